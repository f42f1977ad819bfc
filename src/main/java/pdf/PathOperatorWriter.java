/*
 * Turns path visitor callbacks into PDF path operators written as text to a content stream.
 * visitPath sets pendingMove so the first segment of a path starts with an m operator and later
 * segments join with l. Arcs and curves are written as c operators, and leavePath appends h only
 * for closed paths that wrote something.
 */
package pdf;

import app.curve.CubicCurve;
import app.geometry.FloatPoint;
import app.util.StringUtils;

/**
 * A class to write primitive PDF drawing operations to content stream.
 */
public final class PathOperatorWriter extends PathVisitor
{
	public final ContentStream writer;

	/**
	 * Indicates that new MOVETO call must be written.
	 */
	public boolean pendingMove;

	@Override
	public void visitPath(PathBuilder path)
	{
		pendingMove = true;
	}

	/**
	 * Appends the point text followed by the m operator.
	 */
	public void writeMoveTo(FloatPoint point)
	{
		StringBuilder op = new StringBuilder(16);

		PdfContentWriter2.appendPoint(point, op);
		op.append(' ').append("m");
		writer.appendText(StringUtils.asString(op));
	}

	public void writeLineTo(FloatPoint point)
	{
		StringBuilder op = new StringBuilder(16);

		PdfContentWriter2.appendPoint(point, op);
		op.append(' ').append("l");
		writer.appendText(StringUtils.asString(op));
	}

	@Override
	public void visitArc(ArcElement segments)
	{
		CubicCurve[] curves = segments.toBezierCurves();

		// An arc with no curves writes nothing and leaves pendingMove unchanged.
		if (curves.length <= 0)
			return;

		CubicCurve curve = curves[0];

		if (pendingMove)
		{
			writeMoveTo(curve.start);
			pendingMove = false;
		}
		else
			writeLineTo(curve.start);

		// Each c carries only the two control points and the end point; the start of each curve is
		// the current point left by the preceding operator.
		for (int i = 0; i < curves.length; i++)
			writeCurveOperator(new FloatPoint[] { curves[i].control1, curves[i].control2, curves[i].end });
	}

	@Override
	public void visitCurve(CurveSegment curve)
	{
		if (pendingMove)
		{
			writeMoveTo(curve.segment.start);
			pendingMove = false;
		}
		else
			writeLineTo(curve.segment.start);

		writeCurveOperator( //
				new FloatPoint[] { curve.segment.control1, curve.segment.control2, curve.segment.end });
	}

	/**
	 * Writes bezier curve handle coordinates to content stream.
	 * 
	 * @param p Control points and end point of the curve.
	 */
	public void writeCurveOperator(FloatPoint[] p)
	{
		StringBuilder op = new StringBuilder(64);

		PdfContentWriter2.appendPoint(p[0], op);
		for (int i = 1; i < p.length; i++)
		{
			op.append(' ');
			PdfContentWriter2.appendPoint(p[i], op);
		}
		op.append(' ').append("c");
		writer.appendText(StringUtils.asString(op));
	}

	@Override
	public void visitPolyLine(PolyLine polyline)
	{
		if (polyline.points.size() <= 0)
			return;

		// The first point becomes the m when a move is pending; every other point, including point
		// 0 if no move is pending, becomes an l.
		for (int i = 0; i < polyline.points.size(); i++)
		{
			if (pendingMove)
			{
				writeMoveTo(polyline.points.get(0));
				pendingMove = false;
			}
			else
				writeLineTo(polyline.points.get(i));
		}
	}

	@Override
	public void leavePath(PathBuilder path)
	{
		// Nothing is written when no segment followed visitPath or the path is open.
		if (pendingMove || !path.closed)
			return;

		writer.appendText("h"); // h closes the current subpath
	}

	public PathOperatorWriter(ContentStream writer)
	{
		super(null);
		this.writer = writer;
	}

	/**
	 * The mode argument is not stored.
	 */
	public PathOperatorWriter(ContentStream writer, int mode)
	{
		this.writer = writer;
	}
}
