/*
 * Keeps a Swing table model in step with a collection of DB objects. Subclasses turn each object
 * into a row object and say how to find its row again. This class holds the rows in display order
 * plus an index by primary key, and fires the matching table event after each change. The
 * collection listener callbacks forward to the public add, update and remove methods.
 */
package STAM.BaseObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a DbObjects collection: one row object (T) per DB object (K), kept in the
 * collection's order and found by primary key. As a collection listener it follows the
 * collection's changes.
 */
public abstract class DbObjectsTableModel<T extends DbTableObject<K>, K extends DBObject>
        extends AbstractTableModel implements DbObjects.CollectionListener<K> {

    /**
     * Display order: table row i is rows.get(i).
     */
    private final List<T> rows = new ArrayList<T>();
    /**
     * Index by the row's primaryKey. Both structures are changed together; with a duplicate key
     * only the last row stays here, while rows keeps both.
     */
    private final LinkedHashMap<Long, T> byKey = new LinkedHashMap<Long, T>();

    public DbObjectsTableModel() {
    }

    /**
     * Replaces every row with rows made from the given objects.
     */
    public void refresh(Collection<K> objects) {
        rows.clear();
        byKey.clear();
        for (K e : objects) {
            addRow(create(e));
        }
        // One full-change event instead of one event per row.
        fireTableDataChanged();
    }

    private void addRow(T row) {
        rows.add(row);
        byKey.put(row.primaryKey, row);
    }

    public abstract T create(K e);

    public abstract T find(K e);

    public T getEntity(long primaryKey) {
        return byKey.get(primaryKey);
    }

    public abstract boolean[] getColumnEditable();

    public abstract int getColumnIndexPK();

    public abstract String[] getColumnNames();

    public abstract Class[] getColumnClasses();

    /**
     * @return the DB object shown in the row, null outside the rows
     */
    public K getObjectAt(int row) {
        // Unlike getValueAt, an out-of-range row gives null instead of an exception.
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        return rows.get(row).obj;
    }

    public void add(K e) {
        addRow(create(e));
        // The new row is always last. For example, with 3 rows it lands at index 3, and only that
        // index is announced.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void update(K oldObject, K newObject) {
        T old = find(oldObject);
        // An object with no row yet is appended instead.
        if (old == null) {
            add(newObject);
            return;
        }
        int i = rows.indexOf(old);
        // The old key is dropped first because the new object's key may differ. For example, an
        // old row at index 1 of 3 is replaced in place at 1, and only row 1 is reported.
        byKey.remove(old.primaryKey);
        T n = create(newObject);
        rows.set(i, n);
        byKey.put(n.primaryKey, n);
        fireTableRowsUpdated(i, i);
    }

    public void remove(K e) {
        T t = find(e);
        if (t != null) {
            // This is a linear search; the index is needed for the deleted event. An object
            // without a row is ignored.
            int i = rows.indexOf(t);
            rows.remove(i);
            byKey.remove(t.primaryKey);
            fireTableRowsDeleted(i, i);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // The column count comes from the names, so getColumnClasses and getColumnEditable need at
        // least as many entries.
        return getColumnNames().length;
    }

    @Override
    public String getColumnName(int column) {
        return getColumnNames()[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return getColumnClasses()[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Editability depends only on the column, never on the row.
        return getColumnEditable()[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The row is asked for its cells on every call.
        return rows.get(row).getTableObject()[column];
    }

    // --- DbObjects.CollectionListener ---
    @Override
    public void add(DbObjects source, K newObject) {
        add(newObject);
    }

    @Override
    public void update(DbObjects source, K oldObject, K newObject) {
        update(oldObject, newObject);
    }

    @Override
    public void remove(DbObjects source, K oldObject) {
        remove(oldObject);
    }

    @Override
    public void clear(DbObjects source) {
        rows.clear();
        byKey.clear();
        fireTableDataChanged();
    }

    @Override
    public void addAll(DbObjects source, Collection<K> newObjects) {
        for (K e : newObjects) {
            // Appends to the existing rows without clearing them first.
            addRow(create(e));
        }
        fireTableDataChanged();
    }

    @Override
    public void dirty(DbObjects source) {
        // The rows stay as they are; the table only re-reads their cells.
        fireTableDataChanged();
    }
}
