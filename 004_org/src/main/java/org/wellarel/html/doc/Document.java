/*
 * Holds the root of a parsed HTML block tree together with the settings and per-page registries
 * used to lay it out and render it. Layout, painting, font-metric replacement, script-group
 * splitting and placeholder substitution are passed straight to the root, and each does nothing
 * while no root is set. Headers and footers are stored by vertical offset and picked for a page's
 * offset range, with an optional scope attribute that limits which page numbers they apply to.
 * Footnotes are collected per page, and the most recent earlier caption is placed in front of
 * them. Runtime properties switch on mobile sizing, tooltips and id-based destinations, and a
 * static alias table maps charset names to Java encoding names.
 */
package org.wellarel.html.doc;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.wellarel.cache.ResourceCache;
import org.wellarel.font.FontInfo;
import org.wellarel.html.doc.view.Footnote;
import org.wellarel.html.util.LayoutArea;

public class Document {

  private BlockElement root;
  private String title;
  private String encoding;
  private URL base;
  private int initialUserSpaceWidth;
  private String initialPageSize;
  /**
   * Starts at -1 and changes only through the setter.
   */
  private double actualScaleToProtectPhysicalDimensions = -1;
  /**
   * Maps a TOC name to its TextBox. A second entry with the same name replaces the first.
   */
  private HashMap tocPageEntries = new HashMap();
  private boolean tocDefined = false;
  private TocTable tocTable = null;
  private int tocPageNumberCorrection = 0;
  private boolean generateTooltips = false;
  private boolean legacyAbsoluteAddressSpace = false;
  private boolean structuredDocumentGeneration = false;
  private boolean useNativeImageObjects = false;

  public boolean isStructuredDocumentGeneration() {
	return structuredDocumentGeneration;
  }

  public void setStructuredDocumentGeneration(boolean structuredDocumentGeneration) {
	this.structuredDocumentGeneration = structuredDocumentGeneration;
  }
  
  /**
   * Raw List that only passes through this class, with no type checks on its items.
   */
  private List stylesheet;

  /**
   * The four fields below stay null until the first matching add call creates them, so every
   * reader checks for null first.
   */
  private HashMap meta=null;
  private HashSet headers=null;
  private HashSet footers=null;
  private Vector footnotes=null;

  private boolean pdfGeneration;
  private boolean footnoteGeneration=false;
  private boolean disableHyperlinks=false;
  private boolean generateBookmarksFromHeadings=false;
  private boolean generateBookmarksFromAnchors=false;
  private boolean enableTableBreaks=false;
  private boolean headerFooterGeneration=false;
  private boolean generateForms=false;
  private String formFont; 
  
  /**
   * Package-private and null until setRuntimeProperties is called. getRuntimeProperty returns null
   * in that case.
   */
  Properties runtimeProperties=null;
  private ResourceCache dataCache;
  /**
   * Debug output is on by default and stays on until setDebugOn(false).
   */
  private boolean debugOn = true;
  private boolean pdfa;
  /**
   * Public and written directly by callers. arePageBreaksBelow casts each item to Integer, so any
   * other type stored here throws ClassCastException there.
   */
  public HashSet pageBreaks = new HashSet();
  
  /**
   * Mobile-optimize enabled
   * pd4ml.mobile.device.optimize= true|false
   */
  private boolean mobileOptimize=false;
  
  /**
   * Device width restriction, read from pd4ml.mobile.device.width
   */
  private int mobileWidthRestriction=-1;
  
  
  /**
   * whether to use element ids as names for destinations
   */
  private boolean useIdsAsDestinations;
  

  /**
   * The destination-id flag defaults to true from a system property. setRuntimeProperties can
   * override it later, but only when mobile optimization is enabled.
   */
  public Document(ResourceCache dataCache, boolean pdfGeneration) {
    this.dataCache=dataCache;
    this.pdfGeneration = pdfGeneration;
    try {
     // System.getProperty can throw SecurityException. It is swallowed here, and the flag then
     // keeps its default of false.
     useIdsAsDestinations = "true".equals(System.getProperty("pd4ml.ids.as.destinations", "true"));
    }
    catch (Exception ex) {
      
    }
  }

  /**
   * Repeated names are joined with commas instead of replacing the old value: adding "keywords"
   * with "a" and then "b" stores "a,b".
   */
  public void addMeta(String name, String content){
      if (meta==null)
        meta=new HashMap();
      String oldValue = ((String)meta.get(name));
      if (oldValue!=null){
        content=oldValue+","+content;
        meta.put(name, content);
      }
      else
        meta.put(name, content);
  }


  /**
   * A new header whose offset equals that of any stored header is marked as a duplicate. The
   * stored headers are left unmarked, and the new one is added either way.
   */
  public void addHeader(BackgroundImage header){
    if (headers==null)
    headers=new HashSet();
    for (Iterator iterator = headers.iterator(); iterator.hasNext();) {
  	  BackgroundImage element = (BackgroundImage) iterator.next();
  	  if (element.getOffset()==header.getOffset()){
   		  header.markDuplicate();
  	  }
  	  
    }
    headers.add(header);
  }
  /**
   * Same rule as addHeader, applied to the footer set.
   */
  public void addFooter(BackgroundImage footer){
    if (footers==null)
    footers=new HashSet();
    for (Iterator iterator = footers.iterator(); iterator.hasNext();) {
  	  BackgroundImage element = (BackgroundImage) iterator.next();
  	  if (element.getOffset()==footer.getOffset()){
   		  footer.markDuplicate();
  	  }
  	  
    }
    footers.add(footer);
  }

