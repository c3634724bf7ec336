/*
 * Lets the user edit one therapy group in a modal dialog: its name, a plan prototype picked from a
 * combo box, the assigned therapists and patients, and the sessions held so far. jbInit builds the
 * fixed-position layout and calls init, which resets state and, for an existing group, loads both
 * assignment tables and a plan table from the database. The add and remove handlers change only
 * the in-memory table models, rebuilding a new model, sorter and table each time. Saving inserts
 * the group row first when it is new, then replaces the patient and therapist links with the table
 * contents, updates the group row, refreshes the parent search dialog and closes.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_TherapieGR_Klient;
import brilario.AmbOS_TherapieGR_Therapeut;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Modal dialog, since both constructors pass true to the AmbOS_Dialog constructor; the table
 * models held in fields are the only state shared between the edit handlers and the save handler.
 */
public class AmbOS_Therapie_Gruppe_Edit extends AmbOS_Dialog
{
  private TherOS_JTextfield jTextFieldGrName;
  private JLabel jLabel1 = new JLabel();
  private JButton jButtonSpeichern = new JButton();
  private JButton jButtonAbbrechen = new JButton();
  private JLabel jLabel2 = new JLabel();
  private TherOS_Table tableTh;
  private TherOS_Table tableKl;
  /**
   * Plan prototypes loaded by showAblaufplanprotoyp; the save handler maps the combo's selected
   * name back to an entry of this list to get the plan number.
   */
  private Vector projCombiVec;
  /**
   * Never null once a constructor has run, because a missing group is replaced by a new empty
   * AmbOS_Therapie_Gruppe.
   */
  private AmbOS_Therapie_Gruppe selectedThGruppe = null;
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel3 = new JLabel();
  private JButton jButtonAddTherapeut = new JButton();
  /**
   * Rebuilt from scratch in every init call, so its two entries "ID" and "Therapeuten" match the
   * two-element rows built for the therapist table.
   */
  private Vector columnNamesVTh = new Vector();
  private Vector columnNamesVKl = new Vector();
  /**
   * Replaced by a fresh Vector on each rebuild of the patient table rather than updated in place.
   */
  private Vector rowDataKl = new Vector();
  /**
   * When true, the save handler first inserts the group row under a new sequence number, and init
   * skips loading name, tables and plan.
   */
  private boolean neue;
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonAddPatient = new JButton();
  private JButton jButtonRemTherapeut = new JButton();
  private JButton jButtonRemPatient = new JButton();
  private TherOS_JComboBox jComboBoxAblaufplan = new TherOS_JComboBox();
  /**
   * Reset in init, run as one batch during save and cleared after the batch returns.
   */
  private Vector sqlCommands;
  private TherOS_TableModel tableModelTh;
  private TherOS_TableModel tableModelPat;
  private JScrollPane jScrollPane1 = new JScrollPane();
  private Vector onlySitzungen = new Vector();
  private TherOS_Table jTableAblaufplan;
  /**
   * Set only by the first constructor; when null, saving and cancelling skip the refresh of the
   * search list.
   */
  private AmbOS_Th_Gruppe_Suchen parentDlg = null;
  private JButton jButtonChange = new JButton();
  /**
   * All sessions of the group, loaded in init only for an existing group with a plan number other
   * than 0; jButtonChange_actionPerformed and jButtonDelete_actionPerformed search this list.
   */
  private Vector sitzungen;
  private JButton jButtonTermin = new JButton();
  /**
   * Holds only the first session found for each date, and these are the sessions shown as held
   * rows in the plan table.
   */
  private Vector stattgefundeneSitzungen;

