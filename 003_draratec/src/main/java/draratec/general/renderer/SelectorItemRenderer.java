/*
 * Shows an item as "number - name", or "<null>" when none is given.
 */
package draratec.general.renderer;

import entity.Item;

public class SelectorItemRenderer extends SelectorElementRenderer<Item>  {
	public String asString(Item e) {
		return (e==null) ? "<null>" : (e.dbItemNo  + " - " + e.dbItemName);
	}
}
