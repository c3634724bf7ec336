/*
 * Lists every dimension that has a non-empty score as a row for JAXB export, in the key order of
 * the collector's dimension tree. Each row is written as a Characteristic element under the
 * LevelOfDistress root. The constructor only reads the tree and removes nothing from it.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model.SCL90Object;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LevelOfDistress")
public class SCL90Table implements XMLExportable {

	private List<SCL90Object> scl90List = new ArrayList<SCL90Object>();
	
	public void setScl90List(List<SCL90Object> scl90List) {
		this.scl90List = scl90List;
	}
	@XmlElement(name= "Characteristic")
	public List<SCL90Object> getScl90List() {
		return scl90List;
	}
	
	public SCL90Table() {

	}
	
	public SCL90Table(
			AssessmentDataCollector assessmentDataCollector) {	
		
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionList = assessmentDataCollector
				.getAssessmentDimension();
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iter = assessmentDimensionList
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iter.next();
			// The length test runs before trimming, so a score made only of spaces still produces
			// a row, with an empty score.
			if(entry.getValue().getScoreNonZero().length() > 0){
				SCL90Object scl90 = new SCL90Object();
				scl90.setDimensionId(entry.getValue().getId());
				// The id is kept as given; only the display name has underscores turned into
				// spaces.
				scl90.setDimensionName(entry.getValue().getName().replace("_", " "));
				scl90.setScoreNonZero(entry.getValue().getScoreNonZero().trim());
				scl90List.add(scl90);
			}
		}		
	}
}
