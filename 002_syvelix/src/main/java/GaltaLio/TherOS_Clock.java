package GaltaLio;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTextField;

/**
 * Dialog that shows the current time in a text field. A background thread refreshes it every
 * updateInterval milliseconds.
 */
public class TherOS_Clock extends javax.swing.JDialog
                        implements java.io.Serializable, 
                                   Runnable {

  private Thread my_Thread;
  private java.util.Date currentTime =
         new java.util.Date();
  private int updateInterval = 1000;
  private java.text.SimpleDateFormat displayFormatter =
    new java.text.SimpleDateFormat("h:mm a");
  private java.text.SimpleDateFormat toolTipFormatter =
    new java.text.SimpleDateFormat("EEEE, MMMM d, yyyy");
  private java.awt.Font font;
  private String displayFormat;
  private String tooltipFormat;
  private String display;
  private String tooltip;
  private JTextField jTextField1 = new JTextField();


  /**Default Konstruktor der Anwendung
 */

  public TherOS_Clock() {
    // A null parent frame is accepted by JDialog, which then uses a shared hidden owner.
    this(null, "", false);
  }

  /**Besonderer Konstruktor der Anwendung.
   *@param parent Name des / der Übergeordneten Frame(s)
   *@param title Titel des Dialoges
   *@param modal Modalität des Dailoges
 */
  public TherOS_Clock(java.awt.Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(400, 300));
    this.getContentPane().setLayout(null);
    jTextField1.setText("jTextField1");
    jTextField1.setBounds(new Rectangle(75, 40, 235, 45));
    this.getContentPane().add(jTextField1, null);
    // The thread starts during construction, so updates begin before the dialog is shown.
    start();
  }

  public void run() {
    // Loop ends once stop() clears my_Thread. The check happens only between sleeps, so up to one
    // more update may run after the call.
    while (my_Thread != null) {
      update();
      try {
        Thread.sleep(updateInterval);
      }
      catch (InterruptedException e) {
      }
    }
  }

  /**
   * Runs on the clock thread, not on the Swing event thread. The formatters belong to this
   * instance and are used only here.
   */
  protected void update() {
    currentTime = new java.util.Date();
    display = displayFormatter.format(currentTime);
    tooltip = toolTipFormatter.format(currentTime);

    jTextField1.setText(display);
    jTextField1.setToolTipText(tooltip);
  }


  // Take care of starting up and shutting down
  // our thread; it's always good to take care if it.
  public void start() {
    my_Thread = new Thread(this);
    my_Thread.start();
  }

  public void stop() {
    // Only signals the loop to end; it does not interrupt the sleeping thread.
    my_Thread = null;
  }


}
