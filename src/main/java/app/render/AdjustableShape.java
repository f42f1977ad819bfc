/*
 * Draws a shape from fixed guide tables on a 0-21600 grid plus six adjustment values that the node
 * may override. drawDecorations merges the node's stored values into the adjustments field, hands
 * every table to ShapeFormulas, and wraps that in a Renderer with the node's stroke and fill
 * colour. All drawing happens inside a canvas save/restore pair, and paintAll runs before the
 * restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.IntPoint;
import app.geometry.Bounds;
import java.util.ArrayList;
import pdf.GuideTriple;

public final class AdjustableShape extends app.render.ShapeBase {
	
	public final static IntPoint[] guidePoints = new IntPoint[] { 
		new IntPoint(0, 0), new IntPoint(21600, 0),
		new IntPoint(21600, 21600), new IntPoint(0, 21600),
		new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), 
		new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643)
	};

	public final static int[] guideFlags = new int[]{ 0x0004, 0x6000, 0x8000, 0x0002, 0xAA00, 0x8000 };
	
	/**
	 * Instance state rather than a constant: drawDecorations replaces it whenever the node holds
	 * stored values, and an empty list keeps whatever the last such call left, starting from these
	 * defaults.
	 */
	public int[] adjustments  = new int[] { 
		-10080,
		24300,
		-3600,
		4050, 
		-1800,
		4050
	};
	
	public final static GuideDef[] handleSpecs = new GuideDef[] { 
		new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), 
		new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0),
		new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0),
		new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)
	};
	
	public final static GuideTriple[] rectangles = new GuideTriple[] { new GuideTriple(0, 0, 21600, 21600) };
	public final static IntPoint[] pathPoints = new IntPoint[]{ new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint( Integer.MIN_VALUE, -2147483647) };

	public AdjustableShape(AbstractCanvas c, float x, float y, Widget n) {
		super(c, x, y, n);
	}
	@Override
	public void drawDecorations() {
		Bounds b = new Bounds((int) node.posX, (int) node.posY, (int) node.width, (int) node.height);
		canvas.save();
		ArrayList<AdjustValue> list = (ArrayList) node.pivot.items;
		// An empty list skips the merge. Ids outside 327-332 are ignored, and a repeated id keeps
		// its last value. Any id missing from a non-empty list falls back to the literal default
		// below, not to the previous array.
		if(list.size() > 0) {
			// stored values override the defaults by handle id (327-332)
			int topAngle = -10080, height = 24300, baseWidth = -3600, tipWidth = 4050, adjust5 = -1800, adjust6 = 4050;
			for(AdjustValue p : list) {
				if(p.id == 327) {
					topAngle = ConversionUtils.toInt(p.value);
				}
				if(p.id == 328) {
					height = ConversionUtils.toInt(p.value);
				}
				if(p.id == 329) {
					baseWidth = ConversionUtils.toInt(p.value);
				}
				if(p.id == 330) {
					tipWidth = ConversionUtils.toInt(p.value);
				}
				if(p.id == 331) {
					adjust5 = ConversionUtils.toInt(p.value);
				}
				if(p.id == 332) {
					adjust6 = ConversionUtils.toInt(p.value);
				}
			}
			adjustments = new int[] { 
				topAngle, height, baseWidth, tipWidth, 
				adjust5,
				adjust6
			};
		}

		ShapeFormulas sf = new ShapeFormulas(guidePoints, guideFlags, handleSpecs, adjustments, rectangles, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, pathPoints);
		if(node.mask.isEmpty()) { // no fill color set, fall back to the default
			node.mask.color = Color2.white();
		}
		final int children = (int) node.width, height = (int) node.height;
		// The white fallback is written into node.mask, so the node keeps it after this call; the
		// int-cast width and height size the renderer.
		Renderer sr = new Renderer(48, children, height, node.stroke.defaultStyle, node.stroke.scale, (Color2) node.mask.color, sf);
		int rot = node.rotation;
		sr.draw(canvas, node, b);
		paintAll();
		canvas.restore();
	}
}
