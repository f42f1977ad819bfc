package app.render;

/**
 * One tile of a path map: its drawing operations, how it is filled and closed, and the largest
 * column and row its points reach.
 */
public final class PathPiece {
    public ItemList2 commands = new ItemList2(0);
    public int fillMode;
    /**
     * A new tile counts as filled and closed until set otherwise.
     */
    public boolean filled = true;
    public boolean closed = true;
    public long colLimit;
    public long rowLimit;

    public final void add(PathOp op) {
        this.commands.items.add(op);
    }
}
