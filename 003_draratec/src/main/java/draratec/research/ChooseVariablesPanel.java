/*
 * Collects, in a Swing form, which variables to add to a research configuration and turns that
 * choice into a list of Variable objects. The user picks a Test in the combo box, exactly one data
 * type through a radio-button group, optional details, and measurement points; dialogs opened
 * through the inherited showDetailPanel write their picks into the shared ResearchConfigDetails.
 * setConfig copies that config back into the combo box and read-only text areas, checkValuesValid
 * reports missing input, and getNewVariables expands the selection into one Variable per session
 * and selected element. Components are created lazily by their getters, and the constructor must
 * run initialize before initBG so the button groups receive real buttons. Listeners on detail
 * controls select the matching data-type radio button, so picking a detail also picks its type.
 */
package draratec.research;

import entity.AnswerScalePoint;
import entity.Item;
import entity.PIT;
import entity.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import draratec.FGPanel;
import draratec.ItemSelectionPanel;
import draratec.NodeSelectionPanel;
import draratec.SubtestSelectionPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.CountType;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;

import persister.ItemPersister;
import persister.PITPersister;
import persister.PersisterFactory;
import persister.PersisterFactory2;

import testtree.BaseNode;

/**
 * Relies on its superclass for the persister factory, the config object, validation and
 * showDetailPanel, none of which are defined here.
 */
public class ChooseVariablesPanel extends FGPanel {

	private JLabel ChooseVariablesHeadline = null;

	private JLabel dataTypeLabel = null;

	/**
	 * Hidden when created, so it can only be selected from code; when selected, checkValuesValid
	 * skips all checks and getNewVariables builds session-independent descriptive variables.
	 */
	private JRadioButton descriptiveDataRadioButton = null;

	private JRadioButton rawAllItemsRadioButton = null;

	private JRadioButton rawSelectedItemsRadioButton = null;

	private JRadioButton subscaleRadioButton = null;

	private JButton scaleSelectButton = null;

	private JButton itemSelectButton = null;

	private JPanel subScaleDetailPanel = null;

	private JRadioButton computedSubscaleRadioButton = null;

	private JRadioButton subscaleInEffectRadioButton = null;

	private JRadioButton subscaleAsZRadioButton = null;

	private JRadioButton normValuesRadioButton = null;

	private JLabel sampleLabel = null;

	private JRadioButton completeSampleRadioButton = null;

	private JRadioButton selectedSampleRadioButton = null;

	/**
	 * Empty label placed in the last row of the subscale detail panel with weighty 1.0 and fill
	 * BOTH, so it takes up the spare vertical space there.
	 */
	private JLabel jLabel = null;

	/**
	 * Holds every data-type radio button, so at most one is selected; getNewVariables and
	 * checkValuesValid both depend on that single selection.
	 */
	private ButtonGroup dataTypeBG = new ButtonGroup();

	/**
	 * Subscale output mode; stays empty until the subscale radio button is selected, whose
	 * listener then picks the computed mode as a default.
	 */
	private ButtonGroup subscaleBG = new ButtonGroup();

	/**
	 * Complete versus selected sample for subscale variables; defaulted to complete the same way
	 * as subscaleBG.
	 */
	private ButtonGroup sampleBG = new ButtonGroup();

	private JLabel testNameLabel = null;

	/**
	 * Its model holds Test objects from the config, and each reader casts the selected item back
	 * to Test.
	 */
	private JComboBox testNameComboBox = null;

	private JLabel measurePointInTimeLabel = null;

	/**
	 * setConfig writes to this field directly rather than through its getter, so initialize must
	 * have created it first.
	 */
	private JTextArea measurePointInTimeTextArea = null;

	private JButton measurePointInTimeButton = null;

	private JTextArea selectedItemsTextArea = null;

	private JTextArea subscaleTextArea = null;

	private JButton descriptiveDataSelectButton = null;

	private JTextArea descriptiveDataTextArea = null;

	private JScrollPane jScrollPane = null;

	private JScrollPane jScrollPane1 = null;

	private JScrollPane jScrollPane2 = null;

	private JScrollPane jScrollPane3 = null;

	/**
	 * Selecting this adds up to three variables per session, one for each checked box in
	 * testSessionInformationDetailPanel.
	 */
	private JRadioButton testSessionInformationRadioButton = null;

	private JPanel testSessionInformationDetailPanel = null;

	/**
	 * Checked state decides whether slot 0 (session number) in getNewVariables produces a
	 * variable.
	 */
	private JCheckBox sessionNoCheckBox = null;

	/**
	 * Checked state decides whether slot 1 (session date) produces a variable.
	 */
	private JCheckBox sessionDateCheckBox = null;

	/**
	 * Checked state decides whether slot 2 (test session id) produces a variable.
	 */
	private JCheckBox testSessionIdCheckBox = null;

	private JLabel infoTextLabel = null;

	private JRadioButton rawSelectedNodesRadioButton = null;

	private JScrollPane jScrollPane11 = null;

	private JTextArea selectedNodesTextArea = null;

	private JButton nodeSelectButton = null;

	/**
	 * Disabled and hidden when created; if it were selected, getNewVariables would leave the
	 * variable count at 0 and produce nothing.
	 */
	private JRadioButton rawAllNodesRadioButton = null;

	/**
	 * Bordered panel of three checkboxes; each checked box adds one extra clone of every item or
	 * node variable.
	 */
	private JPanel rawValueDetailPanel = null;

	private JCheckBox answerTextCheckBox = null;

	private JCheckBox itemTextCheckBox = null;

	private JCheckBox freeCommentCheckBox = null;

	/**
	 * This is the default constructor
	 */
	public ChooseVariablesPanel() {
		// Passes a null factory; dbSpecificSettings checks for null, but the methods that load
		// from the database call getPersisterFactory() without such a check.
		this(null);
	}

	public ChooseVariablesPanel(PersisterFactory pf) {
		super(pf);
		// Creates all components through their getters; initBG runs after it because the button
		// fields are still null before this call, and a ButtonGroup given null buttons would group
		// nothing.
		initialize();
		initBG();
		dbSpecificSettings();
	}

	/**
	 * Both checks lead to an empty branch, so this call changes no state in either case.
	 */
	private void dbSpecificSettings() {
		if (getPersisterFactory() != null) {
			if (getPersisterFactory().isPostgreSql()) {
				// nix zu tun
			}
		}
	}

