package brilario;

import GaltaLio.TherOS_Format;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient {

    private long patient_nr = 0;

    //--------------------------------------------------------------------------
    // Anzahl der ET-Sitzungen seit der letzten Sup-Sitzung

    public Integer getAnzahlETseitletzteSupSitzung(AmbOS_Session session) {

        Vector<AmbOS_Sitzung> sitzungen = new Vector<AmbOS_Sitzung>();
        AmbOS_DataSource ds = new AmbOS_DataSource(session);

        String supSitzungen = "";


        String sqlWhere = initWhereCmd() + " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhere += " AND SITZUNGSTYPEN_NR IN " + session.getSupSitzungenIdAlsString();

        java.util.Date letzteSupSitzDatum = (java.util.Date) ds.getMaxValueObject(
                "SITZUNGEN",
                "SITZUNGS_DATUM",
                session,
                sqlWhere);

        String sqlWhereNew = initWhereCmd() + " AND sitzungs_datum>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(letzteSupSitzDatum);
        sqlWhereNew += " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhereNew += " AND SITZUNGSTYPEN_NR NOT IN " + session.getSupSitzungenIdAlsString();

        ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhereNew, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");

        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp != null && sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return new Integer(sitzungen.size());
    }


    //----------------------------------------------------------------------
    // nicht stattgefundene ET-Sitzungen GEPLANT UND UNGEPLANT (AUSGENOMMEN
    // Ablaufplan)

    public Vector getNichtStattGefundeneETSitzungen(AmbOS_Session session) {

        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>=" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        sqlWhere += " AND SITZUNGSTYPEN_NR NOT  IN " + session.getSupSitzungenIdAlsString();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");

        Vector sitzungenVec = myDataSource.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }

        return sitzungen;
    }

    //--------------------------------------------------------------------------
    // alle offenen Sitzungen
    // enthält auch Proba-Termine
    public Vector getAlleOffeneSitzungen(AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle offenen Sitzungen bis zur gegebenen Sitzung

    public Vector getAlleOffeneSitzungenSitzung(AmbOS_Session session, AmbOS_Sitzung s) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString()
                + " AND SITZUNGS_DATUM<=" + TherOS_Format.dateTostringToYYYYMMDDForDB(s.getDatum());
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle offene ET-Sitzungen

    public Vector getAlleETOffeneSitzungen(AmbOS_Session session) {

        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>="
                + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }

    //----------------------------------------------------------------------
    // offene Sitzungen gewisser Typ

    public Vector getOffeneSitzungenVomTyp(int sitzTypId, AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND SITZUNGSTYPEN_NR=" + sitzTypId + " AND (UNSICHTBAR IS NULL OR UNSICHTBAR='N')";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle Sitzungen gewisser Typ

    public Vector getAlleSitzungenVomTyp(int sitzTypId, AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTypId;
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //---------------------------------------------------------------------
    // alle Sitzungen gewisser Typ ab gegebenem Datum

    public Vector getAlleSitzungenVomTypAbDatum(int sitzTypId, AmbOS_Session session,
            java.util.Date datumAb) {
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datumAb);
        sqlWhere += " AND SITZUNGSTYPEN_NR=" + sitzTypId;
        sqlWhere += " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle Sitzungen ab Datum

    public Vector getAlleSitzungenAbDatum(AmbOS_Session session, java.util.Date datumAb) {
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>="
                + TherOS_Format.dateTostringToYYYYMMDDForDB(datumAb)
                + " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // alle Sitzungen ab Datum und gewissen Typen (auch unsichtbare)

    public Vector getAlleSitzungenAbDatumVomTypen(AmbOS_Session session,
            java.util.Date datumAb, String typenNr) {
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum>="
                + TherOS_Format.dateTostringToYYYYMMDDForDB(datumAb)
                + " AND sitzungs_datum<" + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere += " AND SITZUNGSTYPEN_NR IN (" + typenNr + ")";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    //--------------------------------------------------------------------------
    // nur stattgefundene Sitzungen vom gewissen Typen

    public Vector getAlleStattGefSitzungenVomTypen(AmbOS_Session session, String typenNr) {
        String sqlWhere
                = initWhereCmd()
                + " AND SITZUNGS_DATUM<"
                + TherOS_Format.getDateForAblaufPlanString();
        sqlWhere = sqlWhere + " AND SITZUNGSTYPEN_NR IN (" + typenNr + ")";
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector v = ds.getObjectArray();
        return v;
    }

    //---------------------------------------------------------------------
    // Rechnung erstellt?

    public boolean isRechnungErstellt(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        String sqlWhere = "DATUM>='" + quoteLiteral(dateVonStr) + "'"
                + " AND DATUM<='" + quoteLiteral(dateBisStr) + "'"
                + " AND KLIENT_NR=" + patient_nr;
        if (AmbOS_Session.ISDEBUG) {
            System.out.println(sqlWhere);
        }

        AmbOS_DataSource myDataSource
                = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "order by DATUM");

        Vector rechnungenVec = myDataSource.getObjectArray();
        if (rechnungenVec.size() > 0) {
            return true;
        }
        return false;
    }

    private static String quoteLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    //--------------------------------------------------------------------------
    // Rechnungen loeschen

    public boolean deleteRechnungen(AmbOS_Session session) {
        String sqlWhere = "DELETE FROM ZPT_RECHNUNG WHERE KLIENT_NR=" + patient_nr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        return ds.executeCommand(sqlWhere, session);
    }

    //-------------------------------------------------------------------------
    // Datum der letzten Sitzung dieses Patienten (alle Sitzungstypen)

    public java.util.Date getLetzteTherapieDatum(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String sqlWhere = initWhereCmd() + " AND sitzungs_datum<" + TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());

        java.util.Date letzteTherapieDatum = (java.util.Date) ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, sqlWhere);
        return letzteTherapieDatum;
    }

    //-------------------------------------------------------------------------
    // Datum der letzten ET-Therapie

    public java.util.Date getLetzteETTherapieDatum(AmbOS_Session session) {

        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            if (mySitzung.istEinzelTherapieTyp(session)) {
                sitzungen.add(mySitzung);
                letzteSitzung = mySitzung;
            }
        }
        if (letzteSitzung != null) {
            return letzteSitzung.getDatum();
        } else {
            return null;
        }
    }

    /*
     || letzte ET-Sitzung
     */
    
    public AmbOS_Sitzung getLetzteETTherapieSitzung(AmbOS_Session session) {

        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            if (mySitzung.istEinzelTherapieTyp(session)) {
                sitzungen.add(mySitzung);
                letzteSitzung = mySitzung;
            }
        }
        if (letzteSitzung != null) {
            return letzteSitzung;
        } else {
            return null;
        }
    }
    
    /*
     || letzte Sitzung mit Diagnostik
     */
    
    public AmbOS_Sitzung getLetzteDuSitzung(AmbOS_Session session) {

        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();

        String sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            // Sitzungstyp ermitteln
            if (mySitzung.istDiagnostikTermin(session)) {
                sitzungen.add(mySitzung);
                letzteSitzung = mySitzung;
            }
        }
        if (letzteSitzung != null) {
            return letzteSitzung;
        } else {
            return null;
        }
    }
   
    /*
     || letzte Sitzung mit Probatorik
     */
    
    public AmbOS_Sitzung getLetzteProbaSitzung(AmbOS_Session session) {

        AmbOS_Sitzung letzteSitzung = null;
        Vector sitzungen = new Vector();
        
        String sqlWhere = "";
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
            sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() 
                        + " AND PROBATORISCH='J' AND SITZUNGSTYPEN_NR IN(" + AmbOS_Session.probaTypenStr + ")";            
        } else {
            sqlWhere = initWhereCmd() + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString()
                    + " AND SITZUNGSTYPEN_NR IN(" + AmbOS_Session.probaTypenStr + ")";            
        }

        AmbOS_DataSource ds = new AmbOS_DataSource(
                session,
                "SITZUNGEN",
                "*",
                sqlWhere,
                "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        for (int i = 0; i < sitzungenVec.size(); i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            sitzungen.add(mySitzung);
            letzteSitzung = mySitzung;
        }
        if (letzteSitzung != null) {
            return letzteSitzung;
        } else {
            return null;
        }
    } 

    /*
     || letzte Sitzung gewisser Typ
     */

    public AmbOS_Sitzung getLetzteSitzung(AmbOS_Session session, int sitzTyp) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + sitzTyp;
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        if (sitzungenVec.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
            return sitzung;
        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------
    // letzte stattgefundene Sitzung gewisser Typen

    public AmbOS_Sitzung getLetztestattGefSitzungVomTypen(AmbOS_Session session, String typenNr) {
        String sqlWhere = initWhereCmd() + " AND SITZUNGSTYPEN_NR IN (" + typenNr + ")"
                + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(
                session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        if (sitzungenVec.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
            return sitzung;
        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------
    // letzte Sitzung (absolut)

    public AmbOS_Sitzung getLetzteSitzung(AmbOS_Session session) {
        String sqlWhere = initWhereCmd() + " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        if (sitzungenVec.size() > 0) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(0);
            return sitzung;
        } else {
            return null;
        }
    }

    
}
