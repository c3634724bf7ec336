/*
 * Holds one point of an answer scale, keyed by test id, scale number and answer number, with its
 * numeric value, option text, name and image file; it renders itself as a "value: name" label, an
 * indented summary line or a primary-key description.
 */
package entity;

import util.SQLString;

public class AnswerScalePoint extends Entity {

    public static final char PATH_SEPARATOR = '~';

    public long dbTestId;
    public long dbScaleNo;
    public String dbFolder;
    public int dbAnswerNo;

    public double dbScaleValue; // numeric score value
    public String dbAnswerText; // scale option text
    public String dbPointName; // scale point name
    public String dbAnswerSortValue;

    public String dbPointImageFileName;

    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(SQLString.double2String(dbScaleValue));
        s.append(": ");
        s.append(dbPointName);
        return s.toString();
    }

    /**
     * Copies only the test's id; scale and answer numbers stay 0 until set.
     */
    public AnswerScalePoint(Test t) {
        this.dbTestId = t.dbId;
    }

    public AnswerScalePoint() {
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return this.dbTestId;
    }

    public String toSummaryString(int depth) {
        StringBuffer b = new StringBuffer();

        b.append(SQLString.indent(depth));
        // Four spaces beyond SQLString.indent(depth), so at equal depth a point sits indented
        // below its scale's summary line.
        b.append("    ");
        b.append(SQLString.double2String(dbScaleValue));
        b.append(" - ");
        b.append(dbAnswerText);
        b.append("\n");

        return b.toString();
    }

    public String getPK() {
        return "(TestId = " + dbTestId + ""
                + ", " + "Skalennummer = " + dbScaleNo + ""
                + ", " + "Antwortnummer = " + dbAnswerNo
                + ")";
    }
}