	/**
	 * Builds variables in two steps: first it takes a per-session count from the selected data
	 * type, then it picks the session list from the config's count type, and finally it creates
	 * one Variable per pair of session and count index. Example: count type numbered sessions with
	 * tmpMeasurePointNos [1, -1], two selected items and only the answer-text box checked gives 2
	 * sessions × 2 items × 2 = 8 variables, in session order.
	 */
	public List<Variable> getNewVariables() {
		List<Variable> l = new ArrayList<Variable>();

		// getConfig also stores the combo box selection into conf.tmpSelectedTest, so the
		// allSessions branch below reads the same test as currentTest.
		ResearchConfigDetails conf = getConfig();

		Test currentTest = (Test) getTestNameComboBox().getSelectedItem();

		// Stays 0 when no data type is selected, and then the inner loop builds nothing for any
		// session.
		int newVariableCount = 0;

		if (getDescriptiveDataRadioButton().isSelected()) {
			newVariableCount = conf.tmpDescriptiveDataList.size();
		}

		if (getRawAllItemsRadioButton().isSelected()) {
			// Overwrites the config's shared selected-item list with every item of the test, so
			// the item text area and a later run with the selected-items mode will see this full
			// list.
			conf.tmpSelectedItems.clear();
			ItemPersister ip = getPersisterFactory().getItemPersister();
			List<Item> items = ip.retrieveAllOfTest(currentTest);
			conf.tmpSelectedItems.addAll(items);
			newVariableCount = conf.tmpSelectedItems.size();
		}

		if (getRawAllNodesRadioButton().isSelected()) {
			// todo
		}

		if (getRawSelectedItemsRadioButton().isSelected()) {
			newVariableCount = conf.tmpSelectedItems.size();
		}

		if (getRawSelectedNodesRadioButton().isSelected()) {
			newVariableCount = conf.tmpSelectedNodes.size();
		}

		if (getSubscaleRadioButton().isSelected()) {
			newVariableCount = conf.tmpSelectedSubtests.size();
		}

		// One slot per session-information checkbox; slots whose box is unchecked are dropped
		// later by setting the variable to null.
		if (getTestSessionInformationRadioButton().isSelected()) {
			newVariableCount = 3;
		}
		PIT singlePIT = null;
		List sessionList;
		// Descriptive data uses a single null session so the inner loop runs exactly once per
		// category.
		if (getDescriptiveDataRadioButton().isSelected()) {
			sessionList = new ArrayList();
			sessionList.add(null);
		} else if (conf.tmpCountType == CountType.uncountedSession) {
			// Each entry is a PIT, cast below and stored as the variable's session PIT with
			// session number 0.
			sessionList = conf.tmpMeasurePointPIT;
		} else if (conf.tmpCountType == CountType.allSessions) {
			// Expands counted PITs into one entry per existing session number, so each session of
			// a counted PIT becomes its own column.
			sessionList = getAllPits(conf.tmpSelectedTest);
		} else {
			// Entries here are session numbers, parsed as text below, and all of them share the
			// first measure-point PIT; get(0) requires a non-empty list, which checkValuesValid
			// reports for every count type except allSessions.
			sessionList = conf.tmpMeasurePointNos;
			singlePIT = conf.tmpMeasurePointPIT.get(0);
		}

		// sessionList is raw because its elements are PITs or numbers depending on the branch
		// above; each branch of the loop casts or parses accordingly.
		for (Object session : sessionList) {
			for (int varCounter = 0; varCounter < newVariableCount; varCounter++) {

				Variable v = new Variable();
				v.test = currentTest;
				// Copies the configured count type as a default; the branches below may replace it
				// per session, and descriptive data replaces it again.
				v.counter.countType = conf.tmpCountType;
				// v.dataTypeDetails oder so? statt der folgenden Zeilen
				if (conf.tmpCountType == CountType.uncountedSession) {
					v.counter.pitOfSession = (PIT) session;
					v.counter.noOfSession = 0;
				} else if (conf.tmpCountType == CountType.allSessions) {
					PIT pit = (PIT) session;
					// A PIT with a counter becomes an ascending counted session carrying the
					// number getAllPits gave to that copy; any other PIT is treated as uncounted.
					v.counter.countType = pit.dbWithCounter ? CountType.countedSessionAscending : CountType.uncountedSession;
					v.counter.pitOfSession = pit;
					v.counter.noOfSession = pit.dbNumberOfCountedSession;
				} else {
					int noOfSession = 0;
					try {
						// Concatenating with "" turns a number or a string into text before
						// parsing; text that is not an integer leaves the session number at 0.
						noOfSession = Integer.parseInt(session + "");
					} catch (NumberFormatException nfe) {
					}
					// Zero and positive numbers keep the configured count type; a negative one is
					// stored as its absolute value with descending counting, so -2 becomes session
					// 2 counted from the end.
					if (noOfSession >= 0) {
						v.counter.noOfSession = noOfSession;
						v.counter.pitOfSession = singlePIT;
					} else {
						v.counter.noOfSession = -noOfSession;
						v.counter.countType = CountType.countedSessionDescending;
						v.counter.pitOfSession = singlePIT;
					}
				}
				if (getDescriptiveDataRadioButton().isSelected()) {
					v.dataType = Variable.DataType.descriptive;
					// Indexes the category list by varCounter, which is valid because
					// newVariableCount was taken from this list's size.
					v.descriptiveDataCategory = conf.tmpDescriptiveDataList.get(varCounter);
					v.counter.countType = CountType.sessionIndependent;

					// alles Weitere in Variabler korrigieren
					// z.B. Diagnoseart bei Diagnosen etc.
					// Diagnosen.......
					if (v.descriptiveDataCategory == Variable.DescriptiveDataCategory.patientDiagnoses) {
						List<AnswerScalePoint> kinds = conf.tmpDiagnosisKind;
						List<PIT> pits = conf.tmpDiagnosisPit;
						for (AnswerScalePoint kind : kinds) {
							for (PIT pit : pits) {
								// Asks the database for the highest number of diagnoses of this
								// kind at this PIT; a result of 0 or less adds no variables for
								// the pair.
								int numsOfDiags = ((PITPersister) getPersisterFactory().getPersister(PIT.class))
										.getMaxCount4Diagnoses(kind, pit);
								// Diagnosis numbers are 1-based and stored in descDiagCounter, so
								// the first diagnosis of a session is 1.
								for (int i = 1; i <= numsOfDiags; i++) {
									// Each diagnosis number gets three variables in fixed order:
									// the diagnosis itself, its severity, then its reliability.
									for (int j = 0; j < 3; j++) {
										Variable vX = new Variable();
										vX.test = currentTest;
										vX.dataType = Variable.DataType.descriptive;
										// Diagnosis variables are tied to their PIT as uncounted
										// sessions, whatever count type the user chose.
										vX.counter.countType = CountType.uncountedSession;
										vX.counter.noOfSession = 0;
										vX.counter.pitOfSession = pit;
										vX.descDiagCounter = i;
										// The cast narrows the scale value to int before it is
										// stored as the diagnosis kind.
										vX.descDiagKind = (int) kind.dbScaleValue;
										vX.descDiagPit = pit;
										switch (j) {
										case 0:
											vX.descriptiveDataCategory = Variable.DescriptiveDataCategory.patientDiagnoses;
											break;
										case 1:
											vX.descriptiveDataCategory = Variable.DescriptiveDataCategory.patientDiagnosisSeverity;
											break;
										case 2:
											vX.descriptiveDataCategory = Variable.DescriptiveDataCategory.patientDiagnosisReliability;
											break;
										default:
										}
										l.add(vX);
									}
								}
							}
						}
						// Prevents the recording step from adding the category placeholder, since
						// the expanded variables are already in the list.
						v = null;
					}
				} else if (getRawAllItemsRadioButton().isSelected() || getRawSelectedItemsRadioButton().isSelected()) {
					v.dataType = Variable.DataType.item;
					// varCounter stays within tmpSelectedItems because the count came from that
					// list's size in both item modes.
					v.item = conf.tmpSelectedItems.get(varCounter);
				} else if (getRawAllNodesRadioButton().isSelected() || getRawSelectedNodesRadioButton().isSelected()) {
					v.dataType = Variable.DataType.node;
					// tmpSelectedNodes is cast element by element to BaseNode, so every entry must
					// be one.
					v.node = (BaseNode) conf.tmpSelectedNodes.get(varCounter);
				} else if (getSubscaleRadioButton().isSelected()) {
					v.dataType = Variable.DataType.subscaleValue;
					v.subScale = conf.tmpSelectedSubtests.get(varCounter);
					// Any state other than "complete", including no selection at all, is recorded
					// as the selected sample.
					if (getCompleteSampleRadioButton().isSelected()) {
						v.subScaleSample = Variable.SubScaleSample.complete;
					} else {
						v.subScaleSample = Variable.SubScaleSample.selected;
					}
					if (getComputedSubscaleRadioButton().isSelected()) {
						v.subScaleMode = Variable.SubScaleMode.computedSubScaleValue;
					} else if (getSubscaleInEffectRadioButton().isSelected()) {
						v.subScaleMode = Variable.SubScaleMode.subScaleValueInEffectStrength;
					} else if (getSubscaleAsZRadioButton().isSelected()) {
						v.subScaleMode = Variable.SubScaleMode.subScaleValuesAsZValues;
					} else if (getNormValuesRadioButton().isSelected()) {
						try {
							Variable v2 = v.clone();
							v2.subScaleMode = Variable.SubScaleMode.normValueAvg;
							l.add(v2);
						} catch (CloneNotSupportedException cnse) {

						}
						v.subScaleMode = Variable.SubScaleMode.normValueStdDev;
					}
				} else if (getTestSessionInformationRadioButton().isSelected()) {
					// varCounter 0, 1 and 2 match the session number, session date and session ID
					// checkboxes. Example: only the date box checked yields one sessionDate
					// variable per session.
					switch (varCounter) {
					case 0: {
						if (getSessionNoCheckBox().isSelected()) {
							v.dataType = Variable.DataType.sessionNumber;
						} else {
							v = null;
						}
						break;
					}
					case 1: {
						if (getSessionDateCheckBox().isSelected()) {
							v.dataType = Variable.DataType.sessionDate;
						} else {
							v = null;
						}
						break;
					}
					case 2: {
						if (getTestSessionIdCheckBox().isSelected()) {
							v.dataType = Variable.DataType.testSessionId;
						} else {
							v = null;
						}
						break;
					}
					default:
						// do nothing
					}
				}
				// vermerken
				if (v != null) {
					// The base variable is added before its extras, so the order for each item or
					// node is value, answer text, item text, free comment.
					l.add(v);
					// Extra text variables apply only to item and node data; subscale, descriptive
					// and session variables ignore these checkboxes.
					if ((v.dataType == Variable.DataType.item || v.dataType == Variable.DataType.node)) {
						try {
							if (getAnswerTextCheckBox().isSelected()) {
								Variable vAnswerText = v.clone();
								vAnswerText.answerElement = Variable.AnswerElement.answerText;
								l.add(vAnswerText);
							}
							if (getItemTextCheckBox().isSelected()) {
								Variable vItemText = v.clone();
								vItemText.answerElement = Variable.AnswerElement.itemText;
								l.add(vItemText);
							}
							if (getFreeCommentCheckBox().isSelected()) {
								Variable vFreeComment = v.clone();
								vFreeComment.answerElement = Variable.AnswerElement.freeComment;
								l.add(vFreeComment);
							}
						} catch (CloneNotSupportedException ex) {
							// The base variable has already been added, so a failed clone only
							// loses the extra text variables.
							ex.printStackTrace();
						}
					}
				}
			}
		}
		return l;
	}

