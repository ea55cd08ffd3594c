package Util;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Weryfikator tekstu złożonego z cyfr dziesiętnych.
 * <p>
 * Każdy znak musi być cyfrą z przedziału [minDigit, maxDigit]; długość tekstu musi mieścić się
 * w [minLength, maxLength], gdzie wartość ujemna oznacza brak ograniczenia. Pusty tekst
 * (nic nie wpisano) jest zawsze przyjmowany. Np. {@code new DecimalVerifier(0, 9, -1, 2)}
 * przyjmuje dowolnie długi ciąg cyfr 0-9, ale co najmniej dwie.
 */
public class DecimalVerifier extends InputVerifier {

    private final int minDigit;
    private final int maxDigit;
    private final int maxLength;
    private final int minLength;

    /**
     * @param minDigit najmniejsza dozwolona cyfra
     * @param maxDigit największa dozwolona cyfra
     * @param maxLength największa długość tekstu, ujemna: bez ograniczenia
     * @param minLength najmniejsza długość tekstu, ujemna: bez ograniczenia
     */
    public DecimalVerifier(int minDigit, int maxDigit, int maxLength, int minLength) {
        this.minDigit = minDigit;
        this.maxDigit = maxDigit;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    @Override
    public boolean verify(JComponent input) {
        if (!(input instanceof JTextComponent)) {
            return true;
        }
        String text = ((JTextComponent) input).getText();
        return isValid(text == null ? "" : text.trim());
    }

    private boolean isValid(String text) {
        if (text.isEmpty()) {
            return true;
        }
        if (maxLength >= 0 && text.length() > maxLength) {
            return false;
        }
        if (minLength >= 0 && text.length() < minLength) {
            return false;
        }
        for (char c : text.toCharArray()) {
            int d = Character.digit(c, 10);
            if (d < 0 || d < minDigit || d > maxDigit) {
                return false;
            }
        }
        return true;
    }
}
