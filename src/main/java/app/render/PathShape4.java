/*
 * Builds the outline path for one shape whose kind is chosen by type: 0 gives a diamond, 2 a
 * 24-point starburst, 3 an arrow, and any other value an empty PathBuilder. The diamond and the
 * arrow are laid out from the inherited startX and startY with the bounds' width and height, while
 * the starburst uses the bounds' own x and y. For type 0, paintContent also shrinks the content
 * box to the middle half before passing it to the base class. The arrow takes its shaft size from
 * points in node.pivot.items and its direction from node.getFlipMode().
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class PathShape4 extends ShapeBase
{
	public final int type;
	
	@Override
	public final PathBuilder newPath(Bounds bounds)
	{
		switch (type)
		{
		case 0:
			return diamondPath(bounds, startX, startY);
		case 2:
			return starburstPath(bounds);
		case 3:
			return arrowPath(bounds, startX, startY);
		default:
			return new PathBuilder();
		}
	}
	
	@Override
	public final void paintContent(Bounds bounds)
	{
		switch (type)
		{
		case 0:
			// content goes into the middle half of the diamond
			super.paintContent(new Bounds(bounds.width / 4 + bounds.x, bounds.height / 4 + bounds.y, bounds.width / 2, bounds.height / 2));
			return;
		default:
			super.paintContent(bounds);
		}
	}
	
	/**
	 * type is fixed at construction and read by both newPath and paintContent.
	 */
	public PathShape4(AbstractCanvas canvas, float offsetX, float offsetY, Widget widget, int type)
	{
		super(canvas, offsetX, offsetY, widget);
		this.type = type;
	}
	
	/**
	 * Joins the midpoints of the top, right, bottom and left edges of the box at (startX, startY),
	 * then closes the subpath.
	 */
	private static PathBuilder diamondPath(Bounds bounds, float startX, float startY)
	{
		FloatPoint[] t = new FloatPoint[4];
		float midX = bounds.width / 2 + startX;
		float midY = bounds.height / 2 + startY;
		t[0] = new FloatPoint(midX, startY);
		t[1] = new FloatPoint(bounds.width + startX, midY);
		t[2] = new FloatPoint(midX, bounds.height + startY);
		t[3] = new FloatPoint(startX, midY);
		PathBuilder result = new PathBuilder();
		result.addLine(t[0], t[1]);
		result.addLine(t[1], t[2]);
		result.addLine(t[2], t[3]);
		result.addLine(t[3], t[0]);
		result.closeSubpath();
		return result;
	}
	
	/**
	 * Each corner is a constant fraction of the width and height added to bounds.x and bounds.y,
	 * so the outline scales with the bounds; the 24 points are passed to polygonPath in order.
	 */
	private static PathBuilder starburstPath(Bounds bounds)
	{
		float x = bounds.x;
		float y = bounds.y;
		float dx = bounds.width;
		float dy = bounds.height;
		return androidx.appcompat.widget.e_2.polygonPath(new FloatPoint[] {
				new FloatPoint(x + 0.015f * dx, y + 0.105f * dy),
				new FloatPoint(x + 0.3369f * dx, y + 0.2916f * dy),
				new FloatPoint(x + 0.3841f * dx, y + 0.105f * dy),
				new FloatPoint(x + 0.5f * dx, y + 0.2682f * dy),
				new FloatPoint(x + 0.6717f * dx, y + dy * 0.0f),
				new FloatPoint(x + 0.6545f * dx, y + 0.2478f * dy),
				new FloatPoint(x + 0.8519f * dx, y + 0.207f * dy),
				new FloatPoint(x + 0.7725f * dx, y + 0.3382f * dy),
				new FloatPoint(x + 0.9742f * dx, y + 0.3761f * dy),
				new FloatPoint(x + 0.8155f * dx, y + 0.484f * dy),
				new FloatPoint(x + dx * 1.0f, y + 0.6152f * dy),
				new FloatPoint(x + 0.779f * dx, y + 0.6006f * dy),
				new FloatPoint(x + 0.8412f * dx, y + 0.8367f * dy),
				new FloatPoint(x + 0.6502f * dx, y + 0.6706f * dy),
				new FloatPoint(x + 0.6137f * dx, y + 0.9155f * dy),
				new FloatPoint(x + 0.4871f * dx, y + 0.691f * dy),
				new FloatPoint(x + 0.3927f * dx, y + 1.0f * dy),
				new FloatPoint(x + 0.3562f * dx, y + 0.7201f * dy),
				new FloatPoint(x + 0.221f * dx, y + 0.8192f * dy),
				new FloatPoint(x + 0.2618f * dx, y + 0.6443f * dy),
				new FloatPoint(x + 0.0064f * dx, y + 0.6764f * dy),
				new FloatPoint(x + 0.1695f * dx, y + 0.5481f * dy),
				new FloatPoint(x + 0.0f * dx, y + 0.3994f * dy),
				new FloatPoint(x + dx * 0.2124f, y + dy * 0.3557f) });
	}
	
	private PathBuilder arrowPath(Bounds bounds, float startX, float startY)
	{
		FloatPoint[] t = new FloatPoint[7];
		PathBuilder result = new PathBuilder();
		// count decides which adjustments exist: two items set the shaft length and the thickness,
		// one item sets whichever of the two the check on its y selects, and any other count uses
		// both defaults.
		int count = this.node.pivot.items.size();
		// shaft size comes from the shape's adjustments, with defaults where they are missing
		float shaftThickness;
		float shaftLength;
		if (count != 1)
		{
			if (count != 2)
			{
				// Thickness is the height minus twice a scaled share. With the default factor and
				// height 100 it comes to about 53.27, and the default shaft length for width 200
				// is about 149.41.
				shaftThickness = bounds.height - 0.2336574f * bounds.height * 2f;
				shaftLength = bounds.width * 0.74703705f;
			} else
			{
				// Each adjustment's x goes through AngleMath.ratio with 21600 before scaling, and
				// a larger result shortens or thins the shaft.
				shaftLength = bounds.width - AngleMath.ratio(((Point) this.node.pivot.items.get(0)).x, 21600f) * bounds.width;
				shaftThickness = bounds.height - AngleMath.ratio(((Point) this.node.pivot.items.get(1)).x, 21600f) * bounds.height * 2f;
			}
		} else if (((Point) this.node.pivot.items.get(0)).y == 327)
		{
			shaftLength = bounds.width - AngleMath.ratio(((Point) this.node.pivot.items.get(0)).x, 21600f) * bounds.width;
			shaftThickness = bounds.height - 0.2336574f * bounds.height * 2f;
		} else
		{
			shaftLength = bounds.width * 0.74703705f;
			shaftThickness = bounds.height - AngleMath.ratio(((Point) this.node.pivot.items.get(0)).x, 21600f) * bounds.height * 2f;
		}
		if (shaftThickness <= 0f && shaftLength == bounds.width)
		{
			// no shaft and no head: only open lines
			float midY = bounds.height / 2 + startY;
			float right = bounds.width + startX;
			t[0] = new FloatPoint(startX, midY);
			t[1] = new FloatPoint(right, startY);
			t[2] = new FloatPoint(right, midY);
			t[3] = new FloatPoint(right, bounds.height + startY);
			// These three lines stay open: a horizontal line through the middle out to the right
			// edge, and the right edge split at its midpoint; no subpath is closed.
			result.addLine(t[0], t[2]);
			result.addLine(t[1], t[2]);
			result.addLine(t[2], t[3]);
			return result;
		}
		// Reached when thickness or length is positive; when both are zero or below, the plain
		// triangle further down is drawn instead.
		if (!(shaftThickness <= 0f) || !(shaftLength <= 0f))
		{
			int direction = this.node.getFlipMode();
			// Flip modes 1 and 2 put the tip at the left middle with the shaft running to the
			// right edge, while 3 and 4 start the shaft at the left edge and put the tip at the
			// right middle.
			if (direction == 1 || direction == 2)
			{
				float headX = bounds.width - shaftLength + startX;
				// gap centres the shaft vertically: height 100 and thickness 50 give a gap of 25,
				// so the shaft runs from startY + 25 to startY + 75.
				float gap = (bounds.height - shaftThickness) / 2;
				float shaftTop = gap + startY;
				float right = bounds.width + startX;
				t[0] = new FloatPoint(startX, bounds.height / 2 + startY);
				t[1] = new FloatPoint(headX, startY);
				t[2] = new FloatPoint(headX, shaftTop);
				t[3] = new FloatPoint(right, shaftTop);
				t[4] = new FloatPoint(right, shaftThickness + gap + startY);
				t[5] = new FloatPoint(headX, bounds.height - gap + startY);
				t[6] = new FloatPoint(headX, bounds.height + startY);
			} else if (direction == 3 || direction == 4)
			{
				float gap = (bounds.height - shaftThickness) / 2;
				float shaftTop = gap + startY;
				float headX = shaftLength + startX;
				t[0] = new FloatPoint(startX, shaftTop);
				t[1] = new FloatPoint(headX, shaftTop);
				t[2] = new FloatPoint(headX, startY);
				t[3] = new FloatPoint(bounds.width + startX, bounds.height / 2 + startY);
				t[4] = new FloatPoint(headX, bounds.height + startY);
				float shaftBottom = bounds.height - gap + startY;
				t[5] = new FloatPoint(headX, shaftBottom);
				t[6] = new FloatPoint(startX, shaftBottom);
			}
			// Joins the seven points in order and back to t[0], then closes the subpath.
			result.addLine(t[0], t[1]);
			result.addLine(t[1], t[2]);
			result.addLine(t[2], t[3]);
			result.addLine(t[3], t[4]);
			result.addLine(t[4], t[5]);
			result.addLine(t[5], t[6]);
			result.addLine(t[6], t[0]);
			result.closeSubpath();
			return result;
		}
		// no shaft at all: a plain triangle
		t[0] = new FloatPoint(startX, startY);
		t[1] = new FloatPoint(bounds.width + startX, bounds.height / 2 + startY);
		t[2] = new FloatPoint(startX, bounds.height + startY);
		// The triangle runs from the top-left to the right middle, then to the bottom-left and
		// back, with no closeSubpath call.
		result.addLine(t[0], t[1]);
		result.addLine(t[1], t[2]);
		result.addLine(t[2], t[0]);
		return result;
	}
}
