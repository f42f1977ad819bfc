package app.render;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.SizedFont;
import app.geometry.DefaultStyle;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.geometry.TextOptions;

/**
 * The device an AbstractCanvas hands clipping and text measuring to. Fonts are the canvas's
 * SizedFont values; sizes come back in device pixels.
 */
public interface GraphicsSink {
    boolean isVisible(DefaultStyle clip);

    Bounds getShape(DefaultStyle clip);

    Size measureText(String text, SizedFont font);

    Size measureTextAt(String text, SizedFont font, FloatPoint point, TextOptions options);

    Size drawIndexedText(String text, SizedFont font, int width, TextOptions options);

    Size drawRunText(String text, SizedFont font, Size size, TextOptions options);

    float getWidth(SizedFont font);

    void setPen(AffineMatrix matrix);

    void setColor(int color);

    void flush();
}
