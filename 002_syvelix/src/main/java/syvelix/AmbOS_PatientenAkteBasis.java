/*
 * Patient-record dialog base that holds one patient, the patient's sessions in table order and the
 * currently selected session, and provides the actions concrete record dialogs attach to their
 * controls: running a session's test plan, saving results and applying follow-up rules, arranging
 * appointments, assigning DVD numbers, exporting a session for offline testing, and printing
 * master data and goals. A test run flows from exec or execAequivalenteSitzung into
 * testplanPerform, once for the main plan, once per combination session type and then repeatedly
 * for extra tests. afterPerform then runs on a background thread to store results, evaluate
 * project rules and send messages. The run state in alleVorgelegteTests and
 * additionalTestplanTestIds is reset at the start of each run, filled by testplanPerform and
 * drained by the callers' loops. Subclasses implement init, logout, setSelected and
 * setDoppelKlick, and must set patient, parentDialog and projVecPatient before these actions are
 * used.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Answer;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_IdioTextForIndividual;
import brilario.AmbOS_Klient_BezugsPerson;
import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_KritAbhTestplan2Test;
import brilario.AmbOS_KritAbhTestplanErgaen;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Person;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_SitzungsTypKombi;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testauswahl_Krit;
import brilario.AmbOS_Testsession;
import brilario.AmbOS_Utils;
import brilario.AmbOS_Video_Band;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import entity.Person;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;

import ralritix.FeatureSet;
import ralritix.TestDesigner;
import ralritix.TestPerformer;
import ralritix.TestRuntimeConfig;

import screen.dialogs.TestCompleteState;

import util.SwingUtil;

public abstract class AmbOS_PatientenAkteBasis extends AmbOS_Dialog
{
  /**
   * Patient whose record is shown; most methods dereference it without a null check, so a subclass
   * must set it before any action runs.
   */
  public AmbOS_Patient patient;
  /**
   * Sessions in the same order as the table rows; selectRowNo and globalTable.getSelectedRow() are
   * used directly as indexes into it, so it must be reloaded (updateSitzungsVec) whenever the
   * table is rebuilt.
   */
  public Vector  sitzungenVector;
  public Vector dreiSitzungVector;
  public Vector columnNamesV;
  /**
   * Session the actions work on; testplan refreshes it through setSelected,
   * insertEineSitzungInTabelle and terminCheck overwrite it, and edit, setVideoBandNr,
   * zusaetzlicheInfos and the export read it.
   */
  public AmbOS_Sitzung selectedSitzung;
  public AmbOS_Sitzung selectedSitzungNext;
  public Vector sqlCommads = new Vector();
  /**
   * Row index of the selection, -1 when none; insertEineSitzungInTabelle scans backwards from it
   * and zusaetzlicheInfos shows it 1-based as the session number.
   */
  public int selectRowNo = -1;                 //markierte Zeile
  public int oldWidth;                              // alte Breite des Fenster
  public int width;                                 // neue Breite des Fenster
  public boolean bearbIsDinstl;                     // Eingeloggter Benutzer ist Dienstleister
  private boolean warteAufBricht = true;
public int selectedLine = 0;
/**
 * One shared Calendar instance, reused by insertEineSitzungInTabelle to shift a date by one day;
 * callers must not rely on its value between calls.
 */
public Calendar calenderDate=Calendar.getInstance();
  /**
   * exec and execAequivalenteSitzung cast this to AmbOS_Dialog and take the database session from
   * it, so it must be non-null before a test run starts.
   */
  public JDialog parentDialog;
  /**
   * Returned unchanged by termine; terminCheck treats a true result as a request to stop asking
   * for further appointments.
   */
  public boolean keinTermin=false;
  /**
   * Projects the patient belongs to; combination session types, follow-up rules, test-selection
   * rules and non-answer notices are all looked up per project, and afterPerform adds the standard
   * project when this is still empty.
   */
  public Vector projVecPatient=new Vector();
    /**
     * Test IDs presented during the current run; testplanPerform appends one per finished test,
     * shows size()+1 as the running counter and refuses to queue a follow-up test whose ID is
     * already here, which keeps the extra-test loops from repeating a test.
     */
    public Vector alleVorgelegteTests = new Vector();
    /**
     * Follow-up test IDs queued by testplanPerform after a completed test; the callers turn them
     * into an extra test plan and loop until a round queues none.
     */
    public Vector additionalTestplanTestIds = new Vector();
  /**
   * Scroll pane and table for the contingent overview; kontingentInfo swaps the table inside the
   * pane, so the subclass must create the pane before calling it.
   */
  public JScrollPane jScrollPaneKontigentInfo = null;
  public TherOS_Table tableKontingentInfo = null;
    /**
     * Builds the dialog through the parent constructor, then lays out the content panel; an
     * exception from jbInit is only printed, so the object is still created without the panel.
     */
    public  AmbOS_PatientenAkteBasis(AmbOS_Dialog parent, String title, boolean modal)
  {

    super(parent, title, modal);                    // Konstructor von Objekt der Klasse Dialog erzeugen
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Gives a default 400x300 size and a content panel with null layout, so every component a
   * subclass adds needs explicit bounds.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(400, 300));

    TherOS_JPanel cp = new TherOS_JPanel();         // Content Panel wird erzeugt
    cp.setLayout(null);                             // Absulutpositionierung der Komponenten

    this.setContentPane(cp);                        // Content Panel wird in den Rahmen gesteckt
  }

  /**
   * Hooks each concrete record dialog supplies; testplan calls setSelected first so
   * selectedSitzung matches the table selection.
   */
  abstract  void init();
  abstract  void logout();
  abstract void setSelected();

  abstract void setDoppelKlick();

// Fuehrt den Testplan einer Sitzung aus; Tests, die schon im Basis-Testplan liegen, werden von dort uebernommen
public Vector execAequivalenteSitzung(AmbOS_Sitzung sitzungsExec,AmbOS_Sitzung basisSitzungsitzung,boolean neuSitzung,int bearbeiter)
{
    // Collects the testsessions finished in this call; when every planned test is taken over from
    // the base session the empty vector is returned and no combination or extra tests run.
    Vector completedTestSessionVec = new Vector();
    // The local session variable is declared only further down, so this call uses the session
    // field; sitzTyp is needed later to look up combination session types.
    AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);
    // Run state is reset so follow-up filtering and the test counter start from zero for this
    // execution.
    alleVorgelegteTests=new Vector();
    additionalTestplanTestIds=new Vector();
    // From here on the session taken from parentDialog shadows the field for the rest of the
    // method.
    AmbOS_Session session=((AmbOS_Dialog)parentDialog).getSession();
// gehe alle Tests des Testplanes durch
    Vector testPlan = sitzungsExec.getTestPlanBezogenAufBearb(bearbeiter, session);
    Vector testPlan2 = new Vector();
    for (int t = 0; t < testPlan.size(); t++){
      AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testPlan.elementAt(t);
      int testId = sts.getTestId();
      // Lookup is per test ID and bearbeiter, so the same test planned for another role in the
      // base session does not count.
      AmbOS_Sitzung_Testsession sts1 = basisSitzungsitzung.getSitzTestSession(session,testId,bearbeiter);
      if (sts1!=null){    // pruefe ob gleicher Test fuer diesen Bearbeiter auch im Basis-Testplan vorhanden
// Test ist im Basis-Testplan vorhanden; uebernimm die dortige Testsession
        AmbOS_Sitzung_Testsession sts2 = sitzungsExec.getSitzTestSession(session,testId,bearbeiter);
        AmbOS_Testsession ts = sts2.getTestsession(session);
        AmbOS_Sitzung_Testsession sts2New = new AmbOS_Sitzung_Testsession();
        sts2New.setSitzungs_nr(sitzungsExec.getSitzungs_nr());
        sts2New.setTestsession_id(sts1.getTestsession_id());
        sts2New.setTestId(sts2.getTestId());
        sts2New.setBearbeiter(bearbeiter);
        // Copies the position from the replaced row so the order in the executed plan is
        // unchanged.
        sts2New.setReinfolge(sts2.getReinfolge());
        session.ds.executeCommand(sts2New.getInsertCmd(),session);
        session.ds.executeCommand(ts.getDeleteCmd(),session);
        session.ds.executeCommand(sts2.getDeleteCmd(),session);
      }
      else {
          // Only tests without a counterpart in the base plan are performed below.
          testPlan2.add(sts);
      }
    }
    if (testPlan2.size()>0)
    {
// starte die Tests, die noch nicht im Basis-Testplan sind
      completedTestSessionVec = testplanPerform(sitzungsExec, testPlan2, new Vector(), bearbeiter);
// Fuege Kombiplan-Tests ein
      if (neuSitzung)
      {
          // Combination tests are added only for a newly created session: for each project and
          // each combination type configured for this session type, saveKombiTypAndGetTestplan
          // creates an extra session and its plan, and tests already finished in this run are
          // passed along so their answers are copied instead of asked again.
          Vector sitzTypKombiVec= new Vector();
          AmbOS_SitzungsTypKombi sitzTypKombi=null;

          for ( int pi=0;pi<projVecPatient.size();pi++)
          {
              AmbOS_Projekt fp=(AmbOS_Projekt)projVecPatient.elementAt(pi);
              sitzTypKombiVec = fp.getKombiSitzungstypen(session,sitzTyp);
              for(int i=0;i<sitzTypKombiVec.size();i++)
              {
                sitzTypKombi =(AmbOS_SitzungsTypKombi) sitzTypKombiVec.elementAt(i);
                Vector kombiTestplan=saveKombiTypAndGetTestplan(sitzTypKombi,sitzungsExec);
                 Vector completedVec =testplanPerform(sitzungsExec, kombiTestplan , completedTestSessionVec, bearbeiter);
                 completedTestSessionVec.addAll(completedVec);
              }
          }
      }

// Hier muss ein zusaetzlicher Test vorgelegt werden ?
      boolean start=true;
      while(start||(additionalTestplanTestIds.size()>0))
      {
          start=false;

          Vector additionalTestPlan= sitzungsExec.createAdditionalTestplan(bearbeiter,session,additionalTestplanTestIds);
          additionalTestplanTestIds= new Vector();
          Vector completedVec =testplanPerform(sitzungsExec, additionalTestPlan, completedTestSessionVec, bearbeiter);
          completedTestSessionVec.addAll(completedVec);
      }

      return completedTestSessionVec;
    }
    else {
        return completedTestSessionVec;
    }
}


public void exec(AmbOS_Sitzung sitzungsExec,boolean neuSitzung,int bearbeiter)
{
  AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);
  // Default Schriftgroesse setzen
  SwingUtil.setDefaultFontSize(6);

  // The shared runtime configuration is changed in place; for the two assistant service roles
  // questions may be skipped freely during this run.
  TestRuntimeConfig testRuntimeconfig = TestPerformer.getTestRuntimeConfig();
  if ((session.getDienstleisterRolle().equals("ZPT_HIWI_FB")) || (session.getDienstleisterRolle().equals("FB-ASSISTENT")))  {
    // es kann besonders leicht zwischen Items gesprungen werden
    testRuntimeconfig.setSkipQuestionsAllowed(true);
  }

    // Collects the testsessions finished during this run and is handed to the saving thread at the
    // end.
    Vector completedTestSessionVec = new Vector();

    alleVorgelegteTests=new Vector();
    additionalTestplanTestIds=new Vector();
    // Lines above use the session field; from here the session taken from parentDialog shadows it.
    AmbOS_Session session = ((AmbOS_Dialog)parentDialog).getSession();
    // In the two assistant bearbeiter roles the user must first pick which role is answering;
    // cancelling leaves the method before any test runs, and the chosen role is stored in the
    // session by number and by name.
    if (session.getBearbeiterRolle().equals("ZPT_HIWI_FB")|| (session.getBearbeiterRolle().equals("FB-ASSISTENT")))
        {

            // Offered choices are the roles the small-table dictionary lists for tests, with the
            // first one preselected.
            Object[] possibleValues = session.smallTableDict.getRolleVecForTest().toArray();
            Object selectedValue = JOptionPane.showInputDialog(this,
                                 "Ausw\u00e4hlen", "Bearbeiter",
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues[0]);
            if (selectedValue == null)
            {
                return;
            }
            Integer tmpInt = session.smallTableDict.getRollenNr(
                (String) selectedValue);
            session.setBearbeiter(tmpInt);
            session.setBearbeiterRolle((String) selectedValue);
        }
        // A bearbeiter of 0 means the caller did not fix one, so the role name stored in the
        // session is mapped to its number.
        if (bearbeiter==0) {
        Integer tmpInt = session.smallTableDict.getRollenNr(
            session.getBearbeiterRolle());
        bearbeiter = tmpInt;
    }

// gehe alle Tests des Testplanes durch
    Vector testPlan = sitzungsExec.getTestPlanBezogenAufBearb(bearbeiter, session);
    if (testPlan.size()>0)
    {
        // Same three stages as execAequivalenteSitzung: main plan, combination plans for new
        // sessions, then extra tests until none are queued.
        completedTestSessionVec = testplanPerform(sitzungsExec, testPlan, new Vector(), bearbeiter);
        // Fuege Kombiplan-Tests ein
        if (neuSitzung)
        {
            Vector sitzTypKombiVec= new Vector();
            AmbOS_SitzungsTypKombi sitzTypKombi=null;

            for ( int pi=0;pi<projVecPatient.size();pi++)
            {
                AmbOS_Projekt fp=(AmbOS_Projekt)projVecPatient.elementAt(pi);
                sitzTypKombiVec = fp.getKombiSitzungstypen(session,sitzTyp);
                for(int i=0;i<sitzTypKombiVec.size();i++)
                {
                  sitzTypKombi =(AmbOS_SitzungsTypKombi) sitzTypKombiVec.elementAt(i);
                  Vector kombiTestplan=saveKombiTypAndGetTestplan(sitzTypKombi,sitzungsExec);
                   Vector completedVec =testplanPerform(sitzungsExec, kombiTestplan , completedTestSessionVec, bearbeiter);
                   completedTestSessionVec.addAll(completedVec);
                }
            }
        }
// Hier muss ein zusaetzlicher Test vorgelegt werden ?
        boolean start=true;
        // Loops while testplanPerform keeps queuing follow-up IDs; it ends because IDs of already
        // presented tests are never queued again.
        while(start||(additionalTestplanTestIds.size()>0))
        {
            start=false;

            Vector additionalTestPlan= sitzungsExec.createAdditionalTestplan(bearbeiter,session,additionalTestplanTestIds);
            additionalTestplanTestIds= new Vector();
            Vector completedVec =testplanPerform(sitzungsExec, additionalTestPlan, completedTestSessionVec, bearbeiter);
            completedTestSessionVec.addAll(completedVec);
        }
    }
    // uebergebe die beendete Tests in eine Thread
    // Damit Fenster nicht blockiert wird
    final Vector completedTSVec = completedTestSessionVec;
    final AmbOS_Sitzung aktuelleSitzung = sitzungsExec;
    // Wait box stays visible while afterPerform writes results; stop is called from the worker
    // thread once saving has finished.
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden gespeichert!");

    Thread datenEinlesen = new Thread() {
        public void run() {

          // speichere alle erhobenen Informationen in Datenbank
          afterPerform( completedTSVec, aktuelleSitzung);

          // Schliesse "Bitte warten"-Fenster
          waitMessageBox.stop();
        }
    };
    // Saving runs off the event thread so the window is not blocked; exec returns before
    // afterPerform has finished.
    datenEinlesen.start();
}


