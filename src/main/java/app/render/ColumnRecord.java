package app.render;

import java.util.ArrayList;

/**
 * The index starts at -1, meaning no index has been assigned yet. A revision record (default size
 * 6): index is the 0-based sheet (the header's sheet id less 1), active and locked the flag bits 1
 * and 4 of the record, entries its areas (CellArea) and value its optional differential format.
 * MethodBodyReader reads it as a MemberTable.
 */
public class ColumnRecord extends RevisionRecord {
    public OptionalValue value;
    public boolean active;
    public boolean locked;
    public ArrayList entries;
    public int index;

    public ColumnRecord() {
        this.entries = new ArrayList<>();
        this.index = -1;
    }

    @Override
    public final int getDefaultSize() {
        return 6;
    }
}
