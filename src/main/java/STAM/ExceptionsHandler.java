package STAM;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loguje nieprzechwycone wyjątki wątków.
 *
 */
public class ExceptionsHandler  implements Thread.UncaughtExceptionHandler{
  
  
  private static final Logger logger = Logger.getLogger(ExceptionsHandler.class.getName());

  private ExceptionsHandler() {
  }
  /**
   * Pole obiektu realizującego wzorzec Singleton (Pattern Singleton) klasy ExceptionsHandler
   */
  private static ExceptionsHandler instance;  // pole klasy

  /**
   *  Metoda zwracająca obiekt ExceptionsHandler w wersji realizującej wzorzec Pattern Singleton
   *
   * @return  obiekt klasy ExceptionsHandler
   */
  public final static ExceptionsHandler getInstance() {

    // Created lazily on first call; later calls return the same instance.
    if (instance == null) {
      instance = new ExceptionsHandler();
    }

    return instance;
  }

  /**
   * Logs only the throwable at SEVERE, with no message; the thread is not recorded.
   */
  @Override
  public void uncaughtException(Thread t, Throwable e) {
    logger.log(Level.SEVERE, null, e);
  }
  
}
