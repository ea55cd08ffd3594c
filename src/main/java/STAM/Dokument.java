/*
 * Starts and runs the desktop client: main sets up logging, look and feel and locale, then either
 * hands off to the importer or builds a Dokument, which loads the language, help, the subscriber
 * frame and the login frame. After login, Connect starts a KlientThread, and init reloads state on
 * a background thread and queues requests whose replies come back through messageCreate and
 * messageRefresh, dispatched on the int constants declared here. The operator, license, open
 * frames and guard timer are shared instance state, while the thread client lives in Factory and
 * must be non-null before addTask or removeAllTask run. logOut and destroy tear a session down in
 * a fixed order.
 */
package STAM;

import DAO.AreaStore;
import DAO.ConfigDAO;
import DAO.EventDAO;
import DAO.StoreSubscriber;
import DAO.Updater;
import DAO.UserDAO;

import Java.PlayingAudio;

import XML.Lang_2;

import STAM.BaseObject.Config;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Notatka;
import STAM.BaseObject.User;

import STAM_Components.CardModel;
import STAM_Components.Dialog;
import STAM_Components.JMessage;
import STAM_Components.Panels.BackupInfo;
import STAM_Components.Panels.PanelArea;

import SOLVANO.DialogHandle;
import SOLVANO.FrameEmployee;
import SOLVANO.FrameHistory;
import SOLVANO.FrameLogin;
import SOLVANO.FrameMain;
import SOLVANO.FrameNote;
import SOLVANO.FrameReport;
import SOLVANO.FrameSplash;
import SOLVANO.FrameSub;
import SOLVANO.FrameSynoptic;
import SOLVANO.FrameTable;
import SOLVANO.SubscriberEditor.FrameEditSub;

import STAM_Importer.Importer;

import Util.Binary;

import XML.ConfigXML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.ho.yaml.Yaml;

import pl.bralelix.properties.AppFolders;
import pl.bralelix.stam.notification.SmsSenderPanel;

public final class Dokument implements ListenerDefaultStam {

    private static final Logger logger = Logger.getLogger(Dokument.class.getName());
    public static final String SERVER_VERSION_1_5_14 = "1.5.14";

    /**
     * Process-wide flag with a static getter and setter; nothing in this class reads it.
     */
    private static boolean PRO = false;
    public static boolean isPro() {
        return PRO;
    }
    public static void setPro(boolean pro) {
        Dokument.PRO = pro;
    }
    /**
     * Static slot for one dialog; enabledModalDialog toggles its visibility when it is set.
     */
    private static Dialog modalDialog = null;
    private FrameSub frameSub;
    private FrameNote frameNote;
    private FrameReport frameReport;
    private FrameSynoptic frameSynoptic;
    private User operator;
    private myServer server;
    /**
     * Open subscriber editors; destroy drains it and depends on each editor removing its own
     * entry.
     */
    private Vector vFrameEditSub = new Vector();
    private int rangeFiltr;
    private License license;
    /**
     * Both help fields stay null when the help set cannot be found, because the constructor only
     * logs that failure.
     */
    public static HelpSet helpSet;
    public static DefaultHelpBroker helpBroker;
    /**
     * Holds the last value computed by ring.
     */
    private int x;
    /**
     * Created at the end of init and cancelled first thing in destroy.
     */
    public Timer guardTimer;

