package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Display style of one item in the item evaluation section, named by the item id.
 */
public class ItemConfiguration {

    //<editor-fold desc="Fields">
    private String id;
    /**
     * Both come from attributes of the same name; an absent one stays null, and no list of styles
     * is checked here.
     */
    private String displayStyle;
    //</editor-fold>

    //<editor-fold desc="Setter/Getters">
    @XmlAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @XmlAttribute
    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }
    //</editor-fold>

}
