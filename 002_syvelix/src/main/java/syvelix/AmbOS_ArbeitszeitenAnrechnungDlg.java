/*
 * Shows, in a Swing dialog, the services one provider delivered in a chosen period, as unit counts
 * per crediting category, both as a detail list and as an overview grouped by second-level session
 * type. The period combo box fills the two date fields. The calculate button, and each of the two
 * radio buttons, runs leistungenUeberzeitRaumBerechnen on a background thread. That method resets
 * hauptDic through init, loads sessions and special services, adds each unit count into hauptDic
 * through saveHoursInDictNew, and builds the detail table from the rows and the overview table
 * from hauptDic. The PDF button passes the tables of the last calculation and zeitRaumAnzeige to
 * the inherited document builder, so it produces nothing before a calculation.
 */
package syvelix;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonBerechnen;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Fields and methods used here but not declared in this class, such as session, globalTable,
 * globalTherOS_TableSorter, disposeZpt, getEinheitenBezugAnrechnungsKat,
 * createHtmlDocFromJTableMehrereTabelle and sendToPrinter, come from AmbOS_Dialog or its
 * ancestors.
 */
public class AmbOS_ArbeitszeitenAnrechnungDlg extends AmbOS_Dialog{
    private TherOS_JComboBox jComboBoxZeitRaum;
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelVon = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
    private JLabel jLabelBis = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
    /**
     * Labels for the period combo box. The handlers compare the selected item against these exact
     * strings, so renaming a label means changing the matching equals checks in
     * jComboBoxZeitRaum_itemStateChanged and leistungenUeberzeitRaumBerechnen as well.
     */
    private Vector timePeriods;
    private TherOS_Table tableGesamt;
    private TherOS_TableSorter tableSorterGesamt = null;
    /**
     * Catalogue entries of the provider's cohort, loaded once in jbInit. A session counts only if
     * its type number matches one of these entries, so when no cohort is found this stays empty
     * and no session produces a row.
     */
    private Vector leistungsKatVec = new Vector();
    private AmbOS_Dienstleister selectedDienstleister = null;
    /**
     * Reloaded from the provider on every calculation, with or without a date condition depending
     * on the chosen period.
     */
    private Vector alleSitzungen;
    private Vector alleSonderL;
    private JSeparator jSeparator1 = new JSeparator();
    private JScrollPane jScrollPaneGesamt = new JScrollPane();
    private JLabel jLabel2 = new JLabel();
    /**
     * Unit totals keyed by crediting-category id as an Integer. Each value is a Hashtable from the
     * name of a second-level session type to a Double sum. init rebuilds it with zeros and
     * saveHoursInDictNew adds to it.
     */
    private Hashtable hauptDic = null;
    private TherOS_TableModel tableModel;
    private  TherOS_JPanel cp = new TherOS_JPanel();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private TherOS_JRadioButton jRadioButtonNamen = null;
    private TherOS_JRadioButton jRadioButtonSchiffere = null;
    /**
     * Period text of the last calculation, for example "(Alle Leistungen)" or "(Zeitraum:
     * von-bis)". It is used in the PDF heading and stays empty until the first calculation.
     */
    private String zeitRaumAnzeige = "";

    /**
     * Builds the dialog for the given provider, or for the logged-in therapist when none is given.
     */
    public AmbOS_ArbeitszeitenAnrechnungDlg(AmbOS_MainFrame parent, String title, boolean modal, AmbOS_Dienstleister dienstleister) {
        super(parent, title, modal);
        // selectedDienstleister must be set before jbInit, because jbInit uses it for the title
        // and the cohort lookup.
        if(dienstleister!=null){
            selectedDienstleister = dienstleister;
        }else{
            selectedDienstleister = session.getLogin_therapeut();
        }
        try {

            // An exception from building the dialog is only printed, so the dialog may then be
            // only partly set up.
            jbInit();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Same as the other constructor, but owned by another AmbOS_Dialog instead of the main frame.
     */
    public AmbOS_ArbeitszeitenAnrechnungDlg(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Dienstleister dienstleister) {
        super(parent, title, modal);

        if(dienstleister!=null){
            selectedDienstleister = dienstleister;
        }else{
            selectedDienstleister = session.getLogin_therapeut();
        }
        try {

            jbInit();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * Lays out all controls, preselects the current week, loads the cohort's catalogue and
     * prepares the empty totals grid. It does not calculate anything until the user asks for it.
     */
    private void jbInit() throws Exception {

        this.setSize(new Dimension(1012, 689));
        // With no layout manager, every control relies on the absolute bounds set below, so moving
        // or resizing one means editing its Rectangle.
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Erbrachte Leistungen von: " + selectedDienstleister.getNameVoname()+" auf basis Anrechnungskategorien");
        timePeriods = new Vector();
        timePeriods.add("Diese Woche");
        timePeriods.add("Letzte Woche");
        timePeriods.add("Diesen Monat");
        timePeriods.add("Letzten Monat");
        timePeriods.add("Dieses Quartal");
        timePeriods.add("Letztes Quartal");
        timePeriods.add("Zeitraum definieren");
        timePeriods.add("Alle Leistungen");

        // The first entry, "Diese Woche", is selected by default, which matches the week range
        // written into the date fields further down.
        jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
        jSeparator1.setBounds(new Rectangle(30, 595, 955, 5));
        jLabel2.setText("Leistungen im Überblick");
        jLabel2.setBounds(new Rectangle(30, 370, 955, 25));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jComboBoxZeitRaum.setBounds(new Rectangle(115, 20, 195, 35));
        jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

        jLabel1.setText("Zeitraum:");
        jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

        jLabelVon.setText("Von:");
        jLabelVon.setBounds(new Rectangle(330, 20, 38, 35));
        jLabelVon.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldDatumVon.setBounds(new Rectangle(375, 20, 125, 35));
        jTextFieldDatumVon.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));

        jLabelBis.setText("Bis:");
        jLabelBis.setBounds(new Rectangle(501, 20, 35, 35));
        jLabelBis.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldDatumBis.setBounds(new Rectangle(540, 20, 125, 35));
        jTextFieldDatumBis.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // Prefills the end date from the start date when the user enters the end field of a
        // self-defined range.
        jTextFieldDatumBis.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                jTextFieldDatumBis_focusGained(e);
            }
        });

