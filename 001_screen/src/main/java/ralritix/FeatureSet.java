/*
 * Holds one product variant's switches for menus, screen panels and designer options, plus the
 * wording of the end-of-test window and the suspend button, which the rest of the program reads
 * through the is/get methods. The constructor starts from the field initializers and applies the
 * shared menu defaults. It then switches on the FeatureSetType to lay one preset over them.
 * Several presets reuse presetAmbosShort and then override part of it, so the order of calls
 * inside each branch decides the final values. One shared instance per type is built when the
 * class loads, and most setters return this so overrides can be chained.
 */
package ralritix;

/**
 * Menu visibility definitions and other control parameters
 *
 */
public class FeatureSet {
    /**
     * Each constant is built once at class load, one per variant. The objects stay mutable, so a
     * setter called on a constant changes what every reader of that constant sees from then on.
     */
    public final static FeatureSet STANDALONE_FULL = new FeatureSet(FeatureSetType.STANDALONE_FULL);
    public final static FeatureSet STANDALONE_SHORT = new FeatureSet(FeatureSetType.STANDALONE_SHORT);
    public final static FeatureSet AMBOS_SHORT = new FeatureSet(FeatureSetType.AMBOS_SHORT);
    public final static FeatureSet AMBOS_SHORT_RESEARCH = new FeatureSet(FeatureSetType.AMBOS_SHORT_RESEARCH);
    public final static FeatureSet AMBOS_FULL = new FeatureSet(FeatureSetType.AMBOS_FULL);
    public final static FeatureSet TESTOS = new FeatureSet(FeatureSetType.TESTOS);
    public final static FeatureSet QUAMOS = new FeatureSet(FeatureSetType.QUAMOS);
    public final static FeatureSet DIPS = new FeatureSet(FeatureSetType.DIPS);

    /**
     * Static, so one value serves every FeatureSet whatever its type; no preset changes it, only
     * setTherosInfoLink does.
     */
    private static String therosInfoLink = "www.vendor-info.example";
    /**
     * Starts empty and, like the link above, applies to the whole class; nothing in the presets
     * writes it.
     */
    private static String customerInfo = "";


    /**
     * The initializers give the values a type keeps unless its preset overrides them.
     * presetAmbosShort turns this flag off, along with the two menu flags, fontSizes,
     * sustainAnswerFromOtherTest and the second and third clear-text tabs.
     */
    private boolean spssShortNameEnabled = true;

    private boolean menuExtendedEdition = true;
    private boolean menuAdvancedFunctions = true;
    private boolean designerExpertMode = false;
    private boolean showAllTestDescriptionCategories = false;
    private boolean showItemClearTextTab1 = true;
    private boolean showItemClearTextTab2 = true;
    private boolean showItemClearTextTab3 = true;
    private boolean fontSizes = true;
    private boolean sustainAnswerFromOtherTest = true;

    /**
     * Default labels and message for the end-of-test window and the suspend button; presetQuamOs
     * is the only preset that replaces any of them.
     */
    private String testFinishedWindowButtonCorrect = "Korrigieren";
    private String testFinishedWindowButtonOk = "Testende";
    private String testSuspendButton = "Unterbrechen";
    /**
     * Contains exactly one %d, so whatever formats it with String.format must pass one integer,
     * the number of seconds the text announces.
     */
    private String testFinishedWindowText = "Hiermit sind alle Fragen dieses Tests beantwortet. Vielen Dank.\nDer Test wird in %d Sekunden beendet.\nMöchten Sie die letzte Antwort korrigieren, so wählen Sie mit der Maus \"Korrigieren\".";
    private String testFinishedWindowTitle = "Testende";
    /**
     * True by default; presetQuamOs is the only preset that turns it off.
     */
    private boolean performerAutoCloseAfterMaxTimeEnabled = true;


    /**
     * Set once in the constructor and read only by toString; no getter exposes it.
     */
    private FeatureSetType featureSetType;

    // MENUS
    private boolean cfgMenuShowSubtestValues;
    /**
     * These menu flags have no initializers, so cfgMenuDefaults gives each of them a value in the
     * constructor. presetAmbosShort resets them again, so menu changes made before that call are
     * lost.
     */
    private boolean cfgMenuShowResearchData;
    private boolean cfgMenuTestsettings;
    private boolean cfgMenuProbandsList;
    private boolean cfgMenuInterviewerList;
    private boolean cfgMenuSessionList;
    private boolean cfgMenuItemList;
    private boolean cfgDlgItemListSettings;
    private boolean cfgSubtestList;
    private boolean cfgMenuTestResultsAnswers;
    private boolean cfgMenuTestResultsClearText;
    private boolean cfgMenuTopicsList;
    private boolean cfgMenuIdiosyncraticTexts;
    private boolean cfgMenuTestSelection;
    private boolean cfgMenuNodeList;
    private boolean cfgMenuDbConnect;
    private boolean cfgMenuDbDisconnect;
    private boolean cfgMenuApplicationClose;
    private boolean cfgMenuEditRepetitions;



