package app.model;

/** A node of a parsed expression; resolving it may replace it by another node. */
public class Node {
    /** The element the node was resolved against (DocumentWriter.resolveElement), null until then. */
    public Object element;
}
