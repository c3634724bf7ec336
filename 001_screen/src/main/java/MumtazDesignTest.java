/*
 * Starts a Derby server through NetworkDerby, takes a connection from it and runs
 * ralritix.TestDesigner.design with a fixed feature set. It then builds a persister factory on the
 * same connection and loads one ZPT_FB_Beschreibung record through it.
 */
import entity.ZPT_FB_Beschreibung;

import java.sql.Connection;

import persister.PersisterFactory;
import persister.ZPT_FB_BeschreibungPersister;

import ralritix.FeatureSet;

import util.DBConnection;
import util.NetworkDerby;

/**
 * Testet das Design-Modul
 *
 */
public class MumtazDesignTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Class.forName("org.postgresql.Driver");

            //Start des Servers im Programm
            NetworkDerby.startDerbyServer("C:\\Users\\user\\Desktop\\TherOS\\TestOS_Demo 25 - neue Schablonen\\testOSDB", "local");
            // The server has to be started first, because the connection is taken from it under
            // the same "local" argument.
            Connection conn =  NetworkDerby.getTestOsConnection(10000, "local");

        ralritix.TestDesigner.design(conn, "ambostest", 3, FeatureSet.AMBOS_SHORT_RESEARCH);

            PersisterFactory pf = DBConnection.createPersisterFactory(conn);
            // getPersister is looked up by entity class, so the cast must match that class or a
            // ClassCastException reaches the catch below.
            ZPT_FB_BeschreibungPersister beschP = (ZPT_FB_BeschreibungPersister) pf.getPersister(ZPT_FB_Beschreibung.class);
            ZPT_FB_Beschreibung b = beschP.retrieve(264L);
        } 
        catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }
    }
}
