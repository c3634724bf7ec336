/*
 * Displays a PitIdentifier through its own toString text, or "<null>" when none is given.
 */
package draratec.general.renderer;

import draratec.graphics.renderer.PitIdentifier;

public class SelectorPitIdentifierRenderer extends SelectorElementRenderer<PitIdentifier> {
	public String asString(PitIdentifier e) {
		return (e==null) ? "<null>" : e.toString();
	}
}
