/*
 * A list of CellStyleRef entries tied to a layout. findByIndex scans them in order and returns the
 * first whose slot equals the index, or null.
 */
package app.render;

import java.util.Iterator;

public final class SheetCollection extends BaseList {

    public LayoutSystem layout;

    public SheetCollection(LayoutSystem layout) {
        super(0);
        this.layout = layout;
    }

    public final CellStyleRef findByIndex(int index) {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            CellStyleRef cfrf = (CellStyleRef)it.next();
            if (cfrf.slot == index) {
                return cfrf;
            }
        }
        return null;
    }
}
