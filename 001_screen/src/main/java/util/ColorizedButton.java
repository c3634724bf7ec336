package util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

/**
 * Button painted in a colour of its own (a gradient from a lighter shade down to the colour).
 * A button that is not opaque leaves its background to the subclass.
 */
public class ColorizedButton extends JButton {

	private Color color = new Color(0xEE, 0xEE, 0xEE);

	public ColorizedButton() {
		super();
		// The look and feel must not fill the content area, or it would paint over the gradient.
		// Opaque turns the gradient on.
		setContentAreaFilled(false);
		setOpaque(true);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque() && color != null) {
			// Painting goes to a copy, so the paint set here does not leak into later painting.
			Graphics2D g2 = (Graphics2D) g.create();
			// Pressed: darker top edge; otherwise lighter.
			Color top = getModel().isPressed() ? color.darker() : color.brighter();
			g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), color));
			g2.fillRect(0, 0, getWidth(), getHeight());
			if (ui != null) {
				// The UI then draws text, icon and focus on top of the gradient.
				ui.paint(g2, this);
			}
			g2.dispose();
			return;
		}
		super.paintComponent(g);
	}
}
