/*
 * Builds vector paths on top of an app.path.PathBuilder, which is also handed to ShapeBase, by
 * appending lines, Bézier curves, elliptical arcs, rectangles, polygons and Catmull-Rom style
 * splines to its type and coordinate arrays. Arc angles first pass through computeEllipseAngle,
 * which rescales them by the box's width-to-height ratio. getPathData turns the low-level arrays
 * into a point list and a parallel point-type list, converting quadratic segments to cubic ones,
 * and keeps the result in path.cache. Code that changes coordinates directly must clear that
 * cache, as transformPath and invalidateCache do.
 */
package app.brush;

import geom.AffineTransform;
import app.shapes.AffineTransformer;
import app.shapes.ArcFactory;
import app.shapes.CurveFactory;
import app.shapes.Graphics2D;
import app.shapes.LineFactory;
import app.shapes.ShapeBounds;
import app.shapes.ShapeFactory;

import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.SizedFont;
import app.geometry.FloatPoint;
import app.geometry.FontInfo;
import app.geometry.IntPoint;
import app.geometry.TextOptions;
import app.geometry.TextRenderer;

import app.chart2.ShapeBase;

import app.layout.PendingMark;
import text.layout.StaticLayoutBuilder;
import app.values.ValueBox;

import pdf.TextNormalizer;

public class PathBuilder extends ShapeBase {
    /**
     * Returns atan(sqrt(a)·|tan f|) in degrees, moved into the quadrant of f, with the sign of f
     * and its whole turns restored; addArc passes a = (width/height)². For example, with a = 4 and
     * f = 45, tan is 1, 1/sqrt(5) = 0.447, and acos gives 63.43. Quadrant 0 keeps that value, so
     * the result is 63.43. With a = 1 the angle comes back unchanged: f = 400 gives base 40,
     * quadrant 0, plus 360.
     */
    public static double computeEllipseAngle(double a, double f) {
        double tan = Math.tan(Math.toRadians(f));
        double degrees = Math.toDegrees(Math.acos(1.0d / Math.sqrt((tan * tan * a) + 1.0d)));
        int i = (int) f;
        // (|i| / 90) & 3 picks the quadrant from the integer part, wrapping every four quarter
        // turns. The adjustment is made on the magnitude and the sign applied afterwards: f = −135
        // gives base 45, quadrant 1, 135, then −135.
        int abs = (Math.abs(i) / 90) & 3;
        if (abs == 1) {
            degrees = 180.0d - degrees;
        } else if (abs == 2) {
            degrees += 180.0d;
        } else if (abs == 3) {
            degrees = 360.0d - degrees;
        }
        // Integer division truncates toward zero, so −400 adds −360 while −300 adds nothing.
        return (f < 0.0d ? -degrees : degrees) + ((i / 360) * 360);
    }

    /**
     * The underlying path: the same object is passed to ShapeBase, and the methods here edit or
     * read its arrays and counts directly.
     */
    public app.path.PathBuilder path;

    public PathBuilder() {
        this(new app.path.PathBuilder());
        // Fill rule 0 is set by the no-argument and point-array constructors, but not when an
        // existing path is wrapped.
        this.path.setFillRule(0);
    }

    public PathBuilder(app.path.PathBuilder path) {
        super(path);
        this.path = path;
    }

