/*
 * Builds the outline path, the text area and the drawing for a set of preset shapes, with the
 * integer kind choosing which one. The shapes are a box with a three-segment leader, a callout
 * wedge whose tip picks one of several polygon layouts, a ring of eleven arcs, an arrow with a
 * block base, a seven-point polygon, a rounded rectangle and a striped arrow. Most geometry reads
 * an optional adjustment list from the block against a 100000 divisor; a missing or short list
 * falls back to fixed fractions of the box. createBounds returns the outline and unrotatedBounds
 * fits the text area inside it. renderBlock places text, shifting it where the outline moves the
 * box, and render draws kind 2 itself. The block's flip mode both mirrors the canvas in the first
 * constructor and picks the point layouts for kinds 4 and 5.
 */
package app.render;

import app.model.AdjustmentSet;
import androidx.appcompat.widget.e_2;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.math.MathOps;
import java.util.ArrayList;
import pdf.Paint2;

public final class PresetShape5 extends BaseShape {
	/**
	 * Selects the preset geometry. createBounds builds outlines for 0, 1, 3, 4, 5 and 6, render
	 * draws 2 directly, renderBlock special-cases 0 and 1, and unrotatedBounds special-cases 3, 5
	 * and 6; any other value takes the base-class behaviour or an empty path.
	 */
	public final int kind;

