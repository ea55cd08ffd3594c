package STAM;

/**
 * Keeps the video windows of the client. No video window is opened in this client, so there is
 * nothing to close.
 */
public class VideoWindowsManager {

    private static VideoWindowsManager instance;

    private VideoWindowsManager() {
    }

    public static synchronized VideoWindowsManager getDefault() {
        if (instance == null) {
            instance = new VideoWindowsManager();
        }
        return instance;
    }

    /**
     * Closes the video windows (there are none).
     */
    public void destroy() {
    }
}
