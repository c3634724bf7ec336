package draratec.graphics.renderer.freechartext;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.ui.TextAnchor;

/**
 * Polar plot whose angle ticks are set one by one with a label each (for example the names of the
 * elements at their spokes) instead of being spread by the angle tick unit.
 */
public class PolarPlot2 extends PolarPlot {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept the same length: the angle at index i gets the label at index i.
	 */
	private List<Double> tickAngles = new ArrayList<Double>();
	private List<String> tickLabels = new ArrayList<String>();

	/** Removes all angle ticks. */
	public void clearAngleTicks() {
		tickAngles.clear();
		tickLabels.clear();
		// The change event makes the chart redraw with the new ticks.
		fireChangeEvent();
	}

	/** Adds a tick at the angle (in degrees) labelled with the text. */
	public void addAngleTick(double angle, String label) {
		tickAngles.add(angle);
		tickLabels.add(label);
		fireChangeEvent();
	}

	@Override
	protected List refreshAngleTicks() {
		List<NumberTick> ticks = new ArrayList<NumberTick>();
		for (int i = 0; i < tickAngles.size(); i++) {
			double angle = tickAngles.get(i);
			ticks.add(new NumberTick(angle, tickLabels.get(i),
					calculateTextAnchor(angle), TextAnchor.CENTER, 0.0));
		}
		return ticks;
	}
}
