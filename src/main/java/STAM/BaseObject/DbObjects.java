/*
 * Keeps a sorted, observable set of database objects for one owner and records which loaded
 * objects must later be deleted. Objects are ordered and matched by their compareTo. Each added
 * object gets the owner injected through a reflected setter, and an optional Index keeps a key
 * lookup in step with the set. Changes notify CollectionListeners, and removing or clearing an
 * object that is not new flags it deleted and queues it in removed. Subclasses supply
 * readCollection(), which refresh() loads after emptying the set.
 */
package STAM.BaseObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class DbObjects<K extends DBObject> {

    /**
     * Set by refresh(); refreshIfNeeded() reads it so that the first load happens only once.
     */
    protected boolean refreshed = false;
    private static final Logger logger = Logger.getLogger(DbObjects.class.getName());
    protected Object root;
    /**
     * Setter invoked on each added object with root as its argument; if it is null, no injection
     * takes place.
     */
    private final transient Method setRootMethod;
    protected TreeSet<K> treeSet = new TreeSet<K>();
    /**
     * Holds persisted objects taken out of the set and flagged deleted; nothing in this class
     * empties it.
     */
    protected ArrayList<K> removed = new ArrayList<K>();
    /**
     * The default index ignores every call, so lookups stay empty until a subclass calls
     * setIndex().
     */
    private transient Index<?, K> index = new DummyIndex();
    /**
     * Transient, so it can be null after deserialization; the code reaches it only through
     * getListeners().
     */
    private transient List<CollectionListener<K>> listeners = Collections.synchronizedList(new LinkedList<CollectionListener<K>>());

    public DbObjects(Object root, Method setRootMethod) {
        this.root = root;
        this.setRootMethod = setRootMethod;
    }

    public void addCollectionListener(CollectionListener<K> pcl) {
        getListeners().add(pcl);
    }

    public void removeCollectionListener(CollectionListener<K> pcl) {
        getListeners().remove(pcl);
    }

    private List<CollectionListener<K>> getListeners() {
        //gdy uzyjemy xml handera moze byc null
        if (listeners == null) {
            listeners = Collections.synchronizedList(new LinkedList<CollectionListener<K>>());
        }
        return listeners;
    }

    private void fireAdd(K newObject) {
        // Iterates over a snapshot, so a listener may add or remove listeners during its callback
        // without disturbing the loop; the other fire methods work the same way.
        for (CollectionListener<K> it : new ArrayList<CollectionListener<K>>(getListeners())) {
            it.add(this, newObject);
        }
    }

    private void fireAddAll(Collection<K> newObjects) {
        for (CollectionListener<K> it : new ArrayList<CollectionListener<K>>(getListeners())) {
            it.addAll(this, newObjects);
        }
    }

    private void fireRemove(K oldObject) {
        for (CollectionListener<K> it : new ArrayList<CollectionListener<K>>(getListeners())) {
            it.remove(this, oldObject);
        }
    }

    private void fireUpdate(K oldObject, K newObject) {
        for (CollectionListener<K> it : new ArrayList<CollectionListener<K>>(getListeners())) {
            it.update(this, oldObject, newObject);
        }
    }

    protected void fireClear() {
        for (CollectionListener<K> it : new ArrayList<CollectionListener<K>>(getListeners())) {
            it.clear(this);
        }
    }

    public void fireDirty() {
        for (CollectionListener<K> it : new ArrayList<CollectionListener<K>>(getListeners())) {
            it.dirty(this);
        }
    }

    private void setRoot(Object o) {
        // Reflection failures are rethrown as InternalError, so a setter that does not fit the
        // element type fails on the first add.
        if (root != null && setRootMethod != null) {
            try {
                setRootMethod.invoke(o, root);
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            } catch (IllegalArgumentException ex) {
                throw new InternalError(ex.getMessage());
            } catch (InvocationTargetException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
    }

    protected void setIndex(Index<?, K> index) {
        this.index = index;
    }

    /**
     *
     * @param o obiekt
     * @return true jesli obiekt zostal dodany
     *
     */
    public boolean add(K o) {
        // The root is set before the insert, so an object rejected as a duplicate still receives
        // it.
        setRoot(o);
        // The TreeSet rejects an object that compares equal to one it holds, and in that case the
        // index and the listeners are skipped.
        boolean ret = treeSet.add(o);
        if (ret) {
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, "add {0}", o);
            }
            index.add(o);
            fireAdd(o);
        } else {
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, "not add {0}", o);
            }
        }
        return ret;
    }

    /**
     *
     * @param o obiekt
     * @return true jesli obiekt zostal dodany, false jesli zastapiony
     *
     */
    public boolean insertOrReplace(K o) {
        boolean ret = false;
        // Linear search by compareTo, so the match may be a different instance with the same sort
        // key. A new object returns true and a replacement returns false.
        K old = find(o);
        setRoot(o);
        if (old != null) {
            replace(old, o);
        } else {
            treeSet.add(o);
            fireAdd(o);
            ret = true;
        }
        // Runs in both branches; after replace() it repeats the put, which just overwrites the
        // same key.
        index.add(o);
        return ret;
    }

    public void replace(K o, K n) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, "remove {0} and add {1}", new Object[]{o, n});
        }
        setRoot(n);
        // The outgoing object, not the new one, gets the update flag. Listeners receive both
        // objects in one update event.
        o.setFlagUpdate();
        // Removal goes by compareTo, so this takes out whichever stored element sorts equal to o.
        treeSet.remove(o);
        treeSet.add(n);
        index.add(n);
        fireUpdate(o, n);
    }

    public void set(Collection<K> set) {
        // Clearing first queues every persisted element as removed. The whole collection is then
        // reported in one addAll event, which is skipped when the collection is empty.
        clear();
        for (K p : set) {
            setRoot(p);
            treeSet.add(p);
            index.add(p);
        }
        if (!set.isEmpty()) {
            fireAddAll(set);
        }
    }

    public void remove(K d) {
        // ceiling() finds the smallest element not below d. Unless that element compares equal to
        // d, d is absent and nothing happens.
        K old = treeSet.ceiling(d);
        if (old != null && ((Comparable) d).compareTo(old) != 0) {
            old = null;
        }

        if (old != null) {
            treeSet.remove(old);
            index.remove(old);
            // Objects that were never saved simply disappear; saved ones are flagged and queued so
            // their deletion can be written later.
            if (old.isNewObject() == false) {
                old.setFlagDelete();
                removed.add(old);
            }
            fireRemove(old);
        }
    }

    public void clear() {
        // An empty set returns early, so no clear event is fired.
        if (treeSet.isEmpty()) {
            return;
        }
        K d;
        for (Iterator<K> it = treeSet.iterator(); it.hasNext();) {
            d = it.next();
            if (d.isNewObject() == false) {
                d.setFlagDelete();
                removed.add(d);
            }
        }
        treeSet.clear();
        index.clear();
        fireClear();
    }

    public boolean exists(K o) {
        return treeSet.contains(o);
    }

    public Collection<K> removedValues() {
        return removed;
    }

    public Collection<K> values() {
        return treeSet;
    }

    public Iterator<K> iterator() {
        return treeSet.iterator();
    }

    public K first() {
        if (treeSet.isEmpty()) {
            return null;
        }
        return treeSet.first();
    }

    public K contains(K newValue) {
        return contains(treeSet, newValue);
    }

    public K find(K newValue) {
        for (K d : treeSet) {
            Comparable cc1 = (Comparable) d;
            if (cc1.compareTo(newValue) == 0) {
                return d;
            }
        }
        return null;
    }

    /**
     * Looks for another live element that sorts equal to newValue. It skips deleted elements and
     * the one with newValue's own unique, so an object being edited is not reported as its own
     * duplicate.
     */
    private K contains(Collection<K> src, K newValue) {
        for (K d : src) {
            if (d.isDeleted() || d.getUnique() == newValue.getUnique()) {
                continue;
            }
            Comparable cc1 = (Comparable) d;
            if (cc1.compareTo(newValue) == 0) {
                return d;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return treeSet.isEmpty();
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public DbObjects<K> refreshIfNeeded() {
        if (!refreshed) {
            refresh();
        }
        return this;
    }

    public final DbObjects<K> refresh() {
        // Clears the set and its index directly, so loaded objects are not queued as removed.
        // set() then finds the set empty and its clear() does nothing.
        treeSet.clear();
        index.clear();
        fireClear();
        set(readCollection());
        // Marks the first load as done. The removed queue is left as it was.
        refreshed = true;
        return this;
    }

    public abstract Collection<K> readCollection();

    public static interface CollectionListener<K> {

        public void add(DbObjects source, K newObject);

        public void update(DbObjects source, K oldObject, K newObject);

        public void remove(DbObjects source, K oldObject);

        public void clear(DbObjects source);

        /**set or refresh*/
        public void addAll(DbObjects source, Collection<K> newObjects);

        public void dirty(DbObjects source);
    }

    /**
     * Hash lookup kept in step with the set by add, remove, set and clear. Two objects with the
     * same key leave only the later one in the map.
     */
    public static abstract class Index<K, E extends DBObject> {

        private final HashMap<K, E> index = new HashMap<K, E>();

        protected Index() {
        }

        public abstract K getKey(E obj);

        public E find(K key) {
            return index.get(key);
        }

        public void add(E obj) {
            index.put(getKey(obj), obj);
        }

        public void remove(E obj) {
            index.remove(getKey(obj));
        }

        public void clear() {
            index.clear();
        }
    }

    /**
     * Raw no-op index used until setIndex() is called; find() on it returns null from the empty
     * map.
     */
    private static class DummyIndex extends Index {

        @Override
        public Object getKey(DBObject obj) {
            return null;
        }

        @Override
        public void add(DBObject obj) {
        }

        @Override
        public void remove(DBObject obj) {
        }

        @Override
        public void clear() {
        }
    }
}
