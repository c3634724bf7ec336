/*
 * A panel holding one progress bar that animates without a known end. start and stop switch the
 * animation on and off and repaint the panel. The bar is already animating when the constructor
 * returns.
 */
package syvelix;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * In dieser Klasse wird ein ProgressBar angezeigt.
 */
public class AmbOS_WaitDialog extends JPanel {
/**
 * Deklarierung u Defenierung der Allgemeine Felder.
 */
  private JProgressBar jProgressBar1 = new JProgressBar();
  private XYLayout xYLayout1 = new XYLayout();

  /**
   * Konstruktor
   */
  public AmbOS_WaitDialog() {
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
    this.setLayout(xYLayout1);
    jProgressBar1.setIndeterminate(true);
    xYLayout1.setWidth(496);
    xYLayout1.setHeight(20);
    // The bar fills the 495 by 20 area given to the layout.
    this.add(jProgressBar1, new XYConstraints(0, 0, 495, 20));
  }

  public void stop() {
    jProgressBar1.setIndeterminate(false);
    this.repaint();
  }

  public void start() {
    jProgressBar1.setIndeterminate(true);
    this.repaint();
  }

}
