/*
 * Holds one dimension's id, name and score for JAXB output as Id, Name and ScoreNonZero elements,
 * with the same mapping as SCL90Object.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model;

import javax.xml.bind.annotation.XmlElement;

public class BSCLObject
{
    /**
     * All three fields start as null, and JAXB leaves out null elements, so an unset value is
     * absent from the XML rather than empty.
     */
    private String        dimensionId;
    private String        dimensionName;
    private String        scoreNonZero;

    public BSCLObject()
    {
    }

    @XmlElement(name = "Id")
    public String getDimensionId()
    {
        return dimensionId;
    }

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
