package app.render;

import java.util.ArrayList;

/**
 * List of marks.
 */
public final class MarkList {
    public ArrayList<Mark> items = new ArrayList<>();

    public final int count() {
        return this.items.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to count() - 1.
     */
    public final Mark getElement(int index) {
        return this.items.get(index);
    }
}
