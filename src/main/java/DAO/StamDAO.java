package DAO;

import STAM.BaseObject.Config;
import STAM.BaseObject.Zdarzenie;
import STAM.DbRowResult;
import STAM.Factory;
import STAM.myTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Zapytania o stan serwera STAM: porty szeregowe jego maszyny i zapisane zdarzenia (historia).
 */
public class StamDAO extends DAO_2 {

    private static final Logger logger = Logger.getLogger(StamDAO.class.getName());
    /** Zlecenie: porty szeregowe serwera; odpowiedź to wiersze ["COMPORT", nazwa]. */
    public static final int TASK_COM_PORTS = 24;
    private static final long TIMEOUT = 10000;
    private static final String EVENT_COLUMNS =
            "id, subscriber, ident, kind, code, zone, text, system_time, serve, who_serve, active, delayed";

    public StamDAO() {
    }

    /**
     * Pyta serwer o porty i czeka na odpowiedź. Nie wolno wołać z wątku czytającego.
     *
     * @return porty szeregowe obecne na maszynie serwera; pusta lista, gdy serwer nie odpowiedział
     */
    public ArrayList<Config.ComPort> getComPorts() {
        ArrayList<Config.ComPort> ports = new ArrayList<Config.ComPort>();
        if (Factory.getThreadClient() == null) {
            logger.warning("Brak połączenia z serwerem: brak listy portów");
            return ports;
        }
        myTask task = new myTask();
        task.setInstruction(TASK_COM_PORTS);
        task.setArgv("COMPORTS");
        List<String[]> rows = ask(task, TIMEOUT);
        if (!task.isDone()) {
            logger.log(Level.WARNING, "Serwer nie podał portów w czasie {0} ms", TIMEOUT);
        }
        synchronized (rows) {
            for (String[] table : rows) {
                if (table.length > 1 && "COMPORT".equals(table[0])) {
                    ports.add(new Config.ComPort(table[1]));
                }
            }
        }
        return ports;
    }

    /**
     * @param kinds rodzaje zdarzeń; pusta lista: wszystkie
     * @return zapisane zdarzenia tych rodzajów, według indeksu
     * @throws DbException gdy zapytanie się nie powiodło
     */
    public ArrayList<Zdarzenie> getEvents(List<Integer> kinds) {
        String sql = "SELECT " + EVENT_COLUMNS + " FROM events"
                + (kinds.isEmpty() ? "" : " WHERE kind IN (" + String.join(", ", Collections.nCopies(kinds.size(), "?")) + ")")
                + " ORDER BY id";
        ArrayList<Zdarzenie> events = new ArrayList<Zdarzenie>();
        for (DbRowResult r : select(sql, kinds.toArray())) {
            String[] row = new String[r.columns() + 1];
            row[0] = "EVENT";
            for (int i = 1; i < row.length; i++) {
                row[i] = r.getString();
            }
            events.add(new Zdarzenie(row));
        }
        return events;
    }
}
