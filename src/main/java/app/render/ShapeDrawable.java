/*
 * Renders one of two fixed shapes chosen by kind. For kind 1, newPath returns a jagged 28-point
 * polygon scaled into the given bounds. For kind 0, drawDecorations fills and strokes an outline
 * made of a vertical stem and four quarter arcs, sized from the node's adjustment items and
 * mirrored according to node.scale. Other kinds get an empty path from newPath and the inherited
 * drawDecorations.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Fill;
import pdf.Paint2;

public final class ShapeDrawable extends ElementRenderer {

    /**
     * Set once in the constructor; only 0 and 1 get their own drawing here.
     */
    public final int kind;

    public ShapeDrawable(AbstractCanvas canvas, float originX, float originY, Widget node, int kind) {
        super(canvas, originX, originY, node);
        this.kind = kind;
    }

    @Override
    public final PathBuilder newPath(Bounds bounds) {
        switch (kind) {
            case 1 -> {
                float x = bounds.x;
                float y = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                // Each point adds fixed fractions of width and height to the box origin, so the
                // outline stretches with the box. The 7th, 11th, 23rd and 27th points touch the
                // top, right, bottom and left edges.
                return androidx.appcompat.widget.e_2.polygonPath(new FloatPoint[] {
                    new FloatPoint(x + 0.0557F * width, y + 0.3832F * height),
                    new FloatPoint(x + 0.2516F * width, y + 0.3641F * height),
                    new FloatPoint(x + 0.2103F * width, y + 0.1712F * height),
                    new FloatPoint(x + 0.3979F * width, y + 0.2962F * height),
                    new FloatPoint(x + 0.4516F * width, y + 0.0898F * height),
                    new FloatPoint(x + 0.5320F * width, y + 0.2038F * height),
                    new FloatPoint(x + 0.6866F * width, y + height * 0.0F),
                    new FloatPoint(x + 0.6742F * width, y + 0.2690F * height),
                    new FloatPoint(x + 0.8351F * width, y + 0.1495F * height),
                    new FloatPoint(x + 0.7588F * width, y + 0.3044F * height),
                    new FloatPoint(x + width * 1.0F, y + 0.3098F * height),
                    new FloatPoint(x + 0.7876F * width, y + 0.4375F * height),
                    new FloatPoint(x + 0.8474F * width, y + 0.5245F * height),
                    new FloatPoint(x + 0.7588F * width, y + 0.5734F * height),
                    new FloatPoint(x + 0.8742F * width, y + 0.7228F * height),
                    new FloatPoint(x + 0.6784F * width, y + 0.6658F * height),
                    new FloatPoint(x + 0.6928F * width, y + 0.8043F * height),
                    new FloatPoint(x + 0.5649F * width, y + 0.7391F * height),
                    new FloatPoint(x + 0.5402F * width, y + 0.8750F * height),
                    new FloatPoint(x + 0.4598F * width, y + 0.8043F * height),
                    new FloatPoint(x + 0.4062F * width, y + 0.9130F * height),
                    new FloatPoint(x + 0.3505F * width, y + 0.8397F * height),
                    new FloatPoint(x + 0.2287F * width, y + 1.0F * height),
                    new FloatPoint(x + 0.2247F * width, y + 0.8451F * height),
                    new FloatPoint(x + 0.0619F * width, y + 0.8261F * height),
                    new FloatPoint(x + 0.1567F * width, y + 0.7120F * height),
                    new FloatPoint(x + 0.0F * width, y + 0.5978F * height),
                    new FloatPoint(x + width * 0.1835F, y + height * 0.5380F)
                });
            }
            default -> {
                return new PathBuilder();
            }
        }
    }

    @Override
    public final void drawDecorations() {
        switch (kind) {
            case 0 -> {
                float x = this.originX;
                float y = this.originY;
                // Position comes from originX and originY, while the size comes from
                // node.getBounds().
                float width = this.node.getBounds().width;
                float height = this.node.getBounds().height;
                float minShapeSize = 0.0F;
                float minHalfSize = 0.0F;
                // Paired with the restore at the end of this branch, which runs after paintAll.
                this.canvas.save();
                RectF bounds = new RectF(this.originX, this.originY, width, height);
                Fill fill = DrawUtil.createFill(this.node.mask, bounds);
                Paint2 stroke = Clipper.createPen(this.node.stroke);
                if (this.node.pivot.items.size() == 2) {
                    // With two items, the first sets minShapeSize and the second minHalfSize
                    // whatever their ids; each is passed to ScaleCalc.scale with the height and
                    // 21600.
                    minShapeSize = ScaleCalc.scale(this.node.pivot.items.get(0).x, height, 21600.0F);
                    minHalfSize = ScaleCalc.scale(this.node.pivot.items.get(1).x, height, 21600.0F);
                } else if (this.node.pivot.items.size() == 1) {
                    // With one item, its y id picks the target: 327 sets minShapeSize and 328 sets
                    // minHalfSize, and the other value keeps its default.
                    minShapeSize = this.node.pivot.items.get(0).y == 327 ? ScaleCalc.scale(this.node.pivot.items.get(0).x, height, 21600.0F) : height / 10.0F;
                    minHalfSize = this.node.pivot.items.get(0).y == 328 ? ScaleCalc.scale(this.node.pivot.items.get(0).x, height, 21600.0F) : height * 3.0F / 6.0F;
                } else {
                    // The defaults are a tenth and a half of the height, so height 200 gives 20
                    // and 100.
                    minShapeSize = height / 10.0F;
                    minHalfSize = height * 3.0F / 6.0F;
                }

                // Each arc's oval is width wide and 2 * minShapeSize tall, and the two middle arcs
                // meet at y + minHalfSize. Scale values other than 1 to 4 draw no outline.
                switch (this.node.scale) {
                    case 1:
                    case 2:
                        if (!this.node.mask.isEmpty()) {
                            PathBuilder builder = new PathBuilder();
                            // The end arcs' ovals are centred on x + width and the middle arcs' on
                            // x. With height 200 the stem runs from y + 20 to y + 80 and from y +
                            // 120 to y + 180.
                            builder.addArc(x + width / 2.0F, y, width, minShapeSize * 2.0F, 270.0F, -90.0F);
                            builder.addLineCoords(x + width / 2.0F, y + minShapeSize, x + width / 2.0F, y + minHalfSize - minShapeSize);
                            builder.addArc(x - width / 2.0F, y + minHalfSize - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 0.0F, 90.0F);
                            builder.addArc(x - width / 2.0F, y + minHalfSize, width, minShapeSize * 2.0F, 270.0F, 90.0F);
                            builder.addLineCoords(x + width / 2.0F, y + minHalfSize + minShapeSize, x + width / 2.0F, y + height - minShapeSize);
                            builder.addArc(x + width / 2.0F, y + height - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 180.0F, -90.0F);
                            // The fill path is closed, but the outline is stroked piece by piece,
                            // so the closing edge between the two ends is not stroked.
                            builder.closeSubpath();
                            this.canvas.drawPath(null, fill, builder);
                        }

                        // The outline pieces are drawn when stroke.isSet() returns false.
                        if (!this.node.stroke.isSet()) {
                            this.canvas.drawArc(stroke, x + width / 2.0F, y, width, minShapeSize * 2.0F, 270.0F, -90.0F);
                            this.canvas.drawArc(stroke, x - width / 2.0F, y + minHalfSize - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 0.0F, 90.0F);
                            this.canvas.drawArc(stroke, x - width / 2.0F, y + minHalfSize, width, minShapeSize * 2.0F, 270.0F, 90.0F);
                            this.canvas.drawArc(stroke, x + width / 2.0F, y + height - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 180.0F, -90.0F);
                            this.canvas.drawLine(stroke, x + width / 2.0F, y + minShapeSize, x + width / 2.0F, y + minHalfSize - minShapeSize);
                            this.canvas.drawLine(stroke, x + width / 2.0F, y + minHalfSize + minShapeSize, x + width / 2.0F, y + height - minShapeSize);
                        }
                        break;
                    case 3:
                    case 4:
                        if (!this.node.mask.isEmpty()) {
                            PathBuilder builder = new PathBuilder();
                            // Mirrors cases 1 and 2: the end arcs' ovals are centred on x and the
                            // middle arcs' on x + width.
                            builder.addArc(x - width / 2.0F, y, width, minShapeSize * 2.0F, 270.0F, 90.0F);
                            builder.addLineCoords(x + width / 2.0F, y + minShapeSize, x + width / 2.0F, y + minHalfSize - minShapeSize);
                            builder.addArc(x + width / 2.0F, y + minHalfSize - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 180.0F, -90.0F);
                            builder.addArc(x + width / 2.0F, y + minHalfSize, width, minShapeSize * 2.0F, 270.0F, -90.0F);
                            builder.addLineCoords(x + width / 2.0F, y + minHalfSize + minShapeSize, x + width / 2.0F, y + height - minShapeSize);
                            builder.addArc(x - width / 2.0F, y + height - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 0.0F, 90.0F);
                            builder.closeSubpath();
                            this.canvas.drawPath(null, fill, builder);
                        }

                        if (!this.node.stroke.isSet()) {
                            this.canvas.drawArc(stroke, x - width / 2.0F, y, width, minShapeSize * 2.0F, 270.0F, 90.0F);
                            this.canvas.drawArc(stroke, x + width / 2.0F, y + minHalfSize - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 180.0F, -90.0F);
                            this.canvas.drawArc(stroke, x + width / 2.0F, y + minHalfSize, width, minShapeSize * 2.0F, 270.0F, -90.0F);
                            this.canvas.drawArc(stroke, x - width / 2.0F, y + height - minShapeSize * 2.0F, width, minShapeSize * 2.0F, 0.0F, 90.0F);
                            this.canvas.drawLine(stroke, x + width / 2.0F, y + minShapeSize, x + width / 2.0F, y + minHalfSize - minShapeSize);
                            this.canvas.drawLine(stroke, x + width / 2.0F, y + minHalfSize + minShapeSize, x + width / 2.0F, y + height - minShapeSize);
                        }
                }

                // Runs for every scale value and before restore, so it still runs inside the saved
                // canvas state.
                this.paintAll();
                this.canvas.restore();
            }
            // Every kind except 0, including 1, uses the inherited decorations.
            default -> super.drawDecorations();
        }
    }
}
