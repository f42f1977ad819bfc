/*
 * Builds outline paths, fills, strokes and text areas for a family of preset shapes, and the int
 * variant picks the shape in every switch. Sizes come from the block's bridge adjustment list,
 * which is read by index with 100000 as the full-scale divisor. When that list is null, empty or
 * too short, the code uses fixed fractions of the sides instead. getFlipMode() values 1 to 4 pick
 * one of four orientations. createBounds returns the outline path for variants 6 to 10, and render
 * paints fill and stroke directly for variants 0 to 5. render then calls renderBlock or drawText,
 * whose text boxes are computed from the same geometry, so the two must change together.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.GradientBrush;
import app.brush.GradientStops;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.Recyclable;
import app.geometry.Size;
import app.util.PathMetrics;
import app.model.AdjustmentSet;
import pdf.GradientPaint;
import pdf.Paint2;
import pdf.SolidPaint;
import app.blend.FileSet;

import java.util.ArrayList;

public final class CalloutShape extends BaseShape {
	/**
	 * Chosen once at construction. Each switch here branches on it, and a value a switch does not
	 * list takes that switch's default branch.
	 */
	public final int variant;

	/**
	 * Besides storing the variant, this constructor appends a flip transform to the shared canvas
	 * for flip modes 2, 3 and 4. Everything drawn on that canvas afterwards is affected.
	 */
	public CalloutShape(AbstractCanvas canvas, float x, float y, Widget block, int variant) {
		super(canvas, x, y, block);
		this.variant = variant;
		int flipMode = this.block.getFlipMode();
		AffineMatrix transform;
		// Any flip mode other than 2, 3 or 4 returns early, and no transform is appended.
		if (flipMode != 2) {
			if (flipMode != 3) {
				if (flipMode != 4) {
					return;
				}
				// Mode 4 maps x to width minus x and leaves y alone, which mirrors the block left
				// to right within its own width.
				transform = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getBounds().width, 0.0F);
			} else {
				// Mode 3 negates both axes and shifts by the full width and height, which mirrors
				// the block both ways.
				transform = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.block.getBounds().width, this.block.getBounds().height);
			}
		} else {
			// Mode 2 maps y to height minus y, which mirrors the block top to bottom.
			transform = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.block.getBounds().height);
		}
		this.canvas.appendTransform(transform, 0);
	}

	/**
	 * Sets the same fields as the other constructor but appends no flip transform to the canvas.
	 */
	public CalloutShape(AbstractCanvas canvas, float x, float y, Widget block, int variant, int tag) {
		super(canvas, x, y, block);
		this.variant = variant;
	}

	/**
	 * Builds the variant 10 outline: the bounds rectangle with some corners cut off diagonally.
	 * Cut sizes come from adjustments 0 and 1. The number of nonzero cuts decides the result: none
	 * gives a rectangle, one gives a hexagon cut at two opposite corners, and two give an octagon.
	 * shrinkRect reads the same two values to inset the text.
	 */
	private PathBuilder buildOutline(Bounds bounds) {
		PathBuilder path = new PathBuilder();
		FloatPoint[] hexagon = new FloatPoint[6];
		FloatPoint[] octagon = new FloatPoint[8];
		float left = bounds.x;
		float top = bounds.y;
		float right = bounds.width + left;
		float bottom = bounds.height + top;
		// A null adjustment set and an empty one lead to different results. Null takes the outer
		// else branch, which uses a 0.16 default cut. Empty sets both cuts to 0 and produces a
		// plain rectangle.
		AdjustmentSet adjustments = this.block.bridge;
		if (adjustments != null) {
			float firstCut;
			float secondCut;
			if (((ArrayList) adjustments.delegate).size() > 0) {
				float min = Math.min(bounds.width, bounds.height);
				// Each cut comes from ResultHelper.scaledValue, using the adjustment at that index
				// and the shorter side. When the list has only one entry, the second cut is 0.
				firstCut = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
				secondCut = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0F) : 0.0F;
			} else {
				firstCut = 0.0F;
				secondCut = 0.0F;
			}
			// Only the first cut is set, so one pair of opposite corners is cut by firstCut.
			if (firstCut != 0.0F && secondCut == 0.0F) {
				// The flip mode decides which pair of opposite corners is cut. Modes 2 and 4 share
				// one layout, and 1 and 3 share the other.
				switch (this.block.getFlipMode()) {
				case 1:
					hexagon[0] = new FloatPoint(firstCut + left, top);
					hexagon[1] = new FloatPoint(right, top);
					hexagon[2] = new FloatPoint(right, bottom - firstCut);
					hexagon[3] = new FloatPoint(right - firstCut, bottom);
					hexagon[4] = new FloatPoint(left, bottom);
					hexagon[5] = new FloatPoint(left, firstCut + top);
					break;
				case 2:
				case 4:
					hexagon[0] = new FloatPoint(left, top);
					hexagon[1] = new FloatPoint(right - firstCut, top);
					hexagon[2] = new FloatPoint(right, firstCut + top);
					hexagon[3] = new FloatPoint(right, bottom);
					hexagon[4] = new FloatPoint(firstCut + left, bottom);
					hexagon[5] = new FloatPoint(left, bottom - firstCut);
					break;
				case 3:
					hexagon[0] = new FloatPoint(firstCut + left, top);
					hexagon[1] = new FloatPoint(right, top);
					hexagon[2] = new FloatPoint(right, bottom - firstCut);
					hexagon[3] = new FloatPoint(right - firstCut, bottom);
					hexagon[4] = new FloatPoint(left, bottom);
					hexagon[5] = new FloatPoint(left, firstCut + top);
					break;
				default:
					break;
				}
				// The six corners are joined in order and the loop ends back at the first point,
				// so the path traces the hexagon's perimeter once.
				path.addSegment(hexagon[0], hexagon[1]);
				path.addSegment(hexagon[1], hexagon[2]);
				path.addSegment(hexagon[2], hexagon[3]);
				path.addSegment(hexagon[3], hexagon[4]);
				path.addSegment(hexagon[4], hexagon[5]);
				path.addSegment(hexagon[5], hexagon[0]);
			} else if (firstCut == 0.0F && secondCut != 0.0F) {
				switch (this.block.getFlipMode()) {
				case 1:
				case 3:
					hexagon[0] = new FloatPoint(left, top);
					hexagon[1] = new FloatPoint(right - secondCut, top);
					hexagon[2] = new FloatPoint(right, secondCut + top);
					hexagon[3] = new FloatPoint(right, bottom);
					hexagon[4] = new FloatPoint(secondCut + left, bottom);
					hexagon[5] = new FloatPoint(left, bottom - secondCut);
					break;
				case 2:
				case 4:
					hexagon[0] = new FloatPoint(secondCut + left, top);
					hexagon[1] = new FloatPoint(right, top);
					hexagon[2] = new FloatPoint(right, bottom - secondCut);
					hexagon[3] = new FloatPoint(right - secondCut, bottom);
					hexagon[4] = new FloatPoint(left, bottom);
					hexagon[5] = new FloatPoint(left, secondCut + top);
					break;
				default:
					break;
				}
				path.addSegment(hexagon[0], hexagon[1]);
				path.addSegment(hexagon[1], hexagon[2]);
				path.addSegment(hexagon[2], hexagon[3]);
				path.addSegment(hexagon[3], hexagon[4]);
				path.addSegment(hexagon[4], hexagon[5]);
				path.addSegment(hexagon[5], hexagon[0]);
			} else if (firstCut == 0.0F || secondCut == 0.0F) {
				if (firstCut == 0.0F && secondCut == 0.0F) {
					path.addRect(bounds);
				}
			} else {
				// Both cuts are set. firstCut trims one pair of opposite corners and secondCut
				// trims the other, giving eight vertices.
				switch (this.block.getFlipMode()) {
				case 1:
					octagon[0] = new FloatPoint(firstCut + left, top);
					octagon[1] = new FloatPoint(right - secondCut, top);
					octagon[2] = new FloatPoint(right, secondCut + top);
					octagon[3] = new FloatPoint(right, bottom - firstCut);
					octagon[4] = new FloatPoint(right - firstCut, bottom);
					octagon[5] = new FloatPoint(secondCut + left, bottom);
					octagon[6] = new FloatPoint(left, bottom - secondCut);
					octagon[7] = new FloatPoint(left, firstCut + top);
					break;
				case 2:
				case 4:
					octagon[0] = new FloatPoint(secondCut + left, top);
					octagon[1] = new FloatPoint(right - firstCut, top);
					octagon[2] = new FloatPoint(right, firstCut + top);
					octagon[3] = new FloatPoint(right, bottom - secondCut);
					octagon[4] = new FloatPoint(right - secondCut, bottom);
					octagon[5] = new FloatPoint(firstCut + left, bottom);
					octagon[6] = new FloatPoint(left, bottom - firstCut);
					octagon[7] = new FloatPoint(left, secondCut + top);
					break;
				case 3:
					octagon[0] = new FloatPoint(secondCut + left, top);
					octagon[1] = new FloatPoint(right - secondCut, top);
					octagon[2] = new FloatPoint(right, secondCut + top);
					octagon[3] = new FloatPoint(right, bottom - firstCut);
					octagon[4] = new FloatPoint(right - firstCut, bottom);
					octagon[5] = new FloatPoint(secondCut + left, bottom);
					octagon[6] = new FloatPoint(left, bottom - secondCut);
					octagon[7] = new FloatPoint(left, firstCut + top);
					break;
				default:
					break;
				}
				path.addSegment(octagon[0], octagon[1]);
				path.addSegment(octagon[1], octagon[2]);
				path.addSegment(octagon[2], octagon[3]);
				path.addSegment(octagon[3], octagon[4]);
				path.addSegment(octagon[4], octagon[5]);
				path.addSegment(octagon[5], octagon[6]);
				path.addSegment(octagon[6], octagon[7]);
				path.addSegment(octagon[7], octagon[0]);
			}
		} else {
			// With no adjustment set, a 0.16 cut of the shorter side is used. For 200 by 100
			// bounds that is 16, so in mode 1 the top-right and bottom-left corners lose a 16 by
			// 16 triangle.
			float cut = Math.min(bounds.width, bounds.height) * 0.16F;
			switch (this.block.getFlipMode()) {
			case 1:
			case 3:
				hexagon[0] = new FloatPoint(left, top);
				hexagon[1] = new FloatPoint(right - cut, top);
				hexagon[2] = new FloatPoint(right, cut + top);
				hexagon[3] = new FloatPoint(right, bottom);
				hexagon[4] = new FloatPoint(cut + left, bottom);
				hexagon[5] = new FloatPoint(left, bottom - cut);
				break;
			case 2:
			case 4:
				hexagon[0] = new FloatPoint(cut + left, top);
				hexagon[1] = new FloatPoint(right, top);
				hexagon[2] = new FloatPoint(right, bottom - cut);
				hexagon[3] = new FloatPoint(right - cut, bottom);
				hexagon[4] = new FloatPoint(left, bottom);
				hexagon[5] = new FloatPoint(left, cut + top);
				break;
			default:
				break;
			}
			path.addSegment(hexagon[0], hexagon[1]);
			path.addSegment(hexagon[1], hexagon[2]);
			path.addSegment(hexagon[2], hexagon[3]);
			path.addSegment(hexagon[3], hexagon[4]);
			path.addSegment(hexagon[4], hexagon[5]);
			path.addSegment(hexagon[5], hexagon[0]);
		}
		// Every branch above, including the bare rectangle, ends here with the figure closed.
		path.close();
		return path;
	}

	/**
	 * Returns the outline path for variants 6 to 10; any other variant gets an empty PathBuilder.
	 * Fill, hit testing and clipping elsewhere depend on this path matching what is drawn.
	 */
	@Override
	public final PathBuilder createBounds(Bounds bounds) {
		switch (variant) {
		// Variant 6 is a six-point shape cut in from one corner by sideCut vertically and baseCut
		// horizontally. The flip mode picks which corner stays solid.
		case 6: {
			PathBuilder path = new PathBuilder();
			FloatPoint[] points = new FloatPoint[6];
			AdjustmentSet adjustments = this.block.bridge;
			float sideCut;
			float baseCut;
			float total;
			// total is the sum of the raw, unscaled adjustment values 0 and 1, with 33333 used
			// when value 1 is missing. It only serves the exact-100000 triangle test below, and it
			// is 0 when no adjustments exist.
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				float min = Math.min(bounds.width, bounds.height);
				sideCut = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
				baseCut = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0F) : 0.33333F * min;
				float first = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0));
				total = (((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 33333.0F) + first;
			} else {
				sideCut = Math.min(bounds.width, bounds.height) * 0.33333F;
				baseCut = 0.33333F * Math.min(bounds.width, bounds.height);
				total = 0.0F;
			}
			// A side cut of zero or less gives the plain bounds rectangle.
			if (sideCut <= 0.0F) {
				path.addRect(bounds);
			} else {
				// For example, raw values 50000 and 50000 add to exactly 100000 and select the
				// triangle. The triangle returns early without calling close.
				if (total == 100000.0F) {
					// Both adjustments at full scale collapse the shape into a triangle.
					float originX = startX;
					float originY = startY;
					points[0] = new FloatPoint(originX, originY);
					points[1] = new FloatPoint(bounds.width + originX, originY);
					points[2] = new FloatPoint(originX, bounds.height + originY);
					path.addSegment(points[0], points[1]);
					path.addSegment(points[1], points[2]);
					path.addSegment(points[2], points[0]);
					return path;
				}
				// slopeX is the x of the hypotenuse at depth sideCut, and slopeY is its y at
				// baseCut, so the notch corners sit on the diagonal. For 100 by 100 bounds with
				// both cuts at 33.333, slopeX and slopeY are both 66.667.
				float height = bounds.height;
				float innerHeight = height - sideCut;
				float width = bounds.width;
				float slopeX = innerHeight * width / height;
				float innerWidth = width - baseCut;
				float slopeY = innerWidth * height / width;
				// The points here are placed from the base-class startX and startY rather than
				// bounds.x and bounds.y.
				float originX = startX;
				float originY = startY;
				switch (this.block.getFlipMode()) {
				// With 100 by 100 bounds and 33.333 cuts at origin 0,0, the points are (0,0),
				// (100,0), (66.67,33.33), (33.33,33.33), (33.33,66.67) and (0,100).
				case 1: {
					points[0] = new FloatPoint(originX, originY);
					points[1] = new FloatPoint(width + originX, originY);
					float cutY = sideCut + originY;
					points[2] = new FloatPoint(slopeX + originX, cutY);
					float cutX = baseCut + originX;
					points[3] = new FloatPoint(cutX, cutY);
					points[4] = new FloatPoint(cutX, slopeY + originY);
					points[5] = new FloatPoint(originX, height + originY);
					break;
				}
				case 2: {
					points[0] = new FloatPoint(originX, originY);
					float cutX = baseCut + originX;
					points[1] = new FloatPoint(cutX, height - slopeY + originY);
					float cutY = innerHeight + originY;
					points[2] = new FloatPoint(cutX, cutY);
					points[3] = new FloatPoint(slopeX + originX, cutY);
					float bottom = height + originY;
					points[4] = new FloatPoint(width + originX, bottom);
					points[5] = new FloatPoint(originX, bottom);
					break;
				}
				case 3: {
					float right = originX + width;
					points[0] = new FloatPoint(right, originY);
					float bottom = originY + height;
					points[1] = new FloatPoint(right, bottom);
					points[2] = new FloatPoint(originX, bottom);
					float cutY = innerHeight + originY;
					points[3] = new FloatPoint(width - slopeX + originX, cutY);
					points[4] = new FloatPoint(innerWidth + originX, cutY);
					points[5] = new FloatPoint(right - baseCut, height - slopeY + originY);
					break;
				}
				case 4: {
					points[0] = new FloatPoint(originX, originY);
					float right = width + originX;
					points[1] = new FloatPoint(right, originY);
					points[2] = new FloatPoint(right, height + originY);
					float cutX = innerWidth + originX;
					points[3] = new FloatPoint(cutX, slopeY + originY);
					float cutY = sideCut + originY;
					points[4] = new FloatPoint(cutX, cutY);
					points[5] = new FloatPoint(width - slopeX + originX, cutY);
					break;
				}
				default:
					break;
				}
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
				path.addSegment(points[2], points[3]);
				path.addSegment(points[3], points[4]);
				path.addSegment(points[4], points[5]);
				path.addSegment(points[5], points[0]);
			}
			path.close();
			return path;
		}
		// Variant 7 is a twelve-point bent arrow: an L-shaped shaft with one arrowhead on each
		// end. shaft is the shaft thickness, headHalf is half the head's width and headLength is
		// the head's depth along the shaft.
		case 7: {
			float left = bounds.x;
			float top = bounds.y;
			float width = bounds.width;
			float height = bounds.height;
			float min = Math.min(width, height);
			AdjustmentSet adjustments = this.block.bridge;
			float shaft;
			float headHalf;
			float headLength;
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				// The shaft thickness uses ComponentFactory.normalizedValue, while the two head
				// sizes use ResultHelper.scaledValue, each with a quarter of the shorter side as
				// its default.
				shaft = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0F, min);
				headHalf = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0F) : min * 0.25F;
				headLength = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, min, 100000.0F) : min * 0.25F;
			} else {
				// With no adjustments, all three sizes equal a quarter of the shorter side.
				shaft = min * 0.25F;
				headLength = shaft;
				headHalf = headLength;
			}
			PathBuilder path = new PathBuilder();
			// inset is how far the shaft's edge sits inside the head's outer edge on each side. It
			// is the head's half width minus half the shaft, so it stays at or above zero only
			// while shaft is no more than 2 times headHalf.
			float inset = headHalf - shaft / 2.0F;
			FloatPoint[] points = new FloatPoint[12];
			switch (this.block.getFlipMode()) {
			// Defaults for 100 by 100 bounds at 0,0 give a shaft, headHalf and headLength of 25
			// and an inset of 12.5. The points are then (50,25), (75,0), (100,25), (87.5,25),
			// (87.5,87.5), (25,87.5), (25,100), (0,75), (25,50), (25,62.5), (62.5,62.5) and
			// (62.5,25). That puts an upward head at the top right and a leftward head at the
			// bottom left.
			case 1: {
				float headWidth = 2.0F * headHalf;
				float tipOffset = width - headWidth;
				float baseY = top + headLength;
				points[0] = new FloatPoint(left + tipOffset, baseY);
				points[1] = new FloatPoint(width - headHalf + left, top);
				points[2] = new FloatPoint(left + width, baseY);
				float shaftRight = width - inset + left;
				points[3] = new FloatPoint(shaftRight, baseY);
				float shaftBottom = height - inset + top;
				points[4] = new FloatPoint(shaftRight, shaftBottom);
				float tailX = headLength + left;
				points[5] = new FloatPoint(tailX, shaftBottom);
				points[6] = new FloatPoint(tailX, top + height);
				points[7] = new FloatPoint(left, height - headHalf + top);
				float span = height - headWidth;
				points[8] = new FloatPoint(tailX, top + span);
				float shaftTop = span + inset + top;
				points[9] = new FloatPoint(tailX, shaftTop);
				float shaftLeft = tipOffset + inset + left;
				points[10] = new FloatPoint(shaftLeft, shaftTop);
				points[11] = new FloatPoint(shaftLeft, baseY);
				break;
			}
			// Mode 2 mirrors mode 1 top to bottom. The vertical head points down from the bottom
			// edge, and the horizontal arm runs along the top.
			case 2: {
				float headWidth = 2.0F * headHalf;
				float tipOffset = width - headWidth;
				float bottom = height + top;
				float baseY = bottom - headLength;
				points[0] = new FloatPoint(left + tipOffset, baseY);
				points[1] = new FloatPoint(width - headHalf + left, bottom);
				points[2] = new FloatPoint(left + width, baseY);
				float shaftRight = width - inset + left;
				points[3] = new FloatPoint(shaftRight, baseY);
				float shaftTop = top + inset;
				points[4] = new FloatPoint(shaftRight, shaftTop);
				float tailX = headLength + left;
				points[5] = new FloatPoint(tailX, shaftTop);
				points[6] = new FloatPoint(tailX, top);
				points[7] = new FloatPoint(left, headHalf + top);
				float headBottom = top + headWidth;
				points[8] = new FloatPoint(tailX, headBottom);
				float shaftBottom = headBottom - inset;
				points[9] = new FloatPoint(tailX, shaftBottom);
				float shaftLeft = tipOffset + inset + left;
				points[10] = new FloatPoint(shaftLeft, shaftBottom);
				points[11] = new FloatPoint(shaftLeft, baseY);
				break;
			}
			// Mode 3 places the vertical head on the left pointing down, and the horizontal head
			// on the right pointing right.
			case 3: {
				float headWidth = 2.0F * headHalf;
				float tipX = left + headWidth;
				float bottom = height + top;
				float baseY = bottom - headLength;
				points[0] = new FloatPoint(tipX, baseY);
				points[1] = new FloatPoint(left + headHalf, bottom);
				points[2] = new FloatPoint(left, baseY);
				float shaftLeft = left + inset;
				points[3] = new FloatPoint(shaftLeft, baseY);
				float shaftTop = top + inset;
				points[4] = new FloatPoint(shaftLeft, shaftTop);
				float right = left + width;
				float tailX = right - headLength;
				points[5] = new FloatPoint(tailX, shaftTop);
				points[6] = new FloatPoint(tailX, top);
				points[7] = new FloatPoint(right, headHalf + top);
				float headBottom = top + headWidth;
				points[8] = new FloatPoint(tailX, headBottom);
				float shaftBottom = headBottom - inset;
				points[9] = new FloatPoint(tailX, shaftBottom);
				float shaftRight = tipX - inset;
				points[10] = new FloatPoint(shaftRight, shaftBottom);
				points[11] = new FloatPoint(shaftRight, baseY);
				break;
			}
			// Mode 4 places the vertical head on the left pointing up, with the horizontal arm
			// along the bottom ending in a rightward head.
			case 4: {
				float headWidth = 2.0F * headHalf;
				float tipX = left + headWidth;
				float baseY = top + headLength;
				points[0] = new FloatPoint(tipX, baseY);
				points[1] = new FloatPoint(left + headHalf, top);
				points[2] = new FloatPoint(left, baseY);
				float shaftLeft = left + inset;
				points[3] = new FloatPoint(shaftLeft, baseY);
				float bottom = top + height;
				float shaftBottom = bottom - inset;
				points[4] = new FloatPoint(shaftLeft, shaftBottom);
				float right = left + width;
				float tailX = right - headLength;
				points[5] = new FloatPoint(tailX, shaftBottom);
				points[6] = new FloatPoint(tailX, bottom);
				points[7] = new FloatPoint(right, bottom - headHalf);
				float headTop = bottom - headWidth;
				points[8] = new FloatPoint(tailX, headTop);
				float shaftTop = headTop + inset;
				points[9] = new FloatPoint(tailX, shaftTop);
				float shaftRight = tipX - inset;
				points[10] = new FloatPoint(shaftRight, shaftTop);
				points[11] = new FloatPoint(shaftRight, baseY);
				break;
			}
			default:
				break;
			}
			// A flip mode outside 1 to 4 leaves the points array full of nulls when it is passed
			// here.
			path.addPolygon(points);
			return path;
		}
		// Variant 8 is a five-point arrow: a rectangle whose far end narrows to a point at
		// mid-height. tipLength is the depth of that point, which defaults to half the shorter
		// side.
		case 8: {
			float left = bounds.x;
			float top = bounds.y;
			float width = bounds.width;
			float height = bounds.height;
			float min = Math.min(width, height);
			AdjustmentSet adjustments = this.block.bridge;
			float tipLength;
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				tipLength = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0F, min);
			} else {
				tipLength = min * 0.5F;
			}
			PathBuilder path = new PathBuilder();
			FloatPoint[] points = new FloatPoint[5];
			int flipMode = this.block.getFlipMode();
			// Modes 1 and 2 point the tip right, and modes 3 and 4 point it left. Any other mode
			// returns the empty path.
			if (flipMode != 1 && flipMode != 2) {
				if (flipMode == 3 || flipMode == 4) {
					float right = width + left;
					points[0] = new FloatPoint(right, top);
					float shoulderX = tipLength + left;
					points[1] = new FloatPoint(shoulderX, top);
					points[2] = new FloatPoint(left, height / 2.0F + top);
					float bottom = top + height;
					points[3] = new FloatPoint(shoulderX, bottom);
					points[4] = new FloatPoint(right, bottom);
					path.addSegment(points[0], points[1]);
					path.addSegment(points[1], points[2]);
					path.addSegment(points[2], points[3]);
					path.addSegment(points[3], points[4]);
					path.addSegment(points[4], points[0]);
				}
			} else {
				// For 200 by 100 bounds at 0,0 with a tip of 50, the points are (0,0), (150,0),
				// (200,50), (150,100) and (0,100).
				points[0] = new FloatPoint(left, top);
				float right = width + left;
				float shoulderX = right - tipLength;
				points[1] = new FloatPoint(shoulderX, top);
				points[2] = new FloatPoint(right, height / 2.0F + top);
				float bottom = top + height;
				points[3] = new FloatPoint(shoulderX, bottom);
				points[4] = new FloatPoint(left, bottom);
				path.addPolygon(points);
			}
			return path;
		}
		// Variant 9 is a four-way arrow made of 24 points, with a head on each side joined by a
		// cross-shaped shaft. The sizes default to 0.225 of the shorter side.
		case 9: {
			float left = bounds.x;
			float top = bounds.y;
			float width = bounds.width;
			float height = bounds.height;
			float min = Math.min(width, height);
			AdjustmentSet adjustments = this.block.bridge;
			float shaft;
			float headHalf;
			float headLength;
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				shaft = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0F, min);
				headHalf = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0F) : min * 0.225F;
				headLength = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, min, 100000.0F) : min * 0.225F;
			} else {
				shaft = min * 0.225F;
				headLength = shaft;
				headHalf = headLength;
			}
			// Every horizontal offset is derived from halfWidth. flare is how far each head sticks
			// out past the shaft on each side, and armLength is the gap from a side to the near
			// edge of the shaft. For 100 by 100 with defaults: halfShaft 11.25, flare 11.25,
			// sideOffset 27.5 and armLength 38.75.
			float halfWidth = width / 2.0F;
			float sideOffset = halfWidth - headHalf;
			float halfShaft = shaft / 2.0F;
			float flare = headHalf - halfShaft;
			float armLength = halfWidth - halfShaft;
			FloatPoint[] points = new FloatPoint[24];
			float leftHeadX = left + sideOffset;
			float headY = top + headLength;
			// The points run clockwise from the top head: top, right, bottom, left. With the 100
			// by 100 example the first eight points are (27.5,22.5), (50,0), (72.5,22.5),
			// (61.25,22.5), (61.25,38.75), (77.5,38.75), (77.5,27.5) and (100,50).
			points[0] = new FloatPoint(leftHeadX, headY);
			float centerX = halfWidth + left;
			points[1] = new FloatPoint(centerX, top);
			float right = width + left;
			float rightHeadX = right - sideOffset;
			points[2] = new FloatPoint(rightHeadX, headY);
			float rightShaftX = right - armLength;
			points[3] = new FloatPoint(rightShaftX, headY);
			float centerY = height / 2.0F + top;
			float shaftTopY = centerY - halfShaft;
			points[4] = new FloatPoint(rightShaftX, shaftTopY);
			float rightBaseX = right - headLength;
			points[5] = new FloatPoint(rightBaseX, shaftTopY);
			float upperFlareY = shaftTopY - flare;
			points[6] = new FloatPoint(rightBaseX, upperFlareY);
			points[7] = new FloatPoint(right, centerY);
			float shaftBottomY = halfShaft + centerY;
			float lowerFlareY = shaftBottomY + flare;
			points[8] = new FloatPoint(rightBaseX, lowerFlareY);
			points[9] = new FloatPoint(rightBaseX, shaftBottomY);
			points[10] = new FloatPoint(rightShaftX, shaftBottomY);
			float bottom = top + height;
			float lowerHeadY = bottom - headLength;
			points[11] = new FloatPoint(rightShaftX, lowerHeadY);
			points[12] = new FloatPoint(rightHeadX, lowerHeadY);
			points[13] = new FloatPoint(centerX, bottom);
			points[14] = new FloatPoint(leftHeadX, lowerHeadY);
			float leftShaftX = leftHeadX + flare;
			points[15] = new FloatPoint(leftShaftX, lowerHeadY);
			points[16] = new FloatPoint(leftShaftX, shaftBottomY);
			float leftBaseX = left + headLength;
			points[17] = new FloatPoint(leftBaseX, shaftBottomY);
			points[18] = new FloatPoint(leftBaseX, lowerFlareY);
			points[19] = new FloatPoint(left, centerY);
			points[20] = new FloatPoint(leftBaseX, upperFlareY);
			points[21] = new FloatPoint(leftBaseX, shaftTopY);
			points[22] = new FloatPoint(leftShaftX, shaftTopY);
			points[23] = new FloatPoint(leftShaftX, headY);
			// The 24 points go to e_2.polygonPath, and its result is returned as the outline.
			return androidx.appcompat.widget.e_2.polygonPath(points);
		}
		// Variant 10 uses the cut-corner outline shared with shrinkRect.
		case 10:
			return buildOutline(bounds);
		default:
			return new PathBuilder();
		}
	}

	// Blends each color channel 40% toward white, keeping alpha.
	public final Color2 shrinkColor(Color2 color) {
		int red = color.getRed() & 0xff;
		int green = color.getGreen() & 0xff;
		int blue = (byte) (color.argb & 0xff) & 0xff;
		// Each channel becomes c plus 0.4 times (255 minus c), rounded half up by the +0.5 before
		// the int cast. A red of 100 gives 162.5, which truncates to 162; 255 stays 255.
		return Color2.fromArgb(color.getAlpha() & 0xff, (int) ((255 - red) * 0.4 + red + 0.5), (int) ((255 - green) * 0.4 + green + 0.5),
				(int) ((255 - blue) * 0.4 + blue + 0.5));
	}

	// Builds one of the five curled pieces of the shape; part selects the piece.
	public final PathBuilder buildHandle(float left, float top, float width, float height, int part) {
		PathBuilder path = new PathBuilder();
		// radius is the curl size for every piece. It is adjustment 0 times the shorter block side
		// divided by 100000, or 13630 over 100000 of that side by default. renderBlock variant 5
		// repeats this formula to pad its text, so the two must match.
		AdjustmentSet adjustments = this.block.bridge;
		float radius;
		if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
			float ratio = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0));
			float shapeWidth = this.block.width;
			float shapeHeight = this.block.height;
			// For a 200 by 100 block with raw adjustment 20000, the radius is 20000 times 100
			// divided by 100000, which is 20.
			radius = ratio * (shapeWidth > shapeHeight ? shapeHeight : shapeWidth) / 100000.0F;
		} else {
			float side = this.block.width;
			float otherSide = this.block.height;
			if (side > otherSide) {
				side = otherSide;
			}
			radius = side * 13630.0F / 100000.0F;
		}
		// In mode 1 the long strip (part 1) runs along the top and the small curls (parts 3 and 4)
		// sit at the bottom left. Mode 2 mirrors this top to bottom. Mode 3 puts the strip at the
		// bottom and the curls at the top right. Mode 4 puts the strip at the top and the curls at
		// the bottom right.
		switch (this.block.getFlipMode()) {
		case 1: {
			// Part 0 is the main sheet, made of two figures split by startFigure: first the left
			// edge with its arcs, then the bottom edge, right edge and inner curl back toward the
			// top.
			if (part == 0) {
				float arcX = left + radius;
				path.addArc(arcX, top, radius, radius, 0.0F, -180.0F);
				float half = radius / 2.0F;
				float upper = top + half;
				float bottom = top + height;
				float lower = bottom - half;
				path.addLine(arcX, upper, arcX, lower);
				float arcY = bottom - radius;
				path.addArc(left, arcY, radius, radius, 0.0F, 90.0F);
				// Starting a new figure keeps the left-edge arcs from being joined to the bottom
				// line when stroked.
				path.startFigure();
				float right = left + width;
				float inset = 1.5F * radius;
				path.addLine(left + half, bottom, right - inset, bottom);
				float diameter = 2.0F * radius;
				path.addArc(right - diameter, arcY, radius, radius, 90.0F, -90.0F);
				float edgeX = right - radius;
				path.addLine(edgeX, lower, edgeX, top + radius);
				path.addArc(radius * 1.25F + left, upper, half, half, 90.0F, 180.0F);
				path.addLine(left + inset, upper, left + diameter, upper);
				return path;
			}
			// Part 1 is the rolled strip along the top: an end arc on the left, then its top and
			// bottom lines, with an arc at the right end.
			if (part == 1) {
				path.addArc(left + radius, top, radius, radius, -90.0F, 180.0F);
				path.startFigure();
				float start = 1.5F * radius + left;
				float lineY = top + radius;
				float right = left + width;
				float end = right - radius / 2.0F;
				path.addLine(start, lineY, end, lineY);
				path.addArc(right - radius, top, radius, radius, 90.0F, -180.0F);
				path.addLine(end, top, start, top);
				return path;
			}
			// Part 2 is the only piece closed into a filled region here: the small curl inside the
			// top-left roll.
			if (part == 2) {
				path.addArc(left + radius, top, radius, radius, 0.0F, 90.0F);
				float half = radius / 2.0F;
				path.addArc(radius * 1.25F + left, top + half, half, half, 90.0F, 180.0F);
				path.close();
				return path;
			}
			// The last two parts share the small arc centered a quarter radius in from the left
			// edge, one radius up from the bottom.
			float arcX = 0.25F * radius + left;
			float bottom = top + height;
			float arcY = bottom - radius;
			float half = radius / 2.0F;
			// Part 3 is a half arc followed by three straight lines, which box in the curl's inner
			// edge.
			if (part == 3) {
				path.addArc(arcX, arcY, half, half, -90.0F, 180.0F);
				path.startFigure();
				float innerX = half + left;
				float innerY = bottom - half;
				float outerX = left + radius;
				path.addLine(innerX, innerY, outerX, innerY);
				path.addLine(outerX, innerY, outerX, arcY);
				path.addLine(outerX, arcY, innerX, arcY);
				return path;
			}
			// Any part other than 0 to 3 ends up here, not only part 4. It draws the outer bottom
			// curl and the line back to its inner edge.
			path.addArc(arcX, arcY, half, half, 90.0F, -180.0F);
			path.startFigure();
			path.addArc(left, arcY, radius, radius, -90.0F, -270.0F);
			float lineY = bottom - half;
			path.addLine(left + radius, lineY, left + half, lineY);
			return path;
		}
		// Mode 2 is mode 1 mirrored top to bottom: the same pieces, with arc angles flipped and y
		// measured from the bottom.
		case 2: {
			if (part == 0) {
				float arcX = left + radius;
				float bottom = top + height;
				float arcY = bottom - radius;
				path.addArc(arcX, arcY, radius, radius, 0.0F, 180.0F);
				float half = radius / 2.0F;
				float lower = bottom - half;
				float upper = top + half;
				path.addLine(arcX, lower, arcX, upper);
				path.addArc(left, top, radius, radius, 0.0F, -90.0F);
				path.startFigure();
				float right = left + width;
				float inset = 1.5F * radius;
				path.addLine(left + half, top, right - inset, top);
				float diameter = 2.0F * radius;
				path.addArc(right - diameter, top, radius, radius, 270.0F, 90.0F);
				float edgeX = right - radius;
				path.addLine(edgeX, upper, edgeX, arcY);
				path.addArc(radius * 1.25F + left, arcY, half, half, 270.0F, -180.0F);
				path.addLine(left + inset, lower, left + diameter, lower);
				return path;
			}
			if (part == 1) {
				float bottom = top + height;
				float rowTop = bottom - radius;
				path.addArc(left + radius, rowTop, radius, radius, 270.0F, 180.0F);
				path.startFigure();
				float start = 1.5F * radius + left;
				float right = left + width;
				float end = right - radius / 2.0F;
				path.addLine(start, bottom, end, bottom);
				path.addArc(right - radius, rowTop, radius, radius, 90.0F, -180.0F);
				path.addLine(end, rowTop, start, rowTop);
				return path;
			}
			if (part == 2) {
				float arcY = top + height - radius;
				path.addArc(left + radius, arcY, radius, radius, 0.0F, -90.0F);
				float half = radius / 2.0F;
				path.addArc(radius * 1.25F + left, arcY, half, half, 270.0F, -180.0F);
				path.close();
				return path;
			}
			float arcX = 0.25F * radius + left;
			float half = radius / 2.0F;
			float centerY = top + half;
			if (part == 3) {
				path.addArc(arcX, centerY, half, half, 270.0F, 180.0F);
				path.startFigure();
				float innerX = left + half;
				float outerY = top + radius;
				float outerX = left + radius;
				path.addLine(innerX, outerY, outerX, outerY);
				path.addLine(outerX, outerY, outerX, centerY);
				path.addLine(outerX, centerY, innerX, centerY);
				return path;
			}
			path.addArc(arcX, centerY, half, half, 270.0F, 180.0F);
			path.startFigure();
			path.addArc(left, top, radius, radius, 90.0F, 270.0F);
			path.addLine(left + radius, centerY, left + half, centerY);
			return path;
		}
		// Mode 3 moves the main sheet's curled edge to the right side and the strip to the bottom,
		// measuring x from the right edge.
		case 3: {
			if (part == 0) {
				float right = left + width;
				float arcX = right - radius * 2.0F;
				float bottom = top + height;
				float arcY = bottom - radius;
				path.addArc(arcX, arcY, radius, radius, 180.0F, -180.0F);
				float edgeX = right - radius;
				float half = radius / 2.0F;
				float lower = bottom - half;
				float upper = top + half;
				path.addLine(edgeX, lower, edgeX, upper);
				path.addArc(edgeX, top, radius, radius, 180.0F, 90.0F);
				path.startFigure();
				float inset = 1.5F * radius;
				path.addLine(right - half, top, left + inset, top);
				float innerX = left + radius;
				path.addArc(innerX, top, radius, radius, 270.0F, -90.0F);
				path.addLine(innerX, upper, innerX, arcY);
				float stop = right - inset;
				path.addLine(innerX, arcY, stop, arcY);
				path.addArc(right - radius * 1.75F, arcY, half, half, 270.0F, 180.0F);
				path.addLine(stop, lower, arcX, lower);
				return path;
			}
			if (part == 1) {
				float right = left + width;
				float end = right - 1.5F * radius;
				float bottom = top + height;
				float rowTop = bottom - radius;
				float start = radius / 2.0F + left;
				path.addLine(end, rowTop, start, rowTop);
				path.addArc(left, rowTop, radius, radius, 270.0F, -180.0F);
				path.addLine(start, bottom, end, bottom);
				path.startFigure();
				path.addArc(right - 2.0F * radius, rowTop, radius, radius, 90.0F, 180.0F);
				return path;
			}
			float right = left + width;
			if (part == 2) {
				float arcY = top + height - radius;
				path.addArc(right - radius * 2.0F, arcY, radius, radius, 270.0F, -90.0F);
				float half = radius / 2.0F;
				path.addArc(right - radius * 1.75F, arcY, half, half, 90.0F, -180.0F);
				path.close();
				return path;
			}
			float arcX = right - 0.75F * radius;
			float half = radius / 2.0F;
			float centerY = top + half;
			if (part == 3) {
				path.addArc(arcX, centerY, half, half, 270.0F, -180.0F);
				path.startFigure();
				float innerX = right - half;
				float outerY = top + radius;
				float outerX = right - radius;
				path.addLine(innerX, outerY, outerX, outerY);
				path.addLine(outerX, outerY, outerX, centerY);
				path.addLine(outerX, centerY, innerX, centerY);
				return path;
			}
			path.addArc(arcX, centerY, half, half, 270.0F, -180.0F);
			float outerX = right - radius;
			path.addArc(outerX, top, radius, radius, 90.0F, -270.0F);
			path.addLine(outerX, centerY, right - half, centerY);
			// Unlike the other modes, this branch calls startFigure after its last line, which
			// only marks a new figure with nothing added after it.
			path.startFigure();
			return path;
		}
		// Mode 4 is mode 3 mirrored top to bottom: the strip runs along the top and the small
		// curls sit at the bottom right.
		case 4: {
			if (part == 0) {
				float right = left + width;
				float arcX = right - radius * 2.0F;
				path.addArc(arcX, top, radius, radius, 180.0F, 180.0F);
				float edgeX = right - radius;
				float half = radius / 2.0F;
				float upper = top + half;
				float bottom = top + height;
				float lower = bottom - half;
				path.addLine(edgeX, upper, edgeX, lower);
				float arcY = bottom - radius;
				path.addArc(edgeX, arcY, radius, radius, 180.0F, -90.0F);
				path.startFigure();
				float inset = 1.5F * radius;
				path.addLine(right - half, bottom, left + inset, bottom);
				float innerX = left + radius;
				path.addArc(innerX, arcY, radius, radius, 90.0F, 90.0F);
				path.addLine(innerX, lower, innerX, top + radius);
				path.addArc(right - radius * 1.75F, upper, half, half, 90.0F, -180.0F);
				path.addLine(right - inset, upper, arcX, upper);
				return path;
			}
			if (part == 1) {
				float right = left + width;
				float end = right - 1.5F * radius;
				float start = radius / 2.0F + left;
				path.addLine(end, top, start, top);
				path.addArc(left, top, radius, radius, 270.0F, -180.0F);
				float lineY = top + radius;
				path.addLine(start, lineY, end, lineY);
				path.startFigure();
				path.addArc(right - 2.0F * radius, top, radius, radius, 90.0F, 180.0F);
				return path;
			}
			float right = left + width;
			if (part == 2) {
				path.addArc(right - radius * 2.0F, top, radius, radius, 180.0F, -90.0F);
				float half = radius / 2.0F;
				path.addArc(right - radius * 1.75F, top + half, half, half, 90.0F, -180.0F);
				path.close();
				return path;
			}
			float arcX = right - 0.75F * radius;
			float bottom = top + height;
			float arcY = bottom - radius;
			float half = radius / 2.0F;
			if (part == 3) {
				path.addArc(arcX, arcY, half, half, 90.0F, 180.0F);
				path.startFigure();
				float innerX = right - half;
				float outerX = right - radius;
				path.addLine(innerX, arcY, outerX, arcY);
				float lineY = bottom - half;
				path.addLine(outerX, lineY, innerX, lineY);
				return path;
			}
			path.addArc(arcX, arcY, half, half, 90.0F, 180.0F);
			float outerX = right - radius;
			path.addArc(outerX, arcY, radius, radius, 270.0F, 270.0F);
			path.startFigure();
			float lineY = bottom - half;
			path.addLine(outerX, lineY, right - half, lineY);
			return path;
		}
		// Flip modes outside 1 to 4 get an empty path, so render variant 5 draws nothing for those
		// pieces.
		default:
			return path;
		}
	}

	/**
	 * Places and draws the text for variants 1, 2, 5 and 10; other variants defer to BaseShape.
	 * For the callout variants, the text box has to move by the same amount render moves the
	 * filled box, so the two overflow calculations must stay identical.
	 */
	@Override
	public final void renderBlock() {
		switch (variant) {
		// Variant 1 is a box with a bent leader line of tip, bend and anchor points, which may lie
		// outside the box. The text box is shifted the way render shifts the filled box.
		case 1: {
			float left = this.block.posX;
			float top = this.block.posY;
			float width = this.block.width;
			float height = this.block.height;
			AdjustmentSet adjustments = this.block.bridge;
			float tipX;
			float tipY;
			float anchorX;
			float anchorY;
			float bendX;
			float bendY;
			// Adjustment indices map as 0 to anchorY, 1 to anchorX, 2 to bendY, 3 to bendX, 4 to
			// tipY and 5 to tipX. Each result is multiplied by the block's width or height. Index
			// 0 is always read once the list is non-empty; the others fall back to fixed fractions
			// when missing.
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				tipX = (((ArrayList) adjustments.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) adjustments.delegate, 5, 100000.0F) : -0.46667F) * this.block.width;
				tipY = (((ArrayList) this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0F) : 1.125F) * this.block.height;
				anchorX = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
				anchorY = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
				bendX = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
				bendY = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
			} else {
				// For a 120 by 80 block the defaults are tip near (-56, 90), anchor near (-10, 15)
				// and bend near (-20, 15), all relative to the block's top-left corner.
				tipX = -0.46667F * width;
				anchorX = width * -0.08333F;
				anchorY = height * 0.1875F;
				bendX = -0.16667F * width;
				tipY = height * 1.125F;
				bendY = anchorY;
			}
			// These nested tests work out the minimum and maximum of the three x values, then of
			// the three y values. In the 120 by 80 example, x spans -56 to -10 and y spans 15 to
			// 90.
			float minX;
			if (bendX > (tipX > anchorX ? anchorX : tipX)) {
				if (tipX > anchorX) {
					minX = anchorX;
				} else {
					minX = tipX;
				}
			} else {
				minX = bendX;
			}
			float maxX = tipX;
			if (bendX < (tipX < anchorX ? anchorX : tipX)) {
				if (tipX < anchorX) {
					maxX = anchorX;
				}
			} else {
				maxX = bendX;
			}
			float minY;
			if (bendY > (tipY > anchorY ? anchorY : tipY)) {
				if (tipY > anchorY) {
					minY = anchorY;
				} else {
					minY = tipY;
				}
			} else {
				minY = bendY;
			}
			float maxY = bendY;
			if (bendY < (tipY < anchorY ? anchorY : tipY)) {
				if (tipY < anchorY) {
					maxY = anchorY;
				} else {
					maxY = tipY;
				}
			}
			// Overflow is how far the leader sticks out past each side of the box. In the example,
			// left is 56 and bottom is 10, while top and right are 0.
			float overflowLeft = minX < 0.0F ? -minX : 0.0F;
			float overflowTop = minY < 0.0F ? -minY : 0.0F;
			float overflowRight = maxX > width ? maxX - width : 0.0F;
			float overflowBottom = maxY > height ? maxY - height : 0.0F;
			// Unflipped, the box moves right by the left overflow and down by the top overflow, so
			// the example text box starts at left+56, top. A horizontal flip uses the right
			// overflow instead, and a vertical flip uses the bottom overflow.
			float offsetX = this.block.flipH ? overflowRight : overflowLeft;
			float offsetY = this.block.flipV ? overflowBottom : overflowTop;
			Bounds textBounds = new Bounds(left + offsetX, top + offsetY, width, height);
			// The text box is inset by minus half the stroke scale, but only when stroke.isSet()
			// returns false.
			if (!this.block.stroke.isSet()) {
				float inset = -(this.block.stroke.scale / 2.0F);
				textBounds.inset(inset, inset);
			}
			// The font-derived margin moves x for horizontal gravity 7 or 9 and trims width for 0
			// or 8. Other gravity values leave the box as it is.
			float margin = Clipper.offsetFor(this.block.font);
			int alignment = this.block.gravityH;
			if (alignment != 7 && alignment != 9) {
				if (alignment == 0 || alignment == 8) {
					textBounds.width -= margin;
				}
			} else {
				textBounds.x += margin;
			}
			// Text equal to a single newline is treated as nothing to draw.
			if (!this.block.text.equals("\n")) {
				DrawUtil.drawLabel(this.canvas, this.block, textBounds, this.block.text, this.block.maxLines, this.block.font,
						this.block.color, this.block.gravityH, this.block.gravityV);
			}
			return;
		}
		// Variant 2 has a straight leader from start to end. The box offset uses the same overflow
		// rule as variant 1, but only over these two points, with indices 0 to startY, 1 to
		// startX, 2 to endY and 3 to endX.
		case 2: {
			float left = this.block.posX;
			float top = this.block.posY;
			float width = this.block.width;
			float height = this.block.height;
			AdjustmentSet adjustments = this.block.bridge;
			float startY;
			float startX;
			float endY;
			float endX;
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				startY = androidx.appcompat.widget.e_2.h((ArrayList) adjustments.delegate, 0, 100000.0F) * this.block.height;
				startX = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
				endY = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 1.125F) * this.block.height;
				endX = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.38333F) * this.block.width;
			} else {
				startY = height * 0.1875F;
				startX = width * -0.08333F;
				endY = height * 1.125F;
				endX = -0.38333F * width;
			}
			// With the defaults on a 120 by 80 block, x spans about -46 to -10 and y spans 15 to
			// 90. The left overflow is 46, so unflipped text starts at left+46.
			float minX;
			if (startX > endX) {
				minX = endX;
			} else {
				minX = startX;
			}
			float maxX = endX;
			if (!(startX < endX)) {
				maxX = startX;
			}
			float minY;
			if (startY > endY) {
				minY = endY;
			} else {
				minY = startY;
			}
			float maxY = startY;
			if (startY < endY) {
				maxY = endY;
			}
			float overflowLeft = minX < 0.0F ? -minX : 0.0F;
			float overflowRight = maxX > width ? maxX - width : 0.0F;
			float overflowBottom = maxY > height ? maxY - height : 0.0F;
			float overflowTop = minY < 0.0F ? -minY : 0.0F;
			float offsetX = this.block.flipH ? overflowRight : overflowLeft;
			float offsetY = !this.block.flipV ? overflowTop : overflowBottom;
			Bounds textBounds = new Bounds(left + offsetX, top + offsetY, width, height);
			if (!this.block.stroke.isSet()) {
				float inset = -(this.block.stroke.scale / 2.0F);
				textBounds.inset(inset, inset);
			}
			float margin = Clipper.offsetFor(this.block.font);
			int alignment = this.block.gravityH;
			if (alignment != 7 && alignment != 9) {
				if (alignment == 0 || alignment == 8) {
					textBounds.width -= margin;
				}
			} else {
				textBounds.x += margin;
			}
			if (!this.block.text.equals("\n")) {
				DrawUtil.drawLabel(this.canvas, this.block, textBounds, this.block.text, this.block.maxLines, this.block.font,
						this.block.color, this.block.gravityH, this.block.gravityV);
			}
			return;
		}
		// Variant 5 text sits inside the curled sheet: the box is padded by the same curl radius
		// buildHandle uses.
		case 5: {
			Bounds textBounds = this.block.getBounds();
			if (!this.block.stroke.isSet()) {
				float inset = -(this.block.stroke.scale / 2.0F);
				textBounds.inset(inset, inset);
			}
			float margin = Clipper.offsetFor(this.block.font);
			int alignment = this.block.gravityH;
			if (alignment != 7 && alignment != 9) {
				if (alignment == 0 || alignment == 8) {
					textBounds.width -= margin;
				}
			} else {
				textBounds.x += margin;
			}
			// The line height is truncated to an int first. A box shorter than that grows to it,
			// keeping its vertical center: a 10 high box with an 18 line height moves up 4 and
			// becomes 18 high.
			int lineHeight = (int) this.block.font.lineHeight();
			float currentHeight = textBounds.height;
			float minHeight = lineHeight;
			// Grow the text area around its center to fit at least one line.
			if (currentHeight < minHeight) {
				float boxX = textBounds.x;
				float boxY = textBounds.y - (minHeight - currentHeight) / 2.0F;
				float boxWidth = textBounds.width;
				textBounds = new Bounds(boxX, boxY, boxWidth, minHeight);
			}
			if (!this.block.text.equals("\n")) {
				AdjustmentSet adjustments = this.block.bridge;
				float radius;
				if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
					float ratio = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0));
					float shapeWidth = this.block.width;
					float shapeHeight = this.block.height;
					radius = ratio * (shapeWidth > shapeHeight ? shapeHeight : shapeWidth) / 100000.0F;
				} else {
					float side = this.block.width;
					float otherSide = this.block.height;
					if (side > otherSide) {
						side = otherSide;
					}
					radius = side * 13630.0F / 100000.0F;
				}
				// With a radius of 13.63, x moves in by 18.63 and width shrinks by 37.26, while y
				// moves down 13.63 and height shrinks by 27.26. A small block can push the width
				// or height below zero.
				float boxX = textBounds.x;
				float padding = 5.0F + radius;
				textBounds.x = boxX + padding;
				textBounds.width -= padding * 2.0F;
				textBounds.y += radius;
				textBounds.height -= radius * 2.0F;
				DrawUtil.drawLabel(this.canvas, this.block, textBounds, this.block.text, this.block.maxLines, this.block.font,
						this.block.color, this.block.gravityH, this.block.gravityV);
			}
			return;
		}
		// Variant 10 text goes in the shrinkRect inset box, which clears the cut corners.
		case 10:
			super.drawText(shrinkRect(this.block.getBounds()));
			return;
		default:
			super.renderBlock();
			return;
		}
	}

	// Fills the bounds with a lightened copy of the given fill.
	public final void drawConverted(Fill fill, PathBuilder path, Bounds bounds) {
		// Makes a lightened copy of the fill, with every color passed through shrinkColor, and
		// fills the bounds with it. A fill type it does not recognise is used unchanged. render
		// variant 3 calls this to paint the cylinder's end cap before drawing the body.
		BitmapBuffer bitmap = null;
		Fill converted = null;
		Recyclable recyclable;
		// A plain color fill becomes a duplicate carrying the lightened color.
		if (fill instanceof EmptyShader) {
			EmptyShader copy = (EmptyShader) fill.duplicate();
			copy.color = shrinkColor(((EmptyShader) fill).color);
			converted = copy;
			recyclable = null;
		} else if (fill instanceof GradientBrush) {
			GradientBrush brush = (GradientBrush) fill;
			GradientBrush copy = brush.cloneBrush();
			converted = copy;
			FileSet blend = new FileSet(((Color2[]) brush.colorBlend.colors).length);
			brush.getColors();
			Color2[] edgeColors = new Color2[2];
			// The new blend holds the same positions array as the source brush, not a copy of it.
			blend.positions = (float[]) brush.colorBlend.positions;
			int i = 0;
			while (true) {
				Color2[] colors = (Color2[]) brush.colorBlend.colors;
				if (i >= colors.length) {
					break;
				}
				((Color2[]) blend.colors)[i] = shrinkColor(colors[i]);
				i++;
			}
			int j = 0;
			while (true) {
				brush.getColors();
				if (j >= 2) {
					break;
				}
				edgeColors[j] = shrinkColor(brush.getColors()[j]);
				j++;
			}
			copy.setColorBlend(blend);
			copy.startColor = edgeColors[0];
			copy.endColor = edgeColors[1];
			recyclable = null;
		} else if (fill instanceof GradientPaint) {
			Bounds area = PathMetrics.boundsOf(path);
			bitmap = new BitmapBuffer(((GradientPaint) fill).decoder, (int) (area.width + 0.5), (int) (area.height + 0.5));
			for (int x = 0; x < area.width; x++) {
				for (int y = 0; y < area.height; y++) {
					Color2 color = shrinkColor(bitmap.getPixel(x, y));
					bitmap.getBitmap().setPixel(x, y, color.argb);
				}
			}
			converted = new GradientPaint(bitmap, area);
			recyclable = bitmap;
		} else if (!(fill instanceof SolidPaint)) {
			recyclable = null;
		} else {
			// Both stop colors are lightened, and the new paint keeps the original stop area.
			SolidPaint copy = (SolidPaint) fill.duplicate();
			GradientStops stops = copy.stops;
			converted = new SolidPaint(stops.area, shrinkColor(stops.firstColor), shrinkColor(copy.stops.secondColor));
			recyclable = null;
		}
		// Only objects created here are disposed or recycled afterwards; when no conversion
		// happened, the caller's fill is left alone.
		this.canvas.fillBounds(converted != null ? converted : fill, bounds);
		if (converted != null) {
			converted.dispose();
		}
		if (recyclable != null) {
			recyclable.recycle();
		}
	}

	/**
	 * Variant 7 gives a band one shaft thick, running along its horizontal arm; other variants use
	 * BaseShape's rule.
	 */
	@Override
	public final Bounds unrotatedBounds(Bounds bounds) {
		switch (variant) {
		case 7: {
			float min = Math.min(bounds.width, bounds.height);
			float shaft = 0.25F * min;
			AdjustmentSet adjustments = this.block.bridge;
			float headHalf;
			float headLength;
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				// This sizes the shaft with ResultHelper.scaledValue, while createBounds variant 7
				// sizes it with ComponentFactory.normalizedValue.
				shaft = ResultHelper.scaledValue((ArrayList) adjustments.delegate, 0, min, 100000.0F);
				headHalf = ((ArrayList) adjustments.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) adjustments.delegate, 1, min, 100000.0F) : 0.25F * min;
				headLength = ((ArrayList) adjustments.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) adjustments.delegate, 2, min, 100000.0F) : 0.25F * min;
			} else {
				headLength = shaft;
				headHalf = headLength;
			}
			float halfShaft = shaft / 2.0F;
			float flare = headHalf - halfShaft;
			Bounds result = new Bounds();
			// For 100 by 100 bounds with defaults (shaft, headHalf and headLength all 25, flare
			// 12.5), the result is x 12.5, y 62.5, width 150 and height 25. Its y and height match
			// the horizontal shaft band that createBounds mode 1 produces.
			result.x = bounds.x + headLength - flare;
			result.y = bounds.y + bounds.height - headHalf - halfShaft;
			result.height = shaft;
			result.width = headHalf * 4.0F + bounds.width - headLength - shaft;
			return result;
		}
		default:
			return super.unrotatedBounds(bounds);
		}
	}

	/**
	 * Returns the text area for variant 0, and for every other variant an inset that clears the
	 * cut corners of the buildOutline shape.
	 */
	public final Bounds shrinkRect(Bounds bounds) {
		switch (variant) {
		// Variant 0 keeps x and width, halves the height, and sets the top with
		// GeometryUtil.scaleAndOffsetF from the height, 2, 6 and y. The result leaves room for the
		// ellipse ends render draws.
		case 0: {
			float x = bounds.x;
			float y = bounds.y;
			float height = bounds.height;
			float top = GeometryUtil.scaleAndOffsetF(height, 2.0F, 6.0F, y);
			return new Bounds(x, top, bounds.width, height * 3.0F / 6.0F);
		}
		default: {
			// The cut values are read the same way as in buildOutline, so the inset follows the
			// corners actually cut.
			AdjustmentSet adjustments = this.block.bridge;
			float firstCut;
			float secondCut;
			if (adjustments != null) {
				if (((ArrayList) adjustments.delegate).size() > 0) {
					float min = Math.min(bounds.width, bounds.height);
					firstCut = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
					secondCut = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min, 100000.0F) : 0.0F;
				} else {
					firstCut = 0.0F;
					secondCut = 0.0F;
				}
			} else {
				// With no adjustment set, the second cut uses the same 0.16 fraction buildOutline
				// applies to its default hexagon.
				secondCut = 0.16F * Math.min(bounds.width, bounds.height);
				firstCut = 0.0F;
			}
			// The box shrinks only when at least one cut is positive. Otherwise the bounds passed
			// in are returned unchanged, as the same object.
			if (!(firstCut <= 0.0F) || !(secondCut <= 0.0F)) {
				Bounds inner = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
				// The inset is half the larger cut, applied to all four sides. With the default 16
				// cut on 200 by 100 bounds, the inset is 8, giving a 184 by 84 box.
				float inset = firstCut / 2.0F;
				float otherInset = secondCut / 2.0F;
				if (!(inset > otherInset)) {
					inset = otherInset;
				}
				inner.x += inset;
				inner.width = inner.width - inset - inset;
				inner.y += inset;
				inner.height = inner.height - inset - inset;
				bounds = inner;
			}
			return bounds;
		}
		}
	}

	/**
	 * Paints fill and stroke directly for variants 0 to 5 and then draws their text; other
	 * variants use BaseShape.render. Variants 0 and 3 wrap their drawing in canvas save and
	 * restore.
	 */
	@Override
	public final void render() {
		switch (variant) {
		// Variant 0 is a cylinder whose elliptical ends are each a third of the height tall. Its
		// fill is built from the full bounds rectangle.
		case 0: {
			float x = startX;
			float y = startY;
			float width = this.block.getBounds().width;
			float height = this.block.getBounds().height;
			this.canvas.save();
			PathBuilder frame = new PathBuilder();
			frame.path.moveTo(x, y);
			float right = width + x;
			frame.path.lineTo(right, y);
			float bottom = y + height;
			frame.path.lineTo(right, bottom);
			frame.path.lineTo(x, bottom);
			frame.path.closePath();
			Fill fill = Clipper.createFill(this.block.mask, frame);
			Paint2 pen = Clipper.createPen(this.block.stroke);
			// The top ellipse is filled first, then the body made of two half-arcs joined by the
			// side lines, from a sixth to five sixths of the height.
			if (!this.block.mask.isEmpty()) {
				float capHeight = height / 3.0F;
				this.canvas.fillEllipse(fill, x, y, width, capHeight);
				PathBuilder body = new PathBuilder();
				body.addArc(x, y, width, capHeight, 0.0F, 180.0F);
				float upper = height / 6.0F + y;
				float lower = height * 5.0F / 6.0F + y;
				body.addLine(x, upper, x, lower);
				body.addArc(x, GeometryUtil.scaleAndOffsetF(height, 2.0F, 3.0F, y), width, capHeight, 180.0F, -180.0F);
				body.addLine(right, lower, right, upper);
				body.close();
				this.canvas.drawPath(null, fill, body);
			}
			// The outline strokes the full top ellipse and the lower half-arc, while the sides are
			// stroked only when stroke.isSet() returns false.
			if (!this.block.stroke.isSet()) {
				float capHeight = height / 3.0F;
				this.canvas.strokeEllipse(pen, x, y, width, capHeight);
				this.canvas.drawArc(pen, x, y, width, capHeight, 0.0F, 180.0F);
				float upper = height / 6.0F + y;
				float lower = 5.0F * height / 6.0F + y;
				this.canvas.drawLine(pen, x, upper, x, lower);
				this.canvas.drawArc(pen, x, GeometryUtil.scaleAndOffsetF(height, 2.0F, 3.0F, y), width, capHeight, 180.0F, -180.0F);
				this.canvas.drawLine(pen, right, lower, right, upper);
			}
			// The text step runs before restore, so it is drawn under the same canvas state.
			super.renderBlock();
			this.canvas.restore();
			return;
		}
		// Variant 1 fills the box, then strokes the bent leader. Point extraction and overflow
		// repeat renderBlock variant 1, so the box and text stay aligned.
		case 1: {
			PathBuilder fillPath = new PathBuilder();
			float left = this.block.posX;
			float top = this.block.posY;
			float width = this.block.width;
			float height = this.block.height;
			AdjustmentSet adjustments = this.block.bridge;
			float tipX;
			float tipY;
			float bendX;
			float anchorY;
			float anchorX;
			float bendY;
			// Null adjustments and an empty list both lead to the same default fractions, reached
			// through separate branches.
			if (adjustments != null) {
				if (((ArrayList) adjustments.delegate).size() > 0) {
					tipX = (((ArrayList) this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0F) : -0.46667F) * this.block.width;
					tipY = (((ArrayList) this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0F) : 1.125F) * this.block.height;
					anchorX = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
					anchorY = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
					bendX = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
					bendY = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
				} else {
					float shapeWidth = this.block.width;
					float shapeHeight = this.block.height;
					anchorY = shapeHeight * 0.1875F;
					tipX = -0.46667F * shapeWidth;
					tipY = 1.125F * shapeHeight;
					anchorX = -0.08333F * shapeWidth;
					bendX = shapeWidth * -0.16667F;
					bendY = anchorY;
				}
			} else {
				anchorY = 0.1875F * height;
				tipX = -0.46667F * width;
				anchorX = -0.08333F * width;
				bendX = -0.16667F * width;
				tipY = 1.125F * height;
				bendY = anchorY;
			}
			float minX;
			if (bendX > (tipX > anchorX ? anchorX : tipX)) {
				if (tipX > anchorX) {
					minX = anchorX;
				} else {
					minX = tipX;
				}
			} else {
				minX = bendX;
			}
			float maxX;
			if (bendX < (tipX < anchorX ? anchorX : tipX)) {
				if (tipX < anchorX) {
					maxX = anchorX;
				} else {
					maxX = tipX;
				}
			} else {
				maxX = bendX;
			}
			float minY;
			if (bendY > (tipY > anchorY ? anchorY : tipY)) {
				if (tipY > anchorY) {
					minY = anchorY;
				} else {
					minY = tipY;
				}
			} else {
				minY = bendY;
			}
			float maxY;
			if (bendY < (tipY < anchorY ? anchorY : tipY)) {
				if (tipY < anchorY) {
					maxY = anchorY;
				} else {
					maxY = tipY;
				}
			} else {
				maxY = bendY;
			}
			// offsetX starts as the right overflow. It is overwritten by the left overflow unless
			// flipH is set, which matches the choice in renderBlock.
			float overflowBottom = 0.0F;
			float overflowLeft = minX < 0.0F ? -minX : 0.0F;
			float offsetY;
			if (minY < 0.0F) {
				offsetY = -minY;
			} else {
				offsetY = 0.0F;
			}
			float offsetX = maxX > width ? maxX - width : 0.0F;
			if (maxY > height) {
				overflowBottom = maxY - height;
			}
			// Flipping mirrors the leader points inside the block, x to width minus x. The box
			// offset then comes from the overflow on the opposite side.
			if (this.block.flipH) {
				tipX = -tipX + width;
				anchorX = -anchorX + width;
				bendX = -bendX + width;
			} else {
				offsetX = overflowLeft;
			}
			if (this.block.flipV) {
				tipY = -tipY + height;
				anchorY = -anchorY + height;
				bendY = -bendY + height;
				offsetY = overflowBottom;
			}
			float boxLeft = left + offsetX;
			float boxTop = top + offsetY;
			PathBuilder frame = new PathBuilder();
			frame.path.moveTo(boxLeft, boxTop);
			float boxRight = width + boxLeft;
			frame.path.lineTo(boxRight, boxTop);
			float boxBottom = boxTop + height;
			frame.path.lineTo(boxRight, boxBottom);
			frame.path.lineTo(boxLeft, boxBottom);
			frame.path.closePath();
			Fill fill = Clipper.createFill(this.block.mask, frame);
			Paint2 pen = Clipper.createPen(this.block.stroke);
			// The fill path is the same rectangle as the frame the fill was built from, drawn only
			// when the mask is non-empty.
			if (!this.block.mask.isEmpty()) {
				fillPath.path.moveTo(boxLeft, boxTop);
				fillPath.path.lineTo(boxRight, boxTop);
				fillPath.path.lineTo(boxRight, boxBottom);
				fillPath.path.lineTo(boxLeft, boxBottom);
				fillPath.path.closePath();
				this.canvas.drawPath(null, fill, fillPath);
			}
			// Three stroked segments follow: tip to bend, bend to anchor, and a vertical line at
			// the anchor's x running the full box height. All are moved by the same offset as the
			// box.
			float bendPointX = bendX + left + offsetX;
			float bendPointY = bendY + top + offsetY;
			this.canvas.drawLine(pen, tipX + left + offsetX, tipY + top + offsetY, bendPointX, bendPointY);
			float anchorPointX = left + anchorX + offsetX;
			this.canvas.drawLine(pen, bendPointX, bendPointY, anchorPointX, top + anchorY + offsetY);
			this.canvas.drawLine(pen, anchorPointX, boxTop, anchorPointX, top + height + offsetY);
			// Calls this class's renderBlock, which draws the text using the same offsets.
			renderBlock();
			return;
		}
		// Variant 2 fills the box and strokes one straight leader. The offsets follow the same
		// rules as renderBlock variant 2.
		case 2: {
			PathBuilder fillPath = new PathBuilder();
			float left = this.block.posX;
			float top = this.block.posY;
			float width = this.block.width;
			float height = this.block.height;
			AdjustmentSet adjustments = this.block.bridge;
			float startY;
			float startX;
			float endY;
			float endX;
			if (adjustments != null) {
				if (((ArrayList) adjustments.delegate).size() > 0) {
					startY = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
					startX = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
					endY = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 1.125F) * this.block.height;
					endX = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.38333F) * this.block.width;
				} else {
					float shapeHeight = this.block.height;
					float shapeWidth = this.block.width;
					endY = shapeHeight * 1.125F;
					startX = -0.08333F * shapeWidth;
					endX = shapeWidth * -0.38333F;
					startY = 0.1875F * shapeHeight;
				}
			} else {
				startY = 0.1875F * height;
				endY = 1.125F * height;
				endX = -0.38333F * width;
				startX = -0.08333F * width;
			}
			float minX;
			if (startX > endX) {
				minX = endX;
			} else {
				minX = startX;
			}
			float maxX;
			if (startX < endX) {
				maxX = endX;
			} else {
				maxX = startX;
			}
			float minY;
			if (startY > endY) {
				minY = endY;
			} else {
				minY = startY;
			}
			float maxY;
			if (startY < endY) {
				maxY = endY;
			} else {
				maxY = startY;
			}
			// With the 120 by 80 defaults, offsetX is 46. The leader runs from about (left+36,
			// top+15) to (left+0, top+90).
			float offsetX;
			if (minX < 0.0F) {
				offsetX = -minX;
			} else {
				offsetX = 0.0F;
			}
			float overflowRight = maxX > width ? maxX - width : 0.0F;
			float offsetY;
			if (maxY > height) {
				offsetY = maxY - height;
			} else {
				offsetY = 0.0F;
			}
			float overflowTop = minY < 0.0F ? -minY : 0.0F;
			// Flipping mirrors both leader ends and switches the offset to the right or bottom
			// overflow. Without a vertical flip, offsetY is replaced by the top overflow.
			if (this.block.flipH) {
				startX = -startX + width;
				endX = -endX + width;
				offsetX = overflowRight;
			}
			if (this.block.flipV) {
				startY = -startY + height;
				endY = -endY + height;
			} else {
				offsetY = overflowTop;
			}
			float boxLeft = left + offsetX;
			float boxTop = top + offsetY;
			Paint2 pen = Clipper.createPen(this.block.stroke);
			PathBuilder frame = new PathBuilder();
			frame.path.moveTo(boxLeft, boxTop);
			float boxRight = width + boxLeft;
			frame.path.lineTo(boxRight, boxTop);
			float boxBottom = height + boxTop;
			frame.path.lineTo(boxRight, boxBottom);
			frame.path.lineTo(boxLeft, boxBottom);
			frame.path.closePath();
			Fill fill = Clipper.createFill(this.block.mask, frame);
			if (!this.block.mask.isEmpty()) {
				fillPath.path.moveTo(boxLeft, boxTop);
				fillPath.path.lineTo(boxRight, boxTop);
				fillPath.path.lineTo(boxRight, boxBottom);
				fillPath.path.lineTo(boxLeft, boxBottom);
				fillPath.path.closePath();
				this.canvas.drawPath(null, fill, fillPath);
			}
			this.canvas.drawLine(pen, startX + left + offsetX, startY + top + offsetY, left + endX + offsetX, top + endY + offsetY);
			renderBlock();
			return;
		}
		// Variant 3 is a cylinder with an adjustable end height. Flip modes 2 and 3 draw the
		// lighter cap at the bottom, and modes 1 and 4 draw it at the top.
		case 3: {
			float x = startX;
			float y = startY;
			float width = this.block.getBounds().width;
			float height = this.block.getBounds().height;
			this.canvas.save();
			PathBuilder frame = new PathBuilder();
			frame.path.moveTo(x, y);
			float right = width + x;
			frame.path.lineTo(right, y);
			float bottom = y + height;
			frame.path.lineTo(right, bottom);
			frame.path.lineTo(x, bottom);
			frame.path.closePath();
			Fill fill = Clipper.createFill(this.block.mask, frame);
			Paint2 pen = Clipper.createPen(this.block.stroke);
			float min = Math.min(width, height);
			AdjustmentSet adjustments = this.block.bridge;
			float capHeight;
			// capHeight defaults to a quarter of the shorter side. For an 80 wide by 100 high
			// block it is 20.
			if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
				capHeight = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
			} else {
				capHeight = 0.25F * min;
			}
			FloatPoint[] corners = new FloatPoint[4];
			if (!this.block.mask.isEmpty()) {
				// A zero cap height reduces the shape to a plain filled rectangle.
				if (capHeight == 0.0F) {
					this.canvas.drawRectangle(null, fill, x, y, width, height);
				} else {
					switch (this.block.getFlipMode()) {
					case 2:
					case 3: {
						float capTop = bottom - capHeight;
						Bounds capBounds = new Bounds(x, capTop, width, capHeight);
						float originX = startX;
						float halfCap = capHeight / 2.0F;
						float originY = startY;
						float lowerY = height - halfCap + originY;
						corners[0] = new FloatPoint(originX, lowerY);
						float rightX = width + originX;
						corners[1] = new FloatPoint(rightX, lowerY);
						float upperY = halfCap + originY;
						corners[2] = new FloatPoint(rightX, upperY);
						corners[3] = new FloatPoint(originX, upperY);
						// The cap area is filled with the lightened version of the fill first,
						// then the body path is filled with the normal fill.
						drawConverted(fill, frame, capBounds);
						PathBuilder body = new PathBuilder();
						body.addArc(x, capTop, width, capHeight, 0.0F, -180.0F);
						body.addSegment(corners[0], corners[3]);
						body.addArc(x, startY, width, capHeight, 180.0F, 180.0F);
						body.addSegment(corners[2], corners[1]);
						body.close();
						this.canvas.drawPath(null, fill, body);
						break;
					}
					case 1:
					// For the 80 by 100 example with a cap of 20 at origin 0,0, the side lines run
					// from y 10 to y 90, because bodyHeight is 60 and the lower y is 60+20+10.
					case 4: {
						Bounds capBounds = new Bounds(new FloatPoint(x, y), new Size(width, capHeight));
						float originX = startX;
						float halfCap = capHeight / 2.0F;
						float originY = startY;
						float upperY = halfCap + originY;
						corners[0] = new FloatPoint(originX, upperY);
						float rightX = width + originX;
						corners[1] = new FloatPoint(rightX, upperY);
						float bodyHeight = height - 2.0F * capHeight;
						float lowerY = bodyHeight + capHeight + halfCap + originY;
						corners[2] = new FloatPoint(rightX, lowerY);
						corners[3] = new FloatPoint(originX, lowerY);
						drawConverted(fill, frame, capBounds);
						PathBuilder body = new PathBuilder();
						body.addArc(x, y, width, capHeight, 0.0F, 180.0F);
						body.addSegment(corners[0], corners[3]);
						body.addArc(x, bodyHeight + startY + capHeight, width, capHeight, 180.0F, -180.0F);
						body.addSegment(corners[2], corners[1]);
						body.close();
						this.canvas.drawPath(null, fill, body);
						break;
					}
					default:
						break;
					}
				}
			}
			// The text box is set from the cap height and flip mode, and the stroke branches
			// assign the same box.
			Bounds textBounds = new Bounds();
			if (capHeight == 0.0F) {
				textBounds = new Bounds(x, y, width, height);
			} else {
				int textFlipMode = this.block.getFlipMode();
				if (textFlipMode == 2 || textFlipMode == 3) {
					textBounds = new Bounds(x, y + capHeight / 2.0F, width, height - capHeight);
				} else if (textFlipMode == 1 || textFlipMode == 4) {
					textBounds = new Bounds(x, y + capHeight, width, height - capHeight);
				}
			}
			// The outline is drawn only when stroke.isSet() returns false. A zero cap height gives
			// a rectangle stroked with its coordinates truncated to ints.
			if (!this.block.stroke.isSet()) {
				if (capHeight == 0.0F) {
					this.canvas.drawRectangleInt(pen, null, (int) x, (int) y, (int) width, (int) height);
				} else {
					switch (this.block.getFlipMode()) {
					case 2:
					case 3: {
						float capTop = bottom - capHeight;
						float originX = startX;
						float halfCap = capHeight / 2.0F;
						float originY = startY;
						float lowerY = height - halfCap + originY;
						corners[0] = new FloatPoint(originX, lowerY);
						float rightX = width + originX;
						corners[1] = new FloatPoint(rightX, lowerY);
						float upperY = halfCap + originY;
						corners[2] = new FloatPoint(rightX, upperY);
						corners[3] = new FloatPoint(originX, upperY);
						this.canvas.drawEllipse(pen, null, x, capTop, width, capHeight);
						this.canvas.drawArc(pen, x, capTop, width, capHeight, 0.0F, -180.0F);
						this.canvas.strokeLine(pen, corners[0], corners[3]);
						float arcY = startY;
						this.canvas.drawArc(pen, x, arcY, width, capHeight, 180.0F, 180.0F);
						this.canvas.strokeLine(pen, corners[2], corners[1]);
						textBounds = new Bounds(corners[0].xCoord, corners[2].yCoord, width, height - capHeight * 1.0F);
						break;
					}
					case 1:
					case 4: {
						float originX = startX;
						float halfCap = capHeight / 2.0F;
						float originY = startY;
						float upperY = halfCap + originY;
						corners[0] = new FloatPoint(originX, upperY);
						float rightX = width + originX;
						corners[1] = new FloatPoint(rightX, upperY);
						float bodyHeight = height - 2.0F * capHeight;
						float lowerY = bodyHeight + capHeight + halfCap + originY;
						corners[2] = new FloatPoint(rightX, lowerY);
						corners[3] = new FloatPoint(originX, lowerY);
						this.canvas.drawEllipse(pen, null, x, y, width, capHeight);
						this.canvas.drawArc(pen, x, y, width, capHeight, 0.0F, 180.0F);
						this.canvas.strokeLine(pen, corners[0], corners[3]);
						float arcY = bodyHeight + startY + capHeight;
						this.canvas.drawArc(pen, x, arcY, width, capHeight, 180.0F, -180.0F);
						this.canvas.strokeLine(pen, corners[2], corners[1]);
						FloatPoint first = corners[0];
						textBounds = new Bounds(first.xCoord, first.yCoord + halfCap, width, height - capHeight * 1.0F);
						break;
					}
					default:
						break;
					}
				}
			}
			// The text box from above, narrowed past the cap, is drawn before restore.
			super.drawText(textBounds);
			this.canvas.restore();
			return;
		}
		// Variant 4 is a pair of curly braces facing each other, built from eight quarter-arcs of
		// the same diameter.
		case 4: {
			float left = this.block.posX;
			float top = this.block.posY;
			float width = this.block.getBounds().width;
			float height = this.block.getBounds().height;
			Paint2 pen = Clipper.createPen(this.block.stroke);
			AdjustmentSet adjustments = this.block.bridge;
			// The radius is adjustment 0, or 8333 by default, times the shorter side divided by
			// 100000. A 120 by 60 block gives a radius of about 5 and a diameter of about 10.
			float radius = (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0
					? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0))
					: 8333.0F) * (width > height ? height : width) / 100000.0F;
			// For the fill, all eight arcs form one closed figure, so the area between the braces
			// is filled.
			if (!this.block.mask.isEmpty()) {
				PathBuilder outline = new PathBuilder();
				float right = left + width;
				float innerRight = right - radius * 3.0F;
				float diameter = radius * 2.0F;
				outline.addArc(innerRight, top, diameter, diameter, 270.0F, 90.0F);
				float centerY = height / 2.0F + top;
				float upperY = centerY - diameter;
				float outerRight = right - radius;
				outline.addArc(outerRight, upperY, diameter, diameter, 180.0F, -90.0F);
				outline.addArc(outerRight, centerY, diameter, diameter, 270.0F, -90.0F);
				float lowerY = top + height - diameter;
				outline.addArc(innerRight, lowerY, diameter, diameter, 0.0F, 90.0F);
				float innerLeft = left + radius;
				outline.addArc(innerLeft, lowerY, diameter, diameter, 90.0F, 90.0F);
				float outerLeft = left - radius;
				outline.addArc(outerLeft, centerY, diameter, diameter, 0.0F, -90.0F);
				outline.addArc(outerLeft, upperY, diameter, diameter, 90.0F, -90.0F);
				outline.addArc(innerLeft, top, diameter, diameter, 180.0F, 90.0F);
				outline.close();
				Fill fill = Clipper.createFill(this.block.mask, outline);
				this.canvas.drawPath(null, fill, outline);
			}
			// The stroke path starts a new figure before the left brace, so the right and left
			// braces are stroked as separate open curves with no edge joining them.
			if (!this.block.stroke.isSet()) {
				PathBuilder outline = new PathBuilder();
				outline.startFigure();
				float right = width + left;
				float innerRight = right - 3.0F * radius;
				float diameter = radius * 2.0F;
				outline.addArc(innerRight, top, diameter, diameter, 270.0F, 90.0F);
				float centerY = height / 2.0F + top;
				float upperY = centerY - diameter;
				float outerRight = right - radius;
				outline.addArc(outerRight, upperY, diameter, diameter, 180.0F, -90.0F);
				outline.addArc(outerRight, centerY, diameter, diameter, 270.0F, -90.0F);
				float lowerY = height + top - diameter;
				outline.addArc(innerRight, lowerY, diameter, diameter, 0.0F, 90.0F);
				outline.startFigure();
				float innerLeft = left + radius;
				outline.addArc(innerLeft, lowerY, diameter, diameter, 90.0F, 90.0F);
				float outerLeft = left - radius;
				outline.addArc(outerLeft, centerY, diameter, diameter, 0.0F, -90.0F);
				outline.addArc(outerLeft, upperY, diameter, diameter, 90.0F, -90.0F);
				outline.addArc(innerLeft, top, diameter, diameter, 180.0F, 90.0F);
				outline.startFigure();
				this.canvas.strokePath(pen, outline);
			}
			super.renderBlock();
			return;
		}
		// Variant 5 is the scroll, built from five pieces of buildHandle that share one fill made
		// from the bounds rectangle.
		case 5: {
			float left = this.block.posX;
			float top = this.block.posY;
			float width = this.block.width;
			float height = this.block.height;
			PathBuilder frame = new PathBuilder();
			frame.path.moveTo(left, top);
			float right = width + left;
			frame.path.lineTo(right, top);
			float bottom = top + height;
			frame.path.lineTo(right, bottom);
			frame.path.lineTo(left, bottom);
			frame.path.closePath();
			Fill fill = Clipper.createFill(this.block.mask, frame);
			Paint2 pen = Clipper.createPen(this.block.stroke);
			PathBuilder firstPart = buildHandle(left, top, width, height, 0);
			PathBuilder secondPart = buildHandle(left, top, width, height, 1);
			PathBuilder thirdPart = buildHandle(left, top, width, height, 2);
			PathBuilder fourthPart = buildHandle(left, top, width, height, 3);
			PathBuilder fifthPart = buildHandle(left, top, width, height, 4);
			// Parts 3 and 2 are filled in swapped order compared with the stroke pass. Later fills
			// paint over earlier ones where they overlap.
			if (!this.block.mask.isEmpty()) {
				this.canvas.drawPath(null, fill, firstPart);
				this.canvas.drawPath(null, fill, secondPart);
				this.canvas.drawPath(null, fill, fourthPart);
				this.canvas.drawPath(null, fill, thirdPart);
				this.canvas.drawPath(null, fill, fifthPart);
			}
			if (!this.block.stroke.isSet()) {
				this.canvas.strokePath(pen, firstPart);
				this.canvas.strokePath(pen, secondPart);
				this.canvas.strokePath(pen, thirdPart);
				this.canvas.strokePath(pen, fourthPart);
				this.canvas.strokePath(pen, fifthPart);
			}
			// renderBlock variant 5 pads the text by the same curl radius.
			renderBlock();
			return;
		}
		default:
			super.render();
			return;
		}
	}

	/**
	 * Variant 0 narrows the text box to the cylinder's middle band through shrinkRect; other
	 * variants pass the bounds through unchanged.
	 */
	@Override
	public final void drawText(Bounds bounds) {
		switch (variant) {
		case 0:
			super.drawText(shrinkRect(bounds));
			return;
		default:
			super.drawText(bounds);
			return;
		}
	}
}
