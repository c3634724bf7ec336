/*
 * Builds a horizontal bipolar profile chart on one XYPlot that has three domain axes and one value
 * axis, then fills it through fillTheData. The left axis shows the left pole descriptions, a
 * second axis on the right shows the right pole descriptions, and a third axis on the left shows
 * the element descriptions. fillTheData attaches the same series collection to datasets 0 to 2 and
 * maps datasets 1 and 2 to axes 1 and 2. When statistics are enabled, it also puts an interval
 * dataset at index 3, which the blue band or error-bar renderer draws. The chart height grows with
 * the number of elements.
 */
package draratec.graphics.renderer;

import java.awt.BasicStroke;
import java.awt.Color;

import draratec.graphics.renderer.freechartext.SymbolAxis2;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.XYSeriesLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * Bipolare Darstellung
 */
public class BipolarChartRenderer extends MyChartRenderer {

	/**
	 * Fixed upper limit on the number of pits that this chart type accepts.
	 */
	@Override
	public int getMaxPitsSupported() {
		return 999;
	}

	@Override
	public boolean isPoleDescriptionSupported() {
		return true;
	}

	public static String getChartName() {
		return "Bipolare Darstellung";
	}

	/**
	 * Sets up the axes and renderers first and fills the data only at the end, so the renderer
	 * slots 0 to 3 already exist when fillTheData sets datasets at the same indices.
	 */
	@Override
	public JFreeChart getPlotOrChart() {
		String chartTitle = getTestName();
		getConfig();

		// create a plot
		XYPlot plot = new XYPlot();

		// left horizontal axis:
		plot.setOrientation(PlotOrientation.HORIZONTAL);
		// Domain axis 0 labels each position with its left pole description.
		SymbolAxis2 axis = new SymbolAxis2("", getPoleDescriptionsLeft());
		axis.setAxisLineVisible(true);
		axis.setTickMarksVisible(false);
		axis.setTickLabelInsets(new RectangleInsets(0, 5, 0, 10));
		axis.setTickLabelFont(axis.getTickLabelFont().deriveFont(getConfig().valuesYOrPolesFontSize));

		plot.setDomainAxis(axis);

		// right horizontal axis:
		SymbolAxis2 axis2 = new SymbolAxis2("", getPoleDescriptionsRight());
		axis2.setAxisLineVisible(false);
		axis2.setTickMarksVisible(false);
		axis2.setTickLabelInsets(new RectangleInsets(0, 5, 0, 10));
		axis2.setTickLabelFont(axis2.getTickLabelFont().deriveFont(getConfig().valuesYOrPolesFontSize));

		// In horizontal orientation, TOP_OR_RIGHT places this second pole axis on the right edge,
		// opposite the left poles.
		plot.setDomainAxis(1, axis2);
		plot.setDomainAxisLocation(1, AxisLocation.TOP_OR_RIGHT);

		// elements axis:
		double startOffset = 0;
		SymbolAxis2 axis3 = new SymbolAxis2("", getElementDescriptions(-1));
		axis3.setAxisLineVisible(false);
		axis3.setTickMarksVisible(false);
		axis3.setTickLabelInsets(new RectangleInsets(startOffset, 0, 0, 0));
		axis3.setTickLabelFont(axis3.getTickLabelFont().deriveFont(getConfig().categoryBipolarFontSize));

		// Index 2 uses BOTTOM_OR_LEFT, so the element names share the left side with axis 0.
		plot.setDomainAxis(2, axis3);
		plot.setDomainAxisLocation(2, AxisLocation.BOTTOM_OR_LEFT);

		// rating scale (y value) axis:

		NumberAxis range = new NumberAxis(
				(isEffectStrengthEnabled() || isZTransformEnabled() ? "" : "Roh-") +
				"Wert");
		// Manual settings fix both bounds and the tick step; otherwise the axis keeps its
		// automatic range.
		if (isManualAxisSettingsEnabled()) {
			range.setLowerBound(getLowerBound4Axis());
			range.setUpperBound(getUpperBound4Axis());
			range.setTickUnit(new NumberTickUnit(getStepSize4Axis()));
		}
		range.setTickLabelFont(range.getTickLabelFont().deriveFont(getConfig().valuesXFontSize));
		range.setLabelFont(range.getLabelFont().deriveFont(getConfig().labelXFontSize));
		plot.setRangeAxis(range);

		plot.setDomainGridlinesVisible(true);

		// renderers for datasets:
		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer();

		// renderer3 serves datasets 1 and 2; it hides lines and shapes and gives empty legend
		// labels, so those copies of the data draw nothing and add no visible legend text.
		XYLineAndShapeRenderer renderer3 = new XYLineAndShapeRenderer();		

		XYItemRenderer renderer4;
		// Several elements give a connected band filled light blue; a single element gives one
		// point, which XYErrorRenderer shows as an error bar instead.
		if (getElementCount() > 1) {
			renderer4 = new DeviationRenderer(true, false);
			((DeviationRenderer) renderer4).setSeriesFillPaint(0, new Color(200, 200, 255));
		} else {
			renderer4 = new XYErrorRenderer();			
		}
		renderer4.setSeriesPaint(0, Color.BLUE);
		renderer4.setBaseOutlineStroke(new BasicStroke(1));
		renderer4.setBaseStroke(new BasicStroke(1));

		renderer3.setLegendItemLabelGenerator(new XYSeriesLabelGenerator() {
			public String generateLabel(XYDataset dataset, int series) {
				return "";
			}
			
		});
		
		renderer3.setLinesVisible(false);
		renderer3.setShapesVisible(false);


		// Renderer indices match the dataset indices used in fillTheData; index 0 is the one that
		// actually draws the series.
		plot.setRenderer(renderer1);
		plot.setRenderer(1, renderer3);
		plot.setRenderer(2, renderer3);
		plot.setRenderer(3, renderer4);

		// create the chart
		JFreeChart chart = new JFreeChart(chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, true);

		// fill data:
		fillTheData(chart);

		return chart;
	}

	@Override
	public void fillTheData(JFreeChart chart) {
		XYPlot plot = ((XYPlot) chart.getPlot());

		XYSeriesCollection seriesCollection = getDataset4SpiderOpen();
		plot.setDataset(seriesCollection);
		plot.setDataset(1, seriesCollection);
		plot.setDataset(2, seriesCollection);
		// Mapping the duplicate datasets to axes 1 and 2 gives those axes the same range as axis
		// 0, so the pole and element labels line up with the plotted points.
		plot.mapDatasetToDomainAxis(1, 1);
		plot.mapDatasetToDomainAxis(2, 2);

		String chartTitle = chart.getTitle().getText();
		if (isStatisticsEnabled()) {
			// The mean and deviation intervals come from the first pit only and go to index 3,
			// drawn by renderer4.
			YIntervalSeriesCollection avgAndStdDevDataSet = getStatisticsDataset4SpiderOpen(getFirstPit(), -1);

			plot.setDataset(3, avgAndStdDevDataSet);
		}
		chart.setTitle(chartTitle);
	}
	
	/**
	 * Example: with graphicsLineHeight 20 and 10 elements, the height is 200 + 10 * 20 = 400.
	 */
	@Override
	public int getHeight() {
		return 200 + getElementCount() * getConfig().graphicsLineHeight;
	}
}
