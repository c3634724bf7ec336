/*
 * A modal Swing dialog that creates or edits one automatic message rule: a name, a message text, a
 * count, two level-1 session types, an active flag and a list of recipient roles. Its labels read
 * that the message is sent when a session of the first type has taken place the given number of
 * times and a session of the second type has not. jbInit lays out the widgets, fills them from the
 * rule through init, and turns the colon-separated recipient string into dienstleisterVec. Insert
 * and delete change only that vector and redraw the table. Speichern copies every widget back
 * through setAttribute, inserts or updates the rule, refreshes the parent list and closes.
 */
package syvelix;

import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Automatische_Nachrichten_System;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstypen_Kat;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The rule being edited lives in autoNachrichtObjekt and the chosen recipients live in
 * dienstleisterVec. The recipient table is rebuilt from the vector after each change, so the
 * vector, not the table, is what gets saved.
 */
public class AmbOS_NachrichtenSystemUeberTherapieablauf_Edit extends AmbOS_Dialog
{
	private JScrollPane   jScrollPane2         = new JScrollPane();
	private JLabel        jLabel5              = new JLabel();
	private TherOS_JButtonSpeichern jButtonSpeichern     = new TherOS_JButtonSpeichern();
	private TherOS_JButtonDelete    jButtonCancel        = new TherOS_JButtonDelete();
	/**
	 * Chooses between insert and update on save; only an insert draws a new id from the sequence.
	 */
	private boolean newObject = false;
	private TherOS_JCheckBox jCheckBoxAktiv         = new TherOS_JCheckBox();
	private JLabel        jLabel7               = new JLabel();
	private JScrollPane   jScrollPaneDienstleister  = new JScrollPane();
	private JButton       jButtonInsertDienst    = new JButton();
	private JButton       jButtonDeleteDienst    = new JButton();
	private JLabel        jLabelEbene1               = new JLabel();
	private JLabel        jLabel                = null;

	private JTextField    jTextFieldMal                = null;
	private JLabel        jLabel1                = null;
	private JLabel        jLabel71                = null;
	private JLabel        jLabelEbene11                = null;
	private TherOS_JComboBox 	  jComboBoxSitzungstypEbene1_1                = null;
	private TherOS_JComboBox      jComboBoxSitzungstypEbene1_2 = null;
	private JLabel        jLabel11                = null;
	private JLabel        jLabelEbene12                = null;
	private JTextField    jTextFieldBezeichnung        = null;
	private JTextArea     jTextAreaNachricht        = null;
	private JLabel        jLabel2                       = null;
	/**
	 * Holds AmbOS_Rollen objects in the order they were added; that order becomes the order of ids
	 * in the saved string.
	 */
	private Vector dienstleisterVec = new Vector();
	private TherOS_TableModel tableModelDienstleister = null;
	/**
	 * Set in the constructor and not null afterwards.
	 */
	private AmbOS_Automatische_Nachrichten_System autoNachrichtObjekt = null;


