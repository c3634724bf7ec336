package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Utils {

    /**
     * Bringt die Datenbank auf den aktuellen Stand: legt Tabellen, Spalten, Sequenzen
     * und Standarddaten an und passt Spaltentypen an.
     */
    static void datenBankAenderungen30(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        session.datenBankAenderungen();
        String sqlCmd = "";
        Long maxValue;
        Vector v = new Vector();
        session.loadData();
        session.loadSmallTableData(false);
        AmbOS_Supervisionsleistungen supSitz = new AmbOS_Supervisionsleistungen();
        if (ds.executeCommand(supSitz.getCreateCmd(), session)) {
            ds.dropSequence("AMBOS_SUPERVISIONSLEISTUNGEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_SUPERVISIONSLEISTUNGEN", "ID", session);
            ds.createSequence("AMBOS_SUPERVISIONSLEISTUNGEN_SEQ", session.DBNAME, session, maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUPERVISION_GRUPPE ADD MANDANT VARCHAR(100)", session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUP_RECHNUNG ADD MANDANT VARCHAR(100)", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_WB_JAHRGANG ADD SOLL_EINZEL_SUP INTEGER", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_WB_JAHRGANG ADD SOLL_GRUPPEN_SUP INTEGER", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_SITZUNGSTYPEN_KAT2 ALTER COLUMN  KUERZEL TYPE VARCHAR(4)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ALTER COLUMN  KUERZEL TYPE VARCHAR(4)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  MERKMAL TYPE VARCHAR(256)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD KONTO_NR VARCHAR(100)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD BLZ VARCHAR(100)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD BANK VARCHAR(100)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD GSup_BETRAG NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD ESup_BETRAG NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD SUP_GRUPPEN_NR INTEGER", session);
        AmbOS_Automatische_Nachrichten_System ns = new AmbOS_Automatische_Nachrichten_System() ;
        if(ds.executeCommand(ns.getCreateCmd(),session)){
            ds.dropSequence("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM","ID",session);
            ds.createSequence("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_SEQ",session.DBNAME,session,maxValue);
        }
        AmbOS_SupervisorGR2Therapeut t2 = new AmbOS_SupervisorGR2Therapeut() ;
        ds.executeCommand(t2.getCreateCmdPG(),session);

        AmbOS_Supervision_Gruppe t1 = new AmbOS_Supervision_Gruppe() ;
        if(ds.executeCommand(t1.getCreateCmdPG(),session)){
            ds.dropSequence("AMBOS_SUPERVISION_GRUPPE_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_SUPERVISION_GRUPPE","ID",session);
            ds.createSequence("AMBOS_SUPERVISION_GRUPPE_SEQ",session.DBNAME,session,maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD GRUND_BETRAG_BEI_SUP NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("UPDATE ZPT_ROLLEN SET IST_BEZUGSPERSON='N' WHERE ROLLE='VERWALTUNG'", session);
        ds.executeCommandUpdateDB("UPDATE ZPT_ROLLEN SET IST_BEZUGSPERSON='N' WHERE ROLLE='VERWALTUNG-BESCHRÄNKT'", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ALTER COLUMN  DIAGNOSE TYPE numeric(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_ICD numeric(10,2)", session); // ICD Code zu einer Diagnose
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_DSM numeric(10,2)", session);       // DSM Code zu einer Diagnose

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD TEST_FORM VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD lizenz_bei_dalvotix character(1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD lizenz_bei_anderem_verlag VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD BEGRUEDUNG_FUER_TESTDURCHFUEHRUNG_1 VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD BEGRUEDUNG_FUER_TESTDURCHFUEHRUNG_2 VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD MULTIPLIKATOR NUMERIC(9)", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG DROP COLUMN begruendung1", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG DROP COLUMN begruendung2", session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD KJP_ARZT CHAR (1)", session); // Kinder- und Jugendpsychiater: J oder N
        ds.executeCommand("ALTER TABLE KLIENT ALTER COLUMN  schiffere_name TYPE VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD TAETIG_IN_WB CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD HAT_DOK CHAR (1)", session); //  J oder N
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_VORHANDEN CHAR (1)", session); //  J oder N;
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_PAT_ARZT ADD ANREDE VARCHAR(50)", session);
        //Normalisiere Dienstleister
        ds.executeCommandUpdateDB("UPDATE THERAPEUT SET LOGIN_NAME=NULL WHERE LOGIN_NAME='null'", session);
        ds.executeCommandUpdateDB("ALTER TABLE  THERAPEUT ADD CONSTRAINT Dienstleister_Loginname_UK UNIQUE (LOGIN_NAME)", session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD CONSTRAINT  SITZTYP_KUERZEL_UK UNIQUE(KUERZEL)", session);

        String cmd = "UPDATE ZPT_WB_JAHRGANG SET SOLL_EINZEL_SUP=50, SOLL_GRUPPEN_SUP=100";
        session.ds.executeCommand(cmd, session);

        // standard sitzungstypen erstellen
        AmbOS_Sitzungstyp supervision = AmbOS_Session.smallTableDict.getSitzTypMitName("Supervision");
        if (supervision != null) {
            // existierenden Typ umbenennen und in der datenbank speichern
            supervision.setSitzungstypName("Supervisionssitzung");
            supervision.speicherName(session);
        }

        AmbOS_Sitzungstyp supervisionSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName("Supervisionssitzung");
        AmbOS_Sitzungstyp einzelSupervisionSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName("Einzelsupervisionssitzung");
        AmbOS_Sitzungstyp gruppenSupervisionSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName("Gruppensupervisionssitzung");

        // erzeugt diese wenn nötig
        if (supervisionSitzung == null) {
            maxValue = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
            supervisionSitzung = new AmbOS_Sitzungstyp() ;
            supervisionSitzung.setSitzTypNr(maxValue.intValue());
            supervisionSitzung.setSitzungstypName("Supervisionssitzung");
            ds.executeCommand(supervisionSitzung.getInsertCmd(), session);

        }

        if (einzelSupervisionSitzung == null) {
            maxValue = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
            einzelSupervisionSitzung = new AmbOS_Sitzungstyp() ;
            einzelSupervisionSitzung.setSitzTypNr(maxValue.intValue());
            einzelSupervisionSitzung.setSitzungstypName("Einzelsupervisionssitzung");
            einzelSupervisionSitzung.setKuerzel("ESUP");
            // ordnet an kategorie an:
            einzelSupervisionSitzung.setSitzungstypen_kat2(supervisionSitzung.getSitzungstypen_kat2());
            ds.executeCommand(einzelSupervisionSitzung.getInsertCmd(), session);
        }

        if (gruppenSupervisionSitzung == null) {
            maxValue = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
            gruppenSupervisionSitzung =new AmbOS_Sitzungstyp() ;
            gruppenSupervisionSitzung.setSitzTypNr(maxValue.intValue());
            gruppenSupervisionSitzung.setSitzungstypName("Gruppensupervisionssitzung");
            gruppenSupervisionSitzung.setKuerzel("GSUP");
            // ordnet an kategorie an:
            gruppenSupervisionSitzung.setSitzungstypen_kat2(supervisionSitzung.getSitzungstypen_kat2());
            ds.executeCommand(gruppenSupervisionSitzung.getInsertCmd(), session);

        }

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_ICD numeric(10,2)", session); // ICD Code zu einer Diagnose
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_DSM numeric(10,2)", session);       // DSM Code zu einer Diagnose
        ds.executeCommand("ALTER TABLE ZPT_SITZUNGSTYPEN_KAT2 ALTER COLUMN  KUERZEL TYPE VARCHAR(100)", session);
        ds.executeCommand("ALTER TABLE SITZUNGSTYPEN ALTER COLUMN  KUERZEL TYPE VARCHAR(100)", session);

        AmbOS_SupvisorenRechnung suprech = new AmbOS_SupvisorenRechnung() ;
        if(ds.executeCommand(suprech.getCreateCmdPG(),session))
        {
            ds.dropSequence("AMBOS_SUP_RECHNUNG_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_SUP_RECHNUNG","ID",session);
            ds.createSequence("AMBOS_SUP_RECHNUNG_SEQ",session.DBNAME,session,maxValue);
        }
        AmbOS_HSI_Tests hsi = new AmbOS_HSI_Tests() ;
        if(ds.executeCommand(hsi.getCreateCmdPG(),session))
        {
            ds.dropSequence("AMBOS_HSI_TESTS_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_HSI_TESTS","ID",session);
            ds.createSequence("AMBOS_HSI_TESTS_SEQ",session.DBNAME,session,maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD BSNR VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD LANR VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD KUNDEN_NR VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD KJP_ARZT CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD TAETIG_IN_WB CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_PAT_ARZT ADD ANREDE VARCHAR(50)", session);
        ds.executeCommandUpdateDB("UPDATE THERAPEUT SET LOGIN_NAME=NULL WHERE LOGIN_NAME='null'", session);
        ds.executeCommandUpdateDB("ALTER TABLE  THERAPEUT ADD CONSTRAINT Dienstleister_Loginname_UK UNIQUE (LOGIN_NAME)", session);
        ds.executeCommand("ALTER TABLE KLIENT ALTER COLUMN  schiffere_name TYPE VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD HAT_DOK CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_VORHANDEN CHAR (1)", session);
        ds.executeCommand("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD GS_ID INTEGER", session);
        ds.executeCommand("ALTER TABLE ANSWER ADD CONSTRAINT  CONSTRAINT ZPT_GLOBAL_SETTINGS_UK1 UNIQUE(GS_ID)", session);
        ds.executeCommand("ALTER TABLE ZPT_SITZUNGSTYP_MELDUNG ALTER COLUMN  MELDUNG TYPE VARCHAR(40000)", session);

        AmbOS_Datenbank_Info di = new AmbOS_Datenbank_Info();
        if (ds.executeCommandUpdateDB(di.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_DATENBANK_INFO_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_DATENBANK_INFO", "ID", session);
            ds.createSequence("AMBOS_DATENBANK_INFO_SEQ", session.DBNAME, session, maxValue);
        }
        ds.executeCommand("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD GS_ID INTEGER", session);
        ds.executeCommand("ALTER TABLE ANSWER ADD CONSTRAINT   ZPT_GLOBAL_SETTINGS_UK1 UNIQUE(GS_ID)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  REMARKS TYPE VARCHAR(40000)", session);
        ds.executeCommand("ALTER TABLE ZPT_DIAGNOSE ADD TESTSESSIONID NUMERIC", session);

        ds.executeCommand("ALTER TABLE ZPT_RECHNUNG ADD BAZAHLT_AM DATE", session);

        ds.executeCommand("ALTER TABLE SITZUNGEN ADD ABLAUFPLAN_PT_ID INTEGER", session);

        ds.executeCommand("ALTER TABLE SITZUNGEN ADD TESTPLAN_ERSTELLT CHAR (1)", session);

        ds.executeCommand("ALTER TABLE KLIENT ADD CLONE_ID VARCHAR(100)", session);
        ds.executeCommand("ALTER TABLE KLIENT DROP CONSTRAINT KLIENT_UK", session);

        ds.executeCommand("ALTER TABLE KLIENT DROP CONSTRAINT fall_nr_uk", session);
        AmbOS_SupervisionsStatistik ss1 = new AmbOS_SupervisionsStatistik();
        if (ds.executeCommand(ss1.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SUP_STATISTIK_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_SUP_STATISTIK", "ID", session);
            ds.createSequence("AMBOS_SUP_STATISTIK_SEQ", session.DBNAME, session, maxValue);
        }
        //Drop Views
        String str1 = "DROP VIEW diagnums";
        ds.executeCommand(str1, session);
        str1 = "DROP VIEW klient2test";
        ds.executeCommandUpdateDB(str1, session);
        str1 = "DROP VIEW sitzung2typ";
        ds.executeCommandUpdateDB(str1, session);

        AmbOS_SupervisionsStatistik ss = new AmbOS_SupervisionsStatistik();
        if (ds.executeCommandUpdateDB(ss.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SUP_STATISTIK_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_SUP_STATISTIK", "ID", session);
            ds.createSequence("AMBOS_SUP_STATISTIK_SEQ", session.DBNAME, session, maxValue);
        }

        String columntype = session.getColValueOfTable("KLIENT", "KLIENT_NR");
        System.out.println("KLIENT_NR = " + columntype);
        columntype = session.getColValueOfTable("KLIENT", "HANDY");
        System.out.println("HANDY = " + columntype);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ADD RECHNUNGS_FILE_DATA BYTEA", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ADD BAZAHLT_AM DATE", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ABLAUFPLAN_PT_ID INTEGER", session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_ERSTELLT CHAR (1)", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD CLONE_ID VARCHAR(100)", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT DROP CONSTRAINT KLIENT_UK", session);

        // Schluesselspalten auf NUMERIC umstellen, der bisherige Typ wird jeweils protokolliert
        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("SITZUNGEN", "KLIENT_NR"), session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("AMBOS_KL_MODUL_BEHANDINST", "KLIENT_NR"), session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_KL_MODUL_BEHANDINST ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_KL_SCHEIN_QURTAL", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_KLIENT_DIENSTL_ROLLE", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_KLIENT_DIENSTL_ROLLE ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("KLIENT_PROJEKT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT_PROJEKT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_PAT_HAUS_ARZT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("KLIENT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR_OLD = " + session.getColValueOfTable("KLIENT", "KLIENT_NR_OLD"), session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ALTER COLUMN  KLIENT_NR_OLD TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_RECHNUNG", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_TH_GR_KLIENT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_TH_GR_KLIENT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "PATIENT_NR = " + session.getColValueOfTable("VIDEO_BAND", "PATIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE VIDEO_BAND ALTER COLUMN  PATIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "DIAGNOSE = " + session.getColValueOfTable("ZPT_DIAGNOSE", "DIAGNOSE"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ALTER COLUMN  DIAGNOSE TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "SITZUNGS_NR = " + session.getColValueOfTable("SITZUNGEN", "SITZUNGS_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC", session);
        writeInLogFileUpdateDB("==============" + "SITZUNGS_NR = " + session.getColValueOfTable("sitzungen_zaehler", "SITZUNGS_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE sitzungen_zaehler ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC", session);
        writeInLogFileUpdateDB("==============" + "ID = " + session.getColValueOfTable("ZPT_RAUM_TERMIN", "ID"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RAUM_TERMIN ALTER COLUMN  ID TYPE NUMERIC", session);
        writeInLogFileUpdateDB("==============" + "ATTACHED_TERMIN_ID = " + session.getColValueOfTable("ZPT_RAUM_TERMIN", "ATTACHED_TERMIN_ID"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RAUM_TERMIN ALTER COLUMN  ATTACHED_TERMIN_ID TYPE NUMERIC", session);


        String str = "create or replace function sitzungen_zaehlen(NUMERIC, NUMERIC) returns void as '\n" +
                "declare\n" +
                "\t-- Parameter\n" +
                "\tklnr1 alias for $1;\n" +
                "\tklnr2 alias for $2;\n" +
                "\n" +
                "\t-- Lokale Variablen\n" +
                "\tz record;\n" +
                "\takttyp integer := null;\n" +
                "\taktklnr numeric := null;\n" +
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
                "end;\n" +
                "' language 'plpgsql'";
        ds.executeCommandUpdateDB(str, session);
        ds.executeCommandUpdateDB("select sitzungen_zaehlen(1,99999999)", session);


        //rechnungstarife
        AmbOS_RechnungsTarife ld = new AmbOS_RechnungsTarife();

        if (ds.executeCommandUpdateDB(ld.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_RECHNUNGSTARIFE_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_RECHNUNGSTARIFE", "ID", session);
            ds.createSequence("AMBOS_RECHNUNGSTARIFE_SEQ", session.DBNAME, session, maxValue);
        }

        //rechnungstarife_sitztp
        AmbOS_RechnungsTarife_Sitztyp le = new AmbOS_RechnungsTarife_Sitztyp();
        ds.executeCommandUpdateDB(le.getCreateCmdPG(), session);

        //patient haus_arzt

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD HR_NR INTEGER", session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD VERSTECKT CHAR (1)", session);
        String updateString = "UPDATE SITZUNGSTYPEN SET VERSTECKT='N'";

        ds.executeCommandUpdateDB(updateString, session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_KLIENT_BEZUGS_PERSON ADD ANREDE VARCHAR(1000)", session);
        columntype = session.getColValueOfTable("KLIENT", "ABBRUCH");
        writeInLogFileUpdateDB("==============" + "ABBRUCH = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ALTER COLUMN  ABBRUCH TYPE VARCHAR(100)", session);


        // Mail-Kriterien ohne existierenden Dienstleister loeschen, danach den Fremdschluessel setzen
        Vector dienstVec = new Vector();
        ds = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT_DIENST", "*", "", "");
        v = ds.getObjectArray();
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Mail_Krit_Dienstl mailKritDi = (AmbOS_Mail_Krit_Dienstl) v.elementAt(i);
            AmbOS_Dienstleister d = mailKritDi.getDienstleister(session);
            if (d != null) {
                dienstVec.add(d);
            } else {
                ds.executeCommandUpdateDB(mailKritDi.getDeleteCmd(), session);
            }
        }

        cmd =
                "ALTER TABLE ZPT_MAIL_KRIT_DIENST " +
                        " ADD CONSTRAINT  TherapeutNR_FK " +
                        " FOREIGN KEY (dienstleister_nr)   " +
                        "REFERENCES therapeut (therapeut_nr) ";
        ds.executeCommandUpdateDB(cmd, session);

        // Zusatzleistungen ohne existierenden Sitzungstyp loeschen, danach den Fremdschluessel setzen
        ds = new AmbOS_DataSource(session, "ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", "", "");

        v = ds.getObjectArray();

        for (int i = 0; i < v.size(); i++) {
            AmbOS_SitzTypElefantExtraLeistung ob = (AmbOS_SitzTypElefantExtraLeistung) v.elementAt(i);
            if (ob.getSitzungstyp(session) == null) {
                ds.executeCommandUpdateDB(ob.getDeleteCmd(), session);
            }
        }
        cmd =
                "ALTER TABLE ZPT_SITZTYPT_ZUSATZLEIST_ELF " +
                        " ADD CONSTRAINT SitzTyp_FK " +
                        " FOREIGN KEY (extra_leistung) " +
                        "REFERENCES ambos.sitzungstypen (sitzungstypen_nr) ";

        ds.executeCommandUpdateDB(cmd, session);


        //Video Dateiname feld
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD VIDEO_DATEI_NAME VARCHAR(512)", session);

        AmbOS_Arzt_Funktionen arztFunk = new AmbOS_Arzt_Funktionen();
        if (ds.executeCommandUpdateDB(arztFunk.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_ARZT_FUNKTIONEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session);
            ds.createSequence("AMBOS_ARZT_FUNKTIONEN_SEQ", session.DBNAME, session, maxValue);
        }
        AmbOS_Patient_Arzt arzt = new AmbOS_Patient_Arzt();
        if (ds.executeCommandUpdateDB(arzt.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_PAT_ARZT_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_PAT_ARZT", "ID", session);
            ds.createSequence("AMBOS_PAT_ARZT_SEQ", session.DBNAME, session, maxValue);
        }


        // Therapiezustand
        AmbOS_TherapieZustand neuObjektZ = new AmbOS_TherapieZustand();
        int maxNo = session.ds.getMaxValue("ZPT_THERAPIEZUSTAND", "ID", session).intValue();

        neuObjektZ.setId(maxNo + 1);
        neuObjektZ.setTherapieZustand("-keine-");
        session.ds.executeCommandUpdateDB(neuObjektZ.getInsertCmd(), session);

        AmbOS_BezugsPerson_Sitzung bpSitz = new AmbOS_BezugsPerson_Sitzung();
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_BEZUGSPERSON_SITZUNG CASCADE", session);
        ds.executeCommandUpdateDB(bpSitz.getCreateCmdPG(), session);

        AmbOS_Arzt_Funktionen neuObjektAF = new AmbOS_Arzt_Funktionen();
        maxNo = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session).intValue();
        neuObjektAF.setId(maxNo + 1);
        neuObjektAF.setName("Hausarzt");
        ds.executeCommandUpdateDB(neuObjektAF.getInsertCmd(), session);

        neuObjektAF = new AmbOS_Arzt_Funktionen();
        maxNo = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session).intValue();
        neuObjektAF.setId(maxNo + 1);
        neuObjektAF.setName("Mitbehandler");
        ds.executeCommandUpdateDB(neuObjektAF.getInsertCmd(), session);

        neuObjektAF = new AmbOS_Arzt_Funktionen();
        maxNo = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session).intValue();
        neuObjektAF.setId(maxNo + 1);
        neuObjektAF.setName("überweisender Arzt");
        ds.executeCommandUpdateDB(neuObjektAF.getInsertCmd(), session);

        columntype = session.getColValueOfTable("THERAPEUT", "NAME");
        writeInLogFileUpdateDB("==============" + "NAME = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  NAME TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "VORNAME");
        writeInLogFileUpdateDB("==============" + "VORNAME = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  VORNAME TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "STRASSE");
        writeInLogFileUpdateDB("==============" + "STRASSE = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  STRASSE TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "STADT");
        writeInLogFileUpdateDB("==============" + "STADT = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  STADT TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "PTELEFON");
        writeInLogFileUpdateDB("==============" + "PTELEFON = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  PTELEFON TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "DTELEFON");
        writeInLogFileUpdateDB("==============" + "DTELEFON = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  DTELEFON TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "EMAIL");
        writeInLogFileUpdateDB("==============" + "EMAIL = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  EMAIL TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "FAX");
        writeInLogFileUpdateDB("==============" + "FAX = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  FAX TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "login_name");
        writeInLogFileUpdateDB("==============" + "login_name = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  login_name TYPE VARCHAR(512)", session);

        AmbOS_Klient_BezugsPerson bezP = new AmbOS_Klient_BezugsPerson();
        if (ds.executeCommandUpdateDB(bezP.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_KLIENT_BEZUGS_PERSON", "ID", session);
            ds.createSequence("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session.DBNAME, session, maxValue);
        }

        AmbOS_GesendeteNachricht gesendNach = new AmbOS_GesendeteNachricht();
        if (ds.executeCommandUpdateDB(gesendNach.getCreateCmdPG(false), session)) {
            ds.dropSequence("AMBOS_GESENDETE_NACHRICHTEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_GESENDETE_NACHRICHTEN", "ID", session);
            ds.createSequence("AMBOS_GESENDETE_NACHRICHTEN_SEQ", session.DBNAME, session, maxValue);
        }
        AmbOS_Externe_Dateien extDat = new AmbOS_Externe_Dateien();
        if (ds.executeCommandUpdateDB(extDat.getCreateCmdPG(false), session)) {
            ds.dropSequence("AMBOS_EXTERNE_DATEIEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_EXTERNE_DATEIEN", "ID", session);
            ds.createSequence("AMBOS_EXTERNE_DATEIEN_SEQ", session.DBNAME, session, maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD BILD_FILE BYTEA", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD TECHNISCH VARCHAR(10)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD VERSTECKT VARCHAR(10)", session);
        ds.executeCommandUpdateDB("ALTER TABLE PROJEKTBESCHREIBUNG ALTER COLUMN ERWUENSCHT_BEGINN DROP NOT NULL", session);
        ds.executeCommandUpdateDB("ALTER TABLE PROJEKTBESCHREIBUNG ALTER COLUMN VORAUS_ENDE DROP NOT NULL", session);

        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD NOTIZEN TEXT", session);

        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT  ADD NATIONALTY VARCHAR(32)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD S_FAKTOR NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP FAKTOR", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD GEB_ORDNUNG_ID INTEGER", session); //geb Ordnung von Sitzungen
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD WEAK_OF_YEAR INTEGER", session);

        AmbOS_Geb_Ordnung gb1 = new AmbOS_Geb_Ordnung();
        if (ds.executeCommandUpdateDB(gb1.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_GEB_ORDNUNG_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_GEB_ORDNUNG", "ID", session);
            ds.createSequence("AMBOS_GEB_ORDNUNG_SEQ", session.DBNAME, session, maxValue);
        }
        AmbOS_Geb_Ordnung_Sitztyp gb2 = new AmbOS_Geb_Ordnung_Sitztyp();
        ds.executeCommandUpdateDB(gb2.getCreateCmdPG(), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_MAIL_KRIT ADD NACHRICHT_AN_DI INTEGER", session);

        // Tabellen und Sequenzen des Dokumenten-Managers entfernen
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOKUMENT_FORMAT_DATEIEN", session);
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOKUMENT_FORMAT", session);

        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOK_EBENE2", session);
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOK_EBENE1", session);

        ds.executeCommandUpdateDB("DROP TABLE AMBOS_SITZTYP_DOK_PLAN", session);

        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOKUMENT_FORMAT_DATEIEN_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOKUMENT_FORMAT_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOK_EBENE2_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOK_EBENE1_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_SITZTYP_DOK_PLAN_SEQ", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD FALL_NR VARCHAR(32)", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD CONSTRAINT  SCHIFFERE_NAME_UK UNIQUE(SCHIFFERE_NAME)", session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD RECHNUNGSTARIFE_ID INTEGER", session);

        ds.executeCommandUpdateDB("ALTER TABLE ANSWER DROP CONSTRAINT ANSWER_UK", session);
        ds.executeCommandUpdateDB("ALTER TABLE ANSWER ADD CONSTRAINT  ANSWER_PK PRIMARY KEY(ID)", session);

        // fuer jeden Patienten Chiffren, Fallnummer und Standardwerte setzen
        Vector patVec = session.getPatientenVector();
        for (int i = 0; i < patVec.size(); i++) {
            AmbOS_Patient pat = (AmbOS_Patient) patVec.elementAt(i);
            pat.createInternChiffreId();
            pat.speicherInterneChiffre(session);

            if (!(session.getINSTITUT_NAME().equalsIgnoreCase("PsyUniBern")) && !session.generateFallID) {
                pat.speicherFallNr(session, pat.createGesetzlicheChiffre());
            }

            if (pat.getMusterfall().length() == 0) {
                pat.setMusterfall("N");
                updateString = "UPDATE KLIENT SET MUSTERFALL='N' WHERE KLIENT_NR=" + pat.getID_Long();
                session.ds.executeCommand(updateString, session);
            }

            if (pat.getArchiviert().length() == 0) {
                pat.setArchiviert("N");
                updateString = "UPDATE KLIENT SET ACHIVIERT='N' WHERE KLIENT_NR=" + pat.getID_Long();
                session.ds.executeCommand(updateString, session);
            }

            try {
                ResultSet rs = ds.fetchExtern("SELECT SITZUNGS_NR FROM SITZUNGEN WHERE KLIENT_NR=" + pat.getPatient_nr(), session);
                if (rs.next()) {
                    pat.speicherAblaufplanVorhanden(session);
                }
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        AmbOS_Brief_Schablone_Ebene1 lc = new AmbOS_Brief_Schablone_Ebene1();
        if (ds.executeCommandUpdateDB(lc.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1", "ID", session);
            ds.createSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session.DBNAME, session, maxValue);

            AmbOS_Brief_Schablone_Ebene1 neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
            neuObjekt.setId(maxValue.intValue() + 1);
            neuObjekt.setName("Rechnungen");
            neuObjekt.executeInsertCmd(session);

            neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
            neuObjekt.setId(maxValue.intValue() + 2);
            neuObjekt.setName("Briefe");
            neuObjekt.executeInsertCmd(session);


            neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
            neuObjekt.setId(maxValue.intValue() + 3);
            neuObjekt.setName("Listen-Vorlagen");
            neuObjekt.executeInsertCmd(session);
        }
        AmbOS_Brief_Schablone_Ebene2 lb = new AmbOS_Brief_Schablone_Ebene2();
        if (ds.executeCommandUpdateDB(lb.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2", "ID", session);
            ds.createSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session.DBNAME, session, maxValue);
            AmbOS_Brief_Schablone_Ebene2 neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
            neuObjekt.setId(maxValue.intValue() + 1);
            neuObjekt.setName("Private Rechnungen");
            neuObjekt.setEbene1_Id(1);
            ds.executeCommandUpdateDB(neuObjekt.getInsertCmd(), session);

            neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
            neuObjekt.setId(maxValue.intValue() + 2);
            neuObjekt.setName("Hausarzt-Briefe");
            neuObjekt.setEbene1_Id(2);
            ds.executeCommandUpdateDB(neuObjekt.getInsertCmd(), session);

            neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
            neuObjekt.setId(maxValue.intValue() + 3);
            neuObjekt.setName("Katamnese-Briefe");
            neuObjekt.setEbene1_Id(2);
            ds.executeCommandUpdateDB(neuObjekt.getInsertCmd(), session);
        }


        AmbOS_Brief_Schablone bs = new AmbOS_Brief_Schablone();
        if (ds.executeCommandUpdateDB(bs.getCreateCmdPG(false), session)) {
            AmbOS_Brief_Schablone neuObjekt = new AmbOS_Brief_Schablone();
            neuObjekt.setId(1);
            neuObjekt.setName("Rechnungsformat");
            neuObjekt.setDateiName("Rechnungsformat.html");
            neuObjekt.setDokEbene1(1);
            neuObjekt.setDokEbene2(1);
            neuObjekt.executeInsertCmd(session);

            neuObjekt = new AmbOS_Brief_Schablone();
            neuObjekt.setId(2);
            neuObjekt.setName("Hausarztbriefformat");
            neuObjekt.setDateiName("Hausarztbriefformat.html");
            neuObjekt.setDokEbene1(2);
            neuObjekt.setDokEbene2(2);
            neuObjekt.executeInsertCmd(session);
            neuObjekt = new AmbOS_Brief_Schablone();
            neuObjekt.setId(3);
            neuObjekt.setName("Katamnese-Patientenbrief");
            neuObjekt.setDateiName("KatamnesePatientenbriefformat.html");
            neuObjekt.setDokEbene1(2);
            neuObjekt.setDokEbene2(3);
            neuObjekt.executeInsertCmd(session);

            ds.dropSequence("AMBOS_SCHABLONE_SEQ", session);
            maxValue = ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", "ID", session);
            ds.createSequence("AMBOS_SCHABLONE_SEQ", session.DBNAME, session, maxValue + 1L);

        }

        columntype = session.getColValueOfTable("ZPT_RECHNUNG", "DIAGNOSE");
        writeInLogFileUpdateDB("==============" + "DIAGNOSE = " + columntype, session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ALTER COLUMN  DIAGNOSE TYPE VARCHAR(200)", session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD FALL_NR VARCHAR(32)", session);

        setKundenNr(session);
    }
}
