/*
 * Holds one text attribute, unvisible, of the response distribution section; it starts as an empty
 * string, not null.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;

public class ResponseDistributionConfiguration {
    private String unvisible = "";

    @XmlAttribute
    public String getUnvisible() {
        return unvisible;
    }

    public void setUnvisible(String unvisible) {
        this.unvisible = unvisible;
    }
    
}
