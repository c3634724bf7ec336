/*
 * Holds one box's attribute map and a link to the enclosing context, forming a chain up to a null
 * parent. The position attribute sets positionType: 1 for absolute, 2 for relative, and 0 for
 * anything else. getLeft and getTop walk the chain and add up the offsets of every relatively
 * positioned level.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

public class PageContext {
    protected HashMap attributes;
    protected PageContext parent;
    protected short positionType = 0;
    protected short zIndex = -1;
    
    public PageContext(HashMap atts, PageContext prnt) {
        this.attributes = atts;
        this.parent = prnt;
        String ps = getAttribute("position", null);
        if (ps != null) {
	        if ("absolute".equalsIgnoreCase(ps))
	            positionType = 1;
	        if ("relative".equalsIgnoreCase(ps))
	            positionType = 2;
        }
    }
    
    public int getLeft() {
        int left = 0;
        if (positionType == 2) 
            left += getIntAttribute("left", 0);       
        // Only relative levels add their own offset, but every level still adds its parent's sum.
        // A relative child with left 10 inside a relative parent with left 5 gives 15. An absolute
        // child in that parent gives 5.
        return left + ((parent==null) ? 0 : parent.getLeft());
    }
    
    public int getTop() {
        int top = 0;
        if (positionType == 2) 
            top += getIntAttribute("top", 0);       
        return top + ((parent==null) ? 0 : parent.getTop());        
    }
    
    public String getAttribute(String key, String dflt) {
        if (attributes == null) return dflt;
        Object v = attributes.get(key);
        if (v == null) return dflt;
        return v.toString();
    }
    
    public int getIntAttribute(String key, int dflt) {
        if (attributes == null) return dflt;
        Object v = attributes.get(key);
        if (v == null)
            return dflt;
        // A Double is truncated toward zero, so 3.7 gives 3. Strings and other types yield the
        // default.
        if (v instanceof Integer)
            return ((Integer)v).intValue();
        if (v instanceof Double)
            return (int)((Double)v).doubleValue();
        return dflt;
    }
    
}
