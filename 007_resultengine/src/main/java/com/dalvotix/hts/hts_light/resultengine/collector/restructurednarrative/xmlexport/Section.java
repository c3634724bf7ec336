/*
 * JAXB-mapped section of the narrative report, written as Title, Description and then one
 * CharacteristicGroup element per DimensionGroup, in that fixed order. Sections sit in the
 * NarrativeReport root's list, and each section holds its own list of groups.
 */
package com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.xmlexport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "sectionTitle", "sectionDescription",

		"dimensionGroupList" })
public class Section {

	private String sectionTitle;
	private String sectionDescription;

	// Starts as an empty list, so a new Section has an empty group list; the setter replaces the
	// list itself.
	private List<DimensionGroup> dimensionGroupList = new ArrayList<DimensionGroup>();

	@XmlElement(name = "Title")
	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	@XmlElement(name = "Description")
	public String getSectionDescription() {
		return sectionDescription;
	}

	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}

	@XmlElement(name = "CharacteristicGroup")
	public List<DimensionGroup> getDimensionGroupList() {
		return dimensionGroupList;
	}

	public void setDimensionGroupList(List<DimensionGroup> dimensionGroupList) {
		this.dimensionGroupList = dimensionGroupList;
	}

}
