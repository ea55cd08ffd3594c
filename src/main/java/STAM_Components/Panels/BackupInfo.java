package STAM_Components.Panels;

import STAM.Bundle;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Informacja, że serwer STAM wykonuje kopię zapasową bazy danych.
 */
public class BackupInfo extends JPanel {

    private static JWindow window;

    private BackupInfo() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(12, 12, 12, 12)));
        add(new JLabel(Bundle.getString("Kopia_zapasowa_bazy_danych")), BorderLayout.CENTER);
    }

    /**
     * Pokazuje informację na początku kopii zapasowej i ukrywa ją na końcu.
     *
     * @param start true na początku kopii, false na końcu
     */
    public static void showX(final boolean start) {
        SwingUtilities.invokeLater(() -> {
            if (start) {
                if (window == null) {
                    window = new JWindow();
                    window.getContentPane().add(new BackupInfo());
                    window.pack();
                    window.setLocationRelativeTo(null);
                    window.setAlwaysOnTop(true);
                }
                window.setVisible(true);
            } else if (window != null) {
                window.dispose();
                window = null;
            }
        });
    }
}
