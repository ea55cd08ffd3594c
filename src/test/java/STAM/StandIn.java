package STAM;

import SOLVANO.FrameMain;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import pl.bralelix.properties.AppFolders;
import standin.StamServer;

/** Test fixture: the STAM server stand-in on a free port and the client's link to it. */
public final class StandIn {

    private static StamServer server;

    private StandIn() {
    }

    /** Starts the stand-in (once per test JVM) with the client's folders in a temp folder. */
    public static synchronized StamServer server() throws Exception {
        if (server == null) {
            System.setProperty("stam.home", Files.createTempDirectory("stam-home").toString());
            server = new StamServer(0);
        }
        return server;
    }

    /** Connects a client thread to the stand-in as Dokument.Connect does, unasked messages let through. */
    public static KlientThread connect() throws Exception {
        KlientThread client = new KlientThread("127.0.0.1", server().getPort());
        Factory.setThreadClient(client);
        client.start();
        client.initTask();
        return client;
    }

    /**
     * Starts the program as Dokument.main does (config.xml pointing at the stand-in, login preset to
     * admin), types the password admin, presses OK and waits until the login has finished.
     */
    public static Dokument login() throws Exception {
        server();
        AppFolders.init("STAM/Client");
        try (InputStream in = StandIn.class.getResourceAsStream("/XML/config.xml")) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("<port>3000</port>", "<port>" + server.getPort() + "</port>")
                    .replace("<value></value>", "<value>admin</value>");
            Files.writeString(AppFolders.getInstance().getConfigFolder().toPath().resolve("config.xml"), xml);
        }
        Locale.setDefault(StamProperties.getDefault().getLocale());
        Thread.setDefaultUncaughtExceptionHandler(ExceptionsHandler.getInstance());
        Dokument doc = new Dokument();
        new Thread(doc::showLogin, "showLogin").start();
        submitLogin("admin");
        waitFor(() -> doc.guardTimer != null && FrameMain.getInstance().isShowing());
        return doc;
    }

    /** Types the password into the showing login dialog and presses OK. */
    public static void submitLogin(String password) throws Exception {
        waitFor(() -> Factory.getFrameLogin().isShowing());
        SwingUtilities.invokeAndWait(() -> {
            find(Factory.getFrameLogin(), JPasswordField.class).setText(password);
            find(Factory.getFrameLogin(), JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
    }

    /** @return the first component of that class in the container, depth first, or null */
    public static <T> T find(Container c, Class<T> type) {
        return find(c, type, t -> true);
    }

    /** @return the first component of that class accepted by the test in the container, depth first, or null */
    public static <T> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container) k, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits up to 20 s for the condition. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            Thread.getAllStackTraces().forEach((t, st) -> System.err.println(t + "\n  " + java.util.Arrays.toString(st)));
            for (Window w : Window.getWindows()) {
                System.err.println((w.isShowing() ? "showing " : "hidden ") + w);
            }
            throw new AssertionError("timed out");
        }
    }

    /** @return the showing window of that class, or null */
    public static <T extends Window> T window(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }
}
