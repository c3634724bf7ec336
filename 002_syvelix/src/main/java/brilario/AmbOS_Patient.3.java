package brilario;

import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

//Bean-Klasse zur Beschreibung der Tabelle Klient
public class AmbOS_Patient {

	//Attribute der Tabelle
	//Primaerschluessel der Tabelle
	//PatientNr 
	private long patient_nr = 0;
	
	//Liste mit Sitzungen des Patienten (Ablaufplan)
	private Vector ablaufplan = new Vector(); 	
	
	//Gibt die Sitzung zurueck, auf die die uebergebenen Werte passen
	public AmbOS_Sitzung getEineSitungenVomTypUndDatum(AmbOS_Session session, int sitzTyp, Date datum)
	{
		String tempDatum = TherOS_Format.dateTostringToYYYYMMDDForDB(datum);
		AmbOS_Sitzung sitzung = null;
		// The date string is appended to the SQL as returned by the formatter. Only the first
		// match in date and number order is returned, or null if none exists.
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTyp + " AND SITZUNGS_DATUM=" +tempDatum;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");		
		Vector v = ds.getObjectArray();
		if(v.size()>0)
		{
			sitzung = (AmbOS_Sitzung) v.elementAt(0);
		}
		return sitzung;
	}
	
	//Gibt die Sitzungen vom uebergebenen Typ zurueck
	public Vector getSitungenVomTyp(AmbOS_Session session, int sitzTyp)
	{
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTyp;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		return v;
	}	
	
	//Eine Liste mit allen stattgefundenen Sitzungen
	public Vector getAlleStattGefSitzungen(AmbOS_Session session)
	{
		// "Took place" means the session date is strictly before the plan date from
		// getDateForAblaufPlanString. Sessions on that date count as not yet held.
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();
		return v;
	}
	
	//Eine Liste mit allen stattgefundenen Sitzungen, die absteigend nach dem Datum geordnet werden
	public Vector getAlleStattGefSitzungenAbWaertsDatum(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();
		return v;
	}

	//Gibt true zurueck, falls die Therapie abgeschlossen ist, d.h. eine Sitzung vom Typ Therapieende stattgefunden hat
	public boolean istThAbgeschlossen(AmbOS_Session session)
	{		
		// TH_END_TYPEN is placed directly after IN, so it must already be a parenthesised list.
		// Any matching past session makes the therapy count as finished.
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_DATUM<"+TherOS_Format.getDateForAblaufPlanString()+" AND SITZUNGSTYPEN_NR IN " + session.TH_END_TYPEN;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
		Vector v = ds.getObjectArray();
		if(v.size() > 0)
		{
			return true;
		}
		return false;
	}
	
	//Eine Liste mit allen Sitzungen
	public Vector getAlleSitzungen(AmbOS_Session session)
	{		
		String sqlWhere = this.initWhereCmd();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector v = ds.getObjectArray();
		return v;
	}
	
