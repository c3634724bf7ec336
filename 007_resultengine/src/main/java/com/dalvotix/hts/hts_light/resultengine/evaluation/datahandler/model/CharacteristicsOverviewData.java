/*
 * Collects what is reported about one characteristic: id, sort key, name, descriptions, group,
 * standardization, raw and norm scores, missing-value marker and cut-off text. JAXB writes it as a
 * Characteristic element whose sixteen children follow propOrder, while the dimension colour stays
 * in memory only. The constructor sets most strings to empty, so they appear as empty elements.
 * The id and the three description texts start null and stay out of the XML until they are set.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionColor;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder refers to the property names taken from the getters, so rawValue, normValue and
 * normMaxValue are listed here even though they are written as RawScore, NormScore and
 * NormMaxScore; JAXB requires every mapped property to appear in this list.
 */
@XmlRootElement(name = "Characteristic")
@XmlType(propOrder = { "dimensionId", "dimensionSortNumber", "dimensionName", "dimensionDescription", "dimensionGroup", "dimensionDescriptionOppositePole", "descriptionOverall", "descriptionLowerScore", "descriptionHigherScore", "standardization", "missingValue", "rawValue",
                "normValue", "normMaxValue", "normAccuracy", "cutOffText" })
public class CharacteristicsOverviewData
{
    private String                              dimensionId;
    private String                              dimensionSortNumber;
    private String                              dimensionName;
    private String                              dimensionDescription;
    private String                              dimensionGroup;
    private String                              missingValue;
    private String                              rawValue;
    private String                              normValue;
    private String                              normMaxValue;
    private String                              normAccuracy;
    private String                              cutOffText;
    private String                              dimensionDescriptionOppositePole;
    private String                              descriptionOverall;
    private String                              descriptionLowerScore;
    private String                              descriptionHigherScore;
    private String                              standardization;
    // Kept out of the XML by the XmlTransient on its getter; the constructor does not set it, so
    // it starts null.
    private DimensionColor                      dimensionColor;

    // Sets twelve of the seventeen fields to empty strings; dimensionId, descriptionOverall,
    // descriptionLowerScore, descriptionHigherScore and dimensionColor stay null. Because JAXB
    // omits null elements, a fresh object yields empty SortNumber, Name and similar elements, but
    // no Id and no description-text elements.
    public CharacteristicsOverviewData()
    {
        this.setDimensionDescription("");
        this.setDimensionGroup("");
        this.setDimensionName("");
        this.setDimensionSortNumber("");
        this.setMissingValue("");
        this.setNormValue("");
        this.setNormMaxValue("");
        this.setNormAccuracy("");
        this.setRawValue("");
        this.setCutOffText("");
        this.setDimensionDescriptionOppositePole("");
        this.setStandardization("");
    }

    @XmlElement(name = "SortNumber")
    public String getDimensionSortNumber()
    {
        return dimensionSortNumber;
    }

    public void setDimensionSortNumber(String dimensionSortNumber)
    {
        this.dimensionSortNumber = dimensionSortNumber;
    }

    @XmlElement(name = "Name")
    public String getDimensionName()
    {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName)
    {
        this.dimensionName = dimensionName;
    }

    @XmlElement(name = "Description")
    public String getDimensionDescription()
    {
        return dimensionDescription;
    }

    public void setDimensionDescription(String dimensionDescription)
    {
        this.dimensionDescription = dimensionDescription;
    }

    @XmlElement(name = "DimensionGroup")
    public String getDimensionGroup()
    {
        return dimensionGroup;
    }

    public void setDimensionGroup(String dimensionGroup)
    {
        this.dimensionGroup = dimensionGroup;
    }

    @XmlElement(name = "MissingValue")
    public String getMissingValue()
    {
        return missingValue;
    }

    public void setMissingValue(String missingValue)
    {
        this.missingValue = missingValue;
    }