        jScrollPane1.setBounds(new Rectangle(30, 98, 955, 272));
        jButtonBerechnen.setText("Leistungen berechnen");
        jButtonBerechnen.setBounds(new Rectangle(701, 20, 284, 35));
        jButtonBerechnen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        // Starts the calculation; the radio buttons register the same call.
        jButtonBerechnen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonBerechnen_actionPerformed();
            }
        });
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(30, 615, 165, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });

        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(820, 615, 165, 30));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });


        cp.add(jLabel2, null);
        cp.add(jSeparator1, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonBerechnen, null);
        cp.add(jScrollPane1, null);
        cp.add(jScrollPaneGesamt, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxZeitRaum, null);
        // Recomputes the date fields whenever the period selection changes.
        jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxZeitRaum_itemStateChanged(e);
            }
        });
        cp.add(jLabelBis, null);
        cp.add(jTextFieldDatumBis, null);
        cp.add(jLabelVon, null);
        cp.add(jTextFieldDatumVon, null);
        // The getters create the radio buttons lazily and store them in the fields, so they must
        // run before buttonGroup.add. Otherwise the fields are still null.
        cp.add(getJRadioButtonNamen(), null);
        cp.add(getJRadioButtonSchiffere(), null);
        buttonGroup.add(jRadioButtonNamen);
        buttonGroup.add(jRadioButtonSchiffere);
        jScrollPaneGesamt.setBounds(new Rectangle(30, 400, 955, 180));
        // Default range is the current week, matching the preselected combo entry.
        Date von = TherOS_Format.getWeek1stDay(new Date());
        Date bis = TherOS_Format.getWeekLastDay(new Date());
        jTextFieldDatumBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        jTextFieldDatumVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
        // The dates are read-only until "Zeitraum definieren" is chosen.
        jTextFieldDatumBis.setEditable(false);
        jTextFieldDatumVon.setEditable(false);

        // The cohort of the provider determines which session types count, through its service
        // catalogue.
        AmbOS_WB_Jahrgang jahrgang =  selectedDienstleister.getWb_jahrgangObjekt(session);
        if(jahrgang == null){
            //Kein Jahrgang gefunden
            JOptionPane.showMessageDialog(this, "Es wurde keine zugeordnete Kohorte gefunden");
            // The dialog is closed when no cohort exists, but init below still runs, so the fields
            // stay in a valid empty state.
            disposeZpt();

        }else{
            leistungsKatVec = jahrgang.getLeistungskatalog(session);
        }

        init();
    }

    /**
     * Fills hauptDic with a zero for every pair of crediting category and second-level session
     * type. For example, 3 categories and 5 second-level types give 3 inner tables with 5 entries
     * of 0.0 each. It is called before each calculation so that sums do not carry over from the
     * previous run.
     */
    void init(){
        hauptDic = new Hashtable();
        Hashtable ebene2Dic = new Hashtable();
        Vector ebene2Vec = AmbOS_Session.smallTableDict.getSitzTypEbene2Vec();
        Vector anrechnungsKatVec= AmbOS_Session.smallTableDict.getAnrechnungsKatVec();
        Double sitzAnzahl = new Double(0.0);
        for (int i = 0; i < anrechnungsKatVec.size(); i++) {
            AmbOS_LeistungsAnrechnungArt anrechnungsArt = (AmbOS_LeistungsAnrechnungArt)anrechnungsKatVec.elementAt(i);
            // Each category gets its own inner table, so adding hours to one category never
            // changes another.
            ebene2Dic = new Hashtable();
            for (int j = 0; j < ebene2Vec.size(); j++) {
                AmbOS_Sitzungstypen_Kat2 ebene2Obj = (AmbOS_Sitzungstypen_Kat2)ebene2Vec.elementAt(j);
                sitzAnzahl = new Double(0.0);
                ebene2Dic.put(ebene2Obj.getName(), sitzAnzahl);
            }
            sitzAnzahl = new Double(0.0);
            // The key is the Integer form of the category id, the same form saveHoursInDictNew
            // uses for its lookup.
            hauptDic.put(new Integer(anrechnungsArt.getId()),ebene2Dic);
        }

    }


    /**
     * Adds tmpEinheit to the sum stored under the given category id and the second-level name of
     * the service's session type, and returns the new sum. The object is either an AmbOS_Sitzung
     * or, in every other case, cast to AmbOS_Sonderleistung. For example, a stored 1.5 plus
     * tmpEinheit 0.75 stores and returns 2.25.
     */
    private Double saveHoursInDictNew(Object object, double tmpEinheit, int behandlungsStelleSitz) {
        AmbOS_Sitzungstyp sitzTyp =  null;
        int dauer = 0;
        AmbOS_Patient pat = null;
        AmbOS_Sitzung sitzung = null;
        // The session type comes from the session itself or from the special service; both paths
        // feed the same second-level lookup below.
        if(object instanceof AmbOS_Sitzung){
            sitzung = (AmbOS_Sitzung) object;
            sitzTyp = ((AmbOS_Sitzung) object).getSitzungsTyp(session);
            pat = ((AmbOS_Sitzung)object).getKlient(session);
        }else{
            sitzTyp = ((AmbOS_Sonderleistung) object).getSitzungsTyp(session);
            //Eine Sonderleistung muss keiner Sitzung zugeordnet sein
            AmbOS_Sitzung sonderSitzung = ((AmbOS_Sonderleistung)object).getSitzung(session);
            pat = sonderSitzung != null ? sonderSitzung.getKlient(session) : null;
        }
        Double newHours = new Double(0.0);
        Integer anrechnungsKatID = new Integer(behandlungsStelleSitz);
        // Resolves the category object from the small-table dictionary by id. The inner table of
        // hauptDic is reached through the same id.
        AmbOS_LeistungsAnrechnungArt behandStOb = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechnungsKatID.intValue());
        System.out.println(behandStOb.getAnrechnungsArt());
        if(behandStOb!=null) {
            Hashtable ebene2Dic = (Hashtable) hauptDic.get(anrechnungsKatID);
            // The second-level name of the session type is the inner key, so all types sharing a
            // second-level group add up together.
            String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
            System.out.println(ebene2Str);
            Double saveHours = (Double) ebene2Dic.get(ebene2Str);
            // A name without an entry from init starts a new entry at tmpEinheit instead of adding
            // to an existing sum.
            if (saveHours != null) {
                newHours = new Double(saveHours.doubleValue() + tmpEinheit);
            } else {
                newHours = new Double(tmpEinheit);
            }
            System.out.println("Saved :" + saveHours + " New :" + newHours);
            ebene2Dic.put(ebene2Str, newHours);
        }
        // Returns 0.0 when no category object was found, because newHours is then left at its
        // initial value.
        return newHours;
    }


    /**
     * Shows a progress box and runs the calculation on a separate thread, stopping the box once
     * the calculation returns.
     */
    private void jButtonBerechnen_actionPerformed() {

        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
        // A new thread is created on each click or radio-button action.
        Thread datenEinlesen = new Thread(){
            public void run() {

                leistungenUeberzeitRaumBerechnen();
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
    }


    /**
     * Rebuilds both tables for the selected period. Detail rows come from sessions found in the
     * catalogue and from all special services; overview rows come from the category sums collected
     * in hauptDic while the detail rows are built.
     */
    void leistungenUeberzeitRaumBerechnen(){
        repaint();
        // Resets hauptDic before counting; without it, sums from the previous calculation would
        // add onto the new ones.
        init();
        // Takes the previous tables out of their viewports so that a repeated calculation does not
        // stack an old table under the new one.
        if(globalTable!=null){
            jScrollPane1.getViewport().remove(globalTable);
        }
        if(tableGesamt!=null){
            jScrollPaneGesamt.getViewport().remove(tableGesamt);
        }

        //Einen neuen Hashtable für alle Stunden erzeugen.
        Hashtable gesamtTableDictGKV = new Hashtable();
        Hashtable gesamtTableDictnGKV = new Hashtable();
        String anrechnungsKat = "";
        for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++) {
            anrechnungsKat=(String)session.LeistungsAnrechnungArtVec.elementAt(i);
            //Keine Kat. brauch nicht gerechnet werden
            if(!anrechnungsKat.toUpperCase().equals("-KEINE-")){
                gesamtTableDictGKV.put(anrechnungsKat,new Double(0.0));
                gesamtTableDictnGKV.put(anrechnungsKat,new Double(0.0));
            }

        }

        String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
        Enumeration eKeys = null;
        //Bei "Alle Leistungen" wird nicht nach Datum gefiltert
        if(zeitRaum!=null&&zeitRaum.equals("Alle Leistungen")){
            alleSitzungen = selectedDienstleister.getAlleBezahlbareSitzungen(session, "");
            alleSonderL = selectedDienstleister.getAlleSonderLeistungen(session, "");
            zeitRaumAnzeige = "(Alle Leistungen)";
        }else{
            // The displayed dates go into the heading text and, with quotes escaped, into a
            // condition on SITZUNGS_DATUM for sessions and on DATUM for special services. Both
            // bounds are inclusive.
            String vonStr = jTextFieldDatumVon.getText();
            String bisStr = jTextFieldDatumBis.getText();
            zeitRaumAnzeige = "(Zeitraum: "+vonStr+"-"+bisStr+")";
            //Hochkommas für die SQL-Bedingung maskieren
            String vonSql = vonStr.replace("'", "''");
            String bisSql = bisStr.replace("'", "''");
            String sqlCmd ="SITZUNGS_DATUM>='"+vonSql+"' AND SITZUNGS_DATUM<='"+bisSql+"'";
            alleSitzungen = selectedDienstleister.getAlleBezahlbareSitzungen(session , sqlCmd);
            alleSonderL = selectedDienstleister.getAlleSonderLeistungen(session, "DATUM>='"+vonSql+"' AND DATUM<='"+bisSql+"'");
        }
        // Each element is one detail row as a Vector, in the column order built further down.
        Vector rowData = new Vector();
        double tmpEinheit = 0.0;
        boolean katLalogFound = false;
        boolean leistungenFound = false;
        for (int j = 0; j < alleSitzungen.size(); j++) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(j);
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            //Prüft, ob der Sitzungstyp im Leistungs-Katalog enthalten ist
            katLalogFound = false;
            // Linear search of the catalogue by session type number; the first match is enough.
            for (int i = 0; i < leistungsKatVec.size(); i++) {
                AmbOS_Leistungskatalog leistungKat = (AmbOS_Leistungskatalog)leistungsKatVec.elementAt(i);
                if(leistungKat.getSitzungsTypNr()==sitzTyp.getSitzTypNr()){
                     katLalogFound = true;
                     break;
                }
            }
            //Kein Leistungskatalog gefunden
            if(!katLalogFound){
                System.out.println(sitzTyp.getName());
            }
            //Einheit kommt vom Leistungskatalog, nicht vom Sitzungstyp
            if(katLalogFound&&!sitzung.getKlient(session).istMusterfall()){
                leistungenFound = true;
                Vector colData = new Vector();
                String sitzDatum = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
                colData.add(sitzDatum);
                // With "Liste mit Chiffre" selected the case number is shown, otherwise the
                // client's name.
                if(jRadioButtonSchiffere.isSelected()){
                    colData.add(sitzung.getKlient(session).getFallNr());
                }else{
                    colData.add(sitzung.getKlient_nameVorname(session));
                }
                colData.add(sitzTyp.getName());
                //Flag 'Zeit' gesetzt?
                if(sitzTyp.getZeitFlagBol()){
                    colData.add(new Integer(sitzung.getDauer()).toString());
                }else{
                    colData.add("Pauschal");
                }
                //Einheiten je Anrechnungskategorie ermitteln und aufsummieren
                for (int anrechnungIdx = 0; anrechnungIdx < session.LeistungsAnrechnungArtVec.size(); anrechnungIdx++) {
                    String anrechKat=(String)session.LeistungsAnrechnungArtVec.elementAt(anrechnungIdx);
                    AmbOS_LeistungsAnrechnungArt behandObj = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechKat);
                    // The units for one category are calculated by the inherited
                    // getEinheitenBezugAnrechnungsKat from the catalogue and the session.
                    tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sitzung, behandObj.getId());
                    if(tmpEinheit>0.0){
                        System.out.println(anrechKat);
                        saveHoursInDictNew(sitzung,tmpEinheit, behandObj.getId());
                    }
                    if(!anrechKat.toUpperCase().equals("-KEINE-")){
                        // Double.toString writes a zero as "0.0", which the empty-column check
                        // below compares against.
                        colData.add(new Double(tmpEinheit).toString());
                    }
                }
                rowData.add(colData);
            }
        }
        // Special services are not checked against the catalogue or for istMusterfall. Each one in
        // the loaded list yields a row and marks leistungenFound.
        for (int i = 0; i < alleSonderL.size(); i++) {
            AmbOS_Sonderleistung sLeistung = (AmbOS_Sonderleistung) alleSonderL.elementAt(i);
            AmbOS_Sitzung mySitzung = sLeistung.getSitzung(session);
            leistungenFound = true;
            Vector colData = new Vector();
            String lDatum = TherOS_Format.dateTostringToDDMMYYYYToShow(sLeistung.getLeistungsdatum());
            colData.add(lDatum);
            // A special service linked to a session shows the case number with "Liste mit
            // Chiffre", else the group name of a group session, otherwise the client's name;
            // without a linked session it shows "-".
            if (mySitzung != null) {
                if (jRadioButtonSchiffere.isSelected()) {
                    colData.add(mySitzung.getKlient(session).getFallNr());
                } else if (!mySitzung.getGruppenName(session).equals("")) {
                    colData.add(mySitzung.getGruppenName(session));
                } else {
                    colData.add(mySitzung.getKlient_nameVorname(session));
                }
            } else {
                colData.add("-");
            }
            // The type name is read from the small-table dictionary by the special service's type
            // number.
            colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
            AmbOS_Sitzungstyp sitzTyp = sLeistung.getSitzungsTyp(session);
            if (sitzTyp.getZeitFlagBol()) {
                colData.add(new Integer(sLeistung.getDauer()).toString());
            } else {
                colData.add("Pauschal");
            }
            for (int j = 0; j < session.LeistungsAnrechnungArtVec.size(); j++) {
                String behandl = (String) session.LeistungsAnrechnungArtVec.elementAt(j);
                int behandId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandl).getId();
                tmpEinheit = getEinheitenBezugAnrechnungsKat(leistungsKatVec, sLeistung, behandId);

                if (tmpEinheit > 0.0) {
                    saveHoursInDictNew(sLeistung, tmpEinheit, behandId);
                }
                if (!behandl.toUpperCase().equals("-KEINE-")) {
                    colData.add(new Double(tmpEinheit).toString());
                }
            }

            // After the category values, each special-service row gets a trailing Boolean false;
            // session rows have no such element.
            colData.add(new Boolean(false));
            rowData.add(colData);
        }
        // The overview table is rebuilt only when at least one row was produced; otherwise the
        // previous overview stays removed.
        if(leistungenFound){
            Vector headerVec = new Vector();
            Vector behandlStVec = new Vector();
            Vector behandlStVecGefil = new Vector();
            Hashtable headerVecGefil = new Hashtable();
            Vector<String> ebene2Name = new Vector();
            // Hashtable key order is not defined, but behandlStVec and headerVec are filled in the
            // same step, so index i in both refers to the same category.
            eKeys = hauptDic.keys();
            while(eKeys.hasMoreElements()){
                Integer behandStId = (Integer) eKeys.nextElement();
                behandlStVec.add(behandStId);
                AmbOS_LeistungsAnrechnungArt anrechKatObj = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandStId.intValue());
                headerVec.add(anrechKatObj.getAnrechnungsArt());
                System.out.println(anrechKatObj.getAnrechnungsArt());
            }

            Double saveHours ;
            // Collects every second-level name once, and keeps only the categories that have at
            // least one sum above zero, together with their header text.
            for (int i = 0; i < behandlStVec.size(); i++) {
                Integer id = (Integer)behandlStVec.elementAt(i);
                String st = (String)headerVec.elementAt(i);
                System.out.println(st);
                Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
                Enumeration eKeysEbene2 = ebene2Dic.keys();
                while(eKeysEbene2.hasMoreElements()){
                    String ebene2Str = (String) eKeysEbene2.nextElement();
                    if(!ebene2Name.contains(ebene2Str)){
                        ebene2Name.add(ebene2Str);
                    }
                    saveHours = (Double) ebene2Dic.get(ebene2Str);
                    // The sums are never null here, because init stored 0.0 and saveHoursInDictNew
                    // only stores computed Doubles, so the unboxing comparison works.
                    if(saveHours>0.0&&!behandlStVecGefil.contains(id)){
                        behandlStVecGefil.add(id);
                        headerVecGefil.put(id, st);
                    }

                    System.out.println(st+": "+ebene2Str+" :"+saveHours);
                }
            }
            Vector columnNamesUeberblick = new Vector();
            Vector gesRowData = new Vector();
            Vector gesColData = new Vector();
            // Sorting the names alphabetically and the kept ids in ascending order gives a fixed
            // row and column order that does not depend on Hashtable order.
            Collections.sort(ebene2Name);
            Collections.sort(behandlStVecGefil);
            String ebene2Str = "";
            Double ergebnis = 0.0;
            for (int i = 0; i < ebene2Name.size(); i++) {
                ebene2Str = ebene2Name.elementAt(i);
                boolean found = false;
                Double gesamt = 0.0;
                // A second-level type is shown only if some kept category has a positive sum for
                // it.
                for (int j = 0; j < behandlStVecGefil.size(); j++) {
                    Integer id = (Integer)behandlStVecGefil.elementAt(j);
                    Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
                    saveHours = (Double) ebene2Dic.get(ebene2Str);
                    if(saveHours!=null&&saveHours>0.0){
                        found = true;
                        break;
                    }

                }
                if(found){
                    gesColData = new Vector();
                    gesColData.add(ebene2Str);
                    for (int j = 0; j < behandlStVecGefil.size(); j++) {
                        Integer id = (Integer)behandlStVecGefil.elementAt(j);
                        Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
                        saveHours = (Double) ebene2Dic.get(ebene2Str);
                        // Rounds each cell to two decimals. For example, 1.234 becomes
                        // Math.round(123.4) / 100 = 1.23, and 0.5 stays 0.5; the row total becomes
                        // 1.73.
                        ergebnis = saveHours!=null ? (double)Math.round(saveHours*100)/100 : 0.0;
                        gesamt += ergebnis;
                        gesColData.add(new Double(ergebnis).toString());
                    }
                    // The total is rounded again so that floating-point remainders from adding the
                    // rounded cells do not show.
                    gesamt = (double)Math.round(gesamt*100)/100;
                    gesColData.add(new Double(gesamt).toString());
                    gesRowData.add(gesColData);
                }
            }
            // Header layout: "Sitzungstypen", one column per kept category in ascending id order,
            // then "Gesamt". This matches the cell order of each gesColData row.
            columnNamesUeberblick.add("Sitzungstypen");
            String st = "";
            for (int i = 0; i < behandlStVecGefil.size(); i++) {
                Integer id = (Integer)behandlStVecGefil.elementAt(i);
                st = (String)headerVecGefil.get(id);
                columnNamesUeberblick.add(st);
            }
            columnNamesUeberblick.add("Gesamt");
            TherOS_TableModel tableModelGes = new TherOS_TableModel(gesRowData, columnNamesUeberblick);
            tableSorterGesamt = new TherOS_TableSorter(tableModelGes);
            tableGesamt = new TherOS_Table(tableSorterGesamt, false);
            tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
            // Adding the label and scroll pane again places them back on the panel after a
            // recalculation.
            cp.add(jLabel2, null);
            cp.add(jScrollPaneGesamt, null);
            jScrollPaneGesamt.getViewport().add(tableGesamt, null);
        }

        // The first four headers match the four fixed cells of each row; the category headers skip
        // "-KEINE-" just like the row cells.
        Vector columnNamesV= new Vector();
        columnNamesV.add("Datum");
        columnNamesV.add("Patient");
        columnNamesV.add("Sitzung");
        columnNamesV.add("Dauer");
        for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++) {
            String behandl =(String)session.LeistungsAnrechnungArtVec.elementAt(i);
            //Keine Leistungsanrechnung wird nicht gezeigt
            if(!behandl.toUpperCase().equals("-KEINE-")){
                columnNamesV.add(behandl);
            }
        }

        // The detail model and table are stored in the inherited fields, which the PDF button
        // checks before printing.
        tableModel = new TherOS_TableModel(rowData, columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);

        //Spalten löschen, die keine Berechnungsdaten besitzen.
        Vector colToRemove = new Vector();
        boolean colNotZeroFound = false;
        // Starts at index 4, the first category column. A column whose cells all read "0.0" is
        // removed. With no rows at all, every category column is removed.
        for (int i = 4; i < globalTable.getColumnCount(); i++) {
            colNotZeroFound = false;
            for (int j = 0; j < globalTable.getRowCount(); j++) {
                Object value = globalTherOS_TableSorter.getValueAt(j,i);
                if(!value.toString().equals("0.0")){
                    colNotZeroFound = true;
                }
            }
            // Columns are only collected here and removed after the scan, so the view indices used
            // during the scan still match the model indices.
            if(!colNotZeroFound){
                TableColumn col = globalTable.getColumnModel().getColumn(i);
                colToRemove.add(col);
            }
        }
        for (int i = 0; i < colToRemove.size(); i++) {
            TableColumn col = (TableColumn)colToRemove.elementAt(i);
            globalTable.removeColumn(col);
        }

        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
        // Rows are limited to single selection.
        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.getViewport().add(globalTable, null);
    }


    /**
     * Sends the overview and the detail table of the last calculation, with a heading of provider
     * name and period, to the inherited document builder.
     */
    private void jButtonPrint_actionPerformed(ActionEvent e) {

        // Nothing is printed before the first calculation has created the detail table.
        if(globalTherOS_TableSorter==null||globalTable==null){
            return;

        }
        // The three vectors are parallel: index 0 holds the overview sorter, table and heading,
        // index 1 the detail ones.
        Vector<TherOS_TableSorter> tsVec = new Vector();
        tsVec.add(tableSorterGesamt);
        tsVec.add(globalTherOS_TableSorter);
        Vector<TherOS_Table> tVec = new Vector();
        tVec.add(tableGesamt);
        tVec.add(globalTable);
        Vector<String> tableHeader = new Vector<String>();
        tableHeader.add("Gesamt-Übersicht");
        tableHeader.add("Einzeln-Übersicht");
        createHtmlDocFromJTableMehrereTabelle("<font size=\"+3\">Erbrachte Leistungen von: " + selectedDienstleister.getVonameName()+"</font>"+"<br>"+"<font size=\"+1\">"+zeitRaumAnzeige+"</font>", tsVec, tVec,tableHeader);
    }

    /**
     * Writes the heading, the overview table and, on a new page, the detail table into a PDF file
     * with iText, then passes the file to the printer.
     */
    private void jButtonPrint_actionPerformed_old(ActionEvent e) {
        if(globalTable==null){
            return;
        }
        String fileName = "";
        // A4 in landscape with 20 point margins on every side.
        Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
        fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
        //dokument öffnen
        if (globalTable != null) {
            try {
                // The writer must be attached before open so that the content added afterwards
                // goes into the file.
                PdfWriter.getInstance(document, new FileOutputStream(fileName));
                document.addAuthor("Ambos");
                document.addSubject("Kontostand");
                document.open();
                //Ambos Beschreibung in PDF
                Table headingtable = new Table(1);
                headingtable.setWidth(100f);
                Cell cell = new Cell(new Phrase("Arbeitszeiten von: " + selectedDienstleister.getNameVoname(), FontFactory.getFont(FontFactory.HELVETICA, 16, com.lowagie.text.Font.BOLD)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setLeading(30);
                cell.setBackgroundColor(new Color(192, 192, 192));
                headingtable.addCell(cell);
                String vonStr = jTextFieldDatumVon.getText();
                String bisStr = jTextFieldDatumBis.getText();
                cell = new Cell(new Phrase("Zeitraum: " + vonStr + " bis " + bisStr, FontFactory.getFont(FontFactory.HELVETICA, 16, com.lowagie.text.Font.NORMAL)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setLeading(30);
                cell.setBackgroundColor(new Color(192, 192, 192));
                headingtable.addCell(cell);
                document.add(headingtable);
                Paragraph p = new Paragraph();
                document.add(p);
                //Gesamt Tabellendaten in PDF
                Table datatableGesamt = new Table(tableGesamt.getColumnCount());
                datatableGesamt.setCellsFitPage(true);
                datatableGesamt.setPadding(tableGesamt.getColumnCount());
                datatableGesamt.setSpacing(0f);
                int[] headerwidthsGesamt = new int[tableGesamt.getColumnCount()];
                Vector pdfHeader = new Vector();
                for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++) {
                    TableColumn colGesamt = tableGesamt.getColumnModel().getColumn(i);
                    headerwidthsGesamt[i] = colGesamt.getWidth();
                    System.out.println(colGesamt.getPreferredWidth());
                    pdfHeader.add(colGesamt.getHeaderValue());
                }
                datatableGesamt.setWidths(headerwidthsGesamt);
                datatableGesamt.setWidth(100f);
                cell = new Cell(new Phrase("Überblick", FontFactory.getFont(FontFactory.HELVETICA, 16, com.lowagie.text.Font.BOLD)));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setLeading(30);
                cell.setColspan(tableGesamt.getColumnCount());
                cell.setBackgroundColor(new Color(192, 192, 192));
                datatableGesamt.addCell(cell);
                // The bold header cells are added with a wider border; endHeaders marks them as
                // header rows, which iText repeats on each page the table spans.
                datatableGesamt.getDefaultCell().setBorderWidth(2);
                datatableGesamt.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                for (int i = 0; i < pdfHeader.size(); i++) {
                    datatableGesamt.addCell(new Phrase((String)pdfHeader.elementAt(i), FontFactory.getFont(FontFactory.HELVETICA, 10, com.lowagie.text.Font.BOLD)));
                }
                datatableGesamt.endHeaders();
                datatableGesamt.getDefaultCell().setBorderWidth(1);
                datatableGesamt.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                // Booleans print as J or N, dates as formatted text, and empty strings or nulls as
                // "-".
                for (int i = 0; i < tableGesamt.getRowCount(); i++) {
                    for (int j = 0; j < tableGesamt.getColumnCount(); j++) {
                        Object value = tableSorterGesamt.getValueAt(i, j);
                        if(value!=null){
                            if(value instanceof Boolean ){
                                if(((Boolean)value)==true){
                                    cell = new Cell(new Phrase("J", FontFactory.getFont(FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL)));
                                }else{
                                    cell = new Cell(new Phrase("N", FontFactory.getFont(FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL)));
                                }
                            }else if(value instanceof Date){
                                String s = TherOS_Format.dateTostringToDDMMYYYYToShow((Date)value);
                                cell = new Cell(new Phrase(s, FontFactory.getFont(FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL)));
                            }else{
                                if(value.equals("")){
                                    value = "-";
                                }
                                cell = new Cell(new Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL)));
                            }
                        }else{
                            cell = new Cell(new Phrase("-", FontFactory.getFont(FontFactory.HELVETICA, 12, com.lowagie.text.Font.NORMAL)));
                        }
                        datatableGesamt.addCell(cell);
                    }
                }
                document.add(datatableGesamt);
                // The detail table starts on a new page.
                document.newPage();
                Table datatable = new Table(globalTable.getColumnCount());
                datatable.setCellsFitPage(true);
                datatable.setTableFitsPage(true);
                datatable.setPadding(4);
                datatable.setSpacing(0f);
                int[] headerwidths = new int[globalTable.getColumnCount()];
                Vector pdfHeaderDetail = new Vector();
                // Widths and headers come from the table's column model, so columns removed
                // because they were all zero are not printed.
                for (int i = 0; i < globalTable.getColumnCount(); i++) {
                    TableColumn col = globalTable.getColumnModel().
                            getColumn(i);
                    headerwidths[i] = col.getWidth();
                    System.out.println(col.getPreferredWidth());
                    pdfHeaderDetail.add(col.getHeaderValue());
                }
                datatable.setWidths(headerwidths);
                datatable.setWidth(100f);
                datatable.getDefaultCell().setBorderWidth(2);
                datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                for (int i = 0; i < pdfHeaderDetail.size(); i++) {
                    cell = new Cell(new Phrase((String) pdfHeaderDetail.elementAt(i),
                            FontFactory.getFont(FontFactory.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
                    cell.setBackgroundColor(new Color(192, 192, 192));
                    datatable.addCell(cell);
                }
                datatable.endHeaders();
                datatable.getDefaultCell().setBorderWidth(1);
                datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                int noOfRows = globalTable.getRowCount();
                int noOfCols = globalTable.getColumnCount();
                Object ob;
                // Reads the view values of globalTable, so the cells line up with the visible
                // headers. Booleans print as OK or -, and text is limited to one line per cell.
                for (int i = 0; i < noOfRows; i++) {
                    for (int j = 0; j < noOfCols; j++) {
                        ob = globalTable.getValueAt(i, j);
                        System.out.println(ob.toString());
                        if (ob instanceof Boolean) {
                            if (((Boolean)ob).equals(true)) {
                                cell = new Cell("OK");
                            } else {
                                cell = new Cell("-");
                            }
                        } else if (ob instanceof Date) {
                            cell = new Cell(TherOS_Format.
                                            dateTostringToDDMMYYYYToShow((Date) ob));
                        } else {
                            cell = new Cell(ob.toString());
                            cell.setMaxLines(1);
                        }
                        datatable.addCell(cell);
                    }
                }
                document.add(datatable);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The document is closed after the try block, so the file is also closed when an
            // exception was caught, and it is then sent to the printer.
            document.close();
            sendToPrinter(fileName);
        }
    }


    /**
     * Asks for a surname prefix, lets the user choose one of the matching clients, checks the
     * logged-in therapist's roles on that client, and opens the dialog for entering a special
     * service for the selected provider.
     */
    private void jButtonInsertLeistung_actionPerformed(ActionEvent e) {
        Vector patienten = new Vector();
        new TherOS_Crypt();
        String inputValue = JOptionPane.showInputDialog(this, "Patientensuche(über Nachname):");
        if (inputValue == null || inputValue.length() == 0) {
            return;
        }
        AmbOS_DataSource ds = new AmbOS_DataSource(session ,"KLIENT", "*", "", "order by name,vorname") ;
        // The very large fetch size loads all client rows at once, because the name filter is
        // applied in memory below.
        ds.setFetchSize(1000000000);
        Vector tempVec = ds.getObjectArray();
        Vector patientenVector = new Vector();
        for (int i = 0; i < tempVec.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient)tempVec.elementAt(i);
            String name = klient.getPatName();

            // startsWith is case-sensitive, so the input must match the capitalisation of the
            // stored surname.
            if (name.startsWith(inputValue)) {
                patientenVector.add(klient);
            }
        }
        //Jetzt sind alle Personen in dem Vector, deren Name mit der Eingabe beginnt
        AmbOS_Patient selectedPatient = null;
        if (patientenVector != null && patientenVector.size() > 0) {
            for (int i = 0; i < patientenVector.size(); i++) {
                //Name + Vorname für die Auswahl
                AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                // The choice list shows "Name,Vorname"; the same text is built again below to find
                // the chosen client.
                patienten.add(klient.getPatName() + "," + klient.getPatVorname());

            }
            Object[] possibleValues = patienten.toArray();
            // The first match is preselected; cancelling returns null and nothing more happens.
            String selectedValue = (String) JOptionPane.showInputDialog(this,
                    "Auswählen                                                ",
                     "Ein Patient",
                     JOptionPane.INFORMATION_MESSAGE, null,
                     possibleValues, possibleValues[0]);
            if (selectedValue != null) {
                //Achtung, Name + Vorname wird nicht eindeutig genug sein.
                for (int i = 0; i < patientenVector.size(); i++) {
                    selectedPatient = (AmbOS_Patient) patientenVector.elementAt(i);
                    if (selectedValue.equals(selectedPatient.getPatName() + "," + selectedPatient.getPatVorname())) {
                        break;
                    }
                }
                if (selectedPatient != null) {
                    //Jetzt wird geschaut ob der Logedin User dieselbe Patienten Betreuen darf
                    Vector vec = selectedPatient.getDienstleisterRollenVec(session, session.getLogin_therapeut().getTherapeut_nr());
                    if(vec.size()==0){
                        JOptionPane.showMessageDialog(this,"Kein Zugriff auf Patientendaten!");
                        return;
                    }
                    AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this, selectedPatient, selectedDienstleister);
                    // Centers the dialog, first shrinking its size to the screen. For example, an
                    // 800x600 dialog on a 1920x1080 screen is placed at (560, 240).
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height) {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width) {
                        dialogSize.width = screenSize.width;
                    }
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    ((AmbOS_InsertSonderLeistungDlg) dlg).visible(true);
                }

            }

        } else {
            //Keine Person mit diesem Anfangsbuchstabe gefunden
            JOptionPane.showMessageDialog(this, "Es wurde kein Patient gefunden");
            return;
        }

    }



    /**
     * Closes the dialog through the inherited disposeZpt.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * Turns the chosen period into start and end dates in the two fields. Only "Zeitraum
     * definieren" makes them editable, and only "Alle Leistungen" removes them from the panel.
     */
    private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e) {
        String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
        // A self-defined range starts with empty, editable fields, which the user fills in.
        if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")) {
            jTextFieldDatumBis.setText("");
            jTextFieldDatumVon.setText("");
            jTextFieldDatumBis.setEditable(true);
            jTextFieldDatumVon.setEditable(true);
        } else {
            Date von = null;
            Date bis = null;
            //Der Bereich der aktuellen Woche wird in information bekommen.
            if (zeitRaum != null && zeitRaum.equals("Diese Woche")) {
                von = TherOS_Format.getWeek1stDay(new Date());
                bis = TherOS_Format.getWeekLastDay(new Date());
            }
            //Der Bereich der letzten Woche wird in information bekommen.
            if (zeitRaum != null && zeitRaum.equals("Letzte Woche")) {
                //Aktuelle Woche von heute
                Calendar currentDate = Calendar.getInstance();
                //Eine Woche zurückgehen
                currentDate.add(Calendar.WEEK_OF_YEAR, -1);
                von = TherOS_Format.getWeek1stDay(currentDate.getTime());
                bis = TherOS_Format.getWeekLastDay(currentDate.getTime());

            }
            if (zeitRaum != null && zeitRaum.equals("Diesen Monat")) {
                Calendar currentDate = Calendar.getInstance();
                //der Beginn des Monats wird immer Tag: 1 sein
                currentDate.set(Calendar.DAY_OF_MONTH, 1);
                von = currentDate.getTime();
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Letzten Monat")) {
                //Heutiges Datum
                Calendar currentDate = Calendar.getInstance();
                //Einen Monat zurückgehen
                currentDate.add(Calendar.MONTH, -1);
                // The month is moved back first and then the day is set to 1; Calendar.add keeps
                // the day inside the shorter month, and the day is reset anyway.
                currentDate.set(Calendar.DAY_OF_MONTH, 1);
                von = currentDate.getTime();
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")) {
                //Zuerst wird der heutige Monat bekommen
                Calendar currentDate = Calendar.getInstance();
                // Setting the day to 1 before changing the month avoids rollover: on the 31st,
                // setting the month to April would give April 31, which a lenient Calendar turns
                // into May 1.
                currentDate.set(Calendar.DAY_OF_MONTH,1);
                int month = currentDate.get(Calendar.MONTH);
                //Auf den ersten Monat des Quartals zurücksetzen
                if (month >= 0 && month <= 2) {
                    currentDate.set(Calendar.MONTH, Calendar.JANUARY);
                } else
                if (month >= 3 && month <= 5) {
                    currentDate.set(Calendar.MONTH, Calendar.APRIL);
                } else
                if (month >= 6 && month <= 8) {
                    currentDate.set(Calendar.MONTH, Calendar.JULY);
                } else
                if (month >= 9 && month <= 11) {
                    currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
                }
                //Quartalsbeginn
                von = currentDate.getTime();
                //Zwei Monate weiter, nun wird bis bekommen
                currentDate.add(Calendar.MONTH, 2);
                //Maximale Tage bekommen
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                //letzter tag dieses Monats
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")) {
                //Zuerst wird der heutige Monat bekommen
                Calendar currentDate = Calendar.getInstance();
                currentDate.set(Calendar.DAY_OF_MONTH,1);
                // Goes back three months from the first of the current month. For example, in
                // February (index 1) this gives November of the previous year (index 10), so the
                // range is October 1 to December 31 of that year.
                currentDate.add(Calendar.MONTH,-3);
                int month = currentDate.get(Calendar.MONTH);
                //Auf den ersten Monat des Quartals zurücksetzen
                if (month >= 0 && month <= 2) {
                    currentDate.set(Calendar.MONTH, Calendar.JANUARY);
                } else
                if (month >= 3 && month <= 5) {
                    currentDate.set(Calendar.MONTH, Calendar.APRIL);
                } else
                if (month >= 6 && month <= 8) {
                    currentDate.set(Calendar.MONTH, Calendar.JULY);
                } else
                if (month >= 9 && month <= 11) {
                    currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
                }
                //Quartalsbeginn
                von = currentDate.getTime();
                //Zwei Monate weiter, nun wird bis bekommen
                currentDate.add(Calendar.MONTH, 2);
                //Maximale Tage bekommen
                int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                //letzter tag dieses Monats
                currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
                bis = currentDate.getTime();
            }

            // Writes both dates back and locks the fields again for every predefined period.
            jTextFieldDatumBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
            jTextFieldDatumVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldDatumBis.setEditable(false);
            jTextFieldDatumVon.setEditable(false);
        }
        // "Alle Leistungen" ignores the dates, so the date fields and their labels are removed
        // from the panel; any other choice adds them back.
        if(zeitRaum != null && zeitRaum.equals("Alle Leistungen")){
            cp.remove(jTextFieldDatumBis);
            cp.remove(jLabelBis);
            cp.remove(jTextFieldDatumVon);
            cp.remove(jLabelVon);
        }else{
            cp.add(jTextFieldDatumBis, null);
            cp.add(jLabelBis, null);
            cp.add(jTextFieldDatumVon, null);
            cp.add(jLabelVon, null);
        }
        repaint();


    }

    /**
     * When the end field of a self-defined range gains focus, it is overwritten with the start
     * date. A single-day range then needs no further typing.
     */
    private void jTextFieldDatumBis_focusGained(FocusEvent e) {
        if(jTextFieldDatumBis.isEditable()){
            jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
        }
        repaint();

    }

    /**
     * This method initializes jRadioButtonNamen
     *
     * @return TherOS_JRadioButton
     */
    private TherOS_JRadioButton getJRadioButtonNamen() {
        // Created only on the first call, so repeated calls return the same button that the button
        // group holds.
        if (jRadioButtonNamen == null) {
            jRadioButtonNamen = new TherOS_JRadioButton();
            jRadioButtonNamen.setBounds(
                    new java.awt.Rectangle(862, 61, 123, 29));
            jRadioButtonNamen.setText("Liste mit Name");
            // Clicking recalculates, so the patient column switches to names without pressing the
            // calculate button.
            jRadioButtonNamen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jButtonBerechnen_actionPerformed();
                }
            });
        }
        return jRadioButtonNamen;
    }

    /**
     * This method initializes jRadioButtonSchiffere
     *
     * @return TherOS_JRadioButton
     */
    private TherOS_JRadioButton getJRadioButtonSchiffere() {
        // Created only on the first call, so repeated calls return the same button that the button
        // group holds.
        if (jRadioButtonSchiffere == null) {
            jRadioButtonSchiffere = new TherOS_JRadioButton();
            jRadioButtonSchiffere.setBounds(
                    new java.awt.Rectangle(701, 61, 152, 29));
            jRadioButtonSchiffere.setText("Liste mit Chiffre");
            // Selected by default, so a first calculation lists case numbers instead of names.
            jRadioButtonSchiffere.setSelected(true);
            // Clicking recalculates, so the patient column switches to case numbers.
            jRadioButtonSchiffere.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jButtonBerechnen_actionPerformed();
                }
            });
        }
        return jRadioButtonSchiffere;
    }

}
