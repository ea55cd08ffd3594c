/*
 * Retrofit interface whose login posts username and password as form fields to api-token-auth/ and
 * returns a Credential call.
 */
package plugins;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

 public interface MakeUpGlamService {
            @POST("api-token-auth/")
        
            @FormUrlEncoded
            Call<Credential> login(@Field("username") String username, @Field("password") String password);
        }
