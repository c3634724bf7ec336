/*
 * Turns the factor dimensions of an assessment into a JAXB-exportable list of named, formatted
 * values, and keeps the protocol-validity cut-off text as a message. The constructor walks a
 * shallow clone of the collector's dimension tree. It removes each factor and validity entry from
 * the original tree, so later readers of that tree no longer see them. Raw values are taken to be
 * on the z scale and are either formatted directly or first converted to the collector's chosen
 * scale.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model.NEOPIRFactorsObject;
import com.dalvotix.hts.hts_light.resultengine.evaluation.util.Statistics;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;
import com.ibm.icu.text.NumberFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "Factors")
public class NEOPIRFactorsTable implements XMLExportable {

	private static final Logger logger = LoggerFactory.getLogger(NEOPIRFactorsTable.class);
	@XmlElement(name= "OriginalScale")
	private static final String ORIGINAL_SCALE = "z";
	private List<NEOPIRFactorsObject> neopirList = new ArrayList<NEOPIRFactorsObject>();
	private String message;
	
	public NEOPIRFactorsTable() {

	}
	
	public NEOPIRFactorsTable(
			AssessmentDataCollector assessmentDataCollector) {	
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionList = assessmentDataCollector
				.getAssessmentDimension();
		// Iterating over the clone lets entries be removed from the original tree without breaking
		// the iterator.
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionListClone = 
				(TreeMap<OrderNumber, AssessmentDimension>) assessmentDimensionList.clone();
		
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iter = assessmentDimensionListClone
				.entrySet().iterator();
		
		
		while (iter.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iter.next();
			if (entry.getValue().getGroup().equals("Faktoren")
					|| entry.getValue().getGroup().equals("Gültigkeit des Protokolls")) {
					OrderNumber orderNumber = entry.getKey();
				assessmentDimensionList.remove(orderNumber);
				if (entry.getValue().getGroup().equals("Faktoren")) {
					NEOPIRFactorsObject neopriFactorsObject = new NEOPIRFactorsObject();
					neopriFactorsObject.setName(entry.getValue().getName()
							.replace("_", " "));
					// Check the scale
						if(assessmentDataCollector.getScale().equals(ORIGINAL_SCALE)) {
							// Scale z needs no conversion; for example, 0.12345 prints as 0.123.
							neopriFactorsObject.setValue(
									numberFormat(assessmentDataCollector.getScale()).
													 format( Double.parseDouble(entry.getValue().getRawValue()) ));
						}else {
							// A raw value that is not a number makes Double.parseDouble throw,
							// which ends construction.
							double rawValue = Double.parseDouble(entry.getValue().getRawValue());
							double convertedValue = Statistics.convertValue(rawValue,
									assessmentDataCollector.getScaleName(ORIGINAL_SCALE),
									assessmentDataCollector.getScaleName(assessmentDataCollector.getScale()));
							
						if(assessmentDataCollector.getScale().equals("Sten")) {
							// Sten values are rounded to the nearest half: 6.3 doubles to 12.6,
							// rounds to 13 and halves to 6.5, and String.valueOf gives "6.5", or a
							// trailing ".0" for whole values.
							double normMaxValue = Math.round(convertedValue * 2); 
							normMaxValue = normMaxValue / 2;
							neopriFactorsObject.setValue(String.valueOf(normMaxValue));
						}else {
							neopriFactorsObject.setValue(
									numberFormat(assessmentDataCollector.getScale()).
													 format( convertedValue ) );
						}	
					} 	
					neopriFactorsObject.setAllMissing(false);
					// The factor is flagged all-missing only when its not-missing count parses to
					// zero.
					if (Double.parseDouble(entry.getValue().getNotMissingValue()) == 0)  
							neopriFactorsObject.setAllMissing(true);					
					neopirList.add(neopriFactorsObject); 	
				} else if (entry.getValue().getGroup().equals("Gültigkeit des Protokolls")) {		
					// Only the cut-off value is kept; with several validity entries, the last in
					// key order wins.
					this.message = entry.getValue().getCutOffValue();
				}
			}
		}
	}
	
	/**
	 * Allows up to one decimal for Sten and PR, three for z and none for any other scale, dropping
	 * trailing zeros. Locale.ROOT fixes '.' as the decimal point, grouping is off, and halves
	 * round up, so 73.25 with one decimal prints as 73.3.
	 */
	private NumberFormat numberFormat(String scale) {
		int normDigits = 0;	
		if ("Sten".equals(scale) || "PR".equals(scale))
			normDigits = 1;
		else if ("z".equals(scale))
			normDigits = 3;
		
		NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
		nf.setGroupingUsed(false);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(normDigits);
		nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);
		return nf;	
		}
	
	public void setNeopirList(List<NEOPIRFactorsObject> neopirList) {
		this.neopirList = neopirList;
	}
	@XmlElement(name= "Factor")
	public List<NEOPIRFactorsObject> getNeopirList() {
		return neopirList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Marked transient, so the message is left out of the JAXB export.
	 */
	@XmlTransient
	public String getMessage() {
		return message;
	}
}
