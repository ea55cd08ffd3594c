package pl.bralelix.stam.notification;

import STAM.BaseObject.DBObject;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Panel wysyłania SMS (lub e-mail) do abonenta.
 */
public class SmsSenderPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /** Wiadomości sterujące SMS dostępne do wyboru (kopia kolekcji globalnej). */
    private static volatile List<DBObject> smsControlCache = Collections.emptyList();

    public SmsSenderPanel(Subscriber subscriber) {
        throw new UnsupportedOperationException("[notify-send]");
    }

    /**
     * Odświeża pamięć podręczną wiadomości sterujących z globalnej kolekcji GSM.
     */
    public static void initCache() {
        smsControlCache = Collections.unmodifiableList(
                new ArrayList<DBObject>(Gsm.getGlobal().getSmsControlCollection().values()));
    }
}