    public Dokument() {

        // The splash stays up while the language, help and frames below are built, and is disposed
        // before the login frame is configured.
        FrameSplash frameSplash = new FrameSplash();


        try {
            // language
            Locale locale = Locale.getDefault();
            // The locale read here was already set by main from StamProperties, so the language
            // follows the saved setting. A failure shows an error and exits the process through
            // closeApp.
            new Lang_2(locale.getLanguage(), "");
        } catch (Exception ex) {
            Logger.getLogger(Dokument.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            JMessage.ShowMessage(frameSplash, "Error", ex.getMessage(), 12);
            closeApp();
        }
        Yaml.config.setEncoding("UTF-8");
        // Saved colors are copied into a TreeMap, so LogEventsColors gets them sorted by key; a
        // null or empty map leaves its colors as they were.
        Map<String, Color> map = StamProperties.getDefault().getMap("Log_events_colors", Color.class);
        if (map != null && !map.isEmpty()) {
            LogEventsColors.getDefault().setColors(new TreeMap<String, Color>(map));
        }
        // Registered early so the frames built below can reach this document through Factory.
        Factory.setDocument(this);
        String helpHS = "StamHelp"; // HS path
        try {
            // If the help set cannot be located or loaded, the error is only logged and startup
            // goes on without help.
            URL hsURL = HelpSet.findHelpSet(null, helpHS);
            helpSet = new HelpSet(null, hsURL);
            Logger.getLogger(Dokument.class.getName()).log(Level.INFO, helpSet.toString());
            helpBroker = new DefaultHelpBroker(helpSet);
        } catch (Exception ee) {
            Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "HelpSet {0}", ee.getMessage());
            Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "HelpSet {0} not found", helpHS);
        }
        frameSplash.setText("");

