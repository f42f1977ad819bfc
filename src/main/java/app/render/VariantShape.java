/*
 * Draws one of two shape variants, chosen by the int given at construction. Variant 0 paints, in
 * drawDecorations, a right-pointing arrow preceded by two thin bars. Variant 1 builds a vertical
 * block-arrow outline in newPath. Both take their proportions from the node's stored adjustment
 * values and fall back to fixed fractions of the width and height when values are absent. Other
 * variants defer to ShapeBase for decoration, and newPath returns an empty PathBuilder for every
 * variant but 1.
 */
package app.render;

import app.convert.ConversionUtils;
import calc.AngleCalc;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Fill;
import app.brush.PathBuilder;
import java.util.ArrayList;
import pdf.Paint2;

public final class VariantShape extends app.render.ShapeBase {
	
	/**
	 * Set once in the constructor and switched on by both overrides; only 0 and 1 have their own
	 * code here.
	 */
	public final int variant;
	
	public VariantShape(AbstractCanvas c, float x, float y, Widget n, int v ) {
		super(c, x, y, n);
		variant = v;
	}
	@Override
	public void drawDecorations() {
		switch(variant) {
			case 0: {
				float l = startX;
				float t = startY;
				float w = node.width;
				float h = node.height;
				float r = l + w;
				float b = t + h;
				// This rectangle over the whole node only builds the fill clip; it is never drawn
				// itself.
				PathBuilder shapePath = new PathBuilder();
				shapePath.path.moveTo(l, t);
						shapePath.path.lineTo(l + w, t);
						shapePath.path.lineTo(l + w, t + h);
						shapePath.path.lineTo(l, t + h);
				shapePath.path.close();
				Fill clip = Clipper.createFill(node.mask, shapePath);
				Paint2 strokePaint = Clipper.createPen(node.stroke);
				ArrayList<AdjustValue> values = (ArrayList) node.pivot.items;
				float adjTop;
				float adjBottom;
				float widthRatio;
				float heightRatio;
				// With two values, ids are not checked: the first sets the arrowhead position and
				// the second the shaft inset. With one value, id 327 sets the head position and
				// any other id sets the shaft inset. With none, or with more than two, both use
				// the defaults.
				if (values.size() == 2) {
					adjTop = ConversionUtils.toFloat(values.get(0).value);
					adjBottom = ScaleCalc.scale(values.get(1).value, h, 21600.0f);
					widthRatio = w - ((adjTop) / 21600.0f) * w;
					heightRatio = h - adjBottom * 2;
				} else if (values.size() == 1) {
					if (values.get(0).id == 327) {
						heightRatio = h - 0.27027777f * h * 2.0f;
						widthRatio = w - (ConversionUtils.toFloat(values.get(0).value) / 21600.0f) * w;
					} else {
						heightRatio = h - ConversionUtils.toFloat(values.get(0).value) / 21600.0f * h * 2.0f;
						widthRatio = w - 0.7558333f * w;
					}
				} else {
					// Defaults worked for w=200, h=100: widthRatio = 200 - 151.17 = 48.83,
					// adjBottom = 27.03, heightRatio = 100 - 54.06 = 45.94.
					widthRatio = w - 0.7558333f * w;
					adjBottom = h * 0.27027777f;
					heightRatio = h - adjBottom * 2.0f;
				}
				// lpad is the x offset of the arrowhead base from l, tpad the gap between the
				// shaft and the top and bottom edges, and mpad the shaft thickness. With the
				// defaults above they come to 151.17, 27.03 and 45.94.
				float lpad = w - widthRatio;
				float tpad = (h - heightRatio) / 2;
				float mpad = h - tpad * 2;
				// The bars are fixed fractions of w: the first spans 0 to 0.03333w, the second
				// 0.06444w to 0.12509w. Both end before the shaft, which starts at 0.15777w.
				float leftx = w * 0.03333f;
				float midx = w * 0.06065f;
				float arrowx = w * 0.06444f;
				PathBuilder a = new PathBuilder();
				PathBuilder path = a;
				// The points run from the shaft's top-left to the head base, out to the top
				// corner, and across to the tip at (r, t + h/2). They then come back to the bottom
				// corner and end at the shaft's bottom-left.
				FloatPoint[] points = new FloatPoint[] {
					new FloatPoint(l + w * 0.15777f, t + tpad),
					new FloatPoint(lpad + l, t + tpad),
					new FloatPoint(lpad + l, t),
					new FloatPoint(r, t + h / 2.0f),
					new FloatPoint(lpad + l, b),
					new FloatPoint(lpad + l, b - tpad),
					new FloatPoint(w * 0.15777f + l, b - tpad)
				};
				path.addPolygon(points);
				// Fill and outline are gated separately: the fill needs a non-empty mask, and the
				// outline is drawn only when stroke.isSet() returns false.
				if(!node.mask.isEmpty()) {
					canvas.drawRect(null, clip, l, t + tpad, leftx, mpad);
					canvas.drawRect(null, clip, arrowx + l, t + tpad, midx, mpad);
					canvas.drawPath(null, clip, a);
				}
				if(!node.stroke.isSet()) {
					canvas.strokeRect(strokePaint, l, t + tpad, leftx, mpad);
					canvas.strokeRect(strokePaint, arrowx + l, t + tpad, midx, mpad);
					canvas.strokePath(strokePaint, a);
				}
				paintAll();
				break;
			}
			default : super.drawDecorations();
		}
	}
	@Override
	public PathBuilder newPath(app.geometry.Bounds b) {
		switch(variant) {
			case 1:
				float lft = startX;
				float t = startY;
				float w = node.getBounds().width;
				float h = node.getBounds().height;
				ArrayList<AdjustValue> values = (ArrayList) node.pivot.items;
				float angle, length;
				float widthRatio, heightRatio;
				// the present adjustment ids (327-330) pick which values override the defaults
				int a = values.size();
				// Branches match ids only in ascending order (for example 327 then 329). An
				// unmatched id or order sets all four values to 0, and zero or more than four
				// values take the defaults. Four values are used by position with no id check.
				if (a == 1) {
					if (values.get(0).id == 327) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = (5233.0f * w) / 21600.0f;
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 328) {
						angle = (14294.0f * h) / 21600.0f;
						length = (ConversionUtils.toFloat(values.get(0).value) * w) / 21600.0f;
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 329) {
						angle = (14294.0f * h) / 21600.0f;
						length = (5233.0f * w) / 21600.0f;
						widthRatio = ScaleCalc.scale(values.get(0).value, h, 21600.0f);
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 330) {
						angle = (14294.0f * h) / 21600.0f;
						length = (5233.0f * w) / 21600.0f;
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = ScaleCalc.scale(values.get(0).value, w, 21600.0f);
					} else {
						angle = 0.0f;
						length = 0.0f;
						widthRatio = 0.0f;
						heightRatio = 0.0f;
					}
				} else if (a == 2) {
					if (values.get(0).id == 327 && values.get(1).id == 328) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = (ConversionUtils.toFloat(values.get(1).value) * w) / 21600.0f;
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 327 && values.get(1).id == 329) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = (5233.0f * w) / 21600.0f;
						widthRatio = ScaleCalc.scale(values.get(1).value, h, 21600.0f);
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 327 && values.get(1).id == 330) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = (5233.0f * w) / 21600.0f;
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = ScaleCalc.scale(values.get(1).value, w, 21600.0f);
					} else if (values.get(0).id == 328 && values.get(1).id == 329) {
						length = ScaleCalc.scale(values.get(0).value, w, 21600.0f);
						angle = (14294.0f * h) / 21600.0f;
						widthRatio = ScaleCalc.scale(values.get(1).value, h, 21600.0f);
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 328 && values.get(1).id == 330) {
						angle = (14294.0f * h) / 21600.0f;
						length = ScaleCalc.scale(values.get(0).value, w, 21600.0f);
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = ScaleCalc.scale(values.get(1).value, w, 21600.0f);
					} else if (values.get(0).id == 329 && values.get(1).id == 330) {
						length = (5233.0f * w) / 21600.0f;
						widthRatio = ScaleCalc.scale(values.get(0).value, h, 21600.0f);
						angle = (14294.0f * h) / 21600.0f;
						heightRatio = ScaleCalc.scale(values.get(1).value, w, 21600.0f);
					} else {
						angle = 0.0f;
						length = 0.0f;
						widthRatio = 0.0f;
						heightRatio = 0.0f;
					}
				} else if (a == 3) {
					if (values.get(0).id == 327 && values.get(1).id == 328 &&
							values.get(2).id == 329) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = ScaleCalc.scale(values.get(1).value, w, 21600.0f);
						widthRatio = ScaleCalc.scale(values.get(2).value, h, 21600.0f);
						heightRatio = (7905.0f * w) / 21600.0f;
					} else if (values.get(0).id == 327 && values.get(1).id == 328 &&
							values.get(2).id == 330) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = ScaleCalc.scale(values.get(1).value, w, 21600.0f);
						widthRatio = (18106.0f * h) / 21600.0f;
						heightRatio = ScaleCalc.scale(values.get(2).value, w, 21600.0f);
					} else if (values.get(0).id == 327 && values.get(1).id == 329 &&
							values.get(2).id == 330) {
						angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
						length = (5233.0f * w) / 21600.0f;
						widthRatio = ScaleCalc.scale(values.get(1).value, h, 21600.0f);
						heightRatio = ScaleCalc.scale(values.get(2).value, w, 21600.0f);
					} else if (values.get(0).id == 328 && values.get(1).id == 329 &&
							values.get(2).id == 330) {
						angle = (14294.0f * h) / 21600.0f;
						length = ScaleCalc.scale(values.get(0).value, w, 21600.0f);
						widthRatio = ScaleCalc.scale(values.get(1).value, h, 21600.0f);
						heightRatio = ScaleCalc.scale(values.get(2).value, w, 21600.0f);
					} else {
						angle = 0.0f;
						length = 0.0f;
						widthRatio = 0.0f;
						heightRatio = 0.0f;
					}
				} else if (a == 4) {
					angle = AngleCalc.toLength(values.get(0).value, 21600.0f, h);
					length = ScaleCalc.scale(values.get(1).value, w, 21600.0f);
					widthRatio = ScaleCalc.scale(values.get(2).value, h, 21600.0f);
					heightRatio = (ConversionUtils.toFloat(values.get(3).value) * w) / 21600.0f;
				} else {
					// Defaults worked for w = h = 216: angle 142.94, length 52.33, widthRatio
					// 181.06, heightRatio 79.05.
					angle = (14294.0f * h) / 21600.0f;
					length = (5233.0f * w) / 21600.0f;
					widthRatio = (18106.0f * h) / 21600.0f;
					heightRatio = (7905.0f * w) / 21600.0f;
				}
				// Algebraically headInset equals length, stemInset equals heightRatio and mpad
				// equals widthRatio. With the defaults, lpad = 34.94, headInset = 52.33 and
				// stemInset = 79.05.
				float maxPad = w / 2;
				float lpad = h - widthRatio;
				float mpad = h - lpad;
				float headInset = maxPad - (maxPad - length);
				float stemInset = maxPad - (w - heightRatio * 2.0f) / 2;
				FloatPoint[] points = new FloatPoint[11];
				PathBuilder path = new PathBuilder();
				// node.scale sets the direction: 2 and 3 put the tip at the top centre, 1 and 4 at
				// the bottom centre.
				switch(node.scale) {
					case 2:
					case 3: {
						// Worked with the defaults at t = 0: the full-width base spans y 73.06 to
						// 216, and the stem spans x 79.05 to 136.95 up to y 34.94. The head base
						// spans x 52.33 to 163.67, and the tip is at (108, 0).
						float yBottom = h + t;
						float yStem = yBottom - angle;
						float yHead = lpad + t;
						points[0] = new FloatPoint(lft, yStem);
						points[1] = new FloatPoint(lft + stemInset, yStem);
						points[2] = new FloatPoint(lft + stemInset, yHead);
						points[3] = new FloatPoint(lft + headInset, yHead);
						points[4] = new FloatPoint(maxPad + lft, t);
						points[5] = new FloatPoint((w + lft) - headInset, yHead);
						points[6] = new FloatPoint((w + lft) - stemInset, yHead);
						points[7] = new FloatPoint((w + lft) - stemInset, yStem);
						points[8] = new FloatPoint(w + lft, yStem);
						points[9] = new FloatPoint(w + lft, yBottom);
						points[10] = new FloatPoint(lft, yBottom);
						path.addPolygon(points);
						return path;
					}
					case 1:
					case 4: {
						// Mirror of the case above: the full-width base runs from t down to t +
						// angle and the stem continues to t + mpad. The tip sits at the bottom
						// centre, (108, 216) with the defaults.
						float yStem = angle + t;
						float yHead = mpad + t;
						points[0] = new FloatPoint(lft, t);
						points[1] = new FloatPoint(lft, yStem);
						points[2] = new FloatPoint(lft + stemInset, yStem);
						points[3] = new FloatPoint(lft + stemInset, yHead);
						points[4] = new FloatPoint(lft + headInset, yHead);
						points[5] = new FloatPoint(maxPad + lft, h + t);
						points[6] = new FloatPoint((lft + w) - headInset, yHead);
						points[7] = new FloatPoint((lft + w) - stemInset, yHead);
						points[8] = new FloatPoint((lft + w) - stemInset, yStem);
						points[9] = new FloatPoint(lft + w, yStem);
						points[10] = new FloatPoint(lft + w, t);
						path.addPolygon(points);
						return path;
					}
					default:
						// other orientations add the unfilled point array
						path.addPolygon(points);
						return path;
				}
			default : return new PathBuilder();
		}
	}
}
