/*
 * Reads the report configuration of one assessment form out of its archive and turns it into a
 * ReportConfiguration tree. The constructor fixes the location once from the archive path and the
 * form's metadata. Each unmarshal call then opens that location through StaticArchiveHandler,
 * parses it with a StAX reader that has DTD and external entity support turned off, and hands the
 * reader to JAXB. A null stream, or any caught JAXB, stream or IO failure, ends in a null result.
 * The main method instead builds a sample configuration in code and prints its XML: nine dimension
 * colour sets plus item, narrative, profile diagram and additional information sections.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unmarshal Report Configuration file. Provides way to get {@link ReportConfiguration ReportConfiguration} object
 */
public class ReportConfigurationUnmarshaller {

    //<editor-fold desc="Fields">
    private static final Logger logger = LoggerFactory.getLogger(ReportConfigurationUnmarshaller.class);
    /**
     * Set only in the constructor, so every unmarshal call on one instance reads the same
     * location.
     */
    private String reportConfigurationPath;
    //</editor-fold>

    public ReportConfigurationUnmarshaller(String arhivePath, AssessmentFormMeta assessmentMeta) {
        // The archive path is joined with no separator added, so it must end in one. For example,
        // arhivePath "/data/", filename "test" and formId "F1" give
        // "file:/data/test.tac!/report/reportConfiguration_F1.xml". A null assessmentMeta throws
        // NullPointerException here.
        this.reportConfigurationPath = "file:" + arhivePath + assessmentMeta.getFilename() + ".tac!/report/reportConfiguration_"
                + assessmentMeta.getFormId() + ".xml";
    }

    //<editor-fold desc="Unmarshal">

    /**
     * ReportConfiguration unmarshaler. Fetches configuration file from URL, unmarshal and transforms to memeory to
     * make possible using configuration fields in future in generator classes
     * @return {@link ReportConfiguration ReportConfiguration} object with all the configurations
     */
    public ReportConfiguration unmarshal() {
        // Stays null unless the parse completes, and that null is what the caller receives after
        // any caught failure.
        ReportConfiguration reportConfiguration = null;
        if (this.reportConfigurationPath.length() > 0) {
            try {
                // A new JAXB context is built on each call, so repeated calls pay its setup cost
                // every time.
                JAXBContext jc = JAXBContext.newInstance(ReportConfiguration.class);
                Unmarshaller u = jc.createUnmarshaller();
                // The stream opened here tests that the entry exists and is then used for the parse.
                InputStream configStream = StaticArchiveHandler.getIStreamFromURL(this.reportConfigurationPath);
                // A null stream returns null at once, before any reader is created, so nothing
                // needs closing on that path.
                if (configStream != null) {
                    // Declared outside the inner try so the finally block can close it; it stays
                    // null if the factory or reader creation throws.
                    XMLStreamReader xsr = null;
                    try {
                        // DTDs and external entities are not resolved
                        XMLInputFactory xif = XMLInputFactory.newInstance();
                        // These properties are set on the factory before createXMLStreamReader is
                        // called, because a factory's properties apply to the readers it makes
                        // afterwards.
                        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                        xsr = xif.createXMLStreamReader(configStream);
                        // JAXB reads from the reader's current position. With only
                        // ReportConfiguration in the context, a root element other than
                        // reportConfiguration fails with a JAXBException rather than producing
                        // another type, so the cast matches what the context can return.
                        reportConfiguration = (ReportConfiguration) u.unmarshal(xsr);
                    } finally {
                        // Nested finally blocks close the input stream even when closing the
                        // reader throws. XMLStreamReader.close does not close the stream it reads
                        // from, so both calls are needed.
                        try {
                            if (xsr != null) {
                                xsr.close();
                            }
                        } finally {
                            configStream.close();
                        }
                    }
                } else {
                    return null;
                }
            } catch (JAXBException e) {
                // Only JAXB, XML stream and IO checked exceptions are caught. Each logs a fixed
                // message, prints the stack trace to standard error and falls through to return
                // null. Unchecked exceptions are not caught here and reach the caller.
                logger.error("ReportConfiguration unmarshaling failed due to JAXB exception");
                e.printStackTrace();
            } catch (XMLStreamException e) {
                logger.error("ReportConfiguration unmarshaling failed due to XML stream exception");
                e.printStackTrace();
            } catch (IOException e) {
                logger.error("ReportConfiguration unmarshaling failed due to IO exception");
                e.printStackTrace();
            }
        }
        return reportConfiguration;
    }
    //</editor-fold>

