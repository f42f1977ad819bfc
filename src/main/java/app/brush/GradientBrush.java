/*
 * A linear gradient fill defined by a bounding box, two end colors, and either an angle, a fixed
 * mode or a multi-stop color blend. createPaint turns these into a single two-color GradientPaint
 * and caches it in cachedShader. setColorBlend clears that cache. Direct field changes made after
 * the first call are not picked up until the cache is cleared. copy produces a new brush with its
 * own bounds, colors, matrix values and blend arrays, and an empty cache.
 */
package app.brush;

import app.chart2.PieChartRenderer;

import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Fill;
import app.geometry.FloatPoint;

import app.graphics.GradientPaint;
import app.graphics.Paint2;

import app.render.Color2;

import app.gradient.GradientPoints;

import app.util.ArrayUtils;

import app.blend.FileSet;

public final class GradientBrush extends Fill {

	public Bounds bounds;
	public Color2 startColor;
	public Color2 endColor;
	public int flags;
	public Float gradientAngle;
	public FileSet colorBlend;
	public DocumentWriter blendFactors;
	public Integer gradientMode;
	public boolean gammaCorrect;

	public GradientPaint cachedShader;
	public AffineMatrix matrix = new AffineMatrix();

	public final AffineMatrix getMatrix() {
		return this.matrix;
	}

	/**
	 * Leaves the angle unset and picks mode 0, which createPaint draws left to right along the top
	 * edge.
	 */
	public GradientBrush(final RectF bounds, final Color2 startColor, final Color2 endColor) {
		this(bounds.x, bounds.y, startColor, bounds.x + bounds.width, bounds.y + bounds.height, endColor);
		this.gradientMode = 0;
	}

	public GradientBrush(final RectF bounds, final Color2 startColor, final Color2 endColor, final float angle) {
		this(bounds.x, bounds.y, startColor, bounds.x + bounds.width, bounds.y + bounds.height, endColor);
		this.gradientAngle = new Float(angle);
	}

	public GradientBrush() {
		this.gammaCorrect = false;
		this.cachedShader = null;
		this.gradientAngle = null;
	}

	/**
	 * Takes corner coordinates and stores them as an origin plus a size, so (10, 20)-(110, 70)
	 * becomes a 100 by 50 box. gradientMode stays null, which selects the diagonal or angle path
	 * in createPaint.
	 */
	public GradientBrush(final float l, final float t, final Color2 startColor, final float r, final float b, final Color2 endColor) {
		this.cachedShader = null;
		this.gradientAngle = null;
		this.bounds = new Bounds(l, t, r - l, b - t);
		this.startColor = startColor;
		this.endColor = endColor;
		this.gammaCorrect = false;
		this.gradientMode = null;
	}

