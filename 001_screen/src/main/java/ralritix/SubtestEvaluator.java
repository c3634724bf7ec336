/*
 * Evaluates subtest scoring formulas with a JavaScript script engine, in which formulas call back
 * into this object for item answers, node answers, other subtest results and scale comparisons. It
 * runs in one of two modes: normal evaluation reads the person's answers from answerStore, while
 * check mode, entered by checkExpression, only validates the referenced subtests, items and nodes,
 * collects messages in errors and returns placeholder values. Before it runs, each expression is
 * rewritten from its German keywords and scanned for item references, so an unanswered item can be
 * replaced by the mean of the other referenced items. Subtest results are cached per test id, and
 * nested subtest calls are tracked to detect circular references. All state sits in fields of one
 * shared instance obtained through getInstance.
 */
package ralritix;

import entity.Answer;
import entity.AnswerScalePoint;
import entity.Item;
import entity.MultipleAnswers;
import entity.Subtest;
import entity.SubtestItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import persister.AnswerStore;
import persister.PersisterFactory;

import testtree.BaseNode;
import testtree.QuestionNode;
import testtree.TestNode;

import util.SQLString;

public class SubtestEvaluator {
	
	/**
	 * Shared instance; later getInstance calls rebind the persister factory and test tree instead
	 * of creating a new evaluator.
	 */
	private static SubtestEvaluator instance;
	/**
	 * Must be assigned before normal-mode evaluation, because item, itemEnthaeltWert, knoten and
	 * computeSubstituteValue read answers from it.
	 */
	public AnswerStore answerStore;
	PersisterFactory persisterFactory;
	/**
	 * Set by eval at the start of every evaluation; check-mode lookups and reversePole read it,
	 * and check mode treats 0 as not set.
	 */
	long testId;
	/**
	 * Answer set that skalenwertvergleich compares against; the caller must assign it before a
	 * formula uses that function.
	 */
	public MultipleAnswers anAnswer;
	/**
	 * Holds the helper functions defined in initScriptEngine; every eval runs in this engine, so
	 * those functions stay available across expressions.
	 */
	ScriptEngine engine;
	
	private BaseNode currentNode;
	/**
	 * Answers for an item are looked up relative to this node, so cached subtest results from
	 * another node are discarded on a change; setting the same node again keeps the cache.
	 */
	public void setCurrentNode(BaseNode currentNode) {
		if (this.currentNode!=currentNode) {
			clearSubtestTestCache();
		}
		this.currentNode = currentNode;
	}
	
	private boolean checkMode;  	//Modus zum syntaktischen Prüfen des Ausdrucks
	private String errors;				//Fehler, die bei der Prüfung des Ausdrucks aufgetreten sind (wenn leer = ok)
	
