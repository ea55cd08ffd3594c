package STAM;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

/**
 * The colours of event rows in the history, by key (as set from StamProperties
 * "Log_events_colors").
 */
public class LogEventsColors {

    private static LogEventsColors instance;
    private final TreeMap<String, Color> colors = new TreeMap<String, Color>();

    private LogEventsColors() {
    }

    public static synchronized LogEventsColors getDefault() {
        if (instance == null) {
            instance = new LogEventsColors();
        }
        return instance;
    }

    /**
     * Replaces the colours.
     */
    public synchronized void setColors(Map<String, Color> colors) {
        this.colors.clear();
        this.colors.putAll(colors);
    }

    /**
     * @return the colour of the key, null when none is set
     */
    public synchronized Color getColor(String key) {
        return colors.get(key);
    }
}
