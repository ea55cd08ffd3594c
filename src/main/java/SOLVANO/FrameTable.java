package SOLVANO;

import STAM.BaseObject.User;
import STAM.Bundle;

import STAM_Components.Frame;

/**
 * Okno stanów abonentów (alarmy, awarie, uzbrojenia) z ich zdarzeniami (jedno na program).
 */
public class FrameTable extends Frame {

    private static FrameTable instance;

    private FrameTable() {
        super(Bundle.getString("Stany"), null, null);
    }

    public static synchronized FrameTable getInstance() {
        if (instance == null) {
            instance = new FrameTable();
        }
        return instance;
    }

    /**
     * Zamyka okno, jeśli istnieje.
     */
    public static synchronized void tryDestroy() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Udostępnia działania na zdarzeniach według uprawnień operatora.
     */
    public void accessControl(User operator) {
        throw new UnsupportedOperationException("[events]");
    }

    /**
     * Wypełnia okno stanami abonentów.
     */
    public void initFrame() {
        throw new UnsupportedOperationException("[events]");
    }
}
