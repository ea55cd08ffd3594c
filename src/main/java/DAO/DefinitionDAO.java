/*
 * Reads an identifier's code definitions through the inherited select and builds SQL text that
 * deletes them or copies them between identifiers. The identifier numbers are formatted straight
 * into that text rather than passed as parameters.
 */
package DAO;

import STAM.BaseObject.Definition;
import STAM.BaseObject.Identifier;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Definicje kodów identyfikatora.
 */
public class DefinitionDAO extends DAO_2 {

    /**
     * Used on both sides of copySQL's INSERT ... SELECT, so the inserted and selected columns line
     * up, and a column added here is copied too.
     */
    private static final String COLUMNS = "type, code, decode, ss, ccc, name";

    public DefinitionDAO() {
    }

    /** @return definicje identyfikatora */
    public Collection<Definition> list(Identifier identifier) {
        List<Definition> list = new ArrayList<Definition>();
        for (DbRowResult r : select("SELECT id, identifier, " + COLUMNS + " FROM definitions WHERE identifier = ? ORDER BY id",
                identifier.getIdentifier())) {
            list.add(new Definition(r));
        }
        return list;
    }

    /** @return SQL usuwający definicje identyfikatora */
    public static String clearSQL(Identifier identifier) {
        return "DELETE FROM definitions WHERE identifier = " + identifier.getIdentifier();
    }

    /** @return SQL kopiujący definicje z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        return String.format("INSERT INTO definitions (identifier, %s) SELECT %d, %s FROM definitions WHERE identifier = %d",
                COLUMNS, dst.getIdentifier(), COLUMNS, src.getIdentifier());
    }
}
