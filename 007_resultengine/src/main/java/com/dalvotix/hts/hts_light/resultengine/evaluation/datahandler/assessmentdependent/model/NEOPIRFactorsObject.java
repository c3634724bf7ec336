package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * One factor row of the NEO-PI-R factors table: name, value on the report scale, and whether all
 * of its items are missing.
 */
public class NEOPIRFactorsObject
{
    private String  name;
    private String  value;
    /**
     * A primitive, so AllMissing is always exported, false unless set; a name or value left null
     * is left out of the XML.
     */
    private boolean allMissing;

    /**
     * JAXB needs this no-argument constructor.
     */
    public NEOPIRFactorsObject()
    {
    }

    @XmlElement(name = "Name")
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @XmlElement(name = "Value")
    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @XmlElement(name = "AllMissing")
    public boolean isAllMissing()
    {
        return allMissing;
    }

    public void setAllMissing(boolean allMissing)
    {
        this.allMissing = allMissing;
    }
}
