/*
 * Builds one of two outlines inside the given bounds and keeps an inner rectangle for
 * unrotatedBounds to hand back. Variant 0 reads up to three adjustments, a band thickness, an
 * angle and a gap. From them it traces a 20-point polygon: two horizontal bands inset from the
 * sides, plus a slanted part that reaches the top and bottom edges. Every other variant, including
 * 1, scales a fixed 24-point polygon to the bounds. For every variant except 1, the constructor
 * resets the stored rectangle and, for flip modes 2 to 4, appends a mirror transform to the
 * canvas.
 */
package app.render;

import app.model.AdjustmentSet;
import androidx.appcompat.widget.e_2;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class PieLabelShape extends BaseShape {

    /**
     * createBounds writes this on each branch that builds an outline. It keeps its earlier value
     * when variant 0 finds no positive disk radius.
     */
    public Bounds bounds = new Bounds();
    /**
     * Set once in the constructor. 0 selects the computed outline and any other value the fixed
     * polygon; 1 also skips the constructor's reset and transform.
     */
    public final int variant;

    @Override
    public final PathBuilder createBounds(final Bounds paramBounds) {

        float wing = 0f;
        final PathBuilder pB = new PathBuilder();
        float angle, diskR, diskD;
        // Only case 0 is listed, so every other variant value, including 1, takes the default
        // branch.
        switch (variant) {

            case 0: {
                {
                    final AdjustmentSet db = block.bridge;
                    if ((db != null) && (db.delegate.size() > 0)) {
                        // Index 0 is present whenever this branch runs. Missing indices 1 and 2
                        // fall back to the same angle and gap defaults used when there are no
                        // adjustments at all; the angle default is 110.
                        diskR = ResultHelper.scaledValue(block.bridge.delegate, 0, block.scale, 100000f);
                        angle = block.bridge.delegate.size() > 1 ? e_2.h(block.bridge.delegate, 1, 60000f) : 110f;
                        diskD = block.bridge.delegate.size() > 2 ? ResultHelper.scaledValue(block.bridge.delegate, 2, block.scale, 100000f) : block.scale * 11759 / 100000f;
                    } else {
                        diskR = 23520 * block.scale / 100000f;
                        diskD = block.scale * 11759 / 100000f;
                        angle = 110;
                    }
                }

                // sign records which side of 90 the angle lies on, and alpha folds the angle to
                // its acute counterpart: 110 gives sign 1 and alpha 70, while 60 gives sign -1 and
                // alpha 60. At exactly 90 the non-negative branches run and the tangent is very
                // large, so every term divided by it is close to zero.
                final int sign = (angle < 90) ? -1 : ((angle == 90) ? 0 : 1);
                final double alpha = sign < 0 ? angle : 180 - angle;
                angle = (float) Math.toRadians(alpha);
                final FloatPoint[] pts = new FloatPoint[20];
                // The bands stop this far from each side, 13.5 percent of the width.
                wing = 0.135f * paramBounds.width;
                // ed is the equal space above and below the stack of band, gap and band. Height
                // 100, diskR 20 and diskD 10 give ed 25, so the bands fill y 25 to 45 and 55 to
                // 75.
                float ed = (paramBounds.height - (2 * diskR) - diskD) / 2;
                // r3 and r4 are the vertical and horizontal legs of a segment of length diskR at
                // the folded angle. depth is what remains of ed below r3, and r5 and r6 turn
                // vertical distances into horizontal runs along the slant.
                float r3 = (float) (diskR * Math.cos(angle));
                float r4 = (float) (diskR * Math.sin(angle));
                final float depth = ed - r3;
                float r5 = (float) (depth / Math.tan(angle));
                float r6 = (float) ((paramBounds.height - ed) / Math.tan(angle));
                float r7 = paramBounds.height - ed;
                // r8 centres the slanted part: it is half of the width left after the slant's
                // horizontal spans r4 and r6.
                float r8 = (float) ((paramBounds.width - r4 - r6) / 2);
                float r9, r10, r11, r12, r13, r14, r15, r16, r17;
                // Each branch gives the x offsets at which the slanted part meets the band edges
                // at y ed, ed + diskR, ed + diskR + diskD and ed + 2 * diskR + diskD. They are
                // measured along the slant from r8 or from width - r8, and the two leanings use
                // the terms in reverse order.
                if (sign < 0) {
                    r9 = (paramBounds.width - r8 - (((2 * diskR) + diskD + depth) / (float) Math.tan(angle)));
                    r10 = paramBounds.width - r8 - (depth + diskR + diskD) / (float) Math.tan(angle);
                    r11 = paramBounds.width - r8 - (depth + diskR) / (float) Math.tan(angle);
                    r12 = paramBounds.width - r8 - depth / (float) Math.tan(angle);
                    r13 = paramBounds.width - r8;
                    r14 = r8 + (depth + (2 * diskR) + diskD) / (float) Math.tan(angle);
                    r15 = r8 + (depth + (2 * diskR) + diskD) / (float) Math.tan(angle);
                    r16 = r8 + (depth + diskR + diskD) / (float) Math.tan(angle);
                    r17 = r8 + (depth + diskR) / (float) Math.tan(angle);
                } else {
                    r9 = (paramBounds.width - r8) - r5;
                    r10 = paramBounds.width - r8 - (depth + diskR) / (float) Math.tan(angle);
                    r11 = paramBounds.width - r8 - (depth + diskR + diskD) / (float) Math.tan(angle);
                    r12 = paramBounds.width - r8 - (depth + (2 * diskR) + diskD) / (float) Math.tan(angle);
                    r13 = paramBounds.width - r8 - (depth + (2 * diskR) + diskD + ed) / (float) Math.tan(angle);
                    r14 = 0.0f;
                    r15 = r8 + (depth + (2 * diskR) + diskD) / (float) Math.tan(angle);
                    r16 = r8 + (depth + diskR) / (float) Math.tan(angle);
                    r17 = r8 + (depth + diskR + diskD) / (float) Math.tan(angle);
                }

                // Without a disk radius there is no outline and the previous bounds are kept
                if (diskR <= 0) {
                    break;
                }

                // Both branches use the same point order. The top band runs from pts[0] to pts[5],
                // with the slant's upper excursion at pts[1] to pts[4]. The right ends are pts[5]
                // to pts[6] and pts[9] to pts[10], and the lower excursion is at pts[12] to
                // pts[13]. The left ends are pts[15] to pts[16] and pts[19] to pts[0]. The
                // branches differ only in how the slant points are offset.
                if (sign < 0) {
                    pts[0] = new FloatPoint(startX + wing, startY + ed);
                    pts[1] = new FloatPoint(startX + r8 + r5, startY + ed);
                    pts[2] = new FloatPoint(startX + r8, startY + r3);
                    pts[3] = new FloatPoint(startX + r8 + r4, startY);
                    pts[4] = new FloatPoint(startX + r9 + r5, startY + ed);
                    pts[5] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed);
                    pts[6] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed + diskR);
                    pts[7] = new FloatPoint(startX + r10 + r5, startY + ed + diskR);
                    pts[8] = new FloatPoint(startX + r11 + r5, startY + ed + diskR + diskD);
                    pts[9] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed + diskR + diskD);
                    pts[10] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed + (2 * diskR) + diskD);
                    pts[11] = new FloatPoint(startX + r12 + r5, startY + ed + (2 * diskR) + diskD);
                    pts[12] = new FloatPoint(startX + r13 + r5, startY + paramBounds.height - r3);
                    pts[13] = new FloatPoint(startX + paramBounds.width - r8 - r4 + r5, startY + paramBounds.height);
                    pts[14] = new FloatPoint(startX + r14, startY + r7);
                    pts[15] = new FloatPoint(startX + wing, startY + r7);
                    pts[16] = new FloatPoint(startX + wing, startY + ed + diskR + diskD);
                    pts[17] = new FloatPoint(startX + r16, startY + ed + diskR + diskD);
                    pts[18] = new FloatPoint(startX + r17, startY + ed + diskR);
                    pts[19] = new FloatPoint(startX + wing, startY + ed + diskR);
                } else {
                    pts[0] = new FloatPoint(startX + wing, startY + ed);
                    pts[1] = new FloatPoint(startX + r15 - r5, startY + ed);
                    pts[2] = new FloatPoint(startX + r8 + r6, startY);
                    pts[3] = new FloatPoint(startX + r8 + r6 + r4, startY + r3);
                    pts[4] = new FloatPoint(startX + r9, startY + ed);
                    pts[5] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed);
                    pts[6] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed + diskR);
                    pts[7] = new FloatPoint(startX + r10, startY + ed + diskR);
                    pts[8] = new FloatPoint(startX + r11, startY + ed + diskR + diskD);
                    pts[9] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed + diskR + diskD);
                    pts[10] = new FloatPoint(startX + (paramBounds.width - wing), startY + ed + (2 * diskR) + diskD);
                    pts[11] = new FloatPoint(startX + r12, startY + ed + (2 * diskR) + diskD);
                    pts[12] = new FloatPoint(startX + r13, startY + paramBounds.height);
                    pts[13] = new FloatPoint(startX + r8 - r5, startY + paramBounds.height - r3);
                    pts[14] = new FloatPoint(startX + r8, startY + r7);
                    pts[15] = new FloatPoint(startX + wing, startY + r7);
                    pts[16] = new FloatPoint(startX + wing, startY + ed + diskR + diskD);
                    pts[17] = new FloatPoint(startX + r16 - r5, startY + ed + diskR + diskD);
                    pts[18] = new FloatPoint(startX + r17 - r5, startY + ed + diskR);
                    pts[19] = new FloatPoint(startX + wing, startY + ed + diskR);
                }

                // The lines follow index order, so each starts where the previous one ended and
                // the outline goes once round the shape.
                pB.addLine(pts[0], pts[1]);
                pB.addLine(pts[1], pts[2]);
                pB.addLine(pts[2], pts[3]);
                pB.addLine(pts[3], pts[4]);
                pB.addLine(pts[4], pts[5]);
                pB.addLine(pts[5], pts[6]);
                pB.addLine(pts[6], pts[7]);
                pB.addLine(pts[7], pts[8]);
                pB.addLine(pts[8], pts[9]);
                pB.addLine(pts[9], pts[10]);
                pB.addLine(pts[10], pts[11]);
                pB.addLine(pts[11], pts[12]);
                pB.addLine(pts[12], pts[13]);
                pB.addLine(pts[13], pts[14]);
                pB.addLine(pts[14], pts[15]);
                // closeSubpath closes from pts[19] back to the start.
                pB.addLine(pts[15], pts[16]);
                pB.addLine(pts[16], pts[17]);
                pB.addLine(pts[17], pts[18]);
                pB.addLine(pts[18], pts[19]);
                pB.addLine(pts[19], pts[0]);
                pB.closeSubpath();
                // The rectangle spans the bands' outer edges, x from wing to width - wing and y
                // from ed to height - ed. With the numbers above it is 2 * 20 + 10 = 50 tall.
                bounds = new Bounds(pts[0].xCoord, pts[0].yCoord, (float) (pts[5].xCoord - pts[0].xCoord), (float) (pts[15].yCoord - pts[0].yCoord));
                break;
            }

            default: {

                // These points are placed from paramBounds.x and paramBounds.y rather than from
                // startX and startY, and each coordinate is a fixed fraction of the width or
                // height.
                final float tipY = paramBounds.y + (0.105f * paramBounds.height);
                final FloatPoint[] pts1 = {new FloatPoint(paramBounds.x + (0.015f * paramBounds.width), tipY),
                        new FloatPoint(paramBounds.x + (0.3369f * paramBounds.width), paramBounds.y + (0.2916f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.3841f * paramBounds.width), tipY),
                        new FloatPoint(paramBounds.x + (0.5f * paramBounds.width), paramBounds.y + (0.2682f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.6717f * paramBounds.width), paramBounds.y + (0.0f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.6545f * paramBounds.width), paramBounds.y + (0.2478f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.8519f * paramBounds.width), paramBounds.y + (0.207f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.7725f * paramBounds.width), paramBounds.y + (0.3382f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.9742f * paramBounds.width), paramBounds.y + (0.3761f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.8155f * paramBounds.width), paramBounds.y + (0.484f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (1.0f * paramBounds.width), paramBounds.y + (0.6152f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.779f * paramBounds.width), paramBounds.y + (0.6006f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.8412f * paramBounds.width), paramBounds.y + (0.8367f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.6502f * paramBounds.width), paramBounds.y + (0.6706f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.6137f * paramBounds.width), paramBounds.y + (0.9155f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.4871f * paramBounds.width), paramBounds.y + (0.691f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.3927f * paramBounds.width), paramBounds.y + (1.0f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.3562f * paramBounds.width), paramBounds.y + (0.7201f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.221f * paramBounds.width), paramBounds.y + (0.8192f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.2618f * paramBounds.width), paramBounds.y + (0.6443f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.0064f * paramBounds.width), paramBounds.y + (0.6764f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.1695f * paramBounds.width), paramBounds.y + (0.5481f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (0.0f * paramBounds.width), paramBounds.y + (0.3994f * paramBounds.height)),
                        new FloatPoint(paramBounds.x + (paramBounds.width * 0.2124f), paramBounds.y + (paramBounds.height * 0.3557f))};
                final PathBuilder pathBuilder1 = e_2.polygonPath(pts1);
                // The rectangle runs from pts1[23] to pts1[7] across and from pts1[1] to pts1[19]
                // down. That gives x + 0.2124 of the width and y + 0.2916 of the height, 0.5601 of
                // the width wide and 0.3527 of the height tall.
                bounds = new Bounds(pts1[23].xCoord, pts1[1].yCoord, pts1[7].xCoord - pts1[23].xCoord, pts1[19].yCoord - pts1[1].yCoord);
                return pathBuilder1;
            }
        }

        // Reached only after a break from variant 0. pB holds the full outline, or no lines when
        // diskR is not positive.
        return pB;
    }

    @Override
    public final Bounds unrotatedBounds(Bounds paramBounds) {
        return bounds;
    }

    public PieLabelShape(AbstractCanvas canvas, float x, float y, Widget aElement, int type) {
        super(canvas, x, y, aElement);
        variant = type;

        // For variant 1 this constructor neither resets the rectangle nor appends any transform,
        // whatever the flip mode.
        if (variant != 1) {
            bounds = new Bounds();

            // The offsets below are read from the block's bounds at construction time.
            final int tp = block.getFlipMode();
            AffineMatrix af = null;
            // Flip modes 2, 3 and 4 mirror vertically, both ways and horizontally across the shape
            // bounds; any other mode returns without a transform.
            if (tp == 2) {
                af = new AffineMatrix(1, 0, 0, -1, 0, block.getBounds().height);
            } else if (tp == 3) {
                af = new AffineMatrix(-1, 0, 0, -1, block.getBounds().width, block.getBounds().height);
            } else if (tp == 4) {
                af = new AffineMatrix(-1, 0, 0, 1, block.getBounds().width, 0);
            } else {
                return;
            }

            // The offset moves the mirrored drawing back into the shape bounds, for example the
            // height for mode 2.
            this.canvas.appendTransform(af, 0);
        }
    }
}
