package DAO;

import STAM.BaseObject.Ethm;
import STAM.BaseObject.Identifier;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wpisy modułu ETHM (abonenci na karcie ethernetowej, rekordy 0..255). Rekordy wydane przez
 * {@link #insertSQL(Ethm)} tej instancji są zajęte dla jej {@link #getFreeRecord(int)}.
 */
public class EthmDAO extends DAO_2 {

    /** Największy numer rekordu na karcie. */
    public static final int MAX_RECORD = 255;
    private final Set<Integer> reserved = new HashSet<Integer>();

    public EthmDAO() {
    }

    /** @return SQL usuwający wpisy ETHM identyfikatora */
    public static String clearSQL(Identifier identifier) {
        return "DELETE FROM ethm WHERE identifier = " + identifier.getIdentifier();
    }

    /** @return wpisy ETHM identyfikatora o podanym numerze */
    public List<Ethm> listByIdent(int identifier) {
        List<Ethm> list = new ArrayList<Ethm>();
        for (DbRowResult r : select("SELECT id, identifier, ip, address, record_nr FROM ethm WHERE identifier = ? ORDER BY id", identifier)) {
            list.add(new Ethm(r));
        }
        return list;
    }

    /** @return najmniejszy wolny numer rekordu na karcie o adresie address, -1 gdy go nie ma */
    public int getFreeRecord(int address) {
        Set<Integer> used = new HashSet<Integer>();
        for (DbRowResult r : select("SELECT record_nr FROM ethm WHERE address = ?", address)) {
            used.add(r.parseInteger());
        }
        for (int nr = 0; nr <= MAX_RECORD; nr++) {
            if (!used.contains(nr) && !reserved.contains(address * 256 + nr)) {
                return nr;
            }
        }
        return -1;
    }

    /**
     * @return SQL wstawiający wpis ETHM; jego rekord jest odtąd zajęty dla tej instancji
     * @throws IllegalArgumentException gdy adres IP nie jest zapisem czterech liczb
     */
    public String insertSQL(Ethm ethm) {
        if (!ethm.getIp().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            throw new IllegalArgumentException("IP: " + ethm.getIp());
        }
        reserved.add(ethm.getAddress() * 256 + ethm.getRecord_nr());
        return String.format("INSERT INTO ethm (identifier, ip, address, record_nr) VALUES (%d, '%s', %d, %d)",
                ethm.getIdentifier().getIdentifier(), ethm.getIp(), ethm.getAddress(), ethm.getRecord_nr());
    }
}
