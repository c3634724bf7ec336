/*
 * Builds the wizard slide where a test's basic data is edited: two editable category combos, name,
 * author, short label, SPSS label and an instruction text pane, laid out in a GridBagLayout.
 * updateView takes the Test and its matching Instruction from the wizard iterator, creating new
 * ones when absent, and copies their fields into the widgets. updateData writes the widgets back
 * into those same two entities and adds new ones to the iterator. The test and instruction fields
 * are the state shared between the two calls, so updateView must run before updateData. Category
 * defaults come from the TestPersister when a PersisterFactory is present, and selecting a level-1
 * category reloads the level-2 choices.
 */
package screen.wizzard;

import entity.Entity;
import entity.Instruction;
import entity.Test;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

import persister.PersisterFactory;
import persister.TestPersister;

import ralritix.FeatureSet;
import ralritix.TestDesigner;

import util.LimitedLengthFormatter;
import util.SwingUtil;

/**
 * Wizard-Seite fuer die Basis-Informationen eines Tests.
 */
public class TestInfoSlide extends Slide<Entity> {

    private JLabel testNameLabel = null;

    private JLabel testAuthorLabel = null;

    private JLabel testShortLabel1Label = null;

    private JLabel testSPSSLabelLabel = null;

    private JLabel testInstructionLabel = null;

    private JTextField testNameTextField = null;

    private JTextField testAuthorTextField = null;

    private JTextField testShortLabelTextField = null;

    private JTextField testSPSSLabelTextField = null;

    private JScrollPane testInstructionScrollPane = null;

    private JTextPane testInstructionTextPane = null;

    /**
     * Test being edited: set in updateView, possibly to a new Test, and read and written in
     * updateData, which needs it already set.
     */
    private Test test;

    /**
     * Instruction whose number matches the test's instruction number, or a new unsaved one; set in
     * updateView and completed in updateData, like test.
     */
    private Instruction instruction;

    private JLabel testCategory1 = null;

    /**
     * Label for the level-2 category combo; unlike testCategory1 it is created directly in
     * initialize, not through a lazy getter.
     */
    private JLabel testCategory11 = null;

    private JComboBox category1Combo = null;

    private JComboBox category2Combo = null;

    /**
     * May be null, as in the demo case; both category fill methods check for that before any
     * persister lookup.
     */
    private PersisterFactory persisterFactory;

    public TestInfoSlide(PersisterFactory pf) {
        super();
        persisterFactory = pf;
        // Must run first: the calls below use the label and components that initialize creates and
        // adds.
        initialize();
        // Must follow initialize, because it hides the SPSS label, which initialize creates.
        adapt2Capabilites(TestDesigner.getFeatureSet());
        registerAllComponents4FocusEvents();
        // Level 1 is filled before level 2 because the level-2 lookup is keyed by the level-1
        // selection.
        fillCategory1ComboWithCategoryDefaults();
        fillCategory2ComboWithCategoryDefaults();
    }

    /**
     * GridBagLayout skips invisible components, so with SPSS short names disabled row 4 shows only
     * the short label and its field.
     */
    private void adapt2Capabilites(FeatureSet capabilities) {
        if (!capabilities.isSpssShortNameEnabled()) {
            testSPSSLabelLabel.setVisible(false);
            getTestSPSSLabelTextField().setVisible(false);
        }
    }

