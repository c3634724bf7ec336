/*
 * Lists the rows of table ZPT_MAIL_KRIT, ordered by ID, in a sortable single-selection table, and
 * lets the user create, edit or delete these mail criteria. init loads the records into
 * mailSystemVec and builds the table from them. A mouse click stores the matching record in
 * selectedMailKrit, which the edit and delete handlers need before they do anything. Deleting runs
 * the record's delete command, clears the selection and calls init again. New and edit open
 * AmbOS_NachrichtenSystem_Edit centred on screen.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JButtonErstellen;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_NachrichtenSystem_Dlg extends AmbOS_Dialog{
   private JScrollPane jScrollPane1 = new JScrollPane();
   private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
   private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
   private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
   private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
   private TherOS_Table table;
   /**
    * Records loaded by init, in ID order; the click handler searches it by ID to map a table row
    * back to its record.
    */
   private Vector mailSystemVec;
   /**
    * Record picked by the last table click; null until a row is clicked, and null again after a
    * delete.
    */
   private AmbOS_Mail_Kriterien selectedMailKrit;

   public AmbOS_NachrichtenSystem_Dlg(AmbOS_MainFrame parent, String title, boolean modal) {
      super(parent, title, modal);
      // Any exception while building the components is only printed, leaving the dialog with
      // whatever was built up to that point.
      try{
         jbInit();
      }
      catch(Exception e) {
         e.printStackTrace();
      }    
   }
   /**
    * Component initialization.
    *
    * @throws java.lang.Exception
    */
   private void jbInit() throws Exception  {
      this.setSize(new Dimension(866, 544));
      TherOS_JPanel cp = new TherOS_JPanel();
      // Null layout: every component is placed by the absolute setBounds rectangles below, inside
      // the 866 by 544 dialog.
      cp.setLayout(null);
      this.setContentPane(cp);
      this.setTitle("Nachrichten-System");
      jScrollPane1.setBounds(new Rectangle(25, 25, 810, 375));
      jButtonNeu.setText("Neu");
      jButtonNeu.setBounds(new Rectangle(25, 430, 160, 40));
      jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonNeu.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonNeu_actionPerformed(e);
         }
      });
      jButtonSchliessen.setText("Zurück");
      jButtonSchliessen.setBounds(new Rectangle(675, 430, 160, 40));
      jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonSchliessen.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonSchliessen_actionPerformed(e);
         }
      });
      jButtonDelete.setText("Löschen");
      jButtonDelete.setBounds(new Rectangle(450, 430, 160, 40));
      jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonDelete.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonDelete_actionPerformed(e);
         }
      });
      jButtonEdit.setText("Bearbeiten");
      jButtonEdit.setBounds(new Rectangle(230, 430, 160, 40));
      jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonEdit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonEdit_actionPerformed(e);
         }
      });
      cp.add(jButtonEdit, null);
      cp.add(jButtonDelete, null);
      cp.add(jButtonSchliessen, null);
      cp.add(jButtonNeu, null);
      cp.add(jScrollPane1, null);
      init();
   }

   public void init() {
      // On a reload the previous table is taken out of the viewport first, so the rebuilt one does
      // not end up beside it.
      if(table != null){
         jScrollPane1.getViewport().remove(table);
      }
      // Column order here must match the order in which values are added to colData below; column
      // 0 is the ID that the click handler reads back.
      Vector columnNamesV = new Vector();

      columnNamesV.add("ID");
      columnNamesV.add("Bearbeiter");
      columnNamesV.add("Sitzungstyp");
      columnNamesV.add("Testname");
      columnNamesV.add("Item Nr.");
      columnNamesV.add("Kriterien");
      columnNamesV.add("Antwort");

      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_MAIL_KRIT","*","","order by ID");
      mailSystemVec = ds.getObjectArray();
      // If the query yields null, no new table is built, so after a reload the viewport stays
      // empty.
      if(mailSystemVec != null){
         Vector rowData = new Vector();
         for (int i = 0; i < mailSystemVec.size(); i++) {
            AmbOS_Mail_Kriterien mailKriterien = (AmbOS_Mail_Kriterien)mailSystemVec.elementAt(i);
            Vector colData = new Vector();
            colData.add(new Integer(mailKriterien.getId()));
            // Role, session type and test numbers are turned into display names through the shared
            // dictionary on AmbOS_Session; a test that cannot be found is shown as '-'.
            colData.add(AmbOS_Session.smallTableDict.getRolleName(new Integer(mailKriterien.getRollenNr())));
            colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(mailKriterien.getSitzTypNr())));
            AmbOS_Test t = AmbOS_Session.smallTableDict.getTestForNo(mailKriterien.getTestNr());
            if(t != null){
               colData.add(t.getTestname());
            }
            else{
               colData.add("-");
            }
            // Plain-text criteria have no item, criteria or answer: 'Klar-Text' fills the Item Nr.
            // column and the other two get '-'. Otherwise the answer goes through Double.toString,
            // so an answer of 2 shows as '2.0'.
            if(mailKriterien.isKlartext()){
               colData.add("Klar-Text");
               colData.add("-");
               colData.add("-");
            }
            else{
               colData.add((new Integer(mailKriterien.getItemNr())).toString());
               colData.add(mailKriterien.getKriterien());
               colData.add((new Double(mailKriterien.getAntwort())).toString());
            }
            rowData.add(colData);
         }
         TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
         TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
         table = new TherOS_Table(sorter,false);
         // Linking the sorter to the header lets header clicks sort the rows.
         sorter.setTableHeader(table.getTableHeader());

         table.setPreferredScrollableViewportSize(new Dimension(500, 70));
         table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // Width 0 hides the ID column but keeps it in the model, where table_mouseClicked reads
         // it.
         table.getColumn("ID").setMinWidth(0);
         table.getColumn("ID").setMaxWidth(0);

         jScrollPane1.getViewport().add(table,null);
         // Each rebuilt table gets its own listener, because the old table was removed together
         // with its listener.
         table.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
               table_mouseClicked(e);
            }   
         });
      }
   }

   /**
    * Reads the hidden ID from column 0 of the selected row and keeps the first record in
    * mailSystemVec with that ID. A click that leaves no row selected keeps the earlier selection
    * unchanged.
    */
   private void table_mouseClicked(MouseEvent e) {
      if(mailSystemVec != null){
         int selectRowNo = -1;
         if (table != null){
            if (table.getSelectedRow() != -1) {
               selectRowNo = table.getSelectedRow();
               Integer ID = (Integer)table.getModel().getValueAt(selectRowNo,0);
               for (int i = 0; i < mailSystemVec.size(); i++) {
                  AmbOS_Mail_Kriterien tmpMailKrit = (AmbOS_Mail_Kriterien)mailSystemVec.elementAt(i);
                  if (tmpMailKrit.getId() == ID.intValue()) {
                     selectedMailKrit = tmpMailKrit;
                     break;
                  }
               }
            }
         }   
      }	
   }
   /**
    * Opens the edit dialog with true and no record and centres it. A dialog larger than the screen
    * is clamped first, so its position never goes negative. Example: an 866 by 544 dialog on a
    * 1920 by 1080 screen lands at (527, 268).
    */
   private void jButtonNeu_actionPerformed(ActionEvent e) {
      AmbOS_Dialog editMailsys = new AmbOS_NachrichtenSystem_Edit(this,"",true,null);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = editMailsys.getSize();
      if (dialogSize.height > screenSize.height)
         dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
         dialogSize.width = screenSize.width;
      editMailsys.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      editMailsys.visible(true);
   }

   private void jButtonEdit_actionPerformed(ActionEvent e) {
      if(selectedMailKrit != null){
         // Same centring as for a new entry, but passing false and the selected record.
         AmbOS_Dialog editMailsys = new AmbOS_NachrichtenSystem_Edit(this, "", false, selectedMailKrit);
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension dialogSize = editMailsys.getSize();
         if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
         if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
         editMailsys.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
         editMailsys.visible(true);
      }
   }

   private void jButtonDelete_actionPerformed(ActionEvent e) {
      if(selectedMailKrit != null){
         int retVal = JOptionPane.showConfirmDialog(this,
         "Wiklich löschen?","Mailkriterien Löschen",JOptionPane.YES_NO_OPTION);
         // OK_OPTION has the same value as YES_OPTION, so a Yes answer passes this check; No, or
         // closing the box, does nothing.
         if(retVal == JOptionPane.OK_OPTION){
            // The delete statement comes from the record itself and runs through the session's
            // data source.
            session.ds.executeCommand(selectedMailKrit.getDeleteCmd(),session);
            // The table is rebuilt from the database so the deleted row disappears.
            // The selection is cleared, since it referred to the deleted record.
            selectedMailKrit = null;
            init();
         }
      }
   }

   private void jButtonSchliessen_actionPerformed(ActionEvent e) {
      disposeZpt();
   }
}
