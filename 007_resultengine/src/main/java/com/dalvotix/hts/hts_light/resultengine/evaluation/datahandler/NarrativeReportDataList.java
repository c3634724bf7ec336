/*
 * Turns a sorted map of assessment dimensions into a list of NarrativeReportData rows, one for
 * each dimension that has text in the chosen narrative column. When the abbreviation is "JTCI",
 * both constructors first rebuild the map in the fixed order given by reorderDimensionList and
 * stamp each copy with its group. aggregateDimensions then folds each group's sub-dimension texts
 * into a single entry before createOutputArrayList runs. createOutputArrayList walks the map with
 * a second look-ahead iterator so that each row can carry the norm values and group of the entry
 * that follows it; advanceLookAhead keeps that iterator in step when a row is skipped. Narrative
 * text passes through checkAndReplace, which fills bracketed pronoun placeholders with the name
 * given to the constructor.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.NarrativeReportData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are complete once a constructor returns. The constructor sets the name and column
 * fields before it calls createOutputArrayList, because that method and checkAndReplace read them
 * while building rows.
 */
public class NarrativeReportDataList {

	private static final Logger logger = LoggerFactory.getLogger(NarrativeReportDataList.class);
	
	/**
	 * Rows are appended by createOutputArrayList and never cleared, so a second call on the same
	 * instance adds its rows after the ones the constructor produced.
	 */
	private ArrayList<NarrativeReportData> narrativeReportData = new ArrayList<NarrativeReportData>();

	/**
	 * Chooses the text column that both filters and fills rows: 1 reads getNarrativeData and 2
	 * reads getNarrativeData2. Any other value disables the blank-text skip and leaves each row's
	 * narrative text unset, except for rows whose not-missing value parses to zero.
	 */
	private int 	narrativeNormDataColumn = 1;
	/**
	 * Read by checkAndReplace through length(), so both names must be non-null; an empty string
	 * means that part of the name is absent.
	 */
	private String 	firstName;
	private String 	lastName;
	
	/**
	 * A single entry of a reorder table. name must equal an AssessmentDimension id once
	 * underscores become spaces, and group is the group given to the copied dimension. The class
	 * is non-static, so reorderDimensionList can create instances because it runs on an existing
	 * NarrativeReportDataList.
	 */
	final class NarrativeDimension
	{
		public String name;
		public String group;
		
	}
	/**
	 * Constructor
	 * 
	 * Builds the narrative report data from the given dimensions. For the JTCI the
	 * dimensions are reordered and grouped before the output list is created.
	 * 
	 * @param assessmentDimensionTree TreeMap which contains the assessment dimensions
	 */
	public NarrativeReportDataList(	TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree,
									String 				firstName,
									String 				lastName,
									String 				assessmentFormId,
									String 				assessmentAbbreviation
								) 
	{
		// The names must be stored before createOutputArrayList is called below, because
		// checkAndReplace reads them for every row that is emitted.
		this.firstName 	= firstName;
		this.lastName 	= lastName;
		
		// The comparison is case-sensitive and throws if assessmentAbbreviation is null; any other
		// value, including "jtci", sends the incoming map straight to output without reordering.
		if(assessmentAbbreviation.equals("JTCI"))
		{
			/* get new narrative dimension order */
			List<NarrativeDimension> narrativeDimensionsList = new ArrayList<NarrativeDimension>();
			// The list allocated on the line above is discarded. An unrecognized form id returns
			// an empty list, and the rebuilt map then stays empty.
			narrativeDimensionsList = reorderDimensionList(assessmentFormId);			
			
			/* copy the Tree in the correct order */
			TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeNew = new TreeMap<OrderNumber, AssessmentDimension>();
			
			// The list position becomes the new key, so the rebuilt map sorts by the table order
			// and not by the incoming keys. For example, in the jtci12-18r table the SV group head
			// is the sixth entry and is stored under OrderNumber(6). A source dimension whose id
			// matches no table name is dropped.
			for(int i = 0; i < narrativeDimensionsList.size(); i++)
			{
				NarrativeDimension narrativeDimension = narrativeDimensionsList.get(i);
				
				// Every table entry scans the whole source map, so the cost is the table length
				// times the map size. This is small for these tables.
				for(Map.Entry<OrderNumber,AssessmentDimension> entry : assessmentDimensionTree.entrySet()) 
				{
					// Only underscores are normalised. An id such as "NV2_-_Impulsivität" becomes
					// "NV2 - Impulsivität" and matches the third table entry; any other difference
					// in spelling, case or spacing leaves the dimension out.
					if(entry.getValue().getId().replace("_", " ").equals(narrativeDimension.name))
					{
						AssessmentDimension 	assessmentDimension  	= entry.getValue();
						// A new object is built so the caller's dimensions keep their own group
						// and texts, because aggregateDimensions later overwrites narrative texts
						// on these copies. The group comes from the table, not from the source
						// dimension.
						AssessmentDimension 	newAssessmentDimension  = new AssessmentDimension(assessmentDimension.getId(), assessmentDimension.getName(), narrativeDimension.group, assessmentDimension.getDescription());
						
						// Only the values set in these lines are transferred. Anything else on the
						// new dimension, such as the not-missing value, cut-off value or maximum
						// norm value that createOutputArrayList reads, keeps whatever the
						// four-argument constructor gives it.
						newAssessmentDimension.setMissingValue(assessmentDimension.getMissingValue());
						newAssessmentDimension.setRawValue(assessmentDimension.getRawValue());
						newAssessmentDimension.setNarrativeData(assessmentDimension.getNarrativeData());
						newAssessmentDimension.setNarrativeData2(assessmentDimension.getNarrativeData2());
						newAssessmentDimension.setNarrativeNormValue(assessmentDimension.getNarrativeNormValue());
						newAssessmentDimension.setNormValue(assessmentDimension.getNormValue());
						newAssessmentDimension.setNormAccuracy(assessmentDimension.getNormAccuracy());
						newAssessmentDimension.setDescriptionOppositePole(assessmentDimension.getDescriptionOppositePole());
						newAssessmentDimension.setStandardization(assessmentDimension.getStandardization());
						
						assessmentDimensionTreeNew.put(new OrderNumber(i + 1), newAssessmentDimension);
					}
				}
				
			}
			
			// Aggregation has to follow the reordering because it collects consecutive entries
			// while the group stays the same. Each table lists a group's members one after
			// another, so every group forms a single run in key order.
			assessmentDimensionTreeNew = aggregateDimensions(assessmentDimensionTreeNew);
						
			/* create the output array list */
			createOutputArrayList(assessmentDimensionTreeNew);
		} else {	
			/* create the output array list */
			createOutputArrayList(assessmentDimensionTree);
		}
		
	}
	

