/*
 * Holds one definition row (code, decode, SS, CCC, type and name) tied to an Identifier whose type
 * decides how the row is sorted, labelled and printed. With identifier type 0, definitions are
 * ordered by code; with type 1, by SS, CCC and type. equals and hashCode instead compare every
 * field except id. checkValidateFields checks the required fields before running the character
 * scan of DBObjectFieldException. copy() clones the row and gives it a fresh unique and id -1.
 */
package STAM.BaseObject;

import Java.Copyable;

import STAM.DbRowResult;

import XML.Lang_2;

import java.io.Serializable;
import java.util.ResourceBundle;

public class Definition extends DBObject implements Copyable, Serializable, Comparable<Definition> {

    static final long serialVersionUID = 1L;
    public static final int DLOAD = 2;
    public static final int WEJSCIE = 1;
    public static final int UZYTKOWNIK = 2;
    public static final int EKSPANDER = 3;
    public static final int ZONE = 0;
    private int id;
    private Identifier identifier;
    private String SS;
    private String CCC;
    private int type;
    private String name;
    private String code;
    private String decode;

    public Definition() {
        // The other constructor sets the defaults first; a new object then takes its unique value
        // as its id.
        this(-1);
        id = getUnique();
    }

    public Definition(int id) {
        this.id = id;
        this.identifier = new Identifier();
        type = 0;
        code = "00";
        decode = "00";
        SS = "00";
        CCC = "000";
        name = "";
    }

    public Definition(Definition d) {
        super();
        // Copies every field except the id, which becomes -1. The Identifier instance is shared
        // with the source, not copied.
        id = -1;
        this.identifier = d.identifier;
        this.type = d.type;
        this.code = d.code;
        this.decode = d.decode;
        this.SS = d.SS;
        this.CCC = d.CCC;
        this.name = d.name;
    }

    public Definition(DbRowResult r) {
        // The base constructor reads from r first, and these reads then follow in a fixed order
        // that must match the row's columns.
        super(r);
        id = r.parseInteger();
        identifier = new Identifier(r.parseInteger());
        type = r.parseInteger();
        code = r.getString();
        decode = r.getString();
        SS = r.getString();
        CCC = r.getString();
        name = r.getString();
    }

    public int getId() {
        return id;
    }

