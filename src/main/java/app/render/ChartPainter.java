/*
 * Paints one chart block in up to four passes: a fill pass with shadow and selection highlight
 * when the block's mask is not empty, a transform pass that draws the block's rectangle, an image
 * pass for a linked text run target, and finally renderBlock. The fill and transform passes
 * temporarily change the gradient angle and the transform pivot on objects reached through the
 * block, and each writes the saved values back before the next pass runs.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.RectF;
import pdf.Paint2;

public final class ChartPainter extends BaseShape {
    public ChartPainter(AbstractCanvas canvas, float originX, float originY, Widget block) {
        super(canvas, originX, originY, block);
    }

    @Override
    public PathBuilder createBounds(Bounds bounds) {
        PathBuilder path = new PathBuilder();
        path.addRectangle(bounds);
        return path;
    }

    @Override
    public void render() {
        AbstractCanvas canvas = this.canvas;
        Widget block = this.block;

        if (!block.mask.isEmpty()) {
            Bounds bounds = block.getBounds();
            block.path = createBounds(bounds);
            drawShadow(canvas, this.originX, this.originY, bounds.width, bounds.height);

            ShapeMask.Gradient fill = block.mask.getBrush().getGradient();
            float saved = fill.angle;
            // The angle is negated only when exactly one of flipH and flipV is set, so 30 becomes
            // -30 for a horizontal-only flip; for a hidden block it stays as it is.
            if (!BaseShape.isBlockHidden(block)) {
                fill.angle = block.flipH ^ block.flipV ? -saved : saved;
            }
            drawSelectionHighlight(canvas);
            fill.angle = saved;
        }

        if (!block.transform.isNone()) {
            Transform transform = block.transform;
            int savedPivotX = transform.pivotX;
            int savedPivotY = transform.pivotY;
            // The pivot is zeroed only while the paint is built from the transform. The saved
            // pivot is put back afterwards. A scale of 1 or less then draws the rectangle through
            // drawRect with coordinates truncated to int, and a larger scale fills it through
            // fillRectPaint with float coordinates.
            transform.pivotX = 0;
            transform.pivotY = 0;
            Paint2 paint = Clipper.toPaint(transform);

            if (block.transform.scale <= 1.0f) {
                canvas.drawRect(paint, null, (int) block.posX, (int) block.posY, (int) block.width, (int) block.height);
            } else {
                canvas.fillRectPaint(paint, block.posX, block.posY, block.width, block.height);
            }

            transform = block.transform;
            transform.pivotX = savedPivotX;
            transform.pivotY = savedPivotY;
        }

        HyperlinkInfo link = block.document.getTextRun();
        if (link != null && link.target != null && block.linked) {
            canvas.drawImageFromPath(block.getBounds(), link.target);
        }

        renderBlock();
    }
}
