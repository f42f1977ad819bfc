/*
 * Models one slice of a 3-D elliptical pie: the requested angles (startOffset, sweepRequest) are
 * parametric angles of the bounding ellipse, and layout turns them into visible angles, top rim
 * points, bottom points shifted down by the side thickness, and the brushes. paint draws the side
 * wall in two passes, with the cut faces between them. The 180–360° half is drawn first and the
 * 0–180° half last, so the latter is painted over the rest. Each wall span goes through drawSlice,
 * which draws nothing without a chart and otherwise fills and strokes paths through the chart's
 * data source and shape. split cuts a slice into two parts that keep the original sweep as
 * drawnSweep, so both are clipped against the same band.
 */
package app.render;

import java.util.ArrayList;
import app.base.ChartBase;
import app.blend.FileSet;
import app.brush.GradientBrush;
import app.brush.PathBuilder;
import app.util.ListUtil;
import app.codec.ImageCodecs;
import app.draw.ArcMath;
import app.draw.BorderPainter;
import app.geometry.EmptyShader;
import app.geometry.NamedColor;
import app.geometry.NamedColors;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Fill;
import pdf.Paint2;

/**
 * All geometry fields are public and are filled in by layout; a slice made only with the
 * no-argument constructor has null bounds and points until then.
 */
public final class PieSlice2 implements ChartBase {
	/**
	 * Set only by split; it makes drawSlice clip to the band drawnSweep wide from startAngle
	 * instead of to the slice's own outline.
	 */
	public boolean split;
	public Color2 color = new Color2();
	public int fillMode;
	public int shadeMode;
	public float thickness;
	public FloatPoint center;
	public FloatPoint centerBottom;
	/**
	 * Visible angle on the ellipse in degrees, in [0, 360), with 90° at the largest y; sweepAngle
	 * is measured in the same space.
	 */
	public float startAngle;
	public float sweepAngle;

	/**
	 * Parametric angles as passed to the constructor; layout converts them into startAngle and
	 * sweepAngle, and polarPoint uses them directly for the rim points.
	 */
	public float startOffset;
	public float sweepRequest;

	public EmptyShader fillBrush;
	public EmptyShader highlightBrush;
	public EmptyShader startBrush;
	public EmptyShader endBrush;
	public Fill edgeBrush;

	public Paint2 drawable;
	public FloatPoint startTop;
	public FloatPoint startBottom;
	public FloatPoint endTop;
	public FloatPoint endBottom;

	public String label;

	public RectF bounds;

	public QuadOutline startShade;

	/**
	 * Both shades start as the shared QuadOutline.INSTANCE until buildShades replaces them.
	 */
	public QuadOutline endShade = startShade = QuadOutline.INSTANCE;

	/**
	 * Sweep of the slice before split; it stays 0 for slices not made by split, and drawSlice
	 * treats 360 as a whole ring.
	 */
	public float drawnSweep;

	/**
	 * Guards release so that its body runs at most once.
	 */
	public boolean disposed = false;
	/**
	 * When null, drawSlice draws nothing and the constructors keep the Paint2 built from the shade
	 * colour.
	 */
	public Cell chart = null;


	public PieSlice2() {
		super();
		fillBrush = null;
		highlightBrush = null;
		startBrush = null;
		endBrush = null;
		edgeBrush = null;
		drawable = null;
	}

	/**
	 * Maps a parametric angle to the direction of that ellipse point as seen from the center,
	 * wrapped into [0, 360). With bounds 200 wide and 100 high, 45 gives atan2(70.7, 141.4) ≈
	 * 26.57; -90 leaves atan2 as -90 and becomes 270.
	 */
	public final float toScreenAngle(float angle) {
		double x = bounds.width * Math.cos(Math.PI * angle / 180.0);
		double y = bounds.height * Math.sin(Math.PI * angle / 180.0);
		angle = (float) (180.0 * Math.atan2(y, x) / Math.PI);
		if (angle < 0.0f) {
			angle += 360.0f;
		}
		return angle;
	}

