/*
 * Builds and hands out the persistence layer for tests stored over one JDBC connection. The
 * constructor takes the connection and SQL dialect from the given DBConnection and then upgrades
 * the schema in place. It probes for columns and tables with trial queries and issues ALTER and
 * CREATE statements; a failure is only logged. A persister is created on the first request for
 * each entity class, receives this factory, and stays in a pool until close. The factory also
 * caches the items, tree nodes, instructions, answer scales and points, subtests and subtest items
 * of one test, chosen by initBuffers and marked by the caching field; callers keep these buffers
 * current through refreshEntityInBuffer and removeEntityFromBuffer.
 */
package persister;

import entity.Answer;
import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Entity;
import entity.FileDocument;
import entity.GraphicsConfig;
import entity.IdiosyncraticText;
import entity.IdiosyncraticTextForIndividual;
import entity.Instruction;
import entity.Item;
import entity.Person;
import entity.PersonDefaultDescription;
import entity.Subtest;
import entity.SubtestItem;
import entity.SubtestNormValue;
import entity.Subtest_Stdwerte;
import entity.Test;
import entity.TestConfig;
import entity.TestSession;
import entity.TreeNode;
import entity.ZPT_FB_Beschreibung;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import persister.sqldialects.SQLDialect;

import util.DBConnection;

/**
 * One instance owns the persister pool, the per-test buffers and the changed flags, and none of
 * these are shared with other instances. The static precision field is the exception, because
 * every instance writes to it.
 */
public class PersisterFactory {
	/**
	 * Maps an entity Class to its BasePersister. getPersister fills it lazily and close empties
	 * it. A class that createPersisterForClass does not know is stored with a null value, so every
	 * later lookup for that class creates it again and prints the error again.
	 */
	private Map persisterPool = new HashMap();
	/**
	 * This is the JDBC connection used by alterTable and selectSingleValue and returned by
	 * getConnection. refreshConnection replaces it, so a reference obtained earlier keeps pointing
	 * to the old connection.
	 */
	private Connection connection;
	private DBConnection dbConnection = null;

        /**
         * Every alterTable call whose statement yields a result set overwrites this value with the
         * precision of the first result column. Because it is static, the most recent probe from
         * any instance wins. After construction it normally holds the value from the
         * GraphicsConfig id probe, which is the last query in alterTableStructures.
         */
        public static int precision;
        /**
         * The dialect must be assigned before alterTableStructures runs, because the upgrade
         * builds its MODIFY, DROP and BLOB clauses through sql. Constructing a factory therefore
         * always executes the whole schema upgrade against the database.
         */
        public PersisterFactory(DBConnection dbConnection) {
                connection = dbConnection.getConnection();
                this.dbConnection = dbConnection;
                sql = dbConnection.getSqlDialect();
                alterTableStructures();
        }

