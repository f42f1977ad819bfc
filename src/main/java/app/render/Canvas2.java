package app.render;

import app.chart.ChartBase;

/**
 * Drawing surface state: visibility, fill, stroke, font and path accumulation, on top of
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
     * Sets the font of the text on this surface (getClip gives it back).
     */
    void setClip(app.geometry.SizedFont font);

    void setMode(int mode);

    void setDashed(boolean dashed);

    Color2 getPath();

    void setStroked(boolean stroked);

    void setStyle(int style);

    void setAlpha(int alpha);

    void setAntialias(boolean antialias);

    void addPath(Color2 path);
}