	/**
	 * Loads the PITs that have sessions for the test, drops those with type id 0, and replaces
	 * each counted PIT in place with one clone per stored session number, keeping list order.
	 * Example: [A uncounted, B counted with sessions 1 and 3] becomes [A, B#1, B#3]. The factory
	 * must be a PersisterFactory2 or the cast fails.
	 */
	private List<PIT> getAllPits(Test test) {
		PITPersister pitPersister = ((PersisterFactory2) getPersisterFactory()).getPITPersister();
		List<PIT> pits = pitPersister.retrieveAllRelevant(null, PITPersister.getJoin4SessionsWithTest(test));
		// counted PITs are replaced in place by one copy per session number
		ListIterator<PIT> iter = pits.listIterator();
		// ListIterator.add inserts before the cursor, so the clones added for a counted PIT are
		// not visited again by next().
		while (iter.hasNext()) {
			PIT pit = iter.next();
			if (pit.dbTypID == 0) { // ungültigen Typ überspringen
				iter.remove();
			} else if (pit.dbWithCounter) {
				// remove() must come before the adds: after an add, the iterator has no current
				// element left to remove.
				iter.remove();
				List<Number> sessionNumbers = pitPersister.retrieveAllSessionNumbers(test, pit);
				for (Number sessionNum : sessionNumbers) {
					// Each session number gets its own clone so the session numbers do not
					// overwrite one another on a single shared PIT.
					PIT countedPit = pit.clone();
					countedPit.dbNumberOfCountedSession = sessionNum.intValue();
					iter.add(countedPit);
				}
			}
		}
		return pits;
	}

