/*
 * Holds one edition's switches and labels for menus, the designer and the clear-text display, with
 * one shared instance per edition type built when the class loads. Each instance starts from its
 * field initializers. The constructor then applies the menu baseline and a per-type branch that
 * may call a preset method, so each final value comes from whichever setter touched it last in
 * that order. The presets build on presetAmbosShort, which itself resets the menu flags, so any
 * menu change must come after it. Two static strings sit outside the instances and are shared by
 * all of them.
 */
package ralritix;

public class FeatureSet {

	/**
	 * Selects which constructor branch runs; each of the eight constants has exactly one matching
	 * static instance below.
	 */
	enum FeatureSetType {
		STANDALONE_FULL, 
		STANDALONE_SHORT,
		AMBOS_SHORT,
		AMBOS_SHORT_RESEARCH,
		AMBOS_FULL,
		TESTOS,
		QUAMOS,
		DIPS;
	}
	
	/**
	 * Built eagerly during class initialization, one per type. The instances are shared and
	 * mutable, so a public setter called on one of these constants changes it for every holder of
	 * that reference.
	 */
	public static final FeatureSet STANDALONE_FULL = new FeatureSet(FeatureSetType.STANDALONE_FULL);
	public static final FeatureSet STANDALONE_SHORT = new FeatureSet(FeatureSetType.STANDALONE_SHORT);
	public static final FeatureSet AMBOS_SHORT = new FeatureSet(FeatureSetType.AMBOS_SHORT);
	public static final FeatureSet AMBOS_SHORT_RESEARCH = new FeatureSet(FeatureSetType.AMBOS_SHORT_RESEARCH);
	public static final FeatureSet AMBOS_FULL = new FeatureSet(FeatureSetType.AMBOS_FULL);
	public static final FeatureSet TESTOS = new FeatureSet(FeatureSetType.TESTOS);
	public static final FeatureSet QUAMOS = new FeatureSet(FeatureSetType.QUAMOS);
	public static final FeatureSet DIPS = new FeatureSet(FeatureSetType.DIPS);

	/**
	 * Static, so one value serves every instance; it changes only through the static setter.
	 */
	private static String therosInfoLink = "www.info-portal.example";
	/**
	 * Empty until setCustomerInfo is called, and like the link above it is shared by all
	 * instances.
	 */
	private static String customerInfo = "";

	/**
	 * Bildung der SPSS-Kurznamen aktiviert
	 */
	private boolean spssShortNameEnabled = true;
	/**
	 * Menü "Edition" ganz oder teilweise anzeigen
	 * Standardmäßig: "anzeigen"
	 */
	private boolean menuExtendedEdition = true;

	/**
	 * Menü "Kurz-Editor" und "Ergebnis-Verwaltung" anzeigen
	 * Standardmäßig: "anzeigen"
	 */
	private boolean menuAdvancedFunctions = true;
	/**
	 * Expertenmodus im Designer mit erweiterten Funktionen
	 */
	private boolean designerExpertMode = false;
	/**
	 * Anzeige aller Kategorien der Testbeschreibung
	 */
	private boolean showAllTestDescriptionCategories = false;
	/**
	 * Tab: Klartext ==> Item
	 */
	private boolean showItemClearTextTab1 = true;
	/**
	 * Tab: Klartext ==> Testrahmen
	 */
	private boolean showItemClearTextTab2 = true;
	/**
	 * Tab: Klartext ==> Regeln	
	 */
	private boolean showItemClearTextTab3 = true;

	/**
	 * Benutzen der Systemproperties für die Schriftgrößen beim Starten der Doku
	 * 
	 * Standardmäßig: eingeschaltet
	 */
	private boolean fontSizes = true;
	/**
	 * Antworten aus anderen Tests dürfen vorbelegt werden
	 */
	private boolean sustainAnswerFromOtherTest = true;

	/**
	 * verschiedene Bezeichnungen
	 */ 
	private String testFinishedWindowButtonCorrect = "Korrigieren";
	private String testFinishedWindowButtonOk = "Testende";
	private String testSuspendButton = "Unterbrechen";
	/**
	 * Holds a %d placeholder, so code formatting it with String.format must pass one integer: 10
	 * yields "Der Test wird in 10 Sekunden beendet." Only presetQuamOs replaces it, with a text
	 * that also carries a single %d.
	 */
	private String testFinishedWindowText = "Hiermit sind alle Fragen dieses Tests beantwortet. Vielen Dank.\n" +
		"Der Test wird in %d Sekunden beendet.\n" +
		"Möchten Sie die letzte Antwort korrigieren, so wählen Sie mit der Maus \"Korrigieren\".";
	private String testFinishedWindowTitle = "Testende";

