/*
 * Logs a user in through the Retrofit service from ServiceFactory and prints the outcome to
 * standard output. login only builds and enqueues the call and returns at once, so the result
 * arrives later on the callback. A 2xx reply prints the token, or an error if the body is null.
 * Other status codes print the error body, and onFailure reports calls that produced no usable
 * response. install registers a listener on the shared EventsStorage that reacts only to add
 * events.
 */
package plugins;

import STAM.EventsStorage;

import java.io.IOException;

import org.openide.util.Exceptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicePlugin {
        
          public static void main(String[] args) {
              ServicePlugin sp = new ServicePlugin();
              
              sp.login("demo-user", "PASSWORD_PLACEHOLDER");
              
          }  
    
    //logowanie
    public void login(String login, String password) {
         
        //inicjalizuje service
        MakeUpGlamService service = ServiceFactory.createService();

        //definiuje jakie zapytanie ma byc wywolane
        Call<Credential> call = service.login(login, password);

        //ustawiam kto ma zostać poinformowany jak zapytanie się zakończy
         Callback<Credential> callback = new Callback<Credential>() {

            @Override
            public void onResponse(Call<Credential> call, Response<Credential> response) {
                if (response.isSuccessful()) { // if http code between 200-299
                    // A 2xx status can still come with no body, so null is checked before the
                    // token is read.
                    Credential credential = response.body();
                    if (credential == null) {
                        System.out.println("Błędna odpowiedź serwera: " + response.toString());
                        return;
                    } else {
                        System.out.println(credential.getToken());
                    }

                } else { // other cases ie 500
                    try {
                        // Reading the error body can fail with IOException, which is printed as a
                        // stack trace instead of being rethrown.
                        final String string = response.errorBody().string();
                        System.out.println("Problem z zalogowaniem: " + string);
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<Credential> call, Throwable thrwbl) {
                // Reached when no HTTP response could be handled, for example on a connection
                // error.
                System.out.println("Problem z logowaniem:\n" + thrwbl.getMessage());
                
            }

             
        };
        
         
         call.enqueue(callback);
        
    }

   
    public void install() {
        EventsStorage.getInstance().addListener(new EventsStorage.Listener() {
            @Override
            public void eventWasChanged(EventsStorage.WasChangedEvent wce) {
                if (wce.getType() == EventsStorage.WasChangedEvent.TYPE_ADD) {
                    wce.getEvent();
                }
            }
        });
    }
}