	/**
	 * Collects the narrative texts of the dimensions of each group and puts them into
	 * the last dimension of that group.
	 * 
	 * @param assessmentDimensionTree the reordered dimensions
	 * @return the dimensions with the aggregated narrative texts
	 */
	private TreeMap<OrderNumber, AssessmentDimension> aggregateDimensions(TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree)
	{
		/* copy the Tree in the correct order */
		TreeMap<OrderNumber, AssessmentDimension> 	assessmentDimensionTreeNew 	= new TreeMap<OrderNumber, AssessmentDimension>();
		// The walk runs over a shallow clone, so the AssessmentDimension objects are shared with
		// the input. Group heads are placed into the result without being copied.
		TreeMap<OrderNumber, AssessmentDimension> 	assessmentDimensionTreeClone 			= (TreeMap)assessmentDimensionTree.clone();
		// These buffers hold the texts of the current group's sub-dimensions. They are written out
		// and reset at each change of group, and once more after the loop.
		String 										narrativeAggregateText 		= "";
		String 										narrativeAggregateText2 	= "";
		/* set to default group */
		String 										grp 						= "";
		AssessmentDimension 						lastAssessmentDimension 	= null;
		OrderNumber 								lastOrderNumber 			= null;
		
		// The first entry of each group, its head, goes to the output unchanged. Each later entry
		// adds its texts to the buffers, and only the last one survives under its own key. For
		// example, NV at key 1 and NV1 to NV4 at keys 2 to 5 yield key 1 as is and key 5 holding
		// the texts of keys 2 to 5, while keys 2 to 4 disappear.
		for(Map.Entry<OrderNumber,AssessmentDimension> entry : assessmentDimensionTreeClone.entrySet())
		{	
			/* only aggregate dimensions that are in the same group */
			if(entry.getValue().getGroup() != grp)
			{
				/* create a dimension with the buffered dimensions finished aggregating their texts */
				if(grp.length() != 0)
				{
					// This flushes the group that just ended: its last sub-dimension receives the
					// concatenated texts and is stored under that sub-dimension's key.
					lastAssessmentDimension.setNarrativeData(narrativeAggregateText);
					lastAssessmentDimension.setNarrativeData2(narrativeAggregateText2);
					assessmentDimensionTreeNew.put(lastOrderNumber, lastAssessmentDimension);
					
					/* empty the text for the next to aggregate dimensions */
					narrativeAggregateText = "";
					narrativeAggregateText2 = "";
				}
				
				// The head keeps its own narrative texts, which are never added to the group
				// buffer.
				assessmentDimensionTreeNew.put(entry.getKey(), entry.getValue());
				
				/* save group */
				grp = entry.getValue().getGroup();
			} else {
				/* buffer aggregated narrative text only from dimensions of the relevant group */
				/* append the narrative data text of the current dimension
				 * to the aggregated narrative data text of the other dimensions 
				 * */
				narrativeAggregateText 	= narrativeAggregateText + entry.getValue().getNarrativeData() + " ";
				// Each text is followed by one space, so "a" and "b" give "a b ". If every member
				// text is empty, the result is whitespace only, and createOutputArrayList later
				// skips that entry because it trims to nothing.
				narrativeAggregateText2 = narrativeAggregateText2 + entry.getValue().getNarrativeData2() + " ";
				// Each sub-dimension replaces the previous one, so at a group change these hold
				// the group's final entry and its key.
				lastOrderNumber = entry.getKey();
				// The aggregated entry carries id, name, group, description and standardization
				// from the last sub-dimension. Raw, norm and missing values are not copied, so its
				// row shows what the four-argument constructor gives them.
				lastAssessmentDimension = new AssessmentDimension(entry.getValue().getId(), entry.getValue().getName(), entry.getValue().getGroup(), entry.getValue().getDescription());
				lastAssessmentDimension.setStandardization(entry.getValue().getStandardization());
			}		
		}
		
		/* set the aggregated text to the last dimension of the last group */
		lastAssessmentDimension.setNarrativeData(narrativeAggregateText);
		lastAssessmentDimension.setNarrativeData2(narrativeAggregateText2);
		assessmentDimensionTreeNew.put(lastOrderNumber, lastAssessmentDimension);
		
		// A new map is returned and the input map's structure is left unchanged.
		return assessmentDimensionTreeNew;
	}
	

