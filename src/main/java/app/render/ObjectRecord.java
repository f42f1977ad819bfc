package app.render;

import java.util.ArrayList;

/**
 * Object entry of a revision list (default size 8): its id, shape type, the two areas it spans
 * and the member entries that follow it.
 */
public final class ObjectRecord extends SizedEntry {
    public int objId;
    public boolean visible;
    public boolean locked;
    public CellArea firstArea;
    public CellArea secondArea;
    public int shapeType;
    public ArrayList<SizedEntry> members;

    @Override
    public final int getDefaultSize() {
        return 8;
    }
}