	/**
	 * Left true by every edition except QUAMOS, whose preset switches it off.
	 */
	private boolean performerAutoCloseAfterMaxTimeEnabled = true;

	// ================================================================================
	// Konfiguration Menü
	// ================================================================================
	private FeatureSetType featureSetType;
	/**
	 * These menu flags have no initializer, so they read false until cfgMenuDefaults assigns each
	 * of them in the constructor.
	 */
	private boolean cfgMenuShowSubtestValues;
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
	// ================================================================================
	// Klartext-Darstellung
	// ================================================================================
	private boolean subtestEvaluation;
	/**
	 * These clear-text flags start true and only presetAmbosShort turns most of them off.
	 * STANDALONE_FULL and AMBOS_FULL never call that preset, so they keep every clear-text detail
	 * visible.
	 */
	private boolean showTestInfo = true;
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
	 * Only presetTestOs clears this flag.
	 */
	private boolean showIdioAssignmentContextPanel = true;
	/**
	 * Turned on only by the AMBOS_SHORT branch, which AMBOS_SHORT_RESEARCH reaches by
	 * fall-through, and by AMBOS_FULL.
	 */
	private boolean researchCaseNoEnabled = false;
	/**
	 * im Designer als Graph-Diagnosystemen (VGS) soll bestimmt werden, ob die Kantendetails angezeigt werden sollen
	 */
	private boolean grfShowPitCounterAndDescription = true;
	/** im Item bei Auswahl von "normal" wird eine analoge Skala erzeugt */
	private boolean showItemAnswerScaleAnalog = false;
	/**
	 * Off by default; only STANDALONE_FULL and STANDALONE_SHORT switch it on.
	 */
	private boolean dsgMenuDataOutput = false;
	private boolean dsgMenuHelp = true;
	private boolean dsgItemListSettingsDialog = true;
	private boolean dsgMenuFile = true;
	private boolean dsgImportItemAnswerSustainOption = true;
	/** im Itemeditor Anzeige der popups mit Referenzen auf andere Items */
	private boolean dsgInstructionShowReferenceButtons = true;
	/**
	 * Has no public setter. Only the constructor branches for STANDALONE_FULL,
	 * AMBOS_SHORT_RESEARCH, AMBOS_FULL and DIPS turn it on.
	 */
	private boolean showFormulaEditor = false;
	/**
	 * Has no initializer and only a private setter, so it stays false unless a branch sets it
	 * true. STANDALONE_FULL, QUAMOS and DIPS (through presetDips) do so.
	 */
	private boolean dsgDirectJump;

	
	
	/**
	 * Assigns all 19 menu flags, so after a call none keeps an earlier value. The constructor
	 * calls it first and presetAmbosShort calls it again. That is why presetDips changes its menu
	 * flags only after presetAmbosShort returns.
	 */
	private void cfgMenuDefaults (){
		setCfgMenuDbConnect (false);
		setCfgMenuDbDisconnect (false);
		setCfgMenuTestSelection (true);
		setCfgMenuApplicationClose (true);
		setCfgMenuTestsettings (false);
		setCfgMenuShowSubtestValues (true);
		setCfgMenuShowResearchData (true);
		setCfgMenuProbandsList (true);
		setCfgMenuInterviewerList (true);
		setCfgMenuEditRepetitions (true);
		setCfgMenuSessionList (true);
		setCfgMenuItemList (true);
		setCfgMenuNodeList (false);
		setCfgDlgItemListSettings (false);
		setCfgSubtestList (true);
		setCfgMenuTestResultsAnswers (false);
		setCfgMenuTestResultsClearText (true);
		setCfgMenuTopicsList(true);
		setCfgMenuIdiosyncraticTexts(true);
	}

	public void setCfgMenuEditRepetitions (boolean newValue) {
		cfgMenuEditRepetitions = newValue;
	}
	
 	public boolean isCfgMenuShowSubtestValues (){
		return cfgMenuShowSubtestValues;
	}
	
