package app.render;

/**
 * A drawing item of a sheet that is written with a shape id of its own (BasicSettings: pictures
 * and OLE objects). shapeId is an OLE object's own shape id, else the OBJ record's object id;
 * shapeName is the name the shape was read under from a VML drawing (two prefix characters and
 * its number), null when none.
 */
public class CommentWriter extends ValueDescriptor {
    public int shapeId;
    public String shapeName;

    public CommentWriter(SheetShape shape, boolean type) {
        super(shape, type);
        // The id is copied when the writer is made; later changes to the shape's ids are not
        // followed.
        this.shapeId = shape instanceof OleObject ? ((OleObject) shape).shapeId : shape.objectId;
    }
}
