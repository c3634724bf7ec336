/*
 * Holds one row of the ZPT_FB_BESCHRIBUNG table in public db-prefixed fields, each with a getter
 * and setter. dbFb_nr is the key: getPK, the id overrides and the test id overrides all read or
 * write it. Several String fields act as coded flags. dbFreigabe holds "J" or "N" and is mirrored
 * by getFreigabeBol and setFreigabeBol. dbGeschlecht holds "U", "M" or "W" and is tested by the
 * ist methods, while dbVorlage_Flag is read as a boolean by getVorlageFlagBol.
 */
package entity;

public class ZPT_FB_Beschreibung extends Entity {

	public static final String tableName = "ZPT_FB_BESCHRIBUNG";

	/**
	 * Gets the primary key of this table.</br>
	 */
	@Override
	public String getPK() {
		// Puts the numeric key straight into a parenthesised condition, so dbFb_nr 42 gives
		// "(FB_NR = 42)".
		return "(FB_NR = " + this.dbFb_nr + ")";
	}

	@Override
	protected String getDbIdFieldName() {
		// Reports the id field name to Entity in this mixed case, while getPK writes the column as
		// FB_NR.
		return "Fb_nr";
	}

	/**
	 * dbFb_nr is the only key field. setFb_nr, setDbId and setTestId all write it, and getFb_nr,
	 * getDbIdX and getTestId all return it, so changing any one of them changes them all.
	 */
	public long dbFb_nr;
	public String dbAutoren = "";
	public String dbVeroeffentl = "";
	public String dbOriginal = "";
	public String dbBeschreibung = "";
	public String dbSubskalen_item = "";
	public String dbUmpolung = "";
	public String dbKriterien_lit = "";
	public String dbWeiter_lit = "";
	public String dbKommentar = "";
	public java.util.Date dbZpt_einsatz = null;
	public java.util.Date dbEinsatz_ende = null;
	public String dbFunktion_zpt = "";
	public String dbMesszeitpunkt = "";
	public java.util.Date dbEingabe_datum = null;
	public java.util.Date dbLetzt_aenderung = null;
	public String dbKuerzel = "";
	public String dbName_zpt = "";
	public String dbAenderungs_prot = "";
	public int dbVorlageInnerHalb;
	public String dbVorlage_Flag = "";
	public String dbAuswerte_regel = "";
	/**
	 * A new object starts as "U", so istUniSex is true, and dbFreigabe starts as "N", so
	 * getFreigabeBol is false.
	 */
	public String dbGeschlecht = "U";
	public int dbFb_nr_andere_gesch = 0;
	public String dbFreigabe = "N";
	public int dbMultiplikator;
	/**
	 * The last four fields have no initialiser, so the two Begruendung strings and
	 * dbLizenz_bei_anderem_verlag start as null and the boolean starts as false. Their getters
	 * return those values unchanged.
	 */
	public String dbBegruendung_fuer_testdurchfuehrung_2;
	public String dbBegruendung_fuer_testdurchfuehrung_1;
	public boolean dbLizenz_bei_dalvotix;
	public String dbLizenz_bei_anderem_verlag;

	public long getFb_nr() {
		return dbFb_nr;
	}

	public void setFb_nr(long newFb_nr) {
		dbFb_nr = newFb_nr;
	}

	public String getAutoren() {
		return dbAutoren;
	}

	public void setAutoren(String newAutoren) {
		dbAutoren = newAutoren;
	}

	public String getVeroeffentlicht() {
		return dbVeroeffentl;
	}

	public void setVeroeffentlicht(String newVeroeffentlicht) {
		dbVeroeffentl = newVeroeffentlicht;
	}

	public String getOriginal() {
		return dbOriginal;
	}

	public void setOriginal(String newOriginal) {
		dbOriginal = newOriginal;
	}

	public String getBeschreibung() {
		return dbBeschreibung;
	}

	public void setBeschreibung(String newBeschreibung) {
		dbBeschreibung = newBeschreibung;
	}

	public String getSubskalen_item() {
		return dbSubskalen_item;
	}

	public void setSubskalen_item(String newSubskalen_item) {
		dbSubskalen_item = newSubskalen_item;
	}

	public String getUmpolung() {
		return dbUmpolung;
	}

	public void setUmpolung(String newUmpolung) {
		dbUmpolung = newUmpolung;
	}

	public String getKrit_lit() {
		return dbKriterien_lit;
	}

	public void setKrit_lit(String newKrit_lit) {
		dbKriterien_lit = newKrit_lit;
	}

	public String getWeitere_lit() {
		return dbWeiter_lit;
	}

	public void setWeitere_lit(String newWeitere_lit) {
		dbWeiter_lit = newWeitere_lit;
	}

	public String getKommentar() {
		return dbKommentar;
	}

	public void setKommentar(String newKommentar) {
		dbKommentar = newKommentar;
	}

	public java.util.Date getZpt_einsatz() {
		return dbZpt_einsatz;
	}

	public void setZpt_einsatz(java.util.Date newZpt_einsatz) {
		dbZpt_einsatz = newZpt_einsatz;
	}

	public java.util.Date getEinsatz_ende() {
		return dbEinsatz_ende;
	}

	public void setEinsatz_ende(java.util.Date newEinsatz_ende) {
		dbEinsatz_ende = newEinsatz_ende;
	}

	public String getFunktion_zpt() {
		return dbFunktion_zpt;
	}

	public void setFunktion_zpt(String newFunktion_zpt) {
		dbFunktion_zpt = newFunktion_zpt;
	}

	public String getMesszeitpunkt() {
		return dbMesszeitpunkt;
	}

	public void setMesszeitpunkt(String newMesszeitpunkt) {
		dbMesszeitpunkt = newMesszeitpunkt;
	}

