package STAM;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A device code made of parts, e.g. "1-234-56-789" has the parts 1, 234, 56 and 789. Formatter
 * joins the parts with a separator, Factory splits a text on it.
 */
public class Code implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String[] parts;

    /**
     * An empty code (no parts).
     */
    public Code() {
        this(new String[0]);
    }

    public Code(String... parts) {
        this.parts = parts.clone();
    }

    @Override
    public String toString() {
        return Formatter.format(this, "-");
    }

    /**
     * Writes a code as text.
     */
    public static class Formatter {

        private Formatter() {
        }

        /**
         * @return the parts joined with the separator; "" for null or an empty code
         */
        public static String format(Code code, String separator) {
            if (code == null) {
                return "";
            }
            return String.join(separator, code.parts);
        }
    }

    /**
     * Reads a code from text.
     */
    public static class Factory {

        public Factory() {
        }

        /**
         * Splits the text on the separator (taken literally); empty parts are kept, so
         * create("1--2", "-") has three parts. Null or empty text gives the empty code.
         */
        public Code create(String text, String separator) {
            if (text == null || text.isEmpty()) {
                return new Code();
            }
            return new Code(text.split(Pattern.quote(separator), -1));
        }
    }
}
