/*
 * Models one exported variable (one column of an SPSS-style data export) and builds its name,
 * display row, label and SPSS format. dataType decides which other fields matter: test, item,
 * node, subScale or descriptiveDataCategory, plus answerElement or subScaleMode and
 * subScaleSample. The nested Counter picks the session through a point in time, a count type and a
 * session number. getVarName dispatches on the static longVarNames flag to a long or short naming
 * scheme. Both schemes and the session part in getNoOfSessionStringStatic read that same flag, so
 * changing it renames every Variable at once.
 */
package draratec.config;

import entity.Item;
import entity.PIT;
import entity.Subtest;
import entity.Test;

import java.util.Vector;

import testtree.BaseNode;

/**
 * Only the fields that match dataType need to be set. Every non-descriptive type reads test, and
 * the name builders dereference item numbers, node paths, subtest labels and test labels without
 * null checks beyond those shown.
 */
public class Variable implements Cloneable {

	// Base/Type
	public DataType dataType = DataType.item;

	/**
	 * Used by the item and node types, where it picks the name suffix, the label and the SPSS
	 * format.
	 */
	public AnswerElement answerElement = AnswerElement.answerScaleValue;

	/**
	 * Needed whenever dataType is descriptive; the name builders and toString call methods on it
	 * without a null check.
	 */
	public DescriptiveDataCategory descriptiveDataCategory;

	/**
	 * Read only for subscaleValue; picks the mode letter in the variable name.
	 */
	public SubScaleMode subScaleMode = SubScaleMode.computedSubScaleValue;

	/**
	 * For subscaleValue only, this sets the case of the mode letter: complete gives upper case,
	 * selected gives lower case.
	 */
	public SubScaleSample subScaleSample = SubScaleSample.complete;

	public Test test;

	public Item item;

	public BaseNode node;

	public Subtest subScale;

	// Data Counting
	public class Counter {

		/**
		 * Session number. In the name it is zero-padded, and for countedSessionDescending the
		 * value 1 becomes the POS/PO marker.
		 */
		public int noOfSession;

		public CountType countType;

		public PIT pitOfSession;

		/**
		 * Two counters are equal when the session number and count type match and both points in
		 * time are null or equal by PIT.equals. Objects of another class, including subclasses,
		 * are never equal.
		 */
		@Override
		public boolean equals(Object other) {
			if (other == null)
				return false;
			if (other.getClass() == this.getClass()) {
				Counter o = (Counter) other;
				if (this.noOfSession == o.noOfSession
						&& this.countType == o.countType
						&& ((this.pitOfSession == null && o.pitOfSession == null) || (this.pitOfSession != null && this.pitOfSession
								.equals(o.pitOfSession)))) {
					return true;
				} else
					return false;
			} else
				return false;
		}

		/**
		 * Passes the enclosing Variable's counter field, not this object, together with this
		 * counter's point in time.
		 */
		public String getNoOfSessionString() {
			return getNoOfSessionStringStatic(this.pitOfSession, Variable.this.counter);
		}

		/**
		 * Builds the counter's display text. A descending count with session 1 shows only the
		 * post-session label; otherwise counted types prefix the number, e.g. 3 plus the type's
		 * description. The point in time's name and type id are appended whenever it is set.
		 */
		public String toString() {
			String s = "";

			if (this.countType != null) {
				if (this.countType == CountType.countedSessionDescending
						&& this.noOfSession == 1) {
					s = "POST-Sitzung: ";
				} else {
					if (this.countType.isCounted())
						s += this.noOfSession;

					s += this.countType.toVarDescriptionString();
				}
			}

			if (this.pitOfSession != null) {
				s += this.pitOfSession.dbName + " (" + this.pitOfSession.dbTypID + ")";
			}

			return s;
		}
	}

	/**
	 * Object.clone copies this reference, so a clone and its original share one Counter until a
	 * new one is assigned.
	 */
	public Counter counter = new Counter();

	/**
	 * The three descDiag fields feed only getVarName4Diagnosis, for the diagnosis categories.
	 * descDiagPit must be non-null there.
	 */
	public int descDiagCounter;

