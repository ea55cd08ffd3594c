package SOLVANO;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Dokument;

import STAM_Components.Frame;

/**
 * Okno listy abonentów.
 */
public class FrameSub extends Frame {

    private final Dokument document;

    public FrameSub(Dokument document) {
        super(Bundle.getString("Abonenci"), null, null);
        this.document = document;
    }

    /**
     * Udostępnia działania okna według uprawnień operatora.
     */
    public void accessControl(User operator) {
        throw new UnsupportedOperationException("[events]");
    }

    /**
     * Udostępnia działania okna według licencji.
     */
    public void setAccess() {
        throw new UnsupportedOperationException("[events]");
    }
}
