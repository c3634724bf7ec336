/*
 * Turns a map of positions to texts into a NumberAxis whose ticks are exactly those positions
 * within the visible range. refreshTicks picks an anchor from the axis edge. The drawing step and
 * both size methods build the same multi-line TextBlock from each tick through createLabel, so the
 * space reserved for labels matches what is drawn. autoAdjustRange fits the range around the data
 * or the positions.
 */
package draratec.graphics.renderer.freechartext;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ValueAxisPlot;
import org.jfree.data.Range;
import org.jfree.text.TextBlock;
import org.jfree.text.TextBlockAnchor;
import org.jfree.text.TextUtilities;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.Size2D;
import org.jfree.ui.TextAnchor;

/**
 * Axis showing a text at each of the given positions (and nothing else). A text may hold line
 * breaks ('\n'); its lines are drawn one below the other, aligned towards the plot.
 */
public class SymbolAxis2 extends NumberAxis {

	private static final long serialVersionUID = 1L;

	/**
	 * Sorted by position, so firstKey and lastKey give the outermost positions for the range.
	 */
	private final TreeMap<Double, String> symbols;

	public SymbolAxis2(String label, Map<Double, String> symbols) {
		super(label);
		// A copy, so later changes to the caller's map do not change the axis.
		this.symbols = new TreeMap<Double, String>(symbols);
	}

	/** The data range (or else the range of the positions), widened by half a row at each end. */
	@Override
	protected void autoAdjustRange() {
		Plot plot = getPlot();
		Range r = plot instanceof ValueAxisPlot ? ((ValueAxisPlot) plot).getDataRange(this) : null;
		// The positions are used only when the plot gives no data range.
		if (r == null && !symbols.isEmpty())
			r = new Range(symbols.firstKey(), symbols.lastKey());
		// With neither data nor positions, the range is left as it was. Otherwise, positions 0 to
		// 4 give -0.5 to 4.5, so the outer labels do not sit on the border. The range is set
		// without turning auto range off and without firing a change event.
		if (r != null)
			setRange(new Range(r.getLowerBound() - 0.5, r.getUpperBound() + 0.5), false, false);
	}