    // The property is rawValue but the element is RawScore; the propOrder entry must use rawValue.
    @XmlElement(name = "RawScore")
    public String getRawValue()
    {
        return rawValue;
    }

    public void setRawValue(String rawValue)
    {
        this.rawValue = rawValue;
    }

    // The name differs the same way as the raw score: property normValue, element NormScore.
    // ALSDrawAnswerObject uses the same element name.
    @XmlElement(name = "NormScore")
    public String getNormValue()
    {
        return normValue;
    }

    public void setNormValue(String normValue)
    {
        this.normValue = normValue;
    }

    @XmlElement(name = "NormAccuracy")
    public String getNormAccuracy()
    {
        return normAccuracy;
    }

    public void setNormAccuracy(String normAccuracy)
    {
        this.normAccuracy = normAccuracy;
    }

    @XmlElement(name = "CutOffText")
    public String getCutOffText()
    {
        return cutOffText;
    }

    public void setCutOffText(String cutOffText)
    {
        this.cutOffText = cutOffText;
    }

    @XmlElement(name = "DescriptionOppositePole")
    public String getDimensionDescriptionOppositePole()
    {
        return dimensionDescriptionOppositePole;
    }

    public void setDimensionDescriptionOppositePole(String dimensionDescriptionOppositePole)
    {
        this.dimensionDescriptionOppositePole = dimensionDescriptionOppositePole;
    }

    @XmlElement(name = "Standardization")
    public String getStandardization()
    {
        return standardization;
    }

    public void setStandardization(String standardization)
    {
        this.standardization = standardization;
    }

    // Here the setter comes before its getter; JAXB pairs them by name, so their order in the
    // class has no effect on the XML.
    public void setNormMaxValue(String normMaxValue)
    {
        this.normMaxValue = normMaxValue;
    }

    // Written as NormMaxScore, and placed right after NormScore by propOrder.
    @XmlElement(name = "NormMaxScore")
    public String getNormMaxValue()
    {
        return normMaxValue;
    }

    // Starts null, unlike most fields, so the DescriptionOverall element is absent until this is
    // set.
    @XmlElement(name = "DescriptionOverall")
    public String getDescriptionOverall()
    {
        return descriptionOverall;
    }

    /**
     * @param descriptionOverall
     *            the descriptionOverall to set
     */
    public void setDescriptionOverall(String descriptionOverall)
    {
        this.descriptionOverall = descriptionOverall;
    }

    // Also starts null; setting it to an empty string gives an empty element instead of none.
    @XmlElement(name = "DescriptionLowerScore")
    public String getDescriptionLowerScore()
    {
        return descriptionLowerScore;
    }

    /**
     * @param descriptionLowerScore
     *            the descriptionLowerScore to set
     */
    public void setDescriptionLowerScore(String descriptionLowerScore)
    {
        this.descriptionLowerScore = descriptionLowerScore;
    }

    @XmlElement(name = "DescriptionHigherScore")
    public String getDescriptionHigherScore()
    {
        return descriptionHigherScore;
    }

    /**
     * @param descriptionHigherScore
     *            the descriptionHigherScore to set
     */
    public void setDescriptionHigherScore(String descriptionHigherScore)
    {
        this.descriptionHigherScore = descriptionHigherScore;
    }

    // Listed first in propOrder, yet it is the one identifier the constructor leaves null, so it
    // must be set for an Id element to appear.
    @XmlElement(name = "Id")
    public String getDimensionId()
    {
        return dimensionId;
    }

    public void setDimensionId(String dimensionId)
    {
        this.dimensionId = dimensionId;
    }

    public void setDimensionColor(DimensionColor dimensionColor)
    {
        this.dimensionColor = dimensionColor;
    }

    // XmlTransient here keeps the colour out of the Characteristic element entirely, which is why
    // it is not among the propOrder entries.
    @XmlTransient
    public DimensionColor getDimensionColor()
    {
        return dimensionColor;
    }
}
