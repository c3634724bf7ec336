/*
 * Declares a BIRT-based contract that puts result evaluation and report rendering in one
 * interface, including creating and destroying the report engine. It is marked @Deprecated, so the
 * compiler warns wherever it is used, while IEvaluable covers evaluation without rendering.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IItemEvaluation;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IResponseDistribution;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormExtractedData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.IRawDataSource;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.InvalidResultXMLException;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.hts_light.resultengine.model.ReportTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.TreeMap;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.jdom.JDOMException;
import org.w3c.dom.NodeList;

@Deprecated
public interface IEvaluableReportable
{

   /**
    * destroyBirtEngine takes no argument, so an implementation has to keep the engine it created
    * here in order to release it.
    */
   IReportEngine createBirtEngine(BirtReportProperties brp_p);

   void destroyBirtEngine();

   /**
    * The only method here that takes a ReportTypeEnum and returns rendered output directly.
    */
   OutputStream getReportStreamBIRT(BirtReportProperties brp_p, InputStream resultXMLstreams_p,
         ReportTypeEnum reportType_p, String klopsFname_p, String klopsId_p, String scale_p, String normName_p,
         NormSelectionProperty normSelectionProperty, PathContainer pathContainer_p);

   /**
    * Unlike IEvaluable's version, takes no SubTestSelection and declares no IOException.
    */
   AssessmentFormExtractedData getAssessmentFormStructure(String archivePath_p, String tacName_p,
         String assessmentFormId_p);

   IRawDataSource fillRawData(ByteArrayInputStream baisResultXMLstream_p, AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p) throws JDOMException, IOException,
         ParseException, InvalidResultXMLException;

   /**
    * Takes parsed DOM nodes here, where IEvaluable's version takes the raw result stream.
    */
   IItemEvaluation getItemEvaluation(NodeList resultXMLNodesList_p, String klopsId_p,
         AssessmentFormMeta assessmentMeta_p);

   IResponseDistribution getResponseDistribution(String klopsId_p, String klopsFinalName_p, String resourcePath_p,
         NodeList resultXMLNodesList) throws IOException;

}
