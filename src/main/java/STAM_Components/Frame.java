package STAM_Components;

import STAM.StamHelp;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Okno programu: ikona okna, ikona dla przycisku okna głównego, identyfikator pomocy i znacznik
 * niezapisanych zmian.
 */
public class Frame extends JFrame {

    private static final Logger logger = Logger.getLogger(Frame.class.getName());
    private boolean dirty;

    /**
     * @param title tytuł okna
     * @param frameIcon ścieżka ikony okna w zasobach (może być null)
     * @param mainIcon ścieżka ikony przycisku otwierającego okno w zasobach (może być null)
     */
    public Frame(String title, String frameIcon, String mainIcon) {
        super(title);
        ImageIcon icon = loadIcon(frameIcon);
        if (icon != null) {
            setIconImage(icon.getImage());
        }
    }

    /**
     * @return ikona z zasobów lub null, gdy ścieżka jest pusta albo zasobu brak
     */
    public static ImageIcon loadIcon(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        URL url = Frame.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        if (url == null) {
            logger.log(Level.WARNING, "Brak ikony {0}", path);
            return null;
        }
        return new ImageIcon(url);
    }

    /**
     * @return położenie, przy którym okno (o obecnym lub preferowanym rozmiarze) jest na środku
     * ekranu
     */
    public Point getCentralLocation() {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = getSize();
        if (size.width == 0 || size.height == 0) {
            size = getPreferredSize();
        }
        int x = screen.x + Math.max(0, (screen.width - size.width) / 2);
        int y = screen.y + Math.max(0, (screen.height - size.height) / 2);
        return new Point(x, y);
    }

    /**
     * Ustawia identyfikator pomocy kontekstowej okna (F1).
     */
    public void setHelpID(String helpID) {
        StamHelp.install(getRootPane(), helpID);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Zaznacza, czy okno ma niezapisane zmiany.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Zamyka okno i zwalnia jego zasoby.
     */
    public void destroy() {
        setVisible(false);
        dispose();
    }
}
