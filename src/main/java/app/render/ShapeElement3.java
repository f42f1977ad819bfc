/*
 * Draws several element shapes, chosen by the integer kind given to the constructor. Any method
 * that does not handle the current kind falls back to ElementRenderer. Kind 0 is drawn in
 * drawDecorations: four shaded quadrilaterals frame an inner rectangle, and that inner rectangle
 * is handed to paintContent. Kind 1 is a rounded rectangle with a pointed wedge. newPath builds
 * its outline and paintAll places its label, and each repeats the same tip-offset and tip-angle
 * calculation, so a change to one must be copied to the other. Kind 2 yields a plain rectangle
 * path and kind 3 a ten-point arrow outline with a head at each end.
 */
package app.render;

import app.brush.PathBuilder;
import app.calc.CalculateEntity;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Fill;
import app.shape.ShapeMath;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * Every override switches on kind. Kinds it does not handle go to the superclass, or in newPath to
 * an empty path.
 */
public final class ShapeElement3 extends ElementRenderer {

	/**
	 * Only kind 0 is drawn here; every other kind delegates to the superclass.
	 */
	@Override
	public final void drawDecorations() {
		switch (kind) {
		case 0: {
			// The save here and the restore after paintContent bracket all kind-0 drawing, so
			// canvas state changes made while filling, stroking or painting content do not leak to
			// later elements.
			canvas.save();
			final float cx = startX, cy = startY;
			final float cdx = node.getBounds().width, cdy = node.getBounds().height;
			Paint2 strokePaint = Clipper.createPen(node.stroke);
			ArrayList<Point> adjusts = node.pivot.items;
			// The inset ratio defaults to 0.125; when the node has pivot items, the first item's
			// x, converted against 21600, replaces it.
			float ratio = 0.125F;
			if (adjusts.size() > 0)
				ratio = LayerUtils.toDp(adjusts.get(0).x, 21600.0F);
			// The inset is taken from the height only but is applied on both axes. For a 200 by 80
			// box with ratio 0.125 it is 10, so every side band is 10 units thick.
			float inset = (ratio * cdy);
			FloatPoint topLeft = new FloatPoint(cx, cy);
			FloatPoint topRight = new FloatPoint(cx + cdx, cy);
			FloatPoint bottomRight = new FloatPoint(cx + cdx, cy + cdy);
			FloatPoint bottomLeft = new FloatPoint(cx, cy + cdy);
			// The inner corners sit inset units inside the outer ones. With the 200 by 80 example
			// they span from (cx+10, cy+10) to (cx+190, cy+70).
			FloatPoint innerTopLeft = new FloatPoint(cx + inset, cy + inset);
			FloatPoint innerTopRight = new FloatPoint(cx + cdx - inset, cy + inset);
			FloatPoint innerBottomRight = new FloatPoint(cx + cdx - inset, cy + cdy - inset);
			FloatPoint innerBottomLeft = new FloatPoint(cx + inset, cy + cdy - inset);
			// Each side band is an outer edge followed by the matching inner edge walked
			// backwards, so the four points form a closed quadrilateral without crossing.
			FloatPoint[] top = {topLeft, topRight, innerTopRight, innerTopLeft};
			FloatPoint[] right = {topRight, bottomRight, innerBottomRight, innerTopRight};
			FloatPoint[] bottom = {bottomRight, bottomLeft, innerBottomLeft, innerBottomRight};
			FloatPoint[] left = {bottomLeft, topLeft, innerTopLeft, innerBottomLeft};
			FloatPoint[] middle = {innerTopLeft, innerTopRight, innerBottomRight, innerBottomLeft};
			PathBuilder middlePath = androidx.appcompat.widget.e_2.polygonPath(middle);
			RectF bounds = new RectF(cx, cy, cdx, cdy);
			// Three shades of the node's mask over the whole box, with factors 0.6, 0.8 and 1.0.
			// The top and left bands share 1.0, the bottom uses 0.8 and the right uses 0.6.
			Fill shade60 = DrawUtil.createShade(node.mask, bounds, 0.6f, 0.0f);
			Fill shade80 = DrawUtil.createShade(node.mask, bounds, 0.8f, 0.0f);
			Fill shade100 = DrawUtil.createShade(node.mask, bounds, 1.0f, 0.0f);
			Fill middleRegion = DrawUtil.createFill(node.mask, middlePath);
			// With an empty mask no band or middle fill is drawn. The bands come first and the
			// middle region last, so the middle is painted over any band overlap.
			if (!node.mask.isEmpty()) {
				canvas.fillPolygon(shade100, top);
				canvas.fillPolygon(shade60, right);
				canvas.fillPolygon(shade80, bottom);
				canvas.fillPolygon(shade100, left);
				canvas.fillPolygon(middleRegion, middle);
			}
			if (!node.stroke.isSet()) {
				canvas.strokePolyline(strokePaint, top);
				canvas.strokePolyline(strokePaint, right);
				canvas.strokePolyline(strokePaint, bottom);
				canvas.strokePolyline(strokePaint, left);
				canvas.strokePolyline(strokePaint, middle);
			}
			// The content area is the inner rectangle: width cdx - 2*inset and height cdy -
			// 2*inset, which is 180 by 60 in the 200 by 80 example. A negative size results once
			// 2*inset exceeds either dimension.
			paintContent(new Bounds(innerTopLeft.xCoord, innerTopLeft.yCoord, innerTopRight.xCoord - innerTopLeft.xCoord, innerBottomLeft.yCoord - innerTopLeft.yCoord));
			canvas.restore();
		}
		break;
		default:
			super.drawDecorations();
			break;
		}
	}

