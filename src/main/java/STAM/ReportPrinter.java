package STAM;

import STAM.BaseObject.Zdarzenie;

import STAM_Components.PanelMessage;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A thread printing a report to the PDF file namePdf (OpenPDF), telling its progress on panelMessage.
 * Subclasses run openDocument, report, showMessageEnded and, always, closeDocument.
 */
public class ReportPrinter extends Thread {

    private static final Logger logger = Logger.getLogger(ReportPrinter.class.getName());
    /** Font of the report, shipped with OpenPDF (holds the Polish letters). */
    private static final String FONT = "font-fallback/LiberationSans-Regular.ttf";

    protected String namePdf;
    protected PanelMessage panelMessage;
    private Document document;
    private Font font;

    public ReportPrinter() {
    }

    /** Opens the PDF file namePdf; a failure is shown on panelMessage. */
    protected void openDocument() throws PrinterException {
        try {
            font = new Font(BaseFont.createFont(FONT, BaseFont.IDENTITY_H, BaseFont.EMBEDDED), 9);
            Document d = new Document(PageSize.A4.rotate(), 28, 28, 28, 28);
            PdfWriter.getInstance(d, new FileOutputStream(namePdf));
            d.open();
            document = d;
        } catch (IOException | DocumentException ex) {
            throw failed(ex);
        }
    }

    /** Writes a header line and one line per event. */
    protected void report(Collection<? extends Zdarzenie> events) throws PrinterException {
        SimpleDateFormat format = new SimpleDateFormat(Zdarzenie.TIME_FORMAT);
        try {
            document.add(new Paragraph(line(Bundle.getString("Lp"), Bundle.getString("Czas"), Bundle.getString("ID"),
                    Bundle.getString("Rodzaj"), Bundle.getString("Kod"), Bundle.getString("Strefa"),
                    Bundle.getString("Tresc"), Bundle.getString("Obsluzyl")), font));
            for (Zdarzenie e : events) {
                document.add(new Paragraph(line(Integer.toString(e.getIndex()),
                        e.getSystemTime() == null ? "" : format.format(e.getSystemTime()),
                        String.format("%04X", e.getIdent()), Zdarzenie.getTextKind(e.getKind_0()), e.getCode(),
                        Integer.toString(e.getZone()), e.getText(), e.getWhoServe()), font));
            }
        } catch (DocumentException ex) {
            throw failed(ex);
        }
    }

    private static String line(String... fields) {
        return String.join("   ", fields);
    }

    /** Closes the document and shows on panelMessage that the report was written to namePdf. */
    protected void showMessageEnded() {
        closeDocument();
        panelMessage.setText(Bundle.getString("Raport_zapisany"), namePdf);
        panelMessage.setKind(1);
    }

    private PrinterException failed(Exception ex) {
        logger.log(Level.WARNING, namePdf, ex);
        panelMessage.setText(Bundle.getString("Blad_drukowania"), ex.getMessage());
        panelMessage.setKind(4);
        return new PrinterException(ex.getMessage(), ex);
    }

    /**
     * Closes the document when one is open; nothing is open before openDocument.
     */
    protected void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (RuntimeException ex) {
                logger.log(Level.WARNING, namePdf, ex);
            }
            document = null;
        }
    }

    /**
     * A printing failure already shown to the user.
     */
    public static class PrinterException extends Exception {

        public PrinterException(String message) {
            super(message);
        }

        public PrinterException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
