/*
 * Gathers query results into an in-memory matrix keyed by client number and lowercased variable
 * name, then serves it through a cursor-like next/getObject/getString interface. The add methods
 * each drain a JDBC ResultSet; test rows get their variable names by matching against the
 * configured Variable list, and diagnosis rows by probing for a free numbered name. Columns ending
 * in "at", "it" or "fk" are not stored but derived on read from the stored value column ending in
 * "r", with items and answer-scale points loaded through the factory and cached. next() fixes its
 * iterator over the client keys on its first call, so all data must be added before iteration
 * starts.
 */
package persister;

import entity.AnswerScalePoint;
import entity.Item;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import draratec.config.Variable;

import util.SwingUtil;

public class MyResultSet {
    /**
     * Null until the first next(); iterates the HashMap keys, so clients come back in no
     * particular order.
     */
    private Iterator<Integer> iterator;
    // erste Ebene Key: Klientnummer
    // zweite Ebene Key: Variablenname (kleingeschrieben)
    // value: Inhalt der Zelle
    private Map<Integer, Map<String, Object>> dataMatrix = new HashMap<Integer, Map<String, Object>>();
    /**
     * Client number that getObject and getString read from, set by each successful next().
     */
    private Integer current;
    /**
     * Used both to name incoming test values and to resolve derived columns on read.
     */
    List<Variable> variables;
    private PersisterFactory persisterFactory;
    /**
     * Keyed "testId,answerScaleNo", so each answer scale is loaded at most once per instance.
     */
    private Map<String, List<AnswerScalePoint>> pointMap = new HashMap<String, List<AnswerScalePoint>>();
    /**
     * Keyed "testId,itemNo", so each item is loaded at most once per instance.
     */
    private Map<String, Item> itemMap = new HashMap<String, Item>();

    public MyResultSet(PersisterFactory persisterFactory,
                       List<Variable> variables) {
        this.persisterFactory = persisterFactory;
        this.variables = variables;
        iterator = null;
    }

    /**
     * Every column except klient_nr is stored under its lowercased name for that row's client; a
     * later row for the same client overwrites the same column because this path replaces. The
     * query must return a klient_nr column.
     */
    public void addDescriptiveData(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int colCount = md.getColumnCount();
        while (rs.next()) {
            // fest: Klientnummer ist immer drin
            int klient_nr = rs.getInt("klient_nr");
            for (int i = 1; i <= colCount; i++) {
                String colName = md.getColumnName(i);
                if (!colName.equalsIgnoreCase("klient_nr")) {
                    addValue(klient_nr, colName, rs.getObject(i), null);
                }
            }// for i
        }// while
    }

    private void addValue(int klient_nr, String colName, Object value,
                          Object freeComment) {
        addValue(klient_nr, colName, value, freeComment, true);
    }

    // Speichert einen Wert zu einem Klienten zu einer Variablen.
    // Ohne replace hat ein bereits vorhandener Eintrag Vorrang.
    private boolean addValue(int klient_nr, String colName, Object value,
                             Object freeComment, boolean replace) {
        // A null name is dropped, which is what happens when getVarName finds no matching variable
        // for a test row.
        if (colName == null)
            return false;
        // Lowercasing here and in getValue makes lookups case-insensitive.
        colName = colName.toLowerCase();
        // in einer Zelle kann ein alphanumerischer,
        // numerischer Freetext oder gar kein Wert
        // stehen
        Map<String, Object> klientDaten =
                dataMatrix.get(klient_nr);
        if (klientDaten == null) {
            klientDaten = new HashMap<String, Object>();
            dataMatrix.put(klient_nr, klientDaten);
        }
        // Returning false tells the caller the name is taken; addDiagData relies on this to find
        // the next free index.
        if (!replace && klientDaten.containsKey(colName))
            return false;
        klientDaten.put(colName, value);
        // The comment is stored beside the value by swapping a trailing "r" for "fk", e.g. "abcr"
        // gives "abcfk"; for names not ending in "r" the comment is discarded.
        if ((freeComment != null) && colName.toLowerCase().endsWith("r")) {
            String colNameComment =
                    new StringBuilder(colName.substring(0, colName.length()
                            - 1)).append("fk").toString();
            klientDaten.put(colNameComment, freeComment);
        }
        return true;
    }

