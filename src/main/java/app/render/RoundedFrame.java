/*
 * Draws one of several outline shapes for a Widget on an AbstractCanvas, with the branch picked by
 * kind. Each branch reads the widget's adjustment list (bridge.delegate), fill mask and stroke.
 * render draws the geometry, createBounds builds the kind-4 outline path, and renderBlock places
 * the widget's text inside the shape. The constructor without a kind may append a mirror transform
 * to the canvas before anything is drawn. Cases 1 to 3 of render wrap their drawing in canvas.save
 * and canvas.restore, so transforms or clips set inside them end with the shape. Kinds with no
 * matching case fall through to BaseShape.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.common.Listener;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * Any kind without a case in render, createBounds or renderBlock falls back to BaseShape's own
 * render and renderBlock, and to an empty path in createBounds.
 */
public final class RoundedFrame extends BaseShape {
    /**
     * Selects the branch in render, createBounds and renderBlock. The first constructor fixes it
     * at 0, so kinds 1 to 4 are reachable only through the second constructor.
     */
    public final int kind;

    /**
     * Builds a kind-0 shape and, for widget visibility modes 2 to 4, appends a mirror transform to
     * the canvas before any drawing.
     */
    public RoundedFrame(AbstractCanvas canvas, float startX, float startY, Widget block) {
        super(canvas, startX, startY, block);
        this.kind = 0;
        // visibility doubles as a mirror selector here. Any value other than 2, 3 or 4 leaves the
        // canvas transform untouched.
        int mode = this.block.visibility;
        AffineMatrix transform;
        if (mode == 2) {
            // Read in the usual a,b,c,d,e,f layout, this flips y and shifts by the bounds height.
            // With height 50, a point at y=10 lands at y=40.
            transform = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.block.getBounds().height);
        } else if (mode == 3) {
            // Negates both axes and shifts by width and height, which turns the shape half a turn
            // inside its own bounds.
            transform = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.block.getBounds().width, this.block.getBounds().height);
        } else if (mode == 4) {
            // Flips x only and shifts by the bounds width, mirroring the shape left to right.
            transform = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getBounds().width, 0.0F);
        } else {
            // Returns early so that no transform is appended for modes without a mirror.
            return;
        }
        // The transform is appended to the canvas state rather than kept in this object. It is not
        // undone here, so it stays in effect for whatever the canvas draws next.
        this.canvas.appendTransform(transform, 0);
    }

    @Override
    public final void render() {
        // Kinds 0 to 3 draw here. Every other value, kind 4 included, goes to BaseShape.render in
        // the default branch.
        switch (kind) {
            case 0: {
                // Holds the fill rectangle drawn only when the mask is not empty. frameBuilder
                // below traces the same rectangle and is used only to build the Fill.
                PathBuilder builder = new PathBuilder();
                float startX = this.block.posX;
                float startY = this.block.posY;
                float width = this.block.width;
                float height = this.block.height;
                float computedStartX;
                float computedStartY;
                float computedEndX;
                float computedEndY;
                float topRightX;
                float topRightY;
                float topLeftX;
                float topLeftY;
                // Eight values are read as y/x pairs for four points: indices 0 and 1 for the end
                // point, 2 and 3 for the start, 4 and 5 for the third point, and 6 and 7 for the
                // fourth. Each is scaled by the widget height or width.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    // Each entry past index 0 has its own fallback fraction, so a short list mixes
                    // given values with defaults. With two entries, only the end point comes from
                    // the list.
                    computedEndX = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
                    // Index 0 is read without a size check because the enclosing condition already
                    // guarantees at least one entry.
                    computedEndY = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
                    computedStartX = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
                    computedStartY = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
                    topRightX = (((ArrayList) this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0F) : -0.16667F) * this.block.width;
                    topRightY = (((ArrayList) this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0F) : 1.0F) * this.block.height;
                    topLeftX = (((ArrayList) this.block.bridge.delegate).size() > 7 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 7, 100000.0F) : -0.08333F) * this.block.width;
                    topLeftY = (((ArrayList) this.block.bridge.delegate).size() > 6 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 6, 100000.0F) : 1.12963F) * this.block.height;
                } else {
                    // Default fractions, used when there is no list. With width 120 and height 80,
                    // the points are end (-10, 15), start (-20, 15), third (-20, 80) and fourth
                    // (-10, 90.37).
                    computedEndX = -0.08333F * width;
                    computedEndY = 0.1875F * height;
                    computedStartX = -0.16667F * width;
                    computedStartY = 0.1875F * height;
                    topRightX = -0.16667F * width;
                    topRightY = 1.0F * height;
                    topLeftX = -0.08333F * width;
                    topLeftY = 1.12963F * height;
                }
                // Finds the smallest and largest x and y over the four points, so that the frame
                // can be moved far enough for every point to stay inside its drawing area.
                float minX = computedEndX > computedStartX ? computedStartX : computedEndX;
                if (!(topRightX > minX)) {
                    minX = topRightX;
                }
                if (!(topLeftX > minX)) {
                    minX = topLeftX;
                }
                float maxX = computedEndX < computedStartX ? computedStartX : computedEndX;
                if (!(topRightX < maxX)) {
                    maxX = topRightX;
                }
                if (!(topLeftX < maxX)) {
                    maxX = topLeftX;
                }
                float minY = computedEndY > computedStartY ? computedStartY : computedEndY;
                if (!(topRightY > minY)) {
                    minY = topRightY;
                }
                if (!(topLeftY > minY)) {
                    minY = topLeftY;
                }
                float maxY = computedEndY < computedStartY ? computedStartY : computedEndY;
                if (!(topRightY < maxY)) {
                    maxY = topRightY;
                }
                if (!(topLeftY < maxY)) {
                    maxY = topLeftY;
                }
                // Measures how far the points reach past each side of the width by height box.
                // With the default example, minX = -20 gives marginLeft 20, and maxY = 90.37 over
                // height 80 gives marginBottom 10.37. The other two margins are 0.
                float marginLeft = minX < 0.0F ? -minX : 0.0F;
                float marginRight = maxX > width ? maxX - width : 0.0F;
                float marginBottom = maxY > height ? maxY - height : 0.0F;
                float marginTop = minY < 0.0F ? -minY : 0.0F;
                // When the shape is flipped, the overflow ends up on the opposite side. The offset
                // is therefore taken from the right or bottom margin instead of the left or top
                // one.
                float offsetX = this.block.flipH ? marginRight : marginLeft;
                float offsetY = this.block.flipV ? marginBottom : marginTop;
                // Mirrors each x inside the box as width - x. With width 120, x = -20 becomes 140,
                // which marginRight then covers through the offset chosen above.
                if (this.block.flipH) {
                    computedEndX = -computedEndX + width;
                    computedStartX = -computedStartX + width;
                    topRightX = -topRightX + width;
                    topLeftX = -topLeftX + width;
                }
                if (this.block.flipV) {
                    computedEndY = -computedEndY + height;
                    computedStartY = -computedStartY + height;
                    topRightY = -topRightY + height;
                    topLeftY = -topLeftY + height;
                }
                // The frame rectangle starts at the widget position plus the overflow offset. It
                // keeps the widget's own width and height.
                float localStartX = startX + offsetX;
                float localStartY = startY + offsetY;
                float endX = localStartX + width;
                float endY = localStartY + height;
                PathBuilder frameBuilder = new PathBuilder();
                frameBuilder.path.moveTo(localStartX, localStartY);
                frameBuilder.path.lineTo(endX, localStartY);
                frameBuilder.path.lineTo(endX, endY);
                frameBuilder.path.lineTo(localStartX, endY);
                frameBuilder.path.close();
                // The Fill is built from the rectangle path, and the stroke pen is created even
                // when only the lines below use it.
                Fill fill = Clipper.createFill(this.block.mask, frameBuilder);
                Paint2 borderPaint = Clipper.createPen(this.block.stroke);
                // An empty mask means no fill is drawn. The pointer lines and the vertical line
                // are still drawn.
                if (!this.block.mask.isEmpty()) {
                    builder.path.moveTo(localStartX, localStartY);
                    builder.path.lineTo(endX, localStartY);
                    builder.path.lineTo(endX, endY);
                    builder.path.lineTo(localStartX, endY);
                    builder.path.close();
                    this.canvas.drawPath(null, fill, builder);
                }
                // Draws three connected segments, end to start, start to third point, and third
                // point to fourth point, each shifted by the widget position and the overflow
                // offset.
                this.canvas.drawLine(borderPaint, computedEndX + startX + offsetX, computedEndY + startY + offsetY, computedStartX + startX + offsetX, computedStartY + startY + offsetY);
                this.canvas.drawLine(borderPaint, computedStartX + startX + offsetX, computedStartY + startY + offsetY, startX + topRightX + offsetX, startY + topRightY + offsetY);
                this.canvas.drawLine(borderPaint, startX + topRightX + offsetX, startY + topRightY + offsetY, startX + topLeftX + offsetX, startY + topLeftY + offsetY);
                // vertical accent line across the frame height
                this.canvas.drawLine(borderPaint, computedEndX + startX + offsetX, startY + offsetY, computedEndX + startX + offsetX, startY + height + offsetY);
                // Calls this class's renderBlock, whose kind-0 branch recomputes the same offset
                // so the label lines up with the frame drawn here.
                this.renderBlock();
                break;
            }
            case 1: {
                // When the widget has no custom or absolute position, the origin becomes the
                // negated group bounds x and y, which cancels the group's own offset.
                float startX1 = this.block.customPosition || this.block.absolutePosition ? this.originX : -this.block.groupBounds.x;
                float startY1 = this.block.customPosition || this.block.absolutePosition ? this.originY : -this.block.groupBounds.y;
                float width1 = this.block.getBounds().width;
                float height1 = this.block.getBounds().height;
                Bounds bounds = new Bounds(startX1, startY1, width1, height1);
                // Uses the static buildPaths below, so the outline always comes from the same
                // one-marker formula.
                PathBuilder[] paths = buildPaths(bounds);
                int pathCount = paths.length;
                if (pathCount > 0) {
                    // Save and restore happen only when at least one path exists. An empty result
                    // skips both renderBlock and the canvas state change.
                    this.canvas.save();
                    Paint2 paint = Clipper.createPen(this.block.stroke);
                    for (int i = 0; i < pathCount; ++i) {
                        // A path is stroked only when stroke.isSet() returns false, the same test
                        // the other branches in this class use before stroking.
                        if (!this.block.stroke.isSet()) {
                            this.canvas.strokePath(paint, paths[i]);
                        }
                    }
                    // Calls BaseShape.renderBlock directly, bypassing this class's override. The
                    // text is drawn while the saved canvas state is still active.
                    super.renderBlock();
                    this.canvas.restore();
                }
                break;
            }
            case 2: {
                // Default adjustment values, used when there is no list or when it is shorter than
                // the index read.
                long adj1 = 25000L;
                long adj2 = 50000L;
                long adj3 = 25000L;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    // Entries are converted to long through ConversionUtils.toLong. Index 0 is
                    // read without a size check because the condition ensures at least one entry.
                    adj1 = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
                    adj2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(1)) : 50000L;
                    adj3 = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(2)) : 25000L;
                }
                // The three adjustments are passed in with empty names, so the formula table below
                // can only refer to them by position.
                Stamp[] adjustments = new Stamp[]{new Stamp("", adj1), new Stamp("", adj2), new Stamp("", adj3)};
                // The formula table is passed unchanged to ShapeFormula together with the three
                // adjustments. Each Segment takes an operator byte followed by three long
                // operands.
                Segment[] formulas = new Segment[]{
                    new Segment((byte) 0, 50000L, -27273042329603L, -27273042329604L),
                    new Segment((byte) 11, 0L, 27273042316902L, -27273042329612L),
                    new Segment((byte) 11, 0L, 27273042316901L, -27273042329613L),
                    new Segment((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                    new Segment((byte) 0, -27273042329604L, -27273042329613L, 100000L),
                    new Segment((byte) 2, -27273042329615L, -27273042329616L, 4L),
                    new Segment((byte) 1, -27273042329653L, 0L, -27273042329617L),
                    new Segment((byte) 0, -27273042329618L, 2L, 1L),
                    new Segment((byte) 0, -27273042329619L, -27273042329619L, 1L),
                    new Segment((byte) 0, -27273042329615L, -27273042329615L, 1L),
                    new Segment((byte) 1, -27273042329620L, 0L, -27273042329621L),
                    new Segment((byte) 14, -27273042329622L, 0L, 0L),
                    new Segment((byte) 0, -27273042329623L, -27273042329602L, -27273042329619L),
                    new Segment((byte) 0, 100000L, -27273042329624L, -27273042329604L),
                    new Segment((byte) 11, 0L, 27273042316903L, -27273042329625L),
                    new Segment((byte) 0, -27273042329604L, -27273042329626L, 100000L),
                    new Segment((byte) 1, -27273042329618L, -27273042329615L, 0L),
                    new Segment((byte) 0, -27273042329602L, -27273042329602L, 1L),
                    new Segment((byte) 0, -27273042329627L, -27273042329627L, 1L),
                    new Segment((byte) 1, -27273042329629L, 0L, -27273042329630L),
                    new Segment((byte) 14, -27273042329631L, 0L, 0L),
                    new Segment((byte) 0, -27273042329632L, -27273042329618L, -27273042329602L),
                    new Segment((byte) 1, -27273042329618L, -27273042329633L, 0L),
                    new Segment((byte) 1, -27273042329628L, -27273042329633L, 0L),
                    new Segment((byte) 1, -27273042329616L, 0L, -27273042329615L),
                    new Segment((byte) 0, -27273042329636L, 1L, 2L),
                    new Segment((byte) 1, -27273042329634L, 0L, -27273042329637L),
                    new Segment((byte) 1, -27273042329635L, -27273042329637L, 0L),
                    new Segment((byte) 0, -27273042329616L, 1L, 2L),
                    new Segment((byte) 1, -27273042329611L, 0L, -27273042329640L),
                    new Segment((byte) 1, -27273042329610L, 0L, -27273042329627L),
                    new Segment((byte) 5, -27273042329627L, -27273042329633L, 0L),
                    new Segment((byte) 1, -27273042329654L, 0L, -27273042329643L),
                    new Segment((byte) 1, 0L, 0L, -27273042329643L),
                    new Segment((byte) 1, -27273042329610L, 0L, -27273042329624L),
                    new Segment((byte) 2, -27273042329618L, -27273042329628L, 2L),
                    new Segment((byte) 0, -27273042329615L, 1L, 2L),
                    new Segment((byte) 5, -27273042329624L, -27273042329648L, 0L),
                    new Segment((byte) 1, -27273042329649L, 0L, -27273042329655L),
                    new Segment((byte) 1, -27273042329655L, -27273042329649L, 0L),
                    new Segment((byte) 1, -27273042329654L, 0L, -27273042329649L),
                    new Segment((byte) 0, -27273042329603L, 1L, 2L),
                    new Segment((byte) 0, -27273042329601L, 1L, 2L),
                    new Segment((byte) 0, -27273042329601L, 1L, 4L),
                    new Segment((byte) 0, -27273042329601L, 3L, 4L)
                };
                // No path markers are given to this ShapeFormula.
                Marker[] paths = new Marker[0];
                ShapeFormula formulaShape = new ShapeFormula(adjustments, formulas, paths, new Listener(), new Listener());
                // load(0) runs before buildPaths, the same order the static buildPaths method
                // uses.
                formulaShape.load(0);
                float startX2 = this.originX;
                float startY2 = this.originY;
                float width2 = this.block.getBounds().width;
                float height2 = this.block.getBounds().height;
                Paint2 paint2 = Clipper.createPen(this.block.stroke);
                // Built at the shape origin with the full bounds size. Unlike case 1, there is no
                // branch on the widget's positioning flags.
                PathBuilder[] formulaPaths = formulaShape.buildPaths(startX2, startY2, width2, height2);
                int formulaCount = formulaPaths.length;
                if (formulaCount != 0) {
                    this.canvas.save();
                    // Walks from index formulaCount - 2 down to 0. Lower indices are painted
                    // later, so index 0 ends up on top.
                    for (int i = formulaCount - 2; i >= 0; --i) {
                        if (!this.block.mask.isEmpty()) {
                            Fill fill = Clipper.createFill(this.block.mask, formulaPaths[i]);
                            // Every filled path except index 0 gets a ColorDimmer effect on its
                            // Fill, so index 0 keeps the mask colour unchanged.
                            if (i != 0) {
                                Clipper.applyEffect(fill, new ColorDimmer());
                            }
                            this.canvas.drawPath(null, fill, formulaPaths[i]);
                        }
                        if (!this.block.stroke.isSet()) {
                            this.canvas.strokePath(paint2, formulaPaths[i]);
                        }
                    }
                    // renderBlock runs inside the saved state, and restore follows it, so the text
                    // also sees whatever state the drawing left.
                    super.renderBlock();
                    this.canvas.restore();
                }
                break;
            }
            case 3: {
                float startX3 = this.originX;
                float startY3 = this.originY;
                float width3 = this.block.getBounds().width;
                float height3 = this.block.getBounds().height;
                // The smaller side is the base for the index-0 adjustment. The default sweep2 is
                // also a twelfth of it.
                float minDim = Math.min(width3, height3);
                // This save pairs with the restore after renderBlock at the end of this case,
                // whichever visibility branch runs.
                this.canvas.save();
                float originX = this.originX;
                float originY = this.originY;
                float pageWidth = width3;
                float pageHeight = height3;
                PathBuilder pageBuilder = new PathBuilder();
                pageBuilder.path.moveTo(originX, originY);
                pageBuilder.path.lineTo(originX + pageWidth, originY);
                pageBuilder.path.lineTo(originX + pageWidth, originY + pageHeight);
                pageBuilder.path.lineTo(originX, originY + pageHeight);
                pageBuilder.path.close();
                Fill pageFill = Clipper.createFill(this.block.mask, pageBuilder);
                Paint2 strokePaint = Clipper.createPen(this.block.stroke);
                // sweep1 ends up as the offset of the middle bend, sweep2 as the arc radius
                float sweep1;
                float sweep2;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    // A computed value of exactly 0 is replaced by 0.1, so that later arithmetic
                    // never works with a zero bend offset.
                    sweep1 = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, minDim, 120000.01F);
                    if (sweep1 == 0.0F) {
                        sweep1 = 0.1F;
                    }
                    // Index 1 is scaled against the height. With no second entry, the default is
                    // half the height (3h/6).
                    sweep2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, height3, 100000.0F) : 3.0F * height3 / 6.0F;
                    // Swaps the pair when the raw index-0 entry is 100000 or more, or when sweep1
                    // is not strictly greater than sweep2. For example, sweep1 = 10 and sweep2 =
                    // 30 swap to sweep1 = 30 and sweep2 = 10.
                    if (ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) >= 100000.0F || !(sweep1 > sweep2)) {
                        float swapped = sweep1;
                        sweep1 = sweep2;
                        sweep2 = swapped;
                    }
                } else {
                    // Defaults without a list. With height 120 and width 20, sweep1 = 60 and
                    // sweep2 = 20/12 ≈ 1.67, and no swap test is applied.
                    sweep1 = 3.0F * height3 / 6.0F;
                    sweep2 = minDim / 12.0F;
                }
                // Visibility 1 and 2 draw one orientation, and 3 and 4 draw its horizontal mirror.
                // Any other value draws nothing, though renderBlock still runs.
                switch (this.block.visibility) {
                    case 1:
                    case 2:
                        // The fill traces the outline as one subpath: top arc, straight run, the
                        // two middle arcs, straight run, then bottom arc. closeSubpath joins the
                        // end back to the start.
                        if (!this.block.mask.isEmpty()) {
                            PathBuilder fillBuilder = new PathBuilder();
                            float centerX = startX3 + pageWidth / 2.0F;
                            // The top and bottom ends are moved in by half of stroke.scale, so the
                            // arc sits that far inside the bounds edge.
                            fillBuilder.addArc(centerX, this.block.stroke.scale / 2.0F + startY3, pageWidth, sweep2 * 2.0F, 270.0F, -90.0F);
                            fillBuilder.addLineCoords(centerX, startY3 + sweep2, centerX, startY3 + sweep1 - sweep2);
                            fillBuilder.addArc(startX3 - pageWidth / 2.0F, startY3 + sweep1 - sweep2 * 2.0F, pageWidth, sweep2 * 2.0F, 0.0F, 90.0F);
                            fillBuilder.addArc(startX3 - pageWidth / 2.0F, startY3 + sweep1, pageWidth, sweep2 * 2.0F, 270.0F, 90.0F);
                            // Using the defaults example, the lower straight run goes from startY
                            // + 61.67 down to startY + 120 - 1.67 - scale/2.
                            fillBuilder.addLineCoords(centerX, startY3 + sweep1 + sweep2, centerX, startY3 + pageHeight - sweep2 - this.block.stroke.scale / 2.0F);
                            fillBuilder.addArc(centerX, startY3 + pageHeight - sweep2 * 2.0F - this.block.stroke.scale / 2.0F, pageWidth, sweep2 * 2.0F, 180.0F, -90.0F);
                            fillBuilder.closeSubpath();
                            this.canvas.drawPath(null, pageFill, fillBuilder);
                        }
                        // The stroke repeats the fill geometry as separate arcs and lines rather
                        // than reusing fillBuilder, because fillBuilder exists only when the mask
                        // is not empty.
                        if (!this.block.stroke.isSet()) {
                            float centerX = startX3 + pageWidth / 2.0F;
                            this.canvas.drawArc(strokePaint, centerX, this.block.stroke.scale / 2.0F + startY3, pageWidth, sweep2 * 2.0F, 270.0F, -90.0F);
                            float leftX = startX3 - pageWidth / 2.0F;
                            this.canvas.drawArc(strokePaint, leftX, startY3 + sweep1 - sweep2 * 2.0F, pageWidth, sweep2 * 2.0F, 0.0F, 90.0F);
                            this.canvas.drawArc(strokePaint, leftX, startY3 + sweep1, pageWidth, sweep2 * 2.0F, 270.0F, 90.0F);
                            this.canvas.drawArc(strokePaint, centerX, startY3 + pageHeight - sweep2 * 2.0F - this.block.stroke.scale / 2.0F, pageWidth, sweep2 * 2.0F, 180.0F, -90.0F);
                            this.canvas.drawLine(strokePaint, centerX, startY3 + sweep2, centerX, startY3 + sweep1 - sweep2);
                            this.canvas.drawLine(strokePaint, centerX, startY3 + sweep1 + sweep2, centerX, startY3 + pageHeight - sweep2 - this.block.stroke.scale / 2.0F);
                        }
                        break;
                    // Mirror of the branch above. The straight runs sit at startX + width/2, the
                    // outer arcs at startX - width/2, and the arc sweeps and starting angles are
                    // flipped.
                    case 3:
                    case 4:
                        if (!this.block.mask.isEmpty()) {
                            PathBuilder fillBuilder = new PathBuilder();
                            float leftX = startX3 - pageWidth / 2.0F;
                            // Here the top arc is offset by half of stroke.scale. The bottom arc
                            // below is offset by the full stroke.scale.
                            float topY = this.block.stroke.scale / 2.0F + startY3;
                            fillBuilder.addArc(leftX, topY, pageWidth, sweep2 * 2.0F, 270.0F, 90.0F);
                            float rightX = startX3 + pageWidth / 2.0F;
                            fillBuilder.addLineCoords(rightX, startY3 + sweep2, rightX, startY3 + sweep1 - sweep2 - this.block.stroke.scale / 2.0F);
                            fillBuilder.addArc(rightX, startY3 + sweep1 - sweep2 * 2.0F - this.block.stroke.scale / 2.0F, pageWidth, sweep2 * 2.0F, 180.0F, -90.0F);
                            fillBuilder.addArc(rightX, startY3 + sweep1 - this.block.stroke.scale / 2.0F, pageWidth, sweep2 * 2.0F, 270.0F, -90.0F);
                            fillBuilder.addLineCoords(rightX, startY3 + sweep1 + sweep2 - this.block.stroke.scale / 2.0F, rightX, startY3 + pageHeight - sweep2 - this.block.stroke.scale / 2.0F);
                            // The bottom arc's box starts a full stroke.scale higher, not half as
                            // in the visibility 1 and 2 branch.
                            fillBuilder.addArc(leftX, startY3 + pageHeight - sweep2 * 2.0F - this.block.stroke.scale, pageWidth, sweep2 * 2.0F, 0.0F, 90.0F);
                            fillBuilder.closeSubpath();
                            this.canvas.drawPath(null, pageFill, fillBuilder);
                        }
                        if (!this.block.stroke.isSet()) {
                            float leftX = startX3 - pageWidth / 2.0F;
                            this.canvas.drawArc(strokePaint, leftX, this.block.stroke.scale / 2.0F + startY3, pageWidth, sweep2 * 2.0F, 270.0F, 90.0F);
                            float rightX = startX3 + pageWidth / 2.0F;
                            // This upper straight line starts half a stroke.scale lower than the
                            // fill's matching segment.
                            this.canvas.drawLine(strokePaint, rightX, this.block.stroke.scale / 2.0F + (startY3 + sweep2), rightX, startY3 + sweep1 - sweep2 - this.block.stroke.scale / 2.0F);
                            this.canvas.drawArc(strokePaint, rightX, startY3 + sweep1 - sweep2 * 2.0F - this.block.stroke.scale / 2.0F, pageWidth, sweep2 * 2.0F, 180.0F, -90.0F);
                            this.canvas.drawArc(strokePaint, rightX, startY3 + sweep1 - this.block.stroke.scale / 2.0F, pageWidth, sweep2 * 2.0F, 270.0F, -90.0F);
                            this.canvas.drawLine(strokePaint, rightX, startY3 + sweep1 + sweep2 - this.block.stroke.scale / 2.0F, rightX, startY3 + pageHeight - sweep2 - this.block.stroke.scale / 2.0F);
                            this.canvas.drawArc(strokePaint, leftX, startY3 + pageHeight - sweep2 * 2.0F - this.block.stroke.scale, pageWidth, sweep2 * 2.0F, 0.0F, 90.0F);
                        }
                        break;
                }
                // Runs for every visibility value, including those that drew nothing.
                super.renderBlock();
                this.canvas.restore();
                break;
            }
            default:
                // Covers kind 4 and any value outside 0 to 4.
                super.render();
                break;
        }
    }

    /**
     * Builds paths for bounds from a formula that has no adjustments and no formulas, only one
     * marker. Case 1 of render uses it to get its outline.
     */
    public static PathBuilder[] buildPaths(Bounds bounds) {
        Stamp[] adjustments = new Stamp[0];
        Segment[] formulas = new Segment[0];
        // The single marker carries the command bytes 1, 2, 2, no coordinates, and zero for both
        // trailing values.
        Marker[] paths = new Marker[]{new Marker(new byte[]{1, 2, 2}, new long[0], 0L, 0L)};
        ShapeFormula shape = new ShapeFormula(adjustments, formulas, paths, new Listener(), new Listener());
        shape.load(0);
        return shape.buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        // Only kind 4 builds an outline. Every other kind gets an empty PathBuilder.
        switch (this.kind) {
            case 4: {
                FloatPoint[] points = new FloatPoint[6];
                PathBuilder path = new PathBuilder();
                float adjustment1;
                float adjustment2;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    // Both adjustments are scaled against the smaller bounds side. A missing
                    // second entry gives 0, which leaves the second pair of corners square.
                    adjustment1 = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(bounds.width, bounds.height), 100000.0F);
                    adjustment2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, Math.min(bounds.width, bounds.height), 100000.0F) : 0.0F;
                } else {
                    // Default radius is 16% of the smaller side. For bounds 100 by 60, adjustment1
                    // = 9.6 and the arc diameter is 19.2.
                    adjustment1 = Math.min(bounds.width, bounds.height) * 0.16F;
                    adjustment2 = 0.0F;
                }
                // A non-positive first radius together with a zero second radius yields a plain
                // rectangle. A negative adjustment1 with a non-zero adjustment2 still goes to the
                // arc branches.
                if (adjustment1 <= 0.0F && adjustment2 == 0.0F) {
                    path.addRect(bounds);
                } else {
                    // Both corner pairs start at the same top-left point. x2 and y2 equal x1 and
                    // y1, and diameter2 is what makes the second pair differ.
                    FloatPoint corner = bounds.topLeft();
                    float diameter1 = adjustment1 * 2.0F;
                    float x1 = corner.xCoord;
                    float y1 = corner.yCoord;
                    corner = bounds.topLeft();
                    float diameter2 = adjustment2 * 2.0F;
                    float x2 = corner.xCoord;
                    float y2 = corner.yCoord;
                    // With both radii non-zero, all four corners are arcs. Opposite corners share
                    // a radius, and the visibility value picks which diagonal gets adjustment1.
                    if (adjustment1 != 0.0F && adjustment2 != 0.0F) {
                        switch (this.block.visibility) {
                            // Visibility 1 and 3 put adjustment1 on the top-left and bottom-right
                            // corners and adjustment2 on the top-right and bottom-left corners. 2
                            // and 4 reverse this. Other values add no arcs, so closeSubpath runs
                            // on an empty path.
                            case 1:
                            case 3:
                                path.addArc(x1, y1, diameter1, diameter1, 180.0F, 90.0F);
                                path.addArc(bounds.x + bounds.width - diameter2, y2, diameter2, diameter2, 270.0F, 90.0F);
                                path.addArc(bounds.x + bounds.width - diameter1, bounds.y + bounds.height - diameter1, diameter1, diameter1, 0.0F, 90.0F);
                                path.addArc(bounds.x, bounds.y + bounds.height - diameter2, diameter2, diameter2, 90.0F, 90.0F);
                                break;
                            case 2:
                            case 4:
                                path.addArc(x2, y2, diameter2, diameter2, 180.0F, 90.0F);
                                path.addArc(bounds.x + bounds.width - diameter1, y1, diameter1, diameter1, 270.0F, 90.0F);
                                path.addArc(bounds.x + bounds.width - diameter2, bounds.y + bounds.height - diameter2, diameter2, diameter2, 0.0F, 90.0F);
                                path.addArc(bounds.x, bounds.y + bounds.height - diameter1, diameter1, diameter1, 90.0F, 90.0F);
                                break;
                        }
                    } else if (adjustment1 != 0.0F && adjustment2 == 0.0F) {
                        switch (this.block.visibility) {
                            case 1:
                            case 3:
                                // For bounds at (0,0) 100 by 60 with radius 9.6, the top edge runs
                                // from (9.6, 0) to (100, 0) and the right edge down to (100,
                                // 50.4), where the bottom-right arc begins.
                                points[0] = new FloatPoint(adjustment1 + bounds.x, bounds.y);
                                points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
                                points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height - adjustment1);
                                points[3] = new FloatPoint(bounds.x + bounds.width - adjustment1, bounds.y + bounds.height);
                                points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height);
                                points[5] = new FloatPoint(bounds.x, adjustment1 + bounds.y);
                                path.addArc(x1, y1, diameter1, diameter1, 180.0F, 90.0F);
                                path.addLine(points[0], points[1]);
                                path.addLine(points[1], points[2]);
                                path.addArc(bounds.x + bounds.width - diameter1, bounds.y + bounds.height - diameter1, diameter1, diameter1, 0.0F, 90.0F);
                                path.addLine(points[3], points[4]);
                                path.addLine(points[4], points[5]);
                                break;
                            // Rounds the top-right and bottom-left corners instead. The path
                            // starts at the square top-left corner and closes with the line from
                            // points[5] back to points[0].
                            case 2:
                            case 4:
                                points[0] = new FloatPoint(bounds.x, bounds.y);
                                points[1] = new FloatPoint(bounds.x + bounds.width - adjustment1, bounds.y);
                                points[2] = new FloatPoint(bounds.x + bounds.width, adjustment1 + bounds.y);
                                points[3] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
                                points[4] = new FloatPoint(adjustment1 + bounds.x, bounds.y + bounds.height);
                                points[5] = new FloatPoint(bounds.x, bounds.y + bounds.height - adjustment1);
                                path.addLine(points[0], points[1]);
                                path.addArc(bounds.x + bounds.width - diameter1, y1, diameter1, diameter1, 270.0F, 90.0F);
                                path.addLine(points[2], points[3]);
                                path.addLine(points[3], points[4]);
                                path.addArc(bounds.x, bounds.y + bounds.height - diameter1, diameter1, diameter1, 90.0F, 90.0F);
                                path.addLine(points[5], points[0]);
                                break;
                        }
                    } else if (adjustment1 == 0.0F && adjustment2 != 0.0F) {
                        switch (this.block.visibility) {
                            case 1:
                            case 3:
                                points[0] = new FloatPoint(bounds.x, bounds.y);
                                points[1] = new FloatPoint(bounds.x + bounds.width - adjustment2, bounds.y);
                                points[2] = new FloatPoint(bounds.x + bounds.width, adjustment2 + bounds.y);
                                points[3] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
                                points[4] = new FloatPoint(adjustment2 + bounds.x, bounds.y + bounds.height);
                                points[5] = new FloatPoint(bounds.x, bounds.y + bounds.height - adjustment2);
                                path.addLine(points[0], points[1]);
                                path.addArc(bounds.x + bounds.width - diameter2, y2, diameter2, diameter2, 270.0F, 90.0F);
                                path.addLine(points[2], points[3]);
                                path.addLine(points[3], points[4]);
                                path.addArc(bounds.x, bounds.y + bounds.height - diameter2, diameter2, diameter2, 90.0F, 90.0F);
                                path.addLine(points[5], points[0]);
                                break;
                            case 2:
                            case 4:
                                points[0] = new FloatPoint(adjustment2 + bounds.x, bounds.y);
                                points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
                                points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height - adjustment2);
                                points[3] = new FloatPoint(bounds.x + bounds.width - adjustment2, bounds.y + bounds.height);
                                points[4] = new FloatPoint(bounds.x, bounds.y + bounds.height);
                                points[5] = new FloatPoint(bounds.x, adjustment2 + bounds.y);
                                path.addArc(x2, y2, diameter2, diameter2, 180.0F, 90.0F);
                                path.addLine(points[0], points[1]);
                                path.addLine(points[1], points[2]);
                                path.addArc(bounds.x + bounds.width - diameter2, bounds.y + bounds.height - diameter2, diameter2, diameter2, 0.0F, 90.0F);
                                path.addLine(points[3], points[4]);
                                path.addLine(points[4], points[5]);
                                break;
                        }
                    }
                }
                // Closing the subpath joins the last arc or line back to the start, covering the
                // edge that the one-radius layouts do not add as a line.
                path.closeSubpath();
                return path;
            }
        }
        // Also reached by kind 4 when execution leaves its case. In practice the case always
        // returns.
        return new PathBuilder();
    }

    @Override
    public final void renderBlock() {
        // Only kinds 4 and 0 lay out text here. Other kinds use BaseShape.renderBlock.
        switch (this.kind) {
            case 4: {
                Bounds textBounds = this.block.getBounds();
                float adjustment1;
                float adjustment2;
                // The list is used only when it has at least two entries. A single-entry list
                // falls back to the 16% default with a zero second radius, while createBounds
                // reads a single entry.
                if (this.block.bridge == null || ((ArrayList) this.block.bridge.delegate).size() <= 1) {
                    adjustment1 = Math.min(textBounds.width, textBounds.height) * 0.16F;
                    adjustment2 = 0.0F;
                } else {
                    adjustment1 = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(textBounds.width, textBounds.height), 100000.0F);
                    adjustment2 = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, Math.min(textBounds.width, textBounds.height), 100000.0F);
                }
                // With no positive radius, the text gets the full widget bounds without an inset.
                if (adjustment1 <= 0.0F && adjustment2 <= 0.0F) {
                    this.drawText(textBounds);
                    return;
                }
                // Works on a new Bounds, so the object returned by getBounds is never changed by
                // the inset below.
                textBounds = new Bounds(textBounds.x, textBounds.y, textBounds.width, textBounds.height);
                // The inset is a third of the larger radius, taken from both sides. For 100 by 60
                // with radius 9.6, the inset is 3.2, giving a 93.6 by 53.6 text box.
                float textInset = adjustment1 / 3.0F;
                if (!(textInset > adjustment2 / 3.0F)) {
                    textInset = adjustment2 / 3.0F;
                }
                textBounds.x += textInset;
                textBounds.width = textBounds.width - textInset - textInset;
                textBounds.y += textInset;
                textBounds.height = textBounds.height - textInset - textInset;
                this.drawText(textBounds);
                break;
            }
            // Repeats render's point and margin calculation so the label sits in the same
            // rectangle as the frame.
            case 0: {
                float startX = this.block.posX;
                float startY = this.block.posY;
                float width = this.block.width;
                float height = this.block.height;
                float computedStartX, computedStartY, computedEndX, computedEndY;
                float topRightX, topRightY, topLeftX, topLeftY, baseX, baseY;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    computedEndX = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
                    computedEndY = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
                    computedStartX = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
                    computedStartY = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
                    topRightX = (((ArrayList) this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0F) : -0.16667F) * this.block.width;
                    topRightY = (((ArrayList) this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0F) : 1.0F) * this.block.height;
                    topLeftX = (((ArrayList) this.block.bridge.delegate).size() > 7 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 7, 100000.0F) : -0.08333F) * this.block.width;
                    topLeftY = (((ArrayList) this.block.bridge.delegate).size() > 6 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 6, 100000.0F) : 1.12963F) * this.block.height;
                } else {
                    computedEndX = -0.08333F * width;
                    computedEndY = 0.1875F * height;
                    computedStartX = -0.16667F * width;
                    // Same defaults as in render, written as shared values: the start point shares
                    // the end point's y, and the third and fourth points reuse the start and end
                    // x.
                    computedStartY = computedEndY;
                    topRightX = computedStartX;
                    topRightY = 1.0F * height;
                    topLeftX = computedEndX;
                    topLeftY = 1.12963F * height;
                }
                float minX = computedEndX > computedStartX ? computedStartX : computedEndX;
                if (!(topRightX > minX)) {
                    minX = topRightX;
                }
                if (!(topLeftX > minX)) {
                    minX = topLeftX;
                }
                float maxX = computedEndX < computedStartX ? computedStartX : computedEndX;
                if (!(topRightX < maxX)) {
                    maxX = topRightX;
                }
                if (!(topLeftX < maxX)) {
                    maxX = topLeftX;
                }
                float minY = computedEndY > computedStartY ? computedStartY : computedEndY;
                if (!(topRightY > minY)) {
                    minY = topRightY;
                }
                if (!(topLeftY > minY)) {
                    minY = topLeftY;
                }
                float maxY = computedEndY < computedStartY ? computedStartY : computedEndY;
                if (!(topRightY < maxY)) {
                    maxY = topRightY;
                }
                if (!(topLeftY < maxY)) {
                    maxY = topLeftY;
                }
                // Margins and the side chosen by flipH and flipV match render exactly. If they
                // differed, the text would drift off the frame.
                float marginLeft = minX < 0.0F ? -minX : 0.0F;
                float marginRight = maxX > width ? maxX - width : 0.0F;
                float marginBottom = maxY > height ? maxY - height : 0.0F;
                float marginTop = minY < 0.0F ? -minY : 0.0F;
                baseX = startX + (this.block.flipH ? marginRight : marginLeft);
                baseY = startY + (this.block.flipV ? marginBottom : marginTop);
                Bounds bounds = new Bounds(baseX, baseY, width, height);
                // When the stroke test passes, the box is inflated by a negative half of
                // stroke.scale, which keeps the text away from the border.
                if (!this.block.stroke.isSet()) {
                    float shrink = -(this.block.stroke.scale / 2.0F);
                    bounds.inflate(shrink, shrink);
                }
                // The font-dependent offset either moves the box right or shortens it, depending
                // on horizontal gravity.
                float verticalScrollOffset = Clipper.offsetFor(this.block.font);
                // Gravity 7 and 9 move x by the offset, and 0 and 8 reduce the width. Other values
                // leave the box unchanged.
                switch (this.block.gravityH) {
                    case 7:
                    case 9:
                        bounds.x += verticalScrollOffset;
                        break;
                    case 0:
                    case 8:
                        bounds.width -= verticalScrollOffset;
                        break;
                }
                // Text consisting of exactly one newline is treated as empty and is not drawn.
                if (!this.block.text.equals("\n")) {
                    DrawUtil.drawLabel(this.canvas, this.block, bounds, this.block.text, this.block.maxLines, this.block.font, this.block.color, this.block.gravityH, this.block.gravityV);
                }
                break;
            }
            // Covers kinds 1, 2, 3 and any value outside the two cases above.
            default:
                super.renderBlock();
                break;
        }
    }

    /**
     * Sets the kind directly and, unlike the other constructor, appends no mirror transform
     * whatever the widget's visibility is.
     */
    public RoundedFrame(AbstractCanvas canvas, float startX, float startY, Widget block, int kind) {
        super(canvas, startX, startY, block);
        this.kind = kind;
    }
}
