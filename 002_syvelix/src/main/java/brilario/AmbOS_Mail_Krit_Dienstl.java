/*
 * Represents a link row between a mail criterion, given by its ID, and a service provider, given
 * by its number. Each pair may occur only once in ZPT_MAIL_KRIT_DIENST. Insert and delete commands
 * are returned as SQL text built from the two fields. The delete matches on both columns, so it
 * removes exactly that pair.
 */
package brilario;

public class AmbOS_Mail_Krit_Dienstl extends BrilaRio
{
  private int mailKritId=0;
  private int dienstleisterNr=0;

  public final static String tableName="ZPT_MAIL_KRIT_DIENST";

  private String createTable="CREATE TABLE ZPT_MAIL_KRIT_DIENST(";
  public final static String DROPCMD="DROP TABLE ZPT_MAIL_KRIT_DIENST CASCADE";

    public String getCreateCmdPG()
    {
        String cmd=this.createTable;

        cmd+="MAIL_KRIT_ID INTEGER,";
        cmd+="DIENSTLEISTER_NR INTEGER,";

        cmd+="CONSTRAINT ZPT_MAIL_KRIT_DIENST_UK UNIQUE(MAIL_KRIT_ID,DIENSTLEISTER_NR))";

        return cmd;
    }


  public String getInsertCmd()
  {
   String cmd1=" (MAIL_KRIT_ID,DIENSTLEISTER_NR)";
   String cmd2=" ("+
               this.mailKritId+","+
               this.dienstleisterNr+
               ")";
   String cmd="INSERT INTO "+this.tableName+cmd1+" values"+cmd2;
   return cmd;
 }


 public String getDeleteCmd()
 {
   String cmd="DELETE FROM "+this.tableName+" WHERE MAIL_KRIT_ID="+this.mailKritId+
                        " AND DIENSTLEISTER_NR="+this.dienstleisterNr;
   return cmd;
 }

 public String getUpdateCmd()
 {
   return "";
 }

 /**
  * Resolves the provider number through the session. AmbOS_Mail_Kriterien.getDienstleisterVec
  * treats a null result here as a dangling link and deletes the row.
  */
 public AmbOS_Dienstleister getDienstleister(AmbOS_Session session)
 {
  return session.getDienstleisterUeberNr(this.dienstleisterNr);
 }

 public void setMailKritId(int mailKritId)
  {
    this.mailKritId=mailKritId;
  }
  public int getMailKritId()
  {
    return mailKritId;
  }
  public void setDienstleisterNr(int dienstleisterNr)
  {
    this.dienstleisterNr=dienstleisterNr;
  }
  public int getDienstleisterNr()
  {
    return dienstleisterNr;
  }
}
