/*
 * Exception that carries the parsed service response with a rejecting status; its message is the
 * status name, or "null" when the response has no status.
 */
package pl.valsaro.supera;

/**
 * Usługa SMS odrzuciła wiadomość (status FAILED).
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * transient, so serializing the exception skips the Response, which does not implement
     * Serializable.
     */
    private final transient Response response;

    public ResponseException(Response response) {
        super(String.valueOf(response.getStatus()));
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
