/*
 * A modal dialog shows and edits the master data of one institute: the first row of AMBOS_INSTITUT
 * under "order by ID". It also shows the institute's contact person, institute manager, address,
 * home page and assigned case manager. The constructor runs jbInit, which lays out the absolutely
 * positioned widgets, loads the institute and its two linked Dienstleister records into fields,
 * and then calls init to copy their values into the text fields. "Speichern" writes the IV number
 * back through the institute's update command and closes the dialog. "Ändern" lets the user pick a
 * case manager from a second data source and stores that choice at once through a separate update
 * command.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The dialog keeps the loaded institute and its two linked people in fields, so the button
 * handlers work on the same objects that init displayed.
 */
public class AmbOS_InstitutCM_EditDlg extends JDialog {

    private JLabel jLabel1 = new JLabel();
    /**
     * The integer passed to each TherOS_JTextfield differs per field: 200 for the institute name,
     * 64 for most contact fields, 4 for the IV number, and 50 and 32 for street and city.
     */
    private TherOS_JTextfield jTextFieldInstitutName = new TherOS_JTextfield(200);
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
    private JLabel jLabel5 = new JLabel();
    /**
     * This is the only field init may leave editable, and it is the value that
     * jButtonSpeichern_actionPerformed persists.
     */
    private TherOS_JTextfield jTextFieldIV_Nr = new TherOS_JTextfield(4);
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(50);
    private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
    private JLabel jLabel8 = new JLabel();
    private JButton jButtonSpeichern = new JButton();
    /**
     * Set once in jbInit from element 0 of the loaded vector. The later init, save and
     * case-manager steps all dereference it directly.
     */
    private AmbOS_Institut selectedInstitut;
    private boolean newObjekt = false;
    private TherOS_JPanel jPanelAnsprechpartner = new TherOS_JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private TherOS_JPanel jPanelInstitutsManager = new TherOS_JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Filled in jbInit from selectedInstitut. It may stay null, and init then leaves the
     * "Ansprechpartner" panel's fields empty.
     */
    private AmbOS_Dienstleister institutAnsprechPartner = null;
    /**
     * Loaded the same way as the contact person. A null value leaves the "Institutsmanager" panel
     * empty.
     */
    private AmbOS_Dienstleister institutManager = null;
    private JLabel jLabel13 = new JLabel();
    private TherOS_JTextfield jTextFieldHomePage = new TherOS_JTextfield(64);
    private JPanel jPanelCaseManager = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel9 = new JLabel();
    private TherOS_JTextfield jTextFieldCaseManName = new TherOS_JTextfield(64);
    private TherOS_JTextfield jTextFieldCaseManTel = new TherOS_JTextfield(64);
    private TherOS_JTextfield jTextFieldCaseManFax = new TherOS_JTextfield(64);
    private TherOS_JTextfield jTextFieldCaseManAnschrift = new TherOS_JTextfield(64);
    private TherOS_JTextfield jTextFieldCMEMail = new TherOS_JTextfield(64);
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    /**
     * The session supplied by the caller. It is used to load the institute, run both update
     * commands, and close the connection under this class's name.
     */
    private AmbOS_Session session;
    private JLabel jLabel10 = new JLabel();
    private JButton jButtonCM = new JButton();
    private JLabel jLabel17 = new JLabel();
    /**
     * The content pane. Its null layout means every direct child is placed only by its setBounds
     * rectangle.
     */
    private TherOS_JPanel cp = new TherOS_JPanel();

