package entity;

import java.util.ArrayList;
import java.util.List;

import util.SQLString;

public class GraphicsConfig extends Entity {

    /**
     * Konstanten der vorbelegten ChartConfigs
     */
    public static final long CHART_LINE_DEFAULT_NO = 1;
    public static final long CHART_BIPOLAR_DEFAULT_NO = 2;

    /**
     * Zur Test-Identifikation
     */
    public long dbTestId;
    
    /**
     * Konfigurationsnummer
     */
    public long dbConfigNo;

    /**
     * Name der Gesamt-Konfiguration
     */
    public String dbConfigName;

    /**
     * Diese Konfiguration darf nur für den Supplier verfügbar sein.
     */
    public boolean dbSupplierOnlyConfig;

    /**
     * Die Konfiguration als String
     */
    public String dbConfigString;

    /**
     * Einstellungen für Thermometerdarstellung bezüglich ausgewählter Items
     */
    public String dbConfigAdditionalSettings;

    /**
     * Pflicht-Konstruktor
     */
    public GraphicsConfig() {
        
    }

    /**
     * Konstruktor
     */
    public GraphicsConfig(long testId, long configNo, String configName, boolean supplierOnlyConfig, String configString) {
        this.dbTestId = testId;
        this.dbConfigNo = configNo;
        this.dbConfigName = configName;
        this.dbSupplierOnlyConfig = supplierOnlyConfig;
        this.dbConfigString = configString;
    }

    @Override
    public String getPK() {
        return new StringBuilder("(TestId = ").append(dbTestId).append(", Confignummer = ").append(dbConfigNo).append(")").toString();
    }

    @Override
    public String toString() {
        return dbConfigNo + ": " + dbConfigName;
    }

    public long getConfigNo() {
        return dbConfigNo;
    }

    public String getConfigName() {
        return dbConfigName;
    }

    public String getConfigString() {
        return dbConfigString;
    }

    public void setConfigString(String configString) {
        dbConfigString = configString;
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }

    /**
     * Ändert diesen Config-String so ab, daß die Ausgabe nach einer Änderung der Itemnummer korrekt bleibt.
     * @param oldItemNo
     * @param newItemNo
     */
    public void updateItemNo(Long oldItemNo, Long newItemNo) {
        String configString = getConfigString();
        List<String> newConfigValues = new ArrayList<String>();
        // Entries are separated by "~~~"; each one starts with a three-character prefix followed
        // by its value.
        for (String conf : configString.trim().split("~~~")) {
            // Entries shorter than three characters carry no prefix and are kept unchanged.
            if ((conf == null) || (conf.length() < 3)) {
                newConfigValues.add(conf);
            } else {
                String value = conf.substring(3);
                if (conf.startsWith("IT:")) {
                    // Only "IT:" entries are treated as item numbers, and their value must parse
                    // as a long or this throws. The comparison unboxes oldItemNo, so null throws.
                    long valueAsLong = Long.parseLong(value);
                    if (valueAsLong == oldItemNo) {
                        value = newItemNo.toString();
                    }
                }
                // The prefix is kept and only the value is replaced, e.g. "IT:5" with old 5 and
                // new 7 becomes "IT:7".
                newConfigValues.add(new StringBuilder(conf.substring(0, 3)).append(value).toString());
            }
        }
        // The entries are joined again with the same separator, so the order and the untouched
        // entries stay as they were.
        configString = SQLString.concat(newConfigValues, "~~~", false);
        setConfigString(configString);

        String additionalSettings = getConfigAdditionsSettings();
        // Missing additional settings are left as they are. replaceAll treats its first argument as a
        // regex; the lookahead keeps "thermometerRangesItem5" from matching inside "thermometerRangesItem50".
        if (additionalSettings != null) {
            dbConfigAdditionalSettings = additionalSettings.replaceAll(new StringBuilder("thermometerRangesItem").append(oldItemNo).append("(?!\\d)").toString(), new StringBuilder("thermometerRangesItem").append(newItemNo).toString());
        }
    }

    private String getConfigAdditionsSettings() {
        return dbConfigAdditionalSettings;
    }
}