	/**
	 * For kind 1 this computes the label rectangle and draws the node text into it. Other kinds
	 * delegate to the superclass.
	 */
	@Override
	public final void paintAll() {
		switch (kind) {
		case 1:
			// adjX and adjY start at 1111 and 26041. Pivot items override them: an item whose y is
			// 327 supplies adjX and one whose y is 328 supplies adjY, and for repeated keys the
			// last one wins.
			float adjX = 1111.0f, adjY = 26041.0f;
			float ax, ay;
			ArrayList<Point> adjusts = node.pivot.items;
			if (adjusts.size() > 0) {
				for (Point adjust : adjusts) {
					if (adjust.y == 327) adjX = ConversionUtils.toFloat(adjust.x);
					if (adjust.y == 328) adjY = ConversionUtils.toFloat(adjust.x);
				}
				// The offsets are fractions of 21600 scaled by the node size, taken as absolute
				// values, so the sign survives only in adjX and adjY. For example, adjX 10800 on a
				// 200-wide node gives ax 100.
				ax = Math.abs((adjX / 21600.0f) * node.width);
				ay = Math.abs((adjY / 21600.0f) * node.height);
			} else {
				// These factors equal 1111/21600 and 26041/21600, so with no pivot items the
				// offsets match the default adjX and adjY.
				ax = (Math.abs(0.051435184f) * node.width);
				ay = (Math.abs(1.2056018f) * node.height);
			}
			// cornerAngle comes from the width-to-height ratio. The ranges below are bounded by
			// 90-degree multiples shifted by cornerAngle, which splits each quarter turn into two
			// sub-ranges.
			final float cornerAngle = (float) ListAccess.atanDegrees(node.width / node.height, 180, Math.PI);
			// direction of the callout tip, in degrees
			float tipAngle;
			// The quadrant is chosen by the signs of adjX and adjY. With the defaults on a 200 by
			// 100 node, ax is about 10.3 and ay about 120.6, so ax < 100 and ay > 100 select the
			// first sub-case, which adds 90.
			if (adjX > 0.0f && adjY > 0.0f) {
				float halfW = node.width / 2.0f;
				if (ax < halfW && ay > node.height) {
					tipAngle = (float) ListAccess.atanDegrees((halfW - ax) / (ay - node.height / 2.0f), 180, Math.PI) + 90.0f;
				} else if (ax > node.width && ay < node.height / 2.0f) {
					tipAngle = 360.0f - (float) ListAccess.atanDegrees((node.height / 2.0f + ay) / (ax - halfW), 180, Math.PI);
				} else {
					tipAngle = (float) ListAccess.atanDegrees(ay / ax, 180, Math.PI);
				}
			} else if (adjX < 0.0f && adjY > 0.0f) {
				float halfH = node.height / 2.0f;
				if (ay > halfH) {
					tipAngle = (float) ListAccess.atanDegrees((node.width / 2.0f + ax) / (ay - halfH), 180, Math.PI) + 90.0f;
				} else {
					tipAngle = (float) ListAccess.atanDegrees((halfH - ay) / (node.width / 2.0f + ax), 180, Math.PI) + 180.0f;
				}
			} else if (!(adjX < 0.0f && adjY < 0.0f)) {
				float halfW = node.width / 2.0f;
				if (ax > halfW) {
					tipAngle = 360.0f - (float) ListAccess.atanDegrees((node.height / 2.0f + ay) / (ax - halfW), 180, Math.PI);
				} else {
					tipAngle = (float) ListAccess.atanDegrees((node.height / 2.0f + ay) / (halfW - ax), 180, Math.PI) + 180.0f;
				}
			} else {
				tipAngle = (float) ListAccess.atanDegrees((node.height / 2.0f + ay) / (node.width / 2.0f + ax), 180, Math.PI) + 180.0f;
			}

			// If tipAngle falls in none of the ranges below, r keeps this newly constructed RectF.
			RectF r = new RectF();
			if (tipAngle >= 0 && tipAngle <= 90 - cornerAngle) {
				r = node.getBounds();
			} else if (tipAngle >= 90 - cornerAngle && tipAngle < 90) {
				r = node.getBounds();
			} else if (tipAngle >= 90 && tipAngle <= cornerAngle + 90) {
				// When the wedge points left or up through a negative adjust value, the label
				// rectangle is shifted right by ax and/or down by ay. The text then follows the
				// body, which newPath moves by the same amounts.
				if (adjX < 0)
					r = new RectF(node.posX + ax, node.posY, node.getBounds().width, node.getBounds().height);
				else
					r = node.getBounds();
			} else if (tipAngle >= 90 + cornerAngle && tipAngle < 180) {
				r = new RectF(node.posX + ax, node.posY, node.getBounds().width, node.getBounds().height);
			} else if (tipAngle >= 180 && tipAngle <= 180 + (90 - cornerAngle)) {
				if (adjY < 0)
					r = new RectF(node.posX + ax, node.posY + ay, node.getBounds().width, node.getBounds().height);
				else
					r = new RectF(node.posX + ax, node.posY, node.getBounds().width, node.getBounds().height);
			} else if (tipAngle >= (90 - cornerAngle) + 180 && tipAngle < 270) {
				if (adjX < 0)
					r = new RectF(node.posX + ax, node.posY + ay, node.getBounds().width, node.getBounds().height);
				else
					r = new RectF(node.posX, node.posY + ay, node.getBounds().width, node.getBounds().height);
			} else if (tipAngle >= 270 && tipAngle <= cornerAngle + 270) {
				r = new RectF(node.posX, node.posY + ay, node.getBounds().width, node.getBounds().height);
			} else if (tipAngle >= cornerAngle + 270 && tipAngle <= 360) {
				if (adjY < 0)
					r = new RectF(node.posX, node.posY + ay, node.getBounds().width, node.getBounds().height);
				else
					r = node.getBounds();
			}

			if (!node.stroke.isSet()) {
				// The rectangle is passed half the stroke scale as a negative amount on each axis.
				r.inflate(-(node.stroke.scale / 2.0f), -(node.stroke.scale / 2.0f));
			}
			// Padding is a quarter of the font size, so a 16-point font gives 4. The casts to int
			// mean margins below 1 count as zero.
			float pad = node.font.getFontSize() / 4.0f;
			int gravity = node.gravityH;
			// Gravity 7 or 9 with no left margin moves the left edge right by pad. Gravity 0 or 8
			// with no right margin trims pad from the width instead.
			if (gravity != 7 && gravity != 9) {
				if ((gravity == 0 || gravity == 8) && (int) node.margins.right == 0) {
					r.width -= pad;
				}
			} else if ((int) node.margins.left == 0) {
				r.x += pad;
			}

			// A text consisting of a single newline is not drawn at all.
			if (!node.text.equals("\n")) {
				DrawUtil.drawLabel(canvas, node, r, node.text, node.maxLines, node.font, node.color, node.gravityH, node.gravityV);
			}
			break;
		default:
			super.paintAll();
			break;
		}
	}

