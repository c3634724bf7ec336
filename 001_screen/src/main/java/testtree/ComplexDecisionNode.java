/*
 * Decides whether the branch below this node is entered by evaluating a condition configured in
 * public fields. The condition can aggregate stored answers (sum, mean, counts against a
 * threshold, or whether any single answer matches). It can also test whether an idiosyncratic text
 * is present, or use a subtest score or a formula. refreshMapFromAttributes and
 * refreshAttributesFromMap mirror the fields to and from attributeMap. isBranchVisitable
 * dispatches on the operation string, and compareValueResult compares numeric results with
 * scaleValueAggregate. Evaluator failures are shown in an error dialog and count as not visitable.
 */
package testtree;

import entity.Answer;
import entity.MultipleAnswers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import persister.IdiosyncraticTextForIndividualPersister;
import persister.PersisterFactory;

import ralritix.SubtestEvaluator;

import util.WidthLimitedPanel;

public class ComplexDecisionNode extends DecisionNode
{
	/**
	 * Operation, which is to be executed on the selected items.<br>
	 * Possible operations:
	 * <ul>
	 *  <li>"S...": compare the <b>sum</b> of all answers to the selectedItems
	 *    with the scaleValueAggregate by using the compareScaleComparator
	 *  </li>
	 *  <li>"M...": compare the <b>mean</b> of all answers to the selectedItems
     *    with the scaleValueAggregate by using the compareScaleComparator
     *  </li> 
     *  <li>"A...": compare the number of answers with a value &gt;= thresholdValue
     *    with the scaleValueAggregate by using the compareScaleComparator
     *  </li>
     * 	<li>"B...": compare the number of answers with a value &lt;= thresholdValue
     *    with the scaleValueAggregate by using the compareScaleComparator
     *  </li>
     * 	<li>"V...": check whether <b>one</b> of the answers fulfills
     *    (value compareScaleComparator scaleValueAggregate)
     *  </li>
     *  <li>"I": check the idiosyncratic text idiosyncraticTextNo</li>
     *  <li>"WS": compare the value of the subtest subtestNo</li>
     *  <li>"FO": evaluate the formula</li>
     * </ul>
     * For S, M, A, B and V a second character "I" means that selectedItems contains
     * item numbers; otherwise it contains node numbers or node paths.
	 */
	public String operation = "MI";

	/**
	 * Holds Long item numbers when the second operation character is "I"; otherwise it holds Long
	 * node numbers or String node paths. Any other element type makes isBranchVisitable throw
	 * ClassCastException.
	 */
	public List selectedItems = new ArrayList();
	
	/**
	 * Comparator used to compare a computed value with scaleValueAggregate 
	 */
	public int compareScaleComparator = 0;

	/**
	 * Right-hand operand of every comparison made by compareValueResult, for the S, M, A, B, V and
	 * WS operations.
	 */
	public double scaleValueAggregate = 0;
	
	
	public long idiosyncraticTextNo = 0;
	
	/**
	 * 0 selects the branch when the text is null or empty, and 1 when it is non-empty; any other
	 * value yields false.
	 */
	public int idiosyncraticTextComparator = 0;
	

    /**
     * Used only for the A and B counts; an answer exactly equal to it is counted by both.
     */
    public double thresholdValue = 0; 
    
    /**
     * Subtest evaluated by the "WS" operation; its result is compared with scaleValueAggregate.
     */
    public long subtestNo = 0;
    
    /**
     * Expression evaluated by the "FO" operation; a Boolean result is used directly, and a Number
     * result counts as true when non-zero.
     */
    public String formula;
    
    public boolean formulaComputeSubstituteValues;
    
    @Override
    protected void refreshMapFromAttributes()
    {
    	attributeMap.put("selectedItems", selectedItems);
    	attributeMap.put("operation", operation);
    	attributeMap.put("compareScaleComparator", compareScaleComparator);
    	attributeMap.put("scaleValueAggregate", scaleValueAggregate);
    	attributeMap.put("idiosyncraticTextNo", idiosyncraticTextNo);
    	attributeMap.put("idiosyncraticTextComparator", idiosyncraticTextComparator);
    	attributeMap.put("thresholdValue", thresholdValue);
    	attributeMap.put("subtestNo", subtestNo);
    	attributeMap.put("formula", formula);
    	attributeMap.put("formulaComputeSubstituteValues", formulaComputeSubstituteValues);
    }

