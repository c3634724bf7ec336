/*
 * Swing panel that lets a user pick descriptive data for a research output and turns that choice
 * into Variable objects. initialize lays out a headline, an info label, a read-only text area in a
 * scroll pane, a select button and a hidden radio button in a GridBagLayout. Clicking either the
 * button or the text area opens SelectDescriptiveDataPanel through showDetailPanel. setConfig
 * casts the config to ResearchConfigDetails and shows its descriptive data string in the text
 * area. getNewVariables reads the selected categories and diagnosis filters from that same config,
 * so a config must be set before it is called, and a persister factory is needed whenever
 * diagnoses are selected.
 */
package draratec.research;

import entity.AnswerScalePoint;
import entity.PIT;
import entity.Test;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;

import persister.PITPersister;
import persister.PersisterFactory;
import persister.PersisterFactory2;

public class ChooseDescriptiveVariablesPanel extends FGPanel {

	// #################################################################
	// Felder
	// #################################################################

	private JLabel ChooseVariablesHeadline = null;
	private ButtonGroup dataTypeBG = new ButtonGroup();
	private ButtonGroup subscaleBG = new ButtonGroup();
	private ButtonGroup sampleBG = new ButtonGroup();
	private JButton descriptiveDataSelectButton = null;
	private JTextArea descriptiveDataTextArea = null;
	private JScrollPane jScrollPane = null;
	private JLabel infoTextLabel = null;
	private JRadioButton rawAllNodesRadioButton = null;

	// #################################################################
	// Konstruktoren
	// #################################################################

	public ChooseDescriptiveVariablesPanel() {
		// Delegates with a null persister factory, so dbSpecificSettings skips its call.
		this(null);
	}

	public ChooseDescriptiveVariablesPanel(PersisterFactory persisterFactory) {
		super(persisterFactory);
		// initialize builds and adds every component; the lazy getters it calls create each widget
		// exactly once.
		this.initialize();
		this.dbSpecificSettings();
	}

	// #################################################################
	// Methoden
	// #################################################################

	/**
	 * Sets some db specific settings.
	 */
	private void dbSpecificSettings() {
		// Guards the call so a panel built without a persister factory does not throw here.
		if(this.getPersisterFactory()!= null) {
			this.getPersisterFactory().isPostgreSql();
		}
	}
	
	/**
	 * Returns a list of variables to be added for the ResearchConfigDetails object
	 * as defined by the values of this panel.
	 * @return list of variables to be added
	 */
	public List<Variable> getNewVariables() {
		List<Variable> result = new ArrayList<Variable>();
		ResearchConfigDetails conf = getConfig();

		// Descriptive data.
		int newVariableCount = 0;

		// One plain variable is produced per selected category, except patientDiagnoses, which is
		// expanded further below.
		newVariableCount = conf.tmpDescriptiveDataList.size();

		PIT singlePIT = null;

		
		// The list holds a single null entry, so the outer loop runs exactly once and its loop
		// variable is never read.
		List sessionList = new ArrayList();
		sessionList.add(null);
		for(Object session : sessionList) {
			for (int varCounter = 0; varCounter < newVariableCount; varCounter++) {
				Variable variable = new Variable();
	
				variable.dataType = Variable.DataType.descriptive;
				variable.descriptiveDataCategory = conf.tmpDescriptiveDataList
						.get(varCounter);
				// Ordinary descriptive variables do not depend on a session, unlike the diagnosis
				// variables built below.
				variable.counter.countType = CountType.sessionIndependent;
				
				// Diagnoses are expanded into one variable each for diagnosis, severity and reliability.
				if(variable.descriptiveDataCategory == Variable.DescriptiveDataCategory.patientDiagnoses) {

					// Every selected diagnosis kind is crossed with every selected PIT, giving one
					// block of variables per pair.
					List<AnswerScalePoint> kinds = conf.tmpDiagnosisKind;
					List<PIT> pits = conf.tmpDiagnosisPit;

					for(AnswerScalePoint kind : kinds) {
						for(PIT pit : pits) {

							// Maximum number.
							int numsOfDiags = ((PITPersister)getPersisterFactory().getPersister(PIT.class)).getMaxCount4Diagnoses(
								kind, pit
							);							
							// The counter is 1-based and runs up to the largest diagnosis count
							// the persister reports for this kind and PIT; a count of 0 adds
							// nothing. Example: 2 kinds, 1 PIT and a maximum of 3 give 2 × 1 × 3 ×
							// 3 = 18 variables.
							for(int i = 1; i <= numsOfDiags; i++) {
								// j selects the category for the diagnosis at position i: 0 for
								// the diagnosis itself, 1 for its severity and 2 for its
								// reliability, so each position yields three adjacent variables.
								for(int j = 0; j < 3; j++) {
									Variable diagVariable = new Variable();
									
									diagVariable.test = null;
									diagVariable.dataType = Variable.DataType.descriptive;
									
									// Diagnosis variables are tied to the PIT's uncounted session,
									// with session number 0.
									diagVariable.counter.countType = CountType.uncountedSession;
									diagVariable.counter.noOfSession = 0;
									diagVariable.counter.pitOfSession = pit;
									
									diagVariable.descDiagCounter = i;
			
									// The scale value is cast to int, so any fractional part is
									// dropped.
									diagVariable.descDiagKind = (int)kind.dbScaleValue;
									diagVariable.descDiagPit = pit;
									
									switch(j) {
									case 0:
										diagVariable.descriptiveDataCategory = Variable.DescriptiveDataCategory.patientDiagnoses;		
										break;
									case 1:
										diagVariable.descriptiveDataCategory = Variable.DescriptiveDataCategory.patientDiagnosisSeverity;
										break;
									case 2:
										diagVariable.descriptiveDataCategory = Variable.DescriptiveDataCategory.patientDiagnosisReliability;
										break;  
									}
									result.add(diagVariable);
									
								}
								
							}
						}
					}
					
					// Clearing the placeholder keeps the generic patientDiagnoses variable out of
					// the result; only the expanded variables are added.
					variable = null;
				}

				if (variable != null) {
					result.add(variable);
				}
			}
		}

		return result;
	}


