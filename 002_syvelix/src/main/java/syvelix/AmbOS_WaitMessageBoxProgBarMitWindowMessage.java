/*
 * Borderless "please wait" dialog that extends the plain wait box with a scrolling log of progress
 * messages. The dialog shows itself during construction and starts two threads that share the
 * volatile running flag. One thread ticks an elapsed-time label. The other wakes once a second and
 * appends the latest message passed to setWindowMmessageToShow, stamped with a line number and the
 * current clock text. stop ends both loops and disposes the window.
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

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 *  in die Maske wird neben die "Bitte warten Zeit" noch der Verlauf
 * der übergebenen Nachrichten ausgegeben
 */
public class AmbOS_WaitMessageBoxProgBarMitWindowMessage
    extends AmbOS_Dialog implements Serializable, Runnable {

  private String messageToShow = "";
  private TherOS_ImagePanel jPanel1;
  private JPanel ProgressBarStatus = new AmbOS_ProgressBarStatus();

  private JScrollPane jScrollPane = null;
  private JEditorPane jEditorPane = null;

  /**
   * Set by setWindowMmessageToShow and cleared by the log thread once it has written the message,
   * so each message is appended at most once.
   */
  private boolean newText = true;
  private String windowMmessageToShow = "";

  private JLabel jLabelZeit = null;
  private JLabel jLabel3 = null;
  /**
   * Line counter for the log. The first pass of the log thread only raises it from 0 to 1, so the
   * first logged message is numbered 1.
   */
  private int zeileNr = 0;
  private volatile boolean running = true;

  public AmbOS_WaitMessageBoxProgBarMitWindowMessage(AmbOS_MainFrame parent,
      String message) {
    super(parent, "Bitte warten...", false);
    this.setUndecorated(true);
    messageToShow = message;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_WaitMessageBoxProgBarMitWindowMessage(JFrame parent,
      String message) {
    super(parent, "Bitte warten...", false);
    this.setUndecorated(true);
    messageToShow = message;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_WaitMessageBoxProgBarMitWindowMessage(AmbOS_Dialog parent,
      String message) {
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
    jLabel3 = new JLabel();
    jLabel3.setBounds(new Rectangle(150, 8, 675, 36));
    jLabelZeit = new JLabel();
    jLabelZeit.setBounds(new Rectangle(150, 105, 674, 46));
    jLabelZeit.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelZeit.setFont(new Font("Dialog", Font.BOLD, 24));
    this.setSize(new Dimension(840, 391));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    this.setTitle("Bitte warten...");
    Image img = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos.png"));
    jPanel1 = new TherOS_ImagePanel(img);

    this.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText(messageToShow);
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 16));
    jPanel1.setBounds(new Rectangle(10, 10, 130, 137));
    ProgressBarStatus.setBounds(new Rectangle(150, 50, 675, 50));
    ProgressBarStatus.setBackground(new Color(139, 197, 255));

    cp.add(ProgressBarStatus, null);
    cp.add(jPanel1, null);
    // getJScrollPane creates jEditorPane through getJEditorPane. This call must run before the
    // editor pane is configured below, or jEditorPane would still be null.
    cp.add(getJScrollPane(), null);
    cp.add(jLabelZeit, null);
    cp.add(jLabel3, null);
    jEditorPane.setEditable(false);
    jEditorPane.setFont(new Font("Dialog", Font.BOLD, 16));

    // Zentrieren
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = this.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    setLocation( (screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
    this.setVisible(true);

    UhrzeitThread uhr = new UhrzeitThread();
    uhr.start();
    // Polls once a second instead of reacting to each setWindowMmessageToShow call. If several
    // messages arrive within one second, only the last one is logged.
    Thread datenEinlesen = new Thread() {
      public void run() {
        // Like the clock thread, this loop ends once stop has been called and the dialog is
        // disposed.
        while (running) {
          String earlierMsg = jEditorPane.getText() + "\n" + zeileNr + " " +
                              windowMmessageToShow;
          // Nothing is written until a non-empty message arrives, even though newText starts as
          // true.
          if ( (zeileNr > 0) && (newText) &&
              (windowMmessageToShow.length() > 0)) {
            jEditorPane.setText(earlierMsg + " " + jLabelZeit.getText());
            // The caret is placed at the end of the message text, just before the appended clock
            // value, which makes the scroll pane follow the newest line.
            jEditorPane.setCaretPosition(earlierMsg.length());
            newText = false;
            zeileNr++;
          }
          else if (zeileNr == 0) {
            zeileNr++;
          }
          try {
            sleep(1000);
          }
          catch (InterruptedException ex) {
            ex.printStackTrace();
          }
        }
      }
    };
    datenEinlesen.start();
  }

  public void stop() {
    running = false;
    this.dispose();
  }

  /**
   * Same clock as in the plain wait box: 101 passes with a 9 ms sleep per displayed second,
   * seconds and minutes wrapping at 59, and hours counting up without limit. It writes "hh : mm :
   * ss" into jLabelZeit, which the log thread also reads for its time stamps.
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
      while (running) {
        try {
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
   * This method initializes jScrollPane
   *
   * @return JScrollPane
   */
  private JScrollPane getJScrollPane() {
    // Created lazily, so repeated calls return the same scroll pane and editor pane. Horizontal
    // scrolling is turned off so long log lines are shown within the 810 pixel width.
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setBounds(new Rectangle(15, 162, 810, 180));
      jScrollPane.setViewportView(getJEditorPane());
      jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.
                                               HORIZONTAL_SCROLLBAR_NEVER);
    }
    return jScrollPane;
  }

  /**
   * This method initializes jEditorPane
   *
   * @return JEditorPane
   */
  private JEditorPane getJEditorPane() {
    if (jEditorPane == null) {
      jEditorPane = new JEditorPane();
    }
    return jEditorPane;
  }

  /**
   * Marks the message as new so the log thread appends it on its next pass, even if the text is
   * the same as before.
   */
  public void setWindowMmessageToShow(String windowMmessageToShow) {
    this.windowMmessageToShow = windowMmessageToShow;
    newText = true;

  }

  public String getWindowMmessageToShow() {
    return windowMmessageToShow;
  }

}
