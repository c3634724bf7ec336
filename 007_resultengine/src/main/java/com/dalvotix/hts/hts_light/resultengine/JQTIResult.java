/*
 * Turns one QTI result XML into the ReportDataContainer that the report and export steps read.
 * createReportDataContainer first reads the form meta and dimension tree from the .tac archive. It
 * passes the same tree to the result parser and then to an AssessmentDataCollector, which computes
 * either norm values or formatted raw values. The scale and digit counts the collector settles go
 * into the selection and number formatting. Configuration, data lists, properties and messages are
 * then added in a fixed order, because ReportProperties and the messages are built from what is
 * already in the container. Any exception ends in a logged null.
 */
package com.dalvotix.hts.hts_light.resultengine;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDataCollector;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.CharacteristicsOverviewDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.DimensionListOperationEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IItemEvaluation;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IResponseDistribution;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ItemEvaluationDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.NarrativeReportDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ProfileDiagramDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ResponseDistributionDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.NEOPIRFactorsTable;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.NEOPIRValidity;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormExtractedData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentMetaXMLParser;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentSpecificParameter;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.EvaluationSelection;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.IRawDataSource;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.InvalidResultXMLException;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelection;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer.ReportDataContainerEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportMessages;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportNumberFormattingValues;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ResultXMLParser;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.Dimension;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ReportConfiguration;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ReportConfigurationUnmarshaller;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;
import com.dalvotix.hts.hts_light.resultengine.util.ResultEngineUtils;
import com.dalvotix.hts.subtestselection.model.SubTestSelection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Evaluates a QTI result XML against the form in its .tac archive: the form structure and
 * dimensions from assessment_meta.xml, the raw values from the result, norm values and scale
 * from the chosen norm, and the data lists and properties the report reads, all gathered in one
 * ReportDataContainer.
 */
public class JQTIResult implements IEvaluable
{
   private static final Logger logger = LoggerFactory.getLogger(JQTIResult.class);

   /** First token of an item's REPORT template variable for the items of each list. */
   public static final String ITEM_TYPE_MAIN = "MAIN";
   /**
    * Tokens for the items before and after the main ones; fillReportDataObjects builds a separate
    * list for each and stores it only when it is not empty.
    */
   public static final String ITEM_TYPE_PRE  = "PRE";
   public static final String ITEM_TYPE_POST = "POST";

   /**
    * Group name that marks factor dimensions; one dimension carrying it is enough to add the
    * factors table and its validity object.
    */
   private static final String FACTORS_GROUP = "Faktoren";

