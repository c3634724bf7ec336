package draratec.config;

import entity.AnswerScalePoint;
import entity.Item;
import entity.PIT;
import entity.Subtest;
import entity.Test;

import java.util.ArrayList;
import java.util.List;

import testtree.QuestionNode;

/**
 * Hält die Daten der Einstellungen für die Ausgabe für Forschungsprojekte
 * vor, also die ausgewählten Tests, Stichprobe, Einschränkungen, Variablen,
 * Ausgabe und die ausgewählten Subtests/Items. 
 */
public class ResearchConfigDetails extends CommonConfigDetails {
	
	/**
	 * The labels start with a space so they can be appended directly to a description.
	 */
	public static enum AllAny {
		all, any;

		@Override
		public String toString() {
			String s = "";
			switch (this) {
			case all:
				s = " (alle)";
				break;
			case any:
				s = " (min. eine)";
				break;
			default:
				break;
			}
			return s;
		}
	}

	/**
	 * Ein Typ von Einschränkungen für die Patienten in der Stichprobe des 
	 * Forschungsprojekts. 
	 */
	public static enum ConstrType {
		noConstraint, oneTestAnswered, oneTestAlwaysAnswered, allTestsAtAllPITs, 
		allTestsAtLastPIT, patientsWithDiagnoses, criterionBasedConstraint;

		@Override
		public String toString() {
			String s = "";
			switch (this) {
			case noConstraint:
				s = "Keine Einschränkung";
				break;
			case oneTestAnswered:
				s = "Probanden, bei denen mindestens einer der angegebenen Tests"
						+ " irgendwann durchgeführt wurde";
				break;
			case oneTestAlwaysAnswered:
				s = "Probanden, bei denen mindestens einer der angegebenen Tests"
						+ " zu allen genannten Zeitpunkten durchgeführt wurde";
				break;
			case allTestsAtAllPITs:
				s = "Probanden, bei denen alle angegebenen Tests zu allen"
						+ " genannten Zeitpunkten durchgeführt wurden";
				break;
			case allTestsAtLastPIT:
				s = "Probanden, bei denen alle angegebenen Tests (auch) zum letzten "
						+ "Messzeitpunkt durchgeführt wurden";
				break;
			case patientsWithDiagnoses:
				s = "Patienten mit bestimmten Diagnosen";
				break;
			case criterionBasedConstraint:
				s = "Kriterienabhängige Auswahl";
				break;
			default:
				break;
			}
			return s;
		}
	}
	
	/**
	 * Ein Unterobjekt für die Einschränkungen für die Patienten in der 
	 * Stichprobe des Forschungsprojekts. 
	 */
	public class Constraints {
		public ConstrType constrType 	= ConstrType.noConstraint;
		
		public String diagnosesExpression = "";
		
		/** enthält die Diagnosen als selektierte Diagnoselevel bei einem 
		 * bestimmten PiT für die Aufnahme in die Constraints. Dabei können 
		 * zwar mehrere Diagnosen enthalten sein, aber nur für ein PiT*/
		public List<AnswerScalePoint> tmpDiagnoses 		= new ArrayList<>();
		public List<AnswerScalePoint> tmpDiagnosesKind  = new ArrayList<AnswerScalePoint>();
		public PIT tmpDiagnosesPit 		= null;
		public AllAny tmpDiagnosesAllOrAny 	= AllAny.any;

		/**
		 * Enthält die kriterienabhängige Auswahl, wenn constrType
		 * auf criterionBasedConstraint gesetzt ist.
		 */
		public String criterion;

		/**
		 * Liefert eine String-Darstellung des Constraints-Objekts als 
		 * beschreibende Zeile.
		 */
		public String toString() {
			// Only diagnosis-based and criterion-based constraints add their detail after a colon.
			// For all other types the label stands alone.
			String s = constrType.toString();
			if (constrType == ConstrType.patientsWithDiagnoses) {
				s += ": " + diagnosesExpression;
			}
			if (constrType == ConstrType.criterionBasedConstraint) {
				s += ": " + criterion.toString();
			}
			return s;
		}
	}


	public List<Test> tests 		= new ArrayList<Test>();
	/** Die Stichprobe, die für die Auswertung genommen werden soll. Die Stichprobe
	 * ist allPatients, wenn alle Patienten in der Datenbank verarbeitet werden.
	 * Wenn Messzeitpunkte angegeben werden, dann handelt es sich um solche 
	 * Patienten, die diese Messzeitpunkte haben. 
	 */
	public Sample sample						= new Sample();
	
	public Constraints constraints				= new Constraints();
	public List<Variable> variables 			= new ArrayList<Variable>();
	
	/** Die ausgewählten Subtests für die Forschung (GUI-Form, nicht in den
	 * Output-Zusammenhängen berücksichtigt). */
	public List<Subtest> tmpSelectedSubtests 	= new ArrayList<>();
	/** Die ausgewählten Items für die Forschung (GUI-Form, nicht in den
	 * Output-Zusammenhängen berücksichtigt). */
	public List<Item> tmpSelectedItems 		= new ArrayList<>();
	public List<QuestionNode> tmpSelectedNodes 		= new ArrayList<>();

