/*
 * Extends the base persister factory for this application: it maps further classes to their
 * persisters, and in alterTableStructures it brings the database schema up to date by issuing DDL
 * through alterTable. The DDL branches by dialect (Oracle, Derby, PostgreSQL) and builds session
 * counting, the views klient2Test, sitzung2typ and diagnums, and a set of indexes. alterTable
 * catches and logs each failure and reports it as false, so a statement that hits an existing
 * object simply fails and the run goes on. The static precision field carries a result column's
 * precision from an alterTable call back to the caller that checks it.
 */
package persister;

import entity.Klient;
import entity.PIT;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import ralritix.FGSettings;

import util.DBConnection;

public class PersisterFactory2 extends PersisterFactory {



	/**
	 * Creates the factory directly on a database connection, which is handed to the base factory.
	 */
	public PersisterFactory2(DBConnection dbConnection)
	{
		super(dbConnection);
	}
	

	/**
	 * Builds a second factory that shares the DBConnection of an existing factory; nothing else is
	 * taken from pf.
	 */
	public PersisterFactory2(PersisterFactory pf){
		super(pf.getDbConnection()
			);

	}



	/**
	 * Chooses a persister by exact class identity, and each new persister is bound to this
	 * factory; classes not listed fall back to the base factory's mapping. Two keys are persister
	 * classes rather than entity classes, so callers must ask with EvaluationPersister.class or
	 * EvaluationPersisterNew.class to get those.
	 */
	protected BasePersister createPersisterForClass(Class entityClass)
	{
		if (entityClass == ZPT_Rollen.class)
			return new ZPT_RollenPersister(this);
		if (entityClass == Therapeut.class)
			return new TherapeutPersister(this);
		if (entityClass == Klient.class)
			return new KlientPersister(this);
		
		if (entityClass == PIT.class)
			return new PITPersister(this);
		
		if (entityClass == persister.EvaluationPersister.class)
			return new EvaluationPersister(this);
		
		if (entityClass == persister.EvaluationPersisterNew.class)
			return new EvaluationPersisterNew(this);

		return super.createPersisterForClass(entityClass);
	}



