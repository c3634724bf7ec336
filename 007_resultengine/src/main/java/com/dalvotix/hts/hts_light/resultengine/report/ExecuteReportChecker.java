/*
 * Debug dump of report data. checkReportData prints chosen data lists from the container's report
 * data objects to standard output and then stops the JVM. The int picks one section: 1 response
 * distribution, 2 item evaluation, 3 profile diagram, 4 item evaluation pre, 5 item evaluation
 * post, 6 narrative, 7 characteristics overview. The value 99 prints all seven in that order. Each
 * section looks up its list by a fixed key and casts it to the type it expects.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.CharacteristicsOverviewDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IItemEvaluation;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IResponseDistribution;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.NarrativeReportDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ProfileDiagramDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.CharacteristicsOverviewData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemEvaluationData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.NarrativeReportData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ProfileDiagramData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ResponseDistributionData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;

/**
 * Holds no state; all of its work is done in the static checkReportData.
 */
public class ExecuteReportChecker {
	
	/**
	 * These are the map keys the sections look up in the container's report data objects, and each
	 * key is read by exactly one section.
	 */
	private static final String RESPONSE_DISTRIBUTION_OBJECT = "ResponseDistributionDataList";
	
	private static final String ITEM_EVALUATION_OBJECT = "ItemEvaluationDataList";
	private static final String PROFILE_DIAGRAM_OBJECT = "ProfileDiagramDataList";
	private static final String ITEM_EVALUATION_PRE_OBJECT = "ItemEvaluationDataListPre";
	private static final String ITEM_EVALUATION_POST_OBJECT = "ItemEvaluationDataListPost";
	private static final String NARRATIVE_REPORT_OBJECT = "NarrativeReportDataList";
	private static final String CHARACTERISTICSOVERVIEW_REPORT_OBJECT = "CharacteristicsOverviewDataList";

