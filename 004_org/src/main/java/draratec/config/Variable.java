/*
 * Describes one column of an SPSS-style data export and derives its presentation from the chosen
 * settings. The dataType field decides which other fields matter: test and item, node or subScale
 * for test data, or descriptiveDataCategory and the descDiag fields for patient and therapy data.
 * getVarName builds the short variable name from these fields plus the nested Counter's session
 * code. asTableRow, toString and getSpssDataType read the same fields to produce a table row, a
 * description line and the SPSS format. The Counter is an inner class, and its session code reads
 * the enclosing Variable's counter field.
 */
package draratec.config;

import entity.Item;
import entity.PIT;
import entity.Subtest;
import entity.Test;

import java.util.Vector;

import testtree.BaseNode;

/**
 * a class to hold properties of a variable (for variable-database)
 */
public class Variable implements Cloneable {

    /**
     * Kinds of exported data; toString gives the German label shown to users, and getVarName,
     * asTableRow and getSpssDataType switch on these constants.
     */
    public enum DataType {

        descriptive, item, node, subscaleValue, sessionDate, sessionNumber, testSessionId;

        @Override
        public String toString() {
            // Every constant has a case, so the fallback to the constant name after the switch is
            // only there because the language requires a return.
            switch (this) {
                case descriptive:
                    return "Deskriptiv";
                case item:
                    return "Item";
                case node:
                    return "Knoten";
                case subscaleValue:
                    return "Subskalenwert";
                case sessionDate:
                    return "Sitzungsdatum";
                case sessionNumber:
                    return "Sitzungsnummer";
                case testSessionId:
                    return "Testsession-ID";
            }
            return super.toString();
        }
    }

    /**
     * Categories for test-independent descriptive variables, each with a short name for the
     * variable name, an SPSS format and a German description.
     */
    public enum DescriptiveDataCategory {

        patientAge,
        patientSex,
        patientMartialStatus,
        patientJob,
        patientDiagnoses,
        patientDiagnosisReliability,
        patientDiagnosisSeverity,
        patientCaseNo,
        therapistNo,
        therapistAge,
        therapistExperience,
        therapistSex,
        therapyState,
        therapySessionCounter,
        therapyCanceled;

        /**
         * get the 5-letter short name
         */
        public String getShortName() {
            // patientDiagnosisReliability and patientDiagnosisSeverity have no case and return the
            // empty string; getVarName sends every diagnosis category to getVarName4Diagnosis, so
            // these short names are not used there.
            String s = "";
            switch (this) {
                case patientAge:
                    s = "PtAlt";
                    break;
                case patientSex:
                    s = "PtGes";
                    break;
                case patientMartialStatus:
                    s = "PtFam";
                    break;
                case patientJob:
                    s = "PtJob";
                    break;
                case patientDiagnoses:
                    s = "PtDia";
                    break;
                case patientCaseNo:
                    s = "PtCas";
                    break;
                case therapistNo:
                    s = "TpNum";
                    break;
                case therapistAge:
                    s = "TpAlt";
                    break;
                case therapistExperience:
                    s = "TpErf";
                    break;
                case therapistSex:
                    s = "TpGes";
                    break;
                case therapyState:
                    s = "ThZus";
                    break;
                case therapySessionCounter:
                    s = "ThAnz";
                    break;
                case therapyCanceled:
                    s = "ThAbb";
                    break;
            }
            return s;
        }

        /**
         * get the SPSS data type string
         */
        public String getSpssDataType() {
            // The codes follow SPSS format syntax: "F" is numeric and "An" is a string of width n,
            // for example A255 for the free-text diagnosis.
            String s = "";
            switch (this) {
                case patientAge:
                    s = "F";
                    break;
                case patientSex:
                    s = "A1";
                    break;
                case patientMartialStatus:
                    s = "A1";
                    break;
                case patientJob:
                    s = "A32";
                    break;
                case patientDiagnoses:
                    s = "A255";
                    break;
                case patientDiagnosisReliability:
                    s = "F";
                    break;
                case patientDiagnosisSeverity:
                    s = "F";
                    break;
                case patientCaseNo:
                    s = "A32";
                    break;
                case therapistNo:
                    s = "F";
                    break;
                case therapistAge:
                    s = "F";
                    break;
                case therapistExperience:
                    s = "F";
                    break;
                case therapistSex:
                    s = "A1";
                    break;
                case therapyState:
                    s = "A1";
                    break;
                case therapySessionCounter:
                    s = "F";
                    break;
                case therapyCanceled:
                    s = "A1";
                    break;
            }
            return s;
        }

