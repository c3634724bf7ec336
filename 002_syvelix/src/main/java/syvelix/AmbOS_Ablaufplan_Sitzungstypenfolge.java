/*
 * Edits the ordered session-type sequence of one plan prototype in a Swing dialog, holding it as a
 * Hashtable from 1-based positions to session type numbers. Construction builds the
 * absolute-positioned form, lists the prototype's combined projects, then loads the plan from the
 * database, offering another prototype's plan as a starting point when it is empty. Three
 * cascading combo boxes narrow a level-1 category to level-2 categories and then to session type
 * names, and the level-3 choice is what insert and both replace actions put into the plan. Table
 * clicks record the row, position and session type that later actions read, and every edit
 * rewrites the Hashtable and rebuilds the table through setHashTableToTable. Saving writes the
 * Hashtable back to the prototype, while the test plan buttons open a per-role test plan dialog or
 * import test plans from another prototype for every distinct session type in the plan.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonAbbrechen;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_FProjektbeschreibung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
* Diese Maske ist zum Erstellen und Bearbeiten eines Ablaufplans.
*/

public class AmbOS_Ablaufplan_Sitzungstypenfolge extends AmbOS_Dialog
{
 private TherOS_JComboBox jComboBoxSitztyp = new TherOS_JComboBox();
 private JLabel jLabel1 = new JLabel();
 private JButton jButtonInsertSitzTyp = new JButton();
 /**
  * Name of the edited prototype, set in the constructor before jbInit uses it for the window
  * title.
  */
 private String projekt_bez;
 private Vector sitzungstypenVector;
 private JScrollPane jScrollPane1 = new JScrollPane();
 private TherOS_Table jTable1;
 /**
  * Table rows, rebuilt from scratch by setHashTableToTable; each row is a two-element Vector of
  * plan position and session type name.
  */
 private Vector rowData;
 /**
  * Header for the two table columns, filled in jbInit before the first table is built.
  */
 private Vector columnNamesV;
 /**
  * Working plan: keys are Integer positions 1..n, values are Integer session type numbers. It is
  * replaced in init, changed in place by the edit buttons and only written to the database by the
  * save button.
  */
 private Hashtable ablaufplan = new Hashtable();
 private TherOS_JButtonAbbrechen jButtonSchliessen = new TherOS_JButtonAbbrechen();
 /**
  * Prototype being edited; it supplies the plan, the comma-separated combined project numbers and
  * the ID passed to the test plan actions.
  */
 private AmbOS_Ablaufplanprototyp selectedProjekt;
 private Hashtable sitzTypAndNr = new Hashtable();
 private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
 private JButton jButtonDeleteSitzTyp1 = new JButton();
 /**
  * Replaced in init by the first ZPT_PROJ_COMBINATION row; init does nothing further when that
  * table is empty.
  */
 private AmbOS_Ablaufplanprototyp standardProjekt = new AmbOS_Ablaufplanprototyp();
 /**
  * Plan position read from column 0 of the last clicked or deleted row. It stays 0 until one of
  * those happens, and 0 makes insert append at the end.
  */
 private Integer selectedIndex = new Integer(0);
 /**
  * Table row index of the last click, or -1 for none; after a rebuild the row below it is
  * selected.
  */
 private int selectRowNo = -1;
 /**
  * Area the rebuilt table scrolls to, computed on each table click and reused until the next one.
  */
 private Rectangle rectToShow;
 private JLabel jLabel2 = new JLabel();
 private TherOS_JComboBox jComboProjekt = new TherOS_JComboBox();
 private JButton jButtonBeschreibung = new JButton();
 /**
  * Rows of PROJEKT for the prototype's combined project numbers; their names fill jComboProjekt
  * and the description button searches them by name.
  */
 private Vector projektVec;
 private TherOS_JComboBox jComboBoxKategorie1 = new TherOS_JComboBox();
 private JLabel jLabel4 = new JLabel();
 private TherOS_JComboBox jComboBoxKategorie2 = new TherOS_JComboBox();
 private JLabel jLabel3 = new JLabel();
 /**
  * Category numbers and, in the next field, category names, both read from the dictionary in init;
  * only the names reach the level-1 combo box.
  */
 private Vector sitzKatNrVec;
 private Vector sitzKatNamenVec;
 private JButton jButtonChangSitzTyp = new JButton();
 /**
  * Session type number at the clicked position.
  */
 private Integer selectedSitzTypNr;
 private JButton jButtonNurEin = new JButton();
 private JButton jButtonTestPlan = new JButton();
 /**
  * Session type loaded by the test plan button from selectedSitzTypNr; when that query finds
  * nothing it keeps the type loaded earlier.
  */
 private AmbOS_Sitzungstyp selectedSitzTyp;
 private JButton jButtonImportTestPlan = new JButton();
 private JSeparator jSeparator1 = new JSeparator();
 private JSeparator jSeparator2 = new JSeparator();
 private JLabel jLabel5 = new JLabel();
 private JLabel jLabel6 = new JLabel();



/**
* Konstruktor .
*/
public AmbOS_Ablaufplan_Sitzungstypenfolge ()
{
        this(null, "", false, null);
 }

/**
* Großer Konstruktor.
* Der Parameter fprojekt ist der Ablaufplanprototyp, zu dem der Ablaufplan behandelt wird
*/
public AmbOS_Ablaufplan_Sitzungstypenfolge (AmbOS_Dialog parentDialog, String pTitle, boolean pIsModal, AmbOS_Ablaufplanprototyp fprojekt)
{
        super(parentDialog, pTitle, pIsModal);
        // Both fields must be set before jbInit runs: the title uses projekt_bez, getProjekte
        // reads the combined project numbers from selectedProjekt, and init loads the plan from
        // it.
        projekt_bez = fprojekt.getName ();
        selectedProjekt = fprojekt;
        try
        {
  jbInit ();
    }
        catch(Exception e)
        {
            // A failure while building the form is only printed, so the dialog still exists with
            // whatever parts were set up before the exception.
            e.printStackTrace();
        }
}

/**
* Baut die Oberfläche auf.
* @throws exception Exception
*/
private void jbInit () throws Exception
{

        setSize(new Dimension(950, 640));
  TherOS_JPanel cp = new TherOS_JPanel();
     // With a null layout nothing is arranged automatically, so every component needs explicit
     // bounds like the ones set below.
     cp.setLayout(null);
        setContentPane(cp);
        setTitle("Therapieablaufplan für "+ projekt_bez);
  jComboBoxSitztyp.setBounds(new Rectangle(555, 160, 365, 30));
  jLabel1.setText("Ebene 3:");
  jLabel1.setBounds(new Rectangle(485, 160, 65, 30));
  jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonInsertSitzTyp.setText("Einfügen");
  jButtonInsertSitzTyp.setBounds(new Rectangle(545, 300, 105, 30));
  jButtonInsertSitzTyp.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonInsertSitzTyp.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonInsertSitzTyp_actionPerformed(e);
    }
    });
  // The plan table fills the left column; all selection and action controls sit to the right of x
  // 475.
  jScrollPane1.setBounds(new Rectangle(10, 25, 465, 565));
        cp.add(jLabel6, null);
        cp.add(jLabel5, null);
        cp.add(jSeparator2, null);
        cp.add(jSeparator1, null);
        cp.add(jButtonImportTestPlan, null);
        cp.add(jButtonTestPlan, null);
        cp.add(jButtonNurEin, null);
        cp.add(jButtonChangSitzTyp, null);
        cp.add(jLabel3, null);
        cp.add(jComboBoxKategorie2, null);
        cp.add(jLabel4, null);
        cp.add(jComboBoxKategorie1, null);
        cp.add(jButtonDeleteSitzTyp1, null);
        cp.add(jButtonSpeichern, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonInsertSitzTyp, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxSitztyp, null);
  jButtonDeleteSitzTyp1.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonDeleteSitzTyp_actionPerformed(e);
    }
    });
  jButtonDeleteSitzTyp1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonDeleteSitzTyp1.setBounds(new Rectangle(790, 300, 105, 30));
  jButtonDeleteSitzTyp1.setText("Löschen");
  jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonSpeichern_actionPerformed(e);
    }
    });
  jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonSpeichern.setBounds(new Rectangle(570, 560, 160, 30));
  jButtonSpeichern.setText("Speichern");
  jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonSchliessen(e);
    }
    });
  jButtonSchliessen.setBounds(new Rectangle(780, 560, 140, 30));
  jButtonSchliessen.setText("Abbrechen");
  // Rows and header must exist before init calls setHashTableToTable, which builds the table model
  // from rowData and columnNamesV.
  rowData = new Vector();
  columnNamesV = new Vector();
  columnNamesV.add("Reihenfolge");
  columnNamesV.add("Sitzungstyp");
  jButtonBeschreibung.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonBeschreibung_actionPerformed(e);
    }
    });
  jScrollPane1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
  jButtonBeschreibung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonBeschreibung.setBounds(new Rectangle(850, 500, 70, 30));
  jButtonBeschreibung.setText("Mehr");
  jComboProjekt.setBounds(new Rectangle(570, 500, 270, 30));
  jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jLabel2.setBounds(new Rectangle(570, 465, 195, 30));
  jLabel2.setText("Kombinierte Projekte:");
  // The query runs before the project controls are placed, because whether they appear depends on
  // its result.
  projektVec = getProjekte();
  jButtonNurEin.setText("Nur einen ersetzen");
  jButtonNurEin.setBounds(new Rectangle(545, 260, 350, 30));
  jButtonNurEin.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonNurEin.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonNurEinTyp_actionPerformed(e);
    }
    });
  jButtonTestPlan.setText("Testplan");
  jButtonTestPlan.setBounds(new Rectangle(745, 385, 150, 30));
  jButtonTestPlan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
  jButtonTestPlan.setToolTipText("Testplan von ausgewählten Sitzungstyp");
  jButtonTestPlan.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonTestPlan_actionPerformed(e);
    }
    });
  jButtonImportTestPlan.setText("Import Testplan");
  jButtonImportTestPlan.setBounds(new Rectangle(545, 385, 180, 30));
  jButtonImportTestPlan.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
  jButtonImportTestPlan.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonImportTestPlan_actionPerformed(e);
    }
    });
  jSeparator1.setBounds(new Rectangle(530, 335, 410, 30));
  jSeparator2.setBounds(new Rectangle(530, 440, 410, 30));
  jLabel5.setText("Testplan ändern/ergänzen:");
  jLabel5.setBounds(new Rectangle(510, 340, 225, 30));
  jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
  jLabel6.setText("Sitzungstypen ändern/ergänzen:");
  jLabel6.setBounds(new Rectangle(540, 25, 300, 35));
  jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));

  jButtonChangSitzTyp.addActionListener(new java.awt.event.ActionListener() {

   public void actionPerformed(ActionEvent e) {
    jButtonChangSitzTyp_actionPerformed(e);
    }
    });
  jButtonChangSitzTyp.setToolTipText("Alle gleichen Typs");
  jButtonChangSitzTyp.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jButtonChangSitzTyp.setBounds(new Rectangle(545, 220, 350, 30));
  jButtonChangSitzTyp.setText("Alle gleichen Typs ersetzen");
  jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jLabel3.setBounds(new Rectangle(485, 115, 65, 30));
  jLabel3.setText("Ebene 2:");
  jComboBoxKategorie2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jComboBoxKategorie2.setBounds(new Rectangle(555, 115, 365, 30));
  jComboBoxKategorie2.addItemListener(new java.awt.event.ItemListener() {

   public void itemStateChanged(ItemEvent e) {
    jComboBoxKategorie2_itemStateChanged(e);
    }
    });
  jLabel4.setText("Ebene 1:");
  jLabel4.setBounds(new Rectangle(485, 75, 65, 30));
  jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jComboBoxKategorie1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jComboBoxKategorie1.addItemListener(new java.awt.event.ItemListener() {

   public void itemStateChanged(ItemEvent e) {
    jComboBoxKategorie1_itemStateChanged(e);
    }
    });
  jComboBoxKategorie1.setBounds(new Rectangle(555, 75, 365, 30));
  jButtonInsertSitzTyp.setToolTipText("In den Ablaufplan einfügen");
  jButtonDeleteSitzTyp1.setToolTipText("Aus dem Ablaufplan löschen");
  jComboProjekt.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
  jComboBoxSitztyp.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    int i = 0;
    if (projektVec != null && projektVec.size() > 0 )
    {

            // The description button, project combo and its label are only added to the pane when
            // at least one combined project was found, so an empty result hides them.
            cp.add(jButtonBeschreibung, null);
         cp.add(jComboProjekt, null);
      cp.add(jLabel2, null);

            for (i = 0 ; i < projektVec.size(); i++)
            {
                AmbOS_Projekt projekt = (AmbOS_Projekt) projektVec.elementAt(i);
                jComboProjekt.addItem(projekt.getProjekt_bez());
            }
    }

        // Runs last so the level-1 combo box already has its item listener when init fills it, and
        // the scroll pane is in place for the first setHashTableToTable.
        init(); // Die Dropdown-Listen initalisieren

}



