package app.render;

import chart.ChartBase;

public interface SheetView extends ChartBase {
    SeriesRef getTable();

    void setFlags(int flag);

    RenderTarget getFormat();

    void setMode(int mode);

    int getCount();
}
