package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A link of an operator to an area.
 */
public class User2Area {

    private int id;
    private int userId;
    private int areaId;

    public User2Area() {
    }

    /**
     * Column order: id, user id, area id.
     */
    public User2Area(DbRowResult r) {
        id = r.parseInteger();
        userId = r.parseInteger();
        areaId = r.parseInteger();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
