package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.draw.DrawRegion;
import app.geometry.BitmapBuffer;
import app.graphics.CanvasGraphics;
import app.io.AbstractByteStream;
import app.layout.LayoutResult;
import java.util.ArrayList;

/**
 * Renders a chart (LayoutSystem) to an image or onto a graphics context: the chart is laid out at
 * its pixel extent, its chart area is filled white (unless the options ask for a transparent
 * background) and framed with the chart's border line.
 */
public final class ChartImageRenderer {
    public final RenderOptions options;
    /** The drawing states; the first one holds the options' scale. */
    public final StateStack drawState = new StateStack();
    public boolean disposed;

    public ChartImageRenderer(RenderOptions options) {
        this.options = options;
        // This base state is what current() returns until another state is pushed.
        DrawState state = new DrawState();
        state.scaleX = options.scaleX;
        state.scaleY = options.scaleY;
        drawState.states.add(state);
    }

    /** A chart with no width or height has nothing to draw. */
    public static boolean canRender(LayoutSystem chart) {
        // Both extents must be positive (true asks for the width, false for the height). A null
        // chart cannot render.
        return chart != null && chart.contextFactory.getExtentPixels(true) > 0 && chart.contextFactory.getExtentPixels(false) > 0;
    }

    /**
     * Measures the chart: its pixel size and border line. The border is drawn only for a visible
     * line, at the line's weight in pixels (at least one pixel) and colour.
     */
    public final LayoutResult layout(LayoutSystem chart) {
        LayoutResult result = new LayoutResult();
        result.width = chart.contextFactory.getExtentPixels(true);
        result.height = chart.contextFactory.getExtentPixels(false);
        result.transparent = options.transparent;
        ParagraphProps line = chart.verticalChain.getLineStyle();
        result.borderVisible = line != null && line.isVisible();
        if (result.borderVisible) {
            Color2 color = line.resolve();
            // A missing or empty colour falls back to opaque black.
            result.borderColor = color == null || color.empty ? 0xFF000000 : color.argb;
            // The weight is converted to pixels and clamped to at least 1, so a thin line still
            // shows.
            result.borderWidth = Math.max(1.0F, ArrayUtils.toPixels(line.getWeight()));
        }
        return result;
    }

    /** The painter that draws the chart into a bitmap in the given state and writes it to the stream. */
    public final ChartPainter createPainter(LayoutSystem chart, AbstractByteStream stream, DrawState state) {
        return new ChartPainter(this, chart, stream, state);
    }

    /** Draws the chart onto the graphics' canvas, scaled into the region (the chart's size when empty). */
    public final void drawTo(LayoutSystem chart, CanvasGraphics graphics, DrawRegion region) {
        LayoutResult layout = layout(chart);
        Canvas canvas = graphics.canvas;
        // Save and restore sit around a finally block, so the translate and scale never carry over
        // to later drawing on this canvas, even when painting throws.
        canvas.save();
        try {
            if (region != null) {
                canvas.translate(region.x, region.y);
                // Scaling is applied only when both boxes have a positive size, which avoids a
                // division by zero; otherwise the chart is drawn at its own size. Example: region
                // 200x100, layout 400x200 gives a scale of 0.5, 0.5.
                if (region.width > 0 && region.height > 0 && layout.width > 0 && layout.height > 0) {
                    canvas.scale((float) region.width / layout.width, (float) region.height / layout.height);
                }
            }
            // Antialiasing is on when the options ask for it or when mode is 2.
            paint(canvas, layout, layout.width, layout.height, options.antiAlias || options.mode == 2);
        } finally {
            canvas.restore();
        }
    }

