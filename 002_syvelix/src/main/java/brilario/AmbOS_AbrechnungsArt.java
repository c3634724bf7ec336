/*
 * Billing type record for ZPT_ABRECHNUNGSART, holding a numeric id and a text of up to 64
 * characters. The insert runs directly as a PreparedStatement on the session connection, while
 * create, update and delete are returned as SQL strings. The id defaults to 0, so it has to be set
 * before insert, update or delete.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_AbrechnungsArt{
		int id= 0;
		String abrechnungsart="";
		public static final String tableName="ZPT_ABRECHNUNGSART";
                public static final String sequencName="ZPT_ABRECHNUNGSART_SEQ";
		private String createTable="CREATE TABLE ZPT_ABRECHNUNGSART(";
		public static final String DROPCMD="DROP TABLE ZPT_ABRECHNUNGSART CASCADE";

public String getCreateCmdPG(){
	String cmd;
	cmd=createTable+"ID INTEGER NOT NULL,"+"ABRECHNUNGSART VARCHAR(64)," +"CONSTRAINT ZPT_ABRECHNUNGSART_PK PRIMARY KEY(ID))";
	return cmd;
}

	/** Fuehrt ein Insert Kommando in die DB durch
	 * @shortdesc Fuehrt ein Insert Kommando in die DB durch
	 * @param session schickt das Sessionobjekt mit dem db_connection um ein statement auf die DB abzufeuern
	 * @return true, wenn das Einfuegen erfolgreich war
	 */
	public boolean executeInsertCmd(AmbOS_Session session){
	 try{
                 // A connection is created only when the session has none and is released with
                 // closeConn after the statement. On SQLException the message is printed and
                 // stored with setFehler, and false is returned.
                 if (session.getDbConnection()==null){
	         session.createConnection();
                    }
         PreparedStatement pstmt;
         String spalten="ID,ABRECHNUNGSART";
         String inserCmd;
         inserCmd="INSERT INTO ZPT_ABRECHNUNGSART"+"("+spalten+")"+" VALUES(?,?)";
         pstmt=session.getDbConnection().prepareStatement(inserCmd);
         pstmt.setInt(1,id);
         pstmt.setString(2,abrechnungsart);
         pstmt.execute();
         pstmt.close();
         session.closeConn(this.getClass().getName());
         return true;
         }catch(SQLException ex){
         System.out.println(ex.getMessage());
         session.setFehler(ex.getMessage());
         return false;

         }

     }



public String getDeleteCmd(){
	// ID is the primary key, so at most one row is deleted.
	String deleteCmd="DELETE FROM "+tableName+" WHERE ID="+id;
	return deleteCmd;
}


public String getUpdateCmd(){
String updateCmd;
updateCmd="UPDATE ZPT_ABRECHNUNGSART SET"
+" ABRECHNUNGSART='"+sqlLiteral(abrechnungsart)+"'"
+" WHERE ID="+id;
return updateCmd;
}

private static String sqlLiteral(String value){
	// A null text becomes the word "null" through String.valueOf.
	return String.valueOf(value).replace("'", "''");
}

		//Getter- und Setter-Methoden

public void setId(int id){
	this.id = id;
}

public int getId(){
	return this.id;
}

public void setAbrechnungsart(String abrechnungsart){
        this.abrechnungsart = abrechnungsart;
}

public String getAbrechnungsart(){
        return abrechnungsart;
}
       
}
