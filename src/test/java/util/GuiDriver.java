package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper driving modal windows from a second thread: waits for a window to show, finds its
 * components and clicks on the event thread.
 */
public class GuiDriver {

	public static <W extends Window> W waitFor(Class<W> windowClass, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (windowClass.isInstance(w) && w.isShowing()) {
					// Gives the window time to finish setting up before the caller searches or
					// clicks in it.
					Thread.sleep(300);
					return windowClass.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("window did not show: " + windowClass.getName());
	}

	/** Waits for a JOptionPane dialog and presses its button with the given index (0 = yes/OK). */
	public static void answerOptionPane(int buttonIndex, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !find(w, JOptionPane.class).isEmpty()) {
					// Buttons are counted in component order; an index beyond them throws
					// IndexOutOfBoundsException.
					click(find(find(w, JOptionPane.class).get(0), AbstractButton.class).get(buttonIndex));
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no option pane shown");
	}

	/**
	 * Includes root itself, depth-first; windows owned by root are not searched.
	 */
	public static <C> List<C> find(Component root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				found.addAll(find(c, type));
			}
		}
		return found;
	}

	public static void click(final AbstractButton b) throws Exception {
		// invokeLater, so a click that opens a modal box does not block this thread; the 300 ms
		// sleep is the only wait.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		Thread.sleep(300);
	}

	/** Clicks the button with the given text inside c. */
	public static void clickText(Container c, String text) throws Exception {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				click(b);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The value of the field of this name that o's class declares, private ones too. */
	public static Object field(Object o, String name) throws Exception {
		// Only fields declared by o's own class are found; inherited ones throw
		// NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Closes what a failed test left open, so that blocked callers return. */
	public static void disposeAll() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			}
		});
	}

	public static void onEdt(Runnable r) throws Exception {
		// invokeAndWait throws an Error when called on the event thread itself.
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs the queued events (and the modal boxes they open) to their end. */
	public static void settle() throws Exception {
		// Returns once every event queued before it has run; if one of them opens a modal box,
		// this waits until the box is closed.
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}
}
