/*
 * Drives a Swing progress monitor from 0 up to waitTime, one step per 100 ms sleep, so a waitTime
 * of 50 takes about five seconds; interrupted sleeps are ignored.
 */
package syvelix;

import javax.swing.ProgressMonitor;

public class AmbOS_WaitThread
  extends Thread
  implements Runnable
{
  int waitTime;
  String waitMessage = "";

  public AmbOS_WaitThread(int waitTime, String waitMessage)
  {
    this.waitTime = waitTime;
    this.waitMessage = waitMessage;
  }

  public void run()
  {
    ProgressMonitor pm = new ProgressMonitor(null, waitMessage+"...", "", 0, waitTime);
    for (int i = 0; i <= waitTime; i++)
    {
      pm.setProgress(i);
      try
      {
        Thread.sleep(100);
      }
      catch (Exception e)
      {

      }
    }
  }
}