  /**
   * Takes the group from a search dialog; the parent must be an AmbOS_Th_Gruppe_Suchen, or the
   * cast throws ClassCastException.
   */
  public AmbOS_Therapie_Gruppe_Edit(AmbOS_Dialog parent,String title,AmbOS_Therapie_Gruppe thGruppe)
  {
    super(parent,title,true);
    parentDlg = (AmbOS_Th_Gruppe_Suchen)parent;
    // A given group keeps neue at its default false, so it is loaded and updated; null starts a
    // new group that is inserted on save.
    if(thGruppe != null)
       selectedThGruppe = thGruppe;
    else
    {
       selectedThGruppe = new AmbOS_Therapie_Gruppe();
       neue = true;
    }
    // An exception from jbInit is printed and not rethrown, so the dialog is still constructed
    // even if the layout or loading failed part way.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public AmbOS_Therapie_Gruppe_Edit(AmbOS_MainFrame parent,String title,boolean neueGruppe,AmbOS_Therapie_Gruppe thGruppe,boolean isReadOnly)
  {
    super(parent,title,true);
    if(thGruppe != null)
       selectedThGruppe = thGruppe;
    else
    {
       selectedThGruppe = new AmbOS_Therapie_Gruppe();
    } 
    // Here new-ness comes from the caller's flag, not from whether a group was passed.
    neue = neueGruppe;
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
   * Builds the layout and then calls init; init appends "Kloneid" after the three patient columns
   * added here, so those columns must exist first.
   */
  private void jbInit() throws Exception
  {  
    jTextFieldGrName = new TherOS_JTextfield(30);
    setSize(new Dimension(1048, 617));
    TherOS_JPanel cp = new TherOS_JPanel();
    // The null layout means every component is placed only by its setBounds rectangle.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Therapiegruppe bearbeiten");
    jTextFieldGrName.setBounds(new Rectangle(155, 25, 722, 35));
    jTextFieldGrName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
    jLabel1.setText("Gruppenname:");
    jLabel1.setBounds(new Rectangle(20, 25, 115, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(481, 544, 190, 30));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonSpeichern_actionPerformed(e);
        }
      });
    jButtonAbbrechen.setText("Abbrechen");
    jButtonAbbrechen.setBounds(new Rectangle(691, 544, 190, 30));
    jButtonAbbrechen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAbbrechen_actionPerformed(e);
        }
      });
    jLabel2.setText("Ablaufplanprotyp:");
    jLabel2.setBounds(new Rectangle(20, 65, 140, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jScrollPane2.setBounds(new Rectangle(374, 172, 311, 282));
    jLabel3.setText("Therapeuten:");
    jLabel3.setBounds(new Rectangle(374, 140, 311, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAddTherapeut.setText("Zuordnen");
    jButtonAddTherapeut.setBounds(new Rectangle(374, 459, 115, 35));
    jButtonAddTherapeut.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAddTherapeut.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAddTherapeut_actionPerformed(e);
        }
      });
    jScrollPane3.setBounds(new Rectangle(703, 171, 327, 282));
    jLabel4.setText("Patienten:");
    jLabel4.setBounds(new Rectangle(703, 139, 327, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAddPatient.setText("Einfügen");
    jButtonAddPatient.setBounds(new Rectangle(703, 458, 115, 35));
    jButtonAddPatient.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAddPatient.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAddPatient_actionPerformed(e);
        }
      });
    jButtonRemTherapeut.setText("Löschen");
    jButtonRemTherapeut.setBounds(new Rectangle(570, 459, 115, 35));
    jButtonRemTherapeut.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonRemTherapeut.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonRemTherapeut_actionPerformed(e);
        }
      });
    jButtonRemPatient.setText("Löschen");
    jButtonRemPatient.setBounds(new Rectangle(915, 458, 115, 35));
    jButtonRemPatient.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonRemPatient.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonRemPatient_actionPerformed(e);
        }
      });
    jComboBoxAblaufplan.setBounds(new Rectangle(20, 95, 855, 35));
    jComboBoxAblaufplan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(20, 140, 345, 355));
    jButtonChange.setText("Sizungsdaten ändern");
    jButtonChange.setBounds(new Rectangle(16, 507, 190, 30));
    jButtonChange.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonChange.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonChange_actionPerformed(e);
        }
      });
    jButtonTermin.setText("Termin vereinbaren");
    jButtonTermin.setBounds(new Rectangle(16, 547, 190, 30));
    jButtonTermin.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonTermin.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonTermin_actionPerformed(e);
        }
      });
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonAddTherapeut, null);
    cp.add(jButtonAddPatient, null);
    cp.add(jButtonRemPatient, null);
    cp.add(jButtonRemTherapeut, null);
    cp.add(jButtonChange, null);
    cp.add(jButtonTermin, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonAddTherapeut, null);
    cp.add(jButtonAddPatient, null);
    cp.add(jButtonRemPatient, null);
    cp.add(jButtonRemTherapeut, null);
    cp.add(jScrollPane1, null);
    cp.add(jComboBoxAblaufplan, null);
    cp.add(jLabel4, null);
    cp.add(jScrollPane3, null);
    cp.add(jLabel3, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldGrName, null);
    cp.add(jButtonAbbrechen, null);
    // These base columns are added once per dialog, while init only adds or removes "Kloneid", so
    // the clone column is always the fourth one, matching the row builders that put getCloneID at
    // index 3.
    columnNamesVKl.add(new String("ID"));
    columnNamesVKl.add(new String("Patienten"));
    columnNamesVKl.add(new String("Geb. Datum"));
    init();
  }

  /**
   * Runs at the end of jbInit and again after a session change; for an existing group it reloads
   * both assignment tables from the database, so any therapist or patient edits not yet saved are
   * lost.
   */
  void init()
  {
    sqlCommands              = new Vector();
    jButtonAddTherapeut.setEnabled(true);
    jButtonAddPatient.setEnabled(true);
    jButtonSpeichern.setEnabled(true);
    // The column names set here are removed before they are added, so a later call of init,
    // after a change of session data, does not append "Kloneid", "ID" and "Therapeuten" again.
    columnNamesVKl.remove("Kloneid");
    // Each place that builds patient rows checks the same flag, so rows get a fourth value exactly
    // when this column exists.
    if(session.isKlonenAktiv())
    {
      columnNamesVKl.add("Kloneid");
    }  
    columnNamesVTh.removeAllElements();
    columnNamesVTh.add("ID");
    columnNamesVTh.add("Therapeuten");
    // Fills the combo before the tables so the group's stored plan number is preselected.
    showAblaufplanprotoyp();
    if(!neue)
    {
      jTextFieldGrName.setText(selectedThGruppe.getGr_name());
      showTableTherapeut();
      showTablePatient();
      AmbOS_Ablaufplanprototyp fProjekt = new AmbOS_Ablaufplanprototyp();
      // With plan number 0 no plan table is built, jTableAblaufplan keeps its old value, which is
      // null on first use, and jButtonChange_actionPerformed returns early.
      if(selectedThGruppe.getPrj_comb_nr() != 0)
      {
        fProjekt.setID(selectedThGruppe.getPrj_comb_nr());
        Hashtable ablaufplan = fProjekt.getAblaufplan(session);
        sitzungen = selectedThGruppe.getSitzungen(session,"");
        stattgefundeneSitzungen = new Vector();
        Vector dates = new Vector();
        // pro Datum nur die erste Sitzung übernehmen
        for(int i = 0 ; i < sitzungen.size() ; i++)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);
          // Dates are compared with equals in the order getSitzungen returns them; for sessions A
          // on 01.03, B on 01.03 and C on 08.03, only A and C are kept.
          if(! dates.contains(sitzung.getDatum()))
          { 
            dates.add(sitzung.getDatum());
            stattgefundeneSitzungen.add(sitzung);
          }
        }  
        setHashTableToTableNew(ablaufplan);
      } 
    }
  }

  /**
   * Builds the plan table with one row per held session, numbered from 1, followed by one row per
   * plan entry no held session used up. The passed Hashtable is changed, because each held session
   * removes one entry whose value equals its session type number. Example: plan values {5, 5, 7},
   * held types 5 and 9 give rows 1 (type 5, dated), 2 (type 9, dated), then the leftover 5 and 7
   * as rows 3 and 4 in the Hashtable's enumeration order, which is not sorted by key.
   */
  void setHashTableToTableNew(Hashtable hashTable)
  {
    Enumeration eKeys1;
    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Stattgef. am");    
    columnNamesV.add("Dauer");
    // The old table is removed before a new one is added, so the viewport never holds two tables.
    if(jTableAblaufplan != null) 
      jScrollPane1.getViewport().remove(jTableAblaufplan);
    Vector rowData = new Vector();
    for(int i = 0 ; i < stattgefundeneSitzungen.size() ; i++)
    {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(i);
      // A fresh enumeration is taken for each session because the previous pass may have removed
      // an entry.
      eKeys1 = hashTable.keys();
      while(eKeys1.hasMoreElements())
      {
        Integer key = (Integer)eKeys1.nextElement();
        Integer value = (Integer)hashTable.get(key);
        if(value.intValue() == sitzung.getSitzungstyp_nr())
        {  
          // Breaking right after the removal means one held session uses up at most one plan
          // entry, even when several entries share its type.
          hashTable.remove(key);
          break;
        }
      }
      Vector colData = new Vector();
      colData.add(new Integer(i + 1));
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr())));
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
      colData.add(new Integer(sitzung.getDauer()));
      rowData.add(colData);
    }
    Enumeration eKeys = hashTable.keys();
    // Numbering of the planned rows continues after the held rows, for example at 3 when two
    // sessions were held.
    int noOfRows = rowData.size() + 1;
    while(eKeys.hasMoreElements())
    {
      Integer key = (Integer)eKeys.nextElement();
      Vector colData = new Vector();
      colData.add(new Integer(noOfRows));
      Integer sitzTypnr = (Integer)hashTable.get(key);
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(sitzTypnr));
      // Planned rows have empty date and duration cells, which tell them apart from held rows.
      colData.add("");
      colData.add("");
      rowData.add(colData);
      noOfRows++;
    }
    // The model is wrapped without a sorter, so a selected row index is also the model row used by
    // jButtonChange_actionPerformed.
    TherOS_TableModel tableModel1 = new TherOS_TableModel(rowData,columnNamesV);
    jTableAblaufplan = new TherOS_Table(tableModel1, false);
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
   * Order matters: a new group needs its number from the sequence and its row inserted before the
   * link rows that refer to that number are written. A failed insert shows the session's error
   * text and returns with the dialog still open and nothing else saved.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e)
  {
    if(neue)
    {
      selectedThGruppe.setGr_name(jTextFieldGrName.getText());
      // The sequence value is narrowed with intValue, so a value beyond the int range would wrap.
      Long nextGruppenNr = session.ds.getSequenceNextValue("ZPT_THERAPIE_GRUPPE_SEQ", getSession());
      selectedThGruppe.setGr_nr(nextGruppenNr.intValue());
      if(! session.ds.executeCommand(selectedThGruppe.getInsertCmd(),session))
      {
        JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
        return;
      }  
    }
    // Both calls rewrite links only when their table exists.
    savePatienten();
    saveTherapeuten();
    try
    {  
      // An exception from the batch is caught and ignored and the save goes on; the list is
      // cleared only when the batch returns normally.
      session.ds.executeCommandsBatch(sqlCommands,session);
      sqlCommands.removeAllElements();
    }
    catch(Exception exp)
    { 
    }
    // Set again for both new and existing groups so the update command carries the current text.
    selectedThGruppe.setGr_name(jTextFieldGrName.getText());
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    // A null selection, as with an empty combo, leaves the group's plan number unchanged.
    String selectedAblauf = (String)jComboBoxAblaufplan.getSelectedItem();
    if(selectedAblauf != null)
    {
      // Matching is by name, so of two prototypes with the same name the first in the list is
      // taken.
      for(int i = 0 ; i < projCombiVec.size() ; i++)
      {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if(selectedAblauf.equals(projekt_comb.getName()))
        {
          break;
        }
      }
      if(projekt_comb != null)
      {
        selectedThGruppe.setPrj_comb_nr(projekt_comb.getID());
      }
    }
    // The group row is written last, carrying the name and plan number set above.
    session.ds.executeUpdateCommand(selectedThGruppe.getUpdateCmd(),session);
    if(parentDlg != null)
      parentDlg.suchen();
    disposeZpt();
  }

  /**
   * Closes without saving the tables or the name, but still refreshes the search list; session
   * changes from jButtonChange_actionPerformed were already written and are not undone.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e)
  {
    if(parentDlg != null)
      parentDlg.suchen();
    disposeZpt();
  }

  /**
   * Lets the user pick one of all therapists, sorted by name, and appends that therapist to the
   * table in memory only. At least one therapist row is needed, since possibleValues[0] is passed
   * as the default choice.
   */
  private void jButtonAddTherapeut_actionPerformed(ActionEvent e)
  {
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"THERAPEUT","*","","order by name");
        Vector obArray = ds.getObjectArray();
        AmbOS_Dienstleister therapeut = null;
        Vector tmpV = new Vector();
        if(obArray != null)
        {
           for(int i = 0; i < obArray.size(); i++)
           {
             therapeut = (AmbOS_Dienstleister)obArray.elementAt(i);
             tmpV.add(therapeut.getNameVoname());
           }
        }
        Object[] possibleValues = tmpV.toArray();
        String selectedValue = (String)JOptionPane.showInputDialog(this,
                             "Auswählen                                                ",
                             "Ein Therapeut für Gruppentherapie",JOptionPane.QUESTION_MESSAGE,null,possibleValues,possibleValues[0]);
        if(selectedValue != null)
        {
          // The choice comes back as a display name, so of two therapists with the same name the
          // first in name order is taken.
          for(int i = 0 ; i < obArray.size() ; i++)
          {
            therapeut = (AmbOS_Dienstleister)obArray.elementAt(i);
            if(selectedValue.equals(therapeut.getNameVoname()))
            {
              break;
            }
          }
          if(therapeut != null)
          {
            if(tableTh != null)
              jScrollPane2.getViewport().remove(tableTh);
            Vector rowData = new Vector();
            // Existing rows are copied by ID and name from the model; there is no check for an ID
            // already listed, so the same therapist can appear twice.
            if(tableModelTh != null)
            {
              for(int i = 0 ; i <  tableModelTh.getRowCount() ;i++)
              {
                Vector colData = new Vector();
                colData.add(tableModelTh.getValueAt(i,0));
                colData.add(tableModelTh.getValueAt(i,1));
                rowData.add(colData);
              }
            }
            Vector colData = new Vector();
            colData.add(new Integer(therapeut.getTherapeut_nr()));
            colData.add(therapeut.getNameVoname());
            rowData.add(colData);
            // A new model, sorter and table replace the old ones on every change, which is why the
            // old table was removed from the viewport first.
            tableModelTh = new TherOS_TableModel(rowData,columnNamesVTh);
            TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
            tableTh = new TherOS_Table(sorter,false);
            tableTh.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            // Linking the header lets a click sort the view, so view rows can differ from model
            // rows; the remove handlers map them back with modelRow.
            sorter.setTableHeader(tableTh.getTableHeader());
            tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
            tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Jetzt  ID spaltenbreite 0 setzen:
            tableTh.getColumn("ID").setMinWidth(0);
            tableTh.getColumn("ID").setMaxWidth(0);
            jScrollPane2.getViewport().add(tableTh, null);
          }
        }
  }

  /**
   * Searches patients by surname, lets the user pick one and appends that patient to the table in
   * memory only; an empty search result shows a message and returns.
   */
  private void jButtonAddPatient_actionPerformed(ActionEvent e)
  {
    String inputValue = JOptionPane.showInputDialog(this,"Patientensuche(über Nachname):");
    Vector obArray = session.getPatientVecUeberName(inputValue);
    if(obArray.size() == 0)
    {
      JOptionPane.showMessageDialog(this,"Es wurde kein Patient mit diesem Nachname gefunden!");
      return;
    }
    AmbOS_Patient patient = null;
    Vector tmpV = new Vector();
    if(obArray != null)
    {
       for(int i = 0; i < obArray.size(); i++)
       {
         AmbOS_Patient pat = (AmbOS_Patient)obArray.elementAt(i);
         if(session.isKlonenAktiv())
          tmpV.add(pat.getPatient_nr() + "," + pat.getPatNameVornameGebDatum() + "," + pat.getCloneID());
         else
          tmpV.add(pat.getPatient_nr() + "," +pat.getPatNameVornameGebDatum());
       }
    }
    // Each label starts with the patient number followed by a comma, which the code below relies
    // on to find the chosen patient.
    Object[] possibleValues = tmpV.toArray();
    String selectedValue = (String)JOptionPane.showInputDialog(this,
                         "Auswählen                                                ",
                         "Ein Patient für Gruppentherapie",JOptionPane.QUESTION_MESSAGE,null,possibleValues,possibleValues[0]);
    if(selectedValue != null)
    {
      // For a label beginning "4711," parts[0] is "4711", which is parsed and matched against
      // getPatient_nr.
      String[] parts = selectedValue.split(",");
      Long patNr = Long.parseLong(parts[0]);
      for(int i = 0 ; i < obArray.size() ; i++)
      {
        AmbOS_Patient pat = (AmbOS_Patient)obArray.elementAt(i);
        if(pat.getPatient_nr() == patNr.longValue())
        {
          patient = pat;
          break;
        }
      }
      if(patient != null)
      {
        if(tableKl != null)
          jScrollPane3.getViewport().remove(tableKl);
        // Rows get three values, plus the clone ID when cloning is active, matching the columns
        // set in init.
        rowDataKl = new Vector();
        if(tableModelPat != null)
        {
          for(int i = 0 ; i <  tableModelPat.getRowCount() ;i++)
          {
            Vector colData = new Vector();
            colData.add(tableModelPat.getValueAt(i,0));
            colData.add(tableModelPat.getValueAt(i,1));
            colData.add(tableModelPat.getValueAt(i,2));
            if(session.isKlonenAktiv())
            {  
              colData.add(tableModelPat.getValueAt(i,3));
            }
            rowDataKl.add(colData);
          }
        }
        Vector colData = new Vector();
        // Column 0 holds getID_Long, which savePatienten casts to Long to look the patient up
        // again.
        colData.add(patient.getID_Long());
        colData.add(patient.getPatNameVorname());
        colData.add(patient.getGeburts_datumStr());
        if(session.isKlonenAktiv())
        {  
          colData.add(patient.getCloneID());
        }
        rowDataKl.add(colData);
        tableModelPat = new TherOS_TableModel(rowDataKl,columnNamesVKl);
        TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelPat);
        tableKl = new TherOS_Table(sorter, false);
        sorter.setTableHeader(tableKl.getTableHeader());
        tableKl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableKl.getColumn("ID").setMinWidth(0);
        tableKl.getColumn("ID").setMaxWidth(0);
        jScrollPane3.getViewport().add(tableKl, null);
      }
    }
  }

  /**
   * Removes the selected therapist from the table in memory; the database changes only when the
   * dialog is saved. The table is rebuilt without the selected model row, so the selection is lost
   * afterwards.
   */
  private void jButtonRemTherapeut_actionPerformed(ActionEvent e)
  {
    // tableTh is dereferenced before the null check below, so the button must not be used before a
    // table exists. The selected view index is mapped to its model row before rows are compared.
    int selectRowNo = tableTh.getSelectedRow();
    if(selectRowNo == -1)
    {   return;
    }
    selectRowNo = modelRow(tableTh, tableModelTh, selectRowNo);
    if(tableTh != null)
      jScrollPane2.getViewport().remove(tableTh);
    Vector rowData = new Vector();
    for(int i = 0 ; i <  tableModelTh.getRowCount() ;i++)
    {
      if(selectRowNo != i)
      {    // alles ausser die selekierte Reihe
        Vector colData = new Vector();
        colData.add(tableModelTh.getValueAt(i,0));
        colData.add(tableModelTh.getValueAt(i,1));
        rowData.add(colData);
      }
    }
    tableModelTh = new TherOS_TableModel(rowData,columnNamesVTh);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
    tableTh = new TherOS_Table(sorter,false);
    tableTh.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    sorter.setTableHeader(tableTh.getTableHeader());
    tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Jetzt  ID spaltenbreite 0 setzen:
    tableTh.getColumn("ID").setMinWidth(0);
    tableTh.getColumn("ID").setMaxWidth(0);
    jScrollPane2.getViewport().add(tableTh, null);
  }

  /**
   * Reads the ID at viewRow through the table's own model, the sorter, and returns the first row
   * of the plain model holding an equal ID, or viewRow itself when the ID is null or not found.
   * Example: model IDs [3, 1, 2] sorted ascending show 1, 2, 3; view row 0 reads ID 1, found at
   * model row 1. With duplicate IDs the first equal row is returned.
   */
  private int modelRow(TherOS_Table table, TherOS_TableModel model, int viewRow)
  {
    // The ID in column 0 finds the selected row of the sorted view in the unsorted model.
    Object id = table.getModel().getValueAt(viewRow,0);
    for(int i = 0 ; i < model.getRowCount() ; i++)
    {
      if(id != null && id.equals(model.getValueAt(i,0)))
        return i;
    }
    return viewRow;
  }

  /**
   * Loads only the therapists linked to the group in the database, replacing any table edits not
   * yet saved.
   */
  void showTableTherapeut()
  {
    if(tableTh != null)
      jScrollPane2.getViewport().remove(tableTh);
    // nur die zugeordneten Therapeuten anzeigen!!
    Vector therapeutenVec = selectedThGruppe.getTherapeuten(session);
    Vector rowData = new Vector();
    for(int i = 0 ; i < therapeutenVec.size() ; i++)
    {
      AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)therapeutenVec.elementAt(i);
      Vector colData = new Vector();
      // Therapist numbers are stored as Integer, the type saveTherapeuten casts column 0 to.
      colData.add(new Integer(therapeut.getTherapeut_nr()));
      colData.add(therapeut.getNameVoname());
      rowData.add(colData);
    }
    tableModelTh = new TherOS_TableModel(rowData,columnNamesVTh);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
    tableTh = new TherOS_Table(sorter,false);
    tableTh.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    sorter.setTableHeader(tableTh.getTableHeader());
    tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Jetzt  ID spaltenbreite 0 setzen:
    tableTh.getColumn("ID").setMinWidth(0);
    tableTh.getColumn("ID").setMaxWidth(0);
    jScrollPane2.getViewport().add(tableTh, null);
  }

  /**
   * Loads only the patients linked to the group in the database and rebuilds the patient table the
   * same way as showTableTherapeut.
   */
  void showTablePatient()
  {
    if(tableKl != null)
      jScrollPane3.getViewport().remove(tableKl);
    // nur die zugeordneten Patienten anzeigen!!
    Vector patientenVec = selectedThGruppe.getPatienten(session);
    rowDataKl = new Vector();
    for(int i = 0 ; i < patientenVec.size() ; i++)
    {
      AmbOS_Patient patient = (AmbOS_Patient)patientenVec.elementAt(i);
      Vector colData = new Vector();
      colData.add(patient.getID_Long());
      colData.add(patient.getPatNameVorname());
      colData.add(patient.getGeburts_datumStr());
      if(session.isKlonenAktiv())
      {
        colData.add(patient.getCloneID());
      }
      rowDataKl.add(colData);
    }
    tableModelPat = new TherOS_TableModel(rowDataKl,columnNamesVKl);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelPat);
    tableKl = new TherOS_Table(sorter,false);
    tableKl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    sorter.setTableHeader(tableKl.getTableHeader());
    tableKl.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableKl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Jetzt  ID spaltenbreite 0 setzen:
    tableKl.getColumn("ID").setMinWidth(0);
    tableKl.getColumn("ID").setMaxWidth(0);
    jScrollPane3.getViewport().add(tableKl, null);
  }

  /**
   * Fills the combo with the names of all prototypes whose GRUPPEN_ABL_PT is 'J' and selects the
   * one whose ID equals the group's plan number; if several match, the last one's name is
   * selected.
   */
  void showAblaufplanprotoyp()
  {
    int comb_nr = 0;
    if(selectedThGruppe != null)
    {  
      comb_nr = selectedThGruppe.getPrj_comb_nr();
    }
    String selectedValue = "";
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","GRUPPEN_ABL_PT='J'","");
    projCombiVec = dataSource.getObjectArray();
    // Clearing first keeps repeated init calls from appending the names again.
    jComboBoxAblaufplan.removeAllItems();
    for(int i = 0; i < projCombiVec.size(); i++)
    {
       AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
       jComboBoxAblaufplan.addItem(projekt_comb.getName());
       if(comb_nr == projekt_comb.getID())
       {
         selectedValue = projekt_comb.getName();
       }  
    }
    // When no ID matches, the empty string is passed as the item to select.
    jComboBoxAblaufplan.setSelectedItem(selectedValue);
  }

  /**
   * Removes the selected patient from the table in memory in the same way as the therapist
   * removal, copying the clone column only when cloning is active.
   */
  private void jButtonRemPatient_actionPerformed(ActionEvent e)
  {
    int selectRowNo = tableKl.getSelectedRow();
    if(selectRowNo == -1)
    {   return;
    }
    selectRowNo = modelRow(tableKl, tableModelPat, selectRowNo);
    if(tableKl != null)
      jScrollPane3.getViewport().remove(tableKl);
    rowDataKl = new Vector();
    for(int i = 0 ; i <  tableModelPat.getRowCount() ;i++)
    {
      if(selectRowNo != i)
      {    // alles ausser die selekierte Reihe
        Vector colData = new Vector();
        colData.add(tableModelPat.getValueAt(i,0));
        colData.add(tableModelPat.getValueAt(i,1));
        colData.add(tableModelPat.getValueAt(i,2));
        if(session.isKlonenAktiv())
        {  
          colData.add(tableModelPat.getValueAt(i,3));
        }  
        rowDataKl.add(colData);
      }
    }
    tableModelPat = new TherOS_TableModel(rowDataKl,columnNamesVKl);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelPat);
    tableKl = new TherOS_Table(sorter,false);
    tableKl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    sorter.setTableHeader(tableKl.getTableHeader());
    tableKl.setPreferredScrollableViewportSize(new Dimension(500, 70));
    tableKl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Jetzt  ID spaltenbreite 0 setzen:
    tableKl.getColumn("ID").setMinWidth(0);
    tableKl.getColumn("ID").setMaxWidth(0);
    jScrollPane3.getViewport().add(tableKl, null);
  }

  /**
   * When the patient table exists, all patient links of the group are deleted and one link is
   * inserted per table row, so rows removed in the dialog disappear from the database. For a new
   * group the table exists only once a patient was added.
   */
  void savePatienten()
  {
    String selectedPatient = "";
    if(tableKl != null)
    {
      selectedThGruppe.deleteAllePatienten(session);
      TherOS_Crypt crypt = new TherOS_Crypt();
      for(int i = 0 ; i < tableKl.getModel().getRowCount() ;i++)
      {
        // Rows whose ID is not found by getPatientUeberNrVomSpeicher get no link.
        Long patID = (Long)tableKl.getModel().getValueAt(i,0);
        AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(patID);
        if(patient != null)
        {
          AmbOS_TherapieGR_Klient klGr_th = new AmbOS_TherapieGR_Klient();
          klGr_th.setGr_nr(selectedThGruppe.getGr_nr());
          klGr_th.setKlient_nr(patient.getPatient_nr());
          // A link is inserted only when isPatient reports none for this patient number.
          if(! selectedThGruppe.isPatient(session,patient.getPatient_nr()))
          {  
            session.ds.executeCommand(klGr_th.getInsertCmd(),session);
          }
        }
      }  
    }
  }

  /**
   * When the therapist table exists, all therapist links of the group are deleted and rebuilt from
   * the table rows, with the group number set above.
   */
  void saveTherapeuten()
  {
    String selectedTherapeut = "";
    if(tableTh != null)
    {
      selectedThGruppe.deleteAlleTherapeuten(session);
      for(int i = 0 ; i < tableTh.getModel().getRowCount() ;i++)
      {
        Integer th_nr = (Integer)(tableTh.getModel().getValueAt(i,0));
        // Rows with a null ID are skipped.
        if(th_nr != null)
        {
          AmbOS_TherapieGR_Therapeut thGr_th = new AmbOS_TherapieGR_Therapeut();
          thGr_th.setGr_nr(selectedThGruppe.getGr_nr());
          thGr_th.setTherapeut_nr(th_nr);
          session.ds.executeCommand(thGr_th.getInsertCmd(),session);
          if(! selectedThGruppe.isTherapeut(session,th_nr))
          {  
            session.ds.executeCommand(thGr_th.getInsertCmd(),session);
          }
        }
      }  
    }
  }

  /**
   * Changes date and duration of the sessions behind the selected plan row and writes them to the
   * database at once, without waiting for the save button.
   */
  private void jButtonChange_actionPerformed(ActionEvent e)
  {
    if(jTableAblaufplan == null)
      return;
    int selectRowNo = jTableAblaufplan.getSelectedRow();
    if(selectRowNo == -1)
      return;
    // Column 2 holds the date as text in dd.mm.yyyy form and column 1 the session type name, as
    // built by setHashTableToTableNew.
    String sitzDatumStr = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo,2);
    String sitzTypName = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo,1);
    Date sitzDatum = TherOS_Format.stringToDateToDDMMYYYY(sitzDatumStr); 
    if(sitzDatum == null)
      return;

    // The inherited dialog stores the entry in the field inputValue, which is compared below; an
    // empty entry ends the change.
    showInputDialogAmbOS("Sitzungsdatum","Sitzungsdatum(tt.mm.jjjj)",sitzDatumStr,1,10); 
    if(inputValue.equals(""))
      return;
    Date newDate = TherOS_Format.stringToDateToDDMMYYYY(inputValue); 
    String inputString = JOptionPane.showInputDialog(this,"Bitte Dauer eingeben:");
    if(inputString == null)
      return;
    // A result of 0 is treated as invalid and stops the change before anything is written.
    int dauer = TherOS_Format.convertStringToInt(inputString);
    if(dauer == 0)
    {
      JOptionPane.showMessageDialog(this,"Bitte Dauer richtig eingeben!");
      return;
    }
    // Every loaded session with the same date and a type name equal ignoring case is updated, not
    // only the one shown; two sessions of one type on the same date both get the new date and
    // duration.
    for(int i = 0 ; i < sitzungen.size() ; i++)
    {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);
      if(sitzDatum.equals(sitzung.getDatum()) && sitzung.getSitzungstypName(session).equalsIgnoreCase(sitzTypName))
      {
        // The copy keeps the values before the change and is passed to getUpdateCmd together with
        // the changed session.
        AmbOS_Sitzung copy = sitzung.copy();
        sitzung.setDauer(dauer);
        sitzung.setDatum(newDate);
        String updateStr = sitzung.getUpdateCmd(copy,session);     
        session.ds.executeCommand(updateStr,session); 
      }
    }  
    // Rebuilds the plan table with the new dates, and also reloads both assignment tables from the
    // database.
    init();
  }
 
  /**
   * Opens the month view for appointments of this group, limited to the logged-in therapist's
   * location unless the session is an administrative one, which passes "-Alle-".
   */
  private void jButtonTermin_actionPerformed(ActionEvent e)
  {
    String standOrt = "-Alle-";
    if(! session.istVerwaltung())
      standOrt = session.getLogin_therapeut().getStandort();
    AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this,"",null,null,selectedThGruppe,standOrt);
    // Component.getSize returns a new Dimension, so the clamping below only affects centering and
    // does not resize the dialog.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = terminPlan.getSize();
    if(dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if(dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    // A 1000x700 dialog on a 1920x1080 screen is placed at (460, 190).
    terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    terminPlan.visible(true);
  }

  /**
   * After a yes answer, deletes from the database every loaded session whose date equals the
   * selected plan row's date cell, whatever its type.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e)
  { 
    int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?!\n","Gruppensitzung löschen",JOptionPane.YES_NO_OPTION);
    if(retVal == JOptionPane.YES_OPTION)
    {
      int selectRowNo = jTableAblaufplan.getSelectedRow();
      if(selectRowNo == -1)
        return;
      Date sitzDatum = (Date)jTableAblaufplan.getModel().getValueAt(selectRowNo,2);
      for(int i = 0 ; i < sitzungen.size() ; i++)
      {
        AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);
        if(sitzDatum.equals(sitzung.getDatum()))
        {
          session.ds.executeCommand(sitzung.getDeleteCmd(),session);
        }
      }
      // Reloads so the plan table no longer shows the deleted sessions.
      init();
    }  
  }
 }
