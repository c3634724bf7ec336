/*
 * Base for exporters that turn a result set of patient records into a text format. createOutput
 * stores the config and variable list, writes the header, then checks each row against the
 * configured constraint. For a row that passes, it fills a column array (KLIENT_NR first, then
 * each variable read by name) and hands it to the subclass's row writer. Passing rows also record
 * the patient number. When therapist age or sex variables exist, one entry is kept per
 * THERAPEUT_NR, and both can be written to files afterwards. These collections are never cleared,
 * so repeated runs accumulate.
 */
package draratec.research.output;

import entity.Test;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import draratec.config.CountType;
import draratec.config.CriterionEvaluationManager;
import draratec.config.ResearchConfigDetails;
import draratec.config.Variable;

import persister.MyResultSet;

public abstract class DataOutput {
	protected List<Variable> varList;
	protected String[] varNames = null;
	private List<String> patientNumbers = new ArrayList<String>();
	private Map<String, TherapistInfo> therapistInfos = new HashMap<String, TherapistInfo>();
	private String therapistAgeFieldName = null;
	private String therapistSexFieldName = null;
	private ResearchConfigDetails conf;

	public DataOutput() {
	}

	/**
	 * Rebuilds varNames in list order, so varNames[i] always matches varList.get(i), which
	 * subclasses rely on. If several variables share a therapist category, the last one wins.
	 */
	public void setVariableList(List<Variable> varList) {
		therapistAgeFieldName = null;
		therapistSexFieldName = null;

		this.varList = varList;
		varNames = new String[varList.size()];
		int i = 0;
		for (Variable variable : varList) {
			if (variable.dataType == Variable.DataType.descriptive) {
				if (variable.descriptiveDataCategory == Variable.DescriptiveDataCategory.therapistAge) {
					therapistAgeFieldName = variable.getVarName();
				}
				if (variable.descriptiveDataCategory == Variable.DescriptiveDataCategory.therapistSex) {
					therapistSexFieldName = variable.getVarName();
				}
			}
			varNames[i] = variable.getVarName();
			i++;
		}
	}

	/**
	 * Gibt die Kopfzeile mit den Spaltenüberschriften aus
	 */
	protected abstract void writeHeader(PrintStream out);

	/**
	 * Gibt den Datenteil (Patientendaten) als eine Datenzeile aus
	 */
	protected abstract void writeDataRow(PrintStream out, Object[] columns);

	/**
	 * z.B. BEGIN DATA in SPSS
	 */
	protected void writeDataHeader(PrintStream out) {
	}

	/**
	 * z.B. END DATA in SPSS
	 */
	protected void writeDataFooter(PrintStream out) {
	}

	private void writeDataRow(PrintStream out, MyResultSet rs)
			throws SQLException, Exception {
		// One slot more than there are variables, because index 0 holds the patient number.
		Object columns[] = new Object[varNames.length + 1];
		String patientNr = rs.getString("KLIENT_NR");
		columns[0] = patientNr;

		// The constraint is checked before any columns are read. A rejected row produces no
		// output, no patient number and no therapist entry.
		boolean writeLine = checkConstraints(rs);

		if (writeLine) {

			for (int i = 0; i < varNames.length; i++) {
				String varName = varNames[i];
				columns[i + 1] = rs.getObject(varName);
			}

			writeDataRow(out, columns);

			patientNumbers.add(patientNr);

			if (therapistAgeFieldName != null || therapistSexFieldName != null) {

				String therapistNo = rs.getString("THERAPEUT_NR");

				if (therapistNo != null) {

					// Age 0 means unknown. Text that is not an integer makes parseInt throw, which
					// ends the row loop in createOutput's generic catch.
					String ageS = therapistAgeFieldName == null ? "0" : rs
							.getString(therapistAgeFieldName);

					int age = 0;
					if (ageS != null) {
						age = Integer.parseInt(ageS);
					}

					String sex = therapistSexFieldName == null ? "" : rs
							.getString(therapistSexFieldName);
					TherapistInfo ti = therapistInfos.get(therapistNo);

					// keep the entry with the lowest known age per therapist
					if (ti == null
							|| (age != 0 && age < ti.therapistAge || ti.therapistAge == 0)) {
						ti = new TherapistInfo(therapistNo, age, sex);
						therapistInfos.put(therapistNo, ti);
					}

				}
			}
		}
	}

