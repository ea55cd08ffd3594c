package STAM;

/**
 * Jeden wiersz wyniku z serwera STAM, czytany kolejno kolumna po kolumnie.
 * Każde {@link #getString()}, {@link #parseInteger()} i {@link #parseBoolean()}
 * zwraca wartość bieżącej kolumny i przechodzi do następnej.
 */
public class DbRowResult {

    private final String[] row;
    private int position;

    /**
     * @param row wartości kolumn w kolejności zapytania (null oznacza SQL NULL)
     */
    public DbRowResult(String[] row) {
        this.row = row != null ? row : new String[0];
        this.position = 0;
    }

    /** @return liczba kolumn wiersza */
    public int columns() {
        return row.length;
    }

    /** @return true, gdy zostały jeszcze nieprzeczytane kolumny */
    public boolean hasNext() {
        return position < row.length;
    }

    /**
     * @return tekst bieżącej kolumny (null dla SQL NULL)
     * @throws IndexOutOfBoundsException gdy przeczytano już wszystkie kolumny
     */
    public String getString() {
        if (!hasNext()) {
            throw new IndexOutOfBoundsException("Brak kolumny " + position + " (kolumn: " + row.length + ")");
        }
        return row[position++];
    }

    /**
     * @return liczba całkowita z bieżącej kolumny; SQL NULL i pusty tekst dają 0
     * @throws NumberFormatException gdy wartość nie jest liczbą całkowitą
     */
    public int parseInteger() {
        String s = getString();
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        return Integer.parseInt(s.trim());
    }

    /**
     * @return wartość logiczna bieżącej kolumny: "true" (bez względu na wielkość liter)
     *     lub "1" dają true, wszystko inne false
     */
    public boolean parseBoolean() {
        String s = getString();
        if (s == null) {
            return false;
        }
        s = s.trim();
        return Boolean.parseBoolean(s) || s.equals("1");
    }
}
