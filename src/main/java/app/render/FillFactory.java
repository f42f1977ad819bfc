/*
 * Turns a cell style's fill into one of two forms: a gradient description when the style reports
 * fill colors, or else a pattern fill holding foreground and background colors with a named
 * pattern. Only the matching field of the returned factory is set; the other stays null. The
 * gradient path fills stops and colors from the style's gradient type and subtype, then sets a
 * direction code or edge offsets. The pattern path maps the style's numeric pattern to a name and
 * throws on values outside 0 to 18.
 */
package app.render;

import pdf.lookup.StringIndex;

public final class FillFactory {

    public int type;
    /**
     * Set only by the pattern path: callback holds the foreground color, listener the background,
     * and target the pattern name.
     */
    public CallbackHolder patternFill;
    /**
     * Set only by the gradient path; it has no stops when the type and subtype pair is not matched
     * below.
     */
    public ShapeGeometry gradientFill;

    /** Builds the gradient or pattern fill of a cell style. */
    public static FillFactory fromStyle(CellFormat style) {
        FillFactory factory = new FillFactory();

        if (style.hasFillColors()) {
            ShapeGeometry gfs = null;
            if (style.hasFillColors()) {
                // Extract gradient colors.
                ColorValue color0 = style.backgroundColor;
                // Background becomes the first stop color and foreground the second.
                ColorValue color1 = style.foregroundColor;

                // Both values drive the two switches below; each switch leaves the geometry
                // untouched for values it has no case for.
                int fillPattern = style.getFillPatternType();
                int gradientSubType = style.getGradientType();

                gfs = new ShapeGeometry();

                switch (fillPattern) {
                    case 2:
                    case 3:
                        // Types 2 and 3 get the path label with a two-stop ramp from background to
                        // foreground.
                        gfs.label = "path";
                        gfs.values = new double[] {0.0, 1.0};
                        gfs.segments = new ColorValue[] {color0, color1};
                        break;
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                        // For types 0, 1, 4 and 5, subtypes 1 and 2 make a two-stop ramp; subtype
                        // 3 mirrors it as background, foreground, background at 0, 0.5 and 1;
                        // other subtypes leave the stops unset.
                        switch (gradientSubType) {
                            case 1:
                            case 2:
                                gfs.values = new double[] {0.0, 1.0};
                                gfs.segments = new ColorValue[] {color0, color1};
                                break;
                            case 3:
                                gfs.values = new double[] {0.0, 0.5, 1.0};
                                gfs.segments = new ColorValue[] {color0, color1, color0};
                                break;
                        }
                        break;
                    default:
                        break;
                }

                // For types 0, 1, 4 and 5, subtype 2 is always subtype 1 plus 180 (135 to 315, 45
                // to 225, 90 to 270, 0 to 180), and subtype 3 repeats subtype 1.
                switch (fillPattern) {
                    case 0:
                        switch (gradientSubType) {
                            case 1:
                                gfs.kind = 135;
                                break;
                            case 2:
                                gfs.kind = 315;
                                break;
                            case 3:
                                gfs.kind = 135;
                                break;
                        }
                        break;

                    case 1:
                        switch (gradientSubType) {
                            case 1:
                                gfs.kind = 45;
                                break;
                            case 2:
                                gfs.kind = 225;
                                break;
                            case 3:
                                gfs.kind = 45;
                                break;
                        }
                        break;

                    // Type 2 places all four edges at 0.5.
                    case 2:
                        gfs.bottom = 0.5;
                        gfs.left = 0.5;
                        gfs.top = 0.5;
                        gfs.right = 0.5;
                        break;

                    // Type 3: subtype 2 sets left and top to 1, subtype 3 sets right and bottom,
                    // subtype 4 sets all four; subtype 1 and any others leave the edges untouched.
                    case 3:
                        switch (gradientSubType) {
                            case 2:
                                gfs.left = 1.0;
                                gfs.top = 1.0;
                                break;
                            case 3:
                                gfs.right = 1.0;
                                gfs.bottom = 1.0;
                                break;
                            case 4:
                                gfs.bottom = 1.0;
                                gfs.left = 1.0;
                                gfs.top = 1.0;
                                gfs.right = 1.0;
                                break;
                        }
                        break;

                    case 4:
                        switch (gradientSubType) {
                            case 1:
                                gfs.kind = 90;
                                break;
                            case 2:
                                gfs.kind = 270;
                                break;
                            case 3:
                                gfs.kind = 90;
                                break;
                        }
                        break;

                    case 5:
                        switch (gradientSubType) {
                            case 1:
                                gfs.kind = 0;
                                break;
                            case 2:
                                gfs.kind = 180;
                                break;
                            case 3:
                                gfs.kind = 0;
                                break;
                        }
                        break;
                }
            }
            factory.gradientFill = gfs;
        } else {
            // The casts below expect both slots of the holder to hold ColorValue instances.
            CallbackHolder pfs = new CallbackHolder(2);

            ((ColorValue) pfs.callback).assign(style.foregroundColor);
            // When the copied color is none, the style's foreground index is written instead
            // through setColorValue with 1; the background below does the same with its own index.
            if (style.foregroundColor.isNone()) {
                ((ColorValue) pfs.callback).setColorValue(1, style.getForegroundIndex());
            }

            ((ColorValue) pfs.listener).assign(style.backgroundColor);
            if (style.backgroundColor.isNone()) {
                ((ColorValue) pfs.listener).setColorValue(1, style.getBackgroundIndex());
            }

            // Unlike the gradient path, this reads the style's fillPattern field directly rather
            // than getFillPatternType().
            int fillPattern = style.fillPattern;
            StringIndex patternNames = FillPatterns.NAMES;
            String fillPatternString;

            switch (fillPattern) {
                case 0:
                    fillPatternString = "none";
                    break;
                case 1:
                    fillPatternString = "solid";
                    break;
                case 2:
                    fillPatternString = "mediumGray";
                    break;
                case 3:
                    fillPatternString = "darkGray";
                    break;
                case 4:
                    fillPatternString = "lightGray";
                    break;
                case 5:
                    fillPatternString = "darkHorizontal";
                    break;
                case 6:
                    fillPatternString = "darkVertical";
                    break;
                case 7:
                    fillPatternString = "darkDown";
                    break;
                case 8:
                    fillPatternString = "darkUp";
                    break;
                case 9:
                    fillPatternString = "darkGrid";
                    break;
                case 10:
                    fillPatternString = "darkTrellis";
                    break;
                case 11:
                    fillPatternString = "lightHorizontal";
                    break;
                case 12:
                    fillPatternString = "lightVertical";
                    break;
                case 13:
                    fillPatternString = "lightDown";
                    break;
                case 14:
                    fillPatternString = "lightUp";
                    break;
                case 15:
                    fillPatternString = "lightGrid";
                    break;
                case 16:
                    fillPatternString = "lightTrellis";
                    break;
                case 17:
                    fillPatternString = "gray125";
                    break;
                case 18:
                    fillPatternString = "gray0625";
                    break;
                default:
                    // Values outside 0 to 18 abort with error code 6 instead of yielding a fill.
                    throw new WorkbookException("Invalid BackgroundType value", 6);
            }

            pfs.target = fillPatternString;
            factory.patternFill = pfs;
        }

        // Exactly one of gradientFill and patternFill is non-null on return.
        return factory;
    }
}
