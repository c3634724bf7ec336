/*
 * Derives display settings for each report section from the evaluated result data and an optional
 * report configuration. The constructor scans the profile diagram rows and collects several facts:
 * polarity, missing values, norm accuracy, the number of norm values, description alignment, the
 * widest raw value and whether more than one dimension group exists. It then checks the
 * characteristics overview lists for missing values and the item evaluation lists for missing
 * answers. When a configuration is given, it applies sizes, page breaks, the library name, group
 * colors and visibility overrides. Without one, only the data-derived settings apply. Every
 * section object is stored at the end so the getters can return it.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.CharacteristicsOverviewDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ItemEvaluationDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ProfileDiagramDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.CharacteristicsOverviewData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemEvaluationData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemPromptAndScore;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ProfileDiagramData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer.ReportDataContainerEnum;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionGroupColors;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ReportConfiguration;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ItemEvaluationProperties.ResonseNumberEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ProfileDiagramProperties.NormAccuracyEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ProfileDiagramProperties.ProfileDiagramInverseEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ProfileDiagramProperties.ProfileDiagramPolarityEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportProperties {
	/**
	 * Appended to the configured library name to build extraRPTLibrary, so a name "base" becomes
	 * "base.rptlibrary".
	 */
	private static final String RPT_LIBRARY_SUFFIX = ".rptlibrary";
	/**
	 * The constructor never assigns this field or extraSectionPropreties, so both stay null unless
	 * a caller uses their setters.
	 */
	private DefaultSectionEnum defaultSectionPropreties;
	private HashMap<String, SectionProperties> extraSectionPropreties;
	private TitlePageProperties titlePageProperties;
	private FirstPageProperties firstPageProperties;

	private NarrativeReportProperties narrativeReport;
	private ProfileDiagramProperties profileDiagramProperties;
	private CharacteristicsOverviewProperties characteristicsOverviewProperties;
	private ItemEvaluationProperties itemEvaluationProperties;
	private ResponceDistributionProperties responceDistributionProperties;
	private AdditionalInformationProperties additionalInformationProperties;

	private String extraRPTLibrary;
	/**
	 * Shared between the constructor loop and getMissingFromCharacteristicsOverview, which scans
	 * further only while this is still NO; within the class, only setMissings can turn YES back to
	 * NO.
	 */
	private MissingsEnum missings = MissingsEnum.NO;
	/**
	 * Stays null unless a configuration is given whose dimension group color list has at least one
	 * entry.
	 */
	private DimensionGroupColors dimensionGroupColors;
	private static final Logger logger = LoggerFactory.getLogger(ReportProperties.class);

	/**
	 * The container must hold a ProfileDiagramDataList under that enum's name, because it is cast
	 * and iterated without a null check; reportConfiguration may be null.
	 */
	public ReportProperties(ReportDataContainer reportDataContainer, ReportConfiguration reportConfiguration) {

		Iterator<ProfileDiagramData> it = null;
		ProfileDiagramData doutput = null;

		ProfileDiagramPolarityEnum profileDiagramPolarity = ProfileDiagramPolarityEnum.ONE;
		ProfileDiagramDataList pdd = null;
		DimensionGroupsEnum dimensionGroups = DimensionGroupsEnum.NO;
		ProfileDiagramInverseEnum inverse = ProfileDiagramInverseEnum.NO;
		NormAccuracyEnum normAccuracy = NormAccuracyEnum.NO;
		NormValueCountEnum normValueCount = NormValueCountEnum.ONE;
		boolean descriptionFound = false;
		// Tracks the length of the longest untrimmed raw value across all profile rows, for
		// example 4 for raw values "12" and "1234".
		int maxRawDimensionLength = 0;
		// Key and value are both the group name and only the key count is read, so this counts
		// distinct group names.
		HashMap<String, String> hpDimensionGroup = new HashMap<String, String>();

		pdd = (ProfileDiagramDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainerEnum.ProfileDiagramDataList.toString());
		it = pdd.getProfileDiagramData().iterator();
		// Each row can only switch a flag on, never off, so a single qualifying row decides each
		// flag for the whole diagram.
		while (it.hasNext()) {
			doutput = it.next();
			hpDimensionGroup.put(doutput.getDimensionGroup(), doutput.getDimensionGroup());
			// Any row with an opposite-pole description makes the whole diagram two-sided.
			if (doutput.getDimensionDescriptionOppositePole().length() > 0) {
				profileDiagramPolarity = ProfileDiagramPolarityEnum.TWO;
			}
			// A missing value counts only when it is non-empty and not exactly "0": "0" is ignored
			// and "2" sets YES, while " 0" also counts because the value is not trimmed.
			if ((doutput.getMissingValue().length() > 0) && !(doutput.getMissingValue().equals("0"))) {
				missings = MissingsEnum.YES;
			}
			if (doutput.getNormAccuracy().trim().length() > 0) {
				normAccuracy = NormAccuracyEnum.YES;
			}
			// Two norm values are shown as soon as one row has a trimmed maximum that differs from
			// its norm value: norm "45" with max "55" gives TWO, while max "45" or a blank max
			// changes nothing.
			if ((doutput.getNormMaxValue().trim().length() > 0) && !doutput.getNormMaxValue().trim().equals(doutput.getNormValue().trim())) {
				normValueCount = NormValueCountEnum.TWO;
			}

			if (doutput.getDimensionDescription().trim().length() > 0) {
				descriptionFound = true;
			}

			if (doutput.getRawValue().length() > maxRawDimensionLength) {
				maxRawDimensionLength = doutput.getRawValue().length();
			}
		}

		// Runs after the loop so that it sees missings already set by a profile row and skips its
		// own scans in that case.
		getMissingFromCharacteristicsOverview(reportDataContainer);

		// Only two or more distinct group names enable group display; a single group or an empty
		// list keeps NO.
		if (hpDimensionGroup.size() > 1) {
			dimensionGroups = DimensionGroupsEnum.YES;
		}

		NarrativeReportProperties narrativeReportProperties = new NarrativeReportProperties();
		ProfileDiagramProperties profileDiagramProperties = new ProfileDiagramProperties();
		profileDiagramProperties.setPolarity(profileDiagramPolarity);
		profileDiagramProperties.setMissings(missings);
		profileDiagramProperties.setDimensionGroups(dimensionGroups);
		profileDiagramProperties.setNormAccuracy(normAccuracy);
		profileDiagramProperties.setNormValueCount(normValueCount);

		// Middle alignment is forced only when no row has a non-blank description; otherwise
		// ProfileDiagramProperties keeps its own default.
		if (!descriptionFound) {
			profileDiagramProperties.setDescriptionValign(ValignEnum.MIDDLE);
		}

		CharacteristicsOverviewProperties characteristicsOverviewProperties = new CharacteristicsOverviewProperties();
		characteristicsOverviewProperties.setMissings(missings);
		characteristicsOverviewProperties.setDimensionGroups(dimensionGroups);
		ItemEvaluationProperties itemEvaluationProperties = new ItemEvaluationProperties();
		itemEvaluationProperties.setResponseNumber(ResonseNumberEnum.ONE);
		// True when any item evaluation list has a prompt with text but no raw position and no
		// response; see getMissingTextFlag.
		itemEvaluationProperties.setMissingTextFlag(getMissingTextFlag(reportDataContainer));
		ResponceDistributionProperties responceDistributionProperties = new ResponceDistributionProperties();

		TitlePageProperties titlePageProperties = new TitlePageProperties();
		FirstPageProperties firstPageProperties = new FirstPageProperties();

		AdditionalInformationProperties additionalInformationProperties = new AdditionalInformationProperties();

		// Everything in this block depends on the configuration, so without one the title and
		// first pages get no configuration and inverse, sizes, page breaks and visibility
		// overrides keep the section defaults.
		if (reportConfiguration != null) {
			titlePageProperties.setTitlePageConfiguration(reportConfiguration.getTitlePageConfiguration());
			firstPageProperties.setFirstPageConfiguration(reportConfiguration.getFirstPageConfiguration());
			// the raw value width is only set for raw values longer than three characters
			maxRawDimensionLength = maxRawDimensionLength - 3;
			// For example, a longest raw value of "12345" leaves 2, which is used as the width,
			// while a length of 3 or less leaves 0 or less and keeps the default.
			if (maxRawDimensionLength > 0) {
				profileDiagramProperties.setRawValueWidth(maxRawDimensionLength);
			}

			// Only the exact lowercase string "true" inverts the scale; "TRUE" or any other value
			// leaves NO.
			if ((reportConfiguration.getProfileDiagramConfiguration().getInvertScaleValues().equals("true"))) {
				inverse = ProfileDiagramInverseEnum.YES;
			}
			// Set unconditionally inside the configuration block, so NO here replaces whatever
			// default ProfileDiagramProperties had.
			profileDiagramProperties.setInverse(inverse);
			// A null or empty library name leaves extraRPTLibrary null; otherwise the suffix is
			// added here and not in the setter.
			if ((reportConfiguration.getGeneralConfiguration().getRtplibrary() != null) && (reportConfiguration.getGeneralConfiguration().getRtplibrary().length() > 0)) {
				setExtraRPTLibrary(reportConfiguration.getGeneralConfiguration().getRtplibrary() + RPT_LIBRARY_SUFFIX);
			}

			// Sizes of zero or less are treated as unset and keep the ProfileDiagramProperties
			// defaults; the same holds for both cell widths below.
			if ((reportConfiguration.getProfileDiagramConfiguration().getTableDetailHeight() > 0) ) {
				profileDiagramProperties.setRowHeight(reportConfiguration.getProfileDiagramConfiguration().getTableDetailHeight());
			}
			if ((reportConfiguration.getProfileDiagramConfiguration().getTableDetailDefinitionCellWidth() > 0)) {
				profileDiagramProperties.setDefinitionCellWidth(reportConfiguration.getProfileDiagramConfiguration().getTableDetailDefinitionCellWidth());
			}
			if ((reportConfiguration.getProfileDiagramConfiguration().getTableDetailDefinitionOppositeCellWidth() > 0)) {
				profileDiagramProperties.setDefinitionOppositeCellWidth(reportConfiguration.getProfileDiagramConfiguration().getTableDetailDefinitionOppositeCellWidth());
			}
			// "true" breaks the page before every group except the first, "false" selects AUTO,
			// and any other string leaves the break mode untouched.
			if (reportConfiguration.getProfileDiagramConfiguration().getGroupNewPage() != null) {
				String dimesnionGroupPageBreak = reportConfiguration.getProfileDiagramConfiguration().getGroupNewPage();
				if(dimesnionGroupPageBreak.equals("true")){
					profileDiagramProperties.setTableGroupPageBreakBeforeEnum(TableGroupPageBreakBeforeEnum.ALWAYS_EXCLUDING_FIRST);
				}else if(dimesnionGroupPageBreak.equals("false")){
					profileDiagramProperties.setTableGroupPageBreakBeforeEnum(TableGroupPageBreakBeforeEnum.AUTO);
				}	
			}
			
			// Applied after the groupNewPage step, so a custom sequence always resets the break
			// mode to AUTO, even when groupNewPage was "true".
			if (reportConfiguration.getProfileDiagramConfiguration().getCustomGroupNewPage() != null) {
				profileDiagramProperties.setPageBreakSequence(reportConfiguration.getProfileDiagramConfiguration().getCustomGroupNewPage());
				profileDiagramProperties.setTableGroupPageBreakBeforeEnum(TableGroupPageBreakBeforeEnum.AUTO);	
			}
			
			// The narrative section is hidden if either this flag is "true" or the assessment has
			// no narrative report; neither check can make it visible again.
			if ( reportConfiguration.getNarrativeReportConfiguration().getUnvisible() != null && reportConfiguration.getNarrativeReportConfiguration().getUnvisible().equals("true")) {
				narrativeReportProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}
			
			if ( !reportDataContainer.getAssessmentMeta().isNarrativeReport()) {
				narrativeReportProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}
			
			// An empty profile diagram list hides that section whatever the configuration says,
			// but this check only runs when a configuration is present.
			if ( pdd.getProfileDiagramData().isEmpty()) {
				profileDiagramProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}
			
			if ( reportConfiguration.getProfileDiagramConfiguration().getUnvisible() != null && reportConfiguration.getProfileDiagramConfiguration().getUnvisible().equals("true")) {
				profileDiagramProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}
			
			if ( reportConfiguration.getCharacteristicsOverviewConfiguration().getUnvisible() != null && reportConfiguration.getCharacteristicsOverviewConfiguration().getUnvisible().equals("true")) {
				characteristicsOverviewProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}	
			
			if ( reportConfiguration.getItemEvaluationConfiguration().getUnvisible() != null && reportConfiguration.getItemEvaluationConfiguration().getUnvisible().equals("true")) {
				itemEvaluationProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}
			
			// The response distribution section follows the item evaluation section's unvisible
			// setting, because it has no setting of its own here.
			if ( reportConfiguration.getItemEvaluationConfiguration().getUnvisible() != null && reportConfiguration.getItemEvaluationConfiguration().getUnvisible().equals("true")) {
				responceDistributionProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
			}
			
			// Unlike the other sections, this one changes only when its value is exactly "false",
			// which sets FALSE; any other value keeps the AdditionalInformationProperties default.
			if ( reportConfiguration.getAdditionalInformationConfiguration().getUnvisible() != null && reportConfiguration.getAdditionalInformationConfiguration().getUnvisible().equals("false")) {
				additionalInformationProperties.setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.FALSE);
			}
			// Colors are kept only when the list is non-empty, so an empty list leaves the field
			// null.
			DimensionGroupColors dimensionGroupColors = reportConfiguration.getGeneralConfiguration().getDimensionGroupColors() ;
			if ( dimensionGroupColors.getDimensionGroupColorList().size() >  0) {
				setDimensionGroupColors(dimensionGroupColors);
			}
				
		
			
		}
		
		// These calls run whether or not a configuration was given, so every section getter
		// returns a non-null object after construction.
		setTitlePageProperties(titlePageProperties);
		setFirstPageProperties(firstPageProperties);
		setNarrativeReport(narrativeReportProperties);
		setProfileDiagramProperties(profileDiagramProperties);
		setCharacteristicsOverviewProperties(characteristicsOverviewProperties);
		setItemEvaluationProperties(itemEvaluationProperties);
		setResponceDistributionProperties(responceDistributionProperties);
		setAdditionalInformationProperties(additionalInformationProperties);
		
	}

	/**
	 * Checks the main item evaluation list first, then the pre and post lists, and returns true at
	 * the first list with a missing answer. Only pre and post are null-checked, so the main list
	 * is expected to be present. When the first two give false, the post list alone decides the
	 * result.
	 */
	private boolean getMissingTextFlag(ReportDataContainer reportDataContainer) {
		boolean returnValue = false;
		ItemEvaluationDataList itemEvaluationDataList = (ItemEvaluationDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainerEnum.ItemEvaluationDataList.toString());
		returnValue = getItemPromptAndScoreMissing(itemEvaluationDataList);
		if (returnValue == true) {
			return returnValue;
		}
		
		itemEvaluationDataList = (ItemEvaluationDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainerEnum.ItemEvaluationDataListPre.toString());
		if (itemEvaluationDataList != null){
			returnValue = getItemPromptAndScoreMissing(itemEvaluationDataList);
			if (returnValue == true) {
				return returnValue;
			}
		}
		
		itemEvaluationDataList = (ItemEvaluationDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainerEnum.ItemEvaluationDataListPost.toString());
		if (itemEvaluationDataList != null){
			returnValue = getItemPromptAndScoreMissing(itemEvaluationDataList);
		}
		return returnValue;

	}
	@Deprecated
	private boolean getItemEvaluationMissing(ItemEvaluationDataList itemEvaluationDataList) {
		for (ItemEvaluationData itemEvaluationData : itemEvaluationDataList.getItemResultArray()) {
			if ((itemEvaluationData.getPromptTextShort().length() > 0) && (itemEvaluationData.getRawPosition() == "") && (itemEvaluationData.getResponceStringContainer() == "")) {
				return true;
			}
			if ((itemEvaluationData.getPromptTextShort2().length() > 0) && (itemEvaluationData.getRawPosition2() == "") && (itemEvaluationData.getResponceStringContainer2() == "")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans every prompt and score of every item and stops at the first prompt with text but no
	 * raw position and no response. The empty checks compare string contents.
	 */
	private boolean getItemPromptAndScoreMissing(ItemEvaluationDataList itemEvaluationDataList) {
		for (ItemEvaluationData itemEvaluationData : itemEvaluationDataList.getItemResultArray()) {

			for (Map.Entry<String, ItemPromptAndScore> entry : itemEvaluationData.getItemPromptsAndScores().entrySet()) {
				// A prompt "Q1" with raw position "" and response "" returns true. A raw position
				// of " " or null does not count as empty, so such a prompt is not reported.
				if ((entry.getValue().getPromptTextShort().length() > 0) && "".equals(entry.getValue().getRawPosition()) && "".equals(entry.getValue().getResponseStringContainer())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same rule as the profile rows: a value that is non-empty and not exactly "0" counts
	 * as missing. It checks the first characteristics overview list, then the second, and moves on
	 * only while missings is still NO. Lists that are absent are skipped. The loops do not stop
	 * early, but once YES is set no later value can undo it.
	 */
	private void getMissingFromCharacteristicsOverview(ReportDataContainer reportDataContainer) {
		if (missings.equals(MissingsEnum.NO)) {
			CharacteristicsOverviewDataList characteristicsOverviewDataList = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainerEnum.CharacteristicsOverviewDataList.toString());
			if (characteristicsOverviewDataList != null) {
				for (CharacteristicsOverviewData characteristicsOverview : characteristicsOverviewDataList.getCharacteristicsOverviewData()) {
					if ((characteristicsOverview.getMissingValue().length() > 0) && !(characteristicsOverview.getMissingValue().equals("0"))) {
						missings = MissingsEnum.YES;
					}
				}
			}
		}

		// The second list is consulted only if neither the profile rows nor the first list found a
		// missing value.
		if (missings.equals(MissingsEnum.NO)) {
			CharacteristicsOverviewDataList characteristicsOverviewDataList = (CharacteristicsOverviewDataList) reportDataContainer.getReportDataObjects().get(ReportDataContainerEnum.CharacteristicsOverviewDataList1.toString());
			if (characteristicsOverviewDataList != null) {
				for (CharacteristicsOverviewData characteristicsOverview : characteristicsOverviewDataList.getCharacteristicsOverviewData()) {
					if ((characteristicsOverview.getMissingValue().length() > 0) && !(characteristicsOverview.getMissingValue().equals("0"))) {
						missings = MissingsEnum.YES;
					}
				}
			}

		}
	}

	public void setProfileDiagramProperties(ProfileDiagramProperties profileDiagramProperties) {
		this.profileDiagramProperties = profileDiagramProperties;
	}

	public ProfileDiagramProperties getProfileDiagramProperties() {
		return profileDiagramProperties;
	}

	public void setCharacteristicsOverviewProperties(CharacteristicsOverviewProperties characteristicsOverviewProperties) {
		this.characteristicsOverviewProperties = characteristicsOverviewProperties;
	}

	public CharacteristicsOverviewProperties getCharacteristicsOverviewProperties() {
		return characteristicsOverviewProperties;
	}

	/**
	 * Stores the name exactly as given; only the constructor adds RPT_LIBRARY_SUFFIX.
	 */
	public void setExtraRPTLibrary(String extraRPTLibrary) {
		this.extraRPTLibrary = extraRPTLibrary;
	}

	public String getExtraRPTLibrary() {
		return extraRPTLibrary;
	}

	/**
	 * Returns the stored map itself, so changes a caller makes to it are seen by this object.
	 */
	public HashMap<String, SectionProperties> getExtraSectionPropreties() {
		return extraSectionPropreties;
	}

	public void setExtraSectionPropreties(HashMap<String, SectionProperties> extraSectionPropreties) {
		this.extraSectionPropreties = extraSectionPropreties;
	}

	public void setDefaultSectionPropreties(DefaultSectionEnum defaultSectionPropreties) {
		this.defaultSectionPropreties = defaultSectionPropreties;
	}

	public DefaultSectionEnum getDefaultSectionPropreties() {
		return defaultSectionPropreties;
	}

	public void setItemEvaluationProperties(ItemEvaluationProperties itemEvaluationProperties) {
		this.itemEvaluationProperties = itemEvaluationProperties;
	}

	public ItemEvaluationProperties getItemEvaluationProperties() {
		return itemEvaluationProperties;
	}

	public MissingsEnum getMissings() {
		return missings;
	}

	/**
	 * Changes only this field; the profile diagram and characteristics overview objects keep the
	 * value they received in the constructor.
	 */
	public void setMissings(MissingsEnum missings) {
		this.missings = missings;
	}

	public ResponceDistributionProperties getResponceDistributionProperties() {
		return responceDistributionProperties;
	}

	public void setResponceDistributionProperties(ResponceDistributionProperties responceDistributionProperties) {
		this.responceDistributionProperties = responceDistributionProperties;
	}

	public NarrativeReportProperties getNarrativeReport() {
		return narrativeReport;
	}

	public void setNarrativeReport(NarrativeReportProperties narrativeReport) {
		this.narrativeReport = narrativeReport;
	}


	public void setTitlePageProperties(TitlePageProperties titlePageProperties) {
		this.titlePageProperties = titlePageProperties;
	}

	public TitlePageProperties getTitlePageProperties() {
		return titlePageProperties;
	}

	public void setFirstPageProperties(FirstPageProperties firstPageProperties) {
		this.firstPageProperties = firstPageProperties;
	}

	public FirstPageProperties getFirstPageProperties() {
		return firstPageProperties;
	}

	public void setDimensionGroupColors(DimensionGroupColors dimensionGroupColors) {
		this.dimensionGroupColors = dimensionGroupColors;
	}

	public DimensionGroupColors getDimensionGroupColors() {
		return dimensionGroupColors;
	}

	public void setAdditionalInformationProperties(AdditionalInformationProperties additionalInformationProperties) {
		this.additionalInformationProperties = additionalInformationProperties;
	}

	public AdditionalInformationProperties getAdditionalInformationProperties() {
		return additionalInformationProperties;
	}

}
