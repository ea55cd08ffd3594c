package Util;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@link javax.swing.text.MaskFormatter} tworzony jedną metodą z maską i znakiem wypełnienia.
 * <p>
 * Wartość jest tekstem pola (z wypełnieniem), zmiany są zatwierdzane na bieżąco, a tryb
 * nadpisywania jest włączony. Pusta maska daje formatter bez ograniczeń.
 */
public class MaskFormatter extends javax.swing.text.MaskFormatter {

    private static final Logger logger = Logger.getLogger(MaskFormatter.class.getName());

    /** Pusta maska: pole przyjmuje dowolny tekst. */
    private boolean noMask = true;

    private MaskFormatter() {
        super();
    }

    /**
     * @param mask maska w składni {@link javax.swing.text.MaskFormatter} (np. "HHHH", "##")
     * @param placeholder znak wypełniający nie wpisane pozycje
     * @return nowy formatter
     */
    public static MaskFormatter create(String mask, char placeholder) {
        MaskFormatter formatter = new MaskFormatter();
        if (mask != null && !mask.isEmpty()) {
            try {
                formatter.setMask(mask);
                formatter.noMask = false;
            } catch (ParseException ex) {
                logger.log(Level.WARNING, "Niepoprawna maska " + mask, ex);
            }
        }
        formatter.setPlaceholderCharacter(placeholder);
        formatter.setValueContainsLiteralCharacters(true);
        formatter.setCommitsOnValidEdit(true);
        formatter.setOverwriteMode(!formatter.noMask);
        return formatter;
    }

    @Override
    public Object stringToValue(String value) throws ParseException {
        if (noMask) {
            return value;
        }
        return super.stringToValue(value);
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (noMask) {
            return value == null ? "" : value.toString();
        }
        return super.valueToString(value);
    }

    @Override
    protected javax.swing.text.DocumentFilter getDocumentFilter() {
        return noMask ? null : super.getDocumentFilter();
    }

    @Override
    protected javax.swing.text.NavigationFilter getNavigationFilter() {
        return noMask ? null : super.getNavigationFilter();
    }
}
