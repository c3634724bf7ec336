/*
 * Holds one externally stored file record and writes it to the AMBOS_EXTERNE_DATEIEN table in two
 * steps. The record carries client, session and test-session numbers, a file name and a byte
 * stream. executeInsertCmd creates the row without the file content. speicherDatei then sends the
 * stream into FILE_DATA with an UPDATE keyed on id, so the insert has to run first with the same
 * id. Both write methods open a connection through the session when it has none and call closeConn
 * after success. getCreateCmdPG picks the PostgreSQL or Java DB table definition, and the lookup
 * methods fetch linked session data through AmbOS_DataSource.
 */
package brilario;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

  public class AmbOS_Externe_Dateien
  {
	
	 /**
	  * Primary key; both the insert and the later FILE_DATA update use it, so it has to be set
	  * before either write method is called.
	  */
	 private int id = 0; 
	 private long klientNr = 0;
	 private int sitzungsNr = 0;
	 private int testSessionId = 0;
	 private String dateiname = "";
	 /**
	  * Stream read by speicherDatei; while it is null both write methods skip the database and
	  * still return true.
	  */
	 private InputStream fileData = null;
	 /**
	  * Length in bytes handed to setBinaryStream together with fileData.
	  */
	 private int fileDataSize = 0;
	  
	 public static final String tableName = "AMBOS_EXTERNE_DATEIEN";
	 public static final String sequencName = "AMBOS_EXTERNE_DATEIEN_SEQ";
	 /**
	  * Shared head of both CREATE TABLE statements; createCmdPgDB and createCmdJavaDB append the
	  * column list.
	  */
	 private String createTable = "CREATE TABLE AMBOS_EXTERNE_DATEIEN(";
	 public static final String DROPCMD = "DROP TABLE AMBOS_EXTERNE_DATEIEN CASCADE";

	    String createCmdPgDB()
	    {

          // The two definitions differ only in the FILE_DATA type: BYTEA here for PostgreSQL, BLOB
          // in the Java DB variant.
          String cmd = createTable + "ID INTEGER NOT NULL," + "KLIENT_NR numeric," + 
                       "SITZUNGS_NR INTEGER,"  +
                       "TESTSESSION_ID INTEGER,"  +
                       "DATEI_NAME VARCHAR(64),"  + 
                       "FILE_DATA BYTEA," +
                       "CONSTRAINT AMBOS_EXTERNE_DATEIEN_PK PRIMARY KEY(ID))"; 

          return cmd;
	    }


	    String createCmdJavaDB()
	    {

          String cmd = createTable + "ID INTEGER NOT NULL," + "KLIENT_NR numeric," + 
                       "SITZUNGS_NR INTEGER,"  +
                       "TESTSESSION_ID INTEGER,"  +
                       "DATEI_NAME VARCHAR(64),"  + 
                       "FILE_DATA BLOB," + 
                       "CONSTRAINT AMBOS_EXTERNE_DATEIEN_PK PRIMARY KEY(ID))"; 

          return cmd;
	    }
	    
       public boolean executeInsertCmd(AmbOS_Session session)
       {
    	 // Without a stream nothing is inserted, and the method returns true, the same value as a
    	 // successful insert.
    	 if(fileData != null){
    		
	         try
	         {
	        	  if (session.getDbConnection() == null)
	        	  {
	        	  	session.createConnection();
 	        	  }
	        	  
	        	  	         	  
	              // FILE_DATA is not in the column list; it stays empty until speicherDatei writes
	              // it.
	              PreparedStatement pstmt =
	                     session.getDbConnection().prepareStatement("INSERT INTO AMBOS_EXTERNE_DATEIEN" +
	                                                          "(ID,KLIENT_NR,SITZUNGS_NR,TESTSESSION_ID,DATEI_NAME)" +
	                                                          " VALUES (?,?,?,?,?)");
	              
	              pstmt.setInt(1,id);
	              pstmt.setLong(2, klientNr);
	              pstmt.setInt(3,sitzungsNr);
	              pstmt.setInt(4,testSessionId);
	              pstmt.setString(5,dateiname);
	          	  
	              pstmt.execute();
	              pstmt.close();
	              session.closeConn(this.getClass().getName());
	         }
	         catch (SQLException ex)
	         {
	        	 // On failure the message is printed and false is returned, and closeConn is not
	        	 // reached.
	        	 System.out.println( ex.getMessage());
	        	 return false;
	         }
    	}
         
       	 return true;
	}
       
   	  public boolean speicherDatei(AmbOS_Session session)
   	  {
   	      	  	
   		   if( fileData != null){
   			   
   		        try
   		        {
   		              if (session.getDbConnection() == null)
   		              {
   		                  session.createConnection();
   		              }
   
   
   	    		  // Targets the row created earlier by executeInsertCmd; if no row has this id,
   	    		  // nothing changes and the method still returns true.
   	    		  String sql = "UPDATE AMBOS_EXTERNE_DATEIEN SET FILE_DATA=? WHERE ID=?"; 
   	    		  
   	    		  PreparedStatement  pstmt = session.getDbConnection().prepareStatement(sql);
   
   	    		  
   			       // The driver reads fileDataSize bytes from fileData; the stream itself is not
   			       // closed in this method.
   			       pstmt.setBinaryStream(1, fileData, fileDataSize);
   			       pstmt.setInt(2, id);
      		          	  
   			       pstmt.executeUpdate(); 
   			       
   			       pstmt.close();
   				   
   	   	  	       session.closeConn(this.getClass().getName());
   		        }

   		        catch (SQLException ex)
   		        {
   		     	    System.out.println( ex.getMessage());
   		     	    return false;
   		        }
   		   }
   		    	   
   	       return true;
   		}

	    public String getDeleteCmd()
	    {
	       // id is appended as an int, so the result is plain SQL text for the caller to execute.
	       String cmd = "DELETE FROM AMBOS_EXTERNE_DATEIEN WHERE ID=" + id;
	       return cmd;

	    }

	    public String getCreateCmdPG( boolean javaDb )
	    {
           
	    	// true selects the BLOB definition for Java DB, false the BYTEA definition for
	    	// PostgreSQL.
	    	if(javaDb){
                return createCmdJavaDB();
           }else{
                return createCmdPgDB();
	    	}
	    }
	  
       public void setId(int id)
       {
      	this.id = id;
       }

       public int getId()
       {
          return id;
       }
       public void setFileDataSize(int fileDataSize)
       {
     	this.fileDataSize= fileDataSize;
       }

       public int getFileDataSize()
       {
          return this.fileDataSize;
       }

	      public InputStream getFileData() {
			return fileData;
		}
		public void setFileData(InputStream fileData) {
			this.fileData = fileData;
		}
	public void setTestSessionId(int testSessionId) {
		this.testSessionId = testSessionId;
	}
	public int getTestSessionId() {
		return testSessionId;
	}
	/**************************************************************************************************
	 * ermittelt Name des Tests
	 **************************************************************************************************/
	public String getTestname( AmbOS_Session session )
	{
		AmbOS_Testsession testsession = null;
		// The TESTSESSION row is looked up only when sitzungsNr is positive, and the lookup uses
		// testSessionId. Otherwise, or when no row matches, an empty string is returned.
		if( sitzungsNr > 0 )
		{
	        AmbOS_DataSource ds =
	                new AmbOS_DataSource( session,"TESTSESSION", "*",
	                                      "ID=" + testSessionId,"");
	        Vector v = ds.getObjectArray();
	        if (v.size() > 0)
	        {
				testsession = (AmbOS_Testsession) v.elementAt(0);
	          	return testsession.getTestname( session );
	        }
			return "";
		}
		return "";
	}
	public void setSitzungsNr(int sitzungsNr) {
		this.sitzungsNr = sitzungsNr;
	}
	 
	/*
	 * liefert den Namen einer Sitzung
	 */
	public String getSitzungsName( AmbOS_Session session )
	{
		AmbOS_Sitzung sitzung = null;
		if( sitzungsNr > 0 )
		{
	        AmbOS_DataSource ds =
	                new AmbOS_DataSource( session,"SITZUNGEN", "*",
	                                      "SITZUNGS_NR=" + sitzungsNr,"");
	        Vector v = ds.getObjectArray();
	        if (v.size() > 0)
	        {
				sitzung = (AmbOS_Sitzung) v.elementAt(0);
				 
				// A session that took place yields its type name and date joined by a slash, as in
				// name/date. One that did not yields the type name alone.
				if(sitzung.isStattGefunden())
					return	sitzung.getSitzungstypName( session ) + "/" + sitzung.getDatumString();
				else
					return sitzung.getSitzungstypName( session );
	          
	        }
			return "";
		}
		return "";
	}
	/*
	 * liefert Sitzung
	 */
	public AmbOS_Sitzung getSitzung( AmbOS_Session session )
	{
		AmbOS_Sitzung sitzung = null;
		// Returns null when sitzungsNr is zero or negative or when no SITZUNGEN row matches;
		// otherwise it returns the first row found.
		if( sitzungsNr > 0 )
		{
	        AmbOS_DataSource ds =
	                new AmbOS_DataSource( session,"SITZUNGEN", "*",
	                                      "SITZUNGS_NR=" + sitzungsNr,"");
	        Vector v = ds.getObjectArray();
	        if (v.size() > 0)
	        {
				sitzung = (AmbOS_Sitzung) v.elementAt(0);
	          
	        }
			return sitzung;
		}
		return sitzung;
	}
	public int getSitzungsNr() {
		return sitzungsNr;
	}
	public void setKlientNr(long klientNr) {
		this.klientNr = klientNr;
	}

	public long getKlientNr() {
		return klientNr;
	}
	public void setDateiname(String dateiname) {
		this.dateiname = dateiname;
	}
	public String getDateiname() {
		return dateiname;
	}	
  }