	/**
	 * Get the angle used for calculations.
	 */
	public final float toDataAngle(float angle) {
		// Swapping width and height undoes toScreenAngle: with bounds 200 by 100, an input of
		// 26.57 gives atan2(89.4, 89.4) = 45. The result is wrapped into [0, 360).
		double x = bounds.height * Math.cos(Math.PI * angle / 180.0);
		double y = bounds.width * Math.sin(Math.PI * angle / 180.0);

		angle = (float) (180.0 * Math.atan2(y, x) / Math.PI);

		if (angle < 0.0f) {
			angle += 360.0f;
		}

		return angle;
	}

	/**
	 * Starts as an empty rectangle at startTop, stretches to an ellipse extreme for each axis
	 * angle the sweep passes, then takes in the six corner points. A sweep ending at 450 or more
	 * has passed 90 a second time after wrapping, hence the extra checks. Example: start 80 with
	 * sweep 30 crosses only 90.
	 */
	public final RectF buildOutline() {
		float x = startTop.xCoord;
		float y = startTop.yCoord;
		// rF[0] holds the rectangle that each BorderPainter call grows.
		RectF[] rF = new RectF[] {new RectF(x, y, 0.0f, 0.0f) };

		if (startAngle == 0.0 || startAngle + sweepAngle >= 360) {
			BorderPainter.includeX(rF, bounds.x + bounds.width);
		}
		// 90° is the point of largest y on the top ellipse, so that edge is pushed out by
		// thickness to cover the side wall.
		if ((startAngle <= 90.0 && sweepAngle + startAngle >= 90.0) || startAngle + sweepAngle >= 450.0) {
			BorderPainter.includeY(rF, bounds.y + bounds.height + thickness);
		}
		if ((startAngle <= 180.0 && sweepAngle + startAngle >= 180.0) || startAngle + sweepAngle >= 540.0) {
			BorderPainter.includeX(rF, bounds.x);
		}
		if ((startAngle <= 270.0 && sweepAngle + startAngle >= 270.0) || startAngle + sweepAngle >= 630.0) {
			BorderPainter.includeY(rF, bounds.y);
		}

		BorderPainter.include(rF, center);
		BorderPainter.include(rF, centerBottom);

		BorderPainter.include(rF, startTop);
		BorderPainter.include(rF, startBottom);
		BorderPainter.include(rF, endTop);
		BorderPainter.include(rF, endBottom);

		return rF[0];
	}

	/**
	 * Returns a point on the ellipse scaled by scale and writes its parametric angle, wrapped into
	 * [0, 360), to angle[0]. The radii are bounds.width*scale and bounds.height*scale, so 0.5
	 * lands on the rim.
	 */
	public final FloatPoint pointAt(float scale, float[] angle) {
		FloatPoint pF;

		// For 180° or more the chord between the rim points passes through or beyond the center,
		// so the direction comes from the start plus half the sweep. Narrower slices aim at the
		// chord midpoint, whose direction is converted back with toDataAngle.
		if (sweepAngle >= 180.0F) {
			float dataStart = toDataAngle(startAngle);
			angle[0] = dataStart + sweepAngle / 2.0f;

			pF = polarPoint(center.xCoord, center.yCoord, bounds.width * scale, bounds.height * scale, angle[0]);
		} else {
			float midX = (startTop.xCoord + endTop.xCoord) / 2.0f;
			float midY = (startTop.yCoord + endTop.yCoord) / 2.0f;
			angle[0] = toDataAngle((float) (Math.atan2(midY - center.yCoord, midX - center.xCoord) * 180.0d / Math.PI));

			pF = polarPoint(center.xCoord, center.yCoord, bounds.width * scale, bounds.height * scale, angle[0]);

		}

		// The wide branch can exceed 360; for example, 300 plus half of 200 gives 400, which
		// becomes 40.
		angle[0] = angle[0] % 360.0F;

		if (angle[0] < 0.0F) {
			angle[0] += 360.0F;
		}
		return pF;
	}

