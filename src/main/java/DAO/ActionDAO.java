package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;

import java.util.ArrayList;

/**
 * Akcje stref identyfikatora.
 */
public class ActionDAO extends DAO_2 {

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
        throw new UnsupportedOperationException("[subscribers]");
    }
}
