package app.render;

/**
 * An element drawn on a canvas: it is given the canvas, drawn, shown or hidden and focused.
 */
public interface RenderListener {
    void draw();

    void setVisible(boolean visible);

    boolean isFinished();

    void setCanvas(AbstractCanvas canvas);

    void setFocused(boolean focused);

    /** The canvas takes the listener on: the listener draws on it from now on (= setCanvas). */
    default void attach(AbstractCanvas canvas) {
        // This only forwards to setCanvas. An override of attach must set the canvas itself.
        setCanvas(canvas);
    }
}
