package STAM;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class representing a bundle of resource files
 * Makes internationalisation easier
 */
public class Bundle {

    /**
     * A missing base bundle makes class initialisation fail on first use.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle", Locale.getDefault());
    private Bundle() {}

    /**
     * Sets the bundle to a certain language
     * @param l The language in which the bundle should be translated
     */
    public static void setLanguage(Locale l) {
        // If no bundle matches, getBundle throws and the previous bundle stays in use. Otherwise
        // every later lookup, from any caller, uses the new language.
        bundle = ResourceBundle.getBundle("resources/Bundle", l);
    }

    /**
     * Returns a string by invoking the .getString() method on the bundle
     * @param key The key of the requested string
     * @return The value associated to that key, or the key itself when the key is missing
     */
    public static String getString(String key) {
        try {
            // A null key throws NullPointerException rather than returning the key.
            return bundle.getString(key);
        } catch(MissingResourceException ex) {
            return key;
        }
    }

    /**
     * Returns a parameterised string
     * @param key The key of the requested string
     * @param param First parameter
     * @return Parameterised string, or the key itself when the key is missing
     */
    public static String getString(String key, Object param) {
        try {
            // MessageFormat treats single quotes as escapes, so an apostrophe in a translation
            // must be written as '' or it and the text after it are lost. A malformed pattern
            // throws IllegalArgumentException, which is not caught here. For example, "Hello {0}"
            // with "Bob" gives "Hello Bob".
            return MessageFormat.format(bundle.getString(key), param);
        } catch(MissingResourceException ex) {
            return key;
        }
    }

    /**
     * Returns a parameterised string
     * @param key The key of the requested string
     * @param param First parameter
     * @param param2 Second parameter
     * @return Parameterised string, or the key itself when the key is missing
     */
    public static String getString(String key, Object param, Object param2) {
        try {
            return MessageFormat.format(bundle.getString(key), param, param2);
        } catch(MissingResourceException ex) {
            return key;
        }
    }

    /**
     * Returns a parameterised string
     * @param key The key of the requested string
     * @param param First parameter
     * @param param2 Second parameter
     * @param param3 Third parameter
     * @return Parameterised string, or the key itself when the key is missing
     */
    public static String getString(String key, Object param, Object param2, Object param3) {
        try {
            return MessageFormat.format(bundle.getString(key), param, param2, param3);
        } catch(MissingResourceException ex) {
            return key;
        }
    }

}
