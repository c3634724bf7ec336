/*
 * Maps the whole report configuration XML to an object tree through JAXB, with one child object
 * per report section under a root element named reportConfiguration. JAXB reads the annotated
 * getters and pairs each one with its setter. Each section is written or read as the element named
 * in its @XmlElement, and the id is an attribute of the root. Every section field starts with its
 * own default instance. A freshly built object, or one unmarshalled from a file that leaves out a
 * section, therefore returns a non-null section unless a setter was given null. A small main
 * prints the XML of a default instance.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This is the root element name used on marshal. A context built from this class only accepts a
 * document whose root is reportConfiguration.
 */
@XmlRootElement(name = "reportConfiguration")
/**
 * Root for XML configuration file. Keeps references to all sections' configuration
 * @see GeneralConfiguration
 * @see TitlePageConfiguration
 * @see FirstPageConfiguration
 * @see NarrativeReportConfiguration
 * @see ProfileDiagramConfiguration
 * @see CharacteristicsOverviewConfiguration
 * @see ItemEvaluationConfiguration
 * @see ResponseDistributionConfiguration
 * @see AdditionalInformationConfiguration
 */
public class ReportConfiguration {

    //<editor-fold desc="Fields">
    private GeneralConfiguration generalConfiguration = new GeneralConfiguration();
    private TitlePageConfiguration titlePageConfiguration = new TitlePageConfiguration();
    private FirstPageConfiguration firstPageConfiguration = new FirstPageConfiguration();
    private NarrativeReportConfiguration narrativeReportConfiguration = new NarrativeReportConfiguration();
    private ProfileDiagramConfiguration profileDiagramConfiguration = new ProfileDiagramConfiguration();
    private CharacteristicsOverviewConfiguration characteristicsOverviewConfiguration = new CharacteristicsOverviewConfiguration();
    private ItemEvaluationConfiguration itemEvaluationConfiguration = new ItemEvaluationConfiguration();
    private ResponseDistributionConfiguration responseDistributionConfiguration = new ResponseDistributionConfiguration();
    private AdditionalInformationConfiguration additionalInformationConfiguration = new AdditionalInformationConfiguration();
    /**
     * The id is null by default, and JAXB omits a null attribute, so a default instance is written
     * without an id.
     */
    private String id;
    //</editor-fold>

    //<editor-fold desc="Setter/Getter">
    public void setId(String id) {
        this.id = id;
    }

    @XmlAttribute
    public String getId() {
        return this.id;
    }

    /**
     * This replaces the default instance. Passing null makes the getter return null, and the
     * general element is then left out when marshalling.
     */
    public void setGeneralConfiguration(GeneralConfiguration generalConfiguration) {
        this.generalConfiguration = generalConfiguration;
    }

    /**
     * The element name given here is the one the XML file must use; the Java property name plays
     * no part in the file.
     */
    @XmlElement(name = "general")
    public GeneralConfiguration getGeneralConfiguration() {
        return this.generalConfiguration;
    }

    public void setProfileDiagramConfiguration(ProfileDiagramConfiguration profileDiagramConfiguration) {
        this.profileDiagramConfiguration = profileDiagramConfiguration;
    }

    @XmlElement(name = "profileDiagram")
    public ProfileDiagramConfiguration getProfileDiagramConfiguration() {
        return this.profileDiagramConfiguration;
    }
    
    //</editor-fold>

    //<editor-fold desc="Marshaller">
    public static void main(String[] args) throws Exception {
        // The context is built from this class alone; JAXB reaches the section classes through the
        // getters' return types.
        JAXBContext context = JAXBContext.newInstance(ReportConfiguration.class);
        Marshaller m = context.createMarshaller();
        // for pretty-print XML in JAXB
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        // In a default instance every section is its own default object and id is null, so the
        // output shows the bare element layout of all nine sections.
        ReportConfiguration rc = new ReportConfiguration();

        // The XML goes to standard output only; nothing is saved to a file.
        m.marshal(rc, System.out);
    }
    //</editor-fold>

    //<editor-fold desc="GETTER/SETTER">
    @XmlElement(name = "itemEvaluation")
    public ItemEvaluationConfiguration getItemEvaluationConfiguration() {
        return itemEvaluationConfiguration;
    }

    /**
     * Replacing the section object discards every setting held by the previous one; the main
     * method of ReportConfigurationUnmarshaller uses this to put in a fully built item evaluation
     * section.
     */
    public void setItemEvaluationConfiguration(ItemEvaluationConfiguration itemEvaluationConfiguration) {
        this.itemEvaluationConfiguration = itemEvaluationConfiguration;
    }

    @XmlElement(name = "responseDistribution")
    public ResponseDistributionConfiguration getResponseDistributionConfiguration() {
        return responseDistributionConfiguration;
    }

    public void setResponseDistributionConfiguration(ResponseDistributionConfiguration responseDistributionConfiguration) {
        this.responseDistributionConfiguration = responseDistributionConfiguration;
    }

    @XmlElement(name = "characteristicsOverview")
    public CharacteristicsOverviewConfiguration getCharacteristicsOverviewConfiguration() {
        return characteristicsOverviewConfiguration;
    }

    public void setCharacteristicsOverviewConfiguration(CharacteristicsOverviewConfiguration characteristicsOverviewConfiguration) {
        this.characteristicsOverviewConfiguration = characteristicsOverviewConfiguration;
    }

    @XmlElement(name = "narrativeReport")
    public NarrativeReportConfiguration getNarrativeReportConfiguration() {
        return narrativeReportConfiguration;
    }

    public void setNarrativeReportConfiguration(NarrativeReportConfiguration narrativeReportConfiguration) {
        this.narrativeReportConfiguration = narrativeReportConfiguration;
    }

    public void setTitlePageConfiguration(TitlePageConfiguration titlePageConfiguration) {
        this.titlePageConfiguration = titlePageConfiguration;
    }

    @XmlElement(name = "titlePage")
    public TitlePageConfiguration getTitlePageConfiguration() {
        return titlePageConfiguration;
    }

    public void setFirstPageConfiguration(FirstPageConfiguration firstPageConfiguration) {
        this.firstPageConfiguration = firstPageConfiguration;
    }

    /**
     * @return Returns first page configuration class instance
     */
    @XmlElement(name = "firstPage")
    public FirstPageConfiguration getFirstPageConfiguration() {
        return firstPageConfiguration;
    }
    
    public void setAdditionalInformationConfiguration(AdditionalInformationConfiguration additionalInformationConfiguration) {
        this.additionalInformationConfiguration = additionalInformationConfiguration;
    }

    /**
     * @return Returns additional information configuration class instance
     */
    @XmlElement(name = "additionalInformation")
    public AdditionalInformationConfiguration getAdditionalInformationConfiguration() {
        return additionalInformationConfiguration;
    }


    //</editor-fold>
}
