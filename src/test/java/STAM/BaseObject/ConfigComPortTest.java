/*
 * Checks Config.ComPort ordering: in a TreeSet, names ending in a number sort by that number, so
 * COM10 follows COM2, while names with no number get -1 and are then ordered by name.
 */
package STAM.BaseObject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class ConfigComPortTest {

    @Test
    void comPortsSortByNumberThenByName() {
        TreeSet<Config.ComPort> ports = new TreeSet<>();
        for (String name : new String[]{"COM10", "COM2", "COM1"}) {
            ports.add(new Config.ComPort(name));
        }
        List<String> names = new ArrayList<>();
        ports.forEach(p -> names.add(p.getName()));
        assertEquals(List.of("COM1", "COM2", "COM10"), names);
        assertEquals(-1, new Config.ComPort("/dev/ttyS0").getNumber());
        assertTrue(new Config.ComPort("/dev/ttyS0").compareTo(new Config.ComPort("/dev/ttyUSB0")) < 0);
    }
}
