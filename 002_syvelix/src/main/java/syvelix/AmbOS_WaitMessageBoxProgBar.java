/*
 * Borderless "please wait" dialog showing a message, a logo, a status panel and an elapsed-time
 * clock. The dialog shows itself and starts a clock thread during construction. The clock thread
 * updates a label until stop clears the shared running flag and disposes the dialog. Callers must
 * therefore call stop to end both the window and the thread. run is empty, and isOpen simply
 * reports whether the dialog is visible.
 */
package syvelix;

import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AmbOS_WaitMessageBoxProgBar
    extends AmbOS_Dialog implements Serializable, Runnable {
  private String messageToShow;
  private JLabel jLabel2 = new JLabel();
  private TherOS_ImagePanel jPanel1;
  private JPanel ProgressBarStatus = new AmbOS_ProgressBarStatus();
  private JLabel jLabelZeit = null;
  /**
   * Shared with UhrzeitThread. It is volatile so that the clock thread sees the write made by stop
   * on another thread.
   */
  private volatile boolean running = true;

  public AmbOS_WaitMessageBoxProgBar(AmbOS_MainFrame parent, String message) {
    super(parent, "Bitte warten...", false);
    this.setUndecorated(true);
    messageToShow = message;
    // Only this constructor takes the session from the main frame before registering the thread.
    // The dialog constructor relies on session as set by the superclass.
    session = parent.getSession();
    session.addThreadToList();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_WaitMessageBoxProgBar(AmbOS_Dialog parent, String message) {
    super(parent, "Bitte warten...", false);
    this.setUndecorated(true);
    session.addThreadToList();
    messageToShow = message;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * JBuilder initialisation
   */
  private void jbInit() throws Exception {
    jLabelZeit = new JLabel();
    jLabelZeit.setBounds(new Rectangle(153, 103, 406, 30));
    jLabelZeit.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelZeit.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabelZeit.setText("JLabel");
    this.setSize(new Dimension(683, 165));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    this.setTitle("Bitte warten...");
    // The logo is loaded from the classpath resource /TherOS_icons/Ambos.png.
    Image img = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos.png"));
    jPanel1 = new TherOS_ImagePanel(img);

    this.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText(messageToShow);
    jLabel2.setBounds(new Rectangle(150, 10, 512, 30));
    jLabel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabel2.setBackground(new Color(0, 82, 255));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 16));
    jPanel1.setBounds(new Rectangle(10, 10, 130, 125));
    ProgressBarStatus.setBounds(new Rectangle(150, 50, 511, 50));
    ProgressBarStatus.setBackground(new Color(139, 197, 255));
    cp.add(ProgressBarStatus, null);
    cp.add(jPanel1, null);
    cp.add(jLabel2);
    cp.add(jLabelZeit, null);

    // Zentrieren
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The size is clamped to the screen and then centred. For example, 683x165 on a 1920x1080
    // screen is placed at (618, 457).
    Dimension dialogSize = this.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    setLocation( (screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
    // The dialog is non-modal, so setVisible returns at once and construction continues to start
    // the clock.
    this.setVisible(true);
    UhrzeitThread uhr = new UhrzeitThread();
    uhr.start();
  }

  public void stop() {
    running = false;
    this.dispose();
  }

  public void run() {
  }

  public boolean isOpen() {
    if (this.isVisible()) {
      return true;
     }
     else {
      return false;
    }
  }

  /**
   * Counts elapsed time in its own fields and writes "hh : mm : ss" into jLabelZeit. Each
   * displayed second takes 101 passes with a 9 ms sleep each: 100 passes count HS from 0 to 100,
   * and the next pass resets HS and advances the second. Wall-clock drift therefore depends on the
   * real sleep length.
   */
  class UhrzeitThread
      extends Thread {
    private int HS = 0;
    private int sek = 0;
    private int min = 0;
    private int h = 0;
    String hsecStr = "00";
    String secStr = "00";
    String minStr = "00";
    String hourStr = "00";

    public void run() {
      // The loop ends once stop has been called and the dialog is disposed.
      while (running) {
        try {
          // An interruption is ignored, and the loop then just checks running again.
          sleep(9);
        }
        catch (Exception e) {}
        if (HS <= 99) {
          HS++;

          // Hundertstel darstellen (0 <> 99) : HS
          if (HS == 0) {
            hsecStr = "00";
          }
          else if (HS < 10) {
            hsecStr = "0" + HS;
          }
          else {
            hsecStr = "" + HS;
          }
        }
        else {
          HS = 0;
          if (sek < 59) {
            sek++;
            if (sek < 10) {
              secStr = "0" + sek;
            }
            else {
              secStr = "" + sek;
            }
          }
          else {
            // After 59 seconds the seconds wrap to 0 and carry into the minutes. At 59:59 the next
            // carry also wraps the minutes and raises the hours, giving "01 : 00 : 00".
            sek = 0;

            // sec darstellen (0 <> 59) : sek
            if (sek < 10) {
              secStr = "0" + sek;
            }
            else {
              secStr = "" + sek;
            }

            // min darstellen (0 <> 59) : min
            if (min < 59) {
              min++;
              if (min < 10) {
                minStr = "0" + min;
              }
              else {
                minStr = "" + min;
              }
            }
            else {
              min = 0;
              minStr = "00";

              // Stunden darstellen:
              h++;
              if (h == 0) {
                hourStr = "00";
              }
              else if (h < 10) {
                hourStr = "0" + h;
              }
              else {
                hourStr = "" + h;
              }

            }

          }
        }

        jLabelZeit.setText(hourStr + " : " + minStr + " : " + secStr);
      }
    }
  }
}
