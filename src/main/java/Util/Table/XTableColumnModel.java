package Util.Table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Model kolumn, w którym kolumny można ukrywać i ponownie pokazywać.
 * <p>
 * Ukryta kolumna znika z widoku, ale model pamięta jej miejsce i pokazana wraca na nie.
 */
public class XTableColumnModel extends DefaultTableColumnModel {

    /** Wszystkie kolumny, także ukryte, w kolejności widoku. */
    private final List<TableColumn> allColumns = new ArrayList<>();

    public XTableColumnModel() {
    }

    /**
     * Ukrywa albo pokazuje kolumnę.
     *
     * @param column kolumna tego modelu
     * @param visible true: pokaż, false: ukryj
     */
    public void setColumnVisible(TableColumn column, boolean visible) {
        if (!allColumns.contains(column)) {
            return;
        }
        boolean shown = tableColumns.contains(column);
        if (!visible && shown) {
            super.removeColumn(column);
        } else if (visible && !shown) {
            // pozycja w widoku: liczba widocznych kolumn stojących przed nią w pełnej liście
            int position = 0;
            for (TableColumn c : allColumns) {
                if (c == column) {
                    break;
                }
                if (tableColumns.contains(c)) {
                    position++;
                }
            }
            super.addColumn(column);
            int last = tableColumns.size() - 1;
            if (position < last) {
                super.moveColumn(last, position);
            }
        }
    }

    @Override
    public void addColumn(TableColumn column) {
        allColumns.add(column);
        super.addColumn(column);
    }

    @Override
    public void removeColumn(TableColumn column) {
        allColumns.remove(column);
        super.removeColumn(column);
    }

    @Override
    public void moveColumn(int columnIndex, int newIndex) {
        if (columnIndex != newIndex) {
            TableColumn from = tableColumns.get(columnIndex);
            TableColumn to = tableColumns.get(newIndex);
            int fromAll = allColumns.indexOf(from);
            int toAll = allColumns.indexOf(to);
            allColumns.remove(fromAll);
            allColumns.add(toAll, from);
        }
        super.moveColumn(columnIndex, newIndex);
    }
}
