package Java;

import STAM.StamProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Zapamiętuje stan komponentów w {@link StamProperties} pod nazwą komponentu
 * ({@link Component#getName()}).
 * <p>
 * Okno: położenie (klucz {@code <nazwa>_position}) i rozmiar ({@code <nazwa>_size}), przywracane
 * przy {@link #install(Component)}. Inny komponent: rozmiar, przywracany jako preferowany, gdy
 * komponent trafia do okna. Komponent bez nazwy nie jest zapisywany. Właściwości zapisuje na dysk
 * {@link StamProperties#save()} (przy wylogowaniu i zamknięciu).
 */
public class ComponentStateWriter {

    private static ComponentStateWriter instance;

    private ComponentStateWriter() {
    }

    /**
     * @return jedyna instancja
     */
    public static synchronized ComponentStateWriter getInstance() {
        if (instance == null) {
            instance = new ComponentStateWriter();
        }
        return instance;
    }

    /**
     * Przywraca zapamiętany stan komponentu i zapisuje każdą jego zmianę.
     *
     * @param c okno albo inny komponent
     */
    public void install(final Component c) {
        if (c instanceof Window) {
            restoreWindow((Window) c);
        } else {
            restoreSize(c);
            c.addHierarchyListener(new HierarchyListener() {
                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    // nazwa bywa nadawana dopiero po konstruktorze, więc odczyt przy wyświetleniu
                    if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && c.isDisplayable()) {
                        restoreSize(c);
                    }
                }
            });
        }
        c.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                store(c);
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                store(c);
            }
        });
    }

    private static boolean hasName(Component c) {
        return c.getName() != null && !c.getName().isEmpty();
    }

    private void restoreWindow(Window w) {
        if (!hasName(w)) {
            return;
        }
        StamProperties p = StamProperties.getDefault();
        Dimension size = p.getDimension(w.getName() + "_size", null);
        Point position = p.getPoint(w.getName() + "_position", null);
        if (size != null && size.width > 0 && size.height > 0) {
            w.setSize(size);
        }
        if (position != null) {
            w.setLocation(position);
        }
    }

    private void restoreSize(Component c) {
        if (!hasName(c)) {
            return;
        }
        Dimension size = StamProperties.getDefault().getDimension(c.getName() + "_size", null);
        if (size != null && size.width > 0 && size.height > 0) {
            c.setPreferredSize(size);
        }
    }

    private void store(Component c) {
        if (!hasName(c) || !c.isShowing()) {
            return;
        }
        if (c instanceof Frame && ((Frame) c).getExtendedState() != Frame.NORMAL) {
            // zmaksymalizowane lub zminimalizowane okno: zostaje ostatni zwykły stan
            return;
        }
        StamProperties p = StamProperties.getDefault();
        p.setDimension(c.getName() + "_size", c.getSize());
        if (c instanceof Window) {
            p.setPoint(c.getName() + "_position", c.getLocation());
        }
    }
}
