package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_MultiLineHeaderRenderer;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient_Rechnung;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Diese Maske dient dazu, die gespeicherten Rechnungen eines Zeitraums anzuzeigen.
 *
 * Mit "Alle Rechnungen" werden alle Rechnungen fuer den Zeitraum "von"- "bis" gesucht.
 *
 */
public class AmbOS_GespeicherteRechnungenBernDlg extends AmbOS_Dialog
{

    private JScrollPane jScrollPane1 = new JScrollPane();
    
    /** Zurueck-Button */
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    
    /** Enthaelt die Spaltenbezeichnungen der Tabelle */
    private Vector columnNamesV;
    
    /** Textfeld zur Eingabe des Datums, das den Beginn des Zeitraumes darstellt */
    private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
    
    /** Textfeld zur Eingabe des Datums, das das Ende des Zeitraumes darstellt */
    private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
    
    /** Bezeichnet das Datumsfeld, das den Beginn des Zeitraumes darstellt */
    private JLabel jLabel1 = new JLabel();
    
    /** Bezeichnet das Datumsfeld, das das Ende des Zeitraumes darstellt */
    private JLabel jLabel2 = new JLabel();
    
    /** Enthaelt die gesuchten Rechnungen */
    private Vector rechnungenVec;
    
    /** Haelt die Rechnung, die vom Benutzer ausgewaehlt wurde */
    private AmbOS_Patient_Rechnung selectedRech;
    
    /** Enthaelt eine Auswahl der wichtigen Zeitraeume */
    private TherOS_JComboBox jComboBoxZeitraum = null;
    
    /** Bezeichnet die Combobox, die es ermoeglicht wichtige Zeitraeume auszuwaehlen */
    private JLabel jLabel11 = null;
    
    /** Enthaelt den Info-Text zum ausgewaehlten Zeitraum */
    private JLabel jLabel = null;
    
    private JButton AlleRechnungenjButton = null;
    
    private JButton jButtonBezahlteRechnungen = null;
    
    private JButton jButtonOffeneRechnungen = null;
    
    private JButton jButtonPatEinesProjektes = null;
    
    private JButton jButtonRechnungenMahnungenAnzeigen = null;
    
    private JButton jButtonRechnungenMahnungenAendern = null;
    
    private JButton jButtonGeldeingangEintragen = null;
    
    private JButton jButtonPatAkte = null;

    
    /**
     * Konstruktor
     *
     * @param parent    der Aufrufer (MainFrame)
     * @param title     Titel des Dialogs
     * @param modal     gibt an, ob dieser Dialog modal ist
     */
    public AmbOS_GespeicherteRechnungenBernDlg(AmbOS_MainFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Konstruktor
     *
     * @param parent    der Aufrufer (AmbOS_Dialog)
     * @param title     Titel des Dialogs
     * @param modal     gibt an, ob dieser Dialog modal ist
     */
    public AmbOS_GespeicherteRechnungenBernDlg(AmbOS_Dialog parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Erzeugt das Dialog-Fenster
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception 
    {
        jLabel = new JLabel();
        jLabel.setOpaque(true);
        jLabel.setBounds(new Rectangle(10, 106, 993, 39));
        jLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jLabel.setForeground(Color.white);
        jLabel.setBackground(new Color(0, 102, 180));
        jLabel.setText("Es werden alle Patienten aufgeführt, für die in diesem Zeitraum eine Rechnungen erstellt wurde");
        jLabel11 = new JLabel();
        jLabel11.setBounds(new Rectangle(5, 5, 88, 30));
        jLabel11.setText("Zeitraum:");
        jLabel11.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jScrollPane1.setBounds(new Rectangle(10, 144, 993, 379));
        jScrollPane1.setBackground(new Color(0, 102, 153));
        // The content pane below uses a null layout, so every component is placed with fixed
        // bounds inside this window size.
        this.setSize(new Dimension(1040, 672));
        
        /**
         * Fenster-Titel festlegen
         */
        this.setTitle("Rechnungen über Dienstleistungen eines Zeitraums suchen");
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout (null);
        this.setContentPane (cp);
        
        /**
         * Schliessen-Button
         */
        jButtonSchliessen.setText ("Zurück");
        jButtonSchliessen.setBounds (new Rectangle(783, 582, 220, 41));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonSchliessen_actionPerformed(e);
                }
            });
           
