package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The person who took the test. The age comes in as decimal years ("34.5") and is kept as
 * "years;months" ("34;6"), the form norms and age notes compare against.
 */
@XmlType(propOrder = { "id", "firstName", "lastName", "reportAge", "gender" })
public class AssessmentCandidate {

	private String id;
	private String firstName;
	private String lastName;
	private String reportAge;
	private GenderEnum gender;

	// JAXB needs it; the report data never uses it.
	private AssessmentCandidate() {
	}

	public AssessmentCandidate(String id, String firstName, String lastName, String age, GenderEnum gender) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		// A null age throws NullPointerException, a non-numeric one NumberFormatException.
		double years = Double.parseDouble(age);
		int fullYears = (int) Math.floor(years);
		// The cap turns 34.99 (11.88 months, rounded to 12) into "34;11", never a month 12.
		int months = Math.min(11, (int) Math.round((years - fullYears) * 12));
		// NormSelection splits this at ";" into years and months, so the form must stay
		// years;months.
		this.reportAge = fullYears + ";" + months;
	}

	@XmlElement(name = "Id")
	public String getId() {
		return id;
	}

	@XmlElement(name = "FirstName")
	public String getFirstName() {
		return firstName;
	}

	@XmlElement(name = "LastName")
	public String getLastName() {
		return lastName;
	}

	@XmlElement(name = "Age")
	public String getReportAge() {
		return reportAge;
	}

	@XmlElement(name = "Gender")
	public GenderEnum getGender() {
		return gender;
	}
}
