package DAO;

/**
 * Ustawienia stacji zapisane w bazie (nazwa i wartość).
 */
public class PropertiesDAO extends DAO_2 {

    /**
     * Jedno ustawienie: nazwa i wartość.
     */
    public static class Entry {

        private final String key;
        private final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Ustawienia z pamięcią podręczną.
     */
    public static class Cached extends PropertiesDAO {

        public Cached() {
        }

        /**
         * @param key nazwa ustawienia
         * @param def wartość, gdy ustawienia nie ma
         * @return ustawienie
         */
        public Entry get_(String key, String def) {
            throw new UnsupportedOperationException("[notify-settings]");
        }

        /**
         * @param key nazwa ustawienia
         * @param value nowa wartość
         */
        public void set(String key, String value) {
            throw new UnsupportedOperationException("[notify-settings]");
        }
    }

    public PropertiesDAO() {
    }
}