public void setVideoBandNr(long oldBandNr)  {
     // Assigns a DVD number to selectedSitzung; oldBandNr is handed to setVideo_BandNo so the
     // previous assignment can be replaced. Cancelling the input changes nothing.
     String inputValue = JOptionPane.showInputDialog(this,"Bitte DVD-Nr. eingeben:");
     if (inputValue!=null)  {
       // A converted value of 0 is rejected with a message that echoes the input.
       long v_BandNr = TherOS_Format.convertStringToLong(inputValue);
        if (v_BandNr==0) {
           JOptionPane.showMessageDialog(this,"DVD-Nr. richtig eingeben."+inputValue);
           return;
         }
        // Band must exist in VIDEO_BAND; the number is concatenated into the where clause as a
        // long.
        AmbOS_DataSource datesource = new AmbOS_DataSource(session,"VIDEO_BAND","*", "BAND_NR="+v_BandNr ,"");
        if (datesource.getObjectArray().size()==0) {
           JOptionPane.showMessageDialog(this,"Falsche DVD-Nr.:"+inputValue);
           return;
         }
        String sqlWhere1 ="BAND_NR="+v_BandNr;
        // Second identical query; element 0 is present because the existence check above passed.
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"VIDEO_BAND","*", sqlWhere1 ,"");
        Vector vec = ds.getObjectArray();
        AmbOS_Video_Band vb =(AmbOS_Video_Band)vec.elementAt(0);
        Vector inhaltVec = vb.getSitzungenVec(session);
        // Stops if the selected session is already among the sessions recorded for this band.
        for(int i=0;i<inhaltVec.size();i++) {
          AmbOS_Sitzung s =(AmbOS_Sitzung)inhaltVec.elementAt(i);
          if (s.getSitzungs_nr()==selectedSitzung.getSitzungs_nr())  {
            JOptionPane.showMessageDialog(this,"DVD. ist schon zugeordnet.");
            return;
          }
        }
        // When setVideo_BandNo reports false, the band is loaded again and its patient is compared
        // with the session's client before a forced assignment.
        if (!selectedSitzung.setVideo_BandNo(session,v_BandNr,oldBandNr)) {
            String sqlWhere = "BAND_NR="+v_BandNr;
            AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"VIDEO_BAND","*", sqlWhere ,"");
            Vector videoBandVec = myDataSource.getObjectArray();
            AmbOS_Video_Band videoBand = (AmbOS_Video_Band) videoBandVec.elementAt(0);
            // Band recorded for a different patient: the user must confirm, then the assignment is
            // forced and the band's therapist is messaged about a possibly wrong number; if the
            // patient matches, the number is forced without asking.
            if (videoBand.getPatientNr() != selectedSitzung.getKlient_nr()) {
              int retValue = JOptionPane.showConfirmDialog(this,
                                "DVD Nr: "+v_BandNr+
                                " wurde von "+
                                videoBand.getBenutzer()+"\n"+
                                "f\u00fcr Patient Nr. "+
                                videoBand.getBand_titel() +" benutzt.\n"+
                                "Sind Sie sicher, dass diese DVD f\u00fcr Ihren Patienten richtig ist\n"+
                                "Es wird eine E-Mail an "+videoBand.getBenutzer()+" geschickt\n"+
                                "dass er/sie f\u00fcr seinen/ihren Patienten die richtige DVD-Nr. eingeben soll.\n"
                                , "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
              if (retValue == JOptionPane.YES_OPTION ) {
                // This local patient is the band's patient, not the record's patient, and its name
                // goes into the message text.
                AmbOS_Patient patient = videoBand.getPatient(session);
                selectedSitzung.setVideo_BandNoForced(session, v_BandNr);
                AmbOS_Dienstleister therapeut  = videoBand.getTherapeut(session);
                AmbOS_Dienstleister therapeut2 = selectedSitzung.getTherapeut(session);
                // Message is sent only when both therapists are known; the forced assignment has
                // already happened either way.
                if ((therapeut!=null) && (therapeut2!=null)) {
                  String nachrichtText = "Sie haben bei "+
                                    patient.getPatNameVorname() +" m\u00f6glicherweise die falsche DVD-Nr. eingegeben!\n"+
                                    "Bitte geben Sie die richtige DVD-Nr. ein.";
                  sendNachricht("M\u00f6glicherweise falsche DVD-Nr.",therapeut, therapeut2, nachrichtText);
                }
              }
            } else { // zugeordnete DVD gehoert dem richtigen Patienten
              selectedSitzung.setVideo_BandNoForced(session, v_BandNr);
            }
          }
      }
 }

