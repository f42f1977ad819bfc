/*
 * Draws a shape described by a ShapeFormulas object onto an AbstractCanvas. scalePoints turns the
 * shape's handle coordinates into floats, resolving any that are formula references through
 * resolveLength. draw maps those points into the target bounds and then calls parsePath again and
 * again. Each call walks the segment words and returns one PathBuilder, together with its fill and
 * stroke modes. A ParseCursor passed between calls holds the position in both the segment words
 * and the point array, and every path is collected before any fill or stroke is drawn.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntPoint;
import app.geometry.EmptyShader;
import app.geometry.StrokeStyle;
import app.util.ListUtil;
import java.util.ArrayList;
import pdf.Paint2;
import util.ArrayUtils;

/**
 * Instances hold one shape's view size, colors and formula data. getWidth, getHeight,
 * resolveLength and scalePoints all read viewWidth, viewHeight and shapeData, so these must be set
 * before draw runs.
 */
public class Renderer {
    public int viewWidth;
    public int viewHeight;
    /**
     * A value of 19 makes draw call normalizePoints on the scaled points before they are mapped to
     * the bounds.
     */
    public int shapeType;
    public app.render.Color2 fillColor;
    public float lineWidth;
    public app.render.Color2 lineColor;
    public ShapeFormulas shapeData;
    /**
     * Passed to shapeData.evaluate as formula input. It stays null when shapeData.formulaIndices
     * is null, and normalizePoints then returns without changing any point.
     */
    public int[] adjustments;

    public Renderer(int shapeType, int viewWidth, int viewHeight,
                    app.render.Color2 fillColor, float lineWidth, app.render.Color2 lineColor, ShapeFormulas shapeData) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.shapeType = shapeType;
        this.fillColor = fillColor;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
        this.shapeData = shapeData;