	/**
	 * Liefert das Ergebnis für einen Subtest
	 * @param n Subtest-Nr.
	 * @return Ergebnis des Subtests (NaN, wenn kein Wert berechnet werden kann)
	 */
	public double subtest(int n) {
	  // Normal mode reads the cache only while cachedTest equals testId, that is, while the last
	  // evalSubtest or evalExpression call with caching enabled was for this test.
	  if (!checkMode) {
	    if (cachedTest==testId) {
	      Double d = subtestCache.get(n);
	      if (d!=null) {
	        return (double) d;
	      }
	    }
  	  double value;
	    try {
  	    // The set holds subtest numbers currently being evaluated; meeting one again means a self
  	    // reference, for example subtest 3 calls subtest(4), which calls subtest(3).
  	    if (subtestCallStack.contains(n)) {
  	      throw new RuntimeException("Zirkelbezug von Subtest Nr. "+n);
  	    }
  	    subtestCallStack.add(n);
  	    // evalSubtest overwrites the substitute flag, the item lists and the analyzed expression
  	    // for the nested formula; saving and restoring them lets the outer formula continue with
  	    // its own items.
  	    boolean computeSubstituteValueEnabled = this.computeSubstituteValueEnabled;
  	    List<Long> itemsNormal = this.itemsNormal;
  	    List<Long> itemsPoleReverse = this.itemsPoleReverse;
  	    String analyzedExpression = this.analyzedExpression;
  	    // Passing cachedTest==testId keeps caching active for nested subtests when the outer call
  	    // uses it; with false, evalSubtest sets cachedTest to -1.
  	    Number numValue = evalSubtest(testId, n, cachedTest==testId);
  	    this.computeSubstituteValueEnabled = computeSubstituteValueEnabled;
  	    this.itemsNormal = itemsNormal;
  	    this.itemsPoleReverse = itemsPoleReverse;
  	    this.analyzedExpression = analyzedExpression;
  	    subtestCallStack.remove(n);
  	    // evalSubtest returns null for null, NaN or infinite results; NaN is returned instead so
  	    // that summe, anzahl and mittelwert skip it.
  	    if (numValue!=null) {
  	      value = numValue.doubleValue();
  	    } else {
  	      value = Double.NaN;
  	    }
	    } catch(IllegalArgumentException e) {
	      throw new RuntimeException("Wert für Subtest Nr. "+n+" kann nicht berechnet werden ("+e.getMessage()+").");
	    } catch(NullPointerException ex) {
	      throw new RuntimeException("Wert für Subtest Nr. "+n+" kann nicht berechnet werden (keine Werte vorhanden, NullPointerException).");
	    } finally {
  	    // Removing the number here as well, on failure, keeps a failed subtest from being reported
  	    // as a circular reference later.
  	    subtestCallStack.remove(n);
	    }
	    // Written on every normal-mode call but read back only while cachedTest matches; the cache
	    // is cleared when the cached test or the current node changes.
	    subtestCache.put(n, value);
      return value;
	    
	  }
	  // In check mode nothing is evaluated: the subtest must exist, and SUMME or MITTELWERT
	  // subtests must have items. Messages accumulate in errors, and 1.0 keeps the formula running
	  // so every problem gets reported.
	  if (testId==0L) {
	    errors += "Interner Testbaum-Fehler: testId nicht gesetzt\n";
	    return 1.0;
	  }
	  Subtest subtest = persisterFactory.getSubtest(testId, n);
	  if (subtest==null) {
	    errors += "Subtest Nr. "+n+" existiert nicht.\n";
	    return 1.0;
	  }
	  if ("SUMME".equalsIgnoreCase(subtest.dbEvaluationRule) || "MITTELWERT".equalsIgnoreCase(subtest.dbEvaluationRule)) {
	    List<SubtestItem> itemList = persisterFactory.getSubtestItems(subtest);
	    if (itemList==null || itemList.isEmpty()) {
	      errors += "Subtest Nr. "+n+" sind keine Items zugeordnet. Numerische Auswertung nicht möglich.\n";
	    }
	  }
		return 1.0;
	}

	
	/**
	 * Vergleicht eine Skalenspunktvorgabe des betreffenden Items mit der angegebenen Skalenspunktauswahl der Person
	 * @param n Item-Nr.
	 * @param wert zu vergleichender Skalenspunkt
	 * @return true, wenn der Indikator aktiv ist (d.h., der Wert wurde als Antwort gewählt)
	 */	
	public Boolean itemEnthaeltWert(int n, double wert) {
	  if (!checkMode) {
	    // True if any of the item's answers has exactly this scale value, for example answers 2
	    // and 4 with wert 4; no answers gives false.
	    Answer[] folgtIndikatoren = answerStore.getAnswersForItem(n, currentNode);
	    if (folgtIndikatoren==null) return false;
      boolean contains = false;
      for(Answer folgeIndikator : folgtIndikatoren) {
        if (folgeIndikator.dbAnswerScaleValue==wert) {
          contains = true;
        }
      }
		  return contains;
	  }
	  // Check mode always returns true and only reports an unset test or an unknown item.
	  if (testId==0L) {
      errors += "Interner Testbaum-Fehler: testId nicht gesetzt\n";
      return true;
    }
    Item i = persisterFactory.getItem(testId, n);
    if (i==null) {
      errors += "Item Nr. "+n+" existiert nicht.\n";
    } 
    return true;
	}

