/*
 * Builds a spider chart on PolarPlot2, with one NumberAxis shared by every spoke and a
 * DefaultPolarItemRenderer whose series colours are assigned by index. fillTheData sets the spider
 * series collection and adds one angle tick per displayed element, spaced evenly. When statistics
 * are enabled, it appends the statistics series to the same collection. The colours must follow
 * the order of the series: the pit series first, then the statistics series.
 */
package draratec.graphics.renderer;

import java.awt.Color;
import java.awt.Font;
import java.util.Set;

import draratec.graphics.ElementIdentifier;
import draratec.graphics.renderer.freechartext.PolarPlot2;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * Produces "spider diagrams" (aka radar charts).
 */
public class SpiderChartRenderer extends MyChartRenderer {

	/**
	 * @return the name of this output type.
	 */
	public static String getChartName() {
		return "Spinnennetz";
	}

	@Override
	public JFreeChart getPlotOrChart() {
		String chartTitle = getTestName();
		getConfig();
		
		PolarPlot2 plot = new PolarPlot2();
		
		// single axis set for all angles:
		NumberAxis rangeAxis = new NumberAxis();
		rangeAxis.setAxisLineVisible(false);
		rangeAxis.setTickMarksVisible(false);
		rangeAxis.setTickLabelInsets(new RectangleInsets(0, 0, 0, 0));
		// In manual mode, the only standard tick unit offered is the configured step, so automatic
		// tick selection has to use it; otherwise the ticks are fixed at 1.
		if (isManualAxisSettingsEnabled()) {
			rangeAxis.setLowerBound(getLowerBound4Axis());
			rangeAxis.setUpperBound(getUpperBound4Axis());
			TickUnits tu = new TickUnits();
			tu.add(new NumberTickUnit(getStepSize4Axis()));
			rangeAxis.setStandardTickUnits(tu);
		} else {
			rangeAxis.setTickUnit(new NumberTickUnit(1));
		}
		rangeAxis.setTickLabelFont(rangeAxis.getTickLabelFont().deriveFont(getConfig().valuesXFontSize));
		plot.setAxis(rangeAxis);


		Font spiderChartGroupLabelFont = plot.getAngleLabelFont().deriveFont(getConfig().categoryBipolarFontSize); 
		plot.setAngleLabelFont(spiderChartGroupLabelFont);

		DefaultPolarItemRenderer renderer = new DefaultPolarItemRenderer();
		plot.setRenderer(renderer);

		plot.setAngleLabelsVisible(true);

		// angles axis:
		plot.clearAngleTicks();
		
		// now set the paints:
		{
			// The indices follow the series order. Example with 2 pits and statistics: 0 blue, 1
			// red, 2 filled light gray, 3 filled white, 4 dark gray. With 1 pit, everything shifts
			// down by one.
			int i = 0;
			Color paint = Color.BLUE;

			renderer.setSeriesPaint(i++, paint, false);
			if (getPitCount() > 1) {
				renderer.setSeriesPaint(i++, Color.RED, false);
			}
			if (isStatisticsEnabled()) {
				Color stdDevColor = Color.LIGHT_GRAY;
				
				renderer.setSeriesFilled(i, true);
				renderer.setSeriesVisibleInLegend(i, false);
				renderer.setSeriesPaint(i++, stdDevColor, false);
				renderer.setSeriesFilled(i, true);
				renderer.setSeriesVisibleInLegend(i, false);
				// Only this call notifies listeners; the earlier colour changes pass false.
				renderer.setSeriesPaint(i++, Color.WHITE, true);
				
				renderer.setSeriesPaint(i, Color.DARK_GRAY);
			}
		}

		// add the chart
		JFreeChart chart = new JFreeChart(chartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, true);

		// fill data:
		fillTheData(chart);

		return chart;
	}
	
	@Override
	public void fillTheData(JFreeChart chart) {		
		PolarPlot2 plot = (PolarPlot2)chart.getPlot();
		
		XYSeriesCollection seriesCollection = getDataset4Spider();
		plot.setDataset(seriesCollection);

		// angles axis labels:
		{
			Set<ElementIdentifier> elements = getDisplayedElementIds();
			if (elements.size() != 0) {
				// Integer division can leave a gap: 7 elements give a step of 51, ticks at 0 to
				// 306, and 54 degrees before the first spoke. An empty set skips the loop and
				// avoids division by zero.
				int degreeStep = 360 / elements.size();
				int i = 0; 
				for (ElementIdentifier ei : elements) {
					plot.addAngleTick(i, ei.toString());
					i += degreeStep;									
				}
			}
		}
		
		String chartTitle = chart.getTitle().getText();
		if (isStatisticsEnabled()) {
			// The statistics series are added after the pit series, so they land on the indices
			// that were coloured gray and white.
			addStatisticsDataset4Spider(seriesCollection);
		}
		chart.setTitle(chartTitle);
	}

	@Override
	public int getMaxPitsSupported() {
		// Two pits at most, matching the blue and red series colours.
		return 2;
	}
	
	@Override
	public boolean isPoleDescriptionSupported() {
		return false;
	}

}
