/*
 * Collects the dimensions of an AssessmentDataCollector that have a non-empty scoreNonZero value,
 * one BSCLObject per dimension in the map's key order, for export under LevelOfDistress.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model.BSCLObject;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LevelOfDistress")
public class BSCLTable implements XMLExportable{

	private List<BSCLObject> bsclObjectList = new ArrayList<BSCLObject>();
	
	public void setBSCLList(List<BSCLObject> bsclObject){
		this.bsclObjectList = bsclObject;
	}
	
	@XmlElement(name = "Characteristic")
	public List<BSCLObject> getBSCLList(){
		return this.bsclObjectList;
	}
	
	/**
	 * No-argument constructor for JAXB; it leaves the list empty.
	 */
	public BSCLTable(){
		
	}
	
	public BSCLTable(AssessmentDataCollector assessmentDataCollector) {
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionList = assessmentDataCollector.getAssessmentDimension();
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iter = assessmentDimensionList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iter.next();
			// The length check runs before trimming, so a value of only spaces still yields a row
			// whose score is an empty string. Underscores in names become spaces, so "A_B" is
			// shown as "A B".
			if(entry.getValue().getScoreNonZero().length() > 0){
				BSCLObject bscl = new BSCLObject();
				bscl.setDimensionId(entry.getValue().getId());
				bscl.setDimensionName(entry.getValue().getName().replace("_", " "));
				bscl.setScoreNonZero(entry.getValue().getScoreNonZero().trim());
				bsclObjectList.add(bscl);
			}
		}
	}
	
}
