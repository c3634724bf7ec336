/*
 * Builds a chart for one patient's evaluation results and writes it out as a PNG image, an HTML
 * fragment and a GraphicsEvalData entry. buildAndWriteChart is the entry point. It stores its
 * arguments in fields, picks the points in time (pits) into pitList, and fills basicData with the
 * patient's values, statData, statDataZ and statDataEff with sample statistics, and the maps for
 * element names and pole descriptions. It then asks the subclass for the JFreeChart through
 * getPlotOrChart. The dataset builders that subclasses call read only the displayed pits and
 * displayed elements, and they apply the z-transform, the effect strength and the pole reversal
 * each time they are asked, not when the data is stored. Only setPit and clearData empty any of
 * this state, so a second call on the same instance adds to what the first call left behind.
 */
package draratec.graphics.renderer;

import entity.AnswerScalePoint;
import entity.Item;
import entity.Klient;
import entity.PoleDescription;
import entity.Subtest;
import entity.Test;
import entity.TreeNode;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ProgressMonitor;

import draratec.config.GraphicsConfigDetails;
import draratec.config.SampleCompare;
import draratec.graphics.ElementIdentifier;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.DefaultStatisticalCategoryDataset;
import org.jfree.data.statistics.StatisticalCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

import persister.PersisterFactory2;

import ralritix.GraphicsEvalData;

import testtree.QuestionNode;

import util.DataTable;

/**
 * Subclasses supply the chart itself and four facts: whether pole descriptions apply, how many
 * pits they can show, how to build the chart, and how to fill it with data.
 */
public abstract class MyChartRenderer 
{
	/**
	 * This method is static, so it cannot be overridden; a subclass can only hide it with its own
	 * static method of the same name.
	 */
	public static String getChartName()
	{
		return "MyChartRenderer";
	}

	/**
	 * These fields are assigned only at the start of buildAndWriteChart. Until then config is
	 * null, and methods that read it, such as getWidth or isManualAxisSettingsEnabled, throw a
	 * NullPointerException.
	 */
	private GraphicsConfigDetails config;
	private String testName;
	private PersisterFactory2 persisterFactory;
	private List<Subtest> subtests;
	private List<Item> items;
	private List<QuestionNode> treeNodes;
	private boolean statisticsEnabled;
	private String picName;
	/**
	 * The HTML writer may be shared; writeHTMLTable locks on the writer object, so two renderers
	 * of this class that use one writer do not mix their lines.
	 */
	private PrintWriter html;
	/**
	 * The monitor may be null; isPmCanceled treats a null monitor as never canceled.
	 */
	private ProgressMonitor pm;
	private String chartTitle;
	private GraphicsEvalData graphEvalData;
	
	public GraphicsConfigDetails getConfig() {
		return config;
	}
	
	public PersisterFactory2 getPersisterFactory() {
		return persisterFactory;
	}

	public String getTestName() {
		return testName;
	}

	/**
	 * Casts the plot to CategoryPlot and its renderer to LineAndShapeRenderer, so subclasses may
	 * call this only on category line charts; any other plot or renderer type throws a
	 * ClassCastException.
	 */
	protected void plotAndRendererDefaultConfig(JFreeChart chart)
	{
	    final CategoryPlot plot = (CategoryPlot) chart.getPlot();
	    plot.setBackgroundPaint(Color.lightGray);
	    plot.setRangeGridlinePaint(Color.GRAY);
	    plot.setDomainGridlinesVisible(true);
	    plot.setDomainGridlinePaint(Color.GRAY);
	    final LineAndShapeRenderer renderer = (LineAndShapeRenderer)
	    										plot.getRenderer();
	    renderer.setShapesVisible(true);
	    renderer.setDrawOutlines(true);
	    renderer.setUseFillPaint(true);
	}
	
	/**
	 * Mögliche anzufragende Daten:
	 * <br>- basicData
	 * 	Basis Kategorien: (z. B. der Zeitpunkt) Werte mit Größe,
	 * 	 gespeichert nach Kategorie 2 (evtl. eine Skala im Test)
	 * <br>- statisticalData
	 * 	Mittelwert mit Standardabweichung aus einer Stichprobe (z. B. eine
	 * 	Normstichprobe) zu einem Messzeitpunkt (Kategorie) und
	 * 	Kategorie 2 (evtl. eine Skala im Test)
	 * <br>
	 * 
	 * @param pf
	 * @param testName
	 * @param conf
	 * @param subtests
	 * @param items
	 * @param treeNodes
	 * @param picName
	 * @param html
	 * @param pm
	 */
	public boolean buildAndWriteChart(PersisterFactory2 pf, String testName,
			GraphicsConfigDetails conf,
			List<Subtest> subtests, List<Item> items,
			List<QuestionNode> treeNodes, String picName,
			PrintWriter html, ProgressMonitor pm, String chartTitle,
			GraphicsEvalData graphEvalData)
	{
		// The arguments are stored first because the helpers called later read them from fields:
		// getAllPits, getConfig().patient, getTestCount and the pit range lookups.
		persisterFactory = pf;
		this.config = conf;
		this.testName = testName;
		this.subtests = subtests;
		this.items = items;
		this.treeNodes = treeNodes;
		this.picName = picName;
		this.html = html;
		this.pm = pm;
		this.chartTitle = chartTitle;
		this.graphEvalData = graphEvalData;
		
		// setRequestedPitCount caps the requested count at getMaxPitsSupported. The branch below
		// depends on the capped value: a request for 2 on a renderer that supports 1 is handled as
		// 1.
		this.setRequestedPitCount(conf.graphicsType.getRequestedPitCount());

		// The first configured pit is used. Without any configured pit, the persister supplies the
		// last pit that has data for this patient and selection.
		PitIdentifier pit1;
		if(conf.pointInTime != null && !conf.pointInTime.isEmpty()) {
			pit1 = conf.pointInTime.get(0);
		}
		else
			pit1 = pf.getEvaluationPersister().retrieveLastPit(conf.patient, subtests, items, treeNodes);
		// A second pit exists only when at least two pits are configured; the third and later
		// configured pits are used only through the addAllPits branches.
		PitIdentifier pit2;
		if(conf.pointInTime != null && conf.pointInTime.size() >= 2)
			pit2 = conf.pointInTime.get(1);
		else
			pit2 = null;
		
		// Counts 1 and 2 add only the chosen pits. 999 means all configured pits. Any other count
		// selects either the stored range that ends at pit1 or all configured pits. Example: with
		// a count of 3 and one configured pit, every pit from the start up to that pit is added.
		if(getRequestedPitCount() == 1) {
			addPit(pit1);
		}
		else
		if(getRequestedPitCount() == 2) {
			addPit(pit1);
			if(pit2 != null)
				addPit(pit2);
		}
		else
		if(getRequestedPitCount() == 999) {
			addAllPits(conf.pointInTime);
		}
		else
		if(pit2 == null) {
			setPitRangeByLastPit(pit1);
		}
		else {
			addAllPits(conf.pointInTime);
		}
		
		// Comparison-sample statistics are fetched only when a compare sample is chosen; they fill
		// statData and supply the mean and standard deviation columns.
		if(conf.sampleCompare != SampleCompare.noCompareSample) {
			setStatisticsEnabled(true);
			}
		else
			setStatisticsEnabled(false);
		
		// The configuration may switch on both transforms at once; the data getters then apply the
		// z-transform first and the effect strength to its result.
		setZTransformEnabled(conf.zTransformationEnabled, conf.transformSample);
		setEffectStrengthEnabled(conf.effectStrengthEnabled, conf.transformSample, conf.effectStrengthPostMinusPre);

		// When the elements come from more than one test and no transform was chosen, the
		// z-transform against all patients is switched on so that values from different scales
		// share one axis. Example: subtests from tests 4 and 7 give getTestCount 2, so the
		// z-transform is enabled. The non-short-circuit | only calls two getters.
		if(getTestCount() > 1 && !(isZTransformEnabled() | isEffectStrengthEnabled()))
			setZTransformEnabled(true, SampleCompare.allPatients);
		
		// Raw values are loaded for every pit in pitList, so this must come after the pit
		// selection. A false return means the run stopped before the chart was built, so no PNG,
		// HTML or eval data was written.
		retrieveAndAddSubtestData(subtests); // Fragt Hilfsmethode ab
			if(isPmCanceled()) return false;
		retrieveAndAddItemData(items); // Fragt Hilfsmethode ab
			if(isPmCanceled()) return false;
		retrieveAndAddTreeNodeData(treeNodes); // Fragt Hilfsmethode ab

		if(isPmCanceled()) return false;
		// The descriptions only go into elementDescription; they do not depend on the loaded
		// values.
		addSubtestDescriptions(subtests);
		addItemDescriptions(items);
		addTreeNodeDescriptions(treeNodes);

		// When pole descriptions are supported, reversePoleIfNescessary reads the pole description
		// of each displayed element and uses its fields without a null check, so each displayed
		// element needs a loaded entry.
		if(isPoleDescriptionSupported()) {
			retrieveAndAddSubtestPoleDescriptions(subtests);
			if(isPmCanceled()) return false;
			retrieveAndAddItemPoleDescriptions(items);
			if(isPmCanceled()) return false;
			retrieveAndAddTreeNodePoleDescriptions(treeNodes);
			if(isPmCanceled()) return false;
		}
		
		// For subtests with specialNormValues, this pass uses the norm value names chosen for the
		// comparison; the z-transform pass below uses the transformation names instead.
		if(isStatisticsEnabled()) {
			retrieveAndAddStatisticsForSubtests(statData,
					conf.patient, conf.sampleCompare, subtests,
					conf.sampleCompareNormValueNames);
			if(isPmCanceled()) return false;
			retrieveAndAddStatisticsForItems(statData,
					conf.patient, conf.sampleCompare, items); // Fragt Hilfsmethode ab
			if(isPmCanceled()) return false;
			retrieveAndAddStatisticsForTreeNodes(statData,
					conf.patient, conf.sampleCompare, treeNodes); // Fragt Hilfsmethode ab
		}

		// zTransformCompareSample may be the allPatients sample set above, not the configured one.
		// The statistics go into the separate statDataZ map, so they do not overwrite the
		// comparison statistics in statData.
		if(isZTransformEnabled()) {
			retrieveAndAddStatisticsForSubtests(statDataZ, conf.patient, zTransformCompareSample,
					subtests, conf.transformNormValueNames);
			if(isPmCanceled()) return false;
			retrieveAndAddStatisticsForItems(statDataZ,
					conf.patient, zTransformCompareSample, items); // Fragt Hilfsmethode ab
			if(isPmCanceled()) return false;
			retrieveAndAddStatisticsForTreeNodes(statDataZ,
					conf.patient, zTransformCompareSample, treeNodes); // Fragt Hilfsmethode ab
			if(isPmCanceled()) return false;
		}

		// Effect strength needs a "before" value for each test: the map returned here gives each
		// test id its first pit. The values and statistics at those pits are loaded into basicData
		// and statDataEff, where effectStrengthTransform looks them up.
		if(isEffectStrengthEnabled()) {
			effDataPit = pf.getEvaluationPersister().retrieveTest2FirstPitMap(
					conf.patient,
					subtests, items, treeNodes);	
			
			// The set drops duplicates when several tests share the same first pit, so each pit is
			// queried once.
			Set<PitIdentifier> firstPits = new HashSet<PitIdentifier>(effDataPit.values());
			
			// These rows go into basicData next to the displayed pits. Only getDisplayedElementIds
			// and getData4ValueTable filter them back out, by keeping only the displayed pits.
			retrieveAndAddSubtestData(subtests, firstPits); // Fragt Hilfsmethode ab
				if(isPmCanceled()) return false;
			retrieveAndAddItemData(items, firstPits); // Fragt Hilfsmethode ab
				if(isPmCanceled()) return false;
			retrieveAndAddTreeNodeData(treeNodes, firstPits); // Fragt Hilfsmethode ab
				if(isPmCanceled()) return false;

			retrieveAndAddStatisticsForSubtests(statDataEff,
					conf.patient, effectStrengthCompareSample, subtests,
					conf.transformNormValueNames, firstPits);
				if(isPmCanceled()) return false;
			retrieveAndAddStatisticsForItems(statDataEff,
					conf.patient, effectStrengthCompareSample, items, firstPits); // Fragt Hilfsmethode ab
				if(isPmCanceled()) return false;
			retrieveAndAddStatisticsForTreeNodes(statDataEff,
					conf.patient, effectStrengthCompareSample, treeNodes, firstPits); // Fragt Hilfsmethode ab
				if(isPmCanceled()) return false;
		}

		// All data maps are filled before this point, because the dataset builders that the
		// subclass calls read them while the chart is created.
		JFreeChart chart = getPlotOrChart(); // Erstellt das Chart Objekt
		TextTitle title = chart.getTitle();
		// A chart may have no title or legend, hence the null checks; only the font size is taken
		// from the configuration.
		if(title != null) {
			Font font = title.getFont();
			title.setFont(font.deriveFont(config.titleFontSize));
		}
		LegendTitle legend = chart.getLegend();
		if(legend != null) {
			legend.setItemFont(legend.getItemFont().deriveFont(config.legendFontSize));
		}
		// The same configured color is used for the whole chart area and for the plot area inside
		// it.
		chart.setBackgroundPaint(conf.graphicsBgColor);
		chart.getPlot().setBackgroundPaint(conf.graphicsBgColor);
		// The subtitle names the sample actually used, which may be the forced allPatients sample.
		if(isZTransformEnabled()) {
			TextTitle subtitle = new TextTitle("z-transformierte Werte ("+
					zTransformCompareSample.toString() + ")");
			chart.addSubtitle(subtitle);
		}
		if(isEffectStrengthEnabled()) {
			// Builds a comma-separated list of the transformation norm names of the tests used.
			// Example: names A and B give "A, B". Test ids that the configuration does not know
			// are skipped.
			Set<Long> usedTests = pf.getEvaluationPersister().getUsedTestIds(subtests, items, treeNodes);
			String gaugeSampleNames = "";
			for (Long testNo : usedTests) {
				Test test = conf.getTest(testNo);
				if(test != null) {
					String gaugeSampleName = conf.transformNormValueNames.get(test);
					gaugeSampleNames = gaugeSampleNames + (gaugeSampleNames.isEmpty() ? "" : ", ") + gaugeSampleName;
				}
			}
			TextTitle subtitle = new TextTitle("Darstellung von Effektstärken (Basis: "+
					effectStrengthCompareSample.toString(gaugeSampleNames) + ")");
			chart.addSubtitle(subtitle);
		}

		// The order matters: the HTML refers to the PNG by its file name. writeHTMLTable and
		// fillGraphEvalData each build their own DataTable from the same data.
		writeChartToFile(chart);
		writeHTMLTable();
		fillGraphEvalData(chart);
		
		return true;
	}