	public void setCfgMenuShowSubtestValues (boolean cfgMenuShowSubtestValues){
		this.cfgMenuShowSubtestValues = cfgMenuShowSubtestValues;
	}
	
	public boolean isCfgMenuShowResearchData (){
		return cfgMenuShowResearchData;
	}
	
	public void setCfgMenuShowResearchData (
		boolean cfgMenuShowResearchData){
		this.cfgMenuShowResearchData = cfgMenuShowResearchData;
	}
	
	public boolean isCfgMenuTestsettings (){
		return cfgMenuTestsettings;
	}
	
	public void setCfgMenuTestsettings (boolean cfgMenuTestsettings){
		this.cfgMenuTestsettings = cfgMenuTestsettings;
	}
	
	public boolean isCfgMenuProbandsList (){
		return cfgMenuProbandsList;
	}
	
	public void setCfgMenuProbandsList (boolean cfgMenuProbandsList){
		this.cfgMenuProbandsList = cfgMenuProbandsList;
	}
	
	public boolean isCfgMenuInterviewerList (){
		return cfgMenuInterviewerList;
	}
	
	public void setCfgMenuInterviewerList (boolean cfgMenuInterviewerList){
		this.cfgMenuInterviewerList = cfgMenuInterviewerList;
	}
	
	public boolean isCfgMenuSessionList (){
		return cfgMenuSessionList;
	}
	
	public void setCfgMenuSessionList (boolean cfgMenuSessionList){
		this.cfgMenuSessionList = cfgMenuSessionList;
	}
	
	public boolean isCfgMenuItemList (){
		return cfgMenuItemList;
	}
	
	public void setCfgMenuItemList (boolean cfgMenuItemList){
		this.cfgMenuItemList = cfgMenuItemList;
	}
	
	public boolean isCfgDlgItemListSettings (){
		return cfgDlgItemListSettings;
	}
	
	public void setCfgDlgItemListSettings (boolean cfgDlgItemListSettings){
		this.cfgDlgItemListSettings = cfgDlgItemListSettings;
	}
	
	public boolean isCfgSubtestList (){
		return cfgSubtestList;
	}
	
	public void setCfgSubtestList (boolean cfgSubtestList){
		this.cfgSubtestList = cfgSubtestList;
	}
	
	public boolean isCfgMenuTestResultsAnswers (){
		return cfgMenuTestResultsAnswers;
	}
	
	public void setCfgMenuTestResultsAnswers (
		boolean cfgMenuTestResultsAnswers){
		this.cfgMenuTestResultsAnswers = cfgMenuTestResultsAnswers;
	}

	public boolean isPerformerAutoCloseAfterMaxTimeEnabled() {
		return performerAutoCloseAfterMaxTimeEnabled;
	}

	public void setPerformerAutoCloseAfterMaxTimeEnabled(
	boolean performerAutoCloseAfterMaxTimeEnabled) {
	this.performerAutoCloseAfterMaxTimeEnabled = performerAutoCloseAfterMaxTimeEnabled;
	}
	
	/**
	 * Reports only the edition type, so two instances of the same type whose flags were changed
	 * differently print alike.
	 */
	@Override
	public String toString() {
		return "featureSetType: " + featureSetType;
	}

	public boolean isCfgMenuTestResultsClearText (){
		return cfgMenuTestResultsClearText;
	}
	
	public boolean isCfgMenuTopicsList (){
		return cfgMenuTopicsList;
	}
	
	public boolean isCfgMenuTestSelection (){
		return cfgMenuTestSelection;
	}
	
	public boolean isCfgMenuNodeList (){
		return cfgMenuNodeList;
	}
	
	public boolean isCfgMenuDbConnect (){
		return cfgMenuDbConnect;
	}
	
	public boolean isCfgMenuDbDisconnect (){
		return cfgMenuDbDisconnect;
	}
	
	public boolean isCfgMenuApplicationClose (){
		return cfgMenuApplicationClose;
	}
	
	public boolean isCfgMenuEditRepetitions (){
		return cfgMenuEditRepetitions;
	}

	
	public boolean isSubtestEvaluation() {
		return subtestEvaluation;
	}
	
	/**
	 * False by default. STANDALONE_FULL, STANDALONE_SHORT, DIPS and TESTOS (through presetTestOs)
	 * set it true.
	 */
	public void setSubtestEvaluation(boolean enabled) {
		subtestEvaluation = enabled;
	}
	
