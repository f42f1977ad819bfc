/*
 * Builds the outline of a box whose top and bottom edges are waves, each edge made of two cubic
 * curves, and records an inner text rectangle alongside it. createBounds derives the wave height
 * and a horizontal shift from the bridge list. It picks one of four layouts from an orientation
 * test and the sign of the shift, then closes the path. It stores the rectangle in bounds, which
 * unrotatedBounds hands back. Until createBounds has run, unrotatedBounds returns the Bounds
 * created when the object was built.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import calc.AbsScale;

public final class WaveBorderShape extends BaseShape {
    public Bounds bounds = new Bounds();

    @Override
    public final Bounds unrotatedBounds(Bounds area) {
        // The area argument is ignored, and the result is whatever createBounds stored last.
        return this.bounds;
    }

    public WaveBorderShape(AbstractCanvas canvas, float ctx1, float ctx2, Widget cursor) {
        super(canvas, ctx1, ctx2, cursor);
    }

    @Override
    public final PathBuilder createBounds(Bounds ctx1) {
        final float x = block.posX;
        final float y = block.posY;
        final float width = block.width;
        final float height = block.height;

        PathBuilder pb = new PathBuilder();
        float waveHeight;
        float deltaX;

        // When the list is non-empty, the first entry is read, and a second at index 1 when present.
        if (block.bridge != null && block.bridge.delegate.size() > 0) {
            // The wave height comes from the first entry, scaled against height with 100000 as the
            // divisor. The shift is the second entry multiplied by width, or zero when there is
            // only one entry.
            waveHeight = MathUtil.scaledValue(block.bridge.delegate, 0, height, 100000.0F);
            deltaX = block.bridge.delegate.size() > 1
                    ? ConversionUtils.toFloat(block.bridge.delegate.get(1)) * width
                    : width * 0.0F;
        } else {
            // The default wave height is 6.52 percent of the height, for example 6.52 for a height
            // of 100. The shift is zero, so a ratio >= 0 layout is taken.
            waveHeight = height * 6520.0F / 100000.0F;
            deltaX = width * 0.0F;
        }
        // The waves are narrowed by ratio on both sides. Example: a width of 400 and a second
        // entry of 10000 give deltaX 4,000,000, ratio 40 and adjustedWidth 400 - 80 = 320.
        float ratio = deltaX / 100000.0F;
        float adjustedWidth = width - 2 * Math.abs(ratio);

        Bounds normalizedBounds;

        // This test sets the drawing direction: here the top edge runs left to right and the
        // bottom right to left, and the else branch reverses both. Within each case, the sign of
        // ratio decides which edge starts at plain x and which starts at the AbsScale.plus(ratio,
        // 2f, x) position.
        if (block.visibility == block.baseShapeType) {
            if (ratio >= 0) {
                // Each cubic's end points sit waveHeight inside the edge. Its control points lie 2
                // × waveHeight beyond the edge and 4 × waveHeight inside it, which bends each
                // quarter-width span into an S-shaped wave. Two such curves meeting at the
                // half-width point make one edge.
                pb.addCubic(x, y + waveHeight, x + adjustedWidth / 4f, y - 2f * waveHeight,
                        x + adjustedWidth / 4f, y + 4f * waveHeight,
                        x + adjustedWidth / 2f, y + waveHeight);
                pb.addCubic(adjustedWidth / 2f + x, y + waveHeight,
                        adjustedWidth / 2f + x + adjustedWidth / 4f, y - 2f * waveHeight,
                        adjustedWidth / 2f + x + adjustedWidth / 4f, y + 4f * waveHeight,
                        x + adjustedWidth, y + waveHeight);
                // The bottom edge mirrors the top about the box's horizontal centre line: it uses
                // height - waveHeight and flips the control offsets in sign, and it runs back the
                // other way so the path closes.
                pb.addCubic(x + width, y + height - waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth * 3f / 4f, y + height + 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth * 3f / 4f, y + height - 4f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + height - waveHeight);
                pb.addCubic(AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + height - waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y + height + 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y + height - 4f * waveHeight,
                        AbsScale.plus(ratio, 2f, x), y + height - waveHeight);
                pb.closeSubpath();
                // The text band starts 2 × waveHeight below the top and is 4 × waveHeight shorter
                // than the box, clearing both waves. With a height of 100 and the default 6.52, it
                // spans y + 13.04 to y + 86.96.
                normalizedBounds = new Bounds(x, y + 2f * waveHeight, adjustedWidth, height - 4f * waveHeight);
            } else {
                pb.addCubic(AbsScale.plus(ratio, 2f, x), y + waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y - 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y + 4f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + waveHeight);
                pb.addCubic(AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + waveHeight,
                        Math.abs(ratio) * 2f + x + adjustedWidth / 2f + adjustedWidth / 4f, y - 2f * waveHeight,
                        Math.abs(ratio) * 2f + x + adjustedWidth / 2f + adjustedWidth / 4f, y + 4f * waveHeight,
                        x + width, y + waveHeight);
                float threeQuarterX = x + adjustedWidth * 3f / 4f;
                pb.addCubic(x + adjustedWidth, y + height - waveHeight,
                        threeQuarterX, y + height + 2f * waveHeight,
                        threeQuarterX, y + height - 4f * waveHeight,
                        x + adjustedWidth / 2f, y + height - waveHeight);
                pb.addCubic(x + adjustedWidth / 2f, y + height - waveHeight,
                        x + adjustedWidth / 4f, y + height + 2f * waveHeight,
                        x + adjustedWidth / 4f, y + height - 4f * waveHeight,
                        x, y + height - waveHeight);
                pb.closeSubpath();
                // In every layout the band's x matches the left end of the top wave: the offset
                // position here, plain x where the top wave starts at x.
                normalizedBounds = new Bounds(AbsScale.plus(ratio, 2f, x), y + 2f * waveHeight, adjustedWidth, height - 4f * waveHeight);
            }
        } else {
            if (ratio >= 0) {
                pb.addCubic(x + width, y + waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth * 3f / 4f, y - 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth * 3f / 4f, y + 4f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + waveHeight);
                pb.addCubic(AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y - 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y + 4f * waveHeight,
                        AbsScale.plus(ratio, 2f, x), y + waveHeight);
                pb.addCubic(x, y + height - waveHeight,
                        x + adjustedWidth / 4f, y + height + 2f * waveHeight,
                        x + adjustedWidth / 4f, y + height - 4f * waveHeight,
                        x + adjustedWidth / 2f, y + height - waveHeight);
                pb.addCubic(x + adjustedWidth / 2f, y + height - waveHeight,
                        x + adjustedWidth * 3f / 4f, y + height + 2f * waveHeight,
                        x + adjustedWidth * 3f / 4f, y + height - 4f * waveHeight,
                        x + adjustedWidth, y + height - waveHeight);
                pb.closeSubpath();
                normalizedBounds = new Bounds(AbsScale.plus(ratio, 2f, x), y + 2f * waveHeight, adjustedWidth, height - 4f * waveHeight);

            } else {
                pb.addCubic(x + adjustedWidth, y + waveHeight,
                        x + adjustedWidth * 3f / 4f, y - 2f * waveHeight,
                        x + adjustedWidth * 3f / 4f, y + 4f * waveHeight,
                        x + adjustedWidth / 2f, y + waveHeight);
                pb.addCubic(x + adjustedWidth / 2f, y + waveHeight,
                        x + adjustedWidth / 4f, y - 2f * waveHeight,
                        x + adjustedWidth / 4f, y + 4f * waveHeight,
                        x, y + waveHeight);
                pb.addCubic(AbsScale.plus(ratio, 2f, x), y + height - waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y + height + 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 4f, y + height - 4f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + height - waveHeight);
                pb.addCubic(
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth / 2f, y + height - waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth * 3f / 4f, y + height + 2f * waveHeight,
                        AbsScale.plus(ratio, 2f, x) + adjustedWidth * 3f / 4f, y + height - 4f * waveHeight,
                        x + width, y + height - waveHeight
                );

                pb.closeSubpath();
                // The top wave here runs from x + adjustedWidth back to x, so the band starts at
                // plain x.
                normalizedBounds = new Bounds(x, y + 2f * waveHeight, adjustedWidth, height - 4f * waveHeight);
            }
        }
        // Stored as a side effect for unrotatedBounds; only the path is returned.
        bounds = normalizedBounds;
        return pb;
    }
}
