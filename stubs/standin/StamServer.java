/*
 * STAND-IN for the STAM server: the station host that receives alarms from the devices and
 * commands the receiver cards cannot be had here. This is a small working replacement for the
 * client's tests and tries: it listens on 127.0.0.1, keeps an H2 database made from the
 * client's own sql/stam.sql and the seed data beside this file, runs the client's SQL requests
 * with their parameters and answers the task instructions the client sends. Lines typed on its
 * standard input stand in for the devices (see console()).
 *
 * Wire: one JSON object per line, UTF-8. A task {"id","instruction","argv"} or an SQL request
 * {"id","sql","params","mode"} is answered by any number of {"id","row":[...]} and one
 * {"id","end":true,"count","key","error"}. Messages with id 0 are sent unasked.
 *
 * Start: mvn -B test-compile exec:java@server [-Dstam.port=3000]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.h2.tools.RunScript;

public class StamServer implements AutoCloseable {

    private static final Logger logger = Logger.getLogger(StamServer.class.getName());
    private static final AtomicInteger databases = new AtomicInteger();

    /** Columns of an EVENT row, in the order Zdarzenie(String[]) reads them after the tag. */
    static final String EVENT_COLUMNS = "e.id, e.subscriber, e.ident, e.kind, e.code, e.zone, e.text, "
            + "FORMATDATETIME(e.system_time, 'yyyy-MM-dd HH:mm:ss'), e.serve, e.who_serve, e.active, e.delayed";

    private final Gson gson = new Gson();
    private final ServerSocket serverSocket;
    private final Connection db;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** What the server was told to do that no table keeps (tasks 22, 41...; SMS to send). */
    private final List<String> journal = new CopyOnWriteArrayList<>();

    public StamServer(int port) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:stam" + databases.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        runScript(resource("/sql/stam.sql"));
        runScript(resource("/standin/seed.sql"));
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "stam-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        StamServer server = new StamServer(port);
        System.out.println("STAM stand-in on 127.0.0.1:" + server.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println(server.console(line));
        }
        // no more device lines (input closed): go on serving until the process is stopped
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public Connection getDatabase() {
        return db;
    }

    public List<String> getJournal() {
        return journal;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Client c : clients) {
            c.socket.close();
        }
        try {
            db.createStatement().execute("SHUTDOWN");
        } catch (SQLException ex) {
            logger.log(Level.FINE, ex.getMessage(), ex);
        }
    }

    /**
     * A device line: {@code event <identifier> <kind> <text>}, {@code serve <index> <serve> [who]},
     * {@code note <mask> <receiver> <text>}, {@code ring a b c d}, {@code stam CLOSE}, {@code stam BACKUP true}.
     *
     * @return what was done
     */
    public synchronized String console(String line) {
        String[] w = line.trim().split("\\s+", 4);
        try {
            switch (w[0]) {
                case "event":
                    int index = storeEvent(Integer.parseInt(w[1], 16), Integer.parseInt(w[2]), w.length > 3 ? w[3] : "");
                    broadcast(eventRow(index));
                    return "EVENT " + index;
                case "serve": // serve <index> <serve> [who]: another station serves an event
                    try (PreparedStatement ps = db.prepareStatement("UPDATE events SET serve = ?, who_serve = ? WHERE id = ?")) {
                        ps.setInt(1, Integer.parseInt(w[2]));
                        ps.setString(2, w.length > 3 ? w[3] : "");
                        ps.setInt(3, Integer.parseInt(w[1]));
                        ps.executeUpdate();
                    }
                    broadcast(eventRow(Integer.parseInt(w[1])));
                    return "EVENT " + w[1];
                case "note": // note <receiver status mask> <receiver> <text>
                    String[] note = line.trim().split("\\s+", 4);
                    broadcast("NOTE", note[1], note[2], "STAM", note.length > 3 ? note[3] : "");
                    return "NOTE";
                case "ring":
                case "stam":
                    String[] row = line.trim().split("\\s+");
                    row[0] = row[0].toUpperCase();
                    broadcast(row);
                    return row[0];
                default:
                    return "? " + line;
            }
        } catch (Exception ex) {
            return "error: " + ex.getMessage();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Client c = new Client(serverSocket.accept());
                clients.add(c);
                Thread t = new Thread(c, "stam-standin-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException ex) {
                logger.log(Level.FINE, ex.getMessage());
            }
        }
    }

    private void broadcast(String... row) {
        for (Client c : clients) {
            c.send(0, row);
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = StamServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private synchronized void runScript(String script) throws SQLException {
        RunScript.execute(db, new StringReader(script));
    }

    private synchronized int storeEvent(int identifier, int kind, String text) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(
                "INSERT INTO events (ident, subscriber, kind, serve, system_time, text) "
                + "SELECT ?, COALESCE(MAX(i.subscriber), 0), ?, 0, CURRENT_TIMESTAMP, ? FROM identifiers i WHERE i.identifier = ?",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, identifier);
            ps.setInt(2, kind);
            ps.setString(3, text);
            ps.setInt(4, identifier);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    private synchronized String[] eventRow(int index) throws SQLException {
        List<String[]> rows = query("SELECT " + EVENT_COLUMNS + " FROM events e WHERE e.id = ?", index);
        return tagged("EVENT", rows.get(0));
    }

    private static String[] tagged(String tag, String[] values) {
        String[] row = new String[values.length + 1];
        row[0] = tag;
        System.arraycopy(values, 0, row, 1, values.length);
        return row;
    }

    private synchronized List<String[]> query(String sql, Object... params) throws SQLException {
        List<String[]> rows = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** One connected client. */
    private class Client implements Runnable {

        private final Socket socket;
        private final PrintWriter out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        @Override
        public void run() {
            try (Reader r = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
                BufferedReader in = new BufferedReader(r);
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject request = gson.fromJson(line, JsonObject.class);
                    int id = request.get("id").getAsInt();
                    JsonObject end = new JsonObject();
                    end.addProperty("id", id);
                    end.addProperty("end", true);
                    try {
                        if (request.has("sql")) {
                            sql(id, request, end);
                        } else {
                            task(id, request.get("instruction").getAsInt(), strings(request.getAsJsonArray("argv")), end);
                        }
                    } catch (Exception ex) {
                        end.addProperty("error", String.valueOf(ex.getMessage()));
                    }
                    send(end);
                }
            } catch (IOException ex) {
                logger.log(Level.FINE, ex.getMessage());
            } finally {
                clients.remove(this);
            }
        }

        private void sql(int id, JsonObject request, JsonObject end) throws SQLException {
            String mode = request.has("mode") ? request.get("mode").getAsString() : "select";
            Object[] params = strings(request.getAsJsonArray("params"));
            if ("select".equals(mode)) {
                List<String[]> rows = query(request.get("sql").getAsString(), params);
                for (String[] row : rows) {
                    send(id, row);
                }
                end.addProperty("count", rows.size());
                return;
            }
            synchronized (StamServer.this) {
                try (PreparedStatement ps = db.prepareStatement(request.get("sql").getAsString(), Statement.RETURN_GENERATED_KEYS)) {
                    for (int i = 0; i < params.length; i++) {
                        ps.setObject(i + 1, params[i]);
                    }
                    end.addProperty("count", ps.executeUpdate());
                    if ("insert".equals(mode)) {
                        try (ResultSet keys = ps.getGeneratedKeys()) {
                            if (keys.next()) {
                                end.addProperty("key", keys.getInt(1));
                                // An operator event (EventDAO.insert_) is a plain INSERT INTO events: the stored row goes on to every client.
                                if (request.get("sql").getAsString().matches("(?is)\\s*INSERT\\s+INTO\\s+events\\b.*")) {
                                    broadcast(eventRow(keys.getInt(1)));
                                }
                            }
                        }
                    }
                }
            }
        }

        private void task(int id, int instruction, String[] argv, JsonObject end) throws Exception {
            journal.add(instruction + " " + String.join(" ", argv));
            switch (instruction) {
                case 2: // run the script in argv[0]
                    runScript(argv[0]);
                    break;
                case 13: // the stored events
                    for (String[] row : query("SELECT " + EVENT_COLUMNS + " FROM events e ORDER BY e.id")) {
                        send(id, tagged("EVENT", row));
                    }
                    break;
                case 24: // COMPORTS: the serial devices present in /dev (or the folder in property standin.dev)
                    String[] devices = new java.io.File(System.getProperty("standin.dev", "/dev")).list();
                    for (String d : devices == null ? new String[0] : devices) {
                        if (d.matches("tty(S|USB|ACM)[0-9]+")) {
                            send(id, "COMPORT", d);
                        }
                    }
                    break;
                case 55: // licence: this stand-in is a licence server that always refuses
                    send(id, "LICENSE");
                    break;
                case 80: // EVENT_DELAY mode $$index||##
                    int index = Integer.parseInt(argv[2].replaceAll("[^0-9]", ""));
                    synchronized (StamServer.this) {
                        try (PreparedStatement ps = db.prepareStatement("1".equals(argv[1])
                                ? "UPDATE events SET delayed = 1 WHERE id = ?"
                                : "UPDATE events SET delayed = 1 WHERE id = ? OR MOD(serve, 16) < 2")) {
                            ps.setInt(1, index);
                            ps.executeUpdate();
                        }
                    }
                    broadcast("1".equals(argv[1]) ? "EVENT_DELAY" : "EVENT_DELAY_ALL", String.valueOf(index));
                    break;
                case 90: // SMS number text (BralelixSmsProvider): kept in the journal, accepted with a row when the number is one
                    if (!argv[0].matches("\\+?[0-9]{9,15}")) {
                        throw new IllegalArgumentException("SMS: not a phone number: " + argv[0]);
                    }
                    System.out.println("SMS to " + argv[0] + ": " + argv[1]);
                    send(id, "SMS", argv[0]);
                    break;
                default: // 22 CARD/CLOSE, 30 user accounts edit start/end, 41 logout, 100 nothing to do: kept in the journal
                    break;
            }
        }

        private synchronized void send(JsonObject message) {
            out.println(gson.toJson(message));
        }

        void send(int id, String... row) {
            JsonObject message = new JsonObject();
            message.addProperty("id", id);
            JsonArray values = new JsonArray();
            for (String v : row) {
                values.add(v);
            }
            message.add("row", values);
            send(message);
        }
    }

    private static String[] strings(JsonArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] values = new String[array.size()];
        int i = 0;
        for (JsonElement e : array) {
            values[i++] = e.isJsonNull() ? null : e.getAsString();
        }
        return values;
    }
}