    /**
     * Has no initializer, so it is false unless a preset enables it; STANDALONE_FULL,
     * STANDALONE_SHORT, TESTOS and DIPS set it true.
     */
    private boolean subtestEvaluation;


    // which picture components will be shown
    private boolean showTestInfo = true;
    /**
     * These panel flags start true. presetAmbosShort turns off showTestInfo through
     * showClearTextAnswerEarlier, except showClearTextItemNo, which it keeps true.
     */
    private boolean showTreeJump = true;
    private boolean showSustainAnswersFromOtherTest = true;
    private boolean showClearTextCondition = true;
    private boolean showClearTextSubtest = true;
    private boolean showClearTextNodePath = true;
    private boolean showClearTextItemNo = true;
    private boolean showClearTextAnswerFix = true;
    private boolean showClearTextAnswerVar = true;
    private boolean showClearTextAnswerEarlier = true;
    /**
     * presetAmbosShort leaves this on; only presetTestOs turns it off.
     */
    private boolean showIdioAssignmentContextPanel = true;
    /**
     * No preset changes this. Only setPerformerFadeEnabled writes it, and that setter returns
     * void, so it cannot be chained.
     */
    private boolean performerFadeEnabled = true;
    /**
     * Both research flags are enabled only in the AMBOS_SHORT, AMBOS_SHORT_RESEARCH and AMBOS_FULL
     * branches.
     */
    private boolean researchCaseNoEnabled = false;
    private boolean researchCloneIdEnabled = false;

    // Graphics elements visibility
    private boolean grfShowPitCounterAndDescription = true;
    /**
     * Enabled only in those same AMBOS branches. grfShowPitCounterAndDescription above is switched
     * off only by presetTestOs.
     */
    private boolean showItemAnswerScaleAnalog = false;


    // Designer options
    private boolean dsgMenuDataOutput = false;
    /**
     * dsgMenuHelp and dsgItemListSettingsDialog are turned off only by presetTestOs. dsgMenuFile
     * is turned off by presetTestOs and by the AMBOS_SHORT branch.
     */
    private boolean dsgMenuHelp = true;
    private boolean dsgItemListSettingsDialog = true;
    private boolean dsgMenuFile = true;
    /**
     * This option and the reference buttons below are turned off only in the AMBOS_SHORT branch,
     * which AMBOS_SHORT_RESEARCH also reaches.
     */
    private boolean dsgImportItemAnswerSustainOption = true;
    private boolean dsgInstructionShowReferenceButtons = true;
    /**
     * Off by default; STANDALONE_FULL, AMBOS_SHORT_RESEARCH, AMBOS_FULL and DIPS turn it on.
     */
    private boolean showFormulaEditor = false;

    /**
     * Only the private setter writes this, so it is fixed once construction ends. It is true for
     * STANDALONE_FULL, QUAMOS and DIPS.
     */
    private boolean dsgDirectJump = false; // allow direct jump to every position without ignoring conditions

    // Designer settings
    private boolean dsgTestDeleteUnlimitedAllowed = false; //allow unlimited deleting of all test-referencing data

    // Restrictive Designer settings
    private boolean dsgAnswerScalesWithImages = false; // allow images instead of (or with) text in answer-scales
    /**
     * Like dsgAnswerScalesWithImages, this is turned on only by STANDALONE_FULL.
     * dsgTestDeleteUnlimitedAllowed above is also on for STANDALONE_SHORT.
     */
    private boolean dsgItemNoEditable = false;

    // Free comment crypting in database
    private boolean cryptFreeComment = false;


    /**
     * Read-only access to the end-of-test wording; the matching setters further down store a new
     * value and return this.
     */
    public String getTestFinishedWindowButtonCorrect() {
        return testFinishedWindowButtonCorrect;
    }

    public String getTestFinishedWindowButtonOk() {
        return testFinishedWindowButtonOk;
    }

    public String getTestFinishedWindowText() {
        return testFinishedWindowText;
    }

    public String getTestFinishedWindowTitle() {
        return testFinishedWindowTitle;
    }

    /**
     * Stores the value and returns the same instance, so a caller can chain several overrides onto
     * one FeatureSet in a single expression.
     */
    public FeatureSet setDsgInstructionShowReferenceButtons(boolean dsgInstructionShowReferenceButtons) {
        this.dsgInstructionShowReferenceButtons = dsgInstructionShowReferenceButtons;
        return this;
    }

