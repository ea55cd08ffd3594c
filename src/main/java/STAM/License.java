package STAM;

/**
 * Licencja programu nadana przez serwer STAM (odpowiedź na zlecenie 55, wiersz LICENSE).
 * Bez licencji obowiązuje {@link #License()}: wszystkie opcje wyłączone.
 * <p>
 * Wiersz licencji: {@code ["LICENSE", "OK", opcja...]}; opcje to nazwy włączonych funkcji,
 * np. {@code REGIONALIZATION}. Każdy inny wiersz (odmowa serwera) nie jest licencją.
 */
public class License {

    /** Znacznik wiersza licencji. */
    public static final String TAG = "LICENSE";
    /** Stan wiersza oznaczający nadaną licencję. */
    public static final String GRANTED = "OK";
    /** Opcja regionalizacji (obszary operatorów). */
    public static final String REGIONALIZATION = "REGIONALIZATION";

    private boolean regionalization;

    /** Brak licencji: wszystkie opcje wyłączone. */
    public License() {
        regionalization = false;
    }

    /**
     * Czyta licencję z wiersza serwera.
     *
     * @param table wiersz LICENSE od serwera
     * @throws IllegalArgumentException gdy wiersz nie jest nadaną licencją (np. serwer odmówił)
     */
    public License(String[] table) {
        this();
        if (table == null || table.length < 2 || !TAG.equals(table[0])) {
            throw new IllegalArgumentException("To nie jest wiersz licencji");
        }
        if (!GRANTED.equals(table[1])) {
            throw new IllegalArgumentException("Serwer nie nadał licencji: "
                    + (table.length > 2 ? table[2] : table[1]));
        }
        for (int i = 2; i < table.length; i++) {
            if (REGIONALIZATION.equals(table[i])) {
                regionalization = true;
            }
        }
    }

    /** @return true, gdy licencja obejmuje regionalizację */
    public boolean isRegionalization() {
        return regionalization;
    }
}
