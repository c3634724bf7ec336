/*
 * Dialog that edits a service provider's bank details and two supervision fees, and writes them
 * back through the provider object. The constructor stores the provider and runs jbInit. jbInit
 * lays out labels and fields at fixed pixel positions, creates the text fields through lazy
 * getters, and then calls init to copy the provider's values in. Saving copies the three bank
 * fields first and then parses both fees; only when both parse are the fees set, the data stored
 * with speicherSupDaten and the dialog closed. The fee fields become read-only when the session is
 * not an administration session.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Dienstleister;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 *
 * <p>Beschreibung: Eingabedialog für Dienstleister-Stamm</p>
 */

public class AmbOS_Dienstleister_Supvisoren_EnstellDlg extends AmbOS_Dialog
{

  private static final long serialVersionUID = -5005239503583286282L;
  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JLabel jLabel = null;
  private JLabel jLabel1 = null;
  private JLabel jLabel2 = null;
  private JLabel jLabel3 = null;
  private JLabel jLabel5 = null;
  private JTextField jTextFieldKontoNr = null;
  private TherOS_JTextfield jTextFieldBLZ = null;
  private JTextField jTextFieldBank = null;
  private JLabel jLabel31 = null;
  private JTextField jTextFieldEinzelSup = null;
  private JTextField jTextFieldGruppenSup = null;
  private JLabel jLabelEuro = null;
  private JLabel jLabelEuro1 = null;
  /**
   * Provider being edited; init reads it and the save handler changes it in place, so the caller's
   * object sees the copied bank values even when a fee error stops the save before storing.
   */
  private AmbOS_Dienstleister dienstleister = null;


  /**
   * Konstruktor für den Dialog
   * Bearbeitet Bankverbindung und Supervisionshonorare eines Dienstleisters
   *
   * @param parent
   * @param di
   */
  public AmbOS_Dienstleister_Supvisoren_EnstellDlg(AmbOS_Dialog parent,
                                                   AmbOS_Dienstleister di)
  {
    super(parent, "", true);
    dienstleister = di;
    this.parentDialog = parent;

    // Any exception from building the dialog is only printed, for example the one init throws when
    // di is null; the constructor still returns a dialog.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Initialisierung der Dialog-Elemente
   *
   * @throws Exception
   */
  private void jbInit() throws Exception
  {

    jLabelEuro1 = new JLabel();
    jLabelEuro1.setBounds(new Rectangle(381, 224, 48, 25));
    jLabelEuro1.setText("Euro");
    jLabelEuro1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabelEuro = new JLabel();
    jLabelEuro.setBounds(new Rectangle(381, 195, 48, 24));
    jLabelEuro.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabelEuro.setText("Euro");
    jLabel31 = new JLabel();
    jLabel31.setBounds(new Rectangle(28, 224, 244, 25));
    jLabel31.setText("Honorar für Gruppensupervision:");
    jLabel31.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel5 = new JLabel();
    jLabel5.setBounds(new Rectangle(146, 22, 151, 29));
    jLabel5.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));

