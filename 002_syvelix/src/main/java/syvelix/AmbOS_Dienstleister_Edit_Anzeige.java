/*
 * Shows one service-provider record in a modal Swing dialog, either read-only or for editing. The
 * record covers address, phone numbers, dates, login, contract type, nationality, role assignments
 * with active-from and active-to dates, HTML notes and a photo. A constructor stores the mode
 * flags and the record, then calls jbInit. jbInit places every control at fixed pixel positions,
 * reloads an existing record from the database and finishes by calling init, which fills the
 * controls and builds the role table. The save button validates the input and copies the controls
 * into the shared dienstleister object through setAttributes. It then inserts or updates the
 * record and writes its role rows through setRolleInDB.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_FixedSizeDate;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_ImagePanel;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPassword;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dienstleister_Rollen;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * A modal subclass of AmbOS_Dialog. The session, inputValue and the helpers showInputDialogAmbOS,
 * getFileOpenDialog and disposeZpt used below are not declared here, so they come from the
 * superclass. Every control sits at absolute coordinates because the content pane uses no layout
 * manager.
 */
public class AmbOS_Dienstleister_Edit_Anzeige extends AmbOS_Dialog {
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JLabel jLabel17 = new JLabel();
    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldPtelefon = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldDtelefon = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldEmail = new TherOS_JTextfield(50);
    private TherOS_JTextfieldDatum jTextFieldGebDatum = new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldAnfangsdatum = new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldApprobiertSeit = new TherOS_JTextfieldDatum();
    private TherOS_JTextfield jTextFieldFax = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldLoginname = new TherOS_JTextfield(32);
    private TherOS_JButtonSpeichern jButtonSpeichern = new  TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonSchiessen = new  TherOS_JButtonBack();
    /**
     * The single record that the controls show and edit. Every method reads or writes this object,
     * and jbInit replaces it with a fresh copy from the database when the record already exists.
     */
    private AmbOS_Dienstleister dienstleister;
    /**
     * When true, jbInit makes the text fields non-editable and removes the save and password
     * buttons and the mandatory-field hint. init also leaves the role date columns non-editable in
     * this mode.
     */
    private boolean isReadOnly=true;
    /**
     * Chooses insert or update in the save handler and changes the duplicate-name query. It also
     * skips the database reload and the photo upload button, and makes bildHochLaden skip its
     * database write.
     */
    private boolean isNewObjekt=false;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JLabel jLabel14 = new JLabel();
    /**
     * Rebuilt on every call to setRolleInDB. It holds only the role rows that have a start date
     * and is passed to speicherRollen.
     */
    private Vector dienstleisterRollen;
    private TherOS_JComboBox jComboBoxSex;
    private TherOS_JButtonPassword jButtonPassword = new TherOS_JButtonPassword();
    /**
     * Set only by the dialog-parent constructor. After a successful save it lets the handler
     * refresh a calling search dialog.
     */
    private JDialog parentDialog;
    private JLabel jLabel18 = new JLabel();
    private TherOS_JComboBox jComboBoxWBJahrgang = new  TherOS_JComboBox();
    /**
     * Set only by the main-frame constructor. The back button uses it to set the frame's cancel
     * flag.
     */
    private AmbOS_MainFrame parentFrame;
    private JLabel jLabel3 = new JLabel();
    private  TherOS_JComboBox jComboBoxStandort = new  TherOS_JComboBox();
    /**
     * Model behind the role table. Column 0 holds the role name, and columns 1 and 2 hold the
     * active-from and active-to date strings, which are empty when the record does not have that
     * role.
     */
    private TherOS_TableModel tableModelRollen;
    private TherOS_Table tableRollen;
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private TherOS_JCheckBox jCheckBoxWB = new TherOS_JCheckBox();
    private JLabel jLabel6 = new JLabel();
    private  TherOS_JPanel cp = new TherOS_JPanel();
    /**
     * This field and the other fields below that start as null are created lazily by their get...
     * methods during jbInit.
     */
    private TherOS_JComboBox jComboBoxVertragstyp = null;
    private JLabel jLabel161 = null;
    private TherOS_JComboBox jComboBoxNationalty = null;
    private JScrollPane jScrollPaneNotizen = null;
    private JLabel jLabel = null;
    private JEditorPane jTextAreaNotizen = new JEditorPane();
    private TherOS_ImagePanel jPanelFoto = null;
    private JButton jButtonUpload = null;
    /**
     * The image shown in the photo panel. It comes from the stored file, from the bundled fallback
     * icon, or from a newly chosen upload.
     */
    private Image bildImage=null;
    private JLabel jLabel19 = null;
    private JButton jButtonSupervisoren = null;

