/*
 * Edits or creates a case manager record through six text fields for name, phone, fax, street,
 * postcode-and-city and e-mail. init fills the fields from the passed object unless newObject is
 * set. Save copies the fields back and either updates the given object or, when none was given,
 * creates one with an id from a database sequence and inserts it; Save and Cancel both close the
 * dialog.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Casemanager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AmbOS_CasemanagerDlg
    extends AmbOS_Dialog
{
    private TherOS_JTextfield jTextFieldCMName = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldCMTel = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldCMFax = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldCMStrasse = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldCMStadt = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldCMEMail = new TherOS_JTextfield(32);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JButton jButtonSave = new JButton();
    private JButton jButtonCancel = new JButton();
    private AmbOS_Casemanager casemanager = null;
    /**
     * Only decides whether init copies the object's values into the fields; Save chooses insert or
     * update by whether casemanager is null.
     */
    private boolean newObject;

    public AmbOS_CasemanagerDlg(AmbOS_Dialog parent, AmbOS_Casemanager cm, boolean newObject)
    {
        super(parent, "", true);
        // Set before jbInit, which calls init and reads both values.
        casemanager = cm;
        this.newObject = newObject;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(678, 585));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        // Null layout with fixed rows: each label at x 10 and its field at x 175 share a row 35
        // high, rows start 45 apart from y 15 to y 240, so the last field ends at y 275.
        jTextFieldCMName.setBounds(new Rectangle(175, 15, 480, 35));
        jTextFieldCMName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCMTel.setBounds(new Rectangle(175, 60, 480, 35));
        jTextFieldCMTel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCMFax.setBounds(new Rectangle(175, 105, 480, 35));
        jTextFieldCMFax.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCMStrasse.setBounds(new Rectangle(175, 150, 480, 35));
        jTextFieldCMStrasse.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCMStadt.setBounds(new Rectangle(175, 195, 480, 35));
        jTextFieldCMStadt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldCMEMail.setBounds(new Rectangle(175, 240, 480, 35));
        jTextFieldCMEMail.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel1.setText("Casemanager-Name:");
        jLabel1.setBounds(new Rectangle(10, 15, 155, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel2.setText("Casemanager-Tel:");
        jLabel2.setBounds(new Rectangle(10, 60, 155, 35));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel3.setText("Casemanager-Fax:");
        jLabel3.setBounds(new Rectangle(10, 105, 155, 35));
        jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel4.setText("Strasse:");
        jLabel4.setBounds(new Rectangle(10, 150, 155, 35));
        jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel5.setText("PLZ-Ort:");
        jLabel5.setBounds(new Rectangle(10, 195, 155, 35));
        jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel6.setText("Casemanager-EMail:");
        jLabel6.setBounds(new Rectangle(10, 240, 155, 35));
        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSave.setText("Speichern");
        // The two buttons sit well below the last field, at y 480 inside the 585-high window.
        jButtonSave.setBounds(new Rectangle(80, 480, 205, 35));
        jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSave.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonSave_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Abbrechen");
        jButtonCancel.setBounds(new Rectangle(360, 480, 205, 35));
        jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        cp.add(jButtonCancel, null);
        cp.add(jButtonSave, null);
        cp.add(jLabel1, null);
        cp.add(jLabel2, null);
        cp.add(jLabel3, null);
        cp.add(jLabel4, null);
        cp.add(jLabel5, null);
        cp.add(jLabel6, null);
        cp.add(jTextFieldCMName, null);
        cp.add(jTextFieldCMTel, null);
        cp.add(jTextFieldCMFax, null);
        cp.add(jTextFieldCMStrasse, null);
        cp.add(jTextFieldCMStadt, null);
        cp.add(jTextFieldCMEMail, null);
        init();
    }

    void init()
    {
        // When newObject is false, cm must not be null, because each of the six fields is read
        // from it here; with newObject true the fields stay empty even if an object was passed.
        if (!newObject) {
            jTextFieldCMName.setText(casemanager.getCasemanager_name());
            jTextFieldCMTel.setText(casemanager.getTel());
            jTextFieldCMFax.setText(casemanager.getFax());
            jTextFieldCMStrasse.setText(casemanager.getStrasse());
            jTextFieldCMStadt.setText(casemanager.getStadt());
            jTextFieldCMEMail.setText(casemanager.getEmail());
        }
    }

    private void jButtonSave_actionPerformed(ActionEvent e)
    {
        // The texts are copied as typed, including empty strings; no field is checked before the
        // update.
        if (casemanager != null) {
            casemanager.setCasemanager_name(jTextFieldCMName.getText());
            casemanager.setTel(jTextFieldCMTel.getText());
            casemanager.setFax(jTextFieldCMFax.getText());
            casemanager.setStrasse(jTextFieldCMStrasse.getText());
            casemanager.setStadt(jTextFieldCMStadt.getText());
            casemanager.setEmail(jTextFieldCMEMail.getText());
            casemanager.executeUpdateCmd(this.session);

        } else {
            // The new object is assigned to the field before the insert, so the dialog holds it
            // afterwards.
            casemanager = new AmbOS_Casemanager();
            // The sequence value becomes the new id; intValue keeps only the low 32 bits of the
            // returned Long.
            Long id = this.session.ds.getSequenceNextValue("AM_IV_CASEMANGER_SEQ", this.session);
            casemanager.setId(id.intValue());
            casemanager.setCasemanager_name(jTextFieldCMName.getText());
            casemanager.setTel(jTextFieldCMTel.getText());
            casemanager.setFax(jTextFieldCMFax.getText());
            casemanager.setStrasse(jTextFieldCMStrasse.getText());
            casemanager.setStadt(jTextFieldCMStadt.getText());
            casemanager.setEmail(jTextFieldCMEMail.getText());
            casemanager.executeInsertCmd(this.session);
        }
        // Closing follows either write; no message is shown on success.
        this.disposeZpt();
    }

    /**
     * Closes without writing; the passed object is left unchanged because its setters are only
     * called on Save.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        this.disposeZpt();
    }
}
