package brilario;
import GaltaLio.TherOS_Format;
import java.util.Vector;

public class AmbOS_Utils {

    /*
     * Seeds and cleans up the global settings table, then renames roles, adds a placeholder
     * health insurance, closes open dienstleister roles and adds a default person record.
     */
    public static void setGlobal_Settings(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNG VON SITZUNGEN DES LETZTEN QUARTALS ERLAUBT?'";

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Bearbeitung von Sitzungen des letzten Quartals erlaubt?");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SUPERPASSWORT'";

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SUPERPASSWORT");
            gs.setValue("password");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='LEERLAUF_ZEIT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("LEERLAUF_ZEIT");
            gs.setValue("15");
            gs.setTechnisch("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPIE-ENDE-TYPEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPIE-ENDE-TYPEN");
            gs.setValue("14");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='ICD_FBNR'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);

            gs.setId(id.intValue());
            gs.setAttribute("ICD_FBNR");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNGSFRIST-THERAPIESITZUNG'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BEARBEITUNGSFRIST-THERAPIESITZUNG");
            gs.setValue("0");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG");
            gs.setValue("0");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMINE-FREI-GESCHALTET-FÜR'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMINE-FREI-GESCHALTET-FÜR");
            gs.setValue("3");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='GRUPPEN-THERAPIE-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("GRUPPEN-THERAPIE-AKTIV");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='FORSCHUNG-MODUL-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("FORSCHUNG-MODUL-AKTIV");
            gs.setValue("JA");
            gs.setVersteckt("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNG VON SITZUNGEN DES LETZTEN QUARTALS ERLAUBT?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Bearbeitung von Sitzungen des letzten Quartals erlaubt?");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='NÄCHSTE RECHNUNGSNUMMER'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Nächste Rechnungsnummer");
            gs.setValue("1");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='RECHNUNGSWÄHRUNG'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Rechnungswährung");
            gs.setValue("Euro");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SMTP-PORT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SMTP-Port");
            gs.setValue("587");
            gs.setTechnisch("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='PRIVATE-RECHNUNGEN-ERSTELLEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("PRIVATE-RECHNUNGEN-ERSTELLEN");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='USB-VERBINDUNG-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("USB-Verbindung-Aktiv");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-OHNE-PATIENT-ERLAUBT?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN-OHNE-PATIENT-ERLAUBT?");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        //Maximale TerminBuchungszeit
        String tmpStr = "Maximale TerminBuchungszeit( in Min)";
        sqlCmd = new StringBuilder("UPPER(ATTRIBUTE)='")
                .append(tmpStr.toUpperCase())
                .append("'")
                .toString();

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Maximale TerminBuchungszeit( in Min)");
            gs.setValue("60");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='KATAMNESE-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("KATAMNESE-AKTIV");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUTEN-PAT-ZUORDNUNG-SP'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUTEN-PAT-ZUORDNUNG-SP");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }


