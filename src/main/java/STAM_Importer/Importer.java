package STAM_Importer;

/**
 * Tryb importu: {@code Dokument -imp <plik> <ip:port>} zapisuje przez serwer abonentów
 * i identyfikatory z pliku tekstowego.
 */
public class Importer {

    private Importer() {
    }

    /**
     * @param args {@code -imp}, plik, {@code ip:port}
     */
    public static void main(String[] args) {
        throw new UnsupportedOperationException("[importer]");
    }
}
