/*
 * Window of subscriber states, created once by getInstance, with two tables: subscribers with flag
 * columns from EventsStorage, and the alarms, troubles and armings of the selected subscriber.
 * initFrame registers a listener that schedules refresh on the Swing thread at each storage
 * change; refresh rebuilds the subscriber rows and then the event rows. Selecting a subscriber
 * rebuilds the events, and selecting an event updates the comment button, which stores an
 * EditEvent through FrameSub.showEventDialog. The lists subscribers and events mirror the table
 * rows by index, and destroy removes the listener.
 */
package SOLVANO;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EditEvent;
import STAM.EventsStorage;
import STAM.Factory;

import STAM_Components.Frame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Okno stanów abonentów (alarmy, awarie, uzbrojenia) z ich zdarzeniami (jedno na program).
 */
public class FrameTable extends Frame {

    private static FrameTable instance;
    /**
     * Entry i is the subscriber in table row i; getSelectedSubscriber indexes it by row.
     */
    private final List<Subscriber> subscribers = new ArrayList<Subscriber>();
    /**
     * Entry i is the event in table row i.
     */
    private final List<Zdarzenie> events = new ArrayList<Zdarzenie>();
    /**
     * The storage may call this from any thread, so refresh is posted to the Swing thread; the
     * same instance is added and removed.
     */
    private final EventsStorage.Listener listener = e -> SwingUtilities.invokeLater(this::refresh);
    /**
     * Null until accessControl is called; the comment button stays disabled while it is null.
     */
    private User operator;

    private FrameTable() {
        super(Bundle.getString("Stany"), null, null);
        initComponents();
    }

    public static synchronized FrameTable getInstance() {
        if (instance == null) {
            instance = new FrameTable();
        }
        return instance;
    }

