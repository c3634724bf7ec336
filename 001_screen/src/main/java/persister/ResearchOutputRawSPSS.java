/*
 * Writes the selected research data as SPSS command text. generateRaw appends, in this order, a
 * DATA LIST FREE declaration, the data block, variable labels, value labels and a missing-value
 * declaration. selectionMode chooses the element kind: 0 items, 1 nodes, 3 subtests. That choice
 * sets the variable prefix, the persister that fetches the rows and whether value labels are
 * written. Null cells are written as RAW_NULL, the value that the MISSING VALUES section declares.
 */
package persister;

import entity.AnswerScalePoint;
import entity.Item;
import entity.Test;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import screen.frames.RootFrame;
import screen.parts.SelectableRowTable;

import testtree.QuestionNode;

import util.SQLString;

public class ResearchOutputRawSPSS extends ResearchOutputRaw
{
	/**
	 * Written for null cells and declared missing in getRawMissingData, so both places use this
	 * one constant.
	 */
	private static final String RAW_NULL = "-999999";
	private static final String RAW_ITEM_PREFIX = "ITEM";
	private static final String RAW_NODE_PREFIX = "NODE";
	private static final String RAW_SUBTEST_PREFIX = "SUBTEST";

	private RootFrame rootFrame;
	private int selectionMode;
	private SelectableRowTable selector;
	/**
	 * Maps an item number (Long) to its Item, used to find answer scale points for value labels.
	 */
	private Map itemMap;
	/**
	 * Maps an element number to its QuestionNode, needed in node mode to reach the node's item.
	 */
	private Map nodeMap;
	/**
	 * Maps an element number to the label text written under VARIABLE LABELS.
	 */
	private Map varMap;
	private Map answerMap;
	private Set selectedProbandSet;
	private Set selectedTopicSet;
	private Set selectedRepetitionSet;

	public ResearchOutputRawSPSS(RootFrame rootFrame, 
								 int selectionMode, 
								 SelectableRowTable selector, 
								 Map itemMap, 
								 Map nodeMap, 
								 Map varMap, 
								 Map answerMap,
								 Set selectedProbandSet,
								 Set selectedTopicSet,
								 Set selectedRepetitionSet)
	{
		this.rootFrame = rootFrame;
		this.selectionMode = selectionMode;
		this.selector = selector;
		this.itemMap = itemMap;
		this.nodeMap = nodeMap;
		this.varMap = varMap;
		this.answerMap = answerMap;
		this.selectedProbandSet = selectedProbandSet;
		this.selectedTopicSet = selectedTopicSet;
		this.selectedRepetitionSet = selectedRepetitionSet;
	}
	
	public String generateRaw()
	{
		StringBuffer rawString = new StringBuffer("");
		String rawElementPrefix;
		// Any mode other than 0, 1 or 3 falls back to a fixed placeholder prefix.
		if (selectionMode == 0)
			rawElementPrefix = RAW_ITEM_PREFIX;
		else
		if (selectionMode == 1)
			rawElementPrefix = RAW_NODE_PREFIX;
		else
		if (selectionMode == 3)
				rawElementPrefix = RAW_SUBTEST_PREFIX;
		else
			rawElementPrefix = "??? rawElementPrefix UNBEKANNT ???";
		
		List relevantElementNoList = selector.getRelevantElementNoList();
		rawString.append(getRawDataList(relevantElementNoList, rawElementPrefix));
		rawString.append(getRawData(relevantElementNoList));
		rawString.append(getRawDataLabels(relevantElementNoList, rawElementPrefix));
		rawString.append(getRawValueLabels(relevantElementNoList, rawElementPrefix));
		rawString.append(getRawMissingData(relevantElementNoList, rawElementPrefix));
		return (rawString.toString());
	}

	private StringBuffer getRawData(List relevantElementNoList)
	{
		List<List> rawData = new ArrayList<List>();
		// Modes 0 and 1 get rows from the answer persister with the answer filter, and mode 3 from
		// the subtest persister without it. Any other mode leaves rawData empty, which writes an
		// empty data block.
		if ((selectionMode == 0) ||
		 	(selectionMode == 1))
		{
			AnswerPersister ap = rootFrame.getPersisterFactory().getAnswerPersister();
			rawData = ap.retrieveRawData(
						rootFrame.getTest(), 
						relevantElementNoList,
						answerMap, 
						selectedProbandSet, 
						selectedTopicSet, 
						selectedRepetitionSet, 
						selectionMode);
		}
		else
		if (selectionMode == 3)
		{
			Subtest_StdwertePersister ap = rootFrame.getPersisterFactory().getSubtest_StdwertePersister();
			rawData = ap.retrieveRawData(
						rootFrame.getTest(), 
						relevantElementNoList,
						selectedProbandSet, 
						selectedTopicSet, 
						selectedRepetitionSet, 
						selectionMode);
		}

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		// Comma decimal separator, up to five fraction digits, no grouping: 2.5 prints as 2,5 and
		// 3.0 as 3.
		DecimalFormat df = new DecimalFormat("########.#####", dfs);

		StringBuffer rawString = new StringBuffer("\nBEGIN DATA\n");
		
		for (List resultRow : rawData) 
		{
			StringBuffer dataRow = new StringBuffer("");
			String value;
			String delimiter = "";
			Iterator rowIter = resultRow.iterator();
			while (rowIter.hasNext())
			{
				Object columnValue = rowIter.next();
				if (columnValue != null)
				{
					if (columnValue instanceof Number)
						value = df.format(columnValue);
					else
						value = "" + columnValue;
				}
				else
				{ value = RAW_NULL; }
				
				// Cells are tab-separated; the delimiter is empty before the first cell of each
				// row.
				dataRow.append(delimiter); delimiter = "\t";
				dataRow.append(value);
			}
			
			rawString.append(dataRow); 
			rawString.append("\n");
		}
		rawString.append("END DATA.\n");

		return rawString; 
	}

