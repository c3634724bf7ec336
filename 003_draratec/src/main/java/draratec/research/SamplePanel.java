/*
 * A Swing form edits the sample part of a research configuration: which patients form the sample
 * (all, those from a point in time, a number range, probands from a file, or a research number)
 * and whether all therapists or a chosen set are included. The constructor builds the components
 * through lazy getters in initialize() and then puts the radio buttons into two button groups, so
 * each group allows one choice. setConfig() copies a ResearchConfigDetails into the widgets, and
 * getConfig() reads the selected radios and their fields back into the config that FGPanel
 * returns. Typing into a value field or opening a chooser selects the matching radio first, so the
 * value entered is the one getConfig() records.
 */
package draratec.research;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.ResearchConfigDetails;
import draratec.config.Sample;

import persister.PersisterFactory;

public class SamplePanel extends FGPanel {

	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JRadioButton allPatientsButton = null;
	private JRadioButton allPatientsAfterPITButton = null;
	private JFormattedTextField patientPITField = null;
	private JRadioButton allPatientsByNosButton = null;
	private JLabel jLabel2 = null;
	private JTextField patientNo1Field = null;
	private JLabel jLabel3 = null;
	private JTextField patientNo2Field = null;
	private JRadioButton allTherapistsButton = null;
	private JRadioButton selectedTherapistsButton = null;
	private JRadioButton allProbandFromFileButton = null;
	private JButton selectFileButton = null;
	private JRadioButton allPatientsOfResearchNo = null;
	private JTextField patientResearchNoField = null;
	/**
	 * Holds the five patient-sample radios, so selecting one deselects the others; initBG() fills
	 * it once the buttons exist.
	 */
	private ButtonGroup samplePatientConstraintBG = new ButtonGroup();
	/**
	 * Holds the two therapist radios, "all" and "selected", which exclude each other the same way.
	 */
	private ButtonGroup sampleTherapistConstraintsBG = new ButtonGroup();
	private JTextField probandFileNameTextField = null;
	private JLabel patientHeaderLabel = null;
	private JLabel therapistsHeaderLabel = null;
	private JScrollPane jScrollPane = null;
	/**
	 * Shows the chosen therapist numbers as read-only text; a click on it opens the therapist
	 * selection.
	 */
	private JTextArea therapistsTextArea = null;
	private JButton selectTherapistsButton = null;
	private JPanel jPanel = null;	
	/**
	 * This is the default constructor
	 */
	public SamplePanel() {
		// Passes a null persister factory on to FGPanel.
		this(null);
	}

	/**
	 * Creates the panel using the given persister factory
	 */
	public SamplePanel(PersisterFactory pf) {
		super(pf);
		// initialize() must run before initBG(): the buttons are created by the getters it calls,
		// and until then the fields are still null.
		initialize();
		initBG();
	}

	/**
	 * Groups the radios into the two button groups; it reads the fields directly, so the getters
	 * must already have created the buttons.
	 */
	private void initBG() {
		samplePatientConstraintBG.add(allPatientsButton);
		samplePatientConstraintBG.add(allPatientsAfterPITButton);
		samplePatientConstraintBG.add(allPatientsByNosButton);
		samplePatientConstraintBG.add(allProbandFromFileButton);
		samplePatientConstraintBG.add(allPatientsOfResearchNo);		

		sampleTherapistConstraintsBG.add(allTherapistsButton);
		sampleTherapistConstraintsBG.add(selectedTherapistsButton);
	}

