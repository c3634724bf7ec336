package brilario;
import GaltaLio.TherOS_Format;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AmbOS_Patient {

    private Vector ablaufplan = new Vector();

    public void insertNewSitzungMitTestErgebnisse(AmbOS_Sitzungstyp sitzTyp,
            AmbOS_Sitzung alteSitzung, int no, AmbOS_Session session) {
        Calendar calenderDate = Calendar.getInstance();
        AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
        neuSitzung.setKlient_nr(getPatient_nr());
        neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
        neuSitzung.setTherapeut_nr(getTherapeut_nr());
        neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
        if (sitzTyp.istPatBearbeiter()) {
            neuSitzung.setBearbeiter_Pat("J");
        } else {
            neuSitzung.setBearbeiter_Pat("N");
        }
        neuSitzung.setMerkmal("-");
        if (alteSitzung != null && alteSitzung.isStattGefunden()) {
            neuSitzung.setDatum(alteSitzung.getDatum());
        } else {
            Date date = TherOS_Format.getDateForAblaufPlan();
            calenderDate.setTime(date);
            calenderDate.add(Calendar.DATE, (1+no));
            neuSitzung.setDatum(calenderDate.getTime());
        }
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        Long sitzId = ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
        neuSitzung.setSitzungs_nr(sitzId);
        ds.executeCommand(neuSitzung.getInsertCmd(session), session);
        neuSitzung.speicherTestplan(session, null, null, getProjCombNr(),
                getDiagnosenVonLetztenSitzungVec(session));
        if (alteSitzung != null && alteSitzung.isStattGefunden()) {
            Vector testPlanVomAlteSitzung = alteSitzung.getTestplan();
            Vector testPlanVomNeuSitzung = neuSitzung.getTestplan();
            int size = testPlanVomAlteSitzung.size();
            for (int i = 0; i < size; i++) {
                AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testPlanVomAlteSitzung.elementAt(i);
                if (sts.istTestCompleted(session)) {
                    int sizeNewPlan = testPlanVomNeuSitzung.size();
                    for (int j = 0; j < sizeNewPlan; j++) {
                        AmbOS_Sitzung_Testsession stsNew = (AmbOS_Sitzung_Testsession) testPlanVomNeuSitzung.elementAt(j);
                        if (sts.getTestId() == stsNew.getTestId()) {
                            ds.executeCommand(stsNew.getDeleteCmd(), session);
                            sts.setSitzungs_nr(stsNew.getSitzungs_nr());
                            ds.executeCommand(sts.getInsertCmd(), session);
                        }
                    }
                }
            }
        }
    }

    public Vector getStattGefundeneSitzungen(AmbOS_Session session) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    public Vector getStattGefundeneSitzungen_1(AmbOS_Session session) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }

    public Vector getStattGefundeneSitzungenVonBis(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM DESC");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }



    public AmbOS_Sitzung getLetzteStattGefundeneSitzung(AmbOS_Session session){
        Vector sitzungen =getStattGefundeneSitzungen(session);
        if(sitzungen.size() > 0){
            return (AmbOS_Sitzung)sitzungen.elementAt(0);
        }
        return null;
    }


/**
     * Get statgefundene Einzeltherapie Sitzungen von bis Datum
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     */
    public Vector getStattGefundeneETSitzunenVonBisNew(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }


    /**
     * Get statgefundene Einzeltherapie Sitzungen bis Datum
     *
     * @param session
     * @param dateBisStr
     */
    public Vector getStattGefundeneETSitzunenBis(AmbOS_Session session,
            String dateBisStr) {
         Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }


    public Vector getStattGefundeneETSitzunenVon(AmbOS_Session session,
            String dateVonStr) {
         Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }

    /**
     * 
     * Get Anzahl der Sitzungen fue einen Abrechnungsziffer für ein Quatal
     *
     * @param session
     * @param quartalInput
     * @param abrechnungsZffer
     */
    public int getAnzahlSitzunenFueQuatalFuerAbrechnungsZiffer(AmbOS_Session session,
            String quartalInput, String abrechnungsZffer) {
        int quartalIn = 0;
        int quartal = 0;
        int year = 0;
        try {
            quartalIn = Integer.parseInt(quartalInput);
            quartal = Integer.parseInt(quartalInput.substring(0, 1));
            year = Integer.parseInt(quartalInput.substring(1));
        } catch (Exception ex) {
            if (AmbOS_Session.ISDEBUG) {
                System.out.println(ex.getMessage());
            }
        }
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DATE, 1);
        currentDate.set(Calendar.YEAR, year);
        if (quartal == 1) {
            currentDate.set(Calendar.MONTH, 0);
        } else if (quartal == 2) {
            currentDate.set(Calendar.MONTH, 3);

        } else if (quartal == 3) {
            currentDate.set(Calendar.MONTH, 6);

        } else if (quartal == 4) {
            currentDate.set(Calendar.MONTH, 9);

        }
        Date vonIn = currentDate.getTime();
        Date von = TherOS_Format.setTimeOnZero(vonIn);
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE, maxNoOfDay);
        Date bisIn = currentDate.getTime();
        Date bis = TherOS_Format.setTimeOnZero(bisIn);
        String dateVonStr = TherOS_Format.dateTostringToYYYYMMDDForDB(von);
        String dateBisStr = TherOS_Format.dateTostringToYYYYMMDDForDB(bis);
        int quartalSitzAnzahl = 0;
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>="+dateVonStr
                +" AND SITZUNGS_DATUM<="+dateBisStr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp.istVomAbrechnugsZiffer(abrechnungsZffer)) {
                quartalSitzAnzahl += mySitzung.getMultiplikator(session);
            }
        }
        return quartalSitzAnzahl;
    }

    /**
     * Sitzungen FÜR EINE SPEZIFIC TYPEN
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     * @param sitzTypenNr
     */
    public Vector getStattGefundeneSitzunenVonBisMitNrString(
            AmbOS_Session session, String dateVonStr, String dateBisStr,
            String sitzTypenNr) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr+"' AND "+sitzTypenNr;
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = ds.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get stattgefundene Einzeltherapie Sitzungen
     *
     * @param session
     */
    public Vector getStattGefundeneETSitzunen(AmbOS_Session session) {
        Vector sitzungen = new Vector();
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM<"+
                TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
            if (sitzTyp != null && sitzTyp.istEinzelTherapieTyp()) {
                sitzungen.add(mySitzung);
            }
        }
        return sitzungen;
    }


    /**
     * Get statgefundeneSitzunen bezhuelt von Patient selbst
     *
     * @param session
     */
    public Vector getStattGefundeneSitzunenPatBezBewill(AmbOS_Session session) {
        Vector bewilVec = getPatientenBewilligungen();
        Vector sitzungen = new Vector();
        int size = ablaufplan.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            if (mySitzung.isStattGefunden()) {
                AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
                // Look if Sitzung in der Bewilligung ist
                int size1 = bewilVec.size();
                for (int k = 0; k < size1; k++) {
                    AmbOS_Patient_Bewilligung bewi = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(k);
                    if (sitzTyp != null && sitzTyp.istVomAbrechnugsZiffer(bewi.getBewill_ziffer(session))) {
                        // pruefe ob diese Sitzung Probatorisch ist
                        // wenn ja dann nicht adden
                        if (!mySitzung.istProbatorisch(session)) {
                            sitzungen.add(mySitzung);
                        }
                        break;
                    }
                }
            }
        }
        return sitzungen;
    }


    /**
     * Get stattgefundeneSitzunen bezahlt vmon Bezugsperson
     *
     * @param session
     */
    public Vector getStattGefundeneSitzunenBezugspersonezBewill(AmbOS_Session session) {
        Vector bewilVec = getBezugspersonBewilligungen(session);
        Vector sitzungen = new Vector();
        int size = ablaufplan.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
            if (mySitzung.isStattGefunden()) {
                AmbOS_Sitzungstyp sitzTyp = mySitzung.getSitzungsTyp(session);
                // Look if Sitzung in der Bewilligung ist
                int size1 = bewilVec.size();
                for (int k = 0; k < size1; k++) {
                    AmbOS_Patient_Bewilligung bewi = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(k);
                    if (sitzTyp.istVomAbrechnugsZiffer(bewi.getBewill_ziffer(session))) {
                        // pruefe ob diese Sitzung Probatorisch ist
                        // wenn ja dann nicht adden
                        if (!mySitzung.istProbatorisch(session)) {
                            sitzungen.add(mySitzung);
                        }
                        break;
                    }
                }
            }
        }
        return sitzungen;
    }


    /**
     * 
     * Get Abbrechen Bar stattgefundene Sitzungen
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     */
    public Vector getStattGefundeneSitzunenVonBisFuerAbrechnung(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {
        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr+"'";
        Vector abbrechenBareSitzungen = new Vector();
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        int size = sitzungenVec.size();
        for (int i = 0; i < size; i++) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
            if (sitzung.istAbbrechenBar(session)) {
                abbrechenBareSitzungen.add(sitzung);
            }
        }
        return abbrechenBareSitzungen;
    }


    /**
     * Get Sitzungen für die gesendets Typen
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     * @param typen
     */
    public Vector getStattGefundeneSitzunenVonBisVonTypen(AmbOS_Session session,
            String dateVonStr, String dateBisStr, String typen) {

        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr
                +"' AND SITZUNGSTYPEN_NR IN"+typen;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get noch nicht abgerechnete Sitzungen von bis Datum für Rechnung
     *
     * @param session
     * @param dateVonStr
     * @param dateBisStr
     */
    public Vector getStattGefundeneSitzunenVonBisForRechnung(AmbOS_Session session,
            String dateVonStr, String dateBisStr) {

        String sqlWhere = initWhereCmd()+
                " AND SITZUNGS_DATUM>='"+dateVonStr
                +"' AND SITZUNGS_DATUM<='"+dateBisStr
                +"' AND RECH_ID=0";
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get stattgefundene Sitzungen von Typen
     *
     * @param session
     * @param typen
     */
    public Vector getStattGefundeneSitzunenVonTypen(AmbOS_Session session,
          String typen) {
        String sqlWhere = initWhereCmd()+
                "  AND SITZUNGSTYPEN_NR IN"+typen;
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                "SITZUNGEN",
                "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
        Vector sitzungenVec = myDataSource.getObjectArray();
        return sitzungenVec;
    }


    /**
     * Get Datum der letzten Supervision Sitzung als String
     *
     * @param session
     */
    public String getLetSupSitzungDatumStr(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String sqlWhere = initWhereCmd();
        sqlWhere = sqlWhere + " AND sitzungs_datum<"+
                TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhere = sqlWhere+" AND SITZUNGSTYPEN_NR IN "+session.getSupSitzungenIdAlsString();
        Date letzteSupSitzDatum = (Date) ds.getMaxValueObject(
                "SITZUNGEN",
                "SITZUNGS_DATUM", session,
                sqlWhere);
        return TherOS_Format.dateTostringToDDMMYYYYToShow(letzteSupSitzDatum);
    }


     /**
     * get Datum der letzten Supervision Sitzung
     *
     * @param session
     */
    public Date getLetSupSitzungDatum(AmbOS_Session session) {
        String sqlWhere = initWhereCmd();
        sqlWhere = sqlWhere + " AND sitzungs_datum<"+
                TherOS_Format.dateTostringToYYYYMMDDForDB(TherOS_Format.getDateForAblaufPlan());
        sqlWhere = sqlWhere+" AND SITZUNGSTYPEN_NR  IN "+session.getSupSitzungenIdAlsString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        Date date = ds.getMaxDateObject("SITZUNGEN",
                                      "SITZUNGS_DATUM",session,
                                      sqlWhere);
        return date;
    }
}
