/*
 * Stores and queries Answer rows on top of BasePersister, reaching other persisters and the SQL
 * helper through persisterFactory. Lookup methods build SQL conditions as strings and wrap the
 * loaded answers in MultipleAnswers tied to a QuestionNode of the test tree. The research methods
 * assemble sample and element filters from ResearchHelper and return raw row lists. New ids from
 * the base sequence are widened with the factory's locationId.
 */
package persister;

import entity.Answer;
import entity.Item;
import entity.MultipleAnswers;
import entity.Person;
import entity.Test;
import entity.TestSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralritix.TestProperties;

import testtree.QuestionNode;
import testtree.TestNode;

public class AnswerPersister extends BasePersister {

  AnswerPersister(PersisterFactory om) {
    super(om);
  }
  
  /**
   * Loads the Answer class by name; yields null if it cannot be found.
   */
  protected Class getEntityClass()  {
    try {
      return Class.forName("entity.Answer");
    } catch (ClassNotFoundException ex) {
      return null;
    }
  }

  
  /** stores all answers of <code>multiAnswer</code> as new answers for
   *  testsession <code>testsessionId</code>
   *  <br>sets pk of all answers to new values, if <code>resetPK</code> is <code>true</code>
   */
  public void storeMulti(long testsessionId, MultipleAnswers multiAnswer, boolean resetPK) {
    // Changes the passed answers in place: each is bound to testsessionId, and with resetPK its
    // dbId is set to 0 before update.
    for (int i=0; i<multiAnswer.answers.length; i++) {
      Answer a = multiAnswer.answers[i];
      a.dbTestSessionId = testsessionId;
      if (resetPK) a.dbId=0;
      update(a);
    }  	
  }
  
  /** retrieves the last answer of <code>aNode</code> from earlier testsessions
   *  of <code>testProp</code>, selecting only testsessions with same person combination
   */
  public MultipleAnswers retrieveAnswerFromPreviousPerformance(TestProperties testProp, QuestionNode aNode) {
  	// Returns null when there is no session or when interviewer, proband and topic ids are all 0;
  	// no lookup is made without at least one person link.
  	if ( (testProp==null) || (testProp.testsession==null)
         || ( (testProp.testsession.dbInterviewerId==0)
              && (testProp.testsession.dbProbandId==0)
              && (testProp.testsession.dbTopicId==0) )
        ) {
  	  return null;
  	}	  
  	// Picks answers with the same tree path and item number from the newest (highest Id) completed
  	// session of the same test whose interviewer, proband and topic match the current ones. A
  	// missing person matches NULL or 0.
  	String cond =    "TreeNodePath = '"+aNode.getPathAsNodeNumberString()+"'"
  	                +" AND ItemNo = "+aNode.getItemNo()                    	
  	                +" AND TestSessionId = "
  	                   +"(SELECT MAX(Id) FROM TestSession "
  	                   +" WHERE "
  	                   +" TestId = "+testProp.test.dbId
                    +" AND "+equalsPerson("InterviewerId", testProp.interviewer)
                    +" AND "+equalsPerson("ProbandId", testProp.proband)
                    +" AND "+equalsPerson("TopicId", testProp.topic)
                    +" AND TestCompleted='Y'"
  	                   +")";
  	                   
  	List oldAnswers=retrieveMany(testProp.getTest(), cond);
  	// No matching answers gives null, not an empty MultipleAnswers.
  	if (oldAnswers.size()==0) return null;
  	MultipleAnswers m = new MultipleAnswers(aNode);
  	m.answers = (Answer[]) oldAnswers.toArray(new Answer[0]);
    return m;
  }
  
