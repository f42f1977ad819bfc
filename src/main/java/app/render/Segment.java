package app.render;

/**
 * One guide formula of a preset shape: the operation code and its three operands, each a
 * constant or a reference to an earlier guide slot as ShapeFormula decodes it.
 */
public final class Segment {
    /**
     * The three operands keep their formula order.
     */
    public final byte op;
    public final long first;
    public final long second;
    public final long third;

    public Segment(byte op, long first, long second, long third) {
        this.op = op;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
