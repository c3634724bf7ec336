/*
 * Builds the rows of the draw-answer table from five fixed dimensions of an
 * AssessmentDataCollector. The constructor parses the norm XML stream once and takes normDigits
 * from its root. For each name in alsDrawDimesnions it then scans the collector's dimension map.
 * Each match gets a display name, its raw value as count, a norm range from customStandardization
 * and a verbal rating from getVerbalEvaluationText. Matched keys are gathered in removeList and
 * removed from that map after the scan; JAXB exports the resulting list under DrawAnswers.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model.ALSDrawAnswerObject;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;
import com.ibm.icu.text.NumberFormat;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** .
 * This class provide data for alsUnbearantworten
 * 
 *
 */
@XmlRootElement(name="DrawAnswers")
public class ALSDrawAnswerTableData implements XMLExportable{
	private static final Logger logger = LoggerFactory.getLogger(ALSDrawAnswerTableData.class);
	
	/**
	 * Stripped from display names: "Unentschieden-Antworten_Schule" becomes
	 * "Unentschieden-Antworten Schule" after the underscore swap, and then "Schule".
	 */
	private static final String DIMENSION_PREFIX = "Unentschieden-Antworten ";
	
	@XmlTransient
	private InputStream defaultScaleNormIS;

	private List<ALSDrawAnswerObject> alsDrawAnswerObjectList = new ArrayList<ALSDrawAnswerObject>();
	
	/** .
	 * List of dimensions that will be displayed in a order which is defined by the place in the array
	 */
	@XmlTransient
	private static final String[] alsDrawDimesnions = { "Unentschieden-Antworten Schule", "Unentschieden-Antworten Freizeit", "Unentschieden-Antworten Familie", "Unentschieden-Antworten Heim", "Unentschieden-Antworten Gesamt" };

	/**
	 * Keys of matched dimensions. They are removed only after the loops, because removing from the
	 * TreeMap while its entry iterator runs would make the next iterator call throw
	 * ConcurrentModificationException.
	 */
	@XmlTransient
	private List<OrderNumber> removeList = new ArrayList<OrderNumber>();