	@Override
    protected void refreshAttributesFromMap()
    {
		// A missing key or a wrong type throws an exception that the catch swallows, and reading
		// stops at that point. Example: if "compareScaleComparator" is absent, unboxing null
		// throws after selectedItems and operation were updated, and all later fields keep their
		// old values.
		try
		{
	    	selectedItems = (List)attributeMap.get("selectedItems");
	    	operation = (String)attributeMap.get("operation");
	    	compareScaleComparator = ((Integer) attributeMap.get("compareScaleComparator")).intValue();
	    	// Casting to Number accepts both Integer and Double values in the map.
	    	scaleValueAggregate = ((Number) attributeMap.get("scaleValueAggregate")).doubleValue();
	    	idiosyncraticTextNo = ((Long)attributeMap.get("idiosyncraticTextNo"));
	    	idiosyncraticTextComparator = ((Integer) attributeMap.get("idiosyncraticTextComparator")).intValue();
	    	Number tval = (Number) attributeMap.get("thresholdValue");
	    	// Unlike the fields before it, thresholdValue and subtestNo default to 0 when their
	    	// key is absent, instead of aborting the read.
	    	thresholdValue = (tval != null) ? tval.doubleValue() : 0.0; 
	    	Number sval = (Number) attributeMap.get("subtestNo");
	    	subtestNo = (sval != null) ? sval.longValue() : 0;
	    	formula = (String)attributeMap.get("formula");
	    	formulaComputeSubstituteValues = (Boolean) attributeMap.get("formulaComputeSubstituteValues");
		}
		catch (Exception e)
		{
			// fehlende oder unpassende Attribute werden ignoriert
		}
    }
    
    
	@Override
    public void setVisited(boolean visited) 
	{
    	super.setVisited(visited);
    }
	
	
	
