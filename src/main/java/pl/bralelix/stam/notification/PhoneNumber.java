package pl.bralelix.stam.notification;

/**
 * Wpis książki telefonicznej (zapisywany przez Gson w phoneNumbers.json).
 */
public class PhoneNumber {

    private long id;
    private String name;
    private String number;

    public PhoneNumber() {
    }

    public PhoneNumber(long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    /**
     * Usuwa z numeru odstępy i znaki rozdzielające (spacje, '-', '.', '(', ')'); zostawia
     * cyfry i wiodący '+'.
     *
     * @param number numer w dowolnym zapisie, może być null
     * @return numer znormalizowany; null dla null
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        String n = number.trim();
        StringBuilder sb = new StringBuilder(n.length());
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            } else if (!Character.isWhitespace(c) && "-.()/".indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return name == null || name.isEmpty() ? String.valueOf(number) : name + " (" + number + ")";
    }
}