	/**
	 * Constructor
	 * 
	 * Builds the narrative report data from the given dimensions, using the given
	 * narrative data column. For the JTCI the dimensions are reordered and grouped
	 * before the output list is created.
	 * 
	 * @param assessmentDimensionTree TreeMap which contains the assessment dimensions
	 * @param narrativeNormDataColumn 1 for the first, 2 for the second narrative data column
	 */
	public NarrativeReportDataList(	TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree, 
									int						narrativeNormDataColumn, 
									String 					firstName,
									String 					lastName,
									String 					assessmentFormId,
									String 					assessmentAbbreviation
								) 
	{
		// Same setup as the other constructor, plus the column choice. All three fields must be
		// set before createOutputArrayList reads them.
		this.firstName 	= firstName;
		this.lastName 	= lastName;
		// Stored before the output list is built, because both the blank-text skip and the text
		// source depend on it.
		this.narrativeNormDataColumn = narrativeNormDataColumn;
		
		// From here the body matches the other constructor line for line, so a change to the
		// reordering or the copied fields has to be made in both places.
		if(assessmentAbbreviation.equals("JTCI"))
		{
			/* get new narrative dimension order */
			List<NarrativeDimension> narrativeDimensionsList = new ArrayList<NarrativeDimension>();
			// An unrecognized form id yields an empty table and therefore an empty rebuilt map.
			narrativeDimensionsList = reorderDimensionList(assessmentFormId);			
			
			/* copy the Tree in the correct order */
			TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeNew = new TreeMap<OrderNumber, AssessmentDimension>();
			
			for(int i = 0; i < narrativeDimensionsList.size(); i++)
			{
				NarrativeDimension narrativeDimension = narrativeDimensionsList.get(i);
				
				for(Map.Entry<OrderNumber,AssessmentDimension> entry : assessmentDimensionTree.entrySet()) 
				{
					if(entry.getValue().getId().replace("_", " ").equals(narrativeDimension.name))
					{
						AssessmentDimension 	assessmentDimension  	= entry.getValue();
						// The group is taken from the table entry. Copying keeps the caller's
						// dimensions unchanged when aggregateDimensions rewrites texts.
						AssessmentDimension 	newAssessmentDimension  = new AssessmentDimension(assessmentDimension.getId(), assessmentDimension.getName(), narrativeDimension.group, assessmentDimension.getDescription());
						
						newAssessmentDimension.setMissingValue(assessmentDimension.getMissingValue());
						newAssessmentDimension.setRawValue(assessmentDimension.getRawValue());
						newAssessmentDimension.setNarrativeData(assessmentDimension.getNarrativeData());
						newAssessmentDimension.setNarrativeData2(assessmentDimension.getNarrativeData2());
						newAssessmentDimension.setNarrativeNormValue(assessmentDimension.getNarrativeNormValue());
						newAssessmentDimension.setNormValue(assessmentDimension.getNormValue());
						newAssessmentDimension.setNormAccuracy(assessmentDimension.getNormAccuracy());
						newAssessmentDimension.setDescriptionOppositePole(assessmentDimension.getDescriptionOppositePole());
						newAssessmentDimension.setStandardization(assessmentDimension.getStandardization());
						
						// The new key is the one-based table position, so the table alone decides
						// the output order.
						assessmentDimensionTreeNew.put(new OrderNumber(i + 1), newAssessmentDimension);
					}
				}
				
			}
			
			// Groups are contiguous after the reordering, which is what the run-based aggregation
			// requires.
			assessmentDimensionTreeNew = aggregateDimensions(assessmentDimensionTreeNew);
						
			/* create the output array list */
			createOutputArrayList(assessmentDimensionTreeNew);
		} else {	
			/* create the output array list */
			createOutputArrayList(assessmentDimensionTree);
		}

	}

