package pl.bralelix.stam.notification;

import DAO.PropertiesDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wpis książki telefonicznej (zapisywany przez Gson w phoneNumbers.json).
 */
public class PhoneNumber {

    /** Klucz ustawienia domyślnego prefiksu GSM (jak w NotificationOptions). */
    private static final String PREFIX_KEY = "Default_gsm_prefix";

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
     * Usuwa z numeru odstępy i znaki rozdzielające (spacje, '-', '.', '(', ')', '/') i zapisuje go
     * międzynarodowo: "+..." (i tekst, który nie jest numerem) zostaje, "00..." daje "+...", numer do 9 cyfr dostaje domyślny
     * prefiks GSM (ustawienie Default_gsm_prefix, domyślnie 48), dłuższy tylko "+".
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
        n = sb.toString();
        if (n.isEmpty() || !n.chars().allMatch(Character::isDigit)) {
            return n; // pusty, już z "+" albo nie sam numer
        }
        if (n.startsWith("00")) {
            return "+" + n.substring(2);
        }
        return "+" + (n.length() <= 9 ? defaultPrefix() : "") + n;
    }

    /** @return domyślny prefiks GSM z ustawień stacji; 48, gdy nie da się go odczytać */
    private static String defaultPrefix() {
        try {
            return new PropertiesDAO.Cached().get_(PREFIX_KEY, "48").getValue().replace("+", "").trim();
        } catch (RuntimeException ex) {
            Logger.getLogger(PhoneNumber.class.getName()).log(Level.WARNING, ex.toString());
            return "48";
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return name == null || name.isEmpty() ? String.valueOf(number) : name + " (" + number + ")";
    }
}
