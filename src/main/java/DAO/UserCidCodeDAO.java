package DAO;

import STAM.BaseObject.Identifier;

/**
 * Kody niestandardowe (CID) identyfikatorów.
 */
public class UserCidCodeDAO extends DAO_2 {

    public UserCidCodeDAO() {
    }

    /** @return SQL kopiujący kody niestandardowe z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
