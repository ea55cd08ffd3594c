package DAO;

import STAM.BaseObject.Definition;
import STAM.BaseObject.Identifier;

import java.util.Collection;

/**
 * Definicje kodów identyfikatora.
 */
public class DefinitionDAO extends DAO_2 {

    public DefinitionDAO() {
    }

    /** @return definicje identyfikatora */
    public Collection<Definition> list(Identifier identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL usuwający definicje identyfikatora */
    public static String clearSQL(Identifier identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL kopiujący definicje z src do dst */
    public static String copySQL(Identifier src, Identifier dst) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
