/*
 * Lays out the slices of a pie chart from `values` and draws each slice's data label, optionally
 * with a leader line from the label box to its slice. `layout` must run before `drawLabels`,
 * because it builds the `slices` array and the per-slice `fractions` that `drawLabels` reads.
 * `fractions` is state shared by most methods: `getMaxFraction` takes its largest entry,
 * `getRadii` shrinks the pie by it so pulled-out slices still fit, and `layout` uses each entry to
 * move a slice's centre away from the middle. Slices are kept in drawing order, not data order,
 * and `sliceIndices` maps each drawn slice back to its data index.
 */
package app.render;

import android.support.v4.media.a_2;
import android.support.v4.media.d_2;
import androidx.recyclerview.widget.n_2;
import app.brush.PathBuilder;
import app.chart.ChartBase;
import app.chart2.PieChartRenderer;
import app.colors.ColorUtil;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.NamedColor;
import app.geometry.NamedColors;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.util.ListUtil;
import app.math.MathHelper;
import app.util.ChartUtil;
import app.util.PathMetrics;
import pdf.Paint2;
import java.util.ArrayList;

public final class PieLayout implements ChartBase {
    /**
     * The chart box. `getRadii` divides `width` and `height` by 1 plus the largest fraction, and
     * label positioning treats the box centre as the pie centre.
     */
    public float originX;
    public float originY;
    public float width;
    public float height;
    /**
     * Each slice sweeps value / sum of all values × 360 degrees. If the values sum to zero, every
     * sweep is 0.
     */
    public double[] values = new double[0];

    /**
     * Default palette; the constructor replaces it with its own argument. `layout` cycles through
     * whatever array is set, so with these 12 entries the thirteenth slice would reuse
     * `colors[0]`.
     */
    public Color2[] colors = new Color2[]{
            Color2.red(), Color2.green(), Color2.blue(),
            NamedColors.getColor(NamedColor.Yellow),
            NamedColors.getColor(NamedColor.Purple),
            NamedColors.getColor(NamedColor.Olive),
            NamedColors.getColor(NamedColor.Navy),
            NamedColors.getColor(NamedColor.Aqua),
            NamedColors.getColor(NamedColor.Lime),
            NamedColors.getColor(NamedColor.Maroon),
            NamedColors.getColor(NamedColor.Teal),
            NamedColors.getColor(NamedColor.Fuchsia)};
    /**
     * Scales each slice's inner radius and also reduces the height returned by `getRadii` by the
     * factor (1 - holeRatio).
     */
    public float holeRatio = 0;
    /**
     * Null until `layout` runs. Afterwards it holds one slice per value, in drawing order.
     */
    public PieSlice[] slices;
    public String[] labelTexts;
    public float startAngle = 0;
    public SliceList dataSet = null;
    /**
     * Per-slice pull-out fraction taken from the cells' opacity. The single 0 default makes
     * `getMaxFraction` return 0 before `layout` runs.
     */
    public float[] fractions = new float[]{0};
    public int style = 1;
    public float thickness = 1;
    /**
     * -1 matches no loop index, so no slice is brightened until this is set to a valid index.
     */
    public int highlightIndex = -1;
    public boolean disposed = false;
    /**
     * Parallel to `slices`: entry k holds the data index of `slices[k]`. It is rebuilt on every
     * `layout` call.
     */
    public ArrayList sliceIndices = new ArrayList<>();

    public PieLayout(float originX, float originY, float width, float height,
            double[] values, Color2[] colors, float holeRatio, String[] labelTexts,
            SliceList dataSet) {
        Color2 defaultColor = SystemColors.windowTextColor;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.values = values;
        this.holeRatio = holeRatio;
        this.colors = colors;
        this.labelTexts = labelTexts;
        this.dataSet = dataSet;
    }

