/*
 * Turns one locale into the localized text a BIRT report run needs. The constructor loads the
 * messages resource bundle for that locale, and the set methods copy its entries, alone or wrapped
 * in HTML font markup, into named parameters of an IRunAndRenderTask. Other methods return strings
 * for the caller to place, such as a scale description, an author list with line feeds turned into
 * <BR> tags, or a date rewritten for British English. The bundle and locale are set once in the
 * constructor and only read afterwards, so each instance serves a single language.
 */
package com.dalvotix.hts.hts_light.resultengine.report.preparation;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.GenderEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.birt.report.engine.api.IRunAndRenderTask;

public class ReportPreparation {

	/**
	 * Read by formatDate and formatDateTime to pick the British date layout, and by
	 * setLanguageAbbreviation for its language code.
	 */
	private Locale reportPreparationLocale;
	
	/**
	 * Source of every localized string here; getString throws MissingResourceException when a key
	 * is absent, so each key used below must exist in the bundle for every supported locale.
	 */
	private ResourceBundle prepareReportResourceBundle;
	
	/**
	 * Package-private, so instances are created from within this package.
	 */
	ReportPreparation(Locale locale) {
		this.reportPreparationLocale = locale;
		prepareReportResourceBundle = ResourceBundle.getBundle("com.dalvotix.hts.hts_light.resultengine.report.preparation.messages", locale);
	}
	
	/**
	 * The line feed character, used both to count authors and to split them into HTML lines.
	 */
	private char newLineChar = (char) 0x000A;
	
	/**
	 * Counts line feeds only, so a list of n authors on separate lines gives n - 1; a null
	 * argument throws NullPointerException.
	 */
	public int countChar (String assessmentAuthor)	{
		
		int counter = 0;
		for (char c : assessmentAuthor.toCharArray()) {
	        if (c == newLineChar )
	            counter++;
	    }
		
		return counter;
	}
	
	/**
	 * Turns a line-feed-separated author list into HTML with <BR> between names, cutting it short
	 * when the number of line feeds is greater than maxAuthorList.
	 */
	public String generateAutorList (int maxAuthorList, String assessmentAuthor)	{
		
		int countChar = countChar (assessmentAuthor);
		
		char[] newLine = {newLineChar};
				
		CharSequence newLineSequence = new String(newLine);
		
		String newLineHTML = "<BR>";
		
		// The threshold compares line feeds, not names. With maxAuthorList 2, the input "A\nB\nC"
		// has 2 line feeds and is kept whole, while "A\nB\nC\nD" has 3 and is cut.
		if (countChar > maxAuthorList)	{
			//search for endline char
			if (assessmentAuthor.contains(newLineSequence))	{
				assessmentAuthor = assessmentAuthor.replace(newLineSequence , newLineHTML);
				//keep only the first maxAuthorList authors
				String[] assessmentAuthorArray = assessmentAuthor.split(newLineHTML, maxAuthorList + 1);
				
				assessmentAuthor = "";
				
				// Stopping one short of the array length drops the combined remainder. The case
				// above gives "A<BR>B<BR>", and the next step makes it "A<BR>B<BR> et al.". With
				// maxAuthorList 0 the array has one element, so the result is " et al." alone.
				for (int i = 0 ; i < assessmentAuthorArray.length - 1 ; i++)	{
					
					String oneAuthor = assessmentAuthorArray[i];
					
					if (assessmentAuthor.length() == 0)	{
						assessmentAuthor = oneAuthor + newLineHTML;
					} else	{
						assessmentAuthor += oneAuthor +newLineHTML;
					}
					
					
				}
				
				assessmentAuthor += " et al.";
				
				return assessmentAuthor;
				
			}
		} else	{
			
			// Below the threshold every author is kept, and each line feed becomes a <BR> tag.
			if (assessmentAuthor.contains(newLineSequence))	{
				assessmentAuthor = assessmentAuthor.replace(newLineSequence , "<BR>");
			}
			
			
		}
		
		return assessmentAuthor;
		
	}
						
