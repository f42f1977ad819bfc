/*
 * Stores Holder2 items in the BaseList item array for an owning ListOption. find always wraps the
 * given object in a new ListOption with that owner, adds it through AxisLayout.addAndGetIndex and
 * returns that new option.
 */
package app.render;

import java.util.ArrayList;

import app.chart3.AxisLayout;

public final class ShapeList extends BaseList implements ItemStore {
    public ListOption owner;

    public ShapeList(ListOption owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Holder2 get(int index) {
        ArrayList items = this.items;
        return (Holder2)items.get(index);
    }

    @Override
    public final void setAll(ArrayList list) {
        // Inserts the whole list ahead of the existing items, keeping its order.
        this.items.addAll(0, list);
    }

    @Override
    public final void removeAt(int index) {
        this.items.remove(index);
    }

    @Override
    public final void put(int index, Holder2 value) {
        this.items.add(index, value);
    }

    @Override
    public final void move(int index, int delta) {
        ArrayList items = this.items;
        AxisLayout.removeRange(items, 0, delta);
    }

    @Override
    public final Holder2 find(Object obj) {
        ListOption option = new ListOption(this.owner, obj);
        AxisLayout.addAndGetIndex(option, this.items);
        return option;
    }
}
