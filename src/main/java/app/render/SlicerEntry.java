package app.render;

/**
 * A slicer extension of a sheet; relId is the id of its relationship to the slicer part.
 */
public final class SlicerEntry {
    /**
     * The relationship id by which the sheet reaches its slicer part.
     */
    public String relId;
}
