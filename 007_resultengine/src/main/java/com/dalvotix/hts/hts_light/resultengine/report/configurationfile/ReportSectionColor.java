/*
 * Holds one RGB colour that JAXB reads and writes as three integer attributes, r, g and b,
 * alongside an AWT Color and a hex string kept only in memory. The three-argument constructor
 * fills all of these. JAXB's no-argument path sets only r, g and b, so color and colorHex keep
 * their defaults. getColorHexValue rebuilds the text from r, g and b, so it always matches them.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.awt.Color;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {"b", "g", "r"})
/**
 * Keeps information about color. Same principle as Dimension Group Color
 * @see DimensionGroupColor
 */
public class ReportSectionColor implements Serializable {

    //<editor-fold desc="Fields">
    private static final long serialVersionUID = -8723670128971226218L;

    private Color color;
    private int r;
    private int g;
    private int b;

    private String colorHex = "";

    //</editor-fold>

    //<editor-fold desc="Constructor">
    public ReportSectionColor() {
    }

    public ReportSectionColor(int r, int g, int b)
    {
        this.color = new Color(r,g,b);
        this.r = r;
        this.g = g;
        this.b = b;
        // The mask keeps the low 24 bits, and the extra 0x1000000 forces seven hex digits;
        // dropping the first leaves six digits with leading zeros. For example, (0,83,159) gives
        // 100539f, then 00539F.
        this.setColorHex(Integer.toHexString(this.color.getRGB() & 0xffffff | 0x1000000).substring(1).toUpperCase());
    }
    //</editor-fold>

    @XmlTransient
    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    @XmlAttribute
    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    @XmlAttribute
    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    @XmlAttribute
    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    @XmlTransient
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getColorHexValue(){
        Color c = new Color(r,g,b);
        return Integer.toHexString(c.getRGB() & 0xffffff | 0x1000000).substring(1).toUpperCase();
    }

    public String getColorHexValueHash(){
        return "#" +  this.getColorHexValue();
    }
}