	private boolean isPmCanceled() {
		if(pm != null)
			if(pm.isCanceled())
				return true;
		return false;
	}

	/**
	 * The short overload returns early on an empty selection and uses all selected pits. The
	 * effect strength block calls the long overload directly with the first pits instead.
	 */
	private void retrieveAndAddStatisticsForTreeNodes(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			Klient patient, SampleCompare sampleCompare,
			Collection<QuestionNode> treeNodes) {
		
		if(treeNodes == null || treeNodes.isEmpty()) return;
		retrieveAndAddStatisticsForTreeNodes(statData,
				patient, sampleCompare,
				treeNodes, getAllPits());
		
	}

	private void retrieveAndAddStatisticsForTreeNodes(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			Klient patient, SampleCompare sampleCompare,
			Collection<QuestionNode> treeNodes, Collection<PitIdentifier> pits) {
		// Each row is a raw list whose columns are read by position in addStatisticsFromEvalList.
		List<List> evalList = getPersisterFactory().getEvaluationPersister(
				).retrieveStatistics4TreeNodes(patient, treeNodes, pits, sampleCompare);
		addStatisticsFromEvalList(statData, "TreeNode", evalList);
	}

	/**
	 * Null or empty subtest lists cause no persister query; the same pattern holds for items and
	 * tree nodes.
	 */
	private void retrieveAndAddStatisticsForSubtests(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			Klient patient, SampleCompare sampleCompare, 
			List<Subtest> subtests, Map<Test, String> sampleCompareNormValueNames) {
		if(subtests == null || subtests.isEmpty()) return;
		retrieveAndAddStatisticsForSubtests(statData, patient, sampleCompare,
				subtests, sampleCompareNormValueNames, getAllPits());
	}
	
	private void retrieveAndAddStatisticsForSubtests(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			Klient patient, SampleCompare sampleCompare, 
			List<Subtest> subtests, Map<Test, String> sampleCompareNormValueNames,
			Collection<PitIdentifier> pits) {
		
		List<List> evalList;
		// Only specialNormValues passes the per-test norm value names, so the persister can choose
		// the user-defined norms for each test.
		if(sampleCompare != SampleCompare.specialNormValues) {
			// Fragt die Statistik-Daten der Teilteste (Skalen) ab
			evalList = getPersisterFactory().getEvaluationPersister(
					).retrieveStatistics4Subtests(patient, subtests,
							pits, sampleCompare);
		}
		else {
			// Eigene Normwerte
			evalList = getPersisterFactory().getEvaluationPersister(
					).retrieveStatistics4Subtests(patient, subtests,
							pits, sampleCompare, sampleCompareNormValueNames);
		}
		addStatisticsFromEvalList(statData, "Subtest", evalList);
	}

	private void retrieveAndAddStatisticsForItems(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			Klient patient, SampleCompare sampleCompare, List<Item> items) {
		if(items == null || items.isEmpty()) return;
		retrieveAndAddStatisticsForItems(statData, patient, sampleCompare,
				items, getAllPits());
	}

	private void retrieveAndAddStatisticsForItems(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			Klient patient, SampleCompare sampleCompare, List<Item> items,
			Collection<PitIdentifier> pits) {
		List<List> evalList = getPersisterFactory().getEvaluationPersister(
				).retrieveStatistics4Items(patient, items, pits, sampleCompare);
		addStatisticsFromEvalList(statData, "Item", evalList);
	}

