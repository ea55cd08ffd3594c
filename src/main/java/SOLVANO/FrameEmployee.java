/*
 * Manages user accounts in one window. A table lists every stored user after a blank first row
 * used to create a new one, and tabs below it edit the selected user's details, access rights and
 * area links. Selecting a row calls refreshForm, which fills the fields, checkboxes and area list
 * and then clears the two dirty flags; any edit sets a flag and enables Save. onSave rebuilds a
 * User from the form, validates it, writes it and its area links through the DAO classes, logs an
 * EditEvent and reloads the form. The single window comes from getDefault and is torn down by
 * destroyDefault, and the table holds only the blank row until refresh loads users from the
 * database.
 */
package SOLVANO;

import DAO.AreaStore;
import DAO.EventDAO;
import DAO.ManipulatorAccessDAO;
import DAO.User2AreaDAO;
import DAO.UserDAO;

import STAM.BaseObject.Area;
import STAM.BaseObject.User;
import STAM.BaseObject.User2Area;
import STAM.Bundle;
import STAM.Dokument;
import STAM.EditEvent;
import STAM.Factory;

import STAM_Components.Frame;
import STAM_Components.JMessage;

import FenteVex.InputDataException;

import Util.Table.ObjectTableModel;
import Util.Table.TableObject;
import Util.Table.XTableColumnModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends the application's Frame, whose setDirty, getCentralLocation, setHelpID and destroy are
 * used here; the override of setDirty also drives the Save button.
 */
public class FrameEmployee extends Frame {

    /**
     * Lazily created sole window; null until getDefault runs and again after destroyDefault.
     */
    private static FrameEmployee instance = null;

    /**
     * Table model behind jTable1; refresh replaces it, so code must read this field instead of
     * keeping an earlier reference. UserTMO.refresh adds the blank new-user row before the stored
     * users.
     */
    private UserTMO model;
    
