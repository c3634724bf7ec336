/*
 * Renders one assessment report to PDF with BIRT. It creates an engine from the given properties
 * and builds a report design in memory from the report data, then opens that design. A
 * run-and-render task receives the data objects and a long series of report parameters and writes
 * into a byte buffer. For assessment id "978922", an extra profile diagram handle copies a missing
 * flag from the report properties and adds its profile diagram work to the design. The returned
 * stream holds the PDF bytes after run has finished.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.designengine.BirtDesignProperties;
import com.dalvotix.hts.hts_light.resultengine.report.preparation.AssessmentReportParameter;
import com.dalvotix.hts.hts_light.resultengine.report.preparation.ExtraProfileDiagramHandle;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportEngine;
import com.dalvotix.hts.hts_light.resultengine.report.reportengine.BirtReportProperties;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteReport {

	private static final Logger logger = LoggerFactory.getLogger(ExecuteReport.class);

	/**
	 * Renders the report to PDF into an in-memory stream and returns it; any failure after engine
	 * creation is logged and thrown to the caller as an exception.
	 */
	public OutputStream executeReport(BirtReportProperties birtReportProperties, ReportDataContainer reportDataContainer) throws EngineException {

		// parts
		// 1
		IReportEngine engine = BirtReportEngine.createBirtReportEngine(birtReportProperties);

		// birt setup finished

		// 4
		AssessmentFormMeta assessmentMeta = reportDataContainer.getAssessmentMeta();

		// For every other assessment this stays null, and the setHasMissings and
		// setProfileDiagramExtra calls below receive that null.
		ExtraProfileDiagramHandle extraProfileDiagramHandle = null;

		// getId() must not be null. This check sits outside the try, so a NullPointerException
		// here reaches the caller unwrapped instead of as an EngineException.
		if (assessmentMeta.getId().equals("978922")) {
			extraProfileDiagramHandle = new ExtraProfileDiagramHandle(reportDataContainer);
			extraProfileDiagramHandle.copyMissingFlag(reportDataContainer.getReportProperties());
		}
		Locale locale = reportDataContainer.getAssessmentMeta().getLocale();

		// The concrete type is ByteArrayOutputStream, so the finished PDF sits entirely in memory
		// in this buffer.
		OutputStream ostream = new ByteArrayOutputStream();

		try {
			// 5 report
			IReportRunnable design = null;

			DynamicReport dynamicReport = new DynamicReport(reportDataContainer, locale);

            //Creation of the BirtDesignProperties
            BirtDesignProperties birtDesignProperties = new BirtDesignProperties();
            birtDesignProperties.setConfigFileForBIRTengine(birtReportProperties.getConfigFileForBIRTengine());

			// The design handle has to exist before the extra diagram step and before
			// openReportDesign, because both of them work on it.
			ReportDesignHandle rdh = dynamicReport.createReportDesignHandle(birtDesignProperties);
			if (assessmentMeta.getId().equals("978922")) {
				extraProfileDiagramHandle.createExtraProfileDiagramWidth(rdh, reportDataContainer);
			}

			design = engine.openReportDesign(rdh);

			// 6
			IRunAndRenderTask task = engine.createRunAndRenderTask(design);
			// The task's app context map is cast to HashMap and extended with the container's
			// report data objects, which makes them available to the report under their keys.
			HashMap<Object, Object> hm = (HashMap) task.getAppContext();
			hm.putAll(reportDataContainer.getReportDataObjects());
			task.setAppContext(hm);

			// 7 render options
			PDFRenderOption optionsPDF = new PDFRenderOption();
			optionsPDF.setOutputFormat("pdf");
			optionsPDF.setOutputStream(ostream);

			task.setRenderOption(optionsPDF);

			// 8 report properties
			// report input parameters - all other input parameters
			// first steps
			// candidate

			AssessmentReportParameter reportParameter = new AssessmentReportParameter(task, locale, reportDataContainer);

			// Each setter writes parameter values into the task from the data container, and all
			// of them must run before task.run reads the parameters.
			reportParameter.setHasMissings(extraProfileDiagramHandle);
			reportParameter.setCandidate();
			reportParameter.setAssessment();
			reportParameter.setAssessmentComplex();
			reportParameter.setNorm();

			reportParameter.setPath();
			reportParameter.setDate();
			reportParameter.setProfileDiagram(dynamicReport);
			reportParameter.setProfileDiagramExtra(extraProfileDiagramHandle);
			reportParameter.setFirstPage();
			reportParameter.setCharacteristicsOverview();
			reportParameter.setItemEvaluationTable();

			reportParameter.setResponseDistributionTable();

			reportParameter.setLanguageAbbreviation();
			reportParameter.setReportMessages();
			reportParameter.setSummaryText();
			reportParameter.setLocale();

			// The assessment-specific parameters are set after the standard ones, so a key that
			// matches a standard parameter replaces its value.
			Iterator<Map.Entry<String, String>> iter = reportDataContainer.getAssessmentSpecificParameter()
					.getAssessmentSpecificParameterHashMap().entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				task.setParameterValue(entry.getKey(), entry.getValue());
			}

			task.setLocale(locale);

			// run generates the report and renders it into ostream. close follows it inside the
			// try, so the task is not closed when run throws.
			task.run();

			task.close();

		} catch (Exception ex) {
			// Any exception is logged here. An EngineException is rethrown unchanged, and every
			// other exception is wrapped in a new EngineException that keeps it as the cause.
			logger.error("Report rendering failed", ex);
			if (ex instanceof EngineException) {
				throw (EngineException) ex;
			}
			throw new EngineException("Report rendering failed", ex);
		}

		return ostream;

	}

}
