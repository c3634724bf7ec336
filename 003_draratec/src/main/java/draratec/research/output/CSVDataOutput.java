/*
 * Writes query results as semicolon-separated text: a quoted header with KLIENT_NR and each
 * variable name, then one line per record. Numbers are formatted with a comma decimal separator,
 * and other values are quoted.
 */
package draratec.research.output;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import util.SwingUtil;

public class CSVDataOutput extends DataOutput {
	String separator = ";";
	String stringDelimiter = "\"";
	DecimalFormatSymbols dfs;
	DecimalFormat df;

	public CSVDataOutput() {
		dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		// Shows at most five fraction digits, so 2.5 prints as "2,5" and 3.1415926 prints as
		// "3,14159".
		df = new DecimalFormat("########.#####",dfs);
	}

	@Override
	protected void writeHeader(PrintStream out) {
		out.print(stringDelimiter + "KLIENT_NR" + stringDelimiter);
		for (int i = 0; i < varNames.length; i++) {
			out.print(separator);
			out.print(stringDelimiter + varNames[i] + stringDelimiter);
		}
		out.println();
	}

	@Override
	protected void writeDataRow(PrintStream out, Object[] columns) {

		for (int i = 0; i < columns.length; i++) {
			Object value = columns[i];
			if (value != null) {
				if (value instanceof Number) {
					out.print(df.format(value));
				} else {
					value = SwingUtil.getRawText(value + "");
					out.print(stringDelimiter + value + stringDelimiter);
				}

			} else {
				// A null becomes an empty quoted field, so the line keeps one field per column.
				out.print(stringDelimiter + stringDelimiter);
			}
			if (i < columns.length - 1) {
				out.print(separator);
			}
		}
		out.println();

	}

}