	/**
	 * Builds a scale label from the scale's VALUE entry, a space and its STAT_VALUE entry. PR has
	 * no STAT_VALUE part. The comparisons use the literal's equals, so null or an unknown name
	 * gives an empty string instead of an exception. Matching is case sensitive, which keeps "z"
	 * and "Z" apart.
	 */
	public String getScaleInfo (String scale)	{
		
		String scaleInfo = "";
		
		if ("Sten".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("STEN_VALUE")	+" "	+	prepareReportResourceBundle.getString("STEN_STAT_VALUE");
		} else if ("Stanine".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("STANINE_VALUE")	+" "	+	prepareReportResourceBundle.getString("STANINE_STAT_VALUE");
		} else if ( "PR".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("PR_VALUE");
		} else if ("SW".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("SW_VALUE")	+" "	+	prepareReportResourceBundle.getString("SW_STAT_VALUE");
		} else if ("C".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("C_VALUE")	+" "	+	prepareReportResourceBundle.getString("C_STAT_VALUE");
		} else if ("z".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("LOWERCASE_Z_VALUE")	+" "	+	prepareReportResourceBundle.getString("LOWERCASE_Z_STAT_VALUE");
		} else if ("Z".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("UPPERCASE_Z_VALUE")	+" "	+	prepareReportResourceBundle.getString("UPPERCASE_Z_STAT_VALUE");
		} else if ("T".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("T_VALUE")	+" "	+	prepareReportResourceBundle.getString("T_STAT_VALUE");
		} else if ("IQ".equals(scale))	{
			scaleInfo += prepareReportResourceBundle.getString("IQ_VALUE")	+" "	+	prepareReportResourceBundle.getString("IQ_STAT_VALUE");
		}
				
		return scaleInfo;
		
	}
	
	/**
	 * Produces "(" + ORIGINAL + ": " + the scale's VALUE entry + ")", without any STAT_VALUE part.
	 * Unlike getScaleInfo it calls equals on the argument, so null throws NullPointerException. An
	 * unknown name still yields the parentheses and label with nothing after the colon.
	 */
	public String getScaleInfoOriginal (String scale)	{
		
		String scaleInfo = "";
		
		scaleInfo = "(";
		
		scaleInfo += prepareReportResourceBundle.getString("ORIGINAL");
				
		scaleInfo += ": ";
			
		if (scale.equals("Sten"))	{
			scaleInfo += prepareReportResourceBundle.getString("STEN_VALUE");
		} else if (scale.equals("Stanine"))	{
			scaleInfo += prepareReportResourceBundle.getString("STANINE_VALUE");
		} else if ( scale.equals("PR"))	{
			scaleInfo += prepareReportResourceBundle.getString("PR_VALUE");
		} else if (scale.equals("SW"))	{
			scaleInfo += prepareReportResourceBundle.getString("SW_VALUE");
		} else if (scale.equals("C"))	{
			scaleInfo += prepareReportResourceBundle.getString("C_VALUE");
		} else if (scale.equals("z"))	{
			scaleInfo += prepareReportResourceBundle.getString("LOWERCASE_Z_VALUE");
		} else if (scale.equals("Z"))	{
			scaleInfo += prepareReportResourceBundle.getString("UPPERCASE_Z_VALUE");
		} else if (scale.equals("T"))	{
			scaleInfo += prepareReportResourceBundle.getString("T_VALUE");
		} else if (scale.equals("IQ"))	{
			scaleInfo += prepareReportResourceBundle.getString("IQ_VALUE");
		}
		
		scaleInfo += ")";
		
		return scaleInfo;
		
	}
	
