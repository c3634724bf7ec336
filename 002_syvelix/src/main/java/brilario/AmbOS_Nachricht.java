package brilario;

import java.sql.PreparedStatement;
import java.util.Date;
import java.util.Vector;

/**
 *
 * Klasse für das Speichern von Nachichten
 * im Rahmen des Messaging-Dienstes
 */

public class AmbOS_Nachricht
{

    /**
     * Fields are package-private, so other classes in brilario can read and write them
     * directly.
     */
    int id = 0;
    int toDienstleisterNr = 0;
    String nachricht = "";
    /**
     * New messages start with status "N"; "J" marks them read, see gelesen.
     */
    String status = "N";
    int fromDienstleisterNr = 0;
    Date datum;

    AmbOS_Dienstleister to = null;
    AmbOS_Dienstleister from = null;
    String betreff = "";
    String nachrichtVomInstNo = ""; //Institutennummer, die der Nachricht beigelegt wurde

    public final static String tableName = "ZPT_NACHRICHTEN";
    public final static String sequencName = "ZPT_NACHRICHTEN_SEQ";
    private String createTable = "CREATE TABLE ZPT_NACHRICHTEN(";
    public final static String DROPCMD = "DROP TABLE ZPT_NACHRICHTEN CASCADE";

    public String getInsertCmd()
    {
        // Always empty; inserts go through nachrichtSenden or nachrichtSpeichern.
        return "";
    }


    /**
     * Erzeuge SQL-Command für das Anlegen der Tabelle in der Datenbank
     * Hängt vom Datenbanktyp ab
     * @param javaDb
     * @return SQL-DDL-Command
     */
    public String getCreateCmdPG(boolean javaDb)
    {
        // Only the type of the message text column differs: LONG VARCHAR for JavaDB, TEXT for
        // PostgreSQL.
        if (javaDb == true)
        {
            return createCmdJavaDB();
        }
        else
        {
            return createCmdPgDB();
        }

    }

    /**
    Erzeuge das SQL-Command für das Anlegen der Datenbanktabelle unter JavaDB
     **/
    public String createCmdJavaDB()
    {
        String cmd = createTable + "ID INTEGER NOT NULL," + "DIENSTLEISTER_NR INTEGER," + "SUBJECT VARCHAR(100)," + "NACHRICHT LONG VARCHAR," + "STATUS CHAR(1)," +
                 "VON INTEGER," + "DATUM DATE," + "NACHRICHT_VOM_INST VARCHAR(4)," +
                "CONSTRAINT ZPT_NACHRICHTEN_PK PRIMARY KEY(ID))";
        return cmd;
    }

    /*
    Erzeuge das SQL-Command für das Anlegen der Datenbanktabelle unter PostgresDB
     */
    public String createCmdPgDB()
    {
        String cmd = createTable + "ID INTEGER NOT NULL," + "DIENSTLEISTER_NR INTEGER," + "SUBJECT VARCHAR(100)," + "NACHRICHT TEXT," + "STATUS CHAR(1)," +
                 "VON INTEGER," + "DATUM DATE," + "NACHRICHT_VOM_INST VARCHAR(4)," +
                "CONSTRAINT ZPT_NACHRICHTEN_PK PRIMARY KEY(ID))";
        return cmd;
    }


