/*
 * Fills the named parameters of one BIRT run-and-render task from a ReportDataContainer, so the
 * report design can read candidate, assessment, norm, date, path and label values. The constructor
 * keeps the task, the locale and the container, and builds a ReportPreparation for the same
 * locale. Each public setter then writes its own group of parameters straight into the task. Some
 * setters copy values from the container unchanged, others choose between values by configuration
 * flags, and the label setters pass the task to ReportPreparation, which writes localized text
 * into it itself. The setters share only these fields and none calls another public setter, so
 * they can be called in any order.
 */
package com.dalvotix.hts.hts_light.resultengine.report.preparation;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.DynamicReport;
import com.dalvotix.hts.hts_light.resultengine.report.properties.MissingsEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ProfileDiagramProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;

import java.util.Locale;

import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssessmentReportParameter
{
	private static final Logger logger = LoggerFactory.getLogger(AssessmentReportParameter.class);

	private ReportPreparation reportPreparation;
	private Locale locale;

	private IRunAndRenderTask task;

	ReportProperties reportProperties;
	ReportDataContainer reportDataContainer;

	/**
	 * reportDataContainer must not be null, because its report properties are read here;
	 * reportProperties is captured once at construction and used by the flag-driven setters.
	 */
	public AssessmentReportParameter(IRunAndRenderTask task, Locale locale, ReportDataContainer reportDataContainer)
	{
		this.task = task;
		this.locale = locale;
		this.reportPreparation = new ReportPreparation(locale);
		this.reportProperties = reportDataContainer.getReportProperties();
		this.reportDataContainer = reportDataContainer;
	}

	/**
	 * All five values are read from the same candidate object, reached through the norm selection
	 * property, and passed on unchanged.
	 */
	public void setCandidate()
	{
		task.setParameterValue("CandidateId",
				reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getId());
		task.setParameterValue("CandidateFirstName",
				reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getFirstName());
		task.setParameterValue("CandidateLastName",
				reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getLastName());
		task.setParameterValue("CandidateAge",
				reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getReportAge());
		task.setParameterValue("CandidateGender",
				reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getGender());
	}

	public void setAssessment()
	{
		task.setParameterValue("AssessmentFormId", reportDataContainer.getAssessmentMeta().getFormId());
		
		// The norm file name is looked up only for standardized assessments; otherwise Norm is set
		// to an empty string, so the parameter is still defined.
		if (reportDataContainer.getAssessmentMeta().isStandardization())
		{
			task.setParameterValue("Norm",
					reportDataContainer.getEvaluationSelection().getNormSelection().getCurrentNorm().getFilename());
		}
		else
		{
			task.setParameterValue("Norm", "");
		}
		task.setParameterValue("Scale", reportDataContainer.getEvaluationSelection().getScale());
		task.setParameterValue("NarrativeScale",
				reportDataContainer.getEvaluationSelection().getNarrativeScale());

		task.setParameterValue("assessmentStandardization",
				reportDataContainer.getAssessmentMeta().isStandardization());
		task.setParameterValue("assessmentName", reportDataContainer.getAssessmentMeta().getName());
		task.setParameterValue("assessmentSecondName",
				reportDataContainer.getAssessmentMeta().getSecondName());
		task.setParameterValue("assessmentAbbreviation",
				reportDataContainer.getAssessmentMeta().getAbbreviation());
		task.setParameterValue("assessmentEdition", reportDataContainer.getAssessmentMeta().getEdition());

		// ReportPreparation writes the edition title here, and later the title page date label,
		// directly into the task.
		reportPreparation.setEditionTitle(task);

		// When the title page configuration hides the test form title, the parameter is set to an
		// empty string rather than left unset.
		if (reportProperties.getTitlePageProperties().getTitlePageConfiguration().isTestFormTitleUnvisibile())
		{
			task.setParameterValue("assessmentFormTitle", "");
		}
		else
		{
			task.setParameterValue("assessmentFormTitle",
					reportDataContainer.getAssessmentMeta().getFormTitle());
		}

		task.setParameterValue("rawDigits",
				reportDataContainer.getReportNumberFormattingValues().getRawDigits());
		task.setParameterValue("normDigits",
				reportDataContainer.getReportNumberFormattingValues().getNormDigits());

		// The inverse flag is passed as the string "true" or "false", not as a boolean; any
		// setting other than YES gives "false".
		String inverseProfileDiagram = "false";

		if (reportProperties.getProfileDiagramProperties().getInverse()
				.equals(ProfileDiagramProperties.ProfileDiagramInverseEnum.YES))
		{
			inverseProfileDiagram = "true";
		}

		task.setParameterValue("inverseProfileDiagram", inverseProfileDiagram);

		reportPreparation.setTitlePageDateLabel(task);

		task.setParameterValue("NarrativeNote",
				reportDataContainer.getReportMessages().isNarrativeToken());
		task.setParameterValue("licenseHolderTocken",
				reportDataContainer.getAssessmentMeta().getLicenseHolderToken());
		task.setParameterValue("licenseHolder",
				reportDataContainer.getAssessmentMeta().getLicenseHolder());
	}

	public void setNorm()
	{
		String normName = "";
		// For a standardized assessment, the current norm's name is used when it is non-null and
		// non-empty, and the default norm's name otherwise; a non-standardized assessment keeps
		// the empty name.
		if (reportDataContainer.getAssessmentMeta().isStandardization())
		{
			if (reportDataContainer.getEvaluationSelection().getNormSelection().getCurrentNorm().getName() != null
					&& reportDataContainer.getEvaluationSelection().getNormSelection().getCurrentNorm().getName()
							.length() != 0)
			{
				normName = reportDataContainer.getEvaluationSelection().getNormSelection().getCurrentNorm().getName();
			}
			else
			{
				normName = reportDataContainer.getEvaluationSelection().getNormSelection().getDefaultNorm()
						.getName();
			}
		}
		// Every "---" is removed and the rest trimmed, so "--- Adults ---" becomes "Adults", and a
		// name made only of "---" ends up empty; a null or empty name gives the placeholder "---"
		// instead.
		if (normName != null && normName.length() > 0)
		{
			normName = normName.replace("---", "").trim();
			task.setParameterValue("NormName", normName);
		}
		else
		{
			task.setParameterValue("NormName", "---");
		}

	}

	public void setAssessmentComplex()
	{
		String scale = reportDataContainer.getEvaluationSelection().getScale();
		if (scale == null)
		{
			scale = "";
		}
		String normScale = "";
		// normScale stays empty for non-standardized assessments, so any non-empty selected scale
		// then counts as different from it.
		if (reportDataContainer.getAssessmentMeta().isStandardization())
		{
			normScale = reportDataContainer.getEvaluationSelection().getNormSelection().getCurrentNorm().getScale();
		}
		task.setParameterValue("scaleInfo",
				reportPreparation.getScaleInfo(reportDataContainer.getEvaluationSelection().getScale()));
		// scaleInfoOriginal is set only when the selected scale, with null counted as empty,
		// differs from the norm's scale: selected "T" against norm "Z" sets it, while equal scales
		// leave it unset.
		if (!scale.equals(normScale))
		{
			task.setParameterValue("scaleInfoOriginal", reportPreparation.getScaleInfoOriginal(normScale));
		}

		setAuthor(reportDataContainer);

		reportPreparation.setSectionTitles(task);
		reportPreparation.setHeaderText(task, reportDataContainer.getAssessmentMeta().getFormTitle(),
				reportDataContainer.getAssessmentMeta().getAbbreviation());
		reportPreparation.setFooterText(task, reportDataContainer);
	}

	private void setAuthor(ReportDataContainer reportDataContainer)
	{
		// authorCount gets the character count that ReportPreparation computes on the full author
		// string, taken before generateAutorList rewrites that string with the limit of six.
		int maxAuthorList = 6;
		String assessmentAuthor = reportDataContainer.getAssessmentMeta().getAuthor();
		int countChar = reportPreparation.countChar(assessmentAuthor);
		assessmentAuthor = reportPreparation.generateAutorList(maxAuthorList, assessmentAuthor);
		
		task.setParameterValue("assessmentAuthor", assessmentAuthor);
		task.setParameterValue("authorCount", countChar);
	}

	public void setPath()
	{
		task.setParameterValue("imagePath", reportDataContainer.getPathContainer().getImagePath());
		task.setParameterValue("fontPath", reportDataContainer.getPathContainer().getFontPath());
	}

	public void setDate()
	{
		task.setParameterValue("resultDate",
				reportPreparation.formatDate(reportDataContainer.getAssessmentAccomplishment().getAssessmentDate()));
		task.setParameterValue("resultDateTime", reportPreparation
				.formatDateTime(reportDataContainer.getAssessmentAccomplishment().getAssessmentDateTime()));
	}

	public void setProfileDiagram(DynamicReport dynamicReport)
	{
		task.setParameterValue("pdColPDWidth",
				dynamicReport.getReportProperties().getProfileDiagramProperties().getWidth());
		// The row height passed to the design is one more than the configured height, so a
		// configured 12 becomes 13.
		task.setParameterValue("PROFILE_DIAGRAM_ROW_HEIGHT",
				dynamicReport.getReportProperties().getProfileDiagramProperties().getRowHeight()+1);
	}
	
	public void setProfileDiagramExtra(ExtraProfileDiagramHandle extraProfileDiagramHandle)
	{
		// The second profile diagram is only used by this assessment
		if (reportDataContainer.getAssessmentMeta().getId().equals("978922"))
		{
			task.setParameterValue("pdColPDWidth2", extraProfileDiagramHandle.getProfileDiagramWidth());
			task.setParameterValue("PROFILE_DIAGRAM_ROW_HEIGHT2", extraProfileDiagramHandle.getProfileDiagramRowHeight()+1);
		}
	}

	public void setHasMissings(ExtraProfileDiagramHandle extraProfileDiagramHandle)
	{
		String hasMissings = "false";
		// Like the inverse flag, hasMissings is a string, and it is "true" only when the missings
		// setting is YES.
		if (reportProperties.getMissings().equals(MissingsEnum.YES))
		{
			hasMissings = "true";
		}
		task.setParameterValue("hasMissings", hasMissings);
	}
	
	public void setItemEvaluationTable()
	{
		reportPreparation.setItemEvaluationLabels(task);
	}

	public void setResponseDistributionTable()
	{
		reportPreparation.setResponseDistributionLabels(task);
	}
	
	public void setCharacteristicsOverview()
	{
		reportPreparation.setCharacteristicsOverviewLabels(task);
	}

	public void setFirstPage()
	{
		reportPreparation.setFirstPageLabels(task);
	}

	public void setLanguageAbbreviation()
	{
		reportPreparation.setLanguageAbbreviation(task);
	}

	public void setReportMessages()
	{
		task.setParameterValue("firstWarningMessage",
				reportDataContainer.getReportMessages().getFirstWarningMessage());
		task.setParameterValue("ageStandardizationNote",
				reportDataContainer.getReportMessages().getAgeStandardizationNote());
		task.setParameterValue("assessmentMissingNote",
				reportDataContainer.getReportMessages().getMissingMessage());

		// The localized missing text is always set, and the flag from the item evaluation
		// properties is set next to it.
		task.setParameterValue("itemEvaluationMissingText",
				reportPreparation.getItemEvaluationMissingText());
		task.setParameterValue("itemEvaluationMissing",
				reportProperties.getItemEvaluationProperties().isMissingTextFlag());
	}
	
	public void setSummaryText()
	{
		task.setParameterValue("summaryText",
				reportProperties.getFirstPageProperties().getFirstPageConfiguration().getSummaryText());
	}

	public void setLocale()
	{
		// The locale string is written with hyphens instead of underscores, so "de_DE" becomes
		// "de-DE".
		task.setParameterValue("Locale", locale.toString().replace("_", "-"));
	}
}
