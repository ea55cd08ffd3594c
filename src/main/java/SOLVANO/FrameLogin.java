/*
 * Login dialog that collects a server, an operator name and a password and logs in on a separate
 * thread. OK reads the fields, disables itself and starts login, which stops any earlier client
 * thread, creates the operator, connects and then checks the name and password in the database.
 * Each failure logs and shows a message and enables OK again. Closing the dialog window exits the
 * whole program through the document.
 */
package SOLVANO;

import DAO.UserDAO;

import STAM.Bundle;
import STAM.Dokument;
import STAM.Factory;
import STAM.myServer;

import STAM_Components.JMessage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Okno logowania: serwer, nazwa operatora i hasło.
 */
public class FrameLogin extends JDialog {

    private static final Logger logger = Logger.getLogger(FrameLogin.class.getName());

    private JComboBox<myServer> jComboBoxServer;
    private JTextField jTextFieldLogin;
    private JPasswordField jPasswordField;
    private JButton jButtonOK;

    public FrameLogin(FrameMain parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        setTitle(Bundle.getString("Logowanie"));
        // The window-close button does not hide the dialog; the listener below exits the program
        // instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Factory.getDocument().exit();
            }
        });
        jComboBoxServer = new JComboBox<myServer>();
        jTextFieldLogin = new JTextField(16);
        jPasswordField = new JPasswordField(16);
        jButtonOK = new JButton("OK");
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addRow(panel, c, 0, new JLabel(Bundle.getString("Serwer")), jComboBoxServer);
        addRow(panel, c, 1, new JLabel(Bundle.getString("Uzytkownik")), jTextFieldLogin);
        addRow(panel, c, 2, new JLabel(Bundle.getString("Haslo")), jPasswordField);
        c.gridx = 1;
        c.gridy = 3;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        panel.add(jButtonOK, c);
        getContentPane().add(panel);
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(jButtonOK);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The label column gets weight 0 and the field column weight 1, so fields take all the extra
     * width; this changes the shared constraints, which is why the caller resets gridx, gridy,
     * fill and anchor before adding the button.
     */
    private static void addRow(JPanel panel, GridBagConstraints c, int row, JLabel label, java.awt.Component field) {
        c.gridy = row;
        c.gridx = 0;
        c.weightx = 0;
        panel.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        panel.add(field, c);
    }

    /** Loguje poza wątkiem Swing: createOperator, Connect i sprawdzenie hasła; błąd wraca do okna. */
    private void jButtonOKActionPerformed() {
        // The fields are read on the Swing thread, before the worker starts, and the worker
        // receives them as values.
        final myServer server = (myServer) jComboBoxServer.getSelectedItem();
        final String name = jTextFieldLogin.getText().trim();
        final String password = new String(jPasswordField.getPassword());
        // OK stays disabled while a login runs, so repeated clicks do not start parallel logins;
        // failed() enables it again.
        button(false);
        new Thread(() -> login(server, name, password), "login").start();
    }

    private void login(myServer server, String name, String password) {
        Dokument doc = Factory.getDocument();
        // An earlier client thread is interrupted and cleared first, so the check after Connect
        // sees only a thread that this Connect started.
        if (Factory.getThreadClient() != null) {
            Factory.getThreadClient().interrupt();
            Factory.setThreadClient(null);
        }
        // A missing server, or an operator that createOperator rejects, ends the login before any
        // connection attempt.
        if (server == null || !doc.createOperator(name, password)) {
            failed("loginMessName");
            return;
        }
        doc.Connect(server);
        // Connect counts as failed when it left no client thread.
        if (Factory.getThreadClient() == null) {
            failed("loginMessConnect");
        } else if (new UserDAO().getLoggedUser(doc.getOperator().getName(), doc.getOperator().getPassword()) == null) {
            failed("loginMessPassword");
        }
    }

    /**
     * Runs on the login thread: it logs the message key at INFO level, shows the message and
     * enables OK again.
     */
    private void failed(String message) {
        logger.log(Level.INFO, "Logowanie nieudane: {0}", message);
        JMessage.ShowMessage(this, "loginHeader", message, 12);
        button(true);
    }

    /**
     * Ustawia listę serwerów do wyboru.
     */
    public void setSerwers(Collection<myServer> servers) {
        // A null collection leaves the list empty, and login then fails with the name message
        // because no server is selected.
        jComboBoxServer.removeAllItems();
        if (servers != null) {
            for (myServer s : servers) {
                jComboBoxServer.addItem(s);
            }
        }
    }

    /**
     * Ustawia podpowiadaną nazwę operatora.
     */
    public void setLogin(String login) {
        // Null is shown as an empty field.
        jTextFieldLogin.setText(login == null ? "" : login);
    }

    /**
     * Udostępnia lub blokuje przycisk logowania.
     */
    public void button(boolean enabled) {
        jButtonOK.setEnabled(enabled);
    }
}
