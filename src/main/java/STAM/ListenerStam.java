package STAM;

/**
 * Odbiorca wierszy zapytania wysłanego przez {@code DAO.DAO_2.select(ListenerStam, String, int)}.
 */
public abstract class ListenerStam {

    public ListenerStam() {
    }

    /**
     * Odbiera jeden wiersz wyniku.
     *
     * @param method kod metody podany przy zapytaniu
     * @param row wiersz wyniku
     * @return false, gdy odbiorca nie obsługuje tej metody
     */
    public abstract boolean message(int method, DbRowResult row);
}
