package pl.bralelix.properties;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Foldery aplikacji użytkownika.
 * <p>
 * Folder bazowy to właściwość systemowa {@code stam.home}, a gdy jej brak katalog domowy
 * użytkownika ({@code user.home}). Pod nim, w podfolderze {@code appPath} podanym w
 * {@link #init(String)}, leżą foldery {@code config}, {@code data} i {@code logs}; są tworzone,
 * gdy ich nie ma.
 */
public class AppFolders {

    private static final Logger logger = Logger.getLogger(AppFolders.class.getName());

    /** Właściwość systemowa z folderem bazowym. */
    private static final String HOME_PROPERTY = "stam.home";

    private static AppFolders instance;

    private final File appFolder;

    private AppFolders(File appFolder) {
        this.appFolder = appFolder;
    }

    /**
     * Ustala foldery aplikacji.
     *
     * @param appPath ścieżka aplikacji względem folderu bazowego, np. "STAM/Client"
     */
    public static synchronized void init(String appPath) {
        String base = System.getProperty(HOME_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = System.getProperty("user.home");
        }
        instance = new AppFolders(new File(base, appPath));
    }

    /**
     * @return foldery ustalone przez {@link #init(String)}; bez init: dla "STAM/Client"
     */
    public static synchronized AppFolders getInstance() {
        if (instance == null) {
            init("STAM/Client");
        }
        return instance;
    }

    /** @return folder konfiguracji (config) */
    public File getConfigFolder() {
        return folder("config");
    }

    /** @return folder danych aplikacji (data) */
    public File getAppDataFolder() {
        return folder("data");
    }

    /** @return folder dzienników (logs) */
    public File getLogFolder() {
        return folder("logs");
    }

    private File folder(String name) {
        File f = new File(appFolder, name);
        if (!f.isDirectory() && !f.mkdirs()) {
            logger.log(Level.WARNING, "Nie można utworzyć folderu {0}", f.getAbsolutePath());
        }
        return f;
    }
}
