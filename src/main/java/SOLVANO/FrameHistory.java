package SOLVANO;

import STAM.Bundle;

import STAM_Components.Frame;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Okno historii zdarzeń z menu filtrów (jedno na program).
 */
public class FrameHistory extends Frame {

    private static FrameHistory instance;
    private JMenu jMenuFiltrs;

    private FrameHistory() {
        super(Bundle.getString("Historia_zdarzen"), null, null);
        initComponents();
    }

    private void initComponents() {
        jMenuFiltrs = new JMenu(Bundle.getString("Filtr"));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(jMenuFiltrs);
        setJMenuBar(menuBar);
    }

    public static synchronized FrameHistory getInstance() {
        if (instance == null) {
            instance = new FrameHistory();
        }
        return instance;
    }

    /**
     * Zamyka okno, jeśli istnieje.
     */
    public static synchronized void tryDestroy() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * @return menu filtrów historii
     */
    public JMenu getMenuFiltrs() {
        return jMenuFiltrs;
    }
}
