/*
 * Holds one labelled row of six string columns, A to F, which JAXB writes as an HZIScore element
 * with a Label child and one child per column. Every field starts as an empty string, so all seven
 * children are written even when unset. There is no propOrder, so no annotation fixes the order of
 * the children.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="HZIScore")
public class HZIObject
{
    /**
     * The fields have package access, so other classes in this package can assign them directly
     * without going through the setters.
     */
    String infoColumn = "";
    String Acolumn = "";
    String Bcolumn = "";
    String Ccolumn = "";
    String Dcolumn = "";
    String Ecolumn = "";
    String Fcolumn = "";

    public HZIObject ()
    {

    }

    @XmlElement(name="Label")
    public String getInfoColumn()
    {
        return infoColumn;
    }

    public void setInfoColumn(String infoColumn)
    {
        this.infoColumn = infoColumn;
    }

    @XmlElement(name = "A")
    public String getAcolumn()
    {
        return Acolumn;
    }

    public void setAcolumn(String acolumn)
    {
        Acolumn = acolumn;
    }

    @XmlElement(name = "B")
    public String getBcolumn()
    {
        return Bcolumn;
    }

    public void setBcolumn(String bcolumn)
    {
        Bcolumn = bcolumn;
    }

    @XmlElement(name = "C")
    public String getCcolumn()
    {
        return Ccolumn;
    }

    public void setCcolumn(String ccolumn)
    {
        Ccolumn = ccolumn;
    }

    @XmlElement(name = "D")
    public String getDcolumn()
    {
        return Dcolumn;
    }

    public void setDcolumn(String dcolumn)
    {
        Dcolumn = dcolumn;
    }

    @XmlElement(name = "E")
    public String getEcolumn()
    {
        return Ecolumn;
    }

    public void setEcolumn(String ecolumn)
    {
        Ecolumn = ecolumn;
    }

    @XmlElement(name = "F")
    public String getFcolumn()
    {
        return Fcolumn;
    }

    public void setFcolumn(String fcolumn)
    {
        Fcolumn = fcolumn;
    }
}
