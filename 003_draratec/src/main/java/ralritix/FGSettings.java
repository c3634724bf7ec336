package ralritix;

/**
 * Wrapper um Zugriff auf das FG zu kapseln und zentralisieren.
 */
public class FGSettings {

	/**
	 * Lazily created singleton; getInstance has no synchronization, so the first call should come
	 * from one thread.
	 */
	static FGSettings instance = null;
	
	private FGSettings() {
		
	}
	
	public static FGSettings getInstance() {
		if (instance == null) {
			instance = new FGSettings();
		}
		return instance;
	}


	/**
	 * Gibt den f&uuml;r das Diagnoseskalenantwortmodul zu verwendenden Frageb&ouml;gentyp zur&uuml;ck.
	 */
	public int getDiagnosisAnswerScaleNo() {
		return diagnosisAnswerScaleNo;
	}

	public void setDiagnosisAnswerScaleNo(int diagnosisAnswerScaleNo) {
		this.diagnosisAnswerScaleNo = diagnosisAnswerScaleNo;
	}

	
	/**
	 * Starts as true; setting the DSM or ICD number also sets it to true.
	 */
	public boolean isDiagnosisMultipleTestsMode() {
		return diagnosisMultipleTestsMode;
	}

	public void setDiagnosisMultipleTestsMode( boolean diagnosisMultipleTestsMode) {
		this.diagnosisMultipleTestsMode = diagnosisMultipleTestsMode;
	}

	public DiagnosisTestType getDiagnosisPreferredTestType() {
		return diagnosisPreferredTestType;
	}

	public void setDiagnosisPreferredTestType(DiagnosisTestType diagnosisPreferredTest) {
		this.diagnosisPreferredTestType = diagnosisPreferredTest;
	}

	
	/**
	 * Gibt den bei Diagnosefragebögen zu verwendenden Fragebogentyp No. zurück.
	 * Deprecated: Die Version mit den beiden Typen DSM und ICD ist die bevorzugte Variante.
	 */
	@Deprecated
	public int getDiagnosisTestNo() {
		return diagnosisTestNo;
	}

	/**
	 * Setzt den bei Diagnosefragebögen zu verwendenden Fragebogentyp No.
	 * Deprecated: Die Version mit den beiden Typen DSM und ICD ist die bevorzugte Variante.
	 */
	@Deprecated
	public void setDiagnosisTestNo(int diagnosisTestNo) {
		this.diagnosisTestNo = diagnosisTestNo;
	}

	
	/**
	 * Gibt den bei DSM-Diagnosefragebögen zu verwendenden Fragebogentyp No. zurück.
	 */
	public int getDiagnosisDSMTestNo() {
		return diagnosisDSMTestNo;
	}

	/**
	 * Setzt den bei DSM-Diagnosefragebögen zu verwendenden Fragebogentyp No.
	 * und schaltet den Modus mit mehreren Testtypen ein.
	 * @param diagnosisTestNo die Nr. des Fragebogentyps
	 */
	public void setDiagnosisDSMTestNo(int diagnosisTestNo) {
		// Setting the DSM number switches to the mode with several test types as a side effect.
		this.diagnosisDSMTestNo = diagnosisTestNo;
		setDiagnosisMultipleTestsMode(true); 
	}

	/**
	 * Gibt den bei ICD-Diagnosefragebögen zu verwendenden Fragebogentyp No. zurück.
	 */
	public int getDiagnosisICDTestNo() {
		return diagnosisICDTestNo;
	}

	/**
	 * Setzt den bei ICD-Diagnosefragebögen zu verwendenden Fragebogentyp No.
	 * und schaltet den Modus mit mehreren Testtypen ein.
	 * @param diagnosisTestNo die Nr. des Fragebogentyps
	 */
	public void setDiagnosisICDTestNo(int diagnosisTestNo) {
		// Like the DSM setter, this sets multiple-tests mode to true.
		this.diagnosisICDTestNo = diagnosisTestNo;
		setDiagnosisMultipleTestsMode(true); 
	}

	
	
	/**
	 * Gibt die Nummer des Sitzungstyps zur&uuml;ck, der bei Therapiesitzungen als Basis
	 * dient.
	 * @return die Typnummer.
	 */
	public int getTherapyBaseSessionTypeNo() {
		return therapyBaseSessionTypeNo;
	}

	/**
	 * Setzt die Nummer des Sitzungstyps, der bei Therapiesitzungen als Basis
	 * dient.
	 * @param therapyBaseSessionTypeNo die Typnummer.
	 */
	public void setTherapyBaseSessionTypeNo(int therapyBaseSessionTypeNo) {
		this.therapyBaseSessionTypeNo = therapyBaseSessionTypeNo;
	}

