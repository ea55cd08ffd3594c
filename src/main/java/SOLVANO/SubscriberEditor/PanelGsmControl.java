/*
 * A panel for SMS control messages, in which a two-column table mirrors the rows list that reload
 * copies from the DbObjects collection given to setCollection. Selecting a row copies its name and
 * text into the two fields. Add, save changes and delete first write through SmsControlDAO, and
 * only after that call succeeds do they change the collection and reload the table, keeping the
 * saved message selected. setCollection has to be called before any button is used, because reload
 * and save read the collection field.
 */
package SOLVANO.SubscriberEditor;

import DAO.DAO_2;
import DAO.SmsControlDAO;

import STAM.BaseObject.DbObjects;
import STAM.BaseObject.Gsm.SmsControl;

import STAM_Components.JMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Panel sterujących wiadomości SMS (wspólnych dla stacji): lista, a pod nią nazwa i treść;
 * Dodaj, Zapisz zmiany (zaznaczonej) i Usuń zapisują od razu w bazie przez {@link SmsControlDAO}.
 */
public class PanelGsmControl extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(PanelGsmControl.class.getName());
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

    private DbObjects<SmsControl> collection;
    /**
     * Snapshot of collection.values() in table order; getSelected indexes it directly with the
     * table's selected row.
     */
    private final List<SmsControl> rows = new ArrayList<>();
    private final SmsControlDAO dao = new SmsControlDAO();
    private JTable jTable1;
    private JTextField jTextFieldName;
    private JTextField jTextFieldText;
    /**
     * Reads only from rows, so reload must fire fireTableDataChanged after rows change.
     */
    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return bundle.getString(column == 0 ? "Nazwa" : "Tresc");
        }

        @Override
        public Object getValueAt(int row, int column) {
            return column == 0 ? rows.get(row).getName() : rows.get(row).getText();
        }
    };

    public PanelGsmControl() {
        initComponents();
    }

    private void initComponents() {
        jTable1 = new JTable(model);
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener runs only on later selection changes, by which time the text fields below
        // exist.
        jTable1.getSelectionModel().addListSelectionListener(e -> {
            SmsControl c = getSelected();
            jTextFieldName.setText(c == null ? "" : c.getName());
            jTextFieldText.setText(c == null ? "" : c.getText());
        });
        jTextFieldName = new JTextField(20);
        jTextFieldText = new JTextField(30);
        // Zero rows means any number of rows, each holding a label and its field.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 2));
        fields.add(new JLabel(bundle.getString("Nazwa")));
        fields.add(jTextFieldName);
        fields.add(new JLabel(bundle.getString("Tresc")));
        fields.add(jTextFieldText);
        JButton add = new JButton(bundle.getString("Dodaj"));
        // A null argument makes save insert a new message instead of updating one.
        add.addActionListener(e -> save(null));
        JButton edit = new JButton(bundle.getString("Zapisz_zmiany"));
        edit.addActionListener(e -> {
            if (getSelected() != null) {
                save(getSelected());
            }
        });
        JButton delete = new JButton(bundle.getString("Usun"));
        delete.addActionListener(e -> delete());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttons.add(add);
        buttons.add(edit);
        buttons.add(delete);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(fields, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.PAGE_END);
        setLayout(new BorderLayout());
        add(new JScrollPane(jTable1), BorderLayout.CENTER);
        add(bottom, BorderLayout.PAGE_END);
    }

    /**
     * Ustawia edytowaną kolekcję wiadomości sterujących (wczytaną z bazy, gdy jeszcze nie była).
     */
    @SuppressWarnings("unchecked")
    public void setCollection(DbObjects<?> collection) {
        // If refreshing fails, the error is only logged, and the table shows whatever the
        // collection already holds.
        this.collection = (DbObjects<SmsControl>) collection;
        try {
            collection.refreshIfNeeded();
        } catch (DAO_2.DbException ex) {
            logger.log(Level.WARNING, ex.getMessage(), ex);
        }
        reload(null);
    }

    private SmsControl getSelected() {
        int row = jTable1.getSelectedRow();
        // A negative row means nothing is selected.
        return row < 0 ? null : rows.get(row);
    }

    private void reload(SmsControl select) {
        rows.clear();
        rows.addAll(collection.values());
        model.fireTableDataChanged();
        // When select is not found, as with null, no row is selected after the reload.
        int row = rows.indexOf(select);
        if (row >= 0) {
            jTable1.setRowSelectionInterval(row, row);
        }
    }

    /** Dodaje wiadomość (old == null) albo zapisuje zmiany old; nazwa musi być niepusta i wolna. */
    private void save(SmsControl old) {
        // A new object is built from the trimmed fields, so old itself is never modified.
        SmsControl c = new SmsControl();
        c.setName(jTextFieldName.getText().trim());
        c.setText(jTextFieldText.getText().trim());
        // A match found by collection.find other than old, or an empty name, is refused; because
        // same == old is allowed, an edited message may keep its own name.
        SmsControl same = collection.find(c);
        if (c.getName().isEmpty() || (same != null && same != old)) {
            JMessage.ShowMessage(this, bundle.getString("Blad"), bundle.getString("Nazwa_zajeta"), 4);
            return;
        }
        try {
            if (old == null) {
                dao.insert(c);
                collection.add(c);
            } else {
                // Keeping old's id makes the update write the same database row; replace then
                // swaps the objects in the collection.
                c.setId(old.getId());
                dao.update(c);
                collection.replace(old, c);
            }
            // Reloading with c reselects the message just saved.
            reload(c);
        } catch (DAO_2.DbException ex) {
            JMessage.ShowMessage(this, bundle.getString("Blad"), ex.getMessage(), 4);
        }
    }

    private void delete() {
        SmsControl c = getSelected();
        if (c == null) {
            return;
        }
        try {
            // The database delete comes first; if it fails, the collection and table stay
            // unchanged.
            dao.delete(c);
            collection.remove(c);
            reload(null);
        } catch (DAO_2.DbException ex) {
            JMessage.ShowMessage(this, bundle.getString("Blad"), ex.getMessage(), 4);
        }
    }
}
