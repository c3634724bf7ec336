package brilario;

import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
* Entitäts Objekt, das einen Klienten und alle Methoden, die sich
* auf diesen Begriff beziehen zusammenfasst.
* Ein Klient hat 0, 1 oder mehrere zugeordnete
* Bezugspersonen. */
public class AmbOS_Patient{
    private String plz = "";
    private long patient_nr_old = 0;
    private String sex = "";
    private Vector ablaufplan = new Vector();
	private Vector bewilligungenVec = new Vector(); /* Typ von Objekten 'AmbOS_Patient_Bewilligung' */
	private String behandlerInst = "";
	private int restKontigenPatient = 0;
	private int restKonkigentBezugsperson = 0;
	private int bewillStundenPatient = 0;
	private int bewillStundenBezugsperson = 0;
	private String kiJuPatient = "N";
	private String chiffre = "";
	private int rechungsTarif = 0;
	private int gebOrdId = 0;


  public void setBehandlerInst(String behandlerInst)
  {
    this.behandlerInst = behandlerInst;
  }

  public String getBehandlerInst()
  {
    return behandlerInst;
  }


   public void insertEineSitzung(AmbOS_Sitzungstyp sitzTyp, AmbOS_Session session){
       AmbOS_DataSource ds = new AmbOS_DataSource(session);
    	  Calendar calenderDate = Calendar.getInstance();
          AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();

          neuSitzung.setKlient_nr(getPatient_nr());
          neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
          neuSitzung.setTherapeut_nr(getTherapeut_nr());
          neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
    	  // The session type's patient-editor flag is stored as "J" or "N".
    	  if (sitzTyp.istPatBearbeiter()){
    		  neuSitzung.setBearbeiter_Pat("J");
    	  }else{
    		  neuSitzung.setBearbeiter_Pat("N");
    	  }

		  neuSitzung.setMerkmal("-");
          // The new session is dated one day after the Ablaufplan date, e.g. a date of the 14th
          // gives the 15th.
          Date date = TherOS_Format.getDateForAblaufPlan();
    	  calenderDate.setTime(date);
    	  calenderDate.add(Calendar.DATE, 1);
    	  neuSitzung.setDatum(calenderDate.getTime());

    	  // The id is taken from the sequence before the insert, because the insert command and
    	  // the Testplan both need the session number.
    	  Long sitzId = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
    	  neuSitzung.setSitzungs_nr(sitzId);
    	  ds.executeCommand(neuSitzung.getInsertCmd(session), session);
          // The Testplan is saved after the session row exists and gets the diagnoses of the
          // latest session.
          neuSitzung.speicherTestplan(session, null  , null,   getProjCombNr(), getDiagnosenVonLetztenSitzungVec(session));

     }


  public void setPlz(String plz)
  {
    this.plz = plz;
  }
  /**
  * Returns the postal code (PLZ) as String, without a leading '-'
  * @see                                          #setPlz */
  public String getPlz()
  {
		if(plz.startsWith("-"))
		   plz = plz.substring(1);
		return plz.trim();
  }


  public void setPatient_nr_old(long patient_nr_old)
  {
    this.patient_nr_old = patient_nr_old;
  }

  public long getPatient_nr_old()
  {
    return patient_nr_old;
  }

