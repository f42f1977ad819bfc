package app.render;

/**
 * Lazily created per-sheet list: kind 0 holds the sheet's fixed (row) formats, HookStub markers, kind 1 its sparkline
 * groups.
 */
public final class ItemSlot extends BaseList {
    public final int kind;
    public final Worksheet2 sheet;

    public ItemSlot(int kind, Worksheet2 sheet) {
        super(0);
        this.kind = kind;
        this.sheet = sheet;
    }

    /**
     * get and getElement do the same cast; an entry that is not a HookStub throws
     * ClassCastException.
     */
    public final HookStub get(int index) {
        return (HookStub) this.items.get(index);
    }

    public final HookStub getElement(int index) {
        return (HookStub) this.items.get(index);
    }
}
