/*
 * Loads three JDBC drivers, connects to a PostgreSQL database and prints the text
 * TestPerformer.getEvaluationText returns for 98655 with format "TEXT" and number 1.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import ralritix.TestPerformer;

/**
 *
 * Testet das Auslesen von kodierten auswertungstexten (KLartexten) aus der Datenbank.
 *
 *
 */
public class MumtazKlartextTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Class.forName("org.postgresql.Driver");
            Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/ambos_kr", "postgres", "<password>");
            String klartext = TestPerformer.getEvaluationText(conn, 98655, "TEXT", 1);
            System.out.println(klartext);

        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }

        // Reached on both the success and the error path, so the JVM ends either way.
        System.exit(0);
    }
}
