package GaltaLio;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel, das ein Bild auf seine ganze Flaeche gestreckt zeichnet.
 */
public class TherOS_ImagePanel extends JPanel
{
  /**
   * Null means no picture. Only the background from super.paintComponent is drawn then.
   */
  private Image image;

  public TherOS_ImagePanel(Image image)
  {
    this.image = image;
    setLayout(null);
  }

  /**
   * The picture is stretched to the current panel size on every repaint. Passing this as observer
   * repaints once a still-loading image arrives.
   */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (image != null)
      g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
  }
}