  /** retrieves the answer to the matching item from the last completed testsession
   *  of the "other" test (as defined by "answerSustainFromTest" property of item)
   */
  public MultipleAnswers retrieveAnswerFromOtherTest(TestProperties testProp, QuestionNode aNode) {
    if ( (testProp==null) || (testProp.testsession==null)
        || ( (testProp.testsession.dbInterviewerId==0)
             && (testProp.testsession.dbProbandId==0)
             && (testProp.testsession.dbTopicId==0) )
       ) {
      return null;
    }   

    Item item = aNode.getItem();
    
    //otherTest
    List<Test> otherTests = persisterFactory.getTestPersister().retrieveByName(null, item.dbAnswerSustainFromTest);
    // The source test is looked up by name and must be unique. Zero or several matches give null,
    // as does a non-unique item below.
    if (otherTests.size() != 1) return null;
    Test otherTest = otherTests.get(0);

    List<Item> otherItems = persisterFactory.getItemPersister().retrieveByName(otherTest, item.dbItemName);
    if (otherItems.size() != 1) return null;
    Item otherItem = otherItems.get(0); 
    
    // Unlike the previous-performance lookup, this does not filter by person: it takes the newest
    // completed session of the other test overall.
    String cond =    "itemNo = " + otherItem.dbItemNo
                    +" AND TestSessionId = "
                       +"(SELECT MAX(Id) FROM TestSession "
                       +" WHERE "
                       +" TestId = " + otherTest.dbId
                    +" AND TestCompleted='Y'"
                       +")";
                       
    List oldAnswers=retrieveMany(otherTest, cond);
    if (oldAnswers.size()==0) return null;
    MultipleAnswers m = new MultipleAnswers(aNode);
    m.answers = (Answer[]) oldAnswers.toArray(new Answer[0]);
    return m;
  }
  
  /** loads all answers of <code>testProp.testsession</code> into an ArrayList
   *  containing the MultipleAnswer objects
   */
  public List retrieveAllMultiAnswersFromSession(TestProperties testProp) {
    
    TestNode theTestTree = testProp.getTheTestTree();
    
    String cond = "TestSessionId = "+testProp.testsession.dbId;
    // Answers come back ordered by ID. Consecutive answers with the same tree node number form one
    // MultipleAnswers. Node numbers 5,5,7,5 give three groups: [5,5], [7], [5].
    List theAnswers = retrieveMany(testProp.getTest(), cond, "ID");
    // An empty session yields an empty list; testProp.testsession must be non-null.
    if (theAnswers.size() == 0) return new ArrayList();
    List multiAnswers = new ArrayList();
    long lastTreeNodeNo = ((Answer)theAnswers.get(0)).dbTreeNodeNo;
    String lastTreeNodePath = ((Answer)theAnswers.get(0)).dbTreeNodePath;
    List nodeAnswers = new ArrayList();
    Iterator it = theAnswers.iterator();
    while (it.hasNext()) {
    	Answer anAnswer = (Answer) it.next();
    	if (lastTreeNodeNo != anAnswer.dbTreeNodeNo) {
    		multiAnswers.add(
    				getMultiAnswer(theTestTree, nodeAnswers, lastTreeNodeNo, lastTreeNodePath)
    		);
    		// Clearing is possible because getMultiAnswer has already copied the answers into an
    		// array.
    		nodeAnswers.clear();
    		lastTreeNodeNo = anAnswer.dbTreeNodeNo;
    		lastTreeNodePath = anAnswer.dbTreeNodePath;
    	}
    	nodeAnswers.add(anAnswer);
    }
    // Flushes the last group, which the loop never closes.
    multiAnswers.add(getMultiAnswer(theTestTree, nodeAnswers, lastTreeNodeNo, lastTreeNodePath) );
  	return multiAnswers;
  }
  
  /** create one MultipleAnswers object containing all answers from <code>nodeAnswers</code>
   *  with treenode <code>treeNodePath</code> (or <code>treeNodeNo</code> if no path is given).
   *  Does not create questionNode if theTestTree is null
   */
  private MultipleAnswers getMultiAnswer(TestNode theTestTree, List nodeAnswers, long treeNodeNo, String treeNodePath) {
    MultipleAnswers m;
    // A non-empty path takes precedence over the node number. Without a tree, the MultipleAnswers
    // has no node.
    if ( (treeNodePath!=null) && (treeNodePath.length() > 0) ) {
    	if (theTestTree!=null) {
    		m = new MultipleAnswers((QuestionNode) theTestTree.findNode(treeNodePath, QuestionNode.class));
    	} else {
    		m = new MultipleAnswers();
    	}
    } else {
      if (theTestTree!=null) {
        m = new MultipleAnswers((QuestionNode) theTestTree.findNode(treeNodeNo, QuestionNode.class));
      } else {
        m = new MultipleAnswers();
      }
    }
    m.answers = (Answer[]) nodeAnswers.toArray(new Answer[0]);
    return m;
  }

  private String equalsPerson(String personIdFKField, Person person) {
  	// For example, no topic gives "(TopicId IS NULL OR TopicId = 0)", and a person with id 42
  	// gives "TopicId = 42".
  	if (person==null) return "("+personIdFKField+" IS NULL OR "+personIdFKField+" = 0)";
    return personIdFKField + " = " + person.dbId;
  }