	public int descDiagKind;

	public PIT descDiagPit;

	/**
	 * Global switch between the long and short naming schemes. It is static, so it applies to all
	 * instances and to getShortName and getNoOfSessionStringStatic.
	 */
	public static boolean longVarNames = true;

	/**
	 * Returns six display columns in fixed order: name, test, type label, detail, counter text,
	 * and subscale mode (empty unless subscaleValue).
	 */
	public Vector asTableRow() {

		Vector<String> v = new Vector<String>();

		// Name building dereferences test, node, subScale and descDiagPit without checks, so an
		// incomplete variable is shown as ??? instead of failing the whole row.
		try {
			v.add(this.getVarName());
		} catch (NullPointerException e) {
			v.add("???");
		}

		// String concatenation turns a null test into the text null rather than throwing.
		if (this.dataType != DataType.descriptive) {
			v.add(this.test + "");
		} else {
			v.add("- testunabhängig -");
		}

		switch (this.dataType) {
			case descriptive:

				v.add("Deskriptiv");
				v.add(this.descriptiveDataCategory != null ? this.descriptiveDataCategory
						.toString() : "???");

				break;

			case item:

				v.add("Item");
				v.add((this.item != null ? this.item.dbItemName : "???")
						+ " (" + this.answerElement.toString() + ")");

				break;

			case node:

				v.add("Knoten");
				v.add((this.node != null ? this.node.toString() : "???")
						+ " (" + this.answerElement.toString() + ")");

				break;

			case subscaleValue:

				v.add("Subtest");
				v.add(this.subScale != null ? this.subScale.dbSubtestName
						: "???");

				break;

			case sessionDate:
			case sessionNumber:
			case testSessionId:

				v.add("Sitzungs-Information");
				v.add(this.dataType.toString());

				break;
		}

		v.add(this.counter.toString());

		if (this.dataType == DataType.subscaleValue)
			v.add(this.subScaleMode.toString());
		else
			v.add("");

		return v;
	}

	/** Gibt den Namen der aktuellen Variablen (in der derzeit aktuellen Variablennamensnotation) zurück.
	 * @return Name der Variablen */
	public String getVarName() {
		return longVarNames ? getVarNameLong() : getVarNameShort();
	}

	/**
	 * Builds the whole name of a diagnosis variable; the caller replaces anything it built before
	 * with this result. Kinds 1, 2 and 3 map to letters, and any other kind is written as its
	 * number. The counter is cut to its last two digits: 7 becomes "007" and then "07", and 123
	 * becomes "23".
	 */
	public static String getVarName4Diagnosis(int descDiagKind, int descDiagCounter,
														  String descDiagPitVarCounter,
														  DescriptiveDataCategory descriptiveDataCategory) {
		String kind,
			   diagCounterNo,
			   varName = "D";

		// Long version
		if (longVarNames) {
			kind = "";
			switch (descDiagKind) {
				case 1:
					kind = "H_";
					break;
				case 2:
					kind = "W_";
					break;
				case 3:
					kind = "L_";
					break;
				default:
					kind = descDiagKind + "";
			}

			diagCounterNo = "00" + descDiagCounter;
			diagCounterNo = (
						diagCounterNo
								.substring (diagCounterNo.length () - 2));

			// Long example: kind 2, counter 7, point-in-time counter "AB" and DSM category give D
			// + Di_ + 07 + W_ + AB + DiD = "DDi_07W_ABDiD".
			varName = varName + "Di_" + diagCounterNo + kind + descDiagPitVarCounter;

			// Categories outside the five diagnosis ones add no suffix here.
			switch (descriptiveDataCategory) {
				case patientDiagnoses:
					varName += "Di";
					break;
				case patientDiagnosesDSM:
					varName += "DiD";
					break;
				case patientDiagnosesICD:
					varName += "DiI";
					break;
				case patientDiagnosisSeverity:
					varName += "Sw";
					break;
				case patientDiagnosisReliability:
					varName += "Si";
					break;
			}

		// Short version
		} else {
			kind = "";
			switch (descDiagKind) {
				case 1:
					kind = "H";
					break;
				case 2:
					kind = "W";
					break;
				case 3:
					kind = "L";
					break;
				default:
					kind = descDiagKind + "";
			}

			diagCounterNo = "00" + descDiagCounter;
			diagCounterNo = (
						diagCounterNo
								.substring (diagCounterNo.length () - 2));

			// Short layout puts the counter last. With the same inputs as the long example this
			// gives "DDiWAB07", then "D" for DSM.
			varName = varName + "Di" + kind + descDiagPitVarCounter + diagCounterNo;

			switch (descriptiveDataCategory) {
				case patientDiagnoses:
					varName += "";
					break;
				case patientDiagnosesDSM:
					varName += "D";
					break;
				case patientDiagnosesICD:
					varName += "I";
					break;
				case patientDiagnosisSeverity:
					varName += "Schw";
					break;
				case patientDiagnosisReliability:
					varName += "Sich";
					break;
			}
		}

		return varName;
	}

