package plugins;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SignInServer;

import static org.junit.jupiter.api.Assertions.*;

/** The REST login plug-in against the sign-in stand-in. */
class ServicePluginTest {

    private static SignInServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new SignInServer(0);
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /** Runs r and returns what it printed once the printing contains until (the call is asynchronous). */
    private static String printed(Runnable r, String until) throws InterruptedException {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            r.run();
            for (int i = 0; i < 100 && !buf.toString(StandardCharsets.UTF_8).contains(until); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void knownUserGetsTokenAndUser() throws Exception {
        assertEquals("5d1f3c0a9b7e42d68c2f4a1e0b93d7c6a8e51f20",
                printed(() -> ServicePlugin.main(new String[0]), "\n").trim());
    }

    @Test
    void wrongPasswordPrintsServerError() throws Exception {
        String out = printed(() -> new ServicePlugin().login("demo-user", "zle"), "errors");
        assertTrue(out.startsWith("Problem z zalogowaniem: "), out);
        assertTrue(out.contains("Unable to log in with provided credentials."), out);
    }

    @Test
    void deserializerRequiresFields() {
        var gson = new GsonBuilder().registerTypeAdapter(User.class, new UserDeserializer()).create();
        String reply = "{\"user\":{\"id\":7,\"username\":\"u\",\"first_name\":null,\"last_name\":null,"
                + "\"is_superuser\":true,\"is_active\":false}}";
        assertTrue(gson.fromJson(reply, User.class).getPermissions().getAdmin());
        for (String field : new String[]{"id", "username", "first_name", "last_name", "is_superuser", "is_active"}) {
            JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
            o.getAsJsonObject("user").remove(field);
            assertThrows(RuntimeException.class, () -> gson.fromJson(o, User.class), field);
        }
    }
}
