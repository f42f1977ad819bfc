/*
 * Lays out and paints a pie chart whose slices can be pushed outward, given depth and labelled.
 * layoutSlices must run first: it turns values into start and sweep angles, offsets and colours,
 * and stores the resulting slices in painting order in slices, with sliceIndexes alongside. It can
 * also scale them to fit width and height. drawSlices fills and outlines the slices through their
 * chart cells and, when innerRatio is above zero, paints them in depth order through
 * drawSortedSlices. drawLabels measures, places, clamps and draws the data labels with
 * placeLabelInside or placeLabelOutside, may add leader lines, and dispose releases the slices
 * once.
 */
package app.render;

import android.support.v4.media.d_2;
import androidx.lifecycle.l0_2;
import androidx.recyclerview.widget.n_2;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.chart3.AxisLayout;
import app.core.ChartBase;
import app.draw.ChartDrawUtils;
import app.util.PathMetrics;
import app.drawing.LeaderLines;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.NamedColor;
import app.geometry.NamedColors;
import app.geometry.Size;
import app.geometry.TextOptions;
import java.util.ArrayList;
import pdf.ShapeSource;
import pdf.Paint2;

public final class PieChart implements ChartBase {
    public String[] sliceNames;
    public double[] values;
    /**
     * Built by layoutSlices in painting order, not value order; sliceIndexes holds, at each
     * position, the index in values that the slice there came from.
     */
    public PieSlice2[] slices;
    public SeriesPoints labels;
    public Color2[] colors;
    /**
     * Outward push of each slice as a share of the outer size, filled by layoutSlices; when it has
     * fewer entries than values, the last entry is reused for the remaining slices.
     */
    public float[] fractions;
    public int borderWidth;
    public float borderScale;
    public boolean fitToBounds;
    /**
     * Index into values of the slice drawn lighter and without a label point; -1 matches no slice.
     */
    public int highlightIndex;
    /**
     * Share of the reduced height given to slice thickness; above zero it also makes drawSlices
     * paint the slices in depth order.
     */
    public float innerRatio;
    /**
     * Degrees in 0..360 where the first slice begins, set by layoutSlices from the series
     * rotation.
     */
    public float startAngle;
    public float originX;
    public float originY;
    public float width;
    public float height;
    public ArrayList sliceIndexes;

    /**
     * Set by dispose(boolean) so that any later call returns at once.
     */
    public boolean disposed;

    /**
     * Defaults are set first, and the arguments then replace the bounds, values, innerRatio,
     * colors, sliceNames and labels. Sizes are not checked here, but layoutSlices reads sliceNames
     * at every index of values.
     */
    public PieChart(float left, float top, float width, float height, double[] values, Color2[] colors, float innerRatio,
                    String[] sliceNames, SeriesPoints labels) {
        this.fractions = new float[] { 0 };
        this.borderWidth = 1;
        this.borderScale = 1;
        this.fitToBounds = true;
        this.highlightIndex = -1;
        this.innerRatio = 0;
        this.startAngle = 0;
        this.sliceIndexes = new ArrayList();
        this.values = new double[0];
        this.labels = null;
        this.colors = new Color2[] { Color2.red(), Color2.green(), Color2.blue(),
                NamedColors.getColor(NamedColor.Yellow), NamedColors.getColor(NamedColor.Purple),
                NamedColors.getColor(NamedColor.Olive), NamedColors.getColor(NamedColor.Navy),
                NamedColors.getColor(NamedColor.Aqua), NamedColors.getColor(NamedColor.Lime),
                NamedColors.getColor(NamedColor.Maroon), NamedColors.getColor(NamedColor.Teal),
                NamedColors.getColor(NamedColor.Fuchsia) };
        this.disposed = false;
        this.originX = left;
        this.originY = top;
        this.width = width;
        this.height = height;
        this.values = values;
        this.innerRatio = innerRatio;
        this.colors = colors;
        this.sliceNames = sliceNames;
        this.labels = labels;
    }

    @Override
    public final void dispose() {
        this.dispose(true);
    }

    @Override
    public final void finalize() {
        // Passes false, so collection only marks the chart disposed and leaves its slices
        // unreleased.
        this.dispose(false);
    }

