/*
 * Paints a shape whose look depends on mode. Mode 0 draws an outlined oval, two small ovals inside
 * it and a curved or straight stroke below them in drawDecorations. Mode 1 supplies a closed
 * outline with rounded ends in newPath and shrinks the content box in paintContent.
 * drawDecorations and paintContent hand every other mode to ShapeBase, while newPath returns an
 * empty path for it. The node, canvas and origin values are inherited from ShapeBase and read on
 * each call.
 */
package app.render;

import androidx.recyclerview.widget.n_2;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.text.StringUtil;
import pdf.Paint2;

public final class ArcPainter extends ShapeBase {
    /**
     * Chooses the variant and is fixed at construction; only 0 and 1 have their own behaviour.
     */
    public final int mode;

    public ArcPainter(final AbstractCanvas canvas, final float x, final float y, final Widget shapeContext, final int mode) {
        super(canvas, x, y, shapeContext);
        this.mode = mode;
    }

    @Override
    public final void drawDecorations() {
        switch (mode) {
            case 0: {
                // save here and the restore at the end bracket all mode 0 drawing, paintAll
                // included, so any canvas state those calls change is undone afterwards.
                this.canvas.save();
                // The outer oval sits at the shape's origin with the node's full size, while the
                // small ovals and the stroke below are placed from posX and posY.
                final Bounds rectBounds = new Bounds(this.originX, this.originY, this.node.getBounds().width, this.node.getBounds().height);
                final PathBuilder pathBuilder = new PathBuilder();
                pathBuilder.addRect(rectBounds.x, rectBounds.y, rectBounds.width, rectBounds.height);
                final Fill fill = DrawUtil.createFill(this.node.mask, pathBuilder);
                // This one pen is reused for both small ovals and for the stroke.
                final Paint2 stroke = Clipper.createPen(this.node.stroke);
                this.canvas.fillEllipseBox(fill, rectBounds);
                this.canvas.drawEllipseBox(Clipper.createPen(this.node.stroke), rectBounds);
                final PathBuilder pathBuilder2 = new PathBuilder();
                // Each small oval is 10 percent of the node's width and height; its corner is what
                // ComponentFactory.linearCombine derives from the size with factor 0.3 (0.6 for
                // the second oval) and the node position.
                pathBuilder2.addRect(ComponentFactory.linearCombine(this.node.getBounds().width, 0.3f, this.node.posX, 0.0f), ComponentFactory.linearCombine(this.node.getBounds().height, 0.3f, this.node.posY, 0.0f), this.node.getBounds().width * 0.1f, this.node.getBounds().height * 0.1f);
                // A mask that uses a path gets a fill scaled to this small oval's own rectangle;
                // otherwise the shade covers the whole outer box, so both small ovals share one
                // shading region.
                final Fill leftFill = this.node.mask.usesPath() ? DrawUtil.createFillScaled(this.node.mask, pathBuilder2, 0.8f, 0.0f) : DrawUtil.createShade(this.node.mask, rectBounds, 0.8f, 0.0f);
                this.canvas.fillEllipse(leftFill, ComponentFactory.linearCombine(this.node.getBounds().width, 0.3f, this.node.posX, 0.0f), ComponentFactory.linearCombine(this.node.getBounds().height, 0.3f, this.node.posY, 0.0f), this.node.getBounds().width * 0.1f, this.node.getBounds().height * 0.1f);
                this.canvas.strokeEllipse(stroke, ComponentFactory.linearCombine(this.node.getBounds().width, 0.3f, this.node.posX, 0.0f), ComponentFactory.linearCombine(this.node.getBounds().height, 0.3f, this.node.posY, 0.0f), this.node.getBounds().width * 0.1f, this.node.getBounds().height * 0.1f);
                final PathBuilder pathBuilder3 = new PathBuilder();
                pathBuilder3.addRect(ComponentFactory.linearCombine(this.node.getBounds().width, 0.6f, this.node.posX, 0.0f), ComponentFactory.linearCombine(this.node.getBounds().height, 0.3f, this.node.posY, 0.0f), this.node.getBounds().width * 0.1f, this.node.getBounds().height * 0.1f);
                final Fill rightFill = this.node.mask.usesPath() ? DrawUtil.createFillScaled(this.node.mask, pathBuilder3, 0.8f, 0.0f) : DrawUtil.createShade(this.node.mask, rectBounds, 0.8f, 0.0f);
                this.canvas.fillEllipse(rightFill, ComponentFactory.linearCombine(this.node.getBounds().width, 0.6f, this.node.posX, 0.0f), ComponentFactory.linearCombine(this.node.getBounds().height, 0.3f, this.node.posY, 0.0f), this.node.getBounds().width * 0.1f, this.node.getBounds().height * 0.1f);
                this.canvas.strokeEllipse(stroke, ComponentFactory.linearCombine(this.node.getBounds().width, 0.6f, this.node.posX, 0.0f), ComponentFactory.linearCombine(this.node.getBounds().height, 0.3f, this.node.posY, 0.0f), this.node.getBounds().width * 0.1f, this.node.getBounds().height * 0.1f);
                // The stroke spans from 2/9 to 7/9 of the width around 7/10 of the height, and
                // unit is a tenth of the height; a 90 by 100 node gives left 20, span 50, top 70
                // and unit 10.
                final float left = this.node.getBounds().width * 2.0f / 9.0f;
                final float top = this.node.getBounds().height * 7.0f / 10.0f;
                final float span = this.node.getBounds().width * 5.0f / 9.0f;
                final float unit = this.node.getBounds().height * 1.0f / 10.0f;
                // vertical bend of the mouth: negative curves one way, positive the other, zero is a straight line
                float offset;
                // Without a pivot item the offset defaults to half a unit, so the stroke bends the
                // positive way.
                if (this.node.pivot.items.size() > 0) {
                    final float value = ConversionUtils.toFloat(this.node.pivot.items.get(0).x);
                    // The pivot value is measured from 16473 in steps of 1888, each step moving
                    // the offset by one unit: 18361 gives +unit and 14585 gives -unit.
                    if (value < 16473.0f) {
                        offset = -((16473.0f - value) / 1888.0f) * unit;
                    }
                    else if (value == 16473.0f) {
                        offset = 0.0f;
                    }
                    else {
                        offset = (value - 16473.0f) / 1888.0f * unit;
                    }
                }
                else {
                    offset = 0.5f * unit;
                }
                final float abs = Math.abs(offset);
                float sweep;
                float radius;
                if (abs != 0.0f) {
                    // Radius of the circle through a chord of length span whose bulge is 2*abs, R
                    // = span^2/(16*abs) + abs; with span 50 and abs 5, R is 36.25 and the bulge is
                    // 36.25 - sqrt(36.25^2 - 25^2) = 10.
                    final float arcRadius = (span * span + 16.0f * abs * abs) / 16.0f / abs;
                    // Half the angle the chord subtends, in degrees: asin(25/36.25) is about 43.6
                    // in that example, so the arc sweeps about 87.2 degrees.
                    sweep = ConversionUtils.toFloat(Math.asin(span / 2.0f / arcRadius) * 180.0 / Math.PI);
                    radius = arcRadius;
                }
                else {
                    // A zero offset would divide by zero in the radius formula, so this case ends
                    // in the straight line below.
                    sweep = 0.0f;
                    radius = 0.0f;
                }
                // Negative offsets draw an arc centred on 270 degrees whose box top sits abs above
                // the stroke height top + unit/2; positive offsets centre it on 90 degrees with
                // the box's y lowered by its full diameter.
                if (offset < 0.0f) {
                    this.canvas.drawArc(stroke, left + span / 2.0f - radius + 0.0f + this.node.posX, unit / 2.0f + top - abs + 0.0f + this.node.posY, 2.0f * radius, 2.0f * radius, 270.0f - sweep, 2.0f * sweep);
                }
                else if (offset > 0.0f) {
                    this.canvas.drawArc(stroke, left + span / 2.0f - radius + 0.0f + this.node.posX, n_2.c(unit, 2.0f, top, abs) - 2.0f * radius + 0.0f + this.node.posY, 2.0f * radius, 2.0f * radius, 90.0f - sweep, 2.0f * sweep);
                }
                else {
                    final float lineX = left + 0.0f + this.node.posX;
                    final float lineY = n_2.c(unit, 2.0f, top, 0.0f) + this.node.posY;
                    this.canvas.drawLine(stroke, lineX, lineY, left + span + 0.0f + this.node.posX, lineY);
                }
                // paintAll runs inside the saved state and after the decorations, so its output
                // lands on top of them.
                this.paintAll();
                this.canvas.restore();
                break;
            }
            default: {
                super.drawDecorations();
                break;
            }
        }
    }

