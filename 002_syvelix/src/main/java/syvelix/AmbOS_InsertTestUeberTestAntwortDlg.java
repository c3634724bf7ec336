/*
 * Shows the criterion records stored in AMBOS_TESTAUSWAHL_KRET for one project in a sortable
 * table, and lets the user add, edit, view, delete and print them. init loads the project's
 * records into kritVec and copies each one into a nine-column row whose first column, the record
 * ID, is hidden. It then wraps the model in a sorter and a table placed in the scroll pane. The
 * row buttons read that ID from the selected row and compare it with the objects in kritVec. They
 * then open the edit dialog, or delete the record and call init again to reload.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Testauswahl_Krit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Modal dialog built on AmbOS_Dialog, which supplies session, globalTable,
 * globalTherOS_TableSorter, disposeZpt and the HTML export used below.
 */
public class AmbOS_InsertTestUeberTestAntwortDlg extends AmbOS_Dialog  {
   
   // Members
   private JScrollPane jScrollPane1 = new JScrollPane();
   private JButton jButtonPrint = new JButton();
   private JSeparator jSeparator1 = new JSeparator();
   /**
    * Project whose number filters the query in init; it is also handed on to every edit dialog
    * opened from here.
    */
   private AmbOS_Projekt projekt;
   private JButton jButtonNewLine = new JButton();
   /**
    * Holds the AmbOS_Testauswahl_Krit objects from the last init call, in ID order. init replaces
    * it as a whole on every reload.
    */
   private Vector    kritVec         = new Vector();
   /**
    * These three buttons stay null until their lazy getters run from jbInit. table_mouseClicked
    * relies on jButtonAnschau having been created by then.
    */
   private JButton jButtonZeileEdit = null;
   private JButton jButtonDelete = null;
   private JButton jButtonAnschau = null;
   
   /**
    * Standard-Konstruktor der Klasse
    * @param parent
    */
   public AmbOS_InsertTestUeberTestAntwortDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
      // The title passed here is empty; jbInit sets the real one. Because jbInit calls init, the
      // database query runs during construction. A null projekt throws in init, and the catch
      // below only prints that exception, so the dialog is still created.
      super(parent, "", true);
      this.projekt    = projekt;
      try {
         jbInit();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }
   
