/*
 * Holds one row of configuration values, read from the database or built from a card model, with
 * nested helpers for the SMS sender settings and the serial port list. SmsSenderConfig keeps its
 * settings in the generic fields of a wrapped Config, so both views share one object. ComPorts
 * keeps a sorted set of ports loaded through StamDAO and tells property listeners about clears and
 * adds. Its shared default instance runs a background thread that merges the current port list
 * into the set. ComPort sorts by the number in its name, and ComPortComboObject shows a port in a
 * combo box, flagging ports that are no longer found.
 */
package STAM.BaseObject;

import DAO.StamDAO;

import STAM.DbRowResult;

import STAM_Components.CardModel;

import STAM.ObjectComboBox;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.SwingUtilities;

public class Config {

    protected String name;
    protected String value;
    protected int kind;
    protected String serial;
    protected boolean beeper;
    protected String ring;
    protected String version;
    protected int time;
    protected int count;
    protected int failure;
    protected int filter;

    /**
     * The defaults mark an empty entry: kind is -1 and ring is "0", the text form that create()
     * also uses for the ring count.
     */
    public Config() {
        name = "";
        value = "";
        kind = -1;
        serial = "";
        beeper = false;
        ring = "0";
        version = "";
        time = 0;
        count = 0;
        failure = 0;
        filter = 0;
    }

    /**
     * The reads take no column argument, so only the order of these lines ties each field to its
     * column; moving one line shifts every field after it.
     */
    public Config(DbRowResult r) {
        name = r.getString();
        value = r.getString();
        kind = r.parseInteger();
        serial = r.getString();
        beeper = r.parseBoolean();
        ring = r.getString();
        version = r.getString();
        time = r.parseInteger();
        count = r.parseInteger();
        failure = r.parseInteger();
        filter = r.parseInteger();
    }

    /**
     * Builds the row stored under the name "card". The card address becomes the value as text
     * (address 7 gives "7") and the ring number is stored as text. The count comes from getnTime()
     * and the serial field from getComm().
     */
    public static Config create(CardModel cm) {
        Config c = new Config();
        c.setName("card");
        c.setValue(Integer.toString(cm.getAddress()));
        c.setKind(cm.getKind());
        c.setSerial(cm.getComm());
        c.setBeeper(cm.isBeeper());
        c.setRing(Integer.toString(cm.getRing()));
        c.setVersion(cm.getVersion());
        c.setTime(cm.getTime());
        c.setCount(cm.getnTime());
        c.setFailure(cm.getFailure());
        c.setFilter(cm.getFilter());
        return c;
    }

    public boolean isBeeper() {
        return beeper;
    }

