package SOLVANO.SubscriberEditor;

import STAM.BaseObject.Action;
import STAM.BaseObject.DBObjectFieldException;

import SOLVANO.AbstractEditor;
import SOLVANO.DefaultEditor;
import SOLVANO.ValidException;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Editor for the five text lines of one Action, numbered 1 to 5.
 */
public class PanelZoneActionEditor extends AbstractEditor<Action> {

    public PanelZoneActionEditor(Action action) {
        super(action);
    }

    /**
     * Builds two five-row grids side by side: the numbers 1. to 5. on the left and one text field
     * per line on the right.
     */
    private void initComponents() {
        jPanel42 = new JPanel();
        jTextD1_1 = new JTextField();
        jTextD1_2 = new JTextField();
        jTextD1_3 = new JTextField();
        jTextD1_4 = new JTextField();
        jTextD1_5 = new JTextField();
        jPanel41 = new JPanel();
        jLabel28 = new JLabel();
        jLabel29 = new JLabel();
        jLabel30 = new JLabel();
        jLabel31 = new JLabel();
        jLabel32 = new JLabel();

        // Five rows, with the column count taken from the number of components, and a 1-pixel
        // vertical gap; both grids use the same settings so each label lines up with its field.
        jPanel42.setLayout(new GridLayout(5, 0, 0, 1));
        jPanel42.add(jTextD1_1);
        jPanel42.add(jTextD1_2);
        jPanel42.add(jTextD1_3);
        jPanel42.add(jTextD1_4);
        jPanel42.add(jTextD1_5);

        jPanel41.setPreferredSize(new Dimension(20, 74));
        jPanel41.setLayout(new GridLayout(5, 0, 0, 1));

        jLabel28.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel28.setText("1.");
        jPanel41.add(jLabel28);

        jLabel29.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel29.setText("2.");
        jPanel41.add(jLabel29);

        jLabel30.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel30.setText("3.");
        jPanel41.add(jLabel30);

        jLabel31.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel31.setText("4.");
        jPanel41.add(jLabel31);

        jLabel32.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel32.setText("5.");
        jPanel41.add(jLabel32);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Zero-to-max gaps on both sides centre the pair horizontally: 20 for the labels, 10 for
        // the gap and 582 for the fields add up to 612, the minimum width of the first gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 612, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(jPanel41, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
                    .addComponent(jPanel42, GroupLayout.PREFERRED_SIZE, 582, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        // Both grids are 107 pixels high and centred vertically inside a height of at least 300.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel41, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel42, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
    }

    @Override
    protected void initForm() {
        initComponents();
    }

    @Override
    protected void initValidation() {
        // Every field reports edits to the base editor through the listener it supplies.
        jTextD1_1.getDocument().addDocumentListener(getDocumentListener());
        jTextD1_2.getDocument().addDocumentListener(getDocumentListener());
        jTextD1_3.getDocument().addDocumentListener(getDocumentListener());
        jTextD1_4.getDocument().addDocumentListener(getDocumentListener());
        jTextD1_5.getDocument().addDocumentListener(getDocumentListener());
    }

    @Override
    protected void loadToForm() {
        // Field n shows line index n-1, so indices 0 to 4 are the ones edited.
        jTextD1_1.setText(editorObject.getD(0));
        jTextD1_2.setText(editorObject.getD(1));
        jTextD1_3.setText(editorObject.getD(2));
        jTextD1_4.setText(editorObject.getD(3));
        jTextD1_5.setText(editorObject.getD(4));
    }

    @Override
    protected void loadFromForm() {
        // Writes the five fields back to the same indices that loadToForm read them from.
        editorObject.setD(0, jTextD1_1.getText());
        editorObject.setD(1, jTextD1_2.getText());
        editorObject.setD(2, jTextD1_3.getText());
        editorObject.setD(3, jTextD1_4.getText());
        editorObject.setD(4, jTextD1_5.getText());
    }

    @Override
    protected DefaultEditor.Validator createDefaultValidator() {
        return new DefaultEditor.Validator() {

            public boolean valid() throws ValidException {
                try {
                    editorObject.checkValidateFields();
                } catch (DBObjectFieldException ex) {
                    // The original exception is kept as the cause of the ValidException.
                    throw new ValidException(ex.getMessage(), ex);
                }
                return true;
            }
        };
    }
    // Variables declaration - do not modify                     
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JPanel jPanel41;
    private JPanel jPanel42;
    /**
     * The text fields are protected, so subclasses can reach them.
     */
    protected JTextField jTextD1_1;
    protected JTextField jTextD1_2;
    protected JTextField jTextD1_3;
    protected JTextField jTextD1_4;
    protected JTextField jTextD1_5;
    // End of variables declaration                   
}
