/*
 * Holds three maps keyed by the same numeric value, filled together so each key carries a
 * description, a left text and a right text.
 */
package draratec.graphics;

import java.util.HashMap;
import java.util.Map;

public class BeschreibungLinksRechtsMap {
	private HashMap<Double,String> linksMap = new HashMap<Double,String>();
	private HashMap<Double,String> rechtsMap = new HashMap<Double,String>();
	private HashMap<Double,String> beschreibungMap = new HashMap<Double,String>();
	
	/**
	 * The getters return the field maps themselves, so changes made through them affect this
	 * object.
	 */
	public Map<Double, String> getLinksMap() {
		return linksMap;
	}
	public Map<Double, String> getRechtsMap() {
		return rechtsMap;
	}
	public Map<Double, String> getBeschreibungMap() {
		return beschreibungMap;
	}
	/**
	 * Putting a key that already exists overwrites its entry in all three maps at once.
	 */
	public void addValue(double key, String beschreibung, String links, String rechts) {
		beschreibungMap.put(key,beschreibung);
		linksMap.put(key,links);
		rechtsMap.put(key,rechts);
	}
}
