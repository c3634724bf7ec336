/*
 * Lists the comparison samples, each tied to a fixed integer code from 1 to 5 and a German display
 * label, and can add norm-value names to the label of specialNormValues.
 */
package draratec.config;

/**
 * Die Typen der verschiedenen Normstichproben-Typen, die genutzt werden können.
 */
public enum SampleCompare {
	allPatients(1), allPatientsWithSameDiagnosis(2), allPatientsOfThisTherapist(3), noCompareSample(
			4), specialNormValues(5);

	/** Der Wert des SampleCompare */
	private final int value;

	private SampleCompare(final int v) {
		value = v;
	}

	public int value() {
		return value;
	}

	@Override
	public String toString() {
		switch (this) {
		case allPatients:
			return "Alle Patienten/Therapeuten";
		case allPatientsWithSameDiagnosis:
			return "Alle Patienten mit gleicher Diagnose";
		case allPatientsOfThisTherapist:
			return "Alle Patienten dieses Therapeuten";
		case noCompareSample:
			return "Keine Vergleichsstichprobe";
		case specialNormValues:
			return "Spezielle Normstichprobe";
		default:
			return "<Unbekannt>";
		}
	}
	
	/**
	 * With "X", specialNormValues yields "Spezielle Normstichprobe: X"; every other constant
	 * ignores the argument and returns its plain label.
	 */
	public String toString(String gaugeNormValueNames) {
		String s = toString();
		if (this == specialNormValues) {
			s += ": " + gaugeNormValueNames;
		}
		return s;
	}

}
