package app.render;

import java.util.ArrayList;

/**
 * List of paragraph properties, such as bullets or tab stops.
 */
public final class PropertyList {
    public final boolean enabled;
    public ArrayList items = new ArrayList();

    public PropertyList(boolean enabled) {
        this.enabled = enabled;
    }

    public final void copyFrom(PropertyList other) {
        // The items of other replace this list's items. The item objects are shared, and enabled
        // keeps its own value.
        this.items.clear();
        this.items.addAll(other.items);
    }
}
