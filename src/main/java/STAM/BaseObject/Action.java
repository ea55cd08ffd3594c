package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An action of a zone (partition) for one kind of event (1 alarm, 4 trouble, 10 and 11 time
 * tables): five lines of text D1..D5 for the operator. Within a partition an action is ordered and
 * identified by its kind.
 */
public class Action extends DBObject implements Comparable<Action> {

    public static final int LINES = 5;
    private int id = -1;
    private Partition partition;
    private int kind;
    private String[] d = new String[LINES];

    public Action() {
        for (int i = 0; i < LINES; i++) {
            d[i] = "";
        }
    }

    /**
     * Column order: id, identifier, zone, kind, d1, d2, d3, d4, d5.
     */
    public Action(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        int identifier = r.parseInteger();
        int zone = r.parseInteger();
        partition = new Partition(identifier, zone);
        kind = r.parseInteger();
        for (int i = 0; i < LINES; i++) {
            String s = r.getString();
            d[i] = s == null ? "" : s;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param index 0..4
     */
    public String getD(int index) {
        return d[index];
    }

    public void setD(int index, String text) {
        d[index] = text == null ? "" : text;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPartition(Partition partition) {
        this.partition = partition;
    }

    /**
     * Besides the default check, every text line is checked for forbidden characters.
     */
    @Override
    public void checkValidateFields() throws DBObjectFieldException {
        for (String s : d) {
            DBObjectFieldException.getError(this, s);
        }
    }

    /**
     * A copy with its own text lines.
     */
    @Override
    public Action clone() {
        try {
            Action copy = (Action) super.clone();
            copy.d = d.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public int compareTo(Action o) {
        if (partition != null && o.partition != null) {
            int c = partition.compareTo(o.partition);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(kind, o.kind);
    }

    @Override
    public String toString() {
        return String.format("%s %d: %s", partition, kind, String.join(" | ", d));
    }
}
