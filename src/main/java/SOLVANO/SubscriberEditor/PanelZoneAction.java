/*
 * Table of the Actions of one partition, with one row per action kind. setActions adds an empty
 * Action for each kind among 1, 4, 10 and 11 that is missing, so those four rows are always
 * present. Each row puts the Action itself in a column drawn by a renderer as a small numbered
 * table of its text lines, titled by kind. Adding and deleting are turned off and their buttons
 * removed, so rows can only be edited through PanelZoneActionEditor. An edit of a row that is
 * still new goes through the copy path instead.
 */
package SOLVANO.SubscriberEditor;

import DAO.ActionDAO;

import STAM.BaseObject.Action;
import STAM.BaseObject.Actions;
import STAM.BaseObject.DbObjects;
import STAM.BaseObject.DbObjectsTableModel;
import STAM.BaseObject.DbTableObject;
import STAM.Bundle;

import STAM_Components.DbObjectTable;

import SOLVANO.AbstractEditor;

import XML.Lang_2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class PanelZoneAction extends DbObjectTable<Action> {

    // Renderer tabeli
    private class ActionTableCellRenderer implements TableCellRenderer {

        /**
         * Builds a new nested table on every call: one row per Action line, numbered from 1 and
         * filled from getD, headed by a title chosen by kind.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {


            Action action = (Action) value;

            // An empty cell is drawn as a blank label.
            if (action == null) return new JLabel("");
            Object[][] data = new Object[Action.LINES][2];

            for (int i = 0; i < Action.LINES; i++) {
                // Numbers start at 1, so getD(0) is shown as line "1".
                data[i][0] = String.valueOf(i + 1);
                data[i][1] = action.getD(i);
            }
            String title;
            switch (action.getKind()) {
                case 1:
                    title = Lang_2.getText("panel_dzialania", "alarmy");
                    break;
                case 4:
                    title = Lang_2.getText("panel_dzialania", "awarie");
                    break;
                case 10:
                    title = Lang_2.getText("tab_czas", "bz");
                    break;
                case 11:
                    title = Lang_2.getText("tab_czas", "bw");
                    break;
                // Kinds other than 1, 4, 10 and 11 get the title "???".
                default:
                    title = "???";
            }
            DefaultTableModel model = new DefaultTableModel(data, new Object[]{Bundle.getString("Lp"), title});


            JTable cellTable = new JTable(model);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            // The number column is capped at 30 pixels and the text column prefers 500.
            cellTable.getColumnModel().getColumn(0).setMaxWidth(30);
            cellTable.getColumnModel().getColumn(1).setPreferredWidth(500);


            // The nested table copies the look-and-feel selection colours, so a selected row looks
            // highlighted like an ordinary row.
            if (isSelected) {
                cellTable.setBackground(UIManager.getColor("Table.selectionBackground"));
                cellTable.setForeground(UIManager.getColor("Table.selectionForeground"));
            } else {
                cellTable.setForeground(UIManager.getColor("Table.foreground"));
                cellTable.setBackground(UIManager.getColor("Table.background"));
            }

            JScrollPane jScrollPane = new JScrollPane(cellTable);
            jScrollPane.setBorder(null);
            jScrollPane.setViewportBorder(null);
            // The outer row height is set from the nested table plus its header plus 3, so the
            // whole nested table shows without scrolling. For example, 80 pixels of rows and a
            // 20-pixel header give a row height of 103.
            table.setRowHeight(cellTable.getPreferredSize().height + cellTable.getTableHeader().getPreferredSize().height + 3);

            return jScrollPane;
        }
    }

    public PanelZoneAction() {
        super(new ActionDAO());
        // The renderer is bound to Action.class, the class that ActionTMO reports for column 1, so
        // it draws the Action objects stored there.
        getTable().setDefaultRenderer(Action.class, new ActionTableCellRenderer());
        getTable().setTableHeader(null);
        getTable().setBorder(null);

        getTable().setShowHorizontalLines(false);
        getTable().setShowVerticalLines(false);

        // Usuń niektóre buttony
        getToolbar().remove(getToolbar().getAddButton());
        // Removing the buttons matches canAdd and canDelete, which both return false.
        getToolbar().remove(getToolbar().getDeleteButton());
        getToolbar().remove(getToolbar().getCopyFromButton());
    }

    /**
     * Assumes that setActions supplied an Actions instance.
     */
    private Actions getActions() {
        return (Actions) getObjects();
    }

    /**
     * Example: if actions holds only kinds 1 and 4, empty actions of kinds 10 and 11 with the same
     * partition are added to it before it is handed to the table. A null value is passed to
     * setObjects unchanged.
     */
    public void setActions(Actions actions) {
        if (actions != null) {
            // Sprawdz to czy wszystkie dziala sa w obiekcie
            int[] kinds = new int[]{1, 4, 10, 11};
            for (int kind : kinds) {
                if (actions.get(kind) == null) {
                    // Brakuje dzialania
                    // Dodaj pustą jego wersję
                    Action newAction = new Action();
                    newAction.setPartition(actions.getPartition());
                    newAction.setKind(kind);
                    actions.add(newAction);
                }
            }
        }

        super.setObjects(actions);
    }

    @Override
    protected Action newObject() {
        // The new action takes the partition of the current Actions, so setActions must already
        // have been given a non-null value.
        Action n = new Action();
        n.setPartition(getActions().getPartition());
        return n;
    }

    @Override
    protected DbObjectsTableModel<? extends DbTableObject<Action>, Action> createTableModel(
            DbObjects<Action> objects) {
        // The model is built from getActions(), the current objects seen as Actions.
        return new ActionTMO(getActions());
    }

    @Override
    protected AbstractEditor<Action> getEditor(Action obj) {
        return new PanelZoneActionEditor(obj);
    }

    @Override
    public void onEdit() {
        // Rows that report isNewObject, such as placeholders that setActions may have added, go
        // through onCopy; all other rows use the normal edit.
        if (getSelected().isNewObject()) {
            // Jeżeli obiekt jest nowy to należy dokonać kopiowania
            super.onCopy();
        } else {
            super.onEdit();
        }
    }

    /**
     * Nie można dodawać nowego działania
     */
    @Override
    public boolean canAdd() {
        return false;
    }

    /**
     * Nie można usuwać działania
     */
    @Override
    public boolean canDelete() {
        return false;
    }

    // Implementacja DbTableModelObject pomocniczego
    private static class ActionTO extends DbTableObject<Action> {

        /**
         * The row's primary key is the action's getUnique() value.
         */
        public ActionTO(Action action) {
            super(action.getUnique(), action);
        }

        @Override
        public Object[] getTableObject() {
            // Column 0 holds the key and column 1 holds the Action itself, which the Action
            // renderer draws.
            return new Object[]{primaryKey, obj};
        }
    }

    private static class ActionTMO extends DbObjectsTableModel<ActionTO, Action> {

        public ActionTMO(Actions actions) {
            // A null Actions leaves the model empty.
            if (actions != null) {
                refresh(actions.values());
            }
        }

        @Override
        public ActionTO create(Action e) {
            return new ActionTO(e);
        }

        @Override
        public ActionTO find(Action e) {
            // Rows are matched by unique key, not by object identity.
            return getEntity(e.getUnique());
        }

        @Override
        public boolean[] getColumnEditable() {
            // Neither column can be edited in the table; changes go through the editor.
            return new boolean[]{false, false};
        }

        @Override
        public int getColumnIndexPK() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            // The names are never shown, because the constructor removes the table header.
            return new String[]{"ID", ""};
        }

        @Override
        public Class[] getColumnClasses() {
            return new Class[]{Long.class, Action.class};
        }
    }// Koniec Action Table Model Objects
}// Koniec klasy
