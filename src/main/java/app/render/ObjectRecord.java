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
    /**
     * Null until set; neither constructor creates the list.
     */
    public ArrayList<SizedEntry> members;
    /** The sheet's page links when this entry is written for a sheet (SheetWriter); else null. */
    public PageLinks pageLinks;

    /**
     * Leaves pageLinks null, which marks an entry that is not for a sheet.
     */
    public ObjectRecord() {
    }

    public ObjectRecord(PageLinks pageLinks) {
        this.pageLinks = pageLinks;
    }

    /**
     * Writes the page-link entry of an .xlsb sheet. A link by address is written by LinkRecord; a
     * link to an embedded picture has no relationship in the xlsb package, so nothing is written.
     */
    public final void writeTo(app.io.ByteStream stream) {
    }

    @Override
    public final int getDefaultSize() {
        return 8;
    }
}
