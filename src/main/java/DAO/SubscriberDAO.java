package DAO;

import java.util.List;

import STAM.DbRowResult;

/**
 * Zapis abonentów i identyfikatorów przez serwer (tryb importu).
 */
public class SubscriberDAO extends DAO_2 {

    /** @return true, gdy identyfikator jest już w bazie */
    public boolean existsIdentifier(int identifier) {
        return !select("SELECT identifier FROM identifiers WHERE identifier = ?", identifier).isEmpty();
    }

    /** @return id abonenta o tej nazwie i adresie albo -1, gdy go nie ma */
    public int findSubscriber(String name, String address) {
        List<DbRowResult> rows = select("SELECT id FROM subscribers WHERE name = ? AND address = ?", name, address);
        return rows.isEmpty() ? -1 : rows.get(0).parseInteger();
    }

    /** @return id nowego abonenta */
    public int insertSubscriber(String name, String address) {
        return insert("INSERT INTO subscribers (name, address) VALUES (?, ?)", name, address);
    }

    /** Zapisuje identyfikator abonenta. */
    public void insertIdentifier(int identifier, int type, int subscriber) {
        insert("INSERT INTO identifiers (identifier, type, subscriber) VALUES (?, ?, ?)", identifier, type, subscriber);
    }
}