    /**
     * Moves `labelPos[0]` in place so a label box of `sizeLab` sits beside the anchor point
     * instead of over the slice. The angle is expected in [0, 360]. Outside that range only the
     * horizontal bands can apply.
     */
    public static void adjustLabelPosition(PieSlice slice, FloatPoint[] labelPos, float angleLab, Size sizeLab) {
        // Horizontal shift by band. In the two 45-degree bands around 90 and 270, the shift is
        // computed from how far the angle has moved into the band. Angles up to 67.5 or from 292.5
        // upward leave x as it is.
        if (angleLab > 67.5 && angleLab < 112.5) {
            FloatPoint val1 = labelPos[0];
            val1.xCoord = (float) d_2.d((double) angleLab - 67.5D, sizeLab.width, 45.0D, (double) val1.xCoord);
        } else if (angleLab >= 112.5 && angleLab <= 247.5) {
            // The whole left side (112.5 to 247.5 degrees) puts the box fully to the left of the
            // point.
            labelPos[0].xCoord -= sizeLab.width;
        } else if (angleLab > 247.5 && angleLab < 292.5) {
            FloatPoint val1 = labelPos[0];
            val1.xCoord = (float) GeometryUtil.scaleAndOffset((double) angleLab - 247.5D, (double) sizeLab.width, 45.0D, (double) (val1.xCoord - sizeLab.width));
        }

        // Vertical shift: angles from 0 to 180 drop the box by the slice thickness. Angles from
        // 225 to 315 lift it by its full height. The bands in between lift it gradually.
        if (angleLab >= 0.0F && angleLab <= 180.0F) {
            labelPos[0].yCoord += slice.thickness;
        } else if (angleLab < 225.0F && angleLab > 180.0F) {
            // Example: at 200 degrees with a height of 90, the box is lifted by (200 - 135) × 90 /
            // 90 = 65.
            labelPos[0].yCoord -= (angleLab - 135.0F) * sizeLab.height / 90.0F;
        } else if (angleLab >= 225.0F && angleLab <= 315.0F) {
            labelPos[0].yCoord -= sizeLab.height;
        } else if (angleLab > 315.0F && angleLab <= 360.0F) {
            FloatPoint val1 = labelPos[0];
            // Example: at 330 degrees with a height of 90, y becomes y - 90 + 15, a net lift of
            // 75.
            val1.yCoord = (angleLab - 315.0F) * sizeLab.height / 90.0F + (val1.yCoord - sizeLab.height);
        }
    }

