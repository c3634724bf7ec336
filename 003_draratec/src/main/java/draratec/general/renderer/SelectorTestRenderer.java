/*
 * Renders tests as "id - name [short label]", files them under up to two category levels, and
 * orders them by test name.
 */
package draratec.general.renderer;

import entity.Test;

import java.util.ArrayList;
import java.util.List;

public class SelectorTestRenderer extends SelectorElementRenderer<Test>  {
	public String asString(Test t) {
		return (t==null) ? "<null>" : (t.dbId+" - "+ t.dbTestName + " [" + t.dbTestShortLabel + "]");
	}
	
	@Override
	public List<String> getPath(Test t) {
		ArrayList<String> path = new ArrayList<String>();
		// The second category counts only when the first is set, so an empty first category and
		// "X" as the second give an empty path.
		if (t.dbCategory1!=null && !t.dbCategory1.equals("")) {
			path.add(t.dbCategory1);
			if (t.dbCategory2!=null && !t.dbCategory2.equals("")) {
				path.add(t.dbCategory2); 
			}
		}
		return path;
	}
	
	@Override
	public int compare(Test o1, Test o2)  {
		int i = o1.dbTestName.compareTo(o2.dbTestName);
		if (i==0) { //wenn gleich, dann nach Id absteigend: Aelteres kommt spaeter
			// With o1 id 4 and o2 id 9 this gives 5, so the test with id 9 sorts first.
			i = (int)(o2.dbId-o1.dbId);
		}
		return i;
	}

}