//-------------------------------------------------------------------------------
void print() {
    // Printing needs the sorted table and its sorter; without them nothing happens. The title
    // carries the patient's name.
    if (globalTherOS_TableSorter!=null && globalTable!=null) {
      createHtmlDocFromJTable("Ablaufplan von: "+patient.getPatNameVorname(),globalTherOS_TableSorter, globalTable);
   }
}
//-------------------------------------------------------------------------------
public void insertEineSitzungInTabelle(int sitzTypNr)
{
     // Creates one new session of the given type for the patient and writes it to the database;
     // type number 0 means no choice and returns at once. The table contents decide between two
     // ways of dating and setting up the session.
     if (sitzTypNr==0)
       return;
      AmbOS_Sitzungstyp sitzTyp = session.smallTableDict.getSitzTypMitNr(sitzTypNr);
    // With rows present: look for the nearest earlier session of the same type at or above the
    // selected row, otherwise the patient's hidden session of that type; the result only decides
    // whether an administrator must pick a process-plan prototype.
    if(globalTable.getRowCount()>0)
     {
         AmbOS_Sitzung letzteSitzung=null;


         // Starts at selectRowNo and walks upward; with selectRowNo -1 the loop does not run and
         // only the hidden-session lookup applies.
         for(int i=selectRowNo;i>-1;i--)
         {
             AmbOS_Sitzung prevSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(i);
             if(prevSitzung.getSitzungstyp_nr()==sitzTyp.getSitzTypNr())
             {
                 letzteSitzung=prevSitzung;
                 break;
             }
         }

        if(letzteSitzung==null)
        {
            letzteSitzung=patient.getUnsichtbareSitzungVomTyp(session,sitzTyp.getSitzTypNr());
        }

      // -----------------------------------------------------------------------------------
      AmbOS_Sitzung neuSitzung = new  AmbOS_Sitzung();
      // Client, type, therapist and IV project id are copied from the patient and the logged-in
      // institute.
      neuSitzung.setKlient_nr(patient.getPatient_nr());                         // Patient Schlüssel
      neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
      neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
      neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());

      // J when the patient works on this type's sessions, otherwise N.
      if (sitzTyp.istPatBearbeiter())
      {
        neuSitzung.setBearbeiter_Pat("J");                       // Sitz. wird Patiente bearbeiten??
      }
      else
      {
        neuSitzung.setBearbeiter_Pat("N");                       // Sitz. wird Patiente bearbeiten??
      }
      neuSitzung.setMerkmal("-");
      // A row must be selected; without one the method returns before anything is stored. The
      // current selection also updates selectRowNo and selectedSitzung.
      if (globalTable!=null)    {             // Über aktuelle selektierte Zeile Datum der Sitzung holen.
       if (globalTable.getSelectedRow()==-1) return;
          selectRowNo=globalTable.getSelectedRow();
          selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
          // A not yet held selected session lends its date, placing the new session next to it;
          // after a held session the date comes from getDateForAblaufPlan.
          if (!selectedSitzung.isStattGefunden())
          {
            neuSitzung.setDatum(selectedSitzung.getDatum());               // Datum
          }
          else
          {
            Date date=TherOS_Format.getDateForAblaufPlan();
            neuSitzung.setDatum(date);
          }

          // Administrators choose a prototype when no earlier session of this type exists or the
          // patient has none (number 0); the current prototype is preselected, otherwise the first
          // entry.
          if ((session.istVerwaltung()) && ((letzteSitzung == null)||(patient.getProjCombNr()==0)) )
          {
// Bei Verwaltung ist für den Patienten noch kein Ablaufplan-Prototyp festgelegt
              Vector tmpV       = new Vector();
              AmbOS_DataSource  dataSource = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","" ,"");

              Vector projCombiVec = dataSource.getObjectArray();
              AmbOS_Ablaufplanprototyp  projekt_comb=new AmbOS_Ablaufplanprototyp();
              int index=0;
              for (int i = 0;i<projCombiVec.size();i++)
              {
                projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);

                if(patient.getProjCombNr()==projekt_comb.getID())
                {
                   index=i;
                }
                tmpV.add(projekt_comb. getName());
              }

              Object[] possibleValues = tmpV.toArray();
              String selectedValue    = (String)JOptionPane.showInputDialog(this,
                "Ausw\u00e4hlen                                                ", "Testplan-proroty f\u00fcr Ablauf-Plan-Prototyp",
                JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[index]);
              // Cancelling the choice returns before the session is inserted.
              if(selectedValue==null)
              {
                return;
              }
              // After the loop projekt_comb is the first prototype with the chosen name, so two
              // prototypes with the same name resolve to the earlier one.
              for (int i = 0;i<projCombiVec.size();i++)
              {
                projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);

                if(selectedValue.equals(projekt_comb.getName()))
                {

                    break;


                }
              }
              // Stored on the patient before the insert so setAblaufplanPT_ID below picks up the
              // new prototype number.
              patient.speichereProjCombNr(session, projekt_comb.getID());
          }
          // ------------------------------------------------------------------------------
          Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session); // b. neue Sitzung erzeugen, Sitzungsnummer zuordnen
          neuSitzung.setSitzungs_nr(sitzId); // Setze Sitzungsnummer
          neuSitzung.setAblaufplanPT_ID( patient.getProjCombNr());
          session.ds.executeCommand(neuSitzung.getInsertCmd(session),session);
         // Testplan-Flag setzen, wenn fuer den Sitzungstyp ein Testplan vorhanden ist
          if(sitzTyp.getKompletTestplanVecForAblPT(session,patient.getProjCombNr()).size()>0)
          {
            neuSitzung.setTestplanVorhanden(true);
            neuSitzung.speicherTestplanFlag(session, "J");
          }
       }
    }
    else
    {
        // Empty table: the new session is built the same way but needs no selection.
        AmbOS_Sitzung neuSitzung = new  AmbOS_Sitzung();
        neuSitzung.setKlient_nr(patient.getPatient_nr());                         // Patient Schlüssel
        neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
        neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
        neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
        if (sitzTyp.istPatBearbeiter())
       {
         neuSitzung.setBearbeiter_Pat("J");                       // Sitz. wird Patiente bearbeiten??
       }
       else
       {
          neuSitzung.setBearbeiter_Pat("N");                       // Sitz. wird Patiente bearbeiten??
       }
       neuSitzung.setMerkmal("-");
       // Dated one day after getDateForAblaufPlan: if that returns day D the session gets D+1.
       Date date =TherOS_Format.getDateForAblaufPlan();
        calenderDate.setTime(date);
        calenderDate.add(Calendar.DATE, 1);
        neuSitzung.setDatum(calenderDate.getTime());
        // Here an administrator is asked for a prototype whenever the type has any test plan at
        // all, regardless of the patient's current prototype.
        boolean testPlanVorhanden = neuSitzung.getSitzungsTyp(session).isTestplanvorhandenUeberHaupt(session);
         // ----------------------
         if((session.istVerwaltung())&&testPlanVorhanden )
         {
              Vector tmpV       = new Vector();
              AmbOS_DataSource  dataSource = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","" ,"");

              Vector projCombiVec = dataSource.getObjectArray();
              AmbOS_Ablaufplanprototyp  projekt_comb=new AmbOS_Ablaufplanprototyp();
              int index=0;
              for (int i = 0;i<projCombiVec.size();i++)
              {
                projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);

                if(patient.getProjCombNr()==projekt_comb.getID())
                {
                   index=i;
                }

                tmpV.add(projekt_comb. getName());
              }

              Object[] possibleValues = tmpV.toArray();
              String selectedValue    = (String)JOptionPane.showInputDialog(this,
                "Ausw\u00e4hlen                                                ", "Testplan-proroty f\u00fcr Ablauf-Plan-Prototyp",
                JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[index]);
              if(selectedValue==null)
              {
                return;
              }
              for (int i = 0;i<projCombiVec.size();i++)
              {
                projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);

                if(selectedValue.equals(projekt_comb.getName()))
                {

                    break;


                }
              }
              patient.speichereProjCombNr(session, projekt_comb.getID());
         }
          // ------------------------------------------------------------------------------
          Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session); // b. neue Sitzung erzeugen, Sitzungsnummer zuordnen
          neuSitzung.setSitzungs_nr(sitzId); // Setze Sitzungsnummer
          neuSitzung.setAblaufplanPT_ID( patient.getProjCombNr());
          session.ds.executeCommand(neuSitzung.getInsertCmd(session),session);
          // Unlike the other branch, the test plan is stored immediately from the patient's
          // prototype and getSkidDiagnosenVec.
          neuSitzung.speicherTestplan(session,null,null, patient.getProjCombNr(),patient.getSkidDiagnosenVec(session));

    }

}
//-------------------------------------------------------------------------------
public void termineDailog(final AmbOS_Sitzung terminSitzung,AmbOS_Patient TmpPatient)
{

    // Held sessions keep their appointment. Null means a new appointment chosen by category;
    // otherwise the given session's appointment is cleared if needed and a planning view opens for
    // it.
    if (terminSitzung!=null && terminSitzung.isStattGefunden())
    {
        return;
    }

    if (terminSitzung==null)   // mit neue Sitzungen vergleichen
    {
        // The returned value is not used here.
        getSession();


        Vector sitzKatNamenVec = AmbOS_Session.smallTableDict.getKategorieNamenVec();
        Object[] possibleValues = sitzKatNamenVec.toArray();
        // First choose a level-1 session category; cancelling ends the method.
        String selectedValue    = (String)JOptionPane.showInputDialog(this,
          "Ausw\u00e4hlen", "Sitzungstypen Ebene 1",
          JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
        if(selectedValue==null)
        {
          return;
        }



        // THERAPIE opens the monthly room plan, any other category the special appointment plan
        // filtered by that category.
        if (selectedValue.equals("THERAPIE"))
        {
            // Administrators see all locations; other users only their own location.
            String standOrt="-Alle-";
            if(!session.istVerwaltung())
            {
                standOrt=session.getLogin_therapeut().getStandort();
            }
            AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "", null,TmpPatient,null,standOrt);
            // Position is centred on the screen using the dialog size clamped to the screen;
            // getSize returns a copy, so the dialog itself keeps its size. Example: screen
            // 1280x800, dialog 1400x600 gives x=0 and y=100.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
            Dimension dialogSize = terminPlan.getSize();                        // berechne Masse des Dialoges
            // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
            if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
            if (dialogSize.width  > screenSize.width ) dialogSize.width  = screenSize.width;
            terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            terminPlan.visible(true);
        }
        else
        {
            AmbOS_Dialog sonderTerminPlan = new  AmbOS_SonderTerminPlan_Sicht(this, "", null,TmpPatient,selectedValue,session.getLogin_therapeut());
            Dimension screenSize1 = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
            Dimension dialogSize1 = sonderTerminPlan.getSize();                        // berechne Masse des Dialoges
            // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
            if (dialogSize1.height > screenSize1.height) dialogSize1.height = screenSize1.height;
            if (dialogSize1.width  > screenSize1.width ) dialogSize1.width  = screenSize1.width;
            sonderTerminPlan.setLocation((screenSize1.width - dialogSize1.width) / 2, (screenSize1.height - dialogSize1.height) / 2);
            sonderTerminPlan.visible(true);
        }

    }
    else
    {

        // Sessions outside the THERAPIE category whose type is not in probaTypen go to the special
        // plan; the rest go to the monthly room plan below.
        int sitzKat1 = terminSitzung.getSitzungsTyp(session).getSitzungstypen_kat1();
        AmbOS_Sitzungstypen_Kat sitzTypEbene1 = AmbOS_Session.smallTableDict.getSitzEbene1(sitzKat1);
        if ((!sitzTypEbene1.getName().toUpperCase().equals("THERAPIE")) && (!AmbOS_Session.probaTypen.contains(new Integer(terminSitzung.getSitzungstyp_nr()))))
        {
        //-----------------------------------------------------------------
        Vector termineVec = terminSitzung.getTermine(session);
        // With appointments, only the first one is checked for being now or in the future; a past
        // appointment leaves everything as it is and the plan view opens directly.
        if(termineVec.size()>0)
        {
          AmbOS_Raum_Termin raumTermin=(AmbOS_Raum_Termin)termineVec.elementAt(0);
          long currnetTime=new Date().getTime();
          long terminTime= raumTermin.getTermin_date().getTime();
          if(currnetTime<=terminTime)
          {
          // Two confirmations are required before the existing appointment is removed; a No at
          // either stops without changes.
          int retVal = JOptionPane.showConfirmDialog(this,
                                      "Termin f\u00fcr die Sitzung: "+
                                      terminSitzung.getSitzungsTyp(session).getName()+" schon vereinbart!"+
                                      "\nam :"+TherOS_Format.dateToDateAndTimeStringToShow(raumTermin.getTermin_date())+
                                      "\nM\u00f6chten Sie \u00e4ndern?",
                                      "Termin \u00e4ndern?", JOptionPane.YES_NO_OPTION);
          if(retVal!=JOptionPane.YES_OPTION ) return;
          int retVal1 = JOptionPane.showConfirmDialog(this, "Es wird alter Termin gel\u00f6scht!" ,
                                      "Termin \u00e4ndern?", JOptionPane.YES_NO_OPTION);
          if(retVal1!=JOptionPane.YES_OPTION )
          {
            return;
          }


          // Every appointment of the session is deleted, and each time the planned date and
          // therapist are cleared and the therapist number saved.
          for(int i=0;i<termineVec.size();i++)
          {
           raumTermin       =(AmbOS_Raum_Termin)termineVec.elementAt(i);
           raumTermin.delteTermin(session);
           terminSitzung.setDatumGeplantToNull(session);
           terminSitzung.setTherapeut_nr(0);
           terminSitzung.speicherTherapeutNr(session);
          }

        }
        else
        {
          // No appointment yet: the copy is taken before duration, planned date and therapist are
          // reset, and getUpdateCmd receives the unchanged copy together with the modified
          // session.
          AmbOS_Sitzung copy=terminSitzung.copy();
          terminSitzung.setDauer(0);
          terminSitzung.setDatumGeplantToNull(session);
          terminSitzung.setTherapeut_nr(0);
          terminSitzung.speicherTherapeutNr(session);
          session.ds.executeCommand(terminSitzung.getUpdateCmd(copy,session), session);
        }
        }
        //-------------------------------------------------------------
        AmbOS_Dialog terminPlan = new AmbOS_SonderTerminPlan_Sicht(this, "", terminSitzung,TmpPatient,terminSitzung.getSitzungsTyp(session).getSitzungstypen_kat1Name(),session.getLogin_therapeut());
         Dimension screenSize1 = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
         Dimension dialogSize1 = terminPlan.getSize();                        // berechne Masse des Dialoges
         // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
         if (dialogSize1.height > screenSize1.height) dialogSize1.height = screenSize1.height;
         if (dialogSize1.width  > screenSize1.width ) dialogSize1.width  = screenSize1.width;
         terminPlan.setLocation((screenSize1.width - dialogSize1.width) / 2, (screenSize1.height - dialogSize1.height) / 2);
         terminPlan.visible(true);
    }
    else
    {
       // Room-plan path: the question also shows the room and the reserved minutes, calculated as
       // duration times ET_TAKT; a duration of 3 with an ET_TAKT of 15 shows 45.
       Vector termineVec = terminSitzung.getTermine(session);
        if(termineVec.size()>0)
        {
          AmbOS_Raum_Termin raumTermin=(AmbOS_Raum_Termin)termineVec.elementAt(0);
          long currnetTime=new Date().getTime();
          long terminTime= raumTermin.getTermin_date().getTime();
          if(currnetTime<=terminTime)
          {
            int retVal = JOptionPane.showConfirmDialog(this,
                                      "Termin f\u00fcr die Sitzung: "+
                                      terminSitzung.getSitzungsTyp(session).getName()+" schon vereinbart!"+
                                      "\nam :"+TherOS_Format.dateToDateAndTimeStringToShow(raumTermin.getTermin_date())+
                                      "\nRaum: "+raumTermin.getRaum(session).getRaumName()+
                                      "\nBelegt f\u00fcr: "+raumTermin.getDauer()*session.ET_TAKT+" Menuten"+
                                      "\nM\u00f6chten Sie \u00e4ndern?",
                                      "Termin \u00e4ndern?", JOptionPane.YES_NO_OPTION);
          if(retVal!=JOptionPane.YES_OPTION ) return;
          int retVal1 = JOptionPane.showConfirmDialog(this, "Es wird alter Termin gel\u00f6scht!" ,
                                      "Termin \u00e4ndern?", JOptionPane.YES_NO_OPTION);
          if(retVal1!=JOptionPane.YES_OPTION )
          {
            return;
          }


          // Each deleted appointment first lowers the appointment count on its day record, then
          // its row is removed; the session is reset once afterwards.
          for(int i=0;i<termineVec.size();i++)
          {
           raumTermin       =(AmbOS_Raum_Termin)termineVec.elementAt(i);
           raumTermin.getTagMonat(session).downTerminVorhanden(session);
           session.ds.executeCommand(raumTermin.getDeleteCmd(),session);
          }
          AmbOS_Sitzung copy=terminSitzung.copy();
          terminSitzung.setDauer(0);
          terminSitzung.setDatumGeplantToNull(session);
          terminSitzung.setTherapeut_nr(0);
          terminSitzung.speicherTherapeutNr(session);
          session.ds.executeCommand(terminSitzung.getUpdateCmd(copy,session), session);
        }
        else
        {
          AmbOS_Sitzung copy=terminSitzung.copy();
          terminSitzung.setDauer(0);
          terminSitzung.setDatumGeplantToNull(session);
          terminSitzung.setTherapeut_nr(0);
          terminSitzung.speicherTherapeutNr(session);
          session.ds.executeCommand(terminSitzung.getUpdateCmd(copy,session), session);
        }
       }

        // Same location filter as for new appointments, then the monthly plan opens for this
        // session.
        String standOrt="-Alle-";
        if(!session.istVerwaltung())
        {
            standOrt=session.getLogin_therapeut().getStandort();
        }
       AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "", terminSitzung,TmpPatient,null,standOrt);
       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
       Dimension dialogSize = terminPlan.getSize();                        // berechne Masse des Dialoges
       // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
       if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
       if (dialogSize.width  > screenSize.width ) dialogSize.width  = screenSize.width;
       terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
       terminPlan.visible(true);

     }
    }
}
//----------------------------------------------------------------------------------------
public boolean weitereTermine(AmbOS_Sitzung aktuelleSitzung)
{

    // Offers further appointments only if the current session has a next session; otherwise false
    // is returned at once. Each Yes lists the patient's open sessions and opens the appointment
    // dialog for the one picked; the loop ends on No and returns true.
    AmbOS_Sitzung naechsteSitzung= aktuelleSitzung.naechsteSitzungForPatient(session);
    if(naechsteSitzung!=null)
    {


        int retVal2 = JOptionPane.YES_OPTION;
        Vector zwischenVec = new Vector();
        while(retVal2 == JOptionPane.YES_OPTION)
        {

          retVal2= JOptionPane.showConfirmDialog(this, "M\u00f6chten Sie mit Patienten weitere Termine vereinbaren?",
                                       "Termin vereinbarung?",JOptionPane.YES_NO_OPTION);

          if(retVal2 == JOptionPane.YES_OPTION)
          {

                  // Entries read "number;type name", with " geplant am" and the date appended when
                  // a planned date exists.
                  Vector offeneSitzungen=patient.getNichtStattgefSitzungenToShowToPatient(session);
                  zwischenVec = new Vector();
                  for (int i = 0;i<offeneSitzungen.size();i++)
                  {

                      AmbOS_Sitzung mySitz     =(AmbOS_Sitzung)offeneSitzungen.elementAt(i);
                      if(mySitz.getDatum_geplant() !=null)

                      {
                        zwischenVec.add(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungsTyp(session).getName()+" geplant am "+TherOS_Format.dateTostringToDDMMYYYYToShow(mySitz.getDatum_geplant()));
                        System.out.println(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungsTyp(session).getName()+" geplant am "+TherOS_Format.dateTostringToDDMMYYYYToShow(mySitz.getDatum_geplant()));
                      }
                      else
                      {
                                zwischenVec.add(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungsTyp(session).getName());
                      }
                  }
                    Object[] possibleValues = zwischenVec.toArray();
                    String sitzNrStr    = (String)JOptionPane.showInputDialog(this,
                      "Bitte eine Sitzung zum Termin ausw\u00e4hlen!                                                          ", "Alle offene Sitzungen",
                      JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);

                    if(sitzNrStr!=null)
                    {
                      // Session number is the text before the first semicolon of the chosen entry.
                      // Example: "1234;Typ geplant am ..." gives 1234. Cancelling the list just
                      // asks the Yes/No question again.
                      int sitzungsNr =Integer.parseInt(sitzNrStr.substring(0,sitzNrStr.indexOf(";")));
                      for (int i = 0;i<offeneSitzungen.size();i++)
                      {

                          AmbOS_Sitzung mySitz =(AmbOS_Sitzung)offeneSitzungen.elementAt(i);
                          if(mySitz.getSitzungs_nr()==sitzungsNr)
                          {

                              termineDailog(mySitz,patient);
                              break;
                          }
                      }
                    }

          }
         }

    }
    else
    {
        return false;
    }
    return true;
}
public boolean termine(AmbOS_Sitzung terminSitzung, AmbOS_Patient TmpPatient,int nextNo)
{
   // Asks whether to arrange (no planned date) or keep (planned date) an appointment for
   // terminSitzung and opens termineDailog on Yes or on refusing to keep. nextNo 1 selects the
   // wording for the first question, any other value the wording for a further one. A null session
   // asks nothing. The result is always the keinTermin field.
   String msg="";
    if(nextNo==1)
        msg="M\u00f6chten Sie einen Termin f\u00fcr die ";
    else
        msg="M\u00f6chten Sie noch einen Termin f\u00fcr die ";
    if (terminSitzung!=null)
    {

        if(terminSitzung.getDatum_geplant() ==null)
        {

               int retVal2 = JOptionPane.showConfirmDialog(this, msg+
                                terminSitzung.getSitzungsTyp(session).getName()+" vereinbaren",
                                           "Termin Vereinbarung",JOptionPane.YES_NO_OPTION);

              if(retVal2 == JOptionPane.YES_OPTION)
              {
                  termineDailog(terminSitzung, TmpPatient);

              }
        }
        else
        {
            int retVal3 = JOptionPane.showConfirmDialog(this,"Vereinbarter Termin f\u00fcr die "+
                                     terminSitzung.getSitzungsTyp(session).getName()+"\n"+
                                     "am "+TherOS_Format.dateTostringToDDMMYYYYToShow(terminSitzung.getDatum_geplant())
                                     +" behalten?",
                            "Termin Best\u00e4tigung",JOptionPane.YES_NO_OPTION);

              if(retVal3!=JOptionPane.YES_OPTION)
              {

                  termineDailog(terminSitzung, TmpPatient);
              }
        }
    }  return keinTermin;

}
/**
 * Walks the sessions after aktuelleSitzung and asks about appointments for each through termine. A
 * true result for the next session ends with false; in the loop a false result ends with false, so
 * a further session is asked about only while termine keeps returning true. The counter is passed
 * post-incremented: the next session and the one after it both get 1, the third gets 2.
 */
public boolean terminCheck(AmbOS_Sitzung aktuelleSitzung) {
    selectedSitzung=aktuelleSitzung;
    boolean cancel=false;

    int i=1;
    AmbOS_Sitzung naechsteSitzung= aktuelleSitzung.naechsteSitzungForPatient(session);
    if(naechsteSitzung!=null)  {
        if (termine(naechsteSitzung,naechsteSitzung.getKlient(session),i)) return false;
        AmbOS_Sitzung  uebernaechsteSitzung=naechsteSitzung.naechsteSitzungForPatient(session);
        if (uebernaechsteSitzung!=null) {
            AmbOS_Sitzungstyp sitzTyp = uebernaechsteSitzung.getSitzungsTyp(session);
            while ((uebernaechsteSitzung!=null) && (!cancel))  {
                boolean check = termine(uebernaechsteSitzung,uebernaechsteSitzung.getKlient(session),i++);
                if (!check) {
                    return false;
                }
                // sitzTyp belongs to the session just asked about, so the walk stops after the
                // first individual-therapy session.
                if (sitzTyp.istEinzelTherapieTyp())   cancel = true;
                uebernaechsteSitzung = uebernaechsteSitzung.naechsteSitzungForPatient(session);
                if (uebernaechsteSitzung!=null) {
                    sitzTyp = uebernaechsteSitzung.getSitzungsTyp(session);
                }
            }
        }
    }
    // Returns true when there is no next session, no session after it, or the loop ran out of
    // sessions or stopped after an individual-therapy type.
    return true;
}
/**
 * Opens the session editor for selectedSitzung; nothing happens without a selection. In the
 * DIENSTLEISTER application a supervision session may only be entered when the session flag allows
 * it.
 */
public void edit(boolean manage)  {
   if (selectedSitzung!=null)  {
      String sitzungsName = selectedSitzung.getSitzungstypName(session);
      if ( session.getAppName().equals("DIENSTLEISTER") &&
           sitzungsName.equalsIgnoreCase("supervision")  &&
           (!session.therapeutDarfSupervisionsSitzungEntragen) ) {
         JOptionPane.showMessageDialog(this,"Als "+
                                       session.getDienstleisterRolle()+
                                       " k\u00f6nnen Sie keine Supervision eintragen!\n"+
                                       "Als Supervisor tragen Sie bitte die Supervision \u00fcber den Button \"Supervisionsitzungseintragen\" ein!");
       } else  {
          AmbOS_Dialog sitzung = null;
            // manage and bearbIsDinstl are passed through to the editor unchanged.
            sitzung = new AmbOS_Sitzung_Edit(this,  "", manage,selectedSitzung,false,patient,bearbIsDinstl);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
            Dimension dialogSize = sitzung.getSize();                        // berechne Masse des Dialoges
            // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
            if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
            if (dialogSize.width  > screenSize.width ) dialogSize.width  = screenSize.width;
            sitzung.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            sitzung.visible(true);
        }
   }
}

