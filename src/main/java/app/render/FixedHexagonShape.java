/*
 * Draws a hexagon with pointed left and right ends, inset by 24% of the box's shorter side, and
 * narrows the content area by that same depth on each side. newPath computes and stores depth,
 * which paintContent later reads, so paintContent depends on newPath having run or depth stays at
 * its constructor value of 0.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class FixedHexagonShape extends ElementRenderer
{
	public float depth;

	@Override
	public final PathBuilder newPath(Bounds boundsb)
	{
		PathBuilder g2 = new PathBuilder();
		float min = Math.min(boundsb.width, boundsb.height);
		float roundness;
		// Example: a 100 by 50 box gives depth 12, so the top edge runs from startX + 12 to startX
		// + 88.
		this.depth = roundness = min * 0.24F;
		// A box with zero width or height yields depth 0, and the path falls back to the plain
		// rectangle.
		if (roundness <= 0.0F)
		{
			g2.addRectangle(boundsb);
		}
		else
		{
			// Vertices run clockwise from the top-left inset corner; indices 2 and 5 are the
			// pointed ends at half height.
			FloatPoint[] floatpointArr = new FloatPoint[6];
			floatpointArr[0] = new FloatPoint(roundness + startX, startY);
			floatpointArr[1] = new FloatPoint((boundsb.width - roundness) + startX, startY);
			floatpointArr[2] = new FloatPoint(boundsb.width + startX, startY + (boundsb.height / 2.0F));
			floatpointArr[3] = new FloatPoint((boundsb.width - roundness) + startX, startY + boundsb.height);
			floatpointArr[4] = new FloatPoint(roundness + startX, startY + boundsb.height);
			floatpointArr[5] = new FloatPoint(startX, startY + (boundsb.height / 2.0F));
			g2.addLine(floatpointArr[0], floatpointArr[1]);
			g2.addLine(floatpointArr[1], floatpointArr[2]);
			g2.addLine(floatpointArr[2], floatpointArr[3]);
			g2.addLine(floatpointArr[3], floatpointArr[4]);
			g2.addLine(floatpointArr[4], floatpointArr[5]);
			g2.addLine(floatpointArr[5], floatpointArr[0]);
		}
		g2.closeSubpath();
		return g2;
	}

	@Override
	public final void paintContent(Bounds boundsb)
	{
		// The content box moves right by depth and loses twice depth in width, while its height is
		// kept.
		float f2 = boundsb.x + depth;
		float f3 = boundsb.y;
		float f4 = boundsb.width - (depth * 2.0F);
		float f5 = boundsb.height;
		super.paintContent(new Bounds(f2, f3, f4, f5));
	}

	public FixedHexagonShape(AbstractCanvas paint, float f, float f2, Widget node)
	{
		super(paint, f, f2, node);
		this.depth = 0.0F;
	}
}
