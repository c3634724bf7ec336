/*
 * Modal dialog that lists one patient's approval records (AmbOS_Patient_Bewilligung) in a sortable
 * table and lets the user insert, change or delete them. init builds the rows from the patient's
 * approval list and hides an ID column. Clicking a row uses that hidden ID to find the record and
 * stores it in selectedZpt_Bewilligung, which the change and delete handlers act on. Insert and
 * change walk through a chain of input dialogs, and cancelling any step ends the handler before
 * anything is written. After writing through session.ds, both update the patient's therapy phase
 * and call init to rebuild the table; the back button refreshes the parent dialog before
 * disposing.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonEditNew;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_TherapieZustand;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Pat_BewilligungenDlg extends AmbOS_Dialog
{
    private TherOS_JButtonEditNew jButtonInsert = new TherOS_JButtonEditNew();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Patient whose approvals are shown; assigned once in the constructor and read by every
     * handler.
     */
    private AmbOS_Patient selectedPatient;
    private TherOS_JButtonEditNew jButtonChange = new TherOS_JButtonEditNew();
    /**
     * Approval list the current table rows were built from, replaced on each init;
     * table_mouseClicked searches it by ID, so it has to match the rows on screen.
     */
    private Vector bewillVev;
    /**
     * Record picked by the last row click; null until a row is clicked, and the change and delete
     * handlers do nothing while it is null.
     */
    private AmbOS_Patient_Bewilligung selectedZpt_Bewilligung;
    //-------------------------------------------------------------------------
    private AmbOS_Patienten_ErweiterteEinstellungDlg parenDlg=null;

    public AmbOS_Pat_BewilligungenDlg(AmbOS_Dialog parent,String title,AmbOS_Patient pat)
    {
        super(parent,title,true);
        selectedPatient=pat;
        // The parent must be an AmbOS_Patienten_ErweiterteEinstellungDlg or construction fails
        // with a ClassCastException; it is kept so the back button can call its init.
        parenDlg=(AmbOS_Patienten_ErweiterteEinstellungDlg) parent;
        // A layout exception is only printed, so the dialog still exists, possibly without a
        // table.
        try { jbInit(); }
        catch(Exception e) { e.printStackTrace(); }
    }
    //------------------------------------------------------
    private void jbInit() throws Exception
    {
        setSize(new Dimension(992,580));
        TherOS_JPanel cp=new TherOS_JPanel();
        // With a null layout, each component is placed by its own setBounds call, and the
        // coordinates below are chosen to fit the 992x580 size.
        cp.setLayout(null);
        setContentPane(cp);
        // The title reads selectedPatient, which is why the constructor assigns pat before calling
        // jbInit.
        setTitle("Bewilligungen von: "+selectedPatient.getPatNameVorname());
        jButtonInsert.setText("Einfügen");
        jButtonInsert.setBounds(new Rectangle(15, 500, 170, 35));
        jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
        // Each button listener only forwards to its private handler method.
        jButtonInsert.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) {jButtonInsert_actionPerformed(e);}});
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(388, 500, 170, 35));
        jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDelete.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) {jButtonDelete_actionPerformed(e);}});
        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(790, 500, 185, 35));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) {jButtonCancel_actionPerformed(e);}});
        jScrollPane1.setBounds(new Rectangle(15, 40, 960, 400));
        jButtonChange.setText("Ändern");
        jButtonChange.setBounds(new Rectangle(202, 500, 170, 35));
        jButtonChange.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonChange.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) {jButtonChange_actionPerformed(e);}});
        cp.add(jButtonChange, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonInsert, null);
        // Fills the scroll pane with the approval table once the buttons are in place.
        init();
    }
    //-------------------------------------------------------------------
    void init()
    {
        //-----JTable für Bewilligungen-------------------------------------------
        Vector columnNamesV=new Vector();
        // ID must stay the first column, because table_mouseClicked reads column 0 as the record
        // ID.
        columnNamesV.add("ID");
        columnNamesV.add("Antragstellungsdatum");
        columnNamesV.add("Kostenzusagedatum");
        columnNamesV.add("Bewill. Sitz. Anzahl");
        columnNamesV.add("Bewilligungsart");
        columnNamesV.add("Bewilligungsziffer");
        // The extra boolean column exists only when istKiJuPatient is true, and each row adds its
        // value under the same check, so the header count and the row length match.
        if(selectedPatient.istKiJuPatient())
           columnNamesV.add("Pat. Bewilligung");
        Vector abbrechnungsArtVec=session.therapieZustandSuch;
        String bewillArt="";
        // Reread on every init, so rows added or removed by the handlers show up after they call
        // updateBewillVec.
        bewillVev=selectedPatient.getBewilligungenVec();
        Vector rowData=new Vector();
        for(int i=0;i<bewillVev.size();i++)
        {
            AmbOS_Patient_Bewilligung bewill=(AmbOS_Patient_Bewilligung) bewillVev.elementAt(i);
            Vector colData=new Vector();
            colData.add(new Integer(bewill.getId()));
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum()));
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum()));
            colData.add(new Integer(bewill.getBewillSitzungAnzahl()));
            // A BewillArtInt of 0 means no phase id is stored, so the label is the first
            // therapieZustandSuch entry that starts with the stored kind letter; for example, a
            // stored "V" matches the first entry beginning with "V".
            if(bewill.getBewillArtInt()==0)
            {
                for(int j=0;j<abbrechnungsArtVec.size();j++)
                {
                    String abb=(String)abbrechnungsArtVec.elementAt(j);
                    if(abb.startsWith(bewill.getBewillArt()))
                    {bewillArt=abb;break;}
                }
            }
            else
            {
                // Otherwise the label is the text of the phase object found by its id.
                AmbOS_TherapieZustand thPhase=AmbOS_Session.smallTableDict.getThPaseOb(bewill.getBewillArtInt());
                bewillArt=thPhase.getTherapieZustand();
            }
            colData.add(bewillArt);
            colData.add(bewill.getBewill_ziffer(session));
            if(selectedPatient.istKiJuPatient())
             colData.add(Boolean.valueOf(bewill.istHauptPersonBewill()));
            rowData.add(colData);
        }
        TherOS_TableModel tableModel=new TherOS_TableModel(rowData,columnNamesV);
        // The sorter wraps the model, and the table is built on the sorter; both are kept in the
        // inherited global fields.
        globalTherOS_TableSorter=new TherOS_TableSorter(tableModel);
        globalTable=new TherOS_Table(globalTherOS_TableSorter,false);
        // Setting the minimum and maximum width to 0 hides the ID while keeping it in the model
        // for lookups.
        globalTable.getColumn("ID").setMinWidth(0);
        globalTable.getColumn("ID").setMaxWidth(0);
        globalTable.addMouseListener(new MouseAdapter(){
        public void mouseClicked(MouseEvent e) {table_mouseClicked(e);}});
        // A viewport holds a single view, so adding the new table replaces the one from the
        // previous init.
        jScrollPane1.getViewport().add(globalTable,null);
    }
    //****************************************************************************
    private void table_mouseClicked(MouseEvent e)
    {
        int selectRowNo=-1;
        if(globalTable!=null)
        if(globalTable.getSelectedRow()!=-1)
        {
            selectRowNo=globalTable.getSelectedRow();
            // Reads the hidden ID from column 0 through the table's model, which is the sorter
            // built in init.
            Integer ID=(Integer)globalTable.getModel().getValueAt(selectRowNo,0);
            // Linear search by ID; if no record matches, the earlier selection is left unchanged.
            for(int i=0;i<bewillVev.size();i++)
            {
                AmbOS_Patient_Bewilligung bewill=(AmbOS_Patient_Bewilligung) bewillVev.elementAt(i);
                if(ID.intValue()==bewill.getId())
                {selectedZpt_Bewilligung=bewill;break;}
            }
        }
    }
   //****************************************************************************
    private void jButtonInsert_actionPerformed(ActionEvent e)
    {
        // Only the size of this list is used, to decide whether the approval kind has to be asked.
        Vector bewilVecVorEingetragene=selectedPatient.getPatientenBewilligungen();
        //--------------------------------------------------
        String bewilligungsartHauptP="J";
        // The patient/reference-person choice is offered only for istKiJuPatient patients who
        // already have a patient approval, so a first approval is always "J"; closing the dialog
        // aborts, option 0 gives "J" and option 1 gives "N".
        if(selectedPatient.istKiJuPatient() && bewilVecVorEingetragene.size()>0)
        {
            final Object[] possibleValues1 ={"Patienten-Bewilligung","Bezugsperson-Bewilligung"};
            int selectedValue=JOptionPane.showOptionDialog(this,"Bewilligungsart",
            "Bewilligungsart",JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,
            possibleValues1,possibleValues1[0]);
            if(selectedValue==JOptionPane.CLOSED_OPTION)return;
            if(selectedValue==0) bewilligungsartHauptP="J";
            if(selectedValue==1) bewilligungsartHauptP="N";
        }
        //--------------------------------------------------
        String dataString= TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
        // showInputDialogAmbOS leaves its result in the inherited field inputValue, and an empty
        // value is treated as cancel; today's date is the default.
        showInputDialogAmbOS("Antragstellungadatum","Antragstellungadatum(tt.mm.jjjj)",dataString,1,10);
        if(inputValue.equals(""))return;
        Date antragDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
        Date kostenZuSageDate=null;
        int bewillAnzahl=0;
        //-------------------------------------------------------------------------------------
        showInputDialogAmbOS("Kostenzusagedatum","Kostenzusagedatum(tt.mm.jjjj)",dataString,1,10);
        // An empty answer leaves the cost-commitment date null.
        if(!inputValue.equals(""))kostenZuSageDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
        // This is only a warning; the approval is still saved afterwards.
        if(!TherOS_Format.liegtDatumImAktuellenQuartal(kostenZuSageDate))
        {
            JOptionPane.showMessageDialog(this,"Kostenzusagedatum liget nicht in aktuellen Quartal!\n"
            +"Diese Kostenzusage wird nicht für Praxis-Programm exportiert!");
        }
        //------------------------------------------------------
        for(;bewillAnzahl==0;)
        {
           // Repeats until a nonzero number is entered: text that is not a number shows an error
           // and asks again, 0 also asks again, and an empty answer or cancel aborts.
           String st=JOptionPane.showInputDialog(this,"Anzahl der bewil. Sitzungen:");
           if(st==null||st.length()==0)return;
           try{bewillAnzahl=Integer.parseInt(st);}
           catch(Exception ex)
           {JOptionPane.showMessageDialog(this,"Bitte geben Sie eine Zahl ein!","Format-Fehler",JOptionPane.ERROR_MESSAGE);}
        }
        //--------------------------------------------------
        AmbOS_TherapieZustand thPhase=null;
        // For a "J" approval the user picks the phase from therapieZustandSuch, and both cancel
        // and "-keine-" abort; for an "N" approval the patient's current phase number is used
        // instead.
        if(bewilligungsartHauptP.equals("J"))
        {
            Vector abbrechnungsArtVec=session.therapieZustandSuch;
            Object[] possibleValues = abbrechnungsArtVec.toArray();
            // possibleValues[0] is the default, so therapieZustandSuch has to be non-empty here.
            String abb=(String)JOptionPane.showInputDialog(this,"Auswählen","Therapiephase",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
            if(abb==null)return;
            if(abb.equals("-keine-"))return;
            thPhase=AmbOS_Session.smallTableDict.getThPaseObStr(abb);
        }
        else
        {
        	int thPaseNr=selectedPatient.getThPase();
        	thPhase=AmbOS_Session.smallTableDict.getThPaseOb(thPaseNr);
        }
        //------------------------------------
        String abrechnuhsArt=thPhase.getTherapieZustand().substring(0,1);
        String abrechnugsZiffer="";
        //------------------------------------
        Vector bewilVec=new Vector();
        if(bewilligungsartHauptP.equals("J"))
          bewilVec=selectedPatient.getPatientenBewilligungen();
        else
          bewilVec=selectedPatient.getBezugspersonBewilligungen(session);
        //------------------------------------
        showSitzTypAuswahlDlg("Bewilligte Sitzungstyp");
        if(sitzungstypNr==0)return;
        AmbOS_Sitzungstyp sitzTyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
        abrechnugsZiffer=sitzTyp.getAbrechnungsZiffer(abrechnuhsArt);
        // An empty code means the session type has no billing code for this kind, so the handler
        // stops before writing anything.
        if(abrechnugsZiffer.equals(""))
        {
        	JOptionPane.showMessageDialog(this,"Es wurde kein Abrechnugs-Ziffer für "+sitzTyp.getName()+" bezüglich "+abrechnuhsArt+" gefunden!\n"+
           "Bitte tragen Sie erst Abrechnugs-Ziffer bei "+sitzTyp.getName()+" danach tragen Sie die Bewilliging ein ",
            "Abrecnuhgs-Ziffer-Fehler",JOptionPane.ERROR_MESSAGE);
        	return;
        }
        //------------------------------------
        Long ID=session.ds.getSequenceNextValue("ZPT_BEWILLIGUNG_SEQ", session);
        AmbOS_Patient_Bewilligung object=new AmbOS_Patient_Bewilligung();
        object.setId(ID.intValue());
        object.setHauptPersonBewill(bewilligungsartHauptP);
        object.setKlientNr(selectedPatient.getPatient_nr());
        object.setAntrgaStellDatum(antragDate);
        object.setKostenZusageDatum(kostenZuSageDate);
        object.setBewillSitzungAnzahl(bewillAnzahl);
        object.setBewillArt(abrechnuhsArt);
        object.setBewillArtInt(thPhase.getId());
        object.setBewill_ziffer(abrechnugsZiffer);
        // The patient fields are updated and the messages sent only when the insert command
        // reports success.
        if(session.ds.executeCommand(object.getInsertCmd(), session))
        {
        	// The patient's state, dates and phase are copied from the new approval, and
        	// speicherThPase stores the phase.
        	selectedPatient.setZustand(abrechnuhsArt);
            selectedPatient.setBewilligungs_datum(kostenZuSageDate);
            selectedPatient.setAntragStellungsDatum(antragDate);
            selectedPatient.setThPase(thPhase.getId());
            selectedPatient.speicherThPase(session);
            // bewillVev still holds the list from the last init, so a size of 0 marks the first
            // approval and sends the approval message; otherwise the extension message is sent.
            if(bewillVev.size()==0)
            {
				AmbOS_Dienstleister therapeut=selectedPatient.getTherapeut(session);
				AmbOS_Dienstleister supervisor=selectedPatient.getSupervisor(session);
				String nachrichtText="Bewilligung von Patienten: "+ selectedPatient.getPatNameVorname()+"\n"+
					        "Zusage-Datum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(kostenZuSageDate)+"\n"+
					        "Bewilligte Stunden: "+bewillAnzahl;          	
				// Each message goes only to a therapist or supervisor who is present, with
				// getHAUPTVERWALTER as the second participant.
				if(therapeut!=null)
				sendNachricht("Bewilligung von Patienten "+selectedPatient.getPatNameVorname(),
				therapeut,session.getHAUPTVERWALTER(),nachrichtText);
				if(supervisor!=null)
				sendNachricht("Bewilligung von Patienten "+selectedPatient.getPatNameVorname(),
				supervisor,session.getHAUPTVERWALTER(),nachrichtText);
            }
            else
            {
				AmbOS_Dienstleister therapeut=selectedPatient.getTherapeut(session);
				AmbOS_Dienstleister supervisor=selectedPatient.getSupervisor(session);
				String nachrichtText="Therapie-Verlängerung von Patienten: "+ selectedPatient.getPatNameVorname()+"\n"+
					        "Zusage-Datum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(kostenZuSageDate)+"\n"+
					        "Verlängerung: "+bewillAnzahl+" Stunden";          	
				if(therapeut!=null)
				sendNachricht("Therapie-Verlängerung von Patienten "+selectedPatient.getPatNameVorname(),
				therapeut,session.getHAUPTVERWALTER(),nachrichtText);
				if(supervisor!=null)
				sendNachricht("Therapie-Verlängerung von Patienten "+selectedPatient.getPatNameVorname(),
				supervisor,session.getHAUPTVERWALTER(),nachrichtText);
            }
            // Reloads the patient's approval list so the next init shows the new row.
            selectedPatient.updateBewillVec(session);
        }
        // Rebuilds the table even when the insert failed or was not attempted.
        init();
    }
   //****************************************************************************
    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
        if(selectedZpt_Bewilligung!=null)
        {
           int retVal=JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich löschen?\n"+
           TherOS_Format.dateTostringToDDMMYYYYToShow(selectedZpt_Bewilligung.getAntrgaStellDatum()),
           "Bewilligung löschen",JOptionPane.YES_NO_OPTION);
           if(retVal==JOptionPane.YES_OPTION)
           {
               // The delete result is not checked; the list is reloaded either way.
               session.ds.executeCommand(selectedZpt_Bewilligung.getDeleteCmd(), session);
               selectedPatient.updateBewillVec(session);
           }
           // Runs whether the user answered yes or no.
           init();
        }
    }
    //---------------------------------------------------------------------
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
    	// The parent is refreshed before disposal so it shows any changed phase or dates.
    	parenDlg.init();
        disposeZpt();
    }
    //---------------------------------------------------------------------
    private void jButtonChange_actionPerformed(ActionEvent e)
    {
        if(selectedZpt_Bewilligung!=null)
        {
            //-----Bewilligungsart---------------------------------
            String bewilligungsartHauptP="J";
            // Unlike insert, the kind is asked here for every istKiJuPatient patient, whether or
            // not an approval already exists.
            if(this.selectedPatient.istKiJuPatient())
            {
                final Object[] possibleValues1 ={"Patienten-Bewilligung","Bezugsperson-Bewilligung"};
                int selectedValue=JOptionPane.showOptionDialog(this,"Bewilligungsart",
                "Bewilligungsart",JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,
                possibleValues1,possibleValues1[0]);
                if(selectedValue==JOptionPane.CLOSED_OPTION)return;
                if(selectedValue==0) bewilligungsartHauptP="J";
                if(selectedValue==1) bewilligungsartHauptP="N";
            }
            //----------------------------------------------------
            String dataString= TherOS_Format.dateTostringToDDMMYYYYToShow(selectedZpt_Bewilligung.getAntrgaStellDatum());
            showInputDialogAmbOS("Antragstellungadatum","Antragstellungadatum(tt.mm.jjjj)",dataString,1,10);
            if(inputValue.equals(""))return;
            Date bewillDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
            Date kostenZuSageDate=null;
            int bewillAnzahl=0;
            dataString= TherOS_Format.dateTostringToDDMMYYYYToShow(selectedZpt_Bewilligung.getKostenZusageDatum());
            showInputDialogAmbOS("Kostenzusagedatum","Kostenzusagedatum(tt.mm.jjjj)",dataString,1,10);
            if(!inputValue.equals(""))kostenZuSageDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
            //------------------------------------------------------
            for(;bewillAnzahl==0;)
            {
               String st=JOptionPane.showInputDialog(this,"Anzahl der bewil. Sitzungen:",Integer.valueOf(selectedZpt_Bewilligung.getBewillSitzungAnzahl()));
               if(st==null||st.length()==0)return;
               try{bewillAnzahl=Integer.parseInt(st);}
               catch(Exception ex)
               {JOptionPane.showMessageDialog(this,"Bitte geben Sie eine Zahl ein!","Format-Fehler",JOptionPane.ERROR_MESSAGE);}
            }
            //--------------------------------------------------
            Vector abbrechnungsArtVec=session.therapieZustandSuch;
            String bewillArt="";
            // Finds the current entry by prefix to preselect it; if nothing matches, the empty
            // string is passed as the initial value.
            for(int i=0;i<abbrechnungsArtVec.size();i++)
            {
                String abb=(String)abbrechnungsArtVec.elementAt(i);
                if(abb.startsWith(selectedZpt_Bewilligung.getBewillArt()))
                {bewillArt=abb;break;}
            }
            final Object[] possibleValues = abbrechnungsArtVec.toArray();
            String abb=(String)JOptionPane.showInputDialog(this,"Auswählen","Abrechnungsart",
                       JOptionPane.INFORMATION_MESSAGE,null,possibleValues,bewillArt);
            if(abb==null)return;
            if(abb.equals("-keine-"))return;
            //--------------------------------------------------
            String abrechnuhsArt=abb.substring(0,1);
            // The phase found here supplies the record's BewillArtInt, while the getThPaseOb
            // lookup below sets the patient's phase.
            AmbOS_TherapieZustand thPhase=AmbOS_Session.smallTableDict.getThPaseObStr(abb);
            //---------------------------------------------------
            showSitzTypAuswahlDlg("Bewilligte Sitzungstyp");
            if(sitzungstypNr==0)return;
            String abrechnugsZiffer="";
            AmbOS_Sitzungstyp sitzTyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
            abrechnugsZiffer=sitzTyp.getAbrechnungsZiffer(abrechnuhsArt);
            if(abrechnugsZiffer.equals(""))
            {
            	JOptionPane.showMessageDialog(this,"Es wurde kein Abrechnugs-Ziffer für "+sitzTyp.getName()+" bezüglich "+abb+" gefunden!\n"+
               "Bitte tragen Sie erst Abrechnugs-Ziffer bei "+sitzTyp.getName()+" danach tragen Sie die Bewilliging ein ",
                "Abrecnuhgs-Ziffer-Fehler",JOptionPane.ERROR_MESSAGE);
            	return;
            }
            //----------------------------------------------------------
            selectedPatient.setZustand(abb.substring(0,1));
            AmbOS_TherapieZustand thPase=AmbOS_Session.smallTableDict.getThPaseOb(abb);
            selectedPatient.setThPase(thPase.getId());
            selectedPatient.speicherThPase(session);
            //------------------------------------
            selectedZpt_Bewilligung.setAntrgaStellDatum(bewillDate);
            selectedZpt_Bewilligung.setKostenZusageDatum(kostenZuSageDate);
            selectedZpt_Bewilligung.setBewillSitzungAnzahl(bewillAnzahl);
            selectedZpt_Bewilligung.setBewillArt(abb.substring(0,1));
            selectedZpt_Bewilligung.setBewillArtInt(thPhase.getId());
            selectedZpt_Bewilligung.setBewill_ziffer(abrechnugsZiffer);
            selectedZpt_Bewilligung.setHauptPersonBewill(bewilligungsartHauptP);
            // The update result is not checked, and init rebuilds the table from the current list.
            session.ds.executeCommand(selectedZpt_Bewilligung.getUpdateCmd(), session);
            //------------------------------------
            init();
        }
    }
}
