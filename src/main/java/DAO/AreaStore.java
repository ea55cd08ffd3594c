package DAO;

import STAM.BaseObject.Area;

import java.util.Collection;

/**
 * Obszary (regiony) stacji wczytane z bazy.
 */
public class AreaStore extends DAO_2 {

    private static AreaStore instance;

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

    /** @return wszystkie obszary */
    public Collection<Area> values() {
        throw new UnsupportedOperationException("[users]");
    }
}
