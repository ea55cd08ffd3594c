package STAM.BaseObject;

/**
 * A note sent by the server to operators. Row fields (field 0 is the tag NOTE): 1 receiver status
 * mask, 2 receiver name, 3 sender name, 4 text.
 * Mask bits: 1 everybody, 2 operators, 4 installers, 8 supervisors, 16 the named receiver.
 */
public class Notatka {

    private final int statusReceiver;
    private final String receiver;
    private final String sender;
    private final String text;

    public Notatka(String[] table) {
        statusReceiver = Integer.parseInt(field(table, 1, "0").trim());
        receiver = field(table, 2, "");
        sender = field(table, 3, "");
        text = field(table, 4, "");
    }

    private static String field(String[] table, int i, String def) {
        return table.length > i && table[i] != null ? table[i] : def;
    }

    public int getStatusReceiver() {
        return statusReceiver;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return sender + ": " + text;
    }
}
