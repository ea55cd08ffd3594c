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
        return String.format("INSERT INTO sms (identifier, kind, phone) SELECT %d, kind, phone FROM sms WHERE identifier = %d",
                dst.getIdentifier().getIdentifier(), src.getIdentifier().getIdentifier());
    }
}
