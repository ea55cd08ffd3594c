package STAM.BaseObject;

import Java.Copyable;

import STAM.DbRowResult;

/**
 * An ETHM (Ethernet module) entry of an identifier: the card address, the record number on that
 * card and the module's IP address.
 */
public class Ethm extends DBObject implements Copyable {

    private static final long serialVersionUID = 1L;
    private int id = -1;
    private Identifier identifier;
    private String ip = "000.000.000.000";
    private int address;
    private int record_nr;

    /**
     * Column order: id, identifier, ip, address, record number.
     */
    public Ethm(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        identifier = new Identifier(r.parseInteger());
        ip = r.getString();
        address = r.parseInteger();
        record_nr = r.parseInteger();
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getRecord_nr() {
        return record_nr;
    }

    public void setRecord_nr(int recordNr) {
        this.record_nr = recordNr;
    }

    /**
     * A new, unsaved copy (id -1) sharing the identifier.
     */
    @Override
    public Ethm copy() {
        try {
            Ethm copy = (Ethm) super.clone();
            copy.generateUnique();
            copy.id = -1;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
