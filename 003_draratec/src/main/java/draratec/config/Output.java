package draratec.config;

/**
 * Ausgabe für Researcher: Dateiausgabe (z.Bsp. CSV-Format) oder Email.
 */
public class Output {
	public Destination destination = Destination.disk;
	public OutputFormat outputFormat = OutputFormat.perPatient;
	
	/** Der Name der Ausgabe-Datei wenn das Ziel 'disk' ist.*/
	public String fileName = "";
	public String email = "";

	/**
	 * Enum für die Art der Ausgabe.
	 */
	public enum Destination {
		disk, email;

		@Override
		public String toString() {
			// Returns a German label for display. Use name() where an identifier is needed.
			if (equals(disk)) {
				return "Dateiausgabe";
			} else if (equals(email)) {
				return "E-Mail";
			} else {
				return super.toString();
			}
		}
	}

	/**
	 * Enum für das Ausgabe-Format.
	 */
	public enum OutputFormat {
		perPatient, perSession, CSVExport;

		@Override
		public String toString() {
			if (equals(perPatient)) {
				return "Ausgabe pro Patient";
			} else if (equals(perSession)) {
				return "Ausgabe pro Sitzung";
			} else if (equals(CSVExport)) {
				return "Ausgabe in Tabellenform (für Excel)";
			} else {
				return super.toString();
			}
		}
	}

	/**
	 * Liefert einen String, in dem die Destination und das outputFormat
	 * dargestellt sind.
	 */
	@Override
	public String toString() {
		String s = "";
		s += destination.toString() + ": ";
		// Only the field that belongs to the current destination is printed. For example, disk
		// with "out.csv" gives "Dateiausgabe: out.csv, Ausgabe pro Patient".
		switch (destination) {
		case disk:
			s += fileName;
			break;
		case email:
			s += email;
			break;
		default:
			break;
		}
		s += ", " + outputFormat.toString();
		return s;
	}

	/**
	 * Prüft Felder dieses Outputs auf Wertigkeit. Zurückgeliefert wird ein
	 * Fehlertext. Ist dieser leer, ist der Wert in Ordnung.
	 * 
	 * @return Leerer String, wenn alles OK, sonst Fehlermeldung.
	 */
	public String errorMessage() {
		String errMsg = "";
		// Only the field of the active destination is checked. The other one may be empty or null
		// without producing an error.
		switch (destination) {
		case disk:
			if (fileName == null || fileName.equals("")) {
				errMsg = "Kein Dateiname angegeben.";
			}
			break;
		case email:
			if (email == null || email.equals("")) {
				errMsg = "Keine E-Mail-Adresse angegeben.";
			}
			break;
		default:
			break;
		}
		return errMsg;
	}
}