	/**
	 * We create an output Array with the necessary attributes provided, see NarrativeReportData.java
	 * @param assessmentDimensionTree the dimensions to convert
	 * @return the list of narrative report data
	 */
	public ArrayList<NarrativeReportData> createOutputArrayList(TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree)
	{
		

		/* second iterator that runs ahead to read the following dimension */
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iteratorPrevious =  assessmentDimensionTree.entrySet().iterator();
		
		// This stays false until the look-ahead iterator has taken its first two-step move, either
		// for the first emitted row or inside advanceLookAhead for a skipped row. From then on
		// each row moves it by one step.
		boolean b_iteratorPreviousFirst = false;
		  
		/* get the narrative data */
		for(Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTree.entrySet().iterator(); iterator.hasNext();) 
		{
	        // The main iterator visits entries in key order. iteratorPrevious is a separate
	        // iterator over the same entry set and is expected to sit just past this entry.
	        Map.Entry<OrderNumber,AssessmentDimension> entry = iterator.next();
	        
	        // trim makes whitespace-only text count as blank, so aggregated entries built from
	        // empty texts are skipped as well. The getter must not return null here, or trim
	        // throws.
	        if(narrativeNormDataColumn==1)
	        {
	        	/* prevent that dimensions with no narrative data are added */
	        	if(entry.getValue().getNarrativeData().trim().length() == 0)
	        	{
	        		// A skipped row still moves the look-ahead, so the iterator stays one entry
	        		// ahead of the main iterator for the rows that follow.
	        		b_iteratorPreviousFirst = advanceLookAhead(iteratorPrevious, b_iteratorPreviousFirst);
	        		continue;
	        	}
	        } else if(narrativeNormDataColumn==2 ) {
	        	/* prevent that dimensions with no narrative data are added */
	        	if(entry.getValue().getNarrativeData2().trim().length() == 0)
	        	{
	        		b_iteratorPreviousFirst = advanceLookAhead(iteratorPrevious, b_iteratorPreviousFirst);
	        		continue;
	        	}
	        }
	        
	        NarrativeReportData nrd = new NarrativeReportData();
	        
			nrd.setDimensionId(entry.getValue().getId());
			// The map key's string form becomes the row's sort number, so after reordering it
			// reflects table positions with gaps where entries were aggregated away.
			nrd.setDimensionSortNumber(entry.getKey().toString());
			// Underscores are replaced only in the displayed name; the id on the line above is
			// kept as stored.
			nrd.setDimensionName(entry.getValue().getName().replace("_", " "));
			nrd.setDimensionDescription(entry.getValue().getDescription());
			nrd.setDimensionGroup(entry.getValue().getGroup());
			nrd.setMissingValue(entry.getValue().getMissingValue());
	        
	        // A non-empty not-missing value is parsed as a double, and a non-numeric value throws
	        // NumberFormatException. An empty string takes the else branch and is treated like a
	        // non-zero value.
	        if(entry.getValue().getNotMissingValue().length() > 0)
			{
				double notMissing = Double.parseDouble(entry.getValue().getNotMissingValue());

				if(notMissing == 0)
				{
			        // With a zero not-missing value the row keeps its identity and missing value,
			        // but its scores and text are blanked. Both "0" and "0.0" parse to zero and
			        // take this path.
			        nrd.setRawValue("");
			        nrd.setNormValue("");
			        nrd.setCutOffText("");
			        nrd.setNarrativeData("");
					nrd.setNarrativeNormValue("");

				} else {
			        nrd.setRawValue(entry.getValue().getRawValue());
			        nrd.setNormValue(entry.getValue().getNormValue());
			        nrd.setCutOffText(entry.getValue().getCutOffValue());
			        
			        if(narrativeNormDataColumn == 1)
			        {
			        	// Placeholder replacement happens only here, so the blank-text check above
			        	// looks at the raw text, before any bracket is removed.
			        	nrd.setNarrativeData(checkAndReplace(entry.getValue().getNarrativeData()));
			        } else if(narrativeNormDataColumn == 2) {
			        	nrd.setNarrativeData(checkAndReplace(entry.getValue().getNarrativeData2()));
			        }
			        
			        nrd.setNarrativeNormValue(entry.getValue().getNarrativeNormValue());
				}
				
			} else {
		        // No not-missing value is given, so the scores and text are shown as they are.
		        nrd.setRawValue(entry.getValue().getRawValue());
		        nrd.setNormValue(entry.getValue().getNormValue());
		        nrd.setCutOffText(entry.getValue().getCutOffValue());
		        
		        if(narrativeNormDataColumn == 1)
		        {
		        	nrd.setNarrativeData(checkAndReplace(entry.getValue().getNarrativeData()));
		        } else if(narrativeNormDataColumn== 2) {
		        	nrd.setNarrativeData(checkAndReplace(entry.getValue().getNarrativeData2()));
		        }

		        nrd.setNarrativeNormValue(entry.getValue().getNarrativeNormValue()); 
			}


	        // These fields are copied whatever the not-missing value is, so a blanked row still
	        // carries its question grouping, accuracy and standardization.
	        nrd.setNarrativeQuestionDimensionGroup(entry.getValue().getNarrativeQuestionDimensionGroup());
	        nrd.setNarrativeQuestionDimension(entry.getValue().getNarrativeQuestionDimension());
	        nrd.setNarrativeQuestionSection(entry.getValue().getNarrativeQuestionSection());
	        nrd.setNormAccuracy(entry.getValue().getNormAccuracy());
	        nrd.setDimensionDescriptionOppositePole(entry.getValue().getDescriptionOppositePole());
	        nrd.setStandardization(entry.getValue().getStandardization());


	        // size counts every entry, including those skipped for blank text, so a two-entry map
	        // with one blank entry still takes this branch.
	        if(assessmentDimensionTree.size() > 1)
	        {
				/* get the next element for the next norm values */
				if(b_iteratorPreviousFirst == false)
				{
			        // On the first pass the look-ahead iterator sits before the first entry. It is
			        // advanced twice so it lands on the entry after the current one. Afterwards
			        // the else branch advances it by one per emitted row. Skipped rows move it too.
			        for(int i = 0; iteratorPrevious.hasNext(); i++)
			        {
			        	// The loop body runs at most once because of the break below, so the
			        	// counter is never used. For entries A, B and C, the first emitted row A
			        	// reads A and then B, which gives B as its next entry.
			        	Map.Entry<OrderNumber,AssessmentDimension> entryP = iteratorPrevious.next();
			            
			        	/* cursor is above the current position, so we need to move it two positions when using next */
			        	if(iteratorPrevious.hasNext())
			        	{
			        		entryP = iteratorPrevious.next();
			        	} else {
			        		/* case when last element is used; set entry empty to indicate end of list */
			        		entryP = null;
			        	}
	
						// Every later emitted row uses the single-step branch below.
						b_iteratorPreviousFirst = true;
						
			        	/* case for when the last element is used, we are still in the loop
			        	 * but we know we are at the end of the list
			        	 * */
						if(entryP == null)
						{
							nrd.setNarrativeNextNormValue(entryP.getValue().getNarrativeNormValue()); 
							nrd.setNarrativeNextNormMaxValue(entryP.getValue().getNarrativeMaxNormValue());
						} else {
							if(entryP != null && entryP.getValue().getNotMissingValue().length() > 0)
							{
								// As for the current row, a zero not-missing value on the next
								// entry blanks the next norm values. A non-numeric value throws.
								double notMissingNext = Double.parseDouble(entryP.getValue().getNotMissingValue());
								
								if(notMissingNext == 0)
								{
									
									nrd.setNarrativeNextNormValue("");
									nrd.setNarrativeNextNormMaxValue("");
								} else {
									nrd.setNarrativeNextNormValue(entryP.getValue().getNarrativeNormValue()); 
									nrd.setNarrativeNextNormMaxValue(entryP.getValue().getNarrativeMaxNormValue());
								}
							} else {
								nrd.setNarrativeNextNormValue(entryP.getValue().getNarrativeNormValue()); 
								nrd.setNarrativeNextNormMaxValue(entryP.getValue().getNarrativeMaxNormValue());
							}
							
							// The next row's group is recorded only when a following entry exists.
							nrd.setNextDimensionGroup(entryP.getValue().getGroup());
						}
						
						/* break, we want the next element only once */
						break;
			        }
			        
				} else {
					// One step per emitted row keeps the look-ahead on the entry after the current
					// one. Continuing the A, B, C example, row B reads C, and for row C nothing is
					// left, so its next norm values and next group stay at NarrativeReportData's
					// defaults.
					if(iteratorPrevious.hasNext())
	        		{
					  	
						// This is the adjacent map entry, not the next emitted row. If it will
						// itself be skipped for blank text, its norm values still appear as this
						// row's next values.
						Map.Entry<OrderNumber,AssessmentDimension> entryP = iteratorPrevious.next();
						// The not-missing rule matches the first-pass branch: empty means use the
						// values, zero means blank them, and a non-numeric value throws.
						if(entryP.getValue().getNotMissingValue().length() > 0)
						{
							
							double notMissingNext = Double.parseDouble(entryP.getValue().getNotMissingValue());
							
							if(notMissingNext == 0)
							{
								nrd.setNarrativeNextNormValue(""); 
								nrd.setNarrativeNextNormMaxValue("");
							} else {
								nrd.setNarrativeNextNormValue(entryP.getValue().getNarrativeNormValue()); 
								nrd.setNarrativeNextNormMaxValue(entryP.getValue().getNarrativeMaxNormValue());
							}
						} else {
							nrd.setNarrativeNextNormValue(entryP.getValue().getNarrativeNormValue()); 
							nrd.setNarrativeNextNormMaxValue(entryP.getValue().getNarrativeMaxNormValue());
						}
						
						nrd.setNextDimensionGroup(entryP.getValue().getGroup());
	        		}
				}
	        } else {
	        	/* empty the value list, when only one dimension is used */
	        	nrd.setNarrativeNextNormValue(""); 
	        	nrd.setNarrativeNextNormMaxValue("");
	        	nrd.setNextDimensionGroup("");
	        }
	        
			// Rows are appended to the shared field, so repeated calls accumulate rows instead of
			// replacing them.
			narrativeReportData.add(nrd);
		}	

		// The field itself is returned, so changes the caller makes to this list are seen by
		// getNarrativeReportData.
		return this.narrativeReportData;
	}