/**
 * Notifies every employee of every patient project that a questionnaire was not answered; with the
 * project's all-messages flag each employee is notified, otherwise only if the project sends
 * messages for this session type. Called when a test is skipped or input is ended.
 */
private void nachrichtToProjektMitarbeiter(AmbOS_Sitzung sitzung,String fragebogen)
{
    for (int i=0;i<projVecPatient.size();i++)
    {
        AmbOS_Projekt fp = (AmbOS_Projekt)projVecPatient.elementAt(i);

        Vector mitarbeiterVec = fp.getAllMitarbeiter(session);
        for (int j=0;j<mitarbeiterVec.size();j++)
        {
            AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister) mitarbeiterVec.elementAt(j);
            if(fp.getMsg_flag_allBol())
            {
                String contant = "Patient: "+patient.getPatNameVorname()+"\n"+
                "Therapeut: "+patient.getTherapeut(session).getNameVoname()+"\n"+
                "Sitzungstyp: "+sitzung.getSitzungsTyp(session).getName()+"\n"+
                "Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n"+
                "Fragebogen: "+fragebogen+"\n"+
                "wurde nicht beantwortet.";
                sendNachricht("Patienten Meldung",di.getDienstleister(session),session.getLogin_therapeut(), contant);
            }
            else
            {
                if(fp.sendMsgForSitzTyp(session, sitzung.getSitzungstyp_nr()))
                {
                    String contant = "Patient: "+patient.getPatNameVorname()+"\n"+
                    "Therapeut: "+patient.getTherapeut(session).getNameVoname()+"\n"+
                    "Sitzungstyp: "+sitzung.getSitzungsTyp(session).getName()+"\n"+
                    "Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n"+
                    "Fragebogen: "+fragebogen+"\n"+
                    "wurde nicht beantwortet.";
                    sendNachricht("Patienten Meldung",di.getDienstleister(session),session.getLogin_therapeut(), contant);

                }
            }
        }
    }
}


/**
 * Sets the person assignments for the goal test gasNr: interviewer and topic from therapist and
 * patient numbers, proband from the patient number when bearbeiter is 1, otherwise the therapist
 * number. Existing answers trigger a warning, since changed goals make earlier data useless. The
 * IDs are written to the first testsession and to all testsessions of that test for this
 * bearbeiter.
 */
public void zieleBearbeiten(int bearbeiter,int gasNr,AmbOS_Testsession firstTestSession)
{
    if (patient.isTestAnswered(session,bearbeiter,gasNr)) {
      int retVal = JOptionPane.showConfirmDialog(this,
                                    "Es liegen Fragebogen-Ergebnisse vor!\n"+
                                    "Bei der \u00c4nderung werden die vorerhobene Daten unbrauchbar!\n"+
                                    "M\u00f6chten Sie trotzdem die Ziele \u00e4ndern?",
                                    "Ziele \u00e4ndern!", JOptionPane.YES_NO_OPTION);
      if(retVal!=JOptionPane.YES_OPTION ) return;
    }
    String interViewerNr = ""+patient.getTherapeut_nr();
    String probandNr    = ""+patient.getPatient_nr();
    int INTERVIEWER = getPersonId(Person.INTERVIEWER,gasNr,interViewerNr);
    int TOPIC       = getPersonId(Person.TOPIC,gasNr,probandNr);

    int PROBAND;
    if (bearbeiter==1) {
       PROBAND   = getPersonId(Person.PROBAND,gasNr,probandNr);
    }
    else {
       PROBAND   = getPersonId(Person.PROBAND,gasNr,interViewerNr);
    }
    firstTestSession.setInterviewerID(INTERVIEWER);
    firstTestSession.setTopicID(TOPIC);
    firstTestSession.setProbandID(PROBAND);
    session.ds.executeUpdateCommand(firstTestSession.getUpdateCmd(),session);
    Vector testSessionVec = patient.getAlleTestSessionForTest(session, gasNr, bearbeiter );
    for(int i=0; i<testSessionVec.size();i++)
    {
        AmbOS_Testsession ts = (AmbOS_Testsession)testSessionVec.elementAt(i);
        ts.setInterviewerID(INTERVIEWER);
        ts.setTopicID(TOPIC);
        ts.setProbandID(PROBAND);
        session.ds.executeUpdateCommand(ts.getUpdateCmd(),session);
    }

    // TestPerformer needs a JDBC connection, created on demand.
    try {
        if (session.getDbConnection()==null) {
            session.createConnection();
        }
           // Zieltexte dienen als Grundlage fuer die Antwort-Skala;
           // etwaige idiosynkratische Texte werden daher neu uebertragen
           TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), firstTestSession.getID(),"F");
        // For the patient goal test, an existing therapist goal test (bearbeiter 2) gets matching
        // person IDs, with the therapist number as proband.
        if (gasNr==AmbOS_Session.GAS_PT_FB_NR) {
          // Wenn ein Therapeuten-Ziele-Test angelegt ist, dann die Ziele
          // hineinkopieren!
          AmbOS_Testsession firstTestSessionTH =
                  patient.getFirstTestSessionForTest(session, AmbOS_Session.GAS_TH_FB_NR, 2);
          if (firstTestSessionTH!=null) {
            interViewerNr = ""+patient.getTherapeut_nr();
            probandNr    = ""+patient.getPatient_nr();
            int INTERVIEWER1 = getPersonId(Person.INTERVIEWER,AmbOS_Session.GAS_TH_FB_NR,interViewerNr);
            int TOPIC1       = getPersonId(Person.TOPIC,AmbOS_Session.GAS_TH_FB_NR,probandNr);
            int PROBAND1 = getPersonId(Person.PROBAND,AmbOS_Session.GAS_TH_FB_NR,interViewerNr);
            firstTestSessionTH.setInterviewerID(INTERVIEWER1);
            firstTestSessionTH.setTopicID(TOPIC1);
            firstTestSessionTH.setProbandID(PROBAND1);
            session.ds.executeUpdateCommand(firstTestSessionTH.getUpdateCmd(),session);
            Vector testSessionVecTH =
                    patient.getAlleTestSessionForTest(session, AmbOS_Session.GAS_TH_FB_NR, 2);
            for(int i=0; i<testSessionVecTH.size();i++)
            {
                AmbOS_Testsession ts = (AmbOS_Testsession)testSessionVecTH.elementAt(i);
                ts.setInterviewerID(INTERVIEWER1);
                ts.setTopicID(TOPIC1);
                ts.setProbandID(PROBAND1);
                session.ds.executeUpdateCommand(ts.getUpdateCmd(),session);
            }
            Vector zileVecPt = getIdeoTexteForTest(firstTestSession);
            Vector zileVecTh = getIdeoTexteForTest(firstTestSessionTH);
            // Goals are offered for copying only when the patient has goals and the therapist test
            // has none, so existing therapist goals are never overwritten.
            if ((zileVecPt.size()>0) && (zileVecTh.size()==0)) {
              Object[] options = { "Ja", "Nein" };
              int retVal = JOptionPane.showOptionDialog(this,
                   "Diese Ziele f\u00fcr Therapeuten \u00fcbertragen?", "Therapeuten-Ziele",
                   JOptionPane.DEFAULT_OPTION,  JOptionPane.WARNING_MESSAGE,
                   null, options, options[0]);

              if (retVal==0) { // ja knopf gedrueckt
                String sqlWhere1=
                      "testId="+firstTestSession.getTestID()+
                      " AND PERSONID ="+firstTestSession.getTopicID() +
                      " AND TEXT IS NOT NULL" ;
                AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"IDIOSYNCRATICTEXTFORINDIVIDUAL","*", sqlWhere1 ,"ORDER BY IDIONO");
                Vector ideoTexteVec1 = ds1.getObjectArray(); // fuelle Klassenattribute
                // Each patient goal text is copied to the therapist topic with IdioNo renumbered
                // from 1 in IdioNo order; patient texts numbered 2 and 5 become 1 and 2.
                for(int n=0; n < ideoTexteVec1.size(); n++)  {
                   AmbOS_IdioTextForIndividual idioTextIndiPT=
                          (AmbOS_IdioTextForIndividual)ideoTexteVec1.elementAt(n);
                   // New ID is the current maximum plus one; if the insert fails, the maximum is
                   // read again and the insert retried until it succeeds.
                   Long idioTextId=session.ds.getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL","ID", session);
                   AmbOS_IdioTextForIndividual idioTextIndi = new AmbOS_IdioTextForIndividual();
                   idioTextIndi.setId(idioTextId.intValue()+1);
                   idioTextIndi.setIdioNo(n+1);
                   idioTextIndi.setTestId(AmbOS_Session.GAS_TH_FB_NR);
                   idioTextIndi.setPersonId(firstTestSessionTH.getTopicID());
                   idioTextIndi.setIdioText(idioTextIndiPT.getIdioText());
                   while (!session.ds.executeCommand(idioTextIndi.getInsertCmd(),session)) {
                     idioTextId=session.ds.getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL","ID", session);
                     idioTextIndi.setId(idioTextId.intValue()+1);
                   }
                }
              }
            }
            // Auch fuer Therapeuten-Test die Zuordnung zu einem
            // "Ideosynkretischen Text Eintrag" vornehmen
            TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), firstTestSessionTH.getID(),"F");
          }
        }

    }
    catch(Exception ex) {
                        System.err.println("Fehler: " + ex);
                        JOptionPane.showMessageDialog(this,"Fehler in Testperformer!");
    }

}

/**
 * Creates a session of the combination type for the patient, dated like the executed session,
 * stores its test plan from the patient's prototype and diagnoses, and returns that plan for the
 * session's current bearbeiter rather than a bearbeiter passed by the caller.
 */
private Vector saveKombiTypAndGetTestplan(AmbOS_SitzungsTypKombi sitzTypKombi,AmbOS_Sitzung sitzungEx)
{
    // Lege den Kombi-Typ als weitere Sitzung in die Patientenakte.
    AmbOS_Sitzungstyp sitzTyp = session.smallTableDict.getSitzTypMitNr(sitzTypKombi.getKombiSitzTyp());

      AmbOS_Sitzung kombiSitzung = new  AmbOS_Sitzung();
      kombiSitzung.setKlient_nr(patient.getPatient_nr());                         // Patient Schlüssel
      kombiSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());

      kombiSitzung.setTherapeut_nr(patient.getTherapeut_nr());
      kombiSitzung.setDatum(sitzungEx.getDatum());
      // The timestamp is copied as well so both sessions sort at the same moment.
      kombiSitzung.setDatum_timestamp(sitzungEx.getDatum_timestamp());
      if (sitzTyp.istPatBearbeiter())
      {
        kombiSitzung.setBearbeiter_Pat("J");                       // Sitz. wird Patiente bearbeiten??
      }
      else
      {
        kombiSitzung.setBearbeiter_Pat("N");                       // Sitz. wird Patiente bearbeiten??
      }
      Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session); // b. neue Sitzung erzeugen, Sitzungsnummer zuordnen
      kombiSitzung.setSitzungs_nr(sitzId); // Setze Sitzungsnummer
      kombiSitzung.setAblaufplanPT_ID( patient.getProjCombNr());
      session.ds.executeCommand(kombiSitzung.getInsertCmd(session),session);

      // Plan must be stored before reading it back on the next line, otherwise the returned plan
      // would be empty.
      kombiSitzung.speicherTestplan(session,null,null, patient.getProjCombNr(),patient.getSkidDiagnosenVec(session));
     return kombiSitzung.getTestPlanBezogenAufBearb(session.getBearbeiter(),session);
}
/**
 *Diese Methode wird nach Antwort im Fragebogen aufgerufen
 * wenn es für diesen Fragebogen Krit. gibt,
 *  die den Ablaufplan ergaenzen.
 */
private void addAblaufplanUeberFB_Antwort(Vector ablaufplanErgVec,AmbOS_Testsession ts,int projektId)
{
    // Only rules whose condition holds for the answered testsession apply. A rule without
    // prototype flag adds one new session per listed session type, passing its position st; a
    // prototype rule builds the schedule from several prototypes with the patient's diagnoses and
    // the project id.
    for(int i=0;i<ablaufplanErgVec.size();i++)
    {
        AmbOS_KritAbhAblaufPlanErgaen kAbhAblErg = (AmbOS_KritAbhAblaufPlanErgaen)ablaufplanErgVec.elementAt(i);
        if(kAbhAblErg.istBedGueltig(ts,session))
        {
            if(!kAbhAblErg.getAblaufplanPTBol())
            {
                 // --------------------------
                 Vector sitzTypVec = kAbhAblErg.getSitzungstypenVec(session);
                 for(int st=0;st<sitzTypVec.size();st++)
                 {
                     AmbOS_Sitzungstyp sitzTyp=(AmbOS_Sitzungstyp)sitzTypVec.elementAt(st);
                     patient.insertNewSitzungMitTestErgebnisse(sitzTyp,null,st,session);
                 }
            }
            else
            {
                Vector ablaPrototypVec = kAbhAblErg.getAblaufplanPTVec(session);
                patient.createAblaufplanUeberMehrerePT(session,ablaPrototypVec,patient.getSkidDiagnosenVec(session),projektId);
            }
        }
    }
}
/**
 *Diese Methode wird nach Antwort im Fragebogen aufgerufen
 * wenn es für diesen Fragebogen Krit. gibt,
 *  die Tests in einen Testplan einfügen.
 */
private void changeTestplanUeberFB_Antwort(Vector testEinfuegKrit,AmbOS_Testsession ts)
{
    // Each rule whose condition holds names a session type, a bearbeiter and tests; the tests go
    // into all open sessions of that type through changeTestplan.
    for(int i =0;i<testEinfuegKrit.size();i++)
    {
        AmbOS_KritAbh_Erg_Von_Testplan objekt=(AmbOS_KritAbh_Erg_Von_Testplan)testEinfuegKrit.elementAt(i);
        if(objekt.istBedingungGueltig(ts,session))
        {
            int bearb     = objekt.getBearbeiterTestPlanToChange();
            int sitztyp   = objekt.getSitzungsTypNrTestPlanToChange();
            Vector testsToInsert = objekt.getTestVec(session);
            Vector sitzungen = patient.getOffeneSitzungenVomTyp(sitztyp,session);
            changeTestplan(sitztyp,bearb,sitzungen,testsToInsert);
        }
    }
}
/**
 * Adds testsToInsert to the plan of bearb in every given session; with none, a hidden session of
 * type sitztyp is created first so the tests are kept for later.
 */
