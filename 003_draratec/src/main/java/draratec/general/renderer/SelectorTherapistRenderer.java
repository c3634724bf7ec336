/*
 * Shows a Therapeut as dbName and dbVorname joined by a comma, or "<null>" when none is given.
 */
package draratec.general.renderer;

import entity.Therapeut;

public class SelectorTherapistRenderer extends SelectorElementRenderer<Therapeut> {

	public String asString(Therapeut e) {
		return (e==null) ? "<null>" : e.dbName+", "+e.dbVorname;
	}
	
}
