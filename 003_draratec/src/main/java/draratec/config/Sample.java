package draratec.config;

import entity.Therapeut;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Stichprobe, an der Forschungsauswertungen vorgenommen werden sollen. Die
 * Stichprobe ist allPatients, wenn alle Patienten in der Datenbank verarbeitet
 * werden. Wenn Messzeitpunkte angegeben werden, dann handelt es sich um solche
 * Patienten, die diese Messzeitpunkte haben.
 */
public class Sample {
	public static enum SampleType {
		allPatients, allPatientsAfterPIT, allPatiensByNos, allProbandFromFile, allPatientsOfResearchNo;

		@Override
		public String toString() {
			switch (this) {
			case allPatients:
				return "Alle Patienten";
			case allPatientsAfterPIT:
				return "Alle Patienten ab Zeitpunkt";
			case allPatiensByNos:
				return "Alle Patienten von Nr./bis Nr.";
			case allProbandFromFile:
				return "Alle Probanden aus Datei";
			case allPatientsOfResearchNo:
				return "Alle Patienten des Forschungsprojekts Nr.";
			default:
				return super.toString();
			}
		}
	}

	/**
	 * Which of the following fields is used depends on this type. Fields that belong to other
	 * types are ignored.
	 */
	public SampleType sampleType = SampleType.allPatients;

	/**
	 * Enthält true, wenn die Auswertung für alle Therapeuten ausgeführt werden
	 * soll, false, wenn nur für bestimmte Therapeuten.
	 */
	public boolean allTherapists = true;

	/**
	 * Enthält die für die Stichprobe in Frage kommenden Therapeuten, wenn
	 * allTherapists=false ist.
	 */
	public List<Therapeut> therapistNos = new ArrayList<Therapeut>();

	/** Enthält einen Zeitpunkt, wenn der Sample allPatientsAfterPIT ist. */
	public String pointInTime;

	/** Die erste Nummer des Sample, wenn nach Nummern ausgewählt wird. */
	public int personNo1;
	/** Die zweite Nummer des Sample, wenn nach Nummern ausgewählt wird. */
	public int personNo2;
	/**
	 * Der Name der Datei, aus der die Probanden dieses Sample ausgelesen werden,
	 * wenn allProbandFromFile.
	 */
	public String fileName;
	/** Die Forschungsprojekt-Nummer, wenn vom Typ allPatientsOfResearchNo. */
	public int researchNo;

	/**
	 * Liefert einen String, in dem die verschiedenen Informationen über das
	 * Sample dargestellt sind.
	 */
	@Override
	public String toString() {
		// Adds the type-specific detail after a colon. For example, numbers 10 and 20 give "Alle
		// Patienten von Nr./bis Nr.: 10 - 20 / Alle Therapeuten".
		String s = sampleType.toString();
		switch (sampleType) {
		case allPatientsAfterPIT:
			s += ": " + pointInTime;
			break;
		case allPatiensByNos:
			s += ": " + personNo1 + " - " + personNo2;
			break;
		case allProbandFromFile:
			s += ": " + fileName;
			break;
		case allPatientsOfResearchNo:
			s += ": " + researchNo;
		default:
			break;
		}
		// Only whether the therapist selection is restricted is shown. The selected therapists are
		// not listed.
		if (allTherapists) {
			s += " / Alle Therapeuten";
		} else {
			s += " / Ausgewählte Therapeuten";
		}
		return s;
	}

	/**
	 * Prüft Felder dieses Sample auf Wertigkeit. Zurückgeliefert wird ein
	 * Fehlertext. Ist dieser leer, ist der Wert in Ordnung.
	 * 
	 * @return Leerer String, wenn alles OK, sonst Fehlermeldung.
	 */
	public String errorMessage() {
		// Returns an empty string for every state, so a sample never produces a validation error.
		String errMsg = "";
		return errMsg;
	}
}
