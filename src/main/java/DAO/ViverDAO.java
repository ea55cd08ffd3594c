/*
 * Reads and writes the Viver device row of an identifier and the input definitions that belong to
 * it. A device counts as unsaved while its id is negative: list then returns nothing and save
 * inserts instead of updating. saveDefinitions needs a saved device, since its id goes into each
 * new definition row.
 */
package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.ViverDefinition;
import STAM.BaseObject.ViverDevice;
import STAM.Code;
import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Urządzenia Viver identyfikatorów i definicje ich wejść.
 */
public class ViverDAO extends DAO_2 {

    public ViverDAO() {
    }

    /** @return urządzenie Viver identyfikatora albo null */
    public ViverDevice get(Identifier identifier) {
        // Only the first matching row is used, and the device is given the passed Identifier
        // object itself.
        List<DbRowResult> rows = select("SELECT id, identifier, vav_id, password FROM viver_device WHERE identifier = ?",
                identifier.getIdentifier());
        if (rows.isEmpty()) {
            return null;
        }
        ViverDevice device = new ViverDevice(rows.get(0));
        device.setIdentifier(identifier);
        return device;
    }

    /** @return definicje wejść urządzenia, puste dla urządzenia jeszcze nie zapisanego */
    public List<ViverDefinition> list(ViverDevice device) {
        List<ViverDefinition> list = new ArrayList<ViverDefinition>();
        if (device.getId() >= 0) {
            for (DbRowResult r : select("SELECT id, input, code, active FROM viver_definition WHERE device = ? ORDER BY input", device.getId())) {
                list.add(new ViverDefinition(r));
            }
        }
        return list;
    }

    /** Zapisuje urządzenie (nowe dostaje id). */
    public void save(ViverDevice device) {
        if (device.getId() < 0) {
            // The identifier is written only on insert; the update keeps the device bound to the
            // identifier it was first saved with.
            device.setId(insert("INSERT INTO viver_device (identifier, vav_id, password) VALUES (?, ?, ?)",
                    device.getIdentifier().getIdentifier(), device.getVAVId(), device.getPassword()));
        } else {
            update("UPDATE viver_device SET vav_id = ?, password = ? WHERE id = ?", device.getVAVId(), device.getPassword(), device.getId());
        }
    }

    /** Zapisuje zmiany definicji zapisanego urządzenia: usunięte, nowe i zmienione; potem wczytać ponownie. */
    public void saveDefinitions(ViverDevice device) {
        // Deletions go first, then the removed list is emptied so a later call does not delete the
        // same ids again.
        for (ViverDefinition d : device.getDefinitions().removedValues()) {
            update("DELETE FROM viver_definition WHERE id = ?", d.getId());
        }
        device.getDefinitions().removedValues().clear();
        for (ViverDefinition d : device.getDefinitions().values()) {
            // The code is formatted once per definition and the same text serves both insert and
            // update; definitions that are neither new nor updated are not written.
            String code = Code.Formatter.format(d.getCode(), "-");
            if (d.isNewObject()) {
                d.setId(insert("INSERT INTO viver_definition (device, input, code, active) VALUES (?, ?, ?, ?)",
                        device.getId(), d.getInput(), code, d.isActive()));
            } else if (d.isUpdated()) {
                update("UPDATE viver_definition SET input = ?, code = ?, active = ? WHERE id = ?", d.getInput(), code, d.isActive(), d.getId());
            }
        }
    }
}
