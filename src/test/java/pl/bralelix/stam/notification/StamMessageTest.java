package pl.bralelix.stam.notification;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StamMessageTest {

    @Test
    void withoutSubscriberVariablesStayAsWritten() {
        assertEquals("Alarm u ${name}, ${address}", new StamMessage("Alarm u ${name}, ${address}").getText());
    }
}