    public void setId(int ID) {
        this.id = ID;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public void setSS(String SS) {
        this.SS = SS;
    }

    public String getSS() {
        return SS;
    }

    public void setCCC(String CCC) {
        this.CCC = CCC;
    }

    public String getCCC() {
        return CCC;
    }

    public void setType(int kind) {
        this.type = kind;
    }

    public int getType() {
        return type;
    }

    public boolean isNormal() {
        // Code "00" marks the CID kind and any other code marks a normal one, so for a non-null
        // code exactly one of isNormal() and isCid() is true.
        return !code.equals("00");
    }

    public boolean isCid() {
        return (code.equals("00"));
    }

    public boolean isThisType(int type) {
        // Type 0 (ZONE) asks for normal definitions and type 1 for CID ones; any other value
        // matches nothing.
        switch (type) {
            case ZONE:
                return isNormal();
            case 1:
                return isCid();
            default:
                return false;
        }
    }

    public String getTypeAsString() {
        return getTypeAsString(identifier.getType(), type);
    }

    public static String getTypeAsString(int identifierType, int type) {
        // Identifier type 0 takes its label from Zdarzenie. Type 1 uses the localized
        // panel_definicje texts for WEJSCIE, UZYTKOWNIK and EKSPANDER. Anything else gives an
        // empty string.
        switch (identifierType) {
            case 0:
                return Zdarzenie.getTextKind(type);
            case 1:
                switch (type) {
                    case Definition.WEJSCIE:
                        return Lang_2.getText("panel_definicje", "wejscie");
                    case Definition.UZYTKOWNIK:
                        return Lang_2.getText("panel_definicje", "uzytkownik");
                    case Definition.EKSPANDER:
                        return Lang_2.getText("panel_definicje", "ekspadner");
                    default:
                        return "";
                }
            default:
                return "";
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setDecode(String decode) {
        this.decode = decode;
    }

    public String getDecode() {
        return decode;
    }

    @Override
    public void checkValidateFields() throws DBObjectFieldException {
        // Type 0 means no type was chosen and is rejected, and so is an empty name. For identifier
        // type 0 with type 5, the decode must not be "00". Only after these checks are SS, CCC,
        // name, code and decode scanned for forbidden characters; a name of "50%" fails there.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle");
        if (type == 0)
        {
            throw new DBObjectFieldException(this, bundle.getString("Nie_zdefiniowano_typu"));
        }
        if (name.length() == 0) {
            throw new DBObjectFieldException(this, bundle.getString("Pole_Opis_jest_puste"));
        }

        if (identifier.getType() == 0 && type == 5) {
            if (decode.equals("00")) {
                throw new DBObjectFieldException(this, bundle.getString("Dekod_nie_moze_byc_rowny_00"));
            }
        }
        DBObjectFieldException.getInputError(this);
    }

    @Override
    public String toString() {
        // Identifier type 1 prints SS, the type label, CCC and name; type 0 prints code and decode
        // first, followed by the label, SS and name.
        if (identifier.getType() == 1) {
            return String.format("%s : %s : %s: %s", SS, getTypeAsString(), CCC, name);
        } else if (identifier.getType() == 0) {
            return String.format("%s : %s : %s : %s : %s", code, decode, getTypeAsString(), SS, name);
        }
        return "unsuported format";
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The id takes no part in the hash, as equals() ignores it.
        hash = 83 * hash + (this.identifier != null ? Integer.hashCode(this.identifier.getIdentifier()) : 0);
        hash = 83 * hash + this.type;
        hash = 83 * hash + (this.code != null ? this.code.hashCode() : 0);
        hash = 83 * hash + (this.decode != null ? this.decode.hashCode() : 0);
        hash = 83 * hash + (this.SS != null ? this.SS.hashCode() : 0);
        hash = 83 * hash + (this.CCC != null ? this.CCC.hashCode() : 0);
        hash = 83 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Definition)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        Definition o = (Definition) obj;

        // Every field except id must match. Unlike compareTo, this also compares name and the
        // fields that the identifier type leaves out, so two definitions can be unequal yet sort
        // as the same entry.
        boolean e = true;
        //nie sprawdzamy pola id
        e &= identifier.equals(o.identifier);
        e &= type == o.type;
        e &= code.equals(o.code);
        e &= decode.equals(o.decode);
        e &= SS.equals(o.SS);
        e &= CCC.equals(o.CCC);
        e &= name.equals(o.name);
        return e;
    }

    @Override
    public void generateUnique() {
        super.generateUnique();
        // The base class regenerates the unique, and the id is then reset to -1.
        this.id = -1;
    }

    @Override
    public Definition copy() {
        // Cloning comes first and regeneration second, so the copy never keeps the source's
        // unique.
        Definition copy = this.clone();
        copy.generateUnique();
        return copy;
    }

    @Override
    public Definition clone() {
        try {
            return (Definition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public int compareTo(Definition o) {
        // Identifiers sort first. Within identifier type 1, SS, then CCC, then type decide; within
        // type 0 only the code does. So two type 0 definitions with code "12" but different names
        // compare equal, and a TreeSet keeps only one of them. Other identifier types compare by
        // identifier alone.
        int c = identifier.compareTo(o.identifier);

        if (c == 0) {
            if (identifier.getType() == 1) {
                c = SS.compareTo(o.SS);
                if (c == 0) {
                    c = CCC.compareTo(o.CCC);
                }

                if (c == 0) {
                    c = Integer.compare(this.type, o.type);
                }
            } else if (identifier.getType() == 0) {
                c = code.compareTo(o.code);
            }
        }
        return c;
    }
}
