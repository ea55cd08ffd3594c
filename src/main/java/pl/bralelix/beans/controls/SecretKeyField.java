package pl.bralelix.beans.controls;

import javax.swing.JPasswordField;

/**
 * Pole klucza (hasła), którego tekst jest ukryty; {@link #showKey()} odsłania go na chwilę,
 * {@link #hideKey()} ukrywa ponownie.
 */
public class SecretKeyField extends JPasswordField {

    private final char echoChar;

    public SecretKeyField() {
        super();
        echoChar = getEchoChar();
    }

    /** Pokazuje wpisany klucz. */
    public void showKey() {
        setEchoChar((char) 0);
    }

    /** Ukrywa wpisany klucz. */
    public void hideKey() {
        setEchoChar(echoChar);
    }

    /**
     * @param key klucz; null daje puste pole
     */
    public void setKey(String key) {
        setText(key == null ? "" : key);
    }

    /**
     * @return wpisany klucz
     */
    public String getKey() {
        return new String(getPassword());
    }
}
