package Util;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Weryfikator pola tekstowego: tekst musi być liczbą całkowitą z przedziału [min, max].
 */
public class IntegerVerifier extends InputVerifier {

    private final int min;
    private final int max;

    /**
     * @param min najmniejsza dopuszczalna wartość
     * @param max największa dopuszczalna wartość
     */
    public IntegerVerifier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean verify(JComponent input) {
        if (!(input instanceof JTextComponent)) {
            return true;
        }
        String text = ((JTextComponent) input).getText();
        if (text == null) {
            return false;
        }
        text = text.trim();
        try {
            long v = Long.parseLong(text);
            boolean ok = v >= min && v <= max;
            if (ok && input instanceof JFormattedTextField) {
                // zatwierdzenie poprawnej wartości, by edytor odczytał ją przez getValue()
                ((JFormattedTextField) input).setValue((int) v);
            }
            return ok;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
