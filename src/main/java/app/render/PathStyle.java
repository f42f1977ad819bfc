/*
 * Resolves a text color from a primary or a fallback ColorValue set, chosen by mode. Each set is
 * evaluated against the TextDocument in fontRef and an owning LayoutSystem found from the source's
 * target. That owner is an ElementState's parent or, for a SheetShape in a chart, its owner's
 * owner. attachTo copies another style's mode and both sets.
 */
package app.render;

import fonts.FontStrategy;

public final class PathStyle extends FontStrategy {
    public ShapeStateHolder source;
    public int mode;
    public ColorValue fontSet;
    public ColorValue fallbackSet;
    public TextDocument fontRef;

    public final LayoutSystem resolveOwner() {
        Object tag = getTag();
        if (tag == null) {
            return null;
        }
        if (tag instanceof ElementState) {
            return ((ElementState) tag).parent;
        }
        if (tag instanceof SheetShape && ((SheetShape) tag).isInChart()) {
            return (LayoutSystem) ((SheetShape) tag).owner.owner;
        }
        return null;
    }

    public final Color2 resolveTypeface() {
        // Mode 1 picks the fallback set; any other mode uses fontSet.
        if (mode == 1) {
            return resolveFallback();
        }
        return fontSet.getColor(fontRef, resolveOwner());
    }

    public PathStyle(ShapeStateHolder objectBuffer, TextDocument textDocument) {
        super(6);
        this.source = objectBuffer;
        this.fontRef = textDocument;
        this.fontSet = new ColorValue(true);
        this.fallbackSet = new ColorValue(true);
    }

    @Override // fonts.FontStrategy
    public final void attachTo(FontStrategy fontStrategy, Bounds bounds2) {
        PathStyle chartTheme = (PathStyle) fontStrategy;
        mode = chartTheme.mode;
        // If the other style uses a different document, a type-3 value is resolved against that
        // document and stored as a fixed type-2 RGB value.
        if (chartTheme.fontSet.getType() != 3 || chartTheme.fontRef == fontRef) {
            fontSet.assign(chartTheme.fontSet);
        } else {
            fontSet.setColorValue(2, chartTheme.fontSet.getRgb(chartTheme.fontRef));
        }
        if (chartTheme.fallbackSet.getType() != 3 || chartTheme.fontRef == fontRef) {
            fallbackSet.assign(chartTheme.fallbackSet);
        } else {
            fallbackSet.setColorValue(2, chartTheme.fallbackSet.getRgb(chartTheme.fontRef));
        }
    }

    public final Color2 resolveFallback(){
        return fallbackSet.getColor(fontRef, resolveOwner());
    }

    @Override
    public final int size2(){
        return 5;
    }

    @Override
    public final Object getTag() {
        if (this.source == null) {
            return null;
        }
        return this.source.owner.target;
    }
}
