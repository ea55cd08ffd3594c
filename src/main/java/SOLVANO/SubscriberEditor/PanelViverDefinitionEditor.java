/*
 * Swing panel that edits one ViverDefinition: the input it is bound to, its code and its active
 * flag. initForm builds the controls, fills the input combo and installs a code mask chosen by the
 * type of the owning device's identifier. loadToForm and loadFromForm copy input, code and active
 * flag between the definition and the controls. The active checkbox can be used only while a
 * non-TEST input is selected. The validator first rejects a definition that the device's
 * definition collection reports a match for, then runs the object's own field checks.
 */
package SOLVANO.SubscriberEditor;

import STAM.BaseObject.DBObjectFieldException;
import STAM.BaseObject.ViverDefinition;
import STAM.Bundle;
import STAM.Code;
import STAM.ObjectComboBox;

import SOLVANO.AbstractEditor;
import SOLVANO.DefaultEditor;
import SOLVANO.ValidException;

import Util.MaskFormatter;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class PanelViverDefinitionEditor extends AbstractEditor<ViverDefinition> {

    public PanelViverDefinitionEditor(ViverDefinition viverDefinition) {
        super(viverDefinition);
    }

    /**
     * Builds the three label/control pairs, with label texts from resources/Bundle, and lays them
     * out as a labels column beside a controls column.
     */
    private void initComponents() {
        jLabelActive = new JLabel();
        jCheckBoxActive = new JCheckBox();
        jComboBoxInput = new JComboBox<>();
        jLabelInput = new JLabel();
        jLabelCode = new JLabel();
        jTextCode = new JFormattedTextField();

        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jLabelActive.setText(bundle.getString("Wymaga_obsluzenia")); // NOI18N

        jCheckBoxActive.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Text sits to the left of the box, and border and margin are zeroed so the box fits the
        // fixed 20-pixel slot in the layout.
        jCheckBoxActive.setHorizontalTextPosition(SwingConstants.LEFT);
        jCheckBoxActive.setMargin(new Insets(0, 0, 0, 0));
        // Re-runs the TEST rule whenever the checkbox changes, including changes made by
        // setSelected in loadToForm.
        jCheckBoxActive.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxActiveonDirty_itemStateChanged(evt);
            }
        });



        // Enables or disables the checkbox each time the chosen input changes.
        jComboBoxInput.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jComboBoxInputonDirty_itemStateChanged(evt);
            }
        });
        jLabelInput.setText(bundle.getString("Wejscie_nr"));
        jLabelCode.setText(bundle.getString("Kod"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // Controls get fixed preferred widths (120 for code and combo, 20 for the checkbox), and
        // the trailing gap of 40 up to Short.MAX_VALUE takes up any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabelActive)
                        .addComponent(jLabelInput)
                        .addComponent(jLabelCode))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTextCode, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jComboBoxInput, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jCheckBoxActive, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(40, Short.MAX_VALUE)));
        // Three rows, each a label centred against its control, with a stretchable gap below so
        // extra height collects at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jLabelActive)
                                .addComponent(jCheckBoxActive, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jLabelInput)
                                .addComponent(jComboBoxInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(jTextCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelCode))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * Same rule as the combo handler, so a checkbox set programmatically is corrected at once:
     * loading active=true with the TEST input leaves the box unchecked and disabled. The inner
     * setSelected(false) fires this handler once more, but the second call changes nothing, so no
     * further event follows.
     */
    private void jCheckBoxActiveonDirty_itemStateChanged(java.awt.event.ItemEvent evt) {

        ObjectComboBox ob = (ObjectComboBox) jComboBoxInput.getSelectedItem();
        // A null selection is treated like TEST, so the checkbox is also disabled when nothing is
        // chosen.
        if (ob != null && ob.getValue() != ViverDefinition.INPUT_TEST) {
            jCheckBoxActive.setEnabled(true);

        } else {
            jCheckBoxActive.setEnabled(false);
            jCheckBoxActive.setSelected(false);
        }
    }

    /**
     * Runs for both the deselect and the select event of one change; the result depends only on
     * the current selection, so running it twice is harmless.
     */
    private void jComboBoxInputonDirty_itemStateChanged(java.awt.event.ItemEvent evt) {
        ObjectComboBox ob = (ObjectComboBox) jComboBoxInput.getSelectedItem();
        if (ob != null && ob.getValue() != ViverDefinition.INPUT_TEST) {
            jCheckBoxActive.setEnabled(true);

        } else {
            jCheckBoxActive.setEnabled(false);
            jCheckBoxActive.setSelected(false);
        }
    }

    /**
     * Inputs 0 to 3 appear as A to D, followed by the test input under ViverDefinition.INPUT_TEST.
     * The order of items sets the indices that getIndexValue returns in loadToForm.
     */
    private void initComboBox() {
        ObjectComboBox oComboBox = new ObjectComboBox(0, "A");
        jComboBoxInput.addItem(oComboBox);

        oComboBox = new ObjectComboBox(1, "B");
        jComboBoxInput.addItem(oComboBox);

        oComboBox = new ObjectComboBox(2, "C");
        jComboBoxInput.addItem(oComboBox);

        oComboBox = new ObjectComboBox(3, "D");
        jComboBoxInput.addItem(oComboBox);

        oComboBox = new ObjectComboBox(ViverDefinition.INPUT_TEST, "TEST");
        jComboBoxInput.addItem(oComboBox);

    }

    private void initMask(int kind) {
        String format;

        // Maska kodu zależy od typu identyfikatora urządzenia
        switch (kind) {
            case 0:
                format = "HH";
                break;
            case 1:
                format = "#-###-##-###";
                break;
            case 2:
                format = "";
                break;
            case 3:
                format = null;
                break;
            default:
                format = "";
                break;
        }

        // Kind 3 gives null, so no formatter is installed and the field keeps plain text entry;
        // kinds 2 and unknown kinds still install a formatter built from an empty format. The
        // placeholder character is '0'.
        if (format != null) {
            MaskFormatter mask = MaskFormatter.create(format, '0');
            mask.install(jTextCode);
        }
    }

    @Override
    protected void initForm() {
        // Components must exist before the combo is filled and the mask installed. initMask reads
        // editorObject.getViverDevice().getIdentifier(), so the definition must already be
        // attached to a device that has an identifier.
        initComponents();
        initComboBox();
        initMask(editorObject.getViverDevice().getIdentifier().getType());
    }

    @Override
    protected void initValidation() {
        // These listeners come on top of the enable/disable listeners from initComponents and
        // report edits to the base editor.
        jComboBoxInput.addItemListener(getItemListener());
        jTextCode.getDocument().addDocumentListener(getDocumentListener());
        jCheckBoxActive.addItemListener(getItemListener());
    }

    @Override
    protected void loadToForm() {
        // Selects the combo entry whose value equals the stored input. The selection change fires
        // the enable rule before the active flag is loaded below.
        jComboBoxInput.setSelectedIndex(ObjectComboBox.getIndexValue(jComboBoxInput, editorObject.getInput()));
        // The code is shown with "-" as separator, the same separator that loadFromForm parses
        // back.
        jTextCode.setText(Code.Formatter.format(editorObject.getCode(), "-"));

        // Loaded last, after the input, so the checkbox listener can clear the flag again when the
        // input is TEST.
        jCheckBoxActive.setSelected(editorObject.isActive());
    }

    @Override
    protected void loadFromForm() {
        ObjectComboBox objCombo = (ObjectComboBox) jComboBoxInput.getSelectedItem();

        // With no selection the input is stored as -1.
        if (objCombo == null) {
            editorObject.setInput(-1);
        } else {
            editorObject.setInput(objCombo.getValue());
        }
        editorObject.setCode(new Code.Factory().create(jTextCode.getText(), "-"));

        // Because the checkbox is forced off for TEST, a definition saved with the TEST input is
        // always stored inactive.
        editorObject.setActive(jCheckBoxActive.isSelected());
    }

    @Override
    protected DefaultEditor.Validator createDefaultValidator() {
        return new DefaultEditor.Validator() {

            // The duplicate check runs before field validation, so a clash is reported even when
            // the fields are valid. A DBObjectFieldException is passed on only as its message.
            public boolean valid() throws ValidException {
                if (editorObject.getViverDevice().getDefinitions().contains(editorObject) != null) {
                    throw new ValidException(
                            Bundle.getString("Do_jednego_wejscia_mozna_przypisac_jeden_kod"));
                } else {
                    try {
                        editorObject.checkValidateFields();
                    } catch (DBObjectFieldException ex) {
                        throw new ValidException(ex.getMessage());
                    }
                    return true;
                }

            }
        };
    }
    // Variables declaration - do not modify                     
    private JCheckBox jCheckBoxActive;
    /**
     * Raw combo holding ObjectComboBox items; each reader casts the selection back to
     * ObjectComboBox.
     */
    private JComboBox jComboBoxInput;
    private JLabel jLabelActive;
    private JLabel jLabelCode;
    private JLabel jLabelInput;
    private JFormattedTextField jTextCode;
    // End of variables declaration                   
}
