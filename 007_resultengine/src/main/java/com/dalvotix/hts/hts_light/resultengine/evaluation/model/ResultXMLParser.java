/*
 * Reads one result XML document from a byte stream, entirely inside the constructor, and exposes
 * what it found through the raw-data-source getters. It checks the testResult element's identifier
 * against the form id, turns the datestamp into the report date formats, and then walks every
 * child of testResult as an outcome variable. Values whose identifier names a dimension are
 * written straight into the AssessmentDimension objects of the map passed in, so the caller's map
 * is filled as a side effect; identifiers starting with ADDITIONAL_WARNING are collected as
 * warnings.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.util.ResultEngineUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultXMLParser implements IRawDataSource {

	private final static Logger logger = LoggerFactory
			.getLogger(ResultXMLParser.class);

	private final static String ELE_TEST_RESULT = "testResult";
	private final static String ATT_DATESTAMP = "datestamp";
	private final static String ATT_DURATION = "duration";
	private final static String ATT_IDENTIFIER = "identifier";
	private final static String ATT_BASETYPE = "baseType";
	private final static String ELE_VALUE = "value";

	/**
	 * The first pattern parses the datestamp attribute; the other two format that same instant as
	 * a date only and as a date with time. These formatters are instance fields, not static ones.
	 */
	SimpleDateFormat jQTIdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	SimpleDateFormat reportdf = new SimpleDateFormat("dd.MM.yyyy");
	SimpleDateFormat reportdtf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	private String assessmentFormId;
	/**
	 * Created here and filled in place when warnings are found; only the public setter replaces
	 * the object.
	 */
	private AdditionalWarnings additionalWarnings = new AdditionalWarnings();
	private AssessmentAccomplishment assessmentAccomplishment;
	private ByteArrayInputStream baisResultXMLstream;
	private TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap;
	private AssessmentFormMeta assessmentFormMeta;

	/**
	 * Constructor
	 * 
	 * @param baisResultXMLstream
	 */
	public ResultXMLParser(ByteArrayInputStream baisResultXMLstream,
			AssessmentFormMeta assessmentFormMeta,
			TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap)
			throws JDOMException, IOException, ParseException,
			InvalidResultXMLException {
		super();
		this.baisResultXMLstream = baisResultXMLstream;
		this.assessmentDimensionTreeMap = assessmentDimensionTreeMap;
		this.assessmentFormMeta = assessmentFormMeta;
		getGlobalAndRawData();
	}

	/**
	 * The form id check runs before any dimension is touched, so a document for another form
	 * throws InvalidResultXMLException and leaves the dimensions of the passed map unchanged. The
	 * root must contain a testResult child with an identifier attribute; if either is absent, the
	 * chained calls throw a NullPointerException.
	 */
	private void getGlobalAndRawData() throws JDOMException, IOException, ParseException, InvalidResultXMLException {
		// initialize object
		assessmentAccomplishment = new AssessmentAccomplishment();
		// build SAXBuilder
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(baisResultXMLstream);
		Element root = doc.getRootElement();
		Namespace qtiNameSpace = root.getNamespace();
		assessmentFormId = root.getChild(ELE_TEST_RESULT, qtiNameSpace)
				.getAttribute(ATT_IDENTIFIER).getValue();
		if(!assessmentFormMeta.getFormId().equals(assessmentFormId)) {
			throw new InvalidResultXMLException("form id not match");
		}
		// get whole date string which is yyyy-MM-dd'T'HH:mm:ss
		
		String resultDateE = root.getChild(ELE_TEST_RESULT, qtiNameSpace)
				.getAttributeValue(ATT_DATESTAMP);

		Date dt = new Date();
		// Throws ParseException when the datestamp does not follow the yyyy-MM-dd'T'HH:mm:ss
		// pattern; no time zone is set, so the JVM default applies to both parsing and formatting.
		dt = jQTIdf.parse(resultDateE);
		
		this.assessmentAccomplishment.setAssessmentDate(reportdf.format(dt));
		this.assessmentAccomplishment.setAssessmentDateTime(reportdtf.format(dt));

		List<String> additionalWarningCollection = new ArrayList<String>();
		
		// iterate over all outcomevariables
		for (Object outcomeVariableO : root.getChild(ELE_TEST_RESULT,
				qtiNameSpace).getChildren()) {
			Element outcomeVariableE;
			outcomeVariableE = (Element) outcomeVariableO;
			// The duration is taken only when identifier and baseType are both duration. Every
			// child must carry an identifier attribute, because its value is dereferenced here.
			if (outcomeVariableE.getAttributeValue(ATT_IDENTIFIER).equals(
					ATT_DURATION)
					&& outcomeVariableE.getAttributeValue(ATT_BASETYPE).equals(
							ATT_DURATION)) {
				this.assessmentAccomplishment.setAssessmentDuration(outcomeVariableE
						.getTextTrim());
			}
			// Every outcome variable is compared with every dimension, and a later variable
			// matching the same dimension overwrites the earlier value.
			Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTreeMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<OrderNumber, AssessmentDimension> entry = iterator
						.next();
				AssessmentDimension assessmentDimension = entry.getValue();

				//get attribute string and convert to string
				String strDim = outcomeVariableE.getAttributeValue(ATT_IDENTIFIER);
				strDim = ResultEngineUtils.convertHEXTokensToString(strDim);

				// Raw value
				if (assessmentDimension.getId().equals(strDim)) {
					if (assessmentFormMeta.isStandardization()) {
						assessmentDimension.setRawValue(outcomeVariableE
								.getChild(ELE_VALUE, qtiNameSpace)
								.getTextTrim());
					} else {
						assessmentDimension.setRawValue(outcomeVariableE
								.getChild(ELE_VALUE, qtiNameSpace)
								.getTextTrim());
					}
				}

				// Missing
				if (("MISSING_".concat(assessmentDimension.getId()))
						.equals(strDim)) {
					assessmentDimension.setMissingValue(outcomeVariableE
							.getChild(ELE_VALUE, qtiNameSpace).getTextTrim());
				}

				// NotMissing
				if (("NOT_MISSING_".concat(assessmentDimension.getId()))
						.equals(strDim)) {
					assessmentDimension.setNotMissingValue(outcomeVariableE
							.getChild(ELE_VALUE, qtiNameSpace).getTextTrim());
				}

				// Cutoff
				if (("CUTOFF_".concat(assessmentDimension.getId()))
						.equals(strDim)) {
					// Only the cutoff value tolerates an absent value child; for the other kinds,
					// a matching variable without one throws a NullPointerException.
					if (outcomeVariableE.getChild(ELE_VALUE, qtiNameSpace) != null) {
						assessmentDimension.setCutOffValue(outcomeVariableE
								.getChild(ELE_VALUE, qtiNameSpace).getTextTrim());
					}
				}

				// non zero
				if (("SCORENONZERO_".concat(assessmentDimension.getId()))
						.equals(strDim)) {
					assessmentDimension.setScoreNonZero(outcomeVariableE
							.getChild(ELE_VALUE, qtiNameSpace).getTextTrim());
				}
				
			}

			// even additional warnings
			if(ResultEngineUtils.convertHEXTokensToString(outcomeVariableE.getAttributeValue(ATT_IDENTIFIER)).startsWith("ADDITIONAL_WARNING")) {
				additionalWarningCollection.add(outcomeVariableE.getChild(ELE_VALUE, qtiNameSpace).getTextTrim());
			}

		}
		
		if(!additionalWarningCollection.isEmpty()) {
			additionalWarnings.setAdditionalWarnings(additionalWarningCollection);
		}

	}

	/**
	 * Get the object AssessmentAccomplishment, which includes the assessment
	 * duration
	 * 
	 * @return AssessmentAccomplishment
	 */
	@Override
	public AssessmentAccomplishment getAssessmentAccomplishment() {
		return assessmentAccomplishment;
	}

	/**
	 * @param additionalWarnings the additionalWarnings to set
	 */
	public void setAdditionalWarnings(AdditionalWarnings additionalWarnings) {
		this.additionalWarnings = additionalWarnings;
	}

	/**
	 * @return the additionalWarnings
	 */
	@Override
	public AdditionalWarnings getAdditionalWarnings() {
		return additionalWarnings;
	}

}
