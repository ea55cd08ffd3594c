package DAO;

import STAM.BaseObject.Identifier;

/**
 * Kody niestandardowe (CID) identyfikatorów.
 */
public class UserCidCodeDAO extends DAO_2 {

    public UserCidCodeDAO() {
    }

    /** @return SQL kopiujący z src do dst kody niestandardowe, których dst jeszcze nie ma */
    public static String copySQL(Identifier src, Identifier dst) {
        return String.format("INSERT INTO user_cid_code (identifier, code, text) SELECT %d, code, text FROM user_cid_code "
                + "WHERE identifier = %d AND code NOT IN (SELECT code FROM user_cid_code WHERE identifier = %1$d)",
                dst.getIdentifier(), src.getIdentifier());
    }
}
