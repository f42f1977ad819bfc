package app.paint;

import app.draw.ChartDrawUtils;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.render.AbstractCanvas;
import app.render.Color2;
import app.render.DiagramNode;
import app.render.SectionState;
import app.render.TextBoxLayout;
import app.render.TextSection;
import app.render.Title;

/**
 * Brushes for a chart part's fill format (SectionState), built the way the page model's
 * Fill.createFill builds them, and the measuring and painting of titles and text sections: effect
 * formats (gradient, picture, pattern) paint through their
 * Effects; any other format is a solid brush of its colour, the alternate colour when asked for.
 */
public final class BorderPainter {

    private BorderPainter() {
    }

    /**
     * The format's brush with every colour channel scaled by brightness, keeping the alpha; the
     * 3-D side faces pass 2/3 or 1/2 to darken them.
     */
    public static Fill shadedFill(SectionState paint, Bounds bounds, float brightness) {
        return createBrush(paint, bounds, false, brightness);
    }

    public static Fill createFill(SectionState paint, Bounds bounds, boolean useAlt) {
        return createBrush(paint, bounds, useAlt, 1.0F);
    }

    private static Fill createBrush(SectionState paint, Bounds bounds, boolean useAlt, float brightness) {
        if (paint.isTerminal()) {
            // The effect fills a region: the box as a rectangle path.
            app.brush.PathBuilder region = new app.brush.PathBuilder();
            region.addRect(bounds);
            return paint.listener.createPaint(region, useAlt, brightness);
        }
        Color2 c = useAlt ? paint.pendingState : paint.getState();
        return new EmptyShader(Color2.fromArgb(c.getAlpha() & 0xff, (int) ((c.getRed() & 0xff) * brightness),
                (int) ((c.getGreen() & 0xff) * brightness), (int) ((c.argb & 0xff) * brightness)));
    }

    /**
     * The size a title takes: its text in its box's font, turned by its angle, laid out within
     * max. A hidden or empty title takes no room.
     */
    public static IntSize measureText(AbstractCanvas canvas, Title title, Size max) {
        if (!title.isVisible() || title.text == null || title.text.length() == 0) {
            return IntSize.empty();
        }
        return ChartDrawUtils.measureText(canvas, title.text, title.angle, title.view.getClip(), max, 1, 1);
    }

    /**
     * The size an axis title section takes: its label in its box's font, turned by its rotation
     * (count, set by setIndent), laid out within max; none when it has no text.
     */
    public static IntSize measure(AbstractCanvas canvas, TextSection section, Size max) {
        if (!section.hasText()) {
            return IntSize.empty();
        }
        return ChartDrawUtils.measureText(canvas, section.label, section.count, section.model.getClip(), max, 1, 1);
    }

    /** As measureText on the node's canvas, no larger than the outer rect. */
    public static IntSize measureTextIn(DiagramNode node, Title title, Size max, IntRect outer) {
        IntSize size = measureText(node.canvas, title, max);
        return new IntSize(Math.min(size.width, outer.width), Math.min(size.height, outer.height));
    }

    /** Fills bounds with the fill format, unless its mode is 0 (no fill). */
    public static void paintRect(AbstractCanvas canvas, Bounds bounds, SectionState paint) {
        if (paint.mode == 0) {
            return;
        }
        Fill fill = createFill(paint, bounds, false);
        try {
            canvas.fillRect(fill, bounds);
        } finally {
            fill.release();
        }
    }

    /**
     * Paints a text section in its box: the box's fill (none in mode 0) and border, then the text
     * from the box's top left corner in the box's font and text colour.
     */
    public static void paintBorder(DiagramNode node, TextSection section) {
        AbstractCanvas canvas = node.canvas;
        TextBoxLayout box = section.model;
        IntRect r = box.bounds;
        Bounds bounds = new Bounds(r.left, r.top, r.width, r.height);
        if (box.painter.mode != 0) {
            Fill fill = createFill(box.painter, bounds, false);
            try {
                canvas.fillRect(fill, bounds);
            } finally {
                fill.release();
            }
        }
        ChartDrawUtils.fillShape(canvas, bounds, box.renderer);
        canvas.drawTextAtXY(section.label, box.getClip(), new EmptyShader(box.appearance), r.left, r.top);
    }

    /**
     * The blip record of a preset texture (ShapeProperties.fontSize 0..23): an OfficeArt PNG blip
     * (instance 0x6E0, type 0xF01E) with a zero id, tag 0xFF and, as its picture data, the texture
     * index alone (BlipHeaders.readType reads it back from byte 0; a real picture's first byte is
     * 24 or more). The preset texture images themselves are not part of the app.
     */
    public static byte[] createHeader(int textureIndex) {
        byte[] record = new byte[8 + 16 + 1 + 1];
        int instance = 0x6E0;
        record[0] = (byte) (instance << 4);
        record[1] = (byte) (instance >> 4);
        record[2] = (byte) 0x1E;
        record[3] = (byte) 0xF0;
        int length = record.length - 8;
        record[4] = (byte) length;
        record[5] = (byte) (length >> 8);
        record[6] = (byte) (length >> 16);
        record[7] = (byte) (length >> 24);
        record[24] = (byte) 0xFF;
        record[25] = (byte) textureIndex;
        return record;
    }

    /**
     * A font size in points scaled by a factor (a header/footer run's size at the page setup's
     * print scale: TextGlyphRun.fontContextFor).
     */
    public static float scaleSize(double pointSize, float scale) {
        return (float) (pointSize * scale);
    }

    public static Fill blendFill(SectionState paint, Bounds bounds, float brightness) {
        return shadedFill(paint, bounds, brightness);
    }

    public static Fill scaledFill(SectionState paint, Bounds bounds, float brightness) {
        return shadedFill(paint, bounds, brightness);
    }
}