	public final void paint(AbstractCanvas abstractCanvas) {
		ArrayList<Segment> segments = new ArrayList<Segment>();

		if (sweepAngle != 0) {
			// First pass, skipped when the slice lies wholly in [0, 180]: spans are cut at 180 and
			// 360, the left and right extremes. Example: start 100 with sweep 300 ends at 400 and
			// yields one span, 180..360, from the left extreme to the right extreme.
			if (!(startAngle >= 0) || !(startAngle + sweepAngle <= 180)) {
				if (startAngle + sweepAngle > 180) {
					FloatPoint from = new FloatPoint(startTop.xCoord, startTop.yCoord);
					FloatPoint to = new FloatPoint(endTop.xCoord, endTop.yCoord);

					float start = startAngle;
					float end = start + sweepAngle;

					if (end > 180.0f) {
						if (start < 180.0f) {
							from.xCoord = bounds.x;
							from.yCoord = center.yCoord;
							start = 180.0f;
						}

						if (end > 360.0f) {
							to.xCoord = bounds.x + bounds.width;
							to.yCoord = center.yCoord;
							end = 360f;
						}

						ListUtil.add(new Segment(start, end, from, to), segments);

						// A slice starting below 360 and ending past 540 reaches this half a
						// second time. Example: start 200 with sweep 350 ends at 550 and adds a
						// span 180..190 from the left extreme to endTop.
						if (this.startAngle < 360.0f && this.startAngle + sweepAngle > 540.0f) {
							from = new FloatPoint(bounds.x, center.yCoord);
							end = endAngle();
							to = new FloatPoint(endTop.xCoord, endTop.yCoord);

							ListUtil.add(new Segment(180f, end, from, to), segments);
						}
					}
				}
			}
		}


		Segment[] segmentArray = (Segment[]) ListUtil.toArray(segments, Segment.class);

		for (Segment aSegmentArray : segmentArray) {
			drawSlice(abstractCanvas, drawable, fillBrush, aSegmentArray.startAngle, aSegmentArray.endAngle, aSegmentArray.innerPoint, aSegmentArray.outerPoint);
		}

		// The cut faces go between the two wall passes; when the start lies between 90 and 270,
		// the end face is painted first and the start face over it.
		if (startAngle > 90 && startAngle < 270) {
			drawEndShade(abstractCanvas);
			drawStartShade(abstractCanvas);
		} else {
			drawStartShade(abstractCanvas);
			drawEndShade(abstractCanvas);
		}

		segments = new ArrayList<Segment>();

		if (sweepAngle != 0) {
			// Second pass, skipped when the slice lies wholly in [180, 360]. Example: start 300
			// with sweep 100 skips the first branch and adds a span 0..40 from the right extreme
			// to endTop.
			if (!(startAngle >= 180) || !(sweepAngle + startAngle <= 360)) {

				if (startAngle < 180.0f) {
					FloatPoint from = new FloatPoint(startTop.xCoord, startTop.yCoord);
					float angle = endAngle();

					FloatPoint to = new FloatPoint(endTop.xCoord, endTop.yCoord);

					// A slice running past 180 is cut at the left extreme, where this half ends.
					if (startAngle + sweepAngle > 180.0f) {

						to.xCoord = bounds.x;
						to.yCoord = center.yCoord;
						angle = 180;
					}

					ListUtil.add(new Segment(startAngle, angle, from, to), segments);
				}

				if (startAngle + sweepAngle > 360.0f) {
					FloatPoint from = new FloatPoint(bounds.x + bounds.width, center.yCoord);
					float angle = endAngle();

					FloatPoint to = new FloatPoint(endTop.xCoord, endTop.yCoord);

					// endAngle() is already wrapped below 360, so a value above 180 means the span
					// would enter the other half; it is cut at the left extreme.
					if (angle > 180) {
						to.xCoord = bounds.x;
						to.yCoord = center.yCoord;
						angle = 180;
					}

					ListUtil.add(new Segment(0f, angle, from, to), segments);
				}
			}
		}

		segmentArray = (Segment[]) ListUtil.toArray(segments, Segment.class);
		for (Segment aSegmentArray : segmentArray) {
			drawSlice(abstractCanvas, drawable, edgeBrush, aSegmentArray.startAngle, aSegmentArray.endAngle, aSegmentArray.innerPoint, aSegmentArray.outerPoint);
		}
	}

