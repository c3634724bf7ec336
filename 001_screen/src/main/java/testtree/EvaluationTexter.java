/*
 * Builds the evaluation text for one node and one answer by filling a template with placeholders
 * in a fixed order. The template is the explicit one if given, else the item's text for the
 * protocol, else empty. Instruction, path and item placeholders are filled first. Scale-value
 * comparisons are then rewritten into function calls, followed by answer-dependent tags, subtest
 * values and session data. Conditional blocks are evaluated last, so their bodies already contain
 * substituted values. Subtest values and [wenn:] conditions both go through
 * SubtestEvaluator.getInstance, which is given the answer store before each use.
 */
package testtree;

import entity.Answer;
import entity.AnswerScalePoint;
import entity.Instruction;
import entity.Item;
import entity.MultipleAnswers;
import entity.Subtest_Stdwerte;
import entity.Test;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

import ralritix.SubtestEvaluator;
import ralritix.TestProperties;

import util.SQLString;

/**
 * Klasse, die zur Zusammenstellung des Auswertungstextes dient.
 * 
 */
public class EvaluationTexter
    {
    /**
     * Liefert den Auswertungstext für eine bestimmte Antwort zu einem bestimmten Knoten.
     * @param tp die Testeigenschaften
     * @param node der Knoten
     * @param anAnswer die Antwort, für die der Auswertungstext zusammengestellt werden soll
     * @param evalTextTemplate der optionale Auswertungstext
     * @param protocolNo die Protokoll-Nummer
     * @return der erzeugte Auswertungstext
     */
    public static String getEvaluationText(TestProperties tp, BaseNode node, MultipleAnswers anAnswer, String evalTextTemplate, int protocolNo)
        {
        // Only a QuestionNode supplies an item; without one, the item placeholders get fixed
        // notice texts and all answer-based tags become empty.
        Item i;
        if (node instanceof QuestionNode)
            i = ((QuestionNode)node).getItem();        
        else
            i = null;

        String evalText;
        // The explicit template takes precedence even when it is empty; a null result from the
        // item falls through to an empty string.
        if (evalTextTemplate != null)
            {
            evalText = evalTextTemplate;
            }
        else if (i != null)
            {
            evalText = i.getEvaluationText(protocolNo);
            }
        else
            evalText = null;

        if (evalText == null)
            {
            evalText = "";
            }

        Test t = node.getTest();
        String testIns;
        if (t != null)
            {
            // The test instruction is looked up by the test's own instruction number; a missing
            // test or instruction yields an empty string.
            Instruction testInstruction = node.getPersisterFactory().getInstruction(t, t.dbTestInstructionNo);
            testIns = testInstruction == null ? "" : testInstruction.dbInstructionText;
            testIns = node.replaceVariableParts(testIns);
            }
        else
            testIns = "";

        String interIns;
        String itemIns;
        if (i != null)
            {
            Instruction interInstruction = node.getPersisterFactory().getInstruction(t, i.dbIntermediateInstructionNo);
            interIns = interInstruction == null ? "" : interInstruction.dbInstructionText;
            interIns = node.replaceVariableParts(interIns);

            Instruction itemInstruction = node.getPersisterFactory().getInstruction(t, i.dbItemInstructionNo);
            itemIns = itemInstruction == null ? "" : itemInstruction.dbInstructionText;
            itemIns = node.replaceVariableParts(itemIns);
            }
        else
            {
            interIns = "";
            itemIns = "";
            }

        // Combines the numeric path with the readable path, for example "numbers(names)".
        String nodePath = node.getPathAsNodeNumberString() + "(" + node.getPathAsString() + ")";

        String freeComments = "";

        evalText = node.replaceVariableParts(evalText.toString());
        // quoteReplacement keeps any $ or \ in the inserted text literal instead of treating them
        // as group references.
        evalText = evalText.replaceAll("(?i)[\\<\\{]Knotenpfad[\\>\\}]", Matcher.quoteReplacement(nodePath));
        evalText = evalText.replaceAll("(?i)[\\<\\{]ItemNr[\\>\\}]", i != null ? i.dbItemNo+"" : "[Item-Nr. für diesen Knoten nicht relevant]");
        evalText = evalText.replaceAll("(?i)[\\<\\{]Zwischeninstruktion[\\>\\}]", Matcher.quoteReplacement(interIns));
        evalText = evalText.replaceAll("(?i)[\\<\\{]Testinstruktion[\\>\\}]", Matcher.quoteReplacement(testIns));
        // Zusatzinstruktion is filled with the same intermediate instruction as
        // Zwischeninstruktion.
        evalText = evalText.replaceAll("(?i)[\\<\\{]Zusatzinstruktion[\\>\\}]", Matcher.quoteReplacement(interIns));
        evalText = evalText.replaceAll("(?i)[\\<\\{]Iteminstruktion[\\>\\}]", Matcher.quoteReplacement(itemIns));
        evalText = evalText.replaceAll("(?i)[\\<\\{]Itemfrage[\\>\\}]", 
            Matcher.quoteReplacement(node.replaceVariableParts(i != null ? i.dbItemQuestion : "[Item-Frage nicht relevant]")));
        
        evalText = replaceScaleValuesInComplexConditions(node, i, anAnswer, evalText, "Skalenwert");

        evalText = replaceAnswerTextsConsideringRange(node, i, anAnswer, evalText, "Skalenwert", 'S', protocolNo);
        evalText = replaceAnswerTextsConsideringRange(node, i, anAnswer, evalText, "Antworttext", 'A', protocolNo);
        evalText = replaceAnswerTextsConsideringRange(node, i, anAnswer, evalText, "Skala", 'A', protocolNo);
        evalText = replaceAnswerTextsConsideringRange(node, i, anAnswer, evalText, "FreierKommentar", 'F', protocolNo);
        evalText = replaceAnswerTextsConsideringRange(node, i, anAnswer, evalText, "Skalenbild", 'I', protocolNo);
        
        // Resolves {subtest(n)} tags after the answer tags and before the session data is filled
        // in.
        evalText = replaceSubtestValues(tp, evalText);

        String interviewer = "";
        String proband = "";
        String topic = "";
        String repetition = "";
        String date = "";
        String dateSession = "";
        
        if (tp != null)
            {
            interviewer = tp.interviewer != null ? tp.interviewer.dbName : "";
            proband = tp.proband != null ? tp.proband.dbName : "";
            topic = tp.topic != null ? tp.topic.dbName : "";
            repetition = tp.repetition != null ? tp.repetition.dbName : "";
            date = tp.date != null ? tp.date : "";
            dateSession = tp.sessionDate != null ? tp.sessionDate : "";
            }

        // Datum is replaced before Datum-Sitzung. That is harmless because the Datum pattern needs
        // a closing bracket directly after the word, so {Datum-Sitzung} does not match it.
        evalText = evalText.replaceAll("(?i)[\\<\\{]Interviewer[\\>\\}]", interviewer);
        evalText = evalText.replaceAll("(?i)[\\<\\{]Proband[\\>\\}]", proband);
        evalText = evalText.replaceAll("(?i)[\\<\\{]Gegenstand[\\>\\}]", topic);
        evalText = evalText.replaceAll("(?i)[\\<\\{]Wiederholung[\\>\\}]", repetition);
        evalText = evalText.replaceAll("(?i)[\\<\\{]Datum[\\>\\}]", date);
        evalText = evalText.replaceAll("(?i)[\\<\\{]Datum-Sitzung[\\>\\}]", dateSession);
            
        // Simple scale-value blocks are resolved before the scripted [wenn:] blocks, so a [wenn:]
        // body can contain already resolved simple blocks.
        evalText = checkConditions(evalText, anAnswer);
        evalText = checkComplexConditions(tp, evalText, anAnswer);

        // Entfernen von \n, falls gewünscht
        // ---------------------------------
        if (evalText.indexOf("<TrimNewLine>") >= 0)
            {
            // Removes the marker, reduces double newlines to single ones and drops one leading
            // newline.
            evalText = SQLString.strTranIgnoreCase(evalText, "<TrimNewLine>", "");
            evalText = SQLString.strTranIgnoreCase(evalText, "\n\n", "\n"); 
            if (evalText.startsWith("\n"))
                evalText = evalText.substring(1);
            }

        return evalText.toString();
        }

    private static String replaceScaleValuesInComplexConditions(BaseNode node, Item i, MultipleAnswers anAnswer,
        String evalText, String identifier)
        {
        Pattern p;
        Matcher m;

        // For example, "{Skalenwert} >= 3" becomes SkalenWertVergleich(">=", 3). Only the
        // curly-brace form is matched, and only integer operands.
        p = Pattern.compile("\\{"+identifier+"\\}\\s*(=|==|!=|<>|<=|>=|<|>)\\s*([\\d]+)", Pattern.CASE_INSENSITIVE);
        m = p.matcher(evalText);

        evalText = m.replaceAll("SkalenWertVergleich(\"$1\", $2)");

        // The mirrored form puts the number first: "2 < {Skalenwert}" becomes
        // SkalenWertVergleich2("<", 2), with the operator still in the first argument.
        p = Pattern.compile("([\\d]+)\\s*(=|==|!=|<>|<=|>=|<|>)\\s*\\{"+identifier+"\\}", Pattern.CASE_INSENSITIVE);
        m = p.matcher(evalText);

        evalText = m.replaceAll("SkalenWertVergleich2(\"$2\", $1)");

        return evalText;
        }

    public static String replaceSubtestValues(TestProperties tp, String evalText)
        {
        return replaceSubtestValues(tp,evalText,false,null);
        }
    /**
     * Configures the shared evaluator before each scan: it gets the answer store, optionally
     * clears its subtest cache, and gets the current node. The two-argument overload passes no
     * clearing and a null node.
     */
    public static String replaceSubtestValues(TestProperties tp, String evalText, boolean clearSubtestCache, BaseNode currentNode)
        {
        SubtestEvaluator subtestEvaluator = SubtestEvaluator.getInstance(tp.getPersisterFactory(), tp.testTree);
        subtestEvaluator.answerStore = tp.answerStore;
        if (clearSubtestCache)
            subtestEvaluator.clearSubtestTestCache();
        subtestEvaluator.setCurrentNode(currentNode);

        // Matches {subtest(n)} or <subtest(n)> in any letter case, where n is one or more digits.
        Pattern p = Pattern.compile("[\\<\\{]subtest\\(([\\d]+)\\)[\\>\\}]", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(evalText);

        Number subtestValue;
        Object replacement;
        while (m.find())
            {
            try
                {
                String g1 = m.group(1);
                int subtestNo = Integer.parseInt(g1);
                try
                    {
                    // Any evaluation error becomes null, so it is reported the same way as a
                    // missing or NaN value.
                    subtestValue = subtestEvaluator.evalSubtest(tp.test.dbId,subtestNo,true);
                    }
                catch (Exception ex)
                    {
                    subtestValue = null;
                    }
                if (subtestValue == null || subtestValue.equals(Double.NaN))
                    {
                    replacement = "[Wert kann nicht berechnet werden, Subtest-Nr. " + subtestNo + "]";
                    System.err.println(replacement);
                    }
                else
                    replacement = Subtest_Stdwerte.roundValue2SubtestPrecision(subtestValue.doubleValue());
                }
            catch (NumberFormatException ex)
                {
                replacement = "[ungültige Subtest-Nr.: " + ex.getMessage() + "]";
                }
            catch (IllegalArgumentException ex)
                {
                replacement = "[" + ex.toString() + "]";
                }
            // Replaces the matched tag and then restarts the search on the new text, because the
            // replacement moves every later index.
            evalText = SQLString.strTranIgnoreCase(evalText, m.group(0), replacement.toString());
            // der Text hat sich geändert, also von vorne suchen
            m = p.matcher(evalText);
            }
        return evalText;
        }

    private static String replaceAnswerTextsConsideringRange(BaseNode node, Item i, MultipleAnswers anAnswer, String evalText, String tag, char type, int protocolNo)
        {
        Pattern p;
        Matcher m;

        // Regex-Erklärung:
        //
        // (?i)                            // case insensitive
        // [\\<\\{]                        // { oder <
        // tag                             // z.B. "Skalenwert"
        // (:                              // optional ":" + Bereich
        // (\\-?[\\d\\.]+)                 // Zahl
        // (\\-                            // optional "-" + ...
        // (\\-?[\\d\\.]+)                 // Zahl
        // )?                              // ...
        // )?                              // ...
        // [\\>\\}]                        // } oder >

        p = Pattern.compile("(?i)[\\<\\{]"+tag+"(:"+ // Tag ist Skalenwert oder Antworttext oder Skala
                            "(\\-?[\\d\\.]+)"+
                            "(\\-"+
                              "(\\-?[\\d\\.]+)"+
                            ")?"+
                          ")?[\\>\\}]");
        // For example, {Skalenwert:2-4} gives the range 2 to 4, {Skalenwert:3} gives 3 to 3, and
        // {Skalenwert} accepts every value. Negative bounds also parse: {Skalenwert:-2--1} gives
        // -2 to -1.
        m = p.matcher(evalText);

        String answerTexts, scaleValues, freeComments, imageLinks;
        while (m.find())
            {
            answerTexts = "";
            scaleValues = "";
            freeComments = "";
            imageLinks = "";

            String g1 = m.group(1);
            double lowerBound, upperBound;
            if (g1 == null || g1.equals(""))
                {
                lowerBound = Double.NEGATIVE_INFINITY;
                upperBound = Double.POSITIVE_INFINITY;
                }
            else
                {
                String g2 = m.group(2);
                lowerBound = Double.parseDouble(g2);
                upperBound = lowerBound;
                String g4 = m.group(4);
                if (g4 != null && !g4.equals(""))
                    upperBound = Double.parseDouble(g4);
                }

            // Without an item every tag is replaced by an empty string.
            if (i != null) // wenn der Node einen Text hat, dann bekommt er keine Skala: Alles nur auf Item-Ebene
                {
                List<AnswerScalePoint> theAnswerScalePoints = node.getPersisterFactory().getAnswerScalePoints(i);
                if (anAnswer != null && anAnswer.answers != null)
                    for (int n = 0; n < anAnswer.answers.length; ++n)
                        {
                        Answer singleAnswer = anAnswer.answers[n];
                        if ((lowerBound <= singleAnswer.dbAnswerScaleValue) && 
                            (singleAnswer.dbAnswerScaleValue <= upperBound))
                            {
                            // Values and texts of answers inside the range are joined with the
                            // item's connecting word for this protocol, in answer order.
                            scaleValues += (scaleValues.equals("") ? "" : i.getEvaluationAnswerConnWord(protocolNo))
                                        + SQLString.double2String(singleAnswer.dbAnswerScaleValue);
                            answerTexts += (answerTexts.equals("") ? "" : i.getEvaluationAnswerConnWord(protocolNo))
                                        + node.findScaleText(theAnswerScalePoints, singleAnswer.dbAnswerScaleValue);
                            // A new comment is skipped only when it equals the whole text gathered
                            // so far. So comments "a", "a" give "a", but "a", "b", "a" give "a, b,
                            // a".
                            if (singleAnswer.dbFreeComment != null && !singleAnswer.dbFreeComment.trim().equals("") &&
                                !freeComments.equals(singleAnswer.dbFreeComment.trim()))
                                freeComments += (freeComments.equals("") ? "" : ", ") + singleAnswer.dbFreeComment.trim();
                            if (type == 'I')
                                {
                                imageLinks += (imageLinks.equals("") ? "" : i.getEvaluationAnswerConnWord(protocolNo))
                                           + node.findScaleImageLink(theAnswerScalePoints, singleAnswer.dbAnswerScaleValue);
                                }
                            }
                        }
                }
            // Every call in this file passes S, A, F or I; any other char throws.
            switch (type)
                {
                case 'S':
                    evalText = SQLString.strTranIgnoreCase(evalText, m.group(0), scaleValues);
                    break;
                case 'A':
                    evalText = SQLString.strTranIgnoreCase(evalText, m.group(0), answerTexts);
                    break;
                case 'I':
                    evalText = SQLString.strTranIgnoreCase(evalText, m.group(0), imageLinks);
                    break;
                case 'F':
                    evalText = SQLString.strTranIgnoreCase(evalText, m.group(0), freeComments);
                    break;
                default: throw new IllegalArgumentException("Unbekannte Option: " + type);
                }
            // der Text hat sich geändert, also von vorne suchen
            m = p.matcher(evalText);
            }
        return evalText;
        }

    private static String checkConditions(String evalText, MultipleAnswers anAnswer)
        {
        Pattern p;
        Matcher m;
        // Regex-Erklärung:
        //
        // (?i)                            // case insensitive
        // [\\<\\{]                        // { oder <
        // Wenn-Skalenwert:                // "Wenn-Skalenwert:"
        // (\\-?[\\d\\.]*)                 // Zahl oder leer
        // (\\-?\\-?[\\d\\.]*)             // optional "-" + Zahl oder leer
        // [\\>\\}]                        // } oder >
        // (.*?)                           // beliebiger Text bis zum ersten passenden Ende-Tag
        // [\\<\\{]                        // { oder <
        // (/Wenn-Skalenwert:\1)           // / + genau das gleiche wie oben im Block 1 (Zahlenbereich)
        // [\\>\\}]\\n?                    // } oder > + optionaler Zeilenumbruch
    
        p = Pattern.compile("(?i)[\\<\\{]Wenn-Skalenwert:((\\-?[\\d\\.]*)"+
                                                         "(\\-?\\-?[\\d\\.]*))[\\>\\}]"+
                            "(.*?)"+
                            "[\\<\\{](/Wenn-Skalenwert:\\1)[\\>\\}]\\n?", Pattern.DOTALL);
        m = p.matcher(evalText);

        // The closing tag must repeat the opening range exactly, through the back-reference.
        // Because (.*?) is reluctant, each block ends at the first matching close tag after it.
        // Nested blocks with the same range are therefore not paired inside-out.
        while (m.find())
            {
            // Group 2 is the lower bound and group 3 is "-max", whose leading dash is removed
            // before parsing. "{Wenn-Skalenwert:2-4}" gives 2 to 4. "3" leaves the maximum
            // unparsed, so it becomes min = max = 3. "--5" parses "-" as the minimum, which fails
            // and stays negative infinity, and gives 5 as the maximum.
            String scaleValueMinString = m.group(2);
            String scaleValueMaxString = m.group(3);
            String conditionalText = m.group(4);
            double scaleValueMin = Double.NEGATIVE_INFINITY;
            double scaleValueMax = Double.NEGATIVE_INFINITY;
            try
                {
                scaleValueMin = Double.parseDouble(scaleValueMinString);
                }
            catch (NumberFormatException ex)
                {}
            try
                {
                if (scaleValueMaxString.length() > 0)
                    scaleValueMaxString = scaleValueMaxString.substring(1);
                scaleValueMax = Double.parseDouble(scaleValueMaxString);
                }
            catch (NumberFormatException ex)
                {}
            if (scaleValueMax == Double.NEGATIVE_INFINITY)
                scaleValueMax = scaleValueMin;
            // anAnswer is dereferenced here, so it must not be null once such a block is present;
            // a block outside the range keeps no body.
            if (!anAnswer.containsScaleValueInRange(scaleValueMin, scaleValueMax))
                conditionalText = "";
            
            int s = m.start();
            int e = m.end();
            // The whole block, including both tags and the optional trailing newline, is replaced
            // by its body or by nothing.
            evalText = evalText.subSequence(0,s) + conditionalText + evalText.subSequence(e, evalText.length());
            // der Text hat sich geändert, also von vorne suchen
            m = p.matcher(evalText);
            }

        return evalText;
        }
        
    private static String checkComplexConditions(TestProperties tp, String evalText, MultipleAnswers anAnswer)
        {
        // Each [wenn:...] remembers only the latest opening tag, so a [/wenn] pairs with the
        // nearest opening before it. Nested blocks therefore resolve inner first; after each
        // replacement the search restarts from the beginning and then reaches the outer pair.
        Pattern p = Pattern.compile("\\[((wenn:)([^\\[\\]]+)|/wenn)\\]", 
            Pattern.CASE_INSENSITIVE+Pattern.DOTALL);
        Matcher m = p.matcher(evalText);
        String last = null;
        String lastCondition = "";
        int lastIndexStart = 0;
        int lastIndexEnd = 0;
        int s, e;
        Object result;
        String conditionalText;
        SubtestEvaluator g;
        while (m.find())
            {
            String current = m.group(1).toLowerCase();
            if (current.startsWith("wenn:"))
                {
                last = m.group(2);
                lastCondition = m.group(3);
                lastIndexStart = m.start();
                lastIndexEnd = m.end();
                }    
            else
                {
                // A closing tag with no opening tag before it stops all further processing,
                // leaving the rest of the text unchanged.
                if (last == null)
                    {
                    // ohne Start-Tag keine Parameter für Matching
                    break;
                    }
                s = m.start();
                e = m.end();
                conditionalText = evalText.subSequence(lastIndexEnd, s).toString();
                // test, ob die Bedingung des [wenn:..] Terms zwischen den Markup-Tags [wenn:..] und [/wenn]
                // wahr ist
                g = SubtestEvaluator.getInstance(tp.getPersisterFactory(),tp.testTree);
                // Before each condition the shared evaluator is reset: its cache is cleared and it
                // gets the answer store and the current answer.
                g.clearSubtestTestCache();
                g.answerStore = tp.answerStore; // sonst kann das Prädikat nicht abgefragt werden
                g.anAnswer = anAnswer; // aktuelle Antwort
                
                try
                    {
                    result = g.eval(tp.getTest().dbId,lastCondition);
                    // Only a Boolean true keeps the body; null, false or any non-Boolean result
                    // removes it.
                    if (result == null || !(result instanceof Boolean) || !result.equals(true))
                        conditionalText = "";
                    }
                catch (ScriptException ex)
                    {
                    // On errors the block is replaced by a bold message. A syntax error shows the
                    // condition. Otherwise the innermost cause's message is shown, or, if there is
                    // no cause, the message without its wrapper prefix and source suffix.
                    if (ex.getMessage().contains("syntax error"))
                        conditionalText = "<bold>Syntaxfehler in Bedingung: "+
                            "<italic>" + lastCondition + "</italic></bold>";
                    else if (ex.getCause() != null)
                        {
                        Throwable cause = ex.getCause();
                        while (cause.getCause() != null)
                            cause = cause.getCause();
                        conditionalText = "<bold>{" + cause.getMessage() + "}</bold>";
                        }
                    else
                        {
                        String msg = ex.getMessage();
                        String[] parts = msg.split("Wrapped java.lang.RuntimeException: ");
                        if (parts.length > 1) msg = parts[Math.min(1,parts.length)];
                        parts = msg.split(" \\(<Unknown source>#1\\)");
                        msg = parts[0];
                        conditionalText = "<bold>{" + msg + "}</bold>";
                        }
                    }
                
                // Cuts from the start of the opening tag to the end of the closing tag, so both
                // tags disappear together with or without the body.
                evalText = evalText.subSequence(0,lastIndexStart) + conditionalText + evalText.subSequence(e, evalText.length());
                last = null;
                
                // neuen Matcher für den geänderten Text holen
                m = p.matcher(evalText);
                // und nun von vorne suchen, weil vor einem früheren find evtl. Zeichen entfernt wurden!
                }
            }

        return evalText;
        }

    /**
     * Only [wenn:...] conditions are passed through updateItemNoInFormula; text outside them,
     * including Wenn-Skalenwert blocks, is copied unchanged, and unchanged conditions are appended
     * as their own matched text.
     */
    public static String updateItemNo(String s, Long oldItemNo, Long newItemNo)
        {
        Pattern p = Pattern.compile("\\[wenn:([^\\[\\]]+)\\]",Pattern.CASE_INSENSITIVE+Pattern.DOTALL);
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find())
            {
            String condition = m.group(1);
            String newCondition = SubtestEvaluator.updateItemNoInFormula(condition, oldItemNo, newItemNo);
            if (!newCondition.equals(condition))
                    m.appendReplacement(sb, "[wenn:"+newCondition+"]");
                else
                    m.appendReplacement(sb, m.group());
            }
        m.appendTail(sb);
        return sb.toString();
        }
    }