	/** Ermittelt den Wert der Antwort eines Items.
	 * 
	 * @param n Item-Nr.
	 * @return Antwort als double-Wert. <br/>
	 * <ul>
	 *   <li>Ohne Antwort wird ein Ersatzwert berechnet (sofern aktiviert), sonst NaN</li>
	 *   <li>Bei mehreren Antworten ist das Ergebnis NaN</li>
	 * </ul>
	 */
  public double item(int n) {
    if (!checkMode) {
      // Null means unanswered, so a substitute value is used; more than one answer gives NaN;
      // exactly one answer gives its scale value.
      Answer[] answersForItem = answerStore.getAnswersForItem(n, currentNode);
      if (answersForItem==null) {
        return computeSubstituteValue();
      }
      if (answersForItem.length!=1) {
        return Double.NaN;
      }
      Answer folgeIndikatoren = answersForItem[0];
      double value = folgeIndikatoren.dbAnswerScaleValue;
      return value;
    }
    // Items allowing multiple answers are flagged because item needs a single value; 1.0 is the
    // check-mode placeholder.
    if (testId==0L) {
      errors += "Interner Testbaum-Fehler: testId nicht gesetzt\n";
      return 1.0;
    }
    Item i = persisterFactory.getItem(testId, n);
    if (i==null) {
      errors += "Item Nr. "+n+" existiert nicht.\n";
    } else if (i.dbMultiAnswerAllowed) {
      errors += "Item Nr. "+n+" erlaubt Mehrfachantworten! Numerische Auswertung nicht möglich.\n";
    }
    return 1.0;
	}

	/**
	 * Ermittelt den Wert an dem angegebenen Knoten
	 * @param knoten Knotenpfad
	 * @return Skalenwert der Antwort (NaN, wenn nicht genau eine Antwort vorliegt)
	 */
	public double knoten(String knoten) {
	  if (!checkMode) {
	    // Looks up the answer by node path in the answer store, not by item number and
	    // currentNode.
	    MultipleAnswers mAnswer = answerStore.getAnswer(knoten);
	    if (mAnswer==null) return Double.NaN;
	    Answer[] answers = mAnswer.answers;
	    if (answers==null) return Double.NaN;
	    if (answers.length!=1) return Double.NaN;
	    Answer answer = answers[0];
	    return answer.dbAnswerScaleValue;
	  }
	  if (testId==0L) {
      errors += "Interner Testbaum-Fehler: testId nicht gesetzt\n";
      return 1.0;
    }
	  // Check mode resolves the path in the test tree and flags unknown paths and multi-answer
	  // items.
	  QuestionNode qn = (QuestionNode) testTree.findNode(knoten, QuestionNode.class);
	  if (qn==null) {
	    errors += "Knotenpfad "+knoten+" existiert nicht.\n";
	  } else {
      Item i = qn.getItem();
      if (i.dbMultiAnswerAllowed) {
        errors += "Knoten "+knoten+" (Item Nr. "+i.dbItemNo+") erlaubt Mehrfachantworten! Numerische Auswertung nicht möglich.\n";
      }	    
	  }
    return 1.0;
	}

  /** Vergleicht eine Skalenspunktvorgabe des betreffenden Items mit der angegebenen Skalenspunktauswahl der Person
   * @param operator Vergleichsoperator als String
   * @param wert zu vergleichender Skalenspunkt
   * @return true oder false, wenn der Indikator aktiv ist (d.h., der Wert wurde als Antwort gewählt)
   * */
  public Boolean skalenwertvergleich2(String operator, double wert) {
    //Richtung des Vergleichsoperators umkehren
    if (operator.startsWith("<")) {
      // Swaps only a leading < or >, so "<=" becomes ">=", while "==" and "!=" stay unchanged.
      // This lets the value be read as the left operand: skalenwertvergleich2("<", 3) tests 3 <
      // answer, which is answer > 3.
      operator = ">"+operator.substring(1);
    } else if (operator.startsWith(">")) {
      operator = "<"+operator.substring(1);
    }
    return skalenwertvergleich(operator, wert);
  }
	
