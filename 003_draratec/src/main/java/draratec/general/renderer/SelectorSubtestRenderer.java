/*
 * Shows a subtest as "number - name", or "<null>" when none is given.
 */
package draratec.general.renderer;

import entity.Subtest;

public class SelectorSubtestRenderer extends SelectorElementRenderer<Subtest>  {

	public String asString(Subtest st) {
		return (st==null) ? "<null>" : st.dbSubtestNo+" - " + st.dbSubtestName;
	}
	
}
