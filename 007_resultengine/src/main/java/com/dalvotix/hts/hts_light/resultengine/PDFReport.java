/*
 * Renders a ReportDataContainer to PDF through BIRT during construction and keeps the resulting
 * stream for getOutputStream. The container first goes through item restructuring and dimension
 * coloring, then is handed to ExecuteReport.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.ExecuteReport;
import com.dalvotix.hts.hts_light.resultengine.report.FinalDimensionColor;
import com.dalvotix.hts.hts_light.resultengine.report.ItemRestructure;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportProperties;

import java.io.OutputStream;

import org.eclipse.birt.report.engine.api.EngineException;

public class PDFReport
{
   private OutputStream outputStream;

   public PDFReport(BirtReportProperties birtReportProperties_p, ReportDataContainer reportDataContainer_p)
   {
      ItemRestructure itemRestructure = new ItemRestructure();
      // Both preparation steps run before executeReport and receive the same container, so the
      // report sees whatever they change.
      itemRestructure.itemsTreeToFlat(reportDataContainer_p);

      FinalDimensionColor finalDimensionColor = new FinalDimensionColor();
      finalDimensionColor.setDimesnionColors(reportDataContainer_p);

      ExecuteReport er = new ExecuteReport();
      OutputStream ostream = null;
      try
      {
         ostream = er.executeReport(birtReportProperties_p, reportDataContainer_p);
      }
      catch(EngineException e)
      {
         // The exception is printed, not rethrown, leaving outputStream null, so callers must
         // check getOutputStream for null.
         e.printStackTrace();
      }

      outputStream = ostream;
   }

   public OutputStream getOutputStream()
   {
      return outputStream;
   }
}
