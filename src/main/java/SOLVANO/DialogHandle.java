/*
 * Keeps one always-on-top, modeless reminder window in step with the event storage. Every storage
 * change queues a refresh, which shows the event currently to be served or hides the window when
 * there is none. The buttons delay that event, delay all events, or mute its kind for
 * MUTE_MINUTES. destroy clears the shared instance and removes the storage listener, so the next
 * getInstance builds a fresh window.
 */
package SOLVANO;

import DAO.StoreSubscriber;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EventsStorage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Okno przypomnień o zdarzeniach do obsłużenia (jedno na program): pokazuje
 * {@link EventsStorage#getToServe()} przy każdej zmianie, znika, gdy nie ma czego obsłużyć.
 */
public class DialogHandle extends JDialog {

    /** Na ile minut Wycisz wstrzymuje przypomnienia o zdarzeniach tego rodzaju. */
    public static final int MUTE_MINUTES = 5;
    private static DialogHandle instance;
    /**
     * The refresh is queued on the Swing event thread rather than run in the thread that reports
     * the storage change.
     */
    private final EventsStorage.Listener listener = e -> SwingUtilities.invokeLater(this::refresh);
    private Zdarzenie event;
    /**
     * Volatile because destroy may run while a refresh is already queued; that refresh then reads
     * the flag as set, takes a null event and hides the window.
     */
    private volatile boolean destroyed;

    private DialogHandle() {
        super((java.awt.Frame) null, Bundle.getString("Wymaga_obsluzenia"), false);
        initComponents();
        EventsStorage.getInstance().addListener(listener);
        // The first refresh is queued as well, so an event already waiting shows without a storage
        // change.
        SwingUtilities.invokeLater(this::refresh);
    }

    public static synchronized DialogHandle getInstance() {
        if (instance == null) {
            instance = new DialogHandle();
        }
        return instance;
    }

    private void initComponents() {
        jLabelEvent = new JLabel(" ");
        jButtonDelay = new JButton(Bundle.getString("Odloz"));
        jButtonDelayAll = new JButton(Bundle.getString("Odloz_wszystkie"));
        jButtonMute = new JButton(Bundle.getString("Wycisz"));

        // Closing only hides the window; the next refresh that finds something to serve shows it
        // again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setAlwaysOnTop(true);
        jLabelEvent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The delay buttons do not refresh the window themselves; it changes only when the storage
        // listener fires.
        jButtonDelay.addActionListener(evt -> EventsStorage.getInstance().delay(event));
        jButtonDelayAll.addActionListener(evt -> EventsStorage.getInstance().delayAll(event));
        jButtonMute.addActionListener(evt -> {
            EventsStorage.getInstance().setMute(event.getKind_0(), MUTE_MINUTES, TimeUnit.MINUTES);
            // Mute refreshes at once, so the window moves to the next event to serve or hides.
            refresh();
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonDelay);
        buttons.add(jButtonDelayAll);
        buttons.add(jButtonMute);
        getContentPane().add(jLabelEvent, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Shows the event to serve now, or hides when there is none. */
    private void refresh() {
        event = destroyed ? null : EventsStorage.getInstance().getToServe();
        if (event == null) {
            setVisible(false);
            return;
        }
        Subscriber s = StoreSubscriber.getDefault().getFinder().findById(event.getSubId());
        // The label shows the time, kind text, subscriber name and event text. A missing time, or
        // a subscriber id the finder does not know, leaves that slot empty.
        jLabelEvent.setText(String.format("%s  %s  %s: %s",
                event.getSystemTime() == null ? "" : new SimpleDateFormat(Zdarzenie.TIME_FORMAT).format(event.getSystemTime()),
                Zdarzenie.getTextKind(event.getKind_0()), s == null ? "" : s.getName(), event.getText()));
        pack();
        // The window is centred only when it appears, so later refreshes keep any place the user
        // moved it to.
        if (!isVisible()) {
            setLocationRelativeTo(null);
            setVisible(true);
        }
    }

    /**
     * Zamyka okno; następne getInstance() tworzy nowe.
     */
    public void destroy() {
        // Uses the same lock as getInstance, and clears the slot only while it still holds this
        // window, so a newer instance is left alone.
        synchronized (DialogHandle.class) {
            if (instance == this) {
                instance = null;
            }
        }
        destroyed = true;
        EventsStorage.getInstance().removeListener(listener);
        dispose();
    }

    private JLabel jLabelEvent;
    private JButton jButtonDelay;
    private JButton jButtonDelayAll;
    private JButton jButtonMute;
}
