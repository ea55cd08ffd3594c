package DAO;

import STAM.BaseObject.Config;
import STAM.DbRowResult;

import java.util.ArrayList;

/**
 * Wiersze tabeli {@code config} (ustawienia stacji). Karty to wiersze o nazwie {@code card};
 * kolejność kolumn jest kolejnością odczytu w {@link Config#Config(DbRowResult)}.
 */
public class ConfigDAO extends DAO_2 {

    private static final String COLUMNS =
            "name, val, kind, serial, beeper, ring, version, time, count, failure, filter";

    public ConfigDAO() {
    }

    /** @return wiersze kart stacji */
    public ArrayList<Config> listCard() {
        ArrayList<Config> list = new ArrayList<Config>();
        for (DbRowResult r : select("SELECT " + COLUMNS + " FROM config WHERE name = ?", "card")) {
            list.add(new Config(r));
        }
        return list;
    }
}