    public FeatureSet setDsgImportItemAnswerSustainOption(boolean dsgImportItemAnswerSustainOption) {
        this.dsgImportItemAnswerSustainOption = dsgImportItemAnswerSustainOption;
        return this;
    }

    public FeatureSet setDsgMenuFile(boolean dsgMenuFile) {
        this.dsgMenuFile = dsgMenuFile;
        return this;
    }

    public boolean isShowIdioAssignmentContextPanel() {
        return showIdioAssignmentContextPanel;
    }

    public FeatureSet setShowIdioAssignmentContextPanel(boolean showIdioAssignmentContextPanel) {
        this.showIdioAssignmentContextPanel = showIdioAssignmentContextPanel;
        return this;
    }

    public boolean isShowTreeJump() {
        return showTreeJump;
    }

    public FeatureSet setShowTreeJump(boolean showTreeJump) {
        this.showTreeJump = showTreeJump;
        return this;
    }

    /**
     * Controls only the panel's visibility. The separate sustainAnswerFromOtherTest flag is also
     * switched off by presetAmbosShort, so short variants lose both.
     */
    public boolean isShowSustainAnswersFromOtherTest() {
        return showSustainAnswersFromOtherTest;
    }

    public FeatureSet setShowSustainAnswersFromOtherTest(boolean showSustainAnswersFromOtherTest) {
        this.showSustainAnswersFromOtherTest = showSustainAnswersFromOtherTest;
        return this;
    }

    public boolean isShowClearTextCondition() {
        return showClearTextCondition;
    }

    public FeatureSet setShowClearTextCondition(boolean showClearTextCondition) {
        this.showClearTextCondition = showClearTextCondition;
        return this;
    }

    public boolean isShowClearTextSubtest() {
        return showClearTextSubtest;
    }

    public FeatureSet setShowClearTextSubtest(boolean showClearTextSubtest) {
        this.showClearTextSubtest = showClearTextSubtest;
        return this;
    }

    public boolean isShowClearTextNodePath() {
        return showClearTextNodePath;
    }

    public FeatureSet setShowClearTextNodePath(boolean showClearTextNodePath) {
        this.showClearTextNodePath = showClearTextNodePath;
        return this;
    }

    public boolean isShowClearTextAnswerFix() {
        return showClearTextAnswerFix;
    }

    public FeatureSet setShowClearTextAnswerFix(boolean showClearTextAnswerFix) {
        this.showClearTextAnswerFix = showClearTextAnswerFix;
        return this;
    }

    public boolean isShowClearTextAnswerVar() {
        return showClearTextAnswerVar;
    }

    public FeatureSet setShowClearTextAnswerVar(boolean showClearTextAnswerVar) {
        this.showClearTextAnswerVar = showClearTextAnswerVar;
        return this;
    }

    public boolean isShowClearTextAnswerEarlier() {
        return showClearTextAnswerEarlier;
    }

    public FeatureSet setShowClearTextAnswerEarlier(boolean showClearTextAnswerEarlier) {
        this.showClearTextAnswerEarlier = showClearTextAnswerEarlier;
        return this;
    }

    /**
     * cfgMenuDefaults also calls the menu setters in this group, so a value set here before
     * presetAmbosShort runs is overwritten.
     */
    public FeatureSet setCfgMenuTestSelection(boolean cfgMenuTestSelection) {
        this.cfgMenuTestSelection = cfgMenuTestSelection;
        return this;
    }

    public FeatureSet setCfgMenuNodeList(boolean cfgMenuNodeList) {
        this.cfgMenuNodeList = cfgMenuNodeList;
        return this;
    }

    public FeatureSet setCfgMenuDbConnect(boolean cfgMenuDbConnect) {
        this.cfgMenuDbConnect = cfgMenuDbConnect;
        return this;
    }

    public FeatureSet setCfgMenuDbDisconnect(boolean cfgMenuDbDisconnect) {
        this.cfgMenuDbDisconnect = cfgMenuDbDisconnect;
        return this;
    }

    public FeatureSet setCfgMenuApplicationClose(boolean cfgMenuApplicationClose) {
        this.cfgMenuApplicationClose = cfgMenuApplicationClose;
        return this;
    }

    public boolean isCfgMenuIdiosyncraticTexts() {
        return cfgMenuIdiosyncraticTexts;
    }

    /**
     * cfgMenuDefaults sets this to true, and no preset turns it off afterwards.
     */
    public FeatureSet setCfgMenuIdiosyncraticTexts(boolean cfgMenuIdiosyncraticTexts) {
        this.cfgMenuIdiosyncraticTexts = cfgMenuIdiosyncraticTexts;
        return this;
    }

    public FeatureSet setCfgMenuTestResultsClearText(boolean cfgMenuTestResultsClearText) {
        this.cfgMenuTestResultsClearText = cfgMenuTestResultsClearText;
        return this;
    }

