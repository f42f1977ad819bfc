/*
 * Draws a fixed outline described by a long point table, with no adjustable values: the node's
 * stored adjustments are never read. drawDecorations passes the point table, flag array, handle
 * triples and handle points to ShapeFormulas. Handle specs and adjustments are passed as null. The
 * shape is then drawn through a Renderer sized to the node, inside a canvas save/restore pair.
 */
package app.render;

import app.geometry.IntPoint;
import app.geometry.Bounds;
import pdf.GuideTriple;

public final class ArcTableShape extends app.render.ShapeBase {
	
	public final static int[] flags = { 0x0002, 0x2010, 0x0001, 0x2010, 0x0001, 0x6000, 0x8004 };
	/**
	 * ShapeFormulas reads this table as-is. A few x values fall just outside 0-21600 (for example
	 * -9 and 21606). The 21615 by 21602 extent passed below still covers the largest x (21606) and
	 * y (21602).
	 */
	public final static IntPoint[] arcSteps = new IntPoint[] {
		new IntPoint(10800, 21599), new IntPoint(321, 6886), new IntPoint(70, 6036),
		new IntPoint(-9, 5766), new IntPoint(-1, 5474), new IntPoint(2, 5192),
		new IntPoint(6, 4918), new IntPoint(43, 4641), new IntPoint(101, 4370),
		new IntPoint(159, 4103), new IntPoint(245, 3837), new IntPoint(353, 3582),
		new IntPoint(460, 3326), new IntPoint(591, 3077), new IntPoint(741, 2839),
		new IntPoint(892, 2598), new IntPoint(1066, 2369), new IntPoint(1253, 2155),
		new IntPoint(1443, 1938), new IntPoint(1651, 1732), new IntPoint(1874, 1543),
		new IntPoint(2097, 1351), new IntPoint(2337, 1174), new IntPoint(2587, 1014),
		new IntPoint(2839, 854), new IntPoint(3106, 708), new IntPoint(3380, 584),
		new IntPoint(3656, 459), new IntPoint(3945, 350), new IntPoint(4237, 264),
		new IntPoint(4533, 176), new IntPoint(4838, 108), new IntPoint(5144, 66),
		new IntPoint(5454, 22), new IntPoint(5771, 1), new IntPoint(6086, 3),
		new IntPoint(6407, 7), new IntPoint(6731, 35), new IntPoint(7048, 89),
		new IntPoint(7374, 144), new IntPoint(7700, 226), new IntPoint(8015, 335),
		new IntPoint(8344, 447), new IntPoint(8667, 590), new IntPoint(8972, 756),
		new IntPoint(9297, 932), new IntPoint(9613, 1135), new IntPoint(9907, 1363),
		new IntPoint(10224, 1609), new IntPoint(10504, 1900), new IntPoint(10802, 2169),
		new IntPoint(11697, 1363), new IntPoint(11971, 1116), new IntPoint(12304, 934),
		new IntPoint(12630, 756), new IntPoint(12935, 590), new IntPoint(13528, 450),
		new IntPoint(13589, 335), new IntPoint(13901, 226), new IntPoint(14227, 144),
		new IntPoint(14556, 89), new IntPoint(14872, 35), new IntPoint(15195, 7),
		new IntPoint(15517, 3), new IntPoint(15830, 0), new IntPoint(16147, 22),
		new IntPoint(16458, 66), new IntPoint(16764, 109), new IntPoint(17068, 177),
		new IntPoint(17365, 264), new IntPoint(17658, 349), new IntPoint(17946, 458),
		new IntPoint(18222, 584), new IntPoint(18496, 708), new IntPoint(18762, 854),
		new IntPoint(19015, 1014), new IntPoint(19264, 1172), new IntPoint(19504, 1349),
		new IntPoint(19730, 1543), new IntPoint(19950, 1731), new IntPoint(20158, 1937),
		new IntPoint(20350, 2155), new IntPoint(20536, 2369), new IntPoint(20710, 2598),
		new IntPoint(20861, 2839), new IntPoint(21010, 3074), new IntPoint(21143, 3323),
		new IntPoint(21251, 3582), new IntPoint(21357, 3835), new IntPoint(21443, 4099),
		new IntPoint(21502, 4370), new IntPoint(21561, 4639), new IntPoint(21595, 4916),
		new IntPoint(21600, 5192), new IntPoint(21606, 5474), new IntPoint(21584, 5760),
		new IntPoint(21532, 6036), new IntPoint(21478, 6326), new IntPoint(21366, 6603),
		new IntPoint(21282, 6887), new IntPoint(10802, 21602)
	};
	public final static IntPoint[] handlePoints = new IntPoint[] { 
		new IntPoint(10800, 2180), new IntPoint(3090, 10800),
		new IntPoint(10800, 21600), new IntPoint(18490, 10800)
	};
	/**
	 * A single triple; ShapeFormulas receives it in the slot that AdjustableShape fills with its
	 * rectangles array.
	 */
	public final static GuideTriple[] handles = new GuideTriple[] {
		new GuideTriple(new IntPoint(5080, 2540), 1, new IntPoint(16520, 13550)),
	};
	
	public ArcTableShape(AbstractCanvas c, float x, float y, Widget n) {
		super(c, x, y, n);
	}
	@Override
	public void drawDecorations() {
		Bounds b = new Bounds((int) node.posX, (int) node.posY, (int) node.width, (int) node.height);
		canvas.save();
		// Handle specs and adjustments are null, so nothing in node.pivot affects the result.
		// handlePoints takes the slot that AdjustableShape fills with pathPoints.
		ShapeFormulas sf = new ShapeFormulas(arcSteps, flags, null, null, handles, 21615, 21602, Integer.MIN_VALUE, Integer.MIN_VALUE, handlePoints);
		if(node.mask.isEmpty()) { // no fill color set, fall back to the default
			node.mask.color = Color2.white();
		}
		final int children = (int) node.width, height = (int) node.height;
		Renderer sr = new Renderer(74, children, height, node.stroke.defaultStyle, node.stroke.scale, (Color2) node.mask.color, sf);
		int rot = node.rotation;
		// Only the renderer output is drawn here; paintAll is not called before the canvas is
		// restored.
		sr.draw(canvas, node, b);
		canvas.restore();
	}
}
