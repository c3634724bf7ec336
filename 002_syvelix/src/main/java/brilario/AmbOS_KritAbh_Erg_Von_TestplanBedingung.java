package brilario;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Die Klasse AmbOS_KritAbh_Erg_Von_TestplanBedingung verpackt
 * das Objekt KRIT_ABHAEGAEN_TESTPLAN_BEDING.
 * Die Klassenattribute geben den Inhalt eines Datensatzes von dem Objekt wieder.
 * Die Methoden sind zum einen für das manipulieren der Attribute (set- und get-Methode).
 * Desweiteren kann man das Objekt in der DB erzeugen bzw. löschen, z.B. executeInsertCmd(),
 * executeDeleteCmd(), getCreateCmdPG()
 *
 */
public class AmbOS_KritAbh_Erg_Von_TestplanBedingung {
	private int regel_id = 0;
	private String kriterienOp = "";
	private double antwort = 0;
	private int itemNr = 0;
  
	public static final String tableName = "KRIT_ABHAEGAEN_TESTPLAN_BEDING";
	private String createTable = "CREATE TABLE KRIT_ABHAEGAEN_TESTPLAN_BEDING(";
	public static final String DROPCMD="DROP TABLE KRIT_ABHAEGAEN_TESTPLAN_BEDING CASCADE";

  	// returns the SQL command to create the table
	public String getCreateCmdPG()
	{
		// The unique key spans all four columns, so the same rule and item may hold several
		// conditions as long as operator or answer value differ.
		String cmd =  createTable;      
		cmd+="REGEL_ID INTEGER,";
		cmd+="ITEM_NR INTEGER,";
		cmd+="BEDINGUNG VARCHAR(20),";      
    	cmd+="ANTWORT numeric(10,2),";          
		cmd+="CONSTRAINT KRIT_ABHAEGAEN_TESTPLAN_BED_UK UNIQUE(REGEL_ID,ITEM_NR,BEDINGUNG,ANTWORT))";
		return cmd;
	}

  	/**
  	 * Mit dieser Methode kann das Objekt in der Datenbank erzeugt werden.
  	 */
	public boolean executeInsertCmd(AmbOS_Session session) {
    	
	    try {
	    	if(session.getDbConnection()==null)
	    	{
	    		session.createConnection();
	    	}
	    
	    	// Column order here differs from the table definition; the parameter indexes below
	    	// follow this list, not the CREATE order.
	    	String spalten="REGEL_ID,BEDINGUNG,ANTWORT,ITEM_NR";
	    	
	    	String inserCmd =  "INSERT INTO " + AmbOS_KritAbh_Erg_Von_TestplanBedingung.tableName + "(" + spalten + ") VALUES(?,?,?,?)";
	      
	    	// The statement is closed only on success; an exception during set or execute leaves
	    	// it open.
	    	PreparedStatement pstmt = session.getDbConnection().prepareStatement(inserCmd);
	      
	    	pstmt.setInt(1,regel_id);
	    	pstmt.setString(2,kriterienOp);
	    	pstmt.setDouble(3,antwort);
	    	pstmt.setInt(4,itemNr);
	    	
	      	// Ausführen des PreparedStatements
	      	pstmt.execute();
	      
	      	pstmt.close();
	      	return true;
	      
	    } catch(SQLException ex) 
	      {
	      	// Failures are reported only as false plus a console message; callers cannot tell a
	      	// duplicate key from a lost connection.
	      	System.out.println(ex.getMessage());
	      	return false;
	      }
	  
	  }

