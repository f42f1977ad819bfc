package app.render;

/**
 * The merged area a cell node belongs to: the style id of the area and its last index.
 */
public final class ViewBounds {
    /**
     * weight holds the area's style id and bottom holds its last index.
     */
    public int weight;
    public int bottom;
}
