/*
 * Builds a ResultHSIXML from a report data container and marshals it to formatted UTF-8 XML in
 * memory. Metadata is copied from the container first, then the transformation flag is decided.
 * Next, every report data object that implements XMLExportable is added as a data table. Finally a
 * JAXB context covering the root and the known table classes writes the document.
 */
package com.dalvotix.hts.hts_light.resultengine.export;

import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport.NEOPIRNarrativeDataXMLExport;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.CharacteristicsOverviewDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ItemEvaluationDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ResponseDistributionDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.ALSDrawAnswerTableData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.BSCLTable;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.D2CGZFTable;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.HZITable;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.NEOPIRFactorsTable;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.NEOPIRValidity;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.SCL90Table;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.CharacteristicsOverviewData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemEvaluationData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemLabel;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemPromptAndScore;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ResponseDistributionData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentCandidate;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultHSIXMLMarshaller {

	private static final Logger logger = LoggerFactory
			.getLogger(ResultHSIXMLMarshaller.class);

	/**
	 * Returns a ByteArrayOutputStream holding the whole document, or null if JAXB fails, so
	 * callers must check for null before reading the bytes. The container's accomplishment, norm
	 * selection and evaluation selection must be non-null, or the getter chains below throw a
	 * NullPointerException.
	 */
	public OutputStream marshal(ReportDataContainer reportDataContainer) {
		logger.debug("marshal ***");

		logger.debug("objects: "+reportDataContainer.getReportDataObjects());

		String dateTime = reportDataContainer.getAssessmentAccomplishment()
				.getAssessmentDateTime();
		String assessmentDuration = reportDataContainer
				.getAssessmentAccomplishment().getAssessmentDuration();
		AssessmentCandidate assessmentCandidate = reportDataContainer
				.getNormSelectionProperty().getAssessmentCandidate();
		NormInfo normInfo = reportDataContainer.getEvaluationSelection()
				.getNormSelection().getCurrentNorm();

		OutputStream ostream = null;
		ResultHSIXML resultHSIXML = new ResultHSIXML();
		resultHSIXML.setReportMessages(reportDataContainer.getReportMessages());
		resultHSIXML.setDateTime(dateTime);
		resultHSIXML.setAssessmentMeta(reportDataContainer
				.getAssessmentMeta());
		resultHSIXML.setAssessmentCandidate(assessmentCandidate);
		resultHSIXML.setCurrentNorm(normInfo);

		String scale = reportDataContainer.getEvaluationSelection().getScale();

		// Transformation is "yes" only when a non-empty evaluation scale differs from the norm's
		// own scale; a null or empty scale, or one equal to the norm's scale, gives "no" and no
		// TransformationScale. The norm's scale is read only when the evaluation scale is
		// non-empty, and a null norm or null norm scale at that point throws.
		if (scale != null && scale.length() > 0
				&& !normInfo.getScale().equals(scale)) {
			resultHSIXML.setTransformation("yes");
			resultHSIXML.setTransformationScale(scale);
		}else{
			resultHSIXML.setTransformation("no");
		}
		resultHSIXML.setAssessmentDuration(assessmentDuration);

		// Tables appear in the XML in the map's iteration order; values that do not implement
		// XMLExportable are logged at debug level and left out.
		Iterator<Map.Entry<String, Object>> iterator = reportDataContainer
				.getReportDataObjects().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			logger.debug(entry.toString());
			if (entry.getValue() instanceof XMLExportable) {
				resultHSIXML.getObjectList().add(
						(XMLExportable) entry.getValue());
			}
		}
		try {
			// The context is built anew on each call and must list every class that can appear in
			// the document, including each exportable table type added to objectList; a new table
			// type needs its class added here.
			JAXBContext context = JAXBContext.newInstance(ResultHSIXML.class,
					CharacteristicsOverviewDataList.class,
					CharacteristicsOverviewData.class,
					ItemEvaluationDataList.class, ItemEvaluationData.class,
					ResponseDistributionDataList.class,
					ResponseDistributionData.class, NormInfo.class,
					ALSDrawAnswerTableData.class,
					HZITable.class, D2CGZFTable.class,
					SCL90Table.class, NEOPIRFactorsTable.class,
					NEOPIRValidity.class, NEOPIRNarrativeDataXMLExport.class,
					BSCLTable.class,
					ItemLabel.class,
					ItemPromptAndScore.class);
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			ostream = new ByteArrayOutputStream();
			m.marshal(resultHSIXML, ostream);
		} catch (JAXBException e) {
			logger.error("marshalling - JAXBException");
			// Discards any partly written stream, so callers never receive an incomplete document.
			ostream = null;
			e.printStackTrace();
		}
		return ostream;
	}
}
