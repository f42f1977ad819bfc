package app.render;

import fonts.FontStrategy;

/**
 * Acts as a FontStrategy of kind 6 that carries two colour values, pathData and strokeData. Both
 * are resolved against the styleSheet document and against a layout derived from the font owner's
 * target. The apply methods store a colour's argb value and clear the flags of an ElementState
 * target. attachTo copies both colours from another run. The three trailing getters are aliases
 * for createGlyph, getWidth and resolveLayout.
 */
public final class GlyphRun extends FontStrategy
{
    public ColorValue pathData;
    public TextDocument styleSheet;
    public ColorValue strokeData;
    public ShapeStateHolder font;
    
    public GlyphRun(final ShapeStateHolder font, final TextDocument context3) {
        super(6);
        // Both colours start as fresh instances, so the getters do not meet null until attachTo
        // copies a null from the source.
        this.pathData = new ColorValue(true);
        this.strokeData = new ColorValue(true);
        this.font = font;
        this.styleSheet = context3;
    }

    public final void applyPath(final Color2 color2) {
        // Stores the argb value with kind 2. Only an ElementState target has its flags cleared;
        // any other target is left as it is.
        this.pathData.setColorValue(2, color2.argb);
        final Object target = this.font.owner.target;
        if (target instanceof ElementState) {
            ((ElementState)target).clearFlags();
        }
    }

    public final void applyStroke(final Color2 color2) {
        this.strokeData.setColorValue(2, color2.argb);
        final Object target = this.font.owner.target;
        if (target instanceof ElementState) {
            ((ElementState)target).clearFlags();
        }
    }

    @Override
    public final void attachTo(final FontStrategy fontStrategy, final Bounds bounds) {
        // The argument must be a GlyphRun, or the cast throws ClassCastException.
        final GlyphRun glyphRun = (GlyphRun)fontStrategy;
        // Each colour is copied into a new instance rather than shared. A null colour in the
        // source leaves a null here.
        if (glyphRun.pathData != null) {
            (this.pathData = new ColorValue(true)).copyFromCached(glyphRun.pathData, bounds);
        }
        else {
            this.pathData = null;
        }
        if (glyphRun.strokeData != null) {
            (this.strokeData = new ColorValue(true)).copyFromCached(glyphRun.strokeData, bounds);
        }
        else {
            this.strokeData = null;
        }
    }

    public final Color2 createGlyph() {
        // Resolves pathData against the document and the layout from resolveLayout, which may be
        // null.
        return this.pathData.getColor(this.styleSheet, this.resolveLayout());
    }

    public final double getWidth() {
        // The run's width is the transparency of pathData.
        return ColorValue.getTransparency(this.pathData);
    }

    public final void setWidth(final double transparency) {
        // setTransparency returns the ColorValue to keep, so the result is stored back into
        // pathData.
        this.pathData = ColorValue.setTransparency(this.pathData, transparency);
    }

    public final LayoutSystem resolveLayout() {
        final ShapeStateHolder font = this.font;
        // Without a font there is no owner to inspect, so there is no layout.
        if (font == null) {
            return null;
        }
        final Object target = font.owner.target;
        // An ElementState target yields its parent. A SheetShape target yields its owner's owner,
        // but only when it is in a chart. Any other target yields null.
        if (target instanceof ElementState) {
            return ((ElementState)target).parent;
        }
        if (target instanceof SheetShape) {
            final SheetShape sheetShape = (SheetShape)target;
            if (sheetShape.isInChart()) {
                return (LayoutSystem)sheetShape.owner.owner;
            }
        }
        return null;
    }

    @Override
    public final int size2() {
        return 2;
    }

    /** The solid fill's colour (ElementStreamWriter). */
    public final Color2 getColor() {
        return this.createGlyph();
    }

    /** The solid fill's transparency, 0 to 1. */
    public final double getTransparency() {
        return this.getWidth();
    }

    /** The layout the run's theme colours resolve against (ElementState.getValue). */
    public final LayoutSystem getTypeface() {
        return this.resolveLayout();
    }
}
