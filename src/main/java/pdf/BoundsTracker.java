/*
 * Keeps a running axis-aligned box around points mapped through the owner's current graphics-state
 * transform, each widened by a margin. The box starts inverted, so the first point sets all four
 * edges.
 */
package pdf;

import app.geometry.FloatPoint;

public final class BoundsTracker
{
	public final ContentWriter owner;
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;

	public final void includePoint(float margin, FloatPoint point) {
		FloatPoint[] points = new FloatPoint[]{point};
		owner.graphicsState.transform().transformPoints(points);
		expandByPoint(margin, points[0]);
	}

	/**
	 * The caller's array goes straight to transformPoints, so it holds the transformed points
	 * afterwards.
	 */
	public final void includePoints(FloatPoint[] points, float margin) {
		owner.graphicsState.transform().transformPoints(points);
		int pointIndex = 0;
		while(pointIndex < points.length) {
			expandByPoint(margin, points[pointIndex]);
			++pointIndex;
		}
	}

	/**
	 * Takes the point as already transformed; a margin of 2 around (10, 5) on a fresh tracker
	 * gives min (8, 3) and max (12, 7).
	 */
	public final void expandByPoint(float margin, FloatPoint point) {
		minX = Math.min(minX, point.xCoord - margin);
		minY = Math.min(minY, point.yCoord - margin);
		maxX = Math.max(maxX, point.xCoord + margin);
		maxY = Math.max(maxY, point.yCoord + margin);
	}

	public BoundsTracker(ContentWriter contentWriter) {
		minX = Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxX = -3.4028235E38f;
		maxY = -3.4028235E38f;
		owner = contentWriter;
	}
}
