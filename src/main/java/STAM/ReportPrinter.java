package STAM;

import STAM.BaseObject.Zdarzenie;

import STAM_Components.PanelMessage;

import java.util.Collection;

/**
 * A thread printing a report to the PDF file namePdf, telling its progress on panelMessage.
 * Subclasses run openDocument, report, showMessageEnded and, always, closeDocument.
 */
public class ReportPrinter extends Thread {

    protected String namePdf;
    protected PanelMessage panelMessage;

    public ReportPrinter() {
    }

    protected void openDocument() throws PrinterException {
        throw new UnsupportedOperationException("[history]");
    }

    protected void report(Collection<? extends Zdarzenie> events) throws PrinterException {
        throw new UnsupportedOperationException("[history]");
    }

    protected void showMessageEnded() {
        throw new UnsupportedOperationException("[history]");
    }

    /**
     * Closes the document when one is open; nothing is open before openDocument.
     */
    protected void closeDocument() {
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
