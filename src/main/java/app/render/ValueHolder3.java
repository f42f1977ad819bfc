package app.render;

import app.chart.ChartBase;

/**
 * Holds one chart value; the kind argument is not stored.
 */
public final class ValueHolder3 extends BaseList {
    public ChartBase value;

    public ValueHolder3(ChartBase item, int kind) {
        super(0);
        this.value = item;
    }
}
