/*
 * Holds one Viver device of an identifier and, on demand, the collection of its input definitions,
 * which is read through the DAO for this device. Setters turn null texts into empty ones, and
 * checkValidateFields requires a non-blank VAV id before running the base checks.
 */
package STAM.BaseObject;

import DAO.ViverDAO;

import STAM.Bundle;
import STAM.DbRowResult;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * A Viver device of an identifier: its VAV id, its password and the definitions of its inputs.
 */
public class ViverDevice extends DBObject {

    private static final long serialVersionUID = 1L;
    private int id = -1;
    private Identifier identifier;
    private String vavId = "";
    private String password = "";
    /**
     * This field is transient, so it is null after deserialization and rebuilt by getDefinitions;
     * a clone shares the same collection.
     */
    private transient ViverDefinitions definitions;

    public ViverDevice(Identifier identifier) {
        this.identifier = identifier;
    }

    /**
     * Column order: id, identifier, VAV id, password.
     */
    public ViverDevice(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        identifier = new Identifier(r.parseInteger());
        vavId = r.getString();
        password = r.getString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public String getVAVId() {
        return vavId;
    }

    public void setVAVId(String id) {
        // Null becomes empty, so the trim in checkValidateFields can run.
        this.vavId = id == null ? "" : id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /**
     * Created on the first call only; synchronized, so concurrent callers get one instance.
     */
    public synchronized DbObjects<ViverDefinition> getDefinitions() {
        if (definitions == null) {
            definitions = new ViverDefinitions(this);
        }
        return definitions;
    }

    /**
     * The VAV id must not be empty; the texts must not hold forbidden characters.
     */
    @Override
    public void checkValidateFields() throws DBObjectFieldException {
        if (vavId.trim().isEmpty()) {
            throw new DBObjectFieldException(this, Bundle.getString("Brak_identyfikatora"));
        }
        // The base checks run only after the VAV id has passed.
        super.checkValidateFields();
    }

    /**
     * The definitions of one device. Every definition added gets the device.
     */
    public static class ViverDefinitions extends DbObjects<ViverDefinition> {

        public ViverDefinitions(ViverDevice device) {
            // Passes this device as the root, together with the setViverDevice method found by
            // reflection.
            super(device, setDeviceMethod());
        }

        private static Method setDeviceMethod() {
            try {
                return ViverDefinition.class.getMethod("setViverDevice", ViverDevice.class);
            } catch (NoSuchMethodException ex) {
                // A missing setter means the two classes no longer match, so construction fails
                // hard.
                throw new InternalError(ex.getMessage());
            }
        }

        public ViverDevice getViverDevice() {
            return (ViverDevice) root;
        }

        @Override
        public Collection<ViverDefinition> readCollection() {
                // Loads only the definitions of the device held as root.
                return new ViverDAO().list(getViverDevice());
        }
    }
}
