/*
 * Starts a local network Derby server, connects through NetworkDerby, sets the feature set, then
 * calls startGraphics twice with different argument lists and exits. The Axion, Oracle and
 * PostgreSQL JDBC drivers are loaded first, and any exception is printed to standard error.
 */
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import ralritix.AutoShow;
import ralritix.FeatureSet;
import ralritix.GraphicsEval;

import util.NetworkDerby;

public class MumtazGraphicsTest   {



  public MumtazGraphicsTest()   {

  }


  public static void main (String[] args)   {
    try   {


      Class.forName("org.axiondb.jdbc.AxionDriver");
      Class.forName("oracle.jdbc.driver.OracleDriver");
      Class.forName("org.postgresql.Driver");

      NetworkDerby.startDerbyServer("C:\\Users\\example\\Desktop\\TestOSDB", "local");
      Connection conn = NetworkDerby.getTestOsConnection(10000L, "local");
      GraphicsEval.setFeatureSet(FeatureSet.AMBOS_SHORT);
      GraphicsEval.startGraphics(conn, null, 150L, null, null);

      List<Long> st = new ArrayList<Long>();
      st.add(1L);
      st.add(2L);
      st.add(3L);
      st.add(4L);
      st.add(5L);
      GraphicsEval.startGraphics(conn, "", null, AutoShow.CONFIG_DIALOG, null, null, 281L);

      // Ends the JVM once both calls return; if an exception is thrown this line is skipped and
      // main simply returns.
      System.exit(0);
    }   catch (Exception ex) {
      System.err.println("Fehler: ");
      ex.printStackTrace();
    }

  }

}
