/*
 * Shows a modal dialog that lists one patient's Scheine for a chosen quarter. Users can change a
 * Schein's validity date or delete it. The patient's Schein list is loaded once in the constructor
 * and kept in scheienVec, which every method reads. The quarter combo box is filled from that
 * list, and each selection rebuilds the table with only that quarter's rows. Both buttons find the
 * selected Schein by the number in column 0, persist the change through the session and then
 * redraw the table.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Utils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Pat_ScheineDlg extends AmbOS_Dialog
{
  private TherOS_JComboBox jComboBoxQuartal = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonErstellen jButtonChange = new TherOS_JButtonErstellen();
  private TherOS_JButtonBack jButtonClose = new TherOS_JButtonBack();
  /**
   * Patient whose Scheine are shown; after a deletion it is asked to refresh its list.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * Shared Schein list read by init, showTable and both button handlers; it is replaced after a
   * deletion so the redrawn table matches the stored state.
   */
  private Vector scheienVec = new Vector();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  
  public AmbOS_Pat_ScheineDlg()
  {
    this(null, "", null);
  }

  public AmbOS_Pat_ScheineDlg(AmbOS_Dialog parent, String title, AmbOS_Patient patient)
  {
    super(parent, title, true);
    selectedPatient = patient;
    // The list must be loaded before jbInit, because init reads it to fill the combo box.
    scheienVec = selectedPatient.getScheinVec(session);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure while building the components is only printed, so the dialog can still open half
      // built.
      e.printStackTrace();
    }
  }
  /**
   * Places every component by absolute bounds on a null-layout panel, then calls init last so the
   * combo box and scroll pane exist before data is filled in.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(634, 473));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jComboBoxQuartal.setBounds(new Rectangle(80, 30, 215, 35));
    jComboBoxQuartal.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jComboBoxQuartal.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxQuartal_itemStateChanged(e);
      }
    });
    jLabel1.setText("Quartal: ");
    jLabel1.setBounds(new Rectangle(10, 30, 70, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jScrollPane1.setBounds(new Rectangle(20, 90, 590, 260));
    jButtonChange.setText("Güligkeit ändern");
    jButtonChange.setBounds(new Rectangle(20, 380, 200, 40));
    jButtonChange.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonChange.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonChange_actionPerformed(e);
      }
    });
    jButtonClose.setText("Zurück");
    jButtonClose.setBounds(new Rectangle(435, 380, 175, 40));
    jButtonClose.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonClose_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Schein löschen");
    jButtonDelete.setBounds(new Rectangle(228, 380, 195, 40));
    jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    cp.add(jButtonDelete, null);
    cp.add(jButtonClose, null);
    cp.add(jButtonChange, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxQuartal, null);
    init();
  }

  private void init()
  {
    Vector rowData = new Vector();
    Vector columnNamesV = new Vector();
    columnNamesV.add("ScheinNr");
    columnNamesV.add("Quartal");
    columnNamesV.add("Gültig bis");
    columnNamesV.add("Versicherungsnummer");
    Vector tmpVec = new Vector();
    for (int i = 0; i < scheienVec.size(); i++)
    {
      AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheienVec.elementAt(i);
      // Each quarter is added to the combo box only once, in the order it first appears, so
      // quarters Q1, Q2, Q1 give the entries Q1, Q2.
      if (!tmpVec.contains(klSchein.getQuartal()))
      {
        tmpVec.add(klSchein.getQuartal());
        jComboBoxQuartal.addItem(klSchein.getQuartal());
      }
      Vector colData = new Vector();
      colData.add(new Integer(klSchein.getSchein_nr()));
      colData.add(klSchein.getQuartal());
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(klSchein.getValid_bis()));
      colData.add(klSchein.getVersicherungsNr());
      rowData.add(colData);
    } //endfor  
    // set selected quartal
    jComboBoxQuartal.setSelectedItem(AmbOS_Utils.getPrevQuartal());
    String aktQuartal = TherOS_Format.getQuatalVonDatum(new Date());
    jComboBoxQuartal.setSelectedItem(aktQuartal);
    // anzeige des gewählten Quartals in der Tabelle
    String selQurtal = (String) jComboBoxQuartal.getSelectedItem();
    showTable(selQurtal);
  } // end init

  /**
   * Rebuilds the table from scratch for one quarter, keeping only the Scheine whose quarter string
   * equals the argument exactly.
   */
  private void showTable(String quartal)
  { // zunaechst die vorhandene JTable entfernen
    // The old table is removed from the viewport first, so only the freshly built table is shown.
    if (globalTable != null)
    {
      jScrollPane1.getViewport().remove(globalTable);
    }
    Vector rowData = new Vector();
    Vector columnNamesV = new Vector();
    columnNamesV.add("ScheinNr");
    columnNamesV.add("Quartal");
    columnNamesV.add("Gültig bis");
    columnNamesV.add("Versicherungsnummer");
    Vector tmpVec = new Vector();
    for (int i = 0; i < scheienVec.size(); i++)
    {
      AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheienVec.elementAt(i);
      if (quartal.equals(klSchein.getQuartal()))
      {
        Vector colData = new Vector();
        colData.add(new Integer(klSchein.getSchein_nr()));
        colData.add(klSchein.getQuartal());
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(klSchein.getValid_bis()));
        colData.add(klSchein.getVersicherungsNr());
        rowData.add(colData);
      }
    } //endfor
    // The model is wrapped in a sorter, and the sorter gets the table header so header clicks can
    // reorder the rows.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    // füge die Tabelle wieder hinzu
    jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * The event's state change is not checked, so both deselect and select events rebuild the table
   * for whatever is now selected.
   */
  private void jComboBoxQuartal_itemStateChanged(ItemEvent e)
  {
    String selQurtal = (String) jComboBoxQuartal.getSelectedItem();
    showTable(selQurtal);
  } // end jComboBoxQuartal_itemStateChanged

  /**
   * Asks for a new validity date for the selected Schein, saves it through the session and redraws
   * the current quarter; nothing happens when no row is selected.
   */
  private void jButtonChange_actionPerformed(ActionEvent e)
  {
    // erste einen Schein aus der JTable auswählen
    if (globalTable != null)
    {
      if (globalTable.getSelectedRow() != -1)
      {
        int selectRowNo = globalTable.getSelectedRow();
        // The Schein number in column 0 is used to find the object in scheienVec; for example, a
        // row showing 17 matches the element whose getSchein_nr() is 17.
        Integer scheinNr = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
        for (int i = 0; i < scheienVec.size(); i++)
        {
          AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheienVec.elementAt(i);
          if (klSchein.getSchein_nr() == scheinNr.intValue())
          { // als aktuellen Schein setzen
            AmbOS_Kl_Schein_Quartal selSchein = klSchein;
            String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(selSchein.getValid_bis());
            showInputDialogAmbOS("Gültigkeitsdatum", "Der Schein ist gültig bis(tt.mm.jjjj)", dataString, JOptionPane.INFORMATION_MESSAGE, 10);
            // An empty answer cancels and returns before any save or redraw.
            if (inputValue.equals(""))
            {
              return;
            }
            // The typed text is parsed as dd.mm.yyyy and saved on the shared object, so the redraw
            // shows the new date without reloading the list.
            selSchein.setValid_bis(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
            selSchein.executeUpdateValidDate(session);
            break;
          }
        } // end for
        // anzeige der quartal in der Tabelle
        String selQurtal = (String) jComboBoxQuartal.getSelectedItem();
        showTable(selQurtal);
      } // -- if row selected
    } // -- if jTable != null
  }

  private void jButtonClose_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  /**
   * Deletes the selected Schein after a confirmation, but only if it has no assigned services; the
   * current quarter is then redrawn from the reloaded list.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    // erste einen Schein aus der JTable auswählen
    if (globalTable != null)
    {
      if (globalTable.getSelectedRow() != -1)
      {
        int selectRowNo = globalTable.getSelectedRow();
        Integer scheinNr = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
        for (int i = 0; i < scheienVec.size(); i++)
        {
          AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheienVec.elementAt(i);
          if (klSchein.getSchein_nr() == scheinNr.intValue())
          { // als aktuellen Schein setzen
            // Any assigned services block the delete entirely, and the method returns without
            // asking for confirmation.
            if(klSchein.getZugeordnete_leistungenAnzhal()>0)
            {
              JOptionPane.showMessageDialog(this, "Kann nicht gelöscht werden, Zuoerdnete Leistungen gefunden!");
              return;
            }
            AmbOS_Kl_Schein_Quartal selSchein = klSchein;
            int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
            if(retVal==JOptionPane.YES_OPTION)
            {
              selSchein.executeDeleteCmd(session);
              // After the delete, the patient's list is refreshed and fetched again, so the
              // following showTable no longer shows the deleted row. The combo box is not rebuilt,
              // so an emptied quarter still stays selectable.
              selectedPatient.updateScheinVec(session);
              scheienVec = selectedPatient.getScheinVec(session);
            }
            // The loop stops once the matching Schein is handled, whether the user confirmed or
            // declined.
            break;
          }
        } // end for
        // anzeige der quartal in der Tabelle
        String selQurtal = (String) jComboBoxQuartal.getSelectedItem();
        showTable(selQurtal);
      } // -- if row selected
    } // -- if jTable != null
  }
}