private void init () {

    // Standardprojekt besorgen
         AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "");
         // Every prototype is read from ZPT_PROJ_COMBINATION without a filter; the list serves
         // both as the source of the standard project and as the choice offered when the plan is
         // empty.
         Vector projCombiVec = ds.getObjectArray();

         // With no prototype rows none of the steps below run: the category combo stays empty and
         // no table is built, so jTable1 remains null.
         if (projCombiVec.size() > 0 )
         {
                standardProjekt = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(0);  // Das erste Projekt ist ein Standardprojekt

                // ablaufplan aus der Datenbank besorgen
                ablaufplan = selectedProjekt.getAblaufplan(session);

                // An empty plan leads to a yes/no question; answering no, or cancelling the later
                // choice, leaves the working plan empty.
                if (ablaufplan.isEmpty())
                {

                     int retVal = JOptionPane.showConfirmDialog(this, "Es gibt keinen Ablaufplan für dieses Projekt\n "+
                                     "Möchten Sie einen anderen Ablaufplan als Basis nehmen?", "Ablaufplan", JOptionPane.YES_NO_OPTION );
                     if (retVal == JOptionPane.YES_OPTION)
                     {
                            // Für "Ablaufplanprototyp" auswählen:
                            Vector temVec = new Vector();
                            // The preselected entry is the one named "Standard", the last one if
                            // several share that name, or the first entry when none does; the
                            // outer size check guarantees possibleValues[index] exists.
                            int index = 0;
                             for (int i = 0; i < projCombiVec.size(); i++)
                             {
                               AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
                                temVec.add(projekt_comb.getName());

                                if (projekt_comb.getName().equals("Standard"))
                                    index = i;
                             }
                             Object[] possibleValues1 = temVec.toArray();
                             String selectedValue1 = (String)JOptionPane.showInputDialog(
                             this, "Auswählen                                                ", "Ablaufplanprototyp",
                             JOptionPane.INFORMATION_MESSAGE, null, possibleValues1, possibleValues1[index]);

                             if(selectedValue1 != null) // wenn etwas ausgewählt wurde!
                             {
                                   for (int i = 0; i < projCombiVec.size(); i++)
                                   {
                                         AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
                                         if (selectedValue1.equals(projekt_comb.getName()))
                                         {
                                               // Only the chosen prototype's plan is loaded into
                                               // the working copy; saving still writes it to
                                               // selectedProjekt, so the chosen prototype itself is
                                               // not changed here.
                                               ablaufplan = projekt_comb.getAblaufplan(session);
                                               break;
                                         }
                                   }
                             }
                     }
                     else ablaufplan = new Hashtable();
                }




                /// Combobox für Kategorien ///////////////////////////////////////////////////////
               sitzKatNamenVec = AmbOS_Session.smallTableDict.getKategorieNamenVec();
               sitzKatNrVec = AmbOS_Session.smallTableDict.getKategorieNrVec();

                /// Kategorienamen in der Combobox eintragen ///////////////////////////////////
               for (int i = 0; i < sitzKatNamenVec.size(); i++)
                    jComboBoxKategorie1.addItem(sitzKatNamenVec.elementAt(i));

                // First table build; selectRowNo is still -1 here, so no row is selected.
                setHashTableToTable(ablaufplan);
        } // standardprojekt erfolgreich besorgt
}
	
	
void setHashTableToTable(Hashtable hashTable)
{
       // Entries are read by key from 1 up to the number of entries. With keys 1,2,3,5 the size is
       // 4, so keys 1 to 4 are tried, key 4 is skipped as null and key 5 is never reached.
       int ablaufplanSitzAnzahl = hashTable.size();

        // rowData füllen
       int i = 0;

      // The old table is taken out of the viewport because a fresh model and table replace it on
      // every call.
      if( jTable1 != null)
      jScrollPane1.getViewport().remove( jTable1 );

      rowData = new Vector();
        for (i = 1; i < (ablaufplanSitzAnzahl +1); i++)
        {
                Integer tmpInt = (Integer) hashTable.get(new Integer(i));
                if (tmpInt != null) //  falls jemand den Ablaufplan nicht lückenlos erstellt (1,2,3,5,6)
                {
                           Vector colData = new Vector();
                           colData.add(new Integer(i));
                           // Column 0 keeps the plan position rather than the row index; the click
                           // and delete handlers read it back as the key into ablaufplan.
                           colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(tmpInt));
                           rowData.add(colData);
                }
        }

        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        jTable1 = new TherOS_Table(tableModel,false);
        TableColumn col0 = jTable1.getColumnModel().getColumn(0);
        col0.setPreferredWidth(50);
        TableColumn col1 = jTable1.getColumnModel().getColumn(1);
        col1.setPreferredWidth(447);

       jScrollPane1.getViewport().add(jTable1, null);
       jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

   	 // Each new table needs its own mouse listener, since the previous table and its listener are
   	 // discarded.
   	 jTable1.addMouseListener(new java.awt.event.MouseAdapter()
         {
        	public void mouseClicked(MouseEvent e)
                {
        		jTable1_mouseClicked(e);
    		}
        });
        // Delete and both replace actions set selectRowNo to -1 before rebuilding, so nothing gets
        // selected. After an insert it still holds the last clicked row, and the row below is the
        // inserted entry: clicking row 2 (position 3) inserts at position 4, which lands in row 3.
        jTable1.setColumnSelectionAllowed(false);
        jTable1.setRowSelectionAllowed(true);

        // Die Zeile nach der gemerkten Zeile selektieren
        if (selectRowNo != -1)
	   jTable1.setRowSelectionInterval(selectRowNo + 1, selectRowNo + 1);

        // The rectangle from the last click is reused for every rebuild until the next click.
        if (rectToShow != null)
        {
           jTable1.scrollRectToVisible(rectToShow);
        }
}


