/*
 * Reads the whole file as UTF-8 and opens a KlientThread to the host and port given as the third
 * argument. It registers the client with Factory and starts it, then checks each line and writes
 * subscribers and identifiers through SubscriberDAO. A line is skipped with a printed reason if it
 * is malformed, if its identifier already exists, or if the server throws a DbException. At the
 * end it prints the totals and clears the client from Factory.
 */
package STAM_Importer;

import DAO.DAO_2;
import DAO.SubscriberDAO;
import STAM.Factory;
import STAM.KlientThread;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Tryb importu: {@code Dokument -imp <plik> <ip:port>} zapisuje przez serwer abonentów
 * i identyfikatory z pliku tekstowego. Linia: identyfikator (4 cyfry szesnastkowe); typ
 * identyfikatora; nazwa; adres. Abonent o tej samej nazwie i adresie dostaje kolejny identyfikator.
 */
public class Importer {

    private Importer() {
    }

    /**
     * @param args {@code -imp}, plik, {@code ip:port}
     */
    public static void main(String[] args) {
        int colon = args[2].lastIndexOf(':');
        List<String> lines;
        KlientThread client;
        try {
            lines = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
            client = new KlientThread(args[2].substring(0, colon), Integer.parseInt(args[2].substring(colon + 1)));
        } catch (IOException | RuntimeException ex) {
            System.out.println("Import przerwany: " + ex);
            return;
        }
        // A client built without a TCP connection ends the import before anything is written.
        if (client.getTCP() == null) {
            System.out.println("Import przerwany: brak połączenia z serwerem " + args[2]);
            return;
        }
        Factory.setThreadClient(client);
        client.start();
        SubscriberDAO dao = new SubscriberDAO();
        int subscribers = 0, identifiers = 0, skipped = 0;
        // n starts at 1 so printed line numbers match the file, blank lines included.
        for (int n = 1; n <= lines.size(); n++) {
            String line = lines.get(n - 1);
            if (line.isBlank()) {
                continue;
            }
            // The limit -1 keeps trailing empty fields. For example, "00A1;1;Shop;" gives 4 fields
            // with an empty address; without the limit it would give 3 and be rejected.
            String[] f = line.split(";", -1);
            String why = null;
            if (f.length != 4) {
                why = "oczekiwano 4 pól rozdzielonych ';', jest " + f.length;
            } else if (!f[0].trim().matches("[0-9A-Fa-f]{4}")) {
                why = "identyfikator '" + f[0].trim() + "' nie jest liczbą z 4 cyfr szesnastkowych";
            } else if (!f[1].trim().matches("\\d{1,4}")) {
                why = "typ identyfikatora '" + f[1].trim() + "' nie jest liczbą";
            } else if (f[2].trim().isEmpty()) {
                why = "brak nazwy abonenta";
            }
            if (why != null) {
                System.out.println("Linia " + n + " pominięta (błędna): " + why);
                skipped++;
                continue;
            }
            // Upper-casing only makes printed identifiers uniform; "00a1" and "00A1" both parse to
            // 161.
            String ident = f[0].trim().toUpperCase(), name = f[2].trim(), address = f[3].trim();
            try {
                if (dao.existsIdentifier(Integer.parseInt(ident, 16))) {
                    System.out.println("Linia " + n + " pominięta: identyfikator " + ident + " już jest w bazie");
                    skipped++;
                    continue;
                }
                // A negative id means no subscriber has this name and address, so a new one is
                // inserted. Otherwise the identifier is attached to the existing subscriber, so
                // two lines with the same name and address give one subscriber and two
                // identifiers.
                int id = dao.findSubscriber(name, address);
                if (id < 0) {
                    id = dao.insertSubscriber(name, address);
                    subscribers++;
                    System.out.println("Linia " + n + ": zapisano abonenta " + name + " (id " + id + ")");
                }
                dao.insertIdentifier(Integer.parseInt(ident, 16), Integer.parseInt(f[1].trim()), id);
                identifiers++;
                System.out.println("Linia " + n + ": zapisano identyfikator " + ident + " abonenta " + name + " (id " + id + ")");
            } catch (DAO_2.DbException ex) {
                // Only this line is skipped. If the error comes after insertSubscriber, that
                // subscriber stays written and counted without this identifier.
                System.out.println("Linia " + n + " pominięta: błąd serwera: " + ex.getMessage());
                skipped++;
            }
        }
        System.out.println("Zapisano abonentów: " + subscribers + ", identyfikatorów: " + identifiers + "; pominięto linii: " + skipped);
        Factory.setThreadClient(null);
    }
}
