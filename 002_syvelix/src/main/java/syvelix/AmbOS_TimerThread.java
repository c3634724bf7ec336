/*
 * Updates the main frame's time display once per second, forever; an interruption is only printed
 * and the loop continues.
 */
package syvelix;

public class AmbOS_TimerThread extends Thread implements Runnable{

	private AmbOS_MainFrame parentFram = null;

    public AmbOS_TimerThread(AmbOS_MainFrame parent) { 
      this.parentFram = parent;
    }

    public void run() {
        while(true) {
          try {
        	  parentFram.setTimeAnzeige();
              this.sleep(1000);
          }
          catch(InterruptedException e) {
            System.err.println(e.getMessage());
          }
        }
    }

	

}
