/*
 * Static helpers for the research raw-data export. They build SQL condition fragments from
 * selected elements, answer filters and sample persons. They also pivot answer rows, one per
 * element answer, into one output row per test session. prepareRawData walks the rows grouped by
 * session and calls generateNextRawRow at each session change and once more at the end.
 */
package persister;

import entity.Person;
import entity.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import testtree.NodeNumberPath;

import util.SQLString;

public class ResearchHelper
{
	/**
	 * Column order is fixed: session id first. Proband id, repetition, test date and session date
	 * follow, each only if the test flags it relevant. Then comes one cell per element in
	 * elementNos order; an element with no answer in this session yields null.
	 */
	private static List generateNextRawRow(Test t, 
											List elementNos, 
											Object currentSessionId, 
											Map elementNo2ScaleValue, 
											Number probandId,
											String testDate,
											String sessionDate,
											String repetition)
	{
		List outRow = new ArrayList();
		
		outRow.add(currentSessionId);
		if (t.dbProbandRelevant) outRow.add(probandId);
		if (t.dbRepetitionRelevant) outRow.add(repetition);
		if (t.dbTestDateRelevant) outRow.add(testDate);
		if (t.dbSessionDateRelevant) outRow.add(sessionDate);

		Iterator elementNoIter = elementNos.iterator();
		while (elementNoIter.hasNext())
		{
			Object elementNo = elementNoIter.next();
			// Keys in elementNo2ScaleValue are Long or String, so a path is looked up by its text
			// form.
			if (elementNo instanceof NodeNumberPath)
			{
				elementNo = elementNo.toString();
			}
			
			Object answerScaleValue = elementNo2ScaleValue.get(elementNo);
			
			//-- append the result to the current row
			outRow.add(answerScaleValue);
		}

		return outRow;		
	}
	
	/**
	 * Builds a chain of OR'ed per-element answer filters. Example: {5=[1,2]} with field ItemNo
	 * gives " OR (ItemNo=5 AND (AnswerScaleValue = 1 OR AnswerScaleValue = 2))". Each list needs
	 * at least one value, because the leading " OR " of the inner chain is cut off with
	 * substring(4).
	 */
	static String getAnswerNos(Map elementAnswers, String elementFieldName)
	{
		//-- maybe all answer nodes
		if (elementAnswers == null)
			return("");
		
		String s = "";

		Iterator elementNoIter = elementAnswers.keySet().iterator();
		while (elementNoIter.hasNext())
		{
			Object key = elementNoIter.next();
			List l = (List) elementAnswers.get(key);
			//-- maybe just some (filtered) answer nodes
			if (! (key instanceof Number))
			{ key = SQLString.escape("" + key); }
			s += " OR (" + elementFieldName + "=" + key + " AND (";
			String s2 = "";
			Iterator answerIter = l.iterator();
			while (answerIter.hasNext())
			{
				Object answerNo = answerIter.next();
				s2 += " OR AnswerScaleValue = " + answerNo;
			}
			s += s2.substring(4) + "))";
		}
		return(s);
	}
	
	/**
	 * Collects only the elements that have no answer filter in elementAnswers, quoting non-numeric
	 * ones with SQLString.escape; filtered elements are covered by getAnswerNos instead.
	 */
	static List getElementNoList(List elementNos, Map elementAnswers)
	{
		List l = new ArrayList();
		Iterator iter = elementNos.iterator();
		while (iter.hasNext())
		{
			Object elementNo = iter.next();
			if (elementNo instanceof NodeNumberPath)
			{
				elementNo = elementNo.toString();
			}
			if ((elementAnswers != null) && elementAnswers.containsKey(elementNo))
				continue;

			if (! (elementNo instanceof Number))
			{ elementNo = SQLString.escape("" + elementNo); }
			
			l.add(elementNo);
		}
		
		return(l);
	}

	/**
	 * Rows must arrive grouped by session id in column 0, because a new output row is emitted
	 * whenever the id changes. Interleaved sessions would therefore split into several rows.
	 * Proband, repetition and date values come from the last row seen before each change.
	 */
	static List<List> prepareRawData(Test t, List<List> resultRows, List elementNos)
	{
		if ((resultRows == null) || (resultRows.size() == 0))
			return (new ArrayList());

		//-- first element is the answers raw sessionID
		Object currentSessionId = resultRows.get(0).get(0);
		Number currentProbandId = null;
		String currentTestDate = null;
		String currentSessionDate = null;
		String currentRepetition = null;
		
		List<List> resultList = new ArrayList<List>();
			//-- the output list of lists (rows and colums)
		Map elementNo2ScaleValue = new HashMap();	
			//-- for one complete raw. Contains a table's extract.

		Iterator rowIter = resultRows.iterator();
		while (rowIter.hasNext())
		{
			List answer = (List) rowIter.next();

			Object sessionId = answer.get(0);

			if (! currentSessionId.equals(sessionId))
			{ 
				List outRow = generateNextRawRow(t, elementNos, currentSessionId, elementNo2ScaleValue, 
											currentProbandId, currentTestDate, currentSessionDate, currentRepetition); 
				resultList.add(outRow);
				currentSessionId = sessionId;
				//-- reset, one has handled the previous output
				elementNo2ScaleValue.clear(); 
			}
			
			// Normalized below to Long or String, so the key matches the lookups in
			// generateNextRawRow.
			Object elementNo = answer.get(1);	
				//-- item no or node no, long or string		
			if (elementNo instanceof Number)
				elementNo = new Long(((Number) elementNo).longValue());
			else
				elementNo = "" + elementNo;

			Object answerScaleValue = answer.get(2);
				//-- the answer's scale value
			currentProbandId =  (Number) answer.get(4);
				//-- the constant proband id
			currentRepetition = (String) answer.get(6);
				//-- the constant repetition name (VP.NAME)
			currentTestDate = (String) answer.get(7);
				//-- the constant test date
			currentSessionDate = (String) answer.get(8);
				//-- the constant session date
			elementNo2ScaleValue.put(elementNo, answerScaleValue);
		}
		
		//-- and again.... one appends the latest row, if there is one
		List outRow = generateNextRawRow(t, elementNos, currentSessionId, elementNo2ScaleValue, 
				currentProbandId, currentTestDate, currentSessionDate, currentRepetition); 
		resultList.add(outRow);
		
		return(resultList);
	}

	/**
	 * Concatenates the three IN filters, each starting with AND and ending in a space; a null or
	 * empty collection adds nothing, so all three empty give "".
	 */
	static String getSampleCondition(Collection probands, Collection topics, Collection testRepetitions)
	{
		return
			getSamplePersonCondition("probandId", probands) +
			getSamplePersonCondition("topicId", topics) +
			getSamplePersonCondition("testrepetitionId", testRepetitions);
	}
	
	private static String getSamplePersonCondition(String fieldName, Collection persons)
	{
		if ((persons == null) || (persons.size() == 0))
			return("");
		
		String s = "";
		Iterator iter = persons.iterator();
		while (iter.hasNext())
		{
			Person person = (Person) iter.next();
			s += "," + person.dbId;
		}
		// Example: persons with dbId 3 and 7 give "AND probandId IN (3,7) "; substring(1) drops
		// the leading comma.
		return ("AND " + fieldName + " IN (" + s.substring(1) + ") ");	
	}
}
