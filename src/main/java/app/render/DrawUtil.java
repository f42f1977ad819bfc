package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.RectF;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.convert.ConversionUtils;
import app.model.CustomGeometry;

/**
 * The brushes preset shapes fill their faces with: the shape's fill colour, or that colour
 * shaded (each colour channel times factor plus offset, kept in 0..255) for the darker or
 * lighter faces of a 3-D looking shape.
 */
public final class DrawUtil {

    /** The font of a shape's text when none is given (Arial 10, as text frames default). */
    public static final app.geometry.SizedFont defaultFont = new app.geometry.SizedFont(10.0F, 0, "Arial");

    /** The measured size of a shape's text before any text is laid out: empty. */
    public static final app.geometry.Size defaultSize = new app.geometry.Size(0.0F, 0.0F);

    private DrawUtil() {
    }

    /**
     * Draws a shape's text in bounds, wrapped, at most maxLines lines high. gravityH: 7 left,
     * 1 centre, 8 right; gravityV: 9 top, 1 middle, 0 bottom.
     */
    public static void drawLabel(AbstractCanvas canvas, Widget widget, RectF bounds, String text, int maxLines,
            app.geometry.SizedFont font, Color2 color, int gravityH, int gravityV) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextOptions options = new TextOptions();
        options.align = gravityH == 1 ? 1 : gravityH == 8 ? 2 : 0;
        options.justify = options.align;
        float width = bounds.width;
        float height = canvas.getTextBoundsIn(text, font, new Size(width, Float.POSITIVE_INFINITY), options).height;
        if (maxLines > 0) {
            height = Math.min(height, maxLines * font.lineHeight());
        }
        float y = bounds.y;
        if (gravityV == 0) {
            y += bounds.height - height;
        } else if (gravityV != 9) {
            y += (bounds.height - height) / 2.0F;
        }
        canvas.drawText(text, font, new EmptyShader(color), new Bounds(bounds.x, y, width, height), options);
    }

    /** A brush of the shape's fill colour over the path. */
    public static Fill createFill(ShapeMask mask, PathBuilder path) {
        return Clipper.createFill(mask, path);
    }

    /** createFill over a rectangle. */
    public static Fill createFill(ShapeMask mask, RectF bounds) {
        PathBuilder path = new PathBuilder();
        path.addRect(bounds);
        return createFill(mask, path);
    }

    public static Fill createFill(ShapeMask mask, Bounds bounds) {
        return createFill(mask, new RectF(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    /** A brush of the shape's fill colour shaded by factor and offset, over the path. */
    public static Fill createFillScaled(ShapeMask mask, PathBuilder path, float factor, float offset) {
        return new EmptyShader(shade((Color2) mask.color, factor, offset));
    }

    /** A brush of the shape's fill colour shaded by factor and offset, over the bounds. */
    public static Fill createShade(ShapeMask mask, RectF bounds, float factor, float offset) {
        return new EmptyShader(shade((Color2) mask.color, factor, offset));
    }

    /** A brush of the shape's fill colour over a box (used to fill a shape's frame). */
    public static Fill maskFill(ShapeMask mask, Bounds bounds) {
        return new EmptyShader(shade((Color2) mask.color, 1.0F, 0.0F));
    }

    /**
     * rect placed across about as gravityH aligns it (7 left, 1 centre, 8 right; others keep its
     * place), its top and size kept: the text box of a turned group member.
     */
    public static Bounds alignBounds(int gravityH, Bounds about, Bounds rect) {
        float x;
        if (gravityH == 7) {
            x = about.x;
        } else if (gravityH == 1) {
            x = about.x + (about.width - rect.width) / 2.0F;
        } else if (gravityH == 8) {
            x = about.x + about.width - rect.width;
        } else {
            return rect;
        }
        return new Bounds(x, rect.y, rect.width, rect.height);
    }

    /**
     * rect mapped through a shape effect's geometry (Transform): sized by its scale about the
     * origin of about, then moved by its offset. No effect leaves rect as it is.
     */
    public static Bounds transformBounds(Transform transform, Bounds about, Bounds rect) {
        if (transform == null || transform.isIdentity()) {
            return rect;
        }
        float scale = transform.scale;
        return new Bounds(about.x + (rect.x - about.x) * scale + transform.pivotX,
                about.y + (rect.y - about.y) * scale + transform.pivotY, rect.width * scale, rect.height * scale);
    }

    /**
     * The box that holds rect turned by angle degrees (clockwise) about the centre of about. For
     * example a 100 by 20 box turned 90 degrees about itself becomes 20 by 100 on the same centre.
     */
    public static Bounds rotatedBounds(int angle, Bounds rect, Bounds about) {
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        float cx = about.x + about.width / 2.0F;
        float cy = about.y + about.height / 2.0F;
        float[] xs = {rect.x, rect.x + rect.width, rect.x + rect.width, rect.x};
        float[] ys = {rect.y, rect.y, rect.y + rect.height, rect.y + rect.height};
        float left = Float.POSITIVE_INFINITY, top = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY, bottom = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            double dx = xs[i] - cx;
            double dy = ys[i] - cy;
            float px = (float) (cx + dx * cos - dy * sin);
            float py = (float) (cy + dx * sin + dy * cos);
            left = Math.min(left, px);
            right = Math.max(right, px);
            top = Math.min(top, py);
            bottom = Math.max(bottom, py);
        }
        return Bounds.fromEdges(left, top, right, bottom);
    }

    /** bounds grown by half the widget's stroke width on every side. */
    private static Bounds withStroke(Widget widget, Bounds bounds) {
        float half = widget.stroke.scale / 2.0F;
        return new Bounds(bounds.x - half, bounds.y - half, bounds.width + widget.stroke.scale, bounds.height + widget.stroke.scale);
    }

    /** A line's box: its frame, turned when it is rotated, with the stroke around it. */
    public static Bounds lineBounds(Widget widget) {
        Bounds bounds = widget.getBounds();
        if (widget.rotation != 0) {
            bounds = rotatedBounds(widget.rotation, bounds, bounds);
        }
        return withStroke(widget, bounds);
    }

    /** The frame of a custom geometry turned by rotation degrees, at the given scale. */
    public static Bounds geometryBounds(Bounds bounds, CustomGeometry geometry, int scale, int rotation) {
        Bounds turned = rotatedBounds(rotation, bounds, bounds);
        if (scale > 1) {
            float cx = turned.x + turned.width / 2.0F;
            float cy = turned.y + turned.height / 2.0F;
            turned = new Bounds(cx - turned.width * scale / 2.0F, cy - turned.height * scale / 2.0F, turned.width * scale, turned.height * scale);
        }
        return turned;
    }

    /** A rotated connector: its turned frame with the stroke around it. */
    public static Bounds rotatedPresetBounds(Widget widget) {
        Bounds bounds = widget.getBounds();
        return withStroke(widget, rotatedBounds(widget.rotation, bounds, bounds));
    }

    /** An elbow connector (presets 33..36): its frame with the stroke around it. */
    public static Bounds boundsForPreset33(Widget widget) {
        return withStroke(widget, widget.getBounds());
    }

    /** A curved connector (presets 37..40): its frame with the stroke around it. */
    public static Bounds boundsForPreset37(Widget widget) {
        return withStroke(widget, widget.getBounds());
    }

    /**
     * A wedge callout (presets 61..63): its frame joined with the tip of its pointer, whose adjust
     * values place it from the centre in 100000ths of the width and height (default -20833,
     * 62500); withStroke adds the stroke around it.
     */
    public static Bounds boundsForPreset61(Widget widget, boolean withStroke) {
        Bounds frame = widget.getBounds();
        float adjX = -20833.0F;
        float adjY = 62500.0F;
        if (widget.bridge != null && widget.bridge.delegate.size() >= 2) {
            adjX = ConversionUtils.toFloat(widget.bridge.delegate.get(0));
            adjY = ConversionUtils.toFloat(widget.bridge.delegate.get(1));
        }
        float tipX = frame.x + frame.width / 2.0F + adjX * frame.width / 100000.0F;
        float tipY = frame.y + frame.height / 2.0F + adjY * frame.height / 100000.0F;
        Bounds bounds = Bounds.fromEdges(Math.min(frame.x, tipX), Math.min(frame.y, tipY),
                Math.max(frame.x + frame.width, tipX), Math.max(frame.y + frame.height, tipY));
        if (widget.rotation > 0) {
            bounds = rotatedBounds(widget.rotation, bounds, frame);
        }
        return withStroke ? withStroke(widget, bounds) : bounds;
    }

    /** Preset 180: its frame, turned when rotated, with the stroke around it. */
    public static Bounds boundsForPreset180(Widget widget) {
        Bounds bounds = widget.getBounds();
        if (widget.rotation > 0 && widget.rotation != 180) {
            bounds = rotatedBounds(widget.rotation, bounds, bounds);
        }
        return withStroke(widget, bounds);
    }

    /**
     * Kind 25: its frame, turned when rotated; the drawn box (withStroke) adds the stroke, the
     * layout box keeps inside it as scaleBounds does.
     */
    public static Bounds boundsForKind25(Widget widget, boolean withStroke) {
        Bounds bounds = widget.getBounds();
        if (widget.rotation != 0 && widget.rotation != 180) {
            bounds = rotatedBounds(widget.rotation, bounds, bounds);
        }
        return withStroke ? withStroke(widget, bounds) : widget.scaleBounds(bounds);
    }

    // Factor 0.8 and offset 0 turn red 200 into 160; factor 1 and offset 20 turn it into 220.
    private static Color2 shade(Color2 color, float factor, float offset) {
        int argb = color.argb;
        return Color2.fromArgb(argb >> 24 & 0xff, channel(argb >> 16 & 0xff, factor, offset),
                channel(argb >> 8 & 0xff, factor, offset), channel(argb & 0xff, factor, offset));
    }

    private static int channel(int value, float factor, float offset) {
        return Math.max(0, Math.min(255, (int) (value * factor + offset)));
    }
}