void changeTestplan(int sitztyp,int bearb,Vector sitzungen,Vector testsToInsert)
{

    if(sitzungen.size()>0)
    {
        for(int k=0;k<sitzungen.size();k++)
            {
              AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungen.elementAt(k);
              mySitzung.addTestPlanBezogenAufBearb(bearb,session,testsToInsert);
            }
    }
    else
    {
           AmbOS_Sitzungstyp sitzTypObj = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitztyp);
            AmbOS_Sitzung neuSitzung = new  AmbOS_Sitzung();
            neuSitzung.setKlient_nr(patient.getPatient_nr());                         // Patient Schlüssel
            neuSitzung.setSitzungstyp_nr(sitzTypObj.getSitzTypNr());
            neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
            // IV project id is set only when the session is active in an IV project and the
            // institute's id is not empty.
            if(session.istAktivInIVProjekt()&&(!session.getInstitutObjekt().getIvProjekID().equals("")))
            {
                neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
            }
            neuSitzung.setUnsichtbar("J");
            if (sitzTypObj.istPatBearbeiter())
            {
                neuSitzung.setBearbeiter_Pat("J");                       // Sitz. wird Patiente bearbeiten??
            }
            else
            {
                neuSitzung.setBearbeiter_Pat("N");                       // Sitz. wird Patiente bearbeiten??
            }
            neuSitzung.setMerkmal("-");
            Date date =TherOS_Format.getDateForAblaufPlan();
            neuSitzung.setDatum(date);
            Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session); // b. neue Sitzung erzeugen, Sitzungsnummer zuordnen
            neuSitzung.setSitzungs_nr(sitzId); // Setze Sitzungsnummer
            session.ds.executeCommand(neuSitzung.getInsertCmd(session),session);
            neuSitzung.addTestPlanBezogenAufBearb(bearb,session,testsToInsert);
     }
  }
/**
 * Runs on the saving thread after a test run. Enrols the patient in the standard project if there
 * is no project yet, then handles each finished testsession: store results, derive diagnoses,
 * apply project rules and send configured messages. Afterwards it closes the dialog unless the
 * application is BEHANDLUNGSABLAUF.
 */
private void afterPerform(Vector completedTestSessionVec,AmbOS_Sitzung aktuelleSitzung ) {
    // Enrolment comes first so the project rules below have at least the standard project to work
    // with.
    if( (projVecPatient.size()==0) && (session.standardProjekt!=null))
    {
        session.standardProjekt.patientAufnehmen(session, patient.getPatient_nr());
        projVecPatient.add(session.standardProjekt);
    }
    if (completedTestSessionVec.size()>0) {
      boolean isKlarText;
      int testNr = 0;
      int itemNr = 0;
      String op = "";
      double value = 0;
      // Each finished testsession gets its subtest standard values and a backup copy before any
      // rule is evaluated.
      for (int j=0; j<completedTestSessionVec.size(); j++) {
        AmbOS_Testsession testsession = (AmbOS_Testsession)completedTestSessionVec.elementAt(j);
        testsession.speicherSubtestStdWerte(session);
        aktuelleSitzung.speicherInBackupTable(testsession,session);

        //Wenn es DSM-IV ist, mache Diagnose
        if(testsession.getTestID() == AmbOS_Session.DSM_FB_NR)    patient.speichereDiagnose(session,  aktuelleSitzung,session.getBearbeiter(), "DSM" );
        //wenn es ICD ist, mache Diagnose
        if(testsession.getTestID()==AmbOS_Session.ICD_FB_NR)    patient.speichereDiagnose(session,  aktuelleSitzung,session.getBearbeiter(), "ICD" );


   // Rules come from every project the patient belongs to, so one answer can change the schedule
   // or plans several times.
   for(int pi=0;pi<projVecPatient.size();pi++){
        AmbOS_Projekt fp=(AmbOS_Projekt)projVecPatient.elementAt(pi);
        // Wenn ein bearbeiteter Fragebogen in einer Tabelle Ablaufplan-Ergaen. eingetragen ist
        // kann anhand der Antworten ein anderen Ablaufplan erzeugt werden
        // z.B. eine Diagnose kann eine Folgeakt erzeugen.
        Vector ablaufplanErgVec = fp.getAblaufplanErg(testsession.getTestID(),session,true);
        if(ablaufplanErgVec.size()>0) addAblaufplanUeberFB_Antwort(ablaufplanErgVec,testsession,fp.getP_no());

        // Anhand der Antwort kann ein Test in einen anderen Testplan eingefügt werden
        Vector testEinfuegKrit = fp.getTestEinfuegKrit(testsession.getTestID(),session,true);
        if(testEinfuegKrit.size()>0) changeTestplanUeberFB_Antwort(testEinfuegKrit,testsession);


        //----------------------------------------
        Vector testauswahl_Krit = fp.getTestauswahl_KritVec(session,aktuelleSitzung.getSitzungstyp_nr(),testsession.getTestID());
        // loesche ggf. erst einen schon eingetragenen Test
        deleteTestplanFuerTestauswahlFB(testauswahl_Krit,testsession);


        // trage den ausgewaehlten Test in den Testplan ein
        insertTestUeberTestauswahlFB(testauswahl_Krit,testsession);
    }    // Projekte
        // ins MailKriterien-Tabelle einer Sitzungstyp sind alle bedingung fuer
        // FB-Ergbniss oder klartext-Ausgabe eingetragen
        // die Nachricht wird versendet, wenn ein FB beendet worden ist,
        // entweder die Erbnisse des Fb Kritig fuer die vordefinierte Nahrichten sind
        // oder die Nachricht Mit klartext

        AmbOS_Sitzungstyp sitzTyp = aktuelleSitzung.getSitzungsTyp(session);
// pruefe ob Nachricht versendet werden soll
        Vector mail_KriterienVec = sitzTyp.getNachrichtFuerTestUndBearb(session,testsession.getTestID(),session.getBearbeiter());

        // Criteria are those of the session type for this test and the session's bearbeiter; item,
        // operator and value are reset per criterion so clear-text criteria do not inherit earlier
        // values.
        for(int mi=0;mi<mail_KriterienVec.size();mi++)
        {
            AmbOS_Mail_Kriterien mailToSend=(AmbOS_Mail_Kriterien)mail_KriterienVec.elementAt(mi);
            isKlarText = mailToSend.isKlartext();
            testNr=mailToSend.getTestNr();
            itemNr = 0;
            op = "";
            value = 0;
            // Clear-text criteria always send the session test's HTML output, to each recipient
            // group whose flag is set: a copy to the logged-in user, the case manager, the current
            // treating institute, the client's service provider for the configured role, and every
            // listed provider.
            if (isKlarText){
                // eine Nachricht mit Klartext
                String klarText = testsession.getSitzungTestsession(session).getKlarTextAusgabe(session,"HTML",true);
                if(mailToSend.bekommtBearbeiterNachricht())  {
                    // eine Kopie der Nachricht an den Bearbeiter
                    sendNachricht("Fragebogennachricht(Kopie)",session.getLogin_therapeut(), session.getLogin_therapeut(),klarText);
                }

                if(mailToSend.bekommtCMNachricht())  {
                    sendNachrichtAnCM("Nachricht von " + session.getINSTITUT_NAME(),klarText);

                }
                if(mailToSend.bekommtaktuelBehandNachricht()) {
                    AmbOS_IV_Instituten inst= patient.getAktuellerBehanderObjekt(session);
                    inst.sendNachricht("Nachricht von " + session.getINSTITUT_NAME(),klarText,session.getIvInstitutObjekt().getIvProjekID());
                }

                AmbOS_Dienstleister dienstleister = aktuelleSitzung.getKlient(session).getDienstleisterFueRolle(session,mailToSend.getNachrichtAnDi());
                if (dienstleister!=null) {
                  // Betreff ist "Fragebogennachricht"
                  sendNachricht("Fragebogennachricht",dienstleister,session.getLogin_therapeut(), klarText);
                }
                Vector vec = mailToSend.getDienstleisterVec(session);
                for (int k=0; k<vec.size(); k++) {
                   AmbOS_Dienstleister mailToDi = (AmbOS_Dienstleister)vec.elementAt(k);
                   // Betreff ist "Fragebogennachricht"
                   sendNachricht("Fragebogennachricht",mailToDi,session.getLogin_therapeut(),klarText);
                }
             } else {
                // eine Nachricht mit "wenn dann Bedingung"
                itemNr=mailToSend.getItemNr();
                op=mailToSend.getKriterien();
                value=mailToSend.getAntwort();
                if (testsession.istAnswerForItemNoAndValue(session,itemNr,op,value))
                {

                    if(mailToSend.bekommtBearbeiterNachricht())
                    {
                        // eine Kopie der Nachricht an den Bearbeiter
                        sendNachricht("Fragebogennachricht(Kopie)",session.getLogin_therapeut(), session.getLogin_therapeut(),mailToSend.getMailText());
                    }
                    if(mailToSend.bekommtCMNachricht())
                    {
                        sendNachrichtAnCM("Nachricht von " + session.getINSTITUT_NAME(),mailToSend.getMailText());

                    }
                    if(mailToSend.bekommtaktuelBehandNachricht())
                    {
                        AmbOS_IV_Instituten inst= patient.getAktuellerBehanderObjekt(session);
                        inst.sendNachricht("Nachricht von " + session.getINSTITUT_NAME(),mailToSend.getMailText(),session.getIvInstitutObjekt().getIvProjekID());
                    }



                    AmbOS_Dienstleister dienstleister = aktuelleSitzung.getKlient(session).getDienstleisterFueRolle(session,mailToSend.getNachrichtAnDi());
                    if(dienstleister!=null)
                    {
                          // Betreff ist "Fragebogennachricht"
                          sendNachricht("Fragebogennachricht",dienstleister,session.getLogin_therapeut(),mailToSend.getMailText());
                    }
                    Vector vec = mailToSend.getDienstleisterVec(session);
                      for (int k=0; k<vec.size(); k++) {
                         AmbOS_Dienstleister mailToDi = (AmbOS_Dienstleister)vec.elementAt(k);
                         // Betreff ist "Fragebogennachricht"
                         sendNachricht("Fragebogennachricht",mailToDi,session.getLogin_therapeut(),mailToSend.getMailText());
                      }
                }
            }
        }

      }
    }



    // A non-zero DVD number is formatted into a label.
    long DVD_Nr = aktuelleSitzung.getDvd_nr();
    String DVDStr    = "";
    if(DVD_Nr !=0)
    {
        DVDStr         = " DVD-Nr.: " + DVD_Nr;
    }
    Vector rollenNr = session.smallTableDict.getRolleNrVec();
    String bearbeiterNamen = "";
    int aktiverDienstleister = 0;
    // Roles whose plan on this session is not yet processed are joined with ", "; for processed
    // roles the last one not named PATIENT is remembered.
    for(int i=0;i<rollenNr.size();i++)
    {
       Integer rolle= (Integer)rollenNr.elementAt(i);
       if(!aktuelleSitzung.isTestplanBearbeitet(session,rolle))
       {
            if(bearbeiterNamen.length()!=0)
            {
                bearbeiterNamen = bearbeiterNamen + ", ";
            }
            bearbeiterNamen = bearbeiterNamen + session.smallTableDict.getRolleName(rolle);
       } else {
           String tmpBearb = session.smallTableDict.getRolleName(rolle);
           if (!tmpBearb.toUpperCase().equals("PATIENT")) {
             aktiverDienstleister = rolle.intValue();
           }
       }
    }
    // Outside BEHANDLUNGSABLAUF the font set to 6 for the run is set back to 2, the test-tree flag
    // is cleared and the dialog is disposed.
    if(!session.getAppName().equals("BEHANDLUNGSABLAUF"))
    {
        SwingUtil.setDefaultFontSize(2);
        session.setIsTestbaumOpen(false);
        this.disposeZpt();
    }

}

/**
 * Presents the entries of testplan in order and returns the testsessions completed here. Tests
 * already finished in prevTestplan are not asked again: their answers are copied to the new
 * testsession, which is not added to the result. Aborted or suspended runs may end the loop early
 * and dispose the dialog.
 */
