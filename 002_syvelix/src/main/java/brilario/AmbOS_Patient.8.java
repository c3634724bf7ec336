package brilario;

import GaltaLio.TherOS_Format;
import java.util.Date;
import java.util.Vector;

/**
 * Encapsulates data about the patient.
 */
public class AmbOS_Patient
{
    private String chiffre = ""; //fall nr / Chiffre
    private long patient_nr = 0;  //Klienten nr
    
    private Date aenderungsdatum;
    private String updateString = "UPDATE KLIENT SET ";

    public String getUpdateCmd()
    {
	return "";
    }

    public String getUpdateCmdForIV (AmbOS_Patient object)
    {
	updateString = "UPDATE KLIENT SET ";
        if (!equals (object))
            return updateString;
        else
            return "";
    }

    public Date getAenderungsdatum (){
	return aenderungsdatum;
    }

    public void setAenderungsdatum (Date newAenderungsdatum){
        aenderungsdatum = newAenderungsdatum;
    }

    private Date antragStellungsDatum = null;
    private long elefant_nr = 0;
    private String mitgliedsNr;
    private String standort = "";
    private Vector bewilligungenVec = new Vector ();
    private Vector scheinVec = new Vector ();

    public int getAnzahlStattgefSitzungenAusserProba (AmbOS_Session session)
    {
        //alle SItzungen die stattgefunden haben ausser probatorischsitzungen
        String sqlWhere = initWhereCmd ()+ " AND PROBATORISCH!='J' AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "order by sitzungs_datum");
        Vector probaSitzVec = ds.getObjectArray ();
        int anzahl = 0;
        for (int i = 0; i<probaSitzVec.size (); i++)
        {
            AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)probaSitzVec.elementAt (i);
            if (tmpSitzung.istEinzelTherapieTyp (session))
                anzahl++;
        }
        return anzahl;
    }

    public Double getAnzahlGelaufeneEinzelThSitz (AmbOS_Session session)
    {
        String sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "order by sitzungs_datum");
        Vector sitzungenVector = ds.getObjectArray ();
        double einheiten = 0;
        double einheit = 0;
        for (int i = 0; i<sitzungenVector.size (); i++)
        {
            AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt (i);
            AmbOS_Sitzungstyp sitzTyp = tmpSitzung.getSitzungsTyp (session);
            if (sitzTyp.istEinzelTherapieTyp ())
            {
                einheit = tmpSitzung.getEinheiten (session);
                einheiten = einheiten+ einheit;
            }
        }
        return new Double (einheiten);
    }

    public Vector getProbaSitzVec (AmbOS_Session session)
    {
        String sqlWhere = "";
        if (session.getINSTITUT_NAME ().toUpperCase ().startsWith ("ZPT"))
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ()+" AND PROBATORISCH='J'"+" AND SITZUNGSTYPEN_NR IN("+AmbOS_Session.probaTypenStr+")";
        else
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ()+" AND SITZUNGSTYPEN_NR IN("+AmbOS_Session.probaTypenStr+")";
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector probaSitzVec = ds.getObjectArray ();
        return probaSitzVec;
    }
       
    public Date getAntragStellungsDatum ()
    {
       if (bewilligungenVec.size ()==0)
           return null;
       AmbOS_Patient_Bewilligung bw = (AmbOS_Patient_Bewilligung)bewilligungenVec.lastElement ();
       return bw.getAntrgaStellDatum ();
    }

    public void setAntragStellungsDatum (Date newAntragStellungsDatum){
        antragStellungsDatum = newAntragStellungsDatum;
    }

    private String handy="";
    private String email="";

    public String getHandy () {
	return handy;
    }

    public void setHandy (String newHandy){
	handy = newHandy;
    }

    public String getEmail (){
	return email;
    }

    public void setEmail (String newEmail){
	email = newEmail;
    }

    private int supervisor_nr = 0;
    private Vector dienstleister;

    public Vector getDienstleisterNrVec (AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+patient_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "order by DIENSTL_NR");
        dienstleister = ds.getObjectArray ();
        return dienstleister;
    }

    public boolean istDienstleisterMitRolle (int dinstNr ,int rolle, AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+patient_nr+" AND DIENSTL_NR="+dinstNr+" AND ROLLEN_NR="+rolle;
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "order by DIENSTL_NR");
        dienstleister = ds.getObjectArray ();
        if (dienstleister.size ()>0)
            return true;
        else
            return false;
    }

    public void deleteDienstleisterZuOrd (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String delCmd = "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE klient_nr="+patient_nr;
        ds.executeCommand (delCmd, session);
    }

    public Vector getDienstleisterRollenVec (AmbOS_Session session, int dienstNr)
    {
        String sqlWhere = "klient_nr="+patient_nr + " AND DIENSTL_NR="+dienstNr;
        AmbOS_DataSource dataSource1 = new AmbOS_DataSource (session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhere, "order by DIENSTL_NR");
        dienstleister = dataSource1.getObjectArray ();
        return dienstleister;
    }

    public void speicherDienstleister (Vector newDienstleister, AmbOS_Session session)
    {
        Vector sqlCommans = new Vector ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String delCmd = "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE klient_nr="+patient_nr;
        ds.executeCommand (delCmd, session);
        for (int i = 0; i<newDienstleister.size (); i++)
        {
            AmbOS_Klient_Dienstl_Rolle dr = (AmbOS_Klient_Dienstl_Rolle)newDienstleister.elementAt (i);
            sqlCommans.add (dr.getInsertCmd ());
        }
        ds.executeCommandsBatch (sqlCommans, session);
        setDienstleister (newDienstleister);
    }

    public void setDienstleister (Vector newDienstleister)
    {
	dienstleister = newDienstleister;
    }

    public long getElefant_nr (){
	return elefant_nr;
    }

    public void setElefant_nr (long newElefant_nr){
	elefant_nr = newElefant_nr;
    }

    public void speicherElefantNr (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET ELEFANT_NR="+elefant_nr+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }


    public void speicherSupervisor (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET SUPERVISOR_NR="+supervisor_nr+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }

    private int rechungsTarif=0;

    public void speicherRechnungsTarifID (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET RECHNUNGSTARIFE_ID="+rechungsTarif+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }

    private int gebOrdId =0;

    public void speicherGebOrdnungID (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        updateString = "UPDATE KLIENT SET GEB_ORDNUNG_ID="+gebOrdId+" WHERE KLIENT_NR="+patient_nr;
        ds.executeCommand (updateString, session);
    }

    public String getMitgliedsNr ()  {
	return mitgliedsNr;
    }

    public void setMitgliedsNr (String newMitgliedsNr){
	mitgliedsNr = newMitgliedsNr;
    }

    public Vector getRechnungen (AmbOS_Session session)
    {
        String sqlWhere = "klient_nr="+patient_nr;
        AmbOS_DataSource dataSource = new AmbOS_DataSource (session, "ZPT_RECHNUNG", "*", sqlWhere, "order by DATUM");
        Vector rechnungen = dataSource.getObjectArray ();
        return rechnungen;
    }

    public boolean isTherapieBeendetVonBis (AmbOS_Session session, String von, String bis)
    {
        String sqlWhere = "";
        // quotes in the date strings are doubled so they stay inside the SQL literal
        if (!von.equals (""))
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM>='"+String.valueOf (von).replace ("'", "''")+"' AND SITZUNGS_DATUM<='"+String.valueOf (bis).replace ("'", "''")+"' AND SITZUNGSTYPEN_NR IN"+AmbOS_Session.TH_END_TYPEN;
        else
            sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM<='"+String.valueOf (bis).replace ("'", "''")+"' AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ()+" AND SITZUNGSTYPEN_NR IN"+AmbOS_Session.TH_END_TYPEN;

        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray ();
        if (ablaufplan.size ()>0)
            return true;
        else
            return false;
    }

    public boolean isTherapieBeendetAbolut (AmbOS_Session session, String von)
    {
        String sqlWhere = initWhereCmd ()+" AND SITZUNGS_DATUM>'"+String.valueOf (von).replace ("'", "''")+"' AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray ();
        if (ablaufplan.size ()==0)
            return true;
        else
            return false;
    }
    public boolean isTherapieBeendet (AmbOS_Session session)
    {
        AmbOS_TherapieZustand tPhase = AmbOS_Session.smallTableDict.getThPaseOb (getThPase ());
        if (tPhase!=null&&tPhase.getTherapieZustand ().toUpperCase ().contains ("THERAPIEBEENDET"))
            return true;
        
        //abbrecher auf jeden fall als Therapiebeendet speichern
        if (tPhase!=null&&tPhase.getTherapieZustand ().toUpperCase ().contains ("ABBRECHER"))
        {
            AmbOS_TherapieZustand tPhaseTE = AmbOS_Session.smallTableDict.getThPaseOb ("THERAPIEBEENDET");
            if (tPhaseTE!=null)
            {
                
                setThPase (tPhaseTE.getId ());
                setZustand ("E");
                speicherThPase (session);
            }
            
            return true;
        }

        String sqlWhere = initWhereCmd ()+" AND SITZUNGSTYPEN_NR IN"+AmbOS_Session.TH_END_TYPEN+" AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector ablaufplan = ds.getObjectArray ();
        if (ablaufplan.size ()>0)
        {
            AmbOS_TherapieZustand tPhaseTE = AmbOS_Session.smallTableDict.getThPaseOb ("THERAPIEBEENDET");
            if (tPhaseTE!=null)
            {
                setThPase (tPhaseTE.getId ());
                setZustand ("E");
                speicherThPase (session);
            }
            return true;
        }

        
        return false;
    }

    public void setElefantNrNull (AmbOS_Session session)
    {
	AmbOS_DataSource ds = new AmbOS_DataSource (session);
	updateString = "UPDATE KLIENT SET ELEFANT_NR=NULL  WHERE KLIENT_NR="+patient_nr;
	ds.executeCommand (updateString, session);
    }

    public void setFallNrNull (AmbOS_Session session)
    {
	AmbOS_DataSource ds = new AmbOS_DataSource (session);
	updateString = "UPDATE KLIENT SET FALL_NR=NULL WHERE KLIENT_NR="+patient_nr;
	ds.executeCommand (updateString, session);
    }

    public boolean speicherFallNr (AmbOS_Session session,String fallNr)
    {
	chiffre = fallNr;
        updateString = "UPDATE KLIENT SET FALL_NR='"+String.valueOf (fallNr).replace ("'", "''")+"'  WHERE KLIENT_NR="+patient_nr;

        return session.ds.executeCommand (updateString, session);
    }

    public void setElefantNrNull (AmbOS_Session session,int oldelfNr)
    {
	updateString = "UPDATE KLIENT SET ELEFANT_NR=NULL WHERE ELEFANT_NR="+oldelfNr;
	session.ds.executeCommand (updateString, session);
    }

    public void speicherElefantNr (AmbOS_Session session,int newElefant_nr)
    {
	setElefantNrNull (session,newElefant_nr);
	elefant_nr = newElefant_nr;
	updateString = "UPDATE KLIENT SET ELEFANT_NR="+newElefant_nr+" WHERE KLIENT_NR="+patient_nr;
	session.ds.executeCommand (updateString, session);
    }

    public void speicherStandOrt (AmbOS_Session session,String standOrt)
    {
	AmbOS_DataSource ds = new AmbOS_DataSource (session);
	standort = standOrt;
	updateString = "UPDATE KLIENT SET STANDORT='"+String.valueOf (standort).replace ("'", "''")+"' WHERE KLIENT_NR="+patient_nr;
	ds.executeCommand (updateString, session);
    }
    
    public AmbOS_Kl_Schein_Quartal getScheinObjekt (String quartalStr)
    {
        Vector tmpVec = new Vector ();
		AmbOS_Kl_Schein_Quartal klScheinQueral = null;
        for (int i = 0; i<scheinVec.size (); i++)
        {
            AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheinVec.elementAt (i);
            if (klSchein.getQuartal ().trim ().equals (quartalStr))
                tmpVec.add (klSchein);
        }
        if (tmpVec.size ()==1)
            klScheinQueral = (AmbOS_Kl_Schein_Quartal)tmpVec.elementAt (0);
        else
            klScheinQueral = null; //no unique value for the quarter, so none is used
        return klScheinQueral;
    }
    public AmbOS_Kl_Schein_Quartal getScheinObjektMitNr (int scheinNr)
    {
        for (int i = 0; i<scheinVec.size (); i++)
        {
            AmbOS_Kl_Schein_Quartal klSchein = (AmbOS_Kl_Schein_Quartal)scheinVec.elementAt (i);
            if (klSchein.getSchein_nr ()==scheinNr)
                return klSchein;
        }
        return null;
    }

    public void updateScheinVec (AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+getPatient_nr ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_KL_SCHEIN_QURTAL", "*", sqlWhere, "ORDER BY SCHEIN_NR");
         scheinVec = ds.getObjectArray ();
        setScheinVec (scheinVec);
    }

    public boolean deleteScheinFuerQuartal (AmbOS_Session session, String quatal)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE  KLIENT_NR="+getPatient_nr ()+" AND QUARTAL='"+String.valueOf (quatal).replace ("'", "''")+"'";
        return ds.executeCommand (deleteCmd, session);

    }

    public boolean deleteScheine (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE  KLIENT_NR="+getPatient_nr ();
        return ds.executeCommand (deleteCmd, session);

    }
    
    public boolean deleteTherapieGuppeZuOrdnug (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_TH_GR_KLIENT WHERE  KLIENT_NR="+getPatient_nr ();
        return ds.executeCommand (deleteCmd, session);

    }
    
    public boolean deleteBewilligungen (AmbOS_Session session)
    {
        AmbOS_DataSource ds = new AmbOS_DataSource (session);
        String deleteCmd = "DELETE FROM ZPT_BEWILLIGUNG WHERE  KLIENT_NR="+getPatient_nr ();
        return ds.executeCommand (deleteCmd, session);

    }
    
    public void updateBewillVec (AmbOS_Session session)
    {
        String sqlWhere = "KLIENT_NR="+getPatient_nr ();
        AmbOS_DataSource ds = new AmbOS_DataSource (session, "ZPT_BEWILLIGUNG", "*", sqlWhere, "ORDER BY KOSTENZUSAGE_DATUM");
        bewilligungenVec = ds.getObjectArray ();
    }
}
