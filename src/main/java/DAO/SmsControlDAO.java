package DAO;

import STAM.BaseObject.Gsm;

/**
 * Komunikaty sterujące SMS konfiguracji GSM.
 */
public class SmsControlDAO extends DAO_2 {

    public SmsControlDAO() {
    }

    /** @return SQL kopiujący wiersze z src do dst */
    public static String copySQL(Gsm src, Gsm dst) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
