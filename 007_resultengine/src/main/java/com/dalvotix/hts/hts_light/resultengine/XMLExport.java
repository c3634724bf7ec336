/*
 * Marshals a ReportDataContainer with ResultHSIXMLMarshaller once, in the constructor;
 * getOutputStream returns that same stream on every call and never marshals again.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.export.ResultHSIXMLMarshaller;

import java.io.OutputStream;

public class XMLExport
{
   private OutputStream outputStream;

   public XMLExport(ReportDataContainer reportDataContainer_p)
   {
      ResultHSIXMLMarshaller resultHSIXMLMarshaller = new ResultHSIXMLMarshaller();
      OutputStream ostream = resultHSIXMLMarshaller.marshal(reportDataContainer_p);
      outputStream = ostream;
   }

   public OutputStream getOutputStream()
   {
      return outputStream;
   }

}
