/*
 * Shows a modal message with a Weiter button that closes it, and watches key presses for a six-key
 * sequence that starts with Ctrl. jbInit lays out the label and button, centers the dialog and
 * shows it, so construction returns only after the user dismisses it. this_keyPressed collects key
 * codes into exitVector from each Ctrl press on. Once exactly six are recorded and they are Ctrl,
 * C, E, N, D, E, it offers a choice dialog with three options.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class AmbOS_MessageWeiter
	extends JDialog {




	private JLabel jLabelMessage = new JLabel();
	private String outPutMessage = "";
	private JButton jButtonOK = new JButton();
	/**
	 * Key codes pressed since the last Ctrl; null until Ctrl is first pressed.
	 */
	private Vector exitVector;


	public AmbOS_MessageWeiter(JDialog parent, String Message) {
		// Modal, so the setVisible at the end of jbInit blocks until the dialog is disposed.
		super(parent, "", true);
		outPutMessage = Message;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit()
		throws Exception {
		setSize(new Dimension(553, 191));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("Meldung");
		// This listener sits on the dialog itself; its pressed and typed events go to the two
		// handlers below.
		this.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				this_keyPressed(e);
			}

			public void keyTyped(KeyEvent e) {
				this_keyTyped(e);
			}
		});

		jLabelMessage.setText(outPutMessage);
		jLabelMessage.setBounds(new Rectangle(35, 20, 480, 45));
		jLabelMessage.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelMessage.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
		cp.add(jButtonOK, null);

		cp.add(jLabelMessage, null);

		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOK.setBounds(new Rectangle(90, 95, 350, 45));
		jButtonOK.setText("Weiter");

		jButtonOK.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				jButtonOK_keyPressed(e);
			}
		});

		// The size is clamped to the screen before centering; 553x191 on a 1280x1024 screen gives
		// (363, 416).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = getSize();

		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}

		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		setLocation( (screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
		// Shown last, after all listeners are attached, so no key or button event can arrive
		// before its handler exists.
		setVisible(true);


}
	private void jButtonOK_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	private void this_keyPressed(KeyEvent e) {

		// Ctrl always starts a new list and drops any partial sequence; other keys are appended
		// only after a Ctrl has been pressed.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			exitVector = new Vector();
			exitVector.add(new Integer(e.getKeyCode()));
		}
		else {
			if (exitVector != null) {

				exitVector.add(new Integer(e.getKeyCode()));
			}
		}

		// Fires only at exactly six entries. For example, Ctrl X C E N D reaches six without a
		// match, and further keys grow the list past six, so nothing fires again until Ctrl
		// restarts it.
		if (exitVector != null &&
			exitVector.size() == 6) {
			if (exitVector.elementAt(0).equals(new Integer(KeyEvent.VK_CONTROL)) &&
				exitVector.elementAt(1).equals(new Integer(KeyEvent.VK_C)) &&
				exitVector.elementAt(2).equals(new Integer(KeyEvent.VK_E)) &&
				exitVector.elementAt(3).equals(new Integer(KeyEvent.VK_N)) &&
				exitVector.elementAt(4).equals(new Integer(KeyEvent.VK_D)) &&
				exitVector.elementAt(5).equals(new Integer(KeyEvent.VK_E))) {
					// The options are to edit the questionnaire again, skip it, or end input, with
					// the first one preselected.
					Object[] possibleValues = {"Diese Fragebogen nochmal bearbeiten","Diese Fragebogen Überspringen",
                    "Eingabe beenden"};
					JOptionPane.showOptionDialog(this,
								 "Wie geht es weiter?",
                "Fragebogen",
                JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null,
					possibleValues, possibleValues[0]);
			}

		}
	}

	/**
	 * KEY_TYPED events carry VK_UNDEFINED as their key code, so this prints 0 for every typed key.
	 */
	private void this_keyTyped(KeyEvent e) {
		System.out.println("Enterd key-code" + e.getKeyCode());
	}

	/**
	 * Key presses on the Weiter button come here and are only printed.
	 */
	private void jButtonOK_keyPressed(KeyEvent e) {
		System.out.println("Enterd key-code" + e.getKeyCode());
	}
}
