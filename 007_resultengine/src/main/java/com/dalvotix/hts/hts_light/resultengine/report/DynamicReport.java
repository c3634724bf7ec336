/*
 * Builds a BIRT report design in memory from library templates, then prunes and resizes it to fit
 * the report properties of one assessment. createReportDesignHandle copies into a new design the
 * default library's first data source, its script data sets, master pages and grid components,
 * plus the styles of one theme. An optional extra library can then replace same-named items, the
 * body grids are reordered by section position and the table of contents is assembled. A fixed
 * sequence of private steps then drops cells, columns, groups and whole sections, sets column
 * widths, row heights, image sizes, colours and group scripts on elements it finds by name. The
 * steps share the design handle and the ReportProperties object, which they read and also update
 * (profile diagram width, section visibility), so their order matters: later steps look up
 * whichever profile diagram grid or table the earlier steps left in place.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ScaleEnum;
import com.dalvotix.hts.hts_light.resultengine.report.customization.TestFormWithoutStandardization;
import com.dalvotix.hts.hts_light.resultengine.report.designengine.BirtDesignEngine;
import com.dalvotix.hts.hts_light.resultengine.report.designengine.BirtDesignProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.CharacteristicsOverviewProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.DimensionGroupsEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.MissingsEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.NormValueCountEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ProfileDiagramProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportSectionUnvisibleEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.TableGroupPageBreakBeforeEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ValignEnum;
import com.ibm.icu.util.ULocale;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.ImageHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.ScriptDataSetHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.SimpleMasterPageHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.ThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.elements.ScriptDataSet;
import org.eclipse.birt.report.model.elements.ScriptDataSource;
import org.eclipse.birt.report.model.elements.SimpleMasterPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance works on one ReportDataContainer. createReportDesignHandle writes back into the
 * container's ReportProperties (the diagram width and possibly the profile diagram visibility), so
 * those values carry over between the steps of a build and after it.
 */
public class DynamicReport {

	private static final Logger logger = LoggerFactory.getLogger(DynamicReport.class);
		
	/**
	 * Classpath folder of the optional extra report library. It is joined with PATH_SEPARATOR into
	 * an absolute resource path: "/rptlibrary/" followed by the configured library file name.
	 */
	private static final String RPTLIBRARY_FOLDER = "rptlibrary";
	private static final String PATH_SEPARATOR = "/";
		
	// FONT_WIDTH_PIXEL: pixels one digit needs
	// ACCURACY_WIDTH_PIXEL: extra pixels subtracted from the profile diagram width
	private static final int FONT_WIDTH_PIXEL = 5;
	private static final int ACCURACY_WIDTH_PIXEL = 2;
	
	/**
	 * The ids without a suffix belong to the unipolar profile diagram, the ids ending in 1 to the
	 * bipolar one. prepareProfileDiagram drops the grid of the variant not in use, and later steps
	 * tell the layout apart by which of these ids still resolves in the design.
	 */
	private static final String PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID = "ProfileDiagramTable";
	private static final String PROFILE_DIAGRAM_TABLE_BIPOLAR_ID = "ProfileDiagramTable1";
	private static final String PROFILE_DIAGRAM_GRID_UNIPOLAR_ID  = "ProfileDiagramGrid";
	private static final String PROFILE_DIAGRAM_GRID_BIPOLAR_ID = "ProfileDiagramGrid1";
    /**
     * Table rebuilt by prepareCharacteristicsOverview and coloured by
     * setCharactersiticsValuesColumnColor. Both steps branch on the characteristics overview
     * missings setting, so they agree on whether the table has three or four columns.
     */
    private static final String CHARACTERISTIC_OVERVIEW_TABLE_ID = "DimensionCharacteristicOverviewTable";
	
	public static final int PROFILE_DIAGRAM_TABLE_EDGE_TOLERANCE = 2; // birt scale: 2 pixel 
	
	/**
	 * Name of the theme whose styles are copied into the design. It is static and not final, so
	 * any change to it applies to every instance.
	 */
	private static String CURRENT_THEME = "defaultTheme";
	
	/**
	 * Captured from the container in the constructor and replaceable through setReportProperties.
	 * The build sets the profile diagram width on it and may mark the profile diagram section
	 * hidden.
	 */
	private ReportProperties reportProperties;
	private ReportDataContainer reportDataContainer;
	private String imagePath;
	private Locale locale;

	/**
	 * BIRT property names and the pixel unit suffix, used when row heights, image sizes and group
	 * page breaks are written.
	 */
	private static final String HEIGHT = "height";
	private static final String PIXEL = "px";
	private static final String PAGE_BREAK_BEFORE = "pageBreakBefore";
	
	/**
	 * The properties and the image path are read from the container once, here. The locale's
	 * language code is later passed to ImageUtil to size the profile diagram images.
	 */
	public DynamicReport(ReportDataContainer reportDataContainer, Locale locale) {
		this.reportProperties = reportDataContainer.getReportProperties();
		this.reportDataContainer = reportDataContainer;
		this.imagePath = reportDataContainer.getPathContainer().getImagePath();
		this.locale = locale;
	}
	

