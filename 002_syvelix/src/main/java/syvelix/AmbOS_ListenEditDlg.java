/*
 * Shows one modal edit form for a single list entry and saves it to the database. The entry may be
 * a therapy room, a service-provider role, a level-2 session type or a continuing-education year
 * group. The constructor stores the entry, and jbInit places only the widgets that fit its runtime
 * type on an absolutely positioned panel. init then fills those widgets from the entry. On save,
 * the widget values are written back into the same object, which is then updated or inserted with
 * a new ID. After that the session's small-table cache is reloaded and the dialog is closed.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JPanelInnen;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

public class AmbOS_ListenEditDlg extends AmbOS_Dialog
{
  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  private TherOS_JTextfield jTextFieldRaumname = new TherOS_JTextfield(64);
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxRaumSatus = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  /**
   * The entry being edited. Its runtime type picks the branch in jbInit, init and the save
   * handler, and the save handler changes this same object in place.
   */
  private Object listObject;
  private TherOS_JTextfield jTextFieldDienstlBez = new TherOS_JTextfield(64);
  private JLabel jLabel4 = new JLabel();
  private TherOS_JCheckBox jCheckBoxAbrechenbar = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxTestplanrelevant = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxDienstleister = new TherOS_JCheckBox();
  private TherOS_JTextfield jTextFieldEbene2 = new TherOS_JTextfield(64);
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldKurzel = new TherOS_JTextfield(64);
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private TherOS_JComboBox jComboBoxMitZaehlung = new TherOS_JComboBox();
  private JLabel jLabel9 = new JLabel();
  private TherOS_JTextfield jTextFieldSchrittWeite = new TherOS_JTextfield(64);
  private TherOS_JCheckBox jCheckBoxBezugsperson = new TherOS_JCheckBox();
  /**
   * These fields stay null until the year-group branch of jbInit calls their lazy getters. The
   * year-group branch of init uses the fields directly, so it relies on jbInit having run first.
   */
  private JLabel jLabel = null;
  private TherOS_JTextfield jTextFieldWBJahrgang = null;
  private JLabel jLabel10 = null;
  private JLabel jLabel101 = null;
  private TherOS_JTextfieldDatum jTextFieldBeginnDatum = null;
  private TherOS_JTextfieldDatum jTextFieldEndeDatum = null;
  private TherOS_JPanelInnen jPanelSupervision = null;
  private JLabel jLabel11 = null;
  private JLabel jLabel111 = null;
  private TherOS_JTextfield jTextFieldES = null;
  private TherOS_JTextfield jTextFieldGS = null;


  public AmbOS_ListenEditDlg()
  {
    // Passes a Boolean as the entry, which matches none of the instanceof branches. Such a dialog
    // shows only the two buttons. Saving then just reloads the small-table data and closes.
    this(null, "", Boolean.valueOf(false));
  }
  
  public AmbOS_ListenEditDlg(AmbOS_Dialog parent, String title, Object ob)
  {
    // The third argument is passed on to the AmbOS_Dialog constructor.
    super(parent, title, true);
    listObject = ob;
    try
    {
        // jbInit builds the widgets and ends by calling init. Any exception there is only printed,
        // so the constructor still returns a dialog, possibly half built.
        jbInit();
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
  }
  /**
   * Builds the layout in three steps: the shared labels and buttons, then one branch per entry
   * type that adds its own widgets, then the two buttons. The final init call needs every widget
   * of the chosen branch to exist already.
   */
  private void jbInit() throws Exception
  {
    jLabel101 = new JLabel();
    jLabel101.setBounds(new Rectangle(26, 88, 116, 27));
    jLabel101.setText("Ende-Datum:");
    jLabel101.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel10 = new JLabel();
    jLabel10.setBounds(new Rectangle(26, 53, 116, 27));
    jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel10.setText("Beginn-Datum:");
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(26, 16, 116, 27));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("WB-Jahrgang:");
    // The content panel has a null layout, so every widget needs the explicit bounds set here.
    // Without them a widget would have zero size and could not be seen.
    this.setSize(new Dimension(530, 384));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(60, 295, 185, 35));
    jButtonSave.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonSave.addActionListener(new ActionListener()  
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonSave_actionPerformed(e);
        }
    });
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(290, 295, 180, 35));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonCancel.addActionListener(new ActionListener()  
    {
        public void actionPerformed(ActionEvent e) 
        {
            jButtonCancel_actionPerformed(e);
        }
    });
    // Only the first matching instanceof branch runs, so each entry type gets exactly one set of
    // widgets.
    if(listObject instanceof AmbOS_Th_Raum)
    {
        jTextFieldRaumname.setBounds(new Rectangle(160, 20, 315, 30));
        jComboBoxStandort.setBounds(new Rectangle(160, 65, 315, 30));
        jComboBoxRaumSatus.setBounds(new Rectangle(160, 110, 120, 30));
        jLabel1.setText("Therapieraumname:");
        jLabel1.setBounds(new Rectangle(20, 20, 130, 30));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 13));
        jLabel2.setText("Mandant:");
        jLabel2.setBounds(new Rectangle(20, 65, 135, 30));
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 13));
        jLabel3.setText("Status (Gesperrt):");
        jLabel3.setBounds(new Rectangle(20, 110, 130, 30));
        jLabel3.setFont(new Font("Dialog", Font.BOLD, 13));
        jLabel3.setToolTipText("null");
        cp.add(jLabel3, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxRaumSatus, null);
        cp.add(jComboBoxStandort, null);
        cp.add(jTextFieldRaumname, null);
    }
    else if(listObject instanceof AmbOS_Rollen)
    {
        jTextFieldDienstlBez.setBounds(new Rectangle(210, 20, 265, 30));
        jTextFieldDienstlBez.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel4.setText("Rollenbezeichnung:");
        jLabel4.setBounds(new Rectangle(20, 20, 175, 30));
        jLabel4.setFont(new Font("Dialog", Font.BOLD, 13));
        jCheckBoxAbrechenbar.setText("Abrechnenbar");
        jCheckBoxAbrechenbar.setBounds(new Rectangle(50, 80, 250, 30));
        jCheckBoxAbrechenbar.setFont(new Font("Dialog", Font.BOLD, 13));
        jCheckBoxTestplanrelevant.setText("Testplanrelevant");
        jCheckBoxTestplanrelevant.setBounds(new Rectangle(50, 120, 250, 30));
        jCheckBoxTestplanrelevant.setFont(new Font("Dialog", Font.BOLD, 13));
        jCheckBoxDienstleister.setText("Dienstleister");
        jCheckBoxDienstleister.setBounds(new Rectangle(50, 160, 250, 30));
        jCheckBoxDienstleister.setFont(new Font("Dialog", Font.BOLD, 13));
        jCheckBoxBezugsperson.setBounds(new Rectangle(50, 200, 250, 30));
        jCheckBoxBezugsperson.setFont(new Font("Dialog", Font.BOLD, 13));
        cp.add(jCheckBoxDienstleister, null);
        cp.add(jCheckBoxTestplanrelevant, null);
        cp.add(jCheckBoxAbrechenbar, null);
        cp.add(jLabel4, null);
        cp.add(jTextFieldDienstlBez, null);
    }
    else if(listObject instanceof AmbOS_Sitzungstypen_Kat2)
    {
      jTextFieldEbene2.setBounds(new Rectangle(190, 25, 280, 30));
      jTextFieldEbene2.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel5.setText("Sitzungstyp-Ebene-2:");
      jLabel5.setBounds(new Rectangle(40, 25, 150, 30));
      jLabel5.setFont(new Font("Dialog", Font.BOLD, 13));
      jLabel6.setText("Sitzungstyp-Ebene-1:");
      jLabel6.setBounds(new Rectangle(40, 73, 150, 30));
      jLabel6.setFont(new Font("Dialog", Font.BOLD, 13));
      jComboBoxEbene1.setBounds(new Rectangle(190, 73, 280, 30));
      jComboBoxEbene1.setFont(new Font("Dialog", Font.BOLD, 13));
      jTextFieldKurzel.setBounds(new Rectangle(190, 120, 85, 30));
      jTextFieldKurzel.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel7.setText("Kürzel:");
      jLabel7.setBounds(new Rectangle(40, 120, 150, 30));
      jLabel7.setFont(new Font("Dialog", Font.BOLD, 13));
      jLabel8.setText("Mit Zählung:");
      jLabel8.setBounds(new Rectangle(40, 168, 150, 30));
      jLabel8.setFont(new Font("Dialog", Font.BOLD, 13));
      jComboBoxMitZaehlung.setBounds(new Rectangle(190, 168, 150, 30));
      jComboBoxMitZaehlung.setFont(new Font("Dialog", Font.BOLD, 13));
      jLabel9.setText("Zählungs-Schrittweite:");
      jLabel9.setBounds(new Rectangle(40, 215, 150, 30));
      jLabel9.setFont(new Font("Dialog", Font.BOLD, 13));
      jTextFieldSchrittWeite.setBounds(new Rectangle(190, 215, 150, 30));
      jTextFieldSchrittWeite.setFont(new Font("Dialog", Font.BOLD, 14));
      // Kürzel, Mit Zählung and Schrittweite are only placed on the panel when the research module
      // is active. init still fills them and the save handler still reads them. When they are
      // hidden, their loaded values are written back unchanged.
      if(session.istForschungsmodulAktiv())
      {
          cp.add(jTextFieldSchrittWeite, null);
          cp.add(jLabel9, null);
          cp.add(jComboBoxMitZaehlung, null);
          cp.add(jLabel8, null);
          cp.add(jLabel7, null);
          cp.add(jTextFieldKurzel, null);
      }
      cp.add(jComboBoxEbene1, null);
      cp.add(jLabel6, null);
      cp.add(jLabel5, null);
      cp.add(jTextFieldEbene2, null);
    }
    else if(listObject instanceof AmbOS_WB_Jahrgang)
    {
        // The year-group widgets come from lazy getters. These calls are what create
        // jTextFieldWBJahrgang, the date fields and, through the supervision panel, jTextFieldES
        // and jTextFieldGS.
        cp.add(jLabel, null);
        cp.add(getJTextFieldWBJahrgang(), null);
        cp.add(jLabel10, null);
        cp.add(jLabel101, null);
        cp.add(getJTextFieldBeginnDatum(), null);
        cp.add(getJTextFieldEndeDatum(), null);
        cp.add(getJPanelSupervision(), null);
    }
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    init();
  }

  /**
   * Sets the title, fills the combo boxes with their choices and copies the entry's values into
   * the widgets. The choices have to be added before setSelectedItem, which has no effect for an
   * item not in the list.
   */
  void init()
  {
    if(listObject instanceof AmbOS_Th_Raum)
    {
        setTitle("Therapieraum");
        // Loads every row of ZPT_STANDORT, sorted by STANDORT. Each row is cast to AmbOS_Mandant,
        // and only its Standort text goes into the combo box.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_STANDORT", "*", "", "order by STANDORT");
        Vector v = ds.getObjectArray();
        for(int i=0;i<v.size();i++)
        {
            AmbOS_Mandant standort = (AmbOS_Mandant)v.elementAt(i);
            jComboBoxStandort.addItem(standort.getStandort());
        }
        jComboBoxRaumSatus.addItem("Nein");
        jComboBoxRaumSatus.addItem("Ja");
        
        AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum)listObject;
        // The stored flag is J or something else. Only J selects Ja, and every other value,
        // including N, selects Nein. getGesperrt must not return null here.
        if(thRaum.getGesperrt().equals("J"))
            jComboBoxRaumSatus.setSelectedItem("Ja");
        else
            jComboBoxRaumSatus.setSelectedItem("Nein");
        jTextFieldRaumname.setText(thRaum.getRaumName());
        // Selects the stored location by its text. If that text is not one of the loaded
        // locations, the selection stays unchanged.
        jComboBoxStandort.setSelectedItem(thRaum.getStandort());
    }
    else if(listObject instanceof AmbOS_Rollen)
    {
        setTitle("Dienstleisterrolle");
        AmbOS_Rollen rolle = (AmbOS_Rollen)listObject;
        jTextFieldDienstlBez.setText(rolle.getRolle());
        jCheckBoxBezugsperson.setSelected(rolle.istBezugsPerson());
        jCheckBoxAbrechenbar.setSelected(rolle.isAbrechenbar());
        jCheckBoxTestplanrelevant.setSelected(rolle.isFor_test());
        jCheckBoxDienstleister.setSelected(rolle.istDienstleister());
    }
    else if(listObject instanceof AmbOS_Sitzungstypen_Kat2)
    {
      setTitle("Sitzungstyp-Ebene2");
      jComboBoxMitZaehlung.addItem("Nein");
      jComboBoxMitZaehlung.addItem("Ja");
      // Level-1 names are shown as plain text sorted by KATEGORIE_NAME. The save handler maps the
      // chosen name back to its ID with a second query.
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT", "*", "", "order by KATEGORIE_NAME");
      Vector v = ds.getObjectArray();
      for(int i=0;i<v.size();i++)
      {
        AmbOS_Sitzungstypen_Kat sitzTypKat = (AmbOS_Sitzungstypen_Kat)v.elementAt(i);
        jComboBoxEbene1.addItem(sitzTypKat.getName());
      }
      AmbOS_Sitzungstypen_Kat2 sitzTypEb2 = (AmbOS_Sitzungstypen_Kat2)listObject;
      jTextFieldEbene2.setText(sitzTypEb2.getName());
      jTextFieldKurzel.setText(sitzTypEb2.getKuerzel());
      // The step width is an int and is shown as its decimal text, for example 5 becomes "5". The
      // save handler parses it back.
      jTextFieldSchrittWeite.setText((new Integer(sitzTypEb2.getSchritteWeite())).toString());
      if(sitzTypEb2.getMitZaelung().equals("J"))
          jComboBoxMitZaehlung.setSelectedItem("Ja");
      else
          jComboBoxMitZaehlung.setSelectedItem("Nein");
      jComboBoxEbene1.setSelectedItem(sitzTypEb2.getKat1Name());
      // The comparison ignores case because the name is upper-cased first. For example,
      // "Einzeltherapiesitzung 50 min" becomes "EINZELTHERAPIESITZUNG 50 MIN", matches the second
      // prefix and locks both the name and its level-1 category. Kürzel, Mit Zählung and
      // Schrittweite stay editable.
      if(sitzTypEb2.getName().toUpperCase().startsWith("ANTRÄGE/BERICHTE") ||
         sitzTypEb2.getName().toUpperCase().startsWith("EINZELTHERAPIESITZUNG"))
      {
        jTextFieldEbene2.setEditable(false);
        jComboBoxEbene1.setEnabled(false);
      }
    } 
    else if(listObject instanceof AmbOS_WB_Jahrgang)
    {
        AmbOS_WB_Jahrgang selectedWBJahrgang = (AmbOS_WB_Jahrgang)listObject;
        jTextFieldWBJahrgang.setText(selectedWBJahrgang.getName());
        // The dates are shown in DD.MM.YYYY form through TherOS_Format. The save handler parses
        // them back with the matching method.
        jTextFieldBeginnDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedWBJahrgang.getBeginn()));
        jTextFieldEndeDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedWBJahrgang.getEnde()));
        jTextFieldES.setText((new Integer(selectedWBJahrgang.getSoll_einzel_sup())).toString());
        jTextFieldGS.setText((new Integer(selectedWBJahrgang.getSoll_gruppen_sup())).toString());
    }
  }

  /**
   * Copies the widget values into the entry, then stores it. An ID of zero means a new entry,
   * which gets the current column maximum plus one and is inserted. Otherwise the existing row is
   * updated. For example, with a highest ROLLENNR of 17, a new role receives 18.
   */
  private void jButtonSave_actionPerformed(ActionEvent e)
  {
    if(listObject instanceof AmbOS_Th_Raum)
    {
        AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum)listObject;
        thRaum.setRaumName(jTextFieldRaumname.getText());
        thRaum.setStandort((String)jComboBoxStandort.getSelectedItem());
        String status = (String)jComboBoxRaumSatus.getSelectedItem();
        // The combo box only holds Ja and Nein, so the stored flag is always J or N.
        if(status.equals("Ja"))
            thRaum.setGesperrt("J");
        else
            thRaum.setGesperrt("N");
        if(thRaum.getId()!=0)
            session.ds.executeCommand(thRaum.getUpdateCmd(), session);
        else
        {
            // The new ID is read from the table right before the insert, so the insert must follow
            // directly after it.
            int maxNo = session.ds.getMaxValue("ZPT_TH_RAUM", "ID", session).intValue();
            thRaum.setId(maxNo+1);
            session.ds.executeCommand(thRaum.getInsertCmd(), session);
        }
    }
    else if(listObject instanceof AmbOS_Rollen)
    {
        AmbOS_Rollen rolle = (AmbOS_Rollen)listObject;
        rolle.setRolle(jTextFieldDienstlBez.getText());
        if(jCheckBoxAbrechenbar.isSelected())
            rolle.setAbrechenbar("J");
        else
            rolle.setAbrechenbar("N");
        if(jCheckBoxTestplanrelevant.isSelected())
            rolle.setFor_test("J");
        else
            rolle.setFor_test("N");
        if(jCheckBoxDienstleister.isSelected())
            rolle.setIst_Dienstl("J");
        else
            rolle.setIst_Dienstl("N");
        if(jCheckBoxBezugsperson.isSelected())
            rolle.setIst_BezugsPerson("J");
        else
            rolle.setIst_BezugsPerson("N");
        // Roles run their own SQL through executeUpdateCmd and executeInsertCmd. Rooms and level-2
        // types instead hand their command string to session.ds.executeCommand.
        if(rolle.getRollenNr()!=0)
            rolle.executeUpdateCmd(session);
        else
        {
            int maxNo = session.ds.getMaxValue("ZPT_ROLLEN", "ROLLENNR", session).intValue();
            rolle.setRollenNr(maxNo+1);
            rolle.executeInsertCmd(session);
        }
    }
    else if(listObject instanceof AmbOS_Sitzungstypen_Kat2)
    {
      AmbOS_Sitzungstypen_Kat2 sitzTypEb2 = (AmbOS_Sitzungstypen_Kat2)listObject;
      sitzTypEb2.setName(jTextFieldEbene2.getText());
      sitzTypEb2.setKuerzel(jTextFieldKurzel.getText());
      String mitZaehlung = (String)jComboBoxMitZaehlung.getSelectedItem();
      if(mitZaehlung.equals("Ja"))
          sitzTypEb2.setMitZaelung("J");
      else
          sitzTypEb2.setMitZaelung("N");
      // If no level-1 name is selected, ebene1 is null and the concatenation puts the text null
      // between the quotes.
      String ebene1 = (String)jComboBoxEbene1.getSelectedItem();
      // quotes in the category name are doubled for the SQL literal
      String sqlWhere = "KATEGORIE_NAME='"+(ebene1 == null ? null : ebene1.replace("'", "''"))+"'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT", "*", sqlWhere, "");
      Vector v = ds.getObjectArray();
      // Takes the first matching category. If the query finds no row, elementAt(0) throws
      // ArrayIndexOutOfBoundsException, which this method does not catch.
      AmbOS_Sitzungstypen_Kat sitzTypKat = (AmbOS_Sitzungstypen_Kat)v.elementAt(0);
      sitzTypEb2.setKat1_id(sitzTypKat.getID());
      // By this point, name, Kürzel, Mit Zählung and level-1 ID are already set on the object. A
      // parse failure returns without saving, but those changes stay on the object and the dialog
      // stays open.
      try
      {
        // parseInt accepts an optional sign and decimal digits only. An empty field or text like
        // "2,5" throws NumberFormatException, which leads to the error message.
        int schrittWeite = Integer.parseInt(jTextFieldSchrittWeite.getText());
        sitzTypEb2.setSchritteWeite(schrittWeite);
      }
      catch(Exception ex1)
      {
          JOptionPane.showMessageDialog(this, "Schrittweite-Formatfehler");
          return;
      }
      if(sitzTypEb2.getId()!=0)
        session.ds.executeCommand(sitzTypEb2.getUpdateCmd(), session);
      else
      {
        int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", "ID", session).intValue();
        sitzTypEb2.setId(maxNo+1);
        session.ds.executeCommand(sitzTypEb2.getInsertCmd(), session);
      }
    }
    else if(listObject instanceof AmbOS_WB_Jahrgang)
    {
        // The year-group name is written back with setJahrgang, while init reads it with getName.
        AmbOS_WB_Jahrgang selectedWBJahrgang = (AmbOS_WB_Jahrgang)listObject;
        selectedWBJahrgang.setJahrgang(jTextFieldWBJahrgang.getText());
        selectedWBJahrgang.setBeginn(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBeginnDatum.getText()));
        selectedWBJahrgang.setEnde(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldEndeDatum.getText()));
        // Both targets are parsed before either is stored, so the object never has only one of the
        // two set. The name and dates set just above remain on the object even if parsing fails.
        try
        {
            int soll_einzel_sup = Integer.parseInt(jTextFieldES.getText());
            int soll_gruppen_sup = Integer.parseInt(jTextFieldGS.getText());
            selectedWBJahrgang.setSoll_einzel_sup(soll_einzel_sup);
            selectedWBJahrgang.setSoll_gruppen_sup(soll_gruppen_sup);
        }
        catch(Exception ex1)
        {
          JOptionPane.showMessageDialog(this, "Keine gülige eingaben für Honorar!", "Format-Fehler", JOptionPane.ERROR_MESSAGE);
          return;
        }
        // Year groups test for an ID greater than zero, unlike the != 0 checks in the other
        // branches. A negative ID is therefore treated as new here and replaced by the column
        // maximum plus one.
        if(selectedWBJahrgang.getId() > 0)
            selectedWBJahrgang.executeUpdateCmd(session);
        else
        {
            int maxNo = session.ds.getMaxValue("ZPT_WB_JAHRGANG", "ID", session).intValue();
            selectedWBJahrgang.setId(maxNo+1);
            selectedWBJahrgang.executeInsertCmd(session);
        }
    }
    // Runs after a successful save of any type so that cached lookup lists show the new values.
    // The early returns on parse errors skip both this reload and disposeZpt.
    session.loadSmallTableData(false);
    disposeZpt();
  }

  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Closes without copying anything back, so the entry object stays as it was passed in.
    disposeZpt();
  }

  /**
   * This method initializes jTextFieldWBJahrgang	
   * 	
   * @return TherOS_JTextfield	
   */
  private TherOS_JTextfield getJTextFieldWBJahrgang()
  {
	// Created on first call only. Later calls return the same instance, which keeps jbInit and
	// init working on one field.
	if(jTextFieldWBJahrgang == null)
	{
	    jTextFieldWBJahrgang = new TherOS_JTextfield(30);
	    jTextFieldWBJahrgang.setBounds(new Rectangle(155, 16, 342, 27));
    }
    return jTextFieldWBJahrgang;
  }

  /**
   * This method initializes jTextFieldBeginnDatum	
   * 	
   * @return TherOS_JTextfieldDatum	
   */
  private TherOS_JTextfieldDatum getJTextFieldBeginnDatum()
  {
	// The begin-date field is built once and placed beside the Beginn-Datum label at the same y of
	// 53.
	if(jTextFieldBeginnDatum == null)
	{
	    jTextFieldBeginnDatum = new TherOS_JTextfieldDatum();
	    jTextFieldBeginnDatum.setBounds(new Rectangle(155, 53, 116, 27));
	}
    return jTextFieldBeginnDatum;
  }

  /**
   * This method initializes jTextFieldEndeDatum	
   * 	
   * @return TherOS_JTextfieldDatum	
   */
  private TherOS_JTextfieldDatum getJTextFieldEndeDatum()
  {
	// The end-date field is built once and placed beside the Ende-Datum label at the same y of 88.
	if(jTextFieldEndeDatum == null)
	{
	    jTextFieldEndeDatum = new TherOS_JTextfieldDatum();
	    jTextFieldEndeDatum.setBounds(new Rectangle(155, 88, 116, 27));
	}
    return jTextFieldEndeDatum;
  }

  /**
   * This method initializes jPanelSupervision	
   * 	
   * @return TherOS_JPanelInnen	
   */
  private TherOS_JPanelInnen getJPanelSupervision()
  {
	// Builds the titled Supervision group with its own null layout. The child bounds are relative
	// to the panel, which itself starts at 30,136 on the content panel.
	if(jPanelSupervision == null)
	{
	    jLabel111 = new JLabel();
	    jLabel111.setBounds(new Rectangle(12, 64, 124, 27));
	    jLabel111.setText("Gruppensupervision:");
	    jLabel11 = new JLabel();
	    jLabel11.setBounds(new Rectangle(12, 25, 124, 27));
	    jLabel11.setText("Einzelsupervision:");
	    jPanelSupervision = new TherOS_JPanelInnen();
	    jPanelSupervision.setLayout(null);
	    jPanelSupervision.setBounds(new Rectangle(30, 136, 463, 141));
	    jPanelSupervision.setFont(new Font("Dialog", Font.PLAIN, 14));
	    // The titled border draws the bold "Supervision" caption in dark gray. setFont on the
	    // panel itself does not change that caption's font.
	    jPanelSupervision.setBorder(BorderFactory.createTitledBorder(null, "Supervision", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 14), new Color(51, 51, 51)));
	    jPanelSupervision.add(jLabel11, null);
	    jPanelSupervision.add(jLabel111, null);
	    jPanelSupervision.add(getJTextFieldES(), null);
	    jPanelSupervision.add(getJTextFieldGS(), null);
	}
    return jPanelSupervision;
  }

  /**
   * This method initializes jTextFieldES	
   * 	
   * @return TherOS_JTextfield	
   */
  private TherOS_JTextfield getJTextFieldES()
  {
	// Holds the target number of individual supervisions. It is created here once and shares its
	// row with the Einzelsupervision label at y 25.
	if(jTextFieldES == null)
	{
	    jTextFieldES = new TherOS_JTextfield();
	    jTextFieldES.setBounds(new Rectangle(148, 25, 156, 27));
    }
    return jTextFieldES;
  }

  /**
   * This method initializes jTextFieldGS	
   * 	
   * @return TherOS_JTextfield	
   */
  private TherOS_JTextfield getJTextFieldGS()
  {
	// Holds the target number of group supervisions. It is created here once and shares its row
	// with the Gruppensupervision label at y 64.
	if(jTextFieldGS == null)
	{
	    jTextFieldGS = new TherOS_JTextfield();
	    jTextFieldGS.setBounds(new Rectangle(148, 64, 156, 27));
	}
    return jTextFieldGS;
  }
}
