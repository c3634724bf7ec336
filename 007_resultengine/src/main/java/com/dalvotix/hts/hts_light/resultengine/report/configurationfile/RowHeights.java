package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * RowHeight section specific class.
 * <p>
 * Fields:
 * <ul>
 * <li><table><td># rowHeight - list of row heights</td></table>
 *     <table><td>    - textLength - number of chars in one row</td></table>
 *     <table><td>    - value - height in pt for row</td></table></li>
 * <li><table><td># defaultValue - default value in pt</td></table></li>
 * </ul>
 */
public class RowHeights {

    //<editor-fold desc="Fields">
    private String defaultValue;
    /**
     * The list starts empty, so a missing rowHeight element gives an empty list. Calling
     * setRowHeight with null replaces it with null.
     */
    private List<RowHeight> rowHeight = new ArrayList<RowHeight>();
    //</editor-fold>

    //<editor-fold desc="Setter/Getters">
    public void setRowHeight(List<RowHeight> rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * With no name given, the element name comes from the property name, so each entry is written
     * as rowHeight.
     */
    @XmlElement
    public List<RowHeight> getRowHeight () {
        return rowHeight;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @XmlAttribute
    public String getDefaultValue() {
        // This is null when the attribute is absent, because there is no default.
        return this.defaultValue;
    }
    //</editor-fold>

}
