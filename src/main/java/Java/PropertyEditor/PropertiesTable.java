/*
 * Shows a PropertiesModel as a two-column sheet and routes edits back into its properties. rebuild
 * flattens the model's sets into rows, each set name followed by its properties, and SheetModel,
 * the renderer and InplaceCellEditor all read that shared list by row index. A model listener
 * rebuilds the rows when a set is added and repaints one row when a value changes. Properties with
 * a custom editor are not edited in the cell; a mouse click opens that editor in a modal dialog,
 * and the editor instance is kept per property.
 */
package Java.PropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Arkusz właściwości: wiersze nagłówków zestawów i wiersze właściwości (etykieta, wartość) z
 * {@link PropertiesModel}.
 * <p>
 * Wartość edytuje się w komórce edytorem {@link Property#getEditor()}. Właściwość z edytorem
 * {@link CustomPropertyEditor} otwiera go (kliknięcie wartości lub dwuklik wiersza) w oknie
 * modalnym: najpierw {@code connect()}, OK wywołuje {@code apply()} edytora i właściwości, Anuluj
 * {@code cancel()} edytora.
 */
public class PropertiesTable extends JTable {

    private static final Logger logger = Logger.getLogger(PropertiesTable.class.getName());

    /**
     * Null until setPropertiesModel is called; rebuild then leaves the sheet empty.
     */
    private PropertiesModel propertiesModel;
    /** wiersze: String (nagłówek zestawu) albo Property */
    private final List<Object> rows = new ArrayList<>();
    /**
     * One editor per property, made on first opening and reused later, so its state carries over
     * between dialogs; emptied when another model is set.
     */
    private final Map<Property, CustomPropertyEditor> customEditors = new HashMap<>();
    private final SheetModel sheetModel = new SheetModel();
    /**
     * A "value" event carries the changed Property as its new value, so indexOf finds its row; a
     * property not in rows gives -1 and nothing is repainted.
     */
    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("sets".equals(evt.getPropertyName())) {
                rebuild();
            } else if ("value".equals(evt.getPropertyName())) {
                int row = rows.indexOf(evt.getNewValue());
                if (row >= 0) {
                    sheetModel.fireTableRowsUpdated(row, row);
                }
            }
        }
    };

    public PropertiesTable() {
        super();
        setTableHeader(null);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Typing on a focused cell goes into the cell editor, and the client property ends editing
        // when the table loses focus.
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                // Header rows and clicks outside any row are ignored. A custom editor opens on one
                // click in the value column or on a double click anywhere in the row; a single
                // click on the label does nothing.
                if (row < 0 || !(rows.get(row) instanceof Property)) {
                    return;
                }
                Property p = (Property) rows.get(row);
                if (p.getCustomPropertyEditor() != null && (column == 1 || e.getClickCount() >= 2)) {
                    openCustomEditor(p);
                }
            }
        });
    }

    /**
     * Pokazuje w arkuszu właściwości modelu.
     *
     * @param model model arkusza
     */
    public void setPropertiesModel(PropertiesModel model) {
        if (propertiesModel != null) {
            // słuchacz poprzedniego modelu zostaje, ale przebudowa czyta tylko bieżący model
            customEditors.clear();
        }
        propertiesModel = model;
        model.addPropertyChangeListener(modelListener);
        // The renderer and editor overrides below take effect only once the table's model is
        // sheetModel, which happens here.
        setModel(sheetModel);
        rebuild();
    }

    private void rebuild() {
        // Editing is cancelled first because the open editor is tied to a row index that may point
        // at another row once the list is rebuilt.
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        rows.clear();
        if (propertiesModel != null) {
            // Example: set A with p1 and p2 and set B with p3 give the rows A, p1, p2, B, p3, five
            // in all, in the order the sets were first added.
            for (Map.Entry<String, List<Property>> set : propertiesModel.getSets().entrySet()) {
                rows.add(set.getKey());
                rows.addAll(set.getValue());
            }
        }
        sheetModel.fireTableDataChanged();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getModel() != sheetModel) {
            return super.getCellRenderer(row, column);
        }
        return renderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (getModel() != sheetModel) {
            return super.getCellEditor(row, column);
        }
        return editor;
    }

    private void openCustomEditor(Property property) {
        // An open in-place edit is asked to stop first, which copies its value into its property
        // before the dialog opens.
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        CustomPropertyEditor custom = customEditors.get(property);
        if (custom == null) {
            try {
                Class<? extends CustomPropertyEditor> c = property.getCustomPropertyEditor();
                // The property serves as its own editor when it is an instance of the editor
                // class; otherwise the class needs a public no-argument constructor. On failure
                // the error is logged and shown, nothing is cached, and the next click tries
                // again.
                if (c.isInstance(property)) {
                    custom = (CustomPropertyEditor) property;
                } else {
                    custom = c.getDeclaredConstructor().newInstance();
                }
                customEditors.put(property, custom);
            } catch (ReflectiveOperationException | RuntimeException ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                JOptionPane.showMessageDialog(this, ex.toString(), property.getLabel(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        showDialog(property, custom);
    }

    private void showDialog(final Property property, final CustomPropertyEditor custom) {
        Window owner = SwingUtilities.getWindowAncestor(this);
        final JDialog dialog = new JDialog(owner, property.getLabel(), JDialog.ModalityType.APPLICATION_MODAL);
        // The window close button only disposes the dialog and leaves accepted false, so closing
        // counts as Cancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        final Component component = custom.getCustomEditor();
        final JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        // A one-element array, so the OK lambda can set the flag that is read after the modal
        // dialog returns.
        final boolean[] accepted = {false};
        PropertyChangeListener valid = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("valid".equals(evt.getPropertyName()) && evt.getNewValue() instanceof Boolean) {
                    ok.setEnabled((Boolean) evt.getNewValue());
                }
            }
        };
        component.addPropertyChangeListener(valid);
        ok.addActionListener(e -> {
            accepted[0] = true;
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(component, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.PAGE_END);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        // connect loads the current settings before pack, so the dialog is sized for the filled
        // editor.
        custom.connect();
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        // okno modalne: tu już zamknięte
        component.removePropertyChangeListener(valid);
        // The listener and the component are detached because the same cached editor component
        // goes into a new dialog the next time.
        content.remove(component);
        if (accepted[0]) {
            custom.apply();
            // When the property is its own editor, custom.apply() has already applied it, so it is
            // not applied a second time.
            if (custom != property) {
                property.apply();
            }
        } else {
            custom.cancel();
        }
        int row = rows.indexOf(property);
        if (row >= 0) {
            sheetModel.fireTableRowsUpdated(row, row);
        }
    }

    /**
     * Column 0 holds the label, or the set name on header rows; column 1 holds the property's
     * edited value and is null on header rows.
     */
    private final class SheetModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object r = rows.get(row);
            if (r instanceof Property) {
                Property p = (Property) r;
                return column == 0 ? p.getLabel() : p.getEditedValue();
            }
            return column == 0 ? r : null;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            Object r = rows.get(row);
            // Only value cells of properties without a custom editor are edited in place; header
            // rows and labels never are.
            return column == 1 && r instanceof Property && ((Property) r).getCustomPropertyEditor() == null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // wartość edytowaną ustawia już edytor (getEditorValue)
            fireTableRowsUpdated(row, row);
        }
    }

    /**
     * Boolean values of properties are drawn as a check box on the row's background, everything
     * else as text. Dirty properties are bold, and header rows are bold on the panel background
     * unless selected.
     */
    private final TableCellRenderer renderer = new TableCellRenderer() {
        private final DefaultTableCellRenderer text = new DefaultTableCellRenderer();
        private final JCheckBox check = new JCheckBox();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Object r = rows.get(row);
            if (r instanceof Property && column == 1 && value instanceof Boolean) {
                check.setSelected((Boolean) value);
                check.setOpaque(true);
                check.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return check;
            }
            text.getTableCellRendererComponent(table, value == null ? "" : value.toString(), isSelected, hasFocus, row, column);
            Font f = table.getFont();
            if (r instanceof Property) {
                text.setFont(((Property) r).isDirty() ? f.deriveFont(Font.BOLD) : f);
                if (!isSelected) {
                    text.setBackground(table.getBackground());
                }
            } else {
                text.setFont(f.deriveFont(Font.BOLD));
                if (!isSelected) {
                    text.setBackground(UIManager.getColor("Panel.background"));
                }
            }
            return text;
        }
    };

    private final TableCellEditor editor = new InplaceCellEditor();

    private final class InplaceCellEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * Editor of the cell being edited, taken fresh from Property.getEditor() each time editing
         * starts, and null when none is open.
         */
        private InplacePropertyEditor current;

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            current = ((Property) rows.get(row)).getEditor();
            return (Component) current;
        }

        @Override
        public Object getCellEditorValue() {
            // getEditorValue copies the editor's value into the property, which then supplies the
            // value returned here.
            return current == null ? null : current.getEditorValue().getEditedValue();
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            // Any mouse click, or any non-mouse event such as a key press, starts editing.
            return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 1;
        }

        @Override
        public boolean stopCellEditing() {
            if (current instanceof JComponent) {
                InputVerifier v = ((JComponent) current).getInputVerifier();
                // A rejecting InputVerifier keeps the editor open and returns false without
                // copying its value.
                if (v != null && !v.verify((JComponent) current)) {
                    return false;
                }
            }
            if (current != null) {
                current.getEditorValue();
            }
            // current is cleared only after fireEditingStopped, because the table reads
            // getCellEditorValue while it handles that event.
            fireEditingStopped();
            current = null;
            return true;
        }

        @Override
        public void cancelCellEditing() {
            // getEditorValue is not called, so what the editor holds is not written back to the
            // property.
            current = null;
            fireEditingCanceled();
        }
    }
}
