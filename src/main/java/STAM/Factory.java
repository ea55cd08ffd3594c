package STAM;

import STAM.BaseObject.User;

import SOLVANO.FrameConfig;
import SOLVANO.FrameHistory;
import SOLVANO.FrameLogin;
import SOLVANO.FrameMain;

import XML.ConfigXML;

import java.awt.Container;

/**
 * The Factory class gives access to the shared objects of STAM
 * (document, frames, filter manager and client thread).
 */
public class Factory {
  /**
   * Main class of Document.
   */
  private static Dokument document;

  /**
   * Class filtering trace messages.
   */
  private static FilterManager filtrManager;

  /**
   * Frame to logging to the system.
   */
  private static FrameLogin frameLogin;

  /**
   * Frame configuration program.
   */
  private static FrameConfig frameConfig;

  /**
   * Routine communication with the server.
   */
  private static KlientThread threadClient;
  
  /**
   * Do we must to set parameters to DEBUG mode?
   */
  public static boolean DEBUG = false;

  /**
   * Return main class of document, or null when it is not set.
   *
   * @return Get document
   */
  public static Dokument getDocument() {

    if (document == null) {
      return null;
    }
    return document;
  }

  /**
   * Set class Document.
   *
   * @param aDocument Set document in factory
   */
  public static void setDocument(Dokument aDocument) {
    document = aDocument;
  }

  /**
   * Return frame to logging to the server.
   *
   * @return Frame of LogIn from factory
   */
  public static FrameLogin getFrameLogin() {
    if (frameLogin == null) {
      // Created on first call as a modal dialog owned by the main frame.
      frameLogin = new FrameLogin(FrameMain.getInstance(), true);
    }
    return frameLogin;
  }

  /**
   * Set frame to logging to the server.
   *
   * @param aFrameLogin Set LogIn frame (this modal dialog) in factory
   */
  public static void setFrameLogin(FrameLogin aFrameLogin) {
    frameLogin = aFrameLogin;
  }

  /**
   * Return frame configuration program.
   *
   * @param create Do we must to create frame, if Frame==null?
   *
   * @return Configuration frame from factory.
   */
  public static FrameConfig getFrameConfig(boolean create) {
    // With create false this returns null when no frame exists yet.
    if (create && frameConfig == null) {
      frameConfig = new FrameConfig(document);
    }

    return frameConfig;
  }

  /**
   * Zwraca aktywną licencję
   *
   * @return <i>Return active license.</i>
   */
  public static License getLicense() {
    // The document must be set first; the same holds for getUser.
    return document.getLicense();

  }

  /**
   * Return frame configuration program.
   * If FrameConfig is null it is created.
   *
   * @return Configuration frame from factory.
   */
  public static FrameConfig getFrameConfig() {
    return getFrameConfig(true);
  }

  /**
   * Return boolean value. When true- frame configuration program exists.
   *
   * @return TRUE- frame configuration program exists.
   */
  public static boolean isFrameConfig() {

    return frameConfig != null;
  }

  /**
   * Return Thread Klient.
   *
   * @return Get routine which communicate with COM Server
   */
  public static KlientThread getThreadClient() {

    return threadClient;
  }

  /**
   * Set Thread Klient.
   * If the old klient exists, its thread is stopped.
   *
   * @param aThreadClient Set ThreadClient
   */
  public static void setThreadClient(KlientThread aThreadClient) {

    // The previous client is marked finished and interrupted before being replaced. Passing null
    // stops it and leaves no client.
    if (threadClient != null) {

      threadClient.setFinished(true);
      threadClient.interrupt();

    }

    threadClient = aThreadClient;
  }

  /**
   * Destruction obiect filtr.
   */
  public static void destroyFilterManager() {

    // The next getFiltrManager call builds a new manager from the current configuration and
    // history menu.
    filtrManager = null;
  }

  /**
   * Return object filtr.If necessary create in the factory.
   *
   * @return
   *   Filter Manager. If necessary create (first use).
   */
  public static FilterManager getFiltrManager() {

    if (filtrManager == null) {
      filtrManager = new FilterManager(ConfigXML.getDefault(),
              FrameHistory.getInstance().getMenuFiltrs());
    }

    return filtrManager;
  }

  /**
   * Return operator from document.
   *
   * @return Operator connected during application.
   */
  public static User getUser() {
    return document.getOperator();
  }

  /**
   * Add Task To Client to the server.
   *
   * @param task -
   *   Object Task.
   */
  public static void addTask(myTask task) {
    addTask(task, null);
  }

  /**
   * Add Task To Client to the server.
   * Task may have set optional wait container.
   *
   * @param task -
   *   Object Task
   * @param waitContainer -
   *   Container Wait(like this: FrameTransIn/Out), or null
   */
  public static void addTask(myTask task, Container waitContainer) {
    // Tasks are silently dropped once the client thread is interrupted. A client must be set
    // before calling.
    if (!getThreadClient().isInterrupted()) {

      task.setWaitContainer(waitContainer);
      getThreadClient().addTask(task);
    }
  }
}
