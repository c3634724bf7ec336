/*
 * Lets the user choose measurement time points from the session PITs of the test stored in the
 * config. setConfig hands the config to the base panel, reloads the list for conf.tmpSelectedTest
 * through a PITPersister, and then reselects the PITs kept in conf.tmpMeasurePointPIT. getConfig
 * writes the list's current selection back into that field. The list must use a DefaultListModel
 * and the factory must be a PersisterFactory2, because refreshSessionList casts both. Two buttons
 * below the list select every session or clear the selection.
 */
package draratec.research;

import entity.PIT;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;

import persister.PITPersister;
import persister.PersisterFactory;
import persister.PersisterFactory2;

/**
 * This is a panel which enables the user to select sessions.
 */
public class SelectSessionPanel extends FGPanel {
	
	// GUI components
	private JLabel selectSessionHeadline = null;
	private JLabel sessionLabel = null;
	private JScrollPane sessionTableScrollPane = null;
	private JList sessionList = null;
	private JButton allSessionsButton = null;
	private JPanel buttonPanel = null;
	private JButton noSessionsButton = null;

	
	/**
	 * Creates the panel working with the given persister factory.
	 */
	public SelectSessionPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * This method is for intializing the current field contents.
	 */
	private void initFieldValues() {
		// This reads the stored config directly, so its saved time points are left as they are.
		ResearchConfigDetails conf = (ResearchConfigDetails)super.getConfig();
		// When the base panel returns no config, the list keeps its old entries.
		if( conf != null ) {
			refreshSessionList(conf);
		}
	}
	
	/**
	 * Retrieve the sessions for the selected test appropriatly
	 * @param conf the configDetails the panel works with
	 */
	private void refreshSessionList(ResearchConfigDetails conf) {
		// Needs a non-null PersisterFactory2; a null factory throws a NullPointerException, and
		// another factory type throws a ClassCastException.
		PITPersister pp = (PITPersister)((PersisterFactory2)getPersisterFactory()).getPersister(PIT.class);
		// Reads the field directly; it is already set because initialize reaches getSessionList
		// through getSessionTableScrollPane.
		DefaultListModel model = (DefaultListModel)sessionList.getModel();
		// Emptied first so entries of a previously selected test do not remain next to the new
		// ones.
		model.clear();
		List<PIT> sessionPITs =  pp.retrieveAllRelevant(null, PITPersister.getJoin4SessionsWithTest(conf.tmpSelectedTest), conf.tmpSelectedTest);
		for( PIT pit : sessionPITs ) {
			model.addElement(pit);
		}
	}
	
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		// The reload must come before the selection is restored: clearing the model removes the
		// selection of the removed rows, so a selection set earlier would be lost.
		initFieldValues();
		ResearchConfigDetails conf = (ResearchConfigDetails)config;
		JList sl = getSessionList();
		// Cleared before adding, so only the stored PITs end up selected.
		sl.clearSelection();
		addListSelection(sl, conf.tmpMeasurePointPIT);
		}
	
	public CommonConfigDetails getConfig() {
		ResearchConfigDetails conf = (ResearchConfigDetails)super.getConfig();
		JList sl = getSessionList();
		// Replaces the stored time points with the list's current selection.
		conf.tmpMeasurePointPIT = getListSelection(sl);
		return conf;
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		// Headline in row 0 and button panel in row 2 both span two columns and are left aligned;
		// the label (column 0) and list (column 1) share row 1.
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints5.gridy = 2;
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints11.weighty = 1.0;
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 1;
		// Weights of 1.0 give the scroll pane all extra width and height.
		gridBagConstraints11.weightx = 1.0;
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		sessionLabel = new JLabel();
		sessionLabel.setText("Sitzungen:");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(5,5,5,5);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridx = 0;
		this.setLayout(new java.awt.GridBagLayout());
		selectSessionHeadline = new JLabel();
		selectSessionHeadline.setText("Bitte w\u00E4hlen Sie die gew\u00FCnschten Messzeitpunkte:");
		this.add(selectSessionHeadline, gridBagConstraints);
		this.add(sessionLabel, gridBagConstraints1);
		this.add(getSessionTableScrollPane(), gridBagConstraints11);
		this.add(getButtonPanel(), gridBagConstraints5);
	}

	/**
	 * This method initializes sessionTableScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getSessionTableScrollPane() {
		if (sessionTableScrollPane == null) {
			sessionTableScrollPane = new JScrollPane();
			sessionTableScrollPane.setViewportView(getSessionList());
		}
		return sessionTableScrollPane;
	}

	/**
	 * This method initializes sessionList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getSessionList() {
		if (sessionList == null) {
			// Must be a DefaultListModel, since refreshSessionList casts the model to that type to
			// clear and fill it.
			sessionList = new JList(new DefaultListModel());
		}
		return sessionList;
	}

	/**
	 * This method initializes allSessionsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAllSessionsButton() {
		if (allSessionsButton == null) {
			allSessionsButton = new JButton();
			allSessionsButton.setText("Alle Sitzungen");
			allSessionsButton.setEnabled(false);
			allSessionsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JList sl = getSessionList();
					// Guards the empty case, where the interval would run from 0 to -1. With 4
					// sessions it selects indices 0 to 3.
					if( sl.getModel().getSize() > 0 ) {
						sl.setSelectionInterval(0, sl.getModel().getSize()-1);
					}
				}
			});
		}
		return allSessionsButton;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
			gridBagConstraints2.gridx = java.awt.GridBagConstraints.RELATIVE;
			gridBagConstraints2.gridy = java.awt.GridBagConstraints.RELATIVE;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new java.awt.GridBagLayout());
			buttonPanel.add(getAllSessionsButton(), gridBagConstraints2);
			// Fresh default constraints place this button in the next cell to the right of the
			// first button.
			buttonPanel.add(getNoSessionsButton(), new java.awt.GridBagConstraints());
		}
		return buttonPanel;
	}

	/**
	 * This method initializes noSessionsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getNoSessionsButton() {
		if (noSessionsButton == null) {
			noSessionsButton = new JButton();
			noSessionsButton.setText("Keine Sitzungen");
			noSessionsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Leaves the entries in place and only deselects them.
					getSessionList().clearSelection();
				}
			});
		}
		return noSessionsButton;
	}

}