    /**
     * Rebuilds a path from parallel point and type arrays. The low three bits of each type pick
     * move (0), line (1) or cubic (3). Bit 128 calls closePath after the point, and bit 32 is
     * copied onto the last stored type. A cubic consumes its own point and the next two, so the
     * type flags checked after a cubic are those of its third point, and types must be at least as
     * long as points.
     */
    public PathBuilder(FloatPoint[] floatPointArr, byte[] bArr) {
        this(new app.path.PathBuilder());
        this.path.setFillRule(0);
        this.path.cache = null;
        // Starts from empty arrays with room for 20 types and 40 coordinates.
        this.path.types = new byte[20];
        this.path.coords = new float[40];
        this.path.typeCount = 0;
        this.path.coordCount = 0;
        // When the first point is not a move, a move to it is inserted so a leading line or cubic
        // has a start point. The loop still handles point 0 by its own type, so a leading line
        // adds a zero-length line to the same point.
        if ((bArr[0] & 7) != 0) {
            this.path.moveTo(floatPointArr[0].xCoord, floatPointArr[0].yCoord);
        }
        for (int i = 0; i < floatPointArr.length; i++) {
            int i2 = bArr[i] & 7;
            // Type values 2 and 4 to 7 add no segment, but their close and 32 bits are still
            // honoured.
            if (i2 != 0) {
                if (i2 != 1) {
                    if (i2 == 3) {
                        app.path.PathBuilder path = this.path;
                        FloatPoint floatPoint = floatPointArr[i];
                        float f = floatPoint.xCoord;
                        float f2 = floatPoint.yCoord;
                        i++;
                        FloatPoint floatPoint2 = floatPointArr[i];
                        float f3 = floatPoint2.xCoord;
                        float f4 = floatPoint2.yCoord;
                        i++;
                        FloatPoint floatPoint3 = floatPointArr[i];
                        path.curveTo(f, f2, f3, f4, floatPoint3.xCoord, floatPoint3.yCoord);
                    }
                } else {
                    this.path.lineTo(floatPointArr[i].xCoord, floatPointArr[i].yCoord);
                }
            } else {
                this.path.moveTo(floatPointArr[i].xCoord, floatPointArr[i].yCoord);
            }
            if ((bArr[i] & 128) != 0) {
                this.path.closePath();
            }
            if ((bArr[i] & 32) != 0) {
                // Setting the flag changes the type array, so any cached PathData is dropped.
                this.path.cache = null;
                if (this.path.typeCount > 0) {
                    byte[] bArr2 = this.path.types;
                    int i3 = this.path.typeCount - 1;
                    bArr2[i3] = (byte) (((byte) (bArr2[i3] | 32)) & 255);
                }
            }
        }
    }

    /**
     * Appends an arc of the ellipse inscribed in the box, from start over sweep degrees. The flag
     * passed to appendShape is true only when the path already has segments.
     */
    public final void addArc(float x, float y, float width, float height, float start, float sweep) {
        ShapeBounds arc;
        // A sweep of a full turn or more is drawn as the whole ellipse.
        if (sweep >= 360.0f) {
            arc = new ArcFactory.Arc(x, y, width, height, 0.0, 360.0, 0);
        } else {
            // Angles are rescaled for the box shape. For width 200 and height 100, the squared
            // ratio is 4, so start 45 becomes 63.43 and end 90 stays 90, giving a sweep of 26.57.
            // The Arc receives them negated, as −63.43 and −26.57.
            double ratio = width / height;
            double squaredRatio = ratio * ratio;
            double ellipseStart = computeEllipseAngle(squaredRatio, start);
            double ellipseSweep = computeEllipseAngle(squaredRatio, start + sweep) - ellipseStart;
            arc = new ArcFactory.Arc(x, y, width, height, -ellipseStart, -ellipseSweep, 0);
        }
        this.path.appendShape(arc, !this.path.isEmpty());
    }

    /** A closed ellipse in the box (x, y, width, height), as a figure of its own. */
    public final void addEllipse(float x, float y, float width, float height) {
        this.path.appendShape(new ArcFactory.Arc(x, y, width, height, 0.0, 360.0, 1), false);
    }

    public final void addArcRect(RectF bounds, float start, float sweep) {
        addArc(bounds.x, bounds.y, bounds.width, bounds.height, start, sweep);
    }

