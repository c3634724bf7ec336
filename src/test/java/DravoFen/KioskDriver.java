package DravoFen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Runs the USB test kiosk (AmbOS_TestungstartenApp) in this process as a user would: presses
 * "Testung starten", answers each question with its first answer and "Weiter >", and confirms every
 * message box, printing its text as "MESSAGE: ...". The kiosk ends the process itself.
 */
public class KioskDriver {

	public static void main(String[] args) throws Exception {
		// Runs for the whole process; as a daemon it does not keep the JVM alive once the kiosk
		// ends.
		Thread t = new Thread("kiosk user") {
			public void run() {
				while (true) {
					try {
						// slower than the performer's minimum time between key strokes (500 ms)
						Thread.sleep(800);
						// Runs step on the event thread, and the next pause starts only after it;
						// a failing step surfaces as an exception and is skipped.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								step();
							}
						});
					} catch (Exception e) {
						// keep going
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		AmbOS_TestungstartenApp.main(args);
	}

	/**
	 * Read and written only in step on the event thread; keeps "Testung starten" from being
	 * pressed twice.
	 */
	private static boolean started;

	static void step() {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing()) {
				continue;
			}
			// A message box is handled first, and only one action is taken per step.
			JOptionPane pane = find(w, JOptionPane.class, null);
			if (pane != null) {
				System.out.println("MESSAGE: " + pane.getMessage());
				Object[] options = pane.getOptions();
				// Options are null for a standard message box, so OK is chosen then.
				pane.setValue(options != null && options.length > 0 ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
				w.dispose();
				return;
			}
			if (w instanceof AmbOS_TestPerformUSB_Frame && !started) {
				JButton start = find(w, JButton.class, "Testung starten");
				JLabel client = find(w, JLabel.class, null);
				// the client's name shows once the database is read
				if (start != null && client != null && client.getText().length() > 0) {
					started = true;
					// Clicked later: a start that opens a modal dialog would otherwise block
					// invokeAndWait and the driver thread.
					SwingUtilities.invokeLater(start::doClick);
				}
				// Returns even when not ready yet, so the next step looks again.
				return;
			}
			if (w instanceof JDialog) {
				// find skips selected radio buttons, so this is the first unselected answer.
				JRadioButton answer = find(w, JRadioButton.class, null);
				JButton next = find(w, JButton.class, "Weiter >");
				// a chosen answer moves on by itself (RadioAnswerFassade's timer); "Weiter >" too
				// would move on twice
				if (answer != null && !anySelected(w)) {
					answer.doClick();
				} else if (next != null && !anySelected(w)) {
					// Clicked later for the same reason as the start button.
					SwingUtilities.invokeLater(next::doClick);
				}
			}
		}
	}

	/** Whether a showing, enabled radio button (of the open question) is selected. */
	private static boolean anySelected(Container c) {
		for (Component child : c.getComponents()) {
			// Hidden or disabled buttons of earlier questions are not counted.
			if (child instanceof JRadioButton && child.isShowing() && child.isEnabled() && ((JRadioButton) child).isSelected()) {
				return true;
			}
			if (child instanceof Container && anySelected((Container) child)) {
				return true;
			}
		}
		return false;
	}

	/** The first showing, enabled component of the type (with the text, if given). */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// A selected radio button never matches, so answered questions are passed over.
			if (type.isInstance(child) && child.isShowing() && child.isEnabled()
					&& (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
					&& !(child instanceof JRadioButton && ((JRadioButton) child).isSelected())) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