	/**
	 * Vergleicht eine Skalenspunktvorgabe des betreffenden Items mit der angegebenen Skalenspunktauswahl der Person
	 * @param operator Vergleichsoperator als String
	 * @param wert zu vergleichender Skalenspunkt
	 * @return true, wenn der Indikator aktiv ist (d.h., der Wert mit allen ausgewählten Indikatoren entspechend dem übergebenen Operator liegt)
	 */	
  public Boolean skalenwertvergleich(String operator, double wert) {
    if (!checkMode) {
      // Null answers give null, neither true nor false.
      Answer[] folgeIndikatoren = anAnswer.answers;
      if (folgeIndikatoren==null) return null;
      boolean fullCheck = true;
      boolean noCheck = false;
      boolean check = fullCheck;
      // "==" is true if any answer equals wert. The other operators need every answer to pass:
      // answers 2 and 5 with ">=" and 3 give false because 2 fails. An empty array gives false for
      // "==" and true otherwise, and an unknown operator leaves check2 true.
      if (operator.equals("==")) {
        check = noCheck;
        for(Answer answer : folgeIndikatoren) {
          if (answer.dbAnswerScaleValue==wert) {
            check = !noCheck;
          }          
        }
      } else {
        for(Answer answer : folgeIndikatoren) {
          boolean check2 = true;
          if (operator.equals("!=")) check2 = (answer.dbAnswerScaleValue!=wert); 
          if (operator.equals("<")) check2 = (answer.dbAnswerScaleValue<wert);
          if (operator.equals("<=")) check2 = (answer.dbAnswerScaleValue<=wert);
          if (operator.equals(">")) check2 = (answer.dbAnswerScaleValue>wert);
          if (operator.equals(">=")) check2 = (answer.dbAnswerScaleValue>=wert);
          if (!check2) {    //Bei einem Nicht-Treffer insgesamt false
            check = noCheck;        
          }
        }
      }
      return check;
    }
		// Check mode returns true whether or not anAnswer is set and only records the message.
		if (anAnswer==null) {
			errors += "Interner Testbaum-Fehler: anAnswer nicht gesetzt\n";
			return true;
		}
		return true;
	}

	/**
	 * Mean of the single answers of all items referenced in the current expression, as collected
	 * by analyzeExpression, with the itemumgepolt items pole-reversed first. Items without exactly
	 * one answer are skipped, and an item referenced twice counts twice. Example: item(1)=2,
	 * itemumgepolt(2) answered 4 on a 1..5 scale gives 2, item(3) is missing, so the result is
	 * (2+2)/2 = 2.
	 */
	private double computeSubstituteValue() {
	  if (!computeSubstituteValueEnabled) return Double.NaN;
	  int cnt = 0;
	  double sum = 0;
	  for (long itemNo : itemsNormal) {
	    Answer[] answersForItem = answerStore.getAnswersForItem(itemNo, currentNode);
      if (answersForItem==null) continue;
      if (answersForItem.length!=1) continue;
      cnt++;
	    sum += answersForItem[0].dbAnswerScaleValue;
	  }
    for (long itemNo : itemsPoleReverse) {
      Answer[] answersForItem = answerStore.getAnswersForItem(itemNo, currentNode);
      if (answersForItem==null) continue;
      if (answersForItem.length!=1) continue;
      cnt++;
      sum += reversePole(itemNo, answersForItem[0].dbAnswerScaleValue);
    }
    if (cnt>0) {
      return sum/cnt;
    }
	  return Double.NaN;
	}

	/**
	 * Ermittelt den umgepolten Wert für einen Item
	 * @param n Item-Nr.
	 * @return Ermittelter Skalenwert (umgepolt)
	 */
	public double itemumgepolt(int n) {
	  // Uses item, so a substitute value is reversed as well.
	  double value = item(n);
	  value = reversePole(n, value);
		return value;
	}

  /**
   * Ermittelt den umgepolten Wert für einen Knoten
   * @param knotenpfad Knotenpfad
   * @return Ermittelter Skalenwert (umgepolt)
   */
  public double knotenumgepolt(String knotenpfad) {
    double value = knoten(knotenpfad);
    // The tree lookup supplies the item number whose scale reversePole needs; an unknown path
    // gives NaN.
    QuestionNode qn = (QuestionNode) testTree.findNode(knotenpfad, QuestionNode.class);
    if (qn==null) return Double.NaN;
    value = reversePole(qn.getItemNo(), value);
    return value;
  }

  /**
   * Mirrors the value within the smallest and largest scale values of the item as min+max-value,
   * so 2 on a 1..5 scale becomes 4. Without scale points the value is returned unchanged.
   */
  private double reversePole(long itemNo, double value) {
    if (value==Double.NaN) return value;
    Item i = persisterFactory.getItem(testId, itemNo);
    List<AnswerScalePoint> punkte = persisterFactory.getAnswerScalePoints(i);
    if (punkte==null) return value;
    if (punkte.isEmpty()) return value;
    double min = Double.MAX_VALUE;
    double max = Double.MIN_VALUE;
    for (Object point : punkte) {
      AnswerScalePoint asp = (AnswerScalePoint) point;
      min = Math.min(min, asp.dbScaleValue);
      max = Math.max(max, asp.dbScaleValue);
    }
    value = min+max-value;
    return value;
  }
	
