/*
 * Opens an Axion connection, asks TestPerformer.getItemList for the list with the arguments 2 and
 * "HTML", and prints the returned text to standard output.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import ralritix.TestPerformer;

/**
 * Testet das Auslesen der Item-Liste eines Tests im HTML-Format.
 *
 */
public class MumtazItemAndNodeListTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:axiondb:testbaum:testbaumlocal", "", "");

            String nodeList = TestPerformer.getItemList(conn, 2, "HTML");
            System.out.println(nodeList);
        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }

        // Reached on both the success and the error path, so the JVM ends either way.
        System.exit(0);
    }
}