private void jTable1_mouseClicked(MouseEvent e) {
  int i = 0;

  // Only a single selected row is recorded; a click that leaves no selection keeps the previous
  // state.
  if (jTable1 != null && jTable1.getSelectedRow() != -1 && jTable1.getSelectedRowCount() == 1)
   {
     selectRowNo = jTable1.getSelectedRow();
     selectedIndex = (Integer) jTable1.getModel().getValueAt(selectRowNo, 0);

    // The session type is read from the plan by position, and the replace-all and test plan
    // actions use it until the next click.
    selectedSitzTypNr = (Integer) ablaufplan.get(selectedIndex);
	// Bereich merken, der nach dem Neuaufbau der Tabelle sichtbar sein soll
        if ( selectRowNo  < jTable1.getRowCount())
        {
                // The target lies up to 10 rows below the clicked row, clipped to the table end.
                // With 30 rows and row 5 clicked, diff is 25, capped to 10, so the rectangle
                // starts at 15 row heights; with 8 rows it starts at 8 row heights, just below the
                // last row.
                int diff = jTable1.getRowCount() - selectRowNo;
                if (diff > 10)
                   diff = 10; // nur 10 durchscrollen
                rectToShow = new  Rectangle(50, jTable1.getRowHeight()* (selectRowNo + diff) , 50,  jTable1.getRowHeight());
         }
        else
        {
                rectToShow = new Rectangle(50, jTable1.getRowHeight()* (selectRowNo) , 50,  jTable1.getRowHeight());
        }
    }
}

