package Java.PropertyEditor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

/**
 * Właściwość arkusza {@link PropertiesTable}: wartość zapisana i wartość edytowana.
 * <p>
 * Właściwość jest zmieniona (dirty), gdy obie wartości się różnią; {@link #apply()} przyjmuje
 * wartość edytowaną jako zapisaną (podklasy po {@code super.apply()} utrwalają ją).
 * {@link #init()} wczytuje wartości, wywołuje je {@link PropertiesModel#addSet}.
 *
 * @param <T> typ wartości
 */
public abstract class Property<T> {

    /** Klucz właściwości (np. klucz w magazynie ustawień). */
    protected String key;
    private final String label;
    private T value;
    private T editedValue;
    private Class<? extends CustomPropertyEditor> customPropertyEditor;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @param key klucz
     * @param label etykieta w arkuszu
     * @param value wartość początkowa (zapisana i edytowana)
     */
    public Property(String key, String label, T value) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.editedValue = value;
    }

    /**
     * Wczytuje wartości właściwości; domyślnie zostaje wartość z konstruktora.
     */
    protected void init() {
    }

    /**
     * Przyjmuje wartość edytowaną jako zapisaną.
     */
    public void apply() {
        setValue(editedValue);
    }

    /**
     * @return edytor w komórce arkusza
     */
    public abstract InplacePropertyEditor getEditor();

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        boolean wasDirty = isDirty();
        this.value = value;
        fireDirty(wasDirty);
    }

    public T getEditedValue() {
        return editedValue;
    }

    public void setEditedValue(T value) {
        boolean wasDirty = isDirty();
        this.editedValue = value;
        fireDirty(wasDirty);
    }

    /** @return true, gdy wartość edytowana różni się od zapisanej */
    public boolean isDirty() {
        return !Objects.equals(value, editedValue);
    }

    public String getLabel() {
        return label;
    }

    /**
     * @param editorClass klasa edytora otwieranego w osobnym oknie
     */
    public void setCustomPropertyEditor(Class<? extends CustomPropertyEditor> editorClass) {
        this.customPropertyEditor = editorClass;
    }

    Class<? extends CustomPropertyEditor> getCustomPropertyEditor() {
        return customPropertyEditor;
    }

    void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    private void fireDirty(boolean wasDirty) {
        support.firePropertyChange("dirty", wasDirty, isDirty());
        support.firePropertyChange("value", null, this);
    }
}
