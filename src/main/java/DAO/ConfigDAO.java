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

    /** @return ustawienia nadajnika SMS (wiersz {@code senderSMS}); domyślne, gdy wiersza brak */
    public Config.SmsSenderConfig getSmsSender() {
        for (DbRowResult r : select("SELECT " + COLUMNS + " FROM config WHERE name = ?", "senderSMS")) {
            return new Config.SmsSenderConfig(new Config(r));
        }
        return new Config.SmsSenderConfig();
    }

    /**
     * Zapisuje wiersz: zmienia wiersz o tej nazwie i wartości, a gdy go brak, dodaje nowy.
     *
     * @param c wiersz konfiguracji (karta: nazwa {@code card}, wartość adres)
     */
    public void save(Config c) {
        String val = c.getValue() == null ? "" : c.getValue();
        Object[] values = {c.getKind(), c.getSerial(), c.isBeeper(), c.getRing(), c.getVersion(), c.getTime(),
            c.getCount(), c.getFailure(), c.getFilter(), c.getName(), val};
        if (update("UPDATE config SET kind = ?, serial = ?, beeper = ?, ring = ?, version = ?, time = ?, count = ?, "
                + "failure = ?, filter = ? WHERE name = ? AND COALESCE(val, '') = ?", values) == 0) {
            insert("INSERT INTO config (kind, serial, beeper, ring, version, time, count, failure, filter, name, val) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
        }
    }
}
