/*
 * Swing panel that edits a ViverDevice's identifier (VAVId) and password. initForm builds the
 * controls and installs an eight-position mask on the identifier field. loadToForm and
 * loadFromForm copy both values between the device and the fields. Holding the button next to the
 * password field shows the key, and releasing it hides the key again. The validator turns the
 * device's field-check failure into a ValidException.
 */
package SOLVANO.SubscriberEditor;

import STAM.BaseObject.DBObjectFieldException;
import STAM.BaseObject.ViverDevice;

import SOLVANO.AbstractEditor;
import SOLVANO.DefaultEditor;
import SOLVANO.ValidException;

import Util.MaskFormatter;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import pl.bralelix.beans.controls.SecretKeyField;

public class PanelViverEditor extends AbstractEditor<ViverDevice> {

    public PanelViverEditor(ViverDevice viverDevice) {
        super(viverDevice);
    }

    /**
     * Builds the identifier and password controls and stacks them in one left-aligned column.
     */
    private void initComponents() {
        jLabelIdent = new JLabel();
        jTextIdent = new JFormattedTextField();
        jLabelPassword = new JLabel();
        jButtonShowPassword = new JButton();
        jPasswordField = new SecretKeyField();

        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jLabelIdent.setText(bundle.getString("ID"));
        // Eight characters, matching the eight positions of the mask from initMask. loadToForm
        // replaces this text with the device's value.
        jTextIdent.setText("00000000");
        jLabelPassword.setText(bundle.getString("Haslo"));

        // The leading slash makes the icon path resolve from the classpath root rather than from
        // this class's package.
        jButtonShowPassword.setIcon(new ImageIcon(getClass().getResource("/Icony/password_16.png")));
        jButtonShowPassword.setMargin(new Insets(2, 2, 2, 2));
        // Uses press and release instead of an action listener, so the key stays visible only
        // while the mouse button is held down.
        jButtonShowPassword.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                jButtonShowPasswordMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                jButtonShowPasswordMouseReleased(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A 10-pixel left gap, then one column: the label and identifier are 190 wide, and the
        // password row is a 150-wide field, a related gap and a 30-wide button.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelIdent, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextIdent, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGroup(
                layout.createSequentialGroup()
                .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonShowPassword, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addComponent(jLabelPassword, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))));
        // Each label sits directly above its field with zero gaps; the button and password field
        // share one row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jLabelIdent, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jTextIdent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLabelPassword, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jButtonShowPassword)
                .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(38, Short.MAX_VALUE)));
    }

    private void jButtonShowPasswordMousePressed(MouseEvent evt) {
        jPasswordField.showKey();
    }

    private void jButtonShowPasswordMouseReleased(MouseEvent evt) {
        jPasswordField.hideKey();
    }

    /**
     * Eight positions with a space as placeholder, the same length as the initial "00000000".
     */
    private void initMask() {
        MaskFormatter mask = MaskFormatter.create("********", ' ');
        mask.install(jTextIdent);
    }

    @Override
    protected void initForm() {
        // The mask is installed after the fields exist and before loadToForm sets the identifier
        // text.
        initComponents();
        initMask();
    }

    @Override
    protected void initValidation() {
        // Edits to either field are reported to the base editor; pressing the show button changes
        // nothing and is not reported.
        jTextIdent.getDocument().addDocumentListener(getDocumentListener());
        jPasswordField.getDocument().addDocumentListener(getDocumentListener());
    }

    @Override
    protected void loadToForm() {
        jTextIdent.setText(editorObject.getVAVId());
        jPasswordField.setKey(editorObject.getPassword());
    }

    @Override
    protected void loadFromForm() {

        editorObject.setVAVId(jTextIdent.getText());
        // The key is read from the SecretKeyField whether it is currently shown or hidden.
        editorObject.setPassword(jPasswordField.getKey());
    }

    @Override
    protected DefaultEditor.Validator createDefaultValidator() {
        return new DefaultEditor.Validator() {

            // Validation is left entirely to the device's checkValidateFields; only the exception
            // message is kept.
            public boolean valid() throws ValidException {
                try {
                    editorObject.checkValidateFields();
                } catch (DBObjectFieldException ex) {
                    throw new ValidException(ex.getMessage());
                }
                return true;
            }
        };
    }
    // Variables declaration - do not modify                     
    private JButton jButtonShowPassword;
    private JLabel jLabelIdent;
    private JLabel jLabelPassword;
    private SecretKeyField jPasswordField;
    private JFormattedTextField jTextIdent;
    // End of variables declaration                   
}
