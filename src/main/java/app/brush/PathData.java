/*
 * Holds a path's points and type bytes. clone gives new arrays, but the copied points array refers
 * to the same FloatPoint objects, so moving a point changes both paths.
 */
package app.brush;

import app.geometry.FloatPoint;

import app.util.ArrayUtils;

/**
 * Graphics path data: points and their path types
 */
public final class PathData implements Cloneable {

	public FloatPoint[] points;
	public byte[] pathTypes;

	public PathData() {
		this.points = null;
		this.pathTypes = null;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		final PathData copy = (PathData) super.clone();
		copy.pathTypes = ArrayUtils.copyBytes(this.pathTypes);
		FloatPoint[] newPts = null;
		if (this.points == null) {
			newPts = null;
		} else {
			newPts = new FloatPoint[this.points.length];
			for (int i = 0; i < this.points.length; ++i) {
				newPts[i] = this.points[i];
			}
		}
		copy.points = newPts;
		return copy;
	}
}
