/*
 * Logs in, opens FrameHistory through its named main-window button, and picks filters from
 * getMenuFiltrs. It reads the listed texts from column 6 of the table model. Printing presses the
 * print button and approves a file in the JFileChooser that opens. The PDF's first page is then
 * read back with PdfTextExtractor, and the outcome is checked in the header label of the
 * PanelMessage. The named lookup is also used by FrameConfigTest.
 */
package SOLVANO;

import static org.junit.jupiter.api.Assertions.*;

import STAM.StandIn;
import STAM_Components.PanelMessage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The history window opened from the main window: filters, listed events, printing to PDF. */
class FrameHistoryTest {

    private static FrameHistory frame;

    @BeforeAll
    static void open() throws Exception {
        StandIn.login();
        SwingUtilities.invokeAndWait(() -> ((JButton) named(FrameMain.getInstance(), "Historia_zdarzen")).doClick());
        StandIn.waitFor(() -> StandIn.window(FrameHistory.class) != null);
        frame = StandIn.window(FrameHistory.class);
    }

    @Test
    void choosingAnotherFilterChangesTheListedEvents() throws Exception {
        choose("Wszystkie");
        // The Wszystkie filter lists both seeded events; Awarie drops the alarm but keeps the
        // power failure.
        StandIn.waitFor(() -> texts().contains("Alarm włamaniowy") && texts().contains("Brak zasilania 230V"));
        choose("Awarie");
        StandIn.waitFor(() -> !texts().contains("Alarm włamaniowy"));
        assertTrue(texts().contains("Brak zasilania 230V"));
    }

    @Test
    void printingAFilterWritesAPdfHoldingItsEvents() throws Exception {
        choose("Alarmy");
        // Alarmy must list exactly one text before printing.
        StandIn.waitFor(() -> texts().equals(List.of("Alarm włamaniowy")));
        File pdf = Files.createTempDirectory("report").resolve("alarmy.pdf").toFile();
        print(pdf);
        StandIn.waitFor(() -> header().equals("Raport zapisany"));
        // Only the first page is extracted; the alarm must be on it and the power failure absent.
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text.contains("Alarm włamaniowy"), text);
        assertFalse(text.contains("Brak zasilania"), text);
    }

    @Test
    void anUnwritableFileEndsInTheErrorMessage() throws Exception {
        Path dir = Files.createTempDirectory("report");
        // The missing parent directory makes the write fail, which must end in the error header.
        print(dir.resolve("missing").resolve("r.pdf").toFile());
        StandIn.waitFor(() -> header().equals("Błąd drukowania"));
    }

    private static void choose(String filter) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Clicks every item with that text, since the loop does not stop at a match.
            for (int i = 0; i < frame.getMenuFiltrs().getItemCount(); i++) {
                if (frame.getMenuFiltrs().getItem(i).getText().equals(filter)) {
                    frame.getMenuFiltrs().getItem(i).doClick();
                }
            }
        });
    }

    /** @return the texts of the listed events */
    private static List<String> texts() {
        JTable table = StandIn.find(frame, JTable.class);
        List<String> texts = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            // Model column 6 is read at each row index up to the view's row count.
            texts.add(String.valueOf(table.getModel().getValueAt(r, 6)));
        }
        return texts;
    }

    private static String header() {
        // The first JLabel inside the first PanelMessage holds the header.
        return StandIn.find(StandIn.find(frame, PanelMessage.class), JLabel.class).getText();
    }

    /** Presses Print and picks the file in the file chooser. */
    private static void print(File file) throws Exception {
        JButton print = (JButton) named(frame, "print");
        // The button is clicked only once it is enabled, and from a posted event, because the
        // click opens the file chooser and may block until it closes.
        StandIn.waitFor(print::isEnabled);
        SwingUtilities.invokeLater(print::doClick);
        StandIn.waitFor(() -> chooser() != null);
        SwingUtilities.invokeAndWait(() -> {
            // approveSelection accepts the file as the chooser's approve button does.
            chooser().setSelectedFile(file);
            chooser().approveSelection();
        });
    }

    private static JFileChooser chooser() {
        for (Window w : Window.getWindows()) {
            // Returns the chooser of the first showing dialog that holds one, or null.
            if (w instanceof JDialog && w.isShowing() && StandIn.find((JDialog) w, JFileChooser.class) != null) {
                return StandIn.find((JDialog) w, JFileChooser.class);
            }
        }
        return null;
    }

    static Component named(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName())) {
                return k;
            }
            // Searches each child's subtree before later siblings and returns the first component
            // with that name, or null.
            if (k instanceof Container && named((Container) k, name) != null) {
                return named((Container) k, name);
            }
        }
        return null;
    }
}
