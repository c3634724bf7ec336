/*
 * Maps one service provider's assignment to a project, with a role and a mail flag, onto table
 * ZPT_FPROJ_DIENSTLEISTER and builds SQL text that the caller executes. The pair of project and
 * provider numbers identifies a row, both in the UNIQUE constraint and in the DELETE.
 * getDienstleister and getProjekt resolve the two numbers to their objects through the session.
 */
package brilario;

import java.util.Vector;

public class AmbOS_FProjektDienstleister extends BrilaRio
{

    private int projektNr = 0;
    private int dienstleisterNr = 0;
    private String dienstRolle = "";
    public static final String tableName = "ZPT_FPROJ_DIENSTLEISTER";

    /**
     * Single-character flag matching the CHAR(1) MAIL column; getMailBol counts only "J" as true.
     */
    private String mail = "";
    
    private String createTable =
        "CREATE TABLE ZPT_FPROJ_DIENSTLEISTER(";

    public static final String DROPCMD =
            "DROP TABLE ZPT_FPROJ_DIENSTLEISTER CASCADE";




    @Override
    public String getCreateCmdPG()
    {

        String cmd;

        cmd = createTable +
              "PROJEKT_NR INTEGER NOT NULL," +
              "DIENSTL_NR INTEGER NOT NULL," +
              "DIENSTL_ROLLE VARCHAR(32) NOT NULL," +
              "MAIL CHAR (1)," +
              "CONSTRAINT FPROJEKTDIENSTL_ROLL_UK UNIQUE(PROJEKT_NR,DIENSTL_NR))";

        return cmd;

    }

    @Override
    public String getUpdateCmd()
    {
        // Returns an empty string, so this class produces no UPDATE statement.
        String cmd = "";

        return cmd;
    }

    @Override
    public String getInsertCmd()
    {

        String cmd = "INSERT INTO ZPT_FPROJ_DIENSTLEISTER " +
                     "(PROJEKT_NR, DIENSTL_NR,DIENSTL_ROLLE,MAIL)";

        // Numbers go in as they are and both texts are quoted after sqlText. For example,
        // projektNr 3, dienstleisterNr 7, role Lead's and mail J give
        // ...VALUES(3,7,'Lead''s','J').
        cmd = cmd + "VALUES(" + projektNr + "," + dienstleisterNr + ",'" + sqlText(dienstRolle) + "','" + sqlText(mail) + "')";
        
        return cmd;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String sqlText(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public String getDeleteCmd()
    {

        // Matches the same column pair as the UNIQUE constraint, so at most one row is removed.
        String deleteCmd = "DELETE FROM " + tableName +
                " WHERE PROJEKT_NR=" + projektNr +
                " AND DIENSTL_NR=" + dienstleisterNr;

        return deleteCmd;


    }

    public void setProjektNr(int projektNr)
    {
        this.projektNr = projektNr;
    }

    public int getProjektNr()
    {
        return projektNr;
    }

    public void setDienstleisterNr(int dienstleisterNr)
    {
        this.dienstleisterNr = dienstleisterNr;
    }

    public int getDienstleisterNr()
    {
        return dienstleisterNr;
    }


    public void setDienstRolle(String dienstRolle)
    {
        this.dienstRolle = dienstRolle;
    }

    public String getDienstRolle()
    {
        return dienstRolle;
    }

    
    public AmbOS_Dienstleister getDienstleister(AmbOS_Session session )
    {
        // Resolved through the session by provider number rather than by a query in this class.
        return session.getDienstleisterUeberNr(dienstleisterNr);
    }
    public AmbOS_Projekt getProjekt(AmbOS_Session session )
    {
    	String sqlWhere = "PROJEKT_NR=" +  projektNr ;
        AmbOS_DataSource ds =
                new AmbOS_DataSource(session, "PROJEKT",
                                     "*", sqlWhere, "");
        // Only the first row of the PROJEKT query is used; the method returns null when no project
        // has this number.
        Vector v = ds.getObjectArray();
        if (v.size() > 0)
        {
          return (AmbOS_Projekt) v.elementAt(0);
        }
    	return null;
    }

    public void setMail(String mail)
	{
    	this.mail = mail;
	}

	public String getMail()
	{
	   	return this.mail;
	}
	public boolean getMailBol()
	{
	   	// The comparison is case-sensitive, so "j" or an empty string gives false.
	   	if(mail.equals("J"))
	   		return true;
	   	else 
	   		return false;
		
	}
	
}
