/*
 * Launches one of several clients chosen by the first command-line argument, defaulting to
 * "VERWALTUNG". The argument "VERSION", in any case, only prints version entries from the
 * classpath file "aktuelleVersion.ini". Any other name is handled on a background thread behind a
 * wait box. "CASEMANAGER" uses "ambos_cm.ini" and skips the licence check, while every other name
 * uses "ambos.ini", checks licences and opens the frame matching the name. Unrecognised names fall
 * back to the administration frame, and each opened frame is shown and then asked to log in.
 */
package CytaRex;

import GaltaLio.TherOS_WaitMessageBoxProgBarFrame;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameBehandlungsablauf;
import syvelix.AmbOS_FrameCM;
import syvelix.AmbOS_FrameDienstleister;
import syvelix.AmbOS_FrameVerwaltung;
import syvelix.AmbOS_FrameVerwaltungIV;
import syvelix.AmbOS_MainFrameDienstleisterIV;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.swing.UIManager;

public class Ambos_VerwaltungApp {

	/**
	 * Assigned by the background thread in the constructor, not by the thread that creates this
	 * object.
	 */
	private AmbOS_Session session = null;

	public Ambos_VerwaltungApp(String app_Name) {

		// app_Name must not be null. Only this check ignores case; the names compared inside the
		// thread must match exactly, so "casemanager" ends in the fallback branch.
		if (app_Name.toUpperCase().equals("VERSION")){

			try { 
				Properties p = new Properties();
				// A missing resource makes getSystemResourceAsStream return null, which fails when
				// the reader is built and ends in the catch below; a missing key only prints
				// "null" after its label.
				InputStreamReader in = new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"), "UTF-8");
				p.load(in);
				String ambosVer = p.getProperty("Ambos");
				System.out.println("Ambos-Version: "+ambosVer);
				String testbaumVer = p.getProperty("TestPerformer");
				System.out.println("Performer-Version: "+testbaumVer);
				String graficsVer = p.getProperty("Graphics");
				System.out.println("Grafikmaske-Version: "+graficsVer);
				String researchVer = p.getProperty("Research");
				System.out.println("Forschermaske-Version: "+researchVer);
				String update = p.getProperty("Update");
				System.out.println("Update-Info: "+update); 
 
			} catch(Exception e) { 
				System.out.println("Version-Info nicht gefunden"); 
			}  

		}
		else{	

			// Held in a final local so the anonymous Thread subclass can capture it.
			final String appName = app_Name; 
			final TherOS_WaitMessageBoxProgBarFrame waitMessageBox = new TherOS_WaitMessageBoxProgBarFrame("Bitte warten...Datenbankverbindung wird erstellt....","AMBOS");
			Thread datenEinlesen = new Thread(){

				@Override
				public void run(){
					if(appName.equals("CASEMANAGER")) {
						session = AmbOS_Utils.createSession("ambos_cm.ini");
						session.setAppName(appName);
						session.loadData();
						// The wait box is stopped only after loadData returns, so it stays up for
						// the whole connection and load.
						waitMessageBox.stop();

						AmbOS_FrameCM frame = new AmbOS_FrameCM(session);

						// Check if the frame is available
						if (frame != null) {
							Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
							Dimension frameSize = frame.getSize();
							// Example: on a 1920x1080 screen a 2000x900 frame has its width
							// clamped to 1920, so it is placed at (0, 90).
							if (frameSize.height > screenSize.height) {
								frameSize.height = screenSize.height;
							}
							if (frameSize.width > screenSize.width) {
								frameSize.width = screenSize.width;
							}
							frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
							frame.setVisible(true);
							frame.login();
						}
					} else {
						session = AmbOS_Utils.createSession("ambos.ini");
						session.setAppName(appName);
						session.loadData();
						session.checkLicences();
						waitMessageBox.stop();

						if (appName.equals("VERWALTUNG")) {

							AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(session);
							Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
							Dimension dialogSize = frame.getSize();
							if (dialogSize.height > screenSize.height) {
								dialogSize.height = screenSize.height;
							}
							if (dialogSize.width > screenSize.width) {
								dialogSize.width = screenSize.width;
							}
							frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
							frame.setVisible(true);
							frame.login();
						} else if(appName.equals("DIENSTLEISTER")) {

							AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(session);
							Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
							Dimension dialogSize = frame.getSize();
							if (dialogSize.height > screenSize.height) {
								dialogSize.height = screenSize.height;
							}
							if (dialogSize.width > screenSize.width) {
								dialogSize.width = screenSize.width;
							}
							frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
							frame.setVisible(true);
							frame.login();

						} else if (appName.equals("BEHANDLUNGSABLAUF")) {
							// This frame and the two IVOS frames below are not repositioned, so
							// they open wherever their constructors place them.
							AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, session);

							if (frame != null) {
								frame.setVisible(true);
								frame.login();
							}

						} else if (appName.equals("IVOS-VERWALTUNG")) {

							AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(session);

							if (frame != null) {
								frame.setVisible(true);
								frame.login();
							}
						} else if (appName.equals("IVOS-DIENSTLEISTER")) {

							AmbOS_MainFrameDienstleisterIV frame = new AmbOS_MainFrameDienstleisterIV(session);

							if (frame != null) {
								frame.setVisible(true);
								frame.login();
							}

						} else {
							// Reached for any name not matched above, including known names in
							// different case; it opens the same frame as "VERWALTUNG".
							AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(session);
							Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
							Dimension dialogSize = frame.getSize();
							if (dialogSize.height > screenSize.height) {
								dialogSize.height = screenSize.height;
							}
							if (dialogSize.width > screenSize.width) {
								dialogSize.width = screenSize.width;
							}
							frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
							frame.setVisible(true);
							frame.login();
						}
					}
				}
			};
			datenEinlesen.start();
		}	
	}

	public static void main(String[] args){
		String app_Name = "VERWALTUNG";
		// Only the first argument is used; any further arguments are ignored.
		if (args.length>0)	app_Name = args[0]; 
		try {
			// Defaults are set before any frame is built so components created later pick them up;
			// an exception here skips the remaining entries but the launch still goes ahead.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			UIManager.put("OptionPane.background", new Color(139,197,255));
			UIManager.put("OptionPane.messageFont", new Font("Arial", Font.BOLD, 16));
			UIManager.put("Panel.background", new Color(139,197,255)); //Hintergrund aller JPanels
			UIManager.put("ComboBox.disabledForeground", Color.BLACK); //Deaktiviert Vordergrundfarbe in ComboBox
			UIManager.put("ComboBox.disabledBackground", new Color(200,227,254)); //Deaktiviert Hintergrundfarbe in ComboBox
			UIManager.put("CheckBox.background", new Color(139,197,255));
			UIManager.put("RadioButton.background", new Color(139,197,255));
			UIManager.put("Label.background", new Color(139,197,255));
			UIManager.put("TextField.background", new Color(200,227,254));
			UIManager.put("TextArea.background", new Color(200,227,254)); 
			UIManager.put("PasswordField.background", new Color(200,227,254)); 
			UIManager.put("ComboBox.background", new Color(200,227,254)); 
		}catch( Exception e ) {
			e.printStackTrace();
		}
		// For every name except "VERSION" the constructor returns as soon as the thread starts,
		// and that non-daemon thread keeps the JVM running.
		new Ambos_VerwaltungApp(app_Name);		
	}
}
