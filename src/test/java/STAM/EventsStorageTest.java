/*
 * Feeds EventsStorage with EVENT, EVENT_DELAY and EVENT_DELAY_ALL rows through messageCreate. It
 * checks what the storage keeps, the change types it reports, the event getToServe picks and the
 * remind counters. The storage is one shared instance; before each test it is closed, the event
 * cache is cleared and a listener is added that records into that test's own changes list.
 * Subscribers come once from the server data, and their priorities decide the serving order.
 */
package STAM;

import static org.junit.jupiter.api.Assertions.*;

import DAO.EventDAO;
import DAO.StoreSubscriber;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The EventsStorage rules the event jobs rest on, fed with EVENT rows as the server sends them. */
class EventsStorageTest {

    private static EventsStorage storage;
    private final List<EventsStorage.WasChangedEvent> changes = new ArrayList<>();

    @BeforeAll
    static void subscribers() throws Exception {
        StandIn.connect();
        StoreSubscriber.getDefault().macroGetAll(); // seed: 1 Bank (priority 1, 0x1234), 2 Sklep (0, 0x1235), 3 Szkoła (0, 0x2000)
        storage = EventsStorage.getInstance();
    }

    @BeforeEach
    void clean() {
        // Counts and serving order below depend on exactly the rows each test sends, so the
        // storage and the cache are emptied first.
        storage.close();
        EventDAO.getCache().clear();
        // JUnit makes a new instance per test, so the listener added here fills a fresh list each
        // time.
        storage.addListener(changes::add);
    }

    /** index, subscriber, ident, kind, serve, delayed as an EVENT row. */
    private static String[] row(int index, int sub, int ident, int kind, int serve, int delayed) {
        // Fields in order: tag, index, subscriber, ident, kind, two fixed values, the text "t"
        // plus index, a fixed time, serve, an empty field, a fixed "1", and delayed.
        return new String[]{"EVENT", "" + index, "" + sub, "" + ident, "" + kind, "30", "1", "t" + index,
            "2024-05-01 12:00:00", "" + serve, "", "1", "" + delayed};
    }

    private static Subscriber sub(int id) {
        return StoreSubscriber.getDefault().getFinder().findById(id);
    }

    private int lastType() {
        // The type of the latest change; with no change recorded, get throws and fails the test.
        return changes.get(changes.size() - 1).getType();
    }

    @Test
    void keepsAlarmsTroublesAndArmingsOnlyAndDropsServedAndCleared() {
        // Kinds 1, 4 and 40 are kept as alarm, trouble and arming respectively.
        storage.messageCreate(3, row(1, 1, 0x1234, 1, 0, 0));
        storage.messageCreate(3, row(2, 1, 0x1234, 4, 0, 0));
        storage.messageCreate(3, row(3, 1, 0x1234, 40, 0, 0));
        assertEquals(EventsStorage.WasChangedEvent.TYPE_ADD, lastType());
        storage.messageCreate(3, row(4, 1, 0x1234, 50, 0, 0));
        assertEquals(EventsStorage.WasChangedEvent.TYPE_VOID, lastType(), "a comment is told of but not kept");
        storage.messageCreate(3, row(5, 99, 0x9999, 1, 0, 0));
        // Four changes: three adds and the void for kind 50; subscriber 99 with 0x9999 added none.
        assertEquals(4, changes.size(), "an event of an unknown subscriber is dropped");
        assertEquals(1, storage.getAlarms(sub(1)).size());
        assertEquals(1, storage.getTroubles(sub(1)).size());
        assertEquals(1, storage.getArms(sub(1)).size());
        assertTrue(storage.hasActiveTroubles(sub(1)) && storage.hasTroublesToHandle(sub(1)) && storage.hasArmsToHandle(sub(1)));

        // Resending index 1 with serve 2 is an update, and the alarm stays stored but no longer
        // counts.
        storage.messageCreate(3, row(1, 1, 0x1234, 1, 2, 0));
        assertEquals(EventsStorage.WasChangedEvent.TYPE_UPDATE, lastType());
        assertFalse(storage.hasAlarmForHandle(sub(1)), "served: kept but no longer to handle");
        assertEquals(0, storage.getEventsCount(1));
        // Serve 2 + 16, that is 18, removes the event.
        storage.messageCreate(3, row(1, 1, 0x1234, 1, 2 + 16, 0));
        assertEquals(EventsStorage.WasChangedEvent.TYPE_REMOVE, lastType());
        assertTrue(storage.getAlarms(sub(1)).isEmpty());
    }

