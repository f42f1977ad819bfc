/*
 * Builds a callout outline, a rectangular body with an arrow on its left or right side, as one
 * 11-point polygon, and keeps the body rectangle. createBounds reads the block's size and up to
 * four adjustment values from block.bridge.delegate, places the polygon at startX/startY and
 * stores the body in bounds. unrotatedBounds just returns that stored rectangle, so it reflects a
 * shape only after createBounds has run.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;

public final class ArrowCalloutShape extends BaseShape {

    /**
     * Body rectangle of the most recent createBounds call, replaced by a new object each time.
     */
    public Bounds bounds = new Bounds();

    @Override
    public final Bounds unrotatedBounds( Bounds rectF ) {
        return bounds;
    }

    @Override
    public final PathBuilder createBounds( Bounds rectF ) {
        // The polygon is anchored at startX/startY, not at the passed rectangle, and sized from
        // the block's bounds.
        float f = startX;
        float f2 = startY;
        float f3 = block.getBounds().width;
        float f4 = block.getBounds().height;
        float min = Math.min( f3, f4 );
        float scaledValue;
        float scaledValue2;
        float scaledValue3;
        float scaledValue4;
        // Slot 0 is the shaft thickness, slot 1 half the arrowhead's height, slot 2 the
        // arrowhead's length and slot 3 the body width. With no delegate entries the first three
        // default to a quarter of the shorter side and the body to 0.64616 of the width. Otherwise
        // each slot missing from the end of the list keeps that default.
        if (block.bridge == null || block.bridge.delegate.size() <= 0) {
            min *= 0.25f;
            float f5 = 0.64616f * f3;
            scaledValue = min;
            scaledValue3 = scaledValue;
            scaledValue2 = scaledValue3;
            scaledValue4 = f5;
        } else {
            scaledValue = ComponentFactory.normalizedValue( block.bridge.delegate, 0, 100000.0f, min );
            scaledValue2 = block.bridge.delegate.size() > 1 ? ResultHelper.scaledValue( block.bridge.delegate, 1, min, 100000.0f ) : 0.25f * min;
            scaledValue3 = block.bridge.delegate.size() > 2 ? ResultHelper.scaledValue( block.bridge.delegate, 2, min, 100000.0f ) : 0.25f * min;
            scaledValue4 = block.bridge.delegate.size() > 3 ? ResultHelper.scaledValue( block.bridge.delegate, 3, f3, 100000.0f ) : 0.64616f * f3;
        }
        // Example, 200 by 100 with defaults: the first three values are 25 and the body is 129.232
        // wide. So the head starts at x + 175, reaches 25 above and below the centre line, and the
        // shaft spans y + 37.5 to y + 62.5.
        float f6 = f3 - scaledValue3;
        float f7 = (f4 / 2.0f) - scaledValue2;
        float f8 = (f4 / 2.0f) - (scaledValue / 2.0f);
        PathBuilder path2D = new PathBuilder();
        FloatPoint[] pointFArr = new FloatPoint[11];
        int textX = block.getFlipMode();
        // flip modes 3 or 4: the arrow points right; 1 or 2: the arrow points left
        if (textX != 1 && textX != 2) {
            if (textX == 3 || textX == 4) {
                pointFArr[0] = new FloatPoint( f, f2 );
                float f9 = f + scaledValue4;
                pointFArr[1] = new FloatPoint( f9, f2 );
                float f10 = f2 + f8;
                pointFArr[2] = new FloatPoint( f9, f10 );
                float f11 = f + f6;
                pointFArr[3] = new FloatPoint( f11, f10 );
                pointFArr[4] = new FloatPoint( f11, f2 + f7 );
                pointFArr[5] = new FloatPoint( f + f3, f2 + (f4 / 2.0f) );
                pointFArr[6] = new FloatPoint( f11, (f2 + f4) - f7 );
                float f12 = (f2 + f4) - f8;
                pointFArr[7] = new FloatPoint( f11, f12 );
                pointFArr[8] = new FloatPoint( f9, f12 );
                float f13 = f2 + f4;
                pointFArr[9] = new FloatPoint( f9, f13 );
                pointFArr[10] = new FloatPoint( f, f13 );
            }
        } else {
            // Mirror image: the body hugs the right edge with f16 as its left side, and the tip
            // lands at the left edge's middle.
            float f14 = f + f3;
            pointFArr[0] = new FloatPoint( f14 - scaledValue4, f2 );
            pointFArr[1] = new FloatPoint( f14, f2 );
            float f15 = f2 + f4;
            pointFArr[2] = new FloatPoint( f14, f15 );
            float f16 = f14 - scaledValue4;
            pointFArr[3] = new FloatPoint( f16, f15 );
            float f17 = f15 - f8;
            pointFArr[4] = new FloatPoint( f16, f17 );
            float f18 = f + scaledValue3;
            pointFArr[5] = new FloatPoint( f18, f17 );
            float f19 = f15 - f7;
            pointFArr[6] = new FloatPoint( f18, f19 );
            pointFArr[7] = new FloatPoint( f, f2 + (f4 / 2.0f) );
            float f20 = f2 + f7;
            pointFArr[8] = new FloatPoint( f18, f20 );
            pointFArr[9] = new FloatPoint( f18, f2 + f8 );
            pointFArr[10] = new FloatPoint( f16, f2 + f8 );
        }
        // The body rectangle comes from points 0 and 1 and the full block height, so both branches
        // must keep the top body corners in those slots in that order.
        bounds = new Bounds( pointFArr[0].xCoord, pointFArr[0].yCoord, pointFArr[1].xCoord - pointFArr[0].xCoord, f4 );
        path2D.addPolygon( pointFArr );
        return path2D;
    }

    public ArrowCalloutShape( AbstractCanvas canvas, float f, float f2, Widget sheetShape ) {
        super( canvas, f, f2, sheetShape );
    }
}
