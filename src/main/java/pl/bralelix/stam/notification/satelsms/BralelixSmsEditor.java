package pl.bralelix.stam.notification.satelsms;

import java.io.OutputStream;

import javax.swing.JLabel;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.SettingsForm;
import pl.bralelix.stam.notification.api.EditorNotificationException;

/**
 * Edytor dostawcy {@link BralelixSmsProvider}: SMS wysyła serwer STAM, więc nie ma ustawień;
 * zapisywany jest pusty obiekt JSON.
 */
class BralelixSmsEditor extends SettingsForm {

    private static final long serialVersionUID = 1L;

    BralelixSmsEditor() {
        add(new JLabel(NbBundle.getMessage(SettingsForm.class, "Ustawienia.brak")));
    }

    @Override
    protected void load() {
    }

    @Override
    public void apply(OutputStream out) throws EditorNotificationException {
        write(new Object(), out);
    }
}