	/**
	 * Fills one wall span as a closed path (top arc, down at outerPoint, bottom arc back, up at
	 * innerPoint), then strokes its edges, all through the chart's data source and shape.
	 */
	public final void drawSlice(AbstractCanvas abstractCanvas, Paint2 paint2, Fill region2, float startAngle, float endAngle, FloatPoint innerPoint, FloatPoint outerPoint) {
		if (chart == null) {
			return;
		}

		if (ImageCodecs.isSkipped(chart)) {
			return;
		}

		// Paths and shade values sit in parallel lists and are read back by index, one shade per
		// path.
		ArrayList[] aalist = new ArrayList[] {null};

		aalist[0] = new ArrayList<>();

		float shade;
		ArrayList arraylist1 = new ArrayList();
		ArrayList arraylist2;

		// Only spans centred in [0, 180], not part of a full ring, on a chart with elevation below
		// 50, get their shade from a_2.g; all others keep 0.5. Example: span 90..180 has mid angle
		// 135.
		float midAngle = (endAngle - startAngle) / 2 + startAngle;

		shade = 0.5f;

		if (midAngle >= 0 && midAngle <= 180 && drawnSweep < 360) {
			if (chart == null || chart.context.elevation >= 50)
				shade = 0.5f;
			else
				shade = androidx.appcompat.widget.a_2.g(midAngle, 180, 0.5f, 0.5f);
		}

		PathBuilder outline = new PathBuilder();
		outline.addArcRect(bounds, startAngle, endAngle - startAngle);
		outline.addLineCoords(outerPoint.xCoord + 0.0001f, outerPoint.yCoord, outerPoint.xCoord, outerPoint.yCoord + thickness);
		// The bottom arc is shifted down by thickness and swept backwards, so the outline runs
		// round the wall in one direction before closing.
		outline.addArc(bounds.x, bounds.y + thickness, bounds.width, bounds.height, endAngle, startAngle - endAngle);
		outline.addLineCoords(innerPoint.xCoord + 0.0001f, innerPoint.yCoord + thickness, innerPoint.xCoord, innerPoint.yCoord);
		outline.closeSubpath();

		arraylist2 = aalist[0];

		ListUtil.add(shade, arraylist2);
		ListUtil.add(outline, arraylist1);

		arraylist2 = aalist[0];

		for (int i = 0; i < arraylist1.size(); i++)
		{
			PathBuilder slicePath = (PathBuilder) arraylist1.get(i);
			float shadeValue = (Float) arraylist2.get(i);

			PathBuilder clipPath;
			// A split part is clipped to the band for the whole original sweep, drawnSweep from
			// startAngle, rather than to its own outline.
			if (split)
			{
				clipPath = new PathBuilder();
				clipPath.addArcRect(bounds, startAngle, drawnSweep);
				clipPath.addArc(bounds.x, bounds.y + thickness, bounds.width, bounds.height, endAngle, -drawnSweep);
			}
			else
				clipPath = slicePath;

			// chart.initDataSource runs before each access to chart.dataSource, just as
			// chart.initShape precedes each use of chart.shape.
			chart.initDataSource();
			chart.dataSource.drawShape(slicePath, shadeValue, clipPath);
		}

		arraylist1 = new ArrayList();

		float sweep = drawnSweep;
		int i = 0;

		// A partial slice gets its whole side outline stroked. A full ring gets only the top and
		// bottom arcs, plus a vertical edge at each end whose angle, after ImageCodecs.round, is a
		// multiple of 180, where the wall meets the left or right extreme.
		if (sweep != 360.0f) {
			PathBuilder sidePath = new PathBuilder();
			sidePath.addArcRect(bounds, startAngle, endAngle - startAngle);
			sidePath.addLineCoords(outerPoint.xCoord, outerPoint.yCoord, outerPoint.xCoord, outerPoint.yCoord + thickness);
			sidePath.addArc(bounds.x, bounds.y + thickness, bounds.width, bounds.height, endAngle, startAngle - endAngle);
			sidePath.addLineCoords(innerPoint.xCoord, innerPoint.yCoord + thickness, innerPoint.xCoord, innerPoint.yCoord);
			ListUtil.add(sidePath, arraylist1);
		} else {
			PathBuilder topArc = new PathBuilder();
			topArc.addArcRect(bounds, startAngle, endAngle - startAngle);
			ListUtil.add(topArc, arraylist1);

			PathBuilder bottomArc = new PathBuilder();
			bottomArc.addArc(bounds.x, bounds.y + thickness, bounds.width, bounds.height, endAngle, startAngle - endAngle);
			ListUtil.add(bottomArc, arraylist1);

			i = (int) ImageCodecs.round(startAngle, 8);

			if ((i % 180) == 0) {
				PathBuilder startEdge = new PathBuilder();
				startEdge.addLineCoords(innerPoint.xCoord, innerPoint.yCoord + thickness, innerPoint.xCoord, innerPoint.yCoord);
				ListUtil.add(startEdge, arraylist1);
			}

			i = (int) ImageCodecs.round(endAngle, 8);

			if ((i % 180) == 0) {
				PathBuilder endEdge = new PathBuilder();
				endEdge.addLineCoords(outerPoint.xCoord, outerPoint.yCoord, outerPoint.xCoord, outerPoint.yCoord + thickness);
				ListUtil.add(endEdge, arraylist1);
			}
		}

		for (PathBuilder path2 : (ArrayList<PathBuilder>) arraylist1) {
			chart.initShape();
			chart.shape.renderPath(path2);
		}

	}

