package SOLVANO;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Opis komunikatu pokazywanego przez {@link DialogDisplayer}: treść, tytuł i rodzaj komunikatu
 * (stałe rodzajów z {@link JOptionPane}).
 */
public class NotifyDescriptor {

    /** Wartość zwracana, gdy operator wybrał OK. */
    public static final Object OK_OPTION = Integer.valueOf(JOptionPane.OK_OPTION);
    /** Wartość zwracana, gdy operator anulował lub zamknął okno. */
    public static final Object CANCEL_OPTION = Integer.valueOf(JOptionPane.CANCEL_OPTION);

    private final Object message;
    private final String title;
    private final int messageType;

    public NotifyDescriptor(Object message, String title, int messageType) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
    }

    public Object getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Komunikat o błędzie: treścią jest komunikat wyjątku.
     */
    public static class Exception extends NotifyDescriptor {

        public Exception(Throwable t) {
            super(t.getMessage() != null ? t.getMessage() : t.toString(),
                    UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
