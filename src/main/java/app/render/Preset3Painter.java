/*
 * Builds outline paths for four preset shapes chosen by kind, each fitted to the given Bounds: a
 * rectangle, a five-point pointed box, a seven-point block arrow and a trapezoid. The inherited
 * node supplies the direction through its scale field and optional adjustment values through its
 * pivot items, which change the arrow's proportions and the trapezoid's slant. paintContent hands
 * the base painter a smaller box from inset for the rectangle and the pointed box, so content
 * stays inside the shape's body.
 */
package app.render;

import androidx.appcompat.widget.e_2;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.math.AngleCalc;

public final class Preset3Painter extends ShapeBase {
    /**
     * Selects the shape in newPath and paintContent: 0 rectangle, 1 pointed box, 2 arrow, any
     * other value trapezoid.
     */
    public final int kind;

    public Preset3Painter(AbstractCanvas abstractCanvas, float x, float y, Widget widget, int kind) {
        super(abstractCanvas, x, y, widget);
        this.kind = kind;
    }

    @Override // app.render.ShapeBase
    public final PathBuilder newPath(Bounds bounds) {
        switch (this.kind) {
            case 0: {
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                // Corners go clockwise from the top-left: index 2 is bottom-right and index 3 is
                // bottom-left, so the points run top-left, top-right, bottom-right, bottom-left in
                // order, as fromPoints joins them.
                FloatPoint[] points = new FloatPoint[4];
                points[0] = new FloatPoint(left, top);
                float right = width + left;
                points[1] = new FloatPoint(right, top);
                float bottom = top + height;
                points[2] = new FloatPoint(right, bottom);
                points[3] = new FloatPoint(left, bottom);
                return e_2.polygonPath(points);
            }
            case 1: {
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                FloatPoint[] points = new FloatPoint[5];
                // scale 2 or 3 puts the point at the top centre with shoulders at 20% of the
                // height; 1 or 4 puts it at the bottom centre with shoulders at 80%. E.g. bounds
                // (0, 0, 100, 50) with scale 2 give (0, 10), (50, 0), (100, 10), (100, 50), (0,
                // 50).
                int shapeType = this.node.scale;
                if (shapeType == 2 || shapeType == 3) {
                    float shoulder = 0.2f * height + top;
                    points[0] = new FloatPoint(left, shoulder);
                    points[1] = new FloatPoint(0.5f * width + left, top);
                    float right = width + left;
                    points[2] = new FloatPoint(right, shoulder);
                    float bottom = top + height;
                    points[3] = new FloatPoint(right, bottom);
                    points[4] = new FloatPoint(left, bottom);
                } else if (shapeType == 1 || shapeType == 4) {
                    points[0] = new FloatPoint(left, top);
                    float right = left + width;
                    points[1] = new FloatPoint(right, top);
                    float shoulder = 0.8f * height + top;
                    points[2] = new FloatPoint(right, shoulder);
                    points[3] = new FloatPoint(width * 0.5f + left, top + height);
                    points[4] = new FloatPoint(left, shoulder);
                }
                return e_2.polygonPath(points);
            }
            case 2: {
                FloatPoint[] points = new FloatPoint[7];
                PathBuilder path = new PathBuilder();
                // Shaft thickness and length depend on the pivot item count: with none or more
                // than two, fixed ratios give a thickness of about 53% of the height and a length
                // of 74.7% of the width; with two, the first item's x sets the length and the
                // second item's x sets the gap above and below the shaft; with one, its x sets the
                // length when its y is 327 and the gap otherwise.
                int guideCount = this.node.pivot.items.size();
                float shaftHeight;
                float shaftLength;
                if (guideCount != 1) {
                    if (guideCount != 2) {
                        float height = bounds.height;
                        shaftHeight = height - 0.2336574f * height * 2.0f;
                        shaftLength = bounds.width * 0.74703705f;
                    } else {
                        shaftLength = LayerUtils.toDp(((Point) this.node.pivot.items.get(0)).x, 21600.0f) * bounds.width;
                        shaftHeight = bounds.height - LayerUtils.toDp(((Point) this.node.pivot.items.get(1)).x, 21600.0f) * bounds.height * 2.0f;
                    }
                } else if (((Point) this.node.pivot.items.get(0)).y == 327) {
                    float ratio = LayerUtils.toDp(((Point) this.node.pivot.items.get(0)).x, 21600.0f);
                    shaftLength = bounds.width * ratio;
                    float height = bounds.height;
                    shaftHeight = height - 0.2336574f * height * 2.0f;
                } else {
                    shaftLength = bounds.width * 0.74703705f;
                    shaftHeight = bounds.height - LayerUtils.toDp(((Point) this.node.pivot.items.get(0)).x, 21600.0f) * bounds.height * 2.0f;
                }
                // A zero-thickness shaft running the full width leaves no room for a head, so
                // three open segments are drawn instead: a line along the middle and a line down
                // the right edge, meeting at its midpoint.
                if (shaftHeight <= 0.0f && shaftLength == bounds.width) {
                    float left = bounds.x;
                    float height = bounds.height;
                    float top = bounds.y;
                    float middle = height / 2.0f + top;
                    points[0] = new FloatPoint(left, middle);
                    float right = bounds.width + left;
                    points[1] = new FloatPoint(right, top);
                    points[2] = new FloatPoint(right, middle);
                    points[3] = new FloatPoint(right, height + top);
                    path.addLine(points[0], points[2]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);
                    return path;
                }
                // Entered unless both thickness and length are zero or less. With bounds (0, 0,
                // 100, 50) and no pivot items: gap 11.68, thickness 50 - 2 * 11.68 = 26.63, length
                // 74.70, so scale 1 gives (0, 11.68), (74.70, 11.68), (74.70, 0), (100, 25),
                // (74.70, 50), (74.70, 38.32), (0, 38.32).
                if (!(shaftHeight <= 0.0f) || !(shaftLength <= 0.0f)) {
                    switch (this.node.scale) {
                        // scale 1 or 2 points the head right: the shaft runs from the left edge to
                        // headBase and the tip sits at the right edge's midpoint.
                        case 1:
                        case 2: {
                            float left = bounds.x;
                            float height = bounds.height;
                            float top = bounds.y;
                            float margin = (height - shaftHeight) / 2.0f;
                            float shaftTop = margin + top;
                            points[0] = new FloatPoint(left, shaftTop);
                            float headBase = shaftLength + left;
                            points[1] = new FloatPoint(headBase, shaftTop);
                            points[2] = new FloatPoint(headBase, top);
                            points[3] = new FloatPoint(bounds.width + left, height / 2.0f + top);
                            points[4] = new FloatPoint(headBase, height + top);
                            float shaftBottom = height - margin + top;
                            points[5] = new FloatPoint(headBase, shaftBottom);
                            points[6] = new FloatPoint(left, shaftBottom);
                            break;
                        }
                        // scale 3 or 4 mirrors it: the tip sits at the left edge's midpoint and
                        // the shaft spans from headBase, shaftLength short of the right edge, to
                        // the right edge.
                        case 3:
                        case 4: {
                            float left = bounds.x;
                            float height = bounds.height;
                            float top = bounds.y;
                            points[0] = new FloatPoint(left, height / 2.0f + top);
                            float width = bounds.width;
                            float headBase = width - shaftLength + left;
                            points[1] = new FloatPoint(headBase, top);
                            float margin = (height - shaftHeight) / 2.0f;
                            float shaftTop = margin + top;
                            points[2] = new FloatPoint(headBase, shaftTop);
                            float right = width + left;
                            points[3] = new FloatPoint(right, shaftTop);
                            points[4] = new FloatPoint(right, shaftHeight + margin + top);
                            points[5] = new FloatPoint(headBase, height - margin + top);
                            points[6] = new FloatPoint(headBase, height + top);
                            break;
                        }
                    }
                    // The seven points are joined in order and closed back to the first, giving
                    // one closed outline.
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[4]);
                    path.addLine(points[4], points[5]);
                    path.addLine(points[5], points[6]);
                    path.addLine(points[6], points[0]);
                    path.closeSubpath();
                    return path;
                }
                // With neither a usable thickness nor length the arrow collapses to a triangle
                // pointing right, from the two left corners to the right edge's midpoint.
                float left = bounds.x;
                float top = bounds.y;
                points[0] = new FloatPoint(left, top);
                float height = bounds.height;
                points[1] = new FloatPoint(bounds.width + left, height / 2.0f + top);
                points[2] = new FloatPoint(left, height + top);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[0]);
                return path;
            }
            default: {
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                FloatPoint[] points = new FloatPoint[4];
                float inset;
                // The first pivot item's x, converted by AngleCalc.angleToSize against the width,
                // sets how far the narrow edge is pulled in from each side; without items it is
                // 25.5% of the width, e.g. about 25.5 for width 100.
                if (this.node.pivot.items.size() > 0) {
                    inset = AngleCalc.angleToSize(((Point) this.node.pivot.items.get(0)).x, 21600.0f, bounds.width);
                } else {
                    inset = bounds.width * 0.2549537f;
                }
                int shapeType = this.node.scale;
                // scale 2 or 3 narrows the top edge and 1 or 4 narrows the bottom edge, keeping
                // the other edge at full width.
                if (shapeType == 2 || shapeType == 3) {
                    points[0] = new FloatPoint(left + inset, top);
                    float right = width + left;
                    points[1] = new FloatPoint(right - inset, top);
                    float bottom = top + height;
                    points[2] = new FloatPoint(right, bottom);
                    points[3] = new FloatPoint(left, bottom);
                } else if (shapeType == 1 || shapeType == 4) {
                    points[0] = new FloatPoint(left, top);
                    float right = width + left;
                    points[1] = new FloatPoint(right, top);
                    float bottom = top + height;
                    points[2] = new FloatPoint(right - inset, bottom);
                    points[3] = new FloatPoint(left + inset, bottom);
                }
                return e_2.polygonPath(points);
            }
        }
    }

    @Override // app.render.ShapeBase
    public final void paintContent(Bounds bounds) {
        // Only the rectangle and the pointed box paint into a reduced box from inset; the arrow
        // and the trapezoid use the full bounds.
        switch (this.kind) {
            case 0:
                super.paintContent(inset(bounds));
                return;
            case 1:
                super.paintContent(inset(bounds));
                return;
            default:
                super.paintContent(bounds);
                return;
        }
    }

    /**
     * For kind 0 returns the centred box of half the width and half the height, e.g. (0, 0, 100,
     * 80) gives (25, 20, 50, 40). Otherwise keeps the width and takes 80% of the height, shifted
     * down by 20% when scale is 2 or 3, which matches the pointed box's rectangular body below or
     * above its shoulders.
     */
    public final Bounds inset(Bounds bounds) {
        switch (this.kind) {
            case 0:
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                return new Bounds(left + (width / 4.0f), top + (height / 4.0f), width / 2.0f, height / 2.0f);
            default:
                float x = bounds.x;
                float y = bounds.y;
                if (this.node.scale == 2 || this.node.scale == 3) {
                    y += bounds.height * 0.2f;
                }
                return new Bounds(x, y, bounds.width, bounds.height * 0.8f);
        }
    }
}
