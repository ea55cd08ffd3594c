package DAO;

import STAM.BaseObject.Area;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Obszary (regiony) stacji wczytane z bazy.
 */
public class AreaStore extends DAO_2 {

    private static AreaStore instance;
    private List<Area> areas;

    private AreaStore() {
    }

    public static synchronized AreaStore getDefault() {
        if (instance == null) {
            instance = new AreaStore();
        }
        return instance;
    }

    /** Porzuca wczytane obszary; następne {@link #getDefault()} czyta je od nowa. */
    public static synchronized void destroy() {
        instance = null;
    }

    /** @return wszystkie obszary, wczytane z bazy przy pierwszym wywołaniu */
    public synchronized Collection<Area> values() {
        if (areas == null) {
            List<Area> list = new ArrayList<Area>();
            for (DbRowResult r : select("SELECT id, name FROM areas ORDER BY id")) {
                list.add(new Area(r));
            }
            areas = Collections.unmodifiableList(list);
        }
        return areas;
    }
}
