/*
 * Implements IEvaluable with bodies that do nothing: every method returns null without reading its
 * arguments, so a caller gets null from createReportDataContainer and from each step. Code using
 * it must null-check every result, because any dereference fails with NullPointerException.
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

/**
 * Has no fields, so instances hold no state and any instance behaves like any other.
 */
public class LegacyExported implements IEvaluable
{


   @Override
   public ReportDataContainer createReportDataContainer(InputStream resultXMLFile_p, String tacName_p,
         String assessmentFormId_p, String normName_p, String scale_p, NormSelectionProperty normSelectionProperty,
         PathContainer pathContainer_p, SubTestSelection subTestSelection_p)
   {
      // Returns null whatever the stream; the stream is neither read nor closed here, so closing
      // it stays with the caller.
      return null;
   }

   /**
    * Drops IEvaluable's throws IOException clause; Java lets an override narrow checked
    * exceptions, so callers holding a LegacyExported reference need not catch IOException.
    */
   @Override
   public AssessmentFormExtractedData getAssessmentFormStructure(String achivePath_p, String tacName_p,
         String assessmentFormId_p, SubTestSelection subTestSelection_p)
   {

      return null;
   }


   @Override
   public IRawDataSource fillRawData(ByteArrayInputStream baisResultXMLstream_p, AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p) throws JDOMException, IOException,
         ParseException, InvalidResultXMLException
   {

      // The signature still declares the checked exceptions, but this body cannot throw any of
      // them.
      return null;
   }


   @Override
   public IItemEvaluation getItemEvaluation(ByteArrayInputStream baisResultXMLstream_p, String klopsId_p,
         AssessmentFormMeta assessmentMeta_p)
   {

      return null;
   }


   @Override
   public IResponseDistribution getResponseDistribution(String klopsId_p, String klopsFinalName_p,
         String resourcePath_p, NodeList resultXMLNodesList) throws IOException
   {

      return null;
   }

   @Override
   public AssessmentDataCollector evaluation(AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p,
         EvaluationSelection evaluationSelection_p, PathContainer pathContainer_p,
         NormSelectionProperty normSelectionProperty) throws ParserConfigurationException, SAXException, IOException
   {
      // No collector is produced, whatever selection or norm properties are passed.
      return null;
   }

}
