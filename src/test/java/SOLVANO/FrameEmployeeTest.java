/*
 * Seeds two operators with SQL, logs in, and opens FrameEmployee from the main window's Users
 * button. The tests then drive the frame's private fields, read by reflection. Tests run in a
 * fixed order against one window and one database, so each test sees the changes made by those
 * before it. Any save or delete that opens an option pane goes through answer, which clicks from a
 * posted event, answers the pane and returns its message.
 */
package SOLVANO;

import static org.junit.jupiter.api.Assertions.*;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Factory;
import STAM.StandIn;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.StamServer;

/** Operator accounts through FrameEmployee, opened from FrameMain's Users button, against the stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FrameEmployeeTest {

    private static FrameEmployee frame;

    @BeforeAll
    static void start() throws Exception {
        // Inserted before login so the frame lists both operators when it opens.
        execute("INSERT INTO users (name, password, address, phone, status, access) VALUES"
                + " ('kowal', 'haslo1', 'ul. Polna 2', '600100200', 0, 3), ('zbyszek', 'z', '', '', 0, 1)");
        StandIn.login();
        SwingUtilities.invokeAndWait(() -> StandIn.find(FrameMain.getInstance(), JButton.class,
                b -> "Uzytkownicy".equals(b.getName())).doClick());
        StandIn.waitFor(() -> StandIn.window(FrameEmployee.class) != null);
        frame = StandIn.window(FrameEmployee.class);
    }

    @Test
    @Order(1)
    void editKeepsThePasswordBehindTheMask() throws Exception {
        select("kowal");
        // Selecting an operator shows the mask from new User().getHashPassword(), not the stored
        // password.
        assertEquals(new User().getHashPassword(), this.<JTextField>get("jTextPass").getText());
        type("jTextAddress", "ul. Nowa 7");
        assertEquals(Bundle.getString("Zmiany_po_zalogowaniu"), answer(button("jButtonSave"), JOptionPane.OK_OPTION));
        // Saving other fields while the mask is shown leaves the stored password as it was.
        assertEquals("ul. Nowa 7|haslo1", value("SELECT address || '|' || password FROM users WHERE name = 'kowal'"));
        assertEquals("ul. Nowa 7", table().getValueAt(row("kowal"), 1));
        // The edit must leave exactly one event whose text names the edited operator.
        assertEquals("1", value("SELECT COUNT(*) FROM events WHERE text LIKE '%kowal%'"), "employee event stored");
    }

    @Test
    @Order(2)
    void deleteAsksForConfirmation() throws Exception {
        select("zbyszek");
        // Answering No leaves the operator in the table; Yes then deletes the row and drops it
        // from the view.
        assertEquals("Czy na pewno usunąć wybranego użytkownika?", answer(button("jButtonDelete"), JOptionPane.NO_OPTION));
        assertEquals("1", value("SELECT COUNT(*) FROM users WHERE name = 'zbyszek'"), "No keeps the operator");
        answer(button("jButtonDelete"), JOptionPane.YES_OPTION);
        assertEquals("0", value("SELECT COUNT(*) FROM users WHERE name = 'zbyszek'"));
        assertEquals(-1, row("zbyszek"));
    }

    @Test
    @Order(3)
    void duplicateForbiddenAndEmptyNamesAreRefusedWithTheirMessage() throws Exception {
        String users = value("SELECT COUNT(*) FROM users");
        // The blank row "" starts a new operator; a password and the first status are set once for
        // all three cases.
        select("");
        type("jTextPass", "x");
        SwingUtilities.invokeAndWait(() -> this.<JComboBox<?>>get("jComboBoxStatus").setSelectedIndex(0));
        String[][] cases = {
            {"admin", "Użytkownik o tej nazwie już istnieje."},
            {"a'b", "Tekst nie może zawierać znaków: ' \" $$ ## || %"},
            {" ", "Nazwa użytkownika nie może być pusta."}};
        for (String[] c : cases) {
            type("jTextName", c[0]);
            // Typing fires the key listeners, which must enable Save before each attempt.
            assertTrue(this.<JButton>get("jButtonSave").isEnabled(), c[0]);
            assertEquals(c[1], answer(button("jButtonSave"), JOptionPane.OK_OPTION), c[0]);
            assertTrue(this.<JButton>get("jButtonSave").isEnabled(), "a refused save keeps the changes to save");
        }
        // None of the refused saves may add a user.
        assertEquals(users, value("SELECT COUNT(*) FROM users"));
    }

    @Test
    @Order(4)
    void constantUserKeepsItsLockAndItsBit() throws Exception {
        // The name stays editable, while the employee checkbox, Delete and status are disabled.
        select("admin");
        assertTrue(this.<JTextField>get("jTextName").isEnabled());
        assertLocked();
        type("jTextTel", "555");
        answer(button("jButtonSave"), JOptionPane.OK_OPTION);
        int access = Integer.parseInt(value("SELECT access FROM users WHERE name = 'admin'"));
        // Masks with the bit, so only ACCESS_CONSTANT is checked, and it must survive the save.
        assertEquals(User.ACCESS_CONSTANT, access & User.ACCESS_CONSTANT);
        assertEquals("555", value("SELECT phone FROM users WHERE name = 'admin'"));
        assertLocked();
    }

    @Test
    @Order(5)
    void operatorAddedThroughTheBlankRowCanLogIn() throws Exception {
        select("");
        // Delete stays disabled on the blank row.
        assertFalse(this.<JButton>get("jButtonDelete").isEnabled(), "the blank row holds no operator to delete");
        type("jTextName", "nowak");
        type("jTextPass", "tajne7");
        SwingUtilities.invokeAndWait(() -> this.<JComboBox<?>>get("jComboBoxStatus").setSelectedIndex(0));
        // This save opens no option pane, so the click can run through invokeAndWait without
        // blocking.
        SwingUtilities.invokeAndWait(() -> this.<JButton>get("jButtonSave").doClick());
        // The new operator is stored with the typed password, status 0 and the default access from
        // User.createUser().
        assertEquals("tajne7|0|" + User.createUser().getAccess(),
                value("SELECT password || '|' || status || '|' || access FROM users WHERE name = 'nowak'"));
        assertTrue(row("nowak") >= 0);

        SwingUtilities.invokeAndWait(() -> this.<JButton>get("jButtonCancel").doClick());
        assertFalse(frame.isShowing());
        StamServer server = StandIn.server();
        StandIn.waitFor(() -> server.getJournal().contains("30 0")); // the server is told the edit ended

        // Logs out, logs back in as the new operator, and waits until Factory holds that user with
        // a positive id and the main window shows.
        SwingUtilities.invokeAndWait(() -> StandIn.find(FrameMain.getInstance(), JButton.class,
                b -> "Wyloguj".equals(b.getName())).doClick());
        StandIn.waitFor(() -> Factory.getFrameLogin().isShowing());
        SwingUtilities.invokeAndWait(() -> StandIn.find(Factory.getFrameLogin(), JTextField.class,
                f -> !(f instanceof JPasswordField)).setText("nowak"));
        StandIn.submitLogin("tajne7");
        StandIn.waitFor(() -> Factory.getUser().getId() > 0 && "nowak".equals(Factory.getUser().getName())
                && FrameMain.getInstance().isShowing());
        AbstractButton users = StandIn.find(FrameMain.getInstance(), JButton.class, b -> "Uzytkownicy".equals(b.getName()));
        // With the default access, the Users button ends up disabled.
        StandIn.waitFor(() -> !users.isEnabled());
    }

    private void assertLocked() {
        assertFalse(this.<AbstractButton>get("jCheckEmployee").isEnabled());
        assertFalse(this.<JButton>get("jButtonDelete").isEnabled());
        assertFalse(this.<JComboBox<?>>get("jComboBoxStatus").isEnabled());
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            Field f = FrameEmployee.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(frame);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private JTable table() {
        return get("jTable1");
    }

    private Runnable button(String name) {
        // Returned as a Runnable so answer can post the click with invokeLater.
        return () -> this.<JButton>get(name).doClick();
    }

    /** @return the view row showing that operator name ("" the blank row), -1 when none does */
    private int row(String name) {
        JTable t = table();
        for (int i = 0; i < t.getRowCount(); i++) {
            // Column 0 holds operator names; the blank row's cell equals "".
            if (name.equals(t.getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    private void select(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(row(name), row(name)));
    }

    /** Sets the text as typing does: the field's key listeners see a typed key. */
    private void type(String field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField f = get(field);
            f.setText(text);
            // The listeners are called directly rather than through dispatchEvent. Only keyTyped
            // runs, synchronously, inside the same invokeAndWait that set the text.
            KeyEvent e = new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
            for (KeyListener l : f.getKeyListeners()) {
                l.keyTyped(e);
            }
        });
    }

    /** Runs the action on the Swing thread, answers the option pane it opens and waits for the action to end. */
    private static String answer(Runnable action, int value) throws Exception {
        // Posted with invokeLater because the action blocks inside the pane; invokeAndWait would
        // never return.
        SwingUtilities.invokeLater(action);
        StandIn.waitFor(() -> optionPane() != null);
        JOptionPane pane = optionPane();
        // the pane resets its value when it is shown: answer after that event
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        String message = String.valueOf(pane.getMessage());
        // Setting the value closes the pane. The last empty call lets the action finish before the
        // message is returned.
        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        SwingUtilities.invokeAndWait(() -> { });
        return message;
    }

    private static JOptionPane optionPane() {
        // Returns the JOptionPane of the first showing dialog that holds one, or null.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane p = StandIn.find((JDialog) w, JOptionPane.class);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static void execute(String sql) throws Exception {
        try (Statement st = StandIn.server().getDatabase().createStatement()) {
            st.execute(sql);
        }
    }

    private static String value(String sql) throws Exception {
        try (Statement st = StandIn.server().getDatabase().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // The first column of the first row, or null when the query returns no row.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
