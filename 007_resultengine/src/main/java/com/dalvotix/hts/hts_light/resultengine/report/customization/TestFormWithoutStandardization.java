/*
 * Adjusts a BIRT report design in place when the assessment behind a report has no
 * standardization. It removes the second header row and the norm column from the profile diagram
 * table and the characteristic overview table. The constructor does all the work: header rows are
 * removed first, then the norm column. The later row indexes assume the design after that removal.
 * The profile diagram's new combined column width is written back into the shared
 * ReportProperties, so later steps can size the diagram to it.
 */
package com.dalvotix.hts.hts_light.resultengine.report.customization;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.properties.MissingsEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

public class TestFormWithoutStandardization {

	/**
	 * Element names looked up in the design; the unipolar profile table is checked before the
	 * bipolar one, so if both exist only the unipolar one is changed.
	 */
	private static final String PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID = "ProfileDiagramTable";
	private static final String PROFILE_DIAGRAM_TABLE_BIPOLAR_ID = "ProfileDiagramTable1";
	private static final String CHARACTERISTIC_OVERVIEW_TABLE_ID = "DimensionCharacteristicOverviewTable";
	
	/**
	 * Design being edited in place; every change made here goes straight into this handle.
	 */
	private ReportDesignHandle designHandle;
	/**
	 * Read for the missings setting of each table and written for the resulting profile diagram
	 * width.
	 */
	private ReportProperties reportProperties;
	
	/**
	 * Does every edit at construction time, so creating the object on a design applies the changes
	 * to it; the data container is read only for the standardization flag.
	 */
	public TestFormWithoutStandardization(ReportDesignHandle designHandle, ReportDataContainer reportDataContainer, ReportProperties reportProperties) {
		this.designHandle = designHandle;
		this.reportProperties = reportProperties;
		//if no standardization was done for the given test form the second header row with mean, std, and norm has to be dropped
		if (!reportDataContainer.getAssessmentMeta().isStandardization()) {
			// Must run before dropNormColumn, since dropping header row 1 shifts later header rows
			// up and the header indexes used there assume the shortened header.
			dropSecondHeader();
			dropNormColumn();
		}
	}
	
