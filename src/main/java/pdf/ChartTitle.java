package pdf;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.render.Color2;

/**
 * Receives the drawing calls of a parsed metafile, in the writer's current state.
 */
public abstract class ChartTitle {
    /**
     * Final, so every call draws through this one writer, in whatever state it holds at the time.
     */
    public final ContentWriter writer;
    /** When set, the parser sizes the writer and the window to the document first. */
    public boolean useDocumentSize;
    public boolean initialized;

    public ChartTitle(ContentWriter writer) {
        this.writer = writer;
    }

    /** Called once before the records, with the placement and the scale of the drawing. */
    public void begin(FloatPoint from, Size scale) {
    }

    public abstract void lineTo(FloatPoint point);

    public abstract void setPixel(FloatPoint point, Color2 color);

    public abstract void drawText(FloatPoint point, String text);

    /** Draws and fills a rectangle. */
    public abstract void rectangle(Bounds bounds);

    /** Fills a rectangle without an outline. */
    public abstract void fillRect(Bounds bounds);

    public abstract void roundRect(Bounds bounds, Size corner);

    public abstract void ellipse(Bounds bounds);

    public abstract void arc(Bounds bounds, FloatPoint start, FloatPoint end);

    public abstract void pie(Bounds bounds, FloatPoint start, FloatPoint end);

    public abstract void chord(Bounds bounds, FloatPoint start, FloatPoint end);

    public abstract void polyline(FloatPoint[] points);

    public abstract void polygon(FloatPoint[] points);

    /**
     * Each inner array is one polygon, and all of them are passed in a single call.
     */
    public abstract void polyPolygon(FloatPoint[][] polygons);

    /**
     * The data is the image's bytes, placed within the bounds.
     */
    public abstract void drawImage(Bounds bounds, byte[] data);
}