	/**
	 * Called after initialize, so every field used here already holds a button; hidden buttons are
	 * grouped too, so selecting one from code still clears the others.
	 */
	private void initBG() {
		dataTypeBG.add(descriptiveDataRadioButton);
		dataTypeBG.add(rawAllItemsRadioButton);
		dataTypeBG.add(rawAllNodesRadioButton);
		dataTypeBG.add(rawSelectedItemsRadioButton);
		dataTypeBG.add(rawSelectedNodesRadioButton);
		dataTypeBG.add(subscaleRadioButton);
		dataTypeBG.add(testSessionInformationRadioButton);
		subscaleBG.add(computedSubscaleRadioButton);
		subscaleBG.add(subscaleInEffectRadioButton);
		subscaleBG.add(subscaleAsZRadioButton);
		subscaleBG.add(normValuesRadioButton);
		sampleBG.add(completeSampleRadioButton);
		sampleBG.add(selectedSampleRadioButton);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Lays the form out on one GridBagLayout. Column 0 holds the numbered labels, columns 1 to
		// 3 hold the radio buttons, text areas and detail panels, and column 4 holds the select
		// buttons. Rows run from headline and info text at the top, through the test row and the
		// data-type options, to the measure points in row 18. Constraints are all created first
		// and applied by the add calls at the end.
		GridBagConstraints gridBagConstraints116 = new GridBagConstraints();
		gridBagConstraints116.gridx = 3;
		gridBagConstraints116.gridheight = 3;
		gridBagConstraints116.fill = GridBagConstraints.BOTH;
		gridBagConstraints116.gridy = 7;
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridx = 2;
		gridBagConstraints41.anchor = GridBagConstraints.WEST;
		gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints41.gridy = 8;
		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.gridx = 4;
		gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints33.anchor = GridBagConstraints.WEST;
		gridBagConstraints33.gridy = 12;
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.fill = GridBagConstraints.BOTH;
		gridBagConstraints22.gridy = 12;
		gridBagConstraints22.weightx = 1.0;
		gridBagConstraints22.weighty = 1.0;
		// The 18-pixel left inset indents the selected-nodes text area under its radio button, as
		// the other detail text areas are indented.
		gridBagConstraints22.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints22.gridwidth = 2;
		gridBagConstraints22.gridx = 2;
		GridBagConstraints gridBagConstraints115 = new GridBagConstraints();
		gridBagConstraints115.gridx = 2;
		gridBagConstraints115.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints115.anchor = GridBagConstraints.WEST;
		gridBagConstraints115.gridy = 11;
		GridBagConstraints gridBagConstraints114 = new GridBagConstraints();
		gridBagConstraints114.gridx = 0;
		gridBagConstraints114.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints114.gridwidth = 5;
		gridBagConstraints114.insets = new Insets(3, 0, 7, 0);
		gridBagConstraints114.gridy = 1;
		infoTextLabel = new JLabel();
		// JLabel renders the html markup, giving a wrapped, numbered instruction that matches the
		// "1.", "2." and "3." labels and explains that each opening of this form adds data of one
		// type.
		infoTextLabel
				.setText("<html><i>In dieser Maske können Sie Variablen zu Ihrer Forscherausgabe hinzufügen. Beachten Sie dabei, dass Sie <b>3&nbsp;Angaben</b> machen müssen:<ol><li>Wählen Sie den <b>Test</b>, zu dem Sie Daten ausgeben wollen,</li><li>Legen Sie den <b>Datentypus</b> fest, und wählen Sie ggf. nähere Details zum Datentypus,</li><li>Bestimmen Sie die relevanten Messzeitpunkte.</li></ol>Wenn Sie Angaben aus unterschiedlicher Datentypen oder mehreren Tests hinzufügen möchten, rufen Sie diese Maske mit 'Variablen hinzufügen' mehrfach auf. Mit jedem Aufruf können Sie Daten eines Typs hinzufügen.</i></html>");
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 2;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints21.gridy = 17;
		GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
		gridBagConstraints111.gridx = 2;
		gridBagConstraints111.anchor = GridBagConstraints.WEST;
		gridBagConstraints111.fill = GridBagConstraints.NONE;
		gridBagConstraints111.gridy = 16;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.gridy = 18;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.gridx = 2;
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.fill = GridBagConstraints.BOTH;
		gridBagConstraints32.gridy = 14;
		gridBagConstraints32.weightx = 1.0;
		gridBagConstraints32.weighty = 1.0;
		gridBagConstraints32.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints32.gridwidth = 2;
		gridBagConstraints32.gridx = 2;
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.fill = GridBagConstraints.BOTH;
		gridBagConstraints23.gridy = 10;
		gridBagConstraints23.weightx = 1.0;
		gridBagConstraints23.weighty = 1.0;
		gridBagConstraints23.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints23.gridwidth = 2;
		gridBagConstraints23.gridx = 2;
		GridBagConstraints gridBagConstraints113 = new GridBagConstraints();
		gridBagConstraints113.fill = GridBagConstraints.BOTH;
		gridBagConstraints113.gridy = 5;
		gridBagConstraints113.weightx = 1.0;
		gridBagConstraints113.weighty = 1.0;
		gridBagConstraints113.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints113.gridwidth = 2;
		gridBagConstraints113.gridx = 2;
		GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
		gridBagConstraints112.gridx = 4;
		gridBagConstraints112.gridy = 5;
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 4;
		gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints31.gridy = 18;
		GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
		gridBagConstraints110.gridx = 0;
		gridBagConstraints110.gridy = 18;
		measurePointInTimeLabel = new JLabel();
		measurePointInTimeLabel.setText("3. Messzeitpunkte:");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.gridx = 2;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridx = 2;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridy = 2;
		testNameLabel = new JLabel();
		testNameLabel.setText("1. Test:");
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridwidth = 3;
		gridBagConstraints15.weightx = 1.0;
		gridBagConstraints15.weighty = 1.0;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.insets = new Insets(0, 21, 0, 0);
		gridBagConstraints15.gridy = 6;
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 4;
		gridBagConstraints14.anchor = GridBagConstraints.WEST;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.gridy = 10;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 4;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.gridy = 14;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 2;
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.gridy = 13;
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 2;
		gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.gridy = 9;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 2;
		gridBagConstraints11.gridwidth = 2;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints11.gridy = 15;
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.weightx = 0.01D;
		gridBagConstraints10.gridy = 7;
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.gridy = 3;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.gridy = 3;
		dataTypeLabel = new JLabel();
		dataTypeLabel.setText("2. Datentypus:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridy = 0;
		ChooseVariablesHeadline = new JLabel();
		ChooseVariablesHeadline.setText("Variablenauswahl");
		// The layout has to be set before the add calls, because each add passes
		// GridBagConstraints that only a GridBagLayout understands.
		setLayout(new GridBagLayout());
		setSize(868, 627);
		this.add(ChooseVariablesHeadline, gridBagConstraints);
		this.add(dataTypeLabel, gridBagConstraints8);
		this.add(getDescriptiveDataRadioButton(), gridBagConstraints9);
		this.add(getRawAllItemsRadioButton(), gridBagConstraints10);
		this.add(getSubscaleRadioButton(), gridBagConstraints12);
		this.add(getScaleSelectButton(), gridBagConstraints13);
		this.add(getItemSelectButton(), gridBagConstraints14);
		this.add(getSubScaleDetailPanel(), gridBagConstraints11);
		this.add(testNameLabel, gridBagConstraints1);
		this.add(getRawSelectedItemsRadioButton(), gridBagConstraints19);
		this.add(getTestNameComboBox(), gridBagConstraints3);
		this.add(measurePointInTimeLabel, gridBagConstraints110);
		this.add(getMeasurePointInTimeButton(), gridBagConstraints31);
		this.add(getDescriptiveDataSelectButton(), gridBagConstraints112);
		this.add(getJScrollPane(), gridBagConstraints113);
		this.add(getJScrollPane1(), gridBagConstraints23);
		this.add(getJScrollPane2(), gridBagConstraints32);
		this.add(getJScrollPane3(), gridBagConstraints4);
		this.add(getTestSessionInformationRadioButton(), gridBagConstraints111);
		this.add(getTestSessionInformationDetailPanel(), gridBagConstraints21);
		this.add(infoTextLabel, gridBagConstraints114);
		this.add(getRawSelectedNodesRadioButton(), gridBagConstraints115);
		this.add(getJScrollPane11(), gridBagConstraints22);
		this.add(getNodeSelectButton(), gridBagConstraints33);
		this.add(getRawAllNodesRadioButton(), gridBagConstraints41);
		// The extra-output panel spans rows 7 to 9 in column 3, next to the item and node choices
		// it affects.
		this.add(getRawValueDetailPanel(), gridBagConstraints116);
	}

	/**
	 * This method initializes descriptiveDataRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getDescriptiveDataRadioButton() {
		if (descriptiveDataRadioButton == null) {
			descriptiveDataRadioButton = new JRadioButton();
			descriptiveDataRadioButton.setText("Deskriptive Daten (keine Variablen-Ausgabe)");
			descriptiveDataRadioButton.setEnabled(true);
			// Kept hidden together with its select button, text area and scroll pane, so
			// descriptive data is not offered in the form.
			descriptiveDataRadioButton.setVisible(false);
		}
		return descriptiveDataRadioButton;
	}

	/**
	 * This method initializes rawAllItemsRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRawAllItemsRadioButton() {
		if (rawAllItemsRadioButton == null) {
			rawAllItemsRadioButton = new JRadioButton();
			rawAllItemsRadioButton.setText("Rohwerte - alle Items");
			rawAllItemsRadioButton.setOpaque(false);
		}
		return rawAllItemsRadioButton;
	}

	/**
	 * This method initializes rawSelectedItemsRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRawSelectedItemsRadioButton() {
		if (rawSelectedItemsRadioButton == null) {
			rawSelectedItemsRadioButton = new JRadioButton();
			rawSelectedItemsRadioButton.setText("Rohwerte - einzelne Items");
			rawSelectedItemsRadioButton.setOpaque(false);
		}
		return rawSelectedItemsRadioButton;
	}

	/**
	 * This method initializes subscaleRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSubscaleRadioButton() {
		if (subscaleRadioButton == null) {
			subscaleRadioButton = new JRadioButton();
			subscaleRadioButton.setText("Subskalenwerte");
			subscaleRadioButton.setOpaque(false);
			// On selection, fills in defaults for an empty mode or sample group, so a subscale
			// variable is never built without them being chosen. The listeners of the defaulted
			// buttons select this button again, but it is already selected, so no further event
			// follows.
			subscaleRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						if (subscaleBG.getSelection() == null) {
							getComputedSubscaleRadioButton().setSelected(true);
						}
						if (sampleBG.getSelection() == null) {
							getCompleteSampleRadioButton().setSelected(true);
						}
					}
				}
			});
		}
		return subscaleRadioButton;
	}

	/**
	 * This method initializes scaleSelectButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getScaleSelectButton() {
		if (scaleSelectButton == null) {
			scaleSelectButton = new JButton();
			scaleSelectButton.setText("Subskalen wählen...");
			scaleSelectButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// Goes through showSelectSubscalePanel so that the button and the text-area
					// click share the enabled check and the radio selection.
					showSelectSubscalePanel();

				}
			});
		}
		return scaleSelectButton;
	}

	/**
	 * This method initializes itemSelectButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getItemSelectButton() {
		if (itemSelectButton == null) {
			itemSelectButton = new JButton();
			itemSelectButton.setText("Items wählen...");
			itemSelectButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showSelectItemsPanel();
				}
			});
		}
		return itemSelectButton;
	}

	/**
	 * This method initializes subScaleDetailPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSubScaleDetailPanel() {
		// Mode radios sit in rows 1, 2, 6 and 7, the sample label and its two radios in row 8, and
		// the filler label in row 9.
		if (subScaleDetailPanel == null) {
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.fill = GridBagConstraints.BOTH;
			gridBagConstraints20.weighty = 1.0;
			gridBagConstraints20.gridy = 9;
			jLabel = new JLabel();
			jLabel.setText("");
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 2;
			gridBagConstraints19.gridy = 8;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 1;
			gridBagConstraints18.gridy = 8;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.insets = new Insets(0, 22, 0, 0);
			gridBagConstraints17.gridy = 8;
			sampleLabel = new JLabel();
			sampleLabel.setText("Stichprobe");
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.anchor = GridBagConstraints.WEST;
			gridBagConstraints16.gridwidth = 3;
			gridBagConstraints16.gridy = 7;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridwidth = 3;
			gridBagConstraints7.gridy = 6;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridwidth = 3;
			gridBagConstraints6.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.gridy = 1;
			subScaleDetailPanel = new JPanel();
			subScaleDetailPanel.setLayout(new GridBagLayout());
			subScaleDetailPanel.add(getComputedSubscaleRadioButton(), gridBagConstraints5);
			subScaleDetailPanel.add(getSubscaleInEffectRadioButton(), gridBagConstraints6);
			subScaleDetailPanel.add(getSubscaleAsZRadioButton(), gridBagConstraints7);
			subScaleDetailPanel.add(getNormValuesRadioButton(), gridBagConstraints16);
			subScaleDetailPanel.add(sampleLabel, gridBagConstraints17);
			subScaleDetailPanel.add(getCompleteSampleRadioButton(), gridBagConstraints18);
			subScaleDetailPanel.add(getSelectedSampleRadioButton(), gridBagConstraints19);
			subScaleDetailPanel.add(jLabel, gridBagConstraints20);
		}
		return subScaleDetailPanel;
	}

	/**
	 * This method initializes computedSubscaleRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getComputedSubscaleRadioButton() {
		if (computedSubscaleRadioButton == null) {
			computedSubscaleRadioButton = new JRadioButton();
			computedSubscaleRadioButton.setText("Berechnete Subskalenwerte");
			computedSubscaleRadioButton.setOpaque(false);
			// The item listener catches programmatic and first-time selection, while the action
			// listener also catches a click on this button when it is already selected, which
			// fires no item event.
			computedSubscaleRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getSubscaleRadioButton().setSelected(true);
					}
				}
			});
			computedSubscaleRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					getSubscaleRadioButton().setSelected(true);
				}
			});
		}
		return computedSubscaleRadioButton;
	}

	/**
	 * This method initializes subscaleInEffectRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSubscaleInEffectRadioButton() {
		if (subscaleInEffectRadioButton == null) {
			subscaleInEffectRadioButton = new JRadioButton();
			subscaleInEffectRadioButton.setText("Subskalenwerte in Effektstärke ");
			subscaleInEffectRadioButton.setOpaque(false);
			subscaleInEffectRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Effect-strength values force the selected sample in addition to the subscale
					// data type.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getSubscaleRadioButton().setSelected(true);
						getSelectedSampleRadioButton().setSelected(true);
					}
				}
			});
		}
		return subscaleInEffectRadioButton;
	}

	/**
	 * This method initializes subscaleAsZRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSubscaleAsZRadioButton() {
		if (subscaleAsZRadioButton == null) {
			subscaleAsZRadioButton = new JRadioButton();
			subscaleAsZRadioButton.setText("Subskalenwerte als Z.-Werte ");
			subscaleAsZRadioButton.setOpaque(false);
			subscaleAsZRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getSubscaleRadioButton().setSelected(true);
					}
				}
			});
		}
		return subscaleAsZRadioButton;
	}

	/**
	 * This method initializes normValuesRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getNormValuesRadioButton() {
		if (normValuesRadioButton == null) {
			normValuesRadioButton = new JRadioButton();
			normValuesRadioButton.setText("Normwerte (Mittelwert/Standardabweichung) ");
			normValuesRadioButton.setOpaque(false);
			normValuesRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Selecting norm values makes getNewVariables emit an average and a
					// standard-deviation variable for each subscale.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getSubscaleRadioButton().setSelected(true);
					}
				}
			});
		}
		return normValuesRadioButton;
	}

	/**
	 * This method initializes completeSampleRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getCompleteSampleRadioButton() {
		if (completeSampleRadioButton == null) {
			completeSampleRadioButton = new JRadioButton();
			completeSampleRadioButton.setText("Gesamt");
			completeSampleRadioButton.setOpaque(false);
			completeSampleRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Choosing either sample implies the subscale data type, so these listeners
					// select it.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getSubscaleRadioButton().setSelected(true);
					}
				}
			});
		}
		return completeSampleRadioButton;
	}

	/**
	 * This method initializes selectedSampleRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSelectedSampleRadioButton() {
		if (selectedSampleRadioButton == null) {
			selectedSampleRadioButton = new JRadioButton();
			selectedSampleRadioButton.setText("Ausgewählt");
			selectedSampleRadioButton.setOpaque(false);
			selectedSampleRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getSubscaleRadioButton().setSelected(true);
					}
				}
			});
		}
		return selectedSampleRadioButton;
	}

	/**
	 * This method initializes testNameComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getTestNameComboBox() {
		if (testNameComboBox == null) {
			// Starts with an empty model; setConfig fills it with the config's tests.
			testNameComboBox = new JComboBox();
		}
		return testNameComboBox;
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		// Read before the model is replaced, because setModel discards the old selection.
		Test currentTest = (Test) testNameComboBox.getSelectedItem();
		testNameComboBox.setModel(new DefaultComboBoxModel(conf.tests.toArray()));
		if (currentTest != null) {
			testNameComboBox.setSelectedItem(currentTest);
		} else if (conf.tmpSelectedTest != null) {
			testNameComboBox.setSelectedItem(conf.tmpSelectedTest);
		}
		getSelectedItemsTextArea().setText(conf.getTmpItemString());
		getSelectedNodesTextArea().setText(conf.getTmpNodeString());
		getSubscaleTextArea().setText(conf.getTmpSubtestString());
		measurePointInTimeTextArea.setText(conf.getMeasurePointString());
		getDescriptiveDataTextArea().setText(conf.getTmpDescriptiveDataListString());
	}

	@Override
	public ResearchConfigDetails getConfig() {
		ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();
		conf.tmpSelectedTest = (Test) testNameComboBox.getSelectedItem();
		return conf;
	}

	/**
	 * This method initializes measurePointInTimeTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getMeasurePointInTimeTextArea() {
		if (measurePointInTimeTextArea == null) {
			measurePointInTimeTextArea = new JTextArea();
			measurePointInTimeTextArea.setEditable(false);
			measurePointInTimeTextArea.setWrapStyleWord(true);
			measurePointInTimeTextArea.setLineWrap(true);
			// Clicking the read-only summary opens the same dialog as the button next to it.
			measurePointInTimeTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showSelectMeasurePointInTime();
				}
			});
		}
		return measurePointInTimeTextArea;
	}

	/**
	 * This method initializes measurePointInTimeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getMeasurePointInTimeButton() {
		if (measurePointInTimeButton == null) {
			measurePointInTimeButton = new JButton();
			measurePointInTimeButton.setText("Messzeitpunkte festlegen...");
			measurePointInTimeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showSelectMeasurePointInTime();
				}
			});
		}
		return measurePointInTimeButton;
	}

	protected void showSelectMeasurePointInTime() {
		// A new MeasureTimePanel is created for each opening, so it starts from the factory and
		// whatever config showDetailPanel gives it.
		showDetailPanel(new MeasureTimePanel(getPersisterFactory()), "Messzeitpunkte festlegen");
	}

	/**
	 * This method initializes selectedItemsTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getSelectedItemsTextArea() {
		if (selectedItemsTextArea == null) {
			selectedItemsTextArea = new JTextArea();
			selectedItemsTextArea.setEditable(false);
			selectedItemsTextArea.setWrapStyleWord(true);
			selectedItemsTextArea.setLineWrap(true);
			// Clicking the item list opens the item dialog, subject to the same enabled check as
			// the button.
			selectedItemsTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showSelectItemsPanel();
				}
			});
		}
		return selectedItemsTextArea;
	}

	/**
	 * This method initializes subscaleTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getSubscaleTextArea() {
		if (subscaleTextArea == null) {
			subscaleTextArea = new JTextArea();
			subscaleTextArea.setEditable(false);
			subscaleTextArea.setWrapStyleWord(true);
			subscaleTextArea.setLineWrap(true);
			subscaleTextArea.setEnabled(true);
			// Clicking the subscale list opens the subscale dialog, subject to the same enabled
			// check as the button.
			subscaleTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showSelectSubscalePanel();
				}
			});
		}
		return subscaleTextArea;
	}

	private void showSelectSubscalePanel() {
		// Uses the button's enabled state as the gate, so disabling the button also blocks opening
		// from the text area.
		if (getScaleSelectButton().isEnabled()) {
			Test t = (Test) getTestNameComboBox().getSelectedItem();
			// Selects the data type before the dialog opens; its listener also fills in default
			// mode and sample.
			getSubscaleRadioButton().setSelected(true);
			showDetailPanel(new SubtestSelectionPanel(getPersisterFactory(), t), "Subskalen wählen");
		}

	}

	private void showSelectItemsPanel() {
		// Same gate as the subscale dialog; here the radio button is selected after
		// showDetailPanel returns.
		if (getItemSelectButton().isEnabled()) {
			Test t = (Test) getTestNameComboBox().getSelectedItem();
			showDetailPanel(new ItemSelectionPanel(getPersisterFactory(), t), "Items wählen");
			getRawSelectedItemsRadioButton().setSelected(true);
		}
	}

	private void showSelectNodesPanel() {
		if (getNodeSelectButton().isEnabled()) {
			Test t = (Test) getTestNameComboBox().getSelectedItem();
			// Opens node selection for the chosen test, then marks the selected-nodes data type.
			showDetailPanel(new NodeSelectionPanel(getPersisterFactory(), t), "Knoten wählen");
			getRawSelectedNodesRadioButton().setSelected(true);
		}
	}

	/**
	 * This method initializes descriptiveDataSelectButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDescriptiveDataSelectButton() {
		if (descriptiveDataSelectButton == null) {
			descriptiveDataSelectButton = new JButton();
			descriptiveDataSelectButton.setText("Deskriptive Daten wählen...");
			descriptiveDataSelectButton.setVisible(false);
			descriptiveDataSelectButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showSelectDescriptiveDataPanel();
				}
			});
		}
		return descriptiveDataSelectButton;
	}

	protected void showSelectDescriptiveDataPanel() {
		// Uses the field directly and has no enabled check, unlike the other dialog openers.
		descriptiveDataRadioButton.setSelected(true);
		showDetailPanel(new SelectDescriptiveDataPanel(getPersisterFactory()), "Deskriptive Daten wählen");
	}

	/**
	 * This method initializes descriptiveDataTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getDescriptiveDataTextArea() {
		if (descriptiveDataTextArea == null) {
			descriptiveDataTextArea = new JTextArea();
			descriptiveDataTextArea.setEditable(false);
			descriptiveDataTextArea.setLineWrap(true);
			descriptiveDataTextArea.setWrapStyleWord(true);
			descriptiveDataTextArea.setVisible(false);
			descriptiveDataTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showSelectDescriptiveDataPanel();
				}

			});
		}
		return descriptiveDataTextArea;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setVisible(false);
			// The scroll pane shows the hidden descriptive-data text area and is hidden itself, so
			// neither takes part in the form.
			jScrollPane.setViewportView(getDescriptiveDataTextArea());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getSelectedItemsTextArea());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getSubscaleTextArea());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes jScrollPane3
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane3() {
		if (jScrollPane3 == null) {
			jScrollPane3 = new JScrollPane();
			jScrollPane3.setViewportView(getMeasurePointInTimeTextArea());
		}
		return jScrollPane3;
	}

	/**
	 * This method initializes testSessionInformationRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getTestSessionInformationRadioButton() {
		if (testSessionInformationRadioButton == null) {
			testSessionInformationRadioButton = new JRadioButton();
			testSessionInformationRadioButton.setText("Informationen zur Testsitzung");
			testSessionInformationRadioButton.setOpaque(false);
			// When the type is selected with none of its three boxes checked, all three are
			// checked so the selection yields variables. Each check fires a listener that
			// reselects this already selected button, which causes no further event.
			testSessionInformationRadioButton.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						if (!(sessionNoCheckBox.isSelected() || sessionDateCheckBox.isSelected() || testSessionIdCheckBox
								.isSelected())) {
							sessionNoCheckBox.setSelected(true);
							sessionDateCheckBox.setSelected(true);
							testSessionIdCheckBox.setSelected(true);
						}
					}
				}
			});
		}
		return testSessionInformationRadioButton;
	}

	/**
	 * This method initializes testSessionInformationDetailPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTestSessionInformationDetailPanel() {
		if (testSessionInformationDetailPanel == null) {
			// A three-row, one-column grid stacks the checkboxes in the same order as the
			// varCounter slots 0 to 2.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(3);
			gridLayout.setColumns(1);
			testSessionInformationDetailPanel = new JPanel();
			testSessionInformationDetailPanel.setLayout(gridLayout);
			testSessionInformationDetailPanel.add(getSessionNoCheckBox(), null);
			testSessionInformationDetailPanel.add(getSessionDateCheckBox(), null);
			testSessionInformationDetailPanel.add(getTestSessionIdCheckBox(), null);
		}
		return testSessionInformationDetailPanel;
	}

	/**
	 * This method initializes sessionNoCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getSessionNoCheckBox() {
		if (sessionNoCheckBox == null) {
			sessionNoCheckBox = new JCheckBox();
			sessionNoCheckBox.setText("Sitzungs-Nr.");
			sessionNoCheckBox.setOpaque(false);
			sessionNoCheckBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Checking a box implies the session-information data type; unchecking changes
					// nothing else.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getTestSessionInformationRadioButton().setSelected(true);
					}
				}
			});
		}
		return sessionNoCheckBox;
	}

	/**
	 * This method initializes sessionDateCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getSessionDateCheckBox() {
		if (sessionDateCheckBox == null) {
			sessionDateCheckBox = new JCheckBox();
			sessionDateCheckBox.setText("Sitzungs-Datum");
			sessionDateCheckBox.setOpaque(false);
			sessionDateCheckBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getTestSessionInformationRadioButton().setSelected(true);
					}
				}
			});
		}
		return sessionDateCheckBox;
	}

	/**
	 * This method initializes testSessionIdCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getTestSessionIdCheckBox() {
		if (testSessionIdCheckBox == null) {
			testSessionIdCheckBox = new JCheckBox();
			testSessionIdCheckBox.setText("Testsession-ID");
			testSessionIdCheckBox.setOpaque(false);
			testSessionIdCheckBox.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						getTestSessionInformationRadioButton().setSelected(true);
					}
				}
			});
		}
		return testSessionIdCheckBox;
	}

	@Override
	public String checkValuesValid() {
		String s = super.checkValuesValid();

		if (getDescriptiveDataRadioButton().isSelected()) {
			return s;
		}
		if (dataTypeBG.getSelection() == null) {
			s = (s == null ? "" : s + "\n")
					+ "Sie haben keinen Datentypus ausgewählt. Bitte wählen Sie einen Datentypus und geben Sie die gewünschten Details an.";
		}
		ResearchConfigDetails conf = getConfig();
		// allSessions is exempt because getAllPits finds its own PITs; every other count type
		// needs tmpMeasurePointPIT, whose first entry getNewVariables reads.
		if (conf.tmpCountType != CountType.allSessions && (conf.tmpMeasurePointPIT == null || conf.tmpMeasurePointPIT.isEmpty())) {
			s = (s == null ? "" : s + "\n")
					+ "Sie haben keinen Messzeitpunkt ausgewählt. Zur Variablengenerierung muss ein Messzeitpunkt angegeben werden.";
		}

		return s;
	}

	/**
	 * This method initializes rawSelectedNodesRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRawSelectedNodesRadioButton() {
		if (rawSelectedNodesRadioButton == null) {
			rawSelectedNodesRadioButton = new JRadioButton();
			rawSelectedNodesRadioButton.setText("Rohwerte - einzelne Knoten");
			// Has no listener; it is selected by the nodes dialog opener or by a direct click.
			rawSelectedNodesRadioButton.setOpaque(false);
		}
		return rawSelectedNodesRadioButton;
	}

	/**
	 * This method initializes jScrollPane11
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane11() {
		if (jScrollPane11 == null) {
			jScrollPane11 = new JScrollPane();
			jScrollPane11.setViewportView(getSelectedNodesTextArea());
		}
		return jScrollPane11;
	}

	/**
	 * This method initializes selectedNodesTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getSelectedNodesTextArea() {
		if (selectedNodesTextArea == null) {
			selectedNodesTextArea = new JTextArea();
			selectedNodesTextArea.setEditable(false);
			selectedNodesTextArea.setWrapStyleWord(true);
			selectedNodesTextArea.setLineWrap(true);
			// Clicking the node list opens the node dialog, subject to the same enabled check as
			// the node button.
			selectedNodesTextArea.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showSelectNodesPanel();
				}
			});
		}
		return selectedNodesTextArea;
	}

	/**
	 * This method initializes nodeSelectButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getNodeSelectButton() {
		if (nodeSelectButton == null) {
			nodeSelectButton = new JButton();
			nodeSelectButton.setText("Knoten wählen...");
			nodeSelectButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showSelectNodesPanel();
				}
			});
		}
		return nodeSelectButton;
	}

	/**
	 * This method initializes rawAllNodesRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRawAllNodesRadioButton() {
		if (rawAllNodesRadioButton == null) {
			rawAllNodesRadioButton = new JRadioButton();
			rawAllNodesRadioButton.setText("Rohwerte - alle Knoten");
			// Disabled and hidden, so it cannot be chosen on screen, though initBG still adds it
			// to the data-type group.
			rawAllNodesRadioButton.setEnabled(false);
			rawAllNodesRadioButton.setVisible(false);
		}
		return rawAllNodesRadioButton;
	}

	/**
	 * This method initializes rawValueDetailPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getRawValueDetailPanel() {
		if (rawValueDetailPanel == null) {
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 0;
			gridBagConstraints26.gridy = 2;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints25.gridy = 1;
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints24.anchor = GridBagConstraints.CENTER;
			gridBagConstraints24.weightx = 0.01D;
			gridBagConstraints24.gridy = 0;
			rawValueDetailPanel = new JPanel();
			rawValueDetailPanel.setLayout(new GridBagLayout());
			// The titled, etched border frames the three extra-output checkboxes as one group.
			rawValueDetailPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
					"Zusätzlich ausgeben", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 12), new Color(51, 51, 51)));
			rawValueDetailPanel.add(getAnswerTextCheckBox(), gridBagConstraints24);
			rawValueDetailPanel.add(getItemTextCheckBox(), gridBagConstraints25);
			rawValueDetailPanel.add(getFreeCommentCheckBox(), gridBagConstraints26);
		}
		return rawValueDetailPanel;
	}

	/**
	 * This method initializes answerTextCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getAnswerTextCheckBox() {
		if (answerTextCheckBox == null) {
			// Has no listener; its state is read only when getNewVariables clones item or node
			// variables.
			answerTextCheckBox = new JCheckBox();
			answerTextCheckBox.setText("Antwort-Klartext");
			answerTextCheckBox.setOpaque(false);
		}
		return answerTextCheckBox;
	}

	/**
	 * This method initializes itemTextCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getItemTextCheckBox() {
		if (itemTextCheckBox == null) {
			// Has no listener; when checked, each item or node variable gets an item-text clone
			// after the answer-text clone.
			itemTextCheckBox = new JCheckBox();
			itemTextCheckBox.setText("Item-Klartext");
			itemTextCheckBox.setOpaque(false);
		}
		return itemTextCheckBox;
	}

	/**
	 * This method initializes freeCommentCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getFreeCommentCheckBox() {
		if (freeCommentCheckBox == null) {
			// Has no listener; when checked, each item or node variable gets a free-comment clone
			// as its last extra.
			freeCommentCheckBox = new JCheckBox();
			freeCommentCheckBox.setText("Freien Kommentar");
			freeCommentCheckBox.setOpaque(false);
		}
		return freeCommentCheckBox;
	}

}