  /**
   * Vector.contains uses equals, so an equal footnote is stored only once. Insertion order is
   * kept, and getFootnotes returns results in that order.
   */
  public void addFootnote(Footnote footnote){
	if (footnotes==null)
		footnotes=new Vector();
	if (!footnotes.contains(footnote))
		footnotes.add(footnote);
   }
	  
	  
  /**
   * Resets each stored footnote before the list is emptied, and switches footnote generation off.
   * Does nothing if no footnote was ever added.
   */
  public void resetFootnotes() {
	if (footnotes==null)
	      return;
	for (Iterator iterator = footnotes.iterator(); iterator.hasNext();) {
		((Footnote)iterator.next()).reset();
	}
	footnotes.clear();
	footnoteGeneration=false;
  }

  /**
   * Looks only at the root's direct children and uses the first one tagged BODY, which is cast to
   * BlockElement. The result is margin plus border width plus padding, so 10, 1 and 5 give 16.
   * Returns 0 if there is no root or no BODY child.
   */
  public int getLeftBodyMargin() {
	if (root != null) {
		for (int i = 0; i < root.getChildCount(); i++) {
			Container container = root.getChild(i);
			if (container.getTagType() == HtmlTag.BODY) {
				return ((BlockElement)container).getLeftMargin()
							+	((BlockElement)container).getLeftBorderWidth()
							+ ((BlockElement)container).getLeftPadding();
			}
		}
	}
	return 0;
  }

  /**
   * Same BODY search as getLeftBodyMargin, but returns that element's getHorizontalMargins value.
   */
  public int getHorizontalBodyMargins() {
	if (root != null) {
		for (int i = 0; i < root.getChildCount(); i++) {
			Container container = root.getChild(i);
			if (container.getTagType() == HtmlTag.BODY) {
				return ((BlockElement)container).getHorizontalMargins();
			}
		}
	}
	return 0;
  }

  /**
   * Returns the non-caption footnotes for the page in insertion order. If there are any, the
   * caption with the highest page number not past this page goes in front. With captions on pages
   * 1 and 3, page 5 gets the page-3 caption first. A page with no footnotes gets no caption.
   * Returns null, never an empty Vector.
   */
  public Vector getFootnotes(int pageNumber){
	if (footnotes==null)
		return null;
	Vector ff=new Vector();
	Footnote next;
	for (Iterator iterator = footnotes.iterator(); iterator.hasNext();) {
		next = (Footnote) iterator.next();
		if (next.getPageNumber()==pageNumber&&!next.isCaption()){
			ff.add(next);
		}
	}
	// A caption is only looked up when the page has at least one footnote of its own.
	if (!ff.isEmpty()){
		//search for caption
		Footnote caption=null;
		for (Iterator iterator = footnotes.iterator(); iterator.hasNext();) {
			next = (Footnote) iterator.next();
			if (next.isCaption()&&next.getPageNumber()<=pageNumber){
				if (caption==null)
					caption=next;
				else if (caption.getPageNumber()<next.getPageNumber()){
					caption=next;
				}
			}
		}
		if (caption!=null){
			ff.add(0,caption);
		}
	}
	//return vector or null
	if (ff.isEmpty())
		return null;
	else 
		return ff;
  }

  /**
   * First pass takes the header with the largest offset in the half-open range from to to,
   * skipping headers whose scope excludes this page. If none is found, a second pass takes the
   * largest offset below from, so an earlier header carries over. With headers at 0 and 800 and a
   * range of 1000 to 2000, the header at 800 is returned. Offsets at or beyond to are never
   * chosen.
   */
  public BackgroundImage getHeader(int from, int to, int pageNumber) {
  	if (headers==null)
  		return null;
  	BackgroundImage next=null;
  	for (Iterator iterator = headers.iterator(); iterator.hasNext();) {
    	BackgroundImage element = (BackgroundImage)iterator.next();
    	if (element.getOffset()>=from&&element.getOffset()<to){
    		if (next==null||(element.getOffset()>next.getOffset())){
    			// matchesScope returns true when the page is excluded, so a comparison with false
    			// keeps only headers that apply to this page.
    			if (matchesScope(pageNumber, element)==false){
    				next=element;
    			}
    		}
    	}
  	}
  	// This fallback runs only when nothing in the range applied to the page.
  	if (next==null){
    	for (Iterator iterator = headers.iterator(); iterator.hasNext();) {
        	BackgroundImage element = (BackgroundImage)iterator.next();
        	if (element.getOffset()<from){
        		if (next==null||(element.getOffset()>next.getOffset())){
          			if (matchesScope(pageNumber, element)==false){
            			next=element;
          				}
        		}
        	}
      	}
  	}

  	return next;
  }

  /**
   * Same two-pass choice as getHeader, applied to the footer set.
   */
  public BackgroundImage getFooter(int from, int to, int pageNumber) {
	if (footers==null)
		return null;
	BackgroundImage next=null;
	for (Iterator iterator = footers.iterator(); iterator.hasNext();) {
		BackgroundImage element = (BackgroundImage)iterator.next();
		if (element.getOffset()>=from&&element.getOffset()<to){
			if (next==null||(element.getOffset()>next.getOffset())){
				if ( matchesScope( pageNumber, element )==false) {
					next=element;
				}
			}
		}
	}
	if (next==null){
		for (Iterator iterator = footers.iterator(); iterator.hasNext();) {
      		BackgroundImage element = (BackgroundImage)iterator.next();
      		if (element.getOffset()<from){
      			if (next==null||(element.getOffset()>next.getOffset())){
        			if ( matchesScope( pageNumber, element )==false) {
              			next=element;
        			}
      			}
      		}
    	}
	}

	return next;
  }


