package text;

import app.draw.ChartDrawUtils;
import app.geometry.Bounds;
import app.geometry.IntRect;
import app.render.AbstractCanvas;
import app.render.ChartLayer;
import app.render.Color2;
import app.render.Page;
import app.text.ByteOps;

/**
 * The drawing of a chart's plain label texts.
 */
public final class StringUtil {

    /**
     * Draws a plain label text (a trend line's legend label) in bounds on the page's canvas, in the
     * layer's rotation, with the font and colour given; hAlign / vAlign are the layer's alignment
     * codes (ChartDrawUtils.toAlignment). The drawing is clipped to clientRect when there is one.
     */
    public static void drawTextLabel(Page page, ChartLayer layer, IntRect bounds, String text, IntRect clientRect,
            app.geometry.SizedFont font, Color2 color, int hAlign, int vAlign) {
        AbstractCanvas canvas = page.getPainter();
        if (canvas == null || text == null || text.length() == 0) {
            return;
        }
        int align = ChartDrawUtils.toAlignment(hAlign);
        if (clientRect != null) {
            canvas.save();
            canvas.clip(clientRect);
        }
        ByteOps.renderText(canvas, new Bounds(bounds.left, bounds.top, bounds.width, bounds.height), text, layer.getRotation(),
                font, color, align, align, 0, ChartDrawUtils.toAlignment(vAlign));
        if (clientRect != null) {
            canvas.restore();
        }
    }
}
