/*
 * Renders answer scale points as "value - name" and turns each point's tilde-separated folder
 * string into a path list, caching one list per folder string.
 */
package draratec.general.renderer;

import entity.AnswerScalePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectorAnswerScalePointRenderer extends SelectorElementRenderer<AnswerScalePoint>  {

	/**
	 * Keyed by the raw folder string (a null key is allowed by HashMap); callers get the cached
	 * list object itself, so every point in the same folder shares it.
	 */
	Map<String, List<String>> pathCache = new HashMap<String, List<String>>();
	
	public String asString(AnswerScalePoint asp) {
		return (asp==null) ? "<null>" : asp.dbScaleValue + " - " + asp.dbPointName;
	}


	@Override
	public List<String> getPath(AnswerScalePoint asp) {
		String f = asp.dbFolder;
		List<String> path = pathCache.get(f);
		if (path==null) {
			path = new ArrayList<String>();
			if (f!=null && f.length()>0) {
				// The pattern is an escaped tilde, so "A~B" yields [A, B]; null or empty folders
				// leave the list empty, and it is cached too.
				String[] pathElements = f.split("\\" + '~');
				for (int i=0;i<pathElements.length;i++) {
					path.add(pathElements[i]);									
				}
			}
			pathCache.put(f, path);
		}
		return path;
	}
}
