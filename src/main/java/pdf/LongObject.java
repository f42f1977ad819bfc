/*
 * Holds a long as a PositionTracker: setPosition stores it, getPosition returns it, and getSize
 * reports a fixed 11.
 */
package pdf;

public final class LongObject implements PositionTracker {

    public long value;

    public LongObject() {
    }


    @Override
    public void setPosition(long position) {
        this.value = position;
    }

    @Override
    public long getPosition() {
        return this.value;
    }

    @Override
    public int getSize() {
        return 11;
    }
}
