package app.paint;

import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.render.Color2;
import app.render.SectionState;

/**
 * Brushes for a chart part's fill format (SectionState), built the way the page model's
 * Fill.createFill builds them: effect formats (gradient, picture, pattern) paint through their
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
            return (Fill) paint.listener.createPaint(bounds, useAlt, brightness);
        }
        Color2 c = useAlt ? paint.pendingState : paint.getState();
        return new EmptyShader(Color2.fromArgb(c.getAlpha() & 0xff, (int) ((c.getRed() & 0xff) * brightness),
                (int) ((c.getGreen() & 0xff) * brightness), (int) ((c.argb & 0xff) * brightness)));
    }
}