	/**
	 * The two points become opposite corners of the bounds.
	 */
	public GradientBrush(final FloatPoint start, final FloatPoint end, final Color2 startColor, final Color2 endColor) {
		this(start.xCoord, start.yCoord, startColor, end.xCoord, end.yCoord, endColor);
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final Object duplicate() {
		return copy();
	}

	@Override
	public final Paint2 createPaint() {
		if (this.cachedShader == null) {
			// make sure the shared renderer exists
			if (PieChartRenderer.current == null) {
				PieChartRenderer.current = new PieChartRenderer();
			}
			final float left = this.bounds.x;
			final float top = this.bounds.y;
			final float right = left + this.bounds.width;
			final float bottom = top + this.bounds.height;
			GradientPaint gp = null;
			// Without a blend, the mode decides the axis. With no mode, the angle decides if one
			// is set; otherwise the gradient runs from the top-left corner to the bottom-right
			// corner.
			if (this.colorBlend == null) {
				if (this.gradientMode == null) {
					if (this.gradientAngle != null) {
						final FloatPoint[] linPts = GradientPoints.anglePoints(left, top, 0, right, bottom, 1, this.gradientAngle);
						gp = new GradientPaint(linPts[0].xCoord, linPts[0].yCoord, this.startColor.toCmyk(), linPts[1].xCoord, linPts[1].yCoord, this.endColor.toCmyk(), this.gammaCorrect);
					} else {
						gp = new GradientPaint(left, top, this.startColor.toCmyk(), right, bottom, this.endColor.toCmyk(), this.gammaCorrect);
					}
				} else {
					// The fixed modes ignore gammaCorrect and pass false.
					switch (this.gradientMode) {
						case 0:
							gp = new GradientPaint(left, top, this.startColor.toCmyk(), right, top, this.endColor.toCmyk(), false);
						break;
						case 1:
							gp = new GradientPaint(left, top, this.startColor.toCmyk(), left, bottom, this.endColor.toCmyk(), false);
						break;
						// Modes 2 and 3 both take their points from linearPoints. Mode 3 swaps the
						// colors, so endColor sits at the first point.
						case 2:
						case 3:
							final boolean forward = this.gradientMode == 2;
							final FloatPoint[] linPts = GradientPoints.linearPoints(left, top, right, bottom, forward);
							if (forward) {
								gp = new GradientPaint(linPts[0].xCoord, linPts[0].yCoord, this.startColor.toCmyk(), linPts[1].xCoord, linPts[1].yCoord, this.endColor.toCmyk(), false);
							} else {
								gp = new GradientPaint(linPts[0].xCoord, linPts[0].yCoord, this.endColor.toCmyk(), linPts[1].xCoord, linPts[1].yCoord, this.startColor.toCmyk(), false);
							}
						break;
						default:
							throw new IllegalArgumentException("LinearGradientMode");
					}
				}
			} else {
				if (this.gradientAngle != null) {
					this.gradientAngle.floatValue();
				}
				final Color2[] colors = (Color2[]) this.colorBlend.colors;
				final int numColors = colors.length;
				float pos0 = 1f;
				float pos2 = 1f;
				Color2 c0 = null;
				Color2 c2 = null;
				// Only two stops reach the paint: c0 and c2, each with its position. With three
				// colors, [red, red, blue] at [0, 0.3, 1] gives red at 0.3 and blue at 1, while
				// [red, blue, blue] at [0, 0.6, 1] gives red at 0 and blue at 0.6. With four
				// colors, colors [0] and [2] are used at the inner positions [1] and [2].
				if (numColors == 3 || numColors == 4) {
					c0 = colors[0];
					c2 = colors[2];
					if (numColors == 3) {
						if (c0.equals(colors[1])) {
							pos0 = ((float[]) this.colorBlend.positions)[1];
						} else {
							pos0 = 0f;
							pos2 = ((float[]) this.colorBlend.positions)[1];
						}
					} else {
						pos0 = ((float[]) this.colorBlend.positions)[1];
						pos2 = ((float[]) this.colorBlend.positions)[2];
					}
				} else {
					// Any other color count uses the first and last colors at their own positions.
					c0 = colors[0];
					c2 = colors[numColors - 1];
					pos0 = ((float[]) this.colorBlend.positions)[0];
					pos2 = ((float[]) this.colorBlend.positions)[numColors - 1];
				}
				final FloatPoint[] points = GradientPoints.anglePoints(left, top, pos0, right, bottom, pos2, this.gradientAngle);
				gp = new GradientPaint(points[0].xCoord, points[0].yCoord, c0.toCmyk(), points[1].xCoord, points[1].yCoord, c2.toCmyk(), this.gammaCorrect);
			}
			// Kept until setColorBlend resets it; later calls return this same paint.
			this.cachedShader = gp;
		}
		return this.cachedShader;
	}

	/**
	 * Rejects a blend with no colors, and drops the cached paint so the next createPaint uses the
	 * new stops.
	 */
	public final void setColorBlend(final FileSet colorBlend) {
		if (colorBlend.colors == null || ((Color2[]) colorBlend.colors).length == 0) {
			throw new IllegalArgumentException("ColorBlend");
		}
		this.colorBlend = colorBlend;
		this.cachedShader = null;
	}

	/**
	 * Reports only the two end colors, never the blend colors.
	 */
	public final Color2[] getColors() {
		return new Color2[]{this.startColor, this.endColor};
	}

	public final GradientBrush copy() {
		final GradientBrush brush = new GradientBrush();
		if (this.bounds != null) {
			brush.bounds = new Bounds(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
		}
		brush.startColor = this.startColor.copy();
		brush.endColor = this.endColor.copy();
		brush.gradientAngle = this.gradientAngle;
		brush.flags = this.flags;
		brush.gradientMode = this.gradientMode;
		this.getMatrix();
		final AffineMatrix matrix = this.getMatrix().copy();
		// Copies the values into the new brush's own matrix instead of sharing the AffineMatrix.
		brush.matrix.matrix.matrix.set((matrix.matrix.matrix));
		brush.cachedShader = null;
		if (this.colorBlend != null) {
			brush.colorBlend = new FileSet(1, 0);
			final Color2[] colors = (Color2[]) this.colorBlend.colors;
			if (colors != null) {
				Color2[] newColors = null;
				if (colors != null) {
					newColors = new Color2[colors.length];
					for (int i = 0; i < colors.length; ++i) {
						// The array is new, but its Color2 entries are the same objects as in this
						// brush, unlike startColor and endColor, which are copied.
						newColors[i] = colors[i];
					}
				}
				brush.colorBlend.colors = newColors;
			}
			final float[] pos = (float[]) this.colorBlend.positions;
			if (pos != null) {
				brush.colorBlend.positions = ArrayUtils.copyFloats(pos);
			}
		}
		// Both float arrays of the blend factors are copied element by element, so each brush can
		// change its own without affecting the other.
		if (this.blendFactors != null) {
			final DocumentWriter bf = new DocumentWriter(0);
			final float[] prim = (float[]) this.blendFactors.mCalcEngine;
			if (prim != null) {
				final float[] newPrim = new float[prim.length];
				for (int j = 0; j < newPrim.length; ++j) {
					newPrim[j] = ((float[]) this.blendFactors.mCalcEngine)[j];
				}
				bf.mCalcEngine = newPrim;
			}
			final float[] sec = (float[]) this.blendFactors.accModel;
			if (sec != null) {
				final float[] newSec = new float[sec.length];
				for (int k = 0; k < newSec.length; ++k) {
					newSec[k] = ((float[]) this.blendFactors.accModel)[k];
				}
				bf.accModel = newSec;
			}
			brush.blendFactors = bf;
		}
		return brush;
	}

	/** A copy of this brush with its own blend. */
	public final GradientBrush cloneBrush() {
		return (GradientBrush) duplicate();
	}
}