    @Override
    public final PathBuilder newPath(final Bounds bounds) {
        // Mode 1 builds half-arcs in the leftmost and rightmost 30 percent of the box, joined at
        // bottom and top by lines between 15 and 85 percent of the width, which are the arc boxes'
        // centres.
        switch (this.mode) {
            case 1: {
                final float x = bounds.x;
                final float y = bounds.y;
                final float width = bounds.width;
                final float height = bounds.height;
                final PathBuilder pathBuilder = new PathBuilder();
                pathBuilder.addArc(width * 0.7f + x, y, width * 0.3f, height, 270.0f, 180.0f);
                pathBuilder.addLineCoords(x + width * 0.85f, y + height, x + width * 0.15f, y + height);
                pathBuilder.addArc(x, y, width * 0.3f, height, 90.0f, 180.0f);
                pathBuilder.addLineCoords(x + width * 0.15f, y, x + width * 0.85f, y);
                return pathBuilder;
            }
            default: {
                return new PathBuilder();
            }
        }
    }

    @Override
    public final void paintContent(Bounds bounds) {
        switch (this.mode) {
            case 1: {
                // The inset is measured on a box only as wide as one rounded end, then applied to
                // every side of the full box; if insetBounds returned x 5 and y 3 for bounds at
                // 0,0 sized 100 by 40, content would get 5,3 sized 90 by 34.
                final Bounds inner = app.util.BorderPainter.insetBounds(new Bounds(bounds.x, bounds.y, bounds.width * 0.3f, bounds.height));
                bounds = new Bounds(inner.x, inner.y, bounds.width - 2.0f * (inner.x - bounds.x), bounds.height - 2.0f * (inner.y - bounds.y));
                super.paintContent(bounds);
                break;
            }
            default: {
                super.paintContent(bounds);
                break;
            }
        }
    }
}
