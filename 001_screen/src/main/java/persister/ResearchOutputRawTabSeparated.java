/*
 * Writes the selected research data as tab-separated text: one header line, then one line per
 * session row. Cells are formatted as in the SPSS writer, but missing values are left empty.
 * selectionMode picks the column name prefix and the persister that supplies the rows: answers for
 * 0 and 1, subtests for 3.
 */
package persister;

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

public class ResearchOutputRawTabSeparated extends ResearchOutputRaw
{
	/**
	 * Empty, so a missing cell shows as two adjacent tabs.
	 */
	private static final String RAW_NULL = ""; // SPSS = -999999
	private static final String RAW_ITEM_PREFIX = "ITEM";
	private static final String RAW_NODE_PREFIX = "NODE";
	private static final String RAW_SUBTEST_PREFIX = "SUBTEST";

	private RootFrame rootFrame;
	private int selectionMode;
	private SelectableRowTable selector;
	/**
	 * Maps an element number to its column name; elements without an entry get prefix plus number
	 * in the header.
	 */
	private Map<Object, String> varMap;
	private Map answerMap;
	private Set selectedProbandSet;
	private Set selectedTopicSet;
	private Set selectedRepetitionSet;

	public ResearchOutputRawTabSeparated(
								 RootFrame rootFrame, 
								 int selectionMode, 
								 SelectableRowTable selector, 
								 Map<Object, String> varMap, 
								 Map answerMap,
								 Set selectedProbandSet,
								 Set selectedTopicSet,
								 Set selectedRepetitionSet)
	{
		this.rootFrame = rootFrame;
		this.selectionMode = selectionMode;
		this.selector = selector;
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
		// Same prefix choice as the SPSS writer; other modes get a placeholder.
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
		
		//-- Header
		List relevantElementNoList = selector.getRelevantElementNoList();
		rawString.append(getHeadline(relevantElementNoList, rawElementPrefix));
		rawString.append(getRawData(relevantElementNoList));
		return (rawString.toString());
	}

	private StringBuffer getRawData(List relevantElementNoList)
	{
		List<List> rawData = new ArrayList<List>();
		// Other modes leave rawData empty, so only the header line and a blank line are written.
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
		// Comma decimal separator, up to five fraction digits: 0.125 prints as 0,125.
		DecimalFormat df = new DecimalFormat("########.#####", dfs);

		StringBuffer rawString = new StringBuffer("");
		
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
				
				// A tab goes only between cells, never before the first or after the last.
				dataRow.append(delimiter); delimiter = "\t";
				dataRow.append(value);
			}
			
			rawString.append(dataRow); 
			rawString.append("\n");
		}
		// Ends the output with one blank line after the last row.
		rawString.append("\n");

		return rawString; 
	}

	private String escapeSPSSlabels(String label)
	{
		return (label.replaceAll("\\.","_"));
	}

	/**
	 * Header cells follow the data row order: session id, then the relevant optional columns named
	 * by the test's description fields (the proband one with -ID appended), then one name per
	 * element.
	 */
	private String getHeadline(List relevantElementNoList, String rawElementPrefix)
	{
		Test t = rootFrame.getTest();
		
		String rawString = "";
		//-- The session ID is always (?) in raw output
		rawString += "Testsession-ID";
		rawString += t.dbProbandRelevant ? "\t" + t.dbProbandDescription + "-ID" : "";
		rawString += t.dbRepetitionRelevant ? "\t" + t.dbRepetitionDescription : "";
		rawString += t.dbTestDateRelevant ? "\t" + t.dbTestDateDescription : "";
		rawString += t.dbSessionDateRelevant ? "\t" + t.dbSessionDateDescription : "";

		Iterator elementNoIter = relevantElementNoList.iterator();
		while (elementNoIter.hasNext())
		{
			Object elementNo = elementNoIter.next();
			String columnName = varMap.get(elementNo);
			// Falls back to prefix plus element number, e.g. ITEM12; the dot replacement below
			// applies to this name and to names taken from varMap alike.
			if (columnName == null)
				columnName = rawElementPrefix + elementNo;
			rawString += "\t" + escapeSPSSlabels(columnName);
		}
		rawString += "\n";

		return rawString; 
	}	
}
