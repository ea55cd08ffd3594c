package STAM;

/**
 * Names the sounds the client plays.
 */
public class SoundManager {

    private SoundManager() {
    }

    /**
     * @return the classpath WAV played when a note arrives
     */
    public static String getMessage() {
        return "/sounds/message.wav";
    }
}