  	/**
  	 * Mit dieser Methode kann das Objekt in der Datenbank gelöscht werden.
  	 */
	public boolean executeDeleteCmd(AmbOS_Session session) {
    
		try {
			if(session.getDbConnection()==null)
			{
				session.createConnection();
			}
		
			// All four columns must match, so a row is removed only when operator, item and answer
			// are identical to this object's values.
			String deleteCmd = "DELETE FROM " + AmbOS_KritAbh_Erg_Von_TestplanBedingung.tableName + " WHERE REGEL_ID=? AND BEDINGUNG=? AND ITEM_NR=? AND ANTWORT=?";
		     
			PreparedStatement pstmt = session.getDbConnection().prepareStatement(deleteCmd); 
				     
			pstmt.setInt(1,regel_id);
			pstmt.setString(2,kriterienOp);
			pstmt.setInt(3,itemNr);
			// ANTWORT is numeric(10,2), so an answer with more than two decimals is stored rounded
			// and may no longer equal the double bound here.
			pstmt.setDouble(4,antwort);
		     
			pstmt.execute();
				     
			pstmt.close();
		    
			// Unlike the insert, the delete closes the session connection afterwards, so the next
			// call through this session must reopen it.
			session.closeConn(getClass().getName());
			return true;   
		}
		catch(SQLException ex)
		{
			System.out.println(ex.getMessage());
			return false;
		}      
	}

  	/**
  	 * Diese Methode dient zum Setzen des kriterienOp
  	 * Parameter.: kriterienOp z.B. =, <, >
  	 */
	public void setKriterienOp(String kriterienOp) {
		this.kriterienOp = kriterienOp;
	}
  
  	/**
  	 * Diese Methode dient zum Abfragen des kriterienOp
  	 * Return: kriterienOp z.B. =, <, >
  	 */
	public String getKriterienOp() {
		return kriterienOp;
	}

  	/**
  	 * Diese Methode dient zum Setzen des Parameters antwort.
  	 * Parameter: antwort z.B. AntwortSkalenwert
  	 */
	public void setAntwort(double antwort) {
		this.antwort = antwort;
	}
	
  	/**
  	 * Diese Methode dient zum Abrufen des Parameters antwort.
  	 * Return: antwort z.B. AntwortSkalenwert
  	 */
	public double getAntwort() {
		return antwort;
	}

  	/**
  	 * Diese Methode dient zum Setzen des Attributes regel_id.
  	 */
	public void setRegel_id(int regel_id) {
		this.regel_id = regel_id;
	}
  
  	/**
  	 * Diese Methode dient zum Abfragen des Attributes regel_id.
  	 * Return: regel_id
  	 */
	public int getRegel_id() {
		return regel_id;
	}

  	/**
  	 * Diese Methode prüft, ob für das Item auch die 
  	 * Bedingungen gelten, sonst false
  	 */
	public boolean istBedGueltigItem(AmbOS_Answer ans)
	{
		// Only "=", "<" and ">" are recognised; any other operator, including "<=" or an empty
		// string, makes the condition false.
		if(kriterienOp.equals("="))
		{
			// Exact double equality: a value such as 2.999999 does not match an answer of 3.
			if(ans.getAnswerScaleValue() == antwort)
			{
				return true;
			}
			return false;
		}
		else if(kriterienOp.equals("<"))
		{
			if(ans.getAnswerScaleValue() < antwort )
			{
				return true;
			}
			return false;			
		}
		else if(kriterienOp.equals(">"))
		{
			if(ans.getAnswerScaleValue() > antwort )
			{
				return true;
			}
			return false;			
		}
		return false;
	}
  
  	/**
  	 * Diese Methode prüft, ob für den Subtest auch die 
  	 * Bedingungen gelten, sonst false
  	 */
	public boolean istBedGueltigSubTest(AmbOS_Subtest_stdwerte sTValue)
	{
		// Same operator rules as for items, applied to the subtest standard value instead of the
		// answer scale value.
		if(kriterienOp.equals("="))
		{
			if(sTValue.getStdwert() == antwort)
			{
				return true;
			}
			return false;
		}
		else if(kriterienOp.equals("<"))
		{
			if(sTValue.getStdwert() < antwort )
			{
				return true;
			}
			return false;			
		}
		else if(kriterienOp.equals(">"))
		{
			if(sTValue.getStdwert() > antwort )
			{
				return true;
			}
			return false;			
		}
		return false;
	}
  	/**
  	 * Diese Methode setzt das Attribut für die Item-Nr.
  	 */
	public void setItemNr(int itemNr) {
		this.itemNr = itemNr;
	}
	
