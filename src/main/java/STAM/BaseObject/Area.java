package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An area (region) operators can be assigned to.
 */
public class Area {

    private int id;
    private String name = "";

    /**
     * Column order: id, name.
     */
    public Area(DbRowResult r) {
        id = r.parseInteger();
        name = r.getString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
