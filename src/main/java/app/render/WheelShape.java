/*
 * Draws a figure assembled from five paths: a central band, an end piece on each side and two
 * small pieces at the band's inner ends. buildSegment derives two sizes from the node's pivot
 * items, stores them in ringWidth and startOffset, and traces the requested segment.
 * drawDecorations builds all five, fills and strokes them according to the node's mask and stroke,
 * and finishes with paintAll. Each buildSegment call recomputes both fields from the node alone,
 * so they hold the same values whichever segment came last.
 */
package app.render;

import app.brush.PathBuilder;
import app.calc.AngleCalc;
import app.convert.ConversionUtils;
import app.geometry.Fill;
import pdf.Paint2;
import app.draw.ArcMath;

public final class WheelShape extends ElementRenderer {

    /**
     * Half the central band's width: (width / 3) × value / 21600.
     */
    public float ringWidth = 0.0f;
    /**
     * Node height scaled by value / 21600; buildSegment's f13 works back out to it.
     */
    public float startOffset = 0.0f;

    public WheelShape( AbstractCanvas canvas, float f, float f2, Widget sheetShape ) {
        super( canvas, f, f2, sheetShape );
    }

    // i selects which of the five segments is built
    public final PathBuilder buildSegment( float f, float f2, float f3, float f4, int i ) {
        float f5;
        float f9 = f3;
        float f10 = f4;
        PathBuilder path2D = new PathBuilder();

        // Two items: the first gives startOffset and the second gives the band value. One item: y
        // 327 makes its x the startOffset and y 328 makes it the band value, the other keeping its
        // default. Any other count uses both defaults, 5452 and 18753 out of 21600.
        if ( node.pivot.items.size() == 2 ) {
            startOffset = ScaleCalc.scale( node.pivot.items.get( 0 ).x, node.height, 21600.0f );
            f5 = (node.width / 3.0f) * ConversionUtils.toFloat( node.pivot.items.get( 1 ).x );
        } else {
            if ( node.pivot.items.size() == 1 ) {
                if ( node.pivot.items.get( 0 ).y == 327 ) {
                    startOffset = (node.height * ConversionUtils.toFloat( node.pivot.items.get( 0 ).x )) / 21600.0f;
                } else {
                    startOffset = (node.height * 5452.0f) / 21600.0f;
                }
                if ( node.pivot.items.get( 0 ).y == 328 ) {
                    f5 = (node.width / 3.0f) * ConversionUtils.toFloat( node.pivot.items.get( 0 ).x );
                } else {
                    f5 = (node.width / 3.0f) * 18753.0f;
                }
            } else {
                startOffset = (node.height * 5452.0f) / 21600.0f;
                f5 = (node.width / 3.0f) * 18753.0f;
            }
        }
        // Sizes come from node.width and node.height rather than f3 and f4, which drawDecorations
        // takes from the same node. Default example, 216 square: ringWidth = 72 × 18753 / 21600 ≈
        // 62.51, so f11 ≈ 45.49, and startOffset = 216 × 5452 / 21600 ≈ 54.52.
        ringWidth = f5 / 21600.0f;

        float f11 = (f9 / 2.0f) - ringWidth;
        float f12 = f10 - startOffset;
        float f13 = f10 - f12;
        // Segment 0 is the central band from x + f11 to x + width − f11. Its corner arcs are
        // 0.0555 of the width wide and f13/2 high, and its straight edges start 0.0277 in, about
        // half an arc.
        if ( i == 0 ) {
            float f14 = f + f11;
            float f15 = f2 + f12;
            float f16 = f9 * 0.0555f;
            float f17 = f13 / 2.0f;
            path2D.addArc( f14, f15, f16, f17, 180.0f, 90.0f );
            float f18 = 0.0277f * f9;
            path2D.addLineCoords( f14 + f18, f15, ((f + f9) - f18) - f11, f15 );
            path2D.addArc( ((f + f9) - f16) - f11, f15, f16, f17, -90.0f, 90.0f );
            path2D.invalidateCache();
            float f19 = (f + f3) - f11;
            float b = AngleCalc.offsetByFraction( 3.0f, f13, 4.0f, f2 + f4 );
            float d = ArcMath.lineToOffset( f13, 4.0f, f2, path2D, f19, b, f19 );
            path2D.addArc( (((f + f3) - f16) - f11), f2, f16, f17, 0.0f, -90.0f );
            path2D.addLineCoords( (f19 - f18), f2, f14 + f18, f2 );
            path2D.addArc( f14, f2, f16, f17, 270.0f, -90.0f );
            path2D.addLineCoords( f14, d, f14, b );
        } else if ( i == 1 ) {
            // Segment 1 is the left end piece from the left edge to the band's inset, closed back
            // to its start; segment 2 mirrors it at the right.
            float f22 = f2 + f13;
            float f23 = f + f11;
            path2D.addLineCoords( f, f22, f23, f22 );
            float f24 = f4 + f2;
            path2D.addLineCoords( f23, f22, f23, f24 - ((3.0f * f13) / 4.0f) );
            float f25 = f2 + f12;
            float f26 = f13 / 2.0f;
            float f27 = 0.0555f * f9;
            path2D.addArc( f23, f25, f27, f26, 180.0f, -90.0f );
            float f28 = f24 - f26;
            path2D.addLineCoords( f23 + (0.0277f * f9), f28, f23 + (0.1f * f9), f28 );
            path2D.addArc( f23 + (0.0722f * f9), f25 + f26, f27, f26, 270.0f, 180.0f );
            path2D.addLineCoords( f + (0.125f * f9), ArcMath.lineToOffset( f12, 2.0f, f22, path2D, f, f24, f + (0.125f * f9) ), f, f22 );
            path2D.closeSubpath();
        } else if ( i == 2 ) {
            float f29 = f + f9;
            float f30 = f29 - f11;
            float f31 = f2 + f13;
            path2D.addLineCoords( f29, f31, f30, f31 );
            float f32 = f4 + f2;
            path2D.addLineCoords( f30, f31, f30, f32 - ((3.0f * f13) / 4.0f) );
            float f33 = 0.0555f * f9;
            float f34 = f2 + f12;
            float f35 = f13 / 2.0f;
            path2D.addArc( (f29 - f33) - f11, f34, f33, f35, 0.0f, 90.0f );
            path2D.addArc( f30 - (0.1277f * f9), f34 + f35, f33, f35, 270.0f, -180.0f );
            float f36 = f + (0.875f * f9);
            float d = ArcMath.lineToOffset( f12, 2.0f, f31, path2D, f29, f32, f36 );
            path2D.addLineCoords( f36, d, f29, f31 );
            path2D.closeSubpath();
        } else if ( i != 3 ) {
            // Every i outside 0 to 3 lands here and builds the right inner piece. Its vertical
            // line sits 0.1277 of the width inside the band's edge (0.0722 plus one 0.0555 arc
            // width), mirroring segment 3.
            float f37 = f + f3;
            float f38 = 0.0555f * f9;
            float f39 = f2 + f12;
            float f40 = f37 - f38;
            float f41 = f13 / 2.0f;
            path2D.addArc( f40 - f11, f39, f38, f41, 270.0f, 180.0f );
            float f42 = f37 - f11;
            float f43 = f42 - (0.1277f * f9);
            path2D.addArc( f43, f39 + f41, f38, f41, 270.0f, -90.0f );
            path2D.invalidateCache();
            path2D.addLineCoords( f43, f2 + f4 + ((-f13) / 4.0f), f43, f39 );
            path2D.addLineCoords( f43, f39, f42 - (0.0277f * f9), f39 );
        } else {
            // Segment 3 is the left inner piece. Its second arc starts 0.0722 of the width in and
            // is 0.0555 wide, so it ends exactly at f51, 0.1277 in, where the vertical line runs.
            float f45 = f + f11;
            float f46 = 0.0555f * f9;
            float f47 = f2 + f12;
            float f49 = f13 / 2.0f;
            path2D.addArc( f45, f47, f46, f49, 270.0f, -180.0f );
            path2D.addArc( (0.0722f * f9) + f45, f47 + f49, f46, f49, 270.0f, 90.0f );
            path2D.invalidateCache();
            float f51 = f45 + (0.1277f * f9);
            path2D.addLineCoords( f51, (f2 + f4) - (f13 / 4.0f), f51, f47 );
            path2D.addLineCoords( f51, f47, (0.0277f * f9) + f45, f47 );
        }
        return path2D;
    }

