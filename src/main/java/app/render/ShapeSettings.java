package app.render;

/**
 * Drawing settings of a shape layer: priority, visibility, the shape list and the layout canvas.
 */
public interface ShapeSettings {
    void setPriority(int priority);

    FormatLookup getShapeList();

    void setVisible(boolean visible);

    Canvas2 getLayout();

    void onBeforeRender();

    void setRecalculate(boolean recalculate);
}
