/*
 * Renders one widget's shape onto an AbstractCanvas, and the final kind field picks what each
 * overridden method does. render, createBounds, renderBlock, unrotatedBounds and
 * fitTextHorizontally all switch on kind and hand unhandled kinds to the superclass; createBounds
 * returns an empty path instead. Geometry comes from three places: a ShapeFormula fed with
 * adjustment values from the widget's bridge list (with fixed defaults when the list is null,
 * empty or short), the static buildOutline that builds a shaft-and-head polygon, and
 * buildBorderPath that builds a single line segment from the line style. Most drawing branches
 * wrap their work in canvas save and restore, and they call the block renderer before restoring,
 * so anything it draws shares the shape's canvas state. The first constructor fixes kind at 0 and
 * also appends a mirroring transform chosen from the widget's visibility code.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.common.Listener;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.math.BoundsMath;
import app.measure.MidpointMath;
import app.model.AdjustmentSet;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * The shared state is inherited, not declared here. block supplies the bounds, bridge, mask,
 * stroke, line style, fonts and text that every method reads. canvas receives every draw call.
 * originX and originY give the drawing origin, and rotated is consulted for gradient fills. The
 * only field added in this class is kind, so two instances for the same widget differ only in
 * which switch branches they take.
 */
public final class ShapeElement extends BaseShape
{
    /**
     * Chooses the branch in every overridden method, and being final it cannot change after
     * construction. Kinds 0 to 4 have their own render code, 5 and 6 their own createBounds path,
     * 6 its own label layout, 2 and 3 their own text bounds, and 4 its own text fitting. Any other
     * value falls through to the superclass, so a new kind must be added to each switch that
     * should handle it.
     */
    public final int kind;

