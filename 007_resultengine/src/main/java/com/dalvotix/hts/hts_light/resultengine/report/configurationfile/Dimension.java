package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A dimension named in the report configuration by its id, e.g. one left out of the profile
 * diagram.
 */
public class Dimension {

    //<editor-fold desc="Fields">
    private String id;
    //</editor-fold>

    //<editor-fold desc="Setter/Getters">
    @XmlAttribute
    public String getId() {
        // Read from the id attribute of the configuration element; null when the attribute is
        // absent.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    //</editor-fold>

}
