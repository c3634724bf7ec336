/*
 * Holds the configuration and localization values of one assessment form, filled by a parser and
 * partly written out as XML through JAXB. Only the six properties in the propOrder map to
 * elements; every other getter is marked transient. Two setters also derive a second field:
 * setLanguage sets the locale and setFilename sets the id, so a later setId or setLocale overrides
 * the derived value.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import java.util.Locale;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Formulare und Testversion für Auswertung (spezifische Konfigurations- und Lokalisierungswerte)
 * 
 */
@XmlType( propOrder = { "name", "abbreviation", "edition", "language", "formTitle", "rawValueScale" } )
public class AssessmentFormMeta
{
	private static final Logger logger = LoggerFactory.getLogger( AssessmentFormMeta.class );

	private String id;
	private String filename;
		
	private String name;
	
	private String abbreviation;
	
	/**
	 * Form, z.B. de-DE
	 */
	private String language;
	
	private String edition;

	private String formId;
	
	private String formTitle;
	
	private boolean narrativeReport;
	
	private String secondName;
	// Tag:licenseHolder aus .tac meta
	private String licenseHolder;
	// Assessment-meta.xml
	private String author;
	
	private String licenseHolderToken;
	
	// Assessment-meta.xml 'missings'
	private String missingMethodToken;
	
	// Tag:rawValueScale aus form
	private String rawValueScale;
	
	// Derived from language in setLanguage; it stays null if only the other setters run.
	private Locale locale;
	
	private boolean standardization;

	// Getters marked XmlTransient, like this one, stay out of the JAXB output even though their
	// setters exist.
	@XmlTransient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	@XmlElement(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	@XmlElement(name = "Abbreviation")
	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	@XmlElement(name = "Language")	
	public String getLanguage() {
		return language;
	}

	// Expects a tag of the form language-country: "de-DE" splits into "de" and "DE" and gives
	// Locale("de", "DE"). A value without a hyphen throws ArrayIndexOutOfBoundsException and null
	// throws NullPointerException, both before either field is set.
	public void setLanguage(String language) {
		this.setLocale(new Locale(language.split("-")[0], language.split("-")[1]) );

		this.language = language;
	}
	@XmlElement(name = "Edition")
	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}
	
	@XmlTransient	
	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
	@XmlElement(name = "Form")
	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}

	public void setNarrativeReport(boolean narrativeReport) {
		this.narrativeReport = narrativeReport;
	}

	@XmlTransient
	public boolean isNarrativeReport() {
		return narrativeReport;
	}

	// Derives the id by dropping the first two characters, so "ABtest1" gives the id "test1". A
	// name shorter than two characters throws StringIndexOutOfBoundsException.
	public void setFilename(String filename) {
		this.filename = filename;
		
		
		// set client id for test from tac filename
		this.setId(filename.substring(2));
	}
	@XmlTransient
	public String getFilename() {
		return filename;
	}
	
	// Writes the token field, not licenseHolder, despite the parameter's name.
	public void setLicenseHolderToken(String licenseHolder) {
		this.licenseHolderToken = licenseHolder;
	}
	
	@XmlTransient
	public String getLicenseHolderToken() {
		return licenseHolderToken;
	}

	public void setStandardization(boolean standardization) {
		this.standardization = standardization;
	}

	@XmlTransient
	public boolean isStandardization() {
		return standardization;
	}

	@XmlTransient
	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	@XmlTransient
	public String getLicenseHolder() {
		return licenseHolder;
	}

	public void setLicenseHolder(String licenseHolder) {
		this.licenseHolder = licenseHolder;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@XmlTransient
	public String getAuthor() {
		return author;
	}

	public void setMissingMethodToken(String missingMethodToken) {
		this.missingMethodToken = missingMethodToken;
	}

	@XmlTransient
	public String getMissingMethodToken() {
		return missingMethodToken;
	}

	public void setRawValueScale(String rawValueScale) {
		this.rawValueScale = rawValueScale;
	}
	// Written as the RawScale element, the last one in the propOrder.
	@XmlElement(name = "RawScale")
	public String getRawValueScale() {
		return rawValueScale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	@XmlTransient
	public Locale getLocale() {
		return locale;
	}

}
