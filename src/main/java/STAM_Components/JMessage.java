package STAM_Components;

import STAM.Dokument;

import XML.Lang_2;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Okna komunikatów. Nagłówek i treść są kluczami sekcji "komunikat" pliku języka; tekst bez
 * tłumaczenia jest pokazywany tak, jak go podano.
 */
public class JMessage {

    /** Pytanie tak/nie. */
    private static final int QUESTION = 2;
    /** Informacja. */
    private static final int INFORMATION = 1;
    /** Błąd. */
    private static final int ERROR = 4;
    /** Błąd krytyczny. */
    private static final int FATAL = 12;
    private static final String SECTION = "komunikat";
    private static final Logger logger = Logger.getLogger(JMessage.class.getName());
    private static Dokument doc;

    private JMessage() {
    }

    /**
     * Ustawia dokument programu (zapamiętywany dla komunikatów).
     */
    public static void setDoc(Dokument document) {
        doc = document;
    }

    /**
     * Pokazuje komunikat.
     *
     * @param parent okno, nad którym pojawia się komunikat (może być null)
     * @param header nagłówek lub jego klucz
     * @param message treść lub jej klucz
     * @param type 2 pytanie tak/nie, 4 i 12 błąd, 1 informacja, inne: zwykły komunikat
     * @return dla pytania 0 gdy wybrano "tak", inaczej wartość różną od 0; dla pozostałych 0
     */
    public static int ShowMessage(Component parent, String header, String message, int type) {
        String h = getText(header);
        String m = getText(message);
        switch (type) {
            case QUESTION:
                return JOptionPane.showConfirmDialog(parent, m, h, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
            case ERROR:
            case FATAL:
                JOptionPane.showMessageDialog(parent, m, h, JOptionPane.ERROR_MESSAGE);
                return 0;
            case INFORMATION:
                JOptionPane.showMessageDialog(parent, m, h, JOptionPane.INFORMATION_MESSAGE);
                return 0;
            default:
                JOptionPane.showMessageDialog(parent, m, h, JOptionPane.PLAIN_MESSAGE);
                return 0;
        }
    }

    /**
     * @return tekst klucza z sekcji "komunikat" albo sam klucz, gdy tekstu brak
     */
    private static String getText(String key) {
        if (key == null) {
            return "";
        }
        try {
            String text = Lang_2.getText(SECTION, key);
            if (text != null && !text.isEmpty()) {
                return text;
            }
        } catch (RuntimeException ex) {
            logger.log(Level.FINE, "Brak tekstu " + key, ex);
        }
        return key;
    }
}