	/** Gibt den Namen der aktuellen Variablen in der langen Variablennamenskonvention zurück.
	 * @return Name der Variablen */
	private String getVarNameLong() {
		// optionalNodePath is filled only for nodes and added at the very end, after the session
		// and answer suffixes.
		String varName = "",
			   mode,
			   no, optionalNodePath = "";

		if (this.dataType == DataType.descriptive) {
			varName += "D";
		} else {
			// The test prefix is exactly four characters: the first non-blank of SPSS label, short
			// label and test name, trimmed and padded with underscores. "HAM" gives "HAM_", and
			// "Hamilton" gives "Hami".
			if (this.test.dbTestSPSSLabel != null && !"".equals (this.test.dbTestSPSSLabel.trim ())) {
				varName += (this.test.dbTestSPSSLabel.trim () + "_____").substring (0, 4);
			} else if (this.test.dbTestShortLabel != null && !"".equals (this.test.dbTestShortLabel.trim ())) {
				varName += (this.test.dbTestShortLabel.trim () + "_____").substring (0, 4);
			} else {
				varName += (this.test.dbTestName.trim () + "_____").substring (0, 4);
			}
		}

		switch (this.dataType) {
			case descriptive:
				if (this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesDSM
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesICD
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability) {
					// Diagnosis names ignore the D prefix and the count-type letter; the
					// point-in-time part comes from getVarCounter2 for the counter's session
					// number.
					varName =
							getVarName4Diagnosis (this.descDiagKind, this.descDiagCounter,
												  this.descDiagPit.getVarCounter2 (this.counter.noOfSession),
												  this.descriptiveDataCategory);
				} else {
					// Other descriptive categories get the seven-character short name, padded or
					// cut to seven.
					varName += (this.descriptiveDataCategory.getShortName () + "_______").substring (0, 7);
				}
				break;
			case item:
				// Item number padded to three digits: 5 gives "005". A missing item gives "000",
				// and numbers above 999 keep only their last three digits.
				no = "000" + (this.item != null ? this.item.dbItemNo : "");
				no = no.substring (no.length () - 3);
				varName += no;
				break;
			case node:
				varName += "KNO";
				// The node path comes last, so "KNO" here marks the type and the numeric path
				// follows after an underscore.
				optionalNodePath = "_" + this.node.getPathAsNodeNumberString ();
				break;
			case subscaleValue:
				// The subtest part is three characters, taken from the label if it is non-blank,
				// else from the name.
				if (this.subScale.dbSubtestLabel != null && !"".equals (this.subScale.dbSubtestLabel.trim ())) {
					varName += (this.subScale.dbSubtestLabel.trim () + "___").substring (0, 3);
				} else {
					varName += (this.subScale.dbSubtestName.trim () + "___").substring (0, 3);
				}
				break;
			case sessionDate:
				varName += "DAT_";
				break;
			case sessionNumber:
				varName += "SNr_";
				break;
			case testSessionId:
				varName += "TID_";
				break;
		}

		// Descriptive variables carry no session part, because they do not depend on a test
		// session.
		if (this.dataType != DataType.descriptive)
			varName += this.counter.getNoOfSessionString ();

		// The count-type letter is added for everything except diagnosis variables, whose name is
		// already complete.
		if (this.dataType != DataType.descriptive
						|| (this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnoses
									&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosesDSM
									&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosesICD
									&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosisReliability
									&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosisSeverity)) {
			String ct = "_";

			// A new Counter leaves countType null, which is taken as an uncounted session.
			switch (this.counter.countType != null ? this.counter.countType : CountType.uncountedSession) {
				case uncountedSession:
					ct = "_";
				break;
				case countedSessionAscending:
					ct = "V";
					break;
				case countedSessionDescending:
					ct = "R";
					break;
				case countedSessionRelative:
					ct = "P";
					break;
				case sessionIndependent:
					ct = "_";
					break;
			}
			varName += ct;
		}

		switch (this.dataType) {
			case descriptive:
				if (!(this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesDSM
							 	|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesICD
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity)) {				
					// Keine weiteren Spezifizierungen des Skalenniveaus erforderlich
				}
				break;
			case item:
			case node:
				// Answer suffix: the scale value appends "R" directly, and the text kinds append
				// an underscore and two letters. A complete long item name could read "HAM_" +
				// "005" + seven session characters + "V" + "R".
				switch (this.answerElement) {
					case answerScaleValue:
						varName += "R";
						break;
					case itemText:
						varName += "_IT";
						break;
					case answerText:
						varName += "_AT";
						break;
					case freeComment:
						varName += "_FK";
						break;
				}
				break;
			case subscaleValue:
				mode = " ";

				switch (this.subScaleMode) {
					case computedSubScaleValue:
						mode = "R";
						break;
					case subScaleValueInEffectStrength:
						mode = "E";
						break;
					case subScaleValuesAsZValues:
						mode = "Z";
						break;
					case normValueAvg:
						mode = "M";
						break;
					case normValueStdDev:
						mode = "S";
						break;
				}

				// Example: normValueAvg on a selected sample yields "m", on the complete sample
				// "M".
				if (this.subScaleSample == SubScaleSample.complete) {
					mode = mode.toUpperCase ();
				} else {
					mode = mode.toLowerCase ();
				}
				varName += mode;
				break;
		}

		varName += optionalNodePath;

		return varName;
	}