	/**
	 * Sets the upper-case section titles. The parameter names must match those declared in the
	 * report design, including the spelling "narrativerReportSectionTitle".
	 */
	public void setSectionTitles(IRunAndRenderTask task)	{
			
		task.setParameterValue("narrativerReportSectionTitle", prepareReportResourceBundle.getString("NARRATIVE_REPORT_TITLE_UPPERCASE"));
		task.setParameterValue("overviewSectionTitle", prepareReportResourceBundle.getString("OVERVIEW_TITLE_UPPERCASE"));
		task.setParameterValue("profileSheetSectionTitle", prepareReportResourceBundle.getString("PROFILE_DIAGRAM_TITLE_UPPERCASE"));
		task.setParameterValue("characteristicsOverviewSectionTitle", prepareReportResourceBundle.getString("CHARACTERISTICS_OVERVIEW_TITLE_UPPERCASE"));
		task.setParameterValue("itemEvaluationSectionTitle", prepareReportResourceBundle.getString("ITEM_EVALUATION_TITLE_UPPERCASE"));
		task.setParameterValue("responseDistributionSectionTitle", prepareReportResourceBundle.getString("RESPONSE_DISTRIBUTION_TITLE_UPPERCASE"));
		task.setParameterValue("additionalInformationSectionTitle", prepareReportResourceBundle.getString("ADDITIONAL_INFORMATION_TITLE_UPPERCASE"));
	}
		
	/**
	 * Each section header is the assessment abbreviation, a vertical bar in white font, then the
	 * localized section title in a #00539f font. All seven headers share the same opening and
	 * closing markup and differ only in the bundle key and the task parameter they fill.
	 */
	public void setHeaderText(IRunAndRenderTask task, String assessmentFormTitle, String assessmentAbbreviation)	{
		
		
		String headerTextBegin = "<SPAN>" 
							+ assessmentAbbreviation
							+ " <FONT color= \"white\">|</FONT></SPAN> <FONT color=\"#00539f\">";
		
		String headerTextEnd = "</FONT>";
		
		String narrativeReportHeader = headerTextBegin 
										+ prepareReportResourceBundle.getString("NARRATIVE_REPORT_TITLE") 
										+ headerTextEnd;
		
		task.setParameterValue("narrativeReportHeader", narrativeReportHeader);
		
		String overviewSheetHeader = headerTextBegin
										+ prepareReportResourceBundle.getString("OVERVIEW_TITLE")
										+ headerTextEnd;
		
		task.setParameterValue("overviewHeader", overviewSheetHeader);
		
		String profleSheetHeader = headerTextBegin 
									+ prepareReportResourceBundle.getString("PROFILE_DIAGRAM_TITLE")
									+ headerTextEnd;
		
		task.setParameterValue("profileSheetHeader", profleSheetHeader);
		
		String characteristicsOverviewHeader = headerTextBegin
												+ prepareReportResourceBundle.getString("CHARACTERISTICS_OVERVIEW_TITLE")
												+ headerTextEnd;
		
		task.setParameterValue("characteristicsOverviewHeader", characteristicsOverviewHeader);
		
		String itemEvaluationHeader = headerTextBegin
									+ prepareReportResourceBundle.getString("ITEM_EVALUATION_TITLE")
									+ headerTextEnd;
		
		task.setParameterValue("itemEvaluationHeader", itemEvaluationHeader);
		
		String responseDistributionHeader = headerTextBegin
											+ prepareReportResourceBundle.getString("RESPONSE_DISTRIBUTION_TITLE")
											+ headerTextEnd;
		
		task.setParameterValue("responseDistributionHeader", responseDistributionHeader);
		
		String additionalInformationHeader = headerTextBegin
												+ prepareReportResourceBundle.getString("ADDITIONAL_INFORMATION_TITLE")
												+ headerTextEnd;
		
		task.setParameterValue("additionalInformationHeader", additionalInformationHeader);
	}
	
