/*
 * A window for editing one subscriber, in which a combo box of the subscriber's identifiers drives
 * the rest of the window. Each selection reloads the definitions list, the actions of the zone
 * chosen in the spinner, and the Viver device with its input definitions. Every database call goes
 * through run, which logs and shows a failure and returns false, so callers use that boolean to
 * decide whether to refresh data or disable controls. The fields actions and viverDevice hold what
 * the two save buttons write, and each is set to null when its load fails, which disables the
 * matching button. The window adds itself to the document's vector of edit windows when built and
 * removes itself in destroy.
 */
package SOLVANO.SubscriberEditor;

import DAO.ActionDAO;
import DAO.DAO_2;
import DAO.ViverDAO;

import Java.ComponentStateWriter;

import SOLVANO.AbstractEditor;
import SOLVANO.DialogCopyIdent;

import STAM.BaseObject.Actions;
import STAM.BaseObject.Definition;
import STAM.BaseObject.Definitions;
import STAM.BaseObject.DbObjects;
import STAM.BaseObject.DbObjectsTableModel;
import STAM.BaseObject.DbTableObject;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.ViverDefinition;
import STAM.BaseObject.ViverDevice;
import STAM.Bundle;
import STAM.Code;
import STAM.Dokument;
import STAM.Factory;

import STAM_Components.DbObjectTable;
import STAM_Components.JMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Okno edycji abonenta: jego identyfikatory, definicje, działania strefowe i urządzenia Viver.
 * Otwarte okna są zapisane w wektorze dokumentu.
 */
public class FrameEditSub extends JFrame {

    private static final Logger logger = Logger.getLogger(FrameEditSub.class.getName());
    /**
     * May be null; the window is then not registered, and copyFrom passes it to DialogCopyIdent as
     * it is.
     */
    private final Dokument document;
    /**
     * Actions of the selected identifier and spinner zone, or null when no identifier is selected
     * or loading failed; the zone tab's Save button writes this object.
     */
    private Actions actions;
    /**
     * Device read by ViverDAO.get for the selected identifier; null disables the Viver save
     * button.
     */
    private ViverDevice viverDevice;

