/*
 * Builds a vertical category line chart of element values across pits, optionally overlaid with
 * mean and standard deviation. getPlotOrChart configures the axes and renderers, then calls
 * fillTheData. fillTheData puts the value dataset in slot 0 and, with statistics on, the
 * statistics dataset in slot 1, matching the statistical renderer placed at index 1.
 */
package draratec.graphics.renderer;

import draratec.config.GraphicsConfigDetails;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StatisticalLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChartRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Verlaufskurve";
	};

	@Override
	public int getMaxPitsSupported() {
		// No limit is placed on the number of pits.
		return Integer.MAX_VALUE;
	}

	@Override
	public JFreeChart getPlotOrChart() {
		String testName = getTestName();
		GraphicsConfigDetails conf = getConfig();

		// The chart is created without a dataset or axis labels. An empty dataset is set next, and
		// fillTheData later replaces it.
		JFreeChart chart = ChartFactory.createLineChart(testName,
				null ,
				null ,
				null,
				PlotOrientation.VERTICAL,
				true,
				true,
				true
				);
		CategoryPlot plot = chart.getCategoryPlot();
		
		DefaultCategoryDataset catDataSet = new DefaultCategoryDataset();
		plot.setDataset(0, catDataSet);
		
		CategoryAxis domainAxis = plot.getDomainAxis();
		// Category labels are tilted 45 degrees so that long names fit under the axis.
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		domainAxis.setTickLabelFont(domainAxis.getTickLabelFont()
				.deriveFont(conf.valuesXFontSize));
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		if( isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound( getLowerBound4Axis());
			rangeAxis.setUpperBound( getUpperBound4Axis());
			rangeAxis.setTickUnit(new NumberTickUnit( getStepSize4Axis()));
		}
		rangeAxis.setTickLabelFont(rangeAxis.getTickLabelFont()
				.deriveFont(conf.valuesYOrPolesFontSize));

		// Renderer 1 is added only when statistics are on, pairing with the dataset that
		// fillTheData puts in slot 1.
		if( isStatisticsEnabled()) {
			plot.setRenderer(1, new StatisticalLineAndShapeRenderer());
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
		CategoryPlot plot = chart.getCategoryPlot();

		CategoryDataset seriesCollection = null;
		seriesCollection = getDataset4Line();

		plot.setDataset( seriesCollection);

		String chartTitle = chart.getTitle().getText();

		if( isStatisticsEnabled()) {
			CategoryDataset avgAndStdDevDataSet = getStatisticsDataset4Line();
			plot.setDataset( 1, avgAndStdDevDataSet);
		}

		chart.setTitle(chartTitle);

		// With exactly one element, its identifiers are shown as a subtitle in the configured
		// subtitle font size.
		if( getElementCount() == 1) {
			TextTitle subTitle = new TextTitle(
					getDisplayedElementIds().toString(),
					JFreeChart.DEFAULT_TITLE_FONT
						.deriveFont(getConfig().subtitleFontSize));
			chart.addSubtitle( subTitle);
		}
		// Listeners are notified so the chart redraws with the new datasets and subtitle.
		chart.fireChartChanged();
	}

}
