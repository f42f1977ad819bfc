package app.render;

/** An OLE object of a sheet (SheetData.embeddedObjects), as BrtOleObject writes it. */
public final class EmbeddedObject {
    /** DVASPECT: 1 content, 4 icon. */
    public int aspect = 1;
    /** OLE update mode: 1 always, 3 on call. */
    public int updateMode = 3;
    /**
     * Defaults: shapeId 0, autoLoad false, and progId and relationId null until a caller sets
     * them.
     */
    public int shapeId;
    public boolean autoLoad;
    public String progId;
    /** r:id of the embedded object part. */
    public String relationId;
}
