package DAO;

import STAM.DbRowResult;
import STAM.Factory;
import STAM.KlientThread;
import STAM.ListenerDefaultStam;
import STAM.ListenerStam;
import STAM.myTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Podstawa klas DAO: zapytania SQL i zlecenia wysyłane do serwera STAM przez
 * {@link KlientThread} z {@link Factory#getThreadClient()}. Zapytanie wysyła
 * {@code {"id","sql","params","mode"}} i czeka na koniec odpowiedzi; błąd z serwera kończy się
 * wyjątkiem {@link DbException}. Nowy SQL podaje wartości jako parametry {@code ?}.
 * Nie wolno wołać zapytań z odbiorcy wiadomości serwera (wątku czytającego).
 */
public class DAO_2 {

    private static final Logger logger = Logger.getLogger(DAO_2.class.getName());

    /** Błąd zapytania: brak połączenia, brak odpowiedzi w czasie albo błąd zgłoszony przez serwer. */
    public static class DbException extends RuntimeException {

        public DbException(String message) {
            super(message);
        }
    }

    public DAO_2() {
    }

    /**
     * Wykonuje zapytanie i przed powrotem przekazuje każdy wiersz wyniku odbiorcy.
     *
     * @param listener odbiorca wierszy
     * @param sql zapytanie
     * @param method kod metody przekazywany odbiorcy
     * @throws DbException gdy zapytanie się nie powiodło
     */
    protected void select(ListenerStam listener, String sql, int method) {
        for (DbRowResult row : select(sql)) {
            listener.message(method, row);
        }
    }

    /**
     * @param sql zapytanie z parametrami {@code ?}
     * @param params wartości parametrów
     * @return wiersze wyniku
     * @throws DbException gdy zapytanie się nie powiodło
     */
    protected List<DbRowResult> select(String sql, Object... params) {
        KlientThread.SqlReply reply = execute(sql, params, "select");
        List<DbRowResult> rows = new ArrayList<DbRowResult>();
        synchronized (reply.getRows()) {
            for (String[] r : reply.getRows()) {
                rows.add(new DbRowResult(r));
            }
        }
        return rows;
    }

    /**
     * @param sql polecenie UPDATE/DELETE z parametrami {@code ?}
     * @param params wartości parametrów
     * @return liczba zmienionych wierszy
     * @throws DbException gdy polecenie się nie powiodło
     */
    protected int update(String sql, Object... params) {
        return execute(sql, params, "update").getCount();
    }

    /**
     * @param sql polecenie INSERT z parametrami {@code ?}
     * @param params wartości parametrów
     * @return klucz wygenerowany przez bazę, -1 gdy serwer go nie podał
     * @throws DbException gdy polecenie się nie powiodło
     */
    protected int insert(String sql, Object... params) {
        Long key = execute(sql, params, "insert").getKey();
        return key != null ? key.intValue() : -1;
    }

    /**
     * Wysyła zlecenie przez {@link Factory#addTask(myTask)}.
     *
     * @param task zlecenie
     */
    protected void addTask(myTask task) {
        Factory.addTask(task);
    }

    private KlientThread.SqlReply execute(String sql, Object[] params, String mode) {
        KlientThread client = Factory.getThreadClient();
        if (client == null) {
            throw new DbException("Brak połączenia z serwerem");
        }
        KlientThread.SqlReply reply = client.sql(sql, params, mode);
        if (reply.getError() != null) {
            logger.log(Level.WARNING, "{0}: {1}", new Object[]{sql, reply.getError()});
            throw new DbException(reply.getError());
        }
        return reply;
    }

    /**
     * Sends a task and waits at most timeout ms for its end (see {@link myTask#isDone()}). Not to
     * be called on the reading thread.
     *
     * @return the rows of its reply received so far
     */
    public static List<String[]> ask(myTask task, long timeout) {
        final List<String[]> rows = Collections.synchronizedList(new ArrayList<String[]>());
        task.setMessageCreate(new ListenerDefaultStam() {
            @Override
            public boolean messageCreate(int method, String[] table) {
                return rows.add(table);
            }

            @Override
            public boolean messageCreate(int method, byte[] byteData, Object arg) {
                return false;
            }

            @Override
            public boolean messageCreate(int method, Vector byteVector) {
                return false;
            }

            @Override
            public boolean messageRefresh(int method, boolean refresh) {
                return false;
            }

            @Override
            public boolean messageInternal(int method, Object[] params) {
                return false;
            }
        }, task.getInstruction());
        Factory.addTask(task);
        long end = System.currentTimeMillis() + timeout;
        try {
            while (!task.isDone() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return rows;
    }
}
