package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;

/**
 * Rozszerzone tabele czasowe stref.
 */
public class TableTimeExDAO extends DAO_2 {

    public TableTimeExDAO() {
    }

    /**
     * @param partition strefa albo null dla wszystkich stref
     * @return SQL kopiujący wiersze z src do dst
     */
    public static String copySQL(Identifier src, Identifier dst, Partition partition) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
