package Java;

/**
 * Obiekt, który potrafi utworzyć swoją kopię.
 */
public interface Copyable {

    /**
     * @return nowa kopia obiektu
     */
    Object copy();
}
