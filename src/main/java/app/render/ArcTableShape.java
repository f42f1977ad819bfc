package app.render;

import geom.Point;
import app.geometry.Bounds;
import pdf.GuideTriple;

/**
 * Draws a fixed outline through ShapeFormulas and ShapeRenderer7 using static tables, with no
 * adjustment values.
 */
public final class ArcTableShape extends app.render.ShapeBase {
	
	/**
	 * Per-segment command flags for arcSteps, handed unchanged to ShapeFormulas. They must stay in
	 * step with the point table.
	 */
	public final static int[] flags = { 0x0002, 0x2010, 0x0001, 0x2010, 0x0001, 0x6000, 0x8004 };
	/**
	 * Outline points in a 21600-unit shape space; x and y values fall roughly within 0..21600. The
	 * renderer scales them to the node size, so the numbers are shape units, not pixels.
	 */
	public final static Point[] arcSteps = new Point[] {
		new Point(10800, 21599), new Point(321, 6886), new Point(70, 6036),
		new Point(-9, 5766), new Point(-1, 5474), new Point(2, 5192),
		new Point(6, 4918), new Point(43, 4641), new Point(101, 4370),
		new Point(159, 4103), new Point(245, 3837), new Point(353, 3582),
		new Point(460, 3326), new Point(591, 3077), new Point(741, 2839),
		new Point(892, 2598), new Point(1066, 2369), new Point(1253, 2155),
		new Point(1443, 1938), new Point(1651, 1732), new Point(1874, 1543),
		new Point(2097, 1351), new Point(2337, 1174), new Point(2587, 1014),
		new Point(2839, 854), new Point(3106, 708), new Point(3380, 584),
		new Point(3656, 459), new Point(3945, 350), new Point(4237, 264),
		new Point(4533, 176), new Point(4838, 108), new Point(5144, 66),
		new Point(5454, 22), new Point(5771, 1), new Point(6086, 3),
		new Point(6407, 7), new Point(6731, 35), new Point(7048, 89),
		new Point(7374, 144), new Point(7700, 226), new Point(8015, 335),
		new Point(8344, 447), new Point(8667, 590), new Point(8972, 756),
		new Point(9297, 932), new Point(9613, 1135), new Point(9907, 1363),
		new Point(10224, 1609), new Point(10504, 1900), new Point(10802, 2169),
		new Point(11697, 1363), new Point(11971, 1116), new Point(12304, 934),
		new Point(12630, 756), new Point(12935, 590), new Point(13528, 450),
		new Point(13589, 335), new Point(13901, 226), new Point(14227, 144),
		new Point(14556, 89), new Point(14872, 35), new Point(15195, 7),
		new Point(15517, 3), new Point(15830, 0), new Point(16147, 22),
		new Point(16458, 66), new Point(16764, 109), new Point(17068, 177),
		new Point(17365, 264), new Point(17658, 349), new Point(17946, 458),
		new Point(18222, 584), new Point(18496, 708), new Point(18762, 854),
		new Point(19015, 1014), new Point(19264, 1172), new Point(19504, 1349),
		new Point(19730, 1543), new Point(19950, 1731), new Point(20158, 1937),
		new Point(20350, 2155), new Point(20536, 2369), new Point(20710, 2598),
		new Point(20861, 2839), new Point(21010, 3074), new Point(21143, 3323),
		new Point(21251, 3582), new Point(21357, 3835), new Point(21443, 4099),
		new Point(21502, 4370), new Point(21561, 4639), new Point(21595, 4916),
		new Point(21600, 5192), new Point(21606, 5474), new Point(21584, 5760),
		new Point(21532, 6036), new Point(21478, 6326), new Point(21366, 6603),
		new Point(21282, 6887), new Point(10802, 21602)
	};
	/**
	 * Connection points in the same 21600-unit space, passed last to ShapeFormulas.
	 */
	public final static Point[] handlePoints = new Point[] { 
		new Point(10800, 2180), new Point(3090, 10800),
		new Point(10800, 21600), new Point(18490, 10800)
	};
	/**
	 * Passed in the fifth ShapeFormulas slot, where AdjustableShape passes its rectangles.
	 */
	public final static GuideTriple[] handles = new GuideTriple[] {
		new GuideTriple(new Point(5080, 2540), 1, new Point(16520, 13550)),
	};
	
	public ArcTableShape(AbstractCanvas c, float x, float y, Widget n) {
		super(c, x, y, n);
	}
	@Override
	public void drawDecorations() {
		// Bounds are cut to int, so fractional node positions and sizes are dropped before
		// drawing.
		Bounds b = new Bounds((int) node.posX, (int) node.posY, (int) node.width, (int) node.height);
		canvas.save();
		// The extent 21615 x 21602 is a little larger than 21600, so the outermost table points
		// stay inside the coordinate space. This shape takes no adjustment values, so both of
		// those slots are null.
		ShapeFormulas sf = new ShapeFormulas(arcSteps, flags, null, null, handles, 21615, 21602, Integer.MIN_VALUE, Integer.MIN_VALUE, handlePoints);
		if(node.mask.isEmpty()) { // no fill color set, fall back to the default
			node.mask.color = Color2.white();
		}
		// The name "children" holds the node width in pixels, not a count.
		final int children = (int) node.width, height = (int) node.height;
		// The fill color must be a Color2 here. The white fallback above sets one whenever the
		// mask had none.
		ShapeRenderer7 sr = new ShapeRenderer7(74, children, height, node.stroke.defaultStyle, node.stroke.scale, (Color2) node.mask.color, sf);
		int rot = node.rotation;
		sr.draw(canvas, node, b);
		// This matches the save() above, so canvas state changes from drawing do not leak to later
		// shapes.
		canvas.restore();
	}
}
