/*
 * Marks a page break and paints it according to the kind of Graphics it is given. A PD4Device gets
 * a real page break; its attributes can skip the break or reset the width, page format, column
 * mode, counter and next target. A PD4ImageDevice gets a plain break at the same y. Any other
 * Graphics only gets a light gray line drawn across the clip.
 */
package org.wellarel.html.doc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.wellarel.pd4ml.pdf.PD4Device;
import org.wellarel.pd4ml.pdf.PD4ImageDevice;

public class FrameBox extends BoxElement {
        
    public FrameBox(Container parent, HashMap attrs, Document doc) {
        super(parent, attrs, PAGE_BREAK, doc, null);
        setContentWidth(1); 
        setContentHeight(1);
    }

    public String toString() {
        return "PageBreak(" + getElementType() + ") "
                + attributes;
    }
    
    public int getPageWidth() {
        return getContentHeight();
    }
    
    public int getPageHeight() {
        return getContentHeight();
    }
        
    public void applyAttributes(Map formats, int availWidth) {
        
    }
    
    public void paint(int startX, int startY, Rectangle clip, Graphics g) {
    	if (isHidden())
    		return;
        if (g instanceof PD4Device) {
            // When ifspacebelowlessthan is positive and the device reports that this much still
            // fits on the current page below startY+1, no break is made.
            int em = getIntAttribute("ifspacebelowlessthan", -1, false);
            if (em > 0) {
                if (((PD4Device)g).fitsTheCurrentPage(startY+1, em))
                    return;
            }                            
            int hw = getIntAttribute("htmlwidth", -1, false);
            // A numeric htmlwidth is used as given. Only the word "reset" swaps in the document's
            // initial user-space width; when the attribute is absent, hw stays -1.
            if (hw < 0 && "reset".equalsIgnoreCase(getStringAttributeOrDefault("htmlwidth", "none"))) {
               hw = getDocument().getInitialUserSpaceWidth();
            }
            String pf = getStringAttribute("pageformat", (String)null, false);
            if ("reset".equalsIgnoreCase(pf)) {
               pf = getDocument().getInitialPageSize();
            }
            boolean multicolumn = false;
            if ("true".equalsIgnoreCase(getStringAttribute("multicolumn", "false", false)))
                multicolumn = true;
            // "rotate" swaps the two sides of the initial page size, so "595x842" becomes
            // "842x595". A size with no 'x' is used unchanged, and a null size stays null.
            if ("rotate".equalsIgnoreCase(pf)) {
               pf = getDocument().getInitialPageSize();
               if (pf != null) {
                  StringTokenizer st = new StringTokenizer(pf, "x");
                  if (st.hasMoreTokens()) {
                      String p1 = st.nextToken();
                      if (st.hasMoreTokens()) {
                          String p2 = st.nextToken();
                          pf = p2+"x"+p1;                          
                      }
                  }
               }
            }
            ((PD4Device)g).pageBreak(startY+1, hw, pf, multicolumn, getStringAttribute("pagecounter", (String)null, false),
                    getStringAttribute("next", (String)null, false));
        }
        else if (g instanceof PD4ImageDevice) {
            ((PD4ImageDevice)g).pageBreak(startY+1);
        }        
        else {
	        // A light gray line one pixel below startY shows where the break falls.
	        g.setColor(new Color(236, 235, 230));
	        g.drawLine(0, startY+1, (int)clip.getWidth(), startY+1);
        }
    }
}
