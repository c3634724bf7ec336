package brilario;

public class AmbOS_Utils {

    //***************************************************************************
    // Drops and recreates the sequences of the tables, based on each table's
    // current maximum key value.
    //***************************************************************************
    public static void AmbOS_CreateAmbosSequence(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        Long maxValue;
        // ANSWERSCALEPOINT
        ds.dropSequence("ANSWERSCALEPOINTSEQ", session);
        maxValue = ds.getMaxValue("ANSWERSCALEPOINT", "ID", session);
        ds.createSequence("ANSWERSCALEPOINTSEQ", session.DBNAME, session, maxValue);

        // ANSWERSCALE
        ds.dropSequence("ANSWERSCALESEQ", session);
        maxValue = ds.getMaxValue("ANSWERSCALE", "ID", session);
        ds.createSequence("ANSWERSCALESEQ", session.DBNAME, session, maxValue);

        // ANSWER
        ds.dropSequence("ANSWERSEQ", session);
        maxValue = ds.getMaxValue("ANSWER", "ID", session);
        ds.createSequence("ANSWERSEQ", session.DBNAME, session, maxValue);

        // ZPT_MAIL_KRIT
        ds.dropSequence("ZPT_MAIL_KRIT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_MAIL_KRIT", "ID", session);
        ds.createSequence("ZPT_MAIL_KRIT_SEQ", session.DBNAME, session, maxValue);

        // IDIOSYNCRATICTEXT
        ds.dropSequence("IDIOSYNCRATICTEXTSEQ", session);
        maxValue = ds.getMaxValue("IDIOSYNCRATICTEXT", "ID", session);
        ds.createSequence("IDIOSYNCRATICTEXTSEQ", session.DBNAME, session, maxValue);

        // IDIOSYNCRATICTEXTFORINDIVIDUAL
        ds.dropSequence("IDIOTEXTFORINDIVIDUALSEQ", session);
        maxValue = ds.getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL", "ID", session);
        ds.createSequence("IDIOTEXTFORINDIVIDUALSEQ", session.DBNAME, session, maxValue);

        // INSTRUCTION
        ds.dropSequence("INSTRUCTIONSEQ", session);
        maxValue = ds.getMaxValue("INSTRUCTION", "ID", session);
        ds.createSequence("INSTRUCTIONSEQ", session.DBNAME, session, maxValue);

        // ITEM
        ds.dropSequence("ITEMSEQ", session);
        maxValue = ds.getMaxValue("ITEM", "ID", session);
        ds.createSequence("ITEMSEQ", session.DBNAME, session, maxValue);

        // PERSON
        ds.dropSequence("PERSONSEQ", session);
        maxValue = ds.getMaxValue("PERSON", "ID", session);
        ds.createSequence("PERSONSEQ", session.DBNAME, session, maxValue);

        // SUBTESTITEM
        ds.dropSequence("SUBTESTITEMSEQ", session);
        maxValue = ds.getMaxValue("SUBTESTITEM", "ID", session);
        ds.createSequence("SUBTESTITEMSEQ", session.DBNAME, session, maxValue);

        // SUBTEST
        ds.dropSequence("SubtestSeq", session);
        maxValue = ds.getMaxValue("SUBTEST", "ID", session);
        ds.createSequence("SubtestSeq", session.DBNAME, session, maxValue);

        // TESTCONFIG
        ds.dropSequence("TESTCONFIGSEQ", session);
        maxValue = ds.getMaxValue("TESTCONFIG", "ID", session);
        ds.createSequence("TESTCONFIGSEQ", session.DBNAME, session, maxValue);

        // TEST
        ds.dropSequence("TESTSEQ", session);
        maxValue = ds.getMaxValue("TEST", "ID", session);
        ds.createSequence("TESTSEQ", session.DBNAME, session, maxValue);

        // TESTSESSION
        ds.dropSequence("TestSessionSeq", session);
        maxValue = ds.getMaxValue("TESTSESSION", "ID", session);
        ds.createSequence("TestSessionSeq", session.DBNAME, session, maxValue);

        // TREENODE
        ds.dropSequence("TREENODESEQ", session);
        maxValue = ds.getMaxValue("TREENODE", "ID", session);
        ds.createSequence("TREENODESEQ", session.DBNAME, session, maxValue);

        // ZPT_ABRECHNUNGSART
        ds.dropSequence("ZPT_ABRECHNUNGSART_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_ABRECHNUNGSART", "ID", session);
        ds.createSequence("ZPT_ABRECHNUNGSART_SEQ", session.DBNAME, session, maxValue);

        // THERAPEUT
        ds.dropSequence("ZPT_DIENSTLEISTER_SEQ", session);
        maxValue = ds.getMaxValue("THERAPEUT", "THERAPEUT_NR", session);
        ds.createSequence("ZPT_DIENSTLEISTER_SEQ", session.DBNAME, session, maxValue);

        // ZPT_GLOBAL_SETTINGS
        ds.dropSequence("ZPT_GLOBAL_SETT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_GLOBAL_SETTINGS", "ID", session);
        ds.createSequence("ZPT_GLOBAL_SETT_SEQ", session.DBNAME, session, maxValue);

        // KLIENT
        ds.dropSequence("Zpt_Klient_seq", session);
        maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", session);
        ds.createSequence("Zpt_Klient_seq", session.DBNAME, session, maxValue);

        // KRANKENKASSE
        ds.dropSequence("Zpt_Krankenkasse_seq", session);
        maxValue = ds.getMaxValue("KRANKENKASSE", "KASSE_NR", session);
        ds.createSequence("Zpt_Krankenkasse_seq", session.DBNAME, session, maxValue);

        // ZPT_LEISTUNGSKAT
        ds.dropSequence("ZPT_LEISTUNGSKAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_LEISTUNGSKAT", "ID", session);
        ds.createSequence("ZPT_LEISTUNGSKAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_MONAT_JAHR
        ds.dropSequence("ZPT_MONAT_JAHR_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_MONAT_JAHR", "ID", session);
        ds.createSequence("ZPT_MONAT_JAHR_SEQ", session.DBNAME, session, maxValue);

        // PROJEKT
        ds.dropSequence("Zpt_projekt_seq", session);
        maxValue = ds.getMaxValue("PROJEKT", "PROJEKT_NR", session);
        ds.createSequence("Zpt_projekt_seq", session.DBNAME, session, maxValue);

        // ZPT_PROJ_COMBINATION
        ds.dropSequence("ZPT_PROJ_COMBINATION_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_PROJ_COMBINATION", "COMB_ID", session);
        ds.createSequence("ZPT_PROJ_COMBINATION_SEQ", session.DBNAME, session, maxValue);

        // ZPT_PROJ_MELDUNG
        ds.dropSequence("ZPT_PROJ_MELDUNG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_PROJ_MELDUNG", "ID", session);
        ds.createSequence("ZPT_PROJ_MELDUNG_SEQ", session.DBNAME, session, maxValue);

        // ZPT_RECHNUNG
        ds.dropSequence("ZPT_RECHNUNG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_RECHNUNG", "ID", session);
        ds.createSequence("ZPT_RECHNUNG_SEQ", session.DBNAME, session, maxValue);

        // ZPT_ROLLEN
        ds.dropSequence("Zpt_rollen_seq", session);
        maxValue = ds.getMaxValue("ZPT_ROLLEN", "ROLLENNR", session);
        ds.createSequence("Zpt_rollen_seq", session.DBNAME, session, maxValue);

        // SITZUNGEN
        ds.dropSequence("Zpt_Sitzungen_seq", session);
        maxValue = ds.getMaxValue("SITZUNGEN", "SITZUNGS_NR", session);
        ds.createSequence("Zpt_Sitzungen_seq", session.DBNAME, session, maxValue);

        // SITZUNGSTYPEN
        ds.dropSequence("Zpt_Sitzungstypen_seq", session);
        maxValue = ds.getMaxValue("SITZUNGSTYPEN", "SITZUNGSTYPEN_NR", session);
        ds.createSequence("Zpt_Sitzungstypen_seq", session.DBNAME, session, maxValue);

        // ZPT_SONDERTERMINPLAN
        ds.dropSequence("ZPT_SONDERTERMINPLAN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SONDERTERMINPLAN", "ID", session);
        ds.createSequence("ZPT_SONDERTERMINPLAN_SEQ", session.DBNAME, session, maxValue);

        // ZPT_STANDORT
        ds.dropSequence("ZPT_STANDORT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_STANDORT", "ID", session);
        ds.createSequence("ZPT_STANDORT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TAG_MONAT
        ds.dropSequence("ZPT_TAG_MONAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_TAG_MONAT", "ID", session);
        ds.createSequence("ZPT_TAG_MONAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TERMIN
        ds.dropSequence("ZPT_TERMIN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_RAUM_TERMIN", "ID", session);
        ds.createSequence("ZPT_TERMIN_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TEST_UMDEF
        ds.dropSequence("ZPT_TEST_UMDEF_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_TEST_UMDEF", "ID", session);
        ds.createSequence("ZPT_TEST_UMDEF_SEQ", session.DBNAME, session, maxValue);

        // ZPT_THERAPIEZUSTAND
        ds.dropSequence("ZPT_THERAPIEZUSTAND_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_THERAPIEZUSTAND", "ID", session);
        ds.createSequence("ZPT_THERAPIEZUSTAND_SEQ", session.DBNAME, session, maxValue);

        // ZPT_THERAPIE_GRUPPE
        ds.dropSequence("ZPT_THERAPIE_GRUPPE_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_THERAPIE_GRUPPE", "GR_NR", session);
        ds.createSequence("ZPT_THERAPIE_GRUPPE_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TH_RAUM
        ds.dropSequence("ZPT_TH_RAUM_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_TH_RAUM", "ID", session);
        ds.createSequence("ZPT_TH_RAUM_SEQ", session.DBNAME, session, maxValue);

        // ZPT_VERTRAGSTYPEN
        ds.dropSequence("ZPT_VERTRAGSTYPEN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_VERTRAGSTYPEN", "ID", session);
        ds.createSequence("ZPT_VERTRAGSTYPEN_SEQ", session.DBNAME, session, maxValue);

        // VIDEO_BAND
        ds.dropSequence("ZPT_VIDEO_BAND_SEQ", session);
        maxValue = ds.getMaxValue("VIDEO_BAND", "BAND_NR", session);
        ds.createSequence("ZPT_VIDEO_BAND_SEQ", session.DBNAME, session, maxValue);

        // ZPT_WB_JAHRGANG
        ds.dropSequence("ZPT_WB_JAHRGANG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_WB_JAHRGANG", "ID", session);
        ds.createSequence("ZPT_WB_JAHRGANG_SEQ", session.DBNAME, session, maxValue);

        // ZPT_SITZUNGSTYPEN_KAT
        ds.dropSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", session);
        ds.createSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_SITZUNGSTYPEN_KAT
        ds.dropSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", session);
        ds.createSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_SITZUNGSTYPEN_KAT2
        ds.dropSequence("ZPT_SITZUNGSTYPEN_KAT2_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", "ID", session);
        ds.createSequence("ZPT_SITZUNGSTYPEN_KAT2_SEQ", session.DBNAME, session, maxValue);

        // ZPT_NACHRICHTEN
        ds.dropSequence("ZPT_NACHRICHTEN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_NACHRICHTEN", "ID", session);
        ds.createSequence("ZPT_NACHRICHTEN_SEQ", session.DBNAME, session, maxValue);

        // ZPT_DIENSTL_LOGIN_INFO
        ds.dropSequence("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_DIENSTL_LOGIN_INFO", "ID", session);
        ds.createSequence("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", session.DBNAME, session, maxValue);

        // ZPT_BEWILLIGUNG
        ds.dropSequence("ZPT_BEWILLIGUNG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_BEWILLIGUNG", "ID", session);
        ds.createSequence("ZPT_BEWILLIGUNG_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_KATAMNESE
        ds.dropSequence("AMBOS_KATAMNESE_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_KATAMNESE", "ID", session);
        ds.createSequence("AMBOS_KATAMNESE_SEQ", session.DBNAME, session, maxValue);

        // ZPT_BEHANDLUNGS_STELLE
        ds.dropSequence("ZPT_BEHANDLUNGS_STELLE_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_BEHANDLUNGS_STELLE", "ID", session);
        ds.createSequence("ZPT_BEHANDLUNGS_STELLE_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_INSTITUT
        ds.dropSequence("AMBOS_INSTITUT_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_INSTITUT", "ID", session);
        ds.createSequence("AMBOS_INSTITUT_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_HAUS_ARZT
        ds.dropSequence("AMBOS_HAUS_ARZT_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_HAUS_ARZT", "ID", session);
        ds.createSequence("AMBOS_HAUS_ARZT_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_SITZUNG_EINFUEGEN
        ds.dropSequence("AMBOS_SITZUNG_EINFUEGEN_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_SITZUNG_EINFUEGEN", "ID", session);
        ds.createSequence("AMBOS_SITZUNG_EINFUEGEN_SEQ", session.DBNAME, session, maxValue);

        // KRIT_ABHAEGAEN_TESTPLAN
        ds.dropSequence("KRIT_ABHAEGAEN_TESTPLAN_SEQ", session);
        maxValue = ds.getMaxValue("KRIT_ABHAEGAEN_TESTPLAN", "ID", session);
        ds.createSequence("KRIT_ABHAEGAEN_TESTPLAN_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_SCHABLONE_EBENE1
        ds.dropSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1", "ID", session);
        ds.createSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_SCHABLONE_EBENE2
        ds.dropSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2", "ID", session);
        ds.createSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_SCHABLONE
        ds.dropSequence("AMBOS_SCHABLONE_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE", "ID", session);
        ds.createSequence("AMBOS_SCHABLONE_SEQ", session.DBNAME, session, maxValue);
        // AMB_KRIT_ABH_ABL_ERG
        ds.dropSequence("AMB_KRIT_ABH_ABL_ERG_SEQ", session);
        maxValue = ds.getMaxValue("AMB_KRIT_ABH_ABL_ERG", "ID", session);
        ds.createSequence("AMB_KRIT_ABH_ABL_ERG_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_FORMAT
        ds.dropSequence("AMBOS_BRIEF_KOPF_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_FORMAT", "ID", session);
        ds.createSequence("AMBOS_BRIEF_KOPF_SEQ", session.DBNAME, session, maxValue);

        // AM_IV_INSTITUTEN
        ds.dropSequence("AM_IV_INSTITUTEN_SEQ", session);
        maxValue = ds.getMaxValue("AM_IV_INSTITUTEN", "ID", session);
        ds.createSequence("AM_IV_INSTITUTEN_SEQ", session.DBNAME, session, maxValue);

        // AM_IV_CASEMANGER
        ds.dropSequence("AM_IV_CASEMANGER_SEQ", session);
        maxValue = ds.getMaxValue("AM_IV_CASEMANGER", "ID", session);
        ds.createSequence("AM_IV_CASEMANGER_SEQ", session.DBNAME, session, maxValue);

        // AMB_KRIT_ABH_TP_ERG
        ds.dropSequence("AMB_KRIT_ABH_TP_ERG_SEQ", session);
        maxValue = ds.getMaxValue("AMB_KRIT_ABH_TP_ERG", "ID", session);
        ds.createSequence("AMB_KRIT_ABH_TP_ERG_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_FR_BACKUP
        ds.dropSequence("AMBOS_FR_BACKUPSEQ", session);
        maxValue = ds.getMaxValue("AMBOS_FR_BACKUP", "ID", session);
        ds.createSequence("AMBOS_FR_BACKUPSEQ", session.DBNAME, session, maxValue);

        //AMBOS_DIENSTL_RAUM_RESERVIERUNG
        ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG", "ID", session);
        ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_DSM2ICD_TRANSLATION
        ds.dropSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_DSM2ICD_TRANSLATION", "ID", session);
        ds.createSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_LEISTUNG_ANRECHNUNG
        ds.dropSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", "ID", session);
        ds.createSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_TESTAUSWAHL_KRET
        ds.dropSequence("AMBOS_TESTAUSWAHL_KRET_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_TESTAUSWAHL_KRET", "ID", session);
        ds.createSequence("AMBOS_TESTAUSWAHL_KRET_SEQ", session.DBNAME, session, maxValue);
    }

    /*********************************************************************************
     * Method to create secondary indices.
     *********************************************************************************/
    public static void AmbOS_Index(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String cmd = "";

        cmd = "CREATE INDEX DIENSTLEISTER_NR_idx ON ZPT_NACHRICHTEN(DIENSTLEISTER_NR)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_testid_idx ON answer(testid)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_testid_itemno_idx ON answer(testid, itemno)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_tid_tnpath_idx ON answer(testid, treenodepath)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_tsid_itemno_idx ON answer(testsessionid, itemno)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answerscale_id ON answerscale(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answerscalepoint_id ON answerscalepoint(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX dienstl_rollen_bis ON zpt_dienstl_rollen(bis)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX dienstl_rollen_von ON zpt_dienstl_rollen(von)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX instruction_id ON instruction(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX item_id ON item(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX klient_klient_nr_idx ON klient(klient_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX rollen_nr ON zpt_rollen(rollennr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX s2t_sitzungs_nr ON zpt_sitzung_testsession(sitzungs_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX s2t_testsessionid ON zpt_sitzung_testsession(testsessionid)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX sitzungen_klient_nr_idx ON sitzungen(klient_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX sitzungen_therapeut_nr_idx ON sitzungen(therapeut_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX testsession_testid ON testsession(testid)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX therapeut_nr ON therapeut(therapeut_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX treenode_id ON treenode(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX treenode_nodeno ON treenode(testid, treenodeno)";
        ds.executeCommand(cmd, session);

    }
}