	public ArrayList<NarrativeReportData> getNarrativeReportData() {
		// Returns the same list object that createOutputArrayList fills.
		return narrativeReportData;
	}
	
	public void setNarrativeReportData(ArrayList<NarrativeReportData> dataOutputArray) {
		// This swaps in the given list by reference, and any later createOutputArrayList call
		// appends to that list.
		narrativeReportData = dataOutputArray;
	}
	
	
	/* keep the look-ahead iterator one entry ahead when a row is skipped */
	private boolean advanceLookAhead(Iterator<Map.Entry<OrderNumber, AssessmentDimension>> lookAhead, boolean first)
	{
		// Before any row has been emitted, the look-ahead still sits before the current entry, so
		// the first call moves it twice, as the first-pass branch would. For entries A, B and C
		// with A skipped, it consumes A and B, and row B then reads C as its next entry.
		if(!first && lookAhead.hasNext())
		{
			lookAhead.next();
		}
		// Both steps check hasNext, so a skip near the end of the map never runs the iterator past
		// its last entry.
		if(lookAhead.hasNext())
		{
			lookAhead.next();
		}
		// This always returns true, which moves createOutputArrayList to single-step mode after
		// any skip.
		return true;
	}
	
	/* replace placeholder text */
	private String checkAndReplace(String inputNarrativeData)
	{
		/* check if first or lastname contain replacement data */
		if(firstName.length() > 0 || lastName.length() > 0)
		{
			// The display name is built from whichever parts are non-empty: a first name F and
			// last name L give "F L", and F alone gives "F".
			String endName = "";
			
			// This branch is only reached when at least one name is non-empty, so endName is never
			// left empty here.
			if(lastName.length() == 0)
			{
				endName = firstName;
			} else if(firstName.length() == 0) {
				endName = lastName;
			} else {
				endName = firstName + " " + lastName;
			}
			
		    /* replace every pronoun in the String with the name */
		    String[] pronounArray = getPronounArray();
		    
		    /* enrich that with the lowercase version of the pronouns aka Er -> er */
		    for(int i = 0; i < pronounArray.length; i++)
		    {
		    	
		    	// The bracketed form is matched, so a placeholder such as "[Er]" cannot match
		    	// inside "[Ihr]". Every pronoun placeholder becomes the same name.
		    	inputNarrativeData 	= inputNarrativeData.replace("[" + pronounArray[i] + "]", endName);
		    	// The lower-case forms are handled as well, so "[er]" and "[ihr]" are replaced
		    	// too, but all-caps forms such as "[ER]" are left as written.
		    	inputNarrativeData 	= inputNarrativeData.replace("[" + pronounArray[i].toLowerCase() + "]", endName);
		    }
		    
		} else {
			// Without a name, every square bracket in the text is removed, so "[Er] ist" becomes
			// "Er ist". This also changes any brackets that are not placeholders.
			inputNarrativeData = inputNarrativeData.replace("[", "");
			inputNarrativeData = inputNarrativeData.replace("]", "");
		}
		
		// The text is returned with any replacements applied. With a name present, brackets that
		// are not listed placeholders stay in the text.
		return inputNarrativeData;
	}
	
	
	/* get the array with the pronouns to replace/remove */
	private String[] getPronounArray()
	{
		
		// These are the placeholder words checkAndReplace looks for, without brackets. The list
		// order does not matter because each bracketed token is distinct. A new array is built on
		// every call.
		String[] test = {"Er","Ihm", "Sie", "Ihr"};
		
		return test;
	}
	
