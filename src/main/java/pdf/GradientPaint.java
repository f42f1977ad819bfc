/*
 * Wraps a frame of an ImageDecoder as a Fill, keeping a DecodedRegion for painting and a Bounds
 * for the requested area. The positioned constructors clip the region to the image size and move
 * it with a translation matrix, while bounds keep the full size.
 */
package pdf;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import geometry.DecodedRegion;
import app.geometry.Fill;
import app.geometry.ImageDecoder;
import app.graphics.Paint2;

public final class GradientPaint extends Fill implements Paintable {
    public DecodedRegion region;
    public ImageDecoder decoder;
    public Bounds bounds;

    public GradientPaint(ImageDecoder decoder, float left, float top, float width, float height) {
        this.decoder = decoder;
        // A 100 by 50 image with width 200 and height 30 gives a 100 by 30 region, while bounds
        // stay 200 by 30.
        this.region = new DecodedRegion(decoder, 0, 0.0F, 0.0F, Math.min(decoder.getWidth(), width), Math.min(decoder.getHeight(), height));
        region.matrix = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, left, top).copy();
        this.bounds = new Bounds(left, top, width, height);
    }

    @Override
    public final Object duplicate() {
        // Builds a new instance through the empty constructor and fills each field from copy calls
        // and a new Bounds.
        GradientPaint gradient = new GradientPaint();
        gradient.region = (DecodedRegion) this.region.copy();
        gradient.decoder = decoder.copy();
        Bounds src = bounds;
        gradient.bounds = new Bounds(src.x, src.y, src.width, src.height);
        return gradient;
    }

    public GradientPaint(ImageDecoder decoder, int frame) {
        this.decoder = decoder;
        this.region = new DecodedRegion(decoder, frame, 0.0F, 0.0F, decoder.getWidth(), decoder.getHeight());
        bounds = new Bounds(0.0F, 0.0F, decoder.getWidth(), decoder.getHeight());
    }

    /**
     * Returns a new Bounds, so changing it leaves this paint's bounds alone.
     */
    public final Bounds frameBounds() {
        Bounds src = bounds;
        return new Bounds(src.x, src.y, src.width, src.height);
    }

    public GradientPaint(ImageDecoder decoder, Bounds area) {
        this.decoder = decoder;
        this.region = new DecodedRegion(decoder, 0, 0.0F, 0.0F, Math.min(decoder.getWidth(), area.width), Math.min(decoder.getHeight(), area.height));
        region.matrix = new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, area.x, area.y).copy();
        this.bounds = new Bounds(area.x, area.y, area.width, area.height);
    }

    /**
     * Leaves every field null; duplicate sets them right after calling it.
     */
    public GradientPaint() {
    }

    @Override
    public final Fill getRegion() {
        return region;
    }

    @Override
    public final void reset() {
        release();
    }

    @Override
    public final Paint2 createPaint() {
        return region.toPaint();
    }

    @Override
    public final void release() {
        // Only dereferences region, so release and reset throw when region is null and otherwise
        // do nothing.
        region.getClass();
    }
}
