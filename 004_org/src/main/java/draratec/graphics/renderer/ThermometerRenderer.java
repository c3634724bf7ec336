/*
 * Draws a horizontal thermometer for the first subtest of the first configured test.
 * getPlotOrChart creates an empty stacked bar chart and titles it with the subtest name. It adds
 * one coloured background marker per configured range and sets the value axis so that it covers
 * every range and any manual bounds. fillTheData then adds a red foreground marker at the first
 * displayed pit's transformed value for that subtest, labelled with the number.
 */
package draratec.graphics.renderer;

import entity.Subtest;
import entity.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.SortedMap;

import draratec.config.GraphicsConfigDetails;
import draratec.graphics.ElementIdentifier;
import draratec.graphics.renderer.freechartext.StackedBarRenderer2;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class ThermometerRenderer extends MyChartRenderer {

	public static String getChartName() {
		return "Thermometer-Darstellung";
	}

	/**
	 * Actually fillTheData only sets the marker for the first displayed pit.
	 */

	@Override
	public void fillTheData(JFreeChart chart) {
		CategoryPlot plot = (org.jfree.chart.plot.CategoryPlot) chart.getPlot();

		// Only the first displayed pit is used, in line with the one-pit limit of this renderer.
		PitIdentifier firstPit = (PitIdentifier) getDisplayedPits().get(0);

		// set marker for first one:
		SortedMap<ElementIdentifier, Double> m = getTransformedData(firstPit);
		GraphicsConfigDetails conf = getConfig();
		Test test = conf.tests.get(0);
		// Same test and subtest lookup as in getPlotOrChart, so the marker belongs to the subtest
		// named in the title.
		Subtest st = conf.testValueMap.get(test).subtests.get(0); 
		Double value = m == null ? null : m.get(new ElementIdentifier(st));
		// A missing data map or missing value becomes NaN, and the label then reads "NaN".
		if (value == null) value = Double.NaN;
		ValueMarker target = new ValueMarker(value);
		target.setLabelOffsetType(LengthAdjustmentType.EXPAND);

		target.setPaint(Color.red);
		target.setStroke(new ShapeStroke(new Shape[] {
				createDownTriangle(40),
				new Rectangle2D.Float(-3f, -3f, 6f, 6f)
		}, 1));

		target.setLabelFont(markerFont);
		target.setLabelPaint(Color.BLACK);
		target.setLabel(value + "");
		target.setLabelAnchor(RectangleAnchor.TOP);
		target.setLabelTextAnchor(TextAnchor.TOP_CENTER);

		plot.addRangeMarker(target, Layer.FOREGROUND);
	}

	/**
	 * Creates a downward triangle
	 * @param s size of the triangle
	 * @return shape looking like an downward triangle
	 */
	public static Shape createDownTriangle(float s) {
		// Example with s = 40: the path runs through (0,40), (80,0) and (-20,-40) and closes back
		// to the start.
		GeneralPath triangle = new GeneralPath();
		triangle.moveTo(0, s);
		triangle.lineTo(s * 2, 0);
		triangle.lineTo(-s / 2, -s);
		triangle.closePath();

		return triangle;
	}

	@Override
	public int getMaxPitsSupported() {
		// The marker is taken from one pit only, so only one pit is supported.
		return 1;
	}

	private Font labelFont = new Font("SansSerif", Font.PLAIN, 14);
	private Font markerFont = new Font("SansSerif", Font.BOLD, 16);
	/**
	 * Range colours repeat by index modulo 2: range 0 has a dark blue background with white text,
	 * range 1 a light blue background with black text, and range 2 starts over.
	 */
	private Color[] colorRangeBg = new Color[] {
			new Color(15, 15, 255),
			new Color(200, 200, 255)
	};
	private Color[] colorRangeFg = new Color[] {
			Color.WHITE,
			Color.BLACK
	};
	
	@Override
	public JFreeChart getPlotOrChart() {
		
		// Thermometer.
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		JFreeChart chart = ChartFactory.createStackedBarChart("Thermometer Muster", "", "", dataSet, PlotOrientation.HORIZONTAL, false, false, false);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
		StackedBarRenderer2 renderer = new StackedBarRenderer2();
		plot.setRenderer(renderer);
		
		
		GraphicsConfigDetails conf = getConfig();
		Test test = conf.tests.get(0);
		Subtest st = conf.testValueMap.get(test).subtests.get(0);
		chart.setTitle(st.dbSubtestName);

		List<GraphicsConfigDetails.ThermometerRange> ranges = conf.element2Range.get(conf.new Element(GraphicsConfigDetails.ElementType.SUBTEST, st.dbSubtestNo));

		// fill it with data from the config:
		double low = Double.MAX_VALUE;
		// high starts at the smallest positive double; with no ranges and no manual settings, low
		// stays Double.MAX_VALUE and high stays that tiny value.
		double high = Double.MIN_NORMAL;
		int rangeNo = 0;
		// Example: ranges [0,10] and [10,25] give low 0 and high 25.
		for (GraphicsConfigDetails.ThermometerRange r : ranges) {
		    low = Math.min(low, r.lowerBound);
		    high = Math.max(high, r.upperBound);
			
            IntervalMarker target = new IntervalMarker(r.lowerBound, r.upperBound);
            target.setLabelOffsetType(LengthAdjustmentType.EXPAND);
            target.setPaint(colorRangeBg[rangeNo % colorRangeBg.length]);
            target.setLabel(r.description);
            target.setLabelFont(labelFont);
            target.setLabelPaint(colorRangeFg[rangeNo % colorRangeFg.length]);
            target.setLabelAnchor(RectangleAnchor.CENTER);
            target.setLabelTextAnchor(TextAnchor.CENTER);
            plot.addRangeMarker(target, Layer.BACKGROUND);
            rangeNo++;
		}
		
		// Manual bounds can only widen the span: an axisMinimum of 5 with low 0 keeps 0.
		if (conf.manualAxisSettings) {
		    low = Math.min(low, conf.axisMinimum);
		    high = Math.max(high, conf.axisMaximum);
		}

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setLowerBound(low);
		rangeAxis.setUpperBound(high);

		// The value marker is added last, in the foreground, above the background range bands.
		fillTheData(chart);
		return chart;
	}

	@Override
	public boolean isPoleDescriptionSupported() {
		return false;
	}
	
	@Override
	public int getHeight() {
		// Fixed height, whatever the number of ranges.
		return 130;
	}

}
