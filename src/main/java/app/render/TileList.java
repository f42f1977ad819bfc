/*
 * Raw list whose get and getTile return an element only when it is a TaggedValue, otherwise null.
 */
package app.render;

import java.util.ArrayList;

public final class TileList extends ArrayList {
    public final TaggedValue getTile(int i) {
        Object val = super.get(i);
        return TaggedValue.class.isInstance(val) ? (TaggedValue) val : null;
    }

    @Override
    public final Object get(int i) {
        return getTile(i);
    }
}