        int[] formulaIndices = shapeData.formulaIndices;
        if (formulaIndices == null) return;
        // The early return above leaves adjustments null rather than failing when the shape has no
        // formula indices.
        this.adjustments = ArrayUtils.copyOf(formulaIndices);
    }

    /**
     * Builds at most one path per call. It resumes at cursorRef[0].index in data and
     * cursorRef[0].pointIndex in points, and stops after an end-of-path word (kind 8) or at the
     * end of data. The cursor is moved past what was used, so repeated calls eventually return
     * null. The four ref arrays are written as out-parameters: defaults first, then overridden by
     * the end word. draw relies on that null to stop its loop.
     */
    public static PathBuilder parsePath(ParseCursor[] cursorRef, int[] data, FloatPoint[] points, int[] fillModeRef, int[] strokeModeRef, boolean[] useAdjForFillRef, boolean[] useAdjForStrokeRef) {
        PathBuilder result;
        // Defaults hold for a path that reaches the end of data without an end word, except
        // fillMode, which the code after the loop sets again.
        fillModeRef[0] = 3;
        strokeModeRef[0] = 1;
        useAdjForFillRef[0] = false;
        useAdjForStrokeRef[0] = true;
        if (data == null || data.length == 0) {
            // without segment data the points form a single closed polygon, returned only once
            if (points.length == 0 || cursorRef[0].index != 0) return null;
            result = new PathBuilder();
            result.addPolyline(points);
            result.closeSubpath();
            // Moving index to 1 makes the next call with null or empty data return null, so the
            // polygon is produced exactly once.
            cursorRef[0].index = 1;
            cursorRef[0].pointIndex = points.length;
            return result;
        }

        result = new PathBuilder();
        ParseCursor cursor = cursorRef[0];
        int dataIndex = cursor.index;
        // i always points at the next unused point. After a move it points at the move's own
        // point, which the next drawing segment takes in with i++.
        int i = cursor.pointIndex;

        // pendingMove is set by a move and cleared by any drawing segment. closed tracks the
        // current subpath, and anyClosed records whether any subpath was closed. It decides the
        // fill mode when no end word is seen.
        boolean pendingMove = false;
        boolean closed = false;
        boolean anyClosed = false;
        boolean noFill = false;
        boolean noStroke = false;
        // Remembers the index of the subpath's first point, so the end word can tell whether the
        // path returns to where it began.
        int subpathStart = i;
        int pointLimit;

        while (dataIndex < data.length) {
            int rawData = data[dataIndex++];
            // Only the low 16 bits are used. For example, 0x0003 gives kind 0 with count 3, and
            // 0x4002 gives kind 4 with two curves over six points.
            int nextData = rawData & 0xffff;
            // segment kind is kept in the top four bits
            byte c = (byte) (nextData >> 12);
            switch (c) {
                case 0: {
                    // straight lines
                    int count = nextData & 0xfff;
                    try {
                        // At the start of a subpath the point at i is consumed as the start, so
                        // each line runs from points[i - 1] to points[i]. For example, with i = 0
                        // and count 2, the lines are 0→1 and 1→2.
                        if (pendingMove || result.getPointCount() == 0) {
                            i++;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    pointLimit = i + count;
                    try {
                        for (int n = 0; n < count; n++) {
                            result.addLine(points[i - 1], points[i]);
                            i++;
                        }
                    } catch (Exception e) {
                    }
                    // Resetting i from pointLimit keeps later segments aligned with the point
                    // array, even if an out-of-range index cut the loop short.
                    i = pointLimit;
                    pendingMove = false;
                    break;
                }
                case 2: {
                    // move to: starts a new subpath
                    pointLimit = pendingMove ? i + 1 : i;
                    try {
                        result.startSubpath();
                        anyClosed |= closed;
                        subpathStart = i;
                        pendingMove = true;
                        closed = false;
                    } catch (Exception e) {
                    }
                    i = pointLimit;
                    break;
                }
                case 4: {
                    // cubic curves, three points each
                    int count = nextData & 0xfff;
                    try {
                        if (pendingMove || result.getPointCount() == 0) {
                            i++;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    // Each curve takes the current point plus three more, so count curves advance
                    // i by 3 × count.
                    pointLimit = count * 3 + i;
                    try {
                        for (int n = 0; n < count; n++) {
                            result.addCubicPoints(points[i - 1], points[i], points[i + 1], points[i + 2]);
                            i += 3;
                        }
                    } catch (Exception e) {
                    }
                    i = pointLimit;
                    pendingMove = false;
                    break;
                }
                case 6: {
                    // close subpath
                    try {
                        result.closeSubpath();
                    } catch (Exception e) {
                        // If closing fails, the rest of this word is skipped, closed is left
                        // unchanged, and parsing goes on with the next word.
                        continue;
                    }
                    try {
                        if (result.getPointCount() > 0) {
                            anyClosed = true;
                        }
                    } catch (Exception e) {
                    }
                    closed = true;
                    break;
                }
                case 8: {
                    // end of path: report the modes and hand the path back
                    try {
                        int count = result.getPointCount();
                        // A break here leaves the switch, not the loop, so an end word on an empty
                        // path is ignored and parsing continues into the next path's words.
                        if (count == 0) break;
                        FloatPoint[] built = result.getPoints();
                        // The path is closed automatically when its last built point equals the
                        // subpath's first source point and it has more than one point.
                        if (!closed && count > 1 && FloatPoint.equal(built[count - 1], points[subpathStart])) {
                            // the subpath ends where it started
                            try {
                                result.closeSubpath();
                            } catch (Exception e) {
                                closed = true;
                                continue;
                            }
                            closed = true;
                        }
                        anyClosed |= closed;
                        if (noFill) {
                            fillModeRef[0] = 0;
                        } else {
                            // The low four bits select the fill mode, and any value outside 1..6
                            // falls back to 3. An earlier escape-10 word in the same call forces 0
                            // instead.
                            switch (nextData & 0xf) {
                                case 1:
                                    fillModeRef[0] = 2;
                                    break;
                                case 2:
                                    fillModeRef[0] = 4;
                                    break;
                                case 3:
                                    fillModeRef[0] = 0;
                                    break;
                                case 4:
                                    fillModeRef[0] = 3;
                                    useAdjForFillRef[0] = true;
                                    break;
                                case 5:
                                    fillModeRef[0] = 1;
                                    break;
                                case 6:
                                    fillModeRef[0] = 5;
                                    break;
                                default:
                                    fillModeRef[0] = 3;
                                    break;
                            }
                        }
                        // Bit 0x10 or an earlier escape-11 word turns stroking off, and otherwise
                        // bit 0x20 picks mode 2 over mode 1. For example, 0x8021 gives fillMode 2,
                        // strokeMode 2 and useAdjForStroke true, since bit 0x100 is clear.
                        if ((nextData & 0x10) == 0 && !noStroke) {
                            strokeModeRef[0] = (nextData & 0x20) == 0 ? 1 : 2;
                        } else {
                            strokeModeRef[0] = 0;
                        }
                        useAdjForStrokeRef[0] = (nextData & 0x100) == 0;
                        // The cursor is saved only here and after the loop, so the next call
                        // resumes right after this end word.
                        cursorRef[0].pointIndex = i;
                        cursorRef[0].index = dataIndex;
                        return result;
                    } catch (Exception e) {
                    }
                    break;
                }
                case 10:
                case 11: {
                    // escape segments: arcs, fill/stroke switches and quadrant curves
                    int count = nextData & 0xff;
                    byte escape = (byte) ((nextData & 0xf00) >> 8);
                    if (escape == 3 || escape == 4 || escape == 5) {
                        if (count == 0) break;
                        pointLimit = i + count;
                        // A count of exactly 2 is a full ellipse. Any other nonzero count must be
                        // a multiple of four, and otherwise all count points are skipped.
                        if (count != 2) {
                            try {
                                if (count % 4 != 0) {
                                    throw new WorkbookException("Invalid data autoshape segment"
                                            + Integer.toString(rawData), 6);
                                }
                                // When this starts a subpath, the move's point is consumed and a
                                // zero-length line is added, so the subpath begins at that point
                                // before the arc is added.
                                if (pendingMove) {
                                    i++;
                                    pointLimit++;
                                    FloatPoint start = points[i - 1];
                                    result.addLine(start, start);
                                }
                            } catch (Exception e) {
                                i = pointLimit;
                                continue;
                            }
                            try {
                                // each arc uses a bounding box (two points) plus start and end points
                                while (count > 0) {
                                    FloatPoint corner = points[i];
                                    float left = corner.xCoord;
                                    float top = corner.yCoord;
                                    FloatPoint opposite = points[i + 1];
                                    float width = opposite.xCoord - left;
                                    float height = opposite.yCoord - top;
                                    FloatPoint from = points[i + 2];
                                    FloatPoint to = points[i + 3];
                                    float centerX = width / 2.0F + left;
                                    float centerY = height / 2.0F + top;
                                    // The angle is converted from radians to degrees and wrapped
                                    // into 0..360. For example, with box (0,0)-(100,100), the
                                    // center is (50,50), so start (100,50) gives 0 and end
                                    // (50,100) gives 90.
                                    float angle1 = (float) (Math.atan2(from.yCoord - centerY, from.xCoord - centerX)
                                            * 57.29577951308232);
                                    if (angle1 < 0.0f) {
                                        angle1 += 360.0f;
                                    }
                                    float angle2 = (float) (Math.atan2(to.yCoord - centerY, to.xCoord - centerX)
                                            * 57.29577951308232);
                                    if (angle2 < 0.0f) {
                                        angle2 += 360.0f;
                                    }
                                    // Sub-kind 5 keeps the positive sweep from start to end, and
                                    // the others subtract 360 to go the other way around. For
                                    // start 0 and end 90, that gives 90 for sub-kind 5 and −270
                                    // for the others.
                                    float sweep = angle2 - angle1;
                                    if (sweep < 0.0f) {
                                        sweep += 360.0f;
                                    }
                                    if (escape != 5) {
                                        sweep -= 360.0f;
                                    }
                                    result.addArc(left, top, width, height, angle1, sweep);
                                    i += 4;
                                    count -= 4;
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            if (pendingMove) {
                                i++;
                                pointLimit++;
                                try {
                                    FloatPoint start = points[i - 1];
                                    result.addLine(start, start);
                                } catch (Exception e) {
                                    i = pointLimit;
                                    continue;
                                }
                            }
                            try {
                                // two points only: a full ellipse in that box
                                FloatPoint corner = points[i];
                                FloatPoint opposite = points[i + 1];
                                result.addArc(corner.xCoord, corner.yCoord, opposite.xCoord - corner.xCoord, opposite.yCoord - corner.yCoord, 0.0F, 360.0F);
                                // A full ellipse marks the subpath closed, so it counts toward
                                // auto-close and anyClosed.
                                closed = true;
                            } catch (Exception e) {
                            }
                        }
                        i = pointLimit;
                        pendingMove = false;
                    } else if (escape == 10) {
                        // These two flags are local to this call, so they affect only the path
                        // being built and are applied when its end word arrives.
                        noFill = true;
                    } else if (escape == 11) {
                        noStroke = true;
                    } else if (count != 0) {
                        try {
                            if (pendingMove || result.getPointCount() == 0) {
                                i++;
                            }
                        } catch (Exception e) {
                            continue;
                        }
                        pointLimit = i + count;
                        try {
                            // The sign pattern of the first step is the reference. A step with the
                            // same pattern bends vertically first, and a step with a different
                            // pattern bends horizontally first. Sub-kind 7 swaps the two choices.
                            boolean sameSign = Math.signum(points[i].xCoord - points[i - 1].xCoord)
                                    == Math.signum(points[i].yCoord - points[i - 1].yCoord);
                            for (int n = 0; n < count; n++) {
                                FloatPoint from = points[i - 1];
                                FloatPoint to = points[i];
                                float dx = to.xCoord - from.xCoord;
                                float dy = to.yCoord - from.yCoord;
                                boolean horizontalFirst = sameSign != (Math.signum(dx) == Math.signum(dy));
                                if (escape == 7) {
                                    horizontalFirst = !horizontalFirst;
                                }
                                // Horizontal-first places the control points at the midpoint on
                                // the start's row and at the midpoint on the end's column. From
                                // (0,0) to (10,10), the control points are (5,0) and (10,5).
                                if (horizontalFirst) {
                                    result.addCubic(from.xCoord, from.yCoord, dx / 2.0F + from.xCoord, from.yCoord, to.xCoord,
                                            to.yCoord - dy / 2.0F, to.xCoord, to.yCoord);
                                } else {
                                    result.addCubic(from.xCoord, from.yCoord, from.xCoord, dy / 2.0F + from.yCoord, to.xCoord - dx / 2.0F,
                                            to.yCoord, to.xCoord, to.yCoord);
                                }
                                i++;
                            }
                        } catch (Exception e) {
                        }
                        i = pointLimit;
                        pendingMove = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        if (result.getPointCount() > 0) {
            // A path that ends without an end word is filled with mode 3 only if some subpath was
            // closed, and otherwise gets mode 0. The cursor is moved to the end of both arrays so
            // the next call returns null.
            fillModeRef[0] = anyClosed ? 3 : 0;
            cursorRef[0].pointIndex = points.length;
            cursorRef[0].index = data.length;
            return result;
        }

        return null;
    }

    /**
     * Evaluates a formula reference and then rescales the result by the aspect ratio of
     * contextSize to basisSize. The option flags returned by evaluate choose how. Flag bits 1 and
     * 2 apply when the context is larger, and bits 4 and 8 apply otherwise.
     */
    public final float resolveLength(short lengthVal, float contextSize, float basisSize) {
        float fV;
        byte[] formulaOptions = new byte[] { 0 };
        fV = shapeData.evaluate(lengthVal, adjustments, formulaOptions);
        byte flags = formulaOptions[0];
        // In this branch s is below 1. For example, with context 200, basis 100, flag 1 alone and
        // a formula value of 1000, s is 0.5 and the result is 500.
        if (contextSize > basisSize) {
            float s = basisSize / contextSize;
            byte flags2 = (byte) (((int)(flags))&0xff);
            int i = flags2 & 2;
            boolean value = (flags & 1) != 0;
            if (!value) {
                // Without bit 1, bit 2 scales the distance from the right edge given by getWidth()
                // instead of the value itself. Without either bit, the value is returned unscaled.
                fV = i != 0 ? (getWidth() - (getWidth() - fV) * s) : fV;
            } else if (i != 0) {
                fV = (10800.0f + (fV - 10800.0f) * s);
            } else {
                fV *= s;
            }
        } else {
            // In this branch s is at most 1, and it equals 1 when the two sizes match, which
            // leaves the value unchanged.
            float s = contextSize / basisSize;
            byte flags2 = (byte) (((int)(flags))&0xff);
            int i = flags2 & 8;
            boolean value = (flags & 4) != 0;

            if (!value) {
                fV = i != 0 ? (getHeight() - (getHeight() - fV) * s) : fV;
            } else if (i != 0) {
                fV = 10800.0f + (fV - 10800.0f) * s;
            } else  {
                fV *= s;
            }
        }
        return fV;
    }

    public final void draw(AbstractCanvas cache, app.render.Widget widget, Bounds bounds) {
        // save is paired with restore in the finally block, so the canvas state is restored even
        // when parsing or drawing throws.
        cache.save();

        Fill baseFill = new EmptyShader(fillColor);
        new AffineMatrix();
        // The pen built from fillColor and lineWidth, with join and cap set to 0, is used only for
        // paths whose strokeMode is 2.
        Paint2 strokeP = new Paint2(this.fillColor, lineWidth);
        StrokeStyle strokeStyle = strokeP.style;
        strokeStyle.join = 0;
        strokeStyle.cap = 0;

        // plain, darkened and lightened variants of the line color
        new EmptyShader(lineColor);
        new EmptyShader(Color2.fromArgb(lineColor.getAlpha() & 0xff, (int) ((lineColor.getRed() & 0xff) * 0.8 + 0.5),
                (int) ((lineColor.getGreen() & 0xff) * 0.8 + 0.5),
                (int) (((byte) (lineColor.argb & 0xff) & 0xff) * 0.8 + 0.5)));
        new EmptyShader(Color2.fromArgb(lineColor.getAlpha() & 0xff, 255 - (int) ((255 - (lineColor.getRed() & 0xff)) * 0.8 + 0.5),
                255 - (int) ((255 - (lineColor.getGreen() & 0xff)) * 0.8 + 0.5),
                255 - (int) ((255 - ((byte) (lineColor.argb & 0xff) & 0xff)) * 0.8 + 0.5)));
        new EmptyShader(Color2.fromArgb(lineColor.getAlpha() & 0xff, (int) ((lineColor.getRed() & 0xff) * 0.6 + 0.5),
                (int) ((lineColor.getGreen() & 0xff) * 0.6 + 0.5),
                (int) (((byte) (lineColor.argb & 0xff) & 0xff) * 0.6 + 0.5)));
        new EmptyShader(Color2.fromArgb(lineColor.getAlpha() & 0xff, 255 - (int) ((255 - (lineColor.getRed() & 0xff)) * 0.6 + 0.5),
                255 - (int) ((255 - (lineColor.getGreen() & 0xff)) * 0.6 + 0.5),
                255 - (int) ((255 - ((byte) (lineColor.argb & 0xff) & 0xff)) * 0.6 + 0.5)));

        // prepare matrix to convert path to target bounds
        try {
            // The segment words come from shapeData.adjustments, and the points come from
            // scalePoints. parsePath needs both to index the same point array.
            int[] data = shapeData.adjustments;

            int iWidth = getWidth();
            int iHeight = getHeight();
            AffineMatrix matrix = new AffineMatrix();
            // The scales map the shape's own width and height onto the bounds. For example, a
            // getWidth() of 1000 and a bounds width of 200 give xScale 0.2.
            float xScale = bounds.width / (float)iWidth;
            float yScale = bounds.height / (float)iHeight;
            matrix.preTranslate(bounds.x, bounds.y, 0);
            matrix.preScale(xScale, yScale, 0);

            FloatPoint[] scaledPoints = scalePoints();
            // Normalizing happens before mapping, so it works in shape coordinates rather than
            // canvas coordinates.
            if (shapeType == 19) {
                normalizePoints(scaledPoints);
            }

            matrix.mapPoints(scaledPoints);

            ArrayList<PathEntry> pathEntries = new ArrayList<>();
            PathBuilder p = null;
            int fillMode = 0;
            int strokeMode = 0;

            ParseCursor cursor = new ParseCursor();

            // Each pass builds one path and its modes, and the loop ends when parsePath returns
            // null. The cursor is read back from cursorRef, so the next call resumes where the
            // last one stopped.
            while (true) {
                ParseCursor[] cursorRef = new ParseCursor[] { cursor };
                int[] fillModeRef = new int[1];
                int[] strokeModeRef = new int[1];
                boolean[] useAdjCoordsRef = new boolean[1];
                boolean[] reset = new boolean[1];

                p = parsePath(cursorRef, data, scaledPoints, fillModeRef, strokeModeRef, useAdjCoordsRef, reset);
                cursor = cursorRef[0];
                fillMode = fillModeRef[0];
                strokeMode= strokeModeRef[0];
                if (p == null) break;

                // An entry gets a fill only when fillMode is nonzero, and a pen only when
                // strokeMode is nonzero. strokeMode 2 uses strokeP, and any other nonzero mode
                // uses a pen made from widget.stroke.
                Fill fill = (lineColor.empty || fillMode == 0) ? null : DrawUtil.createFill(widget.mask, p);
                Paint2 paint = (fillColor.empty || strokeMode == 0) ? null : (strokeMode == 2 ? strokeP : Clipper.createPen(widget.stroke));
                PathEntry entry = new PathEntry(p, fill, paint);
                ListUtil.addAndGetIndex(entry, pathEntries);
            }

            // All fills are drawn in one pass and all strokes in a second, so every outline lies
            // above every fill. Because drawing starts only after parsing, an exception while
            // parsing draws nothing.
            for (PathEntry entry : pathEntries) {
                Fill fill = entry.fill;

                if (fill != null) cache.drawPath(null, fill, entry.path);
            }
            for (PathEntry entry : pathEntries) {
                Paint2 paint = entry.paint;
                if (paint != null) cache.strokePath(paint, entry.path);
            }

        }  catch (Exception ignored) {
        } finally {
            cache.restore();
        }
    }

    /**
     * Used for shape type 19. It finds the extents of an arc between two angles, then stretches
     * every point so that box spans from 0 to the width and height held in point 1. Points 0 to 3
     * must exist.
     */
    public final void normalizePoints(FloatPoint[] scaledPoints) {
        float leftMax = -0f, topMax = 0f, bottomMax = 0f, rightMax = 0f;
        if (adjustments == null) {
            return;
        }
        // adjust values hold angles in 1/65536 degree
        float angle1 = (adjustments != null ? new IntMatrixAdapter(3, this) : null).cellCount(0) / 65536 % 360;
        float angle2 = (adjustments != null ? new IntMatrixAdapter(3, this) : null).cellCount(1) / 65536 % 360;

        if (angle1 < 0.0f) {
            angle1 += 360.0f;
        }

        if (angle2 < 0.0f) {
            angle2 += 360.0f;
        }

        // When the arc does not wrap past 0, an edge comes from points 0 or 1 only if the arc
        // crosses that edge's angle, and otherwise from the nearer of the end points 2 and 3. For
        // example, angles 0 to 180 cross 90, so bottomMax is taken from point 1.
        if (angle1 < angle2) {
            topMax = (angle1 < 270.0f && angle2 > 270.0f) ? scaledPoints[0].yCoord : Math.min(scaledPoints[2].yCoord, scaledPoints[3].yCoord);
            leftMax = (angle1 < 180.0f && angle2 > 180.0f) ? scaledPoints[0].xCoord : Math.min(scaledPoints[2].xCoord, scaledPoints[3].xCoord);
            bottomMax = (angle1 < 90.0f && angle2 > 90.0f) ? scaledPoints[1].yCoord : Math.max(scaledPoints[2].yCoord, scaledPoints[3].yCoord);
            rightMax = Math.max(scaledPoints[2].xCoord, scaledPoints[3].xCoord);
        }  else {
            // When angle1 is at least angle2, the arc wraps through 0, so it crosses an angle if
            // either end lies on the far side of it.
            topMax = ((angle1 < 270.0f) || (angle2 > 270.0f)) ? scaledPoints[0].yCoord : Math.min(scaledPoints[2].yCoord, scaledPoints[3].yCoord);
            leftMax = ((angle1 < 180.0f) || (angle2 > 180.0f)) ? scaledPoints[0].xCoord : Math.min(scaledPoints[2].xCoord, scaledPoints[3].xCoord);
            bottomMax = ((angle1 < 90.0f) || (angle2 > 90.0f)) ? scaledPoints[1].yCoord : Math.max(scaledPoints[2].yCoord, scaledPoints[3].yCoord);
            rightMax = scaledPoints[1].xCoord;
        }

        // Whatever the angles, the box always includes the value 10800 on both axes.
        topMax = Math.min(topMax, 10800.0f);
        leftMax = Math.min(leftMax, 10800.0f);
        bottomMax = Math.max(bottomMax, 10800.0f);
        rightMax = Math.max(rightMax, 10800.0f);

        rightMax -= leftMax;
        bottomMax -= topMax;

        // Width and height are read before the loop, which changes point 1 itself.
        float width = scaledPoints[1].xCoord;
        float height = scaledPoints[1].yCoord;

        // A range below 1 on either axis leaves the points unchanged, which avoids dividing by
        // zero or by a tiny number.
        if ((bottomMax < 1.0f) || (rightMax < 1.0f)) {
            return;
        }

        for (int i = 0; i < scaledPoints.length; i++) {
            FloatPoint point = scaledPoints[i];
            point.xCoord = (point.xCoord - leftMax) / rightMax * width;
            point.yCoord = (point.yCoord - topMax) / bottomMax * height;
        }
    }

    /**
     * Returns shapeData.width, unless its top two bits are 10. In that case the low 16 bits are a
     * formula reference resolved with resolveLength. For example, 0x80000005 resolves reference 5,
     * while 0xC0000005 is returned as is because it is not below 0xC0000000 as a signed int.
     */
    public final int getWidth() {
        int width = shapeData.width;
        if ((width & 0x80000000) != 0 && width < 0xc0000000) {
            width = (int) resolveLength((short)(width & 0xffff), viewWidth, viewHeight);
        }
        return width;
    }
    /**
     * Decodes height the same way as getWidth, and also passes viewWidth as the context size and
     * viewHeight as the basis.
     */
    public final int getHeight() {
        int height = shapeData.height;
        if ((height & 0x80000000) != 0 && height < 0xc0000000) height = (int) resolveLength((short)(height & 0xffff), viewWidth, viewHeight);
        return height;
    }

    /**
     * Converts each handle to floats. Each coordinate is either taken literally or, when its top
     * two bits are 10, treated as a formula reference resolved against the view size. A new array
     * is returned, which draw and normalizePoints then change in place.
     */
    public final FloatPoint[] scalePoints() {
        IntPoint[] points = shapeData.handles;

        FloatPoint[] scaledPoints = new FloatPoint[points.length];
        float width = viewWidth;
        float height = viewHeight;
        for (int i = 0; i < points.length; i++) {
            IntPoint point = points[i];
            int xRaw = point.x;
            float xL = xRaw;
            if ((xRaw & 0x80000000) != 0 && xRaw < 0xc0000000) xL = resolveLength((short)(xRaw & 0xffff), width, height);
            int yRaw = point.y;
            float yL = yRaw;
            if ((yRaw & 0x80000000) != 0 && yRaw < 0xc0000000) yL = resolveLength((short)(yRaw & 0xffff), width, height);
            scaledPoints[i] = new FloatPoint(xL, yL);
        }
        return scaledPoints;
    }
}