	/** Die Zählweise der Messzeitpunkte für die Berechnung von Forschungsvariablen
	 * (GUI-Form, nicht in den Output-Zusammenhängen berücksichtigt). */
	public CountType tmpCountType 				= CountType.countedSessionAscending;
	/** Der Uncounted-Zeitpunkt für die Berechnung von Forschungsvariablen (GUI-Form,
	 * nicht in den Output-Zusammenhängen berücksichtigt). */
	public List<PIT>  tmpMeasurePointPIT = new ArrayList<PIT>();
	/** Die Messzeitpunkt-Nummern für die Berechnung von Forschungsvariablen (GUI-Form,
	 * nicht in den Output-Zusammenhängen berücksichtigt). */
	public List<Integer>  tmpMeasurePointNos = new ArrayList<Integer>();
	/** Das einzutragende Testobjekt für die Berechnung von Forschungsvariablen
	 * (GUI-Form, nicht in den Output-Zusammenhängen berücksichtigt). */
	public Test tmpSelectedTest;

	/** Die einzelnen Ausgaben für den Researcher. */
	public Output output = new Output();
	/** Gibt an, welche Daten über die Person ausgegeben werden sollen, wenn die 
	 * Variablenliste ausgegeben werden soll. */
	public List<Variable.DescriptiveDataCategory> tmpDescriptiveDataList 
					= new ArrayList<Variable.DescriptiveDataCategory>();
	/** Dies ist ein temporäres Objekt für die GUI, wo die Diagnosen gesammelt
	 * werden, die in die Constraints gezogen werden sollen. */
	public List<PIT> tmpDiagnosisPit = new ArrayList<PIT>();
	/** Dies ist ein temporäres Objekt für die GUI, wo die Diagnosen gesammelt
	 * werden, die in die Constraints gezogen werden sollen. */
	public List<AnswerScalePoint> tmpDiagnosisKind = new ArrayList<AnswerScalePoint>();

	/**
	 * Löscht die temporären Objekte aus dem Objekt (für die GUI).
	 */
	public void clearTmp() {
		// Only the item, node and subtest selections are cleared. Measure points, count type,
		// selected test and the diagnosis lists keep their values.
		tmpSelectedItems.clear();
		tmpSelectedNodes.clear();
		tmpSelectedSubtests.clear();		
	}

	/**
	 * Liefert eine Beschreibung der Messzeitpunkt-Auswahl für die Form: die
	 * Zählweise und ggf. die Zeitpunkte bzw. Messzeitpunkt-Nummern.
	 * 
	 * @return Die Beschreibung als String.
	 */
	public String getMeasurePointString() {
		String s = tmpCountType.toString();
		// The uncounted count type shows the list of points in time. Every other count type shows
		// the numbers, and only if at least one is set.
		if (tmpCountType == CountType.uncountedSession) {
			s += ": " + tmpMeasurePointPIT;
		} else if (!tmpMeasurePointNos.isEmpty()) {
			s += ": ";
			String nos = getMeasurePointNosString();
			s += nos;
		}
		return s;
	}

	/**
	 * Liefert die Messzeitpunkt-Nummern als Komma-separierte Liste. Der Wert -1
	 * wird dabei als "PO" ausgegeben.
	 * @return Die Nummern als String.
	 */
	public String getMeasurePointNosString() {
		String nos = "";
		for (Integer no : tmpMeasurePointNos) {
			// A separator is added before every entry except the first. For example, [1, -1, 3]
			// becomes "1, PO, 3".
			nos += (nos.equals("") ? "" : ", ");
			if (no == -1) {
				nos += "PO";
			} else {
				nos += no;
			}
		}
		return nos;
	}

	/**
	 * Liefert eine String-Darstellung der im Objekt befindlichen Subtests
	 * (in Form von Nummer: Name). Wenn keine Subtests enthalten sind, wird
	 * nur ein leerer String zurückgeliefert.
	 * 
	 * @return z.B. <code>4: D2, 13: HOCIKO</code> oder <code>""</code>.
	 */
	public String getTmpSubtestString() {
		String s = "";
		for (Subtest subtest : tmpSelectedSubtests) {
			// Entries are joined as number and name. For example, subtests 4 and 13 give "4: D2,
			// 13: HOCIKO".
			s += (s.length() > 0 ? ", " : "") + 
				subtest.dbSubtestNo + ": " + subtest.dbSubtestName;
		}
		return s;
	}

	/**
	 * Liefert eine String-Darstellung der im Objekt befindlichen Items.
	 * Wenn keine Items enthalten sind, wird nur ein leerer String
	 * zurückgeliefert.
	 * 
	 * @return Die Items als String oder <code>""</code>.
	 */
	public String getTmpItemString() {
		String s = "";
		if (! tmpSelectedItems.isEmpty()) {
			s = tmpSelectedItems.toString();
		}
		return s;
	}

	/**
	 * Like the item string: list text of the selected nodes, or "" when none are selected.
	 */
	public String getTmpNodeString() {
		String s = "";
		if (! tmpSelectedNodes.isEmpty()) {
			s = tmpSelectedNodes.toString();
		}
		return s;
	}

	/**
	 * Prüft, ob der Variablenname bereits in der Liste vorhanden ist.
	 * @param variable Die zu prüfende Variable.
	 * @return true, wenn mindestens einmal drin. 
	 */
	public boolean isVariableNameDuplicate(Variable variable) {
		// Compares names exactly, with case sensitivity. A variable that is already in the list
		// matches itself.
		String varName = variable.getVarName();
		for (Variable v : variables) {
			if (varName.equals(v.getVarName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Liefert als String die Liste der Daten zur Person, die für die Ausgabe
	 * der Variableneinträge vorgesehen sind.
	 * @return Die Liste als String oder <code>""</code>, wenn sie leer ist.
	 */
	public String getTmpDescriptiveDataListString() {
		String s = "";
		if (! tmpDescriptiveDataList.isEmpty()) {
			s = tmpDescriptiveDataList.toString();
		}
		return s;
	}

}
