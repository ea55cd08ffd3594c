/*
 * Holds one shared in-memory copy of all subscribers and identifiers, which macroGetAll fills and
 * Finder reads. macroGetAll loads both tables into fresh maps outside any lock and links each
 * identifier to its subscriber. It then swaps the contents in under the store's own monitor, which
 * Finder's lookups also lock. destroy drops the singleton, so the next getDefault starts with
 * empty maps until macroGetAll runs again.
 */
package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Abonenci stacji i ich identyfikatory wczytane z bazy.
 */
public class StoreSubscriber extends DAO_2 {

    private static StoreSubscriber instance;

    /**
     * Keyed by subscriber id and by identifier number; both maps are read and replaced only while
     * holding the store's monitor.
     */
    private final Map<Integer, Subscriber> subscribers = new HashMap<Integer, Subscriber>();
    private final Map<Integer, Identifier> identifiers = new HashMap<Integer, Identifier>();
    private final Finder finder = new Finder();

    /**
     * Wyszukiwanie wśród wczytanych abonentów i identyfikatorów.
     */
    public class Finder {

        /**
         * @param ident numer identyfikatora
         * @return identyfikator albo null
         */
        public Identifier findIdentifier(int ident) {
            synchronized (StoreSubscriber.this) {
                return identifiers.get(ident);
            }
        }

        /**
         * @param subscriberId id abonenta
         * @return abonent albo null
         */
        public Subscriber findById(int subscriberId) {
            synchronized (StoreSubscriber.this) {
                return subscribers.get(subscriberId);
            }
        }

        /** @return kopia wszystkich identyfikatorów */
        public Collection<Identifier> getAllIdentifiers() {
            synchronized (StoreSubscriber.this) {
                // Returns a copy made under the lock, so callers can iterate it without holding
                // the lock while macroGetAll replaces the map contents.
                return new ArrayList<Identifier>(identifiers.values());
            }
        }
    }

    private StoreSubscriber() {
    }

    public static synchronized StoreSubscriber getDefault() {
        if (instance == null) {
            instance = new StoreSubscriber();
        }
        return instance;
    }

    /** Porzuca wczytanych abonentów; następne {@link #getDefault()} zaczyna od pustego magazynu. */
    public static synchronized void destroy() {
        instance = null;
    }

    public Finder getFinder() {
        return finder;
    }

    /** Wczytuje z bazy wszystkich abonentów z ich identyfikatorami. */
    public void macroGetAll() {
        Map<Integer, Subscriber> subs = new HashMap<Integer, Subscriber>();
        for (DbRowResult r : select("SELECT id, name, address, priority FROM subscribers")) {
            Subscriber s = new Subscriber(r);
            subs.put(s.getId(), s);
        }
        Map<Integer, Identifier> idents = new HashMap<Integer, Identifier>();
        for (DbRowResult r : select("SELECT identifier, type, subscriber FROM identifiers")) {
            Identifier i = new Identifier(r);
            // An identifier whose subscriber id matches no loaded subscriber is still stored in
            // idents and found by findIdentifier, but belongs to no subscriber.
            Subscriber s = subs.get(r.parseInteger());
            if (s != null) {
                s.addIdentifier(i);
            }
            idents.put(i.getIdentifier(), i);
        }
        // Both maps are refilled in one locked block, so a lookup never mixes subscribers from one
        // load with identifiers from another.
        synchronized (this) {
            subscribers.clear();
            subscribers.putAll(subs);
            identifiers.clear();
            identifiers.putAll(idents);
        }
    }
}