	/**
	 * Runs the whole build and returns the finished design. It loads the libraries, copies their
	 * elements, applies the extra library, reorders the grids and builds the menu. It then runs
	 * the prepare steps, sets the page variable and DPI, applies the test form customization,
	 * hides sections and drops them. Exceptions are printed, not thrown, so the caller always
	 * receives a design handle, possibly incomplete.
	 */
	public ReportDesignHandle createReportDesignHandle(BirtDesignProperties birtDesignProperties){
		
		// Open extra library
		IDesignEngine engine = BirtDesignEngine.createBirtDesignEngine(birtDesignProperties);			
		
		logger.trace("reportProperties.getExtraRPTLibrary(): " + reportProperties.getExtraRPTLibrary());
		
		// A separate session for the extra library is opened only when a non-empty library name is
		// configured. A null session later means the whole extra library step is skipped.
		SessionHandle extralibrarySession = null;
		if(reportProperties.getExtraRPTLibrary() != null && reportProperties.getExtraRPTLibrary().length() > 0){
			extralibrarySession = engine.newSessionHandle(ULocale.ROOT);
		}
		SessionHandle designSession = engine.newSessionHandle(ULocale.ROOT);
		ReportDesignHandle designHandle = designSession.createDesign();
		
		// The default library and the themes library are opened in this one session. The design
		// itself lives in its own session, so elements reach it only as copies.
		SessionHandle defaultlibrarySession = engine.newSessionHandle(ULocale.ROOT);
		
		try {
			long defaultStartTime = System.currentTimeMillis();
			// Load times are measured around each library open and logged at info level.
			LibraryHandle defaultLibraryHandle = DefaultLibraryLoader.open(defaultlibrarySession);
			long defaultEndTime = System.currentTimeMillis();
			logger.info("default library load time: " +  (defaultEndTime - defaultStartTime) + " miliseconds");
						
			// load themes 
			long themesStartTime = System.currentTimeMillis();
			LibraryHandle themesLibraryHandle = ThemesLibraryLoader.open(defaultlibrarySession);
			long themesEndTime = System.currentTimeMillis();
			logger.info("themes library load time: " +  (themesEndTime - themesStartTime) + " miliseconds");
						
			DesignElementHandle deh = null;
			
			// Only the first data source of the default library is copied. Data sets, master pages
			// and components are filtered by handle type, so other element kinds in those slots
			// are not copied. copy() yields detached elements, so the libraries are not changed.
			try {
				// copy datasource from default library
				designHandle.getDataSources().add((ScriptDataSource)defaultLibraryHandle.getDataSources().get(0).copy());
				
				// copy datasets from defaultLibrary
				for (Object oneDataSetSH : defaultLibraryHandle.getDataSets().getContents()) {
					if (oneDataSetSH instanceof ScriptDataSetHandle) {
						deh = (ScriptDataSetHandle)oneDataSetSH;
						designHandle.getDataSets().add((ScriptDataSet)deh.copy());
					}
				}
				
				// copy masterPages from default library
				for (Object oneMasterPageSH : defaultLibraryHandle.getMasterPages().getContents()) {
					if (oneMasterPageSH instanceof SimpleMasterPageHandle) {
						deh = (SimpleMasterPageHandle)oneMasterPageSH;
						designHandle.getMasterPages().add((SimpleMasterPage)deh.copy());
					}
				}
				
				// Grids are appended to the body in library order. Their final positions are set
				// further down from the ReportSections table.
				for (Object oneComponentSH : defaultLibraryHandle.getComponents().getContents()) {
					if (oneComponentSH instanceof GridHandle) {
						deh = (GridHandle)oneComponentSH;
						designHandle.getBody().add((DesignElement)deh.copy());
					}
				}
				
				// Styles come only from the theme whose name equals CURRENT_THEME. If no theme has
				// that name, the design gets no shared styles from the themes library.
				int themeListSize = themesLibraryHandle.getThemes().getCount();
				for (int i = 0; i < themeListSize;i++) {
					ThemeHandle themeHandle = (ThemeHandle) themesLibraryHandle.getThemes().get(i);
					if(themeHandle.getName().equals(CURRENT_THEME)){
						List styleList =  themeHandle.getAllStyles();
						for (Object object : styleList) {
							
							SharedStyleHandle sharedStyleHandle = (SharedStyleHandle)object;
							deh = sharedStyleHandle;
							designHandle.getStyles().add((DesignElement)deh.copy());
						}
					}
				}
			} catch (ContentException e) {
				// One try block covers all the copying. A content or name clash therefore stops
				// the remaining copies, but the build goes on with whatever was copied so far.
				e.printStackTrace();
			} catch (NameException e) {
				e.printStackTrace();
			}
			
			// Open external rpt file
			LibraryHandle extraLibraryHandle = null;
			// The extra library is read from the classpath under /rptlibrary/ and is opened under
			// its configured name.
			if(extralibrarySession != null){
				long extraStartTime = System.currentTimeMillis();
				logger.info(PATH_SEPARATOR + RPTLIBRARY_FOLDER + PATH_SEPARATOR + reportProperties.getExtraRPTLibrary());
				extraLibraryHandle = extralibrarySession.openLibrary(reportProperties.getExtraRPTLibrary(), DynamicReport.class.getResourceAsStream(PATH_SEPARATOR + RPTLIBRARY_FOLDER + PATH_SEPARATOR + reportProperties.getExtraRPTLibrary()));			
				long extraEndTime = System.currentTimeMillis();
				logger.info("extra library load time: " +  (extraEndTime - extraStartTime) + " miliseconds");
			}
			
		
			// copy componments from index to target
			if(extraLibraryHandle != null){
				// Data sets, master pages and grids of the extra library replace same-named ones
				// already in the design, and unmatched ones are added. This runs after the default
				// copies so the extra library wins on name clashes.
				replaceCopyDataSet(designHandle, extraLibraryHandle);
				replaceCopyMasterPage(designHandle, extraLibraryHandle);
				replaceCopyComponents(designHandle, extraLibraryHandle);
			}
			
			// Maps each section's grid id, and its second grid id where there is one, to the
			// section's body position. Both the unipolar and bipolar profile diagram grids
			// therefore map to the same slot.
			HashMap<String, Integer> mpPosGridName = new HashMap<String, Integer>();
			ReportSections reportSections = new ReportSections(); 
			for(ReportSection reportSection : reportSections.getReportSections()){
				mpPosGridName.put(reportSection.getGridId(), reportSection.getPosition());
				mpPosGridName.put(reportSection.getGrid1Id(), reportSection.getPosition()); // if exists
			}
			
			SlotHandle dataSetBodyContentHandleDesign  = designHandle.getBody();
			// Moves every named grid whose current body index differs from its target. Example: a
			// grid found at index 0 with target 2 is copied, dropped and re-added at index 2. Each
			// move shifts the indices of the grids after it.
			for (Object oneContentSH :  dataSetBodyContentHandleDesign.getContents()) {
				if (oneContentSH instanceof GridHandle) {
					deh = (GridHandle)oneContentSH;
					String name =((GridHandle) oneContentSH).getName();
					int pos = designHandle.getBody().findPosn((DesignElementHandle)oneContentSH);
					if (mpPosGridName.containsKey(name)) {
						if (mpPosGridName.get(name) != pos) {
							try {
								// The copy is taken before the drop because the handle no longer
								// refers to content in the body once the element is dropped.
								DesignElement dehtemp = (DesignElement) deh.copy();
								designHandle.getBody().drop((DesignElementHandle)oneContentSH);
								designHandle.getBody().add(dehtemp, mpPosGridName.get(name));
							} catch (SemanticException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			//dynamisches Menu
			createDynamicMenu(designHandle, reportSections);
	
		} catch (DesignFileException e1) {
			// A library that fails to load skips copying, reordering and the menu. The prepare
			// steps below still run, on a design that may be empty.
			e1.printStackTrace();
		} 

		// Order matters here. prepareProfileDiagram must run first because it drops one profile
		// diagram variant and its columns. The later steps for image size, alignment and group
		// scripts pick their element ids by which variant remains.
		prepareProfileDiagram(designHandle);
		prepareCharacteristicsOverview(designHandle);
		prepareProfileDiagramImageSize(designHandle);
		prepareCoverCopyrightImageSize(designHandle);
		prepareDimDescValign(designHandle);
		setGroupSequenceScript(designHandle);
		editionVisibility(designHandle);
		resizeFirstPageWarning(designHandle);
		setCharactersiticsValuesColumnColor(designHandle);
		
		// A page variable taken from the report parameter pdColPDWidth, evaluated as JavaScript
		// when the report runs.
		Expression expresionProfileDiagramWidth = new Expression("params[\"pdColPDWidth\"].value", "javascript");
				
		try {
			designHandle.setPageVariable("PROFILE_DIAGRAM_WIDTH",   expresionProfileDiagramWidth);
			// Fixes image resolution at 96 DPI, the same pixel scale as the px widths and heights
			// set by the steps above.
			designHandle.setImageDPI(96);
		} catch (SemanticException e) {
			e.printStackTrace();
		}		
		
		// bei Bedarf - TestForm zehn Seite ohne Norism /Standardisierung		
		new TestFormWithoutStandardization(designHandle, reportDataContainer, reportProperties);
		
				
		//Leerseite verhindern
		if(reportDataContainer.getAssessmentMeta().isStandardization() == false 
				&& (reportDataContainer.getAssessmentMeta().getRawValueScale() == null 
					|| reportDataContainer.getAssessmentMeta().getRawValueScale().length() == 0) ){
			// With no standardization and an empty or null raw value scale, the profile diagram
			// section is flagged hidden. It must be flagged before removeReportSections runs,
			// which then drops its grids and TOC grid.
			reportProperties.getProfileDiagramProperties().setReportSectionUnvisibleEnum(ReportSectionUnvisibleEnum.TRUE);
		}
		
		// Section removal runs last so that it also sees flags changed during this build.
		removeReportSections(designHandle);
		
		return designHandle;
	}


	/**
	 * Moves every section's TOC grid into cell (0,0) of TableOfContentGrid, ordered by section
	 * position. Nothing happens when the design has no TableOfContentGrid.
	 */
	@SuppressWarnings("unchecked")
	private void createDynamicMenu(ReportDesignHandle designHandle, ReportSections reportSections) {
		// dynamisches Menu
		//TableOfContentGrid
		if(designHandle.findElement("TableOfContentGrid") != null){
			
			try {
			
				// A TreeMap keeps the keys sorted, so the grids are later inserted in ascending
				// position order. Two sections with the same position would leave only the later
				// grid in the map, although both originals are dropped.
				Map<Integer, GridHandle> tocMenuElements = new TreeMap<Integer, GridHandle>();
				for(ReportSection reportSection : reportSections.getReportSections()){
					
					GridHandle tempGridHandle = (GridHandle)designHandle.findElement(reportSection.getTocGridId());
					if(tempGridHandle != null){
						// The grid is copied as a handle in this module before the original is
						// dropped. The copy can then be placed into the menu cell.
						GridHandle copyTempGridHandle = (GridHandle) tempGridHandle.copy().getHandle(designHandle.getModule());
						tocMenuElements.put(reportSection.getPosition(), copyTempGridHandle);						
						designHandle.findElement(reportSection.getTocGridId()).drop();
					}
				}
				
				GridHandle tocGrid = (GridHandle)designHandle.findElement("TableOfContentGrid");
				CellHandle tocGridCell = tocGrid.getCell(0, 0);
				
				Iterator<Map.Entry<Integer, GridHandle>> iter = tocMenuElements.entrySet().iterator();
 
				while (iter.hasNext()) {
				    Map.Entry<Integer, GridHandle> entry = iter.next();
				    if(entry.getValue() != null){
				    	// The section position serves as the insertion index in the cell's content
				    	// slot. With positions 0, 1, 2 each grid lands at its own index, because
				    	// lower slots are filled first.
				    	tocGridCell.getContent().add(entry.getValue(), entry.getKey());
				    }
				}
				
			
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shades the value columns of the characteristics overview's first detail and footer rows.
	 * Light and dark grey alternate from cell 1 on.
	 */
	private void setCharactersiticsValuesColumnColor(ReportDesignHandle designHandle) {		
		    TableHandle tableHandle = null;
			if(designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID) != null){
				tableHandle = (TableHandle) designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID);
				try{
					// Only row 0 of the detail band and of the footer band are coloured.
					RowHandle detailRow = (RowHandle) tableHandle.getDetail().get(0);
					RowHandle footerRow = (RowHandle) tableHandle.getFooter().get(0);
					// Missings NO matches the layout from prepareCharacteristicsOverview, where
					// one column was dropped. Only cells 1 and 2 exist then, while the missings
					// layout colours cells 1 to 3.
					if(reportProperties.getCharacteristicsOverviewProperties().getMissings().equals(MissingsEnum.NO)){
						CellHandle ch = (CellHandle) detailRow.getCells().get(1);						
						ch.setProperty("backgroundColor", "#D3D2D2");
						ch = (CellHandle) detailRow.getCells().get(2);
						ch.setProperty("backgroundColor", "#BCBCBC");
						ch = (CellHandle) footerRow.getCells().get(1);						
						ch.setProperty("backgroundColor", "#D3D2D2");
						ch = (CellHandle) footerRow.getCells().get(2);
						ch.setProperty("backgroundColor", "#BCBCBC");

					} else {
						CellHandle ch = (CellHandle) detailRow.getCells().get(1);						
						ch.setProperty("backgroundColor", "#D3D2D2");
						ch = (CellHandle) detailRow.getCells().get(2);
						ch.setProperty("backgroundColor", "#BCBCBC");
						ch = (CellHandle) detailRow.getCells().get(3);
						ch.setProperty("backgroundColor", "#D3D2D2");
						ch = (CellHandle) footerRow.getCells().get(1);						
						ch.setProperty("backgroundColor", "#D3D2D2");
						ch = (CellHandle) footerRow.getCells().get(2);
						ch.setProperty("backgroundColor", "#BCBCBC");
						ch = (CellHandle) footerRow.getCells().get(3);
						ch.setProperty("backgroundColor", "#D3D2D2");
					}										
				} catch(SemanticException e){
					e.printStackTrace();
				}
		}
		
	}

	/**
	 * Makes room on the first page for extra warning text lines by moving height from grid row 3
	 * to row 4. The two heights always add up to 110 mm: 70+40, or 95+15 when missings is not YES.
	 */
	private void resizeFirstPageWarning(ReportDesignHandle designHandle) {
	    
		if(reportProperties.getFirstPageProperties().getFirstPageConfiguration().getAdditionalWarningTextLines() > 0)        {
			
			double first = 70.00d;
			double second = 40.00d;
			
			if(!reportProperties.getMissings().equals(MissingsEnum.YES)) {
				first = 95.00d;
				second = 15.00d;
			}		
		
			// FirstPageGrid must exist when warning lines are configured. findElement otherwise
			// returns null and getRows throws a NullPointerException.
			GridHandle gh = (GridHandle)designHandle.findElement("FirstPageGrid");
			SlotHandle sh = gh.getRows();
			double incommingcolumns = (double)reportProperties.getFirstPageProperties().getFirstPageConfiguration().getAdditionalWarningTextLines();
			double columns = incommingcolumns + 1;
			// Example with 2 extra lines and missings YES: columns = 3 and columnHeight = 3.05 +
			// 0.3 - 0.2 = 3.15. The shift is 3 × 3.15 = 9.45 mm, so row 3 gets about 60.55 mm and
			// row 4 about 49.45 mm. The double is written in Java's default text form and can
			// carry rounding digits.
			double columnHeight = 3.05 + (columns/ 10) - 0.2;
			first = first - (columns*columnHeight);
			second = second + (columns*columnHeight);
			
			// Fixed row indices 3 and 4 of the first page grid are assumed.
			RowHandle rh = (RowHandle)sh.get(3);
			try {
				rh.setProperty(HEIGHT,new StringBuilder().append(first).append("mm").toString());
			} catch (SemanticException e) {
				e.printStackTrace();
			}			
			
			rh = (RowHandle)sh.get(4);
			try {
				rh.setProperty(HEIGHT,new StringBuilder().append(second).append("mm").toString());
			} catch (SemanticException e) {
				e.printStackTrace();
			}			
	     }
	}
		

	/**
	 * Drops the title page edition element when the title page configuration hides it and the
	 * element exists.
	 */
	private void editionVisibility(ReportDesignHandle designHandle) {
	    if (reportProperties.getTitlePageProperties().getTitlePageConfiguration().isEditionUnvisible() && designHandle.findElement("titlePageEdition") != null) {
	    
    		try {
    			designHandle.findElement("titlePageEdition").drop();
    		} catch (SemanticException e) {
    			e.printStackTrace();
    		}
	    }
	}

	
	
	private void prepareCoverCopyrightImageSize(ReportDesignHandle designHandle) {
	    String IMAGE_ID = "copyright_" +  this.reportDataContainer.getAssessmentMeta().getLicenseHolderToken();
	    String IMAGE_TYPE = "svg";
	    String ELEMENT_IMAGE_ID = "cover_copyright_logo";
	    
		ImageUtil imageUtil = new ImageUtil(this.imagePath, "", IMAGE_ID, IMAGE_TYPE);
		ImageHandle ih = (ImageHandle) designHandle.findElement(ELEMENT_IMAGE_ID);
		
		// Designs without a cover_copyright_logo element are left unchanged.
		if (ih != null) {	
			try{			
				ih.setHeight(new StringBuilder().append(imageUtil.getHeight()).append(PIXEL).toString());
				ih.setWidth(new StringBuilder().append(imageUtil.getWidth()).append(PIXEL).toString());				
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
    }




	/**
	 * Installs a group script that breaks pages after configured numbers of profile diagram
	 * groups, given as a dash-separated sequence. A null sequence would throw, and a sequence
	 * without a dash leaves the group untouched.
	 */
	private void setGroupSequenceScript(ReportDesignHandle designHandle) {
		String pageBreakSequence = reportProperties.getProfileDiagramProperties().getPageBreakSequence();
		if (pageBreakSequence.length() > 0 && pageBreakSequence.contains("-")) {
			TableGroupHandle tgh = null;
			TableHandle tableHandle = null;

			// The unipolar table is checked first. Its group 0 receives the script, or else group
			// 0 of the bipolar table does.
			if (designHandle.findElement("ProfileDiagramTable") != null) {
				tableHandle = (TableHandle) designHandle.findElement("ProfileDiagramTable");
				tgh = (TableGroupHandle)tableHandle.getGroups().get(0);
			} else if(designHandle.findElement("ProfileDiagramTable1") != null){
				tableHandle = (TableHandle) designHandle.findElement("ProfileDiagramTable1");
				tgh = (TableGroupHandle)tableHandle.getGroups().get(0);
			}
			if (tgh == null) {
				return;
			}
			
			try {							
				// onPrepare resets groupCount, and the onCreate script counts each created group
				// and sets pageBreakAfter at the running sums of the sequence.
				tgh.setOnPrepare("groupCount=0;");
				tgh.setOnCreate(createTableGroupPageBreakScript(reportProperties.getProfileDiagramProperties().getPageBreakSequence()));						
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns a dash-separated sequence into an if/else-if chain over running sums. Example "3-4-2":
	 * breaks at groupCount 3, 7 and 9, and the last branch also resets groupCount to 0 so the
	 * pattern repeats. A part that is not a number, such as an empty part in "3--4", makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private String createTableGroupPageBreakScript(String string) {
		
		String[] sequenceList = string.split("-"); 
		String returnString = "";
		// sum starts at the first count and each later count is added to it, which gives the
		// cumulative group numbers tested in the script.
		int sum = Integer.valueOf(sequenceList[0]);
		
		for (int i = 0; i < sequenceList.length; i++) {			
			
			if (i == 0) {
				returnString = "groupCount++; if (groupCount == " + sequenceList[i] + "){ this.getStyle().pageBreakAfter = \"always\"; }";
			} else {
				sum = sum  + Integer.valueOf(sequenceList[i]);		
				
				// Only the branch for the final part resets the counter. A split that yields a
				// single part, for example "3-", produces just the first if and never resets.
				if (i != sequenceList.length - 1) {
					returnString = returnString.concat(" else if (groupCount == " + sum + "){ this.getStyle().pageBreakAfter = \"always\"; }");
				} else {
					returnString = returnString.concat(" else if (groupCount == " + sum + "){ this.getStyle().pageBreakAfter = \"always\"; groupCount=0;}");
				}
			}
		}
			
        // A trailing empty else closes the chain, so the script stays valid whatever number of
        // branches came before.
        returnString = returnString.concat(" else { }");
    		    			
		return returnString;
	}
	
	/**
	 * Drops the content grid and the TOC grid of each section whose properties mark it hidden. An
	 * absent element is skipped. Any SemanticException ends the remaining drops.
	 */
	private void removeReportSections(ReportDesignHandle designHandle) {
		// ausgewählte Berichtsabschnitte unsichtbar machen

		try {
			if (reportProperties.getNarrativeReport().getReportSectionUnvisibleEnum().equals(ReportSectionUnvisibleEnum.TRUE)) {
				if(designHandle.findElement("NarrativeReportGrid") != null){
					designHandle.findElement("NarrativeReportGrid").drop();
				}
				if(designHandle.findElement("NarrativeReportTOCGrid") != null){
					designHandle.findElement("NarrativeReportTOCGrid").drop();
				}
			}	

			// The unipolar and bipolar profile grids are both checked, because either one may
			// remain after prepareProfileDiagram.
			if (reportProperties.getProfileDiagramProperties().getReportSectionUnvisibleEnum().equals(ReportSectionUnvisibleEnum.TRUE)) {
				if(designHandle.findElement(PROFILE_DIAGRAM_GRID_UNIPOLAR_ID) != null){
					designHandle.findElement(PROFILE_DIAGRAM_GRID_UNIPOLAR_ID).drop();
				}
				if(designHandle.findElement(PROFILE_DIAGRAM_GRID_BIPOLAR_ID) != null){
					designHandle.findElement(PROFILE_DIAGRAM_GRID_BIPOLAR_ID).drop();
				}
				if(designHandle.findElement("ProfileDiagramTOCGrid") != null){
					designHandle.findElement("ProfileDiagramTOCGrid").drop();
				}
			}	

			if (reportProperties.getCharacteristicsOverviewProperties().getReportSectionUnvisibleEnum().equals(ReportSectionUnvisibleEnum.TRUE)) {
				if(designHandle.findElement("CharacteristicOverviewGrid") != null){
					designHandle.findElement("CharacteristicOverviewGrid").drop();
				}
				if(designHandle.findElement("CharacteristicOverviewTOCGrid") != null){
					designHandle.findElement("CharacteristicOverviewTOCGrid").drop();
				}
			}		

			if (reportProperties.getItemEvaluationProperties().getReportSectionUnvisibleEnum().equals(ReportSectionUnvisibleEnum.TRUE)) {
				if(designHandle.findElement("ItemEvaluationGrid") != null){
					designHandle.findElement("ItemEvaluationGrid").drop();
				}
				if(designHandle.findElement("ItemEvaluationTOCGrid") != null){
					designHandle.findElement("ItemEvaluationTOCGrid").drop();
				}
			}
	
			if (reportProperties.getResponceDistributionProperties().getReportSectionUnvisibleEnum().equals(ReportSectionUnvisibleEnum.TRUE)) {
				if(designHandle.findElement("ResponseDistributionGrid") != null){
					designHandle.findElement("ResponseDistributionGrid").drop();
				}
				if(designHandle.findElement("ResponseDistributionTOCGrid") != null){
					designHandle.findElement("ResponseDistributionTOCGrid").drop();
				}
			}
	
			if (reportProperties.getAdditionalInformationProperties().getReportSectionUnvisibleEnum().equals(ReportSectionUnvisibleEnum.TRUE)) {
				if(designHandle.findElement("AdditionalInformationGrid") != null){
					designHandle.findElement("AdditionalInformationGrid").drop();
				}
				if(designHandle.findElement("AdditionalInformationTOCGrid") != null){
					designHandle.findElement("AdditionalInformationTOCGrid").drop();
				}
			}	
		} catch (SemanticException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With middle alignment only, drops the extra description elements of whichever profile
	 * diagram table remains. It then sets verticalAlign on every cell of every detail row to the
	 * enum's text.
	 */
	private void prepareDimDescValign(ReportDesignHandle designHandle) {
		if (reportProperties.getProfileDiagramProperties().getDescriptionValign().equals(ValignEnum.MIDDLE)){
			TableHandle tableHandle = null;
			try {
				// The unipolar table is tried first. If neither table exists, tableHandle stays
				// null and reading its detail slot below throws a NullPointerException.
				if(designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID) != null){
					tableHandle = (TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID);
					if(designHandle.findElement("DimensionDescriptionPDTright1") != null){
					    designHandle.findElement("DimensionDescriptionPDTright1").drop();
					}
				}else if(designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID) != null){
					tableHandle = (TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID);
					if(designHandle.findElement("DimensionDescriptionPDTleft1") != null){
					    designHandle.findElement("DimensionDescriptionPDTleft1").drop();
					}
					if(designHandle.findElement("DimensionDescriptionOppositePolePDTright1") != null){
                        designHandle.findElement("DimensionDescriptionOppositePolePDTright1").drop();
                    }
					if(designHandle.findElement("DimensionDescriptionPDTright2") != null){
                        designHandle.findElement("DimensionDescriptionPDTright2").drop();
                    }
					if(designHandle.findElement("DimensionDescriptionOppositePolePDTleft1") != null){
                        designHandle.findElement("DimensionDescriptionOppositePolePDTleft1").drop();
                    }
				}
			} catch (SemanticException e1) {
				e1.printStackTrace();
			}
			
			
			// All detail rows and all their cells are changed, not only the description cells.
			SlotHandle sh = tableHandle.getDetail();
			int size = sh.getCount();
			for(int i = 0; i < size; i++){
				RowHandle rh = (RowHandle) sh.get(i);
				SlotHandle ish = rh.getCells();
				int isize = ish.getCount();
				for(int j = 0; j < isize; j++){
					CellHandle ch = (CellHandle) ish.get(j);
					try {
						ch.setProperty("verticalAlign", reportProperties.getProfileDiagramProperties().getDescriptionValign().toString());
					} catch (SemanticException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Sets the pixel size of the three profile diagram images. The element ids depend on the
	 * variant that survived prepareProfileDiagram, and the method returns early when neither
	 * profile grid remains.
	 */
	private void prepareProfileDiagramImageSize(ReportDesignHandle designHandle) {		
		try{
			// pd_missing, pd_raw and pd_norm are the images from target - designHandle
			String MISSING_IMAGE_ID = "pd_missing";
			String RAW_IMAGE_ID = "pd_raw";
			String NORM_IMAGE_ID = "pd_norm";
            
			// variables are used to identify the same element (images name) in separate part of report
			String MISSING_ELEMENT_IMAGE_ID = "";
			String RAW_ELEMENT_IMAGE_ID = "";
			String NORM_ELEMENT_IMAGE_ID = "";
			
			// The image ids stay the same for both variants. Only the design element ids gain the
			// suffix 1 in the bipolar layout.
			if (designHandle.findElement(PROFILE_DIAGRAM_GRID_UNIPOLAR_ID) != null) {
				MISSING_ELEMENT_IMAGE_ID = "pd_missing";
				RAW_ELEMENT_IMAGE_ID = "pd_raw";
				NORM_ELEMENT_IMAGE_ID = "pd_norm";
			} else if(designHandle.findElement(PROFILE_DIAGRAM_GRID_BIPOLAR_ID) != null) {
				MISSING_ELEMENT_IMAGE_ID = "pd_missing1";
				RAW_ELEMENT_IMAGE_ID = "pd_raw1";
				NORM_ELEMENT_IMAGE_ID = "pd_norm1";
			} else {
				return;
			}
					
			setSize(designHandle, MISSING_IMAGE_ID, MISSING_ELEMENT_IMAGE_ID);
			setSize(designHandle, RAW_IMAGE_ID, RAW_ELEMENT_IMAGE_ID);
			setSize(designHandle, NORM_IMAGE_ID, NORM_ELEMENT_IMAGE_ID);
	
		} catch (SemanticException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Sizes one image element from the image file ImageUtil finds for the given image id, the
	 * locale's language and the file type. A missing element is skipped.
	 */
	private void setSize(ReportDesignHandle designHandle, String IMAGE_ID, String ELEMENT_IMAGE_ID) throws SemanticException{
		ImageHandle ih = (ImageHandle) designHandle.findElement(ELEMENT_IMAGE_ID);
		if (ih != null) {	
			
			// The file type is the text after the last dot of the URI with its quotes removed.
			// Example: "\"pd_raw.png\"" becomes pd_raw.png, and the type is png.
			String[] stringArray = ih.getURI().replace("\"", "").split("\\.");
			String imageType = stringArray[stringArray.length-1]; 
			ImageUtil imageUtil = new ImageUtil(this.imagePath, this.locale.getLanguage(), IMAGE_ID, imageType);
			
			ih.setHeight(new StringBuilder().append(imageUtil.getHeight()).append(PIXEL).toString());
			ih.setWidth(new StringBuilder().append(imageUtil.getWidth()).append(PIXEL).toString());
		}
	}
	
	
	/**
	 * Reads imagePath/<language>/pd_raw_<language>.png with ImageIO and prints its height and
	 * width to standard output. Example: image path /img and language de give
	 * /img/de/pd_raw_de.png. IOException is printed, not thrown.
	 */
	private void getImageSize() {
	          try {

	        	  //read image file
	        	  String filepath = this.imagePath + "/" + locale.getLanguage()+ "/pd_raw_" + locale.getLanguage() + ".png";
	        	  System.out.println("filepath: " + filepath);
	        	  
	          	File f = new File(filepath);
	        	  
	              BufferedImage image = ImageIO.read(f);
	              
	              //get image height
	              int height = image.getHeight();
	              
	              //get image width
	              int width = image.getWidth();

	              System.out.println("Height : " + height);
	              System.out.println("Width : " + width);

	          } catch (IOException ioe) {
	              ioe.printStackTrace();
	          }
	}

	/**
	 * Prints to standard output the count and names of the script data sets, the master pages, and
	 * the body grids with their positions.
	 */
	private void printDesignHandle(ReportDesignHandle designHandle) {

		
		System.out.println("*************************************");
		System.out.println("*************DataSet************************");
		System.out.println("*************************************");
		
		
		// DataSets
		SlotHandle dataSetSlotHandleDesign  = designHandle.getDataSets();
		System.out.println(dataSetSlotHandleDesign.getCount());
		for (Object oneDataSetSH : dataSetSlotHandleDesign.getContents()) {
			if (oneDataSetSH instanceof ScriptDataSetHandle) {
				System.out.println(((ScriptDataSetHandle)oneDataSetSH).getName());
			}
		}
		
		System.out.println("*************************************");
		System.out.println("*************MasterPage************************");
		System.out.println("*************************************");
				
		// MasterPages
		SlotHandle dataSetMasterHandleDesign  = designHandle.getMasterPages();
		System.out.println(dataSetMasterHandleDesign.getCount());
		for (Object oneMasterPageSH : dataSetMasterHandleDesign.getContents()) {
			if (oneMasterPageSH instanceof SimpleMasterPageHandle) {
				System.out.println(((SimpleMasterPageHandle)oneMasterPageSH).getName());
			}
		}
		
		System.out.println("*************************************");
		System.out.println("*************Content************************");
		System.out.println("*************************************");
		
		SlotHandle dataSetBodyContentHandleDesign  = designHandle.getBody();
		System.out.println(dataSetBodyContentHandleDesign.getCount());
		for (Object oneContentSH :  dataSetBodyContentHandleDesign.getContents()) {
			if (oneContentSH instanceof GridHandle) {
				DesignElementHandle deh = (GridHandle)oneContentSH;
				String name = ((GridHandle) oneContentSH).getName();
				int pos = designHandle.getBody().findPosn((DesignElementHandle)oneContentSH);
				System.out.println(pos);
				System.out.println(name);
				

			}
		}




		
	}


	/**
	 * Grids of the extra library that share a name with a body grid replace it at the same index.
	 * Each matched grid is dropped from the extra library, so the second loop appends only grids
	 * that had no match.
	 */
	private void replaceCopyComponents(ReportDesignHandle designHandle, LibraryHandle extraLibraryHandle) {
		try {
			for (Object oneComponentSH : extraLibraryHandle.getComponents().getContents()) {
				if (oneComponentSH instanceof GridHandle) {
	
					DesignElementHandle deh = (GridHandle)oneComponentSH;
					
					for (Object oneComponentInnerSH :  designHandle.getBody().getContents()) {
						if (oneComponentInnerSH instanceof GridHandle) {
							if(((GridHandle)oneComponentSH).getName().equals(((GridHandle)oneComponentInnerSH).getName())){
								int pos = designHandle.getBody().findPosn((DesignElementHandle)oneComponentInnerSH);
								designHandle.getBody().drop((DesignElementHandle)oneComponentInnerSH);
								designHandle.getBody().add((DesignElement)deh.copy() , pos);
								// Dropping from the extra library changes the library opened in
								// this call, not the library file it was read from.
								extraLibraryHandle.getComponents().drop((DesignElementHandle)oneComponentSH);
							}
						}
					}
				}
			}
			
			// The remaining grids go to the end of the body. createReportDesignHandle then moves
			// those with a known section position into place.
			for (Object oneComponentSH : extraLibraryHandle.getComponents().getContents()) {
				if (oneComponentSH instanceof GridHandle) {
					DesignElementHandle deh = (GridHandle)oneComponentSH;	
					designHandle.getBody().add((DesignElement)deh.copy());
				}
			}
			
		} catch (SemanticException e) {
			e.printStackTrace();
		}

		
	}


	/**
	 * Master pages are matched by name. A replaced master page is appended to the end of the slot
	 * rather than put at the old index, and unmatched extra master pages are appended afterwards.
	 */
	private void replaceCopyMasterPage(ReportDesignHandle designHandle, LibraryHandle extraLibraryHandle) {
		try {

			for (Object oneMasterPageSH : extraLibraryHandle.getMasterPages().getContents()) {
				if (oneMasterPageSH instanceof SimpleMasterPageHandle) {
	
					DesignElementHandle deh = (SimpleMasterPageHandle)oneMasterPageSH;
					
					for (Object oneMasterPageInnerSH :  designHandle.getMasterPages().getContents()) {
						if (oneMasterPageInnerSH instanceof SimpleMasterPageHandle) {
							if(((SimpleMasterPageHandle)oneMasterPageSH).getName().equals(((SimpleMasterPageHandle)oneMasterPageInnerSH).getName())){
								designHandle.getMasterPages().drop((DesignElementHandle)oneMasterPageInnerSH);
								designHandle.getMasterPages().add((SimpleMasterPage) deh.copy());
								// Removing the matched page from the extra library keeps the
								// second loop from adding it again.
								extraLibraryHandle.getMasterPages().drop((DesignElementHandle)oneMasterPageSH);
							}
						}
					}
				}
			}
			


			for (Object oneExtraMasterPageSH : extraLibraryHandle.getMasterPages().getContents()) {
				if (oneExtraMasterPageSH instanceof SimpleMasterPageHandle) {
					DesignElementHandle deh = (SimpleMasterPageHandle)oneExtraMasterPageSH;	
					designHandle.getMasterPages().add((SimpleMasterPage)deh.copy());
				}
			}
			
		} catch (SemanticException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces same-named script data sets with copies from the extra library and then appends the
	 * data sets that had no name match. The order matches replaceCopyMasterPage.
	 */
	private void replaceCopyDataSet(ReportDesignHandle designHandle, LibraryHandle extraLibraryHandle) {
		
		
		
		try {

			for (Object oneDataSetSH : extraLibraryHandle.getDataSets().getContents()) {
				if (oneDataSetSH instanceof ScriptDataSetHandle) {
	
					DesignElementHandle deh = (ScriptDataSetHandle)oneDataSetSH;
					
					for (Object oneDataSetInnerSH :  designHandle.getDataSets().getContents()) {
						if (oneDataSetInnerSH instanceof ScriptDataSetHandle) {
							if(((ScriptDataSetHandle)oneDataSetSH).getName().equals(((ScriptDataSetHandle)oneDataSetInnerSH).getName())){
								// The old data set is dropped before the copy is added, so two
								// data sets with the same name never coexist in the slot.
								designHandle.getDataSets().drop((DesignElementHandle)oneDataSetInnerSH);
								designHandle.getDataSets().add((ScriptDataSet) deh.copy());
								extraLibraryHandle.getDataSets().drop((DesignElementHandle)oneDataSetSH);
							}
						}
					}
				}
			}
			
			for (Object oneExtraDataSetSH : extraLibraryHandle.getDataSets().getContents()) {
				if (oneExtraDataSetSH instanceof ScriptDataSetHandle) {
					DesignElementHandle deh = (ScriptDataSetHandle)oneExtraDataSetSH;	
					designHandle.getDataSets().add((ScriptDataSet)deh.copy());
				}
			}


		} catch (SemanticException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Two independent switches. Missings NO removes the second column and merges the header cells.
	 * Dimension groups NO removes the table's first group.
	 */
	private void prepareCharacteristicsOverview(ReportDesignHandle designHandle) {
		
		CharacteristicsOverviewProperties cop = reportProperties.getCharacteristicsOverviewProperties();

		// Wenn: Column Without Missings
		 if (cop.getMissings().equals(MissingsEnum.NO)) {
			 
			 // Without the characteristics overview table the missings branch returns at once,
			 // which also skips the dimension group check below.
			 TableHandle tableHandle = (TableHandle) designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID);
			 if (tableHandle == null) {
				 return;
			 }
			 
			 try{
				// Header - Zellen zusammenführen
				RowHandle header = (RowHandle) tableHandle.getHeader().get(0);
				// The first cell of header rows 0 to 2 is spread over 3 columns, the count left
				// after one column is dropped. Cell 1 is then removed from header row 3, detail
				// row 0, the footer and the group header, and cell 0 from detail row 1, before
				// column 1 is dropped. The new widths add up to 353 + 139 + 139 = 631 px.
				header.getCells().get(0).setProperty("colSpan", 3);
				header = (RowHandle) tableHandle.getHeader().get(1);
				header.getCells().get(0).setProperty("colSpan", 3);
				
				header = (RowHandle) tableHandle.getHeader().get(2);
				header.getCells().get(0).setProperty("colSpan", 3);
				
				// Header - Zelle löschen
				header = (RowHandle) tableHandle.getHeader().get(3);
				dropCell(header, 1);

				// Detail - Zelle löschen
				RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
				dropCell(detail, 1);
				detail = (RowHandle) tableHandle.getDetail().get(1);
				dropCell(detail, 0);
			
				// Footer - Zelle löschen
				RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
				dropCell(footer, 1);
				
				// Dim - Group
				TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
				RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
				dropCell(groupHeader, 1);
			
				tableHandle.getColumns().get(1).drop();
				
				 ((TableHandle) designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(0).setProperty("width", "353px");
				 ((TableHandle) designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(1).setProperty("width", "139px");
				 ((TableHandle) designHandle.findElement(CHARACTERISTIC_OVERVIEW_TABLE_ID)).getColumns().get(2).setProperty("width", "139px");
				 
			} catch (SemanticException e) {
				e.printStackTrace();
			}

		 } 
		 
		 // Removes the whole first group of the table, not just its header row.
		 if(cop.getDimensionGroups().equals(DimensionGroupsEnum.NO)){
			 deleteGroupHead(designHandle, CHARACTERISTIC_OVERVIEW_TABLE_ID);
		 }
	}


	
	/**
	 * Drops group 0 of the named table. A missing table, or a null group slot, leaves the design
	 * unchanged.
	 */
	private void deleteGroupHead(ReportDesignHandle designHandle, String TableName){
		TableGroupHandle tgh;
		TableHandle th = (TableHandle) designHandle.findElement(TableName);

		if (th == null || th.getGroups() == null) {
			return;
		}

		tgh = (TableGroupHandle) th.getGroups().get(0);
		try {
			tgh.drop();
		} catch (SemanticException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Dispatches on polarity: TWO keeps the bipolar grid, ONE keeps the unipolar grid. Each branch
	 * sizes the columns for the missings setting, optionally removes the dimension group, and sets
	 * the group page break and the detail row height. The returned diagram column width, less
	 * ACCURACY_WIDTH_PIXEL, is stored back into the properties.
	 */
	private void prepareProfileDiagram(ReportDesignHandle designHandle) {
		
		ProfileDiagramProperties pdp = reportProperties.getProfileDiagramProperties();
		ProfileDiagramProperties.ProfileDiagramPolarityEnum pdpPol = pdp.getPolarity();
		
		MissingsEnum pdpMissings = pdp.getMissings();
		
		DimensionGroupsEnum pdpDimensionGroups = pdp.getDimensionGroups();
		 
		pdp.getInverse();
		 
		// If the polarity or missings value matches no branch, this stays 0 and the stored width
		// becomes 0 - 2 = -2.
		int profileDiagramWidth = 0;

		// bipolar
		if (pdpPol.equals(ProfileDiagramProperties.ProfileDiagramPolarityEnum.TWO)) {

			try {
				// The bipolar branch checks for the unipolar grid before dropping it. The unipolar
				// branch below calls drop directly, so there the bipolar grid must exist.
				if (designHandle.findElement(PROFILE_DIAGRAM_GRID_UNIPOLAR_ID) != null) {
					designHandle.findElement(PROFILE_DIAGRAM_GRID_UNIPOLAR_ID).drop();
				}
			} catch (SemanticException e1) {
				e1.printStackTrace();
			}
			
			if (pdpMissings.equals(MissingsEnum.YES)) {
				profileDiagramWidth = createPDpolarityTWOMissingsYES(designHandle);
			} else if (pdpMissings.equals(MissingsEnum.NO)){
				profileDiagramWidth = createPDpolarityTWOMissingsNO(designHandle);
			}
		

			 if(pdpDimensionGroups.equals(DimensionGroupsEnum.NO)){
				 deleteGroupHead(designHandle, PROFILE_DIAGRAM_TABLE_BIPOLAR_ID);
			 }
			 // The page break and row height go to the table of the chosen variant, after its
			 // columns have been rebuilt.
			 setTableGroupPageBreak(designHandle, PROFILE_DIAGRAM_TABLE_BIPOLAR_ID, pdp.getTableGroupPageBreakBeforeEnum());
			 setRowHeight(designHandle, PROFILE_DIAGRAM_TABLE_BIPOLAR_ID, pdp.getRowHeight());

		// unipolar
		 } else if (pdpPol.equals(ProfileDiagramProperties.ProfileDiagramPolarityEnum.ONE)) {

			 try {
				 designHandle.findElement(PROFILE_DIAGRAM_GRID_BIPOLAR_ID).drop();
			} catch (SemanticException e1) {
				e1.printStackTrace();
			}
			 
			 if(pdpMissings.equals(MissingsEnum.YES)){
				 profileDiagramWidth = createPDpolarityONEMissingsYES(designHandle);
			 } else if (pdpMissings.equals(MissingsEnum.NO)){
				 profileDiagramWidth = createPDpolarityONEMissingsNO(designHandle);
			 }
			
			 if(pdpDimensionGroups.equals(DimensionGroupsEnum.NO)){
				 deleteGroupHead(designHandle, PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID);
			 }
			 setTableGroupPageBreak(designHandle, PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID, pdp.getTableGroupPageBreakBeforeEnum());
			 setRowHeight(designHandle, PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID, pdp.getRowHeight());
		}
		// set columnWidthsProfileDiagramProperties
		pdp.setWidth(profileDiagramWidth - ACCURACY_WIDTH_PIXEL);
	}

	
	/**
	 * Sets the height of detail row 1 of the given table, in pixels. A missing table is skipped.
	 */
	private void setRowHeight(ReportDesignHandle designHandle, String profileDiagramTableId, int height) {
		 
		    TableHandle tableHandle = (TableHandle) designHandle.findElement(profileDiagramTableId);
		
		    if (tableHandle != null) {
		    	RowHandle detail = (RowHandle) tableHandle.getDetail().get(1);
				try {
					detail.setProperty(HEIGHT, new StringBuilder().append(height).append(PIXEL).toString());
				} catch (SemanticException e) {
					e.printStackTrace();
				}
			 
		    }
	}


	/**
	 * Copies the enum's property value into pageBreakBefore of the table's first group. A missing
	 * table or group is skipped.
	 */
	private void setTableGroupPageBreak(ReportDesignHandle designHandle, String profileDiagramTableId, TableGroupPageBreakBeforeEnum tableGroupPageBreakBeforeEnum) {
		
		TableHandle tableHandle = (TableHandle) designHandle.findElement(profileDiagramTableId);
		if(tableHandle != null){
			TableGroupHandle tgh =  (TableGroupHandle) tableHandle.getGroups().get(0);
			if(tgh != null){
					try {
						tgh.setProperty(PAGE_BREAK_BEFORE, tableGroupPageBreakBeforeEnum.getProperty());
					} catch (SemanticException e) {
						e.printStackTrace();
					}
			}
		}
		
	}


	/**
	 * Unipolar layout without missings. The start widths 22 + 22 + 436 + 190 add up to 670 px.
	 * Every adjustment moves pixels between a value column and the diagram column (col3), so the
	 * total stays 670. Returns col3 as the diagram width.
	 */
	private int createPDpolarityONEMissingsNO(ReportDesignHandle designHandle) {
		int pdCol1Width = 22;
		int pdCol2Width = 22;
		int pdCol3Width = 436;
		int pdCol4Width = 190;

		// Absolute Zahlen
		// Zuerst Definition-Cell-width prüfen
		if(reportProperties.getProfileDiagramProperties().getDefinitionCellWidth() != 0){
			// Only a definition width above 190 widens col4, and the difference comes out of col3.
			// Example: 250 gives col4 = 250 and col3 = 436 - 60 = 376. Smaller values leave both
			// unchanged.
			int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionCellWidth();
		  	if(definitionCellWidth > pdCol4Width){
				int diff = definitionCellWidth-pdCol4Width;
				pdCol4Width = definitionCellWidth;
				pdCol3Width = pdCol3Width - diff;
			}				
		}
		
		// rawDigit - hat absolut Vorrang
			int rawWidth = 0;
			// Raw digits are parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException. The larger of the digit count and a positive raw value width
			// is used. Without digits, the raw value width alone is used.
			if(reportDataContainer.getReportNumberFormattingValues().getRawDigits().length() > 0){
			    // rawzahl vs rawwert - die grösste nehmen
					int rawDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getRawDigits());
					int rawValueWidth = reportProperties.getProfileDiagramProperties().getRawValueWidth();
					if(rawValueWidth <= 0){
					    rawWidth = rawDigit;
					} else {
						if(rawValueWidth > rawDigit){
						    rawWidth = rawValueWidth;
						} else {
						    rawWidth = rawDigit;
						}
						
					}
						
			} else {
				 rawWidth = reportProperties.getProfileDiagramProperties().getRawValueWidth();
			}
			// Each raw digit costs FONT_WIDTH_PIXEL. Example: rawWidth 3 moves 15 px, so col1
			// becomes 37 and col3 becomes 421.
			if(rawWidth > 0){
				int rawDigitWidth = rawWidth*FONT_WIDTH_PIXEL;
				pdCol1Width = pdCol1Width + rawDigitWidth;
				pdCol3Width = pdCol3Width - rawDigitWidth;
			}
					
				
			// normDigit
			if(reportDataContainer.getReportNumberFormattingValues().getNormDigits().length() > 0){
				// Norm digits widen col2 in the same way. Example: 2 digits move 10 px, so col2
				// becomes 32 and col3 becomes 411.
				int normDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getNormDigits());
				int normDigitWidth = normDigit*FONT_WIDTH_PIXEL;
				pdCol2Width = pdCol2Width + normDigitWidth;
				pdCol3Width = pdCol3Width - normDigitWidth;
			}
			
			// normAccuracy
			if(reportProperties.getProfileDiagramProperties().getNormAccuracy().equals(ProfileDiagramProperties.NormAccuracyEnum.YES) ){
				// With norm accuracy on, two more digits' width (10 px) move from col3 to col2.
				int normDigitWidth = 2 * FONT_WIDTH_PIXEL;
				pdCol2Width = pdCol2Width + normDigitWidth;
				pdCol3Width = pdCol3Width - normDigitWidth;					
			}
	
				// if NormValueCount=TWO: the norm column is doubled and its extra width is taken from the diagram column
	  		if (reportProperties.getProfileDiagramProperties().getNormValueCount().equals(NormValueCountEnum.TWO) ){
	  				           	
	  			// Continuing the example with col2 = 32 and col3 = 411: for the five listed scales
	  			// col2 becomes 59 and col3 384, and for any other scale col2 becomes 79 and col3
	  			// 364. In both cases the sum is still 443.
	  			if (reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.C_SKALA.getAbbreviation())
	  					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.T_SKALA.getAbbreviation())
	  					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.z_SKALA.getAbbreviation())
	  					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STANINE_WERT.getAbbreviation())
	  					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STEN_WERT.getAbbreviation()) ) {
	  				
	  				pdCol3Width = pdCol3Width - pdCol2Width + 5;
	  				pdCol2Width = 2 * pdCol2Width - 5;
	  			}   
	  			else {
	  				pdCol3Width = pdCol3Width - pdCol2Width - 15;
	  				pdCol2Width = (2 * pdCol2Width) + 15;
	  				}
	  			}
			
			// dim und title ist nur eine Column
			TableHandle tableHandle = (TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID);

		// Without the unipolar table no columns change and 0 is returned, so the stored width
		// becomes -2.
		if (tableHandle == null) {
			return 0;
		}

		// The first cell of every band row (header row 3, detail rows 0 to 2, footer, group
		// header) is dropped before column 0. This leaves each row with the four cells that match
		// the four widths set below.
		RowHandle header = (RowHandle) tableHandle.getHeader().get(3);
		dropCell(header, 0);
		
		RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
		dropCell(detail, 0);
		detail = (RowHandle) tableHandle.getDetail().get(1);
		dropCell(detail, 0);
		detail = (RowHandle) tableHandle.getDetail().get(2);
		dropCell(detail, 0);
		
		RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
		dropCell(footer, 0);
		
		
		TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
		RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
		dropCell(groupHeader, 0);
		
		try {
			tableHandle.getColumns().get(0).drop();
		} catch (SemanticException e) {
			e.printStackTrace();
		}
		
		String pdCol1WidthString = new StringBuilder().append(Integer.toString(pdCol1Width)).append(PIXEL).toString();
		String pdCol2WidthString = new StringBuilder().append(Integer.toString(pdCol2Width)).append(PIXEL).toString();
		String pdCol3WidthString = new StringBuilder().append(Integer.toString(pdCol3Width)).append(PIXEL).toString();
		String pdCol4WidthString = new StringBuilder().append(Integer.toString(pdCol4Width)).append(PIXEL).toString();
		
		try {
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(0).setProperty("width", pdCol1WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(1).setProperty("width", pdCol2WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(2).setProperty("width", pdCol3WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(3).setProperty("width", pdCol4WidthString);
		} catch (SemanticException e) {
			e.printStackTrace();
		}
		
		// The returned col3 is the diagram width. In the example without NormValueCount TWO it is
		// 411, and prepareProfileDiagram stores 409.
		return pdCol3Width;
	}
	
	/**
	 * Unipolar layout with missings: five columns whose start widths add up to 670 px, and no cell
	 * or column is dropped. Raw digits widen col2 and norm digits widen col3, both taken from the
	 * diagram column col4, which is returned.
	 */
	private int createPDpolarityONEMissingsYES(ReportDesignHandle designHandle) {
		int pdCol1Width = 22;
		int pdCol2Width = 22;
		int pdCol3Width = 22;
		int pdCol4Width = 414;
		int pdCol5Width = 190;
		
			// Absolute Zahlen
			// Zuerst Definition-Cell-width prüfen
			if(reportProperties.getProfileDiagramProperties().getDefinitionCellWidth() != 0){
				int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionCellWidth();
			  	// A definition width above 190 widens col5, the rightmost column, and the excess
			  	// comes out of col4.
			  	if(definitionCellWidth > pdCol5Width){
					int diff = definitionCellWidth - pdCol5Width;
					pdCol5Width = definitionCellWidth;
					pdCol4Width = pdCol4Width - diff;
				}				
			}
			
			// pdCol2Width digit
			if(reportDataContainer.getReportNumberFormattingValues().getRawDigits().length() > 0){
				// Unlike the layout without missings, only the parsed raw digit count is used
				// here. The raw value width setting plays no part.
				int rawDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getRawDigits());
				int rawDigitWidth = rawDigit*FONT_WIDTH_PIXEL;
				pdCol2Width = pdCol2Width + rawDigitWidth;
				pdCol4Width =pdCol4Width - rawDigitWidth;
			} 
			// pdCol3Width digit
			if(reportDataContainer.getReportNumberFormattingValues().getNormDigits().length() > 0){
				int normDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getNormDigits());
				int normDigitWidth = normDigit*FONT_WIDTH_PIXEL;
				pdCol3Width = pdCol3Width + normDigitWidth;
				pdCol4Width = pdCol4Width - normDigitWidth;
			}

			// normAccuracy
			if(reportProperties.getProfileDiagramProperties().getNormAccuracy().equals(ProfileDiagramProperties.NormAccuracyEnum.YES) ){
				int normDigitWidth = 2 * FONT_WIDTH_PIXEL;
				pdCol3Width = pdCol3Width + normDigitWidth;
				pdCol4Width = pdCol4Width - normDigitWidth;					
			}

			
			// if NormValueCount=TWO: the norm column is doubled and its extra width is taken from the diagram column
			if (reportProperties.getProfileDiagramProperties().getNormValueCount().equals(NormValueCountEnum.TWO) ){
				           	
				// The norm column doubles as in the other layouts, with the shift taken from col4:
				// it grows by col3 - 5 for the five listed scales and by col3 + 15 otherwise.
				if (reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.C_SKALA.getAbbreviation())
						|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.T_SKALA.getAbbreviation())
						|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.z_SKALA.getAbbreviation())
						|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STANINE_WERT.getAbbreviation())
						|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STEN_WERT.getAbbreviation()) ) {
						
					pdCol4Width = pdCol4Width - pdCol3Width + 5;
					pdCol3Width = 2 * pdCol3Width - 5;
				}   
				else {
					pdCol4Width = pdCol4Width - pdCol3Width - 15;
					pdCol3Width = (2 * pdCol3Width) + 15;
					}
				}
						
		String pdCol1WidthString = new StringBuilder().append(Integer.toString(pdCol1Width)).append(PIXEL).toString();
		String pdCol2WidthString = new StringBuilder().append(Integer.toString(pdCol2Width)).append(PIXEL).toString();
		String pdCol3WidthString = new StringBuilder().append(Integer.toString(pdCol3Width)).append(PIXEL).toString();
		String pdCol4WidthString = new StringBuilder().append(Integer.toString(pdCol4Width)).append(PIXEL).toString();
		String pdCol5WidthString = new StringBuilder().append(Integer.toString(pdCol5Width)).append(PIXEL).toString();

		try {
			// Widths are applied only when the unipolar table exists. The computed col4 is
			// returned either way.
			if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID) != null) {
				((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(0).setProperty("width", pdCol1WidthString);
				((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(1).setProperty("width", pdCol2WidthString);
				((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(2).setProperty("width", pdCol3WidthString);
				((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(3).setProperty("width", pdCol4WidthString);
				((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID)).getColumns().get(4).setProperty("width", pdCol5WidthString);
			}
			
		} catch (SemanticException e) {
			e.printStackTrace();
		}
		
		return pdCol4Width;
	}
	
	/**
	 * Bipolar layout with missings: six columns adding up to 670 px, with the diagram in col5
	 * between two definition columns (col4 left, col6 right). Raw digits go to col2 and norm
	 * digits to col3, all taken from col5, which is returned.
	 */
	private int createPDpolarityTWOMissingsYES(ReportDesignHandle designHandle) {
		int pdCol1Width = 22;
		int pdCol2Width = 22;
		int pdCol3Width = 22;
		int pdCol4Width = 159;
		int pdCol5Width = 286;
		int pdCol6Width = 159;
							
				// Absolute Zahlen
					
		if(reportProperties.getProfileDiagramProperties().getInverse().equals(ProfileDiagramProperties.ProfileDiagramInverseEnum.NO)){						
				// Zuerst prüfen ob erforderlich:
			  	// definitionCellWidth - right column
			  	if(reportProperties.getProfileDiagramProperties().getDefinitionCellWidth() != 0){
			  		// With inverse NO the definition width may widen the right column col6 and the
			  		// opposite definition width the left column col4. Each excess comes out of
			  		// col5. Example: a definition width of 200 gives col6 = 200 and col5 = 286 -
			  		// 41 = 245.
			  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionCellWidth();
					if(definitionCellWidth > pdCol6Width){
						int diff = definitionCellWidth-pdCol6Width;
						pdCol6Width = definitionCellWidth;
						pdCol5Width = pdCol5Width - diff;
					}
				}						
				// definitionOppositeCellWidth - left column
			  	if(reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth() != 0){
			  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth();
					if(definitionCellWidth > pdCol4Width){
						int diff = definitionCellWidth-pdCol4Width;
						pdCol4Width = definitionCellWidth;
						pdCol5Width = pdCol5Width - diff;
					}
				}
				
		} else if(reportProperties.getProfileDiagramProperties().getInverse().equals(ProfileDiagramProperties.ProfileDiagramInverseEnum.YES)) {
			// Zuerst prüfen ob erforderlich:
		  	// definitionCellWidth - left column
		  	if(reportProperties.getProfileDiagramProperties().getDefinitionCellWidth() != 0){
		  		// With inverse YES the sides swap: the definition width applies to the left column
		  		// col4 and the opposite width to the right column col6. If inverse is neither
		  		// value, no definition width is applied.
		  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionCellWidth();
				if(definitionCellWidth > pdCol4Width){
					int diff = definitionCellWidth-pdCol4Width;
					pdCol4Width = definitionCellWidth;
					pdCol5Width = pdCol5Width - diff;
				}
			}
					
			// definitionOppositeCellWidth - right column
		  	if(reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth() != 0){
		  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth();
				if(definitionCellWidth > pdCol6Width){
					int diff = definitionCellWidth-pdCol6Width;
					pdCol6Width = definitionCellWidth;
					pdCol5Width = pdCol5Width - diff;
				}
			}
		}

		// Rawdigit - pdCol2Width
		if(reportDataContainer.getReportNumberFormattingValues().getRawDigits().length() > 0){
			int rawDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getRawDigits());
			int rawDigitWidth = rawDigit*FONT_WIDTH_PIXEL;
			pdCol2Width = pdCol2Width + rawDigitWidth;
			pdCol5Width =  pdCol5Width - rawDigitWidth;
		}
		// Normdigit - pdCol3Width
		if(reportDataContainer.getReportNumberFormattingValues().getNormDigits().length() > 0){
			int normDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getNormDigits());
			int normDigitWidth = normDigit*FONT_WIDTH_PIXEL;
			pdCol3Width = pdCol3Width + normDigitWidth;
			pdCol5Width = pdCol5Width - normDigitWidth;
		} 

		// normAccuracy
		if(reportProperties.getProfileDiagramProperties().getNormAccuracy().equals(ProfileDiagramProperties.NormAccuracyEnum.YES) ){
			int normDigitWidth = 2 * FONT_WIDTH_PIXEL;
			pdCol3Width = pdCol3Width + normDigitWidth;
			pdCol5Width = pdCol5Width - normDigitWidth;					
		}

		// if NormValueCount=TWO: the norm column is doubled and its extra width is taken from the diagram column
		if (reportProperties.getProfileDiagramProperties().getNormValueCount().equals(NormValueCountEnum.TWO) ){
			           	
			// The norm column doubles with the same rule as the other layouts, so col3 + col5
			// keeps its sum and the table total stays 670.
			if (reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.C_SKALA.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.T_SKALA.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.z_SKALA.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STANINE_WERT.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STEN_WERT.getAbbreviation()) ) {
					
				pdCol5Width = pdCol5Width - pdCol3Width + 5;
				pdCol3Width = 2 * pdCol3Width - 5;					
			}   
			else {
				pdCol5Width = pdCol5Width - pdCol3Width - 15;
				pdCol3Width = 2*pdCol3Width + 15;
			}

		}

		String pdCol1WidthString = new StringBuilder().append(Integer.toString(pdCol1Width)).append(PIXEL).toString();
		String pdCol2WidthString = new StringBuilder().append(Integer.toString(pdCol2Width)).append(PIXEL).toString();
		String pdCol3WidthString = new StringBuilder().append(Integer.toString(pdCol3Width)).append(PIXEL).toString();
		String pdCol4WidthString = new StringBuilder().append(Integer.toString(pdCol4Width)).append(PIXEL).toString();
		String pdCol5WidthString = new StringBuilder().append(Integer.toString(pdCol5Width)).append(PIXEL).toString();
		String pdCol6WidthString = new StringBuilder().append(Integer.toString(pdCol6Width)).append(PIXEL).toString();
				
		try {			
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(0).setProperty("width", pdCol1WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(1).setProperty("width", pdCol2WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(2).setProperty("width", pdCol3WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(3).setProperty("width", pdCol4WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(4).setProperty("width", pdCol5WidthString);
	    	 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(5).setProperty("width", pdCol6WidthString);
		} catch (SemanticException e) {
			e.printStackTrace();
		}	
		
		// col5 is the diagram width stored by prepareProfileDiagram.
		return pdCol5Width;
	}
	
	/**
	 * Bipolar layout without missings: five start widths adding up to 670 px, with the diagram in
	 * col4 between definition columns col3 and col5. Column 0 of the bipolar table is dropped
	 * first so that five columns remain for these widths, and col4 is returned.
	 */
	private int createPDpolarityTWOMissingsNO(ReportDesignHandle designHandle) {
		int pdCol1Width = 22;
		int pdCol2Width = 22;
		int pdCol3Width = 160;
		int pdCol4Width = 306;
		int pdCol5Width = 160;
								
				// Absolute Zahlen
					
		if(reportProperties.getProfileDiagramProperties().getInverse().equals(ProfileDiagramProperties.ProfileDiagramInverseEnum.NO)){						
				// Zuerst prüfen ob erforderlich:
			  	// definitionCellWidth - right column
			  	if(reportProperties.getProfileDiagramProperties().getDefinitionCellWidth() != 0){
			  		// The inverse setting decides which side each definition width applies to, as
			  		// in the bipolar layout with missings. Here the right column is col5 and the
			  		// left column col3.
			  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionCellWidth();
					if(definitionCellWidth > pdCol5Width){
						int diff = definitionCellWidth-pdCol5Width;
						pdCol5Width = definitionCellWidth;
						pdCol4Width = pdCol4Width - diff;
					}
				}
						
				// definitionOppositeCellWidth - left column
			  	if(reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth() != 0){
			  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth();
					if(definitionCellWidth > pdCol3Width){
						int diff = definitionCellWidth-pdCol3Width;
						pdCol3Width = definitionCellWidth;
						pdCol4Width = pdCol4Width - diff;
					}
				}
				
		} else if(reportProperties.getProfileDiagramProperties().getInverse().equals(ProfileDiagramProperties.ProfileDiagramInverseEnum.YES)) {
			// Zuerst prüfen ob erforderlich:
		  	// definitionCellWidth - left column
		  	if(reportProperties.getProfileDiagramProperties().getDefinitionCellWidth() != 0){
		  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionCellWidth();
				if(definitionCellWidth > pdCol3Width){
					int diff = definitionCellWidth-pdCol3Width;
					pdCol3Width = definitionCellWidth;
					pdCol4Width = pdCol4Width - diff;
				}
			}
					
			// definitionOppositeCellWidth - right column
		  	if(reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth() != 0){
		  		int definitionCellWidth = reportProperties.getProfileDiagramProperties().getDefinitionOppositeCellWidth();
				if(definitionCellWidth > pdCol5Width){
					int diff = definitionCellWidth-pdCol5Width;
					pdCol5Width = definitionCellWidth;
					pdCol4Width = pdCol4Width - diff;
				}
			}
		}

		// Rawdigit - pdCol1Width
		if(reportDataContainer.getReportNumberFormattingValues().getRawDigits().length() > 0){
			// Raw digits widen col1 and norm digits col2 here, one column further left than with
			// missings.
			int rawDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getRawDigits());
			int rawDigitWidth = rawDigit*FONT_WIDTH_PIXEL;
			pdCol1Width = pdCol1Width + rawDigitWidth;
			pdCol4Width = pdCol4Width - rawDigitWidth;
		}
		// Normdigit - pdCol2Width
		if(reportDataContainer.getReportNumberFormattingValues().getNormDigits().length() > 0){
			int normDigit = Integer.parseInt(reportDataContainer.getReportNumberFormattingValues().getNormDigits());
			int normDigitWidth = normDigit*FONT_WIDTH_PIXEL;
			pdCol2Width = pdCol2Width + normDigitWidth;
			pdCol4Width = pdCol4Width - normDigitWidth;
		} 

		// normAccuracy
		if(reportProperties.getProfileDiagramProperties().getNormAccuracy().equals(ProfileDiagramProperties.NormAccuracyEnum.YES) ){
			int normDigitWidth = 2 * FONT_WIDTH_PIXEL;
			pdCol2Width = pdCol2Width + normDigitWidth;
			pdCol4Width = pdCol4Width - normDigitWidth;					
		}

		// if NormValueCount=TWO: the norm column is doubled and its extra width is taken from the diagram column
		if (reportProperties.getProfileDiagramProperties().getNormValueCount().equals(NormValueCountEnum.TWO) ){
			           	
			if (reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.C_SKALA.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.T_SKALA.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.z_SKALA.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STANINE_WERT.getAbbreviation())
					|| reportDataContainer.getEvaluationSelection().getScale().equals(ScaleEnum.STEN_WERT.getAbbreviation()) ) {
				
				pdCol4Width = pdCol4Width - pdCol2Width + 5;
				pdCol2Width = 2 * pdCol2Width - 5;
			}   
			else {
				pdCol4Width = pdCol4Width - pdCol2Width - 15;
				pdCol2Width = 2 * pdCol2Width + 15;
			}
		}
				
		// No null check: the bipolar table must exist here, or getHeader below throws a
		// NullPointerException.
		TableHandle tableHandle = (TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID);
		
		// The first cell of header row 3, detail rows 0 to 2, the footer and the group header is
		// removed, then column 0 is dropped, which leaves rows and columns with matching counts.
		RowHandle header = (RowHandle) tableHandle.getHeader().get(3);
		dropCell(header, 0);
		
		RowHandle detail = (RowHandle) tableHandle.getDetail().get(0);
		dropCell(detail, 0);
		detail = (RowHandle) tableHandle.getDetail().get(1);
		dropCell(detail, 0);
		detail = (RowHandle) tableHandle.getDetail().get(2);
		dropCell(detail, 0);
		
		RowHandle footer = (RowHandle) tableHandle.getFooter().get(0);
		dropCell(footer, 0);
		
		TableGroupHandle tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
		RowHandle groupHeader = (RowHandle) tgh.getHeader().get(0);
		dropCell(groupHeader, 0);
		
		try {
			tableHandle.getColumns().get(0).drop();
		} catch (SemanticException e) {
			e.printStackTrace();
		}
		
		String pdCol1WidthString = new StringBuilder().append(Integer.toString(pdCol1Width)).append(PIXEL).toString();
		String pdCol2WidthString = new StringBuilder().append(Integer.toString(pdCol2Width)).append(PIXEL).toString();
		String pdCol3WidthString = new StringBuilder().append(Integer.toString(pdCol3Width)).append(PIXEL).toString();
		String pdCol4WidthString = new StringBuilder().append(Integer.toString(pdCol4Width)).append(PIXEL).toString();
		String pdCol5WidthString = new StringBuilder().append(Integer.toString(pdCol5Width)).append(PIXEL).toString();
		
		try {
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(0).setProperty("width", pdCol1WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(1).setProperty("width", pdCol2WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(2).setProperty("width", pdCol3WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(3).setProperty("width", pdCol4WidthString);
			 ((TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID)).getColumns().get(4).setProperty("width", pdCol5WidthString);
		} catch (SemanticException e) {
			e.printStackTrace();
		}
		
		return pdCol4Width;
	}
	
	/**
	 * Drops one cell of a row and checks for a null row, cell slot and cell first. A drop failure
	 * is printed, not thrown.
	 */
	private void dropCell(RowHandle rowHandle, int index){
		if (rowHandle != null && rowHandle.getCells() != null && rowHandle.getCells().get(index) != null) {
			try {
				rowHandle.getCells().get(index).drop();
			} catch (SemanticException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the properties that later calls to createReportDesignHandle read and update. The
	 * container's own properties are not changed by this call.
	 */
	public void setReportProperties(ReportProperties reportProperties) {
		this.reportProperties = reportProperties;
	}

	public ReportProperties getReportProperties() {
		return reportProperties;
	}

}
