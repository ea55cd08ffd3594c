package STAM;

import java.nio.file.Files;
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
}
