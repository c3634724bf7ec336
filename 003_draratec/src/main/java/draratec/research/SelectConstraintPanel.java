/*
 * A Swing panel where the user picks one of seven subject constraints for a research configuration
 * and edits the diagnoses expression or criterion text that two of them need. setConfig copies the
 * stored constraint into the radio buttons and text areas, and getConfig writes the UI state back
 * into the same ResearchConfigDetails. The diagnoses expression is built by inserting fragments at
 * the caret, either AND/OR keywords or summaries returned from a diagnoses dialog, and each change
 * refreshes a tooltip holding the derived SQL expression. A marked part of the expression can be
 * re-emitted for a different point in time through a regex rewrite. checkValuesValid evaluates the
 * criterion against dummy variables and reports syntax or type errors.
 */
package draratec.research;

import entity.AnswerScalePoint;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.CriterionEvaluationManager;
import draratec.config.ResearchConfigDetails;
import draratec.config.ResearchConfigDetails.AllAny;
import draratec.config.ResearchConfigDetails.ConstrType;

import persister.EvaluationPersister;
import persister.PersisterFactory;

/**
 * Every radio button, text area and scroll pane is created lazily by its getter, so code should go
 * through the getters rather than the fields.
 */
public class SelectConstraintPanel extends FGPanel {

	private JRadioButton noConstraintRadioButton = null;
	private JRadioButton oneTestAnsweredRadioButton = null;
	private JRadioButton oneTestAlwaysAnsweredRadioButton = null;
	private JRadioButton allTestsAtAllPITsRadioButton = null;
	private JRadioButton allTestsAtLastPITRadioButton = null;
	private JRadioButton patientsWithDiagnosesRadioButton = null;
	private JRadioButton criterionBasedConstraintRadioButton = null;
	private JTextArea diagnosesTextArea = null;
	private JButton selectDiagnosesButton = null;
	/**
	 * Makes the seven constraint radio buttons mutually exclusive, which getConfig relies on when
	 * it tests them one after another.
	 */
	private ButtonGroup constrBG = new ButtonGroup();
	private JScrollPane jScrollPane = null;
	private JButton andButton = null;
	private JButton orButton = null;
	String tmpDiagnosesString = "";
	/**
	 * Last diagnoses text the tooltip was computed for; because it starts empty, an empty text
	 * area never triggers a tooltip computation.
	 */
	String lastDiagText = "";
	private JButton copyForDifferentPITButton = null;
	private JScrollPane criterionScrollPane = null;
	private JTextArea criterionTextArea = null;

	public SelectConstraintPanel() {
		this(null);
	}

	/**
	 * initialize must run first because it creates the controls that initBG groups and that
	 * checkJavaVersion may disable.
	 */
	public SelectConstraintPanel(PersisterFactory pf) {
		super(pf);
		initialize();
		initBG();
		checkJavaVersion();
	}

	/**
	 * The comparison is lexicographic on the version string: "1.5.0_22" sorts before "1.6.0" and
	 * disables the criterion controls, while "1.6.0_10", "11" or "17" sort after it, since '1' or
	 * '6' then a digit outranks '.'.
	 */
	private void checkJavaVersion() {
		String version = System.getProperty("java.version");
		if (version.compareTo("1.6.0") < 0) {
			criterionBasedConstraintRadioButton.setEnabled(false);
			criterionBasedConstraintRadioButton.setToolTipText("Diese Option steht erst ab Java 6 (JDK 1.6) zur Verfügung");
			criterionTextArea.setEnabled(false);
			criterionTextArea.setToolTipText("Diese Option steht erst ab Java 6 (JDK 1.6) zur Verfügung");
		}
	}

