package app.render;

import java.util.ArrayList;

/**
 * List of name entries kept for a page frame.
 */
public final class NameEntryList {
    public ArrayList items = new ArrayList();

    public final int size() {
        return this.items.size();
    }
}
