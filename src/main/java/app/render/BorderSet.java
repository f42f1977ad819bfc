package app.render;

import java.util.HashMap;

/**
 * Extra XML attributes kept with a theme colour slot (CellStyleState), by kind: entry 4 holds the
 * colour modifiers (an ArrayList of AttributeEntry) that ThemeWriter writes on its srgbClr.
 */
public final class BorderSet {
    /**
     * Raw map keyed by kind; a kind with no entry has no extra attributes kept.
     */
    public HashMap entries = new HashMap();
}