	/**
	 * Calls FGPanel's setConfig first, then expects a ResearchConfigDetails, so any other subtype
	 * fails the cast. Only the radio and field of the stored sample type are set; fields belonging
	 * to the other types keep their earlier text.
	 */
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		switch (conf.sample.sampleType) {
		case allPatients:
			allPatientsButton.setSelected(true);
			break;
		case allPatientsAfterPIT:
			allPatientsAfterPITButton.setSelected(true);
			patientPITField.setText(conf.sample.pointInTime);
			break;
		case allPatiensByNos:
			allPatientsByNosButton.setSelected(true);
			// Numbers become text by string concatenation, e.g. personNo1 12 shows as "12".
			patientNo1Field.setText("" + conf.sample.personNo1);
			patientNo2Field.setText("" + conf.sample.personNo2);
			break;
		case allProbandFromFile:
			allProbandFromFileButton.setSelected(true);
			probandFileNameTextField.setText(conf.sample.fileName);
			break;
		case allPatientsOfResearchNo:
			allPatientsOfResearchNo.setSelected(true);
			patientResearchNoField.setText("" + conf.sample.researchNo);
			break;
		}
		// An empty therapist list is shown as the all-therapists choice even when allTherapists is
		// false, and the text area is cleared in that case.
		if (conf.sample.allTherapists || conf.sample.therapistNos.isEmpty()) {
			allTherapistsButton.setSelected(true);
			therapistsTextArea.setText("");
		} else {
			selectedTherapistsButton.setSelected(true);
			// The numbers appear in the list's toString() form, as one string.
			therapistsTextArea.setText(conf.sample.therapistNos.toString());
		}
	}

	/**
	 * Starts from the config FGPanel returns and overwrites only what the selected radios decide.
	 * The ifs are independent, but the button groups let at most one patient radio and one
	 * therapist radio be selected, so at most one branch per group runs; if nothing in a group is
	 * selected, the values from super.getConfig() stay as they were.
	 */
	public CommonConfigDetails getConfig() {
		ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();

		if (allPatientsButton.isSelected())
			conf.sample.sampleType = Sample.SampleType.allPatients;
		if (allPatientsAfterPITButton.isSelected()) {
			conf.sample.sampleType = Sample.SampleType.allPatientsAfterPIT;
			// The masked text is stored as shown, dots included, e.g. typing 15032004 into the
			// mask gives "15.03.2004".
			conf.sample.pointInTime = patientPITField.getText();
		}
		if (allPatientsByNosButton.isSelected()) {
			conf.sample.sampleType = Sample.SampleType.allPatiensByNos;
			// string2int comes from FGPanel; both range ends are read only while this radio is
			// selected.
			conf.sample.personNo1 = string2int(patientNo1Field.getText());
			conf.sample.personNo2 = string2int(patientNo2Field.getText());
		}
		if (allProbandFromFileButton.isSelected()) {
			// Only the type is set; fileName is not read from the text field but left as
			// super.getConfig() returned it, since showChooseFileDialog() is where it is written.
			conf.sample.sampleType = Sample.SampleType.allProbandFromFile;
		}
		if (allPatientsOfResearchNo.isSelected()) {
			conf.sample.sampleType = Sample.SampleType.allPatientsOfResearchNo;
			conf.sample.researchNo = string2int(patientResearchNoField.getText());
		}		
		// Therapist numbers are not read from the text area here; only the all/selected flag is
		// written back.
		if (allTherapistsButton.isSelected())
			conf.sample.allTherapists = true;
		if (selectedTherapistsButton.isSelected())
			conf.sample.allTherapists = false;
		return conf;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Lays the panel out in a GridBagLayout: column 0 holds the headers and radios, column 2
		// the value fields (spanning columns 2 to 6 where wide) and column 7 the "Wählen..."
		// buttons. Rows used are 0, 2 to 5, 7, 9, 10 and 12 to 15; the skipped row numbers hold no
		// component, so GridBagLayout gives them no height.
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 2;
		gridBagConstraints15.gridwidth = 5;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.weightx = 0.0D;
		gridBagConstraints15.gridy = 7;
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 7;
		// Anchored north so the therapist button stays at the top of the tall list row instead of
		// centring beside it.
		gridBagConstraints14.anchor = GridBagConstraints.NORTH;
		gridBagConstraints14.gridy = 15;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		// The therapist list gets all extra height, as no other constraint sets weighty; the
		// 18-pixel left inset indents it under the radios, and spanning columns 0 to 6 leaves
		// column 7 for its button.
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.gridy = 15;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.weighty = 1.0;
		gridBagConstraints13.gridwidth = 7;
		gridBagConstraints13.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints13.gridx = 0;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints12.gridy = 12;
		therapistsHeaderLabel = new JLabel();
		therapistsHeaderLabel.setText("Therapeuten");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints11.gridy = 3;
		patientHeaderLabel = new JLabel();
		patientHeaderLabel.setText("Patienten");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.gridy = 9;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.gridwidth = 5;
		gridBagConstraints9.gridx = 2;
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		// With no fill and a west anchor, the research-number field keeps its five-column width at
		// the left of its cell instead of stretching.
		gridBagConstraints10.fill = GridBagConstraints.NONE;
		gridBagConstraints10.gridy = 10;
		gridBagConstraints10.weightx = 1.0D;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.gridx = 2;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.gridy = 10;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 7;
		gridBagConstraints7.gridy = 9;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.gridy = 9;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.gridy = 14;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridy = 13;
		jLabel3 = new JLabel();
		jLabel3.setText("bis Nr.");
		jLabel2 = new JLabel();
		jLabel2.setText("von Nr.");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridy = 7;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		// The point-in-time field likewise keeps its eight-column width at the left of its cell.
		gridBagConstraints1.fill = GridBagConstraints.NONE;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridx = 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 5;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 4;
		GridBagConstraints gridBagConstraints2a = new GridBagConstraints();
		gridBagConstraints2a.gridx = 0;
		gridBagConstraints2a.anchor = GridBagConstraints.WEST;
		gridBagConstraints2a.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2a.gridy = 2;
		jLabel1 = new JLabel();
		jLabel1.setText("Begrenzung der Stichprobe");
		GridBagConstraints gridBagConstraints1a = new GridBagConstraints();
		gridBagConstraints1a.insets = new java.awt.Insets(0, 0, 0, 0);
		gridBagConstraints1a.gridy = 0;
		gridBagConstraints1a.anchor = GridBagConstraints.WEST;
		gridBagConstraints1a.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1a.gridwidth = 6;
		gridBagConstraints1a.gridx = 0;
		jLabel = new JLabel();
		jLabel.setText("Stichprobe");
		this.setLayout(new GridBagLayout());
		this.setSize(538, 371);
		this.add(jLabel, gridBagConstraints1a);
		this.add(jLabel1, gridBagConstraints2a);
		this.add(getAllPatientsButton(), gridBagConstraints3);
		this.add(getAllPatientsAfterPITButton(), gridBagConstraints);
		this.add(getPatientPITField(), gridBagConstraints1);
		// The range radio's row 7 also holds the flow panel with the "von Nr." and "bis Nr."
		// fields, built by getJPanel() and added last.
		this.add(getAllPatientNosButton(), gridBagConstraints2);
		this.add(getAllTherapistsButton(), gridBagConstraints4);
		this.add(getSelectedTherapistsButton(), gridBagConstraints5);
		this.add(getAllProbandsFromFileButton(), gridBagConstraints6);
		this.add(getSelectFileButton(), gridBagConstraints7);
		this.add(getallPatientsOfResearchNo(), gridBagConstraints8);
		this.add(getPatientResearchNoField(), gridBagConstraints10);
		this.add(getProbandFileNameTextField(), gridBagConstraints9);
		this.add(patientHeaderLabel, gridBagConstraints11);
		this.add(therapistsHeaderLabel, gridBagConstraints12);
		this.add(getJScrollPane(), gridBagConstraints13);
		this.add(getSelectTherapistsButton(), gridBagConstraints14);
		// getJPanel() also creates patientNo1Field and patientNo2Field, so setConfig() and
		// getConfig() rely on this call having run.
		this.add(getJPanel(), gridBagConstraints15);
	}

	/**
	 * This method initializes allPatientsButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPatientsButton() {
		// Created on the first call and reused afterwards, so the key listeners that call this
		// kind of getter get the same button that initBG() grouped.
		if (allPatientsButton == null) {
			allPatientsButton = new JRadioButton();
			allPatientsButton.setText("Alle Patienten");
			allPatientsButton.setOpaque(false);
		}
		return allPatientsButton;
	}

	/**
	 * This method initializes allPatientsAfterPITButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPatientsAfterPITButton() {
		if (allPatientsAfterPITButton == null) {
			allPatientsAfterPITButton = new JRadioButton();
			allPatientsAfterPITButton.setText("Alle Patienten ab Zeitpunkt");
			allPatientsAfterPITButton.setOpaque(false);
		}
		return allPatientsAfterPITButton;
	}

	/**
	 * This method initializes patientPITField
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getPatientPITField() {
		if (patientPITField == null) {
			try {
				// The mask takes two characters, a dot, two characters, a dot and four digits; the
				// * positions also accept a space because the valid characters are space and the
				// digits, and unfilled positions show the placeholder '0'.
				MaskFormatter mf = new MaskFormatter("**.**.####");
				mf.setValidCharacters(" 0123456789");
				mf.setPlaceholderCharacter('0');
				patientPITField = new JFormattedTextField(mf);
				patientPITField.setColumns(8);
				// Typing here selects the point-in-time radio, so getConfig() then reads this
				// field.
				patientPITField.addKeyListener(new KeyAdapter() {
					public void keyTyped(KeyEvent e) {
						JRadioButton b = getAllPatientsAfterPITButton();
						if (!b.isSelected())
							b.setSelected(true);
					}
				});
			} catch (ParseException e) {
			}
		}
		return patientPITField;
	}

	/**
	 * This method initializes allPatientsByNosButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllPatientNosButton() {
		if (allPatientsByNosButton == null) {
			allPatientsByNosButton = new JRadioButton();
			// Same text as the all-patients radio; the number range beside it in row 7 tells the
			// two apart.
			allPatientsByNosButton.setText("Alle Patienten");
			allPatientsByNosButton.setOpaque(false);
		}
		return allPatientsByNosButton;
	}

	/**
	 * This method initializes patientNo1Field
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPatientNo1Field() {
		if (patientNo1Field == null) {
			patientNo1Field = new JTextField();
			patientNo1Field.setColumns(5);
			// Typing a range start selects the range radio so getConfig() reads both range fields.
			patientNo1Field.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					JRadioButton b = getAllPatientNosButton();
					if (!b.isSelected())
						b.setSelected(true);
				}
			});
		}
		return patientNo1Field;
	}

	/**
	 * This method initializes patientNo2Field
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPatientNo2Field() {
		if (patientNo2Field == null) {
			patientNo2Field = new JTextField();
			patientNo2Field.setColumns(5);
			// Typing a range end selects the same range radio as the start field does.
			patientNo2Field.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					JRadioButton b = getAllPatientNosButton();
					if (!b.isSelected())
						b.setSelected(true);
				}
			});
		}
		return patientNo2Field;
	}

	/**
	 * This method initializes allTherapistsButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllTherapistsButton() {
		if (allTherapistsButton == null) {
			allTherapistsButton = new JRadioButton();
			allTherapistsButton.setText("Alle Therapeuten");
			allTherapistsButton.setOpaque(false);
		}
		return allTherapistsButton;
	}

	/**
	 * This method initializes selectedTherapistsButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSelectedTherapistsButton() {
		if (selectedTherapistsButton == null) {
			selectedTherapistsButton = new JRadioButton();
			selectedTherapistsButton.setText("Ausgewählte Therapeuten");
			selectedTherapistsButton.setOpaque(false);
		}
		return selectedTherapistsButton;
	}

	/**
	 * This method initializes allProbandFromFileButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllProbandsFromFileButton() {
		if (allProbandFromFileButton == null) {
			allProbandFromFileButton = new JRadioButton();
			allProbandFromFileButton.setText("Alle Probanden aus Datei");
			allProbandFromFileButton.setOpaque(false);
		}
		return allProbandFromFileButton;
	}

	/**
	 * This method initializes selectFileButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectFileButton() {
		if (selectFileButton == null) {
			selectFileButton = new JButton();
			selectFileButton.setText("Wählen...");
			// A click on "Wählen.." opens the file chooser through showChooseFileDialog().
			selectFileButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showChooseFileDialog();
				}
			});
		}
		return selectFileButton;
	}

	/**
	 * Selects the file radio before the dialog opens, so it stays selected even when the dialog is
	 * cancelled. On approval the config makes a round trip: getConfig() records allProbandFromFile
	 * because that radio is now selected, the chosen file's absolute path goes into fileName, and
	 * setConfig() then takes the allProbandFromFile branch and shows the path in the read-only
	 * text field.
	 */
	protected void showChooseFileDialog() {
		allProbandFromFileButton.setSelected(true);
		JFileChooser fc = new JFileChooser();
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			ResearchConfigDetails conf = (ResearchConfigDetails) getConfig();
			conf.sample.fileName = f.getAbsolutePath();
			setConfig(conf);
		}
	}

	/**
	 * This method initializes allPatientsOfResearchNo
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getallPatientsOfResearchNo() {
		if (allPatientsOfResearchNo == null) {
			allPatientsOfResearchNo = new JRadioButton();
			allPatientsOfResearchNo.setText("Alle Patienten des Forschungsprojekts  Nr.");
			allPatientsOfResearchNo.setOpaque(false);
			allPatientsOfResearchNo.setEnabled(true);
		}
		return allPatientsOfResearchNo;
	}

	/**
	 * This method initializes patientResearchNoField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPatientResearchNoField() {
		if (patientResearchNoField == null) {
			patientResearchNoField = new JTextField();
			patientResearchNoField.setEnabled(true);
			patientResearchNoField.setColumns(5);
			// Typing a research number selects its radio, so getConfig() reads this field into
			// researchNo.
			patientResearchNoField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					JRadioButton b = getallPatientsOfResearchNo();
					if (!b.isSelected())
						b.setSelected(true);
				}
			});
		}
		return patientResearchNoField;
	}

	/**
	 * This method initializes probandFileNameTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getProbandFileNameTextField() {
		if (probandFileNameTextField == null) {
			probandFileNameTextField = new JTextField();
			// Not editable: the path is only set through the chooser, which a click on the field
			// also opens.
			probandFileNameTextField.setEditable(false);
			probandFileNameTextField.addMouseListener(new MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					showChooseFileDialog();
				}
			});
		}
		return probandFileNameTextField;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			// The therapist text area sits in a scroll pane so a long list of numbers can scroll.
			jScrollPane.setViewportView(getTherapistsTextArea());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes therapistsTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTherapistsTextArea() {
		if (therapistsTextArea == null) {
			therapistsTextArea = new JTextArea();
			// Read-only with word wrap, so the therapist list breaks at spaces to fit the width; a
			// click opens the selection instead of editing.
			therapistsTextArea.setEditable(false);
			therapistsTextArea.setLineWrap(true);
			therapistsTextArea.setWrapStyleWord(true);
			therapistsTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					showSelectTherapists();
				}
			});
		}
		return therapistsTextArea;
	}

	/**
	 * This method initializes selectTherapistsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectTherapistsButton() {
		if (selectTherapistsButton == null) {
			selectTherapistsButton = new JButton();
			selectTherapistsButton.setText("Wählen...");
			selectTherapistsButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// A click opens the therapist selection through showSelectTherapists().
					showSelectTherapists();
				}
			});
		}
		return selectTherapistsButton;
	}

	/**
	 * Selects the selected-therapists radio first, then hands a new SelectTherapistsPanel, built
	 * with this panel's persister factory, to FGPanel's showDetailPanel under the title
	 * "Therapeuten wählen". Nothing in this method copies the choice back into the text area or
	 * the config.
	 */
	protected void showSelectTherapists() {
		selectedTherapistsButton.setSelected(true);
		showDetailPanel(new SelectTherapistsPanel(getPersisterFactory()), "Therapeuten wählen");
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints17.gridy = GridBagConstraints.RELATIVE;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints16.weightx = 1.0;
			gridBagConstraints16.gridx = GridBagConstraints.RELATIVE;
			GridBagConstraints gridBagConstraints15a = new GridBagConstraints();
			gridBagConstraints15a.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints15a.gridy = GridBagConstraints.RELATIVE;
			GridBagConstraints gridBagConstraints14a = new GridBagConstraints();
			gridBagConstraints14a.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14a.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints14a.weightx = 1.0;
			gridBagConstraints14a.gridx = GridBagConstraints.RELATIVE;
			// The range row uses a left-aligned FlowLayout with no vertical gap, so label, field,
			// label and field sit in one line at the height of the fields; components are added
			// with null constraints, as FlowLayout takes none.
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.LEFT);
			flowLayout1.setVgap(0);
			jPanel = new JPanel();
			jPanel.setLayout(flowLayout1);
			// jLabel2 and jLabel3 already exist because initialize() creates them before calling
			// this getter; the two number fields are created here on the first call.
			jPanel.add(jLabel2, null);
			jPanel.add(getPatientNo1Field(), null);
			jPanel.add(jLabel3, null);
			jPanel.add(getPatientNo2Field(), null);
		}
		return jPanel;
	}

}