	/* get the dimensions in the correct order for the assessmentFormIds provided */
	private List<NarrativeDimension> reorderDimensionList(String assessmentFormId)
	{
		// Any form id not matched below returns this empty list. In each table a group head, whose
		// name equals its group, is followed by its sub-dimensions, and groups never interleave.
		List<NarrativeDimension> narrativeDimensionsList = new ArrayList<NarrativeDimension>();
		
		/*get the dimension order needed for the assessment form id */
		/* only needed for the JTCI, thus the narrowed above check for the JTCI */
		if(assessmentFormId.equals("jtci12-18r"))
		{		
		      // The jtci12-18r table has 35 entries: five groups of five, KO with six and ST with
		      // four. An entry's position plus one becomes its OrderNumber.
		      NarrativeDimension dim1 = new NarrativeDimension();
		      // The name has to match the dimension id character for character once underscores
		      // become spaces, including umlauts and slashes; otherwise the dimension is dropped
		      // from the output.
		      dim1.name = "NV - Neugierverhalten/Verhaltensaktivierung";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV1 - Explorative Erregbarkeit";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV2 - Impulsivität";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV3 - Extravaganz";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV4 - Regellosigkeit";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      
		      /* SV */
		      dim1 = new NarrativeDimension();
		      // SV starts a new group at position six, so the NV run before it is closed and
		      // aggregated before SV's head is emitted.
		      dim1.name = "SV - Schadensvermeidung/Verhaltenshemmung";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV1 - Zukunftssorgen";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV2 - Angst vor Ungewissem";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV3 - Schüchternheit";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV4 - Ermüdbarkeit";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      /* BA */
		      dim1 = new NarrativeDimension();
		      // The BA group heads positions eleven to fifteen of this table.
		      dim1.name = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA1 - Empfindsamkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA2 - Emotionale Offenheit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA3 - Bindung";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA4 - Abhängigkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      /* BV */
		      dim1 = new NarrativeDimension();
		      // The BV group occupies positions sixteen to twenty.
		      dim1.name = "BV - Beharrungsvermögen";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV1 - Arbeitseifer";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV2 - Hart arbeitend";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV3 - Ehrgeiz";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV4 - Perfektionismus";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      /* SL */
		      dim1 = new NarrativeDimension();
		      // The SL group occupies positions twenty-one to twenty-five.
		      dim1.name = "SL - Selbstlenkungsfähigkeit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL1 - Verantwortlichkeit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL2 - Zielbewusstheit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL3 - Einfallsreichtum";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL4 - Selbstakzeptanz";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      /* KO */
		      dim1 = new NarrativeDimension();
		      // KO has five sub-dimensions, so its aggregated text combines five texts, stored
		      // under the key of KO5.
		      dim1.name = "KO - Kooperativität";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO1 - Soziale Akzeptanz";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO2 - Einfühlungsvermögen/Empathie";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO3 - Hilfsbereitschaft";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO4 - Mitleid";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO5 - Gewissen";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      /* ST */
		      dim1 = new NarrativeDimension();
		      // In this table ST has three sub-dimensions and ends at position thirty-five.
		      dim1.name = "ST - Selbsttranszendenz";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "ST1 - Selbstvergessenheit";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);	
		      

		      dim1 = new NarrativeDimension();
		      dim1.name = "ST2 - Transpersonale Identifikation";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "ST3 - Spiritualität";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
		      
		} else if(assessmentFormId.equals("jtci7-11r")) {
			
			// The jtci7-11r table has 34 entries. It matches the jtci12-18r table through KO, and
			// its ST group differs in both members and size.
			NarrativeDimension dim1 = new NarrativeDimension();
		      dim1.name = "NV - Neugierverhalten/Verhaltensaktivierung";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV1 - Explorative Erregbarkeit";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV2 - Impulsivität";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV3 - Extravaganz";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV4 - Regellosigkeit";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      /* SV */
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV - Schadensvermeidung/Verhaltenshemmung";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV1 - Zukunftssorgen";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV2 - Angst vor Ungewissem";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV3 - Schüchternheit";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV4 - Ermüdbarkeit";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      /* BA */
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA1 - Empfindsamkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA2 - Emotionale Offenheit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA3 - Bindung";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA4 - Abhängigkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      /* BV */
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV - Beharrungsvermögen";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV1 - Arbeitseifer";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV2 - Hart arbeitend";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV3 - Ehrgeiz";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV4 - Perfektionismus";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      /* SL */
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL - Selbstlenkungsfähigkeit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL1 - Verantwortlichkeit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL2 - Zielbewusstheit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL3 - Einfallsreichtum";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL4 - Selbstakzeptanz";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      /* KO */
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO - Kooperativität";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO1 - Soziale Akzeptanz";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO2 - Einfühlungsvermögen/Empathie";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO3 - Hilfsbereitschaft";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO4 - Mitleid";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO5 - Gewissen";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      /* ST */
		      dim1 = new NarrativeDimension();
		      dim1.name = "ST - Selbsttranszendenz";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      // In this table ST has two sub-dimensions, so the ST group ends at position
		      // thirty-four.
		      dim1.name = "ST1 - Fantasie";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);	
		      

