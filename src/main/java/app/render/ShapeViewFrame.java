package app.render;

/**
 * A chart text frame (title, axis title, legend, data label, data table) as ChartElementFrame names its
 * members: font and colour, manual position and size in 1/4000 of the page, the auto flags, its
 * fill and line. It is a Canvas2; the Canvas2 members lead to these ones, in the sense
 * TextBoxLayout gives them (setAlpha sets x, setStyle y, setDashed auto y, setAntialias auto x,
 * setVisible auto size, setStroked absolute offset, getClip the font, getPath the colour).
 */
public interface ShapeViewFrame extends Canvas2 {

    app.geometry.SizedFont getFont();

    void setFont(app.geometry.SizedFont font);

    Color2 getColor();

    void setColor(Color2 color);

    ConditionState getConditionState();

    boolean isAutoX();

    void setAutoX(boolean autoX);

    void setAutoY(boolean autoY);

    void setAutoSize(boolean autoSize);

    void disableAutoLayout(boolean disable);

    void setAbsoluteOffset(boolean absolute);

    void setX(int x);

    void setY(int y);

    void setHeight(int height);

    RenderTarget getRenderTarget();

    RenderTarget3 getLineTarget();

    @Override
    default RenderTarget3 getState() {
        return getLineTarget();
    }

    @Override
    default ConditionState getBrush() {
        return getConditionState();
    }

    @Override
    default RenderTarget getPaint() {
        return getRenderTarget();
    }

    @Override
    default void setVisible(boolean visible) {
        setAutoSize(visible);
    }

    @Override
    default boolean isVisible() {
        return isAutoX();
    }

    @Override
    default void setFilled(boolean filled) {
        disableAutoLayout(filled);
    }

    @Override
    default app.geometry.SizedFont getClip() {
        return getFont();
    }

    @Override
    default void setClip(app.geometry.SizedFont font) {
        setFont(font);
    }

    @Override
    default void setMode(int mode) {
        setHeight(mode);
    }

    @Override
    default void setDashed(boolean dashed) {
        setAutoY(dashed);
    }

    @Override
    default Color2 getPath() {
        return getColor();
    }

    @Override
    default void setStroked(boolean stroked) {
        setAbsoluteOffset(stroked);
    }

    @Override
    default void setStyle(int style) {
        setY(style);
    }

    @Override
    default void setAlpha(int alpha) {
        setX(alpha);
    }

    @Override
    default void setAntialias(boolean antialias) {
        setAutoX(antialias);
    }

    @Override
    default void addPath(Color2 path) {
        setColor(path);
    }
}
