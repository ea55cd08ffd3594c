/*
 * Checks text before it is stored; a rejected string raises this exception, which carries the
 * object the text came from. getInputError reads each String field declared by the object's own
 * class through reflection and hands it to getError. getError rejects text containing a single
 * quote, a double quote, "$$", "##", "||" or "%".
 */
package STAM.BaseObject;

import XML.Lang_2;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBObjectFieldException extends Exception {

    private DBObject source;

    public DBObjectFieldException(DBObject source, String message) {
        super(message);
        this.source = source;
    }

    public static void getError(DBObject o, String t) throws DBObjectFieldException {
        // The leading false only lets every condition start with ||. A single "$" passes but "$$"
        // fails. The message is the localized inputMessHash text.
        if (false
                || (t.contains("'"))
                || (t.contains("\""))
                || (t.contains("$$"))
                || (t.contains("##"))
                || (t.contains("||"))
                || (t.contains("%"))
                ) {
            throw new DBObjectFieldException(o, Lang_2.getText("komunikat", "inputMessHash"));

        }
    }

    public static void getInputError(DBObject obj) throws DBObjectFieldException {
        // Only fields declared on the runtime class are scanned, not inherited ones. The first bad
        // field stops the scan, while reflection errors are only logged.
        Field[] f = obj.getClass().getDeclaredFields();

        for (int i = 0; i < f.length; i++) {
            if (f[i].getType() == java.lang.String.class) {

                boolean access = f[i].isAccessible();
                f[i].setAccessible(true);

                try {
                    String text = (String) f[i].get(obj);
                    if (text != null) {
                        getError(obj, text);
                        
                    }
                } catch (IllegalArgumentException ex) {
                    Logger.getLogger(DBObjectFieldException.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(DBObjectFieldException.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }

                f[i].setAccessible(access);

            }
        }
    }

    public DBObject getSource() {
        return source;
    }

    public void setSource(DBObject source) {
        this.source = source;
    }
}
