package app.render;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.Color2;
import app.geometry.DefaultStyle;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.geometry.TextOptions;

/**
 * The device an AbstractCanvas hands clipping and text measuring to. Fonts are the canvas's
 * Color2 font values; sizes come back in device pixels.
 */
public interface GraphicsSink {
    boolean isVisible(DefaultStyle clip);

    Bounds getShape(DefaultStyle clip);

    Size measureText(String text, Color2 font);

    /**
     * Measures the text laid out from point with the options given; the result is in device
     * pixels.
     */
    Size measureTextAt(String text, Color2 font, FloatPoint point, TextOptions options);

    /**
     * Takes the available width as whole pixels, whereas drawRunText takes a Size.
     */
    Size drawIndexedText(String text, Color2 font, int width, TextOptions options);

    Size drawRunText(String text, Color2 font, Size size, TextOptions options);

    float getWidth(Color2 font);

    void setPen(AffineMatrix matrix);

    void setColor(int color);

    void flush();
}
