package DAO;

import STAM.myTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Aktualizuje schemat bazy serwera: wysyła skrypt {@code /sql/stam.sql} z zasobów programu
 * jako zlecenie 2 (wykonanie skryptu). Skrypt tworzy schemat bez szkody dla istniejących danych.
 */
public class Updater extends DAO_2 {

    private static final Logger logger = Logger.getLogger(Updater.class.getName());
    /** Ścieżka skryptu schematu w zasobach. */
    public static final String SCRIPT = "/sql/stam.sql";

    public Updater() {
    }

    /** Wysyła skrypt schematu do serwera; brak skryptu jest tylko logowany. */
    public void update() {
        String script;
        try (InputStream in = Updater.class.getResourceAsStream(SCRIPT)) {
            if (in == null) {
                logger.log(Level.SEVERE, "Brak zasobu {0}", SCRIPT);
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            script = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Nie można odczytać " + SCRIPT, ex);
            return;
        }
        myTask task = new myTask();
        task.setInstruction(2);
        task.setArgv(script);
        addTask(task);
    }
}
