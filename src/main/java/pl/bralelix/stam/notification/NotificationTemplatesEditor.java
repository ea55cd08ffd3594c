/*
 * Connects the list editor to the message templates of LocalNotificationTemplates. Each template
 * is shown as an {id, name, text} row, under a value column titled from the "Tresc" bundle key.
 * New ids start from the store's next id. Saving rebuilds the whole template list from the rows,
 * replaces it and writes it out.
 */
package pl.bralelix.stam.notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edytor szablonów wiadomości (LocalNotificationTemplates, messages.json).
 */
public class NotificationTemplatesEditor extends ListEditorPanel {

    private static final long serialVersionUID = 1L;

    public NotificationTemplatesEditor() {
        super("Tresc");
    }

    @Override
    protected List<Object[]> read() {
        List<Object[]> rows = new ArrayList<>();
        for (NotificationTemplate t : LocalNotificationTemplates.getInstance().getMessages()) {
            rows.add(new Object[]{t.getId(), t.getName(), t.getText()});
        }
        return rows;
    }

    @Override
    protected long nextId() {
        return LocalNotificationTemplates.getInstance().getNextId();
    }

    @Override
    protected void store(List<Object[]> rows) throws IOException {
        ArrayList<NotificationTemplate> list = new ArrayList<>();
        for (Object[] r : rows) {
            // The casts rely on apply supplying the id as a long and the name and text as strings.
            list.add(new NotificationTemplate((Long) r[0], (String) r[1], (String) r[2]));
        }
        LocalNotificationTemplates.getInstance().setMessages(list);
        // The list is replaced before the write, and an IOException goes back to apply, which
        // reports it.
        LocalNotificationTemplates.getInstance().store();
    }
}
