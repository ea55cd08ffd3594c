/*
 * Property editor for choosing which registered provider sends e-mail and for showing that
 * provider's settings form. The constructor fills the combo with a "none" `DummyProvider` followed
 * by one instance of each registered class that supports EMAIL. `connect` selects the item whose
 * identifier the DAO has stored. Each selection change runs `refreshEditor`, which initializes the
 * provider from stored settings if needed, loads and embeds its form, and relays its "valid"
 * events. `apply` has the provider's editor serialize into a buffer and saves the bytes through
 * the DAO. `loading` suppresses "valid" = true during `connect`.
 */
package pl.bralelix.stam.notification.mail;

import Java.PropertyEditor.CustomPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

import pl.bralelix.beans.controls.ObjectComboBox;
import pl.bralelix.beans.controls.objectComboBox.Item;
import pl.bralelix.beans.controls.objectComboBox.ObjectItem;
import pl.bralelix.stam.notification.DummyProvider;
import pl.bralelix.stam.notification.NotificationDAO;
import pl.bralelix.stam.notification.NotificationDispatcher;
import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;

/**
 * Wybór dostawcy poczty e-mail i edycja jego ustawień (jak SmsProviderEditor, dla protokołu
 * EMAIL bez skrzynki).
 */
public class MailServiceEditor extends javax.swing.JPanel implements CustomPropertyEditor {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(MailServiceEditor.class.getName());

    /**
     * The DAO is scoped to EMAIL with no outbox.
     */
    private final NotificationDAO dao = new NotificationDAO(NotificationProtocol.EMAIL, null);
    private NotificationProvider selected;
    private boolean loading;
    /**
     * The embedded form's "valid" events are re-fired as this editor's own.
     */
    private final PropertyChangeListener editorListener = evt -> {
        if ("valid".equals(evt.getPropertyName())) {
            setValid((Boolean) evt.getNewValue());
        }
    };
    private ObjectComboBox<NotificationProvider> jComboBox1;
    private JPanel jPanel1;

    public MailServiceEditor() {
        initComponents();
        DefaultComboBoxModel<Item<NotificationProvider>> model = new DefaultComboBoxModel<>();
        model.addElement(new ObjectItem<>(NbBundle.getMessage(DummyProvider.class, "Sms_provider_brak"), new DummyProvider(), null));
        for (Class<? extends NotificationProvider> c : NotificationDispatcher.getRegisteredProviders().values()) {
            try {
                // Each class is created through its no-arg constructor; a class that cannot be
                // instantiated is logged and left out.
                NotificationProvider p = c.getDeclaredConstructor().newInstance();
                if (p.isSupported(NotificationProtocol.EMAIL)) {
                    model.addElement(new ObjectItem<>(p.getDisplayName(), p, null));
                }
            } catch (ReflectiveOperationException ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        // No item is selected until `connect` picks the stored provider.
        model.setSelectedItem(null);
        jComboBox1.setModel(model);
    }

    private void initComponents() {
        jComboBox1 = new ObjectComboBox<>();
        jPanel1 = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
        top.add(new JLabel(NbBundle.getMessage(DummyProvider.class, "Metoda_wysylania_email")));
        top.add(jComboBox1);
        setLayout(new BorderLayout());
        add(top, BorderLayout.PAGE_START);
        add(jPanel1, BorderLayout.CENTER);
        // The item listener fires on both deselection and selection; `refreshEditor` ignores the
        // event when the provider has not changed.
        jComboBox1.addItemListener(evt -> refreshEditor());
    }

    @Override
    public Component getCustomEditor() {
        return this;
    }

    @Override
    public void connect() {
        loading = true;
        try {
            String identifier = dao.getProviderIdentifier();
            // Clearing the selection first means that if no identifier matches, nothing stays
            // selected and the form area is emptied.
            jComboBox1.setSelectedIndex(-1);
            for (int i = 0; i < jComboBox1.getItemCount(); i++) {
                // A null stored identifier matches no item, because `equals(null)` is false.
                if (jComboBox1.getItemAt(i).getValue().getIdentifier().equals(identifier)) {
                    jComboBox1.setSelectedIndex(i);
                    break;
                }
            }
        } finally {
            loading = false;
        }
        // After loading, "valid" is set to false so the freshly loaded state counts as unchanged.
        setValid(false);
    }

    @Override
    public void apply() {
        // With no provider selected, nothing is saved.
        if (selected == null) {
            return;
        }
        // If the provider's editor throws, `dao.save` is skipped and the user sees only the error
        // message.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            selected.getEditor().apply(out);
            dao.save(selected, out.toByteArray());
        } catch (java.io.IOException | EditorNotificationException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    @Override
    public void cancel() {
        try {
            if (selected != null) {
                selected.getEditor().cancel();
            }
        } catch (EditorNotificationException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void setValid(boolean valid) {
        firePropertyChange("valid", null, valid);
    }

    private void refreshEditor() {
        NotificationProvider provider = jComboBox1.getSelectedValue();
        // Repeated events for the same provider do nothing, so the form is not reloaded over the
        // user's edits.
        if (provider == selected) {
            return;
        }
        if (selected != null) {
            // Detaching from the previous form stops its "valid" events from reaching this editor.
            selected.getEditor().getCustomEditor().removePropertyChangeListener(editorListener);
        }
        selected = provider;
        jPanel1.removeAll();
        if (selected != null) {
            // Stored settings are read only for a provider that is not yet initialized. With no
            // stored data the provider stays uninitialized; an init failure is logged and the form
            // is still shown.
            if (!selected.isInitialized()) {
                byte[] data = dao.getSettings(selected);
                if (data != null) {
                    try {
                        selected.init(new ByteArrayInputStream(data));
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
            }
            // `connect` loads the form before the listener is attached, so loading does not mark
            // this editor changed.
            selected.getEditor().connect();
            jPanel1.add(selected.getEditor().getCustomEditor(), BorderLayout.CENTER);
            selected.getEditor().getCustomEditor().addPropertyChangeListener(editorListener);
        }
        jPanel1.revalidate();
        // A selection made by the user marks the editor valid; one made while `connect` is loading
        // does not.
        if (!loading) {
            setValid(true);
        }
        // Packing the window resizes it to fit the newly embedded form.
        if (SwingUtilities.getWindowAncestor(this) != null) {
            SwingUtilities.getWindowAncestor(this).pack();
        }
    }
}
