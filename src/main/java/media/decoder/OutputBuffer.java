package media.decoder;

/**
 * Decoder output whose subclasses define how clear resets it for reuse.
 */
public abstract class OutputBuffer extends ResizableArray {
    public long timestampUs;

    public interface OutputBufferOwner<S extends OutputBuffer> {
    }

    public abstract void clear();

    // A buffer keeps no list items; the array ResizableArray works on is an empty one.
    public Object[] items = new Object[0];

    @Override
    public void setArray(Object[] objArr) {
        this.items = objArr;
    }

    @Override
    public Object[] getArray() {
        return this.items;
    }

    @Override
    public Object[] allocateArray(int i) {
        return new Object[i];
    }

    @Override
    public int getIndexAt(int axisCount) {
        throw new IndexOutOfBoundsException(String.valueOf(axisCount));
    }
}