        /**
         * get the descriptive text description
         */
        @Override
        public String toString() {
            String s = "";
            switch (this) {
                case patientAge:
                    s = "Alter des Patienten (erste Einzeltherapiesitzung)";
                    break;
                case patientSex:
                    s = "Geschlecht des Patienten";
                    break;
                case patientMartialStatus:
                    s = "Familienstand des Patienten";
                    break;
                case patientJob:
                    s = "Beruf des Patienten";
                    break;
                case patientDiagnoses:
                    s = "Diagnose";
                    break;
                case patientDiagnosisReliability:
                    s = "Sicherheit der Diagnose";
                    break;
                case patientDiagnosisSeverity:
                    s = "Schweregrad der Diagnose";
                    break;
                case patientCaseNo:
                    s = "Fall-Nr. des Patienten";
                    break;
                case therapistNo:
                    s = "Therapeuten-Nr. (Haupttherapeut)";
                    break;
                case therapistAge:
                    s = "Alter des Therapeuten (erste Einzeltherapiesitzung)";
                    break;
                case therapistExperience:
                    s = "Erfahrung des Therapeuten (Anzahl Sitzungen)";
                    break;
                case therapistSex:
                    s = "Geschlecht des Therapeuten";
                    break;
                case therapyState:
                    s = "Zustand der Therapie";
                    break;
                case therapySessionCounter:
                    s = "Anzahl der Therapiesitzungen";
                    break;
                case therapyCanceled:
                    s = "Abbruch";
                    break;
            }
            return s;
        }
    }

    /**
     * How a subscale value is exported; getVarName turns each mode into one letter (R, E, Z, M,
     * S).
     */
    public enum SubScaleMode {

        computedSubScaleValue, subScaleValueInEffectStrength, subScaleValuesAsZValues, normValueAvg, normValueStdDev;

        @Override
        public String toString() {
            switch (this) {
                case computedSubScaleValue:
                    return "Berechneter Subskalenwert";
                case subScaleValueInEffectStrength:
                    return "Subskalenwert in Effektstärke";
                case subScaleValuesAsZValues:
                    return "Subskalenwert in z-Transformation";
                case normValueAvg:
                    return "Normwert des Durchschnitts";
                case normValueStdDev:
                    return "Normwert der Standardabweichung";
            }
            return "<???>";
        }
    }

    /**
     * Sample on which a subscale transformation is based; getVarName marks it by writing the mode
     * letter in upper case for complete and lower case for selected.
     */
    public enum SubScaleSample {

        complete, selected;

        @Override
        public String toString() {
            switch (this) {
                case complete:
                    return "vollständige Stichprobe";
                case selected:
                    return "ausgewählte Stichprobe";
            }
            return "<???>";
        }
    }

    //========================================================================
    /**
     * variable properties
     */
    public DataType dataType;
    /**
     * Part of the exported answer, used only for the item and node types; it selects the name
     * suffix and the SPSS format.
     */
    public AnswerElement answerElement;
    /**
     * Used only when dataType is descriptive.
     */
    public DescriptiveDataCategory descriptiveDataCategory;
    /**
     * Used only when dataType is subscaleValue.
     */
    public SubScaleMode subScaleMode;
    public SubScaleSample subScaleSample;
    /**
     * Needed by getVarName, toString and asTableRow for every type except descriptive.
     */
    public Test test;
    public Item item;
    public BaseNode node;
    public Subtest subScale;
    /**
     * Created in the constructor and owned by this variable; getNoOfSessionString reads its
     * session number and count type through Variable.this.counter.
     */
    public Counter counter;
    /**
     * Two-digit position of the diagnosis in the name, used only for the diagnosis categories.
     */
    public int descDiagCounter;
    /**
     * Diagnosis kind; 1, 2 and 3 become H, W and L in the name, and any other value is written as
     * its number.
     */
    public int descDiagKind;
    /**
     * Point in time whose variable counter is written into a diagnosis name; getVarName
     * dereferences it for diagnosis categories.
     */
    public PIT descDiagPit;

