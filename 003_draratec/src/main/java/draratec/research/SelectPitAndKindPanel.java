package draratec.research;

import entity.AnswerScalePoint;
import entity.PIT;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;

import persister.PITPersister;
import persister.PersisterFactory;

import ralritix.FGSettings;

/**
 * Custom panel for special selection of pit and kinds.
 */
public class SelectPitAndKindPanel extends FGPanel {

	// dialog components	
	private ButtonGroup allAnyButtonGroup = new ButtonGroup();
	private JPanel kindPanel = null;
	private JLabel kindHeaderLabel = null;
	private JPanel pitPanel = null;
	private JLabel pitHeaderLabel = null;
	private JScrollPane jScrollPane = null;
	private JList pitList = null;
	private JScrollPane jScrollPane2 = null;
	private JList kindList = null;
	
	/**
	 * Passes a null persister factory, so setConfig leaves both lists empty instead of querying.
	 */
	public  SelectPitAndKindPanel() {
		this(null);
	}	

	public  SelectPitAndKindPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method gives the config on which this panel operates to the panel.
	 * All the field values must be adjusted here.
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		// The cast throws ClassCastException unless the config is a ResearchConfigDetails.
		ResearchConfigDetails conf = (ResearchConfigDetails)config;
		// Both lists start empty so that without a persister factory the JLists are still filled,
		// just with nothing.
		List<AnswerScalePoint> diagnosesKindList = new ArrayList<AnswerScalePoint>();
		List<PIT> diagnosesPitList = new ArrayList<PIT>();
		PersisterFactory pf = getPersisterFactory();
		if( pf != null ) {
			FGSettings currentSettings = FGSettings.getInstance();
			int diagTestNo = currentSettings.getDiagnosisTestNo();
			diagnosesKindList = pf.getAnswerScalePointPersister().retrieveAllOfScaleNo(diagTestNo, currentSettings.getDiagnosisKindAnswerScaleNo());
			// Time points come only from sessions that have diagnoses; the first argument is
			// passed as null.
			diagnosesPitList = ((PITPersister)pf.getPersister(PIT.class)).retrieveAllRelevant(null, PITPersister.getJoin4SessionsWithDiagnoses());
		}
		// Each list gets its items and then the stored selection from the config; the kind list is
		// filled first.
		setListAndSelections(getKindList(), diagnosesKindList, conf.tmpDiagnosisKind);
		setListAndSelections(getPitList(), diagnosesPitList, conf.tmpDiagnosisPit);
	}
	
	/**
	 * This method takes the values from the user interface and returns a set of config details.
	 */
	public CommonConfigDetails getConfig() {
		ResearchConfigDetails conf = (ResearchConfigDetails)super.getConfig();
		// the stored selections are only replaced if both lists have a selection
		if( !getKindList().isSelectionEmpty() && !getPitList().isSelectionEmpty() ) {
			conf.tmpDiagnosisKind.clear();
			// The stored lists are cleared and refilled in place rather than reassigned, so other
			// holders of the same list objects see the new selection.
			conf.tmpDiagnosisKind.addAll(getSelectedKindListElements());
			conf.tmpDiagnosisPit.clear();
			conf.tmpDiagnosisPit.addAll(getSelectedPitListElements());
		}
		return conf;	
	}
	
	/**
	 * This check if field enties are ok and if not returns a user readable error message.
	 * If all is ok return null;
	 */
	public String checkValuesValid() {
		// Messages are appended, so several problems are reported together, one per line.
		String s = "";
		if( getKindList().getSelectedIndex() == -1) {
			s += "Keine Diagnoseart gew\u00E4hlt!\n";
		}

		// getSelectedIndex returns -1 when nothing is selected.
		if( getPitList().getSelectedIndex() != -1) {
			// check for category selected instead of pit
			for( Object pit : getPitList().getSelectedValues() ) {
				// An entry with dbTypID 0 is rejected as a category; the loop stops at the first
				// one so the message appears once.
				if( ((PIT)pit).dbTypID == 0 ) {
					s += "Kategorieauswahl nicht m\u00F6glich. Bitte nur Sitzungstypen w\u00E4hlen!\n";
					break;
				}
			}
			
		} else {
			s += "Kein Zeitpunkt gew\u00E4hlt!\n";
		}
		
		// An empty message string means every check passed, and the method returns null.
		return s.equals("") ? null : s;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		// The kind panel sits in row 3 below the pit panel in row 0; weighty 0.1 against 0.9 gives
		// most spare height to the pit list.
		gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints11.weighty = 0.1;
		gridBagConstraints11.weightx = 0.25;
		gridBagConstraints11.insets = new java.awt.Insets(0,0,0,7);
		gridBagConstraints11.gridy = 3;
		// gridBagConstraints10 and gridBagConstraints4 are built but never passed to add.
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = java.awt.GridBagConstraints.RELATIVE;
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.weightx = 0.25;
		gridBagConstraints6.weighty = 0.9;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints6.insets = new java.awt.Insets(0,0,0,7);
		gridBagConstraints6.gridy = 0;
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = java.awt.GridBagConstraints.RELATIVE;
		gridBagConstraints4.gridy = java.awt.GridBagConstraints.RELATIVE;
		this.setLayout(new java.awt.GridBagLayout());
		this.setSize(new java.awt.Dimension(610,362));
		this.add(getKindPanel(), gridBagConstraints11);
		this.add(getPitPanel(), gridBagConstraints6);
	}

	/**
	 * This method initializes kindPanel	
	 * 
	 * @return javax.swing.JPanel	
	 */
	private JPanel getKindPanel() {
		if (kindPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
			gridBagConstraints3.gridx = 4;
			gridBagConstraints3.gridy = 2;
			// The header label is created here, so it exists only after the first call.
			kindHeaderLabel = new JLabel();
			kindHeaderLabel.setText("Art:");
			kindPanel = new JPanel();
			kindPanel.setLayout(new BorderLayout());
			kindPanel.add(kindHeaderLabel, BorderLayout.NORTH);
			kindPanel.add(getJScrollPane2(), BorderLayout.CENTER);
		}
		return kindPanel;
	}

	/**
	 * This method initializes pitPanel	
	 * 
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPitPanel() {
		if (pitPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
			gridBagConstraints2.gridx = java.awt.GridBagConstraints.RELATIVE;
			gridBagConstraints2.gridy = java.awt.GridBagConstraints.RELATIVE;
			pitHeaderLabel = new JLabel();
			pitHeaderLabel.setText("Zeitpunkt:");
			pitHeaderLabel.setDisplayedMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			pitPanel = new JPanel();
			pitPanel.setLayout(new BorderLayout());
			pitPanel.add(pitHeaderLabel, BorderLayout.NORTH);
			pitPanel.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return pitPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getPitList());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes pitList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getPitList() {
		if (pitList == null) {
			pitList = new JList();
		}
		return pitList;
	}

	/**
	 * Returns selected pit's as list.
	 * @return a list of selected pit's
	 */
	private List<PIT> getSelectedPitListElements() {
		// The cast to PIT fails with ClassCastException if the list holds anything else.
		JList pl = getPitList();
		Object[] selArray = pl.getSelectedValues();
		List<PIT> selList = new ArrayList<PIT>();
		
		for( Object elem : selArray ) {
			selList.add((PIT)elem);
		}
		return selList;
	}
	
	/**
	 * This method initializes jScrollPane2	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getKindList());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes kindList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getKindList() {
		if (kindList == null) {
			kindList = new JList();
		}
		return kindList;
	}

	/**
	 * Returns list of selected kind's as list.
	 * @return list of selected kind's
	 */
	private List<AnswerScalePoint> getSelectedKindListElements() {
		// The cast to AnswerScalePoint fails with ClassCastException if the list holds anything
		// else.
		JList kl = getKindList();
		Object[] selArray = kl.getSelectedValues();
		List<AnswerScalePoint> selList = new ArrayList<AnswerScalePoint>();
		
		for( Object elem : selArray ) {
			selList.add((AnswerScalePoint)elem);
		}
		return selList;
		
	}
}
