package Java.PropertyEditor;

/**
 * Edytor wartości właściwości w komórce {@link PropertiesTable}. Implementacje są komponentami
 * Swing.
 */
public interface InplacePropertyEditor {

    /**
     * Przepisuje wartość z edytora do wartości edytowanej właściwości.
     *
     * @return edytowana właściwość
     */
    Property getEditorValue();
}
