package pl.bralelix.stam.notification;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.openide.util.NbBundle;

import pl.bralelix.stam.notification.api.EditorNotificationException;
import pl.bralelix.stam.notification.api.InitNotificationException;
import pl.bralelix.stam.notification.api.NotificationEditor;

/**
 * Formularz ustawień dostawcy: wiersze etykieta i pole. Zmiana pola przez użytkownika zgłasza
 * "valid" = true; {@link #connect()} wczytuje ustawienia ({@link #load()}) bez zgłaszania, a
 * {@link #cancel()} wczytuje je ponownie. Ustawienia dostawców są zapisywane przez Gson (JSON, UTF-8).
 */
public abstract class SettingsForm extends javax.swing.JPanel implements NotificationEditor {

    private static final long serialVersionUID = 1L;

    private int rows;
    private boolean loading;

    private final DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            changed();
        }
    };

    protected SettingsForm() {
        super(new GridBagLayout());
    }

    /**
     * Dodaje wiersz formularza.
     *
     * @param key klucz etykiety w Bundle pakietu pl.bralelix.stam.notification
     * @param field pole
     * @return pole
     */
    protected <C extends JComponent> C addRow(String key, C field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.LINE_START;
        add(new JLabel(NbBundle.getMessage(SettingsForm.class, key)), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
        if (field instanceof JTextComponent) {
            ((JTextComponent) field).getDocument().addDocumentListener(documentListener);
            if (field instanceof JTextField) {
                ((JTextField) field).setColumns(20);
            }
        } else if (field instanceof JComboBox) {
            ((JComboBox<?>) field).addActionListener(e -> changed());
        } else if (field instanceof AbstractButton) {
            ((AbstractButton) field).addActionListener(e -> changed());
        }
        return field;
    }

    private void changed() {
        if (!loading) {
            firePropertyChange("valid", null, true);
        }
    }

    /** Wpisuje do pól bieżące ustawienia dostawcy. */
    protected abstract void load();

    @Override
    public Component getCustomEditor() {
        return this;
    }

    @Override
    public void connect() {
        loading = true;
        try {
            load();
        } finally {
            loading = false;
        }
    }

    @Override
    public void cancel() throws EditorNotificationException {
        connect();
    }

    /** @return tekst pola bez odstępów na końcach */
    protected static String text(JTextComponent field) {
        return field.getText().trim();
    }

    /**
     * Zapisuje ustawienia jako JSON (UTF-8) do strumienia; strumień zostaje otwarty.
     *
     * @throws EditorNotificationException gdy zapis się nie powiódł
     */
    public static void write(Object settings, OutputStream out) throws EditorNotificationException {
        try {
            Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            new Gson().toJson(settings, w);
            w.flush();
        } catch (IOException ex) {
            throw new EditorNotificationException(ex.getMessage(), ex);
        }
    }

    /**
     * Czyta ustawienia zapisane przez {@link #write}.
     *
     * @return ustawienia; nowe (domyślne), gdy strumień jest pusty
     * @throws InitNotificationException gdy to nie są ustawienia tej klasy
     */
    public static <T> T read(InputStream in, Class<T> type) throws InitNotificationException {
        try {
            T t = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
            return t != null ? t : type.getDeclaredConstructor().newInstance();
        } catch (JsonParseException | ReflectiveOperationException ex) {
            throw new InitNotificationException(ex);
        }
    }
}