	/** Gibt den Namen der aktuellen Variablen in der kurzen Variablennamenskonvention zurück.
	 * @return Name der Variablen */
	private String getVarNameShort() {
		// The short scheme uses the same steps as the long one but with two-character test and
		// item parts and a two-character session part, and without underscores between parts.
		String varName = "",
			   mode,
			   no,
			   ct;

		if (this.dataType == DataType.descriptive) {
			varName += "D";
		} else {
			// Two-character test prefix, same source order as the long form: "HAM" gives "HA", "H"
			// gives "H_".
			if (this.test.dbTestSPSSLabel != null && !"".equals (this.test.dbTestSPSSLabel.trim ()))
				varName += (this.test.dbTestSPSSLabel.trim () + "___").substring (0, 2);
			else if (this.test.dbTestShortLabel != null && !"".equals (this.test.dbTestShortLabel.trim ()))
				varName += (this.test.dbTestShortLabel.trim () + "___").substring (0, 2);
			else
				varName += (this.test.dbTestName.trim () + "___").substring (0, 2);
		}

		switch (this.dataType) {

			case descriptive:
				if (this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesDSM
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesICD
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability) {
					// In the short scheme the point-in-time part comes from getVarCounter, not
					// from the session-dependent getVarCounter2.
					varName =
							getVarName4Diagnosis (this.descDiagKind, this.descDiagCounter, this.descDiagPit.getVarCounter (),
												  this.descriptiveDataCategory);
				} else {
					// The short category name is padded or cut to five characters.
					varName += (this.descriptiveDataCategory.getShortName () + "_____").substring (0, 5);
				}
				break;
			case item:
				// Two-digit item number: 5 gives "05", 123 gives "23", and a missing item gives
				// "00".
				no = "00" + (this.item != null ? this.item.dbItemNo : "");
				varName += no.substring (no.length () - 2);
				break;
			case node:
				// Nodes embed their path between underscores, right after the test prefix.
				varName += "_" + this.node.getPathAsNodeNumberString () + "_";
				break;
			case subscaleValue:
				if (this.subScale.dbSubtestLabel != null
								&& !"".equals (this.subScale.dbSubtestLabel.trim ())) {
					varName += (this.subScale.dbSubtestLabel.trim () + "__").substring (0, 2);
				} else {
					varName += (this.subScale.dbSubtestName.trim () + "__").substring (0, 2);
				}
				break;
			case sessionDate:
				varName += "DT";
				break;
			case sessionNumber:
				varName += "SN";
				break;
			case testSessionId:
				varName += "TI";
				break;
		}

		if (this.dataType != DataType.descriptive)
			varName += this.counter.getNoOfSessionString ();

		// Same rule as the long form: diagnosis variables get no count-type letter.
		if (this.dataType != DataType.descriptive
						|| (this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnoses
						&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosesDSM
						&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosesICD
						&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosisReliability
						&& this.descriptiveDataCategory != DescriptiveDataCategory.patientDiagnosisSeverity)) {
			ct = "_";

			// The letters match the long scheme: V ascending, R descending, P relative, and _ for
			// uncounted or session-independent.
			switch (this.counter.countType != null ? this.counter.countType : CountType.uncountedSession) {
				case uncountedSession:
					ct = "_";
					break;
				case countedSessionAscending:
					ct = "V";
					break;
				case countedSessionDescending:
					ct = "R";
					break;
				case countedSessionRelative:
					ct = "P";
					break;
				case sessionIndependent:
					ct = "_";
					break;
			}
			varName += ct;
		}

		switch (this.dataType) {
			case descriptive:
				// Non-diagnosis descriptive variables end with "D" in the short scheme, after the
				// count-type letter.
				if (!(this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesDSM
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosesICD
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability
								|| this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity)) {
					varName += "D";
				}
				break;
			case item:
			case node:
				switch (this.answerElement) {
					case answerScaleValue:
						varName += "R";
						break;
					case itemText:
						varName += "IT";
						break;
					case answerText:
						varName += "AT";
						break;
					case freeComment:
						varName += "FK";
						break;
				}
				break;
			case subscaleValue:
				mode = " ";

				switch (this.subScaleMode) {

					case computedSubScaleValue:
						mode = "R";
						break;
					case subScaleValueInEffectStrength:
						mode = "E";
						break;
					case subScaleValuesAsZValues:
						mode = "Z";
						break;
					case normValueAvg:
						mode = "M";
						break;
					case normValueStdDev:
						mode = "S";
						break;
				}

				if (this.subScaleSample == SubScaleSample.complete) {
					mode = mode.toUpperCase ();
				} else {
					mode = mode.toLowerCase ();
				}
				varName += mode;
				break;
			// The three session-information types also end with "D" in the short scheme.
			case sessionDate:
			case sessionNumber:
			case testSessionId:
				varName += "D";
				break;
		}

		return varName;
	}