    /**
     * Versenden der Nachricht
     * Speichert die Nachricht in der Datenbank (Tabelle: ZPT_NACHRICHTEN)
     * und legt eine Kopie als gesendete Nachricht an
     * @param session
     * @return Erfolg ja/nein
     */
    public boolean nachrichtSenden(AmbOS_Session session)
    {
        AmbOS_GesendeteNachricht gesendNachricht = new AmbOS_GesendeteNachricht();
        gesendNachricht.setFromDienstleisterNr(this.fromDienstleisterNr); //ID des Absenders
        gesendNachricht.setBetreff(this.betreff);
        gesendNachricht.setDatum(this.datum);
        gesendNachricht.setToDienstleisterNr(this.toDienstleisterNr);
        gesendNachricht.setNachricht(this.nachricht);
        gesendNachricht.setStatus(this.status);

        try
        {
            if (session.getDbConnection() == null)
            {
                session.createConnection();
            }

            // Throws NullPointerException when datum was never set; the catch below turns that
            // into a false return before any row or sequence value is used.
            java.sql.Date dateSql = new java.sql.Date(this.datum.getTime());
            //Next Value der Sequence
            AmbOS_DataSource ds = new AmbOS_DataSource(session);
            // The ID comes from the sequence, so any id set on this object is ignored here; the
            // same value is then given to the sent-message copy so both rows share one ID.
            Long nextVal = ds.getSequenceNextValue( "ZPT_NACHRICHTEN_SEQ", session);
            //Insert
            try (PreparedStatement pstmt = session.getDbConnection().prepareStatement("INSERT INTO ZPT_NACHRICHTEN(ID,DIENSTLEISTER_NR,NACHRICHT,STATUS,VON,DATUM,SUBJECT,NACHRICHT_VOM_INST) VALUES (?,?,?,?,?,?,?,?)")) {
            pstmt.setInt(1,nextVal.intValue());
            pstmt.setInt(2,toDienstleisterNr);
            // On ORACLE the text is bound as raw bytes in the platform default charset; every
            // other database gets it as a string.
            if ( session.getDBNAME().equals("ORACLE" ))
            {
                pstmt.setBytes(3, nachricht.getBytes());
            }
            else
            {
                pstmt.setString(3, nachricht);
            }
            pstmt.setString(4, status);
            pstmt.setInt(5,fromDienstleisterNr);
            pstmt.setDate(6, dateSql);
            pstmt.setString(7,betreff);
            pstmt.setString(8,nachrichtVomInstNo);
            // The copy is stored only after this insert succeeds. If storing the copy fails, the
            // received message row is already written and the method still returns true.
            pstmt.execute();
            }
            gesendNachricht.setId(nextVal.intValue());
            gesendNachricht.nachrichtSpeicher(session);
            return true;
        }
        catch (Exception ex)
        {

           System.out.println(ex.getMessage());
           return false;
        }

    }

    /**
     * Speichert die Nachricht mit ihrer vorhandenen ID in der Datenbank,
     * ohne eine gesendete Nachricht anzulegen.
     * @see #nachrichtSenden(brilario.AmbOS_Session)
     * @param session
     * @return true, wenn erfolgreich-
     */
    public boolean nachrichtSpeichern(AmbOS_Session session)
    {
        try
        {
            if (session.getDbConnection() == null)
            {
                session.createConnection();
            }

            java.sql.Date dateSql = new java.sql.Date(this.datum.getTime());
            //Insert
            try (PreparedStatement pstmt = session.getDbConnection().prepareStatement("INSERT INTO ZPT_NACHRICHTEN(ID,DIENSTLEISTER_NR,NACHRICHT,STATUS,VON,DATUM,SUBJECT,NACHRICHT_VOM_INST) VALUES (?,?,?,?,?,?,?,?)")) {
            pstmt.setInt(1, id);
            pstmt.setInt(2, toDienstleisterNr);
            if ( session.getDBNAME().equals("ORACLE" ))
            {
                pstmt.setBytes(3, nachricht.getBytes());
            }
            else
            {
                pstmt.setString(3, nachricht);
            }
            pstmt.setString(4, status);
            pstmt.setInt(5,fromDienstleisterNr);
            pstmt.setDate(6, dateSql);
            pstmt.setString(7,betreff);
            pstmt.setString(8,nachrichtVomInstNo);
            pstmt.execute();
            }
            return true;
        }
        catch (Exception ex)
        {

           System.out.println(ex.getMessage());
           return false;
        }

    }


    /**
     * Erzeuge das Delete-Command, um die Nachricht aus der Datenbanktabelle zu löschen
     * @return SQL-Delete-Command
     */
    public String getDeleteCmd()
    {
        // Matches on both ID and recipient, so a message is only deleted from the mailbox it was
        // delivered to.
        String cmd = ("DELETE FROM ZPT_NACHRICHTEN" + " WHERE ID=" + id + " AND DIENSTLEISTER_NR=" + toDienstleisterNr);
        return cmd;
    }

    public String getUpdateCmd()
    {
        // Only the status changes; the value is quoted, id and recipient are numeric and go in as
        // they are.
        String cmd = "UPDATE ZPT_NACHRICHTEN SET STATUS='" + quoteLiteral(status) + "'" + " WHERE ID=" + id + " AND DIENSTLEISTER_NR=" + toDienstleisterNr;
        return cmd;
    }

