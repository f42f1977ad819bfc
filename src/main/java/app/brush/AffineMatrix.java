/*
 * Wraps an AffineTransform whose inner matrix receives every scale, rotate, translate and concat
 * call, so each call changes this object in place rather than returning a new one. An ord argument
 * chooses the side: 0 applies the step before the current transform (pre) and 1 applies it after
 * (post). Points are mapped by packing them into an interleaved float array, mapping that array
 * and writing the results back. equals and hashCode both defer to the wrapped transform, so they
 * stay consistent.
 */
package app.brush;

import geom.AffineTransform;

import app.geometry.FloatPoint;

/**
 * An AffineTransform (affine transformation matrix)
 */
public class AffineMatrix implements Cloneable {
	public AffineTransform matrix;

	public AffineMatrix() {
		this.matrix = new AffineTransform();
	}

	public AffineMatrix(final float m00, final float m10, final float m01, final float m11, final float m02, final float m12) {
		this(new AffineTransform(m00, m10, m01, m11, m02, m12));
	}

	/**
	 * Stores the given transform itself, so later changes made through this wrapper also show in
	 * the caller's transform.
	 */
	public AffineMatrix(final AffineTransform matrix) {
		this.matrix = matrix;
	}

	public final AffineMatrix copy() {
		return new AffineMatrix(new AffineTransform(this.matrix));
	}

	public final void scale(final float sx, final float sy) {
		this.matrix.matrix.preScale(sx, sy);
	}

	public final void rotate(final float angle) {
		this.matrix.matrix.preRotate((float) Math.toDegrees(Math.toRadians(angle)));
	}

	public final void translate(final float x, final float y) {
		this.matrix.matrix.preTranslate(x, y);
	}

	/**
	 * Changes the given points in place, and a null or empty array is left untouched. Two points
	 * become [x0, y0, x1, y1] for the single mapPoints call, and each pair is then read back from
	 * indexes 2i and 2i+1.
	 */
	public final void transformPoints(final FloatPoint[] points) {
		if (points != null && points.length > 0) {
			final float[] ptsd = new float[points.length * 2];
			for (int i = 0; i < points.length; ++i) {
				ptsd[i * 2] = points[i].xCoord;
				ptsd[i * 2 + 1] = points[i].yCoord;
			}
			this.matrix.matrix.mapPoints(ptsd);
			for (int j = 0; j < points.length; ++j) {
				points[j].xCoord = ptsd[j * 2];
				points[j].yCoord = ptsd[j * 2 + 1];
			}
		}
	}

	/**
	 * Any ord other than 0 or 1 changes nothing.
	 */
	public final void scaleOrdered(final float sx, final float sy, final int ord) {
		if (ord == 0) {
			this.matrix.matrix.preScale(sx, sy);
		} else if (ord == 1) {
			this.matrix.matrix.postScale(sx, sy);
		}
	}

	public final void translateOrdered(final float x, final float y, final int ord) {
		if (ord == 0) {
			this.matrix.matrix.preTranslate(x, y);
		} else if (ord == 1) {
			this.matrix.matrix.postTranslate(x, y);
		}
	}

	public final void preScale(final float sx, final float sy, final int ord) {
		scaleOrdered(sx, sy, ord);
	}

	public final void preTranslate(final float x, final float y, final int ord) {
		translateOrdered(x, y, ord);
	}

	public final void mapPoints(final FloatPoint[] points) {
		transformPoints(points);
	}

	/**
	 * Unlike scaleOrdered, only ord 0 means pre here; every other value post-concatenates.
	 */
	public final void concat(final AffineMatrix mat, final int ord) {
		if (ord == 0) {
			this.matrix.matrix.preConcat(mat.matrix.matrix);
		} else {
			this.matrix.matrix.postConcat(mat.matrix.matrix);
		}
	}

	public final float[] toArray() {
		// raw 3x3 values: [1] is the x shear, [3] the y shear, [4] the y scale
		final float[] values = new float[9];
		this.matrix.matrix.getValues(values);
		// The six values come out in the same order as the six-float constructor's parameters.
		return new float[]{(float) this.matrix.getScaleX(), values[3], values[1], values[4], (float) this.matrix.getTranslateX(), (float) this.matrix.getTranslateY()};
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj instanceof AffineMatrix) {
			return ((AffineMatrix) obj).matrix.equals(this.matrix);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return this.matrix.hashCode();
	}

	static {
		new AffineMatrix();
	}

	/** Scales by sx, sy: ord 0 before the current transform, 1 after it (= scaleOrdered). */
	public final void setScale(final float sx, final float sy, final int ord) {
		scaleOrdered(sx, sy, ord);
	}
}
