package pl.bralelix.stam.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import STAM.StandIn;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pl.bralelix.stam.notification.api.Message;
import pl.bralelix.stam.notification.api.NotificationProtocol;
import pl.bralelix.stam.notification.api.NotificationProvider;
import pl.bralelix.stam.notification.api.SendNotificationException;
import pl.bralelix.stam.notification.orange.OrangeProvider;
import pl.bralelix.stam.notification.satelsms.BralelixSmsProvider;
import pl.bralelix.stam.notification.smsapi.SmsApiProvider;
import pl.bralelix.stam.notification.superinfo.SuperInfoProvider;
import standin.SmsHttpServer;

/** Sending through NotificationDispatcher to the stand-ins of every provider's service. */
class NotificationDispatcherTest {

    /**
     * One password serves both stores and the keys inside them.
     */
    private static final String PASS = "changeit";
    private static SmsHttpServer sms;
    private static Path clientKeys;
    private static NotificationDispatcher dispatcher;

    @BeforeAll
    static void start() throws Exception {
        // BralelixSmsProvider sends through the STAM link, so the client must be connected before
        // any test uses it.
        StandIn.connect();
        Path dir = Files.createTempDirectory("sms-keys");
        Path serverKeys = keytool(dir, "server", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1");
        clientKeys = keytool(dir, "client", "CN=stam-client");
        // Service trusts the platform's trust store: here the stand-in's own certificate
        System.setProperty("javax.net.ssl.trustStore", serverKeys.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Both ports are given as 0; the tests read the ports actually used back from getHttpPort
        // and getHttpsPort.
        sms = new SmsHttpServer(0, 0, serverKeys.toString(), clientKeys.toString(), PASS);
        dispatcher = NotificationDispatcher.getInstance();
    }

    @AfterAll
    static void stop() throws Exception {
        sms.close();
    }

    /**
     * Runs keytool from the running JDK's java.home to make an RSA key pair valid for two days,
     * appending extra arguments such as -ext. A non-zero exit code fails the setup.
     */
    private static Path keytool(Path dir, String alias, String dname, String... ext) throws Exception {
        Path file = dir.resolve(alias + ".p12");
        List<String> cmd = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", alias,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", dname, "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", PASS, "-keypass", PASS));
        cmd.addAll(List.of(ext));
        assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor());
        return file;
    }

    /**
     * Each provider reads its settings as JSON from a stream; the same instance is returned, ready
     * for setProvider.
     */
    private static <P extends NotificationProvider> P init(P provider, String json) throws Exception {
        provider.init(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        return provider;
    }

    private SuperInfoProvider superInfo() throws Exception {
        // Backslashes are doubled so a Windows path stays a valid JSON string.
        return init(new SuperInfoProvider(), "{\"senderDisplayName\":\"STAM\",\"accountNumber\":\"11\",\"clientNumber\":\"22\","
                + "\"clientKeyStoreFile\":\"" + clientKeys.toString().replace("\\", "\\\\") + "\",\"clientKeyStorePass\":\"" + PASS
                + "\",\"serviceUrl\":\"https://127.0.0.1:" + sms.getHttpsPort() + "/superinfoapi2\"}");
    }

    /**
     * Sets the provider for the people outbox, sends one message and returns the single record the
     * server gained. The result text must contain the normalized number, for example 600 100 200
     * becomes +48600100200.
     */
    private SmsHttpServer.Sms sendSms(NotificationProvider provider, String number, String text) throws Exception {
        dispatcher.setProvider(provider, NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_PEOPLE);
        int before = sms.getReceived().size();
        String done = dispatcher.sendNotification(new Message(number, text, NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_PEOPLE)).getMessage();
        assertTrue(done.contains(PhoneNumber.normalizePhoneNumber(number)), done);
        assertEquals(before + 1, sms.getReceived().size());
        return sms.getReceived().get(before);
    }

    @Test
    void superInfoSendsWithItsClientCertificate() throws Exception {
        SmsHttpServer.Sms got = sendSms(superInfo(), "600 100 200", "Alarm: Bank Spółdzielczy");
        assertEquals("+48600100200", got.recipient);
        assertEquals("Alarm: Bank Spółdzielczy", got.text);
        assertEquals("CN=stam-client", got.sender);
    }

    @Test
    void smsApiAndOrangeSendWithTheirCredentials() throws Exception {
        SmsHttpServer.Sms got = sendSms(init(new SmsApiProvider(), "{\"url\":\"http://127.0.0.1:" + sms.getHttpPort()
                + "/smsapi/sms.do\",\"token\":\"t0k\",\"sender\":\"STAM\"}"), "+48 600-100-201", "Awaria zasilania");
        assertEquals("smsapi +48600100201 [STAM]: Awaria zasilania", got.toString());
        got = sendSms(init(new OrangeProvider(), "{\"url\":\"http://127.0.0.1:" + sms.getHttpPort()
                + "/orange/SMSOnline\",\"apiKey\":\"k3y\",\"sender\":\"Ochrona\"}"), "600100202", "Załączenie czuwania & test");
        assertEquals("orange +48600100202 [Ochrona]: Załączenie czuwania & test", got.toString());
    }

    @Test
    void serverSmsGoesThroughTheStamServer() throws Exception {
        dispatcher.setProvider(init(new BralelixSmsProvider(), "{}"), NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_DEVICE);
        dispatcher.sendNotification(new Message("600100203", "OPEN", NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_DEVICE));
        // The server journal records the instruction code followed by the normalized number and
        // the text.
        assertTrue(StandIn.server().getJournal().contains(BralelixSmsProvider.INSTRUCTION_SMS + " +48600100203 OPEN"));
    }

    @Test
    void failuresGiveTheirTexts() throws Exception {
        dispatcher.setProvider(superInfo(), NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_PEOPLE);
        SendNotificationException ex = assertThrows(SendNotificationException.class,
                () -> dispatcher.sendNotification(new Message("12", "x", NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_PEOPLE)));
        assertEquals("Nieudana próba wysłania wiadomości do +4812", ex.getMessage());
        assertEquals("Niepoprawny numer odbiorcy: +4812", ex.getDetails());

        dispatcher.setProvider(init(new SmsApiProvider(), "{\"url\":\"http://127.0.0.1:" + sms.getHttpPort()
                + "/smsapi/sms.do\",\"token\":\"\"}"), NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_PEOPLE);
        ex = assertThrows(SendNotificationException.class,
                () -> dispatcher.sendNotification(new Message("600100204", "x", NotificationProtocol.SMS, NotificationDispatcher.OUTBOX_FOR_PEOPLE)));
        assertEquals("Nieudane wysłanie wiadomości do +48600100204", ex.getMessage());
        assertEquals("Authorization failed", ex.getDetails());

        // nothing stored for SMS without an outbox: no provider
        ex = assertThrows(SendNotificationException.class,
                () -> dispatcher.sendNotification(new Message("600100205", "x", NotificationProtocol.SMS, null)));
        assertEquals("Nieudane wysłanie wiadomości do 600100205", ex.getMessage());
        assertEquals("Brak dostawcy usługi SMS", ex.getDetails());
    }
}
