/*
 * Builds and shows an undecorated "please wait" window during construction, centered on the
 * screen, with a bold message above an endlessly running progress bar; stop hides it and releases
 * its window resources.
 */
package GaltaLio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Fenster "Bitte warten" mit laufendem Fortschrittsbalken; es erscheint gleich beim
 * Erzeugen und verschwindet mit stop().
 */
public class TherOS_WaitMessageBoxProgBarFrame extends JFrame
{
  public TherOS_WaitMessageBoxProgBarFrame(String message, String title)
  {
    super(title);
    // Without decorations, the black line border set below is the window's only visible edge.
    setUndecorated(true);
    JPanel cp = new JPanel(new BorderLayout(10, 10));
    cp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1),
        BorderFactory.createEmptyBorder(15, 15, 15, 15)));
    cp.setBackground(new Color(200, 227, 254));
    JLabel label = new JLabel(message, SwingConstants.CENTER);
    label.setFont(new Font("Dialog", Font.BOLD, 16));
    JProgressBar bar = new JProgressBar();
    // Indeterminate, because the window receives no progress values.
    bar.setIndeterminate(true);
    cp.add(label, BorderLayout.CENTER);
    cp.add(bar, BorderLayout.SOUTH);
    setContentPane(cp);
    setSize(new Dimension(520, 110));
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Centering example: a 1920x1080 screen and the 520x110 window give the location (700, 485).
    setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
    setVisible(true);
  }

  public void stop()
  {
    setVisible(false);
    dispose();
  }
}
