package app.render;

import java.util.ArrayList;

/**
 * Group entry (default size 6): its level count, flags, the areas it covers and its optional
 * attributes.
 */
public final class MemberTable extends RevisionRecord {
    public int count;
    public boolean grouped;
    public boolean printed;
    public ArrayList entries;
    public OptionalValue value;

    @Override
    public final int getDefaultSize() {
        return 6;
    }
}
