/*
 * Builds a horizontal XY chart that plots each element's value between two pole labels. The left
 * and right pole texts sit on two symbol axes, and the element names sit on a third.
 * getPlotOrChart sets up the axes and renderers and then calls fillTheData. fillTheData binds one
 * series collection to three dataset slots, so every domain axis is driven by the same points, and
 * adds an optional statistics dataset. Renderer and dataset indices must match: slot 0 draws the
 * values, slots 1 and 2 draw nothing, and slot 3 draws mean and deviation.
 */
package draratec.graphics.renderer;

import java.awt.BasicStroke;
import java.awt.Color;

import draratec.config.GraphicsConfigDetails;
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

public class BipolarChartRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Bipolare Darstellung";
	};


	@Override
	public JFreeChart getPlotOrChart() {
		String testName = getTestName();
		GraphicsConfigDetails conf = getConfig();

		XYPlot plot = new XYPlot();
		plot.setOrientation(PlotOrientation.HORIZONTAL);

		// Domain axis 0 keeps its default location, which in horizontal orientation puts the left
		// pole texts on the left edge of the plot.
		SymbolAxis2 leftPoleDescriptionAxis = new SymbolAxis2(
				"", getPoleDescriptionsLeft());
		leftPoleDescriptionAxis.setAxisLineVisible( true);
		leftPoleDescriptionAxis.setTickMarksVisible( false);
		leftPoleDescriptionAxis.setTickLabelInsets(
				new RectangleInsets(0, 5, 0, 10));
		leftPoleDescriptionAxis.setTickLabelFont(
				leftPoleDescriptionAxis.getTickLabelFont()
				.deriveFont(getConfig().valuesYOrPolesFontSize));
		plot.setDomainAxis(leftPoleDescriptionAxis);

		SymbolAxis2 rightPoleDescriptionAxis = new SymbolAxis2(
				"", getPoleDescriptionsRight());
		rightPoleDescriptionAxis.setAxisLineVisible( false);
		rightPoleDescriptionAxis.setTickMarksVisible( false);
		rightPoleDescriptionAxis.setTickLabelInsets( 
				new RectangleInsets(0, 5, 0, 10));
		rightPoleDescriptionAxis.setTickLabelFont(
				rightPoleDescriptionAxis.getTickLabelFont()
				.deriveFont(getConfig().valuesYOrPolesFontSize));
		// With horizontal orientation the domain axes run vertically, so TOP_OR_RIGHT places the
		// right pole texts on the right edge, opposite axis 0.
		plot.setDomainAxis(1, rightPoleDescriptionAxis);
		plot.setDomainAxisLocation(1, AxisLocation.TOP_OR_RIGHT);

		// The -1 is passed to getElementDescriptions as it stands. This axis also sits on the
		// left, and its zero insets keep it close to the pole labels.
		SymbolAxis2 elementDescriptionAxis = new SymbolAxis2(
				"", getElementDescriptions( -1));
		elementDescriptionAxis.setAxisLineVisible( false);
		elementDescriptionAxis.setTickMarksVisible( false);
		elementDescriptionAxis.setTickLabelInsets( 
				new RectangleInsets(0, 0, 0, 0));
		elementDescriptionAxis.setTickLabelFont(
				elementDescriptionAxis.getTickLabelFont()
				.deriveFont(getConfig().categoryBipolarFontSize));
		plot.setDomainAxis( 2, elementDescriptionAxis);
		plot.setDomainAxisLocation( 2, AxisLocation.BOTTOM_OR_LEFT);
		
		
		// The label reads "Wert" when effect strength or z-transform is on and "Roh-Wert"
		// otherwise.
		NumberAxis elementValuesAxis = new NumberAxis(
				(isEffectStrengthEnabled() || isZTransformEnabled()?"":"Roh-")+"Wert");
		// Manual settings fix the value range and tick step; without them the axis ranges itself
		// from the data.
		if( isManualAxisSettingsEnabled()) {
			elementValuesAxis.setLowerBound( getLowerBound4Axis());
			elementValuesAxis.setUpperBound( getUpperBound4Axis());
			elementValuesAxis.setTickUnit(
					new NumberTickUnit( getStepSize4Axis()));
		}
		elementValuesAxis.setTickLabelFont(elementValuesAxis.getTickLabelFont()
				.deriveFont(conf.valuesXFontSize));
		elementValuesAxis.setLabelFont(elementValuesAxis.getLabelFont()
				.deriveFont(conf.labelXFontSize));
		plot.setRangeAxis(elementValuesAxis);
		
		plot.setDomainGridlinesVisible(true);

		XYLineAndShapeRenderer series0Renderer = new XYLineAndShapeRenderer();
		XYLineAndShapeRenderer series1And2Renderer = new XYLineAndShapeRenderer();

		// With more than one element the deviation is drawn as a shaded band joining the elements,
		// with lines on, shapes off and a light blue fill. A single element has nothing to join,
		// so plain error bars are used instead.
		XYItemRenderer errorRenderer;
		if( getElementCount() > 1) {
			errorRenderer = new DeviationRenderer( true, false);
			((DeviationRenderer)errorRenderer).setSeriesFillPaint( 0, 
					new Color( 200, 200, 255));
		} else {
			errorRenderer = new XYErrorRenderer();
		}
		errorRenderer.setSeriesPaint( 0, Color.BLUE);
		{
			errorRenderer.setBaseOutlineStroke(new BasicStroke(1));
			errorRenderer.setBaseStroke(new BasicStroke(1));
		}

		// Slots 1 and 2 get the same data as slot 0 only so that axes 1 and 2 can be mapped to it.
		// Hiding their lines, shapes and legend text stops the points from being drawn twice or
		// listed again in the legend.
		series1And2Renderer.setLegendItemLabelGenerator(
				new XYSeriesLabelGenerator() {
					
					public String generateLabel(XYDataset dataset, int series) {
						return "";
					}
				});
		series1And2Renderer.setLinesVisible(false);
		series1And2Renderer.setShapesVisible(false);

		plot.setRenderer(series0Renderer);
		plot.setRenderer( 1, series1And2Renderer);
		plot.setRenderer( 2, series1And2Renderer);
		plot.setRenderer( 3, errorRenderer);
		
		JFreeChart chart = new JFreeChart(testName, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		
		fillTheData(chart);
		return chart;
	}

	@Override
	public int getMaxPitsSupported() {
		return 999;
	}

	@Override
	public boolean isPoleDescriptionSupported() {
		return true;
	}

	@Override
	public void fillTheData(JFreeChart chart) {
		XYPlot plot = (XYPlot) chart.getPlot();

		XYSeriesCollection seriesCollection = null;
		seriesCollection = getDataset4SpiderOpen();
		plot.setDataset( seriesCollection);
		plot.setDataset( 1, seriesCollection);
		plot.setDataset( 2, seriesCollection);
		// Mapping slots 1 and 2 to axes 1 and 2 makes those symbol axes range over the same data
		// as axis 0, so their labels line up with the plotted rows.
		plot.mapDatasetToDomainAxis( 1, 1);
		plot.mapDatasetToDomainAxis( 2, 2);
		
		String chartTitle = chart.getTitle().getText();

		// Slot 3 is filled only when statistics are on; otherwise the error renderer at index 3
		// has no data to draw.
		if( isStatisticsEnabled()) {
			YIntervalSeriesCollection avgAndStdDevDataSet = getStatisticsDataset4SpiderOpen( getFirstPit(), -1);
			plot.setDataset( 3, avgAndStdDevDataSet);
		}
		
		chart.setTitle(chartTitle);
	}

	@Override
	public int getHeight() {
		// Height grows with the element count: 12 elements at a line height of 20 give 200 + 240 =
		// 440.
		return 200 + getElementCount() * getConfig().graphicsLineHeight;
	}
}
