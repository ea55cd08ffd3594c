package STAM;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Container;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Połączenie TCP z serwerem STAM. Jeden obiekt JSON w linii (Gson, UTF-8):
 * <ul>
 * <li>do serwera: zlecenie {@code {"id":n,"instruction":i,"argv":[...]}} albo zapytanie SQL
 * {@code {"id":n,"sql":"...","params":[...],"mode":"select"|"update"|"insert"}};</li>
 * <li>z serwera: dowolnie wiele {@code {"id":n,"row":[...]}}, potem
 * {@code {"id":n,"end":true,"count":c,"key":k,"error":e}}.</li>
 * </ul>
 * Wiadomości z id 0 przychodzą bez pytania i są kierowane według znacznika (pole 0 wiersza):
 * EVENT, EVENT_DELAY, EVENT_DELAY_ALL do {@link EventsStorage} (metody 3/4/5), NOTE, RING, STAM
 * do dokumentu z {@link #UstawDokument} (metody 8/9/10). Do wywołania {@link #initTask()} są
 * przechowywane i przekazywane dopiero wtedy, w kolejności nadejścia.
 * Odbiorcy działają w tym wątku (czytającym) i nie mogą czekać na serwer; wyjątek odbiorcy jest
 * logowany i nie przerywa połączenia.
 */
public class KlientThread extends Thread {

    private static final Logger logger = Logger.getLogger(KlientThread.class.getName());

    /** Czas łączenia z serwerem w ms. */
    private static final int CONNECT_TIMEOUT = 5000;
    /** Najdłuższe oczekiwanie na koniec odpowiedzi na zapytanie SQL w ms (poza trybem unbreakable). */
    private static final long REPLY_TIMEOUT = 30000;

    /**
     * Wynik zapytania SQL: wiersze, liczba wierszy zmienionych, wygenerowany klucz i błąd
     * (null, gdy zapytanie się powiodło).
     */
    public static final class SqlReply {

        private final List<String[]> rows = Collections.synchronizedList(new ArrayList<String[]>());
        private final CountDownLatch end = new CountDownLatch(1);
        private volatile int count;
        private volatile Long key;
        private volatile String error;

        public List<String[]> getRows() {
            return rows;
        }

        public int getCount() {
            return count;
        }

        /** @return klucz wygenerowany przez insert albo null */
        public Long getKey() {
            return key;
        }

        /** @return tekst błędu z serwera albo null */
        public String getError() {
            return error;
        }

        private void finish(int count, Long key, String error) {
            this.count = count;
            this.key = key;
            this.error = error;
            end.countDown();
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, myTask> tasks = new ConcurrentHashMap<Integer, myTask>();
    private final Map<Integer, SqlReply> queries = new ConcurrentHashMap<Integer, SqlReply>();
    private final Map<Container, Integer> waiting = new IdentityHashMap<Container, Integer>();
    private final List<String[]> held = new ArrayList<String[]>();
    private final Object unaskedLock = new Object();
    private final Object closeLock = new Object();

    private Socket tcp;
    private BufferedReader in;
    private Writer out;
    private volatile ListenerDefaultStam document;
    private volatile boolean finished;
    private volatile boolean unbreakable;
    private volatile boolean closed;
    private boolean initialized;
    private boolean shut;

    /**
     * Łączy się z serwerem. Gdy się nie uda, {@link #getTCP()} zwraca null.
     *
     * @param ip adres serwera
     * @param port port TCP serwera
     */
    public KlientThread(String ip, int port) {
        super("KlientThread " + ip + ":" + port);
        setDaemon(true);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            tcp = s;
        } catch (IOException | RuntimeException ex) {
            logger.log(Level.WARNING, "Brak połączenia z serwerem {0}:{1}: {2}", new Object[]{ip, Integer.toString(port), ex.getMessage()});
            try {
                s.close();
            } catch (IOException e) {
                // nic
            }
            tcp = null;
            closed = true;
        }
    }

    /** @return gniazdo połączenia z serwerem albo null, gdy połączenie się nie udało */
    public Socket getTCP() {
        return tcp;
    }

    /**
     * Ustawia odbiorcę wiadomości NOTE, RING i STAM przysłanych bez pytania.
     *
     * @param document dokument programu
     */
    public void UstawDokument(ListenerDefaultStam document) {
        this.document = document;
    }

    /**
     * Od tej chwili wiadomości przysłane bez pytania są przekazywane odbiorcom; te, które przyszły
     * wcześniej (przed zalogowaniem i wczytaniem abonentów), są przekazywane teraz.
     */
    public void initTask() {
        synchronized (unaskedLock) {
            initialized = true;
            for (String[] row : held) {
                route(row);
            }
            held.clear();
        }
    }

    /**
     * @param finished true kończy wątek czytający i zamyka połączenie
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        if (finished) {
            close();
        }
    }

    /**
     * @param unbreakable true na czas kopii zapasowej serwera: zapytania czekają na odpowiedź bez
     *     limitu czasu
     */
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    /** Przerywa wątek i zamyka połączenie. */
    @Override
    public void interrupt() {
        super.interrupt();
        close();
    }

    /**
     * Wysyła zlecenie. Gdy połączenia nie ma, zlecenie zostaje od razu oznaczone jako wykonane.
     *
     * @param task zlecenie
     */
    public void addTask(myTask task) {
        int id = nextId.getAndIncrement();
        task.setId(id);
        task.setDone(false);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("instruction", task.getInstruction());
        JsonArray argv = new JsonArray();
        for (String a : task.getArgv()) {
            argv.add(a);
        }
        o.add("argv", argv);
        tasks.put(id, task);
        startWaiting(task.getWaitContainer());
        if (!send(o)) {
            logger.log(Level.WARNING, "Zlecenie {0} niewysłane: brak połączenia", task.getInstruction());
            if (tasks.remove(id) != null) {
                stopWaiting(task.getWaitContainer());
                task.setDone(true);
            }
        }
    }

    /** Porzuca zlecenia czekające na odpowiedź i oznacza je jako wykonane. */
    public void removeAllTask() {
        for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
            myTask task = tasks.remove(id);
            if (task != null) {
                stopWaiting(task.getWaitContainer());
                task.setDone(true);
            }
        }
    }

    /**
     * Wysyła zapytanie SQL i czeka na koniec odpowiedzi. Bez połączenia, po upływie limitu
     * czasu albo przy błędzie serwera wynik ma ustawiony {@link SqlReply#getError()}.
     *
     * @param sql tekst zapytania z parametrami {@code ?}
     * @param params wartości parametrów
     * @param mode "select", "update" albo "insert"
     * @return wynik zapytania
     * @throws IllegalStateException gdy wołane z wątku czytającego (odbiorca nie może czekać)
     */
    public SqlReply sql(String sql, Object[] params, String mode) {
        if (Thread.currentThread() == this) {
            throw new IllegalStateException("Odbiorca wiadomości nie może czekać na serwer");
        }
        SqlReply reply = new SqlReply();
        int id = nextId.getAndIncrement();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("sql", sql);
        o.add("params", gson.toJsonTree(params != null ? params : new Object[0]));
        o.addProperty("mode", mode);
        queries.put(id, reply);
        if (!send(o)) {
            queries.remove(id);
            reply.finish(0, null, "Brak połączenia z serwerem");
            return reply;
        }
        try {
            while (!reply.end.await(REPLY_TIMEOUT, TimeUnit.MILLISECONDS)) {
                if (!unbreakable) {
                    if (queries.remove(id) != null) {
                        reply.finish(0, null, "Serwer nie odpowiedział w czasie " + REPLY_TIMEOUT + " ms");
                    }
                    break;
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            if (queries.remove(id) != null) {
                reply.finish(0, null, "Przerwano oczekiwanie na serwer");
            }
        }
        return reply;
    }

    /** Czyta wiadomości serwera do zamknięcia połączenia. */
    @Override
    public void run() {
        if (tcp == null) {
            return;
        }
        try {
            String line;
            while (!finished && (line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    dispatch(JsonParser.parseString(line).getAsJsonObject());
                } catch (RuntimeException ex) {
                    logger.log(Level.WARNING, "Nieczytelna wiadomość serwera: " + line, ex);
                }
            }
        } catch (IOException ex) {
            if (!finished && !closed) {
                logger.log(Level.SEVERE, "Połączenie z serwerem przerwane", ex);
            }
        } finally {
            close();
            logger.log(Level.INFO, "Koniec połączenia z serwerem");
        }
    }

    private void dispatch(JsonObject o) {
        int id = o.has("id") && !o.get("id").isJsonNull() ? o.get("id").getAsInt() : 0;
        String[] row = o.has("row") && o.get("row").isJsonArray() ? toRow(o.getAsJsonArray("row")) : null;
        boolean end = o.has("end") && !o.get("end").isJsonNull() && o.get("end").getAsBoolean();

        if (id == 0) {
            if (row != null) {
                synchronized (unaskedLock) {
                    if (initialized) {
                        route(row);
                    } else {
                        held.add(row);
                    }
                }
            }
            return;
        }

        SqlReply reply = queries.get(id);
        if (reply != null) {
            if (row != null) {
                reply.rows.add(row);
            }
            if (end && queries.remove(id) != null) {
                int count = o.has("count") && !o.get("count").isJsonNull() ? o.get("count").getAsInt() : 0;
                Long key = o.has("key") && !o.get("key").isJsonNull() ? o.get("key").getAsLong() : null;
                reply.finish(count, key, errorOf(o));
            }
            return;
        }

        myTask task = tasks.get(id);
        if (task != null) {
            if (row != null) {
                task.create(row);
            }
            if (end && tasks.remove(id) != null) {
                String error = errorOf(o);
                if (error != null) {
                    logger.log(Level.WARNING, "Zlecenie {0}: {1}", new Object[]{task.getInstruction(), error});
                }
                stopWaiting(task.getWaitContainer());
                task.end();
            }
            return;
        }
        logger.log(Level.FINE, "Odpowiedź bez zlecenia, id {0}", id);
    }

    /** Kieruje wiadomość przysłaną bez pytania do odbiorcy według jej znacznika. */
    private void route(String[] row) {
        String tag = row.length > 0 ? row[0] : null;
        ListenerDefaultStam listener;
        int method;
        if ("EVENT".equals(tag)) {
            listener = EventsStorage.getInstance();
            method = EventsStorage.CreateEvent;
        } else if ("EVENT_DELAY".equals(tag)) {
            listener = EventsStorage.getInstance();
            method = EventsStorage.CreateEventDelay;
        } else if ("EVENT_DELAY_ALL".equals(tag)) {
            listener = EventsStorage.getInstance();
            method = EventsStorage.CreateEventDelayAll;
        } else if ("NOTE".equals(tag)) {
            listener = document;
            method = Dokument.CreateNotatka;
        } else if ("RING".equals(tag)) {
            listener = document;
            method = Dokument.Ring;
        } else if ("STAM".equals(tag)) {
            listener = document;
            method = Dokument.Stam;
        } else {
            logger.log(Level.WARNING, "Nieznany znacznik wiadomości: {0}", tag);
            return;
        }
        if (listener == null) {
            logger.log(Level.WARNING, "Brak odbiorcy wiadomości {0}", tag);
            return;
        }
        try {
            listener.messageCreate(method, row);
        } catch (RuntimeException ex) {
            logger.log(Level.SEVERE, "Błąd odbiorcy wiadomości " + tag, ex);
        }
    }

    private static String[] toRow(JsonArray a) {
        String[] row = new String[a.size()];
        for (int i = 0; i < row.length; i++) {
            JsonElement e = a.get(i);
            row[i] = e == null || e.isJsonNull() ? null : e.getAsString();
        }
        return row;
    }

    private static String errorOf(JsonObject o) {
        if (o.has("error") && !o.get("error").isJsonNull()) {
            return o.get("error").getAsString();
        }
        return null;
    }

    /** Wysyła jedną linię JSON; false, gdy połączenia nie ma. */
    private boolean send(JsonObject o) {
        if (tcp == null || closed) {
            return false;
        }
        String line = gson.toJson(o);
        synchronized (out) {
            try {
                out.write(line);
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Błąd wysyłania do serwera", ex);
                close();
                return false;
            }
        }
    }

    /** Zamyka połączenie, porzuca zlecenia i kończy zapytania błędem. */
    private void close() {
        synchronized (closeLock) {
            if (shut) {
                return;
            }
            shut = true;
            closed = true;
        }
        if (tcp != null) {
            try {
                tcp.close();
            } catch (IOException ex) {
                // nic
            }
        }
        for (Integer id : new ArrayList<Integer>(queries.keySet())) {
            SqlReply reply = queries.remove(id);
            if (reply != null) {
                reply.finish(0, null, "Połączenie z serwerem zamknięte");
            }
        }
        removeAllTask();
    }

    private void startWaiting(final Container c) {
        if (c == null) {
            return;
        }
        synchronized (waiting) {
            Integer n = waiting.get(c);
            waiting.put(c, n == null ? 1 : n + 1);
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        });
    }

    private void stopWaiting(final Container c) {
        if (c == null) {
            return;
        }
        synchronized (waiting) {
            Integer n = waiting.get(c);
            if (n == null) {
                return;
            }
            if (n > 1) {
                waiting.put(c, n - 1);
                return;
            }
            waiting.remove(c);
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                c.setCursor(Cursor.getDefaultCursor());
            }
        });
    }
}
