/*
 * Starts the treatment-workflow client. main first installs the cross-platform Swing look and feel
 * and a set of blue colour defaults. The constructor then builds a session from "ambos.ini", names
 * it "BEHANDLUNGSABLAUF", loads its data and checks licences. Only after that does it create the
 * frame, show it and call login, all on the thread that called main.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameBehandlungsablauf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public class Ambos_BehandlungsablaufApp{
	
	public Ambos_BehandlungsablaufApp() {
		
		AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
		session.setAppName("BEHANDLUNGSABLAUF");
		session.loadData();
		session.checkLicences();

		AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, session);

		if (frame != null) {
			frame.setVisible(true);
			frame.login();
		}
		
	}

	public static void main(String[] args){
		try {
			// If setting the look and feel throws, the remaining colour defaults are skipped and
			// the trace is printed, but the app still starts with the default colours.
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
        new Ambos_BehandlungsablaufApp();
	}

}