    /**
     * initiate base variable structure
     */
    public Variable() {
        // These defaults make a new instance an item variable that exports the scale value with an
        // empty counter. test and item stay null until set, so getVarName fails and asTableRow
        // shows "???" until then.
        this.dataType = DataType.item;
        this.answerElement = AnswerElement.answerScaleValue;
        this.subScaleMode = SubScaleMode.computedSubScaleValue;
        this.subScaleSample = SubScaleSample.complete;
        this.counter = new Counter();
    }

    /**
     * conversion method to be used for jtable's vector based data model-data
     * structure
     */
    public Vector asTableRow() {
        // Builds six cells in a fixed order: name, test, type label, detail, counting mode and
        // subscale mode. The order must match the columns of the table that displays the vector.
        Vector row = new Vector();
        // variablenname
        try {
            row.add(this.getVarName());
        } catch (NullPointerException e) {
            row.add("???");
        }
        // testbezeichnung
        if (this.dataType != DataType.descriptive) {
            // String concatenation prints "null" rather than throwing when no test is set.
            row.add("" + this.test);
        } else {
            row.add("- testunabhängig -");
        }
        // datentyp, kurz, knoten, subscale
        switch (this.dataType) {
            case descriptive:
                row.add("Deskriptiv");
                // Missing references in the detail cell are shown as "???", matching the name
                // cell.
                row.add((this.descriptiveDataCategory != null) ? "" + this.descriptiveDataCategory.toString() : "???");
                break;
            case item:
                row.add("Item");
                row.add("" + ((this.item != null) ? ("" + this.item.dbItemName) : "???") + " (" + this.answerElement.toString() + ")");
                break;
            case node:
                row.add("Knoten");
                row.add("" + ((this.node != null) ? (this.node.toString()) : "???") + " (" + this.answerElement.toString() + ")");
                break;
            case subscaleValue:
                row.add("Subtest");
                row.add((this.subScale != null) ? (this.subScale.dbSubtestName) : "???");
                break;
            case sessionNumber:
                row.add("Sitzungs-Information");
                row.add(""+this.dataType);
                break;
            case sessionDate:
                row.add("Sitzungs-Information");
                row.add(""+this.dataType);
                break;
            case testSessionId:
                row.add("Sitzungs-Information");
                row.add(""+this.dataType);
                break;
        }
        // zaehlart
        row.add(this.counter.toString());
        // subscale modus
        row.add(this.dataType == DataType.subscaleValue ? this.subScaleMode.toString() : "");
        return row;
    }

    /**
     * Builds a diagnosis name from "D" + "Di" + kind letter + the point-in-time counter + a
     * two-digit counter + an optional suffix. For example, kind 1, counter 3, counter string "X"
     * and category patientDiagnosisSeverity give "DDiHX03Schw". Switching on a null category
     * throws NullPointerException.
     */
    public static String getVarName4Diagnosis(int descDiagKind, int descDiagCounter, String descDiagPitVarCounter, DescriptiveDataCategory descriptiveDataCategory) {
        String varName = "D";
        String kind = "";
        switch (descDiagKind) {
            case 1: {
                kind = "H";
                break;
            }
            case 2: {
                kind = "W";
                break;
            }
            case 3: {
                kind = "L";
                break;
            }
            default: {
                kind = "" + descDiagKind;
                break;
            }
        }
        // Left-pads with zeros and keeps the last two digits: 3 becomes "03", and 123 becomes
        // "23".
        String diagCounterNo = "00" + descDiagCounter;
        diagCounterNo = diagCounterNo.substring(diagCounterNo.length() - 2);
        varName += "Di" + kind + descDiagPitVarCounter + diagCounterNo;

        // patientDiagnoses adds no suffix; reliability and severity add "Sich" and "Schw", which
        // keeps the three names for the same diagnosis distinct.
        switch (descriptiveDataCategory) {
            case patientDiagnosisReliability:
                varName += "Sich";
                break;
            case patientDiagnosisSeverity:
                varName += "Schw";
                break;
        }
        return varName;
    }

