/*
 * Maps each page-break choice for a BIRT table group to the DesignChoiceConstants string that is
 * set as the group's pageBreakBefore property value.
 */
package com.dalvotix.hts.hts_light.resultengine.report.properties;

import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;

/**
 * Values for the BIRT pageBreakBefore property of a table group.
 */
public enum TableGroupPageBreakBeforeEnum {

	AUTO(DesignChoiceConstants.PAGE_BREAK_BEFORE_AUTO),

	ALWAYS_EXCLUDING_FIRST(DesignChoiceConstants.PAGE_BREAK_BEFORE_ALWAYS_EXCLUDING_FIRST);

	private final String property;

	private TableGroupPageBreakBeforeEnum(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}
}