private Vector testplanPerform(AmbOS_Sitzung sitzungsExec,Vector testplan,Vector prevTestplan,int bearbeiter)
{
    Vector completedTestsVec       = new Vector();

    // schon beendete Fragebögen
    Vector testIdsVec = new Vector();
    boolean stopFlag=false;
    for(int i=0;i<prevTestplan.size();i++)
    {
        AmbOS_Testsession ts = (AmbOS_Testsession) prevTestplan.elementAt(i);
        // Test IDs of the earlier plan, used for the membership check below.
        testIdsVec.add(new Integer(ts.getTestID()));
    }

   for (int i = 0; i<testplan.size(); i++)
   {
      AmbOS_Sitzung_Testsession stsNew = (AmbOS_Sitzung_Testsession) testplan.elementAt(i);
      AmbOS_Testsession tsNew = stsNew.getTestsession(session); // Einzeltest der Sitzung
      Integer testId = new Integer(stsNew.getTestId());
      // Answer copy example: an earlier testsession of test 12 with 30 answers yields 30 new
      // answer rows, each with a fresh ANSWERSEQ id, attached to the new testsession; only the
      // first earlier testsession with that test is used.
      if(testIdsVec.contains(testId))
      {
          for(int j=0;j<prevTestplan.size();j++)
          {
              AmbOS_Testsession tsOld = (AmbOS_Testsession) prevTestplan.elementAt(j);
              if(testId.intValue()==tsOld.getTestID())
              {
                  Vector ansVec = tsOld.getAnswerVec(session);
                  for(int k=0;k<ansVec.size();k++)
                  {
                      AmbOS_Answer ansOb = (AmbOS_Answer) ansVec.elementAt(k);
                      ansOb.setTestSessionId(tsNew.getID());
                      Long ansId = session.ds.getSequenceNextValue("ANSWERSEQ", session);
                      ansOb.setId(ansId);
                      session.ds.executeCommand(ansOb.getInsertCmd(),session);
                   }
                  break;
              }
          }
      }
      else
      {
        // When idiosyncratic texts are planned the test starts as not ready; only a full person
        // assignment lets the completeness check below make it ready.
        boolean idioTxtVorgesehen = checkIdiosyncraticTexts(tsNew);
        boolean testOkFlag = true;
        if (idioTxtVorgesehen) {
            testOkFlag = false; // Da Idiosynkratische Texte noch ein-zugeben sind
        }                       // wird dieser Test erstmal als "nicht OK" angesehen.
        // Wenn Personen gesetzt sind, so kontrollieren ob alle Texte eingepflegt sind
        if ( (tsNew.getInterviewerID()!=0) &&
             (tsNew.getProbandID()!=0) &&
             (tsNew.getTopicID()!=0) ) {
            try {
                if (session.getDbConnection()==null) {
                    session.createConnection();
                }
                testOkFlag = TestPerformer.checkIdiosyncraticTextsComplete(session.getDbConnection(), tsNew.getID());
            }
            catch(Exception ex) {
            }
        }
      // setze den Bearbeiter des Testplanes
      stsNew.setBearbeiter(bearbeiter);
      // The bearbeiter is saved on the plan entry even when the test is then skipped.
      session.ds.executeUpdateCommand(stsNew.getUpdateCmd(),session);
      // Incomplete test with missing goals: the user is told, and the test is not started.
      if (!stsNew.istTestCompleted(session) && (!testOkFlag))
      {
          JOptionPane.showMessageDialog(this,"Ziele sind nicht vollst\u00e4ndig eingegeben oder abgeschlossen  worden.");
      }
      // Only incomplete, ready and released tests are started; incomplete unreleased tests are
      // passed over without notice.
      if (!stsNew.istTestCompleted(session) && (testOkFlag) && stsNew.getFreigabeBol())
      {
// Vor Freigabe Test nicht starten
         String testKurzName  = tsNew.getTestKurzName(session);
         String testName      = tsNew.getTestname(session);
         // Announces the test by short name and its running number in this run.
         new AmbOS_Message(this,"<html>Fragebogen (" +testKurzName+") <br>                 "+ (alleVorgelegteTests.size()+1)+"</html>",3000);
            //---------------------------------------------------
          stopFlag=false;
// setze Flag, damit man das Verlassen des Patiente im Testbaum verhindernt
          session.setIsTestbaumOpen(true);
          try
          {
            // Autocommit makes every statement the performer issues take effect at once; a failure
            // here is ignored.
            if (session.getDbConnection()==null) session.createConnection();
            session.getDbConnection().setAutoCommit(true);
          } catch(SQLException sqlEx) {}
          TestCompleteState completedState = null;
          AmbOS_Test myTest = tsNew.getTest(session);

            //------------------------------------

          if (myTest.istLizenzBeiDalvotix() && session.isHti_modul_aktiv() ) {

            AmbOS_HTI_PerformTest.performTestHTI(this, sitzungsExec, myTest, tsNew, session,patient);
            tsNew.setTestCompleted("Y");
            tsNew.setSitzungsdate(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungsExec.getDatum()));
            tsNew.setTestdate(TherOS_Format.dateToDateAndTimeStringToShow(new Date ()));
            System.out.println(tsNew.getUpdateCmd());
            session.ds.executeUpdateCommand(tsNew.getUpdateCmd(), session);
            completedTestsVec.add(tsNew);
            alleVorgelegteTests.add(new Integer(tsNew.getTestID()));
          }
          else
          {
            //---------------------------------------------------

            try
            {
              if (session.getDbConnection()==null)
              {
                 session.createConnection();
              }

              FeatureSet fs = FeatureSet.AMBOS_FULL;
              fs.setPerformerFadeEnabled(false);
              // Location 2 passes its own location id to the performer; every other location
              // passes -1.
              if (session.getSTANDORTID_Int()==2) {


                completedState = TestPerformer.performTest(session.getDbConnection(),
                                                           session.DBPASSWORD,
                                                           tsNew.getID().longValue(),
                                                           false,
                                                           session.getSTANDORTID_Int(),
                                                           fs);
              } else {
                completedState = TestPerformer.performTest(session.getDbConnection(),
                                                           session.DBPASSWORD,
                                                           tsNew.getID().longValue(),
                                                           false,
                                                           -1,
                                                           fs);
              }
            }
            catch(Exception ex)
            {
               ex.printStackTrace();
               JOptionPane.showMessageDialog(this,"Fehler in Testbaum: "+ex.getMessage());
            }


        try   {
             session.getDbConnection().setAutoCommit(true);
          }   catch (SQLException e)  {
             e.printStackTrace();
          }
          // Testsession is re-read from the plan entry so values written by the performer are
          // included.
          AmbOS_Testsession testsession = stsNew.getTestsession(session);

          //---------------------------------------------------

          if (completedState==TestCompleteState.COMPLETED)
          {
              // abspeichern der Datumsdaten
              testsession.setSitzungsdate(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungsExec.getDatum()));
              // Session date comes from the executed session, test date is now with time.
              testsession.setTestdate(TherOS_Format.dateToDateAndTimeStringToShow(new Date ()));
              System.out.println(testsession.getUpdateCmd());
              session.ds.executeUpdateCommand(testsession.getUpdateCmd(), session);
              completedTestsVec.add(testsession);
              alleVorgelegteTests.add(new Integer(testsession.getTestID()));



              // Follow-up rules of each project for this test: for every rule whose condition
              // holds, its tests are queued unless already presented. Example: test 5 completes
              // and a rule lists tests 8 and 5; only 8 is queued. The same ID can be queued twice
              // by two rules.
              for (int pi=0;pi<projVecPatient.size();pi++){
                  AmbOS_Projekt fp=(AmbOS_Projekt)projVecPatient.elementAt(pi);
                // Nach Beendigung des Tests
                // wird geschaut ob weitere Tests dazu kommen
                  Vector testPlanErgRegelVec = fp.getTestplanplanErg(testsession.getTestID(),session,true);
                  for(int j=0;j<testPlanErgRegelVec.size();j++)
                  {
                      AmbOS_KritAbhTestplanErgaen kAbhTestplanErg = (AmbOS_KritAbhTestplanErgaen)testPlanErgRegelVec.elementAt(j);
                      if(kAbhTestplanErg.istBedGueltig(testsession,session))
                      {

                          Vector newTestplan = kAbhTestplanErg.getTestplanErg(session);
                          for(int k=0;k<newTestplan.size();k++)
                          {
                              AmbOS_KritAbhTestplan2Test kabhTest=(AmbOS_KritAbhTestplan2Test)newTestplan.elementAt(k);
                              Integer tId = new Integer(kabhTest.getTestid());
                              if(!alleVorgelegteTests.contains(tId))
                              {
                                  additionalTestplanTestIds.add(tId);

                              }
                          }
                      }
                  }
              }
              System.gc();
              System.runFinalization();

          }
          else if (completedState==TestCompleteState.ABORTED)
          {
              // On abort the answers are deleted and the test marked not completed before the user
              // decides how to continue.
              session.ds.executeCommand(testsession.getDeleteAnswerCmd(),session);
              testsession.setTestCompleted("N");
              session.ds.executeUpdateCommand(testsession.getUpdateCmd(), session);
              Object[] possibleValues = { "Diesen Fragebogen nochmal bearbeiten",
                                          "Diesen Fragebogen \u00dcberspringen",
                                          "Eingabe  beenden"};

              int selectedValue = JOptionPane.showOptionDialog(this,
                                                  "Wie geht es weiter?",
                                                  "Fragebogen",
                                                  JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,
                                                  null,possibleValues,possibleValues[0]);

              if(selectedValue!=JOptionPane.CLOSED_OPTION)
              {
                  // Repeat: answers are removed and i is decremented, so the loop's increment
                  // lands on the same entry again; at i=3 it becomes 2 and the next pass uses 3.
                  if(selectedValue==0)
                  {
                      testsession.deleteAnswerVec(session);
                      i--;
                  }
                  if(selectedValue==1)
                  {
                      // Skip: project employees are told the questionnaire was not answered, and
                      // the loop moves on.
                      nachrichtToProjektMitarbeiter(sitzungsExec,testName);

                  }
                  // End: employees are told about this and all following questionnaires, the
                  // patient's therapist is messaged when both therapist and system user exist, and
                  // the dialog is disposed before returning.
                  if(selectedValue==2)
                  {
                      stopFlag=true;
                      nachrichtToProjektMitarbeiter(sitzungsExec,testName+ " und alle weitere Fragb\u00f6gen");
                      if(patient.getTherapeut(session)!=null && session.getSYSTEN_BENUTZER()!=null)
                      {
                           sendNachricht("Testeingabe abgebrochen", patient.getTherapeut(session),
                            session.getSYSTEN_BENUTZER(), testName+ " und alle weitere Fragb\u00f6gen");
                      }
                      for (int m=0; m<5;m++)    {
                        System.gc(); System.runFinalization();
                      }
                      session.setIsTestbaumOpen(false);
                      this.disposeZpt();
                      return completedTestsVec;
                  }
                  for (int m=0; m<2;m++)   {
                     System.gc(); System.runFinalization();
                  }
              }
              else 
              {
                  stopFlag = true;
                  for (int m=0; m<5;m++)   {
                          System.gc(); System.runFinalization();
                  }
                  session.setIsTestbaumOpen(false);
                  return completedTestsVec;
              }

          }
          else if (completedState==TestCompleteState.SUSPENDED)
          {
              // abspeichern der Datumsdaten 
              testsession.setSitzungsdate(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date ()));
              // Suspended tests get today as both dates, the test date without time, plus an
              // execution date; the user is asked to restart later and the dialog closes.
              testsession.setTestdate(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date ()));
              System.out.println(testsession.getUpdateCmd());
              session.ds.executeUpdateCommand(testsession.getUpdateCmd(), session);
              testsession.saveExeDate(new Date(), session);

              System.out.println("Test unterbrochen (mit Unterbrechen-Button)");
              JOptionPane.showMessageDialog(this,"Sie haben die Fragebogen-Eingabe unterbrochen.\n"+
                                                 "Bitte starten Sie noch einmal, um die Eingabe zu vervollst\u00e4ndigen!");
              stopFlag=true;
              for (int m=0; m<5;m++)    {
                 System.gc(); System.runFinalization();
              }
              session.setIsTestbaumOpen(false);
              this.disposeZpt();
              return completedTestsVec;
          }

        }

        }
      }
     }
     // Normal end after every entry has been handled.
     return completedTestsVec;
}
/**
 * Reapplies the diagnoses of aktuelleSitzung to every open session of the patient, letting each
 * rebuild its plan from the patient's prototype and these diagnoses.
 */
void changeTestPlanUeberDiagnoseNew(AmbOS_Sitzung aktuelleSitzung)
{
  Vector sitzungen;
    //Festhalten der gesamten Diagnosen
    Vector patDiagnoseVec= aktuelleSitzung.getDiagnosenVec(session);
    sitzungen = patient.getAlleOffeneSitzungen(session);
  if(sitzungen.size()>0)
  {
    for(int s=0; s<sitzungen.size();s++)
    {
       AmbOS_Sitzung mySitzung = (AmbOS_Sitzung)sitzungen.elementAt(s);
       mySitzung.speicherTestPlanUeberDiagnose(session, patient.getProjCombNr(),patDiagnoseVec);
    }
  }
}

/**
 * For each test-selection criterion whose item answer equals the required scale value and whose
 * test exists, the plan of the criterion's bearbeiter is cleared on the first hidden session of
 * the target type; any further hidden sessions of that type lose their whole plan and are deleted,
 * leaving at most one.
 */
private void deleteTestplanFuerTestauswahlFB(Vector testAuswahlKrit, AmbOS_Testsession testsession)
{
    for(int i=0;i<testAuswahlKrit.size();i++)
    {
        AmbOS_Testauswahl_Krit testauswahlObj=(AmbOS_Testauswahl_Krit)testAuswahlKrit.elementAt(i);
        AmbOS_Answer antwortObj = testsession.getAnswerForItemNo(session,testauswahlObj.getItemNr());
        // A missing answer for the item skips the criterion.
        if((testauswahlObj!=null && antwortObj!=null)&&(antwortObj.getAnswerScaleValue()==testauswahlObj.getAntwortValue()))
        {
            patient.getOffeneSitzungenVomTyp(testauswahlObj.getInSitzTyp(),session);
            if(AmbOS_Session.smallTableDict.getTestForNo(testauswahlObj.getTest2Insert())!=null)
            {
              Vector unsichtbareSitzungen= patient.getUnsichtbareSitzungenVomTyp(session,testauswahlObj.getInSitzTyp());
              if(unsichtbareSitzungen.size()>0)
              {
                  AmbOS_Sitzung unsichtbareSitzung = (AmbOS_Sitzung)unsichtbareSitzungen.elementAt(0);
                  unsichtbareSitzung.deleteTestPlanVonBearb(session, testauswahlObj.getBeiBearbeiter());
                  for(int s=1;s<unsichtbareSitzungen.size();s++)
                  {
                      unsichtbareSitzung=(AmbOS_Sitzung)unsichtbareSitzungen.elementAt(s);
                      unsichtbareSitzung.deleteTestPlanAlleDienst(session);
                      session.ds.executeCommand(unsichtbareSitzung.getDeleteCmd(),  session);
                  }
              }
            }
        }
    }
}
/**
 * Counterpart of the delete step with the same answer match: the test is added for the bearbeiter
 * to every visible open session of the target type. Without open sessions it goes to the hidden
 * session of that type, created on the standard prototype with an empty diagnosis list if none
 * exists. When open sessions exist but all are hidden, nothing is added.
 */
private void insertTestUeberTestauswahlFB(Vector testAuswahlKrit, AmbOS_Testsession testsession)
{
    for(int i=0;i<testAuswahlKrit.size();i++)
    {
        AmbOS_Testauswahl_Krit testauswahlObj=(AmbOS_Testauswahl_Krit)testAuswahlKrit.elementAt(i);
        AmbOS_Answer antwortObj = testsession.getAnswerForItemNo(session,testauswahlObj.getItemNr());
        if((testauswahlObj!=null && antwortObj!=null)&&(antwortObj.getAnswerScaleValue()==testauswahlObj.getAntwortValue()))
        {
            Vector sitzungen = patient.getOffeneSitzungenVomTyp(testauswahlObj.getInSitzTyp(),session);
            if(AmbOS_Session.smallTableDict.getTestForNo(testauswahlObj.getTest2Insert())!=null)
            {
                if(sitzungen.size()>0)
                {
                    for(int k=0;k<sitzungen.size();k++)
                    {
                        AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungen.elementAt(k);
                        if(!mySitzung.getUnsichtbarBol())
                        {
                             mySitzung.addOneTestPlanBezogenAufBearb(testauswahlObj.getBeiBearbeiter(),session,testauswahlObj.getTest2Insert());
                        }
                    }
                }
                else
                {
                    AmbOS_Sitzung unsichtbareSitzung = patient.getUnsichtbareSitzungVomTyp(session,testauswahlObj.getInSitzTyp());
                    if(unsichtbareSitzung==null)
                    {
                        AmbOS_Sitzungstyp sitzTypObj = AmbOS_Session.smallTableDict.getSitzTypMitNr(testauswahlObj.getInSitzTyp());
                        unsichtbareSitzung = new AmbOS_Sitzung();
                        unsichtbareSitzung.setKlient_nr(patient.getPatient_nr());
                        unsichtbareSitzung.setSitzungstyp_nr(sitzTypObj.getSitzTypNr());
                        unsichtbareSitzung.setTherapeut_nr(patient.getTherapeut_nr());
                        if(session.istAktivInIVProjekt()&&(!session.getInstitutObjekt().getIvProjekID().equals("")))
                        {
                            unsichtbareSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
                        }
                        unsichtbareSitzung.setUnsichtbar("J");
                        if (sitzTypObj.istPatBearbeiter())
                        {
                            unsichtbareSitzung.setBearbeiter_Pat("J");                       // Sitz. wird Patiente bearbeiten??
                        }
                        else
                        {
                            unsichtbareSitzung.setBearbeiter_Pat("N");                       // Sitz. wird Patiente bearbeiten??
                        }
                        unsichtbareSitzung.setMerkmal("-");
                        Date date =TherOS_Format.getDateForAblaufPlan();
                        unsichtbareSitzung.setDatum(date);
                        Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session); // b. neue Sitzung erzeugen, Sitzungsnummer zuordnen
                        unsichtbareSitzung.setSitzungs_nr(sitzId); // Setze Sitzungsnummer
                        unsichtbareSitzung.setAblaufplanPT_ID( session.standardAblaufplanPTNr);
                        session.ds.executeCommand(unsichtbareSitzung.getInsertCmd(session),session);
                        // The new hidden session's plan is stored before the test is added on the
                        // next step.
                        unsichtbareSitzung.speicherTestplan(session,null,null, session.standardAblaufplanPTNr,new Vector());
                    }
                    unsichtbareSitzung.addOneTestPlanBezogenAufBearb(testauswahlObj.getBeiBearbeiter(),session,testauswahlObj.getTest2Insert());
                }
          }
        }
    }
}