    public FeatureSet setCfgMenuTopicsList(boolean cfgMenuTopicsList) {
        this.cfgMenuTopicsList = cfgMenuTopicsList;
        return this;
    }

    public boolean isFontSizes() {
        return fontSizes;
    }

    public FeatureSet setFontSizes(boolean fontSizes) {
        this.fontSizes = fontSizes;
        return this;
    }

    /**
     * Defaults to true; presetAmbosShort clears it, so every type built on that preset reports
     * false here unless a caller sets it again.
     */
    public boolean isSustainAnswerFromOtherTest() {
        return sustainAnswerFromOtherTest;
    }

    public FeatureSet setSustainAnswerFromOtherTest(boolean sustainAnswerFromOtherTest) {
        this.sustainAnswerFromOtherTest = sustainAnswerFromOtherTest;
        return this;
    }

    /**
     * Private, so code outside this class cannot change the direct-jump choice the constructor's
     * presets make.
     */
    private FeatureSet setDsgDirectJump(boolean dsgDirectJump) {
        this.dsgDirectJump = dsgDirectJump;
        return this;
    }

    public boolean isDsgDirectJump() {
        return dsgDirectJump;
    }

    /**
     * The field initializers have already run when this body starts, so each branch records only
     * its differences from them. A null type is stored and passes through cfgMenuDefaults, then
     * throws NullPointerException at the switch.
     */
    public FeatureSet(FeatureSetType featureSetType) {
        this.featureSetType = featureSetType;

        // Gives every menu flag a value before any branch runs; branches that call
        // presetAmbosShort apply these defaults a second time.
        cfgMenuDefaults();

        switch (featureSetType) {
            // Skips presetAmbosShort, so every menu, panel and font flag keeps its initializer
            // value. It also turns on the designer options that every other type leaves off.
            case STANDALONE_FULL:
                setSubtestEvaluation(true);
                setDesignerExpertMode(true);
                setShowAllTestDescriptionCategories(true);
                setDsgMenuDataOutput(true);
                setShowFormulaEditor(true);
                setDsgDirectJump(true);
                setDsgTestDeleteUnlimitedAllowed(true);
                setDsgAnswerScalesWithImages(true);
                setDsgItemNoEditable(true);
                break;
            // subtestEvaluation and designerExpertMode are set before presetAmbosShort and survive
            // it, because that preset never writes them. showFormulaEditor stays false here,
            // unlike STANDALONE_FULL.
            case STANDALONE_SHORT:
                setSubtestEvaluation(true);
                setDesignerExpertMode(true);
                presetAmbosShort();
                setDsgMenuDataOutput(true);
                // false matches the initializer, so this call only makes the choice explicit.
                setDsgDirectJump(false);
                setDsgTestDeleteUnlimitedAllowed(true);
                break;
            case AMBOS_SHORT_RESEARCH:
                // This is the only difference from AMBOS_SHORT. presetAmbosShort does not touch
                // showFormulaEditor, so the true set here survives the fall-through.
                setShowFormulaEditor(true);
                // falls through to the AMBOS_SHORT preset
            case AMBOS_SHORT:
                presetAmbosShort();
                setDesignerExpertMode(true);
                setShowAllTestDescriptionCategories(true);
                setResearchCaseNoEnabled(true);
                setResearchCloneIdEnabled(true);
                setShowItemAnswerScaleAnalog(true);
                // presetAmbosShort does not cover these designer switches, so this branch turns
                // them off itself after the preset.
                setDsgMenuFile(false);
                setDsgImportItemAnswerSustainOption(false);
                setDsgInstructionShowReferenceButtons(false);
                setDsgDirectJump(false);
                break;
            // Works like AMBOS_SHORT without presetAmbosShort. Menus, panels and fonts keep their
            // initializer values, while the research flags, the analog scale and the formula
            // editor are turned on.
            case AMBOS_FULL:
                setDesignerExpertMode(true);
                setShowAllTestDescriptionCategories(true);
                setResearchCaseNoEnabled(true);
                setResearchCloneIdEnabled(true);
                setShowItemAnswerScaleAnalog(true);
                setShowFormulaEditor(true);
                setDsgDirectJump(false);
                break;
            // designerExpertMode stays false here; DIPS is the only other branch that leaves it
            // off.
            case TESTOS:
                presetTestOs();
                break;
            case QUAMOS:
                presetQuamOs();
                // Set after presetQuamOs, but that preset leaves both flags alone, so the order
                // does not change the result.
                setDesignerExpertMode(true);
                setDsgDirectJump(true);
                break;
            case DIPS:
                // Set before presetDips; they survive because presetAmbosShort inside it never
                // writes them.
                setSubtestEvaluation(true);
                setShowFormulaEditor(true);
                presetDips();
                break;
        }
    }