	/**
	 * Registers this object as calc and defines JavaScript functions with German names, so
	 * formulas can call the Java methods and the aggregate helpers by those names.
	 */
	void initScriptEngine() {
    ScriptEngineManager manager = new ScriptEngineManager();
    engine = manager.getEngineByName("js");
    engine.put("calc", this);
    engine.put("wahr", true);
    engine.put("falsch", false);
	  try {
      engine.eval("function subtest(i) { return calc.subtest(i)}; ");
      engine.eval("function item(i) { return calc.item(i)}; ");
      engine.eval("function itemumgepolt(i) { return calc.itemumgepolt(i)}; ");
      engine.eval("function knoten(i) {return calc.knoten(i)}; ");
      engine.eval("function knotenumgepolt(i) {return calc.knotenumgepolt(i)}; ");
      engine.eval("function itementhaeltwert(i, wert) { return calc.itemEnthaeltWert(i, wert)}; ");
      // Null and NaN arguments are skipped, so an unanswered item without a substitute does not
      // make the whole sum NaN; if every argument is skipped the sum is 0.
      engine.eval("function summeArray(args) { var argAnz = args.length;var sum = 0;"+
	        "for (var i = 0; i<argAnz; i++) {"+
	        "    if (args[i]==null || isNaN(args[i])) continue;"+
	        "    sum += args[i];"+
	        "}"+
	        "return sum;}; ");
	    engine.eval("function summe() {"+
	        "    return summeArray(arguments);"+
	        "}");
      // Counts exactly the values summeArray adds, so mittelwert averages only over valid values.
      engine.eval("function anzahl(args) {"+
	        "var argAnz = args.length;"+
	        "var cnt = 0;"+
	        "for (var i = 0; i<argAnz; i++) {"+
	        "    if (args[i]==null || isNaN(args[i])) continue;"+
	        "    cnt++;"+
	        "}"+
	        "return cnt;"+
	        "}");
      // mittelwert(2, NaN, 4) gives 6/2 = 3; if every argument is invalid, 0/0 gives NaN, which
      // evalSubtest turns into null.
      engine.eval("function mittelwert() {"+
	        "    var sum = summeArray(arguments);"+
	        "    if (sum==null) return null; "+
	        "    var mw = sum/anzahl(arguments);"+
	        "    return mw; "+
	        "}");
      // JavaScript evaluates every argument before the call, so item or subtest calls in both
      // branches run whatever the condition is.
      engine.eval("function wenn(bedingung, wertWahr, wertFalsch) {"+
	        "    if (bedingung) return wertWahr; else return wertFalsch;"+
	        "}");
      // The first argument is the threshold and the rest are counted when at least that large:
      // schwellenwert(2, 1, 3, 4) gives 2.
      engine.eval("function schwellenwert() {"+
	        "var args = arguments;"+
	        "var argAnz = args.length;"+
	        "var schwelle = args[0];"+
	        "var cnt = 0;"+
	        "for (var i = 1; i<argAnz; i++) {"+
	        "    if (args[i]==null || isNaN(args[i])) continue;"+
	        "    if (args[i]>=schwelle) cnt++;"+
	        "}"+
	        "return cnt;"+
	        "}");
	    engine.eval("function skalenwertvergleich(op, val) { return calc.skalenwertvergleich(op, val)}; ");
	    engine.eval("function skalenwertvergleich2(op, val) { return calc.skalenwertvergleich2(op, val)}; ");
	    System.out.println("SUMME: "+engine.eval("summe(1, 2, 3, 4);"));
	    System.out.println("schwellenwert: "+engine.eval("schwellenwert(2, 1, 3, 4);"));
    } catch (ScriptException ex) {
      ex.printStackTrace();
    }
	  
	}
	
  /**
   * Builds the script engine once per instance; getInstance rebinds factory and tree without
   * rebuilding it.
   */
  private SubtestEvaluator(PersisterFactory pf, TestNode testTree) {
		persisterFactory = pf;
		this.testTree = testTree;
		initScriptEngine();
	}
	
	/**
	 * On later calls answerStore, anAnswer, caches and engine keep their values; only factory and
	 * tree are replaced.
	 */
	public static SubtestEvaluator getInstance(PersisterFactory pf, TestNode testTree) {
		if (instance==null) {
			instance = new SubtestEvaluator(pf, testTree);
		} else {
			instance.persisterFactory = pf;
			instance.testTree = testTree;
		}
		return instance;
	}
	