	/**
	 * Returns the PITs relevant to sessions of the given test; this requires the factory to be a
	 * PersisterFactory2, otherwise the cast throws.
	 */
	private List<PIT> getAllPits(Test test) {
		PITPersister pitPersister = ((PersisterFactory2)getPersisterFactory()).getPITPersister();
		List<PIT> pits = pitPersister.retrieveAllRelevant(null, PITPersister.getJoin4SessionsWithTest(test));

		// Drops untyped PITs and replaces counted PITs by one copy per session number.
		ListIterator<PIT> iter = pits.listIterator();
		while (iter.hasNext()) {
			PIT pit = iter.next();
			// PITs with type id 0 are removed.
			if (pit.dbTypID == 0) {
				iter.remove();
			} else if (pit.dbWithCounter) {
				iter.remove();
				List<Number> sessionNumbers = pitPersister
						.retrieveAllSessionNumbers(test, pit);
				for (Number sessionNum : sessionNumbers) {
					PIT countedPit = pit.clone();
					countedPit.dbNumberOfCountedSession = sessionNum
							.intValue();
					// ListIterator.add inserts before the cursor, so the loop does not visit the
					// new clones again.
					iter.add(countedPit);
				}
			}
		}

		return pits;
	}
	
	
	/**
	 * This method initializes this
	 */
	private void initialize() {

		final GridBagConstraints rawAllNodesConstraints = new GridBagConstraints();
		// Column 2, row 8; this component is hidden, so the row stays empty on screen.
		rawAllNodesConstraints.gridx = 2;
		rawAllNodesConstraints.anchor = GridBagConstraints.WEST;
		rawAllNodesConstraints.fill = GridBagConstraints.HORIZONTAL;
		rawAllNodesConstraints.gridy = 8;

		final GridBagConstraints infoTextConstraints = new GridBagConstraints();
		infoTextConstraints.gridx = 0;
		infoTextConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The info text spans four columns directly below the headline in row 0.
		infoTextConstraints.gridwidth = 4;
		infoTextConstraints.insets = new Insets(3, 0, 7, 0);
		infoTextConstraints.gridy = 1;

		this.infoTextLabel = new JLabel();
		this.infoTextLabel
				.setText("<html><i>"
						+ "In dieser Maske k\u00F6nnen Sie deskriptive Daten als Variablen zu Ihrer Forscherausgabe hinzuf\u00FCgen. "
						+ "</i></html>");

		final GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
		scrollPaneConstraints.fill = GridBagConstraints.BOTH;
		scrollPaneConstraints.gridy = 5;
		// Both weights are 1, so the scroll pane takes up any extra space as the panel grows.
		scrollPaneConstraints.weightx = 1.0D;
		scrollPaneConstraints.weighty = 1.0D;
		scrollPaneConstraints.insets = new Insets(0, 18, 0, 0);
		scrollPaneConstraints.gridwidth = 2;
		scrollPaneConstraints.gridx = 2;

		final GridBagConstraints selectButtonConstraints = new GridBagConstraints();
		// The button sits in column 4 of row 5, to the right of the scroll pane, which spans
		// columns 2 and 3.
		selectButtonConstraints.gridx = 4;
		selectButtonConstraints.gridy = 5;

		final GridBagConstraints spareConstraints = new GridBagConstraints();
		spareConstraints.fill = GridBagConstraints.HORIZONTAL;
		spareConstraints.gridy = 1;
		spareConstraints.weightx = 1.0D;
		spareConstraints.anchor = GridBagConstraints.WEST;
		spareConstraints.gridx = 2;

		final GridBagConstraints spareWideConstraints = new GridBagConstraints();
		spareWideConstraints.gridx = 1;
		spareWideConstraints.gridwidth = 3;
		spareWideConstraints.weightx = 1.0D;
		spareWideConstraints.weighty = 1.0D;
		spareWideConstraints.fill = GridBagConstraints.BOTH;
		spareWideConstraints.insets = new Insets(0, 21, 0, 0);
		spareWideConstraints.gridy = 6;

		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridy = 0;

		this.ChooseVariablesHeadline = new JLabel();
		this.ChooseVariablesHeadline.setText("Variablenauswahl");
		this.setLayout(new GridBagLayout());
		// Sets only the initial size; the GridBagLayout decides where each child goes.
		this.setSize(868, 627);
		this.add(this.ChooseVariablesHeadline, gridBagConstraints);
		this.add(this.getDescriptiveDataSelectButton(),
				selectButtonConstraints);
		this.add(this.getJScrollPane(), scrollPaneConstraints);
		this.add(this.infoTextLabel, infoTextConstraints);
		this.add(this.getRawAllNodesRadioButton(), rawAllNodesConstraints);
	}

