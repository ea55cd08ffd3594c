package SOLVANO.SubscriberEditor;

import STAM.BaseObject.DbObjects;

import javax.swing.JPanel;

/**
 * Panel sterujących wiadomości SMS (wspólnych dla stacji).
 */
public class PanelGsmControl extends JPanel {

    private DbObjects<?> collection;

    /**
     * Ustawia edytowaną kolekcję wiadomości sterujących.
     */
    public void setCollection(DbObjects<?> collection) {
        this.collection = collection;
    }
}
