package SOLVANO;

/**
 * Błąd walidacji formularza edytora; jego komunikat jest pokazywany operatorowi.
 */
public class ValidException extends Exception {

    public ValidException(String message) {
        super(message);
    }

    public ValidException(String message, Throwable cause) {
        super(message, cause);
    }
}