	/**
	 * Chooses which shape branch each override takes; it is set once in the constructor.
	 */
	public final int kind;

	public ShapeElement3(AbstractCanvas canvas, float startX, float startY, Widget node, int kind) {
		super(canvas, startX, startY, node);
		this.kind = kind;
	}

	/**
	 * Builds the outline for kinds 1 to 3 inside r. Any other kind gets an empty PathBuilder.
	 */
	@Override
	public final PathBuilder newPath(final Bounds r) {
		switch (kind) {
		case 1: {
			PathBuilder path = new PathBuilder();
			FloatPoint[] pts = new FloatPoint[7];
			// Each corner arc is drawn in an arc-by-arc square that is 0.3 of the shorter side, so
			// a 200 by 100 box has 30-unit corner boxes.
			final float arc = (2 * Math.min(r.width, r.height) * 0.15F);
			float adjX = 1111.0f, adjY = 26041.0f;
			float ax, ay;
			ArrayList<Point> adjusts = node.pivot.items;
			if (adjusts.size() > 0) {
				for (Point adjust : adjusts) {
					if (adjust.y == 327) adjX = ConversionUtils.toFloat(adjust.x);
					if (adjust.y == 328) adjY = ConversionUtils.toFloat(adjust.x);
				}
				// The same offset derivation as in paintAll, but scaled by r instead of the node
				// size.
				ax = Math.abs((adjX / 21600.0f) * r.width);
				ay = Math.abs((adjY / 21600.0f) * r.height);
				// the tip lies inside the box: a plain rounded rectangle
				if (adjX > 0.0f && adjY > 0.0f && ax <= r.width && ay <= r.height) {
					FloatPoint origin = r.origin();
					// The corners are added clockwise from top-left, and each corner's box is
					// placed flush with its two edges by subtracting arc from the right or bottom
					// edge.
					path.addArc(origin.xCoord, origin.yCoord, arc, arc, 180, 90);
					float arcRight = r.x + r.width - arc;
					path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
					float arcBottom = r.y + r.height - arc;
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addArc(r.x, arcBottom, arc, arc, 90, 90);
					path.closeSubpath();
					return path;
				}
			} else {
				// With no pivot items the early rounded-rectangle return is never taken, and the
				// default ay of about 1.2 times the height would fail its ay <= height test
				// anyway.
				ax = (Math.abs(0.051435184f) * r.width);
				ay = (Math.abs(1.2056018f) * r.height);
			}
			float angle1 = (float) ListAccess.atanDegrees((r.width / r.height), 180, Math.PI);
			// direction of the callout tip, in degrees
			float angle2;
			if (adjX > 0.0f && adjY > 0.0f) {
				float halfW = r.width / 2.0f;
				if (ax < halfW && ay > r.height) {
					angle2 = (float) ListAccess.atanDegrees((halfW - ax) / (ay - r.height / 2.0f), 180, Math.PI) + 90.0f;
				} else if (ax > r.width && ay < r.height / 2.0f) {
					angle2 = 360.0f - (float) ListAccess.atanDegrees((r.height / 2.0f + ay) / (ax - halfW), 180, Math.PI);
				} else {
					angle2 = (float) ListAccess.atanDegrees((ay / ax), 180, Math.PI);
				}
			} else if (adjX < 0.0f && adjY > 0.0f) {
				float halfH = r.height / 2.0f;
				if (ay > halfH) {
					angle2 = (float) ListAccess.atanDegrees((r.width / 2.0f + ax) / (ay - halfH), 180, Math.PI) + 90.0f;
				} else {
					angle2 = (float) ListAccess.atanDegrees((halfH - ay) / (r.width / 2.0f + ax), 180, Math.PI) + 180.0f;
				}
			} else if (!(adjX < 0.0f && adjY < 0.0f)) {
				float halfW = r.width / 2.0f;
				if (ax > halfW) {
					angle2 = 360.0f - (float) ListAccess.atanDegrees((r.height / 2.0f + ay) / (ax - halfW), 180, Math.PI);
				} else {
					angle2 = (float) ListAccess.atanDegrees((r.height / 2.0f + ay) / (halfW - ax), 180, Math.PI) + 180.0f;
				}
			} else {
				angle2 = (float) ListAccess.atanDegrees((r.height / 2.0f + ay) / (r.width / 2.0f + ax), 180, Math.PI) + 180.0f;
			}

			// Each range inserts the wedge as two lines, pts[0] to the tip pts[1] and on to
			// pts[2], between the arcs of the edge it leaves from. Here that is the right edge,
			// between 58% and 83% of the height.
			if (angle2 >= 0 && angle2 <= 90 - angle1) {
				FloatPoint origin = r.origin();
				float right = r.width + r.x;
				pts[0] = new FloatPoint(right, 0.58F * r.height + r.y);
				pts[1] = new FloatPoint(ax + r.x, ay + r.y);
				pts[2] = new FloatPoint(right, r.height * 0.83F + r.y);
				path.addArc(origin.xCoord, origin.yCoord, arc, arc, 180, 90);
				float arcRight = r.x + r.width - arc;
				path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
				path.addLine(pts[0], pts[1]);
				path.addLine(pts[1], pts[2]);
				float arcBottom = r.y + r.height - arc;
				path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
				path.addArc(r.x, arcBottom, arc, arc, 90, 90);
			} else if (angle2 > 90 - angle1 && angle2 < 90) {
				FloatPoint origin = r.origin();
				float bottom = r.height + r.y;
				pts[0] = new FloatPoint(0.83F * r.width + r.x, bottom);
				pts[1] = new FloatPoint(ax + r.x, ay + r.y);
				pts[2] = new FloatPoint(r.width * 0.58F + r.x, bottom);
				path.addArc(origin.xCoord, origin.yCoord, arc, arc, 180, 90);
				float arcRight = r.x + r.width - arc;
				path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
				float arcBottom = r.y + r.height - arc;
				path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
				path.addLine(pts[0], pts[1]);
				path.addLine(pts[1], pts[2]);
				path.addArc(r.x, arcBottom, arc, arc, 90, 90);
			} else if (angle2 >= 90 && angle2 <= angle1 + 90) {
				// When adjX is negative the whole body, arcs included, is moved right by ax and
				// the tip is pinned to r.x, so the wedge reaches back to the left edge of r.
				if (adjX < 0) {
					FloatPoint origin = r.origin();
					float bottom = r.height + r.y;
					pts[0] = new FloatPoint(0.42F * r.width + ax + r.x, bottom);
					pts[1] = new FloatPoint(r.x, ay + r.y);
					pts[2] = new FloatPoint(Proportion.offset(r.width, 0.17F, ax, r.x), bottom);
					path.addArc(origin.xCoord + ax, origin.yCoord, arc, arc, 180, 90);
					float arcRight = ShapeMath.farEdge(r.x, r.width, arc, ax);
					path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
					float arcBottom = r.y + r.height - arc;
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
					path.addArc(r.x + ax, arcBottom, arc, arc, 90, 90);
				} else {
					FloatPoint origin = r.origin();
					float bottom = r.height + r.y;
					pts[0] = new FloatPoint(0.42F * r.width + r.x, bottom);
					pts[1] = new FloatPoint(ax + r.x, ay + r.y);
					pts[2] = new FloatPoint(r.width * 0.17F + r.x, bottom);
					path.addArc(origin.xCoord, origin.yCoord, arc, arc, 180, 90);
					float arcRight = r.x + r.width - arc;
					path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
					float arcBottom = r.y + r.height - arc;
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
					path.addArc(r.x, arcBottom, arc, arc, 90, 90);
				}

			} else if (angle2 > 90 + angle1 && angle2 < 180) {
				FloatPoint origin = r.origin();
				float tipX = ax + r.x;
				pts[0] = new FloatPoint(tipX, 0.83F * r.height + r.y);
				pts[1] = new FloatPoint(r.x, ay + r.y);
				pts[2] = new FloatPoint(tipX, r.height * 0.58F + r.y);
				path.addArc(origin.xCoord + ax, origin.yCoord, arc, arc, 180, 90);
				float arcRight = ShapeMath.farEdge(r.x, r.width, arc, ax);
				path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
				float arcBottom = r.y + r.height - arc;
				path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
				path.addArc(r.x + ax, arcBottom, arc, arc, 90, 90);
				path.addLine(pts[0], pts[1]);
				path.addLine(pts[1], pts[2]);
			} else if (angle2 >= 180 && angle2 <= (90 - angle1) + 180) {
				// A negative adjY also moves the body down by ay, and the tip is pinned to the
				// top-left corner of r.
				if (adjY < 0) {
					FloatPoint origin = r.origin();
					pts[0] = new FloatPoint(ax + r.x, 0.42F * r.height + ay + r.y);
					pts[1] = new FloatPoint(r.x, r.y);
					pts[2] = new FloatPoint(r.x + ax, Proportion.offset(r.height, 0.17F, ay, r.y));
					float arcTop = origin.yCoord + ay;
					path.addArc(origin.xCoord + ax, arcTop, arc, arc, 180, 90);
					float arcRight = ShapeMath.farEdge(r.x, r.width, arc, ax);
					path.addArc(arcRight, arcTop, arc, arc, 270, 90);
					float arcBottom = ShapeMath.farEdge(r.y, r.height, arc, ay);
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addArc(r.x + ax, arcBottom, arc, arc, 90, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
				} else {
					FloatPoint origin = r.origin();
					float tipX = ax + r.x;
					pts[0] = new FloatPoint(tipX, 0.42F * r.height + r.y);
					pts[1] = new FloatPoint(r.x, ay + r.y);
					pts[2] = new FloatPoint(tipX, r.height * 0.17F + r.y);
					path.addArc(origin.xCoord + ax, origin.yCoord, arc, arc, 180, 90);
					float arcRight = ShapeMath.farEdge(r.x, r.width, arc, ax);
					path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
					float arcBottom = r.y + r.height - arc;
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addArc(r.x + ax, arcBottom, arc, arc, 90, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
				}

			} else if (angle2 >= (90 - angle1) + 180 && angle2 < 270) {
				if (adjX < 0) {
					FloatPoint origin = r.origin();
					pts[0] = new FloatPoint(0.17F * r.width + ax + r.x, r.y + ay);
					pts[1] = new FloatPoint(r.x, r.y);
					pts[2] = new FloatPoint(Proportion.offset(r.width, 0.42F, ax, r.x), r.y + ay);
					float arcTop = origin.yCoord + ay;
					path.addArc(origin.xCoord + ax, arcTop, arc, arc, 180, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
					float arcRight = ShapeMath.farEdge(r.x, r.width, arc, ax);
					path.addArc(arcRight, arcTop, arc, arc, 270, 90);
					float arcBottom = ShapeMath.farEdge(r.y, r.height, arc, ay);
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addArc(r.x + ax, arcBottom, arc, arc, 90, 90);
				} else {
					FloatPoint origin = r.origin();
					pts[0] = new FloatPoint(0.17F * r.width + r.x, r.y + ay);
					pts[1] = new FloatPoint(ax + r.x, r.y);
					pts[2] = new FloatPoint(r.width * 0.42F + r.x, r.y + ay);
					float arcTop = origin.yCoord + ay;
					path.addArc(origin.xCoord, arcTop, arc, arc, 180, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
					float arcRight = r.x + r.width - arc;
					path.addArc(arcRight, arcTop, arc, arc, 270, 90);
					float arcBottom = ShapeMath.farEdge(r.y, r.height, arc, ay);
					path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
					path.addArc(r.x, arcBottom, arc, arc, 90, 90);
				}

			} else if (angle2 >= 270 && angle2 <= angle1 + 270) {
				// Both branches set the same three points and first two path steps, so the result
				// here does not depend on whether ax exceeds the width.
				FloatPoint origin = r.origin();
				float arcTop;
				if (ax > r.width) {
					pts[0] = new FloatPoint(0.58F * r.width + r.x, r.y + ay);
					pts[1] = new FloatPoint(ax + r.x, r.y);
					pts[2] = new FloatPoint(r.width * 0.83F + r.x, r.y + ay);
					arcTop = origin.yCoord + ay;
					path.addArc(origin.xCoord, arcTop, arc, arc, 180, 90);
					path.addLine(pts[0], pts[1]);
				} else {
					pts[0] = new FloatPoint(0.58F * r.width + r.x, r.y + ay);
					pts[1] = new FloatPoint(ax + r.x, r.y);
					pts[2] = new FloatPoint(r.width * 0.83F + r.x, r.y + ay);
					arcTop = origin.yCoord + ay;
					path.addArc(origin.xCoord, arcTop, arc, arc, 180, 90);
					path.addLine(pts[0], pts[1]);
				}
				path.addLine(pts[1], pts[2]);
				float arcRight = r.x + r.width - arc;
				path.addArc(arcRight, arcTop, arc, arc, 270, 90);
				float arcBottom = ShapeMath.farEdge(r.y, r.height, arc, ay);
				path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
				path.addArc(r.x, arcBottom, arc, arc, 90, 90);

			} else if (angle2 >= angle1 + 270 && angle2 <= 360) {
				FloatPoint origin = r.origin();
				float arcRight;
				float arcBottom;
				if (adjY < 0) {
					pts[0] = new FloatPoint(r.x + r.width, 0.17F * r.height + ay + r.y);
					pts[1] = new FloatPoint(ax + r.x, r.y);
					pts[2] = new FloatPoint(r.x + r.width, Proportion.offset(r.height, 0.42F, ay, r.y));
					float arcTop = origin.yCoord + ay;
					path.addArc(origin.xCoord, arcTop, arc, arc, 180, 90);
					arcRight = r.x + r.width - arc;
					path.addArc(arcRight, arcTop, arc, arc, 270, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
					arcBottom = r.getBottom() - arc + ay;
				} else {
					pts[0] = new FloatPoint(r.x + r.width, 0.17F * r.height + r.y);
					pts[1] = new FloatPoint(ax + r.x, ay + r.y);
					pts[2] = new FloatPoint(r.x + r.width, r.height * 0.42F + r.y);
					path.addArc(origin.xCoord, origin.yCoord, arc, arc, 180, 90);
					arcRight = r.x + r.width - arc;
					path.addArc(arcRight, origin.yCoord, arc, arc, 270, 90);
					path.addLine(pts[0], pts[1]);
					path.addLine(pts[1], pts[2]);
					arcBottom = r.y + r.height - arc;
				}
				path.addArc(arcRight, arcBottom, arc, arc, 0, 90);
				path.addArc(r.x, arcBottom, arc, arc, 90, 90);
			}
			// If angle2 matched no range, only this close is applied to an otherwise empty path.
			path.closeSubpath();
			return path;
		}
		// Kind 2 is just the bounding rectangle of r.
		case 2: {
			PathBuilder path = new PathBuilder();
			path.addRect(r.x, r.y, r.width, r.height);
			return path;
		}
		case 3: {
			FloatPoint[] pts = new FloatPoint[10];
			PathBuilder path = new PathBuilder();
			float dx, dy;
			// dx is the shaft width and height - dy the depth of each head. Two pivot items set
			// both values; a single item sets one of them, according to whether its y is 327; with
			// no items both use fixed defaults.
			if (node.pivot.items.size() == 2) {
				dx = (r.width) - (r.width * CalculateEntity.angleRatio(node.pivot.items.get(0).x, 21600.0F, 2.0F));
				dy = (r.height) - (r.height * LayerUtils.toDp(node.pivot.items.get(1).x, 21600.F));
			} else if (node.pivot.items.size() == 1) {
				if (node.pivot.items.get(0).y == 327) {
					dx = (r.width) - (r.width * CalculateEntity.angleRatio(node.pivot.items.get(0).x, 21600.0F, 2.0F));
					dy = r.height - (r.height * 0.20101851F);
				} else {
					dx = r.width - r.width * 0.23685186F * 2;
					dy = r.height - (r.height * LayerUtils.toDp(node.pivot.items.get(0).x, 21600.F));
				}
			} else {
				// For a 100 by 100 box the defaults give dx about 52.63 and dy about 79.90, so the
				// shaft is 52.63 wide and each head 20.10 deep.
				dx = r.width - r.width * 0.23685186F * 2;
				dy = r.height - r.height * 0.20101851F;
			}
			// Once the shaft width reaches zero, two degenerate shapes are returned early. This
			// one is three open lines meeting at the right-middle point; the next is a triangle
			// pointing right.
			if (dx <= 0 && dy == r.width) {
				pts[0] = new FloatPoint(startX, startY + r.height / 2);
				pts[1] = new FloatPoint(startX + r.width, startY);
				pts[2] = new FloatPoint(startX + r.width, startY + r.height / 2);
				pts[3] = new FloatPoint(startX + r.width, startY + r.height);
				path.addLine(pts[0], pts[2]);
				path.addLine(pts[1], pts[2]);
				path.addLine(pts[2], pts[3]);
				return path;
			} else if (dx <= 0 && dy <= 0) {
				pts[0] = new FloatPoint(startX, startY);
				pts[1] = new FloatPoint(startX + r.width, startY + r.height / 2);
				pts[2] = new FloatPoint(startX, startY + r.height);
				path.addLine(pts[0], pts[1]);
				path.addLine(pts[1], pts[2]);
				path.addLine(pts[2], pts[0]);
				return path;
			}
			// Scales 1 to 4 each set the same ten points, relative to startX and startY rather
			// than r.x and r.y. In the 100 by 100 example they run from top apex (50, 0) to
			// (76.32, 20.10), down the shaft to (76.32, 79.90), to bottom apex (50, 100), and back
			// up through (23.68, 20.10).
			switch (node.scale) {
				case 1:
					pts[0] = new FloatPoint(startX, startY + (r.height - dy));
					pts[1] = new FloatPoint(startX + r.width / 2, startY);
					pts[2] = new FloatPoint(startX + r.width, startY + (r.height - dy));
					pts[3] = new FloatPoint(startX + ((r.width - dx) / 2 + dx), startY + (r.height - dy));
					pts[4] = new FloatPoint(startX + ((r.width - dx) / 2 + dx), startY + dy);
					pts[5] = new FloatPoint(startX + r.width, startY + dy);
					pts[6] = new FloatPoint(startX + r.width / 2, startY + r.height);
					pts[7] = new FloatPoint(startX, startY + dy);
					pts[8] = new FloatPoint(startX + (r.width - dx) / 2, startY + dy);
					pts[9] = new FloatPoint(startX + (r.width - dx) / 2, startY + (r.height - dy));

					break;
				case 2:
					pts[0] = new FloatPoint(startX, startY + (r.height - dy));
					pts[1] = new FloatPoint(startX + r.width / 2, startY);
					pts[2] = new FloatPoint(startX + r.width, startY + (r.height - dy));
					pts[3] = new FloatPoint(startX + ((r.width - dx) / 2 + dx), startY + (r.height - dy));
					pts[4] = new FloatPoint(startX + ((r.width - dx) / 2 + dx), startY + dy);
					pts[5] = new FloatPoint(startX + r.width, startY + dy);
					pts[6] = new FloatPoint(startX + r.width / 2, startY + r.height);
					pts[7] = new FloatPoint(startX, startY + dy);
					pts[8] = new FloatPoint(startX + (r.width - dx) / 2, startY + dy);
					pts[9] = new FloatPoint(startX + (r.width - dx) / 2, startY + (r.height - dy));
					break;

				// Scale 3 places this outline at the element's start, like the other scales.
				case 3:
					pts[0] = new FloatPoint(startX, startY + (r.height - dy));
					pts[1] = new FloatPoint(startX + r.width / 2, startY);
					pts[2] = new FloatPoint(startX + r.width, startY + (r.height - dy));
					pts[3] = new FloatPoint(startX + (dx + (r.width - dx) / 2), startY + (r.height - dy));
					pts[4] = new FloatPoint(startX + (dx + (r.width - dx) / 2), startY + dy);
					pts[5] = new FloatPoint(startX + r.width, startY + dy);
					pts[6] = new FloatPoint(startX + r.width / 2, startY + r.height);
					pts[7] = new FloatPoint(startX, startY + dy);
					pts[8] = new FloatPoint(startX + (r.width - dx) / 2, startY + dy);
					pts[9] = new FloatPoint(startX + (r.width - dx) / 2, startY + (r.height - dy));


					break;

				case 4:
					pts[0] = new FloatPoint(startX, startY + (r.height - dy));
					pts[1] = new FloatPoint(startX + r.width / 2, startY);
					pts[2] = new FloatPoint(startX + r.width, startY + (r.height - dy));
					pts[3] = new FloatPoint(startX + ((r.width - dx) / 2 + dx), startY + (r.height - dy));
					pts[4] = new FloatPoint(startX + ((r.width - dx) / 2 + dx), startY + dy);
					pts[5] = new FloatPoint(startX + r.width, startY + dy);
					pts[6] = new FloatPoint(startX + r.width / 2, startY + r.height);
					pts[7] = new FloatPoint(startX, startY + dy);
					pts[8] = new FloatPoint(startX + (r.width - dx) / 2, startY + dy);
					pts[9] = new FloatPoint(startX + (r.width - dx) / 2, startY + (r.height - dy));
					break;

			}

			// The ten points are joined in order and the last is tied back to the first, so the
			// outline closes at the left shoulder of the top head.
			path.addLine(pts[0], pts[1]);
			path.addLine(pts[1], pts[2]);
			path.addLine(pts[2], pts[3]);
			path.addLine(pts[3], pts[4]);
			path.addLine(pts[4], pts[5]);
			path.addLine(pts[5], pts[6]);
			path.addLine(pts[6], pts[7]);
			path.addLine(pts[7], pts[8]);
			path.addLine(pts[8], pts[9]);
			path.addLine(pts[9], pts[0]);
			path.closeSubpath();
			return path;
		}
		default:
			break;
		}
		return new PathBuilder();
	}


}
