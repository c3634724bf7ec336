package ralritix;

/**
 * The type of the generated graphics.
 * 
 * Unterscheidung in singular und multiple Grafiken. 
 * CHART_BIPOLAR und CHART_SPIDER_SINGLE sind jeweils einzelne Grafiken.
 * CHART_LINE kann eine Menge von Grafiken erzeugen (je eine pro Itemnr.).
 */
public enum AutoShow { CONFIG_DIALOG, CHART_BIPOLAR /*Profil*/, CHART_LINE /*Verlauf*/, CHART_SPIDER_SINGLE /*Spinnennetz*/};
