/*
 * Maps a PERSON row (id, name, role, test id) to SQL strings for the BrilaRio create, insert,
 * update and delete hooks, with text values quoted through sqlText. The strings are only built
 * here and run elsewhere. getAlleIdioEintraege loads the IDIOSYNCRATICTEXTFORINDIVIDUAL rows whose
 * PERSONID equals this id.
 */
package brilario;

import java.util.Vector;

public class AmbOS_Person extends BrilaRio
{
    private int id;
    private String name;
    private String role;
    private int testId;
    public static final String tableName = "PERSON";
    public static final String sequencName = "PERSONSEQ";

    private String createTable = "CREATE TABLE PERSON(";
    public static final String DROPCMD = "DROP TABLE PERSON CASCADE";
    public AmbOS_Person()
    {
        super();
    }




      /**
       * getCreateCmdPG ._
       * @return String
       */
      @Override
      public String getCreateCmdPG()
      {
        String cmd = createTable;
        // The column allows NUMERIC(20,0), but the field is an int, so the ids written from here
        // stay within int range.
        cmd += "ID  NUMERIC(20,0) NOT NULL,";
        cmd += "NAME VARCHAR(80),";
        cmd += "ROLE VARCHAR(20),";
        cmd += "TESTID INTEGER,";
        cmd += "CONSTRAINT Person_PK PRIMARY KEY (Id))";
        return cmd;
      }

      @Override
      public String getInsertCmd()
      {
        String cmd = "INSERT INTO PERSON(ID,NAME,ROLE,TESTID) ";
        // Single quotes in name and role are doubled; a null name or role becomes the quoted text
        // 'null', not SQL NULL.
        cmd += "values("+id+",'"+sqlText(name)+"','"+sqlText(role)+"',"+testId+")";
        return cmd;
      }

      /**
       * Doubles each single quote, e.g. D'Arco becomes D''Arco, so the value stays one SQL
       * literal.
       */
      private static String sqlText(String value)
      {
        return value == null ? null : value.replace("'", "''");
      }

                /**
                 * Update von Name, Rolle und TestId der Person
                 * @return String Sql Update String
                 */
                @Override
                public String getUpdateCmd()
                {
                  // All three data columns are rewritten together, so every field must hold its
                  // current value first; a field left unset overwrites the column with 'null' or
                  // 0.
                  String cmd = "UPDATE PERSON SET NAME='"+sqlText(name);
                  cmd+="', ROLE='"+sqlText(role);
            cmd+="', TESTID="+testId;
                  cmd+=" WHERE ID="+id;
                  return cmd;
                }

      /**
       * getDeleteCmd ._
       * @return String
       */
      @Override
      public String getDeleteCmd()
      {
        // Removes the row by id alone; the related IDIOSYNCRATICTEXTFORINDIVIDUAL rows are not
        // touched by this statement.
        String cmd = "DELETE FROM PERSON WHERE ID="+id;
        return cmd;
      }

      //  Setter and Getter
    public int getId() {return id;}



    public void setId(int newId) {id=newId;}



    public String getName() {return name;}



    public void setName(String newName) {name=newName;}



    public String getRole() {return role;}



    public void setRole(String newRole) {role=newRole;}



    public int getTestId() {return testId;}



    public void setTestId(int newTestId) {testId=newTestId;}



    /**
     * Gibt alle IDIOSYNCRATICTEXTFORINDIVIDUAL-Eintraege zu dieser Person zurueck ._
     */
    public Vector getAlleIdioEintraege(AmbOS_Session session)
    {
      // Returns the data source Vector as it is, which may hold zero or more entries.
      String sqlWhere = "PERSONID="+getId();
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"IDIOSYNCRATICTEXTFORINDIVIDUAL","*",sqlWhere,"");
      Vector idioVec = ds.getObjectArray();
      return idioVec;
    }

}
