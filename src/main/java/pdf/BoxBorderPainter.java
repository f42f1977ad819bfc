/*
 * Computes the area that drawing calls would cover instead of drawing them. Each primitive
 * override turns its shape into points and passes them to the shared BoundsTracker in painter,
 * usually padded by half the current pen width from lineWidth(). Boxes, ellipses, fills and images
 * go through drawRectangle's four corners. Arcs, pies and chords go through drawClippedBorder,
 * which adds the endpoints and the axis extremes passed between their quadrants. Text is sized
 * from the current font and mapped through the graphics state transform.
 */
package pdf;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.math.ArcMath;
import app.render.Color2;

/**
 * A writer which creates bounding box for primitives.
 */
public final class BoxBorderPainter extends ChartTitle
{
	/**
	 * Tracker built on the same writer in the constructor; every override below feeds its points
	 * into it.
	 */
	public final BoundsTracker painter;

	/**
	 * Maps a point relative to the box center to 1 to 4, with each axis assigned to exactly one
	 * quadrant: (1,0) gives 1, (0,1) gives 2, (-1,0) gives 3, (0,-1) gives 4, and the origin (0,0)
	 * falls through to 4.
	 */
	public static int quadrantOf(FloatPoint point)
	{
		if (point.xCoord > 0 && point.yCoord >= 0)
			return 1;

		if (point.xCoord <= 0 && point.yCoord > 0)
			return 2;

		if (point.xCoord < 0 && point.yCoord <= 0)
			return 3;

		return 4;
	}

	@Override
	public void lineTo(FloatPoint end)
	{
		float lineWidth = lineWidth();
		// The segment starts at the writer's last point, so both ends are padded by half the pen
		// width.
		painter.includePoints(new FloatPoint[] { writer.lastPoint, end }, lineWidth);
	}

	/**
	 * Estimates text box around baseline position.
	 * 
	 * @param baseline Text origin.
	 * @param text Text to measure.
	 */
	@Override
	public void drawText(FloatPoint baseline, String text)
	{
		FontSpec fontState = writer.graphicsState.fontSpec();
		FontData font = fontState.fontData;
		// This reduces to fontState.size whenever lineHeight is non-zero: lineHeight 14 and size
		// 12 give 14 / (14 / 12) = 12.
		float height = font.lineHeight / (font.lineHeight / fontState.size);

		// Converts the measured width to points at 72 per inch; with dpi 96 a width of 96 becomes
		// 72. Character spacing is then added once per char, so "abc" with spacing 0.5 adds 1.5.
		float length = font.measureText(text, fontState.size) * 72F / FontData.dpi;
		length += text.length() * writer.graphicsState.charSpacing;

		FloatPoint[] whole = new FloatPoint[1];
		whole[0] = baseline;
		// The one-element array lets computeTransform replace the origin; the adjusted origin is
		// read back from whole[0] below.
		AffineMatrix tranf = writer.graphicsState.computeTransform(whole, new Size(length, height), writer.graphicsState.fontSpec());

		float x = whole[0].xCoord;
		float y = whole[0].yCoord;

		FloatPoint[] points = new FloatPoint[] { new FloatPoint(x, y), new FloatPoint(x + length, y),
				new FloatPoint(x, y + height), new FloatPoint(x + length, y + height), };

		tranf.transformPoints(points);
		// The text box corners are added with no pen margin.
		for (int i = 0; i < points.length; i++)
			painter.expandByPoint(0F, points[i]);
	}

	@Override
	public void setPixel(FloatPoint point, Color2 color)
	{
		float lineWidth = lineWidth();
		painter.expandByPoint(lineWidth, point);
	}

