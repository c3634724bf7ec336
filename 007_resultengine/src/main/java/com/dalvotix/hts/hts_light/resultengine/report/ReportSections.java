/*
 * Keeps the ordered list of report sections, seeded with eight built-in sections at positions 0 to
 * 7, and lets callers insert extra sections or move existing ones. Order is held in each section's
 * position field, not by list index: addToCollection bumps every section at or past a target
 * position up by one, then appends the newcomer, so list order and position order can differ. A
 * descriptive position is a PRE or POST prefix followed by another section's id;
 * findSectionIdAndPosition strips the prefix, looks up that section's position and inserts just
 * before or just after it. Position 0 is reserved, so landing a section there throws
 * FirstPageReportSectionException.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import java.util.ArrayList;
import java.util.List;

public class ReportSections {
	
	/**
	 * Readers must sort by each section's position to get report order, since insertions append to
	 * the end of the list.
	 */
	private List<ReportSection> reportSections;
	
	public ReportSections() {
		
		reportSections = new ArrayList<ReportSection>();
		
		// The title page takes position 0, which the insert and move methods refuse to give to any
		// other section.
		reportSections.add(new ReportSection(ReportSectionEnum.TITLEPAGE.getName(), 0));
		reportSections.add(new ReportSection(ReportSectionEnum.FIRSTPAGE.getName(), 1));
		reportSections.add(new ReportSection(ReportSectionEnum.NARRATIVEREPORT.getName(), 2));
		reportSections.add(new ReportSection(ReportSectionEnum.PROFILEDIAGRAM.getName(), 3));
		reportSections.add(new ReportSection(ReportSectionEnum.CHARACTERISTICOVERVIEW.getName(), 4));
		reportSections.add(new ReportSection(ReportSectionEnum.ITEMEVALUATION.getName(), 5));
		reportSections.add(new ReportSection(ReportSectionEnum.RESPONSEDISTRIBUTION.getName(), 6));
		reportSections.add(new ReportSection(ReportSectionEnum.ADDITIONALINFORMATION.getName(), 7));
		
	}
	
	public List<ReportSection> getReportSections() {
		return reportSections;
	}

	public void setReportSections(List<ReportSection> reportSections) {
		this.reportSections = reportSections;
	}

	/**
	 * Only sections of type EXTRA are placed; any other type is ignored without an error.
	 */
	public void addExtraSection(ReportSection reportSection) throws FirstPageReportSectionException {
		if (reportSection.getType().equals(ReportSectionTypeEnum.EXTRA)) {
			findSectionIdAndPosition(reportSection);
		}
		
	}
	
	/**
	 * If several sections share the id, the last match is the one moved. Moving to 3, for example,
	 * bumps every section at position 3 or more by one and gives the moved section 3.
	 */
	public void moveSection(String reportSectionid, Integer position) throws FirstPageReportSectionException {
		
		if (position == 0) {
			throw new FirstPageReportSectionException();
		}
		
		ReportSection tempReportSection = null;
		for (ReportSection reportSection : reportSections) {
			if (reportSection.getId().equals(reportSectionid)) {
				tempReportSection = reportSection;
			}
		}
		
		reportSections.remove(tempReportSection);
		addToCollection(position, tempReportSection);
	}	
	
	/**
	 * Only the additional-information section can be moved by descriptive position; any other id
	 * leaves the list unchanged.
	 */
	public void moveSection(String reportSectionid, String descriptivePosition) throws FirstPageReportSectionException {
		if (reportSectionid.equals(ReportSectionEnum.ADDITIONALINFORMATION.getName())) {
			
			ReportSection tempReportSection = null;
			for (ReportSection reportSection : reportSections) {
				if (reportSection.getId().equals(reportSectionid)) {
					tempReportSection = reportSection;
				}
			}

			reportSections.remove(tempReportSection);
			
			// The new descriptive position must be set before the lookup, because
			// findSectionIdAndPosition reads it to find the anchor.
			tempReportSection.setDescriptivePosition(descriptivePosition);
			findSectionIdAndPosition(tempReportSection);
		}
	
	}
		
	
	/**
	 * Returns the anchor section's position, or null when the descriptive position starts with
	 * neither prefix, in which case nothing is inserted.
	 */
	private Integer findSectionIdAndPosition(ReportSection reportSection) throws FirstPageReportSectionException {
		String reportId;
		Integer position=null;
		if (reportSection.getDescriptivePosition().startsWith(ReportSectionPrefixEnum.PRE.getName())) {
			reportId = reportSection.getDescriptivePosition().replace(ReportSectionPrefixEnum.PRE.getName(),"");
			
			position = findPositon(reportId);
			
			// A PRE anchor at position 0, the title page, would put the new section at 0.
			if (position == 0) {
				throw new FirstPageReportSectionException();
			}

			
			addToCollection(position, reportSection);
			
		} else if (reportSection.getDescriptivePosition().startsWith(ReportSectionPrefixEnum.POST.getName())) {
			reportId = reportSection.getDescriptivePosition().replace(ReportSectionPrefixEnum.POST.getName(),"");
			
			position = findPositon(reportId);
			
			// POST goes one past the anchor: with the anchor at 2 the new section gets 3, and the
			// former 3 to 7 become 4 to 8.
			addToCollection(position+1, reportSection);
		} 
		
		return position;
	}
	
	/**
	 * Shifting runs before the append, so the new section is not bumped by its own insertion.
	 */
	private void addToCollection(Integer position, ReportSection extraReportSection) {
		
		for (ReportSection reportSection : reportSections) {
			if (reportSection.getPosition() >= position) {
				reportSection.setPosition(reportSection.getPosition()+1);
			}
		}
		
		extraReportSection.setPosition(position);
		reportSections.add(extraReportSection);
	}
	    
	
	/**
	 * Returns the first matching section's position, or null if no id matches.
	 */
	private Integer findPositon(String reportId) {
		for (ReportSection reportSection : reportSections) {
			if (reportSection.getId().equals(reportId)) {
				return reportSection.getPosition();
			}
		}
	
		return null;
	}

}