   /**
    * Returns null when the archive, the result or the norms cannot be read; the cause is logged.
    */
   @Override
   public ReportDataContainer createReportDataContainer(InputStream resultXMLFile_p, String tacName_p,
         String assessmentFormId_p, String normName_p, String scale_p, NormSelectionProperty normSelectionProperty,
         PathContainer pathContainer_p, SubTestSelection subTestSelection_p)
   {
      // Every exception below is caught at the end, including a NullPointerException from a
      // missing path container or candidate, so callers get null rather than a thrown error.
      try
      {
         // The result is buffered once into bytes because it is parsed again and again: for raw
         // data, for the three item lists and for the response distribution; each parse gets its
         // own fresh ByteArrayInputStream over these bytes.
         byte[] resultXML = ResultEngineUtils.readBinaryData(resultXMLFile_p);
         // The archive path is joined directly with the tac name for the norm URL below, so it has
         // to end with a separator. For example, "/data/" and "form" give "file:/data/form.tac".
         String archivePath = pathContainer_p.getArchivePath();

         // The subtest selection is passed through to the extraction; the meta and dimension tree
         // read here are shared by every later step.
         AssessmentFormExtractedData formData = getAssessmentFormStructure(archivePath, tacName_p, assessmentFormId_p,
               subTestSelection_p);
         AssessmentFormMeta assessmentMeta = formData.getAssessmentMeta();
         TreeMap<OrderNumber, AssessmentDimension> dimensions = formData.getAssessmentDimensionTreeMap();

         IRawDataSource rawDataSource = fillRawData(new ByteArrayInputStream(resultXML), assessmentMeta, dimensions);

         EvaluationSelection evaluationSelection = new EvaluationSelection();
         evaluationSelection.setNormSelection(new NormSelection(new URL("file:" + archivePath + tacName_p + ".tac"),
               assessmentFormId_p, normName_p, normSelectionProperty));
         // Null becomes an empty string, so the collector never receives null as the requested
         // scale.
         evaluationSelection.setScale(scale_p == null ? "" : scale_p);

         // The collector reads the norm selection and scale set just above, so both must be in
         // place before this call.
         AssessmentDataCollector collector = evaluation(assessmentMeta, dimensions, evaluationSelection, pathContainer_p,
               normSelectionProperty);
         // the collector settles the scale (the norm's own one when none was asked for)
         evaluationSelection.setScale(collector.getScale());
         evaluationSelection.setNarrativeScale(collector.getNarrativeReportScale());

         ReportDataContainer container = new ReportDataContainer();
         container.setAssessmentMeta(assessmentMeta);
         container.setNormSelectionProperty(normSelectionProperty);
         container.setEvaluationSelection(evaluationSelection);
         // The accomplishment data comes from the parsed result, not from the collector.
         container.setAssessmentAccomplishment(rawDataSource.getAssessmentAccomplishment());
         container.setPathContainer(pathContainer_p);

         // The raw and norm digit counts are the ones the collector settled during evaluation, so
         // the report formats values with them.
         ReportNumberFormattingValues numberFormatting = new ReportNumberFormattingValues();
         numberFormatting.setRawDigits(collector.getRawDigits());
         numberFormatting.setNormDigits(collector.getNormDigits());
         container.setReportNumberFormattingValues(numberFormatting);

         // The configuration may be null. The code below then hides no dimension in the profile
         // diagram and uses an empty missing text.
         ReportConfiguration reportConfiguration = new ReportConfigurationUnmarshaller(archivePath, assessmentMeta).unmarshal();
         container.setReportConfiguration(reportConfiguration);

         // The data lists are stored before ReportProperties is built from this container, and the
         // missing counts read below come from those properties.
         fillReportDataObjects(container, collector, resultXML, tacName_p, archivePath, reportConfiguration);

         ReportProperties reportProperties = new ReportProperties(container, reportConfiguration);
         container.setReportProperties(reportProperties);

         ReportMessages reportMessages = new ReportMessages(assessmentMeta.getLocale());
         reportMessages.setNarrativeToken(collector.isNarrativeToken());
         // The age standardization note is set only for standardized forms and uses the norm the
         // selection currently points to.
         if (assessmentMeta.isStandardization())
         {
            reportMessages.setAgeStandardizationNote(normSelectionProperty.getAssessmentCandidate(),
                  evaluationSelection.getNormSelection().getCurrentNorm());
         }
         // Combines the missings of the profile diagram and of the characteristics overview with
         // the form's missing-method token and the configured first-page text.
         reportMessages.setMissingMessage(reportProperties.getProfileDiagramProperties().getMissings(),
               reportProperties.getCharacteristicsOverviewProperties().getMissings(), assessmentMeta.getMissingMethodToken(),
               reportConfiguration == null ? "" : reportConfiguration.getFirstPageConfiguration().getMissingText());
         List<String> warnings = rawDataSource.getAdditionalWarnings().getAdditionalWarnings();
         if (warnings != null)
         {
            StringBuilder warningText = new StringBuilder();
            for (String warning : warnings)
            {
               // Warnings are joined with "<br>" and no separator before the first one; ["a", "b"]
               // gives "a<br>b", and an empty list gives an empty first warning.
               warningText.append(warningText.length() > 0 ? "<br>" : "").append(warning);
            }
            reportMessages.setFirstWarningMessage(warningText.toString());
         }
         container.setReportMessages(reportMessages);

         AssessmentSpecificParameter assessmentSpecificParameter = new AssessmentSpecificParameter();
         // When the collector has no narrative parameter map, the container keeps a fresh
         // AssessmentSpecificParameter with nothing set; otherwise it gets a HashMap copy of the
         // map.
         if (collector.getNarrativeSpecificParameterObject() != null)
         {
            assessmentSpecificParameter.setAssessmentSpecificParameterHashMapAllObject(
                  new HashMap<String, Object>(collector.getNarrativeSpecificParameterObject()));
         }
         container.setAssessmentSpecificParameter(assessmentSpecificParameter);

         return container;
      }
      catch (Exception e)
      {
         // Form id and tac name are logged so that a null result can be traced to its archive.
         logger.error("evaluation of form " + assessmentFormId_p + " in " + tacName_p + " failed", e);
         return null;
      }
   }

