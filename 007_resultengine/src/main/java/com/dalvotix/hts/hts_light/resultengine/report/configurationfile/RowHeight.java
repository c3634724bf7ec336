package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * RowHeight section specific class. Same as {@link RowHeights}
 * @see RowHeights
 */
public class RowHeight {

    //<editor-fold desc="Fields">
    private String textLength;
    /**
     * Both values are strings, so any numeric meaning has to be parsed by the code that reads
     * them.
     */
    private String value;
    //</editor-fold>

    //<editor-fold desc="Setter/Getters">
    @XmlAttribute
    public String getTextLength() {
        return textLength;
    }

    public void setTextLength(String textLength) {
        this.textLength = textLength;
    }

    @XmlAttribute
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    //</editor-fold>

}
