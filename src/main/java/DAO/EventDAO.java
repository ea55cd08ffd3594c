package DAO;

import STAM.BaseObject.Zdarzenie;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Zdarzenia: pamięć podręczna zdarzeń otrzymanych z serwera i zapis zdarzeń operatora.
 */
public class EventDAO extends DAO_2 {

    private static final Cache cache = new Cache();

    /**
     * Zdarzenia według indeksu. Jedno zdarzenie o danym indeksie to jeden obiekt w programie.
     */
    public static class Cache {

        private final Map<Integer, Zdarzenie> events = new HashMap<Integer, Zdarzenie>();

        /**
         * @param event zdarzenie odczytane z serwera
         * @return obiekt już zapamiętany dla tego indeksu z nowymi wartościami, a gdy go nie było,
         *     {@code event} (teraz zapamiętany)
         */
        public synchronized Zdarzenie update(Zdarzenie event) {
            Zdarzenie cached = events.get(event.getIndex());
            if (cached == null) {
                events.put(event.getIndex(), event);
                return event;
            }
            cached.copyValues(event);
            return cached;
        }

        /** Porzuca wszystkie zapamiętane zdarzenia. */
        public synchronized void clear() {
            events.clear();
        }
    }

    public EventDAO() {
    }

    /** @return wspólna pamięć podręczna zdarzeń */
    public static Cache getCache() {
        return cache;
    }

    /**
     * Zapisuje zdarzenie operatora zwykłym INSERT-em do tabeli events; serwer rozsyła zapisany
     * wiersz EVENT do wszystkich klientów.
     *
     * @param event zdarzenie operatora (komentarz, zmiany kont)
     * @throws DbException gdy serwer nie zapisał zdarzenia
     */
    public void insert_(Zdarzenie event) {
        insert("INSERT INTO events (subscriber, ident, kind, code, zone, text, system_time, serve, who_serve)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", event.getSubId(), event.getIdent(), event.getKind_0(),
                event.getCode(), event.getZone(), event.getText(),
                new SimpleDateFormat(Zdarzenie.TIME_FORMAT).format(event.getSystemTime()), event.getServe(),
                event.getWhoServe());
    }
}
