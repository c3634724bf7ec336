package entity;

import java.util.Iterator;
import java.util.List;

import testtree.EvaluationTexter;

import util.SQLString;

/**
 * Ein Item.
 */
public class Item extends Entity implements Comparable<Item> {

    public String dbItemName;

    /**
     * Itemnummer; negative Werte kennzeichnen neue Items.
     */
    public Long dbItemNo = 0L;

    /**
     * Liefert die Instruktion, die im Interview zu diesem Item benötigt wird.
     */
    public Long dbItemInstructionNo = 0L;

    /**
     * Nummer der Zwischeninstruktion zu diesem Item.
     */
    public Long dbIntermediateInstructionNo;

    /**
     * Die Frage zum Item, welche in Interview gestellt wird.
     */
    public String dbItemQuestion;

    /**
     * Die zusätzliche Erklärung zum Item, welche sich unter der Frage befindet.
     */
    public String dbAdditionalExplanation;

    /**
     * Liefert die dem Item zu verwendende Skala.
     */
    public Long dbAnswerScaleNo = 0L;

    /**
     * Liefert die Art der Antworteingabe.
     */
    public String dbAnswerMode;

    /**
     * Liefert ob die numerische Ziffer vor der Antwort angezeigt wird, also z.b. in der numerischen
     * Darstellung "1:stimmt genau".
     */
    public Boolean dbShowNumericScaleValue = true;

    /**
     * Gibt an, ob der Benutzer nur eine Antwort geben darf (Radiobuttons),
     * oder auch mehrere (Mehrfachauswahl).
     */
    public Boolean dbMultiAnswerAllowed = false;

    /**
     * Diese Eigenschaft liefert, ob die Antworten dieses Items von
     * einer Erhebungseinheit zur nächsten mitgenommen werden sollen.
     */
    public Boolean dbAnswerSustain = false;

    /**
     * Diese Eigenschaft liefert, ob der Benutzer bei diesem Item einen zusätzlichen
     * freien Kommentar abgeben kann.
     */
    public Boolean dbFreeComments = false;

    /**
     * Label für das Eingabefeld des optionalen Zusatzkommentars
     */
    public static final String FREE_COMMENT_LABEL_DEFAULT = "Zusatzkommentar:";
    public String dbFreeCommentLabel = FREE_COMMENT_LABEL_DEFAULT;

    /**
     * Diese Eigenschaft liefert, ob spätere identische Items unterdrückt werden sollen.
     */
    public Boolean dbSuppressIdenticalItems = false;

    /**
     * Auswertungstext
     */
    public String dbEvaluationText = "_\n<bold>{Iteminstruktion}</bold>\n<bold>{ItemNr} {Itemfrage}</bold>\n_____{Skalenwert} {Antworttext}\n{FreierKommentar}\n\n";

    @Deprecated
	public String dbEvaluationCondition;

    public String dbEvaluationAnswerConnWord = " und ";
    public Boolean dbEvaluationIndent = false;
    public String dbEvaluationText2 = "";
    public String dbEvaluationAnswerConnWord2 = " und ";
    public Boolean dbEvaluationIndent2 = false;
    public String dbEvaluationText3 = "";
    public String dbEvaluationAnswerConnWord3 = " und ";
    public Boolean dbEvaluationIndent3 = false;
    public Long dbTestId = 0L;

    /**
     * Skalenbeschreibung
     */
    public String dbMinPoleDescription;

    public String dbMaxPoleDescription;

    /**
     * Gibt an, ob die Pole genau andersherum dargestellt werden sollen.
     */
    public Boolean dbReversePoleDisplay = false;

    /**
     * Test, aus dem die Antworten dieses Items übernommen werden.
     */
    public String dbAnswerSustainFromTest;

    /**
     * Gibt an, ob die Anzeige übernommener Antworten unterdrückt werden soll.
     */
    public Boolean dbSuppressDisplayOfCopiedAnswer = false;

    public Boolean dbShowScalePointImages = true;

    public Boolean dbShowScaleText = true;

    public boolean isShowScalePointImages() {
        return dbShowScalePointImages;
    }

    public boolean isShowScaleText() {
        return dbShowScaleText;
    }

    @Override
    public String toString() {
        // Negative numbers mark new items and are shown without the sign and with "(NEU)", e.g. -3
        // becomes "3 (NEU): name".
        if ((dbItemNo == null) || (dbItemNo >= 0)) {
            return dbItemNo + ": " + dbItemName;
        } else {
            return new StringBuilder(String.valueOf(-dbItemNo)).append(" (NEU): ").append(dbItemName).toString();
        }
    }