	/**
	 * disposing is true from dispose and false from finalize; only the first call does anything,
	 * and only the disposing path releases the painter, edge brush and both shades.
	 */
	public final void release(boolean disposing) {
		if (!disposed) {
			if (disposing) {
				drawable.release();
				fillBrush.getClass();
				startBrush.getClass();
				endBrush.getClass();
				edgeBrush.release();
				highlightBrush.getClass();
				startShade.releaseResources(true);
				endShade.releaseResources(true);
			}
			disposed = true;
		}
	}

	/**
	 * Opacity depends on the quadrant of startAngle: in [180, 270] it falls linearly from 0.5 to
	 * 0.3, so 225 gives 0.4; the other quadrants go through ArcMath.interpolate with the ranges
	 * shown.
	 */
	public final void drawStartShade(AbstractCanvas abstractCanvas) {
		if (startShade != null) {
			float opacity;

			if (startAngle >= 90 && startAngle <= 270) {

				if (startAngle < 180) {
					opacity = ArcMath.interpolate(startAngle - 90, 90, 0.39999998f, 0.9f);
				} else {
					opacity = 0.5f - (startAngle - 180) / 90.0f * 0.19999999f;
				}
			} else {
				if (startAngle > 270) {
					opacity = ArcMath.interpolate(startAngle - 270, 90, 0.39999998f, 0.9f);
				} else {
					opacity = ArcMath.interpolate(startAngle, 90, 0.19999999f, 0.5f);
				}
			}

			startShade.draw(abstractCanvas, chart, opacity);
		}
	}

	/**
	 * Within [90, 180) opacity falls from 0.9 toward 0.5, within [180, 270] from 0.5 to 0.3, above
	 * 270 from 0.9 toward 0.5, and below 90 from 0.5 toward 0.3. Example: endAngle 135 gives 0.9 -
	 * 0.5 * 0.4 = 0.7.
	 */
	public final void drawEndShade(AbstractCanvas abstractCanvas) {
		if (endShade != null) {
			float opacity;

			if (endAngle() >= 90 && endAngle() <= 270) {
				if (endAngle() < 180) {
					opacity = 0.9f - (endAngle() - 90) / 90.0f * 0.39999998f;
				} else {
					opacity = 0.5f - (endAngle() - 180) / 90.0f * 0.19999999f;
				}
			} else {
				if (endAngle() > 270) {
					opacity = 0.9f - (endAngle() - 270) / 90.0f * 0.39999998f;
				} else {
					opacity = 0.5f - endAngle() / 90.0f * 0.19999999f;
				}
			}

			endShade.draw(abstractCanvas, chart, opacity);
		}
	}

	/**
	 * Visible end angle wrapped into [0, 360); start 300 with sweep 100 gives 40, and a full 360
	 * sweep returns the start angle.
	 */
	public final float endAngle() {
		return (startAngle + sweepAngle) % 360f;
	}