	public void setShowItemClearTextTab1 (boolean newValue) {
		showItemClearTextTab1 = newValue;
	}
	
	public boolean isShowItemClearTextTab1 () {
		return showItemClearTextTab1;
	}
	
	public void setShowItemClearTextTab2 (boolean newValue) {
		showItemClearTextTab2 = newValue;
	}
	
	public boolean isShowItemClearTextTab2 () {
		return showItemClearTextTab2;
	}
	
	public void setShowItemClearTextTab3 (boolean newValue) {
		showItemClearTextTab3 = newValue;
	}
	
	public boolean isShowItemClearTextTab3 () {
		return showItemClearTextTab3;
	}
	
	public void setShowTestInfo (boolean newValue) {
		showTestInfo = newValue;
	}
	
	public boolean isShowTestInfo () {
		return showTestInfo;
	}
	public void setShowClearTextItemNo (boolean newValue) {
		showClearTextItemNo = newValue;
	}
	
	public boolean isShowClearTextItemNo () {
		return showClearTextItemNo;
	}
	
	public void setDesignerExpertMode (boolean newValue) {
		designerExpertMode = newValue;
	}
	
	public boolean isDesignerExpertMode () {
		return designerExpertMode;
	}
	
	public void setShowAllTestDescriptionCategories (boolean newValue) {
		showAllTestDescriptionCategories = newValue;
	}
	
	public boolean isShowAllTestDescriptionCategories () {
		return showAllTestDescriptionCategories;
	}
	
	public boolean isResearchCaseNoEnabled() {
		return researchCaseNoEnabled;
	}

	public void setResearchCaseNoEnabled(boolean researchCaseNoEnabled) {
		this.researchCaseNoEnabled = researchCaseNoEnabled;
	}

	public boolean isGrfShowPitCounterAndDescription() {
		return grfShowPitCounterAndDescription;
	}

	public void setGrfShowPitCounterAndDescription(
	boolean grfShowPitCounterAndDescription) {
		this.grfShowPitCounterAndDescription = grfShowPitCounterAndDescription;
	}

	public boolean isShowItemAnswerScaleAnalog() {
		return showItemAnswerScaleAnalog;
	}

	public void setShowItemAnswerScaleAnalog(boolean showItemAnswerScaleAnalog) {
		this.showItemAnswerScaleAnalog = showItemAnswerScaleAnalog;
	}
	

	public boolean isDsgMenuDataOutput() {
		return dsgMenuDataOutput;
	}

	public void setDsgMenuDataOutput(boolean dsgMenuDataOutput) {
		this.dsgMenuDataOutput = dsgMenuDataOutput;
	}

	public boolean isDsgMenuHelp() {
		return dsgMenuHelp;
	}

	public void setDsgMenuHelp(boolean dsgMenuHelp) {
		this.dsgMenuHelp = dsgMenuHelp;
	}

	public boolean isDsgItemListSettingsDialog() {
		return dsgItemListSettingsDialog;
	}

	public void setDsgItemListSettingsDialog(boolean dsgItemListSettingsDialog) {
		this.dsgItemListSettingsDialog = dsgItemListSettingsDialog;
	}