        // The subscriber frame has to exist before any setLicense call, because setLicense calls
        // frameSub.setAccess.
        setFrameSub(new FrameSub(this));
        frameSplash.setText("");
        frameSplash.setText("");
        JMessage.setDoc(this);
        // The login frame is put into Factory before setConfig, which fills its server list.
        Factory.setFrameLogin(new FrameLogin(FrameMain.getInstance(), true));
        frameSplash.dispose();
        setConfig();
        // Starts with an empty User, which showLogin and createOperator later fill or replace.
        setOperator(new User());
    }
    
    /**
     * Releases session state in a fixed order: timer, cards, editors, frames, singletons, caches,
     * then storage. Any exception stops the sequence and is only logged, so later steps are
     * skipped.
     */
    public void destroy() {        
        try {
            guardTimer.cancel();
            CardModel.destroy();
            Vector v = getVFrameEditSub();
            // The loop ends only when the vector is empty, so it relies on each editor's destroy
            // call removing that editor from the vector.
            while(v.size() > 0) {
                FrameEditSub f = (FrameEditSub) v.get(0);
                // usunie się i my z vectora
                f.destroy();
            }
            if(getFrameSub() != null) {
                getFrameSub().destroy();
                // A fresh FrameSub replaces the old one, so frameSub is never left null and later
                // setLicense calls still work.
                setFrameSub(new FrameSub(this));
            }
            FrameEmployee.destroyDefault();
            FrameHistory.tryDestroy();
            Factory.destroyFilterManager();
            if(getFrameNote() != null) {
                getFrameNote().destroy();
                setFrameNote(null);
            }
            if(getFrameReport() != null) {
                getFrameReport().destroy();
                setFrameReport(null);
            }
            if(getFrameSynoptic() != null) {
                getFrameSynoptic().destroy();
            }
            
            VideoWindowsManager.getDefault().destroy();
            if(Factory.isFrameConfig()) {
                Factory.getFrameConfig().destroy();
            }
            FrameTable.tryDestroy();
            FrameMain.getInstance().destroy();
            // The operator is reset to an empty User, not null.
            setOperator(new User());
            DialogHandle.getInstance().destroy();

            EventDAO.getCache().clear();
            StoreSubscriber.destroy();
            CloseController.getInstance().close();
            AreaStore.destroy();
            PanelArea.destroyDefaultFrame();
            EventsStorage.getInstance().close();
        } catch (Exception ex) {
            Logger.getLogger(Dokument.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        System.gc();
    }
    /**
     * Adding the same listener three times to a LinkedHashSet leaves one entry, so the loop prints
     * it once.
     */
    public static void mainX(String[] args) {
        java.beans.PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
        Set<java.beans.PropertyChangeListener> listeners = Collections.synchronizedSet(new LinkedHashSet<PropertyChangeListener>());
        listeners.add(listener);
        listeners.add(listener);
        listeners.add(listener);
        for (java.beans.PropertyChangeListener x : listeners) {
            System.out.println(x);
        }
    }
    /**
     * @param args
     * the command line arguments
     */
    public static void main(String[] args) {

        try {
            Yaml.config.setEncoding("UTF-8");
            // The application folders are set up before anything asks for the config or log folder
            // below.
            AppFolders.init("STAM/Client");
            // JOptionPane
            UIManager.put("OptionPane.yesButtonText", Bundle.getString("Tak"));
            UIManager.put("OptionPane.noButtonText", Bundle.getString("Nie"));
            UIManager.put("OptionPane.cancelButtonText", Bundle.getString("Anuluj"));
            UIManager.put("OptionPane.titleText", Bundle.getString("JOption_title"));
            // A per-user logging.properties in the config folder is created on first run and used
            // on every later run.
            File userLoggingProps = new File(AppFolders.getInstance().getConfigFolder(), "logging.properties");
            if (!userLoggingProps.exists()) {
                File loggerProps = new File("logging.properties");
                Properties properties = new Properties();

                try (FileInputStream in = new FileInputStream(loggerProps)) {
                    properties.load(in);
                    // Backslashes become forward slashes, so a folder like C:\logs is written as
                    // C:/logs in place of the <logs_folder> placeholder in each value.
                    String path = AppFolders.getInstance().getLogFolder().getAbsolutePath().replace("\\", "/");
                    for (Object key : properties.keySet()) {
                        String value = properties.getProperty((String) key);
                        properties.setProperty((String) key, value.replace("<logs_folder>", path));
                    }
                } catch (IOException ex) {
                    // If the template cannot be read, a console-only setup is stored instead:
                    // WARNING level with a format that prints just the message and any thrown
                    // exception.
                    Level level = Level.WARNING;
                    properties.setProperty("handlers", "java.util.logging.ConsoleHandler");
                    properties.setProperty("java.util.logging.ConsoleHandler.level", level.getName());
                    properties.setProperty("java.util.logging.SimpleFormatter.format", "%5$s %6$s%n");
                }
                try (FileOutputStream out = new FileOutputStream(userLoggingProps)) {
                    // save it
                    properties.store(out, new Date().toString());
                }
            }
            try (FileInputStream in = new FileInputStream(userLoggingProps)) {
                // read the config
                LogManager.getLogManager().readConfiguration(in);
            }
        } catch (IOException | SecurityException ex) {
            // Any logging setup failure is only logged, and startup goes on with the default
            // configuration.
            Logger.getLogger(Dokument.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        // Exactly three arguments with -imp first run the importer, and no window is built.
        if (args.length == 3 && args[0].equals("-imp")) {
            Importer.main(args);
        } else {
            String nativeLF = UIManager.getSystemLookAndFeelClassName();
            UIManager.getCrossPlatformLookAndFeelClassName();
            try {
                // Look-and-feel failures are all ignored, leaving Swing's default look.
                UIManager.setLookAndFeel(nativeLF);
                UIManager.getDefaults().put("TextArea.font", UIManager.getFont("TextField.font"));
            } catch (InstantiationException e) {
            } catch (ClassNotFoundException e) {
            } catch (UnsupportedLookAndFeelException e) {
            } catch (IllegalAccessException e) {
            }
            // Must run before new Dokument(), whose constructor reads Locale.getDefault().
            Locale.setDefault(StamProperties.getDefault().getLocale());
        // Installed before any frame is built, so exceptions on the UI threads also reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionsHandler.getInstance());
            Dokument doc = new Dokument();
            // In debug mode the login frame is skipped: a fixed operator is set and a connection
            // is opened directly.
            if(Factory.DEBUG) {
                doc.createOperator("operator", "operator");
                myServer server = new myServer();
                server.setIp("10.211.55.12");
                server.setPort(3000);
                doc.Connect(server);
            } else {
                doc.showLogin();
            }
        }
    }

    /**
     * Attaches a JavaHelp context id to the component.
     */
    public static void setHelp(Component c, String id) {
        CSH.setHelpIDString(c, id);
    }

    public void setConfig() {
        Factory.getFrameLogin().setSerwers(ConfigXML.getDefault().getSerwers());
    }

    // logowanko
    public void showLogin() {
        FrameLogin frameLogin = Factory.getFrameLogin();
        // Prefills the login name from the interface section of the XML config.
        frameLogin.setLogin(ConfigXML.getDefault().getElementValue("interfejs", "name='login'"));

        if (Factory.getThreadClient() != null) {
            // A running client thread is interrupted and cleared before the login frame is shown
            // again; an already interrupted one stays in Factory.
            if (!Factory.getThreadClient().isInterrupted()) {
                Factory.getThreadClient().interrupt();
                Factory.setThreadClient(null);
            }
        }
        frameLogin.button(true);
        frameLogin.setVisible(true);
    }

    /**
     * Saves properties and tears the session down first, then queues two tasks. The second has a
     * ShowLogin refresh callback, so the reply comes back through messageRefresh and reopens the
     * login frame. addTask still needs the thread client in Factory.
     */
    public void logOut() {
        StamProperties.getDefault().save();
        Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "logOut");
        destroy();
        myTask task = new myTask();
        task.setInstruction(41);
        addTask(task);
        task = new myTask();
        task.setInstruction(100);
        task.setMessageRefresh(this, STAM.Dokument.ShowLogin);
        addTask(task);
    }
    
    public void SwitchUser(User newOperator) {
Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "switchUser");
        myTask task = new myTask();
        task.setInstruction(41);
        // The CloseApp refresh callback makes the reply end in closeApp through messageRefresh.
        task.setMessageRefresh(this, STAM.Dokument.CloseApp);
        addTask(task);

    }

    /**
     * closeApp in finally runs whether the save succeeds or throws, so the process exits either
     * way.
     */
    public void exit() {
        try {
            StamProperties.getDefault().save();
        } catch (Exception e) {
            return;
        } finally {
            closeApp();
        }
    }

    public void closeApp() {
        try {
            // A null thread client throws NullPointerException here; it is caught so System.exit
            // still runs.
            if (!Factory.getThreadClient().isInterrupted()) {
                Factory.getThreadClient().interrupt();
                Factory.setThreadClient(null);
                setOperator(null);
            }
        } catch (NullPointerException e) {
        }
        System.exit(0);
    }

    /**
     * Returns true only for a non-empty name. An empty password is replaced by a default before it
     * is stored, so ("admin", "") gives true with the default password.
     */
    public boolean createOperator(String nazwa, String haslo) {

        boolean correct;
        operator = new User();
        if (haslo.length() == 0) {
            haslo = "operator";
        }
        if (nazwa.length() > 0) {
            operator.setName(nazwa);
            operator.setPassword(haslo);
            correct = true;
        } else {
            correct = false;
        }
        return correct;
    }

    /**
     * Closes the login frame, makes sure the dialog handle singleton exists and shows the main
     * frame. A null operator gets the button state for no user.
     */
    public void accessControl() {
        Factory.getFrameLogin().dispose();
        DialogHandle.getInstance();
        FrameMain.getInstance().showFrame();
        if (operator != null) {
            setAccessA(operator);
        } else {
            FrameMain.getInstance().buttons(null);
        }
    }

    /**
     * Reads fields 1 to 4 as integers and stores (field1 * field2 - field3) * field4 in x. For
     * example 2, 3, 1, 100 gives (6 - 1) * 100 = 500, and since the flag 100 is at least 100, x
     * becomes 501, the status is set to 0 and setAccessA runs. Any flag below 100 subtracts one,
     * sets status 1 and calls setAccessE. A non-numeric field throws NumberFormatException.
     */
    private void ring(String[] table) {
        int wejscie = Integer.parseInt(table[1]);
        int strefa = Integer.parseInt(table[2]);
        int ilosc = Integer.parseInt(table[3]);
        int flaga = Integer.parseInt(table[4]);
        int suma = (wejscie * strefa - ilosc) * flaga;

        x = suma;

        if (flaga >= 100) {


            x = x + 1;

            operator.setStatusEx(0); // normalna

            setAccessA(operator);

        } else if (flaga > 200) {

            x = x + 3;

            operator.setStatusEx(0); // normalna

            setAccessB(operator);

        } else if (flaga > 300) {

            x = x + 5;

            operator.setStatusEx(0);

            setAccessC(operator);

        } else if (flaga > 400) {

            x = x + 10;

            operator.setStatusEx(0);

            setAccessD(operator);

        } else {
            x = x - 1;

            operator.setStatusEx(1); // awaryjna

            setAccessE(operator);

        }

    }


    /**
     * CLOSE queues a task with that argument. BACKUP sets the client thread's unbreakable mode and
     * shows the backup info. Any other value is ignored.
     */
    private void stam(String[] table) {
        if (table[1].equals("CLOSE")) {
            myTask task = new myTask();
            task.setInstruction(22);
            task.setArgv("CLOSE");
            addTask(task);
        } else if (table[1].equals("BACKUP")) {
            // Boolean.parseBoolean gives true only for "true", ignoring case; anything else,
            // including null, gives false.
            final boolean start = Boolean.parseBoolean(table[2]);
            Factory.getThreadClient().setUnbreakable(start);
            
            // The backup info is shown on its own thread, so the caller's message handling is not
            // held up while it is displayed.
            new Thread() {
                @Override
                public void run() {
                    BackupInfo.showX(start);
                }
            }.start();
        }
    }

    /**
     * Shows the repair key only when statusEx is 1. Statuses 0 to 3 update the main buttons, the
     * table and the subscriber frame; any other status leaves them unchanged. setAccessB to
     * setAccessE do the same.
     */
    public void setAccessA(User operator) {
        int status = operator.getStatus();
        FrameMain.getInstance().setVisibleKeyRepair(operator.getStatusEx() == 1);
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                FrameMain.getInstance().buttons(operator);
                FrameTable.getInstance().accessControl(operator);
                getFrameSub().accessControl(operator);
                break;
        }
    }

    public void setAccessB(User operator) {
        int status = operator.getStatus();
        FrameMain.getInstance().setVisibleKeyRepair(operator.getStatusEx() == 1);
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                FrameMain.getInstance().buttons(operator);
                FrameTable.getInstance().accessControl(operator);
                getFrameSub().accessControl(operator);
                break;
        }
    }

    public void setAccessC(User operator) {
        int status = operator.getStatus();
        FrameMain.getInstance().setVisibleKeyRepair(operator.getStatusEx() == 1);
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                FrameMain.getInstance().buttons(operator);
                FrameTable.getInstance().accessControl(operator);
                getFrameSub().accessControl(operator);
                break;
        }
    }

    public void setAccessD(User operator) {
        int status = operator.getStatus();
        FrameMain.getInstance().setVisibleKeyRepair(operator.getStatusEx() == 1);
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                FrameMain.getInstance().buttons(operator);
                FrameTable.getInstance().accessControl(operator);
                getFrameSub().accessControl(operator);
                break;
        }
    }

    public void setAccessE(User operator) {
        FrameMain.getInstance().setVisibleKeyRepair(operator.getStatusEx() == 1);
        int status = operator.getStatus();
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                FrameMain.getInstance().buttons(operator);
                FrameTable.getInstance().accessControl(operator);
                getFrameSub().accessControl(operator);
                break;
        }
    }

    /**
     * A null TCP link on the new client thread counts as a failed connect: the thread client is
     * cleared and the login button is enabled again. On success the thread is bound to this
     * document before it starts, then init runs.
     */
    public void Connect(myServer server) {
        setServer(server);
        Factory.setThreadClient(new KlientThread(server.getIp(), server.getPort()));
        if (Factory.getThreadClient().getTCP() != null) {
            Factory.getThreadClient().UstawDokument(this);
            Factory.getThreadClient().start();
            init(false);
            FrameMain.getInstance().setServer(server);
        } else {
            Factory.setThreadClient(null);
            Factory.getFrameLogin().button(true);
        }
    }

    /**
     * The Updater runs on the calling thread; the rest runs on a new thread, so Connect returns
     * before the data is loaded.
     */
    private void init(final boolean keepLoginPass) {
        
        new Updater().update();
        
        Thread init = new Thread() {
            @Override
            public void run() {

                myTask task;
                // sms preferences
                Gsm.getGlobal().getSmsControlCollection().refreshIfNeeded();
                SmsSenderPanel.initCache();
                // With keepLoginPass false, card configs are reloaded and a state request for all
                // cards is queued. Here init is only ever called with false.
                if(!keepLoginPass) {
                    ArrayList<Config> listCard = new ConfigDAO().listCard();
                    for (Config config : listCard) {
                        CardModel.updateCard(config);
                    }

                    task = new myTask();
                    task.setInstruction(22);
                    task.setArgv("CARD", "-1", "ALLCOM", "STATE");
                    addTask(task, null);

                }

                // The operator is replaced by the user the DAO returns for the typed name and
                // password. A null result ends init here: the main frame is not shown and no
                // license request or guard timer is started.
                operator = new UserDAO().getLoggedUser(operator.getName(), operator.getPassword());
                if(operator == null) {
                    return;
                }
                FrameMain.getInstance().setOperator(operator);
                accessControl();
                StoreSubscriber.getDefault().macroGetAll();

                FrameTable.getInstance().initFrame();
                Factory.getThreadClient().initTask();
                
                if(!keepLoginPass) {
                    task = new myTask();
                    task.setInstruction(13);
                    // Replies to this request are handed to EventsStorage through its CreateEvent
                    // callback.
                    task.setMessageCreate(EventsStorage.getInstance(), EventsStorage.CreateEvent);
                    task.setArgv("EVENT");
                    addTask(task, null);
                }

                task = new myTask();
                task.setInstruction(55);
                // Callback method 4 is CreateLicense, so the reply goes through messageCreate into
                // createLicense.
                task.setMessageCreate(Dokument.this, 4);
                addTask(task, null);
                guardTimer = new Timer();
                // First run is immediate, then every 30000 ms, that is 30 seconds.
                guardTimer.schedule(new GuardLicense(), 0, 30000);
            }
        };
        init.start();


    }

    /**
     * Uses the main frame as the wait container; init passes null instead.
     */
    public void addTask(myTask task) {
        addTask(task, FrameMain.getInstance());
    }

    public void addTask(myTask task, Container waitContainer) {
        // If the client thread is interrupted, the task is marked done and never queued, so anyone
        // waiting on it is released.
        if (!Factory.getThreadClient().isInterrupted()) {
            task.setWaitContainer(waitContainer);
            Factory.getThreadClient().addTask(task);
        } else {
            task.setDone(true);
        }
    }

    public void removeAllTask() {
        if (!Factory.getThreadClient().isInterrupted()) {
            Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "removeAllTask");
            Factory.getThreadClient().removeAllTask();
        }
    }
    
    /**
     * Any exception while parsing the table sets the license to null; getLicense then supplies a
     * default License.
     */
    public void createLicense(String[] table) {
        try {
            setLicense(new License(table));
        } catch (Exception e) {
            setLicense(null);
        }
    }

    public void createNotatka(String[] tablica) {
        Notatka notatka = new Notatka(tablica);
        Binary bin = new Binary(notatka.getStatusReceiver());
        // Since && binds tighter than ||, the note is shown when is(1) holds, or is(16) holds and
        // the receiver equals this operator's name, or is(4) holds with status 1, is(2) with
        // status 0, or is(8) with status 2.
        if (bin.is(1) || bin.is(16) && notatka.getReceiver().equals(getOperator().getName()) || bin.is(4) && getOperator().getStatus() == 1 || bin.is(2) && getOperator().getStatus() == 0 || bin.is(8) && getOperator().getStatus() == 2) {
            try {
                // Sound failures are swallowed, so the note is still shown when the sound cannot
                // play.
                PlayingAudio playSound = new PlayingAudio(SoundManager.getMessage(), true);
                playSound.loop(1);
            } catch (Exception e) {
            }
            // The note frame is created on the first note that passes the test and reused
            // afterwards.
            if (getFrameNote() == null) {
                setFrameNote(new FrameNote());
            }
            getFrameNote().getDialogInfoNote().ShowDialogInfo(notatka);
        }
    }

    public myServer getServer() {
        return server;
    }

    public void setServer(myServer server) {
        this.server = server;
    }

    public User getOperator() {
        return operator;
    }

    public void setOperator(User operator) {
        this.operator = operator;
    }

    public FrameSub getFrameSub() {
        return frameSub;
    }

    public void setFrameSub(FrameSub frameSub) {
        this.frameSub = frameSub;
    }

    public FrameNote getFrameNote() {
        return frameNote;
    }

    public void setFrameNote(FrameNote frameNote) {
        this.frameNote = frameNote;
    }

    public FrameReport getFrameReport() {
        return frameReport;
    }

    public void setFrameReport(FrameReport frameReport) {
        this.frameReport = frameReport;
    }

    public Vector getVFrameEditSub() {
        return vFrameEditSub;
    }

    public void setVFrameEditSub(Vector vFrameEditSub) {
        this.vFrameEditSub = vFrameEditSub;
    }

    /**
     * Lazily creates a default License, so this never returns null.
     */
    public License getLicense() {
        if (license == null) {
            license = new License();
        }
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
        // Every license change refreshes access in the subscriber frame.
        frameSub.setAccess();
    }

    @Override
    public boolean messageCreate(int method, String[] table) {

        boolean ret = true;

        switch (method) {
            case CreateLicense:
                createLicense(table);
                break;
            case CreateNotatka:
                createNotatka(table);
                break;
            case Ring:
                ring(table);
                break;
            case Stam:
                stam(table);
                break;
            default:
                ret = false;
        }

        return ret;

    }

    @Override
    public boolean messageCreate(int method, byte byteData[], Object arg) {
        return false;
    }

    @Override
    public boolean messageCreate(int method, Vector byteVector) {
        return false;
    }
    /**
     * Refresh callback ids; logOut queues ShowLogin and SwitchUser queues CloseApp.
     */
    public static final int Destroy = 102;
    public static final int ShowLogin = 103;
    public static final int CloseApp = 104;

    @Override
    public boolean messageRefresh(int method, boolean refresh) {
        boolean ret = true;

        switch (method) {
            case Destroy:
                destroy();
                break;
            case ShowLogin:
                showLogin();
                break;
            case CloseApp:
                closeApp();
                break;
            default:
                ret = false;
        }

        return ret;
    }

    @Override
    public boolean messageInternal(int method, Object[] params) {
        boolean ret = true;

        switch (method) {
            default:
                ret = false;
                break;

        }

        return ret;
    }

    public FrameSynoptic getFrameSynoptic() {
        return frameSynoptic;
    }

    public void setFrameSynoptic(FrameSynoptic frameSynoptic) {
        this.frameSynoptic = frameSynoptic;
    }

    
    /**
     * Create callback ids; init and GuardLicense pass 4, which maps to createLicense.
     */
    public static final int CreateLicense = 4;
    public static final int CreateNotatka = 8;
    public static final int Ring = 9;
    public static final int Stam = 10;

    public static Dialog getModalDialog() {
        return modalDialog;
    }

    public static void setModalDialog(Dialog aModalDialog) {
        modalDialog = aModalDialog;
    }

    /**
     * switchVisible is called only when the dialog's visibility differs from the requested state,
     * so a repeated call with the same value changes nothing.
     */
    public static void enabledModalDialog(boolean enabled) {
        if(getModalDialog() != null) {
            if(getModalDialog().isVisible() != enabled) {
                Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "setVisible {0}", enabled);
                getModalDialog().switchVisible();
            }
        }
    }    

    /**
     * Stored and returned as is; this class does nothing else with it.
     */
    public int getRangeFiltr() {
        return rangeFiltr;
    }

    public void setRangeFiltr(int rangeFiltr) {
        this.rangeFiltr = rangeFiltr;
    }
    // periodically re-requests the license from the server
    private class GuardLicense extends TimerTask {
        @Override
        public void run() {
            // Builds the same request as the end of init, with a null wait container, so the
            // periodic refresh does not block the main frame.
            myTask task = new myTask();
            task.setInstruction(55);
            task.setMessageCreate(Dokument.this, 4);
            addTask(task, null);
        }
    }
}
