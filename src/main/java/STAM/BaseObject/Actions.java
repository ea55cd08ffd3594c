package STAM.BaseObject;

import DAO.ActionDAO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The actions of one partition, at most one per kind. Every action added gets the partition.
 */
public class Actions extends DbObjects<Action> {

    public Actions() {
        this(null);
    }

    public Actions(Partition partition) {
        super(partition, setPartitionMethod());
    }

    private static java.lang.reflect.Method setPartitionMethod() {
        try {
            return Action.class.getMethod("setPartition", Partition.class);
        } catch (NoSuchMethodException ex) {
            throw new InternalError(ex.getMessage());
        }
    }

    public Partition getPartition() {
        return (Partition) root;
    }

    /**
     * @return the action of that kind, null when there is none
     */
    public Action get(int kind) {
        for (Action a : treeSet) {
            if (a.getKind() == kind) {
                return a;
            }
        }
        return null;
    }

    @Override
    public Collection<Action> readCollection() {
        return getPartition() == null ? new ArrayList<Action>() : new ActionDAO().list(getPartition());
    }
}
