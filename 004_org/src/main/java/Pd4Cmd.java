/*
 * Converts an HTML page at a URL into a PDF with the PD4ML library, from the command line. main
 * reads the arguments in one pass into static fields and checks that a source URL and an HTML
 * width were given. It then calls renderPdf on a new instance, which reads those same fields to
 * configure a PD4ML converter and render. Page size, insets, encryption, outlines, fonts, styles,
 * cookies, header, footer and page background are each applied only when the matching option was
 * supplied. Output goes to the -out file or, without that option, to standard output.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.wellarel.pd4ml.PD4Constants;
import org.wellarel.pd4ml.PD4ML;
import org.wellarel.pd4ml.PD4PageMark;

/**
 *  Basic command line utility for the PD4ML HTML to PDF converter. 
 */
public class Pd4Cmd
{
  /**
   * First positional argument. It is turned into a URL only inside renderPdf, so a malformed value
   * fails there with MalformedURLException.
   */
  private static String sourceUrl;
  /**
   * -1 means no width has been read yet. The second positional argument fills it, and main will
   * not render while it stays -1. Any argument starting with '-' is handled as an option, so a
   * negative width cannot be given.
   */
  private static int htmlWidth = -1;
  /**
   * Either the name of a PD4Constants field or a WxH size, such as 600x800. It defaults to A4 when
   * no third positional argument is given.
   */
  private static String pageFormat = "A4";
  /**
   * -1 means no -permissions option was given. Any other value is passed to setPermissions as the
   * permission sum.
   */
  private static int permissions = -1;
  /**
   * Only HEADINGS or ANCHORS, in any case, have an effect; other values are stored but ignored.
   */
  private static String bookmarks;
  private static String orientation;
  /**
   * Raw text of -insets, which is split on commas in renderPdf into top, left, bottom, right and
   * unit.
   */
  private static String insets;
  private static String ttfDirectory;
  private static String outputFile;
  private static boolean smartTableSplit;
  private static boolean pdfForms;
  private static boolean protectPhysicalDimensions;
  private static boolean adjustHtmlWidth;
  private static boolean fitPageVertically;
  /**
   * On by default; -nohyperlinks is the only way to turn it off.
   */
  private static boolean hyperlinksEnabled = true;
  /**
   * On by default; -noimagesplit turns it off.
   */
  private static boolean imageSplit = true;
  private static boolean pdfa;
  private static boolean debug;
  private static String authorName;
  private static String title;
  private static String pageRange;
  private static String password;
  private static String backgroundColor;
  private static String backgroundImage;
  /**
   * CSS snippets, kept in the order the -addstyle options appeared. The list stays null until the
   * first one is seen.
   */
  private static ArrayList styles;
  /**
   * Cookie name to value. A repeated name keeps its last value, and a HashMap gives no fixed order
   * when the cookies are sent.
   */
  private static HashMap cookies;
  /**
   * Name to value pairs from -param, which are handed to PD4ML as a whole map. A repeated name
   * keeps its last value.
   */
  private static HashMap dynamicParams;
  private static String headerTemplate;
  private static String footerTemplate;
  