	/**
	 * setzt die Standardwerte des Menüs und danach die Features der jeweiligen Lizenzform
	 */
	public FeatureSet(FeatureSetType featureSetType) { 
		// Stored before the switch so toString can report it. The switch then reads the argument,
		// so a null type throws NullPointerException and no instance is returned.
		this.featureSetType = featureSetType;
		// Gives the menu flags their baseline first, so each branch below lists only what differs
		// from it.
		cfgMenuDefaults();
		
		// Order matters where a branch mixes its own setters with presetAmbosShort.
		// STANDALONE_SHORT sets subtest evaluation and expert mode before the preset; they survive
		// because the preset never touches them.
		switch (featureSetType) {
		case STANDALONE_FULL :
			setSubtestEvaluation(true);
			setDesignerExpertMode(true);
			setShowAllTestDescriptionCategories(true);
			setDsgMenuDataOutput(true);
			setShowFormulaEditor(true);
			setDsgDirectJump(true);
			break;

		case STANDALONE_SHORT :
			setSubtestEvaluation(true);
			setDesignerExpertMode(true);
			presetAmbosShort();
			setDsgMenuDataOutput(true);
			setDsgDirectJump(false);
			break;

		// No break here, so execution falls into AMBOS_SHORT. AMBOS_SHORT_RESEARCH therefore gets
		// everything AMBOS_SHORT gets, plus the formula editor, which presetAmbosShort leaves
		// untouched.
		case AMBOS_SHORT_RESEARCH :
			setShowFormulaEditor(true);
			// weiter mit den Einstellungen von AMBOS_SHORT
		case AMBOS_SHORT :
			presetAmbosShort();
			setDesignerExpertMode(true);
			setShowAllTestDescriptionCategories(true);
			setResearchCaseNoEnabled(true);
			setShowItemAnswerScaleAnalog(true);
			// These three designer switches are cleared here. The import-sustain option and the
			// reference buttons are cleared by no other branch, so both stay on in every edition
			// outside the two AMBOS_SHORT types.
			setDsgMenuFile(false);
			setDsgImportItemAnswerSustainOption(false);
			setDsgInstructionShowReferenceButtons(false);
			setDsgDirectJump(false);
			break;

		// Skips presetAmbosShort, unlike the short editions, so menu and clear-text flags keep
		// their field and cfgMenuDefaults values while the designer options below are added.
		case AMBOS_FULL :
			setDesignerExpertMode(true);
			setShowAllTestDescriptionCategories(true);
			setResearchCaseNoEnabled(true);
			setShowItemAnswerScaleAnalog(true);
			setShowFormulaEditor(true);
			setDsgDirectJump(false);
			break;

		case TESTOS :
			presetTestOs();
			break;

		case QUAMOS :
			// Expert mode and direct jump are set after presetQuamOs. That preset touches neither,
			// so their position relative to it does not change the result.
			presetQuamOs();
			setDesignerExpertMode(true);
			setDsgDirectJump(true);
			break;

		case DIPS :
			setSubtestEvaluation(true);
			setShowFormulaEditor(true);
			// presetDips runs presetAmbosShort internally. That preset does not reset the subtest
			// evaluation or formula editor flags set just before, so both stay on.
			presetDips();
			break;

		default :
			break;
		}
	}

	/**
	 * Private, so the formula editor flag can only change during construction.
	 */
	private void setShowFormulaEditor(boolean showFormulaEditor) {
		this.showFormulaEditor = showFormulaEditor;
	}

	public boolean isShowFormulaEditor() {
		return showFormulaEditor;
	}
	
	public boolean isMenuExtendedEdition() {
		return menuExtendedEdition;
	}

	public void setMenuExtendedEdition(boolean menuExtendedEdition) {
		this.menuExtendedEdition = menuExtendedEdition;
	}

	public boolean isSpssShortNameEnabled() {
		return spssShortNameEnabled;
	}

	public void setSpssShortNameEnabled(boolean spssShotNameEnabled) {
		this.spssShortNameEnabled = spssShotNameEnabled;
	}

	public void setMenuAdvancedFunctions(boolean createOrImportEnabled) {
		this.menuAdvancedFunctions = createOrImportEnabled;
	}

	public boolean isMenuAdvancedFunctions() {
		return menuAdvancedFunctions;
	}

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
	 * These label setters are private, so the end-of-test title, text and button labels change
	 * only through presetQuamOs. The suspend button, by contrast, has a public setter.
	 */
	private void setTestFinishedWindowButtonCorrect(String buttonVersion) {
		testFinishedWindowButtonCorrect = buttonVersion;
	}

	private void setTestFinishedWindowButtonOk(String buttonVersion) {
		testFinishedWindowButtonOk = buttonVersion;
	}

	private void setTestFinishedWindowText(String testFinishedMessage) {
		testFinishedWindowText = testFinishedMessage;
	}

	private void setTestFinishedWindowTitle(String title) {
		testFinishedWindowTitle = title;
	}

	/**
	 * Starts from the short-edition base, then hides the idiosyncratic assignment panel, pit
	 * counters, designer help, item list settings and file menu, and enables subtest evaluation.
	 * Every setter here runs after the base preset, so none is undone by its menu reset.
	 */
	void presetTestOs() {
		presetAmbosShort();
	
		setShowIdioAssignmentContextPanel (false);
		setSubtestEvaluation(true);
		setGrfShowPitCounterAndDescription(false);
		setDsgMenuHelp(false);
		setDsgItemListSettingsDialog(false);
		setDsgMenuFile(false);
	}

