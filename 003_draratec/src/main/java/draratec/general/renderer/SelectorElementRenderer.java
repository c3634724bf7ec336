/*
 * Base for selector renderers: subclasses supply display text and may supply a folder path (empty
 * by default); by default elements sort by hash code.
 */
package draratec.general.renderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class SelectorElementRenderer<Element> implements Comparator<Element> {
	public abstract String asString(Element e); 
	public List<String> getPath(Element e) {return new ArrayList<String>();}
	public int compare(Element o1, Element o2) {return o1.hashCode() - o2.hashCode();} 
}