	private void initBG() {
		constrBG.add(getNoConstraintRadioButton());
		constrBG.add(getOneTestAlwaysAnsweredRadioButton());
		constrBG.add(getOneTestAnsweredRadioButton());
		constrBG.add(getAllTestsAtAllPITsRadioButton());
		constrBG.add(getAllTestsAtLastPITRadioButton());
		constrBG.add(getPatientsWithDiagnosesRadioButton());
		constrBG.add(getCriterionBasedConstraintRadioButton());
	}

	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		// The cast requires the caller to pass a ResearchConfigDetails; any other
		// CommonConfigDetails throws ClassCastException here.
		ResearchConfigDetails conf = (ResearchConfigDetails) config;
		// The diagnoses area is cleared up front so text from a previously loaded config does not
		// remain when the new one uses a different constraint type.
		getDiagnosesTextArea().setText("");
		switch (conf.constraints.constrType) {
			case noConstraint:
				getNoConstraintRadioButton().setSelected(true);
				break;
			case oneTestAnswered:
				getOneTestAnsweredRadioButton().setSelected(true);
				break;
			case oneTestAlwaysAnswered:
				getOneTestAlwaysAnsweredRadioButton().setSelected(true);
				break;
			case allTestsAtAllPITs:
				getAllTestsAtAllPITsRadioButton().setSelected(true);
				break;
			case allTestsAtLastPIT:
				getAllTestsAtLastPITRadioButton().setSelected(true);
				break;
			case patientsWithDiagnoses:
				getPatientsWithDiagnosesRadioButton().setSelected(true);
				// The stored diagnoses expression is loaded only for the diagnoses constraint, and
				// the criterion text only for the criterion constraint.
				getDiagnosesTextArea().setText(conf.constraints.diagnosesExpression);
				break;
			case criterionBasedConstraint:
				getCriterionBasedConstraintRadioButton().setSelected(true);
				getCriterionTextArea().setText(conf.constraints.criterion);
				break;
		}
	}

	@Override
	public CommonConfigDetails getConfig() {
		// Starts from the superclass config, so when no radio button is selected yet, constrType
		// keeps whatever value that config already held.
		ResearchConfigDetails conf = (ResearchConfigDetails) super.getConfig();
		if (getNoConstraintRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.noConstraint;
		}
		if (getOneTestAlwaysAnsweredRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.oneTestAlwaysAnswered;
		}
		if (getOneTestAnsweredRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.oneTestAnswered;
		}
		if (getAllTestsAtAllPITsRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.allTestsAtAllPITs;
		}
		if (getAllTestsAtLastPITRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.allTestsAtLastPIT;
		}
		if (getPatientsWithDiagnosesRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.patientsWithDiagnoses;
			// The expression is copied only while the diagnoses option is selected; with any other
			// option the previously stored diagnosesExpression is left as it was.
			conf.constraints.diagnosesExpression = getDiagnosesTextArea().getText();
		}
		if (getCriterionBasedConstraintRadioButton().isSelected()) {
			conf.constraints.constrType = ConstrType.criterionBasedConstraint;
			conf.constraints.criterion = getCriterionTextArea().getText();
		}

		return conf;
	}

	/**
	 * Column 0 holds the six upper radio buttons in rows 0 to 5, the diagnoses scroll pane
	 * spanning rows 6 to 9, the criterion radio button in row 10 and the criterion scroll pane in
	 * row 11; column 1 holds the select, AND, OR and copy buttons in rows 6 to 9 beside the
	 * diagnoses area.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.gridy = 11;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.weighty = 1.0;
		gridBagConstraints13.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints13.gridx = 0;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.weightx = 0.1;
		gridBagConstraints12.gridy = 9;
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 1;
		gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.gridy = 8;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.gridy = 7;
		GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
		gridBagConstraints51.fill = GridBagConstraints.BOTH;
		gridBagConstraints51.gridy = 6;
		gridBagConstraints51.weightx = 1.0;
		gridBagConstraints51.weighty = 1.0;
		gridBagConstraints51.insets = new Insets(0, 18, 0, 0);
		gridBagConstraints51.gridheight = 4;
		gridBagConstraints51.gridx = 0;
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.gridy = 6;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.fill = GridBagConstraints.NONE;
		gridBagConstraints6.gridy = 10;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.gridy = 5;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.gridy = 4;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 3;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 2;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 1;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(988, 386));
		this.add(getNoConstraintRadioButton(), gridBagConstraints);
		this.add(getOneTestAnsweredRadioButton(), gridBagConstraints1);
		this.add(getOneTestAlwaysAnsweredRadioButton(), gridBagConstraints2);
		this.add(getAllTestsAtAllPITsRadioButton(), gridBagConstraints3);
		this.add(getAllTestsAtLastPITRadioButton(), gridBagConstraints4);
		this.add(getPatientsWithDiagnosesRadioButton(), gridBagConstraints5);
		// The criterion radio button is created here, before the criterion text area in the last
		// add, so that area's listeners can read the field directly.
		this.add(getCriterionBasedConstraintRadioButton(), gridBagConstraints6);
		this.add(getSelectDiagnosesButton(), gridBagConstraints21);
		this.add(getJScrollPane(), gridBagConstraints51);
		this.add(getAndButton(), gridBagConstraints11);
		this.add(getOrButton(), gridBagConstraints22);
		this.add(getCopyForDifferentPITButton(), gridBagConstraints12);
		this.add(getCriterionScrollPane(), gridBagConstraints13);
	}

	private JRadioButton getNoConstraintRadioButton() {
		if (noConstraintRadioButton == null) {
			noConstraintRadioButton = new JRadioButton();
			noConstraintRadioButton.setText("Keine Einschränkung");
			noConstraintRadioButton.setOpaque(false);
		}
		return noConstraintRadioButton;
	}

	private JRadioButton getOneTestAnsweredRadioButton() {
		if (oneTestAnsweredRadioButton == null) {
			oneTestAnsweredRadioButton = new JRadioButton();
			oneTestAnsweredRadioButton.setText("Probanden, bei denen mindestens einer der angegebenen Tests irgendwann durchgeführt wurde");
			oneTestAnsweredRadioButton.setOpaque(false);
		}
		return oneTestAnsweredRadioButton;
	}

	private JRadioButton getOneTestAlwaysAnsweredRadioButton() {
		if (oneTestAlwaysAnsweredRadioButton == null) {
			oneTestAlwaysAnsweredRadioButton = new JRadioButton();
			oneTestAlwaysAnsweredRadioButton.setText("Probanden, bei denen mindestens einer der angegebenen Tests zu allen genannten Zeitpunkten durchgeführt wurde");
			oneTestAlwaysAnsweredRadioButton.setOpaque(false);
		}
		return oneTestAlwaysAnsweredRadioButton;
	}

	private JRadioButton getAllTestsAtAllPITsRadioButton() {
		if (allTestsAtAllPITsRadioButton == null) {
			allTestsAtAllPITsRadioButton = new JRadioButton();
			allTestsAtAllPITsRadioButton.setText("Probanden, bei denen alle angegebenen Tests zu allen genannten Zeitpunkten durchgeführt wurden");
			allTestsAtAllPITsRadioButton.setOpaque(false);
		}
		return allTestsAtAllPITsRadioButton;
	}

	private JRadioButton getAllTestsAtLastPITRadioButton() {
		if (allTestsAtLastPITRadioButton == null) {
			allTestsAtLastPITRadioButton = new JRadioButton();
			allTestsAtLastPITRadioButton.setText("Probanden, bei denen alle angegebenen Tests (auch) zum letzten Messzeitpunkt durchgeführt wurden (berücksichtigt nur Vorwärtszählung)");
			allTestsAtLastPITRadioButton.setOpaque(false);
		}
		return allTestsAtLastPITRadioButton;
	}

	private JRadioButton getPatientsWithDiagnosesRadioButton() {
		if (patientsWithDiagnosesRadioButton == null) {
			patientsWithDiagnosesRadioButton = new JRadioButton();
			patientsWithDiagnosesRadioButton.setText("Patienten mit bestimmten Diagnosen");
			patientsWithDiagnosesRadioButton.setOpaque(false);
		}
		return patientsWithDiagnosesRadioButton;
	}

	private JRadioButton getCriterionBasedConstraintRadioButton() {
		if (criterionBasedConstraintRadioButton == null) {
			criterionBasedConstraintRadioButton = new JRadioButton();
			criterionBasedConstraintRadioButton.setText("Kriterienabhängige Auswahl");
			criterionBasedConstraintRadioButton.setOpaque(false);
		}
		return criterionBasedConstraintRadioButton;
	}

	private JTextArea getDiagnosesTextArea() {
		if (diagnosesTextArea == null) {
			diagnosesTextArea = new JTextArea();
			diagnosesTextArea.setWrapStyleWord(true);
			diagnosesTextArea.setLineWrap(true);
			// Each typed key refreshes the SQL tooltip; the text comparison in
			// refreshDiagnosisToolTip keeps repeated calls cheap when the text has not changed.
			diagnosesTextArea.addKeyListener(new java.awt.event.KeyAdapter() {
				@Override
				public void keyTyped(java.awt.event.KeyEvent e) {
					refreshDiagnosisToolTip();
				}
			});
		}
		return diagnosesTextArea;
	}

	private JButton getSelectDiagnosesButton() {
		if (selectDiagnosesButton == null) {
			selectDiagnosesButton = new JButton();
			selectDiagnosesButton.setText("Wählen...");
			selectDiagnosesButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showSelectDiagnosesPanel();
				}
			});
		}
		return selectDiagnosesButton;
	}

	/**
	 * Selecting the diagnoses option first makes the later getConfig call record
	 * patientsWithDiagnoses and the current text. The config is read only after showDetailPanel
	 * returns, and the chosen diagnoses are taken from its tmp fields. For example, two diagnoses
	 * with values 3 and 7 in all-mode, with no kind list and no point in time, yield "(Alle
	 * Diagnosen=3,7)".
	 */
	protected void showSelectDiagnosesPanel() {
		getPatientsWithDiagnosesRadioButton().setSelected(true);
		JTextArea dtf = getDiagnosesTextArea();
		// The caret position is saved before the dialog opens and restored before insertion, so
		// the summary lands where the user was editing.
		int oldCaretPosition = dtf.getCaretPosition();
		showDetailPanel(new SelectDiagnosesPanel(getPersisterFactory()), "Diagnosen wählen");
		ResearchConfigDetails conf = (ResearchConfigDetails) getConfig();
		if (!conf.constraints.tmpDiagnoses.isEmpty()) {
			String diag = "";
			// Diagnosis values are joined with a bare comma, while kind values from
			// getScaleValueList are joined with comma and space; the regex in copyForDifferentPIT
			// accepts both forms.
			for (AnswerScalePoint aDiag : conf.constraints.tmpDiagnoses) {
				if (diag.length() > 0) {
					diag += ",";
				}
				diag += aDiag.dbScaleValue;
			}
			String art = getScaleValueList(conf.constraints.tmpDiagnosesKind);
			// The point-in-time and kind parts are optional; each is left out of the summary when
			// its value is null.
			String zeit = conf.constraints.tmpDiagnosesPit == null ? null : conf.constraints.tmpDiagnosesPit.getPITString();
			String diagArt = conf.constraints.tmpDiagnosesAllOrAny == AllAny.all ? "Alle Diagnosen" : "Min. eine Diagnose";
			String s = "(" + diagArt + "=" + diag + (art != null ? ", mögliche Art=" + art : "") + (zeit != null ? ", Zeitpunkt=" + zeit : "") + ")";
			dtf.setCaretPosition(oldCaretPosition);
			add2DiagnosesString(s);
			//reset tmp-diagnoses
			conf.constraints.tmpDiagnoses.clear();
			conf.constraints.tmpDiagnosesKind.clear();
		}
	}

	/**
	 * Returns null rather than an empty string for a null or empty list, which tells the caller to
	 * omit the "mögliche Art" part altogether.
	 */
	private String getScaleValueList(List<AnswerScalePoint> scalePoints) {
		if (scalePoints==null || scalePoints.isEmpty()) {
			return null;
		}
		String s = "";
		for (AnswerScalePoint point : scalePoints) {
			if (s.length()>0)
				s += ", ";
			s += point.dbScaleValue;
		}
		return s;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getDiagnosesTextArea());
		}
		return jScrollPane;
	}

	/**
	 * Recomputes the tooltip only when the text differs from lastDiagText, so repeated keystrokes
	 * that leave the text unchanged skip the expression conversion.
	 */
	protected void refreshDiagnosisToolTip() {
		JTextArea dtf = getDiagnosesTextArea();
		if (!lastDiagText.equals(dtf.getText())) {
			lastDiagText = dtf.getText();
			//Caching des Tooltips:
			dtf.setToolTipText(EvaluationPersister.getDiagnosesConstraintSQLExpression(lastDiagText));
		}
	}

	private JButton getAndButton() {
		if (andButton == null) {
			andButton = new JButton();
			andButton.setText("UND");
			andButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					add2DiagnosesString(" UND ");
				}
			});
		}
		return andButton;
	}

	/**
	 * Inserts at the current caret position rather than appending, so AND/OR keywords and
	 * diagnosis summaries can be placed inside an existing expression.
	 */
	protected void add2DiagnosesString(String string) {
		JTextArea dtf = getDiagnosesTextArea();
		dtf.insert(string, dtf.getCaretPosition());
		refreshDiagnosisToolTip();
	}

	private JButton getOrButton() {
		if (orButton == null) {
			orButton = new JButton();
			orButton.setText("ODER");
			orButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					add2DiagnosesString(" ODER ");
				}
			});
		}
		return orButton;
	}

	private JButton getCopyForDifferentPITButton() {
		if (copyForDifferentPITButton == null) {
			copyForDifferentPITButton = new JButton();
			copyForDifferentPITButton.setText("<html>Markierte Diagnosen für<br>anderen Zeitpunkt<br>kopieren...</html>");
			copyForDifferentPITButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					copyForDifferentPIT();
				}
			});
		}
		return copyForDifferentPITButton;
	}

	/**
	 * Requires a selection in the diagnoses area; with none, only an info message is shown. After
	 * the point-in-time dialog the selection is rewritten and appended below the existing text
	 * after a blank line, while the original text stays unchanged.
	 */
	protected void copyForDifferentPIT() {
		String s = getDiagnosesTextArea().getSelectedText();
		if (s!= null) {
			showDetailPanel( new SelectPitPanel(getPersisterFactory()), "Zeitpunkt wählen" );
			ResearchConfigDetails conf = (ResearchConfigDetails) getConfig();
			// A null point in time means no time was chosen in the dialog, and nothing is
			// appended.
			if (conf.constraints.tmpDiagnosesPit != null) {
				String zeit = conf.constraints.tmpDiagnosesPit.getPITString();
				// Matches one summary group: the mode as group 1, the diagnosis values as group 4,
				// the optional kind part as group 5, and an optional time part made of a letter A,
				// B or C followed by digits.
				String regExp = "\\(\\s*((Alle Diagnosen)|(Min\\. eine Diagnose))\\s*\\=\\s*([\\d\\.,\\s]+)\\s*(,\\s*(mögliche Art)\\s*\\=\\s*([\\d\\.,\\s]+))?(,\\s*(Zeitpunkt)\\s*\\=\\s*([ABC])([\\d]+)\\s*)?\\s*\\)";
				// Keeps mode, values and kind part, and replaces or adds the time part. With zeit
				// "B2", "(Alle Diagnosen=1,2, mögliche Art=3, Zeitpunkt=A1)" becomes "(Alle
				// Diagnosen=1,2, mögliche Art=3, Zeitpunkt=B2)", and "(Min. eine Diagnose=5)"
				// becomes "(Min. eine Diagnose=5, Zeitpunkt=B2)".
				String replacement = "($1=$4$5, Zeitpunkt="+zeit+")";
				Pattern p = Pattern.compile(regExp, Pattern.UNICODE_CASE);
				Matcher m = p.matcher(s);
				// Every group in the selection is rewritten, and text between groups such as " UND
				// " passes through unchanged.
				s = m.replaceAll(replacement);
				getDiagnosesTextArea().append("\n\n"+s);
			}
		} else
			showInfo("Bitte markieren Sie im Diagnosen-Textfeld den zu kopierenden Ausschnitt!");
	}

	private JScrollPane getCriterionScrollPane() {
		if (criterionScrollPane == null) {
			criterionScrollPane = new JScrollPane();
			criterionScrollPane.setViewportView(getCriterionTextArea());
		}
		return criterionScrollPane;
	}

	private JTextArea getCriterionTextArea() {
		if (criterionTextArea == null) {
			criterionTextArea = new JTextArea();
			// Typing in the criterion area, or merely moving its caret, selects the criterion
			// option, so getConfig stores the text the user is editing.
			criterionTextArea.addKeyListener(new java.awt.event.KeyAdapter() {
				@Override
				public void keyTyped(java.awt.event.KeyEvent e) {
					criterionBasedConstraintRadioButton.setSelected(true);
				}
			});
			// setText in setConfig also moves the caret and fires this listener, but setConfig
			// only sets the criterion text when that option is being selected anyway.
			criterionTextArea.addCaretListener(new javax.swing.event.CaretListener() {
				public void caretUpdate(javax.swing.event.CaretEvent e) {
					criterionBasedConstraintRadioButton.setSelected(true);
				}
			});
		}
		return criterionTextArea;
	}

	/**
	 * The criterion is checked only while its option is selected. Each error message is appended
	 * to the superclass result on a new line, and the result stays null when nothing failed.
	 */
	@Override
	public String checkValuesValid() {
		String s = super.checkValuesValid();
		if (getCriterionBasedConstraintRadioButton().isSelected()) {
			String criterion = getCriterionTextArea().getText();
			// Variables are cleared and replaced with dummy values built from the current config,
			// so the expression can be evaluated without real subject data.
			CriterionEvaluationManager.clearVariableValues();
			CriterionEvaluationManager.generateDummyVariables((ResearchConfigDetails)super.getConfig());
			try {
				Object result = CriterionEvaluationManager.eval(criterion);
				// The result must be exactly Boolean; a null, a number or a string counts as a
				// type error.
				if (result == null || result.getClass() != Boolean.class) {
					s = (s != null ? s + "\n" : "") + "Fehler in Kriterien-Ausdruck: Ergebnistyp ist kein Wahrheitswert (WAHR oder FALSCH).";
				}
			} catch (Exception e) {
				// matched by name so the class loads without javax.script (pre-Java 6)
				if (e.getClass().getName().endsWith("ScriptException")) {
					s = (s != null ? s + "\n" : "") + "Fehler in Kriterien-Syntax:\n" + e.getLocalizedMessage();
				} else {
					// Exceptions other than script errors appear in a dialog with no parent and do
					// not add to s, so they do not by themselves fail the validation.
					JOptionPane.showMessageDialog(null, "Fehler:\n" + e.getLocalizedMessage());
				}
			}
		}
		return s;
	}
}
