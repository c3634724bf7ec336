/*
 * Edits a family doctor in a modal form with two modes, chosen by whether a patient is passed.
 * With a patient, the form shows and saves the patient's doctor link record, matching the typed
 * name against the AMBOS_HAUS_ARZT table to reuse a doctor row or insert a new one, and it can
 * delete the link or open a search dialog. Without a patient, it edits one AmbOS_Arzt directly and
 * inserts it with a sequence id when none was given. The constructor stores the mode inputs,
 * jbInit builds the absolutely placed controls and loads the link record, and init then copies the
 * record or doctor into the fields. A completed save, a confirmed delete and the back button all
 * end with disposeZpt().
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JButtonSuchen;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Arzt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Haus_Arzt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AmbOS_Haus_Arzt_Dlg extends AmbOS_Dialog
{
   private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
   private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
   private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
   private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
   private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);
   private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(32);
   private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
   private TherOS_JTextfield jTextFieldTelNr = new TherOS_JTextfield(32);
   private JLabel jLabel1 = new JLabel();
   private JLabel jLabel2 = new JLabel();
   private JLabel jLabel3 = new JLabel();
   private JLabel jLabel4 = new JLabel();
   private JLabel jLabel6 = new JLabel();
   /**
    * The patient's doctor link record, loaded in jbInit; null when the patient has none, and then
    * replaced by a newly inserted record on the first save.
    */
   private AmbOS_Patient_Haus_Arzt hArztObject;
   /**
    * Non-null switches layout, init, save and delete into patient mode.
    */
   private AmbOS_Patient selectedPatient = null;
   /**
    * The doctor row edited in standalone mode; in patient mode each save overwrites it with the
    * matched or newly inserted row, and setHausarzt can replace it.
    */
   private AmbOS_Arzt selectedArzt = null;
   private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
   /**
    * Applied only in patient mode; in standalone mode every control stays editable.
    */
   private boolean readOnly;
   private TherOS_JCheckBox jCheckBoxBerichtJaNein = new TherOS_JCheckBox();
   private TherOS_JCheckBox jCheckBoxIndividuellerBericht = new TherOS_JCheckBox();
   private TherOS_JButtonSuchen jButtonSuche = new TherOS_JButtonSuchen();
   /**
    * True when no doctor was passed, so a standalone save inserts a row instead of updating one.
    */
   private boolean newObjekt = false;
   /**
    * Content pane with a null layout, so each control sits at the rectangle given by its setBounds
    * call.
    */
   private TherOS_JPanel cp = new TherOS_JPanel();
   private JLabel jLabel11 = null;
   /**
    * Created lazily by getJComboBoxAnrede and null until jbInit calls that getter.
    */
   private JComboBox jComboBoxAnrede = null;

   public AmbOS_Haus_Arzt_Dlg(AmbOS_Dialog parent, String title, AmbOS_Patient patient, boolean readOnlyFlag, AmbOS_Arzt arzt) {
      super(parent, title, true);
      this.selectedPatient = patient;
      readOnly = readOnlyFlag;
      this.selectedArzt = arzt;
      if (selectedArzt == null) {
         newObjekt = true;
      }

      // A failure while building is printed and swallowed, so the dialog still exists but may lack
      // controls or loaded data.
      try {
         jbInit();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception {
      this.jLabel11 = new JLabel();
      this.jLabel11.setBounds(new Rectangle(19, 46, 125, 25));
      this.jLabel11.setText("Anrede:");
      jLabel11.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      this.setSize(new Dimension(507, 456));
      cp.setLayout(null);
      this.setContentPane(cp);
      if (selectedPatient != null)
         this.setTitle("Hausarzt von: " + selectedPatient.getPatNameVorname());
      else
         this.setTitle("Hausarzt bearbeiten");
      this.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSave.setText("Speichern");
      jButtonSave.setBounds(new Rectangle(24, 359, 135, 35));
      jButtonSave.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSave.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) {
            jButtonSave_actionPerformed(e);
         }
      });
      jButtonDelete.setText("Löschen");
      jButtonDelete.setBounds(new Rectangle(178, 359, 135, 35));
      jButtonDelete.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonDelete.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) {
            jButtonDelete_actionPerformed(e);
         }
      });
      jTextFieldName.setBounds(new Rectangle(159, 89, 205, 25));
      jTextFieldName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jTextFieldVorname.setBounds(new Rectangle(159, 127, 205, 25));
      jTextFieldVorname.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jTextFieldStrasse.setBounds(new Rectangle(159, 166, 205, 25));
      jTextFieldStrasse.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jTextFieldPLZ.setBounds(new Rectangle(159, 204, 65, 25));
      jTextFieldPLZ.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jTextFieldStadt.setBounds(new Rectangle(234, 204, 130, 25));
      jTextFieldStadt.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jTextFieldTelNr.setBounds(new Rectangle(159, 239, 205, 25));
      jTextFieldTelNr.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel1.setText("Name:*");
      jLabel1.setBounds(new Rectangle(19, 89, 125, 25));
      jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel2.setText("Vorname:");
      jLabel2.setBounds(new Rectangle(19, 127, 125, 25));
      jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel3.setText("Strasse:*");
      jLabel3.setBounds(new Rectangle(19, 166, 125, 25));
      jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel4.setText("PLZ/Ort:*");
      jLabel4.setBounds(new Rectangle(19, 204, 125, 25));
      jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jLabel6.setText("Tel. Nr.:");
      jLabel6.setBounds(new Rectangle(19, 239, 120, 25));
      jLabel6.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonCancel.setText("Zurück");
      jButtonCancel.setBounds(new Rectangle(324, 359, 135, 35));
      jButtonCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonCancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) {
            jButtonCancel_actionPerformed(e);
         }
      });
      jCheckBoxBerichtJaNein.setText("Bekommt Patienten-Bericht");
      jCheckBoxBerichtJaNein.setBounds(new Rectangle(19, 279, 235, 20));
      jCheckBoxBerichtJaNein.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jCheckBoxIndividuellerBericht.setText("Individueller Bericht");
      jCheckBoxIndividuellerBericht.setBounds(new Rectangle(19, 309, 235, 20));
      jCheckBoxIndividuellerBericht.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSuche.setText("Aus der Liste suchen");
      jButtonSuche.setBounds(new Rectangle(152, 5, 230, 26));
      jButtonSuche.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonSuche.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) {
            jButtonSuche_actionPerformed(e);
         }
      });
      // Only patient mode shows the report checkboxes and the search button; standalone mode never
      // adds them, and its save ignores their state.
      if (selectedPatient != null) {
         cp.add(jCheckBoxIndividuellerBericht, null);
         cp.add(jCheckBoxBerichtJaNein, null);
         cp.add(jButtonSuche, null);
      }
      cp.add(jButtonCancel, null);
      cp.add(jLabel6, null);
      cp.add(jLabel4, null);
      cp.add(jLabel3, null);
      cp.add(jLabel2, null);
      cp.add(jLabel1, null);
      cp.add(jTextFieldTelNr, null);
      cp.add(jTextFieldStadt, null);
      cp.add(jTextFieldPLZ, null);
      cp.add(jTextFieldStrasse, null);
      cp.add(jTextFieldVorname, null);
      cp.add(jTextFieldName, null);
      cp.add(jButtonSave, null);
      cp.add(jLabel11, null);
      // Calling the getter here creates the combo box, which the read-only branch below and init
      // then use through the field directly; moving those uses before this line would throw a
      // NullPointerException.
      cp.add(getJComboBoxAnrede(), null);
      cp.add(jButtonDelete, null);
      if (selectedPatient != null) {
         // Must run before init(), which fills the fields from this record; a null result leaves
         // the fields blank and makes save insert a new link record.
         hArztObject = selectedPatient.getHausArzt(session);
         // Adding a component that is already a child of cp removes it first, so these calls
         // reorder the children instead of duplicating them.
         cp.add(jCheckBoxIndividuellerBericht, null);
         cp.add(jCheckBoxBerichtJaNein, null);
         this.jButtonCancel.setText("Zurück");
         if (!readOnly) {
            cp.add(jButtonSuche, null);
            if (hArztObject != null) {
               cp.add(jButtonSave, null);
            }
         }
         else {
            // Read-only patient mode disables the buttons, the checkboxes and the salutation box
            // and makes the text fields non-editable, leaving the back button active.
            jButtonSave.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jCheckBoxBerichtJaNein.setEnabled(false);
            jCheckBoxIndividuellerBericht.setEnabled(false);
            jComboBoxAnrede.setEnabled(false);
            jTextFieldTelNr.setEditable(false);
            jTextFieldStadt.setEditable(false);
            jTextFieldPLZ.setEditable(false);
            jTextFieldStrasse.setEditable(false);
            jTextFieldVorname.setEditable(false);
            jTextFieldName.setEditable(false);
         }
      }
      // Runs last so the combo box and hArztObject exist before the fields are filled.
      init();
   }

   /**
    * Patient mode takes values from the link record, including both report flags, and leaves the
    * fields blank when there is no record; standalone mode takes them from the doctor, which has
    * no report flags. A salutation other than Herr or Frau leaves the combo box on its current
    * choice, because a non-editable JComboBox rejects items not in its list.
    */
   void init() {
      if (selectedPatient != null) {
         if (hArztObject != null) {
            jComboBoxAnrede.setSelectedItem(hArztObject.getAnrede());
            jTextFieldName.setText(hArztObject.getName());
            jTextFieldVorname.setText(hArztObject.getVorname());
            jTextFieldStrasse.setText(hArztObject.getAnschrift_strasse());
            jTextFieldPLZ.setText(hArztObject.getAnschrift_plz());
            jTextFieldStadt.setText(hArztObject.getAnschrift_stadt());
            jTextFieldTelNr.setText(hArztObject.getTel_nr());
            this.jCheckBoxBerichtJaNein.setSelected(hArztObject.istBericht());
            this.jCheckBoxIndividuellerBericht.setSelected(hArztObject.istIndividBericht());
         }
      }
      else if (selectedArzt != null) {
         jComboBoxAnrede.setSelectedItem(selectedArzt.getAnrede());
         jTextFieldName.setText(selectedArzt.getName());
         jTextFieldVorname.setText(selectedArzt.getVorname());
         jTextFieldStrasse.setText(selectedArzt.getStrasse());
         jTextFieldPLZ.setText(selectedArzt.getPlz());
         jTextFieldStadt.setText(selectedArzt.getStadt());
         jTextFieldTelNr.setText(selectedArzt.getTel());
      }
   }

   /**
    * Copies a chosen doctor into the text fields and remembers it; null is ignored. The salutation
    * and report checkboxes are left as they are. Re-adding the save button and repainting ensure
    * it is shown. In patient mode save looks the doctor up again by the name fields rather than
    * using this object.
    */
   public void setHausarzt(AmbOS_Arzt haz) {
      if (haz != null) {
         selectedArzt = haz;
         jTextFieldName.setText(haz.getName());
         jTextFieldVorname.setText(haz.getVorname());
         jTextFieldStrasse.setText(haz.getStrasse());
         jTextFieldPLZ.setText(haz.getPlz());
         jTextFieldStadt.setText(haz.getStadt());
         jTextFieldTelNr.setText(haz.getTel());
         cp.add(jButtonSave, null);
         this.repaint();
      }
   }

   // Doubles single quotes so the value can be embedded in an SQL string literal
   private static String sqlQuote(String value) {
      // Example: a'b becomes a''b, so the quote no longer ends the literal; null stays null.
      return value == null ? null : value.replace("'", "''");
   }

   /**
    * Patient mode saves without checking the required fields, unlike standalone mode below.
    */
   private void jButtonSave_actionPerformed(ActionEvent e) {
      if (selectedPatient != null) {
         // An existing link gets the field values, is pointed at a doctor row with the same name
         // and first name, and is then written with its report flags and patient number by an
         // update.
         if (hArztObject != null) {
            hArztObject.setName(jTextFieldName.getText().trim());
            hArztObject.setVorname(jTextFieldVorname.getText().trim());
            hArztObject.setAnschrift_strasse(jTextFieldStrasse.getText().trim());
            hArztObject.setAnschrift_plz(jTextFieldPLZ.getText().trim());
            hArztObject.setAnschrift_stadt(jTextFieldStadt.getText().trim());
            hArztObject.setTel_nr(jTextFieldTelNr.getText().trim());
            hArztObject.setAnrede((String) jComboBoxAnrede.getSelectedItem());
            // Both sides are upper-cased, so the match ignores case; for name ab and first name cd
            // the clause is UPPER(NAME)='AB' AND UPPER(VORNAME) = 'CD'. Street, postcode and city
            // are not compared, so doctors sharing a name share a row.
            String sqlWhere = "UPPER(NAME)='" + sqlQuote(TherOS_Format.convertStringToUpperCase(hArztObject.getName())) + "'";
            sqlWhere += " AND UPPER(VORNAME) = '" + sqlQuote(TherOS_Format.convertStringToUpperCase(hArztObject.getVorname())) + "'";
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_HAUS_ARZT", "*", sqlWhere, "order by name,vorname");
            Vector hausArztVec = ds.getObjectArray();
            // With several matches the first row in name, first-name order wins; only its id is
            // stored, so the typed address does not change that row.
            if (hausArztVec.size() > 0) {
               selectedArzt = (AmbOS_Arzt) hausArztVec.elementAt(0);
               hArztObject.setHa_Nr(selectedArzt.getId());
               hArztObject.speicherHA_Nr(session);
            }
            else {
               // No match: a new doctor row is built from the fields, given the next
               // AMBOS_HAUS_ARZT_SEQ value as id and inserted, and that id becomes the link's
               // doctor number. This branch does not set the KJP flag.
               selectedArzt = new AmbOS_Arzt();
               selectedArzt.setAnrede((String) jComboBoxAnrede.getSelectedItem());
               selectedArzt.setName(jTextFieldName.getText().trim());
               selectedArzt.setVorname(jTextFieldVorname.getText().trim());
               selectedArzt.setStrasse(jTextFieldStrasse.getText().trim());
               selectedArzt.setPlz(jTextFieldPLZ.getText().trim());
               selectedArzt.setStadt(jTextFieldStadt.getText().trim());
               selectedArzt.setTel(jTextFieldTelNr.getText().trim());
               Long arztId = session.ds.getSequenceNextValue("AMBOS_HAUS_ARZT_SEQ", session);
               selectedArzt.setId(arztId.intValue());
               selectedArzt.executeInsertCmd(session);
               hArztObject.setHa_Nr(selectedArzt.getId());
               hArztObject.speicherHA_Nr(session);
            }
            // Checkbox states are stored as the strings Y and N.
            if (jCheckBoxBerichtJaNein.isSelected()) {
               hArztObject.setBerichtJaNein("Y");
            }
            else {
               hArztObject.setBerichtJaNein("N");
            }
            if (jCheckBoxIndividuellerBericht.isSelected()) {
               hArztObject.setIndividBerichtJaNein("Y");
            }
            else {
               hArztObject.setIndividBerichtJaNein("N");
            }
            hArztObject.setKlient_nr(selectedPatient.getPatient_nr());
            hArztObject.executeUpdateCmd(session);
         }
         else {
            // No link yet: one is built from the fields and inserted first; the doctor row is then
            // found or created the same way as above, and its id is attached afterwards through
            // speicherHA_Nr.
            hArztObject = new AmbOS_Patient_Haus_Arzt();
            hArztObject.setName(jTextFieldName.getText().trim());
            hArztObject.setVorname(jTextFieldVorname.getText().trim());
            hArztObject.setAnschrift_strasse(jTextFieldStrasse.getText().trim());
            hArztObject.setAnschrift_plz(jTextFieldPLZ.getText().trim());
            hArztObject.setAnschrift_stadt(jTextFieldStadt.getText().trim());
            hArztObject.setTel_nr(jTextFieldTelNr.getText().trim());
            hArztObject.setAnrede((String) jComboBoxAnrede.getSelectedItem());
            if (jCheckBoxBerichtJaNein.isSelected()) {
               hArztObject.setBerichtJaNein("Y");
            }
            else {
               hArztObject.setBerichtJaNein("N");
            }
            if (jCheckBoxIndividuellerBericht.isSelected()) {
               hArztObject.setIndividBerichtJaNein("Y");
            }
            else {
               hArztObject.setIndividBerichtJaNein("N");
            }
            hArztObject.setKlient_nr(selectedPatient.getPatient_nr());
            hArztObject.executeInsertCmd(session);
            String sqlWhere = "UPPER(NAME)='" + sqlQuote(TherOS_Format.convertStringToUpperCase(hArztObject.getName())) + "'";
            sqlWhere += " AND UPPER(VORNAME) = '" + sqlQuote(TherOS_Format.convertStringToUpperCase(hArztObject.getVorname())) + "'";
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_HAUS_ARZT", "*", sqlWhere, "order by name,vorname");
            Vector hausArztVec = ds.getObjectArray();
            if (hausArztVec.size() > 0) {
               selectedArzt = (AmbOS_Arzt) hausArztVec.elementAt(0);
               hArztObject.setHa_Nr(selectedArzt.getId());
               hArztObject.speicherHA_Nr(session);
            }
            else {
               selectedArzt = new AmbOS_Arzt();
               selectedArzt.setAnrede((String) jComboBoxAnrede.getSelectedItem());
               selectedArzt.setName(jTextFieldName.getText().trim());
               selectedArzt.setVorname(jTextFieldVorname.getText().trim());
               selectedArzt.setStrasse(jTextFieldStrasse.getText().trim());
               selectedArzt.setPlz(jTextFieldPLZ.getText().trim());
               selectedArzt.setStadt(jTextFieldStadt.getText().trim());
               selectedArzt.setTel(jTextFieldTelNr.getText().trim());
               Long arztId = session.ds.getSequenceNextValue("AMBOS_HAUS_ARZT_SEQ", session);
               selectedArzt.setId(arztId.intValue());
               // A doctor row created here takes its KJP flag from the patient: J when
               // istKiJuPatient() is true, otherwise N.
               if (selectedPatient.istKiJuPatient())
                  selectedArzt.setKjp_Arzt("J");
               else
                  selectedArzt.setKjp_Arzt("N");
               selectedArzt.executeInsertCmd(session);
               hArztObject.setHa_Nr(selectedArzt.getId());
               hArztObject.speicherHA_Nr(session);
            }
         }
      }
      else {
         // Checks the untrimmed text of the fields marked with * in their labels, so a field
         // holding only spaces passes and is stored empty after trim; first name and telephone may
         // be empty.
         if (jTextFieldName.getText().equals("") || jTextFieldStrasse.getText().equals("") || jTextFieldPLZ.getText().equals("")
               || jTextFieldStadt.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Mit * gekennzeichnete Felder dürfen nicht leer sein!");
            return;
         }
         // newObjekt, not selectedArzt, decides insert versus update, so when the dialog started
         // without a doctor, one set later through setHausarzt is replaced by a fresh object and
         // saved as a new row.
         if (newObjekt) {
            selectedArzt = new AmbOS_Arzt();
         }
         selectedArzt.setAnrede((String) jComboBoxAnrede.getSelectedItem());
         selectedArzt.setName(jTextFieldName.getText().trim());
         selectedArzt.setVorname(jTextFieldVorname.getText().trim());
         selectedArzt.setStrasse(jTextFieldStrasse.getText().trim());
         selectedArzt.setPlz(jTextFieldPLZ.getText().trim());
         selectedArzt.setStadt(jTextFieldStadt.getText().trim());
         selectedArzt.setTel(jTextFieldTelNr.getText().trim());
         // Choice 0 (KJP-Arzt) sets the flag to J and choice 1 (PP-Arzt) to N; closing the
         // question leaves the flag untouched, so an edited doctor keeps its previous value.
         Object[] possibleValues = { "KJP-Arzt", "PP-Arzt" };
         int selectedValue = JOptionPane.showOptionDialog(this, "Arzt-Funtion?", "Arzt-Funtion", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
               null, possibleValues, possibleValues[0]);
         if (selectedValue != JOptionPane.CLOSED_OPTION) {
            if (selectedValue == 0) {
               selectedArzt.setKjp_Arzt("J");
            }
            else {
               selectedArzt.setKjp_Arzt("N");
            }
         }
         // An edited doctor is updated in place; a new one first takes its id from
         // AMBOS_HAUS_ARZT_SEQ and is then inserted.
         if (!newObjekt)
            selectedArzt.executeUpdateCmd(session);
         else {
            Long arztId = session.ds.getSequenceNextValue("AMBOS_HAUS_ARZT_SEQ", session);
            selectedArzt.setId(arztId.intValue());
            selectedArzt.executeInsertCmd(session);
         }
      }
      // Reached in both modes after a save; failed validation returns earlier and leaves the
      // dialog open with its input.
      disposeZpt();
   }

   private void jButtonDelete_actionPerformed(ActionEvent e) {
      // Only patient mode deletes, through the patient; in standalone mode a confirmed Yes does
      // nothing and the dialog stays open.
      int retVal = JOptionPane.showConfirmDialog(this, "Hausarzt löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION && selectedPatient != null) {
         selectedPatient.deleteHausArzt(session);
         disposeZpt();
      }
   }

   private void jButtonCancel_actionPerformed(ActionEvent e) {
      disposeZpt();
   }

   private void jButtonSuche_actionPerformed(ActionEvent e) {
      // The typed name is the search string; only when it is blank is the user asked for one, read
      // from inputValue, and a blank answer leaves the search empty.
      String suchString = jTextFieldName.getText().trim();
      if (suchString.length() == 0) {
         showInputDialogAmbOS("Suchstring eingeben ", "Suchstring eingeben", "", 0, 30);
         if (!inputValue.equals("")) {
            suchString = inputValue;
         }
      }
      AmbOS_Dialog dlg = new AmbOS_HausArzt_SuchenDlg(this, suchString);
      // Centres the search dialog after clamping a copy of its size to the screen, keeping the
      // offsets non-negative. Example: a 1920x1080 screen and a 600x400 dialog give location (660,
      // 340). The dialog itself is not resized.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
         dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
         dialogSize.width = screenSize.width;
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
   }

   /**
    * Creates the salutation box once; as the first item added, Herr is selected until init or the
    * user picks another.
    */
   private JComboBox getJComboBoxAnrede() {
      if (jComboBoxAnrede == null) {
         jComboBoxAnrede = new JComboBox();
         jComboBoxAnrede.setBounds(new Rectangle(159, 46, 205, 25));
         jComboBoxAnrede.addItem("Herr");
         jComboBoxAnrede.addItem("Frau");
      }
      return jComboBoxAnrede;
   }

}