	/**
	 * The container must provide a norm selection property with a candidate and an assessment
	 * accomplishment, or a NullPointerException follows. The footer reads age, localized year
	 * word, test date and gender abbreviation, with two white bars as separators.
	 */
	public void setFooterText(IRunAndRenderTask task, ReportDataContainer reportDataContainer)	{
		
		String reportAge = reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getReportAge();
		
		String testDate = reportDataContainer.getAssessmentAccomplishment().getAssessmentDate();
		
		GenderEnum gender = reportDataContainer.getNormSelectionProperty().getAssessmentCandidate().getGender();
				
		String footerText = prepareReportResourceBundle.getString("FOOTER_AGE") + " " + reportAge + " " + prepareReportResourceBundle.getString("FOOTER_YEAR") + " <FONT color=\"white\">|</FONT> "
								+ prepareReportResourceBundle.getString("FOOTER_ASSESSMENT_DATE") + " " + formatDate(testDate) + " <FONT color=\"white\">|</FONT> "
								+ prepareReportResourceBundle.getString("FOOTER_GENDER") + " " + genderLocalization(gender);

		task.setParameterValue("footerText", footerText);
	}
	
	/**
	 * Only an en_GB locale changes the text. It parses the "dd.MM.yyyy" form and writes it back as
	 * "dd/MM/yyyy", so dots become slashes. A locale with language en but no GB country is not
	 * matched, and every other locale gets the input back unchanged.
	 */
	public String formatDate(String testDate)	{
						
		if (reportPreparationLocale.getLanguage().equals("en") && reportPreparationLocale.getCountry().equals("GB"))	{
		
			//format into dd/MM/yyyy
			try
			{
				Date dt = new Date();
				SimpleDateFormat jQTIdf = new SimpleDateFormat("dd.MM.yyyy");
				dt = jQTIdf.parse(testDate);
				SimpleDateFormat enGBdf = new SimpleDateFormat("dd/MM/yyyy");
				testDate = enGBdf.format(dt);
			}
			catch (ParseException e)
			{
				// A string that does not parse is logged here and then returned exactly as
				// received.
				e.printStackTrace();
			}
		
		}
		
		return testDate;
	}
	