	/** @return String-Repräsentation des Objekts (Ausgabe) */
	@Override
	public String toString() {
		// The label is built from the test name, the type label and the type-specific detail, then
		// the counter text. It dereferences test and the selected item, node or subtest without
		// null checks.
		String s = "";

		switch (this.dataType) {
			case descriptive:
				s = this.dataType + " - " + this.descriptiveDataCategory.toString ();
				// A session-independent descriptive variable omits the counter text.
				if (this.counter.countType != CountType.sessionIndependent)
					s += " - " + this.counter.toString ();
				break;
			case item:
			case node:
			case subscaleValue:
			case sessionDate:
			case sessionNumber:
			case testSessionId:
				s += this.test.dbTestName + " - " + this.dataType;
				switch (this.dataType) {
					case item:
						s += " " + this.item.toString () + " (" + this.answerElement.toString () + ")";
						break;
					case node:
						s += " " + this.node.toString () + " (" + this.answerElement.toString () + ")";
						break;
					case subscaleValue:
						s += " " + this.subScale.toString ();
						s += " (" + this.subScaleMode.toString ();
						if (this.subScaleMode == SubScaleMode.subScaleValueInEffectStrength
										|| this.subScaleMode == SubScaleMode.subScaleValueInEffectStrength)
							s += ", Transformationsbasis: " + this.subScaleSample.toString ();
						s += ")";
						break;
				}
				s += " - " + this.counter.toString ();
				break;
		}

		return s;
	}

