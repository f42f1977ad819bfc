/*
 * Styles and draws text labels with an optional offset shadow: setFill or setFillWithColor
 * installs the label renderer, and setStroke installs the shadow style and its offset.
 * measureShape reports the label's extent, or the shadow's extent when shadowed and neither label
 * coordinate exceeds it. paintShape draws the shadow passes first and the label afterwards.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.EmptyShader;
import app.geometry.TextOptions;
import app.geometry.IntPoint;
import app.geometry.FontInfo;
import app.geometry.Fill;
import app.util.MathUtil;
import pdf.Paint2;

public final class ShapeBuilder2 {

	public OutlinedTextRenderer fillStyle;
	public ShadowStyle strokeStyle;
	public IntPoint bounds;
	public boolean shadowed;

	public ShapeBuilder2() {
		this.fillStyle = null;
		this.strokeStyle = null;
		Color2.fromRgb(0, 0, 0);
		this.shadowed = false;
	}

	/**
	 * Colour form: useDefault is true and fillColor is used, whereas setFillWithColor is the
	 * effect form with useDefault false.
	 */
	public final void setFill(int weight, Color2 fillColor, Color2 lineColor) {
		OutlinedTextRenderer renderer = new OutlinedTextRenderer();
		renderer.fillColor = fillColor;
		renderer.useDefault = true;
		renderer.lineColor = lineColor;
		renderer.weight = weight;
		this.fillStyle = renderer;
		new MathUtil();
	}

	/**
	 * The offset is stored twice, as the style's offsets read by paintShape and as bounds read by
	 * measureShape; the shadow's fill is transparent though marked filled.
	 */
	public final void setStroke(Color2 lineColor, int lineWidth, IntPoint offset) {
		ShadowStyle style = new ShadowStyle();
		Color2 transparent = Color2.fromArgb(0, 0, 0, 0);
		int offsetX = offset.x;
		int offsetY = offset.y;
		style.fillColor = transparent;
		style.filled = true;
		style.lineColor = lineColor;
		style.lineWidth = lineWidth;
		style.offsetX = offsetX;
		style.offsetY = offsetY;
		Color2.fromRgb(lineColor.getAlpha() & 255, 255, 255);
		Color2.fromArgb(0, 0, 0, 0);
		this.bounds = offset;
		this.strokeStyle = style;
	}

	public final void setFillWithColor(Fill effect, Color2 lineColor, int weight) {
		OutlinedTextRenderer renderer = new OutlinedTextRenderer();
		renderer.effect = effect;
		renderer.useDefault = false;
		renderer.lineColor = lineColor;
		renderer.weight = weight;
		this.fillStyle = renderer;
		new MathUtil();
	}

	public final boolean measureShape(AbstractCanvas canvas, FontInfo rasterizer, int fontStyle, int fontSize, String text, IntPoint origin, TextOptions flags, float[] resultX, float[] resultY) {
		float[] labelXs = new float[]{0.0F};
		float[] labelYs = new float[]{0.0F};
		// Results come back through one-element arrays; a failed label measurement returns false
		// and leaves resultX and resultY untouched.
		boolean measured = this.fillStyle.measureLabel(canvas, rasterizer, fontStyle, fontSize, text, origin, flags, labelXs, labelYs);
		float labelX = labelXs[0];
		float labelY = labelYs[0];
		if (!measured) {
			return false;
		} else {
			float shadowY;
			float shadowX;
			if (this.shadowed) {
				float[] xs = new float[]{0.0F};
				float[] ys = new float[]{0.0F};
				ShadowStyle shadow = this.strokeStyle;
				PathBuilder path = new PathBuilder();
				path.drawText(text, rasterizer, fontStyle, fontSize, origin, flags);
				xs[0] = origin.x;
				ys[0] = origin.y;
				boolean fitted = false;
				// The shadow extent starts at the origin, is fitted to the text path and then
				// widened by the line width in canvas units; if either step fails the call returns
				// false.
				if (app.chart3.AxisLayout.fitBoundsToPath(canvas, path, xs, ys)) {
					float[] widthXs = new float[]{0.0F};
					float[] widthYs = new float[]{0.0F};
					// Only the converted X value is used, and it is added to both axes.
					boolean converted = app.chart3.AxisLayout.convertUnits(canvas, shadow.lineWidth, 0.0F, widthXs, widthYs);
					float lineWidth = widthXs[0];
					if (converted) {
						xs[0] += lineWidth;
						ys[0] += lineWidth;
						fitted = true;
					}
				}

				shadowX = xs[0];
				shadowY = ys[0];
				if (!fitted) {
					return false;
				}

				float[] offsetXs = new float[]{0.0F};
				float[] offsetYs = new float[]{0.0F};
				IntPoint offset = this.bounds;
				boolean convertedOffset = app.chart3.AxisLayout.convertUnits(canvas, offset.x, offset.y, offsetXs, offsetYs);
				float offsetX = offsetXs[0];
				float offsetY = offsetYs[0];
				// The offset is added only when its conversion succeeds; a failed conversion
				// leaves the extent unshifted without failing the call.
				if (convertedOffset) {
					shadowX += offsetX;
					shadowY += offsetY;
				}
			} else {
				shadowY = 0.0F;
				shadowX = 0.0F;
			}

			// If the label exceeds the shadow on either axis the label pair is returned whole:
			// label (10, 4) against shadow (8, 6) returns (10, 4).
			if (!(labelX > shadowX) && !(labelY > shadowY)) {
				resultX[0] = shadowX;
				resultY[0] = shadowY;
			} else {
				resultX[0] = labelX;
				resultY[0] = labelY;
			}

			return true;
		}
	}

	public final void paintShape(AbstractCanvas canvas, FontInfo rasterizer, int fontStyle, int fontSize, String text, IntPoint origin, TextOptions flags) {
		if (this.shadowed) {
			ShadowStyle shadow = this.strokeStyle;
			if (shadow != null) {
				int boundsX = this.bounds.x;
				// The number of shadow passes is the smaller of |offsetX| and |offsetY|; offset
				// (3, -5) gives 3 passes, and a zero on either axis gives none.
				int steps = Math.abs(shadow.offsetX);
				if (Math.abs(shadow.offsetX) != Math.abs(shadow.offsetY)) {
					if (Math.abs(shadow.offsetX) > Math.abs(shadow.offsetY)) {
						steps = Math.abs(shadow.offsetY);
					} else if (Math.abs(shadow.offsetX) < Math.abs(shadow.offsetY)) {
						steps = Math.abs(shadow.offsetX);
					}
				} else {
					steps = Math.abs(shadow.offsetX);
				}

				for(int step = 0; step < steps; ++step) {
					PathBuilder path = new PathBuilder();
					int stepX = -shadow.offsetX * step / steps;
					int stepY = -shadow.offsetY * step / steps;
					path.drawTextLayout(text, new app.geometry.SizedFont(rasterizer, fontSize, fontStyle, 0), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, flags);
					Paint2 paint = new Paint2(shadow.lineColor, shadow.lineWidth);
					paint.style.dashOffset = 2;
					canvas.strokePath(paint, path);
					// Each pass strokes the text outline, then fills it with the shadow fill
					// colour only when filled is set.
					if (shadow.filled) {
						canvas.drawPath(null, new EmptyShader(shadow.fillColor), path);
					} else {
						canvas.drawPath(null, null, path);
					}
				}
			}
		}

		// The label is drawn last, after every shadow pass.
		OutlinedTextRenderer label = this.fillStyle;
		if (label != null) {
			label.renderLabel(canvas, rasterizer, fontStyle, fontSize, text, origin, flags);
		}

	}
}
