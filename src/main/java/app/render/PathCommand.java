package app.render;

/**
 * One command of a shape path: its kind, its type and the points it uses.
 */
public final class PathCommand {
    public int kind;
    public int type;
    /**
     * Room for four points at first; the list grows for more.
     */
    public PairList points = new PairList(4);
}
