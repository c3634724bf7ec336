/*
 * Builds a vertical category line chart through ChartFactory and then fills it from the base class
 * datasets. getPlotOrChart sets the label angle, the fonts and the optional manual axis bounds.
 * When statistics are enabled, it adds a statistical renderer at index 1, applies the shared
 * default configuration and then calls fillTheData. fillTheData puts the line dataset at index 0
 * and the statistics dataset at index 1. With exactly one element, it adds a subtitle naming that
 * element.
 */
package draratec.graphics.renderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StatisticalLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChartRenderer extends MyChartRenderer {

	@Override
	public int getMaxPitsSupported() {
		// Integer.MAX_VALUE puts no practical limit on how many pits can be shown.
		return Integer.MAX_VALUE;
	}
	
	/**
	 * @return the name of this output type.
	 */
	public static String getChartName() {
		return "Verlaufskurve";
	}
	
	public LineChartRenderer() {
		
	}

	@Override
	public JFreeChart getPlotOrChart() {
		String chartTitle = getTestName();
		getConfig();

		JFreeChart chart;
		chart = ChartFactory.createLineChart(chartTitle, null, null, null,
				PlotOrientation.VERTICAL, true, true, true);

		CategoryPlot plot = chart.getCategoryPlot();
		// This empty placeholder is replaced by the real line dataset in fillTheData.
		DefaultCategoryDataset catDataSet = new DefaultCategoryDataset();
		plot.setDataset(0, catDataSet);

		CategoryAxis domainAxis = plot.getDomainAxis();
		// Labels rotated by 45 degrees keep long category names from overlapping.
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		domainAxis.setTickLabelFont(domainAxis.getTickLabelFont().deriveFont(getConfig().valuesXFontSize));

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Bounds and tick step are forced only in manual mode; otherwise the axis scales
		// automatically.
		if (isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound(getLowerBound4Axis());
			rangeAxis.setUpperBound(getUpperBound4Axis());
			rangeAxis.setTickUnit(new NumberTickUnit(getStepSize4Axis()));
		}
		rangeAxis.setTickLabelFont(rangeAxis.getTickLabelFont().deriveFont(getConfig().valuesYOrPolesFontSize));

		LineAndShapeRenderer renderer3;
		if (isStatisticsEnabled()) {
			// The statistical renderer sits at index 1, matching the statistics dataset that
			// fillTheData places at index 1.
			renderer3 = new StatisticalLineAndShapeRenderer();			
			plot.setRenderer(1, renderer3);		
		}

		plotAndRendererDefaultConfig(chart);

		fillTheData(chart);

		return chart;
	}

	@Override
	public boolean isPoleDescriptionSupported() {
		return false;
	}

	@Override
	public void fillTheData(JFreeChart chart) {
		CategoryPlot plot = (CategoryPlot) chart.getPlot();

		CategoryDataset seriesCollection = getDataset4Line();
		plot.setDataset(seriesCollection);

		String chartTitle = chart.getTitle().getText();
		if (isStatisticsEnabled()) {
			CategoryDataset avgAndStdDevDataSet = getStatisticsDataset4Line();

			plot.setDataset(1, avgAndStdDevDataSet);
		}
		chart.setTitle(chartTitle);
		// A lone element has no other series to tell it apart, so its identifier is shown as a
		// subtitle.
		if (getElementCount() == 1) {
			chart.addSubtitle(new TextTitle(getDisplayedElementIds().toString(), JFreeChart.DEFAULT_TITLE_FONT.deriveFont(getConfig().subtitleFontSize)));
		}
		// Notifies chart listeners once all datasets and titles have been replaced.
		chart.fireChartChanged();
	}
	
	
}