        /**
         * Brings an older schema up to date without a version table. A query such as "select Col
         * from T where id=1" succeeds exactly when the column exists, even if no row matches, so
         * alterTable doubles as an existence test. Every step is best effort: alterTable logs and
         * swallows failures, so statements that cannot apply, such as adding a column that already
         * exists, do no harm beyond the log. Steps are grouped under marker probes so that most of
         * the work runs only until it has completed once.
         */
        public void alterTableStructures() {
                // ComputeSubstituteValueEnabled is added by the very last statement of this large
                // block. Once the block has run to its end, the probe succeeds and the whole block
                // is skipped on later starts. If that final ADD ever fails, the entire block runs
                // again next time.
                if (!alterTable(
                                "select ComputeSubstituteValueEnabled from subtest where id=1")) {

                        // EvaluationIndent is added at the end of this inner block and so acts as
                        // its completion marker. It is probed once more at the end before the ADD.
                        if (!alterTable(
                                        "select EvaluationIndent from Item where id=1")) {
                                // Every probe-then-add pair below follows the same rule: the ADD
                                // runs only when selecting the column fails. The pairs are
                                // independent, so a database that already has some of the columns
                                // gets only the missing ones.
                                if (!alterTable(
                                                "select AnswerSortValue from AnswerScalePoint where id=1")) {
                                        alterTable("alter table AnswerScalePoint add AnswerSortValue varchar(15)");
                                }


                                if (!alterTable(
                                                "select MaxWaitTime from Test where id=1")) {
                                        alterTable("alter table Test add MaxWaitTime numeric(9,0)");
                                }

                                if (!alterTable(
                                                "select SessionDate from TestSession where id=1")) {
                                        alterTable("alter table TestSession add SessionDate varchar(30)");
                                }

                                if (!alterTable(
                                                "select TestDateDescription from Test where id=1")) {
                                        alterTable("alter table Test add TestDateDescription varchar(80)");
                                }

                                if (!alterTable(
                                                "select SessionDateDescription from Test where id=1")) {
                                        alterTable("alter table Test add SessionDateDescription varchar(80)");
                                }


                                if (!alterTable(
                                                "select ShowEvaluationText from Test where id=1")) {
                                        alterTable("alter table Test add ShowEvaluationText char(1)");
                                }

                                if (!alterTable(
                                                "select TreeNodePath from Answer where id=1")) {
                                        alterTable("alter table Answer add TreeNodePath varchar(80)");
                                }
                                if (!alterTable(
                                                "select InputWhen from IdiosyncraticText where id=1")) {
                                        alterTable("alter table IdiosyncraticText add InputWhen varchar(20)");
                                        // Existing rows get a value for the new InputWhen column.
                                        // The value 'VORHER' is written wherever the column is
                                        // empty or NULL, so only rows that have no value yet are
                                        // touched.
                                        alterTable("update IdiosyncraticText set InputWhen = 'VORHER' where InputWhen='' OR InputWhen is null");
                                }
                                if (!alterTable(
                                                "select TestRepetitionId from IdiosyncraticTextForIndividual where id=1")) {
                                        // The new TestRepetitionId column starts empty. The next
                                        // statement drops TestSessionId, and no statement in this
                                        // branch copies values between the two.
                                        alterTable("alter table IdiosyncraticTextForIndividual add TestRepetitionId numeric(9,0)");
                                        alterTable("alter table IdiosyncraticTextForIndividual drop column TestSessionId");
                                }
                                if (!alterTable(
                                                "select EvaluationHeader from Test where id=1")) {
                                        // EvaluationHeader is the probe column, and
                                        // EvaluationFooter is added together with it. The two are
                                        // treated as a pair, so a schema with only the footer
                                        // would get an error logged for the second ADD.
                                        alterTable("alter table Test add EvaluationHeader varchar(4000)");
                                        alterTable("alter table Test add EvaluationFooter varchar(4000)");
                                }
                                // This is the completion marker of the enclosing block. It is
                                // probed here once more so that the ADD runs only if the column is
                                // still absent after the steps above.
                                if (!alterTable("select EvaluationIndent from Item where id=1")) {
                                        alterTable("alter table Item add EvaluationIndent char(1)");
                                }
                        }

                        // MinPoleDescription is added near the end of this block, after the
                        // indexes, column widenings, SubtestNormValue and the sequence handling.
                        // The block therefore runs only until that ADD has succeeded once.
                        if (!alterTable(
                                        "select MinPoleDescription from subtest where id=1")) {
                                // CREATE INDEX fails when an index of that name already exists.
                                // That failure is only logged, so repeating these statements is
                                // harmless.
                                alterTable("create index item_id on item(id)");
                                alterTable("create index treenode_id on treenode(id)");
                                alterTable("create index treenode_nodeno on treenode(testid, treenodeno)");
                                alterTable("create index answerscale_id on answerscale(id)");
                                alterTable("create index answerscalepoint_id on answerscalepoint(id)");
                                alterTable("create index instruction_id on instruction(id)");
                                // The dialect supplies the column-type change clause that is
                                // appended to "alter table answerscale ". The statement text
                                // therefore differs by database, while the target type stays the
                                // same for every dialect.
                                alterTable(
                                                "alter table answerscale "
                                                                + sql
                                                                .alterTableModify(
                                                                                "scalename",
                                                                                "varchar(500)"));

                                alterTable(
                                                "alter table answerscalepoint "
                                                                + sql
                                                                .alterTableModify(
                                                                                "folder",
                                                                                "varchar(4000)"));

                                alterTable(
                                                "alter table answerscalepoint "
                                                                + sql
                                                                .alterTableModify(
                                                                                "AnswerText",
                                                                                "varchar(4000)"));

                                alterTable(
                                                "alter table answerscalepoint "
                                                                + sql
                                                                .alterTableModify(
                                                                                "PointName",
                                                                                "varchar(500)"));

                                alterTable(
                                                "alter table IdiosyncraticText "
                                                                + sql
                                                                .alterTableModify(
                                                                                "IdioName",
                                                                                "varchar(500)"));

                                // The same widening is attempted with the column name unquoted
                                // here and as the quoted identifier "TEXT" next. Whichever
                                // spelling the database resolves succeeds, and the other attempt
                                // only logs an error.
                                alterTable(
                                                "alter table IdiosyncraticTextForIndividual "
                                                                + sql
                                                                .alterTableModify(
                                                                                "text",
                                                                                "VARCHAR(1000)"));

                                alterTable(
                                                "alter table IdiosyncraticTextForIndividual "
                                                                + sql
                                                                .alterTableModify(
                                                                                "\"TEXT\"",
                                                                                "VARCHAR(1000)"));

                                alterTable(
                                                "alter table Instruction "
                                                                + sql
                                                                .alterTableModify(
                                                                                "InstructionName",
                                                                                "VARCHAR(500)"));

                                alterTable(
                                                "alter table Item "
                                                                + sql
                                                                .alterTableModify(
                                                                                "ItemName",
                                                                                "VARCHAR(500)"));

                                alterTable(
                                                "alter table Subtest "
                                                                + sql
                                                                .alterTableModify(
                                                                                "SubtestName",
                                                                                "VARCHAR(500)"));

                                alterTable(
                                                "alter table Test "
                                                                + sql
                                                                .alterTableModify(
                                                                                "TestName",
                                                                                "VARCHAR(500)"));

                                alterTable(
                                                "alter table Test "
                                                                + sql
                                                                .alterTableModify(
                                                                                "TestAuthor",
                                                                                "VARCHAR(500)"));

                                alterTable(
                                                "alter table TreeNode "
                                                                + sql
                                                                .alterTableModify(
                                                                                "QuestionPath",
                                                                                "VARCHAR(500)"));

                                alterTable(
                                                "alter table TreeNode "
                                                                + sql
                                                                .alterTableModify(
                                                                                "NodeName",
                                                                                "VARCHAR(500)"));

                                // CREATE TABLE fails if the table exists, so SubtestNormValue is
                                // created once and later attempts are only logged.
                                alterTable(
                                                "CREATE TABLE SubtestNormValue (ID numeric(9,0), TestID numeric(9,0), SubtestNo numeric(9,0), DataSourceName VARCHAR(500), Average NUMERIC(9,4), StdDeviation NUMERIC(9,4))");

                                // Creating TestbaumAnswerMarkerSeq succeeds only when that
                                // sequence does not exist yet. Its success gates the AnswerSeq
                                // rebuild below to a single run, and on a database that rejects
                                // CREATE SEQUENCE the rebuild is skipped.
                                if (alterTable(
                                                "create sequence TestbaumAnswerMarkerSeq")) {
                                        // AnswerSeq is dropped and recreated so that it starts
                                        // just above the highest existing answer id. New answer
                                        // ids then cannot collide with rows already in the table.
                                        alterTable("drop sequence AnswerSeq");
                                        long nextAnswerId = 0;
                                        // The maximum id comes back as text, or as null when the
                                        // table is empty or the query fails.
                                        String max = selectSingleValue("select max(id) from answer");
                                        try {
                                                if (max != null) {
                                                        // The maximum is parsed through Double, so a numeric
                                                        // column rendered as "41" or "41.0" both give 41.
                                                        // Concatenating the empty string does not change the
                                                        // value.
                                                        nextAnswerId = (long) Double
                                                                        .parseDouble(max
                                                                                        + "");
                                                } else {
                                                        // With no answers yet the start value is computed
                                                        // from 1, and the increment below makes AnswerSeq
                                                        // start at 2.
                                                        nextAnswerId = 1;
                                                }
                                        } catch (NumberFormatException ex) {
                                                // If max cannot be parsed, nextAnswerId stays 0 and
                                                // the sequence starts at 1. The unparsable text is
                                                // printed for diagnosis.
                                                System.out.println("max="
                                                                + max);
                                                ex.printStackTrace();
                                        }
                                        // Example: max(id) = 41 gives nextAnswerId 41, then 42, so
                                        // the statement is "create sequence AnswerSeq start with
                                        // 42".
                                        nextAnswerId++;
                                        alterTable("create sequence AnswerSeq start with "
                                                        + nextAnswerId);

                                        // Only in this one-time branch, a one-row table named dual
                                        // is provided when selecting from dual fails. It is filled
                                        // with a single 'X' row only if its creation succeeded, so
                                        // it never gets a second row from this code.
                                        if (!alterTable("select * from dual")) {
                                                if (alterTable("create table dual (dummy char(1))")) {
                                                        alterTable("insert into dual values ('X')");
                                                }
                                        }
                                }
                                // Adding MinPoleDescription is the completion marker that the
                                // probe at the top of this block tests.
                                alterTable("ALTER TABLE subtest ADD MinPoleDescription VARCHAR(4000)");
                                alterTable("ALTER TABLE subtest ADD MaxPoleDescription VARCHAR(4000)");
                                alterTable("ALTER TABLE subtest ADD ReversePoleDisplay CHAR(1)");
                                alterTable("ALTER TABLE item ADD MinPoleDescription VARCHAR(80)");
                                alterTable("ALTER TABLE item ADD MaxPoleDescription VARCHAR(80)");
                                alterTable("ALTER TABLE item ADD ReversePoleDisplay  CHAR(1)");

                        }
                        // These probe-then-add pairs sit outside the MinPoleDescription block but
                        // inside the outer block. They run on every pass of the outer block, and
                        // each adds its column only when it is missing.
                        if (!alterTable("select EvaluationExpression from subtest where id=1")) {
                                alterTable("ALTER TABLE subtest ADD EvaluationExpression VARCHAR(4000)");
                        }
                        if (!alterTable("select GraphicsDefaultSettings from test where id=1")) {
                                alterTable("ALTER TABLE test ADD GraphicsDefaultSettings VARCHAR(4000)");

                        }
                        if (!alterTable("select FreeCommentLabel from item where id=1")) {
                                alterTable("ALTER TABLE item ADD FreeCommentLabel VARCHAR(500)");
                        }

                        // ShowEvaluationText2 guards the whole set of second and third evaluation
                        // text columns on test and item. If it exists, none of them are added
                        // here.
                        if (!alterTable("select ShowEvaluationText2 from test where id=1")) {
                                alterTable("ALTER TABLE test ADD ShowEvaluationText2 CHAR(1)");
                                alterTable("ALTER TABLE test ADD EvaluationHeader2 VARCHAR(4000)");
                                alterTable("ALTER TABLE test ADD EvaluationFooter2 VARCHAR(4000)");
                                alterTable("ALTER TABLE test ADD ShowEvaluationText3 CHAR(1)");
                                alterTable("ALTER TABLE test ADD EvaluationHeader3 VARCHAR(4000)");
                                alterTable("ALTER TABLE test ADD EvaluationFooter3 VARCHAR(4000)");

                                alterTable("ALTER TABLE item ADD EvaluationText2 VARCHAR(4000)");
                                alterTable("ALTER TABLE item ADD EvaluationAnswerConnWord2 VARCHAR(80)");
                                alterTable("ALTER TABLE item ADD EvaluationIndent2 CHAR(1)");
                                alterTable("ALTER TABLE item ADD EvaluationText3 VARCHAR(4000)");
                                alterTable("ALTER TABLE item ADD EvaluationAnswerConnWord3 VARCHAR(80)");
                                alterTable("ALTER TABLE item ADD EvaluationIndent3 CHAR(1)");
                        }
                        if (!alterTable("select SuspendOfTestAllowed from test where id=1"))
                        {
                                alterTable("ALTER TABLE test ADD SuspendOfTestAllowed CHAR(1)");
                        }
                        if (!alterTable("select GraphicsDefaultSettings2 from test where id=1"))
                        {
                                alterTable("ALTER TABLE test ADD GraphicsDefaultSettings2 VARCHAR(4000)");
                        }
                        if (!alterTable("select DirectJumpEnabled from test where id=1"))
                        {
                                alterTable("ALTER TABLE test ADD DirectJumpEnabled CHAR(1)");
                        }
                        if (!alterTable("select ShowNumericScaleValue from item where id=1"))
                        {
                                alterTable("ALTER TABLE item ADD ShowNumericScaleValue CHAR(1)");
                        }
                        if (!alterTable("select TestSPSSLabel from test where id=1"))
                        {
                                // The new two-character label is seeded from the first two
                                // characters of TestShortLabel. This happens only on the run that
                                // adds the column, and it relies on the database understanding
                                // Substr.
                                alterTable("ALTER TABLE test ADD TestSPSSLabel CHAR(2)");
                                alterTable("UPDATE test SET TestSPSSLabel = Substr(TestShortLabel,1,2)");
                        }



                        // These widenings to VARCHAR(32000) are not guarded by probes. They run on
                        // every pass of the outer block, and the dialect decides the exact MODIFY
                        // syntax.
                        alterTable(
                                        "ALTER TABLE instruction "
                                                        + sql
                                                        .alterTableModify(
                                                                        "InstructionText",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE item "
                                                        + sql
                                                        .alterTableModify(
                                                                        "ItemQuestion",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE item "
                                                        + sql
                                                        .alterTableModify(
                                                                        "AdditionalExplanation",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE item "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationText",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE item "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationText2",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE item "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationText3",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE test "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationHeader",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE test "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationFooter",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE test "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationHeader2",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE test "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationFooter2",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE test "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationHeader3",
                                                                        "VARCHAR(32000)"));

                        alterTable(
                                        "ALTER TABLE test "
                                                        + sql
                                                        .alterTableModify(
                                                                        "EvaluationFooter3",
                                                                        "VARCHAR(32000)"));

                        // File attachments per test. The dialect supplies the BLOB column type, so
                        // the same statement works across the supported databases.
                        alterTable(
                                        "CREATE TABLE filedocument (" +
                                                        "id NUMERIC(9,0) NOT NULL, " +
                                                        "testId numeric(9,0) NOT NULL, " +
                                                        "fileName VARCHAR(255), " +
                                                        "fileDescription VARCHAR(4000), " +
                                                        "fileData "+
                                                        sql.typeBlob() + ")");

                        // The index is created by name. It is only logged as a failure when it
                        // already exists.
                        alterTable("CREATE INDEX FileDocument_id ON FileDocument(id)");

                        // IdioText4Indiv2Person-Constraints loeschen
                        alterTable(
                                        "ALTER TABLE idiosyncratictextforindividual "
                                                        + sql
                                                        .alterTableDrop(
                                                                        "CONSTRAINT",
                                                                        "IdioText4Indiv2Person_Pers"));

                        // This is the second of the two constraint drops on
                        // idiosyncratictextforindividual. The dialect builds the DROP CONSTRAINT
                        // clause, and a constraint that is already gone only causes a logged
                        // error.
                        alterTable("ALTER TABLE idiosyncratictextforindividual "
                                        + sql
                                        .alterTableDrop(
                                                        "CONSTRAINT",
                                                        "IdioText4Indiv2Person_Rep"));

                        // Both ADDs are unguarded. They succeed the first time and are logged as
                        // failures whenever the outer block runs again.
                        alterTable("ALTER TABLE item ADD AnswerSustainFromTest VARCHAR(500)"); 
                        alterTable("ALTER TABLE item ADD SuppressDisplayOfCopiedAnswer CHAR(1)");

                        // Standard values are stored per test session and subtest. The unique
                        // constraint allows at most one row for each pair of testsessionid and
                        // subtestno.
                        alterTable("CREATE TABLE subtest_stdwerte(testsessionid numeric(9,0),subtestno numeric(9,0),stdwert numeric(10,2),CONSTRAINT subtest_stdwerte_uk UNIQUE (testsessionid, subtestno))");
                        
                        // On Derby only, scalevalue and AnswerScaleValue are converted to
                        // numeric(9,2). The code adds a temporary "92" column, copies the data,
                        // drops the old column and renames the new one. Drop and rename run only
                        // when the copy succeeded, so the original column is never removed before
                        // its values have been transferred.
                        if(isDerby()) {
                                alterTable("alter table answerscalepoint ADD ScaleValue92 numeric(9,2)");
                                if(alterTable("update answerscalepoint set scalevalue92 = scalevalue")) {
                                   alterTable("alter table answerscalepoint drop column scalevalue");
                                   alterTable("rename column answerscalepoint.scalevalue92 to scalevalue");
                                }
                                alterTable("alter table answer ADD AnswerScaleValue92 numeric(9,2)");
                                if(alterTable("update answer set AnswerScaleValue92 = AnswerScaleValue")) {
                                   alterTable("alter table answer drop column AnswerScaleValue");
                                   alterTable("rename column answer.AnswerScaleValue92 to AnswerScaleValue");
                                }
                        }

                        // These unguarded ADDs run on every pass of the outer block. Once the
                        // columns exist, each attempt fails and is logged.
                        alterTable("ALTER TABLE subtest ADD folder VARCHAR(4000)");

                        alterTable("ALTER TABLE test ADD PreliminaryEndOfTestAllowed CHAR(1)");
                        alterTable("ALTER TABLE test ADD TestInfoFileName VARCHAR(255)");
                        alterTable("ALTER TABLE test ADD TestDateRelevant CHAR(1)");
                        alterTable("ALTER TABLE test ADD SessionDateRelevant CHAR(1)");
                        // This ADD must remain the last step of the outer block. Its column is the
                        // probe that skips the whole block on later starts.
                        alterTable("ALTER TABLE subtest ADD ComputeSubstituteValueEnabled CHAR(1)");

                }


                // lizenz_bei_anderem_verlag is the last column added in this branch, so it marks
                // completion. If the table exists but lacks that column, the CREATE fails
                // harmlessly and the ADDs supply the missing columns.
                if(!alterTable("select lizenz_bei_anderem_verlag from zpt_fb_beschribung where fb_nr=1")) {
                        alterTable("CREATE TABLE zpt_fb_beschribung ("
                                        + "   fb_nr numeric(9,0) NOT NULL,"
                                        +"  name_zpt VARCHAR(2000),"
                                        +"  kuerzel VARCHAR(2000),"
                                        +"  \"name\" VARCHAR(2000),"
                                        +"  autoren VARCHAR(2000),"
                                        +"  veroeffentl VARCHAR(2000),"
                                        +"  original VARCHAR(2000),"
                                        +"  beschreibung VARCHAR(4000),"
                                        +"  item_zahl VARCHAR(2000),"
                                        +"  subskalen_item VARCHAR(2000),"
                                        +"  kriterien_lit VARCHAR(2000),"
                                        +"  weiter_lit VARCHAR(2000),"
                                        +"  anzeige VARCHAR(2000),"
                                        +"  kommentar VARCHAR(4000),"
                                        +"  zpt_einsatz date,"
                                        +"  einsatz_ende date,"
                                        +"  funktion_zpt VARCHAR(2000),"
                                        +"  messzeitpunkt VARCHAR(2000),"
                                        +"  eingabe_datum date,"
                                        +"  letzt_aenderung date,"
                                        +"  umpolung VARCHAR(2000),"
                                        +"  aenderungs_prot VARCHAR(2000),"
                                        +"  vorlageinnerhalb numeric(9,0),"
                                        +"  vorlage_flag character(1),"
                                        +"  auswerte_regel VARCHAR(2000),"
                                        +"  \"owner\" numeric(9,0),"
                                        +"  aktiv character(1),"
                                        +"  freigabe character(1),"
                                        +"  geschlecht character(1),"
                                        +"  fb_nr_andere_gesch numeric(9,0),"
                                        +"  CONSTRAINT fb_nr_uk UNIQUE (fb_nr)"
                                        +")");

                        alterTable("ALTER TABLE zpt_fb_beschribung ADD begruendung_fuer_testdurchfuehrung_1 VARCHAR(1024)");
                        alterTable("ALTER TABLE zpt_fb_beschribung ADD begruendung_fuer_testdurchfuehrung_2 VARCHAR(1024)");
                        alterTable("ALTER TABLE zpt_fb_beschribung ADD multiplikator integer");
                        alterTable("ALTER TABLE zpt_fb_beschribung ADD lizenz_bei_dalvotix char(1)");
                        alterTable("ALTER TABLE zpt_fb_beschribung ADD lizenz_bei_anderem_verlag VARCHAR(1024)");
                }
                // Everything from here to the end of the method runs on every construction,
                // regardless of any probe. Each widening is reissued at every start, with the
                // dialect supplying the MODIFY clause.
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "autoren",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "veroeffentl",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "original",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "beschreibung",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "item_zahl",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "subskalen_item",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "kriterien_lit",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "weiter_lit",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "anzeige",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "kommentar",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "funktion_zpt",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "messzeitpunkt",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "umpolung",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "aenderungs_prot",
                                                                "VARCHAR(32000)"));
                alterTable(
                                "ALTER TABLE zpt_fb_beschribung "
                                                + sql
                                                .alterTableModify(
                                                                "auswerte_regel",
                                                                "VARCHAR(32000)"));
                // TestShortLabel is set to VARCHAR(15). This also runs on every start.
                alterTable(
                                "ALTER TABLE test "
                                                + sql
                                                .alterTableModify(
                                                                "TestShortLabel",
                                                                "VARCHAR(15)"));
                alterTable(
                                "ALTER TABLE subtest "
                                                + sql
                                                .alterTableModify(
                                                                "MinPoleDescription",
                                                                "VARCHAR(4000)"));
                alterTable(
                                "ALTER TABLE subtest "
                                                + sql
                                                .alterTableModify(
                                                                "MaxPoleDescription",
                                                                "VARCHAR(4000)"));
                // The GraphicsConfig probe succeeds exactly when the table exists. Creation and
                // the initial data migration therefore happen once.
                if (!alterTable("select id from GraphicsConfig where id=1")) {
                        alterTable("CREATE TABLE GraphicsConfig (   id numeric(9,0) PRIMARY KEY,"
                                        +"  testId numeric(9,0) NOT NULL,"
                                        +"  configNo numeric(9,0) NOT NULL,"
                                        +"  configName VARCHAR(500) NOT NULL,"
                                        +"  supplierOnlyConfig CHAR(1),"
                                        +"  configString VARCHAR(2000))");
                        // Two configurations are migrated per test, with ids chosen so that they
                        // never overlap between tests. Test id 5 gets id 9 as configNo 1 from
                        // GraphicsDefaultSettings and id 10 as configNo 2 from
                        // GraphicsDefaultSettings2, while test 1 gets ids 1 and 2.
                        alterTable("INSERT INTO GraphicsConfig SELECT id*2-1, id, 1, 'Standardeinstellung f\u00fcr Verlaufskurve', 'N', GraphicsDefaultSettings FROM test");
                        alterTable("INSERT INTO GraphicsConfig SELECT id*2, id, 2, 'Standardeinstellung f\u00fcr Bipolare Darstellung', 'N', GraphicsDefaultSettings2 FROM test");
                }
                // These four ADDs are unguarded and run at every construction. After the first
                // success, each start logs one error per statement.
                alterTable("ALTER TABLE GraphicsConfig ADD ConfigAdditionalSettings VARCHAR(32000)");
                alterTable("ALTER TABLE AnswerScalePoint ADD PointImageFileName VARCHAR(255)");
                alterTable("ALTER TABLE Item ADD ShowScalePointImages CHAR(1)");
                alterTable("ALTER TABLE Item ADD ShowScaleText CHAR(1)");
        }