	/**
	 * Each of the enums below overrides toString to return its German display label, which
	 * asTableRow and Variable.toString print directly.
	 */
	public enum AnswerElement {

		answerScaleValue ("Skalenwert"),

		itemText ("Item-Text"),

		answerText ("Antwort-Klartext"),

		freeComment ("Freier Kommentar");

		private final String text;

		private AnswerElement(String text) {
			this.text = text;
		}

		public String toString() {
			return this.text;
		}
	}

	/**
	 * Each mode maps to one letter in both name schemes: R, E, Z, M or S.
	 */
	public enum SubScaleMode {

		computedSubScaleValue ("Berechneter Subskalenwert"),

		subScaleValueInEffectStrength ("Subskalenwert in Effektstärke"),

		subScaleValuesAsZValues ("Subskalenwert in z-Transformation"),

		normValueAvg ("Normwert des Durchschnitts"),

		normValueStdDev ("Normwert der Standardabweichung");

		private final String text;

		private SubScaleMode(String text) {
			this.text = text;
		}

		public String toString() {
			return this.text;
		}
	}

	/**
	 * Each constant selects a different naming branch, table detail and SPSS format.
	 */
	public enum DataType {

		descriptive ("Deskriptiv"),

		item ("Item"),

		node ("Knoten"),

		subscaleValue ("Subskalenwert"),

		sessionDate ("Sitzungsdatum"),

		sessionNumber ("Sitzungsnummer"),

		testSessionId ("Testsession-ID");

		private final String text;

		private DataType(String text) {
			this.text = text;
		}

		public String toString() {
			return this.text;
		}
	}

	/**
	 * Affects only the case of the subscale mode letter and the transformation label.
	 */
	public enum SubScaleSample {

		complete ("vollständige Stichprobe"),

		selected ("ausgewählte Stichprobe");

		private final String text;

		private SubScaleSample(String text) {
			this.text = text;
		}

		public String toString() {
			return this.text;
		}
	}

	/**
	 * The five diagnosis constants take a separate naming path through getVarName4Diagnosis; all
	 * others use getShortName.
	 */
	public enum DescriptiveDataCategory {

		// Patientenbezogene Daten

		patientAge,

		patientSex,

		patientMartialStatus,
		
		patientJob,

		patientDiagnoses,

		patientDiagnosesDSM,

		patientDiagnosesICD,

		patientDiagnosisReliability,

		patientDiagnosisSeverity,

		patientCaseNo,

		patientMandant,

		patientCloneId,

		// Therapeutenspezifische Daten

		therapistNo,

		therapistAge,

		therapistExperience,

		therapistSex,

		// Therapiebezogene Daten

		therapyState,

		therapySessionCounter,

		therapyCanceled;

		/** Kurzbezeichnung für Dimension (inkl. 'Kategorie') - SPSS: Variablenlabel
		 * @return Kurzbezeichnung für die Dimension bzw. Kategorie der Dimension */
		@Override
		public String toString() {
			String s = "";
			switch (this) {
				case patientAge:
					s = "Alter des Patienten (erste Sitzung)";
					break;
				case patientSex:
					s = "Geschlecht des Patienten";
					break;
				case patientMartialStatus:
					s = "Familienstand des Patienten";
					break;
				case patientJob:
					s = "Beruf des Patienten";
					break;
				case patientDiagnoses:
					s = "Diagnose";
					break;
				case patientDiagnosesDSM:
					s = "Diagnose (DSM)";
					break;
				case patientDiagnosesICD:
					s = "Diagnose (ICD)";
					break;
				case patientDiagnosisSeverity:
					s = "Schweregrad der Diagnose";
					break;
				case patientDiagnosisReliability:
					s = "Sicherheit der Diagnose";
					break;
				case patientCaseNo:
					s = "Fall-Nr. des Patienten";
					break;
				case patientMandant:
					s = "Mandant";
					break;

				case patientCloneId:
					s = "Klon-ID des Patienten";
					break;

				case therapistNo:
					s = "Therapeuten-Nr. (Haupttherapeut)";
					break;
				case therapistAge:
					s = "Alter des Therapeuten (erste Sitzung)";
					break;
				case therapistExperience:
					s = "Erfahrung des Therapeuten (Anzahl Sitzungen)";
					break;
				case therapistSex:
					s = "Geschlecht des Therapeuten";
					break;
				case therapyState:
					s = "Zustand der Therapie";
					break;
				case therapySessionCounter:
					s = "Anzahl der Therapiesitzungen";
					break;
				case therapyCanceled:
					s = "Abbruch";
					break;
			}
			return s;
		}