    /**
     * Modal dialog with an empty title, which jbInit replaces. Any exception from jbInit is
     * printed and swallowed, so the dialog can still be shown even if building or loading stopped
     * partway.
     */
    public AmbOS_InstitutCM_EditDlg(JDialog parent, AmbOS_Session session) {
        super(parent, "", true);
        this.session = session;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the whole UI in fixed pixel coordinates on a 917x674 window, then loads data. The two
     * person panels sit side by side at x=15 and x=475, each 420x255. The address fields and the
     * case-manager panel lie below them, and the save button sits near the bottom at y=585.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(917, 674));
        this.setTitle("Institut-Stammdatei");
        // With a null layout nothing is sized automatically. A component added to cp without
        // setBounds would get a zero size and stay invisible.
        cp.setLayout(null);
        this.setContentPane(cp);
        jLabel1.setText("Institut Name:");
        jLabel1.setBounds(new Rectangle(15, 15, 100, 30));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstitutName.setBounds(new Rectangle(115, 15, 460, 30));
        jTextFieldInstitutName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel5.setText("IV-Nr.:");
        jLabel5.setBounds(new Rectangle(629, 16, 50, 30));
        jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldIV_Nr.setBounds(new Rectangle(679, 16, 85, 30));
        jTextFieldIV_Nr.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel6.setText("Anschrift:");
        jLabel6.setBounds(new Rectangle(15, 350, 85, 30));
        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel7.setText("Strasse/Haus Nr.");
        jLabel7.setBounds(new Rectangle(15, 395, 130, 30));
        jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldStrasse.setBounds(new Rectangle(145, 395, 285, 30));
        jTextFieldStrasse.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldStadt.setBounds(new Rectangle(145, 435, 285, 30));
        jTextFieldStadt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel8.setText("Ort:");
        jLabel8.setBounds(new Rectangle(105, 435, 40, 30));
        jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSpeichern.setText("Speichern");
        jButtonSpeichern.setBounds(new Rectangle(135, 585, 195, 35));
        jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // The anonymous listener only forwards to the private handler, so the save logic lives in
        // one named method.
        jButtonSpeichern.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonSpeichern_actionPerformed(e);
            }
        });

        // This panel also uses a null layout, so its labels and fields use coordinates relative to
        // the panel, not to the dialog.
        jPanelAnsprechpartner.setBounds(new Rectangle(15, 85, 420, 255));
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
        // The contact-person fields only display the linked Dienstleister record. Nothing in this
        // dialog writes them back.
        jTextFieldAnsprechPEmail.setEditable(false);
        jTextFieldAnsprechPName.setEditable(false);
        jTextFieldAnsprechPVorname.setEditable(false);
        jTextFieldAnsprechPFon.setEditable(false);
        jTextFieldAnsprechPFax.setEditable(false);

        // Address, name and home page are display-only. The IV number field is left out here
        // because init decides whether it stays editable.
        jTextFieldStadt.setEditable(false);
        jTextFieldStrasse.setEditable(false);
        jTextFieldInstitutName.setEditable(false);
        jTextFieldHomePage.setEditable(false);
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
        // Same size as the contact panel and shifted 460 pixels right. Its rows run 5 pixels
        // higher (26, 61, 96, 131), except the fax row at 171.
        jPanelInstitutsManager.setBounds(new Rectangle(475, 85, 420, 255));
        jPanelInstitutsManager.setBorder(BorderFactory.createTitledBorder("Institutsmanager:"));
        jPanelInstitutsManager.setLayout(null);
        jLabel13.setText("Home page:");
        jLabel13.setBounds(new Rectangle(50, 475, 95, 30));
        jLabel13.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

        jTextFieldHomePage.setBounds(new Rectangle(145, 475, 285, 30));
        jTextFieldHomePage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // Unlike the other two panels, the case-manager panel uses XYLayout, so its children are
        // positioned by the XYConstraints given in add(), not by setBounds.
        jPanelCaseManager.setBounds(new Rectangle(475, 350, 420, 245));
        jPanelCaseManager.setBorder(BorderFactory.createTitledBorder("Casemanager"));
        jPanelCaseManager.setLayout(xYLayout3);
        jLabel9.setText("Name:");
        jLabel9.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCaseManName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCaseManTel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCaseManFax.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCaseManAnschrift.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel14.setText("Telefon:");
        jLabel14.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel15.setText("Fax:");
        jLabel15.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel16.setText("Anschrift:");
        jLabel16.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel10.setText("EMail:");
        jLabel10.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCMEMail.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // The case-manager text fields are set non-editable below, so this button is the only way
        // in this dialog to change them.
        jButtonCM.setText("Ändern");
        jButtonCM.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
        jButtonCM.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCM_actionPerformed(e);
            }
        });
        jLabel17.setText("Fax:");
        jLabel17.setBounds(new Rectangle(20, 171, 75, 30));
        jLabel17.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel11a.setText("Email:");
        jLabel11a.setBounds(new Rectangle(20, 96, 75, 30));
        jLabel11a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel3a.setText("Name:");
        jLabel3a.setBounds(new Rectangle(20, 26, 75, 30));
        jLabel3a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel4a.setText("Vorname");
        jLabel4a.setBounds(new Rectangle(20, 61, 75, 30));
        jLabel4a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel2a.setText("Telefon:");
        jLabel2a.setBounds(new Rectangle(20, 131, 75, 30));
        jLabel2a.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstManEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstManEmail.setBounds(new Rectangle(95, 96, 290, 30));
        jTextFieldInstManName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstManName.setBounds(new Rectangle(95, 26, 290, 30));
        jTextFieldInstManVorname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstManVorname.setBounds(new Rectangle(95, 61, 290, 30));
        jTextFieldInstManFon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstManFon.setBounds(new Rectangle(95, 131, 290, 30));
        jTextFieldInstManFax.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldInstManFax.setBounds(new Rectangle(95, 171, 290, 30));
        jTextFieldInstManEmail.setEditable(false);
        jTextFieldInstManName.setEditable(false);
        jTextFieldInstManVorname.setEditable(false);
        jTextFieldInstManFon.setEditable(false);
        jTextFieldInstManFax.setEditable(false);

        // All five case-manager fields are read-only. jButtonCM_actionPerformed fills them from
        // the chosen record.
        jTextFieldCaseManAnschrift.setEditable(false);
        jTextFieldCaseManFax.setEditable(false);
        jTextFieldCaseManTel.setEditable(false);
        jTextFieldCaseManName.setEditable(false);
        jTextFieldCMEMail.setEditable(false);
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
        // XYConstraints take x, y, width and height relative to the panel. The button sits
        // bottom-right at (265,185), below the e-mail row at y=145.
        jPanelCaseManager.add(jButtonCM, new XYConstraints(265, 185, 120, 30));
        jPanelCaseManager.add(jTextFieldCMEMail, new XYConstraints(90, 145, 295, 30));
        jPanelCaseManager.add(jLabel10, new XYConstraints(5, 145, 75, 30));
        jPanelCaseManager.add
                (jLabel16, new XYConstraints(5, 109, 75, 30));
        jPanelCaseManager.add
                (jLabel15, new XYConstraints(5, 73, 75, 30));
        jPanelCaseManager.add
                (jLabel14, new XYConstraints(5, 36, 75, 30));
        jPanelCaseManager.add
                (jTextFieldCaseManAnschrift, new XYConstraints(90, 109, 295, 30));
        jPanelCaseManager.add(jTextFieldCaseManFax, new XYConstraints(90, 73, 295, 30));
        jPanelCaseManager.add(jTextFieldCaseManTel, new XYConstraints(90, 36, 295, 30));
        jPanelCaseManager.add
                (jTextFieldCaseManName, new XYConstraints(90, 0, 295, 30));
        jPanelCaseManager.add
                (jLabel9, new XYConstraints(5, 0, 75, 30));
        jPanelCaseManager.add(jButtonCM, new XYConstraints(265, 185, 120, 30));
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
        cp.add(jTextFieldIV_Nr, null);
        cp.add(jLabel5, null);
        cp.add(jPanelCaseManager, null);
        // The query uses all columns, no filter and "order by ID". Only element 0 of the result is
        // used, so the dialog always works on the first row under that ordering.
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_INSTITUT", "*", "", "order by ID");
        Vector objektVector = myDataSource.getObjectArray();
        // An empty result leaves selectedInstitut unassigned. The lookups just below dereference
        // it without a further check.
        if (objektVector.size() > 0) {
            selectedInstitut = (AmbOS_Institut) objektVector.elementAt(0);
        }
        cp.add(jPanelCaseManager, null);
        cp.add(jTextFieldIV_Nr, null);
        cp.add(jLabel5, null);
        // Both linked people are fetched through the same session. Either result may be null,
        // which init checks before filling the matching panel.
        institutAnsprechPartner = selectedInstitut.getInstitutAnsprechpartner(session);
        institutManager = selectedInstitut.getInstitutManager(session);
        // The name is filled here rather than in init, and the field was made read-only earlier.
        jTextFieldInstitutName.setText(selectedInstitut.getInstitutVollName());
        // init must run last in jbInit, because it reads selectedInstitut and the two people set
        // just above.
        this.init();
    }

    /**
     * Copies the loaded objects into the text fields. Each person panel is filled only when its
     * person is non-null, and otherwise keeps whatever text it already had. The institute's own
     * fields are filled unconditionally.
     */
    void init() {
        if (institutAnsprechPartner != null) {
            jTextFieldAnsprechPName.setText(institutAnsprechPartner.getName());
            jTextFieldAnsprechPVorname.setText(institutAnsprechPartner.getVorname());
            jTextFieldAnsprechPFon.setText(institutAnsprechPartner.getDtelefon());
            jTextFieldAnsprechPFax.setText(institutAnsprechPartner.getFaxNr());
            jTextFieldAnsprechPEmail.setText(institutAnsprechPartner.getEmail());
        }
        if (institutManager != null) {
            jTextFieldInstManName.setText(institutManager.getName());
            jTextFieldInstManVorname.setText(institutManager.getVorname());
            jTextFieldInstManFon.setText(institutManager.getDtelefon());
            jTextFieldInstManFax.setText(institutManager.getFaxNr());
            jTextFieldInstManEmail.setText(institutManager.getEmail());
        }
        // The displayed IV number is the value the save button later writes back, so an unchanged
        // field saves the same number again.
        jTextFieldIV_Nr.setText(selectedInstitut.getIvProjekID());
/*
 wenn aktuell noch keine Nummer vergeben wurde, muss es möglich sein
 eine Nummer zu erfassen
 */
        if (!selectedInstitut.getIvProjekID().equals("")) {
            // For example, a stored number of "" keeps the field editable, while any non-empty
            // number locks it. Nothing here sets it editable again, so once locked it stays locked
            // for the rest of the dialog.
            jTextFieldIV_Nr.setEditable(false);
        }
        jTextFieldStrasse.setText(selectedInstitut.getStrasse());
        jTextFieldStadt.setText(selectedInstitut.getStadt());
        jTextFieldHomePage.setText(selectedInstitut.getHomePage());
        // These fields show the case-manager data stored on the institute itself, not a lookup in
        // the case-manager table. The "Ändern" handler overwrites both the fields and the stored
        // values.
        jTextFieldCaseManName.setText(selectedInstitut.getCaseManagerName());
        jTextFieldCaseManTel.setText(selectedInstitut.getCaseManagerTel());
        jTextFieldCaseManFax.setText(selectedInstitut.getCaseManagerFax());
        jTextFieldCaseManAnschrift.setText(selectedInstitut.getCaseManagerAnschrift());
        jTextFieldCMEMail.setText(selectedInstitut.getCaseManagerEMail());
    }

    /**
     * Takes the IV field text as is, even when empty or unchanged, and puts it into both IV
     * properties of the institute. It then runs the update command built from the institute's
     * current state through the session's data source.
     */
    private void jButtonSpeichern_actionPerformed(ActionEvent e) {
        selectedInstitut.setIvProjekAktiv(jTextFieldIV_Nr.getText());
        selectedInstitut.setIvProjekID(jTextFieldIV_Nr.getText());

        // The command runs before closeConn. Reversing the order would try to execute on a
        // connection this dialog has already released.
        session.ds.executeCommand(selectedInstitut.getUpdateCmd(), session);
        session.closeConn(this.getClass().getName());
        // Disposing ends the modal dialog, and control returns to whoever opened it.
        this.dispose();
    }

    /**
     * Opens a second session from the institute's case-manager hashtable and reads every row of
     * AM_IV_CASEMANGER, with no filter or order. It offers the names in a choice dialog and, on a
     * valid choice, copies that record into the fields and into selectedInstitut. The change is
     * saved immediately through the main session. With no rows the whole block is skipped: no
     * dialog appears and closeConn is not called.
     */
    private void jButtonCM_actionPerformed(ActionEvent e) {
        AmbOS_Session sessionCM =
                new AmbOS_Session(selectedInstitut.getCMHashtable(), true);
        AmbOS_Casemanager caseManager = null;
        AmbOS_DataSource ds = new AmbOS_DataSource(sessionCM, "AM_IV_CASEMANGER", "*", "", "");
        Vector caseManagerVec = ds.getObjectArray();
        // tmpVec holds the names in the same order as caseManagerVec. The first name is passed as
        // the preselected value of the choice dialog.
        Vector tmpVec = new Vector();
        if (caseManagerVec.size() > 0) {
            for (int i = 0; i < caseManagerVec.size(); i++) {
                AmbOS_Casemanager cm = (AmbOS_Casemanager) caseManagerVec.elementAt(i);
                tmpVec.add(cm.getCasemanager_name());
            }
            Object[] possibleValues = tmpVec.toArray();
            // Returns the chosen name, or null if the user cancels or closes the dialog.
            String selectedValue = (String) JOptionPane.showInputDialog(this, "Casemanager!", "Bitte wählen Sie jetzt!",
                                                                        JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                                        possibleValues[0]);
            if (selectedValue != null) {
                // Matching is by name only, and the loop stops at the first hit. With rows named
                // "X", "Y", "X", choosing "X" always picks index 0, so a later row with a
                // duplicate name can never be selected.
                for (int i = 0; i < caseManagerVec.size(); i++) {
                    AmbOS_Casemanager cm = (AmbOS_Casemanager) caseManagerVec.elementAt(i);
                    if (selectedValue.equals(cm.getCasemanager_name())) {
                        caseManager = cm;
                        break;
                    }
                }
            }
            // On cancel, caseManager stays null, so neither the fields nor the institute change.
            // repaint and closeConn below still run.
            if (caseManager != null) {
                jTextFieldCaseManName.setText(caseManager.getCasemanager_name());
                jTextFieldCaseManTel.setText(caseManager.getTel());
                jTextFieldCaseManFax.setText(caseManager.getFax());
                // The address is street, a comma and the city, with no space. For example,
                // "Hauptstr. 1" and "Bonn" become "Hauptstr. 1,Bonn". The same string is stored on
                // the institute below.
                jTextFieldCaseManAnschrift.setText(caseManager.getStrasse() + "," +
                                                   caseManager.getStadt());
                // Only the e-mail is trimmed. The other values are copied exactly as the
                // case-manager record returns them.
                jTextFieldCMEMail.setText(caseManager.getEmail().trim());

                // The institute object receives the same values the fields just got. The update
                // below therefore persists what the user sees, and a later Speichern works on this
                // updated object.
                selectedInstitut.setCaseManagerName(caseManager.getCasemanager_name());
                selectedInstitut.setCaseManagerTel(caseManager.getTel());
                selectedInstitut.setCaseManagerFax(caseManager.getFax());
                selectedInstitut.setCaseManagerAnschrift(caseManager.getStrasse() + "," +
                                                         caseManager.getStadt());
                selectedInstitut.setCaseManagerEMail(caseManager.getEmail().trim());
                // This uses getUpdateCmdForIV rather than getUpdateCmd and runs on the main
                // session's data source, not on sessionCM. The choice is saved even if the dialog
                // is later closed without pressing Speichern.
                session.ds.executeCommand(selectedInstitut.getUpdateCmdForIV(), session);
            }
            repaint();
            // The main session's connection is released here, inside the non-empty branch, while
            // the dialog stays open. A later Speichern then calls executeCommand on the same
            // session again.
            session.closeConn(this.getClass().getName());
        }
    }
}