    /**
     * returns an SPSS variable name built from a 2-char test prefix, the data
     * type code, the session counter, the counting method and the sub-type code
     */
    public String getVarName() {
        // The name is built in four parts: a prefix, a session code, a count-type letter and a
        // sub-type code. For example, an item variable of a test labelled "HAMD" with item number
        // 5, no point in time and an uncounted session gives "HA" + "05" + "__" + "_" + "R" =
        // "HA05___R".
        String varName = "";
        if (this.dataType == DataType.descriptive) {
            varName += "D";
        } else {
            // The test prefix is the first two characters of the first non-blank of the SPSS
            // label, the short label and the name, padded with underscores. A label "X" gives
            // "X_". The fallback test name is trimmed without a null check.
            if (this.test.dbTestSPSSLabel != null && !"".equals(this.test.dbTestSPSSLabel.trim()))
                varName += (this.test.dbTestSPSSLabel.trim() + "___").substring(0, 2);
            else {
                if (this.test.dbTestShortLabel != null && !"".equals(this.test.dbTestShortLabel.trim())) {
                    varName += (this.test.dbTestShortLabel.trim() + "___").substring(0, 2);
                } else {
                    varName += (this.test.dbTestName.trim() + "___").substring(0, 2);
                }
            }
        }
        switch (this.dataType) {
            case descriptive:
                if (this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
                        || this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity
                        || this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability) {
                    // Diagnosis names replace the "D" prefix entirely; the built name already
                    // starts with "D".
                    varName = getVarName4Diagnosis(this.descDiagKind, this.descDiagCounter, this.descDiagPit.getVarCounter(), this.descriptiveDataCategory);
                } else {
                    // Other descriptive names pad or cut the short name to five characters, so
                    // patientAge gives "DPtAlt".
                    varName += (this.descriptiveDataCategory.getShortName() + "_____").substring(0, 5);
                }
                break;
            case item:
                // The item number is padded to two digits the same way; a missing item gives "00".
                String no = "00" + ((this.item != null) ? this.item.dbItemNo : "");
                no = no.substring(no.length() - 2);
                varName += no;
                break;
            case node:
                // The node's path is wrapped in underscores, so its length varies with the tree
                // depth.
                varName += "_" + this.node.getPathAsNodeNumberString() + "_";
                break;
            case subscaleValue:
                // The subscale part is the first two characters of the trimmed label, or of the
                // name when the label is null or blank.
                if (this.subScale.dbSubtestLabel != null) {
                    if (!"".equals(this.subScale.dbSubtestLabel.trim())) {
                        varName += (this.subScale.dbSubtestLabel.trim() + "__").substring(0, 2);
                    } else {
                        varName += (this.subScale.dbSubtestName.trim() + "__").substring(0, 2);
                    }
                } else {
                    varName += (this.subScale.dbSubtestName.trim() + "__").substring(0, 2);
                }
                break;
            case sessionDate:
                varName += "DT";
                break;
            case sessionNumber:
                varName += "SN";
                break;
            case testSessionId:
                varName += "TI";
                break;
        }
        /**
         * add session counter if not descriptive
         */
        if (this.dataType != DataType.descriptive) {
            // Descriptive variables have no session code, because they do not depend on a test
            // session.
            varName += this.counter.getNoOfSessionString();
        }
        /**
         * add counting method unless it is a diagnosis variable
         */
        if (!(this.dataType == DataType.descriptive && (this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
                || this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability
                || this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity
                ))) {
            String ct = "_";
            // A null count type is treated like uncountedSession. Both uncountedSession and
            // sessionIndependent give "_", so the name cannot tell them apart.
            switch (this.counter.countType != null ? this.counter.countType : CountType.uncountedSession) {
                case uncountedSession:
                    ct = "_";
                    break;
                case countedSessionAscending:
                    ct = "V";
                    break;
                case countedSessionDescending:
                    ct = "R";
                    break;
                case countedSessionRelative:
                    ct = "P";
                    break;
                case sessionIndependent:
                    ct = "_";
                    break;
            }
            varName += ct;
        }
        /**
         * add data sub-type code char(s)
         */
        switch (this.dataType) {
            case descriptive:
                // Non-diagnosis descriptive names end in "D"; diagnosis names get no suffix here,
                // having been fully formed by getVarName4Diagnosis.
                if (!(this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnoses
                        || this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisReliability
                        || this.descriptiveDataCategory == DescriptiveDataCategory.patientDiagnosisSeverity)) {
                    varName += "D";
                }
                break;
            case item:
            case node:
                // The scale value adds the single letter "R", and the three text elements add two
                // letters.
                switch (this.answerElement) {
                    case answerScaleValue:
                        varName += "R";
                        break;
                    case itemText:
                        varName += "IT";
                        break;
                    case answerText:
                        varName += "AT";
                        break;
                    case freeComment:
                        varName += "FK";
                        break;
                }
                break;
            case subscaleValue:
                String mode = " ";
                switch (this.subScaleMode) {
                    case computedSubScaleValue:
                        mode = "R";
                        break;
                    case subScaleValueInEffectStrength:
                        mode = "E";
                        break;
                    case subScaleValuesAsZValues:
                        mode = "Z";
                        break;
                    case normValueAvg:
                        mode = "M";
                        break;
                    case normValueStdDev:
                        mode = "S";
                        break;
                }
                // The case of the mode letter records the sample, so Z-values on the selected
                // sample end in "z" and on the complete sample in "Z".
                if (this.subScaleSample == SubScaleSample.complete) {
                    mode = mode.toUpperCase();
                } else {
                    mode = mode.toLowerCase();
                }
                varName += mode;
                break;
            case sessionDate:
            case sessionNumber:
            case testSessionId:
                varName += "D";
                break;
        }
        return varName;
    }