    /**
     * Used when the dialog is opened from another dialog. anzeige=true opens it read-only.
     * newObjekt=true ignores selectedDient and starts from an empty record.
     */
    public AmbOS_Dienstleister_Edit_Anzeige(AmbOS_Dialog parent, String title, boolean anzeige, boolean newObjekt,AmbOS_Dienstleister selectedDient) {
        super(parent, title, true);
        this.parentDialog = parent;
        this.isReadOnly = anzeige;
        this.isNewObjekt = newObjekt;
        if (isNewObjekt)
            this.dienstleister=new AmbOS_Dienstleister();
        else  
            this.dienstleister=selectedDient;      
        // An exception from jbInit is only printed, so the caller still gets a dialog that may be
        // partly built.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same set-up as the other constructor, except that the parent is the main frame and is stored
     * in parentFrame.
     */
    public AmbOS_Dienstleister_Edit_Anzeige(AmbOS_MainFrame parent,String title,boolean anzeige,boolean newObjekt,AmbOS_Dienstleister selectedDient) {
        super(parent,title,true);
        this.parentFrame=parent;
        this.isReadOnly=anzeige;
        this.isNewObjekt=newObjekt;
        if (isNewObjekt)
            this.dienstleister=new AmbOS_Dienstleister();
        else
            this.dienstleister=selectedDient;        
        try {
            jbInit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole form. The steps are: create and place the labels and fields, add them to
     * cp, reload the record, apply read-only mode, add the lazily built controls, and finally call
     * init to load the data.
     */
    private void jbInit() throws Exception {
        jLabel19 = new JLabel();
        jLabel19.setBounds(new Rectangle(415, 201, 120, 30));
        jLabel19.setText("Vertragstyp:");
        jLabel19.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel = new JLabel();
        jLabel.setBounds(new Rectangle(783, 254, 252, 27));
        jLabel.setFont(new Font("Dialog", Font.BOLD, 18));
        jLabel.setText("Notizen:");
        jLabel161 = new JLabel();
        jLabel161.setBounds(new Rectangle(406, 371, 157, 31));
        jLabel161.setText("Staatsangeh\u00f6rigkeit:");
        jLabel161.setFont(new Font("Dialog", Font.BOLD, 14));
        this.setSize(new Dimension(1050, 690));
        this.setTitle("Dienstleister: Bearbeiten");
        cp.setLayout(null);
        this.setContentPane(cp);
        jLabel1.setText("Name: *");
        jLabel1.setBounds(new Rectangle(15, 20, 120, 30));
        jLabel2.setText("Strasse: *");
        jLabel2.setBounds(new Rectangle(15, 65, 120, 30));
        jLabel8.setText("Approbiert seit:");
        jLabel8.setBounds(new Rectangle(15, 200, 120, 30));
        jLabel9.setText("Anfangsdatum: *");
        jLabel9.setBounds(new Rectangle(415, 155, 120, 30));
        jLabel10.setText("Geburtsdatum: *");
        jLabel10.setBounds(new Rectangle(15, 155, 120, 30));
        jLabel11.setText("Telefon (Dienstl):");
        jLabel11.setBounds(new Rectangle(415, 110, 120, 30));
        jLabel12.setText("Telefon (PVT):");
        jLabel12.setBounds(new Rectangle(15, 110, 120, 30));
        jLabel13.setText("Stadt: *");
        jLabel13.setBounds(new Rectangle(415, 65, 120, 30));
        jLabel15.setText("Vorname: *");
        jLabel15.setBounds(new Rectangle(415, 20, 120, 30));
        jScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 14));
        jScrollPane1.setBounds(new Rectangle(135, 450, 560, 115));
        jLabel14.setText("Dienstleisterrollen:");
        jLabel14.setBounds(new Rectangle(135, 430, 170, 20));
        jLabel16.setText("Geschlecht:");
        jLabel16.setBounds(new Rectangle(415, 245, 120, 30));
        // The year combo takes its items from the session dictionary in its given order. init
        // later selects the entry whose name matches the record's stored number.
        Vector tempVec = session.smallTableDict.getWBJahrgangVec();
        for(int i=0;i<tempVec.size();i++) {
            String st =(String)tempVec.elementAt(i);
            jComboBoxWBJahrgang.addItem(st);
        }
        // The sex items come from AmbOS_Utils.sexArt. init selects an item by the prefix of the
        // stored code, and setAttributes stores the item's first character.
        jComboBoxSex = new  TherOS_JComboBox(AmbOS_Utils.sexArt);
        jTextFieldEmail.setBounds(new Rectangle(135, 245, 250, 30));
        jTextFieldGebDatum.setBounds(new Rectangle(135, 155, 250, 30));
        jTextFieldDtelefon.setBounds(new Rectangle(535, 110, 230, 30));
        jTextFieldAnfangsdatum.setBounds(new Rectangle(535, 155, 230, 30));
        jTextFieldName.setBounds(new Rectangle(135, 20, 250, 30));
        jTextFieldStrasse.setBounds(new Rectangle(135, 65, 250, 30));
        jTextFieldStadt.setBounds(new Rectangle(535, 65, 230, 30));
        jTextFieldPtelefon.setBounds(new Rectangle(135, 110, 250, 30));
        jTextFieldVorname.setBounds(new Rectangle(535, 20, 230, 30));
        jTextFieldFax.setBounds(new Rectangle(135, 285, 250, 30));
        cp.add(jTextFieldLoginname, null);
        cp.add(jLabel5, null);
        cp.add(jLabel4, null);
        cp.add(jComboBoxStandort, null);
        cp.add(jLabel3, null);
        cp.add(jTextFieldApprobiertSeit, null);
        cp.add(jTextFieldVorname, null);
        cp.add(jTextFieldPtelefon, null);
        cp.add(jTextFieldStadt, null);
        cp.add(jTextFieldStrasse, null);
        cp.add(jTextFieldName, null);
        cp.add(jTextFieldAnfangsdatum, null);
        cp.add(jTextFieldDtelefon, null);
        cp.add(jTextFieldGebDatum, null);
        cp.add(jTextFieldFax, null);
        cp.add(jTextFieldEmail, null);
        cp.add(jButtonPassword, null);
        cp.add(jButtonSchiessen, null);
        cp.add(jButtonSpeichern, null);
        // Reloads the record by its number so the form shows the stored state rather than the
        // object that was passed in. This must come before init and before the photo and
        // supervisor checks below, because they all read dienstleister.
        if (!isNewObjekt) {
            dienstleister=session.getDienstleisterUeberNrAusDB(dienstleister.getTherapeut_nr());
        }
        cp.add(jLabel17, null);
        cp.add(getJComboBoxVertragstyp(), null);
        cp.add(jCheckBoxWB, null);
        cp.add(jComboBoxWBJahrgang, null);
        cp.add(jLabel18, null);
        // This default is only provisional: init sets the box from the record's istTaetigInWB
        // value.
        jCheckBoxWB.setSelected(true);
        cp.add(jComboBoxSex, null);
        jLabel18.setBounds(new Rectangle(407, 326, 155, 30));
        // Read-only mode is applied after the controls are added, so the removals take effect
        // before the dialog is shown. The upload and supervisor buttons added later are governed
        // by their own conditions, not by this flag.
        if (isReadOnly) {
            jComboBoxWBJahrgang.setEditable(false);
            jComboBoxSex.setEditable(false);
            jTextFieldEmail.setEditable(false);
            jTextFieldGebDatum.setEditable(false);
            jTextFieldDtelefon.setEditable(false);
            jTextFieldAnfangsdatum.setEditable(false);
            jTextFieldName.setEditable(false);
            jTextFieldStrasse.setEditable(false);
            jTextFieldStadt.setEditable(false);
            jTextFieldPtelefon.setEditable(false);
            jTextFieldVorname.setEditable(false);
            jTextFieldFax.setEditable(false);
            jTextFieldApprobiertSeit.setEditable(false);
            jTextFieldLoginname.setEditable(false);
            cp.remove(jButtonPassword);
            cp.remove(jButtonSpeichern);
            cp.remove(jLabel4);
        }
        jLabel18.setText("Antritts/WB Jahrgang:");
        jLabel3.setText("Mandant:");
        jLabel3.setBounds(new Rectangle(15, 370, 120, 30));
        jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxStandort.setBounds(new Rectangle(135, 370, 250, 30));
        jComboBoxStandort.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel4.setText("* Pflichtfelder");
        jLabel4.setBounds(new Rectangle(15, 425, 95, 25));
        jLabel4.setFont(new Font("Dialog", Font.BOLD, 12));
        jLabel4.setForeground(Color.red);
        jLabel5.setText("Loginname:");
        jLabel5.setBounds(new Rectangle(15, 325, 120, 30));
        jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldLoginname.setBounds(new Rectangle(135, 325, 250, 30));
        jTextFieldLoginname.setFont(new Font("Dialog", Font.BOLD, 14));
        jCheckBoxWB.setText("T\u00e4tig im Rahmen der Ausbildung");
        jCheckBoxWB.setBounds(new Rectangle(438, 295, 327, 25));
        jCheckBoxWB.setFont(new Font("Dialog", Font.BOLD, 14));
        jCheckBoxWB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        jLabel6.setText("Fax Nr.");
        jLabel6.setBounds(new Rectangle(15, 285, 120, 30));
        jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldFax.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxSex.setBounds(new Rectangle(535, 245, 230, 30));
        jComboBoxSex.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSpeichern.setBounds(new Rectangle(293, 600, 160, 30));
        jTextFieldEmail.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldGebDatum.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldDtelefon.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldAnfangsdatum.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldName.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldStrasse.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldStadt.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldPtelefon.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldVorname.setFont(new Font("Dialog", Font.PLAIN, 14));
        jButtonSpeichern.setText("Speichern");
        jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSpeichern_actionPerformed(e);
            }
        });
        jButtonSchiessen.setText("Zur\u00fcck");
        jButtonSchiessen.setBounds(new Rectangle(530, 600, 160, 30));
        jButtonSchiessen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchiessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchiessen_actionPerformed(e);
            }
        });
        cp.add(jLabel15, null);
        cp.add(jLabel13, null);
        cp.add(jLabel12, null);
        cp.add(jLabel11, null);
        cp.add(jLabel10, null);
        cp.add(jLabel9, null);
        cp.add(jLabel8, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jLabel14, null);
        cp.add(jLabel16, null);
        cp.add(jLabel6, null);
        cp.add(jScrollPane1, null);
        cp.add(jLabel161, null);
        cp.add(getJComboBoxNationalty(), null);
        cp.add(jLabel19, null);
        cp.add(getJScrollPaneNotizen(), null);
        cp.add(jLabel, null);
        cp.add(getJPanelFoto(), null);
        // The upload button appears only for records that already exist. bildHochLaden writes the
        // image to the database only in that case.
        if (!isNewObjekt)
            cp.add(getJButtonUpload(), null);
        // The supervisor button is added only when session.istRHAP() is true, the record already
        // exists and the record is active as "SUPERVISOR".
        if (session.istRHAP() && !isNewObjekt && dienstleister.isAktiveAls(session,"SUPERVISOR"))
            cp.add(getJButtonSupervisoren(), null);
        jComboBoxWBJahrgang.setBounds(new Rectangle(563, 325, 202, 30));
        jComboBoxWBJahrgang.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldApprobiertSeit.setFont(new Font("Dialog", Font.PLAIN, 14));
        jTextFieldApprobiertSeit.setBounds(new Rectangle(135, 200, 250, 30));
        jLabel17.setBounds(new Rectangle(15, 245, 120, 30));
        jLabel17.setText("Email: ");
        jButtonPassword.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPassword_actionPerformed(e);
            }
        });
        jButtonPassword.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPassword.setText("Kennwort \u00e4ndern");
        jButtonPassword.setBounds(new Rectangle(55, 600, 191, 30));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel9.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel12.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel13.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel14.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel15.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel16.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel17.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldVorname.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldStrasse.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldStadt.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldPtelefon.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldDtelefon.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldEmail.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldGebDatum.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldAnfangsdatum.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchiessen.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxSex.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonPassword.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldApprobiertSeit.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel18.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxWBJahrgang.setFont(new Font("Dialog", Font.BOLD, 14));
        // With the content type set to text/html, getText in setAttributes returns HTML markup
        // rather than plain text, and that markup is what gets stored as the notes.
        jTextAreaNotizen.setContentType("text/html");
        // init must run last. It selects items in combos created above (contract type,
        // nationality, year) and places the role table into jScrollPane1.
        init();
    }

    /**
     * Copies the record into the controls and builds the role table from the session's role
     * dictionary and the record's current role assignments.
     */
    void init() {
        // Reads every row of ZPT_STANDORT ordered by ID. Each row comes back as an AmbOS_Mandant,
        // and its location name becomes one combo item.
        AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_STANDORT","*","","order by ID");
        ds.setFetchSize(100);
        Vector standOrteVec=ds.getObjectArray();
        for (int i=0;i<standOrteVec.size();i++) {
            AmbOS_Mandant standOrt=(AmbOS_Mandant)standOrteVec.elementAt(i);
            jComboBoxStandort.addItem(standOrt.getStandort());
        }
        jComboBoxStandort.setSelectedItem(dienstleister.getStandort());   
        jTextFieldName.setText(dienstleister.getName());
        jTextFieldStrasse.setText(dienstleister.getStrasse());
        jTextFieldStadt.setText(dienstleister.getStadt());
        jTextFieldPtelefon.setText(dienstleister.getPtelefon());
        jTextFieldDtelefon.setText(dienstleister.getDtelefon());
        jTextFieldVorname.setText(dienstleister.getVorname());
        // Each date is formatted only when it is present, so a missing date leaves its field blank
        // instead of failing.
        if (dienstleister.getApprobiertSeit()!=null) jTextFieldApprobiertSeit.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getApprobiertSeit()));
        if (dienstleister.getGeburtsdatum()!=null) jTextFieldGebDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
        if (dienstleister.getAnfangsDatum()!=null) jTextFieldAnfangsdatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getAnfangsDatum()));
        jTextFieldLoginname.setText(dienstleister.getLoginName()); 
        jTextFieldEmail.setText(dienstleister.getEmail());
        jTextFieldFax.setText(dienstleister.getFaxNr());
        jTextAreaNotizen.setText(dienstleister.getNotizen());
        if (dienstleister.istTaetigInWB()) 
            jCheckBoxWB.setSelected(true);
        else 
            jCheckBoxWB.setSelected(false);
        // A contract type of 0 means none is stored, so the combo keeps whatever item it already
        // shows. Otherwise the number is turned into its dictionary name and selected.
        int vtInt=dienstleister.getVertragsTyp();
        if (vtInt!=0) jComboBoxVertragstyp.setSelectedItem(session.smallTableDict.getVertragsTypName(new Integer(vtInt)));
        // Selects the first sex item that begins with the stored code. A code such as "X" picks
        // the first item starting with "X". An empty code picks the first item, because every
        // string starts with "".
        for (int i=0;i<jComboBoxSex.getItemCount();i++) {
            String string=(String)jComboBoxSex.getItemAt(i);
            if (string.startsWith(dienstleister.getSex())) {
                jComboBoxSex.setSelectedItem(string);
                break;
            }
        }  
        jComboBoxNationalty.setSelectedItem(dienstleister.getNationalty());            
        // Like the contract type, a year number of 0 leaves the combo's current selection
        // unchanged.
        int wbJInt=dienstleister.getWb_jahrgang();
        if (wbJInt!=0) jComboBoxWBJahrgang.setSelectedItem(session.smallTableDict.getWBJahrgangsName(new Integer(wbJInt)));
        // The asterisks in the date headers mark these columns as required whenever a role row is
        // filled in.
        Vector columnNamesV = new Vector();
        columnNamesV.add("Dienstleisterrolle");
        columnNamesV.add("Aktiv Von *");
        columnNamesV.add("Aktiv Bis *");
        Vector rowData = new Vector();
        Vector rollenVec=session.smallTableDict.getDiRollenVec();
        Vector diRollenObjektVec=dienstleister.getRollenVector(session);
        // After a successful inner search, diRolle is the matching assignment. Its dates are read
        // only when found is true.
        AmbOS_Dienstleister_Rollen diRolle=new AmbOS_Dienstleister_Rollen();
        boolean found=false;
        // Produces one row per dictionary role, except reference-person roles and the role named
        // PATIENT, in dictionary order. A role the record holds shows its from and to dates, and
        // any other role shows two empty cells.
        for (int i=0;i<rollenVec.size();i++) {
            AmbOS_Rollen rolle=(AmbOS_Rollen)rollenVec.elementAt(i);
            // The role name of rolle is compared with the String here.
            if (rolle.istBezugsPerson()==false && !"PATIENT".equals(rolle.getName())) {
                found=false;
                Vector colData = new Vector();
                // Linear search over the record's assignments. If the same role is assigned twice,
                // the first match supplies the dates.
                for (int j=0;j<diRollenObjektVec.size();j++) {
                    diRolle=(AmbOS_Dienstleister_Rollen)diRollenObjektVec.elementAt(j);
                    if (diRolle.getRollen_nr()==rolle.getRollenNr()) {
                        found=true;
                        break;
                    }
                }
                if (found) {
                    colData.add(rolle.getName());
                    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(diRolle.getVon()));
                    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(diRolle.getBis()));
                }
                else {
                    colData.add(rolle.getName());
                    colData.add("");
                    colData.add("");
                }
                rowData.add(colData);
            }
        }    
        tableModelRollen=new TherOS_TableModel(rowData,columnNamesV);
        tableRollen=new TherOS_Table(tableModelRollen,false);
        // The two date columns become editable only in edit mode and only when the logged-in
        // user's role is exactly "VERWALTUNG". Otherwise the table model keeps its default
        // editability.
        if (!isReadOnly) {
            if (session.getDienstleisterRolle().equals("VERWALTUNG")) {
                Vector tmpVec = new Vector();
                tmpVec.add(new Integer(1));
                tmpVec.add(new Integer(2));
                tableModelRollen.setEditableColumns(tmpVec);
            }
        }
        tableRollen.setFont(new Font("Dialog", Font.BOLD, 14));
        // One JTextField with a TherOS_FixedSizeDate document serves as the editor for both date
        // columns. This works because a JTable edits only one cell at a time.
        TherOS_FixedSizeDate doc = new TherOS_FixedSizeDate();
        JTextField tf = new JTextField();
        tf.setDocument(doc);
        TableColumn col = tableRollen.getColumnModel().getColumn(1);
        col.setCellEditor(new DefaultCellEditor(tf));
        col = tableRollen.getColumnModel().getColumn(2);
        col.setCellEditor(new DefaultCellEditor(tf));
        jScrollPane1.getViewport().add(tableRollen, null);
        // A record named "AMBOS" (compared ignoring case) gets its name and first-name fields
        // locked, even in edit mode.
        if (dienstleister.getName().equalsIgnoreCase("AMBOS")) {
            jTextFieldName.setEditable(false);
            jTextFieldVorname.setEditable(false);
        }
    }

    /**
     * Saves in a fixed order: required fields, then the two required dates, then duplicate names,
     * then the role table, then the attributes, then the password if none is set, then the record
     * row, then the role rows. Each failed step shows a message and returns with the dialog still
     * open.
     */
    private void jButtonSpeichern_actionPerformed(ActionEvent e) {
        //Pflichtfelder prüfen
        if (jTextFieldName.getText().equals("") || jTextFieldVorname.getText().equals("") || jTextFieldGebDatum.getText().equals("") || 
            jTextFieldStrasse.getText().equals("") || jTextFieldStadt.getText().equals("") || jTextFieldAnfangsdatum.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Bitte alle mit * gekennzeichneten Pflichtfelder ausf\u00fcllen");
            return;
        }
        //Format prüfen
        Date myDate=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText());
        if (myDate==null) {
            JOptionPane.showMessageDialog(this, "Geb. Datum-Format fehler!\nRichtig TT.MM.JJJJ");
            return;
        }
        myDate=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldAnfangsdatum.getText());
        if (myDate==null) {
            JOptionPane.showMessageDialog(this, "Anfangs-Datum-Format fehler!\nRichtig TT.MM.JJJJ");
            return;
        }    
        // A new record is blocked if any THERAPEUT row has the same name and first name. Single
        // quotes are doubled before they go into the SQL literal, so O'Brien becomes 'O''Brien'.
        if (isNewObjekt) {
            //name+vorname verhanden?
            String sqlWhere="NAME='"+jTextFieldName.getText().replace("'", "''")+"' AND VORNAME='"+jTextFieldVorname.getText().replace("'", "''")+"'";
            AmbOS_DataSource ds=new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "order by name,vorname");
            Vector thVector = ds.getObjectArray();
            if (thVector.size() > 0) {
                JOptionPane.showMessageDialog(this, "Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + 
                                                    jTextFieldVorname.getText() + " existiert bereits!");
                return;
            }
        } 
        else {
            // An existing record excludes its own number from the duplicate check, so it can keep
            // its current name.
            String sqlWhere="NAME='"+jTextFieldName.getText().replace("'", "''")+"' AND VORNAME='"+jTextFieldVorname.getText().replace("'", "''")+"' AND THERAPEUT_NR!="+dienstleister.getTherapeut_nr();
            AmbOS_DataSource myDataSource=new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "order by name,vorname");
            Vector thVector = myDataSource.getObjectArray();
            if (thVector.size() > 0) {
                JOptionPane.showMessageDialog(this, "Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + 
                jTextFieldVorname.getText() + " existiert bereits!");
                return;
            }
        }
        // Ends an open cell edit so the value typed last reaches tableModelRollen before
        // checkRolleFormat and setRolleInDB read it. Without this step, that date would be missing
        // from the checks and the saved roles.
        if (tableRollen!=null)
            if (tableRollen.getCellEditor()!=null)
                tableRollen.getCellEditor().stopCellEditing();    

        if (!checkRolleFormat()) {
            return;
        }
        // The change timestamp is set on the object before any field is copied. It reaches the
        // database only if the later write succeeds.
        dienstleister.setAenderungsdatum(new Date());
        if (!setAttributes()) {
            return;
        }
        // If the record has no stored password, the password prompt runs first. Cancelling it
        // leaves the password empty and the save continues.
        if (dienstleister.getPassword().equals(""))
            password();
        // The update writes the record row first and the roles second. If the roles fail, the
        // updated row stays saved and the dialog stays open.
        if (!isNewObjekt) {
            //Update
            if (!dienstleister.executeUpdateCmd(session)) {
                JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!setRolleInDB()) {
                return;
            }
        } 
        else {
            // A new record needs confirmation of the login name that setAttributes chose.
            // Answering anything but Yes returns before any database write.
            int retVal=JOptionPane.showConfirmDialog(this, "Loginname f\u00fcr "+dienstleister.getName()+" is "+dienstleister.getLoginName(), "Loginname", JOptionPane.YES_NO_OPTION);
            if (retVal!=JOptionPane.YES_OPTION) 
                return;
            if (!checkRolleFormat())
                return;

            // The new number is taken from the sequence and set before the insert, because
            // setRolleInDB writes role rows that carry this number.
            Long dientNr=session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ",session);
            dienstleister.setTherapeut_nr(dientNr.intValue());
            if (!dienstleister.executeInsertCmd(session)) {
                JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!setRolleInDB())
                return;
        }
        // When the dialog was opened from a search dialog, that search runs again with the saved
        // name so its list shows the result.
        if (parentDialog instanceof AmbOS_Dienstleister_Suchen)
            ((AmbOS_Dienstleister_Suchen)parentDialog).suchen(jTextFieldName.getText());
        disposeZpt();
    }
    
    
    
    /**
     * Copies the controls into dienstleister and trims most text values. It returns false only
     * when the login name belongs to another record, and by then the fields above have already
     * been copied onto the object.
     */
    boolean setAttributes() {
        dienstleister.setEmail(jTextFieldEmail.getText().trim());
        dienstleister.setName(jTextFieldName.getText().trim());
        dienstleister.setVorname(jTextFieldVorname.getText().trim());
        dienstleister.setStrasse(jTextFieldStrasse.getText().trim());
        dienstleister.setStadt(jTextFieldStadt.getText().trim());
        dienstleister.setPtelefon(jTextFieldPtelefon.getText().trim());
        dienstleister.setDtelefon(jTextFieldDtelefon.getText().trim());
        dienstleister.setGeburtsdatum(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText()));
        dienstleister.setAnfangsDatum(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldAnfangsdatum.getText()));
        dienstleister.setApprobiertSeit(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldApprobiertSeit.getText()));
        dienstleister.setFaxNr(jTextFieldFax.getText());
        //Login-Name prüfen
        if (jTextFieldLoginname.getText().equals("")) {
            String loginName=jTextFieldVorname.getText().trim()+"."+jTextFieldName.getText().trim();
            AmbOS_Dienstleister therapeut=session.smallTableDict.getDienstleisterMitLoginName(loginName);
            if (therapeut==null)
                dienstleister.setLoginName(loginName);
            else {
                // A match that is this same record is accepted and leaves its stored login name
                // untouched.
                if (therapeut.getTherapeut_nr()!=dienstleister.getTherapeut_nr()) {
                    JOptionPane.showMessageDialog(this,"Es gibt schon einen Dienstleister mit Login-name: "+loginName);
                    jTextFieldLoginname.setText(loginName);
                    return false;
                }
            }
        }
        else {
            String loginName=jTextFieldLoginname.getText().trim();
            AmbOS_Dienstleister therapeut=session.smallTableDict.getDienstleisterMitLoginName(loginName);
            if (therapeut==null)
                dienstleister.setLoginName(loginName);
            else {
                if (therapeut.getTherapeut_nr()!=dienstleister.getTherapeut_nr()) {
                    JOptionPane.showMessageDialog(this,"Es gibt schon einen Dienstleister mit Login-name: "+loginName);
                    return false;
                }
            }
        }
        dienstleister.setStandort((String)jComboBoxStandort.getSelectedItem());
        dienstleister.setNationalty((String)jComboBoxNationalty.getSelectedItem());
        dienstleister.setNotizen(jTextAreaNotizen.getText());
        String sex = (String)jComboBoxSex.getSelectedItem();
        // Only the first character of the chosen item is stored, which matches the prefix lookup
        // init uses to select the item again.
        dienstleister.setSex(sex.substring(0,1));
        String vt=(String)jComboBoxVertragstyp.getSelectedItem();
        // The selected contract-type name is mapped back to its dictionary number before it is
        // stored.
        int vtInit=session.smallTableDict.getVertragsTypNr(vt);
        dienstleister.setVertragsTyp(vtInit);
        //Wenn WB
        String wbJahr=(String)jComboBoxWBJahrgang.getSelectedItem();
        // The year is stored only when an item is selected. Otherwise the record keeps its
        // previous year.
        if (wbJahr!=null) {
            int wbInit=session.smallTableDict.getWBJahgangsNr(wbJahr);
            dienstleister.setWb_jahrgang(wbInit);
        }
        if (jCheckBoxWB.isSelected()) 
            dienstleister.setTaetigInWB("J");
        else 
            dienstleister.setTaetigInWB("N");
        return true;
    }
    
    

    /**
     * Writes the role table to the database. A row with a start date becomes an assignment in
     * dienstleisterRollen, and a row with both dates empty deletes that role for this record right
     * away. A row with only an end date is neither saved nor deleted. The collected list is then
     * passed to speicherRollen, and the roles are reread to make sure at least one remains.
     */
    boolean setRolleInDB() {
        dienstleisterRollen = new Vector();
        for(int i = 0; i < tableModelRollen.getRowCount(); i++) {
            String rolle = (String)tableModelRollen.getValueAt(i, 0);
            String vonStr = (String)tableModelRollen.getValueAt(i, 1);
            String bisStr = (String)tableModelRollen.getValueAt(i, 2);
            if(!vonStr.equals("")) 
                if(TherOS_Format.stringToDateToDDMMYYYY(vonStr) == null) {
                    JOptionPane.showMessageDialog(this, "Format-Fehler: Datum Aktiv von("+rolle+")");
                    return false;
                }
            if(!vonStr.equals("")) {
                if(TherOS_Format.stringToDateToDDMMYYYY(bisStr) == null) {
                    JOptionPane.showMessageDialog(this, "Format-Fehler/Pflichtfeld: Datum Aktiv bis("+rolle+")");
                    return false;
                }
                AmbOS_Dienstleister_Rollen rolleDienstl = new AmbOS_Dienstleister_Rollen();
                // The role number is looked up from the role name shown in column 0, since the
                // table keeps only names.
                rolleDienstl.setRollen_nr(session.smallTableDict.getRollenNr(rolle));
                rolleDienstl.setDienstleister_nr(dienstleister.getTherapeut_nr());
                rolleDienstl.setVon(TherOS_Format.stringToDateToDDMMYYYY(vonStr));
                rolleDienstl.setBis(TherOS_Format.stringToDateToDDMMYYYY(bisStr));
                dienstleisterRollen.add(rolleDienstl);
            }
            if(vonStr.equals("") && bisStr.equals("")) {
                AmbOS_Dienstleister_Rollen rolleDienstl = new AmbOS_Dienstleister_Rollen();
                rolleDienstl.setRollen_nr(session.smallTableDict.getRollenNr(rolle));
                rolleDienstl.setDienstleister_nr(dienstleister.getTherapeut_nr());
                // This delete runs immediately and separately from speicherRollen, so it happens
                // even if a later row fails its check.
                session.ds.executeCommand(rolleDienstl.getDeleteCmd(), session);
            }
        }
        dienstleister.speicherRollen(dienstleisterRollen, session);
        // Rereads the roles from the database. If none remain, the save is reported as failed,
        // although the record row and the deletions have already been written.
        if (dienstleister.getRollenVector(session).size()==0) {
            JOptionPane.showMessageDialog(this,
              "Dem Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + jTextFieldVorname.getText() + " keine Rolle zugeordnet!");
            return false;
        }
        return true;
    }
    
    
    
    /**
     * Checks the role table without writing anything. Every non-empty start date must parse, and
     * every row with a start date needs a parsable end date. For example, a row with a start date
     * but an empty end date fails with the Pflichtfeld message. At least one row must have a start
     * date.
     */
    boolean checkRolleFormat() {
        String rolle;
        String vonStr; 
        String bisStr;
        boolean rollenOK=false;        
        for(int i = 0; i < tableModelRollen.getRowCount(); i++) {
            rolle = (String)tableModelRollen.getValueAt(i, 0);
            vonStr = (String)tableModelRollen.getValueAt(i, 1);
            bisStr = (String)tableModelRollen.getValueAt(i, 2);
            if(!vonStr.equals("")) 
                if(TherOS_Format.stringToDateToDDMMYYYY(vonStr) == null) {
                    JOptionPane.showMessageDialog(this, "Format-Fehler: Datum Aktiv von("+rolle+")");
                    return false;
                }
            if(!vonStr.equals("")) {
                if(TherOS_Format.stringToDateToDDMMYYYY(bisStr) == null) {
                    JOptionPane.showMessageDialog(this, "Format-Fehler/Pflichtfeld: Datum Aktiv bis("+rolle+")");
                    return false;
                }
                rollenOK=true;
            }
        } 
        if (!rollenOK) {
            JOptionPane.showMessageDialog(this,
                  "Dem Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + jTextFieldVorname.getText() + " keine Rolle zugeordnet!");
                    return false;
        }
        return true;
    }
    
    

    /**
     * Closes without saving. When the dialog was opened from the main frame, it first sets the
     * frame's cancel flag so the caller can tell the edit was abandoned.
     */
    private void jButtonSchiessen_actionPerformed(ActionEvent e) {
        if (parentFrame!=null)
            parentFrame.cancel=true;
        disposeZpt();
    }
    
 
    
    private void jButtonPassword_actionPerformed(ActionEvent e) {
        password();
    }
    

    /**
     * Asks for the new password twice through the inherited input dialog and reads each answer
     * from inputValue. An empty answer at either prompt cancels. If the two answers match, the
     * password is encrypted with encryptOld, set on the record and saved at once through
     * speicherPasswort. If they differ, a message appears and the whole prompt starts over through
     * a recursive call.
     */
    void password() {
        TherOS_Crypt therOS_Crypt=new TherOS_Crypt();
        showInputDialogAmbOS("Passwort","Neues Passwort eingeben!","",2,30);
        String newPassword=inputValue;
        if (newPassword.equals("")) 
            return;
        showInputDialogAmbOS("Passwort","Neues Passwort wiederholen!","",2,30);
        if (inputValue.equals("")) 
            return;
        if (newPassword.equals(inputValue)) {
            String passwdCod = therOS_Crypt.encryptOld(inputValue);
            dienstleister.setPassword(passwdCod);
            dienstleister.speicherPasswort(session);
            return;
        }
        else {
            JOptionPane.showMessageDialog(this, "Eingabefehler! Passw\u00f6rter stimmen nicht \u00fcberein.");
            password();//Rekursiv
        }
    }

  
    
    /**
     * Built only on the first call, so jbInit and init share one combo filled from the session's
     * contract-type list.
     */
    private TherOS_JComboBox getJComboBoxVertragstyp() {
        if (jComboBoxVertragstyp==null) {
            jComboBoxVertragstyp=new TherOS_JComboBox();
            Vector tempVec=session.smallTableDict.getVertragstypenVec();
            for(int i=0;i<tempVec.size();i++) {
                String st =(String)tempVec.elementAt(i);
                jComboBoxVertragstyp.addItem(st);
            }
            jComboBoxVertragstyp.setBounds(new Rectangle(534, 200, 230, 30));
            jComboBoxVertragstyp.setEditable(false);
            jComboBoxVertragstyp.setFont(new Font("Dialog", Font.BOLD, 14));
        }
        return jComboBoxVertragstyp;
    }

    
    
    /**
     * Uses the country list without the "-Alle-" entry and preselects "Deutschland". init then
     * replaces that choice with the record's stored nationality.
     */
    private TherOS_JComboBox getJComboBoxNationalty() {
        if (jComboBoxNationalty==null) {
            jComboBoxNationalty=new  TherOS_JComboBox(TherOS_Format.getLaenderListe());
            jComboBoxNationalty.removeItem("-Alle-");
            jComboBoxNationalty.setSelectedItem("Deutschland");
            jComboBoxNationalty.setBounds(new Rectangle(563, 370, 202, 31));
            jComboBoxNationalty.setEditable(false);
            jComboBoxNationalty.setFont(new Font("Dialog", Font.BOLD, 14));
        }
        return jComboBoxNationalty;
    }

    
    
    /**
     * Wraps the shared notes editor, so the text shown here is the same text that setAttributes
     * reads.
     */
    private JScrollPane getJScrollPaneNotizen() {
        if (jScrollPaneNotizen==null) {
            jScrollPaneNotizen=new JScrollPane();
            jScrollPaneNotizen.setBounds(new Rectangle(783, 281, 252, 295));
            jScrollPaneNotizen.getViewport().add(jTextAreaNotizen, null);
        }
        return jScrollPaneNotizen;
    }

    
    
    /**
     * Loads the record's stored image file into the photo panel. If there is no file, or reading
     * it throws, the panel shows the bundled Keinbild.png instead. Both outcomes get the same
     * border, and the panel is placed at the same bounds.
     */
    private TherOS_ImagePanel getJPanelFoto() {
        if (jPanelFoto==null) {
            if (dienstleister!=null && dienstleister.getBildFile(session)!=null) {
                try {
                    bildImage=ImageIO.read(dienstleister.getBildFile(session));
                    jPanelFoto=new TherOS_ImagePanel(bildImage);
                    jPanelFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                }
                catch (Exception ex) {
                    bildImage=Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Keinbild.png"));
                    jPanelFoto=new TherOS_ImagePanel(bildImage);
                    jPanelFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                }
            }
            else {
                bildImage=Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Keinbild.png"));
                jPanelFoto=new TherOS_ImagePanel(bildImage);
                jPanelFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
            }
            jPanelFoto.setBounds(new Rectangle(812, 22, 179, 186));
        }
        return jPanelFoto;
    }

    
    
    private JButton getJButtonUpload() {
        if (jButtonUpload==null) {
            jButtonUpload=new JButton();
            jButtonUpload.setBounds(new Rectangle(812, 211, 179, 27));
            jButtonUpload.setText("Neues Bild hochladen");
            jButtonUpload.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    bildHochLaden();
                }
            });
        }
        return jButtonUpload;
    }

    
    
    /**
     * Lets the user choose an image file, starting in the user's home directory. An empty or
     * cancelled choice does nothing. Errors are only printed to standard output, and the shown
     * image changes only after a successful database save.
     */
    void bildHochLaden() {
        String newPath=getFileOpenDialog(session.getUserHome());
        if (newPath==null || newPath.length()==0)
            return;
        System.out.println(newPath);
        try {
            File file=new File(newPath);
            // Two streams are opened on the same file: fisTest is used up by ImageIO.read to check
            // that the file is an image, while fis stays unread and is handed to the record. That
            // way the stored bytes begin at the start of the file.
            FileInputStream fis = new FileInputStream(file);
            FileInputStream fisTest = new FileInputStream(file);
            bildImage=ImageIO.read(fisTest);
            if (bildImage!=null) {
                dienstleister.setBildFile(fis);
                // The file length is cast to int and is stored as the size of the image data.
                dienstleister.setBildFileSize((int)file.length());
                if (!isNewObjekt) { //nur für bereits gespeicherte Dienstleister
                    if (dienstleister.saveBildFile(session)) {
                        // The old panel is removed and a new one is added at the same bounds,
                        // because the panel is built from a fixed image. This happens only after
                        // saveBildFile succeeds.
                        cp.remove(getJPanelFoto());
                        this.repaint();
                        jPanelFoto=new TherOS_ImagePanel(bildImage);
                        jPanelFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                        jPanelFoto.setBounds(new Rectangle(812, 22, 179, 186));
                        cp.add(jPanelFoto, null);
                        this.repaint();
                    }
                }
            }
        }
        catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage()+" in the specified directory.");
        }
        catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
        catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    
    
    /**
     * Built only on the first call. The button opens the supervisor settings for this record.
     */
    private JButton getJButtonSupervisoren() {
        if (jButtonSupervisoren==null) {
            jButtonSupervisoren=new JButton();
            jButtonSupervisoren.setBounds(new Rectangle(765, 594, 270, 37));
            jButtonSupervisoren.setText("Erweiterte Einstellungen für Supervisoren");
            jButtonSupervisoren.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    erweiterteEinstellungenSup();
                }
            });
        }
        return jButtonSupervisoren;
    }
    
    
    
    /**
     * Opens the supervisor settings dialog for this record, centred on the screen. The size is
     * capped at the screen size only when computing the position. For example, a 1200-pixel-wide
     * dialog on a 1024-pixel-wide screen gets x = 0, while the dialog itself keeps its own size.
     */
    private void erweiterteEinstellungenSup() {
        AmbOS_Dialog dlg=new AmbOS_Dienstleister_Supvisoren_EnstellDlg(this,dienstleister);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height>screenSize.height)
            dialogSize.height=screenSize.height;
        if (dialogSize.width>screenSize.width)
            dialogSize.width=screenSize.width;
        dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
    
} //class
