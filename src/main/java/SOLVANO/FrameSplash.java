/*
 * Undecorated start-up window with a title and a status line; the constructor lays it out, centres
 * it and shows it at once, and setText updates the status line.
 */
package SOLVANO;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Okno powitalne pokazywane podczas uruchamiania programu, z wierszem stanu.
 */
public class FrameSplash extends JWindow {

    private JLabel jLabelTitle;
    private JLabel jLabelText;

    public FrameSplash() {
        initComponents();
        pack();
        // Centred on the screen.
        setLocationRelativeTo(null);
        // The window is visible once constructed; the caller must hide or dispose of it.
        setVisible(true);
    }

    private void initComponents() {
        jLabelTitle = new JLabel("STAM Client", SwingConstants.CENTER);
        jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(Font.BOLD, 24f));
        jLabelText = new JLabel(" ", SwingConstants.CENTER);
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(24, 48, 16, 48)));
        panel.add(jLabelTitle, BorderLayout.CENTER);
        panel.add(jLabelText, BorderLayout.SOUTH);
        getContentPane().add(panel);
    }

    /**
     * Ustawia wiersz stanu uruchamiania.
     */
    public void setText(String text) {
        // Null or empty text becomes a single space, so the status line keeps its height.
        jLabelText.setText(text == null || text.isEmpty() ? " " : text);
    }
}
