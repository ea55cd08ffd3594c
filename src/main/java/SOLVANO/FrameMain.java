package SOLVANO;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.myServer;

import STAM_Components.Frame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Okno główne programu (jedno na program): serwer, zalogowany operator i wskaźnik klucza
 * serwisowego.
 */
public class FrameMain extends Frame {

    private static FrameMain instance;
    private myServer server;
    private User operator;
    private JLabel jLabelServer;
    private JLabel jLabelOperator;
    private JLabel jLabelKeyRepair;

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
        jLabelKeyRepair = new JLabel(Bundle.getString("Klucz_serwisowy"));
        jLabelKeyRepair.setForeground(java.awt.Color.RED);
        jLabelKeyRepair.setVisible(false);
        JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 2));
        status.setBorder(BorderFactory.createEtchedBorder());
        status.add(jLabelServer);
        status.add(jLabelOperator);
        status.add(jLabelKeyRepair);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(status, BorderLayout.SOUTH);
        setSize(640, 120);
    }

    /**
     * Pokazuje okno na środku ekranu.
     */
    public void showFrame() {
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
        throw new UnsupportedOperationException("[login]");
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
        setServer(null);
        setOperator(null);
        setVisibleKeyRepair(false);
        super.destroy();
    }
}
