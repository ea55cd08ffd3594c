/*
 * Shows a DbObjects collection in a single-selection JTable and edits it through the toolbar and
 * double clicks. Each collection change except dirty rebuilds the table model through the
 * subclass's createTableModel. Edits work on clones: the editor fills a copy, and only a confirmed
 * copy enters the collection through add, replace or insertOrReplace, so cancelling leaves the
 * collection as it was. The button states are recomputed after each selection or model change from
 * the selection and canAdd/canDelete, which subclasses may override.
 */
package STAM_Components;

import SOLVANO.AbstractEditor;

import STAM.BaseObject.DBObject;
import STAM.BaseObject.DbObjects;
import STAM.BaseObject.DbObjectsTableModel;
import STAM.BaseObject.DbTableObject;
import STAM.Bundle;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Tabela obiektów bazy danych z paskiem narzędzi (dodaj, usuń, kopiuj z). Podklasa dostarcza
 * nowy obiekt, model tabeli i edytor obiektu.
 *
 * @param <K> rodzaj obiektów
 */
public abstract class DbObjectTable<K extends DBObject> extends JPanel {

    private JTable table;
    private Toolbar toolbar;
    private DbObjects<K> objects;
    /**
     * One listener instance, so setObjects can detach it from the previous collection. dirty is
     * ignored and does not rebuild the table.
     */
    private final DbObjects.CollectionListener<K> collectionListener = new DbObjects.CollectionListener<K>() {

        @Override
        public void add(DbObjects source, K newObject) {
            refreshModel();
        }

        @Override
        public void update(DbObjects source, K oldObject, K newObject) {
            refreshModel();
        }

        @Override
        public void remove(DbObjects source, K oldObject) {
            refreshModel();
        }

        @Override
        public void clear(DbObjects source) {
            refreshModel();
        }

        @Override
        public void addAll(DbObjects source, Collection<K> newObjects) {
            refreshModel();
        }

        @Override
        public void dirty(DbObjects source) {
        }
    };

    /**
     * @param dao obiekt dostępu do danych obiektów tabeli
     */
    public DbObjectTable(Object dao) {
        initComponents();
    }

