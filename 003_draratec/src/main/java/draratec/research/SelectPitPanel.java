/*
 * Lets the user pick a time point (PIT) from those joined to sessions with diagnoses, and moves
 * that choice between the list and a ResearchConfigDetails. setConfig fills the list from the
 * persister factory when there is one and then preselects the PIT stored in
 * conf.constraints.tmpDiagnosesPit. getConfig writes the current selection back, or null when
 * nothing is selected. Components are built lazily by their getters, and initialize, called once
 * from the constructor, stacks the time point panel above a second panel in a grid.
 */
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
 * Custom panel for selection of a pit.
 */

public class SelectPitPanel extends FGPanel {

	// dialog components	
	private ButtonGroup allAnyButtonGroup = new ButtonGroup();
	private JPanel kindPanel = null;
	private JPanel pitPanel = null;
	private JLabel pitHeaderLabel = null;
	private JScrollPane jScrollPane = null;
	private JList pitList = null;
	private JScrollPane jScrollPane2 = null;
	
	public  SelectPitPanel() {
		// Passes a null persister factory; setConfig skips the persister calls when
		// getPersisterFactory returns null and then shows an empty list.
		this(null);
	}	

	public  SelectPitPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method gives the config on which this panel operates to the panel.
	 * All the field values must be adjusted here.
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		// The cast requires a ResearchConfigDetails; any other config type throws a
		// ClassCastException here.
		ResearchConfigDetails conf = (ResearchConfigDetails)config;
		List<AnswerScalePoint> diagnosesList = new ArrayList<AnswerScalePoint>();
		// Starts as an empty list so that, without a factory, setListData below still receives an
		// array and empties the list.
		List<PIT> diagnosesPitList = new ArrayList<PIT>();
		PersisterFactory pf = getPersisterFactory();
		if( pf != null ) {
			FGSettings currentSettings = FGSettings.getInstance();
			int diagTestNo = currentSettings.getDiagnosisTestNo();
			diagnosesList = pf.getAnswerScalePointPersister().retrieveAllOfScaleNo(diagTestNo, currentSettings.getDiagnosisAnswerScaleNo());
			diagnosesPitList = ((PITPersister)pf.getPersister(PIT.class)).retrieveAllRelevant(null, PITPersister.getJoin4SessionsWithDiagnoses());
		}
		// setListData installs a new model, which drops any earlier selection, so the stored PIT
		// can only be selected after this call.
		getPitList().setListData(diagnosesPitList.toArray());
		// The second argument scrolls the list to the selected entry. The match uses equals
		// against the list entries; a null or unmatched stored PIT leaves the list with no
		// selection.
		getPitList().setSelectedValue(conf.constraints.tmpDiagnosesPit, true);
		
	}
	
	/**
	 * This method takes the values from the user interface and returns a set of config details.
	 */
	public CommonConfigDetails getConfig() {
		ResearchConfigDetails conf = (ResearchConfigDetails)super.getConfig();
		// An empty selection writes null, so clearing the list also removes a PIT stored earlier.
		if(getPitList().isSelectionEmpty()) {
			conf.constraints.tmpDiagnosesPit = null;
		} else {
			// getSelectedValue returns the entry at the lowest selected index, so if several rows
			// are selected only that one is kept.
			conf.constraints.tmpDiagnosesPit = (PIT)getPitList().getSelectedValue();
		}
		return conf;	
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
		// Both panels use weighty 0.3 with fill BOTH, so they split extra height equally; the pit
		// panel sits in row 0, the other panel in row 3.
		gridBagConstraints11.weighty = 0.3;
		gridBagConstraints11.weightx = 0.25;
		gridBagConstraints11.insets = new java.awt.Insets(0,0,0,7);
		gridBagConstraints11.gridy = 3;
		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = java.awt.GridBagConstraints.RELATIVE;
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.weightx = 0.25;
		gridBagConstraints6.weighty = 0.3;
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
		// Built once; later calls return the same panel, which holds only the second scroll pane.
		if (kindPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
			gridBagConstraints3.gridx = 4;
			gridBagConstraints3.gridy = 2;
			kindPanel = new JPanel();
			kindPanel.setLayout(new BorderLayout());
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
			// The header label sits above the scrolling time point list.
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
			// Created with the default model; setConfig replaces its data on every call.
			pitList = new JList();
		}
		return pitList;
	}

	/**
	 * This method initializes jScrollPane2	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
		}
		return jScrollPane2;
	}
	
}
