/*
 * A mutable pair of untyped values. The int getters return 0 for null or any non-Integer value, so
 * toIntPoint never fails on other contents.
 */
package app.render;

public final class ObjectPair {
    public Object first;
    public Object second;

    public ObjectPair() {
    }

    public ObjectPair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    public final int getFirstInt() {
        Object obj = this.first;
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return 0;
    }

    public final int getSecondInt() {
        Object obj = this.second;
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return 0;
    }

    /** The pair as a point: first is x, second is y (a path vertex). */
    public final app.geometry.IntPoint toIntPoint() {
        return new app.geometry.IntPoint(getFirstInt(), getSecondInt());
    }
}
