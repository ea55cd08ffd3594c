package DAO;

import STAM.BaseObject.Gsm;

/**
 * Ustawienia SMS konfiguracji GSM.
 */
public class SmsDAO extends DAO_2 {

    public SmsDAO() {
    }

    /** @return SQL kopiujący wiersze z src do dst */
    public static String copySQL(Gsm src, Gsm dst) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
