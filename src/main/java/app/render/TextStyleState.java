/*
 * Font strategy state holding a weight and style that default to 1 and 0. copyFrom casts its
 * argument, so any other strategy type throws ClassCastException.
 */
package app.render;

import fonts.FontStrategy;

public final class TextStyleState extends FontStrategy {
    public int fontWeight;
    public int fontStyle;

    public TextStyleState() {
        super(5);
        this.fontWeight = 1;
        this.fontStyle = 0;
    }

    @Override
    public final int getEncoding() {
        return 3;
    }

    @Override
    public final void copyFrom(FontStrategy fontStrategy) {
        TextStyleState textStyleState = (TextStyleState) fontStrategy;
        this.fontWeight = textStyleState.fontWeight;
        this.fontStyle = textStyleState.fontStyle;
    }
}