        sqlCmd = "UPPER(ATTRIBUTE)='MANDANTEN-PAT-ZUORDNUNG-SP'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("MANDANTEN-PAT-ZUORDNUNG-SP");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='VIDEO-SCHNITTSTELLE-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO-SCHNITTSTELLE-AKTIV");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='VIDEO-DATEI-PFAD'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO-DATEI-PFAD");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='GRAFIK-AUSDRUCK MIT KLARTEXT-NAME?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Grafik-Ausdruck mit Klartext-Name?");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUTEN-MELDUNGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUTEN-MELDUNGEN");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SITZUNGSTYPNR VON SKID-INTERVIEW'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SitzungstypNr von SKID-Interview");
            gs.setValue("0");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("SitzungstypNr von SKID-Interview");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='NACHRICHT, WENN SUPERVISION-SITZUNG ÜBERSPRUNGEN WIRD'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Nachricht, wenn Supervision-Sitzung übersprungen wird");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Nachricht, wenn Supervision-Sitzung übersprungen wird");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT-DARF-SITZUNGEN(ORGANISATORISCHE)-EINFÜGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINFÜGEN");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Therapeuten die organisatorische Sitzungen einfügen");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='LOG-DATEIEN SCHREIBEN?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Log-Dateien schreiben?");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Log-Dateien geschrieben werden.");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='KLONEN-AKTIV?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Klonen-Aktiv?");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob Patienten-Klonen aktiv ist.");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='GAS_TH'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("GAS_TH");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }


        sqlCmd = "UPPER(ATTRIBUTE)='GAS_PT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("GAS_PT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEGINN_ZEIT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BEGINN_ZEIT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='ENDE_ZEIT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("ENDE_ZEIT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TAKT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TAKT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TAKT_DIAGNOSTIK'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TAKT_DIAGNOSTIK");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='DSM_FBNR'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("DSM_FBNR");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='PROBA_TYPEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("PROBA_TYPEN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TH_BEGINN_TYPEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TH_BEGINN_TYPEN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='VIDEO'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-RAUM-PLAN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN-RAUM-PLAN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMIN_ANZEIGE_UPDATE_MIN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN_ANZEIGE_UPDATE_MIN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='ABRECHNUNGSPROGRAMM'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("ABRECHNUNGSPROGRAMM");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='MAIL_HOST'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("MAIL_HOST");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SYS_EMAIL'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SYS_EMAIL");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SYS_EMAIL_USER_NAME'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SYS_EMAIL_USER_NAME");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SYS_EMAIL_USER_PASSWD'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SYS_EMAIL_USER_PASSWD");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BONUS_MIN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BONUS_MIN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='USB-STICK-LESEN-DURCH-THERAPEUT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("USB-STICK-LESEN-DURCH-THERAPEUT");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Therapeuten die Daten aus USB-Stick in AmbOS einlesen dürfen(JA/Nein)");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='USB-STICK-VORBEREITEN-DURCH-THERAPEUT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("USB-STICK-VORBEREITEN-DURCH-THERAPEUT");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Therapeuten das  USB-Stick für Patienten vorberieten dürfen(JA/Nein)");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "ATTRIBUTE='Einrichtung von Supervisionsgruppen durch Supervisoren'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Einrichtung von Supervisionsgruppen durch Supervisoren");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Supervisoren die Supervisionsgruppen einrichten bzw. pflegen durfen");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("EXPORT-GRUND-PAUSCHALE");
            gs.setVersteckt("JA");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "ATTRIBUTE='RECHNUNGS-ZAHLUNGS-FRIST'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("RECHNUNGS-ZAHLUNGS-FRIST");
            gs.setVersteckt("JA");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        // delete unused entries from table ZPT_GLOBAL_SETTINGS
        Vector tmpVec = new Vector();
        tmpVec.add("BEGINN_ZEIT");
        tmpVec.add("ENDE_ZEIT");
        tmpVec.add("TAKT");
        tmpVec.add("TAKT_DIAGNOSTIK");
        tmpVec.add("DSM_FBNR");
        tmpVec.add("PROBA_TYPEN");
        tmpVec.add("GAS_TH");
        tmpVec.add("GAS_PT");
        tmpVec.add("SitzungstypNr von SKID-Interview");
        tmpVec.add("TH_BEGINN_TYPEN");

        tmpVec.add("BONUS_MIN");
        tmpVec.add("VIDEO");
        tmpVec.add("TERMIN-RAUM-PLAN");
        tmpVec.add("TERMIN_ANZEIGE_UPDATE_MIN");
        tmpVec.add("ABRECHNUNGSPROGRAMM");
        tmpVec.add("IV-PROJEKT");
        tmpVec.add("STANDORTID");
        tmpVec.add("SUPERPASSWORT");

        tmpVec.add("THERAPIE-ENDE-TYPEN");
        tmpVec.add("EXPORT-PATH");
        tmpVec.add("ICD_FBNR");

        tmpVec.add("BEARBEITUNGSFRIST-THERAPIESITZUNG");
        tmpVec.add("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG");
        tmpVec.add("LEERLAUF_ZEIT");
        tmpVec.add("TERMINE-FREI-GESCHALTET-FÜR");
        tmpVec.add("GRUPPEN-THERAPIE-AKTIV");

        tmpVec.add("FORSCHUNG-MODUL-AKTIV");
        tmpVec.add("SYS_EMAIL");
        tmpVec.add("SYS_EMAIL_USER_NAME");
        tmpVec.add("SYS_EMAIL_USER_PASSWD");
        tmpVec.add("MAIL_HOST");

        tmpVec.add("LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN");
        tmpVec.add("Bearbeitung von Sitzungen des letzten Quartals erlaubt?");
        tmpVec.add("AUSBILDUNGS-MODUL-AKTIV");
        tmpVec.add("Maximale TerminBuchungszeit( in Min)");

        tmpVec.add("THERAPEUTEN-MELDUNGEN");
        tmpVec.add("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN");
        tmpVec.add("PRIVATE-RECHNUNGEN-ERSTELLEN");
        tmpVec.add("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN");
        tmpVec.add("USB-Verbindung-Aktiv");
        tmpVec.add("TERMIN-OHNE-PATIENT-ERLAUBT?");
        tmpVec.add("THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN");
        tmpVec.add("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN");

        tmpVec.add("Rechnungswährung");
        tmpVec.add("SMTP-Port");
        tmpVec.add("Nächste Rechnungsnummer");
        tmpVec.add("KATAMNESE-AKTIV");

        tmpVec.add("THERAPEUTEN-PAT-ZUORDNUNG-SP");
        tmpVec.add("MANDANTEN-PAT-ZUORDNUNG-SP");
        tmpVec.add("VIDEO-SCHNITTSTELLE-AKTIV");
        tmpVec.add("VIDEO-DATEI-PFAD");
        tmpVec.add("Grafik-Ausdruck mit Klartext-Name?");

        tmpVec.add("Nachricht, wenn Supervision-Sitzung übersprungen wird");
        tmpVec.add("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINFÜGEN");
        tmpVec.add("Log-Dateien schreiben?");
        tmpVec.add("Klonen-Aktiv?");

        tmpVec.add("USB-STICK-LESEN-DURCH-THERAPEUT");
        tmpVec.add("USB-STICK-VORBEREITEN-DURCH-THERAPEUT");

        tmpVec.add("THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN");
        tmpVec.add("Einrichtung von Supervisionsgruppen durch Supervisoren");

        tmpVec.add("EXPORT-GRUND-PAUSCHALE");
        tmpVec.add("RECHNUNGS-ZAHLUNGS-FRIST");


        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", "", "ORDER BY ID");

        Vector v2 = ds.getObjectArray();
        for (int i = 0; i < v2.size(); i++) {
            AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v2.elementAt(i);
            if (!tmpVec.contains(glbObjekt.getAttribute())) {
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }

        }

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", "", "ORDER BY ATTRIBUTE");
        v = ds.getObjectArray();

        int id = 100;
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting) v.elementAt(i);

            if (gs.getAttribute().equals("FORSCHUNG-MODUL-AKTIV")) {
                gs.setVersteckt("JA");
                gs.setRemarks("Forscher-Modul aktiv (JA/Nein), Wird über AmbOS-Nutzungslizenz verwaltet");
                gs.setGs_Id(0);
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("EXPORT-GRUND-PAUSCHALE")) {
                gs.setRemarks("");
                gs.setVersteckt("JA");
                gs.setTechnisch("Nein");
                gs.setGs_Id(0);
            } else if (gs.getAttribute().equals("BEGINN_ZEIT")) {
                gs.setRemarks("Uhrzeit:Raster-Beginnzeit für Terminplan, wird einmal anfangs festgelegt.");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(1);
            } else if (gs.getAttribute().equals("ENDE_ZEIT")) {
                gs.setRemarks("Terminplan: Uhrzeit, bis zu der das Zeit-Raster des Terminplans gehen soll. Für 22:00 Uhr tragen Sie bitte ein: 22 ");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(2);
            } else if (gs.getAttribute().equals("TAKT")) {
                gs.setRemarks("Terminplan für Therapiesitzungen: Zeitraster für Enzeltherapie-Terminplan in Minuten. Wenn Sie beispielsweise ein 60-Minuten-Raster wählen wollen, tragen Sie bitte ein: 60 ");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(3);
            } else if (gs.getAttribute().equals("TAKT_DIAGNOSTIK")) {
                gs.setRemarks("Terminplan für Sondersitzungen: Zeitraster für Sondersitzungen-Terminplan (Diagnostik, Projekte)");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(4);
            } else if (gs.getAttribute().equals("DSM_FBNR")) {
                gs.setRemarks("Dies ist der DSM-Fragebogen, dessen Diagnose-Eintragungen für verschiedene diagnosespezifische Einstellungen des Programms benutzt werden; tragen Sie die interne Nummer des  Fragebogens ein");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(5);
            } else if (gs.getAttribute().equals("ICD_FBNR")) {
                gs.setRemarks("Dies ist der ICD-Fragebogen, dessen Diagnose-Eintragungen für verschiedene diagnosespezifische Einstellungen des Programms benutzt werden; tragen Sie die interne Nummer des  Fragebogens ein.");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(6);
            } else if (gs.getAttribute().equals("PROBA_TYPEN")) {
                gs.setRemarks("Nummer all der Sitzungtypen, die zu den probatorische Sitzungen gehören. Wird benutz, um z.B. bei der Abrechnung probatorische Sitzungen  von regulären Sitzungen zu unterscheiden.");
                gs.setGs_Id(7);
            } else if (gs.getAttribute().equals("TH_BEGINN_TYPEN")) {
                gs.setRemarks("Nummer all jener Sitzungstypen, mit denen eine Therapie beginnen kann, gegebenenfalls durch Komma getrennt.");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(8);
            } else if (gs.getAttribute().equals("THERAPIE-ENDE-TYPEN")) {
                gs.setRemarks("Nummern von Sitzungstypen, mit denen eine Therpie enden kann. Dies dient dazu, automatisch festzustellen , dass die Therpie beendet ist. Wenn eine  dieser Sitzungstypen stattfindet, wird automatisch der Status der Therapie auf \"beendet\" gesetzt.");
                gs.setGs_Id(9);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SitzungstypNr von SKID-Interview")) {
                gs.setRemarks("In der Regel werden die Diagnosen in unterschiedlichen Sitzungen mittels des" +
                        "ICD- oder DSM-Fragebogens erhoben (siehe Nrn. 5 und 6). An dieser Stelle wird nun festgelegt," +
                        "die in welcher Sitzung (oder welchen Sitzungen, es können mehrere Sitzungen, mit Semikolon getrennt, eintragen" +
                        "werden) erhobenen Diagnosen für die verschiedenen Funktionen verwendet werden sollen, zB. für die Ausgabe in Rechnungen, für die" +
                        "Aufnahme störungsspezifischer Tests in Testpläne, Export zu" +
                        "Abrechnungsprogrammen.  Wenn das Feld leer ist oder 0 eingetragen wurde, werden an den entsprechenden Stellen alle ICD-/DSM-FB- Ergebnisse angeboten.");
                gs.setGs_Id(10);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("GAS_TH")) {
                gs.setRemarks("Nummer des GAS-Fagebogens für Therapeuten; wird zur automatischen Einfügung der individuellen Ziele benötigt.");
                gs.setGs_Id(11);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("GAS_PT")) {
                gs.setRemarks("Nummer des GAS-Fagebogens für Patienten; wird zur automatischen Einfügung der individuellen Ziele benötigt.");
                gs.setGs_Id(12);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("VIDEO")) {
                gs.setRemarks("Video-Verwaltung-Modul aktiv (JA/Nein)");
                gs.setGs_Id(13);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMIN-RAUM-PLAN")) {
                gs.setRemarks("Terminplan-Module aktiv (JA/Nein)");
                gs.setGs_Id(14);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("GRUPPEN-THERAPIE-AKTIV")) {
                gs.setRemarks("Gruppen-Therapie-Modul aktiv (JA/Nein)");
                gs.setGs_Id(15);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("AUSBILDUNGS-MODUL-AKTIV")) {
                gs.setRemarks("Ausbildungs-Modul aktiv (JA/Nein)");
                gs.setGs_Id(16);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Klonen-Aktiv?")) {
                gs.setRemarks("Mit dieser Schalter kann man die Patienten-Klon-Funtion ein und ausschalten(JA/Nein)");
                gs.setGs_Id(17);
            } else if (gs.getAttribute().equals("KATAMNESE-AKTIV")) {
                gs.setRemarks("Aktivierung des Moduls Katamnese  – JA/Nein");
                gs.setGs_Id(18);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("VIDEO-SCHNITTSTELLE-AKTIV")) {
                gs.setRemarks("Aktivierung der Schnittstelle für Video-Auszeichnungen nach Berner Modell - JA/Nein");
                gs.setGs_Id(19);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("VIDEO-DATEI-PFAD")) {
                gs.setRemarks("Sofern VIDEO-SCHNITTSTELLE-AKTIV aktiviert: Pfad für die Video-Informationsdatei, AmbOS liest diese Datei und trägt die Videoinformationen bei der jeweiligen Sitzung");
                gs.setGs_Id(20);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMIN_ANZEIGE_UPDATE_MIN")) {
                gs.setRemarks("Update-Intervall in Minuten für Terminplan-Anzeige");
                gs.setGs_Id(21);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMINE-FREI-GESCHALTET-FÜR")) {
                gs.setRemarks("Anzahl der Wochen, für die Termine (von Therapeuten) im Voraus geplant werden können");
                gs.setGs_Id(22);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMIN-OHNE-PATIENT-ERLAUBT?")) {
                gs.setRemarks("Ob die Therapeuten die Termine ohne Patienten vereinbaren dürfen");
                gs.setGs_Id(23);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Maximale TerminBuchungszeit( in Min)")) {
                gs.setRemarks("Wie lang darf ein Termin maximal sein, den Therapeuten für sich reservieren können ( in Min)?");
                gs.setGs_Id(24);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("ABRECHNUNGSPROGRAMM")) {
                gs.setRemarks("Welches Praxis-Programm (für Daten-Export/-Import) wird benutzt? Namen eintragen, sonst -KEIN-");
                gs.setGs_Id(25);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("EXPORT-PATH")) {
                gs.setValue("");
                gs.setRemarks("Speicherort für den Daten-Export /-Import aus dem in das Praxis-Abrechnungs-Programm.");
                gs.setGs_Id(26);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("IV-PROJEKT")) {
                gs.setRemarks("AmbOS wird benutzt im Rahmen eines IV-Projekt (spezielle Version von AmbOS erforderlich)");
                gs.setGs_Id(27);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("STANDORTID")) {
                gs.setRemarks("Falls Einsatz von AmbOS im Rahmen eines IV-Projekt: Eingabe der Standort-ID des IV-Projekts");
                gs.setGs_Id(28);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("BEARBEITUNGSFRIST-THERAPIESITZUNG")) {
                gs.setRemarks("Zeitspanne (in Tagen nach Stattfinden des Termins), innerhalb derer die Fragebogen zu Therapiesitzungen noch eingegeben werden dürfen (0 für beliebig)");
                gs.setGs_Id(29);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG")) {
                gs.setRemarks("Zeitspanne (in Tagen nach Stattfinden des Termins), innerhalb derer die Fragebogen zu Diagnostiksitzungen noch eingegeben werden dürfen (0 für beliebig)");
                gs.setGs_Id(30);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SUPERPASSWORT")) {
                gs.setRemarks("Superpasswort für AmbOS, um wichtige Daten ändern zu können.");
                gs.setGs_Id(31);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("MAIL_HOST")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Mail-Server für Mail-Versand durch AmbOS");
                gs.setGs_Id(32);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("SMTP-Port")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Port-Nummer für Mail-Versand durch AmbOS");
                gs.setGs_Id(33);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("SYS_EMAIL")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Mail-Addresse für Mail-Versand durch AmbOS");
                gs.setGs_Id(34);
            } else if (gs.getAttribute().equals("SYS_EMAIL_USER_NAME")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Benutzer-Name (Absender) für Mail-Versand durch AmbOS");
                gs.setGs_Id(35);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("SYS_EMAIL_USER_PASSWD")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Passwort für Mail-Versand durch AmbOS");
                gs.setGs_Id(36);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN")) {
                gs.setRemarks("Möglichkeit, einen für alle Kohorte gleichen Leitungskatalog zu definieren.");
                gs.setGs_Id(37);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Bearbeitung von Sitzungen des letzten Quartals erlaubt?")) {
                gs.setRemarks("Dürfen Therapeuten noch Sitzungen des letzten Quartal eingeben? JA/Nein");
                gs.setGs_Id(38);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUTEN-MELDUNGEN")) {
                gs.setRemarks("Beim Start des Dienstleister-Moduls sollen die Therapeuten Meldung über \n" +
                        "versäumte Sitzungen  bekommen");
                gs.setGs_Id(39);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUTEN-PAT-ZUORDNUNG-SP")) {
                gs.setRemarks("Beim Import von Patienten aus dem Praxis-Programm soll  die Patienten-Therapeut-Zuordnung in AmbOS überrnommen werden - JA/Nein  ");
                gs.setGs_Id(40);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("MANDANTEN-PAT-ZUORDNUNG-SP")) {
                gs.setRemarks("Beim Import von Patienten aus dem Praxis-Programm soll  die Patienten-Mandant-Zuordnung in AmbOS überrnommen werden  - JA/Nein  ");
                gs.setGs_Id(41);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN")) {
                gs.setRemarks("Festlegung einer Zeitspanne ( in Tagen), innerhalb derer Therapeuten  die Sitzungsdaten eingeben können: 0 = am gleichen Tag; -1 belebig lange");
                gs.setGs_Id(42);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN")) {
                gs.setRemarks("Dürfen die Therapeuten Tests in die Patienten-Testpläne einfügen? – JA/Nein");
                gs.setGs_Id(43);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN")) {
                gs.setRemarks("Dürfen  Therapeuten Tests aus Patienten-Testplänen löschen? – JA/Nein");
                gs.setGs_Id(44);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN")) {
                gs.setRemarks("Durch dieser Variable wird Anzahl der Tage festgelegt,\n in der die  Therapeuten Sitzungen eingeben müssen(0 ist deaktiviert)");
                gs.setGs_Id(45);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Nachricht, wenn Supervision-Sitzung übersprungen wird")) {
                gs.setRemarks("Es wird eine Mitteilung an Supervisor geschickt, wenn der Therapeut bei einem Patienten in Ablaufplan die Supervisionssitzung, die als nächste fällig ist, überspringt");
                gs.setGs_Id(46);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINFÜGEN")) {
                gs.setRemarks("Ob die Therapeuten in Ablaufplan bei Patienten die Sitzungen einfügen dürfen");
                gs.setGs_Id(47);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("PRIVATE-RECHNUNGEN-ERSTELLEN")) {
                gs.setRemarks("Aktivierung des Moduls Private Rechnungen – JA/Nein");
                gs.setGs_Id(48);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Rechnungswährung")) {
                gs.setRemarks("Währung für die Rechnungen; erscheint so auf Rechnungen");
                gs.setGs_Id(49);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Nächste Rechnungsnummer")) {
                gs.setRemarks("Rechnungsnummern werden automatisch hochgezählt. Man kann sie auch per Hand ändern");
                gs.setGs_Id(50);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN")) {
                gs.setRemarks("Wenn aktiv, wird anstelle der Patienten-Chiffre die Therapeuten-bezogene Fall-ID verwendet, bestehend aus der Therapeutennummer (vier stellig) und der fortlaufenden Nummerierung der Patienten dieses Therapeuten (zweistellig).");
                gs.setGs_Id(51);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Grafik-Ausdruck mit Klartext-Name?")) {
                gs.setRemarks("Bei Einstellung \"NEIN\" wird bei den PDF – Ausgaben von Tabellen und Grafiken statt der Patienten-Namen gegebenenfalls die Patienten-Chiffre bzw. –sofern die Variable 51 (Patienten-Fall-ID-automatisch-generieren) auf \"ja\" gestellt ist – die Patienten-orientierte Fall-ID ausgegeben; bei Einstellung \"Ja\" wird der Patientenname ausgegeben.");
                gs.setGs_Id(52);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("USB-Verbindung-Aktiv")) {
                gs.setRemarks("Durch dieser Variable wird Modul USB-Testung aktiviert");
                gs.setGs_Id(53);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("LEERLAUF_ZEIT")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Für Dienstleister-Modul. Wenn innerhalb dieser Zeit nichts am Computer gemacht wird, \tschaltet sich das Programm automatisch ab (0 nicht aktiv)");
                gs.setGs_Id(54);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("BONUS_MIN")) {
                gs.setRemarks("Zeitfenster (in Minuten) für Bonus-System (Bonus-System: Werden Fragebögen von  Therapeuten innerhalb des hier definierten Zeitfensters nach Ende der Therapiesitzung beantwortet, erhalten sie eine zusätzliche finanzielle Bonuszahlung)");
                gs.setGs_Id(55);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Log-Dateien schreiben?")) {
                gs.setRemarks("Um Fehler zu finden werden AmbOS  die Benutzer-Aktionen protokolieren(JA/Nein)");
                gs.setGs_Id(56);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN")) {
                gs.setRemarks("Ob die Therapeuten die Supervisionssitzungen eintragen dürfen(JA/Nein)");
                gs.setGs_Id(57);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Einrichtung von Supervisionsgruppen durch Supervisoren")) {
                gs.setRemarks("Ob die Supervisoren die Supervisionsgruppen einrichten bzw. pflegen durfen(JA/Nein)");
                gs.setGs_Id(58);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("USB-STICK-VORBEREITEN-DURCH-THERAPEUT")) {
                gs.setGs_Id(59);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("USB-STICK-LESEN-DURCH-THERAPEUT")) {
                gs.setGs_Id(60);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            }

            session.ds.executeCommand(gs.getUpdateCmd(), session);
        }

        String st12 = "UPDATE ZPT_ROLLEN SET ROLLE='VERWALTUNG-BESCHRÄNKT' WHERE ROLLE='VERWALTUNG_BESCHRÄNKT'";
        ds.executeCommand(st12, session);

        String st11 = "UPDATE ZPT_ROLLEN SET ROLLE='FB-ASSISTENT' WHERE ROLLE='FB_ASSISTANT' OR ROLLE='FB_ASSISTENT'";
        ds.executeCommand(st11, session);

        ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", "NAME='A-Krankenkasse noch nicht eingetragen!'", "");
        Vector v4 = ds.getObjectArray();
        if (v4.size() == 0) {
            AmbOS_Krankenkasse kk = new AmbOS_Krankenkasse();
            kk.setID(0);
            kk.setName("A-Krankenkasse noch nicht eingetragen!");
            ds.executeCommand(kk.getInsertCmd(), session);
        }

        ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_ROLLEN", "*", "", "order by ROLLENNR");
        Vector v1 = ds.getObjectArray();
        for (int i = 0; i < v1.size(); i++) {
            AmbOS_Dienstleister_Rollen rolleDienst = (AmbOS_Dienstleister_Rollen) v1.elementAt(i);
            if (rolleDienst.getVon() != null && rolleDienst.getBis() == null) {
                rolleDienst.setBis(TherOS_Format.stringToDateToDDMMYYYY("31.12.2013"));
                ds.executeCommand(rolleDienst.getUpdateCmd(), session);
            }
        }

        ds = new AmbOS_DataSource(session, "PERSON", "*", "ID=0", "");
        Vector vec = ds.getObjectArray();
        if (vec.size() == 0) {
            AmbOS_Person obNew = new AmbOS_Person();
            obNew.setId(0);
            obNew.setName("--");
            obNew.setRole("WIEDERHOLUNG");
            obNew.setTestId(1);
            ds.executeCommand(obNew.getInsertCmd(), session);
        }
    }
}