	/**
	 * The row layout differs from addDataFromEvalList: columns 0, 1 and 7 form the pit, with no
	 * date; column 5 is the test id, 2 the element number, 6 the name and 8 the path; columns 3
	 * and 4 are the mean and the standard deviation.
	 */
	private void addStatisticsFromEvalList(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			String elementType, List<List> evalList) {
		
		for (List evalRow : evalList) {
			PitIdentifier pit = new PitIdentifier(
					((Number)evalRow.get(0)).intValue(), ""+evalRow.get(1),
					((Number)evalRow.get(7)).intValue(), null);
			// A missing name becomes "<undefiniert>", so the identifier always carries a label.
			ElementIdentifier elementId = new ElementIdentifier(
					((Number)evalRow.get(5)).longValue(), elementType,
					((Number)evalRow.get(2)).longValue(),
					evalRow.get(6)==null?"<undefiniert>":evalRow.get(6).toString(),
					((String)evalRow.get(8)));

			// A null mean or deviation is stored as NaN rather than skipped, so the element still
			// has an entry at this pit. A later row for the same pit and element replaces an
			// earlier one.
			addStaticstics(statData, pit, elementId,
					evalRow.get(3) == null ? Double.NaN :
						((Number)evalRow.get(3)).doubleValue(),
					evalRow.get(4) == null ? Double.NaN :
						((Number)evalRow.get(4)).doubleValue());
		}
	}

	/**
	 * Tree node labels combine the node name and the node path, joined by " - ".
	 */
	private void addTreeNodeDescriptions(List<QuestionNode> treeNodes) {
		if(treeNodes != null)
			for (QuestionNode treeNode : treeNodes) {
				ElementIdentifier elementId = new ElementIdentifier(
						treeNode.getTreeNode().dbTestId,
						"TreeNode",
						treeNode.getTreeNode().dbTreeNodeNo,
						treeNode.getTreeNode().dbNodeName,
						treeNode.getPathAsNodeNumberString());
				// The same node name can occur at several places in the tree; the path in the
				// label keeps such nodes apart.
				setElementDescription(elementId, treeNode.getTreeNode().dbNodeName +
						" - " + treeNode.getPathAsNodeNumberString());
			}
	}

	/**
	 * Subtest and item labels are just their stored names; these identifiers are built without the
	 * path argument that tree nodes pass.
	 */
	private void addSubtestDescriptions(List<Subtest> subtests) {
		if(subtests != null)
			// Die Subteste befüllen
			for (Subtest subtest : subtests) {
			ElementIdentifier elementId = new ElementIdentifier(
					subtest.dbTestId,
					"Subtest",
					subtest.dbSubtestNo,
					subtest.dbSubtestName);
			setElementDescription(elementId, subtest.dbSubtestName);
		}
	}
	
	private void addItemDescriptions(List<Item> items) {
		if(items != null)
			for (Item item : items) {
			ElementIdentifier elementId = new ElementIdentifier(
					item.dbTestId,
					"Item",
					item.dbItemNo,
					item.dbItemName);
			setElementDescription(elementId, item.dbItemName);
		}
	}
	
	/**
	 * @return the statisticsEnabled
	 */
	public boolean isStatisticsEnabled() {
		return statisticsEnabled;
	}

	/**
	 * @param statisticsEnabled the statisticsEnabled to set
	 */
	public void setStatisticsEnabled(boolean statisticsEnabled) {
		this.statisticsEnabled = statisticsEnabled;
	}

	/**
	 * The pole description lists from all three element kinds go into the single poleDescriptions
	 * map, keyed by element id.
	 */
	private void retrieveAndAddSubtestPoleDescriptions(List<Subtest> subtests) {
		List<PoleDescription> poleDescriptions = getPersisterFactory().
				getEvaluationPersister().retrievePoleDescriptions4Subtests(subtests);
		addPoleDescriptions(poleDescriptions);
	}

	private void retrieveAndAddItemPoleDescriptions(List<Item> items) {
		List<PoleDescription> poleDescriptions = getPersisterFactory().
				getEvaluationPersister().retrievePoleDescriptions4Items(items);
		addPoleDescriptions(poleDescriptions);
	}

	private void retrieveAndAddTreeNodePoleDescriptions(
			List<QuestionNode> treeNodes) {
		List<PoleDescription> poleDescriptions = getPersisterFactory().
				getEvaluationPersister().retrievePoleDescriptions4TreeNodes(treeNodes);
		addPoleDescriptions(poleDescriptions);
	}

	/**
	 * The short overloads skip the query when the selection is null or empty; the long ones are
	 * also called with the first pits for effect strength.
	 */
	private void retrieveAndAddSubtestData(List<Subtest> subtests) {
		if(subtests != null && !subtests.isEmpty()) // Wenn vorhanden, Eval-Daten für Diagramm holen und befüllen
			retrieveAndAddSubtestData(subtests, getAllPits());
	}
	
	private void retrieveAndAddSubtestData(List<Subtest> subtests, Collection<PitIdentifier> pits) {
		List<List> evalList = getPersisterFactory().getEvaluationPersister(
				).retrieveEvaluation4Subtests(getConfig().patient, subtests, pits);
		addDataFromEvalList("Subtest", evalList);
	}
	
	private void retrieveAndAddItemData(List<Item> items) {
		if(items != null && !items.isEmpty()) 
			retrieveAndAddItemData(items, getAllPits());
	}

	private void retrieveAndAddItemData(List<Item> items, Collection<PitIdentifier> pits) {
		List<List> evalList = getPersisterFactory().getEvaluationPersister(
				).retrieveEvaluation4Items(getConfig().patient, items, pits);
		addDataFromEvalList("Item", evalList);
	}

	private void retrieveAndAddTreeNodeData(List<QuestionNode> treeNodes) {
		if(treeNodes != null && !treeNodes.isEmpty()) 
			retrieveAndAddTreeNodeData(treeNodes, getAllPits());
	}

	private void retrieveAndAddTreeNodeData(List<QuestionNode> treeNodes, Collection<PitIdentifier> pits) {
		List<List> evalList = getPersisterFactory().getEvaluationPersister(
				).retrieveEvaluation4TreeNodes(getConfig().patient, treeNodes, pits);
		addDataFromEvalList("TreeNode", evalList);
	}

	/**
	 * The row layout: columns 3, 4, 5 and 7 (a Date) form the pit; column 6 is the test id, 1 the
	 * element number, 8 the name and 9 the path; column 2 is the value.
	 */
	private void addDataFromEvalList(String elementType, List<List> evalList) {
		for (List evalRow : evalList) {
			PitIdentifier pit = new PitIdentifier(
					((Number) evalRow.get(3)).intValue(),
					""+evalRow.get(4),
					((Number) evalRow.get(5)).intValue(),
					(Date) evalRow.get(7));
			ElementIdentifier elementId = new ElementIdentifier(
					((Number) evalRow.get(6)).longValue(),
					elementType,
					((Number) evalRow.get(1)).longValue(),
					evalRow.get(8)==null?"<undefiniert>":evalRow.get(8).toString(),
					((String)evalRow.get(9)));
			// Column 2 is cast and unboxed directly, so each row must carry a value. A duplicate
			// pit and element pair replaces the earlier value.
			addData(pit, elementId, ((Number) evalRow.get(2)).doubleValue());
		}
	}
	
	/**
	 * Holds a sample mean and standard deviation. Missing inputs appear as NaN, and the transforms
	 * produce NaN when their reference statistics are absent.
	 */
	class StatData {
		double avg;
		double stdDev;
		public StatData(double avg, double stdDev) {
			this.avg = avg;
			this.stdDev = stdDev;
		}
	}

	/**
	 * The patient's raw values, keyed by pit and then by element. The inner TreeMap keeps the
	 * elements in ElementIdentifier order.
	 */
	private Map<PitIdentifier, SortedMap<ElementIdentifier, Double>> basicData
	= new HashMap<PitIdentifier, SortedMap<ElementIdentifier, Double>>();
	
	/**
	 * Only the raw values are cleared; pitList, the statistics maps and the descriptions stay as
	 * they are.
	 */
	public void clearData() {
		basicData.clear();
	}
	
	public void addData(PitIdentifier pit, ElementIdentifier elementId, double value) {
		addData2MultiDimDoubleMap(basicData, pit, elementId, value);
	}
	
	/**
	 * The inner map is created the first time a pit is seen. Putting the same element again at the
	 * same pit overwrites the value.
	 */
	private void addData2MultiDimDoubleMap(
			Map<PitIdentifier, SortedMap<ElementIdentifier, Double>> multiMap,
			PitIdentifier pit, ElementIdentifier elementId, double value) {
		SortedMap<ElementIdentifier, Double> innerMap = multiMap.get(pit);
		if(innerMap == null) {
			innerMap = new TreeMap<ElementIdentifier, Double>();
			multiMap.put(pit, innerMap);
		}
		innerMap.put(elementId, value);
	}

	/**
	 * The statistics use an unsorted HashMap because they are only looked up by element id, never
	 * iterated in display order.
	 */
	private void addData2MultiDimStatDataMap(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> multiMap,
			PitIdentifier pit, ElementIdentifier elementId, StatData value) {
		Map<ElementIdentifier, StatData> innerMap = multiMap.get(pit);
		if(innerMap == null) {
			innerMap = new HashMap<ElementIdentifier, StatData>();
			multiMap.put(pit, innerMap);
		}
		innerMap.put(elementId, value);
	}

	/**
	 * Counts the distinct test ids across subtests, items and tree nodes. Example: two subtests of
	 * test 4 and one item of test 7 give 2.
	 */
	private int getTestCount() {
		Set<Long> testIds = new HashSet<Long>();
		if(subtests != null)
			for (Subtest subtest : subtests) {
				testIds.add(subtest.dbTestId);
			}
		if(items != null)
			for (Item item : items) {
				testIds.add(item.dbTestId);
			}
		if(treeNodes != null)
			for (QuestionNode node : treeNodes) {
				testIds.add(node.getTreeNode().dbTestId);
			}
		
		return testIds.size();
	}
	