    public void setBeeper(boolean beeper) {
        this.beeper = beeper;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFailure() {
        return failure;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Views a Config as SMS sender settings: the address is kept in kind, the phone number in
     * version and the alarm forwarding switch in beeper. Anything reading the Config back must use
     * the same mapping.
     */
    public static class SmsSenderConfig {

        private Config config;

        public SmsSenderConfig() {
            this(new Config());
        }

        /**
         * The wrapped Config is renamed "senderSMS", including one passed in, so it is saved under
         * that name.
         */
        public SmsSenderConfig(Config config) {
            this.config = config;
            this.config.setName("senderSMS");
        }

        public int getAddress() {
            return config.kind;
        }

        public void setAddress(int address) {
            config.kind = address;
        }

        public String getPhoneNumber() {
            return config.version;
        }

        public void setPhoneNumber(String phoneNumber) {
            config.version = phoneNumber;
        }

        public boolean isAlarmForwarderEnabled() {
            return config.beeper;
        }

        public void setAlarmForwarderEnabled(boolean e) {
            config.beeper = e;
        }

        public Config getConfig() {
            return config;
        }
    }

    public static class ComPorts {

        public static final String PROP_CLEAR = "clear";
        public static final String PROP_ADD = "add";
        private TreeSet<ComPort> comPorts = new TreeSet<ComPort>();
        private static ComPorts instance;
        private PropertyChangeSupport changeSupport;
        private boolean enabledRefresher = false;
        private Thread refresher;

        /**
         * The ports are loaded before any listener can exist, so this first fill fires no events.
         * The refresher thread is only created here; getDefault() starts it.
         */
        public ComPorts() {
            refresh();
            refresher = new Thread() {

                @Override
                public void run() {
                    try {
                        // While enabled, ports are rechecked every 5 s on the Swing thread, which
                        // reads the set and gets the events. While disabled, the loop waits 10 s
                        // per turn. An interrupt ends the thread without logging.
                        while (true) {
                            sleep(5000);
                            if (enabledRefresher) {
                                SwingUtilities.invokeLater(() -> update());
                                Logger.getLogger(ComPorts.class.getName()).log(Level.INFO, "ComPorts updated");
                            } else {
                                sleep(5000);
                            }
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            };
        }

        /**
         * Creates the shared instance lazily and starts its refresher thread once. Instances made
         * directly with the constructor never refresh in the background.
         */
        public static ComPorts getDefault() {
            if (instance == null) {
                instance = new ComPorts();
                instance.refresher.start();
            }
            return instance;
        }

        public TreeSet<ComPort> getComPorts() {
            return comPorts;
        }

        /**
         * Matches by name, not by compareTo. As a side effect it marks the stored port as present
         * again, which is how update() revives a port that came back.
         */
        public boolean is(ComPort c) {
            for (ComPort _c : comPorts) {
                if (c.name.equals(_c.name)) {
                    _c.exists = true;
                    return true;
                }
            }
            return false;
        }

        public void add(ComPort c) {
            comPorts.add(c);
            firePropertyChange(PROP_ADD, null, c);
        }

        public void clear() {
            comPorts.clear();
            // The new value sent with the event is the set itself, now empty.
            firePropertyChange(PROP_CLEAR, null, comPorts);
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            // The support object is created with the first listener, so any fire before then is
            // dropped.
            if (changeSupport == null) {
                changeSupport = new PropertyChangeSupport(this);
            }
            changeSupport.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            if (changeSupport != null) {
                changeSupport.removePropertyChangeListener(l);
            }
        }

        public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            if (changeSupport != null) {
                changeSupport.firePropertyChange(propertyName, oldValue, newValue);
            }
        }

        /**
         * Rebuilds the set from scratch, firing one clear event and then one add event per port.
         */
        public final void refresh() {
            clear();
            for (ComPort p : new StamDAO().getComPorts()) {
                add(p);
            }
        }

        //remove and appends new comports
        public void update() {
            // Merges a fresh port list into the set. Unknown ports are added with an add event,
            // and known ones are struck off a copy of the current set. Whatever is left in the
            // copy is marked missing rather than removed. For example, with COM1 and COM3 stored
            // and COM1 and COM4 found, COM4 is added and COM3 is flagged missing. No event reports
            // the missing flag.
            ArrayList<ComPort> list = new StamDAO().getComPorts();
            ArrayList<ComPort> copy = new ArrayList<ComPort>(comPorts);
            for (ComPort p : list) {
                if (!is(p)) {
                    add(p);
                } else {
                    // Only the first entry with that name is struck off, and then the search
                    // stops.
                    for (ComPort _p : copy) {
                        if (_p.name.equals(p.name)) {
                            copy.remove(_p);
                            break;
                        }
                    }
                }
            }
            for (ComPort _c : copy) { //lost comports
                _c.setExists(false);
            }
        }

        public boolean isEnabledRefresher() {
            return enabledRefresher;
        }

        public void setEnabledRefresher(boolean enabledRefresher) {
            this.enabledRefresher = enabledRefresher;
        }
    }

    public static class ComPort implements Comparable<ComPort> {

        private int number;
        private String name;
        private boolean exists = true;

        public ComPort(String name) {
            this.name = name;
            try {
                // Strips every "COM" and parses the rest, so "COM12" gives 12. A name whose rest
                // is not an integer, or a null name, gets -1.
                String sNum = name.replace("COM", "");
                this.number = Integer.parseInt(sNum);
            } catch (Exception ex) {
                this.number = -1;
            }
        }

        public boolean isExists() {
            return exists;
        }

        public void setExists(boolean exists) {
            this.exists = exists;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        @Override
        public int compareTo(ComPort o) {
            // Ports that both have numbers compare by number, so COM2 sorts before COM10; if
            // either has no number, the names compare as text. Because the TreeSet uses this
            // order, two names with the same number, such as "COM3" and "COM03", count as one
            // port.
            if (number != -1 && o.number != -1) {
                return Integer.compare(number, o.number);
            } else {
                return name.compareTo(o.name);
            }
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    public static class ComPortComboObject extends ObjectComboBox {

        private ComPort comPort;

        public ComPortComboObject(ComPort comPort) {
            // The port's number and name are passed to the combo box base together with the port
            // itself.
            super(comPort.getNumber(), comPort.getName(), comPort);
            this.comPort = comPort;
        }

        public ComPort getComPort() {
            return comPort;
        }

        public void setComPort(ComPort comPort) {
            this.comPort = comPort;
        }

        @Override
        public String toString() {
            // A trailing "?" marks a port that the last update() did not find, for example
            // "COM3?".
            return comPort.name + (!comPort.exists ? "?" : "");
        }
    }
}
