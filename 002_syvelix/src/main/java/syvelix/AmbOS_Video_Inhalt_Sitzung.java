/*
 * Lists the contents recorded on one video band in a sortable three-column table and lets the user
 * delete, renumber or add contents, writing each change through session.ds. init reloads the
 * band's contents and rebuilds the table; the delete, edit and add handlers call it after their
 * changes, except when they return early. The band's recorded duration follows its contents:
 * deleting subtracts the linked session's length, adding a session adds it, and the band row is
 * then updated. Adding ties the band to a patient if it has none, then offers that patient's past
 * sessions to choose from.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Video_Band;
import brilario.AmbOS_Video_Inhalt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class AmbOS_Video_Inhalt_Sitzung extends AmbOS_Dialog {
 
  private JButton jButtonSchliessen = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Band whose contents are shown; set once in the constructor and changed in place when its
   * duration or patient changes.
   */
  private AmbOS_Video_Band videoBand;
  private JButton jButtonLoeschen = new JButton();
  private JButton jButtonAdd = new JButton();
  private JButton jButtonEdit = new JButton();
  /**
   * Contents in model order, matching the table model rows; refreshed by init and after a delete,
   * so sorter row indices map back into it.
   */
  private Vector inhalte;
  /**
   * Stays null until init finds contents, which is why the delete handler checks it first.
   */
  private TherOS_Table table;


  public AmbOS_Video_Inhalt_Sitzung(AmbOS_Dialog parent,String title,boolean modal,AmbOS_Video_Band dasObjekt) {

    super(parent, title, modal);
    // Assigned before jbInit because init reads the band at once.
    videoBand = dasObjekt;
    try {
      jbInit();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
  }



  private void jbInit() throws Exception  {

    this.setSize(new Dimension(648, 476));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Videoband-Nr.:");
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(475, 385, 130, 40));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
        }
       });
    jScrollPane1.setBounds(new Rectangle(20, 30, 600, 265));
    jButtonLoeschen.setText("Löschen");
    jButtonLoeschen.setBounds(new Rectangle(20, 385, 130, 40));
    jButtonLoeschen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonLoeschen.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
     jButtonLoeschen_actionPerformed(e);
       }
    });
    jButtonAdd.setText("Einfügen");
    jButtonAdd.setBounds(new Rectangle(320, 385, 135, 40));
    jButtonAdd.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
     jButtonAdd_actionPerformed(e);
       }
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(170, 385, 135, 40));
    jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(ActionEvent e) {
     jButtonEdit_actionPerformed(e);
       }
    });
    cp.add(jButtonEdit, null);
    cp.add(jButtonAdd, null);
    cp.add(jButtonLoeschen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSchliessen, null);

    init();
  }


// Methoden  **************************************************************************** 

  void init() {
  
    // Re-read on every call so the list mirrors what is stored after each change.
    inhalte = videoBand.getVideoInhalte(session);
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    columnNames.add("Inhalt-Titel");
    columnNames.add("Patient Nr.");
    // When the band returns null no table is built and the scroll pane keeps whatever view it
    // already had.
    if (inhalte!=null ) {
      Vector rowData = new Vector();

      for (int i=0; i<inhalte.size();i++) {
        AmbOS_Video_Inhalt inhalt = (AmbOS_Video_Inhalt)inhalte.elementAt(i);
        Vector colData = new Vector();
        // The Nr. column shows getEnde, the same value the edit action overwrites.
        colData.add(new Integer(inhalt.getEnde()));
        colData.add(inhalt.getInhalt(session));
        AmbOS_Sitzung sitzng = inhalt.getSitzungObjekt(session);
        // Contents without a linked session get an empty patient cell instead of a number.
        if (sitzng!=null) {
          colData.add(Long.valueOf(sitzng.getKlient_nr()));
        }
        else {
          colData.add("");
        }

        rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNames);
      // The sorter lets header clicks reorder rows, so handlers must translate view rows back
      // through modelIndex.
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(sorter,false);  
      sorter.setTableHeader(table.getTableHeader());
      // Preferred widths 95, 400 and 100 add up to 595, close to the 600-pixel scroll pane.
      TableColumn col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(95);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(400);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(100);
      // Adding to the viewport replaces its current view, so each init swaps in the fresh table.
      jScrollPane1.getViewport().add(table,null);
    }
  }



//Button-Actions**************************************************************************

/************Schliessen**********************************************************/
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {

    disposeZpt();
  }

/************Löschen**********************************************************/
  private void jButtonLoeschen_actionPerformed(ActionEvent e) {

    // getSelectedRow is -1 with nothing selected; then nothing is deleted but the table is still
    // rebuilt.
    if (table!=null && table.getSelectedRow()!=-1) {
      // If sorting puts model row 3 in view row 0, modelIndex(0) gives 3, so the content actually
      // clicked is removed.
      int selectRowNo = ((TherOS_TableSorter) table.getModel()).modelIndex(table.getSelectedRow());
      AmbOS_Video_Inhalt inhalt = (AmbOS_Video_Inhalt)inhalte.elementAt(selectRowNo);
      AmbOS_Sitzung sitzung = inhalt.getSitzungObjekt(session);
      int aufgenDauer = videoBand.getAufgenommeneDauer();
      // The duration is lowered in memory before the delete and written to the database only if
      // the delete succeeds.
      if (sitzung!=null) {
        videoBand.setAufgenommeneDauer(aufgenDauer - sitzung.getDauer());
      }
      if (session.ds.executeCommand(inhalt.getDeleteCmd(),session)) {

        inhalte = videoBand.getVideoInhalte(session);
        // With no contents left the duration is set to exactly 0 instead of keeping the result of
        // the subtraction.
        if (inhalte.size()==0) {
          videoBand.setAufgenommeneDauer(0);
        }
        session.ds.executeCommand(videoBand.getUpdateCmd(),session);
      }
    }
    init();
  }


