package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import java.util.Vector;

public class AmbOS_Patient {
	private TherOS_Crypt therOS_Crypt = null;
	private String cloneID = "";
	private String datenbank_key = "";

	// Erzeugt die Bezugsperson des Therapeuten, d.h. einen veraenderlichen Dummy
	// -Kontakt, der dann immer auf den Therapeuten zeigt
	public void speicherBezugspersonTh(AmbOS_Session session) {
		// Bezugsperson nur einmal zu einem Patient anlegen (bzw. nur, wenn nicht
		// schon vorhanden
		if (getBezugspersonTh(session) == null) {
			// Neue Bezugsperson anlegen

			// Eind. oder zugewiesene neue ID holen
			Long bezugId = session.ds.getSequenceNextValue("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);

			// Neue Bezugsperson anlegen
			AmbOS_Klient_BezugsPerson selectedBezugsPerson = new AmbOS_Klient_BezugsPerson();
			// The sequence value is narrowed with intValue() because the contact id is an int.
			selectedBezugsPerson.setId(bezugId.intValue());
			// Name and first name are stored encrypted with the session database key. The
			// relationship field stays in plain text, so it can be used to find this contact.
			selectedBezugsPerson.setName(therOS_Crypt.encryptNew("THERAPEUT", session.getDatenbank_key()));
			selectedBezugsPerson.setVorname(therOS_Crypt.encryptNew("THERAPEUT", session.getDatenbank_key()));
			selectedBezugsPerson.setBeziehungZuPat("THERAPEUT");
			selectedBezugsPerson.setKlient_nr(getPatient_nr());

			// Insert der Bezugsperson in DB
			selectedBezugsPerson.executeInsertCmd(session);

		}
	}

	// Erzeugt die Bezugsperson des Patienten, d.h. einen veraenderlichen Dummy
	// -Kontakt, der dann immer auf den Paziententen zeigt
	public void speicherBezugspersonPat(AmbOS_Session session) {
		// Bezugsperson nur einmal zu einem Patient anlegen (bzw. nur, wenn nicht
		// schon vorhanden
		if (getBezugspersonPat(session) == null) {
			// Neue Bezugsperson anlegen

			// Eind. oder zugewiesene neue ID holen
			Long bezugId = session.ds.getSequenceNextValue("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);

			// Neue Bezugsperson anlegen
			AmbOS_Klient_BezugsPerson selectedBezugsPerson = new AmbOS_Klient_BezugsPerson();
			selectedBezugsPerson.setId(bezugId.intValue());
			// Encrypted with the session key in the same way as the therapist contact. Only the
			// relationship "PATIENT" is stored in plain text.
			selectedBezugsPerson.setName(therOS_Crypt.encryptNew("PATIENT", session.getDatenbank_key()));
			selectedBezugsPerson.setVorname(therOS_Crypt.encryptNew("PATIENT", session.getDatenbank_key()));
			selectedBezugsPerson.setBeziehungZuPat("PATIENT");
			selectedBezugsPerson.setKlient_nr(getPatient_nr());

			// Insert der Bezugsperson in DB
			selectedBezugsPerson.executeInsertCmd(session);

		}
	}

	// Liefert alle Ärzte dieses Pateineten
	public Vector getAlleAerzte(AmbOS_Session session) {
		String sqlWhere = initWhereCmd();
		// Returns the patient's doctors ordered by ID. The result is empty when none are assigned.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_PAT_ARZT", "*", sqlWhere, "ORDER BY ID");
		Vector patArzte = ds.getObjectArray();
		return patArzte;
	}

	// Zusammenstellung eines String für den Export des Patienten mit den dafür
	// ausgewählten Variablen
	public String exportString(AmbOS_Session session, Vector<String> variablenVec) {
		String exportString = "";
		// The values follow the order of variablenVec, separated by ";". Names not handled below
		// add nothing, not even a separator.
		for (int i = 0; i < variablenVec.size(); i++) {
			String var = variablenVec.elementAt(i);
			if (var.equals("Klient_nr")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPatient_nr();
			} else if (var.equals("Name")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPatName();
			} else if (var.equals("Vorname")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPatVorname();
			} else if (var.equals("Geschlecht")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getSexVollWort();
			} else if (var.equals("Anschrift-Strasse")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getStrasse();
			} else if (var.equals("Anschrift-Ort")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getStadt();
			} else if (var.equals("Anschrift-Plz")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPlz();
			} else if (var.equals("Telefon(pvt)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getPtelefon();
			} else if (var.equals("Telefon(Off)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getDtelefon();
			} else if (var.equals("Telefon(Handy)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getHandy();
			} else if (var.equals("Therapeut")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getTherapeutName(session);
			} else if (var.equals("Abrechnungsart")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getAbrechungart();
			} else if (var.equals("Familienstand")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getFamilielenstand();
			} else if (var.equals("Therapiephase")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Erster Therapiezustand, der mit dem Zustand des Patienten beginnt
				Vector thZustandsVec = session.therapieZustandSuch;
				for (int j = 0; j < thZustandsVec.size(); j++) {
					String thZustand = (String) thZustandsVec.elementAt(j);
					// Takes the first entry in session.therapieZustandSuch that begins with the
					// patient's state. If none matches, only the separator is appended, so the
					// column stays in place but is empty.
					if (thZustand.startsWith(getZustand())) {
						exportString += thZustand;
						break;
					}
				}
			} else if (var.equals("Video f\u00fcr Forschung(Erlaubt)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// The stored value is compared case-insensitively, so "j" and "J" both export as
				// "Ja". Any other value, including an empty one, exports as "Nicht eingetragen".
				if (getVideo_forschung().toUpperCase().equals("J")) {
					exportString += "Ja";
				} else if (getVideo_forschung().toUpperCase().equals("N")) {
					exportString += "Nein";
				} else {
					// Video-Forschung nicht eingetragen
					exportString += "Nicht eingetragen";
				}
			} else if (var.equals("Video f\u00fcr Lehre(Erlaubt)")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Same mapping as for video research: J/N in any case becomes Ja/Nein, and
				// anything else becomes "Nicht eingetragen".
				if (getVideo_lehre().toUpperCase().equals("J")) {
					exportString += "Ja";
				} else if (getVideo_lehre().toUpperCase().equals("N")) {
					exportString += "Nein";
				} else {
					// Video-Lehre nicht eingetragen
					exportString += "Nicht eingetragen";
				}
			} else if (var.equals("Anmeldungsdatum")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getAnmeldung();
			} else if (var.equals("Geburtsdatum")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getGeburts_datumStr();
			} else if (var.equals("Email")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getEmail();
			} else if (var.equals("Krankenkasse")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getKassen_name(session);
			} else if (var.equals("Supervisor")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getSupervisorName(session);
			} else if (var.equals("Mandant")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				exportString += getStandort();
			} else if (var.equals("Chiffre")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// An empty case number falls back to a freshly created statutory cipher, so this
				// column is never left empty because of a missing FallNr.
				if (getFallNr().length() == 0) {
					exportString += (createGesetzlicheChiffre());
				} else {
					exportString += getFallNr();
				}
			} else if (var.equals("Honorierungskategorie")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Both lookups can return null. Either missing level exports "-", which keeps the
				// column count stable.
				AmbOS_Dienstl_Kl_HonorierungsKat bs = getBehandlStelle(session);
				if (bs != null) {
					AmbOS_LeistungsHonorierungArt honKat = bs.getBehandlungStelle(session);
					if (honKat != null) {
						exportString += honKat.getBehandlungsStelle();
					} else {
						exportString += "-";
					}
				} else {
					exportString += "-";
				}
			} else if (var.equals("Anrechnugskategorie")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Same two-level fallback as the fee category: "-" when the assignment or its
				// category is missing.
				AmbOS_Dienstl_Kl_AnrechnungsKat anrechKatKl = getAnrechnungsKat(session);
				if (anrechKatKl != null) {
					AmbOS_LeistungsAnrechnungArt anrechKat = anrechKatKl.getAnrechnungsKat(session);
					if (anrechKat != null) {
						exportString += anrechKat.getAnrechnungsArt();
					} else {
						exportString += "-";
					}
				} else {
					exportString += "-";
				}
			} else if (var.equals("Haupt-Diagnosen als ICD")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				//Angezeigt werden alle Hauptdiagnosen
				Vector hauptDiag = getAlleHauptDiagnosenVec(session);
				if(hauptDiag.size()!=0){
					for (int d = 0; d < hauptDiag.size(); d++) {
						AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) hauptDiag.elementAt(d);
						//Wenn es mehrere Hauptdiagnosen gibt werden diese mit
						//einer Doppel-Pipe voneinander getrennt
						if(d>0){
							exportString+="||";
						}
						exportString+=diag.getIcdText(session);
					}
				}else{
					exportString+="--";
				}

			} else if (var.equals("Haupt-Diagnosen als DSM")) {
				if (exportString.length() > 0) {
					exportString += ";";
				}
				// Same rule as the ICD column, but with the DSM text of each main diagnosis.
				Vector hauptDiag = getAlleHauptDiagnosenVec(session);
				if(hauptDiag.size()!=0){
					for (int d = 0; d < hauptDiag.size(); d++) {
						AmbOS_Patient_Diagnose diag = (AmbOS_Patient_Diagnose) hauptDiag.elementAt(d);
						//Wenn es mehrere Hauptdiagnosen gibt werden diese mit
						//einer Doppel-Pipe voneinander getrennt
						if(d>0){
							exportString+="||";
						}
						exportString+=diag.getDSMText(session);
					}
				}else{
					exportString+="--";
				}

			}
		}
		return exportString;
	}

	// Liefert die früheste sichtbare SKID-Sitzung vor dem Ablaufplan-Datum
	public AmbOS_Sitzung getSkidSitzung(AmbOS_Session session) {
		// Only sessions before the schedule date, of a SKID session type, and visible count. A
		// session is visible when UNSICHTBAR is 'N', empty or NULL.
		String sqlWhere = initWhereCmd() + " AND sitzungs_datum<"
				+ TherOS_Format.getDateForAblaufPlanString() + " AND SITZUNGSTYPEN_NR IN ("
				+ session.skid_Sitzungstypen + ") "
				+ " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
				"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector sitzungenVec = ds.getObjectArray();
		// Sorting by date and then session number makes element 0 the earliest SKID session. With
		// no match the method returns null, so callers must check.
		if (sitzungenVec.size() > 0) {
			return (AmbOS_Sitzung) sitzungenVec.elementAt(0);
		} else {
			return null;
		}

	}

	// Liefert die Diagnosen aller sichtbaren SKID-Sitzungen vor dem
	// Ablaufplan-Datum; gibt es keine solche Sitzung, die Diagnosen der
	// letzten Sitzung
	public Vector getSkidDiagnosenVec(AmbOS_Session session) {
		// Uses the same filter as getSkidSitzung, so both methods see the same set of SKID
		// sessions.
		String sqlWhere = initWhereCmd() + " AND sitzungs_datum<"
				+ TherOS_Format.getDateForAblaufPlanString() + " AND SITZUNGSTYPEN_NR IN ("
				+ session.skid_Sitzungstypen + ") "
				+ " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
				"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
		Vector sitzungenVec = ds.getObjectArray();
		if (sitzungenVec.size() > 0) {
			String str = "";
			// Builds a comma list of the session numbers. For example, sessions 12 and 15 give
			// "SITZUNGS_NR IN (12,15)".
			for (int i = 0; i < sitzungenVec.size(); i++) {
				if (str.length() > 0) {
					str += ",";
				}
				AmbOS_Sitzung s = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
				str += s.getSitzungs_nr();
			}
			// This filter uses getID_Long() for KLIENT_NR instead of initWhereCmd().
			String sqlWhere1 = "KLIENT_NR=" + getID_Long() + " AND SITZUNGS_NR IN (" + str + ")";
			ds = new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", sqlWhere1, "ORDER BY SITZUNGS_NR");
			Vector diagnoseVec = ds.getObjectArray();
			return diagnoseVec;
		} else {
			// Keine SKID-Sitzung: Diagnosen der letzten Sitzung
			return getDiagnosenVonLetztenSitzungVec(session);
		}
	}

	// Liefert alle Hauptdiagnosen aus den SKID-Diagnosen
	public Vector getAlleHauptDiagnosenVec(AmbOS_Session session) {
		// Each diagnosis that is a main diagnosis is kept, in the order it was loaded.
		Vector alleDiagnosenVec = getSkidDiagnosenVec(session);
		Vector hauptDiagnosenVec = new Vector();
		for (int i = 0; i < alleDiagnosenVec.size(); i++) {
			AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose) alleDiagnosenVec.elementAt(i);
			if (d.istHauptdiagnose()) {
				hauptDiagnosenVec.add(d);
			}
		}
		return hauptDiagnosenVec;
	}

	// Dient als Übergabe des Objekts bei dem es sich um einen Klon handelt
	public void setCloneID(String cloneID) {
		this.cloneID = cloneID;
	}

	// Liefert die Klon-ID des Patienten
	public String getCloneID() {
		return cloneID;
	}

	// Speziellen Datenbank-Key für dieses Patientenobjekt setzen bzw. liefern
	public void setDatenbank_key(String datenbank_key) {
		this.datenbank_key = datenbank_key;
	}

	public String getDatenbank_key() {
		return datenbank_key;
	}

	// Selektiert alle variablen Merkmale zu diesem Patient, sortiert nach
	// Merkmal-ID
	public Vector getAlleVariableMerkmalen(AmbOS_Session session) {
		// Selects by PATIENTEN_NR rather than through initWhereCmd(). The result is ordered by
		// feature ID.
		String sqlWhere = "PATIENTEN_NR=" + getPatient_nr();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_VARIABLE_MERKMALEN2PAT", "*", sqlWhere,
				"ORDER BY MERKMAL_ID");
		Vector v = ds.getObjectArray();
		return v;
	}

	// Entfernt/Deletet alle variablen Merkmalen dieses Patients
	public boolean deleteAlleVariableMerkmalen(AmbOS_Session session) {
		String deleteCmd = "DELETE FROM AMBOS_VARIABLE_MERKMALEN2PAT WHERE " + " PATIENTEN_NR=" + getPatient_nr();
		// Returns the result of executeCommand. Every variable feature row of this patient is
		// removed in one statement.
		return session.ds.executeCommand(deleteCmd, session);
	}
}
