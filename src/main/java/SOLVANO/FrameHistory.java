/*
 * Loads the stored events of the filter chosen in the menu and shows them in a read-only table,
 * coloured by event kind, with a button that prints them to a PDF file. getInstance creates the
 * single window and clicks the first menu item, if there is one, after Factory.getFiltrManager()
 * has been called. setFilter reads the events on a background thread into a LogReport, and
 * showReport then swaps them into the table on the Swing thread. The rows list, the logReport
 * field and the loads counter are shared by the loader, the cell renderer, setVisible and the
 * print action.
 */
package SOLVANO;

import DAO.DAO_2;
import DAO.StamDAO;

import Graphics.FileChooser;

import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.Factory;
import STAM.FilterLogReportPrinter;
import STAM.LogEventsColors;
import STAM.LogReport;

import STAM_Components.Frame;
import STAM_Components.PanelMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Okno historii zdarzeń (jedno na program): zapisane zdarzenia filtru wybranego w menu filtrów
 * ({@link STAM.FilterManager}) i ich wydruk do pliku PDF.
 */
public class FrameHistory extends Frame {

    /**
     * The single window: getInstance creates it and tryDestroy clears it.
     */
    private static FrameHistory instance;
    private JMenu jMenuFiltrs;
    private JLabel jLabelFilter;
    private JButton jButtonPrint;
    private JTable jTableEvents;
    private DefaultTableModel model;
    private PanelMessage panelMessage;
    /**
     * Events in the same order as the table model rows; the renderer looks up model row i here to
     * choose its background, so showReport must refill this list and the model together.
     */
    private final List<Zdarzenie> rows = new ArrayList<Zdarzenie>();
    /**
     * The report last shown; it stays null until the first load finishes, and setVisible and the
     * print action read it.
     */
    private LogReport logReport;
    /**
     * Counts setFilter calls so that only the newest load is shown; it is volatile because it is
     * incremented on the caller's thread and read in a runnable on the Swing thread.
     */
    private volatile int loads;

    private FrameHistory() {
        super(Bundle.getString("Historia_zdarzen"), null, null);
        initComponents();
        setSize(900, 500);
        setLocation(getCentralLocation());
    }

