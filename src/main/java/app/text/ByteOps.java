package app.text;

import app.draw.ChartDrawUtils;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.render.AbstractCanvas;
import app.render.Color2;
import app.render.TableExporter;

/**
 * Text measuring and drawing for a chart's text lines (TextLine): the alignment arguments are as in
 * TextOptions (0 near, 1 centre, 2 far); rotation 255 stacks the characters one under another.
 */
public final class ByteOps {
    /** The rotation code of stacked (vertical) text. */
    public static final int STACKED = 255;

    private ByteOps() {
    }

    /** The value as a 16.16 fixed-point number (TableExporter.toFixed): 2 gives 0x20000. */
    public static int toFixed(int value) {
        return TableExporter.toFixed(value);
    }

    /** Stacked text: one character a line. */
    static String stack(String text) {
        StringBuilder builder = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    /** The font with the text line's style flags (1 italic, 2 bold) added to its own. */
    static app.geometry.SizedFont styled(app.geometry.SizedFont font, int styleFlags) {
        int style = font.style;
        if ((styleFlags & 1) != 0) {
            style |= 2;
        }
        if ((styleFlags & 2) != 0) {
            style |= 1;
        }
        if (style == font.style) {
            return font;
        }
        return new app.geometry.SizedFont(font.fontInfo, font.getFontSize(), style, 3);
    }

    /**
     * The box the text takes within max, turned by rotation degrees (see ChartDrawUtils.measureText);
     * stacked text (255) is measured one character a line, unturned.
     */
    public static IntSize measureText(AbstractCanvas canvas, String text, int rotation, app.geometry.SizedFont font, Size max,
            int align, int justify, int styleFlags) {
        app.geometry.SizedFont face = styled(font, styleFlags);
        if (rotation == STACKED) {
            TextOptions options = new TextOptions(TextOptions.defaults());
            options.align = align;
            options.justify = justify;
            Size size = canvas.getTextBoundsIn(stack(text), face, max, options);
            return new IntSize((int) (size.width + 0.5F), (int) (size.height + 0.5F));
        }
        return ChartDrawUtils.measureText(canvas, text, rotation, face, max, align, justify);
    }

    /**
     * Draws the text in bounds in the colour: align places the lines across the box, justify aligns
     * them with each other, and vertical places the block in the box's height (0 top, 1 middle,
     * 2 bottom). Stacked text (255) is drawn one character a line.
     */
    public static void renderText(AbstractCanvas canvas, Bounds bounds, String text, int rotation, app.geometry.SizedFont font,
            Color2 color, int align, int justify, int styleFlags, int vertical) {
        if (text == null || text.length() == 0) {
            return;
        }
        app.geometry.SizedFont face = styled(font, styleFlags);
        String shown = rotation == STACKED ? stack(text) : text;
        TextOptions options = new TextOptions(TextOptions.defaults());
        options.align = align;
        options.justify = justify;
        float height = canvas.getTextBoundsIn(shown, face, new Size(bounds.width, Float.POSITIVE_INFINITY), options).height;
        float y = bounds.y;
        if (vertical == 1) {
            y += (bounds.height - height) / 2.0F;
        } else if (vertical == 2) {
            y += bounds.height - height;
        }
        canvas.drawText(shown, face, new EmptyShader(color), new Bounds(bounds.x, y, bounds.width, height), options);
    }
}
