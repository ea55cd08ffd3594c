package STAM.BaseObject;

/**
 * One table row wrapping a DB object, keyed by a primary key (usually its unique value).
 */
public abstract class DbTableObject<K extends DBObject> {

    protected long primaryKey;
    protected K obj;

    public DbTableObject(long primaryKey, K obj) {
        this.primaryKey = primaryKey;
        this.obj = obj;
    }

    /**
     * @return the row's cells in column order
     */
    public abstract Object[] getTableObject();
}