  //---------------------------------- Auswertungsfunktionen
  
  static public final int ITEM_SELECTION_MODE    = 0;  //itemno
  /**
   * getSelectionFieldName accepts only 0 and 1; SUBTEST_SELECTION_MODE makes the research methods
   * throw IllegalArgumentException.
   */
  static public final int NODE_SELECTION_MODE    = 1;  //treenodepath
  static public final int SUBTEST_SELECTION_MODE = 3;
  /***
   * Parameter-Bedeutung ist jede Liste entweder:
   *   - null (parameter wird nicht beachtet)
   *   - leer (parameter wird nicht beachtet)
   *   - aufzunehmende IDs (parameter wird beachtet)  
   * @param t
   * @param elementNos
   * @param elementAnswers
   * @param probands
   * @param topics
   * @param testRepetitions
   * @param selectionMode Eines von AnswerPersister.._..MODE. Steuert, nach welchem Aufgabentyp/Knoten etc. gruppiert werden soll
   */
  public List retrieveStatistics(
      Test t, List elementNos, Map elementAnswers, 
      Collection probands, Collection topics, Collection testRepetitions,
      int selectionMode) {
    // The alias "a1" must match the alias used for the answer table in the query below.
    String selectionField = getSelectionFieldName(selectionMode, "a1");

    // First counts the test's sessions in the sample. That count is copied as a constant
    // AnzahlAntworten column into every grouped row.
    List anzahl = retrieveStringListCustomSQL(
        "SELECT count(*) FROM testsession "
      +" WHERE testId = "+t.dbId+" "
      +ResearchHelper.getSampleCondition(probands, topics, testRepetitions));
    // Concatenating with "" turns the first value into a string whatever type it has, before
    // parsing.
    long anz = Long.parseLong(""+anzahl.get(0));
    
    // One row per element and scale value, with Haeufigkeit as the number of matching answers.
    return retrieveListListCustomSQL(
        "SELECT "+selectionField+" AS ElementNo, AnswerScaleValue AS AnswerScaleValue, "
        +"count(*) AS Haeufigkeit, "+anz+" AnzahlAntworten"
      +" FROM "+getTableName()+" a1"
      +" INNER JOIN testsession ts ON a1.testsessionid = ts.id"
      +" WHERE ts.testId = "+t.dbId
      +"       AND ("
      +      persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(elementNos, elementAnswers))
      +"        "+ResearchHelper.getAnswerNos(elementAnswers, selectionField)
      +"           )"
      +ResearchHelper.getSampleCondition(probands, topics, testRepetitions)
      +" GROUP BY "+selectionField+", AnswerScaleValue");
  }

  public List<List> retrieveRawData(
    Test t, List elementNos, Map elementAnswers, 
    Collection probands, Collection topics, Collection testRepetitions,
    int selectionMode) {
    // Uses the unaliased "answer" prefix because the query joins the answer table by its plain
    // name.
    String selectionField = getSelectionFieldName(selectionMode);	  

    String sql = 
         "SELECT testsession.id, "+selectionField+", answerscalevalue, "
      + "testsession.InterviewerId, "
      + "testsession.ProbandId, "
      + "testsession.TopicId, "
      + "rep.name, "
      + "testsession.TestDate, "
      + "testsession.SessionDate "
      + " FROM testsession JOIN answer ON testsession.id = answer.testsessionid "
      + " LEFT JOIN person AS rep ON testsession.testrepetitionid = rep.id "
      + " WHERE testsession.testid = "+t.dbId
      + "       AND ("
      + persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(elementNos, elementAnswers))
      + "      "+ResearchHelper.getAnswerNos(elementAnswers, selectionField)+"       )"
      + ResearchHelper.getSampleCondition(probands, topics, testRepetitions)
      + "  ORDER BY testsession.id";    
    List l = retrieveListListCustomSQL(sql);
    
    // Rows are ordered by session id before ResearchHelper reshapes them with the test and
    // elementNos.
    List resultList = ResearchHelper.prepareRawData(t, l, elementNos);
    
    return resultList;
  }

  private String getSelectionFieldName(int selectionMode) throws IllegalArgumentException {
    return getSelectionFieldName(selectionMode, "answer");
  }

  /**
   * Mode 0 gives tableAlias + ".itemno" and mode 1 gives tableAlias + ".TreeNodePath"; any other
   * value throws.
   */
  private String getSelectionFieldName(int selectionMode, String tableAlias) throws IllegalArgumentException {
    String selectionField;
    if (selectionMode==AnswerPersister.ITEM_SELECTION_MODE)
      selectionField = tableAlias+".itemno";
    else if (selectionMode==AnswerPersister.NODE_SELECTION_MODE)
      selectionField = tableAlias+".TreeNodePath";
    else {
      throw new IllegalArgumentException("Ung\u00fcltiger Wert f\u00fcr Parameter selectionMode: "+selectionMode);
    }
    return selectionField;
  }
  
  /** retrieves one joined line (element, scalevalue, proband, topic, testrepetition)
   *  for every answer of the testsessions specified in the conditions
   *  @param elementNos is a list of ItemNo or treenodepaths of items
   *  @param elementAnswers is a list of Answers no or scalevalues belonging to items
   *  Parameter-Bedeutung ist jede Liste entweder:
   *   - null (parameter wird nicht beachtet)
   *   - leer (parameter wird nicht beachtet)
   *   - aufzunehmende IDs (parameter wird beachtet)  
   * */
  public List retrieveSample(
  	Test t, List elementNos, Map elementAnswers,
    Collection probands, Collection topics, Collection testRepetitions,
    int selectionMode) {
    // Outer joins keep answers from sessions without a proband, topic or repetition, with null
    // names in those columns.
    String selectionField = getSelectionFieldName(selectionMode, "a");
            
    //auch Personen mit aufnehmen
    return retrieveListListCustomSQL(
    	"SELECT "+selectionField+", a.AnswerScaleValue,"
      +" ts.probandId, prob.name AS probName,"
      +" ts.topicId, topic.name AS topicName,"
      +" ts.testrepetitionId, rep.name AS repName"
      +" FROM TestSession ts INNER JOIN Answer a ON ts.Id = a.testSessionId"
      +" LEFT OUTER JOIN Person prob ON ts.probandId = prob.Id"
      +" LEFT OUTER JOIN Person topic ON ts.topicId = topic.Id"
      +" LEFT OUTER JOIN Person rep ON ts.testrepetitionId = rep.Id"
      +" WHERE ts.testId = "+t.dbId
      +"   AND ("
      +     persisterFactory.sql.in(selectionField, ResearchHelper.getElementNoList(elementNos, elementAnswers))
      +"        "+ResearchHelper.getAnswerNos(elementAnswers, selectionField)+"       )"
      +ResearchHelper.getSampleCondition(probands, topics, testRepetitions)
      +" ORDER BY "+selectionField+", AnswerScaleValue"
      );
  }
  
  //---------------------------------- table specific overrides
  
  boolean isTableInSequenceMode() {
  	return true;
  }
 
  public long getNextId() {
  	long id = super.getNextId();
    // When locationId is set, it fills the last three decimal digits: sequence 57 with location 3
    // gives 57003. Ids from different locations stay distinct only while locationId is below 1000.
    if (persisterFactory.locationId > -1) id = id * 1000 + persisterFactory.locationId;
    return id;
  }  
  
  protected long[] getNextIds(int many) {
    long ids[] = super.getNextIds(many);
    if (persisterFactory.locationId > -1) {
      // Applies the same id * 1000 + locationId widening to each id of the batch.
      for (int i=0; i<ids.length; i++) {
        ids[i] = ids[i] * 1000 + persisterFactory.locationId;
      }
      return ids;
    }
    return ids;
  }

  public void deleteAllOfTestsession(TestSession testsession) {
    deleteAllOfTestsession(testsession.dbId);
  }
  
  private void deleteAllOfTestsession(long testsessionId) {
    deleteMany("testsessionid = "+testsessionId, 0);
  }

  @Deprecated
  public void deleteAllSuperfluousAnswersOfTestsession(TestSession testsession, Set<Answer> answerSet) {
    // Deletes this session's answers whose ids are not in answerSet. An empty set adds no id
    // filter, so every answer of the session is deleted.
    List<Long> answerIds = new ArrayList<Long>();
    
    for (Answer answer : answerSet) {
      answerIds.add(answer.getDbIdX());
    }
    
    deleteMany("testsessionid = "+testsession.dbId
        + (answerIds.isEmpty() ? "" : " AND NOT " + persisterFactory.sql.in("id", answerIds)),
        testsession.dbTestId);
  }

}
