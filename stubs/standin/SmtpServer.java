/*
 * STAND-IN for the SMTP server of MailProvider (the operator's mail server cannot be had here):
 * GreenMail (com.icegreen:greenmail-standalone, a working mail server) on 127.0.0.1 with SMTP
 * and POP3. Every recipient gets a mailbox on first mail; its login and password are its
 * address, so what was received can be read back over POP3.
 * GreenMail brings Jakarta Mail, whose implementation shares the com.sun.mail classes with the
 * client's javax.mail 1.6: it runs in its own class loader.
 *
 * Start: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.SmtpServer
 * Arguments: smtp-port pop3-port (default 3025 3110)
 */
package standin;

import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

public class SmtpServer implements AutoCloseable {

    private static final String GREENMAIL = "com.icegreen.greenmail.util.GreenMail";

    private final URLClassLoader loader;
    private final Object greenMail;

    /**
     * @param smtpPort SMTP port (0: free port)
     * @param pop3Port POP3 port (0: free port)
     */
    public SmtpServer(int smtpPort, int pop3Port) throws Exception {
        URL jar = Class.forName(GREENMAIL).getProtectionDomain().getCodeSource().getLocation();
        loader = new URLClassLoader(new URL[]{jar}, ClassLoader.getPlatformClassLoader());
        Thread t = Thread.currentThread();
        ClassLoader old = t.getContextClassLoader();
        // GreenMail's threads inherit this loader; Jakarta Mail finds its providers through it
        t.setContextClassLoader(loader);
        try {
            Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
            Object setups = Array.newInstance(setup, 2);
            Array.set(setups, 0, setup.getConstructor(int.class, String.class, String.class).newInstance(smtpPort, "127.0.0.1", "smtp"));
            Array.set(setups, 1, setup.getConstructor(int.class, String.class, String.class).newInstance(pop3Port, "127.0.0.1", "pop3"));
            greenMail = loader.loadClass(GREENMAIL).getConstructor(setups.getClass()).newInstance(setups);
            greenMail.getClass().getMethod("start").invoke(greenMail);
        } finally {
            t.setContextClassLoader(old);
        }
    }

    public static void main(String[] a) throws Exception {
        SmtpServer s = new SmtpServer(a.length > 0 ? Integer.parseInt(a[0]) : 3025, a.length > 1 ? Integer.parseInt(a[1]) : 3110);
        System.out.println("SMTP stand-in: smtp 127.0.0.1:" + s.getSmtpPort() + ", pop3 127.0.0.1:" + s.getPop3Port());
        Thread.currentThread().join();
    }

    private int port(String server) throws Exception {
        Object s = greenMail.getClass().getMethod(server).invoke(greenMail);
        return (Integer) s.getClass().getMethod("getPort").invoke(s);
    }

    public int getSmtpPort() throws Exception {
        return port("getSmtp");
    }

    public int getPop3Port() throws Exception {
        return port("getPop3");
    }

    /**
     * Reads a mailbox over POP3 (with the client's javax.mail).
     *
     * @return "subject: text" of each mail the address received, oldest first
     */
    public List<String> inbox(String address) throws Exception {
        List<String> mails = new ArrayList<>();
        Store store = Session.getInstance(new Properties()).getStore("pop3");
        store.connect("127.0.0.1", getPop3Port(), address, address);
        try {
            Folder f = store.getFolder("INBOX");
            f.open(Folder.READ_ONLY);
            for (Message m : f.getMessages()) {
                mails.add(m.getSubject() + ": " + String.valueOf(m.getContent()).trim());
            }
            f.close(false);
        } finally {
            store.close();
        }
        return mails;
    }

    @Override
    public void close() throws Exception {
        greenMail.getClass().getMethod("stop").invoke(greenMail);
        loader.close();
    }
}
