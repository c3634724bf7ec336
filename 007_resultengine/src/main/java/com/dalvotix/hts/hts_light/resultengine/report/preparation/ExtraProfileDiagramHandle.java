package com.dalvotix.hts.hts_light.resultengine.report.preparation;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ProfileDiagramDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ProfileDiagramData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.properties.MissingsEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ProfileDiagramProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.TableGroupPageBreakBeforeEnum;

import java.util.HashMap;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adjusts the extra profile diagram table "ProfileDiagramTable2" for polarity one. The column widths are set according to
 * the digits, the first column is dropped if there are no missing values and the group is deleted if there is only one
 * dimension group.
 */
public class ExtraProfileDiagramHandle {

	/** Logging variable. */
	private static final Logger logger = LoggerFactory.getLogger(ExtraProfileDiagramHandle.class);

	/** The report data container. */
	private ReportDataContainer reportDataContainer;

	/** The profile diagram width. */
	private int profileDiagramWidth;

	/** The profile diagram row height. */
	private int profileDiagramRowHeight;

	/** The extra dataset id. */
	private static final String EXTRA_TABLE_DATASET_ID = "ProfileDiagramDataList1";

	/** The extra table id. */
	private static final String EXTRA_TABLE_ID = "ProfileDiagramTable2";

	/** The number of pixels of a digit. */
	private static final int FONT_WIDTH_PIXEL = 5;

	/** The width of the norm accuracy in digits. */
	private static final int ACCURACY_WIDTH_PIXEL = 2;

	/** The enum flag for if there is a norm accuracy. */
	ProfileDiagramProperties.NormAccuracyEnum normAccuracy = ProfileDiagramProperties.NormAccuracyEnum.NO;

	/** The enum flag for if there is a Missing value. */
	private MissingsEnum missings = MissingsEnum.NO;

	/** The string flag for if there is a Missing value. */
	private String hasMissings = "false";

	/** The string flag for if there is a Dimension group. */
	private String hasDimensionGroups = "false";

	/** The profile diagram tables must not be broader than this figure. */
	private static final int PROFILE_DIAGRAM_TABLE_EDGE_TOLERANCE = 2;

	/** Property key for height. */
	private static final String HEIGHT = "height";

	/** Property key for pageBreakBefore. */
	private static final String PAGE_BREAK_BEFORE = "pageBreakBefore";

	/**
	 * Instantiates a new extra profile diagram handle.
	 *
	 * @param reportDataContainer
	 *            the report data container
	 */
	public ExtraProfileDiagramHandle(ReportDataContainer reportDataContainer) {

		// Only the keys of this map are used. It serves as a set of distinct dimension groups.
		final HashMap<String, String> hpDimensionGroup = new HashMap<String, String>();

		// Collect the dimension groups.
		// If any missing value is set and not "0", set the missing flag
		@SuppressWarnings("unchecked")
		final ProfileDiagramDataList profileDiagramDataList = (ProfileDiagramDataList)reportDataContainer.getReportDataObjects()
				.get(EXTRA_TABLE_DATASET_ID);
		for (final ProfileDiagramData doutput : profileDiagramDataList.getProfileDiagramData()) {
			hpDimensionGroup.put(doutput.getDimensionGroup(), doutput.getDimensionGroup());
			// An empty missing value and the value "0" both mean "no missing". Any other value
			// switches the table to the five-column layout that keeps the missings column.
			if (doutput.getMissingValue().length() > 0 && !doutput.getMissingValue().equals("0")) {
				setMissings(MissingsEnum.YES);
				hasMissings = "true";
			}
			// A norm accuracy made only of whitespace does not count. Any single non-blank entry
			// widens the norm column in either layout.
			if (doutput.getNormAccuracy().trim().length() > 0) {
				normAccuracy = ProfileDiagramProperties.NormAccuracyEnum.YES;
			}
		}
		// The map keys hold each distinct dimension group once. The group header is kept only when
		// at least two different groups occur.
		if (hpDimensionGroup.size() > 1) {
			hasDimensionGroups = "true";
		}
	}

