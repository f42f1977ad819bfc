/*
 * Describes a pen: its width, its brush, integer codes for dashes, joins and caps, and preset dash
 * patterns held in static arrays. createStroke turns these codes into a graphics Stroke, taking
 * the dash array from cap, the join from dashOffset and the line cap from dashStyle. getBrushType
 * reports the brush kind as a small number.
 */
package app.geometry;

import app.brush.AffineMatrix;
import app.brush.ColorBrush;
import app.brush.GradientBrush;
import app.brush.PatternBrush;
import app.render.Color2;
import app.graphics.Stroke;

public final class StrokeStyle {
    public static float[] EMPTY_DASH;
    public static float[] DASH_3_1;
    public static float[] DASH_1_1;
    public static float[] DASH_3_1_1_1;
    public static float[] DASH_3_1_1_1_1_1;
    public float width;
    public int cap;
    public int join;
    public float miterLimit;
    public int align;
    public int dashStyle;
    public int dashOffset;
    public float dashScale;
    public float[] dashArray;
    public float[] customDashes;
    /** Compound line stripes (a double or triple line) as fractions of the width; null = one line. */
    public float[] compoundArray;
    public Fill brush;
    public AffineMatrix strokeCache;

    static {
        EMPTY_DASH = new float[0];
        DASH_3_1 = new float[]{3.0F, 1.0F};
        DASH_1_1 = new float[]{1.0F, 1.0F};
        DASH_3_1_1_1 = new float[]{3.0F, 1.0F, 1.0F, 1.0F};
        DASH_3_1_1_1_1_1 = new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
    }

    public StrokeStyle(Color2 strokeColor, float width) {
        this((Fill)(new EmptyShader(strokeColor)), width);
    }

    public StrokeStyle(Fill brush, float width) {
        // The stroke keeps the result of duplicate() rather than the caller's brush; a null brush
        // fails here with a NullPointerException.
        this.brush = (Fill)brush.duplicate();
        this.width = width;
        this.cap = 0;
        this.join = 0;
        this.align = 0;
        this.dashStyle = 0;
        this.dashOffset = 0;
        // dashScale starts at 10 and customDashes at the shared empty array; miterLimit, dashArray
        // and compoundArray keep the Java defaults of 0 and null.
        this.dashScale = 10.0F;
        this.strokeCache = new AffineMatrix();
        this.customDashes = EMPTY_DASH;
    }

    public final int getBrushType() {
        // The tests run in this order and the first match wins, so a brush that matches several
        // types gets the earliest code; anything else is rejected.
        if (this.brush instanceof EmptyShader) {
            return 0;
        } else if (this.brush instanceof GradientBrush) {
            return 4;
        } else if (this.brush instanceof TextureBrush) {
            return 2;
        } else if (this.brush instanceof PatternBrush) {
            return 1;
        } else if (this.brush instanceof ColorBrush) {
            return 3;
        } else {
            throw new IllegalArgumentException("invalid brush");
        }
    }

    public final Stroke createStroke() {
        float[] customDash;

        int lineJoin;
        label81: {
            // The preset patterns are passed unscaled; only case 5 scales its dashes by the width.
            switch(this.cap) {
                case 1:
                    customDash = DASH_3_1;
                    break label81;
                case 2:
                    customDash = DASH_1_1;
                    break label81;
                case 3:
                    customDash = DASH_3_1_1_1;
                    break label81;
                case 4:
                    customDash = DASH_3_1_1_1_1_1;
                    break label81;
                case 5:
                    customDash = null;
                    if (this.customDashes != null) {
                        customDash = new float[this.customDashes.length];

                        // Dashes and gaps are scaled by the width; with a cap, dashes shrink and gaps grow by one width.
                        for(int i = 0; i < this.customDashes.length; ++i) {
                            // Example with customDashes {3, 1} and width 2: dashStyle 0 gives {6,
                            // 2}, and any other style gives {4, 4}.
                            if (this.dashStyle == 0) {
                                customDash[i] = this.customDashes[i] * this.width;
                            } else if ((i & 1) == 0) {
                                customDash[i] = this.customDashes[i] * this.width - this.width;
                                // The test is on the scaled value, so a small positive dash such
                                // as 0.5 at width 2 yields a length of 0 rather than -1.
                                if (customDash[i] < 0.0F) {
                                    customDash[i] = 0.0F;
                                }
                            } else {
                                customDash[i] = this.customDashes[i] * this.width + this.width;
                            }
                        }
                    }
                    break label81;
                default:
                    customDash = EMPTY_DASH;
            }
        }

        label59: {
            // The Stroke join is taken from dashOffset, where 1 maps to 2, 2 maps to 1 and
            // anything else maps to 0; the join field itself is not read here.
            switch(this.dashOffset) {
                case 1:
                    lineJoin = 2;
                    break label59;
                case 2:
                    lineJoin = 1;
                    break label59;
                default:
                    lineJoin = 0;
            }
        }

        int lineCap;
        label53: {
            // The Stroke cap comes from dashStyle: 1 and 20 share code 2, and any unlisted style
            // falls to 1. The same dashStyle also decides the custom dash adjustment above.
            switch(this.dashStyle) {
                case 0:
                    lineCap = 0;
                    break label53;
                case 1:
                case 20:
                    lineCap = 2;
                    break label53;
                default:
                    lineCap = 1;
            }
        }

        // Cap 0 gives a solid line and passes null dashes. Any other cap passes the chosen array,
        // which is empty for unknown codes and null for code 5 when customDashes is null.
        // dashScale goes in as the fourth argument and the last argument is 0.
        return this.cap != 0 ? new Stroke(this.width, lineCap, lineJoin, this.dashScale, customDash, 0.0F) : new Stroke(this.width, lineCap, lineJoin, this.dashScale, (float[])null, 0.0F);
    }
}
