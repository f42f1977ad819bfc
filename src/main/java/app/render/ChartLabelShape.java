/*
 * Draws one of three label shapes for a Widget, picked by the variant field, and hands any other
 * variant to BaseShape in each overridden method. In render, variant 0 draws an ellipse with two
 * eyes and a mouth whose curve comes from the first adjustment value. Variant 1 builds paths from
 * a fixed ShapeFormula fed by up to two adjustment values, then lays out text in an inner box
 * through its renderBlock override. Variant 2 supplies a rounded-end outline through createBounds
 * and narrows the text area in drawText. The first constructor always selects variant 1 and may
 * add a flip transform to the canvas.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.common.Listener;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import java.util.ArrayList;
import pdf.Paint2;

public final class ChartLabelShape extends BaseShape
{
    /**
     * Selects the drawing behaviour: 0, 1 and 2 have their own branches, and any other value
     * defers to BaseShape.
     */
    public final int variant;

    /**
     * Always selects variant 1. Only flip modes 2, 3 and 4 add a transform; every other mode
     * returns early, so appendTransform is never reached for them.
     */
    public ChartLabelShape(AbstractCanvas abstractCanvas, float f, float f_4_, Widget elementmodel) {
        super(abstractCanvas, f, f_4_, elementmodel);
        variant = 1;
        AffineMatrix affinematrix;
        // flip modes other than 2, 3 and 4 need no transform
        switch (elementmodel.getFlipMode()) {
        // Mode 2 negates the fourth entry and passes the height as the last one. Mode 3 negates
        // the first and fourth entries and passes the width and the height. Mode 4 negates the
        // first entry and passes the width. In each case the offset is the element's own size
        // along each negated axis.
        case 2 -> 
            affinematrix = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F,
                    elementmodel.getBounds().height);
        case 3 -> 
            affinematrix
                = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F,
                        elementmodel.getBounds().width,
                        elementmodel.getBounds().height);
        case 4 -> 
            affinematrix
                = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F,
                        elementmodel.getBounds().width, 0.0F);
        default -> {
            return;
        }
        }
        this.canvas.appendTransform(affinematrix, 0);
    }

    /**
     * Unlike the flip-aware constructor, this one leaves the canvas transform untouched.
     */
    public ChartLabelShape(AbstractCanvas abstractCanvas, float originX, float originY, Widget block, int variant) {
        super(abstractCanvas, originX, originY, block);
        this.variant = variant;
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.variant) {
            case 2: {
                float f = bounds.x;
                float f_42_ = bounds.y;
                float f_43_ = bounds.width;
                float f_44_ = bounds.height;
                PathBuilder pathbuilder = new PathBuilder();
                // Each rounded end is a half-ellipse 0.3 of the width wide. The right one sits at
                // x + 0.7w and sweeps 180 degrees from 270; the left one sits at x and sweeps 180
                // degrees from 90.
                float f_45_ = 0.3F * f_43_;
                pathbuilder.addArc(f + 0.7F * f_43_, f_42_, f_45_,
                          f_44_, 270.0F, 180.0F);
                // The straight edges run between the centres of the two end boxes, at 0.15w and
                // 0.85w. For x 0, width 100 and height 20, the bottom line runs from (85, 20) to
                // (15, 20) and the top line from (15, 0) to (85, 0).
                float f_47_ = f + 0.85F * f_43_;
                float f_48_ = f_42_ + f_44_;
                float f_49_ = f + 0.15F * f_43_;
                pathbuilder.addLine(f_47_, f_48_, f_49_, f_48_);
                pathbuilder.addArc(f, f_42_, f_45_, f_44_, 90.0F,
                          180.0F);
                pathbuilder.addLine(f_49_, f_42_, f_47_, f_42_);
                return pathbuilder;
            }
            // Variants other than 2 get an empty builder.
            default: {
                return new PathBuilder();
            }
        }
    }

    @Override
    public final void drawText(Bounds bounds) {
        switch (this.variant) {
            case 2: {
                // The inset is measured on a box one end wide (0.3 of the width) and then taken
                // off both sides of the full bounds. For example, if insetBounds moves the origin
                // 5 across and 3 down, the text is drawn from that origin in a box 10 narrower and
                // 6 shorter than the bounds.
                Bounds bounds_50_ = app.util.BorderPainter.insetBounds(new Bounds(bounds.x, bounds.y,
                             bounds.width * 0.3F, bounds.height));
                float f = (bounds_50_.x - bounds.x);
                float f_51_ = (bounds_50_.y - bounds.y);
                super.drawText(new Bounds(bounds_50_.x, bounds_50_.y,
                                 bounds.width - f * 2.0F,
                                 bounds.height - f_51_ * 2.0F));
                break;
            }
            default: {
                super.drawText(bounds);
                break;
            }
        }
    }

    @Override
    public final void renderBlock() {
        switch (this.variant) {
            case 1: {
                float f = (this.block.getBounds().x);
                // The text box starts 0.16 of the width and 0.23 of the height in from the block
                // origin, and is 0.6 of each dimension; the * 1.0F factors leave the values
                // unchanged. For a 100 by 50 block at (0, 0), that gives x 16, y 11.5 and a size
                // of 60 by 30.
                float f_65_ = ((f + this.block.getBounds().width * 0.16F) * 1.0F);
                float f_66_ = (this.block.getBounds().y);
                float f_67_ = (this.block.getBounds().height);
                float f_68_ = ((f_66_ + f_67_ * 0.23F) * 1.0F);
                Bounds bounds = (new Bounds(f_65_, f_68_,
                                            this.block.getBounds().width * 0.6F,
                                            this.block.getBounds().height * 0.6F));
                // When isSet() reports false, inset is called with minus half of stroke.scale on
                // both axes.
                if (!this.block.stroke.isSet())
                    bounds.inset(-this.block.stroke.scale / 2.0F,
                             -this.block.stroke.scale / 2.0F);
                // The font offset either moves the box right (gravityH 7 or 9) or narrows it
                // (gravityH 0 or 8); any other gravityH leaves the box as it is.
                float f_69_ = Clipper.offsetFor(this.block.font);
                if (this.block.gravityH == 7
                    || this.block.gravityH == 9)
                    bounds.x += f_69_;
                else if (this.block.gravityH == 0
                         || this.block.gravityH == 8)
                    bounds.width -= f_69_;
                Widget elementmodel = this.block;
                // Margins move only the origin; the width and height are not reduced by them.
                bounds.x += elementmodel.margins.left;
                bounds.y += elementmodel.margins.top;
                // Text that is exactly a single newline is not drawn.
                if (!this.block.text.equals("\n")) {
                    AbstractCanvas abstractcanvas = this.canvas;
                    Widget elementmodel_70_ = this.block;
                    DrawUtil.drawLabel(abstractcanvas, elementmodel_70_, bounds,
                                       elementmodel_70_.text,
                                       elementmodel_70_.maxLines,
                                       elementmodel_70_.font,
                                       elementmodel_70_.color,
                                       elementmodel_70_.gravityH,
                                       elementmodel_70_.gravityV);
                }
                break;
            }
            default: {
                super.renderBlock();
                break;
            }
        }
    }

    @Override
    public final void render() {
        switch (this.variant) {
            // The canvas state is saved before the face is drawn and restored only after the text,
            // so the state changes made here stay inside this branch.
            case 0: {
                this.canvas.save();
                float f = (this.originX);
                float f_72_ = (this.originY);
                float f_73_ = this.block.getBounds().width;
                float f_74_ = this.block.getBounds().height;
                // The rectangle path only shapes the mask fill; the visible outline is the ellipse
                // drawn at the same origin and size.
                PathBuilder pathbuilder = new PathBuilder();
                pathbuilder.path.moveTo(f, f_72_);
                pathbuilder.path.lineTo(f + f_73_, f_72_);
                pathbuilder.path.lineTo(f + f_73_, f_72_ + f_74_);
                pathbuilder.path.lineTo(f, f_72_ + f_74_);
                pathbuilder.path.close();
                Fill fill
                    = (Clipper.createFill(this.block.mask, pathbuilder));
                Paint2 paint2
                    = (Clipper.createPaint(this.block.stroke));
                // The fill is drawn first and the stroke second, so the outline sits on top of the
                // fill.
                this.canvas.drawEllipse(null, fill, f, f_72_, f_73_, f_74_);
                this.canvas.drawEllipse(paint2, null, f, f_72_, f_73_, f_74_);
                // The eyes reuse the face fill passed through a ColorDimmer effect and are stroked
                // with the same paint. Each eye is 0.1 of the width and height, placed through
                // linearCombine with factors 0.3 and 0.6 across and 0.3 down.
                Fill fill_76_ = Clipper.applyEffect(fill, new ColorDimmer());
                // left eye
                this.canvas.fillEllipse(fill_76_,
                        ComponentFactory.linearCombine(this.block.getBounds().width, 0.3F, this.block.posX, 0.0F),
                        ComponentFactory.linearCombine(this.block.getBounds().height, 0.3F, this.block.posY, 0.0F),
                        this.block.getBounds().width * 0.1F,
                        this.block.getBounds().height * 0.1F);
                this.canvas.strokeEllipse(paint2,
                        ComponentFactory.linearCombine(this.block.getBounds().width, 0.3F, this.block.posX, 0.0F),
                        ComponentFactory.linearCombine(this.block.getBounds().height, 0.3F, this.block.posY, 0.0F),
                        this.block.getBounds().width * 0.1F,
                        this.block.getBounds().height * 0.1F);
                // right eye
                this.canvas.fillEllipse(fill_76_,
                        ComponentFactory.linearCombine(this.block.getBounds().width, 0.6F, this.block.posX, 0.0F),
                        ComponentFactory.linearCombine(this.block.getBounds().height, 0.3F, this.block.posY, 0.0F),
                        this.block.getBounds().width * 0.1F,
                        this.block.getBounds().height * 0.1F);
                this.canvas.strokeEllipse(paint2,
                        ComponentFactory.linearCombine(this.block.getBounds().width, 0.6F, this.block.posX, 0.0F),
                        ComponentFactory.linearCombine(this.block.getBounds().height, 0.3F, this.block.posY, 0.0F),
                        this.block.getBounds().width * 0.1F,
                        this.block.getBounds().height * 0.1F);
                // The mouth box starts at 2/9 of the width and 7/10 of the height, and is 5/9 wide
                // and 1/10 high. For a 90 by 100 block, that is x 20, y 70, width 50 and height
                // 10.
                float f_89_ = (this.block.getBounds().width * 2.0F / 9.0F);
                float f_90_ = ((this.block.getBounds().height * 7.0F)
                               / 10.0F);
                float f_91_ = (this.block.getBounds().width * 5.0F / 9.0F);
                float f_92_ = ((this.block.getBounds().height * 1.0F)
                               / 10.0F);
                float f_93_;
                // Without adjustment values, the curve amount is half the mouth box height. With
                // values, normalizedValue reads index 0 against 10000, using the box height.
                if (this.block.bridge != null
                    && ((ArrayList) this.block.bridge.delegate).size() > 0)
                    f_93_
                        = (ComponentFactory
                           .normalizedValue((ArrayList) this.block.bridge.delegate, 0,
                                                   10000.0F, f_92_));
                else
                    f_93_ = f_92_ * 0.5F;
                float f_94_ = Math.abs(f_93_);
                float f_95_ = 0.0F;
                float f_96_ = 0.0F;
                // A zero curve amount leaves the radius and angle at 0 and takes the straight-line
                // branch; it also keeps the division below from dividing by zero.
                if (f_94_ != 0.0F) {
                    // For chord c (the mouth width) and amount s, the radius is c²/(16s) + s: the
                    // circle through both chord ends whose arc bulges 2s from the chord. The
                    // half-angle is asin((c/2)/radius) in degrees. With c 50 and s 5, the radius
                    // is 36.25, the half-angle about 43.6 and the sweep about 87.2 degrees, giving
                    // a bulge of 10, the whole mouth box height.
                    f_96_ = (((f_91_ * f_91_ + f_94_ * 16.0F * f_94_)
                              / 16.0F)
                             / f_94_);
                    // Below, a negative curve amount centres the arc on 270 degrees and a positive
                    // one on 90, so the sign picks which side of the circle is drawn. Both arc
                    // boxes are 2·radius square and centred horizontally on the middle of the
                    // mouth.
                    f_95_
                        = (ConversionUtils.toFloat((Math.asin((f_91_ / 2.0F) / f_96_)) * 180.0 / Math.PI));
                }
                // mouth: arc curving one way or the other, or a straight line
                if (f_93_ < 0.0F)
                    this.canvas.drawArc(paint2,
                                        f_91_ / 2.0F + f_89_ - f_96_ + 0.0F
                                        + this.block.posX,
                                        f_92_ / 2.0F + f_90_ - f_94_ + 0.0F
                                        + this.block.posY,
                                        f_96_ * 2.0F,
                                        f_96_ * 2.0F,
                                        270.0F - f_95_,
                                        f_95_ * 2.0F);
                else if (f_93_ > 0.0F)
                    this.canvas.drawArc(paint2,
                                        f_91_ / 2.0F + f_89_ - f_96_ + 0.0F
                                        + this.block.posX,
                                        androidx.recyclerview.widget.n_2.c(f_92_, 2.0F, f_90_, f_94_)
                                        - f_96_ * 2.0F + 0.0F
                                        + this.block.posY,
                                        f_96_ * 2.0F,
                                        f_96_ * 2.0F,
                                        90.0F - f_95_,
                                        f_95_ * 2.0F);
                else {
                    // With a zero curve amount, a flat line spans the full mouth width, at a y
                    // taken from the same helper the positive arc uses.
                    float f_97_ = androidx.recyclerview.widget.n_2.c(f_92_, 2.0F, f_90_, 0.0F)
                                  + this.block.posY;
                    this.canvas.drawLine(paint2,
                                         f_89_ + 0.0F
                                         + this.block.posX,
                                         f_97_,
                                         f_89_ + f_91_ + 0.0F
                                         + this.block.posX,
                                         f_97_);
                }
                // The text is drawn after the shape, so it lies on top.
                super.renderBlock();
                this.canvas.restore();
                break;
            }
            case 1: {
                // These defaults are used when the bridge list is absent or too short. A first
                // entry replaces l and a second replaces l_97_, each through
                // ConversionUtils.toLong.
                long l = -20833L;
                long l_97_ = 62500L;
                if (this.block.bridge != null) {
                    if (((ArrayList) this.block.bridge.delegate).size() > 0) {
                        l = ConversionUtils.toLong(((ArrayList) this.block.bridge
                              .delegate).get(0));
                        if (((ArrayList) this.block.bridge.delegate).size() > 1)
                            l_97_ = ConversionUtils.toLong(((ArrayList) this.block
                                      .bridge.delegate).get(1));
                    }
                }
                // The two stamps carry the adjustment values under empty names. The segment table
                // and listeners are the same on every call, but a new formula is built each time
                // render runs.
                ShapeFormula shapeformula =
                        new ShapeFormula(
                                new Stamp[]{
                                        new Stamp("", l),
                                        new Stamp("", l_97_)
                                },
                                new Segment[]{
                                        new Segment((byte) 0,
                                                -27273042329602L,
                                                27273042316901L, 100000L),
                                        new Segment((byte) 0,
                                                -27273042329603L,
                                                27273042316902L, 100000L),
                                        new Segment((byte) 1,
                                                -27273042329606L,
                                                -27273042329612L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329607L,
                                                -27273042329613L, 0L),
                                        new Segment((byte) 6,
                                                -27273042329655L,
                                                -27273042329612L,
                                                -27273042329613L),
                                        new Segment((byte) 12,
                                                -27273042329656L,
                                                -27273042329612L,
                                                -27273042329613L),
                                        new Segment((byte) 6,
                                                -27273042329656L,
                                                -27273042329616L,
                                                -27273042329617L),
                                        new Segment((byte) 12,
                                                -27273042329655L,
                                                -27273042329616L,
                                                -27273042329617L),
                                        new Segment((byte) 1,
                                                -27273042329606L,
                                                -27273042329618L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329607L,
                                                -27273042329619L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329620L, 0L,
                                                -27273042329614L),
                                        new Segment((byte) 1,
                                                -27273042329621L, 0L,
                                                -27273042329615L),
                                        new Segment((byte) 10,
                                                -27273042329622L,
                                                -27273042329623L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329604L, 6600L,
                                                21600L),
                                        new Segment((byte) 1,
                                                -27273042329624L, 0L,
                                                -27273042329625L),
                                        new Segment((byte) 0,
                                                -27273042329626L, 1L, 3L),
                                        new Segment((byte) 0,
                                                -27273042329604L, 1800L,
                                                21600L),
                                        new Segment((byte) 1,
                                                -27273042329627L,
                                                -27273042329628L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329629L,
                                                -27273042329622L,
                                                -27273042329624L),
                                        new Segment((byte) 0,
                                                -27273042329629L,
                                                -27273042329623L,
                                                -27273042329624L),
                                        new Segment((byte) 1,
                                                -27273042329630L,
                                                -27273042329614L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329631L,
                                                -27273042329615L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329604L, 4800L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329627L, 2L, 1L),
                                        new Segment((byte) 1,
                                                -27273042329634L,
                                                -27273042329635L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329636L,
                                                -27273042329622L,
                                                -27273042329624L),
                                        new Segment((byte) 0,
                                                -27273042329636L,
                                                -27273042329623L,
                                                -27273042329624L),
                                        new Segment((byte) 1,
                                                -27273042329637L,
                                                -27273042329614L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329638L,
                                                -27273042329615L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329604L, 1200L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329604L, 600L,
                                                21600L),
                                        new Segment((byte) 1,
                                                -27273042329614L,
                                                -27273042329642L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329632L,
                                                -27273042329641L, 0L),
                                        new Segment((byte) 1,
                                                -27273042329639L,
                                                -27273042329628L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329602L, 2977L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329603L, 3262L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329602L, 17087L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329603L, 17337L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329602L, 67L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329603L, 21577L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329602L, 21582L,
                                                21600L),
                                        new Segment((byte) 0,
                                                -27273042329603L, 1235L,
                                                21600L),
                                        new Segment((byte) 5,
                                                -27273042329612L,
                                                -27273042329613L, 0L),
                                        new Segment((byte) 0,
                                                -27273042329603L, 1L, 2L),
                                        new Segment((byte) 0,
                                                -27273042329602L, 1L, 2L),
                                        new Segment((byte) 0,
                                                -27273042329601L, 1L, 2L),
                                        new Segment((byte) 0,
                                                -27273042329601L, 1L, 4L),
                                        new Segment((byte) 0,
                                                -27273042329601L, 3L, 4L)
                                },
                                new Marker[0], new Listener(),
                                new Listener());
                shapeformula.load(0);
                // Paths are built from startX and startY, not the originX and originY that variant
                // 0 uses.
                float f = startX;
                float f_98_ = startY;
                float f_99_ = this.block.getBounds().width;
                float f_100_ = this.block.getBounds().height;
                int i = 0;
                Paint2 paint2_101_
                    = (Clipper.createPaint(this.block.stroke));
                PathBuilder[] pathbuilders
                    = shapeformula.buildPaths(f, f_98_, f_99_,
                                                      f_100_);
                int i_102_ = pathbuilders.length;
                // With no paths, nothing is drawn, not even the text.
                if (i_102_ != 0) {
                    this.canvas.save();
                    // the last path is outline only
                    for (int i_103_ = 0; i_103_ < i_102_ - 1; i_103_++) {
                        // Filling is skipped for every path when the mask is empty.
                        if (!this.block.mask.isEmpty()) {
                            Fill fill
                                = (Clipper.createFill(this.block.mask, pathbuilders[i_103_]));
                            this.canvas.drawPath(null, fill,
                                                               pathbuilders[i_103_]);
                        }
                    }
                    // When isSet() reports false, every path, including the outline-only last one,
                    // is stroked with the same paint; i starts from the 0 it was declared with.
                    for (/**/; i < i_102_; i++) {
                        if (!this.block.stroke.isSet()) {
                            Paint2 paint2_104_ = (paint2_101_);
                            this.canvas.strokePath(paint2_104_,
                                                                 pathbuilders[i]);
                        }
                    }
                    // The call is unqualified, so the variant 1 override of renderBlock runs and
                    // places the text in the inner 0.6 box.
                    renderBlock();
                    this.canvas.restore();
                }
                break;
            }
            default: {
                super.render();
                break;
            }
        }
    }
}
