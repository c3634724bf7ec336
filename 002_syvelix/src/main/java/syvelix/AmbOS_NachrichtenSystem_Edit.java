/*
 * Edits one message rule (a mail criterion) in a dialog. The user picks a session type through two
 * category levels, a processing role, a questionnaire, and optionally an item, comparison operator
 * and answer value, plus the message text and recipients. Selections cascade through item
 * listeners: level 1 refills level 2, level 2 refills the session types, session type or role
 * refills the questionnaires, the questionnaire refills the items, and the item refills the answer
 * texts. init preloads an existing criterion by selecting values in that same order. On save,
 * setAttribute copies the form into the shared mailKritObjekt, which is then inserted or updated
 * and the parent list reloaded, while recipient persons are written to the database at once by the
 * insert and delete buttons.
 */
package syvelix;

import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Item;
import brilario.AmbOS_Mail_Krit_Dienstl;
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AmbOS_NachrichtenSystem_Edit extends AmbOS_Dialog
{

  private TherOS_JComboBox jComboBoxSitzTyp = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxTests = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxItems = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxOP = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxSkalaWerte = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextArea jTextAreaMailText = new JTextArea();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonDelete jButtonCancel = new TherOS_JButtonDelete();
  private TherOS_JCheckBox jCheckBoxTextZusatz = new TherOS_JCheckBox();
  /**
   * The criterion being edited; never null after construction, since a null argument is replaced
   * by a fresh object. setAttribute writes into it, and the save and recipient buttons read its
   * id.
   */
  private AmbOS_Mail_Kriterien mailKritObjekt;
  /**
   * Chooses insert (true) or update (false) on save, and whether init preloads the form from
   * mailKritObjekt.
   */
  private boolean newObject = false;

  /**
   * Test plan of the last project combination read by setTests or the role listener; its values
   * are test numbers (Integer).
   */
  private Hashtable testPlan;
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * Number of the currently selected questionnaire, refreshed from the test combo by the tests,
   * items and save paths and used in the ITEM and ANSWERSCALEPOINT queries.
   */
  private Integer testNr = new Integer(0);
  /**
   * Last item found for the selected questionnaire and item name; setAttribute keeps this value
   * when its own lookup finds no row.
   */
  private AmbOS_Item item = null;
  private AmbOS_Sitzungstyp sitzTyp = null;
  private AmbOS_Test test = null;
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  /**
   * Speichern casts this to AmbOS_NachrichtenSystem_Dlg to reload its list, so the parent must be
   * of that type when saving.
   */
  private AmbOS_Dialog parentDialog;
  private JLabel jLabel7 = new JLabel();
  private TherOS_JCheckBox jCheckBoxKlarText = new TherOS_JCheckBox();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private TherOS_JCheckBox jCheckBoxNachrichtBearb = new TherOS_JCheckBox();
  private JLabel jLabel8 = new JLabel();
  private JButton jButtonInsertDienst = new JButton();
  private JButton jButtonDeleteDienst = new JButton();
  /**
   * Replaced by a new table on every showDienstleister call and null until the first one, which
   * the delete handler checks.
   */
  private TherOS_Table tableDienstleister;
  private TherOS_TableModel tableModel1Dienstleister;
  private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
  private JLabel jLabelEbene1 = new JLabel();
  private TherOS_JComboBox jComboBoxEbene2 = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  /**
   * Level 1 category names offered in jComboBoxEbene1, loaded by init.
   */
  private Vector sitzTypKatVec;
  private TherOS_JCheckBox jCheckBoxNachrichtCM = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxAktuelleBehandInst = new TherOS_JCheckBox();
  private JLabel jLabel = null;
  /**
   * Created lazily by getJComboBoxNachrichtAnDi, which jbInit calls before init fills it.
   */
  private TherOS_JComboBox jComboBoxNachrichtAnDi = null;
  /**
   * All roles from smallTableDict; init offers only the service-provider roles other than PATIENT.
   */
  private Vector rollenRaletedToPatient;

  public AmbOS_NachrichtenSystem_Edit
              (AmbOS_Dialog parent,
               String title,
               boolean forNewObject,
               AmbOS_Mail_Kriterien mailKrit)
  {
    super(parent, title, true);
    this.parentDialog = parent;
    this.newObject = forNewObject;
    // A null criterion is replaced by an empty one, so the form code can always dereference
    // mailKritObjekt.
    if (mailKrit != null)
    {
      this.mailKritObjekt = mailKrit;
    }
    else
    {
      this.mailKritObjekt = new AmbOS_Mail_Kriterien();
    }
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // Errors while building the form are only printed; the dialog object is still created,
      // possibly partly built.
      e.printStackTrace();
    }
  }

  // doubles single quotes so the value can be embedded in an SQL string literal
  private static String escapeSql(String value)
  {
    // A null value comes back as null; concatenated into a query it becomes the text null, e.g.
    // ITEMNAME='null'.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Builds the form with a null layout and fixed pixel bounds, and registers every listener before
   * calling init, because init's preselection relies on those listeners to fill the dependent
   * combos.
   */
  private void jbInit() throws Exception
  {
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(443, 270, 104, 29));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setText("Nachricht an:");
    this.setSize(new Dimension(914, 686));
    final TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Nachrichtensystem");
    jComboBoxSitzTyp.setBounds(new Rectangle(115, 75, 425, 30));
    jComboBoxSitzTyp.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxSitzTyp_itemStateChanged(e);
      }
    });
    jComboBoxTests.setBounds(new Rectangle(470, 115, 425, 30));
    jComboBoxTests.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxTests_itemStateChanged(e);
      }
    });
    jComboBoxItems.setBounds(new Rectangle(90, 210, 305, 30));
    jComboBoxItems.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxItems_itemStateChanged(e);
      }
    });
    jComboBoxOP.setBounds(new Rectangle(410, 210, 155, 30));
    jComboBoxSkalaWerte.setBounds(new Rectangle(580, 210, 315, 30));
    jLabel1.setText("Sitzungstyp:");
    jLabel1.setBounds(new Rectangle(10, 75, 107, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Fragebogen:");
    jLabel2.setBounds(new Rectangle(360, 115, 100, 30));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Items:");
    jLabel3.setBounds(new Rectangle(10, 210, 65, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextAreaMailText.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextAreaMailText.setWrapStyleWord(true);
    jTextAreaMailText.setLineWrap(true);
    jScrollPane2.setBounds(new Rectangle(10, 270, 430, 207));
    jLabel5.setText("Nachricht:");
    jLabel5.setBounds(new Rectangle(10, 245, 80, 25));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(85, 595, 185, 35));
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(610, 595, 185, 35));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jCheckBoxTextZusatz.setText("Individualer Text ");
    jCheckBoxTextZusatz.setBounds(new Rectangle(736, 351, 165, 25));
    jCheckBoxTextZusatz.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxBearb.setBounds(new Rectangle(100, 115, 205, 30));
    jComboBoxBearb.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxBearb_itemStateChanged(e);
      }
    });
    jLabel6.setText("Bearbeiter:");
    jLabel6.setBounds(new Rectangle(10, 115, 90, 30));
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxAktiv.setText("Aktiv");
    jCheckBoxAktiv.setBounds(new Rectangle(655, 5, 65, 25));
    jCheckBoxAktiv.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabel7.setText("Nachricht wird gesendet, wenn");
    jLabel7.setBounds(new Rectangle(10, 0, 260, 25));
    jLabel7.setFont(new Font("Dialog", Font.BOLD, 16));
    jCheckBoxKlarText.setText("Klartext senden");
    jCheckBoxKlarText.setBounds(new Rectangle(10, 180, 145, 20));
    jCheckBoxKlarText.setFont(new Font("Dialog", Font.BOLD, 13));
    jCheckBoxKlarText.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxKlarText_actionPerformed(e);
      }
    });
    jScrollPane3.setBounds(new Rectangle(470, 351, 255, 130));
    jCheckBoxNachrichtBearb.setText("Bearbeiter bzw. Therapeut des Patienten bekommt Nachricht");
    jCheckBoxNachrichtBearb.setBounds(new Rectangle(10, 155, 380, 20));
    jCheckBoxNachrichtBearb.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel8.setText("Nachricht an bestimmte Persion:");
    jLabel8.setBounds(new Rectangle(470, 325, 254, 25));
    jLabel8.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonInsertDienst.setText("Einfügen");
    jButtonInsertDienst.setBounds(new Rectangle(605, 487, 115, 25));
    jButtonInsertDienst.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonInsertDienst.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonInsertDienst_actionPerformed(e);
      }
    });
    jButtonDeleteDienst.setText("Löschen");
    jButtonDeleteDienst.setBounds(new Rectangle(470, 487, 115, 25));
    jButtonDeleteDienst.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonDeleteDienst.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDeleteDienst_actionPerformed(e);
      }
    });
    jComboBoxEbene1.setBounds(new Rectangle(160, 35, 285, 30));
    jComboBoxEbene1.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxEbene1.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxEbene1_itemStateChanged(e);
      }
    });
    jLabelEbene1.setText("Sitzungstyp-Ebene1");
    jLabelEbene1.setBounds(new Rectangle(10, 35, 140, 30));
    jLabelEbene1.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxEbene2.setBounds(new Rectangle(610, 35, 285, 30));
    jComboBoxEbene2.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxEbene2.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxEbene2_itemStateChanged(e);
      }
    });
    jLabel4.setText("Sitzungstyp-Ebene2");
    jLabel4.setBounds(new Rectangle(460, 35, 140, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxNachrichtCM.setText("Nachricht an Casemanager");
    jCheckBoxNachrichtCM.setBounds(new Rectangle(9, 488, 215, 25));
    jCheckBoxNachrichtCM.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxAktuelleBehandInst.setText("Nachricht an aktuelle Behandler-Institution");
    jCheckBoxAktuelleBehandInst.setBounds(new Rectangle(9, 523, 335, 25));
    jCheckBoxAktuelleBehandInst.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxOP.setFont(new Font("Dialog", Font.BOLD, 18));
    // The case manager and current treating institution checkboxes are only placed on the panel
    // for IV project members or case managers; they are still loaded by init and written by
    // setAttribute, so an existing criterion keeps its stored values when they are hidden.
    if (session.istAktivInIVProjekt() || session.istCaseManager())
    {
      cp.add(jCheckBoxNachrichtCM, null);
      cp.add(jCheckBoxAktuelleBehandInst, null);
    }
    cp.add(jLabel4, null);
    cp.add(jComboBoxEbene2, null);
    cp.add(jLabelEbene1, null);
    cp.add(jComboBoxEbene1, null);
    cp.add(jButtonDeleteDienst, null);
    cp.add(jButtonInsertDienst, null);
    cp.add(jLabel8, null);
    cp.add(jCheckBoxNachrichtBearb, null);
    cp.add(jScrollPane3, null);
    cp.add(jCheckBoxKlarText, null);
    cp.add(jLabel7, null);
    cp.add(jCheckBoxAktiv, null);
    cp.add(jLabel6, null);
    cp.add(jComboBoxBearb, null);
    cp.add(jCheckBoxTextZusatz, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jLabel5, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxSkalaWerte, null);
    cp.add(jComboBoxOP, null);
    cp.add(jComboBoxItems, null);
    cp.add(jComboBoxTests, null);
    cp.add(jComboBoxSitzTyp, null);
    // The text area is shown through the scroll pane's viewport rather than added to the panel
    // itself.
    jScrollPane2.getViewport().add(jTextAreaMailText, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel, null);
    // Uses the lazy getter so the combo exists before init adds entries to it.
    cp.add(getJComboBoxNachrichtAnDi(), null);
    init();
  }

  /**
   * Fills the fixed lists (recipient roles, level 1 categories, processing roles, operators) and,
   * for an existing criterion, selects its stored values so the listeners rebuild the dependent
   * lists.
   */
  void init()
  {
    AmbOS_Rollen rolle;
    this.rollenRaletedToPatient = AmbOS_Session.smallTableDict.getRollenVec();
    // -keine- is the first entry, so a new criterion starts with no recipient role chosen.
    this.jComboBoxNachrichtAnDi.addItem("-keine-");
    for(int i = 0; i<rollenRaletedToPatient.size();i++)
    {
      rolle = (AmbOS_Rollen)rollenRaletedToPatient.elementAt(i);
      if (rolle.istDienstleister() && !rolle.getRolle().equals("PATIENT"))
        this.jComboBoxNachrichtAnDi.addItem(rolle.getRolle());
    }
    sitzTypKatVec =  AmbOS_Session.smallTableDict.getKategorieNamenVec();
    for (int i = 0; i<sitzTypKatVec.size(); i++)
    {
      // With a standard Swing combo model the first added name becomes selected, and the Ebene1
      // listener then fills the level 2 list.
      jComboBoxEbene1.addItem(sitzTypKatVec.elementAt(i));
    }
    Vector rollenNamen =  AmbOS_Session.smallTableDict.getRolleVecForTest();
    for (int i = 0; i<rollenNamen.size(); i++)
    {
      jComboBoxBearb.addItem(rollenNamen.elementAt(i));
    }
    // Selecting PATIENT fires the role listener, which disables the additional-text checkbox and
    // refills the questionnaires for the session type currently shown.
    jComboBoxBearb.setSelectedItem("PATIENT");

    // erstmal die Kriterien füllen
    jComboBoxOP.addItem("<");
    jComboBoxOP.addItem("=");
    jComboBoxOP.addItem(">");
    jComboBoxOP.addItem("beantwortet");

    // Order matters here: each setSelectedItem fires a listener that rebuilds the next combo, so
    // the session type can only be found after both category levels are set, and the questionnaire
    // only after session type and role.
    if (!newObject && mailKritObjekt!= null)
    {
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(mailKritObjekt.getSitzTypNr());
      String ebene1 = sitzTyp.getSitzungstypen_kat1Name();
      String ebene2 = sitzTyp.getSitzungstypen_kat2Name();
      jComboBoxEbene1.setSelectedItem(ebene1);
      jComboBoxEbene2.setSelectedItem(ebene2);
      jComboBoxSitzTyp.setSelectedItem(sitzTyp.getName());
      // Setting the stored role refills the questionnaire list for the session type just selected.
      jComboBoxBearb.setSelectedItem(
          AmbOS_Session.smallTableDict.getRolleName(new Integer(mailKritObjekt.getRollenNr())));

      String testName = AmbOS_Session.smallTableDict.getTestName(new Integer(mailKritObjekt.getTestNr()));
      jComboBoxTests.setSelectedItem(testName);
      // A non-editable combo ignores a name that is not in its list, so if the stored
      // questionnaire is missing, the selection is null or another entry stays chosen. Example:
      // the list holds A and B and the stored test is C; A stays selected, so C is appended and
      // selected, which fills the items.
      String selTestName = (String)jComboBoxTests.getSelectedItem();
      if (selTestName == null)
      {
        jComboBoxTests.addItem(testName);
        jComboBoxTests.setSelectedItem(testName);
      }
      else
      {
        if(!testName.equals(selTestName))
        {
          jComboBoxTests.addItem(testName);
          jComboBoxTests.setSelectedItem(testName);
        }
      }
      jTextAreaMailText.setText(mailKritObjekt.getMailText());
      jCheckBoxTextZusatz.setSelected(mailKritObjekt.getZuSatzTextBol());
      jCheckBoxAktiv.setSelected(mailKritObjekt.isAktiv());
      jCheckBoxKlarText.setSelected(mailKritObjekt.isKlartext());
      // Item, operator and answer value exist only for criteria that compare an answer; selecting
      // the item first fills the answer texts so the stored answer text can then be selected.
      if (!mailKritObjekt.isKlartext())
      {
        AmbOS_Item itemTmp = mailKritObjekt.getItemObjekt(this.session);
        if (itemTmp != null)
        {
          this.jComboBoxItems.setSelectedItem(itemTmp.getName());
        }
      jComboBoxOP.setSelectedItem(mailKritObjekt.getKriterien());
      AmbOS_AnswerscalePoint asp = mailKritObjekt.getAnswerscalePoint(this.session);
      jComboBoxSkalaWerte.setSelectedItem(asp.getAnswerText());
      }
      else
      {
        // For plain-text criteria the three comparison combos are disabled, as the checkbox
        // handler does.
        jComboBoxSkalaWerte.setEnabled(false);
        jComboBoxOP.setEnabled(false);
        jComboBoxItems.setEnabled(false);
      }
      // Loads the recipient persons already linked to this criterion into the table.
      this.showDienstleister();
      jCheckBoxNachrichtBearb.setSelected(mailKritObjekt.bekommtBearbeiterNachricht());
      jCheckBoxNachrichtCM.setSelected(mailKritObjekt.bekommtCMNachricht());
      jCheckBoxAktuelleBehandInst.setSelected(mailKritObjekt.bekommtaktuelBehandNachricht());
      // The stored role number is mapped back to its name so it can be selected in the recipient
      // role combo.
      String nachrichtAnDiRoll =  AmbOS_Session.smallTableDict.getRolleName(new Integer(mailKritObjekt.getNachrichtAnDi()));
      this.jComboBoxNachrichtAnDi.setSelectedItem(nachrichtAnDiRoll);
    }
  }

  /**
   * Reacts only to selection events, not deselection; clears the questionnaire list and rebuilds
   * it through setTests, skipping the rebuild while the role combo is still empty.
   */
  private void jComboBoxSitzTyp_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      this.jComboBoxTests.removeAllItems();
      if (this.jComboBoxBearb.getItemCount() > 0)
      {
        this.setTests();
      }
    }
  }

  /**
   * Lists the distinct tests planned for the selected role and session type over all project
   * combinations. Each row of ZPT_PROJ_COMBINATION, read in PROJ_COMB_TEXT order, yields a test
   * plan whose values are test numbers; testsVec dedupes by number, so a test planned in three
   * combinations is listed once. Nothing is added when no role is selected or the session type
   * name is unknown.
   */
  private void setTests()
  {
    String rolleBearb = (String) this.jComboBoxBearb.getSelectedItem();
    Vector testsVec = new Vector();
    if (rolleBearb != null)
    {
      Integer bearbeiter = AmbOS_Session.smallTableDict.getRollenNr(rolleBearb);
      String selectSitzTyp = (String) jComboBoxSitzTyp.getSelectedItem();
      this.sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selectSitzTyp);

      if (this.sitzTyp != null)
      {
        AmbOS_DataSource dataSource =
          new AmbOS_DataSource(this.session, "ZPT_PROJ_COMBINATION", "*", "", "ORDER BY PROJ_COMB_TEXT");
        Vector projCombiVec = dataSource.getObjectArray();

        for (int i = 0; i < projCombiVec.size(); i++)
        {
          AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
          // testPlan is overwritten for each combination; after the loop it holds the last one's
          // plan.
          testPlan = this.sitzTyp.getTestplan(bearbeiter, projekt_comb.getID(), session);

          Enumeration eValue = this.testPlan.elements();
          while (eValue.hasMoreElements())
          {
            Integer testNr = (Integer) eValue.nextElement();
            if (! testsVec.contains(testNr))
            {
              testsVec.add(testNr);
              this.jComboBoxTests.addItem(AmbOS_Session.smallTableDict.getTestName(testNr));
            }
          }
        }
      }
    }
  }

  /**
   * On selection, rebuilds the item list: resolves the test number from the displayed name, loads
   * the TEST row with that ID and lists the names of its items. An unknown test leaves the item
   * combo empty.
   */
  private void jComboBoxTests_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      this.jComboBoxItems.removeAllItems();
      if (this.jComboBoxTests.getItemCount() > 0)
      {
        String selectedTest = (String) this.jComboBoxTests.getSelectedItem();
        if (selectedTest != null)
        {
          this.testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);

          AmbOS_DataSource myDataSource =
            new AmbOS_DataSource(session, "TEST", "*",
                                 "ID=" + this.testNr, "");
          Vector testVec = myDataSource.getObjectArray();
          if (testVec != null && testVec.size() > 0)
          {
            this.test = (AmbOS_Test) testVec.elementAt(0);
            Vector itemsVec = test.getItems(session);
            AmbOS_Item itemTemp1 = null;
            for (int i = 0; i < itemsVec.size(); i++)
            {
              itemTemp1 = (AmbOS_Item) itemsVec.elementAt(i);
              this.jComboBoxItems.addItem(itemTemp1.getItemName());
            }
          }
        }
      }
    }
  }
  /**
   * Rebuilds the answer-text list for the selected item. testNr is refreshed from the test combo
   * first so the queries use the questionnaire currently shown.
   */
  private void jComboBoxItems_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      String selectedTest = (String) this.jComboBoxTests.getSelectedItem();
      if (selectedTest != null)
      {
        this.testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
      }
      this.jComboBoxSkalaWerte.removeAllItems();
      if (this.jComboBoxItems.getItemCount() > 0)
      {
        String itemName = (String) this.jComboBoxItems.getSelectedItem();
        if (itemName != null)
        {
          AmbOS_DataSource ds =
            new AmbOS_DataSource(this.session, "ITEM", "*",
                                 "TESTID=" + this.testNr +
                                 " AND ITEMNAME='" + escapeSql(itemName) + "'", "");
          Vector itemsVec = ds.getObjectArray();
          if (itemsVec != null && itemsVec.size() > 0)
          {
            this.item = (AmbOS_Item) itemsVec.elementAt(0);

            // Answer points belong to the item's scale within the same test; ordering by
            // SCALEVALUE lists them in ascending value.
            String sqlCmd =
              "TESTID=" + this.testNr + " AND SCALENO=" + this.item.getAnswerScaleNo();
            AmbOS_DataSource ds1 =
              new AmbOS_DataSource(this.session, "ANSWERSCALEPOINT", "*", sqlCmd,
                                   "ORDER BY SCALEVALUE");
            Vector answerScalePointVec = ds1.getObjectArray();
            for (int i = 0; i < answerScalePointVec.size(); i++)
            {
              AmbOS_AnswerscalePoint answerScalePoint =
                (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);
              this.jComboBoxSkalaWerte.addItem(answerScalePoint.getAnswerText());
            }
          }
        }
      }
    }
  }
  /**
   * Refuses to save without a known session type, because setAttribute dereferences it; then
   * copies the form into the criterion, runs its update or insert command, has the parent dialog
   * reload and closes.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e)
  {
    if (AmbOS_Session.smallTableDict.getSitzTypMitName((String) this.jComboBoxSitzTyp.getSelectedItem()) == null)
    {
      JOptionPane.showMessageDialog(this, "Bitte einen Sitzungstyp auswählen.", "Nachrichtensystem",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    // Must run before the insert command: for a new criterion it also assigns the id the insert
    // uses.
    this.setAttribute();
    if (!this.newObject)
    {
      this.session.ds.executeUpdateCommand(this.mailKritObjekt.getUpdateCmd(), session);
    }
    else
    {
      this.session.ds.executeUpdateCommand(this.mailKritObjekt.getInsertCmd(), session);
    }
    ((AmbOS_NachrichtenSystem_Dlg)this.parentDialog).init();
    this.disposeZpt();
  }

  /**
   * Copies every form field into mailKritObjekt, turning each checkbox into a J or N flag and
   * resolving session type, test and roles from their displayed names through smallTableDict.
   */
  void setAttribute()
  {
    String selectedTest = (String) this.jComboBoxTests.getSelectedItem();
    if (selectedTest != null)
    {
      this.testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
    }
    String selectSitzTyp = (String) jComboBoxSitzTyp.getSelectedItem();
    this.sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selectSitzTyp);
    String rolle = (String) this.jComboBoxBearb.getSelectedItem();
    Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolle);
    // Relies on a session type being selected, which Speichern checks before calling.
    this.mailKritObjekt.setSitzTypNr(this.sitzTyp.getSitzTypNr());
    this.mailKritObjekt.setTestNr(this.testNr);
    if (this.jCheckBoxNachrichtBearb.isSelected())
    {
      this.mailKritObjekt.setNachricht_bearbeiter("J");
    }
    else
    {
      this.mailKritObjekt.setNachricht_bearbeiter("N");
    }
    if (this.jCheckBoxNachrichtCM.isSelected())
    {
      this.mailKritObjekt.setNachricht_an_cm("J");
    }
    else
    {
      this.mailKritObjekt.setNachricht_an_cm("N");
    }
    if (this.jCheckBoxAktuelleBehandInst.isSelected())
    {
      this.mailKritObjekt.setNachricht_an_aktuelBehand("J");
    }
    else
    {
      this.mailKritObjekt.setNachricht_an_aktuelBehand("N");
    }

    // With plain text chosen only the flag is set; the item, operator and answer fields of the
    // criterion are left as they were.
    if (this.jCheckBoxKlarText.isSelected())
    {
      this.mailKritObjekt.setKlartext("J");
    }
    else
    {
      // The item is looked up again by test and name; if no row matches, this.item keeps the value
      // from the last item selection.
      String itemName = (String) this.jComboBoxItems.getSelectedItem();
      AmbOS_DataSource ds =
        new AmbOS_DataSource(this.session, "ITEM", "*",
                             "TESTID=" + this.testNr +
                             " AND ITEMNAME='" + escapeSql(itemName) + "'", "");
      Vector itemsVec = ds.getObjectArray();
      if (itemsVec != null && itemsVec.size() > 0)
      {
        this.item = (AmbOS_Item) itemsVec.elementAt(0);
      }

      // Klartext "N", item, operator and answer value are only set when an item is known and the
      // selected answer text exists on the item's scale. Otherwise these fields keep their earlier
      // values.
      if (this.item != null)
      {
        String answerScaleText = (String)this.jComboBoxSkalaWerte.getSelectedItem();
        String sqlCmd =
            "TESTID=" + this.testNr + " AND SCALENO=" +  this.item.getAnswerScaleNo() +
            " AND ANSWERTEXT='"+escapeSql(answerScaleText)+"'";
        AmbOS_DataSource ds1 =
          new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd,"");
        Vector v = ds1.getObjectArray();
        if (v.size() >0)
        {
          AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint) v.elementAt(0);
          this.mailKritObjekt.setKlartext("N");
          this.mailKritObjekt.setItemNr(this.item.getItemNr());
          this.mailKritObjekt.setKriterien((String)this.jComboBoxOP.getSelectedItem());
          // The criterion stores the answer's scale value, not its text; init later selects the
          // text of the answer point the criterion returns.
          this.mailKritObjekt.setAntwort(answerScalePoint.getScaleValue());
        }
      }
    }

    this.mailKritObjekt.setMailText(this.jTextAreaMailText.getText());
    this.mailKritObjekt.setRollenNr(rollenNr);
    String nachrichAnDi = (String)this.jComboBoxNachrichtAnDi.getSelectedItem();
    // The recipient role is stored as the role number looked up from the selected name.
    int rollInt = AmbOS_Session.smallTableDict.getRollenNr(nachrichAnDi);
    this.mailKritObjekt.setNachrichtAnDi(rollInt);

    if (this.jCheckBoxTextZusatz.isSelected())
    {
      this.mailKritObjekt.setZuSatzText("J");
    }
    else
    {
      this.mailKritObjekt.setZuSatzText("N");
    }
    if (this.jCheckBoxAktiv.isSelected())
    {
      this.mailKritObjekt.setAktiv("J");
    }
    else
    {
      this.mailKritObjekt.setAktiv("N");
    }

    // Id 0 marks an object that has no id yet. It takes the next value of
    // ZPT_MAIL_KRIT_SEQ, so setAttribute runs before getInsertCmd.
    if (this.mailKritObjekt.getId() == 0)
    {
      Long seqInt = this.session.ds.getSequenceNextValue("ZPT_MAIL_KRIT_SEQ", session);
      this.mailKritObjekt.setId(seqInt.intValue());
    }
  }

  /**
   * Closes without saving; recipient links added or removed in the meantime are already written to
   * the database.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    this.disposeZpt();
  }

  /**
   * Enables the item, operator and answer combos only when the criterion compares an answer
   * instead of sending plain text.
   */
  private void jCheckBoxKlarText_actionPerformed(ActionEvent e)
  {
    if (this.jCheckBoxKlarText.isSelected() == true)
    {
      this.jComboBoxSkalaWerte.setEnabled(false);
      this.jComboBoxOP.setEnabled(false);
      jComboBoxItems.setEnabled(false);
    }
    else
    {
      this.jComboBoxSkalaWerte.setEnabled(true);
      this.jComboBoxOP.setEnabled(true);
      this.jComboBoxItems.setEnabled(true);
      if (this.newObject)
      {
        jComboBoxItems.setEnabled(true);
      }
    }
  }

  /**
   * On selection, clears and disables the additional-text checkbox for PATIENT, then rebuilds the
   * questionnaire list like setTests with two differences: combinations are read in COMB_ID order,
   * and a test is skipped when a test of the same name is already listed, so two numbers sharing a
   * name appear once.
   */
  private void jComboBoxBearb_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      this.jComboBoxTests.removeAllItems();
      String rolleBearb = (String) this.jComboBoxBearb.getSelectedItem();
      if (rolleBearb != null)
      {
        //wenn rolleBearb = PATIENT, jCheckBoxTextZusatz deaktivieren
        if (rolleBearb.equals("PATIENT"))
        {
          jCheckBoxTextZusatz.setSelected(false);
          jCheckBoxTextZusatz.setEnabled(false);
        }
        else
        {
          jCheckBoxTextZusatz.setEnabled(true);
        }
        Vector testsVec = new Vector();
        Integer bearbeiter = AmbOS_Session.smallTableDict.getRollenNr(rolleBearb);
        String selectSitzTyp = (String) jComboBoxSitzTyp.getSelectedItem();
        this.sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selectSitzTyp);
        if (this.sitzTyp != null)
        {
          AmbOS_DataSource ds =
            new AmbOS_DataSource(this.session, "ZPT_PROJ_COMBINATION", "*", "", "ORDER BY COMB_ID");
          Vector projCombiVec = ds.getObjectArray();

          for (int i = 0; i < projCombiVec.size(); i++)
          {
            AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);

            this.testPlan = this.sitzTyp.getTestplan(bearbeiter, projekt_comb.getID(), session);

            Enumeration eValue = this.testPlan.elements();
            boolean found = false;
            while (eValue.hasMoreElements())
            {
              Integer testNr = (Integer) eValue.nextElement();
              if (! testsVec.contains(testNr))
              {
                // found is reset for each new test number before its name is compared with the
                // listed entries.
                found = false;
                testsVec.add(testNr);
                int anzahl = jComboBoxTests.getItemCount();
                String testName = AmbOS_Session.smallTableDict.getTestName(testNr);
                for (int an=0;an<anzahl;an++)
                {
                  String testNameOld = (String) this.jComboBoxTests.getItemAt(an);
                  if (testNameOld.equals(testName))
                  {
                    found = true;
                    break;
                  }
                }
                if (!found)
                {
                  this.jComboBoxTests.addItem(testName);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Lets the user pick a service provider by name and at once stores a link row between this
   * criterion and that provider. The first provider whose name matches is used, so providers with
   * the same name resolve to the earliest in the list; cancelling the chooser returns null and
   * nothing is stored.
   */
  private void jButtonInsertDienst_actionPerformed(ActionEvent e)
  {
    Vector thVector = AmbOS_Session.smallTableDict.getDienstleisterVec();
    Vector thNamenVector = new Vector();
    if (thVector != null && thVector.size() > 0)
    {
      for (int i = 0; i < thVector.size(); i++)
      {
        AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)thVector.elementAt(i);
        thNamenVector.add(therapeut.getNameVoname());
      }

      //Dienstleister zeigen und auswählen
      if (thNamenVector.size() > 0)
      {
        Object[] possibleValues = thNamenVector.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(this,
            "Dienstleister für Nachricht:                                                ",
            "Dienstleister", JOptionPane.INFORMATION_MESSAGE,
            null,
            possibleValues, possibleValues[0]);
        if (selectedValue != null)
        {
          // Dienstleister in die Table hinzufügen
          for (int i = 0; i < thVector.size(); i++)
          {
            AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)thVector.elementAt(i);
            if (selectedValue.equals(therapeut.getNameVoname()))
            {
              AmbOS_Mail_Krit_Dienstl obj = new AmbOS_Mail_Krit_Dienstl();
              // A new criterion gets its id from ZPT_MAIL_KRIT_SEQ here already, so the link row
              // has a key; setAttribute then sees a non-zero id and keeps it, and the later insert
              // uses that same id.
              if (mailKritObjekt.getId() == 0)
              {
                Long seqInt = session.ds.getSequenceNextValue("ZPT_MAIL_KRIT_SEQ", session);
                mailKritObjekt.setId(seqInt.intValue());
              }
              obj.setMailKritId(mailKritObjekt.getId());
              obj.setDienstleisterNr(therapeut.getTherapeut_nr());

              String insertCmd = obj.getInsertCmd();
              session.ds.executeCommand(insertCmd, session);

              // Reloads the table from the database so it shows the new link.
              this.showDienstleister();
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Removes the link for the selected table row. The provider is found by comparing the row's
   * displayed name with THERAPEUT rows in name order, taking the first match; the delete runs at
   * once and the table is rebuilt. Does nothing without a selected row.
   */
  private void jButtonDeleteDienst_actionPerformed(ActionEvent e)
  {
    if (tableDienstleister!= null && tableDienstleister.getSelectedRow() !=  -1)
    {
      // löschen
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "", "order by name");
      Vector thVector = ds.getObjectArray();
      int selectRowNo = tableDienstleister.getSelectedRow();
      String dinstName = (String)tableDienstleister.getModel().getValueAt(selectRowNo, 0);
      for (int i=0;i<thVector.size();i++)
      {
        AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)thVector.elementAt(i);
        if (dinstName.equals(therapeut.getNameVoname()))
        {
          // Dienstleister aus der Table entfernen
          AmbOS_Mail_Krit_Dienstl obj = new AmbOS_Mail_Krit_Dienstl();
          obj.setMailKritId(this.mailKritObjekt.getId());
          obj.setDienstleisterNr(therapeut.getTherapeut_nr());
          String deleteCmd = obj.getDeleteCmd();
          session.ds.executeCommand(deleteCmd, session);
          this.showDienstleister();
          break;
        }
      }
    }
  }

  /**
   * Builds a one-column model from the providers linked to the criterion and puts a new table into
   * the scroll pane, replacing the previous view; tableDienstleister is updated so the delete
   * button reads the current selection.
   */
  private void showDienstleister()
  {
    Vector columnNamesV1 = new Vector();
    columnNamesV1.add(new String("Dienstleister"));
    Vector dienstleisterVec = this.mailKritObjekt.getDienstleisterVec(session);
    Vector rowData1 = new Vector();
    for (int i=0;i<dienstleisterVec.size();i++)
    {
      AmbOS_Dienstleister mailDienst = (AmbOS_Dienstleister)dienstleisterVec.elementAt(i);
      Vector colData1 = new Vector();
      colData1.add(mailDienst.getNameVoname());
      rowData1.add(colData1);
    }
    this.tableModel1Dienstleister = new TherOS_TableModel(rowData1, columnNamesV1);
    this.tableDienstleister = new TherOS_Table(tableModel1Dienstleister, true);
    jScrollPane3.getViewport().add(tableDienstleister, null);
  }

  /**
   * Runs on every item event of the level 1 combo, deselection as well as selection, and reads the
   * current selection. Clearing level 2 and the session types first drops stale entries; for any
   * category other than -keine- it loads the first ZPT_SITZUNGSTYPEN_KAT row with that name and
   * lists its level 2 names, which in turn fires the level 2 listener.
   */
  private void jComboBoxEbene1_itemStateChanged(ItemEvent e)
  {
    this.jComboBoxEbene2.removeAllItems();
    this.jComboBoxSitzTyp.removeAllItems();
    String kategorie = (String) jComboBoxEbene1.getSelectedItem();
    if (!kategorie.equals("-keine-"))
    {
      String sqlWhere = "KATEGORIE_NAME='"+escapeSql(kategorie)+"'";
      AmbOS_DataSource dataSource =
        new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT", "*", sqlWhere, "order by ID");
      Vector kat1Vec = dataSource.getObjectArray();
      AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
      Vector kat2Vec = kat1Obj.getKat2Vec(session);
      AmbOS_Sitzungstypen_Kat2 kat2Obj;
      for (int i = 0; i<kat2Vec.size();i++)
      {
        kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
        this.jComboBoxEbene2.addItem(kat2Obj.getName());
      }
    }
  }

  /**
   * Rebuilds the session types for the selected pair of categories: the level 1 row by name, then
   * the level 2 row by name within that level 1 id, then its session types. A missing row or
   * -keine- on either level leaves the list empty; like the level 1 handler it runs on every item
   * event.
   */
  private void jComboBoxEbene2_itemStateChanged(ItemEvent e)
  {

    this.jComboBoxSitzTyp.removeAllItems();
    AmbOS_Sitzungstypen_Kat2 kat2Obj = null;
    AmbOS_Sitzungstypen_Kat kat1Obj = null;
    String kategorie = (String) jComboBoxEbene1.getSelectedItem();
    if (!kategorie.equals("-keine-"))
    {
      String sqlWhere = "KATEGORIE_NAME='"+escapeSql(kategorie)+"'";
      AmbOS_DataSource dataSource =
        new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT", "*", sqlWhere, "order by ID");
      Vector kat1Vec = dataSource.getObjectArray();
      if (kat1Vec.size() > 0)
      {
        kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
        String kategorie2 = (String) jComboBoxEbene2.getSelectedItem();
        if (kategorie2 != null && !kategorie2.equals("-keine-"))
        {
          String sqlWhere1 = "NAME='"+escapeSql(kategorie2)+"' AND KAT_1_ID="+kat1Obj.getID();
          AmbOS_DataSource dataSource1 =
            new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", sqlWhere1, "");
          Vector kat2Vec = dataSource1.getObjectArray();
          if (kat2Vec.size()>0)
          {
            kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(0);
            Vector sitzungstypenVector = kat2Obj.getSitzTypen(session);
            for (int i = 0; i<sitzungstypenVector.size(); i++)
            {
              AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(i);
              this.jComboBoxSitzTyp.addItem(sitzTyp.getName());
            }
          }
        }
      }
    }
  }
  /**
   * Creates the combo on the first call and returns the same instance afterwards.
   */
  private TherOS_JComboBox getJComboBoxNachrichtAnDi()
  {
    if (jComboBoxNachrichtAnDi == null)
    {
      jComboBoxNachrichtAnDi = new TherOS_JComboBox();
      jComboBoxNachrichtAnDi.setBounds(new Rectangle(552, 270, 341, 29));
    }
    return jComboBoxNachrichtAnDi;
  }

}