	/**
	 * Creates the diagram.
	 *
	 * @param reportDesignHandle
	 *            the report design handle
	 * @param reportDataContainer
	 *            the report data container
	 */
	public void createExtraProfileDiagramWidth(ReportDesignHandle reportDesignHandle, ReportDataContainer reportDataContainer) {

		this.reportDataContainer = reportDataContainer;
		// This local variable hides the field. The field is set only through
		// setProfileDiagramWidth below.
		int profileDiagramWidth = 0;

		// hasMissings is only ever "true" or "false", so exactly one layout method runs and the
		// table width is set once.
		if (hasMissings.equals("true")) {

			profileDiagramWidth = createPDpolarityONEMissingsYES(reportDesignHandle);

		} else if (hasMissings.equals("false")) {

			profileDiagramWidth = createPDpolarityONEMissingsNO(reportDesignHandle);
		}

		// The stored width is PROFILE_DIAGRAM_TABLE_EDGE_TOLERANCE pixels narrower than the
		// diagram column. For example, a 404px column gives 402.
		setProfileDiagramWidth(profileDiagramWidth - PROFILE_DIAGRAM_TABLE_EDGE_TOLERANCE);

		// If there is no group variable, the group header has to be deleted.
		if (hasDimensionGroups.equals("false")) {
			// With a single dimension group the whole table group is dropped, not only its header
			// row.
			deleteGroupHead(reportDesignHandle, EXTRA_TABLE_ID);
		}

		setTableGroupPageBreak(reportDesignHandle, EXTRA_TABLE_ID, TableGroupPageBreakBeforeEnum.AUTO);

		// The diagram width parameter is set as a page variable.
		Expression expresionProfileDiagramWidth = new Expression("params[\"pdColPDWidth2\"].value", "javascript");
		try {
			reportDesignHandle.setPageVariable("PROFILE_DIAGRAM_WIDTH2", expresionProfileDiagramWidth);
		} catch (SemanticException e) {
			e.printStackTrace();
		}

		final int height = 45;

		// The row height is written to the design and also kept in this object, where
		// getProfileDiagramRowHeight can read it.
		setRowHeight(reportDesignHandle, EXTRA_TABLE_ID, height);
	}

	/**
	 * Sets the height of the second detail row.
	 *
	 * @param designHandle
	 *            the design handle
	 * @param profileDiagramTableId
	 *            the profile diagram table id
	 * @param height
	 *            the height
	 */
	private void setRowHeight(ReportDesignHandle designHandle, String profileDiagramTableId, int height) {

		final TableHandle tableHandle = (TableHandle)designHandle.findElement(profileDiagramTableId);
		// Index 1 is the second detail row. The table must have at least two detail rows.
		final DesignElementHandle detailHandle = tableHandle.getDetail().get(1);
		final RowHandle detail = (RowHandle)detailHandle;
		try {
			detail.setProperty(HEIGHT, height + "px");

		} catch (SemanticException e) {
			e.printStackTrace();
		}
		// The stored height has no unit. The design property above receives the same value with
		// "px" appended.
		setProfileDiagramRowHeight(height);
	}

