/*
 * Declares the operations for evaluating a result XML: reading the assessment form structure,
 * filling raw data from the result stream, item evaluation, response distribution, scoring into an
 * AssessmentDataCollector, and the top-level createReportDataContainer. Some operations take the
 * result as a byte stream and one takes parsed DOM nodes, so callers prepare the input in the form
 * each method expects.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IItemEvaluation;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IResponseDistribution;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormExtractedData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.EvaluationSelection;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.IRawDataSource;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.InvalidResultXMLException;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.subtestselection.model.SubTestSelection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.JDOMException;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public interface IEvaluable
{

   /**
    * Declares no checked exceptions, so an implementation cannot let checked parse or IO
    * exceptions escape from it.
    */
   ReportDataContainer createReportDataContainer(InputStream resultXMLFile_p, String tacName_p, String assessmentFormId_p,
         String normName_p, String scale_p, NormSelectionProperty normSelectionProperty, PathContainer pathContainer, SubTestSelection subTestSelection);

   AssessmentFormExtractedData getAssessmentFormStructure(String achivePath_p, String klopsFName_p, String klopsId_p, SubTestSelection subTestSelection)
         throws IOException;

   /**
    * Takes the result XML as a ByteArrayInputStream along with the dimension map keyed by
    * OrderNumber, which a TreeMap keeps in key order. Callers must handle JDOM, IO, date-parse and
    * invalid-result exceptions.
    */
   IRawDataSource fillRawData(ByteArrayInputStream baisResultXMLstream_p, AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p) throws JDOMException, IOException, ParseException,
         InvalidResultXMLException;

   IItemEvaluation getItemEvaluation(ByteArrayInputStream baisResultXMLstream_p, String klopsId_p, AssessmentFormMeta assessmentMeta_p)
         throws IOException;

   /**
    * Unlike the stream-based methods, this one takes already parsed DOM nodes from the result XML.
    */
   IResponseDistribution getResponseDistribution(String klopsId_p, String klopsFName_p, String achivePath_p, NodeList resultXMLNodesList_p)
         throws IOException;

   /**
    * The only method here that receives an EvaluationSelection; it may throw JAXP and SAX parser
    * exceptions as well as IO failures.
    */
   AssessmentDataCollector evaluation(AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p, EvaluationSelection evaluationSelection_p,
         PathContainer pathContainer_p, NormSelectionProperty normSelectionProperty) throws ParserConfigurationException, SAXException, IOException;
}
