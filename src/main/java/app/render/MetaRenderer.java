/*
 * Draws a node's decorations by building a ShapeFormulas set from fixed static tables plus one
 * shape type read from the node's pivot items, wrapping it in a Renderer along with the node's
 * stroke and mask color, and drawing it into the canvas within the node's bounds.
 */
package app.render;

import java.util.ArrayList;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;

public final class MetaRenderer extends ElementRenderer {
	
	public static final IntPoint[] TIMEZONE_OFFSETS = {
			new IntPoint(0, 0),
			new IntPoint(Integer.MIN_VALUE, 0),
			new IntPoint(-2147483647, 5400),
			new IntPoint(-2147483647, 10800),
			new IntPoint(-2147483647, 16200),
			new IntPoint(-2147483646, 21600),
			new IntPoint(21600, 21600)
	};

	public static final int[] SUPPORTED_FLAGS = {
			8194,
			32768
	};

	public static final GuideDef[] DEFAULT_ENTRIES = {
			new GuideDef(8193, 327, 1, 2),
			new GuideDef(8192, 327, 0, 0),
			new GuideDef(8193, 1027, 1, 2),
			new GuideDef(8192, 327, 21600, 0)
	};
	
	public static final IntPoint[] EMPTY_OFFSETS = new IntPoint[0];

	public MetaRenderer(final AbstractCanvas canvas, final float x, final float y, final Widget widget) {
		super(canvas, x, y, widget);
	}

	@Override
	public final void drawDecorations() {
		// Position and size are truncated to int, so posX 10.7 gives left 10.
		final int left = (int)this.node.posX;
		final int top = (int)this.node.posY;
		final int width = (int)this.node.width;
		final int height = (int)this.node.height;
		final Bounds bounds = new Bounds(left, top, width, height);
		// The shape type comes from the first pivot point only when its y is 327; an empty pivot
		// list or any other y leaves it 0.
		final ArrayList pivot = (ArrayList)this.node.pivot.items;
		int shapeType = 0;
		if (pivot.size() > 0 && ((Point)pivot.get(0)).y == 327) {
			shapeType = ConversionUtils.toInt(((Point)pivot.get(0)).x);
		}

		final int[] shapeTypes = {shapeType};

		final ShapeFormulas formulas = new ShapeFormulas(TIMEZONE_OFFSETS, SUPPORTED_FLAGS, DEFAULT_ENTRIES, shapeTypes,
				null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, EMPTY_OFFSETS);

		final Renderer renderer = new Renderer(38, width, height, this.node.stroke.defaultStyle,
				this.node.stroke.scale, (Color2) this.node.mask.color, formulas);
		final int rotation = this.node.rotation;
		renderer.draw(this.canvas, this.node, bounds);
	}
}
