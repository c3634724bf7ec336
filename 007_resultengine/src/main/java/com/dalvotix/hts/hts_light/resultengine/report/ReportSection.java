/*
 * Describes one report section by id. A DEFAULT section is placed by a numeric position; an EXTRA
 * section is placed by a descriptive position and carries its own header and table-of-contents
 * text. The ids of the section's grids are derived from the section id.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

public class ReportSection {

	private static final String TOC_GRID = "TOCGrid";
	private static final String GRID = "Grid";
	private String id;
	private ReportSectionTypeEnum type;
	private Integer position;
	private String descriptivePosition;
	private String headerText;
	private String tocText;

	public ReportSection(String id, Integer position) {
		this.id = id;
		this.type = ReportSectionTypeEnum.DEFAULT;
		this.position = position;
	}

	/**
	 * Leaves position null; the DEFAULT constructor likewise leaves the descriptive position,
	 * header and TOC text null.
	 */
	public ReportSection(String id, String descriptivePosition, String headerText, String tocText) {
		this.id = id;
		this.type = ReportSectionTypeEnum.EXTRA;
		this.descriptivePosition = descriptivePosition;
		this.headerText = headerText;
		this.tocText = tocText;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ReportSectionTypeEnum getType() {
		return type;
	}

	public void setType(ReportSectionTypeEnum type) {
		this.type = type;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getTocText() {
		return tocText;
	}

	public void setTocText(String tocText) {
		this.tocText = tocText;
	}
	
	/**
	 * Grid ids append fixed suffixes to the id: for id "Intro" they are "IntroGrid", "IntroGrid1"
	 * and "IntroTOCGrid", and they follow any later setId.
	 */
	public String getGridId() {
		return this.id + GRID;
    }
    
    public String getGrid1Id() {
    	return this.id + GRID + "1";
    }
    
    public String getTocGridId() {
    	return this.id + TOC_GRID;
    }

	public void setDescriptivePosition(String descriptivePosition) {
		this.descriptivePosition = descriptivePosition;
	}
	
	public String getDescriptivePosition() {
		return descriptivePosition;
	}

}