	/**
	 * Statistics of the chosen comparison sample, by pit; they feed the statistical datasets and
	 * the table's mean and deviation columns.
	 */
	private Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData
	= new HashMap<PitIdentifier, Map<ElementIdentifier, StatData>>(); 
	
	/**
	 * Every caller in this class passes one of the three statistics maps, so the same code fills
	 * the comparison, z-transform and effect strength statistics.
	 */
	public void addStaticstics(
			Map<PitIdentifier, Map<ElementIdentifier, StatData>> statData,
			PitIdentifier pit, ElementIdentifier elementId, 
			double avg, double stdDev)
	{
		addData2MultiDimStatDataMap(statData, pit, elementId, new StatData(avg, stdDev));
	}
	
	/**
	 * Statistics of the z-transform sample, per pit. zTransform and zTransformStdDev read them for
	 * the same pit as the value being transformed.
	 */
	private Map<PitIdentifier, Map<ElementIdentifier, StatData>> statDataZ
	= new HashMap<PitIdentifier, Map<ElementIdentifier, StatData>>(); 

	/**
	 * Statistics at each test's first pit, used as the "before" reference for effect strengths.
	 */
	private Map<PitIdentifier, Map<ElementIdentifier, StatData>> statDataEff
	= new HashMap<PitIdentifier, Map<ElementIdentifier, StatData>>(); 

	/**
	 * Maps a test id to that test's first pit. It is filled only when effect strength is enabled.
	 */
	private Map<Long, PitIdentifier> effDataPit
	= new HashMap<Long, PitIdentifier>(); 

	/**
	 * Display labels per element, written by the add...Descriptions methods and read by
	 * getElementDescriptions.
	 */
	Map<ElementIdentifier, String> elementDescription
	= new HashMap<ElementIdentifier, String>();

	/**
	 * Pole descriptions per element, with their text already wrapped by lineWrap.
	 */
	Map<ElementIdentifier, PoleDescription> poleDescriptions
	= new HashMap<ElementIdentifier, PoleDescription>();

	private boolean zTransformEnabled;

	private boolean effectStrengthEnabled;

	/**
	 * The pits selected for this chart. getFirstPit and getLastPit take its first and last
	 * entries, so the order of addition matters.
	 */
	private List<PitIdentifier> pitList = new ArrayList<PitIdentifier>();

	/**
	 * Already capped at getMaxPitsSupported by setRequestedPitCount.
	 */
	private int requestedPitCount;

	// Welche Normen für diese Selektion beim z-Transform zu nehmen sind
	private SampleCompare zTransformCompareSample;

	private SampleCompare effectStrengthCompareSample;

	/**
	 * true computes (post - pre) / sd, false computes (pre - post) / sd.
	 */
	private boolean effectStrengthPostMinusPre;

	
	/**
	 * A second call for the same element replaces the label.
	 */
	public void setElementDescription(ElementIdentifier elementId, String description) {
		elementDescription.put(elementId, description);
	}
	
	/**
	 * Lese die Bezeichnungen der anzuzeigenden Teilteste, Items oder Knoten aus.
	 * 
	 * @param step
	 * @return
	 */
	public Map<Double, String> getElementDescriptions(int step) {
		// Positions advance by step in the sorted order of the displayed elements. Example: three
		// elements with step 30 get 0, 30 and 60. An element without a label maps to null.
		Map<Double, String> elementDescriptionMap = new HashMap<Double, String>();
		Set<ElementIdentifier> usedElementIds = getDisplayedElementIds();
		double position = 0;
		for (ElementIdentifier elementId : usedElementIds) {
			String description = elementDescription.get(elementId);
			elementDescriptionMap.put(position, description);
			position += step;
		}
		return elementDescriptionMap;
	}

	/**
	 * pole descriptions
	 * 
	 * @param poleDescriptions
	 */
	public void addPoleDescriptions(List<PoleDescription> poleDescriptions) {
		// The given objects are changed in place by addPoleDescription.
		for (PoleDescription poleDescription : poleDescriptions) {
			addPoleDescription(poleDescription);
		}
	}

	/**
	 * pole descriptions
	 * 
	 * @param poleDescription
	 */
	public void addPoleDescription(PoleDescription poleDescription) {
		// The pole texts are wrapped before storing. A later description with the same element id
		// replaces the earlier one.
		poleDescription.left = lineWrap(poleDescription.left);
		poleDescription.right = lineWrap(poleDescription.right);
		poleDescriptions.put(poleDescription.getElementId(), poleDescription);
	}
	
	/**
	 * Inserts a '\n' character, if the string
	 * is longer than WRAP_LENGTH characters (approx.)
	 * 
	 * @param s
	 * @return
	 */
	private String lineWrap(String s) {
		// Returns null unchanged. A string that already contains a line break is returned as it
		// is, without trimming.
		if(s == null) return null;
		if(s.contains("\n")) return s;
		StringBuffer sb = new StringBuffer();
		int p=0;
		// Only strings longer than WRAP_LENGTH after trimming are split; shorter ones come back
		// trimmed.
		s = s.trim();
		if(s.length() > WRAP_LENGTH) {
			while(p != -1 && s.length() > WRAP_LENGTH) {
				// The break point is the last space at or before index 30. Example: "The quick
				// brown fox jumps over the lazy dog again" (49 chars) breaks at the space at index
				// 30, giving "The quick brown fox jumps over\nthe lazy dog again".
				p = s.lastIndexOf(' ', WRAP_LENGTH);
				// If the first 30 characters contain no space, the string breaks at the first
				// space after them, so a long first word stays whole on its own line.
				if(p == -1)
					p = s.indexOf(' ');
				if(p >= 0) {
					String left = s.substring(0, p);
					sb.append(left.trim() + "\n");
					s = s.substring(p);
					s = s.trim();
					}
				else {
					// With no space left, the rest is kept unbroken; since p is -1, the loop ends
					// after this step.
					sb.append(s);
					s = "";
				}
			};
		}
		sb.append(s);
		return sb.toString();
	}

	/**
	 * Line length target for pole texts; lines can exceed it when a single word is longer.
	 */
	private static final int WRAP_LENGTH = 30;
	
	/**
	 * Sollte bei den konkreten Renderern überprüft werden!
	 *  
	 * @return
	 */
	public abstract boolean isPoleDescriptionSupported();
	
	/**
	 * Lese die Bezeichnungen der linken Pole der anzuzeigenden Teilteste, Items oder Knoten aus.
	 * 
	 * @return
	 */
	public Map<Double, String> getPoleDescriptionsLeft() {
		// Step -1 places the elements at 0, -1, -2 and so on, the same x positions that
		// getDataset4SpiderOpen uses. Elements without a pole description are left out, but their
		// position is still used up.
		return getPoleDescriptionsAsMap(PoleDescription.LEFT, -1);
	}

	
	/**
	 * Lese die Bezeichnungen der rechten Pole der anzuzeigenden Teilteste, Items oder Knoten aus.
	 * 
	 * @return
	 */
	public Map<Double, String> getPoleDescriptionsRight() {
		return getPoleDescriptionsAsMap(PoleDescription.RIGHT, -1);
	}
	
	/**
	 * The position advances even when an element has no description, so each map key lines up with
	 * that element's x position in the dataset.
	 */
	private Map<Double, String> getPoleDescriptionsAsMap(int poleDescriptionLeftOrRight, int step) {
		Map<Double, String> poleDescriptionMap = new HashMap<Double, String>();
		Set<ElementIdentifier> usedElementIds = getDisplayedElementIds();
		double position = 0;
		for (ElementIdentifier elementId : usedElementIds) {
			PoleDescription description = poleDescriptions.get(elementId);
			if(description != null) {
				if(poleDescriptionLeftOrRight == PoleDescription.LEFT)
					poleDescriptionMap.put(position, description.left);
				else
					poleDescriptionMap.put(position, description.right);
			}
			position += step;
		}
		return poleDescriptionMap;
	}

	/**
	 * Ermittelt die Elemente, deren Results in Basis-Data oder Statistic-Data
	 * angefragt werden.
	 * 
	 * @return
	 */
	protected Set<ElementIdentifier> getDisplayedElementIds() {
		// Only elements with a patient value at a displayed pit are returned. Elements with
		// statistics but no value are not shown. The TreeSet order sets the x position of each
		// element in all datasets and description maps.
		Set<ElementIdentifier> usedElementIds = new TreeSet<ElementIdentifier>();
		List<PitIdentifier> pitList = getDisplayedPits();
		for (PitIdentifier pit : pitList) {
			Map<ElementIdentifier, Double> elementsAtPit = basicData.get(pit);
			if(elementsAtPit != null)
				for (ElementIdentifier elementId : elementsAtPit.keySet()) {
					usedElementIds.add(elementId);
				}
		}
		return usedElementIds;
	}