	//Die Sitzung, auf die die uebergebene Sitzungs Nr passt	
	public AmbOS_Sitzung getSitzungUeberSitzungsNr(AmbOS_Session session, long sitzungsNR)
	{
		// The search is limited to this patient, so a session number of another patient yields
		// null.
		String sqlWhere = this.initWhereCmd() + " AND SITZUNGS_NR="+sitzungsNR;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung s = (AmbOS_Sitzung)v.elementAt(0);
			return s;
		}
		return null;
	}
	
	//Die Nummer der aktuellen Sitzung, d.h. Anzahl der stattgefundenen Sitzungen + 1
	public int getAktuelleReinfolge(AmbOS_Session session)
	{
		// The order number is the count of past sessions plus one. With 3 held sessions the
		// current one is 4, and with none it is 1.
		Vector vec = this.getAlleStattGefSitzungen(session);
		return vec.size() +1;
	}
	
	//Die stattgefundenen Sitzungen des Patienten werden aufsaddiert (z.B. es gab 6 Psychotherapiestunden und 2 Rollenspiele
	// => Zusammenfassung:   Psychotherapiestunden: 6		
	//							Rollenspiel:				2
	public Hashtable zusammenfassungVonStattGefSitz(AmbOS_Session session)
	{
		// The key is the billing code, or the type name when the code is empty. Time types add the
		// multiplier and unit types add 1. For example, 6 held units of one type and 2 time
		// sessions with multiplier 3 give 6 and 6.
		Hashtable zusammenFassung = new Hashtable();
		//getAlleStattGefSitzungen liefert eine Liste alle stattgefundenen Sitzungen des Patienten
		Vector stattGefSitzVec = this.getAlleStattGefSitzungen(session);
		
		//Die stattgefundenen Sitzungen werden durchgetan und Sitzzeiten werden aufsaddiert
		int i = 0;
		while(i < stattGefSitzVec.size())
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattGefSitzVec.elementAt(i);
			//Bestimmen ob es sich um einen Zeit- oder Einheitentyp handelt, um die richtigen Zeiten zu addieren
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);			
			// Sessions whose type cannot be resolved are left out of the summary entirely.
			if(sitzTyp != null)
			{
				//Die Abrechnungsziffer der Sitzung erfahren. Ist diese nicht vorhanden, dann wird der Name des Sitzungstyps als Schluessel benutzt.
				String sitzStr = sitzung.getAbrecnungsZiffer(session);
				if(sitzStr.length()==0)
				{
					//als Schluessel wird Name des Sitzungstyps benutzt
					sitzStr = sitzTyp.getName();
				}
				int stunden = 0;
				if(sitzTyp.getZeitFlagBol())
				{
					//bei Zeittypen wird die abgerechnete Anzahl verwendet, die hier als Multiplikator dient
					stunden = sitzung.getMultiplikator(session);
				}
				else
				{
					//bei Einheitentypen wird die Anzahl der stattgefunden Sitzungen verwendet
					stunden = 1;
				}
				//Die Sitzungseinheiten werden geprueft, ob sie bereits in der Zusammenfassung existieren.
				Integer sitz = (Integer)zusammenFassung.get(sitzStr);
				if(sitz==null)
				{
					//Die Sitzungseinheit existiert noch nicht => Beginn mit der Anzahl dieser Sitzung
					zusammenFassung.put(sitzStr, new Integer(stunden));
				}
				else
				{
					//Die Sitzungseinheit existiert bereits. Es wird nur die Zeit aufsaddiert.
					zusammenFassung.put(sitzStr, new Integer(sitz.intValue() + stunden));
				}
			}
			i++;
		}
		return zusammenFassung;
	}
	
	//Es liefer alle bereits gemachte Sessions, die bei der uebergebenen Test ID haben. Die Benutzer ID erlaubt die daten von TH oder Pat zu holen. 
	public Vector getAlleTestSessionForTest(AmbOS_Session session, int testNr, int bearb)
	{
		// The result follows the order of the plan sessions and then of each session's test plan
		// entries. Duplicates are kept when several entries match the test.
		Vector ablVec = this.getAblaufplan(session);
		Vector testSessionVec = new Vector();		
		
		for(int i = 0; i < ablVec.size(); i++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)ablVec.elementAt(i);
			//es werden alle sitzung vom Test plan bekommen.
			Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
						
			for(int j = 0; j < testSitzSessionVec.size(); j++)
			{
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
				//Jetzt haben wir hier die verlinkte Tabelle innerhalb der Test Session. Es wird nochmals geprueft, ob die Test Id innerhalb der 
				//verlinkten Tabelle mit der uebergebenen ID matcht.
				if(sitzTestsession.getTestId() == testNr)
				{
					//Eine passende Session wurde gefunden. Daten werden geholt.
					AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
					testSessionVec.add(testSession);
				}
			}
		}
		return testSessionVec;
	}
	//Es liefer die erste gemachte Session, die bei der uebergebenen Test ID haben. Die Benutzer ID erlaubt die daten von TH oder Pat zu holen. 
	public AmbOS_Testsession getFirstTestSessionForTest(AmbOS_Session session, int testNr, int bearb)
	{
		// The first match in plan order wins. Null is returned when no session holds the test for
		// this editor.
		Vector ablVec = this.getAblaufplan(session);
		
		for(int i = 0; i < ablVec.size(); i++)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)ablVec.elementAt(i);
			//es werden alle sitzung vom Test plan bekommen.
			Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
						
			for(int j = 0; j < testSitzSessionVec.size(); j++)
			{
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
				//Jetzt haben wir hier die verlinkte Tabelle innerhalb der Test Session. Es wird nochmals geprueft, ob die Test Id innerhalb der 
				//verlinkten Tabelle mit der uebergebenen ID matcht.
				if(sitzTestsession.getTestId() == testNr)
				{
					//Die erste Session wurde geliefert. Daten werden geholt.
					AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
					return testSession;
				}
			}
		}
		return null;
	}
	
	//Es liefer die erste gemachte Session der uebergebenen Sitzung, die bei der uebergebenen Test ID haben. Die Benutzer ID erlaubt die daten von TH oder Pat zu holen. 
	public AmbOS_Testsession getFirstTestSessionForTestVonSitzung(AmbOS_Session session, int testNr, int bearb, AmbOS_Sitzung sitzung)
	{					
		//es werden alle sitzung vom Test plan bekommen.
		Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
		// Only the given session is searched. Null is returned when its test plan for this editor
		// has no matching test.
		for(int j = 0; j < testSitzSessionVec.size(); j++)
		{
			AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			//Jetzt haben wir hier die verlinkte Tabelle innerhalb der Test Session. Es wird nochmals geprueft, ob die Test Id innerhalb der 
			//verlinkten Tabelle mit der uebergebenen ID matcht.
			if(sitzTestsession.getTestId() == testNr)
			{
				//Die erste Session wurde geliefert. Daten werden geholt.
				AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
				return testSession;
			}
		}		
		return null;
	}
	
	//Die Testplan Sitzungen holen
	public AmbOS_Sitzung getAlleUnsichtbareSitzung(AmbOS_Session session)
	{
		// Only the first invisible session found is returned, with no ordering. Null is returned
		// when there is none.
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung;
		}
		return null;
	}
	//Alle Testplan Sitzungen vom Typ holen
	public Vector getUnsichtbareSitzungenVomTyp(AmbOS_Session session, int typ)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J' AND SITZUNGSTYPEN_NR="+typ;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		return v;
	}
	
	//Die Testplan Sitzungen vom Typ holen
	public AmbOS_Sitzung getUnsichtbareSitzungVomTyp(AmbOS_Session session, int typ)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J' AND SITZUNGSTYPEN_NR="+typ;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung;
		}
		return null;
	}
	
	//Die Testplan Sitzungen holen
	public AmbOS_Sitzung getTestplanSitzung(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung;
		}
		return null;
	}
	
	//Ist ein Test im Testplan?
	public AmbOS_Testsession istGASInTestplan(AmbOS_Session session, int GAS_Nr)
	{
		AmbOS_Testsession testSession = null;
		// Only editor 1's plans are searched. The first matching test across all invisible
		// sessions is returned, or null.
		Vector unsitbareVec = this.getUnsichtbareSitzungen(session);
		for(int i = 0; i < unsitbareVec.size(); i++)
		{
			AmbOS_Sitzung testPlanSitzung = (AmbOS_Sitzung)unsitbareVec.elementAt(i);
			if(testPlanSitzung != null)
			{
				Vector testSitzSessionVec = testPlanSitzung.getTestPlanBezogenAufBearb(1, session);
				for(int j = 0; j < testSitzSessionVec.size(); j++)
				{
					AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
					if(sts.getTestId() == GAS_Nr)
					{
						testSession = sts.getTestsession(session);
						return testSession;
					}				
				}
			}
		}	
		return null;
	}
	
	//Geben den Testplan der bezueglich eine Sitzung ID Fuer Test OS
	public Vector getTestplanFuerTestOS(long sitzId, AmbOS_Session session, int bearbeiter)
	{
		// An empty Vector is returned instead of null when no invisible session with this number
		// belongs to the patient.
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J' AND SITZUNGS_NR="+sitzId;
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector v = ds.getObjectArray();		
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			return sitzung.getTestPlanBezogenAufBearb(bearbeiter, session);			
		}
		return new Vector();
	}
	
	//Geben alle unsichtbaren Sitzungen
	public Vector getUnsichtbareSitzungen(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		return v;
	}
	
	//Gibt es mehre Testplaene
	public boolean gibtEsMehrereTPlaene(AmbOS_Session session)
	{
		String sqlWhere = this.initWhereCmd() + " AND UNSICHTBAR='J'";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		//getObjectArray evaluiert die Daten des Datenbankabrufs und setzt die Vektoren
		Vector v = ds.getObjectArray();		
		// Only the first invisible session is examined. True requires non-empty plans for both
		// editor 1 and editor 2.
		if(v.size() > 0)
		{
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
			Vector testplan1 = sitzung.getTestPlanBezogenAufBearb(1, session);
			Vector testplan2 = sitzung.getTestPlanBezogenAufBearb(2, session);
			if(testplan1.size() > 0 && testplan2.size() > 0)
			{
				return true;
			}		
		}
		return false;
	}
	
	//Erzeugt die Sitzungen des Ablaufplans aus dem Ablaufplanprototyp und verknuepft den Patienten mit dem Ablaufplanprototyp.
	//Die Sitzungen werden ab dem Ablaufplandatum bzw. nach der letzten vorhandenen Sitzung taeglich angelegt.
	public boolean createAblaufplan(AmbOS_Session session, AmbOS_Ablaufplanprototyp ablaufplanprototyp, Vector diagnosenNrVec)
	{
		//Erstelle die Verknuefung zwischen Patient und Ablaufplanprototyp
		this.speichereProjCombNr(session, ablaufplanprototyp.getID());
		
		//Startdatum ist das Datum fuer den Ablaufplan
		Calendar calenderDate = Calendar.getInstance();	
		calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
		
		AmbOS_Sitzung sitzung = null;					
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		//Gibt es bereits Sitzungen ab diesem Datum, so wird nach der letzten Sitzung begonnen.		
		Date maxDate = (Date)ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, this.initWhereCmd());
		// An existing session on or after the plan date moves the start to the day after the last
		// session. The loop then adds one more day before each new session. With a last session on
		// the 10th, the first new session falls on the 12th. With no later session and a plan date
		// of the 10th, it falls on the 11th.
		if(maxDate != null && (maxDate.compareTo(calenderDate.getTime())==0 ||maxDate.after(calenderDate.getTime())))
		{						
			calenderDate.setTime(maxDate);
			calenderDate.add( Calendar.DATE, 1);
		}
		Long sitzNr = new Long(0);
		Integer sitzTypNr = new Integer(0);
		int i = 0;
		//Ablaufplan des Prototyps, sortiert nach den Schluesseln
		Hashtable ablaufplan = ablaufplanprototyp.getAblaufplan(session);
		// The keys are sorted in their natural order, so they must be mutually comparable. The
		// sessions get consecutive days in that key order, not in the table's iteration order.
		Vector v = new Vector(ablaufplan.keySet());
		Collections.sort(v);		
		Iterator it = v.iterator();		
		Vector sqlCommads = new Vector();
		while(it.hasNext())
		{
			i++;
			// The day is advanced before the session is created, so no new session ever lands on
			// the start date itself.
			calenderDate.add( Calendar.DATE, 1);			
			
			sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
			sitzTypNr = (Integer)ablaufplan.get(it.next());			
			AmbOS_Sitzungstyp sitzTyp = session.smallTableDict.getSitzTypMitNr(sitzTypNr);
			//Die Testplan Sitzung vom selben Sitzungstyp
			AmbOS_Sitzung unsichtbareSitzung = this.getUnsichtbareSitzungVomTyp(session, sitzTypNr);
			sitzung = new AmbOS_Sitzung();		
			sitzung.setDatum(calenderDate.getTime());						
			sitzung.setKlient_nr(this.patient_nr);			
			sitzung.setSitzungs_nr(sitzNr);
			sitzung.setSitzungstyp_nr(sitzTypNr);
			sitzung.setAblaufplanPT_ID(ablaufplanprototyp.getID());
			//Platzhalter, damit dort was gespeichert werden kann
			sitzung.setMerkmal("-");
			//Im aktiven IV-Projekt wird die Projekt ID des Instituts uebernommen
			if(session.istAktivInIVProjekt() && !session.getInstitutObjekt().getIvProjekID().equals(""))
			{
				sitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
			}
			//Ist der Patient Bearbeiter dieses Sitzungstyps?
			if(sitzTyp.istPatBearbeiter())
			{				
				sitzung.setBearbeiter_Pat("J");
			}
			else
			{
				//keine Bearbeitung durch den Pat.
				sitzung.setBearbeiter_Pat("N");
			}
			sqlCommads.add(sitzung.getInsertCmd(session));
            // Returning false here leaves the project link and any sessions already inserted in
            // place. Only the KLIENT flag at the end is skipped.
            if(!ds.executeCommand(sitzung.getInsertCmd(session), session))
            {
            	return false;
            }
            //Die IV-Projekt ID der Sitzung speichern
            sitzung.speicherIvProjekID(session);
            //Bei ZPT Instituten wird der Testplan der Sitzung angelegt
            if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
			{				
				// The test plan session of the same type is looked up before the new session is
				// built. It is null when the patient has none of that type.
				if(!sitzung.speicherTestplan(session, null, unsichtbareSitzung, ablaufplanprototyp.getID(), diagnosenNrVec))
				{
					return false;
				}
			}			
	
		}
		//nur wenn ueberall positiv, dann mache eintrag der Ablaufplan_vorhanden
		String update = "UPDATE " + "KLIENT" + " SET ABLAUFPLAN_VORHANDEN='J' WHERE KLIENT_NR=" + this.getPatient_nr();
		ds.executeCommand(update, session);
		
		return true;
	}
	
	//Erzeugt den Ablaufplan ueber mehrere Ablaufplanprototypen
	public boolean createAblaufplanUeberMehrerePT(AmbOS_Session session, Vector ablaufplanprototypVec, Vector diagnosenNrVec, int projektId)
	{
		//Startdatum ist das Datum fuer den Ablaufplan
		Calendar calenderDate = Calendar.getInstance();	
		calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
		
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		//Gibt es bereits Sitzungen ab diesem Datum, so wird vom Datum der letzten Sitzung ausgegangen.		
		Date maxDate = (Date)ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, this.initWhereCmd());
		// Unlike createAblaufplan, the start stays on the last session's date. The first new
		// session lands ten days later, e.g. last session on the 1st gives the 11th.
		if(maxDate != null && (maxDate.compareTo(calenderDate.getTime())==0 || maxDate.after(calenderDate.getTime())))
		{						
			calenderDate.setTime(maxDate);
		}
		Long sitzNr = new Long(0);
		Integer sitzTypNr = new Integer(0);
		AmbOS_Sitzungstyp sitzTyp = null;
		
		int i = 0;
		int pt = 0;
		//Die einzelnen Ablaufplanprototypen sind uebergebenen
		while (pt < ablaufplanprototypVec.size())
		{
			AmbOS_Ablaufplanprototyp abPT = (AmbOS_Ablaufplanprototyp)ablaufplanprototypVec.elementAt(pt);
			//Die Verbindungsnummer aus der Projekt Combi
			this.setProjCombNr(abPT.getID());
			Hashtable ablaufplan;
			ablaufplan = abPT.getAblaufplan(session);				
			//Die Ablaufplankeys sind Reinfolgenummer
			Vector v = new Vector(ablaufplan.keySet());
			Collections.sort(v);
			Iterator it = v.iterator();
			// The order number i restarts at 1 for each prototype and is passed on as the
			// session's order.
			i = 0;
			while(it.hasNext())
			{
				i++;
				//Abstand von zehn Tagen zwischen den Sitzungen
				calenderDate.add( Calendar.DATE, 10);
				
				sitzNr = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
				sitzTypNr = (Integer)ablaufplan.get(it.next());
				// ds is replaced by a query object here. The next sequence value and the final
				// update therefore go through the most recently created data source.
				ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "SITZUNGSTYPEN_NR="+sitzTypNr, "");
				Vector vec = ds.getObjectArray();
				// A type number with no SITZUNGSTYPEN row is skipped. Its ten days are still
				// added, so a gap remains in the plan.
				if(vec.size()>0)
				{
					sitzTyp = (AmbOS_Sitzungstyp)vec.elementAt(0);					
					this.insertNewSitzungMitTestErgebnisse(sitzTyp, null, i, session);
				}									
			}
			pt++;	
		}
		
		// This is set even if no prototype was passed or no session was inserted.
		String update = "UPDATE " + "KLIENT" + " SET ABLAUFPLAN_VORHANDEN='J' WHERE KLIENT_NR=" + this.getPatient_nr();
		ds.executeCommand(update, session);
		
		return true;
	}	
}
