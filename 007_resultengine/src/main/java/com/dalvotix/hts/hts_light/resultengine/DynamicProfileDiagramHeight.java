/*
 * Assigns each NEOPIR narrative row in the report container a height chosen from the profile
 * diagram configuration, then gives each such row the height of the row after it. setHeightData
 * loads the configured thresholds and default into fields and sets dimension heights on every
 * NEOPIRNarrativeDataSet among the container's data objects. Only after that does it call
 * createDimensionNextHeight, which reads those heights back, so the two passes must keep this
 * order.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.IRestructuredNarrativeData;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.NEOPIRNarrativeData;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.NEOPIRNarrativeDataSet;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.RowHeight;

import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

public class DynamicProfileDiagramHeight
{

   /**
    * Each entry pairs a minimum text length, held as a string and parsed in findHeight, with a
    * height value.
    */
   private List<RowHeight> rowHeightList;

   /**
    * Returned when a dimension name is shorter than every configured text length, or when no
    * thresholds are configured.
    */
   private String defaultHeight;

   public void setHeightData(ReportDataContainer reportDataContainer_p)
   {
      rowHeightList = reportDataContainer_p.getReportConfiguration().getNarrativeReportConfiguration().getNarrativeProfileDiagram().getRowHeights()
            .getRowHeight();

      defaultHeight = reportDataContainer_p.getReportConfiguration().getNarrativeReportConfiguration().getNarrativeProfileDiagram().getRowHeights()
            .getDefaultValue();

      Entry<String, Object> entry;
      Iterator<Entry<String, Object>> iter = reportDataContainer_p.getReportDataObjects().entrySet().iterator();

      while(iter.hasNext())
      {
         entry = iter.next();

         if(entry.getValue() instanceof NEOPIRNarrativeDataSet)
         {
            NEOPIRNarrativeDataSet neopirNarrativeDataSet = (NEOPIRNarrativeDataSet)entry.getValue();

            for(IRestructuredNarrativeData iRestructuredNarrativeData : neopirNarrativeDataSet.getRestructuredNarrativeDataList())
            {

               if(iRestructuredNarrativeData instanceof NEOPIRNarrativeData)
               {
                  NEOPIRNarrativeData neopirNarrativeData = (NEOPIRNarrativeData)iRestructuredNarrativeData;

                  neopirNarrativeData.setDimensionHeight(findHeight(neopirNarrativeData.getDimensionName()));
               }
            }

         }
      }

      // Must follow the loop above, because this pass copies the heights that loop has just set.
      createDimensionNextHeight(reportDataContainer_p);
   }

   private void createDimensionNextHeight(ReportDataContainer reportDataContainer_p)
   {
      Entry<String, Object> entry;
      Iterator<Entry<String, Object>> iter = reportDataContainer_p.getReportDataObjects().entrySet().iterator();

      while(iter.hasNext())
      {
         entry = iter.next();

         if(entry.getValue() instanceof NEOPIRNarrativeDataSet)
         {
            NEOPIRNarrativeDataSet neopirNarrativeDataSet = (NEOPIRNarrativeDataSet)entry.getValue();

            Iterator<IRestructuredNarrativeData> iterNext = neopirNarrativeDataSet.getRestructuredNarrativeDataList().iterator();

            // Moves the second iterator one step ahead of iterCurrent; both walk the same list,
            // which must not change structurally during the walk.
            if(iterNext.hasNext())
            {
               iterNext.next();
            }

            Iterator<IRestructuredNarrativeData> iterCurrent = neopirNarrativeDataSet.getRestructuredNarrativeDataList().iterator();

            while(iterCurrent.hasNext())
            {
               /* Getting next IRestructuredNarrativeData to set its height as dimensionNextHeight in current IRestructuredNarrativeData */
               IRestructuredNarrativeData iRestructuredNarrativeDataNext;

               String nextHeight = "";

               // When the current element is last, or the next one is not NEOPIRNarrativeData,
               // nextHeight stays empty. For a list [A, B, C], A gets B's height, B gets C's, and
               // C gets an empty string.
               if(iterNext.hasNext())
               {
                  iRestructuredNarrativeDataNext = iterNext.next();
                  if(iRestructuredNarrativeDataNext instanceof NEOPIRNarrativeData)
                  {
                     NEOPIRNarrativeData neopirNarrativeData = (NEOPIRNarrativeData)iRestructuredNarrativeDataNext;
                     nextHeight = neopirNarrativeData.getDimensionHeight();
                  }
               }
               else
               {
                  nextHeight = "";
               }

               IRestructuredNarrativeData iRestructuredNarrativeData = iterCurrent.next();
               if(iRestructuredNarrativeData instanceof NEOPIRNarrativeData)
               {
                  NEOPIRNarrativeData neopirNarrativeData = (NEOPIRNarrativeData)iRestructuredNarrativeData;

                  neopirNarrativeData.setDimensionNextHeight(nextHeight);
               }
            }
         }
      }

   }

   private String findHeight(String dimensionName_p)
   {
      // Rebuilt on every call. Duplicate text lengths keep the later entry's value, and a
      // non-numeric length makes Integer.parseInt throw NumberFormatException.
      TreeMap<Integer, String> rowHeights = new TreeMap<Integer, String>();

      for(RowHeight rowHeight : rowHeightList)
      {
         rowHeights.put(Integer.parseInt(rowHeight.getTextLength()), rowHeight.getValue());
      }

      // Walks lengths from largest down and returns the first one the name reaches. With
      // thresholds 10→h10 and 20→h20, a 15-character name skips 20 and gets h10, a 25-character
      // name gets h20, and a 5-character name falls through to defaultHeight.
      for(Entry<Integer, String> entry : rowHeights.descendingMap().entrySet())
      {
         if(dimensionName_p.length() >= entry.getKey())
         {
            return entry.getValue();
         }
      }

      return defaultHeight;

   }
}
