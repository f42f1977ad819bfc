/*
 * A SheetShape built from null, 0 and null, with no members of its own.
 */
package app.render;

public final class EmptyNode extends SheetShape {
    protected EmptyNode() {
        super(null, 0, null);
    }
}
