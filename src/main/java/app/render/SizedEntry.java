/*
 * Base for entries with an index and a parent index that starts at -1, with a default size of 13.
 */
package app.render;

public abstract class SizedEntry {
    public int index;
    public int parentIndex;

    public int getDefaultSize() {
        return 13;
    }

    public SizedEntry() {
        this.parentIndex = -1;
    }
}
