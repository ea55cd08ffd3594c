/*
 * Sends one SMS, or an e-mail when the recipient contains "@", to or about a subscriber. The
 * recipient combo is editable and filled from the phone book. The message combo holds a blank
 * entry, the templates and the cached SMS control messages; picking one fills the text area.
 * `send` builds a `Message` and dispatches it on a `SwingWorker`, then reports the outcome in the
 * status label. Control messages come from the shared static cache, so a panel built before
 * `initCache` runs gets none.
 */
package pl.bralelix.stam.notification;

import STAM.BaseObject.DBObject;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Subscriber;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Panel wysyłania SMS (lub e-mail, gdy odbiorca ma @) do abonenta: odbiorca wpisany albo z książki
 * telefonicznej, treść z szablonu (wypełnionego przez {@link StamMessage}) albo wiadomość sterująca.
 */
public class SmsSenderPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(SmsSenderPanel.class.getName());

    /** Wiadomości sterujące SMS dostępne do wyboru (kopia kolekcji globalnej). */
    private static volatile List<DBObject> smsControlCache = Collections.emptyList();

    /**
     * May be null; it is passed as is to `StamMessage.setSubscriber` when a template is chosen.
     */
    private final Subscriber subscriber;

    /**
     * @param subscriber abonent, którego dane wypełniają szablon (może być null)
     */
    public SmsSenderPanel(Subscriber subscriber) {
        this.subscriber = subscriber;
        initComponents();
        // A null subscriber leaves the header label empty.
        jLabelSubscriber.setText(subscriber == null ? "" : subscriber.getName() + ", " + subscriber.getAddress());
        for (PhoneNumber n : LocalPhoneNumbers.getInstance().getNumbers()) {
            jComboRecipient.addItem(n);
        }
        // The combo is editable, so the empty string is accepted although it is not in the list;
        // the recipient starts blank instead of showing the first phone book entry.
        jComboRecipient.setSelectedItem("");
        // A leading blank entry means no message is chosen at first; `messageSelected` ignores
        // plain strings, so selecting it leaves the text area as it is.
        jComboMessage.addItem("");
        for (NotificationTemplate t : LocalNotificationTemplates.getInstance().getMessages()) {
            jComboMessage.addItem(t);
        }
        // Reads whatever list `initCache` last published; it is empty until `initCache` has run.
        for (DBObject c : smsControlCache) {
            jComboMessage.addItem(c);
        }
    }

    /**
     * Odświeża pamięć podręczną wiadomości sterujących z globalnej kolekcji GSM.
     */
    public static void initCache() {
        // Builds a fresh unmodifiable list and publishes it with a single volatile write, so a
        // panel constructor on another thread sees either the old list or the complete new one,
        // never a half-built list.
        smsControlCache = Collections.unmodifiableList(
                new ArrayList<DBObject>(Gsm.getGlobal().getSmsControlCollection().values()));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabelSubscriber = new javax.swing.JLabel();
        javax.swing.JLabel jLabelRecipient = new javax.swing.JLabel(NbBundle.getMessage(SmsSenderPanel.class, "SmsSenderPanel.Odbiorca"));
        jComboRecipient = new javax.swing.JComboBox<>();
        javax.swing.JLabel jLabelMessage = new javax.swing.JLabel(NbBundle.getMessage(SmsSenderPanel.class, "SmsSenderPanel.Wiadomosc"));
        jComboMessage = new javax.swing.JComboBox<>();
        jTextArea = new javax.swing.JTextArea(6, 30);
        javax.swing.JScrollPane jScrollPane = new javax.swing.JScrollPane(jTextArea);
        jButtonSend = new javax.swing.JButton(NbBundle.getMessage(SmsSenderPanel.class, "SmsSenderPanel.Wyslij"));
        jLabelStatus = new javax.swing.JLabel(" ");

        jComboRecipient.setEditable(true);
        jComboRecipient.setName("recipient");
        jComboMessage.setName("message");
        // Any action on the message combo, including selections caused by adding items, goes
        // through `messageSelected`, which reacts only to templates and control messages.
        jComboMessage.addActionListener(evt -> messageSelected());
        jTextArea.setName("text");
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jButtonSend.setName("send");
        jButtonSend.addActionListener(evt -> send());
        jLabelStatus.setName("status");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The status label has a minimum of 0, a preferred width of 300 and no maximum, so it
        // absorbs extra width and keeps the send button at the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(jLabelSubscriber)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup().addComponent(jLabelRecipient).addComponent(jLabelMessage))
                        .addGroup(layout.createParallelGroup().addComponent(jComboRecipient).addComponent(jComboMessage)))
                .addComponent(jScrollPane)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelStatus, 0, 300, Short.MAX_VALUE).addComponent(jButtonSend)));
        // Baseline groups line each label up with its control's text; the combos are held at their
        // preferred height so only the text area grows vertically.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(jLabelSubscriber)
                .addGroup(layout.createBaselineGroup(false, false).addComponent(jLabelRecipient).addComponent(jComboRecipient,
                        javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createBaselineGroup(false, false).addComponent(jLabelMessage).addComponent(jComboMessage,
                        javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(jScrollPane)
                .addGroup(layout.createBaselineGroup(false, false).addComponent(jLabelStatus).addComponent(jButtonSend)));
    }

    /** Wybrany szablon wypełniony danymi abonenta albo treść wiadomości sterującej trafia do pola treści. */
    private void messageSelected() {
        Object o = jComboMessage.getSelectedItem();
        if (o instanceof NotificationTemplate) {
            // Each selection fills the template again from its original text, so any manual edits
            // in the text area are replaced.
            jTextArea.setText(new StamMessage(((NotificationTemplate) o).getText()).setSubscriber(subscriber).getText());
        } else if (o instanceof Gsm.SmsControl) {
            jTextArea.setText(((Gsm.SmsControl) o).getText());
        }
    }

    /** Wysyła w tle; wynik albo błąd pokazuje pod treścią. */
    private void send() {
        // The editor's item is read instead of `getSelectedItem`, so text that is typed but not
        // yet committed is used. It is a `PhoneNumber` when a list entry was picked, otherwise the
        // typed value.
        Object r = jComboRecipient.getEditor().getItem();
        // Typed text is trimmed, so " 600 " becomes "600"; a null item becomes "".
        String recipient = r instanceof PhoneNumber ? ((PhoneNumber) r).getNumber() : String.valueOf(r == null ? "" : r).trim();
        boolean mail = recipient.contains("@");
        // The outbox follows the current message selection: a control message goes to the device
        // outbox even if its text was edited afterwards, and anything else goes to the people
        // outbox.
        String outbox = jComboMessage.getSelectedItem() instanceof Gsm.SmsControl
                ? NotificationDispatcher.OUTBOX_FOR_DEVICE : NotificationDispatcher.OUTBOX_FOR_PEOPLE;
        // E-mail messages carry a null outbox; only SMS messages get one.
        final Message message = new Message(recipient, jTextArea.getText(),
                mail ? NotificationProtocol.EMAIL : NotificationProtocol.SMS, mail ? null : outbox);
        // Disabling the button prevents a second send while this one is running; `done` enables it
        // again whatever the outcome.
        jButtonSend.setEnabled(false);
        jLabelStatus.setText(" ");
        new SwingWorker<SendNotificationSucceed, Void>() {
            @Override
            protected SendNotificationSucceed doInBackground() throws SendNotificationException {
                // Runs off the event thread, so a slow provider does not freeze the UI.
                return NotificationDispatcher.getInstance().sendNotification(message);
            }

            @Override
            protected void done() {
                jButtonSend.setEnabled(true);
                try {
                    jLabelStatus.setForeground(Color.BLACK);
                    // `get()` returns the confirmation, or rethrows a failure from
                    // `doInBackground` wrapped in an ExecutionException.
                    jLabelStatus.setText(get().getMessage());
                } catch (ExecutionException ex) {
                    Throwable t = ex.getCause();
                    // Details are appended after a colon when present: message "Failed" with
                    // details "timeout" shows as "Failed: timeout".
                    String details = t instanceof SendNotificationException ? ((SendNotificationException) t).getDetails() : null;
                    jLabelStatus.setForeground(Color.RED);
                    jLabelStatus.setText(t.getMessage() + (details == null ? "" : ": " + details));
                    LOG.log(Level.WARNING, jLabelStatus.getText(), t);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag that `get()` cleared, and leaves the status
                    // label blank.
                    Thread.currentThread().interrupt();
                }
            }
        }.execute();
    }

    private javax.swing.JLabel jLabelSubscriber;
    private javax.swing.JComboBox<Object> jComboRecipient;
    private javax.swing.JComboBox<Object> jComboMessage;
    private javax.swing.JTextArea jTextArea;
    private javax.swing.JButton jButtonSend;
    private javax.swing.JLabel jLabelStatus;
}
