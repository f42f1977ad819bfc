/*
 * A FontStrategy built with code 6 whose attachTo does nothing and whose size2 is always zero.
 */
package app.render;

import fonts.FontStrategy;

public final class EmptyResultStage extends FontStrategy {
    public EmptyResultStage() {
        super(6);
    }

    @Override
    public final void attachTo(FontStrategy builder, Bounds bounds) {
    }

    @Override
    public final int size2() {
        return 0;
    }
}
