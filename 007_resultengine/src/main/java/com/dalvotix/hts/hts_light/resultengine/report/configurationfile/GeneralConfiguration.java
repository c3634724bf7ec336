/*
 * General report settings: the name of the report library plus the color tables for dimension
 * groups and dimensions, each written as an XML element.
 */
package com.dalvotix.hts.hts_light.resultengine.report.configurationfile;

import javax.xml.bind.annotation.XmlElement;

public class GeneralConfiguration {

	private String rtplibrary;
	
	private DimensionGroupColors dimensionGroupColors;
	
	private DimensionColors dimensionColors;
	
	/**
	 * Both color holders are created up front, so the getters return empty lists rather than null
	 * until a setter replaces them.
	 */
	public GeneralConfiguration() {
		dimensionGroupColors = new DimensionGroupColors();
		dimensionColors = new DimensionColors();
	}
	
	public void setRtplibrary(String rtplibrary) {
		this.rtplibrary = rtplibrary;
	}
	
	@XmlElement
	public String getRtplibrary() {
		return rtplibrary;
	}

	public void setDimensionGroupColors(DimensionGroupColors dimensionGroupColors) {
		this.dimensionGroupColors = dimensionGroupColors;
	}
	
	@XmlElement
	public DimensionGroupColors getDimensionGroupColors() {
		return dimensionGroupColors;
	}	
	
	public void setDimensionColors(DimensionColors dimensionColors) {
		this.dimensionColors = dimensionColors;
	}
	
	@XmlElement
	public DimensionColors getDimensionColors() {
		return dimensionColors;
	}

}
