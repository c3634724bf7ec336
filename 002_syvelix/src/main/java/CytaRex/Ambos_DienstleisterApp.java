/*
 * Starts the service-provider client with the same UI defaults as the other launchers, but moves
 * session setup off the main thread. A wait box is shown first. A background thread then creates
 * the session from "ambos.ini", loads data, checks licences and closes the wait box. Finally it
 * builds the frame, centres it on screen, shows it and calls login.
 */
package CytaRex;

import GaltaLio.TherOS_WaitMessageBoxProgBarFrame;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameDienstleister;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class Ambos_DienstleisterApp {

	public Ambos_DienstleisterApp() {
		// Created before the thread starts so it is visible while the database connection is made;
		// the thread stops it only once checkLicences has returned.
		final TherOS_WaitMessageBoxProgBarFrame waitMessageBox = new TherOS_WaitMessageBoxProgBarFrame("Bitte warten...Datenbankverbindung wird erstellt....","AMBOS");
		Thread datenEinlesen = new Thread() {
			@Override
			public void run() {
				AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
				session.setAppName("DIENSTLEISTER");
				session.loadData();
				session.checkLicences();
				waitMessageBox.stop();

				AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(session);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = frame.getSize();
			    // Clamping only the copy returned by getSize keeps the computed position from
			    // going negative without resizing the frame; e.g. a 1400x1200 frame on a 1920x1080
			    // screen is placed at ((1920-1400)/2, (1080-1080)/2) = (260, 0).
			    if (dialogSize.height > screenSize.height) {
			      dialogSize.height = screenSize.height;
			    }
			    if (dialogSize.width > screenSize.width) {
			      dialogSize.width = screenSize.width;
			    }
			    frame.setLocation((screenSize.width - dialogSize.width) / 2,
			        (screenSize.height - dialogSize.height) / 2);
			    frame.setVisible(true);
			    frame.login();
			}
		};
		datenEinlesen.start();
	}

	public static void main(String[] args) {
		try {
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

		} catch (Exception e) {
			e.printStackTrace();
		}
		new Ambos_DienstleisterApp();
	}
}
