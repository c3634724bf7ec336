/*
 * Holds one DrawAnswer record for XML output through JAXB: four string values, written as child
 * elements in the order fixed by propOrder. Every value starts as an empty string, so each element
 * is written, empty, even when it was never set.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "DrawAnswer")
@XmlType(propOrder = { "dimensionName", "drawAnswerCount", "normValue", "verblalEvaluation" })
public class ALSDrawAnswerObject
{
    private String dimensionName;
    private String drawAnswerCount;
    private String verblalEvaluation;
    private String normValue;

    public ALSDrawAnswerObject()
    {
        this.dimensionName = "";
        this.drawAnswerCount = "";
        this.setNormValue("");
        this.verblalEvaluation = "";
    }

    @XmlElement(name = "Charactersitic")
    public String getDimensionName()
    {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName)
    {
        this.dimensionName = dimensionName;
    }

    @XmlElement(name = "DrawAnswerCount")
    public String getDrawAnswerCount()
    {
        return drawAnswerCount;
    }

    public void setDrawAnswerCount(String drawAnswerCount)
    {
        this.drawAnswerCount = drawAnswerCount;
    }

    @XmlElement(name = "VerbalEvaluation")
    public String getVerblalEvaluation()
    {
        return verblalEvaluation;
    }

    public void setVerblalEvaluation(String verblalEvaluation)
    {
        this.verblalEvaluation = verblalEvaluation;
    }

    public void setNormValue(String normValue)
    {
        this.normValue = normValue;
    }

    @XmlElement(name = "NormScore")
    public String getNormValue()
    {
        return normValue;
    }
}
