/*
 * A list type that also acts as a chart base; construction only passes 0 to the base list.
 */
package app.render;

import app.chart.ChartBase;

public final class SeriesHolder extends BaseList implements ChartBase
{
    public SeriesHolder(Workbook2 document)
    {
        super(0);
    }
}
