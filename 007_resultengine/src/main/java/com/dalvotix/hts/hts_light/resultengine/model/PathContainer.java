package com.dalvotix.hts.hts_light.resultengine.model;

/**
 * Plain holder of three filesystem paths; archive and image path stay null until their setter is
 * called.
 */
public class PathContainer {
	/**
	 * Setting for the TrueType font the PDF report is written in (the report registers it as
	 * "reportfont"); without it the report falls back to the PDF base fonts.
	 */
	public static final String FONT_PATH_PROPERTY = "hts.report.fontPath";
	public static final String DEFAULT_FONT_PATH = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	private String archivePath;
	private String imagePath;
	private String fontPath = System.getProperty(FONT_PATH_PROPERTY, DEFAULT_FONT_PATH);
	
	public String getArchivePath() {
		return archivePath;
	}
	public void setArchivePath(String archivePath) {
		this.archivePath = archivePath;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getFontPath() {
		return fontPath;
	}
	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}
	
}
