/*
 * Turns the twelve PERCENT_GZ-F series dimensions of a dimension map into numbered rows exported
 * under SymbolsRecognizedCorrectly, and removes each matched dimension from the map passed in.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model.D2CGZFObject;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "SymbolsRecognizedCorrectly")
public class D2CGZFTable implements XMLExportable{
	private static final Logger logger = LoggerFactory.getLogger(D2CGZFTable.class);
	private List<D2CGZFObject> d2CGZFList = new ArrayList<D2CGZFObject>();
	
	/**
	 * No-argument constructor for JAXB; it leaves the list empty.
	 */
	public D2CGZFTable(){
		
	}

	public D2CGZFTable(TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree) {
		ArrayList<String> dimensionIdList = new ArrayList<String>();
		dimensionIdList.add("PERCENT_GZ-F_series_1");
		dimensionIdList.add("PERCENT_GZ-F_series_2");
		dimensionIdList.add("PERCENT_GZ-F_series_3");
		dimensionIdList.add("PERCENT_GZ-F_series_4");
		dimensionIdList.add("PERCENT_GZ-F_series_5");
		dimensionIdList.add("PERCENT_GZ-F_series_6");
		dimensionIdList.add("PERCENT_GZ-F_series_7");
		dimensionIdList.add("PERCENT_GZ-F_series_8");
		dimensionIdList.add("PERCENT_GZ-F_series_9");
		dimensionIdList.add("PERCENT_GZ-F_series_10");
		dimensionIdList.add("PERCENT_GZ-F_series_11");
		dimensionIdList.add("PERCENT_GZ-F_series_12");
		
		// Iterating over a shallow clone lets the loop remove entries from assessmentDimensionTree
		// without breaking its own iterator; the clone shares the AssessmentDimension objects.
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeClone = (TreeMap<OrderNumber, AssessmentDimension>) assessmentDimensionTree.clone();
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTreeClone.entrySet().iterator();
		// Row numbers follow the order of matches in the tree's key order, not the series suffix:
		// if only series_2 and series_5 are present, they become rows 1 and 2.
		int counter = 1;
		while (iterator.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iterator
					.next();
			if (dimensionIdList.contains(entry.getValue().getId())) {
				OrderNumber orderNumber = entry.getKey();
				// Removes the entry from the caller's map, not from the clone.
				assessmentDimensionTree.remove(orderNumber);
				D2CGZFObject d2CGZFObject = new D2CGZFObject();
				d2CGZFObject.setSerialNr(String.valueOf(counter));
				d2CGZFObject.setSerialValue(entry.getValue().getRawValue());
				this.d2CGZFList.add(d2CGZFObject);
				counter++;
			}
		}
	}

	public void setD2CGZFList(List<D2CGZFObject> d2CGZFList) {
		this.d2CGZFList = d2CGZFList;
	}

	@XmlElement(name = "Series")
	public List<D2CGZFObject> getD2CGZFList() {
		return this.d2CGZFList;
	}
	
	/**
	 * Writes one "number value" line per row to standard output.
	 */
	public void printAll(){
		for (D2CGZFObject d2CGZFObject : d2CGZFList) {
			System.out.println (d2CGZFObject.getSerialNr()+" " +d2CGZFObject.getSerialValue());
		}
	}
}