/**
 * Exports the selected session on a background thread behind a wait box; afterwards the session
 * connection is closed, and the name passed is that of the anonymous thread class.
 */
void jButtonExport_actionPerformed(ActionEvent e) {
                        final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten die Daten werden auf dem USB-Stick gespeichert!");
                        Thread datenEinlesen = new Thread() {
                            public void run() {
                               sitzungFuerUSB_Vorbereiten();
                               getSession().closeConn(this.getClass().getName());
                               waitMessageBox.stop();
                            }
                        };
                        datenEinlesen.start();

}



/**
 * Prepares the selected session for offline testing in a folder chosen by the user. Only roles
 * with a non-empty plan are offered; supervisor, therapist and the entered date are saved to the
 * session first. A fresh database in a temporary folder receives the patient, the session, its
 * plan entries, testsessions, persons and idiosyncratic texts, plus test definitions still to be
 * answered. The temporary folder is then copied to the target and removed, and launcher files are
 * copied next to it.
 */
void sitzungFuerUSB_Vorbereiten() {
    if (selectedSitzung!=null) {
        AmbOS_Sitzungstyp selectedSitzTyp = selectedSitzung.getSitzungsTyp(session);

        Vector rollenIDVec = selectedSitzTyp.getRollenIds();


        int bearbeiter=0;
        Vector rollenVec = new Vector();
        // A type without configured roles ends with the message that no bearbeiter is assigned.
        if (rollenIDVec.size() != 0) {
          Vector testplan = null;
            // Es sind innerhalb einer Sitzung mehrere Bearbeiter vorgesehen

          for (int i = 0; i < rollenIDVec.size(); i++) {
            Integer rolleId = (Integer) rollenIDVec.elementAt(i);
            testplan = selectedSitzung.getTestPlanBezogenAufBearb(rolleId, session);
            if (testplan.size() > 0) {
                rollenVec.add(session.smallTableDict.getRolleName(rolleId));
             }
          }
          // Roles are listed only if their plan has entries; none leads to the no-test-plan
          // message.
          if (rollenVec.size()==0) {
                        JOptionPane.showMessageDialog(this, "Die ausgew\u00e4hlte Sitzung hat keinen Testplan!");
                        return;
          }
            Object[] possibleValues = rollenVec.toArray();
            String bearbeiterStr    = (String)JOptionPane.showInputDialog(this,
                "Ausw\u00e4hlen", "Bearbeiter",
                JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
          if(bearbeiterStr==null)
          {
            return;
          }
            bearbeiter = session.smallTableDict.getRollenNr(bearbeiterStr);

            testplan = selectedSitzung.getTestPlanBezogenAufBearb(bearbeiter, session);
            if (testplan.size() > 0)
            {
                    String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
                    // The entered date is read from inputValue; an empty value cancels the export
                    // before anything is saved.
                    showInputDialogAmbOS("Sitzungsdatum","Sitzungsdatum(tt.mm.jjjj):",dataString,1,10);
                  if(inputValue.equals(""))
                  {
                      return;
                  }
                    selectedSitzung.setSupervisor_nr(patient.getSupervisor_nr());
                    selectedSitzung.speicherSupervisorNr(session);
                    selectedSitzung.setTherapeut_nr(patient.getTherapeut_nr());
                    selectedSitzung.speicherTherapeutNr(session);
                    // Typed text is parsed as tt.mm.jjjj and stored as the session date.
                    Date sitzDatum=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
                    selectedSitzung.setDatum(sitzDatum);
                    selectedSitzung.speicherDatum(session);
                    JOptionPane.showMessageDialog(this, "Bitte  w\u00e4hlen Sie das Verzeichnis (evnt. auf USB-Stick) , in dem die Daten gespeichert werden sollen!");
                    JFileChooser fc = new JFileChooser();
                    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnVal = fc.showOpenDialog(null);
                 if (returnVal==JFileChooser.APPROVE_OPTION) {
                 File dbFolder = fc.getSelectedFile();
                 System.out.println(dbFolder);
                 String datenbankPath =dbFolder. getAbsolutePath();
                 String dateStr=  TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date());
                 String patName = TherOS_Format.replaceUmlautZeichen(patient.getPatName());
                 // Target folder is the chosen directory plus patient name, timestamp and role,
                 // for example "/stick/Name_stamp_Role/"; if it already exists it is deleted
                 // instead of created.
                 String usbPath = datenbankPath +"/" +patName+ "_"+ dateStr+  "_" + bearbeiterStr+ "/";

                 File f = new  File(usbPath);
                 if( ! f.exists())
                  f.mkdir();
                else
                 AmbOS_Utils.deleteDirectory(new File(usbPath));

                 File tmp = new File(session.getUserHome() + "tmp/");
                 if(!tmp.exists()) tmp.mkdir();

                 String datumStr=TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date());
                 // Temporary copy lives under the user's home in tmp, named by patient and a
                 // second timestamp, with the database in its datenbank subfolder.
                 String usbPathTmp   = session.getUserHome() + "tmp/" +patName+ "_"+ datumStr+"/";
                 String usbPathTmpDB = usbPathTmp   + "datenbank/";
                   AmbOS_Session sessionUSB=new AmbOS_Session(usbPathTmpDB, true);
                   String ausgabeFile = usbPathTmpDB+ "datenbank.db";
                    File file= new File(ausgabeFile);
                    if(file.exists())  file.delete();
                    DataOutputStream dout = null;
                    FileOutputStream fout = null;
                    try
                    {
                         // A small text file is written as datenbank.db before the tables are
                         // created; write errors are ignored.
                         fout = new FileOutputStream(ausgabeFile);
                         dout = new DataOutputStream(fout);
                         dout.writeBytes("Datenbank f\u00fcr USB");
                         dout.close();
                     }
                    catch(Exception e) {}
                   AmbOS_Utils.createAmbOSTables(true,sessionUSB );
                   sessionUSB.loadSmallTableData(true);
                   // Plan entries are exported only when both the patient and the session rows
                   // were inserted into the new database.
                   if(sessionUSB.ds.executeCommand(patient.getInsertCmdForJava(), sessionUSB))
                     if(sessionUSB.ds.executeCommand(selectedSitzung.getInsertCmdForJava(),sessionUSB ))
                     {
                      for (int j = 0; j < testplan.size(); j++) {
                     AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testplan.elementAt(j);
                     AmbOS_Testsession ts = sts.getTestsession(session);
                     sessionUSB.ds.executeCommand(sts.getInsertCmd(),sessionUSB );

                     Integer testID = ts.getTestID();
                     String fbFileName = session.tmpDir + "fb_"+testID+".fb";
                     File file1= new File(fbFileName);
                     if(file1.exists())  file1.delete();
                       try {
                             ProgressMonitor pg = new ProgressMonitor(this,null,"Test Import l\u00e4auft...", 0, 100);
                         if (session.getDbConnection() == null) session.createConnection();
                         boolean idioTxtVorgesehen = checkIdiosyncraticTexts(ts);
                         boolean testOkFlag = true;
                         if (idioTxtVorgesehen) {
                             testOkFlag = false; // Da Idiosynkratische Texte noch ein-zugeben sind
                         } // wird dieser Test erstmal als "nicht OK" angesehen.
                         if ((ts.getInterviewerID() != 0) &&
                             (ts.getProbandID() != 0) && (ts.getTopicID() != 0)) {
                           testOkFlag =
                               TestPerformer.checkIdiosyncraticTextsComplete(session.
                               getDbConnection(), ts.getID());
                         }
                           // Test definition goes through an .fb file in tmpDir, and only for
                           // incomplete, ready and released tests; the other rows are copied
                           // regardless.
                           if ((!sts.istTestCompleted(session)) && (testOkFlag)&&sts.getFreigabeBol()) {
                            TestDesigner.exportTest(session.getDbConnection(), testID.longValue(),fbFileName);
                            TestDesigner.importTest(sessionUSB.getDbConnection(), testID.intValue(),fbFileName,pg,null,null);
                           }
                       }   catch (Exception ex) {
                       System.err.println("Fehler: " + ex);
                       }
                    sessionUSB.ds.executeCommand(ts.getInsertCmd(),sessionUSB );
                    // Every person of the testsession is copied together with all its
                    // idiosyncratic texts, so goals are available offline.
                    Vector personVec=ts.getAllePersonEintraege(session);
                    for (int p=0;p<personVec.size();p++)
                    {
                     AmbOS_Person person =(AmbOS_Person) personVec.elementAt(p);
                     sessionUSB.ds.executeCommand(person.getInsertCmd(),sessionUSB );
                     Vector idioVec = person.getAlleIdioEintraege(session);
                     for(int id=0;id<idioVec.size();id++)
                     {
                                AmbOS_IdioTextForIndividual idioInd=(AmbOS_IdioTextForIndividual)idioVec.elementAt(id);
                                sessionUSB.ds.executeCommand(idioInd.getInsertCmd(),sessionUSB );
                     }
                    }
                   }
                  }
//--------------------------------------------------------------
               File cFolder  = new  File(usbPathTmp);
                File tFolder = new  File(usbPath);
                try
                {
                    // Copy errors are only printed; the temporary folder is removed afterwards
                    // either way.
                    GaltaLio_2.copyDir(cFolder,tFolder);
                }catch(Exception e){ e.printStackTrace();}
                boolean exists = cFolder.exists();
                   if (exists){
                      GaltaLio_2.deleteDirectoryInhalt(cFolder);
                      cFolder.delete();
                   }

//-----------------------Kopiere AmbOS-Testungstarten.exe ins Verzeichnis
                File source=new File(session.USB_STICK_PATH+"/"+"AmbOS-Testungstarten.exe");

                    // Launcher executable, jar and app folder are copied from USB_STICK_PATH when
                    // present; the executable is renamed on copy.
                    if(source.exists())
                    {
                        File target=new File(usbPath+"AmbOS_TestungUSB.exe");
                         try {
                           GaltaLio_2.copyFile(source, target);
                           } catch(Exception e){}
                    }
                File source1=new File(session.USB_STICK_PATH+"/"+"AmbOS-Testungstarten.jar");
                    if(source1.exists())
                    {
                        File target1=new File(usbPath+"AmbOS-Testungstarten.jar");
                         try {
                           GaltaLio_2.copyFile(source1, target1);
                           } catch(Exception e){}
                    }

                   File souceDir = new File(session.USB_STICK_PATH+"/"+"AmbOS-Testungstarten.app");
                   File targetDir=new File(usbPath+"AmbOS-Testungstarten.app");
                   try {
                       GaltaLio_2.copyDir(souceDir , targetDir);
                    }catch (FileNotFoundException e) {
                     e.printStackTrace();
                   }catch (IOException e){e.printStackTrace();}

                        // The offline database connection is closed before the final message.
                        sessionUSB.closeConn("");
                         JOptionPane.showMessageDialog(this,"Die Sitzungsdaten sind in dem Verzeinis \"" + usbPath+"\" gespeichert!");
                 }

              }
            else {
              JOptionPane.showMessageDialog(this,"Bei dieser Sitzung f\u00fcr "+bearbeiterStr+" keine Tests vorgesehen!");
            }
          }
            else {
                JOptionPane.showMessageDialog(this,"Es ist kein Bearbeiter zugeordnet!");
            }
    }
}
/**
 * Opens the external-documents dialog for the selected session only, and nothing when no session
 * is selected.
 */
void externeDokumenteVonSitzung(){

    if (selectedSitzung != null)   {
        AmbOS_Dialog dlg = new AmbOS_Externe_DokumenteDlg(this, null, selectedSitzung);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // berechne aktuelle Bildschirmmasse
        Dimension dialogSize = dlg.getSize(); // berechne Masse des Dialoges
        // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }
}
/**
 * Patient-wide variant: the dialog gets the patient and no session.
 */
void externeDokumente(){
    AmbOS_Dialog dlg = new AmbOS_Externe_DokumenteDlg(this, patient, null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // berechne aktuelle Bildschirmmasse
    Dimension dialogSize = dlg.getSize(); // berechne Masse des Dialoges
    // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
    }
/**
 * Shows participants and video file of the selected session; when neither exists it reports
 * instead which roles still have open tests. Requires selectedSitzung to be set.
 */
void zusaetzlicheInfos(){
    String info="";
      Vector zusaetzTeilnem = selectedSitzung.getAlleTeilnehmer(session);
      if (zusaetzTeilnem.size()>0) {
         info = "Teilnehmer:\n";
         for (int i=0; i<zusaetzTeilnem.size(); i++) {
            AmbOS_Klient_BezugsPerson beP =(AmbOS_Klient_BezugsPerson)zusaetzTeilnem.elementAt(i);
            info = info+beP.getVorname()+" "+beP.getName()+"(" +beP.getBeziehungZuPat()+")\n";
         }
      }
      if (selectedSitzung.getVideoDateiName().length()>0) {
         info = info + "Video-Aufzeichnung:\n";
         info = info + selectedSitzung.getVideoDateiName();
      }
      if (info.length()==0)  {
         Vector rollenNr = session.smallTableDict.getRolleNrVec();
         String bearbeiterNamen = "";
         for(int i=0;i<rollenNr.size();i++)
         {
            Integer rolle= (Integer)rollenNr.elementAt(i);
            if(!selectedSitzung.isTestplanBearbeitet(session,rolle))
            {
                if(bearbeiterNamen.length()!=0)
                {
                   bearbeiterNamen = bearbeiterNamen + ", ";
                }
                bearbeiterNamen = bearbeiterNamen + session.smallTableDict.getRolleName(rolle);
            }
         }
         if(bearbeiterNamen.length()>0) {
            // Example with open roles A and B at row 3: "Es gibt offene Tests für 3. Sitzung ( A,
            // B (date))!", with the billing code appended when a billing program is configured and
            // the session has a code.
            info = "Es gibt offene Tests f\u00fcr " +(selectRowNo+1)+
                          ". Sitzung ( " +bearbeiterNamen+" (" +
                          TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum())+"))!";
            if ( (!session.getABRECHNUNGSPROGRAMM().equals("-KEIN-")) &&
                 (selectedSitzung.getAbrecnungsZiffer().length()>0)) {
              info = info + " A.Ziffer="+selectedSitzung.getAbrecnungsZiffer();
            }
         } else{
            info = "F\u00fcr " +(selectRowNo+1)+". Sitzung alle Tests bearbeitet!("
                   +TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum())+"))!";
            if ( (!session.getABRECHNUNGSPROGRAMM().equals("-KEIN-")) &&
                 (selectedSitzung.getAbrecnungsZiffer().length()>0)) {
              info = info + " A.Ziffer="+selectedSitzung.getAbrecnungsZiffer();
            }
         }
      }
      JOptionPane.showMessageDialog(this,info);
}

 //-------- Stammdaten des Patienten drucken
 public void printStammDaten() {
   // Builds an HTML page with a two-column table of the patient's master data and hands it to
   // createAndOpenPDF.
   String st1;
   String t;
   String st2;
   String html;

     // Header declares ISO-8859-1, matching the Latin-1 umlauts used in the labels.
     html = "<html lang=\"de-de\">"+
            "<head> "+
               " <meta content=\"text/html; charset=ISO-8859-1"+""+
               "http-equiv=\"content-type\">"+
               "<title></title>"+
            "</head>"+
            "<body>";
            st1 =  "<div style=\"text-align: center;\"><font size=\"+3\">"
                  +"Stammdaten von: "+patient.getPatNameVorname()+"</font></div>"
                  +"<br><br>";
            t  =
               "<table style=\"text-align: left; width: 100%;\" "+
               "border=\"1\"\t BORDERCOLOR=BLACK cellpadding=\"2\" cellspacing=\"2\"> <tbody><font size=\"+3\">";
               t = t + "<tr>";
               String td= "<td>Name</td><td>"+patient.getPatName()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Vorname</td><td>"+patient.getPatVorname()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Geburtsdatum</td><td>"+patient.getGeburts_datumStr()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Geschlecht</td><td>"+patient.getSexVollWort()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Anschrift</td><td>"+patient.getStrasse()+"<br>"+patient.getPlz()+"&nbsp;&nbsp;"+
                   patient.getStadt()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Telefon(pvt)</td><td>"+patient.getPtelefon()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Telefon(off)</td><td>"+patient.getDtelefon()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Telefon(Handy)</td><td>"+patient.getHandy()+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Therapeut</td><td>"+patient.getTherapeutName(session)+"</td>";
               t = t +td+"</tr>";
               t = t + "<tr>";
               td= "<td>Familienstand</td><td>"+patient.getFamilielenstandVollWort()+"</td>";
               t = t +td+"</tr>";

            t = t+"</tr>";
          t=t + "</font></tbody></table>";
          st2 = "</body></html>";
     html=html+st1+t+st2;
     // The finished HTML is converted and opened in one step.
     createAndOpenPDF(html);
 }

 /**
 * Fuellt die Kontingent-Tabelle mit Bewilligungen oder der Zusammenfassung stattgefundener Sitzungen.
 */