	/**
	 * Das letzte Pit für einen Pit, das erste und das letzte für 2 Pits.
	 * 
	 * @return
	 */
	protected List<PitIdentifier> getDisplayedPits() {
		// The pits depend on getMaxPitsSupported: 1 gives the last pit; 2 gives the first and last
		// pits, or just one when they are equal; any other value gives all of pitList in order.
		// Example: [p1, p2, p3] with a maximum of 2 gives [p1, p3]. An empty pitList throws
		// IndexOutOfBoundsException.
		List<PitIdentifier> l = new ArrayList<PitIdentifier>();
		if(getMaxPitsSupported() == 1) {
			l.add(getLastPit());
		}
		else
		if(getMaxPitsSupported() == 2) {
			PitIdentifier first = getFirstPit();
			PitIdentifier last = getLastPit();
			l.add(first);
			if(!first.equals(last))
				l.add(last);
		}
		else {
			l.addAll(pitList);
		}
		return l;
	}

	/**
	 * The compare sample is stored even when the transform is disabled; it is then ignored.
	 */
	public void setZTransformEnabled(boolean enabled, SampleCompare compare) {
		zTransformEnabled = enabled;
		zTransformCompareSample = compare;
		
	}

	public void setEffectStrengthEnabled(boolean enabled, SampleCompare compare, boolean postMinusPre) {
		effectStrengthEnabled = enabled;
		effectStrengthCompareSample = compare;
		effectStrengthPostMinusPre = postMinusPre;
	}

	/** Macht einen Messzeitpunkt für die Darstellung nutzbar */
	public void addPit(PitIdentifier pit) {
		// Appends without sorting or checking for duplicates, so the order of calls decides which
		// pit is first and which is last.
		pitList.add(pit);
	}

	public void addAllPits(List<PitIdentifier> pitList) {
		// The given list is sorted in place, which also reorders the caller's list, such as
		// conf.pointInTime. Only this batch is sorted; pits already in pitList keep their places.
		Collections.sort(pitList);
		this.pitList.addAll(pitList);
	}

	/**
	 * pit1 und pit2 sind die Grenzwerte: beide sind miteinbezogen, wenn definiert,
	 * wenn nicht: von Anfang bis pit2 oder bis zum Ende.
	 * 
	 * @param pit1
	 * @param pit2
	 */
	public void setPitRange(PitIdentifier pit1, PitIdentifier pit2) {
		// Asks the persister for the stored pits between the two bounds for this patient's
		// selection and appends them in sorted order.
		List<PitIdentifier> pitList = persisterFactory.getEvaluationPersister(
			).retrievePitsOfRange(getConfig().patient, subtests, items, treeNodes, pit1, pit2);
		addAllPits(pitList);
		}
	
	/**
	 * pit ist das letzte Pit und wird miteinbezogen. 
	 * 
	 * @param pit
	 */
	private void setPitRangeByLastPit(PitIdentifier pit) {
		// A null lower bound requests every stored pit up to and including the given one.
		List<PitIdentifier> pitList = persisterFactory.getEvaluationPersister(
			).retrievePitsOfRange(getConfig().patient, subtests, items, treeNodes, null, pit);
		addAllPits(pitList);
		}
	
	/** Macht einen einzelnen Zeitpunkt für die Darstellung nutzbar */
	public void setPit(PitIdentifier pit) {
		// Clears the selection, so this is the only shown way to replace pits rather than add
		// them.
		pitList.clear();
		pitList.add(pit);
	}
	
	/**
	 * Die wie viele Pits der Renderer maximal benötigt und von der GUI angefragt wird.
	 * 
	 * @return
	 */
	public abstract int getMaxPitsSupported();

	/**
	 * Liefert die Anzahl der Zeitpunkte, die zum Bild bzw. Diagramm
	 * hinzugefügt wurden
	 * 
	 * @return
	 */
	public int getPitCount() {
		return pitList.size();
	}

	public void setRequestedPitCount(int pitCount) {
		// Example: a request for 999 pits on a renderer that supports 2 becomes 2.
		requestedPitCount = Math.min(pitCount, getMaxPitsSupported());
	}

	public int getRequestedPitCount() {
		return requestedPitCount;
	}

	/**
	 * Erster von zwei Zeitpunkten der Messung, wobei der letzte auch der erste
	 * sein kann.
	 * 
	 * @return
	 */
	public PitIdentifier getFirstPit() {
		// Throws instead of returning null, so callers such as getDisplayedPits fail fast when no
		// pit was selected.
		if(pitList.isEmpty())
			throw new IndexOutOfBoundsException("Kein Zeitpunkt (Pit) festgelegt.");
		return pitList.get(0);
	}
	
	/**
	 * Letzter von zwei Zeitpunkten der Messung, der auch der erste sein kann,
	 * wenn nur eine Messung vorgenommen wurde.
	 * 
	 * @return
	 */
	public PitIdentifier getLastPit() {
		if(pitList.isEmpty())
			throw new IndexOutOfBoundsException("Kein Zeitpunkt (Pit) festgelegt.");
		return pitList.get(pitList.size()-1);
	}
	

	private List<PitIdentifier> getAllPits() {
		// Returns the live list, so the persister queries receive the current selection directly.
		return pitList;
	}
	
	/** Bitte implementieren bei den konkreten renderern */
	public abstract JFreeChart getPlotOrChart();

	protected CategoryDataset getDataset4Line()
	{
		// true makes each element a series and each pit a category.
		return getCategoryDataset(true);
	}
	

	/**
	 * @param elementFirstPitLast
	 * @return
	 */
	protected CategoryDataset getCategoryDataset(boolean elementFirstPitLast) {
		// One pass per displayed pit. The row and column keys are strings, so the dataset groups
		// values by the text of the pit and of the element.
		DefaultCategoryDataset dataSet = 
				new DefaultCategoryDataset();

		List<PitIdentifier> pits = getDisplayedPits();
		int i=0;
		for (PitIdentifier pit : pits) {
			addData4Pit2CatagoryDataset(pit, dataSet, elementFirstPitLast);
			i++;
		}
		return dataSet;
	}

	/**
	 * @param pit
	 * @param dataSet
	 * @param elementFirstPitLast
	 */
	private void addData4Pit2CatagoryDataset(PitIdentifier pit,
			DefaultCategoryDataset dataSet, boolean elementFirstPitLast) {
		Set<ElementIdentifier> elementIds = getDisplayedElementIds();
		// The values may be z-transformed or turned into effect strengths, depending on the flags.
		// A pit with no data gives null for every element.
		Map<ElementIdentifier, Double> data4Pit = getTransformedData(pit);
		int x = 0;
		for (ElementIdentifier elementId : elementIds) {
			Double value = (data4Pit != null) ? data4Pit.get(elementId) : null;
			// NaN is turned into null so that the chart shows a gap; only real values go through
			// pole reversal.
			if(value == null || Double.isNaN(value))
				value = null;
			else
				value = reversePoleIfNescessary(elementId, value);
			String rowKey = elementId.toString();
			// Every displayed element gets a cell, even an empty one, so each series has the same
			// categories in the same order.
			dataSet.addValue(value,
					elementFirstPitLast ? rowKey : pit.toString(),
					elementFirstPitLast ? pit.toString() : rowKey);
			x++;
		}
	}
	
	/**
	 * @param pit
	 * @param statDataSet
	 * @param elementFirstPitLast
	 */
	private void addStatData4Pit2CatagoryDataset(PitIdentifier pit,
			DefaultStatisticalCategoryDataset statDataSet, boolean elementFirstPitLast) {
		Set<ElementIdentifier> elementIds = getDisplayedElementIds();
		// A pit with no comparison statistics adds no cells at all.
		Map<ElementIdentifier, StatData> statData4Pit = getZTransformedStatisticalData(pit);
		if(statData4Pit != null) {
			int x = 0;
			for (ElementIdentifier elementId : elementIds) {
				StatData yStatData = statData4Pit.get(elementId);
				// The sample description in the row key keeps the statistical series apart from
				// the patient series of the same element.
				String rowKey = elementId.toString()+" (" + config.getSampleCompareDescription() +")";
				if(yStatData != null) {
					Double yAvg = yStatData.avg;
					yAvg = reversePoleIfNescessary(elementId, yAvg);
					statDataSet.add((Number) yAvg, yStatData.stdDev,
							elementFirstPitLast ? rowKey : pit.toString(),
									elementFirstPitLast ? pit.toString() : rowKey);
				}
				else { // Stand-Werte (Stichprobe) nicht vorhanden
					// Missing sample values are added as NaN, so the category keeps its place in
					// the dataset.
					statDataSet.add(Double.NaN, Double.NaN,
							elementFirstPitLast ? rowKey : pit.toString(),
									elementFirstPitLast ? pit.toString() : rowKey);
				}
				x++;
			}
		}
	}

	protected XYSeriesCollection getDataset4Spider()
	{
		// The elements are spread evenly around 360 degrees using integer division. Example: 7
		// elements give 51 degrees, placed at 0, 51, …, 306. With no elements, the empty
		// collection prevents a division by zero.
		XYSeriesCollection seriesCollection = new XYSeriesCollection();

		List<PitIdentifier> pits = getDisplayedPits();
		int elementCount = getElementCount();
		if(elementCount != 0) { // Division durch 0 vermeiden
			int degreeStep = 360/elementCount;
			int i=0;
			for (PitIdentifier pit : pits) {
				XYSeries xySeries = getData4PitAsXYSeries(pit, degreeStep);
				seriesCollection.addSeries(xySeries);
				i++;
			}
		}
		return seriesCollection;
	}
	
