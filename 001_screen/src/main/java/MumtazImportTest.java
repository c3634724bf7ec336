/*
 * Imports an exported design file into an Oracle database via ralritix.TestDesigner.importTest,
 * reporting progress through a Swing ProgressMonitor, and then ends the JVM.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.ProgressMonitor;

/**
 * Testet den Import ganzer Designs.
 *
 */
public class MumtazImportTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "ambulanzdev", "<password>");
            // The monitor covers the range 0 to 100, and its null parent component ties it to no
            // window.
            ProgressMonitor pm = new ProgressMonitor(null, "import", "import", 0, 100);

            ralritix.TestDesigner.importTest(conn, 500, "C:\\Dokumente und Einstellungen\\user\\Desktop\\weiteres\\Testbaum\\Tests (exportiert)\\Mumtaz-inst\\Exp&1.fb", pm, null);


        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }
        // Runs after success and failure alike, which also ends any Swing threads the progress
        // monitor may have started.
        System.exit(0);
    }
}
