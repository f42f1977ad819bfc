package app.position;

import app.chart3.DateUtils;
import app.geometry.IntSize;
import app.render.ChartAxis2;
import app.render.ChartItem;

/**
 * Label padding of the chart axes (app.chart3.AxisLayout.layoutChart).
 */
public interface PositionCalc {

    /**
     * The room the value labels need beyond the two ends of the axis: each end label is centred
     * on its tick, so half a label sticks out at either end, half the tallest label along a
     * vertical axis and half the widest along a rotated (horizontal) one (DateUtils.measureValueLabels).
     */
    static void preparePadding(ChartAxis2 axis, ChartItem item, boolean rotated) {
        IntSize labels = DateUtils.measureValueLabels(axis, item, rotated);
        // A rotated axis pads by half the label width, otherwise by half the height: labels 40
        // high pad each end by 20.
        float half = (rotated ? labels.width : labels.height) / 2.0F;
        // Both ends get the same padding, because only one label size is measured.
        axis.startPadding = half;
        axis.endPadding = half;
    }
}
