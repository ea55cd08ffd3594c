package DAO;

import STAM.DbRowResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ustawienia stacji zapisane w bazie (tabela properties: name, val).
 */
public class PropertiesDAO extends DAO_2 {

    /**
     * Jedno ustawienie: nazwa i wartość.
     */
    public static class Entry {

        private final String key;
        private final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Ustawienia z pamięcią podręczną: każde czytane z bazy raz, zapis idzie do bazy i do pamięci.
     */
    public static class Cached extends PropertiesDAO {

        private final Map<String, Entry> cache = new HashMap<>();

        public Cached() {
        }

        /**
         * @param key nazwa ustawienia
         * @param def wartość, gdy ustawienia nie ma
         * @return ustawienie
         */
        public synchronized Entry get_(String key, String def) {
            Entry e = cache.get(key);
            if (e == null) {
                e = get(key);
                if (e == null) {
                    return new Entry(key, def);
                }
                cache.put(key, e);
            }
            return e;
        }

        /**
         * @param key nazwa ustawienia
         * @param value nowa wartość
         */
        public synchronized void set(String key, String value) {
            super.set(key, value);
            cache.put(key, new Entry(key, value));
        }
    }

    public PropertiesDAO() {
    }

    /** @return ustawienie z bazy albo null, gdy go nie ma */
    protected Entry get(String key) {
        List<DbRowResult> rows = select("SELECT name, val FROM properties WHERE name = ?", key);
        if (rows.isEmpty()) {
            return null;
        }
        DbRowResult r = rows.get(0);
        return new Entry(r.getString(), r.getString());
    }

    /** Zapisuje ustawienie (zmienia istniejące albo dodaje nowe). */
    protected void set(String key, String value) {
        if (update("UPDATE properties SET val = ? WHERE name = ?", value, key) == 0) {
            update("INSERT INTO properties (name, val) VALUES (?, ?)", key, value);
        }
    }
}
