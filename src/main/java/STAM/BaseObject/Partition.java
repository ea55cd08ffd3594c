/*
 * Orders zones by identifier number first, then by zone number.
 */
package STAM.BaseObject;

/**
 * A zone (partition) of an identifier.
 */
public class Partition implements Comparable<Partition> {

    private int identifier;
    private int zone;

    public Partition(int identifier, int zone) {
        this.identifier = identifier;
        this.zone = zone;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getZone() {
        return zone;
    }

    @Override
    public int compareTo(Partition o) {
        int c = Integer.compare(identifier, o.identifier);
        return c != 0 ? c : Integer.compare(zone, o.zone);
    }

    @Override
    public String toString() {
        // The identifier is shown as four hex digits and the zone in decimal; for example, (4660,
        // 3) gives "1234/3".
        return String.format("%04X/%d", identifier, zone);
    }
}
