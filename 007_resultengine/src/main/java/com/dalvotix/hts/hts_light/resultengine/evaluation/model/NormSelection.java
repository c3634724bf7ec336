package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The norms of a form and the ones chosen for a report. The norms are listed in the form element
 * of the archive's assessment_meta.xml:
 * <pre>
 * &lt;form id="F1"&gt; &lt;norms&gt;
 *   &lt;norm file="all" name="All" scale="T" default="true" narrativeReport="true"/&gt;
 *   &lt;normGroup name="By age" scale="T"&gt;
 *     &lt;norm file="young" name="18-39" minAge="18" maxAge="39"/&gt; ...
 *   &lt;/normGroup&gt;
 * &lt;/norms&gt; &lt;/form&gt;
 * </pre>
 * A norm group stands for its sub norms; the one that fits the candidate's age (minAge;minMonth to
 * maxAge;maxMonth), gender and input medium is used.
 */
public class NormSelection {

	private NormInfo currentNorm;
	private NormInfo defaultNorm;
	private NormInfo narrativeReportNorm;

	/**
	 * Chooses the norm named normName (the default norm for an empty or unknown name), the
	 * default norm and the norm of the narrative report (the default norm unless one is flagged).
	 */
	public NormSelection(URL tacURL, String assessmentFormId, String normName, NormSelectionProperty normSelectionProperty) throws IOException {
		List<NormInfo> normList = getNormList(tacURL, assessmentFormId);
		NormInfo named = null;
		NormInfo narrative = null;
		for (NormInfo normInfo : normList) {
			// Sub norms are chosen only through their group in fitting, never by name or flag.
			if (normInfo.isSubNorm()) {
				continue;
			}
			// The first top-level norm, replaced once by the first one flagged default: with A, B
			// (default), C (default) it is B.
			if (defaultNorm == null || (normInfo.isDefaultNorm() && !defaultNorm.isDefaultNorm())) {
				defaultNorm = normInfo;
			}
			// First match wins; an empty, null or unknown name leaves named null, so the default
			// norm is used.
			if (named == null && normInfo.getName().equals(normName)) {
				named = normInfo;
			}
			if (narrative == null && normInfo.isNarrativeReportNorm()) {
				narrative = normInfo;
			}
		}
		// With no top-level norm in the form all three stay null.
		if (defaultNorm != null) {
			// Groups are resolved only after the loop; fitting throws IOException when no sub norm
			// fits, failing the constructor.
			defaultNorm = fitting(defaultNorm, normSelectionProperty);
			currentNorm = (named == null) ? defaultNorm : fitting(named, normSelectionProperty);
			narrativeReportNorm = (narrative == null) ? defaultNorm : fitting(narrative, normSelectionProperty);
		}
	}

	/**
	 * All norms of the form in file order, norm groups followed by their sub norms; empty when the
	 * form lists none.
	 */
	public static List<NormInfo> getNormList(URL tacURL, String assessmentFormId) throws IOException {
		List<NormInfo> result = new ArrayList<NormInfo>();
		// "!/" addresses the entry inside the archive.
		InputStream is = StaticArchiveHandler.getIStreamFromURL(tacURL + "!/assessment_meta.xml");
		if (is == null) {
			throw new IOException("assessment_meta.xml missing in " + tacURL);
		}
		Element root;
		try {
			SAXBuilder builder = new SAXBuilder();
			// Keeps the parser from loading external entities the file refers to.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(is);
			root = doc.getRootElement();
		} catch (JDOMException e) {
			// Wrapped so callers handle a single exception type.
			throw new IOException(e);
		} finally {
			// Closed whether or not parsing succeeded.
			is.close();
		}
		for (Object formO : root.getChildren("form")) {
			Element formE = (Element) formO;
			// Every form element with the id contributes; one without a norms child is skipped.
			if (!assessmentFormId.equals(formE.getAttributeValue("id")) || formE.getChild("norms") == null) {
				continue;
			}
			for (Object normO : formE.getChild("norms").getChildren()) {
				Element normE = (Element) normO;
				// A top-level norm without a scale attribute gets "".
				NormInfo normInfo = createNormInfo(normE, assessmentFormId, "");
				result.add(normInfo);
				// The group is added before its sub norms, which keeps file order.
				if (normE.getName().equals("normGroup")) {
					normInfo.setGroup(true);
					// A bit is set when any sub norm has the attribute, and then every sub norm of
					// the group is checked for it.
					int specificType = NormInfo.NON_SPECIFIC;
					for (Object subNormO : normE.getChildren("norm")) {
						Element subNormE = (Element) subNormO;
						// A sub norm without its own scale takes the group's.
						NormInfo subNorm = createNormInfo(subNormE, assessmentFormId, normInfo.getScale());
						subNorm.setSubNorm(true);
						if (subNormE.getAttribute("minAge") != null || subNormE.getAttribute("maxAge") != null) {
							specificType |= NormInfo.AGE_SPECIFIC;
						}
						if (subNormE.getAttribute("gender") != null) {
							specificType |= NormInfo.GENDER_SPECIFIC;
						}
						if (subNormE.getAttribute("medium") != null) {
							specificType |= NormInfo.MEDIUM_SPECIFIC;
						}
						normInfo.getSubNorms().add(subNorm);
						result.add(subNorm);
					}
					normInfo.setSpecificType(specificType);
				}
			}
		}
		return result;
	}

