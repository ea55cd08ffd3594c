package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;

/**
 * Strefy identyfikatorów.
 */
public class PartitionDAO extends DAO_2 {

    public PartitionDAO() {
    }

    /** @return SQL usuwający strefę z jej powiązaniami */
    public static String clearWithRelationsSQL(Partition partition) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL usuwający wszystkie strefy identyfikatora z ich powiązaniami */
    public static String clearWithRelationsSQL(Identifier identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL kopiujący jedną strefę z src do dst */
    public static String copySQL(Identifier src, Identifier dst, Partition partition) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL kopiujący wszystkie strefy z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