    /**
     * Each slice gets a sweep of value / total * 360 degrees and begins where the previous one
     * ended; for values 1, 1 and 2 from a start of 0 the sweeps are 90, 90 and 180 and the starts
     * 0, 90 and 180. A total of zero gives NaN or infinite sweeps under double division. The
     * series must have at least one point whenever values is not empty, because fractions[0] is
     * read for the first slice.
     */
    public final void layoutSlices(ChartSeries2 series) {
        double start;
        SeriesPoints points = series.children;
        float labelAngle = series.rotation;
        // Java's % keeps the sign of the dividend, so the result can be negative and is raised
        // into 0..360 below. For example, a rotation of 30 gives -60, which becomes 300.
        this.startAngle = (labelAngle - 90) % 360;
        if (this.startAngle < 0) {
            this.startAngle += 360;
        }
        // Each series point gives the push of one slice as its opacity divided by 100, so 25
        // becomes 0.25.
        float[] fracs = new float[points.size()];
        for (int i = 0; i < points.size(); ++i) {
            fracs[i] = points.pointAt(i).getOpacity() / 100.0f;
        }
        this.fractions = fracs;
        ChartLayer renderer = series.renderer;
        renderer.textStyle.prepare();
        renderer.textStyle.update();
        double total = 0;
        for (double val : this.values) {
            total += val;
        }
        Size winSize = this.outerSize();
        float fractMax = this.maxFraction();
        // Room kept for the largest outward push on each axis.
        float originOffsetX = this.outerSize().width * fractMax;
        float originOffsetY = this.outerSize().height * fractMax;
        int fractIndex = 0;
        int fractCount = this.fractions.length;
        int prePointCount = -1;
        int maxFractIndex = fractCount - 1;
        fractMax = this.maxFraction();
        ArrayList localPieSlices = new ArrayList();
        this.sliceIndexes.clear();
        int colorIndex = 0;
        start = this.startAngle;
        for (int i = 0; i < this.values.length; ++i) {
            double value = this.values[i];
            double angle = value / total * 360.0;
            float tempFract = this.fractions[fractIndex];
            float sliceOriginX;
            float sliceOriginY;
            if (tempFract > 0) {
                // Exploded slice: shift it outwards along the bisector of its arc
                float center = (float) (angle / 2.0 + start);
                Size offset;
                if (tempFract == 0) {
                    offset = Size.zero();
                } else {
                    // The push is half the fraction of the outer size, projected onto the
                    // bisector. With an outer width of 200, a fraction of 0.2 and a bisector at 0
                    // degrees, the shift is 20 along x and 0 along y.
                    float radiusX = this.outerSize().width * tempFract / 2;
                    double radians = center * Math.PI / 180.0;
                    float shiftX = (float) (radiusX * Math.cos(radians));
                    double radiusY = this.outerSize().height * tempFract / 2;
                    float shiftY = (float) (Math.sin(radians) * radiusY);
                    offset = new Size(shiftX, shiftY);
                }
                sliceOriginX = offset.width;
                sliceOriginY = offset.height;
            } else {
                // A zero or negative fraction is used directly as the offset on both axes.
                sliceOriginX = tempFract;
                sliceOriginY = tempFract;
            }
            PieSlice2 slice = null;
            // The highlighted slice gets no label point; any other slice takes the label point at
            // its own index when labels has one.
            Cell point = i == this.highlightIndex ? null : (this.labels != null && i < this.labels.size() ? this.labels.getPoint(i) : null);
            if (i == this.highlightIndex) {
                float offsetX = n_2.c(originOffsetX, 2, this.originX, sliceOriginX);
                float offsetY = n_2.c(originOffsetY, 2, this.originY, sliceOriginY);
                float sliceW = winSize.width;
                float sliceH = winSize.height;
                // innerH and the height from outerSize split height / (maxFraction + 1) between
                // them in the ratio innerRatio to 1 - innerRatio.
                float innerH = this.height / (this.maxFraction() + 1) * this.innerRatio;
                // The running start reduced below 360; a start of exactly 360 becomes 0 here.
                float relStart = (float) (start % 360.0) % 360.0f;
                float sweepAngle = (float) angle;
                // The highlighted slice is drawn 0.3 of the way lighter than the
                // plain palette entry.
                Color2 color = app.colors.ColorUtil.changeBrightness(this.colors[colorIndex], 0.3f);
                int borderWidth = this.borderWidth;
                float borderScale = this.borderScale;
                slice = new PieSlice2(offsetX, offsetY, sliceW, sliceH, innerH, relStart, sweepAngle, color, 0, borderWidth, borderScale);
            } else {
                float offsetX = n_2.c(originOffsetX, 2, this.originX, sliceOriginX);
                float offsetY = n_2.c(originOffsetY, 2, this.originY, sliceOriginY);
                float sliceW = winSize.width;
                float sliceH = winSize.height;
                float innerH = this.height / (this.maxFraction() + 1) * this.innerRatio;
                float relStart = (float) (start % 360.0) % 360.0f;
                float sweepAngle = (float) angle;
                Color2 color = this.colors[colorIndex];
                int borderWidth = this.borderWidth;
                float borderScale = this.borderScale;
                slice = new PieSlice2(offsetX, offsetY, sliceW, sliceH, innerH, relStart, sweepAngle, color, 0, borderWidth, borderScale, point);
            }
            slice.label = this.sliceNames[i];
            // From the slice that crosses 270 degrees on, slices are inserted in order at the front
            if (prePointCount > -1 || (start <= 270 && start + angle > 270) || (start >= 270 && start + angle > 630)) {
                // With four equal values from a start of 0, the slice starting at 270 is the first
                // to cross and lands at position 0, ahead of the three before it. sliceIndexes
                // gets the same positions, so it stays aligned with the slice list.
                localPieSlices.add(++prePointCount, slice);
                this.sliceIndexes.add(prePointCount, i);
            } else {
                AxisLayout.addAndGetIndex(slice, localPieSlices);
                AxisLayout.addAndGetIndex(i, this.sliceIndexes);
            }
            // fractIndex stops at the last fraction, so every later slice reuses it.
            if (fractIndex < maxFractIndex) {
                ++fractIndex;
            }
            // Colours cycle through the palette; with 12 colours the 13th slice takes the first
            // one again.
            if (++colorIndex >= this.colors.length) {
                colorIndex = 0;
            }
            start += angle;
            // Only starts above 360 wrap, so a running start of exactly 360 stays and is reduced
            // only in relStart.
            if (start > 360) {
                start -= 360;
            }
        }
        this.slices = new PieSlice2[localPieSlices.size()];
        for (int i = 0; i < localPieSlices.size(); ++i) {
            this.slices[i] = (PieSlice2) localPieSlices.get(i);
        }
        // Unites every slice outline into one rectangle, then maps that rectangle onto originX,
        // originY, width and height. slices must not be empty, since slices[0] seeds the union.
        if (this.fitToBounds) {
            app.geometry.RectF oBounds = this.slices[0].buildOutline();
            for (prePointCount = 1; prePointCount < this.slices.length; ++prePointCount) {
                app.geometry.RectF currBounds = this.slices[prePointCount].buildOutline();
                oBounds = Bounds.fromEdges(Math.min(oBounds.x, currBounds.x), Math.min(oBounds.y, currBounds.y), Math.max(oBounds.x + oBounds.width, currBounds.x + currBounds.width), Math.max(oBounds.y + oBounds.height, currBounds.y + currBounds.height));
            }
            // fractMax and originOffsetX are reused here as the x and y scale factors; a width of
            // 200 against a union width of 250 gives an x scale of 0.8.
            fractMax = this.width / oBounds.width;
            originOffsetX = this.height / oBounds.height;
            originOffsetY = oBounds.x - this.originX;
            float localOriginY = oBounds.y - this.originY;
            for (PieSlice2 pieSlice : this.slices) {
                // Thickness is scaled by the y factor because it is the vertical offset between a
                // slice's top and bottom arcs.
                pieSlice.layout((pieSlice.bounds.x - oBounds.x) * fractMax + this.originX, (pieSlice.bounds.y - oBounds.y) * originOffsetX + this.originY, pieSlice.bounds.width * fractMax, pieSlice.bounds.height * originOffsetX, pieSlice.thickness * originOffsetX);
            }
        }
    }

