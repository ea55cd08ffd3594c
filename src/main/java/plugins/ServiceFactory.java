package plugins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Tworzy klienta usługi logowania REST.
 */
public class ServiceFactory {

    /** Właściwość systemowa z adresem bazowym usługi. */
    public static final String BASE_URL_PROPERTY = "plugins.service.url";

    /** Adres bazowy, gdy właściwość nie jest ustawiona. */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8000/";

    private ServiceFactory() {
    }

    /**
     * @return klient usługi z adresem bazowym z właściwości {@value #BASE_URL_PROPERTY}
     */
    public static MakeUpGlamService createService() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(User.class, new UserDeserializer())
                // UserDeserializer czyta "user" z obiektu, który go zawiera: dostaje całą odpowiedź
                .registerTypeAdapter(Credential.class, (JsonDeserializer<Credential>) (json, type, ctx) -> new Credential(
                        json.getAsJsonObject().get("token").getAsString(), ctx.deserialize(json, User.class)))
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(MakeUpGlamService.class);
    }
}