    public int getRestKontigenPatient(AmbOS_Session session){
		restKontigenPatient = getBewillStundenPatient();
        // Remaining contingent is the approved Hauptperson hours minus the counted sessions. It
        // may be negative when more sessions were held than approved. Example: 25 approved and 27
        // counted gives -2.
        return restKontigenPatient-getAnzahlPatientSitzungen(session);
	}
    public int getAnzahlPatientSitzungen(AmbOS_Session session){
		int anzahl = 0;
		Vector bewilVec = new Vector();
		bewilVec = getPatientenBewilligungen();
		Vector tempVec = new Vector();

		for (int i = 0; i < bewilVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewil = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(i);
			if (bewil.istHauptPersonBewill()){
				String abrechZiffer = bewil.getBewill_ziffer(session);

				// Each Abrechnungsziffer is counted once, even if several Hauptperson approvals
				// share it. Without this check the same sessions would be summed again for every
				// duplicate approval.
				if (!tempVec.contains(abrechZiffer)) {
					tempVec.add(abrechZiffer);
					// Only sessions before the Ablaufplan date are counted. The ziffer is quoted
					// through sqlStringLiteral, so a quote inside it cannot end the SQL literal.
					String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() +
										" AND ABRECHNUNGS_ZIFFER='" + sqlStringLiteral(abrechZiffer) + "'";
					AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
															"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
					Vector v = ds.getObjectArray();
					for (int j = 0; j < v.size(); j++) {
						AmbOS_Sitzung sitz = (AmbOS_Sitzung) v.elementAt(j);
						// Probatorische sessions never use up the contingent. Every other session
						// counts with its multiplier, so a session with multiplier 2 uses two
						// hours.
						if (!sitz.istProbatorisch(session))
							anzahl = anzahl + sitz.getMultiplikator(session);
					}
				}
			}
		}

		return anzahl;
	}