	/**
	 * Decides per row whether to export it, based on conf.constraints.constrType. conf must
	 * already be set, which createOutput does first. The maps are rebuilt on every call.
	 */
	private boolean checkConstraints(MyResultSet rs) throws SQLException,
			Exception {
		boolean writeLine = false;
		Map<Test, Map<Variable.Counter, Boolean>> checkMap = new HashMap<Test, Map<Variable.Counter, Boolean>>();
		Map<Test, Integer> lastSessionNoMap = new HashMap<Test, Integer>();
		Map<Test, Variable.Counter> lastSessionCounterMap = new HashMap<Test, Variable.Counter>();

		switch (conf.constraints.constrType) {
		case noConstraint:
			writeLine = true;
			break;

		// Passes if any non-descriptive variable is non-null, or if the list holds only
		// descriptive variables.
		case oneTestAnswered:
			// Check for globally relevant DB Data, if requested
			// that is: Are parameters answered, which represent the test itself, but are not test dependent (age, sex etc.)
			boolean onlyDescriptiveColumns = true;
			for (Variable variable : varList) {
				if (variable.dataType != Variable.DataType.descriptive) {
					onlyDescriptiveColumns = false;
					if (rs.getObject(variable.getVarName()) != null) {
						writeLine = true;
					}
				}
			}

			if (onlyDescriptiveColumns) {
				writeLine = true;
			}
			break;

		case oneTestAlwaysAnswered:
		case allTestsAtAllPITs:
		case allTestsAtLastPIT:
			// Check for test related Data
			for (Variable variable : varList) {
				if (variable.dataType != Variable.DataType.descriptive) {

					// Counters that are not counted in ascending order use -1. The first variable
					// of a test sets its entry, and a later one replaces it only with a larger
					// ascending session number. So the last counter is the highest ascending
					// session, or else the first counter seen for that test.
					int sessionNum = -1;
					if (variable.counter.countType == CountType.countedSessionAscending) {
						sessionNum = variable.counter.noOfSession;
					}

					Integer lastSessionNum = lastSessionNoMap.get(variable.test);
					if (lastSessionNum == null
							|| (sessionNum != -1 && lastSessionNum < sessionNum)) {
						lastSessionNoMap.put(variable.test, sessionNum);
						lastSessionCounterMap.put(variable.test, variable.counter);
					}

					// A counter turns true once any of its variables is non-null, so one answered
					// item marks that time point as answered.
					Map<Variable.Counter, Boolean> testEntry = checkMap
							.get(variable.test);
					if (testEntry == null)
						testEntry = new HashMap<Variable.Counter, Boolean>();

					Boolean testCounterEntry = testEntry.get(variable.counter);
					if (testCounterEntry == null)
						testCounterEntry = false;

					if (rs.getObject(variable.getVarName()) != null)
						testCounterEntry = true;

					testEntry.put(variable.counter, testCounterEntry);
					checkMap.put(variable.test, testEntry);
				}
			}

			// Example: test A with counters {1: true, 2: false} and test B with {1: true} gives
			// one-always true (through B), all-always false, and at-last false, because A's last
			// counter is unanswered. With no test variables at all, the first flag stays false and
			// the other two stay true.
			boolean foundOneAlwaysAnsweredTest = false;
			boolean foundAllAlwaysAnsweredTest = true;
			boolean foundAtLastPITAnsweredTest = true;

			for (Test test : checkMap.keySet()) {

				boolean alwaysAnswered = true;
				Map<Variable.Counter, Boolean> testEntry = checkMap.get(test);
				for (Boolean answered : testEntry.values()) {
					alwaysAnswered &= answered;
				}

				Variable.Counter lastCounter = lastSessionCounterMap.get(test);

				if (lastCounter != null) {
					Boolean answeredAtLast = testEntry.get(lastCounter);
					foundAtLastPITAnsweredTest &= answeredAtLast;
				}

				foundOneAlwaysAnsweredTest |= alwaysAnswered;
				foundAllAlwaysAnsweredTest &= alwaysAnswered;
			}

			switch (conf.constraints.constrType) {
			case oneTestAlwaysAnswered:
				writeLine = foundOneAlwaysAnsweredTest;
				break;

			case allTestsAtAllPITs:
				writeLine = foundAllAlwaysAnsweredTest;
				break;

			case allTestsAtLastPIT:
				writeLine = foundAtLastPITAnsweredTest;
				break;
			}
			break;

		// Every row is accepted for this constraint type.
		case patientsWithDiagnoses:
			writeLine = true;

			break;

		case criterionBasedConstraint:
			// The current row's variable values are handed to the evaluator before the criterion
			// expression is evaluated.
			CriterionEvaluationManager.putVariableValues(varList, rs);

			Object eval = CriterionEvaluationManager
					.eval(conf.constraints.criterion);

			// A null result passes. Otherwise only the Boolean.TRUE instance, compared by
			// reference, passes; any other value excludes the row.
			writeLine = (eval == null || (eval.getClass() == Boolean.class && eval == Boolean.TRUE));

			break;

		}

		return writeLine;
	}