    /** Fills the chart area (unless transparent) and strokes the border inside the width x height box. */
    public static void paint(Canvas canvas, LayoutResult layout, int width, int height, boolean antiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        if (!layout.transparent) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(0, 0, width, height, paint);
        }
        if (layout.borderVisible) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole line
            // inside the box. Example: width 3 draws from 1.5 to width - 1.5.
            float half = layout.borderWidth / 2.0F;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(layout.borderWidth);
            paint.setColor(layout.borderColor);
            canvas.drawRect(half, half, width - half, height - half, paint);
        }
    }

    /** Draws the layout into a new width x height bitmap and writes it to the stream in the options' image format. */
    public static void writeImage(LayoutResult layout, int width, int height, RenderOptions options, AbstractByteStream stream) {
        // The bitmap is at least 1x1, so a zero extent still yields an image.
        BitmapBuffer bitmap = new BitmapBuffer(Math.max(width, 1), Math.max(height, 1));
        try {
            Bitmap pixels = bitmap.getBitmap().getBitmap();
            paint(new Canvas(pixels), layout, width, height, options.antiAlias || options.mode == 2);
            bitmap.save(stream, imageFormatOf(options.format));
        } finally {
            // Recycling runs in finally, so the pixels are freed even when saving fails.
            bitmap.recycle();
        }
    }

    /** The image format of an image type code (ImageFormats' codes); any other code gives PNG. */
    public static ImageFormat imageFormatOf(int code) {
        // Only these four codes go to ImageFormats; every other code gives PNG.
        switch (code) {
            case 5:
            case 6:
            case 66:
            case 67:
                return ImageFormats.formatOf(code);
            default:
                return ImageFormat.PNG;
        }
    }

    public final void dispose(boolean disposing) {
        // After this, current() returns null.
        drawState.states.clear();
        disposed = true;
    }

    /** The drawing states of a renderer; current() is the last one pushed. */
    public static final class StateStack {
        public final ArrayList<DrawState> states = new ArrayList<>();

        public final DrawState current() {
            return states.isEmpty() ? null : states.get(states.size() - 1);
        }
    }

    /** Paints one chart into a bitmap at the state's scale and writes it to the stream. */
    public static final class ChartPainter {
        public final ChartImageRenderer renderer;
        public final LayoutSystem chart;
        public final AbstractByteStream stream;
        public final DrawState state;

        public ChartPainter(ChartImageRenderer renderer, LayoutSystem chart, AbstractByteStream stream, DrawState state) {
            this.renderer = renderer;
            this.chart = chart;
            this.stream = stream;
            this.state = state;
        }

        public final void paint() {
            LayoutResult layout = renderer.layout(chart);
            // A missing or non-positive scale means 1.
            double scaleX = state == null || state.scaleX <= 0 ? 1.0 : state.scaleX;
            double scaleY = state == null || state.scaleY <= 0 ? 1.0 : state.scaleY;
            // Rounding up keeps a fractional size from being cut off. Example: 101 px at 1.5 is
            // 151.5, which gives 152.
            int width = (int) Math.ceil(layout.width * scaleX);
            int height = (int) Math.ceil(layout.height * scaleY);
            BitmapBuffer bitmap = new BitmapBuffer(Math.max(width, 1), Math.max(height, 1));
            try {
                Canvas canvas = new Canvas(bitmap.getBitmap().getBitmap());
                // The canvas is scaled, then painted at the unscaled layout size, so the fill and
                // border cover the enlarged bitmap.
                canvas.scale((float) scaleX, (float) scaleY);
                ChartImageRenderer.paint(canvas, layout, layout.width, layout.height, renderer.options.antiAlias || renderer.options.mode == 2);
                bitmap.save(stream, imageFormatOf(renderer.options.format));
            } finally {
                bitmap.recycle();
            }
        }
    }

    /**
     * Draws the measured layout into a width x height image (the chart's extent plus its border)
     * and writes it to the stream in the options' image format.
     */
    public static void drawLayout(int width, int height, RenderOptions options, LayoutResult layout, AbstractByteStream stream) {
        writeImage(layout, width, height, options, stream);
    }
}