    // abstract methods of superclass
    @Override
    public boolean isBranchVisitable(int level) 
    {
    	boolean result;
    	// The first character picks the aggregate, and the second picks how selectedItems is read;
    	// e.g. "MI" means the mean over item numbers.
    	if (operation.startsWith("M") ||
    	    operation.startsWith("S") ||
    	    operation.startsWith("A") ||
    	    operation.startsWith("B") ||
    	    operation.startsWith("V"))
    	{
    		double sum = 0;
    		double answerCounter = 0; // ist das mehr als die Anzahl der gewählten Items???
    	    double aboveThresholdCnt = 0;
    	    double belowThresholdCnt = 0;
    	    boolean compareWithOneValueSuceeded = false;
        	if (operation.substring(1, 2).equals("I"))
        	{
	    		Iterator itemNoIter = selectedItems.iterator();
	    		while(itemNoIter.hasNext())
	    		{
	    			Long itemNo = (Long)itemNoIter.next();
		    		
		    		
		    		Answer[] answerArray = testProperties.answerStore.getAnswersForItem(itemNo.longValue(),this);
	
		            if(answerArray != null && answerArray.length > 0)
		            {
		            	int i=0;
		                for(i=0; i < answerArray.length; i++)
		                {
		                	double value = answerArray[i].dbAnswerScaleValue;
		                	sum += value;
		                	// An answer equal to the threshold raises both counts, because the two
		                	// tests are not exclusive.
		                	if (value >= this.thresholdValue)
		                	{
		                		aboveThresholdCnt++;
		                	}
		                	if (value <= this.thresholdValue)
		                	{
		                		belowThresholdCnt++;
		                	}
		                	// Tested per answer, so operation "V" becomes true as soon as one
		                	// answer satisfies the comparator.
		                	if (this.compareValueResult(value))
		                	{
		                		compareWithOneValueSuceeded = true;
		                	}
		                	// Counts individual answers, not selected entries, so an item with two
		                	// answers weighs twice in the mean.
		                	answerCounter++;
		                }
		            }
	    		}
        	}
        	else
        	{
        		Iterator nodeNoIter = selectedItems.iterator();
        		while(nodeNoIter.hasNext())
        		{
        			Object nodeNo = nodeNoIter.next();
        			
        			MultipleAnswers ma;
        			
        			if (nodeNo instanceof Long)
        			{
        				Long nodeNoAsLong = (Long)nodeNo; 
        				ma = testProperties.answerStore.getAnswer(nodeNoAsLong.longValue(),this);
        			}
        			else if (nodeNo instanceof String) // should contain a path
        			{
        				String nodePathAsString = (String)nodeNo; 
        				ma = testProperties.answerStore.getAnswer(nodePathAsString);
        			}
        			else
        			{
        				throw new ClassCastException("ComplexDecisionNode: nodeNo is neither of type Long nor String as expected");
        			}
        			
        			// A node without stored answers yields null here and adds nothing to the sums
        			// or counts.
        			Answer[] answerArray = (null == ma ? null : ma.answers);
        			
 
        			if(answerArray != null && answerArray.length > 0)
		            {
		            	int i=0;
		                for(i=0; i < answerArray.length; i++)
		                {
		                	double value = answerArray[i].dbAnswerScaleValue;
		                	sum += value;
		                	if (value >= this.thresholdValue)
		                	{
		                		aboveThresholdCnt++;
		                	}
		                	if (value <= this.thresholdValue)
		                	{
		                		belowThresholdCnt++;
		                	}
		                	if (this.compareValueResult(value))
		                	{
		                		compareWithOneValueSuceeded = true;
		                	}
		                	answerCounter++;
		                }
		            }
        			
	    		}
        		
        	}
        	
        	// Example: comparator 3 (>=) with an aggregate of 4 and answers 2 and 5 gives true,
        	// because 5 >= 4.
        	if (operation.startsWith("V"))
        	{
        		result = compareWithOneValueSuceeded;
        	}
        	else
        	{
	        	// Jetzt noch die Gesamtsumme, Mittelwert, Anzahlen ... vergleichen !
	        	double value = 0;
	        	if (operation.startsWith("S"))
	        	{
	        		value = sum;
	        	}
	        	else if (operation.startsWith("M"))
	        	{
	        		// Example: answers 2, 4 and 6 give a sum of 12 and a count of 3, so the mean
	        		// is 4. With no answers, 0/0 is NaN, which fails every comparator except !=
	        		// (code 5).
	        		value = sum / answerCounter;
	        	}
	        	else if (operation.startsWith("A"))
	        	{
	        		value = aboveThresholdCnt;
	        	}
	        	else if (operation.startsWith("B"))
	        	{
	        		value = belowThresholdCnt;
	        	}
	        	else
	        	{
	        		value = Double.NaN;
	        	}
	        	
	        	result = compareValueResult(value);
        	}
        	
    	}
    	else if(operation.equals("I"))
    	{
        	IdiosyncraticTextForIndividualPersister itp = this.getPersisterFactory().getIdiosyncraticTextForIndividualPersister();
        	String idioIndividual = itp.getIdiosyncraticText(testProperties, this.idiosyncraticTextNo);
        	// A null text means nothing is stored yet; the value returned by idioPrompt is then
        	// judged instead.
        	if (null == idioIndividual )
        	{
        		// noch kein Text gespeichert: per idioPrompt nachfragen
        		idioIndividual = idioPrompt(idiosyncraticTextNo);
        		
        	}
        	
        	switch(this.idiosyncraticTextComparator)
        	{
        		case 0: // Text leer
        			result = (
    					idioIndividual == null
        				|| idioIndividual.equals("")
        			);
        			break;
        			
        		case 1: // Text vorhanden
        			result = (
    					idioIndividual != null
        				&& ! idioIndividual.equals("")
        			);
        			break;
        			
        		default:
        			// Möglicherweise falscher Vergleichsoperator
        			result = false;
        	}
    	}
    	else if(operation.equals("WS"))
    	{
    		// The evaluator works on the whole tree from the root and reads answers from this
    		// test's store. The current node is set before evaluation and reset to null
    		// afterwards; because the catch does not rethrow, the reset also runs after a failure.
    		SubtestEvaluator evaluator = SubtestEvaluator.getInstance(this.getPersisterFactory(),(TestNode)this.getRoot()); 
			evaluator.answerStore = this.testProperties.answerStore;
			
			evaluator.setCurrentNode(this);
    		
			try
    		{
        		Number valueNum = evaluator.evalSubtest(
        				this.getTest().dbId,
        				this.subtestNo,
        				true
    			);
        		double value;
        		// A null subtest value becomes NaN, so only comparator 5 (!=) can still select the
        		// branch.
        		if (valueNum != null)
        		{
        			value = valueNum.doubleValue();
        		}
        		else
        		{
        			value = Double.NaN;
        		}
				result = compareValueResult(value);
    		}
    		catch (Throwable e)
    		{
    			showErrorMessage(e);
    			result = false;
    		}
    		
        	evaluator.setCurrentNode(null);
        	
    	}
    	else if(operation.equals("FO"))
    	{
    		SubtestEvaluator evaluator = SubtestEvaluator.getInstance(this.getPersisterFactory(),(TestNode)this.getRoot()); 
			evaluator.answerStore = this.testProperties.answerStore;
			
			evaluator.setCurrentNode(this);
    		
			try
    		{
        		Object valueObj = evaluator.evalExpression(
        				this.getTest().dbId,
        				this.formula,
        				true,
        				false
    			);
        		
        		// Example: 0.0 gives false and -1 gives true. A null result or any other result
        		// type gives false.
        		if (null != valueObj)
        		{
        			if (valueObj instanceof Boolean)
        			{
        				result = ((Boolean)valueObj).booleanValue();
        			}
        			else if (valueObj instanceof Number)
        			{
        				Number valueNum = (Number)valueObj;
        				result = valueNum.doubleValue() != 0;
        			}
        			else
        			{
        				result = false;
        			}
        		}
        		else
        		{
        			result = false;
        		}
        		
    		}
    		catch (Throwable e)
    		{
    			showErrorMessage(e);
    			result = false;
    		}
    		
        	evaluator.setCurrentNode(null);
        	
    	}
    	else
    	{
    		result = false;
    	}
    	
   		return result;
   	}
    
    
    private void showErrorMessage(Throwable e)
	{
    	String msg = "";
	    // Walks the whole cause chain and appends each message on its own line; a null message
	    // appears as the text "null".
	    for (;e!=null;e=e.getCause())
	    {   
	    	msg += e.getMessage() + "\n"; 
	    }
	    
	    
	    WidthLimitedPanel p = new WidthLimitedPanel(new BorderLayout());
	    p.setPreferredWidth(500);
	    
	    JTextArea ta = new JTextArea("Fehler bei Knoten "+ getPathAsNodeNumberString()+":\n"+msg);
	    ta.setLineWrap(true);
	    p.add(ta);
		// The scroll pane reports at least 500x300, so the dialog keeps a readable size for short
		// messages while long ones scroll.
		JScrollPane sp = new JScrollPane(p){
	    	@Override
	    	public Dimension getMinimumSize() 
	    	{	    		
	    		return new Dimension(500,300);
	    	}
	    	
	    	@Override
	    	public Dimension getPreferredSize() 
	    	{
	    		Dimension d = super.getPreferredSize();
	    		Dimension m = this.getMinimumSize();
	    		int w = Math.max(d.width,m.width);
	    		int h = Math.max(d.height,m.height);
	    		return new Dimension(w,h);	    		
	    	}
	    };
	    JOptionPane.showMessageDialog(
			null, // parent
			sp, // msg
			"Fehler bei Komplexer Verzweigung", // title 
			JOptionPane.ERROR_MESSAGE
			);
	}