    /**
     * Works in three save and restore blocks. The first fills and outlines each slice with a chart
     * cell in list order. The second runs the depth-ordered pass when innerRatio is above zero.
     * The third runs that pass again, then fills each slice once more and strokes its outline only
     * if the line is visible. Slices without a chart cell get no fill or outline.
     */
    public final void drawSlices(AbstractCanvas canvas) {
        PathBuilder path;
        float start;
        canvas.save();
        for (PieSlice2 pieSlice : this.slices) {
            // initDataSource and initShape are always called before the cell's dataSource or shape
            // is used.
            if (pieSlice.chart != null) {
                path = new PathBuilder();
                path.addArcSegment(pieSlice.bounds.x, pieSlice.bounds.y, pieSlice.bounds.width, pieSlice.bounds.height, pieSlice.startAngle, pieSlice.sweepAngle);
                Cell pointPair = pieSlice.chart;
                pointPair.initDataSource();
                pointPair.dataSource.fillPath(path);
            }
            if (pieSlice.chart != null) {
                path = new PathBuilder();
                start = pieSlice.sweepAngle;
                // A sweep of exactly 360 builds the outline with addArc and any other sweep with
                // addArcSegment, while the fill path always uses addArcSegment.
                if (pieSlice.sweepAngle == 360) {
                    path.addArc(pieSlice.bounds.x, pieSlice.bounds.y, pieSlice.bounds.width, pieSlice.bounds.height, pieSlice.startAngle, start);
                } else {
                    path.addArcSegment(pieSlice.bounds.x, pieSlice.bounds.y, pieSlice.bounds.width, pieSlice.bounds.height, pieSlice.startAngle, start);
                }
                Cell pointPair = pieSlice.chart;
                pointPair.initShape();
                pointPair.shape.renderPath(path);
            }
        }
        canvas.restore();
        canvas.save();
        if (this.innerRatio > 0) {
            this.drawSortedSlices(canvas);
        }
        canvas.restore();
        canvas.save();
        if (this.innerRatio > 0) {
            this.drawSortedSlices(canvas);
        }
        for (PieSlice2 pieSlice : this.slices) {
            Fill localFill;
            if (pieSlice.chart != null) {
                path = new PathBuilder();
                path.addArcSegment(pieSlice.bounds.x, pieSlice.bounds.y, pieSlice.bounds.width, pieSlice.bounds.height, pieSlice.startAngle, pieSlice.sweepAngle);
                Cell pointPair = pieSlice.chart;
                pointPair.initDataSource();
                // The fill is taken before painting so that it can be reused below when the slice's
                // outline is not visible.
                localFill = pointPair.dataSource.createFillFor(path);
                Cell pointPair2 = pieSlice.chart;
                pointPair2.initDataSource();
                pointPair2.dataSource.fillPath(path);
            } else {
                localFill = null;
            }
            if (pieSlice.chart != null) {
                path = new PathBuilder();
                start = pieSlice.sweepAngle;
                if (pieSlice.sweepAngle == 360) {
                    path.addArc(pieSlice.bounds.x, pieSlice.bounds.y, pieSlice.bounds.width, pieSlice.bounds.height, pieSlice.startAngle, start);
                } else {
                    path.addArcSegment(pieSlice.bounds.x, pieSlice.bounds.y, pieSlice.bounds.width, pieSlice.bounds.height, pieSlice.startAngle, start);
                }
                Cell pointPair = pieSlice.chart;
                pointPair.initShape();
                // The outline is stroked only when the slice's line is visible.
                if (pointPair.shape.isVisible()) {
                    Cell pointPair2 = pieSlice.chart;
                    pointPair2.initShape();
                    pointPair2.shape.renderPath(path);
                } else if (localFill != null) {
                    if (localFill instanceof ShapeSource) {
                        localFill = ((ShapeSource) localFill).getBrush();
                    }
                    Fill fillCopy = (Fill) localFill.duplicate();
                    new AffineMatrix();
                }
            }
        }
        canvas.restore();
    }

