/*
 * Shows a supervisor's supervisands in a table and bills their open single supervision sessions.
 * jbInit builds a fixed-position layout, and init fills the table from the supervisor's
 * supervisand list for the chosen Mandant. Each row is marked when that supervisand still has
 * unbilled sessions with this supervisor. Table clicks set selectedDienstleister, which the
 * message, patient list and detail buttons hand on to other dialogs. The invoice button runs
 * rechnungenUeberSupervisanden on a worker thread: it bills every marked row through
 * rechnungErstellenSuperVisand, which widens von and bis and collects each invoice into
 * outputPdfMailFile, then puts a cover sheet in front, mails and prints the result and rebuilds
 * the table.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonMessage;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Supervisionsleistungen;
import brilario.AmbOS_SupvisorenRechnung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that can be owned by the main frame or by another dialog; session, globalTable and
 * globalTherOS_TableSorter are inherited from AmbOS_Dialog.
 */
public class AmbOS_EinzelSupervisionRechnungenDlg extends AmbOS_Dialog {

    private JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * Header names of the supervisand table. The ID column must stay first because the row
     * handlers read column 0, and the open flag must stay fourth because the invoice run reads
     * column 3.
     */
    private Vector columnNamesV;
    /**
     * Supervisand picked by the last table click, null until a row is clicked. The invoice run
     * overwrites it with each billed supervisand in turn and leaves the last one set.
     */
    private AmbOS_Dienstleister selectedDienstleister;
    /**
     * Supervisor given to the constructor: the source of the supervisand list, of the rate and
     * bank data printed on invoices, and the recipient of the mail.
     */
    private AmbOS_Dienstleister selectedSupervisor;

    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();

    private TherOS_JButtonMessage jButtonNachricht = new TherOS_JButtonMessage();

    private JSeparator jSeparator1 = new JSeparator();
    /**
     * Child dialog opened last, either by the message button or by the detail button.
     */
    private AmbOS_Dialog dlg=null;
    private JButton jButtonPatListe = null;
    /**
     * Supervisands loaded by the last init, in the order their rows were built.
     */
    private Vector thpeutenVector = new Vector();
    private JButton jButtonOffeneSitzungen = null;
    private JLabel jLabel = null;
    private TherOS_JComboBox jComboBoxStandOrt = null;
    private JButton jButtonRechnungErstellen = null;
    /**
     * Temporary PDF that gathers every invoice of one run. It is deleted right after creation, so
     * the first invoice of a run is copied into it rather than merged.
     */
    private File outputPdfMailFile = null;
    private Date von = null;
    private Date bis = null;

