/*
 * Shows one patient's diagnoses in a sortable table dialog with a PDF export button and a back
 * button. The constructor stores the patient, then jbInit places the components at fixed positions
 * and calls init. init loads the patient's diagnoses through the inherited session, turns each
 * into a seven-cell row, and puts either the resulting table or a notice text into the scroll
 * pane. The table and its sorter are kept in inherited fields so the PDF handler can pass them to
 * createHtmlDocFromJTable later.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_Patienten_DiagnoseDlg extends AmbOS_Dialog
{

  private TherOS_JButtonBack  jButtonSchliessen   = new TherOS_JButtonBack();
  /**
   * Set once by the constructor and read for the window title, the diagnosis query and the PDF
   * heading.
   */
  private AmbOS_Patient       selectedPatient;

  private JScrollPane         jScrollPane1        = new JScrollPane();

  // Hinweistext ohne JTable, falls keine Diagnose vorliegt
  private JEditorPane         jEditorPane1        = new JEditorPane();

  private TherOS_JButtonPDF   jButtonPrint        = new TherOS_JButtonPDF();

  public AmbOS_Patienten_DiagnoseDlg()
  {
    this(null, "", false, null);
  }

  public AmbOS_Patienten_DiagnoseDlg(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Patient patient)
  {
    super(parent, title, modal);
    // Assigned before jbInit because the title and init both read the patient right away.
    this.selectedPatient = patient;

    try
    {
      this.jbInit();
    }
    catch (Exception e)
    {
      // Setup errors are only printed, so the dialog is still returned, possibly only partly
      // built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(1180, 470));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout every component is placed by the explicit bounds below; the
    // 1155-pixel-wide scroll pane fits inside the 1180-pixel dialog.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Diagnosen von: " + this.selectedPatient.getPatNameVorname());
    this.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
    this.jButtonSchliessen.setText("Zurück");
    this.jButtonSchliessen.setBounds(new Rectangle(675, 380, 180, 30));
    this.jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    this.jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    this.jScrollPane1.setBounds(new Rectangle(10, 5, 1155, 370));
    this.jButtonPrint.setText("PDF-Ausgabe");
    this.jButtonPrint.setBounds(new Rectangle(425, 380, 180, 30));
    this.jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    this.jButtonPrint.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    cp.add(this.jButtonPrint, null);
    cp.add(this.jScrollPane1, null);
    cp.add(this.jButtonSchliessen, null);

    // Runs last, after the scroll pane is on the content pane, and fills that pane's viewport.
    this.init();
  }

  void init()
  {

    Calendar calenderDate1 = Calendar.getInstance();
    calenderDate1.set(2005, Calendar.OCTOBER, 17);
    calenderDate1.getTime();
    // The order of these seven names must match the order in which each row's cells are added
    // below, or headers and values will not line up.
    Vector columnNamesV = new Vector();

    columnNamesV.add("Eingabedatum");
    columnNamesV.add("Diagnose");
    columnNamesV.add("Art");
    columnNamesV.add("Behandlungsanlass");
    columnNamesV.add("Schweregrad");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Eingabe durch");

    Vector rowData = new Vector();
    Vector diagnoseVev = selectedPatient.getAlleDiagnosenVec(session);
    // Only an empty list shows the notice. If the list is non-empty but every diagnosis lacks a
    // session, a table is still built, just with no rows.
    if (diagnoseVev.size() > 0)
    {
      for (int i = 0; i < diagnoseVev.size(); i++)
      {
        AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVev.elementAt(i);
        AmbOS_Sitzung sitzung = diagnoseObjekt.getSitzung(session);
        // Diagnoses without a session are dropped, because the date and the session type column
        // both come from the session.
        if (sitzung != null)
        {
          // DSM and ICD rows differ only in the form number passed, the field numbers used for
          // treatment reason and severity, and the suffix on the session type. For example, a type
          // named "X" shows as "X/DSM" here and as "X/ICD" in the other branch.
          if (diagnoseObjekt.istDSM())
          {
            Vector colData = new Vector();
            colData.add(sitzung.getDatum());
            colData.add(diagnoseObjekt.getDiagnoseText(session, AmbOS_Session.DSM_FB_NR, 1));
            colData.add(diagnoseObjekt.getArtText(session, AmbOS_Session.DSM_FB_NR, 2));
            colData.add(diagnoseObjekt.getBehandAnlassText(session, AmbOS_Session.DSM_FB_NR, 7));
            colData.add(diagnoseObjekt.getSchwereGradText(session, AmbOS_Session.DSM_FB_NR, 5));
            colData.add(sitzung.getSitzungsTyp(session).getName() + "/DSM");
            colData.add(diagnoseObjekt.getTherapeut_name(session));
            rowData.add(colData);
          }
          else
          {
            Vector colData = new Vector();
            colData.add(sitzung.getDatum());
            colData.add(diagnoseObjekt.getDiagnoseText(session, AmbOS_Session.ICD_FB_NR, 1));
            colData.add(diagnoseObjekt.getArtText(session, AmbOS_Session.ICD_FB_NR, 2));
            colData.add(diagnoseObjekt.getBehandAnlassText(session, AmbOS_Session.ICD_FB_NR, 6));
            colData.add(diagnoseObjekt.getSchwereGradText(session, AmbOS_Session.ICD_FB_NR, 4));
            colData.add(sitzung.getSitzungsTyp(session).getName() + "/ICD");
            colData.add(diagnoseObjekt.getTherapeut_name(session));
            rowData.add(colData);
          }
        }
      }

      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      // The sorter wraps the model and the table views the sorter; both are stored in the
      // inherited fields that the PDF handler checks.
      globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
      globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
      globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Preferred widths add up to 1150 (120+330+150+150+150+100+150), just under the 1155-pixel
      // scroll pane.
      TableColumn col = globalTable.getColumnModel().getColumn(0);
      col.setPreferredWidth(120);
      col = globalTable.getColumnModel().getColumn(1);
      col.setPreferredWidth(330);
      col = globalTable.getColumnModel().getColumn(2);
      col.setPreferredWidth(150);
      col = globalTable.getColumnModel().getColumn(3);
      col.setPreferredWidth(150);
      col = globalTable.getColumnModel().getColumn(4);
      col.setPreferredWidth(150);
      col = globalTable.getColumnModel().getColumn(5);
      col.setPreferredWidth(100);
      col = globalTable.getColumnModel().getColumn(6);
      col.setPreferredWidth(150);

      this.jScrollPane1.getViewport().add(globalTable, null);
    }
    else
    {
      // Replaces the editor pane created by the field initializer, which is never shown.
      this.jEditorPane1 = new JEditorPane("text/html", "Es liegt keine Diagnose vor!");
      this.jEditorPane1.setContentType("text/html");
      this.jEditorPane1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      this.jScrollPane1.getViewport().add(jEditorPane1, null);
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    this.disposeZpt();
  }

  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    // Exports only when both the sorter and the table fields are non-null; otherwise the click
    // does nothing.
    if (globalTherOS_TableSorter != null && globalTable != null)
    {
      // The PDF heading uses the same text as the window title.
      createHtmlDocFromJTable("Diagnosen von: " + this.selectedPatient.getPatNameVorname(), globalTherOS_TableSorter, globalTable);
    }
  }
}
