/*
 * Keeps a static registry of card models keyed by card address, sorted by address because it is a
 * TreeMap. updateCard parses the address from a configuration row, reuses or creates that model
 * and overwrites its fields from the row. getCards hands out a snapshot list in address order, and
 * destroy empties the registry. Registry access is synchronized on the class, while the per-card
 * getters and setters are not.
 */
package STAM_Components;

import STAM.BaseObject.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Model karty odbiorczej stacji. Jeden model na adres karty, uaktualniany z wierszy "card"
 * konfiguracji.
 */
public class CardModel {

    private static final Logger logger = Logger.getLogger(CardModel.class.getName());
    /**
     * Shared by all callers and touched only inside the static synchronized methods.
     */
    private static final Map<Integer, CardModel> cards = new TreeMap<Integer, CardModel>();
    private final int address;
    private int kind;
    private String comm;
    private boolean beeper;
    private int ring;
    private String version;
    private int time;
    private int nTime;
    private int failure;
    private int filter;

    private CardModel(int address) {
        this.address = address;
    }

    /**
     * Usuwa wszystkie modele kart.
     */
    public static synchronized void destroy() {
        cards.clear();
    }

    /**
     * Uaktualnia (lub tworzy) model karty o adresie z wartości wiersza konfiguracji.
     */
    public static synchronized void updateCard(Config config) {
        int address;
        try {
            // " 12 " trims to 12. A null or non-numeric value such as "A1" skips the row with a
            // warning and leaves any existing model unchanged.
            address = Integer.parseInt(config.getValue().trim());
        } catch (NumberFormatException | NullPointerException ex) {
            logger.log(Level.WARNING, "Niepoprawny adres karty: {0}", config.getValue());
            return;
        }
        // Several rows with the same address update one model, and the last row wins.
        CardModel cm = cards.get(address);
        if (cm == null) {
            cm = new CardModel(address);
            cards.put(address, cm);
        }
        cm.kind = config.getKind();
        cm.comm = config.getSerial();
        cm.beeper = config.isBeeper();
        try {
            // An unreadable ring value becomes 0 instead of keeping the value from an earlier row.
            cm.ring = Integer.parseInt(config.getRing().trim());
        } catch (NumberFormatException | NullPointerException ex) {
            logger.log(Level.WARNING, "Niepoprawny dzwonek karty: {0}", config.getRing());
            cm.ring = 0;
        }
        cm.version = config.getVersion();
        cm.time = config.getTime();
        cm.nTime = config.getCount();
        cm.failure = config.getFailure();
        cm.filter = config.getFilter();
    }

    /** @return modele kart według adresu */
    public static synchronized List<CardModel> getCards() {
        // A copy, so callers can iterate without holding the lock. The models in it are the same
        // live objects as in the registry.
        return new ArrayList<CardModel>(cards.values());
    }

    @Override
    public String toString() {
        // The address alone is the text shown for a card.
        return Integer.toString(address);
    }

    public int getAddress() {
        return address;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public boolean isBeeper() {
        return beeper;
    }

    public void setBeeper(boolean beeper) {
        this.beeper = beeper;
    }

    public int getRing() {
        return ring;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public String getVersion() {
        return version;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getnTime() {
        return nTime;
    }

    public void setnTime(int nTime) {
        this.nTime = nTime;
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
}