    // liefert eine Zelle aus der Matrix heraus oder NULL,
    // wenn es sie nicht gibt
    private Object getValue(int klient_nr, String colName) {
        colName = colName.toLowerCase();
        // The client number is answered from the key itself as a string, never from the stored
        // data.
        if (colName.equals("klient_nr"))
            return new StringBuilder().append(klient_nr).toString();
        // übrige Werte: evtl. Itemvariablen mit Wert- oder Textbezeichnung
        // oder FS-Werte
        Map<String, Object> klientDaten =
                dataMatrix.get(klient_nr);
        // Only names ending in "at", "it" or "fk" are derived; any other name returns what was
        // stored, or null.
        if (!(colName.toLowerCase().endsWith("at")
                || colName.toLowerCase().endsWith("it")
                || colName.toLowerCase().endsWith("fk")))
            return klientDaten.get(colName); // keine Fragebogenwerte
        // evtl. ist ein FB-Wert gefragt
        // dann holen wir die Variable
        Variable v = getVar(colName);
        if (v == null)
            return null; // sehr komischer Fall
        // Item variables give test and item number directly; any other type takes them from its
        // tree node.
        long testId, itemNo;
        if (v.dataType == Variable.DataType.item) {
            testId = v.item.dbTestId;
            itemNo = v.item.dbItemNo;
        } else {
            testId = v.node.getTreeNode().dbTestId;
            itemNo = v.node.getTreeNode().dbItemNo;
        }
        String testAndItemNo =
                new StringBuilder(String.valueOf(testId)).append(",").append(itemNo).toString();
        Item item = itemMap.get(testAndItemNo);
        if (item == null) {
            item = persisterFactory.getItem(testId, itemNo);
            itemMap.put(testAndItemNo, item);
        }
        // welcher Wert kommt überhaupt an
        String colNameTmp =
                new StringBuilder(colName.substring(0, colName.length() - 2)).append("r").toString();
        Number scaleValue = (Number) klientDaten.get(colNameTmp);
        if (scaleValue == null)
            return null;
        // The question text is returned whatever the recorded value is, as long as one exists.
        if (colName.toLowerCase().endsWith("it"))
            return SwingUtil.getRawText(item.dbItemQuestion, true);
        if (colName.toLowerCase().endsWith("at")) {
            List<AnswerScalePoint> points =
                    pointMap.get(item.dbTestId + ","
                            + item.dbAnswerScaleNo);
            if (points == null) {
                points = persisterFactory.getAnswerScalePoints(item);
                pointMap.put(item.dbTestId + ","
                        + item.dbAnswerScaleNo, points);
            }
            // The recorded value is compared as a double, so an Integer 2 matches a scale point of
            // 2.0; a value with no matching point yields null.
            for (AnswerScalePoint point : points) {
                if (point.dbScaleValue == scaleValue.doubleValue())
                    return SwingUtil.getRawText(point.dbAnswerText, true);
            }
            return null;
        }
        if (colName.toLowerCase().endsWith("fk")) {
            return klientDaten.get(colName);
        }
        return null;
    }

    // findet eine Variable zu ihrem Namen
    private Variable getVar(String colName) {
        // Linear, case-insensitive search; the first matching variable wins.
        for (Variable v : variables) {
            if (v.getVarName().toLowerCase().equals(colName.toLowerCase()))
                return v;
        }
        return null;
    }

    /**
     * The typ prefix decides how elementId is read: "I" as an item number, "T" as a tree node path
     * string, "S" as a subtest number, and "X" marks a free value named by the rest of typ. Rows
     * with null typ or any other prefix are skipped.
     */
    public void addTestData(ResultSet rs) throws SQLException {
        while (rs.next()) {
            int klient_nr = rs.getInt("klient_nr");
            int testId = rs.getInt("testId");
            String zeitpunkt = rs.getString("counterNum");
            String typ = rs.getString("typ");
            if (typ == null)
                continue;
            if (typ.startsWith("I")) {
                int itemNo = rs.getInt("elementId");
                Variable.AnswerElement ae = Variable.AnswerElement.answerScaleValue;
                String varName =
                        getVarName(testId, Variable.DataType.item, ae, itemNo,
                                zeitpunkt);
                addValue(klient_nr, varName, rs
                        .getObject("value"), rs
                        .getObject("FreeComment"));
            } else if (typ.startsWith("T")) {
                String treeNodePath = rs.getString("elementId");
                Variable.AnswerElement ae = Variable.AnswerElement.answerScaleValue;
                String varName =
                        getVarName(testId, Variable.DataType.node, ae, treeNodePath,
                                zeitpunkt);
                addValue(klient_nr, varName, rs.getObject("value"), rs
                        .getObject("FreeComment"));
            } else if (typ.startsWith("S")) {
                int subtestNo = rs.getInt("elementId");
                String varName =
                        getVarName(testId, Variable.DataType.subscaleValue, null,
                                subtestNo, zeitpunkt);
                addValue(klient_nr, varName, rs.getObject("value"), rs
                        .getObject("FreeComment"));
            } else if (typ.startsWith("X")) {
                // Freier Wert
                String varName = typ.substring(1);
                addValue(klient_nr, varName, rs.getObject("value"), rs
                        .getObject("FreeComment"));
            }
        } // while
    }

