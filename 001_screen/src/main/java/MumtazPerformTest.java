/*
 * Runs one test session end to end against a Derby server started through NetworkDerby. It enables
 * skipping questions, checks and fills the idiosyncratic texts, performs the test, re-evaluates
 * that session's subtests and reports how the run ended. Afterwards it requests the "INTERN"
 * evaluation texts 1 to 3. An IllegalArgumentException from the test steps is only reported; any
 * other exception ends the run.
 */
import java.sql.Connection;

import ralritix.FeatureSet;
import ralritix.TestPerformer;
import ralritix.TestRuntimeConfig;

import screen.dialogs.TestCompleteState;

import util.NetworkDerby;

/**
 * Testet die Durchführung von Tests
 *
 */
public class MumtazPerformTest {

    public static void main(String[] args) {
        try {
            Class.forName("org.axiondb.jdbc.AxionDriver");
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Class.forName("org.postgresql.Driver");

            //Start des Servers im Programm
            NetworkDerby.startDerbyServer("C:\\Users\\user\\Desktop\\TherOS\\TestOS_Demo 25 - neue Schablonen\\testOSDB", "local");
            Connection conn =  NetworkDerby.getTestOsConnection(10000, "local");

            // Session 11 is used for every call below, both as the session to perform and as the
            // lower and upper bound of the subtest evaluation.
            long testSessionId = 11;

            int locationId = -1;
            //Test durchführen; ungültige Argumente werden hier abgefangen
            try {
                 // This is set on the shared TestRuntimeConfig instance before performTest runs,
                 // so that run starts with question skipping allowed.
                 TestRuntimeConfig.getInstance().setSkipQuestionsAllowed(true);
               
                // The completeness result is only printed. fillIdiosyncraticTexts runs next
                // regardless of it, with the argument "R".
                boolean idioComplete = TestPerformer.checkIdiosyncraticTextsComplete(conn, testSessionId);
                System.out.println("Idiosynkratische Textteile vollständig: " + idioComplete);
                TestPerformer.fillIdiosyncraticTexts(conn, testSessionId, "R");
                
             TestPerformer.setCustomerInfo("Beispielpraxis Musterstadt");
                TestCompleteState completed = TestPerformer.performTest(conn, "", testSessionId, false, locationId, FeatureSet.TESTOS);
                // Passing the session id as both bounds limits the re-evaluation to this one
                // session, and it runs whatever state the test ended in.
                TestPerformer.evalAllSubtestsForTestsessions(conn, testSessionId, testSessionId);

                // A state not matched by any branch, null included, prints nothing.
                if (completed == TestCompleteState.ABORTED) {
                   System.out.println("Abgebrochen (Strg-ENDE)");
                } else if (completed == TestCompleteState.COMPLETED) {
                   System.out.println("Vollständig bearbeitet (zu Ende geführt oder Strg-TEST");
                } else if (completed == TestCompleteState.SUSPENDED) {
                    System.out.println("Test unterbrochen (mit Unterbrechen-Button)");
                }

            } catch (IllegalArgumentException ex) {
                System.err.println("Fehler: ");
                ex.printStackTrace();
            }

            // This sits after the inner try, so it still runs when the test steps threw an
            // IllegalArgumentException.
            for (int i = 1; i <= 3; i++) {
                TestPerformer.getEvaluationText(conn, testSessionId, "INTERN", i);
            }

        } catch (Exception ex) {
            System.err.println("Fehler: ");
            ex.printStackTrace();
        }

        System.exit(0);
    }
}