        /** Fuehrt die SQL-Anweisung aus; liefert false, wenn sie fehlschlaegt. */
        protected boolean alterTable(final String sql) {
          // The parameter sql shadows the dialect field of the same name inside this method. It is
          // the statement text to run. The method returns true if execution succeeded, whether the
          // statement was a query or an update. That is why a SELECT on a missing column works as
          // a probe that returns false.
          Statement stmt = null;
          try {
            stmt = connection.createStatement();
          // execute returns true when the statement produced a result set. Only then is its
          // metadata read, so ALTER, CREATE and INSERT statements leave precision unchanged.
          boolean isResultSet = stmt.execute(sql);
          if(isResultSet){
            ResultSetMetaData meta = stmt.getResultSet().getMetaData();
            precision = meta.getPrecision(1);
          }
            // A success message is printed for every successful statement, including the probe
            // queries.
            System.out.println("CHANGE OK: " + sql);
          } catch (SQLException ex) {
            // A failure prints the statement, the vendor error code, the SQLState and the
            // exception to standard error. The method then returns false; nothing is thrown to the
            // caller.
            System.err.println(sql + "\n"
                + "--- ErrorCode: "
                + ex.getErrorCode()
                + "\n"
                + "--- SQL-State: "
                + ex.getSQLState()
                + "\n"
                + "--- "
                + ex
                + "\n");
            return false;
          } finally {
            // The statement is closed on both paths, which also closes any result set it produced.
            // An error while closing is ignored and does not change the return value.
            try {
              if (stmt != null) {
                stmt.close();
              }
            } catch (SQLException ignored) {
            };
          }
          return true;
        }

