/*
 * Outlines a block as a hexagon whose top and bottom edges are cut in by a gap at both ends, and
 * draws its text inside. computeRadius supplies the gap, either 20% of the width or a value taken
 * from the first adjustment, capped at half the width. createBounds builds the path and records
 * the inner rectangle in clipBounds. renderBlock reuses that rectangle when visibility is 117, so
 * createBounds has to run first or the text gets the initial empty Bounds.
 */
package app.render;

import app.brush.PathBuilder;
import app.model.AdjustmentSet;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import java.util.ArrayList;

public final class BevelShape extends BaseShape {
	public BevelShape(AbstractCanvas ctx, float x, float y, Widget block) {
		super(ctx, x, y, block);
	}

	public Bounds clipBounds = new Bounds();

	@Override
	public final PathBuilder createBounds(Bounds brs) {
		PathBuilder graphicsPath = new PathBuilder();
		float gap = this.computeRadius(brs);
		// A zero or negative gap gives a plain rectangle and leaves clipBounds unchanged from any
		// earlier call.
		if (gap <= 0.0F) {
			graphicsPath.addRectangle(brs);
			graphicsPath.closeSubpath();
			return graphicsPath;
		}

		// Six vertices run clockwise from the top-left inset corner, with the side points at half
		// height. For example, width 100, height 40 and gap 20 give x offsets 20, 80, 100, 80, 20
		// and 0 from startX.
		FloatPoint[] points = new FloatPoint[]{new FloatPoint(startX + gap, startY), new FloatPoint(brs.width - gap + startX, startY), new FloatPoint(startX + brs.width, startY + brs.height / 2), new FloatPoint(brs.width - gap + startX, startY + brs.height), new FloatPoint(startX + gap, startY + brs.height), new FloatPoint(startX, startY + brs.height / 2)};
		graphicsPath.addLine(points[0], points[1]);
		graphicsPath.addLine(points[1], points[2]);
		graphicsPath.addLine(points[2], points[3]);
		graphicsPath.addLine(points[3], points[4]);
		graphicsPath.addLine(points[4], points[5]);
		graphicsPath.addLine(points[5], points[0]);
		graphicsPath.closeSubpath();
		// The text rectangle spans the two top inset points horizontally and the full height
		// vertically. For the example above it is x+20, width 60, height 40.
		this.clipBounds = new Bounds(points[0].xCoord, points[0].yCoord, points[1].xCoord - points[0].xCoord, points[4].yCoord - points[0].yCoord);
		return graphicsPath;
	}

	/**
	 * Compute the "radius" of the chamfer, at most half the width.
	 */
	public final float computeRadius(Bounds brs) {
		float gap = brs.width * 0.2F;
		AdjustmentSet bridge = this.block.bridge;
		if (bridge != null && ((ArrayList) bridge.delegate).size() > 0) {
			float inputMin = Math.min(brs.width, brs.height);
			// When adjustments exist, the first one replaces the 20% default, computed by
			// ResultHelper from the smaller side with 100000 as its scale.
			gap = ResultHelper.getIntValue((ArrayList) this.block.bridge.delegate, 0, inputMin, 100000.0F);
		}

		// The cap keeps the two insets from crossing. A gap of 70 on a width of 100 becomes 50,
		// and the top edge shrinks to a point.
		if (gap > brs.width / 2.0F) {
			gap = brs.width / 2.0F;
		}

		return gap;
	}

	/**
	 * Insets the text area by the bevel and draws the text.
	 */
	@Override
	public final void renderBlock() {
		Bounds brs = this.block.getBounds();
		if (this.block.visibility == 117) {
			brs = this.clipBounds;
		} else {
			float xOff = 0.0F;
			float yOff = 0.0F;
			float gap = this.computeRadius(brs);
			Bounds current = this.block.getBounds();
			// A near-zero gap still insets the text by 9% of each side.
			if (gap < 1.0E-4) {
				xOff = current.width * 0.09F;
				yOff = current.height * 0.09F;
			} else {
				// This is gap*a/(gap+a) with a = 0.8*width, which stays below both gap and a. For
				// example, width 100 and gap 20 give 20*80/100 = 16, and with height 50 yOff is
				// 50/100*16 = 8.
				xOff = gap * (current.width * 0.8F) / (gap + current.width * 0.8F);
				yOff = current.height / current.width * xOff;
			}

			// The insets are taken off both sides, so the width shrinks by twice xOff.
			brs.x += xOff;
			brs.width -= xOff * 2.0F;
			brs.y += yOff;
			brs.height -= yOff * 2.0F;
		}

		this.drawText(brs);
	}
}
