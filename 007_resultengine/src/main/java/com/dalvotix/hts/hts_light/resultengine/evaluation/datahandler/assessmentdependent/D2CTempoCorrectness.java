/*
 * Pulls two norm values out of an ordered tree of assessment dimensions into a string map keyed
 * "GF-Z" and "Fpercent"; the constructor does all the work.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class D2CTempoCorrectness {

	private HashMap<String, String> d2CTempoCorrectnessMap = new HashMap<String, String>();

	public D2CTempoCorrectness(
			TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree) {

		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTree
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iterator.next();
			// Underscores in the id become spaces before comparing; if several entries match, the
			// one last in key order wins.
			if ("GZ-F Fehlerkorrigierte Gesamtleistung".equals(entry.getValue()
					.getId().replace("_", " ")))
				d2CTempoCorrectnessMap.put("GF-Z",
						entry.getValue().getNormValue());

			if ("F% Fehlerprozentwert".equals(entry.getValue().getId()
					.replace("_", " ")))
				d2CTempoCorrectnessMap.put("Fpercent", entry.getValue()
						.getNormValue());

		}
	}
	
	/**
	 * Returns the map itself; when no dimension matched a key, that key is absent and get yields
	 * null.
	 */
	public HashMap<String, String> getD2CTempoCorrectnessMap() {
		return d2CTempoCorrectnessMap;
	}

	public void setD2CTempoCorrectnessMap(
			HashMap<String, String> d2cTempoCorrectnessMap) {
		this.d2CTempoCorrectnessMap = d2cTempoCorrectnessMap;
	}

}
