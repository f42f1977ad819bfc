/*
 * Draws a rounded rectangle. createBounds builds the outline path, unrotatedBounds swaps width and
 * height for a sideways rotation, and renderBlock insets the text area away from the corners
 * before drawing text. Path and text inset derive the corner size the same way:
 * ResultHelper.adjustValue on the bridge's delegate list, with the shorter side and 100000, or 0.2
 * of the shorter side when the bridge is null or its list is empty.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.util.BorderPainter;
import java.util.ArrayList;

public final class RoundRectShape extends BaseShape {
    public RoundRectShape(AbstractCanvas canvas, float clipX, float clipY, Widget block) {
        super(canvas, clipX, clipY, block);
    }

    @Override
    public final PathBuilder createBounds(Bounds rect) {
        PathBuilder gp = new PathBuilder();
        float arcSize;
        if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            float smallerSize = Math.min(rect.width, rect.height);
            arcSize = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, smallerSize, 100000.0F);
        } else {
            float smallerSize = Math.min(rect.width, rect.height);
            // Example: a 100 by 40 rect gives arcSize 8, so each corner arc spans a 16 by 16 box.
            arcSize = 0.2F * smallerSize;
        }

        float arcDiameter = arcSize * 2.0F;
        // A zero or negative corner size falls back to a plain rectangle and adds no arcs.
        if (arcDiameter <= 0.0F) {
            gp.addRectangle(rect);
        } else {
            FloatPoint topLeft = rect.getLocation();
            // Quarter arcs run from the top-left corner (180 to 270 degrees) round to top-right,
            // bottom-right and bottom-left; closeSubpath then closes the figure.
            gp.addArc(topLeft.xCoord, topLeft.yCoord, arcDiameter, arcDiameter, 180.0F, 90.0F);
            // Right-hand and bottom arcs start one diameter inside the far edge, so their boxes
            // end flush with the rectangle.
            float topRightX = rect.x + rect.width - arcDiameter;
            gp.addArc(topRightX, topLeft.yCoord, arcDiameter, arcDiameter, 270.0F, 90.0F);
            float bottomRightY = rect.y + rect.height - arcDiameter;
            gp.addArc(topRightX, bottomRightY, arcDiameter, arcDiameter, 0.0F, 90.0F);
            gp.addArc(rect.x, bottomRightY, arcDiameter, arcDiameter, 90.0F, 90.0F);
        }

        gp.closeSubpath();
        return gp;
    }

    @Override
    public final Bounds unrotatedBounds(Bounds workingBounds) {
        // Mutates and returns the bounds passed in, so callers see the swap on their own object.
        if (this.block.hasRotation && this.block.isRotatedSideways()) {
            // The swap keeps the centre: for 100 by 40, s is 30, x moves +30 and y moves -30,
            // giving 40 by 100 around the same midpoint.
            float s = Math.abs(workingBounds.width - workingBounds.height) / 2.0F;
            float tmp = workingBounds.width;
            if (workingBounds.width > workingBounds.height) {
                workingBounds.x += s;
                workingBounds.y -= s;
            } else {
                workingBounds.x -= s;
                workingBounds.y += s;
            }

            workingBounds.width = workingBounds.height;
            workingBounds.height = tmp;
        }

        return workingBounds;
    }

    @Override
    public final void renderBlock() {
        Bounds[] bounds = new Bounds[]{this.block.getBounds()};
        // The one-element array lets resolveTextRect hand bounds back. When it returns true, the
        // text is drawn in bounds[0] as is, with no corner inset.
        boolean needsAdjustment = !this.resolveTextRect(bounds);
        Bounds workingBounds = bounds[0];
        float arcSize;
        if (needsAdjustment) {
            if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                float smallerSize = Math.min(workingBounds.width, workingBounds.height);
                arcSize = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, smallerSize, 100000.0F);
            } else {
                float smallerSize = Math.min(workingBounds.width, workingBounds.height);
                arcSize = 0.2F * smallerSize;
            }

            // No rounding means no inset: the text uses the full bounds.
            if (arcSize <= 0.0F) {
                this.drawText(workingBounds);
                return;
            }

            float arcDiameter = arcSize * 2.0F;
            Size arcSizeVal = new Size(arcDiameter, arcDiameter);
            FloatPoint p = workingBounds.getLocation();
            Bounds cornerBounds = new Bounds(p, arcSizeVal);
            // insetBounds works on a box one diameter square at the top-left corner. How far it
            // moves that box's origin becomes dx and dy.
            Bounds inner = BorderPainter.insetBounds(cornerBounds);
            float dx = inner.x - workingBounds.x;
            float dy = inner.y - workingBounds.y;
            // The same offset comes off each side, keeping the text box centred in the shape.
            workingBounds = new Bounds(inner.x, inner.y, workingBounds.width - dx * 2.0F, workingBounds.height - dy * 2.0F);
        }

        this.drawText(workingBounds);
    }

    @Override
    public final void drawBorder(AbstractCanvas canvas, float posX, float posY, float width, float height) {
        // The text frame's layout is invalidated before the base class draws the border.
        this.block.textFrame.invalidateLayout();
        super.drawBorder(canvas, posX, posY, width, height);
    }
}
