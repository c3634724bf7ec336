/*
 * Holds two flags of the title page section; each is read and written as a child element holding
 * true or false.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlElement;

public class TitlePageConfiguration {

    //<editor-fold desc="Fields">
    private boolean editionUnvisible;
    private boolean testFormTitleUnvisibile;
    //</editor-fold>


    //<editor-fold desc="Setter/Getter">
    @XmlElement
    public boolean isEditionUnvisible() {
        return editionUnvisible;
    }

    public void setEditionUnvisible(boolean editionUnvisible) {
        this.editionUnvisible = editionUnvisible;
    }

    /**
     * Both flags are primitive booleans, so a flag missing from the file stays false.
     */
    @XmlElement
    public boolean isTestFormTitleUnvisibile() {
        return testFormTitleUnvisibile;
    }

    public void setTestFormTitleUnvisibile(boolean testFormTitleUnvisibile) {
        this.testFormTitleUnvisibile = testFormTitleUnvisibile;
    }
    //</editor-fold>

}