	/**
	 * Darkens baseColor by 0.3 * (1 - 0.8 cos angle): 0° gives -0.06 and 180° gives -0.54, so
	 * faces turned toward 180° are darkest.
	 */
	public final EmptyShader angleBrush(double angle, Color2 baseColor) {
		return new EmptyShader(app.colors.ColorUtil.changeBrightness(baseColor, -(float) (0.3f * (1.0 - 0.8 * Math.cos(Math.PI * angle / 180.0)))));
	}

	@Override
	public final void dispose() {
		release(true);
	}

	/**
	 * Runs release(false), which only marks the slice as disposed.
	 */
	@Override
	public final void finalize() {
		release(false);
	}

	/**
	 * Each flag selects either a real quad (center, rim point, its bottom point, centerBottom) or
	 * the shared QuadOutline.INSTANCE; the last quad argument is false only for an exact 180°
	 * sweep.
	 */
	public final void buildShades(boolean needStartShade, boolean needEndShade) {
		startShade = needStartShade ?
				new QuadOutline(center, startTop, startBottom, centerBottom, sweepAngle != 180) :
				QuadOutline.INSTANCE;
		endShade = needEndShade ?
				new QuadOutline(center, endTop, endBottom, centerBottom, sweepAngle != 180) :
				QuadOutline.INSTANCE;
	}

	/**
	 * Point on an ellipse with radii rX and rYV at a parametric angle in degrees; y grows with
	 * sin, so 90 has the largest y.
	 */
	public final FloatPoint polarPoint(float cX, float cY, float rX, float rYV, float angle) {
		FloatPoint point = new FloatPoint(cX + (float) (rX * Math.cos(Math.PI * angle / 180.0)),
				cY + (float) (rYV * Math.sin(Math.PI * angle / 180.0)));
		return point;
	}

	// Cuts this slice at the given angle into two slices.
	public final PieSlice2[] split(float angle) {
		// A cut on either edge rebuilds the slice whole from its requested angles. Otherwise the
		// cut and both edges are taken back to parametric angles. The first part runs from the
		// start to the cut, wrapped to be positive (start 30, cut 100 gives 70), and the second
		// runs from the cut to the end.
		if (startAngle != angle && endAngle() != angle) {

			angle = toDataAngle(angle);
			float ang2 = toDataAngle(startAngle);
			PieSlice2 first = new PieSlice2(bounds, thickness, ang2, (angle - ang2 + 360) % 360, color, fillMode, shadeMode, drawable.style.width, chart);
			first.drawnSweep = sweepAngle;
			first.split = true;

			// Only the first part keeps a start face and only the second an end face, so no face
			// appears at the cut; a full ring gets neither.
			if (first.drawnSweep == 360) {
				first.buildShades(false, false);
			} else {
				first.buildShades(true, false);
			}

			float ang3 = toDataAngle(endAngle());
			PieSlice2 second = new PieSlice2(bounds, thickness, angle, ang3 - angle, color, fillMode, shadeMode, drawable.style.width, chart);
			second.drawnSweep = sweepAngle;
			second.split = true;

			if (second.drawnSweep == 360) {
				second.buildShades(false, false);
			} else {
				second.buildShades(false, true);
			}

			return new PieSlice2[]{first, second};
		} else {
			return new PieSlice2[]{new PieSlice2(bounds, thickness, startOffset, sweepRequest, color, fillMode, shadeMode, drawable.style.width, chart)};
		}
	}