	/**
	 * Eine Methode, die im Gegensatz zu getDataset4Spider()
	 * einen Spider ohne Offset (also geöffneter Spider) anbietet.
	 * 
	 * @return
	 */
	protected XYSeriesCollection getDataset4SpiderOpen()
	{
		// Step -1 places the elements at x = 0, -1, -2 and so on, instead of at angles, with one
		// series per displayed pit.
		XYSeriesCollection seriesCollection = new XYSeriesCollection();

		List<PitIdentifier> pits = getDisplayedPits();
		int i=0;
		for (PitIdentifier pit : pits) {
			XYSeries xySeries = getData4PitAsXYSeries(pit, -1);
			seriesCollection.addSeries(xySeries);
			i++;
		}
		return seriesCollection;
	}

	private XYSeries getData4PitAsXYSeries(PitIdentifier pit)
	{
		// Step 1 places the elements at x = 0, 1, 2 and so on.
		return getData4PitAsXYSeries(pit, 1);	
	}

	private XYSeries getData4PitAsXYSeries(PitIdentifier pit, int stepSize)
	{
		// The series key is the pit's text, so the pit labels the series in the legend.
		Set<ElementIdentifier> elementIds = getDisplayedElementIds();
		Map<ElementIdentifier, Double> data4Pit = getTransformedData(pit);
		XYSeries xyseries = new XYSeries(pit.toString());
		int x = 0;
		for (ElementIdentifier elementId : elementIds) {
			Double y = (data4Pit != null) ? data4Pit.get(elementId) : null;
			y = reversePoleIfNescessary(elementId, y);
			// A missing value gets no point, but x still advances, so later elements keep their
			// angle or position.
			if(y != null)
			xyseries.add(x, y);
			x += stepSize;
		}
		return xyseries;
	}
	
	/**
	 * @param pit
	 */
	protected SortedMap<ElementIdentifier, Double> getTransformedData(PitIdentifier pit) {
		// Without a transform, this returns basicData's own inner map, not a copy, so callers must
		// not change it. It returns null for a pit with no values.
		SortedMap<ElementIdentifier, Double> data = basicData.get(pit);
		if(data != null) {
			// Bei Z-Transform x-y(also value-avg)/stdDev
			if(isZTransformEnabled()) {
				SortedMap<ElementIdentifier, Double> zTransformedData = new TreeMap<ElementIdentifier, Double>();
				for (Entry<ElementIdentifier, Double> entry : data.entrySet()) {
					ElementIdentifier elementId = entry.getKey();
					double value = entry.getValue();
					// The z-value is (value - mean) / sd from statDataZ at the same pit. Example:
					// value 14, mean 10 and sd 2 give 2.0.
					value = zTransform(pit, elementId, value);
					zTransformedData.put(elementId, value);
				}
				data = zTransformedData;
			}
			if(isEffectStrengthEnabled()) {
				SortedMap<ElementIdentifier, Double> effStrengthTransformedData = new TreeMap<ElementIdentifier, Double>();
				for (Entry<ElementIdentifier, Double> entry : data.entrySet()) {
					ElementIdentifier elementId = entry.getKey();
					double value = entry.getValue();
					// When both transforms are on, the effect strength is computed from the
					// z-value. false means the patient's own value at the first pit is the
					// "before" value.
					value = effectStrengthTransform(elementId, value, false);
					// NaN is stored as null, so dataset builders treat it as missing.
					if(!Double.isNaN(value))
						effStrengthTransformedData.put(elementId, value);
					else
						effStrengthTransformedData.put(elementId, null);
				}
				data = effStrengthTransformedData;
			}				
		}
		return data;
	}

	/**
	 * @param pit
	 */
	private Map<ElementIdentifier, StatData> getZTransformedStatisticalData(
			PitIdentifier pit) {
		// Works on fresh maps, so the stored comparison statistics are never overwritten by the
		// transforms.
		Map<ElementIdentifier, StatData> data = statData.get(pit);
		if(data != null) {
			// Bei Z-Transform x-y(also value-avg)/stdDev
			if(isZTransformEnabled()) {
				Map<ElementIdentifier, StatData> zTransformedData =
						new HashMap<ElementIdentifier, StatData>();
				for (Entry<ElementIdentifier, StatData> entry : data.entrySet()) {
					ElementIdentifier elementId = entry.getKey();
					StatData statData = entry.getValue();
					double avg = zTransform(pit, elementId, statData.avg);
					// A deviation is scaled by the sd of the reference sample. Example: sample sd
					// 3 with a reference sd of 2 gives 1.5.
					double stdDev = zTransformStdDev(pit, elementId, statData.stdDev);
					zTransformedData.put(elementId, new StatData(avg, stdDev));
				}
				data = zTransformedData; 
				}
			if(isEffectStrengthEnabled()) {
				Map<ElementIdentifier, StatData> effectStrengthTransformedData =
						new HashMap<ElementIdentifier, StatData>();
				for (Entry<ElementIdentifier, StatData> entry : data.entrySet()) {
					ElementIdentifier elementId = entry.getKey();
					StatData statData = entry.getValue();
					// true means the sample mean at the first pit is the "before" value, not a
					// patient value.
					double avg = effectStrengthTransform(elementId, statData.avg, true);
					double stdDev = effectStrengthStdDevTransform(elementId, statData.stdDev);
					effectStrengthTransformedData.put(elementId, new StatData(avg, stdDev));
				}
				data = effectStrengthTransformedData; 
			}
		}
		return data;
	}

	public boolean isZTransformEnabled() {
		return zTransformEnabled;
	}

	public boolean isEffectStrengthEnabled() {
		return effectStrengthEnabled;
	}
	
	protected StatisticalCategoryDataset getStatisticsDataset4Line()
	{
		// true makes each element a series and each pit a category, as in getDataset4Line.
		return getStatisticalCategoryDataset(true);
		}
	
	/**
	 * @param elementFirstPitLast
	 * @return
	 */
	protected StatisticalCategoryDataset getStatisticalCategoryDataset(boolean elementFirstPitLast) {
		DefaultStatisticalCategoryDataset statDataSet = 
				new DefaultStatisticalCategoryDataset();
		List<PitIdentifier> pits = getDisplayedPits();
		int i=0;
		for (PitIdentifier pit : pits) {
			addStatData4Pit2CatagoryDataset(pit, statDataSet, elementFirstPitLast);
			i++;
		}
		return statDataSet;
	}
	
	protected void addStatisticsDataset4Spider(XYSeriesCollection seriesCollection)
	{
		// Only the statistics of the first displayed pit are added, as three series: mean + |sd|,
		// mean - |sd|, and mean.
		List<PitIdentifier> pits = getDisplayedPits();
		int elementCount = getElementCount();
		if(elementCount != 0) { // Division durch 0 vermeiden
			// The angle step is computed the same way as in getDataset4Spider, so the statistics
			// points line up with the patient points.
			int degreeStep = 360/elementCount;
			// The check uses the size of pitList; when it is not empty, getDisplayedPits also
			// returns at least one pit.
			if (getPitCount() > 0) {
				PitIdentifier pit = pits.get(0);

				addStatisticsDataset4Spider(seriesCollection, pit, degreeStep);
				}		
		}
	}

	/**
	 * @param seriesCollection
	 * @param pit
	 * @param degreeStep
	 */
	private void addStatisticsDataset4Spider(XYSeriesCollection seriesCollection, PitIdentifier pit, int degreeStep) {
		Set<ElementIdentifier> elementIds = getDisplayedElementIds();
		Map<ElementIdentifier, StatData> statData4Pit = getZTransformedStatisticalData(pit);
		XYSeries stdDevSeries1 = new XYSeries(pit.toString() + " (Vergleichsstichprobe)");
		XYSeries stdDevSeries2 = new XYSeries(pit.toString() + " (Vergleichsstichprobe)");
		XYSeries avgSeries = new XYSeries(pit.toString() + " (Mittelwert Vergleichsstichprobe)");
		int x = 0;
		for (ElementIdentifier elementId : elementIds) {
			StatData yStatData = (statData4Pit != null) ? statData4Pit.get(elementId) : null;
			if(yStatData != null) {
				Double yAvg = yStatData.avg;
				yAvg = reversePoleIfNescessary(elementId, yAvg);
				// The absolute value keeps the upper band above the mean even when a transform
				// produced a negative deviation.
				stdDevSeries1.add(x, yAvg + Math.abs(yStatData.stdDev));
				stdDevSeries2.add(x, yAvg - Math.abs(yStatData.stdDev));
				avgSeries.add(x, yAvg);
			}
			// Elements without statistics get no point, but the angle still advances.
			x += degreeStep;
		}
		seriesCollection.addSeries(stdDevSeries1);
		seriesCollection.addSeries(stdDevSeries2);
		seriesCollection.addSeries(avgSeries);
		}
	
