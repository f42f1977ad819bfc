package app.render;

import java.util.ArrayList;

/**
 * The index starts at -1, meaning no index has been assigned yet.
 */
public final class ColumnRecord extends SizedEntry {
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
