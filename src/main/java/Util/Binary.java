package Util;

/**
 * Maska bitowa: sprawdza, czy w wartości ustawione są wskazane bity.
 */
public class Binary {

    private final int value;

    /**
     * @param value wartość traktowana jako zbiór bitów
     */
    public Binary(int value) {
        this.value = value;
    }

    /**
     * @param bit maska bitu (np. 1, 2, 4, 8, 16)
     * @return true, gdy wszystkie bity maski są ustawione w wartości; dla maski 0 false
     */
    public boolean is(int bit) {
        return bit != 0 && (value & bit) == bit;
    }
}
