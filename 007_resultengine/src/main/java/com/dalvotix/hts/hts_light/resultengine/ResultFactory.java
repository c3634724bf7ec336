/*
 * Picks an exporter by report type and returns its output stream; the container and BIRT
 * properties are captured once in the constructor and reused on every call.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.hts_light.resultengine.model.ReportTypeEnum;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportProperties;

import java.io.OutputStream;

public class ResultFactory
{
   ReportDataContainer  reportDataContainer;
   PathContainer        pathContainer;
   BirtReportProperties birtReportProperties;

   public ResultFactory(BirtReportProperties birtReportProperties, PathContainer pathContainer_p,
         ReportDataContainer reportDataContainer_p)
   {
      reportDataContainer = reportDataContainer_p;
      pathContainer = pathContainer_p;
      this.birtReportProperties = birtReportProperties;
   }

   public OutputStream createResult(ReportTypeEnum REPORT_TYPE)
   {
      OutputStream os = null;

      // XML and PDF are handled and any other type returns null. Each call builds a new exporter,
      // so a PDF request reruns preparation and rendering on the stored container.
      if(REPORT_TYPE.equals(ReportTypeEnum.XML))
      {
         os = new XMLExport(reportDataContainer).getOutputStream();
      }
      else if(REPORT_TYPE.equals(ReportTypeEnum.PDF))
      {
         os = new PDFReport(birtReportProperties, reportDataContainer).getOutputStream();
      }
      return os;
   }

}
