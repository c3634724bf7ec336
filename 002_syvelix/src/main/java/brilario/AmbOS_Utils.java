package brilario;

import GaltaLio.TherOS_Crypt;
import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_IniFile;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JOptionPane;
import java.util.Date;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import GaltaLio.TherOS_WaitMessageBoxProgBarFrame;
import java.sql.Statement;
import java.util.StringTokenizer;
import javax.swing.ProgressMonitor;
import ralritix.TestDesigner;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import javax.swing.JFileChooser;

public class AmbOS_Utils 
{
	/**
	 * Display values of the selection lists; callers work with the index positions, e.g. jaNein
	 * has "Nein" at 0 and "Ja" at 1.
	 */
	public static final String[] sexArt = {"M\u00E4nnlich","Weiblich","Unbekannt"};
	public static final String[] familienstandArt = {"Ledig","Verheiratet","Geschieden","Trennung","Unbekannt","Witwe/r"};
	public static final String[] jaNein = {"Nein", "Ja"};
	public static final String[] jaNeinVideo = {"Noch nicht eingetragen","Nein", "Ja"};
	
	 /**
	  * Replaces the numeric HTML references of the seven German special letters (Ä, Ö, Ü, ä, ö, ü,
	  * ß) with the characters themselves; other references stay. replaceAll takes a regular
	  * expression, but "&#", digits and ";" have no special meaning there.
	  */
	 public static final String changeHtmlUmlaute(String st){
		 st = st.replaceAll("&#196;", "Ä");
		 st = st.replaceAll("&#214;", "Ö");
		 st = st.replaceAll("&#220;", "Ü");
		 st = st.replaceAll("&#228;", "ä");
		 st = st.replaceAll("&#246;", "ö");
		 st = st.replaceAll("&#252;", "ü");
		 st = st.replaceAll("&#223;", "ß");
		 return st;
	 }
	 
	 /**
	  * Returns the current quarter as one digit followed by the four-digit year. Calendar months
	  * count from 0, so indexes 0 to 2 are quarter 1, 3 to 5 quarter 2, 6 to 8 quarter 3 and 9 to
	  * 11 quarter 4. Example: month index 7 (August) gives "3" plus the year.
	  */
	 public static final String getCurrentQuartal()
	 {
		 Calendar currentDate = Calendar.getInstance();
		 String quartal="";
		 int month = currentDate.get(Calendar.MONTH);
		 int year = currentDate.get(Calendar.YEAR);

		 if(month < 3)
			 quartal = "1";
		 else if (month > 2 && month < 6) 
			 quartal = "2";
		 else if (month > 5 && month < 9)
			 quartal = "3";
		 else
			 quartal = "4";

		 quartal = quartal + year;

		 return quartal;
	 }
	 
	 /**
	  * Returns the previous quarter in the same format as getCurrentQuartal.
	  */
	 public static final String getPrevQuartal()
	 {
		 Calendar currentDate = Calendar.getInstance();
		 String quartal="";
		 int month1 = currentDate.get(Calendar.MONTH);
		 // roll changes only the month and never carries into the year. If the rolled month is
		 // larger than the original one, the roll went past January, so the year is lowered
		 // separately. Example: month index 1 (February) rolls to 10 (November), which gives
		 // quarter 4 of the previous year.
		 currentDate.roll(Calendar.MONTH, -3);
		 int month = currentDate.get(Calendar.MONTH);
		 if(month>month1)
			 currentDate.roll(Calendar.YEAR, -1);
		 int year = currentDate.get(Calendar.YEAR);

		 if(month < 3)
			 quartal = "1";
		 else if (month > 2 && month < 6) 
			 quartal = "2";
		 else if (month > 5 && month < 9)
			 quartal = "3";
		 else
			 quartal = "4";

		 quartal = quartal + year;

		 return quartal;
	 }
	 
	 public static final java.util.Date getPrevDate()
	 {
		 Calendar currentDate = Calendar.getInstance();
		 
 		 // add, unlike roll, carries into the year, so the day before 1 January is 31 December of
 		 // the previous year.
 		 currentDate.add(Calendar.DAY_OF_YEAR,-1);
		 java.util.Date prevDate = currentDate.getTime();
 		 return prevDate;
	 }
	 
	 
	 
	/**
	 * Collects the patients who are due a letter to the GP (Hausarztbrief) for one quarter.
	 * quartalInput is the quarter digit followed by the four-digit year, as getCurrentQuartal
	 * builds it. There are two passes. The first covers patients with billable sessions in the
	 * quarter. The second covers patients whose sessions in the quarter use the therapy-end types
	 * and who were not found in the first pass. Input that is not all digits returns an empty
	 * vector before any query runs.
	 */
	public static Vector getQuartalsPatForHAB(String quartalInput,AmbOS_Session session, String standOrt)
	{
		Vector quartalHausArztBrfVector = new Vector();
		int i=0;
		int quartal=0;
		int year=0;
		try
		{
			// Parses the whole string only to reject non-digits; the value itself is discarded. A
			// single digit such as "2" also ends here, because substring(1) is empty and the year
			// parse throws.
			Integer.parseInt(quartalInput);
			quartal = Integer.parseInt(quartalInput.substring(0,1));
			year = Integer.parseInt(quartalInput.substring(1));
		}catch(Exception ex1)
		{
			return new Vector();
		}
		
		Calendar currentDate = Calendar.getInstance();
		// The day is set to 1 before the month is changed. From the 31st, switching to a 30-day
		// month would otherwise spill into the next month, and add(MONTH, 2) below would clamp the
		// day. A quarter digit outside 1 to 4 matches no branch, so the month stays the current
		// month.
		currentDate.set(Calendar.DATE, 1);
		currentDate.set(Calendar.YEAR, year);
		if(quartal==1)
			currentDate.set(Calendar.MONTH, Calendar.JANUARY);
		else if(quartal==2)
			currentDate.set(Calendar.MONTH, Calendar.APRIL);
		else if(quartal==3)
			currentDate.set(Calendar.MONTH, Calendar.JULY);
		else if(quartal==4)
			currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
		java.util.Date von = currentDate.getTime();
		
		// Worked example for quarter 2: von is 1 April, two months later is 1 June, the maximum
		// day is 30, so bis is 30 June, the last day of the quarter.
		currentDate.add(Calendar.MONTH, 2);
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentDate.set(Calendar.DATE, maxNoOfDay);
		java.util.Date bis = currentDate.getTime();
		
		// vorEinemJar is the same day as bis one year earlier. roll(YEAR, false) lowers only the
		// year field. Quarter ends never fall in February, so the day stays valid. Example: bis 30
		// June gives 30 June of the year before.
		Calendar vorEinemJar = Calendar.getInstance();
		vorEinemJar.setTime(bis);
		vorEinemJar.roll(Calendar.YEAR, false);

		 
		Vector patNoVector = new Vector();
		Vector patNoControlVector = new Vector();
		// DISTINCT yields one row per patient. Both date bounds are inclusive, so sessions on the
		// first and on the last day of the quarter count.
		String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>=";
		sitzungCmd += TherOS_Format.dateTostringToYYYYMMDDForDB(von);
		sitzungCmd += " AND SITZUNGS_DATUM<="+TherOS_Format.dateTostringToYYYYMMDDForDB(bis);

		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"SITZUNGSTYPEN","*","","order by SITZUNGSTYPEN_NAME");
		Vector sitzTypenVec = ds.getObjectArray();
		String sitzTypen = "";
		// Only session types that report istAbrechenBar() go into the IN list. If no type is
		// billable, the whole first pass is skipped, but the therapy-end pass below still runs.
		for(i=0;i<sitzTypenVec.size();i++)
		{
			AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
			if(sitzTyp.istAbrechenBar()) 
			{
				if(sitzTypen.length()==0) sitzTypen += sitzTyp.getSitzTypNr();
				else sitzTypen += ","+sitzTyp.getSitzTypNr();
			}
		}

		String sqlCmd = "";
		if(sitzTypen.length()>0)
		{
			// The IN list is the comma-separated type numbers, e.g. "3,7,12", built in the loop
			// above.
			String nStzr = sitzungCmd+" AND SITZUNGSTYPEN_NR IN ("+ sitzTypen+")";
			ResultSet rs = session.ds.fetchExtern(nStzr,session);
			if(rs!=null)
			{
				try
				{
					while(rs.next()) 
					{
						// Every number goes into both vectors. patNoControlVector remembers
						// everyone seen in the first pass, so the second pass does not examine a
						// patient again.
						patNoVector.add(new Integer(rs.getInt(1)));
						patNoControlVector.add(new Integer(rs.getInt(1)));
					}
				}
				catch(SQLException sqle) 
				{
					if(session.ISDEBUG)
						System.out.println(sqle.getMessage());
				}
			}

			System.out.println(TherOS_Format.dateTostringToYYYYMMDDForDB(vorEinemJar.getTime()));
			
			// quotes doubled so the value stays inside the SQL string literal
			String standOrtSql = standOrt == null ? null : standOrt.replace("'", "''");
			// Sorting makes the result come out in ascending patient number within each pass.
			Collections.sort(patNoVector);
			for(i=0;i<patNoVector.size();i++)
			{
				Integer patNo=(Integer)patNoVector.elementAt(i);
				// For institutes whose name starts with "ZPT" (any case), the patient must also
				// have ABBRUCH 'A' or 'F'. For all others only MUSTERFALL and STANDORT are checked
				// besides the letter date.
				if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
				{
					// A patient qualifies when the last GP letter is older than vorEinemJar, is
					// missing, or is dated exactly on bis. Example for quarter 2: a letter dated
					// within the year before 30 June, other than on 30 June itself, excludes the
					// patient.
					sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR="+patNo+" AND MUSTERFALL='N' AND STANDORT='"+standOrtSql+"' AND "+
							"(HAUS_ARZ_BRIEF_DATE<"+TherOS_Format.dateTostringToYYYYMMDDForDB(vorEinemJar.getTime())+
							" OR HAUS_ARZ_BRIEF_DATE IS NULL OR "+
							"HAUS_ARZ_BRIEF_DATE="+TherOS_Format.dateTostringToYYYYMMDDForDB(bis)+")";
					System.out.println(sqlCmd);
				} else
				{
					sqlCmd = "KLIENT_NR="+patNo+" AND MUSTERFALL='N' AND STANDORT='"+standOrtSql+"' AND "+
							"(HAUS_ARZ_BRIEF_DATE<"+TherOS_Format.dateTostringToYYYYMMDDForDB(vorEinemJar.getTime())+
							" OR HAUS_ARZ_BRIEF_DATE IS NULL OR "+
							"HAUS_ARZ_BRIEF_DATE="+TherOS_Format.dateTostringToYYYYMMDDForDB(bis)+")";
					System.out.println(sqlCmd);
				}
				ds = new AmbOS_DataSource(session,"KLIENT","*",sqlCmd,"");
				// Fetch size 1: only the first KLIENT row matching the condition is looked at.
				ds.setFetchSize(1);
				Vector patientenVector = ds.getObjectArray();
				if(patientenVector.size()>0)
				{
					AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(0);
					// istBericht makes the final decision; the SQL only narrows the candidates.
					if(klient.istBericht(session)) 
					{
						quartalHausArztBrfVector.add(klient);
						System.out.println(TherOS_Format.dateTostringToYYYYMMDDForDB(klient.getHausARZBeriefDatum()));
					}
				}
			}
		}
	