/************Bearbeiten**********************************************************/

  private void jButtonEdit_actionPerformed(ActionEvent e) {

    // Prompts once for every content in model order, not just the selected one; cancelling any
    // prompt returns at once, keeping earlier updates but skipping the table refresh.
    if (inhalte!=null) {
      for (int i=0; i<inhalte.size();i++) {
        AmbOS_Video_Inhalt inhalt = (AmbOS_Video_Inhalt)inhalte.elementAt(i);
        String inputValue = JOptionPane.showInputDialog(this,"Neu Nr. für "+
                                                              inhalt.getInhalt(session)+" eingeben:");
        if (inputValue==null) {return;}
        // The typed text is parsed as an Integer, so non-numeric input throws
        // NumberFormatException here.
        inhalt.setEnde(new Integer(inputValue));
        session.ds.executeCommand(inhalt.getUpdateCmd(),session);
      }
    }
    init();
  }


/************Einfügen**********************************************************/

  private void jButtonAdd_actionPerformed(ActionEvent event) {

    String sqlWhere="";
    // Patient number 0 means the band has no patient yet: the number typed in must be numeric and
    // exist in KLIENT, and the band then takes that number, a title built from it and the
    // patient's therapist.
    if (videoBand.getPatientNr()==0) {
      inputValue = JOptionPane.showInputDialog(this,"Patient Nr. eingeben:");
      if (inputValue==null) {return;}
      try {
        // Parsed only as a check; the result is discarded and the typed string is used below.
        Integer.parseInt(inputValue);
      }
      catch (Exception ex1) {
          JOptionPane.showMessageDialog(null, "Keine gültige Patientennr.");
          return;
      }
      String sqlWhere1="KLIENT_NR="+inputValue;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere1,"");
      ds.setFetchSize(1);
      Vector vec = ds.getObjectArray();
      if (vec.size()<=0) {
        JOptionPane.showMessageDialog(null, "Kein Patient mit nr.="+inputValue+" gefunden!");
        return;
      }
      AmbOS_Patient patient = (AmbOS_Patient)vec.elementAt(0);
      sqlWhere="KLIENT_NR="+inputValue+" AND SITZUNGS_DATUM<'31.12.2999'";
      videoBand.setPatientNr(Integer.parseInt(inputValue));
      // For input 42 the title becomes KL: #42#.
      videoBand.setBand_titel("KL: #"+inputValue+"#");
      videoBand.setDienstleisterNr(patient.getTherapeut_nr());
    }
    else {
      sqlWhere="KLIENT_NR="+videoBand.getPatientNr()+" AND SITZUNGS_DATUM<'31.12.2999'";
    }
    Vector sitzungen = new Vector();

    // Sessions come back ordered by date, so the choice list below is chronological.
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*",sqlWhere,"ORDER BY SITZUNGS_DATUM");
    ds.setFetchSize(10000);
    Vector sitzungenVector = ds.getObjectArray();
    for (int i=0; i<sitzungenVector.size(); i++) {

      AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
      // Only sessions dated before getDateForAblaufPlan are offered, matching the message about
      // sessions that took place.
      if (TherOS_Format.getDateForAblaufPlan().after(sitzung.getDatum())) {
        // Each choice is encoded as session number, display date and type name joined by
        // semicolons; the tokenizer below splits them back in that order.
        sitzungen.add(sitzung.getSitzungs_nr()+";"+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())
                      +";"+sitzung.getSitzungsTyp(session).getName());
      }
    }
    Object possibleValues1[] = sitzungen.toArray();
    if (possibleValues1.length==0) {
      JOptionPane.showMessageDialog(this, "Keine stattgefundenen Sitzungen gefunden!");
      return;
    }
    String selectedValue1 = (String) JOptionPane.showInputDialog(this,"Auswählen","Stattgefunden Sitzungen",
    JOptionPane.INFORMATION_MESSAGE,null,possibleValues1,possibleValues1[0]);
    if (selectedValue1==null) {return;}
    String sitzNrStr ="0";
    // The first token is the session number; date and type are read further down to build the
    // content label.
    StringTokenizer st = new StringTokenizer(selectedValue1,";");
      sitzNrStr = st.nextToken();
    int sitzNr = Integer.parseInt(sitzNrStr);
    //Benötigte Länge neu setzen
    for (int i=0; i<sitzungenVector.size(); i++) {

      AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
      // Adds the chosen session's length to the band once; break stops at the first matching
      // number.
      if (sitzung.getSitzungs_nr() == sitzNr) {
        int aufgenDauer = videoBand.getAufgenommeneDauer();
        videoBand.setAufgenommeneDauer(aufgenDauer+sitzung.getDauer());
        break;
      }
    }
    String date = st.nextToken();
    String typ = st.nextToken();
    AmbOS_Video_Inhalt videoInhalt = new AmbOS_Video_Inhalt();
    videoInhalt.setBand_nr(videoBand.getBand_nr());
    videoInhalt.setInhalt(inputValue);
    videoInhalt.setSitzungs_nr(sitzNr);
    // This label replaces the value set two lines above; it reads as the type name followed by the
    // date in parentheses.
    videoInhalt.setInhalt(typ+"("+date+")");
    videoInhalt.setTherapieAnzahl(session);
    // The band row, carrying the new duration and any newly set patient, is written only if the
    // insert succeeds.
    if (session.ds.executeCommand(videoInhalt.getInsertCmd(),session)) {
      session.ds.executeCommand(videoBand.getUpdateCmd(),session);
    }
    // Rebuilds the table so the inserted content appears; the early returns above skip this and
    // leave the table unchanged.
    init();
  }
}