    @Test
    void servesLowerPriorityValueFirstAndEventsWithoutIdentifierLast() {
        // Index 10 has subscriber and ident 0, the event without an identifier.
        storage.messageCreate(3, row(10, 0, 0, 1, 0, 0));
        storage.messageCreate(3, row(11, 1, 0x1234, 1, 0, 0));
        storage.messageCreate(3, row(12, 2, 0x1235, 40, 0, 0));
        // Index 12 belongs to subscriber 2, priority 0, and index 11 to subscriber 1, priority 1.
        assertEquals(12, storage.getToServe().getIndex(), "priority 0 before priority 1, whatever the kind or index");
        // Serving 12 leaves 11, and serving 11 leaves only the event without an identifier.
        storage.messageCreate(3, row(12, 2, 0x1235, 40, 2, 0));
        assertEquals(11, storage.getToServe().getIndex());
        storage.messageCreate(3, row(11, 1, 0x1234, 1, 2, 0));
        assertEquals(10, storage.getToServe().getIndex());
    }

    @Test
    void remindCountersFollowDelayedRowsAndServerDelays() {
        storage.messageCreate(3, row(20, 1, 0x1234, 1, 0, 0));
        storage.messageCreate(3, row(21, 1, 0x1234, 1, 0, 1));
        storage.messageCreate(3, row(22, 2, 0x1235, 4, 0, 0));
        storage.messageCreate(3, row(23, 3, 0x2000, 4, 0, 0));
        // Kind 1 holds indexes 20 and 21, and only 20 counts for reminding since 21 came with
        // delayed set.
        assertEquals(2, storage.getEventsCount(1));
        assertEquals(1, storage.getEventsCountToRemind(1), "a delayed row is not reminded of");
        // Kind 4 is counted across subscribers 2 and 3.
        assertEquals(2, storage.getEventsCountToRemind(4));

        // Delaying index 22 lowers the kind 4 remind count to 1, while the event still counts as
        // to handle.
        storage.messageCreate(4, new String[]{"EVENT_DELAY", "22"});
        assertEquals(1, storage.getEventsCountToRemind(4));
        assertEquals(2, storage.getEventsCount(4), "a delayed event is still to handle");
        storage.messageCreate(4, new String[]{"EVENT_DELAY", "999"}); // unknown index: nothing
        // After EVENT_DELAY_ALL nothing is left to remind of in either kind, and nothing is left
        // to serve.
        storage.messageCreate(5, new String[]{"EVENT_DELAY_ALL", "20"});
        assertEquals(0, storage.getEventsCountToRemind(1));
        assertEquals(0, storage.getEventsCountToRemind(4));
        assertNull(storage.getToServe());
    }

    @Test
    void muteSilencesOneKindAlsoWhenItsEventsComeAgain() {
        storage.messageCreate(3, row(30, 1, 0x1234, 1, 0, 0));
        storage.messageCreate(3, row(31, 2, 0x1235, 4, 0, 0));
        // Mutes kind 1 for five minutes, so only the kind 4 event is still reminded of.
        storage.setMute(1, 5, TimeUnit.MINUTES);
        assertEquals(0, storage.getEventsCountToRemind(1));
        assertEquals(1, storage.getEventsCountToRemind(4));
        assertEquals(31, storage.getToServe().getIndex());

        // Index 30 comes again with serve 1 and keeps the silence of its muted kind.
        storage.messageCreate(3, row(30, 1, 0x1234, 1, 1, 0));
        Zdarzenie again = storage.getAlarms(sub(1)).iterator().next();
        assertFalse(again.isToRemind(), "muted kind stays silent on update");
        storage.setMute(4, 0, TimeUnit.MINUTES); // an expired mute still silences what is stored
        // The new index 32 of the same subscriber and kind is served ahead of the stored 31.
        storage.messageCreate(3, row(32, 2, 0x1235, 4, 0, 0));
        assertEquals(32, storage.getToServe().getIndex(), "a new event is reminded of");
    }
}
