/*
 * Font strategy with code 6, passed to the base constructor and returned by size2; attachTo does
 * nothing.
 */
package app.render;

import fonts.FontStrategy;

public final class FormatTypeSix extends FontStrategy {
    public FormatTypeSix() {
        super(6);
    }

    @Override
    public final void attachTo(FontStrategy parent, Bounds bounds) {
    }

    @Override
    public final int size2() {
        return 6;
    }
}
