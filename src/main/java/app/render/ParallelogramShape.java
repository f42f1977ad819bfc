/*
 * Draws a parallelogram whose slanted sides are offset by 20% of the width. Its text is inset by
 * the same 20% on each side.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class ParallelogramShape extends BaseShape {
    public ParallelogramShape(AbstractCanvas canvas, float f, float f2, Widget elementModel) {
        super(canvas, f, f2, elementModel);
    }

    @Override // app.render.TextRenderer
    public final PathBuilder createBounds(Bounds rect) {
        FloatPoint[] points = new FloatPoint[4];
        float f = rect.width;
        float f2 = 0.2f * f;
        // Positions come from startX and startY, not rect.x and rect.y. With width 100 at startX
        // 0, modes 1 and 3 give a top edge of 20 to 100 and a bottom edge of 0 to 80; modes 2 and
        // 4 mirror this to 0 to 80 on top and 20 to 100 below.
        switch (this.block.getFlipMode()) {
            case 1:
            case 3:
                points[0] = new FloatPoint(this.startX + f2, this.startY);
                points[1] = new FloatPoint(f + this.startX, this.startY);
                points[2] = new FloatPoint((f - f2) + this.startX, this.startY + rect.height);
                points[3] = new FloatPoint(this.startX, this.startY + rect.height);
                break;
            case 2:
            case 4:
                points[0] = new FloatPoint(this.startX, this.startY);
                points[1] = new FloatPoint((f - f2) + this.startX, this.startY);
                points[2] = new FloatPoint(f + this.startX, this.startY + rect.height);
                points[3] = new FloatPoint(f2 + this.startX, this.startY + rect.height);
                break;
            default:
                // other directions leave the points unset
                break;
        }
        return androidx.appcompat.widget.e_2.polygonPath(points);
    }

    @Override // app.render.TextRenderer
    public final void drawText(Bounds rect) {
        float f = rect.width;
        // Width 100 at x 10 gives text bounds at x 30 with width 60.
        super.drawText(new Bounds(rect.x + (f * 0.2f), rect.y, f - (2.0f * (0.2f * f)), rect.height));
    }
}