    /**
     * @param document dokument programu (rejestr okien edycji)
     * @param subscriber edytowany abonent
     */
    @SuppressWarnings("unchecked")
    public FrameEditSub(Dokument document, Subscriber subscriber) {
        this.document = document;
        // Must run first, because it creates the combo box and the other components used below.
        initComponents();
        setTitle(Bundle.getString("Edycja") + ": " + subscriber.getName());
        setName("FrameEditSub");
        ComponentStateWriter.getInstance().install(this);
        // The first item added to the empty combo box becomes selected; the item listener is
        // attached only afterwards, so filling the box does not trigger a load for each item.
        for (Identifier i : subscriber.getIdentifiers().values()) {
            jComboBoxIdent.addItem(i);
        }
        jComboBoxIdent.addItemListener(evt -> {
            if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                loadIdentifier();
            }
        });
        if (document != null) {
            document.getVFrameEditSub().add(this);
        }
        // Explicit first load, because the listener was not yet attached when the first identifier
        // became selected.
        loadIdentifier();
    }

    private void initComponents() {
        jComboBoxIdent = new JComboBox<Identifier>();
        jButtonCopy = new JButton(Bundle.getString("Kopiuj_z"));
        jListDefinitions = new JList<Definition>();
        // Zones 0 to 99 in steps of 1; each change reloads that zone's actions through loadZone.
        jSpinnerZone = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
        jButtonSaveActions = new JButton(Bundle.getString("Zapisz"));
        panelZoneAction = new PanelZoneAction();
        jButtonViver = new JButton(Bundle.getString("Urzadzenie_Viver"));
        jButtonSaveViver = new JButton(Bundle.getString("Zapisz"));
        viverTable = new ViverTable();

        // Closing is routed to destroy, so the window is also removed from the document's vector
        // and is not only hidden.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                destroy();
            }
        });
        jButtonCopy.addActionListener(evt -> copyFrom());
        jSpinnerZone.addChangeListener(evt -> loadZone());
        // Only after a successful save is the zone re-read from the database; on failure the
        // edited actions stay in the panel.
        jButtonSaveActions.addActionListener(evt -> {
            if (run(() -> new ActionDAO().save(actions))) {
                loadZone();
            }
        });
        jButtonViver.addActionListener(evt -> editViver());
        jButtonSaveViver.addActionListener(evt -> {
            if (run(() -> new ViverDAO().saveDefinitions(viverDevice))) {
                showViver();
            }
        });

        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel(Bundle.getString("Identyfikatory")));
        north.add(jComboBoxIdent);
        north.add(jButtonCopy);

        JPanel zone = new JPanel(new BorderLayout());
        JPanel zoneBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        zoneBar.add(new JLabel(Bundle.getString("Strefa")));
        zoneBar.add(jSpinnerZone);
        zoneBar.add(jButtonSaveActions);
        zone.add(zoneBar, BorderLayout.NORTH);
        zone.add(panelZoneAction, BorderLayout.CENTER);

        JPanel viver = new JPanel(new BorderLayout());
        JPanel viverBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        viverBar.add(jButtonViver);
        viverBar.add(jButtonSaveViver);
        viver.add(viverBar, BorderLayout.NORTH);
        viver.add(viverTable, BorderLayout.CENTER);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Bundle.getString("Definicje"), new JScrollPane(jListDefinitions));
        tabs.addTab(Bundle.getString("Dzialania_strefowe"), zone);
        tabs.addTab(Bundle.getString("Viver"), viver);

        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        setSize(700, 500);
    }

    private Identifier getIdentifier() {
        return (Identifier) jComboBoxIdent.getSelectedItem();
    }

    /** Wczytuje definicje, działania wybranej strefy i urządzenie Viver wybranego identyfikatora. */
    private void loadIdentifier() {
        Identifier ident = getIdentifier();
        // With no identifier, run is never called and ok is false, which disables copying; both
        // reads share one action, so a failing definitions read skips the device read.
        boolean ok = ident != null && run(() -> {
            Definitions definitions = new Definitions(ident);
            definitions.refresh();
            jListDefinitions.setListData(definitions.values().toArray(new Definition[0]));
            viverDevice = new ViverDAO().get(ident);
        });
        jButtonCopy.setEnabled(ok);
        // Zone and Viver tabs are refreshed even when ok is false, so they follow the new
        // selection.
        loadZone();
        showViver();
    }

    private void loadZone() {
        Identifier ident = getIdentifier();
        // The partition combines the identifier's number with the spinner value, e.g. zone 3 of
        // identifier 1205 gives Partition(1205, 3).
        actions = ident == null ? null : new Actions(new Partition(ident.getIdentifier(), (Integer) jSpinnerZone.getValue()));
        // A failed refresh drops the actions, so the panel gets null and saving is disabled.
        if (actions != null && !run(actions::refresh)) {
            actions = null;
        }
        panelZoneAction.setActions(actions);
        jButtonSaveActions.setEnabled(actions != null);
    }

    private void showViver() {
        if (viverDevice != null && !run(viverDevice.getDefinitions()::refresh)) {
            viverDevice = null;
        }
        viverTable.setObjects(viverDevice == null ? null : viverDevice.getDefinitions());
        // The edit button needs only an identifier, because editViver creates a new device when
        // none is loaded.
        jButtonViver.setEnabled(getIdentifier() != null);
        jButtonSaveViver.setEnabled(viverDevice != null);
    }

    /** Otwiera urządzenie Viver identyfikatora (nowe, gdy go nie ma) i zapisuje je po zatwierdzeniu. */
    private void editViver() {
        Identifier ident = getIdentifier();
        ViverDevice device = viverDevice != null ? viverDevice : new ViverDevice(ident);
        if (new PanelViverEditor(device).openForEdit(this)) {
            run(() -> new ViverDAO().save(device));
        }
        // The device is read again whether or not the dialog was confirmed or the save succeeded,
        // so the table shows what is stored.
        run(() -> viverDevice = new ViverDAO().get(ident));
        showViver();
    }

    /** Kopiuje wybrane sekcje innego identyfikatora: SQL okna DialogCopyIdent wykonuje serwer. */
    private void copyFrom() {
        // A null list means nothing is copied; otherwise the statements run in order and the
        // identifier is reloaded even if one of them failed.
        List<String> sql = new DialogCopyIdent(this, document, getIdentifier()).getSql();
        if (sql != null) {
            run(() -> new SqlRunner().run(sql));
            loadIdentifier();
        }
    }

    /**
     * Wykonuje działanie na bazie; błąd zapisuje w dzienniku i pokazuje operatorowi.
     *
     * @return true, gdy się udało
     */
    private boolean run(DbAction action) {
        // Any Exception from the action is caught, including runtime ones; String.valueOf shows
        // "null" when the exception has no message.
        try {
            action.run();
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, ex.getMessage(), ex);
            JMessage.ShowMessage(this, Bundle.getString("Nieudana_proba_zapisania_danych"), String.valueOf(ex.getMessage()), 12);
            return false;
        }
    }

    /** Działanie na bazie (przez serwer). */
    private interface DbAction {

        void run() throws Exception;
    }

    /** Wykonuje kolejne polecenia SQL przez serwer. */
    private static class SqlRunner extends DAO_2 {

        /**
         * An exception from one statement ends the loop, so the later statements are not executed.
         */
        void run(List<String> sql) {
            for (String s : sql) {
                update(s);
            }
        }
    }

    /**
     * Zamyka okno i usuwa je z wektora okien edycji dokumentu.
     */
    public void destroy() {
        // Removal uses the document from Factory.getDocument, not the document field given to the
        // constructor.
        dispose();
        if (Factory.getDocument() != null) {
            Factory.getDocument().getVFrameEditSub().remove(this);
        }
    }

    /** Definicje wejść urządzenia Viver: dodawanie, edycja, usuwanie. */
    private static class ViverTable extends DbObjectTable<ViverDefinition> {

        ViverTable() {
            super(new ViverDAO());
        }

        @Override
        protected ViverDefinition newObject() {
            // A new definition belongs to the device whose definitions the table shows, which
            // showViver sets from viverDevice.getDefinitions().
            return new ViverDefinition(((ViverDevice.ViverDefinitions) getObjects()).getViverDevice());
        }

        @Override
        protected DbObjectsTableModel<? extends DbTableObject<ViverDefinition>, ViverDefinition> createTableModel(DbObjects<ViverDefinition> objects) {
            // With null objects the model stays empty; showViver passes null when there is no
            // device.
            ViverModel model = new ViverModel();
            if (objects != null) {
                model.refresh(objects.values());
            }
            return model;
        }

        @Override
        protected AbstractEditor<ViverDefinition> getEditor(ViverDefinition obj) {
            return new PanelViverDefinitionEditor(obj);
        }
    }

    /** Wiersz definicji Viver: wejście (A-D, TEST), kod, wymaga obsłużenia. */
    private static class ViverRow extends DbTableObject<ViverDefinition> {

        ViverRow(ViverDefinition d) {
            super(d.getUnique(), d);
        }

        @Override
        public Object[] getTableObject() {
            // The input index becomes a letter, so 0 gives "A" and 3 gives "D"; INPUT_TEST is
            // shown as "TEST".
            String input = obj.getInput() == ViverDefinition.INPUT_TEST ? "TEST" : String.valueOf((char) ('A' + obj.getInput()));
            return new Object[]{input, Code.Formatter.format(obj.getCode(), "-"), obj.isActive()};
        }
    }

    private static class ViverModel extends DbObjectsTableModel<ViverRow, ViverDefinition> {

        @Override
        public ViverRow create(ViverDefinition e) {
            return new ViverRow(e);
        }

        @Override
        public ViverRow find(ViverDefinition e) {
            // Rows are looked up by getUnique, the same key that ViverRow passes to the
            // DbTableObject constructor.
            return getEntity(e.getUnique());
        }

        @Override
        public boolean[] getColumnEditable() {
            // All three columns are read-only; definitions are changed through
            // PanelViverDefinitionEditor from getEditor.
            return new boolean[]{false, false, false};
        }

        @Override
        public int getColumnIndexPK() {
            return -1;
        }

        @Override
        public String[] getColumnNames() {
            return new String[]{Bundle.getString("Wejscie_nr"), Bundle.getString("Kod"), Bundle.getString("Wymaga_obsluzenia")};
        }

        @Override
        public Class[] getColumnClasses() {
            // Boolean.class for the third column lets JTable draw isActive as a check box.
            return new Class[]{String.class, String.class, Boolean.class};
        }
    }

    /**
     * Declared here but assigned in initComponents, which the constructor calls before any other
     * use.
     */
    private JComboBox<Identifier> jComboBoxIdent;
    private JButton jButtonCopy;
    private JList<Definition> jListDefinitions;
    private JSpinner jSpinnerZone;
    private JButton jButtonSaveActions;
    private PanelZoneAction panelZoneAction;
    private JButton jButtonViver;
    private JButton jButtonSaveViver;
    private ViverTable viverTable;
}