	void presetQuamOs() {
		presetAmbosShort();
		setTestFinishedWindowTitle("Ende");
		// The replacement text keeps exactly one %d, so callers can format either text with the
		// same single seconds argument.
		setTestFinishedWindowText("Hiermit sind alle Fragen beantwortet. Vielen Dank.\n" +
		"Das Fenster schließt in %d Sekunden.\n" +
		"Möchten Sie die letzte Antwort korrigieren, so wählen Sie mit der Maus \"Korrigieren\".");
		setTestFinishedWindowButtonOk("Ende");
		setTestFinishedWindowButtonCorrect("Korrigieren");
		setTestSuspendButton("Unterbrechen");
		setPerformerAutoCloseAfterMaxTimeEnabled(false);
	}

	/**
	 * The four menu flags are cleared only after presetAmbosShort, since that call resets all menu
	 * flags through cfgMenuDefaults. Done in the other order, the four flags would end up true
	 * again.
	 */
	void presetDips() {
		presetAmbosShort();
		setCfgMenuInterviewerList (false);
		setCfgMenuSessionList (false);
		setCfgMenuTopicsList (false);
		setCfgMenuEditRepetitions (false);
		setDsgDirectJump(true);
	}

	public String getTestSuspendButton() {
		return testSuspendButton;
	}

	public void setTestSuspendButton(String testSuspendButton) {
		this.testSuspendButton = testSuspendButton;
	}

	/**
	 * Shared base for every short edition. It disables SPSS short names, the extended and advanced
	 * menus, system font sizes and answer carry-over, keeps only the first item clear-text tab,
	 * and hides most clear-text details.
	 */
	void presetAmbosShort() {
		// Menü
		setSpssShortNameEnabled(false);
		setMenuExtendedEdition(false);
		setMenuAdvancedFunctions(false);
		setFontSizes(false);
		setSustainAnswerFromOtherTest(false);
		// Klartext-Darstellung
		setShowItemClearTextTab1(true);
		setShowItemClearTextTab2(false);
		setShowItemClearTextTab3(false);
		
		// Resets every menu flag, so any menu change made before this call is lost; callers must
		// apply menu changes afterwards.
		cfgMenuDefaults();
		
		setShowTestInfo(false);
		setShowTreeJump(false);
		setShowSustainAnswersFromOtherTest(false);
		setShowClearTextCondition(false);
		setShowClearTextSubtest(false);
		setShowClearTextNodePath(false);
		// Set true explicitly, which makes the item number the one clear-text detail this base
		// leaves visible.
		setShowClearTextItemNo(true);
		setShowClearTextAnswerFix(false);
		setShowClearTextAnswerVar(false);
		setShowClearTextAnswerEarlier(false);
	}

	public void setCfgMenuTestSelection(boolean cfgMenuTestSelection) {
		this.cfgMenuTestSelection = cfgMenuTestSelection;
	}

	public void setCfgMenuNodeList(boolean cfgMenuNodeList) {
		this.cfgMenuNodeList = cfgMenuNodeList;
	}

	public void setCfgMenuDbConnect(boolean cfgMenuDbConnect) {
		this.cfgMenuDbConnect = cfgMenuDbConnect;
	}

	public void setCfgMenuDbDisconnect(boolean cfgMenuDbDisconnect) {
		this.cfgMenuDbDisconnect = cfgMenuDbDisconnect;
	}

	public void setCfgMenuApplicationClose(boolean cfgMenuApplicationClose) {
		this.cfgMenuApplicationClose = cfgMenuApplicationClose;
	}

	public boolean isCfgMenuIdiosyncraticTexts() {
		return cfgMenuIdiosyncraticTexts;
	}

	public void setCfgMenuIdiosyncraticTexts(boolean idiosyncraticTextsEnabled) {
		this.cfgMenuIdiosyncraticTexts = idiosyncraticTextsEnabled;
	}

	public void setCfgMenuTestResultsClearText(
		boolean testResultsClearTextEnabled) {
		this.cfgMenuTestResultsClearText = testResultsClearTextEnabled;
	}

	public void setCfgMenuTopicsList(boolean topicListEnabled) {
		this.cfgMenuTopicsList = topicListEnabled;
	}

