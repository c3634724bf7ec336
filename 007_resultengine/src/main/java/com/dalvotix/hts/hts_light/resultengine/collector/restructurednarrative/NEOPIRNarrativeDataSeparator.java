/*
 * Builds per-dimension narrative records and an export tree from two inputs: a tree of scored
 * assessment dimensions and a restructured-narrative XML stream. The constructor does all the
 * work. It keeps the standardized dimensions by id, reads thresholds, page parameters and sections
 * from the XML, and for each dimension group turns norm values into rule expressions that select
 * result text. It fills a flat NEOPIRNarrativeData list in the data set alongside a
 * Section/DimensionGroup/Dimension tree for export. Threshold fields are set during parsing, so
 * convertValue and getRuleString depend on that step, and calculateNextValue runs only once the
 * list is complete.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport.Dimension;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport.DimensionGroup;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport.NEOPIRNarrativeDataXMLExport;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport.Section;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The public accessors expose the three results of construction: the data set, the export object
 * and the page parameter map.
 */
public class NEOPIRNarrativeDataSeparator implements IRestrucutredNarrativeDataSeparator{
	
	// Variables
	private static final Logger logger = LoggerFactory.getLogger(NEOPIRNarrativeDataSeparator.class);
	
	private static final String LF = "\n";
	private static final String CR = "\r";
	/**
	 * Created with the instance, so the constructor can take its list before parsing; the setter
	 * can later replace it.
	 */
	private IRestructuredNarrativeDataSet restructuredNarrativeDataSet = new NEOPIRNarrativeDataSet();
	private IRestructuredNarrativeExportXML restructuredNarrativeExportXML;
	private Map<String, String> narrativeSpecificParameter;
	/**
	 * Text bands come from threshold elements with type "text" and are used by getRuleString to
	 * name a value low, average or high; any band missing from the XML leaves its bound at 0.
	 */
	private int TEXT_THRESHOLD_LOW;
	private int TEXT_THRESHOLD_AVERAGE_MIN;
	private int TEXT_THRESHOLD_AVERAGE_MAX;
	private int TEXT_THRESHOLD_HIGH;
	/**
	 * Value bands come from threshold elements with type "value" and are used by convertValue to
	 * map a norm value to a code of 1, 3, 5, 7 or 9.
	 */
	private int VALUE_THRESHOLD_VERY_LOW;
	private int VALUE_THRESHOLD_LOW_MIN;
    private int VALUE_THRESHOLD_LOW_MAX;
    private int VALUE_THRESHOLD_AVERAGE_MIN;
    private int VALUE_THRESHOLD_AVERAGE_MAX;
    private int VALUE_THRESHOLD_HIGH_MIN;
    private int VALUE_THRESHOLD_HIGH_MAX;
    private int VALUE_THRESHOLD_VERY_HIGH;
	/**
	 * Text from the missingText element, given to every record whose group ends with no result
	 * text.
	 */
	private String MISSING_TEXT;
	
