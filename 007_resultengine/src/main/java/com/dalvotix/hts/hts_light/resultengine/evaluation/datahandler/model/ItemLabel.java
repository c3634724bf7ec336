package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * Long and short label of one answer position of an item (labelN / shortLabelN); both start
 * empty.
 */
public class ItemLabel
{
    /**
     * Starting empty, an unset label still gives an empty Label or ShortLabel element; setting
     * null leaves the element out.
     */
    private String label      = "";
    private String shortLabel = "";

    @XmlElement(name = "Label")
    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @XmlElement(name = "ShortLabel")
    public String getShortLabel()
    {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel)
    {
        this.shortLabel = shortLabel;
    }
}