	// #################################################################
	// Getter/Setter.
	// #################################################################

	@Override
	public void setConfig(CommonConfigDetails config) {
		// The superclass stores the config first, so getConfig returns the new object from now on.
		super.setConfig(config);


        // A config that is not a ResearchConfigDetails makes this cast throw ClassCastException.
        final ResearchConfigDetails conf = (ResearchConfigDetails) config;

        this.getDescriptiveDataTextArea().setText(
		            conf.getTmpDescriptiveDataListString());
	}
	
	@Override
	public ResearchConfigDetails getConfig() {
		// Narrows the return type so callers such as getNewVariables can read the
		// research-specific fields without casting.
		final ResearchConfigDetails conf = (ResearchConfigDetails) super
				.getConfig();

		
		return conf;
	}

	/**
	 * Shows the panel for defining the measure points in time.
	 */
	protected void showSelectMeasurePointInTime() {
		// Opens MeasureTimePanel as a detail panel with the shared persister factory.
		this.showDetailPanel(
				new MeasureTimePanel(this.getPersisterFactory()),
				"Messzeitpunkte festlegen");
	}

	/**
	 * This method initializes descriptiveDataSelectButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDescriptiveDataSelectButton() {
		// Created lazily; later calls return the same button, so the listener is registered only
		// once.
		if (this.descriptiveDataSelectButton == null) {
			this.descriptiveDataSelectButton = new JButton();
			this.descriptiveDataSelectButton
					.setText("Deskriptive Daten w\u00E4hlen...");
			this.descriptiveDataSelectButton
					.addActionListener(new java.awt.event.ActionListener() {
						@Override
						public void actionPerformed(java.awt.event.ActionEvent e) {
							showSelectDescriptiveDataPanel();
						}
					});
		}

		return this.descriptiveDataSelectButton;
	}

	/**
	 * Shows the panel for selecting the descriptive data.
	 */
	protected void showSelectDescriptiveDataPanel() {
		// A fresh selection panel is built on each call, sharing this panel's persister factory.
		this.showDetailPanel(new SelectDescriptiveDataPanel(this
				.getPersisterFactory()), "Deskriptive Daten w\u00E4hlen");
	}

	/**
	 * This method initializes descriptiveDataTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getDescriptiveDataTextArea() {
		if (this.descriptiveDataTextArea == null) {
			this.descriptiveDataTextArea = new JTextArea();
			// The user cannot edit the text; it only mirrors the config string set in setConfig.
			this.descriptiveDataTextArea.setEditable(false);
			this.descriptiveDataTextArea.setLineWrap(true);
			this.descriptiveDataTextArea.setWrapStyleWord(true);
			// A click on the text area opens the same selection panel as the button.
			this.descriptiveDataTextArea.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {

					showSelectDescriptiveDataPanel();
				}

			});
		}
		return this.descriptiveDataTextArea;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (this.jScrollPane == null) {
			this.jScrollPane = new JScrollPane();
			// The text area is the scroll pane's view, so long selection lists scroll instead of
			// stretching the layout.
			this.jScrollPane.setViewportView(this.getDescriptiveDataTextArea());
		}
		return this.jScrollPane;
	}

	// #################################################################
	// Implementierungen der Methoden zur Konfigurationsbeschreibung.
	// #################################################################

	/**
	 * @see draratec.FGPanel#checkValuesValid()
	 */
	@Override
	public String checkValuesValid() {
		// Adds no checks of its own and returns the superclass's message unchanged.
		String message = super.checkValuesValid();

		return message;
	}

	/**
	 * This method initializes rawAllNodesRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRawAllNodesRadioButton() {
		if (this.rawAllNodesRadioButton == null) {
			this.rawAllNodesRadioButton = new JRadioButton();
			this.rawAllNodesRadioButton.setText("Rohwerte - alle Knoten");
			// The button is created disabled and invisible, so it takes a grid slot but is not
			// shown or usable.
			this.rawAllNodesRadioButton.setEnabled(false);
			this.rawAllNodesRadioButton.setVisible(false);
		}
		return this.rawAllNodesRadioButton;
	}

} // @jve:decl-index=0:visual-constraint="10,10"
