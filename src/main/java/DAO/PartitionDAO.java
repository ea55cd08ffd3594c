package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;

/**
 * Strefy identyfikatorów. Działania i tabele czasowe strefy są usuwane razem z nią
 * (ON DELETE CASCADE w schemacie).
 */
public class PartitionDAO extends DAO_2 {

    public PartitionDAO() {
    }

    /** @return SQL usuwający strefę z jej powiązaniami */
    public static String clearWithRelationsSQL(Partition partition) {
        return String.format("DELETE FROM partitions WHERE identifier = %d AND zone = %d",
                partition.getIdentifier(), partition.getZone());
    }

    /** @return SQL usuwający wszystkie strefy identyfikatora z ich powiązaniami */
    public static String clearWithRelationsSQL(Identifier identifier) {
        return "DELETE FROM partitions WHERE identifier = " + identifier.getIdentifier();
    }

    /** @return SQL kopiujący jedną strefę z src do dst */
    public static String copySQL(Identifier src, Identifier dst, Partition partition) {
        return copySQL(src, dst) + zone(partition);
    }

    /** @return SQL kopiujący wszystkie strefy z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        return String.format("INSERT INTO partitions (identifier, zone) SELECT %d, zone FROM partitions WHERE identifier = %d",
                dst.getIdentifier(), src.getIdentifier());
    }

    /** @return warunek strefy do dopisania do SQL kopiującego, pusty dla wszystkich stref */
    static String zone(Partition partition) {
        return partition == null ? "" : " AND zone = " + partition.getZone();
    }
}
