/*
 * Produces SPSS syntax. The header sets comma decimals, declares a free-format DATA LIST with
 * PAT_NR and each variable's SPSS type, then variable labels and MISSING VALUES. Data rows follow
 * between BEGIN DATA and END DATA. A null is replaced by a placeholder chosen by type prefix (F
 * numeric, EDATE date, anything else text), which the MISSING VALUES block declares missing.
 * appendWhiteSpace separates items and wraps lines at about 70 characters.
 */
package draratec.research.output;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import draratec.config.Variable;

import util.SQLString;
import util.SwingUtil;

public class SPSSDataOutput extends DataOutput {
	DecimalFormatSymbols dfs;
	DecimalFormat df;
	String stringDelimiter = "\"";

	String crlf = "\r\n";

	/**
	 * These placeholders are used both in data rows and in MISSING VALUES, so the two must stay
	 * identical.
	 */
	private static final String RAW_NULL_NUMBER = "-999999";
	private static final String RAW_NULL_ALPHA = "\".\"";
	private static final String RAW_NULL_DATE = "\"01.01.3000\"";
	
	private static final int MAX_LINE_LENGTH = 70;

	public SPSSDataOutput() {
		dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		df = new DecimalFormat("########.#####", dfs);
	}

	@Override
	protected void writeHeader(PrintStream out) {
		writeSettings(out);
		writeRawDataList(out);
		writeRawDataLabels(out);
		writeRawMissingData(out);
	}

	private void writeSettings(PrintStream out) {
		out.print("SET DECIMAL=COMMA." + crlf + crlf);
	}

	private void writeRawMissingData(PrintStream out) {

		if (varNames == null || varNames.length == 0) {
			return;
		}

		// Groups variable names by type prefix into up to three lists, each followed by its
		// placeholder, e.g. "AGE\tSCORE (-999999)". A group without variables is left out.
		String rawString = crlf + "MISSING VALUES" + crlf;

		String missNum = "";
		String missAlpha = "";
		String missDate = "";
		
		for (int i =0; i< varList.size(); i++) {
			String spssDataType = varList.get(i).getSpssDataType();
			if (spssDataType.startsWith("A")) {
				if (missAlpha.length()>0) {
					missAlpha = appendWhiteSpace(missAlpha);
				}
				missAlpha += escapeSPSSlabels(varNames[i]);
			}
			if (spssDataType.startsWith("F")) {
				if (missNum.length()>0) {
					missNum = appendWhiteSpace(missNum);
				}
				missNum += escapeSPSSlabels(varNames[i]);
			}
			if (spssDataType.startsWith("EDATE")) {
				if (missDate.length()>0) {
					missDate = appendWhiteSpace(missDate);
				}
				missDate += escapeSPSSlabels(varNames[i]);
			}
		}
		String rawMissingValuesNumber = missNum.length()==0 ? null : missNum + " (" + RAW_NULL_NUMBER + ")";
		String rawMissingValuesAlpha  = missAlpha.length()==0 ? null : missAlpha + " (" + RAW_NULL_ALPHA + ")";
		String rawMissingValuesDate   = missDate.length()==0 ? null : missDate + " (" + RAW_NULL_DATE + ")";

		if (rawMissingValuesNumber != null) {
			rawString += rawMissingValuesNumber;
			if (rawMissingValuesAlpha != null || rawMissingValuesDate != null) {
				rawString += crlf;
			}
		}
		if (rawMissingValuesAlpha != null) {
			rawString += rawMissingValuesAlpha;
			if (rawMissingValuesDate!=null) {
				rawString += crlf;
			}
			
		}
		if (rawMissingValuesDate != null) {
			rawString += rawMissingValuesDate;
		}
		
		rawString += "." + crlf;
		out.print(rawString);
	}
	
	/**
	 * Haengt einen Tab an, oder einen Zeilenumbruch, wenn die aktuelle Zeile zu lang wird.
	 */
	private String appendWhiteSpace(String s) {
		// With no newline, lastIndexOf gives -1, so the whole length plus one counts. Under 70
		// characters a tab is added; otherwise a space and CRLF, so a 75-character line ends with
		// " \r\n".
		int i = s.lastIndexOf("\n");
		if (s.length()-i < MAX_LINE_LENGTH)
			s+="\t";
		else {
			s += " "+crlf;
		}
		return s;
	}

	private void writeRawDataLabels(PrintStream out) {
		String rawString = crlf + "VARIABLE LABELS" + crlf;
		// Each label comes from the variable's toString passed through SQLString.escape.
		rawString += "PAT_NR 'Nr. des Patienten'";
		for (Variable variable : varList) {
			rawString += crlf + escapeSPSSlabels(variable.getVarName()) + " "
					+ SQLString.escape(variable.toString() + "");
		}
		rawString += "." + crlf;
		out.print(rawString);
	}

	private String escapeSPSSlabels(String label) {
		// Replaces dots and spaces with underscores, e.g. "Item 1.a" becomes "Item_1_a". The same
		// form is used in DATA LIST, labels and MISSING VALUES, so the names match.
		return label.replaceAll("[\\. ]", "_");
	}

	private void writeRawDataList(PrintStream out) {
		String rawString = crlf + "DATA LIST FREE" + crlf;
		rawString += "/PAT_NR (F)";
		for (Variable variable : varList) {
			String dataType = variable.getSpssDataType();
			rawString = appendWhiteSpace(rawString);

			rawString += escapeSPSSlabels(variable.getVarName())
					+ ((dataType != null && !dataType.equals("")) ? " ("
							+ dataType + ")" : "");
		}
		rawString += "." + crlf;
		out.print(rawString);
	}

	@Override
	protected void writeDataHeader(PrintStream out) {
		out.print(crlf + "BEGIN DATA"+crlf);
	}
	@Override
	protected void writeDataFooter(PrintStream out) {
		out.print("END DATA."+crlf);
	}

	@Override
	protected void writeDataRow(PrintStream out, Object[] columns) {

		String line = "";
		for (int i = 0; i < columns.length; i++) {
			Object value = columns[i];
			// Column 0 is the patient number and is always numeric. Column i uses varList.get(i -
			// 1), in line with the layout built by the base class.
			String spssDataType = "F";
			if (i == 0)
				spssDataType = "F";
			else {
				spssDataType = varList.get(i - 1).getSpssDataType();
			}
			if (value != null) {
				if (spssDataType.startsWith("F")) {
					// Goes through the value's string form, so non-numeric text in an F column
					// throws NumberFormatException.
					double valueDouble = Double.parseDouble(value + "");
					line += df.format(valueDouble);
				} else {
					// dates (EDATE) and text alike
					value = SwingUtil.getRawText(value + "");

					// Embedded quotes are doubled, so a"b is written as "a""b".
					line += stringDelimiter + (value + "").replace(stringDelimiter, stringDelimiter + stringDelimiter) + stringDelimiter;
				}

			} else {
				if (spssDataType.startsWith("F")) {
					line += RAW_NULL_NUMBER;
				} else if (spssDataType.startsWith("EDATE")) {
					line += RAW_NULL_DATE;
				}
				else {
					line += RAW_NULL_ALPHA;
				}
			}
			if (i < columns.length - 1) {
				line = appendWhiteSpace(line);
			}
		}
		out.print(line);
		out.println();
	}
}