		/** Kurzname der Kategorie für den Variablennamen (abhängig von der Namenskonvention)
		 * @return String */
		public String getShortName() {
			// Long names are seven characters and short names five, matching the padding the name
			// builders apply. Reliability and severity have no entry and return an empty string,
			// but the builders never ask for them because they send diagnosis categories to
			// getVarName4Diagnosis.
			String s = "";

			if (Variable.longVarNames)
				switch (this) {
					case patientAge:
						s = "Pt_Alt_";
						break;
					case patientSex:
						s = "Pt_Ges_";
						break;
					case patientMartialStatus:
						s = "Pt_Fam_";
						break;
					case patientJob:
						s = "Pt_Job_";
						break;
					case patientDiagnoses:
						s = "Pt_Dia_";
						break;
					case patientDiagnosesDSM:
						s = "Pt_DiaD";
						break;
					case patientDiagnosesICD:
						s = "Pt_DiaI";
						break;
					case patientCaseNo:
						s = "Pt_FNr_";
						break;
					case patientMandant:
						s = "Pt_Mdt_";
						break;

					case patientCloneId:
						s = "Pt_CNr_";
						break;

					case therapistNo:
						s = "Th_Num_";
						break;
					case therapistAge:
						s = "Th_Alt_";
						break;
					case therapistExperience:
						s = "Th_Erf_";
						break;
					case therapistSex:
						s = "Th_Ges_";
						break;
					case therapyState:
						s = "Tp_Zus_";
						break;
					case therapySessionCounter:
						s = "Tp_Anz_";
						break;
					case therapyCanceled:
						s = "Tp_Abb_";
						break;
				}
			else
				switch (this) {
					case patientAge:
						s = "PtAlt";
						break;
					case patientSex:
						s = "PtGes";
						break;
					case patientMartialStatus:
						s = "PtFam";
						break;
					case patientJob:
						s = "PtJob";
						break;
					case patientDiagnoses:
						s = "PtDia";
						break;
					case patientDiagnosesDSM:
						s = "PtDiD";
						break;
					case patientDiagnosesICD:
						s = "PtDiI";
						break;
					case patientCaseNo:
						s = "PtCas";
						break;
					case patientMandant:
						s = "Mandt";
						break;

					case patientCloneId:
						s = "PtCNr";
						break;

					case therapistNo:
						s = "TpNum";
						break;
					case therapistAge:
						s = "TpAlt";
						break;
					case therapistExperience:
						s = "TpErf";
						break;
					case therapistSex:
						s = "TpGes";
						break;
					case therapyState:
						s = "ThZus";
						break;
					case therapySessionCounter:
						s = "ThAnz";
						break;
					case therapyCanceled:
						s = "ThAbb";
						break;
				}

			return s;
		}

