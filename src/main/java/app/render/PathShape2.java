package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.model.AdjustmentSet;
import java.util.ArrayList;

public final class PathShape2 extends BaseShape {
    public Bounds bounds = new Bounds();

    @Override
    public final PathBuilder createBounds(Bounds rect) {
        PathBuilder path = new PathBuilder();
        float left = rect.x;
        float top = rect.y;
        float right = rect.getRight();
        float bottom = rect.getBottom();

        float endDx, endDy, startDx, startDy, midDx, midDy;
        Widget element = this.block;
        AdjustmentSet displayBridge = element.bridge;
        if (displayBridge != null && ((ArrayList) displayBridge.delegate).size() > 0) {
            // Adjustment values are scaled by 100000, so a stored 50000 gives half a unit before
            // multiplying by the width or height.
            endDx = (((ArrayList) block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 5, 100000.0f) : -0.46667F) * this.block.width;
            endDy = (((ArrayList) block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 4, 100000.0f) : 1.125F) * this.block.height;
            startDx = (((ArrayList) block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 1, 100000.0f) : -0.08333F) * this.block.width;
            startDy = androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 0, 100000.0f) * this.block.height;
            midDx = (((ArrayList) block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 3, 100000.0f) : -0.16667F) * this.block.width;
            midDy = (((ArrayList) block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) block.bridge.delegate, 2, 100000.0f) : 0.1875F) * this.block.height;
        } else {
            // Defaults
            float unitX = element.width;
            // Without adjustments the offsets are fixed fractions of the element's size, so the
            // path scales with its width and height.
            float unitY = element.height;
            endDx = -0.46667F * unitX;
            endDy = 1.125F * unitY;
            startDx = -0.08333F * unitX;
            startDy = 0.1875F * unitY;
            midDx = -0.16667F * unitX;
            midDy = 0.1875F * unitY;
        }

        // Kept in a field because renderBlock draws text into the last computed bounds.
        bounds = new Bounds(left, top, right - left, bottom - top);
        path.addRectangle(bounds);

        // While the fill path is built (drawingFill), only the rectangle is built; the two
        // connector lines are added just for the outline.
        if (true != this.drawingFill) {
            // The cache is dropped before adding lines so the rectangle-only path is not reused.
            path.invalidateCache();
            float midX = left + midDx;
            float midY = top + midDy;
            float startX = left + startDx;
            float startY = top + startDy;
            float endY = top + endDy;

            float endX = left + endDx;

            // The two segments join at the mid point, forming a bent line from start through mid
            // to end, all offset from the top-left corner.
            path.addLineCoords(startX, startY, midX, midY);
            path.addLineCoords(midX, midY, endX, endY);
        }
        return path;
    }

    public PathShape2(AbstractCanvas canvas, float x, float y, Widget element) {
        super(canvas, x, y, element);
    }

    @Override
    public final void renderBlock() {
        drawText(this.bounds);
    }
}
