/*
 * Chart-based view contract exposing a table, a format target and setters for flags and mode.
 */
package app.render;

import app.model.ChartBase;

public interface SheetView extends ChartBase {
    RenderTarget3 getTable();

    void setFlags(int flag);

    RenderTarget getFormat();

    void setMode(int mode);

    int getCount();
}
