/*
 * Generic renderer that shows any element through toString, or "null" without brackets.
 */
package draratec.general.renderer;

public class SelectorObjectRenderer<Element> extends SelectorElementRenderer<Element> {
	@Override
	public String asString(Element e) {
		return (e==null) ? "null" : e.toString();
	}
}
