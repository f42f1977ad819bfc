package app.render;

import java.util.ArrayList;

/**
 * List whose get returns only RowColumnPair items when kind is 1, and null for any other element.
 */
public final class TypedList2 extends ArrayList {

    public final int kind;

    public TypedList2(int n) {
        kind = n;
    }

    /**
     * Returns the first slot whose index matches, or null when none does.
     */
    public final PageSlot findById(int id) {
        for (PageSlot n2 : (Iterable<PageSlot>) this) {
            if (n2.index == id) {
                return n2;
            }
        }
        return null;
    }

    @Override
    public final Object get(int n) {
        switch (kind) {
            case 1:
                return getTyped(n);
            default:
                return super.get(n);
        }
    }

    public final RowColumnPair getTyped(int index) {
        Object o = super.get(index);
        return RowColumnPair.class.isInstance(o) ? (RowColumnPair) o : null;
    }

}
