package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient {
	private String versichungsNr = "";
	private int ivFallNr = 0;
	private int ivPatientNr = 0;

	private String name = "";
	private String vorname = "";

	private String strasse = "";
	private String stadt = "";
	private String ptelefon = "";
	private String dtelefon = "";
	private String plz = "";

	private String handy = "";
	private String email = "";

	private long patient_nr = 0;

	private int therapeut_nr = 0;
	private int supervisor_nr = 0;
	private String musterfall = "N";
	private String hausarztForm = "N";
	private String duPost = "N";
	private String duSchluss = "N";
	private Vector projekte;
	private String ablaufplanVorhanden = "N";
	private String sex = "";

	private String abrechungart = "";
	private String familienstand = "";
	private String kassen_name = "";
	private int kkasse_nr = 0;
	private Date bewilligungs_datum = null;

	private String zustand = "";
	private String video_forschung = "";
	private String video_lehre = "";

	private Date anmeldung;
	private Date geburts_datum;
	private Date aenderungsdatum;
	private Date antragStellungsDatum = null;
	private String standort = "";
	private TherOS_Crypt therOS_Crypt = null;
	private Date hausARZBeriefDatum = null;
	private Vector bewilligungenVec = new Vector(); //vector von AmbOS_Patient_Bewilligung
	private int thPase = 0;
	private String aktuellerBehandNrInIV = "";
	private String kiJuPatient = "N";
	private String datenbank_key = "";

	public Vector getSitzungenToShowToPatient(AmbOS_Session session) {
		Vector patSitzungen = new Vector();
		// Hidden sessions are excluded. An empty or NULL UNSICHTBAR counts as visible, so only an
		// explicit non-'N' value hides a row.
		String sqlWhere = this.initWhereCmd()+" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector alleSitzungenVec = ds.getObjectArray();

		for (int i=0; i<alleSitzungenVec.size();i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungenVec.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
			// Only sessions whose type has role 1 as a processor are shown to the patient.
			if (sitzTyp.isBearbeiter(1))
				patSitzungen.add(sitzung);
		}
		return patSitzungen;
	}


	public Vector getNichtStattgefSitzungenToShowToPatient(AmbOS_Session session) {
		Vector sitzungenVec = new Vector();
		// Only sessions dated on or after the reference date from the format helper are
		// considered. The date is inlined into the SQL in database date format.
		String sqlWhere = this.initWhereCmd()+" AND SITZUNGS_DATUM>="+
				TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan())+
				" AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*",sqlWhere,"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector alleSitzungenVec = myDataSource.getObjectArray();

		for (int i=0; i<alleSitzungenVec.size(); i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungenVec.elementAt(i);
			// Unlike the visible-session list, the filter here is by the session's own processor
			// check against the current session, not by role 1.
			if (sitzung.isBearbeiter(session))
				sitzungenVec.add(sitzung);
		}
		return sitzungenVec;
	}

	public Vector getSitzungenFolgtVonSitzung(AmbOS_Session session, AmbOS_Sitzung sitzungFolgtVon) {
		Vector rollenId =null;
		Vector sitzungenVec = new Vector();

		String sqlWhere = this.initWhereCmd();
		// Strictly later than the given session's date, so other sessions on the same day are not
		// included.
		sqlWhere += " AND sitzungs_datum>"+TherOS_Format.dateTostringToYYYYMMDDForDB(sitzungFolgtVon.getDatum());
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector alleSitzungenVec = myDataSource.getObjectArray();

		for (int i=0; i<alleSitzungenVec.size(); i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alleSitzungenVec.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
			rollenId = sitzTyp.getRollenIds();

			// Only session types whose role list contains role 1 are kept. A type that returns no
			// role list is skipped rather than failing.
			if (rollenId != null && rollenId.contains(new Integer(1))){
				sitzungenVec.add(sitzung);
				// The search stops at the first single-therapy session, or once two matching
				// sessions are collected, whichever comes first.
				if (sitzTyp.istEinzelTherapieTyp() || sitzungenVec.size()==2) //endet bei einer Einzeltherapie oder nach 2 Sitzungen
					return sitzungenVec;
			}
		}
		return sitzungenVec;
	}


	public Vector getRollenVector(AmbOS_Session session){
		String sqlWhere = "ROLLENNR IN (";
		String sqlWhere1 = "";

		Vector relatedRollen = new Vector();
		Vector rollenIdVec = new Vector();

		Vector ablaufplan = this.getAblaufplan(session);
		for(int i=0; i<ablaufplan.size(); i++){
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
			AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);

			// Sessions without a resolvable type contribute no roles.
			if (sitzTyp==null)
				continue;

			rollenIdVec = sitzTyp.getRollenIds();
			for(int j=0; j<rollenIdVec.size(); j++){
				Integer rollenId = (Integer) rollenIdVec.elementAt(j);
				// Deduplicates role ids across all scheduled sessions, keeping first-seen order.
				if(!relatedRollen.contains(rollenId))
					relatedRollen.add(rollenId);
			}
		}

		// Builds a comma-separated id list. For roles 3, 1 and 5 this becomes "ROLLENNR IN
		// (3,1,5)".
		for(int k=0; k<relatedRollen.size(); k++){
			if(sqlWhere1.length() != 0)
				sqlWhere1 += ",";
			sqlWhere1 += relatedRollen.elementAt(k).toString();
		}

		sqlWhere += sqlWhere1 + ")";
		Vector rollenVec;

		// With no collected roles the IN list would be empty, "ROLLENNR IN ()". The query is
		// skipped and an empty vector is returned instead.
		if(sqlWhere1.length() != 0){
			AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", sqlWhere, "ORDER BY ROLLENNR");
			rollenVec = myDataSource.getObjectArray();
		}else
			rollenVec = new Vector();

		return rollenVec;
	}



	@Override
	public String toString() {
		return getPatNameVorname(); 
	}

	public String getSex() {
		return sex;
	}
	
	public String getSexVollWort() {
		// Any value other than "M", including empty, is reported as female here. istWeiblich, by
		// contrast, requires "W".
		if (sex.equals("M"))
			return "m\u00e4nnlich";
		else
			return "weiblich";
	}

	public boolean istMaenlich(){
		if (sex.equals("M"))
			return true;
		else
			return false;
	}

	public boolean istWeiblich(){
		if (sex.equals("W"))
			return true;
		else
			return false;
	}	
	
	public String getAnrede(){
		if (sex.equals("M"))
			return "Herrn";
		else
			return "Frau";
	}

	public void setSex(String newSex) {
		if (newSex != null)
			sex = newSex;
	}

	public boolean istPrivatPatient(){
		// Any billing type beginning with "P" counts as private.
		if (this.abrechungart.startsWith("P"))
			return true;
		return false;
	}
	
	public String getAbrechungart() {
		return abrechungart;
	}

	public void setAbrechungart(String newAbrechungart) {
		if (newAbrechungart != null)
			abrechungart = newAbrechungart;
	}

	public String getFamilielenstand() {
		return familienstand;
	}

	public String getFamilielenstandVollWort() {
		// Codes L, V and G are recognized; every other value, including empty, gives "unbekannt".
		if (familienstand.equals("L"))
			return "ledig";
		if (familienstand.equals("V"))
			return "verheiratet";
		if (familienstand.equals("G"))
			return "geschieden";
		return "unbekannt";
	}


	public void setFamilielenstand(String newFamilielenstand) {
		if (newFamilielenstand != null)
			familienstand = newFamilielenstand;
	}


	/**
	 * Blank or whitespace-only state is normalized to "V" and written back to the field.
	 */
	public String getZustand() {
		zustand = zustand.trim();
		if (zustand == null || zustand.equals(""))
			zustand = "V";
		return zustand;
	}


	public String getZustandAbrech() {
		return "L";
	}


	public void setZustand(String newZustand) {
		if (newZustand != null)
			zustand = newZustand;
	}


	public boolean isVideoErlaubnis(){

		// Video use counts as permitted unless both research and teaching are explicitly "N",
		// case-insensitive. Empty values therefore count as permitted.
		if (video_forschung.toUpperCase().equals("N") && video_lehre.toUpperCase().equals("N"))
			return false;
		return true;
	}


	public String getVideo_forschung() {
		return video_forschung;
	}


	/**
	 * Selection index: 2 for "J", 1 for "N", 0 for anything else, including empty.
	 */
	public int getVideiFSelIndex() {
		if (getVideo_forschung().toUpperCase().equals("J"))
			return 2;
		if (getVideo_forschung().toUpperCase().equals("N"))
			return 1;
		return 0;
	}


	public void setVideo_forschung(String newVideo_forschung) {
		if (newVideo_forschung != null)
			video_forschung = newVideo_forschung;
	}


	public String getVideo_lehre() {
		return video_lehre;
	}


	public int getVideiLSelIndex() {
		if (getVideo_lehre().toUpperCase().equals("J"))
			return 2;
		if (getVideo_lehre().toUpperCase().equals("N"))
			return 1;
		return 0;
	}


	public void setVideo_lehre(String newVideo_lehre) {
		if (newVideo_lehre != null)
			video_lehre = newVideo_lehre;
	}


	public String getStrasse() {
		String tmpString = "Unbekannt";
		try {
			// Street is stored encrypted and decrypted with the database key on every read. Any
			// decryption error yields "Unbekannt" rather than an exception. Use getStrasseOrg for
			// the stored form.
			tmpString = therOS_Crypt.decryptNew(strasse,datenbank_key);
		} catch (Exception exyc) {
			tmpString = "Unbekannt"; 
		}
		return tmpString;
	}

	public String getStrasseOrg() {
		return strasse;
	}
	
	public void setStrasse(String newStrasse) {
		if (newStrasse != null)
			strasse = newStrasse;
	}

	public String getStadt() {
		String tmpString = "Unbekannt";
		try {
			// Same decryption rule as the street: failures map to "Unbekannt".
			tmpString = therOS_Crypt.decryptNew(stadt,datenbank_key);
		} catch (Exception exyc) {
			tmpString = "Unbekannt"; 
		}
		return tmpString;
	}

	public String getAdresse(){
		// Combines the postal code with the decrypted city. A failed decryption therefore
		// produces, for example, "12345 Unbekannt".
		return getPlz() + " " + getStadt();  
	}

	public String getStadtOrg() {
		return stadt;
	}

	public void setStadt(String newStadt) {
		if (newStadt != null)
			stadt = newStadt;
	}

	public String getPtelefon() {
		return ptelefon;
	}

	public void setPtelefon(String newPtelefon) {
		if (newPtelefon != null)
			ptelefon = newPtelefon;
	}

	public String getDtelefon() {
		return dtelefon;
	}

	public void setDtelefon(String newDtelefon) {
		if (newDtelefon != null)
			dtelefon = newDtelefon;
	}

	public String getKassen_name(AmbOS_Session session){
		AmbOS_Krankenkasse kk = getKassenObjekt(session);
		if (kk != null)
			return kk.getName();
		return "Noch nicht eingetragen";
	}

	public void setKassen_name(String newKassen) {
		kassen_name = newKassen;
	}

	public AmbOS_Krankenkasse getKassenObjekt(AmbOS_Session session){
		// The fund is looked up by number on each call. If nothing matches, null is returned and
		// callers fall back to a placeholder text.
		String sqlWhere =  "KASSE_NR="+kkasse_nr;
		AmbOS_DataSource myDataSource1 = new AmbOS_DataSource(session, "KRANKENKASSE", "*", sqlWhere, "");
		Vector v = myDataSource1.getObjectArray();

		if (v.size() > 0 )
			return (AmbOS_Krankenkasse) v.elementAt(0);
		else
			return null;
	}

	public Date getBewilligungs_datum() {
		// With no approvals the result is null, even if a date was set through the setter.
		if (bewilligungenVec.size() == 0)
			return null;

		// The date comes from the last approval in the list, not from the separately stored
		// bewilligungs_datum field. The list order therefore decides which approval counts.
		AmbOS_Patient_Bewilligung bw = (AmbOS_Patient_Bewilligung) bewilligungenVec.lastElement();

		return bw.getKostenZusageDatum();
	}

	public void setBewilligungs_datum(Date newBewilligungs_datum) {
		if (newBewilligungs_datum != null)
			bewilligungs_datum = newBewilligungs_datum;
	}

	public Date getAnmeldung() {
		return anmeldung;
	}

	public void setAnmeldung(Date newAnmeldung) {
		if (newAnmeldung != null)
			anmeldung = newAnmeldung;
	}

	public Date getGeburts_datum() {
		return geburts_datum;
	}

	public String getDatumString(){
		return TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);
	}


	/**
	 * Returns 0 when no birth date is set.
	 */
	public int getGeburts_Jahr() {
		if (geburts_datum != null){
			Calendar calenderDate = Calendar.getInstance();
			calenderDate.setTime(geburts_datum);
			return calenderDate.get(Calendar.YEAR);
		}
		return 0;
	}

	public String getGeburts_datumStr() {
		return TherOS_Format.dateTostringToDDMMYYYYToShow(geburts_datum);	
	}

	public int getAlter() {
		// Returns 0 when the birth date is unknown.
		if (geburts_datum == null)
			return 0;

		Calendar dateOfBirth = Calendar.getInstance();
		dateOfBirth.setTime(geburts_datum);

		// Create a calendar object for today
		Calendar today = Calendar.getInstance();

		// Get age based on year
		int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
		return (age);
	}


	public void setGeburts_datum(Date newGeburts_datum) {
		if (newGeburts_datum != null) {
			geburts_datum = newGeburts_datum;
		}

	}


	/**
	 * Setters skip null arguments, so null dates and strings in this object leave the copy's
	 * defaults in place. The projects vector is passed by reference, not duplicated.
	 */
	public AmbOS_Patient copy(){
		AmbOS_Patient copy = new AmbOS_Patient();

		copy.setPatient_nr(patient_nr);
		copy.setAbrechungart(abrechungart);
		copy.setAnmeldung(anmeldung);
		copy.setBewilligungs_datum(bewilligungs_datum);
		copy.setDtelefon(dtelefon);
		copy.setFamilielenstand(familienstand);
		copy.setGeburts_datum(geburts_datum);
		copy.setKassen_name(kassen_name);

		copy.setName(name);
		copy.setPatient_nr(patient_nr);
		copy.setProjekte(projekte);
		copy.setPtelefon(ptelefon);
		copy.setSex(sex);

		copy.setStadt(stadt);
		copy.setPlz(plz);
		copy.setStrasse(strasse);
		copy.setTherapeut_nr(therapeut_nr);
		copy.setSupervisor_nr(supervisor_nr);
		copy.setVideo_forschung(video_forschung);
		copy.setVideo_lehre(video_lehre);
		copy.setVorname(vorname);
		copy.setZustand(zustand);

		copy.setAntragStellungsDatum(antragStellungsDatum);
		copy.setHandy(handy);
		copy.setEmail(email);
		copy.setAenderungsdatum(aenderungsdatum);
		copy.setHausarztForm(hausarztForm);
		copy.setStandort(standort);
		copy.setMusterfall(musterfall);
		copy.setHausARZBeriefDatum(hausARZBeriefDatum);
		copy.setDuPost(duPost);
		copy.setDuSchluss(duSchluss);
		copy.setAblaufplanVorhanden(ablaufplanVorhanden);
		copy.setThPase(thPase);
		copy.setIvFallNr(ivFallNr);
		copy.setIvPatientNr(ivPatientNr);
		copy.setVersichungsNr(versichungsNr);
		copy.setAktuellerBehandNrInIV(aktuellerBehandNrInIV);
		copy.setKiJuPatient(kiJuPatient);
		return copy;
	}


}