	public java.util.Date getEingabe_datum() {
		return dbEingabe_datum;
	}

	public void setEingabe_datum(java.util.Date newEingabe_datum) {
		dbEingabe_datum = newEingabe_datum;
	}

	public java.util.Date getLetzte_aenderung() {
		return dbLetzt_aenderung;
	}

	public void setLetzte_aenderung(java.util.Date newLetzte_aenderung) {
		dbLetzt_aenderung = newLetzte_aenderung;
	}

	public String getKuerzel() {
		return dbKuerzel;
	}

	public void setKuerzel(String newKuerzel) {
		dbKuerzel = newKuerzel;
	}

	public String getInternName() {
		return dbName_zpt;
	}

	public void setInternName(String newInternName) {
		dbName_zpt = newInternName;
	}

	public String getAenderungsprotokoll() {
		return dbAenderungs_prot;
	}

	public void setAenderungsprotokoll(String newAenderungsprotokoll) {
		dbAenderungs_prot = newAenderungsprotokoll;
	}

	public int getWiedervorlageInnerHalb() {
		return dbVorlageInnerHalb;
	}

	public void setWiedervorlageInnerHalb(int newWiedervorlageInnerHalb) {
		dbVorlageInnerHalb = newWiedervorlageInnerHalb;
	}

	public boolean getVorlageFlagBol() {
		// The null check comes first so a null flag gives false instead of throwing. Both "J" and
		// the empty string count as true, so a new object with the default "" reads true. "N" or
		// any other value reads false.
		if (dbVorlage_Flag == null) return false;
		if (dbVorlage_Flag.equals("J") || dbVorlage_Flag.equals("")) return true;
		return false;
	}
	
	public String getVorlageFlag() {
		return dbVorlage_Flag;
	}

	public void setVorlageFlag(String newVorlageFlag) {
		dbVorlage_Flag = newVorlageFlag;
	}

	public String getAuswerte_regel() {
		return dbAuswerte_regel;
	}

	public void setAuswerte_regel(String newAuswerte_regel) {
		dbAuswerte_regel = newAuswerte_regel;
	}

	public void setFreigabe(String freigabe) {
		dbFreigabe = freigabe;
	}

	public String getFreigabe() {
		return dbFreigabe;
	}

	public boolean getFreigabeBol() {
		// equals is called on the field itself, so dbFreigabe must not be null here. Only an exact
		// "J" gives true, so "j" or "" give false.
		if(dbFreigabe.equals("J")) return true;
		return false;
	}
	
	public void setFreigabeBol(boolean freigabeBol) {
		// Stores through setFreigabe as "J" or "N". A value set with setFreigabeBol(x) is
		// therefore read back as x by getFreigabeBol.
		if(freigabeBol) setFreigabe("J");
		else setFreigabe("N");
		
		
	}
	public void setGeschlect(String geschlect) {
		dbGeschlecht = geschlect;
	}

	public String getGeschlect() {
		// Only this getter maps "" to "U". istUniSex, istMaenlich and istWeiblich compare the raw
		// field, so with "" stored this returns "U" while all three return false.
		if(dbGeschlecht.equals("")) return "U";
		return dbGeschlecht;
	}
	
	public boolean istUniSex(){
		// The comparison is exact and case-sensitive, and it needs a non-null dbGeschlecht.
		// setGeschlect accepts any value, including null.
		if(dbGeschlecht.equals("U")) return true;
		return false;
	}
	
	public boolean istMaenlich(){
		if(dbGeschlecht.equals("M")) return true;
		return false;
	}
	
	public boolean istWeiblich(){
		if(dbGeschlecht.equals("W")) return true;
		return false;
	}
	
	public void setTestIdAndererGeschlecht(int testIdAndererGeschlecht) {
		// Takes an int even though dbFb_nr is a long, and 0 is the value a new object starts with.
		dbFb_nr_andere_gesch = testIdAndererGeschlecht;
	}

	public int getTestIdAndererGeschlecht() {
		return dbFb_nr_andere_gesch;
	}

	public String getBegruendung1() {
		return dbBegruendung_fuer_testdurchfuehrung_1;
	}

	public void setBegruendung1(String begruendung1) {
		dbBegruendung_fuer_testdurchfuehrung_1 = begruendung1;
	}

	public String getBegruendung2() {
		return dbBegruendung_fuer_testdurchfuehrung_2;
	}

	public void setBegruendung2(String begruendung2) {
		dbBegruendung_fuer_testdurchfuehrung_2 = begruendung2;
	}

	public int getMultiplikator() {
		return dbMultiplikator;
	}

	public void setMultiplikator(int multiplikator) {
		dbMultiplikator = multiplikator;
	}

	@Override
	public long getDbIdX() {
		// Returns the same value as getFb_nr and getTestId.
		return dbFb_nr;
	}

	@Override
	public void setDbId(long dbId) {
		dbFb_nr = dbId;
	}

	public boolean getLizenz_bei_dalvotix() {
		return dbLizenz_bei_dalvotix;
	}
	public void setLizenz_bei_dalvotix(boolean lizenz) {
		dbLizenz_bei_dalvotix = lizenz;
	}

	public String getLizenz_bei_anderem_verlag() {
		return dbLizenz_bei_anderem_verlag;
	}
	public void setLizenz_bei_anderem_verlag(String lizenz) {
		dbLizenz_bei_anderem_verlag = lizenz;
	}

	@Override
	public long getTestId() {
		// Another view of dbFb_nr, so calling setTestId also changes getPK and getDbIdX.
		return dbFb_nr;
	}
	@Override
	public void setTestId(long testId) {
		this.dbFb_nr = testId;
	}

}