	/**
	 * Shared by every box-shaped primitive; each corner is padded by half the pen width.
	 */
	public void drawRectangle(Bounds bounds)
	{
		float lineWidth = lineWidth();
		// All four corners are needed, since the transform may rotate or skew the box.
		painter.includePoints(new FloatPoint[] { //
				new FloatPoint(bounds.x, bounds.y), //
				new FloatPoint(bounds.x + bounds.width, bounds.y), //
				new FloatPoint(bounds.x, bounds.y + bounds.height), //
				new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height) }, //
				lineWidth);
	}

	@Override
	public void rectangle(Bounds bounds)
	{
		drawRectangle(bounds);
	}

	@Override
	public void roundRect(Bounds bounds, Size radius)
	{
		// The radius is not used; the full enclosing box covers the rounded corners.
		drawRectangle(bounds);
	}

	@Override
	public void ellipse(Bounds bounds)
	{
		drawRectangle(bounds);
	}

	@Override
	public void fillRect(Bounds bounds)
	{
		drawRectangle(bounds);
	}

	@Override
	public void drawImage(Bounds bounds, byte[] data)
	{
		drawRectangle(bounds);
	}

	@Override
	public void polyline(FloatPoint[] points)
	{
		painter.includePoints(points, lineWidth());
	}

	@Override
	public void polyPolygon(FloatPoint[][] points)
	{
		float lineWidth = lineWidth();
		for (int i = 0; i < points.length; i++)
			painter.includePoints(points[i], lineWidth);
	}

	/**
	 * Adds the extreme points of the box which are passed on the way from the
	 * start quadrant to the end quadrant.
	 */
	public void drawClippedBorder(Bounds bounds, FloatPoint start, FloatPoint end)
	{
		// Endpoints are added before they are shifted below, so they are recorded in absolute
		// coordinates.
		float outerRadius = lineWidth();
		painter.includePoints(new FloatPoint[] { start, end }, outerRadius);

		float left = bounds.x;
		float top = bounds.y;
		float right = bounds.x + bounds.width;
		float bottom = bounds.y + bounds.height;

		float centerX = (left + right) / 2;
		float centerY = (top + bottom) / 2;

		// Shifts the caller's start and end points in place to be relative to the box center;
		// callers see these changed values afterwards.
		start.xCoord -= centerX;
		start.yCoord -= centerY;
		end.xCoord -= centerX;
		end.yCoord -= centerY;

		int startQuadrant = quadrantOf(start);
		int endQuadrant = quadrantOf(end);

		// For each start quadrant the fixed point added after the inner switch is one extreme: 1
		// adds (centerX, top), 2 adds (left, centerY), 3 adds (centerX, bottom), 4 adds (right,
		// centerY). The inner switch adds the extremes lying between start and end; for example
		// start 1 and end 3 adds (left, centerY) plus (centerX, top). quadrantOf only returns 1 to
		// 4, so the default branches are not reached.
		switch (startQuadrant)
		{
			case 1:
				switch (endQuadrant)
				{
					case 1:
						// When both points share a quadrant and end passes this coordinate test,
						// only the two endpoints are kept; otherwise the other three extremes plus
						// the fixed one make all four.
						if (end.xCoord < start.xCoord && end.yCoord < start.yCoord)
							return;

						ArcMath.extendBounds(right, centerY, painter, outerRadius);
						ArcMath.extendBounds(centerX, bottom, painter, outerRadius);
						ArcMath.extendBounds(left, centerY, painter, outerRadius);
						break;
					case 2:
						break;
					case 3:
						ArcMath.extendBounds(left, centerY, painter, outerRadius);
						break;
					case 4:
						ArcMath.extendBounds(centerX, bottom, painter, outerRadius);
						ArcMath.extendBounds(left, centerY, painter, outerRadius);
						break;
					default:
						throw new IllegalStateException("Unknown quarter.");
				}

				painter.expandByPoint(outerRadius, new FloatPoint(centerX, top));

				return;
			case 2:
				switch (endQuadrant)
				{
					case 1:
						ArcMath.extendBounds(right, centerY, painter, outerRadius);
						ArcMath.extendBounds(centerX, bottom, painter, outerRadius);
						break;
					case 2:
						if (end.xCoord < start.xCoord && end.yCoord > start.yCoord)
							return;

						ArcMath.extendBounds(centerX, top, painter, outerRadius);
						ArcMath.extendBounds(right, centerY, painter, outerRadius);
						ArcMath.extendBounds(centerX, bottom, painter, outerRadius);
						break;
					case 3:
						break;
					case 4:
						ArcMath.extendBounds(centerX, bottom, painter, outerRadius);
						break;
					default:
						throw new IllegalStateException("Unknown quarter.");
				}

				painter.expandByPoint(outerRadius, new FloatPoint(left, centerY));

				return;
			case 3:
				switch (endQuadrant)
				{
					case 1:
						ArcMath.extendBounds(right, centerY, painter, outerRadius);
						break;
					case 2:
						ArcMath.extendBounds(centerX, top, painter, outerRadius);
						ArcMath.extendBounds(right, centerY, painter, outerRadius);
						break;
					case 3:
						if (end.xCoord > start.xCoord && end.yCoord > start.yCoord)
							return;

						ArcMath.extendBounds(left, centerY, painter, outerRadius);
						ArcMath.extendBounds(centerX, top, painter, outerRadius);
						ArcMath.extendBounds(right, centerY, painter, outerRadius);
						break;
					case 4:
						break;
					default:
						throw new IllegalStateException("Unknown quarter.");
				}

				painter.expandByPoint(outerRadius, new FloatPoint(centerX, bottom));

				return;
			case 4:
				switch (endQuadrant)
				{
					case 1:
						break;
					case 2:
						ArcMath.extendBounds(centerX, top, painter, outerRadius);
						break;
					case 3:
						ArcMath.extendBounds(left, centerY, painter, outerRadius);
						ArcMath.extendBounds(centerX, top, painter, outerRadius);
						break;
					case 4:
						if (end.xCoord > start.xCoord && end.yCoord < start.yCoord)
							return;

						ArcMath.extendBounds(centerX, bottom, painter, outerRadius);
						ArcMath.extendBounds(left, centerY, painter, outerRadius);
						ArcMath.extendBounds(centerX, top, painter, outerRadius);
						break;
					default:
						throw new IllegalStateException("Unknown quarter.");
				}

				painter.expandByPoint(outerRadius, new FloatPoint(right, centerY));
				return;
			default:
				throw new IllegalStateException("Unknown quarter.");
		}
	}

	@Override
	public void arc(Bounds bounds, FloatPoint start, FloatPoint end)
	{
		drawClippedBorder(bounds, start, end);
	}

	@Override
	public void pie(Bounds bounds, FloatPoint start, FloatPoint end)
	{
		drawClippedBorder(bounds, start, end);
	}

	@Override
	public void chord(Bounds bounds, FloatPoint start, FloatPoint end)
	{
		drawClippedBorder(bounds, start, end);
	}

	@Override
	public void polygon(FloatPoint[] points)
	{
		painter.includePoints(points, lineWidth());
	}

	/**
	 * Gets half of the current pen width.
	 *
	 * @return Half line width, or 0 without a pen.
	 */
	public float lineWidth()
	{
		// Half of the pen width is used as the margin, so a pen of width 4 pads each point by 2.
		return (writer.graphicsState.getPen() != null) ? writer.graphicsState.getPen().style.width / 2F : 0F;
	}

	public BoxBorderPainter(ContentWriter writer)
	{
		super(writer);
		painter = new BoundsTracker(writer);
	}
}