	/**
	 * Stores the requested angles and the unmodified colour, which layout uses for the brushes;
	 * the local shadeMode is resolved only to pick the outline colour of drawable, while the field
	 * keeps the value passed in. Modes 7 and 8 darken colours brighter than 0.4 (becoming 3 or 4)
	 * and lighten the rest (5 or 6); mode 9 switches to black or white for contrast, then keeps it
	 * unchanged. Example: mode 8 at brightness 0.3 becomes mode 6, lightening by 0.5.
	 */
	public PieSlice2(float left, float bottom,
	                 float width, float height,
	                 float thickness, float startOffset,
	                 float sweepRequest, Color2 fillColor,
	                 int fillMode, int shadeMode,
	                 float edgeWidth)
	{
		this();

		this.startOffset = startOffset;
		this.sweepRequest = sweepRequest;
		color = fillColor;
		this.fillMode = fillMode;
		this.shadeMode = shadeMode;

		if (shadeMode == 7 || shadeMode == 8) {
			float lum = fillColor.getBrightness();

			if (lum > 0.4f) {
				if (shadeMode == 7) {
					shadeMode = 3;
				} else {
					shadeMode = 4;
				}
			} else {
				if (shadeMode == 7) {
					shadeMode = 5;
				} else {
					shadeMode = 6;
				}
			}
		} else if (shadeMode == 9) {
			fillColor = fillColor.getBrightness() > 0.4f ?
					Color2.black() : Color2.white();
			shadeMode = 2;
		}

		switch (shadeMode) {
			case 1:
				fillColor = SystemColors.windowTextColor;
				break;
			case 2:
				break;
			case 3:
				fillColor = app.colors.ColorUtil.changeBrightness(fillColor, -0.3f);
				break;
			case 4:
				fillColor = app.colors.ColorUtil.changeBrightness(fillColor, -0.5f);
				break;
			case 5:
				fillColor = app.colors.ColorUtil.changeBrightness(fillColor, 0.3f);
				break;
			case 6:
				fillColor = app.colors.ColorUtil.changeBrightness(fillColor, 0.5f);
				break;
			// Mode 0 makes the outline transparent; any other unlisted mode keeps the colour
			// through a zero brightness change.
			default:
				fillColor =
						shadeMode != 0 ? app.colors.ColorUtil.changeBrightness(fillColor, 0.0f) : NamedColors.getColor(NamedColor.Transparent);
				break;
		}
		drawable = new Paint2(fillColor);
		drawable.style.join = 2;
		layout(left, bottom, width, height, thickness);
		drawable.style.width = edgeWidth;
	}

	/**
	 * With a chart, the painter is replaced by one that chart.shape creates from the rectangle of
	 * the bounds. A line unit in (1, 2] is set to 0.5 just for that call, and the previous unit is
	 * restored afterwards in every case.
	 */
	public PieSlice2(float left, float bottom,
	                 float width, float height,
	                 float thickness, float startOffset,
	                 float sweepRequest, Color2 fillColor,
	                 int fillMode, int shadeMode,
	                 float edgeWidth, Cell chart)
	{
		this(left, bottom, width, height,
				thickness, startOffset,
				sweepRequest, fillColor,
				fillMode, shadeMode,
				edgeWidth);
		this.chart = chart;
		if (chart != null)
		{
			PathBuilder border = new PathBuilder();
			border.path.moveTo(left, bottom);
			border.path.lineTo(left + width, bottom);
			border.path.lineTo(left + width, bottom + height);
			border.path.lineTo(left, bottom + height);
			border.path.close();

			chart.initShape();
			double previousScale = chart.shape.getLineData().unit;
			if ((previousScale > 1.0) && (previousScale <= 2.0))
			{
				chart.initShape();
				chart.shape.getLineData().unit = (0.5);
			}
			chart.initShape();
			drawable = chart.shape.createPainter(border);
			chart.initShape();
			chart.shape.getLineData().unit = (previousScale);
		}
	}

	public PieSlice2(RectF rectF, float thickness, float startOffset, float sweepRequest, Color2 fillColor, int fillMode, int mode, float edgeWidth, Cell chart)
	{
		this(rectF.x, rectF.y, rectF.width, rectF.height, thickness, startOffset, sweepRequest, fillColor, fillMode, mode, edgeWidth, chart);
	}

