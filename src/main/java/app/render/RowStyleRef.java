package app.render;

/**
 * A named row style of an ODF sheet ("ro" plus a number), kept per flag and pair of ids.
 */
public final class RowStyleRef {
    public final int bid;
    public final int eid;
    public final boolean flag;
    /**
     * The style name, null until it is assigned.
     */
    public String name;

    public RowStyleRef(int bid, int eid, boolean flag) {
        this.bid = bid;
        this.eid = eid;
        this.flag = flag;
    }
}