   /** 
    * Komponenten-Initialisierung
    * @throws java.lang.Exception
    */
   private void jbInit() throws Exception {
      // Fixed size chosen to fit the absolute bounds below: the scroll pane spans x 25 to 1232,
      // and the lowest button ends at y 625.
      this.setSize(new Dimension(1264, 674));
      TherOS_JPanel cp = new TherOS_JPanel();
      // With a null layout, every component is placed only by its setBounds rectangle, so moving
      // one means editing its numbers by hand.
      cp.setLayout(null);
      setContentPane(cp);
      setTitle("Einfügen von Test über Fragebogen-Ergebnisse");
      jScrollPane1.setBounds(new Rectangle(25, 15, 1207, 500));
      jButtonPrint.setText("PDF-Ausgabe");
      jButtonPrint.setBounds(new Rectangle(25, 590, 175, 35));
      jButtonPrint.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonPrint_actionPerformed(e);
         }
      });
      jSeparator1.setBounds(new Rectangle(25, 580, 1207, 5));
      jButtonNewLine.setText("Neue Zeile");
      jButtonNewLine.setBounds(new Rectangle(25, 527, 190, 35));
      jButtonNewLine.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
      jButtonNewLine.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonNewLine_actionPerformed(e);
         }
      });
      cp.add(jButtonNewLine, null);
      cp.add(jSeparator1, null);
      cp.add(jButtonPrint, null);
      cp.add(jScrollPane1, null);
      // The lazy getters must run before init, because init registers the double-click listener
      // that calls jButtonAnschau.doClick().
      cp.add(getJButtonZeileEdit(), null);
      cp.add(getJButtonDelete(), null);
      cp.add(getJButtonAnschau(), null);
      init();
   }
   
   /**
    * Initialisierung der Komponenten-Inhalte
    */
   void init() {
      // Only criteria of the current project are selected; for project number 42 the condition
      // reads BEI_PROJEKTID=42.
      String sqlWhere = "BEI_PROJEKTID=" + projekt.getP_no();
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_TESTAUSWAHL_KRET", "*", sqlWhere, "ORDER BY ID");
      kritVec = ds.getObjectArray();
      
      // Aufbau der Tabelle im scrollFenster
      Vector columnHeader = new Vector();
      columnHeader.add("ID");
      columnHeader.add("Wenn bei diesen Sitzungstyp");
      columnHeader.add("beim Test Nr.");
      columnHeader.add("das Item-Nr.");
      columnHeader.add("folgende  Antwort(Skalenwert)) hat");
      columnHeader.add("dann wird Test Nr.  eigefügt");
      columnHeader.add("bei Sitzungstyp");
      columnHeader.add("und bei Bearbeiter");
      columnHeader.add("Ist Aktiv");
      
      // Each row is a Vector of nine values in header order. The answer value is boxed as Double
      // and the active flag as Boolean, so the table model sees those types rather than Integer.
      Vector rowData = new Vector();
      for(int i=0; i< kritVec.size(); i++) {
         AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit) kritVec.elementAt(i);
         Vector colData = new Vector();
         colData.add(new Integer(objekt.getId()));
         colData.add(new Integer(objekt.getBeiSitzTyp()));
         colData.add(new Integer(objekt.getTestauswahlTest()));
         colData.add(new Integer(objekt.getItemNr()));
         colData.add(new Double(objekt.getAntwortValue()));
         colData.add(new Integer(objekt.getTest2Insert()));
         colData.add(new Integer(objekt.getInSitzTyp()));
         colData.add(new Integer(objekt.getBeiBearbeiter()));
         colData.add(Boolean.valueOf(objekt.istAktiv()));
         
         rowData.add(colData);
      }
      
      // Each init call creates a new model, sorter and table and stores them in the inherited
      // fields. Anything holding the old table is left with a stale reference after a reload.
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnHeader);
      globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
      globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
      
      // Hooking the sorter to the table header is what lets header clicks change the sort order.
      globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
      
      // Shrinking the ID column to width zero hides it but keeps it in the model. getColumn finds
      // it by its header text, so that text and the string here must stay equal.
      globalTable.getColumn("ID").setMinWidth(0);
      globalTable.getColumn("ID").setMaxWidth(0);

      // A viewport shows a single view, so on a reload the new table replaces the old one. The
      // listener below is attached to the new table only.
      jScrollPane1.getViewport().add(globalTable, null);
      globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            table_mouseClicked(e);
         }
      });
   }
   
   /** 
    * Abfange des Doppelklick Events.
    * Es wird per Programmcode der Anschau-Button betätigt, sodass
    * die markierte Zeile angezeigt wird.
    * @param e
    */
   private void table_mouseClicked(MouseEvent e) {
      // Only an exact double click counts: a triple click reports a count of 3 and does nothing
      // here. The row is shown through the Anschau button's own handler.
      if (e.getClickCount() == 2) {
         jButtonAnschau.doClick();
      }
   }

   // Nicht verwendet
   private void jButtonSave_actionPerformed(ActionEvent e) {
      if(globalTable != null && globalTable.getCellEditor() != null) {
         globalTable.getCellEditor().stopCellEditing();
      }

      try {
         for(int i=0; i<globalTable.getRowCount(); i++) {
            Integer id               = (Integer) globalTable.getModel().getValueAt(i, 0);
            Integer beiSitzTyp       = (Integer) globalTable.getModel().getValueAt(i, 1);
            Integer testAuswahl      = (Integer) globalTable.getModel().getValueAt(i, 2);
            Integer itemNr           = (Integer) globalTable.getModel().getValueAt(i, 3);
            Double antwort           = (Double)  globalTable.getModel().getValueAt(i, 4);
            Integer testId2Insert    = (Integer) globalTable.getModel().getValueAt(i, 5);
            Integer inSitztyp        = (Integer) globalTable.getModel().getValueAt(i, 6);
            Integer beiBearbeiter    = (Integer) globalTable.getModel().getValueAt(i, 7);           
            Boolean aktiv            = (Boolean) globalTable.getModel().getValueAt(i, 8);
            
            for(int j=0; j<kritVec.size(); j++) {    
               AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit) kritVec.elementAt(i);
               if(objekt.getId()==(id.intValue())) {
                  if(aktiv.booleanValue())
                     objekt.setAktiv("J");
                  else
                     objekt.setAktiv("N");                 
                  objekt.setBeiSitzTyp(beiSitzTyp);
                  objekt.setTestauswahlTest(testAuswahl.intValue());
                  objekt.setItemNr(itemNr.intValue());
                  objekt.setAntwortValue(antwort.doubleValue());
                  objekt.setTest2Insert(testId2Insert.intValue());
                  objekt.setInSitzTyp(inSitztyp);
                  objekt.setBeiBearbeiter(beiBearbeiter.intValue());
                  objekt.executeDeleteCmd(session);
                  objekt.executeInsertCmd(session);                 
               }
            }
         }        
      } catch(Exception e1)  {
      }
      disposeZpt();
   }
   
   private void jButtonCancel_actionPerformed(ActionEvent e) {
      disposeZpt();
   }
   
   private void jButtonPrint_actionPerformed(ActionEvent e) {
      // The export is skipped while init has not yet built the table, or when it failed to.
      if(globalTherOS_TableSorter != null && globalTable != null)
         createHtmlDocFromJTable("Dynamisches Test-Einfügen ", globalTherOS_TableSorter, globalTable);
   }
   
   /** 
    * Fragt die ID der markierten Zeile ab und öffnet den Edit-Dialog
    * zum Bearbeiten des zugehörigen AmbOS_Testauswahl_Krit.
    * @param e
    */
   private void jButtonZeileEdit_actionPerformed(ActionEvent e) {
      // Nothing happens when no row is selected, since getSelectedRow then returns -1.
      if(globalTable == null || globalTable.getSelectedRow() == -1)
         return;
      
      Integer id = null;
   
      int selectRowNo = globalTable.getSelectedRow();
      // The ID is read through the table's model, which is the sorter, at the selected row index.
      id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
   
      for(int i=0; i<globalTable.getRowCount(); i++) {
         for(int j=0; j<kritVec.size(); j++) {
            AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit) kritVec.elementAt(i);
            
            if(objekt.getId() == id.intValue()) {               
               // Last argument false; the Anschau handler passes true for the same dialog.
               AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortEditDlg(this, objekt, projekt, false);

               // The centring arithmetic is the same in all three handlers. Example: a 600x400
               // dialog on a 1920x1080 screen gets x = (1920-600)/2 = 660 and y = (1080-400)/2 =
               // 340. A dialog larger than the screen is clamped for this sum only, so it lands at
               // 0; its real size is not changed here.
               Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dialogSize = dlg.getSize();
               if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
               }
               if (dialogSize.width > screenSize.width) {
                  dialogSize.width = screenSize.width;
               }
               dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
               dlg.visible(true);            
               // The break leaves only the inner loop; the outer loop carries on over the
               // remaining rows.
               break;
            }
         }
      }
   }

   /**
    * This method initializes jButtonZeileEdit	
    * 	
    * @return javax.swing.JButton	
    */
   private JButton getJButtonZeileEdit() {
      // The button is built on first call and reused afterwards; its bounds put it 10 pixels to
      // the right of Neue Zeile.
      if (jButtonZeileEdit == null) {
         jButtonZeileEdit = new JButton();
         jButtonZeileEdit.setBounds(new Rectangle(224, 528, 190, 35));
         jButtonZeileEdit.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
         jButtonZeileEdit.setText("Zeile bearbeiten");
         jButtonZeileEdit.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) {    
               jButtonZeileEdit_actionPerformed(e);
            }
         });
      }
      return jButtonZeileEdit;
   }

   /** 
    * Erzeugen einer neuen Zeile.
    * @param e
    */
   private void jButtonNewLine_actionPerformed(ActionEvent e) {
      // A fresh, unsaved criterion object is passed to the edit dialog, which fills it in. This
      // handler itself neither adds it to kritVec nor calls init.
      AmbOS_Testauswahl_Krit objekt = new AmbOS_Testauswahl_Krit(); 
      AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortEditDlg(this, objekt, projekt, false);

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
         dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
         dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);            
   }

   /**
    * This method initializes jButtonDelete	
    * 	
    * @return javax.swing.JButton	
    */
   private JButton getJButtonDelete() {
      if (jButtonDelete == null) {
         jButtonDelete = new JButton();
         jButtonDelete.setBounds(new Rectangle(424, 528, 190, 35));
         jButtonDelete.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
         jButtonDelete.setText("Zeile Löschen");
         jButtonDelete.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) {    
               jButtonDelete_actionPerformed(e);
            }
         });
      }
      return jButtonDelete;
   }

   /** 
    * Löscht nach Rückfrage die markierte Zeile.
    * @param e
    */
   private void jButtonDelete_actionPerformed(ActionEvent e) {
      // Same guard as in the edit handler: with no row selected there is nothing to delete.
      if(globalTable == null   || globalTable.getSelectedRow() == -1)
         return;
      
      Integer id = null;
   
      int selectRowNo = globalTable.getSelectedRow();
      id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
   
      for(int i=0; i<globalTable.getRowCount(); i++) {
         for(int j=0; j<kritVec.size(); j++) {
            AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit) kritVec.elementAt(i);
            if(objekt.getId() == id.intValue()) { 
               // The delete runs only when the user answers Yes. Closing the box or answering No
               // returns without touching the database.
               int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich die ausgewählte Zeile löschen?", "Löschen", JOptionPane.YES_NO_OPTION);
               if(retVal != JOptionPane.YES_OPTION)
                  return;
               // The database record is deleted here, then init reloads kritVec and rebuilds the
               // table rows.
               objekt.executeDeleteCmd(session);
               init();
               return;
            }
         }
      }
   }

   /**
    * This method initializes jButtonAnschau	
    * 	
    * @return javax.swing.JButton	
    */
   private JButton getJButtonAnschau() {
      // Like the other lazy getters; this button must exist before any double click can reach
      // table_mouseClicked.
      if (jButtonAnschau == null) {
         jButtonAnschau = new JButton();
         jButtonAnschau.setBounds(new Rectangle(624, 528, 190, 35));
         jButtonAnschau.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
         jButtonAnschau.setText("Anschau");
         jButtonAnschau.addActionListener(new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) {    
               jButtonAnschau_actionPerformed(e);
            }
         });
      }
      return jButtonAnschau;
   }

   /** 
    * Zum Anzeigen der markierten Zeile in der AmbOS_InsertTestUeberTestAntwortEditDlg
    * Fragt die ID der markierten Zeile ab und öffnet entsprechende Edit-Dialog.
    * @param e
    */
   private void jButtonAnschau_actionPerformed(ActionEvent e) {
      if(globalTable == null || globalTable.getSelectedRow() == -1)
         return;
      
      Integer id = null;

      int selectRowNo = globalTable.getSelectedRow();
      id = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);

      for(int i=0; i<globalTable.getRowCount(); i++) {
         for(int j=0; j<kritVec.size(); j++) {
            AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit) kritVec.elementAt(i);
            if(objekt.getId() == id.intValue()) {
               // Opens the same edit dialog as Zeile bearbeiten, but with true as the last
               // argument.
               AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortEditDlg(this, objekt, projekt, true);
               
               Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dialogSize = dlg.getSize();
               if (dialogSize.height > screenSize.height) {
                  dialogSize.height = screenSize.height;
               }
               if (dialogSize.width > screenSize.width) {
                  dialogSize.width = screenSize.width;
               }
               dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
               dlg.visible(true);      
               break;
            }
         }
      }
   }
}
