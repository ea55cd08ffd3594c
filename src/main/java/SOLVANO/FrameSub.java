/*
 * Subscriber list window whose buttons act on the selected row: edit opens the subscriber editor,
 * comment stores a comment event through showEventDialog, and SMS opens a sending dialog. Each
 * setVisible(true) reloads the list, and the subscribers list mirrors the table rows so that a row
 * index selects a subscriber. The operator set by accessControl decides whether editing is
 * enabled, and the selection listener updates the buttons. showEventDialog is also used by the
 * states window.
 */
package SOLVANO;

import DAO.EventDAO;

import SOLVANO.SubscriberEditor.FrameEditSub;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.Dokument;

import STAM_Components.Frame;
import STAM_Components.JMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import pl.bralelix.stam.notification.SmsSenderPanel;

/**
 * Okno listy abonentów: edycja (uprawnienie 64), komentarz, wysłanie SMS.
 */
public class FrameSub extends Frame {

    private static final Logger logger = Logger.getLogger(FrameSub.class.getName());
    private final Dokument document;
    /**
     * Entry i is the subscriber in table row i; no sorter is installed, so a view row equals a
     * model row and getSelected depends on this.
     */
    private final List<Subscriber> subscribers = new ArrayList<Subscriber>();
    /**
     * Null until accessControl is called; editing stays disabled while it is null.
     */
    private User operator;

    public FrameSub(Dokument document) {
        super(Bundle.getString("Abonenci"), null, null);
        this.document = document;
        initComponents();
    }

    private void initComponents() {
        jTable = new JTable(new DefaultTableModel(new Object[]{Bundle.getString("Abonent"), Bundle.getString("Adres"),
            Bundle.getString("Identyfikatory")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jButtonEdit = new JButton(Bundle.getString("Edytuj"));
        jButtonComment = new JButton(Bundle.getString("Komentarz"));
        jButtonSms = new JButton(Bundle.getString("Wyslij_SMS"));

        // The window is only hidden; the next show reloads it.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.getSelectionModel().addListSelectionListener(evt -> updateButtons());
        jButtonEdit.addActionListener(evt -> new FrameEditSub(document, getSelected()).setVisible(true));
        jButtonComment.addActionListener(evt -> {
            CommentPanel panel = new CommentPanel(getSelected());
            // The comment event is taken from the panel only after OK.
            showEventDialog(this, panel, Bundle.getString("Komentarz"), panel::getComment);
        });
        jButtonSms.addActionListener(evt -> {
            JDialog dialog = new JDialog(this, Bundle.getString("Wyslij_SMS"), false);
            // Each click creates a new dialog that is disposed when closed; it is not modal.
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(new SmsSenderPanel(getSelected()));
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(jButtonEdit);
        buttons.add(jButtonComment);
        buttons.add(jButtonSms);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTable), BorderLayout.CENTER);
        pack();
        updateButtons();
    }

    /**
     * Shows a panel firing PROP_VALID ("valid") in a modal dialog whose OK it enables; OK stores
     * the event the supplier gives through {@link EventDAO#insert_}.
     */
    static void showEventDialog(Component owner, JComponent panel, String title, Supplier<Zdarzenie> event) {
        final DialogDescriptor dd = new DialogDescriptor(panel, title, true, null);
        // OK is disabled until the panel fires "valid"; Boolean.TRUE.equals treats false or null
        // as invalid.
        dd.setValid(false);
        panel.addPropertyChangeListener(CommentPanel.PROP_VALID, evt -> dd.setValid(Boolean.TRUE.equals(evt.getNewValue())));
        // Only OK stores the event; any other result stores nothing, and the supplier runs only
        // then, so it reads the panel's final state.
        if (DialogDisplayer.getDefault().notify(dd, owner) == NotifyDescriptor.OK_OPTION) {
            try {
                new EventDAO().insert_(event.get());
            } catch (RuntimeException ex) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
                JMessage.ShowMessage(owner, "Nieudana_proba_zapisania_danych", ex.getMessage(), 12);
            }
        }
    }

    /** Reloads the list from StoreSubscriber whenever the window is shown. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The list is reloaded before the window appears.
            refresh();
        }
        super.setVisible(visible);
    }

    private void refresh() {
        // The selection is read before the model is emptied, and it is restored below by
        // subscriber id.
        Subscriber selected = getSelected();
        DefaultTableModel model = (DefaultTableModel) jTable.getModel();
        model.setRowCount(0);
        subscribers.clear();
        for (Subscriber s : DialogListSubscribers.listSubscribers()) {
            StringJoiner idents = new StringJoiner(", ");
            for (Identifier i : s.getIdentifiers().values()) {
                idents.add(i.getIdentifierAsString());
            }
            subscribers.add(s);
            model.addRow(new Object[]{s.getName(), s.getAddress(), idents.toString()});
            // The row just added is the last one, at index size - 1, so it is selected when its id
            // matches the earlier selection.
            if (selected != null && selected.getId() == s.getId()) {
                jTable.setRowSelectionInterval(subscribers.size() - 1, subscribers.size() - 1);
            }
        }
        updateButtons();
    }

    private Subscriber getSelected() {
        int row = jTable.getSelectedRow();
        // With no selection the row is -1, and the result is null.
        return row >= 0 && row < subscribers.size() ? subscribers.get(row) : null;
    }

    private void updateButtons() {
        boolean selected = getSelected() != null;
        jButtonEdit.setEnabled(selected && operator != null && operator.hasAccess(User.ACCESS_EDIT_SUBSCRIBERS));
        // Sending an SMS needs only a selected subscriber.
        jButtonSms.setEnabled(selected);
    }

    /**
     * Udostępnia działania okna według uprawnień operatora (edycja: 64).
     */
    public void accessControl(User operator) {
        this.operator = operator;
        updateButtons();
    }

    /**
     * Udostępnia działania okna według licencji: żadna opcja licencji nie dotyczy tego okna, więc
     * obowiązują ponownie uprawnienia operatora.
     */
    public void setAccess() {
        updateButtons();
    }

    /**
     * Declared here and assigned in initComponents.
     */
    private JTable jTable;
    private JButton jButtonEdit;
    private JButton jButtonComment;
    private JButton jButtonSms;
}
