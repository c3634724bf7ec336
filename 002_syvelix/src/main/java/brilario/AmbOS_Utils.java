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

public class AmbOS_Utils 
{
	public static final String[] sexArt = {"M\u00E4nnlich","Weiblich","Unbekannt"};
	public static final String[] familienstandArt = {"Ledig","Verheiratet","Geschieden","Trennung","Unbekannt","Witwe/r"};
	public static final String[] jaNein = {"Nein", "Ja"};
	public static final String[] jaNeinVideo = {"Noch nicht eingetragen","Nein", "Ja"};
	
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
	 
	 public static final String getPrevQuartal()
	 {
		 Calendar currentDate = Calendar.getInstance();
		 String quartal="";
		 int month1 = currentDate.get(Calendar.MONTH);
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
		 
 		 currentDate.add(Calendar.DAY_OF_YEAR,-1);
		 java.util.Date prevDate = currentDate.getTime();
 		 return prevDate;
	 }
	 
	 
	 
	public static Vector getQuartalsPatForHAB(String quartalInput,AmbOS_Session session, String standOrt)
	{
		Vector quartalHausArztBrfVector = new Vector();
		int i=0;
		int quartal=0;
		int year=0;
		try
		{
			Integer.parseInt(quartalInput);
			quartal = Integer.parseInt(quartalInput.substring(0,1));
			year = Integer.parseInt(quartalInput.substring(1));
		}catch(Exception ex1)
		{
			return new Vector();
		}
		
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.DATE, 1);
		currentDate.set(Calendar.YEAR, year);
		if(quartal==1)
			currentDate.set(Calendar.MONTH, 0);
		else if(quartal==2)
			currentDate.set(Calendar.MONTH, 3);
		else if(quartal==3)
			currentDate.set(Calendar.MONTH, 6);
		else if(quartal==4)
			currentDate.set(Calendar.MONTH, 9);
		java.util.Date von = currentDate.getTime();
		
		currentDate.add(Calendar.MONTH, 2);
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentDate.set(Calendar.DATE, maxNoOfDay);
		java.util.Date bis = currentDate.getTime();
		
		Calendar vorEinemJar = Calendar.getInstance();
		vorEinemJar.setTime(bis);
		vorEinemJar.roll(Calendar.YEAR, false);

		 
		Vector patNoVector = new Vector();
		Vector patNoControlVector = new Vector();
		String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>=";
		sitzungCmd += TherOS_Format.dateTostringToYYYYMMDDForDB(von);
		sitzungCmd += " AND SITZUNGS_DATUM<="+TherOS_Format.dateTostringToYYYYMMDDForDB(bis);

		AmbOS_DataSource ds = new  AmbOS_DataSource(session,"SITZUNGSTYPEN","*","","order by SITZUNGSTYPEN_NAME");
		Vector sitzTypenVec = ds.getObjectArray();
		String sitzTypen = "";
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
			String nStzr = sitzungCmd+" AND SITZUNGSTYPEN_NR IN ("+ sitzTypen+")";
			ResultSet rs = session.ds.fetchExtern(nStzr,session);
			if(rs!=null)
			{
				try
				{
					while(rs.next()) 
					{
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
			Collections.sort(patNoVector);
			for(i=0;i<patNoVector.size();i++)
			{
				Integer patNo=(Integer)patNoVector.elementAt(i);
				if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
				{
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
				ds.setFetchSize(1);
				Vector patientenVector = ds.getObjectArray();
				if(patientenVector.size()>0)
				{
					AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(0);
					if(klient.istBericht(session)) 
					{
						quartalHausArztBrfVector.add(klient);
						System.out.println(TherOS_Format.dateTostringToYYYYMMDDForDB(klient.getHausARZBeriefDatum()));
					}
				}
			}
		}
	
		patNoVector = new Vector();
		if(session.TH_END_TYPEN.length()>0)
		{ //Behandlungsabbrüche berücksichtigen
			System.out.println(session.TH_END_TYPEN);
			String nStzr = sitzungCmd+" AND SITZUNGSTYPEN_NR IN "+ session.TH_END_TYPEN;
			ResultSet rs = session.ds.fetchExtern(nStzr,session);
			if(rs!=null)
			{
				try
				{
					while(rs.next()) 
					{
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
				sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR="+patNo+" AND MUSTERFALL='N'";
				ds = new AmbOS_DataSource(session,"KLIENT","*",sqlCmd,"");
				ds.setFetchSize(1);
				Vector patientenVector = ds.getObjectArray();
				if(patientenVector.size()>0)
				{
					AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(0);
					if(klient.getDuPostBol()==false) klient.speicherDuPost(session);
					if(klient.istBericht(session)) quartalHausArztBrfVector.add(klient);
				}
			}
		}
		return quartalHausArztBrfVector;
	}
	

		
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
		    		 AmbOS_Session session = new AmbOS_Session((Hashtable)tmpVec1.elementAt(0),false);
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

}
