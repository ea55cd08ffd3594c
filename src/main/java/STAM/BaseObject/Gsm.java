package STAM.BaseObject;

import STAM.DbRowResult;

import java.util.Collection;

/**
 * The GSM settings of an identifier (its phone number). The global instance holds the station's
 * own SMS settings: the SMS control messages.
 */
public class Gsm {

    private static Gsm global;
    private Identifier identifier;
    private String phoneNumber;
    private SmsControls smsControls;

    public Gsm(Identifier identifier, String phoneNumber) {
        this.identifier = identifier;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Column order: identifier, phone number.
     */
    public Gsm(DbRowResult r) {
        identifier = new Identifier(r.parseInteger());
        phoneNumber = r.getString();
    }

    public static synchronized Gsm getGlobal() {
        if (global == null) {
            global = new Gsm(null, "");
        }
        return global;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public synchronized SmsControls getSmsControlCollection() {
        if (smsControls == null) {
            smsControls = new SmsControls();
        }
        return smsControls;
    }

    /**
     * An SMS control message: a named text sent to a device to control it.
     */
    public static class SmsControl extends DBObject implements Comparable<SmsControl> {

        private static final long serialVersionUID = 1L;
        private int id = -1;
        private String name = "";
        private String text = "";

        public SmsControl() {
        }

        /**
         * Column order: id, name, text.
         */
        public SmsControl(DbRowResult r) {
            super(r);
            id = r.parseInteger();
            name = r.getString();
            text = r.getString();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Ordered by name: two messages of one name clash.
         */
        @Override
        public int compareTo(SmsControl o) {
            return name.compareTo(o.name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The SMS control messages, read from the database.
     */
    public static class SmsControls extends DbObjects<SmsControl> {

        public SmsControls() {
            super(null, null);
        }

        @Override
        public Collection<SmsControl> readCollection() {
            return new DAO.SmsControlDAO().list();
        }
    }
}