		// A fresh vector for the second pass. patNoControlVector keeps the first-pass numbers so
		// they can be skipped.
		patNoVector = new Vector();
		if(session.TH_END_TYPEN.length()>0)
		{ //Behandlungsabbrüche berücksichtigen
			System.out.println(session.TH_END_TYPEN);
			// session.TH_END_TYPEN is appended directly after IN without added parentheses. The
			// setting must therefore carry its own, e.g. "(14,15)". The length check above skips
			// the pass when it is empty.
			String nStzr = sitzungCmd+" AND SITZUNGSTYPEN_NR IN "+ session.TH_END_TYPEN;
			ResultSet rs = session.ds.fetchExtern(nStzr,session);
			if(rs!=null)
			{
				try
				{
					while(rs.next()) 
					{
						// Numbers already seen are skipped. Because each new number is added to
						// the control vector right away, a patient appearing on several result
						// rows is also taken only once.
						if(patNoControlVector.contains(new Integer(rs.getInt(1))))
							;
						else {
							patNoControlVector.add(new Integer(rs.getInt(1)));
							patNoVector.add(new Integer(rs.getInt(1)));
						}
					}
				}
				catch(SQLException sqle) 
				{
					if(session.ISDEBUG)
						System.out.println(sqle.getMessage());
				}
			}

			Collections.sort(patNoVector);
			for(i=0;i<patNoVector.size();i++)
			{
				Integer patNo=(Integer)patNoVector.elementAt(i);
				// In this pass every institute requires ABBRUCH 'A' or 'F'. There is no STANDORT
				// or letter-date condition here.
				sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR="+patNo+" AND MUSTERFALL='N'";
				ds = new AmbOS_DataSource(session,"KLIENT","*",sqlCmd,"");
				ds.setFetchSize(1);
				Vector patientenVector = ds.getObjectArray();
				if(patientenVector.size()>0)
				{
					AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(0);
					// The DU post flag is stored before istBericht is asked for this patient.
					if(klient.getDuPostBol()==false) klient.speicherDuPost(session);
					if(klient.istBericht(session)) quartalHausArztBrfVector.add(klient);
				}
			}
		}
		return quartalHausArztBrfVector;
	}
	

		
	/**
	 * For each class file in the package directory on the class path, prints code lines that copy
	 * the table of that class from one session to another. It only finds classes in a plain
	 * directory; a package inside a jar gives a path that does not exist and ends in
	 * ClassNotFoundException.
	 */
	public static Class[] getClasses(String pckgname)
			throws ClassNotFoundException {
		ArrayList<Class> classes = new ArrayList<Class>();
		File directory = null;
		try {
			ClassLoader cld = Thread.currentThread().getContextClassLoader();
			if (cld == null) {
				throw new ClassNotFoundException("Can't get class loader.");
			}

			String path = pckgname.replace('.', '/');
			URL resource = cld.getResource(path);
			if (resource == null) {
				throw new ClassNotFoundException("No resource for " + path);
			}
			directory = new File(resource.getFile());
		} catch (NullPointerException x) {
			throw new ClassNotFoundException(pckgname + " (" + directory
					+ ") does not appear to be a valid package");
		}
		if (directory.exists()) {
			// Get the list of the files contained in the package
			String[] files = directory.list();
			for (int i = 0; i < files.length; i++) {
				// we are only interested in .class files
				if (files[i].endsWith(".class")) {
					// removes the .class extension
					String className = files[i].substring(0,
							files[i].length() - 6);
					System.out
							.println("ds = new  QuamOS_DataSource(sessionFrom,"
									+ className + ".tableName, \"*\", \"\",\"\");");
					System.out.println("v = ds.getObjectArray();");
					System.out.println("for(int i=0; i<v.size(); i++)");
					System.out.println("{");
					System.out
							.println("   "+className+"  o=("+className+")v.elementAt(i);");
					System.out.println("   o.executeInsertCmd(sessionTo);");
					System.out.println("}");
				}
			}
			Class[] classesA = new Class[classes.size()];
			classes.toArray(classesA);
			return classesA;
		} else {
			throw new ClassNotFoundException(pckgname
					+ " does not appear to be a valid package");
		}	
	}
	
	
	
	/**
	 * Deletes the directory tree bottom-up and returns the result of deleting path itself. A child
	 * that cannot be deleted leaves the directory non-empty, and the result is then false.
	 */
	public static boolean deleteDirectory(File path) {
       if( path.exists() ) {
         File[] files = path.listFiles();
         for(int i=0; i<files.length; i++) {
            if(files[i].isDirectory()) {
              deleteDirectory(files[i]);
            }
            else {
              files[i].delete();
            }
         }
      }
      return( path.delete() );
    }

	
	/**
	 * Opens a session as database superuser. It reads the ini file and uses the only section, or
	 * asks the user to choose one. dbuser is replaced by "postgres" and dbpassword by encryptOld
	 * of the given password. Cancelling the choice, an ini file without sections, or any exception
	 * shows a message and ends the process with status 1.
	 */
	public static AmbOS_Session createSessionAlsSuperUser(String iniFileName, String superUserPasswd)
	{
		Hashtable standOrteHashtable = null;
		Hashtable selectedStandOrteHashtable = null;
		
		String programm_home_dir="";

	    Properties sysProperties = new Properties();
	    
		  try
		    {
		      String os_name_option=System.getProperty("os.name");
		      String hostName=InetAddress.getLocalHost().getHostName();
		      String userName=System.getProperty("user.name");
		
		     File file = new File("");
		     programm_home_dir = file.getAbsolutePath()+"/";
		     System.out.println("programmVerzeichnis : "+programm_home_dir);
		     System.out.println("programmVerzeichnis : "+programm_home_dir);
		     // A working directory containing the marker string checked here is replaced by the
		     // fixed data directory in the code.
		     if(programm_home_dir.indexOf("Eclipse_Work")!=-1) programm_home_dir ="D:\\Eclipse_Work\\Ambos_Daten\\"; 
		     
		     // Any name other than ambos_cm.ini is replaced by ambosDB.ini when that file exists
		     // in the program directory.
		     if(!iniFileName.equals("ambos_cm.ini"))
		     {
			     String iniFileNameNew = "ambosDB.ini";
			     File tmpf = new File(programm_home_dir+iniFileNameNew);
			     if(tmpf.exists()) iniFileName=iniFileNameNew;
		     }
		     
		     System.out.println(programm_home_dir);
		     TherOS_IniFile therOS_IniFile = new TherOS_IniFile(programm_home_dir+iniFileName);
		     standOrteHashtable = therOS_IniFile.getSections();
		     Vector tmpVec = new Vector();
		     Vector tmpVec1 = new Vector();
		     // keys() and elements() of the same unmodified Hashtable walk the entries in the same
		     // order, so index i in both vectors belongs to one section.
		     Enumeration f = standOrteHashtable.keys();
		     Enumeration g = standOrteHashtable.elements();
		     while(f.hasMoreElements())
		     { 
		    	 tmpVec.add(f.nextElement());
			     tmpVec1.add(g.nextElement());
		     }
		    
		     if(tmpVec.size()>0)
		     {
		    	 if(tmpVec.size()==1)
		    	 {			    	 
		    		 selectedStandOrteHashtable = (Hashtable)tmpVec1.elementAt(0);
		    		 // The section from the ini file is changed in place before the session is
		    		 // built from it.
		    		 selectedStandOrteHashtable.put("dbuser", "postgres");
		    		 selectedStandOrteHashtable.put("dbpassword", new TherOS_Crypt().encryptOld(superUserPasswd));
		    		 AmbOS_Session session = new AmbOS_Session(selectedStandOrteHashtable);
		    		 return session;
		    	 }else
		    	 {
			    	Object[] possibleValues = tmpVec.toArray();
			 		Object selectedValue = JOptionPane.showInputDialog(null,
			                         "Auswählen", "Datenbank",
			                         JOptionPane.INFORMATION_MESSAGE, null,
			                         possibleValues, possibleValues[0]);
			 		if(selectedValue==null) 
			 		{
			 			System.exit(1);
			 			return null;
			 		}
			 		selectedStandOrteHashtable  =(Hashtable)standOrteHashtable.get(selectedValue);
			 		System.out.println(selectedStandOrteHashtable);
			 		String user = ((String)selectedStandOrteHashtable.get("dbuser")).trim();
			 		
			 		selectedStandOrteHashtable.put("dbuser", "postgres");
			 		
			 		TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
			 		String passwordDekod = therOS_Crypt.encryptOld(superUserPasswd);
			 		
			 		selectedStandOrteHashtable.put("dbpassword", passwordDekod);
            
                    AmbOS_Session session = new AmbOS_Session(selectedStandOrteHashtable);
                    return session;
		    	 }
		     }else{
		    	 JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
			   	 System.exit(1);
		    	 return null;
		     }
		
		    }catch(Exception e)
		    {
		    	JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
		 	   	 System.out.println(e.getMessage());
		 	    System.exit(1);
		    	return null;
		    }
			
	}
	
	
	/**
	 * Same file lookup and section choice as createSessionAlsSuperUser, but returns the chosen
	 * section unchanged instead of opening a session. On cancel or error the process ends with
	 * status 1.
	 */
	public static Hashtable getAmbosHashtable(String iniFileName)
	{
		Hashtable standOrteHashtable = null;
		Hashtable selectedStandOrteHashtable = null;
		
		String programm_home_dir="";

	    Properties sysProperties = new Properties();
	    
		  try
		    {
		      String os_name_option=System.getProperty("os.name");
		      String hostName=InetAddress.getLocalHost().getHostName();
		      String userName=System.getProperty("user.name");
		
		     File file = new File("");
		     programm_home_dir = file.getAbsolutePath()+"/";
		     System.out.println("programmVerzeichnis : "+programm_home_dir);
		     if(programm_home_dir.indexOf("Eclipse_Work")!=-1) programm_home_dir ="D:\\Eclipse_Work\\Ambos_Daten\\"; 
		     
		     if(!iniFileName.equals("ambos_cm.ini"))
		     {
			     String iniFileNameNew = "ambosDB.ini";
			     File tmpf = new File(programm_home_dir+iniFileNameNew);
			     if(tmpf.exists()) iniFileName=iniFileNameNew;
		     }
		     
		     System.out.println(programm_home_dir);
		     TherOS_IniFile therOS_IniFile = new TherOS_IniFile(programm_home_dir+iniFileName);
		     standOrteHashtable = therOS_IniFile.getSections();
		     Vector tmpVec = new Vector();
		     Vector tmpVec1 = new Vector();
		     Enumeration f = standOrteHashtable.keys();
		     Enumeration g = standOrteHashtable.elements();
		     while(f.hasMoreElements())
		     { 
		    	 tmpVec.add(f.nextElement());
			     tmpVec1.add(g.nextElement());
		     }
		    
		     if(tmpVec.size()>0)
		     {
		    	 if(tmpVec.size()==1)
		    	 {
		    		 return (Hashtable)tmpVec1.elementAt(0);
		    	 }else{
			    	Object[] possibleValues = tmpVec.toArray();
			 		Object selectedValue = JOptionPane.showInputDialog(null,
			                         "Auswählen", "Datenbank",
			                         JOptionPane.INFORMATION_MESSAGE, null,
			                         possibleValues, possibleValues[0]);
			 		if(selectedValue==null) 
			 		{
			 			System.exit(1);
			 			return null;
			 		}
			 		selectedStandOrteHashtable  =(Hashtable)standOrteHashtable.get(selectedValue);
			 		return selectedStandOrteHashtable;

		    	 }
		     }else{
		    	 JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
			   	 System.exit(1);
		    	 return null;
		     }
		
		    }catch(Exception e)
		    {
		    	JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
		 	   	 System.out.println(e.getMessage());
		 	    System.exit(1);
		    	return null;
		    }
			
	}

	
	
	
	
	/**
	 * Opens a session from ambos.ini on the class path if present, else from the named file in the
	 * program directory. With the class-path file, casemanager is always true. With a file,
	 * casemanager turns false for every name other than ambos_cm.ini, even when ambosDB.ini does
	 * not exist. Cancel, no sections or any error ends the process with status 1.
	 */
	public static AmbOS_Session createSession(String iniFileName)
	{
		Hashtable standOrteHashtable = null;
		Hashtable selectedStandOrteHashtable = null;
		AmbOS_Session session=null;
		
		String programm_home_dir="";

	    Properties sysProperties = new Properties();
	    boolean casemanager=true;
	    
		  try
		    {
			     TherOS_IniFile therOS_IniFile=null;
			     InputStream in = URLClassLoader.getSystemResourceAsStream("ambos.ini");
			     if(in!=null) therOS_IniFile = new TherOS_IniFile(in);
			     else
			     {
                         File file = new File("");
                         programm_home_dir = file.getAbsolutePath()+"/";
                         System.out.println("programmVerzeichnis : "+programm_home_dir);
                         if(programm_home_dir.indexOf("Eclipse_Work")!=-1) programm_home_dir ="D:\\Eclipse_Work\\Ambos_Daten\\"; 
                         
                         if(!iniFileName.equals("ambos_cm.ini"))
                         {
                                 String iniFileNameNew = "ambosDB.ini";
                                 File tmpf = new File(programm_home_dir+iniFileNameNew);
                                 if(tmpf.exists()) iniFileName=iniFileNameNew;
                                 casemanager=false;
                         }
    
                         therOS_IniFile = new TherOS_IniFile(programm_home_dir+iniFileName);
                         
			     }
		     
			     if(therOS_IniFile!=null){
				     standOrteHashtable = therOS_IniFile.getSections();
				     Vector tmpVec = new Vector();
				     Vector tmpVec1 = new Vector();
				     Enumeration f = standOrteHashtable.keys();
				     Enumeration g = standOrteHashtable.elements();
				     while(f.hasMoreElements())
				     { 
				    	 tmpVec.add(f.nextElement());
					     tmpVec1.add(g.nextElement());
				     }
				    
				     if(tmpVec.size()>0)
				     {
				    	 if(tmpVec.size()==1)
				    	 {
				    		 // Casemanager sessions use the two-argument constructor; all others
				    		 // use the one-argument one.
				    		 if(casemanager){
					    		 session = new AmbOS_Session((Hashtable)tmpVec1.elementAt(0),casemanager);
					    		 return session;
				    		 }else{
				    			 session = new AmbOS_Session((Hashtable)tmpVec1.elementAt(0));
					    		 return session;
				    		 }
				    	 }else{
					    	Object[] possibleValues = tmpVec.toArray();
					 		Object selectedValue = JOptionPane.showInputDialog(null,
					                         "Auswählen", "Datenbank",
					                         JOptionPane.INFORMATION_MESSAGE, null,
					                         possibleValues, possibleValues[0]);
					 		if(selectedValue==null) 
					 		{
					 			System.exit(1);
					 			return null;
					 		}
					 		selectedStandOrteHashtable  =(Hashtable)standOrteHashtable.get(selectedValue);
					 		if(casemanager){
						    		 session = new AmbOS_Session(selectedStandOrteHashtable,casemanager);
						    		 return session;
					    		 }else{
					    			 session = new AmbOS_Session(selectedStandOrteHashtable);
						    		 return session;
									 }

				    	 }
				     }else{
				    	 JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
					   	 System.exit(1);
				    	 return null;
				     }
			     }else{
			    	 JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
				   	 System.exit(1);
			    	 return null;
			     }
		
		    }catch(Exception e)
		    {
		    	JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!"+e.getMessage());
		 	   	 System.out.println(e.getMessage());
		 	    System.exit(1);
		    	return null;
		    }
			
	}

	/**
	 * Builds a new database. The order is tables, seed data, sequences, indexes.
	 * AmbOS_CreateAmbosSequence recreates each sequence from the current MAX, so running it after
	 * the seed inserts makes the sequences start past the seeded IDs.
	 */
	public static void datenbankStrukturAnlegen(AmbOS_Session session, boolean javaDB) 
	{

		createAmbOSTables(javaDB, session);
		insertDatenInDatenbank(session);
		AmbOS_CreateAmbosSequence(session);
		// the sequences the database updates create together with these tables (created above, so the updates skip them)
		String[] updateSeqTabellen = {"AMBOS_ARZT_FUNKTIONEN", "AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM", "AMBOS_DATENBANK_INFO",
				"AMBOS_EXTERNE_DATEIEN", "AMBOS_GEB_ORDNUNG", "AMBOS_GESENDETE_NACHRICHTEN", "AMBOS_HSI_TESTS", "AMBOS_KLIENT_BEZUGS_PERSON",
				"AMBOS_PAT_ARZT", "AMBOS_RECHNUNGSTARIFE", "AMBOS_SUPERVISIONSLEISTUNGEN", "AMBOS_SUPERVISION_GRUPPE", "AMBOS_SUP_RECHNUNG",
				"AMBOS_SUP_STATISTIK", "AMBOS_VARIABLE_MERKMALEN"};
		for (String tabelle : updateSeqTabellen)
			session.ds.createSequence(tabelle + "_SEQ", session.DBNAME, session, session.ds.getMaxValue(tabelle, "ID", session));
		// The constructor call creates the secondary indexes; the object itself is not kept.
		new AmbOS_Index(session);
		// the session counter function on the numeric session columns, as the database updates create it
		if (!javaDB)
			session.updateSitzungen_zaehlen();
	}

	
	/**
	 * Legt alle Tabellen der AmbOS-Klassen an (ohne die Casemanager-Tabellen, siehe AmbOS_CreateCMTables).
	 * javaDB waehlt bei Klassen mit zwei Fassungen die JavaDB-Fassung (USB-Datenbank).
	 */
	public static void createAmbOSTables(boolean javaDB, AmbOS_Session session)
	{
		Vector cmds = new Vector();
		cmds.add(new AmbOS_Brief_Format().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Brief_Schablone().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Dienstleister().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Externe_Dateien().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_FB_Beschreibung().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_FragebogenBack().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_GesendeteNachricht().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Nachricht().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Patient().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Sitzung().getCreateCmdPG(javaDB));
		cmds.add(new AmbOS_Ablauf_Prot().getCreateCmdPG());
		cmds.add(new AmbOS_Ablaufplanprototyp().getCreateCmdPG());
		cmds.add(new AmbOS_Ablaufplanprototyp2Projekt().getCreateCmdPG());
		cmds.add(new AmbOS_AbrechnungsArt().getCreateCmdPG());
		cmds.add(new AmbOS_Answer().getCreateCmdPG());
		cmds.add(new AmbOS_AnswerBackup().getCreateCmdPG());
		cmds.add(new AmbOS_Answerscale().getCreateCmdPG());
		cmds.add(new AmbOS_AnswerscalePoint().getCreateCmdPG());
		cmds.add(new AmbOS_Arzt().getCreateCmdPG());
		cmds.add(new AmbOS_Arzt_Funktionen().getCreateCmdPG());
		cmds.add(new AmbOS_Behandler_Mandant_ExternID_Zuordnung().getCreateCmdPG());
		cmds.add(new AmbOS_BezugsPerson_Sitzung().getCreateCmdPG());
		cmds.add(new AmbOS_Brief_Schablone_Ebene1().getCreateCmdPG());
		cmds.add(new AmbOS_Brief_Schablone_Ebene2().getCreateCmdPG());
		cmds.add(new AmbOS_DSM2ICD_Translation().getCreateCmdPG());
		cmds.add(new AmbOS_DSM_Translation().getCreateCmdPG());
		cmds.add(new AmbOS_Datenbank_Info().getCreateCmdPG());
		cmds.add(new AmbOS_Dienstl_Kl_AnrechnungsKat().getCreateCmdPG());
		cmds.add(new AmbOS_Dienstl_Kl_HonorierungsKat().getCreateCmdPG());
		cmds.add(new AmbOS_Dienstl_Kl_Merkmal().getCreateCmdPG());
		cmds.add(new AmbOS_Dienstl_Raum_Reservierung().getCreateCmdPG());
		cmds.add(new AmbOS_Dienstleister_LoginInfo().getCreateCmdPG());
		cmds.add(new AmbOS_Dienstleister_Rollen().getCreateCmdPG());
		cmds.add(new AmbOS_FProjektDienstleister().getCreateCmdPG());
		cmds.add(new AmbOS_FProjektbeschreibung().getCreateCmdPG());
		cmds.add(new AmbOS_Fragebogen().getCreateCmdPG());
		cmds.add(new AmbOS_Geb_Ordnung().getCreateCmdPG());
		cmds.add(new AmbOS_Geb_Ordnung_Sitztyp().getCreateCmdPG());
		cmds.add(new AmbOS_Global_Setting().getCreateCmdPG());
		cmds.add(new AmbOS_HSI_Tests().getCreateCmdPG());
		cmds.add(new AmbOS_IdioText().getCreateCmdPG());
		cmds.add(new AmbOS_IdioTextForIndividual().getCreateCmdPG());
		cmds.add(new AmbOS_Institut().getCreateCmdPG());
		cmds.add(new AmbOS_Instruction().getCreateCmdPG());
		cmds.add(new AmbOS_Item().getCreateCmdPG());
		cmds.add(new AmbOS_KL_Modul_BehandlerInstitution().getCreateCmdPG());
		cmds.add(new AmbOS_Katamnese().getCreateCmdPG());
		cmds.add(new AmbOS_Kl_Schein_Quartal().getCreateCmdPG());
		cmds.add(new AmbOS_Klient_BezugsPerson().getCreateCmdPG());
		cmds.add(new AmbOS_Klient_Dienstl_Rolle().getCreateCmdPG());
		cmds.add(new AmbOS_Klient_projekt().getCreateCmdPG());
		cmds.add(new AmbOS_Krankenkasse().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbhAblaufErg2AblProt().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbhAblaufPlanErgaen().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbhAblaufPlanErgaenBedingung().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbhTestplan2Test().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbhTestplanErgaen().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbhTestplanErgaenBedingung().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbh_Erg_Von_Testplan().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbh_Erg_Von_TestplanBedingung().getCreateCmdPG());
		cmds.add(new AmbOS_KritAbh_Tests().getCreateCmdPG());
		cmds.add(new AmbOS_LeistungsAnrechnungArt().getCreateCmdPG());
		cmds.add(new AmbOS_LeistungsHonorierungArt().getCreateCmdPG());
		cmds.add(new AmbOS_Leistungskatalog().getCreateCmdPG());
		cmds.add(new AmbOS_LeistungskatalogForAnrechnung().getCreateCmdPG());
		cmds.add(new AmbOS_LeistungskatalogForHonorierung().getCreateCmdPG());
		cmds.add(new AmbOS_Lizenzen().getCreateCmdPG());
		cmds.add(new AmbOS_LizenzenSitzungen().getCreateCmdPG());
		cmds.add(new AmbOS_Mail_Krit_Dienstl().getCreateCmdPG());
		cmds.add(new AmbOS_Mail_Kriterien().getCreateCmdPG());
		cmds.add(new AmbOS_Mandant().getCreateCmdPG());
		cmds.add(new AmbOS_Monat_Jahr().getCreateCmdPG());
		cmds.add(new AmbOS_Patient_Arzt().getCreateCmdPG());
		cmds.add(new AmbOS_Patient_Bewilligung().getCreateCmdPG());
		cmds.add(new AmbOS_Patient_Diagnose().getCreateCmdPG());
		cmds.add(new AmbOS_Patient_Haus_Arzt().getCreateCmdPG());
		cmds.add(new AmbOS_Patient_Rechnung().getCreateCmdPG());
		cmds.add(new AmbOS_Patient_ZugriffInstitut().getCreateCmdPG());
		cmds.add(new AmbOS_Person().getCreateCmdPG());
		cmds.add("CREATE TABLE PersonDefaultDescription(ID NUMERIC(9,0) NOT NULL,DESCRIPTION VARCHAR(80),ROLE VARCHAR(20))");
		cmds.add(new AmbOS_Proj_Meldung().getCreateCmdPG());
		cmds.add(new AmbOS_Proj_Sitztyp().getCreateCmdPG());
		cmds.add(new AmbOS_Projekt().getCreateCmdPG());
		cmds.add(new AmbOS_Raum_Termin().getCreateCmdPG());
		cmds.add(new AmbOS_RechnungsTarife().getCreateCmdPG());
		cmds.add(new AmbOS_RechnungsTarife_Sitztyp().getCreateCmdPG());
		cmds.add(new AmbOS_Rolle_Sitztyp().getCreateCmdPG());
		cmds.add(new AmbOS_Rollen().getCreateCmdPG());
		cmds.add(new AmbOS_SitzTypElefantExtraLeistung().getCreateCmdPG());
		cmds.add(new AmbOS_SitzTyp_Diagnose_Fragebogen().getCreateCmdPG());
		cmds.add(new AmbOS_Sitztyp_AbrecnungsZiffer().getCreateCmdPG());
		cmds.add(new AmbOS_Sitztyp_Projekt().getCreateCmdPG());
		cmds.add(new AmbOS_Sitztyp_institution().getCreateCmdPG());
		cmds.add(new AmbOS_SitzungEinfuegenWenn().getCreateCmdPG());
		cmds.add(new AmbOS_Sitzung_Testsession().getCreateCmdPG());
		cmds.add(new AmbOS_Sitzungen_zaehler().getCreateCmdPG());
		cmds.add(new AmbOS_SitzungsTypKombi().getCreateCmdPG());
		cmds.add(new AmbOS_Sitzungstyp().getCreateCmdPG());
		cmds.add(new AmbOS_Sitzungstyp_Meldung().getCreateCmdPG());
		cmds.add(new AmbOS_Sitzungstypen_Kat().getCreateCmdPG());
		cmds.add(new AmbOS_Sitzungstypen_Kat2().getCreateCmdPG());
		cmds.add(new AmbOS_Sonderleistung().getCreateCmdPG());
		cmds.add(new AmbOS_Sonderterminplan().getCreateCmdPG());
		cmds.add(new AmbOS_Subtest().getCreateCmdPG());
		cmds.add(new AmbOS_SubtestNormValue().getCreateCmdPG());
		cmds.add(new AmbOS_Subtest_Item().getCreateCmdPG());
		cmds.add(new AmbOS_Subtest_stdwerte().getCreateCmdPG());
		cmds.add(new AmbOS_Supervision_Gruppe().getCreateCmdPG());
		cmds.add(new AmbOS_SupervisionsStatistik().getCreateCmdPG());
		cmds.add(new AmbOS_SupervisorGR2Therapeut().getCreateCmdPG());
		cmds.add(new AmbOS_SupvisorenRechnung().getCreateCmdPG());
		cmds.add(new AmbOS_Tag_Monat().getCreateCmdPG());
		cmds.add(new AmbOS_Test().getCreateCmdPG());
		cmds.add(new AmbOS_TestTreeNode().getCreateCmdPG());
		cmds.add(new AmbOS_TestUmdef().getCreateCmdPG());
		cmds.add(new AmbOS_Testauswahl_Krit().getCreateCmdPG());
		cmds.add(new AmbOS_Testconfig().getCreateCmdPG());
		cmds.add(new AmbOS_Testplan_Prot().getCreateCmdPG());
		cmds.add(new AmbOS_Testsession().getCreateCmdPG());
		cmds.add(new AmbOS_Th_Raum().getCreateCmdPG());
		cmds.add(new AmbOS_TherapieGR_Klient().getCreateCmdPG());
		cmds.add(new AmbOS_TherapieGR_Therapeut().getCreateCmdPG());
		cmds.add(new AmbOS_TherapieZustand().getCreateCmdPG());
		cmds.add(new AmbOS_Therapie_Gruppe().getCreateCmdPG());
		cmds.add(new AmbOS_VariableMerkmale2Dienstleister().getCreateCmdPG());
		cmds.add(new AmbOS_VariableMerkmale2Patient().getCreateCmdPG());
		cmds.add(new AmbOS_Varible_Merkmalen().getCreateCmdPG());
		cmds.add(new AmbOS_Vertragstypen().getCreateCmdPG());
		cmds.add(new AmbOS_Video_Band().getCreateCmdPG());
		cmds.add(new AmbOS_Video_Inhalt().getCreateCmdPG());
		cmds.add(new AmbOS_WB_Jahrgang().getCreateCmdPG());
		cmds.add(new AmbOS_Automatische_Nachrichten_System().getCreateCmd());
		cmds.add(new AmbOS_Patient_Rechnung_Mahnung().getCreateCmd());
		cmds.add(new AmbOS_Supervisionsleistungen().getCreateCmd());
		for (int i = 0; i < cmds.size(); i++)
			session.ds.executeCommand((String) cmds.elementAt(i), session);
	}

	/**
	 * Replaces the seed data of a new database. All writes before the session categories use
	 * executeCommandWithException: the first failure aborts the rest, shows a dialog and returns
	 * false. The category rows, standort rows and role assignments use executeCommand, whose
	 * failures do not abort.
	 */
	public static boolean insertDatenInDatenbank(AmbOS_Session session) 
	{
		try 
		{
			// Löschen alter Daten
			session.ds.executeCommandWithException("DELETE FROM ZPT_DIENSTL_LOGIN_INFO", session);
			session.ds.executeCommandWithException("DELETE FROM ZPT_DIENSTL_ROLLEN", session);
			session.ds.executeCommandWithException("DELETE FROM THERAPEUT", session);

			// Rollen neu anlegen /ZPT_ROLLEN
			session.ds.executeCommandWithException("DELETE FROM ZPT_ROLLEN", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(1, 'PATIENT','N','J')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(2, 'THERAPEUT','J','J')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(3, 'VERWALTUNG','N','N')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(4, 'VERWALTUNG_BESCHRÄNKT','N','N')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(5, 'SUPERVISOR','N','J')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(6, 'PROJEKTVERWALTER','N','N')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ROLLEN VALUES(7, 'FB_ASSISTANT','N','N')", session);

//Zpt_Vertragstypen	
			session.ds.executeCommandWithException("DELETE FROM ZPT_VERTRAGSTYPEN", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_VERTRAGSTYPEN VALUES(1, 'MITARBEITER')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_VERTRAGSTYPEN VALUES(2, 'HIWI')", session);

		
			
//Zpt_Thraum				
			session.ds.executeCommandWithException("DELETE FROM ZPT_TH_RAUM", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_TH_RAUM VALUES(0, 'AUSSERHALB')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_TH_RAUM VALUES(1, 'Raum 1')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_TH_RAUM VALUES(2, 'Raum 2')", session);

			
			
//Zpt_Therapiezustand				
			session.ds.executeCommandWithException("DELETE FROM ZPT_THERAPIEZUSTAND", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(1, '-keine-')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(2, 'V-Vorphase')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(3, 'K-Kurzzeittherapie')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(4, 'L-Langzeittherapie')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_THERAPIEZUSTAND VALUES(5, 'E-Therapiebeendet')", session);

				
//Zpt_Abrechnungsart				
			session.ds.executeCommandWithException("DELETE FROM ZPT_ABRECHNUNGSART", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(1, '-keine-')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(2, '-Alle-')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(4, 'G-Gesetzlich')", session);
			session.ds.executeCommandWithException("INSERT INTO ZPT_ABRECHNUNGSART VALUES(5, 'P-Privat')", session);
			
		
	// ZPT_GLOBAL_SETTINGS (Applikations spezifische Einstellungen)			
			session.ds.executeCommandWithException("DELETE FROM ZPT_GLOBAL_SETTINGS", session);	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(1, 'BEGINN_ZEIT','08','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(2, 'ENDE_ZEIT','22','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(3, 'TAKT','15','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(4, 'TAKT_DIAGNOSTIK','30','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(5, 'SUP_SITZUNG','80','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(6, 'DSM_FBNR','282','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(7, 'ICD_FBNR','','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(8, 'PROBA_TYPEN','30,31,32','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(9, 'TH_BEGINN_TYPEN','30,31','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(10, 'THERAPIE-ENDE-TYPEN','14,15','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(11, 'GAS_TH','209','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(12, 'GAS_PT','210','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(13, 'SKID_NR','32','')", session); 		
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(14, 'STD_PROT','324','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(15, 'BONUS_MIN','46','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(16, 'VIDEO','JA','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(17, 'TERMIN-RAUM-PLAN','JA','')", session); 	
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(18, 'TERMINE-FREI-GESCHALTET-FÜR','3','Wochen')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(19, 'TERMIN_ANZEIGE_UPDATE_MIN','15','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(20, 'MAX_ZEIT_AUF_DVD','240','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(21, 'DEBUG_AUSGABEN','JA','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(22, 'ABRECHNUNGSPROGRAMM','','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(23, 'SYS_EMAIL','','EMAIL Konto zum Versenden Emails')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(24, 'SYS_EMAIL_USER_NAME','','Benutzername von Emailkonto')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(25, 'SYS_EMAIL_USER_PASSWD','','Password von Emailkonto')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(26, 'SUPERPASSWORT','password','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(27, 'GRUPPEN-THERAPIE-AKTIV','JA','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(28, 'FORSCHUNG-MODUL-AKTIV','JA','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(29, 'LEERLAUF_ZEIT','15','')", session);
			
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(30, 'BEARBEITUNGSFRIST-THERAPIESITZUNG','0','')", session); 
			session.ds.executeCommandWithException("INSERT INTO ZPT_GLOBAL_SETTINGS VALUES(31, 'BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG','0','')", session); 
			
			// The sequence is recreated from MAX(ID) so the next setting gets an ID above 31, the
			// last seeded one.
			session.ds.dropSequence("ZPT_GLOBAL_SETT_SEQ",  session);
			Long maxValue = session.ds.getMaxValue("ZPT_GLOBAL_SETTINGS","ID", session);			
			session.ds.createSequence("ZPT_GLOBAL_SETT_SEQ", session.DBNAME, session,maxValue);
			
			Vector cmdVec = new Vector();
			// KAT2 rows carry KAT_1_ID pointing at KAT, so they are cleared first.
			session.ds.executeCommandWithException("DELETE FROM ZPT_SITZUNGSTYPEN_KAT2", session); 
			session.ds.executeCommandWithException("DELETE FROM ZPT_SITZUNGSTYPEN_KAT", session);
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT VALUES(1, 'THERAPIE')");
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT VALUES(2, 'DIAGNOSTIK')");
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT VALUES(3, 'SONDERLEISTUNGEN')");
			
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAEHLUNG,ZAEHLUNG_SCHRITTWEITE) values(2,2,'DU','','N',0)");
			cmdVec.add("INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAEHLUNG,ZAEHLUNG_SCHRITTWEITE) values(1,1,'Einzeltherapiesitzung','','J',1)");
			
			for (int i=0;i < cmdVec.size(); i++)
			{
				String cmd = (String)cmdVec.elementAt(i);
				session.ds.executeCommand(cmd, session);
			}
			
			
	// ZPT_WB_JAHRGANG (fünf Jahrgänge ab dem aktuellen Jahr)			
			session.ds.executeCommandWithException("DELETE FROM ZPT_WB_JAHRGANG", session);	
			
			Calendar currentCal = Calendar.getInstance();
			int jargang1 = currentCal.get(Calendar.YEAR);
			
			
			// Five training cohorts starting with the current year. Example: with current year Y
			// the rows are (1,Y), (2,Y+1) up to (5,Y+4).
			for (int i=0;i<5;i++){
				String strJahrGang = ""+jargang1;
				session.ds.executeCommandWithException("INSERT INTO ZPT_WB_JAHRGANG VALUES(" + (i+1) + ","+strJahrGang+",null,null)", session); 		

				jargang1++;
			}
			
	// ZPT_STANDORT				
			session.ds.executeCommandWithException("DELETE FROM ZPT_STANDORT", session); 
			session.ds.executeCommand("INSERT INTO ZPT_STANDORT VALUES(1, '-Alle-')", session);
			session.ds.executeCommand("INSERT INTO ZPT_STANDORT VALUES(2, 'Hauptstelle')", session);
						
			// Standard-Dienstleister anlegen
			AmbOS_Dienstleister dienstleister_1 = new AmbOS_Dienstleister();
			// The default provider gets number 1; the role loop below assigns to that number.
			dienstleister_1.setTherapeut_nr(1);
			dienstleister_1.setName("Ambos");  
			dienstleister_1.setVorname("Ambos");  
			dienstleister_1.setDtelefon("--"); 
			dienstleister_1.setEmail("--");
			dienstleister_1.setLoginName("ambos");
			dienstleister_1.setPtelefon("--"); 
			dienstleister_1.setStadt("--"); 
			dienstleister_1.setStrasse("--");
			dienstleister_1.setPassword("ambos"); 
			dienstleister_1.setGeburtsdatum(new Date());
			dienstleister_1.setAnfangsDatum(new Date());
			dienstleister_1.setApprobiertSeit(new Date());
			dienstleister_1.executeInsertCmd(session);

			// Rollen 2 bis 7 dem Dienstleister zuordnen
			for (int ii = 2; ii < 8;ii++)
			{
				AmbOS_Dienstleister_Rollen rolleDienstl = new AmbOS_Dienstleister_Rollen();
				rolleDienstl.setRollen_nr(ii);
				rolleDienstl.setDienstleister_nr(dienstleister_1.getTherapeut_nr());
				rolleDienstl.setVon(new Date());
				session.ds.executeCommand(rolleDienstl.getInsertCmd(), session);
			}

			
			return true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
			System.out.println(e.getMessage());
			return false;
		}
	}

	/**
	 * Names of the case-manager tables. The vector has 24 entries and the last four are empty
	 * strings, so code iterating over it must handle empty names.
	 */
	public static final Vector getCaseManagerTabellen() 
	{
		Vector tabellenVec = new Vector();
		tabellenVec.add("Ambos_KL_Modul_BehandlerInstitution");
		tabellenVec.add("Ambos_KritAbh_Erg_Von_Testplan");
		tabellenVec.add("Ambos_KritAbh_Tests");
		tabellenVec.add("Ambos_KritAbhAblaufErg2AblProt");
		tabellenVec.add("Ambos_KritAbhAblaufPlanErgaen");
		tabellenVec.add("Ambos_KritAbhAblaufPlanErgaenBedingung");
		tabellenVec.add("Ambos_KritAbhTestplan2Test");
		tabellenVec.add("Ambos_KritAbhTestplanErgaen");
		tabellenVec.add("Ambos_KritAbhTestplanErgaenBedingung");
		tabellenVec.add("Ambos_SitzungEinfuegenWenn");
		tabellenVec.add("Ambos_SitzungsTypKombi");
		tabellenVec.add("AmbosIV_Instituten");
		tabellenVec.add("Zpt_Ablaufplanprototyp");
		tabellenVec.add("Zpt_Ablaufplanprototyp2Projekt");
		tabellenVec.add("Zpt_Sitzungstyp");
		tabellenVec.add("Zpt_Sitzungstypen_Kat");
		tabellenVec.add("Zpt_Sitzungstypen_Kat2");
		tabellenVec.add("Zpt_Mail_Kriterien");
		tabellenVec.add("Zpt_Test");
		tabellenVec.add("Zpt_Testplan_Prot");
		tabellenVec.add("");
		tabellenVec.add("");
		tabellenVec.add("");
		tabellenVec.add("");
		return tabellenVec;
	}
	

	
	/**
	 * Moves all data of a patient from oldId to newId. Dependent tables are changed first and
	 * KLIENT last, so every statement can still find its rows by oldId. Each statement runs on its
	 * own and its result is not checked.
	 */
	public static void changePatientenId(long oldId , long newId , AmbOS_Session session){
		String sqlCmd = "";
		sqlCmd = "UPDATE AMBOS_KL_MODUL_BEHANDINST SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);

		sqlCmd = "UPDATE AMBOS_PAT_ZUGRIFFSRECHTE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_BEWILLIGUNG SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_DIENST_KL_BEHANDL_STELLE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_KL_SCHEIN_QURTAL SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_KLIENT_DIENSTL_ROLLE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE KLIENT_PROJEKT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_DIAGNOSE SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_PAT_HAUS_ARZT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		// PERSON rows are linked to the patient by the patient number written as text into NAME,
		// hence the quoted values.
		sqlCmd = "UPDATE PERSON SET NAME='"+newId+"' WHERE NAME='"+oldId+"'";
		session.ds.executeCommand(sqlCmd, session);

		// SITZUNGEN rows are stamped with the current standort ID while they still carry oldId.
		// This must stay before the KLIENT_NR update two statements below, which would make them
		// unreachable by oldId.
		sqlCmd = "UPDATE SITZUNGEN SET IV_PROJET_ID='"+ session.getSTANDORTID()+"' WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE SITZUNGEN SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_RAUM_TERMIN SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE ZPT_TH_GR_KLIENT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);
		
		sqlCmd = "UPDATE VIDEO_BAND SET PATIENT_NR="+newId+" WHERE PATIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session);    
		
		sqlCmd = "UPDATE ZPT_RECHNUNG SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session); 

		// KLIENT_NR_OLD is set while the row is still found by oldId. Afterwards the old number
		// remains readable on the moved patient.
		sqlCmd = "UPDATE KLIENT SET KLIENT_NR_OLD="+oldId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session); 
	
		sqlCmd = "UPDATE KLIENT SET KLIENT_NR="+newId+" WHERE KLIENT_NR="+oldId;
		session.ds.executeCommand(sqlCmd, session); 
	
	}


	/**
	 * Löscht die Daten eines Patienten bzw. oder Klienten
	 */
	public static void datenLoeschen(long patNo, AmbOS_Session session) {
		String sqlCmd = "";
		sqlCmd = "DELETE FROM AMBOS_KL_MODUL_BEHANDINST WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM AMBOS_PAT_ZUGRIFFSRECHTE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_BEWILLIGUNG WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_DIENST_KL_BEHANDL_STELLE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM AMBOS_DIENST_KL_ANRECH_KAT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_KL_SCHEIN_QURTAL WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM KLIENT_PROJEKT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_DIAGNOSE WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_PAT_HAUS_ARZT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		// PERSON rows carry the patient number as text in NAME.
		sqlCmd = "DELETE FROM PERSON WHERE NAME='" + patNo + "'";
		session.ds.executeCommand(sqlCmd, session);
		String sqlWhere = "KLIENT_NR=" + patNo;
		AmbOS_DataSource ds = new AmbOS_DataSource(session,		// Source
			"SITZUNGEN",										// Table
			"*",												// Columns
			sqlWhere,											// Where
			"ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");			// OrderBy
		Vector ablaufplan = ds.getObjectArray();
		for (int k=0; k < ablaufplan.size(); k++) {
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) ablaufplan.elementAt(k);
			// Test plans and answers are removed before the session row, whose number they
			// reference.
			sitzung.deleteTestPlanMitAntwortDatenAlleDienst(session);
			session.ds.executeCommand(sitzung.getDeleteCmd(), session);
		} // end for
		sqlCmd = "DELETE FROM ZPT_RAUM_TERMIN WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_TH_GR_KLIENT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM VIDEO_BAND WHERE PATIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM ZPT_RECHNUNG WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM SITZUNGEN WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
		sqlCmd = "DELETE FROM KLIENT WHERE KLIENT_NR=" + patNo;
		session.ds.executeCommand(sqlCmd, session);
	} // end datenLoeschen()



	/**
     * Prüft, ob eine Datei verwendet wird
     *
     * @param	name		Dateiname
     */
	public static boolean istFileOpen(String name) {
		if (name.equals("")) {
			return false;
		}
		File file = new File(name);
		if (!file.exists()) {
			return false;
		}
		boolean fileIsOpen = false;
		// Lässt sich die Datei nicht zum Anhängen öffnen, gilt sie als geöffnet
		try {   
			FileOutputStream testOut = new FileOutputStream(name, true);
			testOut.close();
		} catch (Exception ex) {
		    fileIsOpen = true;
		}
		return fileIsOpen;
	} // end istFileOpen()


	
	/**
	 * Lizenz-Datei lesen
	 */
	public static boolean lizenzDateiLesen (AmbOS_Session session, File lizenzDatei) {
		String programmName = "";
		String type = "";
		String line;
		String [] parts;
		String institutName = "";
		String institut = "";
		try {
			if (lizenzDatei == null) {
				return false;
			}
			institutName = session.getINSTITUT_NAME();
			FileInputStream fis = new FileInputStream( lizenzDatei );
			BufferedInputStream bis = new BufferedInputStream( fis);
			// The licence file is read as ISO-8859-1.
			BufferedReader reader = new BufferedReader( new InputStreamReader(bis, "ISO-8859-1"));
			int nutzungsLizenzId = 0;
			while( (line = reader.readLine()) != null) {
				System.out.println(line);
				parts = line.split(":");
				type = parts [0];
				programmName = parts [1];
				institut = parts [2];
				String erstDatum = parts [3];
				if (institutName.equals("") || institutName.equals("Muster-Ambulanz") ||
					institutName.equals("Musterinstitut")) 	{ // Kein oder nur ein Muster-Institut installiert: Institut aus Lizenz-Datei übernehmen
					if (institutName.equals("Muster-Ambulanz") || institutName.equals("Musterinstitut")) {
						AmbOS_Institut institutObj = session.getInstitutObjekt();
						institutObj.setInstitutVollName("");
						institutObj.setInstitut(institut);
						institutObj.setInstitutAnsprechNr(1);
						institutObj.setInstitutInstManagerNr(1);
						institutObj.setStrasse("");
						institutObj.setStadt("");
						institutObj.setHomePage("");
						institutObj.setProgrammName("AMBOS");
						session.ds.executeCommand(institutObj.getUpdateCmd(), session);
					}
					else {
						AmbOS_Institut institutObj = new AmbOS_Institut();
						institutObj.setInstitutVollName("");
						institutObj.setInstitut(institut);
						institutObj.setInstitutAnsprechNr(1);
						institutObj.setInstitutInstManagerNr(1);
						institutObj.setStrasse("");
						institutObj.setStadt("");
						institutObj.setHomePage(""); 
						institutObj.setProgrammName("AMBOS");
						institutObj.setId(1);
						session.ds.executeCommand(institutObj.getInsertCmd(), session);
					}
				} // end if installierter name
		        else if (! institutName.equals(institut)) { // installierter Name != Institut, aus Lizenz-Datei
					JOptionPane.showMessageDialog(null, "Keine gültige Lizenz-Datei für Institut " + institutName,
			    			"Lizenz-Datei-Einlesen", JOptionPane.INFORMATION_MESSAGE);
					session.closeConn("");
					return false;
				}
				if ("LL".equals(type)) {
			        AmbOS_Lizenzen liz = new AmbOS_Lizenzen();
			        liz.setLizenzString(line);
			        liz.setMandant("");
			        Long id = session.ds.getMaxValue("AMBOS_LIZENZEN", "ID", session);
			        // An LL line gets the next ID above the table maximum, and that ID is kept in
			        // nutzungsLizenzId. The SL lines that follow are linked to the last LL line
			        // above them; SL lines before any LL line get 0.
			        nutzungsLizenzId = id.intValue() + 1;
			        liz.setId(nutzungsLizenzId);
			        liz.executeInsertCmd(session);
				} else if ("SL".equals(type)) {
					AmbOS_LizenzenSitzungen liz = new AmbOS_LizenzenSitzungen();
					liz.setLizenzString(line);
					liz.setMandant("");
			        Long id = session.ds.getMaxValue("AMBOS_LIZENZEN_SITZUNGEN", "ID", session);
			        liz.setId(id.intValue() + 1);
					liz.setNutzungsLizenzId(nutzungsLizenzId);
					liz.executeInsertCmd(session);
				}
			} // end while !=null
			reader.close();
			bis.close();
			fis.close();
		} catch (Exception exc) {
			return false;
		}

    	return true;
	} // end lizenzDateiLesen()

	/***************************************************************************************
	 * Schreibt in das UpdateDBLogfile
	 *
	 * @param  	toWrite			Text, der geschrieben werden soll
	 ***************************************************************************************/
	static void writeInLogFileUpdateDB(String toWrite, AmbOS_Session session) {
	    if (AmbOS_Session.logOutPutDateiUpdateDB != null) { // Man kann mit null abfragen, ob die Datei geschlossen oder nicht geöffnet wurde
	        try {
				AmbOS_Session.logOutPutDateiUpdateDB.writeBytes(toWrite + ";\r\n\n");
	        } catch (Exception e) {
	            if (AmbOS_Session.ISDEBUG) {
	            	System.out.println("Error: writeInLogFile");
	            }
	        } // end catch
	    } // end if
	} // end writeInLogFileUpdateDB()

    
	// ####################################################################################
	// Datenbankänderungen
	// ####################################################################################

	/***********************************************************************************
	 *
	 * Datenbankänderungen: Tabellen für variable Merkmale und Listen-Vorlagen anlegen
	 *
	 ***********************************************************************************/
	static void datenBankAenderungen40 (AmbOS_Session session) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		String sqlCmd = "";
		Vector ausList = new Vector();
		String cmd = "UPDATE ZPT_WB_JAHRGANG SET ,"
			+ "SOLL_EINZEL_SUP=50, "
			+ "SOLL_GRUPPEN_SUP=100";
		session.ds.executeCommand(cmd, session);

		/***********************************************************************************
		 * Lege Tabelle AMBOS_VARIABLE_MERKMALEN an
		 **********************************************************************************/
		AmbOS_Varible_Merkmalen taAmbOS_Varible_Merkmalen = new AmbOS_Varible_Merkmalen();
		if (ds.executeCommandUpdateDB(taAmbOS_Varible_Merkmalen.getCreateCmdPG(), session)) {
			ds.dropSequence("AMBOS_VARIABLE_MERKMALEN_SEQ", session);
			Long maxValue = ds.getMaxValue("AMBOS_VARIABLE_MERKMALEN", "ID", session);
			ds.createSequence("AMBOS_VARIABLE_MERKMALEN_SEQ", session.DBNAME, session, maxValue);
		}


		AmbOS_VariableMerkmale2Patient obAmbOS_VariableMerkmale2Patient = new AmbOS_VariableMerkmale2Patient();
		ds.executeCommandUpdateDB(obAmbOS_VariableMerkmale2Patient.getCreateCmdPG(), session);

		AmbOS_VariableMerkmale2Dienstleister obAmbOS_VariableMerkmale2Dienstleister = new AmbOS_VariableMerkmale2Dienstleister();
		ds.executeCommandUpdateDB(obAmbOS_VariableMerkmale2Dienstleister.getCreateCmdPG(), session);

		/***********************************************************************************
		 * Listen-Vorlagen für Patientenliste und Dienstleisterliste anlegen
		 **********************************************************************************/
		int nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE1_SEQ", session).intValue();
		AmbOS_Brief_Schablone_Ebene1 neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
		neuObjekt.setId(nextVal);
		neuObjekt.setName("Listen-Vorlagen");
		// The two Ebene2 folders are created only if the "Listen-Vorlagen" folder was inserted.
		// Both hang under that folder's ID.
		if (neuObjekt.executeInsertCmd(session)) {
			nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE2_SEQ", session).intValue();
			AmbOS_Brief_Schablone_Ebene2 neuObjekt2 = new AmbOS_Brief_Schablone_Ebene2();
			neuObjekt2.setId(nextVal);
			neuObjekt2.setName("Patienten-Listen-Vorlagen");
			neuObjekt2.setEbene1_Id(neuObjekt.getId());
			ds.executeCommandUpdateDB(neuObjekt2.getInsertCmd(), session);
			nextVal = ds.getSequenceNextValue("AMBOS_SCHABLONE_EBENE2_SEQ", session).intValue();
			neuObjekt2 = new AmbOS_Brief_Schablone_Ebene2();
			neuObjekt2.setId(nextVal);
			neuObjekt2.setName("Dienstleister-Listen-Vorlagen");
			neuObjekt2.setEbene1_Id(neuObjekt.getId());
			ds.executeCommandUpdateDB(neuObjekt2.getInsertCmd(), session);
		}
	} // end datenBankAenderungen40()

	
    /**
     * Sets the customer number from the installed institute name, compared ignoring case. The
     * UPDATE has no WHERE clause, so every AMBOS_INSTITUT row gets the number. A name not listed
     * leaves updateSql empty, and that empty string is still passed to executeCommand.
     */
    static void setKundenNr (AmbOS_Session session) {
    	String updateSql="";
    	if (session.getINSTITUT_NAME().equalsIgnoreCase("Test-Ambulanz")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='01'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Zpt Bochum")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='02'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("RHAP")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='03'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Psychotherapeutische Hochschulambulanz T\u00fcbingen")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='04'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("VT-Ambulanz JLU Gie\u00dfen")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='05'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Berlin")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='06'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Bodensee (apb)")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='07'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("GfVT")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='08'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("WIAP")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='09'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum M\u00fcnchen")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='10'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Hamburg")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='11'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum Berlin(KJP)")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='12'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Klinik Hattingen KKR")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='13'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("MAPP-Magdeburg")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='14'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("Musterinstitut")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='15'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT-Ausbildungszentrum(KJP) K\u00f6ln")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='16'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("Muster-Ambulanz")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='17'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("DGVT Dortmund")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='18'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Hakiju Bielefeld")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='19'";
		}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Inselspital Bern")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='20'";
    	}
		else if (session.getINSTITUT_NAME().equalsIgnoreCase("PsyUniBern")) {
			updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='21'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("IV-Projekt-CM")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='22'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("Uni-Goettingen")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='23'";
    	}
    	else if (session.getINSTITUT_NAME().equalsIgnoreCase("TherOS")) {
    		updateSql = "UPDATE AMBOS_INSTITUT SET KUNDEN_NR='44'";
    	}
    	session.ds.executeCommand(updateSql, session);
	} // end setKundenNr()


	/***************************************************************************************
	 *
	 * Legt fehlende Kürzel für Sitzungstypen der 1. und 2. Ebene an und speichert sie
	 *
	 ***************************************************************************************/
	public static void speicherKuerzel (AmbOS_Session session) {
		// -------------------------------------------------------------------------------
		// 1. Ebene - Sitzungstypen
		// -------------------------------------------------------------------------------
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "", "");
		ds.setFetchSize(0); // Alle Datensaetze zurückgeben
		Vector sitzungsTypen = ds.getObjectArray();
		for ( int i=0; i < sitzungsTypen.size(); i++ ) {
			AmbOS_Sitzungstyp sit = (AmbOS_Sitzungstyp) sitzungsTypen.elementAt(i);
			String sitzTypName = sit.getSitzungstypName();
			// Names shorter than two characters are padded with "0" so substring(0,2) below cannot
			// fail: "" becomes "00", "A" becomes "A0".
			if (sitzTypName.length() == 0) {
				sitzTypName = sitzTypName + "00";
			}
			if (sitzTypName.length() == 1) {
				sitzTypName = sitzTypName + "0";
			}
			// Level-1 types are touched only when their code is empty; existing codes are kept.
			if (sit.getKuerzel().length() == 0) {
				String kuerzel = new Integer(sit.getSitzTypNr()).toString();
						if (kuerzel.length() == 1) {
							kuerzel = "0" + kuerzel + sitzTypName.substring(0,2);
						}
						else if (kuerzel.length() == 2) {
							kuerzel = kuerzel + sitzTypName.substring(0,2);
						}
						else if (kuerzel.length() == 3) {
							kuerzel = kuerzel + sitzTypName.substring(0,1);
						}
						else if (kuerzel.length() > 4) { // Das darf nicht mehr vorkommen!
							kuerzel = kuerzel.substring(0,4); // Dann erste 4 Stellen nehmen
						}
				sit.setKuerzel(kuerzel);
				sit.speicherKuerzel(session);
			} // end if kuerzel == ""
		} // end for i 
		// -------------------------------------------------------------------------------
		// 2. Ebene - ZPT-SitzungstypenKat2
		// -------------------------------------------------------------------------------
		ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", "", "");
		ds.setFetchSize(0); // Alle Datensaetze zurückgeben
		Vector sitzungsTypenKat2 = ds.getObjectArray();
		for ( int i=0; i < sitzungsTypenKat2.size(); i++ ) {
			AmbOS_Sitzungstypen_Kat2 ebn2 = (AmbOS_Sitzungstypen_Kat2) sitzungsTypenKat2.elementAt(i);
			// On level 2, every code shorter than four characters after trimming is regenerated,
			// not only empty ones. Example: ID 3, name "DU" gives "03DU".
			if (ebn2.getKuerzel().trim().length() == 0 || ebn2.getKuerzel().trim().length() < 4) {
				String kuerzel = ebn2.getID().toString();
				// Kurze Namen wie bei der 1. Ebene mit "0" auffüllen
				String ebn2Name = ebn2.getName();
				if (ebn2Name.length() < 2) {
					ebn2Name = (ebn2Name + "00").substring(0,2);
				}
				if (kuerzel.length() == 1) {
					kuerzel = "0" + kuerzel + ebn2Name.substring(0,2);
				}
				else if (kuerzel.length() == 2) {
					kuerzel = kuerzel + ebn2Name.substring(0,2);
				}
				else if (kuerzel.length() == 3) {
					kuerzel = kuerzel + ebn2Name.substring(0,1);
				}
				else if (kuerzel.length() > 4) { // Das darf nicht mehr vorkommen!
					kuerzel = kuerzel.substring(0,4); // Dann erste 4 Stellen nehmen
				}
				ebn2.setKuerzel(kuerzel);
				ebn2.speicherKuerzel(session);
			} // end if kuerzel zu kurz
		} // end for i
	} // end speicherKuerzel


	static void updateDSM2ICDTabele (AmbOS_Session session) {
		File csvDatei = new File(AmbOS_Session.programm_home_dir+"DSM2ICD.csv");
	}

    /**
     * Bringt die Datenbank auf den aktuellen Stand: legt Tabellen, Spalten, Sequenzen
     * und Standarddaten an und passt Spaltentypen an.
     */
    static void datenBankAenderungen30(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        session.datenBankAenderungen();
        String sqlCmd = "";
        Long maxValue;
        Vector v = new Vector();
        session.loadData();
        session.loadSmallTableData(false);
        AmbOS_Supervisionsleistungen supSitz = new AmbOS_Supervisionsleistungen();
        // Pattern used throughout: the sequence is dropped and recreated from MAX(ID) only when
        // the create command reports success. A table that already exists makes a plain CREATE
        // TABLE fail, and its sequence is then left alone.
        if (ds.executeCommand(supSitz.getCreateCmd(), session)) {
            ds.dropSequence("AMBOS_SUPERVISIONSLEISTUNGEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_SUPERVISIONSLEISTUNGEN", "ID", session);
            ds.createSequence("AMBOS_SUPERVISIONSLEISTUNGEN_SEQ", session.DBNAME, session, maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUPERVISION_GRUPPE ADD MANDANT VARCHAR(100)", session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SUP_RECHNUNG ADD MANDANT VARCHAR(100)", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_WB_JAHRGANG ADD SOLL_EINZEL_SUP INTEGER", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_WB_JAHRGANG ADD SOLL_GRUPPEN_SUP INTEGER", session);

        // The same KUERZEL columns are widened to VARCHAR(100) further down in this method. When
        // both statements succeed, the later one sets the final width.
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_SITZUNGSTYPEN_KAT2 ALTER COLUMN  KUERZEL TYPE VARCHAR(4)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ALTER COLUMN  KUERZEL TYPE VARCHAR(4)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  MERKMAL TYPE VARCHAR(256)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD KONTO_NR VARCHAR(100)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD BLZ VARCHAR(100)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD BANK VARCHAR(100)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD GSup_BETRAG NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD ESup_BETRAG NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD SUP_GRUPPEN_NR INTEGER", session);
        AmbOS_Automatische_Nachrichten_System ns = new AmbOS_Automatische_Nachrichten_System() ;
        if(ds.executeCommand(ns.getCreateCmd(),session)){
            ds.dropSequence("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM","ID",session);
            ds.createSequence("AMBOS_AUOTMATISCHE_NACHRICHTEN_SYSTEM_SEQ",session.DBNAME,session,maxValue);
        }
        AmbOS_SupervisorGR2Therapeut t2 = new AmbOS_SupervisorGR2Therapeut() ;
        ds.executeCommand(t2.getCreateCmdPG(),session);

        AmbOS_Supervision_Gruppe t1 = new AmbOS_Supervision_Gruppe() ;
        if(ds.executeCommand(t1.getCreateCmdPG(),session)){
            ds.dropSequence("AMBOS_SUPERVISION_GRUPPE_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_SUPERVISION_GRUPPE","ID",session);
            ds.createSequence("AMBOS_SUPERVISION_GRUPPE_SEQ",session.DBNAME,session,maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD GRUND_BETRAG_BEI_SUP NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("UPDATE ZPT_ROLLEN SET IST_BEZUGSPERSON='N' WHERE ROLLE='VERWALTUNG'", session);
        ds.executeCommandUpdateDB("UPDATE ZPT_ROLLEN SET IST_BEZUGSPERSON='N' WHERE ROLLE='VERWALTUNG-BESCHRÄNKT'", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ALTER COLUMN  DIAGNOSE TYPE numeric(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_ICD numeric(10,2)", session); // ICD Code zu einer Diagnose
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_DSM numeric(10,2)", session);       // DSM Code zu einer Diagnose

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD TEST_FORM VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD lizenz_bei_dalvotix character(1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD lizenz_bei_anderem_verlag VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_1 VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD BEGRUENDUNG_FUER_TESTDURCHFUEHRUNG_2 VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD MULTIPLIKATOR NUMERIC(9)", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG DROP COLUMN begruendung1", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG DROP COLUMN begruendung2", session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD KJP_ARZT CHAR (1)", session); // Kinder- und Jugendpsychiater: J oder N
        ds.executeCommand("ALTER TABLE KLIENT ALTER COLUMN  schiffere_name TYPE VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD TAETIG_IN_WB CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD HAT_DOK CHAR (1)", session); //  J oder N
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_VORHANDEN CHAR (1)", session); //  J oder N;
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_PAT_ARZT ADD ANREDE VARCHAR(50)", session);
        //Normalisiere Dienstleister
        ds.executeCommandUpdateDB("UPDATE THERAPEUT SET LOGIN_NAME=NULL WHERE LOGIN_NAME='null'", session);
        ds.executeCommandUpdateDB("ALTER TABLE  THERAPEUT ADD CONSTRAINT Dienstleister_Loginname_UK UNIQUE (LOGIN_NAME)", session);

        // updatedatenbankIntern runs speicherKuerzel before this method, so session types no
        // longer have empty codes here. Duplicate codes make this ALTER fail; its result is not
        // checked.
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD CONSTRAINT  SITZTYP_KUERZEL_UK UNIQUE(KUERZEL)", session);

        String cmd = "UPDATE ZPT_WB_JAHRGANG SET SOLL_EINZEL_SUP=50, SOLL_GRUPPEN_SUP=100";
        session.ds.executeCommand(cmd, session);

        // standard sitzungstypen erstellen
        AmbOS_Sitzungstyp supervision = AmbOS_Session.smallTableDict.getSitzTypMitName("Supervision");
        if (supervision != null) {
            // existierenden Typ umbenennen und in der datenbank speichern
            supervision.setSitzungstypName("Supervisionssitzung");
            supervision.speicherName(session);
        }

        AmbOS_Sitzungstyp supervisionSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName("Supervisionssitzung");
        AmbOS_Sitzungstyp einzelSupervisionSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName("Einzelsupervisionssitzung");
        AmbOS_Sitzungstyp gruppenSupervisionSitzung = AmbOS_Session.smallTableDict.getSitzTypMitName("Gruppensupervisionssitzung");

        // erzeugt diese wenn nötig
        if (supervisionSitzung == null) {
            maxValue = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
            supervisionSitzung = new AmbOS_Sitzungstyp() ;
            supervisionSitzung.setSitzTypNr(maxValue.intValue());
            supervisionSitzung.setSitzungstypName("Supervisionssitzung");
            ds.executeCommand(supervisionSitzung.getInsertCmd(), session);

        }

        if (einzelSupervisionSitzung == null) {
            maxValue = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
            einzelSupervisionSitzung = new AmbOS_Sitzungstyp() ;
            einzelSupervisionSitzung.setSitzTypNr(maxValue.intValue());
            einzelSupervisionSitzung.setSitzungstypName("Einzelsupervisionssitzung");
            einzelSupervisionSitzung.setKuerzel("ESUP");
            // ordnet an kategorie an:
            einzelSupervisionSitzung.setSitzungstypen_kat2(supervisionSitzung.getSitzungstypen_kat2());
            ds.executeCommand(einzelSupervisionSitzung.getInsertCmd(), session);
        }

        if (gruppenSupervisionSitzung == null) {
            maxValue = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
            gruppenSupervisionSitzung =new AmbOS_Sitzungstyp() ;
            gruppenSupervisionSitzung.setSitzTypNr(maxValue.intValue());
            gruppenSupervisionSitzung.setSitzungstypName("Gruppensupervisionssitzung");
            gruppenSupervisionSitzung.setKuerzel("GSUP");
            // ordnet an kategorie an:
            gruppenSupervisionSitzung.setSitzungstypen_kat2(supervisionSitzung.getSitzungstypen_kat2());
            ds.executeCommand(gruppenSupervisionSitzung.getInsertCmd(), session);

        }

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_ICD numeric(10,2)", session); // ICD Code zu einer Diagnose
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD DIAGNOSE_DSM numeric(10,2)", session);       // DSM Code zu einer Diagnose
        ds.executeCommand("ALTER TABLE ZPT_SITZUNGSTYPEN_KAT2 ALTER COLUMN  KUERZEL TYPE VARCHAR(100)", session);
        ds.executeCommand("ALTER TABLE SITZUNGSTYPEN ALTER COLUMN  KUERZEL TYPE VARCHAR(100)", session);

        AmbOS_SupvisorenRechnung suprech = new AmbOS_SupvisorenRechnung() ;
        if(ds.executeCommand(suprech.getCreateCmdPG(),session))
        {
            ds.dropSequence("AMBOS_SUP_RECHNUNG_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_SUP_RECHNUNG","ID",session);
            ds.createSequence("AMBOS_SUP_RECHNUNG_SEQ",session.DBNAME,session,maxValue);
        }
        AmbOS_HSI_Tests hsi = new AmbOS_HSI_Tests() ;
        if(ds.executeCommand(hsi.getCreateCmdPG(),session))
        {
            ds.dropSequence("AMBOS_HSI_TESTS_SEQ",session);
            maxValue =ds.getMaxValue("AMBOS_HSI_TESTS","ID",session);
            ds.createSequence("AMBOS_HSI_TESTS_SEQ",session.DBNAME,session,maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD BSNR VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD LANR VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD KUNDEN_NR VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD KJP_ARZT CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD TAETIG_IN_WB CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD ANREDE VARCHAR(50)", session);
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_PAT_ARZT ADD ANREDE VARCHAR(50)", session);
        ds.executeCommandUpdateDB("UPDATE THERAPEUT SET LOGIN_NAME=NULL WHERE LOGIN_NAME='null'", session);
        ds.executeCommandUpdateDB("ALTER TABLE  THERAPEUT ADD CONSTRAINT Dienstleister_Loginname_UK UNIQUE (LOGIN_NAME)", session);
        ds.executeCommand("ALTER TABLE KLIENT ALTER COLUMN  schiffere_name TYPE VARCHAR(1024)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD HAT_DOK CHAR (1)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_VORHANDEN CHAR (1)", session);
        ds.executeCommand("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD GS_ID INTEGER", session);
        ds.executeCommand("ALTER TABLE ANSWER ADD CONSTRAINT  CONSTRAINT ZPT_GLOBAL_SETTINGS_UK1 UNIQUE(GS_ID)", session);
        ds.executeCommand("ALTER TABLE ZPT_SITZUNGSTYP_MELDUNG ALTER COLUMN  MELDUNG TYPE VARCHAR(40000)", session);

        AmbOS_Datenbank_Info di = new AmbOS_Datenbank_Info();
        if (ds.executeCommandUpdateDB(di.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_DATENBANK_INFO_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_DATENBANK_INFO", "ID", session);
            ds.createSequence("AMBOS_DATENBANK_INFO_SEQ", session.DBNAME, session, maxValue);
        }
        ds.executeCommand("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD GS_ID INTEGER", session);
        ds.executeCommand("ALTER TABLE ANSWER ADD CONSTRAINT   ZPT_GLOBAL_SETTINGS_UK1 UNIQUE(GS_ID)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  REMARKS TYPE VARCHAR(40000)", session);
        ds.executeCommand("ALTER TABLE ZPT_DIAGNOSE ADD TESTSESSIONID NUMERIC", session);

        ds.executeCommand("ALTER TABLE ZPT_RECHNUNG ADD BAZAHLT_AM DATE", session);

        ds.executeCommand("ALTER TABLE SITZUNGEN ADD ABLAUFPLAN_PT_ID INTEGER", session);

        ds.executeCommand("ALTER TABLE SITZUNGEN ADD TESTPLAN_ERSTELLT CHAR (1)", session);

        ds.executeCommand("ALTER TABLE KLIENT ADD CLONE_ID VARCHAR(100)", session);
        ds.executeCommand("ALTER TABLE KLIENT DROP CONSTRAINT KLIENT_UK", session);

        ds.executeCommand("ALTER TABLE KLIENT DROP CONSTRAINT fall_nr_uk", session);
        AmbOS_SupervisionsStatistik ss1 = new AmbOS_SupervisionsStatistik();
        if (ds.executeCommand(ss1.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SUP_STATISTIK_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_SUP_STATISTIK", "ID", session);
            ds.createSequence("AMBOS_SUP_STATISTIK_SEQ", session.DBNAME, session, maxValue);
        }
        //Drop Views
        String str1 = "DROP VIEW diagnums";
        ds.executeCommand(str1, session);
        str1 = "DROP VIEW klient2test";
        ds.executeCommandUpdateDB(str1, session);
        str1 = "DROP VIEW sitzung2typ";
        ds.executeCommandUpdateDB(str1, session);

        AmbOS_SupervisionsStatistik ss = new AmbOS_SupervisionsStatistik();
        if (ds.executeCommandUpdateDB(ss.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SUP_STATISTIK_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_SUP_STATISTIK", "ID", session);
            ds.createSequence("AMBOS_SUP_STATISTIK_SEQ", session.DBNAME, session, maxValue);
        }

        String columntype = session.getColValueOfTable("KLIENT", "KLIENT_NR");
        System.out.println("KLIENT_NR = " + columntype);
        columntype = session.getColValueOfTable("KLIENT", "HANDY");
        System.out.println("HANDY = " + columntype);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ADD RECHNUNGS_FILE_DATA BYTEA", session);

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ADD BAZAHLT_AM DATE", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ABLAUFPLAN_PT_ID INTEGER", session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD TESTPLAN_ERSTELLT CHAR (1)", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD CLONE_ID VARCHAR(100)", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT DROP CONSTRAINT KLIENT_UK", session);

        // Schluesselspalten auf NUMERIC umstellen, der bisherige Typ wird jeweils protokolliert
        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("SITZUNGEN", "KLIENT_NR"), session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("AMBOS_KL_MODUL_BEHANDINST", "KLIENT_NR"), session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_KL_MODUL_BEHANDINST ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_KL_SCHEIN_QURTAL", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_KLIENT_DIENSTL_ROLLE", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_KLIENT_DIENSTL_ROLLE ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("KLIENT_PROJEKT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT_PROJEKT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_PAT_HAUS_ARZT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("KLIENT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR_OLD = " + session.getColValueOfTable("KLIENT", "KLIENT_NR_OLD"), session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ALTER COLUMN  KLIENT_NR_OLD TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_RECHNUNG", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "KLIENT_NR = " + session.getColValueOfTable("ZPT_TH_GR_KLIENT", "KLIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_TH_GR_KLIENT ALTER COLUMN  KLIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "PATIENT_NR = " + session.getColValueOfTable("VIDEO_BAND", "PATIENT_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE VIDEO_BAND ALTER COLUMN  PATIENT_NR TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "DIAGNOSE = " + session.getColValueOfTable("ZPT_DIAGNOSE", "DIAGNOSE"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ALTER COLUMN  DIAGNOSE TYPE NUMERIC", session);

        writeInLogFileUpdateDB("==============" + "SITZUNGS_NR = " + session.getColValueOfTable("SITZUNGEN", "SITZUNGS_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC", session);
        writeInLogFileUpdateDB("==============" + "SITZUNGS_NR = " + session.getColValueOfTable("sitzungen_zaehler", "SITZUNGS_NR"), session);
        ds.executeCommandUpdateDB("ALTER TABLE sitzungen_zaehler ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC", session);
        writeInLogFileUpdateDB("==============" + "ID = " + session.getColValueOfTable("ZPT_RAUM_TERMIN", "ID"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RAUM_TERMIN ALTER COLUMN  ID TYPE NUMERIC", session);
        writeInLogFileUpdateDB("==============" + "ATTACHED_TERMIN_ID = " + session.getColValueOfTable("ZPT_RAUM_TERMIN", "ATTACHED_TERMIN_ID"), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RAUM_TERMIN ALTER COLUMN  ATTACHED_TERMIN_ID TYPE NUMERIC", session);


        // Counts the sessions of each patient per category for categories with MIT_ZAEHLUNG = 'J',
        // and stores the running number in sitzungen_zaehler. The body is itself a single-quoted
        // string, so the quotes around J are doubled ('').
        String str = "create or replace function sitzungen_zaehlen(NUMERIC, NUMERIC) returns void as '\n" +
                "declare\n" +
                "\t-- Parameter\n" +
                "\tklnr1 alias for $1;\n" +
                "\tklnr2 alias for $2;\n" +
                "\n" +
                "\t-- Lokale Variablen\n" +
                "\tz record;\n" +
                "\takttyp integer := null;\n" +
                "\taktklnr numeric := null;\n" +
                "\tzaehl integer := 1;\n" +
                "begin\n" +
                "\tdelete from sitzungen_zaehler where klient_nr between klnr1 and klnr2;\n" +
                "\tfor z in select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n" +
                "\t\tfrom sitzungen s\n" +
                "\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n" +
                "\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n" +
                "\t\twhere\ts.klient_nr between klnr1 and klnr2\n" +
                "\t\t\tand k.mit_zaehlung =''J''\n" +
                "\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n" +
                "\tloop\n" +
                "\t\tif akttyp = z.kategorie_nr and aktklnr=z.klient_nr then\n" +
                "\t\t\tzaehl := zaehl + 1;\n" +
                "\t\telse\n" +
                "\t\t\tzaehl := 1;\n" +
                "\t\t\takttyp := z.kategorie_nr;\n" +
                "\t\t\taktklnr := z.klient_nr;\n" +
                "\t\tend if;\n" +
                "\t\tinsert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) values (z.sitzungs_nr, z.kategorie_nr, z.sitzungstypen_nr, zaehl, z.klient_nr);\n" +
                "\tend loop;\n" +
                "end;\n" +
                "' language 'plpgsql'";
        ds.executeCommandUpdateDB(str, session);
        // Recomputes the counters for every patient number from 1 to 99999999. The function first
        // deletes the existing counters in that range.
        ds.executeCommandUpdateDB("select sitzungen_zaehlen(1,99999999)", session);


        //rechnungstarife
        AmbOS_RechnungsTarife ld = new AmbOS_RechnungsTarife();

        if (ds.executeCommandUpdateDB(ld.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_RECHNUNGSTARIFE_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_RECHNUNGSTARIFE", "ID", session);
            ds.createSequence("AMBOS_RECHNUNGSTARIFE_SEQ", session.DBNAME, session, maxValue);
        }

        //rechnungstarife_sitztp
        AmbOS_RechnungsTarife_Sitztyp le = new AmbOS_RechnungsTarife_Sitztyp();
        ds.executeCommandUpdateDB(le.getCreateCmdPG(), session);

        //patient haus_arzt

        ds.executeCommandUpdateDB("ALTER TABLE ZPT_PAT_HAUS_ARZT ADD HR_NR INTEGER", session);

        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD VERSTECKT CHAR (1)", session);
        String updateString = "UPDATE SITZUNGSTYPEN SET VERSTECKT='N'";

        ds.executeCommandUpdateDB(updateString, session);

        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_KLIENT_BEZUGS_PERSON ADD ANREDE VARCHAR(1000)", session);
        columntype = session.getColValueOfTable("KLIENT", "ABBRUCH");
        writeInLogFileUpdateDB("==============" + "ABBRUCH = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ALTER COLUMN  ABBRUCH TYPE VARCHAR(100)", session);


        // Mail-Kriterien ohne existierenden Dienstleister loeschen, danach den Fremdschluessel setzen
        Vector dienstVec = new Vector();
        ds = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT_DIENST", "*", "", "");
        v = ds.getObjectArray();
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Mail_Krit_Dienstl mailKritDi = (AmbOS_Mail_Krit_Dienstl) v.elementAt(i);
            AmbOS_Dienstleister d = mailKritDi.getDienstleister(session);
            if (d != null) {
                dienstVec.add(d);
            } else {
                ds.executeCommandUpdateDB(mailKritDi.getDeleteCmd(), session);
            }
        }

        cmd =
                "ALTER TABLE ZPT_MAIL_KRIT_DIENST " +
                        " ADD CONSTRAINT  TherapeutNR_FK " +
                        " FOREIGN KEY (dienstleister_nr)   " +
                        "REFERENCES therapeut (therapeut_nr) ";
        ds.executeCommandUpdateDB(cmd, session);

        // Zusatzleistungen ohne existierenden Sitzungstyp loeschen, danach den Fremdschluessel setzen
        ds = new AmbOS_DataSource(session, "ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", "", "");

        v = ds.getObjectArray();

        for (int i = 0; i < v.size(); i++) {
            AmbOS_SitzTypElefantExtraLeistung ob = (AmbOS_SitzTypElefantExtraLeistung) v.elementAt(i);
            if (ob.getSitzungstyp(session) == null) {
                ds.executeCommandUpdateDB(ob.getDeleteCmd(), session);
            }
        }
        cmd =
                "ALTER TABLE ZPT_SITZTYPT_ZUSATZLEIST_ELF " +
                        " ADD CONSTRAINT SitzTyp_FK " +
                        " FOREIGN KEY (extra_leistung) " +
                        "REFERENCES ambos.sitzungstypen (sitzungstypen_nr) ";

        ds.executeCommandUpdateDB(cmd, session);


        //Video Dateiname feld
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD VIDEO_DATEI_NAME VARCHAR(512)", session);

        AmbOS_Arzt_Funktionen arztFunk = new AmbOS_Arzt_Funktionen();
        if (ds.executeCommandUpdateDB(arztFunk.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_ARZT_FUNKTIONEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session);
            ds.createSequence("AMBOS_ARZT_FUNKTIONEN_SEQ", session.DBNAME, session, maxValue);
        }
        AmbOS_Patient_Arzt arzt = new AmbOS_Patient_Arzt();
        if (ds.executeCommandUpdateDB(arzt.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_PAT_ARZT_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_PAT_ARZT", "ID", session);
            ds.createSequence("AMBOS_PAT_ARZT_SEQ", session.DBNAME, session, maxValue);
        }


        // Therapiezustand
        AmbOS_TherapieZustand neuObjektZ = new AmbOS_TherapieZustand();
        // Adds a "-keine-" state with ID one above the current maximum. This runs on every call of
        // the method.
        int maxNo = session.ds.getMaxValue("ZPT_THERAPIEZUSTAND", "ID", session).intValue();

        neuObjektZ.setId(maxNo + 1);
        neuObjektZ.setTherapieZustand("-keine-");
        session.ds.executeCommandUpdateDB(neuObjektZ.getInsertCmd(), session);

        AmbOS_BezugsPerson_Sitzung bpSitz = new AmbOS_BezugsPerson_Sitzung();
        // Drops and recreates the table on every run, so its contents are emptied each time this
        // method runs. CASCADE also removes objects that depend on it.
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_BEZUGSPERSON_SITZUNG CASCADE", session);
        ds.executeCommandUpdateDB(bpSitz.getCreateCmdPG(), session);

        AmbOS_Arzt_Funktionen neuObjektAF = new AmbOS_Arzt_Funktionen();
        // The maximum is reread before each of the three inserts, so the functions get consecutive
        // IDs. Example: on an empty table they get 1, 2 and 3.
        maxNo = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session).intValue();
        neuObjektAF.setId(maxNo + 1);
        neuObjektAF.setName("Hausarzt");
        ds.executeCommandUpdateDB(neuObjektAF.getInsertCmd(), session);

        neuObjektAF = new AmbOS_Arzt_Funktionen();
        maxNo = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session).intValue();
        neuObjektAF.setId(maxNo + 1);
        neuObjektAF.setName("Mitbehandler");
        ds.executeCommandUpdateDB(neuObjektAF.getInsertCmd(), session);

        neuObjektAF = new AmbOS_Arzt_Funktionen();
        maxNo = ds.getMaxValue("AMBOS_ARZT_FUNKTIONEN", "ID", session).intValue();
        neuObjektAF.setId(maxNo + 1);
        neuObjektAF.setName("überweisender Arzt");
        ds.executeCommandUpdateDB(neuObjektAF.getInsertCmd(), session);

        columntype = session.getColValueOfTable("THERAPEUT", "NAME");
        writeInLogFileUpdateDB("==============" + "NAME = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  NAME TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "VORNAME");
        writeInLogFileUpdateDB("==============" + "VORNAME = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  VORNAME TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "STRASSE");
        writeInLogFileUpdateDB("==============" + "STRASSE = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  STRASSE TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "STADT");
        writeInLogFileUpdateDB("==============" + "STADT = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  STADT TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "PTELEFON");
        writeInLogFileUpdateDB("==============" + "PTELEFON = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  PTELEFON TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "DTELEFON");
        writeInLogFileUpdateDB("==============" + "DTELEFON = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  DTELEFON TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "EMAIL");
        writeInLogFileUpdateDB("==============" + "EMAIL = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  EMAIL TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "FAX");
        writeInLogFileUpdateDB("==============" + "FAX = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  FAX TYPE VARCHAR(512)", session);

        columntype = session.getColValueOfTable("THERAPEUT", "login_name");
        writeInLogFileUpdateDB("==============" + "login_name = " + columntype, session);
        session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  login_name TYPE VARCHAR(512)", session);

        AmbOS_Klient_BezugsPerson bezP = new AmbOS_Klient_BezugsPerson();
        if (ds.executeCommandUpdateDB(bezP.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_KLIENT_BEZUGS_PERSON", "ID", session);
            ds.createSequence("AMBOS_KLIENT_BEZUGS_PERSON_SEQ", session.DBNAME, session, maxValue);
        }

        AmbOS_GesendeteNachricht gesendNach = new AmbOS_GesendeteNachricht();
        if (ds.executeCommandUpdateDB(gesendNach.getCreateCmdPG(false), session)) {
            ds.dropSequence("AMBOS_GESENDETE_NACHRICHTEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_GESENDETE_NACHRICHTEN", "ID", session);
            ds.createSequence("AMBOS_GESENDETE_NACHRICHTEN_SEQ", session.DBNAME, session, maxValue);
        }
        AmbOS_Externe_Dateien extDat = new AmbOS_Externe_Dateien();
        if (ds.executeCommandUpdateDB(extDat.getCreateCmdPG(false), session)) {
            ds.dropSequence("AMBOS_EXTERNE_DATEIEN_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_EXTERNE_DATEIEN", "ID", session);
            ds.createSequence("AMBOS_EXTERNE_DATEIEN_SEQ", session.DBNAME, session, maxValue);
        }

        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD BILD_FILE BYTEA", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD TECHNISCH VARCHAR(10)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_GLOBAL_SETTINGS ADD VERSTECKT VARCHAR(10)", session);
        ds.executeCommandUpdateDB("ALTER TABLE PROJEKTBESCHREIBUNG ALTER COLUMN ERWUENSCHT_BEGINN DROP NOT NULL", session);
        ds.executeCommandUpdateDB("ALTER TABLE PROJEKTBESCHREIBUNG ALTER COLUMN VORAUS_ENDE DROP NOT NULL", session);

        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD NOTIZEN TEXT", session);

        ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT  ADD NATIONALTY VARCHAR(32)", session);
        ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD S_FAKTOR NUMERIC(10,2)", session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP FAKTOR", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD GEB_ORDNUNG_ID INTEGER", session); //geb Ordnung von Sitzungen
        ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD WEAK_OF_YEAR INTEGER", session);

        AmbOS_Geb_Ordnung gb1 = new AmbOS_Geb_Ordnung();
        if (ds.executeCommandUpdateDB(gb1.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_GEB_ORDNUNG_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_GEB_ORDNUNG", "ID", session);
            ds.createSequence("AMBOS_GEB_ORDNUNG_SEQ", session.DBNAME, session, maxValue);
        }
        AmbOS_Geb_Ordnung_Sitztyp gb2 = new AmbOS_Geb_Ordnung_Sitztyp();
        ds.executeCommandUpdateDB(gb2.getCreateCmdPG(), session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_MAIL_KRIT ADD NACHRICHT_AN_DI INTEGER", session);

        // Tabellen und Sequenzen des Dokumenten-Managers entfernen
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOKUMENT_FORMAT_DATEIEN", session);
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOKUMENT_FORMAT", session);

        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOK_EBENE2", session);
        ds.executeCommandUpdateDB("DROP TABLE AMBOS_DOK_EBENE1", session);

        ds.executeCommandUpdateDB("DROP TABLE AMBOS_SITZTYP_DOK_PLAN", session);

        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOKUMENT_FORMAT_DATEIEN_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOKUMENT_FORMAT_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOK_EBENE2_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_DOK_EBENE1_SEQ", session);
        ds.executeCommandUpdateDB("DROP SEQUENCE AMBOS_SITZTYP_DOK_PLAN_SEQ", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD FALL_NR VARCHAR(32)", session);

        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD CONSTRAINT  SCHIFFERE_NAME_UK UNIQUE(SCHIFFERE_NAME)", session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD RECHNUNGSTARIFE_ID INTEGER", session);

        // The unique key on ANSWER is replaced by a primary key on ID.
        ds.executeCommandUpdateDB("ALTER TABLE ANSWER DROP CONSTRAINT ANSWER_UK", session);
        ds.executeCommandUpdateDB("ALTER TABLE ANSWER ADD CONSTRAINT  ANSWER_PK PRIMARY KEY(ID)", session);

        // fuer jeden Patienten Chiffren, Fallnummer und Standardwerte setzen
        Vector patVec = session.getPatientenVector();
        // Fills in per-patient data. Every patient gets an internal cipher. Outside the one
        // institute named here, and only when automatic case IDs are off, the patient also gets a
        // case number from the legal cipher. Empty MUSTERFALL and ACHIVIERT become 'N', and
        // patients with at least one session are marked as having a flow plan.
        for (int i = 0; i < patVec.size(); i++) {
            AmbOS_Patient pat = (AmbOS_Patient) patVec.elementAt(i);
            pat.createInternChiffreId();
            pat.speicherInterneChiffre(session);

            if (!(session.getINSTITUT_NAME().equalsIgnoreCase("PsyUniBern")) && !session.generateFallID) {
                pat.speicherFallNr(session, pat.createGesetzlicheChiffre());
            }

            if (pat.getMusterfall().length() == 0) {
                pat.setMusterfall("N");
                updateString = "UPDATE KLIENT SET MUSTERFALL='N' WHERE KLIENT_NR=" + pat.getID_Long();
                session.ds.executeCommand(updateString, session);
            }

            if (pat.getArchiviert().length() == 0) {
                pat.setArchiviert("N");
                updateString = "UPDATE KLIENT SET ACHIVIERT='N' WHERE KLIENT_NR=" + pat.getID_Long();
                session.ds.executeCommand(updateString, session);
            }

            try {
                ResultSet rs = ds.fetchExtern("SELECT SITZUNGS_NR FROM SITZUNGEN WHERE KLIENT_NR=" + pat.getPatient_nr(), session);
                // One row is enough; only the existence of a session is checked.
                if (rs.next()) {
                    pat.speicherAblaufplanVorhanden(session);
                }
            } catch (SQLException sqle) {
                System.err.println(sqle.getMessage());
            }
        }
        AmbOS_Brief_Schablone_Ebene1 lc = new AmbOS_Brief_Schablone_Ebene1();
        if (ds.executeCommandUpdateDB(lc.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1", "ID", session);
            ds.createSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session.DBNAME, session, maxValue);

            AmbOS_Brief_Schablone_Ebene1 neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
            // The three Ebene1 IDs are max+1 to max+3. On a table created empty in this run that
            // is 1 "Rechnungen", 2 "Briefe" and 3 "Listen-Vorlagen".
            neuObjekt.setId(maxValue.intValue() + 1);
            neuObjekt.setName("Rechnungen");
            neuObjekt.executeInsertCmd(session);

            neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
            neuObjekt.setId(maxValue.intValue() + 2);
            neuObjekt.setName("Briefe");
            neuObjekt.executeInsertCmd(session);


            neuObjekt = new AmbOS_Brief_Schablone_Ebene1();
            neuObjekt.setId(maxValue.intValue() + 3);
            neuObjekt.setName("Listen-Vorlagen");
            neuObjekt.executeInsertCmd(session);
        }
        AmbOS_Brief_Schablone_Ebene2 lb = new AmbOS_Brief_Schablone_Ebene2();
        if (ds.executeCommandUpdateDB(lb.getCreateCmdPG(), session)) {
            ds.dropSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session);

            maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2", "ID", session);
            ds.createSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session.DBNAME, session, maxValue);
            AmbOS_Brief_Schablone_Ebene2 neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
            neuObjekt.setId(maxValue.intValue() + 1);
            neuObjekt.setName("Private Rechnungen");
            // Ebene1 IDs 1 and 2 are fixed here. They point at "Rechnungen" and "Briefe" only when
            // the Ebene1 table was also created empty in the same run, as shown above.
            neuObjekt.setEbene1_Id(1);
            ds.executeCommandUpdateDB(neuObjekt.getInsertCmd(), session);

            neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
            neuObjekt.setId(maxValue.intValue() + 2);
            neuObjekt.setName("Hausarzt-Briefe");
            neuObjekt.setEbene1_Id(2);
            ds.executeCommandUpdateDB(neuObjekt.getInsertCmd(), session);

            neuObjekt = new AmbOS_Brief_Schablone_Ebene2();
            neuObjekt.setId(maxValue.intValue() + 3);
            neuObjekt.setName("Katamnese-Briefe");
            neuObjekt.setEbene1_Id(2);
            ds.executeCommandUpdateDB(neuObjekt.getInsertCmd(), session);
        }


        AmbOS_Brief_Schablone bs = new AmbOS_Brief_Schablone();
        if (ds.executeCommandUpdateDB(bs.getCreateCmdPG(false), session)) {
            AmbOS_Brief_Schablone neuObjekt = new AmbOS_Brief_Schablone();
            // Template IDs 1 to 3 are fixed. Their Ebene1 and Ebene2 values refer to the IDs
            // seeded in the two blocks above.
            neuObjekt.setId(1);
            neuObjekt.setName("Rechnungsformat");
            neuObjekt.setDateiName("Rechnungsformat.html");
            neuObjekt.setDokEbene1(1);
            neuObjekt.setDokEbene2(1);
            neuObjekt.executeInsertCmd(session);

            neuObjekt = new AmbOS_Brief_Schablone();
            neuObjekt.setId(2);
            neuObjekt.setName("Hausarztbriefformat");
            neuObjekt.setDateiName("Hausarztbriefformat.html");
            neuObjekt.setDokEbene1(2);
            neuObjekt.setDokEbene2(2);
            neuObjekt.executeInsertCmd(session);
            neuObjekt = new AmbOS_Brief_Schablone();
            neuObjekt.setId(3);
            neuObjekt.setName("Katamnese-Patientenbrief");
            neuObjekt.setDateiName("KatamnesePatientenbriefformat.html");
            neuObjekt.setDokEbene1(2);
            neuObjekt.setDokEbene2(3);
            neuObjekt.executeInsertCmd(session);

            ds.dropSequence("AMBOS_SCHABLONE_SEQ", session);
            maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE", "ID", session);
            // This sequence is created with max+1, whereas the other calls in this method pass the
            // maximum itself.
            ds.createSequence("AMBOS_SCHABLONE_SEQ", session.DBNAME, session, maxValue + 1L);

        }

        columntype = session.getColValueOfTable("ZPT_RECHNUNG", "DIAGNOSE");
        writeInLogFileUpdateDB("==============" + "DIAGNOSE = " + columntype, session);
        ds.executeCommandUpdateDB("ALTER TABLE ZPT_RECHNUNG ALTER COLUMN  DIAGNOSE TYPE VARCHAR(200)", session);
        ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD FALL_NR VARCHAR(32)", session);

        // Runs last because the KUNDEN_NR column it writes is added earlier in this method.
        setKundenNr(session);
    }

/**
 * Applies a long sequence of database schema upgrade steps and seeds default
 * global settings and session types.
 */
static void datenBankAenderungen20(AmbOS_Session session) {
  AmbOS_DataSource ds = new AmbOS_DataSource(session);
  
  String sqlCmd="";
  Vector v = new Vector();

// Orphan Sitzungstypen Entfernen

    ds = new AmbOS_DataSource(session,"ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", "","");
    Vector v3 = ds.getObjectArray();
     
    // Extra-service rows whose extra session type no longer exists are deleted.
    for (int i=0;i<v3.size();i++){
       AmbOS_SitzTypElefantExtraLeistung  extraElfLeistungen= (AmbOS_SitzTypElefantExtraLeistung) v3.elementAt(i);
       AmbOS_Sitzungstyp extSitzTyp=extraElfLeistungen.getSitzungstypExtra(session);
       if (extSitzTyp==null){
          ds.executeCommand(extraElfLeistungen.getDeleteCmd(), session);
       }
    }
  
  
//--------------------------------------------------------------------------   
    
  sqlCmd="UPPER(ATTRIBUTE)='AUSBILDUNGS-MODUL-AKTIV'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    // The setting is inserted only if no row with this attribute exists, in any case spelling.
    if (v.size()== 0){
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("AUSBILDUNGS-MODUL-AKTIV");
      gs.setValue("JA");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
  
  
 sqlCmd="UPPER(ATTRIBUTE)='THERAPEUTEN-MELDUNGEN'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0) {
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("THERAPEUTEN-MELDUNGEN");
      gs.setValue("JA");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
    
    
  sqlCmd="UPPER(ATTRIBUTE)='THERAPEUTEN-PAT-ZUORDNUNG-SP'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0){
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("THERAPEUTEN-PAT-ZUORDNUNG-SP");
      gs.setValue("JA");
      gs.setRemarks("Beim Import von Patienten aus Praxis-Programm soll die Therapeut-Ptn-Zuordnung speichern");
      ds.executeCommand(gs.getInsertCmd(),session);
    }

  sqlCmd="UPPER(ATTRIBUTE)='MANDANTEN-PAT-ZUORDNUNG-SP'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
    v = ds.getObjectArray();
    if (v.size()== 0){
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("MANDANTEN-PAT-ZUORDNUNG-SP");
      gs.setValue("JA");
      gs.setRemarks("Beim Import von Patienten aus Praxis-Programm soll die Mandant-Ptn-Zuordnung speichern");
      ds.executeCommand(gs.getInsertCmd(),session);
    }

  sqlCmd="UPPER(ATTRIBUTE)='SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
  v = ds.getObjectArray();
    if (v.size()== 0) {
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN");
      gs.setValue("-1");
      gs.setRemarks("Therapeuten dürfen innerhalb von diesen Tagen Sitzungen eintragen, -1 heißt beliebig lange, 0 am Sitzungsdatum usw.");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
    
  sqlCmd="UPPER(ATTRIBUTE)='Maximale TerminBuchungszeit( in Min)'";
  ds = new AmbOS_DataSource(session,"ZPT_GLOBAL_SETTINGS","*",sqlCmd,"ORDER BY ID");
  v = ds.getObjectArray();
    if (v.size()== 0) {
      AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
      Long id= ds.getSequenceNextValue( "ZPT_GLOBAL_SETT_SEQ",session); 
      gs.setId(id.intValue());
      gs.setAttribute("Maximale TerminBuchungszeit( in Min)");
      gs.setValue("0");
      gs.setRemarks("Maximale TerminBuchungszeit( in Min) 0 heißt deaktiv");
      ds.executeCommand(gs.getInsertCmd(),session);
    }
 

 ds.executeCommandUpdateDB("ALTER TABLE SUBTEST_STDWERTE ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);
 

 // ANSWERSEQ is recreated from the current maximum answer ID before any answers are added.
 ds.dropSequence("ANSWERSEQ",session);
 Long maxValue = ds.getMaxValue("ANSWER","ID",session); 
 ds.createSequence("ANSWERSEQ",session.DBNAME,session,maxValue);
  
 ds.executeCommandUpdateDB("ALTER TABLE klient DROP CONSTRAINT klient_uk",session);
 ds.executeCommandUpdateDB("DROP TABLE ambos.quamos_dok_hierarchi",session); 
 ds.executeCommandUpdateDB("DROP TABLE ambos.zpt_sitztyp_institution",session); 
 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  name_zpt TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  kuerzel TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  name TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  autoren TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  veroeffentl TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  original TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  beschreibung TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  item_zahl TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  subskalen_item TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  kriterien_lit TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  weiter_lit TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  anzeige TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  kommentar TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  funktion_zpt TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  messzeitpunkt TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  umpolung TYPE TEXT",session); 
 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  aenderungs_prot TYPE TEXT",session); 
 ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ALTER COLUMN  auswerte_regel TYPE TEXT",session); 
 
 // The video tape sequence is rebuilt from the highest tape number before the column type changes
 // below.
 long maxVideoBandNr=session.ds.getMaxValue("VIDEO_BAND","BAND_NR",session);
 session.ds.dropSequence("ZPT_VIDEO_BAND_SEQ",session);
 session.ds.createSequence( "ZPT_VIDEO_BAND_SEQ",session.DBNAME, session, maxVideoBandNr);  
	  
 ds.executeCommandUpdateDB("ALTER TABLE VIDEO_BAND ALTER COLUMN  BAND_NR TYPE NUMERIC",session); 
 ds.executeCommandUpdateDB("ALTER TABLE VIDEO_INHALT ALTER COLUMN  BAND_NR TYPE NUMERIC",session); 
 ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  DVD_NR TYPE NUMERIC",session); 
  
    
 // Reloads data and the small-table dictionary so the lookups below see the current session types.
 session.loadData();  
 session.loadSmallTableData(false); 
 
 AmbOS_Sitzungstyp grundPauschale =session.smallTableDict.getSitzTypMitName("Grund-Pauschale");
 AmbOS_Sitzungstyp altergroesser60 =session.smallTableDict.getSitzTypMitName("Alter größer 60"); 
 AmbOS_Sitzungstyp alterkleiner60 =session.smallTableDict.getSitzTypMitName("Alter kleiner 60"); 
 AmbOS_Sitzungstyp alterkBis21 =session.smallTableDict.getSitzTypMitName("Alter bis 21"); 

 
   if (grundPauschale==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     grundPauschale= new AmbOS_Sitzungstyp();
     grundPauschale.setSitzTypNr(maxValue.intValue());
     grundPauschale.setSitzungstypName("Grund-Pauschale");
     ds.executeCommand(grundPauschale.getInsertCmd(),session);
    }
 
   if (altergroesser60==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     altergroesser60= new AmbOS_Sitzungstyp();
     altergroesser60.setSitzTypNr(maxValue.intValue());
     altergroesser60.setSitzungstypName("Alter größer 60");
     ds.executeCommand(altergroesser60.getInsertCmd(),session);
    }
   
   if (alterkleiner60==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     alterkleiner60= new AmbOS_Sitzungstyp();
     alterkleiner60.setSitzTypNr(maxValue.intValue());
     alterkleiner60.setSitzungstypName("Alter kleiner 60");
     ds.executeCommand(alterkleiner60.getInsertCmd(),session);
    }  
   
 if (alterkBis21==null){
     maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
     alterkBis21= new AmbOS_Sitzungstyp();
     alterkBis21.setSitzTypNr(maxValue.intValue());
     alterkBis21.setSitzungstypName("Alter bis 21");
     ds.executeCommand(alterkBis21.getInsertCmd(),session);
     }   
   
   
  // The fetch size is the highest patient number. All rows come back only when that number is at
  // least the number of patients.
  maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", session);
  ds = new AmbOS_DataSource(session, "KLIENT", "*", "", "ORDER BY KLIENT_NR DESC");
  ds.setFetchSize(maxValue.intValue());
  Vector patientenVector = ds.getPatientenSimpleVector();
  for (int i = 0; i < patientenVector.size(); i++) {
    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
    klient.speichereInterneChffereId(session);
   }  

  String str1 = "DROP VIEW diagnums";
	ds.executeCommandUpdateDB(str1,session);

   str1 = "DROP VIEW klient2test";
   ds.executeCommandUpdateDB(str1,session);

   str1 = "DROP VIEW sitzung2typ";
   ds.executeCommandUpdateDB(str1,session);

   ds.executeCommandUpdateDB("ALTER TABLE ANSWER ALTER COLUMN  ID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE TESTSESSION ALTER COLUMN  ID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ANSWER ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ANSWER_BACKUP ALTER COLUMN  ID TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ANSWER_BACKUP ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);

   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SITZUNG_TESTSESSION ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC(20,0)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SITZUNG_TESTSESSION ALTER COLUMN  TESTSESSIONID TYPE NUMERIC(20,0)",session);

   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC",session);
   ds.executeCommandUpdateDB("ALTER TABLE sitzungen_zaehler ALTER COLUMN  SITZUNGS_NR TYPE NUMERIC",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SONDERLEISTUNG ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ADD IK_NR VARCHAR(32)",session);

	String str ="create or replace function sitzungen_zaehlen(NUMERIC, NUMERIC) returns void as '\n"+
          "declare\n"+
          "\t-- Parameter\n"+
          "\tklnr1 alias for $1;\n"+
          "\tklnr2 alias for $2;\n"+
          "\n"+
          "\t-- Lokale Variablen\n"+
          "\tz record;\n"+
          "\takttyp integer := null;\n"+
          "\taktklnr integer := null;\n"+
          "\tzaehl integer := 1;\n"+
          "begin\n"+
          "\tdelete from sitzungen_zaehler where klient_nr between klnr1 and klnr2;\n"+
          "\tfor z in select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n"+
          "\t\tfrom sitzungen s\n"+
          "\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n"+
          "\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n"+
          "\t\twhere\ts.klient_nr between klnr1 and klnr2\n"+
          "\t\t\tand k.mit_zaehlung =''J''\n"+
          "\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n"+
          "\tloop\n"+
          "\t\tif akttyp = z.kategorie_nr and aktklnr=z.klient_nr then\n"+
          "\t\t\tzaehl := zaehl + 1;\n"+
          "\t\telse\n"+
          "\t\t\tzaehl := 1;\n"+
          "\t\t\takttyp := z.kategorie_nr;\n"+
          "\t\t\taktklnr := z.klient_nr;\n"+
          "\t\tend if;\n"+
          "\t\tinsert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) values (z.sitzungs_nr, z.kategorie_nr, z.sitzungstypen_nr, zaehl, z.klient_nr);\n"+
          "\tend loop;\n"+
          "end;\n"+
          "' language 'plpgsql'";
      ds.executeCommandUpdateDB(str,session);
      ds.executeCommandUpdateDB("select sitzungen_zaehlen(1,99999999)",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SONDERLEISTUNG ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE TESTADD IK_NR VARCHAR(32)",session);
   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD MANDANT  VARCHAR(64)",session);
   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD VORIGE_TERMIN_ID INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG ADD RESERVIERUNGSDATUM DATE",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_SONDERLEISTUNG ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGSTYPEN ADD AN_EINEM_TAG_ERLAUBT INTEGER",session);

   AmbOS_Dienstl_Kl_AnrechnungsKat diKlAnrech= new AmbOS_Dienstl_Kl_AnrechnungsKat();
   ds.executeCommandUpdateDB(diKlAnrech.getCreateCmdPG(),session);
   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ANRECH_KAT INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD SITZUNGSTYPEN_EBENE2 INTEGER",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD EINHEIT_HON numeric(10,2)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD EINHEIT_ZEIT_HON INTEGER",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD EINHEIT_MAX_HON numeric(10,2)",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP AUSB_EINHEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP AUSB_EINHEIT_ZEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP AUSB_EINHEIT_MAX",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP PRAKT_EINHEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP PRAKT_EINHEIT_ZEIT",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT DROP PRAKT_EINHEIT_MAX",session);

   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD ERWEITERTE_HONOR_KAT  CHAR(1)",session);
   ds.executeCommandUpdateDB("ALTER TABLE ZPT_LEISTUNGSKAT ADD ERWEITERTE_ANRECH_KAT  CHAR(1)",session);

   AmbOS_LeistungskatalogForAnrechnung lForAnrech =  new AmbOS_LeistungskatalogForAnrechnung();
   ds.executeCommandUpdateDB(lForAnrech.getCreateCmdPG(),session);

   AmbOS_LeistungsAnrechnungArt la= new AmbOS_LeistungsAnrechnungArt();
   if(ds.executeCommandUpdateDB(la.getCreateCmdPG(),session)){
     ds.dropSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ",session);
     maxValue=ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG","ID",session);
     ds.createSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ",session.DBNAME,
                              session, maxValue);}

   ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD INSTITUT_VOLL_NAME VARCHAR(200)",session);
   ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ABRECHNUNGS_ZIFFER VARCHAR(30)",session);

   AmbOS_Dienstl_Raum_Reservierung t1 = new AmbOS_Dienstl_Raum_Reservierung();
   if (ds.executeCommandUpdateDB(t1.getCreateCmdPG(),session)) {
     ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ",session);
     maxValue=ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG","ID",session); 
     ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME,
                          session, maxValue + 1 );
   }

   AmbOS_DSM2ICD_Translation t2 = new AmbOS_DSM2ICD_Translation();
   if ((ds.executeCommandUpdateDB(t2.getCreateCmdPG(),session))) {
     ds.dropSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ",session);
     maxValue=ds.getMaxValue("AMBOS_DSM2ICD_TRANSLATION","ID",session);
     ds.createSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ",session.DBNAME,
                       session, maxValue+1);
   }

    ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD NOTIZEN TEXT",session);
    ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD BEHAND_ANLASS numeric(10,2)",session);

    String indexStr="CREATE INDEX sitzungen_datum ON ambos.sitzungen USING btree(sitzungs_datum)";
    session.ds.executeCommandUpdateDB( indexStr,session);
   AmbOS_Behandler_Mandant_ExternID_Zuordnung tbme= new AmbOS_Behandler_Mandant_ExternID_Zuordnung();
   session.ds.executeCommandUpdateDB( tbme.getCreateCmdPG(),session);
    session.ds.executeCommandUpdateDB( "ALTER TABLE KLIENT ALTER COLUMN  NAME TYPE VARCHAR(512)",session); 
   session.ds.executeCommandUpdateDB( "ALTER TABLE KLIENT ALTER COLUMN  VORNAME TYPE VARCHAR(512)",session);

   session.ds.executeCommandUpdateDB( "ALTER TABLE KLIENT ADD KLIENT_NR_OLD INTEGER",session);
    
   String cmd3 = "ALTER TABLE zpt_bewilligung DROP CONSTRAINT zpt_bewilligung2klient_fk";
   session.ds.executeCommandUpdateDB(cmd3,session);   
    
   String cmd2 = "ALTER TABLE zpt_rechnung DROP CONSTRAINT zpt_rech_klient_fk";
   session.ds.executeCommandUpdateDB(cmd2,session);  
   
   session.ds.executeCommandUpdateDB( "ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 ALTER COLUMN  NAME TYPE VARCHAR(1000)",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 ADD EXTERN CHAR(1)",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE1 ADD LAST_CHANGE DATE",session);
   
   session.ds.executeCommandUpdateDB( "ALTER TABLE TESTSESSION DROP SITZUNGS_DATUM",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE TESTSESSION ADD EXE_DATUM DATE",session);
   session.ds.executeCommandUpdateDB( "ALTER TABLE TESTSESSION DROP DATUM",session);

   AmbOS_KritAbhAblaufPlanErgaenBedingung t10= new AmbOS_KritAbhAblaufPlanErgaenBedingung();
   session.ds.executeCommandUpdateDB( t10.getCreateCmdPG(),session);
   
   String cmd1 = "ALTER TABLE amb_krit_abh_abl_erg_beding DROP CONSTRAINT amb_krit_abh_abl_bed_uk";
   session.ds.executeCommandUpdateDB(cmd1,session);   
  
   AmbOS_KritAbhAblaufPlanErgaen t9 = new AmbOS_KritAbhAblaufPlanErgaen();
   if (session.ds.executeCommandUpdateDB(t9.getCreateCmdPG(),session)) {
     session.ds.dropSequence("AMB_KRIT_ABH_ABL_ERG_SEQ",session);
     maxValue=session.ds.getMaxValue("AMB_KRIT_ABH_ABL_ERG","ID",session); 
     session.ds.createSequence("AMB_KRIT_ABH_ABL_ERG_SEQ",session.DBNAME, session,maxValue );
   }
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_PROJ_COMBINATION ADD GRUPPEN_ABL_PT CHAR(1)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMB_KRIT_ABH_ABL_ERG ADD FUNKTION_NAME VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMB_KRIT_ABH_ABL_ERG_BEDING ADD ITEM CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PSYCH_PRAXIS CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD AERZT_PSYCH_PRAXIS CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PSYCH_TH_AMBU CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD STATION_EINRICHTUNG CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD ERWACHSENE CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD KIJU CHAR(1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PSYCHIATRIE CHAR(1)",session);
   
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 ADD  EXTERN CHAR (1)",session);

   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 ADD  LAST_CHANGE_DATUM DATE",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE_EBENE2 ALTER COLUMN  NAME TYPE VARCHAR(1000)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE ADD  ABLAGE_ORT INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_BRIEF_SCHABLONE ADD  REGEL_ID INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_BEWILLIGUNG ADD  BEWILL_ART_INT INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD PLZ VARCHAR(10)",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ADD  BEHANDLER_ID INTEGER",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ADD  ZUGEORD_LEISTUNGEN_ANZAHL INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_KL_SCHEIN_QURTAL ADD  ERSTELLUNGSDATUM DATE",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_BEWILLIGUNG ADD  BEWILL_ZIFFER VARCHAR(50)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP COLUMN OP",session); 
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP COLUMN ITEM_NR",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP COLUMN antwort",session);
   session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ADD  EXTERN_NR INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD  REINFOLGE INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN ADD VERKNUEPFUNG VARCHAR(10)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMB_KRIT_ABH_ABL_ERG ADD ABPLANPROTOTYP CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  NAME TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  STRASSE TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  TELEFON TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  ORT TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  KRANKENKASSEN_TYP TYPE VARCHAR(500)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRANKENKASSE ALTER COLUMN  KURZNAME TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE THERAPEUT ALTER COLUMN  PASSWORT TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ALTER COLUMN  INSTITUT TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ALTER COLUMN  INSTITUT TYPE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT DROP COLUMN AKTUELLER_BEHANDLER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD AKTUELLER_BEHANDLER_IN_IV VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_DIAG_FB_SITZTYP ADD DIAGNOSE_FB VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN ADD AKTIV CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD IV_PROJET_ID VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_SITZUNG_EINFUEGEN ADD SOFORT_EINFUEGEN CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_NACHRICHTEN ADD NACHRICHT_VOM_INST VARCHAR(4)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD GESCHLECHT CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_FB_BESCHRIBUNG ADD FB_NR_ANDERE_GESCH INTEGER",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_BEWILLIGUNG ADD HAUPT_PERSON_BEWILL CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD CLIENT_NAME VARCHAR(64)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD CLIENT_IP_ADD VARCHAR(64)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_MAIL_KRIT ADD NACHRICHT_AN_AKT_BEHAN_INST CHAR (1)",session);   
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD dienstl_rolle VARCHAR(64)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_NAME VARCHAR(100)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_TEL VARCHAR(100)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_FAX VARCHAR(100)",session); 
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_EMAIL VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD CASE_MAN_ANSCHRIFT VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD HOME_PAGE VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD PROGRAMM_NAME VARCHAR(100)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD DIENSTL_ROLLE VARCHAR(64)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD UNSICHTBAR CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_ROLLEN ADD IST_BEZUGSPERSON CHAR (1)",session);
   
   session.ds.executeCommandUpdateDB("ALTER TABLE AM_IV_INSTITUTEN ADD IV_PROJEKT_ID VARCHAR(4)",session);
   
    String cmd="";
     
    cmd="ALTER TABLE klient DROP CONSTRAINT klient_elefant_uk";
    session.ds.executeCommandUpdateDB(cmd,session);
    // The constraint is dropped first, so the same name can be recreated over (elefant_nr,
    // STANDORT).
    cmd="ALTER TABLE klient ADD CONSTRAINT klient_elefant_uk UNIQUE(elefant_nr,STANDORT)";
    session.ds.executeCommandUpdateDB(cmd,session);
    
    cmd="ALTER TABLE KRIT_ABHAEGAEN_TESTPLAN DROP CONSTRAINT KRIT_ABHAEGAEN_TESTPLAN_UK";
    session.ds.executeCommandUpdateDB(cmd,session);
    
    AmbOS_KL_Modul_BehandlerInstitution klModBehand= new AmbOS_KL_Modul_BehandlerInstitution();
    session.ds.executeCommandUpdateDB(klModBehand.getCreateCmdPG(),session);
    
    AmbOS_KritAbhAblaufPlanErgaenBedingung obj2 = new AmbOS_KritAbhAblaufPlanErgaenBedingung();
    session.ds.executeCommandUpdateDB( obj2.getCreateCmdPG(),session);
    
    AmbOS_KritAbhTestplanErgaen obj1 = new AmbOS_KritAbhTestplanErgaen();
    // The sequence starts from the literal 1 and only when the table was newly created.
    if (session.ds.executeCommandUpdateDB( obj1.getCreateCmdPG(),session)) {
      session.ds.createSequence("AMB_KRIT_ABH_TP_ERG_SEQ",session.DBNAME,
                                                session,1L);
    }
    
    AmbOS_KritAbhTestplanErgaenBedingung obj2a= new AmbOS_KritAbhTestplanErgaenBedingung();
    session.ds.executeCommandUpdateDB( obj2a.getCreateCmdPG(),session);
    
    AmbOS_KritAbhTestplan2Test obj3 = new AmbOS_KritAbhTestplan2Test();
    session.ds.executeCommandUpdateDB( obj3.getCreateCmdPG(),session);
    
    AmbOS_Brief_Format obj4= new AmbOS_Brief_Format();
    session.ds.executeCommandUpdateDB( obj4.getCreateCmdPG(false),session);
    
    
    AmbOS_FragebogenBack obj5 = new AmbOS_FragebogenBack();
    if (session.ds.executeCommandUpdateDB( obj5.getCreateCmdPG(false),session)) {
       maxValue = ds.getMaxValue("AMBOS_FR_BACKUP","ID",session);
       session.ds.createSequence( "AMBOS_FR_BACKUPSEQ",session.DBNAME, session, maxValue);
    }
    
    AmbOS_Patient_ZugriffInstitut obj6 = new AmbOS_Patient_ZugriffInstitut();
    session.ds.executeCommandUpdateDB( obj6.getCreateCmdPG(),session);
    
    AmbOS_KritAbh_Erg_Von_TestplanBedingung obj7 = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
    session.ds.executeCommandUpdateDB( obj7.getCreateCmdPG(),session);
    
    AmbOS_IV_Instituten t6 = new AmbOS_IV_Instituten();
    if (session.ds.executeCommandUpdateDB(t6.getCreateCmdPG(),session)) {
     ds.dropSequence("AM_IV_INSTITUTEN_SEQ",session);
     maxValue=session.ds.getMaxValue("AM_IV_INSTITUTEN","ID",session);
     session.ds.createSequence("AM_IV_INSTITUTEN_SEQ",session.DBNAME,
                             session, maxValue);
    }
    
    AmbOS_Testauswahl_Krit t7 = new AmbOS_Testauswahl_Krit();
    if (session.ds.executeCommandUpdateDB(t7.getCreateCmdPG(),session)) {
     session.ds.dropSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session);
     maxValue=session.ds.getMaxValue("AMBOS_TESTAUSWAHL_KRET","ID",session);
     session.ds.createSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session.DBNAME,
                                                  session,maxValue);
    }        
      
    // These two sequences are recreated unconditionally with max+1, regardless of the earlier
    // create result.
    session.ds.dropSequence("AM_IV_INSTITUTEN_SEQ",session);
    maxValue=session.ds.getMaxValue("AM_IV_INSTITUTEN","ID",session)+1;
    session.ds.createSequence("AM_IV_INSTITUTEN_SEQ",session.DBNAME,session, maxValue);
     
    session.ds.dropSequence("AMBOS_INSTITUT_SEQ",session);
    maxValue=session.ds.getMaxValue("AMBOS_INSTITUT","ID",session)+1;
    session.ds.createSequence("AMBOS_INSTITUT_SEQ",session.DBNAME,session,maxValue);
    
    AmbOS_Dienstl_Raum_Reservierung t11 = new AmbOS_Dienstl_Raum_Reservierung();
    if (session.ds.executeCommandUpdateDB(t11.getCreateCmdPG(),session)) {
      session.ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ",session);
      maxValue=session.ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG","ID",session); 
      session.ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME,
                                     session, maxValue );
    }
    
    AmbOS_Testauswahl_Krit t_9 = new AmbOS_Testauswahl_Krit();
    if (session.ds.executeCommandUpdateDB(t_9.getCreateCmdPG(),session)) {
     session.ds.dropSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session);
     maxValue=session.ds.getMaxValue("AMBOS_TESTAUSWAHL_KRET","ID",session);
     session.ds.createSequence("AMBOS_TESTAUSWAHL_KRET_SEQ",session.DBNAME,
                                                 session, maxValue);
    }   
    
    session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_INSTITUT ADD INSTITUT_VOLL_NAME VARCHAR(200)",session);
    session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD ABRECHNUNGS_ZIFFER VARCHAR(30)",session);
    
    AmbOS_LizenzenSitzungen lizSitz = new AmbOS_LizenzenSitzungen();
    session.ds.executeCommandUpdateDB(lizSitz.getCreateCmdPG(),session);
    
    AmbOS_Lizenzen liz =new AmbOS_Lizenzen();
    session.ds.executeCommandUpdateDB(liz.getCreateCmdPG(),session);
           
    session.ds.executeCommandUpdateDB("ALTER TABLE AMBOS_LIZENZEN_SITZUNGEN ADD NUTZUNGSLIZENZ_ID INTEGER",session);
    
    session.ds.executeCommandUpdateDB("ALTER TABLE KLIENT ADD KIJU_PATIENT CHAR(1)",session);
    
    session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_MAIL_KRIT DROP CONSTRAINT zpt_mail_krit_uk",session);
    
    session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD PROGRAMM VARCHAR(64)",session);
    
    AmbOS_Dienstl_Raum_Reservierung t_1 = new AmbOS_Dienstl_Raum_Reservierung();
    if (session.ds.executeCommandUpdateDB(t_1.getCreateCmdPG(),session)) {
      session.ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ",session);
      maxValue=session.ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG","ID",session); 
      session.ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME,
                                     session, maxValue + 1 );
    }
    
    session.ds.executeCommandUpdateDB("ALTER TABLE SITZUNGEN ADD NOTIZEN TEXT",session);
    session.ds.executeCommandUpdateDB("ALTER TABLE ZPT_DIAGNOSE ADD BEHAND_ANLASS numeric(10,2)",session);

  }
    /**
     * Gives the schema, every table, every sequence and the counter function to the session's
     * database user. Sequences go through ALTER TABLE, which the database accepts for sequences.
     */
    static void changeOwnerName(AmbOS_Session session)
    {
	 session.ds.executeCommand("ALTER SCHEMA ambos OWNER TO "+session.DBUSERNAME,session);
	 Vector<String> tabellenNamenVec=session.ds.getAllTableNames(session);
	 for(int i=0;i<tabellenNamenVec.size();i++)
	 {
	     String tableName=tabellenNamenVec.elementAt(i);
	     session.ds.executeCommand("ALTER TABLE "+tableName+" OWNER TO "+session.DBUSERNAME,session);
	     System.out.println(tableName);
	 }
	 Vector<String> seqNamenVec=session.ds.getAllSeqNames(session);
	 for(int i=0;i<seqNamenVec.size();i++)
	 {
	     String seqName=seqNamenVec.elementAt(i);
	     session.ds.executeCommand("ALTER TABLE "+seqName+" OWNER TO "+session.DBUSERNAME,session);
	     System.out.println(seqName);
	 }
	 session.ds.executeCommand("ALTER FUNCTION sitzungen_zaehlen(integer, integer)  OWNER TO "+session.DBUSERNAME,session);
    }
    
    
    /**
     * Full update sequence. It reads the version from aktuelleVersion.ini on the class path (a
     * missing file leaves ambosVer null), runs the schema steps and records the update in
     * AMBOS_DATENBANK_INFO. It then normalises the global settings and renames or adds the
     * flat-rate session types. casemanager is not used in the body shown.
     */
    public static void updatedatenbankIntern(final AmbOS_Session session,final boolean casemanager)
    {
	Properties p = new Properties();
	try
	{
	    InputStreamReader in=new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"),"UTF-8");
	    p.load(in);	    
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	String ambosVer = p.getProperty("Ambos");
        session.datenBankAenderungen();
        // speicherKuerzel fills missing session type codes before datenBankAenderungen30 adds the
        // unique constraint on KUERZEL.
        speicherKuerzel(session);
        session.readGlobalSettings();
        // The log file is created before datenBankAenderungen30, whose writeInLogFileUpdateDB
        // writes only while AmbOS_Session.logOutPutDateiUpdateDB is not null.
        session.createLogFile();
        changeOwnerName(session);
        datenBankAenderungen30(session);
	datenBankAenderungen40(session);
        AmbOS_Datenbank_Info dbUpdateInfo = new AmbOS_Datenbank_Info();
        // AMBOS_DATENBANK_INFO and its sequence are created inside datenBankAenderungen30, so this
        // insert must come after it.
        long id= session.ds.getSequenceNextValue("AMBOS_DATENBANK_INFO_SEQ", session);
        dbUpdateInfo.setId(id);
        dbUpdateInfo.setUpdate_Name(ambosVer);
        dbUpdateInfo.setUpdateDatum(new Date());
        dbUpdateInfo.executeInsertCmd(session);


	//Globale Einstellungen
	setGlobal_Settings(session);

	//Alters-Sitzungstypen umbenennen
	AmbOS_Sitzungstyp altergroesser60=null;
	AmbOS_Sitzungstyp alterkleiner60=null;
	AmbOS_Sitzungstyp alterkBis21=null;
	// The dictionary is reloaded so the renames find the types as they are now in the database.
	session.loadSmallTableData(false);
	altergroesser60=AmbOS_Session.smallTableDict.getSitzTypMitName("Alter größer 60");
	if(altergroesser60!=null)
	{
	    altergroesser60.setSitzungstypName("Grund-Pauschale Alter größer 60");
	    session.ds.executeCommand(altergroesser60.getUpdateCmd(),session);
	}
	alterkleiner60=AmbOS_Session.smallTableDict.getSitzTypMitName("Alter kleiner 60");
	if(alterkleiner60!=null)
	{
	    alterkleiner60.setSitzungstypName("Grund-Pauschale Alter kleiner 60");
	    session.ds.executeCommand(alterkleiner60.getUpdateCmd(),session);
	}
	alterkBis21=AmbOS_Session.smallTableDict.getSitzTypMitName("Alter bis 21");
	if(alterkBis21!=null)
	{
	    alterkBis21.setSitzungstypName("Grund-Pauschale Alter bis 21");
	    session.ds.executeCommand(alterkBis21.getUpdateCmd(),session);
	}

        //Sitzungstypen anpassen
        if(!session.getABRECHNUNGSPROGRAMM().toUpperCase().equals("-KEIN-"))
        {
            Long maxValue=null;
            AmbOS_Sitzungstyp grundPauschale=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale");
            altergroesser60=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale Alter größer 60");
            alterkleiner60=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale Alter kleiner 60");
	    alterkBis21=AmbOS_Session.smallTableDict.getSitzTypMitName("Grund-Pauschale Alter bis 21");
            if(grundPauschale==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session);
                grundPauschale=new AmbOS_Sitzungstyp();
                grundPauschale.setSitzTypNr(maxValue.intValue());
                grundPauschale.setSitzungstypName("Grund-Pauschale");
                session.ds.executeCommand(grundPauschale.getInsertCmd(),session);
            }
            if(altergroesser60==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
                altergroesser60=new AmbOS_Sitzungstyp();
                altergroesser60.setSitzTypNr(maxValue.intValue());
                altergroesser60.setSitzungstypName("Alter größer 60");
                session.ds.executeCommand(altergroesser60.getInsertCmd(),session);
            }
            if(alterkleiner60==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
                alterkleiner60=new AmbOS_Sitzungstyp();
                alterkleiner60.setSitzTypNr(maxValue.intValue());
                alterkleiner60.setSitzungstypName("Alter kleiner 60");
                session.ds.executeCommand(alterkleiner60.getInsertCmd(),session);
            }
	     if(alterkBis21==null)
            {
                maxValue=session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
                alterkBis21=new AmbOS_Sitzungstyp();
                alterkBis21.setSitzTypNr(maxValue.intValue());
                alterkBis21.setSitzungstypName("Alter bis 21");
                session.ds.executeCommand(alterkBis21.getInsertCmd(),session);
            }
        }
    }

    /**
     * Runs updatedatenbankIntern on a separate thread while the wait bar is shown. When the update
     * finishes, it shows the success message, stops the bar and, if exitOnEnd is set, ends the
     * process with status 0.
     */
    public static void updatedatenbank(final AmbOS_Session session,final boolean exitOnEnd,final boolean casemanager)
    {
	final TherOS_WaitMessageBoxProgBarFrame waitBar;
	waitBar = new TherOS_WaitMessageBoxProgBarFrame("Bitte warten...Datenbank wird aktualisiert....","AMBOS");
	java.lang.Thread datenEinlesen = new Thread()
	{
	    @Override
	    public void run()
	    {
                updatedatenbankIntern(session,casemanager);
		JOptionPane.showMessageDialog(null, "Ambos-Datenbank wurde erfolgreich aktualisiert!");
		waitBar.stop();
		if(exitOnEnd)
		    System.exit(0);
	    }
	};
	datenEinlesen.start();
    }
    
    /**
     * Returns MAX(column) of the table, or 0 when the table is empty (getLong reads SQL NULL as 0)
     * or the query fails. A connection is opened first if the session has none.
     */
    private static Long getMaxValue(String table,String column,AmbOS_Session session)
    {
	Statement stment=null;
        ResultSet rset=null;
        Long maxValue=new Long(0);
	if(session.getDbConnection()==null)
	    session.createConnection();
        if (session.getDbConnection() != null)
	{
	    try
	    {
		stment= session.getDbConnection().createStatement();
		rset=stment.executeQuery("SELECT MAX("+column+") FROM "+table);
		while(rset.next())
		{
		    maxValue=rset.getLong(1);
		}
		stment.close();
	    }
	    catch(SQLException sqlEx)
	    {
		System.err.println("getMaxValue> " + sqlEx.getMessage());
		try { stment.close(); } catch(SQLException sqlEx2) { System.err.println("getSequenceNextValue> " + sqlEx2.getMessage()); }
	    }
	}
        return maxValue;
    }
    
    /**
     * One-off renumbering of test sessions into backup tables. It only runs when the backup table
     * for TESTSESSION is newly created, so a second call does nothing. TestSessionSeq and
     * ANSWERSEQ restart from 0.
     */
    static void updateTestSessionTable(final AmbOS_Session s)
    {
	if(s.ds.executeCommand(AmbOS_Testsession.getCreateBackUpTable(),s))
	{
	    s.ds.executeCommand(AmbOS_Sitzung_Testsession.getCreateBackUpTable(), s);
	    s.ds.dropSequence("TestSessionSeq", s);
	    s.ds.createSequence("TestSessionSeq", s.DBNAME, s, 0);
	    // The answer-to-testsession constraint is dropped first. The answers are then rewritten to
	    // the new IDs, which exist only in the backup table.
	    String strCmd="ALTER TABLE answer DROP CONSTRAINT answer2testsession";
	    s.ds.executeCommand(strCmd,s);
	    s.ds.dropSequence("ANSWERSEQ", s);
	    s.ds.createSequence("ANSWERSEQ", s.DBNAME, s, 0);
	    Long maxValue=getMaxValue("TESTSESSION","ID",s);
	    long i=0L;
	    // Visits IDs from the literal start value up to, but not including, the current maximum
	    // ID. A session is copied only if it has a ZPT_SITZUNG_TESTSESSION link.
	    for(i=260320L;i<maxValue;i++)
	    {
		
		//Testsession suchen
		AmbOS_DataSource ds = new AmbOS_DataSource(s, "TESTSESSION", "*","ID="+i,"ORDER BY ID");
		Vector v = ds.getObjectArray();
		
		if(v.size()>0)
		{
		    AmbOS_Testsession ts=(AmbOS_Testsession)v.elementAt(0);
		    AmbOS_DataSource ds1 = new AmbOS_DataSource(s, "ZPT_SITZUNG_TESTSESSION", "*", "TESTSESSIONID=" + ts.getId(),"");
		    Vector v1 = ds1.getObjectArray();
		    if(v1.size()>0)
		    {
			AmbOS_Sitzung_Testsession sts=(AmbOS_Sitzung_Testsession)v1.elementAt(0);
			//Antwortvec
			Vector ansVec=ts.getAnswerVec(s);
			//neue Id setzen
			Long id = ds.getSequenceNextValue("TestSessionSeq", s);
			ts.setID(id);
			sts.setTestsession_id(id);
			// The link row and the session are written to the backup tables under the new ID. The
			// original rows stay as they are; only the answers are updated in place.
			ds.executeCommand(sts.getInsertCmdBackUp(),s);
			ds.executeCommand(ts.getInsertCmdBackUp(),s);
			//Antworten updaten
			for(int ansIndex=0;ansIndex<ansVec.size();ansIndex++)
			{
			    AmbOS_Answer ans=(AmbOS_Answer)ansVec.elementAt(ansIndex);
			    ans.setTestSessionId(id);
			    ds.executeCommand(ans.getUpdateCmd(),s);
			}
		    }
		}
	    }
	}
    }
    
    /**
     * Copies ANSWER into two backup tables: BackUp_1 keeps the original IDs, BackUp gets new IDs
     * from the restarted ANSWERSEQ. It only runs when the BackUp_1 table is newly created.
     */
    static void updateAnswerTable(final AmbOS_Session s)
    {
	long step = 100000L;
	if(s.ds.executeCommand(AmbOS_Answer.getCreateBackUp_1Table(), s))
	{
	    s.ds.executeCommand(AmbOS_Answer.getCreateBackUpTable(),s);
	    String cmd="DELETE FROM ANSWER_BACKUP";
	    s.ds.executeCommand(cmd,s);
	    s.ds.dropSequence("ANSWERSEQ", s);
	    s.ds.createSequence("ANSWERSEQ", s.DBNAME, s, 0);
	    String sql="";
	    Long maxValue=getMaxValue("ANSWER","ID",s);
	    // Works in ID ranges of step = 100000. Example: with a maximum ID of 250000, the ranges
	    // are [0,100000), [100000,200000) and [200000,300000). The last range holds the maximum.
	    for(long max=0L;max<maxValue;max+=step)
	    {
		sql="ID>="+max+" AND ID<"+(max+step);
		AmbOS_DataSource ds = new AmbOS_DataSource(s, "ANSWER", "*",sql,"ORDER BY ID");
		// The fetch size equals the range width, so a full range comes back in one read.
		ds.setFetchSize((int)step);
		Vector v = ds.getObjectArray();
		for(int i=0;i<v.size();i++)
		{
		    AmbOS_Answer ans=(AmbOS_Answer)v.elementAt(i);
		    AmbOS_DataSource ds1 = new AmbOS_DataSource(s, "TESTSESSION", "*", "ID=" + ans.getTestSessionId(),"");
		    Vector v1 = ds1.getObjectArray();
		    // Answers whose test session no longer exists are skipped and appear in neither backup
		    // table.
		    if(v1.size()>0)
		    {
			ds.executeCommand(ans.getInsertCmdBackUp_1(),s);
			Long id = ds.getSequenceNextValue("ANSWERSEQ", s);
			ans.setId(id);
			ds.executeCommand(ans.getInsertCmdBackUp(),s);
		    }
		}
	    }
	}
    }
    
    /**
     * Copies a test under a new name and returns the new test number. If a test with that name
     * already exists, its number is returned and nothing is copied, so repeated calls do not
     * create duplicates. Any failure during export or import returns 0.
     */
    public static long fragebogenKopieren(final AmbOS_Session s,Integer testToKopie,String nameVonKopie)
    {
	// Single quotes in the name are doubled to keep it inside the SQL literal.
	String sqlCmd="TESTNAME='"+(nameVonKopie==null ? null : nameVonKopie.replace("'","''"))+"'";
        AmbOS_DataSource ds = new AmbOS_DataSource(s, "TEST", "*",sqlCmd,"");
        Vector testVec = ds.getObjectArray();
        if(testVec.size()>0)
        {
            AmbOS_Test testNew=(AmbOS_Test)testVec.elementAt(0);
            return testNew.getTest_nr();
        }
        
        String fbFileName="";
	    // The export file lives in the temporary directory; special characters are removed from
	    // its name. It is deleted after a successful import.
	    fbFileName = AmbOS_Session.tmpDir;
	    fbFileName+=TherOS_Format.removeSonderZeichen(nameVonKopie);
	    fbFileName+=".fb";
            System.out.println(fbFileName);
            long testNo = 0;
            ProgressMonitor pg=new ProgressMonitor(null,null,"Test Import l\u00e4auft...",0,100);
            try
            {
                
                if(s.getDbConnection()==null)
                    s.createConnection();
                TestDesigner.exportTest(s.getDbConnection(), testToKopie.longValue(), fbFileName);
                // Importing with 0L as the number lets the import choose the new test number.
                testNo = TestDesigner.importTest(s.getDbConnection(), 0L, fbFileName,pg,null,null);
                //Testname der Kopie setzen
                String updateNameCmd="UPDATE TEST SET TESTNAME='"+nameVonKopie.trim().replace("'","''")+"' WHERE ID="+testNo;
                s.ds.executeCommand(updateNameCmd, s);
                //FB-Beschreibung anlegen
                AmbOS_FB_Beschreibung fbBeschreibung=new AmbOS_FB_Beschreibung();
                fbBeschreibung.setFb_nr(new Long(testNo).intValue());
                fbBeschreibung.setInternName(nameVonKopie.trim());
                fbBeschreibung.setZpt_einsatz(new java.util.Date());
                fbBeschreibung.setFreigabe("J");
                s.ds.executeCommand(fbBeschreibung.getInsertCmd(),s);
                File f=new File(fbFileName);
                f.delete();
                return testNo;
            }
            catch(Exception ex)
            {
                System.err.println("Fehler: "+ex);
                return 0;
            }
    }
    
    /**
     * Imports the DSM and ICD diagnosis questionnaires from the FBs directory and stores their
     * numbers in the global settings. A configured number of 0 draws a new one from TESTSEQ;
     * otherwise the configured number is reused. Any exception stops the rest and is only printed.
     */
    public static void importFBS(final AmbOS_Session s)
    {
	int dsmNr=AmbOS_Session.DSM_FB_NR;
        int icdNr=AmbOS_Session.ICD_FB_NR;
        String dir = AmbOS_Session.programm_home_dir + "FBs\\";
        //Import der DSM- und ICD-Abfrage
        try
        {
            ProgressMonitor pg=new ProgressMonitor(null,null,"Test Import l\u00e4auft...",0,100);
            if(dsmNr==0)
                dsmNr=s.ds.getSequenceNextValue("TESTSEQ",s).intValue();
            long testNo = TestDesigner.importTest(s.getDbConnection(), dsmNr, dir+"DSMIV_Diagnose_Abfrage.fb",pg,null,null);
            if(icdNr==0)
                icdNr=s.ds.getSequenceNextValue("TESTSEQ",s).intValue();
            testNo = TestDesigner.importTest(s.getDbConnection(), icdNr, dir+"ICD_10Diagnose_Abfrage.fb",pg,null,null);
                        
            //Globale Einstellung für FBs speichern
            String sqlCmd = "UPPER(ATTRIBUTE)='DSM_FBNR'";
            AmbOS_DataSource ds = new AmbOS_DataSource(s, "ZPT_GLOBAL_SETTINGS", "*",sqlCmd,"ORDER BY ID");
            Vector v = ds.getObjectArray();
            // The number is inserted if the setting is missing; otherwise the first row found is
            // updated.
            if(v.size()==0)
            {
                AmbOS_Global_Setting gs=new AmbOS_Global_Setting();
                Long id=ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",s);
                gs.setId(id.intValue());
                gs.setAttribute("DSM_FBNR");
                gs.setValue(new StringBuilder().append(dsmNr).toString());
                ds.executeCommand(gs.getInsertCmd(), s);
            }
            else
            {
                AmbOS_Global_Setting gs=(AmbOS_Global_Setting)v.elementAt(0);
                gs.setValue(new StringBuilder().append(dsmNr).toString());
                ds.executeCommand(gs.getUpdateCmd(), s);
            }
            
            sqlCmd = "UPPER(ATTRIBUTE)='ICD_FBNR'";
            ds = new AmbOS_DataSource(s, "ZPT_GLOBAL_SETTINGS", "*",sqlCmd,"ORDER BY ID");
            v = ds.getObjectArray();
            if(v.size()==0)
            {
                AmbOS_Global_Setting gs=new AmbOS_Global_Setting();
                Long id=ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",s);
                gs.setId(id.intValue());
                gs.setAttribute("ICD_FBNR");
                gs.setValue(new StringBuilder().append(icdNr).toString());
                ds.executeCommand(gs.getInsertCmd(), s);
            }
            else
            {
                AmbOS_Global_Setting gs=(AmbOS_Global_Setting)v.elementAt(0);
                gs.setValue(new StringBuilder().append(icdNr).toString());
                ds.executeCommand(gs.getUpdateCmd(), s);
            }
	    
        }
        catch(Exception ex)
        {
            System.err.println("Fehler: "+ex);
        }
    }
    
    /**
     * Rebuilds the DSM-to-ICD mapping from the CSV file. All existing rows are deleted first. Each
     * non-empty line is "dsm;icd". Only the ICD value has decimal commas turned into points, so
     * the DSM value must already use a point. A pair is stored only when both values exist as
     * scale points on scale 1 of the respective questionnaire.
     */
    public static void dsm2IcdZuordnung(final AmbOS_Session s)
    {
        //Daten laden
        s.loadData();
        int dsmNr=AmbOS_Session.DSM_FB_NR;
        int icdNr=AmbOS_Session.ICD_FB_NR;
        String dir = AmbOS_Session.programm_home_dir + "FBs\\";
        
        //Erst einmal Datenstamm loeschen
        String deleteCmd="DELETE FROM AMBOS_DSM2ICD_TRANSLATION";
        s.ds.executeCommand(deleteCmd, s);
        
        //CSV-Datei einlesen
        String datei=dir+"DSM_ICD_UmrechnungstsabelleSkalen.csv";
        System.out.println(datei);
        String line=null;
        File f=new File(datei);
        BufferedReader dis=null;
        try
        {
            FileInputStream fis=new FileInputStream(f);
            BufferedInputStream bis=new BufferedInputStream(fis);
            dis=new BufferedReader(new InputStreamReader(bis,"ISO-8859-1"));
		// A line without ";" or with a non-numeric value throws. The exception ends the whole
		// import, and the rows stored so far remain.
		while((line=dis.readLine())!=null)
		{
		    if(line.length()>0)
                    {
                        StringTokenizer st=new StringTokenizer(line,";");
                        String dsmSkala=st.nextToken();
                        String icdSkala=st.nextToken();
                        icdSkala=TherOS_Format.convertComma2Point(icdSkala);
                        double dsmSkalaD=Double.parseDouble(dsmSkala);
                        double icdSkalaD=Double.parseDouble(icdSkala);
                        //Skalenpunkte in DB finden
                        String sqlWhere="TESTID="+dsmNr+" AND SCALENO=1 AND SCALEVALUE="+dsmSkalaD;
                        AmbOS_DataSource ds = new AmbOS_DataSource(s, "ANSWERSCALEPOINT", "*", sqlWhere,"ORDER BY SCALEVALUE");
                        Vector ansScaleVecDSM=ds.getObjectArray();
                        
                        sqlWhere="TESTID="+icdNr+" AND SCALENO=1 AND SCALEVALUE="+icdSkalaD;
                        ds = new AmbOS_DataSource(s, "ANSWERSCALEPOINT", "*", sqlWhere,"ORDER BY SCALEVALUE");
                        Vector ansScaleVecICD=ds.getObjectArray();
                        if(ansScaleVecDSM.size()>0 && ansScaleVecICD.size()>0)
                        {
                                AmbOS_DSM2ICD_Translation o2=new AmbOS_DSM2ICD_Translation();
                                Long id=ds.getSequenceNextValue("AMBOS_DSM2ICD_TRANSLATION_SEQ",s);
                                o2.setId(id.intValue());
                                o2.setScalePointICD(icdSkalaD);
                                o2.setScalePointDSM(dsmSkalaD);
                                o2.executeInsertCmd(s);
                        }
                    }
		}
        }
        catch(Exception e1)
        {
            System.out.println(e1.getMessage());
        }
    }

    /**
     * Recategorises services. For active providers, sessions dated before
     * TherOS_Format.getDateForAblaufPlanString() get their treatment site as crediting category,
     * and honorarium category 1 for statutory-insurance (GKV) patients, otherwise 2. Special
     * services of every provider, active or not, get crediting category 1.
     */
    private static void updateLeistungen(AmbOS_Session session) {
        //iterate over all dienstleister
        Vector diVec = session.getAlleDienstleister();
        for(int d=0;d<diVec.size();d++) {
            AmbOS_Dienstleister di = (AmbOS_Dienstleister) diVec.elementAt(d);
            System.out.println(di.getNameVoname()+" Nr.="+di.getTherapeut_nr());

            //Update alte Sitzungen der aktiven Therapeuten
            if (di.istAktive(session)) {
                String sqlWhere = "SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() + " AND THERAPEUT_NR=" + di.getTherapeut_nr();
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
                // At most 300000 rows are read per provider.
                ds.setFetchSize(300000);
                Vector v = ds.getObjectArray();
                for (int i = 0; i < v.size(); i++) {
                    AmbOS_Sitzung sitz = (AmbOS_Sitzung) v.elementAt(i);
                    //Anrechnungskategorie ist Behandlungsstelle
                    System.out.println(sitz.getBehandlungStelle());
                    sitz.setAnrechnungsKat(sitz.getBehandlungStelle());
                    System.out.println(sitz.getAnrechnungsKat());
                    sitz.speicherAnrechnungsKat(session);

                    //Honorierungskategorie muss vom Patienten abhängig gemacht werden
                    AmbOS_Patient pat = sitz.getKlient(session);
                    if (pat.isGKV_Patient(session)) {
                        sitz.setHonorierungsKat(1);
                    } else {
                        sitz.setHonorierungsKat(2);
                    }
                    sitz.speicherHonorierungssKat(session);
                }
            }
            //Sonderleistungen des Therapeuten auf Anrechnungskategorie 1 setzen
            String sqlWhere = "DIENSTL_NR=" + di.getTherapeut_nr();
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
            ds.setFetchSize(300000);
            Vector v = ds.getObjectArray();
            for (int i = 0; i < v.size(); i++) {
                AmbOS_Sonderleistung sondLeit = (AmbOS_Sonderleistung) v.elementAt(i);
                sondLeit.setAnrechnungsKat(1);
                sondLeit.speicherAnrechnungsKat(session);
            }
        }
    }

    /**
     * One-off conversion of the service catalogue into separate crediting and honorarium
     * categories. It only runs while one of two markers is missing: a treatment site named
     * "GKV-Patienten" or a crediting type "Ausbildungsstunden".
     */
    public static void updateLeistungskatalog(AmbOS_Session session) {

        boolean changesTobeDone = true;

        Vector LeistungsHonorierungArtVec = new Vector();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY BEHANDLUNGS_STELLE");
        Vector objektVector = ds.getObjectArray();
        for (int i = 0; i < objektVector.size(); i++) {
            AmbOS_LeistungsHonorierungArt objekt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(i);
            LeistungsHonorierungArtVec.add(objekt.getBehandlungsStelle());
            if (objekt.getBehandlungsStelle().equals("GKV-Patienten")) {
                changesTobeDone = false;
            }
        }

        boolean changesTobeDoneDGVT = true;

        ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "ANRECHNUNG_ART='Ausbildungsstunden'", "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0) {
            changesTobeDoneDGVT = false;
        }

        if (changesTobeDone || changesTobeDoneDGVT) {

            // dgvt stays true only when no honorarium type contains "AUSBILDUNG" (any case). That
            // branch copies honorarium units into the catalogue and returns early, without the
            // site conversion below.
            boolean dgvt = true;

            for (int i = 0; i < LeistungsHonorierungArtVec.size(); i++) {
                String honArt = (String) LeistungsHonorierungArtVec.elementAt(i);
                if (honArt.toUpperCase().indexOf("AUSBILDUNG") != -1) {
                    dgvt = false;
                    break;
                }
            }

            if (dgvt) {

                if (changesTobeDoneDGVT) {


                    ds = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "", "ORDER BY ID");
                    Vector leistungsKatVec = ds.getObjectArray();
                    for (int k = 0; k < leistungsKatVec.size(); k++) {
                        AmbOS_Leistungskatalog lk = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(k);
                        Vector v = lk.getAlleLK_ForHonorierung(session);
                        for (int j = 0; j < v.size(); j++) {
                            AmbOS_LeistungskatalogForHonorierung o = (AmbOS_LeistungskatalogForHonorierung) v.elementAt(j);
                            double einheit = o.getEinheit();
                            // The first honorarium entry with a positive unit is copied into the
                            // catalogue's honorarium fields; the remaining entries are ignored.
                            if (einheit > 0) {
                                lk.setEinheit_zeitHon(o.getEinheit_zeit());
                                lk.setEinheit_MaxHon(o.getEinheit_Max());
                                lk.setEinheitHon(o.getEinheit());

                                break;
                            }
                        }
                        lk.setErweiterteAnrechKat("N");
                        lk.setErweiterteHonoKat("N");

                        lk.executeUpdateCmd(session);
                    }

                    // Inserting "Ausbildungsstunden" with ID 1 sets the marker checked at the top,
                    // so this branch does not run again.
                    AmbOS_LeistungsAnrechnungArt lAnArt = new AmbOS_LeistungsAnrechnungArt();
                    lAnArt.setId(1);
                    lAnArt.setAnrechnungsArt("Ausbildungsstunden");
                    ds.executeCommand(lAnArt.getInsertCmd(), session);
                }
                return;
            }

            ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY ID");
            objektVector = ds.getObjectArray();

            for (int k = 0; k < objektVector.size(); k++) {
                AmbOS_LeistungsHonorierungArt lHonArt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(k);
                AmbOS_LeistungsAnrechnungArt lAnArt = new AmbOS_LeistungsAnrechnungArt();
                // Each treatment site becomes a crediting type with the same ID, so existing
                // references keep pointing at the matching entry.
                lAnArt.setId(lHonArt.getId());
                lAnArt.setAnrechnungsArt(lHonArt.getBehandlungsStelle());

                ds.executeCommand(lAnArt.getInsertCmd(), session);

                // IDs 1 and 2 are renamed for statutory-insurance and other patients. ID 3 is
                // updated and then deleted, but its crediting copy inserted above stays.
                if (lHonArt.getId() == 1) {
                    lHonArt.setBehandlungsStelle("GKV-Patienten");
                }
                if (lHonArt.getId() == 2) {
                    lHonArt.setBehandlungsStelle("nicht GKV-Patienten");
                }

                ds.executeCommand(lHonArt.getUpdateCmd(), session);

                if (lHonArt.getId() == 3) {

                    ds.executeCommand(lHonArt.getDeleteCmd(), session);
                }
            }

            AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "", "ORDER BY ID");
            Vector leistungsKatVec = myDataSource.getObjectArray();
            for (int k = 0; k < leistungsKatVec.size(); k++) {
                AmbOS_Leistungskatalog lk = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(k);

                lk.setErweiterteAnrechKat("J");
                lk.setErweiterteHonoKat("N");

				System.out.println(lk.getEinheitAnrech());
				System.out.println(lk.getEinheit_MaxAnrech());
				System.out.println(lk.getEinheit_zeitAnrech());

				System.out.println(lk.getEinheitHon());
				System.out.println(lk.getEinheit_MaxHon());
				System.out.println(lk.getEinheit_zeitHon());
				
                // The catalogue's crediting units are copied into its honorarium fields.
                lk.setEinheitHon(lk.getEinheitAnrech());
                lk.setEinheit_MaxHon(lk.getEinheit_MaxAnrech());
                lk.setEinheit_zeitHon(lk.getEinheit_zeitAnrech());

                lk.executeUpdateCmd(session);
                // Diagnostic print only; nothing is changed here.
                if (lk.getJahrgang() == 4 && lk.getSitzungsTypNr() == 90) {
                    System.out.println(lk.getSitzungsTypNr());
                }
                // Every honorarium entry of the catalogue line is duplicated as a crediting entry
                // with the same units and site ID.
                for (int j = 0; j < objektVector.size(); j++) {
                    AmbOS_LeistungsHonorierungArt lHonArt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(j);
                    AmbOS_LeistungskatalogForHonorierung hon = lk.getLK_ForHonorierung(session, lHonArt.getId());
                    if (hon != null) {
                        AmbOS_LeistungskatalogForAnrechnung anrech = new AmbOS_LeistungskatalogForAnrechnung();
                        anrech.setHauptKatalogId(hon.getHauptKatalogId());
                        anrech.setAnrechnungsId(hon.getBehandlungsStelleId());
                        anrech.setEinheit(hon.getEinheit());
                        anrech.setEinheit_Max(hon.getEinheit_Max());
                        anrech.setEinheit_zeit(hon.getEinheit_zeit());
                        System.out.println(lk.getSitzungsTypNr() + "--" + hon.getInsertCmd());
                        System.out.println(lk.getSitzungsTypNr() + "--" + anrech.getInsertCmd());
                        ds.executeCommand(anrech.getInsertCmd(), session);
                    }
                }
            }

            // Sessions and special services are recategorised after the catalogue, using the
            // renamed sites.
            updateLeistungen(session);
        }
    }
	
	
	 /**
	  * Creates the case-manager tables on a new database and inserts the first case manager with
	  * ID 1. The sequences are created after that insert, from the maximum ID, so later case
	  * managers get IDs above 1.
	  */
	 public static void AmbOS_CreateCMTables(AmbOS_Session session)
    {
		
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		String cmd  = "";
		
		AmbOS_IV_Instituten obAmbosIV_Instituten = new AmbOS_IV_Instituten();
		cmd = obAmbosIV_Instituten.getCreateCmdPG();
		ds.executeCommand(cmd, session);
		
		AmbOS_Casemanager obAmbosIV_Casemanager = new AmbOS_Casemanager();
		cmd = obAmbosIV_Casemanager.getCreateCmdPG();
		ds.executeCommand(cmd, session);
		// der erste Casemanager: MUSTERMANN meldet sich ohne Passwort an (siehe istPasswortOK)
		obAmbosIV_Casemanager.setId(1);
		obAmbosIV_Casemanager.setCasemanager_name("MUSTERMANN");
		obAmbosIV_Casemanager.executeInsertCmd(session);
				
		AmbOS_IV_Projekt2Institut obAmbosIV_Projekt2Institut = new AmbOS_IV_Projekt2Institut();
		cmd = obAmbosIV_Projekt2Institut.getCreateCmdPG();
		ds.executeCommand(cmd, session);

		Long maxValue = ds.getMaxValue("AM_IV_INSTITUTEN", "ID", session);
		ds.createSequence("AM_IV_INSTITUTEN_SEQ",session.DBNAME,session,maxValue);
		
		maxValue = ds.getMaxValue("AM_IV_CASEMANGER", "ID", session);
		ds.createSequence("AM_IV_CASEMANGER_SEQ",session.DBNAME,session,maxValue);
		
    }

    //***************************************************************************
    // Drops and recreates the sequences of the tables, based on each table's
    // current maximum key value.
    //***************************************************************************
    public static void AmbOS_CreateAmbosSequence(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        Long maxValue;
        // ANSWERSCALEPOINT
        ds.dropSequence("ANSWERSCALEPOINTSEQ", session);
        maxValue = ds.getMaxValue("ANSWERSCALEPOINT", "ID", session);
        ds.createSequence("ANSWERSCALEPOINTSEQ", session.DBNAME, session, maxValue);

        // ANSWERSCALE
        ds.dropSequence("ANSWERSCALESEQ", session);
        maxValue = ds.getMaxValue("ANSWERSCALE", "ID", session);
        ds.createSequence("ANSWERSCALESEQ", session.DBNAME, session, maxValue);

        // ANSWER
        ds.dropSequence("ANSWERSEQ", session);
        maxValue = ds.getMaxValue("ANSWER", "ID", session);
        ds.createSequence("ANSWERSEQ", session.DBNAME, session, maxValue);

        // ZPT_MAIL_KRIT
        ds.dropSequence("ZPT_MAIL_KRIT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_MAIL_KRIT", "ID", session);
        ds.createSequence("ZPT_MAIL_KRIT_SEQ", session.DBNAME, session, maxValue);

        // IDIOSYNCRATICTEXT
        ds.dropSequence("IDIOSYNCRATICTEXTSEQ", session);
        maxValue = ds.getMaxValue("IDIOSYNCRATICTEXT", "ID", session);
        ds.createSequence("IDIOSYNCRATICTEXTSEQ", session.DBNAME, session, maxValue);

        // IDIOSYNCRATICTEXTFORINDIVIDUAL
        ds.dropSequence("IDIOTEXTFORINDIVIDUALSEQ", session);
        maxValue = ds.getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL", "ID", session);
        ds.createSequence("IDIOTEXTFORINDIVIDUALSEQ", session.DBNAME, session, maxValue);

        // INSTRUCTION
        ds.dropSequence("INSTRUCTIONSEQ", session);
        maxValue = ds.getMaxValue("INSTRUCTION", "ID", session);
        ds.createSequence("INSTRUCTIONSEQ", session.DBNAME, session, maxValue);

        // ITEM
        ds.dropSequence("ITEMSEQ", session);
        maxValue = ds.getMaxValue("ITEM", "ID", session);
        ds.createSequence("ITEMSEQ", session.DBNAME, session, maxValue);

        // PERSON
        ds.dropSequence("PERSONSEQ", session);
        maxValue = ds.getMaxValue("PERSON", "ID", session);
        ds.createSequence("PERSONSEQ", session.DBNAME, session, maxValue);

        // SUBTESTITEM
        ds.dropSequence("SUBTESTITEMSEQ", session);
        maxValue = ds.getMaxValue("SUBTESTITEM", "ID", session);
        ds.createSequence("SUBTESTITEMSEQ", session.DBNAME, session, maxValue);

        // SUBTEST
        ds.dropSequence("SubtestSeq", session);
        maxValue = ds.getMaxValue("SUBTEST", "ID", session);
        ds.createSequence("SubtestSeq", session.DBNAME, session, maxValue);

        // TESTCONFIG
        ds.dropSequence("TESTCONFIGSEQ", session);
        maxValue = ds.getMaxValue("TESTCONFIG", "ID", session);
        ds.createSequence("TESTCONFIGSEQ", session.DBNAME, session, maxValue);

        // TEST
        ds.dropSequence("TESTSEQ", session);
        maxValue = ds.getMaxValue("TEST", "ID", session);
        ds.createSequence("TESTSEQ", session.DBNAME, session, maxValue);

        // TESTSESSION
        ds.dropSequence("TestSessionSeq", session);
        maxValue = ds.getMaxValue("TESTSESSION", "ID", session);
        ds.createSequence("TestSessionSeq", session.DBNAME, session, maxValue);

        // TREENODE
        ds.dropSequence("TREENODESEQ", session);
        maxValue = ds.getMaxValue("TREENODE", "ID", session);
        ds.createSequence("TREENODESEQ", session.DBNAME, session, maxValue);

        // ZPT_ABRECHNUNGSART
        ds.dropSequence("ZPT_ABRECHNUNGSART_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_ABRECHNUNGSART", "ID", session);
        ds.createSequence("ZPT_ABRECHNUNGSART_SEQ", session.DBNAME, session, maxValue);

        // THERAPEUT
        ds.dropSequence("ZPT_DIENSTLEISTER_SEQ", session);
        maxValue = ds.getMaxValue("THERAPEUT", "THERAPEUT_NR", session);
        ds.createSequence("ZPT_DIENSTLEISTER_SEQ", session.DBNAME, session, maxValue);

        // ZPT_GLOBAL_SETTINGS
        ds.dropSequence("ZPT_GLOBAL_SETT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_GLOBAL_SETTINGS", "ID", session);
        ds.createSequence("ZPT_GLOBAL_SETT_SEQ", session.DBNAME, session, maxValue);

        // KLIENT
        ds.dropSequence("Zpt_Klient_seq", session);
        maxValue = ds.getMaxValue("KLIENT", "KLIENT_NR", session);
        ds.createSequence("Zpt_Klient_seq", session.DBNAME, session, maxValue);

        // KRANKENKASSE
        ds.dropSequence("Zpt_Krankenkasse_seq", session);
        maxValue = ds.getMaxValue("KRANKENKASSE", "KASSE_NR", session);
        ds.createSequence("Zpt_Krankenkasse_seq", session.DBNAME, session, maxValue);

        // ZPT_LEISTUNGSKAT
        ds.dropSequence("ZPT_LEISTUNGSKAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_LEISTUNGSKAT", "ID", session);
        ds.createSequence("ZPT_LEISTUNGSKAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_MONAT_JAHR
        ds.dropSequence("ZPT_MONAT_JAHR_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_MONAT_JAHR", "ID", session);
        ds.createSequence("ZPT_MONAT_JAHR_SEQ", session.DBNAME, session, maxValue);

        // PROJEKT
        ds.dropSequence("Zpt_projekt_seq", session);
        maxValue = ds.getMaxValue("PROJEKT", "PROJEKT_NR", session);
        ds.createSequence("Zpt_projekt_seq", session.DBNAME, session, maxValue);

        // ZPT_PROJ_COMBINATION
        ds.dropSequence("ZPT_PROJ_COMBINATION_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_PROJ_COMBINATION", "COMB_ID", session);
        ds.createSequence("ZPT_PROJ_COMBINATION_SEQ", session.DBNAME, session, maxValue);

        // ZPT_PROJ_MELDUNG
        ds.dropSequence("ZPT_PROJ_MELDUNG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_PROJ_MELDUNG", "ID", session);
        ds.createSequence("ZPT_PROJ_MELDUNG_SEQ", session.DBNAME, session, maxValue);

        // ZPT_RECHNUNG
        ds.dropSequence("ZPT_RECHNUNG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_RECHNUNG", "ID", session);
        ds.createSequence("ZPT_RECHNUNG_SEQ", session.DBNAME, session, maxValue);

        // ZPT_ROLLEN
        ds.dropSequence("Zpt_rollen_seq", session);
        maxValue = ds.getMaxValue("ZPT_ROLLEN", "ROLLENNR", session);
        ds.createSequence("Zpt_rollen_seq", session.DBNAME, session, maxValue);

        // SITZUNGEN
        ds.dropSequence("Zpt_Sitzungen_seq", session);
        maxValue = ds.getMaxValue("SITZUNGEN", "SITZUNGS_NR", session);
        ds.createSequence("Zpt_Sitzungen_seq", session.DBNAME, session, maxValue);

        // SITZUNGSTYPEN
        ds.dropSequence("Zpt_Sitzungstypen_seq", session);
        maxValue = ds.getMaxValue("SITZUNGSTYPEN", "SITZUNGSTYPEN_NR", session);
        ds.createSequence("Zpt_Sitzungstypen_seq", session.DBNAME, session, maxValue);

        // ZPT_SONDERTERMINPLAN
        ds.dropSequence("ZPT_SONDERTERMINPLAN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SONDERTERMINPLAN", "ID", session);
        ds.createSequence("ZPT_SONDERTERMINPLAN_SEQ", session.DBNAME, session, maxValue);

        // ZPT_STANDORT
        ds.dropSequence("ZPT_STANDORT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_STANDORT", "ID", session);
        ds.createSequence("ZPT_STANDORT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TAG_MONAT
        ds.dropSequence("ZPT_TAG_MONAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_TAG_MONAT", "ID", session);
        ds.createSequence("ZPT_TAG_MONAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TERMIN
        ds.dropSequence("ZPT_TERMIN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_RAUM_TERMIN", "ID", session);
        ds.createSequence("ZPT_TERMIN_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TEST_UMDEF
        ds.dropSequence("ZPT_TEST_UMDEF_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_TEST_UMDEF", "ID", session);
        ds.createSequence("ZPT_TEST_UMDEF_SEQ", session.DBNAME, session, maxValue);

        // ZPT_THERAPIEZUSTAND
        ds.dropSequence("ZPT_THERAPIEZUSTAND_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_THERAPIEZUSTAND", "ID", session);
        ds.createSequence("ZPT_THERAPIEZUSTAND_SEQ", session.DBNAME, session, maxValue);

        // ZPT_THERAPIE_GRUPPE
        ds.dropSequence("ZPT_THERAPIE_GRUPPE_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_THERAPIE_GRUPPE", "GR_NR", session);
        ds.createSequence("ZPT_THERAPIE_GRUPPE_SEQ", session.DBNAME, session, maxValue);

        // ZPT_TH_RAUM
        ds.dropSequence("ZPT_TH_RAUM_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_TH_RAUM", "ID", session);
        ds.createSequence("ZPT_TH_RAUM_SEQ", session.DBNAME, session, maxValue);

        // ZPT_VERTRAGSTYPEN
        ds.dropSequence("ZPT_VERTRAGSTYPEN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_VERTRAGSTYPEN", "ID", session);
        ds.createSequence("ZPT_VERTRAGSTYPEN_SEQ", session.DBNAME, session, maxValue);

        // VIDEO_BAND
        ds.dropSequence("ZPT_VIDEO_BAND_SEQ", session);
        maxValue = ds.getMaxValue("VIDEO_BAND", "BAND_NR", session);
        ds.createSequence("ZPT_VIDEO_BAND_SEQ", session.DBNAME, session, maxValue);

        // ZPT_WB_JAHRGANG
        ds.dropSequence("ZPT_WB_JAHRGANG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_WB_JAHRGANG", "ID", session);
        ds.createSequence("ZPT_WB_JAHRGANG_SEQ", session.DBNAME, session, maxValue);

        // ZPT_SITZUNGSTYPEN_KAT
        ds.dropSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", session);
        ds.createSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_SITZUNGSTYPEN_KAT
        ds.dropSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", session);
        ds.createSequence("ZPT_SITZUNGSTYPEN_KAT_SEQ", session.DBNAME, session, maxValue);

        // ZPT_SITZUNGSTYPEN_KAT2
        ds.dropSequence("ZPT_SITZUNGSTYPEN_KAT2_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", "ID", session);
        ds.createSequence("ZPT_SITZUNGSTYPEN_KAT2_SEQ", session.DBNAME, session, maxValue);

        // ZPT_NACHRICHTEN
        ds.dropSequence("ZPT_NACHRICHTEN_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_NACHRICHTEN", "ID", session);
        ds.createSequence("ZPT_NACHRICHTEN_SEQ", session.DBNAME, session, maxValue);

        // ZPT_DIENSTL_LOGIN_INFO
        ds.dropSequence("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_DIENSTL_LOGIN_INFO", "ID", session);
        ds.createSequence("ZPT_ZPT_DIENSTL_LOGIN_INFO_SEQ", session.DBNAME, session, maxValue);

        // ZPT_BEWILLIGUNG
        ds.dropSequence("ZPT_BEWILLIGUNG_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_BEWILLIGUNG", "ID", session);
        ds.createSequence("ZPT_BEWILLIGUNG_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_KATAMNESE
        ds.dropSequence("AMBOS_KATAMNESE_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_KATAMNESE", "ID", session);
        ds.createSequence("AMBOS_KATAMNESE_SEQ", session.DBNAME, session, maxValue);

        // ZPT_BEHANDLUNGS_STELLE
        ds.dropSequence("ZPT_BEHANDLUNGS_STELLE_SEQ", session);
        maxValue = ds.getMaxValue("ZPT_BEHANDLUNGS_STELLE", "ID", session);
        ds.createSequence("ZPT_BEHANDLUNGS_STELLE_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_INSTITUT
        ds.dropSequence("AMBOS_INSTITUT_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_INSTITUT", "ID", session);
        ds.createSequence("AMBOS_INSTITUT_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_HAUS_ARZT
        ds.dropSequence("AMBOS_HAUS_ARZT_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_HAUS_ARZT", "ID", session);
        ds.createSequence("AMBOS_HAUS_ARZT_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_SITZUNG_EINFUEGEN
        ds.dropSequence("AMBOS_SITZUNG_EINFUEGEN_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_SITZUNG_EINFUEGEN", "ID", session);
        ds.createSequence("AMBOS_SITZUNG_EINFUEGEN_SEQ", session.DBNAME, session, maxValue);

        // KRIT_ABHAEGAEN_TESTPLAN
        ds.dropSequence("KRIT_ABHAEGAEN_TESTPLAN_SEQ", session);
        maxValue = ds.getMaxValue("KRIT_ABHAEGAEN_TESTPLAN", "ID", session);
        ds.createSequence("KRIT_ABHAEGAEN_TESTPLAN_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_SCHABLONE_EBENE1
        ds.dropSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE1", "ID", session);
        ds.createSequence("AMBOS_SCHABLONE_EBENE1_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_SCHABLONE_EBENE2
        ds.dropSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE_EBENE2", "ID", session);
        ds.createSequence("AMBOS_SCHABLONE_EBENE2_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_SCHABLONE
        ds.dropSequence("AMBOS_SCHABLONE_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_SCHABLONE", "ID", session);
        ds.createSequence("AMBOS_SCHABLONE_SEQ", session.DBNAME, session, maxValue);
        // AMB_KRIT_ABH_ABL_ERG
        ds.dropSequence("AMB_KRIT_ABH_ABL_ERG_SEQ", session);
        maxValue = ds.getMaxValue("AMB_KRIT_ABH_ABL_ERG", "ID", session);
        ds.createSequence("AMB_KRIT_ABH_ABL_ERG_SEQ", session.DBNAME, session, maxValue);

        // AMBOS_BRIEF_FORMAT
        ds.dropSequence("AMBOS_BRIEF_KOPF_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_BRIEF_FORMAT", "ID", session);
        ds.createSequence("AMBOS_BRIEF_KOPF_SEQ", session.DBNAME, session, maxValue);

        // AM_IV_INSTITUTEN
        ds.dropSequence("AM_IV_INSTITUTEN_SEQ", session);
        maxValue = ds.getMaxValue("AM_IV_INSTITUTEN", "ID", session);
        ds.createSequence("AM_IV_INSTITUTEN_SEQ", session.DBNAME, session, maxValue);

        // AM_IV_CASEMANGER
        ds.dropSequence("AM_IV_CASEMANGER_SEQ", session);
        maxValue = ds.getMaxValue("AM_IV_CASEMANGER", "ID", session);
        ds.createSequence("AM_IV_CASEMANGER_SEQ", session.DBNAME, session, maxValue);

        // AMB_KRIT_ABH_TP_ERG
        ds.dropSequence("AMB_KRIT_ABH_TP_ERG_SEQ", session);
        maxValue = ds.getMaxValue("AMB_KRIT_ABH_TP_ERG", "ID", session);
        ds.createSequence("AMB_KRIT_ABH_TP_ERG_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_FR_BACKUP
        ds.dropSequence("AMBOS_FR_BACKUPSEQ", session);
        maxValue = ds.getMaxValue("AMBOS_FR_BACKUP", "ID", session);
        ds.createSequence("AMBOS_FR_BACKUPSEQ", session.DBNAME, session, maxValue);

        //AMBOS_DIENSTL_RAUM_RESERVIERUNG
        ds.dropSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG", "ID", session);
        ds.createSequence("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_DSM2ICD_TRANSLATION
        ds.dropSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_DSM2ICD_TRANSLATION", "ID", session);
        ds.createSequence("AMBOS_DSM2ICD_TRANSLATION_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_LEISTUNG_ANRECHNUNG
        ds.dropSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", "ID", session);
        ds.createSequence("AMBOS_LEISTUNG_ANRECHNUNG_SEQ", session.DBNAME, session, maxValue);

        //AMBOS_TESTAUSWAHL_KRET
        ds.dropSequence("AMBOS_TESTAUSWAHL_KRET_SEQ", session);
        maxValue = ds.getMaxValue("AMBOS_TESTAUSWAHL_KRET", "ID", session);
        ds.createSequence("AMBOS_TESTAUSWAHL_KRET_SEQ", session.DBNAME, session, maxValue);
    }

    /*********************************************************************************
     * Method to create secondary indices.
     *********************************************************************************/
    public static void AmbOS_Index(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String cmd = "";

        cmd = "CREATE INDEX DIENSTLEISTER_NR_idx ON ZPT_NACHRICHTEN(DIENSTLEISTER_NR)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_testid_idx ON answer(testid)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_testid_itemno_idx ON answer(testid, itemno)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_tid_tnpath_idx ON answer(testid, treenodepath)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answer_tsid_itemno_idx ON answer(testsessionid, itemno)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answerscale_id ON answerscale(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX answerscalepoint_id ON answerscalepoint(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX dienstl_rollen_bis ON zpt_dienstl_rollen(bis)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX dienstl_rollen_von ON zpt_dienstl_rollen(von)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX instruction_id ON instruction(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX item_id ON item(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX klient_klient_nr_idx ON klient(klient_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX rollen_nr ON zpt_rollen(rollennr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX s2t_sitzungs_nr ON zpt_sitzung_testsession(sitzungs_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX s2t_testsessionid ON zpt_sitzung_testsession(testsessionid)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX sitzungen_klient_nr_idx ON sitzungen(klient_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX sitzungen_therapeut_nr_idx ON sitzungen(therapeut_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX testsession_testid ON testsession(testid)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX therapeut_nr ON therapeut(therapeut_nr)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX treenode_id ON treenode(id)";
        ds.executeCommand(cmd, session);

        cmd = "CREATE INDEX treenode_nodeno ON treenode(testid, treenodeno)";
        ds.executeCommand(cmd, session);

    }
	
	/** macht import 
     * 
     * @param javaDB - true, wenn von pg database(ambos.ini) nach java db
     * @param datenbankName - Name der javaDB (bei javaDB = true das Ziel, sonst die Quelle)
     */
    static void ambosPGDBToJavaDB(boolean javaDB, String datenbankName) 
    {
    	AmbOS_DataSource ds;
        String cmd = "";
        int i;
        int a, s, st;

        Vector v = new Vector();
        AmbOS_Session sessionTo = null;
        AmbOS_Session sessionFrom = null;

        // Quelle und Ziel festlegen
        if (javaDB) 
        {
            sessionTo = new AmbOS_Session(datenbankName, true);
            System.out.println(sessionTo.createConnection());
            
            sessionFrom = createSession("ambos.ini");
            System.out.println(sessionFrom.createConnection());
        } 
        else 
        {
            sessionTo = createSession("ambos.ini");
            System.out.println(sessionTo.createConnection());
            
            sessionFrom = new AmbOS_Session(datenbankName, false);
            System.out.println(sessionFrom.createConnection());
        }
        
        ds = new AmbOS_DataSource(sessionTo);

        // ZPT_PROJ_COMBINATION rows are read into AmbOS_Ablaufplanprototyp objects.
        ds =  new AmbOS_DataSource(sessionFrom, "ZPT_PROJ_COMBINATION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Ablaufplanprototyp o = (AmbOS_Ablaufplanprototyp)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PROJKOMB_PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Ablaufplanprototyp2Projekt o = (AmbOS_Ablaufplanprototyp2Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ABLAUFPLAN_PROT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Ablauf_Prot o = (AmbOS_Ablauf_Prot)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ABRECHNUNGSART", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_AbrechnungsArt o = (AmbOS_AbrechnungsArt)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ProgressMonitor pg = new ProgressMonitor(null, null, "Test Import l\u00e4auft...", 0, 100);
        // Tests are copied through an export file and imported under the same test number, so
        // sessions and answers copied below keep pointing at the right test.
        ds = new AmbOS_DataSource(sessionFrom, "TEST", "*", "", "order by ID");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Test t = (AmbOS_Test)v.elementAt(i);
            String fbFileName = AmbOS_Session.programm_home_dir+"fb\\"+"export.fb";
            File f = new File(fbFileName);
            f.delete();
            try
            {
                TestDesigner.exportTest(sessionFrom.getDbConnection(), t.getTest_nr(), fbFileName, "");
                TestDesigner.importTest(sessionTo.getDbConnection(), t.getTest_nr(), fbFileName, pg, null, null);
                f = new File(fbFileName);
                f.delete();
            }
            catch(Exception ex)
            {
                System.err.println("Fehler: "+ex);
            }
        }

        ds = new AmbOS_DataSource(sessionFrom, "KLIENT", "*", "", "ORDER BY KLIENT_NR");
        // Fetchsize auf die hoechste Klientennummer setzen
        Long anzahl = sessionFrom.ds.getMaxValue("KLIENT", "KLIENT_NR", sessionFrom);
        ds.setFetchSize(anzahl.intValue());
        v = ds.getObjectArray();

        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient p = (AmbOS_Patient)v.elementAt(i);
            // Sessions, test plans, test sessions and answers are copied only below a parent whose
            // insert succeeded. A patient already present in the target is therefore skipped
            // together with all its dependent rows.
            if(p.executeInsertCmd(sessionTo)) 
            {
                Vector sitzVec = p.getAlleStattGefSitzungen(sessionFrom);
                for(s=0;s<sitzVec.size();s++) 
                {
                    AmbOS_Sitzung sits = (AmbOS_Sitzung)sitzVec.elementAt(s);

                    cmd = sits.getInsertCmd(sessionTo);
                            
					if(ds.executeCommand(cmd, sessionTo)) 
					{
					    Vector sitzTestSesVec = sits.getTestplan();
					    for(st=0;st<sitzTestSesVec.size();st++) 
					    {
							AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)sitzTestSesVec.elementAt(st);
							cmd = sts.getInsertCmd();
							if(ds.executeCommand(cmd, sessionTo)) 
							{
							    // sitzungs-test in tabelle eingefügt -> testdurchführung

							    AmbOS_Testsession tSession = sts.getTestsession(sessionFrom);
							    if(tSession!=null) 
							    {
									cmd = tSession.getInsertCmd();
									if(ds.executeCommand(cmd, sessionTo)) 
									{
							            Vector ansVec = tSession.getAnswerVec(sessionFrom);
							            for(a=0;a<ansVec.size();a++) 
							            {
							                AmbOS_Answer ans = (AmbOS_Answer)ansVec.elementAt(a);
								            cmd = ans.getInsertCmd();
								            ds.executeCommand(cmd, sessionTo);
							            }
							            tSession.speicherSubtestStdWerte(sessionTo);
							        }
							    }
							}
					    }
					}
                }
            }
        }

        // PROJEKT is copied here and again after its CREATE TABLE further down, so the rows also
        // arrive when the target had no such table yet at this point.
        ds = new AmbOS_DataSource(sessionFrom, "PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Projekt o = (AmbOS_Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);            
        }


        ds = new AmbOS_DataSource(sessionFrom, "sitzungen_zaehler", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungen_zaehler o = (AmbOS_Sitzungen_zaehler)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIENSTL_LOGIN_INFO", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstleister_LoginInfo o = (AmbOS_Dienstleister_LoginInfo)v.elementAt(i);
            cmd = o.getInsertCmd(sessionTo);
            ds.executeCommand(cmd, sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "PERSON", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Person o = (AmbOS_Person)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);            
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Behandler_Mandant_ExternID_Zuordnung o = (AmbOS_Behandler_Mandant_ExternID_Zuordnung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_FORMAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {        
   			AmbOS_Brief_Format o = (AmbOS_Brief_Format)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AM_IV_CASEMANGER", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Casemanager o = (AmbOS_Casemanager)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "THERAPEUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstleister o = (AmbOS_Dienstleister)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIENSTL_ROLLEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstleister_Rollen o = (AmbOS_Dienstleister_Rollen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DIENST_KL_ANRECH_KAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstl_Kl_AnrechnungsKat o = (AmbOS_Dienstl_Kl_AnrechnungsKat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIENST_KL_BEHANDL_STELLE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstl_Kl_HonorierungsKat o = (AmbOS_Dienstl_Kl_HonorierungsKat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Dienstl_Raum_Reservierung o = (AmbOS_Dienstl_Raum_Reservierung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_SCHABLONE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Brief_Schablone o = (AmbOS_Brief_Schablone)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_SCHABLONE_EBENE1", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Brief_Schablone_Ebene1 o = (AmbOS_Brief_Schablone_Ebene1)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_BRIEF_SCHABLONE_EBENE2", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Brief_Schablone_Ebene2 o = (AmbOS_Brief_Schablone_Ebene2)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DSM2ICD_TRANSLATION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_DSM2ICD_Translation o = (AmbOS_DSM2ICD_Translation)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DSM_TRANSLATION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_DSM_Translation o = (AmbOS_DSM_Translation)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_FB_BESCHRIBUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FB_Beschreibung o = (AmbOS_FB_Beschreibung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "PROJEKTBESCHREIBUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FProjektbeschreibung o = (AmbOS_FProjektbeschreibung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_FPROJ_DIENSTLEISTER", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FProjektDienstleister o = (AmbOS_FProjektDienstleister)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "FRAGEBOGEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Fragebogen o = (AmbOS_Fragebogen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_FR_BACKUP", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_FragebogenBack o = (AmbOS_FragebogenBack)v.elementAt(i);
            cmd = o.getInsertCmd(sessionTo);
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_GLOBAL_SETTINGS", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Global_Setting o = (AmbOS_Global_Setting)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_HAUS_ARZT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Arzt o = (AmbOS_Arzt)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_INSTITUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Institut o = (AmbOS_Institut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AM_IV_INSTITUTEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_IV_Instituten o = (AmbOS_IV_Instituten)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_PROJEKT2INSTITUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_IV_Projekt2Institut o = (AmbOS_IV_Projekt2Institut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KATAMNESE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Katamnese o = (AmbOS_Katamnese)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_KLIENT_DIENSTL_ROLLE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Klient_Dienstl_Rolle o = (AmbOS_Klient_Dienstl_Rolle)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "KLIENT_PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Klient_projekt o = (AmbOS_Klient_projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KL_MODUL_BEHANDINST", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KL_Modul_BehandlerInstitution o = (AmbOS_KL_Modul_BehandlerInstitution)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_KL_SCHEIN_QURTAL", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Kl_Schein_Quartal o = (AmbOS_Kl_Schein_Quartal)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "KRANKENKASSE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Krankenkasse o = (AmbOS_Krankenkasse)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRITABHABLARG2ABLAUFPROT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhAblaufErg2AblProt o = (AmbOS_KritAbhAblaufErg2AblProt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_ABL_ERG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhAblaufPlanErgaen o = (AmbOS_KritAbhAblaufPlanErgaen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_ABL_ERG_BEDING", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhAblaufPlanErgaenBedingung o = (AmbOS_KritAbhAblaufPlanErgaenBedingung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_TP_ERG2TEST", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhTestplan2Test o = (AmbOS_KritAbhTestplan2Test)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_TP_ERG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhTestplanErgaen o = (AmbOS_KritAbhTestplanErgaen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMB_KRIT_ABH_TP_ERG_BEDING", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbhTestplanErgaenBedingung o = (AmbOS_KritAbhTestplanErgaenBedingung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "KRIT_ABHAEGAEN_TESTPLAN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbh_Erg_Von_Testplan o = (AmbOS_KritAbh_Erg_Von_Testplan)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "KRIT_ABHAEGAEN_TESTPLAN_BEDING", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_KritAbh_Erg_Von_TestplanBedingung o = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KRIT_ABH_TESTS", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {                        
   			AmbOS_KritAbh_Tests o = (AmbOS_KritAbh_Tests)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungsAnrechnungArt o = (AmbOS_LeistungsAnrechnungArt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_BEHANDLUNGS_STELLE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungsHonorierungArt o = (AmbOS_LeistungsHonorierungArt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_LEISTUNGSKAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Leistungskatalog o = (AmbOS_Leistungskatalog)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LEISTUNGSKAT_ANRECHNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungskatalogForAnrechnung o = (AmbOS_LeistungskatalogForAnrechnung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_LEISTUNGSKAT_BEHANDL", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LeistungskatalogForHonorierung o = (AmbOS_LeistungskatalogForHonorierung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LIZENZEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Lizenzen o = (AmbOS_Lizenzen)v.elementAt(i);
            o.executeInsertCmd(sessionTo);            
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_LIZENZEN_SITZUNGEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_LizenzenSitzungen o = (AmbOS_LizenzenSitzungen)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }
                
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_MAIL_KRIT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Mail_Kriterien o = (AmbOS_Mail_Kriterien)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_MAIL_KRIT_DIENST", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Mail_Krit_Dienstl o = (AmbOS_Mail_Krit_Dienstl)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_STANDORT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Mandant o = (AmbOS_Mandant)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_MONAT_JAHR", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Monat_Jahr o = (AmbOS_Monat_Jahr)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_NACHRICHTEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Nachricht o = (AmbOS_Nachricht)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_BEWILLIGUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Bewilligung o = (AmbOS_Patient_Bewilligung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_DIAGNOSE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Diagnose o = (AmbOS_Patient_Diagnose)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PAT_HAUS_ARZT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Haus_Arzt o = (AmbOS_Patient_Haus_Arzt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_PAT_ZUGRIFFSRECHTE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_ZugriffInstitut o = (AmbOS_Patient_ZugriffInstitut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        AmbOS_Projekt obAmbOS_Projekt = new AmbOS_Projekt();
        cmd = obAmbOS_Projekt.getCreateCmdPG();
        ds.executeCommand(cmd, sessionTo);
        
        ds =  new AmbOS_DataSource(sessionFrom, "PROJEKT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Projekt o = (AmbOS_Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PROJ_MELDUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Proj_Meldung o = (AmbOS_Proj_Meldung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_PROJ_SITZTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Proj_Sitztyp o = (AmbOS_Proj_Sitztyp)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_RAUM_TERMIN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)v.elementAt(i);
            termin.executeInsertCmd(sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_RECHNUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Patient_Rechnung o = (AmbOS_Patient_Rechnung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ROLLEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Rollen o = (AmbOS_Rollen)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_ROLLE_SITZTYP", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Rolle_Sitztyp o = (AmbOS_Rolle_Sitztyp)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
        
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYPT_ZUSATZLEIST_ELF", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzTypElefantExtraLeistung o = (AmbOS_SitzTypElefantExtraLeistung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYP_ABRECH", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitztyp_AbrecnungsZiffer o = (AmbOS_Sitztyp_AbrecnungsZiffer)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_DIAG_FB_SITZTYP", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzTyp_Diagnose_Fragebogen o = (AmbOS_SitzTyp_Diagnose_Fragebogen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYP_INSTITUTION", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitztyp_institution o = (AmbOS_Sitztyp_institution)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZTYP_PROJ", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitztyp_Projekt o = (AmbOS_Sitztyp_Projekt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }


        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_SITZUNG_EINFUEGEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzungEinfuegenWenn o = (AmbOS_SitzungEinfuegenWenn)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "SITZUNGSTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstyp o = (AmbOS_Sitzungstyp)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZUNGSTYPEN_KAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstypen_Kat o = (AmbOS_Sitzungstypen_Kat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZUNGSTYPEN_KAT2", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstypen_Kat2 o = (AmbOS_Sitzungstypen_Kat2)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }  
        
        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_KOMBI_SITZTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_SitzungsTypKombi o = (AmbOS_SitzungsTypKombi)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SITZUNGSTYP_MELDUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sitzungstyp_Meldung o = (AmbOS_Sitzungstyp_Meldung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SONDERLEISTUNG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sonderleistung o = (AmbOS_Sonderleistung)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_SONDERTERMINPLAN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Sonderterminplan o = (AmbOS_Sonderterminplan)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TAG_MONAT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Tag_Monat o = (AmbOS_Tag_Monat)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "AMBOS_TESTAUSWAHL_KRET", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Testauswahl_Krit o = (AmbOS_Testauswahl_Krit)v.elementAt(i);
            o.executeInsertCmd(sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TESTPLAN_PROT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Testplan_Prot o = (AmbOS_Testplan_Prot)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TEST_UMDEF", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TestUmdef o = (AmbOS_TestUmdef)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TH_GR_KLIENT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TherapieGR_Klient o = (AmbOS_TherapieGR_Klient)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TH_GR_THERAPEUT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TherapieGR_Therapeut o = (AmbOS_TherapieGR_Therapeut)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
 
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_THERAPIEZUSTAND", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_TherapieZustand o = (AmbOS_TherapieZustand)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        
 
        ds = new AmbOS_DataSource(sessionFrom, "ZPT_THERAPIE_GRUPPE", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Therapie_Gruppe o = (AmbOS_Therapie_Gruppe)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_TH_RAUM", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Th_Raum o = (AmbOS_Th_Raum)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_VERTRAGSTYPEN", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Vertragstypen o = (AmbOS_Vertragstypen)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "VIDEO_BAND", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Video_Band o = (AmbOS_Video_Band)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        

        ds = new AmbOS_DataSource(sessionFrom, "VIDEO_INHALT", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_Video_Inhalt o = (AmbOS_Video_Inhalt)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }

        ds = new AmbOS_DataSource(sessionFrom, "ZPT_WB_JAHRGANG", "*", "", "");
        v = ds.getObjectArray();
        for(i=0;i<v.size();i++) 
        {
            AmbOS_WB_Jahrgang o = (AmbOS_WB_Jahrgang)v.elementAt(i);
            cmd = o.getInsertCmd();
            ds.executeCommand(cmd, sessionTo);
        }        


    }

    /*
     * Seeds and cleans up the global settings table, then renames roles, adds a placeholder
     * health insurance, closes open dienstleister roles and adds a default person record.
     */
    public static void setGlobal_Settings(AmbOS_Session session) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session);
        String sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNG VON SITZUNGEN DES LETZTEN QUARTALS ERLAUBT?'";

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        Vector v = ds.getObjectArray();

        // Results are ordered by ID, so index 0 (the oldest row) survives and indexes 1 and up are
        // deleted. The same pattern repeats for every attribute below.
        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            // New IDs come from ZPT_GLOBAL_SETT_SEQ. That sequence must already be above the
            // largest ID in the table, which insertDatenInDatenbank and AmbOS_CreateAmbosSequence
            // arrange by recreating it from MAX(ID).
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Bearbeitung von Sitzungen des letzten Quartals erlaubt?");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SUPERPASSWORT'";

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SUPERPASSWORT");
            gs.setValue("password");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='LEERLAUF_ZEIT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("LEERLAUF_ZEIT");
            gs.setValue("15");
            gs.setTechnisch("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPIE-ENDE-TYPEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPIE-ENDE-TYPEN");
            gs.setValue("14");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='ICD_FBNR'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);

            gs.setId(id.intValue());
            gs.setAttribute("ICD_FBNR");
            gs.setValue("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNGSFRIST-THERAPIESITZUNG'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BEARBEITUNGSFRIST-THERAPIESITZUNG");
            gs.setValue("0");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG");
            gs.setValue("0");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMINE-FREI-GESCHALTET-FÜR'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMINE-FREI-GESCHALTET-FÜR");
            gs.setValue("3");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='GRUPPEN-THERAPIE-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("GRUPPEN-THERAPIE-AKTIV");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='FORSCHUNG-MODUL-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("FORSCHUNG-MODUL-AKTIV");
            gs.setValue("JA");
            gs.setVersteckt("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        // Same attribute as the first block of this method. By now the row exists, so this block
        // only removes duplicates.
        sqlCmd = "UPPER(ATTRIBUTE)='BEARBEITUNG VON SITZUNGEN DES LETZTEN QUARTALS ERLAUBT?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Bearbeitung von Sitzungen des letzten Quartals erlaubt?");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='NÄCHSTE RECHNUNGSNUMMER'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Nächste Rechnungsnummer");
            gs.setValue("1");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='RECHNUNGSWÄHRUNG'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Rechnungswährung");
            gs.setValue("Euro");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SMTP-PORT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SMTP-Port");
            gs.setValue("587");
            gs.setTechnisch("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='PRIVATE-RECHNUNGEN-ERSTELLEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("PRIVATE-RECHNUNGEN-ERSTELLEN");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='USB-VERBINDUNG-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("USB-Verbindung-Aktiv");
            gs.setValue("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-OHNE-PATIENT-ERLAUBT?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN-OHNE-PATIENT-ERLAUBT?");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        //Maximale TerminBuchungszeit
        String tmpStr = "Maximale TerminBuchungszeit( in Min)";
        // The attribute is upper-cased in Java because the condition compares against
        // UPPER(ATTRIBUTE). The mixed-case literal would never match that.
        sqlCmd = new StringBuilder("UPPER(ATTRIBUTE)='")
                .append(tmpStr.toUpperCase())
                .append("'")
                .toString();

        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Maximale TerminBuchungszeit( in Min)");
            gs.setValue("60");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='KATAMNESE-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("KATAMNESE-AKTIV");
            gs.setValue("JA");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUTEN-PAT-ZUORDNUNG-SP'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUTEN-PAT-ZUORDNUNG-SP");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }


        sqlCmd = "UPPER(ATTRIBUTE)='MANDANTEN-PAT-ZUORDNUNG-SP'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("MANDANTEN-PAT-ZUORDNUNG-SP");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='VIDEO-SCHNITTSTELLE-AKTIV'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO-SCHNITTSTELLE-AKTIV");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='VIDEO-DATEI-PFAD'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO-DATEI-PFAD");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='GRAFIK-AUSDRUCK MIT KLARTEXT-NAME?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Grafik-Ausdruck mit Klartext-Name?");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUTEN-MELDUNGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUTEN-MELDUNGEN");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SITZUNGSTYPNR VON SKID-INTERVIEW'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SitzungstypNr von SKID-Interview");
            gs.setValue("0");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("SitzungstypNr von SKID-Interview");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='NACHRICHT, WENN SUPERVISION-SITZUNG ÜBERSPRUNGEN WIRD'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Nachricht, wenn Supervision-Sitzung übersprungen wird");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Nachricht, wenn Supervision-Sitzung übersprungen wird");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT-DARF-SITZUNGEN(ORGANISATORISCHE)-EINFÜGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINFÜGEN");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Therapeuten die organisatorische Sitzungen einfügen");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='LOG-DATEIEN SCHREIBEN?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Log-Dateien schreiben?");
            gs.setValue("Nein");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Log-Dateien geschrieben werden.");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='KLONEN-AKTIV?'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Klonen-Aktiv?");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob Patienten-Klonen aktiv ist.");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='GAS_TH'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("GAS_TH");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }


        sqlCmd = "UPPER(ATTRIBUTE)='GAS_PT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("GAS_PT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BEGINN_ZEIT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BEGINN_ZEIT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='ENDE_ZEIT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("ENDE_ZEIT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TAKT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TAKT");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TAKT_DIAGNOSTIK'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TAKT_DIAGNOSTIK");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='DSM_FBNR'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("DSM_FBNR");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='PROBA_TYPEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("PROBA_TYPEN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TH_BEGINN_TYPEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TH_BEGINN_TYPEN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='VIDEO'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("VIDEO");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMIN-RAUM-PLAN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN-RAUM-PLAN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='TERMIN_ANZEIGE_UPDATE_MIN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("TERMIN_ANZEIGE_UPDATE_MIN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='ABRECHNUNGSPROGRAMM'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("ABRECHNUNGSPROGRAMM");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='MAIL_HOST'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("MAIL_HOST");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SYS_EMAIL'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SYS_EMAIL");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SYS_EMAIL_USER_NAME'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SYS_EMAIL_USER_NAME");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='SYS_EMAIL_USER_PASSWD'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("SYS_EMAIL_USER_PASSWD");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='BONUS_MIN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("BONUS_MIN");
            gs.setValue("");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='USB-STICK-LESEN-DURCH-THERAPEUT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("USB-STICK-LESEN-DURCH-THERAPEUT");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Therapeuten die Daten aus USB-Stick in AmbOS einlesen dürfen(JA/Nein)");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "UPPER(ATTRIBUTE)='USB-STICK-VORBEREITEN-DURCH-THERAPEUT'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("USB-STICK-VORBEREITEN-DURCH-THERAPEUT");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Therapeuten das  USB-Stick für Patienten vorberieten dürfen(JA/Nein)");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        // This condition and the two after it compare ATTRIBUTE without UPPER, so only the exact
        // spelling is found. A row with different case is not counted here and gets a second,
        // correctly spelled row.
        sqlCmd = "ATTRIBUTE='Einrichtung von Supervisionsgruppen durch Supervisoren'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("Einrichtung von Supervisionsgruppen durch Supervisoren");
            gs.setValue("JA");
            gs.setVersteckt("Nein");
            gs.setTechnisch("Nein");
            gs.setRemarks("Ob die Supervisoren die Supervisionsgruppen einrichten bzw. pflegen durfen");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        // Inserted without a value; only the hidden flag and the empty remark are set.
        sqlCmd = "ATTRIBUTE='EXPORT-GRUND-PAUSCHALE'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("EXPORT-GRUND-PAUSCHALE");
            gs.setVersteckt("JA");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        sqlCmd = "ATTRIBUTE='RECHNUNGS-ZAHLUNGS-FRIST'";
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
        v = ds.getObjectArray();

        if (v.size() != 0) {
            for (int i = 1; i < v.size(); i++) {
                AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(i);
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }
        } else {
            AmbOS_Global_Setting gs = new AmbOS_Global_Setting();
            Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session);
            gs.setId(id.intValue());
            gs.setAttribute("RECHNUNGS-ZAHLUNGS-FRIST");
            gs.setVersteckt("JA");
            gs.setTechnisch("Nein");
            gs.setRemarks("");
            ds.executeCommand(gs.getInsertCmd(), session);
        }

        // delete unused entries from table ZPT_GLOBAL_SETTINGS
        Vector tmpVec = new Vector();
        tmpVec.add("BEGINN_ZEIT");
        tmpVec.add("ENDE_ZEIT");
        tmpVec.add("TAKT");
        tmpVec.add("TAKT_DIAGNOSTIK");
        tmpVec.add("DSM_FBNR");
        tmpVec.add("PROBA_TYPEN");
        tmpVec.add("GAS_TH");
        tmpVec.add("GAS_PT");
        tmpVec.add("SitzungstypNr von SKID-Interview");
        tmpVec.add("TH_BEGINN_TYPEN");

        tmpVec.add("BONUS_MIN");
        tmpVec.add("VIDEO");
        tmpVec.add("TERMIN-RAUM-PLAN");
        tmpVec.add("TERMIN_ANZEIGE_UPDATE_MIN");
        tmpVec.add("ABRECHNUNGSPROGRAMM");
        tmpVec.add("IV-PROJEKT");
        tmpVec.add("STANDORTID");
        tmpVec.add("SUPERPASSWORT");

        tmpVec.add("THERAPIE-ENDE-TYPEN");
        tmpVec.add("EXPORT-PATH");
        tmpVec.add("ICD_FBNR");

        tmpVec.add("BEARBEITUNGSFRIST-THERAPIESITZUNG");
        tmpVec.add("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG");
        tmpVec.add("LEERLAUF_ZEIT");
        tmpVec.add("TERMINE-FREI-GESCHALTET-FÜR");
        tmpVec.add("GRUPPEN-THERAPIE-AKTIV");

        tmpVec.add("FORSCHUNG-MODUL-AKTIV");
        tmpVec.add("SYS_EMAIL");
        tmpVec.add("SYS_EMAIL_USER_NAME");
        tmpVec.add("SYS_EMAIL_USER_PASSWD");
        tmpVec.add("MAIL_HOST");

        tmpVec.add("LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN");
        tmpVec.add("Bearbeitung von Sitzungen des letzten Quartals erlaubt?");
        tmpVec.add("AUSBILDUNGS-MODUL-AKTIV");
        tmpVec.add("Maximale TerminBuchungszeit( in Min)");

        tmpVec.add("THERAPEUTEN-MELDUNGEN");
        tmpVec.add("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN");
        tmpVec.add("PRIVATE-RECHNUNGEN-ERSTELLEN");
        tmpVec.add("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN");
        tmpVec.add("USB-Verbindung-Aktiv");
        tmpVec.add("TERMIN-OHNE-PATIENT-ERLAUBT?");
        tmpVec.add("THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN");
        tmpVec.add("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN");

        tmpVec.add("Rechnungswährung");
        tmpVec.add("SMTP-Port");
        tmpVec.add("Nächste Rechnungsnummer");
        tmpVec.add("KATAMNESE-AKTIV");

        tmpVec.add("THERAPEUTEN-PAT-ZUORDNUNG-SP");
        tmpVec.add("MANDANTEN-PAT-ZUORDNUNG-SP");
        tmpVec.add("VIDEO-SCHNITTSTELLE-AKTIV");
        tmpVec.add("VIDEO-DATEI-PFAD");
        tmpVec.add("Grafik-Ausdruck mit Klartext-Name?");

        tmpVec.add("Nachricht, wenn Supervision-Sitzung übersprungen wird");
        tmpVec.add("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINFÜGEN");
        tmpVec.add("Log-Dateien schreiben?");
        tmpVec.add("Klonen-Aktiv?");

        tmpVec.add("USB-STICK-LESEN-DURCH-THERAPEUT");
        tmpVec.add("USB-STICK-VORBEREITEN-DURCH-THERAPEUT");

        tmpVec.add("THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN");
        tmpVec.add("Einrichtung von Supervisionsgruppen durch Supervisoren");

        tmpVec.add("EXPORT-GRUND-PAUSCHALE");
        tmpVec.add("RECHNUNGS-ZAHLUNGS-FRIST");


        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", "", "ORDER BY ID");

        Vector v2 = ds.getObjectArray();
        for (int i = 0; i < v2.size(); i++) {
            AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v2.elementAt(i);
            // Vector.contains compares with equals, so case matters here. A row found above
            // through the case-insensitive UPPER(ATTRIBUTE) query but spelled differently from
            // this list is deleted now. Every default inserted above must appear in tmpVec exactly
            // as written, or it is removed again in the same run.
            if (!tmpVec.contains(glbObjekt.getAttribute())) {
                ds.executeCommand(glbObjekt.getDeleteCmd(), session);
            }

        }

        // Rows are reread in attribute order after the deletions. Each branch assigns the display
        // number shown to users; the number is the same in every run regardless of row order.
        ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", "", "ORDER BY ATTRIBUTE");
        v = ds.getObjectArray();

        int id = 100;
        for (int i = 0; i < v.size(); i++) {
            AmbOS_Global_Setting gs = (AmbOS_Global_Setting) v.elementAt(i);

            if (gs.getAttribute().equals("FORSCHUNG-MODUL-AKTIV")) {
                gs.setVersteckt("JA");
                gs.setRemarks("Forscher-Modul aktiv (JA/Nein), Wird über AmbOS-Nutzungslizenz verwaltet");
                gs.setGs_Id(0);
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("EXPORT-GRUND-PAUSCHALE")) {
                gs.setRemarks("");
                gs.setVersteckt("JA");
                gs.setTechnisch("Nein");
                gs.setGs_Id(0);
            } else if (gs.getAttribute().equals("BEGINN_ZEIT")) {
                gs.setRemarks("Uhrzeit:Raster-Beginnzeit für Terminplan, wird einmal anfangs festgelegt.");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(1);
            } else if (gs.getAttribute().equals("ENDE_ZEIT")) {
                gs.setRemarks("Terminplan: Uhrzeit, bis zu der das Zeit-Raster des Terminplans gehen soll. Für 22:00 Uhr tragen Sie bitte ein: 22 ");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(2);
            } else if (gs.getAttribute().equals("TAKT")) {
                gs.setRemarks("Terminplan für Therapiesitzungen: Zeitraster für Enzeltherapie-Terminplan in Minuten. Wenn Sie beispielsweise ein 60-Minuten-Raster wählen wollen, tragen Sie bitte ein: 60 ");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(3);
            } else if (gs.getAttribute().equals("TAKT_DIAGNOSTIK")) {
                gs.setRemarks("Terminplan für Sondersitzungen: Zeitraster für Sondersitzungen-Terminplan (Diagnostik, Projekte)");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(4);
            } else if (gs.getAttribute().equals("DSM_FBNR")) {
                gs.setRemarks("Dies ist der DSM-Fragebogen, dessen Diagnose-Eintragungen für verschiedene diagnosespezifische Einstellungen des Programms benutzt werden; tragen Sie die interne Nummer des  Fragebogens ein");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(5);
            } else if (gs.getAttribute().equals("ICD_FBNR")) {
                gs.setRemarks("Dies ist der ICD-Fragebogen, dessen Diagnose-Eintragungen für verschiedene diagnosespezifische Einstellungen des Programms benutzt werden; tragen Sie die interne Nummer des  Fragebogens ein.");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(6);
            } else if (gs.getAttribute().equals("PROBA_TYPEN")) {
                gs.setRemarks("Nummer all der Sitzungtypen, die zu den probatorische Sitzungen gehören. Wird benutz, um z.B. bei der Abrechnung probatorische Sitzungen  von regulären Sitzungen zu unterscheiden.");
                gs.setGs_Id(7);
            } else if (gs.getAttribute().equals("TH_BEGINN_TYPEN")) {
                gs.setRemarks("Nummer all jener Sitzungstypen, mit denen eine Therapie beginnen kann, gegebenenfalls durch Komma getrennt.");
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
                gs.setGs_Id(8);
            } else if (gs.getAttribute().equals("THERAPIE-ENDE-TYPEN")) {
                gs.setRemarks("Nummern von Sitzungstypen, mit denen eine Therpie enden kann. Dies dient dazu, automatisch festzustellen , dass die Therpie beendet ist. Wenn eine  dieser Sitzungstypen stattfindet, wird automatisch der Status der Therapie auf \"beendet\" gesetzt.");
                gs.setGs_Id(9);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SitzungstypNr von SKID-Interview")) {
                gs.setRemarks("In der Regel werden die Diagnosen in unterschiedlichen Sitzungen mittels des" +
                        "ICD- oder DSM-Fragebogens erhoben (siehe Nrn. 5 und 6). An dieser Stelle wird nun festgelegt," +
                        "die in welcher Sitzung (oder welchen Sitzungen, es können mehrere Sitzungen, mit Semikolon getrennt, eintragen" +
                        "werden) erhobenen Diagnosen für die verschiedenen Funktionen verwendet werden sollen, zB. für die Ausgabe in Rechnungen, für die" +
                        "Aufnahme störungsspezifischer Tests in Testpläne, Export zu" +
                        "Abrechnungsprogrammen.  Wenn das Feld leer ist oder 0 eingetragen wurde, werden an den entsprechenden Stellen alle ICD-/DSM-FB- Ergebnisse angeboten.");
                gs.setGs_Id(10);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("GAS_TH")) {
                gs.setRemarks("Nummer des GAS-Fagebogens für Therapeuten; wird zur automatischen Einfügung der individuellen Ziele benötigt.");
                gs.setGs_Id(11);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("GAS_PT")) {
                gs.setRemarks("Nummer des GAS-Fagebogens für Patienten; wird zur automatischen Einfügung der individuellen Ziele benötigt.");
                gs.setGs_Id(12);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("VIDEO")) {
                gs.setRemarks("Video-Verwaltung-Modul aktiv (JA/Nein)");
                gs.setGs_Id(13);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMIN-RAUM-PLAN")) {
                gs.setRemarks("Terminplan-Module aktiv (JA/Nein)");
                gs.setGs_Id(14);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("GRUPPEN-THERAPIE-AKTIV")) {
                gs.setRemarks("Gruppen-Therapie-Modul aktiv (JA/Nein)");
                gs.setGs_Id(15);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("AUSBILDUNGS-MODUL-AKTIV")) {
                gs.setRemarks("Ausbildungs-Modul aktiv (JA/Nein)");
                gs.setGs_Id(16);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Klonen-Aktiv?")) {
                gs.setRemarks("Mit dieser Schalter kann man die Patienten-Klon-Funtion ein und ausschalten(JA/Nein)");
                gs.setGs_Id(17);
            } else if (gs.getAttribute().equals("KATAMNESE-AKTIV")) {
                gs.setRemarks("Aktivierung des Moduls Katamnese  – JA/Nein");
                gs.setGs_Id(18);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("VIDEO-SCHNITTSTELLE-AKTIV")) {
                gs.setRemarks("Aktivierung der Schnittstelle für Video-Auszeichnungen nach Berner Modell - JA/Nein");
                gs.setGs_Id(19);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("VIDEO-DATEI-PFAD")) {
                gs.setRemarks("Sofern VIDEO-SCHNITTSTELLE-AKTIV aktiviert: Pfad für die Video-Informationsdatei, AmbOS liest diese Datei und trägt die Videoinformationen bei der jeweiligen Sitzung");
                gs.setGs_Id(20);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMIN_ANZEIGE_UPDATE_MIN")) {
                gs.setRemarks("Update-Intervall in Minuten für Terminplan-Anzeige");
                gs.setGs_Id(21);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMINE-FREI-GESCHALTET-FÜR")) {
                gs.setRemarks("Anzahl der Wochen, für die Termine (von Therapeuten) im Voraus geplant werden können");
                gs.setGs_Id(22);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("TERMIN-OHNE-PATIENT-ERLAUBT?")) {
                gs.setRemarks("Ob die Therapeuten die Termine ohne Patienten vereinbaren dürfen");
                gs.setGs_Id(23);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Maximale TerminBuchungszeit( in Min)")) {
                gs.setRemarks("Wie lang darf ein Termin maximal sein, den Therapeuten für sich reservieren können ( in Min)?");
                gs.setGs_Id(24);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("ABRECHNUNGSPROGRAMM")) {
                gs.setRemarks("Welches Praxis-Programm (für Daten-Export/-Import) wird benutzt? Namen eintragen, sonst -KEIN-");
                gs.setGs_Id(25);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("EXPORT-PATH")) {
                // EXPORT-PATH is the only setting whose value is cleared here, on every run.
                gs.setValue("");
                gs.setRemarks("Speicherort für den Daten-Export /-Import aus dem in das Praxis-Abrechnungs-Programm.");
                gs.setGs_Id(26);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("IV-PROJEKT")) {
                gs.setRemarks("AmbOS wird benutzt im Rahmen eines IV-Projekt (spezielle Version von AmbOS erforderlich)");
                gs.setGs_Id(27);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("STANDORTID")) {
                gs.setRemarks("Falls Einsatz von AmbOS im Rahmen eines IV-Projekt: Eingabe der Standort-ID des IV-Projekts");
                gs.setGs_Id(28);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("BEARBEITUNGSFRIST-THERAPIESITZUNG")) {
                gs.setRemarks("Zeitspanne (in Tagen nach Stattfinden des Termins), innerhalb derer die Fragebogen zu Therapiesitzungen noch eingegeben werden dürfen (0 für beliebig)");
                gs.setGs_Id(29);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("BEARBEITUNGSFRIST-DIAGNOSTIKSITZUNG")) {
                gs.setRemarks("Zeitspanne (in Tagen nach Stattfinden des Termins), innerhalb derer die Fragebogen zu Diagnostiksitzungen noch eingegeben werden dürfen (0 für beliebig)");
                gs.setGs_Id(30);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SUPERPASSWORT")) {
                gs.setRemarks("Superpasswort für AmbOS, um wichtige Daten ändern zu können.");
                gs.setGs_Id(31);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("MAIL_HOST")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Mail-Server für Mail-Versand durch AmbOS");
                gs.setGs_Id(32);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("SMTP-Port")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Port-Nummer für Mail-Versand durch AmbOS");
                gs.setGs_Id(33);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("SYS_EMAIL")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Mail-Addresse für Mail-Versand durch AmbOS");
                gs.setGs_Id(34);
            } else if (gs.getAttribute().equals("SYS_EMAIL_USER_NAME")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Benutzer-Name (Absender) für Mail-Versand durch AmbOS");
                gs.setGs_Id(35);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("SYS_EMAIL_USER_PASSWD")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Passwort für Mail-Versand durch AmbOS");
                gs.setGs_Id(36);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("LEISTUNGSKATALOG-GLEICH-FÜR-ALLE-KOHORTEN")) {
                gs.setRemarks("Möglichkeit, einen für alle Kohorte gleichen Leitungskatalog zu definieren.");
                gs.setGs_Id(37);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Bearbeitung von Sitzungen des letzten Quartals erlaubt?")) {
                gs.setRemarks("Dürfen Therapeuten noch Sitzungen des letzten Quartal eingeben? JA/Nein");
                gs.setGs_Id(38);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUTEN-MELDUNGEN")) {
                gs.setRemarks("Beim Start des Dienstleister-Moduls sollen die Therapeuten Meldung über \n" +
                        "versäumte Sitzungen  bekommen");
                gs.setGs_Id(39);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUTEN-PAT-ZUORDNUNG-SP")) {
                gs.setRemarks("Beim Import von Patienten aus dem Praxis-Programm soll  die Patienten-Therapeut-Zuordnung in AmbOS überrnommen werden - JA/Nein  ");
                gs.setGs_Id(40);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("MANDANTEN-PAT-ZUORDNUNG-SP")) {
                gs.setRemarks("Beim Import von Patienten aus dem Praxis-Programm soll  die Patienten-Mandant-Zuordnung in AmbOS überrnommen werden  - JA/Nein  ");
                gs.setGs_Id(41);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN")) {
                gs.setRemarks("Festlegung einer Zeitspanne ( in Tagen), innerhalb derer Therapeuten  die Sitzungsdaten eingeben können: 0 = am gleichen Tag; -1 belebig lange");
                gs.setGs_Id(42);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT-DARF-TESTS-IN-TESTPLAN-EINFÜGEN")) {
                gs.setRemarks("Dürfen die Therapeuten Tests in die Patienten-Testpläne einfügen? – JA/Nein");
                gs.setGs_Id(43);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT-DARF-TESTS-IN-TESTPLAN-ÄNDERN")) {
                gs.setRemarks("Dürfen  Therapeuten Tests aus Patienten-Testplänen löschen? – JA/Nein");
                gs.setGs_Id(44);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("SITZUNGEN-INNERHALB-TAGEN-EINTRAGEN")) {
                gs.setRemarks("Durch dieser Variable wird Anzahl der Tage festgelegt,\n in der die  Therapeuten Sitzungen eingeben müssen(0 ist deaktiviert)");
                gs.setGs_Id(45);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Nachricht, wenn Supervision-Sitzung übersprungen wird")) {
                gs.setRemarks("Es wird eine Mitteilung an Supervisor geschickt, wenn der Therapeut bei einem Patienten in Ablaufplan die Supervisionssitzung, die als nächste fällig ist, überspringt");
                gs.setGs_Id(46);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT-DARF-SITZUNGEN(Organisatorische)-EINFÜGEN")) {
                gs.setRemarks("Ob die Therapeuten in Ablaufplan bei Patienten die Sitzungen einfügen dürfen");
                gs.setGs_Id(47);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("PRIVATE-RECHNUNGEN-ERSTELLEN")) {
                gs.setRemarks("Aktivierung des Moduls Private Rechnungen – JA/Nein");
                gs.setGs_Id(48);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Rechnungswährung")) {
                gs.setRemarks("Währung für die Rechnungen; erscheint so auf Rechnungen");
                gs.setGs_Id(49);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Nächste Rechnungsnummer")) {
                gs.setRemarks("Rechnungsnummern werden automatisch hochgezählt. Man kann sie auch per Hand ändern");
                gs.setGs_Id(50);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("PATIENTEN-FALL-ID-AUTOMATISCH-GENERIEREN")) {
                gs.setRemarks("Wenn aktiv, wird anstelle der Patienten-Chiffre die Therapeuten-bezogene Fall-ID verwendet, bestehend aus der Therapeutennummer (vier stellig) und der fortlaufenden Nummerierung der Patienten dieses Therapeuten (zweistellig).");
                gs.setGs_Id(51);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Grafik-Ausdruck mit Klartext-Name?")) {
                gs.setRemarks("Bei Einstellung \"NEIN\" wird bei den PDF – Ausgaben von Tabellen und Grafiken statt der Patienten-Namen gegebenenfalls die Patienten-Chiffre bzw. –sofern die Variable 51 (Patienten-Fall-ID-automatisch-generieren) auf \"ja\" gestellt ist – die Patienten-orientierte Fall-ID ausgegeben; bei Einstellung \"Ja\" wird der Patientenname ausgegeben.");
                gs.setGs_Id(52);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("USB-Verbindung-Aktiv")) {
                gs.setRemarks("Durch dieser Variable wird Modul USB-Testung aktiviert");
                gs.setGs_Id(53);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("LEERLAUF_ZEIT")) {
                gs.setTechnisch("JA");
                gs.setRemarks("Für Dienstleister-Modul. Wenn innerhalb dieser Zeit nichts am Computer gemacht wird, \tschaltet sich das Programm automatisch ab (0 nicht aktiv)");
                gs.setGs_Id(54);
                gs.setVersteckt("Nein");
            } else if (gs.getAttribute().equals("BONUS_MIN")) {
                gs.setRemarks("Zeitfenster (in Minuten) für Bonus-System (Bonus-System: Werden Fragebögen von  Therapeuten innerhalb des hier definierten Zeitfensters nach Ende der Therapiesitzung beantwortet, erhalten sie eine zusätzliche finanzielle Bonuszahlung)");
                gs.setGs_Id(55);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Log-Dateien schreiben?")) {
                gs.setRemarks("Um Fehler zu finden werden AmbOS  die Benutzer-Aktionen protokolieren(JA/Nein)");
                gs.setGs_Id(56);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("THERAPEUT DARF SUPERVISIONSSITZUNG EINTRAGEN")) {
                gs.setRemarks("Ob die Therapeuten die Supervisionssitzungen eintragen dürfen(JA/Nein)");
                gs.setGs_Id(57);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("Einrichtung von Supervisionsgruppen durch Supervisoren")) {
                gs.setRemarks("Ob die Supervisoren die Supervisionsgruppen einrichten bzw. pflegen durfen(JA/Nein)");
                gs.setGs_Id(58);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("USB-STICK-VORBEREITEN-DURCH-THERAPEUT")) {
                gs.setGs_Id(59);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            } else if (gs.getAttribute().equals("USB-STICK-LESEN-DURCH-THERAPEUT")) {
                gs.setGs_Id(60);
                gs.setVersteckt("Nein");
                gs.setTechnisch("Nein");
            }

            // Every remaining row is written back, including those that matched no branch.
            session.ds.executeCommand(gs.getUpdateCmd(), session);
        }

        // Renames the roles seeded by insertDatenInDatenbank (underscore spellings) to the
        // hyphenated names that datenBankAenderungen30 queries.
        String st12 = "UPDATE ZPT_ROLLEN SET ROLLE='VERWALTUNG-BESCHRÄNKT' WHERE ROLLE='VERWALTUNG_BESCHRÄNKT'";
        ds.executeCommand(st12, session);

        String st11 = "UPDATE ZPT_ROLLEN SET ROLLE='FB-ASSISTENT' WHERE ROLLE='FB_ASSISTANT' OR ROLLE='FB_ASSISTENT'";
        ds.executeCommand(st11, session);

        ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", "NAME='A-Krankenkasse noch nicht eingetragen!'", "");
        Vector v4 = ds.getObjectArray();
        // Adds the placeholder health insurer with ID 0 only when no row carries its name.
        if (v4.size() == 0) {
            AmbOS_Krankenkasse kk = new AmbOS_Krankenkasse();
            kk.setID(0);
            kk.setName("A-Krankenkasse noch nicht eingetragen!");
            ds.executeCommand(kk.getInsertCmd(), session);
        }

        ds = new AmbOS_DataSource(session, "ZPT_DIENSTL_ROLLEN", "*", "", "order by ROLLENNR");
        Vector v1 = ds.getObjectArray();
        for (int i = 0; i < v1.size(); i++) {
            AmbOS_Dienstleister_Rollen rolleDienst = (AmbOS_Dienstleister_Rollen) v1.elementAt(i);
            // Role assignments with a start and no end get the fixed end date given in the code.
            // Rows without a start date are left alone.
            if (rolleDienst.getVon() != null && rolleDienst.getBis() == null) {
                rolleDienst.setBis(TherOS_Format.stringToDateToDDMMYYYY("31.12.2013"));
                ds.executeCommand(rolleDienst.getUpdateCmd(), session);
            }
        }

        ds = new AmbOS_DataSource(session, "PERSON", "*", "ID=0", "");
        Vector vec = ds.getObjectArray();
        // A PERSON row with ID 0 is ensured as placeholder; the name "--" and role WIEDERHOLUNG
        // are its fixed values.
        if (vec.size() == 0) {
            AmbOS_Person obNew = new AmbOS_Person();
            obNew.setId(0);
            obNew.setName("--");
            obNew.setRole("WIEDERHOLUNG");
            obNew.setTestId(1);
            ds.executeCommand(obNew.getInsertCmd(), session);
        }
    }

   /**
    * Reads session answers from a JavaDB database in "<chosen folder>/datenbank/". Only the first
    * session found there is used. The patient is looked up in the local memory by that session's
    * patient number. Answers are inserted only for item numbers that have no local answer yet,
    * each with a new ID from ANSWERSEQ.
    */
   public static void sitzungsDatenAusUSB_Lesen(AmbOS_Session session, Window parentDlg) {
      JOptionPane.showMessageDialog(parentDlg,
         "Bitte  geben Sie den Speicherplatz an (evnt. auf USB-Stick), von dem  Sie die Daten lesen möchten!");
      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      int returnVal = fc.showOpenDialog( null);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File dbFolder = fc.getSelectedFile();
         System.out.println(dbFolder);

         String datenbankPath = String.valueOf(dbFolder.getAbsolutePath()) + "/datenbank/";

         AmbOS_Session sessionUSB = new AmbOS_Session(datenbankPath, false);
         if (sessionUSB == null) {
            JOptionPane.showMessageDialog(parentDlg, "In angegebenen Verzeiznis wurden keine AmbOS-Daten gefunden!");
         }
         else {
            AmbOS_DataSource ds = new AmbOS_DataSource(sessionUSB, "SITZUNGEN", "*", "", "");
            Vector v = ds.getObjectArray();
            if (v.size() > 0) {
               AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
               AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(sitzung.getKlient_nr());
               int retVal = JOptionPane.showConfirmDialog(parentDlg,
                  "In angegebenen Verzeichnis befinden sich Daten von Patienten " +
                  patient.getPatNameVorname() + "\n" +
                  "eingegeben am: " + sitzung.getDatumString() + "\n" +
                  "Möchten Sie sie einlesen?",
                  "Gefundene Daten", JOptionPane.YES_NO_OPTION);
               if (retVal == JOptionPane.YES_OPTION) {
                  AmbOS_Sitzung sitzungInDB = patient.getSitzungUeberSitzungsNr(session, sitzung.getSitzungs_nr());
                  boolean neueDaten = false;
                  Vector testplan = sitzung.getTestplan();
                  for (int j = 0; j < testplan.size(); j++) {
                     AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)testplan.elementAt(j);
                     AmbOS_Testsession ts = sts.getTestsession(sessionUSB);
                     Vector ansVec = ts.getAnswerVec(sessionUSB);
                     // only answers not yet stored in the local database are inserted
                     for (int a = 0; a < ansVec.size(); a++) {
                        AmbOS_Answer ans = (AmbOS_Answer)ansVec.elementAt(a);
                        AmbOS_Answer ansDB = ts.getAnswerForItemNo(session, ans.getItemNo());
                        if (ansDB == null) {
                           Long id = ds.getSequenceNextValue("ANSWERSEQ", session);
                           ans.setId(id);
                           session.ds.executeCommand(ans.getInsertCmd(), session);
                           neueDaten = true;
                        }
                     }
                     // The test session is updated and its standard values recalculated even when
                     // no new answer was found.
                     session.ds.executeCommand(ts.getUpdateCmd(), session);
                     ts.speicherSubtestStdWerte(session);
                  }

                  if (neueDaten) {
                     JOptionPane.showMessageDialog(parentDlg,
                        "Daten von " + sitzungInDB.getSitzungstypName(session) + "(" +
                        sitzungInDB.getDatumString() + ") gespeichert!");
                  }
                  else
                     JOptionPane.showMessageDialog(parentDlg,
                        "Es wurde keine neue Daten in angegebenen Verzeiznis gefunden!");
               }
            }
            else {
               JOptionPane.showMessageDialog(parentDlg, "In angegebenen Verzeiznis wurden keine AmbOS-Daten gefunden!");
            }
         }
      }
   }

   /**
    * Writes the text plus "\n". writeBytes keeps only the low byte of each character, so
    * characters from ISO-8859-1 survive and others do not. A null stream or a write error is
    * caught and printed only in debug mode.
    */
   static void writeInFile(DataOutputStream dOutPut, String toWrite) {
      try {
         dOutPut.writeBytes(String.valueOf(toWrite)+"\n");
      } catch (Exception e2) {
         if (AmbOS_Session.ISDEBUG)
            System.out.println("Error: " + "writeInFile" + e2.getMessage());
      }
   }


   /**
    * One-off repair for child and youth patients (KIJU_PATIENT='J'). It handles only sessions
    * whose temporary and original test plans differ in size. For each role number r from 3 to 29,
    * a test that is also planned for a later role is moved to a role-specific copy named
    * "<test>(<role>)". The session link, the test session and all its answers get the copy's test
    * number.
    */
   public static void importFehlerBern(AmbOS_Session session) {
      session.loadSmallTableData(false);

      FileOutputStream logOutPoutStream = null;
      DataOutputStream logOutPutDatei = null;

      try {
         // The log file is deleted and reopened on every run. If it cannot be opened, the stream
         // stays null and writeInFile silently drops every line.
         File f = new File("C:\\Ambos\\ChangeTestplan.txt");
         if (f.exists()) {
            f.delete();
         }

         logOutPoutStream = new FileOutputStream("C:\\Ambos\\ChangeTestplan.txt", true);
         logOutPutDatei = new DataOutputStream(logOutPoutStream);
      } catch (FileNotFoundException e1) {
         e1.printStackTrace();
      }



      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KIJU_PATIENT='J'", "ORDER BY KLIENT_NR DESC");
      ds.setFetchSize(1000000);

      Vector patienten = ds.getPatientenSimpleVector();

      System.out.println("Anzah der Patienten: " + patienten.size());
      for (int p = 0; p < patienten.size(); p++) {
         AmbOS_Patient patient = (AmbOS_Patient)patienten.elementAt(p);
         Vector sitzungen = patient.getAlleSitzungen(session);

         writeInFile(logOutPutDatei, String.valueOf(patient.getPatient_nr()) + ";" + patient.getPatNameVorname());

         boolean change = false;
         for (int i = 0; i < sitzungen.size(); i++) {
            AmbOS_Sitzung selectedSitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);

            Vector<AmbOS_Sitzung_Testsession> testplan = selectedSitzung.getTestplanTmp(session);
            Vector<AmbOS_Sitzung_Testsession> testplanOrg = selectedSitzung.getTestplan();

            change = false;

            if (testplan.size() != testplanOrg.size()) {
               for (int r = 3; r < 30; r++) {
                  System.out.println("Bearbeiter=" + r);
                  Vector<AmbOS_Sitzung_Testsession> testPlanBear = selectedSitzung.getTestPlanBezogenAufBearb(r, session);
                  if (testPlanBear.size() > 0) {
                     for (int d = r + 1; d < 30; d++) {
                        Vector<Integer> testPlanBearPlus1 = selectedSitzung.getTestPlanTestIDBezogenAufBearb(d, session);

                        for (int t = 0; t < testPlanBear.size(); t++) {
                           AmbOS_Sitzung_Testsession sts = testPlanBear.elementAt(t);
                           if (testPlanBearPlus1.contains(new Integer(sts.getTestId()))) {
                              AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(sts.getTestId());
                              String bearbStr = AmbOS_Session.smallTableDict.getRolleName(r);

                              // Quotes in the name are doubled for the SQL literal.
                              String sqlCmd = "TESTNAME='" + (test.getTestname().trim() + "(" + bearbStr + ")").replace("'", "''") + "'";

                              System.out.println("sqlCmd: " + sqlCmd);

                              ds = new AmbOS_DataSource(session, "TEST", "*", sqlCmd, "");
                              ds.setFetchSize(1);

                              Vector testVec = ds.getObjectArray();
                              // An existing copy is reused; otherwise fragebogenKopieren creates
                              // one. A result of 0 means the copy failed, and this test is left as
                              // it is.
                              if (testVec.size() > 0) {
                                 AmbOS_Test testNew = (AmbOS_Test)testVec.elementAt(0);
                                 sts.setTestId(testNew.getTest_nr());
                                 session.ds.executeCommand(sts.getUpdateCmd(), session);

                                 AmbOS_Testsession ts = sts.getTestSession();
                                 ts.setTestID(testNew.getTest_nr());
                                 session.ds.executeCommand(ts.getUpdateCmd(), session);

                                 // All answers of the test session are moved to the new test
                                 // number, so answers, test session and plan agree.
                                 String str = "UPDATE ANSWER SET TESTID=" + testNew.getTest_nr() + " WHERE TESTSESSIONID=" + ts.getId();
                                 session.ds.executeCommand(str, session);

                                 change = true;
                              }
                              else {
                                 Long newTestID = AmbOS_Utils.fragebogenKopieren(session, test.getTest_nr(), test.getTestname() + "(" + bearbStr + ")");
                                 if (newTestID.longValue() == 0) continue;

                                 sts.setTestId(newTestID.intValue());
                                 session.ds.executeCommand(sts.getUpdateCmd(), session);

                                 AmbOS_Testsession ts = sts.getTestSession();
                                 ts.setTestID(newTestID.intValue());
                                 session.ds.executeCommand(ts.getUpdateCmd(), session);

                                 String str = "UPDATE ANSWER SET TESTID=" + newTestID + " WHERE TESTSESSIONID=" + ts.getId();
                                 session.ds.executeCommand(str, session);

                                 change = true;
                              }
                           }
                        }
                     }
                  }
               }
            }

            if (change) {
               writeInFile(logOutPutDatei, String.valueOf(selectedSitzung.getSitzungstypName(session)) + ";" +
                           selectedSitzung.getDatumString());
            }
         }
         // Garbage collection after each patient keeps memory bounded over the long loop.
         System.gc();
         System.runFinalization();
      }
   }

   /**
    * Same repair as importFehlerBern, but for every session and without comparing plan sizes.
    * Every planned test for roles 3 to 29 whose name does not end with the role suffix is moved to
    * the role-specific copy. The patient range is fixed by the number in the query.
    */
   public static void importFehlerZPT(AmbOS_Session session) {
      session.loadSmallTableData(false);

      FileOutputStream logOutPoutStream = null;
      DataOutputStream logOutPutDatei = null;

      try {
         File f = new File("C:\\Ambos\\ChangeTestplan.txt");
         if (f.exists()) {
            f.delete();
         }

         logOutPoutStream = new FileOutputStream("C:\\Ambos\\ChangeTestplan.txt", true);
         logOutPutDatei = new DataOutputStream(logOutPoutStream);
      } catch (FileNotFoundException e1) {
         e1.printStackTrace();
      }



      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KIJU_PATIENT='J' AND KLIENT_NR<=-374765967", "ORDER BY KLIENT_NR DESC");
      ds.setFetchSize(1000000);

      Vector patienten = ds.getPatientenSimpleVector();

      System.out.println("Anzah der Patienten: " + patienten.size());

      // Reads the first and last patient only for the printout. The query must return at least one
      // patient, or elementAt(0) throws.
      AmbOS_Patient patient0 = (AmbOS_Patient)patienten.elementAt(0);
      System.out.println("PatNr0: " + patient0.getPatient_nr());

      AmbOS_Patient patientN = (AmbOS_Patient)patienten.elementAt(patienten.size() - 1);
      System.out.println("PatNrN: " + patientN.getPatient_nr());


      for (int p = 0; p < patienten.size(); p++) {
         AmbOS_Patient patient = (AmbOS_Patient)patienten.elementAt(p);
         Vector sitzungen = patient.getAlleSitzungen(session);

         writeInFile(logOutPutDatei, String.valueOf(patient.getPatient_nr()) + ";" + patient.getPatNameVorname());

         boolean change = false;
         for (int i = 0; i < sitzungen.size(); i++) {
            AmbOS_Sitzung selectedSitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);

            selectedSitzung.getTestplanTmp(session);
            selectedSitzung.getTestplan();
            for (int r = 3; r < 30; r++) {
               System.out.println("Bearbeiter=" + r);
               Vector<AmbOS_Sitzung_Testsession> testPlanBear = selectedSitzung.getTestPlanBezogenAufBearb(r, session);

               for (int t = 0; t < testPlanBear.size(); t++) {
                  AmbOS_Sitzung_Testsession sts = testPlanBear.elementAt(t);

                  AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(sts.getTestId());
                  String bearbStr = AmbOS_Session.smallTableDict.getRolleName(r);

                  // tests not yet carrying the role suffix are moved to the role-specific copy
                  if (!test.getTestname().trim().endsWith("(" + bearbStr + ")")) {
                     String sqlCmd = "TESTNAME='" + (test.getTestname().trim() + "(" + bearbStr + ")").replace("'", "''") + "'";

                     System.out.println("sqlCmd: " + sqlCmd);

                     ds = new AmbOS_DataSource(session, "TEST", "*", sqlCmd, "");
                     ds.setFetchSize(1);

                     Vector testVec = ds.getObjectArray();
                     if (testVec.size() > 0) {
                        AmbOS_Test testNew = (AmbOS_Test)testVec.elementAt(0);
                        sts.setTestId(testNew.getTest_nr());
                        session.ds.executeCommand(sts.getUpdateCmd(), session);

                        AmbOS_Testsession ts = sts.getTestSession();
                        ts.setTestID(testNew.getTest_nr());
                        session.ds.executeCommand(ts.getUpdateCmd(), session);

                        String str = "UPDATE ANSWER SET TESTID=" + testNew.getTest_nr() + " WHERE TESTSESSIONID=" + ts.getId();
                        session.ds.executeCommand(str, session);

                        change = true;
                     }
                     else {
                        Long newTestID = AmbOS_Utils.fragebogenKopieren(session, test.getTest_nr(), test.getTestname() + "(" + bearbStr + ")");
                        if (newTestID.longValue() == 0) continue;

                        sts.setTestId(newTestID.intValue());
                        session.ds.executeCommand(sts.getUpdateCmd(), session);

                        AmbOS_Testsession ts = sts.getTestSession();
                        ts.setTestID(newTestID.intValue());
                        session.ds.executeCommand(ts.getUpdateCmd(), session);

                        String str = "UPDATE ANSWER SET TESTID=" + newTestID + " WHERE TESTSESSIONID=" + ts.getId();
                        session.ds.executeCommand(str, session);

                        change = true;
                     }
                  }
               }
            }
         }
         System.gc();
         System.runFinalization();
      }
   }

}
