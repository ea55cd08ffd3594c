/*
 * Tests the add, replace and remove rules of DbObjects through Definitions, and Definition's
 * validation, equality and order. Each Definitions comes from an anonymous subclass whose
 * readCollection returns a given collection, so refresh reads those rows without a server. Rows
 * built by stored() count as read from the server: removing them keeps them in removedValues,
 * marked deleted. Definitions built by definition() are new, so removing them leaves nothing
 * behind.
 */
package STAM.BaseObject;

import static org.junit.jupiter.api.Assertions.*;

import STAM.DbRowResult;
import XML.Lang_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import org.junit.jupiter.api.Test;

/** DbObjects' add/replace/remove rules (through Definitions) and Definition's own rules. */
class DefinitionsTest {

    /**
     * Loaded with the default locale, the same one the validation messages below are compared in.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

    /** A Definitions whose stored rows are given, instead of read from the server. */
    private static Definitions definitions(Identifier identifier, Collection<Definition> stored) throws Exception {
        return new Definitions(identifier) {
            @Override
            public Collection<Definition> readCollection() {
                return stored;
            }
        };
    }

    /** A definition as read from the server: id, identifier, type, code, decode, SS, CCC, name. */
    private static Definition stored(int id, String code) {
        // "4660" is 0x1234 in decimal, the identifier used in the first test, and the decode is
        // stored as "00".
        return new Definition(new STAM.DbRowResult(new String[]{"" + id, "4660", "1", code, "00", "00", "000", "stored"}));
    }

    private static Definition definition(String code, int type, String name) {
        // A new definition with no identifier and no decode set, so it counts as not yet stored.
        Definition d = new Definition();
        d.setCode(code);
        d.setType(type);
        d.setName(name);
        return d;
    }

    @Test
    void addReplaceAndRemoveFollowTheOrderAndTheStoredFlag() throws Exception {
        Identifier identifier = new Identifier(0x1234);
        Definition stored = stored(7, "30");
        Definitions list = definitions(identifier, List.of(stored));
        // refreshIfNeeded reads the given row and attaches the collection's identifier to it,
        // which the assertion then checks.
        list.refreshIfNeeded();
        assertTrue(list.isRefreshed());
        assertSame(identifier, stored.getIdentifier(), "the collection's identifier is set on its rows");

        Definition same = definition("30", 1, "again");
        // add refuses a second object with an existing code even when its name differs.
        assertFalse(list.add(same), "a second definition of the same code is refused");
        assertTrue(list.add(definition("10", 1, "first")));
        // values() is ordered by code, so "10" comes before "30" although it was added later.
        assertEquals(List.of("10", "30"), codes(list));

        // insertOrReplace returns false when it replaces; the stored object it displaced is marked
        // updated, and find now returns the new one.
        assertFalse(list.insertOrReplace(same), "an existing code is replaced, not added");
        assertTrue(stored.isUpdated());
        assertSame(same, list.find(same));

        // The replacement is a new object, so removing it records no deletion even though it took
        // a stored row's place.
        list.remove(same);
        assertEquals(List.of("10"), codes(list));
        assertTrue(list.removedValues().isEmpty(), "a new object leaves nothing to delete on the server");

        Definition first = list.first();
        Definitions reread = definitions(identifier, List.of(first));
        reread.refresh();
        Definition old = stored(3, "10");
        // set replaces the contents with the stored row old, and clear then moves it into
        // removedValues with its deleted flag set.
        reread.set(List.of(old));
        reread.clear();
        assertTrue(reread.isEmpty());
        assertEquals(List.of(old), new ArrayList<>(reread.removedValues()), "a stored object is kept for deletion");
        assertTrue(old.isDeleted());

        Definition persisted = stored(9, "40");
        list.add(persisted);
        Definition probe = definition("40", 1, "probe");
        probe.setIdentifier(identifier);
        // The probe has the same code, type and identifier as persisted, so removing the probe
        // removes persisted and records it for deletion.
        list.remove(probe);
        assertEquals(List.of(persisted), new ArrayList<>(list.removedValues()), "removed through an equal new object");
        assertTrue(persisted.isDeleted());
    }

