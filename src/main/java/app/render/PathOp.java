package app.render;

/**
 * One drawing operation of a tile path: its kind and the points it takes.
 */
public final class PathOp {
    public final int kind;
    /**
     * Each operation gets its own operand list, starting empty.
     */
    public NodeList operands = new NodeList(4);

    public PathOp(int kind) {
        this.kind = kind;
    }
}