    public FeatureSet setShowFormulaEditor(boolean showFormulaEditor) {
        this.showFormulaEditor = showFormulaEditor;
        return this;
    }

    public boolean isShowFormulaEditor() {
        return showFormulaEditor;
    }

    public boolean isMenuExtendedEdition() {
        return menuExtendedEdition;
    }


    public FeatureSet setMenuExtendedEdition(boolean menuExtendedEdition) {
        this.menuExtendedEdition = menuExtendedEdition;
        return this;
    }


    public boolean isSpssShortNameEnabled() {
        return spssShortNameEnabled;
    }

    public FeatureSet setSpssShortNameEnabled(boolean spssShotNameEnabled) {
        this.spssShortNameEnabled = spssShotNameEnabled;
        return this;
    }

    public FeatureSet setMenuAdvancedFunctions(boolean menuAdvancedFunctions) {
        this.menuAdvancedFunctions = menuAdvancedFunctions;
        return this;
    }

    public boolean isMenuAdvancedFunctions() {
        return menuAdvancedFunctions;
    }

    /**
     * Stores the label as given with no check, and returns this for chaining.
     */
    public FeatureSet setTestFinishedWindowButtonCorrect(String testFinishedWindowButtonCorrect) {
        this.testFinishedWindowButtonCorrect = testFinishedWindowButtonCorrect;
        return this;
    }

    public FeatureSet setTestFinishedWindowButtonOk(String testFinishedWindowButtonOk) {
        this.testFinishedWindowButtonOk = testFinishedWindowButtonOk;
        return this;
    }

    /**
     * Both built-in texts carry exactly one %d. A replacement is stored unchecked, so keeping that
     * placeholder is up to the caller.
     */
    public FeatureSet setTestFinishedWindowText(String testFinishedWindowText) {
        this.testFinishedWindowText = testFinishedWindowText;
        return this;
    }

    public FeatureSet setTestFinishedWindowTitle(String testFinishedWindowTitle) {
        this.testFinishedWindowTitle = testFinishedWindowTitle;
        return this;
    }

    /**
     * Starts from presetAmbosShort, then hides the assignment context panel, the pit counter
     * graphics and three designer entries; the TESTOS branch applies nothing else.
     */
    void presetTestOs() {
        presetAmbosShort();
        setShowIdioAssignmentContextPanel(false);
        setSubtestEvaluation(true);
        setGrfShowPitCounterAndDescription(false);
        setDsgMenuHelp(false);
        setDsgItemListSettingsDialog(false);
        setDsgMenuFile(false);
    }

    /**
     * Starts from presetAmbosShort, then replaces the end-of-test wording. The correct and suspend
     * labels get the same text as their initializers, so only the title, message and OK label
     * actually differ from the defaults.
     */
    void presetQuamOs() {
        presetAmbosShort();
        setTestFinishedWindowTitle("Ende");
        // Keeps one %d, so a caller formatting it passes the seconds count exactly as for the
        // default text.
        setTestFinishedWindowText("Hiermit sind alle Fragen beantwortet. Vielen Dank.\nDas Fenster schließt in %d Sekunden.\nMöchten Sie die letzte Antwort korrigieren, so wählen Sie mit der Maus \"Korrigieren\".");
        setTestFinishedWindowButtonOk("Ende");
        setTestFinishedWindowButtonCorrect("Korrigieren");
        setTestSuspendButton("Unterbrechen");
        // QUAMOS is the only type with this flag off.
        setPerformerAutoCloseAfterMaxTimeEnabled(false);
    }

    /**
     * presetAmbosShort must come first, because its cfgMenuDefaults call re-enables the
     * interviewer, session, topics and repetitions menus. Swapping the order would undo the four
     * switches that follow.
     */
    void presetDips() {
        presetAmbosShort();
        setCfgMenuInterviewerList(false);
        setCfgMenuSessionList(false);
        setCfgMenuTopicsList(false);
        setCfgMenuEditRepetitions(false);
        setDsgDirectJump(true);
    }

    public String getTestSuspendButton() {
        return testSuspendButton;
    }

    public FeatureSet setTestSuspendButton(String testSuspendButton) {
        this.testSuspendButton = testSuspendButton;
        return this;
    }

