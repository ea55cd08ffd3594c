package STAM;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context help: gives a component its JavaHelp id and, when a help set was found, lets F1 open
 * the help at that id.
 */
public class StamHelp {

    private static final Logger logger = Logger.getLogger(StamHelp.class.getName());

    private StamHelp() {
    }

    public static void install(Component component, String helpId) {
        Dokument.setHelp(component, helpId);
        if (Dokument.helpBroker != null) {
            Dokument.helpBroker.enableHelpKey(component, helpId, Dokument.helpSet);
        } else {
            logger.log(Level.FINE, "No help set for {0}", helpId);
        }
    }
}