    /**
     * Stores the supervisor before jbInit, because init runs at the end of jbInit and reads it to
     * load the supervisands. An exception while building the dialog is only printed.
     */
    public AmbOS_EinzelSupervisionRechnungenDlg(AmbOS_MainFrame parent, AmbOS_Dienstleister sup) {
        super(parent, "", true);
        try
        {
            this.selectedSupervisor = sup;
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Konstruktor
     *
     * @param frame Komponente
     * @param sup
     */
    public AmbOS_EinzelSupervisionRechnungenDlg(AmbOS_Dialog frame, AmbOS_Dienstleister sup) {
        // Same as the other constructor, with a dialog as owner.
        super(frame, "", true);
        try
        {
            this.selectedSupervisor = sup;
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Places every component by absolute bounds on a null layout, wires the buttons, prepares the
     * mail PDF and the period, and finally fills the table.
     */
    private void jbInit() throws Exception
    {
        jLabel = new JLabel();
        jLabel.setBounds(new Rectangle(14, 10, 85, 32));
        jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel.setText("Mandant:");
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setSize(new Dimension(889, 577));
        this.setTitle("Therapeutenliste");
        this.setContentPane(cp);

        jScrollPane1.setBounds(new Rectangle(10, 59, 849, 339));
        cp.add(jSeparator1, null);

        cp.add(jButtonNachricht, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(getJButtonPatListe(), null);
        // The Mandant box and the two invoice buttons are added only when session.istRHAP();
        // otherwise the box stays null and init loads the list with an empty Mandant.
        if (session.istRHAP())
        {
            cp.add(getJButtonOffeneSitzungen(), null);
            cp.add(jLabel, null);
            cp.add(getJComboBoxStandOrt(), null);
            cp.add(getJButtonRechnungErstellen(), null);
        }
        // Creates the detail button in both cases; it is only put on the panel inside the branch
        // above.
        getJButtonOffeneSitzungen();


        jButtonSchliessen.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD ,14));
        jButtonSchliessen.setBounds(new Rectangle(695, 505, 155, 30));
        jButtonSchliessen.setText("Zurück");

        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(13, 505, 176, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD ,14));
        jButtonPrint.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });

        jButtonNachricht.setText("Nachricht senden");
        jButtonNachricht.setBounds(new Rectangle(10, 441, 198, 30));
        jButtonNachricht.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD ,14));
        jButtonNachricht.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                jButtonNachricht_actionPerformed(e);
            }
        });


        jSeparator1.setBounds(new Rectangle(10, 487, 849, 5));

        try
        {
            String dateStr = TherOS_Format.dateTostringForFileName(new Date());
            // createTempFile makes the file at once; deleteOnExit removes it when the JVM ends.
            outputPdfMailFile = File.createTempFile("Supervisionrechnung_"+dateStr , ".pdf");
            outputPdfMailFile.deleteOnExit();

        }
        catch (IOException ex)
        {
            ex.printStackTrace();

        }
        // Removing the freshly made file leaves outputPdfMailFile absent, which
        // rechnungErstellenSuperVisand reads as no invoice collected yet.
        if (outputPdfMailFile.exists())
        {
            outputPdfMailFile.delete();
        }
        // von starts at the value from getDateForAblaufPlan and bis at 01.01.1970, so the first
        // session date seen in rechnungErstellenSuperVisand moves von back and bis forward.
        // Together they span the dates of all billed sessions. rechnungenUeberSupervisanden sets
        // them, and removes the collected file, again at the start of every run.
        von = TherOS_Format.getDateForAblaufPlan();
        bis = TherOS_Format.stringToDateToDDMMYYYY("01.01.1970");

        init();
    }

    /**
     * init
     */
    void init() {
       // Rebuilds the table from scratch. The old table is taken off the viewport first, so
       // repeated calls from the Mandant box or after an invoice run leave only one table shown.
       if (globalTable != null)
       {
          jScrollPane1.getViewport().remove(globalTable);

       }
       String mandant  = "";
       // Without the Mandant box (non-RHAP) the mandant stays empty.
       if (jComboBoxStandOrt != null)
       {
          mandant = (String)jComboBoxStandOrt.getSelectedItem();
       }
       thpeutenVector = selectedSupervisor.getAlleSupervisandenListe(session,mandant);
       Vector rowData  = new Vector();
       for (int i = 0; i < thpeutenVector.size(); i++)
       {
           AmbOS_Dienstleister supervisand  = (AmbOS_Dienstleister)thpeutenVector.elementAt(i);
           // A row is marked open when this supervisand has at least one unbilled single
           // supervision session with this supervisor; an empty result gives false.
           Vector offeneSitzungenVec = supervisand.getNichtAbgerechneteEinzelSupLeistungen(session,selectedSupervisor.getTherapeut_nr());
           Vector colData = new Vector();
           // Column 0 holds the Therapeut_nr as Integer; the click handlers and the invoice run
           // look the Dienstleister up by it.
           colData.add(new Integer(supervisand.getTherapeut_nr()));
           colData.add(supervisand.getName());
           colData.add(supervisand.getVorname());
           if (offeneSitzungenVec.size() > 0)
           {
              colData.add(new Boolean(true));
           }
           else
           {
              colData.add(new Boolean(false));

           }
           rowData.add(colData);

       }
        columnNamesV = new Vector();

           columnNamesV.add("ID");
           columnNamesV.add("Name");
           columnNamesV.add("Vorname");
           columnNamesV.add("Offene Rechnung?");


        {

            // Model and sorter go into inherited fields: the invoice run reads rows through the
            // sorter, and the PDF button passes both to createHtmlDocFromJTable.
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
            globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
            globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
            globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
            globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
            globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Width 0 hides the ID column while keeping it in the model for lookups.
            globalTable.getColumn("ID").setMinWidth(0);
            globalTable.getColumn("ID").setMaxWidth(0);
            jScrollPane1.getViewport().add(globalTable, null);
            // Each rebuilt table gets its own new listener, so the handler is attached once per
            // table.
            globalTable.addMouseListener(new MouseAdapter()
            {

                @Override
				public void mouseClicked(MouseEvent e)
                {
                    table_mouseClicked(e);
                }
            });



        }
    }
    /**
     * Sets selectedDienstleister from the selected row without opening anything; with no table or
     * no selection it stays null.
     */
    void setSelectet()
    {
        selectedDienstleister = null;
        int selectRowNo = -1;
        if  (globalTable != null)
        {
            if (globalTable.getSelectedRow()!= -1)
            {
                selectRowNo = globalTable.getSelectedRow();
                Integer thId = (Integer)globalTable.getModel().getValueAt(selectRowNo,0);
                // Looks the Dienstleister up in the session's shared table dictionary by the
                // hidden ID.
                selectedDienstleister = AmbOS_Session.smallTableDict.getDienstleisterMitNr(thId);
            }
        }

    }

    /**
     * Each click clears and then resets selectedDienstleister from the selected row, so with no
     * row selected it ends up null. A double click then opens the patient list for it.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        selectedDienstleister = null;
        int selectRowNo = -1;
        if  (globalTable != null)
        {
            if (globalTable.getSelectedRow()!= -1)
            {
                selectRowNo = globalTable.getSelectedRow();
                Integer thId = (Integer)globalTable.getModel().getValueAt(selectRowNo,0);
                selectedDienstleister = AmbOS_Session.smallTableDict.getDienstleisterMitNr(thId);
            }
        }
        int noOfClick = e.getClickCount();
        if (noOfClick == 2)
        {
            patListe();
        }


    }


    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }


    /**
     * Does nothing until init has built a table; the document title is fixed to
     * Dienstleister-Liste.
     */
    private void jButtonPrint_actionPerformed(ActionEvent e) {
       if (globalTherOS_TableSorter != null && globalTable != null)
        createHtmlDocFromJTable("Dienstleister-Liste", globalTherOS_TableSorter, globalTable);
    }

    /**
     * Does nothing without a selected supervisand. The message is addressed from the logged-in
     * therapist to the selected one.
     */
    private void jButtonNachricht_actionPerformed(ActionEvent e)
    {
        if (selectedDienstleister != null)
        {
            AmbOS_Nachricht selectedNachricht = new AmbOS_Nachricht();
            selectedNachricht.setToDienstleisterNr(selectedDienstleister.getTherapeut_nr());
            selectedNachricht.setFromDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());
                    dlg = new AmbOS_NachrichtEdit(this,selectedNachricht,selectedDienstleister);
            // The size is clamped to the screen only to compute a centred position; the dialog
            // itself is not resized. For a dialog of 889 x 577 on a 1920 x 1080 screen the
            // location is (515, 251).
            java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                    java.awt.Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                        dialogSize.height = screenSize.height;

                    if (dialogSize.width > screenSize.width)
                        dialogSize.width = screenSize.width;

                    dlg.setLocation(
                        (screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);


                    dlg.visible(true);

        }

        }

    /**
     * getJButtonPatliste
     *
     */
    private JButton getJButtonPatListe() {
        // Built once and cached. Unlike the message and detail buttons, this one opens its dialog
        // even with no selection.
        if (jButtonPatListe == null) {
            jButtonPatListe = new JButton();
            jButtonPatListe.setBounds(new Rectangle(242, 441, 200, 30));
            jButtonPatListe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            jButtonPatListe.setText("Patienten-Liste");
            jButtonPatListe.addActionListener(new java.awt.event.ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    patListe();
                }

            });
        }
        return jButtonPatListe;
    }

    /**
     * patlisten Öffnen
     */
    void patListe() {

        // selectedDienstleister is passed as it stands, so it is null when no row was clicked; the
        // string THERAPEUT and the supervisor are passed along with it.
        AmbOS_Dialog patientDialog = new  AmbOS_Patienten_Liste_FuerDienstleister(this,"", true, "THERAPEUT",selectedDienstleister,selectedSupervisor);

        // Centred the same way as the message dialog.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().
                                        getScreenSize();
        java.awt.Dimension dialogSize = patientDialog.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;

        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;

        patientDialog.setLocation(
                (screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
        patientDialog.visible(true);

    }

    /**
     * getJButtonOffeneSitzungen
     *
     */
    private JButton getJButtonOffeneSitzungen() {
        // Built once; jbInit calls this getter twice and the second call returns the cached
        // button.
        if (jButtonOffeneSitzungen == null) {
            jButtonOffeneSitzungen = new JButton();
            jButtonOffeneSitzungen.setBounds(new Rectangle(481, 405, 378, 31));
            jButtonOffeneSitzungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonOffeneSitzungen.setText("Detailansicht");
            jButtonOffeneSitzungen.addActionListener(new java.awt.event.ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    jButtonOffeneSitzungen_actionPerformed(e);
                }


            });
        }
        return jButtonOffeneSitzungen;

    }

    private void jButtonOffeneSitzungen_actionPerformed(ActionEvent e)
    {
        // Opens the open-sessions view only for a selected supervisand, handing over this
        // supervisor as well.
        if (selectedDienstleister != null)
        {

          dlg = new AmbOS_OffeneSupervisonSitzungenDlg(this,selectedDienstleister,selectedSupervisor);
          java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
          java.awt.Dimension dialogSize = dlg.getSize();
          if (dialogSize.height > screenSize.height)
              dialogSize.height = screenSize.height;

          if (dialogSize.width > screenSize.width)
              dialogSize.width = screenSize.width;

          dlg.setLocation(
                      (screenSize.width - dialogSize.width) / 2,
                      (screenSize.height - dialogSize.height) / 2);


          dlg.visible(true);
        }

    }

    private TherOS_JComboBox getJComboBoxStandOrt()
     {
         // Filled once from the session's Standort list. The selected name is later used in the
         // invoice template file names and stored with each invoice record.
         if (jComboBoxStandOrt == null) {
             jComboBoxStandOrt = new TherOS_JComboBox();
             jComboBoxStandOrt.setBounds(new Rectangle(107, 12, 332, 29));
             jComboBoxStandOrt.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
             jComboBoxStandOrt.addItemListener(new java.awt.event.ItemListener() {

                 @Override
			public void itemStateChanged(ItemEvent e) {
                     // Every selection change reloads the table for the new Mandant.
                     init();
                 }
             });

             Vector standOrteVec =  AmbOS_Session.smallTableDict.getStandOrteVec();
             for (int i = 0; i < standOrteVec.size(); i++)
             {
                 AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
                 // The -alle- entry is skipped regardless of letter case.
                 if ( (! standOrt.getStandort().equalsIgnoreCase("-alle-")))
                 {
                     jComboBoxStandOrt.addItem(standOrt.getStandort());
                 }
             }

         }
         return jComboBoxStandOrt;
     }

    private JButton getJButtonRechnungErstellen()
    {
        // Built once; it is only placed on the panel when istRHAP.
        if (jButtonRechnungErstellen == null) {
            jButtonRechnungErstellen = new JButton();
            jButtonRechnungErstellen.setBounds(new Rectangle(481, 441, 378, 30));
            jButtonRechnungErstellen.setText("Gesamtrechnung aller Einzel-SV erstellen");
            jButtonRechnungErstellen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonRechnungErstellen.addActionListener(new java.awt.event.ActionListener() {

                @Override
				public void actionPerformed(ActionEvent e) {
                    jButtonRechnungErstellen_actionPerformed(e);
                }

            });
        }
        return jButtonRechnungErstellen;
    }

    /**
     * The progress box is created on the event thread before the worker starts.
     */
    private void jButtonRechnungErstellen_actionPerformed(ActionEvent e) {
        final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Rechnunge werden erstellt!");

        // The work runs off the event thread so the progress box can show. It shows dialogs from
        // this worker thread; the table is rebuilt on the event thread.
        Thread datenEinlesen = new Thread() {

            @Override
			public void run() {
                // stop runs in finally, so the box closes even if the run throws; the table
                // refresh is only queued after a normal finish.
                try {
                    rechnungenUeberSupervisanden();
                    // init replaces Swing components, so it is handed to the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            init();
                        }
                    });
                } finally {
                    waitMessageBox.stop();
                }

            }
        };
        datenEinlesen.start();
    }

    /**
     * Erstellt die Rechnungen aller Supervisanden mit offenen Sitzungen samt
     * Deckblatt, schickt sie dem Supervisor per Mail und gibt sie zum Drucken aus.
     */
    private void rechnungenUeberSupervisanden() {
        // Asked before any work. Cancelling gives null, which later puts a blank line on the cover
        // sheet instead of a number.
        String inputValue = JOptionPane.showInputDialog(this,"RechnungsNr.:","");
        // Each run starts over with its own period and its own collected PDF.
        von = TherOS_Format.getDateForAblaufPlan();
        bis = TherOS_Format.stringToDateToDDMMYYYY("01.01.1970");
        // Deleting the collected file of an earlier run lets the first invoice of this run start
        // it anew.
        if (outputPdfMailFile.exists())
        {
            outputPdfMailFile.delete();
        }
        // Cover sheet table: one row per billed supervisand plus a closing total row.
        Vector columnNamesV = new Vector();
        columnNamesV.add("Supervisand");
        columnNamesV.add("Betrag("+session.rechnungsWaehrung+")");
        Vector rowData = new Vector();
        double gesamtBetrag = 0;
        // Cleared here and then set to each billed supervisand in turn.
        selectedDienstleister = null;
        for (int i =0; i < globalTable.getRowCount(); i++)
        {
            Integer thId = (Integer)globalTherOS_TableSorter.getValueAt(i,0);
            Boolean isOpen = (Boolean)globalTherOS_TableSorter.getValueAt(i,3);
            // Column 3 is the open flag set by init and column 0 the hidden ID; only rows marked
            // open are billed.
            if (isOpen)
            {
                selectedDienstleister = AmbOS_Session.smallTableDict.getDienstleisterMitNr(thId);
                // A supervisand whose per-Mandant template is empty still gets a cover row, with
                // amount 0.
                double betrag = rechnungErstellenSuperVisand(selectedDienstleister);
                    System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
                    System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
                Vector colData = new Vector();
                colData.add(selectedDienstleister.getNameVoname());
                colData.add(new Double(betrag));
                // Example: two supervisands billed with 160.0 and 80.0 give a Gesamtbetrag row of
                // 240.0.
                gesamtBetrag = gesamtBetrag + betrag;
                rowData.add(colData);

            }
        }
            System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        Vector colData = new Vector();
        colData.add("Gesamtbetrag");
        colData.add(new Double(gesamtBetrag));
        rowData.add(colData);

        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        TherOS_TableSorter myTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        TherOS_Table myTable = new TherOS_Table(myTherOS_TableSorter,false);
        String tableStr = createHTMLFromJTable(myTable);
        String mandant = (String)jComboBoxStandOrt.getSelectedItem();
        String format = "";
        // The cover template is chosen per Mandant; an empty result falls back to a bare HTML page
        // holding only the table.
        format = readHtmlDatei(AmbOS_Session.FORMS_DIR + "Rechnung_eSupervision_Deckblatt_"+mandant+".html");
        if (format.length() > 0)
        {
            format = format.replaceAll("#Liste#",tableStr);

            format = format.replaceAll("#supervisionname#", selectedSupervisor.getVorname() + "&nbsp;" + selectedSupervisor.getName());
            format = format.replaceAll("#straße#", selectedSupervisor.getStrasse());
            format = format.replaceAll("#Stadt#", selectedSupervisor.getStadt());
            format = format.replaceAll("#kontoNr#", selectedSupervisor.getKontoNr());
            format = format.replaceAll("#blz#", selectedSupervisor.getBlz());
            format = format.replaceAll("#bank#", selectedSupervisor.getBank());
            format = format.replaceAll("#datum#", TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
            // The period comes from von and bis as widened by the per-supervisand runs; when
            // nothing was billed it shows the two starting values.
            format = format.replaceAll("#zeitraum#",TherOS_Format.dateTostringToDDMMYYYYToShow(von) + " - " + TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
            if (inputValue != null){
                format = format.replaceAll("#RechnungsNr#",inputValue);
                }
            else{
                format = format.replaceAll("#RechnungsNr#","____________________");
                }

        }
        else
        {
            format = "<html>" + tableStr + "</html>";
        }
        String htmlTmpFile = createTmpHTMLDatei(format);
        File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
        if (outputPdf.exists())
            outputPdf.delete();
        String header = "";
        String footer = "";
        if (generatePDF( htmlTmpFile, outputPdf ,  null, null, header, footer))
        {
            // The cover PDF goes first in the list and the collected invoices second, so doMerge
            // receives the cover before them; the merged file then replaces outputPdfMailFile. Any
            // failure here is only printed.
            List<InputStream> list = new ArrayList<InputStream>();
            try {
                list.add(new FileInputStream(outputPdf));
                list.add(new FileInputStream(outputPdfMailFile));
                File mergPdf  = GaltaLio_2.getPDFAusgabeDatei("Merge");
                OutputStream out = new FileOutputStream(mergPdf);
                this.doMerge(list, out);
                outputPdfMailFile.delete();
                GaltaLio_2.copyFile(mergPdf, outputPdfMailFile);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String nachricht = "Diese Nachricht wird von AmbOS gesendet!";
            String subject = "Rechnung Supervisionsleistungen";
            // The collected PDF is attached to a mail to the supervisor's address; a message box
            // reports success or failure either way.
            if (sendMailMitAnlage(selectedSupervisor.getEmail(), nachricht,
                        subject, outputPdfMailFile.getAbsolutePath()))
            {
                JOptionPane.showMessageDialog(this,
                        "Die erstellte Rechnung wird Ihnen als PDF per Mail(" + selectedSupervisor.getEmail() + ") zugeschickt.\n" +
                        "Sie können sie anschliessend ausdrucken, unterschreiben und an die Ambulanzleitung schicken!\n"+
                        "Es wird im Folgenden die Rechnung mit PDF-Reader zum Drucken/Anschauen geöffnet! ",
                        "Supervisionsrechnung", JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(this,
                        "Die erstellte Rechnung konnte Ihnen als PDF per Mail(" + selectedSupervisor.getEmail() + ") nicht geschickt werden." +
                        " Bitte überprüfen Sie Ihre EMail-Addresse. ",
                        "Supervisionsrechnung", JOptionPane.ERROR_MESSAGE);
            }

            // Printing follows whether or not the mail went out.
            sendToPrinter(outputPdfMailFile.getAbsolutePath());


        }

    }

    /**
     * Erstellt und speichert die Rechnung eines Supervisanden und hängt sie an
     * die Mail-PDF an. Liefert den Rechnungsbetrag, 0 ohne offene Sitzungen
     * oder Vorlage.
     */
    private double rechnungErstellenSuperVisand(AmbOS_Dienstleister supervisand) {
        // Open sessions are fetched again rather than taken from the table flag; a supervisand
        // with none returns 0 before any template or PDF work.
        Vector offeneSitzungenVec = supervisand.getNichtAbgerechneteEinzelSupLeistungen(session,selectedSupervisor.getTherapeut_nr());
        if (offeneSitzungenVec.size() == 0)
            return 0;

        int gesamtStunden = 0;
        double gesamtBetrag = 0;
        Vector columnNamesV = new Vector();
        columnNamesV.add("Bezeichnung");
        columnNamesV.add("Datum");
        columnNamesV.add("Dauer");
        columnNamesV.add("Anzahl Stunden");
        columnNamesV.add("Betrag("+session.rechnungsWaehrung+")");
        Vector rowData = new Vector();
        for(int i = 0; i < offeneSitzungenVec.size(); i++)
        {

            AmbOS_Supervisionsleistungen  leistung = (AmbOS_Supervisionsleistungen )offeneSitzungenVec.elementAt(i);
            // Each session date outside the current von to bis range widens it.
            if (leistung.getDatum().before(von))
            {
                von = leistung.getDatum();
            }
            if (bis.before(leistung.getDatum()))
            {
                bis = leistung.getDatum();
            }
            Vector colData = new Vector();
            colData.add(leistung.getSitzungstypName(session));
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(leistung.getDatum()));
            // Duration is shown in minutes, or as - when it is 0 or less.
            if (leistung.getDauer() > 0)
            {
                colData.add(new Integer(leistung.getDauer()).toString() + " Min.");
            }
            else
            {
                colData.add("-");
            }
            AmbOS_Sitzungstyp sitzTyp = leistung.getSitzungsTyp(session);
            int zeitEinheit = sitzTyp.getZeitEinheit();
            int dauer = leistung.getDauer();
            // Billed units are the duration divided by the session type's time unit, with integer
            // division: 90 min with unit 45 gives 2, 60 with 45 gives 1, 30 with 45 gives 0. A
            // unit of 0 or less counts the session as 1.
            int einheit =1;
            if (zeitEinheit > 0)
            {
                einheit = dauer / zeitEinheit;
            }
            colData.add(new Integer(einheit).toString());
            gesamtStunden = gesamtStunden + einheit;
            String st = "";
            double betrag = 0.0;

            // The row amount is the supervisor's Es_betrag times the units: a rate of 80.0 with 2
            // units gives 160.0, which is then passed through convertPoint2Comma for display.
            betrag = selectedSupervisor.getEs_betrag();
            betrag = betrag * einheit;
            st = new Double(betrag).toString();
            st = TherOS_Format.convertPoint2Comma(st);
            gesamtBetrag = gesamtBetrag + betrag;

            colData.add(st);
            rowData.add(colData);

        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        TherOS_TableSorter myTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        TherOS_Table myTable = new TherOS_Table(myTherOS_TableSorter,false);
        String mandant = (String)jComboBoxStandOrt.getSelectedItem();
        String format = "";
        // Per-Mandant invoice template; when it is empty, nothing is generated or stored and 0 is
        // returned.
        format = readHtmlDatei(AmbOS_Session.FORMS_DIR + "Rechnung_eSupervision_"+mandant+".html");
        if (format.length() > 0)
        {
        // The salutation follows the supervisor's sex field: m in any case gives Herrn, anything
        // else Frau.
        if (selectedSupervisor.getSex().equalsIgnoreCase("m"))
        {
            format = format.replaceAll("#anrede#", "Herrn");
        }
        else
        {
            format = format.replaceAll("#anrede#", "Frau");
        }
            format = format.replaceAll("#supervisionname#", selectedSupervisor.getVorname() + "&nbsp;" + selectedSupervisor.getName());
            format = format.replaceAll("#straße#", selectedSupervisor.getStrasse());
            format = format.replaceAll("#Stadt#", selectedSupervisor.getStadt());
            format = format.replaceAll("#kontoNr#", selectedSupervisor.getKontoNr());
            format = format.replaceAll("#blz#", selectedSupervisor.getBlz());
            format = format.replaceAll("#bank#", selectedSupervisor.getBank());
            format = format.replaceAll("#datum#", TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));

            format = format.replaceAll("#lerhrgang#", supervisand.getWb_jahrgangName(session));
            String tableStr = createHTMLFromJTable(myTable);
            format = format.replaceAll("#Liste#",tableStr);

            format = format.replaceAll("#gesamtzahl# ", new Integer(gesamtStunden).toString());
            String st = new Double(gesamtBetrag).toString();
            st = TherOS_Format.convertPoint2Comma(st);
            format=format.replaceAll("#gesamtbetrag#",st);

            format = format.replaceAll("#teilnehmer#",supervisand.getNameVoname());

            // #Einzel-stunden# gets the count from getAnzahlEinzelSupSitzungen for this
            // supervisor, not the units summed above.
            st = new StringBuilder().append(supervisand.getAnzahlEinzelSupSitzungen(session,selectedSupervisor.getTherapeut_nr())).toString();
            format = format.replaceAll("#Einzel-stunden#",st);



            File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
            if (outputPdf.exists())
                outputPdf.delete();
            String header = "";
            String footer = "";
            String urlstring = createTmpHTMLDatei(format);
            // The invoice is stored and collected only when the PDF was generated, but the amount
            // is returned whenever the template existed.
            if (generatePDF( urlstring, outputPdf ,  null, null, header, footer))
            {
              saveRechnung(outputPdf, offeneSitzungenVec, supervisand,  gesamtBetrag);
              try {

              // The first invoice of a run is copied into the collected file. Later ones are
              // merged with the new PDF first and the collected file second, and the result
              // replaces it.
              if (!outputPdfMailFile.exists())
              {

                  GaltaLio_2.copyFile(outputPdf, outputPdfMailFile);
                  outputPdf.delete();
              }
              else
              {
                  List<InputStream> list = new ArrayList<InputStream>();
                  list.add(new FileInputStream(outputPdf));
                  list.add(new FileInputStream(outputPdfMailFile));
                  File mergPdf  = GaltaLio_2.getPDFAusgabeDatei("Merge");
                  OutputStream out = new FileOutputStream(mergPdf);
                  this.doMerge(list, out);
                  outputPdfMailFile.delete();
                  GaltaLio_2.copyFile(mergPdf, outputPdfMailFile);
              }


              } catch (Exception e) {
                  e.printStackTrace();
              }
            }

            return gesamtBetrag;

        }
        return 0;

    }

    /**
     * saveRechnung
     *
     * @param pdfFile File
     * @param sitzungen Vector
     * @param supervisand AmbOS_Dienstleister
     * @param gesamtBetrag double
     */
    private void saveRechnung(File pdfFile, Vector sitzungen, AmbOS_Dienstleister supervisand, double gesamtBetrag) {
        // Stores one invoice record with the PDF content, then links every billed session to it.
        // Any exception is caught and only its message printed, so a failed save does not stop the
        // run.
        try
        {
            FileInputStream fis = new FileInputStream(pdfFile);
            if (fis != null)
            {

                // The invoice number is the supervisor's name, the current year and the count of
                // all the supervisor's stored invoices plus one; with 4 stored invoices it ends in
                // /5.
                int rechAnzahl = selectedSupervisor.getAlleRechnungen(session).size();
                Calendar calenderDate = Calendar.getInstance();
                String mandant = (String)jComboBoxStandOrt.getSelectedItem();
                int jahr = calenderDate.get(Calendar.YEAR);
                // The record id comes from the database sequence AMBOS_SUP_RECHNUNG_SEQ and is
                // also written to each session below as its Rechnungs-ID.
                Long maxValue = session.ds.getSequenceNextValue("AMBOS_SUP_RECHNUNG_SEQ",session);
                AmbOS_SupvisorenRechnung supRech = new AmbOS_SupvisorenRechnung();
                supRech.setRech_nr(new StringBuilder().append(selectedSupervisor.getName()).append("-").append(jahr).append("/").append(rechAnzahl + 1).toString());
                supRech.setId(maxValue.intValue());
                supRech.setTeinehmerID(supervisand.getTherapeut_nr());
                supRech.setMandant(mandant);
                supRech.setBetrag(gesamtBetrag);
                supRech.setDate(new Date());
                supRech.setFileDataSize((int)pdfFile.length());
                supRech.setSupervisorID(selectedSupervisor.getTherapeut_nr());
                supRech.setRechnungFileData(fis);
                supRech.executeInsertCmd(session);
                supRech.speicherPDF_Rechnung(session);

                String sql = "UPDATE SITZUNGEN SET RECH_ID ="+ maxValue +"  WHERE SITZUNGS_NR=";
                // Each billed session gets the new id and is saved with it.
                for(int i = 0; i < sitzungen.size(); i++)
                {
                    AmbOS_Supervisionsleistungen  leistung = (AmbOS_Supervisionsleistungen)sitzungen.elementAt(i);
                    leistung.setRechnungsID(maxValue.intValue());
                    leistung.speicherRechnungsNr(session);
                }

            }
        }
        catch(Exception ex)
        {
            System.out.println(ex.getMessage());
        }

     }


}
