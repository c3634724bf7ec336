/*
 * Starts the testing program: it sets a cross-platform look and feel with a blue colour scheme,
 * then creates and centres the test frame, shows it, and runs the frame's init on a separate
 * thread while a wait box is displayed.
 */
package DravoFen;

import GaltaLio.TherOS_WaitMessageBoxProgBarFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
* <p>Titel: AmbOS_TestungstartenApp </p>
* <p>Beschreibung: Hauptklasse der Anwendung<br>
* Diese Klasse lädt das Default Look and Feel<br>
* Zentriert das Hauptfenster auf dem Bildschirm und zeigt es an</p> 
*/
public class AmbOS_TestungstartenApp 
{
	
	public static void main(String[] args) 
	{
		  // If setting the look and feel or any UI default fails, the error is only printed and
		  // the frame still opens.
		  try 
		   {
			  
		  //LookAndFeel Einstellungen
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            // These defaults are set before the frame is built, so the components created
            // afterwards pick them up.
            UIManager.put("OptionPane.background", new Color(139,197,255)); 
            UIManager.put("OptionPane.messageFont", new Font("Arial", Font.BOLD, 16));
            UIManager.put("Panel.background", new Color(139,197,255)); 
            
            // für ComboBox
            UIManager.put("ComboBox.disabledForeground", Color.BLACK);
            UIManager.put("ComboBox.disabledBackground",new Color(200,227,254));
            
            // Hintergrund für weiter Komponenten
            UIManager.put("CheckBox.background", new Color(139,197,255)); 
            UIManager.put("RadioButton.background", new Color(139,197,255)); 
            UIManager.put("Label.background", new Color(139,197,255)); 
            
            UIManager.put("TextField.background", new Color(200,227,254));  
            UIManager.put("TextArea.background", new Color(200,227,254));  
            UIManager.put("PasswordField.background", new Color(200,227,254));  
            UIManager.put("ComboBox.background", new Color(200,227,254));  
		   }
		    catch (Exception e) 
		   {
		     e.printStackTrace(); 
		   }

		final AmbOS_TestPerformUSB_Frame thisClass = new AmbOS_TestPerformUSB_Frame();
		
		//  um das fenster mittig zu darstellen, dafür wird die auflösung des Bildschirms herausgefunden   	
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = thisClass.getSize();
		
		// Clamping to the screen keeps the centred position from going negative; a 313-pixel-high
		// frame on a 768-pixel screen gets y = (768 - 313) / 2 = 227.
		if (dialogSize.height > screenSize.height)	
			dialogSize.height = screenSize.height;
			
		if (dialogSize.width > screenSize.width)	
			dialogSize.width = screenSize.width;
			          
		// Positionen für die Dialogbox berechnen
		thisClass.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
		
		thisClass.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		thisClass.setVisible(true);   
		
		final TherOS_WaitMessageBoxProgBarFrame waitMessageBox = new TherOS_WaitMessageBoxProgBarFrame("Bitte warten, die Daten werden geladen!","AMBOS");	
		
		// init runs off the event thread so the frame and wait box keep painting while the
		// database is located and the patient is read.
		Thread datenEinlesen = new Thread()
		{	
			public void run()
			{
				
				thisClass.init();
								
				// This line is reached only when init returns, since init ends the program if no
				// database is chosen or opened.
				waitMessageBox.stop();
			}	
		};
		
		datenEinlesen.start();	
	}
}
