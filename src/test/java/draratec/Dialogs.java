package draratec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support: answers the modal dialogs the program opens while a test clicks its buttons. A
 * watcher thread hands each newly shown dialog to the handler registered for its title, on the
 * event thread (the modal dialog's own event loop runs it).
 */
public final class Dialogs {

	private static final Map<String, Consumer<JDialog>> handlers = new ConcurrentHashMap<String, Consumer<JDialog>>();
	/**
	 * Compared by identity, so each shown dialog window is handed to a handler once.
	 */
	private static final Set<JDialog> seen = Collections.newSetFromMap(new IdentityHashMap<JDialog, Boolean>());
	private static Thread watcher;

	private Dialogs() {
	}

	/** Answers every dialog titled title with handler, until the next clear(). */
	public static synchronized void on(String title, Consumer<JDialog> handler) {
		handlers.put(title, handler);
		if (watcher == null) {
			watcher = new Thread("dialog answers") {
				public void run() {
					while (true) {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && seen.add((JDialog) w)) {
								final JDialog d = (JDialog) w;
								final Consumer<JDialog> h = handlers.get(d.getTitle());
								if (h != null)
									SwingUtilities.invokeLater(() -> h.accept(d));
								else
									seen.remove(d);
							}
						try {
							// Polls for new dialogs every 50 ms.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			// Started once and never stopped; as a daemon it does not keep the JVM alive.
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	public static void clear() {
		// The watcher keeps running and seen is not reset, so dialogs already answered are not
		// answered again.
		handlers.clear();
	}

	/** Answers an option pane: a String is typed into its input field and confirmed, anything else is the chosen option. */
	public static Consumer<JDialog> reply(final Object answer) {
		return d -> {
			JOptionPane pane = find(d.getContentPane(), JOptionPane.class);
			if (answer instanceof String)
				pane.setInputValue(answer);
			// For input panes the typed value is set first, then OK; setting the value is what
			// closes the pane's dialog.
			pane.setValue(answer instanceof String ? Integer.valueOf(JOptionPane.OK_OPTION) : answer);
		};
	}

	/** Clicks the button labelled text on the EDT and waits until it (and any modal dialog it opens) returns. */
	public static void click(final Container c, final String text) throws Exception {
		// Must not be called on the event thread. The click blocks until any modal dialog it opens
		// is closed, so that dialog's handler has to be registered beforehand.
		SwingUtilities.invokeAndWait(() -> button(c, text).doClick());
	}

	public static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			// The search is depth-first and returns the first match, or null if no button has this
			// text.
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	public static <T> T find(Container c, Class<T> type) {
		List<T> all = findAll(c, type);
		// The first match in depth-first order, or null.
		return all.isEmpty() ? null : all.get(0);
	}

	/** The components of a type inside c, in depth-first order. */
	public static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> all = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				all.add(type.cast(k));
			if (k instanceof Container)
				all.addAll(findAll((Container) k, type));
		}
		return all;
	}
}