	/**
	 * Sets the pageBreak property of a table group.
	 *
	 * @param designHandle
	 *            the report design handle
	 * @param profileDiagramTableId
	 *            the name of the birt table
	 * @param tableGroupPageBreakBeforeEnum
	 *            states, if the birt pageBreakBefore control should be set to auto or always
	 */
	private void setTableGroupPageBreak(ReportDesignHandle designHandle, String profileDiagramTableId,
			TableGroupPageBreakBeforeEnum tableGroupPageBreakBeforeEnum) {

		final TableHandle tableHandle = (TableHandle)designHandle.findElement(profileDiagramTableId);
		// Only the first group of the table is changed. It is null when deleteGroupHead has
		// already dropped the only group.
		final DesignElementHandle tabelGroup = tableHandle.getGroups().get(0);
		final TableGroupHandle tgh = (TableGroupHandle)tabelGroup;
		if (tgh != null) {
			try {
				tgh.setProperty(PAGE_BREAK_BEFORE, tableGroupPageBreakBeforeEnum.getProperty());
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The polarity is ONE and there are Missing values.
	 *
	 * @param designHandle
	 *            the design handle
	 * @return the int width of the pdCol4
	 */
	private int createPDpolarityONEMissingsYES(ReportDesignHandle designHandle) {

		int pdCol1Width = 22;
		int pdCol2Width = 22;
		int pdCol3Width = 22;
		// The default widths add up to 22+22+22+414+190 = 670px. Every pixel given to a digit
		// column is taken from column 4, the diagram column, so the total stays 670px.
		int pdCol4Width = 414;
		int pdCol5Width = 190;
		String pdCol1WidthString;
		String pdCol2WidthString;
		String pdCol3WidthString;
		String pdCol4WidthString;
		String pdCol5WidthString;

		int rawDigit;
		int rawDigitWidth;
		int normDigit;
		int normDigitWidth;

		if (reportDataContainer.getReportNumberFormattingValues().getRawDigits().length() > 0) {

			// A non-numeric digit string throws NumberFormatException here. This call does not
			// catch it, so it reaches the caller.
			rawDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getRawDigits());
			rawDigitWidth = rawDigit * FONT_WIDTH_PIXEL;
			// Each digit takes FONT_WIDTH_PIXEL pixels. For example, raw digits "2" give 10px, so
			// column 2 becomes 32px and column 4 becomes 404px.
			pdCol2Width = pdCol2Width + rawDigitWidth;
			pdCol4Width = pdCol4Width - rawDigitWidth;

		}

		if (reportDataContainer.getReportNumberFormattingValues().getNormDigits().length() > 0) {

			normDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getNormDigits());
			normDigitWidth = normDigit * FONT_WIDTH_PIXEL;
			pdCol3Width = pdCol3Width + normDigitWidth;
			pdCol4Width = pdCol4Width - normDigitWidth;

		}

		if (normAccuracy.equals(ProfileDiagramProperties.NormAccuracyEnum.YES)) {

			// The accuracy adds a fixed 2 digits, that is 2 * 5 = 10px, on top of any norm digits.
			// With norm digits "1" this gives column 3 = 22 + 5 + 10 = 37px.
			normDigitWidth = ACCURACY_WIDTH_PIXEL * FONT_WIDTH_PIXEL;

			pdCol3Width = pdCol3Width + normDigitWidth;
			pdCol4Width = pdCol4Width - normDigitWidth;

		}

		pdCol1WidthString = Integer.toString(pdCol1Width) + "px";
		pdCol2WidthString = Integer.toString(pdCol2Width) + "px";
		pdCol3WidthString = Integer.toString(pdCol3Width) + "px";
		pdCol4WidthString = Integer.toString(pdCol4Width) + "px";

		pdCol5WidthString = Integer.toString(pdCol5Width) + "px";

		// Change column width according to digits
		try {
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(0).setProperty("width", pdCol1WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(1).setProperty("width", pdCol2WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(2).setProperty("width", pdCol3WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(3).setProperty("width", pdCol4WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(4).setProperty("width", pdCol5WidthString);
		} catch (SemanticException e) {
			e.printStackTrace();
		}

		return pdCol4Width;
	}

	/**
	 * The polarity is ONE and there are no Missing values.
	 *
	 * @param designHandle
	 *            the design handle
	 * @return the int width of the pdCol3
	 */
	private int createPDpolarityONEMissingsNO(ReportDesignHandle designHandle) {

		int pdCol1Width = 22;
		int pdCol2Width = 22;
		// The defaults again add up to 670px (22+22+436+190). With the missings column gone, raw
		// digits widen column 1 and norm digits widen column 2, both at the expense of column 3,
		// the diagram.
		int pdCol3Width = 436;
		int pdCol4Width = 190;

		String pdCol1WidthString;
		String pdCol2WidthString;
		String pdCol3WidthString;
		String pdCol4WidthString;

		int rawDigit;
		int rawDigitWidth;
		int normDigit;
		int normDigitWidth;

		if (reportDataContainer.getReportNumberFormattingValues().getRawDigits().length() > 0) {

			rawDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getRawDigits());
			rawDigitWidth = rawDigit * FONT_WIDTH_PIXEL;
			// For example, raw digits "3" give 15px, so column 1 becomes 37px and column 3 becomes
			// 421px.
			pdCol1Width = pdCol1Width + rawDigitWidth;
			pdCol3Width = pdCol3Width - rawDigitWidth;

		}

		if (reportDataContainer.getReportNumberFormattingValues().getNormDigits().length() > 0) {

			normDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getNormDigits());
			normDigitWidth = normDigit * FONT_WIDTH_PIXEL;
			pdCol2Width = pdCol2Width + normDigitWidth;
			pdCol3Width = pdCol3Width - normDigitWidth;

		}

		if (normAccuracy.equals(ProfileDiagramProperties.NormAccuracyEnum.YES)) {

			normDigitWidth = ACCURACY_WIDTH_PIXEL * FONT_WIDTH_PIXEL;

			pdCol2Width = pdCol2Width + normDigitWidth;
			pdCol3Width = pdCol3Width - normDigitWidth;

		}

		final DesignElementHandle desginTableHandle = designHandle.findElement(EXTRA_TABLE_ID);
		final TableHandle tableHandle = (TableHandle)designHandle.findElement(EXTRA_TABLE_ID);

		// Header row 3 is the row that holds a cell in the dropped first column. Every row touched
		// below loses its cell 0 so the rows match the remaining columns.
		final DesignElementHandle Row3Handle = tableHandle.getHeader().get(3);
		RowHandle row3 = (RowHandle)Row3Handle;

		// Delete Cell
		dropCell(row3, 0);

		final DesignElementHandle Row0Handle = tableHandle.getDetail().get(0);
		RowHandle row0 = (RowHandle)Row0Handle;

		// Delete Cell
		dropCell(row0, 0);

		final DesignElementHandle Row1Handle = tableHandle.getDetail().get(1);
		RowHandle row1 = (RowHandle)Row1Handle;

		// Delete Cell
		dropCell(row1, 0);

		final DesignElementHandle Row2Handle = tableHandle.getDetail().get(2);
		RowHandle row2 = (RowHandle)Row2Handle;

		// Delete Cell
		dropCell(row2, 0);

		final DesignElementHandle Row4Handle = tableHandle.getFooter().get(0);
		RowHandle row4 = (RowHandle)Row4Handle;

		// Delete Cell
		dropCell(row4, 0);

		// Delete Group Header Column
		final DesignElementHandle groupHandle = tableHandle.getGroups().get(0);
		final TableGroupHandle tgh = (TableGroupHandle)groupHandle;

		final DesignElementHandle headerHandle = tgh.getHeader().get(0);
		RowHandle header = (RowHandle)headerHandle;

		// Delete Cell
		dropCell(header, 0);

		// Delete Column
		try {
			// The column is dropped only after its cell has been removed from every header,
			// detail, footer and group header row. After the drop the remaining columns shift
			// left, so the width indices below are 0..3 and no longer 0..4.
			tableHandle.getColumns().get(0).drop();

		} catch (SemanticException e) {
			e.printStackTrace();
		}

		pdCol1WidthString = Integer.toString(pdCol1Width) + "px";
		pdCol2WidthString = Integer.toString(pdCol2Width) + "px";
		pdCol3WidthString = Integer.toString(pdCol3Width) + "px";
		pdCol4WidthString = Integer.toString(pdCol4Width) + "px";

		// Change column width according to digits
		try {
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(0).setProperty("width", pdCol1WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(1).setProperty("width", pdCol2WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(2).setProperty("width", pdCol3WidthString);
			((TableHandle)designHandle.findElement(EXTRA_TABLE_ID)).getColumns().get(3).setProperty("width", pdCol4WidthString);
		} catch (SemanticException e) {
			e.printStackTrace();
		}

		// After the drop, column 3 of the original numbering is the diagram column. Its width is
		// returned so it can be stored as the diagram width.
		return pdCol3Width;
	}

	/** Delete the cell of a row.
	 * @param rowHandle
	 *            RowHandle
	 * @param cellIndex
	 *            int cellIndex
	 */
	private void dropCell(RowHandle rowHandle, int cellIndex) {
		// A null row, a null cell list or a missing cell at that index is skipped silently.
		if (rowHandle != null && rowHandle.getCells() != null && rowHandle.getCells().get(cellIndex) != null) {
			try {
				rowHandle.getCells().get(cellIndex).drop();
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delete the group of the table.
	 *
	 * @param designHandle
	 *            the design handle
	 * @param TableName
	 *            the table name
	 */
	private void deleteGroupHead(ReportDesignHandle designHandle, String TableName) {

		final TableHandle th = (TableHandle)designHandle.findElement(TableName);

		// The first group is dropped only when the table is found and has a group list.
		if (th != null && th.getGroups() != null) {

			final DesignElementHandle tabelGroup = th.getGroups().get(0);
			final TableGroupHandle tgh = (TableGroupHandle)tabelGroup;
			try {
				tgh.drop();
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set the profile diagram width.
	 *
	 * @param profileDiagramWidth
	 *            the new profile diagram width
	 */
	public void setProfileDiagramWidth(int profileDiagramWidth) {
		this.profileDiagramWidth = profileDiagramWidth;
	}

	/**
	 * Gets the profile diagram width.
	 *
	 * @return the profile diagram width
	 */
	public int getProfileDiagramWidth() {
		return profileDiagramWidth;
	}

	/**
	 * Set the profile diagram row height.
	 *
	 * @param profileDiagramRowHeight
	 *            the new profile diagram row height
	 */
	public void setProfileDiagramRowHeight(int profileDiagramRowHeight) {
		this.profileDiagramRowHeight = profileDiagramRowHeight;
	}

	/**
	 * Gets the profile diagram row height.
	 *
	 * @return the profile diagram row height
	 */
	public int getProfileDiagramRowHeight() {
		return profileDiagramRowHeight;
	}

	/**
	 * Sets the missings.
	 *
	 * @param missings
	 *            the new missings flag
	 */
	public void setMissings(MissingsEnum missings) {
		this.missings = missings;
	}

	/**
	 * Gets the missings.
	 *
	 * @return the missings flag
	 */
	public MissingsEnum getMissings() {
		return missings;
	}

	/**
	 * Sets the Missings flag.
	 *
	 * @param reportProperties
	 *            the report properties
	 */
	public void copyMissingFlag(ReportProperties reportProperties) {
		// The flag is only ever raised. A NO here leaves the setting already in reportProperties
		// unchanged.
		if (missings.equals(MissingsEnum.YES)) {
			reportProperties.setMissings(MissingsEnum.YES);
		}
	}
}
