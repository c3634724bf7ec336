/*
 * Registers a batch of blank DVD records in the VIDEO_BAND table and lists the ones just created.
 * jbInit lays out the absolute-positioned panel and adds the site-number note and PDF button only
 * when the session has a nonzero site id. It then calls init, which shows the current highest
 * BAND_NR. The register button derives a count, either directly or from a target number, inserts
 * one record per sequence value and rebuilds the table from v_bandVec. The PDF button exports the
 * shared table and sorter fields that showInTable fills.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Video_Band;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class AmbOS_DVDs_Registrierung extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JTextfield jTextFieldDVDNrBis = new TherOS_JTextfield(12);
  private JLabel jLabel4 = new JLabel();
  private TherOS_JTextfield jTextFieldDvdAnzahl = new TherOS_JTextfield(12);
  private TherOS_JButtonErstellen jButtonRegistrieren = new TherOS_JButtonErstellen();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

  /**
   * Holds only the records created by the latest registration run; it is replaced on each run and
   * read by showInTable.
   */
  private Vector v_bandVec;  
  /**
   * Highest BAND_NR in VIDEO_BAND, read again after each run; a target number typed by the user is
   * counted relative to it.
   */
  private Long maxVideoBandNr = null;
  private TherOS_JTextfield jTextFieldMaxNr = new TherOS_JTextfield(12);
  private JLabel jLabel = null;
  private TherOS_JButtonPDF jButtonPrint = null;

  public AmbOS_DVDs_Registrierung() {
    // Passes a null parent, an empty title and non-modal to the full constructor.
    this(null, "", false);
  }

  public AmbOS_DVDs_Registrierung(AmbOS_MainFrame parent, String title,
      boolean modal) {
    super(parent, title, modal);
    // Any layout or database error during construction is printed and swallowed, which leaves a
    // partly built dialog.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(18, 189, 594, 68));
    // HTML wrapping lets the long note break across lines inside the label's fixed bounds; the
    // session's site id is inserted into the text at three places.
    String s = "<html><p style=\"text-align:center\">";
         s+= "ZPT ist in IV-Projekt aktiv und hat eine Kennung \""+session.getSTANDORTID()+"\". ";
         s+= "Diese Kennung wird bei allen fortlaufenden  Nummern an rechten Seite angefügt, ";
         s+= "damit die Daten innerhalb IV-Projekt eindeutig gekennzeichnet werden können.";
         s+= " In diesem Fall werden alle DVD-Nummern an rechter Seite zusätzliche Zahl \""+session.getSTANDORTID()+"\" haben.";
         s+= "D.h. eine selbst generierte Zahl 12345 wird 12345"+session.getSTANDORTID()+"  </html>";                                                 
    jLabel.setText(s);    
    
    this.setSize(new Dimension(634, 690));
    
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);

    jLabel1.setText("Schon registrierte letzte DVD:");
    jLabel1.setBounds(new Rectangle(15, 20, 215, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Neue Registrierung:");
    jLabel2.setBounds(new Rectangle(17, 66, 150, 35));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("bis (DVD Nr.):");
    jLabel3.setBounds(new Rectangle(17, 106, 100, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDVDNrBis.setBounds(new Rectangle(127, 106, 175, 30));
    jTextFieldDVDNrBis.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("oder Anzahl der DVD:");
    jLabel4.setBounds(new Rectangle(317, 106, 160, 30));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDvdAnzahl.setBounds(new Rectangle(482, 101, 135, 35));
    jTextFieldDvdAnzahl.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonRegistrieren.setText("Registrieren");    
    jButtonRegistrieren.setBounds(new Rectangle(387, 151, 230, 35));    
    jButtonRegistrieren.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonRegistrieren.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonRegistrieren_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(15, 261, 600, 319));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(365, 605, 250, 40));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jTextFieldMaxNr.setBounds(new Rectangle(240, 20, 380, 35));
    jTextFieldMaxNr.setFont(new Font("Dialog", Font.BOLD, 14));
    cp.add(jTextFieldMaxNr, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonRegistrieren, null);
    cp.add(jTextFieldDvdAnzahl, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldDVDNrBis, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    
    // The note and the PDF button are added only for a nonzero site id; with 0 neither appears, so
    // print cannot be triggered from this dialog.
    if(session.getSTANDORTID_Int()!=0) {
      cp.add(jLabel, null);
      cp.add(getJButtonPrint(), null);
    }
    init();
  }

  private void init() {
    // The highest existing number is loaded before any input is handled, so the difference
    // computed in the register action has a base.
    maxVideoBandNr = session.ds.getMaxValue("VIDEO_BAND","BAND_NR",session);
    jTextFieldMaxNr.setText(maxVideoBandNr.toString());
    jTextFieldMaxNr.setEditable(false);
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonRegistrieren_actionPerformed(ActionEvent e) {
    int dvdAnzahl = 0;
    String NrBisSt = jTextFieldDVDNrBis.getText();
    // An empty target field falls back to the count field; when both are filled, the target field
    // wins.
    if (NrBisSt.length() == 0)
    {
      NrBisSt = jTextFieldDvdAnzahl.getText();
      dvdAnzahl = TherOS_Format.convertStringToInt(NrBisSt);
    }
    else
    {
      int dvdNr = TherOS_Format.convertStringToInt(NrBisSt);
      // Target minus current maximum gives the count, e.g. maximum 120 and target 125 register 5
      // DVDs; a target at or below the maximum yields 0 or less and nothing is created.
      dvdAnzahl = dvdNr - maxVideoBandNr.intValue();
    }
    
    if(dvdAnzahl>0) {
      v_bandVec = new Vector();
      
      Long nextVideoBandNr = null;
      for(int i=0; i<dvdAnzahl; i++) {
        // Band numbers come from ZPT_VIDEO_BAND_SEQ rather than from maximum plus one, so the
        // computed count, not the target value, decides how many numbers are drawn.
        nextVideoBandNr = session.ds.getSequenceNextValue("ZPT_VIDEO_BAND_SEQ", session);
        
        // Every new record gets the same fixed defaults: title Leerband, user Schrank, 240
        // minutes, and today's date as first use.
        AmbOS_Video_Band v_band = new AmbOS_Video_Band();
        v_band.setBand_nr(nextVideoBandNr);
        v_band.setBand_titel("Leerband");
        v_band.setZugrif("A");
        v_band.setTimer("T");
        v_band.setBenutzer("Schrank");        
        v_band.setKategorie("T");
        v_band.setErstbenutzung(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
        v_band.setSpiel_zeit_min(240);
        // Each record is inserted immediately, with one command per band.
        session.ds.executeCommand(v_band.getInsertCmd(),session);
                        
        v_bandVec.add(v_band);
      }
      
      showInTable();      
      // Reading the maximum again updates the display and the base for the next target entry; both
      // inputs are cleared so the next click needs fresh input.
      maxVideoBandNr = session.ds.getMaxValue("VIDEO_BAND","BAND_NR",session);      
      jTextFieldMaxNr.setText(maxVideoBandNr.toString());
      jTextFieldDVDNrBis.setText("");
      jTextFieldDvdAnzahl.setText("");
      
      repaint();
    }    
  }
  
  void showInTable() {
    // The previous table is removed first; globalTable and globalTherOS_TableSorter are inherited
    // fields that print also reads.
    if (globalTable != null) {
      jScrollPane1.getViewport().remove(globalTable);
    }

    Vector columnNames = new Vector();
    columnNames.add("DVD-Nr.");
    columnNames.add("DVD-Titel");
    columnNames.add("Benutzer-Name");
        
    int teffer = 0;
    Vector rowData = new Vector();        
    TherOS_TableModel tableModel;
    
    // Model, sorter and table are rebuilt after every added row, so the final pass holds all rows;
    // adding to the viewport replaces its single view, which leaves that last table shown.
    for (int i = 0; i < v_bandVec.size(); i++) {      
      AmbOS_Video_Band vBandObject = (AmbOS_Video_Band)v_bandVec.elementAt(i);
      
      Vector colData = new Vector();        
      colData.add(new Long(vBandObject.getBand_nr()));
      colData.add(vBandObject.getBand_titel());      
      colData.add(vBandObject.getBenutzer());
      rowData.add(colData);

      teffer++;      

      // Tabelle erstellen      
      tableModel = new TherOS_TableModel(rowData, columnNames);

      globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
      globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
      
      globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

      // Preferred widths of 180, 200 and 200 add up to 580, just under the 600-pixel scroll pane.
      TableColumn col = globalTable.getColumnModel().getColumn(0);
      col.setPreferredWidth(180);
      col = globalTable.getColumnModel().getColumn(1);
      col.setPreferredWidth(200);
      col = globalTable.getColumnModel().getColumn(2);
      col.setPreferredWidth(200);
      
      jScrollPane1.getViewport().add(globalTable, null);
    }        
  }
    
  /**
   * This method initializes jButtonPrint	
   * 	
   * @return TherOS_JButtonPDF	
   */
  private TherOS_JButtonPDF getJButtonPrint() {
    if (jButtonPrint == null) {
      jButtonPrint = new TherOS_JButtonPDF();
      jButtonPrint.setBounds(new Rectangle(16, 605, 250, 40));
      jButtonPrint.setText("PDF-Ausgabe");
      jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {          
          print();
        }
      });
    }
    return jButtonPrint;
  }
  
  void print() {
    // Export needs both shared fields to be set, which this dialog does in showInTable; while
    // either is null, a click does nothing.
    if(globalTherOS_TableSorter!=null&&globalTable!=null) {
      createHtmlDocFromJTable("DVD-Liste ",globalTherOS_TableSorter,globalTable);
    }
  }

}