	//Constructor
	public NEOPIRNarrativeDataSeparator(ByteArrayInputStream baisNarrativeRestrucutured, TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree){
		
		// This is the data set's own list, so records added below are already visible through it
		// before it is set back at the end of the constructor.
		List<IRestructuredNarrativeData> restructuredNarrativeDataList = restructuredNarrativeDataSet.getRestructuredNarrativeDataList();

		// Holds a snapshot of one standardized dimension (its id, name, norm value and not-missing
		// count) for lookups by id while the XML is walked.
		class DimensionTemp{
			private String dimensionId;
			private String dimensionName;
			private String normValue;
			private int notMissingCount;
			public String getDimensionId() {
				return dimensionId;
			}
			public void setDimensionId(String dimensionId) {
				this.dimensionId = dimensionId;
			}
			public String getDimensionName() {
				return dimensionName;
			}
			public void setDimensionName(String dimensionName) {
				this.dimensionName = dimensionName;
			}
			public String getNormValue() {
				return normValue;
			}
			public void setNormValue(String normValue) {
				this.normValue = normValue;
			}
			public void setNotMissingCount(int notMissingCount) {
				this.notMissingCount = notMissingCount;
			}
			public int getNotMissingCount() {
				return notMissingCount;
			}					
		}
		
		// will store the assessmentDimensionTree coming from the XML_collector to a new resul_topdata_tree
		Map<String, DimensionTemp> dimensionTempMap = new LinkedHashMap<String, DimensionTemp>();
		
		/*************************************************************************************************
		 * Store XML_topdata_tree into resul_topdata_tree
		 *************************************************************************************************/
				
		// Reading from XML_topdatta_tree
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iteratorInner = assessmentDimensionTree.entrySet().iterator();
		// Entries are visited in OrderNumber order, and the LinkedHashMap keeps that order, though
		// lookups below are by id only.
		while (iteratorInner.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iteratorInner.next();
			String dimensionId = entry.getValue().getId();
			String dimensionName = entry.getValue().getName();
			String normValue = entry.getValue().getNormValue();
			// The not-missing value is parsed as a double and truncated, so "3.0" gives 3 and
			// "0.5" gives 0; a count of 0 marks the dimension as missing and blanks its norm
			// value.
			int notMissingCount = (int) Double.parseDouble(entry.getValue().getNotMissingValue());
			if(notMissingCount == 0){
				normValue = "";
			}
			// Only standardized dimensions are stored
			if(Boolean.parseBoolean(entry.getValue().getStandardization())){
				
				DimensionTemp dimensionTemp = new DimensionTemp();
				dimensionTemp.setDimensionId(dimensionId);
				dimensionTemp.setDimensionName(dimensionName);
				dimensionTemp.setNormValue(normValue);
				dimensionTemp.setNotMissingCount(notMissingCount);
				// A repeated id replaces the stored values but keeps the position of its first
				// insertion.
				dimensionTempMap.put(dimensionId, dimensionTemp);
			}else{
				// Non-standardized dimensions are only logged, and any XML dimension with their id
				// is skipped later as if absent.
				logger.info(" !!! normValue not found for the dimensionName: " + dimensionId);
				logger.info(" !!! normValue not found for the getStandardization: " + entry.getValue().getStandardization());
			}
		}
				
		/*************************************************************************************************
		 * XML in - Load restructuredNarrative
		 *************************************************************************************************/
		
		List<Section> sectionList = new ArrayList<Section>();

		Element root = null;
		SAXBuilder builder;
		Document doc;
		try {
			builder = new SAXBuilder();
			// Prevent resolution of external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The external DTD is not loaded either, so a DOCTYPE naming one does not cause a
			// fetch while building.
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = builder.build(baisNarrativeRestrucutured);
				
			
			root = doc.getRootElement();
			
			// Restructured  Narrative XML start
			Element narrativeReportE = root.getChild("narrativeReport");
			
			// If narrativeReport or missingText is absent, getChild returns null and the call
			// throws NullPointerException, which is not one of the caught exceptions.
			MISSING_TEXT = narrativeReportE.getChild("missingText").getTextTrim();
			List<Element> thresholdListE = narrativeReportE.getChildren("threshold");
			// Each threshold is sorted by its type and name attributes. Unknown names are ignored,
			// a repeated name overwrites the earlier bounds, and a missing type, name or bound
			// attribute throws NullPointerException.
			for (Element thresholdElement : thresholdListE) {
				if(thresholdElement.getAttribute("type").getValue().equals("text")){
					if(thresholdElement.getAttribute("name").getValue().equals("low")){
						TEXT_THRESHOLD_LOW = Integer.parseInt(thresholdElement.getAttribute("maxValue").getValue());
					}else if(thresholdElement.getAttribute("name").getValue().equals("average")){
						TEXT_THRESHOLD_AVERAGE_MIN = Integer.parseInt(thresholdElement.getAttribute("minValue").getValue());
						TEXT_THRESHOLD_AVERAGE_MAX = Integer.parseInt(thresholdElement.getAttribute("maxValue").getValue());
					}else if(thresholdElement.getAttribute("name").getValue().equals("high")){
						TEXT_THRESHOLD_HIGH = Integer.parseInt(thresholdElement.getAttribute("minValue").getValue());
					}
				}else if(thresholdElement.getAttribute("type").getValue().equals("value")){
					if(thresholdElement.getAttribute("name").getValue().equals("very low")){
						VALUE_THRESHOLD_VERY_LOW = Integer.parseInt(thresholdElement.getAttribute("maxValue").getValue());
					}else if(thresholdElement.getAttribute("name").getValue().equals("low")){
						VALUE_THRESHOLD_LOW_MIN = Integer.parseInt(thresholdElement.getAttribute("minValue").getValue());
						VALUE_THRESHOLD_LOW_MAX = Integer.parseInt(thresholdElement.getAttribute("maxValue").getValue());
					}else if(thresholdElement.getAttribute("name").getValue().equals("average")){
						VALUE_THRESHOLD_AVERAGE_MIN = Integer.parseInt(thresholdElement.getAttribute("minValue").getValue());
						VALUE_THRESHOLD_AVERAGE_MAX = Integer.parseInt(thresholdElement.getAttribute("maxValue").getValue());
					}else if(thresholdElement.getAttribute("name").getValue().equals("high")){
						VALUE_THRESHOLD_HIGH_MIN = Integer.parseInt(thresholdElement.getAttribute("minValue").getValue());
						VALUE_THRESHOLD_HIGH_MAX = Integer.parseInt(thresholdElement.getAttribute("maxValue").getValue());
					}else if(thresholdElement.getAttribute("name").getValue().equals("very high")){
						VALUE_THRESHOLD_VERY_HIGH = Integer.parseInt(thresholdElement.getAttribute("minValue").getValue());
					}
				}
			}
			
			// Stores these parameters in the Map
			narrativeSpecificParameter = new HashMap<String, String>();
			// getChildTextTrim yields null for an absent child, so a map entry can hold null.
			narrativeSpecificParameter.put("pageFirst", narrativeReportE.getChildTextTrim("pageFirst"));
			narrativeSpecificParameter.put("pageSecond", narrativeReportE.getChildTextTrim("pageSecond"));
			narrativeSpecificParameter.put("pageLast", narrativeReportE.getChildTextTrim("pageLast"));
			narrativeSpecificParameter.put("copyright", narrativeReportE.getChildTextTrim("copyright"));
			
			List<Element> sectionListE = narrativeReportE.getChildren("section");
			// Sections are numbered from 1 across the document, while dimensionGroupCounter is
			// reset per section, so group positions restart at 1 in each section.
			Integer sectionCounter = 0;
			Integer dimensionGroupCounter = 0;
			for (Element sectionElement : sectionListE) {
				
				sectionCounter = sectionCounter + 1;
				String sectionTitle = sectionElement.getAttributeValue("name");
				String sectionDescription =  sectionElement.getChildText("description");
				Section section = new Section();
				section.setSectionTitle(sectionTitle);
				section.setSectionDescription(sectionDescription);
				List<NEOPIRNarrativeData> dimensionGroupList = new ArrayList<NEOPIRNarrativeData>();
				String dimensionGroupResultText = "";
				// Keyed by group title, so two groups with the same title in one section leave the
				// later group's text for the records of both.
				Map<String, String> groupTitle_groupText = new HashMap<String, String>();
				dimensionGroupCounter = 0;
				
				List<DimensionGroup> dimensionGroupObjectList = new ArrayList<DimensionGroup>();
				List<Element> dimensionGroupListE = sectionElement.getChildren("dimensionGroup");
				for (Element dimensionGroupElement : dimensionGroupListE) {
					
					dimensionGroupResultText = "";
					dimensionGroupCounter = dimensionGroupCounter + 1;
					String dimensionGroupTitle = dimensionGroupElement.getAttributeValue("name");
					DimensionGroup dimensionGroup = new DimensionGroup();
					dimensionGroup.setDimensionGroupTitle(dimensionGroupTitle);
					
					List<Dimension> dimensionObjectList = new ArrayList<Dimension>();
					List<Element> dimensionListE = dimensionGroupElement.getChildren("dimension");
					// Collects norm values in the XML order of the group's dimensions, with "" for
					// a missing one; ids not in dimensionTempMap add nothing here or to the
					// records.
					List<String> normValueList = new ArrayList<String>(); 
					// First loop for creating dimensionGroup object for Export XML
					for (Element dimensionElement : dimensionListE) {
						String dimId = dimensionElement.getAttributeValue("id");
						if(dimensionTempMap.containsKey(dimId)){
						
							// Only for the standardized dimensions stored above
							NEOPIRNarrativeData restructuredNarrativeData = new NEOPIRNarrativeData();
							restructuredNarrativeData.setDimensionId(dimensionTempMap.get(dimId).getDimensionId());
							restructuredNarrativeData.setSectionPosition(String.valueOf(sectionCounter));
							restructuredNarrativeData.setSectionTitle(sectionTitle);
							restructuredNarrativeData.setSectionDescription(sectionDescription);
							restructuredNarrativeData.setDimensionGroupPosition(String.valueOf(dimensionGroupCounter));
							restructuredNarrativeData.setDimensionGroupTitle(dimensionGroupTitle);
							restructuredNarrativeData.setDimensionName(dimensionTempMap.get(dimId).getDimensionName());
							// missing values get an empty entry
							if(dimensionTempMap.get(dimId).getNotMissingCount() == 0 ){
								restructuredNarrativeData.setDimensionValue("");
								normValueList.add("");
							}else{
								// The record holds the band code from convertValue, while the
								// export Dimension below holds the raw norm value; with an average
								// value band of 45 to 55, a norm value "50" becomes "5" here.
								restructuredNarrativeData.setDimensionValue(convertValue(dimensionTempMap.get(dimId).getNormValue()));
								normValueList.add(dimensionTempMap.get(dimId).getNormValue());
							}
							dimensionGroupList.add(restructuredNarrativeData);
							// Creating the object for Export XML
							Dimension dimension = new Dimension();
							dimension.setName(dimensionTempMap.get(dimId).getDimensionName());
							// missing values get an empty entry
							if(dimensionTempMap.get(dimId).getNotMissingCount() == 0 ){
								dimension.setValue("");
							}else{
								dimension.setValue(dimensionTempMap.get(dimId).getNormValue());
							}
							dimensionObjectList.add(dimension);
						}
					}
					dimensionGroup.setDimensionList(dimensionObjectList);

					// If any dimension of the group is missing, getRulesList returns an empty
					// list, so no global rule can match and the group text stays empty unless a
					// subgroup matches.
					List<String> globalRules = getRulesList(normValueList); // all dimension entries for global fitting (rules)
					if(globalRules != null){
						List<Element> resultTextListE = dimensionGroupElement.getChildren("resultText");
						for (Element resultTextElement : resultTextListE) {

							//first check inner (subgroup) loop based on dimension entries
							List<String> normValueInnerList = new ArrayList<String>();
							
							List<Element> dimensionListInnerE = resultTextElement.getChildren("dimension");
							// A resultText with its own dimension children is judged on those
							// dimensions alone instead of the whole group.
							if(dimensionListInnerE.size() > 0){  // if inner (subgroup) dimension entry found
								for (Element dimensionElement : dimensionListInnerE) {
									String dimId = dimensionElement.getAttributeValue("id");
									if(dimensionTempMap.containsKey(dimId)){
										//Inner (subgroup) rules 
										if(dimensionTempMap.get(dimId).getNotMissingCount() == 0){
											normValueInnerList.add("");
										}else{
											normValueInnerList.add(dimensionTempMap.get(dimId).getNormValue());
										}
										
									}
								}
							}

							// Computed even when the inner list is empty, but used only when it is
							// not.
							List<String> innerRules = getRulesList(normValueInnerList);
							//Read rules for all cases (global, inner (subgroup)) 
							Element rulesE = resultTextElement.getChild("rules");
							// A resultText without a rules child makes getChild return null, and
							// the next call throws NullPointerException.
							List<Element> ruleListE = rulesE.getChildren("rule");
							// Every rule whose expression equals one of the candidate expressions
							// adds its trimmed text, joined by a space, in document order across
							// all resultText elements of the group; break only ends the scan of
							// candidates for that rule.
							for (Element rulesElement : ruleListE) {
								// When no standardized inner dimension was found, the group-wide
								// candidates apply; otherwise only the inner candidates do, and
								// those are empty when an inner dimension is missing.
								if(normValueInnerList.size() == 0){ // for other cases (global)
									for (String globalRuleString : globalRules) {
										if(rulesElement.getAttribute("expression").getValue().equals(globalRuleString)){
											// match found, get the rulesText
											if(dimensionGroupResultText.length() == 0){
												dimensionGroupResultText = rulesElement.getTextTrim();
											}else{
												dimensionGroupResultText = dimensionGroupResultText + " " + rulesElement.getTextTrim();
											}
											break;
										}
									}
								}else if(innerRules.size() > 0){ // first check for inner (subgroup)	
									for (String innerRulesString : innerRules) {
										if(rulesElement.getAttribute("expression").getValue().equals(innerRulesString)){
											// match found, get the rulesText
											if(dimensionGroupResultText.length() == 0){
												dimensionGroupResultText = rulesElement.getTextTrim();
											}else{
												dimensionGroupResultText = dimensionGroupResultText + " " + rulesElement.getTextTrim();
											}
											break;
										}
									}
								}
							}
						}

					}
					// Kept by title so the records, built before any group text exists, can be
					// given it once the section is done.
					groupTitle_groupText.put(dimensionGroupTitle, dimensionGroupResultText);
					dimensionGroup.setDimensionGroupResultText(dimensionGroupResultText);
					dimensionGroupObjectList.add(dimensionGroup);
				}
				// Last loop has to be done to add dimensionGroup only in the end
				for (NEOPIRNarrativeData restructuredNarrativeData : dimensionGroupList) {
					// Every record of the section is filled here, because its group's text is
					// final only after that group's loop has ended.
					dimensionGroupResultText = groupTitle_groupText.get(restructuredNarrativeData.getDimensionGroupTitle());
					// Changing <br> with two CR + LF
					dimensionGroupResultText = dimensionGroupResultText.replace("<br>", CR + LF + CR + LF);
					restructuredNarrativeData.setDimensionGroupResultText(dimensionGroupResultText);
					// A group with no matched rule text gives its records MISSING_TEXT instead.
					if(dimensionGroupResultText.length() == 0){
						restructuredNarrativeData.setDimensionMissingText(MISSING_TEXT);
					}
				}
				// Records are appended section by section in XML order, which is the order
				// calculateNextValue relies on to find neighbours.
				restructuredNarrativeDataList.addAll(dimensionGroupList);
				// adding the dimensionGroup object to section
				section.setDimensionGroupList(dimensionGroupObjectList);
				// adding the section object to the global object
				sectionList.add(section);
			}
  
		} catch (JDOMException e) {
			// Parse and read errors are printed and swallowed; construction continues with
			// whatever sections were finished, so the outputs can be empty or partial.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Works on the data set's list, which is the same list filled above.
		calculateNextValue();
		
		restructuredNarrativeDataSet.setRestructuredNarrativeDataList(restructuredNarrativeDataList);
		restructuredNarrativeExportXML = new NEOPIRNarrativeDataXMLExport();
		restructuredNarrativeExportXML.setSectionList(sectionList);
	}
	
	/**
	 * Walks the list with two iterators, one a step ahead, and sets each record's next and
	 * previous values from its neighbours only when they share its group title, otherwise "". For
	 * records A (group g1, "3"), B (g1, "5") and C (g2, "7"), A gets previous "" and next "5", B
	 * gets "3" and "", and C gets "" and "".
	 */
	private void calculateNextValue(){
		List<IRestructuredNarrativeData> narrativeList = restructuredNarrativeDataSet.getRestructuredNarrativeDataList();
		Iterator<IRestructuredNarrativeData> nextIter = narrativeList.iterator();
		// To read from one position ahead
		if(nextIter.hasNext()) {
			nextIter.next();
		}
		String previousDimensionValue = "";
		String previousDimensionGroupTitle = "";
		for(Iterator<IRestructuredNarrativeData> currentIter = narrativeList.iterator(); currentIter.hasNext();) {
			String dimensionNextValue = "";
			String dimensionNextGroup = "";
			if(nextIter.hasNext()) {
					IRestructuredNarrativeData nextiRestructuredNarrativeData = nextIter.next();
					if(nextiRestructuredNarrativeData instanceof NEOPIRNarrativeData){
						dimensionNextValue = ((NEOPIRNarrativeData) nextiRestructuredNarrativeData).getDimensionValue();
						dimensionNextGroup= ((NEOPIRNarrativeData) nextiRestructuredNarrativeData).getDimensionGroupTitle();
					}
			}
			IRestructuredNarrativeData iRestructuredNarrativeData = currentIter.next();
			if(iRestructuredNarrativeData instanceof NEOPIRNarrativeData){
				if(dimensionNextGroup.equals(((NEOPIRNarrativeData) iRestructuredNarrativeData).getDimensionGroupTitle())){
					((NEOPIRNarrativeData) iRestructuredNarrativeData).setDimensionNextValue(dimensionNextValue);
				}else{
					((NEOPIRNarrativeData) iRestructuredNarrativeData).setDimensionNextValue("");
				}
				if(((NEOPIRNarrativeData) iRestructuredNarrativeData).getDimensionGroupTitle().equals(previousDimensionGroupTitle)){
					((NEOPIRNarrativeData) iRestructuredNarrativeData).setDimensionPreviousValue(previousDimensionValue);
				}else{
					((NEOPIRNarrativeData) iRestructuredNarrativeData).setDimensionPreviousValue("");
				}
			}
			// Carried into the next pass so the following record can compare its group title with
			// this one.
			previousDimensionValue =  ((NEOPIRNarrativeData) iRestructuredNarrativeData).getDimensionValue();
			previousDimensionGroupTitle = ((NEOPIRNarrativeData) iRestructuredNarrativeData).getDimensionGroupTitle();
		}
				
	}
	
	/**
	 * Turns norm values into the candidate rule expressions of a group: one space-separated band
	 * name per value from getRuleString, plus variants whose last word is replaced by "nhigh" or
	 * "nlow" unless it already is "high" or "low". With text bands of low up to 40, average 41 to
	 * 59 and high from 60, the values 30, 50 and 70 give "low average high" and "low average
	 * nlow".
	 */
	private List<String> getRulesList(List<String> normValueList){
		List<String> rulesList = new ArrayList<String>();
		String ruleExpresion = "";
		
		for (String normValues : normValueList) {
			// Any missing value discards the whole expression and returns the empty list.
			if(normValues.equals("")) {
				return rulesList;
			}
			ruleExpresion = ruleExpresion + " " + getRuleString(normValues);
		}
		
		// remove spaces around the string
		ruleExpresion = ruleExpresion.trim();
		rulesList.add(ruleExpresion);
		
		// The last word decides which variants exist, so any input yields at most three
		// expressions; a lone "average" gives "average", "nhigh" and "nlow".
		String[] splittedArray = ruleExpresion.split(" ");
		// Unless the last entry is "high", add the expression with the last entry replaced by "nhigh"
		String ruleExpresion2 = "";
		if(!splittedArray[splittedArray.length - 1].equals("high")){
			for(int i =0; i < splittedArray.length; i++){
				if(i != (splittedArray.length - 1)){
					ruleExpresion2 = ruleExpresion2 + " " + splittedArray[i];
				}else{
					ruleExpresion2 = ruleExpresion2 + " nhigh";
				}
			}
			// remove spaces around the string
			ruleExpresion2 = ruleExpresion2.trim();
			rulesList.add(ruleExpresion2);
		}
		
		// Unless the last entry is "low", add the expression with the last entry replaced by "nlow"
		String ruleExpresion3 = "";
		if(!splittedArray[splittedArray.length - 1].equals("low")){
			for(int i =0; i < splittedArray.length; i++){
				if(i != (splittedArray.length - 1)){
					ruleExpresion3 = ruleExpresion3 + " " + splittedArray[i];
				}else{
					ruleExpresion3 = ruleExpresion3 + " nlow";
				}
			}
			// remove spaces around the string
			ruleExpresion3 = ruleExpresion3.trim();
			rulesList.add(ruleExpresion3);
		}	
		return rulesList;
	}
	
	/**
	 * Maps a norm value to a band code by testing very low, low, average, high and very high in
	 * that order, so with overlapping bounds the first band wins, and a value in a gap between
	 * bands returns "0". The value must be an integer string, or parseInt throws
	 * NumberFormatException.
	 */
	private String convertValue(String normValue){
		
		Integer int_normValue = Integer.parseInt(normValue);
		if(int_normValue <= VALUE_THRESHOLD_VERY_LOW){
			return "1";
		}else if(VALUE_THRESHOLD_LOW_MIN <= int_normValue && int_normValue <= VALUE_THRESHOLD_LOW_MAX){
			return "3";
		}else if(VALUE_THRESHOLD_AVERAGE_MIN <= int_normValue && int_normValue <= VALUE_THRESHOLD_AVERAGE_MAX){
			return "5";
		}else if(VALUE_THRESHOLD_HIGH_MIN <= int_normValue && int_normValue <= VALUE_THRESHOLD_HIGH_MAX){
			return "7";
		}else if(int_normValue >= VALUE_THRESHOLD_VERY_HIGH){
			return "9";
		}else{
			return "0";
		}
	}
	
	/**
	 * Names the text band of a norm value, checked low, average and high in turn; a value between
	 * bands returns "".
	 */
	private String getRuleString(String normValue){
		
		Integer int_normValue = Integer.parseInt(normValue);
		if(int_normValue <= TEXT_THRESHOLD_LOW){
			return "low";
		}else if(TEXT_THRESHOLD_AVERAGE_MIN <= int_normValue && int_normValue <= TEXT_THRESHOLD_AVERAGE_MAX){
			return "average";
		}else if(int_normValue >= TEXT_THRESHOLD_HIGH){
			return "high";
		}else {
			return "";
		}
	}

	// Setter-Getter
	/*****************************************************************************************************
	 * SETTER METHODS
	 *****************************************************************************************************/
	public void setRestrucutredDataSet(IRestructuredNarrativeDataSet restructuredNarrativeDataSet) {
		// Replaces the data set built by the constructor; the getter returns whichever is current.
		this.restructuredNarrativeDataSet  = restructuredNarrativeDataSet;
	}
	
	/*****************************************************************************************************
	 * GETTER METHODS
	 *****************************************************************************************************/
	
	@Override
	public IRestructuredNarrativeDataSet getRestrucutredNarrativeDataSet() {
		return restructuredNarrativeDataSet;
	}
	
	/*****************************************************************************************************
	 * SETTER METHODS for Export XML
	 * @param restructuredNarrativeExportXML
	 *****************************************************************************************************/
	public void setRestructuredNarrativeExportXML(IRestructuredNarrativeExportXML restructuredNarrativeExportXML) {
		// Replaces the export object filled by the constructor.
		this.restructuredNarrativeExportXML  = restructuredNarrativeExportXML;
	}
	
	/*****************************************************************************************************
	 * GETTER METHODS for Export XML
	 *****************************************************************************************************/
	@Override
	public IRestructuredNarrativeExportXML getRestructuredNarrativeExportXML() {
		return restructuredNarrativeExportXML;
	}

	/*****************************************************************************************************
	 * GETTER METHODS FOR NARRATIVE SPECIFIC PARAMETER
	 *****************************************************************************************************/
	@Override
	public Map<String, String> getNarrativeSpecificParameter() {
		// Null if parsing failed before the parameters were read.
		return narrativeSpecificParameter;
	}
	
}
