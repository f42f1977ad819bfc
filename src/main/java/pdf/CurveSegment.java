package pdf;

import app.curve.CubicCurve;

/**
 * Curve segment. Segment can be transformed at last moment with
 * transformation matrix.
 */
public final class CurveSegment extends Drawable
{
	/**
	 * Supporting segment.
	 */
	public CubicCurve segment;

	@Override
	public void accept(PathVisitor visitor)
	{
		// Curve segments are dispatched straight to writeCurve.
		visitor.visitCurve(this);
	}

	public CurveSegment()
	{

	}

	public CurveSegment(CubicCurve segment)
	{
		this.segment = segment;
	}
}
