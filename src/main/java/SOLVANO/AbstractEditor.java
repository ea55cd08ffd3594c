/*
 * Base for form editors bound to one object of type K. The constructor fixes the call order
 * subclasses rely on: initForm builds the components, loadToForm copies the object into them, the
 * default validator is added, and then initValidation wires the listeners. openForNew and
 * openForEdit show the editor in a modal dialog whose valid flag follows the editor's validity. On
 * OK they run valid(), which first copies the form back into the object through loadFromForm.
 */
package SOLVANO;

import Java.ComponentStateWriter;

import STAM.Bundle;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractEditor<K> extends DefaultEditor {

    public static final boolean NEW = true;
    public static final boolean EDIT = false;
    protected final K editorObject;

    public AbstractEditor(K editorObject) {
        this.editorObject = editorObject;
        ComponentStateWriter.getInstance().install(this);
        initForm();
        loadToForm();
        addValidator(createDefaultValidator());
        initValidation();
    }

    public final K getEditorObject() {
        return editorObject;
    }

    /**
     * Final so that every validity check first writes the form's values into the editor object,
     * and a subclass cannot skip that copy.
     */
    @Override
    public final boolean valid() throws ValidException {
        loadFromForm();
        return super.valid();
    }

    abstract protected void initForm();

    abstract protected void initValidation();

    abstract protected void loadToForm();

    abstract protected void loadFromForm();

    abstract protected Validator createDefaultValidator();

    /**
     * Returns true only when the dialog is closed with OK and validation passes. On a
     * ValidException the error is shown in a notification and false is returned, though the form
     * values have already been loaded into the object by then.
     */
    public boolean openForNew(Component owner) {
        boolean b = open(owner, Mode.NEW) == NotifyDescriptor.OK_OPTION;
        if (b) {
            try {
                valid();
            } catch (ValidException ex) {
                NotifyDescriptor nd = new NotifyDescriptor.Exception(ex);
                DialogDisplayer.getDefault().notify(nd);
                return false;
            }
        }
        return b;
    }

    /**
     * Same flow as openForNew; only the dialog title differs.
     */
    public boolean openForEdit(Component owner) {
        boolean b = open(owner, Mode.EDIT) == NotifyDescriptor.OK_OPTION;
        if (b) {
            try {
                valid();
            } catch (ValidException ex) {
                NotifyDescriptor nd = new NotifyDescriptor.Exception(ex);
                DialogDisplayer.getDefault().notify(nd);
                return false;
            }
        }
        return b;
    }

    /**
     * The dialog's valid flag is set once up front and then again on every change event from the
     * wrapping HintDefaultEditor, so OK-time state tracks the current form contents.
     */
    private Object open(Component owner, Mode mode) {
        String title;
        switch (mode) {
            case NEW:
                title = Bundle.getString("Nowy");
                break;
            case EDIT:
                title = Bundle.getString("Edycja");
                break;
            default:
                title = "-";
        }
        final HintDefaultEditor editor = new HintDefaultEditor(this);
        final DialogDescriptor dd = new DialogDescriptor(editor, title, true, null);
        editor.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                dd.setValid(editor.valid());
            }
        });
        dd.setValid(editor.valid());
        return DialogDisplayer.getDefault().notify(dd, owner);
    }

    private enum Mode {

        NEW, EDIT
    };

    /**
     * One-field editor: a label above a formatted text field, with every document edit routed to
     * the inherited document listener.
     */
    public static abstract class InputLine<K> extends AbstractEditor<K> {

        private JLabel jLabel;
        protected JTextField jTextField;

        public InputLine(K editorObject, String label) {
            // jLabel already exists here because the super constructor calls initForm. Neither
            // field has an initializer; one would reset the field after super returns.
            super(editorObject);
            jLabel.setText(label);
        }

        private void initComponents() {

            jTextField = new JFormattedTextField();
            jLabel = new JLabel();

            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel)
                    .addComponent(jTextField, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                    .addContainerGap()));
            layout.setVerticalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addComponent(jTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        }

        @Override
        protected void initForm() {
            initComponents();
        }

        @Override
        protected void initValidation() {
            jTextField.getDocument().addDocumentListener(getDocumentListener());
        }
    }
}