    /**
     * Zamyka okno, jeśli istnieje.
     */
    public static synchronized void tryDestroy() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Columns with index booleansFrom or higher report Boolean.class, which JTable shows as check
     * boxes; for example 1 makes columns 1 to 4 check boxes and leaves the name as text, while 99
     * is past all five event columns, so none are.
     */
    private static DefaultTableModel model(int booleansFrom, String... keys) {
        Object[] names = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            names[i] = Bundle.getString(keys[i]);
        }
        return new DefaultTableModel(names, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return column >= booleansFrom ? Boolean.class : Object.class;
            }
        };
    }

    private void initComponents() {
        jTableSubscribers = new JTable(model(1, "Abonent", "Rodzaj_zdarzenia_1", "Awaria_aktywna",
                "Awaria_do_obsluzenia", "Rodzaj_zdarzenia_40"));
        jTableEvents = new JTable(model(99, "Czas", "Rodzaj", "Strefa", "Opis", "Obsluguje"));
        jButtonComment = new JButton(Bundle.getString("Komentarz"));

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        jTableSubscribers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableEvents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each change of the subscriber selection rebuilds the event table.
        jTableSubscribers.getSelectionModel().addListSelectionListener(evt -> refreshEvents());
        jTableEvents.getSelectionModel().addListSelectionListener(evt -> updateButtons());
        jButtonComment.addActionListener(evt -> {
            CommentEventPanel panel = new CommentEventPanel(getSelectedEvent());
            FrameSub.showEventDialog(this, panel, Bundle.getString("Komentarz"), () -> {
                // The event is built when OK is pressed, with the panel's reaction and the current
                // user.
                EditEvent e = new EditEvent();
                e.setReaction(panel.getReaction(), Factory.getUser());
                return e;
            });
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(jButtonComment);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(jTableSubscribers),
                new JScrollPane(jTableEvents));
        // Extra height is shared equally between the two tables.
        split.setResizeWeight(0.5);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        pack();
        updateButtons();
    }

    /** Rebuilds the subscribers' states from EventsStorage, keeping the selection. */
    private void refresh() {
        Subscriber selected = getSelectedSubscriber();
        EventsStorage storage = EventsStorage.getInstance();
        DefaultTableModel model = (DefaultTableModel) jTableSubscribers.getModel();
        model.setRowCount(0);
        subscribers.clear();
        // The storage's monitor is held for the whole rebuild, so code that synchronizes on the
        // storage cannot change it between two subscribers' rows.
        synchronized (storage) {
            for (Subscriber s : DialogListSubscribers.listSubscribers()) {
                subscribers.add(s);
                // The four flags follow the column order: alarm to handle, active trouble, trouble
                // to handle, arming to handle.
                model.addRow(new Object[]{s.getName(), storage.hasAlarmForHandle(s), storage.hasActiveTroubles(s),
                    storage.hasTroublesToHandle(s), storage.hasArmsToHandle(s)});
            }
        }
        // The subscriber selection is restored by id; the loop does not run when nothing was
        // selected.
        for (int i = 0; selected != null && i < subscribers.size(); i++) {
            if (subscribers.get(i).getId() == selected.getId()) {
                jTableSubscribers.setRowSelectionInterval(i, i);
            }
        }
        // The event table is rebuilt for whichever subscriber is now selected.
        refreshEvents();
    }

    /** Shows the selected subscriber's alarms, troubles and armings, keeping the selected event. */
    private void refreshEvents() {
        Zdarzenie selected = getSelectedEvent();
        Subscriber subscriber = getSelectedSubscriber();
        EventsStorage storage = EventsStorage.getInstance();
        DefaultTableModel model = (DefaultTableModel) jTableEvents.getModel();
        model.setRowCount(0);
        events.clear();
        if (subscriber != null) {
            synchronized (storage) {
                // Alarms come first, then troubles, then armings, and the table rows keep this
                // order.
                events.addAll(storage.getAlarms(subscriber));
                events.addAll(storage.getTroubles(subscriber));
                events.addAll(storage.getArms(subscriber));
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(Zdarzenie.TIME_FORMAT);
        for (int i = 0; i < events.size(); i++) {
            Zdarzenie e = events.get(i);
            model.addRow(new Object[]{e.getSystemTime() == null ? "" : format.format(e.getSystemTime()),
                Zdarzenie.getTextKind(e.getKind_0()), e.getZone(), e.getText(), e.getWhoServe()});
            // The event selection is restored by matching the event index.
            if (selected != null && selected.getIndex() == e.getIndex()) {
                jTableEvents.setRowSelectionInterval(i, i);
            }
        }
        updateButtons();
    }

    private Subscriber getSelectedSubscriber() {
        int row = jTableSubscribers.getSelectedRow();
        return row >= 0 && row < subscribers.size() ? subscribers.get(row) : null;
    }

    private Zdarzenie getSelectedEvent() {
        int row = jTableEvents.getSelectedRow();
        return row >= 0 && row < events.size() ? events.get(row) : null;
    }

    private void updateButtons() {
        // Commenting needs a selected event and the operator's event-service access.
        jButtonComment.setEnabled(getSelectedEvent() != null && operator != null
                && operator.hasAccess(User.ACCESS_EVENT_SERVICE));
    }

    /**
     * Udostępnia działania na zdarzeniach według uprawnień operatora (obsługa zdarzeń: 2).
     */
    public void accessControl(User operator) {
        this.operator = operator;
        // The button update is posted to the Swing thread.
        SwingUtilities.invokeLater(this::updateButtons);
    }

    /**
     * Wypełnia okno stanami abonentów i odświeża je przy każdej zmianie w EventsStorage.
     */
    public void initFrame() {
        // The listener is removed before it is added, so calling initFrame again does not register
        // it twice.
        EventsStorage.getInstance().removeListener(listener);
        EventsStorage.getInstance().addListener(listener);
        // The first fill is scheduled at once rather than waiting for a storage change.
        SwingUtilities.invokeLater(this::refresh);
    }

    /** Przestaje śledzić EventsStorage i zamyka okno. */
    @Override
    public void destroy() {
        // The listener is removed first, so a later storage change does not refresh a destroyed
        // window.
        EventsStorage.getInstance().removeListener(listener);
        super.destroy();
    }

    /**
     * Declared here and assigned in initComponents.
     */
    private JTable jTableSubscribers;
    private JTable jTableEvents;
    private JButton jButtonComment;
}
