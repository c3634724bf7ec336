/*
 * Opens the research window, either embedded in a host application or standalone. The public
 * startResearch overloads take a connection, an optional password and a parent Dialog or Frame.
 * All of them end in the private overload, which builds the persister factory through
 * initPersisterFactory and a fresh configuration. main instead obtains the factory from a login
 * dialog and enables two research features first. Both paths show the same modal dialog through
 * showMainPanel.
 */
package ralritix;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JDialog;

import draratec.config.ResearchConfigDetails;
import draratec.research.ResearchMainPanel;

import persister.PersisterFactory2;

import screen.dialogs.dbLoginDialog;

import util.DBConnection;
import util.SwingUtil;

public class Research extends CommonStarter {
	/**
	 * @deprecated Bitte Variante MIT Passwort nutzen!
	 */
	@Deprecated
	public static void startResearch(Connection dbConn, java.awt.Dialog parentDialog) throws IllegalArgumentException, SQLException 
{
		// Deprecated variants pass a null password.
		startResearch(dbConn, (String)null, (Component)parentDialog);
}
	public static void startResearch(Connection dbConn, String password, java.awt.Dialog parentDialog) throws IllegalArgumentException, SQLException 
{
	// The Component cast selects the private overload; without it this call would resolve to this
	// same Dialog overload and recurse endlessly.
	startResearch(dbConn, password, (Component)parentDialog);
}
	
	@Deprecated
	public static void startResearch(Connection dbConn, java.awt.Frame parentFrame)
			throws IllegalArgumentException, SQLException {
		startResearch(dbConn, (String)null, (Component)parentFrame);
	}
	
	public static void startResearch(Connection dbConn, String password, java.awt.Frame parentFrame)
	throws IllegalArgumentException, SQLException {
		startResearch(dbConn, password, (Component)parentFrame);
	}
	private static void startResearch(Connection dbConn, String password, 
			Component parentDialog) 
		throws IllegalArgumentException, SQLException {
		
		// An invalid connection throws here, before any window is created.
		PersisterFactory2 pf = initPersisterFactory(dbConn, password);
		
		/*
		 * Konfig anlegen
		 */
		ResearchConfigDetails conf = new ResearchConfigDetails();
		
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, parentDialog);
		
	}


	/**
	 * Gibt die Arbeitsversion an.
	 * 
	 * @return das Versionsdatum im ISO-Format (Jahr-Monat-Tag)
	 */
	public static String getVersionInfo() {
		return "2012-09-13";
	}

	public static void main(String[] args) {
		// Drivers are registered before the login dialog is built, the same step
		// initPersisterFactory performs for the embedded entry points.
		DBConnection.registerDBDrivers();
		
		dbLoginDialog loginDialog = new dbLoginDialog();
		
		PersisterFactory2 pf = new PersisterFactory2(loginDialog.getPersisterFactory());
		
		/*
		 * Konfig anlegen
		 */
		ResearchConfigDetails conf = new ResearchConfigDetails();
		
		/* Features fuer den eigenstaendigen Start aktivieren */
		TestDesigner.getFeatureSet().setResearchCaseNoEnabled(true);
		// These flags are set only on standalone start; the embedded entry points leave the
		// feature set unchanged.
		TestDesigner.getFeatureSet().setResearchCloneIdEnabled(true);
		
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, null);
	}

	private static void showMainPanel(PersisterFactory2 pf, ResearchConfigDetails conf,
			int defaultCloseOperation, java.awt.Component parentDialog) {

		JDialog rframe;
		// Only a Frame parent becomes the owner of rframe; a Dialog parent or no parent yields a
		// dialog without owner.
		if (parentDialog != null) {
			if (parentDialog instanceof java.awt.Dialog) {
				// der erzeugte Dialog wird nicht weiter verwendet
				new JDialog((Dialog)parentDialog);
			}
			if (parentDialog instanceof java.awt.Frame) {
				rframe=new JDialog((Frame)parentDialog);
			} else {
				rframe=new JDialog();
			}
		} else {
			rframe=new JDialog();
		}
		
		rframe.setTitle("Forschermaske");
		
		ResearchMainPanel rp = new ResearchMainPanel(pf);
		rp.setConfig(conf);
		
		rframe.getContentPane().add(rp);
		rframe.setSize(800,600);

        //Center the window
        SwingUtil.centerWindow(rframe);
		// With DISPOSE_ON_CLOSE the dialog's resources are released when the user closes it.
		rframe.setDefaultCloseOperation(defaultCloseOperation);
		rframe.setModal(true);
		// Because the dialog is modal, this call blocks the caller until the window is closed.
		rframe.setVisible(true);
	}
}
