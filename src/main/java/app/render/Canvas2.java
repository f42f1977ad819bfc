package app.render;

import app.chart.ChartBase;

/**
 * Drawing surface state: visibility, fill, stroke, clip and path accumulation, on top of
 * ChartBase.
 */
public interface Canvas2 extends ChartBase
{
    RenderTarget3 getState();

    ConditionState getBrush();

    RenderTarget getPaint();

    void setVisible(boolean visible);

    boolean isVisible();

    void setFilled(boolean filled);

    void setWidth(int width);

    app.geometry.SizedFont getClip();

    /**
     * Sets the region that limits drawing on this surface.
     */
    void setClip(app.geometry.SizedFont clip);

    void setMode(int mode);

    void setDashed(boolean dashed);

    Color2 getPath();

    void setStroked(boolean stroked);

    void setStyle(int style);

    void setAlpha(int alpha);

    void setAntialias(boolean antialias);

    void addPath(Color2 path);
}
