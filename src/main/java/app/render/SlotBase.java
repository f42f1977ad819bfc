package app.render;

/**
 * One entry of the shared string table: its text, its position in the table and how many cells
 * use it. Plain entries are keyed by their text; rich text entries (subclasses) are not.
 */
public class SlotBase {
    public String text;
    public String key;
    public int index;
    public int refCount;
    public int flags;

    /**
     * Leaves key null, so an entry built this way is unkeyed, as rich text entries are.
     */
    public SlotBase() {
    }

    public SlotBase(String text, int refCount) {
        this.text = text;
        // A plain entry is keyed by its own text. A null text leaves it unkeyed, and isKeyed is
        // then false.
        this.key = text;
        this.refCount = refCount;
    }

    public final boolean isKeyed() {
        return this.key != null;
    }

    public final boolean isNameTable() {
        return this instanceof NameTableReader;
    }

    /**
     * Whether the entry carries formatting runs; only rich text entries do.
     */
    public boolean isBounded() {
        return false;
    }

    public boolean isSparse() {
        return false;
    }

    public boolean isCompactTable() {
        return false;
    }
}