// neue Sitzung einfügen
private void jButtonInsertSitzTyp_actionPerformed(ActionEvent e)
{
   Integer sitzTypNr = new Integer(0);
   Hashtable ablaufplanCopy = new Hashtable();

   // Sitzungstyp aus den Combobox auswählen
   String sitztypName = (String) jComboBoxSitztyp.getSelectedItem();
   // The level-3 box shows names, so the number is looked up by name in the dictionary.
   sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitztypName);

   int size = ablaufplan.size();

    // A negative position cancels the insert.
    if (selectedIndex.intValue() < 0)
       return;

     // wenn keine Zeile ausgewählt ist, wird angehängt
     if (selectedIndex.intValue() == 0 || selectedIndex.intValue() >= size)
    {
       // Appending uses key size+1; with 4 entries the new type goes to position 5.
       ablaufplan.put(new Integer(size +1 ), sitzTypNr);
    }
    else if (size > 0)
    {
        // in der Kopie muss die Zeile EINGEFÜGT werden
        int i;
        // Builds the plan with one more entry. With 4 entries and position 2 selected, positions 1
        // and 2 are copied, 3 gets the new type, and 4 and 5 take the old 3 and 4.
        for (i = 1; i < (size + 2); i++)
        {
            if (i <= selectedIndex.intValue())
                ablaufplanCopy.put(new Integer(i), ablaufplan.get(new Integer(i)));
            else
               if (i == selectedIndex.intValue() + 1)
                    ablaufplanCopy.put(new Integer(i), sitzTypNr);
                else {
                       ablaufplanCopy.put(new Integer(i), ablaufplan.get(new Integer(i-1)));
                }
        }

        // Every key from 1 to size+1 is written back, so all old keys are overwritten and no clear
        // is needed. selectedIndex stays unchanged, so a second insert without a new click lands
        // at the same position and pushes the previous insert down.
        for (i = 1; i < (ablaufplanCopy.size() + 1); i++)
             ablaufplan.put(new Integer(i), ablaufplanCopy.get(new Integer(i)));
    }// size > 0
    else
    // Ablaufplan ist leer
    ablaufplan.put(new Integer(1), sitzTypNr);

   setHashTableToTable(ablaufplan);
}

