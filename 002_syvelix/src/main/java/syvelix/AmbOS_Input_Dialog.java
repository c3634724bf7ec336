/*
 * Shows a small dialog that asks for one value, hands it to the parent dialog through
 * setInputValue and then closes. The constructor stores the label, preset, parent, type and
 * length. jbInit then builds a fixed-position layout whose input widget depends on the type.
 * Pressing Enter in the field and clicking OK both run the same checks in
 * jButtonOk_actionPerformed, while Cancel hands back an empty string.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_PasswordJTextfield;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AmbOS_Input_Dialog extends AmbOS_Dialog {
	private TherOS_JTextfield jTextFieldInput;
	private TherOS_JTextfieldDatum jTextFieldInputDatum;
	private JLabel jLabel1 = new JLabel();
	private JButton jButtonOk = new JButton();
	private JButton jButtonCancel = new JButton();
	private String myLabel;
	private String myInput;
	private AmbOS_Dialog parentDialog;
	/**
	 * Selects both the widget built in jbInit and the check run on OK: 0 plain text, 1 date, 2
	 * password, 3 integer typed into the plain text field. Any other value also gets the plain
	 * text field, but on OK the dialog closes without passing anything to the parent.
	 */
	private int inputType;
	/**
	 * Passed to the TherOS_JTextfield constructor for every type except 1 and 2; the date and
	 * password fields never receive it.
	 */
	private int inputLength;
	private TherOS_PasswordJTextfield jPasswordField1;

	/**
	 * Creates new form AmbOS_Input_Dialog
	 */
	public AmbOS_Input_Dialog() {
		// With no arguments there is no parent and no label, and the dialog uses type 0 with
		// length 10.
		this(null, "", false,null, null, 0, 10);
	}

	public AmbOS_Input_Dialog(AmbOS_Dialog parent, String title, boolean modal, String label, String input, int type, int length) {
		super(parent, title, modal);
		myLabel=label;
		myInput=input;
		parentDialog=parent;
		inputType=type;
		inputLength=length;
		// A failure while building the widgets is only printed, so the dialog can still be shown
		// half-built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(499,186));
		TherOS_JPanel contentPane = new TherOS_JPanel();
		contentPane.setLayout(null);
		this.setContentPane(contentPane);
		// Every variant gets the same bounds and font, so the label and buttons line up whatever
		// the type.
		if (inputType==0) {
			jTextFieldInput= new TherOS_JTextfield(inputLength);
			jTextFieldInput.setBounds(new Rectangle(35, 40, 435, 35));
			jTextFieldInput.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
			jTextFieldInput.setText(myInput);
		}
		else if (inputType==1) {
			jTextFieldInputDatum= new TherOS_JTextfieldDatum();
			jTextFieldInputDatum.setBounds(new Rectangle(35, 40, 435, 35));
			jTextFieldInputDatum.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
			// An empty preset is shown as a single space, so if left untouched it passes the empty
			// check on OK and reaches the date check instead.
			if (!myInput.equals("")) jTextFieldInputDatum.setText(myInput);
			else jTextFieldInputDatum.setText(" ");
		}
		else if (inputType==2) {
			jPasswordField1= new TherOS_PasswordJTextfield();
			jPasswordField1.setBounds(new Rectangle(35, 40, 435, 35));
			// No preset value is placed into the password field.
			jPasswordField1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		}
		else {
			jTextFieldInput= new TherOS_JTextfield(inputLength);
			jTextFieldInput.setBounds(new Rectangle(35, 40, 435, 35));
			jTextFieldInput.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
			jTextFieldInput.setText(myInput);
		}
		jLabel1.setText(myLabel);
		jLabel1.setBounds(new Rectangle(10, 5, 455, 30));
		jButtonOk.setText("OK");
		jButtonOk.setBounds(new Rectangle(80, 95, 135, 35));
		jButtonOk.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Abbrechen");
		jButtonCancel.setBounds(new Rectangle(275, 95, 135, 35));
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		// Enter in whichever field was added calls the OK handler, so confirming from the keyboard
		// runs the same validation as the button.
		if (inputType==2) {
			contentPane.add(jPasswordField1, null);
			jPasswordField1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonOk_actionPerformed(e);
				}
			});
		}
		else if (inputType==1) {
			contentPane.add(jTextFieldInputDatum, null);
			jTextFieldInputDatum.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonOk_actionPerformed(e);
				}
			});
		}
		else if (inputType==0) {
			contentPane.add(jTextFieldInput, null);
			jTextFieldInput.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonOk_actionPerformed(e);
				}
			});
		}
		else {
			contentPane.add(jTextFieldInput, null);
			jTextFieldInput.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonOk_actionPerformed(e);
				}
			});
		}
		contentPane.add(jButtonCancel, null);
		contentPane.add(jButtonOk, null);
		contentPane.add(jLabel1, null);
	}

	/**
	 * Each branch reads its own widget. An empty value shows an error and returns, leaving the
	 * dialog open for correction; only a value that passes reaches setInputValue before the dialog
	 * is disposed.
	 */
	private void jButtonOk_actionPerformed(ActionEvent e) {
		if (inputType==0) {
			String inputString=jTextFieldInput.getText();
			if (inputString.equals("")) {
				JOptionPane.showMessageDialog(this, "Das Feld darf nicht leer sein!","Fehler",JOptionPane.ERROR_MESSAGE );
				return;
			}
			parentDialog.setInputValue(jTextFieldInput.getText());
		}
		else if (inputType==1) {
			String inputString=jTextFieldInputDatum.getText();
			if (inputString.equals("")) {
				JOptionPane.showMessageDialog(this, "Das Feld darf nicht leer sein!","Fehler",JOptionPane.ERROR_MESSAGE );
				return;
			}
			// The text is accepted only if TherOS_Format can turn it into a date; the parent still
			// receives the typed text, not a reformatted date.
			if (TherOS_Format.stringToDateToDDMMYYYY(inputString)==null) {
				JOptionPane.showMessageDialog(this, "Falscher Datumformat( )","Fehler",JOptionPane.ERROR_MESSAGE );
				return;
			}
			parentDialog.setInputValue(jTextFieldInputDatum.getText());
		}
		else if (inputType==2)
		{
			// The password characters are turned into a String so the same empty check and
			// setInputValue call apply.
			String inputString=new String (jPasswordField1.getPassword());
			if (inputString.equals("")) {
				JOptionPane.showMessageDialog(this, "Das Feld darf nicht leer sein!","Fehler",JOptionPane.ERROR_MESSAGE );
				return;
			}
			parentDialog.setInputValue(inputString);
		}
		else if (inputType==3) {
			String inputString=jTextFieldInput.getText();
			if (inputString.equals("")) {
				JOptionPane.showMessageDialog(this, "Das Feld darf nicht leer sein!","Fehler",JOptionPane.ERROR_MESSAGE );
				return;
			}
			int number;
			try {
				// Text such as "12a" or "4.2" makes parseInt throw and shows the number-format
				// error; the parent receives the digits as text, not the parsed int.
				number=Integer.parseInt(inputString);
			}
			catch (NumberFormatException nFex) {
				number=-1;
			}
			if (number==-1) {
				JOptionPane.showMessageDialog(this, "Falsches Nummerformat","Fehler",JOptionPane.ERROR_MESSAGE );
				return;
			}
			parentDialog.setInputValue(inputString);
		}
		disposeZpt();
	}

	/**
	 * OK never passes an empty string for types 0 to 3, so the empty string the parent receives
	 * here marks a cancelled dialog.
	 */
	private void jButtonCancel_actionPerformed(ActionEvent e) {
		parentDialog.setInputValue("");
		disposeZpt();
	}

}
