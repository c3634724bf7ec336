package ralritix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Splash screen shown while the launcher starts the program: the splash image with the title and
 * a few lines of text written on it, centred on the screen, until {@link #disposeSplash()}.
 */
public class SplashWindow extends Window {

	private static SplashWindow instance;

	private final Image image;
	private final String title;
	private final String[] lines;

	private SplashWindow(Image image, String title, String[] lines) {
		super(null);
		this.image = image;
		this.title = title;
		this.lines = lines;
		int w = 420;
		int h = 260;
		// If the image reports no width yet (-1 or 0), the window keeps 420 x 260 and the image is
		// drawn at its own size later.
		if (image != null && image.getWidth(null) > 0) {
			w = image.getWidth(null);
			h = image.getHeight(null);
		}
		setSize(w, h);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred on the primary screen. For example, a 420 x 260 window on a 1920 x 1080 screen
		// goes to (750, 410).
		setLocation((screen.width - w) / 2, (screen.height - h) / 2);
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			g.drawImage(image, 0, 0, this);
		}
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setFont(new Font("Dialog", Font.BOLD, 28));
		FontMetrics fm = g.getFontMetrics();
		// The title's baseline sits at a third of the height. The lines start two small-font line
		// heights below it, each 4 pixels apart.
		int y = getHeight() / 3;
		g.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, y);
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		fm = g.getFontMetrics();
		y += 2 * fm.getHeight();
		for (String line : lines) {
			g.drawString(line, (getWidth() - fm.stringWidth(line)) / 2, y);
			y += fm.getHeight() + 4;
		}
	}

	/**
	 * Shows the splash with the given image (may be null) and text; a splash already shown is
	 * replaced.
	 */
	public static synchronized void splash(URL imageUrl, String title, String... lines) {
		// The old window is disposed first, so at most one splash exists.
		disposeSplash();
		Image image = imageUrl == null ? null : new ImageIcon(imageUrl).getImage();
		instance = new SplashWindow(image, title, lines);
		instance.setVisible(true);
		instance.toFront();
	}

	public static synchronized void disposeSplash() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}
}
