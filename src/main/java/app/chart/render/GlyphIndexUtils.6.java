package app.chart.render;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.drawing.ChartDrawUtils;
import app.render.ArrayUtils;
import app.render.Cell;
import app.render.ChartAxis;
import app.render.ChartSeries2;
import app.render.ControlPoint;
import app.render.ElementList;
import app.render.LegendItem;
import app.render.ListAccess;
import app.render.Page;
import app.render.SeriesPoints;
import app.render.StreamCopier;
import app.util.ReadableSource;
import app.geometry.FloatPoint;
import app.io.ByteWriter;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;
import app.ads.di.Observer;
import app.text.Tokenizer;
import app.listener.ValueListener;
import app.state.Resettable;
import app.graphics.Renderable;
import app.callback.Callback;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class GlyphIndexUtils implements ValueListener, ReadableSource, Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder, Resettable, Callback {
    public static Method cachedMethod;
    public static final FixedValue FIXED_VALUE = new FixedValue(0);
    public static final GlyphIndexUtils INSTANCE = new GlyphIndexUtils();

    // Lays out the stacked bars of every series and returns marker entries of the form
    // {series index, point index, start point, end point}.
    public static ArrayList buildBarLayout(Page page, int i10, boolean z10) {
        int i11;
        ArrayList arrayList = new ArrayList();
        // Fewer than two slots gives an empty marker list, and no outlines or boundary paths are
        // built.
        if (i10 < 2) {
            return arrayList;
        }
        ElementList elementList = page.children;
        elementList.size();
        ChartAxis chartAxis = page.bottomHandle;
        ChartAxis chartAxis2 = page.topHandle;
        boolean z11 = true;
        if (chartAxis2.dateMode == 2) {
            ArrayList arrayList2 = new ArrayList();
            ElementList elementList2 = page.children;
            elementList2.size();
            ChartAxis chartAxis3 = page.bottomHandle;
            ChartAxis chartAxis4 = page.topHandle;
            float f = page.minWidth / 100.0f;
            float f2 = page.margin / 100.0f;
            // g is the baseline position from which every stacked height is measured. In the
            // reversed case, max 50, min -50, depth 200 and scale 300 give 300 - 0.5 * 200 = 200.
            float g = !chartAxis3.reversed ? androidx.appcompat.widget.a_2.g((float) chartAxis3.maxValue, (float) (chartAxis3.maxValue - chartAxis3.minValue), page.lineBox.depth, page.lineBox.scale - page.lineBox.depth) : page.lineBox.scale - (((float) chartAxis3.maxValue) / ((float) (chartAxis3.maxValue - chartAxis3.minValue))) * page.lineBox.depth;
            int i12 = chartAxis4.slotCount;
            int i13 = (int) chartAxis4.minValue;
            int i14 = (int) chartAxis4.maxValue;
            // The axis counts as edge-aligned only when it is both not visible and the page is not
            // loaded. Then bars sit on slot boundaries rather than slot centres.
            if (!chartAxis4.visible && !page.loaded) {
                z11 = false;
            }
            // Centred mode uses one more slot than the index span, so each category gets a whole
            // slot. Edge mode uses the span itself, clamped to 1 so the width division below never
            // divides by zero.
            if (z11) {
                i11 = StreamCopier.slotIndex(i12, i14, i13, page.hidden) + 1;
            } else {
                int slotIndex = StreamCopier.slotIndex(i12, i14, i13, page.hidden);
                if (slotIndex == 0) {
                    slotIndex = 1;
                }
                i11 = slotIndex;
            }
            float f3 = page.lineBox.width / i11;
            // Bar width is the slot width scaled by minWidth% and divided by (1 + margin%). For
            // example, width 300 over 3 slots gives 100; with minWidth 80 and margin 25 the bar is
            // 100 * 0.8 / 1.25 = 64.
            float f4 = ((f3 * f) / (f2 + 1.0f)) / 1.0f;
            ArrayList collectCategories = ChartDrawUtils.collectCategories(page.children.anchorList, page.hidden);
            int size = collectCategories.size();
            ArrayList arrayList3 = new ArrayList();
            ArrayList arrayList4 = new ArrayList();
            for (int i15 = 0; i15 < size; i15++) {
                float slotIndex2 = (StreamCopier.slotIndex(i12, StreamCopier.codeAt(i12, ListAccess.get(collectCategories, i15), page.hidden), (int) chartAxis4.minValue, page.hidden) * f3) + page.lineBox.yOffset;
                if (z11) {
                    slotIndex2 += f3 / 2.0f;
                }
                AxisLayout.addAndGetIndex(slotPoints(page, slotIndex2, f4, g), arrayList4);
            }
            // The first outline added is the baseline row. Each series then adds its own top
            // outline, so the boundary list ends up holding one entry more than the number of
            // series.
            AxisLayout.addAndGetIndex(arrayList4, arrayList3);
            ArrayList copy = elementList2.sortedCopy();
            Cell[] cellArr = new Cell[copy.size()];
            ArrayList[] arrayListArr = new ArrayList[copy.size()];
            int i16 = 0;
            ArrayList arrayList6 = null;
            while (i16 < copy.size()) {
                ChartSeries2 chartSeries2 = (ChartSeries2) copy.get(i16);
                int indexInParent = chartSeries2.indexInParent();
                SeriesPoints seriesPoints = chartSeries2.children;
                ArrayList arrayList8 = new ArrayList();
                // arrayList6 starts as the baseline outline and is later replaced by the previous
                // series' outline (end of loop). A skipped slot therefore reuses the outline
                // directly beneath it.
                if (i16 == 0) {
                    arrayList6 = arrayList4;
                }
                ArrayList arrayList11 = new ArrayList();
                for (int i17 = 0; i17 < size; i17++) {
                    float slotIndex3 = (StreamCopier.slotIndex(i12, StreamCopier.codeAt(i12, ListAccess.get(collectCategories, i17), page.hidden), (int) chartAxis4.minValue, page.hidden) * f3) + page.lineBox.yOffset;
                    if (z11) {
                        slotIndex3 += f3 / 2.0f;
                    }
                    // On a reversed axis the data index runs back to front. Markers record this
                    // data index, not the slot index.
                    int i18 = chartAxis4.reversed ? (size - 1) - i17 : i17;
                    Cell point = seriesPoints.getPoint(i18);
                    AxisLayout.addAndGetIndex(point, arrayList11);
                    double d11;
                    if (point != null && !point.expanded) {
                        cellArr[i16] = point;
                        d11 = point.threshold;
                        // The stacked top is this series' value plus the values of all earlier
                        // series at the same index, so sortedCopy order decides stacking order.
                        // Values 3, 5, 2 give tops 3, 8, 10.
                        for (int i19 = 0; i19 < i16; i19++) {
                            Cell point2 = ((ChartSeries2) copy.get(i19)).children.getPoint(i18);
                            if (point2 != null) {
                                d11 += point2.threshold;
                            }
                        }
                    } else {
                        d11 = 0.0d;
                    }
                    double d12 = 0.0d;
                    // The sum of absolute values across all series at this index is the divisor in
                    // normalised mode. For 3, 5, 2 it is 10, so the second top sits at 0.8 of the
                    // full stack.
                    for (int i20 = 0; i20 < copy.size(); i20++) {
                        Cell point3 = ((ChartSeries2) copy.get(i20)).children.getPoint(i18);
                        if (point3 != null && !point.expanded) {
                            d12 += Math.abs(point3.threshold);
                        }
                    }
                    // Midpoint of this series' own segment: for 3, 5, 2 the second series gives 8
                    // - 2.5 = 5.5. It sets the marker height in the non-normalised branch.
                    double d14 = d11 - (point.threshold / 2.0d);
                    float abs;
                    float abs2;
                    if (!z10) {
                        abs = (float) ((Math.abs(d11) / (chartAxis3.maxValue - chartAxis3.minValue)) * page.lineBox.depth);
                        abs2 = ((float) Math.abs(d14)) / ((float) (chartAxis3.maxValue - chartAxis3.minValue)) * page.lineBox.depth;
                    } else {
                        // Nothing to stack at this slot: reuse the previous outline point
                        if (d12 == 0.0d) {
                            AxisLayout.addAndGetIndex(arrayList6.get(i17), arrayList8);
                            continue;
                        }
                        abs = (float) (((Math.abs(d11) / d12) / (chartAxis3.maxValue - chartAxis3.minValue)) * page.lineBox.depth);
                        abs2 = (float) (((Math.abs(d11) / d12) / (chartAxis3.maxValue - chartAxis3.minValue)) * page.lineBox.depth);
                    }
                    float f6;
                    float f7;
                    // On a normal axis a positive cumulative value is placed at baseline minus
                    // height, and zero or negative at baseline plus height. A reversed axis swaps
                    // the two cases.
                    if (!chartAxis3.reversed ? !(d11 <= 0.0d) : d11 <= 0.0d) {
                        f6 = g - abs;
                        f7 = g - abs2;
                    } else {
                        f6 = g + abs;
                        f7 = g + abs2;
                    }
                    AxisLayout.addAndGetIndex(slotPoints(page, slotIndex3, f4, f6), arrayList8);
                    if (!point.expanded) {
                        // Every visible point gets a marker, unless the series reports
                        // isAllResolved; then only the last slot gets one.
                        if (!chartSeries2.isAllResolved() || i17 == size - 1) {
                            FloatPoint makePoint = ByteWriter.makePoint(page, slotIndex3, 0.0f, f7);
                            FloatPoint makePoint2 = ByteWriter.makePoint(page, slotIndex3, 0.0f, f7);
                            // Entry layout is {series index in parent, data index, start, end}.
                            // Here both points use a horizontal offset of 0.
                            AxisLayout.addAndGetIndex(new Object[]{Integer.valueOf(indexInParent), Integer.valueOf(i18), makePoint, makePoint2}, arrayList2);
                        }
                    }
                }
                AxisLayout.addAndGetIndex(arrayList8, arrayList3);
                arrayListArr[i16] = arrayList11;
                i16++;
                arrayList6 = arrayList8;
            }
            // Outlines and per-series cell lists are both in sortedCopy order, and the outlines
            // start with the baseline row.
            buildBoundaryPaths(page, copy, arrayList3, arrayListArr);
            return arrayList2;
        }
        float f8 = page.minWidth / 100.0f;
        float f10 = page.margin / 100.0f;
        float g2 = !chartAxis.reversed ? androidx.appcompat.widget.a_2.g((float) chartAxis.maxValue, (float) (chartAxis.maxValue - chartAxis.minValue), page.lineBox.depth, page.lineBox.scale - page.lineBox.depth) : page.lineBox.scale - (((float) chartAxis.maxValue) / ((float) (chartAxis.maxValue - chartAxis.minValue))) * page.lineBox.depth;
        boolean z13 = chartAxis2.visible || page.loaded;
        // Visible or loaded: i10 centred slots. Otherwise i10 - 1 intervals put the first and last
        // category on the edges. Width 400 with i10 = 5 gives 80 per slot, first centre at +40; or
        // 100 per interval, positions +0 to +400.
        int i21 = z13 ? i10 : i10 - 1;
        if (i21 == 0) {
            i21 = 1;
        }
        float f11 = page.lineBox.width / i21;
        float f12 = ((f11 * f8) / (f10 + 1.0f)) / 1.0f;
        ArrayList arrayList12 = new ArrayList();
        ArrayList arrayList13 = new ArrayList();
        for (int i22 = 0; i22 < i10; i22++) {
            float f13 = (i22 * f11) + page.lineBox.yOffset;
            if (z13) {
                f13 += f11 / 2.0f;
            }
            AxisLayout.addAndGetIndex(slotPoints(page, f13, f12, g2), arrayList13);
        }
        AxisLayout.addAndGetIndex(arrayList13, arrayList12);
        ArrayList copy2 = elementList.sortedCopy();
        Cell[] cellArr2 = new Cell[copy2.size()];
        ArrayList[] arrayListArr2 = new ArrayList[copy2.size()];
        int i23 = 0;
        ArrayList arrayList15 = null;
        while (i23 < copy2.size()) {
            ChartSeries2 chartSeries22 = (ChartSeries2) copy2.get(i23);
            int indexInParent2 = chartSeries22.indexInParent();
            SeriesPoints seriesPoints2 = chartSeries22.children;
            ArrayList arrayList16 = new ArrayList();
            if (i23 == 0) {
                arrayList15 = arrayList13;
            }
            ArrayList arrayList19 = new ArrayList();
            for (int i24 = 0; i24 < i10; i24++) {
                float f14 = page.lineBox.yOffset + (i24 * f11);
                if (z13) {
                    f14 += f11 / 2.0f;
                }
                int i25 = chartAxis2.reversed ? (i10 - 1) - i24 : i24;
                Cell point4 = seriesPoints2.getPoint(i25);
                AxisLayout.addAndGetIndex(point4, arrayList19);
                double d16;
                if (point4 != null) {
                    cellArr2[i23] = point4;
                    d16 = point4.threshold;
                    for (int i26 = 0; i26 < i23; i26++) {
                        Cell point5 = ((ChartSeries2) copy2.get(i26)).children.getPoint(i25);
                        if (point5 != null) {
                            d16 += point5.threshold;
                        }
                    }
                } else {
                    d16 = 0.0d;
                }
                double d17 = 0.0d;
                for (int i27 = 0; i27 < copy2.size(); i27++) {
                    Cell point6 = ((ChartSeries2) copy2.get(i27)).children.getPoint(i25);
                    if (point6 != null) {
                        d17 += Math.abs(point6.threshold);
                    }
                }
                double d19 = d16 - (point4.threshold / 2.0d);
                float abs3;
                float abs4;
                if (!z10) {
                    abs3 = ((float) Math.abs(d16)) / ((float) (chartAxis.maxValue - chartAxis.minValue)) * page.lineBox.depth;
                    abs4 = ((float) Math.abs(d19)) / ((float) (chartAxis.maxValue - chartAxis.minValue)) * page.lineBox.depth;
                } else {
                    // Nothing to stack at this slot: reuse the previous outline point
                    if (d17 == 0.0d) {
                        AxisLayout.addAndGetIndex(arrayList15.get(i24), arrayList16);
                        continue;
                    }
                    float f19 = (float) Math.abs(d16);
                    float f20 = (float) d17;
                    abs3 = f19 / f20 / ((float) (chartAxis.maxValue - chartAxis.minValue)) * page.lineBox.depth;
                    float f21 = ((float) Math.abs(d19)) / f20 / ((float) (chartAxis.maxValue - chartAxis.minValue));
                    abs4 = page.lineBox.depth * f21;
                }
                float f17;
                float f18;
                if (!chartAxis.reversed ? !(d16 <= 0.0d) : d16 <= 0.0d) {
                    f17 = g2 - abs3;
                    f18 = g2 - abs4;
                } else {
                    f17 = g2 + abs3;
                    f18 = g2 + abs4;
                }
                AxisLayout.addAndGetIndex(slotPoints(page, f14, f12, f17), arrayList16);
                if (!point4.expanded) {
                    if (!chartSeries22.isAllResolved() || i24 == i10 - 1) {
                        FloatPoint makePoint3 = ByteWriter.makePoint(page, f14, 0.0f, f18);
                        // The end point is shifted by the bar width, so the marker spans the bar.
                        FloatPoint makePoint4 = ByteWriter.makePoint(page, f14, f12, f18);
                        AxisLayout.addAndGetIndex(new Object[]{Integer.valueOf(indexInParent2), Integer.valueOf(i25), makePoint3, makePoint4}, arrayList);
                    }
                }
            }
            AxisLayout.addAndGetIndex(arrayList16, arrayList12);
            arrayListArr2[i23] = arrayList19;
            i23++;
            arrayList15 = arrayList16;
        }
        buildBoundaryPaths(page, copy2, arrayList12, arrayListArr2);
        return arrayList;
    }

    // Computes the min/max of the series' values, widened by the legend item's offsets
    // (converted to days when the axis is a date axis).
    public static void computeValueRange(ChartSeries2 chartSeries2, ChartAxis chartAxis, LegendItem legendItem, double[] dArr, double[] dArr2) {
        // These starting values are overwritten by the first qualifying point. If no point
        // qualifies, both ends are reset to 0 before the offsets are applied.
        dArr[0] = 2.147483647E9d;
        dArr2[0] = -2.147483648E9d;
        SeriesPoints seriesPoints = chartSeries2.children;
        boolean z10 = true;
        for (int i10 = 0; i10 < seriesPoints.count(); i10++) {
            Cell point = seriesPoints.getPoint(i10);
            // Selected points, hidden points and points with rowHeightMode 3 do not count toward
            // the range.
            if (point != null && !point.selected && !point.hidden && point.rowHeightMode != 3) {
                double value = point.numericValue;
                if (z10) {
                    dArr[0] = value;
                    dArr2[0] = value;
                    z10 = false;
                }
                if (value < dArr[0]) {
                    dArr[0] = value;
                }
                if (value > dArr2[0]) {
                    dArr2[0] = value;
                }
            }
        }
        if (z10) {
            dArr[0] = 0.0d;
            dArr2[0] = 0.0d;
        }
        if (chartAxis.dateMode == 2) {
            // Offsets are scaled by 30 for dateUnit 2, 365 for dateUnit 3, and 1 otherwise. They
            // are then shifted from point 0 in the series' time zone, so the result is a span in
            // axis units. minOffset 2 with dateUnit 2 shifts by 60.
            ControlPoint shift = ArrayUtils.toPoint(0.0d, chartSeries2.context.timeZone).shift(legendItem.minOffset * (chartAxis.dateUnit == 2 ? 30.0d : chartAxis.dateUnit == 3 ? 365.0d : 1.0d));
            dArr[0] = dArr[0] - ArrayUtils.toValue(shift, chartSeries2.context.timeZone);
            ControlPoint shift2 = ArrayUtils.toPoint(0.0d, chartSeries2.context.timeZone).shift(legendItem.maxOffset * (chartAxis.dateUnit == 2 ? 30.0d : chartAxis.dateUnit == 3 ? 365.0d : 1.0d));
            dArr2[0] = dArr2[0] + ArrayUtils.toValue(shift2, chartSeries2.context.timeZone);
        } else {
            // On a non-date axis the offsets apply directly: the minimum drops by minOffset and
            // the maximum rises by maxOffset.
            dArr[0] = dArr[0] - legendItem.minOffset;
            dArr2[0] = dArr2[0] + legendItem.maxOffset;
        }
    }

    // Widens the given extent with the function values of every visible legend item,
    // evaluated beyond the series' max and below its min.
    public static void computeAxisExtent(ElementList elementList, double d, double d10, double[] dArr, double[] dArr2) {
        // The output extents are only ever widened, never reset, so the caller must seed them.
        for (int i10 = 0; i10 < elementList.size(); i10++) {
            ChartSeries2 chartSeries2 = elementList.elementAt(i10);
            for (int i11 = 0; i11 < chartSeries2.legend.size(); i11++) {
                LegendItem legendItem = chartSeries2.legend.get(i11);
                if (legendItem.context.isVisible()) {
                    SeriesPoints seriesPoints = chartSeries2.children;
                    double d11 = 0.0d;
                    double d12 = 0.0d;
                    boolean z10 = true;
                    // Series min and max are recomputed for each legend item over non-empty
                    // points. With no such point both stay 0, so the function is evaluated at d
                    // and -d10.
                    for (int i12 = 0; i12 < seriesPoints.count(); i12++) {
                        if (seriesPoints.pointAt(i12) != null && !seriesPoints.pointAt(i12).isEmpty()) {
                            double value = seriesPoints.pointAt(i12).getValue();
                            if (z10) {
                                d11 = value;
                                d12 = d11;
                                z10 = false;
                            }
                            if (value < d12) {
                                d12 = value;
                            }
                            if (value > d11) {
                                d11 = value;
                            }
                        }
                    }
                    // A non-positive d or d10 skips that side. Evaluation is at max + d (max 10, d
                    // 2 gives 12) and at min - d10, and a result counts only when evaluateFunction
                    // returns true.
                    if (d > 0.0d) {
                        double[] dArr3 = new double[1];
                        dArr3[0] = 0.0d;
                        boolean evaluateFunction = evaluateFunction(legendItem, d11 + d, dArr3);
                        double d13 = dArr3[0];
                        if (evaluateFunction) {
                            if (d13 > dArr2[0]) {
                                dArr2[0] = d13;
                            }
                            if (d13 < dArr[0]) {
                                dArr[0] = d13;
                            }
                        }
                    }
                    if (d10 > 0.0d) {
                        double[] dArr4 = new double[1];
                        dArr4[0] = 0.0d;
                        boolean evaluateFunction2 = evaluateFunction(legendItem, d12 - d10, dArr4);
                        double d14 = dArr4[0];
                        if (evaluateFunction2) {
                            if (d14 > dArr2[0]) {
                                dArr2[0] = d14;
                            }
                            if (d14 < dArr[0]) {
                                dArr[0] = d14;
                            }
                        }
                    }
                }
            }
        }
    }
}
