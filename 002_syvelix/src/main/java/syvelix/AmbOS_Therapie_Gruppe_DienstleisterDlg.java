/*
 * Swing dialog where the logged-in therapist picks one of their therapy groups, sees its patients,
 * therapists and session plan, records a group session for the patients present, and books credit
 * entries (Sonderleistung) for themselves. The constructor runs jbInit, which lays out the
 * components at fixed positions and then calls init to fill the group combo box. Each item event
 * on the combo box runs setAblaufTable, showPatienten and showTherapeuten, which reload the group
 * by name and rebuild the three tables. Both action buttons read the fields and tables those
 * refreshes fill, so they do nothing useful until a group has been selected.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_Therapie_Gruppe_DienstleisterDlg extends AmbOS_Dialog
{
  private TherOS_JComboBox jComboBoxTherapieGruppe = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonEditNew jButtonSitzungEintragen = new TherOS_JButtonEditNew();
  private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
  private TherOS_TableModel tableModelPat;
  private TherOS_TableModel tableModelTh;
  private TherOS_TableModel tableModelSitzungen;
  /**
   * Patients of the selected group, filled by showPatienten; while it is null the session button
   * returns at once.
   */
  private Vector grPatientenVec = null;
  /**
   * Therapists of the selected group, filled by showTherapeuten; the session button also requires
   * it to be non-null.
   */
  private Vector grTherapeutVec = null;
  private Vector rowData; // Vector mit einzelnen Zeilen in der table
  private AmbOS_Ablaufplanprototyp fProjekt;
  /**
   * Plan of the group, keyed by plan position (Integer) with the session type number (Integer) as
   * value; setHashTableToTableNew removes the played entries from this same map.
   */
  private Hashtable ablaufplan = new Hashtable();
  private TherOS_Table jTablePatient;
  private TherOS_Table jTableAblaufplan;
  private TherOS_Table jTableTh;
  /**
   * Date typed in the session dialog; it is also used as the credit date after the sessions are
   * inserted.
   */
  private Date sitzungsDatum = null;
  private boolean showFlag = false;
  /**
   * Session type number looked up from the selected plan row; the session button refuses to
   * continue while it is 0.
   */
  private int sitzTypNr = 0;
  /**
   * Group last loaded by name, reassigned by setAblaufTable and by both button handlers.
   */
  private AmbOS_Therapie_Gruppe thGruppe;
  /**
   * One session per distinct date of the group, built by setAblaufTable; row i of the plan table
   * shows element i when i is below its size, and the credit button relies on that pairing.
   */
  private Vector stattgefundeneSitzungen;
  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JButtonErstellen jButtonGutSchrift = new TherOS_JButtonErstellen();

  /**
   * Exceptions from the layout code are only printed, so the dialog is still created when jbInit
   * fails.
   */
  public AmbOS_Therapie_Gruppe_DienstleisterDlg(AmbOS_MainFrame parent,
      String title, boolean modal)
  {
    super(parent, title, modal);
    try
    {
      jbInit();
    } catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  // Verdoppelt Hochkommas, damit der Text sicher in einem SQL-String steht
  private static String sqlText(String text)
  {
    // String.valueOf turns a null selection into the text "null"; a name such as O'Neil becomes
    // O''Neil.
    return String.valueOf(text).replace("'", "''");
  }

  /**
   * Uses a null layout, so every component needs explicit bounds inside the 951 x 610 dialog.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(951, 610));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Gruppentherapie");
    jComboBoxTherapieGruppe.setBounds(new Rectangle(80, 25, 841, 35));
    jComboBoxTherapieGruppe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jComboBoxTherapieGruppe.addItemListener(new java.awt.event.ItemListener()
    {

      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxTherapieGruppe_itemStateChanged(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(355, 90, 567, 370));
    jScrollPane1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSitzungEintragen.setText("Sitzung eintragen");
    jButtonSitzungEintragen.setBounds(new Rectangle(315, 520, 210, 30));
    jButtonSitzungEintragen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSitzungEintragen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSitzungEintragen_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Zurück");
    jButtonAbbrechen.setBounds(new Rectangle(580, 520, 210, 30));
    jButtonAbbrechen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabel1.setText("Ablaufplan:");
    jLabel1.setBounds(new Rectangle(355, 61, 95, 29));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jScrollPane2.setBounds(new Rectangle(15, 90, 310, 200));
    jLabel2.setText("Gruppe:");
    jLabel2.setBounds(new Rectangle(15, 25, 60, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Patienten:");
    jLabel3.setBounds(new Rectangle(15, 60, 75, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jScrollPane3.setBounds(new Rectangle(15, 325, 310, 135));
    jLabel4.setText("Therapeuten:");
    jLabel4.setBounds(new Rectangle(15, 295, 100, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonGutSchrift.setText("Gutschriften");
    jButtonGutSchrift.setBounds(new Rectangle(15, 520, 245, 30));
    jButtonGutSchrift.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonGutSchrift.addActionListener(new java.awt.event.ActionListener()
    {

    	public void actionPerformed(ActionEvent e)
    	{
    		jButtonGutSchrift_actionPerformed(e);
    	}
    });

    cp.add(jButtonGutSchrift, null);
    cp.add(jLabel4, null);
    cp.add(jScrollPane3, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel1, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonSitzungEintragen, null);
    cp.add(jScrollPane1, null);
    cp.add(jComboBoxTherapieGruppe, null);

    // init runs after the item listener is attached, so any selection event caused by adding the
    // first items reaches the table refresh methods.
    init();
  }

  /**
   * Loads every group ordered by GR_NAME and keeps those where the logged-in therapist is a
   * member. The combo box holds only names, and every later handler reloads the group with GR_NAME
   * equal to that text, so group names identify groups here.
   */
  void init()
  {
    boolean gruppeFound = false;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
        "ZPT_THERAPIE_GRUPPE", "*", "", "ORDER BY GR_NAME");
    Vector obArray = ds.getObjectArray();
    int thNr = session.getLogin_therapeut().getTherapeut_nr();

    for(int i = 0; i < obArray.size(); i++) {
      AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(i);
      if(thGruppe.isTherapeut(session, thNr)) {
        jComboBoxTherapieGruppe.addItem(thGruppe.getGr_name());
        gruppeFound = true;
      }
    }
  }

  private void jButtonAbbrechen_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  /**
   * Records one session row per present, ticked patient, then one credit entry for the logged-in
   * therapist. It needs a group, a selected plan row, a date, a duration and a supervisor, and any
   * cancelled or invalid answer ends it with nothing written.
   */
  private void jButtonSitzungEintragen_actionPerformed(ActionEvent e)
  {
    if(grPatientenVec == null || grTherapeutVec == null) return;
    Vector selPat = new Vector();
    // Column 0 holds the tick Boolean and the hidden column 1 holds the patient number as Long,
    // both as put there by showPatienten.
    for(int i = 0; i < jTablePatient.getRowCount(); i++)
    {
      Boolean sel = (Boolean)jTablePatient.getValueAt(i, 0);
      if(sel)
      {
        Long patID = (Long)jTablePatient.getValueAt(i, 1);
        selPat.add(patID);
      }
    }
    	// Stays 0 unless an insert succeeds; after the loop it holds the number of the last
    	// session that was inserted.
    	long sitzungsNr = 0;


    // selectedRow
    int selectRowNo = jTableAblaufplan.getSelectedRow();
    // The type name comes from column 1 of the selected plan row, whether that row is a played
    // session or an open plan entry.
    if(selectRowNo==-1) return;
    String sitzTypName = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo, 1);



    // The date prompt is prefilled with today's date; the answer is read back from inputValue.
    Date date=new Date();
    String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(date);
    showInputDialogAmbOS("Sitzungsdatum", "Aktuelle Sitzungsdatum",
        dataString,1,10);
    if(inputValue.equals("")) return;
    sitzungsDatum = TherOS_Format.stringToDateToDDMMYYYY(inputValue);
    // A text that cannot be parsed gives null and ends the action.
    if(sitzungsDatum == null) return;


    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='"+ sqlText(selectedGruppe) + "'";


    fProjekt = new AmbOS_Ablaufplanprototyp();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
          "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = ds.getObjectArray();
    if(obArray != null && obArray.size() > 0)
    {
     	// Only the first group with that name is checked. Date.equals compares exact millisecond
     	// values, so a stored session counts as a duplicate only when its time value equals the
     	// parsed date.
     	thGruppe = (AmbOS_Therapie_Gruppe) obArray.elementAt(0);
      Vector sitzungenVector = thGruppe.getSitzungen(session, "");
      for(int i = 0; i < sitzungenVector.size(); i++)
      {
        AmbOS_Sitzung sitzungTmp = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
        if(sitzungsDatum.equals(sitzungTmp.getDatum()))
        {
          JOptionPane.showMessageDialog(this,
              "F\u00fcr diese Gruppe ist die Sitzung bereits eingetragen");
          return;
        }
      }
    }

    // Maps the type name shown in the plan row back to its type number.
    Integer tmpInt = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
    if(tmpInt != null)
    {
      sitzTypNr = tmpInt.intValue();
    }

    if(grPatientenVec == null || sitzTypNr == 0 || sitzungsDatum == null ) return;

    String inputString = JOptionPane.showInputDialog(this, "Bitte Dauer eingeben:");
    if(inputString == null) return;
    int dauer = TherOS_Format.convertStringToInt(inputString);
    // A duration that converts to 0 is rejected, so a session of length 0 cannot be entered.
    if(dauer == 0)
    {
      JOptionPane.showMessageDialog(this, "Bitte Dauer richtig eingeben!");
      return;
    }

    // The chosen name is matched back case-insensitively, and the loop does not break, so if two
    // supervisors share a name the last one in the list is used.
    Vector superVisorenVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
    Vector tmpVec1 = new Vector();
    for (int i = 0; i < superVisorenVec.size(); i++)
    {
      AmbOS_Dienstleister sup =
          (AmbOS_Dienstleister) superVisorenVec.elementAt(i);
      tmpVec1.add(sup.getNameVoname());
    }
    AmbOS_Dienstleister ausGewsup = null;

    Object[] possibleValues1 = tmpVec1.toArray();
    String selectedValue1 = (String)JOptionPane.showInputDialog(this,
       "Sie haben f\u00fcr noch keinen Supervisor eingegeben!",
        "Bitte w\u00e4hlen Sie jetzt!", JOptionPane.INFORMATION_MESSAGE, null,
        possibleValues1, possibleValues1[0]);
    if(selectedValue1 == null) return;
    for (int i = 0; i < superVisorenVec.size(); i++)
    {
      AmbOS_Dienstleister supervisor =
          (AmbOS_Dienstleister) superVisorenVec.elementAt(i);
      if(supervisor.getNameVoname().equalsIgnoreCase(selectedValue1))
      {
        ausGewsup = supervisor;
      }
    }

    int retVal = 0;

    boolean insertedSonder = false;

    // Walks all group patients but acts only on ticked ones; each gets a Yes/No attendance
    // question, and any answer other than Yes skips that patient.
    for(int i = 0; i < grPatientenVec.size(); i++)
    {
      AmbOS_Patient patient = (AmbOS_Patient)grPatientenVec.elementAt(i);

     if(selPat.contains(new Long(patient.getPatient_nr())))
     {

      retVal = JOptionPane.showConfirmDialog( this,
            patient.getPatName()+","+patient.getPatVorname(), "Anwesenheit?",
             JOptionPane.YES_NO_OPTION);
      if(retVal!= JOptionPane.YES_OPTION)
      {
        continue;
      }

      // Every present patient gets a separate session row with its own sequence number, sharing
      // group, date, type and duration; the logged-in therapist is stored as therapist.
      Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
      AmbOS_Sitzung neuSitzung =  new AmbOS_Sitzung();
      neuSitzung.setSitzungs_nr(sitzId.longValue());
      neuSitzung.setKlient_nr(patient.getPatient_nr());
      neuSitzung.setSitzungstyp_nr(sitzTypNr);
      neuSitzung.setGruppen_nr(thGruppe.getGr_nr());
      neuSitzung.setDatum(sitzungsDatum);
      neuSitzung.setDauer(dauer);
      // When no supervisor was matched, the patient's own supervisor is used.
      if(ausGewsup == null)
      {
        neuSitzung.setSupervisor_nr(patient.getSupervisor_nr());
      }
      else
      {
       neuSitzung.setSupervisor_nr(ausGewsup.getTherapeut_nr());
      }
      neuSitzung.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
      neuSitzung.setMerkmal("-");
      if(session.ds.executeCommand(neuSitzung.getInsertCmd(session), session))
      {
        sitzungsNr = neuSitzung.getSitzungs_nr();
      }
     }
    }

   // Without at least one inserted session there is nothing to link a credit to, so the action
   // stops here.
   if(sitzungsNr == 0) return;



    AmbOS_Dienstleister therapeut = session.getLogin_therapeut();
    AmbOS_Sonderleistung sonderleistung =  new AmbOS_Sonderleistung();

    Vector tmpVec = new Vector();
    for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++)
    {
      String st = (String) session.LeistungsHonorierungArtVec.elementAt(i);
      tmpVec.add(st);
    }

    Object[] possibleValues = tmpVec.toArray();
    // The category names come from session.LeistungsHonorierungArtVec, and the chosen name is
    // turned into its id, stored as treatment place.
    String selectedValue = (String)JOptionPane.showInputDialog(this,
                                                               "Ausw\u00e4hlen",
        "Honorierungskategorie",
        JOptionPane.INFORMATION_MESSAGE, null,
        possibleValues, possibleValues[0]);
    if(selectedValue == null) return;
    int behandlOrt = AmbOS_Session.smallTableDict.getHonorierungsKatOb(selectedValue).getId();

    // Looks for an existing credit of this therapist for the last inserted session; a credit is
    // written only when none exists, and it is linked to that one session.
    sqlWhere = "DIENSTL_NR=" + therapeut.getTherapeut_nr() +
    " AND SITZUNGS_NR=" + sitzungsNr;
    ds = new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*", sqlWhere,
        "ORDER BY DATUM");
    ds.setFetchSize(10);
    Vector v = ds.getObjectArray();
    if(v.size() == 0)
    {
      sonderleistung.setSitzungs_nr(sitzungsNr);
      sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());
      sonderleistung.setLeistungsdatum(sitzungsDatum);
      sonderleistung.setSitzungstyp(this.sitzTypNr);
      sonderleistung.setBehandlungStelle(behandlOrt);
      sonderleistung.setRolle(AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
      sonderleistung.setDauer(dauer);
      if(session.ds.executeCommand(sonderleistung.getInsertCmd(), session))
      {
        JOptionPane.showMessageDialog(this, "Gutschriften für diese Leistung "+
            "sind eingefügt\nAndere Mitarbeiter müssen selbst eintragen");
        insertedSonder = true;
      }
      // Rebuilds the plan table so the new date shows as a played row; this runs only when no
      // credit existed before.
      setAblaufTable();
    }
    return;

  }


   /**
    * Returns true only for "A", "a", "P" and "p"; a null argument throws NullPointerException.
    */
   boolean isMermalOk(String merkmal)
   {
     if(merkmal.equals("A")) return true;
     if(merkmal.equals("a")) return true;
     if(merkmal.equals("P")) return true;
     if(merkmal.equals("p")) return true;

     return false;
   }

  /**
   * The event's state is not checked, so every item event, deselection included, reloads all three
   * tables.
   */
  private void jComboBoxTherapieGruppe_itemStateChanged(ItemEvent e)
  {
    setAblaufTable();
    showPatienten();
    showTherapeuten();

  }

 /**
  * Rebuilds the plan table for the selected group; when no group has that name, nothing changes
  * and the previous table and played list stay.
  */
 private void setAblaufTable()
 {

    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='"+ sqlText(selectedGruppe) + "'";


    fProjekt = new AmbOS_Ablaufplanprototyp();
    AmbOS_DataSource ds = new AmbOS_DataSource(session,
          "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = ds.getObjectArray();
    if(obArray.size() > 0)
    { stattgefundeneSitzungen = new Vector();
     	thGruppe = (AmbOS_Therapie_Gruppe) obArray.elementAt(0);
      Vector sitzungen = thGruppe.getSitzungen(session, "");
      // Keeps the first session of each date, judged by Date.equals. For example, 3 dates with 5
      // patients each give 15 sessions but only 3 played entries.
      Vector dates = new Vector();
      for(int i=0;i < sitzungen.size();i++)
      {
        AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);
        if(!dates.contains(sitzung.getDatum()))
        {
          dates.add(sitzung.getDatum());
          stattgefundeneSitzungen.add(sitzung);
        }

      }
     // The plan is only loaded when the group has a plan number other than 0. Without a
     // plan, the table shows only the played sessions.
     if(thGruppe.getPrj_comb_nr() != 0)
     {
       fProjekt.setID(thGruppe.getPrj_comb_nr());
       ablaufplan = fProjekt.getAblaufplan(session);
     }
     else
     {
       ablaufplan = new Hashtable();
     }
     // The map passed here loses its played entries, so afterwards ablaufplan holds only the open
     // plan entries.
     setHashTableToTableNew(ablaufplan);
   }

}
   /**
    * Builds the plan table row by row from plan positions 1 to map size, assuming the keys run
    * from 1 without gaps; a missing key passes null to getSitzungsTypName. Played sessions are
    * paired with rows by position, so with 4 plan entries and 2 played sessions rows 1 and 2 show
    * date and duration and rows 3 and 4 stay blank.
    */
   void setHashTableToTable(Hashtable hashTable)
   {

    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Stattgef. am");
    columnNamesV.add("Dauer");

    int ablaufplanSitzAnzahl = hashTable.size();
    int i = 0;

    if(jTableAblaufplan != null) jScrollPane1.getViewport().remove(jTableAblaufplan);



    // Replaces the shared rowData field; the new table model is built on this vector.
    rowData = new Vector();


    for(i = 1; i < ablaufplanSitzAnzahl + 1; i++)
    {

      Vector colData = new Vector();

      colData.add(new Integer(i));
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(
          (Integer) hashTable.get(new Integer(i))));
      // Played sessions beyond the plan length get no row.
      if(i < (this.stattgefundeneSitzungen.size()+1))
      {
        AmbOS_Sitzung sitzung = (AmbOS_Sitzung)this.stattgefundeneSitzungen.elementAt(i - 1);
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
        colData.add(new Integer(sitzung.getDauer()));
      }
      else
      {
        colData.add("");
        colData.add("");
      }

      rowData.add(colData);
    }

     tableModelSitzungen = new TherOS_TableModel(rowData, columnNamesV);
     jTableAblaufplan = new TherOS_Table(tableModelSitzungen, false);
     tableModelSitzungen.setEditableColumn(0);

    // Column widths 30, 200, 110 and 60 for number, type, date and duration.
    TableColumn col = jTableAblaufplan.getColumnModel().getColumn(0);
    col.setPreferredWidth(30);
    col = jTableAblaufplan.getColumnModel().getColumn(1);
    col.setPreferredWidth(200);
    col = jTableAblaufplan.getColumnModel().getColumn(2);
    col.setPreferredWidth(110);
    col = jTableAblaufplan.getColumnModel().getColumn(3);
    col.setPreferredWidth(60);

    // A new table object is created on each call, so it is added to the viewport again after the
    // old one was removed above.
    jScrollPane1.getViewport().add(jTableAblaufplan, null);
    jTableAblaufplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  // Erst die stattgefundenen Sitzungen, danach die noch offenen Sitzungstypen des Ablaufplans
  void setHashTableToTableNew(Hashtable hashTable)
  {

   Vector columnNamesV = new Vector();
   columnNamesV.add("");
   columnNamesV.add("Sitzungstyp");
   columnNamesV.add("Stattgef. am");
   columnNamesV.add("Dauer");

   int ablaufplanSitzAnzahl = hashTable.size();
   int i = 0;

   // Drops the previous plan table from the viewport before the new one is added.
   if(jTableAblaufplan != null) jScrollPane1.getViewport().remove(jTableAblaufplan);



   rowData = new Vector();

   // Each played session becomes a row numbered from 1, showing its own type, date and duration in
   // Integer form, which the credit button casts back.
   for(i = 0; i < stattgefundeneSitzungen.size(); i++)
   {
     AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(i);

     // The keys are sorted again for each session because entries were removed in earlier passes.
     // For example, plan {1:A, 2:B, 3:A} with two played A sessions removes keys 1 and 3, leaving
     // B as the only open row, numbered 3.
     Vector sortedKeys1 = new Vector(hashTable.keySet());
     Collections.sort(sortedKeys1);
     Enumeration eKeys1 = sortedKeys1.elements();
     // Only the first matching key is removed, then the loop breaks. If a type occurs twice in the
     // plan and was played once, one open entry of that type stays. The lowest plan number of that
     // type is removed.
     while (eKeys1.hasMoreElements()) {
       Integer key = (Integer)eKeys1.nextElement();
       Integer value = (Integer)hashTable.get(key);
       if(value.intValue() == sitzung.getSitzungstyp_nr())
       {
         hashTable.remove(key);
         break;
       }
     }

     Vector colData = new Vector();

     colData.add(new Integer(i+1));
     colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr())));
     colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
     colData.add(new Integer(sitzung.getDauer()));
     rowData.add(colData);
   }

   // Open rows are numbered on from the played ones. For example, with 3 played sessions the
   // numbers continue at 4, 5, and so on. Their order follows the ascending plan keys.
   Vector sortedKeys = new Vector(hashTable.keySet());
   Collections.sort(sortedKeys);
   Enumeration eKeys = sortedKeys.elements();
   int noOfRows = rowData.size()+1;
   while (eKeys.hasMoreElements())
   {
     Integer key = (Integer)eKeys.nextElement();
     Vector colData = new Vector();
     colData.add(new Integer(noOfRows));
     Integer sitzTypnr = (Integer)hashTable.get(key);
     colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(sitzTypnr));
     colData.add("");
     colData.add("");
     rowData.add(colData);
     noOfRows++;
   }

    tableModelSitzungen = new TherOS_TableModel(rowData, columnNamesV);
    jTableAblaufplan = new TherOS_Table(tableModelSitzungen, false);
    // Only column 0 is made editable; the row index and columns 1 to 3 are read by the button
    // handlers.
    tableModelSitzungen.setEditableColumn(0);

   TableColumn col = jTableAblaufplan.getColumnModel().getColumn(0);
   col.setPreferredWidth(30);
   col = jTableAblaufplan.getColumnModel().getColumn(1);
   col.setPreferredWidth(200);
   col = jTableAblaufplan.getColumnModel().getColumn(2);
   col.setPreferredWidth(110);
   col = jTableAblaufplan.getColumnModel().getColumn(3);
   col.setPreferredWidth(60);

   jScrollPane1.getViewport().add(jTableAblaufplan, null);
   jTableAblaufplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 }


  /**
   * Rebuilds the patient table of the selected group and sets grPatientenVec; when no group
   * matches, the previous list and table stay.
   */
  private void showPatienten()
  {
    Vector rowData = new Vector(); // Vector mit einzelnen Zeilen in der table
    if(jTablePatient != null) jScrollPane1.getViewport().remove(jTablePatient);
    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='"+ sqlText(selectedGruppe) + "'";

    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("ID");
    columnNamesV.add("Patient");

    AmbOS_DataSource ds1 = new AmbOS_DataSource(session,
          "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = ds1.getObjectArray();
    if(obArray == null || obArray.size() <= 0) return;
    AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe) obArray.elementAt(0);
    grPatientenVec = thGruppe.getPatienten(session);
    for(int i = 0; i < grPatientenVec.size(); i++)
    {
      AmbOS_Patient patient = (AmbOS_Patient)grPatientenVec.elementAt(i);

      Vector colData = new Vector();

      // Every patient starts ticked, so all group members are offered for the attendance question
      // unless unticked.
      colData.add(new Boolean(true));
      colData.add(new Long(patient.getPatient_nr()));
      colData.add(patient.getPatNameVorname());
      rowData.add(colData);
    }

    tableModelPat = new TherOS_TableModel(rowData, columnNamesV);
    jTablePatient = new TherOS_Table(tableModelPat, false);
    tableModelPat.setEditableColumn(0);
    // The ID column gets width 0 and stays in the model, where the session button reads the
    // patient number.
    jTablePatient.getColumn("ID").setMinWidth(0);
    jTablePatient.getColumn("ID").setMaxWidth(0);
    jTablePatient.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    TableColumn col = jTablePatient.getColumnModel().getColumn(0);
    col.setPreferredWidth(50);

    jScrollPane2.getViewport().add(jTablePatient, null);
  }

  /**
   * Rebuilds the therapist table of the selected group and sets grTherapeutVec, which the session
   * button requires to be non-null.
   */
  private void showTherapeuten()
  {
   Vector rowData = new Vector(); // Vector mit einzelnen Zeilen in der table
   if(jTableTh != null) jScrollPane1.getViewport().remove(jTableTh);
   String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
   String sqlWhere = "GR_NAME='"+ sqlText(selectedGruppe) + "'";
   Vector columnNamesV = new Vector();
   columnNamesV.add("");
   columnNamesV.add("Therapeut");
   AmbOS_DataSource ds1 = new AmbOS_DataSource(session,
         "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
         Vector obArray = ds1.getObjectArray();
   if(obArray == null || obArray.size() <= 0) return;
   AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe) obArray.elementAt(0);
   grTherapeutVec = thGruppe.getTherapeuten(session);
   for(int i = 0; i < grTherapeutVec.size(); i++)
   {
     AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)grTherapeutVec.elementAt(i);
     Vector colData = new Vector();
    colData.add(new Boolean(true));
    colData.add(therapeut.getNameVoname());
    rowData.add(colData);
   }
   tableModelTh = new TherOS_TableModel(rowData, columnNamesV);

   jTableTh = new TherOS_Table(tableModelTh, false);
   tableModelTh.setEditableColumn(0);
   jTableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

   TableColumn col = jTableTh.getColumnModel().getColumn(0);
   col.setPreferredWidth(50);
   col = jTableTh.getColumnModel().getColumn(1);
   // The name column takes the pane width less 55; with the 310-wide pane that gives 255.
   col.setPreferredWidth(jScrollPane3.getWidth() - 55);

    jScrollPane3.getViewport().add(jTableTh, null);
 }


  /**
   * Books a credit for the logged-in therapist against an already played session chosen in the
   * plan table, refusing when that therapist already has a credit for a session of that date.
   */
  private void jButtonGutSchrift_actionPerformed(ActionEvent e)
  {
	 boolean situngSchonEingetragen = false;
	 if(jTableAblaufplan == null) return;
	 int selectRowNo = jTableAblaufplan.getSelectedRow();
     if(selectRowNo==-1) return;
     // Played rows come first, so only indexes below the played count are sessions. With 3 played
     // sessions, rows 0 to 2 are accepted and row 3 is an open plan entry.
     if(selectRowNo > (stattgefundeneSitzungen.size()-1))
     {
       JOptionPane.showMessageDialog(this, "Bitte erst die Sitzung eingetragen!");
       return;
     }
     AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(selectRowNo);
     // Date text and duration are read from the table, where played rows hold a formatted date
     // string and an Integer.
     String datum = (String)this.jTableAblaufplan.getModel().getValueAt(selectRowNo, 2);
     Integer dauer = (Integer)this.jTableAblaufplan.getModel().getValueAt(selectRowNo, 3);
     AmbOS_Dienstleister therapeut = session.getLogin_therapeut();


     String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
     String sqlWhere = "GR_NAME='"+ sqlText(selectedGruppe) + "'";
     AmbOS_DataSource ds = new AmbOS_DataSource(session,
     "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
     Vector obArray = ds.getObjectArray();
     if(obArray.size() > 0)
     {
      	thGruppe = (AmbOS_Therapie_Gruppe) obArray.elementAt(0);
       // The sessions of the group are requested with the date text as filter; if the therapist
       // already has a credit for any of them, the loop stops and the action is refused.
       Vector sitzungen = thGruppe.getSitzungen(session, datum );
       for(int i=0;i < sitzungen.size();i++)
       {
         AmbOS_Sitzung s = (AmbOS_Sitzung)sitzungen.elementAt(i);
         if( therapeut.istLeistungEingetragen(session, s))
         {
           situngSchonEingetragen = true;
           break;
         }
       }
     }
     if(situngSchonEingetragen)
     {
       JOptionPane.showMessageDialog(this,
        "F\u00fcr diese  Sitzung ist die Gutschrift bereits eingetragen!");
        return;
     }

     AmbOS_Sonderleistung sonderleistung =  new AmbOS_Sonderleistung();

     Vector tmpVec = new Vector();
     for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++)
     {
      String st = (String) session.LeistungsHonorierungArtVec.elementAt(i);
      tmpVec.add(st);
     }

    Object[] possibleValues = tmpVec.toArray();
    String selectedValue = (String)JOptionPane.showInputDialog(this,
                                                                             "Ausw\u00e4hlen",""+
        "Honorierungskategorie",
        JOptionPane.INFORMATION_MESSAGE, null,
        possibleValues, possibleValues[0]);
    if(selectedValue == null) return;
    int behandlOrt = AmbOS_Session.smallTableDict.getHonorierungsKatOb(selectedValue).getId();

    // The credit is tied to the representative session that setAblaufTable kept for that date,
    // with its date and type and the duration from the table.
    sonderleistung.setSitzungs_nr(sitzung.getSitzungs_nr());
    sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());
    sonderleistung.setLeistungsdatum(sitzung.getDatum());
    sonderleistung.setSitzungstyp(sitzung.getSitzungstyp_nr());
    sonderleistung.setBehandlungStelle(behandlOrt);
    sonderleistung.setRolle(AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
    sonderleistung.setDauer(dauer.intValue());
    if(session.ds.executeCommand(sonderleistung.getInsertCmd(), session))
    {
      JOptionPane.showMessageDialog(this, "Gutschriften f\u00fcr diese Leistung "+
          "sind erfolgreich eingef\u00fcgt");

    }

  }
}