	public AmbOS_NachrichtenSystemUeberTherapieablauf_Edit(AmbOS_Dialog parent, boolean forNewObject, AmbOS_Automatische_Nachrichten_System object )
	{
		super(parent,"",true);

		parentDialog = parent;

		newObject = forNewObject;

		// A null object is replaced by an empty rule, so init and setAttribute always have an
		// object to read and write.
		if(object != null){
			autoNachrichtObjekt = object;
		}
		else{
			autoNachrichtObjekt = new AmbOS_Automatische_Nachrichten_System();
		}

		try
		{
			// Exceptions from building the UI, such as Integer.parseInt failing on the recipient
			// string, are printed here and not rethrown.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: the lazy getters create the text fields and combo boxes while they are
	 * added to the panel, and that must happen before init() writes into them.
	 */
	private void jbInit() throws Exception
	{
	  jLabel2 = new JLabel();
	  jLabel2.setBounds(new Rectangle(7, 5, 889, 73));
	  jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 24));
	  jLabel2.setText("<html>Bei der Eintragung jeder Sitzung durch Dienstleister(z.B. Therapeut) wird diese Bedingung überprüft.</html> ");
	            jLabelEbene12 = new JLabel();
	            jLabelEbene12.setBounds(new Rectangle(4, 92, 178, 28));
	            jLabelEbene12.setText("Nachricht-Bezeichnung:");
	            jLabelEbene12.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	            jLabel11 = new JLabel();
	            jLabel11.setBounds(new Rectangle(462, 287, 175, 30));
	            jLabel11.setText("nicht stattgefungen hat");
	            jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	            jLabelEbene11 = new JLabel();
	            jLabelEbene11.setBounds(new Rectangle(8, 287, 72, 30));
	            jLabelEbene11.setText("Sitzung:");
	            jLabelEbene11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	            jLabel71 = new JLabel();
	            jLabel71.setBounds(new Rectangle(209, 247, 41, 27));
	            jLabel71.setText("UND");
	            jLabel71.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
	            jLabel1 = new JLabel();
	            jLabel1.setBounds(new Rectangle(532, 207, 161, 27));
	            jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	            jLabel1.setText("mal stattgefungen hat");
	            jLabel = new JLabel();
	            jLabel.setBounds(new Rectangle(543, 335, 255, 25));
	            jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
	            jLabel.setText("Nachricht-Empfänger:");
	            this.setSize(new Dimension(914, 686));
	            TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout, each component is placed only by its setBounds rectangle.
		cp.setLayout(null);

		this.setContentPane(cp);
		this.setTitle("Nachrichtensystem");

		jScrollPane2.setBounds(new Rectangle(10, 365, 430, 207));
		jScrollPane2.setViewportView(getJTextArea());
		jLabel5.setText("Nachricht:");
		jLabel5.setBounds(new Rectangle(10, 335, 80, 25));
		jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(71, 600, 185, 35));
		jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonSpeichern.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e){jButtonSpeichern_actionPerformed(e);}
		});
		jButtonCancel.setText("Abbrechen");
		jButtonCancel.setBounds(new Rectangle(596, 600, 185, 35));
		jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e){jButtonCancel_actionPerformed(e);}
		});
		jCheckBoxAktiv.setText("Aktiv");
		jCheckBoxAktiv.setBounds(new Rectangle(810, 94, 65, 25));
		jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
		jLabel7.setText("Nachricht wird gesendet, wenn");
		jLabel7.setBounds(new Rectangle(8, 171, 260, 25));
		jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
		jScrollPaneDienstleister.setBounds(new Rectangle(543, 365, 255, 163));
		jButtonInsertDienst.setText("Einfügen");
		jButtonInsertDienst.setBounds(new Rectangle(543, 542, 115, 25));
		jButtonInsertDienst.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonInsertDienst.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e){jButtonInsertDienst_actionPerformed(e);}
		});
		jButtonDeleteDienst.setText("Löschen");
		jButtonDeleteDienst.setBounds(new Rectangle(683, 542, 115, 25));
		jButtonDeleteDienst.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonDeleteDienst.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e){jButtonDeleteDienst_actionPerformed(e);}
		});
		jLabelEbene1.setText("Sitzung:");
		jLabelEbene1.setBounds(new Rectangle(8, 206, 72, 30));
		jLabelEbene1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
				cp.add(jLabelEbene1, null);
				cp.add(getJComboBoxSitzungstypEbene1_1(), null);
				cp.add(jButtonDeleteDienst, null);
		cp.add(jButtonInsertDienst, null);
		cp.add(jScrollPaneDienstleister, null);
		cp.add(jLabel7, null);
		cp.add(jCheckBoxAktiv, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonSpeichern, null);
		cp.add(jLabel5, null);
		cp.add(jScrollPane2, null);
		cp.add(jLabel, null);
		cp.add(getJTextFieldMal(), null);
		cp.add(jLabel1, null);
		cp.add(jLabel71, null);
		cp.add(jLabelEbene11, null);
		cp.add(getJComboBoxSitzungstypEbene1_2(), null);
		cp.add(jLabel11, null);
		cp.add(jLabelEbene12, null);
		cp.add(getJTextFieldBezeichnung(), null);
		cp.add(jLabel2, null);
		// Vektor fuer Dienstleister aufbauen
		String dienstStr = autoNachrichtObjekt.getNachricht_empfaengerIDs();

		// An empty string means no recipients, so the split is skipped. For example, "3:7" yields
		// the roles with numbers 3 and 7. Each part must parse as an int.
		if (dienstStr.length() > 0)
		{
			String[] dienstID = dienstStr.split(":");
			for (int i = 0; i < dienstID.length; i++)
			{
				String st = dienstID[i];
				int id = Integer.parseInt(st);
				// Each id is looked up in the shared role dictionary, and the result is added as
				// returned.
				AmbOS_Rollen di = AmbOS_Session.smallTableDict.getRolle(id);
				dienstleisterVec.add(di);
			}
		}

		// init runs after the widgets exist; the table is built after the vector is filled from
		// the stored string.
		init();
		this.setDienstLeisterVec();
	} // jbInit


	void init()
	{
			jTextFieldBezeichnung.setText(this.autoNachrichtObjekt.getNachricht_name());
			jTextAreaNachricht.setText(this.autoNachrichtObjekt.getNachricht());

			jTextFieldMal.setText(""+this.autoNachrichtObjekt.getX_mal());
			jCheckBoxAktiv.setSelected(this.autoNachrichtObjekt.isAktiv());

			// The stored type id is turned back into a category so that its name can be selected.
			// If the lookup gives null, for example for a fresh rule, the combo keeps its first
			// item.
			AmbOS_Sitzungstypen_Kat ebene1_1 = session.smallTableDict.getSitzEbene1(this.autoNachrichtObjekt.getSitzTypX_mal_StattGef());
			if(ebene1_1 != null)
				this.jComboBoxSitzungstypEbene1_1.setSelectedItem(ebene1_1.getName());

			AmbOS_Sitzungstypen_Kat ebene1_2 = session.smallTableDict.getSitzEbene1(this.autoNachrichtObjekt.getNochNichtStattGef());
			if(ebene1_2 != null)
				this.jComboBoxSitzungstypEbene1_2.setSelectedItem(ebene1_2.getName());
	}

   /**
    * Rebuilds the recipient table from dienstleisterVec, with one row per role, and installs it in
    * the scroll pane. It is called after the initial load and after each insert or delete.
    */
   void setDienstLeisterVec()
   {
  	 	 // globalTable is inherited and holds the previous table, which is removed first so that
  	 	 // the viewport shows only the new one.
  	 	 if (globalTable != null)
  	 	  	jScrollPaneDienstleister.getViewport().remove(globalTable);
  	 	  Vector rowData = new Vector();

  	 	  for (int i = 0; i < dienstleisterVec.size(); i++)
  	 	  {
  	 	 	 AmbOS_Rollen dienstObject = (AmbOS_Rollen) dienstleisterVec.elementAt(i);
  	 	 	  Vector colData = new Vector();
  	 	 	  // Column 0 is the role number and column 1 is the role name; delete reads column 0.
  	 	 	  colData.add(dienstObject.getRollenNr());
  	 	 	  colData.add(dienstObject.getRolle());
  	 	 	  rowData.add(colData);
  	 	  }
  	 	  Vector columnNames = new Vector();
  	 	  columnNames.add(new String("ID"));
  	 	  columnNames.add(new String("Dienstleister"));
  	 	  tableModelDienstleister = new TherOS_TableModel(rowData, columnNames);
  	 	  globalTable = new TherOS_Table(tableModelDienstleister, false);
  	 	  // The ID column is kept in the model but shrunk to zero width, so delete can read the role
  	 	  // number of a selected row without showing it.
  	 	  globalTable.getColumn("ID").setMinWidth(0);
  	 	  globalTable.getColumn("ID").setMaxWidth(0);

  	 	  jScrollPaneDienstleister.getViewport().add(globalTable, null);
   }


	/**
	 * Saves only when the count is a positive integer; on a database failure the dialog stays open
	 * with the user's edits.
	 */
	private void jButtonSpeichern_actionPerformed(ActionEvent e)
	{
		int xMalCheck = 0;
		try {
			// Text that does not parse leaves xMalCheck at 0, so "abc", "0" and "-2" all trigger
			// the warning and nothing is saved.
			xMalCheck = Integer.parseInt(this.jTextFieldMal.getText());
		}catch(NumberFormatException ev) {
		}
		if(xMalCheck <= 0)
		{
			javax.swing.JOptionPane.showMessageDialog(this, "Bitte eine gültige Anzahl größer 0 eingeben.","Eingabefehler",javax.swing.JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The widgets must be copied into the object before insert or update, because those
		// commands write the object's fields.
		setAttribute();

		if(newObject)
		{
			// For a new rule the id comes from the database sequence and is set before the insert.
			Long id = session.ds.getSequenceNextValue("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_SEQ",session);
			autoNachrichtObjekt.setId(id.intValue());
			if(!autoNachrichtObjekt.executeInsertCmd(session))
			{
				// The error text is taken from the session after the failed command.
				javax.swing.JOptionPane.showMessageDialog(this, session.getFehler(),"Speicher Fehler",javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			if(!autoNachrichtObjekt.executeUpdateCmd(session))
			{
				javax.swing.JOptionPane.showMessageDialog(this, session.getFehler(),"Speicher Fehler",javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		((AmbOS_NachrichtenSystemUeberTherapieablauf_Dlg)parentDialog).init();
		disposeZpt();
	} // jButtonSpeichern_actionPerformed

	/**
	 * Copies every widget into autoNachrichtObjekt. If the count is not a positive integer it
	 * returns at once and leaves the object unchanged. The save handler checks the count first, so
	 * a save always reaches the full copy.
	 */
	void setAttribute()
	{
		int xMal = 0;
		try {
			String xMalStr = this.jTextFieldMal.getText();
			xMal = Integer.parseInt(xMalStr);
		}catch(Exception ev) {

		}

		if(xMal <= 0) return;

		// Alle ausgewählte Dienstleister in einem String mit Trenner ":" einsetzen
		String selDiId = "";
		// Joins the role numbers in vector order. For example, roles 3, 7 and 12 give "3:7:12",
		// and an empty vector gives "".
		for (int i = 0; i < dienstleisterVec.size(); i++)
		{
			AmbOS_Rollen dienstObject = (AmbOS_Rollen) dienstleisterVec.elementAt(i);
			if (i > 0)
				selDiId = selDiId + ":";
			selDiId = selDiId + dienstObject.getRollenNr();
		}
		autoNachrichtObjekt.setNachricht_empfaengerIDs(selDiId);


		String str;

		autoNachrichtObjekt.setNachricht_name(this.jTextFieldBezeichnung.getText());
		str = (String)jComboBoxSitzungstypEbene1_1.getSelectedItem();

		// The category is found by the name shown in the combo; both combos list names from
		// getSitzTypEbene1Vec, so a selected name comes from that list.
		AmbOS_Sitzungstypen_Kat sitzungstypen_Kat_1 = session.smallTableDict.getSitzEbene1(str);
		autoNachrichtObjekt.setSitzTypX_mal_StattGef(sitzungstypen_Kat_1.getId());

		autoNachrichtObjekt.setX_mal(xMal);

		str = (String)jComboBoxSitzungstypEbene1_2.getSelectedItem();

		AmbOS_Sitzungstypen_Kat sitzungstypen_Kat_2 = session.smallTableDict.getSitzEbene1(str);
		autoNachrichtObjekt.setNochNichtStattGef(sitzungstypen_Kat_2.getId());

		autoNachrichtObjekt.setNachricht(this.jTextAreaNachricht.getText());

		// The active flag is stored as "J" when checked and "N" when not.
		if(jCheckBoxAktiv.isSelected())
			autoNachrichtObjekt.setStatus_Aktiv("J");
		else
			autoNachrichtObjekt.setStatus_Aktiv("N");

	} // setAttribute

	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		disposeZpt();
	}

   /**
    * Offers only the roles not yet chosen, adds the one the user picks, and redraws the table.
    */
   private void jButtonInsertDienst_actionPerformed(ActionEvent e)
   {
		AmbOS_Rollen selRolle = null;
 		Vector rollenvec = session.smallTableDict.getRollenVec();
 		Vector rollenVec = new Vector();

 		// A role counts as already chosen when some entry in dienstleisterVec has the same role
 		// number.
 		for(int i=0;i<rollenvec.size();i++)
 		{
 			AmbOS_Rollen rolle = (AmbOS_Rollen)rollenvec.elementAt(i);
 			boolean found = false;
 		  for(int j=0;j<dienstleisterVec.size();j++)
 		  {
 		  	AmbOS_Rollen rollObject = (AmbOS_Rollen)dienstleisterVec.elementAt(j);
 		  	if (rollObject.getRollenNr() == rolle.getRollenNr())
 		  	{
 		  	  found = true;
 		  	  break;
 		  	} // if
 		  } // for j
 		  if (!found)
 			 rollenVec.add(rolle.getRolle());
 		} // for i

 		Object[] possibleValues = rollenVec.toArray();
 		// Alle Dienstleister sind bereits eingetragen
 		if (possibleValues.length == 0)
 			return;
 		// The list dialog preselects the first free role and returns null when the user cancels.
 		String selectedValue = (String) JOptionPane.showInputDialog(this,
             "Auswählen", "Dienstleister",
             JOptionPane.INFORMATION_MESSAGE, null,
             possibleValues, possibleValues[0]);
 		if (selectedValue == null)
 			return;

 		// The chosen name is mapped back to a role by a case-insensitive comparison of names; the
 		// first match in the dictionary order wins.
 		for(int i=0;i<rollenvec.size();i++)
 		{
 			AmbOS_Rollen rolle = (AmbOS_Rollen)rollenvec.elementAt(i);
 			if(rolle.getRolle().equalsIgnoreCase(selectedValue))
 			{
 				selRolle = rolle;
 				break;
 			}

 		} // for i

 		dienstleisterVec.add(selRolle);
 		this.setDienstLeisterVec();
   }

   private void jButtonDeleteDienst_actionPerformed(ActionEvent e)
   {
       if (tableModelDienstleister == null)
       	 return;
 		 // The selected row gives the row index into the model for the hidden ID column.
 		 int selectRowNo=globalTable.getSelectedRow();
 		 // Keine Zeile ausgewaehlt
 		 if (selectRowNo < 0)
 			 return;
 		 // Reads the role number from column 0, which is kept at zero width in the table.
 		 Integer id = (Integer)tableModelDienstleister.getValueAt(selectRowNo,0);
 		 for (int i = 0; i < dienstleisterVec.size(); i++)
 		 {
 			 AmbOS_Rollen rolle = (AmbOS_Rollen)dienstleisterVec.elementAt(i);
 			 if (rolle.getRollenNr() == id)
 			 {
 				 // Only the first entry with that role number is removed, and the loop stops
 				 // there.
 				 dienstleisterVec.remove(rolle);
 				 break;
 			 } // if
 		 } // for i
 		 this.setDienstLeisterVec();
   }

	/**
	 * This method initializes jTextFieldMal
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldMal()
	{
		// The field is created on the first call only; later calls return the same instance.
		if (jTextFieldMal == null) {
			jTextFieldMal = new JTextField();
			jTextFieldMal.setBounds(new Rectangle(460, 207, 64, 27));
			jTextFieldMal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		}
		return jTextFieldMal;
	}

	/**
	 * This method initializes jComboBoxSitzungstypEbene1_1
	 *
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxSitzungstypEbene1_1()
	{
		if (jComboBoxSitzungstypEbene1_1 == null)
		{
			jComboBoxSitzungstypEbene1_1 = new TherOS_JComboBox();
			jComboBoxSitzungstypEbene1_1.setBounds(new Rectangle(87, 206, 356, 30));
			jComboBoxSitzungstypEbene1_1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

			// Both combos are filled from the same list in the same order, so the names that init
			// selects and setAttribute looks up match the entries shown.
			Vector ebene1Vec = session.smallTableDict.getSitzTypEbene1Vec();
	 		for (int i=0; i<ebene1Vec.size(); i++)
	 		{
	 			AmbOS_Sitzungstypen_Kat eben = (AmbOS_Sitzungstypen_Kat)ebene1Vec.elementAt(i);
				jComboBoxSitzungstypEbene1_1.addItem(eben.getName());
	 		}
		}
		return jComboBoxSitzungstypEbene1_1;
	}

	/**
	 * This method initializes jComboBoxSitzungstypEbene1_2
	 *
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxSitzungstypEbene1_2()
	{
		if (jComboBoxSitzungstypEbene1_2 == null)
		{
			jComboBoxSitzungstypEbene1_2 = new TherOS_JComboBox();
			jComboBoxSitzungstypEbene1_2.setBounds(new Rectangle(87, 287, 356, 30));
			jComboBoxSitzungstypEbene1_2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

			Vector ebene1Vec = session.smallTableDict.getSitzTypEbene1Vec();
	 		// The items are the names of the level-1 session types, one per entry in the list.
	 		for (int i=0; i<ebene1Vec.size(); i++)
	 		{
	 			AmbOS_Sitzungstypen_Kat eben = (AmbOS_Sitzungstypen_Kat)ebene1Vec.elementAt(i);
				jComboBoxSitzungstypEbene1_2.addItem(eben.getName());
	 		}
		}
		return jComboBoxSitzungstypEbene1_2;
	}

	/**
	 * This method initializes jTextFieldBezeichnung
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldBezeichnung()
	{
		if (jTextFieldBezeichnung == null) {
			jTextFieldBezeichnung = new JTextField();
			jTextFieldBezeichnung.setBounds(new Rectangle(189, 93, 556, 28));
			jTextFieldBezeichnung.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		}
		return jTextFieldBezeichnung;
	}

	/**
	 * This method initializes jTextAreaNachricht
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextAreaNachricht == null) {
			jTextAreaNachricht = new JTextArea();
			// Long lines wrap at word boundaries, so the text area shows no horizontal scrolling.
			jTextAreaNachricht.setWrapStyleWord(true);
			jTextAreaNachricht.setLineWrap(true);
			jTextAreaNachricht.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
		}
		return jTextAreaNachricht;
	}

}
