/*
 * Holds the definitions of one Identifier, which is set on each added definition through
 * setIdentifier; refresh loads the list through DefinitionDAO.
 */
package STAM.BaseObject;

import DAO.DefinitionDAO;

import java.util.Collection;

public class Definitions extends DbObjects<Definition> {

    public Definitions(Identifier identifier) throws NoSuchMethodException {
        super(identifier, Definition.class.getMethod("setIdentifier", new Class[]{Identifier.class}));
    }

    public Identifier getIdentifier() {
        return (Identifier) root;
    }

    @Override
    public Collection<Definition> readCollection() {
        return new DefinitionDAO().list(getIdentifier());
    }
}
