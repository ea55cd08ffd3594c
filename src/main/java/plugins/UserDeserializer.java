/*
 * Builds a User from a JSON object that wraps the fields in a nested "user" object. id, username,
 * is_superuser and is_active must be present, or the get call returns null and the read throws.
 * The two name fields may be JSON null and are then left unset. A missing name key still fails.
 */
package plugins;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User> {

    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      
        // If the top level or "user" is not an object, getAsJsonObject throws
        // IllegalStateException.
        JsonObject user = json.getAsJsonObject().get("user").getAsJsonObject();

        User u = new User();
        //id
         u.setId(user.get("id").getAsString());
        //login
        u.setLogin(user.get("username").getAsString());
        //first name
        JsonElement firstName = user.get("first_name");
        if (!firstName.isJsonNull()) {
            u.setFirstName(firstName.getAsString());
        }

        //last name
        JsonElement lastName = user.get("last_name");
        if (!lastName.isJsonNull()) {
            u.setLastName(lastName.getAsString());
        }
        
        //wykorzystanie Permissions
         u.getPermissions().setAdmin(user.get("is_superuser").getAsBoolean());
         //wlaczenie-wylaczenie
         u.setActive(user.get("is_active").getAsBoolean());
        
        return u;
        
        
    }
}