		// SPSS-Datentyp der Kategorie
		public String getSpssDataType() {
			// Returns an SPSS format code, either F or A followed by a width. Every constant has a
			// case, so the result is never empty.
			String s = "";

			switch (this) {
				case patientAge:
					s = "F";
					break;
				case patientSex:
					s = "A1";
					break;
				case patientMartialStatus:
					s = "A1";
					break;
				case patientJob:
					s = "A32";
					break;
				case patientDiagnoses:
					s = "A255";
					break;
				case patientDiagnosesDSM:
					s = "A255";
					break;
				case patientDiagnosesICD:
					s = "A255";
					break;
				case patientDiagnosisReliability:
					s = "F";
					break;
				case patientDiagnosisSeverity:
					s = "F";
					break;
				case patientCaseNo:
					s = "A32";
					break;
				case patientMandant:
					s = "A32";
					break;

				case patientCloneId:
					s = "A32";
					break;

				case therapistNo:
					s = "F";
					break;
				case therapistAge:
					s = "F";
					break;
				case therapistExperience:
					s = "F";
					break;
				case therapistSex:
					s = "A1";
					break;
				case therapyState:
					s = "A1";
					break;
				case therapySessionCounter:
					s = "F";
					break;
				case therapyCanceled:
					s = "A1";
					break;
			}

			return s;
		}
	}

	/**
	 * Shallow copy through Object.clone: test, item, node, subScale, descDiagPit and counter are
	 * shared with the original.
	 */
	@Override
	public Variable clone() throws CloneNotSupportedException {
		return (Variable) super.clone();
	}

	/**
	 * Descriptive variables take their format from the category. Item and node values depend on
	 * answerElement: the scale value is numeric and the text kinds are 255-character strings.
	 * Session dates use EDATE.
	 */
	public String getSpssDataType() {
		String type = "";
		switch (this.dataType) {
			case descriptive:
				type = this.descriptiveDataCategory.getSpssDataType();
				break;
			case testSessionId:
				type = "F";
				break;
			case sessionNumber:
				type = "F";
				break;
			case sessionDate:
				type = "EDATE";
				break;
			case subscaleValue:
				type = "F10.2";
				break;
			case item:
			case node:
				switch (this.answerElement) {
					case answerScaleValue:
						type = "F10.2";
						break;
					case itemText:
					case answerText:
						type = "A255";
						break;
					case freeComment:
						type = "A255";
						break;
				}
				break;
		}

		return type;
	}

	/**
	 * Builds the session part of a name from the point in time and the counter. The long form is
	 * always exactly seven characters and the short form always two.
	 */
	public static String getNoOfSessionStringStatic (PIT pitOfSession, Counter counter) {
		String noOfSession = "";
		String no;
		
        if (longVarNames) {
            if (pitOfSession != null) {
                // Long form: the point-in-time counter is padded or cut to four characters, e.g.
                // "T1" becomes "T1__".
                noOfSession += pitOfSession.getVarCounter ().trim ();
                noOfSession =
                            (noOfSession + "_______")
                                    .substring (0, 4);
					// Only points in time flagged with a counter add the three-character session
					// number. Session 3 gives "003", so "T1__003"; a descending count at session 1
					// gives "POS".
					if (pitOfSession.dbWithCounter) {
						if (counter.noOfSession == 1
									&& counter.countType == CountType.countedSessionDescending)
							no = "POS";
						else {
							no = "000" + counter.noOfSession;
							no =
										no.substring (no.length () - 3);
						}
						noOfSession += no;
					}
            }
            // A null point in time leaves seven underscores, so names keep a fixed width.
            noOfSession =
                        (noOfSession + "_______").substring (0, 7);
		} else {
			// Short form: the point-in-time counter, and for counted points also dbShort2 and a
			// session number, are appended before the final cut.
			if (pitOfSession != null) {
				noOfSession =
							noOfSession + pitOfSession.getVarCounter ().trim ();
				if (pitOfSession.dbWithCounter) {
					noOfSession += (pitOfSession.dbShort2.trim ());
					if (counter.noOfSession == 1
								&& counter.countType == CountType.countedSessionDescending)
						no = "PO";
					else {
						no = "00" + counter.noOfSession;
						no =
									no.substring (
									no.length () - 2 + Math.min (noOfSession.length (), 2));
					}
					noOfSession += no;
				}
			}
			// Only the first two characters survive, so anything past the point-in-time counter's
			// first two characters is dropped; a null point in time gives "__".
			noOfSession = (noOfSession + "__").substring (0, 2);
		}

		return noOfSession;
	}
}
