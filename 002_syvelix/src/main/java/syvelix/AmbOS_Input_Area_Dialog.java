/*
 * Shows a modal dialog with a label and a word-wrapping multi-line text area prefilled with a
 * given value. Speichern passes the edited text to the inherited parentDialog through
 * setInputValue and closes; Abbrechen closes without passing anything back. The constructor stores
 * the label and value before calling initialize, whose lazy getters read them when creating the
 * components.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Dialog um mehrzeilige Texteingabe in einem JTextarea zu machen.
 * Es wird ein Label übergeben, dass die Spaltenbeschreibung enthält.   
 */
public class AmbOS_Input_Area_Dialog 
            extends AmbOS_Dialog {
	private static final long serialVersionUID = 1L;
	private JLabel jLabel = null;
	private JButton jButtonOK = null;
	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;
	private String labelText = "";
	private String valueText = "";
	private JButton jButtonCancel = null;

	public AmbOS_Input_Area_Dialog(AmbOS_Dialog parent, String label, String value) {
		super(parent, "", true);
		labelText = label;
		valueText = value;
		// Must come after the two assignments, because getJTextArea copies valueText into the text
		// area when it creates it.
		initialize();
	}

	/**
	 * Every child is placed at absolute bounds on a null-layout panel that fits the fixed 671 by
	 * 439 dialog size.
	 */
	private void initialize() {
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(59, 16, 551, 33));
		jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setText(labelText);
		this.setSize(671, 439);
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		cp.add(jLabel, null);
		cp.add(getJButtonOK(), null);
		cp.add(getJScrollPane(), null);
		cp.add(getJButtonCancel(), null);
		this.setContentPane(cp);
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if(jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(14, 352, 276, 35));
			jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonOK.setText("Speichern");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					ok();
				}
			});
		}
		return jButtonOK;
	}

	void ok() {
		// Hands over the whole text-area content, line breaks included, then closes through
		// disposeZpt.
		parentDialog.setInputValue(jTextArea.getText());
		disposeZpt();
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if(jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(16, 57, 635, 262));
			// This is where the jTextArea field gets set during initialize; ok later reads that
			// field directly.
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if(jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setFont(new Font("Dialog", Font.PLAIN, 14));
			// Wraps long lines at word boundaries, so the text does not need horizontal scrolling.
			jTextArea.setWrapStyleWord(true);
			jTextArea.setLineWrap(true);
			jTextArea.setText(valueText);
		}
		return jTextArea;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if(jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(346, 351, 304, 35));
			jButtonCancel.setText("Abbrechen");
			jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Closes without calling setInputValue, so no text is passed to the parent.
					disposeZpt();
				}
			});
		}
		return jButtonCancel;
	}

}
