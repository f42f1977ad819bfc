package app.chart;


import app.draw.ChartDrawUtils;
import app.draw.ImageMetrics;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ChartSeries;
import app.render.Color2;
import app.render.AxisLabel;
import app.render.ArrayUtils;
import app.render.DiagramNode;
import app.render.ListAccess;
import app.render.Renderer;
import app.render.SectionState;
import app.render.SerializerHelper;
import app.render.ValueIndexer;

import app.paint.BorderPainter;

import pdf.Paint2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.ads.di.ChartComponent;
import app.ads.di.ChangeTracker;
import app.ads.di.ChartStateHolder;
import app.ads.di.StateTracker;

import app.common.NamedConstant;

import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.Bounds;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.geometry.TextStyle;
import app.brush.PathBuilder;
import app.callback.Measurable;
import app.callback.Callback;
import app.listener.ChangeListener;

public final class ChartUtils implements ChartElement,
        ValueIndexer,
        ChartComponent,
        ChangeListener,
        ChartStateHolder,
        Measurable,
        Callback {

    public final static int[] orientationAttrs = new int[]{
            android.R.attr.orientation
    };
    public final static StateTracker emptyDimensions = new StateTracker();
    public static int counter;

    public final static ChangeTracker changeTracker = new ChangeTracker();
    public static final NamedConstant undefinedState = new NamedConstant(13, "UNDEFINED");
    public static final NamedConstant reusableClaimedState = new NamedConstant(13, "REUSABLE_CLAIMED");
    public static final ChartUtils INSTANCE3 = new ChartUtils();

    /**
     * Draws a box-like cell from eight corner points: two quads filled at a two-thirds shade, then
     * one side face at half shade. Each Fill is released in a finally block right after its single
     * drawPath. The Paint2 built from cell.layout is disposed on every exit, including the early
     * return.
     */
    public static void drawBorders(AbstractCanvas canvas, DiagramNode node, CellModel cell, FloatPoint[] corners) {
        SectionState borderPaint = cell.paint;
        Paint2 renderBorderPaint = ChartDrawUtils.createPaint(cell.layout);

        try {

            // Compares the summed y of corners 0..3 with corners 4..7. Whichever quad the sum
            // marks as not topAbove is filled and outlined first, and the other is drawn over it.
            // The array must hold at least eight points.
            boolean topAbove = corners[0].yCoord + corners[1].yCoord
                    + corners[2].yCoord + corners[3].yCoord
                    > corners[4].yCoord + corners[5].yCoord
                    + corners[6].yCoord + corners[7].yCoord;

            PathBuilder borderPath;
            Fill fill;
            // With lineWidth > 0, topAbove draws quad 0..3 first. With lineWidth <= 0 the test is
            // inverted, so quad 4..7 is drawn first. In each branch the second quad is stroked
            // once, after its fill, at 146 or 205.
            if (node.lineWidth > 0) {
                if (topAbove) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]}
                    );

                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F);

                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);

                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]}
                    );

                    fill = BorderPainter.shadedFill(
                            borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]}
                    );
                    fill = BorderPainter.shadedFill(
                            borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                }
                canvas.strokePath(renderBorderPaint, borderPath);
            } else {
                if (!topAbove) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                }
                canvas.strokePath(renderBorderPaint, borderPath);
            }
            // Draws the side face spanning corners 1, 2, 6 and 5 at half shade. Any rotation
            // (taken mod 360) above 90 falls into one of the three branches, and 0 to 90 takes the
            // else branch, so every branch draws the same polygon. The only exit without a side
            // face is the early return at 238, which can be reached only for a negative rotation,
            // because Java's % keeps the sign of the dividend.
            if (node.rotation % 360 > 90 && node.rotation % 360 != 360) {
                if (node.rotation % 360 > 90 && node.rotation % 360 <= 180) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[1], corners[2], corners[6], corners[5]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            1F / 2F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else if (node.rotation % 360 > 180 && node.rotation % 360 <= 270) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[1], corners[2], corners[6], corners[5]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            1F / 2F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else {
                    if (node.rotation % 360 <= 270 || node.rotation % 360 >= 360) {
                        // This return is inside the outer try, so the finally block still disposes
                        // renderBorderPaint. The stroke at 269 is skipped, so the side face is
                        // never outlined on this path.
                        return;
                    }
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[1], corners[2], corners[6], corners[5]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            ImageMetrics.pathBounds(borderPath),
                            1F / 2F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                }
            } else {
                borderPath = new PathBuilder();
                borderPath.addPolygon(new FloatPoint[]{
                        corners[1], corners[2], corners[6], corners[5]
                });
                fill = BorderPainter.shadedFill(borderPaint,
                        ImageMetrics.pathBounds(borderPath),
                        1F / 2F
                );
                try {
                    canvas.drawPath(null, fill, borderPath);
                } finally {
                    fill.release();
                }
            }
            canvas.strokePath(renderBorderPaint, borderPath);
        } finally {
            renderBorderPaint.dispose();
        }
    }

    /**
     * Pass one registers points with each cell. Group g of cellGroups is paired with pointGroups[g
     * + 1]; its top segments go to cell.listeners and its base segments, from pointGroups[0], go
     * to cell.precedents. pointGroups therefore needs at least cellGroups.length + 1 entries, and
     * each base segment must be at least as long as its top segment.
     */
    public static void drawConnections(AbstractCanvas canvas, DiagramNode node,
                                       ArrayList charts,
                                       ArrayList pointGroups,
                                       ArrayList[] cellGroups) {
        for (int group = 0; group < cellGroups.length; group++) {
            ArrayList currentCells = cellGroups[group];
            List vertices = (List) pointGroups.get(group + 1);
            List basePoints = (List) pointGroups.get(0);
            for (int cellIndex = 0; cellIndex < currentCells.size(); cellIndex++) {
                CellModel cell = (CellModel) currentCells.get(cellIndex);
                FloatPoint[] topSegment = (FloatPoint[]) vertices.get(cellIndex);
                FloatPoint[] bottomSegment = (FloatPoint[]) basePoints.get(cellIndex);
                for (int i = 0; i < topSegment.length; i++) {
                    AxisLayout.addAndGetIndex(topSegment[i], cell.listeners);
                    AxisLayout.addAndGetIndex(bottomSegment[i], cell.precedents);
                }
            }
        }
        // Needs a base group plus at least one stacked group. This check runs after the
        // registration loop, which has already indexed pointGroups.get(group + 1).
        if (pointGroups.size() < 2) {
            return;
        }
        List basePoints = (List) pointGroups.get(0);
        // The paints for the connecting faces come from the last chart item, not from one item per
        // group.
        ChartItem item = (ChartItem) ListAccess.getFromEnd(charts, 1);
        SectionState paint = item.trendLines;
        // This condition is always true here, because 293 has already returned when size < 2.
        if (pointGroups.size() >= 2) {
            List secondPoints = (List) pointGroups.get(1);
            List lastPoints = (List) ListAccess.getFromEnd(pointGroups, 1);
            FloatPoint[] boundEdge = null;
            for (int j = 1; j < basePoints.size(); j++) {
                // A new Paint2 is made and disposed on every j. The continue at 315 still passes
                // through the finally block, so the paint is not leaked.
                if (node.lineWidth >= 0) {
                    int k = pointGroups.size() - 1;
                    Paint2 renderPaint = ChartDrawUtils.createPaint(item.barFormat);
                    try {
                        // computeBounds receives boundEdge through a one-element array and may
                        // replace it. The value read back is carried to the next j, so iterations
                        // are not independent.
                        FloatPoint[][] edgeHolder = {boundEdge};
                        boolean found = computeBounds(lastPoints, basePoints, j, edgeHolder);
                        boundEdge = edgeHolder[0];
                        // When rightPort is disabled, only pairs accepted by checkOrdering are
                        // drawn, as a quad joining rows j-1 and j of the last group. When it is
                        // enabled, the branch depends on found instead.
                        if (!node.rightPort.enabled) {
                            if (checkOrdering(j, lastPoints, basePoints)) {
                                List recent = (List) pointGroups.get(k);
                                // Skips any j the last group has no row for, since basePoints may
                                // be longer than that group.
                                if (recent.size() <= j) {
                                    continue;
                                }
                                FloatPoint[] quad = new FloatPoint[4];
                                ArrayUtils.prepare(quad);
                                FloatPoint[] topBanner = (FloatPoint[]) recent.get(j - 1);
                                quad[0] = topBanner[0];
                                quad[1] = topBanner[1];
                                FloatPoint[] currentFrame = (FloatPoint[]) recent.get(j);
                                // Points 2 and 3 are taken in reverse order (1, then 0), so the
                                // four corners run around the quad instead of crossing it.
                                quad[2] = currentFrame[1];
                                quad[3] = currentFrame[0];

                                PathBuilder path = new PathBuilder();
                                path.addPolygon(quad);
                                Fill fill4 = BorderPainter.shadedFill(paint,
                                        ImageMetrics.pathBounds(path),
                                        2F / 3F);
                                try {
                                    canvas.drawPath(null, fill4, path);
                                } finally {
                                    fill4.release();
                                }
                                canvas.strokePath(renderPaint, path);
                            }
                        } else if (found) {
                            List recent = (List) pointGroups.get(k);
                            FloatPoint[] quad = new FloatPoint[4];
                            ArrayUtils.prepare(quad);
                            int prev = j - 1;
                            FloatPoint[] previousRow = (FloatPoint[]) recent.get(prev);
                            // boundEdge is dereferenced here, so found must mean computeBounds has
                            // set a non-null edge.
                            float edgeY = boundEdge[0].yCoord;
                            FloatPoint previousStart = previousRow[0];
                            PathBuilder path;
                            Fill fill;
                            // Picks the lower edge for the face under boundEdge. If the bound edge
                            // is at or below the previous row's start (y at least as large), the
                            // base row is used; otherwise the last group's own row is. The same
                            // test is repeated for row j at 382.
                            if (edgeY >= previousStart.yCoord) {
                                FloatPoint[] baseRow = (FloatPoint[]) basePoints.get(prev);
                                quad[0] = baseRow[0];
                                quad[1] = baseRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                path = new PathBuilder();
                                path.addPolygon(quad);
                                fill = BorderPainter.shadedFill(paint, ImageMetrics.pathBounds(path), 2F / 3F);
                                try {
                                    canvas.drawPath(null, fill, path);
                                } finally {
                                    fill.release();
                                }
                            } else {
                                quad[0] = previousStart;
                                quad[1] = previousRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                path = new PathBuilder();
                                path.addPolygon(quad);
                                fill = BorderPainter.shadedFill(paint, ImageMetrics.pathBounds(path), 2F / 3F);
                                try {
                                    canvas.drawPath(null, fill, path);
                                } finally {
                                    fill.release();
                                }
                            }
                            canvas.strokePath(renderPaint, path);
                            FloatPoint[] currentRow = (FloatPoint[]) recent.get(j);
                            float currentEdgeY = boundEdge[0].yCoord;
                            FloatPoint currentStart = currentRow[0];
                            PathBuilder nextPath;
                            Fill nextFill;
                            if (currentEdgeY >= currentStart.yCoord) {
                                FloatPoint[] baseRow = (FloatPoint[]) basePoints.get(j);
                                quad[0] = baseRow[0];
                                quad[1] = baseRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                nextPath = new PathBuilder();
                                nextPath.addPolygon(quad);
                                nextFill = BorderPainter.shadedFill(paint, ImageMetrics.pathBounds(nextPath), 2F / 3F);
                                try {
                                    canvas.drawPath(null, nextFill, nextPath);
                                } finally {
                                    nextFill.release();
                                }
                            } else {
                                quad[0] = currentStart;
                                quad[1] = currentRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                nextPath = new PathBuilder();
                                nextPath.addPolygon(quad);
                                nextFill = BorderPainter.shadedFill(paint, ImageMetrics.pathBounds(nextPath), 2F / 3F);
                                try {
                                    canvas.drawPath(null, nextFill, nextPath);
                                } finally {
                                    nextFill.release();
                                }
                            }
                            canvas.strokePath(renderPaint, nextPath);
                        }
                    } finally {
                        renderPaint.dispose();
                    }
                }
            }
            // Draws one end cap per stacked group, joining group j-1 to group j. Rotation mod 360
            // at or below 180 uses the last row of each group; any other rotation uses the first
            // row. Colours come from charts[j-1], so charts needs at least pointGroups.size() - 1
            // items.
            for (int j = 1; j < pointGroups.size(); j++) {
                int k = j - 1;
                ChartItem edgeItem = (ChartItem) charts.get(k);
                SectionState edgePaint = edgeItem.trendLines;
                Paint2 renderPaint = ChartDrawUtils.createPaint(edgeItem.barFormat);
                try {
                    List previous = (List) pointGroups.get(k);
                    List recentFrame = (List) pointGroups.get(j);
                    FloatPoint[] beforeEdge;
                    Object afterEdge;
                    if (node.rotation % 360 <= 180) {
                        beforeEdge = (FloatPoint[]) previous.get(previous.size() - 1);
                        afterEdge = recentFrame.get(recentFrame.size() - 1);
                    } else {
                        beforeEdge = (FloatPoint[]) previous.get(0);
                        afterEdge = recentFrame.get(0);
                    }
                    FloatPoint[] afterPoints = (FloatPoint[]) afterEdge;

                    PathBuilder edgePath = new PathBuilder();
                    edgePath.addPolygon(new FloatPoint[]{
                            beforeEdge[0],
                            beforeEdge[1], afterPoints[1],
                            afterPoints[0]
                    });

                    Fill bannerPaint = BorderPainter.shadedFill(edgePaint, ImageMetrics.pathBounds(edgePath), 1F / 2F);
                    try {
                        canvas.drawPath(null, bannerPaint, edgePath);
                    } finally {
                        bannerPaint.release();
                    }
                    canvas.strokePath(renderPaint, edgePath);
                } finally {
                    renderPaint.dispose();
                }

            }
            // Builds one outline polygon per adjacent pair of groups. The previous group's points
            // fill the front half in order, and the next group's points fill the back half
            // reversed. For example, with 3 rows, count is 6, and row p sets index p and index 5 -
            // p.
            for (int m2 = 1; m2 < pointGroups.size(); m2++) {
                int prev = m2 - 1;
                ChartItem item2 = (ChartItem) charts.get(prev);
                SectionState trendPaint = item2.trendLines;
                Paint2 barPaint = ChartDrawUtils.createPaint(item2.barFormat);
                try {
                    List prevGroup = (List) pointGroups.get(prev);
                    List nextGroup = (List) pointGroups.get(m2);
                    // The array is sized from nextGroup. Rows that prevGroup lacks keep whatever
                    // ArrayUtils.prepare put there.
                    int count = nextGroup.size() * 2;
                    FloatPoint[] bannerCoords = new FloatPoint[count];
                    ArrayUtils.prepare(bannerCoords);
                    for (int p = 0; p < prevGroup.size(); p++) {
                        if (nextGroup.size() <= p) continue;
                        FloatPoint[] topRow = (FloatPoint[]) prevGroup.get(p);
                        FloatPoint[] bottomRow = (FloatPoint[]) nextGroup.get(p);
                        int rotation = node.rotation;
                        // This reduces to rotation mod 360 in (90, 270]. Inside that range point 1
                        // of each row is used; otherwise point 0.
                        if (rotation % 360 > 90 && rotation % 360 != 360 && (rotation % 360 <= 270 || rotation % 360 >= 360)) {
                            bannerCoords[p] = topRow[1];
                            bannerCoords[count - p - 1] = bottomRow[1];
                        } else {
                            bannerCoords[p] = topRow[0];
                            bannerCoords[count - p - 1] = bottomRow[0];
                        }
                    }
                    PathBuilder blendPath = new PathBuilder();
                    blendPath.addPolygon(bannerCoords);
                    Fill blendPaint = BorderPainter.plainFill(trendPaint, ImageMetrics.pathBounds(blendPath), false);
                    try {
                        canvas.drawPath(null, blendPaint, blendPath);
                    } finally {
                        blendPaint.release();
                    }
                    canvas.strokePath(barPaint, blendPath);
                } finally {
                    barPaint.dispose();
                }
            }
        }
    }

    /**
     * Switches on the absolute angle. Exactly 0 draws straight into the rect, and exactly 90 swaps
     * width and height about the rect centre. Every other angle measures the text against a width
     * of sqrt(h² + w²), which is the rect diagonal if sqrtOfPowerSum returns that. For a 30×40
     * rect this gives 50.
     */
    public static void drawRotatedLabel(AbstractCanvas canvas, AxisLabel label, IntRect bounds, String text, int angle, TextStyle tint, Color2 color, int align, int justify) {
        canvas.save();
        if (label.chart.owner.options.toggle.isSet() && label.chart.toggle.isSet()) {
            // This reads the canvas level but nothing uses the value.
            int n = canvas.state.level;
        }
        TextOptions mode = new TextOptions();
        mode.align = ChartDrawUtils.toAlignment(align);
        mode.justify = ChartDrawUtils.toAlignment(justify);
        switch (Math.abs(angle)) {
            default: {
                double d2 = SerializerHelper.sqrtOfPowerSum(bounds.height, 2.0,
                        Math.pow(bounds.width, 2.0));
                mode.flags = 4096;
                Size textBounds = canvas.measureText(text, tint, (int) d2, mode);
                canvas.plotPoint((float) bounds.left + (float) (bounds.width / 2),
                        (float) bounds.top + (float) (bounds.height / 2), 0);
                // rotate receives -angle, so a negative input angle turns the other way, even
                // though the switch matched on its absolute value.
                canvas.rotate(0, -angle);
                float width = textBounds.width;
                float height = textBounds.height;
                // Text is centred on the translated origin by offsetting half its measured size. A
                // zero extent becomes infinity, so measured empty text is not clipped to nothing.
                canvas.drawTextInternal(text, tint, new EmptyShader(color), -width / 2.0F, -height / 2.0F,
                        width == 0.0F ? Float.POSITIVE_INFINITY : width,
                        height == 0.0F ? Float.POSITIVE_INFINITY : height, mode);
                break;
            }
            case 90: {
                canvas.plotPoint((float) bounds.left + (float) (bounds.width / 2),
                        (float) bounds.top + (float) (bounds.height / 2), 0);
                canvas.rotate(0, -angle);
                // After the 90-degree turn, the rect's height becomes the horizontal extent and
                // its width the vertical extent, so the offsets and limits are swapped.
                int n = -bounds.height / 2;
                int n2 = -bounds.width / 2;
                canvas.drawTextInternal(text, tint, new EmptyShader(color), n, n2, bounds.height == 0 ? Float.POSITIVE_INFINITY : (float) bounds.height, bounds.width == 0 ? Float.POSITIVE_INFINITY : (float) bounds.width, mode);
                break;
            }
            case 0: {
                canvas.drawTextInRect(text, tint, new EmptyShader(color), bounds, mode);
                break;
            }
        }
        canvas.restore();
    }

    /**
     * Copies the points into an array and strokes them only when there are at least two. A spline
     * with tension 1/2 is used when absRatios is set; otherwise straight segments. The paint is
     * made only when something is drawn, and is always disposed.
     */
    public static void drawPolyline(AbstractCanvas canvas, ArrayList pointGroups, ChartSeries series, boolean absRatios) {
        int y, m;
        Paint2 paint;
        FloatPoint[] points;
        m = pointGroups.size();
        points = new FloatPoint[m];
        ArrayUtils.prepare(points);
        y = 0;
        Iterator iterator = pointGroups.iterator();
        while (iterator.hasNext()) {
            points[y++] = (FloatPoint) iterator.next();
        }
        if (m > 1) {
            paint = ChartDrawUtils.createPaint(series.lineFormat);
            try {
                if (absRatios) {
                    canvas.strokeSpline(paint, points, 1F / 2F);
                } else {
                    canvas.strokePoints(paint, points);
                }
            } finally {
                paint.dispose();
            }
        }
    }

    /**
     * Fills the area under the last series, down to the series beneath it, or to axisY when it is
     * the only one. Only the last series gets hit points and a fill; every series gets the
     * vertical guide lines when drawOutline is set.
     */
    public static void drawFilledCurve(AbstractCanvas canvas,
                                       ArrayList chartItems,
                                       ArrayList seriesPoints,
                                       ArrayList seriesIndices,
                                       float axisY, boolean drawOutline,
                                       Renderer renderer, ArrayList seriesLabels,
                                       ChartAxis2 axis, IntRect bounds) {
        ArrayList indexList;
        // Starts at the last series, so only that one is handled.
        for (int i = seriesPoints.size() - 1; i < seriesPoints.size(); i++) {
            ArrayList arrayList = (ArrayList) seriesPoints.get(i);
            indexList = (ArrayList) seriesIndices.get(i);
            ChartItem chartItem = (ChartItem) chartItems.get(i);
            for (int j = 0; j < arrayList.size(); j++) {
                FloatPoint aPoint = (FloatPoint) arrayList.get(j);
                // Each point registers a zero-size hit box plus a top point and a baseline point.
                // A point whose index has no cell is skipped.
                CellModel cell = chartItem.seriesList.findCell((Integer) indexList.get(j));
                if (cell != null) {
                    float x = aPoint.xCoord;
                    float y = aPoint.yCoord;
                    cell.bounds = new Bounds(x, y, 0.0F, 0.0F);
                    AxisLayout.addAndGetIndex(new FloatPoint(x, y), cell.listeners);
                    AxisLayout.addAndGetIndex(new FloatPoint(aPoint.xCoord, axisY), cell.precedents);
                }
            }
        }
        // The clip is the bounds moved down half a pixel and made one pixel taller, so strokes on
        // the top and bottom edges are not cut off.
        Bounds bounds2 = new Bounds(bounds.left, bounds.top + 0.5F, bounds.width, bounds.height + 1);
        canvas.save();
        // The returned clip is not kept, so only the save and restore at 588 and 680 protect the
        // previous clip.
        canvas.currentClipBounds();
        canvas.setClipBox(bounds2);
        int groupIndex;
        ArrayList arrayList;
        for (groupIndex = seriesPoints.size() - 1; groupIndex < seriesPoints.size(); groupIndex++) {
            ArrayList arrayList2;
            arrayList = (ArrayList) seriesPoints.get(groupIndex);
            indexList = (ArrayList) seriesIndices.get(groupIndex);
            ChartItem chartItem = (ChartItem) chartItems.get(groupIndex);
            // Stacked areas use the previous series as their floor. That series must have at least
            // as many points as this one, because it is read at every k.
            if (groupIndex > 0) {
                arrayList2 = (ArrayList) seriesPoints.get(groupIndex - 1);
            } else {
                arrayList2 = null;
            }
            if (arrayList.size() >= 2) {
                FloatPoint aPoint = (FloatPoint) arrayList.get(0);
                float startX = aPoint.xCoord;
                ChartDrawUtils.drawLine(canvas, startX, aPoint.yCoord, startX, axisY, chartItem.barFormat);
                int count = arrayList.size() * 2;
                FloatPoint[] floatPoints = new FloatPoint[count];
                ArrayUtils.prepare(floatPoints);
                for (int k = 0; k < arrayList.size(); k++) {
                    FloatPoint current = floatPoints[k] = (FloatPoint) arrayList.get(k);
                    if (arrayList2 == null) {
                        // Polygon layout: the top points run forward, and the floor points fill
                        // from the end backwards. For example, with 3 points count is 6, and k = 0
                        // pairs with index 5.
                        floatPoints[count - 1 - k] =
                                new FloatPoint(current.xCoord, axisY);
                    } else {
                        floatPoints[count - 1 - k] =
                                ((FloatPoint) arrayList2.get(k));
                    }
                }
                if (chartItem.hasSingleLabel()) {
                    FloatPoint middle = FloatPoint.origin();
                    FloatPoint prev;
                    FloatPoint curr;
                    // A single label goes at the middle. For an even count it is the average of
                    // the two central columns' midpoints. For example, with 4 points it averages
                    // columns 1 and 2, and with 5 points it uses column 2 directly.
                    if (arrayList.size() % 2 == 0) {
                        curr = (FloatPoint) arrayList.get(arrayList.size() / 2);
                        prev = (FloatPoint) arrayList.get(arrayList.size() / 2 - 1);
                        float labelY;
                        if (arrayList2 == null) {
                            middle.xCoord = (curr.xCoord + prev.xCoord) / 2.0f;
                            float currY = (curr.yCoord + axisY) / 2.0f;
                            labelY = ((prev.yCoord + axisY) / 2.0f + currY) / 2.0f;
                        } else {
                            FloatPoint subCurr = (FloatPoint) arrayList2.get(arrayList.size() / 2);
                            FloatPoint subPrev = (FloatPoint) arrayList2.get(arrayList.size() / 2 - 1);
                            middle.xCoord = (curr.xCoord + prev.xCoord) / 2.0f;
                            float currY = (curr.yCoord + subCurr.yCoord) / 2.0f;
                            labelY = ((prev.yCoord + subPrev.yCoord) / 2.0f + currY) / 2.0f;
                        }
                        middle.yCoord = labelY;
                    } else {
                        curr = (FloatPoint) arrayList.get(arrayList.size() / 2);
                        if (arrayList2 == null) {
                            middle = new FloatPoint(curr.xCoord, (curr.yCoord + axisY) / 2.0f);
                        } else {
                            prev = (FloatPoint) arrayList2.get(arrayList.size() / 2);
                            middle = new FloatPoint(curr.xCoord, (curr.yCoord + prev.yCoord) / 2.0f);
                        }
                    }
                    if (chartItem.seriesList.labelAt(0) != null) {
                        AxisLayout.addAndGetIndex(new Object[]{chartItem.key(), 0, middle, axis}, seriesLabels);
                    }
                } else {
                    for (int pointIndex = 0; pointIndex < arrayList.size(); pointIndex++) {
                        if (chartItem.seriesList.labelAt(pointIndex) != null) {
                            FloatPoint prev = (FloatPoint) arrayList.get(pointIndex);
                            // Each label sits halfway between its top point and the matching floor
                            // point, which is mirrored at count - 1 - pointIndex.
                            AxisLayout.addAndGetIndex(new Object[]{chartItem.key(), (Integer) indexList.get(pointIndex), new FloatPoint(prev.xCoord, (prev.yCoord + floatPoints[count - 1 - pointIndex].yCoord) / 2.0f), axis}, seriesLabels);
                        }
                    }
                }
                Bounds boundingBox = boundsOf(floatPoints);
                Fill paint2 = BorderPainter.plainFill(chartItem.trendLines, boundingBox, false);
                try {
                    canvas.fillPolygon(paint2, floatPoints);
                } finally {
                    paint2.release();
                }
                // This Paint2 is created inline and never disposed here, unlike the other paints
                // in this class.
                canvas.strokePolyline(ChartDrawUtils.createPaint(chartItem.barFormat), floatPoints);
            }
        }
        if (drawOutline) {
            for (groupIndex = 0; groupIndex < seriesPoints.size(); groupIndex++) {
                arrayList = (ArrayList) seriesPoints.get(groupIndex);
                // Guide lines skip the first and last points. The first point's left edge is drawn
                // separately at 606.
                for (int l = 1; l < arrayList.size() - 1; l++) {
                    FloatPoint aPoint = (FloatPoint) arrayList.get(l);
                    float x = aPoint.xCoord;
                    ChartDrawUtils.drawLine(canvas, x, aPoint.yCoord, x, axisY, renderer);
                }
            }
        }
        canvas.restore();
    }
}
