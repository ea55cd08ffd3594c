package SOLVANO;

import STAM.Bundle;
import STAM.Dokument;

import STAM_Components.Frame;

/**
 * Okno konfiguracji stacji: karty odbiorcze i nadajnik SMS.
 */
public class FrameConfig extends Frame {

    private final Dokument document;

    public FrameConfig(Dokument document) {
        super(Bundle.getString("Konfiguracja"), null, null);
        this.document = document;
        initComponents();
    }

    private void initComponents() {
        throw new UnsupportedOperationException("[station]");
    }
}
