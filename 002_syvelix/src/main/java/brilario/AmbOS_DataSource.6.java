package brilario;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Maps the rows of the current query result into lists of entity objects, one getter per entity
 * type; each getter reads the result set from fetch() and builds one object per row.
 */
public class AmbOS_DataSource
{
    private AmbOS_Session session;
    /**
     * Every getter only fills its list when this flag is false; when it is true, the rows are
     * skipped and the returned list stays empty.
     */
    private boolean allCols = false;

    /**
     * Returns one criteria entry per row; the list is empty when fetch() yields null, when allCols
     * is true, or when reading fails before the first row.
     */
    Vector getAmbos_Testauswahl_KritVec()
    {
        Vector objectArry = new Vector();
        AmbOS_Testauswahl_Krit object = null;

        // All getters share this one result set, so each call consumes whatever query was last
        // prepared; calling two getters in a row reads the same cursor, and the second may find it
        // exhausted.
        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                // With allCols true, the try block falls through without reading, so the method
                // returns the empty list from the final return.
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Testauswahl_Krit();
                        // Column names must match the query's select list exactly; a missing
                        // column raises SQLException and ends the loop, keeping only the rows
                        // already added.
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setBeiSitzTyp(getIntFromResultSet(rs, "BEI_SITZTYP"));
                        object.setTestauswahlTest(getIntFromResultSet(rs, "TESTAUSWAHL_TESTID"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        object.setAntwortValue(getIntFromResultSet(rs, "ANTWORT_VALUE"));
                        object.setTest2Insert(getIntFromResultSet(rs, "TESTID2INSERT"));
                        object.setInSitzTyp(getIntFromResultSet(rs, "IN_SITZTYP"));
                        object.setBeiBearbeiter(getIntFromResultSet(rs, "BEI_BEARBEITER"));
                        object.setBeiProjekt(getIntFromResultSet(rs, "BEI_PROJEKTID"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));

                        objectArry.add(object);
                    }
                    // This early return skips nothing here but means the statement behind the
                    // result set is not closed by this method.
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                // Failures are only printed, so callers cannot tell a read error from an empty
                // result; the partially filled list is still returned.
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one institute access entry per row; VON and BIS are read straight from the result
     * set, so SQL NULL dates arrive as null.
     */
    Vector getAmbos_Patienten_ZugriffInstitutVector()
    {
        Vector objectArry = new Vector();
        AmbOS_Patient_ZugriffInstitut object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Patient_ZugriffInstitut();
                        // The client number is read as a long, unlike the int ids of the other
                        // entities.
                        object.setKlientNr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setBehandNrInIV(getStringFromResultSet(rs, "BEHANDLER_INST_IV"));
                        object.setVon(rs.getDate("VON"));
                        object.setBis(rs.getDate("BIS"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one module-to-institution link per row; both dates come directly from the result set
     * and may be null when the column is NULL.
     */
    Vector getAmbos_KL_Modul_BehandlerInstitutionVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KL_Modul_BehandlerInstitution object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KL_Modul_BehandlerInstitution();
                        object.setKlient_nr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setModulId(getIntFromResultSet(rs, "MODUL_ID"));
                        object.setBehandInstId(getIntFromResultSet(rs, "BEHAND_INSTITUT_ID"));
                        object.setDatum(rs.getDate("DATUM"));
                        object.setStatus(getStringFromResultSet(rs, "STATUS"));
                        object.setRueckMeldDatum(rs.getDate("RUECKMELD_DATUM"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one institute entry per row, including its connection settings for a separate
     * database.
     */
    Vector getAmbosIV_InstitutenVec()
    {
        Vector objectArry = new Vector();
        AmbOS_IV_Instituten object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_IV_Instituten();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setInstitut_name(getStringFromResultSet(rs, "INSTITUT_NAME"));
                        object.setDbLocation(getStringFromResultSet(rs, "DB_LOCATION"));
                        object.setDbUser(getStringFromResultSet(rs, "DB_USER"));
                        object.setDbPassword(getStringFromResultSet(rs, "DB_PASSWORD"));
                        object.setDbSSL(getStringFromResultSet(rs, "DB_SSL"));
                        object.setDbname(getStringFromResultSet(rs, "DB_NAME"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        // The project id column is read as a string here, while other entities
                        // read project ids as int.
                        object.setIvProjekID(getStringFromResultSet(rs, "IV_PROJEKT_ID"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one project-to-institute pairing per row; HAUPT_INST is kept as the raw string
     * value.
     */
    Vector getAmbosIV_Projekt2InstitutVec()
    {
        Vector objectArry = new Vector();
        AmbOS_IV_Projekt2Institut object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_IV_Projekt2Institut();
                        object.setProjekt_id(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setInstitut_id(getIntFromResultSet(rs, "INSTITUT_ID"));
                        object.setHaupt_inst(getStringFromResultSet(rs, "HAUPT_INST"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one case manager per row.
     */
    Vector getAmbosIV_CasemanagerVec()
    {
        Vector objectArry = new Vector();
        AmbOS_Casemanager object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Casemanager();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setCasemanager_name(getStringFromResultSet(rs, "CASEMANAGER_NAME"));
                        object.setTel(getStringFromResultSet(rs, "TEL"));
                        object.setFax(getStringFromResultSet(rs, "FAX"));
                        object.setStrasse(getStringFromResultSet(rs, "STRASSE"));
                        object.setStadt(getStringFromResultSet(rs, "STADT"));
                        object.setEmail(getStringFromResultSet(rs, "EMAIL"));
                        object.setPasswort(getStringFromResultSet(rs, "PASSWORT"));
                        // The database key does not come from the row; every object gets the
                        // session's current key, so the session must be set before this is called.
                        object.setDatenbank_key(session.getDatenbank_key());
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one criteria-dependent test plan addition per row.
     */
    Vector getAmbos_KritAbhTestplanErgaenVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhTestplanErgaen object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhTestplanErgaen();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setProjektId(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setTestNr(getIntFromResultSet(rs, "TEST_NR"));
                        object.setKritName(getStringFromResultSet(rs, "KRIT_NAME"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setVerknuepfung(getStringFromResultSet(rs, "VERKNUEPFUNG"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one condition per row; the operator is stored from the BEDINGUNG column and the
     * answer is read as a double.
     */
    Vector getAmbos_KritAbhTestplanErgaenBedingungVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhTestplanErgaenBedingung object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhTestplanErgaenBedingung();
                        object.setRegel_id(getIntFromResultSet(rs, "REGEL_ID"));
                        object.setKriterienOp(getStringFromResultSet(rs, "BEDINGUNG"));
                        object.setAntwort(getDoubleFromResultSet(rs, "ANTWORT"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns test assignments in the order the rows arrive; unlike most getters, it closes the
     * statement after reading.
     */
    Vector getAmbos_KritAbhTestplan2TestVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhTestplan2Test object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhTestplan2Test();
                        object.setKritAbhTestplanErgId(getIntFromResultSet(rs, "KRITABHTPERGID"));
                        object.setTestid(getIntFromResultSet(rs, "TEST_ID"));
                        object.setReinFolge(getIntFromResultSet(rs, "REINFOLGE"));
                        objectArry.add(object);
                    }

                }
                // The statement is closed on every non-error path, including when allCols is true;
                // closing it also closes this result set, so it must come after the loop.
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                // If reading fails, the close above is skipped and the statement remains open.
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one criteria-dependent workflow plan addition per row, including the prototype
     * reference stored as a string.
     */
    Vector getAmbos_KritAbhAblaufPlanErgaenVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhAblaufPlanErgaen object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhAblaufPlanErgaen();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setProjektId(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setTestNr(getIntFromResultSet(rs, "TEST_NR"));
                        object.setKritName(getStringFromResultSet(rs, "KRIT_NAME"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setVerknuepfung(getStringFromResultSet(rs, "VERKNUEPFUNG"));
                        object.setAblaufplanPT(getStringFromResultSet(rs, "ABPLANPROTOTYP"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one test plan result condition per row; the shape is the same as the other condition
     * getters, with the answer read as a double.
     */
    Vector getAmbos_KritAbh_Erg_Von_TestplanBedingungVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbh_Erg_Von_TestplanBedingung object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
                        object.setRegel_id(getIntFromResultSet(rs, "REGEL_ID"));
                        object.setKriterienOp(getStringFromResultSet(rs, "BEDINGUNG"));
                        object.setAntwort(getDoubleFromResultSet(rs, "ANTWORT"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Like the other condition getters, but each row also carries the ITEM string.
     */
    Vector getAmbos_KritAbhAblaufPlanErgaenBedingungVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhAblaufPlanErgaenBedingung object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhAblaufPlanErgaenBedingung();
                        object.setRegel_id(getIntFromResultSet(rs, "REGEL_ID"));
                        object.setKriterienOp(getStringFromResultSet(rs, "BEDINGUNG"));
                        object.setAntwort(getDoubleFromResultSet(rs, "ANTWORT"));
                        object.setItemNr(getIntFromResultSet(rs, "ITEM_NR"));
                        object.setItem(getStringFromResultSet(rs, "ITEM"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns links from workflow plan additions to prototypes and closes the statement after
     * reading, as the test plan variant does.
     */
    Vector getAmbos_KritAbhAblaufErg2AblProtVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbhAblaufErg2AblProt object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbhAblaufErg2AblProt();
                        object.setKretAbhAblaufPlanErgId(getIntFromResultSet(rs, "KRITABHABLARGID"));
                        object.setPrototypId(getIntFromResultSet(rs, "ABLAUFPLAN_PROTOTYPID"));
                        object.setReinFolge(getIntFromResultSet(rs, "REINFOLGE"));
                        objectArry.add(object);
                    }

                }
                // The close runs after the loop so the result set is no longer needed; it is
                // skipped when an SQLException is thrown earlier.
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns letter templates, including the FORMAT blob, and closes the statement after reading.
     */
    Vector getAmbOS_SchabloneVector()
    {
        Vector objectArry = new Vector();
        AmbOS_Brief_Schablone object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Brief_Schablone();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setDokEbene1(getIntFromResultSet(rs, "DOK_EBENE1_ID"));
                        object.setDokEbene2(getIntFromResultSet(rs, "DOK_EBENE2_ID"));
                        // The blob must be read before the statement is closed below, because
                        // closing it also closes the result set.
                        object.setFormat(getBlobFromResultSet(rs, "FORMAT"));
                        object.setDateiName(getStringFromResultSet(rs, "DATEI_NAME"));
                        objectArry.add(object);

                    }
                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns second-level template entries; the change date goes through the date helper rather
     * than rs.getDate directly.
     */
    Vector getAmbOS_Schablone_Ebene2Vector()
    {
        Vector objectArry = new Vector();
        AmbOS_Brief_Schablone_Ebene2 object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Brief_Schablone_Ebene2();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setEbene1_Id(getIntFromResultSet(rs, "EBENE_1_ID"));
                        object.setExtern(getStringFromResultSet(rs, "EXTERN"));
                        object.setLastChangeOn(getDateFromResultSet(rs, "LAST_CHANGE_DATUM"));
                        objectArry.add(object);

                    }
                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns first-level template entries; the change date is read from LAST_CHANGE, not
     * LAST_CHANGE_DATUM as on level two.
     */
    Vector getAmbOS_Schablone_Ebene1Vector()
    {
        Vector objectArry = new Vector();
        AmbOS_Brief_Schablone_Ebene1 object = null;
        Statement stment = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Brief_Schablone_Ebene1();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setName(getStringFromResultSet(rs, "NAME"));
                        object.setExtern(getStringFromResultSet(rs, "EXTERN"));
                        object.setLastChangeOn(rs.getDate("LAST_CHANGE"));
                        objectArry.add(object);

                    }
                }
                stment = rs.getStatement();
                stment.close();
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one criteria-dependent test plan result rule per row.
     */
    Vector getAmbos_KritAbh_Erg_Von_TestplanVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbh_Erg_Von_Testplan object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbh_Erg_Von_Testplan();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setFProjektNr(getIntFromResultSet(rs, "FPROJEKT"));
                        object.setFrageBogenNr(getIntFromResultSet(rs, "FB_NR"));
                        // The session type and editor are the ones of the test plan that the rule
                        // changes.
                        object.setSitzungsTypNrTestPlanToChange(getIntFromResultSet(rs, "SITZTYPNRTOCHANGE"));
                        object.setBearbeiterTestPlanToChange(getIntFromResultSet(rs, "BEARBEITER"));
                        object.setSubTest(getStringFromResultSet(rs, "SUBTEST"));
                        object.setAktiv(getStringFromResultSet(rs, "AKTIV"));
                        object.setVerknuepfung(getStringFromResultSet(rs, "VERKNUEPFUNG"));
                        objectArry.add(object);
                    }
                    return objectArry;

                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns criterion-to-test pairs, one per row.
     */
    Vector getAmbos_KritAbh_TestsVector()
    {
        Vector objectArry = new Vector();
        AmbOS_KritAbh_Tests object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_KritAbh_Tests();
                        object.setKriterienID(getIntFromResultSet(rs, "KRIT_ID"));
                        object.setTestId(getIntFromResultSet(rs, "TEST_ID"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns the session type combinations of a project, each pairing a master type with a
     * combined type.
     */
    Vector getAmbos_SitzungsTypKombiVector()
    {
        Vector objectArry = new Vector();
        AmbOS_SitzungsTypKombi object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_SitzungsTypKombi();
                        object.setProjektId(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setMasterSitzTyp(getIntFromResultSet(rs, "MASTER_SITZTYP"));
                        object.setKombiSitzTyp(getIntFromResultSet(rs, "KOMBI_SITZTYP"));
                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns the rules that insert a session type once the counted thresholds are met.
     */
    Vector getAmbos_SitzungEinfuegenWennVector()
    {
        Vector objectArry = new Vector();
        AmbOS_SitzungEinfuegenWenn object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {
                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_SitzungEinfuegenWenn();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setZaehlerSitzTyp(getIntFromResultSet(rs, "ZAEHLER_SITZTYP"));
                        object.setTageVergangen(getIntFromResultSet(rs, "TAGE_VERGANGEN"));
                        object.setMalStattGefunden(getIntFromResultSet(rs, "MAL_STATTGEFUNDEN"));
                        object.setAufSummierteDauer(getIntFromResultSet(rs, "AUFSUMMIERTE_DAUER"));
                        object.setSitzTypEingefuegt(getIntFromResultSet(rs, "SITZTYP_EINGEFUEGT"));
                        object.setFProjekt(getIntFromResultSet(rs, "PROJEKT_ID"));
                        object.setMarkerSitzTyp(getIntFromResultSet(rs, "MARKER_SITZUNGSTYP"));
                        // SOFORT_EINFUEGEN is kept as the raw string value.
                        object.setSofortEinfuegen(getStringFromResultSet(rs, "SOFORT_EINFUEGEN"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }

    /**
     * Returns one external file reference per row, keyed by client, session and test session.
     */
    Vector getAmbOS_Externe_DateienVector()
    {
        Vector objectArry = new Vector();
        AmbOS_Externe_Dateien object = null;

        ResultSet rs = fetch();
        if(rs != null)
        {
            try
            {
                if (allCols == false)
                {

                    // List columns
                    while (rs.next())
                    {
                        object = new AmbOS_Externe_Dateien();
                        object.setId(getIntFromResultSet(rs, "ID"));
                        object.setKlientNr(getLongFromResultSet(rs, "KLIENT_NR"));
                        object.setSitzungsNr(getIntFromResultSet(rs, "SITZUNGS_NR"));
                        object.setTestSessionId(getIntFromResultSet(rs, "TESTSESSION_ID"));
                        object.setDateiname(getStringFromResultSet(rs, "DATEI_NAME"));

                        objectArry.add(object);
                    }
                    return objectArry;
                }
            }
            catch (SQLException sqle)
            {
                System.err.println(sqle.getMessage());
            }
        }
        return objectArry;
    }


}
