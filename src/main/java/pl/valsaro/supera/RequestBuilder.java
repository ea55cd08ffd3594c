/*
 * Produces the XML body of a send request for the certificate-based SMS service. The account and
 * client numbers are fixed when the builder is constructed. Each get call fills a fresh Request
 * with those numbers plus the sender, the current time, the recipients and the text, then marshals
 * it with JAXB into a string that declares UTF-8. Element order in the output follows propOrder on
 * Request, not the order of the fields.
 */
package pl.valsaro.supera;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Buduje treść (XML) żądania wysłania SMS:
 * <pre>
 * &lt;request&gt;
 *   &lt;accountNumber&gt;..&lt;/accountNumber&gt;&lt;clientNumber&gt;..&lt;/clientNumber&gt;
 *   &lt;sender&gt;..&lt;/sender&gt;&lt;created&gt;(xs:dateTime)&lt;/created&gt;
 *   &lt;recipients&gt;&lt;recipient&gt;..&lt;/recipient&gt;&lt;/recipients&gt;
 *   &lt;message&gt;..&lt;/message&gt;
 * &lt;/request&gt;
 * </pre>
 */
public class RequestBuilder {

    /**
     * Copied into every request this builder produces.
     */
    private final String accountNumber;
    private final String clientNumber;

    public RequestBuilder(String accountNumber, String clientNumber) {
        this.accountNumber = accountNumber;
        this.clientNumber = clientNumber;
    }

    /**
     * @param sender nazwa nadawcy
     * @param recipientNumbers numery odbiorców
     * @param message treść wiadomości
     * @return żądanie jako XML
     * @throws JAXBException gdy nie da się zbudować XML
     * @throws DatatypeConfigurationException gdy nie ma fabryki typów XML (znacznik czasu)
     */
    public String get(String sender, String[] recipientNumbers, String message) throws JAXBException, DatatypeConfigurationException {
        Request request = new Request();
        request.accountNumber = accountNumber;
        request.clientNumber = clientNumber;
        request.sender = sender;
        // The timestamp is taken on each call from a default GregorianCalendar, so it uses the
        // default time zone, and the xs:dateTime value carries that offset.
        request.created = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        // A null array leaves recipients null, so JAXB writes no recipients element. An array of
        // two numbers gives one recipients element holding two recipient elements. An empty array
        // gives an empty recipients element.
        request.recipients = recipientNumbers == null ? null : Arrays.asList(recipientNumbers);
        request.message = message;

        Marshaller marshaller = JAXBContext.newInstance(Request.class).createMarshaller();
        // Sets the encoding named in the XML declaration; the StringWriter holds characters, so
        // the bytes are only produced when the string is encoded later.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        StringWriter out = new StringWriter();
        marshaller.marshal(request, out);
        return out.toString();
    }

    /**
     * Element główny żądania.
     */
    @XmlRootElement(name = "request")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(propOrder = {"accountNumber", "clientNumber", "sender", "created", "recipients", "message"})
    static class Request {

        // With FIELD access these fields are bound directly, and each field name becomes the
        // element name.
        String accountNumber;
        String clientNumber;
        String sender;
        XMLGregorianCalendar created;
        // The wrapper and element annotations together put each number in its own recipient
        // element inside a single recipients element.
        @XmlElementWrapper(name = "recipients")
        @XmlElement(name = "recipient")
        List<String> recipients;
        String message;
    }
}
