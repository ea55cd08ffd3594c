package STAM;

import XML.ConfigXML;

import javax.swing.JMenu;

/**
 * Fills the history filter menu from the filters of the client configuration.
 */
public class FilterManager {

    private final ConfigXML config;
    private final JMenu menuFiltrs;

    public FilterManager(ConfigXML config, JMenu menuFiltrs) {
        this.config = config;
        this.menuFiltrs = menuFiltrs;
        throw new UnsupportedOperationException("[history]");
    }
}
