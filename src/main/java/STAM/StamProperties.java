/*
 * Loads the settings lazily, once, from a file in the configuration folder and keeps them in a
 * Properties object that the typed getters and setters read and change. Changes reach the file
 * only when save is called. Only get, set and save lock the instance; the typed accessors build on
 * get and set, so a pair such as "800,600" is parsed again on every read. Malformed pairs and bad
 * YAML are logged and read as unset, so callers get their default or null instead of an exception.
 */
package STAM;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ho.yaml.Yaml;

import pl.bralelix.properties.AppFolders;

/**
 * The client's local settings: a properties file in the configuration folder of AppFolders.
 * Dimensions and points are kept as "a,b"; maps as YAML text.
 */
public class StamProperties {

    private static final Logger logger = Logger.getLogger(StamProperties.class.getName());
    public static final String FILE_NAME = "stam.properties";
    private static StamProperties instance;
    private final File file;
    private final Properties properties = new Properties();

    /**
     * A missing file, or a directory of that name, leaves the settings empty. A read failure is
     * only logged, so construction never fails on I/O.
     */
    private StamProperties(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "Cannot read " + file, ex);
            }
        }
    }

    /**
     * The file location is fixed on the first call and cached with the instance.
     */
    public static synchronized StamProperties getDefault() {
        if (instance == null) {
            instance = new StamProperties(new File(AppFolders.getInstance().getConfigFolder(), FILE_NAME));
        }
        return instance;
    }

    public synchronized String get(String key, String def) {
        return properties.getProperty(key, def);
    }

    /**
     * A null value removes the key.
     */
    public synchronized void set(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /**
     * After trimming, any text but "true" in any letter case reads as false; for example, "yes"
     * gives false. Only an unset key gives def.
     */
    public boolean getBoolean(String key, boolean def) {
        String v = get(key, null);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    public Dimension getDimension(String key, Dimension def) {
        int[] v = pair(key);
        return v == null ? def : new Dimension(v[0], v[1]);
    }

    public void setDimension(String key, Dimension value) {
        set(key, value == null ? null : value.width + "," + value.height);
    }

    public Point getPoint(String key, Point def) {
        int[] v = pair(key);
        return v == null ? def : new Point(v[0], v[1]);
    }

    public void setPoint(String key, Point value) {
        set(key, value == null ? null : value.x + "," + value.y);
    }

    /**
     * Gives the two ints of an "a,b" value, or null when the key is unset or the value is
     * malformed. For example, " 800 , 600" splits into " 800 " and " 600", which trim to {800,
     * 600}. A value with no comma leaves one element, so s[1] throws, and that is caught here with
     * NumberFormatException. In "1,2,3" the third field is ignored.
     */
    private int[] pair(String key) {
        String v = get(key, null);
        if (v == null) {
            return null;
        }
        String[] s = v.split(",");
        try {
            return new int[]{Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim())};
        } catch (RuntimeException ex) {
            logger.log(Level.WARNING, "Bad value of {0}: {1}", new Object[]{key, v});
            return null;
        }
    }

    /**
     * Reads a map kept as YAML text. Entries whose value is not of the given class are skipped.
     *
     * @return the map, null when the key is not set or holds no map
     */
    public <T> Map<String, T> getMap(String key, Class<T> valueClass) {
        String v = get(key, null);
        if (v == null) {
            return null;
        }
        Object o;
        try {
            o = Yaml.load(v);
        } catch (RuntimeException ex) {
            logger.log(Level.WARNING, "Bad YAML in " + key, ex);
            return null;
        }
        // A scalar or a list, such as the text "red", is not a map and gives null without a log
        // entry.
        if (!(o instanceof Map)) {
            return null;
        }
        // Keys of any type become strings through String.valueOf, so a key 1 becomes "1". The
        // LinkedHashMap keeps the iteration order of the loaded map.
        Map<String, T> map = new LinkedHashMap<String, T>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            // A value of another class, such as an Integer when valueClass is String, is dropped
            // with a warning instead of failing the whole map.
            if (valueClass.isInstance(e.getValue())) {
                map.put(String.valueOf(e.getKey()), valueClass.cast(e.getValue()));
            } else {
                logger.log(Level.WARNING, "{0}: skipped {1}", new Object[]{key, e.getKey()});
            }
        }
        return map;
    }

    /**
     * @return the locale of the key "locale" (a language tag), Polish when not set
     */
    public Locale getLocale() {
        String v = get("locale", null);
        // Unset or blank falls back to pl_PL. Locale.forLanguageTag does not throw, so "en-US"
        // gives English (US) and an ill-formed tag yields a partly or fully empty locale rather
        // than an error.
        return v == null || v.trim().isEmpty() ? new Locale("pl", "PL") : Locale.forLanguageTag(v.trim());
    }

    /**
     * Writes the file; a failure is only logged.
     */
    public synchronized void save() {
        try {
            // mkdirs creates the configuration folder on the first save. Its result is ignored: if
            // the folder still cannot be made, the FileOutputStream fails and that is logged
            // below.
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // The file is rewritten whole from the settings in memory, so anything written to it
            // by others since loading is replaced.
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, "STAM Client");
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Cannot write " + file, ex);
        }
    }
}