	protected YIntervalSeriesCollection getStatisticsDataset4SpiderOpen(PitIdentifier pit, int step)
	{
		YIntervalSeriesCollection avgAndStdDevDataSet = new YIntervalSeriesCollection();
		String key;
		// With user-defined norm values the key leaves out the pit, because those norms are not
		// tied to a measurement.
		if(config.sampleCompare == SampleCompare.specialNormValues) {
			key = "Vergleichsstichprobe: " + config.getSampleCompareDescription();
			}
		else {
			key = pit + " (" + config.getSampleCompareDescription() +")"; 
			}
		YIntervalSeries avgAndStdDevSeries = new YIntervalSeries(key);

		Set<ElementIdentifier> elementIds = getDisplayedElementIds();
		Map<ElementIdentifier, StatData> statData4Pit = getZTransformedStatisticalData(pit);
		int x = 0;
		for (ElementIdentifier elementId : elementIds) {
			StatData yStatData = (statData4Pit != null) ? statData4Pit.get(elementId) : null;
			if(yStatData != null) {
				Double yAvg = yStatData.avg;
				yAvg = reversePoleIfNescessary(elementId, yAvg);
				// Each point carries the mean and the interval [mean - |sd|, mean + |sd|].
				// Example: mean 5 and sd 1.5 give 3.5 to 6.5.
				avgAndStdDevSeries.add(x, yAvg,
		    			yAvg - Math.abs(yStatData.stdDev),
		    			yAvg + Math.abs(yStatData.stdDev));
			}
			x += step;
		}
		avgAndStdDevDataSet.addSeries(avgAndStdDevSeries);
		
		return avgAndStdDevDataSet;
	}

	protected boolean isManualAxisSettingsEnabled() {
		// The following getters return the axis settings straight from the configuration; their
		// values come from there, not from the data.
		return config.manualAxisSettings;
	}
	
	/**
	 * Should be smaller or equal getUpperBound4Axis()
	 */
	protected Double getLowerBound4Axis() {
		return config.axisMinimum;
	}
	
	/**
	 * Should be bigger or equal getLowerBound4Axis()
	 */
	protected Double getUpperBound4Axis() {
		return config.axisMaximum;
	}
	
	/**
	 * The step size of the z-axis for linear and the radius-axis for circle
	 * 
	 * @return
	 */
	protected Double getStepSize4Axis() {
		return config.axisStepSize;
	}

	private Double getBound4Axis(boolean min) {
		// These start values are returned unchanged when no displayed element adds a bound.
		double minValue = 999999999.0;
		double maxValue = -999999999.0;
		// Both transforms use a fixed range of -2 to 2, whatever the data.
		if(isZTransformEnabled()) {
			//FIXME: ideal ist abhängig von dem minimum/maximum unter den unselektierten Pits
			minValue = -2;
			maxValue = 2;
		}
		else
		if(isEffectStrengthEnabled()) {
			minValue = -2;
			maxValue = 2;
		}
		else {
			// With pole descriptions, the range is the union of the minimum and maximum values in
			// the descriptions.
			if(isPoleDescriptionSupported()) {
				Set<ElementIdentifier> elementIds = getDisplayedElementIds();
				for (ElementIdentifier elementId : elementIds) {
					PoleDescription pd = poleDescriptions.get(elementId);
					minValue = Math.min(minValue, pd.minValue);
					maxValue = Math.max(maxValue, pd.maxValue);
				}
			}
			else { // Keine Polbeschreibung vorhanden
				Set<ElementIdentifier> elementIds = getDisplayedElementIds();
				for (ElementIdentifier elementId : elementIds) {
					// Items and tree nodes take their range from the answer scale points. A tree
					// node is first resolved to its item through the tree node persister.
					if(elementId.isItem() || elementId.isTreeNode()) {
						long itemNo; 
						if(elementId.isItem()) {
							itemNo = elementId.getItemOrTreeNodeOrSubtestNo();
							}
						else {
							long treeNodeNo = elementId.getItemOrTreeNodeOrSubtestNo();
							TreeNode treeNode = persisterFactory.getTreeNodePersister(
									).retrieveByNumber(elementId.getTestId(), treeNodeNo);
							itemNo = treeNode.dbItemNo;
							}
						Item item = persisterFactory.getItem(elementId.getTestId(), itemNo);
						List<AnswerScalePoint> asp = persisterFactory.getAnswerScalePoints(item);
						for (AnswerScalePoint point : asp) {
							minValue = Math.min(minValue, point.dbScaleValue);
							maxValue = Math.max(maxValue, point.dbScaleValue);
						}
					}
					else
					if(elementId.isSubtest()){ // Teilteste
						// Subtests take their range from the subtest persister as {min, max}.
						// Example: items scored 1 to 5 together with a subtest of 0 to 20 give the
						// range 0 to 20.
						long subtestNo = elementId.getItemOrTreeNodeOrSubtestNo();
						Subtest subtest = persisterFactory.getSubtest(elementId.getTestId(), subtestNo);
						double[] minMax = persisterFactory.getSubtestPersister().getMinMaxValueOfSubtest(subtest);
						minValue = Math.min(minValue, minMax[0]);
						maxValue = Math.max(maxValue, minMax[1]);
					}
				}
			}
		}
		
		return min ? minValue : maxValue;
	}

	private Double reversePoleIfNescessary( ElementIdentifier elementId, Double y) {
		// Does nothing unless the renderer supports pole descriptions; then it looks up the
		// element's pole description.
		if(isPoleDescriptionSupported()) {
			PoleDescription pd = poleDescriptions.get(elementId);
			if(pd.poleReversed) {
				double minValue, maxValue;
				// Under the z-transform the range -1 to +1 is used, so reversing just flips the
				// sign. Example: 1.2 becomes -1.2.
				if(isZTransformEnabled()) {
					minValue = -1;
					maxValue = +1;
				}
				else {
					minValue = pd.minValue;
					maxValue = pd.maxValue;
				}
				// Mirrors the value inside the range. Example: on a 1 to 5 scale, 2 becomes 1 + 5
				// - 2 = 4.
				y =  minValue + maxValue - y;
			}
		}
		return y;
	}
	
	protected DataTable getDataTable() {
		// The rows run through the displayed pits, then through the elements in sorted order.
		DataTable dt = new DataTable();
		
		// With a single pit, the pit column is left out, both in the header and in each row.
		boolean singlePit = (getRequestedPitCount() == 1);
		if(!singlePit) dt.addHeaderTitles("Messzeitpunkt");
		dt.addHeaderTitles("Skala/Item", "Wert", "Durchschnitt", "Standardabweichung");
		
		// The values already carry the active transforms, and the pits that are not displayed are
		// removed.
		Map<PitIdentifier, SortedMap<ElementIdentifier, Double>> dataSet =getData4ValueTable();
		List<PitIdentifier> pits = getDisplayedPits(); 
		for (PitIdentifier pit : pits) {
			SortedMap<ElementIdentifier, Double> elementsAndValues = dataSet.get(pit);
			if(elementsAndValues != null) {
				for(Entry<ElementIdentifier, Double> element : elementsAndValues.entrySet()) {
					// The statistics come from the comparison sample with the same transforms
					// applied, so the columns can be compared with each other.
					StatData stat = getStatData(pit, element.getKey());
					
					if(!singlePit) dt.add(pit.toString());
					dt.add(element.getKey().toHTMLTableString()+" ("+getTestShortLabel(
							element.getKey().getTestId()) + ")");
					Double value = element.getValue(); 
					dt.add(getDisplayValue(value));
					// The table counts as having data as soon as one finite value appears;
					// writeHTMLTable checks this before writing anything.
					if(!(value == null || value.isNaN() || value.isInfinite()))
						dt.setValueAvailable(true);
					if(stat == null)
						dt.add("");
					else
						dt.add(getDisplayValue(stat.avg));
					if(stat == null)
						dt.add("");
					else
						dt.add(getDisplayValue(stat.stdDev));
					dt.newRow();
				}
			}
		}

		return dt;
	}
	
	protected void writeHTMLTable()
	{
		// Several renderers may share the writer, so the whole fragment is written under a lock on
		// it.
		if(html != null)
		synchronized (html) {
			boolean singlePit = (getRequestedPitCount() == 1);
			DataTable dt = getDataTable();
			if(dt.isValueAvailable()) {
				// Only the file name is written, without the directory, so the HTML must be read
				// from the same directory as the PNG.
				html.println("<img src='" + new File(picName).getName() +"'>");
				// The image can appear without the table when showValueTable is off.
				if(this.config.showValueTable) {
					html.println("<br>");
					html.println(dt.asHtmlTable());
					html.println("<br><br>");
				}
			}
		}
	}

	/**
	 * A one-entry cache for getTestShortLabel. The start value -1 makes the first call always
	 * query the persister.
	 */
	private long lastTestId = -1;
	private String shortLabel;

	private String getTestShortLabel(long testId) {
		// Consecutive rows from the same test reuse the label; a different test id triggers one
		// lookup and replaces the cached label.
		if(testId != lastTestId) {
			shortLabel = persisterFactory.retrieveTest(testId).dbTestShortLabel;
			lastTestId = testId;
		}
		return shortLabel;
	}
	
	/**
	 * Shared by all instances. It writes two decimals with the default locale's separator, so
	 * 3.14159 becomes 3.14 or 3,14.
	 */
	static final DecimalFormat df = new DecimalFormat("###0.00");
	
	private String getDisplayValue(Double value) {
		String displayValue;
		// Missing, NaN and infinite values show a message; each active transform adds a hint about
		// what to check.
		if(value == null || value.isNaN() || value.isInfinite()) {
			displayValue = "konnte nicht berechnet werden";
			if(isZTransformEnabled())
				displayValue += " (Vergleichsstichprobe f\u00fcr Tranformation pr\u00fcfen)";
			if(isEffectStrengthEnabled())
				displayValue += " (Prä-Wert und/oder Vergleichsstichprobe f\u00fcr Berechnung der Effektstärke pr\u00fcfen)";
		}
		else
			displayValue = df.format(value);
		return displayValue;
	}
	