// Schließt den Ablaufplan
private void jButtonSchliessen(ActionEvent e)
{
	// Closes without writing, so changes in ablaufplan are dropped with the dialog.
	disposeZpt();
}

// Ablaufplan in die Datenbank zurückspeichern
private void jButtonSpeichern_actionPerformed(ActionEvent e)
{
    // Stores the whole working plan for the edited prototype, including a plan taken from another
    // prototype in init, then closes.
    selectedProjekt.setAblaufplan(ablaufplan, session);
	disposeZpt();
}

// Loescht einen Sitzungstyp aus dem Ablaufplan
private void jButtonDeleteSitzTyp_actionPerformed(ActionEvent e)
{
   // Works on the table's current selection rather than the state recorded by the last click, and
   // does nothing when no row is selected.
   selectRowNo = jTable1.getSelectedRow();
   int i =0;
    if (selectRowNo != -1)
   {
       // selectedIndex now holds the deleted position, so a following insert without a click goes
       // right after that position.
       selectedIndex = (Integer) jTable1.getModel().getValueAt(selectRowNo, 0);
       // Entries before the deleted position are copied and later ones move up by one. With 5
       // entries and position 2 deleted, the copy holds 1 from 1, 2 from 3, 3 from 4 and 4 from 5.
       Hashtable ablaufplanCopy = new Hashtable();
     // Die Sitzung wird aus dem Ablaufplan gelöscht und Ablaufplan schiebt sich nach unten
        for (i = 1; i < ablaufplan.size(); i++)  // hier sind die Index Werte eingetragen
            if ( i < selectedIndex.intValue() )
               ablaufplanCopy.put(new Integer(i), ablaufplan.get(new Integer(i)));
            else
                ablaufplanCopy.put(new Integer(i), ablaufplan.get(new Integer(i + 1)));

          // Clearing is required because the copy has one entry fewer; without it the old last key
          // would stay in the plan.
          ablaufplan.clear();
          for (i = 1; i < (ablaufplanCopy.size() + 1); i++)
               ablaufplan.put(new Integer(i), ablaufplanCopy.get(new Integer(i)));

          selectRowNo = -1; // damit keine Zeile selektiert wird
          setHashTableToTable(ablaufplan);
      }
}

