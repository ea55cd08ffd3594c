/*
 * Main window, created once by getInstance, with a grid of buttons that open the other windows or
 * log out, switch user and exit, above a status bar with the server, the operator and a hidden
 * service-key label. buttons(User) enables each button by the operator's access and enables only
 * Exit when there is no operator. Closing the window clicks Exit, so both paths take the same
 * action. destroy empties the status bar before the parent destroys the window.
 */
package SOLVANO;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Factory;
import STAM.myServer;

import STAM_Components.Frame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.bralelix.stam.notification.NotificationOptions;

/**
 * Okno główne programu (jedno na program): serwer, zalogowany operator i wskaźnik klucza
 * serwisowego.
 */
public class FrameMain extends Frame {

    private static FrameMain instance;
    /**
     * Stored here but used only for the status labels.
     */
    private myServer server;
    private User operator;
    private JLabel jLabelServer;
    private JLabel jLabelOperator;
    private JLabel jLabelKeyRepair;
    private JButton jButtonSub;
    private JButton jButtonTable;
    private JButton jButtonHistory;
    private JButton jButtonUsers;
    private JButton jButtonConfig;
    private JButton jButtonNotifications;
    private JButton jButtonSql;
    private JButton jButtonLogOut;
    private JButton jButtonSwitchUser;
    private JButton jButtonExit;

    private FrameMain() {
        super("STAM Client", null, null);
        initComponents();
    }

    public static synchronized FrameMain getInstance() {
        if (instance == null) {
            instance = new FrameMain();
        }
        return instance;
    }

    private void initComponents() {
        jLabelServer = new JLabel(" ");
        jLabelOperator = new JLabel(" ");
        // Red and hidden at start; setVisibleKeyRepair shows it.
        jLabelKeyRepair = new JLabel(Bundle.getString("Klucz_serwisowy"));
        jLabelKeyRepair.setForeground(java.awt.Color.RED);
        jLabelKeyRepair.setVisible(false);
        JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 2));
        status.setBorder(BorderFactory.createEtchedBorder());
        status.add(jLabelServer);
        status.add(jLabelOperator);
        status.add(jLabelKeyRepair);
        // Two rows of five cells hold exactly the ten buttons below.
        JPanel buttons = new JPanel(new GridLayout(2, 5, 4, 4));
        buttons.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        jButtonSub = button(buttons, "Abonenci", () -> Factory.getDocument().getFrameSub().setVisible(true));
        jButtonTable = button(buttons, "Stany", () -> FrameTable.getInstance().setVisible(true));
        jButtonHistory = button(buttons, "Historia_zdarzen", () -> FrameHistory.getInstance().setVisible(true));
        jButtonUsers = button(buttons, "Uzytkownicy", () -> {
            // The user list is refreshed before the window is shown.
            FrameEmployee f = FrameEmployee.getDefault();
            f.refresh();
            f.setVisible(true);
        });
        jButtonConfig = button(buttons, "Konfiguracja", () -> Factory.getFrameConfig().setVisible(true));
        jButtonNotifications = button(buttons, "Powiadomienia", () -> NotificationOptions.getDefaultFrame().setVisible(true));
        // Each click opens a new SQL console window.
        jButtonSql = button(buttons, "Konsola_SQL", () -> new DbDebug().setVisible(true));
        jButtonLogOut = button(buttons, "Wyloguj", () -> Factory.getDocument().logOut());
        jButtonSwitchUser = button(buttons, "Zmien_uzytkownika", () -> Factory.getDocument().SwitchUser(null));
        jButtonExit = button(buttons, "Zakoncz", () -> Factory.getDocument().exit());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // buttons() keeps Exit enabled in every case, so closing the window always reaches
                // the exit action.
                jButtonExit.doClick();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttons, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        setSize(720, 140);
        // The window starts with no operator, so only Exit is enabled.
        buttons(null);
    }

    /**
     * The button's name is its bundle key, so it can be found by name; the text comes from the
     * bundle.
     */
    private static JButton button(JPanel panel, String key, Runnable action) {
        JButton b = new JButton(Bundle.getString(key));
        b.setName(key);
        b.addActionListener(e -> action.run());
        panel.add(b);
        return b;
    }

    /**
     * Pokazuje okno na środku ekranu.
     */
    public void showFrame() {
        // The window is centred only when it is hidden, so showing a visible window does not move
        // it.
        if (!isVisible()) {
            setLocation(getCentralLocation());
        }
        setVisible(true);
        toFront();
    }

    /**
     * Udostępnia przyciski okna według uprawnień operatora (null: żadnych).
     */
    public void buttons(User operator) {
        // When on is false each check below stops before hasAccess, so a null operator is never
        // called.
        boolean on = operator != null;
        jButtonSub.setEnabled(on);
        jButtonTable.setEnabled(on);
        jButtonHistory.setEnabled(on && operator.hasAccess(User.ACCESS_HISTORY));
        jButtonUsers.setEnabled(on && operator.hasAccess(User.ACCESS_USER_ACCOUNTS));
        // One server-configuration access controls three buttons: Configuration, Notifications and
        // the SQL console.
        boolean config = on && operator.hasAccess(User.ACCESS_SERVER_CONFIGURATION);
        jButtonConfig.setEnabled(config);
        jButtonNotifications.setEnabled(config);
        jButtonSql.setEnabled(config);
        jButtonLogOut.setEnabled(on);
        jButtonSwitchUser.setEnabled(on);
        jButtonExit.setEnabled(true);
    }

    /**
     * Pokazuje lub ukrywa wskaźnik klucza serwisowego.
     */
    public void setVisibleKeyRepair(boolean visible) {
        jLabelKeyRepair.setVisible(visible);
    }

    /**
     * Ustawia i pokazuje serwer, z którym połączono program.
     */
    public void setServer(myServer server) {
        this.server = server;
        jLabelServer.setText(server == null ? " " : server.getIp() + ":" + server.getPort());
    }

    /**
     * Ustawia i pokazuje zalogowanego operatora.
     */
    public void setOperator(User operator) {
        this.operator = operator;
        jLabelOperator.setText(operator == null || operator.getName() == null ? " " : operator.getName());
    }

    /**
     * Ukrywa okno i zwalnia jego zasoby; okno można pokazać ponownie przez showFrame().
     */
    @Override
    public void destroy() {
        // The status bar is emptied before the parent destroys the window, so a later showFrame
        // starts without stale values.
        setServer(null);
        setOperator(null);
        setVisibleKeyRepair(false);
        super.destroy();
    }
}