  /**
   * Builds and configures one PD4ML converter from the static fields that main filled, then
   * renders sourceUrl. It throws an Exception naming the input when the insets or the page format
   * cannot be parsed.
   */
  private void renderPdf() throws Exception
  {
    PD4ML pd4ml = new PD4ML();
    
    if(insets != null)
    {      
     // Exactly the first five comma-separated tokens are read and any extra tokens are ignored.
     // For example, 5,10,5,5,mm gives top 5, left 10, bottom 5, right 5 and unit mm, so
     // setPageInsetsMM is used. If there are fewer than five tokens, or a number does not parse,
     // the step ends in the rethrow below.
     StringTokenizer st = new StringTokenizer(insets, ",");
     try
     {
       int top = Integer.parseInt(st.nextToken());
       int left = Integer.parseInt(st.nextToken());
       int bottom = Integer.parseInt(st.nextToken());
       int right = Integer.parseInt(st.nextToken());
       String uom = st.nextToken();
       Insets pageInsets = new Insets(top, left, bottom, right);
       
       // units other than mm are taken as points
       if("mm".equalsIgnoreCase(uom))
       {
         pd4ml.setPageInsetsMM(pageInsets);
       }
       else
       {
         pd4ml.setPageInsets(pageInsets); 
       }
     }
     catch(Exception ex)
     {
       // The cause is dropped; the message carries only the raw insets string.
       throw new Exception("Invalid page insets (top, left, bottom, right, units): " + insets);
     }
    }
    
    pd4ml.setHtmlWidth(htmlWidth);

    try
    {      
      // try to use it as a field name in the PD4Constants fields list
      Dimension pageSize =
        (Dimension)PD4Constants.class.getField(pageFormat).get(pd4ml);
      
      // Only LANDSCAPE, in any case, swaps the orientation. PORTRAIT or any other value leaves the
      // size as given.
      if(orientation != null && "LANDSCAPE".equalsIgnoreCase(orientation))
      {
        pageSize = pd4ml.changePageOrientation(pageSize);
      }
        
      pd4ml.setPageSize(pageSize);
    }
    catch(Exception ex)
    {
      // try to interpret it as WxH
      StringTokenizer st = new StringTokenizer(pageFormat, "x");
      
      try
      {         
        int w = Integer.parseInt(st.nextToken());
        int h = Integer.parseInt(st.nextToken());

        if(h<1 || w<1)
        {
          // A zero or negative side is thrown to the catch just below, so it reports the same
          // "Invalid page format" message as unparsable text.
          throw new Exception("nop");
        }
        
        Dimension pageSize = new Dimension(w,h);

        if(orientation != null && "LANDSCAPE".equalsIgnoreCase(orientation))
        {
          pageSize = pd4ml.changePageOrientation(pageSize);
        }
        
        pd4ml.setPageSize(pageSize);
      }
      catch(Exception ex2)
      {      
        throw new Exception("Invalid page format: " + pageFormat);
      }
    }

    // This is always called, passing false unless -smarttablesplit was given.
    pd4ml.enableSmartTableBreaks(smartTableSplit);

    // Encryption takes three paths. With permissions and a password, both are used. With
    // permissions but no password, the fixed literal below is used as the password. With only a
    // password, all permissions are granted. With neither, setPermissions is never called.
    if(permissions != -1)
    {
      if(password != null)
      {      
        pd4ml.setPermissions(password, permissions, true);
      }
      else
      {
        pd4ml.setPermissions("empty", permissions, true);
      }
    }
    else if(password != null)
    {
      // a simpler way for encryption when permissions not specified 
      pd4ml.setPermissions(password, PD4Constants.AllowAll, true);
    }
    
    if(bookmarks != null)
    {
      // ANCHORS passes false and HEADINGS passes true to generateOutlines. Any other value
      // produces no outline call.
      if("ANCHORS".equalsIgnoreCase(bookmarks))
      {
        pd4ml.generateOutlines(false);
      }
      else if("HEADINGS".equalsIgnoreCase(bookmarks))
      {
        pd4ml.generateOutlines(true);
      }
    }

    // An empty -ttf value is skipped, just like a missing one.
    if(ttfDirectory != null && ttfDirectory.length() > 0)
    {
      pd4ml.useTTF(ttfDirectory, true);
    }

    if(pdfForms)
    {
      // Form fields are generated with Arial as the font argument.
      pd4ml.generatePdfForms(true, "Arial");
    }
    
    if(protectPhysicalDimensions)
    {
      pd4ml.protectPhysicalUnitDimensions();
    }
    
    if(adjustHtmlWidth)
    {
      pd4ml.adjustHtmlWidth();
    }
    
    if(fitPageVertically)
    {
      pd4ml.fitPageVertically();
    }
    
    if(!hyperlinksEnabled)
    {
      pd4ml.disableHyperlinks();
    }
    
    if(!imageSplit)
    {
      pd4ml.enableImgSplit(false);
    }
    
    if(authorName != null)
    {
      pd4ml.setAuthorName(authorName);
    }
    
    if(title != null)
    {
      pd4ml.setDocumentTitle(title);
    }
    
    if(pageRange != null)
    {
      pd4ml.outputRange(pageRange);
    }
    
    if(dynamicParams != null)
    {
      pd4ml.setDynamicParams(dynamicParams);
    }
    
    if(styles != null)
    {
      // Styles are added in the order they appeared on the command line.
      Iterator iter = styles.iterator();
      
      while(iter.hasNext())
      {
        pd4ml.addStyle((String)iter.next(), true);
      }
    }    
    
    if(cookies != null)
    {    
      // Cookies are sent in HashMap iteration order, not in command-line order.
      Iterator it = cookies.keySet().iterator();
      
      while(it.hasNext())
      {
	String k = (String)it.next();      
        pd4ml.setCookie(k, (String)cookies.get(k));
      }
    }

    if(pdfa)
    {
      pd4ml.generatePdfa(true);
    }    

    // The footer template, background image and background color all share one page mark. Because
    // of that, -bgimage or -bgcolor alone still create a footer mark. Values made only of
    // whitespace count as absent.
    if((footerTemplate != null && footerTemplate.trim().length() > 0) ||                 
       (backgroundImage != null && backgroundImage.trim().length() > 0) ||
       (backgroundColor != null && backgroundColor.trim().length() > 0))
    {
     // reserve automatically page mark area height                                          
     PD4PageMark footer = new PD4PageMark();                                                
     footer.setAreaHeight(-1);                                                              
     try                                                                                    
     {                                                                                      
       if(footerTemplate != null && footerTemplate.trim().length() > 0)                     
       {                                                                                    
         footer.setHtmlTemplate(footerTemplate);                                            
       }
       
       if(backgroundImage != null && backgroundImage.trim().length() > 0)
       {
	 footer.setPageBackgroundImageUrl(backgroundImage);
       }
       
       if(backgroundColor != null && backgroundColor.trim().length() > 0)
       {
	 // Color.decode accepts forms such as #ffffcc or 0xffffcc. Other text throws
	 // NumberFormatException.
	 footer.setPageBackgroundColor(Color.decode(backgroundColor));
       }
       
       // This call is last in the try block. If anything above fails, such as a bad color, the
       // stack trace goes to stderr, no footer mark is set at all (template and background
       // included), and rendering still continues.
       pd4ml.setPageFooter(footer);                                                         
     }                                                                                      
     catch(Exception ex)                                                                    
     {                                                                                      
       ex.printStackTrace();                                                                
     }
    }
    
    // The header step has no try block, so an exception from it ends renderPdf.
    if(headerTemplate != null && headerTemplate.trim().length() > 0)                        
    {                                                                                       
     // reserve automatically page mark area height                                    
     PD4PageMark header = new PD4PageMark();                                         
     header.setAreaHeight(-1);                                                       
     header.setHtmlTemplate(headerTemplate);                               
     pd4ml.setPageHeader(header);                                                    
    }                                                                                       
  
    if(debug)
    {
      pd4ml.enableDebugInfo();
    }        
    
    if(outputFile != null)
    {          
      // Opening the stream creates or truncates the file before the URL is parsed. The stream is
      // closed only after render returns normally.
      FileOutputStream fos = new FileOutputStream(outputFile);
      pd4ml.render(new URL(sourceUrl), fos);
      fos.close();
    }
    else
    {
      // The PDF bytes go to System.out, mixed with anything else printed there during rendering.
      pd4ml.render(new URL(sourceUrl), System.out);
    }
  }

