/*
 * Form for attaching a comment to an existing event: a read-only field shows the event's system
 * time and text, and the user types the comment below it. Each key release recomputes validity,
 * which is true only for non-empty comment text, and a "valid" property change is fired on each
 * transition so a hosting dialog can react. getReaction then wraps the event and the typed text in
 * a comment Reaction.
 */
package SOLVANO;

import STAM.BaseObject.Reaction;
import STAM.BaseObject.Zdarzenie;
import STAM.StamHelp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class CommentEventPanel extends JPanel {

    public static final String PROP_VALID = "valid";
    private Zdarzenie event;
    /**
     * Starts false, matching the empty comment field, so the first typed character fires a change.
     */
    private boolean valid;

    /** Creates new form CommentEventPanel */
    public CommentEventPanel(Zdarzenie event) {
        initComponents();
        StamHelp.install(this, "history.comments.toevent");
        this.event = event;
        // For example, an event whose text is Alarm shows as its time string followed by " -
        // Alarm".
        jTextFieldSubscriber.setText(String.format("%s - %s", event.getSystemTime().toString(), event.getText()));
    }

    private void firePropertyValid() {
        // Only the text length counts, so whitespace alone is treated as valid.
        boolean newValid = jTextFieldText.getText().length() > 0;
        if (newValid != valid) {
            valid = newValid;
            // Passing null as the old value makes the event fire without comparing against the
            // previous value; the guard above limits firing to real transitions.
            firePropertyChange(PROP_VALID, null, valid);
        }
    }

    public Reaction getReaction() {
        // Reads the text as it is, even when it is empty; emptiness is reported only through the
        // valid property.
        String text = jTextFieldText.getText();
        return Reaction.Builder.comment(event, text);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTextFieldText = new JTextField();
        jLabel3 = new JLabel();
        jTextFieldSubscriber = new JTextField();

        jTextFieldText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextFieldTextKeyReleased(evt);
            }
        });

        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jLabel3.setText(bundle.getString("Komentarz")); // NOI18N

        // Read-only because it only describes the event being commented on.
        jTextFieldSubscriber.setEditable(false);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldSubscriber, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(jTextFieldText, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTextFieldSubscriber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jTextFieldTextKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextFieldTextKeyReleased
        firePropertyValid();
    }//GEN-LAST:event_jTextFieldTextKeyReleased
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel3;
    private JTextField jTextFieldSubscriber;
    private JTextField jTextFieldText;
    // End of variables declaration//GEN-END:variables
}