        /**
         * Returns the first column of the first row as text. It returns null in three cases: the
         * query yields no row, the value is SQL NULL, or the query fails. Callers cannot tell
         * these cases apart.
         */
        private String selectSingleValue(final String sql) {
          Statement stmt = null;
          try {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
              return rs.getString(1);
            }
          } catch (SQLException ex) {
            return null;
          } finally {
            try {
              if (stmt != null) {
                stmt.close();
              }
            } catch (SQLException e) {
            }
          }
          return null;
        }


	/**
	 * The lookup uses the runtime class of the entity. An instance of a subclass therefore maps to
	 * its own class, which the == chain in createPersisterForClass does not match.
	 */
	public BasePersister getPersister(Entity entity) {
		return getPersister(entity.getClass());
	}

	/**
	 * This is a lazy pool: the first call for a class creates the persister and stores it, and
	 * later calls return the same instance. The typed getters below all go through this method.
	 */
	public BasePersister getPersister(Class entityClass) {
		BasePersister bp = (BasePersister) persisterPool.get(entityClass);
		if (bp == null) {
			bp = createPersisterForClass(entityClass);
			persisterPool.put(entityClass, bp);
		}
		return bp;
	}

	/**
	 * Liefert den Persister zur Entity-Klasse mit dem gegebenen Namen aus dem Paket entity.
	 */
	public BasePersister getPersister(String entityName) {
                // For example, "Item" resolves to entity.Item and yields the ItemPersister. For an
                // unknown name the class stays null: the pool misses, createPersisterForClass
                // prints an error and returns null, and null is what the caller receives.
                Class entityClass = null;
                try {
                        entityClass = Class.forName("entity." + entityName);
                } catch (ClassNotFoundException ex) {
                        ex.printStackTrace(System.err);
                }
                return getPersister(entityClass);
	}

	/**
	 * Each typed getter relies on createPersisterForClass mapping its entity class to exactly this
	 * persister type. Changing that mapping without updating the getter leads to a
	 * ClassCastException here.
	 */
	public TestPersister getTestPersister() {
		return (TestPersister) getPersister(Test.class);
	}

        /** @deprecated */
        @Deprecated
	public TestConfigPersister getTestConfigPersister() {
		return (TestConfigPersister) getPersister(TestConfig.class);
	}

	public AnswerScalePersister getAnswerScalePersister() {
		return (AnswerScalePersister) getPersister(AnswerScale.class);
	}

	public AnswerScalePointPersister getAnswerScalePointPersister() {
		return (AnswerScalePointPersister) getPersister(AnswerScalePoint.class);
	}

	public ItemPersister getItemPersister() {
		return (ItemPersister) getPersister(Item.class);
	}

	public IdiosyncraticPersister getIdiosyncraticPersister() {
		return (IdiosyncraticPersister) getPersister(IdiosyncraticText.class);
	}

        public IdiosyncraticTextForIndividualPersister getIdiosyncraticTextForIndividualPersister() {
		return (IdiosyncraticTextForIndividualPersister)getPersister(IdiosyncraticTextForIndividual.class);
	}

	public InstructionPersister getInstructionPersister() {
		return (InstructionPersister) getPersister(Instruction.class);
	}

	public TreeNodePersister getTreeNodePersister() {
		return (TreeNodePersister) getPersister(TreeNode.class);
	}

	public PersonPersister getPersonPersister() {
                return (PersonPersister) getPersister(Person.class);
	}
        
        public PersonDefaultDescriptionPersister getPersonDefaultDescriptionPersister() {
                return (PersonDefaultDescriptionPersister) getPersister(PersonDefaultDescription.class);
	}

	public TestSessionPersister getTestSessionPersister() {
		return (TestSessionPersister) getPersister(TestSession.class);
	}

	public AnswerPersister getAnswerPersister(){
		return (AnswerPersister)getPersister(Answer.class);
	}

	public SubtestPersister getSubtestPersister(){
		return (SubtestPersister)getPersister(Subtest.class);
	}

	public SubtestItemPersister getSubtestItemPersister(){
		return (SubtestItemPersister)getPersister(SubtestItem.class);
	}

	public SubtestNormValuePersister getSubtestNormValuePersister(){
		return (SubtestNormValuePersister)getPersister(SubtestNormValue.class);
	}

	public FileDocumentPersister getFileDocumentPersister(){
		return (FileDocumentPersister)getPersister(FileDocument.class);
	}

	public ZPT_FB_BeschreibungPersister getZPT_FB_BeschreibungPersister(){
		return (ZPT_FB_BeschreibungPersister)getPersister(ZPT_FB_Beschreibung.class);
	}

	public GraphicsConfigPersister getGraphicsConfigPersister(){
		return (GraphicsConfigPersister)getPersister(GraphicsConfig.class);
	}

	/**
	 * Erzeugt Persister nach Bedarf. Um hier eine neue Persisterklasse anzumelden
	 * genuegt ein Eintrag in folgende Kette.
	 */
	protected BasePersister createPersisterForClass(Class entityClass) {
		// Classes are compared by identity with ==, so only the exact entity classes listed are
		// recognised. Every persister is constructed with this factory. A new entity type needs
		// its own branch here and, if a typed getter is wanted, a matching method above.
		if (entityClass == Test.class)
			return new TestPersister(this);
		if (entityClass == TestConfig.class)
			return new TestConfigPersister(this);
		if (entityClass == AnswerScale.class)
			return new AnswerScalePersister(this);
		if (entityClass == AnswerScalePoint.class)
			return new AnswerScalePointPersister(this);
		if (entityClass == Item.class)
			return new ItemPersister(this);
		if (entityClass == IdiosyncraticText.class)
                        return new IdiosyncraticPersister(this);
		if (entityClass == IdiosyncraticTextForIndividual.class)
                        return new IdiosyncraticTextForIndividualPersister(this);
		if (entityClass == Instruction.class)
			return new InstructionPersister(this);
		if (entityClass == TreeNode.class)
			return new TreeNodePersister(this);
		if (entityClass == Person.class)
			return new PersonPersister(this);
                if (entityClass == PersonDefaultDescription.class)
			return new PersonDefaultDescriptionPersister(this);
		if (entityClass == TestSession.class)
			return new TestSessionPersister(this);
		if (entityClass == Answer.class)
			return new AnswerPersister(this);
		if (entityClass == Subtest.class)
			return new SubtestPersister(this);
		if (entityClass == SubtestItem.class)
			return new SubtestItemPersister(this);
		if (entityClass == SubtestNormValue.class)
			return new SubtestNormValuePersister(this);
		if (entityClass == Subtest_Stdwerte.class)
			return new Subtest_StdwertePersister(this);
		if (entityClass == FileDocument.class)
			return new FileDocumentPersister(this);
		if (entityClass == ZPT_FB_Beschreibung.class)
			return new ZPT_FB_BeschreibungPersister(this);
		if (entityClass == GraphicsConfig.class)
			return new GraphicsConfigPersister(this);
		// An unknown class yields null after an error message. getPersister stores that null, and
		// the typed getters pass it on to their callers.
		System.err.println("PersisterFactory: Unbekannte Item-Klasse: "
				+ entityClass);
		return null;
	}

  /**
   * The steps run in order: the buffers are cleared first, then each pooled persister is closed,
   * then the pool is emptied, and finally the connections owned by the DBConnection are closed. A
   * later getPersister call would create fresh persisters.
   */
  public synchronized void close() {
          clearBuffers();
          Iterator persisterPoolIterator = persisterPool.values().iterator();
          while (persisterPoolIterator.hasNext()) {
                  BasePersister persister = (BasePersister) persisterPoolIterator.next();
                  persister.close();
          }
          persisterPool.clear();
          dbConnection.closeOwnConnections();
  }

  public Connection getConnection() {
    return connection;
  }


  /**
   * Returns this factory itself. The buffer methods use it to reach the typed persister getters.
   */
  private PersisterFactory getPersisterFactory() {
    return this;
  }

  /**
   * Tests are read through testBuffer. While caching is 0, meaning no test's buffers are
   * initialised, the buffer is bypassed and the test is reloaded each time, although a loaded test
   * is still stored. Unlike the other buffers, entries are not restricted to the cached test. A
   * null result from the persister is never stored.
   */
  public Test retrieveTest(long testId) {
    Test test = (Test) testBuffer.get(new Long(testId));
    if (caching == 0 || test == null) {
      TestPersister tp = getPersisterFactory().getTestPersister();
      test = tp.retrieve(testId);
      if (test != null) testBuffer.put(new Long(testId), test);
    }
    return test;
  }

  /**
   * Most of these buffers are keyed by a number that is only unique within one test: item,
   * instruction, scale and subtest numbers. Their entries are valid only for the test in caching.
   * treeNodeBuffer is keyed by the tree node's dbId instead.
   */
  private Map<Long, Item> itemBuffer = new HashMap<Long, Item>();
  private Map<Long, TreeNode> treeNodeBuffer = new HashMap<Long, TreeNode>();
  private Map<Long, Instruction> instructionBuffer = new HashMap<Long, Instruction>();
  private Map<Long, AnswerScale> answerScaleBuffer = new HashMap<Long, AnswerScale>();
  /**
   * Holds one list per scale number, containing all points of that scale in the order the
   * persister returned them.
   */
  private Map<Long, List<AnswerScalePoint>> answerScalePointBuffer = new HashMap<Long, List<AnswerScalePoint>>();
  private Map<Long, Subtest> subtestBuffer = new HashMap<Long, Subtest>();
  /**
   * Holds one list per subtest number, containing that subtest's SubtestItem rows.
   */
  private Map<Long, List<SubtestItem>> subtestItemBuffer = new HashMap<Long, List<SubtestItem>>();
  private Map testBuffer = new HashMap();
  /**
   * The test last loaded by initBuffers. initBuffersIfNescessary compares against it to decide
   * whether a reload is needed.
   */
  private Test test;
  /**
   * The dbId of the test whose data the buffers currently hold, or 0 when none is loaded. Every
   * number-based getter reads or writes its buffer only when the requested testId equals this
   * value.
   */
  public long caching = 0;


  /**
   * Empties the buffers of items, instructions, scales, scale points, subtests, subtest items and
   * tests. treeNodeBuffer and the test field are left as they are.
   */
  public void clearBuffers() {
    itemBuffer.clear();
    instructionBuffer.clear();
    answerScaleBuffer.clear();
    answerScalePointBuffer.clear();
    subtestBuffer.clear();
    subtestItemBuffer.clear();
    testBuffer.clear();
    // Setting caching to 0 makes every getter go straight to the persisters until initBuffers sets
    // it again.
    this.caching = 0;
  }

  private void initTest(long testId) {
    test = retrieveTest(testId);
  }

  /**
   * The buffers are reloaded only when no test has been loaded yet or t is a different test. If
   * retrieveTest found nothing, test stays null and every call reloads.
   */
  public void initBuffersIfNescessary(final Test t) {
    if (test == null || test.dbId != t.dbId) {
      initBuffers(t);
    }
  }

  /**
   * The buffers are cleared first, which sets caching to 0, then filled from retrieveAllOfTest of
   * each persister. caching is set to t.dbId only at the end, so while filling is in progress the
   * getters still read from the database.
   */
  public void initBuffers(final Test t) {
      // initTest runs before clearBuffers. retrieveTest may therefore still answer from the old
      // testBuffer before it is emptied.
      initTest(t.dbId);
    clearBuffers();

    TestPersister testPers = getPersisterFactory().getTestPersister();
    List testList = testPers.retrieveAllOfTest(t);
    Iterator testIter = testList.iterator();
    while (testIter.hasNext()) {
      Test test = (Test) testIter.next();
      this.testBuffer.put(new Long(test.dbId), test);
    }

    ItemPersister itemPers = getPersisterFactory().getItemPersister();
    List itemList = itemPers.retrieveAllOfTest(t);
    Iterator itemIter = itemList.iterator();
    while (itemIter.hasNext()) {
      Item item = (Item) itemIter.next();
      this.itemBuffer.put(item.dbItemNo, item);
    }

    TreeNodePersister treeNodePers =
        getPersisterFactory().getTreeNodePersister();
    List treeNodeList = treeNodePers.retrieveAllOfTest(t);
    Iterator treeNodeIter = treeNodeList.iterator();
    while (treeNodeIter.hasNext()) {
      TreeNode treeNode = (TreeNode) treeNodeIter.next();
      this.treeNodeBuffer.put(treeNode.dbId, treeNode);
    }

    InstructionPersister instrPers =
        getPersisterFactory().getInstructionPersister();
    List instructionList = instrPers.retrieveAllOfTest(t);
    Iterator instructionIter = instructionList.iterator();
    while (instructionIter.hasNext()) {
      Instruction instruction = (Instruction) instructionIter.next();
      this.instructionBuffer.put(new Long(instruction.dbInstructionNo),
                                 instruction);
    }

    AnswerScalePersister asp =
        getPersisterFactory().getAnswerScalePersister();
    List scaleList = asp.retrieveAllOfTest(t);
    Iterator scaleIter = scaleList.iterator();
    while (scaleIter.hasNext()) {
      AnswerScale ansScale = (AnswerScale) scaleIter.next();
      this.answerScaleBuffer.put(new Long(ansScale.dbScaleNo), ansScale);
    }

    AnswerScalePointPersister aspp =
        getPersisterFactory().
        getAnswerScalePointPersister();
    List scalePointList = aspp.retrieveAllOfTest(t);
    Iterator scalePointIter = scalePointList.iterator();
    while (scalePointIter.hasNext()) {
      AnswerScalePoint ansScalePoint = (AnswerScalePoint) scalePointIter.next();
      // Points are grouped by scale number. For example, points with dbScaleNo 3, 3 and 5 produce
      // the entries 3 with two points and 5 with one point. Putting the list back each time is
      // harmless, because it is the same list object.
      List<AnswerScalePoint> points = answerScalePointBuffer.get(
          ansScalePoint.dbScaleNo);
      if (points == null) points = new ArrayList<AnswerScalePoint>();
      points.add(ansScalePoint);
      answerScalePointBuffer.put(ansScalePoint.dbScaleNo, points);
    }

    SubtestPersister stp =
        getPersisterFactory().getSubtestPersister();
    List subtestList = stp.retrieveAllOfTest(t);
    Iterator subtestIter = subtestList.iterator();
    while (subtestIter.hasNext()) {
      Subtest subtest = (Subtest) subtestIter.next();
      this.subtestBuffer.put(new Long(subtest.dbSubtestNo), subtest);
    }

    SubtestItemPersister sip =
        getPersisterFactory().getSubtestItemPersister();
    List subtestItemList = sip.retrieveAllOfTest(t);
    Iterator subtestItemIter = subtestItemList.iterator();
    while (subtestItemIter.hasNext()) {
      SubtestItem subtestItem = (SubtestItem) subtestItemIter.next();
      // Subtest items are grouped by dbSubtestNo in the same way as scale points, one list per
      // subtest.
      List<SubtestItem> items = subtestItemBuffer.get(subtestItem.dbSubtestNo);
      if (items == null) items = new ArrayList<SubtestItem>();
      items.add(subtestItem);
      subtestItemBuffer.put(subtestItem.dbSubtestNo, items);
    }
    this.caching = t.dbId;
  }

  public Item getItem(Test t, long itemNo) {
    return getItem(t.dbId, itemNo);
  }

  /**
   * This is a read-through cache guarded by caching. For example, with caching = 7, getItem(7, 12)
   * stores item 12 after a miss and returns it from the buffer afterwards. getItem(9, 12) always
   * queries the persister and never stores anything, so item 12 of test 7 is never returned for
   * test 9.
   */
  public Item getItem(long testId, long itemNo) {
    Item item = itemBuffer.get(itemNo);
    if (caching != testId || item == null) {
      ItemPersister ip = getPersisterFactory().getItemPersister();
      item = ip.retrieveByNumber(testId, itemNo);
      if (item != null && testId == caching) {
        this.itemBuffer.put(itemNo, item);
      }
    }
    return item;
  }

  public TreeNode getTreeNode(Test t, long treeNodeId) {
    return getTreeNode(t.dbId, treeNodeId);
  }

  /**
   * The lookup is by tree node id. The persister is asked by that id alone, and the testId is used
   * only to decide whether the result may be buffered.
   */
  public TreeNode getTreeNode(long testId, long treeNodeId) {
    TreeNode treeNode = treeNodeBuffer.get(treeNodeId);
    if (caching != testId || treeNode == null) {
      TreeNodePersister tnp = getPersisterFactory().getTreeNodePersister();
      treeNode = tnp.retrieve(treeNodeId);
      if (treeNode != null && testId == caching) {
        this.treeNodeBuffer.put(treeNodeId, treeNode);
      }
    }
    return treeNode;
  }

  /**
   * An item without a scale number is looked up as scale 0.
   */
  public AnswerScale getAnswerScale(Item item) {
    return getAnswerScale(item.getTestId(),
                          item.dbAnswerScaleNo ==
                          null ? 0 : item.dbAnswerScaleNo.longValue());

  }

  public AnswerScale getAnswerScale(long testId, long answerScaleNo) {
    AnswerScale ansScale = answerScaleBuffer.get(new
        Long(answerScaleNo));
    if (caching != testId || ansScale == null) {
      AnswerScalePersister asp = getPersisterFactory().getAnswerScalePersister();
      ansScale = asp.retrieveByNumber(testId, answerScaleNo);
      if (ansScale != null && testId == caching) {
        this.answerScaleBuffer.put(new Long(answerScaleNo), ansScale);
      }
    }
    return ansScale;
  }

  /**
   * Unlike getAnswerScale(Item), this overload reads dbTestId directly, so it needs that field to
   * be set. A missing scale number is mapped to 0.
   */
  public List<AnswerScalePoint> getAnswerScalePoints(Item item) {
    return getAnswerScalePoints(item.dbTestId.longValue(),
                                item.dbAnswerScaleNo ==
                                null ? 0 : item.dbAnswerScaleNo.longValue());

  }

  public List<AnswerScalePoint> getAnswerScalePoints(AnswerScale answerScale) {
    return getAnswerScalePoints(answerScale.dbTestId, answerScale.dbScaleNo);
  }

  /**
   * The list returned is the buffered list object itself. A caller that modifies it also changes
   * what later calls for the same test and scale receive.
   */
  public List<AnswerScalePoint> getAnswerScalePoints(long testId,
      long answerScaleNo) {
    List<AnswerScalePoint> points =
        answerScalePointBuffer.get(new
                                   Long(answerScaleNo));
    if (caching != testId || points == null) {
      AnswerScalePointPersister aspp = getPersisterFactory().
          getAnswerScalePointPersister();
      points = aspp.retrieveAllOfScaleNo(testId, answerScaleNo);
      if (points != null && testId == caching) {
        this.answerScalePointBuffer.put(answerScaleNo, points);
      }
    }
    return points;
  }

  public Subtest getSubtest(long testId, long subtestNo) {
    Subtest subtest = subtestBuffer.get(subtestNo);
    if (caching != testId || subtest == null) {
      SubtestPersister stp = getPersisterFactory().getSubtestPersister();
      subtest = stp.retrieveByNumber(testId, subtestNo);
      if (subtest != null && testId == caching) {
        this.subtestBuffer.put(subtestNo, subtest);
      }
    }
    return subtest;
  }

  public List<SubtestItem> getSubtestItems(Subtest subtest) {
    return getSubtestItems(subtest.dbTestId, subtest.dbSubtestNo);
  }

  public List<SubtestItem> getSubtestItems(long testId, long subtestNo) {
    List<SubtestItem> items = subtestItemBuffer.get(
        subtestNo);
    if (caching != testId || items == null) {
      SubtestItemPersister sip = getPersisterFactory().getSubtestItemPersister();
      items = sip.retrieveAllOfSubtestNo(testId, subtestNo);
      if (items != null && testId == caching) {
        subtestItemBuffer.put(subtestNo, items);
      }
    }
    return items;
  }

  /**
   * A null number returns null without touching the buffer.
   */
  public Instruction getInstruction(Test t, Long instructionNo) {
    if (instructionNo == null) return null;
    return getInstruction(t.dbId, instructionNo);
  }

  /**
   * Both null and 0 mean "no instruction" and return null before any lookup.
   */
  public Instruction getInstruction(long testId, Long instructionNo) {
    if (instructionNo == null || instructionNo.longValue() == 0)
      return null;

    Instruction instr = instructionBuffer.get(new Long(
        instructionNo.longValue()));
    if (caching != testId || instr == null) {
      InstructionPersister ip =
          getPersisterFactory().getInstructionPersister();
      instr = ip.retrieveByNumber(testId, instructionNo.longValue());
      if (instr != null && testId == caching) {
        this.instructionBuffer.put(new Long(instructionNo.longValue()), instr);
      }
    }
    return instr;
  }

  /**
   * Maps a test id to a Boolean changed flag. An id with no entry counts as unchanged.
   */
  Map testChangedMap = new HashMap();

  public boolean isTestChanged(long testId) {
    Boolean b = (Boolean) testChangedMap.get(new Long(testId));
    // Returns true only when an entry exists and is TRUE. A missing entry and FALSE both give
    // false.
    if (b != null && b.booleanValue() == true)
      return true;
    else
      return false;
  }


  public void notifyTestHasChanged(long testId) {
    testChangedMap.put(new Long(testId), Boolean.TRUE);
  }

  /**
   * Stores FALSE instead of removing the entry. For isTestChanged the result is the same as having
   * no entry.
   */
  public void resetTestHasChanged(long testId) {
    testChangedMap.put(new Long(testId), Boolean.FALSE);
  }

  /**
   * The SQL dialect of the connection. It is set in the constructor before the schema upgrade,
   * which builds its dialect-specific clauses with it.
   */
  public SQLDialect sql;

  public int locationId = -1;
  private boolean integratedEdition;
  public static final long LOCATION_FACTOR = 1000;

  public boolean isAxion(){
    return dbConnection.isAxion();
  }

  public boolean isOracle(){
    return dbConnection.isOracle();
  }

  public boolean isPostgreSql(){
    return dbConnection.isPostgreSql();
  }

  public boolean isDerby(){
    return dbConnection.isDerby();
  }

  public DBConnection getDbConnection() {
    return dbConnection;
  }

  /**
   * Dispatches on the entity's type to the matching buffer. Entity types without a buffer, such as
   * Person, are ignored.
   */
  public void removeEntityFromBuffer(Entity e) {
    e.getTestId();
    e.getDbIdX();
      if (e instanceof Test) removeTestFromBuffer((Test) e);
      if (e instanceof Item) removeItemFromBuffer((Item) e);
      if (e instanceof Instruction) removeInstructionFromBuffer((Instruction) e);
      if (e instanceof AnswerScale) removeAnswerScaleFromBuffer((AnswerScale) e);
      if (e instanceof AnswerScalePoint) {
        removeAnswerScalePointFromBuffer((AnswerScalePoint) e);
      }
      if (e instanceof Subtest) removeSubtestFromBuffer((Subtest)e);
      if (e instanceof SubtestItem) removeSubtestItemFromBuffer((SubtestItem)e);
      if (e instanceof TreeNode) removeTreeNodeFromBuffer((TreeNode)e);
  }

  /**
   * Tests are removed regardless of caching, because testBuffer is not restricted to the cached
   * test.
   */
  private void removeTestFromBuffer(Test test) {
    this.testBuffer.remove(new Long(test.dbId));
  }

  private void removeItemFromBuffer(Item item) {
    if(item != null && item.getTestId() == caching){
        this.removeItemFromBuffer(
            item.getTestId(), item.dbItemNo.longValue());
      }
  }

  /**
   * Nothing happens for a test other than the cached one, because its items are never buffered.
   */
  public void removeItemFromBuffer(long testId,  long itemNo) {
    if(testId == caching){
      this.itemBuffer.remove(new Long(itemNo));
    }
  }

  private void removeTreeNodeFromBuffer(TreeNode treeNode) {
    if(treeNode != null && treeNode.getTestId() == caching){
      this.treeNodeBuffer.remove(new Long(treeNode.dbId));
    }
  }

  private void removeInstructionFromBuffer(Instruction instruction){
         if(instruction != null && instruction.getTestId() == caching){
           this.instructionBuffer.remove(new Long(instruction.dbInstructionNo));
         }
  }

  private void removeAnswerScaleFromBuffer(AnswerScale answerScale){
           if(answerScale != null && answerScale.getTestId() == caching){
             this.answerScaleBuffer.remove(new Long(answerScale.dbScaleNo));
           }
  }

  /**
   * Drops the whole point list of a scale, so the next getAnswerScalePoints call for it reloads
   * the list from the persister.
   */
  public void removeAllAnswerScalePointsOfScaleFromBuffer(AnswerScale answerScale){
           if(answerScale != null && answerScale.getTestId() == caching){
             this.answerScalePointBuffer.remove(new Long(answerScale.dbScaleNo));
           }
  }

  /**
   * Removes the first point in its scale's list whose dbAnswerNo matches, and leaves the rest of
   * the list in order.
   */
  private void removeAnswerScalePointFromBuffer(AnswerScalePoint answerScalePoint){
           if(answerScalePoint != null && answerScalePoint.getTestId() == caching){
             List<AnswerScalePoint> scalePoints = answerScalePointBuffer.get(answerScalePoint.dbScaleNo);
             if(scalePoints!=null) {
               for(ListIterator<AnswerScalePoint> iter=scalePoints.listIterator(); iter.hasNext(); ) {
                 AnswerScalePoint e = iter.next();
                 if(e.dbAnswerNo == answerScalePoint.dbAnswerNo) {
                   iter.remove();
                   break;
                 }
               }
             }
           }
  }

  private void removeSubtestFromBuffer(Subtest subtest) {
    if(subtest != null && subtest.getTestId() == caching){
      this.subtestBuffer.remove(new Long(subtest.dbSubtestNo));
    }
  }

  /**
   * Removes the first entry in its subtest's list that has the same dbItemNo.
   */
  private void removeSubtestItemFromBuffer(SubtestItem subtestItem) {
    if(subtestItem != null && subtestItem.getTestId() == caching){
      List<SubtestItem> subtestItems = subtestItemBuffer.get(subtestItem.dbSubtestNo);
      if(subtestItems!=null) {
        for(ListIterator<SubtestItem> iter=subtestItems.listIterator(); iter.hasNext(); ) {
          SubtestItem e = iter.next();
          if(e.dbItemNo == subtestItem.dbItemNo) {
            iter.remove();
            break;
          }
        }
      }
    }
  }

  /**
   * Writes the given version of the entity into the matching buffer, with the same type dispatch
   * as removeEntityFromBuffer.
   */
  public void refreshEntityInBuffer(Entity e) {
      e.getTestId();
      e.getDbIdX();
      if (e instanceof Test) refreshTestInBuffer((Test) e);
      if (e instanceof Item) refreshItemInBuffer((Item) e);
      if (e instanceof Instruction) refreshInstructionInBuffer((Instruction) e);
      if (e instanceof AnswerScale) refreshAnswerScaleInBuffer((AnswerScale) e);
      if (e instanceof AnswerScalePoint) {
        refreshAnswerScalePointInBuffer((AnswerScalePoint) e);
      }
      if (e instanceof Subtest) refreshSubtestInBuffer((Subtest)e);
      if (e instanceof SubtestItem) refreshSubtestItemInBuffer((SubtestItem)e);
      if (e instanceof TreeNode) refreshTreeNodeInBuffer((TreeNode)e);
  }

  /**
   * Like removal, this ignores caching and replaces or adds the test under its dbId.
   */
  private void refreshTestInBuffer(Test test) {
    this.testBuffer.put(test.dbId, test);
  }

  private void refreshItemInBuffer(Item item) {
    if(item != null && item.getTestId() == caching){
      this.itemBuffer.put(item.dbItemNo, item);
    }
  }

  private void refreshTreeNodeInBuffer(TreeNode treeNode) {
    if(treeNode != null && treeNode.getTestId() == caching){
      this.treeNodeBuffer.put(treeNode.dbId, treeNode);
    }
  }

  private void refreshInstructionInBuffer(Instruction instruction){
         if(instruction != null && instruction.getTestId() == caching){
           this.instructionBuffer.put(instruction.dbInstructionNo, instruction);
         }
  }

  private void refreshAnswerScaleInBuffer(AnswerScale answerScale){
           if(answerScale != null && answerScale.getTestId() == caching){
             this.answerScaleBuffer.put(new Long(answerScale.dbScaleNo), answerScale);
           }
  }

  /**
   * An existing point with the same dbAnswerNo is replaced in place, keeping its position, and
   * otherwise the point is appended. If the scale has no buffered list, the list is first loaded
   * from the persister.
   */
  private void refreshAnswerScalePointInBuffer(AnswerScalePoint answerScalePoint){
           if(answerScalePoint != null && answerScalePoint.getTestId() == caching){
             List<AnswerScalePoint> scalePoints = answerScalePointBuffer.get(answerScalePoint.dbScaleNo);
             if(scalePoints==null) {
               scalePoints = getAnswerScalePointPersister().retrieveAllOfScaleNo(answerScalePoint.dbTestId, answerScalePoint.dbScaleNo);
             }

             boolean found = false;
             for(int i=0; i<scalePoints.size(); i++) {
               AnswerScalePoint e = scalePoints.get(i);
               if(e.dbAnswerNo == answerScalePoint.dbAnswerNo) {
                 scalePoints.set(i, answerScalePoint);
                 found = true;
                 break;
               }
             }
             if(!found) scalePoints.add(answerScalePoint);
           }
  }

  private void refreshSubtestInBuffer(Subtest subtest) {
    if(subtest != null && subtest.getTestId() == caching){
      this.subtestBuffer.put(new Long(subtest.dbSubtestNo), subtest);
    }
  }

  /**
   * A subtest item with the same dbItemNo is replaced in place and otherwise appended. A list is
   * loaded from the persister when none is buffered.
   */
  private void refreshSubtestItemInBuffer(SubtestItem subtestItem) {
    if(subtestItem != null && subtestItem.getTestId() == caching){
      List<SubtestItem> subtestItems = subtestItemBuffer.get(subtestItem.dbSubtestNo);
      if(subtestItems == null) {
        subtestItems = getSubtestItemPersister().retrieveAllOfSubtestNo(subtestItem.dbTestId, subtestItem.dbSubtestNo);
      }

      boolean found = false;
      for(int i=0; i<subtestItems.size(); i++) {
        SubtestItem e = subtestItems.get(i);
        if(e.dbItemNo == subtestItem.dbItemNo) {
          subtestItems.set(i, subtestItem);
          found = true;
          break;
        }
      }
      if(!found) subtestItems.add(subtestItem);
    }
  }

  /**
   * The DBConnection is refreshed first and the connection re-read afterwards. alterTable,
   * selectSingleValue and getConnection then use the new connection.
   */
  public void refreshConnection() throws SQLException {
    getDbConnection().refreshConnection();
    connection = getDbConnection().getConnection();
  }

  public void setIntegratedEdition(boolean integratedEdition){
    this.integratedEdition = integratedEdition;;
  }

  public boolean isIntegratedEdition(){
    return integratedEdition;
  }

        /**
         * Subtest_Stdwerte has its own branch in createPersisterForClass, and this typed getter
         * relies on that branch.
         */
        public Subtest_StdwertePersister getSubtest_StdwertePersister(){
                return (Subtest_StdwertePersister)getPersister(Subtest_Stdwerte.class);
        }
}
