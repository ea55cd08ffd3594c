package DAO;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;

/**
 * Konfiguracja GSM identyfikatorów.
 */
public class GsmDAO extends DAO_2 {

    public GsmDAO() {
    }

    /** @return konfiguracja GSM identyfikatora albo null */
    public Gsm get(Identifier identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return true, gdy numeru telefonu nie ma inny identyfikator */
    public boolean isUnique(Gsm gsm) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL usuwający konfigurację GSM identyfikatora z jej powiązaniami */
    public static String clearWithRelationsSQL(Identifier identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL wstawiający konfigurację GSM */
    public String insertSQL(Gsm gsm) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
