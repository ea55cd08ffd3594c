package DAO;

import STAM.BaseObject.Identifier;

/**
 * Warunki testów identyfikatorów.
 */
public class TestDAO extends DAO_2 {

    public TestDAO() {
    }

    /** @return SQL usuwający warunki testów identyfikatora */
    public static String clearSQL(Identifier identifier) {
        return "DELETE FROM tests WHERE identifier = " + identifier.getIdentifier();
    }

    /** @return SQL kopiujący warunki testów z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        return String.format("INSERT INTO tests (identifier, period) SELECT %d, period FROM tests WHERE identifier = %d",
                dst.getIdentifier(), src.getIdentifier());
    }
}
