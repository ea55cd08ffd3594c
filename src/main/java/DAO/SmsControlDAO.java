package DAO;

import STAM.BaseObject.Gsm;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Komunikaty sterujące SMS konfiguracji GSM.
 */
public class SmsControlDAO extends DAO_2 {

    public SmsControlDAO() {
    }

    /** @return komunikaty sterujące SMS zapisane w bazie */
    public List<Gsm.SmsControl> list() {
        List<Gsm.SmsControl> list = new ArrayList<Gsm.SmsControl>();
        for (DbRowResult r : select("SELECT id, name, text FROM sms_control ORDER BY name")) {
            list.add(new Gsm.SmsControl(r));
        }
        return list;
    }

    /** Dodaje komunikat sterujący; nadaje mu id z bazy. */
    public void insert(Gsm.SmsControl c) {
        c.setId(insert("INSERT INTO sms_control (name, text) VALUES (?, ?)", c.getName(), c.getText()));
    }

    /** Zapisuje nazwę i treść komunikatu sterującego. */
    public void update(Gsm.SmsControl c) {
        update("UPDATE sms_control SET name = ?, text = ? WHERE id = ?", c.getName(), c.getText(), c.getId());
    }

    /** Usuwa komunikat sterujący. */
    public void delete(Gsm.SmsControl c) {
        update("DELETE FROM sms_control WHERE id = ?", c.getId());
    }

    /** @return SQL kopiujący komunikaty sterujące wpisu GSM src (tabela gsm_sms_control) do dst */
    public static String copySQL(Gsm src, Gsm dst) {
        return String.format("INSERT INTO gsm_sms_control (identifier, name, text) SELECT %d, name, text FROM gsm_sms_control "
                + "WHERE identifier = %d", dst.getIdentifier().getIdentifier(), src.getIdentifier().getIdentifier());
    }
}
