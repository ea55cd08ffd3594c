package SOLVANO;

import STAM.BaseObject.Notatka;
import STAM.Bundle;

import STAM_Components.Frame;

import javax.swing.JDialog;

/**
 * Okno notatek od serwera, z oknem informującym o nowej notatce.
 */
public class FrameNote extends Frame {

    private DialogInfoNote dialogInfoNote;

    public FrameNote() {
        super(Bundle.getString("Notatki"), null, null);
    }

    /**
     * @return okno informujące o nowej notatce (tworzone przy pierwszym użyciu)
     */
    public DialogInfoNote getDialogInfoNote() {
        if (dialogInfoNote == null) {
            dialogInfoNote = new DialogInfoNote(this);
        }
        return dialogInfoNote;
    }

    /**
     * Zamyka okno informacyjne i okno notatek.
     */
    @Override
    public void destroy() {
        if (dialogInfoNote != null) {
            dialogInfoNote.dispose();
            dialogInfoNote = null;
        }
        super.destroy();
    }

    /**
     * Okno informujące o nowej notatce.
     */
    public static class DialogInfoNote extends JDialog {

        public DialogInfoNote(FrameNote owner) {
            super(owner, Bundle.getString("Notatki"), false);
        }

        /**
         * Pokazuje notatkę.
         */
        public void ShowDialogInfo(Notatka notatka) {
            throw new UnsupportedOperationException("[login]");
        }
    }
}
