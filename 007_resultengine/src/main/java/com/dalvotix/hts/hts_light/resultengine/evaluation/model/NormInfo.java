/*
 * Holds one norm entry. JAXB writes and reads only the name, scale and test form elements, in that
 * order. Every other field is transient and carries runtime data: age and month bounds, gender,
 * medium, sub-norms, flags and warnings. specificType is a bit mask built from the constants
 * below. The String setters parse integers and keep the previous value when parsing fails.
 * Equality and hashing use filename, group, name and scale.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "normInfo", propOrder = {"name", "scale", "form"})

public class NormInfo {

	// Bit flags for specificType: combine them with | and test them with &. For example,
	// AGE_SPECIFIC | MEDIUM_SPECIFIC gives 5, 5 & GENDER_SPECIFIC gives 0, and 5 & MEDIUM_SPECIFIC
	// gives 4.
	public static final int NON_SPECIFIC 	= 0x000;
	public static final int AGE_SPECIFIC		= 0x001;
	public static final int GENDER_SPECIFIC = 0x002;
	public static final int MEDIUM_SPECIFIC	= 0x004;


	@XmlElement(name="TestForm")
	private String form;

	@XmlElement(name="Name")
	private String name;
	// Not serialized, yet equals and hashCode both compare it.
	@XmlTransient
	private String filename;
	// Starts as an empty string rather than null.
	@XmlElement(name="Scale")
	private String scale = "";
	@XmlTransient
	private boolean group;
	@XmlTransient
	private boolean subNorm;
	// Starts empty so hasSubNorms can call size without a null check.
	@XmlTransient
	private List<NormInfo> subNorms = new ArrayList<NormInfo>();
	@XmlTransient
	private int specificType = 0x000;
	@XmlTransient
	private int minAge = 0;
	// Integer.MAX_VALUE leaves the upper age bound open until a value is set; minAge starts at 0.
	@XmlTransient
	private int maxAge = Integer.MAX_VALUE;
	
	@XmlTransient
	private int minMonth = 0;
	// The month bounds default to the full range 0 to 11.
	@XmlTransient
	private int maxMonth = 11;
	
	// Gender and medium both default to "-".
	@XmlTransient
	private String gender = "-";
	@XmlTransient
	private String medium = "-";

	@XmlTransient
	private boolean defaultScaleNorm;
	@XmlTransient
	private boolean defaultNorm;

	@XmlTransient
	private boolean transformationScale;
	
	@XmlTransient
	private boolean narrativeReportNorm;
	
	@XmlTransient
	private String maxAgeWarning = "";
	@XmlTransient
	private String minAgeWarning = "";

	public NormInfo() {}

	public String getName() {
		return name;
	}

	@XmlTransient
	public String getFilename() {
		return filename;
	}

	public String getScale() {
		return scale;
	}

	public boolean isGroup() {
		return group;
	}

	public boolean isSubNorm() {
		return subNorm;
	}

	// Returns the stored list itself, so changes made through it change this object.
	public List<NormInfo> getSubNorms() {
		return subNorms;
	}

	public int getSpecificType() {
		return specificType;
	}

	public int getMinAge() {
		return minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public String getGender() {
		return gender;
	}

	public String getMedium() {
		return medium;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}


	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public void setSubNorm(boolean subNorm) {
		this.subNorm = subNorm;
	}

	// Stores the given reference; a null list makes hasSubNorms throw NullPointerException.
	public void setSubNorms(List<NormInfo> subNorms) {
		this.subNorms = subNorms;
	}

	public void setSpecificType(int specificType) {
		this.specificType = specificType;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}
	// Any parse failure (null, empty or non-numeric text) keeps the previous value, so "abc"
	// leaves the default 0. Only null or empty text is logged, at trace level; other bad text is
	// dropped silently.
	public void setMinAge(final String minAge) {
		try {
			this.minAge = Integer.parseInt(minAge);
		} catch (final Exception e) {
			if ((minAge != null && minAge.length() == 0) || minAge == null) {
				logger.trace("Empty MinAge");
			}
		}
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}
	
	// Follows the same parse-or-keep rule, so a failed parse leaves Integer.MAX_VALUE in place
	// until a number is given.
	public void setMaxAge(final String maxAge) {
		try {
			this.maxAge = Integer.parseInt(maxAge);
		} catch (final Exception e) {
			if ((maxAge != null && maxAge.length() == 0) || maxAge == null) {
				logger.trace("Empty MaxAge");
			}
		}
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	// True once the list holds at least one entry.
	public boolean hasSubNorms(){
		if (subNorms.size() > 0) {
			return true;
		} else{
			return false;
		}
	}

	@Override
	public String toString(){
		String result = "";
		result += getName();

		return result;
	}
	
	private static final Logger logger = LoggerFactory.getLogger(NormInfo.class);
	
	// Prints the current Swing look and feel and logs one message at each level. It then logs the
	// flag arithmetic: 0, 1, 2 and 4, then type 5, and masks 1, 0 and 4.
	public static void main(String[] args) {
		System.out.println(UIManager.getLookAndFeel());
		logger.trace("trace");
	logger.debug("debug");
	logger.info("info");
	logger.warn("warn");
	logger.error("error");
	logger.info("{}",NON_SPECIFIC);	
	logger.info("{}",AGE_SPECIFIC);	
	logger.info("{}",GENDER_SPECIFIC);	
	logger.info("{}",MEDIUM_SPECIFIC);	
	int type = AGE_SPECIFIC | MEDIUM_SPECIFIC;
	logger.info("{}",type);	
	logger.info("{}",(type & AGE_SPECIFIC));	
	logger.info("{}",(type & GENDER_SPECIFIC));	
	logger.info("{}",(type & MEDIUM_SPECIFIC));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filename == null) ? 0 : filename.hashCode());
		result = prime * result + (group ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((scale == null) ? 0 : scale.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NormInfo other = (NormInfo) obj;
		if (filename == null) {
			if (other.filename != null)
				return false;
		} else if (!filename.equals(other.filename))
			return false;
		if (group != other.group)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (scale == null) {
			if (other.scale != null)
				return false;
		} else if (!scale.equals(other.scale))
			return false;
		return true;
	}

	public boolean isDefaultScaleNorm() {
		return defaultScaleNorm;
	}

	public void setDefaultScaleNorm(final boolean defaultScaleNorm) {
		this.defaultScaleNorm = defaultScaleNorm;
	}

	public boolean isDefaultNorm() {
		return defaultNorm;
	}

	public void setDefaultNorm(final boolean defaultNorm) {
		this.defaultNorm = defaultNorm;
	}

	public int getMinMonth() {
		return minMonth;
	}

	public void setMinMonth(final int minMonth) {
		this.minMonth = minMonth;
	}
	
	// Same parse-or-keep rule as setMinAge(String); a failed parse leaves the month unchanged.
	public void setMinMonth(final String minMonth) {
		try {
			this.minMonth = Integer.parseInt(minMonth);
		} catch (final Exception e) {
			if ((minMonth != null && minMonth.length() == 0) || minMonth == null) {
				logger.trace("Empty MinMonth");
			}
		}
	}

	public int getMaxMonth() {
		return maxMonth;
	}

	public void setMaxMonth(final int maxMonth) {
		this.maxMonth = maxMonth;
	}

	// A failed parse keeps the default 11 or the last valid value.
	public void setMaxMonth(final String maxMonth) {
		try {
			this.maxMonth = Integer.parseInt(maxMonth);
		} catch (final Exception e) {
			if ((maxMonth != null && maxMonth.length() == 0) || maxMonth == null) {
				logger.trace("Empty MaxMonth");
			}
		}
	}
	public boolean isTransformationScale() {
		return transformationScale;
	}

	public void setTransformationScale(final boolean transformationScale) {
		this.transformationScale = transformationScale;
	}

	public void setNarrativeReportNorm(final boolean narrativeReportNorm) {
		this.narrativeReportNorm = narrativeReportNorm;
	}

	public boolean isNarrativeReportNorm() {
		return narrativeReportNorm;
	}

	// Both warning texts start empty rather than null.
	public void setMaxAgeWarning(final String maxAgeWarning) {
		this.maxAgeWarning = maxAgeWarning;
	}

	public String getMaxAgeWarning() {
		return maxAgeWarning;
	}

	public void setMinAgeWarning(final String minAgeWarning) {
		this.minAgeWarning = minAgeWarning;
	}

	public String getMinAgeWarning() {
		return minAgeWarning;
	}
}