  /**
   * Scans the arguments once. Bare flags match in any case, while options that take a value match
   * case-sensitively. Non-option arguments fill the URL, the width and the page format, in that
   * order. Any usage error prints a message and the usage text, then returns without rendering. A
   * non-numeric width or -permissions value instead throws NumberFormatException out of main.
   */
  public static void main(String args[]) throws Exception
  {          
    boolean pageFormatReceived = false;
    // The quote character shown around arguments in the usage and example messages. It is only
    // printed, never parsed.
    char sq = (File.pathSeparatorChar == '\\')?'"':'\'';
                                                                                
    // Usage text printed after every argument error.
    String symopsis = "Usage: java -Xmx512m [-Djava.awt.headless=true] " +      
                      "Pd4Cmd " + sq + "<url>" + sq + " <htmlWidth> "+         
                      "[pageFormatName|WxH] "+                                 
                      "[-pdfa] [-smarttablesplit] "+                           
                      "[-permissions <NUMBER>] " +                             
                      "[-bookmarks <HEADINGS|ANCHORS>] " +                     
                      "[-orientation <PORTRAIT|LANDSCAPE>] "+                  
                      "[-insets <T,L,B,R,><mm|pt>] [-bgcolor <#RGB>] "+        
		      "[-bgimage " + sq + "<url>" + sq + "] "+      
                      "[-ttf <ttf_fonts_dir>]"+ 
                      "[-addstyle <CSS code>] [-pdfforms] [-protectpud] "+     
                      "[-adjustwidth] [-fitapage] [-nohyperlinks] [-noimagesplit] "+    
                      "[-author <author name>] [-title <title override>] "+  
                      "[-cookie <name> <value>] [-param <name> <value>] "+ 
                      "[-header " + sq + "<header HTML code>" + sq + "] " +    
                      "[-footer " + sq + "<footer HTML code>" + sq + "] " +    
                      "[-pagerange <page>] [-out <output_file_path>] "+        
                      "[-password <password>] [-debug]";                       
                                                                                
    // Options that take a value move i past that value themselves. For example, U 800 A4 -out
    // a.pdf sets sourceUrl at i=0, htmlWidth at i=1 and pageFormat at i=2. At i=3, -out moves i to
    // 4 and reads a.pdf. A repeated single-value option keeps its last value.
    for(int i = 0; i < args.length; i++)
    {
      if("-pdfforms".equalsIgnoreCase(args[i]))
      {
        pdfForms = true;
      }
      else if("-protectpud".equalsIgnoreCase(args[i]))
      {
        protectPhysicalDimensions = true;
      }
      else if("-adjustwidth".equalsIgnoreCase(args[i]))
      {
        adjustHtmlWidth = true;
      }
      else if("-fitapage".equalsIgnoreCase(args[i]))
      {
        fitPageVertically = true;
      }
      else if("-nohyperlinks".equalsIgnoreCase(args[i]))
      {
        hyperlinksEnabled = false;
      }
      else if("-pdfa".equalsIgnoreCase(args[i]))
      {
        pdfa = true;
      }
      else if("-noimagesplit".equalsIgnoreCase(args[i]))
      {
        imageSplit = false;
      }      
      else if("-debug".equalsIgnoreCase(args[i]))
      {
        debug = true;
      }
      else if("-smarttablesplit".equalsIgnoreCase(args[i]))
      {
        smartTableSplit = true;
      }
      else if("-bgcolor".equals(args[i]))
      {
        // Every value option follows the same pattern: after i++, i equal to args.length means the
        // option was the last argument and has no value.
        i++;
        
        if(i==args.length)
        {
          System.out.println("invalid parameter: color is missing (Example: -bgcolor "+sq+"#ffffcc"+sq+
	                      " or  -bgcolor 0xffffcc)"); 
          System.out.println(symopsis);
          return;
        }       
        backgroundColor = args[i];
      }	
      else if("-bgimage".equals(args[i]))
      {
        i++;

        if(i==args.length)
        {
          System.out.println("invalid parameter: author name is missing (Example: -bgimage "+sq+
"http://pd4ml.com/i/blank.jpg"+sq+" or -bgimage "+sq+"file:/resources/images/blank.jpg"+sq+")");
          System.out.println(symopsis); 
          return;
        }

        backgroundImage = args[i];

      }	      
      else if("-author".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: author name is missing"); 
          System.out.println(symopsis);
          return;
        }
        
        authorName = args[i];
      }
      else if("-title".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: title override string is missing"); 
          System.out.println(symopsis);
          return;
        }
        
        title = args[i];
      }
      else if("-password".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: password string is missing"); 
          System.out.println(symopsis);
          return;
        }
        
