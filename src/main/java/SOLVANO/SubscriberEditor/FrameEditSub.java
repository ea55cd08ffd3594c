package SOLVANO.SubscriberEditor;

import STAM.BaseObject.Subscriber;
import STAM.Dokument;
import STAM.Factory;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Okno edycji abonenta: jego identyfikatory, definicje, działania strefowe i urządzenia Viver.
 * Otwarte okna są zapisane w wektorze dokumentu.
 */
public class FrameEditSub extends JFrame {

    public FrameEditSub(Dokument document, Subscriber subscriber) {
        throw new UnsupportedOperationException("[subscribers]");
    }

    /**
     * Zamyka okno i usuwa je z wektora okien edycji dokumentu.
     */
    public void destroy() {
        dispose();
        if (Factory.getDocument() != null) {
            Vector frames = Factory.getDocument().getVFrameEditSub();
            frames.remove(this);
        }
    }
}
