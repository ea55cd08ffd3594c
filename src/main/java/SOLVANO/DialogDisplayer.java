/*
 * Turns descriptors into windows. A plain NotifyDescriptor goes to a JOptionPane message box. A
 * DialogDescriptor gets a JDialog built around its message, with OK and Cancel buttons. While that
 * dialog is up, the OK button follows the descriptor's valid flag through a property listener. A
 * modal dialog blocks the call until it closes, then drops that listener and returns the chosen
 * option; a modeless dialog returns null at once.
 */
package SOLVANO;

import STAM.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Pokazuje opisy {@link NotifyDescriptor} i {@link DialogDescriptor}: komunikaty przez
 * {@link JOptionPane}, okna dialogowe jako {@link JDialog} z przyciskami OK i Anuluj.
 */
public class DialogDisplayer {

    private static final DialogDisplayer instance = new DialogDisplayer();

    private DialogDisplayer() {
    }

    public static DialogDisplayer getDefault() {
        return instance;
    }

    /**
     * Pokazuje opis bez właściciela.
     *
     * @return {@link NotifyDescriptor#OK_OPTION} lub {@link NotifyDescriptor#CANCEL_OPTION}
     */
    public Object notify(NotifyDescriptor descriptor) {
        return notify(descriptor, null);
    }

    /**
     * Pokazuje opis nad oknem zawierającym owner.
     *
     * @return {@link NotifyDescriptor#OK_OPTION}, gdy wybrano OK, w innym wypadku
     * {@link NotifyDescriptor#CANCEL_OPTION}
     */
    public Object notify(NotifyDescriptor descriptor, Component owner) {
        if (descriptor instanceof DialogDescriptor) {
            return showDialog((DialogDescriptor) descriptor, owner);
        }
        // A message box has only an OK button, so OK_OPTION is returned however the box was
        // closed.
        JOptionPane.showMessageDialog(owner, descriptor.getMessage(), descriptor.getTitle(),
                descriptor.getMessageType());
        return NotifyDescriptor.OK_OPTION;
    }

    private Object showDialog(final DialogDescriptor dd, Component owner) {
        // The parent is owner itself when it is a Window, otherwise the window that holds it. A
        // null owner, or one not yet inside any window, gives an unowned dialog.
        Window window = owner == null ? null
                : (owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner));
        final JDialog dialog = new JDialog(window, dd.getTitle(),
                dd.isModal() ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        Object message = dd.getMessage();
        // A message that is not a Component is shown as its String.valueOf text in a label.
        Component content = message instanceof Component ? (Component) message
                : new JLabel(String.valueOf(message));

        // A one-element array lets the button lambdas set the result. It starts as CANCEL_OPTION,
        // so closing through the window's close box also counts as cancel.
        final Object[] result = {NotifyDescriptor.CANCEL_OPTION};
        final JButton ok = new JButton("OK");
        JButton cancel = new JButton(Bundle.getString("Anuluj"));
        ok.setEnabled(dd.isValid());
        ok.addActionListener((ActionEvent e) -> {
            result[0] = NotifyDescriptor.OK_OPTION;
            if (dd.getButtonListener() != null) {
                dd.getButtonListener().actionPerformed(e);
            }
            dialog.dispose();
        });
        cancel.addActionListener((ActionEvent e) -> {
            if (dd.getButtonListener() != null) {
                dd.getButtonListener().actionPerformed(e);
            }
            dialog.dispose();
        });
        // Keeps OK enabled only while the descriptor is valid; for example, setValid(false) from
        // an editor greys it out at once.
        final PropertyChangeListener validListener = evt -> {
            if (DialogDescriptor.PROP_VALID.equals(evt.getPropertyName())) {
                ok.setEnabled(dd.isValid());
            }
        };
        dd.addPropertyChangeListener(validListener);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK, but only while OK is enabled.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        try {
            dialog.setVisible(true);
        } finally {
            // For a modal dialog, setVisible blocks until the dialog is disposed, so the user has
            // already chosen by this point. The validity listener is then dropped and the caller's
            // component is detached from the disposed dialog.
            if (dd.isModal()) {
                dd.removePropertyChangeListener(validListener);
                dialog.getContentPane().remove(content);
            }
        }
        return dd.isModal() ? result[0] : null;
    }
}
