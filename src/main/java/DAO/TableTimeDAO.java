package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;

/**
 * Tabele czasowe stref.
 */
public class TableTimeDAO extends DAO_2 {

    public TableTimeDAO() {
    }

    /**
     * @param partition strefa albo null dla wszystkich stref
     * @return SQL kopiujący wiersze z src do dst
     */
    public static String copySQL(Identifier src, Identifier dst, Partition partition) {
        return String.format("INSERT INTO tabletime (identifier, zone, weekday, start_min, end_min) "
                + "SELECT %d, zone, weekday, start_min, end_min FROM tabletime WHERE identifier = %d",
                dst.getIdentifier(), src.getIdentifier()) + PartitionDAO.zone(partition);
    }
}
