/*
 * Holds every input an evaluation needs and, on request, turns them into a ReportDataContainer by
 * delegating to JQTIResult. The constructor only stores its arguments, and evaluate passes them
 * unchanged to createReportDataContainer.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.model.EvaluationTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.subtestselection.model.SubTestSelection;

import java.io.InputStream;

public class EvaluationFactory
{
   InputStream  resultXMLstream;
   String       tacFilename;
   String       assessmentFormId;
   String       normName;
   String       scale;
   NormSelectionProperty normSelectionProperty;
   PathContainer pathContainer;
   SubTestSelection subTestSelection;

   public EvaluationFactory(InputStream resultXMLstream_p, String tacFilename_p, String assessmentFormId_p,
         String normName_p, String scale_p, NormSelectionProperty normSelectionProperty_p, PathContainer pathContainer_p, SubTestSelection subTestSelection_p)
   {
      resultXMLstream = resultXMLstream_p;
      tacFilename = tacFilename_p;
      assessmentFormId = assessmentFormId_p;
      normName = normName_p;
      scale = scale_p;
      normSelectionProperty = normSelectionProperty_p;
      pathContainer      = pathContainer_p;
      subTestSelection   = subTestSelection_p;
   }

   public ReportDataContainer evaluate(EvaluationTypeEnum evaluationType)
   {
      ReportDataContainer reportDataContainer  = null;

      // Only the QTI type is handled; any other type returns null. A null evaluationType throws
      // NullPointerException from equals.
      if (evaluationType.equals(EvaluationTypeEnum.QTI))
      {
         // A new JQTIResult is built per call, so no evaluator state carries over, while the
         // stored inputs, including the stream, are reused as given.
         JQTIResult jQTIResult   = new JQTIResult();
         reportDataContainer = jQTIResult.createReportDataContainer(resultXMLstream, tacFilename, assessmentFormId, normName,
               scale, normSelectionProperty, pathContainer, subTestSelection);
      }
      return reportDataContainer;
   }

}