    private void initComponents() {
        table = new JTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the button states in step with the selection.
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && getSelected() != null) {
                    onEdit();
                }
            }
        });
        toolbar = new Toolbar();
        toolbar.getAddButton().addActionListener(e -> onAdd());
        toolbar.getDeleteButton().addActionListener(e -> onDelete());
        toolbar.getCopyFromButton().addActionListener(e -> onCopy());
        setLayout(new BorderLayout());
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // No collection is set yet, so all three buttons start disabled.
        updateButtons();
    }

    public JTable getTable() {
        return table;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public DbObjects<K> getObjects() {
        return objects;
    }

    /**
     * Ustawia pokazywane obiekty (może być null) i odbudowuje model tabeli.
     */
    public void setObjects(DbObjects<K> objects) {
        // The old collection is detached first, so it stops rebuilding this table.
        if (this.objects != null) {
            this.objects.removeCollectionListener(collectionListener);
        }
        this.objects = objects;
        if (objects != null) {
            objects.addCollectionListener(collectionListener);
        }
        refreshModel();
    }

    private void refreshModel() {
        // createTableModel is also called with null while no collection is set.
        table.setModel(createTableModel(objects));
        updateButtons();
    }

    /**
     * @return obiekt zaznaczonego wiersza albo null
     */
    public K getSelected() {
        int row = table.getSelectedRow();
        if (row < 0 || objects == null) {
            return null;
        }
        DbObjectsTableModel<? extends DbTableObject<K>, K> model = currentModel();
        // The view row is converted to a model index, so a sorted or filtered table still finds
        // the right object.
        return model == null ? null : model.getObjectAt(table.convertRowIndexToModel(row));
    }

    @SuppressWarnings("unchecked")
    private DbObjectsTableModel<? extends DbTableObject<K>, K> currentModel() {
        // Any other model, such as the default one of a new JTable, counts as no selection.
        if (table.getModel() instanceof DbObjectsTableModel) {
            return (DbObjectsTableModel<? extends DbTableObject<K>, K>) table.getModel();
        }
        return null;
    }

    /**
     * @return nowy obiekt do dodania
     */
    protected abstract K newObject();

    /**
     * @return model tabeli dla obiektów (obiekty mogą być null)
     */
    protected abstract DbObjectsTableModel<? extends DbTableObject<K>, K> createTableModel(DbObjects<K> objects);

    /**
     * @return edytor obiektu
     */
    protected abstract AbstractEditor<K> getEditor(K obj);

    /**
     * Dodaje nowy obiekt wypełniony w edytorze.
     */
    public void onAdd() {
        if (objects == null || !canAdd()) {
            return;
        }
        K n = newObject();
        // The object is added only when the editor is confirmed; on cancel it is discarded.
        if (getEditor(n).openForNew(this)) {
            objects.add(n);
        }
    }

    /**
     * Usuwa zaznaczony obiekt.
     */
    public void onDelete() {
        K selected = getSelected();
        // canDelete is checked again because onDelete is public and may be called without the
        // button.
        if (selected != null && canDelete()) {
            objects.remove(selected);
        }
    }

    /**
     * Edytuje kopię zaznaczonego obiektu; zatwierdzona zastępuje go ze znacznikiem zmiany.
     */
    public void onEdit() {
        K selected = getSelected();
        // getSelected gives null when no collection is set, so objects is non-null past this
        // check.
        if (selected == null) {
            return;
        }
        // On confirm the copy gets the update flag and replaces the original. On cancel the
        // original is untouched.
        K copy = copyOf(selected);
        if (getEditor(copy).openForEdit(this)) {
            copy.setFlagUpdate();
            objects.replace(selected, copy);
        }
    }

    /**
     * Tworzy nowy obiekt na wzór zaznaczonego; zatwierdzony zastępuje równy mu obiekt albo jest dodawany.
     */
    public void onCopy() {
        K selected = getSelected();
        if (selected == null || objects == null) {
            return;
        }
        K copy = copyOf(selected);
        // Unlike onEdit, the copy goes through openForNew and insertOrReplace and gets no update
        // flag.
        copy.generateUnique();
        if (getEditor(copy).openForNew(this)) {
            objects.insertOrReplace(copy);
        }
    }

    @SuppressWarnings("unchecked")
    private K copyOf(K obj) {
        try {
            // The checked exception becomes an InternalError, so a K that refuses cloning fails
            // only when Edit or Copy is used.
            return (K) obj.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean canAdd() {
        return true;
    }

    public boolean canDelete() {
        return true;
    }

    private void updateButtons() {
        boolean selected = getSelected() != null;
        // Add needs a collection and canAdd, Delete needs a selection and canDelete, and Copy
        // needs only a selection.
        toolbar.getAddButton().setEnabled(objects != null && canAdd());
        toolbar.getDeleteButton().setEnabled(selected && canDelete());
        toolbar.getCopyFromButton().setEnabled(selected);
    }

    /**
     * Pasek narzędzi tabeli.
     */
    public static class Toolbar extends JToolBar {

        private final JButton addButton = new JButton(Bundle.getString("Nowy"));
        private final JButton deleteButton = new JButton(Bundle.getString("Usun"));
        private final JButton copyFromButton = new JButton(Bundle.getString("Kopiuj_z"));

        public Toolbar() {
            setFloatable(false);
            add(addButton);
            add(deleteButton);
            add(copyFromButton);
        }

        public JButton getAddButton() {
            return addButton;
        }

        public JButton getDeleteButton() {
            return deleteButton;
        }

        public JButton getCopyFromButton() {
            return copyFromButton;
        }
    }
}
