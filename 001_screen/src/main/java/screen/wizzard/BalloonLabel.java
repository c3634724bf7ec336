/*
 * A JLabel drawn as a speech balloon: a rounded box with a triangular pointer below its right
 * part, with plain text wrapped as HTML.
 */
package screen.wizzard;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class BalloonLabel extends JLabel {
	private static final int triangleHeight = 40;
	private static final int triangleWidth = 20;
	private static final int outerMargin = 5;
	private static final int innerMargin = 10;
	private static final int roundCornerDiameter = 30;

	public BalloonLabel() {
		super();
		// Insets of 15 keep the text inside the rounded box; the bottom inset of 55 adds the
		// 40-pixel triangle height.
		this.setBorder(BorderFactory.createEmptyBorder(outerMargin
				+ innerMargin, outerMargin + innerMargin, triangleHeight
				+ outerMargin + innerMargin, outerMargin + innerMargin));
	}

	@Override
	protected void paintBorder(Graphics g) {
		// Rechteck links oben (x,y) mit B width und Höhe height:
		g.drawRoundRect(outerMargin, outerMargin, getWidth() - 2 * outerMargin,
				getHeight() - triangleHeight - 2 * outerMargin,
				roundCornerDiameter, roundCornerDiameter);
		// Dreieck:
		g.drawLine(getWidth() - 2 * triangleWidth,
				getHeight() - triangleHeight - outerMargin, getWidth() * 2 / 3,
				getHeight() - outerMargin);
		// With width 300 and height 200 the box ends at y 155, the pointer base runs from x 260 to
		// 280, and both lines meet at (200, 195).
		g.drawLine(getWidth() - triangleWidth,
				getHeight() - triangleHeight - outerMargin, getWidth() * 2 / 3,
				getHeight() - outerMargin);
		// Hintergrundfarbe (in der Breite des Dreiecks) zum Entfernen der
		// unteren Linie:
		g.setPaintMode();
		g.setColor(getBackground());
		// Painting over the box's bottom edge between the two base points opens the triangle into
		// the balloon.
		g.drawLine(getWidth() - 2 * triangleWidth,
				getHeight() - triangleHeight - outerMargin, getWidth()
						- triangleWidth, getHeight() - triangleHeight
						- outerMargin);
	}

	@Override
	public void setText(String text) {
		// The check ignores case, so text already starting with an html tag is passed through
		// unchanged, and so is null.
		if (text != null && (!text.toLowerCase().startsWith("<html>"))) {
			text = "<html>" + text + "</html>";
		}
		super.setText(text);
	}

}
