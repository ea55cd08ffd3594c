/*
 * Runs Dokument.main with -imp on a six-line file against the StandIn server. It captures standard
 * output to check the per-line report and the summary. It then reads identifiers joined to
 * subscribers straight from the server's database. Each line holds id;type;name;address, and the
 * expected rows also include records the database held before the import.
 */
package STAM_Importer;

import STAM.Dokument;
import STAM.StandIn;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Dokument -imp against the STAM server stand-in. */
class ImporterTest {

    @Test
    void importStoresNewAndReportsSkipped() throws Exception {
        int port = StandIn.server().getPort();
        Path file = Files.createTempFile("abonenci", ".txt");
        Files.writeString(file, String.join("\n",
                "1236;0;Apteka Pod Lwem;ul. Rynek 2, Kraków",
                "1234;0;Bank Spółdzielczy;ul. Długa 1, Kraków",
                "12G4;0;Piekarnia;ul. Polna 4",
                "0a01;1;Piekarnia;ul. Polna 4",
                "1237;1;Apteka Pod Lwem;ul. Rynek 2, Kraków",
                "1238;0;Kiosk"), StandardCharsets.UTF_8);
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make the non-ASCII report compare exactly; the finally block
        // restores the real stdout even if main throws.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            Dokument.main(new String[]{"-imp", file.toString(), "127.0.0.1:" + port});
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);

        assertTrue(out.contains("Linia 2 pominięta: identyfikator 1234 już jest w bazie"), out);
        assertTrue(out.contains("Linia 3 pominięta (błędna): identyfikator '12G4'"), out);
        assertTrue(out.contains("Linia 6 pominięta (błędna): oczekiwano 4 pól"), out);
        assertTrue(out.contains("Zapisano abonentów: 2, identyfikatorów: 3; pominięto linii: 3"), out);
        ResultSet rs = StandIn.server().getDatabase().createStatement().executeQuery(
                "SELECT i.identifier, i.type, s.name, s.address, i.subscriber FROM identifiers i "
                + "JOIN subscribers s ON s.id = i.subscriber ORDER BY i.identifier");
        List<String> rows = new ArrayList<>();
        while (rs.next()) {
            // Identifiers are stored as integers and printed back in hex, so 0a01 from the file
            // appears as a01 and sorts first: 0xa01 = 2561 is below 0x1234 = 4660.
            rows.add(Integer.toHexString(rs.getInt(1)) + ";" + rs.getInt(2) + ";" + rs.getString(3) + ";" + rs.getString(4) + ";" + rs.getInt(5));
        }
        assertEquals(List.of("a01;1;Piekarnia;ul. Polna 4;5",
                "1234;0;Bank Spółdzielczy;ul. Długa 1, Kraków;1",
                "1235;1;Sklep Jan Nowak;ul. Krótka 5, Kraków;2",
                "1236;0;Apteka Pod Lwem;ul. Rynek 2, Kraków;4",
                "1237;1;Apteka Pod Lwem;ul. Rynek 2, Kraków;4",
                "2000;0;Szkoła nr 3;ul. Szkolna 3, Wieliczka;3"), rows);
    }
}
