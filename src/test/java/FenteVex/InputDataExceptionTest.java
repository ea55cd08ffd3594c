/*
 * Checks InputDataException's text guard: convert rewrites the forbidden sequences, and getError
 * and getInputError throw for text that convert would change. getInputError takes a whole object,
 * and fails while any String field of that object holds such a sequence.
 */
package FenteVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InputDataExceptionTest {

    @SuppressWarnings("unused")
    private static class Form {
        private String name = "Jan";
        private String address;
        private int number = 5;
        private String note = "a || b";
    }

    @Test
    void convertReplacesEveryForbiddenSequence() {
        // Traced from the assertion: each ' or " becomes a backquote, $$ and ## shrink to one
        // sign, || to one bar, and % becomes a dash.
        assertEquals("`a` `b` $ # | 5-", InputDataException.convert("'a' \"b\" $$ ## || 5%"));
        assertEquals("a$b", InputDataException.convert("a$b"), "single $ stays");
    }

    @Test
    void getErrorAndGetInputErrorRefuseWhatConvertWouldChange() throws Exception {
        // Text that convert leaves alone gives back an empty string; a single $ or # passes.
        assertEquals("", InputDataException.getError("zwykły tekst $ #"));
        InputDataException ex = assertThrows(InputDataException.class, () -> InputDataException.getError("a##b"));
        assertEquals("inputHeader", ex.getHeader());
        assertEquals("inputMessHash", ex.getMessage());
        assertEquals(1, ex.getTyp());

        Form form = new Form();
        // The form fails only because of its note field; once note is null the same form passes,
        // so a null field is accepted.
        assertThrows(InputDataException.class, () -> InputDataException.getInputError(form));
        form.note = null;
        InputDataException.getInputError(form);
    }
}