    /**
     * return a one-line description string
     */
    @Override
    public String toString() {
        // Descriptive lines omit the counter when the session does not matter. All other types
        // start with the test name, so a missing test throws here, as do a missing item, node or
        // subScale for those types.
        String s = "";
        switch (this.dataType) {
            case descriptive:
                s = this.dataType + " - " + this.descriptiveDataCategory.toString();
                if (this.counter.countType != CountType.sessionIndependent) {
                    s += " - " + counter.toString();
                }
                break;
            case item:
            case node:
            case subscaleValue:
            case sessionDate:
            case sessionNumber:
            case testSessionId:
                s = this.test.dbTestName + " - " + this.dataType;
                switch (this.dataType) {
                    case item:
                        s += " " + this.item.toString() + " (" + this.answerElement.toString() + ")";
                        break;
                    case node:
                        s += " " + this.node.toString() + " (" + this.answerElement.toString() + ")";
                        break;
                    case subscaleValue:
                        s += " " + this.subScale.toString();
                        s += " (" + this.subScaleMode.toString();
                        // The transformation basis only affects effect strengths and z-values, so
                        // it is shown only for those two modes.
                        if (this.subScaleMode == SubScaleMode.subScaleValueInEffectStrength ||
                                this.subScaleMode == SubScaleMode.subScaleValuesAsZValues) {
                            s += ", Transformationsbasis: " + this.subScaleSample.toString();
                        }
                        s += ")";
                        break;
                }
                s += " - " + counter.toString();
                break;
        }
        return s;
    }

    /**
     * make a shallow clone
     *
     * @throws java.lang.CloneNotSupportedException
     */
    @Override
    public Variable clone() throws CloneNotSupportedException {
        // The copy shares the same Counter object with the original, and that Counter's enclosing
        // instance remains the original Variable. Changing the counter of either one therefore
        // changes both.
        return (Variable) super.clone();
    }

    /**
     * get the SPSS data type string
     */
    public String getSpssDataType() {
        // Scale values and subscale values become numeric F10.2, and all text elements become A255
        // strings. Session dates use the EDATE date format, and descriptive types take the format
        // of their category.
        String type = "";
        switch (this.dataType) {
            case descriptive:
                type = this.descriptiveDataCategory.getSpssDataType();
                break;
            case item:
            case node:
                switch (this.answerElement) {
                    case answerScaleValue:
                        type = "F10.2";
                        break;
                    case itemText:
                        type = "A255";
                        break;
                    case answerText:
                        type = "A255";
                        break;
                    case freeComment:
                        type = "A255";
                        break;
                }
                break;
            case subscaleValue:
                type = "F10.2";
                break;
            case sessionDate:
                type = "EDATE";
                break;
            case sessionNumber:
                type = "F";
                break;
            case testSessionId:
                type = "F";
                break;
        }
        return type;
    }