public void kontingentInfo() {


  // The previous table is removed first, otherwise each call would add another table to the
  // viewport.
  if (tableKontingentInfo!=null) {
    jScrollPaneKontigentInfo.getViewport().remove(tableKontingentInfo);
  }
  // With approvals, one row per billing code: approved count and rest = approved minus sessions
  // counted for that code; 25 approved with 10 held sessions gives 15, and overuse shows a
  // negative rest. Row order follows the Hashtable enumeration, which is unordered.
  if(patient.getBewilligungenVec().size()>0) {
    Vector rowData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Bewilligt");
    columnNames.add("Rest");
    Hashtable bewilHash = patient.getBewilligungenDic(session);
    Enumeration eKeys = bewilHash.keys();
    while (eKeys.hasMoreElements()) {
      Vector colData = new Vector();
      String abrechZiffer  = (String)eKeys.nextElement();
      Integer bewilStd = (Integer)bewilHash.get(abrechZiffer);
      colData.add(abrechZiffer);
      colData.add(bewilStd);
      int anzahlSitz   = patient.getAnzalSitzungenBezogenAufAbrechZiffer(session,abrechZiffer);
      colData.add(new Integer(bewilStd.intValue()-anzahlSitz));
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    tableKontingentInfo = new TherOS_Table(tableModel, false);
    jScrollPaneKontigentInfo.getViewport().add(tableKontingentInfo, null);
  } else {
    // Without approvals the table summarises held sessions per session type, sorted by key, with
    // hour counts shown as text.
    Vector columnNamesV = new Vector();
    columnNamesV.add("Sitzungen");
    columnNamesV.add("Stunden-Anzahl");
    Vector rowData = new Vector(); // Datenelemente in einer Zeile
    Hashtable zusammenFassung = patient.zusammenfassungVonStattGefSitz(session);
    Vector v= new Vector(zusammenFassung.keySet());
    Collections.sort(v);
    for(int i=0; i<v.size();i++)
    {
        Object sitzTyp= v.elementAt(i);
        Integer std= (Integer)zusammenFassung.get(sitzTyp);
        Vector colData      = new Vector();
        colData.add(sitzTyp);
        colData.add(std.toString()); //anzahl der Stunden
        rowData.addElement(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    tableKontingentInfo = new TherOS_Table(tableModel, false);
    jScrollPaneKontigentInfo.getViewport().add(tableKontingentInfo, null);
  }
}

/**
 * Opens the test-plan dialog for the selected session. A held session without therapist first gets
 * the patient's therapist. If the session has no plan and none was created before, the plan is
 * built and flagged on a background thread, which then opens the dialog.
 */
void testplan () {
  setSelected();

  // All three must be set; otherwise nothing happens.
  if (sitzungenVector!=null && patient!=null && selectedSitzung!=null) {
    if ( (selectedSitzung.isStattGefunden()) &&
         (selectedSitzung.getTherapeut_nr()==0)) {
       selectedSitzung.setTherapeut_nr(patient.getTherapeut_nr());
       selectedSitzung.speicherTherapeutNr(session);
    }
    if ((selectedSitzung.getTestplan().size()==0)&&
        (!selectedSitzung.istTestplanErstellt())) {
        final AmbOS_PatientenAkteBasis parentDlg = this;
        final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Testplan wird erstellt!");
        Thread datenEinlesen = new Thread() {
            public void run() {
              selectedSitzung.testplanAnlegen(session);
              selectedSitzung.speicherTestplanErstellungFlag(session);
              waitMessageBox.stop();
              AmbOS_Dialog patient_Testplan =  new AmbOS_Testplan_Patient_SitzungDlg(parentDlg, "", true,patient,selectedSitzung,sitzungenVector);
              Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
              Dimension dialogSize = patient_Testplan.getSize();                        // berechne Masse des Dialoges
              // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
              if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
              if (dialogSize.width  > screenSize.width ) dialogSize.width  = screenSize.width;
              patient_Testplan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
              patient_Testplan.visible(true);
            }
        };
        datenEinlesen.start();
  } else {
          // Plan already present or created earlier: the dialog opens directly on the calling
          // thread.
          AmbOS_Dialog patient_Testplan =  new AmbOS_Testplan_Patient_SitzungDlg(this, "", true,patient,selectedSitzung,sitzungenVector);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  // berechne aktuelle Bildschirmmasse
          Dimension dialogSize = patient_Testplan.getSize();                        // berechne Masse des Dialoges
          // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
          if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
          if (dialogSize.width  > screenSize.width ) dialogSize.width  = screenSize.width;
          patient_Testplan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
          patient_Testplan.visible(true);
      }
    }
}
/**
 * Reloads the schedule from the database; callers must rebuild the table afterwards so rows and
 * indexes stay aligned.
 */
public void updateSitzungsVec() {
    sitzungenVector = patient.getAblaufplan(session);
}
/**
 * Zeigt die Liste der Aerzte des Patienten.
 */
public void patAerzte() {
    // Opens the list of the patient's doctors, centred and clamped to the screen like the other
    // dialogs.
    AmbOS_Patient_Arzt_ListeDlg dlg = new AmbOS_Patient_Arzt_ListeDlg(this, patient);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // berechne aktuelle Bildschirmmasse
    Dimension dialogSize = dlg.getSize(); // berechne Masse des Dialoges
    // damit das Fenster nicht zu gross wird oder ausserhalb des Bildschirms liegt.
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
   }
// Name fuer die Ablaufplantabelle mit Markierung fuer Testplan (T), Dokumentation (D) und Notizen (N)
public String getSitzName(AmbOS_Sitzung s )
{
    // Table label with markers, for example "Typ(T)(D)(N)": T when the loaded plan has entries or
    // the database reports one, D when documentation is set, N when notes are not empty.
    String sitzTypName = s.getSitzungstypName(session);
    if(s.getTestplan().size()==0)
    {

        if( s. isTestplanVorhanden(session))
            sitzTypName = sitzTypName + "(T)";
    }
    else
    {
        sitzTypName = sitzTypName + "(T)";
    }
    if(s.isDokJa())
    {
        sitzTypName = sitzTypName + "(D)";
    }
    if(s.getNotizen().length()>0)
    {
        sitzTypName = sitzTypName + "(N)";
    }
    return sitzTypName;
}
  /**
   * Entry point for patient or therapist goals: finds the goal test's first testsession, creating
   * plans if needed, then offers printing or editing when goals exist and goes straight to editing
   * when none do.
   */
  public void Ziele_actionPerformed() {
    if (patient !=null) {
          if (session.getDbConnection()==null) session.createConnection();
          int gasNr     = AmbOS_Session.GAS_PT_FB_NR;
          int bearbeiter=0;
          Object[] options1 = { "Patienten", "Therapeuten" };
          int res=JOptionPane.showOptionDialog(this, "Bitte ausw\u00e4hlen!", "Ziele",
                                               JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                               null,options1,null);
          // Closing the choice returns; option 0 selects the patient goal test with bearbeiter 1,
          // the other option the therapist goal test with bearbeiter 2.
          if (res==JOptionPane.CLOSED_OPTION) {
             return;
          } else {
             if (res==0) {
                gasNr = AmbOS_Session.GAS_PT_FB_NR;
                bearbeiter=1;
             } else {
                gasNr = AmbOS_Session.GAS_TH_FB_NR;
                bearbeiter=2;
             }
          }
          Vector zileVecBefore = new Vector();
          AmbOS_Testsession firstTestSession = patient.getFirstTestSessionForTest(session, gasNr, bearbeiter);
          // Wenn es keinen Testplan gibt, so muss fuer jede Sitzung ein Testplan
          // erstellt werden und Pat/GAS wird in Datenbank eingetragen
          if (firstTestSession==null) {
              // Plans are created session by session in table order until one contains the goal
              // test; later sessions are left unchanged.
              for (int i = 0; i < sitzungenVector.size(); i++) {
                  AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
                  sitzung.testplanAnlegen(session);
                  firstTestSession = patient.getFirstTestSessionForTestVonSitzung(session, gasNr,
                          bearbeiter, sitzung);
                  if (firstTestSession!=null) {
                      break;
                  }
              }
          }
          // Without a goal testsession the user is told to add the goal questionnaire to a plan
          // first.
          if (firstTestSession!=null) {
            zileVecBefore = getIdeoTexteForTest(firstTestSession);
          } else {
              JOptionPane.showMessageDialog(this,"Ziele k\u00f6nnen nicht eingegeben werden!\n"+
                                            "Es wurde kein Ziel Fragebogen gefunden!\n"+
                                            "Bitte f\u00fcgen Sie erst Ziel Fragebogen (GAS) in Testplan ein!\n");
              return;
          }
          if (zileVecBefore.size()>0) {
             Object[] options2 = { "Drucken", "Bearbeiten"};
             int res1=JOptionPane.showOptionDialog(this, "Bitte ausw\u00e4hlen!", "Ziele",
                                                   JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                                   null,options2,null);
              if (res1==JOptionPane.CLOSED_OPTION) {
                  return;
              } else if (res1==0) { // Drucken
                  // PDF goes to the file provided by GaltaLio_2, A4 with margins 50, 20, 20, 20,
                  // then to the printer.
                  String fileName = GaltaLio_2.getPDFAusgabeDatei().getAbsolutePath();
                  Font font14 = FontFactory.getFont("Times-Roman", 14, Font.NORMAL);
                  Font font12 = FontFactory.getFont("Times-Roman", 12, Font.NORMAL);
                  Font fontFett12 = FontFactory.getFont("Times-Roman", 12, Font.BOLDITALIC);
                  Font font10 = FontFactory.getFont("Times-Roman", 10, Font.NORMAL);
                  Document document = new Document(PageSize.A4, 50, 20, 20, 20);
                  try {

                      PdfWriter.getInstance(document,new FileOutputStream(fileName));
                      document.addAuthor("Zpt");
                      document.addSubject("Zile");
                      document.open();
                      String sqlWhere1=
                        "TESTID="+firstTestSession.getTestID()+
                        " AND PERSONID ="+firstTestSession.getTopicID() +
                        " AND TEXT IS NOT NULL" ;
                      // Goals are the non-empty idiosyncratic texts of the testsession's topic, in
                      // IdioNo order.
                      AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"IDIOSYNCRATICTEXTFORINDIVIDUAL","*", sqlWhere1 ,"ORDER BY IDIONO");
                      Vector ideoTexteVec1 = ds1.getObjectArray(); // fuelle Klassenattribute

                      String anrede="";
                      // Salutation by sex code: W gives "Frau ", M gives "Herrn ", any other value
                      // none.
                      if (patient.getSex().equals("W"))  anrede = "Frau ";  else if (patient.getSex().equals("M")) anrede = "Herrn ";
                      Paragraph p = new Paragraph(
                              new Phrase("Ziele von "+ anrede+ patient.getPatNameVorname(),fontFett12));
                      document.add(p);
                      p = new Paragraph(new Phrase("\n",font10));
                      document.add(p);
                      for(int i=0; i<ideoTexteVec1.size(); i++) {
                         AmbOS_IdioTextForIndividual ob =(AmbOS_IdioTextForIndividual)ideoTexteVec1.elementAt(i);
                         Vector scalePoints = ob.getScalePoints(session);
                         // One borderless table per goal: the goal text spans both columns, then
                         // each scale point gets a bullet image at 40 percent in the narrow 5
                         // percent column and its answer text in the 95 percent column.
                         Table scaleTable = new Table(2);  // Tabelle mit 2 Spalten anlegen
                         int headerwidths1[] = {5, 95} ;        // Breite der Tabellenkolonnen in %
                         scaleTable.setWidths(headerwidths1);
                         scaleTable.setWidth(100);              // Breite in % bezogen auf PageSize
                         p = new Paragraph(new Phrase(ob.getIdioText(),font14));
                         Cell cell = new Cell();
                         cell.add(p);
                         cell.setHorizontalAlignment(Table.ALIGN_LEFT);
                         cell.setVerticalAlignment(Table.ALIGN_TOP);
                         cell.setBorderWidth(0);
                         cell.setColspan(2);
                         scaleTable.addCell(cell);

                         for (int j=0; j<scalePoints.size(); j++) {
                            AmbOS_AnswerscalePoint scaleP = (AmbOS_AnswerscalePoint)scalePoints.elementAt(j);
                            cell = new Cell();
                            Image image = Image.getInstance(getSystemResourceAsByte("TherOS_icons/Aufzaehlung.jpg"));
                            image.scalePercent(40);
                            cell.add(image);
                            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
                            cell.setVerticalAlignment(Table.ALIGN_BOTTOM);
                            cell.setBorderWidth(0);
                            scaleTable.addCell(cell);
                            p = new Paragraph(new Phrase(scaleP.getAnswerText(),font12));
                            cell = new Cell();
                            cell.add(p);
                            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
                            cell.setVerticalAlignment(Table.ALIGN_TOP);
                            cell.setBorderWidth(0);
                            scaleTable.addCell(cell);
                         }
                         scaleTable.setBorderWidth(0);        // border width in point
                         scaleTable.setCellsFitPage(true);
                         document.add(scaleTable);
                         p = new Paragraph(new Phrase("\n",font10));
                         document.add(p);
                      }
                      // The document is closed before printing so the file is complete; any
                      // failure is printed and ends the action.
                      document.close();
                      // A PDF Document is available now.
                      sendToPrinter(fileName);
                      return;
                  } catch (Exception e1) {
                     e1.printStackTrace();
                     return;
                  }
              } else {  // Bearbeiten
                  // Bearbeiten and the no-goals case both lead to zieleBearbeiten with the same
                  // role and test.
                  zieleBearbeiten(bearbeiter,gasNr,firstTestSession);
              }
          } else {
              zieleBearbeiten(bearbeiter,gasNr,firstTestSession);
          }

    }
 }


}
