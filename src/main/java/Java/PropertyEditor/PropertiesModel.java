package Java.PropertyEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Model arkusza właściwości: nazwane zestawy właściwości.
 * <p>
 * Zgłasza zmianę "dirty" (Boolean), gdy zmienia się to, czy któraś właściwość ma niezapisaną
 * wartość, oraz "value" (właściwość), gdy zmienia się wartość którejś właściwości.
 */
public class PropertiesModel {

    private final Map<String, List<Property>> sets = new LinkedHashMap<>();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private boolean dirty;

    private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("value".equals(evt.getPropertyName())) {
                support.firePropertyChange("value", null, evt.getNewValue());
            }
            boolean old = dirty;
            dirty = computeDirty();
            support.firePropertyChange("dirty", old, dirty);
        }
    };

    public PropertiesModel() {
    }

    /**
     * Dodaje zestaw; każda jego właściwość jest wczytywana ({@link Property#init()}).
     *
     * @param name nazwa zestawu (nagłówek w arkuszu)
     * @param properties właściwości zestawu
     */
    public void addSet(String name, List<Property> properties) {
        List<Property> list = new ArrayList<>(properties);
        for (Property p : list) {
            p.init();
            p.addPropertyChangeListener(propertyListener);
        }
        sets.put(name, list);
        boolean old = dirty;
        dirty = computeDirty();
        support.firePropertyChange("dirty", old, dirty);
        support.firePropertyChange("sets", null, name);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * @return wszystkie właściwości, w kolejności zestawów
     */
    public List<Property> getProperties() {
        List<Property> all = new ArrayList<>();
        for (List<Property> list : sets.values()) {
            all.addAll(list);
        }
        return all;
    }

    /** @return true, gdy któraś właściwość ma niezapisaną wartość */
    public boolean isDirty() {
        return computeDirty();
    }

    Map<String, List<Property>> getSets() {
        return Collections.unmodifiableMap(sets);
    }

    private boolean computeDirty() {
        for (List<Property> list : sets.values()) {
            for (Property p : list) {
                if (p.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
