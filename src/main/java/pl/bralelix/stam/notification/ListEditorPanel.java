/*
 * Table editor for a list of {id, name, value} rows kept in a store that subclasses reach through
 * read, nextId and store. Add and Delete change only the table model. connect reloads the model
 * from read and drops unsaved edits. apply commits any open cell edit, trims the texts and hands
 * all rows to store, showing a failure in a dialog. cancel only abandons a cell edit in progress.
 */
package pl.bralelix.stam.notification;

import Java.PropertyEditor.CustomPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edytor listy wpisów (id, nazwa, wartość) w tabeli: Dodaj, Usuń, edycja w komórkach; zmiany
 * trafiają do magazynu dopiero w {@link #apply()}, {@link #connect()} wczytuje go na nowo.
 */
abstract class ListEditorPanel extends JPanel implements CustomPropertyEditor {

    private static final long serialVersionUID = 1L;

    protected final DefaultTableModel model;
    protected final JTable jTable1;

    /**
     * @param valueColumn klucz nagłówka kolumny wartości w resources/Bundle
     */
    ListEditorPanel(String valueColumn) {
        super(new BorderLayout());
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        // Column 0 holds the id and stays read-only; only the name and value columns (1 and 2) can
        // be edited.
        model = new DefaultTableModel(new Object[]{"id", bundle.getString("Nazwa"), bundle.getString(valueColumn)}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column > 0;
            }
        };
        jTable1 = new JTable(model);
        // The id column is removed from the view but kept in the model, so view column 0 is the
        // name (model column 1).
        jTable1.removeColumn(jTable1.getColumnModel().getColumn(0));
        // Commits the edited cell when the table loses focus, so a typed value is not lost when a
        // button is clicked.
        jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        JButton add = new JButton(bundle.getString("Dodaj"));
        add.addActionListener(e -> addRow());
        JButton delete = new JButton(bundle.getString("Usun"));
        delete.addActionListener(e -> deleteRows());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttons.add(add);
        buttons.add(delete);
        add(new JScrollPane(jTable1), BorderLayout.CENTER);
        add(buttons, BorderLayout.PAGE_END);
    }

    /** @return wpisy magazynu jako wiersze {id, nazwa, wartość} */
    protected abstract List<Object[]> read();

    /** @return następne id według magazynu */
    protected abstract long nextId();

    /** Zapisuje wiersze {id, nazwa, wartość} w magazynie. */
    protected abstract void store(List<Object[]> rows) throws IOException;

    private void addRow() {
        long id = nextId();
        for (int i = 0; i < model.getRowCount(); i++) {
            // The id becomes the larger of the store's next id and one above each id in the table,
            // so rows not yet stored do not clash. Example: nextId 5 with ids 3 and 7 in the table
            // gives 8.
            id = Math.max(id, ((Number) model.getValueAt(i, 0)).longValue() + 1);
        }
        model.addRow(new Object[]{id, "", ""});
        int row = jTable1.convertRowIndexToView(model.getRowCount() - 1);
        jTable1.setRowSelectionInterval(row, row);
        // View column 0 is the name column, so editing starts on the new row's name.
        jTable1.editCellAt(row, 0);
    }

    private void deleteRows() {
        // Commits an open edit before rows are removed, so the editor is not left on a removed
        // row.
        stopEditing();
        int[] rows = jTable1.getSelectedRows();
        // Removes rows from the last selected to the first, so each removal leaves the remaining
        // indexes valid. Example: with rows 1 and 3 selected, row 3 goes first and row 1 keeps its
        // index.
        for (int i = rows.length - 1; i >= 0; i--) {
            model.removeRow(jTable1.convertRowIndexToModel(rows[i]));
        }
    }

    private void stopEditing() {
        if (jTable1.isEditing()) {
            jTable1.getCellEditor().stopCellEditing();
        }
    }

    @Override
    public Component getCustomEditor() {
        return this;
    }

    @Override
    public void connect() {
        // An open edit is cancelled so its value is not written into the reloaded rows.
        if (jTable1.isEditing()) {
            jTable1.getCellEditor().cancelCellEditing();
        }
        model.setRowCount(0);
        for (Object[] r : read()) {
            model.addRow(r);
        }
    }

    @Override
    public void apply() {
        // Commits an open edit first, so store receives the value still being typed.
        stopEditing();
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Null cells become empty strings, the name and value are trimmed, and the id is
            // passed as a long.
            rows.add(new Object[]{((Number) model.getValueAt(i, 0)).longValue(),
                Objects.toString(model.getValueAt(i, 1), "").trim(), Objects.toString(model.getValueAt(i, 2), "").trim()});
        }
        try {
            store(rows);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void cancel() {
        if (jTable1.isEditing()) {
            jTable1.getCellEditor().cancelCellEditing();
        }
    }
}
