/*
 * Connects to an Oracle database and prints the Number that TestPerformer.evalSpecialSubtestValue
 * returns for several fixed first arguments and subtest numbers.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import ralritix.TestPerformer;

/**
 * Testet das Auslesen von Testwerten  aus der Datenbank.
 *
 *
 */
public class MumtazSubtestWertTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:ambosora", "ambos_zpt", "<password>");

            // The result is printed through string concatenation, so a null result shows as "null"
            // instead of throwing.
            Number subtestValue;
            // This pair is labelled as a mean value, while the loop below labels the same first
            // argument as sums, so its first pass queries 365834 with 1 again.
            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 365834, 1);
            System.out.println("Subtest-Wert MITTELWERT: " + subtestValue);
            // i < 9 covers subtest numbers 1 through 8.
            for (int i = 1; i < 9; i++) {
                subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 365834, i);
                System.out.println("Subtest-Wert SUMME ("+i+"): " + subtestValue);
            }
            // The remaining labels are written by hand as x.y and are not derived from the
            // arguments; for instance 1695380 with 3 is printed as "1.3".
            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 1695380, 1);
            System.out.println("Subtest-Wert 1.1: " + subtestValue);
            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 1695380, 3);
            System.out.println("Subtest-Wert 1.3: " + subtestValue);

            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 1988127, 1);
            System.out.println("Subtest-Wert 2.1: " + subtestValue);
            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 1988127, 2);
            System.out.println("Subtest-Wert 2.2: " + subtestValue);

            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 1734103, 1);
            System.out.println("Subtest-Wert 3.1: " + subtestValue);
            subtestValue = TestPerformer.evalSpecialSubtestValue(conn, 1734103, 2);
            System.out.println("Subtest-Wert 3.2: " + subtestValue);
        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }
        // Reached on both paths, so the JVM ends either way.
        System.exit(0);
    }
}
