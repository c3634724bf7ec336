package com.dalvotix.hts.hts_light.resultengine.model;

/**
 * Plain holder of three filesystem paths; every field stays null until its setter is called.
 */
public class PathContainer {
	private String archivePath;
	private String imagePath;
	private String fontPath;
	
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
