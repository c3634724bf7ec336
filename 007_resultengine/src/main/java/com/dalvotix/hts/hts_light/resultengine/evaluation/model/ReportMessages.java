/*
 * Holds three localized report notes, serialized by JAXB in the order missing message, age
 * standardization note, first warning message, while the narrative flag is kept out of the XML.
 * The texts derived from assessment data come from a resource bundle that only the locale
 * constructor loads; the no-argument constructor leaves it null, so the deriving setters and
 * getMissingNote need an instance built with a locale. All three strings start empty, and the
 * deriving setters only ever assign a note, never clear one.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import com.dalvotix.hts.hts_light.resultengine.report.properties.MissingsEnum;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder={"missingMessage", "ageStandardizationNote", "firstWarningMessage"})
public class ReportMessages {
	private static final String MISSING_IGONRE = "ignore";
	private static final String MISSING_REGRESSION = "regression";
	private static final String MISSING_MEAN = "mean";
	private static final String MISSING_VALUE = "value";
	
	private String firstWarningMessage = "";
	private boolean narrativeToken;
	private String ageStandardizationNote = "";
	private String missingMessage = "";
	// Null after the no-argument constructor used by JAXB; set once by the locale constructor.
	private ResourceBundle reportMessageResourceBundle;

	
	/**
	 * Constructor without passing a locale. JAXB relies on that constructor!
	 */
	public ReportMessages() {
		
	}
	/**
	 * Constructor with locale
	 * 
	 * @param locale
	 *            current locale
	 */
	public ReportMessages(Locale locale) {
		super();

		reportMessageResourceBundle = ResourceBundle.getBundle("com.dalvotix.hts.hts_light.resultengine.evaluation.model.messages", locale);
	}
	
	public void setFirstWarningMessage(String firstWarningMessage) {
		this.firstWarningMessage = firstWarningMessage;
	}
	@XmlElement(name = "FirstWarningMessage")
	public String getFirstWarningMessage() {
		return firstWarningMessage;
	}


	public void setNarrativeToken(boolean narrativeToken) {
		this.narrativeToken = narrativeToken;
	}
	@XmlTransient
	public boolean isNarrativeToken() {
		return narrativeToken;
	}



	public void setAgeStandardizationNote(String ageStandardizationNote) {
		this.ageStandardizationNote = ageStandardizationNote;
	}

	// Both ages are written as years;months. The candidate age must have both parts, or the split
	// or parse throws, while a norm limit may omit the month, which then counts as 0, and an empty
	// limit skips that check. Example: candidate 12;5 against maximum 12;3 has equal years and 5 >
	// 3, so the out-of-range note is set; against minimum 6 the month is 0, and 6;0 is not below
	// it. Inside the range the note keeps its previous value.
	public void setAgeStandardizationNote(AssessmentCandidate assessmentCandidate, NormInfo currentNorm) {
		
		String candidateYear = assessmentCandidate.getReportAge().split(";")[0];
		int n_candidateYear = Integer.parseInt(candidateYear);
		String candidateMonth = assessmentCandidate.getReportAge().split(";")[1];
		int n_candidateMonth = Integer.parseInt(candidateMonth);

		
		// check max age warning
		if(currentNorm.getMaxAgeWarning().length()>0) {
		
			String normMaxWarningYear = currentNorm.getMaxAgeWarning().split(";")[0];
			int n_normMaxWarningYear = Integer.parseInt(normMaxWarningYear);
			String normMaxWarningMonth = "0";
			if(currentNorm.getMaxAgeWarning().split(";").length>1) {
				normMaxWarningMonth = currentNorm.getMaxAgeWarning().split(";")[1];
			}
			int n_normMaxWarningMonth = Integer.parseInt(normMaxWarningMonth);
			
			if(n_candidateYear > n_normMaxWarningYear) {
				this.setAgeStandardizationNote(reportMessageResourceBundle
						.getString("OUTSIDE_THE_AGE_RANGE"));
			} else if (n_candidateYear == n_normMaxWarningYear && n_candidateMonth > n_normMaxWarningMonth) {
				this.setAgeStandardizationNote(reportMessageResourceBundle
						.getString("OUTSIDE_THE_AGE_RANGE"));
			}
		}
		// check min age warning
		if(currentNorm.getMinAgeWarning().length()>0) {
			String normMinWarningYear = currentNorm.getMinAgeWarning().split(";")[0];
			int n_normMinWarningYear = Integer.parseInt(normMinWarningYear);
			String normMinWarningMonth = "0";
			if(currentNorm.getMinAgeWarning().split(";").length>1) {
				normMinWarningMonth = currentNorm.getMinAgeWarning().split(";")[1];
			}
			int n_normMinWarningMonth = Integer.parseInt(normMinWarningMonth);
			
			if(n_candidateYear < n_normMinWarningYear) {
				this.setAgeStandardizationNote(reportMessageResourceBundle
						.getString("OUTSIDE_THE_AGE_RANGE"));
			} else if (n_candidateYear == n_normMinWarningYear && n_candidateMonth < n_normMinWarningMonth) {
				this.setAgeStandardizationNote(reportMessageResourceBundle
						.getString("OUTSIDE_THE_AGE_RANGE"));
			}
		}
		
	}

	@XmlElement(name = "AgeStandardizationNote")
	public String getAgeStandardizationNote() {
		return ageStandardizationNote;
	}

	public void setMissingMessage(String missingMessage) {
		this.missingMessage = missingMessage;
	}

	@XmlElement(name = "MissingMessage")
	public String getMissingMessage() {
		return missingMessage;
	}
	// A non-empty custom text wins over the missing-value flags and still passes through
	// getMissingNote, so a custom text equal to a known method token is translated. Without custom
	// text the note is set only if either diagram reports YES; otherwise the message stays
	// unchanged. The custom text must not be null.
	public void setMissingMessage(MissingsEnum profileDiagramMissingsEnum,
			MissingsEnum characteristicsOverviewMissingsEnum,
			String missingMethodToken, String customMissingText) {
		
		
		if (customMissingText.length()>0) {
			this.setMissingMessage(getMissingNote(customMissingText));
		} else if (profileDiagramMissingsEnum.equals(MissingsEnum.YES)
				|| characteristicsOverviewMissingsEnum.equals(MissingsEnum.YES)) {
			
			this.setMissingMessage(getMissingNote(missingMethodToken));

		}
	}
	// Builds the MISSING_NOTE text, a space and a label: the four known method tokens map to
	// MISSING_TYPE0 to MISSING_TYPE3, and any other value is appended as given. Example: mean
	// gives the MISSING_NOTE text followed by the MISSING_TYPE2 text.
	public String getMissingNote(String missingType) {
		String missingNote = reportMessageResourceBundle
				.getString("MISSING_NOTE");
		if (missingType.equals(MISSING_IGONRE)) {
			missingType = reportMessageResourceBundle
					.getString("MISSING_TYPE0");
		} else if (missingType.equals(MISSING_REGRESSION)) {
			missingType = reportMessageResourceBundle
					.getString("MISSING_TYPE1");
		} else if (missingType.equals(MISSING_MEAN)) {
			missingType = reportMessageResourceBundle
					.getString("MISSING_TYPE2");
		} else if (missingType.equals(MISSING_VALUE)) {
			missingType = reportMessageResourceBundle
					.getString("MISSING_TYPE3");
		}
		missingNote += " " + missingType;
		return missingNote;
	}

}
