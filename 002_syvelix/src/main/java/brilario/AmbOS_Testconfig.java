/*
 * Holds one TESTCONFIG row (ID, test ID, a one-character show-protocol flag and header and footer
 * texts) and builds the PostgreSQL CREATE and INSERT statements from these fields. Text values
 * pass through sqlLiteral, which writes the NULL keyword for null and otherwise quotes the text
 * with its single quotes doubled. Fields are set through the setters before getInsertCmd is
 * called, because the statement reads them at call time.
 */
package brilario;

public class AmbOS_Testconfig extends BrilaRio
{

    public static final String tableName = "TESTCONFIG";
    public static final String sequencName = "TESTCONFIGSEQ";


    private String createTable = "CREATE TABLE TESTCONFIG(";

    public static final String DROPCMD = "DROP TABLE TESTCONFIG CASCADE";
    /**
     * The int fields default to 0 and the String fields to null, so unset text fields are written
     * as SQL NULL.
     */
    private int id ;
    private int testid ;
    private String showprotocolatend ;
    private String protocolheader ;
    private String protocolfooter ;



   public AmbOS_Testconfig()
   {
   }


   public String getCreateCmdPG()
   {
     String cmd = createTable;
     cmd += "ID INTEGER NOT NULL,";
     cmd += "TESTID INTEGER,";
     // The flag column is CHAR(1), so it holds at most one character.
     cmd += "SHOWPROTOCOLATEND CHAR(1),";
     cmd += "PROTOCOLHEADER VARCHAR(4000),";
     cmd += "PROTOCOLFOOTER VARCHAR(4000),";

     cmd += "CONSTRAINT TestConfig_PK PRIMARY KEY (Id))";

     return cmd;
   }


   public String getInsertCmd()
   {
     // showprotocolatend, protocolheader and protocolfooter have no default value, so an unset
     // field is inserted as SQL NULL.
     String inserCmd = "INSERT INTO TESTCONFIG(id,testid,showprotocolatend,protocolheader,protocolfooter) values(" +
                        this.id +
                        "," +this.testid+
                        "," +sqlLiteral(this.showprotocolatend)+
                        "," +sqlLiteral(this.protocolheader)+
                        "," +sqlLiteral(this.protocolfooter)+")";

     return inserCmd;


   }

   /**
    * Chooses between the unquoted keyword NULL and a quoted literal; for example, null gives NULL
    * and it's gives 'it''s'.
    */
   private static String sqlLiteral(String value)
   {
     return value == null ? "NULL" : "'" + escapeLiteral(value) + "'";
   }

   /**
    * Doubles every single quote so the value stays one literal inside the quotes that sqlLiteral
    * adds.
    */
   private static String escapeLiteral(String value)
   {
     return value == null ? null : value.replace("'", "''");
   }

   public String getDeleteCmd()
   {
     return "";
   }

   public String getUpdateCmd()
   {
     return "";
   }

   public void setId(int newId)
   {
     this.id = newId;
   }

   public int getId()
   {
     return this.id;
   }

   public void setTestid(int newTestid)
   {
     this.testid = newTestid;
   }

   public int getTestid()
   {
     return this.testid;
   }

   public void setShowprotocolatend(String newShowprotocolatend)
   {
     this.showprotocolatend = newShowprotocolatend;
   }

   public String getShowprotocolatend()
   {
     return this.showprotocolatend;
   }

   public void setProtocolheader(String newProtocolheader)
   {
     this.protocolheader = newProtocolheader;
   }

   public String getProtocolheader()
   {
     return this.protocolheader;
   }

   public void setProtocolfooter(String newProtocolfooter)
   {
     this.protocolfooter = newProtocolfooter;
   }

   public String getProtocolfooter()
   {
     return this.protocolfooter;
   }


} // AmbOS_Testconfig
