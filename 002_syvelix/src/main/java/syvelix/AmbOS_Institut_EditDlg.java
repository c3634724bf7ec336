/*
 * Shows a dialog for editing an institute's master data: full name, short name, contact person,
 * institute manager, address and home page. The constructor runs jbInit, which places every
 * component at fixed pixel bounds, loads the institute record and its two linked persons through
 * the session, and then calls init to copy their values into the text fields. The two Ändern
 * buttons let the user pick a person from the session's administrative service providers by
 * display name, then call init again to refresh the fields. Speichern writes the field values back
 * into the record, asks for confirmation if the short name differs from the loaded one, and runs
 * either an insert or an update command before disposing the dialog. The handlers share
 * selectedInstitut, the two person references, newObjekt and alteKurzName, and init depends on
 * selectedInstitut already being set.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Holds the record being edited between loading in jbInit and saving in
 * jButtonSpeichern_actionPerformed; the person fields are filled only through the selection
 * buttons, never by typing.
 */
public class AmbOS_Institut_EditDlg  extends AmbOS_Dialog
{
   private JLabel jLabel1 = new JLabel();
   private TherOS_JTextfield jTextFieldInstitutName = new TherOS_JTextfield(200);
   private TherOS_JTextfield jTextFieldKurzName = new TherOS_JTextfield(64);
   private JLabel jLabel3 = new JLabel();
   private JLabel jLabel4 = new JLabel();
   private JLabel jLabel11 = new JLabel();
   private JLabel jLabel2 = new JLabel();
   private JLabel jLabel12 = new JLabel();
   private TherOS_JTextfield jTextFieldAnsprechPName = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldAnsprechPVorname = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldAnsprechPEmail = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldAnsprechPFon = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldAnsprechPFax = new TherOS_JTextfield(64);
   private JLabel jLabel3a = new JLabel();
   private JLabel jLabel4a = new JLabel();
   private JLabel jLabel11a = new JLabel();
   private JLabel jLabel2a = new JLabel();
   private TherOS_JTextfield jTextFieldInstManName = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldInstManVorname = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldInstManEmail = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldInstManFon = new TherOS_JTextfield(64);
   private TherOS_JTextfield jTextFieldInstManFax = new TherOS_JTextfield(64);

