/*
 * Draws up to two pits as a polar spider chart with one spoke per displayed element, plus optional
 * statistics series. getPlotOrChart sets up the axis and assigns series colours by index, then
 * calls fillTheData. fillTheData sets the dataset, places one labelled angle tick per element and,
 * with statistics on, has addStatisticsDataset4Spider add series to the same collection.
 */
package draratec.graphics.renderer;

import java.awt.Color;
import java.util.Set;

import draratec.config.GraphicsConfigDetails;
import draratec.graphics.ElementIdentifier;
import draratec.graphics.renderer.freechartext.PolarPlot2;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class SpiderChartRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Spinnennetz";
	};

	@Override
	public int getMaxPitsSupported() {
		return 2;
	}

	@Override
	public JFreeChart getPlotOrChart() {
		String testName = getTestName();
		GraphicsConfigDetails conf = getConfig();

		PolarPlot2 plot = new PolarPlot2();

		NumberAxis rangeAxis = new NumberAxis();
		rangeAxis.setAxisLineVisible(false);
		rangeAxis.setTickMarksVisible(false);
		rangeAxis.setTickLabelInsets(new RectangleInsets(0, 0, 0, 0));
		// Manual settings limit automatic tick selection to a set holding only the configured
		// step; otherwise ticks are fixed at 1.
		if( isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound(getLowerBound4Axis());
			rangeAxis.setUpperBound(getUpperBound4Axis());
			TickUnits tu = new TickUnits();
			tu.add(new NumberTickUnit(getStepSize4Axis()));
			rangeAxis.setStandardTickUnits(tu);
		}
		else
			rangeAxis.setTickUnit(new NumberTickUnit(1));
		rangeAxis.setTickLabelFont(
				rangeAxis.getTickLabelFont()
					.deriveFont(conf.valuesXFontSize));
		plot.setAxis(rangeAxis);
		plot.setAngleLabelFont(
				plot.getAngleLabelFont()
					.deriveFont(conf.categoryBipolarFontSize));

		DefaultPolarItemRenderer renderer = new DefaultPolarItemRenderer();
		plot.setRenderer(renderer);
		plot.setAngleLabelsVisible(true);
		// The default angle ticks are removed so that only the element ticks added in fillTheData
		// appear.
		plot.clearAngleTicks();
		
		// Colours are tied to series indices, so they depend on the order of series in the
		// collection. With two pits and statistics: 0 blue, 1 red, 2 filled light gray, 3 filled
		// white, 4 dark gray. With one pit, each statistics index moves down by one.
		int i = 0;
		renderer.setSeriesPaint(i++, Color.BLUE, false);
		if( getPitCount() > 1)
			renderer.setSeriesPaint(i++, Color.RED, false);
		if( isStatisticsEnabled()) {
			final Color stdDevColor = Color.LIGHT_GRAY;
			
			renderer.setSeriesFilled(i, true);
			renderer.setSeriesVisibleInLegend(i, false);
			renderer.setSeriesPaint(i++, stdDevColor, false);
			renderer.setSeriesFilled(i, true);
			renderer.setSeriesVisibleInLegend(i, false);
			renderer.setSeriesPaint(i++, Color.WHITE, true);
			renderer.setSeriesPaint(i, Color.DARK_GRAY);
		}

		JFreeChart chart = new JFreeChart(testName,
				JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		fillTheData(chart);
		return chart;
	}

	@Override
	public void fillTheData(JFreeChart chart) {

		PolarPlot2 plot = (PolarPlot2) chart.getPlot();
		XYSeriesCollection seriesCollection = null;

			seriesCollection = getDataset4Spider();
		
		plot.setDataset(seriesCollection);
		
		{
			Set<ElementIdentifier> elements = getDisplayedElementIds();
			if( elements.size() != 0) {
				// Integer division spreads the spokes over the circle: 7 elements give a step of
				// 51, with ticks at 0, 51, ..., 306 degrees.
				int degreeStep = 360 / elements.size();

				int i = 0;
				for( ElementIdentifier element : elements) {
					plot.addAngleTick( i, element.toString());
					i += degreeStep;
				}
			}
		}
		
		String chartTitle = chart.getTitle().getText();

		// Statistics series go into the same collection as the pit series, so the colour indices
		// set in getPlotOrChart apply to them too.
		if( isStatisticsEnabled()) {
			addStatisticsDataset4Spider( seriesCollection);
		}

		chart.setTitle(chartTitle);
	}

	@Override
	public boolean isPoleDescriptionSupported() {
		return false;
	}

}
