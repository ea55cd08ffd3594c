package DAO;

import STAM.BaseObject.Config;

import java.util.ArrayList;

/**
 * Zapytania o stan serwera STAM.
 */
public class StamDAO extends DAO_2 {

    public StamDAO() {
    }

    /** @return porty szeregowe obecne na maszynie serwera */
    public ArrayList<Config.ComPort> getComPorts() {
        throw new UnsupportedOperationException("[station]");
    }
}