	/**
	 * The computed value is the left operand and scaleValueAggregate the right one. Codes 0 to 5
	 * select <, <=, ==, >=, > and !=; any other code gives false. Example: code 0 with value 3 and
	 * an aggregate of 5 gives true.
	 */
	private boolean compareValueResult(double value)
    {
        switch (this.compareScaleComparator)
        {
        case 0: // <
        	if (value < this.scaleValueAggregate) 
        	{
        		return true;
        	}
        	{
        		return false;
        	}
        	
        case 1: // <=
        	if (value <= this.scaleValueAggregate)
        	{
        		return true;
        	} 
        	{
        		return false;
        	}
        	
        case 2: // ==
        	if (value == this.scaleValueAggregate) 
        	{
        		return true;
        	}
        	{
        		return false;
        	}
        	
        case 3: // >=
        	if (value >= this.scaleValueAggregate)
        	{
        		return true;
        	}
        	{
        		return false;
        	}
        	
        case 4: // >
        	if (value > this.scaleValueAggregate)
        	{
        		return true;
        	}
        	{
        		return false;
        	}
        	
        case 5: // !=
        	if (value != this.scaleValueAggregate) 
        	{
        		return true;
        	}
        	{
        		return false;
        	}
        	
        default:
        {
        	// Störung: falscher Vergleichsoperator
        	return false;
        }
        }
        
    }
    
    
    public ComplexDecisionNode() {
		super(null);
	}
	public ComplexDecisionNode(PersisterFactory pf) {
		super(pf);
	}
	
    public ComplexDecisionNode(PersisterFactory pf, String name) {
  		this(pf);
  		this.name = name;
  	}
}
