package draratec.graphics.renderer;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Stroke that stamps the given shapes in turn along a path instead of drawing a line. Each shape
 * is centred on the path and turned to the direction of the path, the first one on the start of
 * the path; the gap between two shapes along the path is <code>advance</code>.
 */
public class ShapeStroke implements Stroke {

	private static final float FLATNESS = 1f;

	private final Shape[] shapes;
	private final float advance;

	public ShapeStroke(Shape[] shapes, float advance) {
		this.advance = advance;
		this.shapes = new Shape[shapes.length];
		for (int i = 0; i < shapes.length; i++) {
			Rectangle2D b = shapes[i].getBounds2D();
			// Moves each shape so its bounds centre lies at the origin; the transforms below then
			// centre it on the path.
			this.shapes[i] = AffineTransform.getTranslateInstance(
					-b.getCenterX(), -b.getCenterY()).createTransformedShape(shapes[i]);
		}
	}

	public Shape createStrokedShape(Shape path) {
		GeneralPath result = new GeneralPath();
		if (shapes.length == 0)
			return result;
		// The path is flattened into straight lines, deviating by at most FLATNESS from the curve.
		PathIterator it = new FlatteningPathIterator(path.getPathIterator(null), FLATNESS);
		float[] p = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0;
		int current = 0;
		// distance from the start of the current segment to the centre of the next shape; the
		// first shape sits on the start of the path
		float next = 0;
		while (!it.isDone()) {
			int type = it.currentSegment(p);
			if (type == PathIterator.SEG_MOVETO) {
				moveX = lastX = p[0];
				moveY = lastY = p[1];
			} else {
				float x = type == PathIterator.SEG_CLOSE ? moveX : p[0];
				float y = type == PathIterator.SEG_CLOSE ? moveY : p[1];
				float dx = x - lastX, dy = y - lastY;
				float length = (float) Math.sqrt(dx * dx + dy * dy);
				double angle = Math.atan2(dy, dx);
				// Zero-length segments are skipped, which avoids a division by zero. One long
				// segment can hold several shapes.
				while (length > 0 && next <= length) {
					AffineTransform t = AffineTransform.getTranslateInstance(
							lastX + next * dx / length, lastY + next * dy / length);
					t.rotate(angle);
					result.append(t.createTransformedShape(shapes[current]), false);
					float step = halfLength(current) + advance;
					current = (current + 1) % shapes.length;
					// Centre-to-centre distance: half of this shape, plus advance, plus half of
					// the next. Widths 10 and 6 with advance 4 give 5 + 4 + 3 = 12.
					next += step + halfLength(current);
				}
				// What is left of the distance carries over into the next segment.
				next -= length;
				lastX = x;
				lastY = y;
			}
			it.next();
		}
		return result;
	}

	/** Half the extent of a shape along the path (its width before it is turned). */
	private float halfLength(int shape) {
		return (float) shapes[shape].getBounds2D().getWidth() / 2f;
	}
}
