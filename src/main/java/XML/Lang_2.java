package XML;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Teksty interfejsu w wybranym języku.
 * <p>
 * Pliki językowe to zasoby {@code XML/lang_<język>.xml} (opcjonalnie
 * {@code XML/lang_<język>_<wariant>.xml}) w classpath, źródło:
 * {@code src/main/resources/XML/}. Gdy pliku danego języka nie ma, wczytywany jest polski
 * {@code XML/lang_pl.xml}. Budowa pliku: element główny {@code lang}, w nim element sekcji
 * (nazwa elementu = nazwa sekcji), w sekcji elementy {@code <text key="klucz">tekst</text>}.
 */
public class Lang_2 {

    private static final Logger logger = Logger.getLogger(Lang_2.class.getName());

    /** Język wczytywany, gdy brak pliku żądanego języka. */
    private static final String DEFAULT_LANGUAGE = "pl";

    private static final String RESOURCE_FOLDER = "XML/";

    /** sekcja -> (klucz -> tekst); null: jeszcze nie wczytano */
    private static Map<String, Map<String, String>> texts;

    /**
     * Wczytuje teksty języka; zastępują wcześniej wczytane.
     *
     * @param language kod języka (np. "pl", {@link Locale#getLanguage()})
     * @param variant wariant pliku (np. kraj) albo pusty
     * @throws Exception gdy nie można wczytać ani pliku języka, ani polskiego
     */
    public Lang_2(String language, String variant) throws Exception {
        load(language, variant);
    }

    private static synchronized void load(String language, String variant) throws Exception {
        String[] names = {
            (variant != null && !variant.isEmpty()) ? "lang_" + language + "_" + variant + ".xml" : null,
            "lang_" + language + ".xml",
            "lang_" + DEFAULT_LANGUAGE + ".xml"};
        for (String name : names) {
            if (name == null) {
                continue;
            }
            try (InputStream in = Lang_2.class.getClassLoader().getResourceAsStream(RESOURCE_FOLDER + name)) {
                if (in != null) {
                    texts = parse(in);
                    logger.log(Level.CONFIG, "Wczytano teksty {0}", name);
                    return;
                }
            }
        }
        throw new IOException("Brak pliku językowego " + RESOURCE_FOLDER + names[2]);
    }

    private static Map<String, Map<String, String>> parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(in);
        Map<String, Map<String, String>> result = new HashMap<>();
        NodeList sections = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < sections.getLength(); i++) {
            Node s = sections.item(i);
            if (s.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Map<String, String> section = result.computeIfAbsent(s.getNodeName(), k -> new HashMap<>());
            NodeList entries = ((Element) s).getElementsByTagName("text");
            for (int j = 0; j < entries.getLength(); j++) {
                Element e = (Element) entries.item(j);
                section.put(e.getAttribute("key"), e.getTextContent());
            }
        }
        return result;
    }

    /**
     * Tekst z sekcji. Jeśli nic nie wczytano, wczytuje teksty języka domyślnego
     * ({@link Locale#getDefault()}).
     *
     * @param section nazwa sekcji
     * @param key klucz tekstu
     * @return tekst; sam klucz, gdy tekstu nie ma
     */
    public static String getText(String section, String key) {
        Map<String, Map<String, String>> t;
        synchronized (Lang_2.class) {
            if (texts == null) {
                try {
                    load(Locale.getDefault().getLanguage(), "");
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                    texts = new HashMap<>();
                }
            }
            t = texts;
        }
        Map<String, String> s = t.get(section);
        String text = s == null ? null : s.get(key);
        return text == null ? key : text;
    }
}
