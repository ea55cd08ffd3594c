package STAM;

import java.util.Vector;

/**
 * Odbiorca wiadomości z serwera STAM: odpowiedzi na zlecenia ({@link myTask}) oraz wiadomości
 * przysłanych bez pytania. Metody są wołane w wątku czytającym {@link KlientThread} i nie mogą
 * czekać na serwer.
 */
public interface ListenerDefaultStam {

    /**
     * @param method kod metody
     * @param table wiersz wiadomości; pole 0 to jej znacznik, np. "EVENT"
     * @return false, gdy metoda nie jest obsługiwana
     */
    boolean messageCreate(int method, String[] table);

    /**
     * @return false, gdy metoda nie jest obsługiwana
     */
    boolean messageCreate(int method, byte[] byteData, Object arg);

    /**
     * @return false, gdy metoda nie jest obsługiwana
     */
    boolean messageCreate(int method, Vector byteVector);

    /**
     * Wołana po zakończeniu zlecenia.
     *
     * @param method kod metody
     * @param refresh true po zakończeniu zlecenia
     * @return false, gdy metoda nie jest obsługiwana
     */
    boolean messageRefresh(int method, boolean refresh);

    /**
     * @return false, gdy metoda nie jest obsługiwana
     */
    boolean messageInternal(int method, Object[] params);
}
