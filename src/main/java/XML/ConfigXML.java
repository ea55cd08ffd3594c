package XML;

import STAM.LogReport;
import STAM.myServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.bralelix.properties.AppFolders;

/**
 * Konfiguracja klienta w pliku XML {@code config.xml} w folderze konfiguracji
 * ({@link AppFolders#getConfigFolder()}).
 * <p>
 * Przy pierwszym uruchomieniu plik jest kopiowany z dostarczonej konfiguracji domyślnej, zasobu
 * {@code XML/config.xml} (źródło: {@code src/main/resources/XML/config.xml}, tam opis budowy).
 * Gdy pliku nie da się wczytać, używana jest konfiguracja domyślna.
 */
public class ConfigXML {

    private static final Logger logger = Logger.getLogger(ConfigXML.class.getName());

    private static final String FILE_NAME = "config.xml";
    private static final String DEFAULT_RESOURCE = "XML/config.xml";

    private static ConfigXML instance;

    private final Document document;
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    private ConfigXML(Document document) {
        this.document = document;
    }

    /**
     * @return konfiguracja wczytana przy pierwszym wywołaniu
     */
    public static synchronized ConfigXML getDefault() {
        if (instance == null) {
            instance = new ConfigXML(load());
        }
        return instance;
    }

    private static Document load() {
        File file = new File(AppFolders.getInstance().getConfigFolder(), FILE_NAME);
        if (!file.exists()) {
            try (InputStream in = ConfigXML.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE)) {
                if (in != null) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException ex) {
                logger.log(Level.WARNING, "Nie można skopiować konfiguracji domyślnej do " + file, ex);
            }
        }
        try {
            if (file.isFile()) {
                return newFactory().newDocumentBuilder().parse(file);
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Nie można wczytać " + file + ", użyta konfiguracja domyślna", ex);
        }
        try (InputStream in = ConfigXML.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in == null) {
                throw new IOException("Brak zasobu " + DEFAULT_RESOURCE);
            }
            return newFactory().newDocumentBuilder().parse(in);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            try {
                return newFactory().newDocumentBuilder().newDocument();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static DocumentBuilderFactory newFactory() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory;
    }

    /**
     * @return serwery STAM z elementów {@code serwer} (ip i port); wpisy z błędnym portem pomijane
     */
    public List<myServer> getSerwers() {
        List<myServer> servers = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName("serwer");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            String ip = childText(e, "ip");
            String port = childText(e, "port");
            try {
                myServer server = new myServer();
                server.setIp(ip == null ? "" : ip.trim());
                server.setPort(Integer.parseInt(port == null ? "" : port.trim()));
                servers.add(server);
            } catch (NumberFormatException ex) {
                logger.log(Level.WARNING, "Błędny port serwera {0}: {1}", new Object[]{ip, port});
            }
        }
        return servers;
    }

    /**
     * Wartość pierwszego elementu o podanej nazwie, który spełnia warunek.
     *
     * @param element nazwa elementu, np. "interfejs"
     * @param condition predykat XPath względem elementu, np. "name='login'"
     * @return tekst jego elementu {@code value} (a bez niego: tekst elementu); pusty, gdy żaden
     * element nie spełnia warunku
     */
    public String getElementValue(String element, String condition) {
        String expression = "//" + element + (condition == null || condition.isEmpty() ? "" : "[" + condition + "]");
        try {
            Node node = (Node) xpath.evaluate(expression, document, XPathConstants.NODE);
            if (node == null) {
                return "";
            }
            String value = childText((Element) node, "value");
            return value != null ? value.trim() : node.getTextContent().trim();
        } catch (XPathExpressionException ex) {
            logger.log(Level.WARNING, "Błędne wyrażenie " + expression, ex);
            return "";
        }
    }

    /**
     * @return filtry historii z elementów {@code filtr}: nazwa i rodzaje zdarzeń z {@code value}
     * (po przecinku, pusta: wszystkie); filtr z błędnym rodzajem pomijany
     */
    public List<LogReport.FilterEvent> getFilters() {
        List<LogReport.FilterEvent> filters = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName("filtr");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            String value = childText(e, "value");
            List<Integer> kinds = new ArrayList<>();
            try {
                for (String kind : (value == null ? "" : value).split(",")) {
                    if (!kind.trim().isEmpty()) {
                        kinds.add(Integer.valueOf(kind.trim()));
                    }
                }
                filters.add(new LogReport.FilterEvent(childText(e, "name"), kinds));
            } catch (NumberFormatException ex) {
                logger.log(Level.WARNING, "Błędny filtr historii {0}: {1}", new Object[]{childText(e, "name"), value});
            }
        }
        return filters;
    }

    private static String childText(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                return n.getTextContent();
            }
        }
        return null;
    }
}
