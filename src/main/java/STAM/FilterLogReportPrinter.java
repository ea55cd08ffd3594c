package STAM;

import STAM_Components.PanelMessage;

import XML.Lang_2;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FilterLogReportPrinter extends ReportPrinter {

  private LogReport logReport;

  /**
   * Construkcja klasy.
   * Przygotowuje lokalne pola potrzebne do procesu drukowania oraz rozpoczyna wykonanie
   *
   * @param pm - panel statusu
   * @param logReport - drukowany raport
   * @param fileName - nazwa dokumentu pdf
   */
  public FilterLogReportPrinter(PanelMessage pm, LogReport logReport, String fileName) {

    namePdf = fileName;
    panelMessage = pm;
    this.logReport = logReport;                // Przekaż do Report obiekt powodujący drukowanie
    // Fields are assigned before start so the printing thread sees them.
    start();
  }

  /**
   * Główna, wykonawcza metoda wątku
   */
  @Override
  public void run() {

    String text = String.format("%s\n%s",
            Lang_2.getText("dialog_raport", "filechooser"), logReport.getFilterEvent().getName());
    panelMessage.setText("", text);

    try {

      // Otwórz dokument wyjściowy o parametrach zdefiniowanych w konstruktorze
      openDocument();

      report(logReport.getEventTm().values());

      // Reached only when the report completes; a PrinterException skips the success message.
      showMessageEnded();

    } catch (ReportPrinter.PrinterException e) {
      // Nie wyświetla komunikatu o sukcesie
    } catch (Exception ex) {
      Logger.getLogger(FilterLogReportPrinter.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
      String head = ResourceBundle.getBundle("resources/Bundle").getString("Blad_drukowania");
      String mess = String.format("%s", ex.toString());
      panelMessage.setText(head, mess);
      panelMessage.setKind(4);
    } finally {
      // The document is closed on success and on every failure.
      closeDocument();
    }
  }
}