	/**
	 * Führt einen Ausdruck aus und prüft ihn gleichzeitig daraufhin, ob er einen numerischen Wert liefert.<br/>
	 *   Es werden die Ergebnisse der Subtests berechnet und geprüft.<br/>
	 *   Wenn Fehler auftreten, werden sie angegeben.<br/>
	 * @param testId Test-ID
	 * @param expression Formel
	 * @return	Fehlermeldung
	 */
  public String checkExpression(long testId, String expression) {
    return checkExpression(testId, expression, Number.class);
  }

	/**
	 * Führt einen Ausdruck aus und prüft ihn gleichzeitig daraufhin, ob er einen der erlaubten Rückgabetypen liefert.<br/>
	 *   Es werden die Ergebnisse der Subtests berechnet und geprüft.<br/>
	 *   Wenn Fehler auftreten, werden sie angegeben.<br/>
	 * @param testId Test-ID
	 * @param jsExpression Formel
	 * @param acceptedReturnTypes erlaubte Rückgabetypen
	 * @return	Fehlermeldung
	 */
	public String checkExpression(long testId, String jsExpression, Class... acceptedReturnTypes) {
	  // While checkMode is set, every callback validates instead of reading answers; finally
	  // resets it even when another exception escapes.
	  checkMode = true;
	  errors = "";
	  try {
  	  Object o = eval(testId, jsExpression);
  	  boolean isReturnTypeValid = false;
  	  // The result is valid if it is an instance of any accepted type; the two-argument overload
  	  // accepts Number only, and an empty type list rejects everything.
  	  for (Class c : acceptedReturnTypes) {
  	    isReturnTypeValid |= c.isInstance(o);
  	  }
  	  if (!isReturnTypeValid) errors += "Ergebnis der Formel (Typ: "+(o==null ? "null" : o.getClass().getSimpleName())+") liefert keinen erlaubten Rückgabetyp (erlaubte Typen: "+SQLString.concat(acceptedReturnTypes, ",")+")!\n";
    } catch (ScriptException ex) {
	    errors += "Fehler im Ausdruck: "+ex.getLocalizedMessage()+"\n";
	  } finally {
	    checkMode = false;
	  }
	  // Null means no problems; otherwise the messages are newline-separated.
	  if (errors.trim().equals("")) {
	    errors = null;
	  }
	  return errors;
	}

	/**
	 * Führt einen Ausdruck aus.<br/>
	 *   Es werden die Ergebnisse der Subtests berechnet und geprüft.<br/>
	 *   Wenn Fehler auftreten, werden Exceptions geworfen.<br/>
	 * @param testId Test-ID
	 * @param jsExpression Formel
	 * @return	Ergebnisobjekt aus der Auswertung des Ausdrucks
	 */
  public Object eval(long testId, String jsExpression) throws ScriptException {
    // Stored first, because the script callbacks read testId during engine.eval.
    this.testId = testId;
    jsExpression = transformExpression(jsExpression);
    // The item lists are rebuilt only when the transformed expression differs from the last
    // analyzed one, and computeSubstituteValue depends on them.
    if (!analyzedExpression.equals(jsExpression)) {
      analyzeExpression(jsExpression);
    }
	  Object result = engine.eval(jsExpression);
	  return result;
	}

  /**
   * Collects the numeric arguments of item(...) and itemumgepolt(...) in the lowered expression;
   * the item pattern does not match itemumgepolt. Arguments that are not plain digits are not
   * collected, and duplicates are kept.
   */
  private void analyzeExpression(String jsExpression) {
    analyzedExpression = jsExpression;
    itemsNormal = new ArrayList<>();
    itemsPoleReverse = new ArrayList<>();
    Pattern itemPattern = Pattern.compile("item\\s*\\((\\s*\\d+\\s*)\\)");
    Pattern itemPoleReversePattern = Pattern.compile("itemumgepolt\\s*\\((\\s*\\d+\\s*)\\)");
    Matcher matcher = itemPattern.matcher(jsExpression);
    while (matcher.find()) {
      String itemNoString = matcher.group(1);
      long itemNo = Long.parseLong(itemNoString);
      itemsNormal.add(itemNo);
    }
    matcher = itemPoleReversePattern.matcher(jsExpression);
    while (matcher.find()) {
      String itemNoString = matcher.group(1);
      long itemNo = Long.parseLong(itemNoString);
      itemsPoleReverse.add(itemNo);
    }
  }