   /**
    * The lists the report sections and the XML export read, under the keys of
    * ReportDataContainerEnum.
    */
   private void fillReportDataObjects(ReportDataContainer container, AssessmentDataCollector collector, byte[] resultXML,
         String tacName, String archivePath, ReportConfiguration reportConfiguration)
         throws IOException, ParserConfigurationException, SAXException
   {
      // Entries go straight into the container's own map, keyed either by a
      // ReportDataContainerEnum name or by a simple class name.
      HashMap<String, Object> objects = container.getReportDataObjects();
      AssessmentFormMeta assessmentMeta = container.getAssessmentMeta();
      // The collector's tree is used because it holds the values computed in evaluation.
      TreeMap<OrderNumber, AssessmentDimension> dimensions = collector.getAssessmentDimension();

      // NEO-PI-R factors leave the dimension tree before the other lists are built from it
      for (AssessmentDimension dimension : dimensions.values())
      {
         if (FACTORS_GROUP.equals(dimension.getGroup()))
         {
            NEOPIRFactorsTable factorsTable = new NEOPIRFactorsTable(collector);
            objects.put(NEOPIRFactorsTable.class.getSimpleName(), factorsTable);
            objects.put(NEOPIRValidity.class.getSimpleName(), new NEOPIRValidity(factorsTable));
            break;
         }
      }

      // Stays null when there is no configuration or no invisible dimensions; otherwise it holds
      // the dimension ids that the REMOVE operation takes out of the profile diagram list.
      ArrayList<String> hiddenDimensions = null;
      if (reportConfiguration != null && reportConfiguration.getProfileDiagramConfiguration().getUnvisibleDimensions() != null)
      {
         hiddenDimensions = new ArrayList<String>();
         for (Dimension dimension : reportConfiguration.getProfileDiagramConfiguration().getUnvisibleDimensions().getDimensions())
         {
            hiddenDimensions.add(dimension.getId());
         }
      }
      objects.put(ReportDataContainerEnum.ProfileDiagramDataList.toString(), new ProfileDiagramDataList(
            assessmentMeta.isStandardization(), dimensions, hiddenDimensions, DimensionListOperationEnum.REMOVE));
      objects.put(ReportDataContainerEnum.CharacteristicsOverviewDataList.toString(),
            new CharacteristicsOverviewDataList(dimensions));

      if (assessmentMeta.isNarrativeReport())
      {
         // Restructured narrative data is keyed by the runtime class names of the collector's
         // objects, not by an enum name.
         if (collector.isNarrativeRestructure())
         {
            objects.put(collector.getIrestructuredNarrativeDataSet().getClass().getSimpleName(),
                  collector.getIrestructuredNarrativeDataSet());
            objects.put(collector.getIrestructuredNarrativeExportXML().getClass().getSimpleName(),
                  collector.getIrestructuredNarrativeExportXML());
         }
         else
         {
            // The candidate is dereferenced here, so a narrative form evaluated without candidate
            // data throws, and the whole evaluation returns null.
            objects.put(ReportDataContainerEnum.NarrativeReportDataList.toString(), new NarrativeReportDataList(dimensions,
                  container.getNormSelectionProperty().getAssessmentCandidate().getFirstName(),
                  container.getNormSelectionProperty().getAssessmentCandidate().getLastName(), assessmentMeta.getFormId(),
                  assessmentMeta.getAbbreviation()));
         }
      }

      objects.put(ReportDataContainerEnum.ItemEvaluationDataList.toString(),
            getItemEvaluation(new ByteArrayInputStream(resultXML), assessmentMeta.getId(), assessmentMeta));
      ItemEvaluationDataList preItems = new ItemEvaluationDataList(new ByteArrayInputStream(resultXML), ITEM_TYPE_PRE);
      // An empty pre or post list is left out, so readers of those keys must handle a missing
      // entry.
      if (!preItems.getItemResultArray().isEmpty())
      {
         objects.put(ReportDataContainerEnum.ItemEvaluationDataListPre.toString(), preItems);
      }
      ItemEvaluationDataList postItems = new ItemEvaluationDataList(new ByteArrayInputStream(resultXML), ITEM_TYPE_POST);
      if (!postItems.getItemResultArray().isEmpty())
      {
         objects.put(ReportDataContainerEnum.ItemEvaluationDataListPost.toString(), postItems);
      }

      // The response distribution works on the root element's children in a DOM tree. The tree is
      // built by a default DocumentBuilderFactory, which is not namespace-aware.
      NodeList resultNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(resultXML)).getDocumentElement().getChildNodes();
      objects.put(ResponseDistributionDataList.class.getSimpleName(),
            getResponseDistribution(assessmentMeta.getFormId(), tacName, archivePath, resultNodes));
   }

   @Override
   public AssessmentFormExtractedData getAssessmentFormStructure(String achivePath_p, String klopsFName_p,
         String klopsId_p, SubTestSelection subTestSelection) throws IOException
   {
      // The parser itself is returned as the AssessmentFormExtractedData, holding what extraction
      // read from the archive.
      AssessmentMetaXMLParser parser = new AssessmentMetaXMLParser();
      parser.extraction(achivePath_p, klopsFName_p, klopsId_p, subTestSelection, new ArrayList<String>());
      return parser;
   }

   @Override
   public IRawDataSource fillRawData(ByteArrayInputStream baisResultXMLstream_p, AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p)
         throws JDOMException, IOException, ParseException, InvalidResultXMLException
   {
      // The parser is returned as the raw data source; it receives the stream, the form meta and
      // the dimension tree together.
      return new ResultXMLParser(baisResultXMLstream_p, assessmentMeta_p, assessmentDimensionTreeMap_p);
   }

   @Override
   public IItemEvaluation getItemEvaluation(ByteArrayInputStream baisResultXMLstream_p, String klopsId_p,
         AssessmentFormMeta assessmentMeta_p) throws IOException
   {
      // Only items whose REPORT variable starts with the MAIN token go into this list.
      return new ItemEvaluationDataList(baisResultXMLstream_p, ITEM_TYPE_MAIN, assessmentMeta_p);
   }

   @Override
   public IResponseDistribution getResponseDistribution(String klopsId_p, String klopsFName_p, String achivePath_p,
         NodeList resultXMLNodesList_p) throws IOException
   {
      return new ResponseDistributionDataList(klopsId_p, klopsFName_p, achivePath_p, resultXMLNodesList_p);
   }

   /**
    * Norm values (read against the chosen norm and converted to the scale) for standardized
    * forms, formatted raw values for the others.
    */
   @Override
   public AssessmentDataCollector evaluation(AssessmentFormMeta assessmentMeta_p,
         TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap_p, EvaluationSelection evaluationSelection_p,
         PathContainer pathContainer_p, NormSelectionProperty normSelectionProperty)
         throws ParserConfigurationException, SAXException, IOException
   {
      AssessmentDataCollector collector = new AssessmentDataCollector(assessmentMeta_p, assessmentDimensionTreeMap_p,
            evaluationSelection_p, pathContainer_p, normSelectionProperty);
      // Exactly one of the two computations runs, chosen by the form meta's standardization flag.
      if (assessmentMeta_p.isStandardization())
      {
         collector.normValues();
      }
      else
      {
         collector.formatRawValue();
      }
      return collector;
   }
}
