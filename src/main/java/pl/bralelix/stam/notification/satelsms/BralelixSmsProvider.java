/*
 * Notification provider that hands SMS sending to the application server instead of calling an
 * external service. It has no settings: init only marks it ready, and its editor saves an empty
 * object. sendNotification checks that a client connection exists, then submits a server task with
 * the SMS instruction and the number and text as arguments. It waits up to TIMEOUT through
 * DAO_2.ask and treats a finished task that returned at least one row as acceptance.
 */
package pl.bralelix.stam.notification.satelsms;

import DAO.DAO_2;

import STAM.Factory;
import STAM.myTask;

import java.io.InputStream;
import java.util.List;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.NotificationDispatcher;
import pl.bralelix.stam.notification.PhoneNumber;

import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationEditor;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.api.SendNotificationSucceed;

/**
 * Wysyła SMS przez serwer STAM (zadanie serwera).
 */
public class BralelixSmsProvider implements NotificationProvider {

    private static final String IDENTIFIER = "pl.bralelix.stam.notification.satelsms";
    /** Zlecenie serwera: wyślij SMS (numer, treść); serwer odpowiada wierszem SMS, gdy przyjął. */
    public static final int INSTRUCTION_SMS = 90;
    /** Najdłuższe oczekiwanie na odpowiedź serwera w ms. */
    private static final long TIMEOUT = 30000;

    /** true po init: dostawca nie ma ustawień, wystarczy, że go zapisano. */
    private boolean initialized;
    /**
     * Created lazily by getEditor and reused after that.
     */
    private NotificationEditor editor;

    public BralelixSmsProvider() {
    }

    @Override
    public void init(InputStream in) throws InitNotificationException {
        // The stream is not read; any call, even with empty input, makes the provider count as
        // initialized.
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getDisplayName() {
        return "Serwer STAM";
    }

    @Override
    public NotificationEditor getEditor() {
        if (editor == null) {
            editor = new BralelixSmsEditor();
        }
        return editor;
    }

    @Override
    public boolean isSupported(NotificationProtocol protocol) {
        return NotificationProtocol.SMS == protocol;
    }

    @Override
    public SendNotificationSucceed sendNotification(Message message) throws SendNotificationException {
        String number = PhoneNumber.normalizePhoneNumber(message.getRecipient());
        // Built before the checks because both failure branches use it as the exception's first
        // argument.
        String failed = NbBundle.getMessage(NotificationDispatcher.class, "Nieudane_wyslanie_wiadomosci", number);
        // Both the client thread and its TCP connection must exist; if either is missing, no task
        // is sent and the caller gets the no-connection reason.
        if (Factory.getThreadClient() == null || Factory.getThreadClient().getTCP() == null) {
            throw new SendNotificationException(failed, NbBundle.getMessage(NotificationDispatcher.class, "Brak_polaczenia_z_serwerem"));
        }
        myTask task = new myTask();
        task.setInstruction(INSTRUCTION_SMS);
        // Arguments go in the order number, then text, which is the order the instruction's
        // comment gives.
        task.setArgv(number, message.getText());
        List<String[]> rows = DAO_2.ask(task, TIMEOUT);
        // Reported as a refusal when the task did not finish or when it finished with no rows; the
        // content of the reply rows is not checked.
        if (!task.isDone() || rows.isEmpty()) {
            throw new SendNotificationException(failed, NbBundle.getMessage(NotificationDispatcher.class, "Serwer_nie_przyjal_wiadomosci"));
        }
        return new SendNotificationSucceed(NbBundle.getMessage(NotificationDispatcher.class, "Wiadomosc_wyslano", number));
    }
}
