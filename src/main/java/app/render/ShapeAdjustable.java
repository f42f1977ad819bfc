/*
 * Renders a fixed shape chosen by kind. Kind 0 draws an ellipse filled from the node's mask and,
 * when the node's stroke is not set, outlines it and crosses it with a horizontal and a vertical
 * line. Kind 1 yields a downward-pointing triangle path. Other kinds use an empty path, the base
 * decorations and a content box covering the top half of the middle half of the bounds.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import pdf.Paint2;

public final class ShapeAdjustable extends ElementRenderer
{
	public final int kind;

	@Override
	public final void paintContent(Bounds bounds)
	{
		switch (this.kind)
		{
			default:
				// Example: a 100 by 80 box gives content starting at bounds.x + 25, 50 wide and 40
				// high, aligned to the top.
				float f5 = bounds.width / 4.0F;
				float f7 = bounds.y;
				float f6 = bounds.width / 2.0F;
				float f8 = bounds.height / 2.0F;
				super.paintContent(new Bounds(f5 + bounds.x, f7, f6, f8));
				return;
			case 0:
				super.paintContent(app.util.BorderPainter.insetBounds(bounds));
				return;
		}
	}

	@Override
	public final void drawDecorations()
	{
		Widget widget;
		float y;
		float x;
		switch (this.kind)
		{
			default:
				super.drawDecorations();
				return;
			case 0:
				break;
		}
				// The canvas state saved here is restored on both branches below before returning.
				this.canvas.save();
				Paint2 paintoutline2 = Clipper.createPen(this.node.stroke);
				x = this.originX;
				y = this.originY;
				widget = this.node;
				float f2 = widget.width;
				float f3 = widget.height;
				// An empty mask skips the fill; otherwise the fill is built against the node's own
				// rectangle so it covers the ellipse drawn in that rectangle.
				if (widget.mask.isEmpty()) {}
				else
				{
					PathBuilder g3 = new PathBuilder();
					g3.addRect(x, y, f2, f3);
					Fill fill = DrawUtil.createFill(widget.mask, g3);
					AbstractCanvas canvas = this.canvas;
					canvas.drawEllipse(null, fill, x, y, f2, f3);
				}
				if (widget.stroke.isSet())
				{
					this.paintAll();
					this.canvas.restore();
					return;
				}
				else
				{
					// The cross endpoints sit at the midpoints of the box edges, offset from the
					// origin.
					float f4 = y + f3;
					float f5 = x + f2;
					FloatPoint[] floatpointArr = new FloatPoint[4];
					floatpointArr[0] = new FloatPoint(x, y + f3 / 2.0F);
					floatpointArr[1] = new FloatPoint(x + f2 / 2.0F, y);
					floatpointArr[2] = new FloatPoint(f5, y + f3 / 2.0F);
					floatpointArr[3] = new FloatPoint(x + f2 / 2.0F, f4);
					AbstractCanvas canvas2 = this.canvas;
					// The outline and both cross lines use the pen built from node.stroke at the
					// top of this method.
					canvas2.drawEllipse(paintoutline2, null, x, y, f2, f3);
					this.canvas.strokeLine(paintoutline2, floatpointArr[0], floatpointArr[2]);
					this.canvas.strokeLine(paintoutline2, floatpointArr[1], floatpointArr[3]);
					this.paintAll();
					this.canvas.restore();
					return;
				}
	}

	public ShapeAdjustable(AbstractCanvas paint, float x, float y, Widget node, int kind)
	{
		super(paint, x, y, node);
		this.kind = kind;
	}

	@Override
	public final PathBuilder newPath(Bounds boundsb)
	{
		switch (this.kind)
		{
			default:
				return new PathBuilder();
			case 1:
				float x = boundsb.x;
				float y = boundsb.y;
				float width = boundsb.width;
				float height = boundsb.height;
				// The top edge runs along the box top and the apex sits at the bottom centre; a 10
				// by 6 box at 0,0 gives points (0,0), (10,0) and (5,6).
				return androidx.appcompat.widget.e_2.polygonPath(new FloatPoint[] {new FloatPoint(x, y), new FloatPoint(x + width, y), new FloatPoint(width / 2.0F + x, y + height)});
		}
	}
}