private void jButtonBeschreibung_actionPerformed(ActionEvent e) {
  // The combo shows project names, so the project is found again by comparing names with
  // projektVec.
  String projektBez = (String) jComboProjekt.getSelectedItem();
  // Die Beschreibung zum Projekt besorgen
  if (projektVec != null) {
    for (int i = 0; i < projektVec.size(); i++) {
      AmbOS_Projekt projekt = (AmbOS_Projekt) projektVec.elementAt(i);
      // A dialog opens for every project whose name matches, so duplicated names open several
      // dialogs.
      if (projektBez.equals(projekt.getProjekt_bez())) {
        String tmpStr = TherOS_Format.parse(getProjekteBeschreibung(projekt.
          getP_no()));
        AmbOS_Output_Dialog outPutDialog = new AmbOS_Output_Dialog(this,
          "Projekt Beschreibung: " + projekt.getProjekt_bez(), false, tmpStr);
        // The clamped size is only used to compute a centred location.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = outPutDialog.getSize();
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
        outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (
          screenSize.height - dialogSize.height) / 2);
        outPutDialog.visible(true);
      }
    }
  }
}

private String getProjekteBeschreibung(int projektNr)
{
     // The project number goes straight into the where clause, and only the first matching row is
     // used.
     String sqlStr = "PROJEKT_NR=" + projektNr;
     AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "PROJEKTBESCHREIBUNG", "*", sqlStr, "order by PROJEKT_NR");
  Vector obArray = dataSource.getObjectArray();
  AmbOS_FProjektbeschreibung projekt = null;
  int i = 0;
  if (obArray != null && obArray.size() >0 )
  {
         projekt = ( AmbOS_FProjektbeschreibung) obArray.elementAt(0);
  }

  // With no matching row the description is an empty string.
  if (projekt != null) return projekt.getBeschreibung();
  else return "";
}

private Vector getProjekte ()
    {

        // The comma-separated numbers are placed into the IN list as they are, so "3,7" yields
        // PROJEKT_NR IN (3,7).
        String projekte = selectedProjekt.getProj_comb_no() ; // kommagetrennte Projektnummern
        String sqlStr = "PROJEKT_NR IN (" + projekte + ")";
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "PROJEKT" , "*",sqlStr, "order by PROJEKT_NR");
        Vector obArray = ds.getObjectArray();

        // The caller in jbInit checks the result for null and empty.
        return obArray;
 } // getProjekte

private void jComboBoxKategorie1_itemStateChanged(ItemEvent e) {
  // Level-2 category ids are appended to this clause; ids 4 and 9 give KATEGORIE_NR IN(4,9).
  String sqlString = "KATEGORIE_NR IN(";
  sitzungstypenVector = new Vector();
  // Level 2 is emptied on every change, so it only lists children of the current level-1 name.
  jComboBoxKategorie2.removeAllItems();
  String kategorie = (String) jComboBoxKategorie1.getSelectedItem();
  if (!kategorie.equals("-keine-")) {
             // Single quotes are doubled so a category name containing one still forms a valid SQL
             // string literal.
             String sqlWhere = "KATEGORIE_NAME='" + kategorie.replace("'", "''") + "'";
             AmbOS_DataSource ds = new AmbOS_DataSource(session,  "ZPT_SITZUNGSTYPEN_KAT",  "*", sqlWhere, "order by ID");
             Vector kat1Vec = ds.getObjectArray();
               // The first row with this name is taken as the level-1 category.
               AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat) kat1Vec.elementAt(0);
               Vector kat2Vec = kat1Obj.getKat2Vec(session);

               // A level-1 category without children gets the placeholder entry, and the session
               // type query below is skipped because its IN list would be empty.
               if (kat2Vec.size() == 0)
                  jComboBoxKategorie2.addItem("-keine-");
             for (int i = 0; i < kat2Vec.size(); i++) {
                  AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2) kat2Vec.
                           elementAt(i);
                  jComboBoxKategorie2.addItem(kat2Obj.getName());
                  sqlString += kat2Obj.getId();
                  if (i < kat2Vec.size() - 1)
                       sqlString += ",";

             }
             sqlString += ")";
    if (kat2Vec.size() > 0) {
      ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlString,
                              "order by SITZUNGSTYPEN_NAME");
        // Holds the session types of every level-2 category under the current level-1 choice.
        sitzungstypenVector =   ds.getObjectArray();
      for (int i = 0; i < sitzungstypenVector.size(); i++) {
        AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
      }
    }
  }
  else {
    // Choosing the level-1 placeholder leaves level 2 with only a placeholder.
    jComboBoxKategorie2.addItem("-keine-");
  }
  jComboBoxKategorie2.setSelectedIndex(0);
}


