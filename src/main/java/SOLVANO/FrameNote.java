/*
 * Notes window that owns one dialog announcing a new note. getDialogInfoNote creates the dialog on
 * first use, and destroy disposes of it before destroying the window. ShowDialogInfo can be called
 * from any thread because it posts its work to the Swing thread.
 */
package SOLVANO;

import STAM.BaseObject.Notatka;
import STAM.Bundle;

import STAM_Components.Frame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Okno notatek od serwera, z oknem informującym o nowej notatce.
 */
public class FrameNote extends Frame {

    /**
     * Null until first use and again after destroy, so the next getDialogInfoNote creates a new
     * dialog.
     */
    private DialogInfoNote dialogInfoNote;

    public FrameNote() {
        super(Bundle.getString("Notatki"), null, null);
    }

    /**
     * @return okno informujące o nowej notatce (tworzone przy pierwszym użyciu)
     */
    public synchronized DialogInfoNote getDialogInfoNote() {
        // Synchronized, so two first calls at once still create only one dialog.
        if (dialogInfoNote == null) {
            dialogInfoNote = new DialogInfoNote(this);
        }
        return dialogInfoNote;
    }

    /**
     * Zamyka okno informacyjne i okno notatek.
     */
    @Override
    public void destroy() {
        if (dialogInfoNote != null) {
            dialogInfoNote.dispose();
            dialogInfoNote = null;
        }
        super.destroy();
    }

    /**
     * Okno informujące o nowej notatce.
     */
    public static class DialogInfoNote extends JDialog {

        private final JTextArea jTextArea = new JTextArea(6, 32);
        private final JLabel jLabelSender = new JLabel(" ");

        public DialogInfoNote(FrameNote owner) {
            // Not modal, so a new note does not block the rest of the program.
            super(owner, Bundle.getString("Notatki"), false);
            jTextArea.setEditable(false);
            jTextArea.setLineWrap(true);
            jTextArea.setWrapStyleWord(true);
            JButton ok = new JButton("OK");
            // OK only hides the dialog; the same dialog is reused for the next note.
            ok.addActionListener(e -> setVisible(false));
            JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            south.add(ok);
            getContentPane().add(jLabelSender, BorderLayout.NORTH);
            getContentPane().add(new JScrollPane(jTextArea), BorderLayout.CENTER);
            getContentPane().add(south, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(null);
        }


        /**
         * Pokazuje notatkę.
         */
        public void ShowDialogInfo(Notatka notatka) {
            // The sender and text are replaced on the Swing thread, so only the latest note is
            // shown, and the dialog is brought to the front even when it is already visible.
            SwingUtilities.invokeLater(() -> {
                jLabelSender.setText(notatka.getSender());
                jTextArea.setText(notatka.getText());
                setVisible(true);
                toFront();
            });
        }
    }
}
