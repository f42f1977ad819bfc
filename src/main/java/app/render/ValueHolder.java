/*
 * Holds one arbitrary value alongside the inherited list state.
 */
package app.render;

public final class ValueHolder extends BaseList {

    public Object value;

    public ValueHolder(int type, Object value) {
        super(0);

        this.value = value;
    }

}
