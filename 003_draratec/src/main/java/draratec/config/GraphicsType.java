package draratec.config;

import draratec.graphics.renderer.BipolarChartRenderer;
import draratec.graphics.renderer.SpiderChartRenderer;
import draratec.graphics.renderer.ThermometerRenderer;

/**
 * Typen von Graphiken, die in diesem Programm gezeichnet werden können. 
 */
public enum GraphicsType {
	graph 			  (  "Verlaufskurve") 								  ,
    multiGraph        (  "Mehrere Verlaufskurven")  					  ,
    multiGraphMultiTests( "Mehrere Verlaufskurven mit mehreren Fragebögen")  ,
    /**
     * Display names are built from the renderers' static getChartName() while this enum
     * initialises, so the first use of any constant also loads those renderer classes.
     */
    spiderSingle	  (  SpiderChartRenderer.getChartName()+" mit einem Messzeitpunkt") ,
    spiderDouble	  (  SpiderChartRenderer.getChartName()+" mit zwei Messzeitpunkten")	,
    spiderOpenSingle  (  BipolarChartRenderer.getChartName()+" mit einem Messzeitpunkt") ,
    spiderOpenDouble  (  BipolarChartRenderer.getChartName()+" mit mehreren Messzeitpunkten") ,
    thermometer 	  (  ThermometerRenderer.getChartName())            ;

    /** 
     * Der Wert des GraphicsType. 
     */
    private final String value;

    /**
     * Standard (=einzige) Konstruktor des GraphicsType.
     * @param v Der Wert des GraphicsType.
     */
    private GraphicsType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }
    
    
    /** 
     * Ermittelt, ob dieser GraphicsType ein Linientyp (graph, multiGraph,
     * multiGraphMultiTests) ist.
	 * @return true, wenn es ein Linientyp ist.
     */
    public boolean isLineType() {
    	// The three line types are exactly the constants that get Integer.MAX_VALUE in
    	// getRequestedPitCount().
    	return this == graph || this == multiGraph || this == multiGraphMultiTests;
    }

    /**
     * Ermittelt, ob der GraphicsType ein Spider-Diagramm ist, wobei nur solche
     * mit geschlossener Darstellung zurückgeliefert werden.
     * @return True, wenn es eines der Spider-Diagramme ist.
     */
    public boolean isSpiderType() {
        // Only the closed spider charts count here. The open ones are reported by
        // isSpiderOpenType().
        return this == spiderSingle || this == spiderDouble;
    }
    
    /**
     * Ermittelt, ob der GraphicsType ein Thermometer ist.
     * @return True, wenn es die Thermometer-Darstellung ist.
     */
    public boolean isThermometerType() {
        return this == thermometer; 
    }
        
    /**
     * Ermittelt, ob dieser GraphicsType ein Spider-Diagramm mit offener 
     * Darstellung (also nur mit Achsenbeschriftung) ist.
     * @return true, wenn es eins der Spider-Diagramme mit offener Darstellung
     * ist.
     */
    public boolean isSpiderOpenType() {
        return this == spiderOpenSingle || this == spiderOpenDouble;
    }
    
    /**
     * Ermittelt, wieviele Pits hoechstens fuer einen GraphicsType gewählt werden
     * sollen.
     * @return Der Wert (Integer.MAX_VALUE für Linientypen, -1 wenn unbekannt).
     */
    public int getRequestedPitCount() {
    	// Returns the maximum number of points in time to pick for this chart type. Line types get
    	// Integer.MAX_VALUE, meaning no practical limit. The open double chart gets 999 rather
    	// than 2. The -1 default is only reached by a constant added without a case here.
    	switch (this) {
    	case graph: 
    	case multiGraph:
    	case multiGraphMultiTests: return Integer.MAX_VALUE;
    	case spiderSingle: 
    	case spiderOpenSingle: return 1;
    	case spiderDouble: return 2;
    	case spiderOpenDouble: return 999;
    	case thermometer: return 1;
    	default: return -1;
    	}
    }

    @Override
    public String toString() {
        // Returns the German display text, not the constant name. Use name() and valueOf() for
        // storing or parsing.
        return value();
    }
}