	@Override
	public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea,
			RectangleEdge edge) {
		// The anchor puts the text outside the plot: on a left axis the text is right-aligned and
		// ends at the axis; on a top axis it sits above.
		TextAnchor anchor = edge == RectangleEdge.LEFT ? TextAnchor.CENTER_RIGHT
				: edge == RectangleEdge.RIGHT ? TextAnchor.CENTER_LEFT
				: edge == RectangleEdge.TOP ? TextAnchor.BOTTOM_CENTER : TextAnchor.TOP_CENTER;
		List<NumberTick> ticks = new ArrayList<NumberTick>();
		for (Map.Entry<Double, String> symbol : symbols.entrySet()) {
			// Positions outside the visible range get no tick.
			if (getRange().contains(symbol.getKey())) {
				// A null text gives a tick with an empty label.
				String text = symbol.getValue() == null ? "" : symbol.getValue();
				ticks.add(new NumberTick(symbol.getKey(), text, anchor, anchor, 0.0));
			}
		}
		return ticks;
	}

	private TextBlock createLabel(ValueTick tick) {
		TextBlock block = TextUtilities.createTextBlock(tick.getText(), getTickLabelFont(),
				getTickLabelPaint());
		TextAnchor anchor = tick.getTextAnchor();
		// Lines of a multi-line label are aligned towards the plot: right on a left axis, left on
		// a right axis, centred on top and bottom axes.
		block.setLineAlignment(anchor == TextAnchor.CENTER_RIGHT ? HorizontalAlignment.RIGHT
				: anchor == TextAnchor.CENTER_LEFT ? HorizontalAlignment.LEFT
				: HorizontalAlignment.CENTER);
		return block;
	}

	/**
	 * Same-named TextBlockAnchor for each edge anchor; any other anchor, as on a bottom axis,
	 * becomes TOP_CENTER.
	 */
	private static TextBlockAnchor blockAnchor(TextAnchor anchor) {
		if (anchor == TextAnchor.CENTER_RIGHT)
			return TextBlockAnchor.CENTER_RIGHT;
		if (anchor == TextAnchor.CENTER_LEFT)
			return TextBlockAnchor.CENTER_LEFT;
		if (anchor == TextAnchor.BOTTOM_CENTER)
			return TextBlockAnchor.BOTTOM_CENTER;
		return TextBlockAnchor.TOP_CENTER;
	}

	@Override
	protected AxisState drawTickMarksAndLabels(Graphics2D g2, double cursor,
			Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge) {
		AxisState state = new AxisState(cursor);
		if (isAxisLineVisible())
			drawAxisLine(g2, cursor, dataArea, edge);
		List ticks = refreshTicks(g2, state, dataArea, edge);
		state.setTicks(ticks);
		g2.setFont(getTickLabelFont());
		// Stroke control is switched to normalize for the labels and marks, then restored after
		// the loop.
		Object saved = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_NORMALIZE);
		for (Object o : ticks) {
			ValueTick tick = (ValueTick) o;
			if (isTickLabelsVisible()) {
				float[] p = calculateAnchorPoint(tick, cursor, dataArea, edge);
				createLabel(tick).draw(g2, p[0], p[1], blockAnchor(tick.getTextAnchor()));
			}
			if (isTickMarksVisible()) {
				double out = getTickMarkOutsideLength();
				double in = getTickMarkInsideLength();
				double v = valueToJava2D(tick.getValue(), dataArea, edge);
				// The outside length points away from the plot and the inside length into it, for
				// each of the four edges.
				Line2D mark = edge == RectangleEdge.LEFT ? new Line2D.Double(cursor - out, v, cursor + in, v)
						: edge == RectangleEdge.RIGHT ? new Line2D.Double(cursor + out, v, cursor - in, v)
						: edge == RectangleEdge.TOP ? new Line2D.Double(v, cursor - out, v, cursor + in)
						: new Line2D.Double(v, cursor + out, v, cursor - in);
				g2.setStroke(getTickMarkStroke());
				g2.setPaint(getTickMarkPaint());
				g2.draw(mark);
			}
		}
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, saved);
		// The cursor moves by the widest label on side axes and by the tallest on top and bottom
		// axes; tick marks do not move it, and hidden labels move it not at all.
		if (isTickLabelsVisible()) {
			if (edge == RectangleEdge.LEFT)
				state.cursorLeft(findMaximumTickLabelWidth(ticks, g2, plotArea, false));
			else if (edge == RectangleEdge.RIGHT)
				state.cursorRight(findMaximumTickLabelWidth(ticks, g2, plotArea, false));
			else if (edge == RectangleEdge.TOP)
				state.cursorUp(findMaximumTickLabelHeight(ticks, g2, plotArea, false));
			else
				state.cursorDown(findMaximumTickLabelHeight(ticks, g2, plotArea, false));
		}
		return state;
	}

	@Override
	protected double findMaximumTickLabelWidth(List ticks, Graphics2D g2, Rectangle2D drawArea,
			boolean vertical) {
		// Measured with the same TextBlock that is drawn, so every line of a multi-line label
		// counts, plus left and right insets; an empty tick list gives 0.
		RectangleInsets insets = getTickLabelInsets();
		double max = 0.0;
		for (Object o : ticks) {
			Size2D size = createLabel((ValueTick) o).calculateDimensions(g2);
			max = Math.max(max, size.getWidth() + insets.getLeft() + insets.getRight());
		}
		return max;
	}

	@Override
	protected double findMaximumTickLabelHeight(List ticks, Graphics2D g2, Rectangle2D drawArea,
			boolean vertical) {
		// Height of the tallest label block, all its lines included, plus top and bottom insets; 0
		// without ticks.
		RectangleInsets insets = getTickLabelInsets();
		double max = 0.0;
		for (Object o : ticks) {
			Size2D size = createLabel((ValueTick) o).calculateDimensions(g2);
			max = Math.max(max, size.getHeight() + insets.getTop() + insets.getBottom());
		}
		return max;
	}
}