  List<Long> itemsNormal = new ArrayList<>();
  List<Long> itemsPoleReverse = new ArrayList<>();
	private String analyzedExpression = "";

	/**
	 * Lower-cases the whole expression, node paths and string literals included, then swaps the
	 * German words und, oder, nicht, wahr and falsch for operators when they stand as whole words.
	 * Example: "Item(1) = 2 und item(2) <> 3" becomes "item(1) == 2 && item(2) != 3", and "<="
	 * passes through "<==" back to "<=".
	 */
	private String transformExpression(String jsExpression) {
    jsExpression = jsExpression.toLowerCase();
    jsExpression = jsExpression.replaceAll("\\bund\\b", "&&");
	  jsExpression = jsExpression.replaceAll("\\boder\\b", "||");
	  jsExpression = jsExpression.replaceAll("\\bnicht\\b", "!");
	  jsExpression = jsExpression.replaceAll("\\bwahr\\b", "true");
	  jsExpression = jsExpression.replaceAll("\\bfalsch\\b", "false");
	  jsExpression = jsExpression.replaceAll("=", "==");
	  jsExpression = jsExpression.replaceAll("<>", "!=");
	  jsExpression = jsExpression.replaceAll("<==", "<=");
	  jsExpression = jsExpression.replaceAll(">==", ">=");
		return jsExpression;
	}

	private TestNode testTree;
  /**
   * Subtest numbers currently on the nested evaluation path, used by subtest for cycle detection.
   */
  private Set<Integer> subtestCallStack = new HashSet<>();
  private boolean computeSubstituteValueEnabled = true;

	/**
	 * Wertet einen Subtest aus.
	 * @param testId ID des Tests
	 * @param subtestNo Subtest-Nr.
	 * @return numerisches Ergebnis oder null
	 */
	public Number evalSubtest(long testId, long subtestNo) {
	  // Evaluates without cache, which sets cachedTest to -1 so later subtest calls skip cache
	  // reads.
	  return evalSubtest(testId, subtestNo, false);
	}
	
	/**
   * Wertet einen Subtest aus.
   * @param testId ID des Tests
   * @param subtestNo Subtest-Nr.
   * @param useCache Subtest-Ergebnisse zwischenspeichern
   * @return numerisches Ergebnis oder null
   */
	public Number evalSubtest(long testId, long subtestNo, boolean useCache) throws IllegalArgumentException {
	  // Switching to another test clears old results; without caching, cachedTest is -1, so no
	  // test id matches it.
	  if (useCache) {
  	  if (cachedTest!=testId) {
  	    cachedTest = testId;
        clearSubtestTestCache();
  	  }
	  } else {
	    cachedTest = -1L;
	  }
	  Subtest subtest = persisterFactory.getSubtest(testId, subtestNo);
	  if (subtest==null) {
	    throw new IllegalArgumentException("Test Nr. "+testId+", Subtest Nr. "+subtestNo+" konnte nicht gefunden werden!");
	  }
	  String evaluationExpression;
	  // FORMEL uses the stored expression and its own substitute flag; SUMME and MITTELWERT build
	  // one from the subtest items with substitutes on; any other rule is rejected.
	  if (!"FORMEL".equalsIgnoreCase(subtest.dbEvaluationRule)) {
	    if ("SUMME".equalsIgnoreCase(subtest.dbEvaluationRule) || "MITTELWERT".equalsIgnoreCase(subtest.dbEvaluationRule)) {
        this.computeSubstituteValueEnabled = true;
	      evaluationExpression = "";
	      List subtestItems = persisterFactory.getSubtestItems(subtest);
	      if (subtestItems.isEmpty()) {
	        throw new IllegalArgumentException("Subtest hat keine Items! (Test Nr. "+testId+", Subtest Nr. "+subtestNo);
	      }
	      for (Iterator iter = subtestItems.iterator(); iter.hasNext();) {
          SubtestItem subtestItem = (SubtestItem) iter.next();
          evaluationExpression += (evaluationExpression.length()>0)?", ":"";
          // Items with pole "+" are used as answered, and items with "-" are reversed. Example:
          // item 4 "+" and item 7 "-" under SUMME give "summe(item(4), itemumgepolt(7))".
          if ("+".equals(subtestItem.dbPole)) {
            evaluationExpression += "item("+subtestItem.dbItemNo+")";
          } else if ("-".equals(subtestItem.dbPole)) {
            evaluationExpression += "itemumgepolt("+subtestItem.dbItemNo+")";
          }
        }
	      if ("SUMME".equalsIgnoreCase(subtest.dbEvaluationRule)) {
  	      evaluationExpression = "summe("+evaluationExpression+")";
	      } else if ("MITTELWERT".equalsIgnoreCase(subtest.dbEvaluationRule)) {
	        evaluationExpression = "mittelwert("+evaluationExpression+")";
	      }
  	  } else {
	      throw new IllegalArgumentException("Auswertetyp ist nicht FORMEL, SUMME oder MITTELWERT sondern "+subtest.dbEvaluationRule);
	    }
	  } else {
	    evaluationExpression = subtest.dbEvaluationExpression;
	    this.computeSubstituteValueEnabled = subtest.dbComputeSubstituteValueEnabled;
	  }
	  try {
  	  Object result = eval(testId, evaluationExpression);
  	  // Null, NaN and infinite results become null, non-numbers raise an exception, and script
  	  // errors are rethrown as IllegalArgumentException.
  	  if (result==null) return null;
  	  if (!(result instanceof Number)) {
  	    throw new IllegalArgumentException("Auswertung führte zu keinem numerischen Ergebnis!");
  	  }
  	  double doubleResult = ((Number) result).doubleValue();
      if (Double.isNaN(doubleResult) || Double.isInfinite(doubleResult)) return null;
  	  return (Number) result;
	  } catch (ScriptException scrEx) {
	    scrEx.printStackTrace();
	    throw new IllegalArgumentException("ScriptException: "+scrEx.getMessage());
	  }
	}
	
