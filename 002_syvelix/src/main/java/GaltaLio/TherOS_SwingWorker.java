package GaltaLio;

import javax.swing.SwingUtilities;

/**
 * Fuehrt construct() in einem eigenen Thread aus und danach finished() im
 * Event-Dispatch-Thread. Unterklassen ueberschreiben construct() (und finished()).
 */
public abstract class TherOS_SwingWorker
{
  private Object value;
  private Thread thread;

  /** Die Arbeit im Hintergrund; das Ergebnis liefert get(). */
  public abstract Object construct();

  /** Wird nach construct() im Event-Dispatch-Thread aufgerufen. */
  public void finished()
  {
  }

  /**
   * Synchronized so that the result written by the worker thread is seen by the thread that reads
   * it.
   */
  protected synchronized Object getValue()
  { return value;
  }

  private synchronized void setValue(Object x)
  { value = x;
  }

  public TherOS_SwingWorker()
  {
    thread = new Thread(new Runnable() {
      public void run()
      {
        // finished() is posted even when construct() throws. The value then stays null.
        try {
          setValue(construct());
        }
        finally {
          SwingUtilities.invokeLater(new Runnable() {
            public void run()
            { finished();
            }
          });
        }
      }
    });
  }

  /**
   * A thread can be started only once. A second call throws IllegalThreadStateException.
   */
  public void start()
  { thread.start();
  }

  public void interrupt()
  { thread.interrupt();
  }

  /** Wartet auf das Ende von construct() und gibt dessen Ergebnis zurueck (null bei Unterbrechung). */
  public Object get()
  {
    try {
      // Blocks the calling thread until construct() has returned.
      thread.join();
      return getValue();
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag for the caller.
      Thread.currentThread().interrupt();
      return null;
    }
  }
}
