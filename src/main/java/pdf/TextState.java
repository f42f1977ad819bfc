/*
 * Holds a set of paint values under its own field names and converts them to and from a Paint2.
 * toFontState and fromFontState pair each field with one style field of the paint. The size is
 * scaled by 72 relative to a font size the caller gives, so the two methods undo each other for
 * the pairings they share.
 */
package pdf;

import app.render.Color2;
import app.geometry.Fill;

public final class TextState {
    public int lineCapStyle;
    public int lineJoinStyle;
    public int textMatrixCounter;
    public Color2 font;
    public int lineStyle;
    public float fontSize;
    public int renderMode;
    public float horizontalScale;
    public float rise;
    public Fill fontRef;
    public Fill downLoadedFontRef;
    public float[] dashArray;
    public int fontType;
    public float[] dashPattern;

    /**
     * 5 is nonzero, so toFontState will then pass this array to setDashPattern.
     */
    public final void setDashArray(float[] dashes) {
        this.dashArray = dashes;
        this.lineStyle = 5;
    }

    /**
     * Zeroes the three fields that toFontState maps to the paint's join, dash style and align.
     */
    public final void resetSpacing() {
        this.textMatrixCounter = 0;
        this.lineCapStyle = 0;
        this.lineJoinStyle = 0;
    }

    /**
     * fontType starts at 0, and toFontState reads fontRef only when fontType is nonzero.
     */
    public TextState(Fill fill, float size) {
        this.fontRef = fill;
        this.fontSize = size;
        this.textMatrixCounter = 0;
        this.lineCapStyle = 0;
        this.lineJoinStyle = 0;
        this.renderMode = 0;
        this.lineStyle = 0;
        this.dashArray = null;
        this.horizontalScale = 1.0F;
        this.fontType = 0;
        this.rise = 0.0F;
        this.dashPattern = null;
    }

    public TextState(Color2 color, float size) {
        this.font = color;
        this.fontSize = size;
        this.textMatrixCounter = 0;
        this.lineCapStyle = 0;
        this.lineJoinStyle = 0;
        this.renderMode = 0;
        this.lineStyle = 0;
        this.dashArray = null;
        this.horizontalScale = 1.0F;
        this.fontType = 0;
        this.fontRef = null;
        this.rise = 0.0F;
        this.dashPattern = null;
    }

    public TextState(Color2 color) {
        this.font = color;
        this.fontSize = 1.0F;
        this.textMatrixCounter = 0;
        this.lineCapStyle = 0;
        this.lineJoinStyle = 0;
        this.renderMode = 0;
        this.lineStyle = 0;
        this.dashArray = null;
        this.horizontalScale = 1.0F;
        this.fontType = 0;
        this.fontRef = null;
        this.rise = 0.0F;
        this.dashPattern = null;
    }

    public static Paint2 toFontState(TextState state) {
        Paint2 paint;
        paint = state.fontType != 0 ? new Paint2(state.fontRef)
                : new Paint2(state.font);
        // Multiplying and dividing by 72 leaves fontSize unchanged; fromFontState divides by its
        // fontSize argument instead.
        paint.style.width = state.fontSize
                * 72.0F / 72.0F;
        paint.style.join = state.textMatrixCounter;
        paint.style.dashStyle = state.lineCapStyle;
        paint.style.align = state.lineJoinStyle;
        paint.style.miterLimit = state.rise;
        paint.setDashStyle(state.lineStyle);
        if (state.lineStyle != 0) {
            paint.setDashPattern(state.dashArray);
        }

        // An empty array is treated like null and is not copied.
        float[] pattern = state.dashPattern;
        if (pattern != null && pattern.length != 0) {
            paint.style.dashArray = state.dashPattern;
        }

        return paint;
    }

    public static TextState fromFontState(Paint2 paint, float fontSize) {
        if (paint == null) {
            return null;
        } else {
            TextState textState;
            // Width 2 with fontSize 72 gives 2, and with 144 gives 1, so this undoes toFontState
            // only when the argument is 72.
            float fontSizeOne = paint.style.width
                    * 72.0F / fontSize;
            // Brush type 0 builds from the paint's color; any other type builds from its brush.
            if (paint.style.getBrushType()
                    == 0) {
                textState = new TextState(paint.getColor(),
                        fontSizeOne);
            } else {
                textState = new TextState(paint.style.brush,
                        fontSizeOne);
            }

            // fontRef is taken from the brush whenever one is set, even after the color
            // constructor.
            if (paint.style.brush
                    != null) {
                textState.fontRef = paint.style.brush;
            }

            if (paint.secondaryFill
                    != null) {
                textState.downLoadedFontRef = paint.secondaryFill;
                textState.fontType = paint.style.getBrushType();
            }

            textState.textMatrixCounter = paint.style.join;
            textState.lineCapStyle = paint.style.dashStyle;
            textState.lineJoinStyle = paint.style.align;
            textState.rise = paint.style.miterLimit;
            // cap feeds lineStyle, and custom dashes are copied only when it is nonzero, which
            // matches the check in toFontState.
            int renderModeValue = paint.style.cap;
            if (renderModeValue != 0) {
                textState.dashArray = paint.style.customDashes;
            }

            textState.lineStyle = renderModeValue;
            // renderMode and horizontalScale are read from the paint here, but toFontState does
            // not write them back.
            textState.renderMode = paint.style.dashOffset;
            textState.horizontalScale = paint.style.dashScale;
            textState.fontType = paint.style.getBrushType();
            float[] floatArray = paint.style.dashArray;
            if (floatArray != null && floatArray.length != 0) {
                textState.dashPattern = paint.style.dashArray;
            }

            return textState;
        }
    }
}
