package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class AmbOS_DataSource {

    // Emulates a sequence by taking the current maximum of the matching key column plus one.
    public Long getNextIDValue(String sequenceName, AmbOS_Session session) {

        Long longId = new Long(0);
        if ("ZPT_PROJ_COMBINATION_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_PROJ_COMBINATION", " COMB_ID", session);
        } else if ("ZPT_ABRECHNUNGSART_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_ABRECHNUNGSART", " ID", session);
        } else if ("ANSWERSEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWER", " ID", session);
        } else if ("ANSWER_BACKUPSEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWER_BACKUP", " ID", session);
        } else if ("ANSWERSCALESEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWERSCALE", " ID", session);
        } else if ("ANSWERSCALEPOINTSEQ".equals(sequenceName)) {
            longId = getMaxValue("ANSWERSCALEPOINT", " ID", session);
        } else if ("AMBOS_BRIEF_KOPF_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_FORMAT", " ID", session);
        } else if ("AM_IV_CASEMANGER_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AM_IV_CASEMANGER", " ID", session);
        } else if ("ZPT_DIENSTLEISTER_SEQ".equals(sequenceName)) {
            longId = getMaxValue("THERAPEUT", " THERAPEUT_NR", session);
        } else if ("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_DIENSTL_LOGIN_INFO", " ID", session);
        } else if ("AMBOS_SCHABLONE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_SCHABLONE", " ID", session);
        } else if ("AMBOS_SCHABLONE_EBENE1_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1", " ID", session);
        } else if ("AMBOS_SCHABLONE_EBENE2_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2", " ID", session);
        } else if ("AMBOS_DSM2ICD_TRANSLATION_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_DSM2ICD_TRANSLATION", " ID", session);
        } else if ("AMBOS_FR_BACKUPSEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_FR_BACKUP", " ID", session);
        } else if ("ZPT_GLOBAL_SETT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_GLOBAL_SETTINGS", " ID", session);
        } else if ("AMBOS_HAUS_ARZT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_HAUS_ARZT", " ID", session);
        } else if ("IDIOSYNCRATICTEXTSEQ".equals(sequenceName)) {
            longId = getMaxValue("IDIOSYNCRATICTEXT", " ID", session);
        } else if ("IDIOTEXTFORINDIVIDUALSEQ".equals(sequenceName)) {
            longId = getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL", " ID", session);
        } else if ("AMBOS_INSTITUT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_INSTITUT", " ID", session);
        } else if ("INSTRUCTIONSEQ".equals(sequenceName)) {
            longId = getMaxValue("INSTRUCTION", " ID", session);
        } else if ("ITEMSEQ".equals(sequenceName)) {
            longId = getMaxValue("ITEM", " ID", session);
        } else if ("AM_IV_INSTITUTEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AM_IV_INSTITUTEN", " ID", session);
        } else if ("AMBOS_KATAMNESE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_KATAMNESE", " ID", session);
        } else if ("Zpt_Krankenkasse_seq".equals(sequenceName)) {
            longId = getMaxValue("KRANKENKASSE", " KASSE_NR", session);
        } else if ("AMB_KRIT_ABH_ABL_ERG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMB_KRIT_ABH_ABL_ERG", " ID", session);
        } else if ("AMB_KRIT_ABH_TP_ERG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMB_KRIT_ABH_TP_ERG", " ID", session);
        } else if ("KRIT_ABHAEGAEN_TESTPLAN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("KRIT_ABHAEGAEN_TESTPLAN", " ID", session);
        } else if ("AMBOS_LEISTUNG_ANRECHNUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", " ID", session);
        } else if ("ZPT_BEHANDLUNGS_STELLE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_BEHANDLUNGS_STELLE", " ID", session);
        } else if ("ZPT_LEISTUNGSKAT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_LEISTUNGSKAT", " ID", session);
        } else if ("AMBOS_LIZENZEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_LIZENZEN", " ID", session);
        } else if ("AMBOS_LIZENZEN_SITZUNGEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_LIZENZEN_SITZUNGEN", " ID", session);
        } else if ("ZPT_MAIL_KRIT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_MAIL_KRIT", " ID", session);
        } else if ("ZPT_STANDORT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_STANDORT", " ID", session);
        } else if ("ZPT_MONAT_JAHR_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_MONAT_JAHR", " ID", session);
        } else if ("ZPT_NACHRICHTEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_NACHRICHTEN", " ID", session);
        } else if ("Zpt_Klient_seq".equals(sequenceName)) {
            longId = getMaxValue("KLIENT", " KLIENT_NR", session);
        } else if ("ZPT_BEWILLIGUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_BEWILLIGUNG", " ID", session);
        } else if ("PERSONSEQ".equals(sequenceName)) {
            longId = getMaxValue("PERSON", " ID", session);
        } else if ("Zpt_projekt_seq".equals(sequenceName)) {
            longId = getMaxValue("PROJEKT", " PROJEKT_NR", session);
        } else if ("ZPT_PROJ_MELDUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_PROJ_MELDUNG", " ID", session);
        } else if ("ZPT_TERMIN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_RAUM_TERMIN", " ID", session);
        } else if ("ZPT_RECHNUNG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_RECHNUNG", " ID", session);
        } else if ("Zpt_rollen_seq".equals(sequenceName)) {
            longId = getMaxValue("ZPT_ROLLEN", " ROLLENNR", session);
        } else if ("Zpt_Sitzungen_seq".equals(sequenceName)) {
            longId = getMaxValue("SITZUNGEN", " SITZUNGS_NR", session);
        } else if ("AMBOS_SITZUNG_EINFUEGEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_SITZUNG_EINFUEGEN", " ID", session);
        } else if ("Zpt_Sitzungstypen_seq".equals(sequenceName)) {
            longId = getMaxValue("SITZUNGSTYPEN", " SITZUNGSTYPEN_NR", session);
        } else if ("ZPT_SITZUNGSTYPEN_KAT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_SITZUNGSTYPEN_KAT", " ID", session);
        } else if ("ZPT_SITZUNGSTYPEN_KAT2_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", " ID", session);
        } else if ("ZPT_SONDERTERMINPLAN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_SONDERTERMINPLAN", " ID", session);
        } else if ("SubtestSeq".equals(sequenceName)) {
            longId = getMaxValue("SUBTEST", " ID", session);
        } else if ("SUBTESTITEMSEQ".equals(sequenceName)) {
            longId = getMaxValue("SUBTESTITEM", " ID", session);
        } else if ("ZPT_TAG_MONAT_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_TAG_MONAT", " ID", session);
        } else if ("TESTSEQ".equals(sequenceName)) {
            longId = getMaxValue("TEST", " ID", session);
        } else if ("AMBOS_TESTAUSWAHL_KRET_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_TESTAUSWAHL_KRET", " ID", session);
        } else if ("TestSessionSeq".equals(sequenceName)) {
            longId = getMaxValue("TESTSESSION", " ID", session);
        } else if ("TREENODESEQ".equals(sequenceName)) {
            longId = getMaxValue("TREENODE", " ID", session);
        } else if ("ZPT_TEST_UMDEF_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_TEST_UMDEF", " ID", session);
        } else if ("ZPT_THERAPIEZUSTAND_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_THERAPIEZUSTAND", " ID", session);
        } else if ("ZPT_THERAPIE_GRUPPE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_THERAPIE_GRUPPE", " GR_NR", session);
        } else if ("ZPT_TH_RAUM_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_TH_RAUM", " ID", session);
        } else if ("ZPT_VERTRAGSTYPEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_VERTRAGSTYPEN", " ID", session);
        } else if ("ZPT_VIDEO_BAND_SEQ".equals(sequenceName)) {
            longId = getMaxValue("VIDEO_BAND", " BAND_NR", session);
        } else if ("ZPT_WB_JAHRGANG_SEQ".equals(sequenceName)) {
            longId = getMaxValue("ZPT_WB_JAHRGANG", " ID", session);
        } else if ("AMBOS_RECHNUNGSTARIFE_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_RECHNUNGSTARIFE", " ID", session);
        } else if ("AMBOS_VARIABLE_MERKMALEN_SEQ".equals(sequenceName)) {
            longId = getMaxValue("AMBOS_VARIABLE_MERKMALEN", " ID", session);
        }

        return (longId + 1);

    }

    public Long getSequenceNextValue(String sequence, AmbOS_Session session) {


        if (session.isJavaDB()) {
            return getNextIDValue(sequence, session);
        }
        Statement stment = null;
        ResultSet rset = null;
        Long nextValue = null;
        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {

                stment = session.getDbConnection().createStatement();
                session.getDbConnection().getMetaData().getURL();
                if (session.DBNAME.equals("ORACLE")) {
                    writeInLogFile("getSequenceNextValue> Select " + sequence + ".nextval from dual");
                    rset = stment.executeQuery("Select " + sequence + ".nextval from dual");
                } else if (session.DBNAME.equals("POSTGRES")) {
                    writeInLogFile("getSequenceNextValue> Select nextval('" + sequence + "');");
                    rset = stment.executeQuery("Select nextval('" + sequence + "');");
                } else {
                    nextValue = new Long(1);
                }
                while (rset != null && rset.next()) {
                    nextValue = new Long(rset.getLong(1));
                }

                stment.close();
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getSequenceNextValue> " + sqlEx.getMessage());
                System.err.println("getSequenceNextValue> " + sqlEx.getMessage());
                try {
                    stment.close();
                } catch (SQLException sqlEx1) {
                    System.err.println("getSequenceNextValue> " + sqlEx1.getMessage());
                }
                nextValue = new Long(1);
            }


        }
        // Location 2 appends its location id to every generated value.
        if (nextValue != null && session.getSTANDORTID_Int() == 2) {
            String nextValueStr = nextValue.toString();
            nextValueStr = nextValueStr + session.getSTANDORTID();
            nextValue = new Long(nextValueStr);
        }

        return nextValue;
    }

    public Long getMaxValue(String table, String column, AmbOS_Session session) {

        Statement stment = null;
        ResultSet rset = null;
        Long maxValue = new Long(0);

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValue> SELECT MAX(" + column +
                        ") FROM " + table);
                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table);
                while (rset.next()) {
                    maxValue = new Long(rset.getLong(1));
                }

                stment.close();
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValue> " + sqlEx.getMessage());
                System.err.println("getMaxValue> " + sqlEx.getMessage());
                try {
                    stment.close();
                } catch (SQLException sqlEx1) {
                    System.err.println("getSequenceNextValue> " + sqlEx1.getMessage());
                }

            }
        }
        // Strip a trailing three-character location id suffix from the maximum.
        if (session.getSTANDORTID_Int() == 2) {
            String st = maxValue.toString();
            int index = st.length() - 3;
            if (index > 0) {
                String subSt = st.substring(index);
                if (subSt.equals(session.getSTANDORTID())) {
                    st = st.substring(0, index);
                    maxValue = new Long(st);
                }



            }

        }
        return maxValue;





    }

    public Object getMaxValueObject(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        ResultSet rset = null;
        Object maxValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }
        System.err.println("getMaxValueObject> " + whereSql);

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueObject> SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    maxValue = rset.getObject(1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueObject> " + sqlEx.getMessage());
                System.err.println("getMaxValueObject> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return maxValue;


    }

     public Date getMaxDateObject(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        ResultSet rset = null;
        Date maxValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }
        System.err.println("getMaxValueObject> " + whereSql);

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueObject> SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    maxValue = getDateFromResultSet(rset,1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueObject> " + sqlEx.getMessage());
                System.err.println("getMaxValueObject> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return maxValue;


    }
    public Date getMinValueDate(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        ResultSet rset = null;
        Date minValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueDate> SELECT MIN(" + column +
                        ") FROM " + table + " " + whereSql);

                rset = stment.executeQuery("SELECT MIN(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    minValue = rset.getTimestamp(1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueDate> " + sqlEx.getMessage());
                System.err.println("getMaxValueDate> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return minValue;


    }

    public Date getMaxValueDate(String table, String column, AmbOS_Session session, String whereSql) {

        Statement stment = null;
        int returnValue = 0;
        ResultSet rset = null;
        Date maxValue = null;
        if (whereSql.length() != 0) {
            whereSql = " WHERE " + whereSql;
        }

        if (session.getDbConnection() == null) {
            session.createConnection();
        }

        if (session.getDbConnection() != null) {

            try {
                stment = session.getDbConnection().createStatement();
                writeInLogFile("getMaxValueDate> SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);

                rset = stment.executeQuery("SELECT MAX(" + column +
                        ") FROM " + table + " " + whereSql);
                while (rset.next()) {
                    maxValue = rset.getTimestamp(1);
                }

                closeStatement(stment);
            } catch (SQLException sqlEx) {
                writeInLogFile("Error:getMaxValueDate> " + sqlEx.getMessage());
                System.err.println("getMaxValueDate> " + sqlEx.getMessage());

                closeStatement(stment);
            }
        }
        return maxValue;


    }

}