    private void initialize() {
        // Each component gets its own GridBagConstraints; nearly all share insets of 3 px above
        // and below and 5 px left and right.
        GridBagConstraints cat2ComboConstraints = new GridBagConstraints();
        // The category row sits at gridy 0, above name (2), author (3),
        // labels (4), instruction label (5) and pane (6).
        cat2ComboConstraints.fill = GridBagConstraints.HORIZONTAL;
        cat2ComboConstraints.gridy = 0;
        // Only the input components carry weightx; labels keep the default 0, so extra width goes
        // to the input columns and the labels stay at their preferred width.
        cat2ComboConstraints.weightx = 0.1;
        cat2ComboConstraints.insets = new Insets(3, 5, 3, 5);
        cat2ComboConstraints.gridx = 3;
        GridBagConstraints cat1ComboConstraints = new GridBagConstraints();
        cat1ComboConstraints.fill = GridBagConstraints.HORIZONTAL;
        cat1ComboConstraints.gridy = 0;
        cat1ComboConstraints.weightx = 0.1;
        cat1ComboConstraints.insets = new Insets(3, 5, 3, 5);
        cat1ComboConstraints.gridx = 1;
        GridBagConstraints testCategory11Constraints = new GridBagConstraints();
        testCategory11Constraints.gridx = 2;
        testCategory11Constraints.fill = GridBagConstraints.HORIZONTAL;
        testCategory11Constraints.insets = new Insets(3, 5, 3, 5);
        testCategory11Constraints.gridy = 0;
        testCategory11 = new JLabel();
        testCategory11.setText("Test-Verz. Ebene 2:");
        GridBagConstraints testCategory1Constraints = new GridBagConstraints();
        testCategory1Constraints.gridx = 0;
        testCategory1Constraints.fill = GridBagConstraints.HORIZONTAL;
        testCategory1Constraints.insets = new Insets(3, 5, 3, 5);
        testCategory1Constraints.gridy = 0;
        GridBagConstraints instructionScrollConstraints = new GridBagConstraints();
        // Fill BOTH and weighty 1.0 make the instruction pane take all spare vertical space;
        // the other rows have no vertical weight.
        instructionScrollConstraints.fill = GridBagConstraints.BOTH;
        // Spanning four columns gives the instruction pane the full width of the grid, columns 0
        // to 3.
        instructionScrollConstraints.gridwidth = 4;
        instructionScrollConstraints.gridx = 0;
        instructionScrollConstraints.gridy = 6;
        instructionScrollConstraints.ipadx = 0;
        instructionScrollConstraints.ipady = 0;
        instructionScrollConstraints.weightx = 0.1;
        instructionScrollConstraints.weighty = 1.0;
        instructionScrollConstraints.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints spssFieldConstraints = new GridBagConstraints();
        spssFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        spssFieldConstraints.gridx = 3;
        // Row 4 holds four cells side by side: short label in column 0, short field in 1, SPSS
        // label in 2 and SPSS field in 3.
        spssFieldConstraints.gridy = 4;
        spssFieldConstraints.ipadx = 0;
        spssFieldConstraints.ipady = 0;
        spssFieldConstraints.weightx = 0.1;
        spssFieldConstraints.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints shortFieldConstraints = new GridBagConstraints();
        shortFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        shortFieldConstraints.gridx = 1;
        shortFieldConstraints.gridy = 4;
        shortFieldConstraints.ipadx = 0;
        shortFieldConstraints.ipady = 0;
        shortFieldConstraints.weightx = 0.1;
        shortFieldConstraints.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints authorFieldConstraints = new GridBagConstraints();
        authorFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Spanning three columns stretches the author field from column 1 across the level-2 and
        // SPSS columns.
        authorFieldConstraints.gridwidth = 3;
        authorFieldConstraints.gridx = 1;
        authorFieldConstraints.gridy = 3;
        authorFieldConstraints.ipadx = 0;
        authorFieldConstraints.weightx = 0.1;
        authorFieldConstraints.ipady = 0;
        authorFieldConstraints.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints nameFieldConstraints = new GridBagConstraints();
        nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Same span as the author field, so name and author line up from column 1 to column 3.
        nameFieldConstraints.gridwidth = 3;
        nameFieldConstraints.gridx = 1;
        nameFieldConstraints.gridy = 2;
        nameFieldConstraints.ipadx = 0;
        nameFieldConstraints.ipady = 0;
        nameFieldConstraints.weightx = 0.1;
        nameFieldConstraints.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints instructionLabelConstraints = new GridBagConstraints();
        instructionLabelConstraints.insets = new Insets(3, 5, 3, 5);
        instructionLabelConstraints.gridx = 0;
        instructionLabelConstraints.gridy = 5;
        instructionLabelConstraints.ipadx = 0;
        instructionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        instructionLabelConstraints.gridwidth = 5;
        GridBagConstraints spssLabelConstraints = new GridBagConstraints();
        spssLabelConstraints.insets = new Insets(3, 5, 3, 5);
        spssLabelConstraints.gridx = 2;
        spssLabelConstraints.gridy = 4;
        spssLabelConstraints.ipadx = 0;
        spssLabelConstraints.gridwidth = 1;
        GridBagConstraints shortLabelConstraints = new GridBagConstraints();
        shortLabelConstraints.insets = new Insets(3, 5, 3, 5);
        shortLabelConstraints.gridy = 4;
        shortLabelConstraints.ipadx = 0;
        shortLabelConstraints.ipady = 0;
        shortLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        shortLabelConstraints.gridx = 0;
        GridBagConstraints authorLabelConstraints = new GridBagConstraints();
        authorLabelConstraints.insets = new Insets(3, 5, 3, 5);
        authorLabelConstraints.gridx = 0;
        authorLabelConstraints.gridy = 3;
        authorLabelConstraints.ipadx = 0;
        authorLabelConstraints.ipady = 0;
        authorLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        authorLabelConstraints.gridwidth = 1;
        GridBagConstraints nameLabelConstraints = new GridBagConstraints();
        nameLabelConstraints.insets = new Insets(3, 5, 3, 5);
        nameLabelConstraints.gridx = 0;
        nameLabelConstraints.gridy = 2;
        nameLabelConstraints.ipadx = 0;
        nameLabelConstraints.ipady = 0;
        nameLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameLabelConstraints.gridwidth = 1;
        testInstructionLabel = new JLabel();
        testInstructionLabel.setText("Test-Instruktion:");
        testSPSSLabelLabel = new JLabel();
        testSPSSLabelLabel.setText("Test-Kürzel für SPSS:");
        testShortLabel1Label = new JLabel();
        testShortLabel1Label.setText("Test-Kürzel:");
        testAuthorLabel = new JLabel();
        testAuthorLabel.setText("Test-Autor:");
        testNameLabel = new JLabel();
        testNameLabel.setText("Test-Name:");
        // Set before the add calls below, because only a GridBagLayout honours the
        // GridBagConstraints passed to add.
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(593, 335));
        this.setPreferredSize(new Dimension(200, 244));
        this.setToolTipText("Legen Sie hier grundlegende Einstellungen für den Test fest.");
        this.add(testNameLabel, nameLabelConstraints);
        this.add(testAuthorLabel, authorLabelConstraints);
        this.add(testShortLabel1Label, shortLabelConstraints);
        this.add(testSPSSLabelLabel, spssLabelConstraints);
        this.add(testInstructionLabel, instructionLabelConstraints);
        // The lazy getters create each component on first call, so these add calls are where the
        // fields, pane and combos are built.
        this.add(getTestNameTextField(), nameFieldConstraints);
        this.add(getTestAuthorTextField(), authorFieldConstraints);
        this.add(getTestShortLabelTextField(), shortFieldConstraints);
        this.add(getTestSPSSLabelTextField(), spssFieldConstraints);
        this.add(getTestInstructionScrollPane(), instructionScrollConstraints);
        this.add(getTestCategory1(), testCategory1Constraints);
        this.add(testCategory11, testCategory11Constraints);
        this.add(getCategory1Combo(), cat1ComboConstraints);
        this.add(getCategory2Combo(), cat2ComboConstraints);
    }

    @Override
    public String getInfoText() {
        return "<html><h1>Informationen zum Test</h1>"
                + "Legen Sie hier die Basis-Informationen zum Test fest.</html>";
    }

    /**
     * This method initializes testNameTextField
     * 
     * @return JTextField
     */
    private JTextField getTestNameTextField() {
        // Created once on first call; every later call returns the same field, which initialize,
        // updateView, updateData and the checks all share.
        if (testNameTextField == null) {
            testNameTextField = new JTextField();
            testNameTextField
                    .setToolTipText("<html>Geben Sie hier einen beschreibenden Namen für den Test ein."
                            + "<br>Dieser Name wird Ihnen bei der Testauswahl zur Identifikation des Tests angezeigt.</html>");
        }
        return testNameTextField;
    }

    /**
     * This method initializes testAuthorTextField
     * 
     * @return JTextField
     */
    private JTextField getTestAuthorTextField() {
        if (testAuthorTextField == null) {
            testAuthorTextField = new JTextField();
            testAuthorTextField
                    .setToolTipText("<html>Geben Sie hier an, wer den Test verfasst hat."
                            + "<br>Ihr Login-Name ist als Voreinstellung bereits eingetragen.</html>");
        }
        return testAuthorTextField;
    }

    /**
     * This method initializes testShortLabelTextField
     * 
     * @return JTextField
     */
    private JTextField getTestShortLabelTextField() {
        if (testShortLabelTextField == null) {
            // Unlike the name and author fields this is a JFormattedTextField, whose input goes
            // through a LimitedLengthFormatter built with 15.
            testShortLabelTextField = new JFormattedTextField(new LimitedLengthFormatter(15));
            testShortLabelTextField
                    .setToolTipText("<html>Geben Sie hier ein Kürzel für den Test an."
                            + "<br>Dieses Kürzel wird z.B. für die Papierform verwendet, die Sie bei Bedarf auch dem Patienten in die Hand geben.</html>");
        }
        return testShortLabelTextField;
    }

    /**
     * This method initializes testSPSSLabelTextField
     * 
     * @return JTextField
     */
    private JTextField getTestSPSSLabelTextField() {
        if (testSPSSLabelTextField == null) {
            // The SPSS label accepts at most 2 characters, as the column TestSPSSLabel CHAR(2) holds.
            testSPSSLabelTextField = new JFormattedTextField(new LimitedLengthFormatter(2));
            testSPSSLabelTextField
                    .setToolTipText("<html>Geben Sie hier ein zweistelliges Kürzel an, das verwendet wird, wenn Daten zu Forschungszwecken für SPSS ausgegeben werden sollen."
                            + "<br>Das Kürzel muss für den Test eindeutig sein.</html>");
        }
        return testSPSSLabelTextField;
    }

    /**
     * This method initializes testInstructionScrollPane
     * 
     * @return JScrollPane
     */
    private JScrollPane getTestInstructionScrollPane() {
        if (testInstructionScrollPane == null) {
            testInstructionScrollPane = new JScrollPane();
            // Only vertical scrolling is offered, so the pane's width is set by the slide's
            // four-column span.
            testInstructionScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            testInstructionScrollPane.setViewportView(getTestInstructionTextPane());
        }
        return testInstructionScrollPane;
    }

    /**
     * This method initializes testInstructionTextPane
     * 
     * @return JTextPane
     */
    private JTextPane getTestInstructionTextPane() {
        if (testInstructionTextPane == null) {
            testInstructionTextPane = new JTextPane();
            testInstructionTextPane
                    .setToolTipText("<html>Geben Sie hier die Testinstruktion ein.<br> "
                            + "(Die Testinstruktion ist eine einleitende Instruktion für den Probanden, "
                            + "die in der Regel angibt, worum es bei dem folgenden Test geht und wie die Beantwortung vorzunehmen ist.)</html>");
        }
        return testInstructionTextPane;
    }

    /**
     * Setzt den Focus auf die erste auszufuellende Komponente.
     */
    @Override
    public void focusFirstComponent() {
        // The name field is the first to fill and the only one getErrorInfo requires.
        getTestNameTextField().requestFocusInWindow();
    }

    /**
     * Aktualisiert die GUI anhand des Tests und seiner Testinstruktion.
     */
    @Override
    public void updateView(WizzardIterator<Entity> wizzardIterator) {
        // When the iterator yields no test, a new Test is used with the login name from the
        // user.name system property as its default author.
        test = (Test) wizzardIterator.getElement(Test.class, 1);
        if (test == null) {
            test = new Test();
            test.dbTestAuthor = System.getProperty("user.name");
        }
        // Level 1 is set first: its selection fires the combo listener that reloads the level-2
        // list, and only then is the level-2 value applied.
        getCategory1Combo().setSelectedItem(test.dbCategory1);
        getCategory2Combo().setSelectedItem(test.dbCategory2);
        getTestNameTextField().setText(test.dbTestName);
        getTestAuthorTextField().setText(test.dbTestAuthor);
        getTestShortLabelTextField().setText(test.dbTestShortLabel);
        getTestSPSSLabelTextField().setText(test.dbTestSPSSLabel);
        // The condition reads the test field when it is evaluated, so it matches the test just
        // resolved; a test with instruction number 7 picks the instruction whose number is 7.
        instruction = (Instruction) wizzardIterator.getElement(Instruction.class, new SelectionCondition<Entity>() {
            @Override
            public boolean include(Entity e) {
                Instruction ins = (Instruction) e;
                if (ins.dbInstructionNo == test.dbTestInstructionNo) {
                    return true;
                }
                return false;
            }
        });
        // A new instruction is tied to the test's dbId and named and typed as a test instruction;
        // updateData decides whether it is added to the iterator.
        if (instruction == null) {
            instruction = new Instruction();
            instruction.dbTestId = test.dbId;
            instruction.dbInstructionName = "Testinstruktion";
            instruction.dbInstructionType = "TEST";
        }
        // Instruction number 0 marks a test without an instruction, so the pane is cleared instead
        // of showing any instruction text.
        if (test.dbTestInstructionNo == 0L) {
            SwingUtil.setStyledText(getTestInstructionTextPane(), "");
        } else {
            SwingUtil.setStyledText(getTestInstructionTextPane(), instruction.dbInstructionText);
        }
    }

    /**
     * Aktualisiert die Entitaeten in der Liste anhand der GUI.
     * 
     */
    @Override
    public void updateData(WizzardIterator<Entity> wizzardIterator) {
        // Uses getSelectedText, so category text the user typed into an editable combo is stored
        // even if it was never committed as a selection.
        test.dbCategory1 = getSelectedText(getCategory1Combo());
        test.dbCategory2 = getSelectedText(getCategory2Combo());
        test.dbTestName = getTestNameTextField().getText();
        test.dbTestAuthor = getTestAuthorTextField().getText();
        test.dbTestShortLabel = getTestShortLabelTextField().getText();
        test.dbTestSPSSLabel = getTestSPSSLabelTextField().getText();
        // A test whose getDbIdX is 0 is added to the iterator's elements; a test with another
        // value is not added again.
        if (test.getDbIdX() == 0) {
            wizzardIterator.addElement(test);
        }
        String instructionText = SwingUtil.getStyledText(getTestInstructionTextPane());
        // Empty text unlinks the instruction by storing 0, the value updateView treats as no
        // instruction; the instruction entity itself is not changed.
        if (instructionText.isEmpty()) {
            test.dbTestInstructionNo = 0L;
        } else {
            test.dbTestInstructionNo = instruction.dbInstructionNo;
            instruction.dbInstructionText = instructionText;
            // a new instruction with text gets the placeholder number -1 and is added to the list
            if ((instruction.getDbIdX() == 0) && (instruction.dbInstructionText.trim().length() > 0)) {
                instruction.dbInstructionNo = -1;
                // Copied again so that the test refers to the new placeholder number rather than
                // the number taken before it.
                test.dbTestInstructionNo = instruction.dbInstructionNo;
                wizzardIterator.addElement(instruction);
            }
        }
    }

    /**
     * @see screen.wizzard.Slide#getErrorInfo(boolean)
     */
    @Override
    public String getErrorInfo(boolean moveFocusToErrorComponent) {
        // At most one error is found; focusComponent is set together with error, so it is non-null
        // whenever the focus request below runs.
        JComponent focusComponent = null;
        String error = null;
        if (getTestNameTextField().getText().trim().isEmpty()) {
            focusComponent = getTestNameTextField();
            error = "Der Test-Name fehlt. Bitte geben Sie einen Test-Namen an.";
        }

        if (error != null) {
            if (moveFocusToErrorComponent) {
                focusComponent.requestFocusInWindow();
            }
            return error;
        }
        // Only when the name is present do the checks of the superclass decide the result.
        return super.getErrorInfo(moveFocusToErrorComponent);
    }

    /**
     * @see screen.wizzard.Slide#getWarning()
     */
    @Override
    public String getWarning() {
        // Only the first empty field is reported: with author and short label both empty, only the
        // author warning is returned; null means no warning.
        if (getTestAuthorTextField().getText().trim().isEmpty()) {
            return "Sie haben keinen Test-Autor angegeben.";
        } else if (getTestShortLabelTextField().getText().trim().isEmpty()) {
            return "Sie haben kein Test-Kürzel angegeben.";
        } else if (getTestSPSSLabelTextField().getText().trim().isEmpty()) {
            return "Sie haben kein Test-Kürzel für SPSS angegeben.";
        } else if (SwingUtil.getStyledText(getTestInstructionTextPane()).trim().isEmpty()) {
            return "Sie haben keine Testinstruktion angegeben. Die Testinstruktion darf auch leer bleiben.";
        } else {
            return null;
        }
    }

    /**
     * This method initializes testCategory1
     * 
     * @return JLabel
     */
    private JLabel getTestCategory1() {
        if (testCategory1 == null) {
            testCategory1 = new JLabel();
            testCategory1.setText("Test-Verz. Ebene 1:");
        }
        return testCategory1;
    }

    /**
     * This method initializes category1Combo
     * 
     * @return JComboBox
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private JComboBox getCategory1Combo() {
        // Only SELECTED is handled because a change of selection also fires DESELECTED for the old
        // item, which would refill the level-2 list twice.
        if (category1Combo == null) {
            category1Combo = new JComboBox<>();
            // Editable, so the user may type a category that is not among the defaults.
            category1Combo.setEditable(true);
            category1Combo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        fillCategory2ComboWithCategoryDefaults();
                    }
                }
            });
        }
        return category1Combo;
    }

    /**
     * This method initializes category2Combo
     * 
     * @return JComboBox
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private JComboBox getCategory2Combo() {
        if (category2Combo == null) {
            category2Combo = new JComboBox<>();
            // Editable like level 1, so level-2 values outside the defaults can be typed and kept.
            category2Combo.setEditable(true);
        }
        return category2Combo;
    }

    private void fillCategory1ComboWithCategoryDefaults() {
        // The selection is saved before clearing, because removing all elements resets it; the
        // cast below needs the default DefaultComboBoxModel that new JComboBox creates.
        Object cat1Selection = getCategory1Combo().getSelectedItem();
        ((DefaultComboBoxModel) getCategory1Combo().getModel()).removeAllElements();
        // In that case the combo is left empty and the saved selection is not put back.
        if (getPersisterFactory() == null) {
            return; // without a database (wizzard demo) there are no category defaults
        }
        TestPersister tp = getPersisterFactory().getTestPersister();
        List defaultValues = tp.retrieveDefaultCategory1List();
        Iterator iter = defaultValues.iterator();
        while (iter.hasNext()) {
            String category1 = (String) iter.next();
            // Null entries from the persister are skipped rather than shown as combo items.
            if (category1 != null)
                category1Combo.addItem(category1);
        }
        // An editable combo accepts a value that is not in the list, so a typed category survives
        // the reload; a changed selection can fire the listener that refills level 2.
        category1Combo.setSelectedItem(cat1Selection);
    }

    private void fillCategory2ComboWithCategoryDefaults() {
        // Reads the category2Combo field directly, so getCategory2Combo must already have created
        // it; the editor text keeps whatever the user typed.
        String cat2Selection = getSelectedText(category2Combo);
        // The level-1 value may be typed text, not one of the loaded defaults; it is passed to the
        // persister as it is.
        String category1 = (String) getCategory1Combo().getSelectedItem();
        ((DefaultComboBoxModel) getCategory2Combo().getModel()).removeAllElements();
        // With no level-1 selection, or without a database (wizzard demo), the level-2 combo is
        // left empty and no persister lookup is made.
        if (category1 != null && getPersisterFactory() != null) {
            TestPersister tp = getPersisterFactory().getTestPersister();
            List defaultValues = tp.retrieveDefaultCategory2List(category1);
            Iterator iter = defaultValues.iterator();
            while (iter.hasNext()) {
                String category2 = (String) iter.next();
                if (category2 != null)
                    category2Combo.addItem(category2);
            }
        }
        // Restoring the saved text keeps the user's level-2 entry even when the new level-1 list
        // does not contain it.
        category2Combo.setSelectedItem(cat2Selection);
    }

    /**
     * For editable combos the editor's text is read, so uncommitted typing counts; the cast
     * assumes the look and feel supplies a text component as editor.
     */
    private String getSelectedText(JComboBox cb) {
        if (cb.isEditable()) {
            // Check look and feel, might be sth. else than text field!
            return ((JTextComponent) cb.getEditor().getEditorComponent()).getText();
        } else {
            // The empty-string concatenation turns the selected item into its string form.
            return cb.getSelectedItem() + "";
        }
    }

    /**
     * Returns the factory given to the constructor, which may be null.
     */
    public PersisterFactory getPersisterFactory() {
        return persisterFactory;
    }

}
