/*
 * Waits on its own thread for a frame or dialog to close, polling its visibility every 100 ms. The
 * constructors cover each mix of watched window (frame or dialog) and parent (frame or dialog).
 * When a frame is watched, the subtests are captured before waiting. Afterwards the code deals
 * with records still named "Neuer Test", compares the subtests with the captured ones and reloads
 * the parent list. In every case the session's test-tree-open flag is cleared at the end.
 */
package syvelix;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ralritix.TestDesigner;

public class AmbOS_ThreadToWait implements Runnable {
	
	private AmbOS_Session currentSession;

	/**
	 * Exactly one of frame and dialog is set by each constructor; run relies on this to choose its
	 * branch.
	 */
	JFrame frame = null;
	JDialog dialog = null;
	int testNo = 0;
	AmbOS_Dialog parentDialog;
	JFrame parentFrame = null;
	AmbOS_Test test = null;
	/**
	 * Snapshot of the subtests taken before the edit; it stays empty when no test is given.
	 */
	Vector subTests = new Vector();
	
	public AmbOS_ThreadToWait(JFrame frameToWait, JFrame parent, AmbOS_Session session, AmbOS_Test testToEdit ) {
		this.frame = frameToWait;
		this.parentFrame = parent;
		this.currentSession = session;
		this.test = testToEdit;
	}
	
	public AmbOS_ThreadToWait(JDialog diaogToWait, JFrame parent, AmbOS_Session session, AmbOS_Test testToEdit ) {
		this.dialog = diaogToWait;
		this.currentSession = session;
		this.parentFrame = parent;
		this.test = testToEdit;
	}
	
	public AmbOS_ThreadToWait(JFrame frameToWait, AmbOS_Dialog parent, AmbOS_Session session, AmbOS_Test testToEdit ) {
		this.frame = frameToWait;
		this.parentDialog = parent;
		this.currentSession = session;
		this.test = testToEdit;
	}
	
	public AmbOS_ThreadToWait(JDialog diaogToWait, AmbOS_Dialog parent, AmbOS_Session session, AmbOS_Test testToEdit ) {
		this.dialog = diaogToWait;
		this.currentSession = session;
		this.parentDialog = parent;
		this.test = testToEdit;
	}

	
	/**
	 * Polls until the watched window is closed, then runs the follow-up checks; only the
	 * frame case runs them.
	 */
	public void run()  {
		if(this.frame != null){
			if(this.test != null){
				// The snapshot must be taken before the wait loop so that checkSubTestsFormels can
				// compare against the state before the edit.
				subTests = test.getSubtests(currentSession);
			}
			while (this.frame.isVisible()){
				try { Thread.sleep(100); } catch (InterruptedException e) { }
			}
			doAfter();
			checkSubTestsFormels();
			reload();
		}else{
			while (this.dialog.isVisible()){
				try { Thread.sleep(100); } catch (InterruptedException e) { }
			}
		}
		// Cleared after either branch, which also lets the idle-exit watchdog resume counting.
		this.currentSession.setIsTestbaumOpen(false);
		
		
	}
	
	/**
	 * Does nothing unless the parent is a questionnaire dialog, which includes every case where
	 * only a parent frame was given.
	 */
	void reload(){
		if(this.parentDialog instanceof AmbOS_FboegenDlg){
			((AmbOS_FboegenDlg) this.parentDialog).ladenAusDB();
		}
	}
	
