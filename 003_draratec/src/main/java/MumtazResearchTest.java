/**
 * Loads the Axion and Oracle JDBC driver classes by name and prints the stack trace of any
 * failure.
 */
public class MumtazResearchTest   {



  public MumtazResearchTest()   {


  }


  public static void main (String[] args)   {
    try   {

      Class.forName("org.axiondb.jdbc.AxionDriver");
      Class.forName("oracle.jdbc.driver.OracleDriver");

    }   catch (Exception ex) {
      System.err.println("Fehler: ");
      ex.printStackTrace();
    }

  }

}