	/**
	 * Runs the base factory's schema changes first, then this application's. Each step stands
	 * alone: a failing statement is logged by alterTable and the next one still runs, so running
	 * this again on a current schema mostly yields logged errors for objects that already exist.
	 */
	public void alterTableStructures()
	{
		super.alterTableStructures();
		
		// Derby only: gives Derby a TO_CHAR(DATE, VARCHAR) function backed by the static Java
		// method DerbyFuncs.TO_CHAR.
		if (isDerby()) alterTable("create function TO_CHAR(d DATE, pattern VARCHAR(100)) \n"+
	    	"returns VARCHAR(100) \n"+
	      	"language java parameter style java \n"+
	      	"DETERMINISTIC \n" + 
	      	"external name 'persister.sqldialects.DerbyFuncs.TO_CHAR' \n" +
	      	"NO SQL \n"
		   );
		
		// klient2Test joins client, session and test session through zpt_sitzung_testsession.
		// Oracle and PostgreSQL replace it in place. Derby has no CREATE OR REPLACE, so the view
		// is dropped and recreated, and on a first run the drop just fails and is logged.
		if (isOracle() || isPostgreSql()){
			alterTable("CREATE OR REPLACE VIEW klient2Test AS SELECT klient.klient_nr, sitzungen.sitzungs_nr, testsession.testid, testsession.id AS testsessionid, sitzungen.sitzungs_datum, klient.therapeut_nr, sitzungen.sitzungstypen_nr, testsession.testcompleted, klient.musterfall FROM klient JOIN sitzungen ON klient.klient_nr=sitzungen.klient_nr JOIN zpt_sitzung_testsession ON sitzungen.sitzungs_nr=zpt_sitzung_testsession.sitzungs_nr JOIN testsession ON zpt_sitzung_testsession.testsessionid = testsession.id");
		}else if (isDerby()){
			alterTable("DROP VIEW klient2Test");
			alterTable("CREATE VIEW klient2Test AS SELECT klient.klient_nr, sitzungen.sitzungs_nr, testsession.testid, testsession.id AS testsessionid, sitzungen.sitzungs_datum, klient.therapeut_nr, sitzungen.sitzungstypen_nr, testsession.testcompleted, klient.musterfall FROM klient JOIN sitzungen ON klient.klient_nr=sitzungen.klient_nr JOIN zpt_sitzung_testsession ON sitzungen.sitzungs_nr=zpt_sitzung_testsession.sitzungs_nr JOIN testsession ON zpt_sitzung_testsession.testsessionid = testsession.id");
		}
		
		// sitzung2typ numbers each client's sessions per second-level category in date order.
		// Oracle computes this on the fly with ROW_NUMBER partitioned by client and category.
		// Derby and PostgreSQL keep the numbers in the table sitzungen_zaehler, maintained by
		// triggers, and the view reads them from there. Categories whose mit_zaehlung is not 'J'
		// get 0.
		if (isOracle()){
			alterTable("create or replace view sitzung2typ as select x.testsessionid, y.* FROM zpt_sitzung_testsession X JOIN (SELECT a.sitzungs_nr, a.sitzungs_datum, a.klient_nr, a.sitzungstypen_nr, kat2.id AS kat2nr, kat2.name AS kat2name, CASE kat2.mit_zaehlung WHEN 'J' THEN ROW_NUMBER() OVER (PARTITION BY klient_nr, kat2.id ORDER BY sitzungs_datum) "
					+ "\t ELSE 0 END AS sitzungstyp_zaehler, sitzungstypen_name FROM sitzungen A LEFT JOIN sitzungstypen st ON (a.sitzungstypen_nr = st.sitzungstypen_nr) JOIN zpt_sitzungstypen_kat2 kat2 ON (st.kategorie_nr = kat2.id)) Y ON X.sitzungs_nr=Y.sitzungs_nr");
		}else
			if (isDerby()){
				//zuerst erzeugen wir die Tabelle für die sitzungen_zaehlung
				boolean refreshSessionNumbers = false;
				//precision speichert die Precision von sitzungen_zaehler.sitzung_nr NUMERIC (20,0)
				if (alterTable("select sitzungs_nr from sitzungen_zaehler") && (precision < 20)){
					System.out.println("\n\n***** Datentyp von sitzung_zaehler.sitzungs_nr wird aktualisiert *****\n\n");
					alterTable("drop view SITZUNG2TYP");
					alterTable("drop table sitzungen_zaehler");
					refreshSessionNumbers = true;  
				}
				// Created with a 20-digit key; if the table already exists with that type, this
				// statement just fails and is logged.
				alterTable("CREATE TABLE sitzungen_zaehler(sitzungs_nr NUMERIC(20,0) PRIMARY KEY,"+
														   "sitzungs_typ integer,"+
														   "klient_nr integer,"+
														   "zaehler integer,"+
														   "kategorie_nr integer)");
				
				// The counting procedure is Java code in DerbyFuncs and takes a range of client
				// numbers to recount.
				alterTable("create procedure sitzungen_zaehlen(von integer, bis integer) \n" +
			    	"language java parameter style java \n"+
			    	"MODIFIES SQL DATA \n" +
			      	"external name 'persister.sqldialects.DerbyFuncs.sitzungen_zaehlen'");

				// Each trigger recounts only the affected client: insert uses the new row, and the
				// two update triggers cover both the old and the new client number, so moving a
				// session to another client renumbers both clients.
				alterTable("create trigger sitzungen_zaehlen_trigger_insert\n" + 
						"after insert \n" + 
						"on sitzungen\n" + 
						"REFERENCING NEW AS NEW\n" + 
						"for each row\n" +
						"CALL sitzungen_zaehlen(NEW.klient_nr, NEW.klient_nr)\n");
				
				alterTable("create trigger sitzungen_zaehlen_trigger_update_OLD\n" + 
						"after update\n" + 
						"on sitzungen\n" + 
						"REFERENCING OLD AS OLD\n" + 
						"for each row\n" +
						"CALL sitzungen_zaehlen(OLD.klient_nr, OLD.klient_nr)\n");

				alterTable("create trigger sitzungen_zaehlen_trigger_update_NEW\n" + 
						"after update\n" + 
						"on sitzungen\n" + 
						"REFERENCING NEW AS NEW\n" + 
						"for each row\n" +
						"CALL sitzungen_zaehlen(NEW.klient_nr, NEW.klient_nr)\n");
				
				
				// The delete trigger is created last. If its creation succeeds, the triggers are
				// new and existing sessions have no counts yet, so a full recount is scheduled.
				if (alterTable("create trigger sitzungen_zaehlen_trigger_delete\n" + 
						"after delete\n" + 
						"on sitzungen\n" + 
						"REFERENCING OLD AS OLD\n" + 
						"for each row\n" +
						"CALL sitzungen_zaehlen(OLD.klient_nr, OLD.klient_nr)\n"))
					//gibt es jetzt den Trigger, muss die Zählung aktualisiert werden
				refreshSessionNumbers = true;
				if (refreshSessionNumbers)
					alterTable("CALL sitzungen_zaehlen(1,99999999)");
				

				
				// Dropped and recreated on top of sitzungen_zaehler. Sessions without a counter
				// row still appear through the LEFT JOIN, but with a null counter.
				alterTable("drop view sitzung2typ");	
				alterTable("create view sitzung2typ as select x.testsessionid, y.* FROM zpt_sitzung_testsession X JOIN (SELECT a.sitzungs_nr, a.sitzungs_datum, a.klient_nr, a.sitzungstypen_nr, sz.kategorie_nr AS kat2nr, kat2.name AS kat2name, CASE WHEN kat2.mit_zaehlung='J' THEN sz.zaehler"
						+ "\t ELSE 0 END AS sitzungstyp_zaehler, sitzungstypen_name FROM sitzungen A LEFT JOIN sitzungen_zaehler sz ON (a.sitzungs_nr=sz.sitzungs_nr)LEFT JOIN sitzungstypen st ON (a.sitzungstypen_nr = st.sitzungstypen_nr) JOIN zpt_sitzungstypen_kat2 kat2 ON (st.kategorie_nr = kat2.id)) Y ON X.sitzungs_nr=Y.sitzungs_nr");
			}else if (isPostgreSql()){
				// PL/pgSQL version of the same counting. It deletes the counter rows of clients
				// klnr1..klnr2, then walks their counted sessions ordered by client, category,
				// date and number. The counter restarts at 1 whenever client or category changes
				// and otherwise increments. For example, a client with three sessions of one
				// category gets 1, 2, 3, and a session in another category starts at 1 again. The
				// quotes around J are doubled because the body is itself a quoted string.
				alterTable("create or replace function sitzungen_zaehlen(integer, integer) returns void as '\n" +
						"declare\n" +
						"\t-- Parameter\n" +
						"\tklnr1 alias for $1;\n" +
						"\tklnr2 alias for $2;\n" +
						"\n" +
						"\t-- Lokale Variablen\n" +
						"\tz record;\n" +
						"\takttyp integer := null;\n" +
						"\taktklnr integer := null;\n" +
						"\tzaehl integer := 1;\n" +
						"begin\n" +
						"\tdelete from sitzungen_zaehler where klient_nr between klnr1 and klnr2;\n" +
						"\tfor z in select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n" +
						"\t\tfrom sitzungen s\n" +
						"\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n" +
						"\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n" +
						"\t\twhere\ts.klient_nr between klnr1 and klnr2\n" +
						"\t\t\tand k.mit_zaehlung =''J''\n" +
						"\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n" +
						"\tloop\n" +
						"\t\tif akttyp = z.kategorie_nr and aktklnr=z.klient_nr then\n" +
						"\t\t\tzaehl := zaehl + 1;\n" +
						"\t\telse\n" +
						"\t\t\tzaehl := 1;\n" +
						"\t\t\takttyp := z.kategorie_nr;\n" +
						"\t\t\taktklnr := z.klient_nr;\n" +
						"\t\tend if;\n" +
						"\t\tinsert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) values (z.sitzungs_nr, z.kategorie_nr, z.sitzungstypen_nr, zaehl, z.klient_nr);\n" +
						"\tend loop;\n" +
						"end;\n" + "' language 'plpgsql'");
				
				
				// Trigger helper that recounts the client of the old row.
				alterTable("create or replace function sitzungen_zaehler_trig_fun_delete_update() returns trigger as '\n" + 
							"declare\n" + 
							"begin\n" + 
							"\tperform sitzungen_zaehlen(OLD.klient_nr, OLD.klient_nr);\n" + 
							"\treturn new;\n" + 
							"end;\n" + "' language 'plpgsql'");
				
				// Trigger helper that recounts the client of the new row; together with the
				// delete/update trigger, an update recounts both the old and the new client.
				alterTable("create or replace function sitzungen_zaehler_trig_fun_insert_update() returns trigger as '\n" + 
						"declare\n" + 
						"begin\n" + 
						"\tperform sitzungen_zaehlen(NEW.klient_nr, NEW.klient_nr);\n" + 
						"\treturn new;\n" + 
						"end;\n" + "' language 'plpgsql'");
				
				alterTable("create trigger sitzungen_zaehlen_trigger_delete_update\n" + 
						"after delete or update\n" + 
						"on sitzungen for each row\n" + 
						"execute procedure sitzungen_zaehler_trig_fun_delete_update()\n");

				// A full recount runs only when the insert/update trigger is newly created, that
				// is, when counting was not yet in place.
				if (alterTable(
						"create trigger sitzungen_zaehlen_trigger_insert_update\n" + 
						"after insert or update\n" + 
						"on sitzungen for each row\n" + 
						"execute procedure sitzungen_zaehler_trig_fun_insert_update()"))
					alterTable("SELECT sitzungen_zaehlen(1,99999999)");
				
				// Same view as the Derby variant, but replaced in place.
				alterTable("create or replace view sitzung2typ as select x.testsessionid, y.* FROM zpt_sitzung_testsession X JOIN (SELECT a.sitzungs_nr, a.sitzungs_datum, a.klient_nr, a.sitzungstypen_nr, sz.kategorie_nr AS kat2nr, kat2.name AS kat2name, CASE kat2.mit_zaehlung WHEN 'J' THEN sz.zaehler"
						+ "\t ELSE 0 END AS sitzungstyp_zaehler, sitzungstypen_name FROM sitzungen A LEFT JOIN sitzungen_zaehler sz ON (a.sitzungs_nr=sz.sitzungs_nr)LEFT JOIN sitzungstypen st ON (a.sitzungstypen_nr = st.sitzungstypen_nr) JOIN zpt_sitzungstypen_kat2 kat2 ON (st.kategorie_nr = kat2.id)) Y ON X.sitzungs_nr=Y.sitzungs_nr");
				
			}
		
		// Test and answer-scale numbers come from FGSettings and are concatenated into the view
		// SQL, so a changed setting reaches the views only when this method runs again.
		FGSettings fgs = FGSettings.getInstance();		

		// diagnums attaches to each diagnosis the answer text from the configured diagnosis scale,
		// plus its session type and both category levels. Only Oracle numbers the diagnoses within
		// client, session and art via ROW_NUMBER; Derby and PostgreSQL set diagnum to 1 on every
		// row.
		if (isOracle()){
			alterTable("CREATE OR REPLACE VIEW diagnums AS "
					+ 	"SELECT diag.*, ROW_NUMBER() OVER (PARTITION BY diag.klient_nr, diag.sitzungs_nr, diag.art ORDER BY diag.klient_nr, diag.sitzungs_nr, diag.art) AS diagnum, "
					+	"kat1.id kat1id, kat2.id kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
					+	"FROM zpt_diagnose diag "
					+   "JOIN answerscalepoint ans "
					+   "ON diag.diagnose = ans.scalevalue AND ans.testid = "+fgs.getDiagnosisTestNo()
					+   " AND ans.scaleno = "+fgs.getDiagnosisAnswerScaleNo()+" "
					+	"JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
					+	"JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
					+	"JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
					+   "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");
		}else if (isDerby()){ 
			alterTable("drop view diagnums");
			alterTable("CREATE VIEW diagnums AS "
					+ 	"SELECT diag.*, 1 AS diagnum, "
					+	"kat1.id AS kat1id, kat2.id AS kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
					+	"FROM zpt_diagnose diag "
					+   "JOIN answerscalepoint ans "
					+   "ON diag.diagnose = ans.scalevalue AND ans.testid = "+fgs.getDiagnosisTestNo()
					+   " AND ans.scaleno = "+fgs.getDiagnosisAnswerScaleNo()+" "
					+	"JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
					+	"JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
					+	"JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
					+   "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");
		}else if (isPostgreSql()){ 
			alterTable("CREATE OR REPLACE VIEW diagnums AS "
					+ 	"SELECT diag.*, 1 AS diagnum, "
					+	"kat1.id AS kat1id, kat2.id AS kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
					+	"FROM zpt_diagnose diag "
					+   "JOIN answerscalepoint ans "
					+   "ON diag.diagnose = ans.scalevalue AND ans.testid = "+fgs.getDiagnosisTestNo()
					+   " AND ans.scaleno = "+fgs.getDiagnosisAnswerScaleNo()+" "
					+	"JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
					+	"JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
					+	"JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
					+   "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");

			// PostgreSQL also gets DSM and ICD variants. These join on diagnose_DSM and
			// diagnose_ICD with their own test numbers but use the same answer scale number.
			alterTable("CREATE OR REPLACE VIEW diagnumsDSM AS "
					+ 	"SELECT diag.*, 1 AS diagnum, "
					+	"kat1.id AS kat1id, kat2.id AS kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
					+	"FROM zpt_diagnose diag "
					+   "JOIN answerscalepoint ans "
					+   "ON diag.diagnose_DSM = ans.scalevalue AND ans.testid = "+fgs.getDiagnosisDSMTestNo()
					+   " AND ans.scaleno = "+fgs.getDiagnosisAnswerScaleNo()+" "
					+	"JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
					+	"JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
					+	"JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
					+   "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");

			alterTable("CREATE OR REPLACE VIEW diagnumsICD AS "
					+ 	"SELECT diag.*, 1 AS diagnum, "
					+	"kat1.id AS kat1id, kat2.id AS kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
					+	"FROM zpt_diagnose diag "
					+   "JOIN answerscalepoint ans "
					+   "ON diag.diagnose_ICD = ans.scalevalue AND ans.testid = "+fgs.getDiagnosisICDTestNo()
					+   " AND ans.scaleno = "+fgs.getDiagnosisAnswerScaleNo()+" "
					+	"JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
					+	"JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
					+	"JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
					+   "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");

		}

		// Plain indexes; on a later run each already exists, and the CREATE just fails and is
		// logged.
		alterTable("CREATE INDEX answer_testid_itemno_idx ON answer (testid, itemno)");
		alterTable("CREATE INDEX answer_testid_treenodepath_idx ON answer (testid, treenodepath)");
		alterTable("CREATE INDEX answer_testsessionid_itemno_idx ON answer (testsessionid, itemno)");
		alterTable("CREATE INDEX answerscale_id ON answerscale (id)");
		alterTable("CREATE INDEX answerscalepoint_id ON answerscalepoint (id)");
		alterTable("CREATE INDEX instruction_id ON instruction (id)");
		alterTable("CREATE INDEX item_id ON item (id)");
		alterTable("CREATE INDEX klient_klient_nr_idx ON klient (klient_nr)");
		alterTable("CREATE INDEX sitzungen_klient_nr_idx ON sitzungen (klient_nr)");
		alterTable("CREATE INDEX sitzungen_sitzungs_nr_idx ON sitzungen(sitzungs_nr)");
		alterTable("CREATE INDEX sitzungen_therapeut_nr_idx ON sitzungen (therapeut_nr)");
		alterTable("CREATE INDEX sitzungs_zaehler_klient_nr_idx ON sitzungen_zaehler (klient_nr)");
		alterTable("CREATE INDEX testsession_testid ON testsession (testid)");
		alterTable("CREATE INDEX treenode_id ON treenode (id)");
		alterTable("CREATE INDEX treenode_nodeno ON treenode (testid, treenodeno)");
		alterTable("CREATE INDEX s2t_sitzungs_nr ON zpt_sitzung_testsession (sitzungs_nr)");
		alterTable("CREATE INDEX s2t_testsessionid ON zpt_sitzung_testsession (testsessionid)");
		alterTable("CREATE INDEX subtest_testid_idx ON subtest (testid)");
		alterTable("CREATE INDEX subtestnormvalue_testid_subtestno_idx ON subtestnormvalue (testid, subtestno)");
		// Partial index on completed test sessions, PostgreSQL only, because the WHERE form of
		// CREATE INDEX is dialect-specific.
		if (this.isPostgreSql()) alterTable("CREATE INDEX testsession_completed_testids ON testsession(testid) WHERE testcompleted <> 'N'");
	}