	/**
	 * Stores kind, then for flip modes 2, 3 and 4 appends one mirror transform to the canvas
	 * before anything is drawn. Each matrix pairs a negative scale with the frame height, the
	 * width or both as the offset, so mirrored content stays inside the same frame. Mode 2 uses
	 * only the height and mode 4 only the width.
	 */
	public PresetShape5(AbstractCanvas canvas, float x, float y, Widget elementModel, int kind) {
		super(canvas, x, y, elementModel);
		this.kind = kind;
		AffineMatrix matrix;
		// Directions 2, 3 and 4 mirror the canvas inside the frame; any other direction leaves the
		// canvas transform untouched and skips appendTransform.
		switch (this.block.getFlipMode()) {
			case 2:
				matrix = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.block.getBounds().height);
				break;
			case 3:
				matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.block.getBounds().width, this.block.getBounds().height);
				break;
			case 4:
				matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.block.getBounds().width, 0.0f);
				break;
			default:
				return;
		}
		this.canvas.appendTransform(matrix, 0);
	}

	/**
	 * Builds a rounded rectangle from four straight edges and four quarter arcs, with the radius
	 * taken from computeRadius on the same bounds.
	 */
	private PathBuilder buildRoundRect(Bounds bounds) {
		PathBuilder path = new PathBuilder();
		FloatPoint[] floatPointArr = new FloatPoint[8];
		float computeRadius = computeRadius(bounds);
		// A radius of zero or below, for example from a zero adjustment, gives a plain closed
		// rectangle with no arcs.
		if (computeRadius <= 0.0f) {
			path.addRect(bounds);
			path.closeSubpath();
			return path;
		}
		float diameter = computeRadius * 2.0f;
		// Overwrites the caller's bounds x and y; width and height are kept, and the arc positions
		// below read these new values back through origin and bounds.x/bounds.y.
		bounds.x = originX - computeRadius;
		bounds.y = originY - computeRadius;
		FloatPoint corner = bounds.origin();
		float arcX = corner.xCoord;
		float arcY = corner.yCoord;
		float width = bounds.width;
		float height = bounds.height;
		float right = width + originX;
		float bottom = height + originY;
		// Two points per edge, each inset from the corners by the radius. With the origin at 0,0,
		// a width of 100, a height of 60 and a radius of 10, the top edge runs from (10,0) to
		// (90,0) and the left edge from (0,50) up to (0,10).
		floatPointArr[0] = new FloatPoint(computeRadius + originX, originY);
		floatPointArr[1] = new FloatPoint(width - computeRadius + originX, originY);
		floatPointArr[2] = new FloatPoint(right, computeRadius + originY);
		floatPointArr[3] = new FloatPoint(right, height - computeRadius + originY);
		floatPointArr[4] = new FloatPoint(width - computeRadius + originX, bottom);
		floatPointArr[5] = new FloatPoint(computeRadius + originX, bottom);
		floatPointArr[6] = new FloatPoint(originX, height - computeRadius + originY);
		floatPointArr[7] = new FloatPoint(originX, computeRadius + originY);
		// The outline starts and ends on the left edge, running bottom to top, and each arc sits
		// between two edges in clockwise order around the box.
		path.addLine(floatPointArr[6], floatPointArr[7]);
		// Every arc sweeps -90 degrees inside a square of side diameter; the start angle steps by
		// 90 for each corner.
		path.addArc(arcX, arcY, diameter, diameter, 90.0f, -90.0f);
		path.addLine(floatPointArr[0], floatPointArr[1]);
		// Derived from the bounds after they were moved, so the right and bottom arcs share the
		// shifted x and y.
		float arcRight = bounds.x + bounds.width;
		path.addArc(arcRight, arcY, diameter, diameter, 180.0f, -90.0f);
		path.addLine(floatPointArr[2], floatPointArr[3]);
		float arcBottom = bounds.y + bounds.height;
		path.addArc(arcRight, arcBottom, diameter, diameter, 270.0f, -90.0f);
		path.addLine(floatPointArr[4], floatPointArr[5]);
		path.addArc(bounds.x, arcBottom, diameter, diameter, 360.0f, -90.0f);
		path.addLine(floatPointArr[6], floatPointArr[7]);
		return path;
	}

	@Override
	public final PathBuilder createBounds(Bounds bounds) {
		switch (this.kind) {
			case 0: {
				PathBuilder path = new PathBuilder();
				float left = bounds.x;
				float top = bounds.y;
				float width = bounds.width;
				float height = bounds.height;
				AdjustmentSet adjust = this.block.bridge;
				float x1;
				float y1;
				float x2;
				float y2;
				float x3;
				float y3;
				float x4;
				float y4;
				// Odd indices hold x fractions and even indices hold y fractions, each scaled by
				// the block's own width and height rather than by the passed bounds. With only one
				// entry present, just y1 comes from the list and every other point keeps its
				// default.
				if (adjust != null && ((ArrayList) adjust.delegate).size() > 0) {
					x1 = (((ArrayList) this.block.bridge.delegate).size() > 1 ? e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0f) : -0.08333f) * this.block.width;
					y1 = e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0f) * this.block.height;
					x2 = (((ArrayList) this.block.bridge.delegate).size() > 3 ? e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0f) : -0.16667f) * this.block.width;
					y2 = (((ArrayList) this.block.bridge.delegate).size() > 2 ? e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0f) : 0.1875f) * this.block.height;
					x3 = (((ArrayList) this.block.bridge.delegate).size() > 5 ? e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0f) : -0.16667f) * this.block.width;
					y3 = (((ArrayList) this.block.bridge.delegate).size() > 4 ? e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0f) : 1.0f) * this.block.height;
					x4 = (((ArrayList) this.block.bridge.delegate).size() > 7 ? e_2.h((ArrayList) this.block.bridge.delegate, 7, 100000.0f) : -0.08333f) * this.block.width;
					y4 = (((ArrayList) this.block.bridge.delegate).size() > 6 ? e_2.h((ArrayList) this.block.bridge.delegate, 6, 100000.0f) : 1.12963f) * this.block.height;
				} else {
					// Same defaults as the fallbacks above, except that y1 takes the y2 default
					// because index 0 has no fallback of its own.
					float blockWidth = this.block.width;
					float blockHeight = this.block.height;
					x1 = blockWidth * -0.08333f;
					y2 = 0.1875f * blockHeight;
					x2 = -0.16667f * blockWidth;
					y3 = 1.0f * blockHeight;
					y4 = blockHeight * 1.12963f;
					x3 = x2;
					x4 = blockWidth * -0.08333f;
					y1 = y2;
				}
				// Bounding box of the four control points
				float minX = x3 > (x1 > x2 ? x2 : x1) ? (x1 > x2 ? x2 : x1) : x3;
				if (!(x4 > minX)) {
					minX = x4;
				}
				float maxX = x3 < (x1 < x2 ? x2 : x1) ? (x1 < x2 ? x2 : x1) : x3;
				if (!(x4 < maxX)) {
					maxX = x4;
				}
				float minY = y3 > (y1 > y2 ? y2 : y1) ? (y1 > y2 ? y2 : y1) : y3;
				if (!(y4 > minY)) {
					minY = y4;
				}
				float maxY = y3 < (y1 < y2 ? y2 : y1) ? (y1 < y2 ? y2 : y1) : y3;
				if (!(y4 < maxY)) {
					maxY = y4;
				}
				// Each value is how far the four points stick out past one side of the box. For
				// defaults on a 100 by 80 block, x spans -16.667 to -8.333 and y spans 15 to
				// 90.37, so offsetX is 16.667, padRight is 0, offsetY is 10.37 and padTop is 0.
				float offsetX = minX < 0.0f ? -minX : 0.0f;
				float padRight = maxX > width ? maxX - width : 0.0f;
				float offsetY = maxY > height ? maxY - height : 0.0f;
				float padTop = 0.0f;
				if (minY < 0.0f) {
					padTop = -minY;
				}
				// Flipping mirrors every point inside the box, which swaps which overflow matters.
				// In the 100 by 80 example, the mirrored x values all exceed 100 by at most
				// 16.667. The rectangle then shifts by padRight (0) and the bottom overflow 10.37,
				// which moves y4 from -10.37 to 0.
				boolean flipped = this.block.flipped;
				if (flipped) {
					x1 = -x1 + width;
					x2 = -x2 + width;
					x3 = -x3 + width;
					x4 = -x4 + width;
					offsetX = padRight;
				}
				if (flipped) {
					y1 = -y1 + height;
					y2 = -y2 + height;
					y3 = -y3 + height;
					y4 = -y4 + height;
				} else {
					offsetY = padTop;
				}
				float startX = left + offsetX;
				float startY = top + offsetY;
				// The rectangle is added and closed first, so it forms its own subpath ahead of
				// the leader segments.
				path.path.moveTo(startX, startY);
				float endX = width + startX;
				path.path.lineTo(endX, startY);
				float endY = startY + height;
				path.path.lineTo(endX, endY);
				path.path.lineTo(startX, endY);
				path.path.close();
				float secondX = x2 + left + offsetX;
				float secondY = y2 + top + offsetY;
				// The three segments chain point 1 to 2 to 3 to 4, with startFigure between them
				// so each is a separate figure.
				path.addLineCoords(x1 + left + offsetX, y1 + top + offsetY, secondX, secondY);
				path.startFigure();
				float thirdX = x3 + left + offsetX;
				float thirdY = y3 + top + offsetY;
				path.addLineCoords(secondX, secondY, thirdX, thirdY);
				path.startFigure();
				path.addLineCoords(thirdX, thirdY, left + x4 + offsetX, top + y4 + offsetY);
				return path;
			}
			case 1: {
				PathBuilder path2 = new PathBuilder();
				FloatPoint[] floatPointArr = new FloatPoint[7];
				float left = bounds.x;
				float top = bounds.y;
				float width = bounds.width;
				float height = bounds.height;
				AdjustmentSet adjust = this.block.bridge;
				// adjX and adjY keep the raw list values because their signs, not the scaled tip,
				// decide the quadrant below.
				float adjY = 61957.0f;
				float adjX = -20473.0f;
				float tipX;
				float tipY;
				if (adjust != null && ((ArrayList) adjust.delegate).size() > 0) {
					adjX = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0));
					adjY = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f;
					// The absolute value plus half the size makes tipX and tipY positive whenever
					// the box has a positive size, so the arctangent below always lies in the
					// first quadrant.
					tipX = Math.abs(ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) / 100000.0f) * width + width / 2.0f;
					tipY = Math.abs((((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f) / 100000.0f) * height + height / 2.0f;
					// This early plain-rectangle return for a tip inside the box exists only on
					// the list path; the default tip has tipY at about 1.12 times the height and
					// lies outside.
					if (tipX <= bounds.width && tipY <= bounds.height) {
						path2.addRect(bounds);
						return path2;
					}
				} else {
					// The default tip is 0.20473 * width + width / 2; for a width of 100 that
					// gives x = 70.473.
					tipX = MathOps.mulAdd(0.20473f, width, width / 2.0f);
					tipY = MathOps.mulAdd(0.61957f, height, height / 2.0f);
				}
				// Direction of the tip compared with the diagonal of the box
				float cornerAngle = (float) ListAccess.atanDegrees(bounds.width / bounds.height, 180.0d, 3.141592653589793d);
				float tipAngle;
				// Because both tip coordinates are positive, the signs of adjX and adjY fold the
				// angle into 0 to 360. Here a zero adjX with a positive adjY counts as the second
				// quadrant.
				if (adjX > 0.0f && adjY > 0.0f) {
					tipAngle = (float) ListAccess.atanDegrees(tipY / tipX, 180.0d, 3.141592653589793d);
				} else if (adjX <= 0.0f && adjY > 0.0f) {
					tipAngle = 180.0f - ((float) ListAccess.atanDegrees(tipY / tipX, 180.0d, 3.141592653589793d));
				} else if (adjX < 0.0f && adjY <= 0.0f) {
					tipAngle = ((float) ListAccess.atanDegrees(tipY / tipX, 180.0d, 3.141592653589793d)) + 180.0f;
				} else {
					tipAngle = 360.0f - ((float) ListAccess.atanDegrees(tipY / tipX, 180.0d, 3.141592653589793d));
				}
				// Each layout fills seven points. Point 0 is the tip, points 1 and 6 are where the
				// wedge meets a box edge at fixed fractions, and points 2 to 5 are the box corners
				// traced in order.
				if (tipAngle >= 0.0f && tipAngle <= 90.0f - cornerAngle) {
					float right = width + left;
					float bottom = top + height;
					floatPointArr[0] = new FloatPoint(tipX + left, tipY + top);
					floatPointArr[1] = new FloatPoint(right, 0.83f * height + top);
					floatPointArr[2] = new FloatPoint(right, bottom);
					floatPointArr[3] = new FloatPoint(left, bottom);
					floatPointArr[4] = new FloatPoint(left, top);
					floatPointArr[5] = new FloatPoint(right, top);
					floatPointArr[6] = new FloatPoint(right, height * 0.58f + top);
				} else {
					float quarterLimit = 90.0f - cornerAngle;
					if (tipAngle >= quarterLimit && tipAngle <= 90.0f) {
						float bottom = height + top;
						float right = left + width;
						floatPointArr[0] = new FloatPoint(tipX + left, tipY + top);
						floatPointArr[1] = new FloatPoint(0.58f * width + left, bottom);
						floatPointArr[2] = new FloatPoint(left, bottom);
						floatPointArr[3] = new FloatPoint(left, top);
						floatPointArr[4] = new FloatPoint(right, top);
						floatPointArr[5] = new FloatPoint(right, bottom);
						floatPointArr[6] = new FloatPoint(width * 0.83f + left, bottom);
					} else if (tipAngle > 90.0f && tipAngle <= cornerAngle + 90.0f) {
						// When the tip reaches past the right side, the box moves right by the
						// overshoot and the tip takes the left edge, so the wedge and the moved
						// box together span tipX.
						if (tipX > width) {
							float overX = tipX - width;
							float bottom = height + top;
							float innerX = overX + left;
							float outerX = tipX + left;
							floatPointArr[0] = new FloatPoint(left, tipY + top);
							floatPointArr[1] = new FloatPoint(ComponentFactory.linearCombine(width, 0.17f, overX, left), bottom);
							floatPointArr[2] = new FloatPoint(innerX, bottom);
							floatPointArr[3] = new FloatPoint(innerX, top);
							floatPointArr[4] = new FloatPoint(outerX, top);
							floatPointArr[5] = new FloatPoint(outerX, bottom);
							floatPointArr[6] = new FloatPoint(ComponentFactory.linearCombine(width, 0.42f, overX, left), bottom);
						} else {
							float right = left + width;
							float bottom = height + top;
							floatPointArr[0] = new FloatPoint(right - tipX, tipY + top);
							floatPointArr[1] = new FloatPoint(0.17f * width + left, bottom);
							floatPointArr[2] = new FloatPoint(left, bottom);
							floatPointArr[3] = new FloatPoint(left, top);
							floatPointArr[4] = new FloatPoint(right, top);
							floatPointArr[5] = new FloatPoint(right, bottom);
							floatPointArr[6] = new FloatPoint(width * 0.42f + left, bottom);
						}
					} else if (tipAngle >= 90.0f + cornerAngle && tipAngle <= 180.0f) {
						float overX = tipX - width;
						float innerX = overX + left;
						float outerX = tipX + left;
						float bottom = top + height;
						floatPointArr[0] = new FloatPoint(left, tipY + top);
						floatPointArr[1] = new FloatPoint(innerX, 0.58f * height + top);
						floatPointArr[2] = new FloatPoint(innerX, top);
						floatPointArr[3] = new FloatPoint(outerX, top);
						floatPointArr[4] = new FloatPoint(outerX, bottom);
						floatPointArr[5] = new FloatPoint(innerX, bottom);
						floatPointArr[6] = new FloatPoint(innerX, height * 0.83f + top);
					} else if (tipAngle > 180.0f && tipAngle <= quarterLimit + 180.0f) {
						// Past the bottom as well, the box moves both right and down by the
						// overshoot, and the tip becomes the top-left corner.
						if (tipY > height) {
							float overX = tipX - width;
							float overY = tipY - height;
							float innerX = overX + left;
							float innerY = overY + top;
							float outerX = tipX + left;
							float outerY = tipY + top;
							floatPointArr[0] = new FloatPoint(left, top);
							floatPointArr[1] = new FloatPoint(innerX, ComponentFactory.linearCombine(height, 0.17f, overY, top));
							floatPointArr[2] = new FloatPoint(innerX, innerY);
							floatPointArr[3] = new FloatPoint(outerX, innerY);
							floatPointArr[4] = new FloatPoint(outerX, outerY);
							floatPointArr[5] = new FloatPoint(innerX, outerY);
							floatPointArr[6] = new FloatPoint(innerX, ComponentFactory.linearCombine(height, 0.42f, overY, top));
						} else {
							float overX = tipX - width;
							float innerX = overX + left;
							float outerX = tipX + left;
							float bottom = top + height;
							floatPointArr[0] = new FloatPoint(left, height - tipY + top);
							floatPointArr[1] = new FloatPoint(innerX, 0.17f * height + top);
							floatPointArr[2] = new FloatPoint(innerX, top);
							floatPointArr[3] = new FloatPoint(outerX, top);
							floatPointArr[4] = new FloatPoint(outerX, bottom);
							floatPointArr[5] = new FloatPoint(innerX, bottom);
							floatPointArr[6] = new FloatPoint(innerX, height * 0.42f + top);
						}
					} else if (tipAngle >= quarterLimit + 180.0f && tipAngle <= 270.0f) {
						// The wedge base sits on the moved box's top edge, at the 0.42 and 0.17
						// fractions taken along the shifted x.
						if (tipX > width) {
							float overX = tipX - width;
							float overY = tipY - height;
							float innerY = overY + top;
							float outerX = tipX + left;
							float outerY = tipY + top;
							float innerX = overX + left;
							floatPointArr[0] = new FloatPoint(left, top);
							floatPointArr[1] = new FloatPoint(ComponentFactory.linearCombine(width, 0.42f, overX, left), innerY);
							floatPointArr[2] = new FloatPoint(outerX, innerY);
							floatPointArr[3] = new FloatPoint(outerX, outerY);
							floatPointArr[4] = new FloatPoint(innerX, outerY);
							floatPointArr[5] = new FloatPoint(innerX, innerY);
							floatPointArr[6] = new FloatPoint(ComponentFactory.linearCombine(width, 0.17f, overX, left), innerY);
						} else {
							float overY = tipY - height;
							float right = left + width;
							float innerY = overY + top;
							float outerY = tipY + top;
							floatPointArr[0] = new FloatPoint(right - tipX, top);
							floatPointArr[1] = new FloatPoint(0.42f * width + left, innerY);
							floatPointArr[2] = new FloatPoint(right, innerY);
							floatPointArr[3] = new FloatPoint(right, outerY);
							floatPointArr[4] = new FloatPoint(left, outerY);
							floatPointArr[5] = new FloatPoint(left, innerY);
							floatPointArr[6] = new FloatPoint(width * 0.17f + left, innerY);
						}
					} else if (tipAngle > 270.0f && tipAngle <= cornerAngle + 270.0f) {
						float overY = tipY - height;
						float innerY = overY + top;
						float right = width + left;
						float outerY = tipY + top;
						floatPointArr[0] = new FloatPoint(tipX + left, top);
						floatPointArr[1] = new FloatPoint(0.83f * width + left, innerY);
						floatPointArr[2] = new FloatPoint(right, innerY);
						floatPointArr[3] = new FloatPoint(right, outerY);
						floatPointArr[4] = new FloatPoint(left, outerY);
						floatPointArr[5] = new FloatPoint(left, innerY);
						floatPointArr[6] = new FloatPoint(width * 0.58f + left, innerY);
					} else if (tipAngle >= cornerAngle + 270.0f && tipAngle <= 360.0f) {
						// Past the bottom in this last range, only a vertical move applies and the
						// wedge base is on the right edge.
						if (tipY > height) {
							float overY = tipY - height;
							float right = width + left;
							float outerY = tipY + top;
							float innerY = top + overY;
							floatPointArr[0] = new FloatPoint(tipX + left, top);
							floatPointArr[1] = new FloatPoint(right, ComponentFactory.linearCombine(height, 0.42f, overY, top));
							floatPointArr[2] = new FloatPoint(right, outerY);
							floatPointArr[3] = new FloatPoint(left, outerY);
							floatPointArr[4] = new FloatPoint(left, innerY);
							floatPointArr[5] = new FloatPoint(right, innerY);
							floatPointArr[6] = new FloatPoint(right, ComponentFactory.linearCombine(height, 0.17f, overY, top));
						} else {
							float right = width + left;
							float bottom = top + height;
							floatPointArr[0] = new FloatPoint(tipX + left, bottom - tipY);
							floatPointArr[1] = new FloatPoint(right, 0.42f * height + top);
							floatPointArr[2] = new FloatPoint(right, bottom);
							floatPointArr[3] = new FloatPoint(left, bottom);
							floatPointArr[4] = new FloatPoint(left, top);
							floatPointArr[5] = new FloatPoint(right, top);
							floatPointArr[6] = new FloatPoint(right, height * 0.17f + top);
						}
					}
				}
				// Closing the subpath joins point 6 back to the tip.
				path2.addPolygon(floatPointArr);
				path2.closeSubpath();
				return path2;
			}
			// Eleven elliptical arcs, each placed and sized by fixed fractions of the bounds,
			// appended in order around the shape; no adjustment list is read.
			case 3: {
				float left = bounds.x;
				float top = bounds.y;
				float width = bounds.width;
				float height = bounds.height;
				PathBuilder path3 = new PathBuilder();
				path3.addArc(left + (width * 0.088f), top + (height * 0.097f), width * 0.318f, height * 0.445f, 165.0f, 150.0f);
				path3.addArc(left + (width * 0.307f), top + (height * 0.034f), width * 0.25f, height * 0.371f, 210.0f, 103.0f);
				path3.addArc(left + (width * 0.503f), top + (height * 0.008f), width * 0.212f, height * 0.329f, 180.0f, 133.0f);
				path3.addArc(left + (width * 0.663f), top + (height * 0.005f), width * 0.231f, height * 0.19f, 195.0f, 192.0f);
				path3.addArc(left + (width * 0.736f), top + (height * 0.132f), width * 0.243f, height * 0.329f, 283.0f, 127.0f);
				path3.addArc(left + (width * 0.7f), top + (height * 0.281f), width * 0.3f, height * 0.426f, 322.0f, 122.0f);
				path3.addArc(left + (width * 0.597f), top + (height * 0.511f), width * 0.271f, height * 0.374f, 300.0f, 182.0f);
				path3.addArc(left + (width * 0.356f), top + (height * 0.61f), width * 0.313f, height * 0.392f, 0.0f, 165.0f);
				path3.addArc(left + (width * 0.127f), top + (height * 0.555f), width * 0.32f, height * 0.392f, 54.0f, 101.0f);
				path3.addArc(left + (width * 0.021f), top + (height * 0.539f), width * 0.266f, height * 0.297f, 87.0f, 135.0f);
				path3.addArc(left + (width * 0.005f), top + (height * 0.342f), width * 0.21f, height * 0.268f, 80.0f, 179.0f);
				return path3;
			}
			// Uses originX/originY and the block's own bounds size, so the passed bounds only
			// matter to the other kinds.
			case 4: {
				float left = originX;
				float top = originY;
				float width = this.block.getBounds().width;
				float height = this.block.getBounds().height;
				float min = Math.min(width, height);
				AdjustmentSet adjust = this.block.bridge;
				float shaftWidth;
				float headHalfWidth;
				float headLength;
				float baseLength;
				// Entries 0 to 2 are sized against the shorter side and entry 3 against the
				// height; missing entries fall back to a quarter of the shorter side and 0.66019
				// of the height.
				if (adjust != null && ((ArrayList) adjust.delegate).size() > 0) {
					shaftWidth = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0f, min);
					headHalfWidth = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0f) : 0.25f * min;
					headLength = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, min, 100000.0f) : 0.25f * min;
					baseLength = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 3, height, 100000.0f) : height * 0.66019f;
				} else {
					shaftWidth = 0.25f * min;
					baseLength = height * 0.66019f;
					headLength = shaftWidth;
					headHalfWidth = headLength;
				}
				// With defaults on an 80 wide, 100 high block, the shorter side is 80, so the
				// shaft width, the head half-width and the head length are each 20. That gives
				// headStart 80, halfWidth 40, headInset 20 and shaftInset 30.
				float headStart = height - headLength;
				float halfWidth = width / 2.0f;
				float headInset = halfWidth - headHalfWidth;
				float shaftInset = halfWidth - shaftWidth / 2.0f;
				FloatPoint[] points = new FloatPoint[11];
				PathBuilder b3 = new PathBuilder();
				int direction = this.block.getFlipMode();
				// Modes 2 and 3 build the upward layout here; modes 1 and 4 fall through to the
				// downward layout below.
				if (direction != 1) {
					if (direction == 2 || direction == 3) {
						float bottom = height + top;
						float baseTop = bottom - baseLength;
						float shaftLeft = left + shaftInset;
						float headBase = headLength + top;
						float right = width + left;
						float shaftRight = right - shaftInset;
						points[0] = new FloatPoint(left, baseTop);
						points[1] = new FloatPoint(shaftLeft, baseTop);
						points[2] = new FloatPoint(shaftLeft, headBase);
						points[3] = new FloatPoint(left + headInset, headBase);
						points[4] = new FloatPoint(halfWidth + left, top);
						points[5] = new FloatPoint(right - headInset, headBase);
						points[6] = new FloatPoint(shaftRight, headBase);
						points[7] = new FloatPoint(shaftRight, baseTop);
						points[8] = new FloatPoint(right, baseTop);
						points[9] = new FloatPoint(right, bottom);
						points[10] = new FloatPoint(left, bottom);
						b3.addPolygon(points);
						return b3;
					}
					// Any mode other than 1 to 4 adds the array as it stands, with no points set.
					if (direction != 4) {
						b3.addPolygon(points);
						return b3;
					}
				}
				// Downward layout: a full-width base from the top down to baseLength, then the
				// shaft and a head ending at the bottom centre. In the 80 by 100 example, the
				// shaft runs from x 30 to 50 down to y 80, and the head spans 20 to 60 with its
				// tip at (40,100).
				points[0] = new FloatPoint(left, top);
				float baseBottom = baseLength + top;
				points[1] = new FloatPoint(left, baseBottom);
				float shaftLeft = left + shaftInset;
				points[2] = new FloatPoint(shaftLeft, baseBottom);
				float headBase = headStart + top;
				points[3] = new FloatPoint(shaftLeft, headBase);
				points[4] = new FloatPoint(left + headInset, headBase);
				points[5] = new FloatPoint(halfWidth + left, height + top);
				float right = left + width;
				points[6] = new FloatPoint(right - headInset, headBase);
				float shaftRight = right - shaftInset;
				points[7] = new FloatPoint(shaftRight, headBase);
				points[8] = new FloatPoint(shaftRight, baseBottom);
				points[9] = new FloatPoint(right, baseBottom);
				points[10] = new FloatPoint(right, top);
				b3.addPolygon(points);
				return b3;
			}
			// A seven-point polygon built from fixed fractions of the bounds size, placed at
			// originX/originY.
			case 5: {
				PathBuilder path = new PathBuilder();
				float left = originX;
				float top = originY;
				float width = bounds.width;
				float height = bounds.height;
				FloatPoint[] points2 = new FloatPoint[7];
				// Modes 2 and 3 give a flat top edge with a single point at the bottom centre;
				// modes 1 and 4 give the opposite, a point at the top centre and a flat bottom.
				switch (this.block.getFlipMode()) {
					case 2:
					case 3:
						points2[0] = new FloatPoint(left + (width * 0.28f), top);
						points2[1] = new FloatPoint(left + (width * 0.72f), top);
						points2[2] = new FloatPoint(left + width, top + (height * 0.36f));
						points2[3] = new FloatPoint(left + (width * 0.9f), top + (height * 0.8f));
						points2[4] = new FloatPoint(left + (width * 0.5f), top + height);
						points2[5] = new FloatPoint(left + (width * 0.1f), top + (height * 0.8f));
						points2[6] = new FloatPoint(left, top + (height * 0.36f));
						break;
					case 1:
					case 4:
						points2[0] = new FloatPoint(left + (width * 0.5f), top);
						points2[1] = new FloatPoint(left + (width * 0.9f), top + (height * 0.2f));
						points2[2] = new FloatPoint(left + width, top + (height * 0.64f));
						points2[3] = new FloatPoint(left + (width * 0.72f), top + height);
						points2[4] = new FloatPoint(left + (width * 0.28f), top + height);
						points2[5] = new FloatPoint(left, top + (height * 0.64f));
						points2[6] = new FloatPoint(left + (width * 0.1f), top + (height * 0.2f));
						break;
				}
				// Seven line segments connect the points in order and the last returns to point 0
				// before the subpath is closed.
				path.addLine(points2[0], points2[1]);
				path.addLine(points2[1], points2[2]);
				path.addLine(points2[2], points2[3]);
				path.addLine(points2[3], points2[4]);
				path.addLine(points2[4], points2[5]);
				path.addLine(points2[5], points2[6]);
				path.addLine(points2[6], points2[0]);
				path.closeSubpath();
				return path;
			}
			case 6: {
				return buildRoundRect(bounds);
			}
		}
		// Reached by kind 2 and any kind without a case.
		return new PathBuilder();
	}

	/**
	 * Radius for the rounded rectangle. The first adjustment entry is sized against the shorter
	 * side with the 100000 divisor; without a list it is 0.165 of the shorter side, for example
	 * 9.9 for a 60 by 100 box.
	 */
	public final float computeRadius(Bounds bounds) {
		float min = Math.min(bounds.width, bounds.height);
		AdjustmentSet adjust = this.block.bridge;
		if (adjust != null && ((ArrayList) adjust.delegate).size() > 0) {
			return ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0f);
		}
		return min * 0.165f;
	}

	@Override
	public final void renderBlock() {
		switch (this.kind) {
			case 0: {
				float left = this.block.posX;
				float top = this.block.posY;
				float dimW = this.block.width;
				float dimH = this.block.height;
				float x1;
				float y1;
				float x2;
				float y2;
				float x3;
				float y3;
				float x4;
				float y4;
				AdjustmentSet adj = this.block.bridge;
				// As in createBounds, an empty adjust list takes the defaults; the shift logic
				// matches createBounds so text lines up with the drawn outline.
				if (adj != null && ((ArrayList) adj.delegate).size() > 0) {
					x1 = (((ArrayList) adj.delegate).size() > 1 ? e_2.h((ArrayList) adj.delegate, 1, 100000.0f) : -0.08333f) * this.block.width;
					y1 = e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0f) * this.block.height;
					x2 = (((ArrayList) this.block.bridge.delegate).size() > 3 ? e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0f) : -0.16667f) * this.block.width;
					y2 = (((ArrayList) this.block.bridge.delegate).size() > 2 ? e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0f) : 0.1875f) * this.block.height;
					x3 = (((ArrayList) this.block.bridge.delegate).size() > 5 ? e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0f) : -0.16667f) * this.block.width;
					y3 = (((ArrayList) this.block.bridge.delegate).size() > 4 ? e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0f) : 1.0f) * this.block.height;
					x4 = (((ArrayList) this.block.bridge.delegate).size() > 7 ? e_2.h((ArrayList) this.block.bridge.delegate, 7, 100000.0f) : -0.08333f) * this.block.width;
					y4 = (((ArrayList) this.block.bridge.delegate).size() > 6 ? e_2.h((ArrayList) this.block.bridge.delegate, 6, 100000.0f) : 1.12963f) * this.block.height;
				} else {
					x1 = -0.08333f * dimW;
					y1 = 0.1875f * dimH;
					x2 = dimW * -0.16667f;
					y3 = dimH * 1.0f;
					y4 = 1.12963f * dimH;
					x4 = x1;
					y2 = y1;
					x3 = x2;
				}
				float minW = x3 > (x1 > x2 ? x2 : x1) ? (x1 > x2 ? x2 : x1) : x3;
				if (!(x4 > minW))
					minW = x4;
				float maxW = x3 < (x1 < x2 ? x2 : x1) ? (x1 < x2 ? x2 : x1) : x3;
				if (!(x4 < maxW))
					maxW = x4;
				float minH = y3 > (y1 > y2 ? y2 : y1) ? (y1 > y2 ? y2 : y1) : y3;
				if (!(y4 > minH))
					minH = y4;
				float maxH = y3 < (y1 < y2 ? y2 : y1) ? (y1 < y2 ? y2 : y1) : y3;
				if (!(y4 < maxH))
					maxH = y4;
				// Same overflow values and flip choice as createBounds, so the text box moves
				// together with the drawn rectangle.
				float pLeft = minW < 0.0f ? -minW : 0.0f;
				float pRight = maxW > dimW ? maxW - dimW : 0.0f;
				float pBottom = maxH > dimH ? maxH - dimH : 0.0f;
				float pTop = minH < 0.0f ? -minH : 0.0f;
				boolean flip = this.block.flipped;
				float shiftX = flip ? pRight : pLeft;
				float shiftY = !flip ? pTop : pBottom;
				Bounds border = new Bounds(left + shiftX, top + shiftY, dimW, dimH);
				// The half-stroke inset applies only when isSet reports false, and is passed as a
				// negative amount.
				if (!this.block.stroke.isSet()) {
					float halfStroke = -this.block.stroke.scale / 2.0f;
					border.inset(halfStroke, halfStroke);
				}
				// Horizontal gravity 0 or 8 trims the right side by the font offset, and 7 or 9
				// moves the left side in by the same amount; other gravities leave the box alone.
				float penHalf = Clipper.offsetFor(this.block.font);
				switch (this.block.gravityH) {
					case 0:
					case 8: {
						border.width -= penHalf;
						break;
					}
					case 7:
					case 9: {
						border.x += penHalf;
						break;
					}
				}
				// A label that is only a newline draws nothing.
				if (!this.block.text.equals("\n")) {
					DrawUtil.drawLabel(this.canvas, this.block, border, this.block.text, this.block.maxLines, this.block.font,
							this.block.color, this.block.gravityH, this.block.gravityV);
				}
				break;
			}
			// Recomputes the tip exactly as createBounds does but from the block size, then moves
			// the text box to follow the moved body box.
			case 1: {
				float adjX;
				float adjY;
				float tipX;
				float tipY;
				AdjustmentSet adjust = this.block.bridge;
				// An empty list falls back to the defaults, as in createBounds; a list with a
				// single value keeps the default second value.
				if (adjust != null && ((ArrayList) adjust.delegate).size() > 0) {
					adjX = ConversionUtils.toFloat(((ArrayList) adjust.delegate).get(0));
					adjY = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f;
					float blockWidth = this.block.width;
					tipX = Math.abs(ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) / 100000.0f) * blockWidth + blockWidth / 2.0f;
					float blockHeight = this.block.height;
					tipY = Math.abs((((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f) / 100000.0f) * blockHeight + blockHeight / 2.0f;
				} else {
					adjY = 61957.0f;
					float blockWidth = this.block.width;
					tipX = MathOps.mulAdd(0.20473f, blockWidth, blockWidth / 2.0f);
					float blockHeight = this.block.height;
					tipY = MathOps.mulAdd(0.61957f, blockHeight, blockHeight / 2.0f);
					adjX = -20473.0f;
				}
				float cornerAngle = (float) ListAccess.atanDegrees(this.block.width / this.block.height, 180.0, 3.141592653589793);
				float tipAngle;
				// A zero adjX or a zero adjY always ends in the final 360-minus branch here.
				if (adjX > 0.0f && adjY > 0.0f) {
					tipAngle = (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793);
				} else if (adjX < 0.0f && adjY > 0.0f) {
					tipAngle = 180.0f - (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793);
				} else if (adjX < 0.0f && adjY < 0.0f) {
					tipAngle = (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793) + 180.0f;
				} else {
					tipAngle = 360.0f - (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793);
				}
				// Move the text box so it stays clear of the tip
				Bounds border = new Bounds();
				// When the box itself does not move, the block bounds are used unchanged. In the
				// 100 by 100 default example, the angle of 122.2 with tipX 70.473 keeps the block
				// bounds.
				if (tipAngle >= 0.0f && tipAngle < 90.0f - cornerAngle) {
					border = this.block.getBounds();
				} else if (tipAngle > 90.0f - cornerAngle && tipAngle <= 90.0f) {
					border = this.block.getBounds();
				} else if (tipAngle > 90.0f && tipAngle <= cornerAngle + 90.0f) {
					// The text shift matches createBounds, which moves the box right by the same
					// tipX minus width.
					if (tipX > this.block.width) {
						border = new Bounds(this.block.posX + (tipX - this.block.width), this.block.posY, this.block.getBounds().width, this.block.getBounds().height);
					} else {
						border = this.block.getBounds();
					}
				} else if (tipAngle >= 90.0f + cornerAngle && tipAngle <= 180.0f) {
					border = new Bounds(this.block.posX + (tipX - this.block.width), this.block.posY, this.block.getBounds().width, this.block.getBounds().height);
				} else if (tipAngle > 180.0f && tipAngle <= 90.0f - cornerAngle + 180.0f) {
					if (tipY > this.block.height) {
						border = new Bounds(this.block.posX + (tipX - this.block.width), this.block.posY + (tipY - this.block.height), this.block.getBounds().width, this.block.getBounds().height);
					} else {
						float shiftX = tipX - this.block.width;
						// Clamped at zero so a tip inside the width never moves the text left.
						if (shiftX < 0.0f)
							shiftX = 0.0f;
						border = new Bounds(this.block.posX + shiftX, this.block.posY, this.block.getBounds().width, this.block.getBounds().height);
					}
				} else if (tipAngle >= 90.0f - cornerAngle + 180.0f && tipAngle <= 270.0f) {
					if (tipX > this.block.width) {
						float shiftY = tipY - this.block.height;
						border = new Bounds(this.block.posX + (tipX - this.block.width), this.block.posY + shiftY, this.block.getBounds().width, this.block.getBounds().height);
					} else {
						border = new Bounds(this.block.posX, this.block.posY + (tipY - this.block.height), this.block.getBounds().width, this.block.getBounds().height);
					}
				} else if (tipAngle > 270.0f && tipAngle <= cornerAngle + 270.0f) {
					border = new Bounds(this.block.posX, this.block.posY + (tipY - this.block.height), this.block.getBounds().width, this.block.getBounds().height);
				} else if (tipAngle > cornerAngle + 270.0f && tipAngle <= 360.0f) {
					if (tipY > this.block.height) {
						border = new Bounds(this.block.posX, this.block.posY + (tipY - this.block.height), this.block.getBounds().width, this.block.getBounds().height);
					} else {
						border = this.block.getBounds();
					}
				}
				drawText(border);
				break;
			}
			default:
				super.renderBlock();
				break;
		}
	}

	@Override
	public final Bounds unrotatedBounds(Bounds bounds) {
		switch (this.kind) {
			case 3: {
				// The one-element array lets resolveTextRect swap the bounds; the fixed
				// fractions are used only when it reports that it did not handle them.
				Bounds[] holder = {bounds};
				boolean handled = resolveTextRect(holder);
				Bounds bounds2 = holder[0];
				if (!handled) {
					float boxWidth = this.block.getBounds().width;
					float boxHeight = this.block.getBounds().height;
					// Offsets and sizes come from the block's bounds, not the passed ones. For a
					// 100 by 59 block this adds 15.40 to x and 10.0 to y, with a width of 57.18
					// and a height of 33.33.
					bounds2.x += 0.154047f * boxWidth;
					bounds2.y += 0.16949153f * boxHeight;
					bounds2.width = boxWidth * 0.57180154f;
					bounds2.height = boxHeight * 0.56497175f;
				}
				return bounds2;
			}
			// Insets by 10% on each side horizontally and 20% vertically; a 100 by 50 box becomes
			// x+10, y+10, 80 by 30.
			case 5: {
				float width = bounds.width;
				float insetX = 0.1f * width;
				float height = bounds.height;
				float insetY = 0.2f * height;
				bounds.x += insetX;
				bounds.y += insetY;
				bounds.width = width - insetX * 2.0f;
				bounds.height = height - insetY * 2.0f;
				bounds = super.unrotatedBounds(bounds);
				break;
			}
			case 6: {
				float computeRadius = computeRadius(bounds);
				// sqrt(2)/2 times the radius is where a corner arc reaches at 45 degrees, so text
				// stays clear of the rounding. A radius of 10 gives an inset of 7.07, taking 14.14
				// off each dimension.
				float inset = (float) Math.sqrt(2.0) * computeRadius / 2.0f;
				bounds.x += inset;
				bounds.y += inset;
				bounds.width -= 2.0f * inset;
				bounds.height -= 2.0f * inset;
				bounds = super.unrotatedBounds(bounds);
				break;
			}
			default: {
				return super.unrotatedBounds(bounds);
			}
		}
		return bounds;
	}

	@Override
	public final void render() {
		switch (this.kind) {
			case 2: {
				float left = originX;
				float top = originY;
				float width = this.block.width;
				float height = this.block.height;
				float min = Math.min(width, height);
				// The full frame rectangle is passed to createFill, so the fill is built from the
				// whole box rather than the stripes or arrow.
				PathBuilder frame = new PathBuilder();
				frame.path.moveTo(left, top);
				float right = width + left;
				frame.path.lineTo(right, top);
				float bottom = top + height;
				frame.path.lineTo(right, bottom);
				frame.path.lineTo(left, bottom);
				frame.path.close();
				Fill fill = Clipper.createFill(this.block.mask, frame);
				Paint2 stroke = Clipper.createStroke(this.block.stroke);
				float shaftHeight;
				float headLength;
				AdjustmentSet adj = this.block.bridge;
				// Entry 0 sets the shaft height and entry 1 the head length, both against the
				// shorter side; without a list both are half the shorter side.
				if (adj != null && ((ArrayList) adj.delegate).size() > 0) {
					shaftHeight = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0f, min);
					headLength = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0f) : min * 0.5f;
				} else {
					shaftHeight = min * 0.5f;
					headLength = shaftHeight;
				}
				// For a 200 by 100 block with defaults, both values are 50, so rectW is 150, the
				// indent is 25 and rectH is 50. The shaft is therefore centred vertically.
				float rectW = width - headLength;
				float indent = (height - shaftHeight) / 2.0f;
				float rectH = height - 2.0f * indent;
				// The stripes scale with the shorter side
				if (width > height) {
					width = height;
				}
				float stripeWidth = width * 0.03333f;
				float secondStripeWidth = width * 0.06065f;
				float stripeY = top + indent;
				float secondStripeX = 0.06444f * width + left;
				FloatPoint[] fa = new FloatPoint[7];
				PathBuilder ftail = new PathBuilder();
				float tailX = width * 0.15777f + left;
				fa[0] = new FloatPoint(tailX, stripeY);
				float headX = rectW + left;
				fa[1] = new FloatPoint(headX, stripeY);
				fa[2] = new FloatPoint(headX, top);
				fa[3] = new FloatPoint(right, height / 2.0f + top);
				fa[4] = new FloatPoint(headX, bottom);
				float lowerY = bottom - indent;
				fa[5] = new FloatPoint(headX, lowerY);
				fa[6] = new FloatPoint(tailX, lowerY);
				ftail.addPolygon(fa);
				// Fills are all drawn before any stroke, so the outlines sit on top; the fill step
				// needs a non-empty mask and the stroke step needs isSet to report false.
				if (!this.block.mask.isEmpty()) {
					this.canvas.drawRect(null, fill, left, stripeY, stripeWidth, rectH);
					this.canvas.drawRect(null, fill, secondStripeX, stripeY, secondStripeWidth, rectH);
					this.canvas.drawPath(null, fill, ftail);
				}
				if (!this.block.stroke.isSet()) {
					this.canvas.strokeRect(stroke, left, stripeY, stripeWidth, rectH);
					this.canvas.strokeRect(stroke, secondStripeX, stripeY, secondStripeWidth, rectH);
					this.canvas.strokePath(stroke, ftail);
				}
				// Text placement follows the shape drawing so the label paints over it.
				super.renderBlock();
				break;
			}
			default: {
				super.render();
				break;
			}
		}
	}

	/**
	 * Stores kind but appends no mirror transform whatever the flip mode; the extra argument is
	 * not read here.
	 */
	public PresetShape5(AbstractCanvas canvas, float x, float y, Widget elementModel, int kind, int extra) {
		super(canvas, x, y, elementModel);
		this.kind = kind;
	}
}
