package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/** Tabelle fuer Lizenzstrings
 */
public class AmbOS_Lizenzen
{

	private int id=0;
	private String lizenzString="";
	private String mandant="";
	public static final String tableName="AMBOS_LIZENZEN";
	public static final String sequencName="AMBOS_LIZENZEN_SEQ";
	private String createTable="CREATE TABLE "+tableName+"(";
	public static final String DROPCMD="DROP TABLE "+tableName+" CASCADE";
	
	public String getCreateCmdPG()
	{
		String cmd=createTable+"ID INTEGER NOT NULL,"+
						"LIZENZ_STRING VARCHAR(10000) NOT NULL,"+
						"MANDANT VARCHAR(1000),"+
						"CONSTRAINT AMBOS_LIZENZEN_UK UNIQUE(LIZENZ_STRING),"+
						"CONSTRAINT AMBOS_LIZENZEN_PK PRIMARY KEY(ID))";
		return cmd;
	}
	/**
	 * The id must be set by the caller before the insert. Only SQLException is caught, so other
	 * failures propagate to the caller.
	 */
	public boolean executeInsertCmd(AmbOS_Session session)
	{
		try
		{
			if(session.getDbConnection()==null)
				session.createConnection();
			String spalten="ID,LIZENZ_STRING,MANDANT";
			String inserCmd="INSERT INTO "+tableName+"("+spalten+") VALUES(?,?,?)";
			PreparedStatement pstmt=session.getDbConnection().prepareStatement(inserCmd);
			pstmt.setInt(1,id);
			pstmt.setString(2,lizenzString);
			pstmt.setString(3,mandant);
			pstmt.execute();
			pstmt.close();
			return true;
		}
		catch(SQLException ex)
		{
			System.out.println(ex.getMessage());
			return false;
		}
	}
	/**
	 * @return DELETE-Kommando einer bestimmten Lizenz
	 */
	public String getDeleteCmd()
	{
		String cmd="DELETE FROM "+tableName+" WHERE ID="+id;
		return cmd;
	}
	/**
	 * @param id
	 * setzt die ID fuer Lizenz
	 */
	public void setId(int id)
	{
		this.id=id;
	}
	/**
	 * @return die Lizenz-ID
	 */
	public int getId()
	{
		return id;
	}
	/**
	 * @param lizenzString
	 * setzt den String zur NutzungsLizenz fuer das Gesamtsystem
	 */
	public void setLizenzString(String lizenzString)
	{
		this.lizenzString=lizenzString;
	}
	/**
	 * @return Lizenz String zur NutzungsLizenz fuer das Gesamtsystem
	 */
	public String getLizenzString()
	{
		return lizenzString;
	}
	/**
	 * @return
	 * Extrahiert aus dem lizenzString das Gueltig-Bis-Datum 
	 */
	public String getGueltigBisString()
	{
		// The string must have at least six colon-separated fields, or indexing throws
		// ArrayIndexOutOfBoundsException. The date is field 5 and field 4 is skipped. For example,
		// "a:b:c:d:e: x " yields "x".
		String[] parts=lizenzString.split(":");
		String type=parts[0];
		String programmName=parts[1];
		String institut=parts[2];
		String erstDatum=parts[3];
		String gueltigBis=parts[5];
		return gueltigBis.trim();
	}
	/**
	 * @param mandant
	 * Ausfuehrliche Information ueber den Lizenznehmer
	 */
	public void setMandant(String mandant)
	{
		this.mandant=mandant;
	}
	/**
	 * @return
	 * Lizenznehmer als String
	 */
	public String getMandant()
	{
		return mandant;
	}
	/** sucht in der entsprechenden Lizenzen-Sitzungen-Tabelle nach der Lizenzdaten
	 * @param session
	 * @return
	 */
	public AmbOS_LizenzenSitzungen getAmbos_LizenzenSitzungen(AmbOS_Session session) {
		AmbOS_LizenzenSitzungen ls=null;
		// Returns the first matching row, or null when no row refers to this license id.
		String sqlWhere="NUTZUNGSLIZENZ_ID="+id;
		AmbOS_DataSource ds=new AmbOS_DataSource(session,"AMBOS_LIZENZEN_SITZUNGEN","*",sqlWhere,"");
		Vector vec=ds.getObjectArray();
		if(vec.size()>0)
			ls=(AmbOS_LizenzenSitzungen)vec.elementAt(0);
		return ls;
	}
	/**
	 * @param session
	 * @return true, wenn DELETE-Kommando erfolgreich ausgefuehrt wurde
	 */
	public boolean deleteLizenzenSitzungen(AmbOS_Session session) {
		// Removes every row for this license id. The result comes straight from
		// session.ds.executeCommand.
		String cmd="DELETE FROM AMBOS_LIZENZEN_SITZUNGEN WHERE NUTZUNGSLIZENZ_ID="+id;
		return session.ds.executeCommand(cmd,session);
	}

}
