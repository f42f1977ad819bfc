package app.render;

import app.geometry.IntSize;
import java.util.ArrayList;

/**
 * A laid-out diagram element: its size, layout, axes, style and state flags.
 */
public interface LayoutEntity {
    /**
     * The header size is an app.geometry.IntSize, not a type of this package.
     */
    IntSize getHeader();
    void paint();
    void setLineWidth(int lineWidth);
    void dispose();
    TextTarget getBorderStyle();
    void setAutoSize(boolean autoSize);
    ChartSource getColor();
    boolean isDirty();
    void setScale(int scale);
    void setSnapToGrid(boolean snapToGrid);
    void setShadowVisible(boolean visible);
    void setLoaded(boolean loaded);
    ViewLayout getLayout();
    void setCapacity(int capacity);
    /**
     * The listener is a LayoutSystem, the same type that LabelBlock and LayoutHost keep as their
     * layout.
     */
    void setEventListener(LayoutSystem eventListener);
    void setRotation(int rotation);
    ConverterOptions getOwner();
    ItemContainer getPalette();
    void setRepaintPending(boolean repaintPending);
    void setDirty(boolean dirty);
    void setMirrored(boolean mirrored);
    void setOpacity(int opacity);
    void setText(String text);
    void setSelected(boolean selected);
    ChartAxis2 getSecondaryValueAxis();
    void setBorderWidth(int borderWidth);
    void setType(int type);
    void setLayer(int layer);
    /**
     * diff is a raw ArrayList, so its element type is not checked at compile time. w and h are
     * whole units.
     */
    void layoutRuns(Color2[] styleSheet, int w, int h, ArrayList diff);
    Canvas2 getRootFrame();
    boolean isSelected();
    void setOwnerRef(ConverterOptions s0);
    void setCanvas(AbstractCanvas canvas);
    void setZOrder(int zOrder);
    void setWidth(int width);
    ShapeSettings getStyle();
    ViewLayout getLineLayout();
    ChartAxis2 getCategoryAxis();
    boolean isAutoSize();
    int getSize();
    /**
     * setAttributes and getAttributes pair over the same Attributes graphics context.
     */
    void setAttributes(Attributes graphicsContext);
    Attributes getAttributes();
    int getIndex();
    void setHeight(int height);
    void setFlipped(boolean flipped);
    RenderTarget2 getPolicy();
    void setAttached(boolean attached);
    ChartAxis2 getValueAxis();
    void setExpanded(boolean expanded);
    void setZoomLevel(int zoomLevel);
    Acceptor getFocus();
    void setCaption(String caption);
    ViewLayout getFillLayout();
    void setLocked(boolean locked);
    int getLevel();
    void setGridScale(int gridScale);
    ChartAxis2 getFooterPort();
    ChartAxis2 getSecondaryCategoryAxis();
    Canvas2 getCanvasFrame();
    void setMovable(boolean movable);
    ChartAxis2 getBottomAxis();
    ChartAxis2 getTopAxis();
    ChartAxis2 getCenterAxis();
    ChartAxis2 getFooterAxis();
    ChartAxis2 getSideAxis();
}
