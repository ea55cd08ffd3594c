package pl.valsaro.supera;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Lista błędów odpowiedzi usługi SMS (element &lt;errors&gt; z elementami &lt;error&gt;).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errors")
public class ErrorResponseType {

    @XmlElement(name = "error")
    private List<Error> error;

    /**
     * @return błędy; nigdy null
     */
    public List<Error> getError() {
        if (error == null) {
            error = new ArrayList<>();
        }
        return error;
    }

    /**
     * Pojedynczy błąd: kod i opis.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "error")
    public static class Error {

        private String code;
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