	private StatData getStatData(PitIdentifier pit,
			ElementIdentifier elementId) {
		// Returns null when the pit or element has no comparison statistics; the table then shows
		// empty cells.
		Map<ElementIdentifier, StatData> statData4Pit = statData.get(pit);
		if(statData4Pit == null) return null;
		StatData data = statData4Pit.get(elementId);
		if(data != null) {
			// The transforms are applied in the same order as in getZTransformedStatisticalData.
			if(isZTransformEnabled()) {
					double avg = zTransform(pit, elementId, data.avg);
					double stdDev = zTransformStdDev(pit, elementId, data.stdDev);
					data = new StatData(avg, stdDev);
				}
			if(isEffectStrengthEnabled()) {
				double avg = effectStrengthTransform(elementId, data.avg, true);
				double stdDev = effectStrengthStdDevTransform(elementId, data.stdDev);
				data = new StatData(avg, stdDev);
			}
		}
		return data;
	}

	private Map<PitIdentifier, SortedMap<ElementIdentifier, Double>> getData4ValueTable() {
		// The outer map is copied so that pits can be removed without touching basicData; the
		// inner maps are still shared.
		Map<PitIdentifier, SortedMap<ElementIdentifier, Double>> data =
				new HashMap<PitIdentifier, SortedMap<ElementIdentifier, Double>>(basicData);
		Set<PitIdentifier> allPits = new HashSet<PitIdentifier>(data.keySet());
		List<PitIdentifier> pits = getDisplayedPits();
		// Removes the pits that are loaded but not displayed, such as the first pits loaded only
		// for effect strength.
		allPits.removeAll(pits);
		if(!allPits.isEmpty()) {
			for (PitIdentifier pit : allPits) {
				data.remove(pit);
			}
		}
		
		// With a transform, the map is rebuilt from getTransformedData for each displayed pit. A
		// displayed pit without data maps to null, and getDataTable skips it.
		if(isZTransformEnabled() || isEffectStrengthEnabled()) {
			data = new HashMap<PitIdentifier, SortedMap<ElementIdentifier,Double>>();
			for (PitIdentifier pit : pits) {
				//TODO effiziente Methode, wenn nur ZTrafo, nicht effectStrength
				data.put(pit, getTransformedData(pit));
				}
			return data;
		}
		return data;
	}

	protected void writeChartToFile(JFreeChart chart)
	{
		// Without a picture name no file is written, but the HTML and eval data steps still run.
		if(picName != null) {
		    try {
		    	File picFile = new File(picName);
		    	// The PNG is marked for deletion when the JVM exits, so it lasts only as long as
		    	// the running program.
		    	picFile.deleteOnExit();
				OutputStream out = new FileOutputStream(picFile);
			    // The size comes from the configuration, through the overridable getWidth and
			    // getHeight.
			    int w = getWidth();
			    int h = getHeight();
			    // An IOException from opening or writing the file is caught here, so
			    // buildAndWriteChart still returns true.
			    ChartUtilities.writeChartAsPNG(out, chart, w, h);
			    out.close();
			    out.flush();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Liest die GraphicsData in graphEvalData ein und übergibt das Chart an
	 * GraphicsEvalData
	 */
	private void fillGraphEvalData(JFreeChart chart) {
		if(graphEvalData != null) {
			long elementNo;
			// The key is the subtest number when exactly one subtest was selected, otherwise the
			// item number when exactly one item was selected, otherwise 0. Example: one subtest
			// and three items give the subtest's number.
			if(subtests != null && subtests.size() == 1)
				elementNo = subtests.get(0).dbSubtestNo;
			else
			if(items != null && items.size() == 1)
				elementNo = items.get(0).dbItemNo;
			else
				elementNo = 0;
			// The chart and the table are stored under the same key.
			graphEvalData.addChart(elementNo, chart);
			graphEvalData.addDataTable(elementNo, getDataTable());
		}
	}
	
	/**
	 * Both the PNG size and any overriding subclass use these values.
	 */
	public int getHeight() {
		return config.graphicsHeight;
	}
	
	public int getWidth() {
		return config.graphicsWidth;
	}

	/**
	 * Returns (post - pre) / sd or (pre - post) / sd, where sd is the sample standard deviation at
	 * the test's first pit. Example: post 18, pre 12 and sd 4 give 1.5, or -1.5 in the other
	 * direction.
	 */
	private double effectStrengthTransform(ElementIdentifier elementId,
			double valuePost, boolean useAvgAsPreValue) {
		// "Vorher" von Konstrukt ermitteln: "NormPersonen", "alle Pers." oder "mit fallspezifischer Vor-Diagnose"
		PitIdentifier pitPre = effDataPit.get(elementId.getTestId());
		// If any link in the chain is missing (first pit, statistics map or element statistics),
		// the result is NaN.
		if(pitPre != null) {
			Map<ElementIdentifier, StatData> dataMapPre =
					statDataEff.get(pitPre);
			if(dataMapPre != null) {
				StatData statPre = dataMapPre.get(elementId);
				if(statPre != null) {
					double valuePre;
					// Statistical series compare the sample mean at the first pit with the current
					// value. Patient series instead use the patient's own basic value at the first
					// pit, which was loaded in the effect strength block of buildAndWriteChart.
					if(useAvgAsPreValue)
						valuePre = statPre.avg;
					else {
						Map<ElementIdentifier, Double> element2ValueMap = basicData.get(pitPre);
						if(element2ValueMap != null && elementId != null) {
							// A missing patient value makes get return null, and unboxing it then
							// throws; the catch turns that case into NaN.
							try {
								valuePre = element2ValueMap.get(elementId);
								}
							catch(NullPointerException ex) {
								valuePre = Double.NaN;
								}
							}
						else
							valuePre = Double.NaN;
						}
					// A NaN "before" value gives a NaN result through ordinary floating-point
					// arithmetic.
					if(isEffectStrengthPostMinusPre())
						valuePost = ( valuePost - valuePre ) / statPre.stdDev;
					else
						valuePost = ( valuePre - valuePost ) / statPre.stdDev;
					}
				else // Wenn zu Pre-Wert keine Statistik gefunden wurde
					valuePost = Double.NaN;
			}
			else // Wenn zu Pre-Wert keine statistischen Eingangsdaten ermittelt wurden
				valuePost = Double.NaN;
		}
		else // Wenn kein Pre-Wert vorhanden
			valuePost = Double.NaN;
		return valuePost;
	}

	
	/**
	 * @return the effectStrengthPostMinusPre
	 */
	private boolean isEffectStrengthPostMinusPre() {
		return effectStrengthPostMinusPre;
	}

	/**
	 * Scales a deviation by the sample sd at the first pit. Example: 3 with a reference sd of 2
	 * gives 1.5; any missing link gives NaN.
	 */
	private double effectStrengthStdDevTransform(ElementIdentifier elementId, double stdDev) {
		// "Vorher" von Konstrukt ermitteln: "NormPersonen", "alle Pers." oder "mit fallspezifischer Vor-Diagnose"
		PitIdentifier pitPre = effDataPit.get(elementId.getTestId());
		if(pitPre != null) {
			Map<ElementIdentifier, StatData> dataMapPre =
					statDataEff.get(pitPre);
			if(dataMapPre != null) {
				StatData stat = dataMapPre.get(elementId);
				if(stat != null)
					stdDev = stdDev / stat.stdDev;
				else // Wenn zu Pre-Wert keine Statistik gefunden wurde
					stdDev = Double.NaN;
			}
			else // Wenn zu Pre-Wert keine statistischen Eingangsdaten ermittelt wurden
				stdDev = Double.NaN;
		}
		else // Wenn kein Pre-Wert vorhanden
			stdDev = Double.NaN;
		return stdDev;
	}

	/**
	 * Reads the z-transform statistics of the same pit as the value, so the z-transform statistics
	 * must have been fetched for every displayed pit.
	 */
	private double zTransform(PitIdentifier pit,
			ElementIdentifier elementId, double value) {
		// Only call this after the z-transform statistics have been fetched for the same pits as
		// the basic data; a pit with no statistics row at all yields NaN.
		Map<ElementIdentifier, StatData> statZ4Pit = statDataZ.get(pit);
		StatData stat = (statZ4Pit != null) ? statZ4Pit.get(elementId) : null;
		// A reference sd of 0 gives an infinite value or NaN under IEEE arithmetic;
		// getDisplayValue then shows the "could not be calculated" message.
		if(stat != null)
			value = ( value - stat.avg ) / stat.stdDev;
		else
			value = Double.NaN;
		return value;
	}
	
	/**
	 * Deviations are divided by the reference sd, without subtracting the mean. Example: 4 with a
	 * reference sd of 2 gives 2.0.
	 */
	private double zTransformStdDev(PitIdentifier pit,
			ElementIdentifier elementId, double stdDev) {
		Map<ElementIdentifier, StatData> statZ4Pit = statDataZ.get(pit);
		StatData stat = (statZ4Pit != null) ? statZ4Pit.get(elementId) : null;
		if(stat != null)
			stdDev = stdDev / stat.stdDev;
		else
			stdDev = Double.NaN;
		return stdDev;
	}

	/**
	 * The element set is rebuilt on each call, so the count always matches the current displayed
	 * pits and values.
	 */
	public int getElementCount() {
		return getDisplayedElementIds().size();
	}

	
	
	/**
	 * Bitte implementieren bei den konkreten renderern.
	 */
	public abstract void fillTheData(JFreeChart chart);

}