    /**
     * Doubles each single quote so the value can sit inside '...' in SQL, e.g. O'Brien becomes
     * O''Brien. A null value stays null and is concatenated as the text "null".
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * @param id the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param toDienstleisterNr the toDienstleisterNr to set
     */
    public void setToDienstleisterNr(int toDienstleisterNr)
    {
        this.toDienstleisterNr = toDienstleisterNr;
    }

    /**
     * @return the toDienstleisterNr
     */
    public int getToDienstleisterNr()
    {
        return toDienstleisterNr;
    }

    /**
     * @param nachricht the nachricht to set
     */
    public void setNachricht(String nachricht)
    {
        this.nachricht = nachricht;
    }

    /**
     * @return the nachricht
     */
    public String getNachricht()
    {
        return nachricht;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * @return the status
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Read means the status is exactly "J"; the default "N" and any other value count as unread. A
     * null status throws NullPointerException.
     */
    public boolean gelesen()
    {
        if (!status.equals("J"))
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Sets the status in memory, then updates the received row (matched by id and recipient) and
     * the sent-message row (matched by id only), in that order, without waiting for either result.
     */
    public void setGelesen(String status, AmbOS_Session session)
    {
        this.status = status;
        //Im Empfangenen Nachrichten Objekt
        session.ds.executeCommand(getUpdateCmd(), session);
        //Im Gesendeten-Nachricht Objekt
        String cmd = "UPDATE AMBOS_GESENDETE_NACHRICHTEN SET STATUS='" + quoteLiteral(status) + "'" + " WHERE ID=" + id ;
        session.ds.executeCommand(cmd, session);

    }

    /**
     * @param fromDienstleisterNr the fromDienstleisterNr to set
     */
    public void setFromDienstleisterNr(int fromDienstleisterNr)
    {
        this.fromDienstleisterNr = fromDienstleisterNr;
    }

    /**
     * @return the fromDienstleisterNr
     */
    public int getFromDienstleisterNr()
    {
        return fromDienstleisterNr;
    }

    /**
     * @param datum the datum to set
     */
    public void setDatum(Date datum)
    {
        this.datum = datum;
    }

    /**
     * @return the datum
     */
    public Date getDatum()
    {
        return datum;
    }

    public AmbOS_Dienstleister getTo(AmbOS_Session session)
    {
        return session.getDienstleisterUeberNr(toDienstleisterNr);
    }

     public AmbOS_Dienstleister getFrom(AmbOS_Session session)
    {
        return session.getDienstleisterUeberNr(fromDienstleisterNr);
    }

     /**
    * Liefert einen Verweis auf das Nachrichte-Absender-Institut, wenn diese Nachricht
    * ein Institut zum absendenden hat.
    * @param session
    * @return Institut oder NULL wenn Nachricht kein Instiut zugeordnet ist.
    */
    public AmbOS_IV_Instituten getFromInst(AmbOS_Session session)
    {
        // Stays null when no institute matches, including when nachrichtVomInstNo is empty.
        AmbOS_IV_Instituten fromInst = null;
        //Datenquelle erzeugen
        AmbOS_DataSource ds = new AmbOS_DataSource( session, "AM_IV_INSTITUTEN", "*",
                "IV_PROJEKT_ID='" + quoteLiteral(nachrichtVomInstNo) + "'","");
        //Ergebnis in Objekte wandeln
        Vector v = ds.getObjectArray();
        // Only the first match is used if several rows share the project ID.
        if (v.size() > 0)
        {
            fromInst = (AmbOS_IV_Instituten) v.elementAt(0);
        }
        return fromInst;

    }

    /**
     * @param betreff the betreff to set
     */
    public void setBetreff(String betreff)
    {
        this.betreff = betreff;
    }

    /**
     * @return the betreff
     */
    public String getBetreff()
    {
        return betreff;
    }

    /**
     * @param nachrichtVomInstNo the nachrichtVomInstNo to set
     */
    public void setNachrichtVomInstNo(String nachrichtVomInstNo)
    {
        this.nachrichtVomInstNo = nachrichtVomInstNo;
    }

    /**
     * @return the nachrichtVomInstNo
     */
    public String getNachrichtVomInstNo()
    {
        return nachrichtVomInstNo;
    }


}
