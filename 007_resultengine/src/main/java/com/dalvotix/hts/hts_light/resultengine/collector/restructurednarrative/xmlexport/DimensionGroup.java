/*
 * JAXB-mapped group of characteristics inside a narrative report section, holding a title, result
 * text, missing-value text and a list of Dimension entries. These are written as Name, ResultText,
 * MissingText and one Characteristic element per dimension; the getters carry the element names
 * and the setters fill the fields.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order in the XML whatever order the getters have in the class, and
 * each name must match a bean property or JAXB refuses the mapping.
 */
@XmlType(propOrder = { "dimensionGroupTitle", "dimensionGroupResultText", "dimensionGroupMissingText",
		"dimensionList" })
public class DimensionGroup {

	private String dimensionGroupTitle;
	private String dimensionGroupResultText;
	private String dimensionGroupMissingText;
	private List<Dimension> dimensionList = new ArrayList<Dimension>();

	@XmlElement(name = "Name")
	public String getDimensionGroupTitle() {
		return dimensionGroupTitle;
	}

	public void setDimensionGroupTitle(String dimensionGroupTitle) {
		this.dimensionGroupTitle = dimensionGroupTitle;
	}

	@XmlElement(name = "ResultText")
	public String getDimensionGroupResultText() {
		return dimensionGroupResultText;
	}

	public void setDimensionGroupResultText(String dimensionGroupResultText) {
		this.dimensionGroupResultText = dimensionGroupResultText;
	}

	@XmlElement(name = "Characteristic")
	public List<Dimension> getDimensionList() {
		return dimensionList;
	}

	public void setDimensionList(List<Dimension> dimensionList) {
		this.dimensionList = dimensionList;
	}

	public void setDimensionGroupMissingText(String dimensionGroupMissingText) {
		this.dimensionGroupMissingText = dimensionGroupMissingText;
	}

	@XmlElement(name = "MissingText")
	public String getDimensionGroupMissingText() {
		return dimensionGroupMissingText;
	}

}
