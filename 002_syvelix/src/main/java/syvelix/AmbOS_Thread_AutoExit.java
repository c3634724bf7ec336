/*
 * Runs as an idle watchdog. Once a minute it increments the session's minute counter, and resets
 * it whenever the number of open dialogs changes. When the counter exceeds the idle time it shows
 * a 30-second warning. If the counter is still above the limit after the warning, it closes the
 * database connection and exits the program. While the test tree is open, counting pauses.
 */
package syvelix;

import java.awt.Dimension;
import java.util.Vector;

public class AmbOS_Thread_AutoExit extends AmbOS_Dialog implements Runnable {


	private Vector dialogVec;
	private AmbOS_MainFrame thisParent;
	
	
	public AmbOS_Thread_AutoExit(AmbOS_MainFrame parent) {
		super(parent, "", true);
		this.thisParent = parent;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(400, 300));
		this.getContentPane().setLayout(null);
	}

	public void run()  {
		int noOfDialogs = 0;
		while(true) {
			
			this.dialogVec = session.getDialogsVec();
			noOfDialogs = dialogVec.size();
			session.setMinCounter(0);
						
			try {
					// Example: with an idle time of 10, the check runs before each increment, so
					// the warning appears after 11 idle minutes.
					while(!session.isIsTestbaumOpen()){
						this.dialogVec = session.getDialogsVec();
						if(noOfDialogs != dialogVec.size()){
							noOfDialogs = dialogVec.size();
							session.setMinCounter(0);
						}
						
						if(session.minCounter > session.getLeerLaufZeit()){
							
							new AmbOS_Message(this, "Das System schaltet sich automatisch aus. Programm läuft weiter, wenn Sie \"Weiter\" klicken!", 30000L);
							// The check is repeated so that a reset of minCounter while the
							// warning is shown cancels the exit.
							if(session.minCounter > session.getLeerLaufZeit()){
								session.closeConn("AmbOS_Thread_AutoExit");
								System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
								System.exit(0);
							}
							
						}
						
						session.minCounter++;	
						System.out.println(session.minCounter + "===============================================================");
							Thread.sleep(60000); // 1 Minute
						}	
					Thread.sleep(60000); // 1 Minute
					
				
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}


		}
		
		
	}
}
