/*
 * Writes query results as an SPSS syntax script: the header sets comma decimals, declares the
 * free-format variable list, the variable labels and the missing-value codes, and the rows go
 * between BEGIN DATA and END DATA. The inherited variable list drives every section, and each
 * row's columns line up with it after a leading patient-number column. Null cells are written as
 * type-specific sentinel values, which the MISSING VALUES block declares missing.
 */
package draratec.research.output;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;

import draratec.config.Variable;

import util.SQLString;
import util.SwingUtil;

public class SPSSDataOutput extends DataOutput {

  DecimalFormatSymbols dfs;
  DecimalFormat df;
  String stringDelimiter = "\"";
  /**
   * These sentinels stand in for null cells in writeDataRow, and writeRawMissingData declares the
   * same values, so SPSS treats those cells as missing.
   */
  private static final String RAW_NULL_NUMBER = "-999999";
  private static final String RAW_NULL_ALPHA = "\".\"";
  private static final String RAW_NULL_DATE = "\"01.01.3000\"";
  
  /**
   * Once a line would reach this many characters, the separator becomes a newline instead of a
   * tab.
   */
  private static final int MAX_LINE_LENGTH = 70;

  public SPSSDataOutput() {
    dfs = new DecimalFormatSymbols();
    // A comma separator matches the SET DECIMAL=COMMA command that writeSettings emits.
    dfs.setDecimalSeparator(',');

    // plain notation without exponent
    df = new DecimalFormat("########.#####", dfs);
  }


  @Override
  protected void writeHeader(PrintStream out) {
    // The sections must come in this order, because the labels and missing values refer to
    // variables that DATA LIST has declared first.
    writeSettings(out);
    writeRawDataList(out);
    writeRawDataLabels(out);
    writeRawMissingData(out);
  }

  private void writeSettings(PrintStream out) {
    out.print("SET DECIMAL=COMMA.\n\n");
  }

  private void writeRawMissingData(PrintStream out) {
    // With no names, no MISSING VALUES block is written at all; varNames is indexed in step with
    // varList below.
    if ( (this.varNames == null) || (this.varNames.length == 0)) {
      return;
    }
    
    String rawString = "\nMISSING VALUES\n";
    
    String missNum = "";
    String missAlpha = "";
    String missDate = "";
    
    for(int i=0; i<this.varList.size(); i++) {
      String spssDataType = this.varList.get(i).getSpssDataType();
      if(spssDataType.startsWith("A") ) {
        if(missAlpha.length() > 0) {
          missAlpha = appendWhiteSpace(missAlpha);
        }
        missAlpha += escapeSPSSlabels( this.varNames[i] );
      }
      if(spssDataType.startsWith("F") ) {
        if(missNum.length() > 0) {
          missNum = appendWhiteSpace(missNum);
        }
        missNum += escapeSPSSlabels( this.varNames[i] );
      }
      if(spssDataType.startsWith("EDATE") ) {
        if(missDate.length() > 0) {
          missDate = appendWhiteSpace(missDate);
        }
        missDate += escapeSPSSlabels( this.varNames[i] );
      }
    }
    
    // A type group without any variables is dropped, so no empty entry is written, e.g. "A B
    // (-999999)".
    String rawMissingValuesNumber = (missNum.length() == 0) ? null : missNum + " (" + RAW_NULL_NUMBER + ")";
    String rawMissingValuesAlpha = (missAlpha.length() == 0) ? null : missAlpha + " (" + RAW_NULL_ALPHA + ")";
    String rawMissingValuesDate = (missDate.length() == 0) ? null : missDate + " (" + RAW_NULL_DATE + ")";

    if(rawMissingValuesNumber != null) {
     rawString += rawMissingValuesNumber;
     if( (rawMissingValuesAlpha != null) || (rawMissingValuesDate != null)) {
       rawString += "\n";
     }
    }
    if(rawMissingValuesAlpha != null) {
      rawString += rawMissingValuesAlpha;
      if(rawMissingValuesDate != null) {
        rawString += "\n";
      }
    } 
    if(rawMissingValuesDate != null) {
      rawString += rawMissingValuesDate;
    }
    
    rawString += ".\n";

    out.print(rawString);

  }

