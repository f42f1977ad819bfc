/*
 * Builds and labels a cloud-like outline: newPath derives an inset from the first pivot item or a
 * default factor, then traces eight lobes, each from an outer point on the bounding ellipse
 * through an inner point half-way between angles to the next outer point. paintAll reads the
 * insetSize last stored by newPath, which is 0 before any call, to shrink and shift the text box.
 */
package app.render;

import java.util.ArrayList;
import app.brush.PathBuilder;
import units.ChartDrawUtils;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class CloudShape extends ElementRenderer {
    public float insetSize;

    public CloudShape(final AbstractCanvas root, final float n, final float n2, final Widget node) {
        super(root, n, n2, node);
        this.insetSize = 0.0f;
    }

    @Override
    public final PathBuilder newPath(final Bounds bounds) {
        final float left = bounds.x;
        final float top = bounds.y;
        final float width = bounds.width;
        final float height = bounds.height;
        int i = 0;
        // With a pivot item, inset = (1 - x / 10800) * height / 2; for x 5400 and height 200 that
        // is 0.5 * 100 = 50.
        if (((ArrayList) this.node.pivot.items).size() > 0) {
            this.insetSize = (1.0f - ConversionUtils.toFloat(((Point) ((ArrayList) this.node.pivot.items).get(0)).x)
                    / 10800.0f) * (height / 2.0f);
        } else {
            this.insetSize = height / 2.0f * 0.7364815f;
        }
        // Since bounds.height equals height, this reduces to 2 * insetSize, e.g. 100 for an inset
        // of 50; innerWidth keeps the width-to-height ratio.
        final float innerHeight = height - (bounds.height / 2.0f - this.insetSize) * 2.0f;
        final float innerWidth = innerHeight * width / height;
        final PathBuilder pathBuilder = new PathBuilder();
        final FloatPoint[] array = new FloatPoint[3];
        // eight lobes: outer point, inner point half-way, next outer point
        while (i < 8) {
            final double outerWidth = width;
            final double centerX = width / 2.0f + left;
            final double centerY = height / 2.0f + top;
            final double outerHeight = height;
            final double angle = i * 45;
            array[0] = new FloatPoint(
                    (int) GeometryUtil.scaleAndOffset(Math.cos(ChartDrawUtils.toRadians(angle)), outerWidth, 2.0, centerX),
                    (int) android.support.v4.media.d_2.d(Math.sin(ChartDrawUtils.toRadians(angle)), outerHeight, 2.0,
                            centerY));
            // Incrementing i here both advances the loop and gives the next lobe's angle; at i 7
            // the next angle is 360, which lands back on the first outer point and closes the
            // outline.
            final double nextAngle = ++i * 45;
            // The y term subtracts the sine, so rising angles move up the screen.
            array[2] = new FloatPoint((int) (Math.cos(ChartDrawUtils.toRadians(nextAngle)) * outerWidth / 2.0 + centerX),
                    (int) (centerY - Math.sin(ChartDrawUtils.toRadians(nextAngle)) * outerHeight / 2.0));
            final double midAngle = angle + 22.5;
            final FloatPoint mid = array[1] = new FloatPoint(
                    (int) GeometryUtil.scaleAndOffset(Math.cos(ChartDrawUtils.toRadians(midAngle)), innerWidth, 2.0, centerX),
                    (int) android.support.v4.media.d_2.d(Math.sin(ChartDrawUtils.toRadians(midAngle)), innerHeight, 2.0,
                            centerY));
            pathBuilder.addLine(array[0], mid);
            pathBuilder.addLine(array[1], array[2]);
        }
        return pathBuilder;
    }

    @Override
    public final void paintAll() {
        this.canvas.getClass();
        Bounds bounds = this.node.getBounds();
        final Bounds bounds2 = bounds;
        bounds2.width -= this.insetSize;
        final Bounds bounds3 = bounds;
        bounds3.height -= this.insetSize;
        if (!this.node.stroke.isSet()) {
            final Bounds bounds4 = bounds;
            final Widget node = this.node;
            final float scale = node.stroke.scale;
            bounds4.inset(-(scale / 2.0f), -(scale / 2.0f));
        }
        final float n = this.node.font.getFontSize() / 4.0f;
        final Widget node = this.node;
        final int gravity = node.gravityH;
        // Gravity 7 or 9 with no left margin shifts the box right by a quarter of the font size;
        // gravity 0 or 8 with no right margin narrows it by the same amount instead.
        if (gravity != 7 && gravity != 9) {
            if ((gravity == 0 || gravity == 8) && (int) node.margins.right == 0) {
                bounds.width -= n;
            }
        } else if ((int) node.margins.left == 0) {
            bounds.x += n;
        }
        final float shiftedLeft = bounds.x + (float) node.margins.left;
        bounds.x = this.insetSize / 2.0f + shiftedLeft;
        bounds.y = this.insetSize / 2.0f + (bounds.y + (float) node.margins.top);
        final float lineHeight = node.font.lineHeight();
        // A box shorter than one line is grown to line height around its centre, e.g. height 10
        // and line height 16 moves y up by 3.
        if (bounds.height < lineHeight) {
            bounds = new Bounds(bounds.x, bounds.y - (lineHeight - bounds.height) / 2.0f, bounds.width, lineHeight);
        }
        // A text that is exactly one newline draws nothing.
        if (this.node.text.equals("\n")) {
            return;
        }
        DrawUtil.drawLabel(this.canvas, this.node, bounds, this.node.text, this.node.maxLines,
                this.node.font, this.node.color, this.node.gravityH, this.node.gravityV);
    }
}