    jLabel5.setText("Bankverbindung");
    jLabel3 = new JLabel();
    jLabel3.setBounds(new Rectangle(28, 194, 244, 25));
    jLabel3.setText("Honorar für Einzelsupervision:");
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel2 = new JLabel();
    jLabel2.setBounds(new Rectangle(27, 126, 80, 25));
    jLabel2.setText("Bank:");
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel1 = new JLabel();
    jLabel1.setBounds(new Rectangle(27, 96, 80, 25));
    jLabel1.setText("BLZ:");
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(27, 67, 80, 25));
    jLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel.setText("Konto nr:");
    // The content panel has a null layout, so every component is placed only by its setBounds
    // rectangle; the 656x490 size has to contain them all, and the buttons end at y=420.
    this.setSize(new Dimension(656, 490));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);

    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(120, 385, 175, 35));
    jButtonSave.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSave.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(375, 385, 175, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });

    cp.add(jButtonSchliessen, null);
    cp.add(jButtonSave, null);
    cp.add(jLabel, null);
    cp.add(jLabel1, null);
    cp.add(jLabel2, null);
    cp.add(jLabel3, null);
    cp.add(jLabel5, null);
    // Each getter creates its text field on first call, so the fields exist only after these adds;
    // init below reads them and must stay after this block.
    cp.add(getJTextFieldKontoNr(), null);
    cp.add(getJTextFieldBLZ(), null);
    cp.add(getJTextFieldBank(), null);
    cp.add(jLabel31, null);
    cp.add(getJTextFieldEinzelSup(), null);
    cp.add(getJTextFieldGruppenSup(), null);
    cp.add(jLabelEuro, null);
    cp.add(jLabelEuro1, null);
    init();

  }


  /**
   * Füllt die Felder mit den Daten des Dienstleisters;
   * Honorare sind nur für die Verwaltung editierbar
   */
  void init()
  {
    // Fees are shown through Double.toString, so a stored 45 appears as 45.0; the
    // single-supervision field shows the Gs amount and the group field the Es amount, the same
    // pairing the save handler writes back.
    jTextFieldKontoNr.setText(dienstleister.getKontoNr());
    jTextFieldBLZ.setText(dienstleister.getBlz());
    jTextFieldBank.setText(dienstleister.getBank());
    jTextFieldEinzelSup.setText(new Double(dienstleister.getGs_betrag()).
                                toString());
    jTextFieldGruppenSup.setText(new Double(dienstleister.getEs_betrag()).
                                 toString());

    // Without administration rights both fee fields become read-only; the save handler still
    // parses and writes them, so their shown values go back unchanged.
    if (!session.istVerwaltung())
    {
      jTextFieldEinzelSup.setEditable(false);
      jTextFieldGruppenSup.setEditable(false);
    }
  }


  /**
   * Überträgt die eingegebenen Informationen in das Dienstleister-Objekt und
   * speichert sie in die Datenbank
   *
   * @param e
   */
  private void jButtonSave_actionPerformed(ActionEvent e)
  {

    // The bank fields are copied before the fees are checked, so a fee input error leaves these
    // three values already set on the object while nothing is stored.
    dienstleister.setKontoNr(jTextFieldKontoNr.getText());
    dienstleister.setBlz(jTextFieldBLZ.getText());
    dienstleister.setBank(jTextFieldBank.getText());

    try
    {
      // Both values are parsed before either is set. With input 45 and 30,5 the second parse fails
      // on the comma, the message appears and neither fee changes; an empty field fails the same
      // way.
      double gsBetrag = (Double.parseDouble(jTextFieldEinzelSup.getText()));
      double esBetrag = Double.parseDouble(jTextFieldGruppenSup.getText());

      dienstleister.setGs_betrag(gsBetrag);
      dienstleister.setEs_betrag(esBetrag);
    }
    catch(Exception ex1)
    {
      JOptionPane.showMessageDialog(this,
                                    "Keine gülige eingaben für Honorar!",
                                    "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Reached only after both fees parsed; storing uses the session, and the dialog closes
    // afterwards.
    dienstleister.speicherSupDaten(session);

    disposeZpt();
  }


  /**
   * Schliesst den Dialog wieder
   *
   * @param e
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    // Closes without copying anything from the fields, so unsaved edits are dropped.
    disposeZpt();
  }


  private JTextField getJTextFieldKontoNr()
  {
    if (jTextFieldKontoNr == null){
      jTextFieldKontoNr = new JTextField();
      jTextFieldKontoNr.setBounds(new Rectangle(114, 69, 315, 23));
      jTextFieldKontoNr.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldKontoNr;
  }

  private TherOS_JTextfield getJTextFieldBLZ()
  {
    if (jTextFieldBLZ == null){
      jTextFieldBLZ = new TherOS_JTextfield(8);
      jTextFieldBLZ.setBounds(new Rectangle(114, 98, 315, 23));
      jTextFieldBLZ.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldBLZ;
  }

  private JTextField getJTextFieldBank()
  {
    if (jTextFieldBank == null){
      jTextFieldBank = new JTextField();
      jTextFieldBank.setBounds(new Rectangle(114, 128, 315, 23));
      jTextFieldBank.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldBank;
  }

  private JTextField getJTextFieldEinzelSup()
  {
    if (jTextFieldEinzelSup == null){
      // The fee fields keep the default font and are 96 pixels wide, ending at x=375 just left of
      // the Euro labels at x=381.
      jTextFieldEinzelSup = new JTextField();
      jTextFieldEinzelSup.setBounds(new Rectangle(279, 194, 96, 25));
    }
    return jTextFieldEinzelSup;
  }

  private JTextField getJTextFieldGruppenSup()
  {
    if (jTextFieldGruppenSup == null){
      jTextFieldGruppenSup = new JTextField();
      jTextFieldGruppenSup.setBounds(new Rectangle(279, 224, 96, 25));
    }
    return jTextFieldGruppenSup;
  }

}
