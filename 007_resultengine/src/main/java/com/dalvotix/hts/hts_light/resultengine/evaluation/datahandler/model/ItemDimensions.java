/*
 * Wraps a list of characteristic names, and JAXB writes each string as its own Characteristic
 * element; the getter returns the live list, so callers can add to it directly.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ItemDimensions
{
    private List<String> dimension = new ArrayList<String>();

    public ItemDimensions()
    {

    }

    public void setDimension(List<String> dimension)
    {
        this.dimension = dimension;
    }

    @XmlElement(name = "Characteristic")
    public List<String> getDimension()
    {
        return dimension;
    }

}
