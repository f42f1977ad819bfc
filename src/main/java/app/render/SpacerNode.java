/*
 * Reads a length from the builder's first section under key 16644, with 0 as the default.
 */
package app.render;

public final class SpacerNode extends SheetShape {
    public final int computeLength() {
        return this.builder.getFirstSection().getInt(16644, 0);
    }

    public SpacerNode() {
        super(null, 0, null);
        // construction always fails
        throw new NullPointerException();
    }
}
