package draratec.config;

/**
 * Ein konkreter Zeitpunkt für die Auswahl der Stichprobe bei den
 * Einstellungen. 
 */
public enum PointInTime {
	diagnosticSession("Diagnostiksitzung"), therapySession("Therapiesitzung");

	private final String value;

	/**
	 * Holds the German display label, which value() returns.
	 */
	private PointInTime(final String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
