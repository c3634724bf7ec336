/*
 * Holds one answer scale of a test, keyed by test id and scale number, and renders it as an
 * indented summary line, a display label or a primary-key description.
 */
package entity;

import util.SQLString;

public class AnswerScale extends Entity {

    public long dbScaleNo;
    public String dbScaleName;

    public long dbTestId;

    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    public long getTestId() {
        return this.dbTestId;
    }

    public String toSummaryString(int depth) {
        StringBuffer b = new StringBuffer();

        b.append(SQLString.indent(depth));
        b.append("Skala Nr. ");
        b.append(dbScaleNo);
        b.append(": <italic>");
        b.append(dbScaleName);
        b.append("</italic>\n");

        return b.toString();
    }
    
    public String toString() {
        // A null or blank name, including whitespace only, yields a fixed placeholder label, so
        // lists never show an empty entry.
        return (dbScaleName == null || dbScaleName.trim().isEmpty() ? "<Skala ohne Namen>" : dbScaleName);
    }

    public String getPK() {
        return "(TestId = " + dbTestId + ""
                + ", " + "Skalennummer = " + dbScaleNo
                + ")";
    }
}
