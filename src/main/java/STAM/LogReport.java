package STAM;

import STAM.BaseObject.Zdarzenie;

import java.util.Map;
import java.util.TreeMap;

/**
 * The events of one history filter, keyed and ordered by event index.
 */
public class LogReport {

    private final FilterEvent filterEvent;
    private final TreeMap<Integer, Zdarzenie> eventTm = new TreeMap<Integer, Zdarzenie>();

    public LogReport(FilterEvent filterEvent) {
        this.filterEvent = filterEvent;
    }

    public FilterEvent getFilterEvent() {
        return filterEvent;
    }

    public void addEvent(Zdarzenie event) {
        eventTm.put(event.getIndex(), event);
    }

    /**
     * @return the events by index (the live map)
     */
    public Map<Integer, Zdarzenie> getEventTm() {
        return eventTm;
    }

    /**
     * A history filter; its name is shown in the filter menu and on the report.
     */
    public static class FilterEvent {

        private final String name;

        public FilterEvent(String name) {
            this.name = name == null ? "" : name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
