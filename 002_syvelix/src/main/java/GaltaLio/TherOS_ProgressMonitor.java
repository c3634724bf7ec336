package GaltaLio;

import javax.swing.ProgressMonitor;

/**
 * Klasse Simuliert ProgressMonitor.
 */
public class TherOS_ProgressMonitor {

  private int progress = 0;

  private int progressLimit = 0;

  private String title = "";

  /**
   * Startet einen Thread, der den ProgressMonitor alle 10 ms um einen Schritt
   * bis zum Limit weiterzählt und dann schließt.
   * 
   * @param progressLimitPr
   * @param titlePr
   */
  public TherOS_ProgressMonitor(int progressLimitPr, String titlePr) {
    this.progressLimit = progressLimitPr;
    this.title = titlePr;
    // The counter advances on time alone, not on real work. It makes one step about every 10 ms,
    // so a limit of 500 runs for about 5 seconds.
    Thread thread = new Thread(new Runnable() {

      public void run() {

        ProgressMonitor pm = new ProgressMonitor(null,
            title + "...",
            "Bitte Warten...", 0, progressLimit);
        progress = 0;
        while (progress <= progressLimit) {

          pm.setProgress(progress);
          // The monitor closes at the limit. The increment that follows ends the loop.
          if (progress >= progressLimit) {
            pm.close();
          }

          try {
            Thread.sleep(10);
          }
          catch (Exception e) {

          }
          progress++;
        }
      }
    });
    thread.start();
  }

  /**
   * Setzt den Fortschritt kurz vor das Limit, damit der Monitor vorzeitig
   * schließt.
   */
  public void stop() {
    // The running loop reaches the limit within one or two steps. It then closes the monitor and
    // ends the thread.
    progress = progressLimit - 1;
  }

}
