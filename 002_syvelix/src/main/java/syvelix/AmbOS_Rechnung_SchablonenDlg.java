/*
 * Provides a fixed-size window for editing an invoice template: one button opens the template file
 * from the forms directory, and the others put placeholder tokens on the system clipboard so they
 * can be pasted into the template. Each button's listener calls inZwischenablege with a key
 * string, which picks a token format and hands the finished text to kopieToZwischeSpeicher.
 * Patient-data and date tokens are wrapped in #1#…#2#, while free placeholders named by the user
 * are wrapped in $1$…$2$. The components are built lazily by getters that initialize calls once,
 * through getJContentPane.
 */
package syvelix;

import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;

import brilario.AmbOS_Brief_Schablone;
import brilario.AmbOS_Session;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class AmbOS_Rechnung_SchablonenDlg extends AmbOS_Dialog {
	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private TherOS_JPanel jPanelPatStammDaten = null;
	private JButton jButtonPatStammDatenZwischenSpeicher = null;
	private TherOS_JComboBox jComboBoxPatStammDaten = null;
	private JButton jButtonOpen = null;
	private AmbOS_Brief_Schablone schabloneObjekt = null;
	private AmbOS_Brief_Schablone selectedObject;
	private boolean callForNew = false;
	private JButton jButtonFreiePlatzhalter = null;
	private AmbOS_Dialog thisDlg = null;
	private JButton jButtonDatum = null;
	
	public AmbOS_Rechnung_SchablonenDlg(AmbOS_Dialog parent, AmbOS_Brief_Schablone vorlage) {
		// The empty title is replaced in initialize, which builds it from the template name.
		super(parent,"",true);
		thisDlg = this;
		// The template must be set before initialize runs, because the title and the open button
		// both read from it, so a null vorlage fails on the first getName call.
		selectedObject = vorlage;
		initialize();
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(735, 229);
		this.setTitle("AmbOS Rechnungsvorlage: " + selectedObject.getName());
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return GaltaLio.TherOS_JPanel
	 */
	private TherOS_JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new TherOS_JPanel();
			// With no layout manager, each child is shown only through its own setBounds call, so
			// a new component without bounds stays invisible.
			jContentPane.setLayout(null);
			jContentPane.add(getJPanelPatStammDaten(), null);
			jContentPane.add(getJButtonOpen(), null);
			jContentPane.add(getJButtonFreiePlatzhalter(), null);
			jContentPane.add(getJButtonDatum(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanelPatStammDaten
	 * 
	 * @return GaltaLio.TherOS_JPanel
	 */
	private TherOS_JPanel getJPanelPatStammDaten() {
		if (jPanelPatStammDaten == null) {
			jPanelPatStammDaten = new TherOS_JPanel();
			jPanelPatStammDaten.setLayout(null);
			// These coordinates are relative to the content pane; the button and combo box inside
			// use coordinates relative to this panel.
			jPanelPatStammDaten.setBounds(new java.awt.Rectangle(14,11,698,70));
			jPanelPatStammDaten.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Patienten-Stammdaten", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51,51,51)));
			jPanelPatStammDaten.add(getJButtonPatStammDatenZwischenSpeicher(), null);
			jPanelPatStammDaten.add(getJComboBoxPatStammDaten(), null);
		}
		return jPanelPatStammDaten;
	}

	/**
	 * This method initializes jButtonPatStammDatenZwischenSpeicher
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonPatStammDatenZwischenSpeicher() {
		if (jButtonPatStammDatenZwischenSpeicher == null) {
			jButtonPatStammDatenZwischenSpeicher = new JButton();
			jButtonPatStammDatenZwischenSpeicher.setBounds(new java.awt.Rectangle(496,21,191,32));
			jButtonPatStammDatenZwischenSpeicher.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonPatStammDatenZwischenSpeicher.setText("In Zwischen-Speicher");
			jButtonPatStammDatenZwischenSpeicher.addActionListener(
					new java.awt.event.ActionListener() { 
						public void actionPerformed(java.awt.event.ActionEvent e) {    
							// Only the key is passed here; the combo box's current selection is
							// read later, inside inZwischenablege.
							inZwischenablege("Pt-Platzhalter");
						}
					});
		}
		return jButtonPatStammDatenZwischenSpeicher;
	}

	/**
	 * This method initializes jComboBoxPatStammDaten
	 * 
	 * @return GaltaLio.TherOS_JComboBox
	 */
	@SuppressWarnings("unchecked")
	private TherOS_JComboBox getJComboBoxPatStammDaten() {
		if (jComboBoxPatStammDaten == null) {
			jComboBoxPatStammDaten = new TherOS_JComboBox();
			jComboBoxPatStammDaten.addItem("Pt-Anrede");
			jComboBoxPatStammDaten.addItem("Pt-Name");
			jComboBoxPatStammDaten.addItem("Pt-Vorname");
			jComboBoxPatStammDaten.addItem("Pt-Anschrift");
			jComboBoxPatStammDaten.addItem("Pt-GebDatum");
			jComboBoxPatStammDaten.addItem("Pt-Diagnosen");
			jComboBoxPatStammDaten.addItem("Pt-Pro-Nomen-Als Nominativ");
			jComboBoxPatStammDaten.addItem("Pt-Pro-Nomen-Als Akkusativ");
			jComboBoxPatStammDaten.addItem("Pt-Pro-Nomen-Als Genetiv");
			jComboBoxPatStammDaten.addItem("Pt-Pro-Nomen-Als Dativ");
			jComboBoxPatStammDaten.addItem("Pt-Leistungen-Tabelle");
			jComboBoxPatStammDaten.addItem("Pt-Rechnungsnummer");
			jComboBoxPatStammDaten.addItem("Pt-BezahlDatum");
			// The box spans x 11 to 395, to the left of the copy button at x 496 in the same
			// panel.
			jComboBoxPatStammDaten.setBounds(new java.awt.Rectangle(11,21,384,32));
			jComboBoxPatStammDaten.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		}
		return jComboBoxPatStammDaten;
	}

	/**
	 * This method initializes jButtonOpen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOpen() {
		if (jButtonOpen == null) {
			jButtonOpen = new JButton();
			jButtonOpen.setBounds(new java.awt.Rectangle(16,95,296,32));
			jButtonOpen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonOpen.setText("Schablone öffenen");
			jButtonOpen.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The path is plain string concatenation with no separator added, so
							// FORMS_DIR has to end with one for the file name to resolve.
							openHTML_DateiWithKompoZer(AmbOS_Session.FORMS_DIR + selectedObject.getDateiName());
						}
					});
		}
		return jButtonOpen;
	}

	/**
	 * This method initializes jButtonFreiePlatzhalter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonFreiePlatzhalter() {
		if (jButtonFreiePlatzhalter == null) {
			jButtonFreiePlatzhalter = new JButton();
			jButtonFreiePlatzhalter.setBounds(new java.awt.Rectangle(378,95,334,33));
			jButtonFreiePlatzhalter.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonFreiePlatzhalter.setText("Idiosynkratische Platzhalter");
			jButtonFreiePlatzhalter.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							inZwischenablege("Idiosynkratische Platzhalter");
						}
					});
		}
		return jButtonFreiePlatzhalter;
	}
	void kopieToZwischeSpeicher(String s) {
		// Wrapping the text in a StringSelection makes it available to other applications as plain
		// text.
		StringSelection stsel  = new StringSelection(s);
		Toolkit tk=Toolkit.getDefaultToolkit();
		// With a null owner, the dialog gets no notice when another program later replaces the
		// clipboard content.
		tk.getSystemClipboard().setContents(stsel,null);		
	}
	void inZwischenablege(String funktion) {
		String ptDaten;
		// The key must match one of the three literals exactly; any other string does nothing and
		// leaves the clipboard unchanged.
		if (funktion.equals("Idiosynkratische Platzhalter")) {
			// inputValue is not declared in this class, so it is the field this dialog inherits
			// from AmbOS_Dialog, and each prompt overwrites it.
			inputValue = JOptionPane.showInputDialog(this,"Bitte geben Sie eine Bezeichnung für diesen Platzhalter\nDer Text für diesen Platzhalter wird bei der Erstellung des Dokuments gefragt");
			// a cancelled input dialog leaves the clipboard untouched
			if (inputValue != null) {
				// An empty entry still yields a token. For example, typing Zahlungsziel copies
				// $1$Zahlungsziel$2$, and an empty input copies $1$$2$.
				kopieToZwischeSpeicher("$1$"+inputValue+"$2$");
			}
		} else if (funktion.equals("Pt-Platzhalter")) {
			// The cast relies on the combo box holding only the String items added in
			// getJComboBoxPatStammDaten. For example, choosing Pt-Name copies #1#Pt-Name#2#.
			ptDaten = (String)jComboBoxPatStammDaten.getSelectedItem();
			kopieToZwischeSpeicher("#1#"+ptDaten+"#2#");
		} else if (funktion.equals("Aktuelles Datum")) {
			// The token is fixed and holds no date value; only the name Aktuelles Datum is written
			// between the patient-data markers.
			kopieToZwischeSpeicher("#1#Aktuelles Datum#2#");
		}
	}
	/**
	 * This method initializes jButtonDatum
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDatum() {
		if (jButtonDatum == null) {
			jButtonDatum = new JButton();
			jButtonDatum.setBounds(new java.awt.Rectangle(378,133,334,33));
			jButtonDatum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jButtonDatum.setText("Aktuelles Datum");
			jButtonDatum.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// The listener passes a literal key rather than the button text, so
							// changing the label does not change the token.
							inZwischenablege("Aktuelles Datum");
						}
					});
		}
		return jButtonDatum;
	}

}
