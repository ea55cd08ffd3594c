package pl.valsaro.supera;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Odpowiedź usługi SMS odczytana z XML:
 * <pre>
 * &lt;response&gt;
 *   &lt;status&gt;OK|FAILED&lt;/status&gt;
 *   &lt;errors&gt;&lt;error&gt;&lt;code&gt;..&lt;/code&gt;&lt;description&gt;..&lt;/description&gt;&lt;/error&gt;&lt;/errors&gt;
 * &lt;/response&gt;
 * </pre>
 */
@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.FIELD)
public class Response {

    private StatusEnum status;

    @XmlElement(name = "errors")
    private ErrorResponseType errors;

    /** Dla JAXB. */
    private Response() {
    }

    /**
     * @param content treść odpowiedzi (XML)
     * @throws JAXBException gdy treść nie jest poprawną odpowiedzią
     */
    public Response(String content) throws JAXBException {
        Object parsed = JAXBContext.newInstance(Response.class)
                .createUnmarshaller()
                .unmarshal(new StringReader(content));
        if (!(parsed instanceof Response)) {
            throw new JAXBException("Unexpected response element: " + parsed);
        }
        Response r = (Response) parsed;
        this.status = r.status;
        this.errors = r.errors;
    }

    /**
     * @return status odpowiedzi albo null, gdy go nie podano
     */
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * @return błędy z odpowiedzi; nigdy null
     */
    public List<ErrorResponseType.Error> getErrors() {
        return errors == null ? Collections.<ErrorResponseType.Error>emptyList() : errors.getError();
    }
}