    public int getRestKonkigentBezugsperson(AmbOS_Session session){
		restKonkigentBezugsperson = getBewillStundenBezugsperson();
		Vector bewilVec = new Vector();
		bewilVec = getBezugspersonBewilligungen(session);

		for (int i = 0; i < bewilVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewil = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(i);
			if (!bewil.istHauptPersonBewill()){
				String abrechZiffer = bewil.getBewill_ziffer(session);
				// Unlike the patient count, ziffern are not deduplicated here. Two Bezugsperson
				// approvals with the same ziffer subtract the same sessions twice.
				String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() +
									"  AND ABRECHNUNGS_ZIFFER='" + sqlStringLiteral(abrechZiffer) + "'";
				AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
														"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");

				Vector v = ds.getObjectArray();
				int anzahl = 0;

				for (int j = 0; j < v.size(); j++) {
					AmbOS_Sitzung sitz = (AmbOS_Sitzung) v.elementAt(j);
					if (!sitz.istProbatorisch(session))
						anzahl = anzahl + sitz.getMultiplikator(session);
				}
				// Each approval subtracts its own session sum from the total approved Bezugsperson
				// hours. Example: 10 approved, with sessions of 3 and 4 under two ziffern, gives
				// 3.
				restKonkigentBezugsperson = restKonkigentBezugsperson-anzahl;
			}
		}
		return restKonkigentBezugsperson;
	}

	private static String sqlStringLiteral(String value) {
		// A null ziffer becomes an empty literal. Each single quote is doubled to follow SQL
		// string quoting, e.g. O'K becomes O''K.
		return value == null ? "" : value.replace("'", "''");
	}

  /**
  * sums up the multipliers of all held, visible sessions of this
  * client in the "SITZUNGEN" table that carry the given
  * "Abrechnungsziffer". <br>
  * @return  summed number of sessions (as int) */
	public int getAnzalSitzungenBezogenAufAbrechZiffer(AmbOS_Session session, String abrechZiffer){
		int anzahl = 0;
		// Rows with UNSICHTBAR set to 'N', empty or NULL all count as visible.
		String sqlWhere = initWhereCmd() + " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds =  new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
													"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		// The loaded rows replace the cached ablaufplan field as a side effect.
		ablaufplan = ds.getObjectArray();

		for (int i = 0; i < ablaufplan.size(); i++) {
			AmbOS_Sitzung sitz = (AmbOS_Sitzung) ablaufplan.elementAt(i);
			// Only sessions that took place and carry exactly this ziffer add their multiplier.
			// getAbrecnungsZiffer must not be null here.
			if (sitz.isStattGefunden() && sitz.getAbrecnungsZiffer().equals(abrechZiffer))
				anzahl = anzahl + sitz.getMultiplikator(session);
		}

		  return anzahl;
    }



		public int getAnzalBezugspersonSitzungen(AmbOS_Session session){
		Vector bewilVec = new Vector();
        bewilVec = getBezugspersonBewilligungen(session);
        // Only the first Bezugsperson approval's ziffer is used. No approval gives 0.
        if (bewilVec.size() > 0){
	        AmbOS_Patient_Bewilligung bewil =  (AmbOS_Patient_Bewilligung) bewilVec.elementAt(0);
	        return getAnzalSitzungenBezogenAufAbrechZiffer(session, bewil.getBewill_ziffer(session));
		}else{
			return 0;
		}
    }


    public int getBewillStundenPatient(){
    	// Recomputed from bewilligungenVec on each call; the field only caches the last result.
    	bewillStundenPatient = 0;
    	for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (bewill.istHauptPersonBewill())
				bewillStundenPatient = bewillStundenPatient + bewill.getBewillSitzungAnzahl();
    	}
    	return bewillStundenPatient;
    }

    public int getBewillStundenBezugsperson(){
    	bewillStundenBezugsperson = 0;
    	for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (!bewill.istHauptPersonBewill())
				bewillStundenBezugsperson = bewillStundenBezugsperson + bewill.getBewillSitzungAnzahl();
    	}
    	return bewillStundenBezugsperson;
    }


	public boolean istBezugspersonBewilligt(){
		boolean check = false;
		for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (!bewill.istHauptPersonBewill())
				check = true;
    	}
    	return check;
	}

	public Vector getPatientenBewilligungen(){
		Vector bewilliungVec = new Vector();
		for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (bewill.istHauptPersonBewill())
				bewilliungVec.add(bewill);
    	}
    	return bewilliungVec;
	}

	public Vector getBezugspersonBewilligungen(AmbOS_Session session){
		Vector bewilliungVec = new Vector();
		for (int i = 0; i < bewilligungenVec.size(); i++) {
			AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
			if (!bewill.istHauptPersonBewill())
				bewilliungVec.add(bewill);
    	}
    	return bewilliungVec;
	}

   public boolean hatKontigentForSitzTyp(AmbOS_Session session, AmbOS_Sitzungstyp sitzTyp){
   	  boolean returnVal = false;
      // Without any approval there is never a contingent, even for session types that have no
      // ziffern.
      if (bewilligungenVec.size() == 0)
      	return false;

      Vector v = sitzTyp.getAbrechnungsZiffVec();
      // A session type without billing ziffern needs no contingent and is always allowed once at
      // least one approval exists.
      if (v.size() ==0)
      	 return true;
      for (int j = 0; j < v.size(); j++) {
      	 AmbOS_Sitztyp_AbrecnungsZiffer abrech = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(j);

         for (int i = 0; i < bewilligungenVec.size(); i++) {
            AmbOS_Patient_Bewilligung bewil = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
            // A later matching approval overwrites the result of an earlier one, so the last match
            // in both loops decides.
            if (bewil.getBewill_ziffer(session).equals(abrech.getAbrechnungsziffer())){
            	if (bewil.istHauptPersonBewill()){
	            	// The rest is computed over all Hauptperson approvals, not just this ziffer,
	            	// and it queries the database on each match.
	            	if (getRestKontigenPatient(session) > 0 )
    	        		returnVal = true;
        	        else
            	    	returnVal = false;
            	}else{
            		if (getRestKonkigentBezugsperson(session) > 0 )
	        			returnVal = true;
    	    		else
        	    		returnVal = false;
            	}
            }
         }
     }
     return returnVal;
   }



   public void setKiJuPatient(String kiJuPatient)
   {
  	this.kiJuPatient = kiJuPatient;
   }

   public String getKiJuPatient()
   {
  	return kiJuPatient;
   }

   public void setFallNr(String newChiffre)
   {
  	chiffre = newChiffre;
   }

    public String getFallNr()
    {
        // An empty chiffre falls back to a generated statutory chiffre, which is not stored in the
        // field.
        if (chiffre.length() == 0)
            return createGesetzlicheChiffre();
        else
            return chiffre;
    }

    /**
     * Liefert die FallNr. ohne fuehrende '0' (entfernt sie auch aus dem Feld)
    */
    public String getFallNrOhneZero()
    {
        // Strips every leading '0' and writes the result back into the field, so getFallNr
        // afterwards returns the shortened value. A value made only of zeros becomes "", and then
        // getFallNr falls back to createGesetzlicheChiffre.
        while(chiffre.startsWith("0"))
        {
            chiffre = chiffre.substring(1);
        }
      return chiffre;
    }


  public void setRechungsTarif(int rechungsTarif)
  {
    this.rechungsTarif = rechungsTarif;
  }

  public int getRechungsTarif()
  {
    return rechungsTarif;
  }

  public int getGebOrdId()
    {
        return gebOrdId;
    }

    public void setGebOrdId (int gebOrdId)
    {
        this.gebOrdId = gebOrdId;
    }

  public AmbOS_RechnungsTarife getTarifObjectForTarif(AmbOS_Session session)
  {
        // Looks up the tariff by the rechungsTarif id. Returns null when no row exists, and only
        // the first row is used.
        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE", "*", "ID=" + rechungsTarif, "");
        Vector tarifeVector = ds.getObjectArray();

        if (tarifeVector.size() > 0)
              return (AmbOS_RechnungsTarife)tarifeVector.elementAt(0);
        else
            return null;
    }

    public  String getTarifName(AmbOS_Session session)
    {
        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_RECHNUNGSTARIFE", "*", "ID=" + rechungsTarif, "");
        Vector tarifeVector = ds.getObjectArray();

        if (tarifeVector.size() > 0)
            return ((AmbOS_RechnungsTarife)tarifeVector.elementAt(0)).getTarifName();
        else
            return "-keine-";
    }

    public  String getGebOrdName(AmbOS_Session session)
    {

        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_GEB_ORDNUNG", "*", "ID=" + gebOrdId, "");
        Vector gebOrdVector = ds.getObjectArray();

        if (gebOrdVector.size() > 0)
            return ((AmbOS_Geb_Ordnung)gebOrdVector.elementAt(0)).getName();
        else
            return "-keine-";
    }

    public AmbOS_RechnungsTarife_Sitztyp getTarifObjectForSitzTyp(AmbOS_Session session, int sitzTypID)
  {
   AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
   AmbOS_RechnungsTarife_Sitztyp taSitz =  sitzTyp.getarifObjectForTarifID(session,rechungsTarif);
   return taSitz;

  }



  public double getTarifBetragForSitzTyp(AmbOS_Session session, int sitzTypID)
  {
      double betrag = 0d;

    // Returns 0 when the session has no tariffs loaded or when the session type has no link to
    // this tariff.
    if (session.rechnungsTarifVec.size() > 0)
    {
        // Zeiger auf den konkreten Sitzungstyp schnappen
        AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
        // Tarif-Verbindung des Sitzungstyps zum Rechnungstarif holen
        AmbOS_RechnungsTarife_Sitztyp taSitz =  sitzTyp.getarifObjectForTarifID(session,rechungsTarif);
        if (taSitz != null)
        {
            betrag = taSitz.getBetrag();
        // Faktor der Geb. Ordnung anwenden, falls vorhanden
            if (session.gebOrdnungVec.size() > 0)
            {
                AmbOS_Geb_Ordnung_Sitztyp gebSitzT = sitzTyp.getGebOrdObjectForTarifID(session,gebOrdId);
                if (gebSitzT != null)
                {
                    betrag = betrag * gebSitzT.getFaktor();
                }
            }
        }
    }
      return betrag;
  }

  public double getSteigerungsFaktorForSitzTyp(AmbOS_Session session, int sitzTypID)
  {
      double faktor = 0d;



        if (session.rechnungsTarifVec.size() > 0)
        {
            AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
// Jetzt ins Tarifvec hopsen
            AmbOS_RechnungsTarife_Sitztyp taSitz =  sitzTyp.getarifObjectForTarifID(session,rechungsTarif);
            if (taSitz != null)
            {
                // This returns the tariff amount itself as the factor, not a Gebührenordnung
                // factor. It is 0 when no tariff applies.
                faktor = taSitz.getBetrag();
            }
        }

      return faktor;
  }


    public String getGebOrdnungsNrForSitzTyp(AmbOS_Session session, int sitzTypID)
    {
            // Empty string when no Gebührenordnung is loaded or the session type has none for
            // gebOrdId.
            if (session.gebOrdnungVec.size() > 0)
            {
                AmbOS_Sitzungstyp sitzTyp =   AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypID);
                AmbOS_Geb_Ordnung_Sitztyp gebSitzT = sitzTyp.getGebOrdObjectForTarifID(session,gebOrdId);
                if (gebSitzT != null)
                    return gebSitzT.getGebNr();
                else
                    return "";
            }
      return "";
  }

  public Vector getAlleDokumente(AmbOS_Session session)
  {
    String sqlWhere = initWhereCmd();
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_EXTERNE_DATEIEN", session.getExtDokSelectSpalten(), sqlWhere, "ORDER BY DATEI_NAME");
    Vector v = ds.getObjectArray();
    return v;
  }

  public Vector getAlleBezugspersonen(AmbOS_Session session)
  {
    String sqlWhere = initWhereCmd();
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    return v;
  }

  /**
  * Returns the address data of the invoice recipient: the first
  * Bezugsperson marked as recipient, otherwise the patient */
   public Hashtable<String, String> getRechnungsempfaengerDaten(AmbOS_Session session)
    {
        Hashtable<String, String> hashtable = new Hashtable<>();
        Vector bezugsPersonen = new Vector();
        bezugsPersonen = getAlleBezugspersonen(session);
        boolean b = false;


        for (int i = 0; i < bezugsPersonen.size(); i++)
        {
            AmbOS_Klient_BezugsPerson bezugP = (AmbOS_Klient_BezugsPerson)bezugsPersonen.elementAt(i);

            // The first Bezugsperson marked as recipient, in ID order, wins. The break stops later
            // ones from overwriting it.
            if (bezugP.istRechnungGehtAnBol()){
                b = true;

                // Any Anrede other than exactly "Herr" is addressed as "Frau".
                if (bezugP.getAnrede().equals("Herr"))
                    hashtable.put("Anrede", "Herrn");
                else
                    hashtable.put("Anrede", "Frau");

                hashtable.put("Name", bezugP.getName());
                hashtable.put("Vorname", bezugP.getVorname());
                hashtable.put("Strasse",bezugP.getAnschrift_Str());
                hashtable.put("Ort",bezugP.getAnschrift_Stadt());
                break;
            }
        }

        if (b != true)
        {

            // For the patient the salutation follows sex. Anything but "M", including "", gives
            // "Frau".
            if (sex.equals("M"))
                hashtable.put("Anrede", "Herrn");
            else
                hashtable.put("Anrede", "Frau");


            hashtable.put("Name", getPatName());
            hashtable.put("Vorname", getPatVorname());
            hashtable.put("Strasse", getStrasse());
            // PLZ and city are joined with HTML non-breaking spaces, so this value is meant for
            // HTML output.
            hashtable.put("Ort", getPlz() + "&nbsp; &nbsp;" + getStadt());
        }

   return hashtable;
   }


  public Vector getNurBezugspersonen(AmbOS_Session session){
    // Excludes the rows standing for the patient and the therapist themselves. Rows with a NULL
    // relation are dropped as well, since SQL inequality against NULL is not true.
    String sqlWhere = initWhereCmd() + " AND RELATION2PATIENT!='PATIENT'  AND RELATION2PATIENT!='THERAPEUT'";
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    return v;
  }

  /**
  * returns the Bezugsperson of the Patient himself (or herself)
   */
  public AmbOS_Klient_BezugsPerson getBezugspersonPat(AmbOS_Session session){
   String sqlWhere = initWhereCmd() +  " AND RELATION2PATIENT='PATIENT'";
    AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    // When several rows exist, the one with the lowest ID is returned. Null means there is no such
    // row.
    if (v.size() > 0){
    	return (AmbOS_Klient_BezugsPerson)v.elementAt(0);
    }else{
    	return null;
    }

  }

    /**
   * returns the Bezugsperson entry of the therapist
   */
    public AmbOS_Klient_BezugsPerson getBezugspersonTh(AmbOS_Session session){
       String sqlWhere = initWhereCmd() +  " AND RELATION2PATIENT='THERAPEUT'";
        AmbOS_DataSource ds =  new AmbOS_DataSource(session, "AMBOS_KLIENT_BEZUGS_PERSON", "*", sqlWhere, "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() > 0){
            return (AmbOS_Klient_BezugsPerson)v.elementAt(0);
        }else{
            return null;
        }

      }

}
