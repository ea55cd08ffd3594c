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
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL kopiujący warunki testów z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
