/*
 * Runs an edit action of the parent dialog off the calling thread, chosen by the parent's runtime
 * type; a thread built with the main-frame constructor only stores the frame and session, and its
 * run does nothing.
 */
package syvelix;

import brilario.AmbOS_Session;

public class AmbOS_Thread implements Runnable {
	
	private AmbOS_Dialog parenrDialog = null;
	private AmbOS_MainFrame parentFram = null;
	
	private AmbOS_Session currentSession = null;
	
	public AmbOS_Thread(AmbOS_Dialog parent ) {
		this.parenrDialog = parent;
		this.currentSession = parent.getSession();
	}
	public AmbOS_Thread(AmbOS_MainFrame parent ) {
		this.parentFram = parent;
		this.currentSession = parent.getSession();
	}

	/**
	 * Both type checks are tested in turn, so a parent matching both would run both actions.
	 */
	public void run()  {
		if(this.parenrDialog instanceof AmbOS_PatientenAkteBehandlungsablauf){
			((AmbOS_PatientenAkteBehandlungsablauf)this.parenrDialog).sitzungBearbeiten();
		}
		if(this.parenrDialog instanceof AmbOS_PatientakteIV){
			((AmbOS_PatientenAkteDienstleister)this.parenrDialog).doEdit();
		}
		
		
	}
	
}
