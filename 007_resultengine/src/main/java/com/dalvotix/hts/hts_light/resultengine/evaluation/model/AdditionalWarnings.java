/*
 * Holds a list of warning strings; the setter keeps the given list itself, and the getter returns
 * it, or null until it is set.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import java.util.List;

public class AdditionalWarnings {
    private List<String> additionalWarnings;

    public void setAdditionalWarnings(List<String> additionalWarnings) {
        this.additionalWarnings = additionalWarnings;
    }

    public List<String> getAdditionalWarnings() {
        return additionalWarnings;
    }
}
