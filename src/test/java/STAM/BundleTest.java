/*
 * Checks Bundle lookups in Polish: a known key gives its text, a missing key comes back unchanged
 * with or without a parameter, and a text without {0} ignores the parameter.
 */
package STAM;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class BundleTest {

    @Test
    void textsParametersAndMissingKeys() {
        Bundle.setLanguage(new Locale("pl"));
        assertEquals("Tak", Bundle.getString("Tak"));
        assertEquals("Brak_takiego_klucza", Bundle.getString("Brak_takiego_klucza"));
        assertEquals("Brak_takiego_klucza", Bundle.getString("Brak_takiego_klucza", "x"));
        assertEquals("Usunięto operatora", Bundle.getString("Usunieto_operatora", "x"), "a text without {0} ignores the parameter");
    }
}
