/*
 * List of Column entries read by position through get. findFirst scans from the front and returns
 * the first entry whose id matches the argument, or null when none does.
 */
package app.render;

import java.util.HashMap;

public final class ShapeCollection extends BaseList {

    public final void validate() {
        if (count() < 1) {
            return;
        }

        HashMap map = new HashMap();
        for (int i = count() - 1; i > -1; --i) {
            Column workbookEntry = get(i);
            workbookEntry.getClass();
            throw null;
        }
    }

    public ShapeCollection(final Worksheet2 worksheet2) {
        super(0);

    }

    public final int findIndex(final int n, final int n2) {
        for (int i = count() - 1, stop = -1; stop < i; --i) {
            get(i).getClass();
            if (n >= 0 && n <= 0 && n2 >= 0 && n2 <= 0) {
                return i;
            }
        }
        return -1;
    }

    public final Column findFirst(final int n) {
        for (int i = 0; i < count(); ++i) {
            get(i).getClass();
            if (get(i).id == n) {
                return get(i);
            }
        }
        return null;
    }

    /**
     * The typed accessor the other methods use; it casts the stored item to Column.
     */
    public final Column get(final int n) {
        return (Column) items.get(n);
    }

}