private void jComboBoxKategorie2_itemStateChanged(ItemEvent e) {
    // A null selection arises while level 2 is being emptied; it is ignored, so level 3 keeps its
    // items until a real name is selected.
    String selectedjKategorie2 = (String) jComboBoxKategorie2.getSelectedItem();
    if( selectedjKategorie2 != null && !selectedjKategorie2.equals("-Keine-") )
       {
               jComboBoxSitztyp.removeAllItems();
               // Quotes are doubled as in the level-1 handler; the first level-2 row with this
               // name supplies the category id.
               String sqlWhere = "NAME='"+selectedjKategorie2.replace("'", "''")+"'";
               AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", sqlWhere, "");

               Vector kat2Vec = dataSource.getObjectArray();

               if (kat2Vec.size() > 0)
               {
                     AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2) kat2Vec.elementAt(0);

                // Session types whose KATEGORIE_NR is that id, ordered by name, become the level-3
                // items.
                dataSource = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "KATEGORIE_NR="+ kat2Obj.getId(), "ORDER BY SITZUNGSTYPEN_NAME");
                       Vector obArray = dataSource.getObjectArray(); // hole Sitzungstypen nach KATEGORIE-NR sortiert nach Name

                           for (int i= 0 ; i<obArray.size(); i++)
                           {
                                  AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) obArray.elementAt(i);
                                jComboBoxSitztyp.addItem(sitzTyp.getName());
                           }
                     // The first item is preselected so insert and replace have a name to look up
                     // right away.
                     if( jComboBoxSitztyp.getItemCount() > 0 )
                     {
                         jComboBoxSitztyp.setSelectedIndex( 0 );
                     }

               }
         }
 }

/**
 * Replaces every plan entry holding the session type of the last clicked row with the level-3
 * choice. With {1:7, 2:3, 3:7}, type 7 clicked and 5 chosen, the plan becomes {1:5, 2:3, 3:5}.
 */
private void jButtonChangSitzTyp_actionPerformed(ActionEvent e) {

    Hashtable ablaufplanCopy = new Hashtable();
    Integer oldSitzTyp = new Integer(0);
    Integer newSitzTypNr = new Integer(0);

    // Sitzungstyp aus den Combobox auswählen
     String sitztypName = (String) jComboBoxSitztyp.getSelectedItem();
     newSitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitztypName);

    // ohne ausgewählten Sitzungstyp gibt es nichts zu ersetzen
    if (selectedSitzTypNr == null)
       return;

    // Alle gleichen Sitzungstypen ersetzten
    int i = 0;
    // The plan is copied, cleared and rebuilt key by key from the copy, keeping positions and
    // changing only matching values.
    for (i = 1; i < ablaufplan.size() + 1 ; i++)
       ablaufplanCopy.put(new Integer(i), ablaufplan.get(new Integer(i)));

     ablaufplan.clear();

    for (i = 1; i < (ablaufplanCopy.size() + 1); i++)
     {
       oldSitzTyp = (Integer)ablaufplanCopy.get(new Integer(i));
         if (oldSitzTyp.intValue() == selectedSitzTypNr.intValue()) // gleiche Sitzungstypen ersetzen
      {
            ablaufplan.put(new Integer(i), newSitzTypNr);
      }
         else
        ablaufplan.put(new Integer(i), ablaufplanCopy.get(new Integer(i)));
     }

      // selectedSitzTypNr still holds the replaced number afterwards, so a second press finds no
      // matches until a row is clicked again.
      selectRowNo  = -1;
      setHashTableToTable(ablaufplan);
  }

/**
 * Replaces a single entry, chosen from the table's current selection instead of the recorded
 * click; nothing happens without a selected row.
 */
private void jButtonNurEinTyp_actionPerformed(ActionEvent e) {

    Hashtable ablaufplanCopy = new Hashtable();
      Integer oldSitzTyp = new Integer(0);
      Integer newSitzTypNr = new Integer(0);

    // Sitzungstyp aus den Combobox auswählen
     String sitztypName = (String) jComboBoxSitztyp.getSelectedItem();
     newSitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitztypName);

     int selectedRow = jTable1.getSelectedRow();
     int i = 0;
     if (selectedRow  != -1)
     {
           for (i = 1; i < ablaufplan.size() + 1 ; i++) // ablaufplan speichern
               ablaufplanCopy.put(new Integer(i), ablaufplan.get(new Integer(i)));

             ablaufplan.clear();

           for (i = 1; i < (ablaufplanCopy.size() + 1); i++)
             {
                 // Row index plus one is taken as the plan position, which matches column 0 while
                 // positions run from 1 without gaps; row 0 is position 1.
                 if ( selectedRow + 1 == i) // den ausgewählte Sitzungstypen ersetzen
                ablaufplan.put(new Integer(i), newSitzTypNr);
                  else
                ablaufplan.put(new Integer(i), ablaufplanCopy.get(new Integer(i)));
             }

              selectRowNo  = -1;
          setHashTableToTable(ablaufplan);
       }
}

