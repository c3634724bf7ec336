/*
 * Loads the JDBC drivers and opens an embedded Derby database by URL. It then prints the HTML
 * evaluation text that TestPerformer returns, prints any error, and exits with status 0.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import ralritix.TestPerformer;

/**
 * Teste den Rückgabewert für die Bewertungs-Klartexte.
 * 
 */
public class MumtazKlartextTest {

	public static void main(String args[]) {
		try {
			Class.forName("org.axiondb.jdbc.AxionDriver");
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Class.forName("org.postgresql.Driver");

			Connection conn = DriverManager.getConnection(
					"jdbc:derby:k:\\tmp\\javadbtest\\MyDB", "", "");

			String klartext1 = TestPerformer.getEvaluationText(conn, 8L, "HTML",
					1, 12L);
			System.out.println(klartext1);
		} catch (Exception ex) {
			System.err.println("Fehler: ");
			ex.printStackTrace();
		}

		System.exit(0);

	}

}
