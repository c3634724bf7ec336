/*
 * Shows one subtest value as a red marker on a horizontal scale split into labelled, coloured
 * ranges. getPlotOrChart takes the first subtest of the first configured test, draws its
 * configured ranges as background interval markers and sets the axis bounds from them. fillTheData
 * then places that subtest's value for the first displayed pit as a foreground marker. Both
 * methods look up the subtest the same way, so the marker and the ranges refer to the same
 * element.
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
import org.jfree.chart.axis.NumberTickUnit;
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

	@Override
	public void fillTheData( JFreeChart chart) {
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// Only the first displayed pit is read, in line with the limit of one pit.
		PitIdentifier pit = getDisplayedPits().get( 0);
		SortedMap<ElementIdentifier, Double> d = getTransformedData( pit);

		GraphicsConfigDetails conf = getConfig();
		Test test = conf.tests.get( 0);
		Subtest st = conf.testValueMap.get( test).subtests.get( 0);
		// A missing dataset or a missing subtest value becomes NaN, so the marker never receives
		// null.
		Double value = d == null ? null : d.get( new ElementIdentifier( st));
		if( value == null) value = Double.NaN;
		
		ValueMarker target = new ValueMarker( value);
        target.setLabelOffsetType( LengthAdjustmentType.EXPAND);
        target.setPaint( Color.red);
        // The marker is stroked with a custom stroke built from a triangle of size 40 and a 6 by 6
        // square centred on the origin.
        target.setStroke( new ShapeStroke(
        		new Shape[] {
        				createDownTriangle( 40f), 
        				new Rectangle2D.Float( -3, -3, 6, 6)
        				}, 1f));
        target.setLabelFont( markerFont);
        target.setLabelPaint( Color.BLACK);
        // The label shows the double as text, for example "12.5" or "NaN".
        target.setLabel( value + "");
        target.setLabelAnchor( RectangleAnchor.TOP);
        target.setLabelTextAnchor( TextAnchor.TOP_CENTER); 
        plot.addRangeMarker( target, Layer.FOREGROUND);
	}

	/**
	 * Closed path through (0, s), (2s, 0) and (-s/2, -s); for s = 40 the points are (0, 40), (80,
	 * 0) and (-20, -40).
	 */
	public static Shape createDownTriangle( float s) {
        GeneralPath p0 = new GeneralPath();
        p0.moveTo(0.0f, s);
        p0.lineTo(s * 2.0f, 0.0f);
        p0.lineTo(-s / 2.0f, -s);
        p0.closePath();
        return p0;
    }

	@Override
	public int getMaxPitsSupported() {
		return 1;
	}

	private Font labelFont = new Font("SansSerif", Font.PLAIN, 14);
	private Font markerFont = new Font("SansSerif", Font.BOLD, 16);

	/**
	 * Range colours cycle by index modulo 2: range 0 is dark blue with white text, range 1 is
	 * light blue with black text, and range 2 is dark blue again.
	 */
	private Color[] colorRangeBg = 
		{ new Color( 15, 15, 255), new Color( 200, 200, 255)	};

	private Color[] colorRangeFg = 
		{ Color.WHITE, Color.BLACK	};

	@Override
	public JFreeChart getPlotOrChart() {
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		// The dataset stays empty, so no bars are drawn and the chart shows only markers. Legend,
		// tooltips and URLs are off, and the fixed title is replaced by the subtest name below.
		JFreeChart chart = ChartFactory.createStackedBarChart(
				"Thermometer Schulte",
				"",
				"",
				dataSet,
				PlotOrientation.HORIZONTAL,
				false,
				false,
				false
				);
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setRangeAxisLocation( AxisLocation.BOTTOM_OR_RIGHT);
		StackedBarRenderer2 renderer = new StackedBarRenderer2();
		plot.setRenderer( renderer);
		
		GraphicsConfigDetails conf = getConfig();
		Test test = conf.tests.get( 0);
		Subtest st = conf.testValueMap.get( test).subtests.get( 0);
		chart.setTitle( st.dbSubtestName);

		List<GraphicsConfigDetails.ThermometerRange> ranges = conf.element2Range.get( 
				conf.new Element( GraphicsConfigDetails.ElementType.SUBTEST, st.dbSubtestNo));
		// Bounds start at extremes so the first range replaces them: ranges [0, 10] and [10, 25]
		// give an axis from 0 to 25. An empty range list leaves these starting values unless
		// manual settings change them.
		double low = Double.MAX_VALUE;
		double high = Double.MIN_NORMAL;
		int rangeNo = 0;
		for( GraphicsConfigDetails.ThermometerRange range : ranges) {
			low = Math.min( low, range.lowerBound);
			high = Math.max( high, range.upperBound);
		    IntervalMarker rangeMarker = 
		    	new IntervalMarker( range.lowerBound, range.upperBound);
		    rangeMarker.setLabelOffsetType( LengthAdjustmentType.EXPAND);
		    rangeMarker.setPaint( colorRangeBg [rangeNo % colorRangeBg.length]);
		    rangeMarker.setLabel( range.description);
		    rangeMarker.setLabelFont( labelFont);
		    rangeMarker.setLabelPaint( colorRangeFg [rangeNo % colorRangeFg.length]);
		    rangeMarker.setLabelAnchor( RectangleAnchor.CENTER);
		    rangeMarker.setLabelTextAnchor( TextAnchor.CENTER);
	        plot.addRangeMarker( rangeMarker, Layer.BACKGROUND);
	        rangeNo++;
		}

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Manual settings can only widen the span: with ranges covering 0 to 25 and a configured
		// minimum of -5 and maximum of 20, the axis runs from -5 to 25.
		if( conf.manualAxisSettings) {
			low = Math.min( low, conf.axisMinimum);
			high = Math.max( high, conf.axisMaximum);
			rangeAxis.setTickUnit(
					new NumberTickUnit( getStepSize4Axis()));
		}
		rangeAxis.setLowerBound( low);
		rangeAxis.setUpperBound( high);

		fillTheData( chart);
		return chart;
	}

	@Override
	public boolean isPoleDescriptionSupported() {
		return false;
	}

	@Override
	public int getHeight() {
		// The height is fixed because the chart always shows a single scale.
		return 130;
	}

}
