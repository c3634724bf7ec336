/*
 * Layout and visibility settings for the profile diagram: the table detail row height, two cell
 * widths, page-break flags, scale inversion and a set of dimensions to hide. The visibility flag
 * is an XML attribute, and the annotated getters are written as elements. The flags are held as
 * text rather than booleans, and each starts as an empty string.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class ProfileDiagramConfiguration {
	/**
	 * The int sizes start at zero when the configuration gives no value.
	 */
	private int tableDetailHeight;
	private String groupNewPage= "";
	private String customGroupNewPage= "";
	private String invertScaleValues = "";
	private String unvisible = "";
	private int tableDetailDefinitionCellWidth;
	private int tableDetailDefinitionOppositeCellWidth;
	/**
	 * Not created by default, so the getter returns null until the setter has been called, unlike
	 * the text fields, which start as empty strings.
	 */
	private UnvisibleDimensions unvisibleDimensions;

	
	public ProfileDiagramConfiguration() {
	}
	
	public void setTableDetailHeight(int tableDetailHeight) {
		this.tableDetailHeight = tableDetailHeight;
	}

	@XmlElement
	public int getTableDetailHeight() {
		return tableDetailHeight;
	}
	
	public void setGroupNewPage(String groupNewPage) {
		this.groupNewPage = groupNewPage;
	}
	
	@XmlElement
	public String getGroupNewPage() {
		return groupNewPage;
	}
	
	
	public void setTableDetailDefinitionCellWidth(int tableDetailDefinitionCellWidth) {
		this.tableDetailDefinitionCellWidth  = tableDetailDefinitionCellWidth;
	}
	
	@XmlElement
	public int getTableDetailDefinitionCellWidth() {
		return tableDetailDefinitionCellWidth;
	}
	
	
	public void setTableDetailDefinitionOppositeCellWidth(int tableDetailDefinitionOppositeCellWidth) {
		this.tableDetailDefinitionOppositeCellWidth = tableDetailDefinitionOppositeCellWidth;
	}
	
	@XmlElement
	public int getTableDetailDefinitionOppositeCellWidth() {
		return tableDetailDefinitionOppositeCellWidth;
	}

	/**
	 * Unlike its neighbours, this getter has no XML annotation of its own.
	 */
	public String getInvertScaleValues() {
		return invertScaleValues;
	}

	public void setInvertScaleValues(String invertScaleValues) {
		this.invertScaleValues = invertScaleValues;
	}

	/**
	 * The visibility flag is the only attribute in this class; every annotated getter besides this
	 * one is an element.
	 */
	@XmlAttribute
	public String getUnvisible() {
		return unvisible;
	}

	public void setUnvisible(String unvisible) {
		this.unvisible = unvisible;
	}	
	
	public void setCustomGroupNewPage(String customGroupNewPage) {
		this.customGroupNewPage = customGroupNewPage;
	}

	@XmlElement
	public String getCustomGroupNewPage() {
		return customGroupNewPage;
	}	
	
	public void setUnvisibleDimensions(UnvisibleDimensions unvisibleDimensions) {
		this.unvisibleDimensions = unvisibleDimensions;
	}

	@XmlElement
	public UnvisibleDimensions getUnvisibleDimensions() {
		return unvisibleDimensions;
	}	
	
}
