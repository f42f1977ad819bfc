/*
 * Draws one of two adjustable figures chosen by mode: mode 0 traces two horizontal bars like an
 * equals sign, every other mode a ten-pointed star. As a side effect, createBounds records an
 * inner rectangle in bounds, which unrotatedBounds returns for mode 0 and renderBlock uses as the
 * text area for mode 1. Both therefore see the rectangle left by the latest createBounds call that
 * set it.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.util.MathUtil;

public final class GaugeShape extends BaseShape {

    /**
     * Fixed at construction: 0 selects the bars, and 1 selects the star with text drawn in bounds.
     * Any other value gives the star with the base class's text and bounds handling.
     */
    public final int mode;
    /**
     * Inner rectangle from createBounds. The star branch overwrites its fields in place, while the
     * bars branch assigns a new object.
     */
    public Bounds   bounds = new Bounds();

    public GaugeShape( AbstractCanvas canvas, float f, float f2, Widget sheetShape, int mode ) {
        super( canvas, f, f2, sheetShape );

        this.mode = mode;

        if ( mode != 1 ) {
            bounds = new Bounds();
        }
    }

    @Override
    public final PathBuilder createBounds( Bounds rectF ) {
        switch ( mode ) {
            default: {
                // The star is laid out in the passed rectangle, unlike the bars, which start at
                // startX/startY.
                float f = rectF.x;
                float f2 = rectF.y;
                float f3 = rectF.width;
                float f4 = rectF.height;
                float max;
                float scaledValue;
                // In all three arms max ends up as the height f4, because the first conditional
                // picks the smaller side only when the width is the larger. The inner radius
                // defaults to 0.42533 of it.
                if ( block.bridge == null ) {
                    max = f3 > f4 ? Math.min( f3, f4 ) : Math.max( f3, f4 );
                    scaledValue = max * 42533.0f / 100000.0f;
                } else if ( block.bridge.delegate.size() > 0 ) {
                    max = f3 > f4 ? Math.min( f3, f4 ) : Math.max( f3, f4 );
                    scaledValue = ResultHelper.scaledValue( block.bridge.delegate, 0, max, 100000.0f );
                } else {
                    max = f3 > f4 ? Math.min( f3, f4 ) : Math.max( f3, f4 );
                    scaledValue = max * 42533.0f / 100000.0f;
                }
                // The horizontal diameter is widened by 1/cos 18°, about 1.0515, and f7 shifts the
                // left edge back by half the extra, so the centre f7 + cos/2 reduces to x +
                // width/2.
                float cos = (float) (((double) rectF.width) / Math.cos( MathUtil.toRadians( 18.0d ) ));
                // f5 simplifies to twice scaledValue, the inner vertical diameter, and f6 scales
                // the inner horizontal diameter by the same ratio as the outer one. For a 100-high
                // star with the default, f5 is 85.066.
                float f5 = f4 - (2.0f * ((rectF.height / 2.0f) - scaledValue));
                float f6 = (cos * f5) / f4;
                PathBuilder path2D = new PathBuilder();
                FloatPoint[] pointFArr = new FloatPoint[3];
                FloatPoint[] pointFArr2 = new FloatPoint[3];
                float f7 = (float) (((double) f) - ((cos * (1.0d - Math.cos( MathUtil.toRadians( 18.0d ) ))) / 2.0d));
                // star outline: outer and inner vertices alternate in 36 degree steps
                for ( int i = 0; i < 10; i++ ) {
                    // Each pass adds two edges: from the outer vertex at 18 + 36i degrees to the
                    // inner vertex at 36 + 36i, and on to the next outer vertex. Ten passes come
                    // back to 378°, i.e. 18°, closing the outline. The int casts truncate every
                    // coordinate to a whole unit.
                    double radians = MathUtil.toRadians( (i * 36) + 18 );
                    double radians2 = MathUtil.toRadians( 36 + (i * 36) );
                    double d = (f4 / 2.0f) + f2;
                    pointFArr[0] = new FloatPoint( (int) WorkbookUtils.cosineScale( (i * 36) + 18, cos, 2.0d, (cos / 2.0f) + f7 ), (int) ExportHelper.scaleAndOffset( -Math.sin( radians ), f4, 2.0d, d ) );
                    pointFArr[2] = new FloatPoint( (int) WorkbookUtils.cosineScale( (i + 1) * 36 + 18, cos, 2.0d, f7 + (cos / 2.0f) ), (int) ExportHelper.scaleAndOffset( -Math.sin( MathUtil.toRadians( (i + 1) * 36 + 18 ) ), f4, 2.0d, d ) );
                    pointFArr[1] = new FloatPoint( (int) ExportHelper.scaleAndOffset( Math.cos( radians2 ), f6, 2.0d, (cos / 2.0f) + f7 ), (int) ExportHelper.scaleAndOffset( -Math.sin( radians2 ), f5, 2.0d, d ) );
                    path2D.addLine( pointFArr[0], pointFArr[1] );
                    path2D.addLine( pointFArr[1], pointFArr[2] );
                    // Keeps the inner vertices at 36°, 144° and 216°: the 144° one becomes the
                    // rectangle's corner, the 36° one sets its width and the 216° one its height.
                    if ( i == 0 ) {
                        pointFArr2[0] = new FloatPoint( pointFArr[1].xCoord, pointFArr[1].yCoord );
                    } else if ( i == 3 ) {
                        pointFArr2[1] = new FloatPoint( pointFArr[1].xCoord, pointFArr[1].yCoord );
                    } else if ( i == 5 ) {
                        pointFArr2[2] = new FloatPoint( pointFArr[1].xCoord, pointFArr[1].yCoord );
                    }
                }
                // Writes into the existing bounds object rather than replacing it, so any holder
                // of the reference sees the new rectangle. Mode 1 takes this branch, so this is
                // the rectangle its renderBlock draws text into.
                final RectF rect = bounds;
                rect.x = pointFArr2[1].xCoord;
                rect.y = pointFArr2[1].yCoord;
                rect.width = pointFArr2[0].xCoord - rect.x;
                rect.height = pointFArr2[2].yCoord - rect.y;
                return path2D;
            }

            case 0: {
                PathBuilder path2D2 = new PathBuilder();
                FloatPoint[] pointFArr3 = new FloatPoint[8];

                float scaledValue;
                float scaledValue2;

                // Bar thickness (slot 0) defaults to 0.24562 of the shorter side, and the gap
                // between the bars (slot 1) to 0.1176 of it.
                if ( block.bridge == null || block.bridge.delegate.size() <= 0 ) {
                    scaledValue = Math.min( rectF.width, rectF.height ) * 0.24562f;
                    scaledValue2 = Math.min( rectF.width, rectF.height ) * 0.1176f;
                } else {
                    scaledValue = ResultHelper.scaledValue( block.bridge.delegate, 0, Math.min( rectF.width, rectF.height ), 100000.0f );
                    scaledValue2 = block.bridge.delegate.size() > 1 ? ResultHelper.scaledValue( block.bridge.delegate, 1, Math.min( rectF.width, rectF.height ), 100000.0f ) : Math.min( rectF.width, rectF.height ) * 0.1176f;
                }

                // A zero or negative thickness with a non-zero gap draws two bare lines a gap
                // apart around the centre; this branch leaves bounds as it was.
                if ( scaledValue <= 0.0f && scaledValue2 != 0.0f ) {
                    float f5 = rectF.width;
                    float f6 = startX;
                    float f7 = (rectF.height - scaledValue2) / 2.0f;
                    float f8 = startY;
                    pointFArr3[0] = new FloatPoint( (0.135f * f5) + f6, f7 + f8 );
                    pointFArr3[1] = new FloatPoint( (0.865f * f5) + f6, f7 + f8 );
                    pointFArr3[2] = new FloatPoint( (f5 * 0.135f) + f6, scaledValue2 + f7 + f8 );
                    pointFArr3[3] = new FloatPoint( f6 + (0.865f * f5), f7 + scaledValue2 + f8 );
                    path2D2.addLine( pointFArr3[0], pointFArr3[1] );
                    path2D2.invalidateCache();
                    path2D2.addLine( pointFArr3[2], pointFArr3[3] );
                    path2D2.invalidateCache();
                } else {
                    // Both values zero collapse to a single centre line traced out and back.
                    if ( scaledValue == 0.0f && scaledValue2 == 0.0f ) {
                        float f9 = rectF.width;
                        float f10 = startX;
                        float f11 = rectF.height;
                        float f12 = startY;
                        pointFArr3[0] = new FloatPoint( (0.135f * f9) + f10, (f11 / 2.0f) + f12 );
                        pointFArr3[1] = new FloatPoint( (0.865f * f9) + f10, (f11 / 2.0f) + f12 );
                        pointFArr3[7] = pointFArr3[0];
                        path2D2.addLine( pointFArr3[0], pointFArr3[1] );
                        path2D2.addLine( pointFArr3[1], pointFArr3[0] );
                    } else {
                        // Two bars of the given thickness, separated by the gap, centred
                        // vertically and spanning 13.5% to 86.5% of the width. For a 100 by 100
                        // box with defaults, the bars run from 19.558 to 44.12 and from 55.88 to
                        // 80.442. So bounds starts at 13.5, 19.558 from startX/startY and is 73
                        // wide and 60.884 high.
                        float f13 = rectF.width;
                        float f14 = startX;
                        float f15 = (rectF.height - (scaledValue * 2.0f)) - scaledValue2;
                        float f16 = startY;
                        float f17 = f15 / 2.0f;
                        pointFArr3[0] = new FloatPoint( (0.135f * f13) + f14, f17 + f16 );
                        float f18 = (0.865f * f13) + f14;
                        pointFArr3[1] = new FloatPoint( f18, f17 + f16 );
                        float f19 = f17 + scaledValue;
                        pointFArr3[2] = new FloatPoint( f18, f19 + f16 );
                        float f20 = f14 + (f13 * 0.135f);
                        pointFArr3[3] = new FloatPoint( f20, f19 + f16 );
                        float f21 = f19 + scaledValue2;
                        pointFArr3[4] = new FloatPoint( f20, f21 + f16 );
                        pointFArr3[5] = new FloatPoint( f18, f21 + f16 );
                        pointFArr3[6] = new FloatPoint( f18, f21 + scaledValue + f16 );
                        pointFArr3[7] = new FloatPoint( f20, f21 + scaledValue + f16 );
                        path2D2.addLine( pointFArr3[0], pointFArr3[1] );
                        path2D2.addLine( pointFArr3[1], pointFArr3[2] );
                        path2D2.addLine( pointFArr3[2], pointFArr3[3] );
                        path2D2.addLine( pointFArr3[3], pointFArr3[0] );
                        path2D2.closeSubpath();
                        path2D2.addLine( pointFArr3[4], pointFArr3[5] );
                        path2D2.addLine( pointFArr3[5], pointFArr3[6] );
                        path2D2.addLine( pointFArr3[6], pointFArr3[7] );
                        path2D2.addLine( pointFArr3[7], pointFArr3[4] );
                    }
                    path2D2.closeSubpath();
                    // The height reads pointFArr3[7], which the centre-line case sets to its first
                    // point, so that case gets a zero height.
                    bounds = new Bounds( pointFArr3[0].xCoord, pointFArr3[0].yCoord, pointFArr3[1].xCoord - pointFArr3[0].xCoord, pointFArr3[7].yCoord - pointFArr3[0].yCoord );
                }

                return path2D2;
            }
        }
    }

    @Override
    public final void renderBlock() {
        switch ( mode ) {
            default:
                super.renderBlock();
                break;

            // Mode 1 draws the text in the bounds rectangle instead of the block's, which no
            // createBounds path in this class ever fills in.
            case 1:
                drawText( bounds );
                break;
        }
    }

    @Override
    public final Bounds unrotatedBounds( Bounds f ) {
        // Only mode 0 returns the stored rectangle; the star modes, including mode 1, defer to the
        // base class.
        switch ( mode ) {
            default:
                return super.unrotatedBounds( f );

            case 0:
                return bounds;
        }
    }
}
