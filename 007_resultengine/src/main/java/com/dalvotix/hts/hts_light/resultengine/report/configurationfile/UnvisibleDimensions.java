/*
 * Wraps a list of Dimension objects for the profile diagram section.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class UnvisibleDimensions {

    //<editor-fold desc="Fields">
    private List<Dimension> dimensions;
    //</editor-fold>

    //<editor-fold desc="Setter/Getter">
    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Each list entry becomes its own repeated dimension element, with no extra wrapper around the
     * list.
     */
    @XmlElement(name = "dimension")
    public List<Dimension> getDimensions() {
        return dimensions;
    }
    //</editor-fold>
    
}