    /**
     * Always produces a kind-0 element, whose render goes to drawCurves. The widget's visibility
     * code is read only after super has run. For codes 2, 3 and 4 a mirror matrix is appended to
     * the canvas at once, so it is already part of the canvas transform when render is called
     * later. For any other code the constructor returns before touching the canvas.
     */
    public ShapeElement(final AbstractCanvas canvas, final float startX, final float startY, final Widget input)
    {
        super(canvas, startX, startY, input);
        this.kind = 0;
        // The same visibility field also orients the geometry in buildOutline, buildBorderPath and
        // unrotatedBounds, so changing what its codes mean affects all of those places as well.
        final int shapeType = this.block.visibility;
        final AffineMatrix matrix;

        // mirror the drawing so the shape points in its configured direction
        if (shapeType == 2)
        {
            // Code 2 keeps the horizontal axis, negates the vertical one and shifts by the bounds
            // height, so the drawing lands back inside the same box upside down. With height 40, a
            // point 10 units below the top ends up 10 units above the bottom.
            matrix = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.block.getBounds().height);
        }
        else if (shapeType == 3)
        {
            // Code 3 negates both axes and shifts by width and height, the same as a half turn
            // about the box centre: in a 100 by 40 box the point (10, 10) maps to (90, 30).
            matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.block.getBounds().width, this.block.getBounds().height);
        }
        else if (shapeType == 4)
        {
            // Code 4 negates only the horizontal axis and shifts by the width, mirroring left to
            // right: in a 100-wide box x = 10 maps to x = 90 while y is unchanged.
            matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getBounds().width, 0.0F);
        }
        else
        {
            // Codes 0, 1 and anything above 4 keep the drawing as built, so no transform is
            // appended and matrix is never needed.
            return;
        }
        // Reached only for codes 2 to 4, because every other code returns in the else branch
        // above, so matrix is always assigned by this point.
        this.canvas.appendTransform(matrix, 0);
    }

    /**
     * Stores the caller's kind unchecked and appends no transform, whatever the widget's
     * visibility. A kind-0 element built through this constructor therefore draws its curves
     * without the mirror that the first constructor adds.
     */
    public ShapeElement(final AbstractCanvas canvas, final float startX, final float startY, final Widget input, final int kind)
    {
        super(canvas, startX, startY, input);
        this.kind = kind;
    }

    /**
     * Builds the shaft-and-head outline that kind 2 fills and strokes. The shaft has thickness
     * shapeAdjust, the head has length width minus baseAdjust, and the whole is oriented by
     * input.visibility. The method is static and reads only its arguments, so the fill and stroke
     * calls in render get the same geometry. The one difference: with outline true it can return
     * null for a shape with neither shaft nor head length, while with outline false it always
     * returns a path.
     */
    public static PathBuilder buildOutline(final Widget input, final Bounds bounds, final boolean outline)
    {
        // Seven slots hold the polygon's vertices in drawing order; the early-return branches
        // below reuse only the first three or four of them.
        final FloatPoint[] mid = new FloatPoint[7];
        final PathBuilder path = new PathBuilder();
        // The adjustment list may be absent. Every branch that reads it checks bridge for null
        // first and then the list size, so a widget without adjustments gets the defaults.
        final AdjustmentSet bridge = input.bridge;
        float shapeAdjust;
        float baseAdjust;

        if (bridge != null)
        {
            // With at least one adjustment, the first entry sets the shaft thickness relative to
            // the height, and the second entry, when present, sets the head length. With only one
            // entry the head falls back to 50000.
            if (((ArrayList) bridge.delegate).size() > 0)
            {
                final float height = bounds.height;
                // shapeAdjust is the shaft thickness in drawing units, obtained from
                // ResultHelper.scaledValue over the first list entry, the bounds height and the
                // 100000 scale.
                shapeAdjust = ResultHelper.scaledValue((ArrayList) input.bridge.delegate, 0, height, 100000.0F);
                final float width = bounds.width;
                // value is the aspect ratio when the box is wider than tall and 1 otherwise, so
                // the division below measures the head against the shorter side: head length =
                // second adjustment / 100000 × min(width, height).
                final float value = width > bounds.height ? width / bounds.height : 1.0F;
                // baseAdjust is the width left over after the head. With width 200, height 100 and
                // a second adjustment of 50000: value = 2, 50000 / 200000 = 0.25 and baseAdjust =
                // 0.75 × 200 = 150, so the head is 50 long, half the height. With width 80 and
                // height 100: value = 1 and baseAdjust = 0.5 × 80 = 40.
                baseAdjust = (1.0F - (((ArrayList) input.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) input.bridge.delegate).get(1)) : 50000.0F) / (value * 100000.0F)) * width;
            }
            else
            {
                // An empty list gets the same defaults as a null bridge: a shaft half the height
                // (50 for a height of 100) and a head adjustment of 50000.
                final float height = bounds.height;
                shapeAdjust = 0.5F * height;
                final float width = bounds.width;
                float value = width / height;
                // At equal sides width / height is already 1, so clamping only when width < height
                // gives the same ratio as the width > height test used when adjustments exist.
                if (width < height)
                {
                    value = 1.0F;
                }
                // Same formula with the default 50000: a 300 by 100 box gives value = 3 and
                // baseAdjust = (1 − 1/6) × 300 = 250, so the head is 50 long.
                baseAdjust = (1.0F - 50000.0F / (value * 100000.0F)) * width;
            }
        }
        else
        {
            // A null bridge takes the same defaults as an empty list. unrotatedBounds repeats this
            // whole computation for kind 2, so the text box follows the outline only while both
            // places compute the same shaft and head.
            final float height = bounds.height;
            shapeAdjust = 0.5F * height;
            final float width = bounds.width;
            float value = width / height;
            if (width < height)
            {
                value = 1.0F;
            }
            baseAdjust = (1.0F - 50000.0F / (value * 100000.0F)) * width;
        }

        // A zero or negative shaft is special only when the head also has no length. A zero shaft
        // with a real head falls through and builds the polygon, whose shaft edges then coincide
        // on the middle line.
        if (shapeAdjust <= 0.0F)
        {
            final float width = bounds.width;
            // baseAdjust equals the width when the second adjustment is 0, because the subtracted
            // fraction then vanishes; that input is what this exact comparison picks out.
            if (baseAdjust == width)
            {
                // For the fill pass there is nothing to fill, so null is returned and the fill
                // code in render skips drawing; the stroke pass never leaves through this exit.
                if (outline)
                {
                    return null;
                }

                // Stroke-only degenerate shape: three open segments meeting at the middle of the
                // right edge. One runs from the left edge along the middle line, and two run along
                // the right edge from top and from bottom. For bounds (0, 0, 100, 40) the points
                // are (0, 20), (100, 0), (100, 20) and (100, 40).
                final float left = bounds.x;
                final float height = bounds.height;
                final float top = bounds.y;
                final float middle = height / 2.0F + top;
                final float right = width + left;
                mid[0] = new FloatPoint(left, middle);
                mid[1] = new FloatPoint(right, top);
                mid[2] = new FloatPoint(right, middle);
                mid[3] = new FloatPoint(right, height + top);

                // closeSubpath is not called on this path, so nothing joins the last point back to
                // the first.
                path.addLine(mid[0], mid[2]);
                path.addLine(mid[1], mid[2]);
                path.addLine(mid[2], mid[3]);
                return path;
            }
        }

        // A head that takes the whole width or more leaves no shaft, so a triangle is built, and
        // its tip is on the left edge whatever input.visibility says. For bounds (0, 0, 60, 30)
        // the corners are (0, 15), (60, 0) and (60, 30).
        if (baseAdjust <= 0.0F)
        {
            // head only: a plain triangle
            final float left = bounds.x;
            final float height = bounds.height;
            final float top = bounds.y;
            mid[0] = new FloatPoint(left, height / 2.0F + top);
            final float right = bounds.width + left;
            mid[1] = new FloatPoint(right, top);
            mid[2] = new FloatPoint(right, height + top);

            // The third segment returns to the tip, so the triangle is closed by its own edges
            // rather than by closeSubpath.
            path.addLine(mid[0], mid[1]);
            path.addLine(mid[1], mid[2]);
            path.addLine(mid[2], mid[0]);
            return path;
        }

        // Codes 1 and 2 put the tip on the left. The vertices run: tip, top of head, shaft top at
        // the neck, right end of the shaft top, right end of the shaft bottom, shaft bottom at the
        // neck, bottom of head. With bounds (0, 0, 200, 100), shaft 50 and baseAdjust 150 they are
        // (0, 50), (50, 0), (50, 25), (200, 25), (200, 75), (50, 75), (50, 100).
        if (input.visibility == 1 || input.visibility == 2)
        {
            final float left = bounds.x;
            final float height = bounds.height;
            final float top = bounds.y;
            mid[0] = new FloatPoint(left, height / 2.0F + top);
            final float width = bounds.width;
            // neck is the x where head meets shaft, one head length (width − baseAdjust) in from
            // the left edge: 200 − 150 = 50 in the example.
            final float neck = width - baseAdjust + left;
            mid[1] = new FloatPoint(neck, top);
            // margin is the space above and below the shaft, which keeps it centred: (100 − 50) /
            // 2 = 25 in the example.
            final float margin = (height - shapeAdjust) / 2.0F;
            final float shaftTop = margin + top;
            mid[2] = new FloatPoint(neck, shaftTop);
            final float right = width + left;
            mid[3] = new FloatPoint(right, shaftTop);
            // The shaft's bottom edge lies shapeAdjust below its top: 25 + 50 = 75 in the example.
            mid[4] = new FloatPoint(right, shapeAdjust + margin + top);
            mid[5] = new FloatPoint(neck, height - margin + top);
            mid[6] = new FloatPoint(neck, height + top);
        }
        else if (input.visibility == 3 || input.visibility == 4)
        {
            final float left = bounds.x;
            final float height = bounds.height;
            final float margin = (height - shapeAdjust) / 2.0F;
            final float top = bounds.y;
            final float shaftTop = margin + top;
            mid[0] = new FloatPoint(left, shaftTop);
            final float neck = baseAdjust + left;
            mid[1] = new FloatPoint(neck, shaftTop);
            mid[2] = new FloatPoint(neck, top);
            mid[3] = new FloatPoint(bounds.width + left, height / 2.0F + top);
            mid[4] = new FloatPoint(neck, height + top);
            final float shaftBottom = height - margin + top;
            mid[5] = new FloatPoint(neck, shaftBottom);
            mid[6] = new FloatPoint(left, shaftBottom);
        }

        // The seven edges walk the vertices in order, the last one returns to mid[0], and
        // closeSubpath then marks the figure closed.
        path.addLine(mid[0], mid[1]);
        path.addLine(mid[1], mid[2]);
        path.addLine(mid[2], mid[3]);
        path.addLine(mid[3], mid[4]);
        path.addLine(mid[4], mid[5]);
        path.addLine(mid[5], mid[6]);
        path.addLine(mid[6], mid[0]);
        path.closeSubpath();
        return path;
    }

    /**
     * Returns one line segment for kind 5's createBounds, or an empty path. The segment runs
     * vertically through the centre when the block is no wider than the line scale, horizontally
     * through the centre when it is no taller, and diagonally otherwise. Its ends are moved
     * depending on the line style's start and end indices, its scale, and whether the block is
     * wider or taller. block.visibility finally chooses which end the line starts from.
     */
    private PathBuilder buildBorderPath(final Bounds bounds)
    {
        int byteCode;
        boolean hasCode;

        // hasCode records a nonzero start index and hasMark a nonzero end index. byteCode ends up
        // as the end index when that is nonzero and otherwise as the start index. So with start 3
        // and end 5 the switches below act on 5, while hasCode still reports that a start index
        // exists.
        if (this.block.getLineStyle().startIndex() != 0)
        {
            byteCode = this.block.getLineStyle().startIndex();
            hasCode = true;
        }
        else
        {
            byteCode = 0;
            hasCode = false;
        }

        boolean hasMark;

        if (this.block.getLineStyle().endIndex() != 0)
        {
            byteCode = this.block.getLineStyle().endIndex();
            hasMark = true;
        }
        else
        {
            hasMark = false;
        }

        // The path is created before the isSet() test, so every exit, including the early returns
        // for unknown visibilities, hands back a non-null PathBuilder.
        final PathBuilder path = new PathBuilder();
        // Nothing is added when isSet() is true; the empty path then reaches the return at the
        // end.
        if (!this.block.getLineStyle().isSet())
        {
            FloatPoint first = new FloatPoint();
            FloatPoint second = new FloatPoint();
            // Narrow case, when the width is no greater than the scale. With scale 3, a block 2
            // wide gets a vertical line at the horizontal centre given by BoundsMath.pointX.
            if (this.block.getWidth() <= this.block.getLineStyle().scale)
            {
                // narrow block: vertical line through the middle
                switch (byteCode)
                {
                    case 3:
                        if (this.block.getLineStyle().scale <= 1.0F)
                        {
                            // hasCode && hasMark || hasCode && !hasMark reduces to hasCode, so in
                            // this branch the end index matters only through its effect on
                            // byteCode.
                            if (hasCode && hasMark || hasCode && !hasMark)
                            {
                                first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getHeight() + (this.block.getY() + 0.0F)));
                            }
                            else
                            {
                                first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                            }
                        }
                        else if (hasCode && hasMark || hasCode && !hasMark)
                        {
                            // For scales above 1 with a start index, both ends move down by 1.5 ×
                            // scale + 1. A scale of 2 shifts the line by 4 units and keeps its
                            // length.
                            first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getLineStyle().scale * 1.5F + (this.block.getY() + 0.0F) + 1.0F);
                            second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getLineStyle().scale * 1.5F + (this.block.getHeight() + (this.block.getY() + 0.0F)) + 1.0F);
                        }
                        else
                        {
                            first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                            second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                        }
                        break;

                    // Case 4 repeats case 3 step for step, so the two index codes give identical
                    // vertical segments for the same block.
                    case 4:
                        if (this.block.getLineStyle().scale <= 1.0F)
                        {
                            if (hasCode && hasMark || hasCode && !hasMark)
                            {
                                first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getHeight() + (this.block.getY() + 0.0F)));
                            }
                            else
                            {
                                first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                            }
                        }
                        else if (hasCode && hasMark || hasCode && !hasMark)
                        {
                            first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getLineStyle().scale * 1.5F + (this.block.getY() + 0.0F) + 1.0F);
                            second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getLineStyle().scale * 1.5F + (this.block.getHeight() + (this.block.getY() + 0.0F)) + 1.0F);
                        }
                        else
                        {
                            first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                            second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                        }
                        break;

                    // Case 5 ignores hasCode and hasMark. A line of scale up to 1 spans the full
                    // height; a thicker one has both ends passed through LayerUtils.computeOffset
                    // with the factor 2.
                    case 5:
                        if (this.block.getLineStyle().scale <= 1.0F)
                        {
                            first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                            second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                        }
                        else
                        {
                            first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getHeight() + (this.block.getY() + 0.0F)));
                        }
                        break;

                    // Any other index code, including 0 when neither index is set, gives the plain
                    // segment from the block's top to its top plus height.
                    default:
                        first = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                        second = new FloatPoint(BoundsMath.pointX(bounds, 2.0F, this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                        break;
                }

                // Codes 1 and 4 fall through to the shared addLine at the end and run top to
                // bottom. Every other code adds the segment bottom to top here and returns.
                if (this.block.visibility != 1 && this.block.visibility != 4)
                {
                    path.addLine(second, first);
                    return path;
                }
            }
            else if (!(this.block.getHeight() <= this.block.getLineStyle().scale))
            {
                // diagonal line across the block
                final FloatPoint[] intro = new FloatPoint[4];
                // Each byteCode case fills only its own array. Slots 0 and 3 hold the top-left and
                // bottom-right ends, and slots 1 and 2 hold the bottom-left and top-right ends.
                final FloatPoint[] common = new FloatPoint[4];
                final FloatPoint[] start = new FloatPoint[4];
                final FloatPoint[] move = new FloatPoint[4];
                final FloatPoint[] mid = new FloatPoint[4];
                // Every case follows one orientation rule: visibility 1 draws from slot 0 to slot
                // 3, 2 from 1 to 2, 3 from 3 to 0 and 4 from 2 to 1. Codes 1 and 3 thus share one
                // diagonal, and 2 and 4 share the other, each pair in opposite directions. Any
                // other visibility returns the empty path. Only the end adjustments differ between
                // cases.
                switch (byteCode)
                {
                    // Case 1 and the default case at the end of this switch hold the same code, so
                    // every index code other than 2 to 5 draws like 1.
                    case 1:
                        switch (this.block.visibility)
                        {
                            case 1:
                                // Thick lines on a wide block run exactly corner to corner. On a
                                // block at least as tall as wide, the start x goes through
                                // LayerUtils.computeOffset and the end is raised by one scale, for
                                // example 3 units for scale 3.
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F));
                                    }
                                    else
                                    {
                                        intro[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    // For thin lines there is a three-way choice: both indices
                                    // set, only the start set, or no start index; the last branch
                                    // also covers a lone end index. On a wide block only y values
                                    // are adjusted, and on a tall block only x values.
                                    if (hasCode && hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 1.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 1.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = intro[0];
                                second = intro[3];
                                break;

                            // Visibility 2 uses the other diagonal. With a scale above 1, the wide
                            // and tall branches give the same plain bottom-left to top-right
                            // segment.
                            case 2:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        // Without a start index, the bottom-left end moves 1 unit
                                        // to the right, written as 0 + 1, while the top-right end
                                        // goes through e_2.g.
                                        intro[1] = new FloatPoint(this.block.getX() + (0.0F + 1.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else
                                {
                                    intro[1] = new FloatPoint(this.block.getX() + (1.0F + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                first = intro[1];
                                second = intro[2];
                                break;

                            // Visibility 3 draws the same diagonal as 1, but from bottom-right to
                            // top-left. Its thick-line branch matches the tall-block branch of
                            // visibility 1 and has no separate wide-block variant.
                            case 3:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    intro[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        // Without a start index on a wide block, the bottom end
                                        // rises by exactly 1 unit instead of going through
                                        // LimitMath.clamp.
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F) - 1.0F);
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 1.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 1.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = intro[3];
                                second = intro[0];
                                break;

                            // Visibility 4 draws the second diagonal from top-right to
                            // bottom-left, with thick lines kept on plain corners.
                            case 4:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                    else
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(this.block.getX() + (LimitMath.clamp(this.block, 4.0F, bounds.getRight()) + 0.0F), this.block.getY() + 0.0F);
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                    intro[2] = new FloatPoint(this.block.getX() + (LimitMath.clamp(this.block, 4.0F, bounds.getRight()) + 0.0F), this.block.getY() + 0.0F);
                                }
                                else
                                {
                                    // Without a start index on a tall, thin-line block, the
                                    // bottom-left end moves right by 4 × scale, for example 4
                                    // units for scale 1, while the top-right end stays on the
                                    // corner.
                                    intro[1] = new FloatPoint(this.block.getLineStyle().scale * 4.0F + this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                    intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                first = intro[2];
                                second = intro[1];
                                break;

                            default:
                                return path;
                        }
                        break;

                    // Case 2 ignores hasCode and hasMark. For thin lines one axis of each end is
                    // adjusted: y on wide blocks and x on tall ones. For thick lines, visibilities
                    // 1 and 3 move the top-left end on both axes through LayerUtils.computeOffset,
                    // and 2 and 4 keep plain corners.
                    case 2:
                        switch (this.block.visibility)
                        {
                            case 1:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    mid[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    mid[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    mid[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    mid[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                }
                                else
                                {
                                    mid[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    mid[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = mid[0];
                                second = mid[3];
                                break;

                            case 2:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    mid[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                    mid[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    mid[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                    mid[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    mid[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    mid[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                first = mid[1];
                                second = mid[2];
                                break;

                            case 3:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    mid[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    mid[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    mid[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    mid[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                }
                                else
                                {
                                    mid[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    mid[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = mid[3];
                                second = mid[0];
                                break;

                            case 4:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        mid[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        mid[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        mid[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                        mid[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    mid[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                    mid[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    mid[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + bounds.getBottom() + 0.0F);
                                    mid[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                first = mid[2];
                                second = mid[1];
                                break;

                            default:
                                return path;
                        }
                        break;

                    // Case 3 also ignores hasCode and hasMark. Thin lines are adjusted on both
                    // axes of both ends whatever the block's shape, except that visibility 2
                    // subtracts 4 × scale directly. Thick lines use computeOffset at the top-left
                    // end for 1 and 3 and plain corners for 2 and 4.
                    case 3:
                        switch (this.block.visibility)
                        {
                            case 1:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        common[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                        common[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), this.block.getHeight() + this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        common[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                        common[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    common[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    common[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getHeight() + (this.block.getY() + 0.0F)));
                                }
                                else
                                {
                                    common[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    common[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getHeight() + (this.block.getY() + 0.0F)));
                                }
                                first = common[0];
                                second = common[3];
                                break;

                            case 2:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        common[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                        common[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        common[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        common[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else
                                {
                                    // Thin visibility 2 moves its start 4 × scale above the
                                    // bottom, with its x passed through e_2.g. Its end sits 4 ×
                                    // scale in from the right and 4 × scale below the top, so with
                                    // scale 1 each offset is 4 units.
                                    common[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + bounds.getBottom() - this.block.getLineStyle().scale * 4.0F + 0.0F);
                                    common[2] = new FloatPoint(this.block.getX() + bounds.getRight() - this.block.getLineStyle().scale * 4.0F + 0.0F, this.block.getLineStyle().scale * 4.0F + this.block.getY() + 0.0F);
                                }
                                first = common[1];
                                second = common[2];
                                break;

                            case 3:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    common[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    common[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), this.block.getHeight() + (this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    common[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    common[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getHeight() + (this.block.getY() + 0.0F)));
                                }
                                first = common[3];
                                second = common[0];
                                break;

                            case 4:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    common[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                    common[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else
                                {
                                    common[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                    common[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                }
                                first = common[2];
                                second = common[1];
                                break;

                            default:
                                return path;
                        }
                        break;

                    // Case 4 ignores hasCode and hasMark and uses the factor 5 on both axes of
                    // both ends for thin lines. Thick lines on visibilities 1 and 3 pull the far
                    // end in by 1.5 × scale + 1 on each axis, for example 4 units for scale 2;
                    // visibilities 2 and 4 keep plain corners.
                    case 4:
                        switch (this.block.visibility)
                        {
                            case 1:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    move[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    move[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - this.block.getLineStyle().scale * 1.5F - 1.0F, bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale * 1.5F - 1.0F);
                                }
                                else
                                {
                                    move[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                    move[3] = new FloatPoint(LimitMath.clamp(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), LimitMath.clamp(this.block, 5.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                }
                                first = move[0];
                                second = move[3];
                                break;

                            case 2:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        move[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                        move[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        move[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        move[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    move[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), LimitMath.clamp(this.block, 5.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                    move[2] = new FloatPoint(LimitMath.clamp(this.block, 5.0F, this.block.getX() + (bounds.getRight() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    move[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), LimitMath.clamp(this.block, 5.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                    move[2] = new FloatPoint(LimitMath.clamp(this.block, 5.0F, this.block.getX() + (bounds.getRight() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                }
                                first = move[1];
                                second = move[2];
                                break;

                            case 3:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    move[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    move[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - this.block.getLineStyle().scale * 1.5F - 1.0F, bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale * 1.5F - 1.0F);
                                }
                                else
                                {
                                    move[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                    move[3] = new FloatPoint(LimitMath.clamp(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), LimitMath.clamp(this.block, 5.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                }
                                first = move[3];
                                second = move[0];
                                break;

                            case 4:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    move[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                    move[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else
                                {
                                    move[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), LimitMath.clamp(this.block, 5.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                    move[2] = new FloatPoint(LimitMath.clamp(this.block, 5.0F, this.block.getX() + (bounds.getRight() + 0.0F)), androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getY() + 0.0F));
                                }
                                first = move[2];
                                second = move[1];
                                break;

                            default:
                                return path;
                        }
                        break;

                    // Case 5 ignores hasCode and hasMark. Thin lines follow the one-axis factor-4
                    // pattern of case 2. Thick lines on visibilities 1 and 3 pull the far end in
                    // by half the scale on each axis, for example 1.5 units for scale 3. Thick
                    // lines on visibility 4 and a wide block also pass the bottom end through
                    // LimitMath.clamp.
                    case 5:
                        switch (this.block.visibility)
                        {
                            case 1:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    start[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    start[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - this.block.getLineStyle().scale / 2.0F, bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale / 2.0F);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    start[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    start[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                }
                                else
                                {
                                    start[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    start[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = start[0];
                                second = start[3];
                                break;

                            case 2:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    start[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                    start[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    start[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                    start[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    start[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + bounds.getBottom() + 0.0F);
                                    start[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                first = start[1];
                                second = start[2];
                                break;

                            case 3:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    start[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), LayerUtils.computeOffset(this.block, 2.0F, this.block.getY() + 0.0F));
                                    start[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - this.block.getLineStyle().scale / 2.0F, bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale / 2.0F);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    start[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    start[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                }
                                else
                                {
                                    start[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    start[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = start[3];
                                second = start[0];
                                break;

                            case 4:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        start[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                        start[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        start[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                        start[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    start[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + bounds.getBottom() + 0.0F));
                                    start[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    start[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    start[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                first = start[2];
                                second = start[1];
                                break;

                            default:
                                return path;
                        }
                        break;

                    // The default case holds the same code as case 1. byteCode 0, meaning neither
                    // index is set, and codes above 5 therefore draw exactly like code 1.
                    default:
                        switch (this.block.visibility)
                        {
                            case 1:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F));
                                    }
                                    else
                                    {
                                        intro[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 1.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 1.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = intro[0];
                                second = intro[3];
                                break;

                            case 2:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    if (this.block.getWidth() > this.block.getHeight())
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                    else
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + (0.0F + 1.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else
                                {
                                    intro[1] = new FloatPoint(this.block.getX() + (1.0F + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, this.block.getX() + (bounds.getRight() + 0.0F)), this.block.getY() + 0.0F);
                                }
                                first = intro[1];
                                second = intro[2];
                                break;

                            case 3:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    intro[0] = new FloatPoint(LayerUtils.computeOffset(this.block, 2.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F) - this.block.getLineStyle().scale);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + 0.0F);
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), LimitMath.clamp(this.block, 4.0F, bounds.getBottom() + (this.block.getY() + 0.0F)));
                                    }
                                    else
                                    {
                                        intro[0] = new FloatPoint(this.block.getX() + 0.0F, androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                        intro[3] = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), bounds.getBottom() + (this.block.getY() + 0.0F) - 1.0F);
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 1.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 4.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                else
                                {
                                    intro[0] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + 0.0F);
                                    intro[3] = new FloatPoint(LimitMath.clamp(this.block, 1.0F, bounds.getRight() + (this.block.getX() + 0.0F)), bounds.getBottom() + (this.block.getY() + 0.0F));
                                }
                                first = intro[3];
                                second = intro[0];
                                break;

                            case 4:
                                if (this.block.getLineStyle().scale > 1.0F)
                                {
                                    intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                else if (this.block.getWidth() > this.block.getHeight())
                                {
                                    if (hasCode && hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                    else if (hasCode && !hasMark)
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + (bounds.getBottom() + 0.0F));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getY() + 0.0F));
                                    }
                                    else
                                    {
                                        intro[1] = new FloatPoint(this.block.getX() + 0.0F, LimitMath.clamp(this.block, 4.0F, this.block.getY() + (bounds.getBottom() + 0.0F)));
                                        intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                    }
                                }
                                else if (hasCode && hasMark)
                                {
                                    intro[1] = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 4.0F, this.block.getX() + 0.0F), this.block.getY() + (bounds.getBottom() + 0.0F));
                                    intro[2] = new FloatPoint(this.block.getX() + (LimitMath.clamp(this.block, 4.0F, bounds.getRight()) + 0.0F), this.block.getY() + 0.0F);
                                }
                                else if (hasCode && !hasMark)
                                {
                                    intro[1] = new FloatPoint(this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                    intro[2] = new FloatPoint(this.block.getX() + (LimitMath.clamp(this.block, 4.0F, bounds.getRight()) + 0.0F), this.block.getY() + 0.0F);
                                }
                                else
                                {
                                    intro[1] = new FloatPoint(this.block.getLineStyle().scale * 4.0F + this.block.getX() + 0.0F, this.block.getY() + bounds.getBottom() + 0.0F);
                                    intro[2] = new FloatPoint(this.block.getX() + (bounds.getRight() + 0.0F), this.block.getY() + 0.0F);
                                }
                                first = intro[2];
                                second = intro[1];
                                break;

                            default:
                                return path;
                        }
                        break;
                }
            }
            else
            {
                // flat block: horizontal line through the middle
                switch (byteCode)
                {
                    // Horizontal case: the block is no taller than the scale, and the line runs at
                    // the vertical centre from MidpointMath.pointY. With a thin line, case 3
                    // adjusts the x values through e_2.g and LimitMath.clamp, depending on which
                    // indices are set.
                    case 3:
                        if (this.block.getLineStyle().scale <= 1.0F)
                        {
                            if (hasCode && hasMark)
                            {
                                first = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(LimitMath.clamp(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            }
                            else if (hasCode && !hasMark)
                            {
                                first = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            }
                            else
                            {
                                first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(LimitMath.clamp(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            }
                        }
                        else if (hasCode && hasMark)
                        {
                            // Thick line with both indices: both ends move inward by 1.5 × scale +
                            // 1, so with scale 2 a line from x 0 to 100 becomes 4 to 96.
                            first = new FloatPoint(this.block.getLineStyle().scale * 1.5F + (this.block.getX() + 0.0F) + 1.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - (this.block.getLineStyle().scale * 1.5F + 1.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        else if (hasCode && !hasMark)
                        {
                            // With only the start index, both ends move right by the same 1.5 ×
                            // scale + 1, so the same line becomes 4 to 104 and keeps its length.
                            first = new FloatPoint(this.block.getLineStyle().scale * 1.5F + (this.block.getX() + 0.0F) + 1.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(this.block.getLineStyle().scale * 1.5F + (bounds.getRight() + (this.block.getX() + 0.0F)) + 1.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        else
                        {
                            first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        break;

                    // Case 4 matches case 3 except for a thick line with no start index: there the
                    // end is pulled in by 1.5 × scale + 1 instead of staying on the right edge.
                    case 4:
                        if (this.block.getLineStyle().scale <= 1.0F)
                        {
                            if (hasCode && hasMark)
                            {
                                first = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(LimitMath.clamp(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            }
                            else if (hasCode && !hasMark)
                            {
                                first = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(androidx.appcompat.widget.e_2.g(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            }
                            else
                            {
                                first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                                second = new FloatPoint(LimitMath.clamp(this.block, 5.0F, bounds.getRight() + (this.block.getX() + 0.0F)), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            }
                        }
                        else if (hasCode && hasMark)
                        {
                            first = new FloatPoint(this.block.getLineStyle().scale * 1.5F + (this.block.getX() + 0.0F) + 1.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - (this.block.getLineStyle().scale * 1.5F + 1.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        else if (hasCode && !hasMark)
                        {
                            first = new FloatPoint(this.block.getLineStyle().scale * 1.5F + (this.block.getX() + 0.0F) + 1.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(this.block.getLineStyle().scale * 1.5F + (bounds.getRight() + (this.block.getX() + 0.0F)) + 1.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        else
                        {
                            first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - (this.block.getLineStyle().scale * 1.5F + 1.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        break;

                    // Case 5 ignores the indices. A thick line keeps its start and pulls its end
                    // in by half the scale, so an end at 100 becomes 98.5 for scale 3.
                    case 5:
                        if (this.block.getLineStyle().scale <= 1.0F)
                        {
                            first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        else
                        {
                            first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                            second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F) - this.block.getLineStyle().scale / 2.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        }
                        break;

                    // Any other index code draws the full-width segment at the vertical centre.
                    default:
                        first = new FloatPoint(this.block.getX() + 0.0F, MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        second = new FloatPoint(bounds.getRight() + (this.block.getX() + 0.0F), MidpointMath.pointY(bounds, 2.0F, this.block.getY() + 0.0F));
                        break;
                }

                // Here visibilities 1 and 2 draw left to right through the shared addLine, and the
                // others add right to left and return. The vertical branch uses 1 and 4 instead,
                // so the two sets of codes differ.
                if (this.block.visibility != 1 && this.block.visibility != 2)
                {
                    path.addLine(second, first);
                    return path;
                }
            }
            // Shared exit. The narrow branch reaches it for visibilities 1 and 4, the horizontal
            // branch for 1 and 2, and the diagonal branch for every visibility it handled, since
            // it already returned for unknown ones.
            path.addLine(first, second);
        }

        // Empty when the line style's isSet() is true; otherwise it holds exactly one segment.
        return path;
    }

    /**
     * Kind-0 drawing. Up to five adjustment values feed a ShapeFormula. Its paths are filled from
     * the block's mask and stroked with a pen from the line style, under a mirror matrix and a
     * 180-degree rotation, and then the block renderer runs inside the same save. When the formula
     * yields no paths, nothing is drawn and the block renderer is not called.
     */
    private void drawCurves()
    {
        final AdjustmentSet adjustments = this.block.bridge;
        // 12500 is the first value's default, and only a non-empty list overwrites it.
        long adjust1 = 12500L;
        long adjust2;
        long adjust3;
        long adjust4;
        long adjust5;
        // The list is read only when it is present and non-empty, and each later value falls back
        // on its own default when the list is too short. A two-entry list, for example, supplies
        // the first two values and takes 20457681, 10800000 and 12500 for the rest.
        if (adjustments != null && ((ArrayList) this.block.bridge.delegate).size() > 0)
        {
            adjust1 = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
            adjust2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(1)) : 1142319L;
            adjust3 = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(2)) : 20457681L;
            adjust4 = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(3)) : 10800000L;
            adjust5 = ((ArrayList) this.block.bridge.delegate).size() > 4 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(4)) : 12500L;
        }
        else
        {
            adjust4 = 10800000L;
            adjust3 = 20457681L;
            adjust2 = 1142319L;
            adjust5 = 12500L;
        }
        // The third and fourth values reach the formula as their differences from 21600000. With
        // the defaults, 21600000 − 20457681 = 1142319, the same as the second default, and
        // 21600000 − 10800000 = 10800000.
        final long remaining3 = 21600000L - adjust3;
        final long remaining4 = 21600000L - adjust4;

        // The stamps carry the values in order under empty names, with the third and fourth
        // replaced by their differences. The segment table is fixed for kind 0, and the marker
        // list is empty.
        final ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", adjust1), new Stamp("", adjust2),
                new Stamp("", remaining3), new Stamp("", remaining4), new Stamp("", adjust5)},
                new Segment[]{new Segment((byte) 11, 0L, 27273042316905L, 25000L),
                new Segment((byte) 0, -27273042329612L, 2L, 1L),
                new Segment((byte) 11, 0L, 27273042316901L, -27273042329613L),
                new Segment((byte) 11, 1L, 27273042316903L, 21599999L),
                new Segment((byte) 11, 0L, 27273042316904L, 21599999L),
                new Segment((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                new Segment((byte) 0, -27273042329604L, -27273042329612L, 100000L),
                new Segment((byte) 0, -27273042329617L, 1L, 2L),
                new Segment((byte) 1, -27273042329804L, -27273042329619L, -27273042329618L),
                new Segment((byte) 1, -27273042329805L, -27273042329619L, -27273042329618L),
                new Segment((byte) 1, -27273042329620L, 0L, -27273042329617L),
                new Segment((byte) 1, -27273042329621L, 0L, -27273042329617L),
                new Segment((byte) 1, -27273042329622L, -27273042329619L, 0L),
                new Segment((byte) 1, -27273042329623L, -27273042329619L, 0L),
                new Segment((byte) 13, -27273042329624L, -27273042329615L, 0L),
                new Segment((byte) 7, -27273042329625L, -27273042329615L, 0L),
                new Segment((byte) 6, -27273042329624L, -27273042329627L, -27273042329626L),
                new Segment((byte) 12, -27273042329625L, -27273042329627L, -27273042329626L),
                new Segment((byte) 1, -27273042329606L, -27273042329628L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329629L, 0L),
                new Segment((byte) 9, -27273042329622L, -27273042329623L, 0L),
                new Segment((byte) 0, -27273042329628L, -27273042329628L, 1L),
                new Segment((byte) 0, -27273042329629L, -27273042329629L, 1L),
                new Segment((byte) 0, -27273042329632L, -27273042329632L, 1L),
                new Segment((byte) 1, -27273042329633L, 0L, -27273042329635L),
                new Segment((byte) 1, -27273042329634L, 0L, -27273042329635L),
                new Segment((byte) 0, -27273042329636L, -27273042329637L, -27273042329633L),
                new Segment((byte) 0, -27273042329638L, 1L, -27273042329634L),
                new Segment((byte) 1, 1L, 0L, -27273042329639L), new Segment((byte) 14, -27273042329640L, 0L, 0L),
                new Segment((byte) 0, -27273042329636L, 1L, -27273042329628L),
                new Segment((byte) 0, -27273042329642L, 1L, -27273042329629L),
                new Segment((byte) 2, 1L, -27273042329641L, -27273042329643L),
                new Segment((byte) 5, 1L, -27273042329644L, 0L), new Segment((byte) 1, -27273042329645L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329645L, -27273042329645L, -27273042329646L),
                new Segment((byte) 1, -27273042329647L, 0L, -27273042329615L),
                new Segment((byte) 1, -27273042329648L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329648L, -27273042329648L, -27273042329649L),
                new Segment((byte) 1, -27273042329650L, 0L, -27273042329806L),
                new Segment((byte) 1, -27273042329650L, 0L, 21600000L),
                new Segment((byte) 3, -27273042329651L, -27273042329652L, -27273042329650L),
                new Segment((byte) 4, -27273042329653L, 0L, 0L),
                new Segment((byte) 11, 0L, 27273042316902L, -27273042329654L),
                new Segment((byte) 1, -27273042329615L, -27273042329655L, 0L),
                new Segment((byte) 13, -27273042329624L, -27273042329656L, 0L),
                new Segment((byte) 7, -27273042329625L, -27273042329656L, 0L),
                new Segment((byte) 6, -27273042329624L, -27273042329658L, -27273042329657L),
                new Segment((byte) 12, -27273042329625L, -27273042329658L, -27273042329657L),
                new Segment((byte) 1, -27273042329606L, -27273042329659L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329660L, 0L),
                new Segment((byte) 13, -27273042329620L, -27273042329616L, 0L),
                new Segment((byte) 7, -27273042329621L, -27273042329616L, 0L),
                new Segment((byte) 6, -27273042329620L, -27273042329664L, -27273042329663L),
                new Segment((byte) 12, -27273042329621L, -27273042329664L, -27273042329663L),
                new Segment((byte) 1, -27273042329606L, -27273042329665L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329666L, 0L),
                new Segment((byte) 7, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 13, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 1, -27273042329630L, -27273042329669L, 0L),
                new Segment((byte) 1, -27273042329631L, -27273042329670L, 0L),
                new Segment((byte) 7, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 13, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 1, -27273042329630L, 0L, -27273042329673L),
                new Segment((byte) 1, -27273042329631L, 0L, -27273042329674L),
                new Segment((byte) 1, -27273042329675L, 0L, -27273042329606L),
                new Segment((byte) 1, -27273042329676L, 0L, -27273042329607L),
                new Segment((byte) 1, -27273042329671L, 0L, -27273042329606L),
                new Segment((byte) 1, -27273042329672L, 0L, -27273042329607L),
                new Segment((byte) 9, -27273042329620L, -27273042329621L, 0L),
                new Segment((byte) 0, -27273042329677L, -27273042329681L, -27273042329620L),
                new Segment((byte) 0, -27273042329678L, -27273042329681L, -27273042329621L),
                new Segment((byte) 0, -27273042329679L, -27273042329681L, -27273042329620L),
                new Segment((byte) 0, -27273042329680L, -27273042329681L, -27273042329621L),
                new Segment((byte) 1, -27273042329684L, 0L, -27273042329682L),
                new Segment((byte) 1, -27273042329685L, 0L, -27273042329683L),
                new Segment((byte) 10, -27273042329686L, -27273042329687L, 0L),
                new Segment((byte) 0, -27273042329682L, -27273042329685L, 1L),
                new Segment((byte) 0, -27273042329684L, -27273042329683L, 1L),
                new Segment((byte) 1, -27273042329689L, 0L, -27273042329690L),
                new Segment((byte) 0, -27273042329681L, -27273042329681L, 1L),
                new Segment((byte) 0, -27273042329688L, -27273042329688L, 1L),
                new Segment((byte) 0, -27273042329692L, -27273042329693L, 1L),
                new Segment((byte) 0, -27273042329691L, -27273042329691L, 1L),
                new Segment((byte) 1, -27273042329694L, 0L, -27273042329695L),
                new Segment((byte) 8, -27273042329696L, 0L, 0L), new Segment((byte) 14, -27273042329697L, 0L, 0L),
                new Segment((byte) 0, -27273042329687L, -1L, 1L), new Segment((byte) 3, -27273042329699L, -1L, 1L),
                new Segment((byte) 0, -27273042329700L, -27273042329686L, 1L),
                new Segment((byte) 0, -27273042329701L, -27273042329698L, 1L),
                new Segment((byte) 0, -27273042329691L, -27273042329687L, 1L),
                new Segment((byte) 2, -27273042329703L, -27273042329702L, -27273042329693L),
                new Segment((byte) 1, -27273042329703L, 0L, -27273042329702L),
                new Segment((byte) 0, -27273042329705L, 1L, -27273042329693L),
                new Segment((byte) 4, -27273042329687L, 0L, 0L),
                new Segment((byte) 0, -27273042329707L, -27273042329698L, 1L),
                new Segment((byte) 0, -27273042329691L, -27273042329686L, -1L),
                new Segment((byte) 2, -27273042329709L, -27273042329708L, -27273042329693L),
                new Segment((byte) 1, -27273042329709L, 0L, -27273042329708L),
                new Segment((byte) 0, -27273042329711L, 1L, -27273042329693L),
                new Segment((byte) 1, -27273042329684L, 0L, -27273042329704L),
                new Segment((byte) 1, -27273042329684L, 0L, -27273042329706L),
                new Segment((byte) 1, -27273042329685L, 0L, -27273042329710L),
                new Segment((byte) 1, -27273042329685L, 0L, -27273042329712L),
                new Segment((byte) 10, -27273042329713L, -27273042329715L, 0L),
                new Segment((byte) 10, -27273042329714L, -27273042329716L, 0L),
                new Segment((byte) 1, -27273042329718L, 0L, -27273042329717L),
                new Segment((byte) 3, -27273042329719L, -27273042329704L, -27273042329706L),
                new Segment((byte) 3, -27273042329719L, -27273042329710L, -27273042329712L),
                new Segment((byte) 0, -27273042329720L, -27273042329620L, -27273042329681L),
                new Segment((byte) 0, -27273042329721L, -27273042329621L, -27273042329681L),
                new Segment((byte) 1, -27273042329606L, -27273042329722L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329723L, 0L),
                new Segment((byte) 0, -27273042329677L, -27273042329632L, -27273042329622L),
                new Segment((byte) 0, -27273042329678L, -27273042329632L, -27273042329623L),
                new Segment((byte) 0, -27273042329679L, -27273042329632L, -27273042329622L),
                new Segment((byte) 0, -27273042329680L, -27273042329632L, -27273042329623L),
                new Segment((byte) 1, -27273042329728L, 0L, -27273042329726L),
                new Segment((byte) 1, -27273042329729L, 0L, -27273042329727L),
                new Segment((byte) 10, -27273042329730L, -27273042329731L, 0L),
                new Segment((byte) 0, -27273042329726L, -27273042329729L, 1L),
                new Segment((byte) 0, -27273042329728L, -27273042329727L, 1L),
                new Segment((byte) 1, -27273042329733L, 0L, -27273042329734L),
                new Segment((byte) 0, -27273042329632L, -27273042329632L, 1L),
                new Segment((byte) 0, -27273042329732L, -27273042329732L, 1L),
                new Segment((byte) 0, -27273042329736L, -27273042329737L, 1L),
                new Segment((byte) 0, -27273042329735L, -27273042329735L, 1L),
                new Segment((byte) 1, -27273042329738L, 0L, -27273042329739L),
                new Segment((byte) 8, -27273042329740L, 0L, 0L), new Segment((byte) 14, -27273042329741L, 0L, 0L),
                new Segment((byte) 0, -27273042329700L, -27273042329730L, 1L),
                new Segment((byte) 0, -27273042329743L, -27273042329742L, 1L),
                new Segment((byte) 0, -27273042329735L, -27273042329731L, 1L),
                new Segment((byte) 2, -27273042329745L, -27273042329744L, -27273042329737L),
                new Segment((byte) 1, -27273042329745L, 0L, -27273042329744L),
                new Segment((byte) 0, -27273042329747L, 1L, -27273042329737L),
                new Segment((byte) 4, -27273042329731L, 0L, 0L),
                new Segment((byte) 0, -27273042329749L, -27273042329742L, 1L),
                new Segment((byte) 0, -27273042329735L, -27273042329730L, -1L),
                new Segment((byte) 2, -27273042329751L, -27273042329750L, -27273042329737L),
                new Segment((byte) 1, -27273042329751L, 0L, -27273042329750L),
                new Segment((byte) 0, -27273042329753L, 1L, -27273042329737L),
                new Segment((byte) 1, -27273042329726L, 0L, -27273042329746L),
                new Segment((byte) 1, -27273042329726L, 0L, -27273042329748L),
                new Segment((byte) 1, -27273042329727L, 0L, -27273042329752L),
                new Segment((byte) 1, -27273042329727L, 0L, -27273042329754L),
                new Segment((byte) 10, -27273042329755L, -27273042329757L, 0L),
                new Segment((byte) 10, -27273042329756L, -27273042329758L, 0L),
                new Segment((byte) 1, -27273042329760L, 0L, -27273042329759L),
                new Segment((byte) 3, -27273042329761L, -27273042329746L, -27273042329748L),
                new Segment((byte) 3, -27273042329761L, -27273042329752L, -27273042329754L),
                new Segment((byte) 0, -27273042329762L, -27273042329622L, -27273042329632L),
                new Segment((byte) 0, -27273042329763L, -27273042329623L, -27273042329632L),
                new Segment((byte) 1, -27273042329606L, -27273042329764L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329765L, 0L),
                new Segment((byte) 5, -27273042329764L, -27273042329765L, 0L),
                new Segment((byte) 1, -27273042329768L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329768L, -27273042329768L, -27273042329769L),
                new Segment((byte) 1, -27273042329616L, 0L, -27273042329770L),
                new Segment((byte) 1, -27273042329771L, 0L, 21600000L),
                new Segment((byte) 3, -27273042329771L, -27273042329772L, -27273042329771L),
                new Segment((byte) 1, -27273042329724L, 0L, -27273042329766L),
                new Segment((byte) 1, -27273042329725L, 0L, -27273042329767L),
                new Segment((byte) 10, -27273042329774L, -27273042329775L, 0L),
                new Segment((byte) 0, -27273042329776L, 1L, 2L),
                new Segment((byte) 1, -27273042329777L, 0L, -27273042329618L),
                new Segment((byte) 3, -27273042329778L, -27273042329724L, -27273042329671L),
                new Segment((byte) 3, -27273042329778L, -27273042329725L, -27273042329672L),
                new Segment((byte) 3, -27273042329778L, -27273042329766L, -27273042329675L),
                new Segment((byte) 3, -27273042329778L, -27273042329767L, -27273042329676L),
                new Segment((byte) 5, -27273042329722L, -27273042329723L, 0L),
                new Segment((byte) 1, -27273042329783L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329783L, -27273042329783L, -27273042329784L),
                new Segment((byte) 1, -27273042329785L, 0L, -27273042329616L),
                new Segment((byte) 1, -27273042329786L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329786L, -27273042329786L, -27273042329787L),
                new Segment((byte) 13, -27273042329624L, -27273042329616L, 0L),
                new Segment((byte) 7, -27273042329625L, -27273042329616L, 0L),
                new Segment((byte) 6, -27273042329624L, -27273042329790L, -27273042329789L),
                new Segment((byte) 12, -27273042329625L, -27273042329790L, -27273042329789L),
                new Segment((byte) 1, -27273042329606L, -27273042329730L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329731L, 0L),
                new Segment((byte) 1, -27273042329616L, 0L, -27273042329807L),
                new Segment((byte) 1, -27273042329656L, -27273042329807L, 0L),
                new Segment((byte) 1, -27273042329656L, -27273042329806L, 0L),
                new Segment((byte) 7, -27273042329620L, 2700000L, 0L), new Segment((byte) 13, -27273042329621L, 2700000L, 0L),
                new Segment((byte) 1, -27273042329606L, 0L, -27273042329798L),
                new Segment((byte) 1, -27273042329606L, -27273042329798L, 0L),
                new Segment((byte) 1, -27273042329607L, 0L, -27273042329799L),
                new Segment((byte) 1, -27273042329607L, -27273042329799L, 0L),
                new Segment((byte) 0, -27273042329602L, 1L, 2L), new Segment((byte) 0, -27273042329603L, 1L, 2L),
                new Segment((byte) 0, -27273042329601L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 1L, 4L)},
                new Marker[]{}, new Listener(), new Listener());

        // load(0) runs before buildPaths, the same order used for every formula in this class.
        formula.load(0);

        // Kinds 1 and 3 pass width and height as the third and fourth arguments of buildPaths.
        // This call instead passes the bounds' right and bottom edges, next to the element's
        // origin as the first two.
        final float minimumX = this.originX;
        final float minimumY = this.originY;
        final float maximumX = this.block.getBounds().getRight();
        final float maximumY = this.block.getBounds().getBottom();

        // The pen here comes from the line style, while kinds 1 to 4 build their paint from
        // block.stroke.
        final Paint2 paint = Clipper.createPen(this.block.getLineStyle());

        final PathBuilder[] paths = formula.buildPaths(minimumX, minimumY, maximumX, maximumY);
        final int length = paths.length;
        // Returning before save keeps save and restore paired; it also means the block renderer is
        // skipped when the result is empty.
        if (length == 0)
        {
            return;
        }

        // The mirror matrix and the 180-degree rotation are both set inside this save, so restore
        // below undoes them. super.renderBlock runs before restore and therefore draws under the
        // same transform. The last matrix entry is twice the top plus the bottom edge, for example
        // 2 × 10 + 50 = 70 for a top of 10 and a bottom of 50.
        this.canvas.save();
        this.canvas.applyTransform(new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, 0.0F, minimumY * 2.0F + maximumY));
        this.canvas.rotate(0, 180.0F);

        for (int i = 0; i < length; i++)
        {
            // Each path gets its own fill from the mask, built against that path by
            // Clipper.createFill. An empty mask skips filling but not stroking.
            if (!this.block.mask.isEmpty())
            {
                final Fill fill = Clipper.createFill(this.block.mask, paths[i]);
                this.canvas.fillPath(fill, paths[i]);
            }

            // Stroking depends on the line style alone, so a path can be stroked without being
            // filled, and the reverse.
            if (!this.block.getLineStyle().isSet())
            {
                this.canvas.strokePath(paint, paths[i]);
            }
        }
        // super is called directly, so the kind-6 label code in this class's renderBlock never
        // runs from here.
        super.renderBlock();
        this.canvas.restore();
    }

    /**
     * Supplies a path for kinds 5 and 6; any other kind gets an empty PathBuilder, never null.
     */
    @Override
    public final PathBuilder createBounds(final Bounds frame)
    {
        switch (this.kind)
        {
            // Kind 5's path is the single segment from buildBorderPath, computed against the frame
            // passed in.
            case 5:
                return this.buildBorderPath(frame);

            // Fixed polygon scaled into the frame: each vertex is x + fx × width, y + fy × height
            // with constant fractions, so the outline stretches with the frame. Vertices with a
            // fraction of 0 or 1 touch all four sides. For frame (10, 20, 100, 50) the first
            // vertex is (15.57, 39.16).
            case 6:
            {
                final float x = frame.x;
                final float y = frame.y;
                final float width = frame.width;
                final float height = frame.height;
                // sharedX and sharedY are assigned inside the array literal and reused, so two
                // vertices share x = 0.7588 × width + x and two share y = 0.8043 × height + y.
                // Java evaluates array elements left to right, which assigns each variable before
                // its reuse.
                final float sharedX;
                final float sharedY;
                return androidx.appcompat.widget.e_2.polygonPath(new FloatPoint[]{new FloatPoint(0.0557F * width + x, 0.3832F * height + y),
                        new FloatPoint(0.2516F * width + x, 0.3641F * height + y),
                        new FloatPoint(0.2103F * width + x, 0.1712F * height + y),
                        new FloatPoint(0.3979F * width + x, 0.2962F * height + y),
                        new FloatPoint(0.4516F * width + x, 0.0898F * height + y),
                        new FloatPoint(0.532F * width + x, 0.2038F * height + y), new FloatPoint(0.6866F * width + x, height * 0.0F + y),
                        new FloatPoint(0.6742F * width + x, 0.269F * height + y),
                        new FloatPoint(0.8351F * width + x, 0.1495F * height + y),
                        new FloatPoint(sharedX = 0.7588F * width + x, 0.3044F * height + y),
                        new FloatPoint(width * 1.0F + x, 0.3098F * height + y), new FloatPoint(0.7876F * width + x, 0.4375F * height + y),
                        new FloatPoint(0.8474F * width + x, 0.5245F * height + y), new FloatPoint(sharedX, 0.5734F * height + y),
                        new FloatPoint(0.8742F * width + x, 0.7228F * height + y),
                        new FloatPoint(0.6784F * width + x, 0.6658F * height + y),
                        new FloatPoint(0.6928F * width + x, sharedY = 0.8043F * height + y),
                        new FloatPoint(0.5649F * width + x, 0.7391F * height + y),
                        new FloatPoint(0.5402F * width + x, 0.875F * height + y), new FloatPoint(0.4598F * width + x, sharedY),
                        new FloatPoint(0.4062F * width + x, 0.913F * height + y),
                        new FloatPoint(0.3505F * width + x, 0.8397F * height + y), new FloatPoint(0.2287F * width + x, 1.0F * height + y),
                        new FloatPoint(0.2247F * width + x, 0.8451F * height + y),
                        new FloatPoint(0.0619F * width + x, 0.8261F * height + y),
                        new FloatPoint(0.1567F * width + x, 0.712F * height + y), new FloatPoint(0.0F * width + x, 0.5978F * height + y),
                        new FloatPoint(width * 0.1835F + x, height * 0.538F + y)});
            }

            default:
                return new PathBuilder();
        }
    }

    /**
     * Draws the element according to kind: 0 to 4 have dedicated code, and other kinds go to the
     * superclass render.
     */
    @Override
    public final void render()
    {
        switch (this.kind)
        {
            // Kind 0 is the kind set by the first constructor, together with its mirror transform.
            case 0:
                this.drawCurves();
                return;

            // Kind 1: three adjustments, with defaults 25000, 50000 and 25000, feed a
            // ShapeFormula. The resulting paths are drawn from the second-to-last down to the
            // first, so paths[0] is painted last and ends on top.
            case 1:
            {
                final AdjustmentSet bridge = this.block.bridge;
                long adjust1 = 25000L;
                long adjust2;
                long adjust3;
                // The first value comes from the list whenever it is non-empty; the second and
                // third fall back separately when the list is shorter.
                if (bridge != null && ((ArrayList) bridge.delegate).size() > 0)
                {
                    adjust1 = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
                    adjust2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(1)) : 50000L;
                    adjust3 = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(2)) : 25000L;
                }
                else
                {
                    adjust3 = 25000L;
                    adjust2 = 50000L;
                }
                // Three stamps with empty names carry the values, and the segment table is fixed
                // for kind 1.
                final ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", adjust1), new Stamp("", adjust2), new Stamp("", adjust3)},
                        new Segment[]{new Segment((byte) 0, 50000L, -27273042329602L, -27273042329604L),
                        new Segment((byte) 11, 0L, 27273042316902L, -27273042329612L),
                        new Segment((byte) 11, 0L, 27273042316901L, 100000L),
                        new Segment((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                        new Segment((byte) 0, -27273042329604L, -27273042329613L, 100000L),
                        new Segment((byte) 2, -27273042329615L, -27273042329616L, 4L),
                        new Segment((byte) 1, -27273042329653L, 0L, -27273042329617L),
                        new Segment((byte) 0, -27273042329618L, 2L, 1L),
                        new Segment((byte) 0, -27273042329619L, -27273042329619L, 1L),
                        new Segment((byte) 0, -27273042329615L, -27273042329615L, 1L),
                        new Segment((byte) 1, -27273042329620L, 0L, -27273042329621L),
                        new Segment((byte) 14, -27273042329622L, 0L, 0L),
                        new Segment((byte) 0, -27273042329623L, -27273042329603L, -27273042329619L),
                        new Segment((byte) 0, 100000L, -27273042329624L, -27273042329604L),
                        new Segment((byte) 11, 0L, 27273042316903L, -27273042329625L),
                        new Segment((byte) 0, -27273042329604L, 27273042316903L, 100000L),
                        new Segment((byte) 1, -27273042329618L, -27273042329615L, 0L),
                        new Segment((byte) 0, -27273042329603L, -27273042329603L, 1L),
                        new Segment((byte) 0, -27273042329627L, -27273042329627L, 1L),
                        new Segment((byte) 1, -27273042329629L, 0L, -27273042329630L),
                        new Segment((byte) 14, -27273042329631L, 0L, 0L),
                        new Segment((byte) 0, -27273042329632L, -27273042329618L, -27273042329603L),
                        new Segment((byte) 1, -27273042329618L, -27273042329633L, 0L),
                        new Segment((byte) 1, -27273042329628L, -27273042329633L, 0L),
                        new Segment((byte) 1, -27273042329616L, 0L, -27273042329615L),
                        new Segment((byte) 0, -27273042329636L, 1L, 2L),
                        new Segment((byte) 1, -27273042329634L, 0L, -27273042329637L),
                        new Segment((byte) 1, -27273042329635L, -27273042329637L, 0L),
                        new Segment((byte) 0, -27273042329616L, 1L, 2L),
                        new Segment((byte) 1, -27273042329610L, 0L, -27273042329640L),
                        new Segment((byte) 1, -27273042329611L, 0L, -27273042329627L),
                        new Segment((byte) 5, -27273042329627L, -27273042329633L, 0L),
                        new Segment((byte) 1, 0L, 0L, -27273042329643L),
                        new Segment((byte) 1, -27273042329611L, 0L, -27273042329624L),
                        new Segment((byte) 2, -27273042329618L, -27273042329628L, 2L),
                        new Segment((byte) 0, -27273042329615L, 1L, 2L),
                        new Segment((byte) 5, -27273042329624L, -27273042329647L, 0L),
                        new Segment((byte) 1, -27273042329654L, -27273042329643L, 0L),
                        new Segment((byte) 1, -27273042329654L, 0L, -27273042329648L),
                        new Segment((byte) 1, -27273042329648L, 0L, -27273042329655L),
                        new Segment((byte) 1, -27273042329655L, -27273042329648L, 0L),
                        new Segment((byte) 0, -27273042329602L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 3L, 4L),
                        new Segment((byte) 0, -27273042329601L, 1L, 4L), new Segment((byte) 0, -27273042329601L, 1L, 2L)},
                        new Marker[]{}, new Listener(), new Listener());
                formula.load(0);

                final float minimumX = this.originX;
                final float minimumY = this.originY;
                final float width = this.block.getBounds().width;
                final float height = this.block.getBounds().height;

                // The paint is built once from block.stroke and reused for every path in the loop.
                final Paint2 paint = Clipper.createPaint(this.block.stroke);
                // Here the third and fourth arguments are the bounds' width and height, not its
                // right and bottom edges.
                final PathBuilder[] paths = formula.buildPaths(minimumX, minimumY, width, height);
                final int length = paths.length;
                // With no paths, nothing is saved, drawn or rendered. With exactly one path the
                // loop starts at -1 and draws nothing, yet save, the block renderer and restore
                // still run.
                if (length != 0)
                {
                    this.canvas.save();
                    // the last path is not drawn; all but the first get a modified fill
                    for (int i = length - 2; i >= 0; i--)
                    {
                        // An empty mask skips the fill; the stroke check below is separate, so
                        // paths can still be outlined.
                        if (!this.block.mask.isEmpty())
                        {
                            final Fill fill = Clipper.createFill(this.block.mask, paths[i]);
                            // paths[0] keeps the plain mask fill. Every other drawn path has the
                            // ColorDimmer effect applied to its own Fill object before drawing.
                            if (i != 0)
                            {
                                Clipper.applyEffect(fill, new ColorDimmer());
                            }
                            this.canvas.drawPath(null, fill, paths[i]);
                        }
                        if (!this.block.stroke.isSet())
                        {
                            this.canvas.strokePath(paint, paths[i]);
                        }
                    }
                    super.renderBlock();
                    this.canvas.restore();
                }
                return;
            }

            // Kind 2: the outline from buildOutline is filled from the mask and stroked from
            // block.stroke, in a frame at the element's origin with the block's size, all inside
            // one save and restore.
            case 2:
            {
                final Bounds frame = new Bounds(this.originX, this.originY, this.block.getBounds().width, this.block.getBounds().height);

                // This save comes before both fill and stroke and is matched by the restore after
                // renderBlock; every path out of this case passes through both.
                this.canvas.save();
                if (!this.block.mask.isEmpty())
                {
                    // The fill pass asks for the outline variant, which is null for a shape with
                    // no shaft and no head length; the fill is then skipped.
                    final PathBuilder path = ShapeElement.buildOutline(this.block, frame, true);

                    if (null != path)
                    {
                        final boolean bold;

                        // Only a fill whose info type is 0 and whose gradient does not rotate with
                        // the shape needs the angle correction below.
                        if (!this.block.mask.isEmpty() && this.block.mask.getFillInfo().type == 0)
                        {
                            bold = !this.block.mask.getFillInfo().getGradient().rotateWithShape;
                        }
                        else
                        {
                            bold = false;
                        }

                        // The current gradient angle is kept so that it can be put back once the
                        // fill has been built.
                        final float originalThickness = this.block.mask.getFillInfo().getGradient().angle;

                        // For a rotated element the block rotation is subtracted from the angle
                        // while the fill is created: an angle of 90 with rotation 30 builds the
                        // fill at 60. The change is made on the mask's own gradient object.
                        if (this.rotated && bold)
                        {
                            this.block.mask.getFillInfo().getGradient().angle = this.block.mask.getFillInfo().getGradient().angle - this.block.rotation;
                        }

                        // createFill runs while the angle is adjusted, so it sees the corrected
                        // value.
                        final Fill fill = Clipper.createFill(this.block.mask, path);
                        this.canvas.drawPath(null, fill, path);

                        // Restoring the angle straight after drawing keeps the change from staying
                        // on the mask. Without it each render would subtract the rotation again,
                        // and 90 would drift to 60, 30 and 0 over three calls.
                        if (this.rotated && bold)
                        {
                            this.block.mask.getFillInfo().getGradient().angle = originalThickness;
                        }
                    }
                }

                // The stroke pass uses outline false, which never yields null, so strokePath
                // always gets a path.
                if (!this.block.stroke.isSet())
                {
                    final PathBuilder path = ShapeElement.buildOutline(this.block, frame, false);
                    final Paint2 paint = Clipper.createPaint(this.block.stroke);
                    this.canvas.strokePath(paint, path);
                }

                // this.renderBlock dispatches on kind, and kind 2 reaches its default branch, so
                // it ends in super.renderBlock like the other kinds.
                this.renderBlock();
                this.canvas.restore();
                return;
            }

            // Kind 3: one adjustment, default 50000, feeds a ShapeFormula whose paths are drawn in
            // order. Both the fill and the stroke are built from block.stroke and gated by the
            // same isSet() test, so for each path either both are drawn or neither. The block
            // renderer runs in any case once paths exist.
            case 3:
            {
                final AdjustmentSet bridge = this.block.bridge;
                final long adjust = bridge != null && ((ArrayList) bridge.delegate).size() > 0
                        ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0)) : 50000L;
                // A single stamp carries the adjustment, and the segment table is fixed for kind
                // 3.
                final ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", adjust)},
                        new Segment[]{new Segment((byte) 11, 0L, 27273042316901L, 87500L),
                        new Segment((byte) 0, -27273042329604L, -27273042329612L, 100000L),
                        new Segment((byte) 0, -27273042329613L, -27273042329602L, -27273042329604L),
                        new Segment((byte) 1, -27273042329604L, 0L, -27273042329613L),
                        new Segment((byte) 0, -27273042329613L, -27273042329613L, -27273042329615L),
                        new Segment((byte) 0, -27273042329604L, -27273042329604L, -27273042329615L),
                        new Segment((byte) 0, -27273042329617L, 2L, 1L),
                        new Segment((byte) 1, -27273042329618L, 0L, -27273042329616L),
                        new Segment((byte) 1, -27273042329619L, 0L, -27273042329613L),
                        new Segment((byte) 0, -27273042329620L, -27273042329602L, -27273042329604L),
                        new Segment((byte) 0, -27273042329619L, 1L, 2L),
                        new Segment((byte) 1, -27273042329622L, 0L, -27273042329613L),
                        new Segment((byte) 0, -27273042329623L, -27273042329646L, -27273042329604L),
                        new Segment((byte) 1, -27273042329607L, 0L, -27273042329624L),
                        new Segment((byte) 1, -27273042329607L, -27273042329624L, 0L),
                        new Segment((byte) 0, -27273042329613L, 9598L, 32768L),
                        new Segment((byte) 0, -27273042329627L, -27273042329602L, -27273042329604L),
                        new Segment((byte) 1, -27273042329604L, 0L, -27273042329627L),
                        new Segment((byte) 0, -27273042329604L, -27273042329604L, 1L),
                        new Segment((byte) 0, -27273042329629L, -27273042329629L, 1L),
                        new Segment((byte) 1, -27273042329630L, 0L, -27273042329631L),
                        new Segment((byte) 14, -27273042329632L, 0L, 0L),
                        new Segment((byte) 0, -27273042329633L, -27273042329646L, -27273042329604L),
                        new Segment((byte) 1, -27273042329607L, 0L, -27273042329634L),
                        new Segment((byte) 1, -27273042329607L, -27273042329634L, 0L),
                        new Segment((byte) 1, -27273042329621L, 0L, -27273042329614L),
                        new Segment((byte) 0, -27273042329637L, 1L, 2L),
                        new Segment((byte) 1, -27273042329614L, -27273042329638L, -27273042329602L),
                        new Segment((byte) 0, -27273042329639L, -1L, 1L),
                        new Segment((byte) 0, -27273042329646L, -1L, 1L),
                        new Segment((byte) 5, -27273042329640L, -27273042329641L, 0L),
                        new Segment((byte) 5, -27273042329640L, -27273042329646L, 0L),
                        new Segment((byte) 1, -27273042329643L, 0L, 21600000L),
                        new Segment((byte) 1, -27273042329644L, 0L, -27273042329642L),
                        new Segment((byte) 0, -27273042329603L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 3L, 4L),
                        new Segment((byte) 0, -27273042329601L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 1L, 4L)},
                        new Marker[]{}, new Listener(), new Listener());
                formula.load(0);

                final float minimumX = this.originX;
                final float minimumY = this.originY;
                final float width = this.block.getBounds().width;
                final float height = this.block.getBounds().height;

                final Paint2 paint = Clipper.createPaint(this.block.stroke);
                final PathBuilder[] paths = formula.buildPaths(minimumX, minimumY, width, height);
                final int length = paths.length;
                // Zero paths skip save, drawing and the block renderer alike.
                if (length != 0)
                {
                    this.canvas.save();
                    // Paths are drawn first to last, so later paths are painted over earlier ones.
                    for (int i = 0; i < length; i++)
                    {
                        if (!this.block.stroke.isSet())
                        {
                            final Fill fill = Clipper.createFill(this.block.stroke, paths[i]);
                            this.canvas.drawPath(null, fill, paths[i]);
                        }
                        if (!this.block.stroke.isSet())
                        {
                            this.canvas.strokePath(paint, paths[i]);
                        }
                    }
                    super.renderBlock();
                    this.canvas.restore();
                }
                return;
            }

            // Kind 4: fills the element's bounds rectangle, strokes the rectangle given by rectX,
            // rectY, rectW and rectH, then runs the block renderer, with block.stroke as the
            // source for both fill and paint.
            case 4:
            {
                final AbstractCanvas canvas = this.canvas;
                final Widget element = this.block;
                // The box fill and the stroke below are both gated on block.stroke.isSet() being
                // false.
                if (!element.stroke.isSet())
                {
                    final PathBuilder path = new PathBuilder();
                    // The rectangle path only serves to build the fill; the drawing itself goes
                    // through fillBox with the bounds.
                    path.addRectangle(element.getBounds());
                    canvas.fillBox(Clipper.createFill(element.stroke, path), element.getBounds());
                }

                if (!element.stroke.isSet())
                {
                    // draw the border without its offset, then put the offset back
                    final int shiftX = element.stroke.leftIndent;
                    // Both offsets are copied before they are zeroed. Restoring them after
                    // strokeRect means later reads of block.stroke see the caller's values again:
                    // a leftIndent of 5 is 5 once more after this call.
                    final int shiftY = element.stroke.spaceBefore;
                    element.stroke.leftIndent = 0;
                    element.stroke.spaceBefore = 0;

                    final Paint2 paint = Clipper.createPaint(element.stroke);
                    if (element.stroke.scale <= 1.0F && !element.wrapped)
                    {
                        final boolean flipped = element.flipped;
                    }
                    // The stroke uses rectX, rectY, rectW and rectH, while the fill above uses
                    // getBounds().
                    canvas.strokeRect(paint, element.rectX, element.rectY, element.rectW, element.rectH);
                    element.stroke.leftIndent = shiftX;
                    element.stroke.spaceBefore = shiftY;
                }

                // The save here and the restore after renderBlock test the same condition, so they
                // pair up; the block renderer runs whether or not a save happened.
                if (this.block.stroke.isSet() && this.block.selected)
                {
                    this.canvas.save();
                }

                // this.renderBlock dispatches on kind, and for kind 4 it reaches the superclass
                // renderer.
                this.renderBlock();

                if (this.block.stroke.isSet() && this.block.selected)
                {
                    this.canvas.restore();
                }

                return;
            }

            // Kinds outside 0 to 4 use the superclass drawing unchanged.
            default:
                super.render();
                return;
        }
    }

    /**
     * Kind 6 draws its text in a fixed inner box; every other kind uses the superclass block
     * renderer.
     */
    @Override
    public final void renderBlock()
    {
        switch (this.kind)
        {
            case 6:
            {
                // The text box spans 28% to 65% of the width and 36% to 76% of the height: for
                // bounds (0, 0, 100, 50) it is x 28, y 18, width 37, height 20.
                final float left = this.block.getBounds().x;
                final float x = this.block.getBounds().width * 0.28F + left;
                final float top = this.block.getBounds().y;
                final float y = this.block.getBounds().height * 0.36F + top;
                final float width = this.block.getBounds().width * 0.37F;
                final float height = this.block.getBounds().height * 0.4F;
                final Bounds bounds = new Bounds(x, y, width, height);
                // inset receives minus half the stroke scale when isSet() is false, so a scale of
                // 2 passes −1 on both axes.
                if (!this.block.stroke.isSet())
                {
                    final float inset = -(this.block.stroke.scale / 2.0F);
                    bounds.inset(inset, inset);
                }

                // offset comes from the block font. Horizontal anchors 7 and 9 move the box right
                // by it, 0 and 8 narrow the box by it, and any other anchor leaves the box alone.
                final float offset = Clipper.offsetFor(this.block.font);
                final int anchor = this.block.gravityH;
                if (anchor != 7 && anchor != 9)
                {
                    if (anchor == 0 || anchor == 8)
                    {
                        bounds.width -= offset;
                    }
                }
                else
                {
                    bounds.x += offset;
                }

                // The left and top margins shift the box without shrinking it; the right and
                // bottom margins are not applied here.
                bounds.x = bounds.x + (float) this.block.margins.left;
                bounds.y += (float) this.block.margins.top;
                // A text equal to a single newline skips drawLabel; the box computed above is then
                // unused.
                if (!this.block.text.equals("\n"))
                {
                    DrawUtil.drawLabel(this.canvas, this.block, bounds, this.block.text, this.block.maxLines, this.block.font, this.block.color, this.block.gravityH, this.block.gravityV);
                }

                return;
            }

            default:
                super.renderBlock();
                return;
        }
    }

    /**
     * Computes the rectangle for text before rotation. Kind 2 derives it from the outline
     * geometry, kind 3 insets it by fixed fractions, and other kinds defer to the superclass.
     */
    @Override
    public final Bounds unrotatedBounds(Bounds bounds)
    {
        switch (this.kind)
        {
            // Kind 2 repeats buildOutline's shaft and head computation, with value_1 as the shaft
            // and base as baseAdjust. Both must compute the same values for the text to sit on the
            // shaft that render draws in the frame at originX and originY.
            case 2:
            {
                final float width = this.block.getBounds().width;
                final float height = this.block.getBounds().height;
                final AdjustmentSet bridge = this.block.bridge;
                final float value_1;
                final float value;

                if (bridge != null)
                {
                    if (((ArrayList) bridge.delegate).size() > 0)
                    {
                        value_1 = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, height, 100000.0F);
                        final float value_2 = width > height ? width / height : 1.0F;
                        value = 1.0F - (((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 50000.0F) / (value_2 * 100000.0F);
                    }
                    else
                    {
                        value_1 = 0.5F * height;
                        float value_2 = width / height;
                        if (width < height)
                        {
                            value_2 = 1.0F;
                        }
                        value = 1.0F - 50000.0F / (value_2 * 100000.0F);
                    }
                }
                else
                {
                    value_1 = 0.5F * height;
                    float value_2 = width / height;
                    if (width < height)
                    {
                        value_2 = 1.0F;
                    }
                    value = 1.0F - 50000.0F / (value_2 * 100000.0F);
                }

                // base equals buildOutline's baseAdjust, so width − base is the head length.
                final float base = value * width;

                // A zero shaft whose head has no length, or a zero shaft whose head fills the
                // width, yields an empty box. A positive shaft with base <= 0 does not, and falls
                // through to the visibility test.
                if (value_1 <= 0.0F && base == width || value_1 <= 0.0F && base <= 0.0F)
                {
                    bounds = Bounds.empty();
                }
                else if (this.block.visibility == 1)
                {
                    // Only visibility 1 gets a computed box. For any other code the incoming
                    // bounds are returned as they came, without the superclass adjustment.
                    final float x0 = this.originX;
                    final float y0 = this.originY;
                    final float x1 = width - base + x0;
                    final float margin = (height - value_1) / 2.0F;
                    final float y1 = margin + y0;
                    // segment is how far the box reaches back into the head along the shaft's top
                    // edge, taken from the head's slope: (neck − left) × (shaft top − top) / half
                    // height. With origin (0, 0), size 200 by 100, shaft 50 and base 150: neck 50,
                    // shaft top 25, segment 50 × 25 / 50 = 25.
                    final float segment = (x1 - x0) * (y1 - y0) / (height / 2.0F + y0 - y0);

                    // Continuing the example: x = 25, y = 25, width = 175, height = 50, that is,
                    // the shaft band from x 25 to the right edge at 200.
                    bounds.x = x1 - segment;
                    bounds.y = y1;
                    bounds.width = width + x0 - x1 + segment;
                    bounds.height = margin + value_1 + y0 - y1;
                }

                // For visibility 1 the Bounds object passed in is modified and returned; the empty
                // case returns the new object from Bounds.empty() instead.
                return bounds;
            }

            // Kind 3 insets the box by fixed fractions of its own width and height, then hands the
            // result to the superclass.
            case 3:
            {
                final AdjustmentSet bridge = this.block.bridge;
                // amount is 0.5 without adjustments; otherwise it comes from e_2.h applied to the
                // first list entry with 100000.
                final float amount = bridge != null && ((ArrayList) bridge.delegate).size() > 0
                        ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) : 0.5F;

                // adjust = 0.5 − √2 / 4, about 0.1464.
                final float adjust = 0.5F - (float) Math.sqrt(2.0) / 4.0F;
                final float width = bounds.width;
                final float spread = 1.0F - amount;
                // Worked with amount 0.5 and a 100 by 100 box: spread is 0.5, offsetX = 200 ×
                // 0.1464 − 0.26 × 0.5 × 100 ≈ 16.29, and offsetY = 0.21 × 0.5 × 100 + 14.64 ≈
                // 25.14.
                final float offsetX = width * 2.0F * adjust - 0.26F * spread * width;
                final float height = bounds.height;
                final float offsetY = 0.21F * spread * height + adjust * height;

                bounds.x += offsetX;
                bounds.y += offsetY;
                // Continuing: width = 0.5 × 100 + (100 − 16.29) ≈ 133.71 and height = 100 − 2 ×
                // 25.14 ≈ 49.71. The vertical inset is the same at top and bottom, while the
                // horizontal size depends on spread.
                bounds.width = spread * width + (width - offsetX);
                bounds.height = height - offsetY * 2.0F;
                // Only kind 3 chains its own adjustment into the superclass; kind 2 returns
                // without it.
                return super.unrotatedBounds(bounds);
            }

            default:
                return super.unrotatedBounds(bounds);
        }
    }

    /**
     * Fits the text rectangle inside the margins for kind 4 and returns the same object it was
     * given. Other kinds call the superclass and also return the argument itself.
     */
    @Override
    public final app.geometry.RectF fitTextHorizontally(final app.geometry.RectF bounds)
    {
        switch (this.kind)
        {
            case 4:
            {
                // With horizontal gravity 1, the measured text width is compared with the space
                // between the margins. If it is wider, a box of that width is centred on the
                // rectangle; otherwise the margins are applied as for other gravities.
                if (1 == this.block.gravityH)
                {
                    final float textWidth = this.canvas.measureText("", this.block.font).width;
                    final float width = bounds.width;
                    final double left = this.block.margins.left;
                    final double right = this.block.margins.right;

                    if (textWidth > width - left - right)
                    {
                        bounds.x = width / 2.0F + bounds.x - textWidth / 2.0F;
                        bounds.width = textWidth;
                    }
                    else
                    {
                        // The fitting branch shrinks by both margins: a width of 200 with margins
                        // 10 and 15 gives x + 10 and width 175.
                        bounds.x += (float) left;
                        bounds.width = width - (float) (left + right);
                    }
                }
                else
                {
                    // Other gravities apply both margins without measuring: x 0, width 120 and
                    // margins 8 and 12 give x 8 and width 100.
                    final double left = this.block.margins.left;
                    bounds.x = bounds.x + (float) left;
                    bounds.width -= (float) (left + this.block.margins.right);
                }

                // Vertically, the font's line height is compared with the room left after the top
                // and bottom margins.
                final double fontHeight = this.block.font.lineHeight();
                final float height = bounds.height;
                double top = this.block.margins.top;
                final double bottom = this.block.margins.bottom;

                // When the line does not fit: gravity 9 moves down by the top margin and shrinks
                // by the top only, gravity 0 keeps y and shrinks by the top only, and any other
                // gravity applies both margins as in the fitting case.
                if (fontHeight > height - top - bottom)
                {
                    final int alignY = this.block.gravityV;
                    if (9 == alignY)
                    {
                        bounds.y += (float) top;
                    }
                    else if (alignY != 0)
                    {
                        bounds.y += (float) top;
                        top += bottom;
                    }
                }
                else
                {
                    // Fitting case: a height of 40 with margins 5 and 5 and a 20-high line gives y
                    // + 5 and height 30.
                    bounds.y += (float) top;
                    top += bottom;
                }
                // At this point top holds either the top margin alone or the top plus bottom
                // margins, depending on the branch taken.
                bounds.height = height - (float) top;
                return bounds;
            }

            // The superclass result is not used; the argument is returned, so any change the
            // superclass makes to it in place is what the caller sees.
            default:
                super.fitTextHorizontally(bounds);
                return bounds;
        }
    }
}
