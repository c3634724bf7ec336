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
import brilario.AmbOS_Katamnese;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/** Dies Katamnese-Dialog wird verwendet um alle Katamnese-Bezeichnungen zu verwalten. <p>
 *
 * Folgende Funktionen sind realisiert <p>
 *
 * Katamnese-Bezeichner können: <br>
 * -> neu angelegt werden<br>
 * -> editiert werden<br>
 * -> gelöscht werden<br>
 * <br>
 */

public class AmbOS_KatamneseDlg extends AmbOS_Dialog
{

    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
    private JSeparator jSeparator1 = new JSeparator();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private Vector objektVector;


    /**
     * Standardkonstruktor, ruft den übergeordneten Konstruktor mit Dummy-Parametern auf.
     */
    public AmbOS_KatamneseDlg()
    {
        // This constructor has no parent window and an empty title, and the dialog is not modal.
        this(null, "", false);
    }


    /**
     * Standardkonstruktor.
     *
     * @param parent AmbOS_MainFrame Übergeordnetes Fenster
     * @param title String Titelbezeichnung des Dialoges
     * @param modal boolean "True" für modal, anderweit "false"
     */
    public AmbOS_KatamneseDlg(AmbOS_MainFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            // A failure during layout is only printed, so the dialog can still open, possibly only
            // partly built.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Layout-Design.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        setSize(new Dimension(530, 560));
        TherOS_JPanel cp = new TherOS_JPanel();
        // With no layout manager, every component needs the absolute bounds set below, and they
        // fit only the fixed 530x560 size.
        cp.setLayout(null);
        setContentPane(cp);
        jScrollPane1.setBounds(new Rectangle(25, 20, 475, 365));
        jButtonNeu.setText("Neu");
        jButtonNeu.setBounds(new Rectangle(25, 400, 165, 40));
        jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonNeu.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonNeu_actionPerformed(e);
            }
        });
        jButtonEdit.setText("Ändern");
        jButtonEdit.setBounds(new Rectangle(325, 400, 175, 40));
        jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonEdit_actionPerformed(e);
            }
        });
        jSeparator1.setBounds(new Rectangle(25, 455, 475, 10));
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(25, 465, 165, 40));
        jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(325, 470, 175, 40));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonDelete, null);
        cp.add(jSeparator1, null);
        cp.add(jButtonEdit, null);
        cp.add(jButtonNeu, null);
        cp.add(jScrollPane1, null);
        // The table is loaded last, after all components have been placed on the content pane.
        init();
    }


    /**
     * Lade aktuellen Stand der Katamnese-Bezeichnungen aus der SQL-Datenbank und zeige sie in einer Tabelle.
     */

    private void init()
    {
        // The old table is taken out of the viewport before a new one is built, so repeated calls
        // never stack tables in the scroll pane.
        if(globalTable != null)
        {
            jScrollPane1.getViewport().remove(globalTable);
        }
        // erstelle Tabelle und Spaltenname
        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Katamnese");
        columnNamesV.add("Zeit(Monate)");
        Vector rowData = new Vector();
        // Lese Daten aus SQL-Datenbank
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_KATAMNESE", "*", "", "order by ID");
        // The list is reloaded on every call so that the ID lookups in the edit and delete
        // handlers always search the same rows the table shows.
        objektVector = ds.getObjectArray();
        for(int i = 0; i < objektVector.size(); i++)
        {
            AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
            Vector colData = new Vector();
            colData.add(new Integer(objekt.getId()));
            colData.add(objekt.getName());
            colData.add(new Integer(objekt.getMonate()));
            rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        // ID verstecken
        globalTable.getColumn("ID").setMinWidth(0);
        globalTable.getColumn("ID").setMaxWidth(0);
        // setze Spaltenbreite
        TableColumn col = globalTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(200);
        col = globalTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(100);

        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        // nur eine Zeile kann selektiert werden
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        globalTable.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jScrollPane1.getViewport().add(globalTable, null);
    }


    /**
     * Neue Katamnese-Bezeichnung anlegen sowie in SQL-Datenbank abspeichern.
     *
     * @param  e  Ereignis des Betätigen des "Neu" Knopfes<br>
     */

    private void jButtonNeu_actionPerformed(ActionEvent e)
    {
        // lese Eingabe aus eigenem JOPtionPane Fenster ein
        showInputDialogAmbOS("Katamnese", "Katamnese-Bezeichnung eingeben", "", 0, 50);
        // An empty name cancels the whole creation before anything is written to the database.
        if(!inputValue.equals(""))
        {
            AmbOS_Katamnese neuObjekt = new AmbOS_Katamnese();
            neuObjekt.setName(inputValue);

            showInputDialogAmbOS("Katamnese", "Katamnesezeit(Monate) eingeben", "", 3, 10);
            // An empty months prompt (or Abbrechen) cancels the creation as well, as in the edit
            // handler.
            if(!inputValue.equals(""))
            {
                // The new ID is the current maximum plus one. For example, with IDs 1, 2 and 5 the
                // new entry gets 6. A deleted highest ID is therefore reused.
                int maxNo = session.ds.getMaxValue("AMBOS_KATAMNESE", "ID", session).intValue();
                neuObjekt.setId(maxNo + 1);
                int mon = 0;
                try
                {
                    // Input that is not a number leaves mon at 0, so the entry is stored with 0
                    // months instead of being rejected.
                    mon = Integer.parseInt(inputValue);
                }
                catch(NumberFormatException e1)
                {}

                neuObjekt.setMonate(mon);

                // versuche Katamneseeintrag und -zeit in die SQL-Datenbank anzulegen -> Initialisiere Tabelle neu
                if(session.ds.executeCommand(neuObjekt.getInsertCmd(), session))
                {
                    // init() also removes the old table, so this removal only repeats that step.
                    if(globalTable != null)
                        jScrollPane1.getViewport().remove(globalTable);
                    init();
                }
            }
        }
    }


    /**
     * Editiere ausgewählte Katamnese-Bezeichnung (ggf. Zeit) und speichere sie in der SQL-Datenbank.
     *
     * @param  e   Ereignis des Betätigen des "Ändern" Knopfes<br>
     */

    private void jButtonEdit_actionPerformed(ActionEvent e)
    {
        if((globalTable != null) && (globalTable.getSelectedRow() != -1))
        {
            // lese Tabelleninformation
            int selectRowNo = globalTable.getSelectedRow();
            // The selected row is resolved to its ID, and the record is then found by ID in
            // objektVector. Matching by row position would break once the sorter reorders the
            // rows.
            Integer id = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
            // entnehme Katamnese-Bezeichnung und bearbeite
            for(int i = 0; i < objektVector.size(); i++)
            {
                AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
                // Only the first record with a matching ID is edited. Both return statements end
                // the handler after that record, whether or not the update succeeded.
                if(id.intValue() == objekt.getId())
                {
                    showInputDialogAmbOS("Katamnese", "Katamnese-Bezeichnung eingeben", objekt.getName(), 0, 50);
                    // An empty name leaves the database record unchanged.
                    if(!inputValue.equals(""))
                    {
                        objekt.setName(inputValue);
                        // lese Eingabe der Katamnesezeit aus Nummernblock ein
                        showInputDialogAmbOS("Katamnese", "Katamnesezeit(Monate) eingeben", objekt.getMonateInt().toString(), 3, 10);
                        // If the months prompt is left empty, no update command is sent, even
                        // though the name was already set on the object in memory.
                        if(!inputValue.equals(""))
                        {
                            int mon = 0;
                            try
                            {
                                // Input that is not a number is stored as 0 months.
                                mon = Integer.parseInt(inputValue);
                            }
                            catch(NumberFormatException e1)
                            {}
                            objekt.setMonate(mon);
                            // versuche Änderungen in SQL-Datenbank zu speichern -> Initialisiere Tabelle neu
                            if(session.ds.executeCommand(objekt.getUpdateCmd(), session))
                            {
                                if(globalTable != null)
                                    jScrollPane1.getViewport().remove(globalTable);
                                init();
                            }
                            return;
                        }
                    }
                    return;
                }
            }	// Ende for
        }
    }


    /**
     * Die ausgewählte Katamnese-Bezeichnung wird samt zugehöriger Zeit aus der SQL-Datenbank entfernt.
     *
     * @param   e   Ereignis des Betätigen des "Löschen" Knopfes
     */

    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
        if((globalTable != null) && (globalTable.getSelectedRow() != -1))
        {
            // lese Tabelleninformation aus
            int selectRowNo = globalTable.getSelectedRow();
            Integer id = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);
            // entnehme Katamnese-Bezeichnung und entferne Eintrag aus SQL-Datenbank
            for(int i = 0; i < objektVector.size(); i++)
            {
                AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
                if(id.intValue() == objekt.getId())
                {
                    // The result of the delete is ignored, and the table is reloaded either way,
                    // so a failed delete simply shows the row again.
                    session.ds.executeCommand(objekt.getDeleteCmd(), session);
                    // init tabelle neu
                    init();
                    return;
                }
            }
            // If no record matches the selected ID, nothing is deleted.
            return;
        }
    }


    /**
     * Kehre zurück zum Hauptfenster.
     *
     * @param  e Ereignis des Betätigen des "Zurück" Knopfes<br>
     */

    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        // Closing goes through disposeZpt instead of plain dispose.
        disposeZpt();
    }
}
