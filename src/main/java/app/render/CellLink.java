package app.render;

/**
 * The edit box a list or drop-down control is linked to (the idEdit of its BIFF list data): the
 * object id written into the control's OBJ record, 0 when it has none.
 */
public final class CellLink {
    /**
     * Public and writable; 0 means the control has no linked edit box.
     */
    public int index;

    public CellLink(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