	/**
	 * Same rule as formatDate with a 24-hour HH:mm:ss time kept after the date; unparsable input
	 * is returned unchanged.
	 */
	public String formatDateTime(String testDate)	{
		
		if (reportPreparationLocale.getLanguage().equals("en") && reportPreparationLocale.getCountry().equals("GB"))	{
		
			//format into dd/MM/yyyy HH:mm:ss
			try
			{
				Date dt = new Date();
				SimpleDateFormat jQTIdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				dt = jQTIdf.parse(testDate);
				SimpleDateFormat enGBdtf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				testDate = enGBdtf.format(dt);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		
		}
		return testDate;
	}
		
	/**
	 * Maps the abbreviations "f" and "m" to the localized female and male abbreviations; any other
	 * abbreviation gives an empty string, and a null gender throws NullPointerException.
	 */
	String genderLocalization(GenderEnum gender)	{
		
		String returnGender = "";
		
		if (gender.getGenderAbbreviation().equals("f"))	{
			returnGender = prepareReportResourceBundle.getString("ABBREVIATION_FEMALE");
		} else if (gender.getGenderAbbreviation().equals("m")) {
			returnGender = prepareReportResourceBundle.getString("ABBREVIATION_MALE");
		}
		
		return returnGender;
	}
	
	/**
	 * Column headings for the item evaluation table.
	 */
	public void setItemEvaluationLabels (IRunAndRenderTask task)	{
		
		task.setParameterValue("ItemNrColumnLabel", prepareReportResourceBundle.getString("ITEM_NR_LABEL"));
		task.setParameterValue("ItemTextColumnLabel", prepareReportResourceBundle.getString("ITEM_TEXT_LABEL"));
		task.setParameterValue("ItemAnswerColumnLabel", prepareReportResourceBundle.getString("ITEM_ANSWER_LABEL"));
		task.setParameterValue("ItemTimeColumnLabel", prepareReportResourceBundle.getString("ITEM_TIME_LABEL"));
	}
	
	public void setResponseDistributionLabels (IRunAndRenderTask task)	{
		
		task.setParameterValue("ResponseDistributionStepColumnLabel", prepareReportResourceBundle.getString("RESPONSE_DISTRIBUTION_STEP_LABEL"));
		task.setParameterValue("ResponseDistributionDRColumnLabel", prepareReportResourceBundle.getString("RESPONSE_DISTRIBUTION_DR_LABEL"));
		
	}
	
	/**
	 * The bundle keys use the spelling CHARACTERISRICS, so the properties files must use that
	 * spelling too.
	 */
	public void setCharacteristicsOverviewLabels (IRunAndRenderTask task)	{
		
		task.setParameterValue("CharacteristicsOverviewScaleColumnLabel", prepareReportResourceBundle.getString("CHARACTERISRICS_OVERVIEW_SCALE_LABEL"));
		task.setParameterValue("CharacteristicsOverviewMissingColumnLabel", prepareReportResourceBundle.getString("CHARACTERISRICS_OVERVIEW_MISSING_LABEL"));
		task.setParameterValue("CharacteristicsOverviewRawColumnLabel", prepareReportResourceBundle.getString("CHARACTERISRICS_OVERVIEW_RAW_LABEL"));
		task.setParameterValue("CharacteristicsOverviewNormColumnLabel", prepareReportResourceBundle.getString("CHARACTERISRICS_OVERVIEW_NORM_LABEL"));
	}
	
	public void setEditionTitle (IRunAndRenderTask task)	{
		task.setParameterValue("assessmentEditionTitle", prepareReportResourceBundle.getString("EDITION_TITLE"));
	}
	
	public void setTitlePageDateLabel (IRunAndRenderTask task)	{
		task.setParameterValue("titlePageDateLabel", prepareReportResourceBundle.getString("TITLE_DATE_LABEL"));
	}
	
	/**
	 * Returned rather than set as a parameter, so the caller decides where the missing-item text
	 * appears.
	 */
	public String getItemEvaluationMissingText ()	{
		return prepareReportResourceBundle.getString("ITEMEVALUATION_MISSING_TEXT");
	}
	
	/**
	 * Table of contents entries reuse the mixed-case section titles that setHeaderText also places
	 * in the page headers, so one bundle entry drives both.
	 */
	public void setFirstPageLabels (IRunAndRenderTask task)	{
		
		task.setParameterValue("overAllTOC", prepareReportResourceBundle.getString("OVERALL_RESULT_TOC"));
		task.setParameterValue("structureTOC", prepareReportResourceBundle.getString("STRUCTURE_TOC"));
		task.setParameterValue("titleTOC", prepareReportResourceBundle.getString("TITLE_PAGE_TITLE"));
		task.setParameterValue("narrativeReportTOC", prepareReportResourceBundle.getString("NARRATIVE_REPORT_TITLE"));
		task.setParameterValue("overviewTOC", prepareReportResourceBundle.getString("OVERVIEW_TITLE"));
		task.setParameterValue("profileSheetTOC", prepareReportResourceBundle.getString("PROFILE_DIAGRAM_TITLE"));
		task.setParameterValue("characteristicsOverviewTOC", prepareReportResourceBundle.getString("CHARACTERISTICS_OVERVIEW_TITLE"));
		task.setParameterValue("itemEvaluationTOC", prepareReportResourceBundle.getString("ITEM_EVALUATION_TITLE"));
		task.setParameterValue("responseDistributionTOC", prepareReportResourceBundle.getString("RESPONSE_DISTRIBUTION_TITLE"));
		task.setParameterValue("additionalInformationTOC", prepareReportResourceBundle.getString("ADDITIONAL_INFORMATION_TITLE"));
		task.setParameterValue("bottomTextTOC", prepareReportResourceBundle.getString("BOTTOM_TEXT_TOC"));
	}
	
	/**
	 * Passes only the language code of the locale, for example "en" for en_GB, so country variants
	 * share one value.
	 */
	public void setLanguageAbbreviation (IRunAndRenderTask task)	{
		task.setParameterValue("languageAbbreviation", reportPreparationLocale.getLanguage());
	}
}
