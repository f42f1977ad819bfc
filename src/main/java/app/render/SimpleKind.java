/*
 * Font strategy of kind 5 that reports encoding 2; its copyFrom only casts the argument, copying
 * no state.
 */
package app.render;

import fonts.FontStrategy;

final public class SimpleKind extends fonts.FontStrategy {
    public SimpleKind() {
        super(5);
    }

    @Override
    public final int getEncoding() {
        return 2;
    }

    @Override
    public final void copyFrom(fonts.FontStrategy resources) {
        ((SimpleKind) resources).getClass();
    }
}