	private void dropSecondHeader() {
		dropSecondHeaderProfileDiagramm();
		dropSecondHeaderCharactersisticsOverview();
	}
	
	
	/**
	 * Drops the first cell of header row 1 and then the row itself, in whichever profile table
	 * variant exists; nothing happens if neither is in the design.
	 */
	private void dropSecondHeaderProfileDiagramm() {
		TableHandle tableHandle = null;
		if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID) != null) {
			tableHandle = (TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID);
		} else if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID) != null) {
			tableHandle = (TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID);
		}
		if (tableHandle != null) {
			RowHandle header = (RowHandle) tableHandle.getHeader().get(1);
			dropCell(header, 0);
			try {
				header.drop();
			} catch (SemanticException e) {
				//Should never occur
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Same removal as for the profile diagram, done only if the overview table exists.
	 */
	private void dropSecondHeaderCharactersisticsOverview() {
		if (designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID) != null) {
			TableHandle tableHandle = (TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID);
			RowHandle header = (RowHandle) tableHandle.getHeader().get(1);
			dropCell(header, 0);
			try {
				header.drop();
			} catch (SemanticException e) {
				//Should never occur
				e.printStackTrace();
			}
		}
	}
	
	
	private void dropNormColumn() {
		dropNormColumnProfileDiagramm();
		dropNormColumnCharactersisticsOverview();
	}
	
	
	/**
	 * The norm column position depends on the table variant and on whether a missings column is
	 * shown. Its cells are dropped from each row, the column is dropped, and its width is added to
	 * the profile column, which moves one index to the left. Unipolar NO uses norm 1 and profile
	 * 2, then 1; YES uses 2 and 3, then 2. Bipolar NO uses 1 and 3, then 2; YES uses 2 and 4, then
	 * 3.
	 */
	private void dropNormColumnProfileDiagramm() {
		TableHandle tableHandle = null;
		// Stays 0 when no table or missings branch applies, which leads to a stored width of -2
		// below.
		int profileDiagramWidth = 0;
		if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID) != null) {
			tableHandle = (TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID);
			if (reportProperties.getProfileDiagramProperties().getMissings().equals(MissingsEnum.NO)) {
				//Add the width of the to be dropped norm column to the profile column and drop the norm column. This will enlarge the profile column immediately.
				DimensionValue normColumnWidth = (DimensionValue)tableHandle.getColumns().get(1).getProperty("width");
				DimensionValue profileColumnWidth = (DimensionValue)tableHandle.getColumns().get(2).getProperty("width");
				// Only the numeric measures are added and the units are not compared; the cast
				// truncates, so a norm column of 80.5 and a profile column of 400 give 480.
				profileDiagramWidth = (int) (normColumnWidth.getMeasure() + profileColumnWidth.getMeasure());
				// Index 2 refers to the header after dropSecondHeader has removed a row.
				RowHandle header = (RowHandle) tableHandle.getHeader().get(2);
				dropCell(header, 1);
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 1);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				dropCell(detail, 1);
				detail = (RowHandle) tableHandle.getDetail().get(2);
				dropCell(detail, 1);
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 1);
				// Cells are dropped row by row before the column goes, so each row holds one cell
				// fewer and stays in step with the column count.
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				if (tgh != null) {
					RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
					dropCell(groupHeader, 1);
				}
				try {
					tableHandle.getColumns().get(1).drop();
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
				// The sum is written as pixels whatever unit the original widths used, for example
				// "480px".
				String profileColumnWidthString = Integer.toString(profileDiagramWidth) + "px";
				// The table is looked up again by name; after the norm column drop, index 1 is the
				// former profile column at index 2.
				try {
					((TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(1).setProperty("width", profileColumnWidthString);
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
			} else if (reportProperties.getProfileDiagramProperties().getMissings().equals(MissingsEnum.YES)) {
				//Add the width of the to be dropped norm column to the profile column and drop the norm column. This will enlarge the profile column immediately.
				DimensionValue normColumnWidth = (DimensionValue)tableHandle.getColumns().get(2).getProperty("width");
				DimensionValue profileColumnWidth = (DimensionValue)tableHandle.getColumns().get(3).getProperty("width");
				profileDiagramWidth = (int) (normColumnWidth.getMeasure() + profileColumnWidth.getMeasure());
				RowHandle header = (RowHandle) tableHandle.getHeader().get(2);
				dropCell(header, 2);
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 2);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				dropCell(detail, 2);
				detail = (RowHandle) tableHandle.getDetail().get(2);
				dropCell(detail, 2);
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 2);
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				if (tgh != null) {
					RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
					dropCell(groupHeader, 2);
				}
				try {
					tableHandle.getColumns().get(2).drop();
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
				String profileColumnWidthString = Integer.toString(profileDiagramWidth) + "px";
				// Index 2 is the former profile column at index 3, shifted by the dropped norm
				// column.
				try {
					((TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(2).setProperty("width", profileColumnWidthString);
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
			}
		} else if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID) != null) {
			tableHandle = (TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID);
			if (reportProperties.getProfileDiagramProperties().getMissings().equals(MissingsEnum.NO)) {
				//Add the width of the to be dropped norm column to the profile column and drop the norm column. This will enlarge the profile column immediately.
				DimensionValue normColumnWidth = (DimensionValue)tableHandle.getColumns().get(1).getProperty("width");
				// In the bipolar table without missings, the profile column sits at index 3, one
				// further right than in the unipolar table.
				DimensionValue profileColumnWidth = (DimensionValue)tableHandle.getColumns().get(3).getProperty("width");
				profileDiagramWidth = (int) (normColumnWidth.getMeasure() + profileColumnWidth.getMeasure());
				RowHandle header = (RowHandle) tableHandle.getHeader().get(2);
				dropCell(header, 1);
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 1);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				dropCell(detail, 1);
				detail = (RowHandle) tableHandle.getDetail().get(2);
				dropCell(detail, 1);
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 1);
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				if (tgh != null) {
					RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
					dropCell(groupHeader, 1);
				}
				try {
					tableHandle.getColumns().get(1).drop();
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
				String profileColumnWidthString = Integer.toString(profileDiagramWidth) + "px";
				// The former profile column at index 3 is now at index 2.
				try {
					((TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(2).setProperty("width", profileColumnWidthString);
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
			} else if (reportProperties.getProfileDiagramProperties().getMissings().equals(MissingsEnum.YES)) {
				//Add the width of the to be dropped norm column to the profile column and drop the norm column. This will enlarge the profile column immediately.
				DimensionValue normColumnWidth = (DimensionValue)tableHandle.getColumns().get(2).getProperty("width");
				// In the bipolar table with missings, the profile column sits at index 4 and
				// becomes index 3 after the drop.
				DimensionValue profileColumnWidth = (DimensionValue)tableHandle.getColumns().get(4).getProperty("width");
				profileDiagramWidth = (int) (normColumnWidth.getMeasure() + profileColumnWidth.getMeasure());
				RowHandle header = (RowHandle) tableHandle.getHeader().get(2);
				dropCell(header, 2);
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 2);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				dropCell(detail, 2);
				detail = (RowHandle) tableHandle.getDetail().get(2);
				dropCell(detail, 2);
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 2);
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				if (tgh != null) {
					RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
					dropCell(groupHeader, 2);
				}
				try {
					tableHandle.getColumns().get(2).drop();
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
				String profileColumnWidthString = Integer.toString(profileDiagramWidth) + "px";
				try {
					((TableHandle)designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(3).setProperty("width", profileColumnWidthString);
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
			}
		}
		// Stores the combined width minus 2 as the diagram width, for example 480 becomes 478;
		// with no matching branch this stores -2.
		reportProperties.getProfileDiagramProperties().setWidth(profileDiagramWidth - 2);
	}
	
	
	/**
	 * Narrows the overview table by one column. The spans of the two upper header rows shrink to
	 * match, the norm cells and column go, and fixed widths are set. Every step sits in one try
	 * block, so a SemanticException skips all the steps after it. The table lookup is not
	 * null-checked here.
	 */
	private void dropNormColumnCharactersisticsOverview() {
		TableHandle tableHandle = (TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID);
		// Without missings the table keeps two columns after the drop; the first two header rows
		// span both.
		if (reportProperties.getCharacteristicsOverviewProperties().getMissings().equals(MissingsEnum.NO)) {
			try {
				RowHandle header = (RowHandle) tableHandle.getHeader().get(0);
				header.getCells().get(0).setProperty("colSpan", 2);
				header = (RowHandle) tableHandle.getHeader().get(1);
				header.getCells().get(0).setProperty("colSpan", 2);
				header = (RowHandle) tableHandle.getHeader().get(2);
				// Row 2's first cell is reduced to a single column before its third cell, index 2,
				// is dropped.
				header.getCells().get(0).setProperty("colSpan", 1);
				header = (RowHandle) tableHandle.getHeader().get(2);
				dropCell(header, 2);
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 2);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				// The second detail row loses its first cell rather than the norm column's index,
				// unlike the other rows.
				dropCell(detail, 0);
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 2);
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				if (tgh != null) {
					RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
					dropCell(groupHeader, 2);
				}
				// New widths add to 631px: 353 + 278.
				tableHandle.getColumns().get(2).drop();
				((TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(0).setProperty("width", "353px");
				((TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(1).setProperty("width", "278px");
			} catch (SemanticException e) {
				//Should never occur
				e.printStackTrace();
			}
		} else if (reportProperties.getCharacteristicsOverviewProperties().getMissings().equals(MissingsEnum.YES)) {
			// With missings the norm column is at index 3, so the first two header rows keep a
			// span of 3 over the remaining columns.
			try {
				RowHandle header = (RowHandle) tableHandle.getHeader().get(0);
				header.getCells().get(0).setProperty("colSpan", 3);
				header = (RowHandle) tableHandle.getHeader().get(1);
				header.getCells().get(0).setProperty("colSpan", 3);
				header = (RowHandle) tableHandle.getHeader().get(2);
				header.getCells().get(0).setProperty("colSpan", 1);
				header = (RowHandle) tableHandle.getHeader().get(2);
				dropCell(header, 3);
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 3);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				dropCell(detail, 0);
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 3);
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				if (tgh != null) {
					RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
					dropCell(groupHeader, 3);
				}
				// New widths add to the same 631px as without missings: 353 + 139 + 139.
				tableHandle.getColumns().get(3).drop();
				((TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(0).setProperty("width", "353px");
				((TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(1).setProperty("width", "139px");
				((TableHandle)designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(2).setProperty("width", "139px");
			} catch (SemanticException e) {
				//Should never occur
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Drops the cell at index from the row, doing nothing for a null row, a null cell list or a
	 * null cell at that index. Drop errors are printed and not rethrown, so callers continue with
	 * the next row.
	 */
	private void dropCell(RowHandle rowHandle, int index) {
		if (rowHandle != null && rowHandle.getCells() != null) {
			if (rowHandle.getCells().get(index) != null) {
				try {
					rowHandle.getCells().get(index).drop();
				} catch (SemanticException e) {
					//Should never occur
					e.printStackTrace();
				}
			}
		}
	}
}
