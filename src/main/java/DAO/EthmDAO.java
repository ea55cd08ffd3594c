package DAO;

import STAM.BaseObject.Ethm;
import STAM.BaseObject.Identifier;

import java.util.List;

/**
 * Wpisy modułu ETHM (abonenci na karcie ethernetowej).
 */
public class EthmDAO extends DAO_2 {

    public EthmDAO() {
    }

    /** @return SQL usuwający wpisy ETHM identyfikatora */
    public static String clearSQL(Identifier identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return wpisy ETHM identyfikatora o podanym numerze */
    public List<Ethm> listByIdent(int identifier) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return wolny numer rekordu na karcie o adresie address, -1 gdy go nie ma */
    public int getFreeRecord(int address) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /** @return SQL wstawiający wpis ETHM */
    public String insertSQL(Ethm ethm) {
        throw new UnsupportedOperationException("[subscribers]");
    }
}
