/*
 * Draws the node as preset geometry kind 49 with eight adjustable guide values. Overrides are read
 * from the node's pivot items by keys 327 to 334, stored in dataValues, and combined with static
 * vertex, type, guide and area tables on a 21600 by 21600 space into a ShapeFormulas. A white fill
 * is applied if the node's mask is empty. The Renderer draws the shape, then paintAll runs, all
 * between a canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

public final class DataGraphShape extends ShapeBase {
	public static final IntPoint[] boundsPoints = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641)};
	public static final int[] typeFlags = new int[] {4, 24576, 32768, 3, 43520, 32768};
	public static final IntPoint[] anglePoints = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(-2147483648, -2147483647)};
	public static final GuideDef[] styleTable = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
	/**
	 * These are the defaults for the eight guides. The field is replaced whenever the node has
	 * pivot items, and is kept as it stands otherwise.
	 */
	public int[] dataValues = new int[]{23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};
	public static final GuideTriple[] plotAreas = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};

	public DataGraphShape(AbstractCanvas canvas, float x, float y, Widget node) {
		super(canvas, x, y, node);
	}

	@Override
	public final void drawDecorations() {
		int x = (int) this.node.posX;
		int y = (int) this.node.posY;
		int w = (int) this.node.width;
		int h = (int) this.node.height;
		Bounds bounds = new Bounds(x, y, w, h);
		// Saving here and restoring after paintAll keeps any canvas state changed by the renderer
		// or paintAll from reaching later drawing.
		this.canvas.save();
		ArrayList items = this.node.pivot.items;
		// With no items, the values from the last draw that had items are reused, or the defaults
		// on a first draw.
		if (items.size() > 0) {
			// Each draw with items starts from the defaults, so a key missing from the items
			// resets that guide to its default rather than keeping an earlier override.
			int adj1 = 23400;
			int adj2 = 24400;
			int adj3 = 25200;
			int adj4 = 21600;
			int adj5 = 25200;
			int adj6 = 4050;
			int adj7 = 23400;
			int adj8 = 4050;
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				IntMapEntry adj = (IntMapEntry) iterator.next();
				// Keys 327 to 334 match the guide ids in styleTable in order. Any other key is
				// ignored, and a repeated key takes its last value.
				if (adj.key == 327) {
					adj1 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 328) {
					adj2 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 329) {
					adj3 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 330) {
					adj4 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 331) {
					adj5 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 332) {
					adj6 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 333) {
					adj7 = ConversionUtils.toInt(adj.value);
				}

				if (adj.key == 334) {
					adj8 = ConversionUtils.toInt(adj.value);
				}
			}

			this.dataValues = new int[]{adj1, adj2, adj3, adj4, adj5, adj6, adj7, adj8};
		}

		ShapeFormulas formulas = new ShapeFormulas(boundsPoints, typeFlags, styleTable, this.dataValues, plotAreas, 21600, 21600, -2147483648, -2147483648, anglePoints);
		// The white color is written into the node's mask, so it stays on the node after this
		// call.
		if (this.node.mask.isEmpty()) {
			this.node.mask.color = Color2.white();
		}

		Renderer geometry = new Renderer(49, w, h, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, formulas);
		int zAngle = this.node.rotation;
		geometry.draw(this.canvas, this.node, bounds);
		// Runs after the shape is drawn, so whatever it paints sits on top of the geometry.
		this.paintAll();
		this.canvas.restore();
	}
}
