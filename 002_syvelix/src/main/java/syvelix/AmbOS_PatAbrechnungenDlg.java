/*
 * Shows a patient's saved invoices in a modal dialog and lets the user open them or record a
 * payment date. init() loads the invoices through the session and builds a sortable table with a
 * hidden ID column. A table click or the "Anzeigen" button matches the selected row's ID to an
 * invoice in rechnungenVec and stores it in selectedRech. edit() then either writes the invoice's
 * stored file to the PDF output file and passes its path to sendToPrinter, or reopens the invoice
 * in AmbOS_CreatePatientenRechnungDlg. The payment button saves a date on selectedRech and
 * rebuilds the table.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JButtonShow;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Rechnung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_PatAbrechnungenDlg extends AmbOS_Dialog  {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonShow jButtonAnzeigen = new TherOS_JButtonShow();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private Vector columnNamesV;
  /**
   * Holds the invoices exactly as getRechnungen returned them. When it is null, no table is built
   * and every selection handler does nothing.
   */
  private Vector rechnungenVec;
  private TherOS_Table table;
  /**
   * Set only when a row's ID matches an invoice. It is never cleared, so a later action with no
   * row selected reuses the previous invoice.
   */
  private AmbOS_Patient_Rechnung selectedRech;
  private AmbOS_Patient selPatient = null;
  private TherOS_JButtonErstellen jButtonBezahlt = null;

  public AmbOS_PatAbrechnungenDlg(AmbOS_Dialog parent, AmbOS_Patient patient) {
    super(parent,"", true);
    // This must run before jbInit, because the title and init() both read selPatient.
    selPatient = patient;
    try  {
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception  {

    jScrollPane1.setBounds(new Rectangle(10, 16, 755, 364));
    this.setSize(new Dimension(790, 500));
    this.setTitle("Gesp. Abrechnungen von " + selPatient.getPatNameVorname());
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, every component shows only where its setBounds places it.
    cp.setLayout(null);
    this.setContentPane(cp);
    jButtonAnzeigen.setText("Anzeigen");
    jButtonAnzeigen.setBounds(new Rectangle(12, 410, 220, 35));
    jButtonAnzeigen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonAnzeigen.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        jButtonAnzeigen_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(546, 409, 220, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonAnzeigen, null);
    cp.add(jScrollPane1, null);
    cp.add(getJButtonBezahlt(), null);
    // init() runs last, so its table goes into the scroll pane that was added above.
    init();
  }

  /**
   * Called from jbInit and again after a payment is saved. Each call builds a new model, sorter
   * and table and registers a new click listener. Adding the table to the viewport replaces the
   * viewport's previous view.
   */
  void init()  {

    columnNamesV = new Vector();
    columnNamesV.add(new String("ID"));
    columnNamesV.add(new String("RechnungsNr"));
    columnNamesV.add(new String("PatientenName"));
    columnNamesV.add(new String("Datum"));
    columnNamesV.add(new String("Betrag"));
    columnNamesV.add(new String("Gebührenordnung"));
    columnNamesV.add(new String("Bezahlt am"));

    rechnungenVec = selPatient.getRechnungen(session);
    if(rechnungenVec != null) {
      Vector rowData = new Vector();
      for (int i = 0; i < rechnungenVec.size(); i++)  {
        AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung) rechnungenVec.elementAt(i);
        Vector colData = new Vector();
        // Column 0 holds the invoice ID as an Integer, which the selection handlers cast back to
        // match an invoice.
        colData.add(new Integer(rechnung.getId()));
        colData.add(new Integer(rechnung.getRech_nr()));
        colData.add(rechnung.getKlient_name(session));
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getDate()));
        colData.add(rechnung.getBetragString());
        colData.add(rechnung.getGebOrdn());
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getBezahlt_Am()));

        rowData.add(colData);
      }

      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(therOS_TableSorter, false);

      therOS_TableSorter.setTableHeader(table.getTableHeader());
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Columns 1 to 5 get fixed widths. Column 0 is hidden below, and column 6 ("Bezahlt am")
      // keeps the default width.
      TableColumn col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(200);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(4);
      col.setPreferredWidth(60);
      col = table.getColumnModel().getColumn(5);
      col.setPreferredWidth(200);

      // The ID is hidden by width but stays in the model for the lookup. It is found by the header
      // text "ID", so renaming that entry in columnNamesV breaks this line.
      table.getColumn("ID").setMinWidth(0); table.getColumn("ID").setMaxWidth(0);

      jScrollPane1.getViewport().add(table, null);

      table.addMouseListener(new MouseAdapter()  {
        public void mouseClicked(MouseEvent e) {
          table_mouseClicked(e);
        }
      });
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)  {
    disposeZpt();
  }

  /**
   * Resolves the selected row to an invoice by linear search and stops at the first matching ID.
   * With no selection or no match, selectedRech keeps its earlier value.
   */
  void setSelected() {
    if (rechnungenVec != null) {
      int selectRowNo = -1;
      if (table != null && table.getSelectedRow() != -1) {
        selectRowNo = table.getSelectedRow();
        // For example, if the selected row shows ID 17, the loop below stops at the invoice whose
        // getId() is 17.
        Integer rechId = (Integer) table.getModel().getValueAt(selectRowNo, 0); // in Tabelle value von Spalte 0 auslesen

        for (int i = 0; i < rechnungenVec.size(); i++) {
          AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung) rechnungenVec.elementAt(i);
          if (rechnung.getId() == rechId.intValue()) {
            selectedRech = rechnung;
            return;
          }
        }
      }
    }
  }

  /**
   * Does the same lookup as setSelected on every click, then opens the invoice only on a double
   * click.
   */
  private void table_mouseClicked(MouseEvent e)  {
    if (rechnungenVec != null) {
      int selectRowNo = -1;
      if (table != null && table.getSelectedRow() != -1) {
        selectRowNo = table.getSelectedRow();
        Integer rechId = (Integer) table.getModel().getValueAt(selectRowNo, 0); // in Tabelle value von Spalte 0 auslesen

        for (int i = 0; i < rechnungenVec.size(); i++) {
          AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung) rechnungenVec.elementAt(i);
          if (rechnung.getId() == rechId.intValue()) {
            selectedRech = rechnung;
            break;
          }
        }
      }

      // Only a click count of exactly 2 opens the invoice. A third rapid click reports 3 and does
      // nothing more.
      int noOfClick = e.getClickCount();
      if (noOfClick == 2)
        edit();
    }
  }

  /**
   * Resolves the selection first so the button works without a prior click. If nothing was ever
   * selected, edit() returns without effect.
   */
  private void jButtonAnzeigen_actionPerformed(ActionEvent e)  {
    setSelected();
    edit();
  }

  /**
   * When a stored file exists, the user chooses: index 0 shows the PDF, index 1 reopens the
   * invoice for editing. Closing the chooser does nothing. When no file is stored, the edit dialog
   * opens directly.
   */
  void edit()  {
    if (selectedRech != null)  {
      if(selectedRech.getRechnungFileData() != null)    {
        Object[] possibleValues = {"Rechnung als PDF anzeigen", "Rechnung noch mal bearbeiten"};
        int selectedValue = JOptionPane.showOptionDialog(this, "Wie geht es weiter?", "Gespeicherte Rechung",
                                                         JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                         null, possibleValues, possibleValues[0]);
        if(selectedValue != JOptionPane.CLOSED_OPTION)  {
          if(selectedValue == 0)  {
            try {
              File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
              // The stream is read from the invoice as freshly loaded by ID through the session,
              // not from selectedRech. The null check above used selectedRech.
              AmbOS_Patient_Rechnung rechnung = session.getRechnungen(selectedRech.getId());
              InputStream inputStream = rechnung.getRechnungFileData();

              OutputStream out = new FileOutputStream(outputPdf);
              byte[] buf = new byte[2048];
              int len;
              // Copies in 2048-byte chunks. read returns -1 at the end of the stream, which ends
              // the loop.
              while((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
              }
              out.close();
              inputStream.close();
              // The path is passed on only after the output stream is closed, so the whole file
              // has been written by then.
              sendToPrinter(outputPdf.getAbsolutePath());
              return;
            }
            catch(Exception e)  {
              // Any failure prints only its message. No PDF is shown, and the dialog stays open.
              System.out.println(e.getMessage());
            }
          }
          else  {
            AmbOS_Dialog rechnungAusd = null;

            // Passes the selected invoice to the invoice dialog so it can be edited again.
            rechnungAusd = new AmbOS_CreatePatientenRechnungDlg(this, null, selectedRech);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();// Bildschirmgröße
            Dimension dialogSize = rechnungAusd.getSize();
            // Capping the size at the screen size keeps the centering offsets from going negative.
            // For example, an 800x600 dialog on a 1280x1024 screen is placed at (240, 212).
            if (dialogSize.height > screenSize.height) {
              dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
              dialogSize.width = screenSize.width;
            }
            rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            rechnungAusd.visible(true);
          }
        }
      }
      else  {
        AmbOS_Dialog rechnungAusd = null;

        // This is the same open-and-center sequence as the editing branch above, used when no file
        // is stored.
        rechnungAusd = new AmbOS_CreatePatientenRechnungDlg(this, null, selectedRech);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();// Bildschirmgröße
        Dimension dialogSize = rechnungAusd.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        rechnungAusd.visible(true);
      }
    }
  }

  /**
   * Creates the button on the first call and returns the same instance afterwards.
   */
  private TherOS_JButtonErstellen getJButtonBezahlt() {
    if(jButtonBezahlt == null) {
      jButtonBezahlt = new TherOS_JButtonErstellen();
      jButtonBezahlt.setBounds(new Rectangle(252, 410, 271, 35));
      jButtonBezahlt.setText("Geld-Eingang eintragen");
      jButtonBezahlt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonBezahlt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          rechnungBezahlt();
        }
      });
    }
    return jButtonBezahlt;
  }

  /**
   * Records the payment date on the selected invoice through the session, then rebuilds the table
   * so the "Bezahlt am" column shows it.
   */
  void rechnungBezahlt() {
    // ohne gewählte Rechnung gibt es nichts zu speichern
    if(selectedRech == null) return;
    String dateHeute = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
    // The input field is prefilled with today's date in the dd.mm.yyyy form that the table shows.
    showInputDialogAmbOS("Datum", "Geld-Eingangsdatum(tt.mm.jjjj):", dateHeute, 1, 10);
    // The inherited inputValue holds the result of the dialog. Empty input stops here and nothing
    // is saved.
    if(inputValue.equals("")) return;
    // The text is parsed as dd.mm.yyyy, the same form as the prefilled value.
    Date datum = TherOS_Format.stringToDateToDDMMYYYY(inputValue);
    selectedRech.speicherBezalhtDatum(session, datum);
    init();
  }
}
