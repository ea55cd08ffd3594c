package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;

/**
 * Rozszerzone tabele czasowe stref (wyjątki w wybrane dni).
 */
public class TableTimeExDAO extends DAO_2 {

    public TableTimeExDAO() {
    }

    /**
     * @param partition strefa albo null dla wszystkich stref
     * @return SQL kopiujący wiersze z src do dst
     */
    public static String copySQL(Identifier src, Identifier dst, Partition partition) {
        return String.format("INSERT INTO tabletime_ex (identifier, zone, ex_date, start_min, end_min) "
                + "SELECT %d, zone, ex_date, start_min, end_min FROM tabletime_ex WHERE identifier = %d",
                dst.getIdentifier(), src.getIdentifier()) + PartitionDAO.zone(partition);
    }
}