  private String appendWhiteSpace(String s) {
    // With no newline, lastIndexOf gives -1, so a 69-character string counts as 70 and gets a
    // newline, while a 68-character one gets a tab.
    int i = s.lastIndexOf("\n");
    if( s.length() - i < MAX_LINE_LENGTH  ) {
      return s + "\t";
    } else {
      return s + "\n";
    }
  }

  private void writeRawDataLabels(PrintStream out) {
    String rawString = "\nVARIABLE LABELS\n";
    rawString += "PAT_NR 'Nr. des Patienten'";
    
    Iterator<Variable> it = this.varList.iterator();
    while(it.hasNext()) {
      Variable currVar = it.next();
      rawString += "\n" + escapeSPSSlabels(currVar.getVarName()) + " " 
                   + SQLString.escape("" + currVar.toString());
    }
    rawString += ".\n";

    out.print(rawString);
    
  }

  private String escapeSPSSlabels(String label) {
    // Dots and spaces become underscores, e.g. "blood.pressure max" becomes "blood_pressure_max".
    return( label.replaceAll("[\\. ]", "_"));
  }

  private void writeRawDataList(PrintStream out) {
    String rawString = "\nDATA LIST FREE\n";
    // var with IDs for patients should always appear
    rawString += "/PAT_NR (F)";
    
    Iterator<Variable> it = this.varList.iterator();
    while(it.hasNext()) {
      Variable currVar = it.next();
      String dataType = currVar.getSpssDataType();
      // The separator goes before each name, so the list never ends with a trailing tab.
      rawString = appendWhiteSpace(rawString);
      rawString += escapeSPSSlabels(currVar.getVarName()) + ((dataType == null || dataType.equals("")) ? "" : (" (" + dataType + ")"));
    }
    rawString += ".\n";

    out.print(rawString);
  }

  @Override
  protected void writeDataHeader(PrintStream out) {
    out.print("\nBEGIN DATA\n");
  }

  @Override
  protected void writeDataFooter(PrintStream out) {
    out.print("END DATA.\n");
  }

  @Override
  protected void writeDataRow(PrintStream out, Object[] columns) {
    String line = "";

    for (int i = 0; i < columns.length; i++) {
      Object value = columns[i];
      String spssDataType = "F";
      if (i == 0) {
        // first var here is always patId -- double
        spssDataType = "F";
      } else {
        // Column i belongs to variable i-1, because column 0 is the patient number.
        spssDataType = this.varList.get(i - 1).getSpssDataType();
      }

      if (value != null) {
        // writing double
        if (spssDataType.startsWith("F")) {
          // A non-numeric value in an F column makes parseDouble throw NumberFormatException, and
          // the row is not written.
          double valueDouble = Double.parseDouble("" + value);
          line += df.format(valueDouble);
        // writing date (EDATE) or alpha
        } else {
          // Embedded quotes are doubled, so a"b is written as "a""b".
          value = String.valueOf(SwingUtil.getRawText("" + value)).replace(stringDelimiter, stringDelimiter + stringDelimiter);
          line += stringDelimiter + value + stringDelimiter;
        }
      } else {
        if (spssDataType.startsWith("F")) {
          line += RAW_NULL_NUMBER;
        } else if (spssDataType.startsWith("EDATE")) {
          line += RAW_NULL_DATE;
        } else {
          line += RAW_NULL_ALPHA;
        }
      }
      // The last column gets no separator, so each row ends right before the line break.
      if (i < columns.length - 1) {
        line = appendWhiteSpace(line);
      }
    }

    out.print(line);
    out.println();
  }
}
