/*
 * A stacked bar renderer that adds nothing to StackedBarRenderer.
 */
package draratec.graphics.renderer.freechartext;

import org.jfree.chart.renderer.category.StackedBarRenderer;

public class StackedBarRenderer2 extends StackedBarRenderer {
}