  /**
   * Same caching rules as evalSubtest but for any expression, with a substitute flag chosen by the
   * caller; Boolean results are allowed as well.
   */
  public Object evalExpression(long testId, String expression, boolean useCache, boolean computeSubstituteValue) throws IllegalArgumentException {
    if (useCache) {
      if (cachedTest!=testId) {
        cachedTest = testId;
        clearSubtestTestCache();
      }
    } else {
      cachedTest = -1L;
    }
    this.computeSubstituteValueEnabled = computeSubstituteValue;
    try {
      Object result = eval(testId, expression);
      if (result==null) return null;
      if (result instanceof Number) {
        double doubleResult = ((Number) result).doubleValue();
        if (Double.isNaN(doubleResult) || Double.isInfinite(doubleResult)) return null;
        return (Number) result;
      } else if (result instanceof Boolean) {
        return (Boolean) result;
      } else {
        throw new IllegalArgumentException("Auswertung führte zu keinem numerischen Ergebnis!");
      }
    } catch (ScriptException scrEx) {
      scrEx.printStackTrace();
      throw new IllegalArgumentException("ScriptException: "+scrEx.getMessage());
    }
  }

  /**
   * Test id whose results are valid in subtestCache, or -1 while caching is off.
   */
  private long cachedTest;
  /**
   * Keyed only by subtest number, so entries hold for a single test and current node.
   */
  private Map<Integer, Double> subtestCache = new HashMap<>();

  public void clearSubtestTestCache() {
    subtestCache.clear();
  }

  /**
   * Replaces references to the old item number, matched case-insensitively, with capitalized
   * function names; evaluation lowers them again. Example: "summe(item( 12 ), ITEMUMGEPOLT(12))"
   * with 12 to 15 becomes "summe(Item(15), Itemumgepolt(15))", while item(112) is left as it is.
   */
  public static String updateItemNoInFormula(String formula, Long oldItemNo, Long newItemNo) {
    if (formula==null || formula.isEmpty()) return formula;
    formula = formula.replaceAll("(?i)item\\(\\s*"+oldItemNo+"\\s*\\)", "Item("+newItemNo+")");
    formula = formula.replaceAll("(?i)itemumgepolt\\(\\s*"+oldItemNo+"\\s*\\)", "Itemumgepolt("+newItemNo+")");
    formula = formula.replaceAll("(?i)itementhaeltwert\\(\\s*"+oldItemNo+"\\s*,", "Itementhaeltwert("+newItemNo+",");
    return formula;
  }
}
