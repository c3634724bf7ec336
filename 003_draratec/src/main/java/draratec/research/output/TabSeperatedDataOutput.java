/*
 * Writes a tab-separated export: a header with KLIENT_NR and the variable names, then each row's
 * values as raw text. Nulls become empty fields between tabs.
 */
package draratec.research.output;

import java.io.PrintStream;

import util.SwingUtil;

public class TabSeperatedDataOutput extends DataOutput {

	@Override
	protected void writeHeader(PrintStream out) {
		out.print("KLIENT_NR");
		for (int i = 0; i < varNames.length; i++) {
			out.print("\t");
			out.print(varNames[i]);
		}
		out.println();
	}

	@Override
	protected void writeDataRow(PrintStream out, Object[] columns) {
		for (int i = 0; i < columns.length; i++) {
			Object value = columns[i];
			if (value != null) {
				// Numbers also pass through getRawText as plain strings, without decimal
				// formatting.
				value = SwingUtil.getRawText(value+"");
				out.print(value);
			}
			if (i < columns.length - 1) {
				out.print("\t");
			}
		}
		out.println();
	}

}
