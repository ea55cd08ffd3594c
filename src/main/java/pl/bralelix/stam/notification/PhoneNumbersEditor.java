/*
 * Connects a generic row editor to the local phone book. `read` turns each stored number into an
 * id/name/number row, and `nextId` leaves id allocation to the phone book. `store` rebuilds
 * `PhoneNumber` objects from the rows, normalising each number, then replaces the book's list and
 * persists it.
 */
package pl.bralelix.stam.notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edytor książki telefonicznej (LocalPhoneNumbers, phoneNumbers.json); numery są zapisywane
 * znormalizowane ({@link PhoneNumber#normalizePhoneNumber}).
 */
public class PhoneNumbersEditor extends ListEditorPanel {

    private static final long serialVersionUID = 1L;

    public PhoneNumbersEditor() {
        super("Telefon");
    }

    @Override
    protected List<Object[]> read() {
        List<Object[]> rows = new ArrayList<>();
        for (PhoneNumber n : LocalPhoneNumbers.getInstance().getNumbers()) {
            rows.add(new Object[]{n.getId(), n.getName(), n.getNumber()});
        }
        return rows;
    }

    @Override
    protected long nextId() {
        return LocalPhoneNumbers.getInstance().getNextId();
    }

    @Override
    protected void store(List<Object[]> rows) throws IOException {
        ArrayList<PhoneNumber> list = new ArrayList<>();
        for (Object[] r : rows) {
            // Columns must follow `read`'s order with matching types: a Long id, a String name and
            // a String number; any other type fails the cast with a ClassCastException.
            list.add(new PhoneNumber((Long) r[0], (String) r[1], PhoneNumber.normalizePhoneNumber((String) r[2])));
        }
        LocalPhoneNumbers.getInstance().setNumbers(list);
        // The list is replaced before `store` runs, so the saved file holds the edited rows.
        LocalPhoneNumbers.getInstance().store();
    }
}
