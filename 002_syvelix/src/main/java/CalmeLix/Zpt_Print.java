package CalmeLix;

import GaltaLio.TherOS_BrowserLaunch;

import javax.swing.JDialog;

public class Zpt_Print {


/** Öffnet das zugehörige HTML-Dokument im Browser, von wo es gedruckt werden kann.
 * @shortdesc Druck des Testplanausdruckprotokolls
 * @param parent      , das Parent-Objekt (wird nicht verwendet)
 * @param fileName    , der Name des Dokuments ohne die Endung ".html"
 * @param mimTyp      , der Typ der Datei (wird nicht verwendet)
 */
public static void convert2psAndPrint (javax.swing.JDialog parent, String fileName, String mimTyp){
 
		// Failures are only printed, so the caller gets no signal when the browser cannot be
		// opened; the ".html" suffix is always appended to fileName.
		try{
	  		TherOS_BrowserLaunch.open(fileName+".html");
		}catch (Exception e){ e.printStackTrace();}



}

}
