package STAM.BaseObject;

import STAM.Bundle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An event of the station. Kinds: 1 alarm, 4 trouble, 40 arming (the ones EventsStorage keeps).
 * The serve value holds the service state in its low nibble (0 new, 1 in service, 2 served) and
 * flags in its high nibble (16 cleared).
 * <p>
 * An EVENT row (one server message) holds, by field number (field 0 is the tag "EVENT"):
 * 1 index, 2 subscriber id, 3 identifier, 4 kind, 5 event code, 6 zone, 7 text,
 * 8 system time (yyyy-MM-dd HH:mm:ss), 9 serve, 10 who serves, 11 active (1/0),
 * 12 delayed (1/0). Missing trailing fields count as 0 or empty.
 */
public class Zdarzenie {

    public static final int F_INDEX = 1;
    public static final int F_SUBSCRIBER = 2;
    public static final int F_IDENT = 3;
    public static final int F_KIND = 4;
    public static final int F_CODE = 5;
    public static final int F_ZONE = 6;
    public static final int F_TEXT = 7;
    public static final int F_SYSTEM_TIME = 8;
    public static final int F_SERVE = 9;
    public static final int F_WHO_SERVE = 10;
    public static final int F_ACTIVE = 11;
    public static final int F_DELAYED = 12;
    /**
     * Format of the system time in a row.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final int KIND_ALARM = 1;
    public static final int KIND_TROUBLE = 4;
    public static final int KIND_ARMING = 40;

    public static final int SERVE_NEW = 0;
    public static final int SERVE_IN_SERVICE = 1;
    public static final int SERVE_SERVED = 2;
    public static final int SERVE_CLEARED = 16;

    public static final String PROP_TO_REMIND = "toRemind";

    protected int index;
    protected int subId;
    protected int ident;
    protected int kind_0;
    protected String code = "";
    protected int zone;
    protected String text = "";
    protected Date systemTime;
    protected int serve;
    protected String whoServe = "";
    protected boolean active;
    protected boolean delayed;
    private boolean toRemind;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * An empty event (index 0, kind 0, new), timed now.
     */
    public Zdarzenie() {
        systemTime = new Date();
    }

    /**
     * Reads an EVENT row (see the class comment for the field order). A new event that is not
     * delayed and not served is to be reminded of.
     *
     * @throws IllegalArgumentException when a number or the time cannot be read
     */
    public Zdarzenie(String[] table) {
        index = number(table, F_INDEX);
        subId = number(table, F_SUBSCRIBER);
        ident = number(table, F_IDENT);
        kind_0 = number(table, F_KIND);
        code = field(table, F_CODE);
        zone = number(table, F_ZONE);
        text = field(table, F_TEXT);
        String time = field(table, F_SYSTEM_TIME);
        if (!time.isEmpty()) {
            try {
                systemTime = new SimpleDateFormat(TIME_FORMAT).parse(time);
            } catch (ParseException ex) {
                throw new IllegalArgumentException("time: " + time, ex);
            }
        }
        serve = number(table, F_SERVE);
        whoServe = field(table, F_WHO_SERVE);
        active = flag(table, F_ACTIVE);
        delayed = flag(table, F_DELAYED);
        toRemind = !delayed && !isHandled();
    }

    private static String field(String[] table, int i) {
        return table.length > i && table[i] != null ? table[i] : "";
    }

    private static int number(String[] table, int i) {
        String s = field(table, i).trim();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static boolean flag(String[] table, int i) {
        String s = field(table, i).trim();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    /**
     * Copies the values read from the server (all but the remind flag) from another instance of
     * the same event, e.g. into the instance already cached.
     */
    public void copyValues(Zdarzenie source) {
        index = source.index;
        subId = source.subId;
        ident = source.ident;
        kind_0 = source.kind_0;
        code = source.code;
        zone = source.zone;
        text = source.text;
        systemTime = source.systemTime;
        serve = source.serve;
        whoServe = source.whoServe;
        active = source.active;
        delayed = source.delayed;
    }

    /**
     * @return the text of an event kind (from the bundle), the number itself when there is none
     */
    public static String getTextKind(int kind) {
        String key = "Rodzaj_zdarzenia_" + kind;
        String text = Bundle.getString(key);
        return key.equals(text) ? Integer.toString(kind) : text;
    }

    public int getIndex() {
        return index;
    }

    public int getIdent() {
        return ident;
    }

    public int getSubId() {
        return subId;
    }

    public int getKind_0() {
        return kind_0;
    }

    public String getCode() {
        return code;
    }

    public int getZone() {
        return zone;
    }

    public String getText() {
        return text;
    }

    public Date getSystemTime() {
        return systemTime;
    }

    public int getServe() {
        return serve;
    }

    /**
     * @return the service state: 0 new, 1 in service, 2 served
     */
    public int getServeL() {
        return serve & 0x0F;
    }

    /**
     * @return the flags: 16 cleared
     */
    public int getServeH() {
        return serve & 0xF0;
    }

    public boolean isHandled() {
        return getServeL() == SERVE_SERVED;
    }

    public String getWhoServe() {
        return whoServe;
    }

    /**
     * @return true for a trouble that has not ended
     */
    public boolean isActiveTrouble() {
        return kind_0 == KIND_TROUBLE && active;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public boolean isToRemind() {
        return toRemind;
    }

    /**
     * Fires the property change "toRemind" when the value changes.
     */
    public void setToRemind(boolean toRemind) {
        boolean old = this.toRemind;
        this.toRemind = toRemind;
        pcs.firePropertyChange(PROP_TO_REMIND, old, toRemind);
    }

    /** Adds l once: EventsStorage adds its listener again each time a stored event is updated. */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public String toString() {
        return String.format("[%d] sub=%d ident=%04X kind=%d code=%s zone=%d serve=%d who=%s remind=%b delayed=%b: %s",
                index, subId, ident, kind_0, code, zone, serve, whoServe, toRemind, delayed, text);
    }
}
