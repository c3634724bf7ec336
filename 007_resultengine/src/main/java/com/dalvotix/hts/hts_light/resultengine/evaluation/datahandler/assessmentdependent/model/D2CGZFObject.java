/*
 * Pairs a number with a percent value for JAXB, writing the number as the Number attribute and the
 * value as a PercentValue child element.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class D2CGZFObject
{
    private String serialNr;
    private String serialValue;

    public D2CGZFObject()
    {
    }

    /**
     * Written as an attribute, not an element; while it is null, the attribute is left out.
     */
    @XmlAttribute(name = "Number")
    public String getSerialNr()
    {
        return serialNr;
    }

    public void setSerialNr(String serialNr)
    {
        this.serialNr = serialNr;
    }

    @XmlElement(name = "PercentValue")
    public String getSerialValue()
    {
        return serialValue;
    }

    public void setSerialValue(String serialValue)
    {
        this.serialValue = serialValue;
    }
}
