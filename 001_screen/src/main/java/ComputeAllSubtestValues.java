import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ralritix.TestPerformer;

/**
 * Testet die Funktion zum Neu-berechnen aller Subteswerte aller Itemdaten in derDB.
 */
public class ComputeAllSubtestValues {
    /**
     * Methode zur direkten Ausfuehrung des Testprogramms.
     * @param args Aufrufparameter.
     */
    public static void main(String[] args) {
        try {
            // Loading these driver classes registers them with DriverManager, so connection URLs
            // for those databases can be resolved.
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:derby:C:\\Users\\user\\Desktop\\Ambos_Java_DB", "", "");
            // The range 0 to 999999999 is passed as lower and upper bound, so it covers every test
            // session whose id lies within it.
            TestPerformer.evalAllSubtestsForTestsessions(conn, 0, 999999999);
       } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