    public String toSummaryString(int depth) {
        return SQLString.indent(depth)
                + new StringBuilder()
                        .append("Item Nr.: ").append(dbItemNo)
                        .append(" - ").append(dbItemName)
                        .append("\n").append(SQLString.indent(depth))
                        .append("<bold>")
                        .append(dbItemQuestion)
                        .append("</bold>\n").toString();
    }

    public Item() {
        // Standard-Antwortmodus
        dbAnswerMode = "AD";
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }

	@Override
	public String getPK() {
        return new StringBuilder("(TestId = ").append(dbTestId).append(", Itemnummer = ").append(dbItemNo).append(")").toString();
    }

    public String getEvaluationText(int protocolNo) {
        // Protocols are numbered 1 to 3; every other number throws.
        switch (protocolNo) {
            case 1: return dbEvaluationText;
            case 2: return dbEvaluationText2;
            case 3: return dbEvaluationText3;
            default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext: " + protocolNo);
        }
    }

    public String getEvaluationAnswerConnWord(int protocolNo) {
        switch (protocolNo) {
            case 1: return dbEvaluationAnswerConnWord;
            case 2: return dbEvaluationAnswerConnWord2;
            case 3: return dbEvaluationAnswerConnWord3;
            default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext-Verbindungswort: " + protocolNo);
        }
    }

    public boolean getEvaluationIndent(int protocolNo) {
        switch (protocolNo) {
            case 1: return dbEvaluationIndent;
            case 2: return dbEvaluationIndent2;
            case 3: return dbEvaluationIndent3;
            default: throw new IllegalArgumentException("Ungültige Protokoll-Nr. für Klartext-Einrückung: " + protocolNo);
        }
    }

    @Override
    public int compareTo(Item other) {
        // Items sort by test first, then by item number.
        if (dbTestId < other.dbTestId) {
            return -1;
        } else if (dbTestId > other.dbTestId) {
            return +1;
        }

        // A null number sorts first.
        if (dbItemNo == null) {
            return (other.dbItemNo == null ? 0 : -1);
        }
        if (other.dbItemNo == null) {
            return +1;
        }

        if (dbItemNo.equals(other.dbItemNo)) {
            return 0;
        } else if (dbItemNo < other.dbItemNo) {
            return -1;
        } else {
            return +1;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality stays with Entity, so compareTo returning 0 does not mean equals is true.
        return super.equals(o);
    }

    ////////////////////////////////////// Zur Behandlung der alten / neuen Itemnummer //////////////////////////////////////

    private static int itemNoFieldIndex = -1;

    /**
     * Diese Funktion liefert die Itemnummer, wie sie in der Datenbank gespeichert ist, auch wenn sie seitdem geändert wurde.
     */
    public Long getOldItemNo() {
        // Without stored database values, the current number is the old one.
        if ((valuesInDB == null) || (valuesInDB.isEmpty())) {
            return dbItemNo;
        } else {
            if (itemNoFieldIndex < 0) {
                // Position des Feldes dbItemNo einmalig ermitteln
                List<String> nameList = getAttributeNameList();
                int index = 0;
                Iterator<String> i = nameList.iterator();
                while (i.hasNext()) {
                    if ("dbItemNo".equals(i.next())) {
                        itemNoFieldIndex = index;
                        break;
                    }
                    index++;
                }
            }
            // If "dbItemNo" is not found, the index stays -1 and this get throws.
            Long oldItemNo = (Long)valuesInDB.get(itemNoFieldIndex);
            return oldItemNo;
        }
    }

    /**
     * Ändert alle Klartextangaben korrekt
     * @param oldItemNo
     * @param newItemNo
     */
    public void updateItemNo(Long oldItemNo, Long newItemNo) {
        // All three protocol texts must be updated, since each one can refer to item numbers.
        dbEvaluationText = EvaluationTexter.updateItemNo(dbEvaluationText, oldItemNo, newItemNo);
        dbEvaluationText2 = EvaluationTexter.updateItemNo(dbEvaluationText2, oldItemNo, newItemNo);
        dbEvaluationText3 = EvaluationTexter.updateItemNo(dbEvaluationText3, oldItemNo, newItemNo);
    }
}
