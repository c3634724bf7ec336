/*
 * Picks a narrative data separator for an assessment and hands out its data set, its
 * narrative-specific parameters and its XML export object. The constructor reads the form meta id,
 * and the three create methods then delegate to the separator it chose.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class RestrucutredNarrativeReportFactory {

	private IRestrucutredNarrativeDataSeparator restrucutredNarrativeDataSeparator;

	public RestrucutredNarrativeReportFactory(ByteArrayInputStream baisNarrativeRestrucutured,
			AssessmentDataCollector assessmentDataCollector) {

		// Only form id 164117 assigns a separator; for any other id the field stays null.
		if (assessmentDataCollector.getAssessmentFormMeta().getId().equals("164117")) {

			restrucutredNarrativeDataSeparator = new NEOPIRNarrativeDataSeparator(baisNarrativeRestrucutured,
					assessmentDataCollector.getAssessmentDimension());
		}
	}

	public IRestructuredNarrativeDataSet createNarativeDataSet() {

		return restrucutredNarrativeDataSeparator.getRestrucutredNarrativeDataSet();
	}

	public Map<String, String> createNarrativeSpecificParameter() {

		return restrucutredNarrativeDataSeparator.getNarrativeSpecificParameter();
	}

	public IRestructuredNarrativeExportXML createNarrativeXMLExportData() {

		return restrucutredNarrativeDataSeparator.getRestructuredNarrativeExportXML();
	}
}