  	/**
  	 * Diese Methode gibt die Item-Nr zurück.
  	 */
	public int getItemNr() {
		return itemNr;
	}
  	/**
  	 * Diese Methode gibt das Item-Objekt zurück.
  	 */
	public AmbOS_Item getItem(int test_nr,AmbOS_Session session)
	{
		// itemNr doubles as the item number here and as the subtest number in geSubtest, so one
		// condition row addresses either kind.
		String sqlStr = "TESTID="+test_nr+" AND ITEMNO=" + itemNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"ITEM","*",sqlStr,"");
		Vector items = ds.getObjectArray();
		// Only the first match is returned; null when no row exists for this test and number.
		if(items.size()>0)
		{
			return (AmbOS_Item)items.elementAt(0);
		}
		return null;
	}
  	/**
  	 * Diese Methode gibt das Subtest-Objekt zurück.
  	 */
	public AmbOS_Subtest geSubtest(int test_nr,AmbOS_Session session)
	{
		String sqlStr = "TESTID="+test_nr+" AND SUBTESTNO=" + itemNr;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,"SUBTEST","*",sqlStr,"");
		Vector subtest = ds.getObjectArray();
		if(subtest.size()>0)
		{
			return (AmbOS_Subtest)subtest.elementAt(0);
		}
		return null;		
	}
  
	/**
  	 * Diese Methode prüft, ob die Bedingungen für den Item- bzw. Subtestwert gelten.
  	 * Mögl. Parameter: Item_nr,antwortValue, subtest ("J" für Subtest)
  	 * Return: true/false, gewertet werden Bedingung die für den übegebenen Wert zutreffen
  	 */
	public boolean istBedingungGueltig(int subTestId,double antwortValue,String subtest)
	{
		// Any value other than exactly "J" is treated as an item check; a null argument throws a
		// NullPointerException.
		if(subtest.equals("J"))
		{
			return istBedingungSubtestGueltig(subTestId,antwortValue);
		}
		else
		{
		  return istBedingungItemGueltig(subTestId,antwortValue);
		}
	}

  	/**
  	 * Diese Methode prüft, ob die Bedingungen für Subtest-Nr/Subtestwert gelten.
  	 * Mögl. Parameter: Subtest-Nr,antwortValue
  	 * Return: true/false, gewertet werden Bedingung die für den übegebenen Subtestwert zutreffen
  	 */
	public boolean istBedingungSubtestGueltig(int itm_nr,double antwortValue)
	{
		// A condition for a different number never applies, whatever the operator.
		if(itm_nr == itemNr)
		{
			if(kriterienOp.equals("="))
			{
				if(antwortValue == antwort)
				{
					return true;  		
				}
				return false;
			}
			else if(kriterienOp.equals("<"))
			{
				if(antwortValue < antwort )
				{
					return true; 
				}
				return false;			
			}
			else if(kriterienOp.equals(">"))
			{
				if(antwortValue > antwort )
				{
					return true;
				}
				return false;			
			}
			return false;
		}
		return false;
	} 
  
  	/**
  	 * Diese Methode prüft, ob die Bedingungen für Item-Nr/Itemwert gelten.
  	 * Mögl. Parameter: Item_nr,antwortValue
  	 * Return: true/false, gewertet werden Bedingung die für den übegebenen Itemwert zutreffen
  	 */
	public boolean istBedingungItemGueltig(int itm_nr,double antwortValue)
	{
		// Same logic as the subtest variant; the two differ only in name.
		if(itm_nr == itemNr)
		{
			if(kriterienOp.equals("="))
			{
				if(antwortValue == antwort)
				{
					return true;  		
				}
				return false;
			}
			else if(kriterienOp.equals("<"))
			{
				if(antwortValue < antwort )
				{
					return true; 
				}
				return false;			
			}
			else if(kriterienOp.equals(">"))
			{
				if(antwortValue > antwort )
				{
					return true;
				}
				return false;			
			}
			return false;					
		}
		return false;
	}  

}