    private void initComponents() {
        jMenuFiltrs = new JMenu(Bundle.getString("Filtr"));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(jMenuFiltrs);
        setJMenuBar(menuBar);

        jLabelFilter = new JLabel();
        jButtonPrint = new JButton(Bundle.getString("Drukuj"));
        jButtonPrint.setName("print");
        // Stays disabled until showReport has shown a report and checked the document and the
        // print access.
        jButtonPrint.setEnabled(false);
        jButtonPrint.addActionListener(evt -> jButtonPrintActionPerformed());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(jButtonPrint);
        top.add(jLabelFilter);

        model = new DefaultTableModel(new Object[]{Bundle.getString("Lp"), Bundle.getString("Czas"),
            Bundle.getString("ID"), Bundle.getString("Rodzaj"), Bundle.getString("Kod"), Bundle.getString("Strefa"),
            Bundle.getString("Tresc"), Bundle.getString("Obsluzyl")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        jTableEvents = new JTable(model);
        jTableEvents.setName("events");
        jTableEvents.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Selected rows keep the table's selection colours; other rows take the colour for
                // their event kind.
                if (!isSelected) {
                    // The view row is mapped to the model row before indexing rows; the size check
                    // guards a row the list does not hold yet, and a kind with no colour (null)
                    // falls back to the table background.
                    int i = table.convertRowIndexToModel(row);
                    Color c = i < rows.size()
                            ? LogEventsColors.getDefault().getColor(Integer.toString(rows.get(i).getKind_0())) : null;
                    setBackground(c != null ? c : table.getBackground());
                }
                return this;
            }
        });
        panelMessage = new PanelMessage();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTableEvents), BorderLayout.CENTER);
        getContentPane().add(panelMessage, BorderLayout.SOUTH);
    }

    /**
     * @return okno historii; przy utworzeniu menu filtrów jest wypełniane i wybierany pierwszy filtr
     */
    public static synchronized FrameHistory getInstance() {
        if (instance == null) {
            instance = new FrameHistory();
            Factory.getFiltrManager();
            // Clicking the first item runs its action, which selects the first filter; the check
            // skips this when the menu is empty.
            if (instance.jMenuFiltrs.getItemCount() > 0) {
                instance.jMenuFiltrs.getItem(0).doClick(0);
            }
        }
        return instance;
    }

    /**
     * Zamyka okno, jeśli istnieje (razem z menedżerem jego filtrów).
     */
    public static synchronized void tryDestroy() {
        if (instance != null) {
            // The window is destroyed before its reference and its filter manager are dropped, so
            // the next getInstance builds a new window and a new menu.
            instance.destroy();
            instance = null;
            Factory.destroyFilterManager();
        }
    }

    /**
     * @return menu filtrów historii
     */
    public JMenu getMenuFiltrs() {
        return jMenuFiltrs;
    }

    /** Ponowne pokazanie okna wczytuje zdarzenia wybranego filtru od nowa. */
    @Override
    public void setVisible(boolean b) {
        // Reloads only on a hidden-to-shown change and only once a report exists, so hiding or
        // repeated showing does not start a load; the reload starts before the window appears.
        if (b && !isVisible() && logReport != null) {
            setFilter(logReport.getFilterEvent());
        }
        super.setVisible(b);
    }

    /**
     * Wczytuje (w tle) i pokazuje zapisane zdarzenia filtru.
     */
    public void setFilter(final LogReport.FilterEvent filter) {
        // The label changes at once, before the load finishes.
        jLabelFilter.setText(filter.getName());
        // Example: two quick calls take numbers 1 and 2; when load 1 finishes, loads is already 2,
        // so its report is dropped and only load 2 is shown.
        final int load = ++loads;
        new Thread(() -> {
            try {
                final LogReport report = new LogReport(filter);
                // Events of the filter's kinds are read from the database off the Swing thread and
                // added to a fresh report.
                for (Zdarzenie e : new StamDAO().getEvents(filter.getKinds())) {
                    report.addEvent(e);
                }
                // Table changes are posted to the Swing thread.
                SwingUtilities.invokeLater(() -> {
                    if (load == loads) {
                        showReport(report);
                    }
                });
            } catch (DAO_2.DbException ex) {
                panelMessage.setText(Bundle.getString("Blad"), ex.getMessage());
                panelMessage.setKind(4);
            }
        }, "history").start();
    }

    private void showReport(LogReport report) {
        SimpleDateFormat format = new SimpleDateFormat(Zdarzenie.TIME_FORMAT);
        logReport = report;
        rows.clear();
        // The rows follow the iteration order of the report's event map.
        rows.addAll(report.getEventTm().values());
        model.setRowCount(0);
        for (Zdarzenie e : rows) {
            // The identifier is shown as four uppercase hex digits, for example 26 becomes "001A";
            // an event without a system time gets an empty time cell.
            model.addRow(new Object[]{e.getIndex(), e.getSystemTime() == null ? "" : format.format(e.getSystemTime()),
                String.format("%04X", e.getIdent()), Zdarzenie.getTextKind(e.getKind_0()), e.getCode(), e.getZone(),
                e.getText(), e.getWhoServe()});
        }
        // Printing needs both an open document and the operator's report-printing access.
        jButtonPrint.setEnabled(Factory.getDocument() != null
                && Factory.getUser().hasAccess(User.ACCESS_PRINT_REPORTS));
    }

    private void jButtonPrintActionPerformed() {
        FileChooser chooser = new FileChooser(Bundle.getString("Drukuj"));
        // The suggested file name is the filter name plus ".pdf".
        chooser.setSelectedFile(new File(logReport.getFilterEvent().getName() + ".pdf"));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            String name = chooser.getSelectedFile().getPath();
            // ".pdf" is appended unless the path already ends with it in any letter case:
            // "raport.PDF" is kept and "raport" becomes "raport.pdf"; the printer reports through
            // the message panel.
            new FilterLogReportPrinter(panelMessage, logReport, name.toLowerCase().endsWith(".pdf") ? name : name + ".pdf");
        }
    }
}