    /**
     * Shared base for STANDALONE_SHORT, AMBOS_SHORT, AMBOS_SHORT_RESEARCH, TESTOS, QUAMOS and
     * DIPS. It writes only the menu, font, answer-sustain, SPSS short name, clear-text tab and
     * panel flags. Designer, research, subtest and formula-editor flags stay as the caller set
     * them.
     */
    void presetAmbosShort() {
        setSpssShortNameEnabled(false);
        setMenuExtendedEdition(false);
        setMenuAdvancedFunctions(false);
        setFontSizes(false);
        setSustainAnswerFromOtherTest(false);
        setShowItemClearTextTab1(true);
        setShowItemClearTextTab2(false);
        setShowItemClearTextTab3(false);
        // Resets every cfg menu flag, discarding any menu change made on this instance before this
        // preset ran.
        cfgMenuDefaults();

        setShowTestInfo(false);
        setShowTreeJump(false);
        setShowSustainAnswersFromOtherTest(false);
        setShowClearTextCondition(false);
        setShowClearTextSubtest(false);
        setShowClearTextNodePath(false);
        // The item number stays visible while every other clear-text detail in this block is
        // hidden.
        setShowClearTextItemNo(true);
        setShowClearTextAnswerFix(false);
        setShowClearTextAnswerVar(false);
        setShowClearTextAnswerEarlier(false);
    }

    /**
     * Writes all nineteen cfg menu flags. Without it those fields would keep Java's false default,
     * which would, for example, hide test selection and application close.
     */
    private void cfgMenuDefaults() {
        // The connect and disconnect entries start hidden, and no preset shows them; only a later
        // setter call can.
        setCfgMenuDbConnect(false);
        setCfgMenuDbDisconnect(false);
        setCfgMenuTestSelection(true);
        setCfgMenuApplicationClose(true);

        setCfgMenuTestsettings(false);
        setCfgMenuShowSubtestValues(true);
        setCfgMenuShowResearchData(true);
        setCfgMenuProbandsList(true);
        setCfgMenuInterviewerList(true);
        setCfgMenuEditRepetitions(true);
        setCfgMenuSessionList(true);
        setCfgMenuItemList(true);
        setCfgMenuNodeList(false);
        setCfgDlgItemListSettings(false);
        setCfgSubtestList(true);
        setCfgMenuTestResultsAnswers(false);
        setCfgMenuTestResultsClearText(true);
        setCfgMenuTopicsList(true);
        setCfgMenuIdiosyncraticTexts(true);
    }


    public FeatureSet setCfgMenuEditRepetitions(boolean cfgMenuEditRepetitions) {
        this.cfgMenuEditRepetitions = cfgMenuEditRepetitions;
        return this;
    }

    public boolean isCfgMenuShowSubtestValues() {
        return cfgMenuShowSubtestValues;
    }

    public FeatureSet setCfgMenuShowSubtestValues(boolean cfgMenuShowSubtestValues) {
        this.cfgMenuShowSubtestValues = cfgMenuShowSubtestValues;
        return this;
    }

    public boolean isCfgMenuShowResearchData() {
        return cfgMenuShowResearchData;
    }

    public FeatureSet setCfgMenuShowResearchData(boolean cfgMenuShowResearchData) {
        this.cfgMenuShowResearchData = cfgMenuShowResearchData;
        return this;
    }

    public boolean isCfgMenuTestsettings() {
        return cfgMenuTestsettings;
    }

    public FeatureSet setCfgMenuTestsettings(boolean cfgMenuTestsettings) {
        this.cfgMenuTestsettings = cfgMenuTestsettings;
        return this;
    }

    public boolean isCfgMenuProbandsList() {
        return cfgMenuProbandsList;
    }

    public FeatureSet setCfgMenuProbandsList(boolean cfgMenuProbandsList) {
        this.cfgMenuProbandsList = cfgMenuProbandsList;
        return this;
    }

    public boolean isCfgMenuInterviewerList() {
        return cfgMenuInterviewerList;
    }

    public FeatureSet setCfgMenuInterviewerList(boolean cfgMenuInterviewerList) {
        this.cfgMenuInterviewerList = cfgMenuInterviewerList;
        return this;
    }

    public boolean isCfgMenuSessionList() {
        return cfgMenuSessionList;
    }

    public FeatureSet setCfgMenuSessionList(boolean cfgMenuSessionList) {
        this.cfgMenuSessionList = cfgMenuSessionList;
        return this;
    }

    public boolean isCfgMenuItemList() {
        return cfgMenuItemList;
    }

    public FeatureSet setCfgMenuItemList(boolean cfgMenuItemList) {
        this.cfgMenuItemList = cfgMenuItemList;
        return this;
    }

    public boolean isCfgDlgItemListSettings() {
        return cfgDlgItemListSettings;
    }

    public FeatureSet setCfgDlgItemListSettings(boolean cfgDlgItemListSettings) {
        this.cfgDlgItemListSettings = cfgDlgItemListSettings;
        return this;
    }

    public boolean isCfgSubtestList() {
        return cfgSubtestList;
    }

