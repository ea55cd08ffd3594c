/*
 * Keeps one Credential in a static field shared by all callers, with a plain getter and setter.
 */
package plugins;

public class LoggedUser {

    private static Credential credential;

    public static Credential getCredential() {
        return credential;
    }

    public static void setCredential(Credential credential) {
        LoggedUser.credential = credential;
    }
    
    
}
