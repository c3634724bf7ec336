/*
 * Loads the Axion and Oracle JDBC drivers, opens an Axion connection with empty credentials and
 * runs TestConfigurator.config on it with the argument 3; any exception is printed to standard
 * error.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import ralritix.TestConfigurator;

/**
 * Testet die Konfiguration zum Mumtaz-Projekt.
 *
 */
public class MumtazConfigTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:axiondb:testbaum:testbaumlocal", "", "");
            
            //Config
            TestConfigurator.config(conn, 3);
            
            
        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }
    }
}
