/*
 * Shows a status message as a header label above a wrapping, read-only text area, and sets an icon
 * and text colour from a numeric kind. setText and setKind may be called from any thread. Each
 * puts its Swing updates into a task that onEdt runs at once on the event dispatch thread, or
 * otherwise queues there to run later.
 */
package STAM_Components;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel stanu: nagłówek i wielowierszowy tekst, z rodzajem komunikatu (4 i 12 błąd,
 * 1 informacja). Można go wywoływać z dowolnego wątku.
 */
public class PanelMessage extends JPanel {

    private JLabel jLabelHeader;
    private JTextArea jTextAreaMessage;

    public PanelMessage() {
        initComponents();
    }

    private void initComponents() {
        jLabelHeader = new JLabel();
        jTextAreaMessage = new JTextArea();
        jTextAreaMessage.setEditable(false);
        // Non-opaque so the panel background shows through, making the text area look like part of
        // the label.
        jTextAreaMessage.setOpaque(false);
        // Together with word wrapping, long messages break into more lines in the CENTER area
        // instead of widening the panel.
        jTextAreaMessage.setLineWrap(true);
        jTextAreaMessage.setWrapStyleWord(true);
        jTextAreaMessage.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new BorderLayout());
        add(jLabelHeader, BorderLayout.NORTH);
        add(jTextAreaMessage, BorderLayout.CENTER);
    }

    /**
     * Ustawia nagłówek i tekst (znak nowej linii dzieli wiersze).
     */
    public void setText(final String header, final String message) {
        // Both texts are set in one task, so the header and message shown always come from the
        // same call.
        onEdt(() -> {
            jLabelHeader.setText(header);
            jTextAreaMessage.setText(message);
        });
    }

    /**
     * Ustawia rodzaj komunikatu: 4 i 12 błąd, 1 informacja, inne zwykły.
     */
    public void setKind(final int kind) {
        onEdt(() -> {
            Icon icon;
            Color color;
            // Kinds 4 and 12 share the error look, as in JMessage. Any other kind, for example 2,
            // falls to the default case: no icon and the label colour.
            switch (kind) {
                case 4:
                case 12:
                    icon = UIManager.getIcon("OptionPane.errorIcon");
                    color = Color.RED;
                    break;
                case 1:
                    icon = UIManager.getIcon("OptionPane.informationIcon");
                    // Non-error kinds take the look-and-feel label colour, so the text turns back
                    // from red after an earlier error.
                    color = UIManager.getColor("Label.foreground");
                    break;
                default:
                    icon = null;
                    color = UIManager.getColor("Label.foreground");
            }
            jLabelHeader.setIcon(icon);
            jLabelHeader.setForeground(color);
            jTextAreaMessage.setForeground(color);
        });
    }

    /**
     * On the event dispatch thread the change is visible when the calling method returns; from
     * other threads it shows only once the queued task runs.
     */
    private static void onEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