	public boolean isFontSizes() {
		return fontSizes;
	}

	public void setFontSizes(boolean fontSizes) {
		this.fontSizes = fontSizes;
	}

	public boolean isSustainAnswerFromOtherTest() {
		return sustainAnswerFromOtherTest;
	}

	public void setSustainAnswerFromOtherTest(boolean sustainAnswerFromOtherTest) {
		this.sustainAnswerFromOtherTest = sustainAnswerFromOtherTest;
	}

	/**
	 * Private, so the direct-jump flag is decided only by the constructor branches and presetDips.
	 */
	private void setDsgDirectJump(boolean dsgDirectJump) {
		this.dsgDirectJump = dsgDirectJump;
	}

	public boolean isDsgDirectJump() {
		return dsgDirectJump;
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
	 * Static, so the new link applies to every instance at once, including the eight shared
	 * constants.
	 */
	public static void setTherosInfoLink(String newValue) {
		therosInfoLink = newValue;
	}

	public static String getTherosInfoLink() {
		return therosInfoLink;
	}

	/**
	 * Static like the link setter; the value is shared by all instances and is never reset by any
	 * preset.
	 */
	public static void setCustomerInfo(String newValue) {
		customerInfo = newValue;
	}

	public static String getCustomerInfo() {
		return customerInfo;
	}

	/**
	 * Public, unlike the formula editor and direct-jump setters, so callers may re-enable the file
	 * menu after construction.
	 */
	public void setDsgMenuFile(boolean dsgMenuFile) {
		this.dsgMenuFile = dsgMenuFile;
	}

	public void setDsgImportItemAnswerSustainOption(
	boolean dsgImportItemAnswerSustainOption) {
		this.dsgImportItemAnswerSustainOption = dsgImportItemAnswerSustainOption;
	}

	public void setDsgInstructionShowReferenceButtons(
	boolean dsgInstructionShowReferenceButtons) {
		this.dsgInstructionShowReferenceButtons = dsgInstructionShowReferenceButtons;
	}

	public boolean isShowIdioAssignmentContextPanel() {
		return showIdioAssignmentContextPanel;
	}

	public void setShowIdioAssignmentContextPanel(
	boolean showIdioAssignmentContextPanel) {
		this.showIdioAssignmentContextPanel = showIdioAssignmentContextPanel;
	}

	public boolean isShowTreeJump() {
		return showTreeJump;
	}

	public void setShowTreeJump(boolean showTreeJump) {
		this.showTreeJump = showTreeJump;
	}

	public boolean isShowSustainAnswersFromOtherTest() {
		return showSustainAnswersFromOtherTest;
	}

	public void setShowSustainAnswersFromOtherTest(
	boolean showSustainAnswersFromOtherTest) {
		this.showSustainAnswersFromOtherTest = showSustainAnswersFromOtherTest;
	}

	public boolean isShowClearTextCondition() {
		return showClearTextCondition;
	}

	public void setShowClearTextCondition(boolean showClearTextCondition) {
		this.showClearTextCondition = showClearTextCondition;
	}

	public boolean isShowClearTextSubtest() {
		return showClearTextSubtest;
	}

	public void setShowClearTextSubtest(boolean showClearTextSubtest) {
		this.showClearTextSubtest = showClearTextSubtest;
	}

	public boolean isShowClearTextNodePath() {
		return showClearTextNodePath;
	}

	public void setShowClearTextNodePath(boolean showClearTextNodePath) {
		this.showClearTextNodePath = showClearTextNodePath;
	}

	public boolean isShowClearTextAnswerFix() {
		return showClearTextAnswerFix;
	}

	public void setShowClearTextAnswerFix(boolean showClearTextAnswerFix) {
		this.showClearTextAnswerFix = showClearTextAnswerFix;
	}

	public boolean isShowClearTextAnswerVar() {
		return showClearTextAnswerVar;
	}

	public void setShowClearTextAnswerVar(boolean showClearTextAnswerVar) {
		this.showClearTextAnswerVar = showClearTextAnswerVar;
	}

	public boolean isShowClearTextAnswerEarlier() {
		return showClearTextAnswerEarlier;
	}

	public void setShowClearTextAnswerEarlier(boolean showClearTextAnswerEarlier) {
		this.showClearTextAnswerEarlier = showClearTextAnswerEarlier;
	}
}
