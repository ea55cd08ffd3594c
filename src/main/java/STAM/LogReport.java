package STAM;

import STAM.BaseObject.Zdarzenie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
     * A history filter: its name (shown in the filter menu) and the event kinds it lists.
     */
    public static class FilterEvent {

        private final String name;
        private final List<Integer> kinds;

        /**
         * @param kinds the event kinds listed; empty: all kinds
         */
        public FilterEvent(String name, List<Integer> kinds) {
            this.name = name == null ? "" : name;
            this.kinds = Collections.unmodifiableList(new ArrayList<Integer>(kinds));
        }

        public String getName() {
            return name;
        }

        /** @return the event kinds listed; empty: all kinds */
        public List<Integer> getKinds() {
            return kinds;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
