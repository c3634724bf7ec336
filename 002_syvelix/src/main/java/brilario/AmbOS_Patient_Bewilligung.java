/*
 * Maps one approval record of a client onto table ZPT_BEWILLIGUNG and builds its CREATE, UPDATE,
 * INSERT and DELETE statements as plain SQL text from the fields, overriding methods of BrilaRio.
 * String values are embedded with single quotes doubled by quoteLiteral, and both dates are
 * formatted by TherOS_Format. The two boolean checks read the person flag, and getBewill_ziffer
 * falls back to a lookup through the session's small-table dictionary when no code is stored.
 */
package brilario;

import GaltaLio.TherOS_Format;

import java.util.Date;

/**
 * This is the mapping class, that maps business objects on postgresdb table
 * ZPT_BEWILLIGUNG.
 * It contains also the 'CREATE TABLE' statement.
 * Insert, delete and update statements will be built
 * by this class.
 */
public class AmbOS_Patient_Bewilligung extends BrilaRio
{

    private int id = 0;
    
    private long KlientNr = 0;
    
    private Date antrgaStellDatum = null;
    
    private Date kostenZusageDatum = null;

    private int bewillSitzungAnzahl = 0;
    
    private String bewillArt = "";

    private String bewill_ziffer = "";
    
    //"J" oder "": Hauptperson, "N": Bezugsperson
    private String hauptPersonBewill = "J";
    
    private int bewillArtInt = 0;

    public final static String tableName = "ZPT_BEWILLIGUNG";
    public final static String sequencName = "ZPT_BEWILLIGUNG_SEQ";
    private String createTable = "CREATE TABLE ZPT_BEWILLIGUNG(";
    public final static String DROPCMD = "DROP TABLE ZPT_BEWILLIGUNG CASCADE";

    @Override
    public String getCreateCmdPG()
    {
        // The column order here must match the column list in getInsertCmd; only
        // ANZAHL_BEWILL_SITZUNGEN is NOT NULL, and the primary key is named from tableName, giving
        // ZPT_BEWILLIGUNG_PK.
        String cmd = createTable + "ID INTEGER," +
                "KLIENT_NR NUMERIC," + "ANTRAGSTELLUNGS_DATUM DATE," +
                "KOSTENZUSAGE_DATUM DATE," + "ANZAHL_BEWILL_SITZUNGEN INTEGER NOT NULL," +
                "BEWILL_ART CHAR (1)," + "HAUPT_PERSON_BEWILL CHAR (1)," +
                "BEWILL_ZIFFER VARCHAR(50)," + "BEWILL_ART_INT INTEGER," +
                "CONSTRAINT " + tableName +
                "_PK PRIMARY KEY (ID))";

        return cmd;
    }

    @Override
    public String getUpdateCmd()
    {
        // The formatter's result goes into the statement without added quotes, so whatever text it
        // returns for a date, or for a null date, becomes the SQL literal itself.
        String antrgaStellDatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(antrgaStellDatum);
        String kostenZusageDatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(kostenZusageDatum);
        // Numbers are concatenated unquoted; strings are wrapped in quotes after escaping. The row
        // must match both ID and KLIENT_NR, so a wrong client number updates nothing.
        String cmd = "UPDATE " + tableName + " SET  ANTRAGSTELLUNGS_DATUM=" + antrgaStellDatumStr + "," +
                "KOSTENZUSAGE_DATUM=" + kostenZusageDatumStr + "," +
                "ANZAHL_BEWILL_SITZUNGEN=" + bewillSitzungAnzahl + "," +
                "BEWILL_ART_INT=" + bewillArtInt + "," +
                "BEWILL_ART=" + "'"  + quoteLiteral(bewillArt) + "'," +
                "HAUPT_PERSON_BEWILL=" + "'" + quoteLiteral(hauptPersonBewill) + "'," +
                "BEWILL_ZIFFER=" + "'" + quoteLiteral(bewill_ziffer) + "'" +
                " WHERE ID=" + id + " AND KLIENT_NR=" + KlientNr;
        return cmd;
    }

    @Override
    public String getInsertCmd()
    {
        String antrgaStellDatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(antrgaStellDatum);
        String kostenZusageDatumStr = TherOS_Format.dateTostringToYYYYMMDDForDB(kostenZusageDatum);
        // Values follow the column list one to one, ending with BEWILL_ART_INT, which is appended
        // unquoted as an integer.
        String insertCmd = "INSERT INTO " + tableName + "(" +
                "ID,KLIENT_NR,ANTRAGSTELLUNGS_DATUM,KOSTENZUSAGE_DATUM,ANZAHL_BEWILL_SITZUNGEN," +
                "BEWILL_ART,HAUPT_PERSON_BEWILL,BEWILL_ZIFFER,BEWILL_ART_INT"  + ")" +
                "VALUES(" + id + "," + "" + KlientNr + "," + "" + antrgaStellDatumStr + "," +
                "" + kostenZusageDatumStr + "," + "" + bewillSitzungAnzahl + "," +
                "'" + quoteLiteral(bewillArt) + "'," + "'" + quoteLiteral(hauptPersonBewill) + "'," +
                "'" + quoteLiteral(bewill_ziffer) + "'," +
                bewillArtInt +
                ")";
        return insertCmd;
    }