    /**
     * Paints the slices, or pieces of them, so that those nearest 90 degrees are painted last. The
     * first slice in layout order is split first when it spans far enough. It is split at 0
     * degrees when it starts in (90, 270] and ends past 450. It is split at 180 when it starts
     * past 270 and ends past 450, or starts below 90 and ends past 270. Both tests read
     * this.slices[0], so slices must not be empty.
     */
    public final void drawSortedSlices(AbstractCanvas canvas) {
        ArrayList<PieSlice2> slicesLocal = new ArrayList<PieSlice2>();
        for (int i = 0; i < this.slices.length; ++i) {
            AxisLayout.addAndGetIndex(this.slices[i], (ArrayList) slicesLocal);
        }
        PieSlice2 currSliceFrame = this.slices[0];
        if (currSliceFrame.startAngle > 90 && currSliceFrame.startAngle <= 270 && currSliceFrame.startAngle + currSliceFrame.sweepAngle > 450) {
            // The first piece replaces the slice, and the second is inserted right after it unless
            // its sweep is zero.
            PieSlice2[] splitSlices = ((PieSlice2) slicesLocal.get(0)).split(0);
            slicesLocal.set(0, splitSlices[0]);
            PieSlice2 outerSlice = splitSlices[1];
            if (outerSlice.sweepAngle > 0) {
                slicesLocal.add(1, outerSlice);
            }
        } else if (currSliceFrame.startAngle > 270 && currSliceFrame.startAngle + currSliceFrame.sweepAngle > 450 || currSliceFrame.startAngle < 90 && currSliceFrame.startAngle + currSliceFrame.sweepAngle > 270) {
            // The second piece from split(180) takes the first place in the list.
            PieSlice2[] splitSlices = ((PieSlice2) slicesLocal.get(0)).split(180);
            slicesLocal.set(0, splitSlices[1]);
            if (splitSlices[1].sweepAngle > 0) {
                AxisLayout.addAndGetIndex(splitSlices[0], (ArrayList) slicesLocal);
            }
        }
        ((PieSlice2) slicesLocal.get(0)).paint(canvas);
        // Two indexes close in from both ends of the list. Each step compares how far the high-end
        // slice starts past 90 degrees with how far the low-end slice ends before 90 degrees on
        // the next turn, and paints the one with the larger gap. A gap outside 0..180 counts as 0,
        // and ties go to the low end.
        int j = 1;
        int k = slicesLocal.size() - 1;
        while (j < k) {
            float rightDiff;
            float leftDiff;
            PieSlice2 highSlice = (PieSlice2) slicesLocal.get(k);
            leftDiff = highSlice.startAngle - 90;
            if (leftDiff > 180 || leftDiff < 0) {
                leftDiff = 0;
            }
            PieSlice2 lowSlice = (PieSlice2) slicesLocal.get(j);
            // A low slice ending at 60 gives (450 - 60) % 360 = 30; against a high slice starting
            // at 150, whose gap is 60, the high slice is painted first.
            rightDiff = (450 - lowSlice.endAngle()) % 360;
            if (rightDiff > 180 || rightDiff < 0) {
                rightDiff = 0;
            }
            if (rightDiff >= leftDiff) {
                lowSlice.paint(canvas);
                ++j;
                continue;
            }
            if (rightDiff < leftDiff) {
                highSlice.paint(canvas);
                --k;
            }
        }
        ((PieSlice2) slicesLocal.get(k)).paint(canvas);
    }

