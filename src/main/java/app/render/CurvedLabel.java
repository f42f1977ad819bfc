/*
 * Draws a zigzag ring label: newPath traces 24 teeth between an ellipse filling the bounds and an
 * inner ellipse whose depth comes from the first pivot item, and paintAll lays the text out inside
 * that ring. newPath stores the depth in inset, which paintAll subtracts, so newPath must run
 * first or the text uses an inset of 0.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import java.util.ArrayList;

public final class CurvedLabel extends ElementRenderer {
	public float inset;

	@Override
	public final PathBuilder newPath(Bounds rectF) {
		float f10 = rectF.x;
		float f11 = rectF.y;
		float f12 = rectF.width;
		float f13 = rectF.height;
		if (((ArrayList) this.node.pivot.items).size() > 0) {
			// The pivot x is on a 0 to 10800 scale: with x 5400 and height 100, inset is (1 - 0.5)
			// * 50 = 25.
			this.inset = (1.0f - ConversionUtils.toFloat(((Point) ((ArrayList) this.node.pivot.items).get(0)).x) / 10800.0f) * (f13 / 2.0f);
		} else {
			this.inset = (f13 / 2.0f) * 0.7708333f;
		}
		// Inner ellipse height is twice the inset (100 - (50 - 25) * 2 = 50 above), and its width
		// keeps the bounds' aspect ratio.
		float f14 = f13 - ((rectF.height / 2.0f) - this.inset) * 2.0f;
		float f15 = f14 * f12 / f13;
		float f16 = f12 / 2.0f;
		float f17 = f13 / 2.0f;
		PathBuilder path = new PathBuilder();
		int i6 = 0;
		FloatPoint[] pointFArr = new FloatPoint[3];
		// 24 segments of 15 degrees, each a zigzag from the outer edge to the inner radius and back
		while (i6 < 24) {
			double d10 = f15;
			double d11 = f12;
			double d12 = f16 + f10;
			float f18 = f17;
			double d13 = f13;
			double d14 = f18 + f11;
			// Each tooth runs from the outer ellipse at i*15 degrees to the inner one at the
			// 7.5-degree midpoint and back out at (i+1)*15; the negated sine turns angles
			// counterclockwise on screen, and the int casts snap points to whole pixels.
			pointFArr[0] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(ChartDrawUtils.toRadians(i6 * 15)), d11, 2.0d, d12), (int) ExportHelper.scaleAndOffset(-Math.sin(ChartDrawUtils.toRadians(i6 * 15)), d13, 2.0d, d14));
			pointFArr[2] = new FloatPoint((int) (Math.cos(ChartDrawUtils.toRadians((i6 + 1) * 15)) * d11 / 2.0d + d12), (int) ExportHelper.scaleAndOffset(-Math.sin(ChartDrawUtils.toRadians((i6 + 1) * 15)), d13, 2.0d, d14));
			pointFArr[1] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(ChartDrawUtils.toRadians((i6 * 15) + 7.5d)), d10, 2.0d, d12), (int) ExportHelper.scaleAndOffset(-Math.sin(ChartDrawUtils.toRadians((i6 * 15) + 7.5d)), f14, 2.0d, d14));
			path.addLine(pointFArr[0], pointFArr[1]);
			path.addLine(pointFArr[1], pointFArr[2]);
			i6++;
			f17 = f18;
		}
		return path;
	}

	@Override
	public final void paintAll() {
		// getClass throws NullPointerException here if canvas is null, before any layout work.
		this.canvas.getClass();
		RectF bounds = this.node.getBounds();
		bounds.width -= this.inset;
		bounds.height -= this.inset;
		if (!this.node.stroke.isSet()) {
			bounds.inflate((-this.node.stroke.scale) / 2.0f, (-this.node.stroke.scale) / 2.0f);
		}
		// A quarter of the font size pads the left edge for gravity 7 or 9, or the right edge for
		// 0 or 8, only when that margin is zero.
		float fontSize = this.node.font.getFontSize() / 4.0f;
		Widget shapeContext = this.node;
		int i6 = shapeContext.gravityH;
		if (i6 == 7 || i6 == 9) {
			if (((int) shapeContext.margins.left) == 0) {
				bounds.x += fontSize;
			}
		} else if (i6 == 0 || i6 == 8) {
			if (((int) shapeContext.margins.right) == 0) {
				bounds.width -= fontSize;
			}
		}
		float f11 = bounds.x;
		Offset offset = shapeContext.margins;
		bounds.x = (this.inset / 2.0f) + (f11 + (float) offset.left);
		bounds.y = (this.inset / 2.0f) + (bounds.y + (float) offset.top);
		int height = (int) shapeContext.font.lineHeight();
		float f12 = bounds.height;
		// A box shorter than one line grows around its centre: height 10 with a 16-pixel line
		// moves y up by 3.
		if (f12 < height) {
			bounds = new RectF(bounds.x, bounds.y - (height - f12) / 2.0f, bounds.width, height);
		}
		if (this.node.text.equals("\n")) {
			return;
		}
		DrawUtil.drawLabel(this.canvas, shapeContext, bounds, shapeContext.text, shapeContext.maxLines, shapeContext.font, shapeContext.color, shapeContext.gravityH, shapeContext.gravityV);
	}

	public CurvedLabel(AbstractCanvas abstractCanvas, float f10, float f11, Widget shapeContext) {
		super(abstractCanvas, f10, f11, shapeContext);
		this.inset = 0.0f;
	}
}
