/*
 * Form for creating a new comment event about a subscriber. The subscriber's name and identifiers
 * fill a read-only field and a list, and the browse button lets the user pick another subscriber.
 * The comment text drives a "valid" property that turns true once the text is non-empty.
 * getComment assembles an EditEvent from the subscriber, the selected identifier if any, the text,
 * the current user and the checkbox state.
 */
package SOLVANO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.EditEvent;
import STAM.Factory;
import STAM.StamHelp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class CommentPanel extends JPanel {

    public static final String PROP_VALID = "valid";
    /**
     * May be null, either from the no-argument constructor or until a subscriber is chosen through
     * the browse button.
     */
    private Subscriber subscriber;
    private boolean valid;

    /** Creates new form CommentPanel */
    public CommentPanel() {
        // Starts with no subscriber, so refresh leaves the name blank and the identifier list
        // empty.
        this(null);
    }

    public CommentPanel(Subscriber subscriber) {
        initComponents();
        StamHelp.install(this, "history.comments.newevent");
        this.subscriber = subscriber;
        refresh();
    }

    /**
     * Rebuilds the list model from scratch each time, so a newly chosen subscriber's identifiers
     * replace the previous ones; setting a new model also clears any list selection.
     */
    private void refresh() {
        if (subscriber != null) {
            jTextFieldSubscriber.setText(subscriber.getName());
            DefaultListModel modelList = new DefaultListModel();

            // Each identifier is wrapped in ListObject so the list shows getIdentifierAsString
            // while getComment can recover the Identifier itself. The order follows the iteration
            // of the map's values().
            for (Identifier i : subscriber.getIdentifiers().values()) {
                modelList.addElement(new ListObject(i));
            }
            jList1.setModel(modelList);
        } else {
            jTextFieldSubscriber.setText("");
            jList1.setModel(new DefaultListModel());
        }
    }

    private void firePropertyValid() {
        // Validity depends only on the comment text, not on whether a subscriber or identifier is
        // set.
        boolean newValid = jTextFieldText.getText().length() > 0;
        if (newValid != valid) {
            valid = newValid;
            // The null old value makes the change fire; the comparison above limits firing to
            // transitions between empty and non-empty text.
            firePropertyChange(PROP_VALID, null, valid);
        }
    }

    /**
     * Builds a fresh EditEvent on each call. With no list selection the identifier is passed as
     * null, and the subscriber may be null too.
     */
    public Zdarzenie getComment() {
        EditEvent e = new EditEvent();
        Identifier identifier = null;
        ListObject lo = (ListObject) jList1.getSelectedValue();
        if (lo != null) {
            identifier = lo.identifier;
        }
        // Factory.getUser() is read at call time, so the event is attributed to whoever is current
        // when getComment runs.
        e.setCommentEvent(subscriber, identifier, jTextFieldText.getText(), Factory.getUser(), jCheckBoxNeedHandle.isSelected());
        return e;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonBrowse = new JButton();
        jTextFieldText = new JTextField();
        jLabel3 = new JLabel();
        jTextFieldSubscriber = new JTextField();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jLabel1 = new JLabel();
        jCheckBoxNeedHandle = new JCheckBox();

        jButtonBrowse.setText("...");
        jButtonBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        jTextFieldText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextFieldTextKeyReleased(evt);
            }
        });

        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jLabel3.setText(bundle.getString("Nowe_zdarzenie")); // NOI18N

        // Read-only because the subscriber can change only through the browse dialog.
        jTextFieldSubscriber.setEditable(false);

        // The list sits in a scroll pane fixed at 86 pixels high in the vertical layout.
        jScrollPane1.setViewportView(jList1);

        jLabel1.setText(bundle.getString("Identyfikatory")); // NOI18N

        jCheckBoxNeedHandle.setText(bundle.getString("Wymaga_potwierdzenia")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBoxNeedHandle)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextFieldSubscriber, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonBrowse, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(jTextFieldText, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonBrowse)
                    .addComponent(jTextFieldSubscriber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxNeedHandle)
                .addContainerGap(15, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jTextFieldTextKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextFieldTextKeyReleased
        firePropertyValid();
    }//GEN-LAST:event_jTextFieldTextKeyReleased

    /**
     * The result is read after setVisible returns. Only a result of 1 replaces the subscriber and
     * reloads the form; any other result leaves the form untouched.
     */
    private void jButtonBrowseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonBrowseActionPerformed
        DialogListSubscribers d = new DialogListSubscribers(SwingUtilities.getWindowAncestor(this));
        d.setVisible(true);
        if (d.getResult() == 1) {
            subscriber = d.getSubscriber();
            refresh();
            // Re-fires validity after the reload, though the outcome still depends only on the
            // comment text.
            firePropertyValid();
        }
    }//GEN-LAST:event_jButtonBrowseActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonBrowse;
    private JCheckBox jCheckBoxNeedHandle;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JList jList1;
    private JScrollPane jScrollPane1;
    private JTextField jTextFieldSubscriber;
    private JTextField jTextFieldText;
    // End of variables declaration//GEN-END:variables

    class ListObject {

        /**
         * Display wrapper for list entries. getComment reads this private field directly, which
         * the enclosing class is allowed to do.
         */
        private Identifier identifier;

        public ListObject(Identifier identifier) {
            this.identifier = identifier;
        }

        @Override
        public String toString() {
            return identifier.getIdentifierAsString();
        }
    }
}
