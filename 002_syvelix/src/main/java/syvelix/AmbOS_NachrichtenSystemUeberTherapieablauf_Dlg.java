/*
 * Shows a modal dialog that lists the automatic message records in a table and opens an edit
 * dialog for one of them or for a new one. jbInit places the controls at fixed pixel positions and
 * then calls init, which loads the records ordered by ID into objektVector and builds the table
 * inside jScrollPane1. A single click on a row stores the matching record in selObjekt. The
 * Bearbeiten button, or a double click, hands selObjekt to the edit dialog, while Neu opens the
 * same edit dialog with no record; both child dialogs are centred on the screen.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Automatische_Nachrichten_System;
import brilario.AmbOS_DataSource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class AmbOS_NachrichtenSystemUeberTherapieablauf_Dlg extends AmbOS_Dialog {

    private static final long serialVersionUID = 1L;

    //##########################################################################
    // Klassenvariablen:

    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

    private JButton jButtonNeu = new JButton();

    private JButton jButtonEdit = new JButton();

    private JButton jButtonDelete = new JButton();

    private JScrollPane jScrollPane1 = new JScrollPane();

    private JSeparator jSeparator1 = new JSeparator();

    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();

    //##########################################################################
    // Objektvariablen
    private Vector objektVector = new Vector();

    // Die aktuell gewaehlte Nachricht
    private AmbOS_Automatische_Nachrichten_System selObjekt = null;

    //##########################################################################
    // Konstruktor etc.:

    /**
     * Konstruktor 1
     * @param parent AmbOS_MainFrame - Das Hauptfenster
     */
    public AmbOS_NachrichtenSystemUeberTherapieablauf_Dlg(AmbOS_MainFrame parent) {
        // Passes true as the third argument, which this dialog uses as the modal flag; the title
        // is set later in jbInit.
        super(parent, "", true);
        try {
            // Exceptions from building the GUI are only printed, so construction still finishes
            // and the dialog may be missing some components.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Konstruktor 2
     */

    public AmbOS_NachrichtenSystemUeberTherapieablauf_Dlg(AmbOS_Dialog parent) {
        // Same setup as the first constructor, but for when this dialog is opened from another
        // dialog rather than from the main frame.
        super(parent, "", true);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * Initialisierung der GUI.
    * @exception Exception - Bei Event oder Komponentenerzeugungsfehlern entsprechendes Exception-Objekt
    */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(754, 660));
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout, every component below appears only at the bounds given by its
        // setBounds call, so moving a control means editing its Rectangle.
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Nachrichten-System über Therapie-Ablauf");
        this.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(555, 580, 170, 30));
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonNeu.setText("Neu");
        jButtonNeu.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonNeu.setToolTipText("Für ausgewählte Projekte");
        // The three action buttons share the row at y=525, above the separator at y=570 and the
        // bottom row at y=580.
        jButtonNeu.setBounds(new Rectangle(67, 525, 155, 30));
        jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNeu_actionPerformed(e);
            }
        });
        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEdit.setBounds(new Rectangle(289, 525, 170, 30));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });
        jButtonDelete.setText("Löschen");
        jButtonDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonDelete.setBounds(new Rectangle(526, 525, 150, 30));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(25, 15, 700, 460));
        jSeparator1.setBounds(new Rectangle(25, 570, 700, 5));
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(25, 580, 165, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });
        session.istCaseManager();
        cp.add(jButtonPrint, null);
        cp.add(jSeparator1, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonEdit, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonNeu, null);
        // Runs last, after every component has been added, so the table goes into a scroll pane
        // that is already on the content pane.
        init();
    }

    /**
     * init: Baut die Tabelle der automatischen Nachrichten auf
     */
    public void init() {
        // Tabellen-Header definieren
        // ===========================

        Vector columnNamesV = new Vector();
        columnNamesV.add("ID");
        columnNamesV.add("Nachricht-Bezeichnung");

        // Datasource vorbereiten und Daten aus DB holen.
        // =====================================
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM", "*", "", "order by ID");
        // Replaces objektVector with the loaded records, in ascending ID order; the click handler
        // later searches this same vector by ID.
        objektVector = ds.getObjectArray();

        // Tableobjekt erzeugen und fuellen:
        // =============================================

        Vector rowData = new Vector();
        // Tabelle mit Inhalten fuellen
        for(int i = 0; i < objektVector.size(); i++) {
            // Each element is cast to the message type, so the data source must return only
            // objects of that class for this loop to work.
            AmbOS_Automatische_Nachrichten_System objekt = (AmbOS_Automatische_Nachrichten_System)objektVector.elementAt(i);
            // Zeile erzeugen
            Vector colData = new Vector();
            // Column 0 holds the record ID as an Integer, and the click handler casts it back to
            // Integer when it reads the row.
            colData.add(new Integer(objekt.getId()));
            colData.add(objekt.getNachricht_name());
            rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);

        // The table is built on the sorter rather than directly on tableModel.
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
        // ID nicht sichtbar
        globalTable.getColumn("ID").setMinWidth( 0 );
        // Setting both the minimum and maximum width to 0 hides the ID column on screen, but its
        // values stay in the model so clicks can still map a row to its record.
        globalTable.getColumn("ID").setMaxWidth( 0 );
        globalTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });

        // Tabellemobjekt in SrollPane unterbringen und diesen aktuallisieren:
        // ===============================================
        jScrollPane1.getViewport().add(globalTable, null);
    }