    /**
     * Rebuilds `startAngle`, `fractions`, `slices` and `sliceIndices` from the chart item.
     * `values` must not be longer than `labelTexts` or `colors`-index safe bounds. When `values`
     * is non-empty, the series list must have at least one entry, because `fractions[0]` is read.
     */
    public final void layout(ChartItem cm) {
        SliceList cd = cm.seriesList;
        // Converts the chart rotation into a starting angle 90 degrees earlier. Example: a
        // rotation of 0 gives -90, which becomes 270; a rotation of 90 gives 0.
        startAngle = (cm.rotation % 360 - 90) % 360f;
        if (startAngle < 0) {
            startAngle = startAngle + 360;
        }

        // Each cell's opacity / 100 becomes its pull-out fraction, so 25 gives 0.25. This must be
        // assigned before `getRadii` and `getMaxFraction` below, because both read `fractions`.
        float[] fractionsNew = new float[cd.size()];
        for (int n = 0; n < cd.size(); n++) {
            fractionsNew[n] = ((CellModel) cd.get(n)).getOpacity() / 100.0f;
        }
        fractions = fractionsNew;

        AxisLabel dlp = cm.dataLabels;
        dlp.chart.applyConstraints();
        Color2 axisColor = dlp.chart.appearance;
        double sum = 0;
        for (double value : values) {
            sum += value;
        }

        // Example: width 300, height 200 and a largest fraction of 0.25 give radii of 240 × 160
        // (before the hole reduction). The pull-out span is 0.25 of each radius.
        Size radii = getRadii();
        float maxFraction = getMaxFraction();
        float offsetWidth = getRadii().width * maxFraction;
        float offsetHeight = getRadii().height * maxFraction;
        int fracCount = fractions.length;
        // position of the last slice placed at the start of the drawing order
        int frontIndex = -1;
        getMaxFraction();

        ArrayList slicesList = new ArrayList<>();
        sliceIndices.clear();
        double currentAngle = startAngle;
        int fracIndex = 0;
        int colorIndex = 0;
        float fracX, fracY;

        for (int i = 0; i < values.length; i++) {
            double sweepAngle = 0;
            if (sum != 0) {
                // Example: values {1, 3} sum to 4 and give sweeps of 90 and 270 degrees.
                sweepAngle = values[i] / sum * 360f;
            }
            // `fracIndex` stops at the last fraction, so when there are more values than
            // fractions, the last fraction is reused for the remaining slices.
            float fraction = fractions[fracIndex];
            if (fraction > 0) {
                // The centre shift runs along the slice's middle angle with half the fraction of
                // each radius. Example: fraction 0.2, radius width 240, middle angle 0 gives x 24
                // and y 0.
                float sliceAngle = (float) (currentAngle + sweepAngle / 2);
                Size newSize = fraction == 0 ? Size.zero() :
                        new Size((float) (getRadii().width * fraction / 2 *
                                Math.cos(sliceAngle * Math.PI / 180f)),
                                (float) (getRadii().height * fraction / 2 *
                                        Math.sin(sliceAngle * Math.PI / 180f)));

                fracX = newSize.width;
                fracY = newSize.height;
            } else {
                // A zero (or negative) fraction is passed through directly as the shift, so an
                // unexploded slice gets no offset.
                fracX = fraction;
                fracY = fraction;
            }

            PieSlice slice;
            // The highlighted slice is drawn with its colour brightened by 0.3 and gets no `shape`
            // from its cell.
            if (i == highlightIndex) {
                CellModel trackCell = null;

                if (dataSet != null && i < dataSet.size()) {
                    trackCell = dataSet.get(i);
                }
                // The centre comes from `n_2.c` using the pull-out span, origin and shift. The
                // inner radius is height / (1 + max fraction) × holeRatio: for example, 200 / 1.25
                // × 0.5 = 80.
                slice = new PieSlice(n_2.c(offsetWidth, 2.0F, originX, fracX),
                        n_2.c(offsetHeight, 2.0F, originY, fracY),
                        radii.width,
                        radii.height,
                        height / (getMaxFraction() + 1.0F) * holeRatio,
                        (float) ((currentAngle % 360)) % 360f,
                        (float) sweepAngle,
                        ColorUtil.changeBrightness(colors[colorIndex], 0.3f),
                        style, thickness);
                // `borderStyle` carries the data cell. `drawLabels` reads it for values and
                // formats, and it stays null when `dataSet` has no entry for this index.
                slice.borderStyle = trackCell;
            } else {
                CellModel trackCell = null;

                if (dataSet != null && i < dataSet.size()) {
                    trackCell = dataSet.get(i);
                }
                slice = new PieSlice(n_2.c(offsetWidth, 2.0F, originX, fracX),
                        n_2.c(offsetHeight, 2.0F, originY, fracY),
                        radii.width,
                        radii.height,
                        height / (getMaxFraction() + 1.0F) * holeRatio,
                        (float) (currentAngle % 360) % 360f,
                        (float) sweepAngle,
                        colors[colorIndex],
                        style, thickness);
                slice.borderStyle = trackCell;

                // Only non-highlighted slices that have a cell get a paint built from that cell's
                // layout.
                if (trackCell != null) {
                    slice.shape = app.draw.ChartDrawUtils.createPaint(trackCell.layout);
                }
            }

            // `labelTexts` needs at least as many entries as `values`.
            slice.label = labelTexts[i];
            // the slice crossing 270 degrees and every later one go to the start of the list, in order
            if (frontIndex <= -1 && !(currentAngle <= 270 && currentAngle + sweepAngle > 270)
                    && !(currentAngle >= 270 && currentAngle + sweepAngle > 630)) {
                ListUtil.append(slice, slicesList);
                ListUtil.append(i, sliceIndices);
            } else {
                frontIndex++;
                slicesList.add(frontIndex, slice);
                sliceIndices.add(frontIndex, Integer.valueOf(i));
            }

            // Advances through `fractions` but never past its last entry.
            if (fracIndex < fracCount - 1) {
                fracIndex++;
            }

            // Wraps the colour index, so the palette repeats every `colors.length` slices.
            colorIndex++;
            if (colorIndex >= colors.length) {
                colorIndex = 0;
            }

            currentAngle += sweepAngle;
            // Keeps the running angle within 0 to 360 for the crossing test above. A value of
            // exactly 360 is left as it is.
            if (currentAngle > 360) {
                currentAngle -= 360;
            }
        }

        // Copies the ordered list into the public array that `drawLabels` walks.
        slices = new PieSlice[slicesList.size()];
        for (int i = 0; i < slicesList.size(); i++) {
            slices[i] = (PieSlice) slicesList.get(i);
        }
    }