	/**
	 * The section tests are separate ifs, not an else chain, so 99 matches every one and they run
	 * top to bottom. For example, parameter 3 skips sections 1 and 2 and prints every
	 * ProfileDiagramData. It then skips sections 4 to 7, prints the two closing lines and exits.
	 */
	public static void checkReportData(ReportDataContainer reportDataContainer,int parameter) {
		
		if(parameter == 1 || parameter == 99) {
			
			
		// The cast assumes the stored object implements IResponseDistribution, and any other type
		// throws ClassCastException. If the lookup yields null, the loop below throws
		// NullPointerException.
		IResponseDistribution responseDistributionDataList = (IResponseDistribution) reportDataContainer.getReportDataObjects()
				.get(RESPONSE_DISTRIBUTION_OBJECT);
		
		// Prints four lines for each entry, with no separator line between entries, unlike
		// sections 2, 3, 6 and 7.
		for (ResponseDistributionData responseDistribution : responseDistributionDataList.getResponseDistributionList()) {
			System.out.println("RD subTestId: " + responseDistribution.getSubTestId());
			System.out.println("RD label: " + responseDistribution.getChoiceNumberLabel());
			System.out.println("RD choise: " + responseDistribution.getChoiceNumberLabel());
			System.out.println("RD responseDistribution: " + responseDistribution.getResponseDistribution());
		}
		}
		if(parameter == 2 || parameter == 99) {
			// Reads the main item evaluation list. Sections 4 and 5 read the pre and post lists
			// through the same IItemEvaluation interface and print fewer fields.
			IItemEvaluation itemEvaluationDataList = (IItemEvaluation) reportDataContainer.getReportDataObjects()
					.get(ITEM_EVALUATION_OBJECT);
			for (ItemEvaluationData itemResult : itemEvaluationDataList.getItemResultArray())
			{
				System.out.println("*************************************");
				System.out.println("IR id: " + itemResult.getId());
				System.out.println("IR nr: " + itemResult.getNr());
				System.out.println("IR promptText: " + itemResult.getPromptText());
				System.out.println("IR promptTextShort: " + itemResult.getPromptTextShort());
				
				System.out.println("IR promptText2: " + itemResult.getPromptText2());
				System.out.println("IR promptTextShort2: " + itemResult.getPromptTextShort2());
				
				System.out.println("IR duration: " + itemResult.getDuration());
				System.out.println("IR responseStringContainer: " + itemResult.getResponceStringContainer());
				
				System.out.println("IR raw position: " + itemResult.getRawPosition());
				System.out.println("IR raw position2: " + itemResult.getRawPosition2());
				
				System.out.println("IR short label: " + itemResult.getLabel());
				System.out.println("IR short short label: " + itemResult.getShortLabel());
				System.out.println("IR short display style: " + itemResult.getDisplayStyle());
	
		}
				
		}
		
		if(parameter == 3 || parameter == 99) {
		
			// The cast targets the concrete ProfileDiagramDataList class, not an interface, so the
			// stored object must be that class or a subclass of it.
			ProfileDiagramDataList dobj = (ProfileDiagramDataList) reportDataContainer.getReportDataObjects()
					.get(PROFILE_DIAGRAM_OBJECT);
			for (ProfileDiagramData doutput : dobj.getProfileDiagramData()) {
				System.out.println("*************************************");
				System.out.println("Dim sort nr: " + doutput.getDimensionSortNumber());
				System.out.println("Dim name: " + doutput.getDimensionName());
				System.out.println("Dim missing: " + doutput.getMissingValue());
				System.out.println("Dim desc: " + doutput.getDimensionDescription());
				System.out.println("Dim desc opp: " + doutput.getDimensionDescriptionOppositePole());
				System.out.println("Dim raw: " + doutput.getRawValue());
				System.out.println("Dim norm: " + doutput.getNormValue());
				System.out.println("Dim norm max: " + doutput.getNormMaxValue());
				
				System.out.println("Dim norm next: " + doutput.getNextNormValue());
				System.out.println("Dim norm max next: " + doutput.getNextNormMaxValue());
				
				System.out.println("Dim acc: " + doutput.getNormAccuracy());
				System.out.println("Dim cut off: " + doutput.getCutOffText());
			 	System.out.println("Dim group: " + doutput.getDimensionGroup());
			 	System.out.println("Dim next dim group: " + doutput.getNextDimensionGroup());
			 	System.out.println("Dim narrative: " + doutput.getNarrativeData());
			 	System.out.println("Dim narrative norm: " + doutput.getNarrativeNormValue());
			 	System.out.println("Dim standardization: " + doutput.getStandardization());
			 	System.out.println("Dim standardization: " + doutput.getDimensionColor());
			 	// Only the dimension color itself is checked for null. Its primary color and its
			 	// three secondary colors are dereferenced without checks, so any of them being
			 	// null throws NullPointerException.
			 	if(doutput.getDimensionColor() != null) {
					System.out.println("Dim standardization: " + doutput.getDimensionColor().getPrimaryColor().getColorHexValueHash());
					System.out.println("Dim standardization: " + doutput.getDimensionColor().getFirstSecondaryColor().getColorHexValueHash());
					System.out.println("Dim standardization: " + doutput.getDimensionColor().getSecondSecondaryColor().getColorHexValueHash());
					System.out.println("Dim standardization: " + doutput.getDimensionColor().getThirdSecondaryColor().getColorHexValueHash());
				}
			}
		}
		
		if(parameter == 4 || parameter == 99) {
			// Prints the number, prompt text, duration, response strings and getRawPosition, which
			// appears under both the choice label and the raw position label.
			IItemEvaluation itemEvaluationDataListPre = (IItemEvaluation) reportDataContainer.getReportDataObjects()
					.get(ITEM_EVALUATION_PRE_OBJECT);
			for (ItemEvaluationData itemResult : itemEvaluationDataListPre.getItemResultArray())
			{
				System.out.println("IRpre nr: " + itemResult.getNr());
				System.out.println("IRpre promptText: " + itemResult.getPromptText());
				System.out.println("IRpre choice: " + itemResult.getRawPosition());
				System.out.println("IRpre duration: " + itemResult.getDuration());
				System.out.println("IRpre responseStringContainer: " + itemResult.getResponceStringContainer());
				
				System.out.println("IRpre raw position: " + itemResult.getRawPosition());
			}
		}
		
		if(parameter == 5 || parameter == 99) {
			// Mirrors the pre section field for field, reading the post list and using the IRpost
			// prefix.
			IItemEvaluation itemEvaluationDataListPost = (IItemEvaluation) reportDataContainer.getReportDataObjects()
					.get(ITEM_EVALUATION_POST_OBJECT);
			for (ItemEvaluationData itemResult : itemEvaluationDataListPost.getItemResultArray())
			{
				System.out.println("IRpost nr: " + itemResult.getNr());
				System.out.println("IRpost promptText: " + itemResult.getPromptText());
				System.out.println("IRpost choice: " + itemResult.getRawPosition());
				System.out.println("IRpost duration: " + itemResult.getDuration());
				System.out.println("IRpost responseStringContainer: " + itemResult.getResponceStringContainer());
				
				System.out.println("IRpost raw position: " + itemResult.getRawPosition());
			}
		}
		
		if(parameter == 6 || parameter == 99) {
			// Besides the dimension fields, narrative entries print the second narrative text and
			// the narrative question dimension and section.
			NarrativeReportDataList dobj = (NarrativeReportDataList) reportDataContainer.getReportDataObjects()
					.get(NARRATIVE_REPORT_OBJECT);
			for (NarrativeReportData doutput : dobj.getNarrativeReportData()) {
				System.out.println("*************************************");
				System.out.println("Dim sort nr: " + doutput.getDimensionSortNumber());
				System.out.println("Dim name: " + doutput.getDimensionName());
				System.out.println("Dim missing: " + doutput.getMissingValue());
				System.out.println("Dim desc: " + doutput.getDimensionDescription());
				System.out.println("Dim desc opp: " + doutput.getDimensionDescriptionOppositePole());
				System.out.println("Dim raw: " + doutput.getRawValue());
				System.out.println("Dim norm: " + doutput.getNormValue());
				System.out.println("Dim acc: " + doutput.getNormAccuracy());
				System.out.println("Dim cut off: " + doutput.getCutOffText());
				System.out.println("Dim group: " + doutput.getDimensionGroup());
				System.out.println("Dim narrative: " + doutput.getNarrativeData());
				System.out.println("Dim narrative2: " + doutput.getNarrativeData2());
				System.out.println("Dim narrative norm: " + doutput.getNarrativeNormValue());
				System.out.println("Dim standardization: " + doutput.getStandardization());
				System.out.println("narrative question dimension: " + doutput.getNarrativeQuestionDimension());
				System.out.println("narrative question section: " + doutput.getNarrativeQuestionSection());
			}
		}
		
		if(parameter == 7 || parameter == 99) {
			// Prints the norm max value but none of the narrative or color fields that the profile
			// diagram section prints.
			CharacteristicsOverviewDataList dobj = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects()
					.get(CHARACTERISTICSOVERVIEW_REPORT_OBJECT);
			for (CharacteristicsOverviewData doutput : dobj.getCharacteristicsOverviewData()) {
				System.out.println("*************************************");
				System.out.println("characteristicsOverviewDataList sort nr: " + doutput.getDimensionSortNumber());
				System.out.println("characteristicsOverviewDataList name: " + doutput.getDimensionName());
				System.out.println("characteristicsOverviewDataList missing: " + doutput.getMissingValue());
				System.out.println("characteristicsOverviewDataList desc: " + doutput.getDimensionDescription());
				System.out.println("characteristicsOverviewDataList desc opp: " + doutput.getDimensionDescriptionOppositePole());
				System.out.println("characteristicsOverviewDataList raw: " + doutput.getRawValue());
				System.out.println("characteristicsOverviewDataList norm: " + doutput.getNormValue());
				System.out.println("characteristicsOverviewDataList norm max: " + doutput.getNormMaxValue());
				System.out.println("characteristicsOverviewDataList acc: " + doutput.getNormAccuracy());
				System.out.println("characteristicsOverviewDataList cut off: " + doutput.getCutOffText());
				System.out.println("characteristicsOverviewDataList group: " + doutput.getDimensionGroup());
				System.out.println("characteristicsOverviewDataList standardization: " + doutput.getStandardization());
			}
		}
		// These closing lines print for any parameter value, even one that matches no section. For
		// example, 0 prints only these two lines before exiting.
		System.out.println("ExecuteReport.checkReportData()");
		System.out.println("SYSTEM EXIT: BYE BYE!!!");
		// Ends the whole process with status 0 after printing, so code after a call to
		// checkReportData never runs.
		System.exit(0);
		
	}

}