    /**
     * Works like addArc, but is never joined to the current path, and uses Arc type 1 for a full
     * turn and 2 otherwise instead of 0.
     */
    public final void addArcSegment(float x, float y, float width, float height, float start, float sweep) {
        ShapeBounds arc;
        if (sweep >= 360.0f) {
            arc = new ArcFactory.Arc(x, y, width, height, 0.0, 360.0, 1);
        } else {
            double ratio = width / height;
            double squaredRatio = ratio * ratio;
            double ellipseStart = computeEllipseAngle(squaredRatio, start);
            double ellipseSweep = computeEllipseAngle(squaredRatio, start + sweep) - ellipseStart;
            arc = new ArcFactory.Arc(x, y, width, height, -ellipseStart, -ellipseSweep, 2);
        }
        this.path.appendShape(arc, false);
    }

    public final void addCubic(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        CurveFactory.Cubic cubic = new CurveFactory.Cubic(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        // Joined only when the path already has segments; every line overload ends in
        // addLineCoords with the same rule.
        this.path.appendShape(cubic, !this.path.isEmpty());
    }

    public final void addCubicPoints(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        addCubic(start.xCoord, start.yCoord, control1.xCoord, control1.yCoord, control2.xCoord, control2.yCoord, end.xCoord, end.yCoord);
    }

    public final void addLine(FloatPoint from, FloatPoint to) {
        addLineCoords(from.xCoord, from.yCoord, to.xCoord, to.yCoord);
    }

    public final void addLine(float x1, float y1, float x2, float y2) {
        addLineCoords(x1, y1, x2, y2);
    }

    public final void addSegment(FloatPoint from, FloatPoint to) {
        addLine(from, to);
    }

    public final void addSegment(float x1, float y1, float x2, float y2) {
        addLineCoords(x1, y1, x2, y2);
    }

    public final void addLineCoords(float x1, float y1, float x2, float y2) {
        LineFactory.Line line = new LineFactory.Line(x1, y1, x2, y2);
        this.path.appendShape(line, !this.path.isEmpty());
    }

    /**
     * Always starts a new figure with a move, adds a line to each further point, then closes it.
     * Fewer than three points throws before the path changes.
     */
    public final void addPolygon(FloatPoint[] floatPointArr) {
        if (floatPointArr.length < 3) {
            throw new IllegalArgumentException("Invalid parameter used. points.length can not be less than three.");
        }
        this.path.moveTo(floatPointArr[0].xCoord, floatPointArr[0].yCoord);
        for (int i = 1; i < floatPointArr.length; i++) {
            this.path.lineTo(floatPointArr[i].xCoord, floatPointArr[i].yCoord);
        }
        this.path.closePath();
    }

    /**
     * An empty array changes nothing. Otherwise the first point extends the current figure with a
     * line when the path already has segments, so consecutive polylines stay connected; on an
     * empty path it starts with a move.
     */
    public final void addPolyline(FloatPoint[] floatPointArr) {
        if (floatPointArr.length == 0) {
            return;
        }
        if (this.path.isEmpty()) {
            this.path.moveTo(floatPointArr[0].xCoord, floatPointArr[0].yCoord);
        } else {
            this.path.lineTo(floatPointArr[0].xCoord, floatPointArr[0].yCoord);
        }
        for (int i = 1; i < floatPointArr.length; i++) {
            this.path.lineTo(floatPointArr[i].xCoord, floatPointArr[i].yCoord);
        }
    }

    /**
     * Appends a rectangle shape as a figure of its own, never joined. addRectangle instead draws
     * the same box as a move, three lines and a close.
     */
    public final void addRect(float x, float y, float width, float height) {
        this.path.appendShape(new ShapeFactory.Rect(x, y, width, height), false);
    }

    public final void addRect(RectF bounds) {
        addRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public final void addRectangle(RectF bounds) {
        float f = bounds.x;
        float f2 = bounds.y;
        float f3 = bounds.width;
        float f4 = bounds.height;
        // Corner order is (x, y), (x+w, y), (x+w, y+h), (x, y+h), then back to the start through
        // closePath.
        this.path.moveTo(f, f2);
        this.path.lineTo(f + f3, f2);
        this.path.lineTo(f + f3, f2 + f4);
        this.path.lineTo(f, f2 + f4);
        this.path.closePath();
    }

    /**
     * Draws a Catmull-Rom style spline through every point with one cubic per consecutive pair, so
     * n points give n−1 curves. The curve from p_i to p_i+1 uses controls p_i + (p_i+1 − p_i−1)/6
     * and p_i+1 − (p_i+2 − p_i)/6, with the padding standing in for the missing neighbours at the
     * ends.
     */
    public final void addSplineCurve(FloatPoint[] floatPointArr) {
        int count = floatPointArr.length - 1 + 1;
        int length = count * 2 + 4;
        // Coordinates padded with a copy of the first point in front and of the last point behind
        float[] fArr = new float[length];
        int i2 = count + 0;
        int i4;
        // i2 starts equal to the point count, so the last point is written into the final pair and
        // the loop below fills the rest backwards. An empty array fails here with an index of −1.
        if (i2 == floatPointArr.length) {
            i2--;
            int i3 = length - 1;
            fArr[i3] = floatPointArr[i2].yCoord;
            i4 = i3 - 1;
            fArr[i4] = floatPointArr[i2].xCoord;
        } else {
            i4 = length;
        }
        for (; i4 > 0 && i2 >= 0; i2--) {
            i4--;
            fArr[i4] = floatPointArr[i2].yCoord;
            i4--;
            fArr[i4] = floatPointArr[i2].xCoord;
        }
        // After the loop i4 is 2 for any non-empty input, so the first point is duplicated into
        // the leading pair.
        if (i4 > 0) {
            fArr[1] = floatPointArr[0].yCoord;
            fArr[0] = floatPointArr[0].xCoord;
        }
        // As in addPolyline, the first point joins an existing figure with a line or starts a new
        // one with a move; a single point adds only that move or line.
        boolean notEmpty = !this.path.isEmpty();
        if (notEmpty) {
            this.path.lineTo(fArr[2], fArr[3]);
        } else {
            this.path.moveTo(fArr[2], fArr[3]);
        }
        float f = fArr[4] - fArr[0];
        float f2 = fArr[5] - fArr[1];
        // The first control point is p0 + (p1 − p0)/6, since the front padding makes p0 its own
        // predecessor.
        float f5 = f * 0.16666667f + fArr[2];
        float f6 = f2 * 0.16666667f + fArr[3];
        // For example, points (0,0), (6,0), (6,6) give two curves: controls (1,0) and (5,−1) to
        // (6,0), then controls (7,1) and (6,5) to (6,6).
        for (int i6 = 2; i6 < length - 4; i6 += 2) {
            float f15 = fArr[i6 + 4] - fArr[i6];
            float f16 = fArr[i6 + 5] - fArr[i6 + 1];
            float f11 = fArr[i6 + 2];
            float f13 = f15 * 0.16666667f;
            float f12 = fArr[i6 + 3];
            float f14 = f16 * 0.16666667f;
            this.path.curveTo(f5, f6, f11 - f13, f12 - f14, f11, f12);
            f5 = fArr[i6 + 2] + f13;
            f6 = fArr[i6 + 3] + f14;
        }
    }

    public final void appendPath(PathBuilder otherPath) {
        if (!this.path.isEmpty()) {
            otherPath.path.isEmpty();
        }
        // The other builder's path is appended as a separate figure, never joined, whatever this
        // path holds.
        this.path.appendShape(otherPath.path, false);
    }

    public final void closeSubpath() {
        // Nothing happens on an empty path; close, closePath and closeFigure all route here.
        if (!this.path.isEmpty()) {
            this.path.closePath();
        }
    }

    public final void startFigure() {
        this.path.startFigure();
    }

    public final void endSegment() {
        // endSegment and startSubpath are plain aliases of startFigure.
        startFigure();
    }

    public final void startSubpath() {
        startFigure();
    }

    public final void close() {
        closeSubpath();
    }

    public final void closePath() {
        closeSubpath();
    }

    public final void closeFigure() {
        closeSubpath();
    }

    public final void drawText(String str, FontInfo fontInfo, int style, float size, IntPoint intPoint, TextOptions textOptions) {
        // Lays the text out with unbounded width and height through drawTextLayout, using a font
        // built from fontInfo, size and style.
        drawTextLayout(str, new SizedFont(fontInfo, size, style, 0), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, textOptions);
    }

    public final void drawTextLayout(String str, SizedFont font, float f, float f2, TextOptions textOptions) {
        SizedFont layoutFont;
        try {
            // Asks the renderer which font can show the text. A different name gets a new
            // SizedFont with the same size and flags, and any failure keeps the given font.
            String resolveFont = TextRenderer.resolveFont(str, font);
            if (!resolveFont.equals(font.fontInfo.name)) {
                layoutFont = new SizedFont(font.getFontSize(), font.flags(), resolveFont);
            } else {
                layoutFont = font;
            }
        } catch (Exception unused) {
            layoutFont = font;
        }
        String normalize = TextNormalizer.normalize(str);
        StaticLayoutBuilder textLayout = new StaticLayoutBuilder(normalize, layoutFont, textOptions, f, f2, null);
        int i2 = this.path.coordCount;
        // Any laid-out line would have to become path outlines, which is not supported: it always
        // throws.
        if (textLayout.nextLine() != null) {
            textLayout.lineBreaker.dispose();
            new PendingMark();
            throw null;
        }
        // With a non-zero alignment, the available extent is the layout's maxWidth, or maxHeight
        // for vertical text, and an invalid value counts as zero.
        if (textLayout.style.align != 0) {
            if (!textLayout.style.isVertical()) {
                f = textLayout.maxWidth;
            } else {
                f = textLayout.maxHeight;
            }
            if (ValueBox.isInvalid(f)) {
                f = 0.0f;
            }
            float f3 = f - textLayout.usedWidth;
            // No exception follows only when that extent is positive and the used width fills it,
            // or when the text is vertical, wrapped and aligned with a value other than 1; every
            // other case throws.
            if (!(f > 0.0f) || !(f3 <= 0.0f)) {
                if (textLayout.style.align == 1 || !textLayout.style.isVertical() || !textLayout.style.isWrapped()) {
                    if (textLayout.style.isVertical()) {
                        throw new IllegalArgumentException("Unsupported API: AffineTransform#getTranslateInstance(double, double)");
                    }
                    throw new IllegalArgumentException("Unsupported API: AffineTransform#getTranslateInstance(double, double)");
                }
            }
        }
    }

    public final FloatPoint[] getPathPoints() {
        // Points come from the cached PathData, so their count includes the extra point each
        // quadratic segment gains.
        return getPathData().points;
    }

    public final FloatPoint[] getPoints() {
        return getPathPoints();
    }

    /** The path's bounds before any transform. */
    public final Graphics2D getBoundingBox() {
        return this.path.getRect();
    }

    public final Bounds getBounds(AffineMatrix m) {
        // Transforms the untransformed rectangle with m through AffineTransformer.Concat and turns
        // the resulting min and max corners into position and size. For example, minX 1, minY 2,
        // maxX 4, maxY 6 give Bounds(1, 2, 3, 4).
        Graphics2D untransformed = this.path.getRect();
        Graphics2D.DoubleBounds transformed = (Graphics2D.DoubleBounds) new AffineTransformer.Concat(untransformed, m.matrix).apply();
        return new Bounds((float) transformed.minX, (float) transformed.minY, (float) (transformed.maxX - transformed.minX), (float) (transformed.maxY - transformed.minY));
    }

    // Builds and caches the point and type arrays; quadratic segments become cubic ones
    public final PathData getPathData() {
        // The cache lives on the inner path and is rebuilt only after something sets it back to
        // null.
        if (path.cache == null) {
            PathData pathData = new PathData();
            // Allows one output point per stored coordinate pair, plus one per quadratic, whose
            // two pairs become three cubic points. For example, a move, a line and a quadratic
            // stored as 4 pairs give 5 points with types 0, 1, 3, 3, 3.
            int i = path.coordCount / 2;
            for (int i2 = 0; i2 < path.typeCount; i2++) {
                if ((path.types[i2] & 7) == 2) {
                    i++;
                }
            }
            pathData.pathTypes = new byte[i];
            pathData.points = new FloatPoint[i];
            int i3 = 0;
            int i4 = 0;
            int i5 = 0;
            for (int i6 = 0; i6 < path.typeCount; i6++) {
                byte b = path.types[i6];
                byte b2 = (byte) (b & 7);
                // Bit 32 of the source type is carried onto the last output type of that segment.
                byte b3 = (b & 32) != 0 ? (byte) 32 : (byte) 0;
                if (b2 != 0) {
                    if (b2 != 1) {
                        if (b2 != 2) {
                            if (b2 != 3) {
                                // Type 4 adds no point: it sets bit 128 on the previous output
                                // type, so it must follow at least one point.
                                if (b2 == 4) {
                                    byte[] bArr = pathData.pathTypes;
                                    bArr[i3 - 1] = (byte) ((((byte) (bArr[i3 - 1] | Byte.MIN_VALUE)) | b3) & 255);
                                }
                            } else {
                                // A cubic reads three coordinate pairs and emits three points of
                                // type 3.
                                byte[] bArr2 = pathData.pathTypes;
                                int i7 = i3 + 1;
                                byte b4 = (byte) 3;
                                bArr2[i3] = b4;
                                FloatPoint[] floatPointArr = pathData.points;
                                int i8 = i4 + 1;
                                float[] fArr = path.coords;
                                int i9 = i5 + 1;
                                int i10 = i9 + 1;
                                floatPointArr[i4] = new FloatPoint((double) fArr[i5], (double) fArr[i9]);
                                int i11 = i7 + 1;
                                pathData.pathTypes[i7] = b4;
                                int i12 = i8 + 1;
                                int i13 = i10 + 1;
                                int i14 = i13 + 1;
                                floatPointArr[i8] = new FloatPoint((double) fArr[i10], (double) fArr[i13]);
                                pathData.pathTypes[i11] = (byte) ((b3 | 3) & 255);
                                int i15 = i14 + 1;
                                floatPointArr[i12] = new FloatPoint((double) fArr[i14], (double) fArr[i15]);
                                i4 = i12 + 1;
                                i3 = i11 + 1;
                                i5 = i15 + 1;
                            }
                        } else {
                            // A quadratic starts at the previous stored pair, so it needs a point
                            // before it. Its two cubic control points are derived with a_2.e from
                            // that start, the control pair and the end pair, and the end pair
                            // becomes the third point.
                            float[] fArr2 = path.coords;
                            float f = fArr2[i5 - 2];
                            float f2 = fArr2[i5 - 1];
                            int i16 = i5 + 1;
                            float f3 = fArr2[i5];
                            float f4 = android.support.v4.media.a_2.e(f3, f, 0.0f, f);
                            int i17 = i16 + 1;
                            float f5 = fArr2[i16];
                            float f6 = android.support.v4.media.a_2.e(f5, f2, 0.0f, f2);
                            int i18 = i17 + 1;
                            float f7 = fArr2[i17];
                            int i19 = i18 + 1;
                            float f8 = fArr2[i18];
                            float f9 = android.support.v4.media.a_2.e(f7, f, 0.0f, f4);
                            float f10 = android.support.v4.media.a_2.e(f8, f2, 0.0f, f6);
                            byte[] bArr3 = pathData.pathTypes;
                            int i20 = i3 + 1;
                            byte b5 = (byte) 3;
                            bArr3[i3] = b5;
                            FloatPoint[] floatPointArr2 = pathData.points;
                            int i21 = i4 + 1;
                            floatPointArr2[i4] = new FloatPoint((double) f4, (double) f6);
                            pathData.pathTypes[i20] = b5;
                            int i22 = i21 + 1;
                            floatPointArr2[i21] = new FloatPoint((double) f9, (double) f10);
                            pathData.pathTypes[i20 + 1] = (byte) ((b3 | 3) & 255);
                            floatPointArr2[i22] = new FloatPoint((double) f7, (double) f8);
                            i5 = i19;
                            i3 = i20 + 1 + 1;
                            i4 = i22 + 1;
                        }
                    } else {
                        pathData.pathTypes[i3] = (byte) ((b3 | 1) & 255);
                        FloatPoint[] floatPointArr3 = pathData.points;
                        int i23 = i4 + 1;
                        float[] fArr3 = path.coords;
                        int i24 = i5 + 1;
                        int i25 = i24 + 1;
                        floatPointArr3[i4] = new FloatPoint((double) fArr3[i5], (double) fArr3[i24]);
                        i3++;
                        i4 = i23;
                        i5 = i25;
                    }
                } else {
                    // A move keeps only the 32 bit as its type, so it becomes 0 or 32.
                    pathData.pathTypes[i3] = (byte) (b3 & 255);
                    FloatPoint[] floatPointArr4 = pathData.points;
                    int i26 = i4 + 1;
                    float[] fArr4 = path.coords;
                    int i27 = i5 + 1;
                    int i28 = i27 + 1;
                    floatPointArr4[i4] = new FloatPoint((double) fArr4[i5], (double) fArr4[i27]);
                    i3++;
                    i4 = i26;
                    i5 = i28;
                }
            }
            path.cache = pathData;
        }
        return path.cache;
    }

    public final int getPointCount() {
        // Counts stored pairs, which is fewer than getPathData's point count when quadratics are
        // present.
        return path.coordCount / 2;
    }

    public final void invalidateCache() {
        // Drops the cached data and sets bit 16 on the last stored type; an empty path only loses
        // its cache.
        path.cache = null;
        if (path.typeCount > 0) {
            byte[] bArr = path.types;
            int i = path.typeCount - 1;
            bArr[i] = (byte) (((byte) (bArr[i] | 16)) & 255);
        }
    }

    @Override
    public final Object clone() {
        // Wraps path.clone() in a new builder, skipping the fill-rule step of the no-argument
        // constructor.
        return new PathBuilder((app.path.PathBuilder) path.clone());
    }

    public final void transform(AffineMatrix affineMatrix) {
        transformPath(affineMatrix);
    }

    public final void transformPath(AffineMatrix affineMatrix) {
        AffineTransform affineTransform = affineMatrix.matrix;
        int i = path.coordCount;
        // The cache is cleared first so getPathData rebuilds from the moved coordinates. The
        // coordinate array is passed as both source and destination, with coordCount/2 points.
        path.cache = null;
        affineTransform.transform(path.coords, 0, path.coords, i / 2);
    }

    /** The untransformed bounds of the path: its left and top edge, its width and height. */
    public final Box getExtent() {
        Bounds b = getBounds(new AffineMatrix());
        return new Box(b.x, b.y, b.width, b.height);
    }

    /** A rectangle by its left and top edge and its size. */
    public static final class Box {
        public final double left;
        public final double top;
        public final double width;
        public final double height;

        public Box(double left, double top, double width, double height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    /** The path's points and point types, moved by the matrix when one is given (this path is left as it is). */
    public final PathData toPathData(AffineMatrix transform) {
        // Without a matrix, the cached PathData object itself is returned, so the caller shares it
        // with this builder.
        if (transform == null) {
            return getPathData();
        }
        PathBuilder moved = (PathBuilder) clone();
        moved.transform(transform);
        return moved.getPathData();
    }
}
