/*
 * Exception carrying a header key, a message and a numeric type, plus static helpers that screen
 * text for quotes, percent signs and doubled $, # and | sequences. convert() rewrites those
 * sequences, and getError() rejects text containing any of them. getInputError() applies
 * getError() to each non-null String field the object's class declares, so the first offending
 * field ends the scan with the exception.
 */
package FenteVex;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InputDataException extends Exception {

    String header;
    int typ;

    public InputDataException(String header, String message) {
        super(message);
        // The two-argument constructor fixes the type at 1.
        typ = 1;
        this.header = header;
    }

    public InputDataException(String header, String message, int typ) {
        super(message);
        this.typ = typ;
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    /**
     * Replacements run in order, so "it's 5%" becomes "it`s 5-", and "$$$" becomes "$$" because
     * only the first pair is collapsed.
     */
    public static String convert(String t) {
        t = t.replace("'", "`");
        t = t.replace("\"", "`");
        t = t.replace("$$", "$");
        t = t.replace("##", "#");
        t = t.replace("||", "|");
        t = t.replace("%", "-");
        return t;
    }

    // Throws if the text contains any sequence that convert() would replace.
    public static String getError(String t) throws InputDataException {
        if (t.contains("'") || t.contains("\"") || t.contains("$$") || t.contains("##") || t.contains("||") || t.contains("%")) {
          throw new InputDataException("inputHeader", "inputMessHash");
        } else {
            return "";
        }
    }

    // Checks every String field declared by the object's class with getError().
    public static void getInputError(Object obj) throws InputDataException {
        // getDeclaredFields covers this class's own fields, private ones included, but not
        // inherited ones.
        Field[] f = obj.getClass().getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            if (f[i].getType() == String.class) {
                // The previous accessibility is remembered so it can be restored after a private
                // field has been read.
                boolean access = f[i].isAccessible();
                f[i].setAccessible(true);
                try {
                    String text = (String) f[i].get(obj);
                    if (text != null) {
                        getError(text);
                    }
                } catch (IllegalArgumentException | IllegalAccessException ex) {
                    Logger.getLogger(InputDataException.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                f[i].setAccessible(access);
            }
        }
    }
}
