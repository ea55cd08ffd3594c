package STAM.BaseObject;

import STAM.DbRowResult;

import java.io.Serializable;

/**
 * A transmitter identifier of a subscriber: its number (shown as four hex digits) and its type.
 * Identifiers are ordered and compared by number.
 */
public class Identifier implements Comparable<Identifier>, Serializable {

    private static final long serialVersionUID = 1L;
    private int identifier;
    private int type;
    private transient Subscriber subscriber;

    public Identifier() {
        this(0);
    }

    public Identifier(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Column order: identifier, type.
     */
    public Identifier(DbRowResult r) {
        identifier = r.parseInteger();
        type = r.parseInteger();
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getType() {
        return type;
    }

    /**
     * @return the number as four upper-case hex digits, e.g. 4660 gives "1234"
     */
    public String getIdentifierAsString() {
        return String.format("%04X", identifier);
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public int compareTo(Identifier o) {
        return Integer.compare(identifier, o.identifier);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Identifier && ((Identifier) obj).identifier == identifier;
    }

    @Override
    public int hashCode() {
        return identifier;
    }

    @Override
    public String toString() {
        return getIdentifierAsString();
    }
}
