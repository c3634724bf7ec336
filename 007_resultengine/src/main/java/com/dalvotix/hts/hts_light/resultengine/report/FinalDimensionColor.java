/*
 * Copies colors from the report configuration onto the data rows of each report section, changing
 * the objects held in the ReportDataContainer in place. setDimesnionColors runs four passes:
 * narrative rows, profile diagram rows, characteristics overview rows, and then restructured
 * NEOPIR narrative data. That last pass copies colors from the characteristics overview rows, so
 * it must run after them. Within each pass, configured group colors are applied first and
 * per-dimension colors second, so a dimension color overrides its group's color. createGroupColors
 * pairs group colors with groups by position, always taking the group order from the
 * characteristics overview rows.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.IRestructuredNarrativeData;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.NEOPIRNarrativeData;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.NEOPIRNarrativeDataSet;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.CharacteristicsOverviewDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.NarrativeReportDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ProfileDiagramDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.CharacteristicsOverviewData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.NarrativeReportData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ProfileDiagramData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionColor;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionColors;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionGroupColor;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionGroupColors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FinalDimensionColor {

	/**
	 * The call order matters: setNarrativeRestructuredColors reads the dimension colors that
	 * setCharacteristicsOverviewColors has just written, so calling it earlier would copy colors
	 * that the configuration has not yet replaced.
	 */
	public void setDimesnionColors(ReportDataContainer reportDataContainer) {
		
		setNarrativeColors(reportDataContainer);
		setProfileDiagramColors(reportDataContainer);
		setCharacteristicsOverviewColors(reportDataContainer);
		setNarrativeRestructuredColors(reportDataContainer);

	}

	/**
	 * Scans every report data object and hands each NEOPIRNarrativeDataSet value to
	 * setNarrativeNeopirColors; other values are skipped, and several such sets are each handled
	 * in turn.
	 */
	private void setNarrativeRestructuredColors(ReportDataContainer reportDataContainer) {
		
		Iterator<Map.Entry<String, Object>> iter = reportDataContainer.getReportDataObjects().entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			if(entry.getValue() instanceof NEOPIRNarrativeDataSet)  {
				setNarrativeNeopirColors(reportDataContainer, entry);
			}
		}
		
	}

	/**
	 * Copies each characteristics overview row's color onto every NEOPIRNarrativeData entry with
	 * the same dimension id; entries of other IRestructuredNarrativeData types are left untouched.
	 * If two overview rows share a dimension id, the later row's color is the one that remains.
	 * The characteristics overview list must be present in the container.
	 */
	private void setNarrativeNeopirColors(ReportDataContainer reportDataContainer, Map.Entry<String, Object> entry) {
		
		CharacteristicsOverviewDataList characteristicsOverviewDataList = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects()
				.get(ReportDataContainer.ReportDataContainerEnum.CharacteristicsOverviewDataList.toString());
		
		NEOPIRNarrativeDataSet neopirNarrativeDataSet = (NEOPIRNarrativeDataSet) entry.getValue();
		
		for (CharacteristicsOverviewData characteristicsOverviewData : characteristicsOverviewDataList.getCharacteristicsOverviewData()) {
			for(IRestructuredNarrativeData iRestructuredNarrativeData :  neopirNarrativeDataSet.getRestructuredNarrativeDataList()) {
				if(iRestructuredNarrativeData instanceof NEOPIRNarrativeData)
				{
					NEOPIRNarrativeData neopirNarrativeData = (NEOPIRNarrativeData) iRestructuredNarrativeData;
					if(characteristicsOverviewData.getDimensionId().equals(neopirNarrativeData.getDimensionId())) {
						neopirNarrativeData.setDimensionColor(characteristicsOverviewData.getDimensionColor());
					}
				}
			}
		}
		
	}

	/**
	 * Colors the characteristics overview rows in two steps. Rows whose group got a color from
	 * createGroupColors receive that color, converted to a DimensionColor. Then rows whose
	 * dimension id appears in the configured dimension colors receive that entry, replacing any
	 * group color. Either step is skipped when its configuration is null or its list is empty.
	 */
	private void setCharacteristicsOverviewColors(ReportDataContainer reportDataContainer) {
		
		DimensionGroupColors dimensionGroupColors = new DimensionGroupColors();
		
		if((dimensionGroupColors = reportDataContainer.getReportConfiguration().getGeneralConfiguration().getDimensionGroupColors()) != null
				&& dimensionGroupColors.getDimensionGroupColorList().size() > 0) {
			
			Map<String, DimensionGroupColor> narrativeGroupColor = createGroupColors(reportDataContainer, dimensionGroupColors);
			
			CharacteristicsOverviewDataList characteristicsOverviewDataList = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.CharacteristicsOverviewDataList.toString());
			
			for(CharacteristicsOverviewData characteristicsOverviewData :  characteristicsOverviewDataList.getCharacteristicsOverviewData()) {
				
				// A group beyond the configured colors has no map entry, so its row keeps its
				// current color.
				if(narrativeGroupColor.containsKey(characteristicsOverviewData.getDimensionGroup())) {
					characteristicsOverviewData.setDimensionColor(dimensionColorConverter(narrativeGroupColor.get(characteristicsOverviewData.getDimensionGroup())));
				}
				
			}
		}
		
		DimensionColors dimensionColors = new DimensionColors();
		
		if((dimensionColors = reportDataContainer.getReportConfiguration().getGeneralConfiguration().getDimensionColors()) != null 
				&& dimensionColors.getDimensionColorList().size() > 0) {
			
			Map<String, DimensionColor> dimensionColorMap = new HashMap<String, DimensionColor>();
			
			// If the configuration lists a dimension id twice, the later entry replaces the
			// earlier one in the map and wins.
			for(DimensionColor dimensionColor : dimensionColors.getDimensionColorList()) {
				dimensionColorMap.put(dimensionColor.getDimensionId(), dimensionColor);
			}
			
			CharacteristicsOverviewDataList characteristicsOverviewDataList = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.CharacteristicsOverviewDataList.toString());
			
			for(CharacteristicsOverviewData characteristicsOverviewData :  characteristicsOverviewDataList.getCharacteristicsOverviewData()) {
			
				if(dimensionColorMap.containsKey(characteristicsOverviewData.getDimensionId())) {
					characteristicsOverviewData.setDimensionColor(dimensionColorMap.get(characteristicsOverviewData.getDimensionId()));
				}
				
			}
			
		}	
		
	}
	
	
	/**
	 * Uses the same two-step scheme as the characteristics overview, applied to profile diagram
	 * rows: group colors first, then per-dimension colors on top. Because the group pairing is
	 * built from the characteristics overview groups, a profile diagram group that never occurs
	 * there gets no group color.
	 */
	private void setProfileDiagramColors(ReportDataContainer reportDataContainer) {
		
		DimensionGroupColors dimensionGroupColors = new DimensionGroupColors();
		
		if((dimensionGroupColors = reportDataContainer.getReportConfiguration().getGeneralConfiguration().getDimensionGroupColors()) != null
				&& dimensionGroupColors.getDimensionGroupColorList().size() > 0) {
			
			Map<String, DimensionGroupColor> narrativeGroupColor = createGroupColors(reportDataContainer, dimensionGroupColors);
			
			ProfileDiagramDataList profileDiagramDataList = (ProfileDiagramDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.ProfileDiagramDataList.toString());
			
			for(ProfileDiagramData profileDiagramData :  profileDiagramDataList.getProfileDiagramData()) {
				
				if(narrativeGroupColor.containsKey(profileDiagramData.getDimensionGroup())) {
					profileDiagramData.setDimensionColor(dimensionColorConverter(narrativeGroupColor.get(profileDiagramData.getDimensionGroup())));
				}
				
			}
		}
		
		DimensionColors dimensionColors = new DimensionColors();
		
		if((dimensionColors = reportDataContainer.getReportConfiguration().getGeneralConfiguration().getDimensionColors()) != null 
				&& dimensionColors.getDimensionColorList().size() > 0) {
			
			Map<String, DimensionColor> dimensionColorMap = new HashMap<String, DimensionColor>();
			
			for(DimensionColor dimensionColor : dimensionColors.getDimensionColorList()) {
				dimensionColorMap.put(dimensionColor.getDimensionId(), dimensionColor);
			}
				
			ProfileDiagramDataList profileDiagramDataList = (ProfileDiagramDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.ProfileDiagramDataList.toString());
			
			for(ProfileDiagramData profileDiagramData :  profileDiagramDataList.getProfileDiagramData()) {
				if(dimensionColorMap.containsKey(profileDiagramData.getDimensionId())) {
					profileDiagramData.setDimensionColor(dimensionColorMap.get(profileDiagramData.getDimensionId()));
				}
			}
			
		}
	}
	
	/**
	 * Narrative rows are colored only when the assessment is flagged as a narrative report and the
	 * container holds a NarrativeReportDataList; otherwise both steps are skipped. Group colors
	 * come first, and per-dimension colors then replace them for matching dimension ids.
	 */
	private void setNarrativeColors(ReportDataContainer reportDataContainer) {
		
		DimensionGroupColors dimensionGroupColors = new DimensionGroupColors();
		
		if(reportDataContainer.getAssessmentMeta().isNarrativeReport() &&
				(dimensionGroupColors = reportDataContainer.getReportConfiguration().getGeneralConfiguration().getDimensionGroupColors()) != null
				&& dimensionGroupColors.getDimensionGroupColorList().size() > 0 && 
				(NarrativeReportDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.NarrativeReportDataList.toString()) != null) {
			
			Map<String, DimensionGroupColor> narrativeGroupColor = createGroupColors(reportDataContainer, dimensionGroupColors);
			
			NarrativeReportDataList narrativeReportDataList = (NarrativeReportDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.NarrativeReportDataList.toString());
			
			for(NarrativeReportData narrativeReportData :  narrativeReportDataList.getNarrativeReportData()) {
				
				if(narrativeGroupColor.containsKey(narrativeReportData.getDimensionGroup())) {
					narrativeReportData.setDimensionColor(dimensionColorConverter(narrativeGroupColor.get(narrativeReportData.getDimensionGroup())));
				}
				
			}
		}
		
		DimensionColors dimensionColors = new DimensionColors();
		
		if(reportDataContainer.getAssessmentMeta().isNarrativeReport() && 
				(dimensionColors = reportDataContainer.getReportConfiguration().getGeneralConfiguration().getDimensionColors()) != null 
				&& dimensionColors.getDimensionColorList().size() > 0 &&
				(NarrativeReportDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.NarrativeReportDataList.toString()) != null) {
			
			Map<String, DimensionColor> dimensionColorMap = new HashMap<String, DimensionColor>();
			
			for(DimensionColor dimensionColor : dimensionColors.getDimensionColorList()) {
				dimensionColorMap.put(dimensionColor.getDimensionId(), dimensionColor);
			}
			
			NarrativeReportDataList narrativeReportDataList = (NarrativeReportDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.NarrativeReportDataList.toString());
			
			for(NarrativeReportData narrativeReportData :  narrativeReportDataList.getNarrativeReportData()) {
				
				if(dimensionColorMap.containsKey(narrativeReportData.getDimensionId())) {
					narrativeReportData.setDimensionColor(dimensionColorMap.get(narrativeReportData.getDimensionId()));
				}
				
			}
			
		}
		
	}

	/**
	 * Pairs configured group colors with dimension groups by position. The distinct groups are
	 * collected in order of first appearance among the characteristics overview rows, and the n-th
	 * configured color goes to the n-th group. For example, rows with groups A, B, A, C and two
	 * colors c1, c2 give A to c1 and B to c2, leaving C without a map entry; with four colors the
	 * fourth is ignored because there is no fourth group.
	 */
	private Map<String, DimensionGroupColor> createGroupColors(ReportDataContainer reportDataContainer, DimensionGroupColors dimensionGroupColors) {
		
		// The LinkedHashSet drops repeated groups while keeping first-appearance order, and that
		// order fixes which color each group gets.
		Set<String> dimensionGroups = new LinkedHashSet<String>();
		
		CharacteristicsOverviewDataList characteristicsOverviewDataList = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainer.ReportDataContainerEnum.CharacteristicsOverviewDataList.toString());
		
		for(CharacteristicsOverviewData characteristicsOverviewData : characteristicsOverviewDataList.getCharacteristicsOverviewData()) {
		
			dimensionGroups.add(characteristicsOverviewData.getDimensionGroup());
			
		}
		
		Map<String, DimensionGroupColor> narrativeGroupColor = new LinkedHashMap<String, DimensionGroupColor>();

		int counter = 0;

		String[] dimensionGroupArray = dimensionGroups.toArray(new String[0]);
		int dimensionGroupCount = dimensionGroupArray.length;

		for (DimensionGroupColor dimensionGroupColor : dimensionGroupColors.getDimensionGroupColorList()) {
			// A color whose index lies past the last group is skipped, but counter still advances
			// so it stays aligned with the configured list.
			if ((dimensionGroupCount - 1) >= counter) {
				narrativeGroupColor.put(dimensionGroupArray[counter], dimensionGroupColor);
			}
			counter++;
		}
		
		return narrativeGroupColor;
	}
	
	/**
	 * Builds a DimensionColor from the group color's primary color and its first, second and third
	 * secondary colors, in that order, so group colors can be set through the same
	 * setDimensionColor calls as dimension colors.
	 */
	private DimensionColor dimensionColorConverter(DimensionGroupColor dimensionGroupColor) {
		
		return new DimensionColor(dimensionGroupColor.getPrimaryColor(), dimensionGroupColor.getFirstSecondaryColor(), dimensionGroupColor.getSecondSecondaryColor(), dimensionGroupColor.getThirdSecondaryColor());
		
	}
	

}
