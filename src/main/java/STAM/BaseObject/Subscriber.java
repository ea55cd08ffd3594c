package STAM.BaseObject;

import STAM.DbRowResult;

import java.util.Map;
import java.util.TreeMap;

/**
 * A subscriber (customer) of the station with its identifiers, keyed and ordered by identifier
 * number. A lower priority value is served first.
 */
public class Subscriber {

    private int id;
    private String name = "";
    private String address = "";
    private int priority;
    private final TreeMap<Integer, Identifier> identifiers = new TreeMap<Integer, Identifier>();

    /**
     * Column order: id, name, address, priority.
     */
    public Subscriber(DbRowResult r) {
        id = r.parseInteger();
        name = r.getString();
        address = r.getString();
        priority = r.parseInteger();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * @return the identifiers by number (the live map)
     */
    public Map<Integer, Identifier> getIdentifiers() {
        return identifiers;
    }

    /**
     * Adds the identifier and makes this its subscriber.
     */
    public void addIdentifier(Identifier identifier) {
        identifier.setSubscriber(this);
        identifiers.put(identifier.getIdentifier(), identifier);
    }

    @Override
    public String toString() {
        return name;
    }
}