	/**
	 * Erstellt die ganze Ausgabe in den PrintStream
	 * 
	 * @param out
	 * @param rs
	 * @param conf
	 */
	public void createOutput(PrintStream out, MyResultSet rs,
			ResearchConfigDetails conf) {
		// The config must be set before setVariableList and the constraint checks use it.
		this.setConfig(conf);
		setVariableList(conf.variables);
		writeHeader(out);
		writeDataHeader(out);

		// Any exception stops reading further rows, but the footer is still written and the stream
		// flushed. Errors are reported in a dialog, and exception classes whose name ends in
		// ScriptException are reported as criterion-check errors.
		try {
			while (rs.next()) {
				writeDataRow(out, rs);
			}
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Fehler bei Datenbankzugriff:\n"+e.getMessage());
		} catch (Exception ex) {
			if (ex.getClass().getName().endsWith("ScriptException")) {
				JOptionPane.showMessageDialog(null, "Fehler bei Kriterienpr\u00fcfung:\n"+ex.getMessage());				
			} else {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, "Fehler:\n"+ex.getMessage());
			}
		} 

		writeDataFooter(out);
		out.flush();
	}

	private void setConfig(ResearchConfigDetails conf) {
		this.conf = conf;
	}

	/**
	 * Writes to standard output. The exceptions are already caught inside the three-argument
	 * overload.
	 */
	public void createOutput(MyResultSet rs, ResearchConfigDetails conf) throws Exception {
		createOutput(System.out, rs, conf);
	}

	/**
	 * Returns the field itself, so callers see and change the accumulated list.
	 */
	public List<String> getPatientNumbers() {
		return patientNumbers;
	}

	/**
	 * One number per line in export order; a patient with several exported rows appears several
	 * times.
	 */
	public void writePatientNumbers2File(String filename)
			throws FileNotFoundException {
		PrintStream out = new PrintStream(new File(filename));
		for (String patientNo : patientNumbers) {
			out.println(patientNo);
		}
		out.close();
	}

	public void writeTherapistInfos2File(String filename)
			throws FileNotFoundException {
		PrintStream out = new PrintStream(new File(filename));
		// Tab-separated number, age (0 when unknown) and sex, in the HashMap's iteration order.
		for (TherapistInfo therapistInfo : therapistInfos.values()) {
			out.println(therapistInfo.therapistNo + "\t"
					+ therapistInfo.therapistAge + "\t"
					+ therapistInfo.therapistSex);
		}
		out.close();
	}

	public boolean isTherapistInfoAvailable() {
		return !therapistInfos.isEmpty();
	}

	/**
	 * Therapist number, age and sex taken from one exported row; the map keeps one instance per
	 * therapist number.
	 */
	class TherapistInfo {
		String therapistNo;
		int therapistAge;
		String therapistSex;

		public TherapistInfo(String therapistNo, int age, String sex) {
			this.therapistNo = therapistNo;
			this.therapistAge = age;
			this.therapistSex = sex;
		}
	}
}
