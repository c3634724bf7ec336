/*
 * Holds one dimension's id, name and score for JAXB output as Id, Name and ScoreNonZero elements,
 * with the same mapping as BSCLObject.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model;

import javax.xml.bind.annotation.XmlElement;

public class SCL90Object
{
    private String dimensionId;
    private String dimensionName;
    private String scoreNonZero;

    public SCL90Object()
    {
    }

    @XmlElement(name = "Id")
    public String getDimensionId()
    {
        return dimensionId;
    }

    /**
     * The argument is stored as given; a null id drops the Id element from the XML, since JAXB
     * skips null values.
     */
    public void setDimensionId(String dimensionid)
    {
        this.dimensionId = dimensionid;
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

    @XmlElement(name = "ScoreNonZero")
    public String getScoreNonZero()
    {
        return scoreNonZero;
    }

    public void setScoreNonZero(String scoreNonZero)
    {
        this.scoreNonZero = scoreNonZero;
    }
}
