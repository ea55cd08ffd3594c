package Util.Table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Model tabeli, którego wierszami są obiekty {@link TableObject}.
 * <p>
 * Podklasa opisuje kolumny (nazwy, klasy, edytowalność, kolumnę klucza) i wypełnia model
 * w {@link #refresh(Object)} metodą {@link #add(TableObject)}.
 *
 * @param <T> typ wiersza
 * @param <M> źródło danych, z którego budowane są wiersze
 */
public abstract class ObjectTableModel<T extends TableObject, M> extends AbstractTableModel {

    private final List<T> rows = new ArrayList<>();

    public ObjectTableModel() {
    }

    /**
     * Dodaje do modelu wiersze zbudowane ze źródła danych.
     *
     * @param model źródło danych
     */
    public abstract void refresh(M model);

    public abstract void setCellEditors(JTable table);

    public abstract void setCellRenderers(JTable table);

    public abstract void setLanguage(JTable table);

    /** @return dla każdej kolumny, czy jej komórki są edytowalne */
    public abstract boolean[] getColumnEditable();

    /** @return indeks kolumny klucza głównego */
    public abstract int getColumnIndexPK();

    public abstract String[] getColumnNames();

    public abstract Class[] getColumnClasses();

    /**
     * Dodaje wiersz na końcu tabeli.
     */
    public void add(T object) {
        rows.add(object);
        int row = rows.size() - 1;
        fireTableRowsInserted(row, row);
    }

    /**
     * Usuwa wiersz (porównanie tożsamości obiektu).
     */
    public void remove(T object) {
        int row = indexOf(object);
        if (row >= 0) {
            rows.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }

    /**
     * Zastępuje wiersz oldObject wierszem newObject w tym samym miejscu.
     */
    public void update(T oldObject, T newObject) {
        int row = indexOf(oldObject);
        if (row >= 0) {
            rows.set(row, newObject);
            fireTableRowsUpdated(row, row);
        } else {
            add(newObject);
        }
    }

    /**
     * @param table tabela pokazująca ten model (może mieć sortowanie)
     * @return obiekt zaznaczonego wiersza albo null, gdy nic nie zaznaczono
     */
    public T getSelectedObject(JTable table) {
        int viewRow = table.getSelectedRow();
        if (viewRow < 0) {
            return null;
        }
        int row = table.convertRowIndexToModel(viewRow);
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        return rows.get(row);
    }

    /**
     * @return wiersze według klucza głównego, w kolejności tabeli
     */
    public Map<Long, T> getValues() {
        Map<Long, T> map = new LinkedHashMap<>();
        for (T t : rows) {
            map.put(t.primaryKey, t);
        }
        return map;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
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
        return getColumnEditable()[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getTableObject()[column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        rows.get(row).updateField(column, value);
        fireTableCellUpdated(row, column);
    }

    private int indexOf(T object) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                return i;
            }
        }
        return -1;
    }
}
