/*
 * Keeps an in-memory store of alarm, trouble and arming events received from the server, kept in
 * step with counters and listeners. Incoming rows go from messageCreate to createEvent, then
 * through EventDAO's cache into addEvent, which decides whether each event is added, updated or
 * removed. The event is then indexed in a priority-ordered tree, an index map and per-kind
 * counters of unhandled and to-remind events. Every change is announced to registered Listeners
 * through fireRefresh. Mutes, delays and the property listener on each event change the remind
 * flags and the counters that depend on them.
 */
package STAM;

import DAO.EventDAO;
import DAO.StoreSubscriber;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventsStorage implements ListenerDefaultStam {

  public static interface Listener {

    void eventWasChanged(WasChangedEvent e);
  }

  /**
   * Klasa porównywania obiektów Zdarzenie.
   *
   */
  private static class EventComparator implements Comparator<Zdarzenie> {
  
    /**
     * Sorts by the subscriber's priority value, lower first, with 9 when the event has no
     * identifier; then by kind, then by index. For example, priorities 2 and 9 give a negative
     * result, so the first event sorts first. A missing identifier or subscriber raises a
     * NullPointerException, and then only the index is compared. Because tree is a TreeSet, two
     * events that compare as 0 count as one element.
     */
    @Override
    public int compare(Zdarzenie o1, Zdarzenie o2) {

      int p1 = 9;
      int p2 = 9;
      try {
        if (o1.getIdent() != 0) {
          Identifier ident = StoreSubscriber.getDefault().getFinder().findIdentifier(o1.getIdent());
          p1 = ident.getSubscriber().getPriority();
        }
        if (o2.getIdent() != 0) {
          Identifier ident = StoreSubscriber.getDefault().getFinder().findIdentifier(o2.getIdent());
          p2 = ident.getSubscriber().getPriority();
        }
        int c = Integer.compare(p1, p2);
        if (c == 0) {
          c = Integer.compare(o1.getKind_0(), o2.getKind_0());
        }
        if (c != 0) {
          return c;
        }
        return Integer.compare(o1.getIndex(), o2.getIndex());
      } catch (NullPointerException ex) {
        return Integer.compare(o1.getIndex(), o2.getIndex());
      }
    }
  }
  /**
   * Orders and matches events by index alone, so each counter set holds at most one event per
   * index.
   */
  private static class IndexEventComparator implements Comparator<Zdarzenie> {

    @Override
    public int compare(Zdarzenie o1, Zdarzenie o2) {
      return Integer.compare(o1.getIndex(), o2.getIndex());
    }
  }
  private static final Logger logger = Logger.getLogger(EventsStorage.class.getName());
  /**
   * When false, only events whose serving user matches the logged-in operator are counted, and
   * delay requests are not sent.
   */
  private static final boolean eventsForAll = StamProperties.getDefault().getBoolean("Events_for_all", true);
  // ============ singleton ============
  private static EventsStorage instance;  // pole klasy

  /**
   * Maps an event index to the stored event; addEvent uses it to tell new events from updates.
   */
  private final HashMap<Integer, Zdarzenie> indexId = new HashMap<Integer, Zdarzenie>();
  /**
   * Per kind, the unhandled events that isForUser accepts; getEventsCount reports its size.
   */
  private final HashMap<Integer, TreeSet<Zdarzenie>> counterByType = new HashMap<Integer, TreeSet<Zdarzenie>>();
  /**
   * Per kind, the events whose remind flag is set; updateRemind keeps it current.
   */
  private final HashMap<Integer, TreeSet<Zdarzenie>> remindCounterByType = new HashMap<Integer, TreeSet<Zdarzenie>>();
    /**
     * All stored valid events in EventComparator order; getToServe takes the first match from it.
     */
    private final TreeSet<Zdarzenie> tree = new TreeSet<Zdarzenie>(new EventComparator());
    /**
     * A concurrent queue, so listeners can be added or removed while fireRefresh walks it.
     */
    private final ConcurrentLinkedQueue<Listener> listeners = new ConcurrentLinkedQueue<Listener>();

    private final PropertyChangeListener eventListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
      // Only remind-flag changes matter here: the remind counter is updated to match, and
      // listeners get an UPDATE.
      if (evt.getPropertyName().equals(Zdarzenie.PROP_TO_REMIND)) {
            Zdarzenie event = (Zdarzenie) evt.getSource();

            updateRemind(event);
            fireRefresh(new WasChangedEvent(event, WasChangedEvent.TYPE_UPDATE));
          }
        }
    };

  /**
   * Wypisuje zawartość wszystkich kolekcji zdarzeń.
   * @param out
   */
  public void logAll(PrintWriter out) {

    // Holds the store's lock so the collections are not changed while they are being printed.
    synchronized (this) {
      out.append("Events for all = ").println(Boolean.toString(eventsForAll));

      out.println("index size " + indexId.size());
      for (Zdarzenie z : indexId.values()) {
        out.println(z.toString());
      }
      out.println("-----");

      out.println("To handling");
      for (Integer type : counterByType.keySet()) {
        out.println("Type: " + type);
        TreeSet<Zdarzenie> zz = counterByType.get(type);
        
          for (Zdarzenie z : zz) {
         
            out.println(z.toString());
          }
        out.println("-----");
      }

      out.println("Remind counter");
      for (Integer type : remindCounterByType.keySet()) {
        out.println("Type: " + type);
        TreeSet<Zdarzenie> zz = remindCounterByType.get(type);
        
          for (Zdarzenie z : zz) {
        
            out.println(z.toString());
          }
        out.println("-----");
      }

      out.println("Tree");
      for (Zdarzenie z : tree) {
        out.println(z.toString());
      }
      out.println("-----");
    }
  }

    /**
     * Maps an event kind to its latest Mute; expired entries stay in the map but report inactive.
     */
    private HashMap<Integer, Mute> mutes = new HashMap<Integer, Mute>();

  public final class Mute {

        private final int eventType;
        private final long toTime;

    /**
     * To make mute of events
     *
     * @param eventType
     * @param duration
     * @param timeUnit
     */
    public Mute(int eventType, long duration, TimeUnit timeUnit) {
      this.eventType = eventType;
            // The end time is absolute; for example 5 with TimeUnit.MINUTES gives now plus 300000
            // ms.
            this.toTime = System.currentTimeMillis() + timeUnit.toMillis(duration);
    }

    public boolean isActive() {
            return System.currentTimeMillis() < toTime;
    }

    public int getEventType() {
      return eventType;
    }
  }

    /**
     * Replaces any earlier mute for the kind. It clears the remind flag of every stored event of
     * that kind and fires one UPDATE per event. addEvent keeps the flag clear for updates that
     * arrive while the mute is active.
     */
    public void setMute(int eventType, long duration, TimeUnit timeUnit) {

        synchronized (this) {
            mutes.put(eventType, new Mute(eventType, duration, timeUnit));
            for (Zdarzenie z : tree)
          if (z.getKind_0() == eventType) {
                    z.setToRemind(false);
            fireRefresh(new WasChangedEvent(z, WasChangedEvent.TYPE_UPDATE));
          }
        }
    }

    private EventsStorage() {
    }

    public void close() {

        // The events stop reporting changes to this store before all collections and mutes are
        // emptied.
        synchronized (this) {
            // The events may outlive the store (EventDAO's cache): they stop telling it of changes.
            for (Zdarzenie z : indexId.values())
                z.removePropertyChangeListener(eventListener);
            tree.clear();
            indexId.clear();
            counterByType.clear();
            remindCounterByType.clear();
            mutes.clear();
        }
        // Fired outside the lock with a null event, so listeners must accept a null getEvent().
        fireRefresh(new WasChangedEvent(null, WasChangedEvent.TYPE_UPDATE));
    }

  public static final EventsStorage getInstance() {

    // Created lazily on first call.
    if (instance == null) {
      instance = new EventsStorage();
    }

    return instance;
  }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Four cases follow. A known valid event keeps the stored remind flag, which is cleared if its
     * kind is muted, and is re-added as UPDATE. A known invalid event is removed as REMOVE. A new
     * valid event is added as ADD. A new invalid event is not stored, and the notice keeps
     * TYPE_VOID.
     */
    private void addEvent(Zdarzenie e) {

        synchronized (this) {
      Zdarzenie findObject = indexId.get(e.getIndex());

      boolean isValidate = isValidateEvent(e);

      WasChangedEvent wasChangedEvent = new WasChangedEvent(e);

      if (findObject != null) {
        if (isValidate) {

                    e.setToRemind(findObject.isToRemind());
          Mute m = mutes.get(e.getKind_0());
                    if (m != null && m.isActive()) {
                        e.setToRemind(false);
          }

          // Re-inserts the stored instance; indexId.put replaces the entry under the same index.
          addToCollections(findObject);
          wasChangedEvent.type = WasChangedEvent.TYPE_UPDATE;
        } else {

          removeFromCollections(e);

          wasChangedEvent.type = WasChangedEvent.TYPE_REMOVE;
        }
      } else {
        if (isValidate) {
          addToCollections(e);
          wasChangedEvent.type = WasChangedEvent.TYPE_ADD;
        }
      }
      fireRefresh(wasChangedEvent);
    }
    }

    /**
     * The listener is attached so that later remind changes reach updateRemind. The counters are
     * only fed when isForUser accepts the event.
     */
    private void addToCollections(Zdarzenie e) {

    tree.add(e);
        e.addPropertyChangeListener(eventListener);

        indexId.put(e.getIndex(), e);

        if (isForUser(e)) {
            updateHandle(e);
            updateRemind(e);
        }
    }

    /**
     * Creates the kind's set on first use. A handled event is dropped from it; an unhandled one is
     * added, and the index-based comparator keeps duplicates out.
     */
    private void updateHandle(Zdarzenie e) {

    int type = e.getKind_0();

        TreeSet<Zdarzenie> counter = counterByType.get(type);

        if (counter == null) {
            counter = new TreeSet<Zdarzenie>(new IndexEventComparator());
            counterByType.put(type, counter);
        }

        if (e.isHandled()) {
            counter.remove(e);
        }
    else {

            counter.add(e);
        }
    }

    private void updateRemind(Zdarzenie e) {

        // Locks on its own, because eventListener calls it outside addEvent; Java locks are
        // reentrant, so calls from inside the lock also work.
        synchronized (this) {
      int type = e.getKind_0();
            TreeSet<Zdarzenie> remindCounter = remindCounterByType.get(type);
            if (remindCounter == null) {
                remindCounter = new TreeSet<Zdarzenie>(new IndexEventComparator());
                remindCounterByType.put(type, remindCounter);
            }
          if (e.isToRemind()) {
            remindCounter.add(e);
          } else {

            remindCounter.remove(e);
          }
        }
  }

    /**
     * Removes the event from every collection; counter sets are only looked up, never created
     * here.
     */
    private void removeFromCollections(Zdarzenie e) {
      tree.remove(e);
        e.removePropertyChangeListener(eventListener);

        indexId.remove(Integer.valueOf(e.getIndex()));

      int type = e.getKind_0();
        TreeSet<Zdarzenie> counter = counterByType.get(type);
        if (counter != null) {
            counter.remove(e);
        }

        TreeSet<Zdarzenie> remindCounter = remindCounterByType.get(type);
      if (remindCounter != null) {
            remindCounter.remove(e);
        }
    }

    /**
     * Listeners run on the caller's thread, from addEvent and setMute while the store's lock is
     * held.
     */
    public void fireRefresh(WasChangedEvent e) {
        for (Listener l : listeners) {
            l.eventWasChanged(e);
        }
  }

    private boolean isValidateEvent(Zdarzenie e) {
  
    // Valid only for alarm, trouble or arming kinds, and not for an event that is both served
    // (low) and cleared (high). Each failing test throws, and the catch turns any exception into
    // false.
    boolean isValidate = true;

    int typ = e.getKind_0();

    try {
      if (typ != Zdarzenie.KIND_ALARM && typ != Zdarzenie.KIND_TROUBLE && typ != Zdarzenie.KIND_ARMING) {
        throw new Exception("");
      }
      if (e.getServeL() == Zdarzenie.SERVE_SERVED && e.getServeH() == Zdarzenie.SERVE_CLEARED) {
        throw new Exception("");
      }
    } catch (Exception ex) {
      isValidate = false;
    }
          
    return isValidate;
  }

    public void createEvent(String[] tablica) {
        Zdarzenie oEvent = new Zdarzenie(tablica);
        // Events whose positive subscriber id matches no known subscriber are logged and dropped;
        // an id of 0 or below skips the lookup. The cache's returned instance is the one stored.
        if (oEvent.getSubId() > 0 && StoreSubscriber.getDefault().getFinder().findById(oEvent.getSubId()) == null) {
      // subscriber of the event is unknown - skip
      logger.log(Level.INFO, "Zdarzenie pominięte {0}", oEvent.toString());
            return;
        }
        oEvent = EventDAO.getCache().update(oEvent);
        addEvent(oEvent);
    }

    /**
     * Oznacza zdarzenie jako odłożone i wysyła zlecenie do serwera.
     *
     * @param event odkładane zdarzenie.
     */
    public void delay(Zdarzenie event) {
  
    // With eventsForAll off, nothing is marked and no task is sent.
    if (!eventsForAll) { return; }

        event.setDelayed(true);

        myTask task = new myTask();
        task.setInstruction(80);
    // Argument "1" marks a single-event delay; delayAll sends "2" with the same layout.
    task.setArgv("EVENT_DELAY", "1", "$$" + event.getIndex() + "||##");
        Factory.addTask(task);
    }

  /**
   * While true, getToServe returns null, so nothing is offered for service during a bulk delay.
   */
  boolean delayAllInProgress = false;

    public static final int CreateEvent = 3;
  public static final int CreateEventDelay = 4;
  public static final int CreateEventDelayAll = 5;

  @Override
  public boolean messageCreate(int method, String[] table) {
    boolean ret = true;
    switch (method) {
      case CreateEvent:
        createEvent(table);
        break;
      case CreateEventDelay:
        delay(table);
        break;
      case CreateEventDelayAll:
        delayAll(table);
        break;
      default:
        ret = false;
    }
    return ret;
  }

  /**
   * Odkłada zdarzenie oraz wszystkie zdarzenia oczekujące na przypomnienie
   * i wysyła zlecenie do serwera.
   *
   * @param e odkładane zdarzenie.
   */
  public void delayAll(Zdarzenie e) {
  
    if (!eventsForAll) { return; }

    // Each set is copied before it is walked. setToRemind(false) can reach updateRemind through
    // eventListener, which removes the event from the set being iterated.
    synchronized (this) {

      delayAllInProgress = true;
      e.setDelayed(true);

      for (TreeSet<Zdarzenie> set : remindCounterByType.values()) {
        for (Zdarzenie z : new HashSet<Zdarzenie>(set)) {
        
          z.setToRemind(false);
          z.setDelayed(true);
        }
      }
    }
    delayAllInProgress = false;
    
        myTask task = new myTask();
        task.setInstruction(80);
    task.setArgv("EVENT_DELAY", "2", "$$" + e.getIndex() + "||##");
        Factory.addTask(task);
    }

    private void delay(String[] table) {
        Zdarzenie z;

    // An index that is not stored is ignored; a non-numeric value throws NumberFormatException.
    int index = Integer.parseInt(table[1]);

    z = indexId.get(index);
    if (z != null) {
      z.setToRemind(false);
      z.setDelayed(true);
    }
  }

    /**
     * Server-side counterpart of delayAll(Zdarzenie): it marks the named event and every event
     * waiting for a reminder as delayed, but sends no task.
     */
    private void delayAll(String[] table) {

        synchronized (this) {
      delayAllInProgress = true;
            int index = Integer.parseInt(table[1]);
      Zdarzenie z = indexId.get(index);
      if (z != null) {
        z.setToRemind(false);
        z.setDelayed(true);
      }
            for (TreeSet<Zdarzenie> set : remindCounterByType.values())
                for (Zdarzenie i : new HashSet<Zdarzenie>(set)) {
                    i.setToRemind(false);
                    i.setDelayed(true);
                }
        }
        delayAllInProgress = false;

  }

    /**
     * Returns 0 when no event of the kind has reached the counters yet.
     */
    public int getEventsCount(int type) {
        TreeSet<Zdarzenie> c = counterByType.get(type);
        if (c == null) { return 0; }

    return c.size();

    }

    public int getEventsCountToRemind(int type) {
        TreeSet<Zdarzenie> c = remindCounterByType.get(type);
        if (c == null) { return 0; }

    return c.size();

  }

  public Collection<Zdarzenie> getAlarms(Subscriber subscriber) {

    // Returns a live filtered view of tree, not a copy, so iterating it reads tree directly.
    return Collections2.filter(tree, Predicates.and(
            new FilterBySubscriberId(subscriber), new FilterByType(Zdarzenie.KIND_ALARM)));
  }

    public synchronized boolean hasActiveTroubles(Subscriber subscriber) {
  
    Predicate<Zdarzenie> p = Predicates.and(
      new FilterBySubscriberId(subscriber),
      new FilterByType(Zdarzenie.KIND_TROUBLE),
      new FilterActiveTrouble()
    );
        // Iterables.find throws when nothing matches; that is mapped to false.
        try {
            return Iterables.find(tree, p) != null;
        } catch (NoSuchElementException ex) {
        return false;
    }
    }

  public synchronized boolean hasAlarmForHandle(Subscriber subscriber) {

    Predicate<Zdarzenie> p = Predicates.and(
      new FilterBySubscriberId(subscriber),
      new FilterByType(Zdarzenie.KIND_ALARM),
      new FilterToHandle()
    );
    try {
      return Iterables.find(tree, p) != null;
    } catch (NoSuchElementException ex) {
        return false;
    }
  }

    public synchronized boolean hasTroublesToHandle(Subscriber subscriber) {
  
    Predicate<Zdarzenie> p = Predicates.and(
      new FilterBySubscriberId(subscriber),
      new FilterByType(Zdarzenie.KIND_TROUBLE),
      new FilterToHandle()
    );
        try {
            return Iterables.find(tree, p) != null;
        } catch (NoSuchElementException ex) {
        return false;
    }
    }

    public synchronized boolean hasArmsToHandle(Subscriber subscriber) {
  
    Predicate<Zdarzenie> p = Predicates.and(
      new FilterBySubscriberId(subscriber),
      new FilterByType(Zdarzenie.KIND_ARMING),
      new FilterToHandle()
    );
        try {
            return Iterables.find(tree, p) != null;
        } catch (NoSuchElementException ex) {
        return false;
    }
    }

  public Collection<Zdarzenie> getTroubles(Subscriber subscriber) {

    return Collections2.filter(tree, Predicates.and(
      new FilterBySubscriberId(subscriber), new FilterByType(Zdarzenie.KIND_TROUBLE)
    ));
  }

  public Collection<Zdarzenie> getArms(Subscriber subscriber) {

    Predicate<Zdarzenie> p = Predicates.and(
      new FilterBySubscriberId(subscriber), new FilterByType(Zdarzenie.KIND_ARMING)
    );

    return Collections2.filter(tree, p);
  }

    /**
     * Picks the first unhandled event flagged for reminder in tree order, which is the lowest
     * priority value. For example, with priorities 1 and 5 both pending, priority 1 is returned.
     * Returns null during a bulk delay or when nothing matches.
     */
    public Zdarzenie getToServe() {
        synchronized (this) {
      if (delayAllInProgress) { return null; }
  
      Predicate<Zdarzenie> p = Predicates.and(new FilterToRemind(), new FilterToHandle());

      try {
        return Iterables.find(tree, p);
            } catch (NoSuchElementException ex) {
        return null;
      }
    }
  }
  
  public static boolean isForUser(Zdarzenie event) {
  
    // With the setting on, every event counts for the current user.
    if (eventsForAll) return true;
    
    return event.getWhoServe().equals(Factory.getUser().getName());
  }

  @Override
  public boolean messageCreate(int method, byte[] byteData, Object arg) {
    return false;
  }

  @Override
  public boolean messageCreate(int method, Vector byteVector) {
    return false;
  }

  @Override
  public boolean messageRefresh(int method, boolean refresh) {
    return false;
  }

  @Override
  public boolean messageInternal(int method, Object[] params) {
    return false;
  }

  public static class WasChangedEvent {
    private final Zdarzenie event;
    /**
     * Stays TYPE_VOID unless a constructor or addEvent sets it.
     */
    private int type = TYPE_VOID;
    public static final int TYPE_VOID = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_REMOVE = 3;

    public WasChangedEvent(Zdarzenie event) {
      this.event=event;
    }
    
    public WasChangedEvent(Zdarzenie event, int type) {
      this.event=event;
      this.type=type;
    }

    /**
     * @return the event
     */
    public Zdarzenie getEvent() {
      return event;
    }

    /**
     * @return the type
     */
    public int getType() {
      return type;
    }
  }
  
  private static class FilterByType implements Predicate<Zdarzenie> {
    
    private final int type;    

    public FilterByType(int type) {
      this.type = type;
    }

    @Override
    public boolean apply(Zdarzenie input) {
      return input.getKind_0() == type;
    }
  }

  /**
   * Predykat sprawdzający czy identyfikator abonenta zdarzenia jest równy subscriberId
   */
  private static class FilterBySubscriberId implements Predicate<Zdarzenie> {

    private final int subscriberId;

    /**
     * A null subscriber becomes id 0, which matches events with subscriber id 0.
     */
    public FilterBySubscriberId(Subscriber subscriber) {
      if (subscriber != null) {
        this.subscriberId = subscriber.getId();
      } else {
        subscriberId = 0;
      }
    }

    public FilterBySubscriberId(int subscriberId) {
      this.subscriberId = subscriberId;
    }

    @Override
    public boolean apply(Zdarzenie input) {
      return input.getSubId() == subscriberId;
    }
  }

  /**
   * Predykat sprawdzający czy zdarzenie jest do obsłużenia, czyli nie zostało jeszcze obsłużone
   */
  private static class FilterToHandle implements Predicate<Zdarzenie> {

    public FilterToHandle() {
    }

    @Override
    public boolean apply(Zdarzenie input) {
      return !input.isHandled();
    }
  }

  /**
   * Predykat sprawdzający czy zdarzenie jest aktywne.
   */
  private static class FilterActiveTrouble implements Predicate<Zdarzenie> {

    public FilterActiveTrouble() {
    }

    @Override
    public boolean apply(Zdarzenie input) {
      return input.isActiveTrouble();
    }
  }

  /**
   * Predykat sprawdzający czy zdarzenie jest do przypomnienia
   */
  private static class FilterToRemind implements Predicate<Zdarzenie> {

    @Override
    public boolean apply(Zdarzenie input) {
      return input.isToRemind();
    }
  }
}