	/**
	 * Looks up the persister under the EvaluationPersisterNew.class key and returns it typed as
	 * EvaluationPersister.
	 */
	public EvaluationPersister getEvaluationPersister(){
		return (EvaluationPersister) getPersister(EvaluationPersisterNew.class);
	}
	
	public PITPersister getPITPersister(){
		return (PITPersister) getPersister(PIT.class);
	}



	/**
	 * öffnet ein Statement, führt den übergebenen SQL-String aus und schließt
	 * das Statement.<br>
	 * <b>Diese Funktion ist nur für Tabellen-Manipulationen gedacht!!!</b>
	 *
	 * @param sql
	 *            ein SQL-String
	 * @return true, wenn Abfrage ordnungsgemäß ausgeführt werden konnte, sonst
	 *         false
	 */
	protected boolean alterTable(String sql)
	{
		Statement stmt = null;
		try
		{
			stmt = getConnection().createStatement();
			// execute returns true when the statement yields a result set, and only then is column
			// 1's precision recorded; this is how the select on sitzungen_zaehler reports its type
			// to alterTableStructures. Any later statement that returns rows overwrites it, for
			// example the PostgreSQL SELECT sitzungen_zaehlen(...).
			boolean isResultSet = stmt.execute(sql);
			
			if (isResultSet){
				ResultSetMetaData meta = stmt.getResultSet().getMetaData();
				precision = meta.getPrecision(1);
			}
			System.out.println("CHANGE OK: " + sql);
		}
		catch (SQLException ex)
		{
			// Errors go to stderr with vendor code and SQL state and end in false; the exception
			// does not propagate.
			System.err.println(sql + "\n" +
				"--- ErrorCode: " + ex.getErrorCode() + "\n" +
				"--- SQL-State: " + ex.getSQLState() + "\n" +
				"--- " + ex + "\n");
			return false;
		}
		finally
		{
			// The statement is closed on every path; an error while closing is ignored.
			try {if (stmt != null) stmt.close();} catch (SQLException e) {}
		}
		return true;
	}
	
	/**
	 * Static, so shared by all factories; it holds the precision from the last alterTable
	 * statement that returned a result set and starts at 0.
	 */
	public static int precision;
}
