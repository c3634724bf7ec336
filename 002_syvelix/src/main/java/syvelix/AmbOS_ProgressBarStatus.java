/*
 * Shows a single progress bar and, as soon as the panel is built, starts a background worker that
 * steps the bar from 0 to NUMLOOPS - 1 every 100 ms and then starts over, without end. Each value
 * is handed to the event-dispatching thread through invokeLater rather than set directly. The loop
 * stops only when its thread is interrupted; the bar is then reset to 0 and doWork returns the
 * string "Interrupted".
 */
package syvelix;

import GaltaLio.TherOS_SwingWorker;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class AmbOS_ProgressBarStatus extends JPanel {


	  JProgressBar progressBar = new JProgressBar();
	  /**
	   * Also used as the bar's maximum, so with 100 the shown value tops out at 99 before wrapping
	   * back to 0.
	   */
	  static int NUMLOOPS = 100;
	  TherOS_SwingWorker worker;
	  Border spaceBelow = BorderFactory.createEmptyBorder(0, 0, 5,0);

	  void updateStatus(final int i) {
	    Runnable doSetProgressBarValue = new Runnable() {

		  public void run() {
		    progressBar.setValue(i);
	 	  }
	    };
		SwingUtilities.invokeLater(doSetProgressBarValue);
	  }

	  Object doWork() {
	    // This is not run in the event-dispatching thread.
	    try {
		  while (true) {
		    for (int i = 0; i < NUMLOOPS; i++) {
			  updateStatus(i);
			  if (Thread.interrupted()) {
			    throw new InterruptedException();
			  }
			  Thread.sleep(100);
		    }
		  }
	    } catch (InterruptedException e) {
		  updateStatus(0);
		  return "Interrupted";
	    }
	  }

	  public void workStart() {
	    worker = new TherOS_SwingWorker() {

		  public Object construct() {
			return doWork();
		  }

		  public void finished() {
		  }
	    };
	    worker.start();
	  }

	  AmbOS_ProgressBarStatus () {
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),""));
	        progressBar.setMaximum(NUMLOOPS);
	        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
	        add(progressBar);
	        Border pbBorder = progressBar.getBorder();
	        progressBar.setBorder(BorderFactory.createCompoundBorder(spaceBelow,pbBorder));
	        workStart();
      }
}
