/*
 * Draws the node's decoration as a preset geometry shape. It builds integer bounds from the node's
 * position and size, and a ShapeFormulas from the static vertex and type tables on a 21600 by
 * 21600 coordinate space with no guides or adjustment values. It then hands these, with the node's
 * stroke style and mask color, to a Renderer of kind 37 that draws onto the canvas.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class AngleShape extends ShapeBase {
	public static final IntPoint[] angleBounds = {new IntPoint(0, 0), new IntPoint(10800, 0), new IntPoint(21600, 10800), new IntPoint(21600, 21600)};
	public static final int[] pieTypes = new int[] {8193, 32768};
	public static final IntPoint[] emptyBounds = new IntPoint[] {};

	public AngleShape(AbstractCanvas canvas, float x, float y, Widget node) {
		super(canvas, x, y, node);
	}

	@Override
	public final void drawDecorations() {
		// The casts truncate toward zero, so a position of 10.9 becomes 10 and the drawn bounds
		// can be up to one unit smaller.
		int x = (int) this.node.posX;
		int y = (int) this.node.posY;
		int w = (int) this.node.width;
		int h = (int) this.node.height;
		Bounds bounds = new Bounds(x, y, w, h);
		ShapeFormulas formulas = new ShapeFormulas(angleBounds, pieTypes, (GuideDef[]) null, (int[]) null, (GuideTriple[]) null, 21600, 21600, -2147483648, -2147483648, emptyBounds);
		FormatState stroke = this.node.stroke;
		Renderer geometry = new Renderer(37, w, h, stroke.defaultStyle, stroke.scale, (Color2) this.node.mask.color, formulas);
		int zAngle = this.node.rotation;
		geometry.draw(this.canvas, this.node, bounds);
	}
}
