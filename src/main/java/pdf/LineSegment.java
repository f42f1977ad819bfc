package pdf;

import app.geometry.FloatPoint;

/**
 * Line segment. Segment can be transformed at last moment with
 * transformation matrix.
 */
public final class LineSegment extends Drawable
{
	/**
	 * Start point, always specified.
	 */
	public final FloatPoint start;

	/**
	 * End point, always specified.
	 */
	public FloatPoint end;

	/**
	 * Pen.
	 */
	public TextState pen;

	@Override
	public void accept(PathVisitor visitor)
	{
		visitor.visitLine(this);
	}

	public LineSegment(float startX, float startY, float endX, float endY, TextState pen)
	{
		// This constructor copies the coordinates into new points, while the other keeps the
		// caller's points.
		this.start = new FloatPoint(startX, startY);
		this.end = new FloatPoint(endX, endY);
		this.pen = pen;
	}

	public LineSegment(FloatPoint start, FloatPoint end)
	{
		this.start = start;
		// The pen stays null when this constructor is used.
		this.end = end;
	}
}
