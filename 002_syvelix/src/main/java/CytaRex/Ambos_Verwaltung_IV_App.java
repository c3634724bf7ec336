/*
 * Starts the "IVOS-VERWALTUNG" client directly on the main thread. main installs the shared look
 * and feel and colours, then the constructor creates a session from "ambos.ini", loads data and
 * checks licences. Only then does it show the frame and call login. Unlike the launchers that use
 * a background thread, no wait box is shown and the frame is not centred.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameVerwaltungIV;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public class Ambos_Verwaltung_IV_App {

	public Ambos_Verwaltung_IV_App() {
		// Each session call blocks in turn, so the frame is built only after checkLicences has
		// returned.
		AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
		session.setAppName("IVOS-VERWALTUNG");
		session.loadData();
		session.checkLicences();

		AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(session);

		if (frame != null) {
			frame.setVisible(true);
			frame.login();
		}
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
		} catch(Exception e) {
			e.printStackTrace();
		} 
        new Ambos_Verwaltung_IV_App();

	}

}
