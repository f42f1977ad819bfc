/*
 * A RefToken built from zeros and null, whose isTrue answers true and isFalse false whatever the
 * flag.
 */
package app.render;

public final class NullValue extends RefToken {
    @Override
    public final boolean isTrue(boolean flag) {
        return true;
    }

    @Override
    public final boolean isFalse(boolean flag) {
        return false;
    }

    protected NullValue() {
        super(0, 0, null);
    }
}