	/**
	 * Uses the SPSS "first to last" range, which covers every variable declared between them in
	 * DATA LIST order; an empty element list writes no section.
	 */
	private String getRawMissingData(List relevantElementNoList, String rawElementPrefix)
	{
		if ((relevantElementNoList == null) || (relevantElementNoList.size() == 0))
			return("");
		String rawString = "\nMISSING VALUES\n";
		rawString += 
			escapeSPSSlabels(rawElementPrefix + relevantElementNoList.get(0)) + " to " + 
			escapeSPSSlabels(rawElementPrefix + relevantElementNoList.get(relevantElementNoList.size() - 1)) +
			" (" + RAW_NULL + ").\n";

		return rawString; 
	}
	
	/**
	 * Subtests get no value labels. For items the element itself is the item number; for nodes the
	 * node's item is looked up. Each variable's labels are that item's answer scale points: the
	 * formatted scale value and the point name cut to 60 characters. Variables are separated by a
	 * new line and a slash.
	 */
	private String getRawValueLabels(List relevantElementNoList, String rawElementPrefix)
	{
		if (selectionMode  == 3)
			return("");

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		DecimalFormat df = new DecimalFormat("########.#####", dfs);

		PersisterFactory pf = rootFrame.getPersisterFactory();
		
		String rawString = "\nVALUE LABELS\n";
		String delimiter = "";
		Iterator elementNoIter = relevantElementNoList.iterator();
		while (elementNoIter.hasNext())
		{
			Object elementNo = elementNoIter.next();
			//-- find all answer values
			Long itemNo = -1L;
			if (selectionMode  == 0)
				itemNo = (Long) elementNo; 
			else
			if (selectionMode  == 1)
			{
				QuestionNode aNode = (QuestionNode) nodeMap.get(elementNo);
				itemNo = aNode.getItem().dbItemNo; 
			}
			Item item = (Item) itemMap.get(itemNo);
			List scalePoints = pf.getAnswerScalePoints(item);
			rawString += delimiter + 
				escapeSPSSlabels(rawElementPrefix + elementNo);
			Iterator scalePointIter = scalePoints.iterator();
			while (scalePointIter.hasNext())
			{
				AnswerScalePoint scalePoint = 
					(AnswerScalePoint) scalePointIter.next();
				rawString += " " + 
						df.format(scalePoint.dbScaleValue) + 
						" " + 
						SQLString.escape(SQLString.leftStr(scalePoint.dbPointName, 60));
			}
			delimiter = "\n/";
		}
		rawString += ".\n";

		return rawString; 
	}

	private String getRawDataLabels(List relevantElementNoList, String rawElementPrefix)
	{
		String rawString = "\nVARIABLE LABELS\n";
		// Only the session id column and the element columns get a label; the optional proband,
		// repetition and date columns get none.
		rawString += "TSESSNO 'ID der Testsession'";
		Iterator elementNoIter = relevantElementNoList.iterator();
		while (elementNoIter.hasNext())
		{
			Object elementNo = elementNoIter.next();
			rawString += "\n" + 
				escapeSPSSlabels(rawElementPrefix + elementNo) + 
				" " + 
				SQLString.escape("" + varMap.get(elementNo));
		}
		rawString += ".\n";

		return rawString; 
	}

	/**
	 * Replaces every dot with an underscore, so NODE1.2.3 becomes NODE1_2_3.
	 */
	private String escapeSPSSlabels(String label)
	{
		return (label.replaceAll("\\.","_"));
	}
	
	private String getRawDataList(List relevantElementNoList, String rawElementPrefix)
	{
		String rawString = "\nDATA LIST FREE\n";
		//-- The session ID is always (?) in raw output
		rawString += "/TSESSNO"; 
		// The optional columns follow in the order of the data rows (ResearchHelper.generateNextRawRow).
		Test t = rootFrame.getTest();
		rawString += t.dbProbandRelevant ? "\tPROBAND" : "";
		// String columns declare their width (A255, A30) because DATA LIST FREE otherwise reads a
		// column as numeric.
		rawString += t.dbRepetitionRelevant ? "\tREPET (A255)" : "";
		rawString += t.dbTestDateRelevant ? "\tTESTDATE (A30)" : "";
		rawString += t.dbSessionDateRelevant ? "\tSESSDATE (A30)" : "";
		Iterator elementNoIter = relevantElementNoList.iterator();
		while (elementNoIter.hasNext())
		{
			Object elementNo = elementNoIter.next();
			rawString += "\t" + escapeSPSSlabels(rawElementPrefix + elementNo);
		}
		rawString += ".\n";

		return rawString; 
	}	
}