	// Returns true when the element is null or its "scope" attribute excludes the given page.
	private boolean matchesScope(int pageNum, BackgroundImage element) {
		if (element==null){
			return true;
		}
		// An empty or missing scope leaves excluded false, which means the element applies to
		// every page.
		boolean excluded=false; 
		String scope = element.getAttribute("scope", (String)null, false);
		if (scope!=null && !"".equals(scope.trim())){
			boolean found=false;
			StringTokenizer st;
			// Once a scope is present, excluded starts as true, and only a number token that
			// matches the page clears it. Tokens are split on commas and are not trimmed.
			for (st=new StringTokenizer(scope, ","), excluded=true; st.hasMoreTokens();){
				String token = st.nextToken();
				// odd, even and skiplast are skipped in this pass. odd and even are handled in the
				// second pass. skiplast has no other effect in this method.
				if ("odd".equalsIgnoreCase(token)||"even".equalsIgnoreCase(token)
						||"skiplast".equalsIgnoreCase(token)){
					continue;
				}
				found=true;
				int ind;
				// The dash must come after the first character, so "2-4" is a range covering pages
				// 2, 3 and 4. A token like "-5" goes to the plain-number branch instead.
				if ((ind=token.indexOf('-'))>0){
					try{
						String first=token.substring(0, ind);
						String last=token.substring(ind+1);
						int f=Integer.parseInt(first);
						int l=Integer.parseInt(last);
						if (f<=pageNum&&l>=pageNum){
							excluded=false;
							break;								
						}
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}
				else if (token.endsWith("+")){
					try{
						int i=Integer.parseInt(token.substring(0,token.length()-1));
						if (i<=pageNum){
							excluded=false;
							break;
						}
					}
					catch (Exception ex){
					}
				}
				else{
					try{
						int i=Integer.parseInt(token);
						if (i==pageNum){
							excluded=false;
							break;
						}
					}
					catch (Exception ex){
					}
				}
				
			}
			// If the scope held only odd, even or skiplast tokens, there is no page-number limit,
			// so the element starts out included.
			if (found==false){
				excluded=false;
			}
			// The parity pass can only add exclusions. With "2-10,even", page 4 stays included and
			// page 5 is excluded. Listing both odd and even excludes every page.
			for (st=new StringTokenizer(scope, ","); st.hasMoreTokens();){
				String token = st.nextToken();
				if ("odd".equalsIgnoreCase(token)){
					if (pageNum%2!=1){
						excluded=true;
					}
				}
				if ("even".equalsIgnoreCase(token)){
					if (pageNum%2==1){
						excluded=true;
					}
				}
			}
		}
		return excluded;
	}

/**
 * Returns 0 with no root. Otherwise returns the root's total height from getTotalHeight(0).
 */
public int getHeight(){
  if (root==null)
   return 0;
  else
   return getRoot().getTotalHeight(0);
}

  public String getMeta(String name){
     if (meta==null)
      return null;
     else
      return (String) meta.get(name);
  }

  public URL getBase() {
    return base;
  }

  public void setBase(URL base) {
    this.base = base;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public BlockElement getRoot() {
    return root;
  }

  public void setRoot(BlockElement e) {
    root = e;
  }

  public List getStylesheet() {
    return stylesheet;
  }

  public void setStylesheet(List stylesheet) {
    this.stylesheet = stylesheet;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Returns null when no root is set. Otherwise the search is done by the root's findElementById.
   */
  public Container getElementByID(String id) {
    if (root != null) {
      return root.findElementById(id);
    }
    else {
      return null;
    }
  }

  /* layout */

  public void layout(int width) {
	if (root != null) {
		root.layout(new LayoutArea(0, 0, width, Integer.MAX_VALUE), 0);
	}
  }

  /**
   * Passes the translation, clip area and Graphics straight to the root, and does nothing if no
   * root is set.
   */
  public void paint(int translateX, int translateY, Rectangle paintArea,
						Graphics g) {
	if (root != null) {
		root.paint(translateX, translateY, paintArea, g);
	}
  }

  public void replaceFontMetrics(FontInfo fontInfo) {
	if (root != null) {
		root.replaceFontMetrics(fontInfo);
	}
  }
  public void splitContentElementsByScriptGroups(){
	if (root != null) {
		root.splitContentElementsByScriptGroups();
	}
  }
  
  /**
   * Uses the context map and page number to fill in placeholders across the tree below the root.
   */
  public void substitutePlaceholders(Map context,int pageNumber) {
	if (root != null) {
		root.substitutePlaceholders(context,pageNumber);
	}
  }

  //////////////////
  // Document property getter/setters
  //////////////////

    /**
   * Set the debugging status.
   *
   * @param enabled
   *          The debug flag
   */
  public void setDebugOn(boolean enabled) {
    debugOn = enabled;
  }

  /**
   * Gets the debugging status.
   *
   * @return The debug flag
   */
  public boolean isDebugOn() {
    return debugOn;
  }

  /**
   * @return The resource cache
   */
  public ResourceCache getDataCache() {
    return dataCache;
  }

  public boolean isPdfGeneration() {
  	return pdfGeneration;
  }

  public boolean isDisableHyperlinks() {
    return disableHyperlinks;
  }

  public void setDisableHyperlinks( boolean disableHyperlinks ) {
    this.disableHyperlinks = disableHyperlinks;
  }

  public boolean isGenerateBookmarksFromAnchors(){
    return generateBookmarksFromAnchors;
  }
  
  public void setGenerateBookmarksFromAnchors(boolean generateBookmarksFromAnchors){
    this.generateBookmarksFromAnchors=generateBookmarksFromAnchors;
  }

  public boolean isGenerateBookmarksFromHeadings(){
    return generateBookmarksFromHeadings;
  }

  public void setGenerateBookmarksFromHeadings(boolean generateBookmarksFromHeadings){
    this.generateBookmarksFromHeadings=generateBookmarksFromHeadings;
  }

  public boolean isHeaderfooterGeneration(){
    return headerFooterGeneration;
  }

  public void setHeaderFooterGeneration(boolean headerFooterGeneration){
    this.headerFooterGeneration=headerFooterGeneration;
  }
  
  /**
   * Reads the rtl field declared just below these accessors.
   */
  public boolean isRtl(){
  	return rtl;
  }
  
  public void setRtl(boolean rtl){
  	this.rtl=rtl;
  }

  private boolean rtl;

/**
 * Both names are normalized through the alias table and then compared ignoring case: "latin1" and
 * "ISO-8859-1" both map to ISO8859_1 and are equal. A null argument throws NullPointerException in
 * toUpperCase.
 */
public static boolean charsetsEqual(String cp1, String cp2) {
	return (getEncodingName(cp1).equalsIgnoreCase(getEncodingName(cp2)));
}

/**
 * Looks up the upper-cased name. A name with no alias comes back unchanged, in its original case.
 */
public static String getEncodingName(String charset) {
	String conv = (String) encodingNames.get(charset.toUpperCase());
	return conv != null ? conv : charset;
}

/**
 * Keys are stored in upper case so they match the upper-cased lookup in getEncodingName. Several
 * aliases share one target, and a key written twice keeps its last value.
 */
private static final HashMap encodingNames = new HashMap();
static {
	encodingNames.put("BIG5", "Big5");
	encodingNames.put("CSBIG5", "Big5");
	encodingNames.put("CP037", "CP037");
	encodingNames.put("IBM037", "CP037");
	encodingNames.put("CSIBM037", "CP037");
	encodingNames.put("EBCDIC-CP-US", "CP037");
	encodingNames.put("EBCDIC-CP-CA", "CP037");
	encodingNames.put("EBCDIC-CP-NL", "CP037");
	encodingNames.put("EBCDIC-CP-WT", "CP037");
	encodingNames.put("IBM273", "CP273");
	encodingNames.put("CP273", "CP273");
	encodingNames.put("CSIBM273", "CP273");
	encodingNames.put("IBM277", "CP277");
	encodingNames.put("CP277", "CP277");
	encodingNames.put("CSIBM277", "CP277");
	encodingNames.put("EBCDIC-CP-DK", "CP277");
	encodingNames.put("EBCDIC-CP-NO", "CP277");
	encodingNames.put("IBM278", "CP278");
	encodingNames.put("CP278", "CP278");
	encodingNames.put("CSIBM278", "CP278");
	encodingNames.put("EBCDIC-CP-FI", "CP278");
	encodingNames.put("EBCDIC-CP-SE", "CP278");
	encodingNames.put("IBM280", "CP280");
	encodingNames.put("CP280", "CP280");
	encodingNames.put("CSIBM280", "CP280");
	encodingNames.put("EBCDIC-CP-IT", "CP280");
	encodingNames.put("IBM284", "CP284");
	encodingNames.put("CP284", "CP284");
	encodingNames.put("CSIBM284", "CP284");
	encodingNames.put("EBCDIC-CP-ES", "CP284");
	encodingNames.put("EBCDIC-CP-GB", "CP285");
	encodingNames.put("IBM285", "CP285");
	encodingNames.put("CP285", "CP285");
	encodingNames.put("CSIBM285", "CP285");
	encodingNames.put("EBCDIC-JP-KANA", "CP290");
	encodingNames.put("IBM290", "CP290");
	encodingNames.put("CP290", "CP290");
	encodingNames.put("CSIBM290", "CP290");
	encodingNames.put("EBCDIC-CP-FR", "CP297");
	encodingNames.put("IBM297", "CP297");
	encodingNames.put("CP297", "CP297");
	encodingNames.put("CSIBM297", "CP297");
	encodingNames.put("EBCDIC-CP-AR1", "CP420");
	encodingNames.put("IBM420", "CP420");
	encodingNames.put("CP420", "CP420");
	encodingNames.put("CSIBM420", "CP420");
	encodingNames.put("EBCDIC-CP-HE", "CP424");
	encodingNames.put("IBM424", "CP424");
	encodingNames.put("CP424", "CP424");
	encodingNames.put("CSIBM424", "CP424");
	encodingNames.put("IBM437", "CP437");
	encodingNames.put("437", "CP437");
	encodingNames.put("CP437", "CP437");
	encodingNames.put("CSPC8CODEPAGE437", "CP437");
	encodingNames.put("EBCDIC-CP-CH", "CP500");
	encodingNames.put("IBM500", "CP500");
	encodingNames.put("CP500", "CP500");
	encodingNames.put("CSIBM500", "CP500");
	encodingNames.put("EBCDIC-CP-CH", "CP500");
	encodingNames.put("EBCDIC-CP-BE", "CP500");
	encodingNames.put("IBM775", "CP775");
	encodingNames.put("CP775", "CP775");
	encodingNames.put("CSPC775BALTIC", "CP775");
	encodingNames.put("IBM850", "CP850");
	encodingNames.put("850", "CP850");
	encodingNames.put("CP850", "CP850");
	encodingNames.put("CSPC850MULTILINGUAL", "CP850");
	encodingNames.put("IBM852", "CP852");
	encodingNames.put("852", "CP852");
	encodingNames.put("CP852", "CP852");
	encodingNames.put("CSPCP852", "CP852");
	encodingNames.put("IBM855", "CP855");
	encodingNames.put("855", "CP855");
	encodingNames.put("CP855", "CP855");
	encodingNames.put("CSIBM855", "CP855");
	encodingNames.put("IBM857", "CP857");
	encodingNames.put("857", "CP857");
	encodingNames.put("CP857", "CP857");
	encodingNames.put("CSIBM857", "CP857");
	encodingNames.put("IBM00858", "CP858");
	encodingNames.put("CP00858", "CP858");
	encodingNames.put("CCSID00858", "CP858");
	encodingNames.put("IBM860", "CP860");
	encodingNames.put("860", "CP860");
	encodingNames.put("CP860", "CP860");
	encodingNames.put("CSIBM860", "CP860");
	encodingNames.put("IBM861", "CP861");
	encodingNames.put("861", "CP861");
	encodingNames.put("CP861", "CP861");
	encodingNames.put("CP-IS", "CP861");
	encodingNames.put("CSIBM861", "CP861");
	encodingNames.put("IBM862", "CP862");
	encodingNames.put("862", "CP862");
	encodingNames.put("CP862", "CP862");
	encodingNames.put("CSPC862LATINHEBREW", "CP862");
	encodingNames.put("IBM863", "CP863");
	encodingNames.put("863", "CP863");
	encodingNames.put("CP863", "CP863");
	encodingNames.put("CSIBM863", "CP863");
	encodingNames.put("IBM864", "CP864");
	encodingNames.put("CP864", "CP864");
	encodingNames.put("CSIBM864", "CP864");
	encodingNames.put("IBM865", "CP865");
	encodingNames.put("865", "CP865");
	encodingNames.put("CP865", "CP865");
	encodingNames.put("CSIBM865", "CP865");
	encodingNames.put("IBM866", "CP866");
	encodingNames.put("866", "CP866");
	encodingNames.put("CP866", "CP866");
	encodingNames.put("CSIBM866", "CP866");
	encodingNames.put("IBM868", "CP868");
	encodingNames.put("CP868", "CP868");
	encodingNames.put("CSIBM868", "CP868");
	encodingNames.put("CP-AR", "CP868");
	encodingNames.put("IBM869", "CP869");
	encodingNames.put("CP869", "CP869");
	encodingNames.put("CSIBM869", "CP869");
	encodingNames.put("CP-GR", "CP869");
	encodingNames.put("IBM870", "CP870");
	encodingNames.put("CP870", "CP870");
	encodingNames.put("CSIBM870", "CP870");
	encodingNames.put("EBCDIC-CP-ROECE", "CP870");
	encodingNames.put("EBCDIC-CP-YU", "CP870");
	encodingNames.put("IBM871", "CP871");
	encodingNames.put("CP871", "CP871");
	encodingNames.put("CSIBM871", "CP871");
	encodingNames.put("EBCDIC-CP-IS", "CP871");
	encodingNames.put("IBM918", "CP918");
	encodingNames.put("CP918", "CP918");
	encodingNames.put("CSIBM918", "CP918");
	encodingNames.put("EBCDIC-CP-AR2", "CP918");
	encodingNames.put("IBM00924", "CP924");
	encodingNames.put("CP00924", "CP924");
	encodingNames.put("CCSID00924", "CP924");
	encodingNames.put("EBCDIC-LATIN9--EURO", "CP924");
	encodingNames.put("IBM1026", "CP1026");
	encodingNames.put("CP1026", "CP1026");
	encodingNames.put("CSIBM1026", "CP1026");
	encodingNames.put("IBM01140", "Cp1140");
	encodingNames.put("CP01140", "Cp1140");
	encodingNames.put("CCSID01140", "Cp1140");
	encodingNames.put("IBM01141", "Cp1141");
	encodingNames.put("CP01141", "Cp1141");
	encodingNames.put("CCSID01141", "Cp1141");
	encodingNames.put("IBM01142", "Cp1142");
	encodingNames.put("CP01142", "Cp1142");
	encodingNames.put("CCSID01142", "Cp1142");
	encodingNames.put("IBM01143", "Cp1143");
	encodingNames.put("CP01143", "Cp1143");
	encodingNames.put("CCSID01143", "Cp1143");
	encodingNames.put("IBM01144", "Cp1144");
	encodingNames.put("CP01144", "Cp1144");
	encodingNames.put("CCSID01144", "Cp1144");
	encodingNames.put("IBM01145", "Cp1145");
	encodingNames.put("CP01145", "Cp1145");
	encodingNames.put("CCSID01145", "Cp1145");
	encodingNames.put("IBM01146", "Cp1146");
	encodingNames.put("CP01146", "Cp1146");
	encodingNames.put("CCSID01146", "Cp1146");
	encodingNames.put("IBM01147", "Cp1147");
	encodingNames.put("CP01147", "Cp1147");
	encodingNames.put("CCSID01147", "Cp1147");
	encodingNames.put("IBM01148", "Cp1148");
	encodingNames.put("CP01148", "Cp1148");
	encodingNames.put("CCSID01148", "Cp1148");
	encodingNames.put("IBM01149", "Cp1149");
	encodingNames.put("CP01149", "Cp1149");
	encodingNames.put("CCSID01149", "Cp1149");
	encodingNames.put("EUC-JP", "EUCJIS");
	encodingNames.put("CSEUCPKDFMTJAPANESE", "EUCJIS");
	encodingNames.put("EXTENDED_UNIX_CODE_PACKED_FORMAT_FOR_JAPANESE", "EUCJIS");
	encodingNames.put("EUC-KR", "KSC5601");
	encodingNames.put("CSEUCKR", "KSC5601");
	encodingNames.put("KS_C_5601-1987", "KS_C_5601-1987");
	encodingNames.put("ISO-IR-149", "KS_C_5601-1987");
	encodingNames.put("KS_C_5601-1989", "KS_C_5601-1987");
	encodingNames.put("KSC_5601", "KS_C_5601-1987");
	encodingNames.put("KOREAN", "KS_C_5601-1987");
	encodingNames.put("CSKSC56011987", "KS_C_5601-1987");
	encodingNames.put("GB2312", "GB2312");
	encodingNames.put("CSGB2312", "GB2312");
	encodingNames.put("ISO-2022-JP", "JIS");
	encodingNames.put("CSISO2022JP", "JIS");
	encodingNames.put("ISO-2022-KR", "ISO2022KR");
	encodingNames.put("CSISO2022KR", "ISO2022KR");
	encodingNames.put("ISO-2022-CN", "ISO2022CN");
	encodingNames.put("X0201", "JIS0201");
	encodingNames.put("CSISO13JISC6220JP", "JIS0201");
	encodingNames.put("X0208", "JIS0208");
	encodingNames.put("ISO-IR-87", "JIS0208");
	encodingNames.put("X0208dbiJIS_X0208-1983", "JIS0208");
	encodingNames.put("CSISO87JISX0208", "JIS0208");
	encodingNames.put("X0212", "JIS0212");
	encodingNames.put("ISO-IR-159", "JIS0212");
	encodingNames.put("CSISO159JISX02121990", "JIS0212");
	encodingNames.put("GB18030", "GB18030");
	encodingNames.put("GBK", "GBK");
	encodingNames.put("CP936", "GBK");
	encodingNames.put("MS936", "GBK");
	encodingNames.put("WINDOWS-936", "GBK");
	encodingNames.put("SHIFT_JIS", "SJIS");
	encodingNames.put("CSSHIFTJIS", "SJIS");
	encodingNames.put("MS_KANJI", "SJIS");
	encodingNames.put("WINDOWS-31J", "MS932");
	encodingNames.put("CSWINDOWS31J", "MS932");
	encodingNames.put("WINDOWS-1250", "Cp1250");
	encodingNames.put("WINDOWS-1251", "Cp1251");
	encodingNames.put("WINDOWS-1252", "Cp1252");
	encodingNames.put("WINDOWS-1253", "Cp1253");
	encodingNames.put("WINDOWS-1254", "Cp1254");
	encodingNames.put("WINDOWS-1255", "Cp1255");
	encodingNames.put("WINDOWS-1256", "Cp1256");
	encodingNames.put("WINDOWS-1257", "Cp1257");
	encodingNames.put("WINDOWS-1258", "Cp1258");
	encodingNames.put("TIS-620", "TIS620");
	encodingNames.put("ISO-8859-1", "ISO8859_1");
	encodingNames.put("ISO-IR-100", "ISO8859_1");
	encodingNames.put("ISO_8859-1", "ISO8859_1");
	encodingNames.put("LATIN1", "ISO8859_1");
	encodingNames.put("CSISOLATIN1", "ISO8859_1");
	encodingNames.put("L1", "ISO8859_1");
	encodingNames.put("IBM819", "ISO8859_1");
	encodingNames.put("CP819", "ISO8859_1");
	encodingNames.put("ISO-8859-2", "ISO8859_2");
	encodingNames.put("ISO-IR-101", "ISO8859_2");
	encodingNames.put("ISO_8859-2", "ISO8859_2");
	encodingNames.put("LATIN2", "ISO8859_2");
	encodingNames.put("CSISOLATIN2", "ISO8859_2");
	encodingNames.put("L2", "ISO8859_2");
	encodingNames.put("ISO-8859-3", "ISO8859_3");
	encodingNames.put("ISO-IR-109", "ISO8859_3");
	encodingNames.put("ISO_8859-3", "ISO8859_3");
	encodingNames.put("LATIN3", "ISO8859_3");
	encodingNames.put("CSISOLATIN3", "ISO8859_3");
	encodingNames.put("L3", "ISO8859_3");
	encodingNames.put("ISO-8859-4", "ISO8859_4");
	encodingNames.put("ISO-IR-110", "ISO8859_4");
	encodingNames.put("ISO_8859-4", "ISO8859_4");
	encodingNames.put("LATIN4", "ISO8859_4");
	encodingNames.put("CSISOLATIN4", "ISO8859_4");
	encodingNames.put("L4", "ISO8859_4");
	encodingNames.put("ISO-8859-5", "ISO8859_5");
	encodingNames.put("ISO-IR-144", "ISO8859_5");
	encodingNames.put("ISO_8859-5", "ISO8859_5");
	encodingNames.put("CYRILLIC", "ISO8859_5");
	encodingNames.put("CSISOLATINCYRILLIC", "ISO8859_5");
	encodingNames.put("ISO-8859-6", "ISO8859_6");
	encodingNames.put("ISO-IR-127", "ISO8859_6");
	encodingNames.put("ISO_8859-6", "ISO8859_6");
	encodingNames.put("ECMA-114", "ISO8859_6");
	encodingNames.put("ASMO-708", "ISO8859_6");
	encodingNames.put("ARABIC", "ISO8859_6");
	encodingNames.put("CSISOLATINARABIC", "ISO8859_6");
	encodingNames.put("ISO-8859-7", "ISO8859_7");
	encodingNames.put("ISO-IR-126", "ISO8859_7");
	encodingNames.put("ISO_8859-7", "ISO8859_7");
	encodingNames.put("ELOT_928", "ISO8859_7");
	encodingNames.put("ECMA-118", "ISO8859_7");
	encodingNames.put("GREEK", "ISO8859_7");
	encodingNames.put("CSISOLATINGREEK", "ISO8859_7");
	encodingNames.put("GREEK8", "ISO8859_7");
	encodingNames.put("ISO-8859-8", "ISO8859_8");
	encodingNames.put("ISO-8859-8-I", "ISO8859_8");
	encodingNames.put("ISO-IR-138", "ISO8859_8");
	encodingNames.put("ISO_8859-8", "ISO8859_8");
	encodingNames.put("HEBREW", "ISO8859_8");
	encodingNames.put("CSISOLATINHEBREW", "ISO8859_8");
	encodingNames.put("ISO-8859-9", "ISO8859_9");
	encodingNames.put("ISO-IR-148", "ISO8859_9");
	encodingNames.put("ISO_8859-9", "ISO8859_9");
	encodingNames.put("LATIN5", "ISO8859_9");
	encodingNames.put("CSISOLATIN5", "ISO8859_9");
	encodingNames.put("L5", "ISO8859_9");
	encodingNames.put("ISO-8859-13", "ISO8859_13");
	encodingNames.put("ISO-8859-15", "ISO8859_15_FDIS");
	encodingNames.put("ISO_8859-15", "ISO8859_15_FDIS");
	encodingNames.put("LATIN-9", "ISO8859_15_FDIS");
	encodingNames.put("KOI8-R", "KOI8_R");
	encodingNames.put("CSKOI8R", "KOI8_R");
	encodingNames.put("US-ASCII", "ASCII");
	encodingNames.put("ISO-IR-6", "ASCII");
	encodingNames.put("ANSI_X3.4-1968", "ASCII");
	encodingNames.put("ANSI_X3.4-1986", "ASCII");
	encodingNames.put("ISO_646.IRV:1991", "ASCII");
	encodingNames.put("ASCII", "ASCII");
	encodingNames.put("CSASCII", "ASCII");
	encodingNames.put("ISO646-US", "ASCII");
	encodingNames.put("US", "ASCII");
	encodingNames.put("IBM367", "ASCII");
	encodingNames.put("CP367", "ASCII");
	encodingNames.put("UTF-8", "UTF8");
	encodingNames.put("UTF-16", "UTF-16");
	encodingNames.put("UTF-16BE", "UnicodeBig");
	encodingNames.put("UTF-16LE", "UnicodeLittle");

	// Hyphenated IBM names map to the same targets as the plain IBM and CP names above.
	encodingNames.put("IBM-1047", "Cp1047");
	encodingNames.put("IBM1047", "Cp1047");
	encodingNames.put("CP1047", "Cp1047");
	encodingNames.put("IBM-37", "CP037");
	encodingNames.put("IBM-273", "CP273");
	encodingNames.put("IBM-277", "CP277");
	encodingNames.put("IBM-278", "CP278");
	encodingNames.put("IBM-280", "CP280");
	encodingNames.put("IBM-284", "CP284");
	encodingNames.put("IBM-285", "CP285");
	encodingNames.put("IBM-290", "CP290");
	encodingNames.put("IBM-297", "CP297");
	encodingNames.put("IBM-420", "CP420");
	encodingNames.put("IBM-424", "CP424");
	encodingNames.put("IBM-437", "CP437");
	encodingNames.put("IBM-500", "CP500");
	encodingNames.put("IBM-775", "CP775");
	encodingNames.put("IBM-850", "CP850");
	encodingNames.put("IBM-852", "CP852");
	encodingNames.put("IBM-855", "CP855");
	encodingNames.put("IBM-857", "CP857");
	encodingNames.put("IBM-858", "CP858");
	encodingNames.put("IBM-860", "CP860");
	encodingNames.put("IBM-861", "CP861");
	encodingNames.put("IBM-862", "CP862");
	encodingNames.put("IBM-863", "CP863");
	encodingNames.put("IBM-864", "CP864");
	encodingNames.put("IBM-865", "CP865");
	encodingNames.put("IBM-866", "CP866");
	encodingNames.put("IBM-868", "CP868");
	encodingNames.put("IBM-869", "CP869");
	encodingNames.put("IBM-870", "CP870");
	encodingNames.put("IBM-871", "CP871");
	encodingNames.put("IBM-918", "CP918");
	encodingNames.put("IBM-924", "CP924");
	encodingNames.put("IBM-1026", "CP1026");
	encodingNames.put("IBM-1140", "Cp1140");
	encodingNames.put("IBM-1141", "Cp1141");
	encodingNames.put("IBM-1142", "Cp1142");
	encodingNames.put("IBM-1143", "Cp1143");
	encodingNames.put("IBM-1144", "Cp1144");
	encodingNames.put("IBM-1145", "Cp1145");
	encodingNames.put("IBM-1146", "Cp1146");
	encodingNames.put("IBM-1147", "Cp1147");
	encodingNames.put("IBM-1148", "Cp1148");
	encodingNames.put("IBM-1149", "Cp1149");
	encodingNames.put("IBM-819", "ISO8859_1");
	encodingNames.put("IBM-367", "ASCII");
}

/**
 * Stores one TextBox per TOC name, and a later call with the same name overwrites it.
 * getTocPageEntry returns null for an unknown name.
 */
public void addTocPageEntry(String tocName, TextBox entry) {
	tocPageEntries.put(tocName, entry);
}

public TextBox getTocPageEntry(String tocName) {
	return (TextBox) tocPageEntries.get(tocName);
}

public boolean isTocDefined() {
	return tocDefined;
}

public void setTocDefined(boolean tocDefined) {
	this.tocDefined = tocDefined;
}

public TocTable getTocTable() {
	return tocTable;
}

public void setTocTable(TocTable tocTable) {
	this.tocTable = tocTable;
}

public int getTocPageNumberCorrection() {
	return tocPageNumberCorrection;
}

public void setTocPageNumberCorrection(int tocPageNumberCorrection) {
	this.tocPageNumberCorrection = tocPageNumberCorrection;
}

public int getInitialUserSpaceWidth() {
	return initialUserSpaceWidth;
}

public void setInitialUserSpaceWidth(int initialUserSpaceWidth) {
	this.initialUserSpaceWidth = initialUserSpaceWidth;
}

public String getInitialPageSize() {
	return initialPageSize;
}

/**
 * Stored as a width-by-height string, so 600 and 800 become "600x800". The integers cannot be read
 * back as numbers.
 */
public void setInitialPageSize(int width, int height) {
	this.initialPageSize = "" + width + "x" + height ;
}

public double getActualScaleToProtectPhysicalDimensions() {
	return actualScaleToProtectPhysicalDimensions;
}

public void setActualScaleToProtectPhysicalDimensions(double actualScaleToProtectPhysicalDimensions) {
	this.actualScaleToProtectPhysicalDimensions = actualScaleToProtectPhysicalDimensions;
}

public boolean isEnableTableBreaks() {
	return enableTableBreaks;
}

public void setEnableTableBreaks(boolean enableTableBreaks) {
	this.enableTableBreaks = enableTableBreaks;
}

/**
 * Fixed at 16 no matter what the document sets.
 */
public int getBaseFontSize() {
	return 16;
}

/**
 * Fixed at the logical font "Serif".
 */
public String getBaseFontFace() {
	return "Serif";
}

public String getFormFont() {
	return formFont;
}

public void setFormFont(String formFont) {
	this.formFont = formFont;
}

public boolean isGenerateForms() {
	return generateForms;
}

public void setGenerateForms(boolean generateForms) {
	this.generateForms = generateForms;
}

/**
 * Returns true if any recorded break has a page number greater than pN. With breaks {2, 5}, pN 3
 * gives true and pN 5 gives false. An empty set gives false.
 */
public boolean arePageBreaksBelow( int pN ){
	for (Iterator i=pageBreaks.iterator(); i.hasNext();){
		int p=((Integer)i.next()).intValue();
		if( p>pN ) return true;
	}
	return false;
}

public boolean isFootnoteGeneration() {
	return footnoteGeneration;
}

public void setFootnoteGeneration(boolean footnoteGeneration) {
	this.footnoteGeneration = footnoteGeneration;
}

/**
 * Returns null until properties are set, or when the key is absent.
 */
public String getRuntimeProperty(String key){
	if (runtimeProperties==null)
		return null;
	return runtimeProperties.getProperty(key);
}

/**
 * The properties object is kept for getRuntimeProperty, whatever its contents. Mobile width and
 * the destination-id override are read only when the optimize flag equals "true", ignoring case.
 * Calling again without that flag does not turn mobileOptimize back off.
 */
public void setRuntimeProperties(Properties props){
	
	runtimeProperties=props;
	
	if( runtimeProperties != null && "true".equalsIgnoreCase(runtimeProperties.getProperty("pd4ml.mobile.device.optimize", "false"))
	){
		this.mobileOptimize = true;
	    String mdw = this.getRuntimeProperty("pd4ml.mobile.device.width" );
	    if( null != mdw ){
	        try{
	            // A value that is not a number leaves the previous width, initially -1, in place.
	            this.mobileWidthRestriction = Integer.parseInt(mdw);
	        }catch(NumberFormatException nfe){
	            // do nothing
	        }
	    }
	    
	    String icpP = runtimeProperties.getProperty("pd4ml.ids.as.destinations", null);
	    if( icpP != null ){
	      // This comparison is case-sensitive, so "True" turns id-based destinations off.
	      this.useIdsAsDestinations = "true".equals( icpP );
	    }
	}
	
	// Tooltips are read from any non-null properties object. Passing null leaves the previous
	// tooltip setting unchanged.
	if( props != null ){
		generateTooltips = "true".equals(props.getProperty("pd4ml.generate.tooltips", "false"));
	}
}

public int getMobileWidthRestriction(){
    return this.mobileWidthRestriction;
}

public boolean isMobileOptimize(){
    return this.mobileOptimize;
}

public void resetDebugCounter(){
  debugCounter = 0;
}
public void incrementDebugCounter(){
  debugCounter++;
}
/**
 * Public counter that callers can also read and write directly, besides using the reset and
 * increment methods.
 */
public int debugCounter = 0;

public boolean useIdsAsDestinations(){
  return this.useIdsAsDestinations;
}

public void setPdfa( boolean pdfa ){
    this.pdfa = pdfa;
}

public boolean isPdfa() {
    return this.pdfa;
}

/**
 * Tooltips are reported only when PDF generation was set in the constructor, even if the property
 * turned them on.
 */
public boolean isGenerateTooltips() {
	return generateTooltips && isPdfGeneration();
}

public boolean isLegacyAbsoluteAddressSpace() {
	return legacyAbsoluteAddressSpace;
}

public void setLegacyAbsoluteAddressSpace(boolean legacyAbsoluteAddressSpace) {
	this.legacyAbsoluteAddressSpace = legacyAbsoluteAddressSpace;
}

public boolean useNativeImageObjects() {
	return useNativeImageObjects;
}

public void setUseNativeImageObjects(boolean useNativeImageObjects) {
	this.useNativeImageObjects = useNativeImageObjects;
}

}