    public FeatureSet setCfgSubtestList(boolean cfgSubtestList) {
        this.cfgSubtestList = cfgSubtestList;
        return this;
    }

    public boolean isCfgMenuTestResultsAnswers() {
        return cfgMenuTestResultsAnswers;
    }

    public FeatureSet setCfgMenuTestResultsAnswers(boolean cfgMenuTestResultsAnswers) {
        this.cfgMenuTestResultsAnswers = cfgMenuTestResultsAnswers;
        return this;
    }

    public boolean isPerformerAutoCloseAfterMaxTimeEnabled() {
        return performerAutoCloseAfterMaxTimeEnabled;
    }

    public FeatureSet setPerformerAutoCloseAfterMaxTimeEnabled(boolean performerAutoCloseAfterMaxTimeEnabled) {
        this.performerAutoCloseAfterMaxTimeEnabled = performerAutoCloseAfterMaxTimeEnabled;
        return this;
    }

    /**
     * Reports only the type, so two sets of the same type that were changed differently print
     * identically.
     */
    @Override
    public String toString() {
        return "featureSetType: " + this.featureSetType;
    }

    public boolean isCfgMenuTestResultsClearText() {
        return cfgMenuTestResultsClearText;
    }

    public boolean isCfgMenuTopicsList() {
        return cfgMenuTopicsList;
    }

    public boolean isCfgMenuTestSelection() {
        return cfgMenuTestSelection;
    }

    public boolean isCfgMenuNodeList() {
        return cfgMenuNodeList;
    }

    public boolean isCfgMenuDbConnect() {
        return cfgMenuDbConnect;
    }

    public boolean isCfgMenuDbDisconnect() {
        return cfgMenuDbDisconnect;
    }

    public boolean isCfgMenuApplicationClose() {
        return cfgMenuApplicationClose;
    }

    public boolean isCfgMenuEditRepetitions() {
        return cfgMenuEditRepetitions;
    }

    public boolean isSubtestEvaluation() {
        return subtestEvaluation;
    }

    public FeatureSet setSubtestEvaluation(boolean subtestEvaluation) {
        this.subtestEvaluation = subtestEvaluation;
        return this;
    }

    /**
     * There are three tabs, and presetAmbosShort leaves only the first one shown.
     */
    public FeatureSet setShowItemClearTextTab1(boolean showItemClearTextTab1) {
        this.showItemClearTextTab1 = showItemClearTextTab1;
        return this;
    }

    public boolean isShowItemClearTextTab1() {
        return showItemClearTextTab1;
    }

    public FeatureSet setShowItemClearTextTab2(boolean showItemClearTextTab2) {
        this.showItemClearTextTab2 = showItemClearTextTab2;
        return this;
    }

    public boolean isShowItemClearTextTab2() {
        return showItemClearTextTab2;
    }

    public FeatureSet setShowItemClearTextTab3(boolean showItemClearTextTab3) {
        this.showItemClearTextTab3 = showItemClearTextTab3;
        return this;
    }

    public boolean isShowItemClearTextTab3() {
        return showItemClearTextTab3;
    }

    public FeatureSet setShowTestInfo(boolean showTestInfo) {
        this.showTestInfo = showTestInfo;
        return this;
    }

    public boolean isShowTestInfo() {
        return showTestInfo;
    }

    public FeatureSet setShowClearTextItemNo(boolean showClearTextItemNo) {
        this.showClearTextItemNo = showClearTextItemNo;
        return this;
    }


    public boolean isShowClearTextItemNo() {
        return showClearTextItemNo;
    }

    /**
     * True for every type except TESTOS and DIPS, which keep the false initializer.
     */
    public FeatureSet setDesignerExpertMode(boolean designerExpertMode) {
        this.designerExpertMode = designerExpertMode;
        return this;
    }

    public boolean isDesignerExpertMode() {
        return designerExpertMode;
    }

    public FeatureSet setShowAllTestDescriptionCategories(boolean showAllTestDescriptionCategories) {
        this.showAllTestDescriptionCategories = showAllTestDescriptionCategories;
        return this;
    }

    public boolean isShowAllTestDescriptionCategories() {
        return showAllTestDescriptionCategories;
    }

    public boolean isResearchCaseNoEnabled() {
        return researchCaseNoEnabled;
    }

    public FeatureSet setResearchCaseNoEnabled(boolean researchCaseNoEnabled) {
        this.researchCaseNoEnabled = researchCaseNoEnabled;
        return this;
    }

    public boolean isGrfShowPitCounterAndDescription() {
        return grfShowPitCounterAndDescription;
    }

    public FeatureSet setGrfShowPitCounterAndDescription(boolean grfShowPitCounterAndDescription) {
        this.grfShowPitCounterAndDescription = grfShowPitCounterAndDescription;
        return this;
    }