   private JLabel jLabel6 = new JLabel();
   private JLabel jLabel7 = new JLabel();
   private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(50);
   private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
   private JLabel jLabel8 = new JLabel();
   private JButton jButtonSpeichern = new JButton();
   /**
    * Record being edited, assigned near the end of jbInit before init runs; init and the save
    * handler dereference it without a null check, so it must be set first.
    */
   private AmbOS_Institut selectedInstitut;
   /**
    * Set to true only when the data source returned no record; it makes the save handler issue an
    * insert with ID 1 instead of an update.
    */
   private boolean newObjekt = false;
   private TherOS_JPanel jPanelAnsprechpartner = new TherOS_JPanel();
   private XYLayout xYLayout1 = new XYLayout();
   private TherOS_JPanel jPanelInstitutsManager = new TherOS_JPanel();
   private XYLayout xYLayout2 = new XYLayout();
   /**
    * Person linked as contact, taken from the record or chosen via its Ändern button; when null,
    * init leaves the contact fields as they are and save leaves the stored number untouched.
    */
   private AmbOS_Dienstleister institutAnsprechPartner = null;
   /**
    * Person linked as institute manager; a null value is treated the same way as for the contact
    * person.
    */
   private AmbOS_Dienstleister institutManager = null;
   private JLabel jLabel13 = new JLabel();
   private TherOS_JTextfield jTextFieldHomePage = new TherOS_JTextfield(128);
   private XYLayout xYLayout3 = new XYLayout();
   private JLabel jLabel17 = new JLabel();
   private JButton jButtonInstMan = new JButton();
   private JButton jButtonSuchenAnsprechP = new JButton();
   private boolean cm = false;
   private JLabel jLabel18 = new JLabel();
   /**
    * Short name as last copied from the record by init; the save handler compares the field text
    * against it to decide whether to ask for confirmation.
    */
   private String alteKurzName = "";
   /**
    * Content pane with a null layout, so each child appears only where its setBounds call puts it.
    */
   private TherOS_JPanel cp = new TherOS_JPanel();
   private JLabel jLabel = null;
   private JLabel jLabel5 = null;
   private JTextField jTextFieldBSNR = null;
   private JTextField jTextFieldLANR = null;
   /**
    * Builds the dialog for a main-frame owner; any exception from jbInit is printed and swallowed,
    * so a failure while loading the record leaves a partly set up dialog instead of stopping the
    * caller.
    */
   public AmbOS_Institut_EditDlg(AmbOS_MainFrame parent)
   {
      super(parent, "", true);
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }
   /**
    * Same as the main-frame constructor, but for a dialog owner; failures in jbInit are handled
    * the same way.
    */
   public AmbOS_Institut_EditDlg(AmbOS_Dialog parent)
   {
      super(parent, "", true);
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }
   /**
    * Lays out every component first and loads the data last, so the fields already hold the
    * record's values when the dialog is first shown.
    */
   private void jbInit() throws Exception
   {
       // The BSNR and LANR labels sit at x 645, to the right of the address block, on the Strasse
       // row (y 394) and roughly the Ort row (y 443).
       jLabel5 = new JLabel();
       jLabel5.setBounds(new Rectangle(645, 443, 57, 30));
       jLabel5.setText("LANR:");
       jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
       jLabel = new JLabel();
       jLabel.setBounds(new Rectangle(645, 394, 57, 30));
       jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
       jLabel.setText("BSNR:");
       // The window is 917 by 614 pixels; the absolute bounds below only fit inside this size,
       // e.g. the full-name field spans x 150 to 893.
       this.setSize(new Dimension(917, 614));
      this.setTitle("Institut-Stammdatei");
      // Turning off the layout manager makes the Rectangle bounds the only source of position and
      // size for the children of cp.
      cp.setLayout(null);
      this.setContentPane(cp);
      jLabel1.setText("Institut Name:");
      jLabel1.setBounds(new Rectangle(15, 15, 125, 30));
      jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstitutName.setBounds(new Rectangle(150, 15, 743, 30));
      jTextFieldInstitutName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel6.setText("Anschrift:");
      jLabel6.setBounds(new Rectangle(15, 350, 130, 30));
      jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel7.setText("Strasse/Haus Nr.");
      jLabel7.setBounds(new Rectangle(15, 393, 130, 30));
      jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldStrasse.setBounds(new Rectangle(152, 394, 425, 30));
      jTextFieldStrasse.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldStadt.setBounds(new Rectangle(152, 429, 425, 30));
      jTextFieldStadt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel8.setText("Ort:");
      jLabel8.setBounds(new Rectangle(15, 428, 130, 30));
      jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonSpeichern.setText("Speichern");
      jButtonSpeichern.setBounds(new Rectangle(343, 508, 195, 35));
      jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      // The anonymous listener only forwards to the private handler, which keeps the save logic
      // outside jbInit.
      jButtonSpeichern.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonSpeichern_actionPerformed(e);
         }
      });
      // Both person panels are 420 by 255 pixels: the contact panel starts at x 15 and the manager
      // panel at x 475, which leaves a 40-pixel gap after 15 + 420 = 435.
      jPanelAnsprechpartner.setBounds(new Rectangle(15, 85, 420,255));
      jPanelAnsprechpartner.setBorder(BorderFactory.createTitledBorder("Ansprechpartner:"));
      jPanelAnsprechpartner.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jPanelAnsprechpartner.setLayout(null);
      jLabel11.setText("Email:");
      jLabel11.setBounds(new Rectangle(20, 101, 75, 30));
      jLabel11.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel3.setText("Name:");
      jLabel3.setBounds(new Rectangle(20, 31, 75, 30));
      jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel4.setText("Vorname");
      jLabel4.setBounds(new Rectangle(20, 66, 75, 30));
      jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel2.setText("Telefon:");
      jLabel2.setBounds(new Rectangle(20, 136, 75, 30));
      jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel12.setText("Fax:");
      jLabel12.setBounds(new Rectangle(20, 171, 75, 30));
      jLabel12.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldAnsprechPEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldAnsprechPEmail.setBounds(new Rectangle(95, 101, 290, 30));
      jTextFieldAnsprechPName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldAnsprechPName.setBounds(new Rectangle(95, 31, 290, 30));
      jTextFieldAnsprechPVorname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldAnsprechPVorname.setBounds(new Rectangle(95, 66, 290, 30));
      jTextFieldAnsprechPFon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldAnsprechPFon.setBounds(new Rectangle(95, 136, 290, 30));
      jTextFieldAnsprechPFax.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldAnsprechPFax.setBounds(new Rectangle(95, 171, 290, 30));
      // The contact fields are read-only, so their text changes only when init copies it from a
      // person chosen with the Ändern button.
      jTextFieldAnsprechPEmail.setEditable(false);
      jTextFieldAnsprechPName.setEditable(false);
      jTextFieldAnsprechPVorname.setEditable(false);
      jTextFieldAnsprechPFon.setEditable(false);
      jTextFieldAnsprechPFax.setEditable(false);
      jPanelAnsprechpartner.add(jButtonSuchenAnsprechP, null);
      jPanelAnsprechpartner.add(jLabel12, null);
      jPanelAnsprechpartner.add(jLabel2, null);
      jPanelAnsprechpartner.add(jLabel3, null);
      jPanelAnsprechpartner.add(jLabel4, null);
      jPanelAnsprechpartner.add(jLabel11, null);
      jPanelAnsprechpartner.add(jTextFieldAnsprechPFax, null);
      jPanelAnsprechpartner.add(jTextFieldAnsprechPFon, null);
      jPanelAnsprechpartner.add(jTextFieldAnsprechPName, null);
      jPanelAnsprechpartner.add(jTextFieldAnsprechPVorname, null);
      jPanelAnsprechpartner.add(jTextFieldAnsprechPEmail, null);
      jPanelAnsprechpartner.add( jButtonSuchenAnsprechP,new XYConstraints(160, 185, 130, 35));
      jPanelInstitutsManager.setBounds(new Rectangle(475, 85, 420, 255));
      jPanelInstitutsManager.setBorder(BorderFactory.createTitledBorder("Institutsmanager:"));
      jPanelInstitutsManager.setLayout(null);
      jButtonSuchenAnsprechP.setText("Ändern");
      jButtonSuchenAnsprechP.setBounds(new Rectangle(165, 206, 130, 35));
      jButtonSuchenAnsprechP.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonSuchenAnsprechP.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonSuchenAnsprechP_actionPerformed(e);
         }
      });
      jLabel18.setText("Institutkurzname:");
      jLabel18.setBounds(new Rectangle(15, 50, 125, 30));
      jLabel18.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldKurzName.setBounds(new Rectangle(150, 50, 180, 30));
      jTextFieldKurzName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel13.setText("Home page:");
      jLabel13.setBounds(new Rectangle(15, 464, 130, 30));
      jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldHomePage.setBounds(new Rectangle(152, 465, 425, 30));
      jTextFieldHomePage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel17.setText("Fax:");
      jLabel17.setBounds(new Rectangle(20, 171, 75, 30));
      jLabel17.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonInstMan.setText("Ändern");
      jButtonInstMan.setBounds(new Rectangle(165, 206, 130, 35));
      jButtonInstMan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonInstMan.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonInstMan_actionPerformed(e);
         }
      });
      jLabel11a.setText("Email:");
      jLabel11a.setBounds(new Rectangle(20, 101, 75, 30));
      jLabel11a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel3a.setText("Name:");
      jLabel3a.setBounds(new Rectangle(20, 25, 75, 30));
      jLabel3a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel4a.setText("Vorname");
      jLabel4a.setBounds(new Rectangle(20, 61, 75, 30));
      jLabel4a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel2a.setText("Telefon:");
      jLabel2a.setBounds(new Rectangle(20, 136, 75, 30));
      jLabel2a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstManEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstManEmail.setBounds(new Rectangle(95, 101, 290, 30));
      jTextFieldInstManName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstManName.setBounds(new Rectangle(95, 25, 290, 30));
      jTextFieldInstManVorname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstManVorname.setBounds(new Rectangle(95, 61, 290, 30));
      jTextFieldInstManFon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstManFon.setBounds(new Rectangle(95, 136, 290, 30));
      jTextFieldInstManFax.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jTextFieldInstManFax.setBounds(new Rectangle(95, 171, 290, 30));
      // The manager fields are read-only for the same reason as the contact fields; only init
      // writes to them.
      jTextFieldInstManEmail.setEditable(false);
      jTextFieldInstManName.setEditable(false);
      jTextFieldInstManVorname.setEditable(false);
      jTextFieldInstManFon.setEditable(false);
      jTextFieldInstManFax.setEditable(false);
      // The short name is also made read-only here, so in this dialog its text comes from init.
      jTextFieldKurzName.setEditable(false);
      jPanelInstitutsManager.add(jLabel17, null);
      jPanelInstitutsManager.add(jLabel2a, null);
      jPanelInstitutsManager.add(jLabel3a, null);
      jPanelInstitutsManager.add(jLabel4a, null);
      jPanelInstitutsManager.add(jLabel11a, null);
      jPanelInstitutsManager.add(jTextFieldInstManFon, null);
      jPanelInstitutsManager.add(jTextFieldInstManName, null);
      jPanelInstitutsManager.add(jTextFieldInstManVorname, null);
      jPanelInstitutsManager.add(jTextFieldInstManEmail, null);
      jPanelInstitutsManager.add(jTextFieldInstManFax, null);
      jPanelInstitutsManager.add(jButtonInstMan, null);
      cp.add(jTextFieldKurzName, null);
      cp.add(jLabel18, null);
      cp.add(jTextFieldHomePage, null);
      cp.add(jLabel13, null);
      cp.add(jPanelInstitutsManager, null);
      cp.add(jPanelAnsprechpartner, null);
      cp.add(jButtonSpeichern, null);
      cp.add(jLabel8, null);
      cp.add(jTextFieldStadt, null);
      cp.add(jTextFieldStrasse, null);
      cp.add(jTextFieldInstitutName, null);
      cp.add(jLabel7, null);
      cp.add(jLabel6, null);
      cp.add(jLabel1, null);
      jPanelInstitutsManager.add( jButtonInstMan,new XYConstraints(160, 185, 130, 35));
      // only the first institute record is edited; without one a new record is created
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_INSTITUT","*","","order by ID");
      // Records arrive ordered by ID, so element 0 is the one with the smallest ID.
      Vector objektVector = myDataSource.getObjectArray();
      if(objektVector.size()>0)
      {
         selectedInstitut = (AmbOS_Institut)objektVector.elementAt(0);
      }
      else
      {
         // A blank record is used when the table is empty; its initial values come from the
         // AmbOS_Institut constructor.
         selectedInstitut = new AmbOS_Institut();
         newObjekt = true;
      }
      // Both person lookups run for new and existing records alike, and the results feed the null
      // checks in init and the save handler.
      institutAnsprechPartner = selectedInstitut.getInstitutAnsprechpartner(session);
      institutManager = selectedInstitut.getInstitutManager(session);
      init();
   }
   /**
    * Copies the current record and persons into the fields. The person blocks are skipped for null
    * references, so those fields keep whatever text they had. The name, short name, address and
    * home-page fields, however, are always reloaded from selectedInstitut, so calling init after a
    * person pick replaces unsaved text in those fields with the record's values.
    */
   void init()
   {
      if(institutAnsprechPartner != null)
      {
         jTextFieldAnsprechPName.setText(institutAnsprechPartner.getName());
         jTextFieldAnsprechPVorname.setText(institutAnsprechPartner.getVorname());
         jTextFieldAnsprechPFon.setText(institutAnsprechPartner.getDtelefon());
         jTextFieldAnsprechPFax.setText(institutAnsprechPartner.getFaxNr());
         jTextFieldAnsprechPEmail.setText(institutAnsprechPartner.getEmail());
      }
      if(institutManager != null)
      {
         jTextFieldInstManName.setText(institutManager.getName());
         jTextFieldInstManVorname.setText(institutManager.getVorname());
         jTextFieldInstManFon.setText(institutManager.getDtelefon());
         jTextFieldInstManFax.setText(institutManager.getFaxNr());
         jTextFieldInstManEmail.setText(institutManager.getEmail());
      }
      jTextFieldInstitutName.setText(selectedInstitut.getInstitutVollName());
      jTextFieldKurzName.setText(selectedInstitut.getInstitut());
      // Resetting the baseline here keeps it equal to the record's short name. Because the save
      // handler writes the new short name into the record only after the check, reruns of init
      // before saving still hold the original value.
      alteKurzName = selectedInstitut.getInstitut();
      jTextFieldStrasse.setText(selectedInstitut.getStrasse());
      jTextFieldStadt.setText(selectedInstitut.getStadt());
      jTextFieldHomePage.setText(selectedInstitut.getHomePage());

   }
   /**
    * Writes the fields into the record in memory, then stores it. Declining the short-name warning
    * returns early, which leaves the dialog open and stores nothing.
    */
   private void jButtonSpeichern_actionPerformed(ActionEvent e)
   {
      // The full name is written before the short-name check, so after a "No" answer the in-memory
      // record already carries the new full name even though no command has run.
      selectedInstitut.setInstitutVollName(jTextFieldInstitutName.getText());
      // The comparison is an exact String.equals, so a difference of case or whitespace alone
      // (e.g. "ABC" versus "ABC ") also triggers the warning.
      if(!alteKurzName.equals(jTextFieldKurzName.getText()))
      {
         int retVal = JOptionPane.showConfirmDialog(this,
                                                    "Sie habe Kurzname von Ihrem Institut geändert\n" +
                                                       "Es werden dadurch alle bisherige Lizenzen ungültig\n" +
                                                       "Möchten Sie trotzdem ändern?", "Institutskurzname", JOptionPane.YES_NO_OPTION);
         // Anything other than YES aborts the save, which covers both "No" and closing the box
         // (CLOSED_OPTION).
         if(retVal != JOptionPane.YES_OPTION)
         {
            return;
         }
      }
      selectedInstitut.setInstitut(jTextFieldKurzName.getText());
      // A contact person neither loaded from the record nor picked with its Ändern button keeps
      // the stored number (0 for a new record).
      if(institutAnsprechPartner != null)
         selectedInstitut.setInstitutAnsprechNr(institutAnsprechPartner.getTherapeut_nr());
      if(institutManager != null)
         selectedInstitut.setInstitutInstManagerNr(institutManager.getTherapeut_nr());
      selectedInstitut.setStrasse(jTextFieldStrasse.getText());
      selectedInstitut.setStadt(jTextFieldStadt.getText());
      selectedInstitut.setHomePage(jTextFieldHomePage.getText());
      if(newObjekt)
      {
         // A new record always gets ID 1, which makes it the first row the ID-ordered load in
         // jbInit picks up next time.
         selectedInstitut.setId(1);
         // The record builds its own insert or update statement, which is run through the
         // session's data source; the dialog closes only after that call returns.
         session.ds.executeCommand(selectedInstitut.getInsertCmd(), session);
      }
      else
      {
         session.ds.executeCommand(selectedInstitut.getUpdateCmd(), session);
      }
      this.dispose();
   }

   /**
    * Lets the user pick the contact person from the session's administrative service providers.
    * Nothing happens if that list is empty or the choice is cancelled.
    */
   private void jButtonSuchenAnsprechP_actionPerformed(ActionEvent e)
   {
      Vector verwaltDienst = session.getVerwaltungsDienstleister();
      if(verwaltDienst.size() > 0)
      {
         // The display strings are collected in the provider list's order, so index i in the
         // choices matches element i of verwaltDienst.
         Vector tmpVec = new Vector();
         for(int i = 0;i<verwaltDienst.size();i++)
         {
            AmbOS_Dienstleister di = (AmbOS_Dienstleister)verwaltDienst.elementAt(i);
            tmpVec.add(di.getNameVoname());
         }
         Object[] possibleValues = tmpVec.toArray();
         // Passing an options array makes showInputDialog offer a fixed selection starting at the
         // first name. It returns the chosen string, or null on cancel, so the cast to String
         // holds.
         String selectedValue = (String)JOptionPane.showInputDialog(this,
                                                            "Ansprechpartner!",
                                                            "Bitte wählen Sie jetzt!",
                                                            JOptionPane.INFORMATION_MESSAGE,
                                                            null,
                                                            possibleValues, possibleValues[0]);
         if ((selectedValue != null))
         {
            // The choice is matched back by display text, so when two providers share the same
            // getNameVoname value the earlier one in the list always wins.
            for(int i = 0;i<verwaltDienst.size();i++)
            {
               AmbOS_Dienstleister di = (AmbOS_Dienstleister)verwaltDienst.elementAt(i);
               if(selectedValue.equals(di.getNameVoname()))
               {
                  institutAnsprechPartner = di;
                  break;
               }
            }
            // init refreshes the contact fields from the new person. The record itself keeps the
            // old person number until the save handler copies it.
            init();
            this.repaint();
         }
      }
   }

   /**
    * Works like the contact-person picker but assigns institutManager; the same empty-list, cancel
    * and duplicate-name rules apply.
    */
   private void jButtonInstMan_actionPerformed(ActionEvent e)
   {
      Vector verwaltDienst = session.getVerwaltungsDienstleister();
      if(verwaltDienst.size() > 0)
      {
         Vector tmpVec = new Vector();
         for(int i = 0;i<verwaltDienst.size();i++)
         {
            AmbOS_Dienstleister di = (AmbOS_Dienstleister)verwaltDienst.elementAt(i);
            tmpVec.add(di.getNameVoname());
         }
         Object[] possibleValues = tmpVec.toArray();
         String selectedValue = (String)JOptionPane.showInputDialog(this,
                                                            "Institutsmanager!",
                                                            "Bitte wählen Sie jetzt!",
                                                            JOptionPane.INFORMATION_MESSAGE,
                                                            null,
                                                            possibleValues, possibleValues[0]);
         if ((selectedValue != null))
         {
            for(int i = 0;i<verwaltDienst.size();i++)
            {
               AmbOS_Dienstleister di = (AmbOS_Dienstleister)verwaltDienst.elementAt(i);
               // As in the contact picker, the first provider whose display text equals the chosen
               // string is taken, so duplicate names resolve to the earlier entry.
               if(selectedValue.equals(di.getNameVoname()))
               {
                  institutManager = di;
                  break;
               }
            }
            // Refreshes the manager fields and, as a side effect of init, also reloads the other
            // record fields from selectedInstitut.
            init();
            this.repaint();
         }
      }
   }

    /**
     * This method initializes jTextFieldBSNR
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldBSNR() {
        // The field is created on the first call and reused by every later call, so its bounds and
        // font are set only once.
        if (jTextFieldBSNR == null) {
            jTextFieldBSNR = new JTextField();
            // It sits 10 pixels to the right of the BSNR label (645 + 57 = 702, field at 712) on
            // the same row, y 394.
            jTextFieldBSNR.setBounds(new Rectangle(712, 394, 179, 30));
            jTextFieldBSNR.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        }
        return jTextFieldBSNR;
    }

    /**
     * This method initializes jTextFieldLANR
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldLANR() {
        // Like the BSNR getter, this creates the field once and returns the same instance on every
        // later call.
        if (jTextFieldLANR == null) {
            jTextFieldLANR = new JTextField();
            // It lines up with the LANR label row at y 443 and has the same x and width as the
            // BSNR field.
            jTextFieldLANR.setBounds(new Rectangle(712, 443, 179, 30));
            jTextFieldLANR.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        }
        return jTextFieldLANR;
    }

}  //  @jve:decl-index=0:visual-constraint="143,107"