    /**
     * Draws a label for every slice with a non-empty label text. It needs `layout` to have run,
     * `dataSet` to be non-null, and every labelled slice to carry a cell in `borderStyle`.
     */
    public final void drawLabels(AbstractCanvas canvas, ChartItem chartModel) {
        PieChartRenderer.balancePercentages(chartModel.seriesList);
        TextOptions f = new TextOptions();
        f.align = 1;
        f.justify = 1;

        DiagramNode node = dataSet.context;
        double sum = 0;
        for (double value : values) {
            sum += value;
        }

        // Collects the top arc and the arc shifted down by `thickness` for every slice. The bounds
        // of this path give the pie centre used to point leader lines outward.
        PathBuilder labelBounds = new PathBuilder();
        for (PieSlice slice : slices) {
            labelBounds.addArcSegment(slice.bounds.x, slice.bounds.y,
                    slice.bounds.width, slice.bounds.height,
                    slice.startAngle, slice.sweepAngle);
            labelBounds.addArcSegment(slice.bounds.x, slice.bounds.y +
                            slice.thickness,
                    slice.bounds.width, slice.bounds.height,
                    slice.startAngle, slice.sweepAngle);
        }
        Bounds layoutBounds = PathMetrics.getBounds(labelBounds);

        for (PieSlice slice : slices) {
            if (slice == null || slice.label.length() < 1) {
                continue;
            }

            // The slice's cell supplies the chart, the label settings and the value, so a slice
            // built without a cell cannot be labelled here.
            CellModel trackCell = slice.borderStyle;
            ChartItem cm = trackCell.sheet.chart;
            AxisLabel dlp = trackCell.borderStyle;
            FloatPoint pos;
            float angle = 0;
            double cellValue = (trackCell.width);
            // Share of the total, sign ignored. Example: a cell value of -5 out of a sum of 20
            // gives 0.25. A zero sum gives 0.
            double fraction = sum != 0 ? Math.abs(cellValue) / sum : 0;
            float fixedFontRatio = 0;
            float labelWidth = 0;
            // The label width is 17.5% of the node width when `dlp.chart.isEmpty()` and 20%
            // otherwise, whether or not `node.dragging` is set.
            if (node.dragging) {
                labelWidth = dlp.chart.isEmpty() ? 0.175f * node.getWidth() :
                        0.2f * node.getWidth();
            } else {
                labelWidth = dlp.chart.isEmpty() ? 0.175f * node.getWidth() :
                        0.2f * node.getWidth();
            }
            // Converts a zoom percentage to a ratio: 150 gives 1.5.
            fixedFontRatio = node.zoomLevel / 100f * 1.0f;
            Size size = PieChartRenderer.measureLabel(canvas, node.children, cm,
                    trackCell.getIndex(), fraction, labelWidth, fixedFontRatio,
                    0.0);

            // The label settings' index selects the placement: 1 centres the box, 9 uses the
            // offset-driven outside layout, 3 pushes the box outward along the angle, and any
            // other value uses the default outside placement.
            int position = dlp.getIndex();
            switch (position) {
                case 1:
                    FloatPoint[] ptx2 = new FloatPoint[1];
                    float[] endAngle1 = new float[]{0};
                    // Centres the label box on the point a quarter of the way out along the slice.
                    ptx2[0] = slice.labelPoint(0.25f + 0, endAngle1);
                    pos = ptx2[0];
                    angle = endAngle1[0];
                    pos.xCoord -= size.width / 2.0f;
                    pos.yCoord -= size.height / 2.0f;
                    break;
                case 9:
                    // Converts `node.lineWidth` through `MathHelper.scale`. The result is used
                    // both as the blend factor for x and as the scale for the vertical push below.
                    float dragSpace = (float) MathHelper.scale(node.lineWidth, Math.PI, 180.0);

                    int offsetX = 0;
                    if (!dlp.chart.autoX) {
                        offsetX = dlp.chart.getOffsetX();
                    }
                    float co = !dlp.chart.autoY ? dlp.chart.getOffsetY() / 500.0f : 0;

                    // Radius scale for the label point: 0.5 with automatic Y, or 0.6 when the Y
                    // offset is 100 (100 / 500 = 0.2, half of which is 0.1, plus 0.5).
                    float marginFactor1 = (co) / 2 + 0.5f;

                    FloatPoint[] mid = new FloatPoint[1];
                    float[] endAngle = new float[]{0};
                    // Slices of 180 degrees or more use their middle sweep angle. Smaller slices
                    // use the direction from the centre to the midpoint of their start and end
                    // points, converted with `fromEllipseAngle`. In both cases the X offset is
                    // added in degrees.
                    if (slice.sweepAngle >= 180) {
                        endAngle[0] = slice.sweepAngle / 2 + slice.fromEllipseAngle(slice.startAngle);
                        endAngle[0] += offsetX;
                        mid[0] = slice.pointOnEllipse(slice.center.xCoord,
                                slice.center.yCoord,
                                slice.bounds.width * marginFactor1,
                                slice.bounds.height * marginFactor1,
                                endAngle[0]);
                    } else {
                        float midX = (slice.startPoint.xCoord + slice.endPoint.xCoord) / 2;
                        float midY = (slice.startPoint.yCoord + slice.endPoint.yCoord) / 2;

                        endAngle[0] = slice.fromEllipseAngle((float) (
                                Math.atan2(midY - slice.center.yCoord,
                                        midX - slice.center.xCoord) * 180 / Math.PI));

                        endAngle[0] += offsetX;
                        mid[0] = slice.pointOnEllipse(slice.center.xCoord,
                                slice.center.yCoord,
                                slice.bounds.width * marginFactor1,
                                slice.bounds.height * marginFactor1,
                                endAngle[0]);
                    }
                    // Brings the angle into [0, 360): -30 stays -30 after `%`, then becomes 330.
                    endAngle[0] = endAngle[0] % 360;//normalize
                    endAngle[0] = endAngle[0] < 0 ? endAngle[0] + 360 : endAngle[0];
                    angle = endAngle[0];
                    pos = mid[0];
                    // `pos` and `mid[0]` are the same object, so this adjustment also moves `pos`.
                    adjustLabelPosition(slice, mid, endAngle[0], size);
                    FloatPoint labelAnchor = new FloatPoint(width / 2.0f + originX,
                            height / 2.0f + originY);

                    // Works relative to the box centre so the blend below compares both candidate
                    // points from the same origin.
                    pos.xCoord -= labelAnchor.xCoord;
                    pos.yCoord -= labelAnchor.yCoord;

                    FloatPoint[] mid1 = new FloatPoint[1];
                    float[] endAngleMid1 = new float[]{0};
                    mid1[0] = slice.labelPoint(0.5f + 0, endAngleMid1);
                    adjustLabelPosition(slice, mid1, endAngleMid1[0], size);

                    mid1[0].xCoord -= labelAnchor.xCoord;
                    mid1[0].yCoord -= labelAnchor.yCoord;

                    // Blends the offset point's x with the default half-way label point's x
                    // through `a_2.e`, using `dragSpace`.
                    pos.xCoord = a_2.e(pos.xCoord,
                            mid1[0].xCoord, dragSpace, mid1[0].xCoord);

                    // With a negative Y offset and an unexploded slice, the label is pushed
                    // further up or down, away from the centre, by thickness × dragSpace. The cell
                    // index must be within `fractions`.
                    if (dlp.chart.getOffsetY() < 0 && fractions[slice.borderStyle.getIndex()] == 0) {
                        pos.yCoord += pos.yCoord < 0 ?
                                -slice.thickness * dragSpace : slice.thickness * dragSpace;
                    }
                    // Converts back to absolute coordinates before drawing.
                    pos.xCoord += labelAnchor.xCoord;
                    pos.yCoord += labelAnchor.yCoord;
                    break;
                case 3:
                    FloatPoint[] ptx2b = new FloatPoint[1];
                    float[] endAngle1b = new float[]{0};
                    // Example: at 45 degrees the box moves left by 0.707 of its width and up by
                    // 0.707 of its height. Angles between 90 and 270 leave x alone, and angles
                    // from 180 to 360 leave y alone.
                    ptx2b[0] = slice.labelPoint(0.5f, endAngle1b);
                    pos = ptx2b[0];
                    angle = endAngle1b[0];
                    double angleRad = (double) angle * Math.PI / 180;

                    if (angle > 270 || angle < 90) {
                        pos.xCoord = pos.xCoord - (float) (size.width * Math.cos(angleRad));
                    }

                    if (angle > 0 && angle < 180) {
                        pos.yCoord = pos.yCoord - (float) (size.height * Math.sin(angleRad));
                    }
                    break;
                default:
                    FloatPoint[] ptx1 = new FloatPoint[1];
                    float[] endAngle2 = new float[]{0};
                    ptx1[0] = slice.labelPoint(0.5f + 0, endAngle2);
                    pos = ptx1[0];
                    angle = endAngle2[0];
                    // Default placement at the half-way point, with the box moved to the outer
                    // side by `adjustLabelPosition`.
                    adjustLabelPosition(slice, ptx1, angle, size);
                    break;
            }

            // Whatever placement was chosen, `pos` is the label box's top-left corner.
            Bounds sliceBordBounds = new Bounds(pos.xCoord, pos.yCoord, size.width, size.height);
            PieChartRenderer.drawLabel(canvas, node, cm,
                    trackCell.getIndex(), fraction,
                    sliceBordBounds, 0.0);

            // Leader lines are drawn only for the offset placement (index 9) when the chart's
            // `shadowEnabled` flag is set and the data point format is enabled.
            if (trackCell.sheet.chart.shadowEnabled && dlp.getIndex() == 9) {
                FloatPoint endPos;
                float endAngle = angle;
                float[] endAngleArr = new float[]{endAngle};

                endPos = slice.labelPoint(0.5f, endAngleArr);
                endAngle = endAngleArr[0];

                // Matches `adjustLabelPosition`: for angles 0 to 180 the line ends on the lower
                // edge, one thickness down.
                if (endAngle >= 0 && endAngle <= 180) {
                    endPos.yCoord = endPos.yCoord + slice.thickness;
                }

                Line f1 = trackCell.sheet.chart.dataPointFormat;
                if (f1.isEnabled()) {
                    // The stub length is 5% of half the slice width: width 200 gives 5.
                    float stretch = slice.bounds.width / 2.0f * 0.05f;
                    float centerX = layoutBounds.width / 2 + layoutBounds.x;
                    float centerY = layoutBounds.height / 2 + layoutBounds.y;
                    int lineStyle = f1.lineType;
                    // start of the leader line, moved one unit away from the pie centre
                    FloatPoint startPt = new FloatPoint(endPos.xCoord, endPos.yCoord);
                    startPt.xCoord = endPos.xCoord < centerX ? startPt.xCoord - 1 : startPt.xCoord + 1;
                    startPt.yCoord = endPos.yCoord < centerY ? startPt.yCoord - 1 : startPt.yCoord + 1;

                    float lx1 = sliceBordBounds.x;
                    float uy1 = sliceBordBounds.y;
                    float midY = sliceBordBounds.height / 2 + uy1;
                    FloatPoint leftMid = new FloatPoint(lx1, midY);
                    float midX = sliceBordBounds.width / 2 + lx1;
                    FloatPoint topMid = new FloatPoint(midX, uy1);
                    float rx1 = sliceBordBounds.width + lx1;
                    FloatPoint rightMid = new FloatPoint(rx1, midY);
                    float ly1 = sliceBordBounds.height + uy1;
                    FloatPoint bottomMid = new FloatPoint(midX, ly1);

                    // where the end point lies around the label box decides the edges the line may leave from
                    int direction = 3;
                    // Classifies `endPos` against the label box: 1, 2 and 8 are to the right
                    // (middle, below, above), 5, 4 and 6 to the left, 3 is directly below, 7
                    // directly above, and 0 is inside the box, in which case no line is drawn.
                    if (rx1 < endPos.xCoord) {
                        direction = ly1 < endPos.yCoord ? 2 : (uy1 > endPos.yCoord ? 8 : 1);
                    } else if (lx1 > endPos.xCoord) {
                        direction = ly1 < endPos.yCoord ? 4 :
                                (uy1 > endPos.yCoord ? 6 : 5);
                    } else if (!(ly1 < endPos.yCoord)) {
                        direction = uy1 > endPos.yCoord ? 7 : 0;
                    }

                    ArrayList ct = new ArrayList();
                    ArrayList pts = new ArrayList();
                    linePath:
                    {
                        PathBuilder ln;
                        FloatPoint endPtCntrl;
                        // For each direction, the line leaves the midpoint of the edge facing
                        // `endPos`, goes out by `stretch` to a control point, then runs to
                        // `endPos`. If the control point would overshoot `endPos`, corner
                        // directions retry from their second edge, and otherwise nothing is drawn.
                        switch (direction) {
                            case 1:
                                endPtCntrl = new FloatPoint(rightMid.xCoord + stretch, rightMid.yCoord);
                                pts.clear();
                                ListUtil.append(rightMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                // Example: box x 100 to 150 with `endPos.x` 170. The control point
                                // at 155 is still short of 170, so the line goes 150 → 155 → 170.
                                if (endPtCntrl.xCoord <= endPos.xCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(rightMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 2:
                                endPtCntrl = new FloatPoint(rightMid.xCoord + stretch, rightMid.yCoord);
                                pts.clear();
                                ListUtil.append(rightMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.xCoord <= endPos.xCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(rightMid, endPtCntrl);
                                    break;
                                }
                                // The right edge would overshoot, so the bottom edge is tried
                                // instead.
                                endPtCntrl = new FloatPoint(bottomMid.xCoord, bottomMid.yCoord + stretch);
                                pts.clear();
                                ListUtil.append(bottomMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.yCoord <= endPos.yCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(bottomMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 3:
                                endPtCntrl = new FloatPoint(bottomMid.xCoord, bottomMid.yCoord + stretch);
                                pts.clear();
                                ListUtil.append(bottomMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.yCoord <= endPos.yCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(bottomMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 4:
                                endPtCntrl = new FloatPoint(leftMid.xCoord - stretch, leftMid.yCoord);
                                pts.clear();
                                ListUtil.append(leftMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.xCoord >= endPos.xCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(leftMid, endPtCntrl);
                                    break;
                                }
                                endPtCntrl = new FloatPoint(bottomMid.xCoord, bottomMid.yCoord + stretch);
                                pts.clear();
                                ListUtil.append(bottomMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.yCoord <= endPos.yCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(bottomMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 5:
                                endPtCntrl = new FloatPoint(leftMid.xCoord - stretch, leftMid.yCoord);
                                pts.clear();
                                ListUtil.append(leftMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.xCoord >= endPos.xCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(leftMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 6:
                                endPtCntrl = new FloatPoint(leftMid.xCoord - stretch, leftMid.yCoord);
                                pts.clear();
                                ListUtil.append(leftMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.xCoord >= endPos.xCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(leftMid, endPtCntrl);
                                    break;
                                }
                                endPtCntrl = new FloatPoint(topMid.xCoord, topMid.yCoord - stretch);
                                pts.clear();
                                ListUtil.append(topMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.yCoord >= endPos.yCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(topMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 7:
                                endPtCntrl = new FloatPoint(topMid.xCoord, topMid.yCoord - stretch);
                                pts.clear();
                                ListUtil.append(topMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.yCoord >= endPos.yCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(topMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            case 8:
                                endPtCntrl = new FloatPoint(rightMid.xCoord + stretch, rightMid.yCoord);
                                pts.clear();
                                ListUtil.append(rightMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.xCoord <= endPos.xCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(rightMid, endPtCntrl);
                                    break;
                                }
                                endPtCntrl = new FloatPoint(topMid.xCoord, topMid.yCoord - stretch);
                                pts.clear();
                                ListUtil.append(topMid, pts);
                                ListUtil.append(endPtCntrl, pts);
                                ListUtil.append(startPt, pts);
                                ChartUtil.buildLineBrushes(pts, f1, ct);
                                if (endPtCntrl.yCoord >= endPos.yCoord) {
                                    ln = new PathBuilder();
                                    ln.addLine(topMid, endPtCntrl);
                                    break;
                                }
                                break linePath;
                            default:
                                break linePath;
                        }

                        // Reached only through a plain `break`, when a path was started. It
                        // completes the path to `endPos` and draws it with the first brush built
                        // by `buildLineBrushes`.
                        ln.addLine(endPtCntrl, endPos);
                        canvas.drawPath((Paint2) ct.get(0), null, ln);
                    }
                    // Runs whether or not a line was drawn, releasing the first brush when one was
                    // built.
                    if (ct.size() > 0 && ct.get(0) != null) {
                        ((Paint2) ct.get(0)).release();
                    }
                }
            }
        }
    }

    /**
     * Largest fraction among the first min(fractions, values) entries. It starts at 0, so negative
     * fractions are ignored. Example: fractions {0.1, 0.3} with one value gives 0.1.
     */
    public final float getMaxFraction() {
        float fractionOne = 0;
        for (int i = 0; i < fractions.length && i < values.length; i++) {
            if (fractions[i] > fractionOne) {
                fractionOne = fractions[i];
            }
        }
        return fractionOne;
    }

    /**
     * Only sets `disposed`, once. Nothing else is released here.
     */
    @Override
    public final void finalize() {
        if (!disposed) {
            disposed = true;
        }
    }

    /**
     * Example: width 300, height 200, largest fraction 0.25 and holeRatio 0.5. The divisor is
     * 1.25, which gives 240 and 160, and the height is then reduced to 80. The width is not
     * reduced by the hole.
     */
    public final Size getRadii() {
        float divisor = getMaxFraction() + 1.0f;
        float widthLocal = width / divisor;
        float heightLocal = height / divisor;
        float heightLocal2 = (1 - holeRatio) * heightLocal;
        return new Size(widthLocal, heightLocal2);
    }
}
