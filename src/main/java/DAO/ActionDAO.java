package DAO;

import STAM.BaseObject.Action;
import STAM.BaseObject.Actions;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Akcje stref identyfikatora.
 */
public class ActionDAO extends DAO_2 {

    private static final String TEXTS = "d1, d2, d3, d4, d5";

    public ActionDAO() {
    }

    /**
     * @param src identyfikator źródłowy
     * @param dst identyfikator docelowy
     * @param partition strefa albo null dla wszystkich stref
     * @param kinds rodzaje kopiowanych akcji
     * @return SQL kopiujący akcje
     */
    public static String copySQL(Identifier src, Identifier dst, Partition partition, ArrayList<Integer> kinds) {
        StringBuilder in = new StringBuilder();
        for (int kind : kinds) {
            in.append(in.length() > 0 ? ", " : "").append(kind);
        }
        return String.format("INSERT INTO actions (identifier, zone, kind, %s) SELECT %d, zone, kind, %s FROM actions "
                + "WHERE identifier = %d AND kind IN (%s)", TEXTS, dst.getIdentifier(), TEXTS, src.getIdentifier(), in)
                + PartitionDAO.zone(partition);
    }

    /** @return akcje strefy uporządkowane według rodzaju */
    public List<Action> list(Partition partition) {
        List<Action> list = new ArrayList<Action>();
        for (DbRowResult r : select("SELECT id, identifier, zone, kind, " + TEXTS + " FROM actions WHERE identifier = ? AND zone = ? ORDER BY kind",
                partition.getIdentifier(), partition.getZone())) {
            list.add(new Action(r));
        }
        return list;
    }

    /**
     * Zapisuje zmienione akcje strefy: nowe z jakimkolwiek tekstem są dopisywane (strefa jest
     * tworzona, gdy jej brak), zmienione nadpisywane. Znaczniki obiektów zostają: potem wczytać ponownie.
     */
    public void save(Actions actions) {
        Partition p = actions.getPartition();
        for (Action a : actions.values()) {
            if (a.isNewObject() && !String.join("", texts(a)).trim().isEmpty()) {
                update("MERGE INTO partitions (identifier, zone) KEY (identifier, zone) VALUES (?, ?)", p.getIdentifier(), p.getZone());
                a.setId(insert("INSERT INTO actions (identifier, zone, kind, " + TEXTS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        concat(new Object[]{p.getIdentifier(), p.getZone(), a.getKind()}, texts(a))));
            } else if (!a.isNewObject() && a.isUpdated()) {
                update("UPDATE actions SET d1 = ?, d2 = ?, d3 = ?, d4 = ?, d5 = ? WHERE id = ?", concat(texts(a), new Object[]{a.getId()}));
            }
        }
    }

    private static String[] texts(Action a) {
        String[] d = new String[Action.LINES];
        for (int i = 0; i < d.length; i++) {
            d[i] = a.getD(i);
        }
        return d;
    }

    private static Object[] concat(Object[] a, Object[] b) {
        Object[] r = new Object[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