	private static NormInfo createNormInfo(Element normE, String assessmentFormId, String groupScale) {
		NormInfo normInfo = new NormInfo();
		normInfo.setForm(assessmentFormId);
		normInfo.setName(normE.getAttributeValue("name"));
		normInfo.setFilename(normE.getAttributeValue("file"));
		normInfo.setScale(normE.getAttributeValue("scale", groupScale));
		normInfo.setDefaultNorm(Boolean.parseBoolean(normE.getAttributeValue("default")));
		normInfo.setDefaultScaleNorm(Boolean.parseBoolean(normE.getAttributeValue("defaultScale")));
		normInfo.setTransformationScale(Boolean.parseBoolean(normE.getAttributeValue("transformationScale")));
		normInfo.setNarrativeReportNorm(Boolean.parseBoolean(normE.getAttributeValue("narrativeReport")));
		normInfo.setMinAge(normE.getAttributeValue("minAge"));
		normInfo.setMaxAge(normE.getAttributeValue("maxAge"));
		normInfo.setMinMonth(normE.getAttributeValue("minMonth"));
		normInfo.setMaxMonth(normE.getAttributeValue("maxMonth"));
		// A missing gender or medium becomes "-", which fitting compares as text.
		normInfo.setGender(normE.getAttributeValue("gender", "-"));
		normInfo.setMedium(normE.getAttributeValue("medium", "-"));
		normInfo.setMinAgeWarning(normE.getAttributeValue("minAgeWarning", ""));
		normInfo.setMaxAgeWarning(normE.getAttributeValue("maxAgeWarning", ""));
		return normInfo;
	}

	/**
	 * The norm itself, or for a group its first sub norm that fits the candidate.
	 */
	private static NormInfo fitting(NormInfo normInfo, NormSelectionProperty normSelectionProperty) throws IOException {
		if (!normInfo.isGroup()) {
			return normInfo;
		}
		AssessmentCandidate candidate = normSelectionProperty.getAssessmentCandidate();
		// "34;6" gives 34 * 12 + 6 = 414 months.
		String[] age = candidate.getReportAge().split(";");
		int months = Integer.parseInt(age[0]) * 12 + Integer.parseInt(age[1]);
		int type = normInfo.getSpecificType();
		for (NormInfo subNorm : normInfo.getSubNorms()) {
			// Bounds are inclusive: minAge 18, minMonth 0 and maxAge 39, maxMonth 11 cover 216 to
			// 479 months. The long cast keeps age * 12 from overflowing int.
			if ((type & NormInfo.AGE_SPECIFIC) != 0 && (months < (long) subNorm.getMinAge() * 12 + subNorm.getMinMonth()
					|| months > (long) subNorm.getMaxAge() * 12 + subNorm.getMaxMonth())) {
				continue;
			}
			if ((type & NormInfo.GENDER_SPECIFIC) != 0 && !subNorm.getGender().equals(candidate.getGender().getGenderAbbreviation())) {
				continue;
			}
			if ((type & NormInfo.MEDIUM_SPECIFIC) != 0 && !subNorm.getMedium().equals(normSelectionProperty.getInputMedia())) {
				continue;
			}
			// The first fitting sub norm in file order wins when ranges overlap.
			return subNorm;
		}
		throw new IOException("no norm of group " + normInfo.getName() + " fits the candidate");
	}

	public NormInfo getCurrentNorm() {
		return currentNorm;
	}

	public NormInfo getDefaultNorm() {
		return defaultNorm;
	}

	public NormInfo getNarrativeReportNorm() {
		return narrativeReportNorm;
	}
}