    @Override
    public final void drawDecorations() {
        float f = this.node.getBounds().x;
        float f2 = this.node.getBounds().y;
        float f3 = this.node.width;
        float f4 = this.node.height;
        Paint2 paint2D = Clipper.createPen( node.stroke );
        // All five paths are built before drawing because each fill is derived from its path;
        // segments 3 and 4 use createFillScaled with 0.8 and 0 instead of the plain fill.
        PathBuilder buildSegment = buildSegment( f, f2, f3, f4, 0 );
        Fill createRegion = DrawUtil.createFill( node.mask, buildSegment );
        PathBuilder buildSegment2 = buildSegment( f, f2, f3, f4, 1 );
        Fill createRegion2 = DrawUtil.createFill( node.mask, buildSegment2 );
        PathBuilder buildSegment3 = buildSegment( f, f2, f3, f4, 2 );
        Fill createRegion3 = DrawUtil.createFill( node.mask, buildSegment3 );
        PathBuilder buildSegment4 = buildSegment( f, f2, f3, f4, 3 );
        Fill createRegionScaled = DrawUtil.createFillScaled( node.mask, buildSegment4, 0.8f, 0.0f );
        PathBuilder buildSegment5 = buildSegment( f, f2, f3, f4, 4 );
        Fill createRegionScaled2 = DrawUtil.createFillScaled( node.mask, buildSegment5, 0.8f, 0.0f );
        // Every fill is drawn, in segment order, before any stroke, so later segments cover
        // earlier ones and outlines lie over all fills.
        if ( !node.mask.isEmpty() ) {
            canvas.drawPath( null, createRegion, buildSegment );
            canvas.drawPath( null, createRegion2, buildSegment2 );
            canvas.drawPath( null, createRegion3, buildSegment3 );
            canvas.drawPath( null, createRegionScaled, buildSegment4 );
            canvas.drawPath( null, createRegionScaled2, buildSegment5 );
        }
        if ( !node.stroke.isSet() ) {
            canvas.strokePath( paint2D, buildSegment );
            canvas.strokePath( paint2D, buildSegment2 );
            canvas.strokePath( paint2D, buildSegment3 );
            canvas.strokePath( paint2D, buildSegment4 );
            canvas.strokePath( paint2D, buildSegment5 );
        }
        paintAll();
    }
}
