package app.render;

/**
 * The list an entry of a chart part is made in by index (ShapeSettings.getShapeList): the legend's
 * entries (OrderedRowList: a RenderState) and the chart's items (TrackList: an ObjectHandle).
 */
public interface FormatLookup {
    /**
     * Makes the entry for index, appends it to the list and returns it.
     */
    Object lookup(int id);

    /** TrackList's name for lookup. */
    default Object createItem(int index) {
        return lookup(index);
    }
}