    /**
     * Tworzy nową formatkę FrameEmployee
     */
    private FrameEmployee()
    {
        // Empty title and two icon paths go to Frame; initComponents must run next because every
        // later step uses the components it creates.
        super("", "Icony/Frame/frameUsers.png",
                "Icony/mainUsers.png");
        initComponents();

        // Index 2 is the third tab added in initComponents, the area list, so it can be used only
        // when the license allows regionalization.
        jTabbedPane1.setEnabledAt(2, Factory.getLicense().isRegionalization());

        // Areas are drawn as checkboxes by this renderer rather than as the text from
        // ListObjectArea.toString.
        jList1.setCellRenderer(new ListObjectAreaCellRenderer());

        //inicjalizacja listy
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        // Item order fixes the status codes: index 0, 1 and 2 map to User.createUser,
        // createInstaller and createAdmin in jComboBoxStatusItemStateChanged, getEmployeFromForm
        // stores the index as the status, and refreshForm selects it again from getStatus.
        jComboBoxStatus.addItem(bundle.getString("Operator"));
        jComboBoxStatus.addItem(bundle.getString("Instalator"));
        jComboBoxStatus.addItem(bundle.getString("Nadzorca"));

        // Centres the window, then installs an empty UserTMO, which still contains the blank row.
        setLocation(getCentralLocation());
        model = new UserTMO(new ArrayList<User>());
        jTable1.setModel(model);

        // Columns go into an XTableColumnModel so that single columns can be hidden.
        XTableColumnModel columnModel = new XTableColumnModel();
        jTable1.setColumnModel(columnModel);
        // With this off, JTable.setModel no longer rebuilds the columns, which is what keeps
        // column 0 hidden after refresh swaps the model.
        jTable1.setAutoCreateColumnsFromModel(false);
        jTable1.setAutoCreateRowSorter(true);
        jTable1.getTableHeader().setReorderingAllowed(false);
        // Builds the five columns from UserTMO.getColumnNames; this must follow setColumnModel so
        // that they land in the XTableColumnModel.
        jTable1.createDefaultColumnsFromModel();

        // Hides the ID column; its values stay in the model as the row key.
        columnModel.setColumnVisible(columnModel.getColumn(0), false);

        // Every selection change, including clearing the selection, reloads the form from the
        // selected row, which overwrites any unsaved edits without asking.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshForm();
            }
        });

         // The help topic and mnemonics are set last because they need the buttons that
         // initComponents created.
         setHelpID("config.users");
         setMnemonic();
    }

    /**
     * Zwraca atrybut przechowywujący niepowtarzalny obiekt formatki FrameEmployee.
     * @return Domyślny obiekt formatki FrameEmployee.
     */
    public static FrameEmployee getDefault()
    {
        // Built on first use; later calls return the same window until destroyDefault clears it.
        if( instance == null )
            instance = new FrameEmployee();
        return instance;
    }

    /**
     * Niszczy niepowtarzalny obiekt formatki FrameEmployee.
     */
    public static void destroyDefault()
    {
        // Calls Frame.destroy on the window, then drops it so that the next getDefault builds a
        // fresh window with an empty table.
        if( instance != null )
        {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Metoda automatycznie generowana przez GUI...
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // All components are created before any wiring, because the setNextFocusableComponent
        // calls below refer to components that are configured later.
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        jPanel1 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanelEditor = new JPanel();
        jLabelEmployeImie = new JLabel();
        jLabelEmployeAdres = new JLabel();
        jLabelEmployeTel = new JLabel();
        jLabelEmployeHaslo = new JLabel();
        jTextName = new JTextField();
        jTextAddress = new JTextField();
        jTextTel = new JTextField();
        jTextPass = new JTextField();
        jComboBoxStatus = new JComboBox();
        jLabelEmployeStatus = new JLabel();
        jPanel2 = new JPanel();
        jPanelAccess = new JPanel();
        jPanelOther = new JPanel();
        jCheckConfigServer = new JCheckBox();
        jCheckPrintDoc = new JCheckBox();
        jCheckPrintReport = new JCheckBox();
        jCheckEmployee = new JCheckBox();
        jCheckSynoptic = new JCheckBox();
        jCheckAreas = new JCheckBox();
        jPanelSub = new JPanel();
        jCheckAddSub = new JCheckBox();
        jCheckEditSub = new JCheckBox();
        jCheckDelSub = new JCheckBox();
        jCheckEditOmit = new JCheckBox();
        jCheckEditTimeZone = new JCheckBox();
        jPanelHist = new JPanel();
        jCheckHistBrowsing = new JCheckBox();
        jCheckEventService = new JCheckBox();
        jCheckDelFailure = new JCheckBox();
        jCheckDelAlarm = new JCheckBox();
        jCheckEventSimpleService = new JCheckBox();
        jPanelRemoteAccess = new JPanel();
        jCheckIntegraKeypad = new JCheckBox();
        jCheckGuardX = new JCheckBox();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jPanelButtons = new JPanel();
        jButtonSave = new JButton();
        jButtonDelete = new JButton();
        jButtonCancel = new JButton();

        // Closing the window goes through onCancel, the same path as the Close button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jScrollPane2.setPreferredSize(new Dimension(452, 200));

        jTable1.setModel(new DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }
    ));
    jScrollPane2.setViewportView(jTable1);

    // The user table fills the centre; jPanel1, with the tabs and buttons, sits below it.
    getContentPane().add(jScrollPane2, BorderLayout.CENTER);

    jPanel1.setLayout(new BorderLayout());

    jPanelEditor.setName("PanelEditor");

    ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
    jLabelEmployeImie.setText(bundle.getString("Uzytkownik"));

    jLabelEmployeAdres.setText(bundle.getString("Adres"));

    jLabelEmployeTel.setText(bundle.getString("Telefon"));

    jLabelEmployeHaslo.setText(bundle.getString("Haslo"));

    // Editors start disabled; buttonsEmploye enables them once a row is selected.
    jTextName.setEnabled(false);
    // Tab order runs name, address, phone, password, status, and then into the history checkboxes.
    jTextName.setNextFocusableComponent(jTextAddress);
    // Each typed character marks the general data dirty; the text itself is read only on Save.
    jTextName.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent evt) {
            onDirty(evt);
        }
    });

    jTextAddress.setEnabled(false);
    jTextAddress.setNextFocusableComponent(jTextTel);
    jTextAddress.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent evt) {
            onDirty(evt);
        }
    });

    jTextTel.setEnabled(false);
    jTextTel.setNextFocusableComponent(jTextPass);
    jTextTel.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent evt) {
            onDirty(evt);
        }
    });

    jTextPass.setEnabled(false);
    jTextPass.setNextFocusableComponent(jComboBoxStatus);
    jTextPass.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent evt) {
            onDirty(evt);
        }
    });

    jComboBoxStatus.setEnabled(false);
    jComboBoxStatus.setNextFocusableComponent(jCheckHistBrowsing);
    // Choosing a status replaces every access checkbox with the default rights of that status.
    jComboBoxStatus.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            jComboBoxStatusItemStateChanged(evt);
        }
    });

    jLabelEmployeStatus.setText(bundle.getString("Status"));

    GroupLayout jPanelEditorLayout = new GroupLayout(jPanelEditor);
    jPanelEditor.setLayout(jPanelEditorLayout);
    jPanelEditorLayout.setHorizontalGroup(
        jPanelEditorLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelEditorLayout.createSequentialGroup()
            .add(jPanelEditorLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelEditorLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanelEditorLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabelEmployeAdres)
                        .add(jLabelEmployeTel)
                        .add(jLabelEmployeHaslo)
                        .add(jLabelEmployeStatus)))
                .add(jPanelEditorLayout.createSequentialGroup()
                    .add(10, 10, 10)
                    .add(jLabelEmployeImie)))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelEditorLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jTextAddress, GroupLayout.DEFAULT_SIZE, 696, Short.MAX_VALUE)
                .add(jTextName, GroupLayout.DEFAULT_SIZE, 696, Short.MAX_VALUE)
                .add(jPanelEditorLayout.createSequentialGroup()
                    .add(jPanelEditorLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(jTextTel)
                        .add(jTextPass)
                        .add(jComboBoxStatus, 0, 214, Short.MAX_VALUE))
                    .add(0, 0, Short.MAX_VALUE))).addContainerGap())
    );
    jPanelEditorLayout.setVerticalGroup(
        jPanelEditorLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelEditorLayout.createSequentialGroup()
            .add(10, 10, 10)
            .add(jPanelEditorLayout.createParallelGroup(4)
                .add(jLabelEmployeImie)
                .add(jTextName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelEditorLayout.createParallelGroup(4)
                .add(jLabelEmployeAdres)
                .add(jTextAddress, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelEditorLayout.createParallelGroup(4)
                .add(jTextTel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(jLabelEmployeTel))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelEditorLayout.createParallelGroup(4)
                .add(jTextPass, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(jLabelEmployeHaslo))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelEditorLayout.createParallelGroup(4)
                .add(jComboBoxStatus, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(jLabelEmployeStatus))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // Tab 0 holds the general data.
    jTabbedPane1.addTab(bundle.getString("Ogolne"), jPanelEditor);

    jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    jPanel2.setLayout(new BorderLayout());

    // Each checkbox in this group only marks the form dirty and has no effect on the other boxes.
    jPanelOther.setBorder(BorderFactory.createTitledBorder(bundle.getString("Inne")));
    jCheckConfigServer.setText(bundle.getString("konfiguracja_serwera"));
    jCheckConfigServer.setEnabled(false);
    jCheckConfigServer.setNextFocusableComponent(jCheckEmployee);
    jCheckConfigServer.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckPrintDoc.setText(bundle.getString("drukowanie_dokumentacji"));
    jCheckPrintDoc.setEnabled(false);
    jCheckPrintDoc.setNextFocusableComponent(jCheckPrintReport);
    jCheckPrintDoc.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckPrintReport.setText(bundle.getString("drukowanie_raportow"));
    jCheckPrintReport.setEnabled(false);
    jCheckPrintReport.setNextFocusableComponent(jCheckConfigServer);
    jCheckPrintReport.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckEmployee.setText(bundle.getString("konta_uzytkownikow"));
    jCheckEmployee.setEnabled(false);
    jCheckEmployee.setNextFocusableComponent(jCheckSynoptic);
    jCheckEmployee.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckSynoptic.setText(bundle.getString("tablice_synoptyczne"));
    jCheckSynoptic.setEnabled(false);
    jCheckSynoptic.setNextFocusableComponent(jCheckAreas);
    jCheckSynoptic.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckAreas.setText(bundle.getString("zarzadzanie_regionami"));
    jCheckAreas.setEnabled(false);
    // Focus leaves the access checkboxes at the Save button.
    jCheckAreas.setNextFocusableComponent(jButtonSave);
    jCheckAreas.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    GroupLayout jPanelOtherLayout = new GroupLayout(jPanelOther);
    jPanelOther.setLayout(jPanelOtherLayout);
    jPanelOtherLayout.setHorizontalGroup(
        jPanelOtherLayout.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, jPanelOtherLayout.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanelOtherLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jCheckAreas)
                .add(jCheckSynoptic)
                .add(jCheckEmployee)
                .add(jCheckConfigServer)
                .add(jCheckPrintReport)
                .add(jCheckPrintDoc)))
    );
    jPanelOtherLayout.setVerticalGroup(
        jPanelOtherLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelOtherLayout.createSequentialGroup()
            .add(jPanelOtherLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelOtherLayout.createSequentialGroup()
                    .add(20, 20, 20)
                    .add(jCheckPrintReport)
                    .add(17, 17, 17)
                    .add(jPanelOtherLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanelOtherLayout.createSequentialGroup()
                            .add(20, 20, 20)
                            .add(jCheckSynoptic))
                        .add(jCheckEmployee)))
                .add(jPanelOtherLayout.createSequentialGroup()
                    .add(40, 40, 40)
                    .add(jCheckConfigServer))
                .add(jCheckPrintDoc))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jCheckAreas, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // In the subscriber group, add and edit feed SubItemStateChanged, which gates the omission and
    // time-zone boxes, while delete only marks the form dirty.
    jPanelSub.setBorder(BorderFactory.createTitledBorder(bundle.getString("Abonenci")));
    jCheckAddSub.setText(bundle.getString("dodawanie"));
    jCheckAddSub.setEnabled(false);
    jCheckAddSub.setNextFocusableComponent(jCheckEditSub);
    jCheckAddSub.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            SubItemStateChanged(evt);
        }
    });

    jCheckEditSub.setText(bundle.getString("edycja"));
    jCheckEditSub.setEnabled(false);
    jCheckEditSub.setNextFocusableComponent(jCheckDelSub);
    jCheckEditSub.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            SubItemStateChanged(evt);
        }
    });

    jCheckDelSub.setText(bundle.getString("usuwanie"));
    jCheckDelSub.setEnabled(false);
    jCheckDelSub.setNextFocusableComponent(jCheckEditOmit);
    jCheckDelSub.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckEditOmit.setText(bundle.getString("edycja_pomijan"));
    jCheckEditOmit.setEnabled(false);
    jCheckEditOmit.setNextFocusableComponent(jCheckEditTimeZone);
    jCheckEditOmit.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckEditTimeZone.setText(bundle.getString("edycja_stref_czasowych"));
    jCheckEditTimeZone.setEnabled(false);
    jCheckEditTimeZone.setNextFocusableComponent(jCheckPrintDoc);
    jCheckEditTimeZone.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    GroupLayout jPanelSubLayout = new GroupLayout(jPanelSub);
    jPanelSub.setLayout(jPanelSubLayout);
    jPanelSubLayout.setHorizontalGroup(
        jPanelSubLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelSubLayout.createSequentialGroup()
            .add(14, 14, 14)
            .add(jPanelSubLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jCheckEditSub)
                .add(jPanelSubLayout.createSequentialGroup()
                    .add(20, 20, 20)
                    .add(jCheckEditOmit))))
        .add(jPanelSubLayout.createSequentialGroup()
            .add(14, 14, 14)
            .add(jCheckDelSub))
        .add(jPanelSubLayout.createSequentialGroup()
            .add(14, 14, 14)
            .add(jCheckAddSub))
        .add(jPanelSubLayout.createSequentialGroup()
            .add(34, 34, 34)
            .add(jCheckEditTimeZone))
    );
    jPanelSubLayout.setVerticalGroup(
        jPanelSubLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelSubLayout.createSequentialGroup()
            .add(jPanelSubLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelSubLayout.createSequentialGroup()
                    .add(20, 20, 20)
                    .add(jPanelSubLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jCheckEditSub)
                        .add(jPanelSubLayout.createSequentialGroup()
                            .add(20, 20, 20)
                            .add(jCheckEditOmit)))
                    .add(17, 17, 17)
                    .add(jCheckDelSub))
                .add(jCheckAddSub)
                .add(jPanelSubLayout.createSequentialGroup()
                    .add(60, 60, 60)
                    .add(jCheckEditTimeZone)))
            .addContainerGap(42, Short.MAX_VALUE))
    );

    // In the history group, event service has its own handler that gates simple service; the other
    // boxes only mark the form dirty.
    jPanelHist.setBorder(BorderFactory.createTitledBorder(bundle.getString("Historia_zdarzen")));
    jCheckHistBrowsing.setText(bundle.getString("przegladanie"));
    jCheckHistBrowsing.setEnabled(false);
    jCheckHistBrowsing.setNextFocusableComponent(jCheckEventService);
    jCheckHistBrowsing.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckEventService.setText(bundle.getString("obsluga"));
    jCheckEventService.setEnabled(false);
    jCheckEventService.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            jCheckEventServiceItemStateChanged(evt);
        }
    });

    jCheckDelFailure.setText(bundle.getString("kasowanie_awarii"));
    jCheckDelFailure.setEnabled(false);
    jCheckDelFailure.setNextFocusableComponent(jCheckDelAlarm);
    jCheckDelFailure.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckDelAlarm.setText(bundle.getString("kasowanie_alarmow"));
    jCheckDelAlarm.setEnabled(false);
    jCheckDelAlarm.setNextFocusableComponent(jCheckAddSub);
    jCheckDelAlarm.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckEventSimpleService.setText(bundle.getString("prosta"));
    jCheckEventSimpleService.setEnabled(false);
    jCheckEventSimpleService.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    GroupLayout jPanelHistLayout = new GroupLayout(jPanelHist);
    jPanelHist.setLayout(jPanelHistLayout);
    jPanelHistLayout.setHorizontalGroup(
        jPanelHistLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelHistLayout.createSequentialGroup()
            .add(4, 4, 4)
            .add(jPanelHistLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jCheckHistBrowsing)
                .add(jPanelHistLayout.createSequentialGroup()
                    .add(20, 20, 20)
                    .add(jCheckEventSimpleService))
                .add(jCheckEventService)
                .add(jCheckDelAlarm)
                .add(jCheckDelFailure)))
    );
    jPanelHistLayout.setVerticalGroup(
        jPanelHistLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelHistLayout.createSequentialGroup()
            .add(jPanelHistLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelHistLayout.createSequentialGroup()
                    .add(jPanelHistLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jCheckHistBrowsing)
                        .add(jPanelHistLayout.createSequentialGroup()
                            .add(40, 40, 40)
                            .add(jCheckEventSimpleService))
                        .add(jPanelHistLayout.createSequentialGroup()
                            .add(20, 20, 20)
                            .add(jCheckEventService)))
                    .add(17, 17, 17)
                    .add(jCheckDelAlarm))
                .add(jPanelHistLayout.createSequentialGroup()
                    .add(60, 60, 60)
                    .add(jCheckDelFailure)))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // A titled border wrapped around a second border that has an empty title.
    jPanelRemoteAccess.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), bundle.getString("Zdalny_dostep")));
    // Keypad and GuardX are enabled by buttonsEmploye only when Dokument.isPro() is true.
    jCheckIntegraKeypad.setText(bundle.getString("Manipulator"));
    jCheckIntegraKeypad.setEnabled(false);
    jCheckIntegraKeypad.setNextFocusableComponent(jCheckPrintReport);
    jCheckIntegraKeypad.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    jCheckGuardX.setText(bundle.getString("GuardX"));
    jCheckGuardX.setEnabled(false);
    jCheckGuardX.setNextFocusableComponent(jCheckConfigServer);
    jCheckGuardX.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            onDirty_2(evt);
        }
    });

    GroupLayout jPanelRemoteAccessLayout = new GroupLayout(jPanelRemoteAccess);
    jPanelRemoteAccess.setLayout(jPanelRemoteAccessLayout);
    jPanelRemoteAccessLayout.setHorizontalGroup(
        jPanelRemoteAccessLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelRemoteAccessLayout.createSequentialGroup()
            .addContainerGap()
            .add(jPanelRemoteAccessLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jCheckGuardX)
                .add(jCheckIntegraKeypad))
            .addContainerGap(102, Short.MAX_VALUE))
    );
    jPanelRemoteAccessLayout.setVerticalGroup(
        jPanelRemoteAccessLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelRemoteAccessLayout.createSequentialGroup()
            .add(jPanelRemoteAccessLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelRemoteAccessLayout.createSequentialGroup()
                    .add(20, 20, 20)
                    .add(jCheckGuardX))
                .add(jCheckIntegraKeypad))
            .addContainerGap(104, Short.MAX_VALUE))
    );

    // The four groups are laid out left to right: history, subscribers, remote access, other.
    GroupLayout jPanelAccessLayout = new GroupLayout(jPanelAccess);
    jPanelAccess.setLayout(jPanelAccessLayout);
    jPanelAccessLayout.setHorizontalGroup(
        jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanelAccessLayout.createSequentialGroup()
            .add(4, 4, 4)
            .add(jPanelHist, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .add(10, 10, 10)
            .add(jPanelSub, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelRemoteAccess, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanelOther, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanelAccessLayout.setVerticalGroup(
        jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, jPanelAccessLayout.createSequentialGroup()
            .add(jPanelAccessLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING, jPanelOther, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanelSub, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanelHist, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, jPanelRemoteAccess, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
    );

    jPanel2.add(jPanelAccess, BorderLayout.CENTER);

    // Tab 1 holds the access rights.
    jTabbedPane1.addTab(bundle.getString("Uprawnienia"), jPanel2);

    jPanel3.setLayout(new BorderLayout());

    jList1.setEnabled(false);
    // Areas fill column by column and wrap into new columns.
    jList1.setLayoutOrientation(JList.VERTICAL_WRAP);
    // Each click toggles the tick of the clicked area through jList1MouseClicked.
    jList1.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            jList1MouseClicked(evt);
        }
    });

    jScrollPane1.setViewportView(jList1);

    jPanel3.add(jScrollPane1, BorderLayout.CENTER);

    // Tab 2 holds the area links; the constructor enables it only with regionalization.
    jTabbedPane1.addTab(bundle.getString("Rejony"), jPanel3);

    jPanel1.add(jTabbedPane1, BorderLayout.CENTER);

    jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));

    // Save stays disabled until setDirty(true); Delete and Close wait for buttonsEmploye.
    jButtonSave.setText(bundle.getString("Zapisz"));
    jButtonSave.setEnabled(false);
    jButtonSave.setNextFocusableComponent(jButtonDelete);
    jButtonSave.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonSaveActionPerformed(evt);
        }
    });

    jPanelButtons.add(jButtonSave);

    jButtonDelete.setText(bundle.getString("Usun"));
    jButtonDelete.setEnabled(false);
    jButtonDelete.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonDeleteActionPerformed(evt);
        }
    });

    jPanelButtons.add(jButtonDelete);

    jButtonCancel.setText(bundle.getString("Zamknij"));
    jButtonCancel.setEnabled(false);
    jButtonCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButtonCancelActionPerformed(evt);
        }
    });

    jPanelButtons.add(jButtonCancel);

    jPanel1.add(jPanelButtons, BorderLayout.PAGE_END);

    getContentPane().add(jPanel1, BorderLayout.PAGE_END);

    pack();
    }//GEN-END:initComponents

    /**
     * Omission and time-zone rights are offered only while adding or editing subscribers is
     * ticked. Example: add is off and edit is on, then edit is cleared; both boxes are disabled
     * and unticked, so getAccessFromForm drops their bits. This also runs for the item events that
     * setAccessToForm fires.
     */
    private void SubItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_SubItemStateChanged
        boolean enabled = jCheckEditSub.isSelected() || jCheckAddSub.isSelected();
        jCheckEditOmit.setEnabled(enabled);
        jCheckEditTimeZone.setEnabled(enabled);
        if(!jCheckEditSub.isSelected() && !jCheckAddSub.isSelected())
        {
            jCheckEditOmit.setSelected(false);
            jCheckEditTimeZone.setSelected(false);
        }
        setDirtyInfo(true);
    }//GEN-LAST:event_SubItemStateChanged

    /**
     * Any change of the event-service box, on or off, unticks simple service and enables it only
     * while event service is ticked. setAccessToForm depends on this by setting simple service
     * after event service.
     */
    private void jCheckEventServiceItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jCheckEventServiceItemStateChanged
        boolean isSelected = jCheckEventService.isSelected();
        jCheckEventSimpleService.setEnabled(isSelected);
        jCheckEventSimpleService.setSelected(false);
        setDirtyInfo(true);
    }//GEN-LAST:event_jCheckEventServiceItemStateChanged

    /**
     * Shared handler for checkboxes whose change has no side effect beyond the general dirty flag.
     */
    private void onDirty_2(ItemEvent evt) {//GEN-FIRST:event_onDirty_2
        setDirtyInfo(true);
    }//GEN-LAST:event_onDirty_2

    /**
     * Key handler shared by the four text fields.
     */
    private void onDirty(KeyEvent evt) {//GEN-FIRST:event_onDirty
        setDirtyInfo(true);
    }//GEN-LAST:event_onDirty

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        onCancel();
}//GEN-LAST:event_formWindowClosing

    /**
     * Runs for both the deselect and the select event of one change, and each run reads the
     * current index. Indexes 0 to 2 load the default rights for that status. Index -1, which
     * refreshForm sets for the blank row, returns without touching the dirty state or the
     * checkboxes. refreshForm calls setAccessToForm again afterwards, so a stored user's own
     * rights replace these defaults.
     */
    private void jComboBoxStatusItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jComboBoxStatusItemStateChanged
        User u;

        switch(jComboBoxStatus.getSelectedIndex()) {
            case 0:
                u = User.createUser();
                break;
            case 1:
                u = User.createInstaller();
                break;
            case 2:
                u = User.createAdmin();
                break;
            default:
                return;
        }

        setDirtyInfo(true);
        setAccessToForm(u);
    }//GEN-LAST:event_jComboBoxStatusItemStateChanged

    private void jButtonSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSaveActionPerformed
        onSave();
}//GEN-LAST:event_jButtonSaveActionPerformed

    private void jButtonDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        onDelete();
}//GEN-LAST:event_jButtonDeleteActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        onCancel();
}//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * Uses the list selection that the click just made; with nothing selected it does nothing.
     * Only the in-memory flag is toggled, and the list model raises no change event for it, so the
     * list is repainted by hand. The database changes only on Save.
     */
    private void jList1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jList1MouseClicked
        ListObjectArea a = (ListObjectArea) jList1.getSelectedValue();
        if (a == null)
            return;
        a.setSelected(!a.isSelected());
        setDirtyArea(true);
        jList1.repaint();
    }//GEN-LAST:event_jList1MouseClicked

    /**
     * Loads the selected row into every editor. Order matters: setSelectedIndex fires the status
     * handler, which marks the form dirty and loads status defaults, so the user's own rights are
     * applied after it. The dirty flags are cleared only at the end, after every change driven by
     * listeners. With no selection or the blank row, the fields are emptied and every area is
     * shown unticked.
     */
    public void refreshForm() {
        UserTO to = model.getSelectedObject(jTable1);
        // Enables the editors when a row is selected. This also enables Save, which the later
        // setDirtyInfo and setDirtyArea calls turn off again.
        buttonsEmploye(to != null);
        User e = null;
        if(to != null)
            e = to.user;

        if (null != e) {
            jTextName.setText(e.getName());
            jTextAddress.setText(e.getAddress());
            jTextTel.setText(e.getPhoneNumber());
            jTextPass.setText(e.getHashPassword());
            jComboBoxStatus.setSelectedIndex(e.getStatus());
            setAccessToForm(e);

            // Rebuilt from AreaStore on every call; an area is ticked when isArea reports a link
            // from the user to its id.
            DefaultListModel lm = new DefaultListModel();
            for (Area a : AreaStore.getDefault().values()) {
                lm.addElement(new ListObjectArea(a, e.isArea(a.getId())));
            }

            jList1.setModel(lm);

        } else {
            jTextName.setText("");
            jTextAddress.setText("");
            jTextTel.setText("");
            jTextPass.setText("");
            jComboBoxStatus.setSelectedIndex(-1);
            // A new User supplies the rights shown on the empty form.
            setAccessToForm(new User());

            DefaultListModel lm = new DefaultListModel();
            for (Area a : AreaStore.getDefault().values()) {
                lm.addElement(new ListObjectArea(a, false));
            }
            jList1.setModel(lm);
        }
        setDirtyInfo(false);

        // A constant user keeps its status and user-accounts right and cannot be deleted;
        // buttonsEmploye enables these controls again when another row is selected.
        if (e != null) {
            if (e.isConstant()) {
                jCheckEmployee.setEnabled(false);
                jButtonDelete.setEnabled(false);
                jComboBoxStatus.setEnabled(false);
            }
        } else {
            // The blank row holds no user to delete.
            jButtonDelete.setEnabled(false);
        }
        setDirtyArea(false);
    }

    /**
     * Unsaved edits to the text fields, the status or the rights.
     */
    private boolean dirtyInfo = false;
    /**
     * Unsaved area ticks. The two flags are kept apart so that onSave writes only the part that
     * changed.
     */
    private boolean dirtyArea = false;

    /**
     * Builds the access bit mask by OR-ing one User flag for each ticked box. Example: with only
     * history browsing and report printing ticked, the result is ACCESS_HISTORY |
     * ACCESS_PRINT_REPORTS. ACCESS_CONSTANT has no box, so getEmployeFromForm adds it back.
     */
    private int getAccessFromForm() {
        int res = 0;
        if (jCheckHistBrowsing.isSelected())
            res |= User.ACCESS_HISTORY;
        if (jCheckEventService.isSelected())
            res |= User.ACCESS_EVENT_SERVICE;
        if (jCheckDelFailure.isSelected())
            res |= User.ACCESS_DELETE_TROUBLES;
        if (jCheckDelAlarm.isSelected())
            res |= User.ACCESS_DELETE_ALARMS;
        if (jCheckAddSub.isSelected())
            res |= User.ACCESS_ADD_SUBSCRIBERS;
        if (jCheckEditSub.isSelected())
            res |= User.ACCESS_EDIT_SUBSCRIBERS;
        if (jCheckDelSub.isSelected())
            res |= User.ACCESS_DELETE_SUBSCRIBERS;
        if (jCheckEditOmit.isSelected())
            res |= User.ACCESS_OMISSIONS;
        if (jCheckEditTimeZone.isSelected())
            res |= User.ACCESS_TIME_ZONES;
        if (jCheckPrintDoc.isSelected())
            res |= User.ACCESS_PRINT_DOCUMENTATION;
        if (jCheckPrintReport.isSelected())
            res |= User.ACCESS_PRINT_REPORTS;
        if (jCheckConfigServer.isSelected())
            res |= User.ACCESS_SERVER_CONFIGURATION;
        if (jCheckEmployee.isSelected())
            res |= User.ACCESS_USER_ACCOUNTS;
        if (jCheckEventSimpleService.isSelected())
            res |= User.ACCESS_SIMPLE_EVENT_SERVICE;
        if (jCheckSynoptic.isSelected())
            res |= User.ACCESS_SYNOPTIC;
        if (jCheckIntegraKeypad.isSelected())
            res |= User.ACCESS_KEYPAD;
        if (jCheckGuardX.isSelected())
            res |= User.ACCESS_GUARDX;
        if (jCheckAreas.isSelected())
            res |= User.ACCESS_AREAS;
        return res;
    }

    /**
     * The inverse of getAccessFromForm: each box shows whether its flag is set in
     * user.getAccess(). Boxes are set in dependency order, event service before simple service and
     * add or edit subscribers before omissions and time zones, because the listeners on the first
     * boxes clear the second. Each change fires its listener, so callers reset the dirty flags
     * afterwards.
     */
    private void setAccessToForm(User user) {
        int upr = user.getAccess();

        // bit:0 - przegladanie historii
        if ((upr & User.ACCESS_HISTORY) == User.ACCESS_HISTORY)
            jCheckHistBrowsing.setSelected(true);
        else
            jCheckHistBrowsing.setSelected(false);

        // bit:1 - obsluga zdarzen
        if ((upr & User.ACCESS_EVENT_SERVICE) == User.ACCESS_EVENT_SERVICE)
            jCheckEventService.setSelected(true);
        else
            jCheckEventService.setSelected(false);

        // bit:3 - usuwanie awarii
        if ((upr & User.ACCESS_DELETE_TROUBLES) == User.ACCESS_DELETE_TROUBLES)
            jCheckDelFailure.setSelected(true);
        else
            jCheckDelFailure.setSelected(false);

        // bit:4 - usuwanie alarmow
        if ((upr & User.ACCESS_DELETE_ALARMS) == User.ACCESS_DELETE_ALARMS)
            jCheckDelAlarm.setSelected(true);
        else
            jCheckDelAlarm.setSelected(false);

        // bit:5 - dodawanie abonentow
        if ((upr & User.ACCESS_ADD_SUBSCRIBERS) == User.ACCESS_ADD_SUBSCRIBERS)
            jCheckAddSub.setSelected(true);
        else
            jCheckAddSub.setSelected(false);

        // bit:6 - edycja abonentow
        if ((upr & User.ACCESS_EDIT_SUBSCRIBERS) == User.ACCESS_EDIT_SUBSCRIBERS)
            jCheckEditSub.setSelected(true);
        else
            jCheckEditSub.setSelected(false);

        // bit:7 - usuwanie abonentow
        if ((upr & User.ACCESS_DELETE_SUBSCRIBERS) == User.ACCESS_DELETE_SUBSCRIBERS)
            jCheckDelSub.setSelected(true);
        else
            jCheckDelSub.setSelected(false);

        // bit:8 - edycja pomijan
        if ((upr & User.ACCESS_OMISSIONS) == User.ACCESS_OMISSIONS)
            jCheckEditOmit.setSelected(true);
        else
            jCheckEditOmit.setSelected(false);

        // bit:9 - edycja stref czasowych
        if ((upr & User.ACCESS_TIME_ZONES) == User.ACCESS_TIME_ZONES)
            jCheckEditTimeZone.setSelected(true);
        else
            jCheckEditTimeZone.setSelected(false);

        // bit:10 - drukowanie
        if ((upr & User.ACCESS_PRINT_DOCUMENTATION) == User.ACCESS_PRINT_DOCUMENTATION)
            jCheckPrintDoc.setSelected(true);
        else
            jCheckPrintDoc.setSelected(false);

        // bit:11 - drukowanie raportu
        if ((upr & User.ACCESS_PRINT_REPORTS) == User.ACCESS_PRINT_REPORTS)
            jCheckPrintReport.setSelected(true);
        else
            jCheckPrintReport.setSelected(false);

        // bit:12 - konfiguracja serwera
        if ((upr & User.ACCESS_SERVER_CONFIGURATION) == User.ACCESS_SERVER_CONFIGURATION)
            jCheckConfigServer.setSelected(true);
        else
            jCheckConfigServer.setSelected(false);

        // bit:13 - konta uzytkownikow
        if ((upr & User.ACCESS_USER_ACCOUNTS) == User.ACCESS_USER_ACCOUNTS)
            jCheckEmployee.setSelected(true);
        else
            jCheckEmployee.setSelected(false);

        // bit:16 - tablice synoptyczne
        if ((upr & User.ACCESS_SYNOPTIC) == User.ACCESS_SYNOPTIC)
            jCheckSynoptic.setSelected(true);
        else
            jCheckSynoptic.setSelected(false);

        // bit:19 - zarzadzanie regionami
        if ((upr & User.ACCESS_AREAS) == User.ACCESS_AREAS)
            jCheckAreas.setSelected(true);
        else
            jCheckAreas.setSelected(false);

        // bit:15 - prosta obsluga zdarzen
        if ((upr & User.ACCESS_SIMPLE_EVENT_SERVICE) == User.ACCESS_SIMPLE_EVENT_SERVICE)
            jCheckEventSimpleService.setSelected(true);
        else
            jCheckEventSimpleService.setSelected(false);
        // Simple service is offered only while event service is both enabled and ticked, so it
        // stays disabled when no row is selected.
        jCheckEventSimpleService.setEnabled(jCheckEventService.isEnabled() && jCheckEventService.isSelected());

        // Keypad and GuardX come from the User accessors here, while getAccessFromForm writes them
        // as ACCESS_KEYPAD and ACCESS_GUARDX bits.
        jCheckIntegraKeypad.setSelected(user.isKeypad());
        jCheckGuardX.setSelected(user.isGuardX());
    }

    /**
     * The frame counts as dirty while either flag is set.
     */
    private void setDirtyInfo(boolean dirty) {
        dirtyInfo = dirty;
        setDirty(dirtyInfo | dirtyArea);
    }

    private void setDirtyArea(boolean dirty) {
        dirtyArea = dirty;
        setDirty(dirtyInfo | dirtyArea);
    }

    /**
     * Also keeps Save enabled exactly while the frame is dirty.
     */
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        jButtonSave.setEnabled(dirty);
    }

    /**
     * Takes the selected row, which is the blank row when a new user is created. It clears the
     * dirty flags and disables Save first, and keeps copies so that a validation failure can
     * restore them. The rebuilt user n is validated. General data is written if it changed, and
     * area links are compared and written if they changed. One EditEvent records the change, and
     * refreshForm reloads the row.
     */
    private void onSave() {
        UserTO ot = model.getSelectedObject(jTable1);
        boolean _dirtyInfo = dirtyInfo;
        boolean _dirtyArea = dirtyArea;
        try {
            dirtyInfo = false;
            dirtyArea = false;
            setDirty(dirtyInfo | dirtyArea);
            User n = getEmployeFromForm(ot);
            n.getInputDataException(); // wywołanie walidacji
            EditEvent e = new EditEvent();
            // Editing an existing user shows a notice before anything is written; it appears even
            // if the save then stops on the uniqueness check.
            if (ot.user != null) {
                JOptionPane.showMessageDialog(this,
                        Bundle.getString("Zmiany_po_zalogowaniu"),
                        Bundle.getString("Uwaga"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            if (_dirtyInfo) {
                // Checked against every row in the table; a clash stops the save before any write.
                if (!isUnique(n))
                    throw new InputDataException("inputHeader", "inputMessEmploye_1");
               
                if (ot.user == null) {
                    // insert returns the stored user, whose new id is then used for the table row,
                    // the event and the area links below.
                    n = new UserDAO().insert(n);
                    model.add(new UserTO(n));
                    // Factory.getUser() names the user who made the change.
                    e.setNewEmployee(n, Factory.getUser());
                } else {
                    new UserDAO().update(n);
                    // The old row object ot is swapped for one that wraps the updated user, while
                    // ot.user keeps the earlier state for the event's previous value.
                    model.update(ot, new UserTO(n));
                    e.setEditEmployee(n, ot.user, Factory.getUser());
                }
            }
            if (_dirtyArea) {
                DefaultListModel lm = (DefaultListModel) jList1.getModel();
                // Links are compared against, and kept in, the previous user object ot.user, or the
                // user just inserted from the blank row. Its User2Area list must match the database
                // for the next comparison to be right.
                User user = ot.user != null ? ot.user : n;
                // Example: the user is linked to areas 1 and 3 and the list ticks 1 and 2. The
                // link to 3 is deleted, a link to 2 is inserted and 1 is left alone.
                for (int i = 0; i < lm.getSize(); i++) {
                    ListObjectArea la = (ListObjectArea) lm.get(i);
                    boolean hasArea = user.isArea(la.area.getId());
                    if (hasArea && !la.selected) {
                        User2Area u2a = user.getUser2Area(la.area.getId());
                        new User2AreaDAO().delete(u2a);
                        user.deleteUser2Area(u2a);
                    }
                    if (!hasArea && la.selected) {
                        User2Area u2a = new User2Area();
                        // For a new user this is the id returned by the insert above.
                        u2a.setUserId(user.getId());
                        u2a.setAreaId(la.area.getId());
                        u2a = new User2AreaDAO().insert(u2a);
                        user.addUser2Area(u2a);
                    }
                }
            }
            // Logged after both parts have been written.
            new EventDAO().insert_(e);
            // The reload clears the dirty flags and shows what was stored.
            refreshForm();
        } catch (InputDataException ide) {
            // Validation and uniqueness failures end here before any database write is made, so
            // the form stays dirty and the next Save writes the same changes.
            dirtyInfo = _dirtyInfo;
            // setDirtyArea also recomputes setDirty from both restored flags, which enables Save
            // again.
            setDirtyArea(_dirtyArea);
            JMessage.ShowMessage(this, ide.getHeader(),
                    ide.getMessage(),
                    ide.getTyp());
        }
    }

    /**
     * Asks for confirmation and stops on any answer other than 0. When Dokument.isPro() is true,
     * the user's keypad access and area links are deleted first, then the user itself. The table
     * row is then removed and a delete event naming the acting user is logged. refreshForm
     * disables Delete for the blank row and for constant users.
     */
    private void onDelete() {
        UserTO o = model.getSelectedObject(jTable1);
        if (JMessage.ShowMessage(this,
                "headerEmploye_1",
                "messEmploye_1",
                2) != 0) {
            return;
        }
        if (Dokument.isPro()) {
            new ManipulatorAccessDAO().delete(o.user);
            new User2AreaDAO().delete(o.user);
        }
        new UserDAO().delete(o.user);
        model.remove(o);

        EditEvent e = new EditEvent();
        e.setDelEmployee(o.user, Factory.getUser());
        new EventDAO().insert_(e);
    }

    /**
     * Calls UserDAO.startEdit(false) before disposing. Both the Close button and the window's
     * close box come here, with no prompt about unsaved changes.
     */
    private void onCancel() {
        new UserDAO().startEdit(false);
        dispose();
    }

    /**
     * Builds n with the User(User) constructor from the stored user, or as a new User for the
     * blank row, then sets the form's values on it. The status is the combo index, or -1 when
     * nothing is selected.
     */
    private User getEmployeFromForm(UserTO to) {
        User o = null;
        if(to != null)
            o = to.user;

        User n;
        if (o != null) {
            n = new User(o);
        } else {
            n = new User();
        }
        n.setName(jTextName.getText());
        n.setAddress(jTextAddress.getText());
        n.setPhoneNumber(jTextTel.getText());
        String newPass = jTextPass.getText();
        // Text equal to User.PASSWORD_MASK keeps the stored user's password; any other text is
        // stored as entered.
        if (newPass.equals(User.PASSWORD_MASK))
            n.setPassword(o.getPassword());
        else
            n.setPassword(newPass);
        n.setStatus(jComboBoxStatus.getSelectedIndex());

        int access = getAccessFromForm();
        // isConstant is read from the stored user, so a new user never receives the constant bit,
        // which no checkbox can set.
        if (o != null && o.isConstant()) {
            access |= User.ACCESS_CONSTANT;
        }
        n.setAccess(access);
        return n;
    }

    /**
     * Asks User.isUnique about each table row's user and stops at the first clash; with no rows it
     * returns true. The blank row's null user and the row being edited are passed as well, so
     * User.isUnique decides how they count.
     */
    public boolean isUnique(User newObject) {
        boolean isUnique = true;
        for(UserTO to: model.getValues().values())
            if(!newObject.isUnique(to.user)) {
                isUnique = false;
                break;
            }
        return isUnique;
    }

    /**
     * Alt+A saves, Alt+U deletes and Alt+Z closes.
     */
    private void setMnemonic() {
        // przyciski
        jButtonSave.setMnemonic(KeyEvent.VK_A);
        jButtonDelete.setMnemonic(KeyEvent.VK_U);
        jButtonCancel.setMnemonic(KeyEvent.VK_Z);
    }

    /**
     * Turns every editor, button and checkbox on or off together; Keypad and GuardX also need
     * Dokument.isPro(). refreshForm then narrows this: Save is turned off again through the dirty
     * flags, simple service through setAccessToForm, and Delete for the blank row or a constant
     * user.
     */
    private void buttonsEmploye(boolean enable) {
        jTextName.setEnabled(enable);
        jTextAddress.setEnabled(enable);
        jTextTel.setEnabled(enable);
        jTextPass.setEnabled(enable);
        jTextName.setEnabled(enable);
        jComboBoxStatus.setEnabled(enable);
        jList1.setEnabled(enable);
        jButtonSave.setEnabled(enable);
        jButtonDelete.setEnabled(enable);
        jButtonCancel.setEnabled(enable);
        jCheckHistBrowsing.setEnabled(enable);
        jCheckEventService.setEnabled(enable);
        jCheckDelFailure.setEnabled(enable);
        jCheckDelAlarm.setEnabled(enable);
        jCheckAddSub.setEnabled(enable);
        jCheckEditSub.setEnabled(enable);
        jCheckDelSub.setEnabled(enable);
        jCheckEditOmit.setEnabled(enable);
        jCheckEditTimeZone.setEnabled(enable);

        jCheckPrintDoc.setEnabled(enable);
        jCheckPrintReport.setEnabled(enable);
        jCheckConfigServer.setEnabled(enable);
        jCheckEmployee.setEnabled(enable);
        jCheckSynoptic.setEnabled(enable);
        jCheckAreas.setEnabled(enable);

        jCheckEventSimpleService.setEnabled(enable);

        jCheckIntegraKeypad.setEnabled(enable && Dokument.isPro());
        jCheckGuardX.setEnabled(enable && Dokument.isPro());
    }

    /**
     * Loads all users and all user-area links, and attaches each link to the first user whose id
     * equals the link's user id; a link whose user is not in the list is dropped. A new UserTMO
     * replaces the model, and because automatic column creation is off, the hidden ID column stays
     * hidden. Example: 3 users and 5 links take at most 15 id comparisons.
     */
    public void refresh() {
        List<User> users = new UserDAO().list();
        List<User2Area> u2as = new User2AreaDAO().list();
        for(User2Area u2a: u2as)
            for(User u: users)
                if(u.getId() == u2a.getUserId()) {
                    u.addUser2Area(u2a);
                    break;
                }
        model = new UserTMO(users);
        jTable1.setModel(model);
    }

    /**
     * One entry of the area list: an area and whether it is ticked on the form, which can differ
     * from the user's stored links until Save.
     */
    private class ListObjectArea {

        private final Area area;
        private boolean selected;

        public ListObjectArea(Area area, boolean selected) {
            this.area = area;
            this.selected = selected;
        }

        public String toString() {
            // Prefixes a tick mark when selected; the list draws entries through
            // ListObjectAreaCellRenderer, so this text appears only where toString is called.
            return (selected ? "v " : " ") + area.getName();
        }

        public Area getArea() {
            return area;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Draws each entry as a new checkbox with the list's background, ticked from the entry's flag;
     * the list's own selection and focus state are not shown.
     */
    private class ListObjectAreaCellRenderer implements ListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            ListObjectArea area = (ListObjectArea) value;
            JCheckBox checkbox = new JCheckBox();
            checkbox.setBackground(list.getBackground());
            checkbox.setText(area.getArea().getName());
            checkbox.setSelected(area.isSelected());

            return checkbox;
        }
    }

    /**
     * Wraps one User as a table row; user is null for the blank new-user row, whose key is 0.
     */
    private class UserTO extends TableObject {

        private static final int COL_PK = 0;
        private User user;

        public UserTO(User user) {
            super(user == null ? 0: user.getId());
            this.user = user;
        }

        @Override
        public Object[] getTableObject() {
            // The blank row shows its key and empty cells in the four visible columns.
            if(user == null)
                return new Object[] {
                    primaryKey,
                    "",
                    "",
                    "",
                    ""};
            return new Object[] {
                primaryKey,
                user.getName(),
                user.getAddress(),
                user.getPhoneNumber(),
                user.getTextStatus()};
        }

        /**
         * Left empty because getColumnEditable makes every column read-only.
         */
        @Override
        public void updateField(int column, Object value) {}
    }

    /**
     * Five columns: the hidden ID, then name, address, phone and status text.
     */
    private final class UserTMO extends ObjectTableModel<UserTO, List<User>> {

        public UserTMO(List<User> model) {
            refresh(model);
        }

        @Override
        public void refresh(List<User> model) {
            // The blank row is added first, so there is always a row for creating a user, even
            // with no stored users.
            add(new UserTO(null));
            for(User u: model)
                add(new UserTO(u));
        }

        @Override
        public void setCellEditors(JTable table) {}

        @Override
        public void setCellRenderers(JTable table) {}

        @Override
        public void setLanguage(JTable table) {}

        @Override
        public boolean[] getColumnEditable() {
            return new boolean[] {false, false, false, false, false};
        }

        @Override
        public int getColumnIndexPK() {
            // Column 0, the ID, serves as the row key.
            return UserTO.COL_PK;
        }

        @Override
        public String[] getColumnNames() {
            ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
            return new String[] {
                "ID",
                bundle.getString("Uzytkownik"),
                bundle.getString("Adres"),
                bundle.getString("Telefon"),
                bundle.getString("Status")};
        }

        @Override
        public Class[] getColumnClasses() {
            return new Class[] {
                Long.class,
                String.class,
                String.class,
                String.class,
                String.class};
        }
   }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCancel;
    private JButton jButtonDelete;
    private JButton jButtonSave;
    private JCheckBox jCheckAddSub;
    private JCheckBox jCheckAreas;
    private JCheckBox jCheckConfigServer;
    private JCheckBox jCheckDelAlarm;
    private JCheckBox jCheckDelFailure;
    private JCheckBox jCheckDelSub;
    private JCheckBox jCheckEditOmit;
    private JCheckBox jCheckEditSub;
    private JCheckBox jCheckEditTimeZone;
    private JCheckBox jCheckEmployee;
    private JCheckBox jCheckEventService;
    private JCheckBox jCheckEventSimpleService;
    private JCheckBox jCheckGuardX;
    private JCheckBox jCheckHistBrowsing;
    private JCheckBox jCheckIntegraKeypad;
    private JCheckBox jCheckPrintDoc;
    private JCheckBox jCheckPrintReport;
    private JCheckBox jCheckSynoptic;
    /**
     * The selected index is the user's status code: 0, 1 or 2, or -1 for none.
     */
    private JComboBox jComboBoxStatus;
    private JLabel jLabelEmployeAdres;
    private JLabel jLabelEmployeHaslo;
    private JLabel jLabelEmployeImie;
    private JLabel jLabelEmployeStatus;
    private JLabel jLabelEmployeTel;
    /**
     * Holds ListObjectArea entries, which refreshForm rebuilds on every selection.
     */
    private JList jList1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelAccess;
    private JPanel jPanelButtons;
    private JPanel jPanelEditor;
    private JPanel jPanelHist;
    private JPanel jPanelOther;
    private JPanel jPanelRemoteAccess;
    private JPanel jPanelSub;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    /**
     * Backed by the model field, a UserTMO, with column 0 hidden.
     */
    private JTable jTable1;
    private JTextField jTextAddress;
    private JTextField jTextName;
    private JTextField jTextPass;
    private JTextField jTextTel;
    // End of variables declaration//GEN-END:variables

}