    /**
     * Each label shows the share of the total held by its cell's value, so a value of 25 out of a
     * total of 200 is passed as 0.125. labels must be set, because its context supplies the page
     * that labels are measured against and clamped to.
     */
    public final void drawLabels(AbstractCanvas canvas, ChartSeries2 series) {
        ChartDrawUtils.prepareSeries(series.children);
        TextOptions options = new TextOptions();
        options.align = 1;
        options.justify = 1;
        Page page = this.labels.context;
        double total = 0;
        for (int vi = 0; vi < this.values.length; ++vi) {
            total += this.values[vi];
        }
        // Unites each slice's top arc with the same arc shifted down by its thickness; the centre
        // of this box decides which way leader line endpoints are nudged.
        PathBuilder allBounds = new PathBuilder();
        for (int vi = 0; vi < this.slices.length; ++vi) {
            allBounds.addArcSegment(this.slices[vi].bounds.x, this.slices[vi].bounds.y, this.slices[vi].bounds.width, this.slices[vi].bounds.height, this.slices[vi].startAngle, this.slices[vi].sweepAngle);
            allBounds.addArcSegment(this.slices[vi].bounds.x, this.slices[vi].bounds.y + this.slices[vi].thickness, this.slices[vi].bounds.width, this.slices[vi].bounds.height, this.slices[vi].startAngle, this.slices[vi].sweepAngle);
        }
        Bounds allBoundsRect = PathMetrics.boundsOf(allBounds);
        for (int vi = 0; vi < this.slices.length; ++vi) {
            // Slices with no label text or no chart cell get no data label and no leader line.
            if (this.slices[vi] == null || this.slices[vi].label.length() < 1 || this.slices[vi].chart == null) continue;
            Cell currChart = this.slices[vi].chart;
            ChartSeries2 seriesContext = currChart.parentSheet.owner;
            currChart.initFormat();
            ChartLayer renderer = currChart.format;
            if (!renderer.isEnabled() || ChartDrawUtils.isLabelHidden(currChart)) continue;
            // A zero total gives a share of 0 rather than a division by zero.
            double pointValue = total == 0.0 ? 0.0 : Math.abs(currChart.threshold) / total;
            // An empty label frame limits label width to 17.5% of the page width, others to 20%. For a
            // page 1000 wide, that is 175 against 200.
            float maxWidth = (renderer.textStyle.isEmpty() ? page.getWidth() * 0.175f : page.getWidth() * 0.2f);
            page.getHeight();
            Size pointSize = ChartDrawUtils.measureLabel(canvas, page.seriesList, seriesContext.getIndex(), currChart.indexInSheet(), pointValue, maxWidth, 0.0);
            Size offset = pointSize;
            FloatPoint loc = FloatPoint.origin();
            // The position code sets how far along the slice the reference point lies and where
            // the label goes: centred on it for 1, inside for 4 and 9, outside for 3 and any other
            // code.
            int lpos = renderer.getIndex();
            float angle = 0;
            // The loop body runs exactly once; each break leaves only the switch.
            for (int g = 0; g == 0; g = 1) {
                switch (lpos) {
                    case 1: {
                        // pointAt can write the angle at the point into the one-element array,
                        // which is then copied back to angle.
                        float[] angleRef = new float[]{angle};
                        loc = this.slices[vi].pointAt(0.25f, angleRef);
                        angle = angleRef[0];
                        loc.xCoord -= offset.width / 2;
                        loc.yCoord -= offset.height / 2;
                        break;
                    }
                    case 9: {
                        float[] angleRef = new float[]{angle};
                        FloatPoint start = this.slices[vi].pointAt(0.5f, angleRef);
                        angle = angleRef[0];
                        FloatPoint[] locRef = new FloatPoint[]{start};
                        placeLabelInside(this.slices[vi], locRef, angle, offset);
                        FloatPoint placed = locRef[0];
                        // The label rectangle is rounded up to whole units before it is clamped to
                        // the page. The clamped result is stored in the renderer's text frame and
                        // read back as the label location.
                        float labelLeft = (int) Math.ceil(placed.xCoord);
                        float labelTop = (int) Math.ceil(placed.yCoord);
                        float labelWidth = (int) Math.ceil(offset.width);
                        float labelHeight = (int) Math.ceil(offset.height);
                        Bounds[] rects = new Bounds[]{new Bounds(labelLeft, labelTop, labelWidth, labelHeight)};
                        page.clampToBounds(rects);
                        Bounds clamped = rects[0];
                        renderer.textStyle.baseBounds = IntRect.fromFloatRect(clamped);
                        renderer.textStyle.update();
                        IntRect location = renderer.textStyle.bounds;
                        loc = new FloatPoint(location.left, location.top);
                        break;
                    }
                    case 3: {
                        float[] angleRef = new float[]{angle};
                        FloatPoint start = this.slices[vi].pointAt(0.485f, angleRef);
                        angle = angleRef[0];
                        FloatPoint[] locRef = new FloatPoint[]{start};
                        placeLabelOutside(locRef, angle, offset);
                        loc = locRef[0];
                        break;
                    }
                    case 4: {
                        float[] angleRef = new float[]{angle};
                        FloatPoint start = this.slices[vi].pointAt(0.5f, angleRef);
                        angle = angleRef[0];
                        FloatPoint[] locRef = new FloatPoint[]{start};
                        placeLabelInside(this.slices[vi], locRef, angle, offset);
                        loc = locRef[0];
                        break;
                    }
                    default: {
                        float[] angleRef = new float[]{angle};
                        FloatPoint start = this.slices[vi].pointAt(0.47f, angleRef);
                        angle = angleRef[0];
                        FloatPoint[] locRef = new FloatPoint[]{start};
                        placeLabelOutside(locRef, angle, offset);
                        loc = locRef[0];
                        break;
                    }
                }
            }
            Bounds[] labelRects = new Bounds[]{new Bounds(loc.xCoord, loc.yCoord, offset.width, offset.height)};
            page.clampToBounds(labelRects);
            Bounds labelBounds = labelRects[0];
            ChartDrawUtils.drawLabel(canvas, page, seriesContext.getIndex(), currChart.indexInSheet(), pointValue, labelBounds, 0.0);
            // A leader line is drawn only for position 9 when the owning series has autoScale set,
            // and only if the marker line format is visible.
            if (!currChart.parentSheet.owner.autoScale || renderer.getIndex() != 9) continue;
            float[] anchorAngleRef = new float[]{angle};
            FloatPoint anchor = this.slices[vi].pointAt(0.5f, anchorAngleRef);
            float anchorAngle = anchorAngleRef[0];
            // For angles 0..180 the anchor moves down by the slice thickness, onto the shifted
            // lower arc.
            if (anchorAngle >= 0 && anchorAngle <= 180) {
                anchor.yCoord += this.slices[vi].thickness;
            }
            ChartLineFormat markerFormat = currChart.parentSheet.owner.markerAxis;
            if (!markerFormat.isVisible()) continue;
            // The stub leaving the label is 5% of the slice's half width, so a width of 200 gives
            // 5.
            float markerSize = this.slices[vi].bounds.width / 2 * 0.05f;
            float centerX = allBoundsRect.width / 2 + allBoundsRect.x;
            float centerY = allBoundsRect.height / 2 + allBoundsRect.y;
            FloatPoint endPoint = new FloatPoint(anchor.xCoord, anchor.yCoord);
            // endPoint lies one unit past the anchor on each axis, away from the centre of the
            // whole pie.
            endPoint.xCoord = anchor.xCoord < centerX ? endPoint.xCoord - 1 : endPoint.xCoord + 1;
            endPoint.yCoord = anchor.yCoord < centerY ? endPoint.yCoord - 1 : endPoint.yCoord + 1;
            int quadrant = 0;
            // corner1 to corner4 lie on the left, top, right and bottom edges, each one third of
            // the way along its edge.
            FloatPoint corner1 = new FloatPoint(labelBounds.x, labelBounds.y + labelBounds.height / 3);
            FloatPoint corner2 = new FloatPoint(labelBounds.x + labelBounds.width / 3, labelBounds.y);
            FloatPoint corner3 = new FloatPoint(labelBounds.x + labelBounds.width, labelBounds.y + labelBounds.height / 3);
            FloatPoint corner4 = new FloatPoint(labelBounds.x + labelBounds.width / 3, labelBounds.y + labelBounds.height);
            // Where the anchor lies around the label rectangle; 0 means inside it
            quadrant = labelBounds.x + labelBounds.width < anchor.xCoord ? (labelBounds.y + labelBounds.height < anchor.yCoord ? 2 : (labelBounds.y > anchor.yCoord ? 8 : 1)) : (labelBounds.x > anchor.xCoord ? (labelBounds.y + labelBounds.height < anchor.yCoord ? 4 : (labelBounds.y > anchor.yCoord ? 6 : 5)) : (labelBounds.y + labelBounds.height < anchor.yCoord ? 3 : (labelBounds.y > anchor.yCoord ? 7 : 0)));
            ArrayList<Paint2> lineParts = new ArrayList<>();
            ArrayList<FloatPoint> linePoints = new ArrayList<>();
            PathBuilder intersectPath = null;
            FloatPoint currPoint = null;
            // Codes 1, 5, 3 and 7 put the anchor right of, left of, below (greater y) and above
            // the label; 2, 8, 4 and 6 are the diagonal cases. Each case runs a short stub out
            // from an edge point and keeps it only if the stub does not pass the anchor. The
            // diagonal cases try the side stub first and then the top or bottom one, and code 0
            // draws no line.
            switch (quadrant) {
                case 1: {
                    currPoint = new FloatPoint(corner3.xCoord + markerSize, corner3.yCoord);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner3, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    // clipLabelPath gets the edge point, the stub end and endPoint, and can add to
                    // lineParts, whose first entry later paints the line.
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    // With a right edge at 100, a stub of 5 and an anchor x of 103, the stub end
                    // 105 passes the anchor and is dropped.
                    if (currPoint.xCoord <= anchor.xCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner3, currPoint);
                        break;
                    }
                    break;
                }
                case 2: {
                    currPoint = new FloatPoint(corner3.xCoord + markerSize, corner3.yCoord);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner3, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.xCoord <= anchor.xCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner3, currPoint);
                        break;
                    }
                    currPoint = new FloatPoint(corner4.xCoord, corner4.yCoord + markerSize);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner4, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.yCoord <= anchor.yCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner4, currPoint);
                        break;
                    }
                    break;
                }
                case 3: {
                    currPoint = new FloatPoint(corner4.xCoord, corner4.yCoord + markerSize);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner4, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.yCoord <= anchor.yCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner4, currPoint);
                        break;
                    }
                    break;
                }
                case 4: {
                    currPoint = new FloatPoint(corner1.xCoord - markerSize, corner1.yCoord);
                    AxisLayout.addAndGetIndex(corner1, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.xCoord >= anchor.xCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner1, currPoint);
                        break;
                    }
                    currPoint = new FloatPoint(corner4.xCoord, corner4.yCoord + markerSize);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner4, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.yCoord <= anchor.yCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner4, currPoint);
                        break;
                    }
                    break;
                }
                case 5: {
                    currPoint = new FloatPoint(corner1.xCoord - markerSize, corner1.yCoord);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner1, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.xCoord >= anchor.xCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner1, currPoint);
                        break;
                    }
                    break;
                }
                case 6: {
                    currPoint = new FloatPoint(corner1.xCoord - markerSize, corner1.yCoord);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner1, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.xCoord >= anchor.xCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner1, currPoint);
                        break;
                    }
                    currPoint = new FloatPoint(corner2.xCoord, corner2.yCoord - markerSize);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner2, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.yCoord >= anchor.yCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner2, currPoint);
                        break;
                    }
                    break;
                }
                case 7: {
                    currPoint = new FloatPoint(corner2.xCoord, corner2.yCoord - markerSize);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner2, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.yCoord >= anchor.yCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner2, currPoint);
                        break;
                    }
                    break;
                }
                case 8: {
                    currPoint = new FloatPoint(corner3.xCoord + markerSize, corner3.yCoord);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner3, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.xCoord <= anchor.xCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner3, currPoint);
                        break;
                    }
                    currPoint = new FloatPoint(corner2.xCoord, corner2.yCoord - markerSize);
                    linePoints.clear();
                    AxisLayout.addAndGetIndex(corner2, linePoints);
                    AxisLayout.addAndGetIndex(currPoint, linePoints);
                    AxisLayout.addAndGetIndex(endPoint, linePoints);
                    LeaderLines.clipLabelPath(linePoints, markerFormat, lineParts);
                    if (currPoint.yCoord >= anchor.yCoord) {
                        intersectPath = new PathBuilder();
                        intersectPath.addLine(corner2, currPoint);
                    }
                }
            }
            // The drawn line goes from the edge point to the stub end and then straight to the
            // anchor itself, not to endPoint.
            if (intersectPath != null) {
                intersectPath.addLine(currPoint, anchor);
                canvas.drawPath(lineParts.get(0), null, intersectPath);
            }
            // The first line part is released after each label, whether or not a line was drawn.
            if (lineParts.size() <= 0 || lineParts.get(0) == null) continue;
            lineParts.get(0).release();
        }
    }

    /**
     * Runs its body only once. Only a call with disposing true, as from dispose(), releases the
     * slices, and that reads slices, so layoutSlices must have run first.
     */
    public final void dispose(boolean disposing) {
        if (this.disposed) {
            return;
        }
        if (disposing) {
            for (PieSlice2 pieSlice : this.slices) {
                pieSlice.release(true);
            }
        }
        this.disposed = true;
    }

    /**
     * Largest fraction among the first values.length entries, never below 0. For fractions 0.1,
     * 0.3 and 0.2 with two values the result is 0.3, and with one value it is 0.1.
     */
    public final float maxFraction() {
        float fractMax = 0;
        for (int i = 0; i < this.fractions.length; ++i) {
            if (i >= this.values.length) {
                return fractMax;
            }
            if (!(this.fractions[i] > fractMax)) continue;
            fractMax = this.fractions[i];
        }
        return fractMax;
    }

    /**
     * Divides the bounds by 1 + maxFraction to leave room for pushed-out slices, and keeps the
     * part of the reduced height not used for thickness. For width 300, height 200, maxFraction
     * 0.5 and innerRatio 0.25 the result is 200 by 100.
     */
    public final Size outerSize() {
        float width = this.width / (this.maxFraction() + 1);
        float height = this.height / (this.maxFraction() + 1);
        float thickness = height * (1 - this.innerRatio);
        return new Size(width, thickness);
    }

    /**
     * Shifts loc[0], later used as the label's top-left corner, by 45-degree bands of the angle: x
     * around 90 and 270 degrees, y around 0 and 180. Where no band applies the coordinate is kept,
     * as x is from 112.5 to 247.5 and y from 202.5 to 337.5.
     */
    public static void placeLabelOutside(FloatPoint[] loc, float angle2, Size size) {
        float angle = angle2;
        if (angle > 67.5 && angle < 112.5) {
            loc[0].xCoord = (float) d_2.d(112.5 - angle, size.width, 45.0, loc[0].xCoord);
        } else if (angle > 247.5 && angle < 292.5) {
            loc[0].xCoord = (float) d_2.d(angle - 247.5, size.width, 45.0, loc[0].xCoord);
        } else if (angle <= 67.5 || angle >= 292.5) {
            // Near 0 and 360 degrees the label's right edge meets the point, so the label lies
            // wholly to its left.
            loc[0].xCoord -= size.width;
        }
        if (angle < 22.5) {
            // For a height of 20 at 9 degrees, y drops by 10 to centre the label and by 4 more for
            // the angle.
            loc[0].yCoord = (loc[0].yCoord - size.height / 2) - angle2 * size.height / 45;
        } else if (angle > 337.5) {
            // Mirror of the case above, counted from 360: at 351 degrees with a height of 20, y
            // drops by 10 and then gains 4.
            loc[0].yCoord = (360 - angle2) * size.height / 45 + (loc[0].yCoord - size.height / 2);
        } else if (angle > 157.5 && angle < 202.5) {
            loc[0].yCoord = (float) d_2.d(202.5 - angle, size.height, 45.0, loc[0].yCoord);
        } else if (angle <= 157.5 && angle >= 22.5) {
            // From 22.5 to 157.5 degrees the label's bottom edge rests on the point.
            loc[0].yCoord -= size.height;
        }
    }

    /**
     * From 112.5 to 247.5 degrees the label's right edge meets the point. For angles 0..180, y
     * moves down by the slice thickness onto the lower arc. Angles below 0 or above 360 leave y
     * unchanged.
     */
    public static void placeLabelInside(PieSlice2 slice, FloatPoint[] loc, float angle2, Size size) {
        float angle = angle2;
        if (angle > 67.5 && angle < 112.5) {
            loc[0].xCoord = (float) d_2.d(angle - 67.5, size.width, 45.0, loc[0].xCoord);
        } else if (angle >= 112.5 && angle <= 247.5) {
            loc[0].xCoord -= size.width;
        } else if (angle > 247.5 && angle < 292.5) {
            // This band measures from the point minus the label width.
            loc[0].xCoord = (float) ExportHelper.scaleAndOffset(angle - 247.5, size.width, 45.0, loc[0].xCoord - size.width);
        }
        if (angle >= 0 && angle <= 180) {
            loc[0].yCoord += slice.thickness;
        } else if (angle < 225 && angle > 180) {
            // Between 180 and 225 degrees the drop grows with the angle: at 200 degrees with a
            // height of 18, y drops by 13.
            loc[0].yCoord -= (angle - 135) * size.height / 90;
        } else if (angle >= 225 && angle <= 315) {
            loc[0].yCoord -= size.height;
        } else if (angle > 315 && angle <= 360) {
            // From 315 to 360 degrees the drop shrinks back: at 333 degrees with a height of 18, y
            // ends 14.4 lower than it began.
            loc[0].yCoord = (angle - 315) * size.height / 90 + (loc[0].yCoord - size.height);
        }
    }
}
