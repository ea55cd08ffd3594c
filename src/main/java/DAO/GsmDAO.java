package DAO;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.DbRowResult;

import java.util.List;

/**
 * Konfiguracja GSM identyfikatorów. Ustawienia SMS i komunikaty sterujące wpisu GSM są usuwane
 * razem z nim (ON DELETE CASCADE w schemacie).
 */
public class GsmDAO extends DAO_2 {

    public GsmDAO() {
    }

    /** @return konfiguracja GSM identyfikatora albo null */
    public Gsm get(Identifier identifier) {
        List<DbRowResult> rows = select("SELECT identifier, phone FROM gsm WHERE identifier = ?", identifier.getIdentifier());
        return rows.isEmpty() ? null : new Gsm(rows.get(0));
    }

    /** @return true, gdy numeru telefonu nie ma inny identyfikator */
    public boolean isUnique(Gsm gsm) {
        return select("SELECT identifier FROM gsm WHERE phone = ? AND identifier <> ?",
                gsm.getPhoneNumber(), gsm.getIdentifier().getIdentifier()).isEmpty();
    }

    /** @return SQL usuwający konfigurację GSM identyfikatora z jej powiązaniami */
    public static String clearWithRelationsSQL(Identifier identifier) {
        return "DELETE FROM gsm WHERE identifier = " + identifier.getIdentifier();
    }

    /**
     * @return SQL wstawiający konfigurację GSM
     * @throws IllegalArgumentException gdy numer telefonu nie jest ciągiem cyfr
     */
    public String insertSQL(Gsm gsm) {
        if (!gsm.getPhoneNumber().matches("[0-9]+")) {
            throw new IllegalArgumentException("Numer telefonu: " + gsm.getPhoneNumber());
        }
        return String.format("INSERT INTO gsm (identifier, phone) VALUES (%d, '%s')",
                gsm.getIdentifier().getIdentifier(), gsm.getPhoneNumber());
    }
}