//##############################################################################
// Eventmethoden:

   private void jButtonSchliessen_actionPerformed(ActionEvent e) {
       disposeZpt();
   }

    private void table_mouseClicked(MouseEvent e) {
                // Wenn ein Objekt ausgewaehlt..
        int selectRowNo = -1;
        // Only a selection of exactly one row is handled; with no selection or several selected
        // rows, selObjekt keeps its previous value.
        if(
            globalTable != null
            &&
            globalTable.getSelectedRow() != -1
            &&
            globalTable.getSelectedRowCount() == 1
        ) {
            selectRowNo = globalTable.getSelectedRow();

            // Reads the hidden ID from column 0 of the selected row.
            Integer id = (Integer)globalTable.getModel().getValueAt(selectRowNo,0);
            // Das zugehoerige Nachrichten-Objekt holen:
            for(int i = 0; i < objektVector.size(); i++) {
                AmbOS_Automatische_Nachrichten_System objekt = (AmbOS_Automatische_Nachrichten_System)objektVector.elementAt(i);
                // Linear search, and the first record with a matching ID wins; if no record
                // matches, selObjekt is left unchanged.
                if(objekt.getId() == id.intValue()) {
                    // selObjekt is only ever assigned here and is never reset to null, so
                    // Bearbeiten keeps acting on the last record that was matched.
                    selObjekt = objekt;
                    break;
                }
            }

            // Wenn 2mal geklickt wurde, gleich ind den aendern-Dialog verzweigen
            if(e.getClickCount() == 2 ) {
                // The first click of a double click has already set selObjekt, so doClick runs
                // jButtonEdit_actionPerformed with the record in that row.
                jButtonEdit.doClick();
            }
        }
    }

    private void jButtonDelete_actionPerformed(ActionEvent e) {
    }

    private void jButtonEdit_actionPerformed(ActionEvent e) {// aendern
        // Does nothing until some row has been clicked at least once.
        if(this.selObjekt != null) {
            // Passes false together with the selected record, whereas Neu passes true and null.
            AmbOS_Dialog dlg = new AmbOS_NachrichtenSystemUeberTherapieablauf_Edit(this, false, this.selObjekt);
            // Positionieren des Dialogfensters auf dem Bildschirm
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // getSize returns a copy, so clamping dialogSize below changes only the centring math,
            // not the dialog's real size.
            Dimension dialogSize = dlg.getSize();
            if(dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if(dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            // Centres the dialog, for example on a 1920x1080 screen with an 800x600 dialog the
            // location is (560, 240); a dialog larger than the screen is clamped first, so it
            // lands at 0 on that axis.
            dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
        }
    }

    private void jButtonNeu_actionPerformed(ActionEvent e) {
              // Neuer Datensatz anlegen
        AmbOS_Dialog dlg = new  AmbOS_NachrichtenSystemUeberTherapieablauf_Edit (this, true, null);
            // Positionieren des Dialogfensters auf dem Bildschirm
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the new-record dialog the same way as in jButtonEdit_actionPerformed, using
            // a clamped copy of the size.
            Dimension dialogSize = dlg.getSize();
            if(dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if(dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2 );
            // Opens the edit dialog in creation mode; selObjekt is not used on this path.
            dlg.visible(true);

    }

    private void jButtonPrint_actionPerformed(ActionEvent e) {

    }
}