    // sucht zu den ausgelesenen Daten den Variablennamen
    private String getVarName(int testId, Variable.DataType type,
                              Variable.AnswerElement answerElement, Object elementId, String zeitpunkt) {
        // A variable matches only if its type, element and counter string (compared with
        // counterNum) all agree; null is returned when none does, and addValue then ignores the
        // row.
        for (Variable v : variables) {
            if (v.dataType == type) {
                if (type == Variable.DataType.item) {
                    if ((v.answerElement == answerElement)
                            && (v.item.dbTestId.longValue() == testId)
                            && (v.item.dbItemNo.longValue() == ((Number) elementId)
                            .longValue())
                            && zeitpunkt.equals(v.counter.toString()))
                        return v.getVarName();
                } else if (type == Variable.DataType.node) {
                    if ((v.answerElement == answerElement)
                            && (v.node.getTreeNode().dbTestId == testId)
                            && (v.node.getPathAsNodeNumberString()
                            .equals(elementId))
                            && zeitpunkt.equals(v.counter.toString()))
                        return v.getVarName();
                } else if (type == Variable.DataType.subscaleValue) {
                    // Subscale matching ignores the answer element, which is passed as null for
                    // these rows.
                    if ((v.subScale.dbTestId == testId)
                            && (v.subScale.dbSubtestNo == ((Number) elementId)
                            .longValue())
                            && zeitpunkt.equals(v.counter.toString()))
                        return v.getVarName();
                }
            }
        }
        return null;
    }

    /**
     * Nothing is released; the data stays in memory.
     */
    public void close() {
    }

    /**
     * Returns false at once when no client was added; after the end, current keeps the last
     * client.
     */
    public boolean next() {
        if (iterator == null)
            iterator =
                    dataMatrix.keySet().iterator();
        boolean r = iterator.hasNext();
        if (r)
            current = iterator.next();
        return r;
    }

    public Object getObject(String varName) {
        return getValue(current, varName);
    }

    /**
     * Null when the cell is absent or cannot be derived.
     */
    public String getString(String varName) {
        Object o = getValue(current, varName);
        if (o != null)
            return o.toString();
        return null;
    }

    /**
     * Each diagnosis row is stored under up to two labels looked up in pitShortLabels; a pass
     * whose short id has no label is skipped.
     */
    public void addDiagData(ResultSet rs, Map<String, String> pitShortLabels,
                            Variable.DescriptiveDataCategory diagCat) throws SQLException {
        while (rs.next()) {
            int klient_nr = rs.getInt("klient_nr");
            String diagText = rs.getString("diagText");
            int art = rs.getInt("art");
            String schweregrad = rs.getString("schweregrad");
            String sicherheit = rs.getString("sicherheit");
            int kat1id = rs.getInt("kat1id");
            int kat2id = rs.getInt("kat2id");
            int sitztypnum = rs.getInt("sitztypnum");
            // WICHTIG: sobald der Text oder sein Abkömmling vergeben wird,
            // muss das auch für Schweregrad und Sicherheit gelten
            for (int i = 0; i < 2; i++) {
                String pitShortId;
                switch (i) {
                    case 0:
                        pitShortId = new StringBuilder("K1").append(kat1id).toString();
                        break;
                    case 1:
                        pitShortId = new StringBuilder("K2").append(kat2id).toString();
                    default:
                        pitShortId = new StringBuilder("ST").append(sitztypnum).toString();
                        break;
                }
                String pitShortLabel = pitShortLabels.get(pitShortId);
                if (pitShortLabel != null) {
                    int n = 1;
                    // The index n rises until the text name is still free, so several diagnoses of
                    // one art and label fill n = 1, 2, 3 in row order; severity and reliability
                    // are then written with the same n so the three stay aligned.
                    while (true) {
                        String varNameText =
                                Variable.getVarName4Diagnosis(art, n, pitShortLabel,
                                        diagCat);
                        String varNameSchwere =
                                Variable.getVarName4Diagnosis(art, n, pitShortLabel,
                                        Variable.DescriptiveDataCategory.patientDiagnosisSeverity);
                        String varNameSicherheit =
                                Variable.getVarName4Diagnosis(art, n, pitShortLabel,
                                        Variable.DescriptiveDataCategory.patientDiagnosisReliability);
                        if (addValue(klient_nr, varNameText, diagText, null, false)) {
                            addValue(klient_nr, varNameSchwere, schweregrad,
                                    null);
                            addValue(klient_nr, varNameSicherheit, sicherheit,
                                    null);
                            break;
                        }
                        n++;
                    }
                }
            }// for i
        }// while
    }
}
