/*
 * A FontStrategy subclass that carries one char; the superclass constructor gets 5, copyFrom takes
 * the char from another CharCell, and getEncoding always reports 1.
 */
package app.render;

import fonts.FontStrategy;

public final class CharCell extends FontStrategy {

    public char ch;

    public CharCell() {
        super(5);
    }

    @Override
    public final void copyFrom(FontStrategy that) {
        // The argument must be a CharCell, otherwise the cast throws ClassCastException.
        ch = ((CharCell) that).ch;
    }

    @Override
    public final int getEncoding() {
        return 1;
    }

}