	/**
	 * Derives all geometry and brushes from the bounds and the requested angles, so color,
	 * fillMode, startOffset and sweepRequest must be set first, as the constructor does.
	 */
	public final void layout(float left, float bottom, float width, float height, float thickness)
	{
		bounds = new RectF(left, bottom, width, height);
		this.thickness = thickness;

		startAngle = toScreenAngle(startOffset);

		sweepAngle = sweepRequest;
		// Multiples of 180 are kept as given, because the mapping sends half and full turns to
		// themselves; a requested 360 would otherwise become 0. With bounds 200 by 100, start 0
		// and request 45 give a visible sweep of about 26.57.
		if (sweepAngle % 180 != 0.0f) {
			sweepAngle = toScreenAngle(startOffset + sweepRequest) - startAngle;
		}

		// A difference that crosses 0° comes out negative and is brought back into range, so 10 -
		// 350 = -340 becomes 20.
		if (sweepAngle < 0.0f) {
			sweepAngle += 360.0f;
		}

		Color2 baseColor = color;

		fillBrush = new EmptyShader(baseColor);
		highlightBrush = new EmptyShader(app.colors.ColorUtil.changeBrightness(baseColor, 0.3f));

		// Any fillMode other than 0, 1 or 2 leaves the edge, start and end brushes null. Mode 0
		// halves each colour channel, so (200, 100, 50) becomes (100, 50, 25).
		switch (fillMode) {
			case 0:
				baseColor = Color2.fromRgb((baseColor.getRed() & 0xff) / 2,
						(baseColor.getGreen() & 0xff) / 2,
						((byte) (baseColor.argb & 0xff) & 0xff) / 2);
				edgeBrush = new EmptyShader(baseColor);
				startBrush = (EmptyShader) edgeBrush;
				endBrush = (EmptyShader) edgeBrush;
				break;
			case 1:
				edgeBrush = new EmptyShader(app.colors.ColorUtil.changeBrightness(baseColor, -0.3f));
				startBrush = (EmptyShader) edgeBrush;
				endBrush = (EmptyShader) edgeBrush;
				break;
			case 2:

				// Mode 2 shades each cut face by direction through angleBrush; the start face uses
				// startAngle - 200 and the end face the visible end minus 20, each raised by 360
				// if negative.
				double angle = startAngle - 180.0f - 20.0f;
				if (angle < 0.0) {
					angle += 360.0;
				}

				startBrush = angleBrush(angle, baseColor);

				angle = startAngle + sweepAngle - 20.0f;
				if (angle < 0.0) {
					angle += 360.0;
				}

				endBrush = angleBrush(angle, baseColor);

				FileSet blend = new FileSet(1, 0);
				// The wall gradient runs from 0.15 darker, to the base colour at 10%, to 0.3
				// darker at the far end of bounds.
				blend.colors = (new Color2[]{
						app.colors.ColorUtil.changeBrightness(baseColor, -0.15f),
						baseColor,
						app.colors.ColorUtil.changeBrightness(baseColor, -0.3f)});

				blend.positions = (new float[]{0.0f, 0.1f, 1.0f});

				GradientBrush gradientBrush = new GradientBrush(bounds, Color2.blue(), Color2.white());
				gradientBrush.setColorBlend(blend);

				edgeBrush = gradientBrush;
				break;
		}

		float rx = width / 2.0f;
		float ry = height / 2.0f;
		float cX = left + rx;
		float cY = bottom + ry;
		center = new FloatPoint(cX, cY);
		// The bottom face is the top face shifted by thickness in y, so each bottom point is its
		// top point plus thickness.
		centerBottom = new FloatPoint(cX, cY + thickness);

		// Rim points use the parametric angles, which match the visible startAngle and sweepAngle
		// computed above.
		startTop = polarPoint(cX, cY, rx, ry, startOffset);

		startBottom = new FloatPoint(startTop.xCoord, startTop.yCoord + thickness);

		endTop = polarPoint(cX, cY, rx, ry, startOffset + sweepRequest);

		endBottom = new FloatPoint(endTop.xCoord, endTop.yCoord + thickness);

		buildShades(true, true);
	}

	/**
	 * One span of the side wall: visible start and end angles, plus the top rim points where it
	 * begins (innerPoint) and ends (outerPoint).
	 */
	public final class Segment {
		public float startAngle;

		public float endAngle;

		public FloatPoint innerPoint;

		public FloatPoint outerPoint;

		public Segment(float startAngle, float endAngle, FloatPoint innerPoint, FloatPoint outerPoint) {

			this.startAngle = startAngle;
			this.endAngle = endAngle;
			this.innerPoint = innerPoint;
			this.outerPoint = outerPoint;
		}
	}
}