        password = args[i];
      }
      else if("-pagerange".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {                                                                       
          System.out.println("invalid parameter: no output page range "+  
                             "definition string (Example: -pagerange "+sq+    
                             "2-3,7+"+sq+")");                                  
          System.out.println(symopsis);                                         
          return;                                                               
        }

        pageRange = args[i];
      }	
      else if("-header".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: PDF header definition "+  
                             "HTML code is missing (Example: -header "+     
                             sq+"<div width=100% align=right>"+   
                             "$[page] of $[total]</div>"+sq+")");       
          System.out.println(symopsis);
          return;
        }                                                                      
                                                                                
        headerTemplate = args[i]; 
      }	
      else if("-footer".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: PDF footer definition "+
                             "HTML code is missing (Example: -footer "+
                             sq+"<div width=100% align=right>"+
                             "$[page] of $[total]</div>"+sq+")");
          System.out.println(symopsis);
          return;
        }

        footerTemplate = args[i];
      }	
      else if("-addstyle".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: style definition is missing "+
                             " (Example: -addstyle "+
                             sq+"IMG, TR {page-break-inside: avoid}"+sq+")");
          System.out.println(symopsis);
          return;
        }

	if(styles == null)
	{
	  styles = new ArrayList();
	}

	String style = args[i];
	styles.add(style);        
      }	
      else if("-cookie".equals(args[i]))
      {
        i++;
        // This check rejects the case where exactly one argument follows -cookie, since a name and
        // a value are both needed. It then reads args[i] as the name and args[i+1] as the value.
        if(i+1==args.length)
        {
          System.out.println("invalid parameter: incomplete cookie data "+
                             " (Example: -cookie JSESSIONID "+
                             sq+"9034657927465;path=/"+sq+")");
          System.out.println(symopsis);
          return;
        }

	if(cookies == null)
	{
	  cookies = new HashMap();
	}

	String name = args[i];
	i++;
	String value = args[i];
	cookies.put(name,value);
      }
      else if("-param".equals(args[i]))
      {
        i++;
        // The same two-value check as for -cookie: a name and a value must both follow -param.
        if(i+1==args.length)
        {
          System.out.println("invalid parameter: incomplete cookie data "+
                             " (Example: -param pd4ml.basic.authentication "+
                             sq+"user:password"+sq+")");
          System.out.println(symopsis);
          return;
        }

	if(dynamicParams == null)
	{
	  dynamicParams = new HashMap();
	}

	String name = args[i];
	i++;
	String value = args[i];
	dynamicParams.put(name,value);
      }
      else if("-permissions".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: missing permissions number "+
                             "(a sum of single permission codes)");
          System.out.println(symopsis);
          return;
        }
        
        // A value such as 3 is parsed as a plain decimal integer.
        permissions = Integer.parseInt(args[i]);
      }
      else if("-bookmarks".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: missing bookmark type "+
                             "(HEADINGS or ANCHORS)"); 
          System.out.println(symopsis);
          return;
        }
        
        bookmarks = args[i];
      }
      else if("-orientation".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: missing orientation type "+
                             "(PORTRAIT or LANDSCAPE)"); 
          System.out.println(symopsis);
          return;
        }
        
        orientation = args[i];
      }
      else if("-insets".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: missing insets "+
                             "(for exampe: -insets 5,10,5,5mm)"); 
          System.out.println(symopsis);
          return;
        }
        
        insets = args[i];
      }      
      else if("-ttf".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: missing TTF fonts directory"); 
          System.out.println(symopsis);
          return;          
        }
        
        ttfDirectory = args[i];
      }      
      else if("-out".equals(args[i]))
      {
        i++;
        if(i==args.length)
        {
          System.out.println("invalid parameter: missing output file name"); 
          System.out.println(symopsis);
          return;          
        }
        
        outputFile = args[i];
      }      
      else if(args[i].startsWith("-"))
      {
        System.out.println("unknown parameter: " + args[i]);
        System.out.println(symopsis);
        return;
      }
      else if(sourceUrl == null)
      {
        sourceUrl = args[i];
      }
      else if(htmlWidth == -1)
      {
        htmlWidth = Integer.parseInt(args[i]);
      }
      else if(!pageFormatReceived)      
      {
        pageFormatReceived = true;
        pageFormat = args[i];
      }
      else
      {
        System.out.println("unexpected parameter: " + args[i]);
        System.out.println(symopsis);
        return;
      }
    }

    // The URL and the width are required, while the page format may be omitted and then stays A4.
    if(sourceUrl == null)
    {
      System.out.println("source URL is missing");
      System.out.println(symopsis);
      return;
    }

    if(htmlWidth == -1)
    {
      System.out.println("HTML width parameter is missing");
      System.out.println(symopsis);
      return;
    }
    
    if(outputFile == null)
    {
      // debug info is only enabled when writing to a file
      debug = false;
    }
    
    // renderPdf reads the static fields set above, so the parsing must finish before it runs.
    new Pd4Cmd().renderPdf();
  }    
}