	void doAfter(){
		// Takes the lowest-ID test whose name starts with "Neuer Test".
		AmbOS_DataSource ds = new AmbOS_DataSource(currentSession, "TEST", "*","TESTNAME LIKE 'Neuer Test%'","order by ID");
		Vector v = ds.getObjectArray();
		if(v.size() > 0){
			AmbOS_Test newTest = (AmbOS_Test)v.elementAt(0);
			Vector alleitems = newTest.getAllItems(this.currentSession);
			Vector alleKnoten = newTest.getAllNodes(this.currentSession);
			// A test with no items and no nodes is deleted; a test with content, or one whose
			// deletion fails, gets an error message and is reopened in the editor when the parent
			// allows it.
			if(alleitems.size() == 0 && alleKnoten.size() == 0){
				// Test hat Standard namen -> loeschen!
				if(!delete(newTest.getTest_nr())){
					JOptionPane.showMessageDialog(parentDialog, "Bitte geben Sie den Test eine g\u00FCltige Name!", "Ung\u00FClige Name \"Neuer Test\"", JOptionPane.ERROR_MESSAGE);
					if(this.parentDialog instanceof AmbOS_FboegenDlg){
						((AmbOS_FboegenDlg) this.parentDialog).editFragebogen(newTest);
					}
				}
				
			}else{
				
				JOptionPane.showMessageDialog(parentDialog, "Bitte geben Sie den Test eine g\u00FCltige Name!", "Ung\u00FClige Name \"Neuer Test\"", JOptionPane.ERROR_MESSAGE);
				if(this.parentDialog instanceof AmbOS_FboegenDlg){
					((AmbOS_FboegenDlg) this.parentDialog).editFragebogen(newTest);
				}
				
			}

		}
	}

	/**
	 * Returns false if either delete step throws; the exception is only printed.
	 */
	private boolean delete(Integer test_nr) {
		boolean ok = true;
		
		try{
			// Eintraeg aus ZPT_FB_BESCHREIBUNG loeschen
			String sql = "DELETE FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR=" + test_nr;
			
			currentSession.ds.executeCommand(sql, this.currentSession);
			
			TestDesigner.deleteTest(this.currentSession.getDbConnection(), test_nr.intValue());
			
		}catch(Exception ex){
			System.err.println("Fehler: " + ex);
			ok = false;
		}	
		
		return ok;
	}
	
	
	/**
	 * Shows at most one notice. A change in the number of subtests is reported first; otherwise
	 * subtests are compared pairwise by index.
	 */
	private void checkSubTestsFormels(){
		if(this.test != null){
			Vector subTestsAfterEdit = test.getSubtests(currentSession);
			if(this.subTests.size() != subTestsAfterEdit.size()){
				JOptionPane.showMessageDialog(this.parentDialog, "Es wurde Anzahl der Subtests geändert!\nSubtest-Werte müssen neu berechnet werden!", "Auswerteregel", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			for(int i = 0 ; i < subTests.size(); i++) {
				
				AmbOS_Subtest sbalt = (AmbOS_Subtest)subTests.elementAt(i);
				AmbOS_Subtest sbNeu = (AmbOS_Subtest)subTestsAfterEdit.elementAt(i);
				
				// When neither version uses "FORMEL" (compared in upper case), the evaluation rule
				// names are compared; otherwise the formula expressions are compared.
				if(!sbalt.getAuswertung().toUpperCase().equals("FORMEL") && !sbNeu.getAuswertung().toUpperCase().equals("FORMEL")){
					// Auswerteregel ist weder vorher noch nachher eine Formel
					if(!sbalt.getAuswertung().equals(sbNeu.getAuswertung())){
						JOptionPane.showMessageDialog(this.parentDialog, "Auswerteregel wurde von Subtest(s) geändert!\nSubtest-Werte müssen neu berechnet werden!", "Auswerteregel", JOptionPane.INFORMATION_MESSAGE);
						return;
					}	
				}else{
				// Auswerteregel ist vorher oder nachher eine Formel
					if(!sbalt.getEvalExpression().equals(sbNeu.getEvalExpression())){
						JOptionPane.showMessageDialog(this.parentDialog, "Auswerteregel wurde von Subtest(s) geändert!\nSubtest-Werte müssen neu berechnet werden!", "Auswerteregel", JOptionPane.INFORMATION_MESSAGE);
						return;
					}	
				}
			
			}
			
		}
	}

	
}