    public boolean isShowItemAnswerScaleAnalog() {
        return showItemAnswerScaleAnalog;
    }

    public FeatureSet setShowItemAnswerScaleAnalog(boolean showItemAnswerScaleAnalog) {
        this.showItemAnswerScaleAnalog = showItemAnswerScaleAnalog;
        return this;
    }

    public boolean isDsgMenuDataOutput() {
        return dsgMenuDataOutput;
    }

    public FeatureSet setDsgMenuDataOutput(boolean dsgMenuDataOutput) {
        this.dsgMenuDataOutput = dsgMenuDataOutput;
        return this;
    }

    public boolean isDsgMenuHelp() {
        return dsgMenuHelp;
    }

    public FeatureSet setDsgMenuHelp(boolean dsgMenuHelp) {
        this.dsgMenuHelp = dsgMenuHelp;
        return this;
    }

    public boolean isDsgItemListSettingsDialog() {
        return dsgItemListSettingsDialog;
    }

    public FeatureSet setDsgItemListSettingsDialog(boolean dsgItemListSettingsDialog) {
        this.dsgItemListSettingsDialog = dsgItemListSettingsDialog;
        return this;
    }

    public boolean isDsgMenuFile() {
        return dsgMenuFile;
    }

    public boolean isDsgImportItemAnswerSustainOption() {
        return dsgImportItemAnswerSustainOption;
    }

    public boolean isDsgInstructionShowReferenceButtons() {
        return dsgInstructionShowReferenceButtons;
    }

    /**
     * The field is static, so this changes the link for every FeatureSet at once, including the
     * prebuilt constants.
     */
    public static void setTherosInfoLink(String therosInfoLink) {
        FeatureSet.therosInfoLink = therosInfoLink;
    }

    public static String getTherosInfoLink() {
        return therosInfoLink;
    }


    /**
     * Static like the link; the value is stored as given and returned unchanged by
     * getCustomerInfo.
     */
    public static void setCustomerInfo(String customerInfo) {
        FeatureSet.customerInfo = customerInfo;
    }


    public static String getCustomerInfo() {
        return customerInfo;
    }

    public boolean isDsgTestDeleteUnlimitedAllowed() {
        return dsgTestDeleteUnlimitedAllowed;
    }

    public FeatureSet setDsgTestDeleteUnlimitedAllowed(boolean dsgTestDeleteUnlimitedAllowed) {
        this.dsgTestDeleteUnlimitedAllowed = dsgTestDeleteUnlimitedAllowed;
        return this;
    }

    public boolean isDsgAnswerScalesWithImages() {
        return dsgAnswerScalesWithImages;
    }

    public FeatureSet setDsgAnswerScalesWithImages(boolean dsgAnswerScalesWithImages) {
        this.dsgAnswerScalesWithImages = dsgAnswerScalesWithImages;
        return this;
    }

    public boolean isResearchCloneIdEnabled() {
        return researchCloneIdEnabled;
    }

    /**
     * Unlike most setters here this returns void, so it cannot sit inside a chain; the
     * cryptFreeComment, performerFade and dsgItemNoEditable setters behave the same way.
     */
    public void setResearchCloneIdEnabled(boolean researchCloneIdEnabled) {
        this.researchCloneIdEnabled = researchCloneIdEnabled;
    }

    public boolean isCryptFreeComment() {
        return cryptFreeComment;
    }

    /**
     * No preset writes this flag, so it stays false unless this setter is called.
     */
    public void setCryptFreeComment(boolean cryptFreeComment) {
        this.cryptFreeComment = cryptFreeComment;
    }

    public boolean isPerformerFadeEnabled() {
        return performerFadeEnabled;
    }

    public void setPerformerFadeEnabled(boolean performerFadeEnabled) {
        this.performerFadeEnabled = performerFadeEnabled;
    }

    public boolean isDsgItemNoEditable() {
        return dsgItemNoEditable;
    }

    public void setDsgItemNoEditable(boolean dsgItemNoEditable) {
        this.dsgItemNoEditable = dsgItemNoEditable;
    }

    /**
     * The product variants; each selects its own preset in the constructor.
     */
    enum FeatureSetType {

        /**
         * The enum is package-private, so code outside this package cannot name these constants
         * and reaches each variant through the matching static FeatureSet instead.
         */
        STANDALONE_FULL,

        STANDALONE_SHORT,

        AMBOS_SHORT,

        /**
         * The constructor's fall-through also runs the AMBOS_SHORT branch for this constant.
         */
        AMBOS_SHORT_RESEARCH,

        AMBOS_FULL,

        TESTOS,

        QUAMOS,

        /**
         * Each constant has its own case in the constructor, so the declaration order has no
         * effect on any preset.
         */
        DIPS
    }
}