	/**
	 * Gibt die Kategorie des Basis-Sitzungstyps zur&uuml;ck
	 * @return die Kategorienummer.
	 */
	public int getTherapyBaseCategory2No() {
		return therapyBaseCategory2No;
	}

	/**
	 * Setzt die Kategorie des Basis-Sitzungstyps
	 * @param therapyBaseCategory2No die Kategorienummer.
	 */
	public void setTherapyBaseCategory2No(int therapyBaseCategory2No) {
		this.therapyBaseCategory2No = therapyBaseCategory2No;
	}

	
	
	/**
	 * Gibt zurück, welche Fragebogen-Nr. für die Diagnoseart zu verwenden ist.
	 * <br>
	 * Voraussetzungen für den zu verwendenden Fragebogen:<br>
	 * - der Fragebogen muss exakt zwei Skalen haben <br>
	 * - die erste Skala muss die Diagnosekategorie beinhalten<br>
	 *   Werte: <br>
	 *    &gt;= 0 				: Diagnose mit diesem Nr. wurde gestellt, <br>
	 *    -1 -&gt;keine Diagnose<br>
	 * - die zweite Skala muss die Diagnoseart (primär, sekundär, ...) beinhalten<br>
	 *   Werte: <br>
	 *    	 0	-&gt;	Hauptdiagnose<br>
	 *    	 1  -&gt;	vorläufige Diagnose<br>
	 *     &gt;=2	-&gt;	weitere Diagnose<br>
	 *    <br>
	 * @return die Fragebogennummer
	 */
	public int getDiagnosisKindAnswerScaleNo() {
		return diagnosisKindAnswerScaleNo;
	}

	public void setDiagnosisKindAnswerScaleNo(int diagnosisKindAnswerScaleNo) {
		this.diagnosisKindAnswerScaleNo = diagnosisKindAnswerScaleNo;
	}

	/**
	 * Gibt zurück, welche Fragebogen-Nr. für den Schweregrad der Diagnose zu verwenden ist.
	 * <br>
	 * Voraussetzungen für den zu verwendenden Fragebogen:<br>
	 * - die erste Skala ist die Skala zur Einstufung des Schweregrades, 
	 * deren Null-Punkt die nicht diagnostizierte Erkrankung fest legen muss.
	 *    <br>
	 * @return die Fragebogennummer
	 */
	public int getDiagnosisSeverityAnswerScaleNo() {
		return diagnosisSeverityAnswerScaleNo;
	}

	public void setDiagnosisSeverityAnswerScaleNo(int diagnosisSeverityAnswerScaleNo) {
		this.diagnosisSeverityAnswerScaleNo = diagnosisSeverityAnswerScaleNo;
	}

	/**
	 * Gibt zurück, welche Fragebogen-Nr. für die Diagnose-Sicherheits-Rating-Skala zu verwenden ist.
	 * <br>
	 * Die Skala beinhaltet einen Sicherheitsindikator,
	 * der festlegt, wie sicher die Diagnose gestellt/geschätzt wurde.
	 *    <br>
	 * @return die Fragebogennummer
	 */
	public int getDiagnosisReliabilityScaleNo() {
		return diagnosisReliabilityScaleNo;
	}
	public void setDiagnosisReliabilityScaleNo(int diagnosisReliabilityScaleNo) {
		this.diagnosisReliabilityScaleNo = diagnosisReliabilityScaleNo;
	}
	
	
	public enum DiagnosisTestType {DSM, ICD};
	
	/**
	 * The defaults below are the numbers used until a setter is called; nothing here checks them
	 * against the database.
	 */
	private boolean diagnosisMultipleTestsMode = true;
	private DiagnosisTestType diagnosisPreferredTestType = DiagnosisTestType.DSM;

	@Deprecated
	private int diagnosisTestNo = 42;
	/**
	 * Same default as the deprecated diagnosisTestNo, so old and new DSM callers start with the
	 * same questionnaire number.
	 */
	private int diagnosisDSMTestNo = 42;
	private int diagnosisICDTestNo = 77;
	
	private int diagnosisAnswerScaleNo = 1;
	private int diagnosisKindAnswerScaleNo = 2;
	private int diagnosisSeverityAnswerScaleNo = 5;
	private int diagnosisReliabilityScaleNo = 6;

	private int therapyBaseSessionTypeNo = 22;
	private int therapyBaseCategory2No = 6;


}