    public static void main(String[] args) {

        // The sample tree is built by hand and then marshalled. Only JAXBException is caught, so
        // an IllegalArgumentException from a colour value outside 0 to 255 would end the program.
        try {

            // GENERAL ---------------------------------------------------------------------------------
            // Dimension 0 --> Stainblue
            ReportSectionColor rsc0 = new ReportSectionColor(0,83,159);     // base
            ReportSectionColor rsc1 = new ReportSectionColor(127,169,207);  // tint
            ReportSectionColor rsc2 = new ReportSectionColor(178,203,226);  // light (bars)
            ReportSectionColor rsc3 = new ReportSectionColor(204,21,236);
            // Each of the nine dimensions passes the same four colours, in the same order, to both
            // its group colour and its dimension colour; only the DimensionColor gets an id.
            DimensionGroupColor dgc0 = new DimensionGroupColor(rsc0,rsc1,rsc2,rsc3);
                DimensionColor dc0 = new DimensionColor(rsc0,rsc1,rsc2,rsc3);
                // Ids run from dim0 to dim8 and match each colour's position in the lists built
                // further down.
                dc0.setDimensionId("dim0");

            // Dimension 1 --> Yellow-Gold
            ReportSectionColor rsc4 = new ReportSectionColor(157,132,26);   // base
            ReportSectionColor rsc5 = new ReportSectionColor(206,193,140);  // tint
            ReportSectionColor rsc6 = new ReportSectionColor(225,218,186);  // light (bars)
            ReportSectionColor rsc7 = new ReportSectionColor(235,230,209);
            DimensionGroupColor dgc1 = new DimensionGroupColor(rsc4,rsc5,rsc6,rsc7);
                DimensionColor dc1 = new DimensionColor(rsc4,rsc5,rsc6,rsc7);
                dc1.setDimensionId("dim1");

            // Dimension 2 --> Rose
            ReportSectionColor rsc8 = new ReportSectionColor(139,35,70);    // base
            ReportSectionColor rsc9 = new ReportSectionColor(197,145,162);  // tint
            ReportSectionColor rsc10 = new ReportSectionColor(220,189,199); // light (bars)
            ReportSectionColor rsc11 = new ReportSectionColor(232,211,216);
            DimensionGroupColor dgc2 = new DimensionGroupColor(rsc8,rsc9,rsc10,rsc11);
                DimensionColor dc2 = new DimensionColor(rsc8,rsc9,rsc10,rsc11);
                dc2.setDimensionId("dim2");

            // Dimension 3 --> Moss Green
            ReportSectionColor rsc12 = new ReportSectionColor(105,145,59);   // base
            ReportSectionColor rsc13 = new ReportSectionColor(180,200,157);  // tint
            ReportSectionColor rsc14 = new ReportSectionColor(210,222,196);  // light (bars)
            ReportSectionColor rsc15 = new ReportSectionColor(225,233,216);
            DimensionGroupColor dgc3 = new DimensionGroupColor(rsc12,rsc13,rsc14,rsc15);
                DimensionColor dc3 = new DimensionColor(rsc12,rsc13,rsc14,rsc15);
                dc3.setDimensionId("dim3");

            // Dimension 4 --> Burnt orange
            ReportSectionColor rsc16 = new ReportSectionColor(204,79,0);     // base
            ReportSectionColor rsc17 = new ReportSectionColor(229,167,127);  // tint
            ReportSectionColor rsc18 = new ReportSectionColor(240,202,178);  // light (bars)
            ReportSectionColor rsc19 = new ReportSectionColor(145,220,204);
            DimensionGroupColor dgc4 = new DimensionGroupColor(rsc16,rsc17,rsc18,rsc19);
                DimensionColor dc4 = new DimensionColor(rsc16,rsc17,rsc18,rsc19);
                dc4.setDimensionId("dim4");

            // Dimension 5 --> Light blue
            ReportSectionColor rsc20 = new ReportSectionColor(0,154,188);   // base
            ReportSectionColor rsc21 = new ReportSectionColor(127,204,221);  // tint
            ReportSectionColor rsc22 = new ReportSectionColor(178,225,235);  // light (bars)
            ReportSectionColor rsc23 = new ReportSectionColor(204,235,242);
            DimensionGroupColor dgc5 = new DimensionGroupColor(rsc20,rsc21,rsc22,rsc23);
                DimensionColor dc5 = new DimensionColor(rsc20,rsc21,rsc22,rsc23);
                dc5.setDimensionId("dim5");

            // Dimension 6 --> Green
            ReportSectionColor rsc24 = new ReportSectionColor(0,120,54);   // base
            ReportSectionColor rsc25 = new ReportSectionColor(127,187,154);  // tint
            ReportSectionColor rsc26 = new ReportSectionColor(178,214,194);  // light (bars)
            ReportSectionColor rsc27 = new ReportSectionColor(201,228,215);
            DimensionGroupColor dgc6 = new DimensionGroupColor(rsc24,rsc25,rsc26,rsc27);
                DimensionColor dc6 = new DimensionColor(rsc24,rsc25,rsc26,rsc27);
                dc6.setDimensionId("dim6");

            // Dimension 7 --> Purple
            ReportSectionColor rsc28 = new ReportSectionColor(120,119,193);   // base
            ReportSectionColor rsc29 = new ReportSectionColor(187,187,224);  // tint
            ReportSectionColor rsc30 = new ReportSectionColor(214,214,236);  // light (bars)
            ReportSectionColor rsc31 = new ReportSectionColor(228,228,243);
            DimensionGroupColor dgc7 = new DimensionGroupColor(rsc28,rsc29,rsc30,rsc31);
            DimensionColor dc7 = new DimensionColor(rsc28,rsc29,rsc30,rsc31);
            dc7.setDimensionId("dim7");

            // Dimension 8 --> Purple (same as 7)
            ReportSectionColor rsc32 = new ReportSectionColor(120,119,193);   // base
            ReportSectionColor rsc33 = new ReportSectionColor(187,187,224);  // tint
            ReportSectionColor rsc34 = new ReportSectionColor(214,214,236);  // light (bars)
            ReportSectionColor rsc35 = new ReportSectionColor(228,228,243);
            
            // Fresh ReportSectionColor objects with the same values as dimension 7, so dim7 and
            // dim8 get equal colours without sharing instances.
            DimensionGroupColor dgc8 = new DimensionGroupColor(rsc32,rsc33,rsc34,rsc35);
            DimensionColor dc8 = new DimensionColor(rsc32,rsc33,rsc34,rsc35);
            dc8.setDimensionId("dim8");

            // List order is the dimension order: index N holds dgcN, and the DimensionColor list
            // below follows the same order.
            List<DimensionGroupColor> dimensionGroupColorList = new ArrayList<DimensionGroupColor>();
            dimensionGroupColorList.add(dgc0);
            dimensionGroupColorList.add(dgc1);
            dimensionGroupColorList.add(dgc2);
            dimensionGroupColorList.add(dgc3);
            dimensionGroupColorList.add(dgc4);
            dimensionGroupColorList.add(dgc5);
            dimensionGroupColorList.add(dgc6);
            dimensionGroupColorList.add(dgc7);
            dimensionGroupColorList.add(dgc8);

            DimensionGroupColors dgcs = new DimensionGroupColors();
            dgcs.setDimensionGroupColorList(dimensionGroupColorList);

            List<DimensionColor> dimensionColorList = new ArrayList<DimensionColor>();
            dimensionColorList.add(dc0);
            dimensionColorList.add(dc1);
            dimensionColorList.add(dc2);
            dimensionColorList.add(dc3);
            dimensionColorList.add(dc4);
            dimensionColorList.add(dc5);
            dimensionColorList.add(dc6);
            dimensionColorList.add(dc7);
            dimensionColorList.add(dc8);

            DimensionColors dcs = new DimensionColors();
            dcs.setDimensionColorList(dimensionColorList);

            ReportConfiguration rc = new ReportConfiguration();

            // The colours go into the GeneralConfiguration created by the ReportConfiguration
            // field initializer, not into a new section object.
            rc.getGeneralConfiguration().setDimensionGroupColors(dgcs);
            rc.getGeneralConfiguration().setDimensionColors(dcs);

            // ITEM EVALUATION ---------------------------------------------------------------------------------




            // ITEM CONFIGURATION

            List<ItemConfiguration> itemConfigs = new ArrayList<ItemConfiguration>();

            // All three entries carry the same id and display style, so three identical item
            // entries are written.
            ItemConfiguration itemConfig = new ItemConfiguration();
            itemConfig.setId("someItemId");
            itemConfig.setDisplayStyle("info");
            itemConfigs.add(itemConfig);

            ItemConfiguration itemConfig2 = new ItemConfiguration();
            itemConfig2.setId("someItemId");
            itemConfig2.setDisplayStyle("info");
            itemConfigs.add(itemConfig2);

            ItemConfiguration itemConfig3 = new ItemConfiguration();
            itemConfig3.setId("someItemId");
            itemConfig3.setDisplayStyle("info");
            itemConfigs.add(itemConfig3);

            ItemConfigurationGroup itemConfigurationGroup = new ItemConfigurationGroup();
            itemConfigurationGroup.setItemConfigurations(itemConfigs);

            // A new section object replaces the default one held by rc.
            ItemEvaluationConfiguration itemEvaluationConfiguration = new ItemEvaluationConfiguration();
            itemEvaluationConfiguration.setItemConfigurationGroup(itemConfigurationGroup);

            rc.setItemEvaluationConfiguration(itemEvaluationConfiguration);


            // NARRATIVE REPORT ---------------------------------------------------------------------------------

            List<RowHeight> rowHeightList = new ArrayList<RowHeight>();
            // The values are strings here; RowHeights stores them as given and does no number
            // parsing.
            RowHeight rowHeight = new RowHeight();
            rowHeight.setTextLength("25");
            rowHeight.setValue("25");
            rowHeightList.add(rowHeight);

            RowHeight rowHeight2 = new RowHeight();
            rowHeight2.setTextLength("45");
            rowHeight2.setValue("45");
            rowHeightList.add(rowHeight2);



            RowHeights rowHeights = new RowHeights();
            rowHeights.setDefaultValue("15");
            rowHeights.setRowHeight(rowHeightList);

            NarrativeReportConfiguration narrativeReportConfiguration = new NarrativeReportConfiguration();

            // The row heights reach the narrative section only through NarrativeProfileDiagram,
            // which is the object set on narrativeReportConfiguration.
            NarrativeProfileDiagram narrativeProfileDiagram = new NarrativeProfileDiagram();
            narrativeProfileDiagram.setRowHeights(rowHeights);

            narrativeReportConfiguration.setNarrativeProfileDiagram(narrativeProfileDiagram);

            rc.setNarrativeReportConfiguration(narrativeReportConfiguration);

            // PROFILE DIAGRAM ---------------------------------------------------------------------------------

            Dimension dimension0 = new Dimension();
            // These ids differ from the dim0 to dim8 ids used for the colours above.
            dimension0.setId("someId0");

            Dimension dimension1 = new Dimension();
            dimension1.setId("someId1");

            List<Dimension> assessmentDimensions = new ArrayList<Dimension>();
            assessmentDimensions.add(dimension0);
            assessmentDimensions.add(dimension1);


            // Built here but attached to rc only after the additional information section; either
            // order gives the same tree, as long as both setters run before the marshal call.
            ProfileDiagramConfiguration profileDiagramConfiguration = new ProfileDiagramConfiguration();
            UnvisibleDimensions unvisibleDimensions = new UnvisibleDimensions();
            unvisibleDimensions.setDimensions(assessmentDimensions);
            profileDiagramConfiguration.setUnvisibleDimensions(unvisibleDimensions);

            // ADDITIONAL INFORMATION TEXTS

            List<String> additionalInformationTexts = new ArrayList<String>();
            additionalInformationTexts.add("One");
            additionalInformationTexts.add("Two");

            AdditionalInformationTexts additionalInformationText = new AdditionalInformationTexts();
            additionalInformationText.setAdditionalInformationText(additionalInformationTexts);

            AdditionalInformationConfiguration additionalInformationConfiguration = new AdditionalInformationConfiguration();
            additionalInformationConfiguration.setAdditionalInformationTexts(additionalInformationText);


            rc.setAdditionalInformationConfiguration(additionalInformationConfiguration);


            rc.setProfileDiagramConfiguration(profileDiagramConfiguration);

            // Same marshalling as ReportConfiguration.main, but on the filled tree, so the printed
            // XML also carries the item, row height, unvisible dimension and text settings.
            JAXBContext jc = JAXBContext.newInstance(ReportConfiguration.class);
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Output goes to standard output; the method returns nothing and saves no file.
            m.marshal(rc, System.out);

        } catch (JAXBException e) {
            e.printStackTrace();
        }
    }
}
