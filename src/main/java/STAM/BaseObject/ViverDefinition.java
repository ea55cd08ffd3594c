package STAM.BaseObject;

import STAM.Code;
import STAM.DbRowResult;

/**
 * The definition of one input of a Viver device: the code sent for it and whether it needs
 * service. Definitions are ordered by input, so two definitions on one input clash.
 * Input 255 is the test input.
 */
public class ViverDefinition extends DBObject implements Comparable<ViverDefinition> {

    private static final long serialVersionUID = 1L;
    public static final int INPUT_TEST = 255;
    private int id = -1;
    private transient ViverDevice viverDevice;
    private int input = -1;
    private Code code = new Code();
    private boolean active;

    public ViverDefinition(ViverDevice viverDevice) {
        this.viverDevice = viverDevice;
    }

    /**
     * Column order: id, input, code (parts joined with "-"), active. The device is set by the
     * collection it is added to.
     */
    public ViverDefinition(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        input = r.parseInteger();
        code = new Code.Factory().create(r.getString(), "-");
        active = r.parseBoolean();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ViverDevice getViverDevice() {
        return viverDevice;
    }

    public void setViverDevice(ViverDevice viverDevice) {
        this.viverDevice = viverDevice;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code == null ? new Code() : code;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int compareTo(ViverDefinition o) {
        return Integer.compare(input, o.input);
    }

    @Override
    public String toString() {
        return String.format("%d: %s%s", input, Code.Formatter.format(code, "-"), active ? " *" : "");
    }
}
