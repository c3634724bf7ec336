/*
 * Edits one contact person of a patient in a modal dialog. The constructor picks the passed record
 * or creates an empty one, initialize builds the absolutely positioned form, and init copies the
 * record into it. Saving copies the form back, encrypting name, first name, street and city with
 * the session's database key. It then settles which contact person receives the invoice and
 * inserts or updates the record. Afterwards it reloads the list dialog that opened it, or opens a
 * fresh list when another dialog was the parent, and closes itself.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Klient_BezugsPerson;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AmbOS_Patient_BezugspersonDlg extends AmbOS_Dialog
{

   private static final long serialVersionUID = 1L;

    
	private TherOS_JPanel   jContentPane             = null;
	private JButton         jButtonSave              = null;
	private JButton         jButtonCancel            = null;
    private JLabel 	jLabel  = null;
    private JLabel 	jLabel1 = null;
    private JLabel  jLabel2 = null;
    private JLabel 	jLabel3 = null;
    private JLabel 	jLabel4 = null;
    private JLabel  jLabel5 = null;
    private JLabel  jLabel6 = null;
   
    private TherOS_JCheckBox      jCheckBoxRechnung    = null;
    private TherOS_JTextfield     jTextFieldName       = null;
    private TherOS_JTextfield     jTextFieldVorName    = null;
    private TherOS_JComboBox      jTherOS_JComboBoxRelation     = null;
    private TherOS_JTextfield     jTextFieldStr        = null;
    private TherOS_JTextfield     jTextFieldOrt        = null;
    private TherOS_JTextfield     jTextFieldTelPrivat  = null;
    private TherOS_JTextfield     jTextFieldTelDienst  = null;
    /**
     * Record shown and saved by this dialog; it is never null after construction, because a null
     * argument is replaced by a fresh empty record.
     */
    private AmbOS_Klient_BezugsPerson  selectedBezugsPerson = null;
    /**
     * True only when the constructor had to create the record; speichern then fetches a new id and
     * inserts instead of updating.
     */
    private boolean                      newObject         = false;
    private AmbOS_Patient                patient = null;
    /**
     * Set only when the opener is the contact-person list, so speichern can reload that list in
     * place; otherwise it stays null and speichern opens a new list instead.
     */
    private AmbOS_Patient_BezugspersonListeDlg parentDlg = null;
    private JLabel jLabel7 = null;
    private TherOS_JComboBox jTherOS_JComboBoxAnrede = null;
   
	public AmbOS_Patient_BezugspersonDlg(AmbOS_Dialog parent, 
                                      AmbOS_Klient_BezugsPerson bezugsperson,
                                      AmbOS_Patient     patient) 
	{
		// Modal dialog with an empty title; initialize sets the visible title.
		super(parent, "", true);
		if (bezugsperson != null)
		{
			selectedBezugsPerson  = bezugsperson;
		}
		else
    {
			selectedBezugsPerson  = new AmbOS_Klient_BezugsPerson();
			newObject = true;
		}		
		this.patient = patient;
		if (parent instanceof AmbOS_Patient_BezugspersonListeDlg)
		{
			parentDlg = (AmbOS_Patient_BezugspersonListeDlg)parent;
		} 
		// Must come after the fields above are set, because init, called from initialize, reads
		// selectedBezugsPerson.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() 
	{
    this.setSize(473, 385);
    this.setTitle("AmbOS-Bezugsperson");
    this.setContentPane(getJContentPane());
    // init fills the widgets, so it has to follow getJContentPane, which creates them.
    init();
  }

  /**
   * Copies each stored value of the record into the form as its getters return it; for a new
   * record these are whatever an empty AmbOS_Klient_BezugsPerson returns.
   */
  void init()
  {
    jTextFieldName.setText(selectedBezugsPerson.getName());
    jTextFieldVorName.setText(selectedBezugsPerson.getVorname());
    jTherOS_JComboBoxAnrede.setSelectedItem(selectedBezugsPerson.getAnrede());
    jTherOS_JComboBoxRelation.setSelectedItem(selectedBezugsPerson.getBeziehungZuPat());
    jTextFieldStr.setText(selectedBezugsPerson.getAnschrift_Str());
    jTextFieldOrt.setText(selectedBezugsPerson.getAnschrift_Stadt());
    jTextFieldTelPrivat.setText(selectedBezugsPerson.getTelPrivat());
    jTextFieldTelDienst.setText(selectedBezugsPerson.getTetOff());
    jCheckBoxRechnung.setSelected(selectedBezugsPerson.istRechnungGehtAnBol());
  }
	/**
	 * This method initializes jContentPane
	 * 
	 * @return TherOS_JPanel	
	 */
	private TherOS_JPanel getJContentPane() 
	{
		// Built once. Labels sit at x 15 and inputs at x 150, each row 30 pixels below the
		// previous one, from the salutation at y 10 down to the business phone at y 225.
		if (jContentPane == null) 
    {
      jLabel7 = new JLabel();
      jLabel7.setBounds(new Rectangle(15, 10, 126, 24));
      jLabel7.setText("Anrede:");
      jLabel6 = new JLabel();
      jLabel6.setBounds(new Rectangle(15, 225, 126, 24));
      jLabel6.setText("Tel. Dienstlich:");
      jLabel5 = new JLabel();
      jLabel5.setBounds(new Rectangle(15, 195, 126, 24));
      jLabel5.setText("Tel. Privat:");
      jLabel4 = new JLabel();
      jLabel4.setBounds(new Rectangle(15, 165, 126, 24));
      jLabel4.setText("Anschrift-Ort:");
      jLabel3 = new JLabel();
      jLabel3.setBounds(new Rectangle(15, 135, 126, 24));
      jLabel3.setText("Anschrift.Str.:");
      jLabel2 = new JLabel();
      jLabel2.setBounds(new Rectangle(15, 105, 126, 24));
      jLabel2.setText("Beziehung zu Patient:");
      jLabel1 = new JLabel();
      jLabel1.setBounds(new Rectangle(15, 75, 126, 24));
      jLabel1.setText("Vorname:");
      jLabel = new JLabel();
      jLabel.setBounds(new Rectangle(15, 45, 126, 24));
      jLabel.setText("Name:");
      jContentPane = new TherOS_JPanel();
			// Null layout, so every component depends on the bounds set in its getter.
			jContentPane.setLayout(null);
			jContentPane.add(getJButtonSave(), null);
			jContentPane.add(getJButtonCancel(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(jLabel6, null);
			jContentPane.add(getJCheckBoxRechnung(), null);
			jContentPane.add(getJTextFieldName(), null);
			jContentPane.add(getJTextFieldVorName(), null);
			jContentPane.add(getJTextFieldRelation(), null);
			jContentPane.add(getJTextFieldStr(), null);
			jContentPane.add(getJTextFieldOrt(), null);
			jContentPane.add(getJTextFieldTelPrivat(), null);
			jContentPane.add(getJTextFieldTelDienst(), null);
			jContentPane.add(jLabel7, null);
			jContentPane.add(getJTherOS_JComboBoxAnrede(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonSave
	 * 
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSave() 
	{
		if (jButtonSave == null) 
		{
			jButtonSave = new JButton ();
			jButtonSave.setBounds(new Rectangle(30, 309, 185, 36));
			jButtonSave.setText("Speichern");
			jButtonSave.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Saving also closes this dialog; see speichern.
					speichern();
				}
			});
		}
		return jButtonSave;
	}
    
	/**
	 * Writes the form into selectedBezugsPerson and persists it. Name, first name, street and city
	 * are trimmed and encrypted. Relation, salutation and both phone numbers are stored as
	 * entered, without trimming.
	 */
	void speichern()
	{
			patient.speicherBezugspersonTh(session);
			patient.speicherBezugspersonPat(session);
      TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
      selectedBezugsPerson.setName(therOS_Crypt.encryptNew(jTextFieldName.getText().trim(), session.getDatenbank_key()));
      selectedBezugsPerson.setVorname(therOS_Crypt.encryptNew(jTextFieldVorName.getText().trim(), session.getDatenbank_key()));
      selectedBezugsPerson.setBeziehungZuPat((String)jTherOS_JComboBoxRelation.getSelectedItem());
      selectedBezugsPerson.setAnrede((String)jTherOS_JComboBoxAnrede.getSelectedItem());
      selectedBezugsPerson.setAnschrift_Str(therOS_Crypt.encryptNew(jTextFieldStr.getText().trim(), session.getDatenbank_key()));
      selectedBezugsPerson.setAnschrift_Stadt(therOS_Crypt.encryptNew(jTextFieldOrt.getText().trim(), session.getDatenbank_key()));
      selectedBezugsPerson.setTelPrivat(jTextFieldTelPrivat.getText());
      selectedBezugsPerson.setTetOff(jTextFieldTelDienst.getText());
      // Ties the record to the patient by patient number, for new and existing records alike.
      selectedBezugsPerson.setKlient_nr(patient.getPatient_nr());
      // With the box ticked, each other contact person already marked as invoice recipient
      // triggers a question. Example: A (id 5) is marked and B (id 7) is saved with the box
      // ticked. Yes clears A's flag, writes A at once and gives B 'J'. No leaves A unchanged and
      // stores B with 'N'. If nobody else is marked, B simply gets 'J'.
      if (jCheckBoxRechnung.isSelected())
      {
         Vector bezugsPVec = patient.getAlleBezugspersonen(session);
         boolean found = false;
         for (int i = 0; i < bezugsPVec.size();i++)
         {
            AmbOS_Klient_BezugsPerson beP = (AmbOS_Klient_BezugsPerson)bezugsPVec.elementAt(i);
            // Comparing ids skips the edited record itself, so re-saving the current recipient
            // asks nothing.
            if (beP.istRechnungGehtAnBol() && beP.getId() != selectedBezugsPerson.getId())
            {
               int retVal = JOptionPane.showConfirmDialog(this, 
                                                          "Sie haben schon eingestellt, dass " + beP.getVorname() + " " +
                                                          beP.getName() + "(" + beP.getBeziehungZuPat() + ")" + 
                                                          "  die Rechnung bekommen soll." +
                                                          "Soll es umgestelle werden?", 
                                                          "Rechnungsanschrift", JOptionPane.YES_NO_OPTION);
               // Closing the dialog returns a different value and is
               // treated like "No".
               if (retVal == JOptionPane.YES_OPTION)
               {
                  beP.setRechnungGehtAn("N");
                  selectedBezugsPerson.setRechnungGehtAn("J");
                  // The other person's change is written right here, separately from the later
                  // insert or update of the edited record.
                  beP.executeUpdateCmd(session);
               }
               else
               {
                  selectedBezugsPerson.setRechnungGehtAn("N");
               }
               // Set on both answers. If several others are marked, the user is asked once per
               // person, and the last answer decides the edited record's flag.
               found = true;
            }
         }  
         if (!found) 
         {
            selectedBezugsPerson.setRechnungGehtAn("J");
         }
      }
      else
      {
         // An unticked box always stores 'N' and leaves other records untouched.
         selectedBezugsPerson.setRechnungGehtAn("N");
      }
      if (newObject) 
      {
         // New records get their id from the database sequence before the insert; the Long is
         // narrowed to int for the record.
         Long id = session.ds.getSequenceNextValue("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);
         selectedBezugsPerson.setId(id.intValue());
         selectedBezugsPerson.executeInsertCmd(session);
      }
      else	
      {
        selectedBezugsPerson.executeUpdateCmd(session);
      }
      // When opened from the list, reload its table so the saved row appears; otherwise show a new
      // list for the patient, centred on screen.
      if (parentDlg != null) 
		{
			parentDlg.init();
		}
		else 	
		{
			AmbOS_Patient_BezugspersonListeDlg dlg = new AmbOS_Patient_BezugspersonListeDlg(this, patient);
		    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    Dimension dialogSize = dlg.getSize();
		    // Clamping the size first keeps the centring offsets from going negative. For example,
		    // a 736x452 list on a 1280x1024 screen is placed at (272, 286).
		    if (dialogSize.height > screenSize.height)
		    {
		      dialogSize.height = screenSize.height;
		    }
		    if (dialogSize.width > screenSize.width)
		    {
		      dialogSize.width = screenSize.width;
		    }
		    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
		                        (screenSize.height - dialogSize.height) / 2);
		    dlg.visible(true);
		}
	    // Reached on every path through speichern, whatever the invoice answer was.
	    this.disposeZpt();  
   	}
    
  /**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() 
	{
		if (jButtonCancel == null) 
    {
			jButtonCancel = new JButton ();
			jButtonCancel.setBounds(new Rectangle(255, 309, 185, 36));
			jButtonCancel.setText("Abbrechen");
			jButtonCancel.addActionListener(new ActionListener()
            {
				public void actionPerformed(ActionEvent e)
				{
					// Closes without writing anything, so edits in the form are dropped.
					disposeZpt();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jCheckBoxRechnung	
	 * 	
	 * @return TherOS_JCheckBox	
	 */
	private TherOS_JCheckBox getJCheckBoxRechnung() 
	{
		if (jCheckBoxRechnung == null) 
    {
			jCheckBoxRechnung = new TherOS_JCheckBox ();
			jCheckBoxRechnung.setBounds(new Rectangle(117, 263, 162, 16));
			jCheckBoxRechnung.setText("Rechnungsempfänger");
		}
		return jCheckBoxRechnung;
	}
	/**
	 * This method initializes jTextFieldName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldName() 
	{
		if (jTextFieldName == null) 
    {
			jTextFieldName = new TherOS_JTextfield(200);
			jTextFieldName.setBounds(new Rectangle(150, 45, 271, 24));
			}
		return jTextFieldName;
	}

	/**
	 * This method initializes jTextFieldVorName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldVorName() 
	{
		if (jTextFieldVorName == null) 
    {
			jTextFieldVorName = new TherOS_JTextfield(200);
			jTextFieldVorName.setBounds(new Rectangle(150, 75, 271, 24));
		}
		return jTextFieldVorName;
	}

	/**
	 * This method initializes jTherOS_JComboBoxRelation	
	 * 	
	 * @return TherOS_JComboBox	
	 */
	private TherOS_JComboBox getJTextFieldRelation()
	{
		// Despite its name, builds the relation combo box.
		if (jTherOS_JComboBoxRelation == null)
    {
			jTherOS_JComboBoxRelation = new TherOS_JComboBox();
			jTherOS_JComboBoxRelation.setBounds(new Rectangle(150, 105, 271, 24));
      // nur laden, wenn Rollen ein Bezugsperon ist
      Vector rollenVector = AmbOS_Session.smallTableDict.getRollenVec();
      for (int i = 0; i < rollenVector.size();i++)
      {
        AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVector.elementAt(i);
        if (rolle.istBezugsPerson())
        {
          jTherOS_JComboBoxRelation.addItem(rolle.getRolle());
        }
      }
		}
		return jTherOS_JComboBoxRelation;
	}

	/**
	 * This method initializes jTextFieldStr	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldStr() 
	{
		if (jTextFieldStr == null) 
    {
			jTextFieldStr = new TherOS_JTextfield(200);
			jTextFieldStr.setBounds(new Rectangle(150, 135, 271, 24));
		}
		return jTextFieldStr;
	}

	/**
	 * This method initializes jTextFieldOrt	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldOrt() 
	{
		if (jTextFieldOrt == null) 
    {
			jTextFieldOrt = new TherOS_JTextfield(200);
			jTextFieldOrt.setBounds(new Rectangle(150, 165, 271, 24));
		}
		return jTextFieldOrt;
	}

	/**
	 * This method initializes jTextFieldTelPrivat	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldTelPrivat() 
	{
		if (jTextFieldTelPrivat == null) 
    {
			jTextFieldTelPrivat = new TherOS_JTextfield(200);
			jTextFieldTelPrivat.setBounds(new Rectangle(150, 195, 271, 24));
		}
		return jTextFieldTelPrivat;
	}

	/**
	 * This method initializes jTextFieldTelDienst	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldTelDienst() 
	{
		if (jTextFieldTelDienst == null) 
    {
			jTextFieldTelDienst = new TherOS_JTextfield(200);
			jTextFieldTelDienst.setBounds(new Rectangle(150, 225, 271, 24));
		}
		return jTextFieldTelDienst;
	}

	/**
	 * This method initializes jTherOS_JComboBoxAnrede	
	 * 	
	 * @return TherOS_JComboBox	
	 */
	private TherOS_JComboBox getJTherOS_JComboBoxAnrede() 
	{
		if (jTherOS_JComboBoxAnrede == null) 
    {
			jTherOS_JComboBoxAnrede = new TherOS_JComboBox();
			jTherOS_JComboBoxAnrede.setBounds(new Rectangle(150, 10, 271, 24));
			// Fixed salutations; init selects the record's stored salutation from these two.
			jTherOS_JComboBoxAnrede.addItem("Herr");
			jTherOS_JComboBoxAnrede.addItem("Frau");
		}
		return jTherOS_JComboBoxAnrede;
	}

}