    @Override
    public String getDeleteCmd()
    {
        // Deletes by ID alone, unlike the update, which also checks KLIENT_NR.
        String sqlCmd = "DELETE FROM " + tableName + " where ID=" + id;
        return sqlCmd;
    }

    /**
     * Doubles each single quote so the value stays inside one SQL string literal, e.g. A'B becomes
     * A''B; null is passed through as null.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @param id the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param klientNr the KlientNr to set
     */
    public void setKlientNr(long klientNr)
    {
        KlientNr = klientNr;
    }

    /**
     * @return the KlientNr
     */
    public long getKlientNr()
    {
        return KlientNr;
    }

    /**
     * @param antrgaStellDatum the antrgaStellDatum to set
     */
    public void setAntrgaStellDatum(Date antrgaStellDatum)
    {
        this.antrgaStellDatum = antrgaStellDatum;
    }

    /**
     * @return the antrgaStellDatum
     */
    public Date getAntrgaStellDatum()
    {
        return antrgaStellDatum;
    }

    /**
     * @param kostenZusageDatum the kostenZusageDatum to set
     */
    public void setKostenZusageDatum(Date kostenZusageDatum)
    {
        this.kostenZusageDatum = kostenZusageDatum;
    }

    /**
     * 
     * @return the kostenZusageDatum
     */
    public Date getKostenZusageDatum()
    {
        return kostenZusageDatum;
    }

    /**
     * @param bewillSitzungAnzahl the bewillSitzungAnzahl to set
     */
    public void setBewillSitzungAnzahl(int bewillSitzungAnzahl)
    {
        this.bewillSitzungAnzahl = bewillSitzungAnzahl;
    }

    /**
     * @return the bewillSitzungAnzahl
     */
    public int getBewillSitzungAnzahl()
    {
        return bewillSitzungAnzahl;
    }

    /**
     * 
     * @param aBewillArt the bewillArt to set
     */
    public void setBewillArt(String aBewillArt)
    {
        bewillArt = aBewillArt;
    }

    /**
     * 
     * @return the bewillArt
     */
    public String getBewillArt()
    {
        return bewillArt;
    }

    /**
     * @param hauptPersonBewill the hauptPersonBewill to set
     */
    public void setHauptPersonBewill(String hauptPersonBewill)
    {
        this.hauptPersonBewill = hauptPersonBewill;
    }

    /**
     * @return the hauptPersonBewill
     */
    public String getHauptPersonBewill()
    {
        return hauptPersonBewill;
    }

    /**
     * Both the empty string and "J" count as main person, so a value never set explicitly in the
     * database still reads as main person.
     */
    public boolean istHauptPersonBewill()
    {
        if (this.hauptPersonBewill.equals("") || this.hauptPersonBewill.equals("J"))
        {
            return true;
        } else
        {
            return false;
        }

    }

    /**
     * Only "N" counts; any other value, for example "X", makes both this check and
     * istHauptPersonBewill false.
     */
    public boolean istBezugsPersonBewill()
    {
        if (this.hauptPersonBewill.equals("N"))
        {
            return true;
        } else
        {
            return false;
        }

    }


    /**
     * @param bewill_ziffer the bewill_ziffer to set
     */
    public void setBewill_ziffer(String bewill_ziffer)
    {
        this.bewill_ziffer = bewill_ziffer;
    }
    public String getBewill_ziffer(AmbOS_Session session)
    {
        //hole Ziffer übers Smalltable Dict, wenn sonst leer
        if (this.bewill_ziffer.equals(""))
        {
            // When no code is stored, the code is taken from the session type named
            // "Einzeltherapiesitzung" in the static dictionary, chosen by bewillArt. The result is
            // returned without being written back to bewill_ziffer, so the lookup repeats on every
            // call.
            AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("Einzeltherapiesitzung");
            String abrechnugsZiffer = sitzTyp.getAbrechnungsZiffer(bewillArt);
            return abrechnugsZiffer;
        }
        // A stored non-empty code always takes precedence over the dictionary lookup.
        return this.bewill_ziffer;
    }

    /**
     * @param bewillArtInt the bewillArtInt to set
     */
    public void setBewillArtInt(int bewillArtInt)
    {
        this.bewillArtInt = bewillArtInt;
    }

    /**
     * @return the bewillArtInt
     */
    public int getBewillArtInt()
    {
        return bewillArtInt;
    }


}
