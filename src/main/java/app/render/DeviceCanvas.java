package app.render;

import app.brush.AffineMatrix;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.ImageDecoder;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.graphics.CanvasGraphics;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import pdf.FontSpec;
import pdf.ImageStream;
import pdf.ShapeNode;
import pdf.TextFragment;

/**
 * The canvas the charts and shapes draw on: every call adds nodes to the shape tree of
 * AbstractCanvas (later written as PDF/EMF). Drawing coordinates are pixels at dpiX/dpiY; the tree
 * holds points (72 to the inch), as TextState.fromFontState converts pen widths.
 */
public final class DeviceCanvas extends AbstractCanvas {
    /** Graphics for measuring; none is needed to build the shape tree. */
    public CanvasGraphics graphics;
    /** Gives text sinks (TableExporter) the current transform as their pen. */
    public final Surface surface = new Surface();
    /** The text colour handed to text sinks, as an ARGB value. */
    public int color = 0xFF000000;
    /** Set for a canvas that only measures (GraphicsOpParser). */
    public boolean offscreen;

    public final class Surface {
        public final PenFactory penFactory = new PenFactory();
    }

    public final class PenFactory {
        public AffineMatrix createPen() {
            return DeviceCanvas.this.state.transform.copy();
        }
    }

    public DeviceCanvas() {
        this.state = new CanvasState();
        this.quality = 2;
        this.stateStack = new java.util.Stack();
        this.nodeStack = new java.util.Stack();
        this.ensureRoot();
    }

    public DeviceCanvas(int width, int height, ImageFormat format, ConverterOptions options, AbstractByteStream imageSource, RenderListener listener, FontFamilyFallback settings) {
        super(width, height, format, options, imageSource, listener, settings);
        this.ensureRoot();
    }

    @Override
    public float scaleToPixels(float value, float dpi) {
        return value * 72.0F / dpi;
    }

    @Override
    public float toPixels(float base) {
        return this.scaleToPixels(base, this.dpiX);
    }

    /** Places the image over x, y, width, height under the current transform. */
    @Override
    public void drawImage(float x, float y, float width, float height, ImageDecoder imageDecoder) {
        byte[] data = imageDecoder.imageData;
        if (data == null) {
            ByteStream stream = new ByteStream();
            imageDecoder.writeTo(stream, ImageFormat.PNG);
            data = stream.toByteArray();
        }
        ShapeNode group = new ShapeNode();
        group.transform = this.state.transform.copy();
        group.addChild(new ImageStream(new FloatPoint(this.toPixels(x), this.toPixels(y)), new Size(this.toPixels(width), this.toPixels(height)), data));
        this.current.addChild(group);
    }

    /**
     * Writes the text at x, y (its top left) in the font, coloured by a solid fallback brush
     * (black for any other brush), under the current transform.
     */
    @Override
    public void drawTextInternal(String text, app.geometry.SizedFont font, Fill fallback, float x, float y, float maxWidth, float maxHeight, TextOptions options) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Color2 textColor = fallback instanceof EmptyShader ? ((EmptyShader) fallback).color : Color2.black();
        FontSpec spec = FontSpec.obtain(font.getFontSize(), font.flags(), font.fontInfo.name);
        ShapeNode group = new ShapeNode();
        group.transform = this.state.transform.copy();
        group.addChild(new TextFragment(spec, textColor, new FloatPoint(this.toPixels(x), this.toPixels(y)), text));
        this.current.addChild(group);
    }
}