		      dim1 = new NarrativeDimension();
		      dim1.name = "ST2 - Spiritualität";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
			
		} else if(assessmentFormId.equals("jtci3-6r")) {
			
			// The jtci3-6r table has 26 entries. Its BA, BV, SL and KO groups are shorter, and
			// several sub-dimension names combine two labels joined by a slash.
			NarrativeDimension dim1 = new NarrativeDimension();
		      dim1.name = "NV - Neugierverhalten/Verhaltensaktivierung";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV1 - Explorative Erregbarkeit";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV2 - Impulsivität";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV3 - Extravaganz";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "NV4 - Regellosigkeit";
		      dim1.group = "NV - Neugierverhalten/Verhaltensaktivierung";
		      narrativeDimensionsList.add(dim1);
		      
		      /* SV */
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV - Schadensvermeidung/Verhaltenshemmung";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV1 - Zukunftssorgen";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV2 - Angst vor Ungewissem";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV3 - Schüchternheit";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SV4 - Ermüdbarkeit";
		      dim1.group = "SV - Schadensvermeidung/Verhaltenshemmung";
		      narrativeDimensionsList.add(dim1);
		      
		      /* BA */
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA1 - Empfindsamkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      // A combined name such as this one matches only an id with the same slash-joined
		      // text, once underscores become spaces.
		      dim1.name = "BA2 - Bindung/Emotionale Offenheit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BA3 - Abhängigkeit";
		      dim1.group = "BA - Belohnungsabhängigkeit/Soziale Ansprechbarkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      /* BV */
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV - Beharrungsvermögen";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      // The BV group here has two sub-dimensions, so its aggregated text joins two texts
		      // under the key of BV2.
		      dim1.name = "BV1 - Beständigkeit";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "BV2 - Perfektionismus/Ehrgeiz";
		      dim1.group = "BV - Beharrungsvermögen";
		      narrativeDimensionsList.add(dim1);
		      
		      
		      /* SL */
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL - Selbstlenkungsfähigkeit";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      // The SL group here also has two sub-dimensions, the first of them a combined name.
		      dim1.name = "SL1 - Zielbewusstheit/Einfallsreichtum";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "SL2 - Selbstakzeptanz";
		      dim1.group = "SL - Selbstlenkungsfähigkeit";
		      narrativeDimensionsList.add(dim1);

		      
		      /* KO */
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO - Kooperativität";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO1 - Soziale Akzeptanz";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "KO2 - Einfühlungsvermögen/Empathie";
		      dim1.group = "KO - Kooperativität";
		      narrativeDimensionsList.add(dim1);
		      
		      /* ST */
		      dim1 = new NarrativeDimension();
		      dim1.name = "ST - Selbsttranszendenz";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "ST1 - Fantasie";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);	
		      
		      dim1 = new NarrativeDimension();
		      dim1.name = "ST2 - Spiritualität";
		      dim1.group = "ST - Selbsttranszendenz";
		      narrativeDimensionsList.add(dim1);
			
		}
		
		// The list is returned in insertion order, and the constructors turn each index into a
		// one-based OrderNumber.
		return narrativeDimensionsList;
	}
} // end of class NarrativeReportDataList