    // =========================================================================
    /**
     * a sub-class to hold the variable's counter properties
     */
    public class Counter {

        /**
         * Session number used for counted sessions; with countedSessionDescending the value 1
         * denotes the POST session.
         */
        public int noOfSession;
        public CountType countType;
        public PIT pitOfSession;

        /**
         * return equal if object has same session number, count type and pit
         */
        @Override
        public boolean equals(Object other) {
            // Two counters are equal when their session number, count type and point in time
            // match, where two null points in time count as equal.
            if (other == null) {
                return false;
            }
            if (other.getClass() == this.getClass()) {
                Counter o = (Counter) other;
                if (this.noOfSession == o.noOfSession
                        && this.countType == o.countType) {
                    if ((this.pitOfSession == null && o.pitOfSession == null)
                            || (this.pitOfSession != null && this.pitOfSession.equals(o.pitOfSession))) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * 2-char session counter code depending on session count mode
         */
        public String getNoOfSessionString() {
            // Builds the point in time's counter string, then, if it is counted, its second short
            // code and a session number. The result is padded with underscores and cut to two
            // characters; without a point in time it is "__".
            String noOfSession = "";
            if (this.pitOfSession != null) {
                noOfSession += this.pitOfSession.getVarCounter().trim();
                if (this.pitOfSession.dbWithCounter) {
                    noOfSession += this.pitOfSession.dbShort2.trim();
                    String no = "";
                    // These values are read from the enclosing Variable's counter rather than this
                    // object's own fields. For the counter the constructor creates, the two are
                    // the same object.
                    if (Variable.this.counter.noOfSession == 1 && Variable.this.counter.countType == CountType.countedSessionDescending) {
                        no = "PO";
                    } else {
                        // The number keeps only as many digits as the two-character slot leaves
                        // after the codes. With empty codes, session 3 gives "03". With a
                        // one-character code "A" it gives "A3". With two code characters no digit
                        // is kept.
                        no = "00" + Variable.this.counter.noOfSession;
                        int l = Math.min(noOfSession.length(), 2);
                        no = no.substring(no.length() - 2 + l);
                    }
                    noOfSession += no;
                }
            }
            // Padding before cutting makes the result exactly two characters long, whatever the
            // lengths of the codes.
            noOfSession = (noOfSession + "__").substring(0, 2);
            return noOfSession;
        }

        /**
         * get descriptional text
         */
        @Override
        public String toString() {
            String s = "";
            if (this.countType != null) {
                // The first session counted backwards is labelled as the POST session instead of
                // being numbered, matching the "PO" code in getNoOfSessionString.
                if (this.countType == CountType.countedSessionDescending && noOfSession == 1) {
                    s += "POST-Sitzung: ";
                } else {
                    // The session number is shown only for counted types, followed by the count
                    // type's description and then the point in time's name and type id.
                    if (this.countType.isCounted()) {
                        s += noOfSession;
                    }
                    s += this.countType.toVarDescriptionString();
                }
            }
            if (this.pitOfSession != null) {
                s += this.pitOfSession.dbName + " (" + this.pitOfSession.dbTypID + ")";
            }
            return s;
        }
    }

    /**
     * type of the exported answer element
     */
    public enum AnswerElement {

        /**
         * Parts of an answer that can be exported; getVarName maps them to R, IT, AT and FK, and
         * getSpssDataType maps the three text parts to A255.
         */
        answerScaleValue, itemText, answerText, freeComment;

        @Override
        public String toString() {
            switch (this) {
                case answerScaleValue:
                    return "Skalenwert";
                case itemText:
                    return "Item-Text";
                case answerText:
                    return "Antwort-Klartext";
                case freeComment:
                    return "Freier Kommentar";
            }
            return super.toString();
        }
    }
}
