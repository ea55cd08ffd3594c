package STAM.BaseObject;

import STAM.DbRowResult;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the database entities. Each object gets a unique value for this session (negative, so it
 * never looks like a stored id) and carries the flags DbObjects keeps: new, updated, deleted.
 * Objects read from a row are not new.
 */
public class DBObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    private static final AtomicInteger NEXT_UNIQUE = new AtomicInteger(-1);
    private int unique;
    private boolean newObject;
    private boolean updated;
    private boolean deleted;

    /**
     * A new object, not yet stored.
     */
    public DBObject() {
        unique = NEXT_UNIQUE.getAndDecrement();
        newObject = true;
    }

    /**
     * An object read from the database. The row's columns are read by the subclass.
     */
    public DBObject(DbRowResult r) {
        unique = NEXT_UNIQUE.getAndDecrement();
        newObject = false;
    }

    public int getUnique() {
        return unique;
    }

    /**
     * Gives the object a fresh unique value and marks it new, e.g. for a copy.
     */
    public void generateUnique() {
        unique = NEXT_UNIQUE.getAndDecrement();
        newObject = true;
        updated = false;
        deleted = false;
    }

    public boolean isNewObject() {
        return newObject;
    }

    public void setFlagUpdate() {
        updated = true;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setFlagDelete() {
        deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * A shallow copy with the same unique value and flags.
     */
    @Override
    public DBObject clone() throws CloneNotSupportedException {
        return (DBObject) super.clone();
    }

    /**
     * Checks the fields before saving. By default only the String fields of the object's class
     * are checked for forbidden characters.
     *
     * @throws DBObjectFieldException the first field in error
     */
    public void checkValidateFields() throws DBObjectFieldException {
        DBObjectFieldException.getInputError(this);
    }
}
