package Java;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Odtwarza krótki dźwięk (np. WAV).
 * <p>
 * Dźwięk jest szukany najpierw w zasobach klasy (classpath), potem jako plik. Błędy dźwięku
 * (brak pliku, brak urządzenia audio, zły format) są tylko logowane: nic nie jest odtwarzane.
 */
public class PlayingAudio {

    private static final Logger logger = Logger.getLogger(PlayingAudio.class.getName());

    private final boolean async;
    private Clip clip;

    /**
     * Wczytuje dźwięk.
     *
     * @param sound nazwa zasobu lub ścieżka pliku
     * @param async true: {@link #loop(int)} wraca od razu, false: czeka na koniec odtwarzania
     */
    public PlayingAudio(String sound, boolean async) {
        this.async = async;
        try {
            AudioInputStream audio = open(sound);
            if (audio == null) {
                logger.log(Level.FINE, "Brak dźwięku {0}", sound);
                return;
            }
            Clip c = AudioSystem.getClip();
            c.open(audio);
            audio.close();
            clip = c;
        } catch (Exception | LinkageError ex) {
            logger.log(Level.FINE, "Dźwięk " + sound + " niedostępny: " + ex.getMessage(), ex);
            clip = null;
        }
    }

    private static AudioInputStream open(String sound) throws Exception {
        if (sound == null) {
            return null;
        }
        String resource = sound.startsWith("/") ? sound.substring(1) : sound;
        URL url = PlayingAudio.class.getClassLoader().getResource(resource);
        if (url != null) {
            return AudioSystem.getAudioInputStream(new BufferedInputStream(url.openStream()));
        }
        File file = new File(sound);
        if (file.isFile()) {
            return AudioSystem.getAudioInputStream(file);
        }
        return null;
    }

    /**
     * Odtwarza dźwięk count razy, a potem zwalnia linię audio.
     *
     * @param count liczba odtworzeń (co najmniej 1)
     */
    public void loop(int count) {
        final Clip c = clip;
        if (c == null) {
            return;
        }
        clip = null;
        final CountDownLatch done = new CountDownLatch(1);
        try {
            c.addLineListener(e -> {
                if (e.getType() == LineEvent.Type.STOP) {
                    c.close();
                    done.countDown();
                }
            });
            c.setFramePosition(0);
            c.loop(Math.max(count, 1) - 1);
            if (!async) {
                done.await();
            }
        } catch (Exception ex) {
            logger.log(Level.FINE, ex.getMessage(), ex);
            c.close();
        }
    }
}
