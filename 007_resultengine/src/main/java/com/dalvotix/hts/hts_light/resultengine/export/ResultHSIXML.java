/*
 * Root object for the "TestResult" XML document: setters receive the test metadata, candidate,
 * norm, report messages and data tables, and JAXB reads them back through the annotated getters.
 * The propOrder list fixes the order of the child elements and refers to properties by name, so
 * renaming a getter and setter pair means updating that list too. Data tables go into objectList,
 * which is written as arbitrary elements whose classes the marshaller must register.
 */
package com.dalvotix.hts.hts_light.resultengine.export;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentCandidate;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportMessages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class for XML marshalling
 *
 */
@XmlType(propOrder={"version", "dateTime", "assessmentDuration", "transformation", "transformationScale", "assessmentMeta", "assessmentCandidate", "currentNorm", "reportMessages","objectList"})
@XmlRootElement(name="TestResult")
public class ResultHSIXML
{

	// Defaults to "1", so the Version element is written even when setVersion is never called.
	private String version = "1";

	private ReportMessages reportMessages;

	private AssessmentFormMeta assessmentMeta;

	private String dateTime;
	
	private String assessmentDuration;

	private AssessmentCandidate assessmentCandidate;

	private NormInfo currentNorm;

	// Each entry is written directly under the root element through its own JAXB mapping, with no
	// wrapper element.
	private List<XMLExportable> objectList;
	
	private String transformation;
	
	private String transformationScale;

	
	public ResultHSIXML()
	{
		super();
		
		// Created here so callers can add tables through getObjectList without setting a list
		// first.
		objectList = new ArrayList<XMLExportable>();
		
	}
	
	
	/**
	 * The assessment test meta data - general information about the test.
	 * Get method accompanied with the XML Element name "Test"
	 */
	@XmlElement(name="Test")
	public AssessmentFormMeta getAssessmentMeta() {
		return assessmentMeta;
	}



	/**
	 * The assessment test meta data - general information about the test.
	 */
	public void setAssessmentMeta(AssessmentFormMeta assessmentMeta) {
		this.assessmentMeta = assessmentMeta;
	}



	/**
	 * Assessment date and time.
	 */
	@XmlElement(name="DateTime")
	public String getDateTime() {
		return dateTime;
	}



	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	
	}



	/**
	 * Information about the assessment candidate.
	 */
	@XmlElement(name="Candidate")
	public AssessmentCandidate getAssessmentCandidate() {
		return assessmentCandidate;
	}



	/**
	 * Information about the assessment candidate.
	 */
	public void setAssessmentCandidate(AssessmentCandidate assessmentCandidate) {
		this.assessmentCandidate = assessmentCandidate;
	}



	/**
	 * Information about norm.
	 */
	@XmlElement(name="Norm")
	public NormInfo getCurrentNorm() {
		return currentNorm;
	}



	/**
	 * Information about norm.
	 */
	public void setCurrentNorm(NormInfo currentNorm) {
		this.currentNorm = currentNorm;
	}



	/**
	 * Data tables
	 */
	@XmlAnyElement
	public List<XMLExportable> getObjectList() {
		// Returns the live list, not a copy; the marshaller adds tables through this reference.
		return objectList;
	}



	/**
	 * Data tables
	 */
	public void setObjectList(List<XMLExportable> objectList) {
		// Replaces the list outright; passing null makes getObjectList return null, so later adds
		// through it would throw.
		this.objectList = objectList;
	}



	@XmlElement(name="Duration")
	public String getAssessmentDuration() {
		return assessmentDuration;
	}



	public void setAssessmentDuration(String assessmentDuration) {
		this.assessmentDuration = assessmentDuration;
	}



	// Holds "yes" or "no" as set by the marshaller; "yes" comes with a TransformationScale, while
	// "no" leaves that field null, so JAXB omits its element.
	@XmlElement(name="Transformation")
	public String getTransformation() {
		return transformation;
	}



	public void setTransformation(String transformation) {
		this.transformation = transformation;
	}



	@XmlElement(name="TransformationScale")
	public String getTransformationScale() {
		return transformationScale;
	}



	public void setTransformationScale(String transformationScale) {
		this.transformationScale = transformationScale;
	}


	public void setReportMessages(ReportMessages reportMessages)
	{
		this.reportMessages = reportMessages;
	}

	
	@XmlElement(name="ReportMessages")
	public ReportMessages getReportMessages()
	{
		return reportMessages;
	}



	public void setVersion(String version) {
		this.version = version;
	}


	@XmlElement(name="Version")
	public String getVersion() {
		return version;
	}
	

	


	
}
