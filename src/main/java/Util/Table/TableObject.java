package Util.Table;

/**
 * Wiersz tabeli {@link ObjectTableModel}: obiekt z kluczem głównym, podający wartości kolumn.
 */
public abstract class TableObject {

    /** Klucz główny wiersza (np. id obiektu bazy danych). */
    protected long primaryKey;

    /**
     * @param primaryKey klucz główny wiersza
     */
    public TableObject(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * @return wartości kolumn wiersza, w kolejności kolumn modelu
     */
    public abstract Object[] getTableObject();

    /**
     * Zapisuje w obiekcie wartość edytowanej komórki.
     *
     * @param column indeks kolumny modelu
     * @param value nowa wartość
     */
    public abstract void updateField(int column, Object value);
}