	public ALSDrawAnswerTableData() {
	}

	
	/** .
	 * Constructor get the data from AssessmentDataCollector and standardization data file
	 * @param assessmentDataCollector
	 * @param defaultScaleNormIS
	 */
	public ALSDrawAnswerTableData(AssessmentDataCollector assessmentDataCollector, InputStream defaultScaleNormIS) {
		this.defaultScaleNormIS = defaultScaleNormIS;
		// Fallback for when the norm file cannot be parsed; with "0", norm values are formatted
		// without fraction digits.
		String normDigits = "0";
		
		Element root = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = builder.build(defaultScaleNormIS);
            root = doc.getRootElement();
            normDigits = root.getAttribute("normDigits").getValue();
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionList = assessmentDataCollector.getAssessmentDimension();
		/**
		 * Parse assessmentDimensionList
		 * find dimensions by there name in alsDrawDimesnions
		 */
		for (int i = 0; i < alsDrawDimesnions.length; i++) {
			// The whole map is scanned for each name, so rows follow the alsDrawDimesnions order
			// rather than the map's key order.
			Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iter = assessmentDimensionList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<OrderNumber, AssessmentDimension> entry = iter.next();
				// Ids use underscores, so "Unentschieden-Antworten_Freizeit" matches the second
				// name once underscores become spaces.
				if (entry.getValue().getId().replace("_", " ").equals(alsDrawDimesnions[i])) {
					// remove draw already used dimensions
					removeList.add(entry.getKey());
					ALSDrawAnswerObject alsDrawAnswerObject = new ALSDrawAnswerObject();
					alsDrawAnswerObject.setDimensionName(entry.getValue().getName().replace("_", " ").replace(DIMENSION_PREFIX, ""));
					alsDrawAnswerObject.setDrawAnswerCount(entry.getValue().getRawValue());
					// Returns {norm, normMax}, or two empty strings when no range of the dimension
					// contains the raw value.
					String[] normValues = customStandardization(entry.getValue().getId(), entry.getValue().getRawValue(), root);
					// Locale.ROOT writes "." as decimal separator, so the formatted strings parse
					// back with Double.parseDouble in getVerbalEvaluationText. With normDigits
					// "1", 12.25 becomes "12.3" under half-up rounding, and 40.0 becomes "40"
					// because no fraction digits are required.
					NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
					nf.setGroupingUsed(false);
					nf.setMinimumFractionDigits(0);
					nf.setMaximumFractionDigits(Integer.parseInt(normDigits));
					nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);

					// When no value range matched, the norm is an empty string and the dimension
					// is listed without a norm value or verbal evaluation.
					if (normValues[0].isEmpty() || normValues[1].isEmpty()) {
						logger.warn("No norm value found for dimension {}", entry.getValue().getId());
						alsDrawAnswerObject.setNormValue("");
						alsDrawAnswerObject.setVerblalEvaluation("");
						this.alsDrawAnswerObjectList.add(alsDrawAnswerObject);
						continue;
					}
					normValues[0] = nf.format(Double.parseDouble(normValues[0]));
					normValues[1] = nf.format(Double.parseDouble(normValues[1]));

					// Different ends give a range, e.g. norm 11 and normMax 25 give "11 - 25";
					// equal ends give the single value.
					if (!normValues[0].equals(normValues[1]) ){
						alsDrawAnswerObject.setNormValue(normValues[0] + " - " + normValues[1]);
					} else {
						alsDrawAnswerObject.setNormValue(normValues[0]);
					}
					
					// The formatted, rounded strings are passed on, so the band lookup compares
					// the rounded values.
					alsDrawAnswerObject.setVerblalEvaluation(getVerbalEvaluationText(normValues));

					// add to alsDrawAnswerObject List
					this.alsDrawAnswerObjectList.add(alsDrawAnswerObject);
				}
			}
		}
		// remove the used dimensions from assessmentDimensionList
		for (OrderNumber oneOrderNumber : removeList) {
			assessmentDimensionList.remove(oneOrderNumber);
		}
	}
	
	
	/**
	 * 
	 * @param dimensionId disaplay name with underscore instead of whitespace
	 * @param rawValue score of dimension
	 * @param root of norm data XML
	 * @return String array with norm value and normMax value
	 */
	private String[] customStandardization(String dimensionId, String rawValue, Element root){
		// Both bounds are inclusive, and since the loop does not break, the last matching range in
		// document order wins. Example: raw "3" with ranges 0–3 and 3–5 takes the norm and normMax
		// of the second.
		String norm = "";
		String normMax = "";
		
		@SuppressWarnings("unchecked")
		List<Element> allChildren = root.getChildren();
		for (int i = 0; i < allChildren.size(); i++) {
			// Any child whose element name ends with "dimension" is considered; its name attribute
			// is compared with dimensionId after underscores become spaces.
			if (allChildren.get(i).getName().endsWith("dimension")) {
				// XML dimension name uses whitespace instead of underscore
				if (allChildren.get(i).getAttribute("name").getValue().equals(dimensionId.replace("_", " "))) {
					Element dimensionE = allChildren.get(i);
					
					@SuppressWarnings("unchecked")
					List<Element> valueList = dimensionE.getChildren("value");

					for (int j = 0; j < valueList.size(); j++) {
						double rawMin = Double.parseDouble(valueList.get(j).getAttribute("rawMin").getValue());
						double rawMax = Double.parseDouble(valueList.get(j).getAttribute("rawMax").getValue());
						double rawDoubleValue = Double.parseDouble(rawValue);
						
						if (rawDoubleValue >= rawMin && rawDoubleValue <= rawMax) {
							norm = valueList.get(j).getAttribute("norm").getValue();
							normMax = valueList.get(j).getAttribute("normMax").getValue();
						}
					}
				}
			}
		}

		String[] normValueArray = new String[] {norm, normMax};
		return normValueArray;
	}
	
	
	/**
	 * 
	 * @param norm[] with [0] normMin value, [1] normMax value
	 * @return resultText
	 */
	private String getVerbalEvaluationText(String[] norm) {
		// Local holder for one band of the fixed rating table below.
		class VerbalEvaluation {
			private String normMin;
			private String normMax;
			private String resultText;
		}

		List<VerbalEvaluation> verbalEvaluationList = new ArrayList<VerbalEvaluation>();
		
		VerbalEvaluation verbalEvaluationData = new VerbalEvaluation();
		verbalEvaluationData.normMin = "0";
		verbalEvaluationData.normMax = "10";
		verbalEvaluationData.resultText = "extrem unter Durchschnitt";
		verbalEvaluationList.add(verbalEvaluationData);
		
		verbalEvaluationData = new VerbalEvaluation();
		verbalEvaluationData.normMin = "11";
		verbalEvaluationData.normMax = "25";
		verbalEvaluationData.resultText = "unter Durchschnitt";
		verbalEvaluationList.add(verbalEvaluationData);

		verbalEvaluationData = new VerbalEvaluation();
		verbalEvaluationData.normMin = "26";
		verbalEvaluationData.normMax = "74";
		verbalEvaluationData.resultText = "Durchschnitt";
		verbalEvaluationList.add(verbalEvaluationData);
		
		verbalEvaluationData = new VerbalEvaluation();
		verbalEvaluationData.normMin = "75";
		verbalEvaluationData.normMax = "89";
		verbalEvaluationData.resultText = "über Durchschnitt";
		verbalEvaluationList.add(verbalEvaluationData);
		
		verbalEvaluationData = new VerbalEvaluation();
		verbalEvaluationData.normMin = "90";
		verbalEvaluationData.normMax = "100";
		verbalEvaluationData.resultText = "extrem über Durchschnitt";
		verbalEvaluationList.add(verbalEvaluationData);
		
		
		// A rating is returned only when both ends equal a band exactly: [26, 74] gives
		// "Durchschnitt", while [26, 50], or a single value such as 30 on both ends, gives an
		// empty string.
		double d_normValueMin = Double.parseDouble(norm[0]);
		double d_normValueMax = Double.parseDouble(norm[1]);
		String resultText = "";
		
		for (VerbalEvaluation verbalEvaluation : verbalEvaluationList) {	
			double d_verbalMin = Double.parseDouble(verbalEvaluation.normMin);
			double d_verbalMax = Double.parseDouble(verbalEvaluation.normMax);
			
			if (d_normValueMin == d_verbalMin
					&& d_normValueMax == d_verbalMax) {
				resultText = verbalEvaluation.resultText;
			}
		}
		
		return resultText;
	}

	

	public List<ALSDrawAnswerObject> getALSDrawAnswerObjectList() {
		return alsDrawAnswerObjectList;
	}


	public void setALSDrawAnswerObjectList(List<ALSDrawAnswerObject> alsDrawAnswerObjectList) {
		this.alsDrawAnswerObjectList = alsDrawAnswerObjectList;
	}
	
}
