package STAM;

import SOLVANO.FrameHistory;

import XML.ConfigXML;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Fills the history filter menu from the filters of the client configuration; choosing one lists
 * its events in {@link FrameHistory}.
 */
public class FilterManager {

    public FilterManager(ConfigXML config, JMenu menuFiltrs) {
        menuFiltrs.removeAll();
        ButtonGroup group = new ButtonGroup();
        for (final LogReport.FilterEvent filter : config.getFilters()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(filter.getName());
            item.addActionListener(e -> FrameHistory.getInstance().setFilter(filter));
            group.add(item);
            menuFiltrs.add(item);
        }
    }
}