    @Test
    void refreshDropsWhatTheIndexHeldAndACopyHashesAsItsEqual() throws Exception {
        List<Definition> rows = new ArrayList<>(List.of(stored(1, "10")));
        Definitions list = definitions(new Identifier(1), rows);
        // An index keyed by code, which the collection fills on refresh.
        DbObjects.Index<String, Definition> byCode = new DbObjects.Index<>() {
            @Override
            public String getKey(Definition d) {
                return d.getCode();
            }
        };
        list.setIndex(byCode);
        list.refresh();
        assertSame(rows.get(0), byCode.find("10"));
        Definition copy = rows.get(0).copy();
        assertEquals(rows.get(0), copy);
        assertEquals(rows.get(0).hashCode(), copy.hashCode());
        // Emptying the backing list and refreshing again must also drop the code from the index.
        rows.clear();
        list.refresh();
        assertNull(byCode.find("10"));
    }

    @Test
    void containsSkipsTheObjectItselfAndDeletedOnes() throws Exception {
        Definitions list = definitions(new Identifier(1), List.of());
        Definition d = definition("20", 1, "x");
        list.add(d);
        // contains never reports the object itself, so the only entry gives null.
        assertNull(list.contains(d));
        // Differs in type and name but shares code and identifier, and is reported as a match of
        // d.
        Definition probe = definition("20", 4, "other");
        probe.setIdentifier(new Identifier(1));
        assertSame(d, list.contains(probe));
    }

    @Test
    void checkValidateFieldsRefusesMissingTypeNameDecodeAndForbiddenText() {
        // Type 0 fails the first check; each later step repairs the previous error, so the
        // messages show the checks run type, name, then decode.
        Definition d = definition("20", 0, "opis");
        assertEquals(bundle.getString("Nie_zdefiniowano_typu"),
                assertThrows(DBObjectFieldException.class, d::checkValidateFields).getMessage());
        d.setType(5);
        d.setName("");
        assertEquals(bundle.getString("Pole_Opis_jest_puste"),
                assertThrows(DBObjectFieldException.class, d::checkValidateFields).getMessage());
        d.setName("opis");
        // The decode was never set here, so this third check fails until setDecode("01").
        assertEquals(bundle.getString("Dekod_nie_moze_byc_rowny_00"),
                assertThrows(DBObjectFieldException.class, d::checkValidateFields).getMessage());
        d.setDecode("01");
        assertDoesNotThrow(d::checkValidateFields);
        // A name with "%" is refused, with its message taken from Lang_2 rather than the bundle.
        d.setName("50% off");
        DBObjectFieldException ex = assertThrows(DBObjectFieldException.class, d::checkValidateFields);
        assertEquals(Lang_2.getText("komunikat", "inputMessHash"), ex.getMessage());
        assertNotEquals("inputMessHash", ex.getMessage(), "the text comes from the language file");
        // The exception names the definition as its source.
        assertSame(d, ex.getSource());
    }

    @Test
    void orderFollowsIdentifierThenCodeOrSsCccType() {
        Definition a = definition("20", 1, "a");
        Definition b = definition("30", 1, "b");
        a.setIdentifier(new Identifier(2));
        b.setIdentifier(new Identifier(1));
        // Identifier 2 against 1 decides, although code 20 is lower than 30.
        assertTrue(a.compareTo(b) > 0, "identifier first");
        b.setIdentifier(new Identifier(2));
        assertTrue(a.compareTo(b) < 0, "then the code");

        Identifier cid = new Identifier(new DbRowResult(new String[]{"3", "1"}));
        Definition c = definition("00", 1, "c");
        Definition e = definition("00", 2, "e");
        c.setIdentifier(cid);
        e.setIdentifier(cid);
        c.setSS("01");
        e.setSS("01");
        // Same code "00" and same SS, so CCC ties and type 1 before 2 decides; lowering e's SS
        // then puts e first despite its larger type.
        assertTrue(c.compareTo(e) < 0, "Contact ID: SS, CCC, then type");
        e.setSS("00");
        assertTrue(c.compareTo(e) > 0);
    }

    private static List<String> codes(Definitions list) {
        List<String> codes = new ArrayList<>();
        // Codes are collected in the order values() returns them, which the assertions compare
        // against.
        for (Definition d : list.values()) {
            codes.add(d.getCode());
        }
        return codes;
    }
}
