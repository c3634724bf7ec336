/*
 * Holds a letter layout (name, header, header line, footer, two footer lines, and optional logo
 * and signature images) and produces its SQL for PostgreSQL or Java DB. getInsertCmd and
 * getUpdateCmd write the text columns as plain SQL strings. The images go in afterwards through
 * saveFileData, which issues UPDATEs by ID, so the row must be inserted before the images are
 * saved or those UPDATEs match nothing. Both image saves ask the session for a connection when
 * none exists, and they print database errors instead of throwing them.
 */
package brilario;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AmbOS_Brief_Format
{
  private int id=0;
  private String name="";
  private String header="";
  /**
   * hZeile, foot, fZeile11 and fZeile12 go to the columns H_ZEILE, B_FOOT, F_LINE_1 and F_LINE_2.
   */
  private String hZeile="";
  private String foot="";
  private String fZeile11="";
  private String fZeile12="";
  /**
   * Read only when saved, and its bytes go to LOGO_FILE. logoFileSize must give how many bytes the
   * stream holds, because setBinaryStream is told that length.
   */
  private InputStream logoFile=null;
  private int logoFileSize=0;
  private InputStream unterschriftFile=null;
  private int unterschriftFileSize=0;

  public static final String tableName="AMBOS_BRIEF_FORMAT";
  public static final String sequencName="AMBOS_BRIEF_KOPF_SEQ";

  private String createTable="CREATE TABLE AMBOS_BRIEF_FORMAT(";

  public static final String DROPCMD = "DROP TABLE AMBOS_BRIEF_FORMAT CASCADE";


  /**
   * Returns true whatever the two saves report, so a failed image save shows only as a printed
   * message.
   */
  public boolean saveFileData(AmbOS_Session session)
   {
     saveLogoFile(session);
     saveUnterschriftFile(session);
     return true;
   }

  public boolean saveLogoFile(AmbOS_Session session)
  {
    // A null stream means no new logo, so the column is left as it is and the call counts as
    // success.
    if(logoFile==null)
      return true;
    try
    {
      if (session.getDbConnection()==null)
        session.createConnection();
      PreparedStatement pstmt=session.getDbConnection().prepareStatement("UPDATE "+tableName+
                                                                        " SET LOGO_FILE = ? WHERE ID=?");
      pstmt.setBinaryStream(1,logoFile,logoFileSize);
      pstmt.setInt(2,id);
      pstmt.executeUpdate();
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch (SQLException ex)
    {
      System.out.println(ex.getMessage());
    }
    return false;
  }


  public boolean saveUnterschriftFile(AmbOS_Session session)
  {
    if(unterschriftFile==null)
      return true;
    try
    {
      if (session.getDbConnection()==null)
        session.createConnection();
      PreparedStatement pstmt=session.getDbConnection().prepareStatement("UPDATE "+tableName+
                                                                        " SET UNTERSCHRIFT_FILE = ? WHERE ID="+id);
      pstmt.setBinaryStream(1,unterschriftFile,unterschriftFileSize);
      pstmt.executeUpdate();
      pstmt.close();
      session.closeConn(this.getClass().getName());
      return true;
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
    }
    return false;
  }


  public String getCreateCmdPG(boolean javaDb)
  {
    // The two variants differ only in the image column type: BLOB for Java DB and BYTEA for
    // PostgreSQL. Both make B_NAME unique, so two formats cannot share a name.
    if(javaDb)
      return createCmdJavaDB();
    else
      return createCmdPgDB();
  }


  String createCmdPgDB()
  {
    String cmd=createTable +
	                     "ID INTEGER NOT NULL,"+
	                     "B_NAME VARCHAR(64) NOT NULL,"+
	                     "B_HEADER VARCHAR(130) NOT NULL,"+
			     "H_ZEILE VARCHAR(130),"+
	                     "B_FOOT VARCHAR(130),"+
	                     "F_LINE_1 VARCHAR(130),"+
	                     "F_LINE_2 VARCHAR(130),"+
    	                     "LOGO_FILE BYTEA,"+
	                     "UNTERSCHRIFT_FILE BYTEA,"+
	                     "CONSTRAINT AMBOS_BRIEF_KOPF_PK PRIMARY KEY(ID),"+
	                     "CONSTRAINT AMBOS_BRIEF_KOPF_UK UNIQUE(B_NAME))";
    return cmd;
  }

  String createCmdJavaDB()
  {
    String cmd=createTable +
	                     "ID INTEGER NOT NULL,"+
	                     "B_NAME VARCHAR(64) NOT NULL,"+
	                     "B_HEADER VARCHAR(130) NOT NULL,"+
			     "H_ZEILE VARCHAR(130),"+
	                     "B_FOOT VARCHAR(130),"+
	                     "F_LINE_1 VARCHAR(130),"+
	                     "F_LINE_2 VARCHAR(130),"+
    	                     "LOGO_FILE BLOB,"+
	                     "UNTERSCHRIFT_FILE BLOB,"+
	                     "CONSTRAINT AMBOS_BRIEF_KOPF_PK PRIMARY KEY(ID),"+
	                     "CONSTRAINT AMBOS_BRIEF_KOPF_UK UNIQUE(B_NAME))";
    return cmd;
  }

  // doubles single quotes so a text value cannot leave its SQL string literal
  private static String sqlText(String value)
  {
    // For example, Praxis 'Nord' becomes Praxis ''Nord'', which reads back as the original text
    // once it sits inside quotes.
    return value==null ? null : value.replace("'","''");
  }

  public String getInsertCmd()
  {
    // sep closes one quoted value and opens the next. With id 3, name Brief, header Kopf and the
    // rest empty, the values part reads (3,'Brief','Kopf','','','',''). A null field becomes the
    // text 'null' through string concatenation, not an SQL NULL.
    String sep="','";
    String cmd="INSERT INTO "+tableName+"(ID,B_NAME,B_HEADER,H_ZEILE,B_FOOT,F_LINE_1,F_LINE_2) values("
      +id+",'"+sqlText(name)+sep+sqlText(header)+sep+sqlText(hZeile)+sep+sqlText(foot)+sep+sqlText(fZeile11)+sep+sqlText(fZeile12)+"')";
    return cmd;
  }

  public String getUpdateCmd()
  {
    // B_NAME is not part of the update, so a format keeps the name it was inserted with. The
    // images are left alone too and change only through saveFileData.
    String cmd="UPDATE "+tableName+" SET B_HEADER='"+sqlText(header)+"',B_FOOT='"+sqlText(foot)+"',F_LINE_1='"+sqlText(fZeile11)+"',F_LINE_2='"+sqlText(fZeile12)+"',H_ZEILE='"+sqlText(hZeile)+"'"+
      " WHERE ID="+id;
    return cmd;
  }

  public void setId(int id)
  {
   this.id=id;
  }
  public int getId()
  {
   return id;
  }

  public void setName(String name)
  {
    this.name=name;
  }

  public String getName()
  {
    return name;
  }
  public void setHeader(String header)
   {
    this.header=header;
   }
  public String getHeader()
  {
   return header;
  }
  public void setFoot(String foot)
  {
   this.foot=foot;
  }
  public String getFoot()
  {
   return foot;
  }

  public void setFZeile11(String fZeile11)
   {
    this.fZeile11=fZeile11;
   }
  public String getFZeile11()
  {
   return fZeile11;
  }
  public void setFZeile12(String fZeile12)
  {
   this.fZeile12=fZeile12;
  }
  public String getFZeile12()
  {
   return fZeile12;
  }
  public void setHZeile(String hZeile)
  {
   this.hZeile=hZeile;
  }
  public String getHZeile()
  {
   return hZeile;
  }
  public void setLogoFile(InputStream logoFile)
  {
    this.logoFile=logoFile;
  }

  public InputStream getLogoFile()
  {
    return logoFile;
  }

  public void setLogoFileSize(int logoFileSize)
  {
    this.logoFileSize=logoFileSize;
  }

  public int getLogoFileSize()
  {
    return logoFileSize;
  }

  public void setUnterschriftFile(InputStream ntersfchriftFile)
  {
    this.unterschriftFile=ntersfchriftFile;
  }

  public InputStream getUnterschriftFile()
  {
    return unterschriftFile;
  }

  public void setUnterschriftFileSize(int unterschriftFileSize)
  {
    this.unterschriftFileSize=unterschriftFileSize;
  }

  public int getUnterschriftFileSize()
  {
    return unterschriftFileSize;
  }

}