private void jButtonTestPlan_actionPerformed(ActionEvent e) {

  // The session type number from the last table click picks the type whose test plan is edited.
  AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "SITZUNGSTYPEN_NR="+selectedSitzTypNr, "order by SITZUNGSTYPEN_NAME");
  Vector mySitzungstypenVector = dataSource1.getObjectArray();
        if (mySitzungstypenVector.size() > 0)
        {
                selectedSitzTyp= (AmbOS_Sitzungstyp) mySitzungstypenVector.elementAt(0);
  }

  if (selectedSitzTyp != null)
  {
      int bearbeiter = 0;
        Vector rollenVec = new Vector();
      Vector rollenIDVec = selectedSitzTyp.getRollenIds();

      // Roles come from the session type; without any, only a message is shown.
      if (rollenIDVec.size() != 0)
      {
             for (int i = 0; i < rollenIDVec.size(); i++)
            {
                    Integer rolleId = (Integer) rollenIDVec.elementAt(i);
                    rollenVec.add(AmbOS_Session.smallTableDict.getRolleName(rolleId));
               }

               // alle Rollen als InputDialog anbieten
               Object[] possibleValues = rollenVec.toArray();
               // Role names are offered with the first preselected, which the size check above
               // makes available; cancelling returns null and ends the action.
               Object selectedValue = JOptionPane.showInputDialog(
                                                   this, "Auswählen",
                                                   "Bearbeiter", JOptionPane.INFORMATION_MESSAGE,
                                                   null, possibleValues, possibleValues[0]);

                     if (selectedValue == null)
                         return;
                // Bearbeiter für die ausgewählte Sitzungstyp-Rolle besorgen
                    bearbeiter = AmbOS_Session.smallTableDict.getRollenNr((String)selectedValue);

                     // The modal dialog gets the session type, the role number looked up from the
                     // chosen name and the edited prototype's ID, and is centred on screen below.
                     AmbOS_Dialog testplanDialog = new AmbOS_Testplan_SitztypDlg(this, "", true, selectedSitzTyp, bearbeiter, selectedProjekt.getID());
                     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                   Dimension dialogSize = testplanDialog.getSize();
                   if(dialogSize.height > screenSize.height)
                    dialogSize.height = screenSize.height;
                   if(dialogSize.width > screenSize.width)
                    dialogSize.width = screenSize.width;
                   testplanDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                   testplanDialog.visible (true);
      }
      else  JOptionPane.showMessageDialog(this, "Es ist kein Bearbeiter zugeordnet!");
  }
    }

private void jButtonImportTestPlan_actionPerformed(ActionEvent e) {

      // Import needs at least one entry, since the session types to process come from the plan.
      if (ablaufplan.size() == 0) // wenn ablaufplan noch nicht vorhanden
      {
             JOptionPane.showMessageDialog(this, "Bitte erstellen Sie erst Ablaufplanprototy!");
      return;
      }

       Vector sitzungsTypenInAblauflan = new Vector();
   int i = 0;
      // Collects each session type number once, in plan order: {1:7, 2:3, 3:7} yields 7, 3.
      for (i = 0; i < ablaufplan.size(); i++)
   {
        Integer sitzTypNr = (Integer) ablaufplan.get(new Integer(i + 1));
        if ( sitzungsTypenInAblauflan.contains(sitzTypNr) == false)
        sitzungsTypenInAblauflan.add(sitzTypNr);
   }

    Vector tmpV = new Vector();

    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "");
    Vector projCombiVec = ds.getObjectArray();
    AmbOS_Ablaufplanprototyp projekt_comb = new AmbOS_Ablaufplanprototyp();
       int index = 0;
    for (i = 0; i < projCombiVec.size(); i++)
    {
      projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
         tmpV.add(projekt_comb.getName());
         // Preselection follows the same "Standard" rule as in init.
         if (projekt_comb.getName().equals("Standard"))
              index = i;
    }

    Object[] possibleValues = tmpV.toArray();
    String selectedValue = (String)JOptionPane.showInputDialog(
      this, "Auswählen                                                ", "Einen Ablaufplan-Prototy",
      JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[index]);

  if(selectedValue != null) // wenn ein Ablaufplanprototyp ausgewählt wurde
  {
                    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
                        // The loop breaks on the matching name, so afterwards projekt_comb refers
                        // to the chosen prototype.
                        for (i = 0; i < projCombiVec.size(); i++)
                        {
                                 projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
                                 if (selectedValue.equals(projekt_comb.getName()))
                                 {
                                        break;
                                 }
                       }

                      int retVal = JOptionPane.showConfirmDialog(this, "Es werden Testpläne für alle Sitzungstypen aus dem ausgewählten Projekt importiert." ,
                      "Import Testplan", JOptionPane.YES_NO_OPTION );
                      if (retVal != JOptionPane.YES_OPTION)
                      return;



                    for (int j = 0; j < sitzungsTypenInAblauflan.size(); j++)
                    {
                  // Each distinct session type is loaded by number and its first row used.
                  String sqlString = "SITZUNGSTYPEN_NR=" + (Integer)sitzungsTypenInAblauflan.elementAt(j);
                  AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlString, "");
                  Vector mySitzungstypenVector = dataSource1.getObjectArray();
                  AmbOS_Sitzungstyp  sitzTyp  = (AmbOS_Sitzungstyp) mySitzungstypenVector.elementAt(0);

                  Vector rollenIDVec = sitzTyp.getRollenIds();
                  for (int m = 0; m < rollenIDVec.size(); m++)
                  {
                          Integer rolleId = (Integer) rollenIDVec.elementAt(m);
                      // One call per role of the session type, passing the chosen prototype's ID
                      // and the edited prototype's ID.
                      sitzTyp.setTestplanForProjKombi(rolleId, projekt_comb.getID(), selectedProjekt.getID(), session);
                  } // for m
         } // for j
         waitMessageBox.dispose();  // stop waitMessageBox
    }

}// end jButtonImportTestPlan_actionPerformed

}// end class
