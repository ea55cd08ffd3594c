package Graphics;

import javax.swing.JFileChooser;

/**
 * Okno wyboru pliku z podanym tytułem, otwierane w katalogu domowym użytkownika.
 */
public class FileChooser extends JFileChooser {

    /**
     * @param title tytuł okna
     */
    public FileChooser(String title) {
        super();
        setDialogTitle(title);
    }
}