        jTextFieldVon.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jTextFieldVon.setBounds(new Rectangle(93, 44, 120, 35));
        jTextFieldBis.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jTextFieldBis.setBounds(new Rectangle(286, 44, 120, 35));
        // These start values apply only until the period combo box is added further down, because
        // its listener overwrites both fields.
        jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
        jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(TherOS_Format.getErstenDatumDesAktuellenMonat()));
        jLabel1.setText("Von:");
        jLabel1.setBounds(new Rectangle(45, 44, 41, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        jLabel2.setText("Bis:");
        jLabel2.setBounds(new Rectangle(235, 45, 41, 35));
        jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jTextFieldBis, null);
        cp.add(jTextFieldVon, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(getJComboBoxZeitraum(), null);
        cp.add(jLabel11, null);
        cp.add(jLabel, null);
        cp.add(getAlleRechnungenjButton(), null);
        cp.add(getJButtonBezahlteRechnungen(), null);
        cp.add(getJButtonOffeneRechnungen(), null);
        cp.add(getJButtonPatEinesProjektes(), null);
        cp.add(getJButtonRechnungenMahnungenAnzeigen(), null);
        cp.add(getJButtonRechnungenMahnungenAendern(), null);
        cp.add(getJButtonGeldeingangEintragen(), null);
        cp.add(getJButtonPatAkte(), null);
        

    }
        
    /**
     * Schliessen des Fensters.
     *
     * @param e ActionEvent
     */
    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    /**
     * Erzeugt die Tabelle und bindet an die MouseListener
     */
    private void jButtonSuchen_actionPerformed()
    {
        // Both date fields must be filled before searching. An empty field would produce an
        // open-ended condition, so the search stops here with a message instead.
        if (jTextFieldVon.getText().equals("") || jTextFieldBis.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this, "Bitte überprüfen Sie die Datum-Eingabe!");
            return;
        }
        
        /**
         * Bestimmen der Spaltenueberschriften
         */
        columnNamesV = new Vector();
        // The column order here must match the order in which each row vector is filled below.
        // Column 0 must stay the invoice ID, because setSelected and table_mouseClicked read the
        // primary key from model column 0 and cast it to Integer.
        columnNamesV.add(new String("ID"));
        columnNamesV.add(new String("Pat.-ID"));
        columnNamesV.add(new String("Pat. Name"));
        columnNamesV.add(new String("Therapeut"));
        // A "\n" in a name becomes a line break in the header through
        // TherOS_MultiLineHeaderRenderer, which is attached further down.
        columnNamesV.add(new String("Rechnungs-\nNr."));
        columnNamesV.add(new String("Datum"));
        columnNamesV.add(new String("Betrag"));
        columnNamesV.add(new String("Geb-\nOrdnen"));
        columnNamesV.add(new String("bezahlter\nBetrag"));
        columnNamesV.add(new String("bezahlt\nam"));
        columnNamesV.add(new String("1. Mahnung"));
        columnNamesV.add(new String("2. Mahnung"));
        /**
         * Rechnungen des Zeitraums ermitteln
         */
        String sqlWhere = "DATUM>='" + sqlStringLiteral(jTextFieldVon.getText()) + "' AND DATUM<='" + sqlStringLiteral(jTextFieldBis.getText()) + "'";
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "order by DATUM");
        rechnungenVec = myDataSource.getObjectArray();
        // A null result leaves the previous table in place. The later null checks on rechnungenVec
        // then still block selection before the first successful search.
        if (rechnungenVec == null ) return;
        /**
         * Bestimmen des DataVectors
         */
        AmbOS_Patient_Rechnung rechnung;
        Vector rowData = new Vector();
        for (int i=0; i < rechnungenVec.size(); i++)
        {
            rechnung = (AmbOS_Patient_Rechnung) rechnungenVec.elementAt(i);
            Vector colData = new Vector();
            // The ID is stored as an Integer object so that the cast in the selection handlers
            // succeeds. Storing a String here would cause a ClassCastException there.
            colData.add(new Integer(rechnung.getId()));
            // getKlient(session) is called twice per row, once for the case number and once for
            // the therapist. Each invoice therefore needs a patient that resolves.
            colData.add(rechnung.getKlient(session).getFallNr());
            colData.add(rechnung.getKlient_name(session));
            colData.add(rechnung.getKlient(session).getTherapeutName(session));
            colData.add(new Integer(rechnung.getRech_nr()));
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getDate()));
            colData.add(rechnung.getBetragString());
            colData.add(rechnung.getGebOrdn());
            colData.add(rechnung.getBezahlter_betragString());
            // Paid date and reminder dates are shown as formatted strings, so the sorter compares
            // them as text and not as dates.
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getBezahlt_Am()));
            colData.add(rechnung.getDate1MahnungAlsStr(session));
            colData.add(rechnung.getDate2MahnungAlsStr(session));
            rowData.add(colData);
        }
        // Each search builds a new model, sorter and table. The old table is replaced in the
        // viewport, and globalTable always refers to the table of the latest search.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel); 
        globalTable = new TherOS_Table(therOS_TableSorter, false);       
        // The sorter is bound to the header of the new table, so sorting is done by clicking the
        // column headers.
        therOS_TableSorter.setTableHeader(globalTable.getTableHeader());        
        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        /**
         * Die ID-Spalte wird geometrisch verkleinert, damit sie nicht sichtbar ist.
         */
        TableColumn col = globalTable.getColumnModel().getColumn(0);
        col.setMinWidth(0);
        col.setMaxWidth(0);
        col = globalTable.getColumnModel().getColumn(1);
        col.setPreferredWidth(60);
        col = globalTable.getColumnModel().getColumn(2);
        col.setPreferredWidth(100);
        col = globalTable.getColumnModel().getColumn(3);
        col.setPreferredWidth(100);
        col = globalTable.getColumnModel().getColumn(4);
        col.setPreferredWidth(60);
        col = globalTable.getColumnModel().getColumn(5);
        col.setPreferredWidth(60);
        col = globalTable.getColumnModel().getColumn(6);
        col.setPreferredWidth(60);
        /**
         * Diese TableHeaderRenderer, erlaubt MultiLine-Spaltennamen
         */
        TherOS_MultiLineHeaderRenderer renderer = new TherOS_MultiLineHeaderRenderer();
        // The same renderer instance is shared by all columns, including the hidden one.
        Enumeration enumTest = globalTable.getColumnModel().getColumns();
        while (enumTest.hasMoreElements()) 
        {
            ((TableColumn)enumTest.nextElement()).setHeaderRenderer(renderer);
        }

        
        // The table is added to the existing scroll pane viewport. The pane itself is created only
        // once, in jbInit.
        jScrollPane1.getViewport().add(globalTable, null);
        /**
         * MouseListener
         * Ein Doppelklick auf die Tabelle erlaubt die Bearbeitung des Datensatzes
         */
        globalTable.addMouseListener( new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                table_mouseClicked(e);
            }
        });
    }
    
    /**
     * Maskiert einen Text fuer die Verwendung innerhalb eines SQL-Stringliterals
     *
     * @param value der Text
     * @return der maskierte Text
     */
    private static String sqlStringLiteral(String value)
    {
        if (value == null) return "";
        // The backslash must be replaced first. Otherwise the doubling would also apply to
        // characters that were added later.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Bestimmen der Rechnung, die vom Benutzer ausgewaehlt wurde
     */
    void setSelected()
    {
        /**
         * Wenn wir noch keine Rechnungen gefunden haben, so koennen wir zurueckkehren
         */
        if (rechnungenVec == null ) return;
        /**
         * Bestimmen der ausgewaehlten Zeile
         */
        int selectRowNo = -1;
        // Returns when no row is selected, for example after an empty result or before any search,
        // and leaves selectedRech unchanged.
        if (globalTable == null || globalTable.getSelectedRow() == -1) return;
        selectRowNo = globalTable.getSelectedRow();
        /**
         * Ermitteln des Primary-Keys der angeklickten Tabellenzeile
         */
        Integer rechId = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
        /**
         * Bestimmen der richtigen Rechnung
         */
        for (int i=0; i < rechnungenVec.size(); i++)
        {
            AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung) rechnungenVec.elementAt(i);
            // IDs are compared as int values. If no invoice matches, the previously selected
            // invoice stays in selectedRech.
            if (rechnung.getId() == rechId.intValue()) 
            {
                selectedRech = rechnung;
                return;
            }
        }     
    }

    /**
     * Die Mauslistener-methode der Tabelle.
     * Gibt der User einen Doppelklick ab, so wird die Rechnung geoeffnet, an der er geklickt hat.
     *
     * @param e MouseEvent Objektes
     */
    private void table_mouseClicked(MouseEvent e)
    {
        /**
         * Wenn wir noch keine Rechnungen gefunden haben, so koennen wir zurueckkehren
         */
        if (rechnungenVec == null) return;
        /**
         * Bestimmen der ausgewaehlten Zeile
         */
        int selectRowNo = -1;
        // A click without a selected row skips the lookup, but a double click still calls edit()
        // with whatever invoice was selected before.
        if (globalTable != null && globalTable.getSelectedRow() != -1) 
        {
            selectRowNo = globalTable.getSelectedRow();
            /**
             * Ermitteln des Primary-Keys der angeklickten Tabellenzeile
             */
            Integer rechId = (Integer) globalTable.getModel().getValueAt(selectRowNo, 0);
            /**
             * Bestimmen der richtigen Rechnung
             */
            for (int i=0; i < rechnungenVec.size(); i++)
            {
                AmbOS_Patient_Rechnung rechnung = (AmbOS_Patient_Rechnung) rechnungenVec.elementAt(i);
                if (rechnung.getId() == rechId.intValue()) 
                {
                    selectedRech = rechnung;
                    break;
                }
            }  
        }
        /**
         * Wenn der User einen Doppelklick hinter sich bringen konnte
         * dann darf die ausgewaehlte Rechnung bearbeitet werden
         */
        int noOfClick = e.getClickCount();
        // Only exactly two clicks open the invoice. A single click only updates selectedRech, and
        // a triple click does nothing.
        if (noOfClick == 2)
        {
            edit();
        }    
    }

    /**
     * Bestimmt die ausgewaehlte Rechnung und zeigt sie an.
     *
     * @param e ActionEvent Objektes
     */
    private void jButtonAnzeigen_actionPerformed(ActionEvent e)
    {
        // The selection is determined first, so edit() works on the row that is currently marked.
        setSelected();
        edit();
    }
    
    /**
     * Verzweigung, die bestimmt, ob eine Rechnung zum bearbeiten gestartet werden soll oder, ob eine gespeicherte Rechnung 
     * angezeigt wird
     *
     */
    void edit()
    {
        // Returns without a message if nothing has been selected yet.
        if (selectedRech == null) return;
        /**
         * Ist zur Rechnung keine Datei gespeichert,
         * so wird die Rechnungserstellungs-Klasse zum bearbeiten der Rechnung gestartet
         */
        if (selectedRech.getRechnungFileData() == null)
        {
            AmbOS_Dialog rechnungAusd = null;
            rechnungAusd = new AmbOS_CreatePatientenRechnungDlg(this, null, selectedRech); 
            /**
             * Positionieren
             */
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = rechnungAusd.getSize();
            // The dialog size is capped at the screen size before centering, so the position never
            // becomes negative. Example: a dialog 1200 wide on a screen 1024 wide is treated as
            // 1024 wide, which gives x = 0.
            if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
            rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            rechnungAusd.visible(true);
        }
        else
        {
            try 
            {
                File outputPdf = GaltaLio_2.getPDFAusgabeDatei();
                /**
                 * Nochmals die Rechnung aus der Datenbank holen
                 */
                AmbOS_Patient_Rechnung rechnung = session.getRechnungen(selectedRech.getId());
                InputStream inputStream = rechnung.getRechnungFileData();
                OutputStream out = new FileOutputStream(outputPdf);
                byte buf[] = new byte[1024];
                int len;
                // Copies the stream in 1024-byte blocks until read() returns -1 at the end of the
                // stream.
                while ((len = inputStream.read(buf)) > 0)
                    out.write(buf, 0, len);
                // The output file is closed before printing, so the printer receives the complete
                // file. An IOException during the copy skips printing, and nothing is shown to the
                // user.
                out.close();
                inputStream.close();
                /**
                 * Senden an den Drucker
                 */
                sendToPrinter(outputPdf.getAbsolutePath());
            } 
            catch (IOException e) 
            {           
            }
        }  
    }

    /**
     * Erzeugt die Combobox mit den wichtigsten Zeitraeumen
     *
     * @return die Combobox
     */
    private TherOS_JComboBox getJComboBoxZeitraum()
    {
        if (jComboBoxZeitraum == null)
        {
            // The ItemListener is registered before the items are added, so selecting the first
            // entry already fills the date fields. This overwrites the values set earlier in
            // jbInit with the range for the current month.
            jComboBoxZeitraum = new TherOS_JComboBox();
            jComboBoxZeitraum.setBounds(new Rectangle(93, 4, 313, 31));
            jComboBoxZeitraum.addItemListener(new java.awt.event.ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    jComboBoxZeitRaum_itemStateChanged(e);
                }
            });
            jComboBoxZeitraum.addItem("Diesen Monat");
            jComboBoxZeitraum.addItem("Letzten Monat");
            jComboBoxZeitraum.addItem("Dieses Quartal");
            jComboBoxZeitraum.addItem("Letztes Quartal");
            // Only "Zeitraum definieren" clears the date fields and makes them editable. Every
            // other entry sets them and locks them.
            jComboBoxZeitraum.addItem("Zeitraum definieren");
            jComboBoxZeitraum.setSelectedIndex(0);      
        }
        return jComboBoxZeitraum;
    }

    /**
     * Berechnet den in der Combobox gewaehlten Zeitraum und traegt ihn in die Datumsfelder ein
     *
     * @param e
     */
    private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
    {
        /**
         * Der ausgewaehlte Zeitraum
         */
        String zeitRaum = (String) jComboBoxZeitraum.getSelectedItem();
        // Choosing "Zeitraum definieren" empties both fields, so the user has to type both dates
        // before jButtonSuchen_actionPerformed will search.
        if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
        {
            jTextFieldBis.setText("");
            jTextFieldVon.setText("");
            jTextFieldBis.setEditable(true);
            jTextFieldVon.setEditable(true);    
        }
        else
        {
            // If no branch matches, von and bis stay null and are passed to the formatter as null.
            Date von = null;
            Date bis = null;
            if (zeitRaum != null && zeitRaum.equals("Diese Woche"))
            {
                von = TherOS_Format.getWeek1stDay(new Date());
                bis = TherOS_Format.getWeekLastDay(new Date());
            }
            if (zeitRaum != null && zeitRaum.equals("Letzte Woche"))
            {
                Calendar currentDate = Calendar.getInstance(); // Gets the current date and time
                currentDate.add(Calendar.WEEK_OF_YEAR, -1);
                von = TherOS_Format.getWeek1stDay(currentDate.getTime());
                bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
            }
            if (zeitRaum != null && zeitRaum.equals("Diesen Monat"))
            {
                Calendar currentDate = Calendar.getInstance(); // Gets the current date and time
                // The day is set to 1 before the last day is looked up. getActualMaximum then
                // refers to the current month. For example, in February 2024 the result is 01.02.
                // to 29.02.
                currentDate.set(Calendar.DAY_OF_MONTH, 1); // Zuerst einmal Datum auf den 1en
                von = currentDate.getTime();
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay); // jetzt Datum auf das Maximum setzen
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Letzten Monat"))
            {
                Calendar currentDate = Calendar.getInstance(); // Gets the current date and time
                // The month is moved back before the day is set. Calendar.add clamps the day, so
                // 31 March becomes 29 or 28 February and not a date in March.
                currentDate.add(Calendar.MONTH, -1);
                currentDate.set(Calendar.DAY_OF_MONTH, 1); // Zuerst einmal Datum auf den 1en
                von = currentDate.getTime();
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay); // jetzt Datum auf das Maximum setzen
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Dieses Quartal"))
            {
                Calendar currentDate = Calendar.getInstance(); // Gets the current date and time
                // The day must be 1 before the month is set to the first month of the quarter.
                // Otherwise a day such as the 31st would roll over into the next month when the
                // month is changed.
                currentDate.set(Calendar.DAY_OF_MONTH, 1); // Zuerst einmal Datum auf den 1en
                int month = currentDate.get(Calendar.MONTH);
                // Calendar.MONTH counts from 0. Example: in May (4) the quarter starts on 1 April
                // (3). Adding 2 months gives June, and the range is 01.04. to 30.06.
                if (month >= 0 && month <= 2) // bis Maerz
                {
                    currentDate.set(Calendar.MONTH, Calendar.JANUARY); // Januar
                }
                else if (month >= 3 && month <= 5) // bis Juni
                {
                    currentDate.set(Calendar.MONTH, Calendar.APRIL); // April
                }
                else if (month >= 6 && month <= 8) // bis September
                {
                    currentDate.set(Calendar.MONTH, Calendar.JULY); // Juli
                }
                else if (month >= 9 && month <= 11) // bis Dezember
                {
                    currentDate.set(Calendar.MONTH, Calendar.OCTOBER); // Oktober
                }
                von = currentDate.getTime();
                // Adding 2 months from the first month of the quarter reaches its last month, and
                // the day is then set to that month's last day.
                currentDate.add(Calendar.MONTH, 2);
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay); // jetzt Datum auf das Maximum setzen
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Letztes Quartal"))
            {
                Calendar currentDate = Calendar.getInstance(); // Gets the current date and time
                // The day is set to 1 before going back 3 months, so the result always lands in
                // the previous quarter. Example: 31 May becomes 1 February, so month 1, which
                // gives 01.01. to 31.03. In January, add() moves back into October of the previous
                // year.
                currentDate.set(Calendar.DAY_OF_MONTH, 1); // Zuerst einmal Datum auf den 1en
                currentDate.add(Calendar.MONTH, -3);
                int month = currentDate.get(Calendar.MONTH);
                if (month >= 0 && month <= 2) // bis Maerz
                {
                    currentDate.set(Calendar.MONTH, Calendar.JANUARY); // Januar
                }
                else if (month >= 3 && month <= 5) // bis Juni
                {
                    currentDate.set(Calendar.MONTH, Calendar.APRIL); // April
                }
                else if (month >= 6 && month <= 8) // bis September
                {
                    currentDate.set(Calendar.MONTH, Calendar.JULY); // Juli
                }
                else if (month >= 9 && month <= 11) // bis Dezember
                {
                    currentDate.set(Calendar.MONTH, Calendar.OCTOBER); // Oktober
                }
                von = currentDate.getTime();
                currentDate.add(Calendar.MONTH, 2);
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay); // jetzt Datum auf das Maximum setzen
                bis = currentDate.getTime();
            }            
            // The time of day in von and bis is dropped, because only DD.MM.YYYY is written into
            // the fields.
            jTextFieldBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
            jTextFieldVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldBis.setEditable(false);
            jTextFieldVon.setEditable(false);
        }
        // Repaints after the field contents and editable state have changed.
        repaint();
    }

    /**
     * Sucht innerhalb des gewaehlten Zeitraums nach allen Rechnungen
     *
     * @return der Button
     */
    private JButton getAlleRechnungenjButton()
    {
        if (AlleRechnungenjButton == null)
        {
            AlleRechnungenjButton = new JButton();           
            AlleRechnungenjButton.setText("<html><p style=\"text-align:center\">Alle<br> Rechnungen</html>");
            AlleRechnungenjButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            AlleRechnungenjButton.setBounds(new Rectangle(419, 4, 138, 77));
            AlleRechnungenjButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only this button runs a search. It uses whatever dates are in the fields at
                    // the moment it is clicked.
                    jButtonSuchen_actionPerformed();
                }
            });
        }
        return AlleRechnungenjButton;
    }

    /**
     * Erzeugt den Button fuer die bezahlten Rechnungen
     *
     * @return der Button
     */
    private JButton getJButtonBezahlteRechnungen()
    {
        if (jButtonBezahlteRechnungen == null)
        {
            jButtonBezahlteRechnungen = new JButton();
            jButtonBezahlteRechnungen.setBounds(new Rectangle(568, 4, 138, 77));
            jButtonBezahlteRechnungen.setText("<html><p style=\"text-align:center\">Bezahlte<br> Rechnungen</html>");
            jButtonBezahlteRechnungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));

            jButtonBezahlteRechnungen.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonBezahlteRechnungen;
    }

    /**
     * Erzeugt den Button fuer die offenen Rechnungen
     *
     * @return der Button
     */
    private JButton getJButtonOffeneRechnungen()
    {
        if (jButtonOffeneRechnungen == null)
        {
            jButtonOffeneRechnungen = new JButton();
            jButtonOffeneRechnungen.setBounds(new Rectangle(716, 4, 138, 77));
            jButtonOffeneRechnungen.setText("<html><p style=\"text-align:center\">Offene<br> Rechnungen</html>");         
            jButtonOffeneRechnungen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonOffeneRechnungen.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonOffeneRechnungen;
    }

    /**
     * Erzeugt den Button fuer die Patienten eines Projekts
     *
     * @return der Button
     */
    private JButton getJButtonPatEinesProjektes()
    {
        if (jButtonPatEinesProjektes == null)
        {
            jButtonPatEinesProjektes = new JButton();
            jButtonPatEinesProjektes.setBounds(new Rectangle(863, 4, 138, 77));
            jButtonPatEinesProjektes.setText("<html><p style=\"text-align:center\">Patienten <br> eines Projekts</html>");      
            jButtonPatEinesProjektes.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonPatEinesProjektes.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonPatEinesProjektes;
    }

    /**
     * Erzeugt den Button zum Anzeigen von Rechnung bzw. Mahnung
     *
     * @return der Button
     */
    private JButton getJButtonRechnungenMahnungenAnzeigen()
    {
        if (jButtonRechnungenMahnungenAnzeigen == null)
        {
            jButtonRechnungenMahnungenAnzeigen = new JButton();
            jButtonRechnungenMahnungenAnzeigen.setBounds(new Rectangle(11, 532, 170, 91));
            jButtonRechnungenMahnungenAnzeigen.setText("<html><p style=\"text-align:center\">Rechnung / <br> Mahnung anzeigen</html>");     
            jButtonRechnungenMahnungenAnzeigen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonRechnungenMahnungenAnzeigen.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonRechnungenMahnungenAnzeigen;
    }

    /**
     * Erzeugt den Button zum Aendern von Rechnung bzw. Mahnung
     *
     * @return der Button
     */
    private JButton getJButtonRechnungenMahnungenAendern()
    {
        if (jButtonRechnungenMahnungenAendern == null)
        {
            jButtonRechnungenMahnungenAendern = new JButton();
            jButtonRechnungenMahnungenAendern.setBounds(new Rectangle(190, 532, 170, 91));
            jButtonRechnungenMahnungenAendern.setText("<html><p style=\"text-align:center\">Rechnung / <br> Mahnung ändern</html>");        
            jButtonRechnungenMahnungenAendern.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonRechnungenMahnungenAendern.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonRechnungenMahnungenAendern;
    }

    /**
     * Erzeugt den Button zum Eintragen des Geldeingangs
     *
     * @return der Button
     */
    private JButton getJButtonGeldeingangEintragen()
    {
        if (jButtonGeldeingangEintragen == null)
        {
            jButtonGeldeingangEintragen = new JButton();
            jButtonGeldeingangEintragen.setBounds(new Rectangle(368, 532, 170, 91));
            jButtonGeldeingangEintragen.setText("<html><p style=\"text-align:center\">Geldeingang<br>eintragen</html>");       
            jButtonGeldeingangEintragen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        }
        return jButtonGeldeingangEintragen;
    }

    /**
     * Erzeugt den Button fuer die Patientenakte
     *
     * @return der Button
     */
    private JButton getJButtonPatAkte()
    {
        if (jButtonPatAkte == null)
        {
            jButtonPatAkte = new JButton();
            jButtonPatAkte.setBounds(new Rectangle(545, 582, 218, 41));
            jButtonPatAkte.setText("Patientenakte");
            jButtonPatAkte.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
            jButtonPatAkte.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonPatAkte;
    }

}
