/*
 * Holds one questionnaire item: its name, number, question, answer scale and mode, comment options
 * and up to three sets of evaluation-text settings, scoped to a test by dbTestId. Protocol numbers
 * 1 to 3 pick one of the three parallel sets of text, connecting word and indent flag; any other
 * number throws IllegalArgumentException. Items sort by test id, then item number. getOldItemNo
 * returns the item number as last read from the database. It finds the position of dbItemNo in the
 * attribute list once and caches that position in a static field shared by every instance.
 */
package entity;

import java.util.List;

import util.SQLString;

public class Item extends Entity implements Comparable<Item> {

    public String dbItemName;

    public Long dbItemNo = 0L;

    public Long dbItemInstructionNo = 0L;

    public Long dbIntermediateInstructionNo;

    public String dbItemQuestion;

    /** Zusätzliche vollständige Erklärung */
    public String dbAdditionalExplanation;

    public Long dbAnswerScaleNo = 0L;

    public String dbAnswerMode;

    public Boolean dbShowNumericScaleValue = true;

    public Boolean dbMultiAnswerAllowed = false;

    public Boolean dbAnswerSustain = false;

    public Boolean dbFreeComments = false;

    public static final String FREE_COMMENT_LABEL_DEFAULT = "Zusatzkommentar:";
    public String dbFreeCommentLabel = FREE_COMMENT_LABEL_DEFAULT;

    public Boolean dbSuppressIdenticalItems = false;

    /**
     * Default template for protocol 1, made of braced placeholders such as {ItemNr} and <bold>
     * markup; the templates for protocols 2 and 3 start out empty.
     */
    public String dbEvaluationText                = "_\n<bold>{Iteminstruktion}</bold>\n<bold>{ItemNr} {Itemfrage}</bold>\n_____{Skalenwert} {Antworttext}\n{FreierKommentar}\n\n";
    @Deprecated
    public String dbEvaluationCondition;

    /** Verbindungswort wenn mehrere Antworten zu einem Item gegeben werden. */
    public String dbEvaluationAnswerConnWord = " und ";
    public Boolean dbEvaluationIndent    = false;

    /**
     * Protocol 1 maps to the unsuffixed field and 2 or 3 to the fields with that suffix, so 0, 4
     * or a negative number throws.
     */
    public String getEvaluationText(final int protocolNo) {
        switch (protocolNo) {
            case 1:  return dbEvaluationText;
            case 2:  return dbEvaluationText2;
            case 3:  return dbEvaluationText3;
            default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext: "+ protocolNo);
        }
    }

    public String getEvaluationAnswerConnWord(final int protocolNo) {
        switch (protocolNo) {
            case 1:  return dbEvaluationAnswerConnWord;
            case 2:  return dbEvaluationAnswerConnWord2;
            case 3:  return dbEvaluationAnswerConnWord3;
            default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext-Verbindungswort: "+ protocolNo);
        }
    }

    /**
     * The Boolean field is unboxed into the boolean return value, so a null indent flag for the
     * chosen protocol throws NullPointerException here.
     */
    public boolean getEvaluationIndent(final int protocolNo) {
        switch (protocolNo) {
            case 1:  return dbEvaluationIndent;
            case 2:  return dbEvaluationIndent2;
            case 3:  return dbEvaluationIndent3;
            default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext-Einrückung: "+ protocolNo);
        }
    }

    /** Zweiter Text. */
    public String dbEvaluationText2 = "";
    public String dbEvaluationAnswerConnWord2 = " und ";
    public Boolean dbEvaluationIndent2    = false;
    /** Dritter Text. */
    public String dbEvaluationText3 = "";
    public String dbEvaluationAnswerConnWord3 = " und ";
    public Boolean dbEvaluationIndent3    = false;

    public Long dbTestId = 0L;

    public String dbMinPoleDescription;

    public String dbMaxPoleDescription;

    public Boolean dbReversePoleDisplay = false;

    public String dbAnswerSustainFromTest;

    public Boolean dbSuppressDisplayOfCopiedAnswer = false;

    public Boolean dbShowScalePointImages = true;

    /**
     * Unboxing the Boolean field means a null value throws NullPointerException instead of
     * returning false.
     */
    public boolean isShowScalePointImages() {
        return dbShowScalePointImages;
    }

    public Boolean dbShowScaleText = true;

    public boolean isShowScaleText() {
        return dbShowScaleText;
    }

    public String toString() {
        // A null or non-negative number prints as is, so 7 gives "7: name", while -5 gives "5
        // (NEU): name".
        if (dbItemNo == null || dbItemNo >= 0) {
            return dbItemNo +": "+ dbItemName;
        } else {
            return (-dbItemNo) +" (NEU): "+ dbItemName;
        }
    }

    public String toSummaryString(final int indentNo) {
        return SQLString.indent(indentNo) +"Item Nr.: "+ dbItemNo +" - "+ dbItemName +"\n"
                + SQLString.indent(indentNo) +  "<bold>"+ dbItemQuestion +"</bold>\n";
    }

    /**
     * Every new item starts with answer mode "AD"; all other defaults come from the field
     * initializers.
     */
    public Item() {
        dbAnswerMode = "AD";
    }

    @Override
    public void setTestId(final long testId) {
        dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }

    @Override
    public String getPK() {
        return "(TestId = "+ dbTestId +", Itemnummer = "+ dbItemNo +")";
    }

    @Override
    public int compareTo(final Item o) {
        // dbTestId is unboxed here, so both items need a non-null test id. Items of a lower test
        // id sort first whatever their item numbers.
        if (dbTestId < o.dbTestId) return -1;
        if (dbTestId > o.dbTestId) return  1;
        // A null item number sorts before any non-null one, and two nulls compare equal.
        if (dbItemNo == null) {
            return (o.dbItemNo == null) ? 0 : -1;
        } else {
            if (o.dbItemNo == null) return 1;
            // equals compares the Long values, whereas == would compare object references and
            // could miss equal numbers. For example, (test 1, item 3) against (test 1, item 7)
            // returns -1.
            if (dbItemNo.equals(o.dbItemNo)) return 0;
            if (dbItemNo < o.dbItemNo) return -1;
            return 1;
        }
    }

    @Override
    public boolean equals(final Object o) {
        return super.equals(o);
    }

    // Position von dbItemNo in der Attributliste, wird beim ersten Zugriff ermittelt
    private static int itemNoFieldIndex = -1;

    /** Liefert die Itemnummer, wie sie zuletzt aus der DB gelesen wurde. */
    public Long getOldItemNo() {
        // With no stored values, the current in-memory number serves as the old one.
        if (valuesInDB != null && !valuesInDB.isEmpty()) {
            // A negative index means the lookup has not run yet; the result is kept in the static
            // field, so the name list is scanned once for all items.
            if (itemNoFieldIndex < 0) {
                final List<String> l = getAttributeNameList();
                int n = 0;
                for (final String s :  l) {
                    if ("dbItemNo".equals(s)) {
                        itemNoFieldIndex = n; break;
                    } else {
                        n++;
                    }
                }
            }
            // This read relies on valuesInDB holding values in the same order as
            // getAttributeNameList. If dbItemNo is the third name, index 2 holds its stored value.
            final Long oldItemNo = (Long)valuesInDB.get(itemNoFieldIndex);
            return oldItemNo;
        } else {
            return dbItemNo;
        }
    }
}
