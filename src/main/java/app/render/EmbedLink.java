package app.render;

/**
 * One embedded or linked OLE object of a sheet part: the object, its shape id, and the ids of
 * the relationships to its embedded file and to its preview image.
 */
public final class EmbedLink {
    public OleObject oleObject;
    public int shapeId;
    public String relationId;
    public String fileName;
    /**
     * This relationship is for the preview image and is kept apart from relationId, which is for
     * the file.
     */
    public String imageRelationId;
}
